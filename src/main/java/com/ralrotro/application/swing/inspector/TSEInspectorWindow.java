package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.docking.TSEDockableDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentEvent;

import javax.swing.WindowConstants;

/**
 * This frame displays the appearance and fields associated with the selected
 * element in the diagram.
 *
 */
public class TSEInspectorWindow extends TSEDockableDialog {

    /**
     * The inspector for this window.
     */
    private TSEInspectorComponent inspectorComponent;

    /**
     * The default window width.
     */
    public static int WIDTH = 270;

    /**
     * The default window height.
     */
    public static int HEIGHT = 431;

    /**
     * The default window's height on SunOS.
     */
    public static int sunHEIGHT = 510;

    /**
     * Create a new window from an existing inspector.
     * @param title The window title.
     * @param inspector The inspector.
     */
    public TSEInspectorWindow(Frame owner, String title, TSEInspector inspector) {
        // Each call wraps the inspector in a new TSEInspectorComponent.
        this(owner, title, new TSEInspectorComponent(inspector));
    }

    public TSEInspectorWindow(Frame owner, String title, TSEInspectorComponent inspectorComponent) {
        super(owner, title);
        this.inspectorComponent = inspectorComponent;
        // getDefaultWidth and getDefaultHeight are called from the constructor, so a subclass
        // override runs before the subclass's own fields are initialized.
        setBounds(0, 0, getDefaultWidth(), getDefaultHeight());
        getContentPane().add(this.inspectorComponent);
        // Closing only hides the window, so it can be shown again with the same inspector
        // component.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    /**
     * This forces an update when this inspector window is moved or hidden.
     */
    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        if (e.getID() == ComponentEvent.COMPONENT_MOVED || e.getID() == ComponentEvent.COMPONENT_HIDDEN) {
            // Here os.name must equal "SunOS" exactly. The move or hide still repaints there, but
            // the inspector is not updated.
            if (!System.getProperty("os.name").equals("SunOS")) {
                inspectorComponent.getInspector().update();
            }
            repaint();
        }
    }

    /**
     * Get the default font.
     */
    public Font getDefaultFont() {
        // A new Font is built on each call: Dialog, plain, size 10.
        return new Font("Dialog", Font.PLAIN, 10);
    }

    /**
     * Reimplemented so sub components get the same font change.
     */
    public void setFont(Font f) {
        super.setFont(f);
        inspectorComponent.getInspector().getTable().setFont(f);
    }

    public int getDefaultWidth() {
        return WIDTH;
    }

    public int getDefaultHeight() {
        // WIDTH, HEIGHT and sunHEIGHT are public and mutable, so changing them affects only
        // windows built afterwards.
        if (System.getProperty("os.name").equals("SunOS")) {
            return sunHEIGHT;
        } else {
            return HEIGHT;
        }
    }

    public boolean isFocusable() {
        // The window never takes focus, so keyboard focus stays where it was.
        return false;
    }

    /**
     * Get the underlying inspector model.
     */
    public TSEInspector getInspector() {
        return inspectorComponent.getInspector();
    }

    /**
     * Get the inspector component.
     */
    public TSEInspectorComponent getInspectorComponent() {
        return inspectorComponent;
    }
}
