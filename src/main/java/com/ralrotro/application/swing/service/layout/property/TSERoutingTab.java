package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.LayoutHelper;
import com.ralrotro.service.layout.TSRoutingInputTailor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab component for the Routing layout.
 */
public class TSERoutingTab extends TSETabComponent {

    /**
     * The horizontal spacing between nodes field.
     */
    TSUnsignedDoubleField horizontalSpacingBetweenNodesField;

    /**
     * The vertical spacing between nodes field.
     */
    TSUnsignedDoubleField verticalSpacingBetweenNodesField;

    /**
     * The vertical spacing between edges field.
     */
    TSUnsignedDoubleField verticalSpacingBetweenEdgesField;

    /**
     * The horizontal spacing between edges field.
     */
    TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;

    /**
     * The "fix node sizes" check box.
     */
    JCheckBox fixNodeSizesCheckBox;

    /**
     * The "fix node positions" check box.
     */
    JCheckBox fixNodePositionsCheckBox;

    /**
     * Constructor.
     * @param swingCanvas the canvas this tab is launched for
     * @param graph the graph this tab is launched for
     */
    public TSERoutingTab(TSSwingCanvas swingCanvas,
                         TSEGraph graph,
                         TSServiceInputData data,
                         JDialog parent) {
        super(swingCanvas, graph, data, parent);
    }

    /**
     * Initialize this tab.
     */
    protected void init() {
        // call base class
        super.init();
        layoutHelper = new LayoutHelper();

        // initialize components
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        // Unlike the orthogonal tab, this tab is a single column, so all three panels are
        // normalized together to one width.
        JPanel col1 = new JPanel();
        col1.setLayout(new BoxLayout(col1,BoxLayout.Y_AXIS));
        col1.setAlignmentY(Component.TOP_ALIGNMENT);

        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();
        JPanel miscPanel = makeMiscPanel();

        col1.add(horizontalSpacingPanel);
        col1.add(createVerticalRigidArea(6));
        col1.add(verticalSpacingPanel);
        col1.add(createVerticalRigidArea(6));
        col1.add(miscPanel);

        List componentList = new Vector();
        componentList.add(horizontalSpacingPanel);
        componentList.add(verticalSpacingPanel);
        componentList.add(miscPanel);
        normalizeComponentDimensions(componentList, true, false);

        add(col1);

        // create the border for this panel
        createEmptyBorder(this, 5, 5, 5 ,5);
    }

    /**
     * Creates the panel with horizontal spacing fields.
     * @return the panel with all horizontal spacing fields.
     */
    protected JPanel makeHorizontalSpacingPanel() {
        // create panel
        JPanel spacingPanel = createBoxLayoutPanel(true);
        // Left alignment keeps this panel flush with the other panels stacked in the column.
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel labelsPanel = createBoxLayoutPanel(false);
        JPanel inputFieldsPanel = createBoxLayoutPanel(false);
        labelsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        inputFieldsPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // create labels
        JLabel hNodeLabel = createLabel("Between_Nodes:");

        JLabel hEdgeLabel = createLabel("Between_Edges:");

        // create fields
        horizontalSpacingBetweenNodesField = createDoubleField(4, 0.0, 9999.0);

        horizontalSpacingBetweenEdgesField = createDoubleField(4, 0.0, 9999.0);

        // label-field associations
        hNodeLabel.setLabelFor(horizontalSpacingBetweenNodesField);
        // This tab uses the mnemonics b, e, n, t, s and p. Each must stay unique within the tab,
        // and they differ from the orthogonal tab's letters for the same labels.
        hNodeLabel.setDisplayedMnemonic('b');

        hEdgeLabel.setLabelFor(horizontalSpacingBetweenEdgesField);
        hEdgeLabel.setDisplayedMnemonic('e');

        // layout labels and fields
        labelsPanel.add(hNodeLabel);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(hEdgeLabel);

        inputFieldsPanel.add(horizontalSpacingBetweenNodesField);
        inputFieldsPanel.add(createVerticalRigidArea(5));
        inputFieldsPanel.add(horizontalSpacingBetweenEdgesField);

        // layout panels
        spacingPanel.add(labelsPanel);
        spacingPanel.add(createHorizontalRigidArea(20));
        spacingPanel.add(inputFieldsPanel);

        createCompoundBorder
            (spacingPanel,"Horizontal_Spacing", 0, 6, 6, 6);
        return spacingPanel;
    }

    /**
     * Creates the panel with vertical spacing fields.
     * @return the panel with all vertical spacing fields.
     */
    protected JPanel makeVerticalSpacingPanel() {
        // create panel
        JPanel spacingPanel = createBoxLayoutPanel(true);
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel labelsPanel = createBoxLayoutPanel(false);
        JPanel inputFieldsPanel = createBoxLayoutPanel(false);
        labelsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        inputFieldsPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // create labels
        JLabel vNodeLabel = createLabel("Between_Nodes:");

        JLabel vEdgeLabel = createLabel("Between_Edges:");

        // create fields
        verticalSpacingBetweenNodesField = createDoubleField(4, 0.0, 9999.0);

        verticalSpacingBetweenEdgesField = createDoubleField(4, 0.0, 9999.0);

        // label-field associations
        vNodeLabel.setLabelFor(verticalSpacingBetweenNodesField);
        vNodeLabel.setDisplayedMnemonic('n');

        vEdgeLabel.setLabelFor(verticalSpacingBetweenEdgesField);
        vEdgeLabel.setDisplayedMnemonic('t');

        // layout labels and fields
        labelsPanel.add(vNodeLabel);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(vEdgeLabel);

        inputFieldsPanel.add(verticalSpacingBetweenNodesField);
        inputFieldsPanel.add(createVerticalRigidArea(5));
        inputFieldsPanel.add(verticalSpacingBetweenEdgesField);

        // layout panels
        spacingPanel.add(labelsPanel);
        spacingPanel.add(createHorizontalRigidArea(20));
        spacingPanel.add(inputFieldsPanel);

        createCompoundBorder
            (spacingPanel,"Vertical_Spacing", 0, 6, 6, 6);
        return spacingPanel;
    }

    /**
     * Creates the miscellaneous options panel.
     * @return miscellaneous options panel.
     */
    protected JPanel makeMiscPanel() {
        // create miscellaneous options panel
        JPanel miscPanel = new JPanel();
        miscPanel.setLayout(new BoxLayout(miscPanel,BoxLayout.Y_AXIS));
        miscPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // create "Fix node sizes" checkbox
        fixNodeSizesCheckBox = createCheckbox("Fix_Node_Sizes", 's');

        // create "Fix node positions" checkBox
        fixNodePositionsCheckBox = createCheckbox("Fix_Node_Positions", 'p');

        // layout miscellaneous panel
        miscPanel.add(fixNodeSizesCheckBox);
        miscPanel.add(createVerticalRigidArea(5));
        miscPanel.add(fixNodePositionsCheckBox);

        createEmptyBorder(miscPanel, 3, 2, 0, 0);

        return miscPanel;
    }

    /**
     * Populates the graph property fields.
     * @param inputData the service input data
     */
    public void setValues(TSServiceInputData inputData) {
        // This tailor is built from the input data alone, while the orthogonal tailor also takes
        // the graph. This matches the graphManager-scoped keys written in onApply.
        TSRoutingInputTailor tailor = new TSRoutingInputTailor(inputData);

        NumberFormat nfm = NumberFormat.getInstance();

        horizontalSpacingBetweenNodesField.setText
            (nfm.format(tailor.getHorizontalSpacingBetweenNodes()));

        verticalSpacingBetweenNodesField.setText
            (nfm.format(tailor.getVerticalSpacingBetweenNodes()));

        verticalSpacingBetweenEdgesField.setText
            (nfm.format(tailor.getVerticalSpacingBetweenEdges()));

        horizontalSpacingBetweenEdgesField.setText
            (nfm.format(tailor.getHorizontalSpacingBetweenEdges()));

        // Moving the caret to the start keeps the leading digits visible in the narrow fields.
        horizontalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenEdgesField.setCaretPosition(0);
        horizontalSpacingBetweenEdgesField.setCaretPosition(0);

        // The positions box reads getFixedPositions and is written back under the fixedPosition
        // key. The sizes box pairs getFixedSizes with fixedSize.
        fixNodePositionsCheckBox.setSelected(tailor.getFixedPositions());

        fixNodeSizesCheckBox.setSelected(tailor.getFixedSizes());
    }

    /**
     * This method handles button and combo-box events in all dialog tabs.
     * @param event event to be handled.
     */
    public void actionPerformed(ActionEvent event) {
        // Every action event only refreshes the button state. Values are read only in onApply.
        activateButtons();

    }

    /**
     * Gets the operation related to this component.
     * Each tab component should override this method.
     * @return the routing operation.
     */
    public int getOperation() {
        // The routing tab overrides getOperation, while the orthogonal tab overrides
        // getLayoutStyle instead.
        return 1001;
    }

    /**
     * Processes options from this dialog tab.
     */
    public void onApply() {
        // call base implementation
        super.onApply();

        // Routing options belong to the owning graph manager, not to this graph. The cast throws
        // ClassCastException if the owner is not a TSEGraphManager.
        TSEGraphManager root =
            (TSEGraphManager)getGraph().getOwnerGraphManager();


        String key;

        // nodes and edges
        key = "routing:all:graphManager:horizontalSpacingBetweenNodes";
        // Unlike the orthogonal tab, every value here is passed together with the root manager,
        // matching the graphManager scope in each key.
        processDoubleField(root, key, horizontalSpacingBetweenNodesField);

        key = "routing:all:graphManager:verticalSpacingBetweenNodes";
        processDoubleField(root, key, verticalSpacingBetweenNodesField);

        key = "routing:all:graphManager:verticalSpacingBetweenEdges";
        processDoubleField(root, key, verticalSpacingBetweenEdgesField);

        key = "routing:all:graphManager:horizontalSpacingBetweenEdges";
        processDoubleField(root, key, horizontalSpacingBetweenEdgesField);

        // fix node positions
        key = "routing:all:graphManager:fixedPosition";
        // Positions are written before sizes. The two keys are independent, so the order does not
        // affect the stored values.
        processCheckbox(root, key, fixNodePositionsCheckBox);

        // fix node sizes
        key = "routing:all:graphManager:fixedSize";
        processCheckbox(root, key, fixNodeSizesCheckBox);
    }
}
