package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.LayoutHelper;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tab component for the Orthogonal layout.
 */
public class TSEOrthogonalTab extends TSETabComponent {

    /**
     * The horizontal spacing between nodes field.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenNodesField;

    /**
     * The vertical spacing between nodes field.
     */
    protected TSUnsignedDoubleField verticalSpacingBetweenNodesField;

    /**
     * The vertical spacing between edges field.
     */
    protected TSUnsignedDoubleField verticalSpacingBetweenEdgesField;

    /**
     * The horizontal spacing between edges field.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;

    /**
     * The quality draft radio button.
     */
    protected JRadioButton qualityDraftRadioButton;

    /**
     * The quality medium radio button.
     */
    protected JRadioButton qualityMediumRadioButton;

    /**
     * The quality proof radio button.
     */
    protected JRadioButton qualityProofRadioButton;

    /**
     * The "fix node sizes" check box.
     */
    protected JCheckBox fixNodeSizesCheckBox;

    /**
     * Constructor.
     * @param swingCanvas the canvas this tab is launched for
     * @param graph the graph this tab is launched for
     */
    public TSEOrthogonalTab(TSSwingCanvas swingCanvas,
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
        // The tab is two side-by-side columns: spacing panels on the left, quality and
        // miscellaneous options on the right.
        setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel col1 = new JPanel();
        JPanel col2 = new JPanel();
        col1.setLayout(new BoxLayout(col1, BoxLayout.Y_AXIS));
        col1.setAlignmentY(Component.TOP_ALIGNMENT);
        col2.setLayout(new BoxLayout(col2, BoxLayout.Y_AXIS));
        col2.setAlignmentY(Component.TOP_ALIGNMENT);

        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();
        JPanel qualityPanel = makeLayoutQualityPanel();
        JPanel miscPanel = makeMiscPanel();

        col1.add(horizontalSpacingPanel);
        col1.add(createVerticalRigidArea(6));
        col1.add(verticalSpacingPanel);

        // The panels in each column are normalized together so they line up. The two columns are
        // normalized separately, so their sizes do not depend on each other.
        List componentList = new Vector();
        componentList.add(horizontalSpacingPanel);
        componentList.add(verticalSpacingPanel);
        normalizeComponentDimensions(componentList, true, false);

        col2.add(qualityPanel);
        col2.add(createVerticalRigidArea(6));
        col2.add(miscPanel);

        componentList = new Vector();
        componentList.add(qualityPanel);
        componentList.add(miscPanel);
        normalizeComponentDimensions(componentList, true, false);

        add(col1);
        add(createHorizontalRigidArea(6));
        add(col2);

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
        // Left alignment keeps this panel flush with its sibling in the Y-axis column.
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
        // Both spacing panels reuse the "Between_Nodes:" and "Between_Edges:" labels, so only the
        // mnemonics tell them apart. Letters used in this tab are n, g, b, w, f, e, p and s, and
        // each must stay unique.
        hNodeLabel.setDisplayedMnemonic('n');

        hEdgeLabel.setLabelFor(horizontalSpacingBetweenEdgesField);
        hEdgeLabel.setDisplayedMnemonic('g');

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

        createCompoundBorder(spacingPanel,"Horizontal_Spacing", 0, 6, 6, 6);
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
        vNodeLabel.setDisplayedMnemonic('b');

        vEdgeLabel.setLabelFor(verticalSpacingBetweenEdgesField);
        vEdgeLabel.setDisplayedMnemonic('w');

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

        createCompoundBorder(spacingPanel,"Vertical_Spacing", 0, 6, 6, 6);
        return spacingPanel;
    }

    /**
     * Creates the panel with layout quality options.
     * @return the panel with layout quality options.
     */
    protected JPanel makeLayoutQualityPanel() {
        // create panel
        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(new BoxLayout(qualityPanel,BoxLayout.Y_AXIS));
        qualityPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // create radio buttons
        qualityDraftRadioButton = createRadioButton("Draft", 'f');
        qualityMediumRadioButton = createRadioButton("Medium", 'e');
        qualityProofRadioButton = createRadioButton("Proof", 'p');

        // create radio button group
        ButtonGroup qualityRadioButtonGroup = new ButtonGroup();
        qualityRadioButtonGroup.add(qualityDraftRadioButton);
        qualityRadioButtonGroup.add(qualityMediumRadioButton);
        qualityRadioButtonGroup.add(qualityProofRadioButton);

        // layout radio buttons
        qualityPanel.add(qualityDraftRadioButton);
        qualityPanel.add(createVerticalRigidArea(5));
        qualityPanel.add(qualityMediumRadioButton);
        qualityPanel.add(createVerticalRigidArea(5));
        qualityPanel.add(qualityProofRadioButton);

        createCompoundBorder(qualityPanel,"Layout_Quality", 0, 6, 6, 6);
        return qualityPanel;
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

        // layout miscellaneous panel
        miscPanel.add(fixNodeSizesCheckBox);

        // This panel gets a plain empty border instead of a titled compound border like the other
        // three panels.
        createEmptyBorder(miscPanel, 3, 2, 0, 0);

        return miscPanel;
    }

    /**
     * Populates the graph property fields.
     * @param inputData the service input data
     */
    public void setValues(TSServiceInputData inputData) {
        TSOrthogonalLayoutInputTailor tailor =
            new TSOrthogonalLayoutInputTailor(inputData, getGraph());

        // The format uses the default locale, so grouping and decimal separators follow it; for
        // example, 1234.5 shows as "1,234.5" in a US locale. The fields must accept text in that
        // form when the values are applied.
        NumberFormat nfm = NumberFormat.getInstance();

        horizontalSpacingBetweenNodesField.setText
            (nfm.format(tailor.getHorizontalSpacingBetweenNodes()));

        verticalSpacingBetweenNodesField.setText
            (nfm.format(tailor.getVerticalSpacingBetweenNodes()));

        verticalSpacingBetweenEdgesField.setText
            (nfm.format(tailor.getVerticalSpacingBetweenEdges()));

        horizontalSpacingBetweenEdgesField.setText
            (nfm.format(tailor.getHorizontalSpacingBetweenEdges()));

        // Moving the caret to the start keeps the leading digits visible when the formatted text
        // is wider than the field.
        horizontalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenEdgesField.setCaretPosition(0);
        horizontalSpacingBetweenEdgesField.setCaretPosition(0);

        // Any value other than 0 or 1, including an out-of-range one, shows as proof. onApply then
        // writes 2 for proof, so an out-of-range stored value becomes 2 after apply.
        int quality = tailor.getQuality();

        // 0 = draft, 1 = medium, anything else = proof
        if (quality == 0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (quality == 1) {
            qualityMediumRadioButton.setSelected(true);
        } else {
            qualityProofRadioButton.setSelected(true);
        }

        fixNodeSizesCheckBox.setSelected(tailor.getKeepNodeSizes());
    }

    /**
     * This method handles button and combo-box events in all dialog tabs.
     * @param event event to be handled.
     */
    public void actionPerformed(ActionEvent event) {
        // Every action event only refreshes the button state. No field values are read until
        // onApply.
        activateButtons();

    }

    /**
     * Processes options from this dialog tab.
     */
    public void onApply() {
        // call base implementation
        super.onApply();

        // Each key names the graph-level orthogonal option that the tailor reads in setValues.
        // Renaming a key on only one side breaks the round trip.
        String key;

        // nodes and edges
        key = "layout:orthogonal:graph:horizontalSpacingBetweenNodes";
        processDoubleField(key, horizontalSpacingBetweenNodesField);

        key = "layout:orthogonal:graph:verticalSpacingBetweenNodes";
        processDoubleField(key, verticalSpacingBetweenNodesField);

        key = "layout:orthogonal:graph:verticalSpacingBetweenEdges";
        processDoubleField(key, verticalSpacingBetweenEdgesField);

        key = "layout:orthogonal:graph:horizontalSpacingBetweenEdges";
        processDoubleField(key, horizontalSpacingBetweenEdgesField);

        // layout quality: 0 = draft, 1 = medium, 2 = proof
        int layoutQuality;

        // This is the inverse of the mapping in setValues. Because the group always has one
        // selection, the else branch means proof.
        if (qualityDraftRadioButton.isSelected()) {
            layoutQuality = 0;
        } else if (qualityMediumRadioButton.isSelected()) {
            layoutQuality = 1;
        } else {
            layoutQuality = 2;
        }
        key = "layout:orthogonal:graph:quality";
        processChoices(key,  layoutQuality);


        // fix node sizes
        key = "layout:orthogonal:graph:keepNodeSizes";
        // This writes the option that setValues reads through getKeepNodeSizes.
        processCheckbox(key, fixNodeSizesCheckBox);
    }

    /**
     * Gets the layout style for this tab component. Each tab component
     * should override this method.
     * @return the orthogonal layout style.
     */
    public int getLayoutStyle() {
        return 2;
    }
}
