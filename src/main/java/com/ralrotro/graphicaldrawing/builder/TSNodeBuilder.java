package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import java.net.URL;

/**
 * A builder for a {@link com.ralrotro.graphicaldrawing.TSENode}.
 * A node has properties which are defined and applied to it, and use
 * the getters and setters defined to customize the properties of the
 * node object.
 *
 * @see TSDefaultNodeBuilder
 */
public class TSNodeBuilder extends TSObjectBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /** 
     * Constructs an instance of <code>TSNodeBuilder</code>
     * and it will have a <code>TSEShapeNodeUI</code> ui.
     */
    public TSNodeBuilder()
    {
        // Without an argument, every node gets a TSEShapeNodeUI.
        super();
        
        // Create the default UI.
        
        this.nodeUI = new TSEShapeNodeUI();
    }
    

    /**
     * Constructs an instance of <code>TSNodeBuilder</code>
     * with the given <code>TSNodeUI</code> object.
     * 
     * @param nodeUI Node ui which will be passed in set it to the this object.
     */
    public TSNodeBuilder
    ( 
        TSNodeUI nodeUI
    )
    {
        super();
        
        // Null is allowed and is what TSDefaultNodeBuilder passes. With a null UI, nodes keep the
        // UI they get from the graph.
        this.nodeUI = nodeUI;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    
    ///    A d d i n g   T h e   O b j e c t 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Adds a node to the graph, having the properties
     * defined in the <code>TSNodeBuilder</code>.
     * 
     * @param graph The graph to which the new node is added.
     * @return A reference to the added node.
     */
    public TSENode addNode
    (
        TSEGraph graph
    )
    {
        // The result is cast to TSENode. If the graph returns null, nothing is applied and null is
        // returned.
        TSENode node = (TSENode)graph.addNode( false );
        
        applyPropertiesAndAttributes( node );
        
        return node;
    }
    
    
    /**
     * Adds a node to the graph, having the properties
     * defined in the <code>TSNodeBuilder</code>.
     * 
     * @param graph The graph to which the new node is added.
     * @param nodeId ID variable to be passed in
     * @return A reference to the added node.
     */
    public TSENode addNode
    ( 
        TSEGraph graph,
        int nodeId
    )
    {
        // This works like addNode(graph), but the caller supplies the ID.
        TSENode node = (TSENode) graph.addNode( nodeId, false );
        applyPropertiesAndAttributes( node );
        return node;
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
     * @param node The node to which the properties and attributes of this
     * <code>TSNodeBuilder</code> object are applied.
     */
    public void applyPropertiesAndAttributes( TSENode node )
    {
        // The tag and the attributes are applied first, then the node-specific settings, in the
        // order written here.
        super.applyPropertiesAndAttributes( node );
        
        if ( node != null )
        {
            // The default tooltip is "", so nodes get an empty tooltip unless it is set to null.
            if ( tooltipText != null ) 
            {
                node.setTooltipText( tooltipText );
            }
            
            if ( url != null ) 
            {
                node.setURL( getURL() );
            }
            
            // -1 marks an unset size, and the size is applied only when both dimensions are set.
            // For example, setSize(60, -1) leaves the node's size unchanged.
            if ( width != -1 && height != -1 )
            {
                node.setSize( width, height );
            }        
            
            // The builder's own shape instance is passed to every node built.
            if ( shape != null )
            {
                node.setShape( shape );
            }
            
            // -1 means unset, and the node's resizability is then left alone.
            if ( resizability != -1 )
            {
                node.setResizabilityNoResize( resizability );
            }
            
            if ( nodeUI != null ) 
            {
                // Each node receives the result of clone() rather than the builder's own UI
                // instance.
                node.setUI( (TSNodeUI) nodeUI.clone() );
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
     * Method setNodeUI
     * 
     * @param nodeUI which will be used to set the node ui.
     */
    public void setNodeUI( TSNodeUI nodeUI )
    {
        this.nodeUI = nodeUI;
    }
    
    /**
     * Method getNodeUI
     * 
     * @return <code>TSNodeUI</code> for the node
     */
    public TSNodeUI getNodeUI()
    {
        return nodeUI;
    }
    
    
    /**
     * Method setSize
     * 
     * @param width which is used to set the width of the node.
     * @param height which is used to set the height of the node.
     */
    public void setSize
    (
        double width, 
        double height
    )
    {
        // Passing -1 for either dimension makes applyPropertiesAndAttributes skip the size
        // entirely.
        this.width = width;
        this.height = height;
    }
    
    /**
     * Method getWidth
     * 
     * @return Width of the node
     */
    public double getWidth()
    {
        return width;
    }
    
    /**
     * Method getHeight
     * 
     * @return Height of the node
     */
    public double getHeight()
    {
        return height;
    }
    
    
    /**
     * Method setResizability
     * 
     * @param resizability which is used to set the resizability level of the node.
     */
    public void setResizability( int resizability )
    {
        this.resizability = resizability;
    }
    
    /**
     * Method getResizability
     * 
     * @return Resizability level of the node
     */
    public int getResizability()
    {
        return resizability;
    }
    
    
    /**
     * Method setShape
     * 
     * @param shape is what is used to set the <code>TSNodeBuilder</code> shape.
     */
    public void setShape( TSShape shape )
    {
        this.shape = shape;
    }
    
    /**
     * Method getShape
     * 
     * @return shape of the node
     */
    public TSShape getShape()
    {
        return shape;
    }
    
    
    /**
     * Method setTooltipText
     * 
     * @param tooltipText which is used to set the tooltip text.
     */
    public void setTooltipText( String tooltipText )
    {
        this.tooltipText = tooltipText;
    }
    
    /**
     * Method getTooltipText
     * 
     * @return tooltipText of the node
     */
    public String getTooltipText()
    {
        return tooltipText;
    }
    
    
    /**
     * Method setURL
     * 
     * @param url which is used to set the URL of the node.
     */
    public void setURL(URL url)
    {
        this.url = url;
    }
    
    /**
     * Method getURL
     * 
     * @return URL of the node
     */
    public URL getURL()
    {
        return url;
    }
    
    
    /**
     * Method clone
     * 
     * @return A clone of this <code>TSNodeBuilder</code>.
     */
    public Object clone()
    {
        TSNodeBuilder copy = (TSNodeBuilder) super.clone();
        // The copy shares the same nodeUI and shape references as this builder.
        copy.setNodeUI( nodeUI );
        copy.setSize( width, height );
        copy.setResizability( resizability );
        copy.setShape( shape );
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
    
    
    /** 
     * Node user interface
     */
    private TSNodeUI nodeUI = null;
    
    /** 
     * Width
     */
    private double width = -1;
    
    /** 
     * Height
     */
    private double height = -1;
    
    /** 
     * Level of resizability
     */
    private int resizability = -1;
    
    /** 
     * Shape to build a node in the NodeBuilder object
     */
    private TSShape shape = null;
    
    /** 
     * Text for the tooltip
     */
    private String tooltipText = "";
    
    /** 
     * URL of what the object will build
     */
    private URL url;
    

}
