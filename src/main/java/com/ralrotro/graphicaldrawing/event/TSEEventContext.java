package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSSystem;

import java.lang.reflect.Field;

/**
 * TSEEventContext defines some constants used to define the
 * type of user event being relayed by change events.
 * This information can be used when handling events for maintaining
 * state information.
 */
public class TSEEventContext {


    /**
     * There is no context associated with this event.
     */
    public final static int NO_CONTEXT = 0;

    /**
     * The event is the result of creating a new node on the canvas.
     */
    public final static int CREATE_NODE_TOOL = 1;

    /**
     * The event is the result of creating a new edge on the canvas.
     */
    public final static int CREATE_EDGE_TOOL = 2;

    /**
     * The event is the result of editing the text of a node or edge
     * using the canvas.
     */
    public final static int EDIT_TEXT_TOOL = 3;

    /**
     * The event is the result of moving an object around on the canvas.
     */
    public final static int MOVE_SELECTED_TOOL = 4;

    /**
     * The event is the result of resizing objects using the canvas.
     */
    public final static int RESIZE_TOOL = 5;

    /**
     * The event is the result of creating a new point node on the canvas.
     */
    public final static int CREATE_PNODE_TOOL = 6;

    /**
     * The event is the result of reconnect an existing edge to another node
     * or terminal object.
     */
    public final static int RECONNECT_EDGE_TOOL = 7;

    /**
     * The event is the result of a paste command into the canvas.
     */
    public final static int PASTE_TOOL = 8;

    /**
     * The event is the result of making objects the selected set
     * using the canvas.
     */
    public final static int SELECT_TOOL = 9;

    /**
     * The event is the result of making objects the selected set
     * using a region.
     */
    public final static int SELECT_REGION_TOOL = 10;

    /**
     * The event is the result of requesting an interactive zoom.
     */
    public final static int INTERACTIVE_ZOOM_TOOL = 11;

    /**
     * The event is the result of requesting a marquee zoom.
     */
    public final static int MARQUEE_ZOOM_TOOL = 12;

    /**
     * The event is the result of requesting a pan.
     */
    public final static int PAN_TOOL = 13;

    /**
     * The event is the result of browsing the graph via a link.
     */
    public final static int LINK_NAVIGATION_TOOL = 14;

    /**
     * The event is the result of requesting the Object Inspector.
     */
    public final static int OBJECT_INSPECTOR = 15;

    /**
     * The event is the result of requesting the Overview Window.
     */
    public final static int OVERVIEW_WINDOW = 16;

    /**
     * The event is the result of requesting the Layout Properties Dialog.
     */
    public final static int LAYOUT_PROPERTIES_DIALOG = 17;

    /**
     * The event is the result of requesting the Layout Constraints Dialog.
     */
    public final static int LAYOUT_CONSTRAINTS_DIALOG = 18;

    /**
     * The event is the result of requesting the Drawing Preferences Dialog.
     */
    public final static int DRAWING_PREFERENCES_DIALOG = 19;

    /**
     * The event is the result of transfering objects using the canvas.
     */
    public final static int TRANSFER_SELECTED_TOOL = 20;

    /**
     * Converts a <code>TSEEventContext</code> constant to a human-readable form.
     *
     * @param context the context to convert.
     *
     * @return the context in human-readable form.
     */
    public static String getFullContext(int context) {
        // A context that matches no constant yields this empty string.
        String answer = "";
        TSSystem.useReflection("com.ralrotro.graphicaldrawing.event.TSEEventContext");

        try {
            // getFields lists only public fields, and every public field here is one of the int
            // constants. Their values 0 to 20 are distinct, so at most one field matches.
            Field []fields = TSEEventContext.class.getFields();

            for (int index=0; index<fields.length; index++){
                Field field = fields[index];
                // getInt(null) works because the constants are static.
                if (field.getInt(null)==context){
                    // Underscores become spaces, so 4 gives "MOVE SELECTED TOOL" and 0 gives "NO
                    // CONTEXT".
                    return field.getName().replace('_',' ');

                }
            }

        }
        catch (Exception e){   ;    }

        // Also returned if reading the fields throws, since the exception is caught and ignored.
        return answer;
    }
}
