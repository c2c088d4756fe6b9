/*
 * Defines compile-time string constants for attribute names and attribute values in the XML
 * format, in blocks grouped by the comments above them; the class has no methods and holds no
 * state. In most value groups the string spells the constant name exactly, such as
 * RESIZABILITY_LOCKED = "RESIZABILITY_LOCKED". UI names, UI element names and action names instead
 * use camelCase strings that differ from the name. Each field is a static final String set from a
 * literal, so javac inlines its value into every class that reads it, and changing a value here
 * means recompiling those classes too.
 */
package com.ralrotro.graphicaldrawing.xml;

/**
 * A collection of attribute names and values used in the XML format.
 */
public class TSEXMLAttributeConstants {


    // Attribute names and values for style sheets.
    // Attribute names and values for bounds.
    public static final String WORLD_OFFSET = "WORLD_OFFSET";
    public static final String DEVICE_OFFSET = "DEVICE_OFFSET";
    public static final String DEVICE_FIT = "DEVICE_FIT";


    // Attribute names and values for resizability.
    public static final String RESIZABILITY_NO_FIT = "RESIZABILITY_NO_FIT";
    /**
     * Seven resizability values, each identical to its constant name; XML names and values are
     * case-sensitive, so "resizability_locked" would not equal RESIZABILITY_LOCKED under
     * String.equals.
     */
    public static final String RESIZABILITY_LOCKED = "RESIZABILITY_LOCKED";
    public static final String RESIZABILITY_TIGHT_WIDTH = "RESIZABILITY_TIGHT_WIDTH";
    public static final String RESIZABILITY_TIGHT_HEIGHT = "RESIZABILITY_TIGHT_HEIGHT";
    public static final String RESIZABILITY_TIGHT_FIT = "RESIZABILITY_TIGHT_FIT";
    public static final String RESIZABILITY_MINIMIZE = "RESIZABILITY_MINIMIZE";
    public static final String RESIZABILITY_PRESERVE_ASPECT = "RESIZABILITY_PRESERVE_ASPECT";


    // Attribute values for specifying the direction (corresponding to the arrowType property)
    // the arrow would point towards.
    public static final String NO_ARROW = "NO_ARROW";
    /**
     * Arrows at both ends have a value of their own, SOURCE_AND_TARGET_ARROW, beside NO_ARROW,
     * SOURCE_ARROW and TARGET_ARROW, so this group has four strings.
     */
    public static final String SOURCE_ARROW = "SOURCE_ARROW";
    public static final String TARGET_ARROW = "TARGET_ARROW";
    public static final String SOURCE_AND_TARGET_ARROW = "SOURCE_AND_TARGET_ARROW";


    // Attribute values for specifying the style of a line (corresponding to the lineStyle property).
    public static final String LINE_STYLE_SOLID = "LINE_STYLE_SOLID";
    public static final String LINE_STYLE_LONG_DASH = "LINE_STYLE_LONG_DASH";
    public static final String LINE_STYLE_SHORT_DASH = "LINE_STYLE_SHORT_DASH";
    public static final String LINE_STYLE_DOT = "LINE_STYLE_DOT";
    public static final String LINE_STYLE_DASH_DOT = "LINE_STYLE_DASH_DOT";
    public static final String LINE_STYLE_DASH_DOT_DOT = "LINE_STYLE_DASH_DOT_DOT";


    // Attribute values for specifying the text justification (corresponding to the textJustification property).
    public static final String JUSTIFICATION_LEFT = "LEFT";
    /**
     * Unlike the groups around it, these values drop the prefix: JUSTIFICATION_CENTER is the bare
     * string "CENTER", not "JUSTIFICATION_CENTER". Horizontal (LEFT, CENTER, RIGHT) and vertical
     * (TOP, MIDDLE, BOTTOM) choices share this one group.
     */
    public static final String JUSTIFICATION_CENTER = "CENTER";
    public static final String JUSTIFICATION_RIGHT = "RIGHT";
    public static final String JUSTIFICATION_TOP = "TOP";
    public static final String JUSTIFICATION_MIDDLE = "MIDDLE";
    public static final String JUSTIFICATION_BOTTOM = "BOTTOM";


    // Attribute values for specifying the positioning (corresponding to the labelPosition property)
    // of a label on a side (for node labels and connector labels).
    public static final String LEFT_SIDE = "LEFT_SIDE";
    /**
     * Side values keep their suffix, so LEFT_SIDE is "LEFT_SIDE" and does not equal
     * JUSTIFICATION_LEFT, which is "LEFT".
     */
    public static final String RIGHT_SIDE = "RIGHT_SIDE";
    public static final String BOTTOM_SIDE = "BOTTOM_SIDE";
    public static final String TOP_SIDE = "TOP_SIDE";


    // Attribute values for the style UI element.
    public static final String BASIC_GRAPH_UI = "basicGraph";

    /**
     * From here on the value is a camelCase string that differs from the constant name, and the
     * value is what goes into the XML: POLYGON_NODE_UI is "shapeNode" and POLYGON_CONNECTOR_UI is
     * "shapeConnector".
     */
    public static final String BASIC_NODE_UI = "basicNode";
    public static final String BASIC_EDGE_UI = "basicEdge";
    public static final String BASIC_LABEL_UI = "basicLabel";
    public static final String BASIC_CONNECTOR_UI = "basicConnector";
    public static final String POLYGON_CONNECTOR_UI = "shapeConnector";
    public static final String POLYGON_NODE_UI = "shapeNode";
    public static final String ROUND_RECTANGLE_NODE_UI = "roundRectangleNode";
    public static final String TEXT_NODE_UI = "textNode";
    public static final String OVAL_NODE_UI = "ovalNode";
    public static final String IMAGE_NODE_UI = "imageNode";
    public static final String EXPANDED_NODE_UI = "expandedNode";
    public static final String SVG_IMAGE_NODE_UI = "svgImageNode";

    /**
     * The combined edge variant has its own value, "curvedDashedEdge", beside "dashedEdge" and
     * "curvedEdge".
     */
    public static final String DASHED_EDGE_UI = "dashedEdge";
    public static final String CURVED_EDGE_UI = "curvedEdge";
    public static final String CURVED_DASHED_EDGE_UI = "curvedDashedEdge";

    /**
     * These four have no public modifier, so they are package-private, and only classes in
     * com.ralrotro.graphicaldrawing.xml can refer to them.
     */
    static final String PICTURE_GRAPH_UI = "pictureGraph";
    static final String PROPERTY_NODE_UI = "propertyNode";
    static final String PROPERTY_EDGE_UI = "propertyEdge";
    static final String PROPERTY_CONNECTOR_UI = "propertyConnector";

    public static final String FLOW_CHART_UI = "flowChartNode";


    // Attribute names for the URI element.
    public static final String URL = "url";


    // Attribute names for the UIClassRegistry element.
    public static final String TYPE = "type";
    /**
     * XML attribute names are case-sensitive, so the capital T in "subType" must be matched
     * exactly, as must the X and Y in the four coordinate names below.
     */
    public static final String SUBTYPE = "subType";
    public static final String SHAPE_TYPE = "shapeType";
    public static final String CONSTANT_X = "constantX";
    public static final String CONSTANT_Y = "constantY";
    public static final String PROPORTIONAL_X = "proportionalX";
    public static final String PROPORTIONAL_Y = "proportionalY";


    // Names of object UI classes, including their composite varieties.
    public static final String COMPOSITE_NODE_UI = "compositeNodeUI";
    /**
     * These composite names keep "UI" inside the value, for example "compositeEdgeUI", whereas
     * BASIC_EDGE_UI holds just "basicEdge".
     */
    public static final String COMPOSITE_EDGE_UI = "compositeEdgeUI";
    public static final String COMPOSITE_LABEL_UI = "compositeLabelUI";
    public static final String COMPOSITE_CONNECTOR_UI = "compositeConnectorUI";
    public static final String COMPOSITE_GRAPH_UI = "compositeGraphUI";
    public static final String COMPOSITE_SHAPE_NODE_UI = "compositeShapeNodeUI";
    public static final String COMPOSITE_SHAPE_CONNECTOR_UI = "compositeShapeConnectorUI";

    // Names of UI element composite classes.
    public static final String BEND_POINTS_UI_ELEMENT = "bendPoints";
    public static final String CLIPPING_UI_ELEMENT = "clipping";
    public static final String CONDITIONAL_UI_ELEMENT = "conditional";
    public static final String CURVED_PATH_UI_ELEMENT = "curvedPath";
    public static final String CURVED_POLYGON_UI_ELEMENT = "curvedPolygon";
    public static final String GRAPPLE_UI_ELEMENT = "grapple";
    public static final String GROUP_UI_ELEMENT = "group";
    /**
     * The string "image" equals TSEXMLTagConstants.IMAGE, so this value alone does not show
     * whether it names a tag or a UI element.
     */
    public static final String IMAGE_UI_ELEMENT = "image";
    public static final String MIDDLE_ANNOTATION_UI_ELEMENT = "middleAnnotation";
    public static final String MIDDLE_ARROW_UI_ELEMENT = "middleArrow";
    public static final String BOUNDS_ANNOTATION_UI_ELEMENT = "boundsAnnotation";
    public static final String NESTING_ANNOTATION_UI_ELEMENT = "nestingAnnotation";
    public static final String NESTING_BORDER_UI_ELEMENT = "nestingBorder";
    public static final String OVAL_UI_ELEMENT = "oval";
    public static final String PIE_UI_ELEMENT = "pie";
    public static final String POLYGON_UI_ELEMENT = "polygon";
    /**
     * The value is "rectangle", although the constant is named RECTANGULAR_UI_ELEMENT.
     */
    public static final String RECTANGULAR_UI_ELEMENT = "rectangle";
    public static final String ROTATION_UI_ELEMENT = "rotation";
    public static final String SHAPE_UI_ELEMENT = "shape";
    public static final String SHAPE_TEXT_UI_ELEMENT = "shapeText";
    public static final String SPLITTER_UI_ELEMENT = "splitter";
    public static final String SOURCE_ANNOTATION_UI_ELEMENT = "sourceAnnotation";
    public static final String SOURCE_ARROW_UI_ELEMENT = "sourceArrow";
    public static final String STRAIGHT_PATH_UI_ELEMENT = "straightPath";
    public static final String SWITCH_UI_ELEMENT = "switch";
    public static final String TARGET_ANNOTATION_UI_ELEMENT = "targetAnnotation";
    public static final String TARGET_ARROW_UI_ELEMENT = "targetArrow";
    public static final String TEXT_UI_ELEMENT = "text";
    public static final String TRANSFORMATION_UI_ELEMENT = "transformation";

    // Names of action UI (event handler) elements.
    public static final String ACTION_UI_ELEMENT = "action";
    /**
     * Each mouse action name is "mouse", then the event, then "Action", for example
     * "mouseDoubleClickedAction"; ACTION_UI_ELEMENT above is the plain "action".
     */
    public static final String MOUSE_CLICKED_ACTION_UI_ELEMENT = "mouseClickedAction";
    public static final String MOUSE_DOUBLE_CLICKED_ACTION_UI_ELEMENT = "mouseDoubleClickedAction";
    public static final String MOUSE_PRESSED_ACTION_UI_ELEMENT = "mousePressedAction";
    public static final String MOUSE_DOUBLE_PRESSED_ACTION_UI_ELEMENT = "mouseDoublePressedAction";
    public static final String MOUSE_RELEASED_ACTION_UI_ELEMENT = "mouseReleasedAction";
    public static final String MOUSE_DRAGGED_ACTION_UI_ELEMENT = "mouseDraggedAction";
    public static final String MOUSE_MOVED_ACTION_UI_ELEMENT = "mouseMovedAction";
    public static final String MOUSE_WHEEL_MOVED_ACTION_UI_ELEMENT = "mouseWheelMovedAction";

    /**
     * Lower-case "none" is a separate string from NO_ARROW, whose value is "NO_ARROW".
     */
    public static final String NONE = "none";


}
