package com.ralrotro.interactive.swing.tool;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * An interactive tool that can handle mouse input events from Swing.
 */
public class TSEWindowInputTool extends TSEWindowTool {
	/**
	 * Offset of the grid along the x-axis.
	 */
	double gridOffsetX = 0.0;

	/**
	 * Offset of the grid along the y-axis.
	 */
	double gridOffsetY = 0.0;

	/**
	 * Global input listener for the tool.
	 */
	private ToolInputListener inputListener = new ToolInputListener(this);

	/**
	 * The flag indicating that a dragging is in progress.
	 */
	boolean dragInProgress;

	/**
	 * Initializes the tool and starts listening to the mouse events.
	 */
	protected void init() {
		// Mouse input starts as soon as the tool is initialized, so a new tool receives events
		// without a separate call.
		super.init();
		startMouseInput();
	}

	/**
	 * Starts listening to the mouse events.
	 */
	public void startMouseInput() {
		inputListener.install();
	}

	/**
	 * Sets the tool to no longer listen to mouse events.
	 */
	public void stopMouseInput() {
		inputListener.uninstall();
	}

	/**
	 * Resets the tool to the default state by restoring its default cursor.
	 */
	public void resetTool() {
		// Only the cursor is restored. The drag flag and grid offsets are left unchanged.
		this.setCursor(this.defaultCursor);
	}

	/**
	 * Sets the given child tool as the active tool.
	 * 
	 * @param tool
	 *            Tool to be active.
	 * @see #setToChildTool(TSEWindowTool)
	 */
	public void setTool(TSEWindowTool tool) {
		setToChildTool(tool);
	}

	/**
	 * Stops listening to mouse input and sets the given child tool as the
	 * active tool.
	 * 
	 * @param tool
	 *            Tool to be active.
	 */
	public void setToChildTool(TSEWindowTool tool) {
		// This tool's listener is removed before the child takes over, so the two tools do not
		// both receive the same canvas events. startMouseInput() installs it again.
		stopMouseInput();
		super.setToChildTool(tool);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseClicked(MouseEvent e) {
		onMouseClicked(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseEntered(MouseEvent e) {
		onMouseEntered(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseExited(MouseEvent e) {
		onMouseExited(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMousePressed(MouseEvent e) {
		// Clearing the flag on every press makes each new gesture start with dragged events
		// enabled, even if an earlier drag left the flag set.
		setDragInProgress(false);
		onMousePressed(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseReleased(MouseEvent e) {
		setDragInProgress(false);
		onMouseReleased(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseDragged(MouseEvent e) {
		// Mouse-dragged events are suppressed once a drag gesture has been accepted, so the tool
		// does not move or rubber-band objects while a drag-and-drop operation is running. The
		// flag is cleared again on press, release and drag drop end.
		if (!isDragInProgress()) {
			onMouseDragged(e);
		}
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseMoved(MouseEvent e) {
		onMouseMoved(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDragGestureRecognized(DragGestureEvent e) {
		// Only a drag whose action overlaps the canvas's acceptable actions starts a
		// drag-and-drop. For example, a move drag (2) against a canvas accepting only copy (1)
		// gives 2 & 1 = 0, so it is ignored and ordinary dragged events keep flowing.
		if ((e.getDragAction() & getSwingCanvas()
				.getAcceptableDragActions()) != 0) {
			setDragInProgress(true);
			onDragGestureRecognized(e);
		}
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDragDropEnd(DragSourceDropEvent e) {
		// The drag has finished, so dragged events are dispatched again from here on.
		setDragInProgress(false);
		onDragDropEnd(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDragEnter(DragSourceDragEvent e) {
		onDragEnter(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDragOver(DragSourceDragEvent e) {
		onDragOver(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDragExit(DragSourceEvent e) {
		onDragExit(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDropActionChanged(DragSourceDragEvent e) {
		onDropActionChanged(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDropTargetDragEnter(DropTargetDragEvent e) {
		// cancel the active tool's action when a drag enters the drop target
		getToolManager().getActiveTool().cancelAction();
		// The target-side drag enter is handled by the same overridable onDragEnter overload
		// family as the source side.
		onDragEnter(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDropTargetDragOver(DropTargetDragEvent e) {
		onDragOver(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchMouseWheelMoved(MouseWheelEvent e) {
		onMouseWheelMoved(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDropTargetActionChanged(DropTargetDragEvent e) {
		onDropActionChanged(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDropTargetDragExit(DropTargetEvent e) {
		onDragExit(e);
	}

	/**
	 * Called by the {@link ToolInputListener}.
	 */
	private final void dispatchDrop(DropTargetDropEvent e) {
		onDrop(e);
	}

	/**
	 * Gets called when the default mouse_clicked event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseClicked(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		// Any event this tool does not handle itself is forwarded to the manager's default tool.
		// The identity check stops the default tool from forwarding to itself forever. The
		// instanceof test also skips a null or non-input default tool.
		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseClicked(e);
		}
	}

	/**
	 * Gets called when the default mouse_pressed event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMousePressed(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMousePressed(e);
		}
	}

	/**
	 * Gets called when the default mouse_released event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseReleased(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseReleased(e);
		}
	}

	/**
	 * Gets called when the default mouse_wheel scrolled event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseWheelMoved(MouseWheelEvent e) {
		// The wheel only scrolls vertically, and never on an overview canvas. The product is
		// truncated toward zero. For example, 3 units with factor 0.5 gives 1.5, which scrolls 1,
		// and -1.5 scrolls -1.
		if (!getSwingCanvas().isOverview()) {
			TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(
					getSwingCanvas().getPreferenceData());
			double factor = tailor.getMouseWheelScrollingFactor();
			getSwingCanvas().scrollBy(0,
					(int) (e.getUnitsToScroll() * factor), true);
		}
	}

	/**
	 * Gets called when the default mouse_dragged event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseDragged(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseDragged(e);
		}
	}

	/**
	 * Gets called when the default mouse_moved event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseMoved(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseMoved(e);
		}
	}

	/**
	 * Gets called when the default mouse_entered event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseEntered(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseEntered(e);
		}
	}

	/**
	 * Gets called when the default mouse_exited event happens.
	 * 
	 * @param e
	 *            Swing mouse event.
	 */
	public void onMouseExited(MouseEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onMouseExited(e);
		}
	}

	/**
	 * Receives notification when dragging has begun. Gets called when the
	 * default drag_gesture_recognized event happens.
	 * 
	 * @param e
	 *            Swing dragging event.
	 */
	public void onDragGestureRecognized(DragGestureEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragGestureRecognized(e);
		}
	}

	/**
	 * Receives drag drop end notification. Gets called when the default
	 * drag_drop_end event happens.
	 * 
	 * @param e
	 *            Swing drag source event.
	 */
	public void onDragDropEnd(DragSourceDropEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragDropEnd(e);
		}
	}

	/**
	 * Receives drag enter notification. Gets called when the default drag_enter
	 * event happens.
	 * 
	 * @param e
	 *            Swing drag source event.
	 */
	public void onDragEnter(DragSourceDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragEnter(e);
		}
	}

	/**
	 * Receives drag over notification. Gets called when the default drag_over
	 * event happens.
	 * 
	 * @param e
	 *            Swing drag source event.
	 */
	public void onDragOver(DragSourceDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragOver(e);
		}
	}

	/**
	 * Receives drag exit notification. Gets called when the default drag_exit
	 * event happens.
	 * 
	 * @param e
	 *            Swing drag source event.
	 */
	public void onDragExit(DragSourceEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragExit(e);
		}
	}

	/**
	 * This method is activated when there is a change in the drop action.
	 * Gets called when the default dragAction event happens.
	 * 
	 * @param e
	 *            Swing drag source event.
	 */
	public void onDropActionChanged(DragSourceDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDropActionChanged(e);
		}
	}

	/**
	 * Receives notification that the drop target is being entered. Gets called
	 * when the default dragTarget_enter event happens.
	 * 
	 * @param e
	 *            Swing drop target event.
	 */
	public void onDragEnter(DropTargetDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragEnter(e);
		}
	}

	/**
	 * Receives notification that the drop target is being dragged over. Gets
	 * called when the default dragTarget_over event happens.
	 * 
	 * @param e
	 *            Swing drop target event.
	 */
	public void onDragOver(DropTargetDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragOver(e);
		}
	}

	/**
	 * This method is activated when there is a change in the drop action. Gets
	 * called when the default dragTarget_drop_action_changed event happens.
	 * 
	 * @param e
	 *            Swing drop target event.
	 */
	public void onDropActionChanged(DropTargetDragEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDropActionChanged(e);
		}
	}

	/**
	 * Receives notification of drag exit. Gets called when the default
	 * target_drag_exit event happens.
	 * 
	 * @param e
	 *            Swing drop target event.
	 */
	public void onDragExit(DropTargetEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDragExit(e);
		}
	}

	/**
	 * Processes dropped objects into the drop target. Gets called when the
	 * default target_drop event happens.
	 * 
	 * @param e
	 *            Swing drop target event.
	 */
	public void onDrop(DropTargetDropEvent e) {
		TSTool defaultTool = getSwingCanvas().getToolManager().getDefaultTool();

		if (defaultTool != this && defaultTool instanceof TSEWindowInputTool) {
			((TSEWindowInputTool) defaultTool).onDrop(e);
		}
	}

	/**
	 * Tests if alignment to grid should be active or not.
	 * 
	 * @param me
	 *            Mouse event used to detect if alignment is active; If the mouse event's <code>altDown</code> flag is true
	 *            then the method returns <code>false</code>.
	 * @return <code>false</code> if the <code>altDown</code> flag of the mouse
	 *         event is true, <code>true</code> otherwise.
	 */
	public boolean isAlignmentEnabled(InputEvent me) {
		// Holding Alt turns snapping off. This works for any input event, not only mouse events.
		return !me.isAltDown();
	}

	/**
	 * Gets the global drag gesture listener of the tool.
	 * 
	 * @return Global drag gesture listener.
	 */
	public DragGestureListener getInternalDragGestureListener() {
		// One listener object serves as the gesture, drag source and drop target listener, so all
		// of those events reach the same dispatch methods.
		return inputListener;
	}

	/**
	 * Gets the global drag source listener of the tool.
	 * 
	 * @return Global drag source listener.
	 */
	protected DragSourceListener getInternalDragSourceListener() {
		return inputListener;
	}

	/**
	 * Gets the global drop target listener of the tool.
	 * 
	 * @return Global drop target listener.
	 */
	public DropTargetListener getInternalDropTargetListener() {
		return inputListener;
	}

	/**
	 * Gets the logical world coordinates of a mouse event.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return Logical world coordinates of a mouse event.
	 */
	public TSConstPoint getWorldPoint(MouseEvent me) {
		return new TSConstPoint(getWorldX(me), getWorldY(me));
	}

	/**
	 * Gets the logical world coordinates of a mouse event without taking an
	 * alignment grid into account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return The logical world coordinates if no alignment grid is assumed.
	 * @see #getAlignedWorldPoint(MouseEvent)
	 */
	public TSConstPoint getNonalignedWorldPoint(MouseEvent me) {
		// Never snapped, whatever the modifier keys or grid state.
		return new TSConstPoint(getNonalignedWorldX(me), getNonalignedWorldY(me));
	}

	/**
	 * Gets the logical world x-coordinate of a mouse event.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return Logical world x-coordinate of a mouse event.
	 */
	public double getWorldX(MouseEvent me) {
		// Without Alt the snapped coordinate is returned, so callers that need the exact pointer
		// position must use the nonaligned getters.
		if (isAlignmentEnabled(me)) {
			return getAlignedWorldX(me);
		} else {
			return getNonalignedWorldX(me);
		}
	}

	/**
	 * Gets the logical world x-coordinate of a mouse event without taking an
	 * alignment grid into account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return The x-coordinate of the event without taking alignment into
	 *         account.
	 * @see #getWorldX(MouseEvent)
	 */
	public double getNonalignedWorldX(MouseEvent me) {
		// The canvas transform converts component pixels to world units, so the result depends on
		// the current zoom and scroll position.
		return getSwingCanvas().getTransform().xToWorld(me.getX());
	}

	/**
	 * Gets the logical world y-coordinate of a mouse event.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return Logical world y-coordinate of a mouse event.
	 */
	public double getWorldY(MouseEvent me) {
		if (isAlignmentEnabled(me)) {
			return getAlignedWorldY(me);
		} else {
			return getNonalignedWorldY(me);
		}
	}

	/**
	 * Gets the logical world y-coordinate of a mouse event without taking an
	 * alignment grid into account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return The y-coordinate of the event without taking alignment into
	 *         account.
	 * @see #getWorldY(MouseEvent)
	 */
	public double getNonalignedWorldY(MouseEvent me) {
		return getSwingCanvas().getTransform().yToWorld(me.getY());
	}

	/**
	 * Gets the world coordinates of a mouse event taking an alignment grid into
	 * account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return A point corresponding to the aligned world coordinates.
	 * @see #getNonalignedWorldPoint(MouseEvent)
	 */
	public TSConstPoint getAlignedWorldPoint(MouseEvent me) {
		// Snapped on both axes regardless of the Alt key, unlike getWorldPoint.
		return new TSPoint(getAlignedWorldX(me), getAlignedWorldY(me));
	}

	/**
	 * Gets the world x-coordinate of a mouse event taking an alignment grid
	 * into account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return The aligned x-coordinate of the event's (screen) x-coordinate.
	 * @see #getNonalignedWorldX(MouseEvent)
	 */
	public double getAlignedWorldX(MouseEvent me) {
		double worldX = getNonalignedWorldX(me);
		if (getSwingCanvas().hasGrid()) {
			// The offset is added after snapping, so results land on the grid shifted by the
			// offset. For example, if the nearest grid x to 17 is 20 and the offset is 2, the
			// result is 22. Without a grid the raw world coordinate is returned and the offset is
			// ignored.
			worldX = getGridOffsetX()
					+ getSwingCanvas().getGrid().getNearestGridX(worldX);
		}
		return worldX;
	}

	/**
	 * Gets the world y-coordinate of a mouse event taking an alignment grid
	 * into account.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return The aligned y-coordinate of the event's (screen) y-coordinate.
	 * @see #getNonalignedWorldY(MouseEvent)
	 */
	public double getAlignedWorldY(MouseEvent me) {
		double worldY = getNonalignedWorldY(me);
		if (getSwingCanvas().hasGrid()) {
			// Same rule as the x-coordinate: the nearest grid y plus the y offset, or the raw
			// value when there is no grid.
			worldY = getGridOffsetY()
					+ getSwingCanvas().getGrid().getNearestGridY(worldY);
		}
		return worldY;
	}

	/**
	 * Sets the grid offset for aligning along x- and y-axis.
	 * 
	 * @param offsetX
	 *            Offset for aligning along x-axis.
	 * @param offsetY
	 *            Offset for aligning along y-axis.
	 */
	public void setGridOffset(double offsetX, double offsetY) {
		gridOffsetX = offsetX;
		gridOffsetY = offsetY;
	}

	/**
	 * Sets the offset for aligning along x- and y-axis. When set, the point
	 * specified is offset from the nearest grid point.
	 * 
	 * @param point
	 *            Point chosen to specify a new offset relative to grid.
	 */
	public void setGridOffset(TSConstPoint point) {

		// Offsets are reset first, so with no grid the offset is always 0 rather than a value left
		// over from an earlier call.
		gridOffsetX = 0.0;
		gridOffsetY = 0.0;
		if (getSwingCanvas().hasGrid()) {
			// The offset is the point's distance from its nearest grid line. For example, a point
			// at 23 with nearest grid line 20 gives an offset of 3, so later aligned positions
			// keep that same distance from the grid.
			gridOffsetX = point.getX()
					- getSwingCanvas().getGrid().getNearestGridX(point.getX());
			gridOffsetY = point.getY()
					- getSwingCanvas().getGrid().getNearestGridY(point.getY());
		}
	}

	/**
	 * Gets the grid offset along the x-axis.
	 * 
	 * @return Offset along the x-axis.
	 */
	public double getGridOffsetX() {
		return gridOffsetX;
	}

	/**
	 * Gets the grid offset along the y-axis.
	 * 
	 * @return Offset along the y-axis.
	 */
	public double getGridOffsetY() {
		return gridOffsetY;
	}

	/**
	 * Gets the tool tip text associated with the current mouse event.
	 * 
	 * @param event
	 *            Mouse (Swing) event.
	 * @return Tool tip text of the graph object at the event location,
	 *         otherwise <code>null</code> value is returned.
	 * @see javax.swing.JComponent#getToolTipText
	 */
	public String getToolTipText(MouseEvent event) {
		return getTooltipText(event);
	}

	/**
	 * Gets the tool tip text of the graph object located under the mouse
	 * pointer. If there is no graph object at that location, or its tooltip
	 * text is empty or blank, then <code>null</code> is returned.
	 * 
	 * @param e
	 *            Mouse event.
	 * @return Tool tip text corresponding to the graph object at the mouse
	 *         event location.
	 */
	public String getTooltipText(MouseEvent e) {
		// The public tooltip path never asks for UI element tooltips. Only callers of the
		// two-argument variant with uiElem true get them.
		return getTooltipText(e, false);
	}

	/**
	 * <p>
	 * Gets the tool tip text of the graph object located under the mouse
	 * pointer. If there is no graph object at that location, or its tooltip
	 * text is empty or blank, then <code>null</code> is returned. This version
	 * of the API can return the tooltip of a substructure if the item under
	 * cursor contains it.
	 * </p>
	 * @param event
	 *            Mouse (Swing) event.
	 * @param uiElem
	 *            Whether the tooltip of the UI element under the cursor
	 *            should be used, if there is one.
	 * @return Formatted tooltip, or <code>null</code>.
	 */
	protected String getTooltipText(MouseEvent event, boolean uiElem) {
		String retVal = null;
		TSEObject object;
		String tooltip;
		// Hit testing uses the raw pointer position rather than the grid-snapped one. Snapping
		// could otherwise move the test point onto a neighbouring object.
		TSConstPoint aPoint = getNonalignedWorldPoint(event);
		TSHitTesting ht = getHitTesting();
		// With nested graph interaction enabled, the hit test also searches inside nested graphs,
		// so the tooltip can come from an inner object.
		boolean deepSearch = new TSToolPreferenceTailor(
				getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
		object = ht.getGraphObjectAt(aPoint, getGraph(), deepSearch);
		if (object != null) {
			tooltip = object.getTooltipText();
			if (uiElem) {
				// Per-element tooltips exist only for composite UIs. The element's tooltip key is
				// resolved through the system label bundle. A null or empty result keeps the
				// object's own tooltip.
				if (object.getUI() instanceof TSCompositeObjectUI) {
					TSUIElement rtElem = ((TSCompositeObjectUI) object.getUI())
							.getUIElementAt(aPoint.getX(), aPoint.getY(), false);
					if (rtElem != null) {
						String toolTip = TSUIStyleHelper.getToolTip(rtElem,
								((TSCompositeObjectUI) object.getUI()).getStyle(),
								(TSAttributedObject) object);
						String resolved = TSEResourceBundleWrapper
								.getSystemLabelBundle().getStringSafely(toolTip);
						if (resolved != null && resolved.length() > 0) {
							tooltip = resolved;
						}
					}
				}
			}
		} else {
			tooltip = null;
		}
		if (tooltip != null && tooltip.length() > 0) {
			// Only spaces and newlines count as blanks here. A tooltip made only of tabs is still
			// treated as non-blank and shown.
			boolean blanksOnly = true;
			// Check the tooltip to ensure it is not whitespace.
			for (int tooltipIndex = 0; tooltipIndex < tooltip.length(); tooltipIndex++) {
				if (tooltip.charAt(tooltipIndex) != ' '
						&& tooltip.charAt(tooltipIndex) != '\n') {
					blanksOnly = false;
					break;
				}
			}
			if (!blanksOnly) {
				int nlIndex = -1; // Start at the beginning of the string.
				// A negative start index is treated as 0 by indexOf. After each replacement
				// nlIndex points at the inserted "<br>", which contains no newline, so the next
				// search moves on to the following one. For example, "a\nb\nc" becomes
				// "a<br>b<br>c".
				while ((nlIndex = tooltip.indexOf("\n", nlIndex)) != -1) {
					tooltip = tooltip.substring(0, nlIndex) + "<br>" + tooltip.substring(nlIndex + 1);
				}
				// The escaped text is substituted for the placeholder in the canvas-wide tooltip
				// format. A null or all-blank tooltip never reaches this point, so null is
				// returned for those.
				retVal = TSSystem.replace(TSBaseSwingCanvas.getTooltipFormat(), TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER, tooltip);
			    }
			
		}
		return retVal;
	}

	/**
	 * Gets the tool tip display location relative to the mouse position.
	 * 
	 * @param me
	 *            Mouse event.
	 * @return Tool tip location relative to the mouse position.
	 * @see javax.swing.JComponent#getToolTipLocation
	 */
	public Point getToolTipLocation(MouseEvent me) {
		// Placement is left entirely to the canvas.
		return getSwingCanvas().getToolTipLocation(me);
	}

	/**
	 * Gets the Swing mouse event of the tool; this implementation has none.
	 * @return null 
	 */
	public MouseEvent getMouseEvent() {

		// This tool never keeps an event, so callers must expect null.
		return null;
	}

	/**
	 * Checks if a dragging is in progress.
	 * 
	 * @return <code>true</code> if a dragging is in progress,
	 *         <code>false</code> otherwise.
	 */
	protected boolean isDragInProgress() {
		return dragInProgress;
	}

	/**
	 * Sets the dragging in progress flag.
	 * 
	 * @param dragInProgress
	 *            <code>true</code> if a dragging is in progress,
	 *            <code>false</code> otherwise.
	 */
	protected void setDragInProgress(boolean dragInProgress) {
		// Plain field write; the dragged-event filter reads this flag on every dragged event.
		this.dragInProgress = dragInProgress;
	}

	/**
	 * The input listener for the tool.
	 * <P>
	 * It receives the Swing mouse and drag and drop events and forwards them
	 * to the tool.
	 * </p>
	 */
	private class ToolInputListener extends MouseInputAdapter implements
			DragSourceListener, DragGestureListener, DropTargetListener,
			MouseWheelListener {

		// ========================================================================
		// Data members
		// ========================================================================

		/**
		 * The tool owner.
		 */
		private TSEWindowInputTool tool = null;

		/**
		 * The swing widget.
		 */
		private JComponent canvas = null;

		// ========================================================================
		// Constructors
		// ========================================================================

		/**
		 * Constructor for the listener.
		 * 
		 * @param tool
		 *            Tool the events are forwarded to.
		 */
		public ToolInputListener(TSEWindowInputTool tool) {
			this.tool = tool;
		}

		// ========================================================================
		// Mouse listener methods
		// ========================================================================

		/**
		 * Calls <code>tool.dispatchMouseClicked(e)</code>.
		 */
		public void mouseClicked(MouseEvent e) {
			// Every mouse, wheel and drag-and-drop callback goes through the tool's private
			// dispatch methods. This is where the drag flag is kept.
			if (tool != null) {
				tool.dispatchMouseClicked(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseEntered(e)</code>.
		 */
		public void mouseEntered(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseEntered(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseExited(e)</code>.
		 */
		public void mouseExited(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseExited(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMousePressed(e)</code>.
		 */
		public void mousePressed(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMousePressed(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseReleased(e)</code>.
		 */
		public void mouseReleased(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseReleased(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseDragged(e)</code>.
		 */
		public void mouseDragged(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseDragged(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseMoved(e)</code>.
		 */
		public void mouseMoved(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseMoved(e);
			}
		}

		// ========================================================================
		// Drag and drop methods
		// ========================================================================

		/**
		 * Calls <code>tool.dispatchDragGestureRecognized(e)</code>.
		 */
		public void dragGestureRecognized(DragGestureEvent e) {
			// Gesture recognition reaches the tool only through the dispatch method, which applies
			// the action filter first.
			if (tool != null) {
				tool.dispatchDragGestureRecognized(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDragDropEnd(e)</code>.
		 */
		public void dragDropEnd(DragSourceDropEvent e) {
			if (tool != null) {
				tool.dispatchDragDropEnd(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDragEnter(e)</code>.
		 */
		public void dragEnter(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDragEnter(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDragOver(e)</code>.
		 */
		public void dragOver(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDragOver(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDragExit(e)</code>.
		 */
		public void dragExit(DragSourceEvent e) {
			if (tool != null) {
				tool.dispatchDragExit(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDropActionChanged(e)</code>.
		 */
		public void dropActionChanged(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDropActionChanged(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDropTargetDragEnter(e)</code>.
		 */
		public void dragEnter(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetDragEnter(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDropTargetDragOver(e)</code>.
		 */
		public void dragOver(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetDragOver(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDropTargetActionChanged(e)</code>.
		 */
		public void dropActionChanged(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetActionChanged(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDropTargetDragExit(e)</code>.
		 */
		public void dragExit(DropTargetEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetDragExit(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchDrop(e)</code>.
		 */
		public void drop(DropTargetDropEvent e) {
			if (tool != null) {
				tool.dispatchDrop(e);
			}
		}

		/**
		 * Calls <code>tool.dispatchMouseWheelMoved(e)</code>.
		 */
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (tool != null) {
				tool.dispatchMouseWheelMoved(e);
			}
		}

		// ========================================================================
		// Installation methods
		// ========================================================================

		/**
		 * Removes itself from the canvas.
		 */
		public void uninstall() {
			// Removal uses the canvas captured at install time, not the tool's current inner
			// canvas. This keeps add and remove on the same component.
			if (canvas != null) {
				canvas.removeMouseListener(this);
				canvas.removeMouseMotionListener(this);
				canvas.removeMouseWheelListener(this);
			}

			// A null canvas marks the listener as not installed, so a second uninstall does
			// nothing.
			canvas = null;
		}

		/**
		 * Installs itself on the canvas, after <code>uninstall()</code> is called.
		 */
		public void install() {
			// Uninstalling first means repeated installs never register this listener twice on one
			// canvas. It also detaches it from a previous inner canvas if that has changed.
			uninstall();

			if (tool != null) {
				// The canvas is read again on every install, so it follows the tool's current
				// inner canvas.
				canvas = tool.getInnerCanvas();
			}

			// Only mouse, motion and wheel listeners are registered here. The drag source, gesture
			// and drop target roles are exposed through the getters for the canvas to attach.
			if (canvas != null) {
				canvas.addMouseListener(this);
				canvas.addMouseWheelListener(this);
				canvas.addMouseMotionListener(this);
			}
		}

	}

	// end of class ToolInputListener

}
