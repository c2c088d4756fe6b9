package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.TSInteractiveLayoutPreferenceTailor;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralOperationInputTailor;
import com.ralrotro.service.layout.TSGlobalLayoutHelper;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Global tab contains the options pertaining to the settings for
 * labeling, aspect ratios, and whether to apply styles deeply.
 */
public class TSEGlobalTab extends TSETabComponent {
    static final String AUTOMATIC_FIT_MODE = "AUTOMATIC";

    static final String ASPECT_RATIO_PRINTING_FIT_MODE = "ASPECT_RATIO_PRINTING";

    static final String CUSTOM_FIT_MODE = "CUSTOM";

    static final String DISABLED_FIT_MODE = "DISABLED";

    protected JRadioButton aspectRatioAutomaticRadioButton;

    protected JRadioButton aspectRatioPrintingRadioButton;

    protected JRadioButton aspectRatioDisabledRadioButton;

    JCheckBox labelingCheckBox;

    JCheckBox applyStyleDeeplyCheckBox;


    /**
     * Class constructor.
     *
     * @param swingCanvas  a reference to the canvas
     * @param graph        a reference to the <code>TSEGraph</code> to be
     *                    modified
     * @param inputData    a reference to
     *                    <code>TSServiceInputData</code> information
     * @param layoutDialog a reference to the dialog containing this tab
     */
    public TSEGlobalTab(TSSwingCanvas swingCanvas, TSEGraph graph,
                        TSServiceInputData inputData, JDialog layoutDialog) {
        super(swingCanvas, graph, inputData, layoutDialog);
    }


    /**
     * Initialization method.
     */
    protected void init() {
        // The base initialization runs first, and this tab then installs its own global layout
        // helper.
        super.init();

        layoutHelper = new TSGlobalLayoutHelper();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Zero Y alignment keeps the column at the top of the horizontal box instead of centering
        // it vertically.
        panel.setAlignmentY(0.0f);


        JPanel applyStyleDeeply = makeApplyStyleDeeplyPanel();
        JPanel labeling = makeLabelingPanel();
        JPanel aspectRatio = makeAspectRatioPanel();

        applyStyleDeeply.setAlignmentX(LEFT_ALIGNMENT);
        labeling.setAlignmentX(LEFT_ALIGNMENT);
        aspectRatio.setAlignmentX(LEFT_ALIGNMENT);

        List panels = new Vector<>();
        panels.add(applyStyleDeeply);
        panels.add(labeling);
        panels.add(aspectRatio);
        // The three sections are normalized together before they are added, so they are sized as a
        // set rather than individually.
        normalizeComponentDimensions(panels, true, false);

        panel.add(applyStyleDeeply);
        panel.add(labeling);
        // A 6-pixel gap separates the fitting options from the labeling section. Matching gaps are
        // used between the radio rows.
        panel.add(createVerticalRigidArea(6));
        panel.add(aspectRatio);
        add(panel);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }


    /**
     * Creates a {@code JPanel} that contains the options for labeling.
     *
     * @return a component containing the options for labeling.
     */
    protected JPanel makeLabelingPanel() {
        JPanel labelingPanel = createBoxLayoutPanel(true);
        labelingPanel.setAlignmentX(LEFT_ALIGNMENT);

        labelingCheckBox = createCheckbox("Perform_Labeling", 'l');
        labelingPanel.add(labelingCheckBox);

        createCompoundBorder(labelingPanel, "Labeling", 0, 6, 6, 6);

        return labelingPanel;
    }

    /**
     * Creates the {@code JPanel} including the options for applying styles
     * deeply.
     *
     * @return a component containing the options for applying styles deeply.
     */
    protected JPanel makeApplyStyleDeeplyPanel() {
        JPanel styleApplicationPanel = createBoxLayoutPanel(true);
        styleApplicationPanel.setAlignmentX(LEFT_ALIGNMENT);

        applyStyleDeeplyCheckBox =
                createCheckbox("Apply_Style_Deeply", 'd');
        styleApplicationPanel.add(applyStyleDeeplyCheckBox);

        createCompoundBorder(styleApplicationPanel, "Style", 0, 6, 6, 6);

        return styleApplicationPanel;
    }

    /**
     * Creates a {@code JPanel} containing the options for fitting the
     * drawing to the aspect ratio of the canvas.
     *
     * @return a component containing the options the aspect ratio of the
     *         canvas.
     */
    protected JPanel makeAspectRatioPanel() {
        JPanel aspectRatioPanel = createBoxLayoutPanel(false);
        aspectRatioPanel.setAlignmentX(LEFT_ALIGNMENT);


        // Each radio button sits in its own horizontal, left-aligned row, so the rows line up in
        // the vertical box.
        JPanel aspectRatioAutomaticPanel = new JPanel();
        JPanel aspectRatioPrintingPanel = new JPanel();
        JPanel aspectRatioDisabledPanel = new JPanel();

        aspectRatioAutomaticPanel
                .setLayout(new BoxLayout(aspectRatioAutomaticPanel,
                        BoxLayout.X_AXIS));
        aspectRatioPrintingPanel
                .setLayout(new BoxLayout(aspectRatioPrintingPanel,
                        BoxLayout.X_AXIS));
        aspectRatioDisabledPanel
                .setLayout(new BoxLayout(aspectRatioDisabledPanel,
                        BoxLayout.X_AXIS));

        aspectRatioAutomaticPanel.setAlignmentX(LEFT_ALIGNMENT);
        aspectRatioPrintingPanel.setAlignmentX(LEFT_ALIGNMENT);
        aspectRatioDisabledPanel.setAlignmentX(LEFT_ALIGNMENT);


        // Each radio button is created with its fit-mode string: AUTOMATIC, ASPECT_RATIO_PRINTING
        // or DISABLED.
        aspectRatioAutomaticRadioButton = createRadioButton(
                "Fit_To_Canvas", AUTOMATIC_FIT_MODE, 'f');

        aspectRatioPrintingRadioButton = createRadioButton(
                "Fit_For_Printing", ASPECT_RATIO_PRINTING_FIT_MODE, 'p');

        aspectRatioDisabledRadioButton = createRadioButton(
                "No_Fitting", DISABLED_FIT_MODE, 'n');


        // The group makes the three fitting options mutually exclusive. None is selected until
        // setValues picks one.
        ButtonGroup radioButtonGroup = new ButtonGroup();

        radioButtonGroup.add(aspectRatioAutomaticRadioButton);
        radioButtonGroup.add(aspectRatioPrintingRadioButton);
        radioButtonGroup.add(aspectRatioDisabledRadioButton);

        aspectRatioAutomaticPanel.add(aspectRatioAutomaticRadioButton);
        aspectRatioPrintingPanel.add(aspectRatioPrintingRadioButton);
        aspectRatioDisabledPanel.add(aspectRatioDisabledRadioButton);

        aspectRatioPanel.add(aspectRatioAutomaticPanel);
        aspectRatioPanel.add(createVerticalRigidArea(6));
        aspectRatioPanel.add(aspectRatioPrintingPanel);
        aspectRatioPanel.add(createVerticalRigidArea(6));
        aspectRatioPanel.add(aspectRatioDisabledPanel);

        createCompoundBorder(aspectRatioPanel, "Drawing_Fitting", 0, 6, 6, 6);

        return aspectRatioPanel;
    }


    /**
     * Sets the values of the controls in the panel.
     *
     * @param inputData configuration input data.
     */
    public void setValues(TSServiceInputData inputData) {
        TSInteractiveLayoutPreferenceTailor inputTailor;


        // Without a canvas, a fresh TSPreferenceData is used so the controls can still be filled
        // in, from whatever defaults it reports.
        if (swingCanvas != null) {
             inputTailor = new TSInteractiveLayoutPreferenceTailor(
                    swingCanvas.getPreferenceData());
        } else {
            inputTailor = new TSInteractiveLayoutPreferenceTailor(
                    new TSPreferenceData());
        }

        // 1: fit to canvas, 2: fit for printing, 0: no fitting
        if (inputTailor.getDrawingFitting() == 1) {
            aspectRatioAutomaticRadioButton.setSelected(true);
        } else if (inputTailor.getDrawingFitting() == 2) {
            aspectRatioPrintingRadioButton.setSelected(true);
        } else if (inputTailor.getDrawingFitting() == 0) {
            aspectRatioDisabledRadioButton.setSelected(true);
        }

        // Labeling is read from the service input data, while fitting and deep styling are read
        // from the preference data above.
        TSGeneralOperationInputTailor generalInputTailor =
                new TSGeneralOperationInputTailor(inputData);

        labelingCheckBox.setSelected(generalInputTailor.getPerformLabeling());

        applyStyleDeeplyCheckBox.setSelected(inputTailor
                .isApplyLayoutStyleDeeply());
    }

    /**
     * Activates the dialog buttons in response to user input.
     *
     * @param e  the user input
     */
    public void actionPerformed(ActionEvent e) {
        // Any control change only enables the dialog buttons. Nothing is written back until
        // onApply runs.
        activateButtons();
    }

    /**
     * Processes all of the changes made to the controls in the panel within
     * the active graph manager.
     */
    public void onApply() {
        // The base class applies its own settings first, then this tab writes labeling, fitting
        // and style options.
        super.onApply();

        // The cast requires the graph's owner to be a TSEGraphManager. Any other manager type
        // throws ClassCastException here.
        TSEGraphManager graphManager = (TSEGraphManager)
                (getGraph().getOwnerGraphManager());

        processCheckbox(graphManager,
                "all:all:graphManager:performLabeling", labelingCheckBox);

        processCheckbox(graphManager,
                "all:all:graphManager:performLabeling", labelingCheckBox);

        applyAspectRatioOptions();
        applyApplyStyleDeeplyOption();
    }

    /**
     * Applies the options for aspect ratios entered by the user.
     */
    protected void applyAspectRatioOptions() {
        // set the preference related options
        TSInteractiveLayoutPreferenceTailor preferenceConfigTailor = new
                TSInteractiveLayoutPreferenceTailor(swingCanvas
                    .getPreferenceData());

        if (aspectRatioAutomaticRadioButton.isSelected()) {
            preferenceConfigTailor.setDrawingFitToCanvas();
        } else if (aspectRatioPrintingRadioButton.isSelected()) {
            preferenceConfigTailor.setDrawingFitForPrinting();
        } else {
            // Every state other than the first two falls through to no fitting, including the case
            // where no radio button is selected.
            preferenceConfigTailor.setDrawingNoFit();
        }
    }

    /**
     * Writes the deep-styling checkbox state into the canvas preference data. It needs a non-null
     * swingCanvas, like applyAspectRatioOptions.
     */
    protected void applyApplyStyleDeeplyOption() {
        TSInteractiveLayoutPreferenceTailor tailor = new
                TSInteractiveLayoutPreferenceTailor(swingCanvas
                .getPreferenceData());

        tailor.setApplyLayoutStyleDeeply(applyStyleDeeplyCheckBox.isSelected());
    }
}
