package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.canvas.swing.CanvasPreferenceKeys;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.InteractivePreferenceKeys;
import com.ralrotro.interactive.command.editing.EditingCommandKeys;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.interactive.swing.SwingCanvasPreferenceKeys;
import com.ralrotro.interactive.swing.editing.tool.EditingToolOptionKeys;
import com.ralrotro.interactive.swing.tool.ToolPreferenceKeys;
import com.ralrotro.interactive.swing.viewing.tool.ViewingToolKeys;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.PreferenceOptionRegistry;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog for modifying preference data for a <code>TSSwingCanvas</code>.
 */
public class TSEDrawingPreferencesDialog extends TSEscDialog
        implements TSSwingCanvasPoolListener,
                   ActionListener,
                   KeyListener,
                   ChangeListener {

    TSPreferenceData preferenceData;

    //Panels and buttons
    JPanel mainPanel;
    JPanel buttonPanel;
    JButton okButton;
    JButton cancelButton;
    JButton applyButton;
    JButton resetButton;
    JButton defaultsButton;
    Window owner;

    TSSwingCanvas canvas;

    TSSwingCanvasPool canvasPool;

    //Resource bundle.
    TSEResourceBundleWrapper resourceBundle;

    //Label color and font
    Color labelColor = Color.black;
    Font labelFont;

    // Edge navigation speed slider
    protected JSlider slider;

    //Check boxes
    JCheckBox autoHideScrollBarsBox;
    JCheckBox showTooltipsBox;
    JCheckBox scrollRangeGrowingBox;
    JCheckBox geometricAdjustmentBox;
    JCheckBox compressMetaEdgesBox;
    JCheckBox inPlaceTextEditingBox;
    JCheckBox partialSelectionBox;
    JCheckBox opaqueMovementBox;

    //Integer and double fields
    TSUnsignedIntegerField undoLimitField;
    TSUnsignedIntegerField speedField;
    TSUnsignedIntegerField frameIntervalField;
    TSUnsignedIntegerField edgeHitToleranceField;
    TSUnsignedDoubleField maxZoomPercentField;
    TSUnsignedDoubleField minZoomPercentField;
    TSUnsignedDoubleField reconnectEdgeSensitivityField;
    TSUnsignedDoubleField interactiveZoomSensitivityField;
    TSUnsignedDoubleField panningSensitivityField;
    
    
    /**
     * Construct dialog with the given pool.
     */
    public TSEDrawingPreferencesDialog(Frame owner,
            String title,
            TSSwingCanvasPool canvasPool) {
        // The UI is built first with no canvas, so nothing is loaded yet. The pool's active canvas
        // is then installed through setCanvasPool.
        this(owner, title, (TSSwingCanvas) null);
        setCanvasPool(canvasPool);
    }

    /**
     * Construct dialog for the given canvas.
     */
    public TSEDrawingPreferencesDialog(Frame owner, String title, TSSwingCanvas canvas) {
        super(owner, title);

        this.owner = owner;
        if (canvas != null) {
            this.preferenceData = canvas.getPreferenceData();
            this.canvas = canvas;
        }

        //-- Set the label font.
        labelFont = new Font("Dialog", Font.PLAIN, 12);
        //-- Set up the resource bundle to use.
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        //-- Create the UI components, lay them out, and invoke other
        //-- initialization routines.
        init();
        pack();
        this.setLocationRelativeTo(owner);

    }

    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }

    /**
     * The dialog listens to at most one pool, so the old pool loses this listener before the new
     * one gains it. A null pool leaves the current canvas in place.
     */
    public void setCanvasPool(TSSwingCanvasPool newCanvasPool) {
        if (this.canvasPool != null) {
            this.canvasPool.removeListener(this);
        }
        this.canvasPool = newCanvasPool;
        if (newCanvasPool != null) {
            newCanvasPool.addListener(this);
            setCanvas(newCanvasPool.getActiveCanvas());
        }
    }

    /**
     * Events from any pool other than the current one are ignored.
     */
    public void activeCanvasChanged(TSSwingCanvasPool pool,
            TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas) {
        if (pool == this.getCanvasPool()) {
            setCanvas(newCanvas);
        }
    }

    /**
     * Some UI initialization code is invoked here.
     */
    protected void init() {
        // Display the mnemonics of buttons and checkboxes.
        UIManager.put("Button.showMnemonics", Boolean.TRUE);
        //-- Set up the resource bundle to use.
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        //-- Create a panel for the buttons.
        buttonPanel = createButtonPanel();
        //-- Create the main panel.
        mainPanel = createMainPanel();

        //-- Manually lay out the main and button panels.
        Container contentPanel = getContentPane();
        // The content pane uses no layout manager, so positions are computed here from the
        // preferred sizes. Both panels get the wider of the two widths.
        Dimension mainDim = mainPanel.getPreferredSize();
        Dimension buttonDim = buttonPanel.getPreferredSize();

        int gap = 6;
        //Make both components the same width by finding the maximum width
        //of the two components.
        int maxWidth = (int) Math.max(mainDim.getWidth(), buttonDim.getWidth());

        //Place the main panel with the gap from the top left corner of the
        //content panel.
        mainPanel.setBounds(gap,
                gap,
                maxWidth,
                (int) mainDim.getHeight());
        //Place the button panel 2 gaps from the bottom of the main panel.
        buttonPanel.setBounds(gap,
                gap + gap + gap + (int) mainDim.getHeight(),
                maxWidth,
                (int) buttonDim.getHeight());

        //Set the preferred size of the content panel so that whatever
        //window is bound to it (Dialog, or JInternalFrame) will have the
        //correct size (Assuming that the Dialog packs itself or the
        //JInternalFrame is set to the size of the content panel.
        ((JPanel) contentPanel).setPreferredSize(new Dimension(gap + gap + maxWidth,
                gap + gap + gap + gap + gap + (int) mainDim.getHeight() + (int) buttonDim.getHeight()));

        //Lay out the components in the content panel.
        contentPanel.setLayout(null);
        contentPanel.add(mainPanel);
        contentPanel.add(buttonPanel);

        // onReset runs only after both panels exist, because setValues writes every field and
        // deactivateButtons touches the buttons. With no canvas it only disables buttons.
        onReset();
        //-- If you want the UI to respond to the Enter key as if the
        //-- user clicked one of the acceptance buttons then add the
        //-- following key listener.
        this.addKeyListener(new TSEButtonKeyListener(this, this));

        // The dialog is hidden rather than disposed, so it can be shown again. Closing it discards
        // edits that were not applied.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                onReset();
            }

        });
    }

    /**
     * Load the values of the options into the dialog.
     */
    public void setValues(TSPreferenceData pd) {

        // Foreground checkbox options
        setValue(autoHideScrollBarsBox, CanvasPreferenceKeys.autoHideScrollBars, pd);
        setValue(showTooltipsBox, SwingCanvasPreferenceKeys.tooltipsEnabledKey, pd);
        setValue(scrollRangeGrowingBox, CanvasPreferenceKeys.disableScrollRangeGrowing, pd);
        
        //Zoom fields
        loadDoubleField(maxZoomPercentField, CanvasPreferenceKeys.maximumZoomLevel, true, pd);
        loadDoubleField(minZoomPercentField, CanvasPreferenceKeys.minimumZoomLevel, true, pd);

        //Undo limit
        setValue(undoLimitField, InteractivePreferenceKeys.UNDO_LIMIT, pd);

        //Compress meta edge
        setValue(compressMetaEdgesBox, EditingCommandKeys.compressMetaEdgesKey, pd);
        setValue(geometricAdjustmentBox, EditingCommandKeys.applyGeometricAdjustmentKey, pd);

        //Tool preferences left panel
        setValue(inPlaceTextEditingBox, ToolPreferenceKeys.inPlaceTextEditingKey, pd);
        setValue(partialSelectionBox, ViewingToolKeys.partialSelection, pd);
        setValue(opaqueMovementBox, "rendering:opaqueMovement", pd);

        //Tool preferences right panel
        setValue(edgeHitToleranceField, InteractivePreferenceKeys.HIT_TOLERANCE, pd);
        setValue(reconnectEdgeSensitivityField,
                EditingToolOptionKeys.reconnectEdgeSensitivity, pd);
        setValue(interactiveZoomSensitivityField,
                ViewingToolKeys.interactiveZoomSensitivity, pd);
        setValue(panningSensitivityField, ViewingToolKeys.panningSensitivity, pd);

        //Horizontal slider for setting edge navigation speed
        setValue(slider, ViewingToolKeys.linkNavigationSpeed, pd);
        setValue(speedField, ViewingToolKeys.linkNavigationSpeed, pd);

        //Frame interval field
        setValue(frameIntervalField, ViewingToolKeys.linkNavigationFrameInterval, pd);
    }

    public void setValue(JCheckBox checkbox, String option, TSPreferenceData pd) {
        checkbox.setSelected(getOptionDescriptor(option).getBoolean(pd, null, option));
    }

    public void setValue(TSUnsignedIntegerField field, String option, TSPreferenceData pd) {
        field.setText(String.valueOf(getOptionDescriptor(option).getInt(pd, null, option)));
    }
    
    public void setValue(JSlider s, String option, TSPreferenceData pd) {
        s.setValue(getOptionDescriptor(option).getInt(pd, null, option));
    }

    /**
     * Shown as stored, with no percent scaling.
     */
    public void setValue(TSUnsignedDoubleField field, String option, TSPreferenceData pd) {
        loadDoubleField(field, option, false, pd);
    }

    /**
     * Zoom levels are stored as fractions and shown as percentages, so a stored 1.5 appears as
     * 150. NumberFormat follows the default locale, so the text carries that locale's grouping and
     * decimal symbols.
     */
    private void loadDoubleField(TSUnsignedDoubleField field, String option, boolean convertToPercent, TSPreferenceData pd) {
        double value = getOptionDescriptor(option).getDouble(pd, null, option);
        if (convertToPercent) {
            value *= 100;
        }
        field.setText(NumberFormat.getInstance().format(value));
    }

    /**
     * Maps an option key to its registry entry by the text before the first colon. For example,
     * "rendering:opaqueMovement" is looked up under "rendering" in the key map. A key without a
     * colon makes substring throw StringIndexOutOfBoundsException, and a prefix with no entry in
     * the map yields null.
     */
    private PreferenceOptionRegistry getOptionDescriptor(String key) {
        PreferenceOptionRegistry desc = null;
        String descKey = key.substring(0, key.indexOf(":"));
        descKey = (String) PreferenceOptionRegistry.getKeyMap().get(descKey);
        if (descKey != null) {
            desc = PreferenceOptionRegistry.forKey(descKey);
        }
        return desc;
    }

    /**
     * Create the dialog's main panel. Really this is just the parent panel for
     * the Canvas, Tools, and Complexity options panels.
     */
    protected JPanel createMainPanel() {

        JPanel returnPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        JPanel leftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        JPanel rightPanel = createCanvasPanel();

        JPanel topPanel = createToolsPanel();

        JPanel bottomPanel = createComplexityPanel();

        //Make the canvas and complexity panels the same width.
        List c = new LinkedList();
        c.add(rightPanel);
        c.add(bottomPanel);
        normalizeComponentWidths(c);
        leftPanel.add(rightPanel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        leftPanel.add(bottomPanel);

        returnPanel.add(leftPanel);
        returnPanel.add(Box.createRigidArea(new Dimension(6, 0)));

        returnPanel.add(topPanel);

        return returnPanel;
    }

    /**
     * Create the canvas panel.
     */
    protected JPanel createCanvasPanel() {
        //-- Create the canvas panel.
        JPanel canvasPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        //-- Create the left column of canvas controls.
        autoHideScrollBarsBox =
                createCheckbox("Auto_Hide_Scroll_Bars",
                "autoHide",
                's');
        showTooltipsBox =
                createCheckbox("Show_Tooltips",
                "tooltips",
                't');
        scrollRangeGrowingBox =
                createCheckbox("Disable_Scroll_Range_Growing",
                "scrollRangeGrowing",
                'n');

        JLabel minZoomPercentLabel =
                createLabel("Min_Zoom_Percent:");
        JLabel maxZoomPercentLabel =
                createLabel("Max_Zoom_Percent:");

        JLabel undoLimitLabel =
                createLabel("Undo_Limit:");

        //-- Create the right column of canvas controls.
        maxZoomPercentField = createDoubleField(5, 1e-06, 20000);
        minZoomPercentField = createDoubleField(5, 1e-06, 20000);
        undoLimitField = createIntegerField(5, 4);

        // We want to use the labels as mnemonics for the text fields.
        //
        maxZoomPercentLabel.setLabelFor(maxZoomPercentField);
        maxZoomPercentLabel.setDisplayedMnemonic('x');

        minZoomPercentLabel.setLabelFor(minZoomPercentField);
        minZoomPercentLabel.setDisplayedMnemonic('z');

        undoLimitLabel.setLabelFor(undoLimitField);
        undoLimitLabel.setDisplayedMnemonic('u');

        JPanel bottomPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel leftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel rightPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        //Fill in the panels.
        leftPanel.add(maxZoomPercentLabel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        leftPanel.add(minZoomPercentLabel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        leftPanel.add(undoLimitLabel);
        rightPanel.add(maxZoomPercentField);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightPanel.add(minZoomPercentField);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightPanel.add(undoLimitField);

        bottomPanel.add(leftPanel);
        bottomPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        bottomPanel.add(rightPanel);

        //Fill in the main panel.
        canvasPanel.add(autoHideScrollBarsBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(showTooltipsBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(scrollRangeGrowingBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(bottomPanel);

        //-- Create a border.
        createCompoundBorder(canvasPanel, "Canvas", 0, 6, 5, 5);
        return canvasPanel;
    }

    /**
     * Create the complexity panel.
     */
    protected JPanel createComplexityPanel() {
        //-- Create the complexity panel.
        JPanel complexityPanel =
                createBoxLayoutPanel(BoxLayout.Y_AXIS);

        geometricAdjustmentBox =
                createCheckbox("Geometric_Adjustment",
                'g');
        compressMetaEdgesBox =
                createCheckbox("Compress_Meta_Edges",
                'c');

        //Fill in the main panel.
        complexityPanel.add(compressMetaEdgesBox);
        complexityPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        complexityPanel.add(geometricAdjustmentBox);

        //-- Create a border.
        createCompoundBorder(complexityPanel, "Complexity", 0, 6, 6, 6);
        return complexityPanel;
    }

    /**
     * Create the panel of controls for edge navigation.
     */
    protected JPanel createEdgeNavigationPanel() {

        //-- Left column of labels for the edge navigation area.
        JLabel speedLabel =
                createLabel("Speed_(10-5000):");
        JLabel frameIntervalLabel =
                createLabel("Frame_Interval_(10-200):");

        //-- Create text field for the edge navigation speed.
        speedField = createIntegerField(5, 0, 5000);
        frameIntervalField = createIntegerField(5, 0, 200);

        // We want to use the labels as mnemonics for the text fields.
        //
        speedLabel.setLabelFor(speedField);
        speedLabel.setDisplayedMnemonic('d');

        frameIntervalLabel.setLabelFor(frameIntervalField);
        frameIntervalLabel.setDisplayedMnemonic('f');

        //Create main panel to contain both panels.
        JPanel edgeNavigationPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        //Create the speed panel with label and field on one line.
        JPanel speedPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel frameIntervalPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        //Create the high and low labels for the slider.
        JLabel lowLabel = createLabel("Low");
        JLabel highLabel = createLabel("High");

        // Initialize the horizontal slider for setting edge navigation speed.
        slider = new JSlider(JSlider.HORIZONTAL,
                0, 5000, 1);
        slider.addChangeListener(this);

        //Turn on tick marks.
        slider.setPaintTicks(true);

        slider.setMinorTickSpacing(250);

        //Create the slider panel and add its components.
        JPanel temp = createBoxLayoutPanel(BoxLayout.X_AXIS);
        slider.setAlignmentY(JComponent.TOP_ALIGNMENT);
        temp.add(lowLabel);
        temp.add(Box.createRigidArea(new Dimension(0, 5)));
        temp.add(slider);
        temp.add(Box.createRigidArea(new Dimension(0, 5)));
        temp.add(highLabel);

        //Fill the speed panel.
        speedPanel.add(speedLabel);
        speedPanel.add(Box.createHorizontalGlue());
        speedPanel.add(speedField);

        //Fill the frame interval panel.
        frameIntervalPanel.add(frameIntervalLabel);
        frameIntervalPanel.add(Box.createHorizontalGlue());
        frameIntervalPanel.add(frameIntervalField);

        //Fill the edge navigation panel.
        edgeNavigationPanel.add(speedPanel);
        edgeNavigationPanel.add(Box.createVerticalGlue());
        edgeNavigationPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        edgeNavigationPanel.add(temp);
        edgeNavigationPanel.add(Box.createVerticalGlue());
        edgeNavigationPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        edgeNavigationPanel.add(frameIntervalPanel);

        createCompoundBorder(edgeNavigationPanel,
                "Edge_Navigation",
                0,
                6,
                7,
                5);
        return edgeNavigationPanel;
    }

    /**
     * This runs for programmatic slider changes too, such as those made by setValues. It always
     * enables Apply and Reset.
     */
    public void stateChanged(ChangeEvent e) {
        //Get the value from the slider.
        Object object = e.getSource();
        int value = ((JSlider) object).getValue();
        //Display the value in the speedField.
        speedField.setText(String.valueOf(value));
        activateButtons();
    }

    /**
     * Create the tools panel.
     */
    protected JPanel createToolsPanel() {
        //-- Create the tools panel.
        JPanel toolsPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        inPlaceTextEditingBox =
                createCheckbox("In_Place_Text_Editing",
                'i');
        partialSelectionBox =
                createCheckbox("Partial_Selection",
                'p');
        opaqueMovementBox =
                createCheckbox("Opaque_Movement", 'o');

        JLabel edgeHitToleranceLabel =
                createLabel("Edge_Hit_Tolerance:");
        JLabel reconnectEdgeSensitivityLabel =
                createLabel("Reconnect_Edge_Sensitivity:");
        JLabel interactiveZoomSensitivityLabel =
                createLabel("Interactive_Zoom_Sensitivity:");
        JLabel panningSensitivityLabel =
                createLabel("Panning_Sensitivity:");

        edgeHitToleranceField = createIntegerField(5, 0, 1000);
        reconnectEdgeSensitivityField = createDoubleField(5, 0, 40);
        interactiveZoomSensitivityField = createDoubleField(5, 1, 2000);
        panningSensitivityField = createDoubleField(5, 0, 20);

        // We want to use the labels as mnemonics for the text fields.
        //
        edgeHitToleranceLabel.setLabelFor(edgeHitToleranceField);
        edgeHitToleranceLabel.setDisplayedMnemonic('h');

        reconnectEdgeSensitivityLabel.setLabelFor(reconnectEdgeSensitivityField);
        reconnectEdgeSensitivityLabel.setDisplayedMnemonic('v');

        interactiveZoomSensitivityLabel.setLabelFor(interactiveZoomSensitivityField);
        interactiveZoomSensitivityLabel.setDisplayedMnemonic('e');

        panningSensitivityLabel.setLabelFor(panningSensitivityField);
        panningSensitivityLabel.setDisplayedMnemonic('y');

        JPanel edgeNavigationPanel = createEdgeNavigationPanel();

        //Create the tool panel.
        JPanel middlePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        //Create the left and right parts of the tool panel.
        JPanel leftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel rightPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        //Fill the left panel.
        leftPanel.add(edgeHitToleranceLabel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        leftPanel.add(reconnectEdgeSensitivityLabel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        leftPanel.add(interactiveZoomSensitivityLabel);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        leftPanel.add(panningSensitivityLabel);

        //Fill the right panel.
        rightPanel.add(edgeHitToleranceField);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightPanel.add(reconnectEdgeSensitivityField);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightPanel.add(interactiveZoomSensitivityField);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightPanel.add(panningSensitivityField);

        //Fill in the middle panel.
        middlePanel.add(leftPanel);
        middlePanel.add(Box.createHorizontalGlue());
        middlePanel.add(Box.createRigidArea(new Dimension(20, 0)));
        middlePanel.add(rightPanel);

        //Fill in the main panel.
        toolsPanel.add(inPlaceTextEditingBox);
        toolsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        toolsPanel.add(partialSelectionBox);
        toolsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        toolsPanel.add(opaqueMovementBox);
        toolsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        toolsPanel.add(middlePanel);
        toolsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        toolsPanel.add(edgeNavigationPanel);

        //-- Create the border.
        createCompoundBorder(toolsPanel, "Tools", 0, 6, 5, 5);
        return toolsPanel;
    }

    /**
     * This method creates a panel containing all of the dialog box buttons, and
     * adds listeners to them.
     */
    public JPanel createButtonPanel() {

        //Create Panel.
        JPanel buttonPanel = new JPanel();

        //Create buttons.
        okButton = new JButton(resourceBundle.getStringSafely("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        cancelButton = new JButton(resourceBundle.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        applyButton = new JButton(resourceBundle.getStringSafely("Apply"));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);
        applyButton.setMnemonic('a');

        resetButton = new JButton(resourceBundle.getStringSafely("Reset"));
        resetButton.setActionCommand("reset");
        resetButton.addActionListener(this);
        resetButton.setMnemonic('r');

        defaultsButton = new JButton(resourceBundle.getStringSafely("Defaults"));
        defaultsButton.setActionCommand("defaults");
        defaultsButton.addActionListener(this);
        defaultsButton.setMnemonic('d');

        deactivateButtons();

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        Vector vec = new Vector();
        vec.add(okButton);
        vec.add(cancelButton);
        vec.add(applyButton);
        vec.add(resetButton);
        vec.add(defaultsButton);

        normalizeComponentWidths(vec);

        //Fill the button panel.
        buttonPanel.add(Box.createRigidArea(new Dimension(12, 0)));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(defaultsButton);
        return buttonPanel;
    }

    /**
     * Reset all the components in the passed in list to the same width.
     */
    protected int normalizeComponentWidths(List components) {
        int maxWidth = -1;
        if (components != null) {
            Iterator iter = components.iterator();
            while (iter.hasNext()) {
                JComponent comp = (JComponent) iter.next();
                maxWidth = (int) Math.max(comp.getPreferredSize().getWidth(),
                        maxWidth);
            }
            iter = components.iterator();
            while (iter.hasNext()) {
                JComponent comp = (JComponent) iter.next();
                Dimension buttonSize = new Dimension(maxWidth,
                        (int) comp.getPreferredSize().getHeight());
                comp.setPreferredSize(buttonSize);
                comp.setMinimumSize(buttonSize);
                comp.setMaximumSize(buttonSize);
            }
        }
        return maxWidth;
    }

    // The following methods are utility methods used in layout design.
    //
    /**
     * A utility method for creating a JPanel. Returns the new panel.
     */
    public JPanel createBoxLayoutPanel(int axisOrientation) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axisOrientation));
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return panel;
    }

    /**
     * A utility method for creating a JCheckBox.
     */
    public JCheckBox createCheckbox(String labelStr, char mnemonic) {
        return createCheckbox(labelStr, labelStr, mnemonic);
    }

    /**
     * The label gets two leading spaces. The border is removed below, so these spaces are the only
     * gap between the box and its text.
     */
    public JCheckBox createCheckbox(String labelStr, String action, char mnemonic) {
        String translatedLabel = translateText(labelStr);
        JCheckBox cb = new JCheckBox("  " + translatedLabel);
        cb.setFont(labelFont);
        cb.setActionCommand(action);
        cb.addActionListener(this);
        cb.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        cb.setAlignmentY(JComponent.TOP_ALIGNMENT);
        cb.setBorder(null);

        //Add mnemonic shortcuts.
        cb.setMnemonic(mnemonic);

        return cb;
    }

    /**
     * A utility method for creating a JLabel.
     */
    public JLabel createLabel(String labelStr) {
        String translatedLabel = translateText(labelStr);
        JLabel label = new JLabel(translatedLabel);
        label.setFont(labelFont);
        label.setForeground(labelColor);
        label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        label.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return label;
    }

    /**
     * A utility method for creating a TSUnsignedIntegerField.
     */
    public TSUnsignedIntegerField createIntegerField(int size, int initVal) {
        TSUnsignedIntegerField tf = new TSUnsignedIntegerField(size, initVal);
        tf.setMaximumSize(tf.getPreferredSize());
        tf.addKeyListener(this);
        tf.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tf.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return tf;
    }

    /**
     * Method for creating a TSUnsignedIntegerField with a range.
     */
    public TSUnsignedIntegerField createIntegerField(int size, int min, int max) {
        TSUnsignedIntegerField tf = new TSUnsignedIntegerField(size, min, max);
        tf.setMaximumSize(tf.getPreferredSize());
        tf.addKeyListener(this);
        tf.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tf.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return tf;
    }

    /**
     * Method for creating a TSUnsignedDoubleField with a range.
     */
    public TSUnsignedDoubleField createDoubleField(int size,
            double min,
            double max) {
        TSUnsignedDoubleField tf = new TSUnsignedDoubleField(size, min, max);
        tf.setMaximumSize(tf.getPreferredSize());
        tf.addKeyListener(this);
        tf.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tf.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return tf;
    }

    /**
     * A convenience method for creating a titled border for a panel.
     */
    public void createBorder(JPanel panel, String title) {
        //-- Set the title.
        panel.setBorder(BorderFactory.createTitledBorder(translateText(title)));
        //-- Set the color of the title.
        ((TitledBorder) panel.getBorder()).setTitleColor(labelColor);
        //-- Set the font of the title.
        ((TitledBorder) panel.getBorder()).setTitleFont(labelFont);
    }

    /**
     * A convenience method for creating a titled border for a panel.
     */
    public void createCompoundBorder(JPanel panel,
            String title,
            int top,
            int left,
            int bottom,
            int right) {
        //-- Set the title.
        TitledBorder titleBorder = BorderFactory.createTitledBorder(translateText(title));
        //-- Set the color of the title.
        titleBorder.setTitleColor(labelColor);
        //-- Set the font of the title.
        titleBorder.setTitleFont(labelFont);
        //-- Create the empty inner border.
        Border raisedBorder = BorderFactory.createEmptyBorder(top,
                left,
                bottom,
                right);
        //-- The title border should lie on the empty border.
        CompoundBorder compoundBorder =
                BorderFactory.createCompoundBorder(titleBorder,
                raisedBorder);
        panel.setBorder(compoundBorder);
    }

    /**
     * Translates a text (i.e. a button label, etc) by looking it up in the
     * resource bundle.
     */
    public String translateText(String text) {
        // Now see if this is a number; if so, don't translate it.
        boolean isNum = true;
        try {
            Integer.parseInt(text);
        } catch (Exception e) {
            isNum = false;
        }

        // Look up non-empty, non-numeric text.
        if (!text.equals("") && !isNum) {
            return resourceBundle.getStringSafely(text);
        } else {
            return text;
        }
    }

    /**
     * Handles actions performed in the UI.
     */
    public void actionPerformed(ActionEvent ae) {
        String action = ae.getActionCommand();
        if (action.equals("ok")) {
            // OK hides the dialog first, then stores the values.
            setVisible(false);
            onApply();
        } else if (action.equals("cancel")) {
            onEscape();
        } else if (action.equals("apply")) {
            onApply();
        } else if (action.equals("reset")) {
            onReset();
        } else if (action.equals("defaults")) {
            onDefaults();
        } else {
            // Any other command comes from a check box. Its command is the action string given to
            // createCheckbox, or else the untranslated label key. None of these may equal "ok",
            // "cancel", "apply", "reset" or "defaults".
            activateButtons();
        }
    }

    /**
     * Check to see if typing into a field to activate apply.
     */
    public void keyPressed(KeyEvent e) {
        activateButtons();
    }

    public void keyTyped(KeyEvent e) {
        activateButtons();
    }

    /*
     * Keeps the slider in sync with the speed field.
     */
    public void keyReleased(KeyEvent e) {

        // Empty or unparsable text moves the slider to its minimum, 0. A value above the slider
        // maximum, 5000, leaves the slider where it is.
        int value = slider.getMinimum();
        String txt = speedField.getText();

        if (!txt.equals("")) {
            try {
                value = Integer.parseInt(txt);
            } catch (Exception ex) {
            }
        }
        //Set the slider's position.
        //if the new value is valid
        if (value <= slider.getMaximum()) {
            slider.setValue(value);
        }
    }

    protected void onEscape() {
        setVisible(false);
        onReset();
    }

    /**
     * Called when the apply button is pressed (or the OK button is pressed).
     */
    public void onApply() {
        // Without a canvas, Apply stores nothing and the buttons keep their state.
        if (getCanvas() != null) {
            TSBaseEventManager eventManager =
                    (TSEEventManager) getCanvas().getGraphManager().getEventManager();

            // The previous context and coalescing flag are read before either is changed, and both
            // are put back once every option below has been written, so the event manager leaves
            // Apply as it came in. Coalescing stays on for the whole batch of setOption calls.
            int context = eventManager.getContext();

            eventManager.setContext(TSEEventContext.DRAWING_PREFERENCES_DIALOG);
            boolean buffer = eventManager.isCoalesce();
            eventManager.setCoalesce(true);

            //Canvas
            process(autoHideScrollBarsBox, CanvasPreferenceKeys.autoHideScrollBars);
            process(showTooltipsBox, SwingCanvasPreferenceKeys.tooltipsEnabledKey);
            process(scrollRangeGrowingBox, CanvasPreferenceKeys.disableScrollRangeGrowing);

            //Min/max zoom
            process(minZoomPercentField, CanvasPreferenceKeys.minimumZoomLevel, true);
            process(maxZoomPercentField, CanvasPreferenceKeys.maximumZoomLevel, true);
            //Ensures min <= max constraint
            TSBaseSwingCanvasPreferenceTailor tailor =
                    new TSBaseSwingCanvasPreferenceTailor(preferenceData);
            if (tailor.getMinimumZoomLevel() > tailor.getMaximumZoomLevel()) {
                minZoomPercentField.setText(maxZoomPercentField.getText());
                applyDoubleField(minZoomPercentField, CanvasPreferenceKeys.minimumZoomLevel);
            }
            process(undoLimitField, InteractivePreferenceKeys.UNDO_LIMIT);

            //Complexity
            process(compressMetaEdgesBox, EditingCommandKeys.compressMetaEdgesKey);
            process(geometricAdjustmentBox, EditingCommandKeys.applyGeometricAdjustmentKey);

            //Left Tools Panel
            process(inPlaceTextEditingBox, ToolPreferenceKeys.inPlaceTextEditingKey);
            process(partialSelectionBox, ViewingToolKeys.partialSelection);
            process(edgeHitToleranceField, InteractivePreferenceKeys.HIT_TOLERANCE);
            process(opaqueMovementBox, "rendering:opaqueMovement");

            //Right Tools Panel
            applyDoubleField(reconnectEdgeSensitivityField, EditingToolOptionKeys.reconnectEdgeSensitivity);
            applyDoubleField(interactiveZoomSensitivityField, ViewingToolKeys.interactiveZoomSensitivity);
            applyDoubleField(panningSensitivityField, ViewingToolKeys.panningSensitivity);

            //Speed
            if (speedField.getText().length() < 2) {
                speedField.setText(String.valueOf(10));
            }
            process(speedField, ViewingToolKeys.linkNavigationSpeed);

            //Frame interval
            if (frameIntervalField.getText().length() < 2) {
                frameIntervalField.setText(String.valueOf(10));
            }
            process(frameIntervalField, ViewingToolKeys.linkNavigationFrameInterval);

            eventManager.setCoalesce(buffer);
            eventManager.setContext(context);

            deactivateButtons();
        }
    }

    public void process(JCheckBox cb, String option) {
        boolean value = cb.isSelected();
        preferenceData.setOption(null, option, value);
    }

    /**
     * Process the integer, and save it if its invalid whatever was there
     * previously is restored.
     */
    public void process(TSUnsignedIntegerField field, String option) {
        field.ensureValidValue();
        String txt = field.getText();
        if (txt == null || txt.equals("")) {
            field.setText(String.valueOf(getOptionDescriptor(option).getInt(getPreferenceData(), null, option)));
        } else {
            int intVal = Integer.parseInt(txt);
            preferenceData.setOption(null, option, intVal);
        }
    }

    /**
     * Stores the value as typed, with no percent scaling.
     */
    private void applyDoubleField(TSUnsignedDoubleField field, String option) {
        process(field, option, false);
    }

    /**
     * Process the double, and save it if its invalid whatever was there
     * previously is restored.
     */
    public void process(TSUnsignedDoubleField field, String option, boolean asPercent) {
        field.ensureValidValue();
        String txt = field.getText();
        if (txt == null || txt.equals("")) {
            loadDoubleField(field, option, asPercent, getPreferenceData());
        } else {
            double doubleVal = field.getTextAsDouble();
            if (asPercent) {
                doubleVal = doubleVal / 100.0;
            }
            preferenceData.setOption(null, option, doubleVal);
        }
    }

    /**
     * Replace whatever the user changed with the current <code>
     * TSPreferenceData</code> settings.
     */
    public void onReset() {
        // deactivateButtons has to come after setValues: moving the slider there can fire
        // stateChanged, which turns Apply and Reset back on.
        if (getCanvas() != null) {
            setValues(preferenceData);
        }
        deactivateButtons();
    }

    /**
     * Replace whatever the user changed with the default preferences.
     */
    public void onDefaults() {
        // Values come from a new TSPreferenceData rather than the canvas's data. Nothing is stored
        // until Apply, which is why the buttons are enabled afterwards. This local hides the field
        // of the same name.
        TSPreferenceData preferenceData = new TSPreferenceData();

        if (getCanvas() != null) {
            setValues(preferenceData);
        }
        activateButtons();
    }

    /**
     * This method activates the Apply and Reset buttons, and the Defaults
     * button if there is a canvas.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
        defaultsButton.setEnabled(this.canvas != null);
    }

    /**
     * Deactivate the buttons.
     */
    public void deactivateButtons() {
        // transferFocus moves focus off each button as it is disabled. Defaults stays enabled
        // while a canvas is set.
        applyButton.setEnabled(false);
        applyButton.transferFocus();
        resetButton.setEnabled(false);
        resetButton.transferFocus();
        if (this.canvas == null) {
            defaultsButton.setEnabled(false);
            defaultsButton.transferFocus();
        }
    }

    // Getters and setters
    public TSSwingCanvas getGraphWindow() {
        return getCanvas();
    }

    public TSSwingCanvas getCanvas() {
        return canvas;
    }

    public void setGraphWindow(TSSwingCanvas canvas) {
        setCanvas(canvas);
    }

    /**
     * Adding mainPanel while it is already a child moves it rather than duplicating it, because
     * Container.add first removes a component from its current parent. With a null canvas the
     * options panel is removed and only the buttons remain. preferenceData becomes null, so Apply
     * and Reset then store and load nothing.
     */
    public void setCanvas(TSSwingCanvas canvas) {
        if (canvas != null) {
            JPanel contentPanel = (JPanel) getContentPane();
            contentPanel.add(mainPanel);
            contentPanel.revalidate();
            contentPanel.repaint();

            this.canvas = canvas;
            this.preferenceData = canvas.getPreferenceData();
            onReset();
        } else {
            JPanel contentPanel = (JPanel) getContentPane();
            contentPanel.remove(mainPanel);
            contentPanel.revalidate();
            contentPanel.repaint();

            this.canvas = null;
            this.preferenceData = null;
            deactivateButtons();
        }
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    public JButton getOKButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }
}
