package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSDialogCallBackListener;
import com.ralrotro.application.swing.dialog.TSDialogWithCallBack;
import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.application.swing.product.TSVisualizationFeatures;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.image.gif.GIFImageCanvas;
import com.ralrotro.canvas.image.gif.GIFImageCanvasPreferenceTailor;
import com.ralrotro.canvas.image.jpeg.TSJPEGImageCanvas;
import com.ralrotro.canvas.image.jpeg.TSJPEGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.image.pdf.TSPDFImageCanvas;
import com.ralrotro.canvas.image.pdf.TSPDFImageCanvasPreferenceTailor;
import com.ralrotro.canvas.image.png.TSPNGImageCanvas;
import com.ralrotro.canvas.image.png.TSPNGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.image.svg.TSSVGImageCanvas;
import com.ralrotro.canvas.image.svg.TSSVGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class TSESaveAsImageDialog extends TSEscDialog implements TSSwingCanvasPoolListener, ActionListener, KeyListener, PropertyChangeListener, TSDialogWithCallBack, FocusListener
{
    /**
     * Zoom option values for onZoomOptionChanged. Any value other than the first three is handled
     * as custom size.
     */
    public static int ZOOM_TYPE_CURRENT_ZOOM_LEVEL = 0;
    public static int ZOOM_TYPE_ACTUAL_SIZE = 1;
    public static int ZOOM_TYPE_FIT_IN_CANVAS = 2;
    public static int ZOOM_TYPE_CUSTOM_SIZE = 3;

    /**
     * The "OK" button.
     */
    protected JButton okButton;

    /**
     * The "Cancel" button.
     */
    protected JButton cancelButton;

    /**
     * Combo box for specifying the output file type.
     */
    protected JComboBox fileType;

    /**
     * Text field for specifying the output file name.
     */
    protected JTextField fileName;

    /**
     * Specifies if only the visible portion of graph needs to be rendered.
     */
    protected JCheckBox visible;
    /**
     * Specifies if only selected objects are to be rendered.
     */
    protected JCheckBox selected;

    /**
     * Set output quality to high.
     */
    protected JRadioButton highQuality;

    /**
     * Set output quality to medium.
     */
    protected JRadioButton mediumQuality;

    /**
     * Set output quality to low.
     */
    protected JRadioButton lowQuality;

    /**
     * Radio button - export graph at its zoom level.
     */
    protected JRadioButton zoomLevel;
    /**
     * Radio button - export graph at its actual size.
     */
    protected JRadioButton actual;
    /**
     * Radio button - export graph at a custom size.
     * These sizes are either specified by the
     * width and height field.
     */
    protected JRadioButton custom;
    /**
     * Radio button - export graph at a size such that it is fit into the canvas size.
     */
    protected JRadioButton fitInCanvas;

    /**
     * The width of the output image.
     */
    protected TSUnsignedIntegerField width;
    /**
     * The height of the output image.
     */
    protected TSUnsignedIntegerField height;

    /**
     * The canvas of the graph to export as image.
     */
    TSSwingCanvas canvas;

    /**
     * The default text color.
     */
    protected Color normalTextColor;
    /**
     * The default text color when the text component is disabled.
     */
    protected Color disableTextColor;

    /**
     * The color for unselected labels.
     */
    protected Color labelColor = Color.black;

    /**
     * This is the default font to use for all labels.
     */
    protected Font font;

    /**
     * This is the default image quality 100%.
     */
    protected int defaultQuality;

    /**
     * Created on first use by getFileChooser and kept for later browses.
     */
    protected JFileChooser fileChooser;

    /**
     * The extension of the currently selected output file type.
     */
    protected String type;

    /**
     * The key listener for the OK and cancel buttons: * @see #okButton * @see #cancelButton
     */
    protected KeyListener keyListener;

    /**
     * The file filter for the JPEG file type.
     */
    protected TSFileFilter jpgFilter;
    /**
     * The file filter for the SVG file type.
     */
    protected TSFileFilter svgFilter;
    /**
     * The file filter for the PNG file type.
     */
    protected TSFileFilter pngFilter;

    /**
     * The file filter for the PDF file type.
     */
    protected TSFileFilter pdfFilter;

    /**
     * The file filter for the GIF file type.
     */
    protected TSFileFilter gifFilter;

    /**
     * The width of the graph.
     */
    protected double graphWidth;
    /**
     * The height of the graph.
     */
    protected double graphHeight;
    /**
     * The graph's width/height ratio.
     */
    protected double widthHeightRatio;
    /**
     * The graph's height/width ratio.
     */
    protected double heightWidthRatio;

    /**
     * The flags for which formats to be used.
     */
    public int flags;

    /**
     * The number specifying the JPEG file type.
     */
    public static int JPEG_FORMAT = 1;

    /**
     * The number specifying the JPG file type.
     */
    public static int JPG_FORMAT = JPEG_FORMAT;

    /**
     * The number specifying the SVG file type.
     */
    public static int SVG_FORMAT = 2;
    /**
     * The number specifying the PNG file type.
     */
    public static int PNG_FORMAT = 4;
    /**
     * The number specifying the PDF file type.
     */
    public static int PDF_FORMAT = 8;

    /**
     * The number specifying the GIF file type.
     */
    public static int GIF_FORMAT = 16;

    /**
     * The flags for all the formats available.
     */
    public static int ALL_FORMATS = GIF_FORMAT | JPEG_FORMAT | SVG_FORMAT |
                                         PNG_FORMAT | PDF_FORMAT;

    /**
     * The resource bundle containing all the text to be used in the dialog.
     */
    protected TSEResourceBundleWrapper labels;

    String jpgExtension;
    String svgExtension;
    String pngExtension;
    String pdfExtension;
    String gifExtension;

    String jpegFilterLabel;
    String svgFilterLabel;
    String pngFilterLabel;
    String pdfFilterLabel;
    String gifFilterLabel;

    boolean initialFlag = true;

    /**
     * This is the call back handler.
     */
    TSDialogCallBackListener callBackHandler;

    private TSSwingCanvasPool canvasPool = null;

    /**
     * This is the preference data created and configured by this dialog, to be used in the actual export process.
     */
    private TSPreferenceData preferenceData = null;

    /**
     * Cleared when the user declines to continue after invalid size values were
     * reverted; the next onOK() call then returns false and sets it again.
     *
     * @see #focusLost(FocusEvent event);
     * @see #onOK()
     * @see #keyTyped(KeyEvent event)
     */
    boolean okAllowed = true;

    /**
     * Constructs a TSESaveAsImageDialog object.
     *
     * @param owner      The owner of the dialog.
     * @param title      The dialog title.
     * @param canvasPool The canvas pool whose active canvas is bound to this dialog.
     */
    public TSESaveAsImageDialog(
            Frame owner,
            String title,
            TSSwingCanvasPool canvasPool)
    {
        // The canvas is bound afterwards by setCanvasPool, once all components exist.
        this(owner, title, (TSSwingCanvas) null);
        setCanvasPool(canvasPool);
    }

    /**
     * Constructs a TSESaveAsImageDialog object.
     *
     * @param owner  The owner of the dialog.
     * @param title  The dialog title.
     * @param canvas The canvas to bind this dialog with.
     */
    public TSESaveAsImageDialog(
            Frame owner,
            String title,
            TSSwingCanvas canvas)
    {
        this(owner, title, canvas, ALL_FORMATS);
    }

    /**
     * Constructs a TSESaveAsImageDialog object.
     *
     * @param owner      The owner of the dialog.
     * @param title      The dialog title.
     * @param canvasPool The canvas pool whose active canvas is bound to this dialog.
     * @param flags      The flags for which formats to be used. Any combination of
     *                   {@link #GIF_FORMAT} {@link #JPEG_FORMAT} {@link #SVG_FORMAT}
     *                   {@link #PNG_FORMAT} {@link #PDF_FORMAT}
     */
    public TSESaveAsImageDialog(
            Frame owner,
            String title,
            TSSwingCanvasPool canvasPool,
            int flags)
    {
        this(owner, title, (TSSwingCanvas) null, flags);
        setCanvasPool(canvasPool);
    }

    /**
     * Constructs a TSESaveAsImageDialog object.
     *
     * @param owner  The owner of the dialog.
     * @param title  The dialog title.
     * @param canvas The canvas to bind this dialog with.
     * @param flags  The flags for which formats to be used. Any combination of
     *               {@link #GIF_FORMAT} {@link #JPEG_FORMAT} {@link #SVG_FORMAT}
     *               {@link #PNG_FORMAT} {@link #PDF_FORMAT}
     */
    public TSESaveAsImageDialog(
            Frame owner,
            String title,
            TSSwingCanvas canvas,
            int flags)
    {
        super(owner, title, true);

        this.defaultQuality = 100;

        this.canvas = canvas;
        this.flags = flags;

        // init must build the components before reset fills them from the canvas. pack comes last
        // so it uses the preferred size computed in init.
        this.init();
        this.reset();

        this.pack();

        // Center the dialog over its owner.
        setLocationRelativeTo(owner);
    }

    /**
     * This method initializes the dialog graphic attributes.
     */
    protected void init()
    {
        // One preference data object is created per dialog and reused by every export.
        // configureTailor must therefore set each option the export depends on every time, rather
        // than relying on defaults.
        this.preferenceData = new TSPreferenceData();
        this.labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        this.normalTextColor = Color.white;
        this.disableTextColor = new Color(0xcc, 0xcc, 0xcc);
        this.font = new Font("Dialog", Font.PLAIN, 12);

        this.keyListener = new TSEButtonKeyListener(this,this);
        addKeyListener(this);

        gifExtension = "gif";
        jpgExtension = "jpg";
        svgExtension = "svg";
        pngExtension = "png";
        pdfExtension = "pdf";

        gifFilterLabel = translateText("GIF_Image_(*.gif)");
        jpegFilterLabel = translateText("JPEG_Image_(*.jpg)");
        svgFilterLabel = translateText("SVG_Image_(*.svg)");
        pngFilterLabel = translateText("PNG_Image_(*.png)");
        pdfFilterLabel = translateText("PDF_Document_(*.pdf)");

        JPanel mainPanel = createMainPanel();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = this.getContentPane();
        Dimension mainDim = mainPanel.getPreferredSize();
        Dimension buttonDim = buttonPanel.getPreferredSize();

        // The content pane uses absolute positioning, so its preferred size is computed by hand. A
        // 300 x 250 main panel and a 160 x 30 button panel give a 300-wide column, the button
        // panel at y = 274, and a 324 x 316 pane.
        int padding = 12;
        int newWidth = (int) Math.max(mainDim.getWidth(), buttonDim.getWidth());

        mainPanel.setBounds(padding, padding, newWidth, (int) mainDim.getHeight());
        buttonPanel.setBounds(padding, 2*padding + (int) mainDim.getHeight(), newWidth, (int) buttonDim.getHeight());

        ((JPanel) contentPane).setPreferredSize(new Dimension(2*padding + newWidth, 3*padding + (int) mainDim.getHeight() +
                                                   (int) buttonDim.getHeight()));
        contentPane.setLayout(null);

        contentPane.add(mainPanel);
        contentPane.add(buttonPanel);

        // In this class type is only ever assigned one of the extension fields, and every check on
        // it uses ==, so it must keep holding those exact references rather than equal strings.
        // Starting with jpg is also why the quality buttons, created disabled, are switched on
        // here. When JPEG is not offered, the combo box's selection is applied instead.
        type = jpgExtension;
        enable(highQuality);
        enable(mediumQuality);
        enable(lowQuality);
        if ((flags & JPEG_FORMAT) == 0 && fileType.getItemCount() > 0)
            actionPerformed(new ActionEvent(fileType, ActionEvent.ACTION_PERFORMED, "file type changed"));

        setResizable(false);

        // The filters carry the same labels as the combo box items; onBrowse relies on this to
        // match them by description.
        gifFilter = new TSFileFilter(gifExtension, gifFilterLabel);
        jpgFilter = new TSFileFilter(jpgExtension, jpegFilterLabel);
        svgFilter = new TSFileFilter(svgExtension, svgFilterLabel);
        pngFilter = new TSFileFilter(pngExtension, pngFilterLabel);
        pdfFilter = new TSFileFilter(pdfExtension, pdfFilterLabel);
        
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    /**
     * Creates the panel containing all the components.
     *
     * @return The panel
     */
    public JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel imagePanel = createImagePanel();
        JPanel imageContent = createImageContent();
        JPanel imageChar = createImageChar();
        JPanel imageSize = createImageSize();

        imagePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        imageContent.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        imageChar.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        imageSize.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        mainPanel.add(imagePanel);
        mainPanel.add(imageContent);
        mainPanel.add(imageChar);
        mainPanel.add(imageSize);

        return mainPanel;
    }

    /**
     * Creates the image panel.
     *
     * @return The image panel.
     */
    public JPanel createImagePanel()
    {
        JLabel typeLabel = createLabel(translateText("Type:"));
        JLabel filenameLabel = createLabel(translateText("File_Name:"));

        fileType = new JComboBox();
        int selectedIndex = -1;
        // selectedIndex ends at the position of JPEG when it is offered, otherwise of GIF. GIF
        // alone gives 0, GIF and JPEG give 1, and JPEG alone gives 0. With neither it stays -1 and
        // the combo box keeps its own default selection.
        if ((flags & GIF_FORMAT) != 0) {
            fileType.addItem(gifFilterLabel);
            selectedIndex++;
        }
        if ((flags & JPEG_FORMAT) != 0) {
            fileType.addItem(jpegFilterLabel);
            selectedIndex++;
        }
        if ((flags & PDF_FORMAT) != 0) {
            fileType.addItem(pdfFilterLabel);
        }
        if ((flags & PNG_FORMAT) != 0) {
            fileType.addItem(pngFilterLabel);
        }
        if ((flags & SVG_FORMAT) != 0) {
            fileType.addItem(svgFilterLabel);
        }
        
        // Select JPEG by default when it is offered, otherwise GIF.
        
        if(selectedIndex >= 0) {
            fileType.setSelectedIndex(selectedIndex);
        }

        fileType.setActionCommand("file type changed");
        // The listener is registered only after the items and the initial selection are in place.
        // The file type handler reads fileName, which is created further down, so registering
        // earlier would run that handler while fileName is still null.
        fileType.addActionListener(this);
        fileType.setFont(font);
        fileType.setMaximumSize(fileType.getPreferredSize());

        typeLabel.setDisplayedMnemonic('y');
        typeLabel.setLabelFor(fileType);

        fileName = new JTextField();
        // The default name is resolved against the working directory.
        fileName.setText(new File(translateText("untitled1.jpg")).getAbsolutePath());
        // Matches the width of the type combo box.
        fileName.setPreferredSize(new Dimension((int) fileType.getPreferredSize().getWidth(), (int) fileName.getPreferredSize().getHeight()));
        fileName.setMaximumSize(fileName.getPreferredSize());

        filenameLabel.setDisplayedMnemonic('f');
        filenameLabel.setLabelFor(fileName);

        JButton browseButton = createButton(translateText("Browse..."), "browse", 'b');
        browseButton.setFont(font);
        if(isMotifLookAndFeel()) {
        	// Under Motif the browse button is capped at 40 x 35.
        	browseButton.setMaximumSize(new Dimension(40, 35));
        }
        
        JPanel imagePanel = new JPanel();
        createBorder(imagePanel, translateText("Image"), 0, 6, 5, 5);
        imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));

        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));

        typeLabel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        fileType.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        typePanel.add(typeLabel);
        typePanel.add(Box.createRigidArea(new Dimension(40, 0)));
        typePanel.add(fileType);
        typePanel.add(Box.createHorizontalGlue());

        JPanel fileNamePanel = new JPanel();
        fileNamePanel.setLayout(new BoxLayout(fileNamePanel, BoxLayout.X_AXIS));

        filenameLabel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        fileName.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        browseButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        fileNamePanel.add(filenameLabel);
        fileNamePanel.add(Box.createRigidArea(new Dimension(9, 0)));
        fileNamePanel.add(fileName);
        fileNamePanel.add(Box.createRigidArea(new Dimension(9, 0)));
        fileNamePanel.add(Box.createHorizontalGlue());
        fileNamePanel.add(browseButton);

        typePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        fileNamePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        imagePanel.add(typePanel);
        imagePanel.add(Box.createRigidArea(new Dimension(0, 5)));
        imagePanel.add(fileNamePanel);

        return imagePanel;
    }

    /**
     * Creates the image content panel.
     *
     * @return The image content panel.
     */
    public JPanel createImageContent()
    {
        visible = createCheckbox(translateText("Visible_Window_Only"), "visible", 'v');
        // This checkbox uses its label as action command, which actionPerformed does not handle.
        // Its state is read only when configureTailor runs.
        selected = createCheckbox(translateText("Selected_Objects_Only"), 's');

        // The canvas is assigned before init runs, so the selection state can already be read
        // here.
        adjustCheckboxes();

        JPanel contentPanel = new JPanel();
        createBorder(contentPanel, translateText("Image_Content"), 0, 6, 5, 5);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));
        content.add(visible);
        content.add(Box.createHorizontalGlue());
        content.add(selected);
        content.add(Box.createHorizontalGlue());

        content.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        contentPanel.add(content);

        return contentPanel;
    }

    /**
     * Create the Image quality panel.
     *
     * @return The Image quality panel.
     */
    public JPanel createImageChar()
    {
        highQuality = createRadioButton(translateText("High"), "high quality", 'h');
        mediumQuality = createRadioButton(translateText("Medium"), "medium quality", 'm');
        lowQuality = createRadioButton(translateText("Low"), "low quality", 'l');

        JPanel characteristicsPanel = new JPanel();
        createBorder(characteristicsPanel, translateText("Image_Quality"), 0, 6, 5, 90);

        ButtonGroup qualityGroup = new ButtonGroup();
        qualityGroup.add(highQuality);
        qualityGroup.add(mediumQuality);
        qualityGroup.add(lowQuality);

        characteristicsPanel.setLayout(new BoxLayout(characteristicsPanel, BoxLayout.X_AXIS));
        characteristicsPanel.add(highQuality);
        characteristicsPanel.add(Box.createRigidArea(new Dimension(22, 0)));
        characteristicsPanel.add(mediumQuality);
        characteristicsPanel.add(Box.createRigidArea(new Dimension(21, 0)));
        characteristicsPanel.add(lowQuality);

        // All quality buttons start disabled with High selected. init enables them because the
        // initial type is JPEG.
        disable(highQuality);
        disable(mediumQuality);
        disable(lowQuality);
        highQuality.setSelected(true);

        return characteristicsPanel;
    }

    /**
     * Create the Image size panel.
     *
     * @return The Image size panel.
     */
    public JPanel createImageSize()
    {
        zoomLevel = createRadioButton(translateText("Current_Zoom_Level"), "zoom level", 'c');
        actual = createRadioButton(translateText("Actual_Size"), "actual", 'a');
        custom = createRadioButton(translateText("Custom"), "custom", 'u');
        fitInCanvas = createRadioButton(translateText("Fit_In_Canvas"), "fit", 'i');

        // Width and height accept values from 1 to 5000 in a four-column field.
        width = createIntegerField(4, 1, 5000);
        height = createIntegerField(4, 1, 5000);
        
        width.addFocusListener(this);
        height.addFocusListener(this);

        // This reads the visible checkbox, so createImageContent must run before this method, as
        // createMainPanel ensures. The option button is selected before the buttons join the
        // group; only one is selected at that point, so the group keeps it.
        onZoomOptionChanged(getDefaultZoomOption());
        
        ButtonGroup zoomGroup = new ButtonGroup();
        zoomGroup.add(zoomLevel);
        zoomGroup.add(actual);
        zoomGroup.add(custom);
        zoomGroup.add(fitInCanvas);

        adjustDimensionFields();

        disable(width);
        disable(height);

        JPanel sizePanel = new JPanel();
        createBorder(sizePanel, translateText("Size"), 0, 6, 5, 5);
        sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));

        JPanel left = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
        left.add(zoomLevel);
        left.add(actual);
        left.add(fitInCanvas);
        left.add(custom);

        JPanel labels = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));

        JLabel widthLabel = createLabel(translateText("Width:"));
        JLabel heightLabel = createLabel(translateText("Height:"));

        // Create top margin for fields.
        labels.add(Box.createRigidArea(new Dimension(0, 4)));
        labels.add(widthLabel);
        labels.add(Box.createRigidArea(new Dimension(0, 9)));
        labels.add(heightLabel);

        widthLabel.setDisplayedMnemonic('w');
        widthLabel.setLabelFor(width);
        heightLabel.setDisplayedMnemonic('e');
        heightLabel.setLabelFor(height);

        JPanel fields = new JPanel();
        fields.add(Box.createRigidArea(new Dimension(0, 2)));
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        fields.add(width);
        fields.add(Box.createRigidArea(new Dimension(0, 5)));
        fields.add(height);

        left.setAlignmentY(JComponent.TOP_ALIGNMENT);
        labels.setAlignmentY(JComponent.TOP_ALIGNMENT);
        fields.setAlignmentY(JComponent.TOP_ALIGNMENT);

        sizePanel.add(left);
        sizePanel.add(Box.createHorizontalGlue());
        sizePanel.add(labels);
        sizePanel.add(Box.createRigidArea(new Dimension(10, 0)));
        sizePanel.add(fields);
        sizePanel.add(Box.createHorizontalGlue());

        return sizePanel;
    }

    /**
     * Creates the button panel.
     *
     * @return The button panel.
     */
    public JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();

        okButton = createButton(translateText("OK"), "ok");
        cancelButton = createButton(translateText("Cancel"), "cancel");

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        List buttonList = new LinkedList();
        buttonList.add(okButton);
        buttonList.add(cancelButton);

        // OK and Cancel end up the same fixed width.
        normalizeComponentWidths(buttonList);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    /**
     * Initializes this dialog.
     */
    public void reset()
    {
        // Neither step changes anything while no canvas is bound.
        adjustCheckboxes();
        adjustDimensionFields();
    }
    
    /**
     * Returns the canvas pool to which this dialog listens for adding canvas
     * instances to the dialog for export.
     * @return The canvas pool.
     */
    public TSSwingCanvasPool getCanvasPool()
    {
        return canvasPool;
    }
    
    /**
     * Sets the canvas pool to which this dialog listens for adding canvas
     * instances to the dialog for export.
     * @param canvasPool The canvas pool.
     */
    public void setCanvasPool(TSSwingCanvasPool canvasPool)
    {
        // The old pool is unregistered first, so only one pool drives the bound canvas. A null
        // pool keeps the current canvas. A new pool binds its active canvas immediately, which
        // also resets the size fields.
        if(this.canvasPool != null) {
            this.canvasPool.removeListener(this);
        }
        
        this.canvasPool = canvasPool;
        
        if(canvasPool != null) {
            canvasPool.addListener(this);
            setCanvas(canvasPool.getActiveCanvas());
        }
    }
    
    /**
     * Invoked when the active canvas in the pool has changed.
     */
    public void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldActiveCanvas, TSSwingCanvas newActiveCanvas)
    {
        // Events from a pool this dialog no longer follows are ignored.
        if(pool == getCanvasPool()) {
            setCanvas(newActiveCanvas);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();

        if (command.equals("ok"))
        {
            if(onOK())
            {
                this.dispose();
            }
        }
        else
        if (command.equals("cancel"))
            onEscape();
        else
        if (command.equals("browse"))
            onBrowse();
        else
        if (command.equals("zoom level"))
            onZoomOptionChanged(ZOOM_TYPE_CURRENT_ZOOM_LEVEL);
        else
        if (command.equals("actual"))
            onZoomOptionChanged(ZOOM_TYPE_ACTUAL_SIZE);
        else
        if (command.equals("fit"))
            onZoomOptionChanged(ZOOM_TYPE_FIT_IN_CANVAS);
        else
        if (command.equals("custom"))
            onZoomOptionChanged(ZOOM_TYPE_CUSTOM_SIZE);
        else
        if (command.equals("visible"))
        {
            // Visible-window export is tied to the current zoom level. Checking it locks the other
            // size options and selects zoom level. The size fields are editable only for custom
            // size with the checkbox cleared.
            actual.setEnabled(!visible.isSelected());
            fitInCanvas.setEnabled(!visible.isSelected());
            custom.setEnabled(!visible.isSelected());

            if (!visible.isSelected() && custom.isSelected())
            {
                enable(width);
                enable(height);
            }
            else
            {
                disable(width);
                disable(height);
            }
            if (visible.isSelected())
                zoomLevel.setSelected(true);
        }
        else if (command.equals("file type changed"))
        {
            JComboBox typeBox = (JComboBox) event.getSource();
            String newFileName = fileName.getText();
            // Everything after the last dot is replaced by the new extension, so /tmp/graph.jpg
            // becomes /tmp/graph.png. A name without a dot simply gets the extension appended.
            if (newFileName.lastIndexOf(".") != -1)
                newFileName = newFileName.substring(0, newFileName.lastIndexOf("."));

            if (typeBox.getSelectedItem().equals(jpegFilterLabel))
            {
                fileName.setText(newFileName + "." + jpgExtension);
                // Only JPEG uses the quality buttons; every other type disables them.
                enable(highQuality);
                enable(mediumQuality);
                enable(lowQuality);
                type = jpgExtension;
            }
            else if (typeBox.getSelectedItem().equals(svgFilterLabel))
            {
                fileName.setText(newFileName + "." + svgExtension);
                disable(highQuality);
                disable(mediumQuality);
                disable(lowQuality);
                type = svgExtension;
            }
            else if (typeBox.getSelectedItem().equals(pngFilterLabel))
            {
                fileName.setText(newFileName + "." + pngExtension);
                disable(highQuality);
                disable(mediumQuality);
                disable(lowQuality);
                type = pngExtension;
            }
            else if (typeBox.getSelectedItem().equals(pdfFilterLabel))
            {
                fileName.setText(newFileName + "." + pdfExtension);
                disable(highQuality);
                disable(mediumQuality);
                disable(lowQuality);
                type = pdfExtension;
            }            
            else if (typeBox.getSelectedItem().equals(gifFilterLabel))
            {
                fileName.setText(newFileName + "." + gifExtension);
                disable(highQuality);
                disable(mediumQuality);
                disable(lowQuality);
                type = gifExtension;
            }            
        }
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName() == JFileChooser.FILE_FILTER_CHANGED_PROPERTY)
            fileChooser.setSelectedFile(new File(""));
    }

    public void onBrowse()
    {
        JFileChooser chooser = getFileChooser();
        chooser.setSelectedFile(new File(fileName.getText()));
        if (chooser.showDialog(this.getCanvas(), translateText("OK")) == JFileChooser.APPROVE_OPTION)
        {
            File newFileName = chooser.getSelectedFile();
            if (newFileName != null)
            {
                // Selecting the filter's description in the combo box fires the file type handler,
                // which updates type and the extension in fileName. This matches because the
                // filters and the combo items are built from the same labels. The path is read
                // afterwards, so the extension check uses the new type: "chart" chosen with the
                // PNG filter becomes "chart.png".
                this.fileType.setSelectedItem(fileChooser.getFileFilter().getDescription());
                String path = newFileName.getPath();
                if (!path.endsWith("." + type))
                    path = path.concat("." + type);
                fileName.setText(path);
            }
        }
    }

    protected void onEscape()
    {
        dispose();
    }

    public boolean onOK()
    {
        boolean success = true;
        
        width.resetStatus();
        height.resetStatus();
        
        // A refused warning cancels exactly one OK attempt. The flag is consumed and re-armed
        // here, before the license check or any file access.
        if(!okAllowed)
        {
        	okAllowed = true;
        	return false;
        }
        	
        // Check license.
        
        if (!(TSLicenseManager.checkLicense(TSVisualizationFeatures.IMAGE_EXPORT_CLIENT) ||
            TSLicenseManager.checkLicense(TSVisualizationFeatures.IMAGE_EXPORT_SERVER)))
        {
            // Either the client or the server image export feature is enough. Without both, the
            // exception is handed to the callback handler, if one is registered, instead of being
            // thrown.
            callBack(new TSLicenseRuntimeException());
            success = false;
        } else {
            // Only an explicit No cancels; closing the warning continues with the export.
            if(type == gifExtension) {
                if(JOptionPane.showConfirmDialog(this, translateText("Saving_into_this_format_may_lose_color_info.\nContinue?"), translateText("Save_As_Image"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                    return false;
                }
            }
            
            boolean writeErrorOccurred = false;
            File target = new File(fileName.getText());
            // An existing file needs confirmation, and a refusal returns false so the dialog stays
            // open. For a new file whose parent directory is missing, an error is reported and
            // nothing is written.
            if (target.exists())
                success = overWriteConfirm();
            else {
                File parent = target.getParentFile();
                // A plain file name has no parent and is written to the working directory.
                if(parent != null && !parent.exists()) {
                    JOptionPane.showMessageDialog(this, TSSystem.replace(this.translateText("%X%_does_not_exist."), "%X%", target.getParent()), translateText("No_such_directory"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
                
            if(success) {
                FileOutputStream outputStream = null;
    
                try {
                    // The stream is opened before the format is dispatched, which truncates an
                    // existing file even if painting then fails. After an OutOfMemoryError or
                    // another exception, writeErrorOccurred makes the close step below delete the
                    // file.
                    outputStream = new FileOutputStream(target);
    
                    // Output in JPEG format.
                    if (type == jpgExtension) {
                        int qualityPercent = 100;
                        if (lowQuality.isSelected())
                            qualityPercent = 50;
                        else if (mediumQuality.isSelected())
                            qualityPercent = 75;
                        
                        // Low, medium and high map to 50, 75 and 100 percent, passed on as 0.5,
                        // 0.75 and 1.0. setQuality runs after configureTailor, which does not set
                        // quality.
                        TSJPEGImageCanvasPreferenceTailor pt = new TSJPEGImageCanvasPreferenceTailor(preferenceData);
                        configureTailor(pt);
                        pt.setQuality((double) qualityPercent / (double) 100);
    
                        TSImageCanvas memCanvas = new TSJPEGImageCanvas(this.getCanvas().getGraphManager(), outputStream);
                        memCanvas.setDisplayCanvas(this.getCanvas());
                        memCanvas.setPreferenceData(preferenceData);
                        memCanvas.paint();
                    }
                    // Output in SVG format.
                    else if (type == svgExtension)
                    {
                        TSSVGImageCanvasPreferenceTailor pt = new TSSVGImageCanvasPreferenceTailor(preferenceData);
                        configureTailor(pt);
                        TSSVGImageCanvas imageCanvas = new TSSVGImageCanvas(this.getCanvas().getGraphManager(), outputStream);
                        imageCanvas.setDisplayCanvas(this.getCanvas());
                        imageCanvas.setPreferenceData(preferenceData);
                        imageCanvas.paint();
                    }
                    // Output in PNG format.
                    else if (type == pngExtension) {
                        TSPNGImageCanvasPreferenceTailor pt = new TSPNGImageCanvasPreferenceTailor(preferenceData);
                        configureTailor(pt);
                        TSPNGImageCanvas imageCanvas = new TSPNGImageCanvas(this.getCanvas().getGraphManager(), outputStream);
                        imageCanvas.setDisplayCanvas(this.getCanvas());
                        imageCanvas.setPreferenceData(preferenceData);
                        imageCanvas.paint();
                    }
                    // Output in PDF format.
                    else if (type == pdfExtension) {
                        TSPDFImageCanvasPreferenceTailor pt = new TSPDFImageCanvasPreferenceTailor(preferenceData);
                        configureTailor(pt);
                        TSPDFImageCanvas imageCanvas = new TSPDFImageCanvas(this.getCanvas().getGraphManager(), outputStream);
                        imageCanvas.setDisplayCanvas(this.getCanvas());
                        imageCanvas.setPreferenceData(preferenceData);
                        // PDF documents take the graph's text as their title.
                        imageCanvas.setTitle(this.getCanvas().getGraph().getText());
                        imageCanvas.paint();
                    }            
                    // Output in GIF format.
                    else if (type == gifExtension) {
                        GIFImageCanvasPreferenceTailor pt = new GIFImageCanvasPreferenceTailor(preferenceData);
                        configureTailor(pt);
                        TSImageCanvas imageCanvas = new GIFImageCanvas(this.getCanvas().getGraphManager(), outputStream);
                        imageCanvas.setDisplayCanvas(this.getCanvas());
                        imageCanvas.setPreferenceData(preferenceData);
                        imageCanvas.paint();
                    }
                }
                catch (FileNotFoundException exception) {
                    String message = TSSystem.replace(
                        this.translateText("%X%_cannot_be_overwritten."), "%X%", target.getAbsolutePath());
                    JOptionPane.showMessageDialog(this, message, translateText("Cannot_overwrite_file"), JOptionPane.ERROR_MESSAGE);
                    success = false;
                }
                catch (OutOfMemoryError exception) {
                    String message = TSSystem.replace(translateText("%X%_cannot_be_written.\nMemory_exceeded."), "%X%", target.getAbsolutePath());
                    TSSystem.printException(exception);
                    JOptionPane.showMessageDialog(this, message, translateText("Cannot_write_file"), JOptionPane.ERROR_MESSAGE);
                    writeErrorOccurred = true;
                    success = false;
                }
                catch (Exception exception) {
                    String message = TSSystem.replace(translateText("%X%_cannot_be_written. Error_occurred."), "%X%", target.getAbsolutePath());
                    TSSystem.printException(exception);
                    JOptionPane.showMessageDialog(this, message, translateText("Cannot_write_file"), JOptionPane.ERROR_MESSAGE);
                    writeErrorOccurred = true;
                    success = false;
                }
                
                // Close all streams.
                
                try {            
                    // The stream is null when opening failed, so there is nothing to close or
                    // delete in that case.
                    if (outputStream != null) {
                        outputStream.close();
                        if(writeErrorOccurred && target != null) {
                            target.delete();
                        }
                    }
                }
                catch(IOException exception) {
                    String message = TSSystem.replace(
                        this.translateText("IOException: %X%_cannot_be_written."),
                        "%X%", target.getAbsolutePath());
                    TSSystem.printException(exception);
                    JOptionPane.showMessageDialog(this, message, translateText("Cannot_write_file"), JOptionPane.ERROR_MESSAGE);
                    success = false;
                }
            }
        }

        return success;
    }
    
    /**
     * This method configures the given tailor from the settings of this dialog
     * and the canvas we are exporting from.
     * 
     * @param pt The preference tailor object that encapsulates the preference
     * data.
     */
    void configureTailor(TSImageCanvasPreferenceTailor pt)
    {
        // The field values are the custom-size setting. The actual-size and zoom-level branches
        // replace them with -1, and fit-in-canvas replaces them with the inner canvas size.
        pt.setWidth(width.getTextAsInteger());
        pt.setHeight(height.getTextAsInteger());
        
        if (visible.isSelected()) {
            pt.setExportOnlyInBounds();
            pt.setExportBounds(getCanvas().getWorldBounds());
        } else {
            pt.setExportAll();
        }    

        // The four size options share one ButtonGroup, so exactly one branch applies; the final
        // else is the custom size.
        if (actual.isSelected()) {
            pt.setScaleByZoomLevel();
            pt.setScalingZoomLevel(1.0);
            // As in the zoom-level branch, -1 leaves width and height to be derived from the zoom
            // level of 1.0.
            pt.setWidth(-1);
            pt.setHeight(-1);
        } else if(zoomLevel.isSelected()) {
            pt.setScaleByZoomLevel();
            // Use canvas' zoom level here.
            pt.setScalingZoomLevel(this.getCanvas().getZoomLevel());
            // This will force it to calculate width and height.
            pt.setWidth(-1);
            pt.setHeight(-1);
        } else if (fitInCanvas.isSelected()) {
            pt.setScaleByPages();
            pt.setImageColumns(1);
            pt.setImageRows(1);
            // Fit in canvas produces a single page the pixel size of the visible drawing area.
            pt.setWidth(getCanvas().getInnerCanvas().getWidth());
            pt.setHeight(getCanvas().getInnerCanvas().getHeight());
        } else {
            // Custom size produces a single page at the width and height taken from the fields.
            pt.setScaleByPages();
            pt.setImageColumns(1);
            pt.setImageRows(1);
        }
        
        TSRenderingPreferenceTailor renderingTailor = new TSRenderingPreferenceTailor(pt.getPreferenceData());
        // Selected-only is applied both to rendering and to what is exported.
        renderingTailor.setDrawSelectedOnly(selected.isSelected());
        
        if(selected.isSelected()) {
            pt.setExportSelectedOnly();
        }
        
        // The node and edge drawing order is copied from the display canvas, so the image stacks
        // objects as they appear on screen.
        renderingTailor.setDrawNodesBeforeEdges(
            new TSRenderingPreferenceTailor(getCanvas().getPreferenceData()).
                isDrawNodesBeforeEdges());
        
        // Selection highlighting is never drawn into the exported image.
        renderingTailor.setDrawSelectionState(false);
    }

    /**
     * Register the actual handler which may be the target itself (i.e. the target
     * implements TSDialogCallBackListener interface), or an external agent.
     *
     * @see TSDialogCallBackListener
     */
    public void registerCallBackListener(TSDialogCallBackListener listener)
    {
        setCallBackHandler(listener);
    }

    /**
     * Pass the registered class with the <code>TSDialogCallBackListener</code>
     * interface to set the call back mechanism.
     *
     * @see TSDialogCallBackListener
     */
    public void setCallBackHandler(TSDialogCallBackListener callBackHandler)
    {
        this.callBackHandler = callBackHandler;
    }

    /**
     * Get the <code>TSDialogCallBackListener</code> object which consumes the
     * calling back from the dialog.
     *
     * @see TSDialogCallBackListener
     */
    public TSDialogCallBackListener getCallBackHandler()
    {
        return this.callBackHandler;
    }

    public Object callBack(Object arg)
    {
        // Returns null when no handler is registered.
        Object result = null;
        if (callBackHandler != null)
            result = callBackHandler.uponCallBack(arg);
        return result;
    }

    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
        boolean showWarning = false;
        if (event.getSource() instanceof TSUnsignedIntegerField)
            showWarning = validateDimensionField((TSUnsignedIntegerField) event.getSource());

        // The prompt is shown only while focus is moving to the OK button, because the OK action
        // follows right after it. Answering No blocks that one onOK call through okAllowed.
        // Leaving the field for any other component reverts the values without asking.
        if (isVisible() && event.getOppositeComponent() == okButton && showWarning)  
        {
        	int res = JOptionPane.showConfirmDialog(
        			this,
					translateText("There_were_invalid_values_entered._Invalid_values_have_been_reverted_to_the_valid_values.\nContinue?"), 
					translateText("Save_As_Image"), 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
            if (res == JOptionPane.NO_OPTION)
            {
            	// Makes the next onOK() call return false.
            	this.okAllowed = false; 
            }
        }
    }

    private boolean validateDimensionField(TSUnsignedIntegerField field)
    {
        boolean showWarning = false;

        if (field == width)
        {
            int newWidth = width.getTextAsInteger();
            // Keeps the graph's aspect ratio, truncating toward zero. For a 400 x 300 frame
            // heightWidthRatio is 0.75, so a width of 250 expects a height of 187. A height that
            // differs is overwritten and reported.
            int expectedHeight = (int) (newWidth*heightWidthRatio);
            if (height.getTextAsInteger() != expectedHeight)
            {
                showWarning = true;
                height.setText(String.valueOf(expectedHeight));
            }
            else
            {
                // Used only for user displayed message to be not duplicated.
                showWarning = width.getValidityStatus() != 0 || width.getRangeStatus() != 4;
            }
        }
        else
        if (field == height)
        {
            int newHeight = height.getTextAsInteger();
            int expectedWidth = (int) (newHeight*widthHeightRatio);
            if (width.getTextAsInteger() != expectedWidth)
            {
                showWarning = true;
                width.setText(String.valueOf(expectedWidth));
            }
            else
            {
                // Used only for user displayed message to be not duplicated.
                showWarning = height.getValidityStatus() != 0 || height.getRangeStatus() != 4;
            }
        }

        return showWarning;
    }

    // =========================================================================
    // Helper methods to customize SWING components.
    // =========================================================================

    public TSUnsignedIntegerField createIntegerField(int size, int minimum, int maximum)
    {
        TSUnsignedIntegerField integerField = new TSUnsignedIntegerField(size, minimum, maximum);
        integerField.setMaximumSize(integerField.getPreferredSize());
        
        // Register key listener to field to properly handle capturing the enter key for OK.
        integerField.addKeyListener(this);
        
        return integerField;
    }

    public JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setFont(font);
        label.setForeground(labelColor);
        return label;
    }

    public void createBorder(JPanel panel, String title, int top, int left, int bottom, int right)
    {
        TitledBorder border = BorderFactory.createTitledBorder(title);
        border.setTitleColor(labelColor);
        border.setTitleFont(font);
        panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(top, left, bottom, right)));
    }

    public JCheckBox createCheckbox(String text, char mnemonic)
    {
        // The label text doubles as the action command.
        return createCheckbox(text, text, mnemonic);
    }

    public JCheckBox createCheckbox(String text, String command, char mnemonic)
    {
        JCheckBox button = new JCheckBox(" " + text);
        button.setFont(font);
        button.setActionCommand(command);
        button.addActionListener(this);
        button.setBorder(null);
        button.setMnemonic(mnemonic);
        return button;
    }

    public JRadioButton createRadioButton(String text, char mnemonic)
    {
        return createRadioButton(text, text, mnemonic);
    }

    public JRadioButton createRadioButton(String text, String command, char mnemonic)
    {
        JRadioButton button = new JRadioButton(" " + text);
        button.setFont(font);
        button.setActionCommand(command);
        button.addActionListener(this);
        button.setMnemonic(mnemonic);
        return button;
    }

    public JButton createButton(String text, String command)
    {
        JButton button = new JButton(text);
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    public JButton createButton(String text, String command, char mnemonic)
    {
        JButton button = createButton(text, command);
        button.setMnemonic(mnemonic);
        return button;
    }

    protected void enable(JComponent component)
    {
        component.setEnabled(true);
        // Only text fields get a background change: white when enabled, light grey when disabled.
        if (component instanceof JTextField)
            component.setBackground(this.normalTextColor);
    }

    protected void disable(JComponent component)
    {
        component.setEnabled(false);
        if (component instanceof JTextField)
            component.setBackground(disableTextColor);
    }

    /**
     * Get the <code>JFileChooser</code> instance which helps to specify files.
     */
    public JFileChooser getFileChooser()
    {
        if (fileChooser == null)
        {
            // Built once. The accept-all filter is removed, so one of the five format filters is
            // always active.
            fileChooser = new TSFileChooser(new File(".").getAbsoluteFile());
            fileChooser.setDialogTitle(translateText("Save_As"));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            fileChooser.addChoosableFileFilter(gifFilter);
            fileChooser.addChoosableFileFilter(jpgFilter);
            fileChooser.addChoosableFileFilter(pdfFilter);
            fileChooser.addChoosableFileFilter(pngFilter);
            fileChooser.addChoosableFileFilter(svgFilter);
        }

        // On every call the active filter is synced to the current type.
        if (type == jpgExtension)
            fileChooser.setFileFilter(jpgFilter);
        else
        if (type == svgExtension)
            fileChooser.setFileFilter(svgFilter);
        else
        if (type == pngExtension)
            fileChooser.setFileFilter(pngFilter);
        else
        if (type == pdfExtension)
            fileChooser.setFileFilter(pdfFilter);
        else
        if (type == gifExtension)
            fileChooser.setFileFilter(gifFilter);

        fileChooser.addPropertyChangeListener(this);

        return fileChooser;
    }

    /**
     * Get the graphics related to this dialog.
     */
    public TSSwingCanvas getGraphWindow()
    {
        return getCanvas();
    }

    /**
     * Get the graphics related to this dialog.
     */
    public TSSwingCanvas getCanvas()
    {
        return canvas;
    }

    /**
     * Set graphics related to this dialog.
     */
    public void setGraphWindow(TSSwingCanvas window)
    {
        setCanvas(window);
    }

    /**
     * Set graphics related to this dialog.
     */
    public void setCanvas(TSSwingCanvas canvas)
    {
        // reset re-reads the selection state and frame size so the fields match the new graph. A
        // null canvas leaves them as they are.
        this.canvas = canvas;
        reset();
    }

    // =========================================================================
    // Event processing at functional levels.
    // =========================================================================

    public void keyPressed(KeyEvent event)
    {
        // Key presses are forwarded to the button key listener created in init.
        keyListener.keyPressed(event);
    }

    public void keyTyped(KeyEvent event)
    {
        // Enter commits from any component that carries this listener. A dimension field that
        // still has focus is validated first, because its focusLost has not run on this path.
        // Answering No sets okAllowed, so the onOK call below returns false at once.
        if (event.getKeyChar() == '\n')
        {
            boolean showWarning = false;

            if (width.hasFocus())
                showWarning = validateDimensionField(width);
            else
            if (height.hasFocus())
                showWarning = validateDimensionField(height);

            if (showWarning)
            	if(JOptionPane.showConfirmDialog(this, translateText("There_were_invalid_values_entered._Invalid_values_have_been_reverted_to_the_valid_values.\nContinue?"), translateText("Save_As_Image"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
            	{
            		this.okAllowed = false;
            	}

            if(onOK())
            {
                dispose();
            }
        }
    }

    public void keyReleased(KeyEvent event)
    {
        if (event.getSource().equals(width))
        {
            // Keeps the other field in step while typing, using the same truncated ratio as
            // validateDimensionField. Clearing one field clears the other. Text that does not
            // parse leaves the other field unchanged.
            if (width.getText().equals(null) || width.getText().equals(""))
                height.setText(width.getText());
            else
                try
                {
                    int newWidth = width.getTextAsInteger();
                    height.setText(String.valueOf( (int) (newWidth * heightWidthRatio)));
                }
                catch (RuntimeException exception)
                {}
        }
        else
        if (event.getSource().equals(height))
        {
            if (height.getText().equals(null) || height.getText().equals(""))
                width.setText(height.getText());
            else
                try
                {
                    int newHeight = height.getTextAsInteger();
                    width.setText(String.valueOf( (int) (newHeight * widthHeightRatio)));
                }
                catch (RuntimeException exception)
                {}
        }
    }

    /**
     * Prompts the confirmation dialog whether user wants to overwrite.
     *
     * @return true if yes, false otherwise.
     */
    public boolean overWriteConfirm()
    {
        int buttonIndex =
                JOptionPane.showConfirmDialog(
                this,
                TSSystem.replace(translateText("%X%_already_exists.\nDo_you_want_to_replace_it?"),
                                      "%X%", fileName.getText()),
                translateText("Overwrite_Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE);

        // Only Yes allows overwriting. No, Cancel and closing the prompt all return false.
        return (buttonIndex == JOptionPane.YES_OPTION);
    }

    protected int normalizeComponentWidths(List components)
    {
        // Gives every component the widest preferred width among them, fixing minimum, preferred
        // and maximum size so BoxLayout cannot stretch or shrink them. OK at 60 and Cancel at 80
        // both become 80. Returns that width, or -1 for a null or empty list.
        int maxWidth = -1;

        if (components != null)
        {
            for (ListIterator i = components.listIterator(); i.hasNext(); )
            {
                JComponent component = (JComponent) i.next();
                maxWidth = (int) Math.max(component.getPreferredSize().getWidth(), maxWidth);
            }

            for (ListIterator i = components.listIterator(); i.hasNext(); )
            {
                JComponent component = (JComponent) i.next();
                Dimension dim = new Dimension(maxWidth, (int) component.getPreferredSize().getHeight());
                component.setPreferredSize(dim);
                component.setMinimumSize(dim);
                component.setMaximumSize(dim);
            }
        }

        return maxWidth;
    }
    
    /**
     * This method is used to translate strings.
     * @param src The string to translate.
     * @return The translated string.
     */
    public String translateText(
            String src)
    {
        // Empty strings and integer literals such as "5000" are returned unchanged. Anything else
        // is looked up as a label key.
        boolean isDigit = true;
        try {
            Integer.parseInt(src);
        } 
        catch (Exception error) {
            isDigit = false;
        }
        if(!src.equals("") && !isDigit) {
            return labels.getStringSafely(src);
        } else {
            return src;
        }
    }

    // Refreshes the checkbox state before the dialog is shown or hidden.
    public void setVisible(boolean visible)
    {
        adjustCheckboxes();

        super.setVisible(visible);
    }

    /**
     * Enables the selected-objects checkbox only when the graph has selected objects.
     */
    public void adjustCheckboxes()
    {
        if (getCanvas() != null)
        {
            selected.setEnabled(getCanvas().getGraphManager().hasSelected(true, true));
        }
    }

    /**
     * Make the value of width and height in the accord with current graphics to be exported.
     */
    public void adjustDimensionFields()
    {
        if (getCanvas() != null)
        {

            graphWidth = getCanvas().getGraph().getFrameBounds().getWidth();
            graphHeight = getCanvas().getGraph().getFrameBounds().getHeight();
            // The ratios use double arithmetic, so a zero-sized frame gives Infinity or NaN rather
            // than an exception. A 400 x 300 frame gives 1.333 and 0.75, and the fields show the
            // frame sizes truncated to int.
            widthHeightRatio = graphWidth/graphHeight;
            heightWidthRatio = graphHeight/graphWidth;

            width.setText(String.valueOf( (int) graphWidth));
            height.setText(String.valueOf( (int) graphHeight));
        }
    }

    /**
     * This gets called whenever the zoom option changes.
     * @param newOption The new zoom option (constant).
     */
    public void onZoomOptionChanged(int newOption)
    {
        // Everything that depends on the option is disabled first. The visible-window checkbox is
        // usable only at the current zoom level, and the size fields only for custom size. Any
        // value not matched above is treated as custom.
        disable(visible);
        disable(width);
        disable(height);
        if(newOption == ZOOM_TYPE_CURRENT_ZOOM_LEVEL)
        {
            zoomLevel.setSelected(true);
            enable(visible);
        }
        else if(newOption == ZOOM_TYPE_ACTUAL_SIZE)
        {
            actual.setSelected(true);
        }
        else if(newOption ==ZOOM_TYPE_FIT_IN_CANVAS)
        {
            fitInCanvas.setSelected(true);
        }
        else
        {
            custom.setSelected(true);
            enable(width);
            enable(height);
        }
        
    }
    /**
     * The zoom option to use on the save as image dialog box initially
     * @return The initial zoom option (constant).
     */
    protected int getDefaultZoomOption()
    {
        return ZOOM_TYPE_FIT_IN_CANVAS;
    }

    /**
     * The method determines whether the Motif LookAndFeel has been used to display the dialog.
     * @return true if the current look and feel is Motif.
     */
    private boolean isMotifLookAndFeel(){
    	return UIManager.getLookAndFeel().getName().endsWith("Motif");
    }
 }
