package com.ralrotro.canvas.rendering.html;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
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
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Rendering context responsible for generating an HTML image map while
 * rendering a graph's user interface. This context is intended to be used when
 * rendering a graph to an image which is then displayed on an HTML page. This
 * rendering context can then generate an image map of the clickable regions
 * in the graph. The image map takes into account each object's URL and tooltip text.
 */
public class ImageMapRenderingContext implements TSRenderingContext
{
    /**
     * Defines the transformation for converting the graph's world coordinates into device coordinates. 
     */
    TSTransform transform = null;
    
    /**
     * The clip bounds in graph world coordinates.
     */
    TSConstRect clipBounds = null;
    
    /**
     * Preference data provides rendering properties.
     */
    TSPreferenceData preferenceData = null;
    
    /**
     * The output stream where the image map is generated.
     */
    OutputStream output;
    
    /**
     * The Writer used to output the image map to the output stream.
     */
    OutputStreamWriter writer;
    
    /**
     * The name of the image map.
     */
    String mapName = null;
    
    /**
     * The text accumulator used while the image map is generated in the writer.
     */
    String areas = null;
    
    /**
     * Initializes a rendering context with the specified output stream and map name.
     * 
     * @param output The stream used to generate the image map in the writer.
     * @param useUnicode Whether to use UTF-16 instead of UTF-8 for the writer.
     * @param mapName    The image map name.
     */
    public ImageMapRenderingContext(OutputStream output, boolean useUnicode, String mapName)
    {
        // The stream is the caller's; this context writes and flushes to it but never closes it.
        this.output = output;
        this.mapName = mapName;
        
        if (output != null)
        {
            // UTF-8 and UTF-16 are charsets every Java platform must support.
            String unicodeType = "UTF-8";
            if (useUnicode)
            {
                unicodeType = "UTF-16";
            }
            
            try
            {
                this.writer = new OutputStreamWriter(this.output, unicodeType);
            }
            catch (UnsupportedEncodingException e)
            {
                writer = null;
            }
            catch (IOException ex)
            {
                TSSystem.printException(ex);
            }
        }
        
        // Starts empty so areas can be prepended even before startGroup is called.
        this.areas = "";
    }
    
    /*
     * This rendering context is initialized by supplying the graph's world
     * coordinate clip bounds to generate the image map.
     * 
     * @param r Specifies the rectangular part of the graph in world coordinates
     * in which rendering should occur.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#init(com.ralrotro.drawing.geometry.TSConstRect)
     */
    public void init(TSConstRect r)
    {
        // initialize the clip bounds
        setClipBounds(r);
        
    }
    
    /*
     * Once the graph is completely rendered into this rendering context, this
     * method is invoked. Doing so writes out the collected areas and the
     * closing image map tag to the writer.
     * It is responsibility of the clients of this rendering context to
     * terminate the output stream.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#end()
     */
    public void end()
    {
        // Writes every collected area, then closes the map element opened in startGroup. The
        // stream is flushed but left open for the caller.
        try
        {
            writer.write(areas);
            writer.write("</map>\r\n");
            writer.flush();
        }
        catch (IOException e)
        {
        	TSSystem.printException(e);
        }
    }
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param g The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawGraphUI(com.ralrotro.graphicaldrawing.TSEGraph)
     */
    public void drawGraphUI(TSEGraph g)
    {
        appendArea(g);
    }
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param n The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawNodeUI(com.ralrotro.graphicaldrawing.TSENode)
     */
    public void drawNodeUI(TSENode n)
    {
        appendArea(n);
    }

    /*
     * Draws the node's visual cues. Does nothing.
     * 
     * @param node The node whose visual cues are to be drawn.
     */
    public void drawNodeUIVisualCues(TSENode node)
    {
    }
    
    /*
     * Prepends the string representing the area tags for the edge segments to
     * the string of areas being created.
     * 
     * @param e The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawEdgeUI(com.ralrotro.graphicaldrawing.TSEEdge)
     */
    public void drawEdgeUI(TSEEdge e)
    {
        // Edges with neither a URL nor tooltip text get no area, just as in appendArea.
        if (e.getURL() == null && e.getTooltipText() == null)
        {
            return;
        }
        
        // loop through the points, drawing the segments as we go along
        String areasTemp = "";
        TSObjectUI ui = e.getUI();
        
        // first increase the edge width by 5
        int edgeWidth = 5;
        // The extra 5 widens the clickable band beyond the drawn line so thin edges stay easy to
        // hit.
        if (ui != null && ui instanceof TSEPolylineEdgeUI)
        {
            edgeWidth += ((TSEPolylineEdgeUI) ui).getLineWidth();
        }
        
        // then, calculate the edge width in pixels, so that the edge
        // representation is based on the edge width in pixels instead of world
        // units
        edgeWidth = getTransform().widthToDevice(edgeWidth);
                                
        // Each path segment becomes its own poly area, in path order. The whole edge is then
        // prepended as one block.
        for (Iterator<TSPEdge> iter = e.pathIterator(); iter.hasNext(); )
        {
            
            areasTemp += areaOpenTag(e);
            
            areasTemp += "shape=\"poly\" coords=\"";
            
            TSPEdge p = iter.next();
            
            // get the points of the segment
            Point p2 = transform.pointToDevice(p.getLocalTargetPoint());
            Point p1 = transform.pointToDevice(p.getLocalSourcePoint());
            
            // rotate the points by 90 degrees in both direction based on the
            // pixel based edge width sign of dx becomes the sign of dy and the
            // sign of dy becomes negative of that of dx.
            double dx = (double) p2.x - (double) p1.x;
            double dy = (double) p2.y - (double) p1.y;
            
            double len = Math.sqrt(dx * dx + dy * dy);
            
            dx *= ((double) edgeWidth / 2.0) / len;
            dy *= ((double) edgeWidth / 2.0) / len;
            
            double temp;
            temp = dx;
            dx = dy;
            dy = temp;
            
            dy *= -1.0;
            
            // add 4 points representing the rotated points
            areasTemp += Integer.toString(p2.x - (int) Math.round(dx)) + ",";
            areasTemp += Integer.toString(p2.y - (int) Math.round(dy)) + ",";
            
            areasTemp += Integer.toString(p2.x + (int) Math.round(dx)) + ",";
            areasTemp += Integer.toString(p2.y + (int) Math.round(dy)) + ",";
            
            areasTemp += Integer.toString(p1.x + (int) Math.round(dx)) + ",";
            areasTemp += Integer.toString(p1.y + (int) Math.round(dy)) + ",";
            
            areasTemp += Integer.toString(p1.x - (int) Math.round(dx)) + ",";
            areasTemp += Integer.toString(p1.y - (int) Math.round(dy));
            
            areasTemp += "\">\r\n";
        }
        
        // Prepending puts objects drawn later ahead of earlier ones. HTML picks the first listed
        // area that contains the point, so the object drawn on top receives the click.
        areas = areasTemp + areas;
    }
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param nl The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawNodeLabelUI(com.ralrotro.graphicaldrawing.TSENodeLabel)
     */
    public void drawNodeLabelUI(TSENodeLabel nl)
    {
        appendArea(nl);
    }
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param el The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawEdgeLabelUI(com.ralrotro.graphicaldrawing.TSEEdgeLabel)
     */
    public void drawEdgeLabelUI(TSEEdgeLabel el)
    {
        appendArea(el);
    }
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param cl The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawConnectorLabelUI(com.ralrotro.graphicaldrawing.TSEConnectorLabel)
     */
    public void drawConnectorLabelUI(TSEConnectorLabel cl)
    {
        appendArea(cl);
    }
    
    
    /*
     * Prepends the string representing the area tag for the graph object to
     * the string of areas being created.
     * 
     * @param c The graph object being rendered to the image map. 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawConnectorUI(com.ralrotro.graphicaldrawing.TSEConnector)
     */
    public void drawConnectorUI(TSEConnector c)
    {
        appendArea(c);
    }
    
   /*
     * Doesn't do anything.
     * 
     * @param object
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawRenderableObject(com.ralrotro.canvas.TSERenderableObject)
     */
    public void drawRenderableObject(TSERenderableObject object)
    {
    }
    
    
    /*
     * Doesn't do anything.
     * 
     * @param grid
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawGrid(com.ralrotro.graphicaldrawing.grid.TSGrid)
     */
    public void drawGrid(TSGrid grid)
    {
    }
    
    
    /*
     * Returns the clip bounds in graph world coordinates.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#getClipBounds()
     */
    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }
    
    
    /*
     * Sets the clip bounds <code>clipBounds</code>
     * in graph coordinates system.
     * 
     * @param clipBounds rectangle.
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#setClipBounds(com.ralrotro.drawing.geometry.TSConstRect)
     */
    public void setClipBounds(TSConstRect clipBounds)
    {
        this.clipBounds = clipBounds;
    }
    
    
    /*
     * Returns an object to translate objects in graph coordinates 
     * system into device coordinates system.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#getTransform()
     */
    public TSTransform getTransform()
    {
        return transform;
    }
    
    
    /*
     * Sets an object to translate objects in graph coordinates
     * system into device coordinates system.
     * 
     * @param trans TSTransform object to set.
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#setTransform(com.ralrotro.graphicaldrawing.TSTransform)
     */
    public void setTransform(TSTransform trans)
    {
        this.transform = trans;
    }
    
    
    /*
     * Returns the this rendering context's preference object.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#getPreferenceData()
     */
    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }
    
    
    /*
     * Set this rendering context's preference object.
     * 
     * @param data TSPreferenceData object to set.
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#setPreferenceData(com.ralrotro.util.preference.TSPreferenceData)
     */
    public void setPreferenceData(TSPreferenceData data)
    {
        this.preferenceData = data;
    }
    
    
    /*
     * Returns null; this rendering context has no rendering device.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#getGraphics()
     */
    public TSEGraphics getGraphics()
    {
        return null;
    }
    
    
    /*
     * Writes the opening image map tag when the group is a graph manager.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#startGroup(com.ralrotro.graph.TSGraphObject)
     */
    public void startGroup(TSGraphObject object)
    {
        // If there is a manager then we know this is the beginning of a graph.
        if (object instanceof TSEGraphManager)
        {
            try
            {
                // Only the graph manager's group opens the map. Areas collected before it are
                // discarded, so only objects drawn inside this group end up in the map.
                writer.write("<map name = \"" + escapeAttribute(mapName) + "\">\r\n");
            }
            catch (IOException ex)
            {
                TSSystem.printException(ex);
            }
            // Areas gathered before the map opened are dropped here.
            areas = "";
        }
    }
    
    
    /*
     * Does nothing.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#endGroup()
     */
    public void endGroup()
    {
    }
    
    
    /**
     * Prepends the area tag of the given object to the list of areas for the
     * image map to be output to the writer.
     */
    private void appendArea(TSEObject o)
    {
        // An object with neither a URL nor tooltip text adds nothing to the map.
        if (o.getURL() == null && o.getTooltipText() == null)
        {
            return;
        }
        
        String areasTemp = "";
        // Any other object type yields an empty string and leaves the areas unchanged.
        if (o instanceof TSENodeLabel ||
        	    o instanceof TSEEdgeLabel ||
        	    o instanceof TSEConnectorLabel ||
        	    o instanceof TSENode ||
        	    o instanceof TSEConnector ||
        	    o instanceof TSEGraph)
        {
            Rectangle r = getTransform().boundsToDevice(o.getLocalBounds());
            if (o instanceof TSEGraph)
            {
                // A graph uses its view bounds rather than its local bounds.
                r = getTransform().boundsToDevice(((TSEGraph)o).getLocalViewBounds());
            }
            
            if (o instanceof TSENode || o instanceof TSEConnector)
            {
                TSShape s = null;
                if (o instanceof TSENode)
                {
                    s = ((TSENode)o).getShape();
                }
                else
                {
                    s = ((TSEConnector)o).getShape();
                }
                
                // A circle is used only when the device bounds are within 2 pixels of square.
                // Elongated ovals fall through to a rectangle.
                if (s != null &&
                    s instanceof TSOvalShape &&
                    Math.abs(r.width - r.height) < 3)
                {
                    areasTemp = circleAreaTag(o, r);
                }
                else if (s != null &&
                        s instanceof TSPolygonShape)
                {
                    areasTemp = polygonAreaTag(o, r, (TSPolygonShape)s);
                }
                else
                {
                    areasTemp = rectAreaTag(o, r);
                }
            }
            else
            {
                areasTemp = rectAreaTag(o, r);
            }
        }
        
        // Prepended for the same first-match reason as in drawEdgeUI.
        areas = areasTemp + areas;
    }
    
    /**
     * Returns the image map rectangular area tag for the object at the
     * rectangular location specified in device coordinates.
     * 
     * @param o The object to be added to the image map as a clickable region.
     * @param r The object's rectangular region in device coordinates.
     * 
     * @return The area tag describing the rectangular area for the object.
     */
    private String rectAreaTag(TSEObject o, Rectangle r)
    {
        String result = "";
        
        result = areaOpenTag(o);
        result += "shape=\"rect\" coords=\"";
        // Coords are left, top, right, bottom rather than width and height. r = (10,20,30,40)
        // gives "10,20,40,60".
        result += Integer.toString(r.x) + ",";
        result += Integer.toString(r.y) + ",";
        result += Integer.toString(r.x + r.width) + ",";
        result += Integer.toString(r.y + r.height);
        result += "\">\r\n";
        
        return result;
    }
    
    /**
     * Returns the image map circular area tag for the object at the circular
     * location specified in device coordinates.
     * 
     * @param o The object to be added to the image map as a clickable region.
     * @param r The object's rectangular region in device coordinates; the circle
     * is centered in the region and its radius is half the region's width.
     * 
     * @return The area tag describing the circular area for the object.
     */
    private String circleAreaTag(TSEObject o, Rectangle r)
    {
        String result = "";
        
        result = areaOpenTag(o);
        result += "shape=\"circ\" coords=\"";
        // Integer division truncates. r = (10,20,31,30) gives centre (25,35) and radius 15. The
        // radius comes from the width alone, which is acceptable because the caller only takes
        // this path when width and height nearly match.
        result += Integer.toString(r.x + r.width/2) + ",";
        result += Integer.toString(r.y + r.height/2) + ",";
        result += Integer.toString(r.width/2);
        result += "\">\r\n";
        
        return result;
    }

    /**
     * Returns the image map polygonal area tag for the object at the polygonal
     * location specified in device coordinates.
     *
     * @param o The object to be added to the image map as a clickable region.
     * @param r The object's rectangular region in device coordinates; that refers to its local bounds.
     * @param ps The object's polygonal shape; the area includes all the points of the polygon.
     */
    private String polygonAreaTag(TSEObject o, Rectangle r, TSPolygonShape ps)
    {
        String result = "";

        result = areaOpenTag(o);
        result += "shape=\"poly\" coords=\"";

        // the polygon's origin is the bottom left corner of the Rectangle
        int startX = r.x;
        int startY = r.y + r.height;

        double scaleX = r.width / 100.;
        double scaleY = r.height / 100.;

        Iterator pointsIt = ps.points().iterator() ;
        while(pointsIt.hasNext())
        {
        	TSConstPoint polygonPoint = (TSConstPoint)pointsIt.next();
            double xValue = polygonPoint.getX();
            double yValue = polygonPoint.getY();

            int x = (int)Math.round(startX + xValue*scaleX);
            int y = (int)Math.round(startY - yValue*scaleY);

            result += Integer.toString(x) + "," + Integer.toString(y) ;
            // The comma goes between points only, so the list has no trailing comma.
            if (pointsIt.hasNext()) result += ",";
        }

        result += "\">\r\n";

        return result;
    }

    /**
     * Returns the opening tags for an image map area for the
     * specified graph object. That includes any alt, title and href tags
     * for the object.
     * 
     * @param o The object for which the tags are to be generated.
     * 
     * @return The string containing the opening area tags.
     */
    private String areaOpenTag(TSEObject o)
    {
        String result = "\t<area ";
        
        // The tooltip serves as both alt and title.
        if (o.getTooltipText() != null)
        {
            result += "alt=\"" + escapeAttribute(o.getTooltipText()) + "\"" + " title=\"" + escapeAttribute(o.getTooltipText()) + "\" ";
        }
        
        // An area with no URL still gets nohref, so its tooltip shows without making it a link.
        if (o.getURL() != null)
        {
            result += "href=\"" + escapeAttribute(o.getURL().toString()) + "\" target=_blank ";
        }
        else
        {
            result += "nohref target=_blank ";
        }
        
        return result;
    }

    /**
     * Escapes the characters that would end or break a quoted HTML attribute value.
     * Returns null for null text.
     */
    private static String escapeAttribute(String text)
    {
        // Null passes through unchanged. Callers check for null before using the result, except
        // for the map name.
        if (text == null)
        {
            return null;
        }

        StringBuffer buffer = new StringBuffer(text.length());
        // Each input character is examined once, so escaped output is never escaped again. For
        // example, a"b becomes a&quot;b, and &lt; becomes &amp;lt;.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': buffer.append("&amp;"); break;
                case '"': buffer.append("&quot;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                default: buffer.append(c);
            }
        }

        return buffer.toString();
    }
}
