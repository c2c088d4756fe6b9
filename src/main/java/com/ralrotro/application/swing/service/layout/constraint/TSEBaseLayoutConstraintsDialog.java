/*
 * Lets the user build and edit a graph manager's layout constraints through a tree, and keeps the
 * tree, the toolbar and the graph's highlighting in step with the graph. setCanvas, called from a
 * constructor or the canvas pool, moves the listeners and rebuilds the tree with the subclass's
 * createRoot, which fills the constraint map. Selecting a tree node hands control to the node's
 * onSelect. Buttons, menu items and value editors all report to actionPerformed, which dispatches
 * on the action command. Each edit goes into the constraint manager kept in the input data, after
 * which the constraint's validity is checked again and its tree node refreshed.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeCoalescingAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.layout.LayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * The base of the dialogs that edit the constraints of a graph manager's layout. The constraints
 * are shown in a tree: categories hold constraint types, a type holds its constraints, and a
 * constraint holds its values and its lists of nodes or edges. The toolbar and the popup menu offer
 * the actions of the selected tree node: new constraints of a type, adding the objects selected in
 * the graph to a list, removing objects, discarding constraints. Values are edited in place.
 * The constraints live in the constraint manager stored in the service input data.
 * Subclasses give the tree's categories and types, create and describe the constraints and say
 * which layout styles support them.
 */
public abstract class TSEBaseLayoutConstraintsDialog extends TSEscDialog
    implements ActionListener, KeyListener, TSSwingCanvasPoolListener, TSESelectionChangeListener {

    /**
     * The input data option holding the constraint manager of a graph manager.
     */
    static final String CONSTRAINT_MANAGER_KEY = "all:all:graphManager:constraintManager";

    /**
     * The label keys of the directions, indexed by their values.
     */
    static final String[] DIRECTION_KEYS =
        { "Top_To_Bottom", "Left_To_Right", "Bottom_To_Top", "Right_To_Left" };

    /**
     * The label keys of the alignments, indexed by their values.
     */
    static final String[] ALIGNMENT_KEYS = { "Center", "Top_Or_Left", "Bottom_Or_Right" };

    /**
     * The label keys of the layout styles, indexed by their values.
     */
    static final String[] STYLE_KEYS = { "", "Hierarchical", "Orthogonal", "Symmetric", "Circular" };

    /**
     * The action command of the check box; actionPerformed rebuilds the tree when it fires.
     */
    static final String SHOW_LIMITED = "Show Limited";

    /**
     * Used as both the label key and the action command of the Close button, which hides the
     * dialog through onEscape.
     */
    static final String CLOSE = "Close";

    /**
     * Set only through setCanvas; the graph manager, the listeners and the repaints all go through
     * it, and it may be null.
     */
    protected TSSwingCanvas canvas;

    /**
     * Null unless the pool constructor or setCanvasPool set it; while set, activeCanvasChanged
     * follows its active canvas.
     */
    protected TSSwingCanvasPool canvasPool;

    /**
     * The constraint manager lives in this data under CONSTRAINT_MANAGER_KEY, per graph manager.
     */
    protected TSEAllOptionsServiceInputData inputData;

    /**
     * Rebuilt from the input data on every setCanvas; it gives the layout style of the main
     * display graph.
     */
    protected TSLayoutInputTailor layoutInputTailor;

    /**
     * Its root is a placeholder until refreshTree replaces it with createRoot's tree.
     */
    protected JTree tree;

    protected JToolBar toolBar;

    /**
     * When selected, the tree shows only the constraints the current layout style supports.
     */
    protected JCheckBox showLimitedButton;

    /**
     * The editor of the numeric values.
     */
    protected TSUnsignedIntegerField editor;

    /**
     * Its items are the translated DIRECTION_KEYS, so an item's index is the direction value.
     */
    protected JComboBox directionEditor;

    /**
     * Its items are the translated ALIGNMENT_KEYS, so an item's index is the alignment value.
     */
    protected JComboBox alignmentEditor;

    /**
     * The editor of the coordinates.
     */
    protected JTextField locationEditor;

    /**
     * The editor of the value being edited; set by {@link #startEditing(TSEValueTreeNode)}.
     */
    protected JComponent currentEditor;

    /**
     * The value node being edited, or null.
     */
    TSEValueTreeNode editingNode;

    /**
     * The value nodes telling whether the last layout fulfilled their constraints.
     */
    protected List fulfilledNodes = new LinkedList();

    /**
     * Whether the canvas is repainted when the highlighted objects change.
     */
    protected boolean repaintOnUnhighlight = true;

    /**
     * Shows the layout styles the constraint of the selected node applies to.
     */
    protected StylesDialog stylesDialog;

    /**
     * The tree node of each constraint in the tree.
     */
    private Map constraints = new LinkedHashMap();

    /**
     * The graph objects highlighted for the selected tree node.
     */
    private List highlighted = new ArrayList();

    /**
     * Caches one button per action command, so each button is built and given its listener only
     * once, however often the toolbar is rebuilt.
     */
    private Map buttons = new HashMap();

    /**
     * Built on first use by getConstraintTypeMenu and kept after that; the other menus below work
     * the same way.
     */
    private JPopupMenu constraintTypeMenu;

    private JPopupMenu constraintMenu;

    private JPopupMenu graphObjectMenu;

    private JPopupMenu listMenu;

    /**
     * Made by newListener in init, and registered with each graph manager that setCanvas selects.
     */
    private ServiceInputListener listener;

    /**
     * Creates the dialog for the active canvas of the pool, and follows the pool's active canvas.
     */
    public TSEBaseLayoutConstraintsDialog(Frame parent, String title,
                                          TSSwingCanvasPool canvasPool,
                                          TSEAllOptionsServiceInputData inputData) {
        // The dialog is first built for the pool's current active canvas; only then does it start
        // listening to the pool.
        this(parent, title, canvasPool.getActiveCanvas(), inputData);
        setCanvasPool(canvasPool);
    }

    /**
     * Creates the dialog for the given canvas and its layout input data.
     */
    public TSEBaseLayoutConstraintsDialog(Frame parent, String title, TSSwingCanvas canvas,
                                          TSEAllOptionsServiceInputData inputData) {
        super(parent, title);
        // init must come before setCanvas, which registers the listener made in init and fills the
        // tree made there; since init runs inside the constructor, a subclass's override runs
        // before that subclass's field initializers.
        init();
        setCanvas(canvas, inputData);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Builds the widgets of the dialog.
     */
    protected void init() {
        // Takes whole numbers from 0 to 999999 in a 6-column field.
        editor = new TSUnsignedIntegerField(6, 0L, 999999L);
        directionEditor = new JComboBox(translateAll(DIRECTION_KEYS));
        alignmentEditor = new JComboBox(translateAll(ALIGNMENT_KEYS));
        locationEditor = new JTextField(8);
        JComponent[] editors = { editor, directionEditor, alignmentEditor, locationEditor };
        // Each editor reports keys to keyPressed, where Escape cancels the edit.
        for (int i = 0; i < editors.length; i++) {
            editors[i].addKeyListener(this);
        }
        // An editor's action is taken as a commit in actionPerformed only when its command matches
        // the action of the node being edited, which startEditing sets.
        editor.addActionListener(this);
        directionEditor.addActionListener(this);
        alignmentEditor.addActionListener(this);
        locationEditor.addActionListener(this);

        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setShowsRootHandles(true);
        // Which nodes may be edited is decided by ConstraintTreeCellEditor.isCellEditable, not by
        // the tree.
        tree.setEditable(true);
        tree.setCellRenderer(new ConstraintTreeCellRenderer());
        tree.setCellEditor(new ConstraintTreeCellEditor());
        // A JTree shows the tooltips its renderer sets only once it is registered with the shared
        // tooltip manager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                onTreeSelection();
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Both press and release are passed on, because which of them is the popup trigger
                // depends on the platform; showPopupMenu ignores the other one.
                showPopupMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(340, 400));

        // Selected from the start, so the tree begins limited to what the current layout style
        // supports.
        showLimitedButton = new JCheckBox(translateText("Show_Supported_Constraints_Only"), true);
        showLimitedButton.setActionCommand(SHOW_LIMITED);
        showLimitedButton.addActionListener(this);
        JButton closeButton = new JButton(translateText(CLOSE));
        closeButton.setActionCommand(CLOSE);
        closeButton.addActionListener(this);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(showLimitedButton, BorderLayout.WEST);
        bottom.add(closeButton, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        stylesDialog = new StylesDialog();
        // The listener is made last, through the overridable factory, so subclasses can add
        // handlers of their own.
        listener = newListener();
    }

    // ************************************************************************
    // What subclasses give
    // ************************************************************************

    /**
     * Creates the root of the tree, with the categories, the types and the constraints of the
     * constraint manager.
     */
    protected abstract MutableTreeNode createRoot();

    /**
     * Creates a new constraint of the type of the given type node.
     *
     * @return the constraint, or null for an unknown type.
     */
    protected abstract TSLayoutConstraint newConstraint(MutableTreeNode typeNode);

    /**
     * Adds the value and list nodes of the constraint to its tree node.
     */
    public abstract void initializeConstraintTreeNode(TSELayoutConstraintTreeNode tn);

    /**
     * Tells whether the constraint is complete and applies to the current layout style.
     */
    public abstract boolean checkValidity(TSELayoutConstraintTreeNode tn);

    /**
     * Tells whether the layout style supports the constraint and the constraint applies to it.
     */
    public abstract boolean isSupported(TSConstraint constraint, int layoutStyle);

    /**
     * Tells whether the layout style supports constraints of the class.
     */
    public abstract boolean isSupported(Class constraint, int layoutStyle);

    /**
     * Tells whether constraints may apply to several layout styles; their styles are then shown
     * by the styles dialog.
     */
    public abstract boolean supportMultipleStyles();

    /**
     * Returns the flag of the layout style in a constraint's style flags.
     */
    public abstract int getStyleFlag(int style);

    /**
     * Returns the layout styles, as Integers.
     */
    public abstract List getLayoutStyles();

    /**
     * Creates the listener to the service input and layouts of the graph manager.
     */
    protected ServiceInputListener newListener() {
        return new ServiceInputListener();
    }

    // ************************************************************************
    // Canvas and data
    // ************************************************************************

    /**
     * Returns the canvas whose constraints are shown, or null.
     */
    public TSSwingCanvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the graph manager of the canvas, or null.
     */
    public TSEGraphManager getGraphManager() {
        return canvas != null ? canvas.getGraphManager() : null;
    }

    /**
     * Follows the active canvas of the given pool.
     */
    public void setCanvasPool(TSSwingCanvasPool pool) {
        if (canvasPool != null) {
            canvasPool.removeListener(this);
        }
        canvasPool = pool;
        if (canvasPool != null) {
            canvasPool.addListener(this);
        }
    }

    /**
     * Shows the constraints of the new active canvas, with the layout input data stored for it.
     */
    public void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldCanvas,
                                    TSSwingCanvas newCanvas) {
        // Events from any pool other than the one followed are ignored.
        if (pool == canvasPool) {
            TSEAllOptionsServiceInputData data = inputData;
            if (newCanvas != null) {
                // Each graph manager can store its own layout input data; when the new canvas has
                // none, the current data is kept.
                Object stored = TSApplicationReference.getInstance().getReference(
                    newCanvas.getGraphManager(), TSApplicationReference.LAYOUT_INPUT_DATA);
                if (stored instanceof TSEAllOptionsServiceInputData) {
                    data = (TSEAllOptionsServiceInputData) stored;
                }
            }
            setCanvas(newCanvas, data);
        }
    }

    /**
     * Shows the constraints of the given canvas, kept in the given input data.
     */
    public void setCanvas(TSSwingCanvas canvas, TSEAllOptionsServiceInputData inputData) {
        // Highlighting is cleared and listeners removed while the old canvas is still set, because
        // both work through the old canvas and its graph manager.
        unhighlight();
        unregisterListeners();
        this.canvas = canvas;
        this.inputData = inputData;
        // The tailor is rebuilt so that the layout style is read from the new input data.
        this.layoutInputTailor = new TSLayoutInputTailor(inputData);
        registerListeners();
        refreshTree();
    }

    void registerListeners() {
        if (getGraphManager() != null) {
            TSEEventManager eventManager = (TSEEventManager) getGraphManager().getEventManager();
            eventManager.addServiceInputChangeListener(getGraphManager(), listener);
            // The type passed here is the same value drawingChanged checks, so this registration
            // feeds only the fulfilled-status updates.
            eventManager.addDrawingChangeListener(getGraphManager(), listener, 16777216L);
            // Selection changes of the graph come to selectionChanged, which updates the toolbar
            // buttons.
            eventManager.addSelectionChangeListener(getGraphManager(), this, TSESelectionChangeEvent.GRAPH_SELECTION_CHANGED);
        }
    }

    void unregisterListeners() {
        if (getGraphManager() != null) {
            // Each listener object is removed from the event manager with a single call.
            getGraphManager().getEventManager().removeListener(listener);
            getGraphManager().getEventManager().removeListener(this);
        }
    }

    /**
     * Stops following the graph manager and disposes of the dialog and its styles dialog.
     */
    public void dispose() {
        unhighlight();
        unregisterListeners();
        // The styles dialog belongs to this dialog, so it is disposed with it.
        stylesDialog.dispose();
        super.dispose();
    }

    /**
     * Returns the constraint manager of the graph manager, or null if it has none.
     */
    public ConstraintManager getConstraintManager() {
        if (inputData == null || getGraphManager() == null) {
            return null;
        }
        // Returns null when no manager has been stored yet; getOrAddConstraintManager creates one
        // when needed.
        return (ConstraintManager) inputData.getValue(getGraphManager(), CONSTRAINT_MANAGER_KEY);
    }

    /**
     * Returns the constraint manager of the graph manager, storing a new one in the input data
     * if it has none.
     */
    public ConstraintManager getOrAddConstraintManager() {
        ConstraintManager manager = getConstraintManager();
        if (manager == null) {
            // Creating the manager assumes input data and a graph manager; the new manager is
            // stored right away so that later lookups find it.
            manager = new LayoutConstraintManager(getGraphManager());
            inputData.setOption(getGraphManager(), CONSTRAINT_MANAGER_KEY, manager);
        }
        return manager;
    }

    /**
     * Returns the tree node of each constraint shown.
     */
    public Map getConstraints() {
        return constraints;
    }

    /**
     * Returns the layout style of the main display graph.
     */
    public int getCurrentLayoutStyle() {
        if (inputData == null) {
            return 0;
        }
        // Without a graph manager, the tailor is asked about a null graph.
        return layoutInputTailor.getLayoutStyle(
            getGraphManager() != null ? getGraphManager().getMainDisplayGraph() : null);
    }

    /**
     * Returns the flag of the layout style of the main display graph.
     */
    public int getCurrentLayoutStyleFlag() {
        return getStyleFlag(getCurrentLayoutStyle());
    }

    /**
     * Returns the name new constraints are given, before their ID.
     */
    public String getDefaultConstraintName() {
        // A translated label, so new constraint names follow the locale.
        return translateText("Constraint");
    }

    // ************************************************************************
    // Texts
    // ************************************************************************

    /**
     * Returns the label of the given key in the system label bundle.
     */
    public String translateText(String key) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key);
    }

    private String[] translateAll(String[] keys) {
        String[] texts = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            texts[i] = translateText(keys[i]);
        }
        return texts;
    }

    /**
     * Tells whether tooltips are shown.
     */
    public boolean isShowingTooltips() {
        return ToolTipManager.sharedInstance().isEnabled();
    }

    /**
     * Returns the label of the given tooltip key, or null while tooltips are not shown.
     */
    public String processTooltip(String key) {
        // Returns null while tooltips are turned off, so the renderer sets no tooltip.
        return isShowingTooltips() ? translateText(key) : null;
    }

    /**
     * Returns the description of the given action or tree node label, shown as its tooltip.
     */
    protected String getDescriptionForType(String s) {
        // The value node labels begin with their action constants, so a prefix test finds them.
        if (s.startsWith(TSEValueTreeNode.EDIT_PRIORITY)) {
            return processTooltip("Specify_the_priority_of_the_constraint");
        } else if (s.startsWith(TSEValueTreeNode.FULFILLED)) {
            return processTooltip("Shows_whether_the_last_layout_fulfilled_the_constraint");
        } else if (s.equals(translateText("Node")) || s.equals(translateText("Edge"))
            || s.endsWith(translateText("List"))) {
            return processTooltip("Add_the_objects_selected_in_the_graph_to_this_list");
        }
        return null;
    }

    /**
     * Returns the label of a direction value, or the value itself when it has none.
     */
    public String getDirectionString(int value) {
        // Values outside the table are shown as numbers; for example, 5 gives "5", and 1 gives the
        // translated Left_To_Right.
        return value >= 0 && value < DIRECTION_KEYS.length
            ? translateText(DIRECTION_KEYS[value]) : String.valueOf(value);
    }

    /**
     * Returns the direction value of a label; 0 for an unknown label.
     */
    public int getDirectionValue(String s) {
        // The label is looked up among the translated keys, so its position is the value; the
        // translated Left_To_Right gives 1.
        return indexOf(translateAll(DIRECTION_KEYS), s);
    }

    /**
     * Returns the label of an alignment value, or the value itself when it has none.
     */
    public String getAlignmentString(int value) {
        return value >= 0 && value < ALIGNMENT_KEYS.length
            ? translateText(ALIGNMENT_KEYS[value]) : String.valueOf(value);
    }

    /**
     * Returns the alignment value of a label; 0 for an unknown label.
     */
    public int getAlignmentValue(String s) {
        return indexOf(translateAll(ALIGNMENT_KEYS), s);
    }

    /**
     * A text that is not found gives 0, the same value as the first key.
     */
    private static int indexOf(String[] texts, String s) {
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(s)) {
                return i;
            }
        }
        return 0;
    }

    // ************************************************************************
    // Tree
    // ************************************************************************

    /**
     * Returns the tree of the constraints.
     */
    public JTree getTree() {
        return tree;
    }

    DefaultTreeModel getModel() {
        return (DefaultTreeModel) tree.getModel();
    }

    /**
     * Returns the selected tree node, or null.
     */
    public DefaultMutableTreeNode getSelectedTreeNode() {
        TreePath path = tree.getSelectionPath();
        return path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null;
    }

    /**
     * Returns the check box that limits the tree to the constraints the current layout style
     * supports.
     */
    public AbstractButton getShowLimitedButton() {
        return showLimitedButton;
    }

    /**
     * Builds the tree again from the constraint manager, with all categories expanded.
     */
    public void refreshTree() {
        // Editing is stopped first so the cell editor does not hold a node of the tree about to be
        // thrown away.
        stopEditing();
        constraints.clear();
        fulfilledNodes.clear();
        // The loop below reads the map that createRoot fills through getConstraints; constraints
        // that createRoot does not put there are not checked again.
        getModel().setRoot(createRoot());
        for (Iterator it = constraints.keySet().iterator(); it.hasNext();) {
            TSConstraint constraint = (TSConstraint) it.next();
            // Each constraint stores the result of its own check, before the renderer reads it.
            constraint.setValid(constraint.checkValidity());
        }
        // Rows are counted again at every step, so the rows that appear under an expanded category
        // are expanded in turn; constraint nodes stay collapsed.
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            if (!(node instanceof TSELayoutConstraintTreeNode)) {
                tree.expandRow(row);
            }
        }
    }

    /**
     * Creates the tree node of a category of constraints.
     */
    public TSEConstraintCategoryTreeNode newCategoryTreeNode(String label) {
        return new TSEConstraintCategoryTreeNode(label, this);
    }

    /**
     * Creates the tree node of a type of constraint.
     */
    public TSEConstraintTypeTreeNode newConstraintTypeTreeNode(String label) {
        return new TSEConstraintTypeTreeNode(label, this);
    }

    /**
     * Creates the tree node of a constraint.
     */
    public TSELayoutConstraintTreeNode newLayoutConstraintTreeNode(TSLayoutConstraint c) {
        return new TSELayoutConstraintTreeNode(c, this);
    }

    /**
     * Creates the tree node of a value of a constraint, edited by the given action.
     */
    public TSEValueTreeNode newValueTreeNode(TSLayoutConstraint c, String action, String label,
                                             String value) {
        return new TSEValueTreeNode(c, action, label, value, this);
    }

    /**
     * Creates the tree node of the node of a constraint.
     */
    public TSEListTreeNode newSingleNodeTreeNode(TSLayoutConstraint c) {
        return new TSESingleNodeTreeNode(c, this);
    }

    /**
     * Creates the tree node of the list of nodes of a constraint.
     */
    public TSEListTreeNode newNodeListTreeNode(TSLayoutConstraint c) {
        return new TSENodeListTreeNode(c, this);
    }

    /**
     * Creates the tree node of the edge of a constraint.
     */
    public TSEListTreeNode newSingleEdgeTreeNode(TSLayoutConstraint c) {
        return new TSESingleEdgeTreeNode(c, this);
    }

    /**
     * Creates the tree node of the first list of nodes of a constraint.
     */
    public TSEListTreeNode newFirstNodeListTreeNode(TSLayoutConstraint c) {
        return new TSEFirstNodeListTreeNode(c, this);
    }

    /**
     * Creates the tree node of the second list of nodes of a constraint.
     */
    public TSEListTreeNode newSecondNodeListTreeNode(TSLayoutConstraint c) {
        return new TSESecondNodeListTreeNode(c, this);
    }

    /**
     * Creates the tree node of the list of edges of a constraint.
     */
    public TSEListTreeNode newEdgeListTreeNode(TSLayoutConstraint c) {
        return new TSEEdgeListTreeNode(c, this);
    }

    /**
     * Adds a tree node for each node or edge of the list under the list node.
     */
    public void addObjects(TSEListTreeNode listNode, List objects) {
        // A null list adds nothing.
        if (objects == null) {
            return;
        }
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object object = it.next();
            TSEObjectTreeNode objectNode;
            if (object instanceof TSENode) {
                objectNode = new TSENodeTreeNode(listNode.getConstraint(), (TSENode) object, this);
            } else if (object instanceof TSEEdge) {
                objectNode = new TSEEdgeTreeNode(listNode.getConstraint(), (TSEEdge) object, this);
            } else {
                // Anything that is neither a TSENode nor a TSEEdge is skipped and gets no tree
                // node.
                continue;
            }
            // Each object node keeps its list node as parent, so onRemove can take the object out
            // of the right list.
            objectNode.setParentNode(listNode);
            listNode.add(objectNode);
        }
    }

    /**
     * Adds the new constraint to the constraint manager and its tree node under the given type
     * node, and selects it.
     */
    public void onNewConstraint(DefaultMutableTreeNode typeNode, TSLayoutConstraint c) {
        // The constraint is stored in the manager and the map, and its children are built before
        // the node is put in the tree, so the model announces a complete node.
        getOrAddConstraintManager().addConstraint(c);
        TSELayoutConstraintTreeNode cn = newLayoutConstraintTreeNode(c);
        constraints.put(c, cn);
        initializeConstraintTreeNode(cn);
        getModel().insertNodeInto(cn, typeNode, typeNode.getChildCount());
        updateValidity(cn);
        TreePath path = new TreePath(cn.getPath());
        // The new constraint is expanded and selected, so the toolbar shows its actions.
        tree.expandPath(path);
        tree.setSelectionPath(path);
    }

    /**
     * Checks the constraint of the node again and shows the result.
     */
    void updateValidity(TSELayoutConstraintTreeNode tn) {
        // The constraint's own check is stored first; nodeChanged then repaints the node, in red
        // when it is not valid.
        tn.getConstraint().setValid(tn.getConstraint().checkValidity());
        checkValidity(tn);
        getModel().nodeChanged(tn);
    }

    /**
     * Shows, after a layout, whether it fulfilled each constraint.
     */
    void updateFulfilledNodes() {
        for (Iterator it = fulfilledNodes.iterator(); it.hasNext();) {
            TSEValueTreeNode node = (TSEValueTreeNode) it.next();
            // Every fulfilled node shows Yes or No for its constraint after a layout, and is
            // repainted.
            node.setValue(translateText(node.getConstraint().isFulfilled() ? "Yes" : "No"));
            getModel().nodeChanged(node);
        }
    }

    static boolean isConstraintNode(Object node) {
        // True for a constraint node itself but not for its value, list or object nodes, which are
        // tested for as subtypes.
        return node instanceof TSELayoutConstraintTreeNode && !(node instanceof TSEValueTreeNode)
            && !(node instanceof TSEListTreeNode) && !(node instanceof TSEObjectTreeNode);
    }

    void onTreeSelection() {
        // The previous node's highlighting is cleared before the newly selected node runs its
        // onSelect.
        unhighlight();
        DefaultMutableTreeNode node = getSelectedTreeNode();
        if (node instanceof TSETreeNode) {
            ((TSETreeNode) node).onSelect();
        } else {
            // Without a node of this dialog selected, the toolbar is emptied and laid out again.
            resetToolBar();
            toolBar.revalidate();
            toolBar.repaint();
        }
    }

    void showPopupMenu(MouseEvent e) {
        // Only the popup trigger opens a menu; the other mouse event of the pair returns here.
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof TSETreeNode)) {
            return;
        }
        // The clicked node is selected first, so chooseState and the menu's actions work on it.
        tree.setSelectionPath(path);
        JPopupMenu menu = ((TSETreeNode) path.getLastPathComponent()).getPopupMenu();
        if (menu != null) {
            Component[] items = menu.getComponents();
            for (int i = 0; i < items.length; i++) {
                // Every item is enabled or disabled for the node and the graph's selection at the
                // moment the menu opens.
                chooseState((AbstractButton) items[i]);
            }
            menu.show(tree, e.getX(), e.getY());
        }
    }

    // ************************************************************************
    // Editing values
    // ************************************************************************

    /**
     * Sets up the editor of the value of the given node.
     */
    public void startEditing(TSEValueTreeNode node) {
        // The base version always uses the numeric field; the node's action becomes the field's
        // command, which actionPerformed compares to find the commit.
        currentEditor = editor;
        editor.setText(node.getValue());
        editor.setActionCommand(node.getAction());
    }

    /**
     * Ends the editing of a value.
     */
    public void stopEditing() {
        // editingNode is cleared before the tree stops editing, so an action fired meanwhile is
        // not taken as a second commit.
        editingNode = null;
        if (tree.isEditing()) {
            tree.stopEditing();
        }
    }

    /**
     * Parses the given text into the value of the property of the node.
     */
    public int parsePropertyValue(TSEValueTreeNode valueTreeNode, String s) {
        try {
            // Spaces around the number are allowed: " 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Text that is not a number gives the node's current value, so "abc" leaves the value
            // as it was.
            return Integer.parseInt(valueTreeNode.getValue());
        }
    }

    /**
     * Shows the edited value in the node and sets it into the constraint.
     */
    public void setProperty(TSEValueTreeNode node, String s) {
        int value = parsePropertyValue(node, s);
        // Combo box labels are shown as chosen; typed numbers are shown in their parsed form, so "
        // 42 " is shown as "42".
        node.setValue(currentEditor instanceof JComboBox ? s : String.valueOf(value));
        stopEditing();
        // After the edit has stopped, the model is told the node changed, so the tree shows the
        // new value.
        getModel().valueForPathChanged(new TreePath(node.getPath()), node.getUserObject());
        // The value goes into the constraint after the tree is updated; the owning constraint is
        // then checked again.
        setProperty(node, value);
        TSELayoutConstraintTreeNode owner =
            (TSELayoutConstraintTreeNode) constraints.get(node.getConstraint());
        // Only constraints that are in the map get their validity updated.
        if (owner != null) {
            updateValidity(owner);
        }
    }

    /**
     * Sets the value of the property of the node into its constraint.
     */
    public void setProperty(TSEValueTreeNode node, int value) {
        // In the base version, only the priority action changes the constraint; values of other
        // actions are left alone here.
        if (node.getAction().equals(TSEValueTreeNode.EDIT_PRIORITY)) {
            node.getConstraint().setPriority(value);
        }
    }

    // ************************************************************************
    // Toolbar, buttons and menus
    // ************************************************************************

    /**
     * Returns the toolbar of the actions of the selected tree node.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Removes all buttons from the toolbar.
     */
    public void resetToolBar() {
        // Emptying the toolbar does not lay it out again; callers revalidate and repaint, as
        // onTreeSelection does.
        toolBar.removeAll();
    }

    /**
     * Adds the button to the toolbar, enabled when its action applies.
     */
    public void addToToolbar(AbstractButton button) {
        // The button's state is set for the current selection before it is shown.
        chooseState(button);
        toolBar.add(button);
    }

    /**
     * Adds a separator to the toolbar.
     */
    public void addSeparatorToToolbar() {
        toolBar.addSeparator();
    }

    /**
     * Enables the button or menu item when its action applies to the selected tree node and the
     * graph's selection.
     */
    public void chooseState(AbstractButton button) {
        String command = button.getActionCommand();
        DefaultMutableTreeNode node = getSelectedTreeNode();
        // Without a canvas every action is disabled; the cases below add conditions only for their
        // own commands.
        boolean enabled = getCanvas() != null;
        if (command.equals(TSEListTreeNode.ADD_SELECTED)
            || command.equals(TSEListTreeNode.ASSIGN_SELECTED)) {
            // Adding and assigning need a list node selected and at least one object in the
            // graph's selection that it can take.
            enabled &= node instanceof TSEListTreeNode
                && !addableObjects((TSEListTreeNode) node, command.equals(
                    TSEListTreeNode.ASSIGN_SELECTED)).isEmpty();
        } else if (command.equals(TSEListTreeNode.DELETE_ALL)) {
            // Emptying a list needs a list node that has at least one child.
            enabled &= node instanceof TSEListTreeNode && node.getChildCount() > 0;
        } else if (command.equals(TSEConstraintTypeTreeNode.NEW)) {
            // Creating a constraint needs a type node selected; commands not listed here depend
            // only on the canvas.
            enabled &= node instanceof TSEConstraintTypeTreeNode;
        }
        button.setEnabled(enabled);
    }

    private JButton button(String command) {
        JButton button = (JButton) buttons.get(command);
        if (button == null) {
            // The label key is the command with spaces turned into underscores.
            button = new JButton(translateText(command.replace(' ', '_')));
            button.setActionCommand(command);
            button.addActionListener(this);
            button.setFocusable(false);
            buttons.put(command, button);
        }
        return button;
    }

    /**
     * Returns the button that creates a constraint of the selected type.
     */
    public JButton getNewButton() {
        return button(TSEConstraintTypeTreeNode.NEW);
    }

    /**
     * Returns the button that creates a set of constraints of the selected type.
     */
    public JButton getNewSetButton() {
        return button(TSEConstraintTypeTreeNode.NEW_SET);
    }

    /**
     * Returns the button that discards the selected constraint.
     */
    public JButton getDiscardButton() {
        return button(TSELayoutConstraintTreeNode.DISCARD);
    }

    /**
     * Returns the button that shows the layout styles of the selected constraint.
     */
    public JButton getStylesButton() {
        return button(TSELayoutConstraintTreeNode.STYLES);
    }

    /**
     * Returns the button that removes the selected node or edge from its list.
     */
    public JButton getRemoveButton() {
        return button(TSEObjectTreeNode.REMOVE);
    }

    /**
     * Returns the button that adds the objects selected in the graph to the selected list.
     */
    public JButton getAddSelectedButton() {
        return button(TSEListTreeNode.ADD_SELECTED);
    }

    /**
     * Returns the button that replaces the selected list by the objects selected in the graph.
     */
    public JButton getAssignSelectedButton() {
        return button(TSEListTreeNode.ASSIGN_SELECTED);
    }

    /**
     * Returns the button that empties the selected list.
     */
    public JButton getDeleteAllButton() {
        return button(TSEListTreeNode.DELETE_ALL);
    }

    private JPopupMenu menu(String[] commands) {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < commands.length; i++) {
            // Menu items use the same label keys as the buttons: the command with spaces turned
            // into underscores.
            JMenuItem item = new JMenuItem(translateText(commands[i].replace(' ', '_')));
            item.setActionCommand(commands[i]);
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    /**
     * Returns the popup menu of a type of constraint.
     */
    public JPopupMenu getConstraintTypeMenu() {
        if (constraintTypeMenu == null) {
            constraintTypeMenu = menu(new String[] { TSEConstraintTypeTreeNode.NEW,
                TSEConstraintTypeTreeNode.NEW_SET });
        }
        return constraintTypeMenu;
    }

    /**
     * Returns the popup menu of a constraint.
     */
    public JPopupMenu getConstraintMenu() {
        if (constraintMenu == null) {
            // The Styles item is offered only when constraints can apply to several layout styles.
            constraintMenu = menu(supportMultipleStyles()
                ? new String[] { TSELayoutConstraintTreeNode.STYLES,
                    TSELayoutConstraintTreeNode.DISCARD }
                : new String[] { TSELayoutConstraintTreeNode.DISCARD });
        }
        return constraintMenu;
    }

    /**
     * Returns the popup menu of a node or edge of a list.
     */
    public JPopupMenu getGraphObjectMenu() {
        if (graphObjectMenu == null) {
            graphObjectMenu = menu(new String[] { TSEObjectTreeNode.REMOVE });
        }
        return graphObjectMenu;
    }

    /**
     * Returns the popup menu of a list of nodes or edges.
     */
    public JPopupMenu getListMenu() {
        if (listMenu == null) {
            listMenu = menu(new String[] { TSEListTreeNode.ADD_SELECTED,
                TSEListTreeNode.ASSIGN_SELECTED, TSEListTreeNode.DELETE_ALL });
        }
        return listMenu;
    }

    // ************************************************************************
    // Highlighting
    // ************************************************************************

    /**
     * Highlights the graph objects of the given object tree nodes, instead of those highlighted
     * so far.
     */
    public void highlightObjects(List objectTreeNodes) {
        // Clears the earlier highlighting first, so only the given objects end up highlighted.
        unhighlight();
        for (Iterator it = objectTreeNodes.iterator(); it.hasNext();) {
            TSEObject object = ((TSEObjectTreeNode) it.next()).getObject();
            object.setHighlighted(true);
            highlighted.add(object);
        }
        // The canvas is repainted only when something is now highlighted; unhighlight already
        // repainted for what it cleared.
        if (canvas != null && !highlighted.isEmpty()) {
            canvas.repaint();
        }
    }

    /**
     * Highlights the graph objects of the selected object tree nodes.
     */
    public void highlightSelectedObjects() {
        List nodes = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        // With several nodes selected, only the object nodes among them count.
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i].getLastPathComponent() instanceof TSEObjectTreeNode) {
                nodes.add(paths[i].getLastPathComponent());
            }
        }
        highlightObjects(nodes);
    }

    /**
     * Highlights the graph objects of the list node.
     */
    public void highlightChildren(TSEListTreeNode listNode) {
        highlightObjects(listNode.getChildren());
    }

    void unhighlight() {
        for (Iterator it = highlighted.iterator(); it.hasNext();) {
            ((TSEObject) it.next()).setHighlighted(false);
        }
        // Whether anything was highlighted is noted before the list is cleared, so an unnecessary
        // repaint is skipped.
        boolean any = !highlighted.isEmpty();
        highlighted.clear();
        // Callers that repaint anyway can turn off repaintOnUnhighlight to save this repaint.
        if (any && repaintOnUnhighlight && canvas != null) {
            canvas.repaint();
        }
    }

    // ************************************************************************
    // Actions
    // ************************************************************************

    /**
     * Returns the nodes or edges selected in the graph that the list node can take, in the
     * selection's order; when assigning, the list's current objects are not counted.
     */
    List addableObjects(TSEListTreeNode listNode, boolean assigning) {
        List result = new ArrayList();
        // Without a graph manager or a list, nothing can be added.
        if (getGraphManager() == null || listNode.getList() == null) {
            return result;
        }
        // Edge lists take edges; every other list node takes nodes.
        boolean edges = listNode instanceof TSEEdgeListTreeNode
            || listNode instanceof TSESingleEdgeTreeNode;
        // Selected nodes come before selected edges, and the result keeps that order.
        List selection = new ArrayList(getGraphManager().selectedNodes());
        selection.addAll(getGraphManager().selectedEdges(true));
        for (Iterator it = selection.iterator(); it.hasNext();) {
            TSEObject object = (TSEObject) it.next();
            // When assigning, any object of the right kind counts, including current members,
            // because the list is emptied first; when adding, the object must be accepted by the
            // list and not already in it.
            if (assigning ? (edges ? object instanceof TSEEdge : object instanceof TSENode)
                : listNode.canAdd(object) && !listNode.getList().contains(object)) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Adds the objects selected in the graph to the list of the node; when assigning, the list
     * first loses its objects.
     */
    void addSelected(TSEListTreeNode listNode, boolean assigning) {
        // The candidates are collected before the list is emptied, so assigning gets the full
        // selection.
        List objects = addableObjects(listNode, assigning);
        if (assigning) {
            removeAll(listNode);
        }
        for (Iterator it = objects.iterator(); it.hasNext();) {
            TSEObject object = (TSEObject) it.next();
            List list = listNode.getList();
            // Each candidate is checked again against the list as it now stands, since the list
            // changes as objects are added.
            if (list != null && listNode.canAdd(object) && !list.contains(object)) {
                listNode.add(list.size(), object);
            }
        }
        // The list node's children are then rebuilt from the list, and its constraint is checked.
        rebuildList(listNode);
    }

    void removeAll(TSEListTreeNode listNode) {
        if (listNode.getList() != null) {
            // The list is copied first, so removing objects does not change the list being
            // iterated.
            List objects = new ArrayList(listNode.getList());
            for (Iterator it = objects.iterator(); it.hasNext();) {
                listNode.remove((TSEObject) it.next());
            }
        }
    }

    /**
     * Shows the objects of the list node's list again, and checks its constraint.
     */
    void rebuildList(TSEListTreeNode listNode) {
        // The children are rebuilt from the list, since the list, not the tree, holds the objects.
        listNode.removeAllChildren();
        addObjects(listNode, listNode.getList());
        getModel().nodeStructureChanged(listNode);
        tree.expandPath(new TreePath(listNode.getPath()));
        // Only a list node under a constraint node gets that constraint checked again.
        if (listNode.getParent() instanceof TSELayoutConstraintTreeNode) {
            updateValidity((TSELayoutConstraintTreeNode) listNode.getParent());
        }
    }

    void onNew() {
        DefaultMutableTreeNode typeNode = getSelectedTreeNode();
        if (typeNode instanceof TSEConstraintTypeTreeNode) {
            TSLayoutConstraint c = newConstraint(typeNode);
            // When newConstraint does not know the type, it returns null and nothing is created.
            if (c != null) {
                onNewConstraint(typeNode, c);
            }
        }
    }

    void onDiscard() {
        DefaultMutableTreeNode node = getSelectedTreeNode();
        if (isConstraintNode(node)) {
            TSELayoutConstraintTreeNode cn = (TSELayoutConstraintTreeNode) node;
            // The highlighting is cleared before the constraint goes, since it may belong to the
            // constraint's lists.
            unhighlight();
            getOrAddConstraintManager().removeConstraint(cn.getConstraint());
            constraints.remove(cn.getConstraint());
            fulfilledNodes.remove(cn.getFulfilledTreeNode());
            // The constraint leaves the manager, the map, the fulfilled nodes and the tree, in
            // that order.
            getModel().removeNodeFromParent(cn);
        }
    }

    void onRemove() {
        TreePath[] paths = tree.getSelectionPaths();
        List lists = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i].getLastPathComponent() instanceof TSEObjectTreeNode) {
                TSEObjectTreeNode node = (TSEObjectTreeNode) paths[i].getLastPathComponent();
                // Each selected object is taken out of the list of its parent node.
                node.getParentNode().remove(node.getObject());
                // Each list is noted once, so it is rebuilt once, however many of its objects were
                // removed.
                if (!lists.contains(node.getParentNode())) {
                    lists.add(node.getParentNode());
                }
            }
        }
        // The highlighting is cleared before the lists are rebuilt, since the removed objects may
        // still be highlighted.
        unhighlight();
        for (Iterator it = lists.iterator(); it.hasNext();) {
            rebuildList((TSEListTreeNode) it.next());
        }
    }

    /**
     * Runs the action of a button, menu item or value editor on the selected tree node.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        DefaultMutableTreeNode node = getSelectedTreeNode();
        // The commit of a value edit is checked first, so an editor's command is not taken for a
        // toolbar action.
        if (editingNode != null && command.equals(editingNode.getAction())) {
            // The text comes from whichever editor is in use: a combo box's selected label, or a
            // text field's text.
            String s = currentEditor instanceof JComboBox
                ? String.valueOf(((JComboBox) currentEditor).getSelectedItem())
                : ((JTextField) currentEditor).getText();
            setProperty(editingNode, s);
        } else if (command.equals(TSEConstraintTypeTreeNode.NEW)) {
            onNew();
        } else if (command.equals(TSELayoutConstraintTreeNode.DISCARD)) {
            onDiscard();
        } else if (command.equals(TSELayoutConstraintTreeNode.STYLES)) {
            if (node instanceof TSELayoutConstraintTreeNode) {
                stylesDialog.showConstraint(((TSELayoutConstraintTreeNode) node).getConstraint());
                stylesDialog.setLocationRelativeTo(this);
                stylesDialog.setVisible(true);
            }
        } else if (command.equals(TSEObjectTreeNode.REMOVE)) {
            onRemove();
        } else if (node instanceof TSEListTreeNode
            && (command.equals(TSEListTreeNode.ADD_SELECTED)
                || command.equals(TSEListTreeNode.ASSIGN_SELECTED))) {
            addSelected((TSEListTreeNode) node, command.equals(TSEListTreeNode.ASSIGN_SELECTED));
        } else if (node instanceof TSEListTreeNode && command.equals(TSEListTreeNode.DELETE_ALL)) {
            removeAll((TSEListTreeNode) node);
            unhighlight();
            rebuildList((TSEListTreeNode) node);
        } else if (command.equals(SHOW_LIMITED)) {
            refreshTree();
        } else if (command.equals(CLOSE)) {
            onEscape();
        }
    }

    /**
     * Escape cancels the editing of a value.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && tree.isEditing()) {
            // editingNode is cleared before the edit is cancelled, so the cancelled value is never
            // committed.
            editingNode = null;
            tree.cancelEditing();
            e.consume();
        }
    }

    /**
     * Does nothing.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Does nothing.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Updates the toolbar's buttons to the new selection of the graph.
     */
    public void selectionChanged(TSESelectionChangeEvent event) {
        // Only the toolbar is updated here; popup menus set their items when they are shown.
        Component[] components = toolBar.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                chooseState((AbstractButton) components[i]);
            }
        }
    }

    /**
     * Hides the dialog and its styles dialog, and the highlighting of its objects.
     */
    protected void onEscape() {
        // Hiding the dialog also clears the highlighting and hides the styles dialog, so none of
        // them stays in view.
        unhighlight();
        stylesDialog.setVisible(false);
        setVisible(false);
    }

    // ************************************************************************
    // Inner classes
    // ************************************************************************

    /**
     * Listens to the service input and the layouts of the graph manager: a change of the main
     * display graph's layout style changes which constraints are supported and valid, and a
     * layout tells which constraints it fulfilled.
     */
    protected class ServiceInputListener extends TSEAnyChangeCoalescingAdapter {

        /**
         * Shows the constraints supported by a new layout style of the main display graph.
         */
        public void serviceInputChanged(TSServiceInputChangeEventData evt) {
            // Reacts only when the layout style of the main display graph changes.
            if (evt.getType() == 1L && evt.getOptionName().equals("layout:all:graph:layoutStyle")
                && getGraphManager() != null
                && evt.getOptionContext() == getGraphManager().getMainDisplayGraph()) {
                // With the limit on, the tree is rebuilt, because the set of shown constraints
                // depends on the style.
                if (showLimitedButton.isSelected()) {
                    refreshTree();
                } else {
                    // Otherwise a repaint is enough, so the renderer can mark constraints as valid
                    // or not for the new style.
                    tree.repaint();
                }
            }
        }

        /**
         * Shows which constraints a layout fulfilled.
         */
        public void drawingChanged(TSDrawingChangeEventData data) {
            // The type checked is the one registered in registerListeners; other drawing changes
            // are ignored.
            if (data.getType() == 16777216L) {
                updateFulfilledNodes();
            }
        }
    }

    /**
     * Shows the layout styles a constraint applies to.
     */
    protected class StylesDialog extends JDialog {

        private JPanel stylesPanel = new JPanel();

        StylesDialog() {
            // A non-modal child of the constraints dialog, titled with the translated Styles
            // label.
            super(TSEBaseLayoutConstraintsDialog.this,
                translateText(TSELayoutConstraintTreeNode.STYLES.replace(' ', '_')), false);
            stylesPanel.setLayout(new BoxLayout(stylesPanel, BoxLayout.Y_AXIS));
            getContentPane().add(stylesPanel);
            // Hiding on close keeps the dialog for the next showConstraint.
            setDefaultCloseOperation(HIDE_ON_CLOSE);
        }

        /**
         * Shows the styles of the given constraint: each layout style is checked when it
         * supports the constraint and the constraint applies to it.
         */
        public void showConstraint(TSLayoutConstraint constraint) {
            stylesPanel.removeAll();
            stylesPanel.add(new JLabel(constraint.getName()));
            for (Iterator it = getLayoutStyles().iterator(); it.hasNext();) {
                int style = ((Integer) it.next()).intValue();
                // A style with no label in STYLE_KEYS, including 0 whose key is empty, is shown as
                // its number; for example, 2 is shown as the translated Orthogonal.
                JCheckBox box = new JCheckBox(style > 0 && style < STYLE_KEYS.length
                    ? translateText(STYLE_KEYS[style]) : String.valueOf(style),
                    isSupported(constraint, style));
                // The boxes are disabled, so they only show the styles and cannot be changed.
                box.setEnabled(false);
                stylesPanel.add(box);
            }
            // Packed after every rebuild, since the number of styles sets its height.
            pack();
        }
    }

    /**
     * Shows each node's label and tooltip; constraints that are not valid are shown in red.
     */
    class ConstraintTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Shows the node's label and tooltip, in red for a constraint that is not valid.
         */
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean focused) {
            // The default renderer sets the label and colors for every node; only the tooltip and
            // the red color are added here.
            super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focused);
            setToolTipText(value instanceof TSETreeNode ? ((TSETreeNode) value).getTooltip() : null);
            // Selected rows keep the default selection color, so they stay readable.
            if (!selected && isConstraintNode(value)
                && !checkValidity((TSELayoutConstraintTreeNode) value)) {
                setForeground(Color.red);
            }
            return this;
        }
    }

    /**
     * Edits the names of constraints in a text field, and values with the editor chosen by
     * {@link #startEditing(TSEValueTreeNode)}. The fulfilled values are not edited.
     */
    class ConstraintTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

        /**
         * Edits the name of a constraint; pressing Enter ends the edit.
         */
        private JTextField nameField = new JTextField(12);

        /**
         * The node being edited, which getCellEditorValue uses to choose its value.
         */
        private Object edited;

        ConstraintTreeCellEditor() {
            nameField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }

        /**
         * Tells whether the selected or double-clicked node is a constraint or an editable value.
         */
        public boolean isCellEditable(EventObject e) {
            // Without a mouse event, the selected node decides; with a mouse event, only a
            // double-click decides, through the node under the pointer.
            TreePath path = tree.getSelectionPath();
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                path = me.getClickCount() == 2 ? tree.getPathForLocation(me.getX(), me.getY())
                    : null;
            }
            Object node = path != null ? path.getLastPathComponent() : null;
            // Constraint nodes and value nodes can be edited, except the fulfilled value, which
            // only reports a layout's result.
            return isConstraintNode(node) || (node instanceof TSEValueTreeNode
                && !((TSEValueTreeNode) node).getAction().equals(TSEValueTreeNode.FULFILLED));
        }

        /**
         * Returns the editor of the node: its value editor, or the name field of a constraint.
         */
        public Component getTreeCellEditorComponent(JTree t, Object value, boolean selected,
                                                    boolean expanded, boolean leaf, int row) {
            edited = value;
            if (value instanceof TSEValueTreeNode) {
                TSEValueTreeNode valueNode = (TSEValueTreeNode) value;
                // editingNode stays null while startEditing prepares the editor, so an action
                // fired during that setup is not taken as a commit.
                editingNode = null;
                startEditing(valueNode);
                editingNode = valueNode;
                JPanel panel = new JPanel(new BorderLayout(4, 0));
                panel.setOpaque(false);
                // The editor is shown after the value's label, inside a transparent panel.
                panel.add(new JLabel(valueNode.getLabel() + ":"), BorderLayout.WEST);
                panel.add(currentEditor, BorderLayout.CENTER);
                return panel;
            }
            // Any other node is edited by name, starting from its current text.
            nameField.setText(value.toString());
            return nameField;
        }

        /**
         * Returns the edited value, or the edited name.
         */
        public Object getCellEditorValue() {
            // A value node gives back its own user object, since actionPerformed already stored
            // the value; otherwise the typed name is returned.
            return edited instanceof TSEValueTreeNode
                ? ((TSEValueTreeNode) edited).getUserObject() : nameField.getText();
        }

        /**
         * Cancels the editing of the value.
         */
        public void cancelCellEditing() {
            // editingNode is cleared, so no action that fires after the cancel commits the value.
            editingNode = null;
            super.cancelCellEditing();
        }
    }
}
