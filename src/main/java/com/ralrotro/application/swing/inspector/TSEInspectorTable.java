package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class extends the base Table class and supports the display of the
 * appearance and fields associated with the selected element or graph. It is
 * created and maintained by a TSEInspectorTableOwner.
 *
 * <p>
 * The table consists of a 2 column table for displaying property names and values.
 * </p>
 *
 * @see TSEInspectorTableOwner
 * @see TSInspectorTableModel
 */
public class TSEInspectorTable extends JTable {

    /**
     * The model for this component.
     */
    TSInspectorTableModel model;

    /**
     * Default attribute renderers for TSEInspectorTableOwner attributes
     */
    Hashtable defaultPropertyRenderers;

    /**
     * Default property editors
     */
    Hashtable defaultPropertyEditors;

    /**
     * Default attribute renderers for TSEInspectorTableOwner attributes.
     */
    Hashtable defaultAttributeRenderers;

    /**
     * Default attribute editors.
     */
    Hashtable defaultAttributeEditors;

    /**
     * boolean - whether table is uneditable.
     */
    boolean readOnly;

    /**
     * TSEInspectorTableOwner that owns this table.
     */
    TSEInspectorTableOwner owner;

    /**
     * Constructor that takes a TSEInspectorTableOwner that will create and maintain this
     * table.
     */
    public TSEInspectorTable(TSEInspectorTableOwner owner, String[] columnNames) {
        // The feature check runs before any field is set, so if it throws, the constructor stops
        // with no model or tables built.
        LicenseGate.checkFeature(ToolFeatureKeys.INSPECTOR_TABLE);
        // The owner must be stored before the model is created, because the model is built from
        // getInspectorTableOwner().
        this.owner = owner;
        // Create the internal collections.
        defaultPropertyRenderers = new Hashtable();
        defaultPropertyEditors = new Hashtable();
        defaultAttributeRenderers = new Hashtable();
        defaultAttributeEditors = new Hashtable();
        // Create and set the model for this table.
        model = new TSInspectorTableModel(this.getInspectorTableOwner());
        // Assign the model default column titles.
        model.setColumnNames(columnNames);
        // Column names are set on the model before it is installed, so the header is built with
        // the final titles.
        setModel(model);
        // Make sure the column headers are not moveable.
        this.getTableHeader().setReorderingAllowed(false);
        // Only on Windows is the header's preferred height cut by 4 pixels; other systems keep the
        // look-and-feel height.
        if (System.getProperty("os.name").startsWith("Win")) {
            Dimension d = this.getTableHeader().getPreferredSize();
            d.height -= 4;
            this.getTableHeader().setPreferredSize(d);
        }
        // No column selection.
        setColumnSelectionAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Set the preferred row height.
        if (System.getProperty("os.name").startsWith("SunOS")) {
            // Row height depends on os.name: 19 on SunOS, 23 on Mac and Linux, and otherwise the
            // current height plus 2 (e.g. 16 becomes 18).
            setRowHeight(19);
        } else if (System.getProperty("os.name").startsWith("Mac") || System.getProperty("os.name").startsWith("Linux")) {
            setRowHeight(23);
        } else {
            setRowHeight(getRowHeight() + 2);
        }
    }

    /**
     * This default implementation assumes that the <code>owner</code>
     * attribute is also a Component (such as TSEInspector). This will
     * be the case for any component that uses TSEInspectorTable to create
     * it's representation.
     */
    public TSEInspector getInspector() {
        // This throws ClassCastException if the owner is not a TSEInspector, and returns null if
        // the owner is null.
        return (TSEInspector) getInspectorTableOwner();
    }

    /**
     * Gets the table's owner.
     * @return owning component.
     * @see #TSEInspectorTable(TSEInspectorTableOwner,String[])
     */
    public TSEInspectorTableOwner getInspectorTableOwner() {
        return owner;
    }

    /**
     * Configure default values for cell editors.
     * Also is where orientation (ltr vs rtl) is taken into account.
     */
    protected void configureEditor(TableCellEditor editor, TSEInspectorPropertyID propertyID, TSEInspectorProperty property, int row, int column) {
        Component edit = null;
        if (property != null) {
            edit = editor.getTableCellEditorComponent(this, property.getValue(), false, row, column);
            // The check reads as (editable and not read-only) or attribute column, so the
            // attribute column is always shown enabled, even on a read-only table.
            edit.setEnabled(property.isEditable() && !readOnly || column == getAttributeColIndex());
        } else {
            edit = editor.getTableCellEditorComponent(this, null, false, row, column);
            edit.setEnabled(!readOnly || column == getAttributeColIndex());
        }
        if (edit == null) {
            return;
        }
        // Set tool tip.
        if (edit instanceof JComponent) {
            JComponent jc = (JComponent) edit;
            if (column == this.getAttributeColIndex()) {
                if (propertyID != null && propertyID.getTooltip() != null) {
                    jc.setToolTipText(propertyID.getTooltip());
                } else {
                    jc.setToolTipText(null);
                }
            } else if (column == this.getValueColIndex()) {
                // In the value column the property's own tooltip wins, and the property ID's
                // tooltip is the fallback.
                if (property != null && property.getTooltip() != null) {
                    jc.setToolTipText(property.getTooltip());
                } else if (propertyID != null && propertyID.getTooltip() != null) {
                    jc.setToolTipText(propertyID.getTooltip());
                } else {
                    jc.setToolTipText(null);
                }
            }
        }
        // Set cell font.
        edit.setFont(this.getFont());
        // Align the text according to orientation.
        boolean ltrOrientation = TSEComponentLocalization.getComponentOrientation().isLeftToRight();
        if (edit instanceof JTextField) {
            if (ltrOrientation) {
                ((JTextField) edit).setHorizontalAlignment(JTextField.LEFT);
            } else {
                ((JTextField) edit).setHorizontalAlignment(JTextField.RIGHT);
            }
        } else if (edit instanceof AbstractButton) {
            if (ltrOrientation) {
                ((AbstractButton) edit).setHorizontalAlignment(AbstractButton.LEFT);
            } else {
                ((AbstractButton) edit).setHorizontalAlignment(AbstractButton.RIGHT);
            }
        }
        // Set click count.
        if (editor instanceof DefaultCellEditor) {
            DefaultCellEditor defaultCellEditor = (DefaultCellEditor) editor;
            // One click starts editing, but only for DefaultCellEditor instances; other editors
            // keep their own click count.
            defaultCellEditor.setClickCountToStart(1);
        }
    }

    /**
     * Configure default values for cell renderers.
     * Also is where orientation (ltr vs rtl) is taken into account.
     */
    protected void configureRenderer(TableCellRenderer renderer, TSEInspectorPropertyID propertyID, TSEInspectorProperty property, int row, int column) {
        Component output = null;
        if (property != null) {
            // The renderer is always asked for the unselected, unfocused look, so selection and
            // focus never change how an inspector cell is drawn.
            output = renderer.getTableCellRendererComponent(this, property.getValue(), false, false, row, column);
            // Same enabled rule as for editors: the attribute column is always enabled, and other
            // cells need an editable property and a table that is not read-only.
            output.setEnabled(property.isEditable() && !readOnly || column == getAttributeColIndex());
        } else {
            output = renderer.getTableCellRendererComponent(this, null, false, false, row, column);
            output.setEnabled(!readOnly || column == getAttributeColIndex());
        }
        if (output == null) {
            return;
        }
        // Set tool tip.
        if (output instanceof JComponent) {
            JComponent jc = (JComponent) output;
            if (column == this.getAttributeColIndex()) {
                if (propertyID != null && propertyID.getTooltip() != null) {
                    jc.setToolTipText(propertyID.getTooltip());
                } else {
                    jc.setToolTipText(null);
                }
            } else if (column == this.getValueColIndex()) {
                if (property != null && property.getTooltip() != null) {
                    jc.setToolTipText(property.getTooltip());
                } else if (propertyID != null && propertyID.getTooltip() != null) {
                    jc.setToolTipText(propertyID.getTooltip());
                } else {
                    jc.setToolTipText(null);
                }
            }
        }
        // Set cell font.
        output.setFont(this.getFont());
        // Align the text according to orientation.
        boolean ltrOrientation = TSEComponentLocalization.getComponentOrientation().isLeftToRight();
        if (output instanceof JLabel) {
            if (ltrOrientation) {
                ((JLabel) output).setHorizontalAlignment(JLabel.LEFT);
            } else {
                ((JLabel) output).setHorizontalAlignment(JLabel.RIGHT);
            }
        } else if (output instanceof AbstractButton) {
            if (ltrOrientation) {
                ((AbstractButton) output).setHorizontalAlignment(AbstractButton.LEFT);
            } else {
                ((AbstractButton) output).setHorizontalAlignment(AbstractButton.RIGHT);
            }
        }
    }

    /**
     * Get the default renderer for the specified model cell
     * @param row The table row
     * @param column The table column
     * @return The table cell renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Attempt in the following order.
        // 1. The default property/field renderer.
        TableCellRenderer renderer = null;
        TSEInspectorProperty property = model.getProperty(row);
        if (column == getValueColIndex() && property != null && renderer == null) {
            // The owner gets first choice, but only for the value column and only when the row has
            // a property.
            renderer = owner.getRenderer(property);
        }
        // 2. The default renderer for the type.
        if (renderer == null) {
            // If the owner gives nothing, the type's default renderer is used, and the String
            // renderer is the last fallback.
            Class clazz = model.getClassAt(row, column);
            if (clazz != null) {
                renderer = getDefaultRenderer(clazz);
            }
        }
        // 3. The default string renderer.
        if (renderer == null) {
            renderer = getDefaultRenderer(String.class);
        }
        if (renderer != null) {
            // The shared renderer is configured again on every lookup, so fonts, tooltips and
            // alignment match the current row.
            configureRenderer(renderer, model.getPropertyID(row), property, row, column);
        }
        return renderer;
    }

    /**
     * Get the default editor for the specified model cell.
     * @param row The table row
     * @param column The table column
     * @return The table cell editor.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // Attempt in the following order.
        // 1. The default property/field editor.
        TableCellEditor editor = null;
        TSEInspectorProperty property = model.getProperty(row);
        if (column == getValueColIndex() && property != null) {
            // Editor lookup follows the same order as renderers: owner (value column with a
            // property), then cell type, then String.
            editor = owner.getEditor(property);
        }
        // 2. The default editor for the type.
        if (editor == null) {
            Class clazz = model.getClassAt(row, column);
            if (clazz != null) {
                editor = getDefaultEditor(clazz);
            }
        }
        // 3. The default string editor.
        if (editor == null) {
            editor = getDefaultEditor(String.class);
        }
        if (editor != null) {
            // Configuring here also forces single-click start on DefaultCellEditor instances each
            // time an editor is fetched.
            configureEditor(editor, model.getPropertyID(row), property, row, column);
        }
        return editor;
    }

    /**
     * Returns true if the cell at <I>row</I> and <I>column</I>
     * is editable.  Otherwise, invoking <code>setValueAt</code> on the cell
     * will have no effect.
     * <P>
     * The table must not be read-only and the attribute column is never
     * editable.
     *
     * @param row       the row whose value is to be looked up
     * @param column    the column whose value is to be looked up
     * @return          true if the cell is editable
     * @see             #setValueAt
     */
    public boolean isCellEditable(int row, int column) {
        // Read-only wins first, then the attribute column is excluded, and only then does the
        // model decide.
        return !readOnly && column != getAttributeColIndex() && super.isCellEditable(row, column);
    }

    /**
     * Get the property located at the specified row.
     * @param row The table row.
     * @return The TSEInspectorProperty for the specified row.
     */
    public TSEInspectorProperty getProperty(int row) {
        return model.getProperty(row);
    }

    /**
     * Get the TSEInspectorPropertyID located at the specified row.
     * @param row The table row.
     * @return The TSEInspectorPropertyID for the specified row.
     */
    public TSEInspectorPropertyID getPropertyID(int row) {
        return model.getPropertyID(row);
    }

    /**
     * Add a new property to the model.
     * @param propertyID The owner TSEInspectorPropertyID for the added property.
     * @param property The TSEInspectorProperty to add.
     */
    public void addProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property) {
        // Adding goes through the model's setProperty, so how a repeated property ID is handled is
        // up to the model.
        model.setProperty(propertyID, property);
    }

    /**
     * Remove all properties from the model.
     */
    public void emptyProperties() {
        model.clear();
    }

    /**
     * Set the default renderer for the specified TSEInspectorPropertyID type.
     */
    public void setDefaultPropertyRenderer(TSEInspectorPropertyID propertyID, TableCellRenderer renderer) {
        // Hashtable rejects null keys and values, so a null property ID or renderer throws
        // NullPointerException.
        defaultPropertyRenderers.put(propertyID, renderer);
    }

    /**
     * Get the default renderer for the specified TSEInspectorPropertyID type.
     */
    public TableCellRenderer getDefaultPropertyRenderer(TSEInspectorPropertyID propertyID) {
        return (TableCellRenderer) defaultPropertyRenderers.get(propertyID);
    }

    /**
     * Set the default editor for the specified TSEInspectorPropertyID type.
     */
    public void setDefaultPropertyEditor(TSEInspectorPropertyID propertyID, TableCellEditor editor) {
        defaultPropertyEditors.put(propertyID, editor);
    }

    /**
     * Get the default editor for the specified TSEInspectorPropertyID type.
     */
    public TableCellEditor getDefaultPropertyEditor(TSEInspectorPropertyID propertyID) {
        return (TableCellEditor) defaultPropertyEditors.get(propertyID);
    }

    /**
     * Set the default renderer for the specified attribute.
     */
    public void setDefaultAttributeRenderer(String attributeID, TableCellRenderer renderer) {
        // A null attribute ID or renderer throws NullPointerException from Hashtable.
        defaultAttributeRenderers.put(attributeID, renderer);
    }

    /**
     * Get the default renderer for the specified attribute.
     */
    public TableCellRenderer getDefaultAttributeRenderer(String attributeID) {
        return (TableCellRenderer) defaultAttributeRenderers.get(attributeID);
    }

    /**
     * Set the default editor for the specified attribute.
     */
    public void setDefaultAttributeEditor(String attributeID, TableCellEditor editor) {
        defaultAttributeEditors.put(attributeID, editor);
    }

    /**
     * Get the default editor for the specified attribute.
     */
    public TableCellEditor getDefaultAttributeEditor(String attributeID) {
        return (TableCellEditor) defaultAttributeEditors.get(attributeID);
    }

    /**
     * Set the default key value pairs for the specified attribute.
     */
    public void setDefaultAttributeKeyValuePairs(String attributeID, Object[] keys, Object[] values, DefaultListCellRenderer comboBoxRenderer) {
        // 1. Create the property editor.
        TSEKeyValueInspectorPropertyEditor keyValuePropertyEditor = new TSEKeyValueInspectorPropertyEditor();
        // 2. Create the property renderer.
        TSEKeyValueInspectorPropertyRenderer keyValuePropertyRenderer = new TSEKeyValueInspectorPropertyRenderer();
        // The same list renderer is shared by both combo boxes, so the edited list and the shown
        // cell format items the same way.
        if (comboBoxRenderer != null) {
            keyValuePropertyEditor.getComboBox().setRenderer(comboBoxRenderer);
            keyValuePropertyRenderer.getComboBox().setRenderer(comboBoxRenderer);
        }
        // 3. Fill in the key value pairs.
        if (keys != null && values != null && keys.length == values.length) {
            // Pairs are added only when both arrays are non-null and the same length. Otherwise
            // both are still registered, with no pairs.
            for (int i = 0; i < keys.length; i++) {
                keyValuePropertyEditor.put(keys[i], values[i]);
                keyValuePropertyRenderer.put(keys[i], values[i]);
            }
        }
        // Register both as the default editor and renderer of the attribute.
        defaultAttributeEditors.put(attributeID, keyValuePropertyEditor);
        // This replaces any renderer or editor set earlier for this attribute through
        // setDefaultAttributeRenderer or setDefaultAttributeEditor.
        defaultAttributeRenderers.put(attributeID, keyValuePropertyRenderer);
    }

    /**
     * Returns index of the attribute column in this table
     */
    protected int getAttributeColIndex() {
        // This assumes the installed model is still a TSInspectorTableModel; any other model makes
        // this cast throw.
        return ((TSInspectorTableModel) this.getModel()).getAttributeColIndex();
    }

    /**
     * Returns index of the value column in this table
     */
    protected int getValueColIndex() {
        return ((TSInspectorTableModel) this.getModel()).getValueColIndex();
    }
}
