/*
 * Declares every licence feature key as a public static final TSFeatureID, built from a string
 * equal to the field's own name. All keys are created together, in declaration order, when the
 * class first initializes, and none is ever replaced. Each field holds its own instance, so no two
 * fields here share an object, even when their names look related.
 */
package com.ralrotro.util;

import com.ralrotro.licensing.TSFeatureID;

/**
 * The licence feature keys of the toolkit, one TSFeatureID per feature. Each key is the one
 * object for its feature, so checks made through any alias of it agree.
 */
public final class ToolFeatureKeys {

    /**
     * Private, so the class serves only to hold the keys.
     */
    private ToolFeatureKeys() {
    }

    /**
     * Each field is built with new when the class initializes. If the TSFeatureID constructor
     * throws, initialization fails, and every later use of this class raises NoClassDefFoundError.
     */
    public static final TSFeatureID BATCH_TRACK = new TSFeatureID("BATCH_TRACK");
    /**
     * Fields are sorted by the code points of their names, upper case before lower case. None
     * depends on another, so the order affects only the order of creation.
     */
    public static final TSFeatureID CIRCULAR_LAYOUT = new TSFeatureID("CIRCULAR_LAYOUT");
    public static final TSFeatureID CONSTRAINED_LAYOUT = new TSFeatureID("CONSTRAINED_LAYOUT");
    /**
     * COPY, CUT, DUPLICATE and PASTE each have an EDIT_ form built from a different string, so
     * each pair is two distinct keys.
     */
    public static final TSFeatureID COPY = new TSFeatureID("COPY");
    public static final TSFeatureID CREATE_EDGE_TOOL = new TSFeatureID("CREATE_EDGE_TOOL");
    /**
     * Tool keys come in several forms, such as PASTE_TOOL and PASTE_TOOL_FEATURE, and every form
     * is its own object with its own string.
     */
    public static final TSFeatureID CREATE_TOOL_FEATURE = new TSFeatureID("CREATE_TOOL_FEATURE");
    public static final TSFeatureID CUT = new TSFeatureID("CUT");
    public static final TSFeatureID DISPLAY_TO_FILE_EXPORT = new TSFeatureID("DISPLAY_TO_FILE_EXPORT");
    public static final TSFeatureID DRILL_DOWN = new TSFeatureID("DRILL_DOWN");
    public static final TSFeatureID DUPLICATE = new TSFeatureID("DUPLICATE");
    public static final TSFeatureID DUPLICATE_COMMAND = new TSFeatureID("DUPLICATE_COMMAND");
    public static final TSFeatureID EDGE_ROUTING_LAYOUT = new TSFeatureID("EDGE_ROUTING_LAYOUT");
    /**
     * EDITING, EDITING_COMMANDS, EDITING_TOOLS and GRAPH_EDITING are separate keys; nothing here
     * nests one within another.
     */
    public static final TSFeatureID EDITING = new TSFeatureID("EDITING");
    public static final TSFeatureID EDITING_COMMANDS = new TSFeatureID("EDITING_COMMANDS");
    public static final TSFeatureID EDITING_TOOLS = new TSFeatureID("EDITING_TOOLS");
    public static final TSFeatureID EDIT_ADD = new TSFeatureID("EDIT_ADD");
    public static final TSFeatureID EDIT_COPY = new TSFeatureID("EDIT_COPY");
    public static final TSFeatureID EDIT_CUT = new TSFeatureID("EDIT_CUT");
    public static final TSFeatureID EDIT_DELETE = new TSFeatureID("EDIT_DELETE");
    public static final TSFeatureID EDIT_DUPLICATE = new TSFeatureID("EDIT_DUPLICATE");
    public static final TSFeatureID EDIT_MOVE = new TSFeatureID("EDIT_MOVE");
    public static final TSFeatureID EDIT_PASTE = new TSFeatureID("EDIT_PASTE");
    public static final TSFeatureID EDIT_RECONNECT = new TSFeatureID("EDIT_RECONNECT");
    public static final TSFeatureID EDIT_RENAME = new TSFeatureID("EDIT_RENAME");
    public static final TSFeatureID EDIT_RESIZE = new TSFeatureID("EDIT_RESIZE");
    public static final TSFeatureID EDIT_TEXT_TOOL = new TSFeatureID("EDIT_TEXT_TOOL");
    public static final TSFeatureID EDIT_TEXT_TOOL_FEATURE = new TSFeatureID("EDIT_TEXT_TOOL_FEATURE");
    public static final TSFeatureID EDIT_TRANSFER = new TSFeatureID("EDIT_TRANSFER");
    /**
     * The three tier keys are independent objects, and this class ranks none above another.
     */
    public static final TSFeatureID FIRST_TIER = new TSFeatureID("FIRST_TIER");
    /**
     * Gerund and _FEATURE forms, such as FOLDING and FOLD_FEATURE or HIDING and HIDE_FEATURE, are
     * distinct keys.
     */
    public static final TSFeatureID FOLDING = new TSFeatureID("FOLDING");
    public static final TSFeatureID FOLD_FEATURE = new TSFeatureID("FOLD_FEATURE");
    public static final TSFeatureID FULL_LAYOUT = new TSFeatureID("FULL_LAYOUT");
    public static final TSFeatureID GLOBAL_LAYOUT = new TSFeatureID("GLOBAL_LAYOUT");
    public static final TSFeatureID GRAPH_EDITING = new TSFeatureID("GRAPH_EDITING");
    public static final TSFeatureID HIDE_FEATURE = new TSFeatureID("HIDE_FEATURE");
    public static final TSFeatureID HIDING = new TSFeatureID("HIDING");
    public static final TSFeatureID HIERARCHICAL_LAYOUT = new TSFeatureID("HIERARCHICAL_LAYOUT");
    /**
     * IMAGE_EXPORT and its _CLIENT and _SERVER forms share a prefix only by name; each is a
     * separate object.
     */
    public static final TSFeatureID IMAGE_EXPORT = new TSFeatureID("IMAGE_EXPORT");
    public static final TSFeatureID IMAGE_EXPORT_CLIENT = new TSFeatureID("IMAGE_EXPORT_CLIENT");
    public static final TSFeatureID IMAGE_EXPORT_SERVER = new TSFeatureID("IMAGE_EXPORT_SERVER");
    public static final TSFeatureID INCREMENTAL_LAYOUT = new TSFeatureID("INCREMENTAL_LAYOUT");
    public static final TSFeatureID INSPECTOR_TABLE = new TSFeatureID("INSPECTOR_TABLE");
    public static final TSFeatureID INTERACTIVE_TRACK = new TSFeatureID("INTERACTIVE_TRACK");
    public static final TSFeatureID INTERACTIVE_ZOOM = new TSFeatureID("INTERACTIVE_ZOOM");
    public static final TSFeatureID INTERACTIVE_ZOOM_TOOL = new TSFeatureID("INTERACTIVE_ZOOM_TOOL");
    public static final TSFeatureID LABEL_LAYOUT = new TSFeatureID("LABEL_LAYOUT");
    public static final TSFeatureID LAYOUT_BASE = new TSFeatureID("LAYOUT_BASE");
    public static final TSFeatureID LAYOUT_CONSTRAINTS = new TSFeatureID("LAYOUT_CONSTRAINTS");
    /**
     * The four numbered style keys differ only in the final digit of their strings.
     */
    public static final TSFeatureID LAYOUT_STYLE_1 = new TSFeatureID("LAYOUT_STYLE_1");
    public static final TSFeatureID LAYOUT_STYLE_2 = new TSFeatureID("LAYOUT_STYLE_2");
    public static final TSFeatureID LAYOUT_STYLE_3 = new TSFeatureID("LAYOUT_STYLE_3");
    public static final TSFeatureID LAYOUT_STYLE_4 = new TSFeatureID("LAYOUT_STYLE_4");
    public static final TSFeatureID LINK_NAVIGATION = new TSFeatureID("LINK_NAVIGATION");
    public static final TSFeatureID LINK_NAVIGATOR_TOOL = new TSFeatureID("LINK_NAVIGATOR_TOOL");
    public static final TSFeatureID MARQUEE_ZOOM_TOOL = new TSFeatureID("MARQUEE_ZOOM_TOOL");
    public static final TSFeatureID MOVE_GROUP = new TSFeatureID("MOVE_GROUP");
    public static final TSFeatureID MOVE_SELECTED_TOOL = new TSFeatureID("MOVE_SELECTED_TOOL");
    public static final TSFeatureID MOVE_SELECTED_TOOL_FEATURE = new TSFeatureID("MOVE_SELECTED_TOOL_FEATURE");
    /**
     * MULTIPAGE_EXPORT and MULTI_PAGE_PRINT differ in the underscore; each string is kept exactly
     * as written.
     */
    public static final TSFeatureID MULTIPAGE_EXPORT = new TSFeatureID("MULTIPAGE_EXPORT");
    public static final TSFeatureID MULTI_PAGE_PRINT = new TSFeatureID("MULTI_PAGE_PRINT");
    public static final TSFeatureID NESTING = new TSFeatureID("NESTING");
    public static final TSFeatureID NESTING_FEATURE = new TSFeatureID("NESTING_FEATURE");
    public static final TSFeatureID OFFSCREEN_DRAWING = new TSFeatureID("OFFSCREEN_DRAWING");
    public static final TSFeatureID OPERATION_1001 = new TSFeatureID("OPERATION_1001");
    public static final TSFeatureID OPERATION_1002 = new TSFeatureID("OPERATION_1002");
    public static final TSFeatureID ORTHOGONAL_LAYOUT = new TSFeatureID("ORTHOGONAL_LAYOUT");
    public static final TSFeatureID OVERVIEW = new TSFeatureID("OVERVIEW");
    public static final TSFeatureID OVERVIEW_WINDOW = new TSFeatureID("OVERVIEW_WINDOW");
    /**
     * PAN and PAN_TOOL, like ZOOM, INTERACTIVE_ZOOM and INTERACTIVE_ZOOM_TOOL, are separate keys.
     */
    public static final TSFeatureID PAN = new TSFeatureID("PAN");
    public static final TSFeatureID PAN_TOOL = new TSFeatureID("PAN_TOOL");
    public static final TSFeatureID PASTE = new TSFeatureID("PASTE");
    public static final TSFeatureID PASTE_TOOL = new TSFeatureID("PASTE_TOOL");
    public static final TSFeatureID PASTE_TOOL_FEATURE = new TSFeatureID("PASTE_TOOL_FEATURE");
    public static final TSFeatureID PRINTER_CANVAS = new TSFeatureID("PRINTER_CANVAS");
    public static final TSFeatureID PRINT_PREVIEW = new TSFeatureID("PRINT_PREVIEW");
    public static final TSFeatureID PROPERTY_INSPECTOR = new TSFeatureID("PROPERTY_INSPECTOR");
    public static final TSFeatureID RECONNECT_EDGE = new TSFeatureID("RECONNECT_EDGE");
    public static final TSFeatureID RECONNECT_EDGE_TOOL = new TSFeatureID("RECONNECT_EDGE_TOOL");
    public static final TSFeatureID RECONNECT_EDGE_TOOL_FEATURE = new TSFeatureID("RECONNECT_EDGE_TOOL_FEATURE");
    public static final TSFeatureID RESIZE_GRAPH_OBJECT = new TSFeatureID("RESIZE_GRAPH_OBJECT");
    public static final TSFeatureID RESIZE_GRAPH_OBJECT_TOOL = new TSFeatureID("RESIZE_GRAPH_OBJECT_TOOL");
    public static final TSFeatureID RESIZE_GRAPH_OBJECT_TOOL_FEATURE = new TSFeatureID("RESIZE_GRAPH_OBJECT_TOOL_FEATURE");
    public static final TSFeatureID SECOND_TIER = new TSFeatureID("SECOND_TIER");
    /**
     * SELECT, SELECTION, SELECT_REGION and SELECT_TOOL are four distinct keys.
     */
    public static final TSFeatureID SELECT = new TSFeatureID("SELECT");
    public static final TSFeatureID SELECTION = new TSFeatureID("SELECTION");
    public static final TSFeatureID SELECT_REGION = new TSFeatureID("SELECT_REGION");
    public static final TSFeatureID SELECT_TOOL = new TSFeatureID("SELECT_TOOL");
    public static final TSFeatureID SET_TAG_COMMAND = new TSFeatureID("SET_TAG_COMMAND");
    public static final TSFeatureID SINGLE_PAGE_PRINT = new TSFeatureID("SINGLE_PAGE_PRINT");
    public static final TSFeatureID SWING_CANVAS = new TSFeatureID("SWING_CANVAS");
    public static final TSFeatureID SYMMETRIC_LAYOUT = new TSFeatureID("SYMMETRIC_LAYOUT");
    public static final TSFeatureID THIRD_TIER = new TSFeatureID("THIRD_TIER");
    public static final TSFeatureID TRANSFER_GROUP_COMMAND = new TSFeatureID("TRANSFER_GROUP_COMMAND");
    public static final TSFeatureID TRANSFER_SELECTED_TOOL = new TSFeatureID("TRANSFER_SELECTED_TOOL");
    public static final TSFeatureID TRANSFER_SELECTED_TOOL_FEATURE = new TSFeatureID("TRANSFER_SELECTED_TOOL_FEATURE");
    public static final TSFeatureID UNFOLD = new TSFeatureID("UNFOLD");
    public static final TSFeatureID UNHIDE = new TSFeatureID("UNHIDE");
    public static final TSFeatureID VISUALIZATION_BASE = new TSFeatureID("VISUALIZATION_BASE");
    public static final TSFeatureID ZOOM = new TSFeatureID("ZOOM");
    /**
     * The last three strings are in lower camel case, each matching its field name exactly, case
     * included.
     */
    public static final TSFeatureID commandFeature = new TSFeatureID("commandFeature");
    /**
     * imageExport and IMAGE_EXPORT are different strings and different objects.
     */
    public static final TSFeatureID imageExport = new TSFeatureID("imageExport");
    public static final TSFeatureID swingExport = new TSFeatureID("swingExport");
}
