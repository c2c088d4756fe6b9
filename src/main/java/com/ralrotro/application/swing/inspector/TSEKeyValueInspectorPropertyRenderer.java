package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.util.InsertionOrderMap;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default renderer for the TSEKeyValueInspectorProperty. It displays a
 * combo box holding the key that corresponds to the value of the cell.
 *
 */
public class TSEKeyValueInspectorPropertyRenderer extends DefaultTableCellRenderer {

    /**
     * This combo box, not the label inherited from DefaultTableCellRenderer, is what the cell
     * shows.
     */
    JComboBox comboBox;

    /**
     * Values for renderer
     */
    private InsertionOrderMap values = new InsertionOrderMap();

    public TSEKeyValueInspectorPropertyRenderer() {
        super();
        comboBox = new JComboBox();
        TSEComponentLocalization.setComponentOrientation(comboBox);
    }

    /**
     * Get the combobox used by this renderer.
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * This returns the combo box showing the key of the given value.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Clean up.
        JComboBox comboBox = getComboBox();
        // The combo box is shared across rows, so the previous row's item is removed before
        // drawing.
        if (comboBox.getItemCount() > 0) {
            comboBox.removeAllItems();
        }
        // Cast the input object.
        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty inspectorProperty = ((TSEInspectorTable) table).getProperty(row);
            if (inspectorProperty instanceof TSEKeyValueInspectorProperty || !values.isEmpty()) {
                // Starting from the raw value means a value with no matching key is shown as
                // itself.
                Object realValue = value;
                if (inspectorProperty instanceof TSEKeyValueInspectorProperty) {
                    TSEKeyValueInspectorProperty property = (TSEKeyValueInspectorProperty) inspectorProperty;
                    // Find the key of the value.
                    boolean found = false;
                    // The search stops at the first matching key. When keys share a value, the key
                    // shown can differ from the one the editor selects.
                    for (Iterator i = property.keyIterator(); i.hasNext() && !found; ) {
                        Object key = i.next();
                        Object theValue = property.get(key);
                        if (theValue != null && theValue.equals(value)) {
                            found = true;
                            realValue = key;
                        }
                    }
                } else {
                    boolean found = false;
                    for (Iterator i = values.keyIterator(); i.hasNext() && !found; ) {
                        Object key = i.next();
                        Object theValue = values.get(key);
                        if (theValue != null && theValue.equals(value)) {
                            found = true;
                            realValue = key;
                        }
                    }
                }
                // A null value leaves the combo box empty.
                if (realValue != null) {
                    comboBox.addItem(realValue);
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
        values.put(key, value);
    }
}
