/*
 * Builds the circular-layout tab of the layout dialog and moves its settings between the widgets
 * and a TSServiceInputData. init assembles two columns: clustering and spacing fields on the left,
 * quality and cluster-style radio buttons on the right. It assigns every widget field that
 * setValues and onApply later use, so it must run before either of them. setValues reads current
 * values through a fresh TSCircularLayoutInputTailor and shows them in the widgets. onApply writes
 * them back through the inherited process helpers under "layout:circular:graph:" keys. The
 * processChoices override stores the cluster layout style only when it differs from the value
 * already held.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.LayoutHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The {@code TSECircularTab} class represents the circular tab on the
 * layout configuration dialog.
 */
public class TSECircularTab
    extends TSETabComponent
{

    /**
     * These fields stay null until makeClusterPanel and makeSpacingPanel run, and setValues and
     * onApply use them without checks.
     */
    protected TSUnsignedDoubleField clusterSizeFactorField;
    protected TSUnsignedIntegerField minClustersField;
    protected TSUnsignedIntegerField maxClustersField;
    protected TSUnsignedDoubleField nodeSpacingField;
    protected TSUnsignedDoubleField clusterSpacingField;

    /**
     * The three buttons share one ButtonGroup. setValues always selects one of them, so onApply's
     * fall-through to Proof is reached only when that button is the one selected.
     */
    protected JRadioButton qualityDraftRadioButton;
    protected JRadioButton qualityMediumRadioButton;
    protected JRadioButton qualityProofRadioButton;
    
    /**
     * These two buttons form their own group. onApply stores 3 for Symmetric and 4 for Circular.
     */
    protected JRadioButton clusterGraphSymmetricStyleRadioButton;
    protected JRadioButton clusterCircularGraphStyleRadioButton;
    
    public TSECircularTab(TSSwingCanvas canvas,
                          TSEGraph graph,
                          TSServiceInputData inputData,
                          JDialog owner)
    {
        super(canvas, graph, inputData, owner);
    }

    protected void init()
    {
        super.init();
        layoutHelper = new LayoutHelper();

        // The panels are built before the columns are laid out because building them is also what
        // assigns the widget fields.
        JPanel clusteringPanel = makeClusterPanel();
        JPanel spacingPanel = makeSpacingPanel();
        JPanel qualityPanel = makeLayoutQualityPanel();
        JPanel clusterGraphLayoutStylePanel = makeClusterGraphLayoutStylePanel();

        // put "clustering/spacing" panels in left-hand column
        JPanel leftPanel = createBoxLayoutPanel(false);
        leftPanel.add(clusteringPanel);
        leftPanel.add(createRigidArea(0, 5));
        leftPanel.add(spacingPanel);
        clusteringPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        List<JComponent> components = new LinkedList<>();
        components.add(clusteringPanel); 
        components.add(spacingPanel);
        // Sizes are normalized only after both left-hand panels exist and are left-aligned. The
        // right-hand column repeats the same step with its own pair of panels.
        normalizeComponentDimensions(components, true, false);

        // put "layout quality/cluster graph layout style" panels in right-hand column
        JPanel rightPanel = createBoxLayoutPanel(false);
        rightPanel.add(qualityPanel);
        rightPanel.add(createRigidArea(0, 5));
        rightPanel.add(clusterGraphLayoutStylePanel);
        qualityPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        clusterGraphLayoutStylePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        components = new LinkedList<>();
        components.add(qualityPanel); 
        components.add(clusterGraphLayoutStylePanel);
        normalizeComponentDimensions(components, true, false);

        // The tab lays out left to right, so the later add calls place the left column, a 5-pixel
        // gap, the right column and glue side by side.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // put the left-hand and right-hand columns next to each other; the
        // top alignment keeps the columns up along the top of the panel,
        // and the horizontal glue keeps the columns and their elements
        // from expanding any wider than they need to be
        leftPanel.setAlignmentY(TOP_ALIGNMENT);
        rightPanel.setAlignmentY(TOP_ALIGNMENT);
        add(leftPanel);
        add(createRigidArea(5, 0));
        add(rightPanel);
        add(Box.createHorizontalGlue());
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * Creates the cluster panel.
     */
    protected JPanel makeClusterPanel()
    {
        // Labels and fields sit in two separate vertical columns that are matched only by order.
        // Adding a row therefore means adding a label and a field at the same position in both
        // columns.
        JPanel clusteringPanel = createBoxLayoutPanel(true);
        clusteringPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel infoPanel1 = createBoxLayoutPanel(false);
        JPanel infoPanel2 = createBoxLayoutPanel(false);
        infoPanel1.setAlignmentY(TOP_ALIGNMENT);
        infoPanel2.setAlignmentY(TOP_ALIGNMENT);

        JLabel clusterSizeFactorLabel, minClustersLabel, maxClustersLabel;
        clusterSizeFactorLabel = createLabel("Cluster_Size_Factor:");
        minClustersLabel = createLabel("Min_Number_Of_Clusters:");
        maxClustersLabel = createLabel("Max_Number_Of_Clusters:");
        // Each call replaces the stored field objects, so calling this again after init would
        // detach the fields already on screen from setValues and onApply.
        clusterSizeFactorField = createDoubleField(4, 0.01, 100.00);
        minClustersField = createIntegerField(4, 4);
        maxClustersField = createIntegerField(4, 4);
        // setLabelFor plus a mnemonic lets the label's key move focus to its field. Each mnemonic
        // in this tab is a different letter, so no two keys clash.
        clusterSizeFactorLabel.setLabelFor(clusterSizeFactorField);
        clusterSizeFactorLabel.setDisplayedMnemonic('z');
        minClustersLabel.setLabelFor(minClustersField);
        minClustersLabel.setDisplayedMnemonic('m');
        maxClustersLabel.setLabelFor(maxClustersField);
        maxClustersLabel.setDisplayedMnemonic('x');

        infoPanel1.add(clusterSizeFactorLabel);
        infoPanel1.add(createVerticalRigidArea(9));
        infoPanel1.add(minClustersLabel);
        infoPanel1.add(createVerticalRigidArea(9));
        infoPanel1.add(maxClustersLabel);

        infoPanel2.add(clusterSizeFactorField);
        infoPanel2.add(createVerticalRigidArea(5));
        infoPanel2.add(minClustersField);
        infoPanel2.add(createVerticalRigidArea(5));
        infoPanel2.add(maxClustersField);

        clusteringPanel.add(infoPanel1);
        clusteringPanel.add(createHorizontalRigidArea(20));
        clusteringPanel.add(infoPanel2);
        createCompoundBorder(clusteringPanel, "Clustering", 0, 6, 6, 6);
        return clusteringPanel;
    }

    /**
     * Creates the spacing panel.
     */
    protected JPanel makeSpacingPanel()
    {
        // This uses the same two-column label and field structure as makeClusterPanel, with only
        // two rows and a wider 56-pixel gap between the columns.
        JPanel spacingPanel = createBoxLayoutPanel(true);
        spacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel infoPanel1 = createBoxLayoutPanel(false);
        JPanel infoPanel2 = createBoxLayoutPanel(false);
        infoPanel1.setAlignmentY(TOP_ALIGNMENT);
        infoPanel2.setAlignmentY(TOP_ALIGNMENT);

        JLabel nodeSpacingLabel, clusterSpacingLabel;
        nodeSpacingLabel = createLabel("Between_Nodes:");
        clusterSpacingLabel = createLabel("Between_Clusters:");
        // Both spacing fields are created with identical bounds arguments. The cluster size factor
        // field uses different ones.
        nodeSpacingField = createDoubleField(4, 0.00, 9999.00);
        clusterSpacingField = createDoubleField(4, 0.00, 9999.00);
        nodeSpacingLabel.setLabelFor(nodeSpacingField);
        nodeSpacingLabel.setDisplayedMnemonic('n');
        clusterSpacingLabel.setLabelFor(clusterSpacingField);
        clusterSpacingLabel.setDisplayedMnemonic('u');

        infoPanel1.add(nodeSpacingLabel);
        infoPanel1.add(createVerticalRigidArea(9));
        infoPanel1.add(clusterSpacingLabel);

        infoPanel2.add(nodeSpacingField);
        infoPanel2.add(createVerticalRigidArea(5));
        infoPanel2.add(clusterSpacingField);

        spacingPanel.add(infoPanel1);
        spacingPanel.add(createHorizontalRigidArea(56));
        spacingPanel.add(infoPanel2);
        createCompoundBorder(spacingPanel, "Spacing", 0, 6, 6, 6);
        return spacingPanel;
    }

    /**
     * Creates the layout quality panel.
     */
    protected JPanel makeLayoutQualityPanel()
    {
        // This is a plain vertical JPanel rather than createBoxLayoutPanel, and it is top-aligned
        // so it sits flush in the right column.
        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(new BoxLayout(qualityPanel, BoxLayout.Y_AXIS));
        qualityPanel.setAlignmentY(TOP_ALIGNMENT);
        qualityDraftRadioButton = createRadioButton("Draft", 'f');
        qualityMediumRadioButton = createRadioButton("Medium", 'e');
        qualityProofRadioButton = createRadioButton("Proof", 'p');
        // The group makes selecting one quality button clear the other two.
        ButtonGroup group = new ButtonGroup();
        group.add(qualityDraftRadioButton);
        group.add(qualityMediumRadioButton);
        group.add(qualityProofRadioButton);

        qualityPanel.add(qualityDraftRadioButton);
        qualityPanel.add(createVerticalRigidArea(5));
        qualityPanel.add(qualityMediumRadioButton);
        qualityPanel.add(createVerticalRigidArea(5));
        qualityPanel.add(qualityProofRadioButton);
        createCompoundBorder(qualityPanel, "Layout_Quality", 0, 6, 6, 6);
        return qualityPanel;
    }

    /**
     * Creates the cluster graph layout style panel.
     */
    protected JPanel makeClusterGraphLayoutStylePanel()
    {
        JPanel clusterGraphLayoutStylePanel = new JPanel();
        clusterGraphLayoutStylePanel.setLayout(new BoxLayout(clusterGraphLayoutStylePanel, BoxLayout.Y_AXIS));
        clusterGraphLayoutStylePanel.setAlignmentY(TOP_ALIGNMENT);
        clusterGraphSymmetricStyleRadioButton = createRadioButton("Symmetric", 's');
        clusterCircularGraphStyleRadioButton = createRadioButton("Circular", 'c');
        ButtonGroup group = new ButtonGroup();
        group.add(clusterGraphSymmetricStyleRadioButton);
        group.add(clusterCircularGraphStyleRadioButton);
        
        // Each style button is wrapped in its own horizontal box that has a trailing 30-pixel
        // rigid area, and the box is left-aligned inside the vertical panel.
        JPanel svp = createBoxLayoutPanel(true);
        svp.add(clusterGraphSymmetricStyleRadioButton);
        svp.add(createRigidArea(30,0));
        svp.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JPanel hcp = createBoxLayoutPanel(true);
        hcp.add(clusterCircularGraphStyleRadioButton);
        hcp.add(createRigidArea(30,0));
        hcp.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        clusterGraphLayoutStylePanel.add(svp);
        clusterGraphLayoutStylePanel.add(createVerticalRigidArea(5));
        clusterGraphLayoutStylePanel.add(hcp);

        createCompoundBorder(clusterGraphLayoutStylePanel, "Cluster_Graph_Layout_Style", 0, 6, 6, 6);
        return clusterGraphLayoutStylePanel;
    }

    /**
     * Displays the circular layout settings of the given input data in the
     * dialog's widgets.
     */
    public void setValues(TSServiceInputData inputData)
    {
        // The tailor is built over the inputData argument, not over the stored input data that
        // processChoices reads.
        TSCircularLayoutInputTailor inputTailor = new TSCircularLayoutInputTailor(inputData, getGraph());
        // The default-locale NumberFormat sets the decimal and grouping separators and keeps at
        // most three fraction digits. For example, in an English locale 1234.5 shows as "1,234.5"
        // and 0.12345 shows as "0.123". The integer fields use String.valueOf, so they show no
        // grouping.
        NumberFormat f = NumberFormat.getInstance();

        // The embedded circular layout tab processes the following input options.
        // First grab the options' current values, and then display the values in the GUI widgets.
        clusterSizeFactorField.setText(f.format(inputTailor.getClusterSizeFactor()));
        minClustersField.setText(String.valueOf(inputTailor.getMinNumberOfClusters()));
        maxClustersField.setText(String.valueOf(inputTailor.getMaxNumberOfClusters()));
        nodeSpacingField.setText(f.format(inputTailor.getNodeSpacing()));
        clusterSpacingField.setText(f.format(inputTailor.getClusterSpacing()));

        // reset caret positions to the beginning -- otherwise, the end of sentence is visible
        clusterSizeFactorField.setCaretPosition(0);
        minClustersField.setCaretPosition(0);
        maxClustersField.setCaretPosition(0);
        nodeSpacingField.setCaretPosition(0);
        clusterSpacingField.setCaretPosition(0);

        // Check the radio button indicating the current layout quality
        // (0 = draft, 1 = medium, anything else = proof).
        int quality = inputTailor.getQuality();
        // The mapping is 0 to Draft, 1 to Medium, and any other value, for example 5, to Proof.
        // onApply then writes 2 for Proof, so a stored 5 becomes 2 after Apply.
        if (quality == 0)
            qualityDraftRadioButton.setSelected(true);
        else if (quality == 1)
            qualityMediumRadioButton.setSelected(true);
        else
            qualityProofRadioButton.setSelected(true);
        
        // Check the radio button indicating the current cluster graph layout style
        // (3 = symmetric, anything else = circular).
        if ( inputTailor.getClusterLayoutStyle() == 3)
            clusterGraphSymmetricStyleRadioButton.setSelected(true);
        else
            clusterCircularGraphStyleRadioButton.setSelected(true);

    }

    /**
     * Updates the state of the dialog buttons on any action.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The event is not inspected. Every action only refreshes the dialog buttons.
        activateButtons();
    }

    /**
     * Stores the settings found in the dialog's widgets into the current
     * input data.
     */
    public void onApply()
    {
        // The superclass's apply work runs before this tab writes its own keys.
        super.onApply();

        // now process the input options for the circular layout window's embedded tab.
        processDoubleField("layout:circular:graph:clusterSizeFactor", clusterSizeFactorField);
        // max number of clusters should always be greater than or equal to min number of clusters
        if (minClustersField.getTextAsInteger() > maxClustersField.getTextAsInteger())
            maxClustersField.setText(minClustersField.getText());
        processIntegerField("layout:circular:graph:minNumberOfClusters", minClustersField);
        processIntegerField("layout:circular:graph:maxNumberOfClusters", maxClustersField);
        processDoubleField("layout:circular:graph:nodeSpacing", nodeSpacingField);
        processDoubleField("layout:circular:graph:clusterSpacing", clusterSpacingField);

        // Store the layout quality.
        int quality;
        // This is the reverse of setValues' mapping. Draft gives 0, Medium gives 1, and anything
        // else gives 2.
        if (qualityDraftRadioButton.isSelected())
            quality = 0;
        else if (qualityMediumRadioButton.isSelected())
            quality = 1;
        else
            quality = 2;

        processChoices("layout:circular:graph:quality", quality);

        // Store the cluster layout style.
        int style;
        // Symmetric gives 3 and any other state gives 4. A stored style that is neither value is
        // replaced by 4 when Circular is selected, because 4 then differs from the current value.
        if (clusterGraphSymmetricStyleRadioButton.isSelected())
            style = 3;
        else
            style = 4;

        processChoices("layout:circular:graph:clusterLayoutStyle", style);
    }

    /**
     * The cluster layout style option is only set when it differs from the
     * current value; all other options are handled by the superclass.
     */
    protected void processChoices(Object choice, String key, int value)
    {
        // Only the cluster layout style key is handled here, and every other key goes to the
        // superclass unchanged. The current value comes from a tailor built over
        // getServiceInputData() at the moment of the call.
        if (key.equals("layout:circular:graph:clusterLayoutStyle"))
        {
            TSCircularLayoutInputTailor inputTailor = new TSCircularLayoutInputTailor(getServiceInputData(), getGraph());
            // The option is written only on a change. For example, if 3 is already stored and
            // Symmetric is selected, setOption is not called.
            if (inputTailor.getClusterLayoutStyle() != value)
            {
                getServiceInputData().setOption(choice, key, value);
            }
        }
        else
        {
            super.processChoices(choice, key, value);
        }
    }
    
    /**
     * Returns a fixed value that does not depend on any widget. It is the same number onApply
     * stores when the Circular button is selected.
     */
    @Override
	public int getLayoutStyle() {
		return 4;
	}

}
