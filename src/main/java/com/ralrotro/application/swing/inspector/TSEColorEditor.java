package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * To allow the general property grid to edit TSEColor.
 *
 */
public class TSEColorEditor
    extends DefaultCellEditor
    implements ActionListener, MouseListener {
    /**
     * The standard JColorChooser provided to edit colors.
     */
    JColorChooser colorChooser;

    /**
     * The color to be edited.
     */
    TSEColor color;

    /**
     * The RGB renderer responsible for showing the RGB color.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The parent component for the modal dialog.
     */
    Component dialogParent;

    /**
     * Default constructor.
     */
    public TSEColorEditor() {
        // The text field only satisfies the DefaultCellEditor constructor.
        // getTableCellEditorComponent returns the renderer, and editing happens in a modal dialog.
        super(new JTextField());

        // Set the default for the sample text, unless there is already one
        // provided by the user
        if (UIManager.getString("ColorChooser.sampleText") == null) {
            // UIManager defaults are global, so this sample text applies to every JColorChooser
            // created afterwards in the application.
            UIManager
                .put("ColorChooser.sampleText",
                     TSEResourceBundleWrapper.getSystemLabelBundle()
                         .getStringSafely("Sample_Text__Sample_Text"));
        }

        // Create a new color chooser to be used.
        colorChooser = new JColorChooser();

        // Set orientation of the chooser to be same as that of the base
        // component
        TSEComponentLocalization.setComponentOrientation(colorChooser);
        // Create a new renderer for display.
        renderer = new TSEColorRenderer();
        // Add a mouse listener to the press event to bring up a dialog.
        renderer.addMouseListener(this);
    }

    /**
     * Implementation of the {@code ActionListener} interface.
     * @param e The event.
     */
    public void actionPerformed(ActionEvent e) {
        // This editor is registered for both dialog buttons. OK stores a new TSEColor built from
        // the chooser and commits; any other command discards the edit.
        if (e.getActionCommand() == "OK") {
            color = new TSEColor(colorChooser.getColor());
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }

    /**
     * Callback handler for mouse clicked events.
     * @param event The mouse event that triggered the click.
     */
    public void mouseClicked(MouseEvent event) {}

    /**
     * Callback handler for mouse entered events.
     * @param event The mouse event that triggered the entered.
     */
    public void mouseEntered(MouseEvent event) {}

    /**
     * Callback handler for mouse exit events.
     * @param event The mouse event that triggers exit.
     */
    public void mouseExited(MouseEvent event) {}

    /**
     * Callback handler for mouse pressed events.
     * @param event The mouse event that triggers press.
     */
    public void mousePressed(MouseEvent event) {}

    /**
     * Callback handler for mouse released events.
     * @param event The mouse event that triggers release.
     */
    public void mouseReleased(MouseEvent event) {
        // Releasing the mouse over the renderer opens the chooser. The dialog is modal, so show()
        // blocks until OK or Cancel, whose events arrive in actionPerformed.
        if (event.getSource() == renderer) {
            // Ask the color editor to create a dialog to edit the color.
            JDialog dialog = JColorChooser
                .createDialog(dialogParent,
                              TSEResourceBundleWrapper.getSystemLabelBundle()
                                  .getStringSafely("Choose_Color"),
                              true,
                              colorChooser,
                              this,
                              this);
            // Show the dialog.
            dialog.show();
        }
    }

    /**
     * Implementation of the {@code TableCellEditor} interface.
     * @return The edited value.
     */
    public Object getCellEditorValue() {
        // Returns the color from the last OK. If the dialog was cancelled or never opened, it
        // returns the value passed to getTableCellEditorComponent.
        return color;
    }

    /**
     * Implementation of the {@code TableCellEditor} interface.
     * @param table The table to be edited.
     * @param value The current value of the cell.
     * @param isSelected Whether the cell is currently selected.
     * @param row The current row.
     * @param column The current column.
     * @return The component for editing this cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        // Get the color value.
        color = (TSEColor) value;

        // A null color, or one without an AWT color, starts the chooser at white.
        if ((color == null) || (color.getColor() == null)) {
            colorChooser.setColor(Color.white);
        } else {
            colorChooser.setColor(color.getColor());
        }

        // Determine the dialog parent.
        if (table instanceof TSEInspectorTable) {
            // Inside an inspector table the dialog is parented to the root pane of the owner's
            // parent component. For any other table, createDialog receives a null parent.
            dialogParent = SwingUtilities.getRootPane
                           (((TSEInspectorTable) table).
                            getInspectorTableOwner().
                            getParentComponent());
        } else {
            dialogParent = null;
        }
        // Update the renderer.
        return renderer
            .getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }
}
