/*
 * Builds the disconnected-graph tab of the layout dialog, with two parallel groups: a "detect
 * components" check box with its two spacing fields, and a "detect disconnected nodes" check box
 * with its two spacing fields. init stacks the two group panels in one top-aligned column, and the
 * make methods assign the widget fields. setValues reads values through a
 * TSGeneralLayoutInputTailor, then enables or disables each group's fields to match its check box.
 * actionPerformed repeats that enabling when a check box's action command arrives, and then
 * refreshes the dialog buttons. onApply stores all six widgets under "layout:all:graph:" keys
 * after the superclass's apply.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.LayoutHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The {@code TSEDisconnectedTab} class represents the disconnected tab
 * on the layout configuration dialog.
 */
public class TSEDisconnectedTab
    extends TSETabComponent
    implements ActionListener
{
    /**
     * These strings are the action commands given to the two check boxes. actionPerformed compares
     * the incoming command against them, so both places must use the same constant.
     */
    static final String detectComponentsAction = "DETECT_COMPONENTS";
    static final String detectDisconnectedNodesAction = "DETECT_DISCONNECTED_NODES";

    /**
     * Each check box controls whether the two spacing fields below it are enabled. The fields keep
     * their text while disabled.
     */
    protected JCheckBox detectConn;
    protected TSUnsignedDoubleField connConstantSpacingField;
    protected TSUnsignedDoubleField connProportionalSpacingField;

    protected JCheckBox detectDisc;
    protected TSUnsignedDoubleField discConstantSpacingField;
    protected TSUnsignedDoubleField discProportionalSpacingField;

    public TSEDisconnectedTab(TSSwingCanvas canvas,
                             TSEGraph graph,
                             TSServiceInputData inputData,
                             JDialog owner)
    {
        super(canvas, graph, inputData, owner);
    }

    /**
     * init() creates all of the GUI widgets and adds them to the panel.
     */
    protected void init()
    {
        super.init();
        layoutHelper = new LayoutHelper();

        // The tab lays out horizontally with a single column, and a trailing 6-pixel strut follows
        // that column.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel vpanel = new JPanel();
        vpanel.setLayout(new BoxLayout(vpanel, BoxLayout.Y_AXIS));
        vpanel.setAlignmentY(TOP_ALIGNMENT);

        JPanel connPanel = makeComponentsPanel();
        JPanel discPanel = makeDisconnectedPanel();
        connPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        discPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Both group panels are sized together after they are left-aligned and before they are
        // added, the same pairing that TSECircularTab uses.
        List<JComponent> components = new Vector<>();
        components.add(connPanel); components.add(discPanel);
        normalizeComponentDimensions(components, true, false);
        vpanel.add(connPanel);
        vpanel.add(createVerticalRigidArea(6));
        vpanel.add(discPanel);

        add(vpanel);
        add(createHorizontalRigidArea(6));

        // Put a nice empty border around the panel, so that the outer border of the panel has some
        // breathing room.
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    }

    /**
     * Creates the component panel.
     */
    protected JPanel makeComponentsPanel()
    {
        JPanel connPanel = new JPanel();

        // The second argument is the command that actionPerformed uses to route clicks on this box
        // to onDetectComponents.
        detectConn = createCheckbox("Detect_Components", detectComponentsAction, 'c');

        JLabel constantSpacingLabel, proportionalSpacingLabel;
        constantSpacingLabel = createLabel("Constant_Spacing:");
        connConstantSpacingField = createDoubleField(4, 0, 1000);
        constantSpacingLabel.setLabelFor(connConstantSpacingField);
        // The disconnected panel reuses the same label texts but uses the mnemonics 'n' and 't'.
        // That keeps all four spacing fields on distinct keys.
        constantSpacingLabel.setDisplayedMnemonic('o');
        proportionalSpacingLabel = createLabel("Proportional_Spacing:");
        connProportionalSpacingField = createDoubleField(4, 0, 1000);
        proportionalSpacingLabel.setLabelFor(connProportionalSpacingField);
        proportionalSpacingLabel.setDisplayedMnemonic('p');


        connPanel.setLayout(new BoxLayout(connPanel, BoxLayout.Y_AXIS));
        // labelsPanel holds the labels and inputFieldsPanel the fields, paired by position.
        // spacingPanel places the two side by side.
        JPanel labelsPanel = new JPanel();
        JPanel inputFieldsPanel = new JPanel();
        JPanel spacingPanel = new JPanel();
        spacingPanel.setLayout(new BoxLayout(spacingPanel, BoxLayout.X_AXIS));
        labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
        inputFieldsPanel.setLayout(new BoxLayout(inputFieldsPanel, BoxLayout.Y_AXIS));
        labelsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        inputFieldsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        labelsPanel.add(constantSpacingLabel);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(proportionalSpacingLabel);

        inputFieldsPanel.add(connConstantSpacingField);
        inputFieldsPanel.add(createVerticalRigidArea(5));
        inputFieldsPanel.add(connProportionalSpacingField);

        spacingPanel.add(labelsPanel);
        spacingPanel.add(createHorizontalRigidArea(40));
        spacingPanel.add(inputFieldsPanel);

        connPanel.add(detectConn);
        connPanel.add(createVerticalRigidArea(5));
        connPanel.add(spacingPanel);
        createCompoundBorder(connPanel, "Components", 0, 6, 6, 6);
        return connPanel;
    }

    /**
     * Creates the disconnected panel.
     */
    protected JPanel makeDisconnectedPanel()
    {
        JPanel discPanel = new JPanel();

        // Its command routes to onDetectDisconnectedNodes, and its mnemonic 'e' differs from the
        // components box's 'c'.
        detectDisc = createCheckbox("Detect_Disconnected_Nodes", detectDisconnectedNodesAction, 'e');

        JLabel constantSpacingLabel, proportionalSpacingLabel;

        constantSpacingLabel = createLabel("Constant_Spacing:");
        discConstantSpacingField = createDoubleField(4, 0, 1000);
        constantSpacingLabel.setLabelFor(discConstantSpacingField);
        constantSpacingLabel.setDisplayedMnemonic('n');
        proportionalSpacingLabel = createLabel("Proportional_Spacing:");
        discProportionalSpacingField = createDoubleField(4, 0, 1000);
        proportionalSpacingLabel.setLabelFor(discProportionalSpacingField);
        proportionalSpacingLabel.setDisplayedMnemonic('t');

        // The layout mirrors makeComponentsPanel exactly. Labels and fields are paired by order
        // across two vertical columns inside a horizontal spacing panel.
        discPanel.setLayout(new BoxLayout(discPanel, BoxLayout.Y_AXIS));
        JPanel labelsPanel = new JPanel();
        JPanel inputFieldsPanel = new JPanel();
        JPanel spacingPanel = new JPanel();
        spacingPanel.setLayout(new BoxLayout(spacingPanel, BoxLayout.X_AXIS));
        labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
        inputFieldsPanel.setLayout(new BoxLayout(inputFieldsPanel, BoxLayout.Y_AXIS));
        labelsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        inputFieldsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        labelsPanel.add(constantSpacingLabel);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(proportionalSpacingLabel);

        inputFieldsPanel.add(discConstantSpacingField);
        inputFieldsPanel.add(createVerticalRigidArea(5));
        inputFieldsPanel.add(discProportionalSpacingField);

        spacingPanel.add(labelsPanel);
        spacingPanel.add(createHorizontalRigidArea(40));
        spacingPanel.add(inputFieldsPanel);

        discPanel.add(detectDisc);
        discPanel.add(createVerticalRigidArea(5));
        discPanel.add(spacingPanel);
        createCompoundBorder(discPanel, "Disconnected_Nodes", 0, 6, 6, 6);
        return discPanel;
    }

    /**
     * Displays the general layout settings of the given input data in the
     * dialog's widgets.
     */
    public void setValues(TSServiceInputData inputData)
    {
        // The tailor reads the given inputData. The stored input data is not used here.
        TSGeneralLayoutInputTailor inputTailor = new TSGeneralLayoutInputTailor(inputData, getGraph());
        NumberFormat f = NumberFormat.getInstance();

        // The embedded general layout tab processes the following input options.
        // First grab the options' current values, and then display the values in the GUI widgets.

        detectConn.setSelected(inputTailor.getDetectComponents());
        connConstantSpacingField.setText(f.format(inputTailor.getComponentConstantSpacing()));
        connProportionalSpacingField.setText(f.format(inputTailor.getComponentProportionalSpacing()));
        onDetectComponents();

        detectDisc.setSelected(inputTailor.getDetectDisconnectedNodes());
        discConstantSpacingField.setText(f.format(inputTailor.getDisconnectedNodeConstantSpacing()));
        // The enabled state depends only on the check box, so this can run before the proportional
        // field's text is filled. setText updates a field whether or not it is enabled.
        onDetectDisconnectedNodes();
        discProportionalSpacingField.setText(f.format(inputTailor.getDisconnectedNodeProportionalSpacing()));

        // reset caret positions to the beginning -- otherwise, the end of sentence is visible
        connConstantSpacingField.setCaretPosition(0);
        connProportionalSpacingField.setCaretPosition(0);
        discConstantSpacingField.setCaretPosition(0);
        discProportionalSpacingField.setCaretPosition(0);
    }

    /**
     * Handles the check boxes and updates the state of the dialog buttons.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Any other command, or one from a field, skips both handlers and only refreshes the
        // buttons.
        String cmd = e.getActionCommand();

        // handle the check boxes -- if a box is clicked, we need to either disable or enable a group of related components

        if (cmd.equals(detectComponentsAction))
            onDetectComponents();
        else if (cmd.equals(detectDisconnectedNodesAction))
            onDetectDisconnectedNodes();

        activateButtons();
    }

    protected void onDetectComponents()
    {
        // Both fields follow the check box together. This is only the view state: onApply stores
        // the field values whether or not they are enabled.
        if (detectConn.isSelected())
        {
            enable(connConstantSpacingField);
            enable(connProportionalSpacingField);
        }
        else
        {
            disable(connConstantSpacingField);
            disable(connProportionalSpacingField);
        }
    }

    protected void onDetectDisconnectedNodes()
    {
        // This is the same rule as onDetectComponents, applied to the disconnected-node spacing
        // fields.
        if (detectDisc.isSelected())
        {
            enable(discConstantSpacingField);
            enable(discProportionalSpacingField);
        }
        else
        {
            disable(discConstantSpacingField);
            disable(discProportionalSpacingField);
        }
    }

    /**
     * Stores the settings found in the dialog's widgets into the current
     * input data.
     */
    public void onApply()
    {
        // The superclass's apply runs first. Then each check box is stored ahead of its two
        // spacing values, and the components group is stored before the disconnected group.
        super.onApply();

        // now process the input options for the general layout window's embedded tab.
        processCheckbox("layout:all:graph:detectComponents", detectConn);
        processDoubleField("layout:all:graph:componentConstantSpacing", connConstantSpacingField);
        processDoubleField("layout:all:graph:componentProportionalSpacing", connProportionalSpacingField);

        processCheckbox("layout:all:graph:detectDisconnectedNodes", detectDisc);
        processDoubleField("layout:all:graph:disconnectedNodesConstantSpacing", discConstantSpacingField);
        processDoubleField("layout:all:graph:disconnectedNodesProportionalSpacing", discProportionalSpacingField);
    }

}
