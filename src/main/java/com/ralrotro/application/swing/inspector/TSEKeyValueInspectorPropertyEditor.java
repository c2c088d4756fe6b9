package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.util.InsertionOrderMap;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * The default editor for the TSEKeyValueInspectorProperty. When this editor is
 * enabled for an item in a table, it displays a combo box with a list of items.
 * When an item is selected from the combo box, the corresponding value is
 * returned.
 *
 * <p>
 * Both the editor and renderer use toString() for displaying the
 * allowed values in the combo box.
 * </p>
 */
public class TSEKeyValueInspectorPropertyEditor extends DefaultCellEditor {

    /**
     * The property for which this property editor is used.
     */
    TSEKeyValueInspectorProperty property;

    /**
     * Values for editor.
     */
    private InsertionOrderMap values = new InsertionOrderMap();

    /**
     * The current value added as an extra item because it matched no entry.
     */
    private Object unmatchedValue;

    public TSEKeyValueInspectorPropertyEditor() {
        super(new JComboBox());
        TSEComponentLocalization.setComponentOrientation(getComponent());
    }

    /**
     * Get the combobox used by this editor.
     */
    public JComboBox getComboBox() {
        return (JComboBox) getComponent();
    }

    /**
     * Gets the value mapped to the item currently selected in the combo box.
     */
    public Object getCellEditorValue() {
        // The combo box holds keys; the key picked is mapped back to its value. The row's property
        // is used before the values added with put. An unmatched current value added as an extra
        // item is returned as it is.
        Object key = getComboBox().getSelectedItem();
        Object value = null;
        if (key != null) {
            if (key == unmatchedValue) {
                value = key;
            } else if (property != null) {
                value = property.get(key);
            } else if (!values.isEmpty()) {
                value = values.get(key);
            }
        }
        return value;
    }

    /**
     * Selects the item in the combo box that corresponds to the value of the
     * property. Allowed values for the property will be shown in the combo
     * box.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Clean up.
        JComboBox comboBox = getComboBox();
        // The single combo box is shared by every row, so the previous row's items are cleared
        // first.
        if (comboBox.getItemCount() > 0) {
            comboBox.removeAllItems();
        }
        // Cast the input object.
        this.property = null;
        this.unmatchedValue = null;
        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty inspectorProperty = ((TSEInspectorTable) table).getProperty(row);
            // Outside a TSEInspectorTable, or with no key-value source, an empty combo box is
            // returned.
            if (inspectorProperty instanceof TSEKeyValueInspectorProperty || !values.isEmpty()) {
                Object realValue = null;
                if (inspectorProperty instanceof TSEKeyValueInspectorProperty) {
                    this.property = (TSEKeyValueInspectorProperty) inspectorProperty;
                    // Populate the combo box.
                    for (Iterator i = property.keyIterator(); i.hasNext(); ) {
                        Object key = i.next();
                        comboBox.addItem(key);
                        Object theValue = property.get(key);
                        // The loop does not stop at a match, so when several keys map to equal
                        // values the last one is selected.
                        if (theValue != null && theValue.equals(value)) {
                            realValue = key;
                        }
                    }
                } else {
                    for (Iterator i = values.keyIterator(); i.hasNext(); ) {
                        Object key = i.next();
                        comboBox.addItem(key);
                        Object theValue = values.get(key);
                        if (theValue != null && theValue.equals(value)) {
                            realValue = key;
                        }
                    }
                }
                // A current value that matches no entry is added as an extra item, so it stays
                // visible and selected.
                if (realValue == null && value != null) {
                    comboBox.addItem(value);
                    realValue = value;
                    unmatchedValue = value;
                }
                if (realValue != null) {
                    comboBox.setSelectedItem(realValue);
                }
            }
        }
        return comboBox;
    }

    /**
     * Add a new value
     * @param key The new value
     * @param value The value
     */
    public void put(Object key, Object value) {
        // Values added here are used only for rows whose property is not a
        // TSEKeyValueInspectorProperty.
        values.put(key, value);
    }
}
