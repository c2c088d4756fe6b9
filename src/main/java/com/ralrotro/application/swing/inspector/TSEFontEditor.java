package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.fontchooser.TSEFontChooser;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell editor for a TSEFont value that opens a font chooser dialog when the mouse is released over
 * the cell's renderer.
 */
public class TSEFontEditor extends DefaultCellEditor
implements MouseListener{

	// The font being edited
	TSEFont font;

	// The renderer
	DefaultTableCellRenderer renderer;

	// The dialog parent
	Component dialogParent;


	/**
	 * Creates a new TSEFontEditor object.
	 */
	public TSEFontEditor(){
		// The text field only satisfies the superclass; the table shows the renderer instead.
		super(new JTextField());
		renderer = new TSEFontRenderer();
		renderer.addMouseListener(this);
	}


	/*
	 *  Listener methods: MouseListener
	 */

	/**
	 Invoked when the mouse is clicked on a component.
	 @param e The mouse event.
	 */
	public void mouseClicked(MouseEvent e){
		// Do nothing
	}


	/**
	 Invoked when the mouse enters a component.
	 @param e The mouse event.
	 */
	public void mouseEntered(MouseEvent e){
		// Do nothing
	}


	/**
	 Invoked when the mouse exits a component.
	 @param e The mouse event.
	 */
	public void mouseExited(MouseEvent e){
		// Do nothing
	}


	/**
	 Invoked when the mouse is pressed on a component.
	 @param e The mouse event.
	 */
	public void mousePressed(MouseEvent e){
		// Do nothing
	}


	/**
	 Invoked when the mouse is released on a component.
	 @param e The mouse event.
	 */
	public void mouseReleased(MouseEvent e){
		// check if the mouse event is on our renderer
		if (e.getSource() == renderer){
			// A cell with no font opens the chooser with a null initial font.
			Font tempFont = null;
			if (font != null){
				tempFont = font. getFont();
			}

			Font f = TSEFontChooser.showDialog(dialogParent,
					TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Font"),
					tempFont);
			// A null result from the dialog is taken as a cancel and leaves font unchanged.
			if (f != null){
				// font is replaced before stopCellEditing so listeners read the chosen font
				// through getCellEditorValue.
				font = new TSEFont(f);
				stopCellEditing();
			}else{
				cancelCellEditing();
			}
		}
	}


	/*
	 *  Public methods
	 */

	/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
		 */
	public Object getCellEditorValue(){
		return font;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col){
		// get the font
		font = (TSEFont) value;

		// get the dialog parent
		if (table instanceof TSEInspectorTable){
			TSEInspectorTable insTable = (TSEInspectorTable) table;
			// Unlike the file editors, the dialog parent here is the root pane holding the owner's
			// parent component.
			dialogParent =
				SwingUtilities.getRootPane(insTable.getInspectorTableOwner()
						.getParentComponent());
		}else{
			dialogParent = null;
		}

		// configure the renderer
		return renderer.getTableCellRendererComponent(table, value, isSelected,
				true, row, col);
	}
}
