package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;

import java.net.URL;

/**
 * A builder for a
 * {@link com.ralrotro.graphicaldrawing.TSENodeLabel},
 * a {@link com.ralrotro.graphicaldrawing.TSEEdgeLabel}, or a
 * {@link com.ralrotro.graphicaldrawing.TSEConnectorLabel}.
 * A label has properties which are defined and applied to it, and use
 * the getters and setters defined to customize the properties of the
 * label object.
 *
 * @see TSDefaultLabelBuilder
 */
public class TSLabelBuilder extends TSObjectBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /** 
     * Method TSLabelBuilder
     * 
     * Constructs an instance of <code>TSLabelBuilder</code>
     * and it will have a <code>TSETextLabelUI</code> ui.
     */
    public TSLabelBuilder()
    {
        // Without an argument, every label gets a TSETextLabelUI.
        super();
        
        // Create the default UI.
        
        this.labelUI = new TSETextLabelUI();
    }
    

    /** 
     * Method TSLabelBuilder
     * 
     * @param labelUI The label ui to be used when constructing this instance.
     * Constructs an instance of <code>TSLabelBuilder</code>
     * with the given <code>TSLabelUI</code> object.
     */
    public TSLabelBuilder( TSLabelUI labelUI )
    {
        super();
        
        // Null is allowed and is what TSDefaultLabelBuilder passes. With a null UI, labels keep
        // the UI they get from their owner.
        this.labelUI = labelUI;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    
    ///    A d d i n g   T h e   O b j e c t 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Method addNodeLabel
     * 
     * Adds a <code>TSENodeLabel</code> to a given <code>TSENode</code>.
     * 
     * @param node The node that will have the label added to it.
     * @return A reference to the label added.
     */
    public TSENodeLabel addNodeLabel
    (
        TSENode node
    )
    {
        // The cast to TSEObject selects the overload below, which applies the tooltip, URL, size,
        // resizability and UI. The inherited TSGraphObject version applies only the tag and the
        // attributes.
        TSENodeLabel label = (TSENodeLabel)node.addLabel( false );
        applyPropertiesAndAttributes( (TSEObject)label );
        
        return label;
    }

    
    /**
     * Method addEdgeLabel
     * 
     * Adds a <code>TSEEdgeLabel</code> to a given <code>TSEEdge</code>
     * 
     * @param edge A reference to the edge which will have the edge label added to it.
     * @return A reference to the added edge label.
     */
    public TSEEdgeLabel addEdgeLabel
    ( 
        TSEEdge edge
    )
    {
        // The cast to TSEObject works as it does in addNodeLabel.
        TSEEdgeLabel label = (TSEEdgeLabel)edge.addLabel( false );
        applyPropertiesAndAttributes( (TSEObject)label );
        
        return label;
    }

    
    /**
     * Method addConnectorLabel
     * 
     * @param connector which will have the label added to it.
     * @return A reference to the added label.
     */
    public TSEConnectorLabel addConnectorLabel
    (
        TSEConnector connector
    )
    {
        // The cast to TSEObject works as it does in addNodeLabel.
        TSEConnectorLabel label = (TSEConnectorLabel)connector.addLabel( false );
        applyPropertiesAndAttributes( (TSEObject)label );
        
        return label;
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
     * @param object The label to which the builder's properties are applied.
     */
    public void applyPropertiesAndAttributes
    ( 
        TSEObject object
    )
    {
        // The object must be a TSLabel. A non-null TSEObject of another type fails this cast with
        // ClassCastException. Null passes the cast and is skipped.
        super.applyPropertiesAndAttributes( (TSLabel)object );
        
        if ( object != null )
        {
            // The default tooltip is "", so labels get an empty tooltip unless it is set to null.
            if ( tooltipText != null ) 
            {
                object.setTooltipText( tooltipText );
            }
            
            if ( url != null ) 
            {
                object.setURL( getURL() );
            }
            
            // -1 marks an unset size, and the size is applied only when both dimensions are set.
            // For example, setSize(40, -1) leaves the label's size unchanged.
            if ( width != -1 && height != -1 )
            {
                ((TSLabel)object).setSize( width, height );
            }        
            
            // -1 marks unset. The object must also be a TSESolidObject for this cast to succeed.
            if ( resizability != -1 )
            {
                ((TSESolidObject)object).setResizabilityNoResize( resizability );
            }
            
            if ( labelUI != null ) 
            {
                // Each label receives the result of clone() rather than the builder's own UI
                // instance.
                object.setUI( (TSLabelUI) labelUI.clone() );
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
     * Method setLabelUI
     * @param labelUI which is used to set the label ui of this <code>TSLabelBuilder</code>.
     */
    public void setLabelUI( TSLabelUI labelUI )
    {
        this.labelUI = labelUI;
    }
    
    /**
     * Method getLabelUI
     * @return the <code>labelUI</code> of this <code>TSLabelBuilder</code>.
     */
    public TSLabelUI getLabelUI()
    {
        return labelUI;
    }
    
    
    /**
     * Method setSize
     * 
     * @param width which is used to set the width of the label.
     * @param height which is used to set the height of the label.
     */
    public void setSize
    (
        double width, 
        double height
    )
    {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Method getWidth
     * 
     * @return width of the label
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * Method getHeight
     * 
     * @return height of the label
     */
    public double getHeight()
    {
        return height;
    }
    
    
    /**
     * Method setResizability
     * 
     * @param resizability which is passed in to set the resizability level of the label.
     */
    public void setResizability( int resizability )
    {
        this.resizability = resizability;
    }
    
    /**
     * Method getResizability
     * 
     * @return resizability level of the label
     */
    public int getResizability()
    {
        return resizability;
    }
    
    
    /**
     * Method setTooltipText
     * 
     * @param tooltipText which is passed in to set the tooltip text of the label.
     */
    public void setTooltipText( String tooltipText )
    {
        this.tooltipText = tooltipText;
    }
    
    /**
     * Method getTooltipText
     * 
     * @return tooltipText of the label
     */
    public String getTooltipText()
    {
        return tooltipText;
    }
    
    
    /**
     * Method setURL
     * 
     * @param url which is used to set the label.
     */
    public void setURL( URL url )
    {
        this.url = url;
    }
    
    /**
     * Method getURL
     * 
     * @return URL of the label
     */
    public URL getURL()
    {
        return url;
    }
    
    
    /**
     * Method clone
     * 
     * @return Returns a clone of this <code>TSLabelBuilder</code>
     */
    public Object clone()
    {
        // The copy shares the same labelUI reference. Size, resizability, tooltip and URL are
        // copied as values or references.
        TSLabelBuilder copy = (TSLabelBuilder) super.clone();
        copy.setLabelUI( labelUI );
        copy.setSize( width, height );
        copy.setResizability( resizability );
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
    
    
    private TSLabelUI labelUI = null;
    
    /**
     * -1 means unset. Width applies only together with a height that is also not -1.
     */
    private double width = -1;
    
    private double height = -1;
    
    /**
     * -1 means unset, and the label's resizability is then left alone.
     */
    private int resizability = -1;
    
    private String tooltipText = "";

    private URL url;
    

}
