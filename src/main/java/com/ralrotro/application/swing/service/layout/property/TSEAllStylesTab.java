/*
 * Builds the shared layout-options tab, with checkbox-plus-spacing panels for connected components
 * and disconnected nodes in a left column and a four-field margin panel on the right. setValues
 * fills every field, taking the margins from the graph's tailor or a default of 20, and the other
 * options from a TSGeneralLayoutInputTailor over the given input data. Checkbox clicks reach
 * actionPerformed, which enables or disables that checkbox's two spacing fields. onApply writes
 * each option under a "layout:all:graph:" key and sends a margins command only when a margin
 * changed, while onLayout reloads the margins afterwards. The field references are null until init
 * has built the panels, so setValues, onApply and onLayout rely on init having run.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.editing.TSESetMarginsCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSAllStylesLayoutHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab with the layout options shared by all layout styles.
 */
public class TSEAllStylesTab
		extends TSETabComponent
		implements ActionListener {

	//Service Commands
	static final String detectComponentsCommand = "DETECT_COMPONENTS";
	/**
	 * Each constant is both the action command given to its checkbox in the make methods and the
	 * string actionPerformed compares against, so the two uses must stay identical.
	 */
	static final String detectDisconnectedNodesCommand = "DETECT_DISCONNECTED_NODES";

	//Text Fields
	/** Used to detect connected components */
    protected JCheckBox detectConn;
	/** Constant spacing text field */
    protected TSUnsignedDoubleField connConstantSpacingField;
	/** Proportional spacing text field */
	protected TSUnsignedDoubleField connProportionalSpacingField;

	/** Used to detect disconnected nodes */
	protected JCheckBox detectDisc;
	/** Constant spacing text field */
	protected TSUnsignedDoubleField discConstantSpacingField;
	/** Proportional spacing text field */
	protected TSUnsignedDoubleField discProportionalSpacingField;

	//Margin spacing
    protected TSUnsignedDoubleField leftMarginSpacingField;
	/**
	 * Like the left field, these margin fields are created in makeMarginSpacingPanel with 9999.0
	 * as the last argument, rather than the 1000.0 used for the spacing fields.
	 */
	protected TSUnsignedDoubleField topMarginSpacingField;
	protected TSUnsignedDoubleField rightMarginSpacingField;
    protected TSUnsignedDoubleField bottomMarginSpacingField;

    //Spacing values
	/** The left margin value */
    protected String leftMargin;
	/** The right margin value */
	protected String rightMargin;
	/** The top margin value */
	protected String topMargin;
	/** The bottom margin value */
	protected String bottomMargin;


	/**
	 * Constructs an AllStyles object with the specified parameters.
	 * @param canvas the canvas to be operated on
	 * @param graph the graph to be operated on
	 * @param serviceInputData the object used to specify the
	 * layout
	 * @param dialog the dialog that this tab belongs to
	 */
	public TSEAllStylesTab(TSSwingCanvas canvas, TSEGraph graph,
						   TSServiceInputData serviceInputData, JDialog dialog) {
		super(canvas, graph, serviceInputData, dialog);
	}

	/**
	 * Initializes the dialog without having it visible.
	 */
	protected void init() {
		super.init();

		// Sets the inherited layoutHelper field after super.init() has run and before any panel is
		// built.
		layoutHelper = new TSAllStylesLayoutHelper();

		// The tab is one horizontal row: panel1 stacks the components and disconnected-node
		// panels, and panel2 holds the margin panel, with 6-pixel gaps between them.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(LEFT_ALIGNMENT);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel1.setAlignmentY(TOP_ALIGNMENT);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		panel2.setAlignmentY(TOP_ALIGNMENT);

		//Make Panels
		JPanel opts1 = makeComponentsPanel();
		JPanel opts2 = makeDisconnectedPanel();
		opts1.setAlignmentX(LEFT_ALIGNMENT);
		opts2.setAlignmentX(LEFT_ALIGNMENT);

		List components = new Vector();
		components.add(opts1);
		components.add(opts2);
		// Both option panels are built before this call so they are normalized together as one
		// group, before being added to panel1.
		normalizeComponentDimensions(components, true, false);

		panel1.add(opts1);
		panel1.add(createVerticalRigidArea(6));
		panel1.add(opts2);

		JPanel panel3 = makeMarginSpacingPanel();
		panel3.setAlignmentY(TOP_ALIGNMENT);

		panel2.add(panel3);
		panel2.add(createVerticalRigidArea(6));

		add(panel1);
		add(createHorizontalRigidArea(6));
		add(panel2);
		add(createHorizontalRigidArea(6));

		// A 5-pixel empty border on every side keeps the columns off the tab edges.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Creates the components panel with all the appropriate options.
	 * @return a messy grouping of components.
	 */
	protected JPanel makeComponentsPanel() {
		// Puts the checkbox on top and, below it, a row made of a label column and a field column
		// separated by 40 pixels.
		JPanel panel = new JPanel();

		detectConn = createCheckbox(
			"Detect_Components", detectComponentsCommand, 'c');

		JLabel label1 = createLabel("Constant_Spacing:");
		connConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
		label1.setLabelFor(connConstantSpacingField);
		// The label column spaces its labels 9 pixels apart while the field column uses 5, so
		// changing one gap without the other shifts the labels against their fields.
		label1.setDisplayedMnemonic('o');
		JLabel label2 =
			createLabel("Proportional_Spacing:");
		connProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
		label2.setLabelFor(connProportionalSpacingField);
		label2.setDisplayedMnemonic('p');

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panelTemp = new JPanel();
		panelTemp.setLayout(new BoxLayout(panelTemp, BoxLayout.X_AXIS));

		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));

		panel1.setAlignmentX(LEFT_ALIGNMENT);
		panel2.setAlignmentX(LEFT_ALIGNMENT);
		panelTemp.setAlignmentX(LEFT_ALIGNMENT);

		panel1.add(label1);
		panel1.add(createVerticalRigidArea(9));
		panel1.add(label2);

		panel2.add(connConstantSpacingField);
		panel2.add(createVerticalRigidArea(5));
		panel2.add(connProportionalSpacingField);

		panelTemp.add(panel1);
		panelTemp.add(createHorizontalRigidArea(40));
		panelTemp.add(panel2);

		panel.add(detectConn);
		panel.add(createVerticalRigidArea(5));
		panel.add(panelTemp);

		//Finish
		String borderTitle1 = "Components";
		// Titles the group with "Components" and passes insets 0, 6, 6, 6 to the compound border.
		createCompoundBorder(panel, borderTitle1, 0, 6, 6, 6);
		return panel;
	}

	/**
	 * Creates the disconnected node panel with all the appropriate options.
	 * @return a messy grouping of components.
	 */
	protected JPanel makeDisconnectedPanel() {
		JPanel panel = new JPanel();

		// Same structure as makeComponentsPanel, but bound to the disconnected-node fields and
		// command.
		detectDisc = createCheckbox(
			"Detect_Disconnected_Nodes",
				detectDisconnectedNodesCommand,
				'e');

		JLabel label1 = createLabel("Constant_Spacing:");
		discConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
		label1.setLabelFor(discConstantSpacingField);
		label1.setDisplayedMnemonic('n');
		JLabel label2 =
			createLabel("Proportional_Spacing:");
		discProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
		label2.setLabelFor(discProportionalSpacingField);
		label2.setDisplayedMnemonic('t');

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panelTemp = new JPanel();
		panelTemp.setLayout(new BoxLayout(panelTemp, BoxLayout.X_AXIS));

		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));

		panel1.setAlignmentX(LEFT_ALIGNMENT);
		panel2.setAlignmentX(LEFT_ALIGNMENT);
		panelTemp.setAlignmentX(LEFT_ALIGNMENT);

		panel1.add(label1);
		panel1.add(createVerticalRigidArea(9));
		panel1.add(label2);

		panel2.add(discConstantSpacingField);
		panel2.add(createVerticalRigidArea(5));
		panel2.add(discProportionalSpacingField);

		panelTemp.add(panel1);
		panelTemp.add(createHorizontalRigidArea(40));
		panelTemp.add(panel2);

		panel.add(detectDisc);
		panel.add(createVerticalRigidArea(5));
		panel.add(panelTemp);

		//Finish
		String borderTitle1 = "Disconnected_Nodes";
		createCompoundBorder(panel, borderTitle1, 0, 6, 6, 6);
		return panel;
	}

	/**
	 * Lists labels and fields in the order left, top, right, bottom, and the two columns must keep
	 * the same order so each label lines up with its field.
	 */
	protected JPanel makeMarginSpacingPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		//Define text fields & labels
		JLabel label1 = createLabel("Left:");
		leftMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
		label1.setLabelFor(leftMarginSpacingField);
		label1.setDisplayedMnemonic('e');
		JLabel label2 =
			createLabel("Top:");
		topMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
		label2.setLabelFor(topMarginSpacingField);
		label2.setDisplayedMnemonic('t');
		JLabel label3 =
			createLabel("Right:");
		rightMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
		label3.setLabelFor(rightMarginSpacingField);
		label3.setDisplayedMnemonic('i');
		JLabel label4 =
			createLabel("Bottom:");
		bottomMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
		label4.setLabelFor(bottomMarginSpacingField);
		label4.setDisplayedMnemonic('b');

		//Create vertical panels to put rigid areas in
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));

		panel1.add(label1);
		panel1.add(createVerticalRigidArea(9));
		panel1.add(label2);
		panel1.add(createVerticalRigidArea(9));
		panel1.add(label3);
		panel1.add(createVerticalRigidArea(9));
		panel1.add(label4);

		panel2.add(leftMarginSpacingField);
		panel2.add(createVerticalRigidArea(5));
		panel2.add(topMarginSpacingField);
		panel2.add(createVerticalRigidArea(5));
		panel2.add(rightMarginSpacingField);
		panel2.add(createVerticalRigidArea(5));
		panel2.add(bottomMarginSpacingField);

		panel.add(panel1);
		panel.add(createHorizontalRigidArea(40));
		panel.add(panel2);

		// Top alignment keeps both columns flush at the top of the horizontal box even though
		// their heights differ.
		panel1.setAlignmentY(TOP_ALIGNMENT);
		panel2.setAlignmentY(TOP_ALIGNMENT);

		//Create titled border
		String borderTitle = "Margin_Spacing";
		createCompoundBorder(panel, borderTitle, 0, 6, 6, 6);

		return panel;
	}

	/**
	 * Margins come from the graph's tailor only when inputData is the tab's own input data. Any
	 * other input data gets 20.0 for every side, which the default-locale formatter turns into
	 * text such as "20". The remaining checkboxes and spacing fields always come from a
	 * TSGeneralLayoutInputTailor built over inputData and the graph.
	 */
	public void setValues(TSServiceInputData inputData) {
		//Get graph information
		TSDGraph graph = getGraph();
		// NumberFormat.getInstance() uses the default locale, so grouping and decimal separators
		// in the fields follow that locale; for example 1234.5 shows as "1,234.5" in a US locale.
		NumberFormat formatter = NumberFormat.getInstance();

		//Use the graph's margins for the current input data, defaults
		//otherwise.
		if (inputData == getServiceInputData()) {
			//margins...
			leftMargin = formatter.format(graph.getTailor().getLeftMargin());
			rightMargin = formatter.format(graph.getTailor().getRightMargin());
			topMargin = formatter.format(graph.getTailor().getTopMargin());
			bottomMargin = formatter.format(graph.getTailor().getBottomMargin());
		}
		else {
			topMargin = formatter.format(20.0);
			bottomMargin = formatter.format(20.0);
			leftMargin = formatter.format(20.0);
			rightMargin = formatter.format(20.0);
		}

		//Update margins fields
		leftMarginSpacingField.setText(leftMargin);
		rightMarginSpacingField.setText(rightMargin);
		topMarginSpacingField.setText(topMargin);
		bottomMarginSpacingField.setText(bottomMargin);

		// Moving the caret to 0 shows the start of each value when the text is wider than the
		// field.
		leftMarginSpacingField.setCaretPosition(0);
		rightMarginSpacingField.setCaretPosition(0);
		topMarginSpacingField.setCaretPosition(0);
		bottomMarginSpacingField.setCaretPosition(0);

		//Update remaining fields.
		TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(inputData,
				getGraph());

		//Detect Components
		detectConn.setSelected(tailor.getDetectComponents());

		//Constant
		connConstantSpacingField.setText(
			formatter.format(tailor.getComponentConstantSpacing()));

		//Proportional
		connProportionalSpacingField.setText(
			formatter.format(tailor.getComponentProportionalSpacing()));

		//Show values
		onDetectComponents();

		//Detect Disconnected Nodes
		detectDisc.setSelected(tailor.getDetectDisconnectedNodes());

		//Constant
		discConstantSpacingField.setText(
			formatter.format(
				tailor.getDisconnectedNodeConstantSpacing()));

		//Show values
		onDetectDisconnectedNodes();

		//Proportional
		discProportionalSpacingField.setText(
			formatter.format(
				tailor.getDisconnectedNodeProportionalSpacing()));

		// Resets the caret of all four spacing fields after their text is replaced, as is done for
		// the margin fields above.
		connConstantSpacingField.setCaretPosition(0);
		connProportionalSpacingField.setCaretPosition(0);
		discConstantSpacingField.setCaretPosition(0);
		discProportionalSpacingField.setCaretPosition(0);
	}

	/**
	 * Reloads through the tab's own input data so the margins come from the graph's current
	 * tailor, then clears the changed flag so this refresh does not count as a user edit.
	 */
	public void onMarginsChanged() {
		setValues(getServiceInputData());

		setChanged(false);
	}

	/**
	 * Sets the values in the components panel to be editable or not.
	 */
	protected void onDetectComponents() {
		// Called both from setValues, after the checkbox is set, and from actionPerformed, so the
		// enabled state of the two fields always follows the checkbox.
		if (detectConn.isSelected()) {
			enable(connConstantSpacingField);
			enable(connProportionalSpacingField);
		}
		else {
			disable(connConstantSpacingField);
			disable(connProportionalSpacingField);
		}
	}

	/**
	 * Sets the values in the disconnected panel to be editable or not.
	 */
	protected void onDetectDisconnectedNodes() {
		if (detectDisc.isSelected()) {
			enable(discConstantSpacingField);
			enable(discProportionalSpacingField);
		}
		else {
			disable(discConstantSpacingField);
			disable(discProportionalSpacingField);
		}
	}

	/**
	 * Handles selection of a check box - enabling or disabling components
	 * appropriately.
	 * @param event The event to handle.
	 */
	public void actionPerformed(ActionEvent event) {
		// A command matching neither constant changes no field, but activateButtons still runs for
		// every action event.
		String command = event.getActionCommand();

		if (command.equals(detectComponentsCommand)) {
			onDetectComponents();
		}
		else if (command.equals(detectDisconnectedNodesCommand)) {
			onDetectDisconnectedNodes();
		}

		//Update the button states.
		activateButtons();
	}

	/**
	 * Applies the checked options to the general layout.
	 */
	public void onApply() {
		// The base apply runs first, then the six options are written under their keys, and
		// margins are handled last because they go through a graph command rather than the input
		// data.
		super.onApply();

		processCheckbox("layout:all:graph:detectComponents", detectConn);
		processDoubleField("layout:all:graph:componentConstantSpacing",
				connConstantSpacingField);
		processDoubleField("layout:all:graph:componentProportionalSpacing",
				connProportionalSpacingField);
		processCheckbox("layout:all:graph:detectDisconnectedNodes",
				detectDisc);
		processDoubleField("layout:all:graph:disconnectedNodesConstantSpacing",
				discConstantSpacingField);
		processDoubleField("layout:all:graph:disconnectedNodesProportionalSpacing",
				discProportionalSpacingField);

		applyMarginSpacingOptions();
	}

	/**
	 * Applies the options in the margin spacing panel.
	 */
	protected void applyMarginSpacingOptions() {
		// With no graph this returns before reading or reformatting the margin fields, so they
		// keep whatever text was typed.
		TSEGraph graph = getGraph();

		if (graph == null) {
			return;
		}

		TSGraphTailor tailor = graph.getTailor();
		NumberFormat formatter = NumberFormat.getInstance();

		//Update margins...
		double leftMargin = leftMarginSpacingField.getTextAsDouble();
		double rightMargin = rightMarginSpacingField.getTextAsDouble();
		double topMargin = topMarginSpacingField.getTextAsDouble();
		double bottomMargin = bottomMarginSpacingField.getTextAsDouble();
		// Exact double comparison against the tailor's current margins. For example, if left
		// changes from 20 to 25 and the other three are unchanged, one command carries all four
		// values. If nothing differs, no command is transmitted.
		if (tailor.getLeftMargin() != leftMargin ||
				tailor.getRightMargin() != rightMargin ||
				tailor.getTopMargin() != topMargin ||
				tailor.getBottomMargin() != bottomMargin) {
			TSSwingCanvas canvas = this.swingCanvas;
			// The constructor takes the margins in the order left, top, right, bottom, which
			// differs from the left, right, top, bottom order of the reads above.
			TSESetMarginsCommand setMarginsCommand = new TSESetMarginsCommand(
					graph, leftMargin, topMargin, rightMargin, bottomMargin );
			canvas.getCommandManager().transmit(setMarginsCommand);
		}

		//Format the fields
		leftMarginSpacingField.setText(formatter.format(leftMargin));
		// Along with the left field above, each margin field is rewritten from its parsed value
		// whether or not a command was sent, so text such as "20.50" comes back in formatter form
		// as "20.5".
		rightMarginSpacingField.setText(formatter.format(rightMargin));
		topMarginSpacingField.setText(formatter.format(topMargin));
		bottomMarginSpacingField.setText(formatter.format(bottomMargin));
	}

	/**
	 * After the base layout runs, the four margin strings and fields are reloaded from the graph's
	 * tailor with the same formatting as setValues. Unlike setValues, this path never falls back
	 * to the 20.0 defaults.
	 */
	public void onLayout() {
		super.onLayout();

		//Update the margin values
		TSGraphTailor tailor = getGraph().getTailor();
		NumberFormat formatter = NumberFormat.getInstance();
	    leftMargin = formatter.format(tailor.getLeftMargin());
		rightMargin = formatter.format(tailor.getRightMargin());
		topMargin = formatter.format(tailor.getTopMargin());
		bottomMargin = formatter.format(tailor.getBottomMargin());

		leftMarginSpacingField.setText(leftMargin);
		rightMarginSpacingField.setText(rightMargin);
		topMarginSpacingField.setText(topMargin);
		bottomMarginSpacingField.setText(bottomMargin);

		// As in setValues, the caret reset shows the start of each reloaded margin value.
		leftMarginSpacingField.setCaretPosition(0);
		rightMarginSpacingField.setCaretPosition(0);
		topMarginSpacingField.setCaretPosition(0);
		bottomMarginSpacingField.setCaretPosition(0);
	}
}
