package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseWheelMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEAddChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEUnfoldCommand;
import com.ralrotro.interactive.command.editing.TSEUnhideCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSECreatePNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEReconnectEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;
import com.ralrotro.interactive.swing.editing.tool.TSETransferSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSActionFactory;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSMouseActionEvent;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * A tool for selecting, moving, and editing graph objects.
 * <p>
 * The following mouse actions are available when this tool is active:
 * <ul>
 * <li> <b>Hover a cursor over a graph object or a grapple</b> causes the cursor
 *      image to change to indicate what is under the cursor.
 * <li> <b>Press and drag mouse on a resizing grapple</b> causes the owner of
 *      the grapple to resize.
 * <li> <b>Press and drag mouse on a node</b> causes the selected graph objects
 *      to move with the cursor.
 * <li> <b>Press and drag mouse on an edge's current bend</b> causes the
 *      selected graph objects to move with the cursor.
 * <li> <b>Press and drag mouse on an edge</b> causes a new bend to be created
 *      and moved with the mouse.
 * <li> <b>Double-click on an editable text label</b> starts in-place editing.
 * <li> <b>Double-click on an edge that has a child graph</b> opens a view of
 *      the edge's child graph.
 * <li> <b>Double-click on a node's child graph mark</b> expands a collapsed
 *      node or collapses an expanded node.
 * <li> <b>Double-click on a node's hide mark</b> causes its hidden neighbors
 *      and incident edges to be unhidden.
 * <li> <b>Double-click on empty space</b> with nested graph interaction enabled
 *      opens the child graph of the expanded node under the cursor, or else the
 *      parent graph of the current view if there is one.
 * <li> <b>Press and drag mouse on empty space</b> starts a region selection.
 * <li> <b>Press and drag mouse with the transfer key held</b> transfers the
 *      selected graph objects instead of moving them.
 * </ul>
 */
public class TSESelectTool extends TSEWindowInputTool {
    
	/**
	 * A tool state constant representing the resize mode.
	 */
	protected static final int PRE_RESIZE = 1;

    
	/**
	 * A mode that suggests the move operation of graph objects.
	 */
	protected static final int PRE_MOVE = 2;

    
	/**
	 * A mode that suggests in-place editing.
	 */
	protected static final int PRE_EDIT = 3;

    
	/**
	 * A mode that suggests new bend creation.
	 */
	protected static final int PRE_BEND = 4;

    
	/**
	 * A mode that suggests region selection.
	 */
	protected static final int PRE_MARQUEE = 5;

    
	/**
	 * A mode that does nothing.
	 */
	protected static final int SELECT = 6;
    
    
    /**
     * Mode for expanded pre marquee state.
     */
    protected static final int EXPANDED_PRE_MARQUE = 7;


	/**
	 * A mode that suggests toggling graph object selection.
	 */
	protected static final int PRE_MOVE_TOGGLE_SELECT = 8;


	/**
	 * A mode that suggests toggling a new bend creation.
	 */
	protected static final int PRE_BEND_TOGGLE_SELECT = 9;
    
	
	/**
	 * Holds the currently selected graph.
	 */
	protected TSEGraph selectedGraph;

    
	/**
	 * The graph object that was last hit by a mouse press.
	 */
	protected TSEObject hitObject;

    
	/**
	 * Represents the start point of mouse events.
	 */
	protected TSConstPoint startPoint;

    
	/**
	 * A factory for creating semantic actions.
	 */
	protected TSActionFactory actionFactory;

    
	/**
	 * Indicates the current mode.
	 */
	protected int mode;


	/**
	 * The modifier mask that makes a drag transfer the selected objects.
	 */
	protected int transferKey;

    
	/**
	 * Flag indicating whether selected objects should be aligned (snapped) to
	 * grid.
	 */
	boolean alignToGrid;

	/**
	 * The constructor. Sets the cursors and the transfer key and initializes
	 * the action factory with the action listeners of composite UI elements.
	 * 
	 * @see TSECursorManager
	 */
    public TSESelectTool() {
        // Ensure that the user of this Select Tool is allowed to use it.
        LicenseGate.require(ToolFeatureKeys.SELECT_TOOL);
        
		// Each cursor image has an AWT cursor type as a fallback.
		setDefaultCursor(TSECursorManager.getCursor("SelectDefault.32x32", Cursor.DEFAULT_CURSOR));
		setActionCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));

		// The transfer modifier depends on the platform. setTransferKey can replace it later.
		if (System.getProperty("os.name").startsWith("Mac")) {
			setTransferKey(InputEvent.SHIFT_MASK);
		} else {
			setTransferKey(InputEvent.CTRL_MASK);
		}

		// set initial mode
		mode = TSESelectTool.SELECT;

		// create action factory and register new actions on elements
		actionFactory = new TSActionFactory();

		// collapse a node
        actionFactory.registerActionListener("collapse",
			new AbstractAction() {
		        // The cast requires the action's hit object to be a node. The same holds for the
		        // other node-only actions below.
		        public void actionPerformed(ActionEvent e) {
					collapseNode((TSENode) e.getSource());
					((TSMouseActionEvent) e).consume();
		        }
			});

		// expand a node
        actionFactory.registerActionListener("expand",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					expandNode((TSENode) e.getSource());
                    ((TSMouseActionEvent)e).consume();
				}
			});

		// go to the child graph - drill down
        actionFactory.registerActionListener("drillDown",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
                    // Sources other than nodes and edges do nothing, but the event is still
                    // consumed.
                    if (e.getSource() instanceof TSENode) {
						goToChildGraph((TSENode) e.getSource());
					} else if (e.getSource() instanceof TSEEdge) {
						goToChildGraph((TSEEdge) e.getSource());
					}
                    ((TSMouseActionEvent)e).consume();
                }
			});

		// create a child graph and go there - create and drill down
        actionFactory.registerActionListener("createAndDrillDown",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					createAndGoToChildGraph((TSENode) e.getSource());
                    ((TSMouseActionEvent)e).consume();
		        }
			});

		// create a child graph and expand a node
        actionFactory.registerActionListener("createAndExpand",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					createChildAndExpandNode((TSENode) e.getSource());
                    ((TSMouseActionEvent)e).consume();
				}
			});

		// unhide hidden neighbors and edges
        actionFactory.registerActionListener("unhideNeighbors",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					unhideNeighborsAndIncidentEdges((TSENode) e.getSource());
                    ((TSMouseActionEvent)e).consume();
				}
			});

		// unfold a collapsed node
        actionFactory.registerActionListener("unfold",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					unfoldNode((TSENode) e.getSource());
                    ((TSMouseActionEvent)e).consume();
				}
			});

		// edit text
        actionFactory.registerActionListener("editText",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					TSMouseActionEvent mae = ((TSMouseActionEvent)e);
					// The event is consumed only when a text element of a solid object is hit and
					// in-place editing is enabled. Otherwise the press continues with the tool's
					// normal handling.
					if (mae.getHitElement() instanceof TSTextUIElement
                        && mae.getSource() instanceof TSESolidObject) {
						if (new TSEditingToolPreferenceTailor(mae.
							getSwingCanvas().getPreferenceData()).
									isInPlaceTextEditingEnabled()) {
						        editText((TSESolidObject) mae.getSource(),
									(TSTextUIElement) mae.getHitElement());
							mae.consume();
						}
					}
				}
			});

		// set the cursor back to hand pointer on visual cue action
        actionFactory.registerActionListener("setHandPointerCursor",
			new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
					setCursor(TSECursorManager.getCursor("OnVisualCue.32x32", Cursor.DEFAULT_CURSOR));
                    ((TSMouseActionEvent)e).consume();
				}
			});

    }

	// SELECT TOOL - MOUSE EVENTS
  /*************************************************************************/
    

	/**
	 * Handles <code>MouseEvent.MOUSE_PRESSED</code> events.
	 * <p>
	 * If a UI element action handles the event, nothing else is done. Otherwise,
	 * when the left mouse button is pressed, the tool uses the following rules
	 * to determine a proper mode:
	 * <ul>
	 * <li> If an enabled resizing grapple is hit, set the resize mode.</li>
	 * <li> If an unselected object is hit, select it and set the move or bend mode.</li>
	 * <li> If a selected object is hit, set the move, bend, toggle or edit mode.</li>
	 * <li> If nothing is hit, set the region selection mode.</li>
	 * </ul>
	 * Other buttons are handled by the super class.
	 *
	 * @param  e  the mouse event representing the mouse pressed action.
	 */
	public void onMousePressed(MouseEvent e) {

        // Each action element class is loaded on first use and kept in its static field, and later
        // events reuse it. A double press and a single press look for different element classes.
        // When an element action consumes the event, none of the tool's own press handling runs.
        if (e.getClickCount() == 2 &&
            fireUIElementAction(e,
                                TSMouseDoublePressedActionUIElement.class)) {
        } else if ((e.getClickCount() != 2 &&
                    fireUIElementAction(e,
                                        TSMousePressedActionUIElement.class)) == false) {
            // save the event manager context and set it to the view
            int    preContext    = getEventManager().getContext();
            // The context is switched to this tool's view context for the whole press and restored
            // at the end.
            getEventManager().setContext(getEventContext());

            // Only a left-button press that is not a popup trigger selects or starts a mode.
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
				TSConstPoint pt = getNonalignedWorldPoint(e);
				// Computed once per press and read by the move, transfer and resize child tools
				// through alignToGrid and isGridOn.
				alignToGrid = getSwingCanvas().hasGrid() && isAlignmentEnabled(e);
				startPoint = pt;

				// check if nested graphs are enabled
				boolean nestedEnabled = new TSViewingToolPreferenceTailor(
                    getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

				// get graph object at point (no preference data)
				TSHitTesting hit = getHitTesting();
				// Cleared on every press so an object from an earlier press cannot drive this
				// press's mode or the release handling.
				hitObject = null;

				// A grapple value of 0 means no grapple throughout this tool.
				int grapple = hit.getGrappleAt(
					pt, getGraph(), nestedEnabled);

				// check if the received grapple is really active on this UI
				TSEObject obj = null;
				if (grapple != 0) {
					// A grapple reported by hit testing may still be disabled by the owner's UI.
					// For a composite UI the expression for grapple 4 reads
					// "$isGrappleEnabled(4)". A null or false result turns the hit into no
					// grapple.
					obj = hit.getOwnerOfGrappleAt(pt, getGraph(), nestedEnabled);
                    if (obj.getUI() instanceof TSCompositeNodeUI) {
						Boolean isResizableFunc = (Boolean)
							TSUIEvaluator.evaluate("$isGrappleEnabled(" +
                                                   grapple + ")", (TSAttributedObject) obj);
                        if (isResizableFunc == null || !isResizableFunc.booleanValue()) {
							grapple = 0;
						}
					} else if (obj.getUI() instanceof TSERectangularUI) {
						if (!((TSERectangularUI) obj.getUI()).isGrappleEnabled(grapple)) {
							grapple = 0;
						}
					}
				}

				// grapple 16 keeps the grapple owner as the hit object
				if (grapple == TSUIConstants.GRAPPLE_C) {
					// The grapple owner skips the graph-object lookup below and goes through the
					// same hit-object rules as a clicked object. The mode is not set here.
					hitObject = obj;
				} else if (grapple != 0) {
					// transition to preresize state.
					mode = TSESelectTool.PRE_RESIZE;
				} else {
					// set selected graph
					selectedGraph = getGraph();
					if (nestedEnabled) {
						selectedGraph = hit.getGraphAt(pt, getGraph());
					}
					// The graph is marked selected even when nothing in it is hit.
					// getSelectedGraph hands it to the region selection tool on a later drag.
					selectedGraph.setSelected(true);    // the selected graph
					hitObject = hit.getGraphObjectAt(
                        pt, getGraph(), nestedEnabled);
                   if (hitObject == null) {
                    	// A double-click on empty space with nested interaction on navigates
                    	// instead of starting a marquee, and the mode is left unchanged, so a
                    	// following drag does not select a region.
                    	if (e.getClickCount() == 2 && nestedEnabled) {
                    		TSENode node = hit.getExpandedNodeAt(pt,
                    		                                     getGraph(),
                    		                                     true);
                    		if (node != null) {
                    			goToChildGraph(node);
                    		} else {
                    			// goToParentGraph does nothing when the current graph has no
                    			// parent.
                    			goToParentGraph();
                    		}
                    	} else {
						   	// nothing was hit => tool has to be in preMarquee space
						   	mode = TSESelectTool.PRE_MARQUEE;
					   }

                   }
				}

				if (hitObject != null) {
					if ((hitObject instanceof TSEEdge) &&
						(((TSEEdge) hitObject).getChildGraph() != null) &&
						(e.getClickCount() == 2)) {
						goToChildGraph((TSEEdge) hitObject);
					} else if ((hitObject instanceof TSENode) &&
						hitObject.getUI() != null &&
						hitObject.getUI() instanceof TSENodeUI &&
						((TSENodeUI) hitObject.getUI()).hasChildGraphMark() &&
						((TSENodeUI) hitObject.getUI()).
						getChildGraphMarkBounds().contains(startPoint) &&
						(e.getClickCount() == 2)) {
						try {
							boolean nodeExpanded =
                                ((TSENode) hitObject).isExpanded();
                            if (nodeExpanded) {
                                collapseNode((TSENode) hitObject);
                            } else {
                                expandNode((TSENode) hitObject);
                            }

                        } catch (TSLicenseRuntimeException licenseException) {
                            // The context is restored before rethrowing, because the restore at
                            // the end of this method is skipped when the exception propagates.
                            getEventManager().setContext(preContext);
                            throw licenseException;
                        }

					} else if ((hitObject instanceof TSENode) &&
							   hitObject.getUI() != null &&
							   hitObject.getUI() instanceof TSENodeUI &&
							   ((TSENodeUI) hitObject.getUI()).hasHideMark() &&
							   ((TSENodeUI) hitObject.getUI()).
							   getHideMarkBounds().contains(startPoint) &&
							   (e.getClickCount() == 2)) {
							unhideNeighborsAndIncidentEdges((TSENode) hitObject);
                    } else
						if (!hitObject.isSelected()) {
						// if the tool rules allow finishing the selection
						if (getToolManager().getToolRules().canFinishSelect(this, pt)) {
							// deselect everything except object pressed
							// and select it
							deselectAllExcept(hitObject, e);

							// if an edge is hit, then we have to ensure that
							// we hit it not on the path nodes
							if (!(hitObject instanceof TSEEdge)) {
								mode = TSESelectTool.PRE_MOVE;
							} else if (hitObject instanceof TSEEdge) {
								TSPNode node = hit.getPathNodeAt(pt, (TSEEdge) hitObject);
								//if the hit point was on the edge, but not on
								//the path node, then set the mode to PRE_BEND
								if (node != null) {
									mode = TSESelectTool.PRE_MOVE;
								} else {
									mode = TSESelectTool.PRE_BEND;
								}
							}
						}
					}else if (e.isControlDown()) {
						if (hitObject instanceof TSEEdge) {
							TSPNode node = hit.getPathNodeAt(pt, (TSEEdge) hitObject);
							//if the hit point was on the edge, but not on
							//the path node, then set the mode to PRE_BEND_TOGGLE_SELECT
							if (node != null) {
								mode = TSESelectTool.PRE_MOVE_TOGGLE_SELECT;
							} else {
								mode = TSESelectTool.PRE_BEND_TOGGLE_SELECT;
							}
						} else {
							// Connectors are not toggled on release; a selected connector is
							// deselected on the press itself.
							if (!(hitObject instanceof TSEConnector)) {
								mode = TSESelectTool.PRE_MOVE_TOGGLE_SELECT;
							} else {
								// a selected connector is deselected right away
								getSwingCanvas().deselectObject(hitObject, true);
							}
						}
					} else if (hitObject instanceof TSEEdge) {
						// a hit bend is moved, elsewhere on the edge a bend is created
						TSPNode node = hit.getPathNodeAt(pt, (TSEEdge) hitObject);
						// Hitting a bend of a selected edge moves it. Anywhere else on the edge, a
						// drag creates a new bend.
						if (node != null) {
							mode = TSESelectTool.PRE_MOVE;
						} else {
							mode = TSESelectTool.PRE_BEND;
						}
					} else if (hitObject instanceof TSEConnector) {
						// connectors are moved, never edited
						mode = TSESelectTool.PRE_MOVE;
					} else {   // hitObject instanceof TSENode or a TSELabel
						// Only a double-click on an already selected node or label can lead to
						// editing. The annotation check below can still demote it to a move.
						if (e.getClickCount() == 2)
							mode = TSESelectTool.PRE_EDIT;
						else
							mode = TSESelectTool.PRE_MOVE;


						// checking annotations for UIs

						if ((hitObject instanceof TSENode
							|| hitObject instanceof TSENodeLabel
							|| hitObject instanceof TSEConnectorLabel
							|| hitObject instanceof TSEEdgeLabel) &&
							hitObject.getUI() != null &&
							hitObject.getUI() instanceof TSEAnnotatedUI &&
							// if annotations are not editable
							!((TSEAnnotatedUI) hitObject.getUI()).
							isAnnotationEditable()) {
							mode = TSESelectTool.PRE_MOVE;
						}
					}
				}
			} else {
				// other buttons are handled by the super class
				super.onMousePressed(e);
			}

            // restore initial event manager context
            getEventManager().setContext(preContext);

		}
	}


	/**
	 * Handles <code>MouseEvent.MOUSE_DRAGGED</code> events.
	 * <p>
	 * If this tool is active, starts the child tool that matches the current
	 * mode: resizing, moving or transferring the selected objects, creating a
	 * bend or selecting a region. In the idle mode a UI element action is
	 * fired. Afterwards the mode is reset.
	 *
	 * @param  e  the mouse event to handle.
	 */
	public void onMouseDragged(MouseEvent e) {
		// Once a child tool is set it becomes the active tool and receives the following drags, so
		// this tool acts only on the drag that starts the gesture.
		if (this == getToolManager().getActiveTool()) {

			switch (mode) {
				case TSESelectTool.PRE_RESIZE:
					resizeGraphObject(startPoint);
					break;
				case TSESelectTool.PRE_EDIT:
					// it is time for graph object to move already
					mode = TSESelectTool.PRE_MOVE;
					// fall through
                case PRE_MOVE_TOGGLE_SELECT:
				case TSESelectTool.PRE_MOVE:
					// Nothing is started when the graph manager reports no selection, and the mode
					// is still reset.
					if (getGraphManager().hasSelected(true, true)) {
						// The transfer key is SHIFT on Mac and CTRL elsewhere.
						// PRE_MOVE_TOGGLE_SELECT is entered with CTRL held, so on other platforms
						// a CTRL drag of a selected object always transfers rather than moves.
						if ((e.getModifiers() & transferKey) != 0) {
							transferSelected(startPoint);
						} else {
							moveSelected(startPoint);
                        }
                    }
					break;
				case TSESelectTool.PRE_BEND_TOGGLE_SELECT:
				case TSESelectTool.PRE_BEND:
					// create the bend and let the child tool handle the drag
					createPNode(startPoint);

					// now perform the next action
					TSEWindowInputTool nextTool = (TSEWindowInputTool)getToolManager().getActiveTool();
					// createPNode switches the active tool to the bend child tool. The same drag
					// event is forwarded so the new bend follows the cursor at once. If no bend
					// tool is registered, the active tool stays this one and nothing is forwarded.
					if (nextTool != this) {
						nextTool.onMouseDragged(e);
                    }
					break;
				case TSESelectTool.PRE_MARQUEE:
                case TSESelectTool.EXPANDED_PRE_MARQUE:
					// The tool rules see the grid-aligned point, while the region starts at the
					// unaligned press point.
					if (getToolManager().getToolRules().
							canStartSelectRegion(this, getWorldPoint(e))) {
						selectRegion(startPoint);
					}
					break;
                case TSESelectTool.SELECT: {
                   fireUIElementAction(e,
                       TSMouseDraggedActionUIElement.class);
                   break;
               }
            }
        }
        // Every drag event resets the mode, so only the first drag after a press starts a child
        // tool. The release branches therefore only see presses that ended without a drag.
        mode = TSESelectTool.SELECT;
    }

	/**
	 * Handles <code>MouseEvent.MOUSE_RELEASED</code> events.
	 * <p>
	 * If no UI element action handles the event and the left mouse button was
	 * released, the selection is updated according to the current mode and
	 * the mode is reset.
	 *
	 * @param  e  the mouse event to handle.
	 */
	public void onMouseReleased(MouseEvent e) {
        // A release element action that consumes the event skips the selection update and the mode
        // reset.
        if (!fireUIElementAction(e,
            TSMouseReleasedActionUIElement.class)) {

            // save the event manager context and set it to the view
            int    preContext    = getEventManager().getContext();
            getEventManager().setContext(getEventContext());


			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {

				// check if nested graphs are enabled
				TSHitTesting hit = getHitTesting();
				boolean nestedEnabled = new TSViewingToolPreferenceTailor(
                    getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

               // A drag has already reset the mode to SELECT, so each branch below handles a press
               // that was released in place. A plain click on empty space clears the selection.
               // With SHIFT or CTRL held, the selection is kept.
               if (mode == TSESelectTool.PRE_MARQUEE && !e.isShiftDown() && !e.isControlDown()) {
					getSwingCanvas().deselectAll(true);
             } else if (mode == TSESelectTool.PRE_BEND || mode == TSESelectTool.PRE_BEND_TOGGLE_SELECT) {
					// hit point is on the edge, but not on the bend
					if (hitObject != null) {
						// Pressing an edge and releasing without a drag creates no bend. The edge
						// is only deselected (toggle) or made the single selection.
						if (mode == TSESelectTool.PRE_BEND_TOGGLE_SELECT) {
							// deselect the edge
							getSwingCanvas().deselectObject(hitObject, true);
						} else {
							// deselect everything except object pressed
							deselectAllExcept(hitObject, e);
						}
					}
                } else if (mode == TSESelectTool.PRE_EDIT) {
					if (hitObject != null) {
						// With several objects selected, the double-click narrows the selection to
						// the hit object instead of editing. Editing starts only when at most one
						// object is selected.
						if (getSwingCanvas().getGraph().numberOfSelectedObjects() > 1) {
							deselectAllExcept(hitObject, e);
						} else {
							// click count == 2 && hit TSNode
							if ((hitObject.getUI() instanceof TSEAnnotatedUI) &&
								// enable in place editing
								new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isInPlaceTextEditingEnabled() &&
									// is in place editing allowed by the tool rules
									getToolManager().getToolRules().canStartTextEditing(this, getWorldPoint(e))) {
								editText((TSESolidObject) hitObject);
							}
						}
					}
                } else if (mode == TSESelectTool.PRE_MOVE || mode == TSESelectTool.PRE_MOVE_TOGGLE_SELECT) {
					// if release point is the same as press point
					// it is only a selection of an object
					if (mode == TSESelectTool.PRE_MOVE_TOGGLE_SELECT) {
					   // deselect the object
					   getSwingCanvas().deselectObject(hitObject, true);
					} else {
					   // deselect everything except object pressed
					   deselectAllExcept(hitObject, e);
					}
				} else if (!e.isShiftDown() && !e.isControlDown()) {
					// In SELECT mode only a pressed connector changes the selection on a plain
					// release.
					if ((startPoint != null)) {
						if (hitObject instanceof TSEConnector) {
							// deselect everything except object pressed
							deselectAllExcept(hitObject, e);
						}
					}
				}

				// reset the mode
				mode = TSESelectTool.SELECT;
			} else {
				// other buttons are handled by the super class
				super.onMouseReleased(e);
			}
			// restore initial event manager context
			getEventManager().setContext(preContext);
		}
        }

	/**
	 * Updates the cursor when the mouse is moved over a grapple or a graph
	 * object.
	 *
	 * @param  e  the event that caused this call.
	 */
	public void onMouseMoved(MouseEvent e) {
		// if this is an active tool or a parent tool of a child active tool
        if (this == getToolManager().getActiveTool() ||
			(getToolManager().getActiveTool() instanceof TSChildTool &&
			 this == ((TSChildTool)getToolManager().getActiveTool()).getParentTool())) {
            // The cursor is also updated while a child tool of this tool is active. The edge
            // branch below still requires this tool itself to be active.
            if (!fireUIElementAction(e, TSMouseMovedActionUIElement.class)) {
				boolean nestedEnabled = new TSViewingToolPreferenceTailor(
                    getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

				TSHitTesting hit = getHitTesting();
				TSConstPoint pt = getNonalignedWorldPoint(e);
				// Grapple enabling is checked here the same way as on press, so the cursor shows a
				// resize arrow only for grapples that a press would resize.
				int grapple = hit.getGrappleAt(pt, getGraph(), nestedEnabled);

				// check if grapple is really active on this UI
				if (grapple != 0) {
					TSEObject obj = (TSEObject) hit.getOwnerOfGrappleAt(
                        pt, getGraph(), nestedEnabled);

                    if (obj.getUI() instanceof TSCompositeNodeUI) {
						// check if it is active
						Boolean isResizableFunc = (Boolean)
							TSUIEvaluator.evaluate("$isGrappleEnabled(" +
                                                   grapple + ")", (TSAttributedObject) obj);

                        if (isResizableFunc == null || !isResizableFunc.booleanValue()) {
							grapple = 0;
						}
					} else if (obj.getUI() instanceof TSERectangularUI) {
						if (!((TSERectangularUI) obj.getUI()).isGrappleEnabled(grapple)) {
							grapple = 0;
						}
					}
				}

				if (grapple == 0) {
					TSEObject obj = hit.getGraphObjectAt(
						pt, getGraph(), nestedEnabled);

                    // Nodes, connectors and labels change the cursor only when the tool rules
                    // allow selecting at the point.
                    if ((obj instanceof TSESolidObject) &&
							getToolManager().getToolRules().canStartSelect(this, pt)) {

						if (obj instanceof TSEConnector) {
							onChangeCursorOverConnector(pt, (TSEConnector) obj);
                        } else if (obj instanceof TSENode) {
							onChangeCursorOverNode(pt, (TSENode) obj);
                        } else if (obj instanceof TSLabel) {
							onChangeCursorOverLabel(pt, (TSLabel) obj);
						}

                    } else if (obj instanceof TSEEdge
						&& this == getToolManager().getActiveTool()
						&& getToolManager().getToolRules().canStartSelect(this, pt)) {
						TSEEdge edge = (TSEEdge)obj;

                        TSPNode bend = hit.getPathNodeAt(pt, edge);
                        if (bend != null) {
							onChangeCursorOverBend(pt, bend);
                        } else {
							onChangeCursorOverEdge(pt, edge);
                        }

                        // reconnect edge
                        TSEReconnectEdgeTool reconnectTool = (TSEReconnectEdgeTool)getToolManager().
							getTool("RECONNECT_EDGE_TOOL");

                        if (reconnectTool != null) {
                            // The sensitivity from the preferences is converted to world units,
                            // and the larger value is kept. If the transform maps 5 pixels to 10
                            // world units, the threshold is 10; if it maps them to 2.5, it stays
                            // 5.
                            double mousePos = edge.distanceFromEndPoint(pt);

                            double grappleWidth = new TSEditingToolPreferenceTailor(getSwingCanvas().
								getPreferenceData()).getReconnectEdgeSensitivity();
                            grappleWidth = Math.max(getSwingCanvas().getTransform().widthToWorld((int)grappleWidth), grappleWidth);

                            if (mousePos <= grappleWidth) {
                                // Reconnecting is started on hover, not on press. Meta edges never
                                // start it.
                                if (!edge.isMetaEdge()) {
                                    // This sets the reconnect tool as the child tool while the
                                    // mouse only moves near an edge end.
                                    reconnectEdge();
                                }
                            }
                        }

					} else {
						// Any other case, including edges while a child tool is active or refused
						// by the rules, shows the default cursor.
						setCursor(getDefaultCursor());
					}
				} else {
					onChangeCursorOverGrapple(pt, grapple);
				}

			}
        }
	}

	/**
	 * Handles <code>MouseEvent.MOUSE_CLICKED</code> events. If no UI element
	 * action handles the event, it is passed to the super class.
	 *
	 * @param  e  the mouse event to handle.
	 */
	public void onMouseClicked(MouseEvent e) {
		// A double click looks only for double-click elements and a single click only for click
		// elements. An unhandled click goes to the superclass.
		if ((e.getClickCount() == 2 &&
            fireUIElementAction(e, TSMouseDoubleClickedActionUIElement.class))
			|| (e.getClickCount() != 2
            && fireUIElementAction(e, TSMouseClickedActionUIElement.class))
		) {

		} else {
			// let the super class handle the mouse event e.
			super.onMouseClicked(e);
		}
	}

	/**
	 * Handles mouse wheel events. If no UI element action handles the event,
	 * it is passed to the super class.
	 *
	 * @param  e  the wheel event to handle.
	 */
	public void onMouseWheelMoved(MouseWheelEvent e) {
        // An unhandled wheel event goes to the superclass.
        if (!fireUIElementAction(e, TSMouseWheelMovedActionUIElement.class)) {
            // let the super class handle the mouse event e.
            super.onMouseWheelMoved(e);
        }
	}

	// UTILITY METHODS
   /*************************************************************************/

	/**
	 * Fires the action attached to the UI element of the given type under the
	 * mouse. If the hit object does not have a composite UI, or no element or
	 * listener is found, no action is fired.
	 * <p>
	 * The listener receives a <code>TSMouseActionEvent</code> that wraps the
	 * mouse event, with the hit object as its source and the element's
	 * evaluated action command as its command.
	 *
	 * @param  e           the mouse event
	 * @param  actionName  the class of the action UI element
	 * @return             <code>true</code> if the mouse event was consumed by
	 *                     the action.
	 */
	protected boolean fireUIElementAction(MouseEvent e, Class actionName) {
		boolean retval = false;    // event was captured

		// try to find the object under mouse
		TSConstPoint pt = getNonalignedWorldPoint(e);

		boolean nestedEnabled = new TSViewingToolPreferenceTailor(getSwingCanvas().
			getPreferenceData()).isNestedGraphInteractionEnabled();
		TSHitTesting hit = getHitTesting();

		// deal with TSENodes and TSLabels
		TSEObject hitObj = hit.getGraphObjectAt(
            pt, getGraph(), nestedEnabled);

        // When no graph object is hit, the graph itself becomes the hit object, or the nested
        // graph under the point if nested interaction is on. This lets elements on a graph's
        // composite UI fire actions too.
        if (hitObj == null) {
            hitObj = (TSEObject) getGraph();
			if (nestedEnabled) {
				hitObj = (TSEObject) hit.getGraphAt(pt, getGraph());
			}
		}

		if (hitObj != null && hitObj.getUI() instanceof TSCompositeObjectUI) {
			// the active element is the currently selected element.
			TSActionUIElement element = (TSActionUIElement) ((TSCompositeObjectUI) hitObj.getUI()).
				getUIElementAt(actionName, pt.getX(), pt.getY(), false);

			if (element != null) {
				// element action (hard-coded attribute of an element: action="">
				String listenerName =
					element.getEvaluatedActionCommand((TSAttributedObject) hitObj);

                // The evaluated action command is used as the listener name. For example, an
                // element whose command evaluates to "collapse" reaches the listener registered
                // under "collapse" in the constructor. An unknown name returns false.
                if (listenerName != null) {
					ActionListener l = getActionFactory().getActionListener(listenerName);

                    if (l != null) {
                        // save the event manager context and set it to the view
                        int preContext = getEventManager().getContext();
                        // The listener runs in this tool's event context, and the previous context
                        // is restored after it returns.
                        getEventManager().setContext(getEventContext());


						TSMouseActionEvent action = new TSMouseActionEvent(
							hitObj,
							element.getChild(),
							listenerName, e, getSwingCanvas());
						l.actionPerformed(action);
						// analyze changes in the action event
						retval = e.isConsumed();

                        // restore initial event manager context
                        getEventManager().setContext(preContext);

					}
				}
			}
		}
		return retval;
	}

	/**
	 * Called when the cursor is over a node.
	 * <p>
	 * The default implementation sets the
	 * cursor to the action cursor indicating that moving and actions are available.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt   the world point &nbsp;
	 * @param node the over this node &nbsp; 
	 */
	protected void onChangeCursorOverNode(TSConstPoint pt, TSENode node) {
		setCursor(getActionCursor());
	}

	/**
	 * Called when the cursor is over an edge.
	 * <p>
	 * The default implementation sets the
	 * cursor to the edge cursor.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt     the world point  &nbsp;
	 * @param edge  the over this edge &nbsp;
	 */
	protected void onChangeCursorOverEdge(TSConstPoint pt, TSEEdge edge) {
		setCursor(TSECursorManager.getCursor("OnEdge.32x32", Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Called when the cursor is over a connector.
	 * <p>
	 * The default implementation sets the
	 * cursor to the connector cursor.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt   the point &nbsp;
	 * @param conn the over this connector &nbsp; 
	 */
	protected void onChangeCursorOverConnector(TSConstPoint pt,
		TSEConnector conn) {
		setCursor(TSECursorManager.getCursor("OnConnector.32x32", Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Called when the cursor is over a bend point rectangle.
	 * <p>
	 * The default implementation sets the
	 * cursor to the action cursor indicating that moving and actions are available.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt      the point &nbsp;
	 * @param bend the over this bend &nbsp; 
	 */
	protected void onChangeCursorOverBend(TSConstPoint pt, TSPNode bend) {
		setCursor(getActionCursor());
	}

	/**
	 * Called when the cursor is over a label.
	 * <p>
	 * The default implementation sets the
	 * cursor to the action cursor indicating that moving and actions are available.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt The point &nbsp;
	 * @param label the over this label  
	 */
	protected void onChangeCursorOverLabel(TSConstPoint pt, TSLabel label) {
		setCursor(getActionCursor());
	}

	/**
	 * Called when the cursor is over a grapple.
	 * <p>
	 * If a move selected tool is registered, the default implementation sets
	 * the cursor to a resizing arrow that points outwards of a grapple origin.
	 * <p>
	 * Subclasses can override to change cursor properties.
	 * 
	 * @param pt The cursor point  &nbsp; 
	 * @param type the type of grapple
	 */
	protected void onChangeCursorOverGrapple(TSConstPoint pt, int type) {
        // When no move selected tool is registered, the cursor is left as it was. Grapple codes
        // without a case get the default cursor.
        if (getToolManager().getTool("MOVE_SELECTED_TOOL") != null) {
			switch(type) {
				case TSUIConstants.GRAPPLE_SW:
					setCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_S:
					setCursor(TSECursorManager.getCursor("SResize.32x32", Cursor.S_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_SE:
					setCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_W:
					setCursor(TSECursorManager.getCursor("WResize.32x32", Cursor.W_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_E:
					setCursor(TSECursorManager.getCursor("EResize.32x32", Cursor.E_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_NW:
					setCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_N:
					setCursor(TSECursorManager.getCursor("NResize.32x32", Cursor.N_RESIZE_CURSOR));
					break;
				case TSUIConstants.GRAPPLE_NE:
					setCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
					break;
				default:
					setCursor(getDefaultCursor());
					break;
			}
		}
	}

	// SELECT TOOL - TOOLTIP TEXT
   /*************************************************************************/


	/**
	 * Returns tooltip text for the <code>MouseEvent</code>.
	 * <p>
	 * Calls {@link #getTooltipText(java.awt.event.MouseEvent,boolean)}
	 * with <code>true</code>.
	 * </p>
	 *
	 * @param  event  the mouse event for which a tooltip should be displayed.
	 * @return        the tooltip text.
	 */
	public String getTooltipText(MouseEvent event) {
		return getTooltipText(event, true);
	}


	// SELECT TOOL - MISCELLANEOUS
   /*************************************************************************/

	/**
	 * Cancels any actions used by resetting the mode.
	 */
	public void cancelAction() {
		// reset internal states
		mode = SELECT;
	}


	/**
	 * Resets the tool.
	 * <p>
	 * This implementation resets the mode and invokes
	 * <code>super.resetTool()</code>.
	 * </p>
	 */
	public void resetTool() {
		// reset internal states
		mode = SELECT;

		// invoke super func
		super.resetTool();
	}


	/**
	 * Returns event context for this tool.
	 *
	 * @return event context to be used by the tool.
	 */
	public int getEventContext() {
		return TSEEventContext.SELECT_TOOL;
	}


	// SELECT TOOL - CHILD TOOLS
   /*************************************************************************/
	
	/**
	 * Starts the select region tool as a child tool, if it is registered.
	 *
	 * @param  startPoint  the start point of the region.
	 */
	public void selectRegion(TSConstPoint startPoint) {
		// When no region tool is registered, the drag does nothing and the mode is still reset.
		TSESelectRegionTool tool = (TSESelectRegionTool)getToolManager().
			getTool("SELECT_REGION_TOOL");

		if (tool != null) {
			tool.setParentTool(this);
			tool.setStartPoint(startPoint);
			tool.setSelectedGraph(getSelectedGraph());
			setToChildTool(tool);
		}
	}
	
	/**
	 * Starts the create path node tool as a child tool, if it is registered.
	 *
	 * @param  startPoint  the start point of the new bend.
	 */
	public void createPNode(TSConstPoint startPoint) {
		// Any exception while starting the child tool is dropped, and this tool stays active.
		try {
			TSECreatePNodeTool tool = (TSECreatePNodeTool)getToolManager().
				getTool("CREATE_PNODE_TOOL");

			if (tool != null) {
				tool.setParentTool(this);
				tool.setStartPoint(startPoint);
				setToChildTool(tool);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Starts the resize graph object tool as a child tool, if it is
	 * registered.
	 *
	 * @param  startPoint  the start point of the resizing.
	 */
	public void resizeGraphObject(TSConstPoint startPoint) {
		try {
			TSEResizeGraphObjectTool tool = (TSEResizeGraphObjectTool)getToolManager().
				getTool("RESIZE_GRAPH_OBJECT_TOOL");

			if (tool != null) {
				// The resize tool takes over the cursor currently on the canvas, so the resize
				// arrow set on hover stays during the resize.
				tool.setDefaultCursor(getSwingCanvas().getCursorOnInnerCanvas());
				tool.setActionCursor(getSwingCanvas().getCursorOnInnerCanvas());
				tool.setParentTool(this);
				tool.setStartPoint(startPoint);
				// Uses the grid alignment decided at press time.
				tool.setAdjustToGrid(isGridOn());
				setToChildTool(tool);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Starts the move selected tool as a child tool, if it is registered.
	 *
	 * @param  startPoint  the start point of the move.
	 */
	public void moveSelected(TSConstPoint startPoint) {
		try {
			TSEMoveSelectedTool tool = (TSEMoveSelectedTool)getToolManager().getTool("MOVE_SELECTED_TOOL");

			if (tool != null) {
				tool.setParentTool(this);
				tool.setStartPoint(startPoint);
				tool.setAdjustToGrid(alignToGrid);  // while the user is dragging object
				setToChildTool(tool);
			}

		} catch (Exception ex) {
		}
	}

	
	/**
	 * Starts the transfer selected tool as a child tool. If it is not
	 * registered, the selected objects are moved instead.
	 *
	 * @param  startPoint  the start point of the transfer.
	 */
	public void transferSelected(TSConstPoint startPoint) {
		try {
			// The variable is typed as the move tool while the registry entry must be a transfer
			// tool.
			TSEMoveSelectedTool tool = (TSETransferSelectedTool)getToolManager().
							getTool("TRANSFER_SELECTED_TOOL");

			if (tool != null) {
				tool.setParentTool(this);
				tool.setStartPoint(startPoint);
				tool.setAdjustToGrid(alignToGrid); // while the user is dragging object
				setToChildTool(tool);
			} else {
				// Without a transfer tool the selection is moved from the press point. Called from
				// onMouseDragged, this equals the argument.
				moveSelected(this.startPoint);
			}

		} catch (Exception ex) {
		}
	}


	/**
	 * Starts in-place text editing of the given object, calling
	 * {@link #editText(TSESolidObject, TSTextUIElement)}
	 * with the 2nd parameter <code>null</code>.
	 *
	 * @param  groh  the object to edit.
	 */
	public void editText(TSESolidObject groh) {
		editText(groh, null);
	}

	/**
	 * Starts the edit text tool as a child tool, if it is registered.
	 *
	 * @param  groh  the object to edit.
	 * @param composite the text UI element to edit
	 */
	public void editText(TSESolidObject groh,
		TSTextUIElement composite) {
		try {
			TSEEditTextTool tool = (TSEEditTextTool)getToolManager().
				getTool("EDIT_TEXT_TOOL");

			if (tool != null) {
				tool.setParentTool(this);
				tool.setChangedGraphObject(groh, composite);
				setToChildTool(tool);
			}
		} catch (Exception ex) {
		}
	}


	/**
	 * Starts the reconnect edge tool as a child tool, if it is registered.
	 */
	public void reconnectEdge() {
		try {
			TSEReconnectEdgeTool tool = getReconnectEdgeTool();

			if (tool != null) {
				tool.setParentTool(this);
				setToChildTool(tool);
			}
		} catch (Exception ex) {
		}
	}


	
	/**
	 * Selects the passed graph object and, unless SHIFT or CTRL is held,
	 * deselects all others. Uses the event manager to temporarily turn on
	 * coalescing.
	 * 
	 * @param except  a graph object that should stay selected.
	 * @param me      the mouse event that triggered the selection.
	 */
	public void deselectAllExcept(TSEObject except, MouseEvent me) {
		//turn on event coalescing
		boolean coallesce = getEventManager().isCoalesce();
		// Selecting and deselecting are coalesced into one batch of events. The caller's
		// coalescing setting is restored afterward.
		getEventManager().setCoalesce(true);

		// The kept object is selected first, and then all others are deselected with it excluded.
		if (!except.isSelected())
			getSwingCanvas().selectObject(except, true);

		// With SHIFT or CTRL held, the hit object is added to the existing selection.
		if (!me.isShiftDown() && !me.isControlDown()) {
			getSwingCanvas().deselectAll(true, except);
		}

		//restore settings
		getEventManager().setCoalesce(coallesce);
	}


	// SELECT TOOL - GET/SET
   /*************************************************************************/

	/**
	 * Gets current reconnect edge state.
	 *
	 * @return the current reconnect edge state
	 */
    public TSEReconnectEdgeTool getReconnectEdgeState() {
		return getReconnectEdgeTool();
	}
	
	/**
	 * Gets a child tool that reconnects an edge.
	 * 
	 * @return a reconnects tool.
	 */
	public TSEReconnectEdgeTool getReconnectEdgeTool() {
		return (TSEReconnectEdgeTool)getToolManager().
			getTool("RECONNECT_EDGE_TOOL");
	}

	/**
	 * Sets current reconnect edge state.
	 *
	 * @param rcOb the current reconnect edge state
	 */
    public void setReconnectEdgeState(TSEReconnectEdgeTool rcOb) {
		setReconnectEdgeTool(rcOb);
    }
	
	/**
	 * Sets a child tool that reconnects an edge.
	 * 
	 * @param tool a reconnects tool to set.
	 */
	public void setReconnectEdgeTool(TSEReconnectEdgeTool tool) {
		getToolManager().register("RECONNECT_EDGE_TOOL", tool);
	}


	/**
	 * Sets partial selection state.
	 * <p>
	 * If set to <code>true</code>, during region selection partially contained
	 * objects are also selected, <code>false</code> - then only wholly
	 * contained.
	 * </p>
	 *
	 * @param flag to set.
	 */
	public void setPartialSelection(boolean flag) {
		new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).
			setPartialSelection(flag);
	}


	/**
	 * Returns current partial selection setting.
	 * <p>
	 * If set to <code>true</code>, during region selection partially contained
	 * objects are also selected, <code>false</code> - then only wholly
	 * contained.
	 * </p>
	 *
	 * @return boolean flag
	 */
	public boolean getPartialSelection() {
		return new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).
			isPartialSelection();
	}


	// SELECT TOOL - SEMANTIC ACTIONS
   /*************************************************************************/

	/**
	 * Goes to a nested graph of the graph member. A new nested graph is 
     * not created.
     * @param graphMember the graph member whose nested graph will be opened
     *  in the view
	 */
	public void goToChildGraph(TSGraphMember graphMember) {

		// A member without a child graph is ignored; no child graph is created here.
		if (graphMember.getChildGraph() != null) {
			TSEViewChildGraphCommand cmd = newViewChildGraphCommand(getSwingCanvas(), graphMember);
			getSwingCanvas().getCommandManager().transmit(cmd);
		}
	}


	/**
	 * Creates a child graph of a given graph member and goes there.
     * @param graphMember the graph member for which a graph will be created
     * and nested graph will be opened in the view
	 */
	public void createAndGoToChildGraph(TSGraphMember graphMember) {
		// Creating the child graph and opening it go out as one grouped command.
		TSGroupCommand compoundCommand = new TSGroupCommand();
		// create a nested graph command
		compoundCommand.add(newAddChildGraphCommand(graphMember));
		// go to nested graph - parent graph replacement command
		compoundCommand.add(newViewChildGraphCommand(getSwingCanvas(), graphMember));

		getSwingCanvas().getCommandManager().transmit(compoundCommand);
	}

	/**
	 * Navigates to a parent graph of a current view.
	 */
	public void goToParentGraph() {
		TSEGraph currGraph = getGraph();

		// A graph without a parent is the top of the view, so nothing happens. Selection in the
		// graph being left is cleared before the view changes.
		if (currGraph.getParent() != null) {
			// deselect everything in the current display graph
			currGraph.deselectAll();
			// go to parent graph
			TSEViewParentGraphCommand cmd = newViewParentGraphCommand(getSwingCanvas(), currGraph);

			getSwingCanvas().getCommandManager().transmit(cmd);
		}
	}

	/**
	 * Expands a given node to see its nested graph.
	 * 
     * @param node the node to expand
	 */
	protected void expandNode(TSENode node) {
        TSEExpandCommand cmd = newExpandCommand(getSwingCanvas(), node);
        getSwingCanvas().getCommandManager().transmit(cmd);
	}

	/**
	 * Collapses a node to see its contents abstracted.
	 * 
     * @param node the node to collapse
	 */
	protected void collapseNode(TSENode node) {
		TSECollapseCommand cmd = newCollapseCommand(getSwingCanvas(), node);
		getSwingCanvas().getCommandManager().transmit(cmd);
	}


	/**
	 * Uncollapses a node that has a collapsed node representation.
	 * 
	 * @param node  the node to unfold.
	 */
	protected void unfoldNode(TSENode node) {
        TSEUnfoldCommand cmd = newUnfoldCommand(getSwingCanvas(), node);
        getSwingCanvas().getCommandManager().transmit(cmd);
	}

	/**
	 * Unhides the hidden neighbors and incident edges of a given node. At least
     * one of the elements should be hidden in order for this method to modify
     * the graph anyhow.
     * @param node the node whose hidden edges and neighbors are unhidden
	 */
	protected void unhideNeighborsAndIncidentEdges(TSENode node) {
		TSEHidingManager hideManager = (TSEHidingManager)TSHidingManager.getManager(
		getSwingCanvas().getGraphManager());

		List nodeList = new Vector();
		List edgeList = new Vector();

		// find hidden neighbor
		hideManager.findHiddenNeighbors(node, 1L);
		// Each query's results are copied into local lists before the next query runs. The
		// incident-edge query reports through the same getResultEdgeList accessor.
		nodeList.addAll(hideManager.getResultNodeList());
		edgeList.addAll(hideManager.getResultEdgeList());
		// find the hidden incident edges
		hideManager.findHiddenIncidentEdgeList(node);
		edgeList.addAll(hideManager.getResultEdgeList());

		// unhide the nodes and edges
		if (!nodeList.isEmpty() || !edgeList.isEmpty()) {
			TSEUnhideCommand cmd = newUnhideCommand(getSwingCanvas(), nodeList, edgeList);
			getSwingCanvas().getCommandManager().transmit(cmd);
		}
	}

	/**
	 * Creates a child graph for a given node and expands it immediately
	 * 
	 * @param node  the node to expand.
	 */
	protected void createChildAndExpandNode(TSENode node) {
        // Creating the child graph and expanding the node go out as one grouped command.
        TSGroupCommand compoundCommand = new TSGroupCommand();

        // create a nested graph command
        compoundCommand.add(newAddChildGraphCommand(node));
        // expand the node
        compoundCommand.add(newExpandCommand(getSwingCanvas(), node));

        // execute the compound command
        getSwingCanvas().getCommandManager().transmit(compoundCommand);
	}
	
	// SETTER/GETTER METHODS
   /*************************************************************************/

	/**
	 * Returns a selected graph.
	 *
	 * @return		the selected graph.
	 */
	public TSEGraph getSelectedGraph() {
		return selectedGraph;
	}


	/**
	 * Tells whether objects are aligned to the grid while dragging.
	 * 
	 * @return <code>true</code> if alignment to the grid is on, <code>false</code> -
	 * otherwise.
	 */
	public boolean isGridOn() {
		return alignToGrid;
	}

	/**
	 * Sets a disable move connectors state.
	 * <p> If set to <code>true</code>, then moving a head or tail connector has no effects.
	 *
	 * @param flag to set.
	 */
	public void setDisableMoveConnectors(boolean flag) {
		TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(
			getSwingCanvas().getPreferenceData());
		tailor.setMoveConnectorsEnabled(!flag);
	}


	/**
	 * Returns current disable move connectors setting.
	 *
	 * @return boolean disable move connectors setting.
	 */
	public boolean getDisableMoveConnectors() {
		TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(
			getSwingCanvas().getPreferenceData());
		return !tailor.isMoveConnectorsEnabled();
	}


	/**
	 * Sets the modifier mask that makes a drag transfer the selected graph
	 * objects instead of moving them.
	 * 
	 * @param key the transfer key to associate with transferring.
	 */
	public void setTransferKey(int key)  {
		transferKey = key;
	}

	/**
	 * Gets the object to handle semantic actions.
	 *
	 * @return the action factory.
	 */
	public TSActionFactory getActionFactory() {
		return actionFactory;
	}


    public void finalizeTool() {
        super.finalizeTool();
        // Drops the references to the graph and the press point after the superclass has
        // finalized.
        selectedGraph = null;
        startPoint = null;
    }


	/**
	 * Returns an instance of a command that will add a child graph to
	 * a parent graph.
	 * <p>
	 * This method exists so that we can easily extend
	 * this class in case we want to use a variation of the new command.
	 *
	 * @param graphMember The graph member whose child graph is to be added
	 * @return new instance of a new-nested-graph command.
	 */
	protected TSEAddChildGraphCommand newAddChildGraphCommand(TSGraphMember graphMember) {
		return new TSEAddChildGraphCommand(graphMember);
	}


	/**
     * Returns an instance of a command that will open a new
     * view into a nested graph.
     * <p>
     * This method exists so that we can easily extend
     * this class in case we want to use a variation of the new command.
     *
     * @param canvas the canvas
     * @param graphMember The graph member whose child graph will be opened
     * @return new instance of a view-nested-graph command.
	 */
    protected TSEViewChildGraphCommand newViewChildGraphCommand(
		TSViewportCanvas canvas, TSGraphMember graphMember) {
        return new TSEViewChildGraphCommand(
			canvas, graphMember);
    }


	/**
	 * Returns an instance of a command that will go to a parent graph.
	 * <p>
	 * This method exists so that we can easily extend
	 * this class in case we want to use a variation of the new command.
	 *
     * @param canvas the canvas
	 * @param graph The graph
	 * @return new instance of a view-parent-graph command.
	 */
	protected TSEViewParentGraphCommand newViewParentGraphCommand(TSViewportCanvas canvas, TSEGraph graph) {
		return new TSEViewParentGraphCommand(canvas, graph);
	}

	/**
	 * Returns an instance of a command that will expand a node.
	 * <p>
	 * This method exists so that we can easily extend
	 * this class in case we want to use a variation of the new command.
	 *
     * @param canvas the canvas
     * @param node The node to expand
	 * @return new instance of an expand-node command.
	 */
	protected TSEExpandCommand newExpandCommand(TSViewportCanvas canvas, TSENode node) {
		return new TSEExpandCommand(canvas, node);
	}

	/**
	 * Returns an instance of a command that will collapse a node.
	 * <p>
	 * This method exists so that we can easily extend
	 * this class in case we want to use a variation of the new command.
	 *
     * @param canvas the canvas
     * @param node The node to collapse
	 * @return new instance of a collapse-node command.
	 */
	protected TSECollapseCommand newCollapseCommand(TSViewportCanvas canvas, TSENode node) {
		return new TSECollapseCommand(canvas, node);
	}

	/**
	 * Returns an instance of a command that will unfold the node.
	 * 
     * @param canvas the canvas
     * @param node the node to unfold
	 * @return new instance of a new-unfold command.
	 */
    protected TSEUnfoldCommand newUnfoldCommand(TSViewportCanvas canvas, TSENode node) {
        return new TSEUnfoldCommand(canvas, node);
    }

	/**
	 * Returns an instance of a command that will unhide nodes and/or edges.
	 * <p>
	 * This method exists so that we can easily extend
	 * this class in case we want to use a variation of the new command.
	 *
     * @param canvas the canvas
	 * @param nodeList The list of nodes to be made visible
	 * @param edgeList The list of edges to be made visible
	 * @return new instance of an unhide command.
	 */
    protected TSEUnhideCommand newUnhideCommand(TSViewportCanvas canvas, List nodeList, List edgeList) {
		return new TSEUnhideCommand(canvas, nodeList, edgeList);
	}

	
}
