package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default editor for SVG image properties.
 */
public class TSESVGImageInspectorPropertyEditor extends DefaultCellEditor implements ActionListener, MouseListener {

    /**
     * The TSFileChooser used to browse for SVG files.
     */
    TSFileChooser fileChooser;

    /**
     * The path name of the diagram image.
     */
    String path;

    /**
     * The diagram image.
     */
    TSESVGImage image;

    /**
     * The renderer component used to render the image editor when it is not being edited.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The parent component.
     */
    Component parent;

    /**
     * The description of the SVG file type filter.
     */
    public static final String SVG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("SVG_Image_(*.svg)");

    public TSESVGImageInspectorPropertyEditor() {
        super(new JTextField());
        // Create the file chooser.
        if (TSSystem.hasFileReadAccess()) {
            fileChooser = new TSFileChooser();
            fileChooser.addActionListener(this);
            TSEComponentLocalization.setComponentOrientation(fileChooser);
        }
        // This renderer serves as the editing component, and releasing the mouse on it opens the
        // chooser.
        renderer = new TSETextRenderer();
        // Listener to listen for mouse clicks on the renderer.
        renderer.addMouseListener(this);
    }

    /**
     * An action listener called on a fileChooser event.
     * @param e  An action fileChooser event.
     */
    public void actionPerformed(ActionEvent e) {
        // Only an approved selection loads a new image and ends editing; any other chooser command
        // cancels the edit.
        if (fileChooser != null && e.getActionCommand().equals(TSFileChooser.APPROVE_SELECTION)) {
            path = fileChooser.getSelectedFile().getPath();
            // The loaded image replaces the current one and becomes the editor value once editing
            // stops.
            image = TSESVGImage.loadImage(path);
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }

    /**
     * Mouse listener - unimplemented method.
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Mouse listener - unimplemented method.
     * @param e The mouse event.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Mouse listener - unimplemented method.
     * @param e The mouse event.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Mouse listener - unimplemented method.
     * @param e The mouse event.
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Mouse listener.
     * @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e) {
        // When the mouse button is released on the renderer,
        // display the file chooser control.
        if (fileChooser != null && e.getSource() == renderer) {
            // The dialog is shown over the owner's parent component found during the last editor
            // setup, which is null outside inspector tables.
            fileChooser.showOpenDialog(parent);
        }
    }

    /**
     * Gets the edited value for the current item in the table.
     */
    public Object getCellEditorValue() {
        return image;
    }

    /**
     * Create an editor component using the given information.
     * @param table The parent table.
     * @param value The row/column value.
     * @param isSelected Whether the row/column is selected.
     * @param row The row.
     * @param column The column.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Reset the image path.
        path = "";
        // This cast throws ClassCastException if the cell value is not a TSESVGImage. The image is
        // taken even without a chooser, so stopping the edit commits it unchanged.
        this.image = (TSESVGImage) value;
        // Configure the filechooser.
        if (fileChooser != null) {
            if (image != null && image.getResource() != null) {
                path = image.getResource();
            }
            // Reset the file filters.
            fileChooser.resetChoosableFileFilters();
            // Inspector tables only offer the SVG filter.
            if (table instanceof TSEInspectorTable) {
                // Removing the accept-all filter leaves only the SVG filter in inspector tables.
                fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                fileChooser.addChoosableFileFilter(new TSFileFilter("svg", SVG_FILTER_STRING));
                parent = ((TSEInspectorTable) table).getInspectorTableOwner().getParentComponent();
            } else {
                parent = null;
            }
            // Update the choice model.
            if (path != null) {
                // Pre-selects the current image's resource path in the chooser.
                fileChooser.setSelectedFileAndFilter(new File(path));
            } else {
                fileChooser.setSelectedFile(null);
            }
        }
        // Show the renderer.
        return renderer.getTableCellRendererComponent(table, path, isSelected, true, row, column);
    }
}
