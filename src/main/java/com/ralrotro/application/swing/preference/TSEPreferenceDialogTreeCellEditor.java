/*
 * Lets the user edit a preference tree row in place. For each row it builds a panel holding a
 * label and, for leaf items, a check box, combo box or number field bound to the row's
 * TSPreferenceNodeItem. The tree calls getTreeCellEditorComponent first, which stores the item and
 * the new controls in fields. actionPerformed, cancelCellEditing and applyValue then read those
 * same fields, so they act on whichever row was opened last. Each change is written straight into
 * the item and the owning dialog is told to refresh its buttons, and applyValue can ask the user
 * to confirm when a number was invalid or out of range.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.application.swing.dialog.TSIntegerField;
import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class TSEPreferenceDialogTreeCellEditor extends AbstractCellEditor
        implements TreeCellEditor, ActionListener, CaretListener {

    /**
     * Each control field holds the control built for the row being edited, or null when that row
     * uses a different kind of control.
     */
    JCheckBox checkBox;
    JComboBox comboBox;
    JTextField textField;

    private DefaultTreeCellRenderer renderer;
    private JPanel panel;
    /**
     * Item of the row being edited; getCellEditorValue returns it, so the tree receives the same
     * object the controls have already changed.
     */
    private TSPreferenceNodeItem nodeItem;
    private TSEPreferenceDialog dialog;
    protected TSEResourceBundleWrapper labelsBundle;

    public TSEPreferenceDialogTreeCellEditor(TSEPreferenceDialog dialog) {
        this.dialog = dialog;
        // One renderer is reused for every row this editor opens, so its text is overwritten each
        // time a row is edited or a value changes.
        renderer = PreferenceComponentFactory.createTreeCellRenderer();

        labelsBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
    }

    /**
     *  (non-Javadoc)
     *  @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
     */
    public Component getTreeCellEditorComponent(
            JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {
        // All controls are cleared first because actionPerformed compares the event source against
        // these fields; otherwise a control left over from an earlier row could still match.
        checkBox = null;
        textField = null;
        comboBox = null;
        panel = null;

        panel = PreferenceComponentFactory.createPanel();

        DefaultMutableTreeNode realNode = (DefaultMutableTreeNode) value;
        TSPreferenceNodeItem item = (TSPreferenceNodeItem) realNode
                .getUserObject();
        nodeItem = item;

        // Group rows get only the label, since they hold no value to edit.
        if (!leaf) {
            // The label is drawn as selected whatever the tree reports; focus is drawn as false
            // for group rows and as true for the leaf rows below.
            renderer.getTreeCellRendererComponent(
                    tree, item.getDisplayName(), true, expanded, leaf, row, false);
            panel.add(renderer);
        } else {
            if (item instanceof TSBooleanPreferenceNodeItem) {

                TSBooleanPreferenceNodeItem booleanItem = (TSBooleanPreferenceNodeItem) item;

                renderer.getTreeCellRendererComponent(
                        tree, item.getDisplayName(), true, expanded, leaf, row, true);

                checkBox = PreferenceComponentFactory.createCheckBox();

                checkBox.setSelected(booleanItem.isPreferenceSelected());

                // The position "Left" puts the text before the box; any other value puts the box
                // first.
                if (booleanItem.getLabelPosition().equals("Left")) {
                    panel.add(renderer);
                    panel.add(checkBox);
                } else {
                    panel.add(checkBox);
                    panel.add(renderer);
                }

                // A click reaches actionPerformed, which toggles the item's stored value.
                checkBox.addActionListener(this);

            } else if (item instanceof TSMultipleValuePreferenceNodeItem) {
                TSMultipleValuePreferenceNodeItem choiceItem = (TSMultipleValuePreferenceNodeItem) item;
                String text = choiceItem.getDisplayName();

                // The height is taken from the row's bounds in the tree, so an 18-pixel row gives
                // an 18-pixel combo box.
                comboBox = PreferenceComponentFactory.createComboBox(
                        choiceItem.getValueNames(), tree.getRowBounds(row).height);

                // The initial index is set before any listener is attached, because
                // setSelectedIndex fires action events; attaching first would write the index
                // back, mark the item as changed and stop editing at once.
                comboBox.setSelectedIndex(choiceItem.getSelectedIndex());

                comboBox.addActionListener(this);

                renderer.getTreeCellRendererComponent(
                        tree, text + ":", true, expanded, leaf, row, true);

                panel.add(renderer);
                panel.add(comboBox);

                comboBox.addActionListener(this);

            } else if (item instanceof TSIntegerPreferenceNodeItem) {
                TSIntegerPreferenceNodeItem integerItem
                = (TSIntegerPreferenceNodeItem) item;

                String text = integerItem.getDisplayName();

                textField = PreferenceComponentFactory.createIntegerField(
                        tree.getRowBounds(row).height, 
                        integerItem.getMinValue(), 
                        integerItem.getMaxValue());
                // The field starts with the item's stored value as text, and its bounds are the
                // same min and max that the item's setValue enforces.
                textField.setText(integerItem.getValue() + "");
                renderer.getTreeCellRendererComponent(
                        tree, text + ":", true, expanded, leaf, row, true);
                panel.add(renderer);
                panel.add(textField);
                // Enter fires the action listener, which applies the value. The caret listener
                // runs on every caret move or edit and calls dialog.activateButtons while the user
                // types.
                textField.addActionListener(this);
                textField.addCaretListener(this);

            } else if (item instanceof TSDoublePreferenceNodeItem) {
                TSDoublePreferenceNodeItem doubleItem
                = (TSDoublePreferenceNodeItem) item;

                String text = doubleItem.getDisplayName();

                textField = PreferenceComponentFactory.createDoubleField(
                        tree.getRowBounds(row).height, 
                        doubleItem.getMinValue(), 
                        doubleItem.getMaxValue());
                textField.setText(doubleItem.getValue() + "");
                renderer.getTreeCellRendererComponent(
                        tree, text + ":", true, expanded, leaf, row, true);
                panel.add(renderer);
                panel.add(textField);
                // No caret listener is attached here, so typing in a double field reaches
                // dialog.activateButtons only when Enter is pressed.
                textField.addActionListener(this);
            }
        }

        return panel;
    }

    /**
     *  (non-Javadoc)
     *  @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing() {
        // Only number fields can hold typed text not yet written to the item; check box and combo
        // changes were stored when they happened.
        if (textField != null) {
            textField.setText(textField.getText());
            // Passing false writes the typed value into the item without ever showing the
            // confirmation dialog.
            applyValue(false);
        }
        super.cancelCellEditing();
    }

    /**
     *  (non-Javadoc)
     *  @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        return nodeItem;
    }

    /**
     *  (non-Javadoc)
     *  @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Each branch matches the source against the control built for the current row and casts
        // nodeItem to the type that control was created for.
        if (event.getSource() == checkBox) {
            TSBooleanPreferenceNodeItem booleanItem
            = (TSBooleanPreferenceNodeItem) nodeItem;

            // Toggles the stored value instead of reading the check box, which works because the
            // box was set from that same value.
            booleanItem.setPreferenceSelected(!booleanItem.isPreferenceSelected());
        } else if (event.getSource() == comboBox) {
            TSMultipleValuePreferenceNodeItem chooseItem
            = (TSMultipleValuePreferenceNodeItem) nodeItem;

            chooseItem.setSelectedIndex(comboBox.getSelectedIndex());

            // The label becomes the display name, the bundle's Colon string, a space and the
            // chosen value name; with value names Small and Large and index 1, it ends in "
            // Large".
            renderer.setText(chooseItem.getDisplayName() + 
                    labelsBundle.getString("Colon") + 
                    " " +
                    chooseItem.getSelectedValueName());
        } else if (event.getSource() == textField) {

            applyValue(false);
        }

        // Every handled action ends the edit, so the tree returns to the renderer after a single
        // change; the dialog then refreshes its buttons.
        stopCellEditing();
        dialog.activateButtons();
    }

    /**
     *  (non-Javadoc)
     *  @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
     */
    public void caretUpdate(CaretEvent event) {
        // Only integer fields register this listener, so it runs on each caret change in those
        // fields.
        dialog.activateButtons();
    }

    /**
     * Writes the field's number into the item through the item's string setter, then refreshes the
     * label from the item's stored value. For integer items, that setter keeps the old value when
     * parsing fails or the number is outside the range. For example, with a range of 0 to 10, a
     * typed 15 leaves the previous value, and the label shows that previous value. The method
     * returns false only when commitChanges is true, the field reports an invalid or out-of-range
     * entry, and the user answers No.
     */
    boolean applyValue(boolean commitChanges) {
        boolean proceed = true;

        if (nodeItem instanceof TSIntegerPreferenceNodeItem) {
            // The cast compiles only because TSIntegerField can be assigned to
            // TSUnsignedIntegerField; getTextAsInteger's result is turned back into a string for
            // the item's parser.
            TSUnsignedIntegerField intField = (TSIntegerField) textField;
            TSIntegerPreferenceNodeItem node = (TSIntegerPreferenceNodeItem) nodeItem;
            node.setValue(intField.getTextAsInteger() + "");

            // validity status 0 is valid, range status 4 is within range
            if (((intField.getValidityStatus() != 0) || 
                    (intField.getRangeStatus() != 4))
                    && commitChanges) {
                proceed = confirmRevert();
            }
            renderer.setText(node.getDisplayName() + 
                    labelsBundle.getString("Colon") + 
                    " " +
                    node.getValue());
        } else if (nodeItem instanceof TSDoublePreferenceNodeItem) {
            // Same steps as the integer branch, using the double field's parsed value and its
            // status codes.
            TSUnsignedDoubleField doubleField = (TSDoubleField) textField;
            TSDoublePreferenceNodeItem node = (TSDoublePreferenceNodeItem) nodeItem;
            node.setValue(doubleField.getTextAsDouble() + "");
            if (((doubleField.getValidityStatus() != 0) || 
                    (doubleField.getRangeStatus() != 4))
                    && commitChanges) {
                proceed = confirmRevert();
            }
            renderer.setText(node.getDisplayName() + 
                    labelsBundle.getString("Colon") + 
                    " " +
                    node.getValue());
        }

        return proceed;
    }

    /**
     * Returns true without asking when no editor panel has been built. Otherwise only an explicit
     * No returns false, so closing the dialog counts as continuing.
     */
    private boolean confirmRevert() {
        boolean proceed = true;

        if (panel != null) {
            int choice = JOptionPane.showConfirmDialog(
                    dialog, 
                    labelsBundle.getStringSafely("There_were_invalid_values_entered._Invalid_values_have_been_reverted_to_the_valid_values.\nContinue?"),
                    "",
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE);

            if (choice == JOptionPane.NO_OPTION) {
                proceed = false;
            }
        }

        return proceed;
    }
}
