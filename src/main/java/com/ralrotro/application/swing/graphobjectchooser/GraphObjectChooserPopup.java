/*
 * Replaces a combo popup's list with the chooser panel of the drop-down button's manager. show
 * takes the panel into the popup each time it opens, because the panel may have spent time in the
 * manager's floating dialog. setVisible reports every real change between shown and hidden to the
 * manager's listeners.
 */
package com.ralrotro.application.swing.graphobjectchooser;

import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of a {@link TSGraphObjectChooserDropDownButton}: instead of a list it shows the panel
 * of sections of its manager, below the button. It stays closed while the panel floats in its
 * dialog.
 */
public class GraphObjectChooserPopup extends BasicComboPopup {

    /**
     * Creates the popup of the given button.
     */
    public GraphObjectChooserPopup(TSGraphObjectChooserDropDownButton button) {
        super(button);
    }

    /**
     * Returns the button this popup belongs to.
     */
    public TSGraphObjectChooserDropDownButton getDropDownButton() {
        // The comboBox field of the base popup holds the button passed to the constructor, so the
        // cast always holds.
        return (TSGraphObjectChooserDropDownButton) comboBox;
    }

    /**
     * Shows the panel of the button's manager below the button.
     */
    public void show() {
        FloatingGraphObjectChooser manager = getDropDownButton().getManager();
        // With no manager yet, or while the panel floats in its dialog, the popup does not open.
        if (manager == null || manager.isDialogShown()) {
            return;
        }
        // This override replaces the base show, so the will-become-visible event is fired here,
        // before the popup appears.
        comboBox.firePopupMenuWillBecomeVisible();
        // The popup's content is replaced by the panel on every show, which also takes the panel
        // back from a hidden dialog.
        removeAll();
        add(manager.getPanel());
        pack();
        // The popup opens at the button's left edge, just below it.
        show(comboBox, 0, comboBox.getHeight());
    }

    /**
     * Tells the manager's listeners when the popup is shown or hidden.
     */
    public void setVisible(boolean visible) {
        // The earlier state is read first, so a call that does not change visibility sends no
        // event.
        boolean was = isVisible();
        super.setVisible(visible);
        FloatingGraphObjectChooser manager = getDropDownButton().getManager();
        if (manager != null && was != visible) {
            manager.fireEvent(visible ? TSGraphObjectChooserEvent.POPUP_SHOWN
                : TSGraphObjectChooserEvent.POPUP_HIDDEN);
        }
    }
}
