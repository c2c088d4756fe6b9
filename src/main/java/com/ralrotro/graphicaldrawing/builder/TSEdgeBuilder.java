package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;

import java.net.URL;

/**
 * A builder for a {@link com.ralrotro.graphicaldrawing.TSEEdge}.
 * Use this builder to add edges to a graph.
 */
public class TSEdgeBuilder extends TSObjectBuilder
{

    
    
    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
  /**
   * Constructs a <code>TSEdgeBuilder</code>.
   */
    public TSEdgeBuilder()
    {
        super();
        
        // Without an argument, every edge gets a polyline UI.
        this.edgeUI = new TSEPolylineEdgeUI();
    }
    
    
    /**
     * Constructs a <code>TSEdgeBuilder</code> with the given edge ui.
     * 
     * @param edgeUI An edge ui passed in to TSEdgeBuilder.
     */
    public TSEdgeBuilder(TSEdgeUI edgeUI)
    {
        super();
        
        // A null UI is allowed. Edges built this way keep whatever UI they get from the graph
        // manager.
        this.edgeUI = edgeUI;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    
    ///    A d d i n g   T h e   O b j e c t 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Method addEdge
     * 
     * @param graphManager A graph manager that will manage the edge.
     * @param source A node that will be the source end of the edge.
     * @param target A node that will be the target end of the edge.
     * @return A reference to the edge added.
     */
    public TSEEdge addEdge
    ( 
        TSEGraphManager graphManager, 
        TSENode source, 
        TSENode target
    )
    {
        // The result is cast to TSEEdge. If the manager returns null, applyPropertiesAndAttributes
        // does nothing and null is returned.
        TSEEdge edge = (TSEEdge) graphManager.addEdge( source, target, false );
        
        applyPropertiesAndAttributes( edge );
        
        return edge;
    }
    
    
    /**
     * Method addEdge
     * 
     * @param graphManager A graph manager that will manage the edge.
     * @param edgeId The ID for the edge that will be added to the graphManager.
     * @param source A node that will be the source end of the edge.
     * @param target A node that will be the target end of the edge.
     * @return A reference to the edge added.
     */
    public TSEEdge addEdge
    ( 
        TSEGraphManager graphManager,
        int edgeId,
        TSENode source, 
        TSENode target
    )
    {
        // This works like the other addEdge, but the caller supplies the ID.
        TSEEdge edge = (TSEEdge) graphManager.addEdge( edgeId, source, target, false );
        applyPropertiesAndAttributes( edge );
        return edge;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    // See TSObjectBuilder.
    
    /**
     * Method applyPropertiesAndAttributes
     * 
     * @param edge An edge whose properties will be applied.
     */
    public void applyPropertiesAndAttributes( TSEEdge edge )
    {
        // The tag and the attributes are applied first, then the edge-specific settings.
        super.applyPropertiesAndAttributes( edge );
        
        if ( edge != null )
        {
            // The default tooltip is "", so edges get an empty tooltip unless it is set to null.
            // Null leaves the edge's tooltip as it is.
            if ( tooltipText != null )
            {
                edge.setTooltipText( tooltipText );
            }
            
            // url defaults to null, so by default no URL is set.
            if ( url != null ) 
            {
                edge.setURL( getURL() );
            }
            
            if ( edgeUI != null ) 
            {
                // Each edge receives the result of clone() rather than the builder's own UI
                // instance.
                edge.setUI( (TSEdgeUI) edgeUI.clone() );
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
     * Sets which <code>TSEdgeUI</code> to use for the edges added by this builder.
     * 
     * @param edgeUI which will be passed in to set.
     */
    public void setEdgeUI(TSEdgeUI edgeUI)
    {
        this.edgeUI = edgeUI;
    }
    
    /**
     *  Gets which <code>TSEdgeUI</code> to use for the edges added by this builder.
     * 
     * @return edgeUI used for edges added by this builder.
     */
    public TSEdgeUI getEdgeUI()
    {
        return edgeUI;
    }
    
    
    /**
     * Method setTooltipText
     * 
     * @param tooltipText is passed in to set the tooltipText of the edge.
     */
    public void setTooltipText(String tooltipText)
    {
        this.tooltipText = tooltipText;
    }
    
    /**
     * Method getTooltipText
     * 
     * @return tooltipText of the edge.
     */
    public String getTooltipText()
    {
        return tooltipText;
    }
    
    /**
     * Method setURL
     * 
     * @param url is passed in to set the URL of the edge.
     */
    public void setURL(URL url)
    {
        this.url = url;
    }
    
    /**
     * Method getURL
     * 
     * @return URL of the edge.
     */
    public URL getURL()
    {
        return url;
    }
    
    /**
     * Method clone
     * 
     * @return An object which is a clone of this builder.
     */
    public Object clone()
    {
        // The copy shares the same edgeUI reference as this builder. Edges built from either one
        // still receive clones of it.
        TSEdgeBuilder copy = (TSEdgeBuilder) super.clone();
        copy.setEdgeUI( edgeUI );
        copy.setTooltipText( tooltipText );
        copy.setURL( url );
        
        return copy;
    }
    

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        D a t a   M e m b e r s 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    private TSEdgeUI edgeUI = null;
    
    /**
     * The default is empty rather than null, so building an edge sets an empty tooltip.
     */
    private String tooltipText = "";
    
    private URL url;
    
    
    
}
