package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;

import java.awt.Component;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Creates and maintains a {@link TSEInspectorTable}: the table and its model ask the owner for
 * the renderer and editor of each property and for the component that parents their dialogs.
 *
 * @see TSEInspector
 */
public interface TSEInspectorTableOwner {

    /**
     * Returns the table owned by this owner.
     *
     * @return the table.
     */
    TSEInspectorTable getTable();

    /**
     * Returns the component that parents the dialogs of the table's editors.
     *
     * @return the parent component, or null.
     */
    Component getParentComponent();

    /**
     * Returns the renderer for the value of the given property.
     *
     * @param property the property.
     * @return the renderer, or null to use the table's default for the value's type.
     */
    TableCellRenderer getRenderer(TSEInspectorProperty property);

    /**
     * Returns the editor for the value of the given property.
     *
     * @param property the property.
     * @return the editor, or null to use the table's default for the value's type.
     */
    TableCellEditor getEditor(TSEInspectorProperty property);
}
