/*
 * Holds inspector properties as table rows. The attribute column shows each property ID's display
 * name and the value column shows the property's value; the two columns swap places for
 * right-to-left orientation. Rows live in two parallel vectors, IDs and properties, which
 * getRowCount checks for equal length. An edit to the value column is converted to the ID's value
 * class and checked by the property before property.setValue stores it and a cell update fires;
 * input that can't be converted shows an error dialog.
 */
package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSRuntimeException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

// --------------------------------------------------------------------------------
// TSInspectorTableModel class
// --------------------------------------------------------------------------------
class TSInspectorTableModel extends AbstractTableModel {

	String[] columnNames;
	/**
	 * Parallel to properties: index i of each vector belongs to row i.
	 */
	Vector propertyIds = new Vector();
	Vector properties = new Vector();
	TSEInspectorTableOwner owner;
	int attributeColumn;
	int valueColumn;

	TSInspectorTableModel(final TSEInspectorTableOwner owner) {
		this.owner = owner;

		// The orientation is read once here; a later change does not move the columns.
		if (TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
			attributeColumn = 0;
			valueColumn = 1;
		} else {
			attributeColumn = 1;
			valueColumn = 0;
		}
	}

	void clear() {
		int idx = properties.size();
		propertyIds.removeAllElements();
		properties.removeAllElements();
		if (idx > 0) {
			// Uses the size captured before removal; an empty model fires no event.
			fireTableRowsDeleted(0, idx - 1);
		}
	}

	void setProperty(final TSEInspectorPropertyID id, final TSEInspectorProperty property) {
		boolean setProperty = false;
		// The loop does not stop at the first match, so every row with an equal ID gets the new
		// property; with no match the pair is appended as a new last row.
		for (int idx = 0; idx < getRowCount(); idx++) {
			if (getPropertyID(idx).equals(id)) {
				properties.setElementAt(property, idx);
				fireTableRowsUpdated(idx, idx);
				setProperty = true;
			}
		}
		
		// This is a new property.
		if (! setProperty) {
			propertyIds.addElement(id);
			properties.addElement(property);
			fireTableRowsInserted(properties.size() - 1, properties.size() - 1);
		}
	}

	TSEInspectorPropertyID getPropertyID(final int row) {
		TSEInspectorPropertyID id = null;
		// Out-of-range rows, including -1, give null rather than throwing.
		if (row >= 0 && row < getRowCount()) {
			id = (TSEInspectorPropertyID)propertyIds.elementAt(row);
		}
		
		return id;
	}

	TSEInspectorProperty getProperty(final int row) {
		TSEInspectorProperty prop = null;
		if (row >= 0 && row < getRowCount()) {
			prop = (TSEInspectorProperty)properties.elementAt(row);
		}
		
		return prop;
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		// Throws if the two vectors differ in length; every row lookup goes through this check.
		if(properties.size() != propertyIds.size()) {
			throw new TSRuntimeException("InspectorTableModel.getRowCount(): " +
					                       "property vectors out-of-step! " +
					                       "I don't know what the row count is!");
		}
		
		return properties.size();
	}

	public String getColumnName(int column) 
	{
		String returnName = null;
		// Without names, or with an index past them, AbstractTableModel's default letter names are
		// used.
		if (columnNames != null && column >= 0 && column < columnNames.length) {
			returnName = columnNames[column];
		}
		else
		{
			returnName = super.getColumnName(column);
		}
        	
		return returnName;
	}

	/**
	 * Gives the class for one cell, because value classes vary by row: String for the attribute
	 * column, the ID's value class for the value column, and Object for a missing row.
	 */
	public Class getClassAt(int row, int column) {
		Class c = Object.class;

		if (column == getAttributeColIndex()) {
			c = String.class;
		} else if (column == getValueColIndex()) {
			TSEInspectorPropertyID id = getPropertyID(row);
			if (id != null) {
				c = id.getValueClass();
			}
		}

		return c;
	}

	public Object getValueAt(final int row, final int column) {
		Object value = null;
		if (column == getAttributeColIndex()) {
			if (row >= 0 && row < getRowCount()) {
				value = ((TSEInspectorPropertyID)propertyIds.elementAt(row)).getDisplayName();
			}
		} else if (column == getValueColIndex()) {
			TSEInspectorProperty property = getProperty(row);
			if (property != null) {
				value = property.getValue();
				
				if (value != null) {
					// A Double whose default editor is a TSEDoubleEditor is shown rounded by that
					// editor's format and parsed back. For example, a two-decimal format turns
					// 3.14159 into 3.14. A non-Double value, or formatted text that Double cannot
					// parse, is left as it is.
					TableCellEditor cellEditor = owner.getTable().getDefaultEditor(value.getClass());

					if (cellEditor instanceof TSEDoubleEditor) {
						DecimalFormat format = ((TSEDoubleEditor)cellEditor).getFormat();
						try {
							if (format != null) {
								value = new Double(format.format(((Double)value).doubleValue()));
							}
						} catch (Exception ex) {

						}
					}
				}
			}
		}

		return value;
	}

	/**
	 * Only the value column can be edited, and only when the row's property allows it.
	 */
	public boolean isCellEditable(final int row, final int column) {
		boolean derivedCell = false;
		final TSEInspectorProperty property;

		if ( column == getValueColIndex() ) {
			property = getProperty(row);
			if (property != null) {
				derivedCell = property.isEditable();
			}
		}
		
		return derivedCell;
	}

	/**
	 * The value column reports Object because its class depends on the row; getClassAt gives the
	 * per-row class.
	 */
	public Class getColumnClass(int column) {
		Class c = Object.class;

		if (column == getAttributeColIndex()) {
			c = String.class;
		}

		return c;
	}

	/**
	 * Values of the target class pass through unchanged. Strings are parsed only into Integer,
	 * Long, Float, Double or Boolean. Values that aren't strings can become String, with a Double
	 * formatted by the locale's NumberFormat. Every other case, including a null class or a failed
	 * parse, returns null, which setValueAt treats as invalid.
	 */
	Object convertValue(final Object value, final Class classs)
	{
		Object newValue = null;
		if (classs != null)
		{
			if (classs.isInstance(value)) 
			{
				newValue = value;
			}
			else if (value instanceof String) 
			{
				String sValue = (String)value;

				try
				{
					if (classs == Integer.class) 
					{
						newValue = Integer.valueOf(sValue);
					} 
					else if (classs == Long.class) 
					{ 
						newValue = Long.valueOf(sValue);
					} 
					else if (classs == Float.class) 
					{
						newValue = Float.valueOf(sValue);
					} 
					else if (classs == Double.class) 
					{
						newValue = Double.valueOf(sValue);
					} 
					else if (classs == Boolean.class) 
					{
						newValue = Boolean.valueOf(sValue);
					}
				} catch(Exception e) 
				{ 
					// parsing error. 
				}
			}
			else
			{
				if (classs == String.class)
				{
					if (value instanceof Double)
					{
						newValue = 
							NumberFormat.getInstance().format(((Double)value).doubleValue());
					}
					else
					{
						newValue = String.valueOf(value);
					}
				}
			}
		}

		return newValue;
	}

	public void setValueAt(final Object value, final int row, final int column) 
	{
		if (column == getValueColIndex() && row >= 0 && row < getRowCount())
		{
			// A null edit result is ignored, and the stored value stays as it was.
			if (value == null)
			{
				return;
			}
			
			TSEInspectorProperty property = (TSEInspectorProperty) properties.elementAt(row);
			Object newValue = convertValue(value, getClassAt(row, column));

			// Conversion failed: the property supplies the dialog message through onInvalidValue.
			if (newValue == null)
			{
				String text = property.onInvalidValue(owner.getParentComponent());
				JOptionPane.showMessageDialog(owner.getParentComponent(), 
						text, 
						TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value"), 
						JOptionPane.ERROR_MESSAGE);
			}
			else if (! newValue.equals(property.getValue()))
			{ 
				//	Don't do anything if value doesn't change.
				
				if (! property.validateValue(value))
				{
					// validateValue receives the raw edited value, not the converted one.
					property.onInvalidValue(owner.getParentComponent());
				}
				else 
				{
					property.setValue(newValue);
					fireTableCellUpdated(row, column);
				}
			}
		}
	}

	/**
	 * The caller's array is swapped in place for right-to-left orientation and then kept, so it
	 * needs at least two elements.
	 */
	public void setColumnNames(String[] names) {
		// flip for RTL
		if( !TSEComponentLocalization.getComponentOrientation().isLeftToRight() ) {
			String temp = names[0];
			names[0] = names[1];
			names[1] = temp;
		}
		columnNames = names;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	protected int getAttributeColIndex() {
		return attributeColumn;
	}

	protected int getValueColIndex() {
		return valueColumn;
	}

}
