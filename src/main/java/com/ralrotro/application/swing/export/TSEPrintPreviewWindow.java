package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * Dialog that shows a print preview of a graph.  
 * This allows a user to see what printing the current graph 
 * will look like.
 * 
 */
public class TSEPrintPreviewWindow extends TSEscDialog implements 
    ActionListener {
    
    
    /**
     * The default scales, in percent, that we allow for the zoom.
     */
    public static int[] SCALES = {100, 50, 25};
    
    /**
     * Parent frame.
     */
    Frame parentFrame;
    
    /**
     * Tool bar.
     */
    protected JToolBar toolBar;
    
    /**
     * Button for printing graph.
     */
    protected JButton printButton;
    
    /**
     * Button for preview zoom in.
     */
    protected JButton zoomInButton;
    /**
     * Button for preview zoom out.
     */
    protected JButton zoomOutButton;
    /**
     * Button for preview fit-in.
     */
    protected JButton fitInButton;
    
    /**
     * Page pane.  Contains the preview pages.
     */
    protected TSEPrintPreviewPane previewPane;
    /**
     * Scale for page previews.
     */
    protected double scale;
    /**
     * For getting resources.
     */
    TSEResourceBundleWrapper labelBundle;
    
    /**
     * The scales that we allow for the zoom.
     */
    int scales[];
    
    /**
     * Created in init after the toolbar, it hooks the mouse on whichever previews exist at that
     * time.
     */
    protected TSEPrintPreviewZoomTool zoomTool;    
    
    
    /**
     * Window constructor.
     * 
     * @param parent Owning frame.
     * @param title Window title.
     * @param canvas The graph canvas that we want to print.  This base
     * canvas holds important state information that we need to setup 
     * the <code>TSEExportData</code> object.
     * @param gap The gap between the print previews.
     * @param scales Scales for zooming in and out. 
     */
    public TSEPrintPreviewWindow(
        Frame parent, 
        String title, 
        TSBaseSwingCanvas canvas,
        int gap,
        int[] scales) {
        // The first scale, in percent, is the pane's starting scale, so the array must hold at
        // least one value.
        this(parent, 
            title,
            new TSEPrintPreviewPane(canvas, gap, (double)scales[0]),
            scales);
    }
    
    /**
     * Creates a print preview for the content of the given preview pane.
     * 
     * @param parentFrame parent frame.
     * @param title window title.
     * @param previewPane Pane for keeping preview pages.
     * @param scales Scales for zooming in and out.
     */
    public TSEPrintPreviewWindow(
        Frame parentFrame, 
        String title, 
        TSEPrintPreviewPane previewPane,
        int[] scales) {
        // The dialog is modal.
        super(parentFrame, title, true);
        
        LicenseGate.check(ToolFeatureKeys.PRINT_PREVIEW);

        this.previewPane = previewPane;
        this.parentFrame = parentFrame;
        this.scales = scales;
        // The window keeps its own copy of the scale, which starts equal to the pane's.
        this.scale = previewPane.getScale();
        // createToolButton uses the label bundle, so the bundle must be loaded before init.
        labelBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        init();
    }
    
    /**
     * Creates a print preview for the canvas content using the default
     * gap and scales.
     * 
     * @param parent Owning frame.
     * @param title Window title.
     * @param canvas Graph canvas we are printing.
     */
    public TSEPrintPreviewWindow(
        Frame parent, 
        String title, 
        TSBaseSwingCanvas canvas) {
        this(parent, 
            title,
            canvas, 
            TSEPrintPreviewPane.GAP,
            SCALES);
    }
    
    /**
     * Initializes the window.
     */
    protected void init() {
        // makeToolBar must run before the print button is enabled or disabled below, and before
        // the toolbar width is measured.
        this.addKeyListener(new TSEButtonKeyListener(this, this));
        makeToolBar();
        getContentPane().add(toolBar, BorderLayout.NORTH);
        zoomTool = new TSEPrintPreviewZoomTool(this);
        getContentPane().add(previewPane, 
            BorderLayout.CENTER);
        // Closing only hides the dialog; onEscape is what disposes it.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // Fitting is deferred until the window opens, when the viewport has a real size.
        this.addWindowListener(new WindowOpenListener());
        int pageColumns = previewPane.printData.getActualPageColumns();
        int pageRows = previewPane.printData.getActualPageRows();
        // A grid with no columns or no rows has nothing to print, so the print button is disabled.
        if (pageColumns == 0 || pageRows == 0) {
            printButton.setEnabled(false);
        } else {
            printButton.setEnabled(true);
        }
        // Without a parent frame there are no frame insets to size from, so the dialog just packs.
        if (parentFrame != null) {
            Insets frameInsets = parentFrame.getInsets();
            Insets prevInsets = previewPane.getInsets();            

            // The minimum size is the toolbar width plus padding, but never below MIN_SIZE. For
            // example, a 250-pixel toolbar gives 270, which is raised to 300.
            minWidth = toolBar.getPreferredSize().width + TOOLBAR_PADDING;
            if (minWidth < MIN_SIZE) {
                minWidth = MIN_SIZE;
            }
            // extraHeight is everything above and below the page area: frame and pane insets, the
            // toolbar, and the horizontal scroll bar.
            extraHeight = (int)(frameInsets.top + 
            frameInsets.bottom + 
            prevInsets.top + 
            prevInsets.bottom + 
            toolBar.getPreferredSize().height +
            previewPane.getHorizontalScrollBar().getPreferredSize().getHeight());
            // extraWidth is the same for the sides, with the vertical scroll bar in place of the
            // toolbar.
            extraWidth = (int)(frameInsets.left + 
            frameInsets.right + 
            prevInsets.left + 
            prevInsets.right + 
            previewPane.getVerticalScrollBar().getPreferredSize().getWidth());

            updateWindowSize();
        } else {
            pack();
        }
    }
    
    /**
     * Setup the window size based on the graph size.
     */
    private void updateWindowSize() {
        int totalColumns = previewPane.printData.getActualPageColumns();
        int totalRows = previewPane.printData.getActualPageRows();
        int gap = previewPane.getGap();
        int pageWidth = previewPane.getPageWidth();
        int pageHeight = previewPane.getPageHeight();
        // This is the unscaled size of the page grid, with a gap around and between pages. For
        // example, 2 columns of 612-wide pages with a gap of 16 give 2*(612+16)+16 = 1272.
        int previewPaneWidth = (totalColumns*(pageWidth + 
            gap)) + gap;
        int previewPaneHeight = (totalRows*(pageHeight + 
            gap)) + gap;
            
        int scaledPreviewWidth;
        int scaledPreviewHeight;
        int scaledPageWidth;
        int scaledPageHeight;

        double scale;
        
        // The longer side decides the size. It is clamped between minWidth and MAX_SIZE, the scale
        // is taken from it, and the other side follows from that scale. In the example above, 1272
        // is cut to 800.
        if (previewPaneWidth > previewPaneHeight) {
            if (previewPaneWidth > MAX_SIZE) {
                previewPaneWidth = MAX_SIZE;
            } else if (previewPaneWidth < minWidth) {
                previewPaneWidth = minWidth;
            }
            scaledPreviewWidth = previewPaneWidth - extraWidth;
            scale = previewPane.previewContainer
            .getScaleForWidth(scaledPreviewWidth);
            scaledPageHeight = previewPane.previewContainer.getHeightForScale(scale);
            previewPaneHeight = scaledPageHeight + extraHeight;

            // minWidth also serves as the minimum height.
            if (previewPaneHeight < minWidth) {
                previewPaneHeight = minWidth;
                scaledPageHeight = previewPaneHeight - extraHeight;
            }
    
            // If the derived side was raised to the minimum, its scale can differ. The smaller of
            // the two scales is kept, so the grid fits both ways.
            double otherScale = previewPane.previewContainer.getScaleForHeight(
                scaledPageHeight);
            if (otherScale < scale) {
                scale = otherScale;
            }
            
        } else {
            // These are the same steps with the roles of width and height swapped.
            if (previewPaneHeight > MAX_SIZE) {
                previewPaneHeight = MAX_SIZE;
            } else if (previewPaneHeight < minWidth) {
                previewPaneHeight = minWidth;
            }

            scaledPreviewHeight = previewPaneHeight - extraHeight;
            scale = previewPane.previewContainer.getScaleForHeight(
                scaledPreviewHeight);
            scaledPageWidth = previewPane.previewContainer.
                getWidthForScale(scale);
            previewPaneWidth = scaledPageWidth + extraWidth;
            if (previewPaneWidth < minWidth) {
                previewPaneWidth = minWidth;
                scaledPageWidth = previewPaneWidth - extraWidth;
            }
    
            double otherScale = previewPane.previewContainer.getScaleForWidth(
                scaledPageWidth);
    
            if (otherScale < scale) {
                scale = otherScale;
            }
            
        }
        // Only the window's stored scale is set here; the pane keeps its own scale.
        this.scale = scale;
        setSize(previewPaneWidth, previewPaneHeight);
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Makes a toolbar for this window.
     */
    protected void makeToolBar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
        TSEResourceBundleWrapper resources = 
            TSEResourceBundleWrapper.getSystemLabelBundle();
        // print
        Class prevLoaderClass = TSEImage.getLoaderClass();
        TSEImage.setLoaderClass(this.getClass());
        printButton = createToolButton
            ("",
                KeyEvent.VK_P, "images/print.png", "print");
        printButton.setToolTipText(resources.getStringSafely("Print"));
        // zoom in
        zoomInButton = createToolButton
            ("",
                KeyEvent.VK_I, "images/zoomIn.png", "zoom in");
        zoomInButton.setToolTipText(resources.getStringSafely("Zoom_In"));
        // zoom out
        zoomOutButton = createToolButton
            ("", 
                KeyEvent.VK_O, "images/zoomOut.png", "zoom out");
        zoomOutButton.setToolTipText(resources.getStringSafely("Zoom_Out"));
        // fit-in
        fitInButton = createToolButton
            ("", 
                KeyEvent.VK_F, "images/fitInCanvas.png", "fit in");
        fitInButton.setToolTipText(resources.getStringSafely("Fit"));
        TSEImage.setLoaderClass(prevLoaderClass);
        // Make scale labels for gui.
        String[] strings = new String[scales.length];
        String scaleString;
        for (int t = 0; t < scales.length; ++t) {
            scaleString = Integer.toString(scales[t]);
            scaleString = scaleString.concat("%");
            strings[t] = scaleString;
        }
        // Add components.
        toolBar.add(printButton);
        printButton.setMargin(new Insets(1, 1, 2, 1));
        toolBar.addSeparator();
        toolBar.add(zoomInButton);
        zoomInButton.setMargin(new Insets(1, 1, 2, 1));
        toolBar.add(zoomOutButton);
        zoomOutButton.setMargin(new Insets(1, 1, 2, 1));
        toolBar.add(fitInButton);
        fitInButton.setMargin(new Insets(1, 1, 2, 1));
        
        toolBar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }
    
    
    /**
     * Creates a toolbar button.
     */
    private JButton createToolButton(String name,
        int mnemonic, String iconFileName, String actionCommand) {
        
        JButton button = new JButton(labelBundle.getStringSafely(name));
        button.setMnemonic(mnemonic);
        button.setFont(new Font("Dialog", Font.PLAIN, 11));
        Image img;
        ImageIcon imageIcon = null;
        img = TSEImage.loadImage(iconFileName);
        // If the icon cannot be loaded, the button stays without an icon.
        if (img != null) {
            imageIcon = new ImageIcon(img);
        }
        if (imageIcon != null) {
            button.setIcon(imageIcon);
            if (TSSystem.isJVM13()) {
                button.setDisabledIcon(new ImageIcon(
                    GrayFilter.createDisabledImage(imageIcon.getImage())));
            }
        }
        // These action commands must match the strings tested in actionPerformed.
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        return button;
    }
    
    /**
     * Processes button events.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("print")) {
            onPrint();
        } else if (e.getActionCommand().equals("zoom in")) {
            onZoomIn();
        } else if (e.getActionCommand().equals("zoom out")) {
            onZoomOut();
        } else if (e.getActionCommand().equals("fit in")) {
            onFitIn();
        }
    }
    
    /**
     * Cleans up and removes the window.
     */
    protected void onEscape() {
        // This removes every component recursively and disposes the dialog, unlike closing, which
        // only hides it.
        disposeComponents(this);
    }
    
    /**
     * Handles print operation.
     */
    protected void onPrint() {
        // Printing uses a new printer canvas on the same graph with the current preferences, not
        // the preview's export data.
        TSPrinterCanvas printCanvas = 
            new TSPrinterCanvas(previewPane.getCanvas().getGraphManager());
        printCanvas.setPreferenceData(previewPane.getPreferenceData());
        printCanvas.print();
        
    }
    
    /**
     * Handles zoom-in operation. 
     */
    protected boolean onZoomIn() {
        double scaleFactor = 0, scalingFactor = scale;
        boolean retVal = false, done = false;
        String scaleString;
        // Scales are listed from largest to smallest, so scanning from the end finds the smallest
        // scale above the current one. With {100, 50, 25} and a scale of 0.37, 25 is skipped and
        // 50 gives 0.5. A current scale equal to a listed one moves to the next larger.
        for (int t = scales.length - 1; t >= 0; --t) {
            scaleString = "" + scales[t];
            try {
                scaleFactor = Double.valueOf(scaleString).doubleValue()/100;
            } catch(NumberFormatException nfe) {}
            if (scaleFactor > scalingFactor) {
                onUpdateScales(scaleFactor);
                retVal = true;
                done = true;
                break;
            }
        }
        if (!done) {
            onUpdateScales(scales.length-1);
        }
        return retVal;
    }
    
    /**
     * Handles zoom-out operation. 
     */
    protected boolean onZoomOut() {
        double scaleFactor = 1, scalingFactor = scale;
        boolean retVal = false;
        // Scanning from the start finds the largest scale below the current one. With a scale of
        // 0.8, 100 is skipped and 50 gives 0.5.
        for (int t = 0; t < scales.length; ++t) {
            String scaleString = "" + scales[t];
            try {
                scaleFactor = Double.valueOf(scaleString).doubleValue()/100;
            } catch(NumberFormatException nfe) {}
            if (scaleFactor < scalingFactor) {
                onUpdateScales(scaleFactor);
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * Handles the zoom-out/in operation by setting
     * the scales and disabling buttons when there are
     * no more zoom levels to go to.
     */
    protected void onUpdateScales(double scaleFactor) {
        // Negative scales are ignored.
        if (scaleFactor < 0) {
            // Ignore.
            return;
        }
        scale = scaleFactor;
        previewPane.setScale(scale);
        // The buttons compare against the ends of the list, taking the first as the largest and
        // the last as the smallest, so the list must be in descending order. A fit-in scale of 1.2
        // disables zoom in and leaves zoom out enabled.
        zoomOutButton.setEnabled(scale > scales[scales.length - 1] / 100.0);
        zoomInButton.setEnabled(scale < scales[0] / 100.0);
    }
    
    /**
     * Handles fit-in operation.  This computes the scale required
     * for all pages to fit in the current viewport. 
     */
    protected void onFitIn() {
        // The fit-in scale need not be one of the listed scales; zooming from it steps to the
        // nearest listed scale.
        onUpdateScales(previewPane.getFitInScale());
    }
    
    /**
     * Disposes of all components on the window -- recursively removes 
     * all components and cleans them up.
     * 
     * @param container Container whose components will to
     * be removed and disposed.
     */
    void disposeComponents(Container container) {
        Component[] components = container.getComponents();
        Component aComponent;
        for (int d = 0; d < components.length; ++d) {
            aComponent = components[d];
            if (aComponent != null) {
                if (aComponent instanceof Container) {
                    // Children are handled before their parent, and removeNotify releases each
                    // component's native resources before it is removed.
                    disposeComponents((Container)aComponent);
                }
                aComponent.removeNotify();
                container.remove(aComponent);
            }
        }
        // Get rid of self.
        if (container instanceof Window) {
            ((Window)container).dispose();
        }
    }
    
    /**
     * Get the preview pane.
     */
    public TSEPrintPreviewPane getPreviewPane() {
        return previewPane;
    }
    
    /**
     * Get the toolbar.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }
    
    /**
     * For getting preference data.
     */
    public TSPreferenceData getPreferenceData() {
        return previewPane.getPreferenceData();
    }
    
    /**
     * For setting preference data.  Note that doing so may cause 
     * page previews to be re-created.
     * 
     * @param preferenceData New preference data.
     * @param rebuild If true then the page previews are re-created.
     * @param fitInViewport If true then will call <code>fitInViewport</code> 
     * to adjust scale 
     * such that the page preview fits in the current viewport.
     *
     */
    public void setPreferenceData(
        TSPreferenceData preferenceData, boolean rebuild, 
        boolean fitInViewport) {
        previewPane.setPreferenceData(preferenceData, rebuild, fitInViewport);
        // A rebuild replaces the preview components, so the zoom tool registers its listeners on
        // the current ones.
        zoomTool.registerListeners();
    }
    
    
    /**
     * This padding is added to the toolbar width to get the minimum dialog width.
     */
    private static int TOOLBAR_PADDING = 20;
    
    /**
     * This field is static, so it is shared by every window and holds the value from the latest
     * init.
     */
    private static int minWidth = 0;
    
    /**
     * This is the upper bound, in pixels, for the longer side of the dialog when it is sized from
     * the pages.
     */
    private static final int MAX_SIZE = 800;
    private static final int MIN_SIZE = 300;

    /**
     * Offset for sizing dialog and pane.
     */
    private int extraWidth = 0;
    /**
     * Offset for sizing dialog and pane.
     */
    private int extraHeight = 0;
    
    /**
     * Fits the pages into the viewport when this window opens.
     */
    class WindowOpenListener extends WindowAdapter {
        
        
        /**
         * Private variable holding owning window.
         */
        private final TSEPrintPreviewWindow owner = 
            TSEPrintPreviewWindow.this;
        
        
        /**
         * Default constructor.
         */
        WindowOpenListener() {
            super();
        }
        
        
        /**
         * Fits the page previews into the viewport once the owner
         * has been opened.
         */
        public void windowOpened(WindowEvent e) {
            // This runs once the window is first shown, when the viewport has a size to fit into.
            owner.onFitIn();
        }
    }
        
}
