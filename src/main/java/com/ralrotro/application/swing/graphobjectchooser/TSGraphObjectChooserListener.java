package com.ralrotro.application.swing.graphobjectchooser;

import java.util.EventListener;

/**
 * Listens to a graph object chooser: sections collapsed or expanded, items selected or
 * traversed, and its popup or dialog shown or hidden.
 *
 * @see TSGraphObjectChooserEvent
 */
public interface TSGraphObjectChooserListener extends EventListener {

    /**
     * Called for each event of the chooser.
     *
     * @param event the event, whose type tells what happened.
     */
    void graphObjectChooserChanged(TSGraphObjectChooserEvent event);
}
