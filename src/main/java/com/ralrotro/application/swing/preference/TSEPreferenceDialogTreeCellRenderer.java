/*
 * Draws each preference tree row while it is not being edited. Group rows show their label and
 * boolean leaves show a check box beside the label. Choice, integer and double leaves show a
 * single label with the current value, and a leaf of any other item type gets an empty panel. Each
 * call builds a new panel, and a new check box for boolean rows, while one label renderer is
 * reused and its text overwritten every time.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class TSEPreferenceDialogTreeCellRenderer implements TreeCellRenderer {

    /**
     * Label renderer.
     */
    private DefaultTreeCellRenderer labelRenderer;

    /**
     * Supplies the Colon string placed between a preference name and its value.
     */
    protected TSEResourceBundleWrapper labelsBundle;

    /**
     * Default constructor
     */
    public TSEPreferenceDialogTreeCellRenderer() {
        super();

        labelRenderer = PreferenceComponentFactory.createTreeCellRenderer();

        labelsBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
    }

    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        JPanel panel = PreferenceComponentFactory.createPanel();

        // Every node must be a DefaultMutableTreeNode whose user object is a TSPreferenceNodeItem;
        // anything else fails the cast.
        DefaultMutableTreeNode realNode = (DefaultMutableTreeNode) value;
        TSPreferenceNodeItem item = (TSPreferenceNodeItem) realNode
        .getUserObject();

        if (!leaf) {
            // Group rows pass the tree's hasFocus through; the leaf rows below always pass false.
            labelRenderer.getTreeCellRendererComponent(
                    tree, item.getDisplayName(), selected, expanded, leaf, row, hasFocus);
            panel.add(labelRenderer);
        } else {
            if (item instanceof TSBooleanPreferenceNodeItem) {

                TSBooleanPreferenceNodeItem booleanItem = (TSBooleanPreferenceNodeItem) item;

                labelRenderer.getTreeCellRendererComponent(
                        tree, item.getDisplayName(), selected, expanded, leaf, row, false);

                // No listener is attached here; this box only shows isPreferenceSelected.
                JCheckBox checkBox = PreferenceComponentFactory.createCheckBox();
                checkBox.setSelected(booleanItem.isPreferenceSelected());

                if (booleanItem.getLabelPosition().equals("Left")) {
                    panel.add(labelRenderer);
                    panel.add(checkBox);
                } else {
                    panel.add(checkBox);
                    panel.add(labelRenderer);
                }
            } else if (item instanceof TSMultipleValuePreferenceNodeItem) {
                TSMultipleValuePreferenceNodeItem choiceItem = (TSMultipleValuePreferenceNodeItem) item;
                // The text is the name, the bundle's Colon string, two spaces, the selected value
                // name and a trailing space; with value names Small and Large and index 1, it ends
                // in "  Large ".
                String text = choiceItem.getDisplayName() +
                labelsBundle.getString("Colon") +
                "  " +
                choiceItem.getSelectedValueName() +
                " ";

                labelRenderer.getTreeCellRendererComponent(
                        tree, text, selected, expanded, leaf, row, false);
                panel.add(labelRenderer);
            } else if (item instanceof TSIntegerPreferenceNodeItem) {
                TSIntegerPreferenceNodeItem integerItem 
                = (TSIntegerPreferenceNodeItem) item;

                // Same layout as the choice row but with the stored integer, so a value of 5 ends
                // in "  5 ".
                String text = integerItem.getDisplayName() +
                labelsBundle.getString("Colon") +
                "  " + 
                integerItem.getValue() + 
                " ";

                labelRenderer.getTreeCellRendererComponent(
                        tree, text, selected, expanded, leaf, row, false);
                panel.add(labelRenderer);

            } else if (item instanceof TSDoublePreferenceNodeItem) {
                TSDoublePreferenceNodeItem doubleItem 
                = (TSDoublePreferenceNodeItem) item;

                // Same layout again with the stored double, converted to text by string
                // concatenation.
                String text = doubleItem.getDisplayName() +
                labelsBundle.getString("Colon") +
                "  " + 
                doubleItem.getValue() + 
                " ";

                labelRenderer.getTreeCellRendererComponent(
                        tree, text, selected, expanded, leaf, row, false);
                panel.add(labelRenderer);
            }
        }

        return panel;
    }

}
