package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * A prebuilt {@link TSLabelBuilder}.  The builder has a composite label UI,
 * a font, a selection element, a highlight element and resize grapples.  Use
 * this builder to add labels to graph objects.
 *
 * @see TSLabelBuilder
 * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI
 */
public class TSDefaultLabelBuilder extends TSLabelBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

  /**
   * Constructs an instance of <code>TSDefaultLabelBuilder</code>.
   */
    public TSDefaultLabelBuilder()
    {
        // Passing null skips the TSETextLabelUI default that the no-argument TSLabelBuilder
        // constructor would create. The composite UI built below is installed through setLabelUI
        // instead.
        super( null );
        
        TSCompositeLabelUI labelUI = new TSCompositeLabelUI();
        // Every element below writes its properties into this one style object, so they all belong
        // to this label UI.
        TSUIStyle style = labelUI.getStyle();
        
        // The children are added in a fixed order: the text action, then selection, grapples and
        // highlight.
        TSGroupUIElement rootGroup = new TSGroupUIElement( "root" );
        rootGroup.addElement( buildLabelElement( style ) );
        rootGroup.addElement( ( new SelectionElementBuilder() ).build( style ) );
        rootGroup.addElement( ( new GrappleBuilder() ).build( style ) );
        rootGroup.addElement( ( new HighlightBuilder() ).build( style ) );
        
        labelUI.setRootElement( rootGroup );
        setLabelUI( labelUI );

        // The text element refers to this attribute by name as "<Text_Font>", so renaming one
        // means renaming the other. The builder copies the attribute onto each label it creates.
        getAttributedObject().setAttribute
            (
                "Text_Font", new TSEFont( "SansSerif-plain-10" )
            );

        // This attribute is referred to as "<Text_Color>" in buildLabelElement.
        getAttributedObject().setAttribute
            (
                "Text_Color", new TSEColor( "0 0 0" )
            );
        
        setTag( "Untitled" );
        // Any value other than -1 is applied to each label through setResizabilityNoResize.
        setResizability( 3 );
    }

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
    * Creates an element that holds the label text and assigns an "editText"
    * tag to the action element that wraps it.
    * 
    * @param style The label style.
    * @return A configured TSUIElement instance.
    */
    private TSUIElement buildLabelElement( TSUIStyle style )
    {
        TSTextUIElement text = new TSTextUIElement
            (
                "text", "$tag()",
                new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0 ),
                new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0 )
            );
        
        style.setProperty( text, TSUIStyleConstants.TEXT_FONT, "<Text_Font>" );
        style.setProperty( text, TSUIStyleConstants.TEXT_COLOR, "<Text_Color>" );
        
        // Double-pressing the text triggers the "editText" action, because the text is the child
        // of this action element.
        TSActionUIElement actionElement = new TSMouseDoublePressedActionUIElement
            (
                "editTextAction", "editText"
            );
        actionElement.setChild( text );
        
        return actionElement;
    }
    
}
