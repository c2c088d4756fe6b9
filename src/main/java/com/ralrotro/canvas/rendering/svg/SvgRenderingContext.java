package com.ralrotro.canvas.rendering.svg;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.image.svg.TSSVGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderableObject;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p/>
 * SvgRenderingContext is a rendering context for SVG. Every object is written so
 * that the user can interact with it. The context works together with the
 * graphics object that builds the SVG document.
 * </p>
 */
public class SvgRenderingContext implements TSRenderingContext {

    // stack of groups for nesting
    private Stack groupStack = new Stack();

    private Element currentElement;

    private SvgGraphics svgGraphics;

    private Document document;

    private boolean overview = false;

    private boolean popupMode = false;

    private boolean interactive;

    TSConstRect clipBounds = null;

    TSPreferenceData preferenceData = null;

    List nodeList;
    List edgeList;

    // a set of property names to indicate exactly which properties should be
    // written out. This set is loaded from the preferences
    // and can be used to filter all included properties.
    HashSet nodePropertyFilter;
    HashSet edgePropertyFilter;

    TSEInspectorPropertyManager inspectorPropertyManager;

    public SvgRenderingContext( SvgGraphics svgGraphics, Document document )
    {
        this.svgGraphics = svgGraphics;
        this.document = document;
        // A new context is interactive and in graph mode, because overview and popup default to
        // false.
        interactive = true;
    }

    public void init( TSConstRect bounds )
    {
    }

    public void writeHeader( TSConstRect vb, TSConstRect graphRect, TSConstRect deviceRect )
    {
        // store the current element
        currentElement = document.getDocumentElement();

        // write the xlink namespace
        TSXMLUtilities.writeStringAttribute( "xmlns:xlink", "http://www.w3.org/1999/xlink", currentElement );

        // write the device rectangle
        TSXMLUtilities.writeDoubleAttribute( "deviceWidth", deviceRect.getWidth(), currentElement );
        TSXMLUtilities.writeDoubleAttribute( "deviceHeight", deviceRect.getHeight(), currentElement );

        // write the image rectangle
        TSXMLUtilities.writeDoubleAttribute( "imageWidth", graphRect.getWidth(), currentElement );
        TSXMLUtilities.writeDoubleAttribute( "imageHeight", graphRect.getHeight(), currentElement );

        // write the viewBox
        TSXMLUtilities.writeStringAttribute( "viewBox", vb.getLeft() + " " + vb.getBottom() + " " + vb.getWidth() + " " + vb.getHeight(), currentElement );

        TSXMLUtilities.writeStringAttribute( "graphBounds", graphRect.getLeft() + " " + graphRect.getBottom() + " " + graphRect.getWidth() + " " + graphRect.getHeight(), currentElement );

        // write the script section
        writeScript();

        // draw a white rectangle that fills the device area to catch mouse events
        Element rectTag = TSXMLUtilities.createElement( "rect", currentElement );
        double left = vb.getLeft();
        double top = vb.getBottom();
        double width = vb.getWidth();
        double height = vb.getHeight();
        double deviceWidth = deviceRect.getWidth();
        double deviceHeight = deviceRect.getHeight();
        double viewBoxWidth = vb.getWidth();
        double viewBoxHeight = vb.getHeight();
        // Extend the events rectangle so it also covers the letterbox margin left when the device
        // and viewBox aspect ratios differ. If the device is relatively taller than the viewBox,
        // the height is padded. Otherwise the width is padded.
        if ( deviceWidth / deviceHeight < viewBoxWidth / viewBoxHeight )
        {
            // Worked example: a device of 400x800 and a viewBox of 100x100 give ratio 0.25 and a
            // viewBox height of 400 device units. diff = (800 - 400) * 0.25 / 2 = 50, so top moves
            // up by 50 and the height becomes 200.
            double ratio = viewBoxWidth / deviceWidth;
            double viewBoxInDeviceHeight = viewBoxHeight / ratio;
            double diff = ( deviceHeight - viewBoxInDeviceHeight ) * ratio / 2;
            top -= diff;
            height += 2 * diff;
        }
        else
        {
            // Worked example: a device of 800x400 and a viewBox of 100x100 give ratio 0.25 and a
            // viewBox width of 400 device units. diff = (800 - 400) * 0.25 / 2 = 50, so left moves
            // by -50 and the width becomes 200.
            double ratio = viewBoxHeight / deviceHeight;
            double viewBoxInDeviceWidth = viewBoxWidth / ratio;
            double diff = ( deviceWidth - viewBoxInDeviceWidth ) * ratio / 2;
            left -= diff;
            width += 2 * diff;
        }

        // draw the white background
        TSXMLUtilities.writeStringAttribute( "id", "eventsRectangle", rectTag );
        TSXMLUtilities.writeStringAttribute( "fill", "white", rectTag );
        TSXMLUtilities.writeDoubleAttribute( "x", left, rectTag );
        TSXMLUtilities.writeDoubleAttribute( "y", top, rectTag );
        TSXMLUtilities.writeDoubleAttribute( "width", width, rectTag );
        TSXMLUtilities.writeDoubleAttribute( "height", height, rectTag );

        // Overview handlers take precedence. Graph handlers are written only in interactive graph
        // mode.
        if ( isOverview() )
        {
            // Each handler first checks that the function exists on the window, so a page without
            // it raises no script error.
            TSXMLUtilities.writeStringAttribute( "onmousedown", "if (window.mouseDownOnOverview) mouseDownOnOverview(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmousemove", "if (window.mouseMoveOnOverview) mouseMoveOnOverview(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmouseup", "if (window.mouseUpOnOverview) mouseUpOnOverview(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onclick", "if (window.mouseClickOnOverview) mouseClickOnOverview(evt)", currentElement );
        }
        else if ( isGraphMode() && isInteractive() )
        {
            TSXMLUtilities.writeStringAttribute( "onmousedown", "if (window.mouseDownOnGraph) mouseDownOnGraph(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmousemove", "if (window.mouseMoveOnGraph) mouseMoveOnGraph(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmouseup", "if (window.mouseUpOnGraph) mouseUpOnGraph(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onclick", "if (window.mouseClickOnGraph) mouseClickOnGraph(evt)", currentElement );
            TSXMLUtilities.writeStringAttribute( "onkeydown", "if (window.keyDownOnGraph) keyDownOnGraph(evt)", currentElement );
        }
    }

    /**
     * Read the property filters. This allows the user to specify which node and edge properties are
     * actually written to the SVG document. If a filter is null or "*", all properties are accepted.
     */
    private void loadPropertyFilters()
    {
        TSSVGImageCanvasPreferenceTailor tailor = new TSSVGImageCanvasPreferenceTailor( getPreferenceData() );
        String nodePropertiesFilter = tailor.getNodePropertiesFilter();

        // A null filter or "*" leaves the field null, which accepts every property. An empty
        // string is not "*", so it builds an empty set that rejects every property.
        if ( nodePropertiesFilter != null && !nodePropertiesFilter.equals( "*" ) )
        {
            nodePropertyFilter = new HashSet();
            // StringTokenizer skips empty tokens, so "a||b" yields just "a" and "b".
            StringTokenizer tokenizer = new StringTokenizer( nodePropertiesFilter, "|" );
            while ( tokenizer.hasMoreTokens() )
            {
                String nextToken = tokenizer.nextToken();
                nodePropertyFilter.add( nextToken );
            }
        }

        // edges
        String edgePropertiesFilter = tailor.getEdgePropertiesFilter();
        if ( edgePropertiesFilter != null && !edgePropertiesFilter.equals( "*" ) )
        {
            edgePropertyFilter = new HashSet();
            StringTokenizer tokenizer = new StringTokenizer( edgePropertiesFilter, "|" );
            while ( tokenizer.hasMoreTokens() )
            {
                String nextToken = tokenizer.nextToken();
                edgePropertyFilter.add( nextToken );
            }
        }
    }

    /**
     * A check to see if the node/edge property is included in a preference filter.
     *
     * @param isNode Whether the property belongs to a node.
     * @param name   The property name to check.
     * @return True if property is included.
     */
    private boolean isPropertyAllowed( boolean isNode, String name )
    {
        boolean result = true;
        HashSet filter;
        if ( isNode )
        {
            filter = nodePropertyFilter;
        }
        else
        {
            filter = edgePropertyFilter;
        }

        // No filter means every property is allowed.
        if ( filter != null )
        {
            result = filter.contains( name );
        }
        return result;
    }

    public boolean isGraphMode()
    {
        // Graph mode means neither overview nor popup. It gates event handlers, cursors, tooltips,
        // properties and the popup menu.
        return !isOverview() && !isPopupMode();
    }

    public boolean isOverview()
    {
        return overview;
    }

    public void setOverview( boolean overview )
    {
        this.overview = overview;
    }

    public boolean isPopupMode()
    {
        return popupMode;
    }

    public void setPopupMode( boolean popupMode )
    {
        this.popupMode = popupMode;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive( boolean interactive )
    {
        this.interactive = interactive;
    }

    // called after the display has been rendered to complete the svg document
    public void end()
    {
        try
        {
            // create an identity transformer
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            // set the encoding
            transformer.setOutputProperty( OutputKeys.ENCODING, "UTF-8" );
            transformer.setOutputProperty( OutputKeys.DOCTYPE_SYSTEM, "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd" );
            transformer.setOutputProperty( OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD SVG 1.0//EN" );

            // set the indent
            transformer.setOutputProperty( OutputKeys.INDENT, "yes" );

            // set the indent amount
            try
            {
                transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "4" );
            }
            catch ( Exception e )
            {
                // Ignore error if the transformer doesn't support this
            }

            // write the marker definitions (arrow heads and cursors)
            writeMarkerDefs();

            // write the popup menu defs
            if ( isGraphMode() )
            {
                writePopupMenu();
            }

            // write out the preference data associated with zoom levels
            TSSVGImageCanvasPreferenceTailor tailor = new TSSVGImageCanvasPreferenceTailor( getPreferenceData() );
            // These attributes land on the document element, provided every startGroup has been
            // matched by an endGroup.
            TSXMLUtilities.writeDoubleAttribute( "maximumZoomLevel", tailor.getMaximumZoomLevel(), currentElement );
            TSXMLUtilities.writeDoubleAttribute( "minimumZoomLevel", tailor.getMinimumZoomLevel(), currentElement );

            // disable pointer events on the text inside the definitions
            disableTextEvents();

            // open and close an empty group
            startGroup( null );
            // Together with the startGroup( null ) above, this appends an empty "g" to the current
            // element and leaves svgGraphics drawing into it. Only currentElement is restored
            // here.
            endGroup();

            // move the drawn content from the graphics root into the document
            Node firstChild = svgGraphics.getRoot().getLastChild().getFirstChild();
            // appendChild detaches this node from the graphics root. The graphics root must
            // already hold a last child with a first child at this point.
            currentElement.appendChild( firstChild );

            // collect everything from the events rectangle onward so it can be
            // wrapped in a "mainContainer" group
            List fragment = new LinkedList();
            // Every child from the first "rect" on is collected. writeHeader creates the events
            // rectangle right after the script element, so the script stays outside the container.
            NodeList childNodes = currentElement.getChildNodes();
            boolean copy = false;
            // The nodes are gathered into a list first and moved afterwards, because removing them
            // while walking the live NodeList would shift the indices.
            for ( int i = 0; i < childNodes.getLength(); i++ )
            {
                Node item = childNodes.item( i );
                if ( !copy && item.getNodeName().equals( "rect" ) )
                {
                    copy = true;
                }
                if ( copy )
                {
                    fragment.add( item );
                }
            }

            // create the container
            Element container = TSXMLUtilities.createElement( "g", currentElement );
            // The container is appended after the loop, so it is never part of the fragment it
            // wraps.
            TSXMLUtilities.writeStringAttribute( "id", "mainContainer", container );

            // add the above nodes to the container
            for ( Iterator iterator = fragment.iterator(); iterator.hasNext(); )
            {
                Node node = ( Node )iterator.next();
                // Each node is removed from the document element before it is appended, which
                // keeps the original child order inside "mainContainer".
                currentElement.removeChild( node );
                container.appendChild( node );
            }
        }
        catch ( TransformerException e )
        {
            TSRuntimeException rthrown = new TSRuntimeException();
            rthrown.setOriginalException( e );
            throw rthrown;
        }
        catch ( FactoryConfigurationError e )
        {
            throw new TSRuntimeException( "Could not locate a factory class" );
        }
    }

    private void disableTextEvents()
    {
        // getElementsByTagName returns nested groups as well, so some groups are visited twice.
        // Writing the same attribute again leaves the result unchanged.
        NodeList defGroups = getDefsElement().getElementsByTagName( "g" );
        for ( int g = 0; g < defGroups.getLength(); g++ )
        {
            Element group = ( Element )defGroups.item( g );
            disableTextEventsIn( group );
        }
    }

    private void disableTextEventsIn( Element group )
    {
        NodeList child = group.getChildNodes();
        for ( int t = 0; t < child.getLength(); t++ )
        {
            // Every child is cast to Element, so groups under "defs" must contain only elements.
            Element element = ( Element )child.item( t );
            if ( element.getTagName().equals( "g" ) )
            {
                disableTextEventsIn( element );
            }
            else if ( element.getTagName().equals( "text" ) )
            {
                TSXMLUtilities.writeStringAttribute( "pointer-events", "none", element );
            }
        }
    }

    /**
     * Every call must be matched by endGroup. The stack holds the element that becomes current
     * again when the group closes.
     */
    public void startGroup( TSGraphObject gobj )
    {
        // push the previous element
        groupStack.push( currentElement );

        // create the new element, make it the current element
        currentElement = TSXMLUtilities.createElement( "g", currentElement );

        // get the object id
        if ( gobj != null )
        {
            TSXMLUtilities.writeLongAttribute( "id", gobj.getID(), currentElement );
            // The "type" attribute comes from getTypeName. drawObjectUI appends "ui" to the same
            // name for the definition group.
            TSXMLUtilities.writeStringAttribute( "type", getTypeName( gobj ), currentElement );

            if ( gobj instanceof TSEGraph )
            {
                TSXMLUtilities.writeStringAttribute( "onmouseover", "if (window.onMouseOverGraphObject) onMouseOverGraphObject(evt, '" + gobj.getID() + "')", currentElement );
                TSXMLUtilities.writeStringAttribute( "onmouseout", "if (window.onMouseOutGraphObject) onMouseOutGraphObject(evt, '" + gobj.getID() + "')", currentElement );
            }
        }

        // set the current graphics element so that drawing goes into it
        svgGraphics.setTopLevelGroup( currentElement );
    }

    /**
     * Only currentElement is restored here. svgGraphics keeps drawing into the last top-level
     * group until setTopLevelGroup is called again. Popping an empty stack throws
     * EmptyStackException.
     */
    public void endGroup()
    {
        // pop the previous element
        currentElement = ( Element )groupStack.pop();
    }

    /**
     * obj is cast to TSEObject unconditionally, so only TSEObject instances may be passed.
     */
    private void writeGraphObjectAttributes( TSGraphObject obj )
    {
        // SELECTED - write a flag on whether this object is selected or not
        TSXMLUtilities.writeBooleanAttribute( "selected", ( ( TSEObject )obj ).isSelected(), currentElement );

        // HAS CHILD GRAPH - write hasChildGraph attribute if it does
        if ( obj instanceof TSGraphMember && ( ( TSGraphMember )obj ).hasChildGraph() )
        {
            TSXMLUtilities.writeBooleanAttribute( "hasChildGraph", true, currentElement );
        }

        // EXPANDED - write expanded & folder node flag
        if ( obj instanceof TSENode )
        {
            // TSENode is read through TSDNode here, so TSENode must be a TSDNode.
            TSDNode node = ( TSDNode )obj;
            if ( node.isExpanded() )
            {
                TSXMLUtilities.writeBooleanAttribute( "expanded", true, currentElement );
            }
            if ( node.isFolderNode() )
            {
                TSXMLUtilities.writeBooleanAttribute( "isFolder", true, currentElement );
            }
        }

        // INTERGRAPH EDGE - write if this is an intergraph edge
        if ( obj instanceof TSEEdge && ( ( TSEEdge )obj ).isIntergraphEdge() )
        {
            TSXMLUtilities.writeBooleanAttribute( "isIntergraphEdge", true, currentElement );
        }

        // URL - write the URL of this object
        if ( obj instanceof TSEObject && ( ( TSEObject )obj ).getURL() != null )
        {
            TSXMLUtilities.writeStringAttribute( "url", ( ( TSEObject )obj ).getURL().toString(), currentElement );
        }

        // INTERACTIVE - in interactive graph mode, add the java script handlers
        if ( isGraphMode() && isInteractive() )
        {
            // write the mouse event js handlers
            TSXMLUtilities.writeStringAttribute( "onclick", "if (window.onClickGraphObject) onClickGraphObject(evt, '" + obj.getID() + "')", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmouseover", "if (window.onMouseOverGraphObject) onMouseOverGraphObject(evt, '" + obj.getID() + "')", currentElement );
            TSXMLUtilities.writeStringAttribute( "onmouseout", "if (window.onMouseOutGraphObject) onMouseOutGraphObject(evt, '" + obj.getID() + "')", currentElement );
        }

        // DRAW THE UI AS A REF
        Element tag = TSXMLUtilities.createElement( "use", currentElement );

        // create the ref tag, getting a reference to the id that encloses the UI
        TSXMLUtilities.writeStringAttribute( "id", obj.getID() + ".ui", tag );
        // The reference "#ui<id>" must match the id written on the definition group in
        // drawObjectUI.
        TSXMLUtilities.writeStringAttribute( "xlink:href", "#ui" + obj.getID(), tag );

        // add a cursor (edges are crosshairs, everything else has a move cursor)
        if ( isGraphMode() )
        {
            if ( obj instanceof TSEdge )
            {
                TSXMLUtilities.writeStringAttribute( "style", "visibility:visible;cursor:crosshair", tag );
            }
            else
            {
                TSXMLUtilities.writeStringAttribute( "style", "visibility:visible;cursor:url(#moveCursor)", tag );
            }
        }
    }

    /**
     * Only direct children of the document element are searched. The first "defs" found is reused,
     * and one is created on first use.
     */
    private Element getDefsElement()
    {
        // get the "defs" children of the document element, creating one if there is none
        List children = TSXMLUtilities.getChildrenByName( "defs", document.getDocumentElement() );
        Element defElement;
        if ( children.isEmpty() )
        {
            defElement = TSXMLUtilities.createElement( "defs", document.getDocumentElement() );
        }
        else
        {
            defElement = ( Element )children.get( 0 );
        }
        return defElement;
    }

    // draw the graph ui and, for the main display graph, write graph specific details
    public void drawGraphUI( TSEGraph graph )
    {
        // get the graph rendering preferences
        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor( getPreferenceData() );

        TSConstRect originalClip = null;
        boolean drawBackgroundColor = false;
        boolean drawBackgroundImage = false;
        if ( graph.getGraphUI() instanceof TSEGraphUI )
        {
            TSEGraphUI gui = ( TSEGraphUI )graph.getGraphUI();
            originalClip = gui.getClipBounds();
            drawBackgroundColor = gui.isDrawBackgroundColor();
            drawBackgroundImage = gui.isDrawBackgroundImage();
            // Swap in this context's clip and background settings only for the duration of the
            // draw. They are put back right after.
            gui.setClipBounds( getClipBounds() );
            gui.setDrawBackgroundColor( tailor.isDrawGraphBackgroundColor() );
            gui.setDrawBackgroundImage( tailor.isDrawGraphBackgroundImage() );
        }

        // draw the graph to the svg 2d graphic
        graph.getGraphUI().draw( svgGraphics );

        if ( graph.getGraphUI() instanceof TSEGraphUI )
        {
            TSEGraphUI gui = ( TSEGraphUI )graph.getGraphUI();
            gui.setClipBounds( originalClip );
            gui.setDrawBackgroundColor( drawBackgroundColor );
            gui.setDrawBackgroundImage( drawBackgroundImage );
        }

        // if this is the main display graph, write out some graph specific details
        if ( graph.isMainDisplayGraph() )
        {
            // The scale and offsets of the main graph are stored on the current element, so the
            // script can map between device and graph coordinates.
            TSBaseTransform transform = svgGraphics.getTSTransform();

            // whether the graph has a parent
            TSXMLUtilities.writeBooleanAttribute( "hasParent", graph.getParent() != null, currentElement );

            // hidden objects
            TSXMLUtilities.writeBooleanAttribute( "hasHidden", ( ( TSEGraphManager )graph.getOwnerGraphManager() ).getHidingManager().hasHiddenObjects(), currentElement );

            // save out the transform of this main graph
            TSXMLUtilities.writeDoubleAttribute( "scaleX", transform.getScaleX(), currentElement );
            TSXMLUtilities.writeDoubleAttribute( "scaleY", transform.getScaleY(), currentElement );
            TSXMLUtilities.writeDoubleAttribute( "offsetX", transform.getOffsetX(), currentElement );
            TSXMLUtilities.writeDoubleAttribute( "offsetY", transform.getOffsetY(), currentElement );
        }
    }

    public void drawNodeUI( TSENode node )
    {
        // draw the object ui
        drawObjectUI( node );
    }

    public void drawNodeUIVisualCues( TSENode node )
    {
        // draw the visual cues of visible nodes
        if ( node.isVisible() )
        {
            if ( node.getNodeUI() instanceof TSENodeUI )
            {
                // the node's UI
                TSENodeUI nodeUI = ( TSENodeUI )node.getNodeUI();

                // remember the state of the drawing of these
                boolean drawChildGraphMark = nodeUI.hasChildGraphMark();
                // Capture both flags before either is changed, because they decide both what is
                // drawn here and what is restored at the end.
                boolean drawHideMark = nodeUI.hasHideMark();

                // draw the child graph mark
                if ( drawChildGraphMark )
                {
                    // push the previous element
                    groupStack.push( currentElement );

                    // create the new element, make it the current element
                    currentElement = TSXMLUtilities.createElement( "g", currentElement );
                    // Ids are derived from the node id, for example node 12 gives
                    // "12_childGraphMark". The script handlers find the mark by this id.
                    TSXMLUtilities.writeStringAttribute( "id", node.getID() + "_childGraphMark", currentElement );

                    // write event script to expand/collapse nodes
                    TSXMLUtilities.writeStringAttribute( "onclick", "if (window.onClickChildGraphMark) onClickChildGraphMark(evt, '" + node.getID() + "', " + node.isExpanded() + ")", currentElement );

                    // set the current graphics element so that drawing goes into it
                    svgGraphics.setTopLevelGroup( currentElement );
                    nodeUI.drawChildGraphMark( svgGraphics );
                    endGroup();

                    // don't draw this again!
                    nodeUI.setDrawChildGraphMark( false );
                }

                // draw the hide mark
                if ( drawHideMark )
                {
                    // push the previous element
                    groupStack.push( currentElement );

                    // create the new element, make it the current element
                    currentElement = TSXMLUtilities.createElement( "g", currentElement );
                    TSXMLUtilities.writeStringAttribute( "id", node.getID() + "_hideMark", currentElement );

                    // write the click handler for the hide mark
                    TSXMLUtilities.writeStringAttribute( "onclick", "if (window.onClickHideMark) onClickHideMark(evt, '" + node.getID() + "')", currentElement );

                    // set the current graphics element so that drawing goes into it
                    svgGraphics.setTopLevelGroup( currentElement );
                    nodeUI.drawHideMark( svgGraphics );
                    endGroup();

                    // don't draw this again!
                    nodeUI.setDrawHideMark( false );
                }

                // draw these remaining ones every time

                // draw the mark
                groupStack.push( currentElement );
                currentElement = TSXMLUtilities.createElement( "g", currentElement );
                TSXMLUtilities.writeStringAttribute( "id", node.getID() + "_customMark", currentElement );

                // If the user clicks on one of the custom marks, a call will be made to this function
                TSXMLUtilities.writeStringAttribute( "onclick", "if (window.onClickCustomMark) onClickCustomMark(evt, '" + node.getID() + "')", currentElement );

                // set the current graphics element so that drawing goes into it
                svgGraphics.setTopLevelGroup( currentElement );
                // The child graph and hide marks were switched off above, so drawVisualCues does
                // not draw them a second time into the custom mark group.
                nodeUI.drawVisualCues( svgGraphics );
                endGroup();

                // return the states to enable drawing
                if ( drawChildGraphMark )
                {
                    // Restore the flags switched off above, so the node UI behaves as before for
                    // other renderers.
                    nodeUI.setDrawChildGraphMark( true );
                }
                if ( drawHideMark )
                {
                    nodeUI.setDrawHideMark( true );
                }
            }
        }
    }

    public void drawEdgeUI( TSEEdge edge )
    {
        drawObjectUI( edge );
    }

    public void drawEdgeLabelUI( TSEEdgeLabel label )
    {
        drawObjectUI( label );
    }

    public void drawNodeLabelUI( TSENodeLabel label )
    {
        drawObjectUI( label );
    }

    public void drawConnectorLabelUI( TSEConnectorLabel label )
    {
        drawObjectUI( label );
    }

    public void drawConnectorUI( TSEConnector conn )
    {
        drawObjectUI( conn );
    }

    public void drawRenderableObject( TSERenderableObject renderableObject )
    {
        ( ( TSEGraphicsRenderableObject )renderableObject ).draw( svgGraphics );
    }

    public void drawGrid( TSGrid grid )
    {
        // grids are not rendered in SVG
    }

    private void drawObjectUI( TSEObject obj )
    {
        // get the rendering preferences
        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor( getPreferenceData() );

        // whether the selection state should be drawn
        boolean drawSelectionState = tailor.isDrawSelectionState();

        // only visible objects get a group and a definition
        if ( obj.isVisible() )
        {
            // Must run before the definition is created. It writes onto currentElement, which is
            // the group opened by startGroup for this object.
            writeGraphObjectAttributes( ( TSGraphObject )obj );

            // create the definition for this graph ui
            Element groupTag = TSXMLUtilities.createElement( "g", getDefsElement() );

            // write the attributes
            TSXMLUtilities.writeStringAttribute( "id", "ui" + obj.getID(), groupTag );
            TSXMLUtilities.writeStringAttribute( "type", getTypeName( ( TSGraphObject )obj ) + "ui", groupTag );

            // set the current graphics element so that drawing goes into it
            svgGraphics.setTopLevelGroup( groupTag );

            // widen polyline edges while drawing them
            int origLineWidth = 0;
            if ( obj.getUI() instanceof TSEPolylineEdgeUI )
            {
                TSEPolylineEdgeUI ui = ( TSEPolylineEdgeUI )obj.getUI();

                // preserve the previous width
                origLineWidth = ui.getLineWidth();

                // Polyline edges are drawn 2 units wider into the definition, so a width of 1 is
                // drawn as 3. The original width is put back right after drawing.
                int drawingWidth = origLineWidth + 2;
                ui.setLineWidth( drawingWidth );
            }

            // highlight the edge if set
            if ( obj instanceof TSEEdge && obj.getUI() instanceof TSEEdgeUI && obj.isSelected() && drawSelectionState )
            {
                ( ( TSEEdgeUI )obj.getUI() ).drawSelected( svgGraphics );
            }
            else
            {
                // Drawing goes into the definition group in "defs". The object group itself only
                // gets the "use" reference that points at it.
                obj.getUI().draw( svgGraphics );
            }

            // set the line width back to its previous width
            if ( obj.getUI() instanceof TSEPolylineEdgeUI )
            {
                ( ( TSEPolylineEdgeUI )obj.getUI() ).setLineWidth( origLineWidth );
            }

            // write the edge stroke color on the definition
            if ( obj instanceof TSEEdge )
            {
                Color color = Color.black;
                if ( obj.getUI() instanceof TSEEdgeUI )
                {
                    // The stroke on the definition group lets the edge colour be read without
                    // parsing the drawn paths. Non-simple edge UIs fall back to black.
                    color = ( ( TSEEdgeUI )obj.getUI() ).getLineColor().getColor();
                }
                String rgb = "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
                TSXMLUtilities.writeStringAttribute( "stroke", rgb, groupTag );
            }

            // draw the grapples if this object is a node and it is selected
            if ( obj instanceof TSENode && obj.isSelected() && drawSelectionState )
            {
                // Grapples are added inside the definition group, so they show through the
                // object's "use" reference.
                drawGrapples( ( TSENode )obj, groupTag );
            }

            // reset the graphics element back to the current element
            svgGraphics.setTopLevelGroup( currentElement );
        }

        // Tooltip, properties and attributes are written even for invisible objects, as long as
        // the context is in graph mode.
        if ( isGraphMode() )
        {
            // write the tooltip with the name of the object
            writeTooltip( obj );

            // write the properties
            writeProperties( obj );

            // write the attributes
            writeAttributes( ( TSGraphObject )obj );
        }
    }

    private void drawGrapples( TSENode node, Element groupTag )
    {
        // add the grapples group
        Element grapplesElement = TSXMLUtilities.createElement( "g", groupTag );
        TSXMLUtilities.writeStringAttribute( "id", "ui" + node.getID() + "grapples", grapplesElement );

        TSBaseTransform tsTransform = svgGraphics.getTSTransform();
        double lcx = tsTransform.xToDevice( node.getLocalCenterX() );
        double lcy = tsTransform.yToDevice( node.getLocalCenterY() );
        double l = tsTransform.xToDevice( node.getLocalLeft() );
        double r = tsTransform.xToDevice( node.getLocalRight() );
        double t = tsTransform.yToDevice( node.getLocalTop() );
        double b = tsTransform.yToDevice( node.getLocalBottom() );

        // Grapples are 5x5 squares just outside the node's device bounds. For example, a left edge
        // at 100 places the left grapples at x = 95.
        drawGrappleRect( grapplesElement, l - 5, t - 5 ); // upper-left
        drawGrappleRect( grapplesElement, r, t - 5 ); // upper-right
        drawGrappleRect( grapplesElement, r, b ); // bottom-right
        drawGrappleRect( grapplesElement, l - 5, b ); // bottom-left
        // Side-centre grapples are shifted by half their size, 2.5, so they are centred on the
        // node's centre line.
        drawGrappleRect( grapplesElement, l - 5, lcy - 2.5 ); // left-center
        drawGrappleRect( grapplesElement, r, lcy - 2.5 ); // right-center
        drawGrappleRect( grapplesElement, lcx - 2.5, t - 5 ); // top-center
        drawGrappleRect( grapplesElement, lcx - 2.5, b ); // bottom-center
    }

    private void drawGrappleRect( Element groupTag, double x, double y )
    {
        // draw a rect
        Element rectTag = TSXMLUtilities.createElement( "rect", groupTag );
        TSXMLUtilities.writeStringAttribute( "fill", "rgb(0,153,255)", rectTag );
        TSXMLUtilities.writeStringAttribute( "stroke", "none", rectTag );
        TSXMLUtilities.writeDoubleAttribute( "x", x, rectTag );
        TSXMLUtilities.writeDoubleAttribute( "y", y, rectTag );
        TSXMLUtilities.writeIntAttribute( "width", 5, rectTag );
        TSXMLUtilities.writeIntAttribute( "height", 5, rectTag );
    }

    private void writeAttributes( TSGraphObject obj )
    {
        // first we check if the list of attribute keys is empty
        List keys = obj.getAttributeNames();
        List values = keys == null ? null : Arrays.asList(obj.getAttributeValues());

        // if there are attributes, write them out
        if ( keys != null && !keys.isEmpty() )
        {
            // the attributes container
            Element toolTip = TSXMLUtilities.createElement( "attributes", currentElement );

            // iterate the attribute names
            Iterator iter = keys.iterator();
            // and their values
            Iterator vIter = values.iterator();

            // Names and values are paired by position. The loop stops at the end of the shorter
            // list.
            while ( iter.hasNext() && vIter.hasNext() )
            {
                // get the keys and values
                Object theKey = iter.next();
                Object theValue = vIter.next();

                Element attrElement = TSXMLUtilities.createElement( "attribute", toolTip );
                TSXMLUtilities.writeStringAttribute( "id", obj.getID() + "." + theKey, attrElement );
                TSXMLUtilities.writeStringAttribute( "name", theKey.toString(), attrElement );
                TSXMLUtilities.writeStringAttribute( "value", theValue.toString(), attrElement );
            }
        }
    }

    private void writeTooltip( TSEObject obj )
    {
        // get the tooltip text
        String toolTipName = obj.getTooltipText();

        // if the tooltip is not null or empty, write out the tooltip as "title"
        if ( toolTipName != null && !toolTipName.equals( "" ) )
        {
            Element titleElement = TSXMLUtilities.createElement( "title", currentElement );
            // A "title" child gives the object its SVG tooltip. Null or empty text writes nothing.
            TSXMLUtilities.writeValue( toolTipName, titleElement );
        }
    }

    private void writeProperties( TSEObject obj )
    {
        // if the object is an inspectable object, write out its inspector properties
        if ( obj instanceof TSEInspectable )
        {
            TSEInspectable inspectable = ( TSEInspectable )obj;

            // if there are properties, write them out
            List propertyIDs = new LinkedList();
            if ( getInspectorPropertyManager() != null )
            {
                getInspectorPropertyManager().getInspectorPropertyIDsFilter( inspectable, propertyIDs );
            }

            // write the properties element
            if ( !propertyIDs.isEmpty() )
            {
                // create the properties container
                Element properties = TSXMLUtilities.createElement( "properties", currentElement );

                // Nodes use the node filter. Every other object, including labels and connectors,
                // is checked against the edge filter.
                for ( Iterator itProp = propertyIDs.iterator(); itProp.hasNext(); )
                {
                    // get the property id
                    TSEInspectorPropertyID propID = ( TSEInspectorPropertyID )itProp.next();

                    // if the property is restricted by the filter, do not process it
                    if ( !isPropertyAllowed( obj instanceof TSENode, propID.getName() ) )
                    {
                        continue;
                    }

                    // get the value
                    Object value = getInspectorPropertyManager().getInspectorPropertyFilter( inspectable, propID ).getValue();

                    // if this is a double, round it to the nearest hundredth
                    if ( value instanceof Double )
                    {
                        Double dvalue = ( Double )value;
                        // Round to two decimals, for example 3.14159 becomes round(314.159) / 100
                        // = 3.14.
                        value = new Double( Math.round( dvalue.doubleValue() * 100 ) / 100d );
                    }

                    // create the property
                    Element propertyElement = TSXMLUtilities.createElement( "property", properties );

                    // write the name and value
                    TSXMLUtilities.writeStringAttribute( "id", obj.getID() + "." + propID.getName(), propertyElement );
                    TSXMLUtilities.writeStringAttribute( "name", propID.getName(), propertyElement );
                    TSXMLUtilities.writeStringAttribute( "value", value.toString(), propertyElement );
                }
            }
        }
    }

    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }

    public void setClipBounds( TSConstRect clip )
    {
        clipBounds = clip;
        // The clip is forwarded to the graphics, so drawing is clipped as well as the graph UI in
        // drawGraphUI.
        svgGraphics.setClip( clipBounds );
    }

    public TSTransform getTransform()
    {
        return svgGraphics.getTSTransform();
    }

    public void setTransform( TSTransform transform )
    {
        svgGraphics.setTSTransform( transform );
    }

    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }

    public void setPreferenceData( TSPreferenceData preferenceData )
    {
        this.preferenceData = preferenceData;
        // This is the only place the property filters are loaded, so they reflect the last
        // preference data set here.
        loadPropertyFilters();
    }

    private String getTypeName( TSGraphObject obj )
    {
        String typeName = "undefined";

        // The first matching type wins, so the order of the checks decides the name. Objects
        // matching none of them get "undefined".
        if ( obj instanceof TSGraphManager )
        {
            typeName = "graphmanager";
        }
        else if ( obj instanceof TSGraph )
        {
            typeName = "graph";
        }
        else if ( obj instanceof TSNode )
        {
            typeName = "node";
        }
        else if ( obj instanceof TSEdge )
        {
            typeName = "edge";
        }
        else if ( obj instanceof TSLabel )
        {
            typeName = "label";
        }
        else if ( obj instanceof TSEConnector )
        {
            typeName = "connector";
        }

        return typeName;
    }

    /**
     * Writes the arrowhead marker and move cursor definitions.
     */
    protected void writeMarkerDefs()
    {
        Element defElem = getDefsElement();

        // start arrowhead marker
        Element marker = TSXMLUtilities.createElement( "marker", defElem );
        TSXMLUtilities.writeStringAttribute( "id", "startArrow", marker );
        // The viewBox 0 -8 8 16 encloses the path M0,0 L8,-8 8,8 exactly. refX/refY 0 anchors the
        // tip at the path end.
        TSXMLUtilities.writeStringAttribute( "viewBox", "0 -8 8 16", marker );
        TSXMLUtilities.writeStringAttribute( "markerUnits", "userSpaceOnUse", marker );
        TSXMLUtilities.writeStringAttribute( "orient", "auto", marker );
        TSXMLUtilities.writeIntAttribute( "refX", 0, marker );
        TSXMLUtilities.writeIntAttribute( "refY", 0, marker );
        // An 8x16 viewBox shown at 4x8 scales the arrowhead by 0.5 in user space units.
        TSXMLUtilities.writeIntAttribute( "markerWidth", 4, marker );
        TSXMLUtilities.writeIntAttribute( "markerHeight", 8, marker );

        // write the arrowhead
        Element path = TSXMLUtilities.createElement( "path", marker );
        TSXMLUtilities.writeStringAttribute( "d", "M0,0 L8,-8 8,8 z", path );

        // end arrow marker
        Element marker2 = TSXMLUtilities.createElement( "marker", defElem );
        TSXMLUtilities.writeStringAttribute( "id", "endArrow", marker2 );
        // This mirrors startArrow. The viewBox -8 -8 8 16 places the tip at 0,0, at the path's
        // end.
        TSXMLUtilities.writeStringAttribute( "viewBox", "-8 -8 8 16", marker2 );
        TSXMLUtilities.writeStringAttribute( "markerUnits", "userSpaceOnUse", marker2 );
        TSXMLUtilities.writeStringAttribute( "orient", "auto", marker2 );
        TSXMLUtilities.writeIntAttribute( "refX", 0, marker2 );
        TSXMLUtilities.writeIntAttribute( "refY", 0, marker2 );
        TSXMLUtilities.writeIntAttribute( "markerWidth", 4, marker2 );
        TSXMLUtilities.writeIntAttribute( "markerHeight", 8, marker2 );

        // write the arrowhead
        Element path2 = TSXMLUtilities.createElement( "path", marker2 );
        TSXMLUtilities.writeStringAttribute( "d", "M-8,-8 L0,0 -8,8 z", path2 );

        // move cursor
        Element cursor = TSXMLUtilities.createElement( "cursor", defElem );
        TSXMLUtilities.writeStringAttribute( "id", "moveCursor", cursor );
        // The hotspot at 8,8 is the centre of the 16x16 cross drawn by the two paths below.
        TSXMLUtilities.writeIntAttribute( "x", 8, cursor );
        TSXMLUtilities.writeIntAttribute( "y", 8, cursor );

        // vertical
        path = TSXMLUtilities.createElement( "path", cursor );
        TSXMLUtilities.writeStringAttribute( "d", "M8 0v16", path );
        TSXMLUtilities.writeStringAttribute( "stroke", "black", path );
        TSXMLUtilities.writeStringAttribute( "marker-start", "url(#startArrow)", path );
        TSXMLUtilities.writeStringAttribute( "marker-end", "url(#endArrow)", path );

        // horizontal
        path = TSXMLUtilities.createElement( "path", cursor );
        TSXMLUtilities.writeStringAttribute( "d", "M0 8h16", path );
        TSXMLUtilities.writeStringAttribute( "stroke", "black", path );
        TSXMLUtilities.writeStringAttribute( "marker-start", "url(#startArrow)", path );
        TSXMLUtilities.writeStringAttribute( "marker-end", "url(#endArrow)", path );
    }

    /**
     * Writes the popup menu definition.
     */
    protected void writePopupMenu()
    {
        Element defElem = getDefsElement();
        // An empty "menu" definition with the id "popupMenu". It is written only in graph mode,
        // from end().
        Element marker = TSXMLUtilities.createElement( "menu", defElem );
        TSXMLUtilities.writeStringAttribute( "id", "popupMenu", marker );
    }

    // write the script section
    private void writeScript()
    {
        // write the definition of the JS script
        Element scriptElement = TSXMLUtilities.createElement( "script", currentElement );
        TSXMLUtilities.writeStringAttribute( "type", "text/ecmascript", scriptElement );

        // create the CDATA section
        TSXMLUtilities.createCDATASection( getScriptContent(), scriptElement );
    }

    /**
     * Gets the JavaScript content that will be saved in this SVG document.
     *
     * @return A JavaScript function group.
     */
    protected String getScriptContent()
    {
        // the context menu is only exported in graph mode
        String contextMenu = "";
        String contextMenu2 = "";
        // contextMenu is exported only in graph mode. Overview and popup documents leave it out.
        if ( isGraphMode() )
        {
            contextMenu = "\t\t\tparent.contextMenu = contextMenu;\n";
            contextMenu2 = "\t\t\ttop.contextMenu = contextMenu;\n";
        }

        // below exports the script functions to the enclosing window
        return "\n" +

                // viewer version 3.0 uses the parent window
                "\t\tif (getSVGViewerVersion().indexOf('3.0') != -1)\n" +
                "\t\t{\n" +
                contextMenu +
                "\t\t\tparent.parseXML = parseXML;\n" +
                "\t\t\tparent.printNode = printNode;\n" +
                "\t\t\tparent.getSVGViewerVersion = getSVGViewerVersion;\n" +
                "\t\t}\n" +

                // otherwise the top window is used
                "\t\telse\n" +
                "\t\t{\n" +
                contextMenu2 +
                "\t\t\ttop.parseXML = parseXML;\n" +
                "\t\t\ttop.printNode = printNode;\n" +
                "\t\t\ttop.getSVGViewerVersion = getSVGViewerVersion;\n" +
                "\t\t}\n";
    }

    /**
     * Gets the inspector property manager for this application.
     */
    public TSEInspectorPropertyManager getInspectorPropertyManager()
    {
        return inspectorPropertyManager;
    }

    /**
     * Sets the inspector property manager used to write object properties.
     */
    public void setInspectorPropertyManager( TSEInspectorPropertyManager inspectorPropertyManager )
    {
        this.inspectorPropertyManager = inspectorPropertyManager;
    }

    public TSEGraphics getGraphics()
    {
        return svgGraphics;
    }
}
