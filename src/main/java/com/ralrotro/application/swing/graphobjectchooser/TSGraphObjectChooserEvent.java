package com.ralrotro.application.swing.graphobjectchooser;

import java.util.EventObject;

/**
 * This event indicates that a certain condition has occurred in a 
 * GraphObjectChooser instance.
 *
 */
public class TSGraphObjectChooserEvent extends EventObject
{
    /**
     * Holds one of the constants below. The constructors taking a type do not check the value.
     */
    private int type;
    private TSGraphObjectChooserItem selectedItem = null;

    /**
     * A section has been collapsed or expanded.
     */
    public static int SECTION_COLLAPSED_OR_EXPANDED = 0;

    /**
     * The selected item has changed.
     */
    public static int ITEM_SELECTED = 1;

    /**
     * The item has been traversed by the user.
     */
    public static int ITEM_TRAVERSED = 2;

    /**
     * The popup has been shown.
     */
    public static int POPUP_SHOWN = 3;

    /**
     * The popup has been hidden.
     */
    public static int POPUP_HIDDEN = 4;

    /**
     * The dialog has been shown.
     */
    public static int DIALOG_SHOWN = 5;

    /**
     * The dialog has been hidden.
     */
    public static int DIALOG_HIDDEN = 6;

    /**
     * Constructs an event of the given type.
     */
    public TSGraphObjectChooserEvent( TSGraphObjectChooserDropDownButton sourceCombo, int newType )
    {
        // EventObject rejects a null source with an IllegalArgumentException.
        super( sourceCombo );

        type = newType;
    }

    /**
     * Constructs an item selection event.
     */
    public TSGraphObjectChooserEvent( Object source, TSGraphObjectChooserItem item )
    {
        super( source );

        // This constructor always gives ITEM_SELECTED. Events built with the first constructor
        // carry a null selected item.
        type = ITEM_SELECTED;
        selectedItem = item;
    }

    /**
     * Constructs an event of the given type about the given item.
     */
    public TSGraphObjectChooserEvent( Object source, TSGraphObjectChooserItem item, int newType )
    {
        super( source );

        type = newType;
        selectedItem = item;
    }

    /**
     * Returns the type of this event.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Returns the selectedItem of this event.
     */
    public TSGraphObjectChooserItem getSelectedItem()
    {
        return selectedItem;
    }
}
