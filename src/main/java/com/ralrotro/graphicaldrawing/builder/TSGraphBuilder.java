package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;

/**
 * A builder for a {@link com.ralrotro.graphicaldrawing.TSEGraph}.
 * A graph has properties which are defined and applied to it, and use
 * the getters and setters defined to customize the properties of the
 * graph object.
 */
public class TSGraphBuilder extends TSObjectBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /** 
     * Constructs an instance of <code>TSGraphBuilder</code>
     * and it will have a <code>TSEBackgroundGraphUI</code> ui.
     */
    public TSGraphBuilder()
    {
        super();
        
        // Without an argument, every graph gets a TSEBackgroundGraphUI.
        this.graphUI = new TSEBackgroundGraphUI();
    }
    

    /**
     * Constructs an instance of <code>TSGraphBuilder</code>
     * with the given <code>TSGraphUI</code> object.
     * 
     * @param graphUI is used to create an instance of  <code>TSGraphBuilder</code>.
     */
    public TSGraphBuilder
    (
        TSGraphUI graphUI
    )
    {
        super();
        
        // A null UI is allowed. Graphs built this way keep whatever UI they get from the manager.
        this.graphUI = graphUI;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    
    ///    A d d i n g   T h e   O b j e c t 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Adds a graph to the manager with
     * the properties defined in it.
     * 
     * @param graphManager The TSEGraphManager that will manage the added graph.
     * @return A reference to the added graph.
     */
    public TSEGraph addGraph
    (
        TSEGraphManager graphManager
    )
    {
        // The result is cast to TSEGraph. If the manager returns null, nothing is applied and null
        // is returned.
        TSEGraph graph = (TSEGraph)graphManager.addGraph( false );
        
        applyPropertiesAndAttributes( graph );
        
        return graph;
    }
    
    
    /**
     * Adds a graph to the manager with the given graph ID and the properties defined in it.
     * 
     * @param graphManager The TSEGraphManager that will manage the added graph.
     * @param graphId The ID which will be associated with the added graph.
     * @return A reference to the added graph.
     */
    public TSEGraph addGraph
    ( 
        TSEGraphManager graphManager,
        int graphId
    )
    {
        // This works like addGraph(graphManager), but the caller supplies the ID.
        TSEGraph graph = (TSEGraph) graphManager.addGraph( graphId, false );
        applyPropertiesAndAttributes( graph );
        return graph;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    // See TSObjectBuilder.
    public void applyPropertiesAndAttributes
    (
        TSEGraph graph
    )
    {
        // The tag and the attributes go first, then the UI.
        super.applyPropertiesAndAttributes( graph );
        
        if ( graph != null )
        {
            // A null graphUI leaves the graph's UI untouched.
            if ( graphUI != null )
            {
                // Each graph receives the result of clone() rather than the builder's own UI
                // instance.
                graph.setUI( (TSGraphUI) graphUI.clone() );
            }
        }
    }


    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        G E T T E R S,  S E T T E R S   A N D   C L O N E
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
     * Sets the graph ui.
     * 
     * @param graphUI The graph ui that will be used to set the graph ui
     * of the <code>TSGraphBuilder</code> object.
     */
    public void setGraphUI( TSGraphUI graphUI )
    {
        // The new UI affects only graphs added afterwards. Graphs already built hold their own
        // clone.
        this.graphUI = graphUI;
    }
    
    
    /**
     * Gets the graph ui.
     * 
     * @return graphUI which is used to set the graph ui.
     */
    public TSGraphUI getGraphUI()
    {
        return graphUI;
    }
    
    
    /**
     * Creates a copy of this builder and 
     * that is what it returns.
     * 
     * @return A copy of this builder.
     */
    public Object clone()
    {
        // The copy shares the same graphUI reference as this builder.
        TSGraphBuilder copy = (TSGraphBuilder) super.clone();
        copy.setGraphUI( graphUI );
        
        return copy;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        D a t a   M e m b e r s 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    

    private TSGraphUI graphUI = null;

    
}
