/*
 * Builds one shared lookup table that turns names found in XML drawing files into either UI
 * classes or small tables of named integer constants. The table is filled once, on the first call
 * to getTable, which creates the instance and then runs registerEntries. Each class is found by
 * its full name through classForName and kept in a static field, so a class named several times is
 * looked up only once and the same Class object is reused. addUIName and addUIElementName accept a
 * class only if it is a subtype of the matching base class; constant tables go straight in through
 * addEntry. A class that cannot be found surfaces as an unchecked NoClassDefFoundError.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.NameValueTable;

/**
 * The table of factory objects to populate during loading from an XML file.
 */
public class TSEEnumerationTable extends TSMappingTable {

    /**
     * Holds the single table. It stays null until the first call to getTable, and it is only read
     * or written inside that synchronized method, so the null check and the creation cannot
     * interleave between threads.
     */
    private static TSEEnumerationTable instance = null;

    /**
     * Gets this singleton.
     *
     * @return	This singleton.
     */
    public static synchronized TSEEnumerationTable getTable() {

        // Other threads calling getTable wait on the class lock until this block, including
        // registerEntries, has finished. So they get back a filled table, never an empty one.
        if (instance == null) {
            instance = new TSEEnumerationTable();
            instance.registerEntries();
        }

        // Every call after the first returns the same object and skips registration.
        return instance;
    }

    /**
     * Ensures that all classes and enumeration values are registered.
     */
    private void registerEntries() {
        // The same call is made with the composite package before the composite UI classes and
        // with the composite.element package before the element classes, so each package is named
        // before its classes are looked up.
        TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.simple.*");
        // Each argument follows one pattern: if the cached static field is still null, resolve the
        // class by name and store it in the field; otherwise reuse the stored value. For example,
        // shapeNodeUIClass is resolved here on its first use and then reused for
        // roundRectangleNode, ovalNode, shapeNode, propertyNode, propertyConnector and
        // flowChartNode.
        addUIName("basicGraph", backgroundGraphUIClass == null ? backgroundGraphUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI") : backgroundGraphUIClass);
        addUIName("basicNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addUIName("basicEdge", polylineEdgeUIClass == null ? polylineEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI") : polylineEdgeUIClass);
        addUIName("basicLabel", textLabelUIClass == null ? textLabelUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI") : textLabelUIClass);
        addUIName("basicConnector", shapeConnectorUIClass == null ? shapeConnectorUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI") : shapeConnectorUIClass);
        // "basicConnector" and "shapeConnector" are two names for the same class. The cached field
        // is already set by the line above, so this second name causes no new lookup.
        addUIName("shapeConnector", shapeConnectorUIClass == null ? shapeConnectorUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI") : shapeConnectorUIClass);
        // roundRectangleNode, ovalNode and shapeNode are all registered to the same shape node UI
        // class. Adding a distinct class for any of these names means changing only its own line.
        addUIName("roundRectangleNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addUIName("textNode", textNodeUIClass == null ? textNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSETextNodeUI") : textNodeUIClass);
        addUIName("ovalNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addUIName("shapeNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addUIName("imageNode", imageNodeUIClass == null ? imageNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI") : imageNodeUIClass);
        addUIName("svgImageNode", svgImageNodeUIClass == null ? svgImageNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSESVGImageNodeUI") : svgImageNodeUIClass);
        addUIName("expandedNode", childGraphUIClass == null ? childGraphUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI") : childGraphUIClass);
        // dashedEdge shares the polyline edge class with basicEdge. In the same way,
        // curvedDashedEdge below shares the curved edge class with curvedEdge.
        addUIName("dashedEdge", polylineEdgeUIClass == null ? polylineEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI") : polylineEdgeUIClass);
        addUIName("curvedEdge", curvedEdgeUIClass == null ? curvedEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI") : curvedEdgeUIClass);
        addUIName("curvedDashedEdge", curvedEdgeUIClass == null ? curvedEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI") : curvedEdgeUIClass);
        TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.composite.*");
        // The composite UI classes follow the same cache-or-resolve pattern, and each has its own
        // cached field because each name maps to a distinct class.
        addUIName("compositeConnectorUI", compositeConnectorUIClass == null ? compositeConnectorUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI") : compositeConnectorUIClass);
        addUIName("compositeEdgeUI", compositeEdgeUIClass == null ? compositeEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI") : compositeEdgeUIClass);
        addUIName("compositeGraphUI", compositeGraphUIClass == null ? compositeGraphUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI") : compositeGraphUIClass);
        addUIName("compositeLabelUI", compositeLabelUIClass == null ? compositeLabelUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI") : compositeLabelUIClass);
        addUIName("compositeNodeUI", compositeNodeUIClass == null ? compositeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI") : compositeNodeUIClass);
        addUIName("compositeShapeConnectorUI", compositeShapeConnectorUIClass == null ? compositeShapeConnectorUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeShapeConnectorUI") : compositeShapeConnectorUIClass);
        addUIName("compositeShapeNodeUI", compositeShapeNodeUIClass == null ? compositeShapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.TSCompositeShapeNodeUI") : compositeShapeNodeUIClass);
        // These five names go through addExtraEntry rather than addUIName, so the TSObjectUI
        // subtype check in this class is not applied to them. They reuse classes that are already
        // cached.
        addExtraEntry("pictureGraph", backgroundGraphUIClass == null ? backgroundGraphUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI") : backgroundGraphUIClass);
        addExtraEntry("propertyNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addExtraEntry("propertyEdge", polylineEdgeUIClass == null ? polylineEdgeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI") : polylineEdgeUIClass);
        addExtraEntry("propertyConnector", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);
        addExtraEntry("flowChartNode", shapeNodeUIClass == null ? shapeNodeUIClass = classForName("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI") : shapeNodeUIClass);

        // Element resizability
        NameValueTable nvt = new NameValueTable();
        // TIGHT_FIT is 3, which is TIGHT_WIDTH 1 plus TIGHT_HEIGHT 2. PRESERVE_ASPECT 4, MINIMIZE
        // 8 and LOCKED 16777216 (2 to the 24th) are distinct powers of two, so no two single flags
        // share a bit, and NO_FIT is 0.
        nvt.put("RESIZABILITY_NO_FIT", 0);
        nvt.put("RESIZABILITY_LOCKED", 16777216);
        nvt.put("RESIZABILITY_TIGHT_WIDTH", 1);
        nvt.put("RESIZABILITY_TIGHT_HEIGHT", 2);
        nvt.put("RESIZABILITY_TIGHT_FIT", 3);
        nvt.put("RESIZABILITY_MINIMIZE", 8);
        nvt.put("RESIZABILITY_PRESERVE_ASPECT", 4);
        // The key names an XML attribute, and its value is the name-to-integer table. So a lookup
        // under "resizability" turns a constant name such as RESIZABILITY_TIGHT_FIT into 3.
        addEntry("resizability", nvt);

        // Image style
        nvt = new NameValueTable();
        // The values are not contiguous: no name in this group maps to 1.
        nvt.put("WORLD_OFFSET", 0);
        nvt.put("DEVICE_OFFSET", 2);
        nvt.put("DEVICE_FIT", 3);
        addEntry("imageStyle", nvt);

        // Arrowing
        nvt = new NameValueTable();
        // SOURCE_AND_TARGET_ARROW is 3, which is SOURCE_ARROW 1 plus TARGET_ARROW 2, so both
        // single-end values are contained in the combined one.
        nvt.put("NO_ARROW", 0);
        nvt.put("SOURCE_ARROW", 1);
        nvt.put("TARGET_ARROW", 2);
        nvt.put("SOURCE_AND_TARGET_ARROW", 3);
        addEntry("arrowType", nvt);

        // Justification
        nvt = new NameValueTable();
        // In this horizontal table LEFT is 2 and RIGHT is 0, the reverse of the vertical table
        // below. CENTER is 1 in both.
        nvt.put("LEFT", 2);
        nvt.put("CENTER", 1);
        nvt.put("RIGHT", 0);
        addEntry("justification", nvt);
        // The same table object is registered under both "justification" and the horizontal
        // justification key. Any later change to it shows up under both names.
        addEntry(TSUIStyleConstants.HORIZONTAL_JUSTIFICATION, nvt);
        // A new table is needed here because the vertical values reuse the names LEFT and RIGHT
        // with different numbers. Putting them into the shared table above would overwrite the
        // horizontal mapping.
        nvt = new NameValueTable();
        // Under the vertical key, "LEFT" yields 0 and "RIGHT" yields 2, while under the horizontal
        // key "LEFT" yields 2 and "RIGHT" yields 0. The integer you get depends on which key the
        // name is looked up under.
        nvt.put("LEFT", 0);
        nvt.put("CENTER", 1);
        nvt.put("RIGHT", 2);
        addEntry(TSUIStyleConstants.VERTICAL_JUSTIFICATION, nvt);

        // Nested border side
        nvt = new NameValueTable();
        // The values do not follow the order of the names: TOP_SIDE is 3 and BOTTOM_SIDE is 2,
        // after LEFT_SIDE 0 and RIGHT_SIDE 1.
        nvt.put("LEFT_SIDE", 0);
        nvt.put("RIGHT_SIDE", 1);
        nvt.put("TOP_SIDE", 3);
        nvt.put("BOTTOM_SIDE", 2);
        addEntry(TSUIStyleConstants.NESTED_BORDER_SIDE, nvt);
        // The fixed element location key shares this same side table, so both attributes accept
        // the same four names with the same values.
        addEntry(TSUIStyleConstants.FIXED_ELEMENT_LOCATION, nvt);

        // Line style
        nvt = new NameValueTable();
        // These are the values for the "style" attribute. The control line style table below has
        // the same names and numbers but is a separate object.
        nvt.put("LINE_STYLE_SOLID", 0);
        nvt.put("LINE_STYLE_LONG_DASH", 1);
        nvt.put("LINE_STYLE_SHORT_DASH", 2);
        nvt.put("LINE_STYLE_DOT", 3);
        nvt.put("LINE_STYLE_DASH_DOT", 4);
        nvt.put("LINE_STYLE_DASH_DOT_DOT", 5);
        addEntry("style", nvt);

        // Control line style
        nvt = new NameValueTable();
        // Because this is a separate table, editing it leaves "style" unchanged, and editing
        // "style" leaves this one unchanged.
        nvt.put("LINE_STYLE_SOLID", 0);
        nvt.put("LINE_STYLE_LONG_DASH", 1);
        nvt.put("LINE_STYLE_SHORT_DASH", 2);
        nvt.put("LINE_STYLE_DOT", 3);
        nvt.put("LINE_STYLE_DASH_DOT", 4);
        nvt.put("LINE_STYLE_DASH_DOT_DOT", 5);
        addEntry("controlLineStyle", nvt);

        // From here on, each class is registered through addUIElementName, so it must be a subtype
        // of TSUIElement to be added.
        TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.composite.element.*");
        // Element names use the same cache-or-resolve pattern as the UI names above, with one
        // cached field per element class.
        addUIElementName("bendPoints", bendPointsUIElementClass == null ? bendPointsUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement") : bendPointsUIElementClass);
        addUIElementName("clipping", clippingUIElementClass == null ? clippingUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSClippingUIElement") : clippingUIElementClass);
        addUIElementName("conditional", conditionalUIElementClass == null ? conditionalUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement") : conditionalUIElementClass);
        addUIElementName("curvedPath", curvedPathUIElementClass == null ? curvedPathUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSCurvedPathUIElement") : curvedPathUIElementClass);
        addUIElementName("curvedPolygon", curvedPolygonUIElementClass == null ? curvedPolygonUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSCurvedPolygonUIElement") : curvedPolygonUIElementClass);
        addUIElementName("grapple", grappleUIElementClass == null ? grappleUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement") : grappleUIElementClass);
        addUIElementName("group", groupUIElementClass == null ? groupUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement") : groupUIElementClass);
        addUIElementName("image", imageUIElementClass == null ? imageUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement") : imageUIElementClass);
        addUIElementName("middleAnnotation", middleAnnotationUIElementClass == null ? middleAnnotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMiddleAnnotationUIElement") : middleAnnotationUIElementClass);
        addUIElementName("middleArrow", middleArrowUIElementClass == null ? middleArrowUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMiddleArrowUIElement") : middleArrowUIElementClass);
        addUIElementName("nestingAnnotation", nestingAnnotationUIElementClass == null ? nestingAnnotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement") : nestingAnnotationUIElementClass);
        addUIElementName("nestingBorder", nestingBorderUIElementClass == null ? nestingBorderUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingBorderUIElement") : nestingBorderUIElementClass);
        addUIElementName("oval", ovalUIElementClass == null ? ovalUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSOvalUIElement") : ovalUIElementClass);
        addUIElementName("pie", pieUIElementClass == null ? pieUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSPieUIElement") : pieUIElementClass);
        addUIElementName("polygon", polygonUIElementClass == null ? polygonUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement") : polygonUIElementClass);
        // The name "rectangle" maps to the rectangular element class and its field
        // rectangularUIElementClass. The XML name and the class name differ here.
        addUIElementName("rectangle", rectangularUIElementClass == null ? rectangularUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement") : rectangularUIElementClass);
        addUIElementName("rotation", rotationUIElementClass == null ? rotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement") : rotationUIElementClass);
        addUIElementName("shape", shapeUIElementClass == null ? shapeUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement") : shapeUIElementClass);
        addUIElementName("shapeText", shapeTextUIElementClass == null ? shapeTextUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeTextUIElement") : shapeTextUIElementClass);
        addUIElementName("splitter", splitterUIElementClass == null ? splitterUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSSplitterUIElement") : splitterUIElementClass);
        addUIElementName("boundsAnnotation", boundsAnnotationUIElementClass == null ? boundsAnnotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsAnnotationUIElement") : boundsAnnotationUIElementClass);
        addUIElementName("sourceAnnotation", sourceAnnotationUIElementClass == null ? sourceAnnotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSSourceAnnotationUIElement") : sourceAnnotationUIElementClass);
        addUIElementName("sourceArrow", sourceArrowUIElementClass == null ? sourceArrowUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSSourceArrowUIElement") : sourceArrowUIElementClass);
        addUIElementName("straightPath", straightPathUIElementClass == null ? straightPathUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement") : straightPathUIElementClass);
        // "switch" is only a string key in the table, so it does not clash with the Java keyword.
        addUIElementName("switch", switchUIElementClass == null ? switchUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSSwitchUIElement") : switchUIElementClass);
        addUIElementName("targetAnnotation", targetAnnotationUIElementClass == null ? targetAnnotationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetAnnotationUIElement") : targetAnnotationUIElementClass);
        addUIElementName("targetArrow", targetArrowUIElementClass == null ? targetArrowUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetArrowUIElement") : targetArrowUIElementClass);
        addUIElementName("text", textUIElementClass == null ? textUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement") : textUIElementClass);
        addUIElementName("transformation", transformationUIElementClass == null ? transformationUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSTransformationUIElement") : transformationUIElementClass);
        // The action entries through mouseWheelMovedAction each map an event-style name to its own
        // element class, and all of them pass the same TSUIElement subtype check.
        addUIElementName("action", actionUIElementClass == null ? actionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement") : actionUIElementClass);
        addUIElementName("mouseClickedAction", mouseClickedActionUIElementClass == null ? mouseClickedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseClickedActionUIElement") : mouseClickedActionUIElementClass);
        addUIElementName("mouseDoubleClickedAction", mouseDoubleClickedActionUIElementClass == null ? mouseDoubleClickedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoubleClickedActionUIElement") : mouseDoubleClickedActionUIElementClass);
        addUIElementName("mousePressedAction", mousePressedActionUIElementClass == null ? mousePressedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMousePressedActionUIElement") : mousePressedActionUIElementClass);
        addUIElementName("mouseDoublePressedAction", mouseDoublePressedActionUIElementClass == null ? mouseDoublePressedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement") : mouseDoublePressedActionUIElementClass);
        addUIElementName("mouseReleasedAction", mouseReleasedActionUIElementClass == null ? mouseReleasedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseReleasedActionUIElement") : mouseReleasedActionUIElementClass);
        addUIElementName("mouseDraggedAction", mouseDraggedActionUIElementClass == null ? mouseDraggedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDraggedActionUIElement") : mouseDraggedActionUIElementClass);
        addUIElementName("mouseMovedAction", mouseMovedActionUIElementClass == null ? mouseMovedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseMovedActionUIElement") : mouseMovedActionUIElementClass);
        addUIElementName("mouseWheelMovedAction", mouseWheelMovedActionUIElementClass == null ? mouseWheelMovedActionUIElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseWheelMovedActionUIElement") : mouseWheelMovedActionUIElementClass);
    }

    /**
     * Adds the specified class to this table, using the specified name.
     * The class must inherit from <code>TSObjectUI</code>.
     *
     * @param name The name associated to the class.
     * @param uiClass The class to register.
     */
    public void addUIName(String name, Class uiClass) {
        // The base class is resolved and cached in objectUIClass on first use. isAssignableFrom is
        // true when uiClass is TSObjectUI itself or a subtype. Any other class is not added and no
        // error is reported, and a null uiClass makes isAssignableFrom throw NullPointerException.
        if ((objectUIClass == null ? objectUIClass = classForName("com.ralrotro.graphicaldrawing.ui.TSObjectUI") : objectUIClass).isAssignableFrom(uiClass)) {
            // Adding a name that is already in the table passes the same name and class to
            // addEntry again, and what happens to the existing entry depends on TSMappingTable.
            addEntry(name, uiClass);
        }
    }

    /**
     * Adds the specified class to this table, using the specified name.
     * The class must inherit from <code>TSUIElement</code>.
     *
     * @param name The name associated to the class.
     * @param elementClass The class to register.
     */
    public void addUIElementName(String name, Class elementClass) {
        // Works like addUIName but checks against TSUIElement, cached in uiElementClass. A class
        // that fails the check is not added and no error is reported, and a null elementClass
        // throws NullPointerException.
        if ((uiElementClass == null ? uiElementClass = classForName("com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement") : uiElementClass).isAssignableFrom(elementClass)) {
            addEntry(name, elementClass);
        }
    }

    /**
     * Returns the class that represents the class with the specified name.
     *
     * @param s the name of the class
     * @return the class that represents the class with the specified name
     */
    static Class classForName(String s) {
        // Class.forName loads and initializes the named class using the caller's class loader.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // The checked ClassNotFoundException is wrapped as the cause of an unchecked
            // NoClassDefFoundError. This lets the long chains of ternaries in registerEntries call
            // classForName without try blocks, and a missing class stops registration by throwing
            // out through getTable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Cached classes, resolved by name on first use.
     */
    static Class backgroundGraphUIClass, shapeNodeUIClass, polylineEdgeUIClass, textLabelUIClass, shapeConnectorUIClass,
            textNodeUIClass, imageNodeUIClass, svgImageNodeUIClass, childGraphUIClass, curvedEdgeUIClass, compositeConnectorUIClass,
            compositeEdgeUIClass, compositeGraphUIClass, compositeLabelUIClass, compositeNodeUIClass, compositeShapeConnectorUIClass,
            compositeShapeNodeUIClass, bendPointsUIElementClass, clippingUIElementClass, conditionalUIElementClass, curvedPathUIElementClass,
            curvedPolygonUIElementClass, grappleUIElementClass, groupUIElementClass, imageUIElementClass, middleAnnotationUIElementClass,
            middleArrowUIElementClass, nestingAnnotationUIElementClass, nestingBorderUIElementClass, ovalUIElementClass,
            pieUIElementClass, polygonUIElementClass, rectangularUIElementClass, rotationUIElementClass, shapeUIElementClass,
            shapeTextUIElementClass, splitterUIElementClass, boundsAnnotationUIElementClass, sourceAnnotationUIElementClass,
            sourceArrowUIElementClass, straightPathUIElementClass, switchUIElementClass, targetAnnotationUIElementClass,
            targetArrowUIElementClass, textUIElementClass, transformationUIElementClass, actionUIElementClass, mouseClickedActionUIElementClass,
            mouseDoubleClickedActionUIElementClass, mousePressedActionUIElementClass, mouseDoublePressedActionUIElementClass,
            mouseReleasedActionUIElementClass, mouseDraggedActionUIElementClass, mouseMovedActionUIElementClass,
            mouseWheelMovedActionUIElementClass, objectUIClass, uiElementClass;

}
