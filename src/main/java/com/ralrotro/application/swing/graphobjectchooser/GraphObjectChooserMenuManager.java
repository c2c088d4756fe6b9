/*
 * Connects a chooser panel that sits in a JMenu's popup to the shared chooser logic. The
 * constructor registers this manager with the panel, section changes repack the menu's popup, and
 * selecting an item runs the shared selection and then closes every open menu.
 */
package com.ralrotro.application.swing.graphobjectchooser;

import javax.swing.JMenu;
import javax.swing.MenuSelectionManager;

/**
 * Manages a {@link TSGraphObjectChooserPanel} shown in the popup of a menu, so that the panel
 * behaves as a menu: selecting an item closes the menu.
 */
public class GraphObjectChooserMenuManager extends AbstractGraphObjectChooser {

    private JMenu menu;

    /**
     * Makes this manager the one of the given panel, shown in the given menu.
     *
     * @param menu the menu whose popup shows the panel.
     * @param panel the panel.
     */
    public GraphObjectChooserMenuManager(JMenu menu, TSGraphObjectChooserPanel panel) {
        this.menu = menu;
        this.panel = panel;
        // After this call, the panel sends its selections and section changes to this manager.
        panel.setComponentMenuManager(this);
    }

    /**
     * Returns the menu, the source of this manager's events.
     */
    protected Object getSource() {
        return menu;
    }

    /**
     * Repacks the menu's popup after a section of the panel was collapsed or expanded.
     */
    public void packPopup() {
        // Repacking lets the menu's popup grow or shrink with the sections.
        menu.getPopupMenu().pack();
    }

    /**
     * Selects the item and closes the menu.
     */
    public void selectItem(TSGraphObjectChooserItem item) {
        super.selectItem(item);
        // Clearing the default manager's selected path closes the whole open menu hierarchy, after
        // the listeners have been told of the selection.
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }
}
