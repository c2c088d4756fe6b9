package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Property editor for double values
 *
 */
public class TSEDoubleEditor
    extends DefaultCellEditor {
    /**
     * The format to be displayed within the field.
     */
    DecimalFormat format;

    /**
     * Default constructor.
     */
    public TSEDoubleEditor() {
        // The field starts unbounded; getTableCellEditorComponent narrows the bounds for each row.
        super(new TSDoubleField(null, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 2));
        setFormat(getDefaultFormat());
        // Zero margins remove the inner padding inside the table cell, and allowing null lets the
        // field be left empty.
        final TSDoubleField component = (TSDoubleField) getComponent();
        component.setMargin(new Insets(0, 0, 0, 0));
        component.setDecimalFormat(getFormat());
        component.setNullAllowed(true);
    }

    /**
     * Retrieves the contents of the field.
     * @return The double value or {@code null} if no valid double.
     */
    public Object getCellEditorValue() {
        // Any exception from getTextAsDouble yields null instead of propagating, so the cell
        // receives null.
        TSUnsignedDoubleField tField = (TSDoubleField) getComponent();
        Double d = null;

        try {
            d = new Double(tField.getTextAsDouble());
        } catch (Exception e) {
            d = null;
        }

        return d;
    }

    /**
     * Sets up the editor component.
     * @param table The table to be edited.
     * @param value The value of the edited cell.
     * @param isSelected Whether the cell is currently selected.
     * @param row The row to be edited.
     * @param column The column to be edited.
     * @return The component suitable for editing the cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        // Get ready to edit.
        TSUnsignedDoubleField tField = (TSDoubleField) getComponent();
        // Bounds are reset first because the editor is reused. Without the reset, a previous row's
        // limits would carry over to rows without a numeric property.
        tField.setMinimum(Double.NEGATIVE_INFINITY);
        tField.setMaximum(Double.POSITIVE_INFINITY);

        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty property =
                ((TSEInspectorTable) table).getProperty(row);
            if (property instanceof TSENumericInspectorProperty) {
                TSENumericInspectorProperty numericProperty =
                    (TSENumericInspectorProperty) property;
                // A missing bound leaves that side unbounded.
                if (numericProperty.getLowerBound() != null) {
                    tField.setMinimum(numericProperty.getLowerBound().doubleValue());
                } else {
                    tField.setMinimum(Double.NEGATIVE_INFINITY);
                }

                if (numericProperty.getUpperBound() != null) {
                    tField.setMaximum(numericProperty.getUpperBound().doubleValue());
                } else {
                    tField.setMaximum(Double.POSITIVE_INFINITY);
                }
            }
        }

        // Get the text to be edited.
        String text = null;

        if (value != null) {
            try {
                // DecimalFormat rejects values that are not Numbers, and those fall back to
                // toString.
                text = getFormat().format(value);
            } catch (Exception e) {
                text = value.toString();
            }
        }

        // The format is applied again on each edit so that a format passed to setFormat after
        // construction takes effect.
        tField.setDecimalFormat(getFormat());
        // Set the value for editing the value.
        tField.setText(text);
        // Return the component.

        return tField;
    }

    /**
     * Gets the format.
     * @return The format.
     */
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * Sets the format.
     * @param format The format.
     */
    public void setFormat(DecimalFormat format) {
        this.format = format;
    }

    /**
     * Gets the default format.
     * @return The format.
     */
    public DecimalFormat getDefaultFormat() {
        // Shows up to two fraction digits and drops trailing zeros, so 3.14159 becomes "3.14" and
        // 2.0 becomes "2". Separators follow the default locale.
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        return format;
    }

}
