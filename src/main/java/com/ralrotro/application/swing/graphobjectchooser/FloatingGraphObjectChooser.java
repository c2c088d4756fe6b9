/*
 * Manages the panel behind a drop-down button, which shows the panel either in the button's popup
 * or, when floating is allowed, in a non-modal dialog. The Float button calls showDialog, which
 * hides the popup and moves the panel into the dialog. Closing the dialog only hides it and shows
 * the Float button again, and the popup takes the panel back the next time it opens. Selecting an
 * item updates the button and closes the popup, but leaves a floating dialog open.
 */
package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The manager of the panel of a {@link TSGraphObjectChooserDropDownButton}. The panel is shown in
 * the button's popup; when floating is allowed, a button at the top of the panel moves it into a
 * dialog that stays open while items are selected, until the dialog is closed.
 */
public class FloatingGraphObjectChooser extends AbstractGraphObjectChooser {

    /**
     * The drop-down button whose panel this manager holds.
     */
    private TSGraphObjectChooserDropDownButton button;

    /**
     * The dialog the panel floats in; created when the panel first floats.
     */
    private JDialog dialog;

    /**
     * The owner of the dialog when it is next created; null gives a dialog without an owner.
     */
    private Frame ownerFrame;

    /**
     * Kept so that a dialog created later gets the title set before it existed.
     */
    private String dialogTitle;

    /**
     * The button that moves the panel into the dialog; null when floating is not allowed.
     */
    private JButton floatButton;

    /**
     * Creates the manager of the button the given popup belongs to, with a new panel.
     *
     * @param popup the popup of the drop-down button.
     * @param floatable whether the panel may float in a dialog.
     */
    public FloatingGraphObjectChooser(GraphObjectChooserPopup popup, boolean floatable) {
        // The button is reached through its popup, which has to exist before the manager does.
        button = popup.getDropDownButton();
        // The panel is given this manager, so its selections and collapses come back here.
        panel = new TSGraphObjectChooserPanel(this);
        if (floatable) {
            floatButton = new JButton(
                TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Float"));
            // Not focusable, so clicking Float does not move keyboard focus to the button.
            floatButton.setFocusable(false);
            floatButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showDialog();
                }
            });
            // The Float button goes into the panel's top area, so it moves along with the panel
            // between the popup and the dialog.
            panel.getTopPanel().add(floatButton, BorderLayout.CENTER);
        }
    }

    /**
     * Returns the drop-down button, the source of this manager's events.
     */
    protected Object getSource() {
        return button;
    }

    /**
     * Sets the frame that owns the dialog; it applies from the next time the panel floats.
     */
    public void setOwnerFrame(Frame owner) {
        ownerFrame = owner;
        // Only a hidden dialog is disposed, so the next showDialog builds a new one with the new
        // owner; a visible dialog is kept and keeps its old owner.
        if (dialog != null && !dialog.isVisible()) {
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Sets the title of the dialog.
     */
    public void setDialogTitle(String title) {
        dialogTitle = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /**
     * Tells whether the panel floats in its dialog.
     */
    public boolean isDialogShown() {
        return dialog != null && dialog.isVisible();
    }

    /**
     * Moves the panel from the popup into the dialog and shows the dialog.
     */
    public void showDialog() {
        // The popup is hidden first, and adding the panel to the dialog below takes it out of the
        // popup, since an AWT component has only one parent.
        button.hidePopup();
        if (dialog == null) {
            // The dialog is created once and reused; it is non-modal, so the rest of the
            // application stays usable while it is open.
            dialog = new JDialog(ownerFrame, dialogTitle, false);
            // Hiding on close, instead of disposing, keeps the dialog and its panel for the next
            // showDialog.
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // On closing, the Float button becomes visible again so the panel can float
                    // again; the panel stays in the hidden dialog until the popup adds it back.
                    floatButton.setVisible(true);
                    fireEvent(TSGraphObjectChooserEvent.DIALOG_HIDDEN);
                }
            });
        }
        // While the panel floats, its Float button is hidden, since the panel is already in the
        // dialog.
        floatButton.setVisible(false);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // The dialog is packed to the panel's size before being placed next to the button and
        // shown.
        dialog.pack();
        dialog.setLocationRelativeTo(button);
        dialog.setVisible(true);
        fireEvent(TSGraphObjectChooserEvent.DIALOG_SHOWN);
    }

    /**
     * Repacks the dialog or the popup showing the panel, and tells the listeners.
     */
    public void packPopup() {
        // Repacks whichever window shows the panel: the dialog while it is visible, otherwise the
        // popup while it is open; if neither is showing, only the event is sent.
        if (isDialogShown()) {
            dialog.pack();
        } else if (button.getPopup() != null && button.getPopup().isVisible()) {
            button.getPopup().pack();
        }
        fireEvent(TSGraphObjectChooserEvent.SECTION_COLLAPSED_OR_EXPANDED);
    }

    /**
     * Selects the item, shows it in the button and closes the popup; a floating dialog stays
     * open.
     */
    public void selectItem(TSGraphObjectChooserItem item) {
        button.setSelectedItem(item);
        // While the dialog is open the popup is not closed, so the user can go on selecting items
        // in the floating panel.
        if (!isDialogShown()) {
            button.hidePopup();
        }
        // The shared selection runs last, so listeners are notified after the button shows the
        // item.
        super.selectItem(item);
    }
}
