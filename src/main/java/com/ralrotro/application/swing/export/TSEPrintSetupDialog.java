/*
 * Builds a Swing dialog that edits the print settings held in a canvas's preference data: what
 * range to print, how to scale it across pages, an optional caption, multipage marks, border and
 * background. setValue loads the widgets from the preferences and takes a clone,
 * initialPreferences, which acts as a scratch copy. Live page-count recalculation, the font and
 * border-color choosers and the printer page dialog all write into that clone. Only onApply, run
 * by OK, writes widget state into preferenceData, together with the clone's page size, margins,
 * orientation, caption font and border color. Row and column counts come from TSEExportData and
 * are recomputed through updatePageNumber when the range, scaling, caption line count, caption
 * font or page format changes, and the inner classes set a fixed tab order, watch the text fields
 * and cap the caption's line count.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSDialogCallBackListener;
import com.ralrotro.application.swing.dialog.TSDialogWithCallBack;
import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.application.swing.fontchooser.TSEFontChooser;
import com.ralrotro.application.swing.product.TSVisualizationFeatures;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/*
 * Dialog widget class used to set print preferences.
 */
public class TSEPrintSetupDialog extends TSEscDialog implements
        ActionListener, TSDialogWithCallBack {
    /**
     * The frame or dialog passed to the constructor; the dialog is centered on it, and it is the
     * parent of the color and font choosers.
     */
    Window owner;

    /**
     * Range choice: rangeGroup lets only one of these three be selected; onApply and
     * updatePageNumber treat selection-only as the fallback when neither of the first two is
     * selected.
     */
    JRadioButton entireDrawingButton;
    JRadioButton currentWindowButton;
    JRadioButton selectionButton;
    ButtonGroup rangeGroup;

    /**
     * Scaling choice; only pagesButton leaves the column and row fields editable.
     */
    JRadioButton pagesButton;
    JRadioButton actualSizeButton;
    JRadioButton zoomLevelButton;
    ButtonGroup scaleGroup;

    /**
     * Requested page columns and rows, each accepting 1 to 20, and refilled with the counts
     * TSEExportData computes.
     */
    TSUnsignedIntegerField columnField;
    TSUnsignedIntegerField rowField;

    JCheckBox captionCheckbox;
    JButton captionFontButton;
    /**
     * Caption text limited to 10 lines; captionListener turns changes in its line count into
     * page-count recomputation.
     */
    CaptionTextArea captionArea;
    JComboBox captionPositionCombo;

    JCheckBox borderCheckbox;
    JButton borderColorButton;

    JCheckBox pageNumbersCheckbox;
    JCheckBox cropMarksCheckbox;

    JCheckBox backgroundCheckbox;

    JButton cancelButton;
    JButton okButton;
    JButton setDefaultButton;
    JButton pageSetupButton;

    TSEResourceBundleWrapper labelBundle;

    Font dialogFont;

    /**
     * Set true by OK and false by Cancel or Escape, and read through getReturnValue.
     */
    boolean returnValue;

    /**
     * Clone of the preferences taken in setValue. Widget changes, the font and color choosers and
     * the page dialog write into this copy first, and onApply copies its page layout, caption font
     * and border color into preferenceData.
     */
    TSPreferenceData initialPreferences;

    CaptionLineListener captionListener;

    /**
     * Built after init, because the policy copies the widget references when it is constructed.
     */
    DialogFocusPolicy focusPolicy;

    /**
     * Preferences the dialog edits. It starts as the canvas's own data and is replaced by a fresh
     * TSPreferenceData when setValue or updatePageNumber catches a license error.
     */
    TSPreferenceData preferenceData = null;

    TSBaseSwingCanvas canvas = null;

    /**
     * True when the preferences scale by zoom level at exactly 1.0, so the Actual Size button is
     * selected instead of Zoom Level; onApply updates it from the chosen button.
     */
    boolean actualSizeMode = false;

    /**
     * Receives license errors through callBack; when it is null, callBack does nothing.
     */
    TSDialogCallBackListener callBackHandler;

    /* Constructor */
    public TSEPrintSetupDialog(Frame owner, String title, TSBaseSwingCanvas canvas) {
        super(owner, title, true);

        this.owner = owner;

        this.canvas = canvas;
        this.preferenceData = canvas.getPreferenceData();

        setResizable(false);

        // init must run before pack so the layout has components to size. It must also run before
        // the focus policy is built, because DialogFocusPolicy copies the widget fields at
        // construction and would otherwise hold nulls.
        init();
        pack();

        // Centering uses the packed size, so it has to follow pack.
        setLocationRelativeTo(this.owner);

        focusPolicy = new DialogFocusPolicy();

        setFocusTraversalPolicy(focusPolicy);
    }

    /* Constructor */
    public TSEPrintSetupDialog(Dialog owner, String title,
            TSBaseSwingCanvas canvas) {
        // Same steps as the Frame constructor, for a dialog owned by another dialog.
        super(owner, title, true);

        this.owner = owner;

        this.canvas = canvas;
        this.preferenceData = canvas.getPreferenceData();

        setResizable(false);

        init();
        pack();

        setLocationRelativeTo(this.owner);

        focusPolicy = new DialogFocusPolicy();

        setFocusTraversalPolicy(focusPolicy);
    }

    /**
     * Initializes the Print Setup Dialog.
     * 
     */
    public void init() {

        // The listener must exist before the panels are built, because createCaptionPanel and
        // createIntegerField attach it to their documents.
        captionListener = new CaptionLineListener();

        // Shared font for labels, checkboxes, radio buttons, the position combo and border titles;
        // the create helpers read this field, so it is set before any of them run.
        dialogFont = new Font("Dialog", Font.PLAIN, 12);

        this.addKeyListener(new TSEButtonKeyListener(this, this));

        // Every create helper looks up its label key in this bundle, so it must be loaded before
        // any panel is built.
        labelBundle = TSEResourceBundleWrapper.getSystemLabelBundle();

        // Top panel
        JPanel rangePanel = createRangePanel();

        // Left upper panel
        JPanel scaleByPanel = createScaleByPanel();

        // Left lower panel
        JPanel captionPanel = createCaptionPanel();

        // Right upper panel
        JPanel multipagePanel = createMultipagePrintingPanel();

        // Right lower panel
        JPanel otherPanel = createOtherPanel();

        // Bottom left panel
        JPanel pageSetupPanel = createPageSetupPanel();

        // Button panel
        JPanel buttonPanel = createButtonPanel();

        // Rows
        JPanel topRowPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel middleRowPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel bottomRowPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // Columns
        JPanel leftColumnPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel rightColumnPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Layout: the range row on top; a middle row of two columns, with scaling and caption on
        // the left and multipage and other options on the right; and a bottom row with Page Setup
        // on the left and the dialog buttons on the right.
        topRowPanel.add(rangePanel);

        leftColumnPanel.add(scaleByPanel);
        leftColumnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        leftColumnPanel.add(captionPanel);

        rightColumnPanel.add(multipagePanel);
        rightColumnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        rightColumnPanel.add(otherPanel);
        // The glue takes up spare height at the bottom of the right column, below its two panels.
        rightColumnPanel.add(Box.createVerticalGlue());

        middleRowPanel.add(leftColumnPanel);
        middleRowPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        middleRowPanel.add(rightColumnPanel);

        bottomRowPanel.add(pageSetupPanel);
        bottomRowPanel.add(buttonPanel);

        // The cast relies on the content pane being a JPanel.
        JPanel contentPane = (JPanel) this.getContentPane();

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        contentPane.add(topRowPanel);
        contentPane.add(Box.createRigidArea(new Dimension(0, 6)));
        contentPane.add(middleRowPanel);
        contentPane.add(Box.createRigidArea(new Dimension(0, 12)));
        contentPane.add(bottomRowPanel);

        // A null title gives the whole dialog a plain 12-pixel empty margin with no frame.
        this.createBorder(contentPane, null, 12, 12, 12, 12);

        TSPrinterCanvasPreferenceTailor canvasTailor = new TSPrinterCanvasPreferenceTailor(
                this.getPreferenceData());

        // This must be computed before setValue, which reads actualSizeMode to choose between the
        // Actual Size and Zoom Level buttons. Zoom-level scaling at exactly 1.0 is shown as Actual
        // Size, and any other level as Zoom Level.
        if (canvasTailor.isScaleByZoomLevel()
                && canvasTailor.getScalingZoomLevel() == 1.0) {
            actualSizeMode = true;
        }

        // Loads all widgets from the preferences and takes the initialPreferences clone that the
        // other handlers write into.
        this.setValue(this.getPreferenceData());

        // Closing through the window frame only hides the dialog, while OK, Cancel and Escape call
        // dispose.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    /**
     * Creates the <i>button</i> panel of the <i>print setup</i> dialog.
     * 
     * 
     * @return the <i>button</i> panel being created.
     */
    protected JPanel createButtonPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // These action commands are the strings actionPerformed compares against, so renaming one
        // means changing the matching branch there.
        okButton = createButton("OK", "ok");
        cancelButton = createButton("Cancel", "cancel");
        setDefaultButton = createButton("Set_Default", "set default", 'd');

        // The leading glue pushes the three buttons to the right end of the bottom row.
        panel.add(Box.createHorizontalGlue());
        panel.add(okButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(cancelButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(setDefaultButton);

        return panel;
    }

    /**
     * Creates the <i>page setup button</i> panel of the <i>print setup</i>
     * dialog.
     * 
     * 
     * @return the <i>page setup button</i> panel being created.
     */
    protected JPanel createPageSetupPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // The 'page setup' command opens the printer's page dialog in actionPerformed.
        pageSetupButton = createButton("Page_Setup...", "page setup", 'u');
        pageSetupButton.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.add(pageSetupButton);

        return panel;
    }

    /**
     * Creates the <i>other</i> panel of the <i>print setup</i> dialog.
     * 
     * 
     * @return the <i>other</i> panel being created.
     */
    protected JPanel createOtherPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        borderCheckbox = createCheckbox("Print_Border", "print border", 'n');
        borderColorButton = createButton("Color...", "color", 'c');
        // The overload without a command uses the label key as the action command. actionPerformed
        // has no branch for it, so this checkbox is only read in setValue and onApply.
        backgroundCheckbox = createCheckbox("Print_Background", 'b');

        JPanel borderRowPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        borderRowPanel.add(borderCheckbox);
        borderRowPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        borderRowPanel.add(Box.createHorizontalGlue());
        borderRowPanel.add(borderColorButton);
        borderRowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        backgroundCheckbox.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Half the height difference between the color button and the border checkbox, subtracted
        // from the 7-pixel gap below the row. For example, when a 26-pixel button sits beside an
        // 18-pixel checkbox the difference gives 4, leaving a 3-pixel spacer before the background
        // checkbox.
        int borderHeightDiff = (int) ((borderColorButton.getPreferredSize()
                .getHeight() - borderCheckbox.getPreferredSize().getHeight()) / 2.0);

        panel.add(borderRowPanel);
        panel.add(Box.createRigidArea(new Dimension(0, 7 - borderHeightDiff)));
        panel.add(backgroundCheckbox);

        // The top inset is 0 here while the sides get 6.
        createBorder(panel, "Other", 0, 6, 6, 6);

        return panel;
    }

    /**
     * Creates the <i>multiple page printing</i> panel of the <i>print setup</i>
     * dialog.
     * 
     * 
     * @return the <i>multiple page printing</i> panel being created.
     */
    protected JPanel createMultipagePrintingPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Both checkboxes use their label keys as action commands, which actionPerformed ignores;
        // their state is only read in setValue and onApply.
        pageNumbersCheckbox = createCheckbox("Print_Page_Numbers", 'm');
        cropMarksCheckbox = createCheckbox("Print_Crop_Marks", 'k');

        panel.add(pageNumbersCheckbox);
        panel.add(Box.createRigidArea(new Dimension(0, 7)));
        panel.add(cropMarksCheckbox);
        panel.add(Box.createHorizontalGlue());

        createBorder(panel, "Multipage_Printing", 0, 6, 6, 6);

        return panel;
    }

    /**
     * Creates the <i>caption</i> panel of the <i>print setup</i> dialog.
     * 
     * 
     * @return the <i>caption</i> panel being created.
     */
    protected JPanel createCaptionPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // The 'print caption' command turns the font button, caption area and position combo on or
        // off in actionPerformed.
        captionCheckbox = createCheckbox("Print_Caption", "print caption", 'o');
        captionFontButton = createButton("Font...", "font", 'f');
        captionArea = new CaptionTextArea(10);
        // The 'name' property is how CaptionLineListener tells this document apart from the row
        // and column fields, which share the same listener.
        captionArea.getDocument().addDocumentListener(captionListener);
        captionArea.getDocument().putProperty("name", "caption area");

        JScrollPane captionScrollPane = new JScrollPane(captionArea);

        captionScrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // A preferred width of 1 keeps the caption box from widening the panel, and the vertical
        // BoxLayout stretches it to the width the other rows need; the height is 50 pixels.
        captionScrollPane.setPreferredSize(new Dimension(1, 50));

        JLabel captionPositionLabel = createLabel("Position:");

        // The order of these entries is fixed: setValue and onApply map combo indexes 0 to 3 to
        // caption positions in this order.
        String[] captionStrings = {
                labelBundle.getStringSafely("Top_Left"),
                labelBundle.getStringSafely("Top_Right"),
                labelBundle.getStringSafely("Bottom_Left"),
                labelBundle.getStringSafely("Bottom_Right") };

        captionPositionCombo = new JComboBox<>(captionStrings);
        captionPositionCombo.setFont(dialogFont);

        // setLabelFor makes the label's mnemonic move focus to the combo.
        captionPositionLabel.setDisplayedMnemonic('p');

        captionPositionLabel.setLabelFor(captionPositionCombo);

        JPanel checkboxPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        checkboxPanel.add(captionCheckbox);
        checkboxPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        checkboxPanel.add(Box.createHorizontalGlue());
        checkboxPanel.add(captionFontButton);

        JPanel positionPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        positionPanel.add(captionPositionLabel);
        positionPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        positionPanel.add(captionPositionCombo);

        panel.add(checkboxPanel);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(captionScrollPane);
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(positionPanel);

        createBorder(panel, "Caption", 0, 6, 6, 6);

        return panel;
    }

    /**
     * Creates the <i>scale by</i> panel of the <i>print setup</i> dialog.
     * 
     * 
     * @return the <i>scale by</i> panel being created.
     */
    protected JPanel createScaleByPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        pagesButton = createRadioButton("Pages", "by pages", 'g');
        actualSizeButton = createRadioButton("Actual_Size", "by actual size",
                'a');
        zoomLevelButton = createRadioButton("Zoom_Level", "by zoom level", 'z');

        // The group makes the three scaling modes mutually exclusive, and actionPerformed enables
        // the page fields only for 'by pages'.
        scaleGroup = new ButtonGroup();
        scaleGroup.add(pagesButton);
        scaleGroup.add(actualSizeButton);
        scaleGroup.add(zoomLevelButton);

        JLabel columnLabel = createLabel("Page_Columns:");

        // Each page field is two characters wide and accepts 1 to 20.
        final int MAX_PAGES = 20;

        // createIntegerField attaches captionListener and tags the document's 'name', so counts
        // typed here are written into initialPreferences while the field is enabled.
        columnField = createIntegerField(2, 1, MAX_PAGES, "name", "column field");

        JLabel rowLabel = createLabel("Page_Rows:");
        rowField = createIntegerField(2, 1, MAX_PAGES, "name", "row field");

        columnLabel.setDisplayedMnemonic('l');
        columnLabel.setLabelFor(columnField);
        rowLabel.setDisplayedMnemonic('r');
        rowLabel.setLabelFor(rowField);

        JPanel radioPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel textFieldPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel textFieldColumnPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel labelColumnPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        radioPanel.add(pagesButton);
        radioPanel.add(actualSizeButton);
        radioPanel.add(zoomLevelButton);

        // Right alignment lines the label text up against the fields beside it.
        columnLabel.setAlignmentX(1.0f);
        rowLabel.setAlignmentX(1.0f);

        labelColumnPanel.add(columnLabel);
        labelColumnPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelColumnPanel.add(rowLabel);

        textFieldColumnPanel.add(columnField);
        textFieldColumnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        textFieldColumnPanel.add(rowField);

        textFieldPanel.add(labelColumnPanel);
        textFieldPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        textFieldPanel.add(textFieldColumnPanel);

        // Top alignment keeps the radio column and the field block flush with the top of the panel
        // instead of centered.
        radioPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        textFieldPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        panel.add(radioPanel);
        panel.add(Box.createRigidArea(new Dimension(6, 0)));
        panel.add(Box.createHorizontalGlue());
        panel.add(textFieldPanel);

        createBorder(panel, "Scale_By", 0, 6, 6, 6);

        return panel;
    }

    /**
     * Creates the <i>range</i> panel of the <i>print setup</i> dialog.
     * 
     * 
     * @return the <i>range</i> panel being created.
     */
    protected JPanel createRangePanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // Setting up button as radio buttons
        entireDrawingButton = createRadioButton("Print_Entire_Drawing",
                "update page number", 'e');

        currentWindowButton = createRadioButton("Print_Current_Window",
                "update page number", 'w');

        selectionButton = createRadioButton("Print_Current_Selection",
                "update page number", 's');

        rangeGroup = new ButtonGroup();
        rangeGroup.add(entireDrawingButton);
        rangeGroup.add(currentWindowButton);
        rangeGroup.add(selectionButton);

        panel.add(entireDrawingButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(currentWindowButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(selectionButton);

        // An empty title takes createBorder's untitled branch: a frame with no title text, with 2
        // pixels moved from the inner margin to an outer margin.
        createBorder(panel, "", 0, 6, 6, 6);

        return panel;
    }

    /**
     * Every layout container in the dialog comes from here; with the border cleared, spacing comes
     * only from rigid areas and createBorder.
     */
    public JPanel createBoxLayoutPanel(int axis) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));
        panel.setBorder(null);
        return panel;
    }

    /**
     * Caps the maximum size at the preferred size so BoxLayout does not stretch the field across
     * the row. propertyName and name become the document property that CaptionLineListener reads.
     */
    public TSUnsignedIntegerField createIntegerField(int columns, int min,
            int max, String propertyName, String name) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns, min,
                max);
        field.setMaximumSize(field.getPreferredSize());
        field.getDocument().addDocumentListener(captionListener);
        field.getDocument().putProperty(propertyName, name);
        return field;
    }

    /**
     * Builds a decimal field limited to decimalPlaces digits after the point and fixed at its
     * preferred size, like createIntegerField.
     */
    public TSUnsignedDoubleField createDoubleField(int columns,
            int decimalPlaces) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns);
        field.setMaximumDigitsAfterDecimal(decimalPlaces);
        field.setMaximumSize(field.getPreferredSize());
        return field;
    }

    /**
     * Looks the key up in the label bundle and applies the dialog font and black text.
     */
    public JLabel createLabel(String string) {
        JLabel label = new JLabel(labelBundle.getStringSafely(string));
        label.setFont(dialogFont);
        label.setForeground(Color.black);
        return label;
    }

    /**
     * Creates a <code>Border</code> for the given panel with the specified
     * title and the margins.
     * 
     * @param panel
     *            the <code>JPanel</code> to which this border is to be applied.
     * @param title
     *            the title of this border.
     * @param top
     *            the number of pixels to reserve for the top edge of the panel.
     * @param left
     *            the number of pixels to reserve for the left edge of the
     *            panel.
     * @param bottom
     *            the number of pixels to reserve for the bottom edge of the
     *            panel.
     * @param right
     *            the number of pixels to reserve for the right edge of the
     *            panel.
     */
    public void createBorder(JPanel panel, String title, int top, int left,
            int bottom, int right) {
        // Only non-empty titles are localized; null and empty titles pass through as they are,
        // since each selects its own case below.
        if (title != null && !title.equals("")) {
            title = labelBundle.getStringSafely(title);
        }

        Border emptyBorder = BorderFactory.createEmptyBorder(top, left, bottom,
                right);

        // A null title leaves only the empty margin.
        Border border = emptyBorder;

        if (title != null) {
            TitledBorder titledBorder = BorderFactory.createTitledBorder(title);

            titledBorder.setTitleColor(Color.black);

            titledBorder.setTitleFont(this.dialogFont);

            // Titled case: the frame sits outside and the full margins inside it.
            if (!title.equals("")) {
                border = BorderFactory.createCompoundBorder(titledBorder,
                        emptyBorder);
            } else {
                // Empty-title case: 2 pixels are moved from the inner left, bottom and right
                // margins to an outer margin, so the frame is set in from its neighbours while the
                // total inset stays the same. With createRangePanel's 0, 6, 6, 6 the outer margin
                // is 0, 2, 2, 2 and the inner one is 0, 4, 4, 4.
                CompoundBorder innerBorder = BorderFactory.createCompoundBorder(
                        titledBorder, BorderFactory.createEmptyBorder(top,
                                left - 2, bottom - 2, right - 2));

                CompoundBorder outerBorder = BorderFactory
                        .createCompoundBorder(BorderFactory.createEmptyBorder(
                                0, 2, 2, 2), innerBorder);

                border = outerBorder;
            }
        }

        panel.setBorder(border);
    }

    /**
     * Uses the label key as the action command as well.
     */
    public JCheckBox createCheckbox(String string, char mnemonic) {
        return createCheckbox(string, string, mnemonic);
    }

    public JCheckBox createCheckbox(String string, String actionCommand,
            char mnemonic) {
        // The leading space separates the label text from the box, and clearing the border drops
        // the checkbox's default insets.
        JCheckBox checkbox = new JCheckBox(" "
                + labelBundle.getStringSafely(string));
        checkbox.setFont(this.dialogFont);
        checkbox.setActionCommand(actionCommand);
        checkbox.addActionListener(this);
        checkbox.setBorder(null);
        checkbox.setMnemonic(mnemonic);

        return checkbox;
    }

    public JRadioButton createRadioButton(String string, char mnemonic) {
        return createRadioButton(string, string, mnemonic);
    }

    public JRadioButton createRadioButton(String string, String actionCommand,
            char mnemonic) {
        // The leading space separates the label text from the button; every radio button reports
        // to actionPerformed.
        JRadioButton radioButton = new JRadioButton(" "
                + labelBundle.getStringSafely(string));
        radioButton.setFont(this.dialogFont);
        radioButton.setActionCommand(actionCommand);
        radioButton.addActionListener(this);
        radioButton.setMnemonic(mnemonic);

        return radioButton;
    }

    /**
     * Buttons keep their default font; only the label comes from the bundle.
     */
    public JButton createButton(String string, String actionCommand) {
        JButton button = new JButton(labelBundle.getStringSafely(string));
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        return button;
    }

    public JButton createButton(String string, String actionCommand,
            char mnemonic) {
        JButton button = createButton(string, actionCommand);

        button.setMnemonic(mnemonic);

        return button;
    }

    /*
     * Sets the values of the dialog.
     */
    public void setValue(TSPreferenceData preferenceData) {
        TSPageSetupPreferenceTailor pageSetupTailor;
        TSPrinterCanvasPreferenceTailor canvasPrinterTailor;

        // The clone is taken first, so initialPreferences matches the passed-in preferences as
        // they were on entry; later handlers edit the clone until onApply.
        initialPreferences = (TSPreferenceData) preferenceData.clone();

        pageSetupTailor = new TSPageSetupPreferenceTailor(preferenceData);
        canvasPrinterTailor = new TSPrinterCanvasPreferenceTailor(
                preferenceData);

        // If none of the three range modes is set, no range button is changed.
        if (canvasPrinterTailor.isExportAll()) {
            entireDrawingButton.setSelected(true);
        } else if (canvasPrinterTailor.isExportOnlyInBounds()) {
            currentWindowButton.setSelected(true);
        } else if (canvasPrinterTailor.isExportOnlySelected()) {
            selectionButton.setSelected(true);
        }

        if (canvasPrinterTailor.isScaleByPages()) {
            pagesButton.setSelected(true);
        } else if (canvasPrinterTailor.isScaleByZoomLevel()) {
            // Zoom-level scaling is split by actualSizeMode. The level is written into the
            // passed-in preferences, not the clone: 1.0 for Actual Size, otherwise the canvas's
            // current zoom level.
            if (actualSizeMode) {
                actualSizeButton.setSelected(true);
                canvasPrinterTailor.setScalingZoomLevel(1.0);
            } else {
                zoomLevelButton.setSelected(true);
                canvasPrinterTailor.setScalingZoomLevel(canvas.getZoomLevel());
            }
        }

        // The page fields are editable only when scaling by pages.
        columnField.setEnabled(pagesButton.isSelected());
        rowField.setEnabled(pagesButton.isSelected());

        // The fields show the counts TSEExportData computes for these preferences rather than
        // stored values.
        try {
            TSEExportData exportData = newExportData(preferenceData);

            columnField.setText(Integer.toString(exportData
                    .getActualPageColumns()));
            rowField.setText(Integer.toString(exportData.getActualPageRows()));
        } catch (TSLicenseRuntimeException e) {
            callBack(e);

            this.preferenceData = new TSPreferenceData();

            setValue(getPreferenceData());
        }

        // The caption controls follow the checkbox and are disabled when no caption is printed.
        captionCheckbox.setSelected(canvasPrinterTailor.isCaptionPrinted());
        captionFontButton.setEnabled(captionCheckbox.isSelected());
        captionArea.setEnabled(captionCheckbox.isSelected());
        captionPositionCombo.setEnabled(captionCheckbox.isSelected());

        captionArea.setFont(pageSetupTailor.getCaptionFont().getFont());

        String caption = pageSetupTailor.getCaption();

        // The area is cleared first. The appends below fire insert events on captionListener,
        // which can recompute the page counts as the line count grows.
        captionArea.setText(null);

        // StringTokenizer merges consecutive newlines, so empty caption lines are dropped:
        // 'a\n\nb' loads as the two lines 'a' and 'b'.
        StringTokenizer tokenizer = new StringTokenizer(caption, "\n");

        // The first token is appended without a newline so the area does not begin with an empty
        // line.
        if (tokenizer.hasMoreElements()) {
            captionArea.append((String) tokenizer.nextElement());
        }

        while (tokenizer.hasMoreElements()) {
            captionArea.append("\n" + tokenizer.nextElement());
        }

        // Records the line count of the text just loaded, so CaptionLineListener reacts only to
        // later edits that change it.
        captionListener.setLineCount(captionArea.getLineCount());

        int captionPosition = pageSetupTailor.getCaptionPosition();

        // Stored positions 7, 8 and 9 select combo entries 0, 1 and 2, and any other value selects
        // entry 3; onApply maps back through the named setters.
        if (captionPosition == 7) {
            captionPositionCombo.setSelectedIndex(0);
        } else if (captionPosition == 8) {
            captionPositionCombo.setSelectedIndex(1);
        } else if (captionPosition == 9) {
            captionPositionCombo.setSelectedIndex(2);
        } else {
            captionPositionCombo.setSelectedIndex(3);
        }

        pageNumbersCheckbox.setSelected(canvasPrinterTailor
                .isPageNumberPrinted());
        cropMarksCheckbox.setSelected(canvasPrinterTailor.isCropMarkPrinted());
        // The border color button is active only while the border is printed.
        borderCheckbox.setSelected(canvasPrinterTailor.isBorderPrinted());
        borderColorButton.setEnabled(borderCheckbox.isSelected());
        backgroundCheckbox.setSelected(canvasPrinterTailor
                .isBackgroundPrinted());
    }

    /*
     * Returns true if the information entered is valid.
     */
    public boolean onApply() {
        // Returns false without saving anything when more than one page is requested without the
        // multipage license; in that case the fields are reset to 1 and the dialog stays open.
        boolean isValid = true;

        // The counts are read before the license check: 2 columns by 1 row needs MULTI_PAGE_PRINT,
        // while 1 by 1 never does.
        int rows = rowField.getTextAsInteger();
        int columns = columnField.getTextAsInteger();

        if (rows > 1 || columns > 1) {
            if (!TSLicenseManager
                    .checkLicense(TSVisualizationFeatures.MULTI_PAGE_PRINT)) {
                callBack(new TSLicenseRuntimeException());

                columnField.setText("1");
                rowField.setText("1");

                isValid = false;
            }
        }

        // From here the widget state is written into preferenceData itself.
        if (isValid) {
            TSPageSetupPreferenceTailor pageSetupTailor = new TSPageSetupPreferenceTailor(
                    this.getPreferenceData());

            TSPrinterCanvasPreferenceTailor canvasPrinterTailor = new TSPrinterCanvasPreferenceTailor(
                    this.getPreferenceData());

            if (entireDrawingButton.isSelected()) {
                canvasPrinterTailor.setExportAll();
            } else if (currentWindowButton.isSelected()) {
                canvasPrinterTailor.setExportOnlyInBounds();
                // Current Window stores the canvas's world bounds, as they are when OK is pressed,
                // as the export bounds.
                canvasPrinterTailor.setExportBounds(canvas.getWorldBounds());
            } else {
                // Selection-only is the fallback when neither of the other range buttons is
                // selected.
                canvasPrinterTailor.setExportSelectedOnly();
            }

            // Actual Size and Zoom Level both store zoom-level scaling and differ only in the
            // level, 1.0 or the canvas's current zoom. actualSizeMode records which one was chosen
            // so a later setValue selects the same button.
            if (pagesButton.isSelected()) {
                canvasPrinterTailor.setScaleByPages();
            } else if (actualSizeButton.isSelected()) {
                canvasPrinterTailor.setScalingZoomLevel(1.0);
                canvasPrinterTailor.setScaleByZoomLevel();
                actualSizeMode = true;
            } else if (zoomLevelButton.isSelected()) {
                canvasPrinterTailor.setScalingZoomLevel(canvas.getZoomLevel());
                canvasPrinterTailor.setScaleByZoomLevel();
                actualSizeMode = false;
            }

            // With page scaling, an empty field is refilled with the computed count and the stored
            // value is left as it was; otherwise the typed count is stored. The export data is
            // built after the scale mode is set above, so its counts reflect page scaling.
            if (pagesButton.isSelected()) {
                TSEExportData exportData = newExportData(this
                        .getPreferenceData());

                String columnsText = columnField.getText();

                if (columnsText == null || columnsText.equals("")) {
                    columnField.setText(Integer.toString(exportData
                            .getActualPageColumns()));
                } else {
                    canvasPrinterTailor.setPageColumns(columnField
                            .getTextAsInteger());
                }

                String rowsText = rowField.getText();

                if (rowsText == null || rowsText.equals("")) {
                    rowField.setText(Integer.toString(exportData
                            .getActualPageRows()));
                } else {
                    canvasPrinterTailor
                            .setPageRows(rowField.getTextAsInteger());
                }
            }

            // Rebuilds the caption line by line, joined with '\n'. An empty area has one empty
            // line, so the caption becomes the empty string rather than staying null.
            String caption = null;

            try {
                for (int i = 0, length = captionArea.getLineCount(); i < length; i++) {
                    int start = captionArea.getLineStartOffset(i);

                    int end = 0;

                    if (TSSystem.isJVM14orAbove()
                            && i == captionArea.getLineCount() - 1) {
                        end = captionArea.getLineEndOffset(i) - start;
                    } else {
                        end = captionArea.getLineEndOffset(i) - start - 1;
                    }

                    String lineContent = captionArea.getText(start, end);

                    if (caption == null) {
                        caption = lineContent;
                    } else {
                        caption = caption + "\n" + lineContent;
                    }
                }
            } catch (BadLocationException e) {
                // A bad offset is logged, and the lines gathered so far are kept as the caption.
                TSSystem.println(
                        "Bad location in caption area",
                        2);
            }

            pageSetupTailor.setCaption(caption);

            canvasPrinterTailor.setCaptionPrinted(captionCheckbox.isSelected());

            // The index order matches the captionStrings array in createCaptionPanel.
            int captionPositionIndex = captionPositionCombo.getSelectedIndex();

            if (captionPositionIndex == 0) {
                pageSetupTailor.setCaptionPositionToTopLeft();
            } else if (captionPositionIndex == 1) {
                pageSetupTailor.setCaptionPositionToTopRight();
            } else if (captionPositionIndex == 2) {
                pageSetupTailor.setCaptionPositionToBottomLeft();
            } else {
                pageSetupTailor.setCaptionPositionToBottomRight();
            }

            // The page dialog and the choosers change page size, margins, orientation, caption
            // font and border color only on the clone, so they are copied across here; without
            // this copy those choices would be lost on OK.
            if (initialPreferences != null) {
                TSPageSetupPreferenceTailor initialPageSetupTailor = new TSPageSetupPreferenceTailor(
                        initialPreferences);
                pageSetupTailor.setWidth(initialPageSetupTailor.getWidth());
                pageSetupTailor.setHeight(initialPageSetupTailor.getHeight());
                pageSetupTailor.setTopMargin(initialPageSetupTailor
                        .getTopMargin());
                pageSetupTailor.setBottomMargin(initialPageSetupTailor
                        .getBottomMargin());
                pageSetupTailor.setRightMargin(initialPageSetupTailor
                        .getRightMargin());
                pageSetupTailor.setLeftMargin(initialPageSetupTailor
                        .getLeftMargin());

                // An orientation that is neither landscape nor portrait is treated as reverse
                // landscape.
                if (initialPageSetupTailor.isOrientationLandscape()) {
                    pageSetupTailor.setOrientationToLandscape();
                } else if (initialPageSetupTailor.isOrientationPortrait()) {
                    pageSetupTailor.setOrientationToPortrait();
                } else {
                    pageSetupTailor.setOrientationToReverseLandscape();
                }

                pageSetupTailor.setCaptionFont(initialPageSetupTailor
                        .getCaptionFont());

                canvasPrinterTailor
                        .setBorderColor(new TSPrinterCanvasPreferenceTailor(
                                initialPreferences).getBorderColor());
            }

            canvasPrinterTailor.setPageNumberPrinted(pageNumbersCheckbox
                    .isSelected());

            canvasPrinterTailor.setCropMarkPrinted(cropMarksCheckbox
                    .isSelected());

            canvasPrinterTailor.setBorderPrinted(borderCheckbox.isSelected());

            canvasPrinterTailor.setBackgroundPrinted(backgroundCheckbox
                    .isSelected());
        }

        return isValid;
    }

    /**
     * Performs actions based on what interface element on the dialog was
     * pressed.
     * 
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the action command strings set by the create helpers; the three range
        // buttons share 'update page number'.
        String actionCommand = e.getActionCommand();

        // Only page scaling leaves the column and row fields editable; each scaling change
        // recomputes the counts shown.
        if (actionCommand.equals("by pages")) {
            updatePageNumber();
            columnField.setEnabled(true);
            rowField.setEnabled(true);
        } else if (actionCommand.equals("by actual size")) {
            columnField.setEnabled(false);
            rowField.setEnabled(false);

            updatePageNumber();
        } else if (actionCommand.equals("by zoom level")) {
            columnField.setEnabled(false);
            rowField.setEnabled(false);

            updatePageNumber();
        } else if (actionCommand.equals("print caption")) {
            // The font button, caption area and position combo follow the caption checkbox.
            captionFontButton.setEnabled(captionCheckbox.isSelected());
            captionArea.setEnabled(captionCheckbox.isSelected());
            captionPositionCombo.setEnabled(captionCheckbox.isSelected());
            updatePageNumber();
        } else if (actionCommand.equals("print border")) {
            borderColorButton.setEnabled(borderCheckbox.isSelected());
        } else if (actionCommand.equals("color")) {
            // The chosen color goes into initialPreferences only, and onApply copies it to
            // preferenceData. A cancelled chooser returns null and changes nothing.
            TSPrinterCanvasPreferenceTailor canvasPrinterTailor = new TSPrinterCanvasPreferenceTailor(
                    initialPreferences);

            Color color = JColorChooser
                    .showDialog(owner, labelBundle
                            .getStringSafely("Choose_Color"),
                            canvasPrinterTailor.getBorderColor().getColor());

            if (color != null) {
                canvasPrinterTailor.setBorderColor(new TSEColor(color));
            }
        } else if (actionCommand.equals("font")) {
            // The font is stored in the clone and shown in the caption area at once, then the
            // counts are recomputed; a null result changes nothing.
            TSPageSetupPreferenceTailor pageSetupTailor = new TSPageSetupPreferenceTailor(
                    initialPreferences);

            Font font = TSEFontChooser.showDialog(owner, labelBundle
                    .getStringSafely("Choose_Font"), pageSetupTailor
                    .getCaptionFont().getFont());

            if (font != null) {
                pageSetupTailor.setCaptionFont(new TSEFont(font));
                captionArea.setFont(font);
                updatePageNumber();
            }
        } else if (actionCommand.equals("ok")) {
            // returnValue is set before validation. The dialog is disposed only when onApply
            // accepts the input; otherwise it stays open with the fields reset.
            setReturnValue(true);

            if (onApply()) {
                this.dispose();
            }
        } else if (actionCommand.equals("cancel")) {
            setReturnValue(false);
            this.dispose();
        } else if (actionCommand.equals("set default")) {
            // Reloads the widgets and the clone from default preferences; preferenceData itself is
            // not written until OK.
            this.setValue(new TSPreferenceData());
        } else if (actionCommand.equals("page setup")) {
            PrinterJob printerJob = null;
            boolean isSecurityAccepted = false;

            // getPrinterJob can throw SecurityException; when it does, the exception is printed
            // and no page dialog is shown.
            try {
                printerJob = PrinterJob.getPrinterJob();
                isSecurityAccepted = true;
            } catch (SecurityException se) {
                TSSystem.printException(se);
            }

            if (isSecurityAccepted) {
                // The page dialog opens on the clone's page layout. If the user cancels,
                // PrinterJob returns the format passed in, so applying it writes the same values
                // back.
                PageFormat pageFormat = printerJob
                        .pageDialog(createPageFormat(initialPreferences));

                double topMargin = pageFormat.getImageableY();
                double bottomMargin = pageFormat.getHeight()
                        - pageFormat.getImageableHeight() - topMargin;
                double leftMargin = pageFormat.getImageableX();
                double rightMargin = pageFormat.getWidth()
                        - pageFormat.getImageableWidth() - leftMargin;

                // The result is stored on the clone, and onApply copies it to preferenceData.
                applyPageFormat(initialPreferences, pageFormat);

                updatePageNumber();
            }
        } else if (actionCommand.equals("update page number")) {
            updatePageNumber();
        }
    }

    /**
     * Handles the event when the escape key is pressed.
     */
    protected void onEscape() {
        // Escape acts like Cancel: nothing is written to preferenceData.
        setReturnValue(false);
        this.dispose();
    }

    /**
     * Creates the JDK-specific page format object.
     */
    private PageFormat createPageFormat(TSPreferenceData preferenceData) {
        // Builds an unrotated Paper from the stored size and margins, with an imageable area equal
        // to the size minus opposite margins. For example, 612 by 792 with 72 on every side gives
        // an area at 72, 72 that is 468 by 648.
        TSPageSetupPreferenceTailor tailor = new TSPageSetupPreferenceTailor(
                preferenceData);

        Paper paper = new Paper();

        paper.setSize(tailor.getWidth(), tailor.getHeight());
        paper.setImageableArea(tailor.getLeftMargin(), tailor.getTopMargin(),
                tailor.getWidth()
                        - (tailor.getLeftMargin() + tailor.getRightMargin()),
                tailor.getHeight()
                        - (tailor.getTopMargin() + tailor.getBottomMargin()));

        PageFormat pageFormat = new PageFormat();

        pageFormat.setPaper(paper);

        // Orientation is set on the PageFormat, not the Paper; anything other than landscape or
        // portrait becomes reverse landscape.
        if (tailor.isOrientationLandscape()) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        } else if (tailor.isOrientationPortrait()) {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else {
            pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
        }

        return pageFormat;
    }

    /**
     * Applies the attributes in the page format passed in to the preference
     * data.
     */
    private void applyPageFormat(TSPreferenceData preferenceData,
            PageFormat pageFormat) {
        // Reverses createPageFormat, storing the dialog's result into the given preferences.
        TSPageSetupPreferenceTailor tailor = new TSPageSetupPreferenceTailor(
                preferenceData);

        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            tailor.setOrientationToLandscape();
        } else if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            tailor.setOrientationToPortrait();
        } else {
            tailor.setOrientationToReverseLandscape();
        }

        Paper paper = pageFormat.getPaper();

        // Margins are read from the Paper, which stays unrotated whatever the orientation,
        // matching how createPageFormat builds it. The bottom margin is the height minus imageable
        // height and top: 792 - (648 + 72) = 72.
        double topMargin = paper.getImageableY();
        double bottomMargin = paper.getHeight()
                - (paper.getImageableHeight() + paper.getImageableY());
        double leftMargin = paper.getImageableX();
        double rightMargin = paper.getWidth()
                - (paper.getImageableWidth() + paper.getImageableX());

        tailor.setWidth(paper.getWidth());
        tailor.setHeight(paper.getHeight());
        tailor.setTopMargin(topMargin);
        tailor.setBottomMargin(bottomMargin);
        tailor.setLeftMargin(leftMargin);
        tailor.setRightMargin(rightMargin);
    }

    /**
     * Updates the page text fields in the dialog to be consistent with the
     * property settings.
     */
    public void updatePageNumber() {
        // Works only on initialPreferences: it writes the current range, scaling and caption text
        // into the clone, asks TSEExportData for the resulting page counts and shows them in the
        // fields, leaving preferenceData as it is.
        TSPrinterCanvasPreferenceTailor canvasPrinterTailor = new TSPrinterCanvasPreferenceTailor(
                initialPreferences);

        try {
            if (entireDrawingButton.isSelected()) {
                canvasPrinterTailor.setExportAll();
            } else if (currentWindowButton.isSelected()) {
                canvasPrinterTailor.setExportOnlyInBounds();
                // Current Window uses the canvas's world bounds at the time of this call.
                canvasPrinterTailor.setExportBounds(canvas.getWorldBounds());
            } else {
                canvasPrinterTailor.setExportSelectedOnly();
            }

            if (pagesButton.isSelected()) {
                canvasPrinterTailor.setScaleByPages();
            } else if (actualSizeButton.isSelected()) {
                canvasPrinterTailor.setScalingZoomLevel(1.0);
                canvasPrinterTailor.setScaleByZoomLevel();
            } else if (zoomLevelButton.isSelected()) {
                canvasPrinterTailor.setScalingZoomLevel(canvas.getZoomLevel());
                canvasPrinterTailor.setScaleByZoomLevel();
            }

            // Same line-by-line caption extraction as onApply, so the counts use the caption text
            // that OK would save.
            String caption = null;

            try {
                for (int i = 0, length = captionArea.getLineCount(); i < length; i++) {
                    int start = captionArea.getLineStartOffset(i);
                    int end = 0;

                    if (TSSystem.isJVM14orAbove()
                            && i == captionArea.getLineCount() - 1) {
                        end = captionArea.getLineEndOffset(i) - start;
                    } else {
                        end = captionArea.getLineEndOffset(i) - start - 1;
                    }

                    String lineContent = captionArea.getText(start, end);

                    if (caption == null) {
                        caption = lineContent;
                    } else {
                        caption = caption + "\n" + lineContent;
                    }
                }
            } catch (BadLocationException e) {
                TSSystem.println(
                        "Bad location in caption area",
                        2);
            }

            TSPageSetupPreferenceTailor pageSetupPreferenceTailor = new TSPageSetupPreferenceTailor(
                    initialPreferences);

            pageSetupPreferenceTailor.setCaption(caption);

            TSEExportData exportData = newExportData(initialPreferences);

            int columns = exportData.getActualPageColumns();
            int rows = exportData.getActualPageRows();

            // A computed count below the field's minimum, which is 1 for these fields, is shown by
            // lowering the minimum for the setText and restoring it afterwards. With 0 columns,
            // the minimum drops to 0, the text becomes '0', and the minimum goes back to 1.
            if (columns < columnField.getMinimum()) {
                int oldMin = (int) columnField.getMinimum();
                columnField.setMinimum(columns, false);
                columnField.setText(Integer.toString(columns));
                columnField.setMinimum(oldMin, false);
            } else {
                columnField.setText(Integer.toString(columns));
            }

            if (rows < rowField.getMinimum()) {
                int oldMin = (int) rowField.getMinimum();
                rowField.setMinimum(rows, false);
                rowField.setText(Integer.toString(rows));
                rowField.setMinimum(oldMin, false);
            } else {
                rowField.setText(Integer.toString(rows));
            }
        } catch (TSLicenseRuntimeException e) {
            // License errors are passed to the callback, and the dialog falls back to default
            // preferences and reloads its widgets from them.
            callBack(e);

            preferenceData = new TSPreferenceData();

            setValue(this.getPreferenceData());
        }
    }

    /**
     * Gets the return value of the dialog.
     * 
     * 
     * @return the return value of the dialog.
     */
    public boolean getReturnValue() {
        return returnValue;
    }

    /**
     * Sets the return value of the dialog.
     * 
     * 
     * @param value
     *            the return value of the dialog.
     */
    public void setReturnValue(boolean value) {
        returnValue = value;
    }

    /**
     * Registers the given callback listener with this dialog.
     * 
     * 
     * @param callBackListener
     *            the given callback listener.
     */
    public void registerCallBackListener(TSDialogCallBackListener callBackListener) {
        // Alias for setCallBackHandler.
        this.setCallBackHandler(callBackListener);
    }

    /**
     * Sets the callback listener used for this dialog.
     * 
     * 
     * @param callBackListener
     *            the callback listener in use.
     */
    public void setCallBackHandler(TSDialogCallBackListener callBackListener) {
        this.callBackHandler = callBackListener;
    }

    /**
     * Gets the callback listener currently used for this dialog.
     * 
     * 
     * @return TSDialogCallBackListener the callback listener used for this
     *         callback.
     */
    public TSDialogCallBackListener getCallBackHandler() {
        return this.callBackHandler;
    }

    /**
     * Called to issue the call back upon using this callback based dialog.
     * 
     * 
     * @param value
     *            the value to send back.
     * @return Object the object that results from the dialog call back.
     */
    public Object callBack(Object value) {
        // Returns the listener's answer, or null when no listener is set; the dialog's own calls
        // ignore the result.
        Object callBackValue = null;

        if (this.callBackHandler != null) {
            callBackValue = this.callBackHandler.uponCallBack(value);
        }

        return callBackValue;
    }

    @SuppressWarnings("unchecked")
    protected TSEExportData newExportData(TSPreferenceData preferenceData) {
        // Each call builds a new TSEExportData over the canvas's graph manager and the given
        // preferences, with the canvas grid applied, so the counts follow the preferences passed
        // in at that moment.
        TSEExportData data = new TSEExportData(canvas.getGraphManager(),
                new TSPrinterCanvasPreferenceTailor(preferenceData));

        data.setGrid(canvas.getGrid());

        return data;
    }

    /**
     * Gets the preference data for this dialog.
     * 
     * 
     * @return the preference data for this dialog.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Tab order follows the components array instead of container order: range, scaling, page
     * fields, caption, multipage and other options, then the bottom buttons. It wraps from the
     * last component to the first and back.
     */
    class DialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {
        Component[] components;

        public DialogFocusPolicy() {
            components = new Component[] { entireDrawingButton,
                    currentWindowButton, selectionButton,

                    pagesButton, actualSizeButton, zoomLevelButton,

                    columnField, rowField,

                    captionCheckbox, captionFontButton, captionArea,
                    captionPositionCombo,

                    pageNumbersCheckbox, cropMarksCheckbox, borderCheckbox,
                    borderColorButton, backgroundCheckbox,

                    pageSetupButton, okButton, cancelButton, setDefaultButton };
        }

        /**
         * Focus starts on Entire Drawing.
         */
        public Component getFirstComponent(Container container) {
            return entireDrawingButton;
        }

        public Component getComponentAfter(Container container, Component id) {
            int index = indexOf(id);

            // Wraps around: Tab on Set Default goes back to Entire Drawing.
            if (index == components.length - 1) {
                return components[0];
            }

            return components[index + 1];
        }

        public Component getComponentBefore(Container container, Component id) {
            int index = indexOf(id);

            // Shift-Tab on Entire Drawing moves to Set Default.
            if (index == 0) {
                return components[components.length - 1];
            }

            return components[index - 1];
        }

        /**
         * Linear search by identity; returns components.length when the component is not in the
         * list.
         */
        public int indexOf(Component id) {
            int index;

            for (index = 0; index < components.length; index++) {
                if (id == components[index]) {
                    break;
                }
            }

            return index;
        }
    }

    /*
     * 
     * This listener finds the number of lines in the caption text area.
     *  
     */
    class CaptionLineListener implements DocumentListener {
        /**
         * Last known caption line count. A caption edit triggers recomputation only when the count
         * differs from it.
         */
        int lineCount = 0;

        CaptionLineListener() {
        }

        public void insertUpdate(DocumentEvent event) {
            handleUpdate(event, "insert");
        }

        public void removeUpdate(DocumentEvent event) {
            handleUpdate(event, "remove");
        }

        /**
         * Attribute changes do not alter the text, so they are ignored.
         */
        public void changedUpdate(DocumentEvent event) {
        }

        public void handleUpdate(DocumentEvent event, String action) {
            // The 'name' document property tells which of the three documents sharing this
            // listener fired.
            String name = (String) event.getDocument().getProperty("name");

            if (action.equals("insert")) {
                // Typed counts go into the clone only while the field is enabled, which is only
                // while scaling by pages. setText calls from setValue and updatePageNumber also
                // arrive here as insertions.
                TSPrinterCanvasPreferenceTailor canvasPrinterTailor = new TSPrinterCanvasPreferenceTailor(
                        initialPreferences);

                if (name.equals("column field") && columnField.isEnabled()) {
                    canvasPrinterTailor.setPageColumns(columnField
                            .getTextAsInteger());
                } else if (name.equals("row field") && rowField.isEnabled()) {
                    canvasPrinterTailor
                            .setPageRows(rowField.getTextAsInteger());
                } else if (name.equals("caption area")) {
                    updateCaptionLines();
                }
            } else if (action.equals("remove") && name.equals("caption area")) {
                updateCaptionLines();
            }
        }

        public void updateCaptionLines() {
            int currentLineCount = captionArea.getLineCount();

            // Recomputes only when the line count changes, so typing inside a line does not
            // rebuild the export data on every key: typing 'x' on a 3-line caption leaves the
            // count at 3 and does nothing.
            if (currentLineCount != lineCount) {
                lineCount = currentLineCount;
                updatePageNumber();
            }
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }
    }

    /*
     * This text areas enforces a certain limit to the number of lines the text
     * in it can take.
     */
    class CaptionTextArea extends JTextArea implements FocusListener,
            KeyListener {
        /**
         * Maximum number of lines; the dialog passes 10.
         */
        int lineLimit;

        public CaptionTextArea(int lines) {
            super();
            this.lineLimit = lines;

            addKeyListener(this);
            addFocusListener(this);
        }

        /**
         * JTextArea tries to take over the focus traversal policy from the AWT
         * focus policy. This method prevents this behavior by returning false.
         */
        public boolean isManagingFocus() {
            return false;
        }

        public void focusGained(FocusEvent event) {
        }

        public void focusLost(FocusEvent event) {
            // Both this and keyTyped run the limit check, and any exception from it is swallowed.
            try {
                this.enforceLineLimit();
            } catch (Exception e) {
            }
        }

        public void keyTyped(KeyEvent event) {
            try {
                this.enforceLineLimit();
            } catch (Exception e) {
            }
        }

        public void keyPressed(KeyEvent event) {
        }

        public void keyReleased(KeyEvent event) {
        }

        /**
         * Scans for newlines, counting lines from 1. At the newline that would open line lineLimit
         * + 1, it deletes the character before the caret if that is a newline; otherwise it cuts
         * the text at that newline. Returns true when the text was changed.
         */
        public boolean enforceLineLimit() {
            boolean tooManyLines = false;
            int location = this.getCaretPosition();
            int lineCount = 1;
            char[] cArray = this.getText().toCharArray();

            for (int index = 0; index < cArray.length && !tooManyLines; index++) {
                if (cArray[index] == '\n') {
                    if (lineCount == lineLimit) {
                        // With lineLimit 10 and ten newlines, which make 11 lines: if the
                        // character before the caret is a newline, that one is removed and the
                        // caret steps back one.
                        if (cArray[location - 1] == '\n') {
                            location--;
                            this.setText(this.getText().substring(0, location)
                                    + this.getText()
                                            .substring(location + 1));
                        } else {
                            // Otherwise everything from the limiting newline on is dropped, such
                            // as pasted lines beyond the tenth.
                            this.setText(this.getText().substring(0, index));
                        }

                        tooManyLines = true;
                    }
                    lineCount++;
                }
            }

            if (tooManyLines) {
                // Puts the caret back at its saved position, one place earlier in the delete case,
                // because setText moves it.
                this.setCaretPosition(location);
            }

            return tooManyLines;
        }
    }
}
