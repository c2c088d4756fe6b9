package com.ralrotro.application.swing.inspector;

import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A swing component that shows an inspector with its toolbar.
 *
 */
public class TSEInspectorComponent extends JLayeredPane{
    /**
     * inspector is set once by a constructor and never replaced, so it is non-null for the life of
     * the component; toolBar and scrollPane are built in initLayout.
     */
    private JToolBar 	toolBar;
    private JScrollPane	scrollPane;
    private TSEInspector        inspector;
    
    /**
     * Default constructor.
     * @param pool The pool of canvases to inspect.
     */
    public TSEInspectorComponent(TSSwingCanvasPool pool){
        this.inspector = new TSEInspector(pool);
        initLayout();
    }
    
    /**
     * Alternate constructor.
     * @param pool The pool of canvases to inspect.
     * @param sort Passed on to the inspector.
     * @param editable Passed on to the inspector.
     */
    public TSEInspectorComponent(TSSwingCanvasPool pool, boolean sort, boolean editable){
        this.inspector = new TSEInspector(pool, sort, editable);
        initLayout();
    }
    
    /**
     * Constructor.
     * @param canvas The canvas to inspect.
     */
    public TSEInspectorComponent(TSSwingCanvas canvas){
        this.inspector = new TSEInspector(canvas);
        initLayout();
    }
    
    /**
     * Alternate constructor.
     * @param canvas The canvas to inspect.
     * @param sort Passed on to the inspector.
     * @param editable Passed on to the inspector.
     */
    public TSEInspectorComponent(TSSwingCanvas canvas, boolean sort, boolean editable){
        this.inspector = new TSEInspector(canvas, sort, editable);
        initLayout();
    }
    
    /**
     * Constructor.
     * @param inspector The inspector to use; must not be null.
     */
    public TSEInspectorComponent(TSEInspector inspector){
        // A null inspector is rejected here; the other constructors always create one.
        if(inspector == null){
            throw new IllegalArgumentException();
        }
        this.inspector = inspector;
        initLayout();
    }
    
    /**
     * Initialize the layout of the component.
     */
    private void initLayout(){
        if(inspector != null){
            // A vertical BoxLayout stacks children in add order, with the toolbar on top and the
            // table below.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            // create the scroll pane
            scrollPane = new JScrollPane(inspector.getTable());
    
            // get the inspector toolbar and add it
            // to the component
            toolBar = new JToolBar();
            // A fixed toolbar cannot be dragged out of the component.
            toolBar.setFloatable(false);
            toolBar.add(inspector.getComboBox());
            // Sizing to the preferred size gives the toolbar a height before layout; the maximum
            // size set next caps that height.
            toolBar.setSize(toolBar.getPreferredSize());
            
            // Keep the toolbar from expanding vertically
            // when the window shrinks horizontally.
            toolBar.setMaximumSize(new Dimension(Integer.MAX_VALUE, toolBar.getPreferredSize().height));
            
            // Add the toolbar and scrollpane to the layout
            add(toolBar);
            // Added after the toolbar, so the table sits below it and takes the remaining height.
            add(scrollPane);
            // Matching the viewport to the table background makes the area below the last row look
            // like part of the table.
            scrollPane.getViewport().setBackground(inspector.getTable().getBackground());
        }
    }
    
    /**
     * Update the component (and its inspector).
     */
    public void update(){
        if(inspector != null){
            inspector.update();
        }
    }

    /**
     * Get the inspector.
     * @return The inspector.
     */
    public TSEInspector getInspector(){
        return inspector;
    }
    
    /**
     * Set the active flag of the inspector.
     */
    public void setActive(boolean active){
        if(inspector != null){
            inspector.setActive(active);
        }
    }
    
    /**
     * Get the current canvas to inspect.
     * @return The current canvas to inspect.
     */
    public TSSwingCanvas getCanvas(){
        if(inspector != null){
            return inspector.getCanvas();
        }else{
            return null;
        }
    }
    
    /**
     *  Set the current canvas to inspect.
     */
    public void setCanvas(TSSwingCanvas canvas){
        if(inspector != null){
            inspector.setCanvas(canvas);
        }
    }
    
    /**
     * Get the classes of objects to inspect.
     * @return The classes of objects to inspect.
     */
    public Class[] getInspecteeClasses(){
        if(inspector != null){
            return inspector.getInspecteeClasses();
        }else{
            return null;
        }
    }
    
    /**
     * Set the classes of objects to inspect.
     * @param inspecteeClasses The classes of objects to inspect.
     */
    public void setInspecteeClasses(Class[] inspecteeClasses){
        if(inspector != null){
            inspector.setInspecteeClasses(inspecteeClasses);
        }
    }
    
    /**
     * Get the canvas pool used by the inspector.
     */
    public TSSwingCanvasPool getCanvasPool(){
        if(inspector != null){
            return inspector.getCanvasPool();
        }else{
            return null;
        }
    }
    
    /**
     * Set the canvas pool used by the inspector.
     */
    public void setCanvasPool(TSSwingCanvasPool pool){
        if(inspector != null){
            inspector.setCanvasPool(pool);
        }
    }
    
    /**
     * Determine if the inspector is read-only.
     * @return True if the inspector is read-only, false otherwise.
     */
    public boolean isReadOnly(){
        if(inspector != null){
            return inspector.isReadOnly();
        }else{
            return false;
        }
    }
    
    /**
     * Set the inspector to display properties in a read-only manner.
     */
    public void setReadOnly(boolean b){
        if(inspector != null){
            inspector.setReadOnly(b);
        }
    }
}
