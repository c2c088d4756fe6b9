package com.ralrotro.application.swing.docking;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.util.TSSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Docks TSEDockableDialog windows into the dock container as JInternalFrames inside nested
 * JSplitPanes, and undocks them again when a frame is dragged or its title bar is double-clicked.
 * It listens to component moves and resizes of both the dialogs and the frames, and to mouse
 * events on the frames' title bars.
 */
public class TSEDockingManager extends ComponentAdapter implements MouseListener {

    Container dockContainer;
    JRootPane rootPane;
    int dockIndex;
    boolean enabled;

    /**
     * Location of the most recently docked frame. componentMoved compares a frame against it to
     * tell a real drag from a move with no change. It is shared by all frames, not kept per frame.
     */
    int lastX = 0;
    int lastY = 0;

    int dockingDistance;
    int snapDistance = 20;

    int pointerX;
    int pointerY;

    /**
     * Set by any resize and cleared by the next componentMoved, so that one move following a
     * resize never undocks.
     */
    boolean resized = false;

    // 1 for the first half of the dock container, 2 for the second half
    int dockSide;

    /**
     * Parallel lists. The frame at index i belongs to the dialog at index i, and registerDocked
     * keeps both lists the same length. Both stay null until the first docking.
     */
    Vector frames;
    Vector dialogs;

    ImageIcon frameIcon;

    public static final int LEFT_SIDE = 1;
    public static final int TOP_SIDE = 2;
    public static final int RIGHT_SIDE = 3;
    public static final int BOTTOM_SIDE = 4;

    public TSEDockingManager(Container dockContainer) {
        this(dockContainer, null);
    }

    /**
     * The container must be the content pane of a JRootPane, because its parent's parent is cast
     * to JRootPane. If no tabbed pane, desktop pane or canvas is found, dockIndex stays 0.
     */
    public TSEDockingManager(Container dockContainer, ImageIcon frameIcon) {

        this.frameIcon = frameIcon;

        // set the manager enabled
        enabled = true;
        // set the container used for docking
        this.dockContainer = dockContainer;
        // set the root pane
        rootPane = (JRootPane) this.dockContainer.getParent().getParent();

        // find the proper component to dock inside
        // a JTabbedPane or a JDesktopPane or the base graph
        // component
        for (int i = 0; i < this.dockContainer.getComponents().length; i++) {
            if (this.dockContainer.getComponents()[i] instanceof JTabbedPane ||
                    this.dockContainer.getComponents()[i] instanceof JDesktopPane ||
                    this.dockContainer.getComponents()[i] instanceof TSBaseSwingCanvas) {
                dockIndex = i;
                break;
            }
        }

        // set default docking distance
        this.setDockingDistance(3);
    }

    /**
     * Undocks the window on a double click for Java versions > 1.2.
     */
    public void mouseClicked(MouseEvent e) {
        // Undocking needs a double click. On older JVMs the click is ignored.
        if (e.getClickCount() >= 2 && TSSystem.isJVM13orAbove()) {
            try {
                // The cast only succeeds for events from a frame title bar. Any other source
                // throws, and the catch ignores the event.
                JInternalFrame frame = (JInternalFrame) ((BasicInternalFrameTitlePane) e.getSource()).getParent();
                // store the last position of the mouse
                pointerX = e.getPoint().x + frame.getLocationOnScreen().x - 50;
                pointerY = e.getPoint().y + frame.getLocationOnScreen().y;
                replaceInternalFrame(frame);
                showUndockedWindow(frame);
            } catch (Exception ex) {
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Saves the last position for Java versions > 1.2.
     */
    public void mousePressed(MouseEvent e) {
        if (TSSystem.isJVM13orAbove()) {
            try {
                JInternalFrame frame = (JInternalFrame) ((BasicInternalFrameTitlePane) e.getSource()).getParent();
                // store the last position of the mouse
                pointerX = e.getPoint().x + frame.getLocationOnScreen().x - 50;
                pointerY = e.getPoint().y + frame.getLocationOnScreen().y;
            } catch (Exception ex) {
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * If an internal frame has been resized, don't undock it
     * on the following move event
     */
    public void componentResized(ComponentEvent e) {
        resized = true;
    }

    /**
     * If either an internal frame gets moved or a dockable dialog gets
     * moved to the edge of the drawing area, undocking or docking is taking place.
     */
    public void componentMoved(ComponentEvent e) {

        // While disabled, no docking, undocking or snapping happens.
        if (!enabled)
            return;

        // when a TSEDockableDialog is moved,
        // if it lies over one of the docking areas, it will get docked
        if (e.getSource() instanceof TSEDockableDialog) {
            TSEDockableDialog dialog = (TSEDockableDialog) e.getSource();
            // find out wether to dock or not
            // at the same time, find out if it needs attaching
            int findposition = findPosition(dialog);

            // Only a visible dialog docks. insertComponent hides the dialog, so further moves of a
            // hidden dialog are ignored.
            if (findposition > 0 && dialog.isVisible()) {
                insertComponent(dialog, findposition);
            }
        } else if (e.getSource() instanceof JInternalFrame) {
            JInternalFrame frame = (JInternalFrame) e.getSource();
            // if the frame has not moved or has just been resized, do nothing
            if (!(Math.abs(frame.getLocation().x - lastX) > 0 ||
                    Math.abs(frame.getLocation().y - lastY) > 0) ||
                    resized) {
                resized = false;
                return;
            }

            // if the frame has just been dragged, undock the frame
            replaceInternalFrame(frame);
            showUndockedWindow(frame);
        }
    }

    public boolean hasDockedWindows() {

        int size = 0;
        if (dialogs != null) {
            size = dialogs.size();
        }

        // Counts registered dialogs only. This is false before the first docking, because dialogs
        // is still null.
        return (size > 0);
    }

    /**
     * Show the docked window by undocking
     */
    public void showUndockedWindow(JInternalFrame frame) {
        // The frame must be registered, otherwise no dialog is found for it. The content pane
        // moves back from the frame to the dialog before the pair is dropped from the lists.
        TSEDockableDialog dialog = findDockableDialog(frame);
        dialog.setDocked(false);
        dialog.setLocation(pointerX, pointerY);
        dialog.setContentPane(frame.getContentPane());
        dialog.setVisible(true);
        frames.remove(frame);
        dialogs.remove(dialog);
    }

    /**
     * Undock a dockable dialog window
     */
    public void replaceInternalFrame(TSEDockableDialog dialog) {
        JInternalFrame frame = findInternalFrame(dialog);

        dialog.setContentPane(frame.getContentPane());
        replaceInternalFrame(frame);

        frames.remove(frame);
        dialogs.remove(dialog);
    }

    /**
     * Undock an internal frame
     *
     * @param frame the internal frame to be replaced
     */
    public void replaceInternalFrame(JInternalFrame frame) {
        // A docked frame always sits in a JSplitPane. Removing it collapses that split pane: the
        // frame's sibling takes the split pane's place in the grandparent.
        JSplitPane splitPane = (JSplitPane) frame.getParent();

        if (splitPane.getLeftComponent() == frame) {
            if (splitPane.getParent() instanceof JSplitPane) {
                if (((JSplitPane) splitPane.getParent()).getLeftComponent() == splitPane)
                    ((JSplitPane) splitPane.getParent()).setLeftComponent(splitPane.getRightComponent());
                else
                    ((JSplitPane) splitPane.getParent()).setRightComponent(splitPane.getRightComponent());
            } else {
                // The sibling is added at dockIndex before the split pane is removed. The split
                // pane shifts to dockIndex+1, so after the removal the sibling ends up exactly at
                // dockIndex.
                splitPane.getParent().add(splitPane.getRightComponent(), BorderLayout.CENTER, dockIndex);
                splitPane.getParent().remove(splitPane);
            }
        } else {
            if (splitPane.getParent() instanceof JSplitPane) {
                if (((JSplitPane) splitPane.getParent()).getLeftComponent() == splitPane)
                    ((JSplitPane) splitPane.getParent()).setLeftComponent(splitPane.getLeftComponent());
                else
                    ((JSplitPane) splitPane.getParent()).setRightComponent(splitPane.getLeftComponent());
            } else {
                splitPane.getParent().add(splitPane.getLeftComponent(), BorderLayout.CENTER, dockIndex);
                splitPane.getParent().remove(splitPane);
            }
        }

        // Divider locations are recomputed only when the top-level docked component is still a
        // split pane.
        if (dockContainer.getComponent(dockIndex) instanceof JSplitPane)
            checkDividerLocation((JSplitPane) dockContainer.getComponent(dockIndex));

        // Forces an immediate repaint of the whole window after the hierarchy changes.
        rootPane.paintAll(rootPane.getGraphics());
    }

    /**
     * Keep references to the docked windows
     *
     * @param dialog the dockable dialog to be registered
     * @param frame  the internal frame to be registered
     */
    private void registerDocked(TSEDockableDialog dialog, JInternalFrame frame) {
        if (frames == null)
            frames = new Vector();
        if (dialogs == null)
            dialogs = new Vector();

        // An existing pair is updated in place rather than added again, so each frame and each
        // dialog appears at most once.
        if (frames.contains(frame))
            dialogs.setElementAt(dialog, frames.indexOf(frame));
        else if (dialogs.contains(dialog))
            frames.setElementAt(frame, dialogs.indexOf(dialog));
        else {
            frames.addElement(frame);
            dialogs.addElement(dialog);
        }
    }

    /**
     * Find the corresponding internal frame for a given dialog
     */
    public JInternalFrame findInternalFrame(TSEDockableDialog dialog) {
        try {
            // An unknown dialog gives indexOf -1, and get(-1) throws. A null list also throws.
            // Both cases return null.
            return (JInternalFrame) frames.get(dialogs.indexOf(dialog));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Find the corresponding dialog for a given internal frame
     */
    public TSEDockableDialog findDockableDialog(JInternalFrame frame) {
        try {
            return (TSEDockableDialog) dialogs.get(frames.indexOf(frame));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Find the predetermined internal frame to replace.
     */
    private Component findDockTarget(TSEDockableDialog dialog, int side, JSplitPane pane) {

        Component insertHere = null;

        if (pane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
            switch (side) {
                case (LEFT_SIDE):
                case (RIGHT_SIDE):
                    // In a vertical split, a left or right docking picks the upper or lower half
                    // by comparing the dialog's y with the divider converted to screen
                    // coordinates.
                    if (dialog.getLocation().y < pane.getDividerLocation() + dockContainer.getLocationOnScreen().y)
                        insertHere = pane.getLeftComponent();
                    else
                        insertHere = pane.getRightComponent();
                    break;
                case (TOP_SIDE):
                    insertHere = pane.getLeftComponent();
                    break;
                case (BOTTOM_SIDE):
                    insertHere = pane.getRightComponent();
                    break;
            }

            // dockSide records which half of the docked component the dialog lies in. In nested
            // split panes, the innermost call sets it last, so its value wins.
            if (dialog.getLocation().x <
                    dockContainer.getLocationOnScreen().x + (dockContainer.getComponent(dockIndex)).getSize().width / 2)
                dockSide = 1;
            else
                dockSide = 2;
        } else {
            switch (side) {
                case (TOP_SIDE):
                case (BOTTOM_SIDE):
                    // The dialog's x is shifted 100 px right before it is compared with the
                    // divider.
                    if (dialog.getLocation().x + 100 < pane.getDividerLocation() + dockContainer.getLocationOnScreen().x)
                        insertHere = pane.getLeftComponent();
                    else
                        insertHere = pane.getRightComponent();
                    break;
                case (LEFT_SIDE):
                    insertHere = pane.getLeftComponent();
                    break;
                case (RIGHT_SIDE):
                    insertHere = pane.getRightComponent();
                    break;
            }

            if (dialog.getLocation().y <
                    dockContainer.getLocationOnScreen().y + (dockContainer.getComponent(dockIndex)).getSize().height / 2)
                dockSide = 1;
            else
                dockSide = 2;
        }

        // Descends until a non-split component is reached, which is then split in two.
        if (insertHere instanceof JSplitPane) {
            insertHere = findDockTarget(dialog, side, (JSplitPane) insertHere);
        }

        return insertHere;
    }

    /**
     * Dock a dialog into the corresponding position inside the dock container
     */
    public void insertComponent(TSEDockableDialog dialog, int position) {
        JInternalFrame frame = null;
        JSplitPane splitPane = null;
        Container container = null;

        // find out which component to use to place the docked frame into
        for (int i = 0; i < dockContainer.getComponents().length; i++) {
            // After the first docking the component at dockIndex is a JSplitPane. The scan then
            // finds nothing, and dockIndex keeps its previous value.
            if (dockContainer.getComponents()[i] instanceof JTabbedPane ||
                    dockContainer.getComponents()[i] instanceof JDesktopPane ||
                    dockContainer.getComponents()[i] instanceof TSBaseSwingCanvas) {
                dockIndex = i;
                break;
            }
        }


        // find the real component to replace
        Component oldComp = dockContainer.getComponent(dockIndex);

        // create the internal frame containing a panel
        frame = new JInternalFrame();
        // The manager watches the new frame so that dragging it triggers undocking.
        frame.addComponentListener(this);
        frame.setVisible(true);
        frame.setPreferredSize(dialog.getDockedSize());
        frame.setContentPane(dialog.getContentPane());
        // The title bar gets this listener so that presses and double clicks reach mousePressed
        // and mouseClicked. This requires a Basic internal frame UI.
        JComponent c = ((BasicInternalFrameUI) frame.getUI()).getNorthPane();

        if (c != null)
            c.addMouseListener(this);

        if (frameIcon != null && frameIcon.getImage() != null)
            frame.setFrameIcon(frameIcon);

        // set title and "docked marker" of the dialog
        try {
            dialog.setDocked(true);
            frame.setTitle(dialog.getTitle());
        } catch (Exception e) {
        }

        // --> A new window will be docked. <--

        // find other predecessors if necessary
        if (oldComp instanceof JSplitPane) {
            oldComp = findDockTarget(dialog, position, (JSplitPane) oldComp);
        }

        // if it is directly placed into another frame,
        // replace that frame by a split pane holding both windows with the new window at
        // the correct position

        int leftOrRight = -1;

        // A frame target always has a JSplitPane parent, and leftOrRight records on which side of
        // it the frame sits.
        if (oldComp instanceof JInternalFrame) {

            container = oldComp.getParent();

            if (((JSplitPane) container).getLeftComponent() == oldComp)
                leftOrRight = 0;
            else if (((JSplitPane) container).getRightComponent() == oldComp)
                leftOrRight = 1;

            // SPLITPANE LAYOUTS
            //
            // split pane
            // |-o-||
            // |   ||
            // |   ||
            // |   ||
            //
            if (((JSplitPane) container).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                // place new dockable dialog to the top
                if ((position == LEFT_SIDE || position == RIGHT_SIDE) && dockSide == 1 ||
                        position == TOP_SIDE)
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, frame, oldComp);
                    // place new dockable dialog to the bottom
                else if ((position == LEFT_SIDE || position == RIGHT_SIDE) && dockSide == 2 ||
                        position == BOTTOM_SIDE)
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, oldComp, frame);

                // If the sibling in the enclosing split pane is also a frame, the new split takes
                // the same orientation as the enclosing one, so the frames lie side by side in a
                // row.
                if (leftOrRight == 0 && ((JSplitPane) container).getRightComponent() instanceof JInternalFrame ||
                        leftOrRight == 1 && ((JSplitPane) container).getLeftComponent() instanceof JInternalFrame)
                    splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

            }
            //
            // SPLITPANE LAYOUTS
            //
            //  split pane
            //  |o|
            //  |-|
            //  | |
            //  | |
            //
            else if (((JSplitPane) container).getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                // place new dockable dialog left
                if ((position == TOP_SIDE || position == BOTTOM_SIDE) && dockSide == 1 ||
                        position == LEFT_SIDE)
                    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, frame, oldComp);
                    // place new dockable dialog right
                else if ((position == TOP_SIDE || position == BOTTOM_SIDE) && dockSide == 2 ||
                        position == RIGHT_SIDE)
                    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, oldComp, frame);

                if (leftOrRight == 0 && ((JSplitPane) container).getBottomComponent() instanceof JInternalFrame ||
                        leftOrRight == 1 && ((JSplitPane) container).getTopComponent() instanceof JInternalFrame)
                    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            }

            if (leftOrRight == 0)
                ((JSplitPane) container).setLeftComponent(splitPane);
            else if (leftOrRight == 1)
                ((JSplitPane) container).setRightComponent(splitPane);

        }
        // same for normal components
        else {
            container = oldComp.getParent();

            switch (position) {
                case (LEFT_SIDE):
                    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, frame, oldComp);
                    break;
                case (TOP_SIDE):
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, frame, oldComp);
                    break;
                case (RIGHT_SIDE):
                    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, oldComp, frame);
                    break;
                case (BOTTOM_SIDE):
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, oldComp, frame);
                    break;
            }

            // Removing before adding at dockIndex keeps the new split pane at the same index as
            // the component it replaces.
            container.remove(oldComp);
            container.add(splitPane, dockIndex);
        }

        if (dockContainer.getComponent(dockIndex) instanceof JSplitPane)
            checkDividerLocation((JSplitPane) dockContainer.getComponent(dockIndex));

        // The dialog's content pane now belongs to the frame, so the dialog is hidden instead of
        // disposed.
        dialog.setVisible(false);
        rootPane.paintAll(rootPane.getGraphics());

        // These values are the baseline for the drag check in componentMoved.
        this.lastX = frame.getLocation().x;
        lastY = frame.getLocation().y;

        registerDocked(dialog, frame);
    }

    /**
     * Returns the side of the docking component the dialog touches, or -1,
     * and snaps the dialog next to the dock container when it is moved
     * close to its left or right edge.
     */
    public int findPosition(TSEDockableDialog dialog) {

        // this condition is set as soon as the dialog Dialog is within the "snap distance"
        boolean attached = false;

        // find out where the dialog is positioned..
        int dialogX = dialog.getLocation().x;
        int dialogY = dialog.getLocation().y;

        int position = -1;

        // get the visual component used for docking
        Component leftchild = dockContainer.getComponent(dockIndex);

        // the coordinates of the container we're docking into
        double xcoor, ycoor;
        // the parent components of this docking container
        double x, y;
        try {
            xcoor = leftchild.getLocationOnScreen().x;
            ycoor = leftchild.getLocationOnScreen().y;
            x = dockContainer.getLocationOnScreen().x;
            y = dockContainer.getLocationOnScreen().y;
        } catch (Exception e) {
            // If the components are not on screen yet, getLocationOnScreen throws. In that case
            // the left side is reported, and the snap check is skipped.
            return LEFT_SIDE;
        }

        // the base frame size
        int baseFrameWidth = (leftchild).getSize().width;
        int baseFrameHeight = (leftchild).getSize().height;

        // find out if the dialog is touching one of the four edges

        // LEFT SIDE
        if (dialogX > xcoor && dialogX < xcoor + getDockingDistance() &&
                dialogY > ycoor && dialogY + dialog.getSize().height < ycoor + baseFrameHeight)
            position = LEFT_SIDE;
            // TOP SIDE
        else if (dialogY > ycoor && dialogY < ycoor + getDockingDistance() &&
                dialogX > xcoor && dialogX + dialog.getSize().width < xcoor + baseFrameWidth)
            position = TOP_SIDE;
            // RIGHT SIDE
        else if (dialogX + dialog.getSize().width < xcoor + baseFrameWidth &&
                dialogX + dialog.getSize().width > xcoor + baseFrameWidth - getDockingDistance() &&
                dialogY > ycoor && dialogY + dialog.getSize().height < ycoor + baseFrameHeight)
            position = RIGHT_SIDE;
            // BOTTOM SIDE
        else if (dialogY + dialog.getSize().height < ycoor + baseFrameHeight &&
                dialogY + dialog.getSize().height > ycoor + baseFrameHeight - getDockingDistance() &&
                dialogX > xcoor && dialogX + dialog.getSize().width < xcoor + baseFrameWidth)
            position = BOTTOM_SIDE;


        // --> snap the dialog next to the dock container's edge <--

        // check if the dialog is near the left edge of the container
        if (dialogX + dialog.getSize().width < (x + (getSnapDistance() / 2)) &&
                dialogX + dialog.getSize().width > (x - getSnapDistance())) {
            dialog.setLocation((int) x - dialog.getSize().width - 4, dialogY);
            attached = true;
        }
        // check if the dialog is near the right edge
        else if (dialogX > x + baseFrameWidth - (getSnapDistance() / 2) &&
                dialogX < x + baseFrameWidth + (getSnapDistance())) {
            dialog.setLocation((int) x + baseFrameWidth + 4, dialogY);
            attached = true;
        }

        // pass a value determining wether it got attached to the drawing surface or not
        dialog.setAttached(attached);

        return position;
    }

    /**
     * Size the dividers according to the hierarchy
     */
    public int checkDividerLocation(JSplitPane splitPane) {
        Component rightComponent = splitPane.getRightComponent();
        Component leftComponent = splitPane.getLeftComponent();

        int returnValue = 0;
        // Validating first makes the split pane sizes current before they are read.
        dockContainer.validate();

        int newDividerLocation = -1;

        // A frame on the left, or the base component on the right, gives the left side its
        // preferred width or height.
        if (leftComponent instanceof JInternalFrame ||
                rightComponent instanceof JTabbedPane ||
                rightComponent instanceof JDesktopPane ||
                rightComponent instanceof TSBaseSwingCanvas) {
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                newDividerLocation = (int) leftComponent.getPreferredSize().getWidth();
            } else {
                newDividerLocation = (int) leftComponent.getPreferredSize().getHeight();
            }

            returnValue = 1;
        }

        // This test runs after the one above and overrides it. The right frame keeps its preferred
        // size plus a 10 px margin. For example, a height of 600 and a preferred height of 200
        // give 390. Negative results are clamped to 0.
        if (rightComponent instanceof JInternalFrame ||
                leftComponent instanceof JTabbedPane ||
                leftComponent instanceof JDesktopPane ||
                leftComponent instanceof TSBaseSwingCanvas) {
            if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                newDividerLocation = splitPane.getSize().height - 10 -
                        (int) rightComponent.getPreferredSize().getHeight();

                if (newDividerLocation < 0)
                    newDividerLocation = 0;

            } else {
                newDividerLocation = splitPane.getSize().width - 10 -
                        (int) rightComponent.getPreferredSize().getWidth();

                if (newDividerLocation < 0)
                    newDividerLocation = 0;
            }

            returnValue = 1;
        }

        // Two frames share the pane equally. This overrides both cases above.
        if (leftComponent instanceof JInternalFrame &&
                rightComponent instanceof JInternalFrame) {
            if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                newDividerLocation = splitPane.getSize().height / 2;
            } else {
                newDividerLocation = splitPane.getSize().width / 2;
            }

            returnValue = 0;
        }

        if (newDividerLocation > -1) {
            splitPane.setDividerLocation(newDividerLocation);
        }

        // The nested result overrides this level's value. If both sides are split panes, the right
        // one decides.
        if (leftComponent instanceof JSplitPane) {
            returnValue = checkDividerLocation((JSplitPane) leftComponent);
        }

        if (rightComponent instanceof JSplitPane) {
            returnValue = checkDividerLocation((JSplitPane) rightComponent);
        }

        return returnValue;
    }

    /**
     * Same as updateCanvas.
     */
    public void updateGraphWindow(TSBaseSwingCanvas canvas) {
        updateCanvas(canvas);
    }

    /**
     * Replace the canvas for the docking policy
     */
    public void updateCanvas(TSBaseSwingCanvas canvas) {
        // Only the component at dockIndex of the dock container is examined. Nothing happens unless
        // it is a split pane.
        if (dockContainer.getComponent(dockIndex) instanceof JSplitPane) {
            JSplitPane splitPane = (JSplitPane) dockContainer.getComponent(dockIndex);

            replaceCanvas(splitPane, canvas);

            checkDividerLocation(splitPane);
            splitPane.validate();
            canvas.fitInCanvas(true);
        }
    }

    /**
     * Replace the canvas in the cascaded splitpanes of the container
     *
     * @param splitPane the splitpane to be searched in
     * @param canvas    the new canvas
     */
    private void replaceCanvas(JSplitPane splitPane, TSBaseSwingCanvas canvas) {
        // A canvas that is a direct child is replaced, and the search stops there. Otherwise both
        // nested split panes are searched, so several canvases in different branches can all be
        // replaced.
        if (splitPane.getLeftComponent() instanceof TSBaseSwingCanvas) {
            splitPane.setLeftComponent(canvas);
            return;
        } else if (splitPane.getRightComponent() instanceof TSBaseSwingCanvas) {
            splitPane.setRightComponent(canvas);
            return;
        } else {
            if (splitPane.getLeftComponent() instanceof JSplitPane)
                replaceCanvas((JSplitPane) splitPane.getLeftComponent(), canvas);
            if (splitPane.getRightComponent() instanceof JSplitPane)
                replaceCanvas((JSplitPane) splitPane.getRightComponent(), canvas);
        }
    }

    /**
     * Set code to be enabled
     *
     * @param enable <b>true</b> if enabled, <b>false</b>if disabled.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Find out wether this is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the distance the dialog is docked when moved
     * near the drawing area
     * Default is 3 pixels.
     *
     * @param newDockingDistance new docking distance in px
     */
    public void setDockingDistance(int newDockingDistance) {
        dockingDistance = newDockingDistance;
    }

    /**
     * Get the distance the dialog is docked when moved
     * near the drawing area
     * Default is 3 pixels.
     */
    public int getDockingDistance() {
        return dockingDistance;
    }

    /**
     * Set the proximity a dockable window is placed next to the
     * drawing area
     * Default is 20 pixels.
     *
     * @param newSnapDistance the new snap distance in number of pixels
     */
    public void setSnapDistance(int newSnapDistance) {
        snapDistance = newSnapDistance;
    }

    public int getSnapDistance() {
        return snapDistance;
    }
}
