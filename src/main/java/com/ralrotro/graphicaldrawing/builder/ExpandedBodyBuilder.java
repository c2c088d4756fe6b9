/*
 * Assembles a new element tree for a node's expanded state on each call. A group holds two
 * children: a nesting border that contains a white rectangle, and a nesting annotation that shows
 * the node's tag inside a double-press edit action. All visual properties are stored through the
 * caller's style, so the returned tree should be used with that same style, as
 * TSDefaultNodeBuilder does.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSClippingUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingBorderUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Builds the element hierarchy for the expanded state of a node.
 * 
 */
public class ExpandedBodyBuilder
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
     * Builds the root element of the expanded state of a node.
     * 
     * @param style <code>TSUIStyle</code> object to pass in setting the properties.
     * @return TSUIElement representing the expanded portion of a node.
     */
    public TSUIElement buildExpandedBody( TSUIStyle style )
    {
        TSGroupUIElement rootElement = new TSGroupUIElement( "expandedBody" );
        
        TSClippingUIElement nestingBorderElement = new TSNestingBorderUIElement( "nestedBorder" );
        
        TSRectangularUIElement rectangleElement = new TSRectangularUIElement();
        rectangleElement.setName( "nestedRectangle" );
        // The two corner points mirror each other, with the first and third arguments negated. The
        // text box below follows the same pattern but uses 0.45 instead of 0.5.
        rectangleElement.setLeftTopPoint( new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0 ) );
        rectangleElement.setRightBottomPoint( new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0 ) );
        // The fill colour is a fixed literal, unlike the collapsed body, which reads its fill from
        // the Background_Color attribute.
        style.setProperty( rectangleElement, TSUIStyleConstants.FILL_COLOR, "255 255 255" );
        style.setProperty( rectangleElement, TSUIStyleConstants.LINE_WIDTH, new Integer( "1" ) );
        style.setProperty( rectangleElement, TSUIStyleConstants.LINE_STYLE, new Integer( "2" ) );
        nestingBorderElement.setChild( rectangleElement );
        
        TSNestingAnnotationUIElement annotationElement = new TSNestingAnnotationUIElement
            (
                "nestingAnnotation"
            );
        
        TSTextUIElement textElement = new TSTextUIElement
            (
                "expandedText", "$tag()",
                new TSUIElementPoint( -0.45, 0.0, 0.45, 0.0 ),
                new TSUIElementPoint( 0.45, 0.0, -0.45, 0.0 )
            );
        
        // The angle-bracket values refer to the Text_Font and Text_Color attributes, which
        // TSDefaultNodeBuilder sets on each node it builds. This makes the expanded text match the
        // collapsed text.
        style.setProperty( textElement, TSUIStyleConstants.TEXT_FONT, "<Text_Font>" );
        style.setProperty( textElement, TSUIStyleConstants.TEXT_COLOR, "<Text_Color>" );
        
        // The action name "editText" is the same one the collapsed body uses. A double press on
        // the tag text therefore triggers the same edit in both states.
        TSActionUIElement actionElement = new TSMouseDoublePressedActionUIElement
            (
                "editExpandedTextAction", "editText"
            );
        actionElement.setChild( textElement );

        annotationElement.setChild( actionElement );
        
        rootElement.addElement( nestingBorderElement );
        rootElement.addElement( annotationElement );
        
        return rootElement;
    }
    
    
}
