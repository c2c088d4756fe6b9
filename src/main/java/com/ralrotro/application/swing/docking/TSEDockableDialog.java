package com.ralrotro.application.swing.docking;

import com.ralrotro.application.swing.dialog.TSEscDialog;

import java.awt.AWTPermission;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog class with additional properties for docking.
 */
public class TSEDockableDialog extends TSEscDialog {
    
	/**
     * Default constructor.
     */
    public TSEDockableDialog() {
        super();
    }
    
    /**
     * Constructs a <code>TSEDockableDialog</code> with the specified parent frame.
     * @param parent The <code>Frame</code> of the window.
     */
    public TSEDockableDialog(Frame parent) {
        super(parent);
    }
    
    /**
     * Constructs an <code>TSEDockableDialog</code> with the specified parent frame and modality.
     * @param parent The <code>Frame</code> of the window.
     * @param modal Whether the window is modal.
     */
    public TSEDockableDialog(Frame parent, boolean modal)	{
        super(parent, modal);
    }

    /**
     * Constructs a <code>TSEDockableDialog</code> with the specified parent frame and the specified title.
     * @param parent The <code>Frame</code> of the window.
     * @param title The title of the window.
     */
    public TSEDockableDialog(Frame parent, String title) {
        super(parent, title);
    }
    
    /**
     * Constructs an <code>TSEDockableDialog</code> with the specified parent frame, title and modality.
     * @param parent The <code>Frame</code> of the window.
     * @param title  The title of the window.
     * @param modal  Whether the window is modal.
     */
    public TSEDockableDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }
    
    /**
     * Constructs a <code>TSEDockableDialog</code> with the specified parent dialog.
     * @param parentDialog The parent <code>Dialog</code> of the window.
     */
    public TSEDockableDialog(Dialog parentDialog) {
        super(parentDialog);
    }

    /**
     * Constructs a <code>TSEDockableDialog</code> that is modal or modeless.
     * @param parentDialog The <code>Dialog</code> of the window.
     * @param modal Whether the window is modal.
     */
    public TSEDockableDialog(Dialog parentDialog, boolean modal)	{
        super(parentDialog, modal);
    }
    
    /**
     * Constructs a <code>TSEDockableDialog</code> with the specified parent dialog and title.
     * @param parentDialog The parent <code>Dialog</code> of the window.
     * @param title The title of the window.
     */
    public TSEDockableDialog(Dialog parentDialog, String title)	{
        super(parentDialog, title);
    }

    /**
     * Constructs a <code>TSEDockableDialog</code> that is modal or modeless and has the specified title.
     * @param parentDialog The parent <code>Dialog</code> of the window.
     * @param title The title of the window.
     * @param modal Whether this window should be modal.
     */
    public TSEDockableDialog(Dialog parentDialog, String title, boolean modal)	{
        super(parentDialog, title, modal);
	}
    
    /**
     * Sets the size of this dialog when in docked mode.
     * @param dimension   the new size
     *
     */
    public void setDockedSize(Dimension dimension) {
        // Dimension reports its sizes as doubles, and the casts truncate them. A null dimension
        // throws NullPointerException.
        setDockedSize ((int)dimension.getWidth(),(int)dimension.getHeight());
    }

    /**
     * Sets the size of this dialog when in docked mode.
     * @param width	the new width
     * @param height	the new height
     *
     */
    public void setDockedSize(int width, int height) {
    	// Only the stored docked values change; the dialog's current size is not touched here.
    	dockedWidth = width;
    	dockedHeight = height;
    }
    
    /**
     * Gets the size of this dialog when in docked mode.
     * @return      a new <code>Dimension</code> object for this dialog
     *
     */
    public Dimension getDockedSize() {
    	// A new Dimension is made on every call, so changing the returned object does not affect
    	// the stored size. Both values are 0 until set.
    	return new Dimension (dockedWidth, dockedHeight);
    }
    
    /**
     * Sets the width of this dialog when in docked mode.
     * @param	width	the new width
     *
     */
    public void setDockedWidth(int width) {
    	dockedWidth = width;
    }
    
    /**
     * Gets the width of this dialog when in docked mode.
     * @return	the width as an <code>int</code>
     *
     */
    public int getDockedWidth() {
    	return dockedWidth;
    }    
    
    /**
     * Sets the height of this dialog when in docked mode.
     * @param	height	the new height
     *
     */
    public void setDockedHeight(int height) {
    	dockedHeight = height;
    }
    
    /**
     * Gets the height of this dialog when in docked mode.
     * @return	the height as an <code>int</code>
     *
     */
    public int getDockedHeight() {
    	return dockedHeight;
    }
    
    /**
     * Returns whether the dialog is attached to its primary owner.
     * @return true if attached, false otherwise
     *
     */
    public boolean isAttached() {
        return attached;
    }
    
    /**
     * Sets the attached state of the dialog.
     * @param   attached   attached state
     *
     */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }
    
    /**
     * Returns whether the dialog is docked.
     * @return true if docked, false otherwise
     *
     */
    public boolean isDocked() {
        return docked;
    }
    
    /**
     * Sets the docked state of the dialog.
     * @param   docked   docked state
     *
     */
    public void setDocked(boolean docked) {
        this.docked = docked;
    }
    
    /**
     * Returns true only when a security manager is installed and denies
     * showWindowWithoutWarningBanner. Without a security manager it returns false, since nothing
     * is checked.
     */
    public static boolean heightCompensatedInApplet() {
        boolean compensatedHeight = false;
        try {
            SecurityManager secMgr = System.getSecurityManager();
            if (secMgr != null) {
                // Restricted code is denied this permission; a denial means the
                // window height is compensated for the warning banner.
                secMgr.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner"));
                compensatedHeight = false;
            }
        } catch (SecurityException se) {
            // checkPermission throws this when the permission is denied, which is read as a
            // compensated height.
            compensatedHeight = true;
        }
        return compensatedHeight;
    }
    
    /**
     * attached starts false by default, the same as docked below. The docked width and height
     * start at 0.
     */
    boolean attached;
    boolean docked = false;
    int dockedWidth;
    int dockedHeight;
}
