package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSIntegerField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Implementation of a property editor about integer values.
 */
public class TSEIntegerEditor extends DefaultCellEditor {

    /**
     * The format used to show the value.
     */
    DecimalFormat format;

    public TSEIntegerEditor() {
        // The field starts at 0 and accepts the full int range until a row narrows it.
        super(new TSIntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE));
        // Initialize the format of the field.
        setFormat(getDefaultFormat());
        TSUnsignedIntegerField field = (TSIntegerField) getComponent();
        field.setDecimalFormat(getFormat());
        // Null is allowed so that a field left empty is accepted.
        field.setNullAllowed(true);
    }

    /**
     * Get the edited value as Integer.
     */
    public Object getCellEditorValue() {
        TSUnsignedIntegerField field = (TSIntegerField) getComponent();
        Integer integer = null;
        try {
            // Any exception while reading the text is swallowed, so empty or bad input yields null
            // instead of an error.
            integer = new Integer(field.getTextAsInteger());
        } catch (Exception e) {
        }
        return integer;
    }

    /**
     * Set the value to be edited to the value passed.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TSUnsignedIntegerField field = (TSIntegerField) getComponent();
        // Bounds are reset to the full int range on every call, so a previous numeric row's limits
        // do not carry over to other rows.
        field.setMinimum(Integer.MIN_VALUE);
        field.setMaximum(Integer.MAX_VALUE);
        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty inspectorProperty = ((TSEInspectorTable) table).getProperty(row);
            if (inspectorProperty instanceof TSENumericInspectorProperty) {
                TSENumericInspectorProperty numericProperty = (TSENumericInspectorProperty) inspectorProperty;
                // A missing bound leaves that side open, at the int minimum or maximum.
                if (numericProperty.getLowerBound() != null) {
                    field.setMinimum(numericProperty.getLowerBound().intValue());
                } else {
                    field.setMinimum(Integer.MIN_VALUE);
                }
                if (numericProperty.getUpperBound() != null) {
                    field.setMaximum(numericProperty.getUpperBound().intValue());
                } else {
                    field.setMaximum(Integer.MAX_VALUE);
                }
            }
        }
        String text = null;
        if (value != null) {
            try {
                // If the value cannot be formatted as a number, its toString() is shown. A null
                // value leaves the field text null.
                text = getFormat().format(value);
            } catch (Exception e) {
                text = value.toString();
            }
        }
        // The format is applied again on each call, so a setFormat made after construction takes
        // effect.
        field.setDecimalFormat(getFormat());
        field.setText(text);
        return field;
    }

    /**
     * Get the format used to show the property value.
     * @return The format used to parse/display the number.
     */
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * Set the format used to show the property value.
     * @param format The format used to parse/display the number.
     */
    public void setFormat(DecimalFormat format) {
        this.format = format;
    }

    /**
     * Get the default format to use.
     * @return A DecimalFormat.
     */
    public DecimalFormat getDefaultFormat() {
        DecimalFormat format = new DecimalFormat();
        // Zero to two fraction digits, with the default locale's grouping: 3 shows as "3", 2.5 as
        // "2.5" and 1.234 as "1.23".
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        return format;
    }
}
