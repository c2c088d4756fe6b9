/*
 * Provides the shared base for the tabs of a layout properties dialog. The constructor stores the
 * canvas, graph, input data and dialog, calls the overridable init to build the widgets, then
 * onReset to fill them. User edits reach activateButtons through the shared key listener on number
 * fields or through the tab's ActionListener on buttons; that raises the changed flag and tells
 * the dialog. onApply clears the flag, then subclasses write each widget through the process
 * helpers, which ask layoutHelper for the option's owner and set a boxed value on the input data.
 * The refresh hooks reload values only while changed is false, so pending edits are never
 * overwritten.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.LayoutHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One tab of a layout properties dialog: it shows the options of one layout style, or of one
 * group of options, for the graph of the dialog, and stores them into the service input data when
 * the dialog applies its changes. Subclasses build their widgets in {@link #init()}, show the
 * values of an input data in {@link #setValues(TSServiceInputData)} and store them in
 * {@link #onApply()}, through the process methods of this class.
 */
public abstract class TSETabComponent extends JPanel implements ActionListener {

    /**
     * The canvas whose graph the tab shows.
     */
    protected TSSwingCanvas swingCanvas;

    /**
     * Gives the owner of each option key; subclasses set it in {@link #init()}.
     */
    protected LayoutHelper layoutHelper;

    /**
     * The dialog this tab belongs to.
     */
    protected JDialog layoutDialog;

    /**
     * May be null; onReset then skips setValues, and getOwner passes the null graph on to
     * layoutHelper.
     */
    private TSEGraph graph;

    /**
     * Options are read from here on reset and written here on apply; the process helpers
     * dereference it without a check, so it must be set before onApply runs.
     */
    private TSServiceInputData serviceInputData;

    /**
     * Whether the widgets hold values that were not applied yet.
     */
    private boolean changed;

    /**
     * Marks the tab changed when a number is typed into one of its fields.
     */
    private final KeyAdapter fieldListener = new KeyAdapter() {
        // This fires on every typed character, even when the resulting text equals the old value,
        // so the flag means edited, not different.
        public void keyTyped(KeyEvent e) {
            activateButtons();
        }
    };

    /**
     * Builds the tab and shows the values of the input data for the graph, if there is one.
     *
     * @param swingCanvas the canvas.
     * @param graph the graph whose options are shown; may be null.
     * @param inputData the service input data.
     * @param layoutDialog the dialog this tab belongs to.
     */
    public TSETabComponent(TSSwingCanvas swingCanvas, TSEGraph graph,
                           TSServiceInputData inputData, JDialog layoutDialog) {
        this.swingCanvas = swingCanvas;
        this.graph = graph;
        this.serviceInputData = inputData;
        this.layoutDialog = layoutDialog;
        // init runs from this constructor, before any subclass field initializers run; a subclass
        // field assigned in init must have no initializer of its own, or that initializer would
        // overwrite it afterward.
        init();
        // Without both a graph and input data, the widgets keep what init gave them and changed
        // keeps its default of false.
        if (graph != null && inputData != null) {
            onReset();
        }
    }

    /**
     * Builds the widgets of the tab.
     */
    protected void init() {
        // Overrides of init must call super.init() so layoutHelper is set before getOwner uses it.
        layoutHelper = new LayoutHelper();
    }

    /**
     * Shows the values of the given input data in the widgets.
     *
     * @param inputData the input data.
     */
    public abstract void setValues(TSServiceInputData inputData);

    /**
     * Returns the operation this tab runs: 1000 for layout, 1001 for routing.
     */
    public int getOperation() {
        return 1000;
    }

    /**
     * Returns the layout style this tab runs, or 0 for the graph's current layout style.
     */
    public int getLayoutStyle() {
        return 0;
    }

    /**
     * Returns the graph whose options are shown, or null.
     */
    public TSEGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph whose options are shown.
     */
    public void setGraph(TSEGraph graph) {
        this.graph = graph;
    }

    /**
     * Sets the canvas of the drawing.
     */
    public void setCanvas(TSSwingCanvas swingCanvas) {
        this.swingCanvas = swingCanvas;
    }

    /**
     * Returns the input data the options are stored in.
     */
    public TSServiceInputData getServiceInputData() {
        return serviceInputData;
    }

    /**
     * Sets the input data the options are stored in.
     */
    public void setServiceInputData(TSServiceInputData inputData) {
        this.serviceInputData = inputData;
    }

    /**
     * Tells whether the widgets hold values that were not applied yet.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Sets whether the widgets hold values that were not applied yet.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Marks the tab changed and enables the buttons of the dialog that apply or reset changes.
     */
    public void activateButtons() {
        setChanged(true);
        // The instanceof check lets the tab sit in any JDialog; only a properties dialog has its
        // buttons enabled.
        if (layoutDialog instanceof TSEBaseLayoutPropertiesDialog) {
            ((TSEBaseLayoutPropertiesDialog) layoutDialog).activateButtons();
        }
    }

    /**
     * Stores the widgets' values; subclasses store their options after calling this.
     */
    public void onApply() {
        // Subclasses call this first and then write their options, so the flag is already false
        // while they store.
        setChanged(false);
    }

    /**
     * Shows again the values of the input data, dropping the changes not applied.
     */
    public void onReset() {
        // Without both a graph and input data, only the flag is cleared and the widgets keep their
        // current values.
        if (getGraph() != null && getServiceInputData() != null) {
            setValues(getServiceInputData());
        }
        setChanged(false);
    }

    /**
     * Shows the default values of the options; they are stored when the dialog applies them.
     */
    public void onDefaults() {
        // The fresh input data is only read, never stored, and changed is not raised here
        // (setSelected fires no action event). So if the tab was unchanged, the next refresh puts
        // the stored values back over these defaults.
        setValues(new TSServiceInputData());
    }

    /**
     * Called after a layout: shows the values of the input data unless changes are pending.
     */
    public void onLayout() {
        refresh();
    }

    /**
     * Called when the drawing changed: shows the values of the input data unless changes are
     * pending.
     */
    public void onMarginsChanged() {
        refresh();
    }

    /**
     * Called when a global option changed: shows the values of the input data unless changes are
     * pending.
     */
    public void onGlobalOptionChanged(String optionName, Object optionValue) {
        refresh();
    }

    private void refresh() {
        // Pending edits take precedence: while changed is true, layouts, drawing changes and
        // global option changes leave the widgets as they are.
        if (!isChanged()) {
            onReset();
        }
    }

    // ************************************************************************
    // Storing options
    // ************************************************************************

    /**
     * Returns the owner of the option with the given key for the graph of the tab.
     */
    protected Object getOwner(String key) {
        // The owner decides where setOption files the key; it comes from layoutHelper, so init
        // must already have run.
        return layoutHelper.getOwner(key, getGraph());
    }

    /**
     * Stores the number of the field as the option with the given key.
     */
    protected void processDoubleField(String key, TSUnsignedDoubleField field) {
        processDoubleField(getOwner(key), key, field);
    }

    /**
     * Stores the number of the field as the graph manager's option with the given key.
     */
    protected void processDoubleField(TSEGraphManager owner, String key,
                                      TSUnsignedDoubleField field) {
        // The cast to Object selects the private overload; without it, overload resolution would
        // pick this same method and it would recurse until the stack overflows.
        processDoubleField((Object) owner, key, field);
    }

    private void processDoubleField(Object owner, String key, TSUnsignedDoubleField field) {
        // The value is boxed as a Double, so the option keeps the Double type even for whole
        // numbers such as 5.0.
        getServiceInputData().setOption(owner, key, Double.valueOf(field.getTextAsDouble()));
    }

    /**
     * Stores the whole number of the field as the option with the given key.
     */
    protected void processIntegerField(String key, TSUnsignedIntegerField field) {
        // There is no graph manager overload here; the value is always stored as an Integer.
        getServiceInputData().setOption(getOwner(key), key,
            Integer.valueOf(field.getTextAsInteger()));
    }

    /**
     * Stores whether the check box is selected as the option with the given key.
     */
    protected void processCheckbox(String key, JCheckBox checkBox) {
        processCheckbox(getOwner(key), key, checkBox);
    }

    /**
     * Stores whether the check box is selected as the graph manager's option with the given key.
     */
    protected void processCheckbox(TSEGraphManager owner, String key, JCheckBox checkBox) {
        // The Object cast reaches the private overload, as in processDoubleField, instead of
        // calling this method again.
        processCheckbox((Object) owner, key, checkBox);
    }

    private void processCheckbox(Object owner, String key, JCheckBox checkBox) {
        getServiceInputData().setOption(owner, key, Boolean.valueOf(checkBox.isSelected()));
    }

    /**
     * Stores the chosen value as the option with the given key.
     */
    protected void processChoices(String key, int value) {
        // getOwner returns Object, so this call resolves to the Object overload below and not back
        // to itself.
        processChoices(getOwner(key), key, value);
    }

    /**
     * Stores the chosen value of the option of the given owner.
     *
     * @param choice the owner of the option.
     * @param key the option key.
     * @param value the chosen value.
     */
    protected void processChoices(Object choice, String key, int value) {
        // For a radio group the value is the selected button's index, as in the hierarchical tab.
        getServiceInputData().setOption(choice, key, Integer.valueOf(value));
    }

    // ************************************************************************
    // Building widgets
    // ************************************************************************

    /**
     * Returns the label of the key in the system label bundle.
     */
    protected static String getLabel(String key) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key);
    }

    /**
     * Creates a label showing the label of the key.
     */
    protected JLabel createLabel(String key) {
        return new JLabel(getLabel(key));
    }

    /**
     * Creates a number field that marks the tab changed when typed into.
     */
    protected TSUnsignedDoubleField createDoubleField(int columns, double min, double max) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns, min, max);
        // min and max go to the field itself; the process helpers do no range check of their own
        // when storing.
        field.addKeyListener(fieldListener);
        return field;
    }

    /**
     * Creates a whole number field that marks the tab changed when typed into.
     */
    protected TSUnsignedIntegerField createIntegerField(int columns, int digits) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns, digits);
        field.addKeyListener(fieldListener);
        return field;
    }

    /**
     * Creates a check box with the label of the key as its text and action command.
     */
    protected JCheckBox createCheckbox(String key, char mnemonic) {
        // The key doubles as the action command, so a subclass's actionPerformed can tell buttons
        // apart by their key.
        return (JCheckBox) setUp(new JCheckBox(getLabel(key)), key, mnemonic);
    }

    /**
     * Creates a check box with the label of the key and the given action command.
     */
    protected JCheckBox createCheckbox(String key, String actionCommand, char mnemonic) {
        return (JCheckBox) setUp(new JCheckBox(getLabel(key)), actionCommand, mnemonic);
    }

    /**
     * Creates a radio button with the label of the key as its text and action command.
     */
    protected JRadioButton createRadioButton(String key, char mnemonic) {
        return (JRadioButton) setUp(new JRadioButton(getLabel(key)), key, mnemonic);
    }

    /**
     * Creates a radio button with the label of the key and the given action command.
     */
    protected JRadioButton createRadioButton(String key, String actionCommand, char mnemonic) {
        return (JRadioButton) setUp(new JRadioButton(getLabel(key)), actionCommand, mnemonic);
    }

    /**
     * Every button gets this tab as its ActionListener, so each click reaches the subclass's
     * actionPerformed, which must call activateButtons if the click should count as a change.
     */
    private AbstractButton setUp(AbstractButton button, String actionCommand, char mnemonic) {
        button.setActionCommand(actionCommand);
        button.setMnemonic(mnemonic);
        button.addActionListener(this);
        return button;
    }

    /**
     * Creates a panel laying its children out in a row, or in a column.
     *
     * @param horizontal true for a row.
     */
    protected JPanel createBoxLayoutPanel(boolean horizontal) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * Creates an invisible component of the given size.
     */
    protected Component createRigidArea(int width, int height) {
        return Box.createRigidArea(new Dimension(width, height));
    }

    /**
     * Creates an invisible component of the given height.
     */
    protected Component createVerticalRigidArea(int height) {
        // A zero width adds only vertical space in a column, as between the hierarchical tab's
        // radio buttons.
        return createRigidArea(0, height);
    }

    /**
     * Creates an invisible component of the given width.
     */
    protected Component createHorizontalRigidArea(int width) {
        return createRigidArea(width, 0);
    }

    /**
     * Gives the panel a titled border around an empty border of the given widths.
     *
     * @param panel the panel.
     * @param titleKey the label key of the title.
     */
    protected void createCompoundBorder(JPanel panel, String titleKey,
                                        int top, int left, int bottom, int right) {
        // The title sits outside and the empty border inside, so the widths pad the contents away
        // from the titled line.
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLabel(titleKey)),
            BorderFactory.createEmptyBorder(top, left, bottom, right)));
    }

    /**
     * Gives the component an empty border of the given widths.
     */
    protected void createEmptyBorder(JComponent component,
                                     int top, int left, int bottom, int right) {
        component.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }

    /**
     * Gives the components the largest preferred width, and or height, among them, as their
     * preferred and maximum sizes.
     *
     * @param components the components.
     * @param width whether the widths are made equal.
     * @param height whether the heights are made equal.
     */
    protected void normalizeComponentDimensions(List components, boolean width, boolean height) {
        // Two passes: the first finds the largest preferred width and height, the second applies
        // them. For example, sizes 80x20 and 120x24 with width true and height false become 120x20
        // and 120x24.
        int maxWidth = 0;
        int maxHeight = 0;
        for (Iterator it = components.iterator(); it.hasNext();) {
            // Every element must be a JComponent or the cast throws ClassCastException; an empty
            // list changes nothing.
            Dimension size = ((JComponent) it.next()).getPreferredSize();
            maxWidth = Math.max(maxWidth, size.width);
            maxHeight = Math.max(maxHeight, size.height);
        }
        for (Iterator it = components.iterator(); it.hasNext();) {
            JComponent component = (JComponent) it.next();
            Dimension size = component.getPreferredSize();
            Dimension normal = new Dimension(width ? maxWidth : size.width,
                height ? maxHeight : size.height);
            component.setPreferredSize(normal);
            // Setting the maximum too keeps a BoxLayout from stretching the components past the
            // common size.
            component.setMaximumSize(normal);
        }
    }

    /**
     * Lets the user edit the field.
     */
    protected void enable(TSUnsignedDoubleField field) {
        field.setEnabled(true);
    }

    /**
     * Stops the user from editing the field.
     */
    protected void disable(TSUnsignedDoubleField field) {
        field.setEnabled(false);
    }
}
