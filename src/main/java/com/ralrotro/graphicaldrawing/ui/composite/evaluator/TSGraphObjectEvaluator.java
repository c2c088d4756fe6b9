package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.evaluator.EvaluationException;
import com.ralrotro.util.evaluator.FunctionEvaluator;
import com.ralrotro.util.evaluator.FunctionExpression;
import com.ralrotro.util.evaluator.ValueConverter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Evaluator for TSGraphObject functions.
 */
public class TSGraphObjectEvaluator implements FunctionEvaluator {

    /**
     * A constant meant to be used in place the name of the {@link TSEObject#isSelected()} function during the evaluation of a style condition.
     */
    public static final int isSelectedValue = 0;

    /**
     * A constant meant to be used in place the name of the {@link TSEObject#isHighlighted()} function during the evaluation of a style condition.
     */
    public static final int isHighlightedValue = 1;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#isExpanded()} function during the evaluation of a style condition.
     */
    public static final int isExpandedValue = 2;

    /**
     * A constant meant to be used in place the name of the {@link TSGraphMember#hasChildGraph()} function during the evaluation of a style condition.
     */
    public static final int hasChildGraphValue = 3;

    /**
     * A constant meant to be used in place the name of the {@link TSGeometricObject#getWidth()} function during the evaluation of a style condition.
     */
    public static final int widthValue = 4;

    /**
     * A constant meant to be used in place the name of the {@link TSGeometricObject#getHeight()} function during the evaluation of a style condition.
     */
    public static final int heightValue = 5;

    /**
     * A constant meant to be used in place the name of the {@link TSSolidGeometricObject#getCenterX()} function during the evaluation of a style condition.
     */
    public static final int xValue = 6;

    /**
     * A constant meant to be used in place the name of the {@link TSSolidGeometricObject#getCenterY()} function during the evaluation of a style condition.
     */
    public static final int yValue = 7;

    /**
     * A constant meant to be used in place the name of the {@link TSGraphObject#getTag()} function during the evaluation of a style condition.
     */
    public static final int tagValue = 8;

    /**
     * A constant meant to be used in place the name of the {@link TSEObject#getURL()} function during the evaluation of a style condition.
     */
    public static final int urlValue = 9;

    /**
     * A constant meant to be used in place the name of the {@link TSEObject#getTooltipText()} function during the evaluation of a style condition.
     */
    public static final int tooltipTextValue = 10;

    /**
     * A constant meant to be used in place the name of the isGrappleEnabled(String) function during the evaluation of a style condition.
     */
    public static final int isGrappleEnabledValue = 11;

    /**
     * A constant meant to be used in place the name of the {@link TSESolidObject#getResizability()} function during the evaluation of a style condition.
     */
    public static final int resizabilityValue = 12;

    /**
     * A constant meant to be used in place the name of the {@link TSAttributedObject#getAttributeValue(String)} function during the evaluation of a style condition.
     */
    public static final int valueOfValue = 13;

    /**
     * A constant meant to be used in place the name of the hasHiddenNeighbors() function during the evaluation of a style condition.
     */
    public static final int hasHiddenNeighborsValue = 14;

    /**
     * A constant meant to be used in place the name of the {@link TSEObject#isDragged()} function during the evaluation of a style condition.
     */
    public static final int isDraggedValue = 15;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraph#numberOfEdges()} function during the evaluation of a style condition.
     */
    public static final int numberOfEdgesValue = 16;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraph#numberOfLabels()}, {@link TSENode#numberOfLabels()}, {@link TSEConnector#numberOfLabels()} and
     * {@link TSEEdge#numberOfLabels()} function during the evaluation of a style condition.
     */
    public static final int numberOfLabelsValue = 17;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraph#numberOfNodes()} function during the evaluation of a style condition.
     */
    public static final int numberOfNodesValue = 18;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#numberOfConnectors()} function during the evaluation of a style condition.
     */
    public static final int numberOfConnectorsValue = 19;

    /**
     * A constant meant to be used in place the name of the {@link TSEEdge#numberOfPathNodes()} function during the evaluation of a style condition.
     */
    public static final int numberOfPathNodesValue = 20;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#getChildGraph()} and {@link TSEGraph#numberOfNodes()} functions during the evaluation of a style condition.
     */
    public static final int numberOfChildNodesValue = 21;

    /**
     * A constant meant to be used in place the name of the {@link TSEEdge#getSourceConnector()} function during the evaluation of a style condition.
     */
    public static final int hasSourceConnectorValue = 22;

    /**
     * A constant meant to be used in place the name of the {@link TSEEdge#getTargetConnector()} function during the evaluation of a style condition.
     */
    public static final int hasTargetConnectorValue = 23;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#degree()} function during the evaluation of a style condition.
     */
    public static final int degreeValue = 24;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#inDegree()} function during the evaluation of a style condition.
     */
    public static final int inDegreeValue = 25;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#outDegree()} function during the evaluation of a style condition.
     */
    public static final int outDegreeValue = 26;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#isFolderNode()} function during the evaluation of a style condition.
     */
    public static final int isFolderNodeValue = 27;

    /**
     * A constant meant to be used in place the name of the {@link TSEEdge#isMetaEdge()} function during the evaluation of a style condition.
     */
    public static final int isMetaEdgeValue = 28;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraph#isMainDisplayGraph()} function during the evaluation of a style condition.
     */
    public static final int isMainDisplayGraphValue = 29;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraph#isChildGraph()} function during the evaluation of a style condition.
     */
    public static final int isChildGraphValue = 30;

    /**
     * A constant meant to be used in place the name of the {@link TSRenderingPreferenceTailor#isDrawSelectionState()} function during the evaluation of a style condition.
     */
    public static final int isDrawingSelectionStateValue = 31;

    /**
     * A constant meant to be used in place the name of the zoomLevel() function during the evaluation of a style condition.
     */
    public static final int zoomLevelValue = 32;

    /**
     * A constant meant to be used in place the name of the zoomLevelGreaterThan(String) function during the evaluation of a style condition.
     */
    public static final int zoomLevelGreaterThanValue = 33;

    /**
     * A constant meant to be used in place the name of the zoomLevelLessThan(String) function during the evaluation of a style condition.
     */
    public static final int zoomLevelLessThanValue = 34;

    /**
     * A constant meant to be used in place the name of the drawSelected() function during the evaluation of a style condition.
     */
    public static final int drawSelectedValue = 35;

    /**
     * A constant meant to be used in place the name of the globalValueOf(String) function during the evaluation of a style condition.
     */
    public static final int globalValueOfValue = 36;

    /**
     * A constant meant to be used in place the name of the shapeName() function during the evaluation of a style condition.
     */
    public static final int shapeNameValue = 37;

    /**
     * A constant meant to be used in place the name of the shapeNameEquals(String) function during the evaluation of a style condition.
     */
    public static final int shapeNameEqualsValue = 38;

    /**
     * A constant meant to be used in place the name of the isDrawingInOverview() function during the evaluation of a style condition.
     */
    public static final int isDrawingInOverview = 39;

    /**
     * A constant meant to be used in place the name of the isResized() function during the evaluation of a style condition.
     */
    public static final int isResizedValue = 40;

    /**
     * A constant meant to be used in place the name of the drawSingleSelected() function during the evaluation of a style condition.
     */
    public static final int drawSingleSelectedValue = 41;

    /**
     * A constant meant to be used in place the name of the {@link TSEGraphManager#hasSelected(boolean)} function during the evaluation of a style condition.
     */
    public static final int hasSelectedValue = 42;

    /**
     * A constant meant to be used in place the name of the {@link TSENode#isCollapsed()} function during the evaluation of a style condition.
     */
    public static final int isCollapsedValue = 43;

    /**
     * Maps each style-condition function name to one of the constants above. The constructor
     * registers 44 names, which fits the initial capacity of 45.
     */
    private HashMap functionIds = new HashMap(45);


    /**
     * Constructs a new instance of this class.
     */
    public TSGraphObjectEvaluator() {
        // Names are case-sensitive and must match the text used in style conditions. Each Integer
        // must have a case in evaluate(int, ...), or the call yields null. Adding a function needs
        // a constant, an entry here and a case.
        functionIds.put("isSelected", new Integer(isSelectedValue));

        functionIds.put("hasSelected", new Integer(hasSelectedValue));
        functionIds.put("drawSingleSelected", new Integer(drawSingleSelectedValue));

        functionIds.put("isHighlighted", new Integer(isHighlightedValue));
        functionIds.put("isExpanded", new Integer(isExpandedValue));
        functionIds.put("isCollapsed", new Integer(isCollapsedValue));

        functionIds.put("hasChildGraph", new Integer(hasChildGraphValue));
        functionIds.put("hasHiddenNeighbors", new Integer(hasHiddenNeighborsValue));
        functionIds.put("width", new Integer(widthValue));
        functionIds.put("height", new Integer(heightValue));
        functionIds.put("x", new Integer(xValue));
        functionIds.put("y", new Integer(yValue));
        functionIds.put("tag", new Integer(tagValue));
        functionIds.put("url", new Integer(urlValue));
        functionIds.put("tooltipText", new Integer(tooltipTextValue));
        functionIds.put("isGrappleEnabled", new Integer(isGrappleEnabledValue));

        functionIds.put("resizability", new Integer(resizabilityValue));
        functionIds.put("valueOf", new Integer(valueOfValue));
        functionIds.put("globalValueOf", new Integer(globalValueOfValue));
        functionIds.put("isDragged", new Integer(isDraggedValue));
        functionIds.put("numberOfEdges", new Integer(numberOfEdgesValue));
        functionIds.put("numberOfLabels", new Integer(numberOfLabelsValue));
        functionIds.put("numberOfNodes", new Integer(numberOfNodesValue));
        functionIds.put("numberOfConnectors", new Integer(numberOfConnectorsValue));
        functionIds.put("numberOfPathNodes", new Integer(numberOfPathNodesValue));
        functionIds.put("numberOfChildNodes", new Integer(numberOfChildNodesValue));
        functionIds.put("hasSourceConnector", new Integer(hasSourceConnectorValue));
        functionIds.put("hasTargetConnector", new Integer(hasTargetConnectorValue));
        functionIds.put("degree", new Integer(degreeValue));
        functionIds.put("inDegree", new Integer(inDegreeValue));
        functionIds.put("outDegree", new Integer(outDegreeValue));
        functionIds.put("isFolderNode", new Integer(isFolderNodeValue));
        functionIds.put("isMetaEdge", new Integer(isMetaEdgeValue));
        functionIds.put("isMainDisplayGraph", new Integer(isMainDisplayGraphValue));
        functionIds.put("isChildGraph", new Integer(isChildGraphValue));
        functionIds.put("isDrawingSelectionState", new Integer(isDrawingSelectionStateValue));
        functionIds.put("zoomLevel", new Integer(zoomLevelValue));
        functionIds.put("zoomLevelGreaterThan", new Integer(zoomLevelGreaterThanValue));
        functionIds.put("zoomLevelLessThan", new Integer(zoomLevelLessThanValue));
        functionIds.put("drawSelected", new Integer(drawSelectedValue));
        functionIds.put("shapeName", new Integer(shapeNameValue));
        functionIds.put("shapeNameEquals", new Integer(shapeNameEqualsValue));
        functionIds.put("isDrawingInOverview", new Integer(isDrawingInOverview));
        functionIds.put("isResized", new Integer(isResizedValue));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.evaluator.FunctionEvaluator#evaluate(com.ralrotro.util.evaluator.FunctionExpression)
     */
    public Object evaluate(FunctionExpression expression) throws EvaluationException {
        Object returnValue = null;
        String functionName = expression.getFunctionName();

        // A null object or function name returns null before any lookup. An unknown name, or a map
        // value that is not an Integer, also returns null, so an unrecognised function is not an
        // error.
        TSAttributedObject object = expression.getObject();
        if (object == null || functionName == null) {
            return returnValue;
        }
        Object functionIdObject = functionIds.get(functionName);
        if (functionIdObject instanceof Integer) {
            returnValue = evaluate(((Integer) functionIdObject).intValue(), object, expression.getArguments());
        }
        return returnValue;
    }

    /**
     * Dispatches on a constant from functionIds. Type-specific functions return null when the
     * object is of another type or the argument count is not one. The exceptions are the boolean
     * functions written as instanceof checks, which return false instead. Geometry and zoom come
     * back as Double, counts and resizability as Integer.
     */
    public Object evaluate(int functionId, TSAttributedObject object, Object[] args) throws EvaluationException {
        Object returnValue = null;
        switch (functionId) {
            case isSelectedValue:
                returnValue = object instanceof TSEObject && ((TSEObject) object).isSelected();
                break;
            case isHighlightedValue:
                returnValue = object instanceof TSEObject && ((TSEObject) object).isHighlighted();
                break;
            case isExpandedValue:
                returnValue = object instanceof TSENode && ((TSENode) object).isExpanded();
                break;
            case hasChildGraphValue:
                returnValue = object instanceof TSGraphMember && ((TSGraphMember) object).hasChildGraph();
                break;
            case hasHiddenNeighborsValue:
                // Only nodes are checked; any other object yields null rather than false. A node
                // with no graph manager yields false.
                if (object instanceof TSENode) {
                    TSENode node = (TSENode) object;
                    TSEGraphManager ownerGraphManager = (TSEGraphManager) node.getOwnerGraphManager();
                    if (ownerGraphManager == null) {
                        returnValue = Boolean.FALSE;
                        break;
                    }
                    TSEHidingManager hidingManager = (TSEHidingManager) TSHidingManager.getManager(ownerGraphManager);
                    // Returns true only when the manager hides something, the node itself is
                    // visible, and either a neighbour or an incident edge is hidden. A hidden node
                    // therefore reports false even if its neighbours are hidden too.
                    returnValue = Boolean.valueOf(hidingManager.hasHiddenObjects() &&
                            !TSHidingManager.isHidden(node) &&
                            (hidingManager.hasHiddenNeighbors(node, 1L) ||
                                    hidingManager.hasHiddenIncidentEdges(node)));
                }
                break;
            case widthValue:
                if (object instanceof TSGeometricObject) {
                    returnValue = new Double(((TSGeometricObject) object).getWidth());
                }
                break;
            case heightValue:
                if (object instanceof TSGeometricObject) {
                    returnValue = new Double(((TSGeometricObject) object).getHeight());
                }
                break;
            case xValue:
                // Edges and other non-solid objects give null. The values are centre coordinates,
                // not corner ones.
                if (object instanceof TSSolidGeometricObject) {
                    returnValue = new Double(((TSSolidGeometricObject) object).getCenterX());
                }
                break;
            case yValue:
                if (object instanceof TSSolidGeometricObject) {
                    returnValue = new Double(((TSSolidGeometricObject) object).getCenterY());
                }
                break;
            case tagValue:
                if (object instanceof TSGraphObject) {
                    returnValue = ((TSGraphObject) object).getTag();
                }
                break;
            case urlValue:
                if (object instanceof TSEObject) {
                    returnValue = ((TSEObject) object).getURL();
                }
                break;
            case tooltipTextValue:
                if (object instanceof TSEObject) {
                    returnValue = ((TSEObject) object).getTooltipText();
                }
                break;
            case isGrappleEnabledValue:
                if (args.length == 1) {
                    if (object instanceof TSENode || object instanceof TSLabel) {
                        // The argument must be a String holding a decimal int. Any other text
                        // makes Integer.parseInt throw NumberFormatException.
                        int direction = Integer.parseInt((String) args[0]);
                        returnValue = isResizableInDirection(object, direction);
                    }
                }
                break;
            case resizabilityValue:
                if (object instanceof TSESolidObject) {
                    returnValue = new Integer(((TSESolidObject) object).getResizability());
                }
                break;
            case valueOfValue:
                if (args.length == 1) {
                    // Works for any attributed object. ValueConverter.asString turns the single
                    // argument into the attribute name.
                    returnValue = object.getAttributeValue(ValueConverter.asString(args[0]));
                }
                break;
            case globalValueOfValue:
                if (args.length == 1) {
                    if (object instanceof TSGraphObject) {
                        String attribute = ValueConverter.asString(args[0]);
                        // The attribute is read from the owning graph manager, so every object in
                        // the same manager sees the same value. An object outside any manager
                        // yields null.
                        TSConcreteAttributedObject ownerGraphManager = (TSEGraphManager) ((TSGraphObject) object).getOwnerGraphManager();
                        if (ownerGraphManager != null) {
                            returnValue = ownerGraphManager.getAttributeValue(attribute);
                        }
                    }
                }
                break;
            case isDraggedValue:
                returnValue = object instanceof TSEObject && ((TSEObject) object).isDragged();
                break;
            case numberOfEdgesValue:
                if (object instanceof TSEGraph) {
                    returnValue = new Integer(((TSEGraph) object).numberOfEdges());
                }
                break;
            case numberOfLabelsValue:
                if (object instanceof TSENode) {
                    returnValue = new Integer(((TSENode) object).numberOfLabels());
                } else if (object instanceof TSEEdge) {
                    returnValue = new Integer(((TSEEdge) object).numberOfLabels());
                } else if (object instanceof TSEConnector) {
                    returnValue = new Integer(((TSEConnector) object).numberOfLabels());
                } else if (object instanceof TSEGraph) {
                    returnValue = new Integer(((TSEGraph) object).numberOfLabels());
                }
                break;
            case numberOfNodesValue:
                if (object instanceof TSEGraph) {
                    returnValue = new Integer(((TSEGraph) object).numberOfNodes());
                }
                break;
            case numberOfConnectorsValue:
                if (object instanceof TSENode) {
                    returnValue = new Integer(((TSENode) object).numberOfConnectors());
                }
                break;
            case numberOfPathNodesValue:
                if (object instanceof TSEEdge) {
                    returnValue = new Integer(((TSEEdge) object).numberOfPathNodes());
                }
                break;
            case numberOfChildNodesValue:
                // A node without a child graph gives 0, and a non-node gives null. The count is
                // numberOfNodes() of the child graph.
                if (object instanceof TSENode && ((TSGraphMember) object).hasChildGraph()) {
                    
                    returnValue = new Integer(((TSENode) object).getChildGraph().numberOfNodes());
                    
                } else if (object instanceof TSENode && !((TSGraphMember) object).hasChildGraph()) {
                    returnValue = new Integer(0);
                }
                break;
            case hasSourceConnectorValue:
                if (object instanceof TSEEdge) {
                    returnValue = ((TSEEdge) object).getSourceConnector() != null;
                }
                break;
            case hasTargetConnectorValue:
                if (object instanceof TSEEdge) {
                    returnValue = ((TSEEdge) object).getTargetConnector() != null;
                }
                break;
            case degreeValue:
                if (object instanceof TSENode) {
                    returnValue = new Integer(((TSENode) object).degree());
                } else if (object instanceof TSEConnector) {
                    returnValue = new Integer(((TSEConnector) object).buildIncidentEdges(0).size());
                }
                break;
            case inDegreeValue:
                if (object instanceof TSENode) {
                    returnValue = new Integer(((TSENode) object).inDegree());
                }
                break;
            case outDegreeValue:
                if (object instanceof TSENode) {
                    returnValue = new Integer(((TSENode) object).outDegree());
                }
                break;
            case isFolderNodeValue:
                // Non-nodes give false rather than null.
                returnValue = object instanceof TSENode ? ((TSENode) object).isFolderNode() : false;
                break;
            case isMetaEdgeValue:
                returnValue = object instanceof TSEEdge && ((TSEEdge) object).isMetaEdge();
                break;
            case isMainDisplayGraphValue:
                returnValue = object instanceof TSEGraph && ((TSEGraph) object).isMainDisplayGraph();
                break;
            case isChildGraphValue:
                returnValue = object instanceof TSEGraph && ((TSEGraph) object).isChildGraph();
                break;
            case isDrawingSelectionStateValue:
                returnValue = isDrawSelectionState(object);
                break;
            case zoomLevelValue:
                // Always yields a Double, defaulting to 1.0 when no zoom can be found.
                returnValue = new Double(getZoomLevel(object));
                break;
            case zoomLevelGreaterThanValue:
                if (args.length == 1) {
                    // The argument is parsed with Double.parseDouble, so text that is not a number
                    // throws NumberFormatException. The comparison is strict: at zoom 1.0 with
                    // "1.0", both zoomLevelGreaterThan and zoomLevelLessThan yield false.
                    returnValue = getZoomLevel(object) > Double.parseDouble((String) args[0]);
                }
                break;
            case zoomLevelLessThanValue:
                if (args.length == 1) {
                    returnValue = getZoomLevel(object) < Double.parseDouble((String) args[0]);
                }
                break;
            case drawSelectedValue:
                // True only when the object is selected and the current canvas draws selection
                // state. A selected object on a canvas that does not draw selection yields false.
                returnValue = object instanceof TSEObject && ((TSEObject) object).isSelected() && isDrawSelectionState(object);
                break;
            case shapeNameValue:
                // Always a String, never null; see getShapeName.
                returnValue = getShapeName(object);
                break;
            case shapeNameEqualsValue:
                if (args.length == 1) {
                    returnValue = isShapeNamed(object, ValueConverter.asString(args[0]));
                }
                break;
            case isDrawingInOverview:
                returnValue = isInOverview(object);
                break;
            case isResizedValue:
                // Non-TSEObjects give false rather than null.
                returnValue = object instanceof TSEObject ? ((TSEObject) object).isResized() : false;
                break;
            case drawSingleSelectedValue:
                // Yields null, not false, when the object is unselected or selection state is not
                // drawn. Otherwise it always yields a Boolean.
                if (object instanceof TSEObject && ((TSEObject) object).isSelected() && isDrawSelectionState(object)) {
                    TSEGraph ownerGraph = (TSEGraph) ((TSEObject) object).getOwnerGraph();
                    TSGraphManager ownerGraphManager = (TSEGraphManager) ownerGraph.getOwnerGraphManager();
                    boolean isSingleSelected = false;

                    // The owner graph must hold exactly one selected object. Only then are the
                    // other graphs of the manager searched.
                    isSingleSelected = ownerGraph.numberOfSelectedObjects() == 1;
                    if (isSingleSelected) {

                        // No other graph may contain a selected object.
                        Iterator graphIter = ownerGraphManager.graphs(true).iterator();
                        // The loop stops at the first other graph that has a selection.
                        while (graphIter.hasNext() && isSingleSelected) {
                            TSEGraph parentGraph = (TSEGraph) graphIter.next();

                            // The owner graph is skipped because its own selected object was
                            // already counted above.
                            if (parentGraph != ownerGraph)
                                isSingleSelected = !parentGraph.hasSelected();
                        }
                    }
                    returnValue = Boolean.valueOf(isSingleSelected);
                }
                break;
            case hasSelectedValue:
                if (object instanceof TSEObject) {
                    // The answer comes from the owning graph manager, not from the object or its
                    // graph. Every object in the same manager gets the same result.
                    returnValue = Boolean.valueOf(((TSEGraphManager) (((TSEObject) object).getOwnerGraph()).getOwnerGraphManager()).hasSelected(true));
                }
                break;
            case isCollapsedValue:
                // Non-nodes give false rather than null.
                returnValue = object instanceof TSENode ? ((TSENode) object).isCollapsed() : false;

                break;
            default:
                break;
        }
        return returnValue;
    }

    /*
     * private functions
     */
    private boolean isDrawSelectionState(TSAttributedObject object) {

        // Returns false when the object is not a graph object, has no manager, or the manager has
        // no current canvas. The preference is read fresh from the current canvas on each call.
        boolean retValue = false;
        if (object instanceof TSGraphObject) {

            TSEGraphManager graphManager = (TSEGraphManager) ((TSGraphObject) object).getOwnerGraphManager();
            if (graphManager != null && graphManager.getCurrentCanvas() != null) {
                TSRenderingPreferenceTailor renderingPref =
                        new TSRenderingPreferenceTailor(graphManager.getCurrentCanvas().getPreferenceData());
                retValue = renderingPref.isDrawSelectionState();
            }
        }
        return retValue;
    }

    /**
     * Checks if the given object is drawn in the overview diagram.
     * 
     * @param object
     *            The object to check if currently being drawn in the overview diagram.
     * @return {@code true} when the given object is currently being drawn in the overview diagram; {@code false} otherwise.
     */
    private boolean isInOverview(TSAttributedObject object) {
        // Only a viewport canvas can report overview drawing; any other canvas type, or no canvas,
        // gives false.
        boolean retValue = false;

        if (object instanceof TSGraphObject) {
            TSEGraphManager graphManager = (TSEGraphManager) ((TSGraphObject) object).getOwnerGraphManager();
            if (graphManager != null && graphManager.getCurrentCanvas() != null &&
                    graphManager.getCurrentCanvas() instanceof TSViewportCanvas) {
                retValue = ((TSViewportCanvas) graphManager.getCurrentCanvas()).isOverview();
            }
        }

        return retValue;
    }

    private String getShapeName(TSAttributedObject object) {
        String retVal = "";
        TSShape shape = null;

        if (object instanceof TSConnector) {
            shape = ((TSConnector) object).getShape();
        } else if (object instanceof TSDNode) {
            TSDNode node = (TSDNode) object;

            // If the node is expanded, the shape to check
            // is the shape it had before expanding.
            if (node.isExpanded()) {
                // There is no fallback to node.getShape(). An expanded node without a forest edge
                // or an expanded node extension yields an empty name.
                TSDChildGraphForestEdge fe = node.getChildGraphForestEdge();
                if (fe != null && fe.getExpandedNodeExtension() != null) {
                    shape = ((TSEExpandedNodeExtension) fe.getExpandedNodeExtension()).getPreExpandShape();
                }
            } else
                shape = node.getShape();
        }

        // A null or empty shape name is treated like no shape, so the result is never null.
        // Labels, edges and graphs always give "".
        if (shape != null && shape.getName() != null && shape.getName().length() > 0) {
            retVal = shape.getName();
        }

        return retVal;
    }

    /**
     * Checks -to the extent that it is possible- if the shape of the object being processed has the same name as the given shape name.
     * 
     * @param object
     *            The object to check.
     * @param shapeName
     *            The shape name to check.
     * @return {@code true} when the shape of the object being processed has the same name as the given shape name.
     */
    private boolean isShapeNamed(TSAttributedObject object, String shapeName) {
        boolean retValue = false;
        TSShape shape = null;

        if (object instanceof TSConnector) {
            shape = ((TSConnector) object).getShape();
        } else if (object instanceof TSDNode) {
            TSDNode node = (TSDNode) object;

            // If the node is expanded, the shape to check
            // is the shape it had before expanding.
            if (node.isExpanded()) {
                TSDChildGraphForestEdge fe = node.getChildGraphForestEdge();
                if (fe != null && fe.getExpandedNodeExtension() != null) {
                    shape = ((TSEExpandedNodeExtension) fe.getExpandedNodeExtension()).getPreExpandShape();
                }
            } else
                shape = node.getShape();
        }

        // A shape with no name never matches. The comparison is case-sensitive, and a null
        // shapeName gives false. The shape lookup above must stay in step with getShapeName.
        if (shape != null && shape.getName() != null && shape.getName().length() > 0) {
            retValue = shape.getName().equals(shapeName);
        }

        return retValue;
    }

    /**
     * A viewport canvas's zoom level takes priority. Otherwise the X scale of the canvas transform
     * is used, so with a non-uniform transform the vertical scale is ignored. 1.0 is returned when
     * there is no graph object, no manager, or neither source.
     */
    private double getZoomLevel(TSAttributedObject object) {
        double retVal = 1.0;
        if (object instanceof TSGraphObject) {
            TSEGraphManager graphManager = (TSEGraphManager) ((TSGraphObject) object).getOwnerGraphManager();
            if (graphManager != null) {
                if (graphManager.getCurrentCanvas() instanceof TSViewportCanvas) {
                    retVal = ((TSViewportCanvas) graphManager.getCurrentCanvas()).getZoomLevel();
                } else if (graphManager.getCanvasTransform() != null) {
                    retVal = graphManager.getCanvasTransform().getScaleX();
                }
            }
        }
        return retVal;
    }

    /**
     * Callers only pass a TSENode or a TSLabel, and the cast to TSGraphObject relies on that. A
     * label type not listed below keeps resizability 0, so it passes every listed direction unless
     * direction 16 is asked for.
     */
    private boolean isResizableInDirection(TSAttributedObject object, int direction) {

        boolean retVal = false;
        TSEGraphManager graphManager = (TSEGraphManager) ((TSGraphObject) object).getOwnerGraphManager();
        int resizability = 0;
        // A null graph manager counts as "not an image canvas", so the resize check still runs. On
        // an image canvas the answer is always false.
        boolean isNotImageCanvas = graphManager == null || !(graphManager.getCurrentCanvas() instanceof TSImageCanvas);
        if (isNotImageCanvas) {
            if (object instanceof TSENode) {
                resizability = ((TSENode) object).getResizability();
            } else if (object instanceof TSENodeLabel) {
                resizability = ((TSENodeLabel) object).getResizability();
            } else if (object instanceof TSEEdgeLabel) {
                resizability = ((TSEEdgeLabel) object).getResizability();
            } else if (object instanceof TSEConnectorLabel) {
                resizability = ((TSEConnectorLabel) object).getResizability();
            }
            // Checking the direction of the resize
            if ((resizability & 0x1000000) != 0) {
                retVal = direction == TSUIConstants.GRAPPLE_C;
            } else if (direction == TSUIConstants.GRAPPLE_N ||
                    direction == TSUIConstants.GRAPPLE_S) {
                retVal = (resizability & 4) == 0 &&
                        (resizability & 2) == 0;
            } else if (direction == TSUIConstants.GRAPPLE_W ||
                    direction == TSUIConstants.GRAPPLE_E) {
                retVal = (resizability & 4) == 0 &&
                        (resizability & 1) == 0;
            } else if (direction == TSUIConstants.GRAPPLE_NW ||
                    direction == TSUIConstants.GRAPPLE_NE ||
                    direction == TSUIConstants.GRAPPLE_SW ||
                    direction == TSUIConstants.GRAPPLE_SE) {
                retVal = (resizability & 1) == 0 &&
                        (resizability & 2) == 0;
            }
        }
        return retVal;
    }

    /**
     * Returns the live map, not a copy, so entries added or removed by a caller change what this
     * evaluator dispatches.
     */
    public HashMap getFunctionMap() {
        return functionIds;
    }
}
