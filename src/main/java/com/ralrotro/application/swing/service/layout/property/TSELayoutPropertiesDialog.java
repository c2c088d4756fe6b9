package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;

import java.awt.Frame;

/**
 * Layout properties dialog with one tab per layout style.
 */
public class TSELayoutPropertiesDialog extends TSEBaseLayoutPropertiesDialog {

    /**
     * Each entry is looked up with the same key that createAppropriateTab compares against. A name
     * added here without a matching branch there always gets a null tab.
     */
    static String[] tabNames = new String[]{
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Global"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("All_Styles"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Circular"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Hierarchical"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Orthogonal"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Symmetric"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Routing")
    };

    /**
     * Each SHOW_ constant is a separate bit, so callers combine them with | into the visibleTabs
     * mask.
     */
    public static int SHOW_GLOBAL_PAGE = 1;

    public static int SHOW_ALL_STYLES_PAGE = 2;

    public static int SHOW_CIRCULAR_PAGE = 4;

    public static int SHOW_HIERARCHICAL_PAGE = 8;

    public static int SHOW_ORTHOGONAL_PAGE = 16;

    public static int SHOW_SYMMETRIC_PAGE = 32;

    /**
     * Routing uses bit 0x100 (256). Bits 64 and 128 belong to no page in this class.
     */
    public static int SHOW_ROUTING_PAGE = 0x100;

    /**
     * With every bit set this is 1|2|4|8|16|32|256 = 319. It is also the default and the fallback
     * for an empty mask.
     */
    public static int SHOW_ALL_PAGES = SHOW_GLOBAL_PAGE
                                     | SHOW_ALL_STYLES_PAGE
                                     | SHOW_CIRCULAR_PAGE
                                     | SHOW_HIERARCHICAL_PAGE
                                     | SHOW_ORTHOGONAL_PAGE
                                     | SHOW_SYMMETRIC_PAGE
                                     | SHOW_ROUTING_PAGE;

    /**
     * Constructors that take no mask leave this at every page, so all seven tabs can be built.
     */
    private int visiblePages = SHOW_ALL_PAGES;

    /**
     * Constructor for the dialog.
     * @param owner The window that owns this dialog.
     * @param title The title of this dialog.
     * @param panel the canvas pool this dialog is launched for
     * @param inputData the service input data
     */
    public TSELayoutPropertiesDialog(Frame owner, String title, TSSwingCanvasPool panel, TSEAllOptionsServiceInputData inputData) {
        super(owner, title, panel, inputData);
    }

    /**
     * Constructor for the dialog.
     * @param owner The window that owns this dialog.
     * @param title The title of this dialog.
     * @param swingCanvas canvas this dialog is launched for
     * @param inputData the service input data
     */
    public TSELayoutPropertiesDialog(Frame owner, String title, TSSwingCanvas swingCanvas, TSEAllOptionsServiceInputData inputData) {
        super(owner, title, swingCanvas, inputData);
    }

    /**
     * Constructor for the dialog.
     * @param owner The window that owns this dialog.
     * @param title The title of this dialog.
     * @param panel the canvas pool this dialog is launched for
     * @param inputData the service input data
     * @param visibleTabs is a bitmask specifying which of the tabs
     * should be displayed in the dialog.
     */
    public TSELayoutPropertiesDialog(Frame owner,
                                     String title,
                                     TSSwingCanvasPool panel,
                                     TSEAllOptionsServiceInputData inputData,
                                     int visibleTabs) {
        super(owner, title, panel, inputData);
        // Any int is accepted. Bits no page uses are simply never tested, and 0 is widened to all
        // pages when tabs are created.
        this.visiblePages = visibleTabs;
    }

    /**
     * Constructor for the dialog.
     * @param owner The window that owns this dialog.
     * @param title The title of this dialog.
     * @param swingCanvas canvas this dialog is launched for
     * @param inputData the service input data
     * @param visibleTabs is a bitmask specifying which of the tabs
     * should be displayed in the dialog.
     */
    public TSELayoutPropertiesDialog(Frame owner,
                                     String title,
                                     TSSwingCanvas swingCanvas,
                                     TSEAllOptionsServiceInputData inputData,
                                     int visibleTabs) {
        super(owner, title, swingCanvas, inputData);
        // Stored after super() returns, so the base constructor never sees this mask.
        this.visiblePages = visibleTabs;
    }

    /**
     * Creates the appropriate tab depending on the values passed in.
     * Sub-classes should override this method to instantiate the correct
     * subclass of TSETabComponent for their needs.
     * @param tabName name of tab
     * @return tab of a sub-class of TSETabComponent, or null if the tab
     * is unknown or not visible
     */
    protected TSETabComponent createAppropriateTab(String tabName) {

        TSETabComponent tab = null;

        TSEResourceBundleWrapper rb
            = TSEResourceBundleWrapper.getSystemLabelBundle();

        // A mask of 0 would hide every tab, so it is treated as "show all". This also covers a
        // call made before this class's field initializers have run, when the field still reads 0.
        if (visiblePages == 0) {
            visiblePages = SHOW_ALL_PAGES;
        }

        // The comparison is against the localized label, not the bundle key. A tab name that
        // matches no label, or whose page bit is clear, falls through and returns null.
        if (tabName.equals(rb.getStringSafely("Global")) && (visiblePages & SHOW_GLOBAL_PAGE) != 0) {

            tab = new TSEGlobalTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("All_Styles")) && (visiblePages & SHOW_ALL_STYLES_PAGE) != 0) {

            tab = new TSEAllStylesTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("Circular")) && (visiblePages & SHOW_CIRCULAR_PAGE) != 0) {

            tab = new TSECircularTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("Hierarchical")) && (visiblePages & SHOW_HIERARCHICAL_PAGE) != 0) {

            tab = new TSEHierarchicalTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("Orthogonal")) && (visiblePages & SHOW_ORTHOGONAL_PAGE) != 0) {

            tab = new TSEOrthogonalTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("Symmetric")) && (visiblePages & SHOW_SYMMETRIC_PAGE) != 0) {

            tab = new TSESymmetricTab(getCanvas(), getGraph(), inputData, this);

        } else if (tabName.equals(rb.getStringSafely("Routing")) && (visiblePages & SHOW_ROUTING_PAGE) != 0) {

            tab = new TSERoutingTab(getCanvas(), getGraph(), inputData, this);

        }

        return tab;
    }

    /**
     * Gets the names of the tabs.
     * @return Tab name as an array of strings.
     */
    protected String[] getTabNames() {
        // This is the shared static array itself, not a copy, so changing an element affects every
        // dialog.
        return tabNames;
    }
}
