package com.ralrotro.application.swing.nodepalette;

import com.ralrotro.application.swing.docking.TSEDockableDialog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Class <code>TSENodePalette</code> simply acts as a wrapper for the
 * palette panel, which is a JPanel on which we put the palette.
 * <p>
 * Creates the node palette window.
 * This palette is a grid of images.  Dragging from these images results in
 * the dropping of node with the configuration given at construction time.
 */
public class TSENodePalette extends TSEDockableDialog {

    /**
     * The panel on which the node image is placed.
     */
    protected JPanel nodePanel;

    /**
     * The main panel (all encompassing, but non-visible).
     */
    protected JPanel mainPanel;

    /**
     * Stores the number of "items" in the palette, for reference.
     */
    protected int numberOfItems;

    /**
     * Stores the actual items displayed in the palette panel.
     */
    protected TSENodePaletteItem items[];

    /**
     * Used to initiate drag-and-drop type behavior.
     */
    protected DragSource dragSource = null;

    /**
     * The size of the palette.
     */
    protected Dimension size;

    /**
     * Created in init and shared by every item's drag gesture recognizer.
     */
    DragListener dl;

    /**
     * The constructors read this field directly when computing size. That happens before
     * setCustomInsets can be called on the instance.
     */
    protected Insets insets = new Insets(5, 5, 5, 10);

    int rows, columns, w, h;

    /**
     * Creates the node palette.
     * @param parent The Frame object which represents the parent of this
     * pseudo modal dialog.
     * @param title The title of this dialog.
     * @param items Array of all items in the palette.
     * @param rows Number of rows of items of the palette.
     * @param columns Number of columns of items in the palette.
     * @param w Item width (uniform).
     * @param h Item height (uniform).
     */
    public TSENodePalette(Frame parent, 
                          String title, 
                          TSENodePaletteItem[] items, 
                          int rows, 
                          int columns, 
                          int w, 
                          int h) {
        super(parent, title);
        this.items = items;
        numberOfItems = items.length;
        this.rows = rows;
        this.columns = columns;
        this.w = w;
        this.h = h;

        // Example with 3 columns, 2 rows, 40 by 40 items, default insets and no compensation:
        // width is 3*40+5+10 = 135, and height is 2*40+5+5+25 = 115.
        int heightComp = 0;

        // Adds 25 pixels of height, or 35 for the OS names matched below. && binds tighter than
        // ||, so any name ending in XP qualifies whatever its version, and a name ending in 2000
        // needs a version ending in 5.1.
        if (heightCompensatedInApplet()) {  // extra height on Windows 2000 and XP

            heightComp = 25;
            String os = System.getProperty("os.name");
            String osVer = System.getProperty("os.version");

            if (os.endsWith("XP") ||
                os.endsWith("2000") &&
                osVer.endsWith("5.1")) {

                heightComp = 35;
            }
        }

        // make it that the content is inset from the sides by the insets
        this.size = 
            new Dimension(
                (columns * w) + 
                    insets.left + 
                    insets.right, 
                (rows * h) + 
                    insets.top + 
                    insets.bottom + 
                    25 + 
                    heightComp);
        // init reads size and insets, so both must be set before this call.
        init();
    }

    /**
     * Creates the node palette.
     * @param parent The Dialog object which represents the parent of this
     * modal dialog.
     * @param title The title of this dialog.
     * @param items Array of all items in the palette.
     * @param rows Number of rows of items of the palette.
     * @param columns Number of columns of items in the palette.
     * @param w Item width (uniform).
     * @param h Item height (uniform).
     */
    public TSENodePalette(Dialog parent,
                          String title, 
                          TSENodePaletteItem[] items, 
                          int rows, 
                          int columns, 
                          int w, 
                          int h) {
        // Same sizing as the Frame constructor. Any change to one should be made to both.
        super(parent, title);
        this.items = items;
        numberOfItems = items.length;
        this.rows = rows;
        this.columns = columns;
        this.w = w;
        this.h = h;

        int heightComp = 0;

        if (heightCompensatedInApplet()) {  // extra height on Windows 2000 and XP

            heightComp = 25;
            String os = System.getProperty("os.name");
            String osVer = System.getProperty("os.version");

            if (os.endsWith("XP") ||
                os.endsWith("2000") &&
                osVer.endsWith("5.1")) {

                heightComp = 35;
            }
        }

        // make it that the content is inset from the sides by the insets
        this.size = 
            new Dimension(
                (columns * w) + 
                    insets.left + 
                    insets.right, 
                (rows * h) + 
                    insets.top + 
                    insets.bottom + 
                    25 + 
                    heightComp);
        init();
    }

    /**
     * Initializes the outer panels, then invokes the <code>createNodePanel</code>
     * method which creates the visible panel structure that contains the
     * palette image cells.
     */
    protected void init() {

        // Created before createNodePanel, which registers each item with this drag source and
        // listener.
        dragSource = new DragSource();
        dl = new DragListener();

        Container contentPane = getContentPane();

        nodePanel = createNodePanel();

        // With a null layout, children are placed only by the explicit setBounds calls below.
        contentPane.setLayout(null);

        mainPanel = new JPanel();
        mainPanel.setLayout(null);

        int pw = (int) size.getWidth();
        int ph = (int) size.getHeight();

        // The main panel is 25 pixels shorter than the dialog. The constructors add the same 25 to
        // the height.
        mainPanel.setBounds(0, 0, pw, ph - 25);
        contentPane.add(mainPanel);

//  make it that the node panel is inset from the main panel
        nodePanel.setBounds(
            insets.left, 
            insets.top, 
            pw - insets.right, 
            ph - insets.bottom);
        mainPanel.add(nodePanel);
        
        setSize(size);
        // Closing hides the dialog instead of disposing it, so it can be shown again with its
        // items intact.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    /**
     * Creates a JPanel which is actually used for the palette node panel.
     * Note that this method is called by <code>TSENodePalette.init()</code>
     * and the panel returned from this method is actually added to the
     * panel containing the containing panels.
     * Example formatting for this kind of panel:
     * <PRE>
     * JPanel (row in matrix) << this is the panel returned from this method
     *   JPanel nodes from same row added here
     *   JPanel nodes from same row added here
     * JPanel (row in matrix)
     *   JPanel nodes from same row added here
     *   JPanel nodes from same row added here
     * ...and so on...
     * </PRE>
     * @return The JPanel to be added to the palette nodePanel.
     */
    public JPanel createNodePanel() {

        TSENodePaletteItem node;
        JPanel panel = new JPanel();

        panel.setFocusable(true);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        int index = 0;

        // Items fill row by row, left to right. If rows*columns is less than the item count, the
        // remaining items are never added. If it is greater, the trailing rows or cells stay
        // empty.
        for (int row = 0; row < rows; row++) {
            JPanel p = new JPanel();

            p.setAlignmentX(0);
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            
            // Rigid areas pad each row horizontally by the current custom insets.
            p.add(Box.createRigidArea(new Dimension(getCustomInsets().left, 0 )));
            
            for (int column = 0; column < columns && index < numberOfItems; index++, column++) {
                node = items[index];
                String name = node.getNodeDescription();

                node.setToolTipText(node.getTooltip());
                // Fixing preferred, minimum and maximum to w by h stops BoxLayout from stretching
                // or shrinking items.
                node.setPreferredSize(new Dimension(w, h));
                node.setMinimumSize(node.getPreferredSize());
                node.setMaximumSize(node.getPreferredSize());
                int dragAction;
                dragAction = getAcceptableDragActions();

                // Each item gets its own recognizer. All share dl and the actions from
                // getAcceptableDragActions, which subclasses may override.
                dragSource.createDefaultDragGestureRecognizer(
                    node, dragAction, dl);
                p.add(node);
            }

            p.add(Box.createRigidArea(new Dimension(getCustomInsets().right, 0 )));
            panel.add(p);
        }

        return panel;
    }

    /**
     * Allows for customizable space around the panel.
     * @param insets The insets to pad the material in the palette.
     * @see TSENodePalette#getCustomInsets()
     */
    public void setCustomInsets(Insets insets) {

        this.insets = insets;
    }

    /**
     * Retrieves the insets to pad the rows and columns of the project.
     * @return The palette padding, or insets.
     * @see TSENodePalette#setCustomInsets(Insets)
     */
    public Insets getCustomInsets() {

        return insets;
    }

    /**
     * Gets the drag actions supported.
     * @return Integer bitmask which represents the drag actions the client
     * application supports.
     */
    public int getAcceptableDragActions() {

        return DnDConstants.ACTION_COPY_OR_MOVE;
    }

    /*
     * Used by dragging clients.
     */
    class DragListener implements DragSourceListener, DragGestureListener {

        /*
         * Overridden method from interface java.awt.dnd.DragGestureListener.
         */
        public void dragGestureRecognized(DragGestureEvent e) {

            // Any exception from startDrag is caught and ignored, and the drag then does not
            // start. This includes a failed cast when the component is not a TSENodePaletteItem.
            try {
                // The transferable is the item's node description as plain text, so drop targets
                // receive only that string.
                dragSource.startDrag(
                    e, 
                    DragSource.DefaultMoveDrop, 
                    new StringSelection(
                        ((TSENodePaletteItem) e.getComponent()).getNodeDescription()), 
                    this);
            } catch (Exception exception) {

            }
        }

        /*
         * Overridden method from interface java.awt.dnd.DragSourceListener.
         */
        public void dragDropEnd(DragSourceDropEvent e) {
        }

        /*
         * Overridden method from interface java.awt.dnd.DragSourceListener.
         */
        public void dragEnter(DragSourceDragEvent e) {
        }

        /*
         * Overridden method from interface java.awt.dnd.DragSourceListener.
         */
        public void dragExit(DragSourceEvent e) {
        }

        /*
         * Overridden method from interface java.awt.dnd.DragSourceListener.
         */
        public void dragOver(DragSourceDragEvent e) {
        }

        /*
         * Overridden method from interface java.awt.dnd.DragSourceListener.
         */
        public void dropActionChanged(DragSourceDragEvent e) {
        }
    }
}
