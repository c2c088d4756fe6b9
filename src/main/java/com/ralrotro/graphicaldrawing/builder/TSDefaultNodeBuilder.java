package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * A prebuilt {@link TSNodeBuilder}.  The builder has a composite node UI,
 * a composite node style, a selection element, a highlight element and resize grapples.  Use
 * this builder to add nodes to a graph.  The default builder uses a <code>TSCompositeNodeUI</code>
 * which expects an attribute called "Background_Color" for the node.
 *
 * @see TSNodeBuilder
 * @see TSCompositeNodeUI
 */
public class TSDefaultNodeBuilder extends TSNodeBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
     * Constructs an instance of <code>TSDefaultNodeBuilder</code>.
     * 
     */
    public TSDefaultNodeBuilder()
    {
        // Passing null skips the TSEShapeNodeUI default. The composite node UI is installed
        // further down through setNodeUI.
        super( null );
        
        TSCompositeNodeUI nodeUI = new TSCompositeNodeUI();
        TSUIStyle style = nodeUI.getStyle();
        
        TSGroupUIElement rootElement = new TSGroupUIElement( "root" );
        // At draw time this chooses the expanded body when "$isExpanded()" holds and the collapsed
        // body otherwise.
        TSConditionalUIElement ifExpanded = 
            new TSConditionalUIElement( "ifExpanded", "$isExpanded()" );
        
        ExpandedBodyBuilder expandedBodyBuilder = new ExpandedBodyBuilder();
        ifExpanded.setIfElement( expandedBodyBuilder.buildExpandedBody( style ) );
        ifExpanded.setElseElement( buildCollapsedBody( style ) );
        rootElement.addElement( ifExpanded );
        
        // These elements sit outside the conditional, so they are present in both the expanded and
        // the collapsed state.
        ExpandCueBuilder expandCueBuilder = new ExpandCueBuilder();
        rootElement.addElement( expandCueBuilder.build( style ) );
        rootElement.addElement( ( new SelectionElementBuilder() ).build( style ) );
        rootElement.addElement( ( new GrappleBuilder() ).build( style ) );
        rootElement.addElement( ( new HighlightBuilder() ).build( style ) );
        
        nodeUI.setRootElement( rootElement );
        
        setNodeUI( nodeUI );
        // Nodes start with an empty tag. Both bodies display the tag through "$tag()".
        setTag( "" );

        getAttributedObject().setAttribute
            (
                "Text_Font", new TSEFont("SansSerif-plain-10")
            );

        getAttributedObject().setAttribute
            (
                "Text_Color", new TSEColor( "0 0 0" )
            );
        
        // Only the collapsed body reads this attribute, through "<Background_Color>". The expanded
        // body uses a literal fill color, so changing this value does not affect an expanded node.
        getAttributedObject().setAttribute
            (
                "Background_Color", new TSEColor( "198 217 241" )
            );
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    /**
     * Build the element hierarchy for the collapsed state of the node.
     * @param style <code>TSUIStyle</code> object to pass in setting the properties. 
     * @return <code>TSUIElement</code> object for the root element of the collapsed state.
     */
    private TSUIElement buildCollapsedBody( TSUIStyle style )
    {
        // The name is set after construction, unlike the other groups, which take it in the
        // constructor.
        TSGroupUIElement collapsedBodyElement = new TSGroupUIElement();
        collapsedBodyElement.setName( "collapsedBody" );
        
        TSUIElement rectangleElement = new TSShapeUIElement
            (
                "shape",
                new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0 ),
                new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0 )
            );
        
        // The text spans the same corner points as the rectangle, so it covers the whole shape.
        TSShapeTextUIElement textElement = new TSShapeTextUIElement
            (
                "text", "$tag()",
                new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0 ),
                new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0 )
            );
        
        style.setProperty( textElement, TSUIStyleConstants.TEXT_FONT, "<Text_Font>" );
        style.setProperty( textElement, TSUIStyleConstants.TEXT_COLOR, "<Text_Color>" );
        style.setProperty( textElement, TSUIStyleConstants.HORIZONTAL_JUSTIFICATION, new Integer(1) );
        style.setProperty( textElement, TSUIStyleConstants.VERTICAL_JUSTIFICATION, new Integer(1) );
        
        // Double-pressing the text triggers "editText". The label builder and the expanded body
        // use the same action.
        TSActionUIElement actionElement = new TSMouseDoublePressedActionUIElement
            (
                "editTextAction", "editText"
            );
        actionElement.setChild( textElement );
        
        // This fill is resolved from the node's "Background_Color" attribute. The default for that
        // attribute is set in the constructor.
        style.setProperty( rectangleElement, TSUIStyleConstants.FILL_COLOR, "<Background_Color>" );
        
        // The rectangle is added before the text action, so the action element comes after the
        // shape in the group.
        collapsedBodyElement.addElement( rectangleElement );
        collapsedBodyElement.addElement( actionElement );
        
        return collapsedBodyElement;
    }
    
}
