package com.ralrotro.application.swing.graphobjectchooser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JToggleButton;

/**
 * Manages a {@link TSGraphObjectChooserPanel}: the panel passes on collapsed or expanded sections
 * and selected or traversed items, and the manager repacks the window showing the panel, keeps a
 * single item selected and notifies its listeners.
 */
public abstract class AbstractGraphObjectChooser {

    /**
     * The panel managed by this chooser.
     */
    protected TSGraphObjectChooserPanel panel;

    /**
     * The listeners, in the order they were added.
     */
    private List listeners = new ArrayList();

    /**
     * Returns the panel with the sections of items.
     *
     * @return the panel.
     */
    public TSGraphObjectChooserPanel getPanel() {
        return panel;
    }

    /**
     * Returns the source of the events of this chooser: the drop-down button or the menu the
     * panel is shown in.
     */
    protected abstract Object getSource();

    /**
     * Repacks the window showing the panel after a section was collapsed or expanded.
     */
    public abstract void packPopup();

    /**
     * Adds a listener; a null listener is ignored.
     */
    public void addGraphObjectChooserListener(TSGraphObjectChooserListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener.
     */
    public void removeGraphObjectChooserListener(TSGraphObjectChooserListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the event to every listener.
     */
    protected void fireEvent(TSGraphObjectChooserEvent event) {
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            ((TSGraphObjectChooserListener) it.next()).graphObjectChooserChanged(event);
        }
    }

    /**
     * Sends an event of the given type, when the source is a drop-down button: the events that
     * carry only a type name their button.
     */
    protected void fireEvent(int type) {
        if (getSource() instanceof TSGraphObjectChooserDropDownButton) {
            fireEvent(new TSGraphObjectChooserEvent(
                (TSGraphObjectChooserDropDownButton) getSource(), type));
        }
    }

    /**
     * Makes the given item the only selected one and tells the listeners.
     *
     * @param item the selected item.
     */
    public void selectItem(TSGraphObjectChooserItem item) {
        for (Iterator sections = panel.getSections().iterator(); sections.hasNext();) {
            Iterator items = ((TSGraphObjectChooserSection) sections.next()).getItems().iterator();
            while (items.hasNext()) {
                TSGraphObjectChooserItem other = (TSGraphObjectChooserItem) items.next();
                if (other.getComponent() instanceof JToggleButton) {
                    ((JToggleButton) other.getComponent()).setSelected(other == item);
                }
            }
        }
        fireEvent(new TSGraphObjectChooserEvent(getSource(), item));
    }

    /**
     * Tells the listeners that the user moved over an item without selecting it.
     *
     * @param item the traversed item.
     */
    public void traverseItem(TSGraphObjectChooserItem item) {
        fireEvent(new TSGraphObjectChooserEvent(
            getSource(), item, TSGraphObjectChooserEvent.ITEM_TRAVERSED));
    }
}
