package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;

/*  TSECurvedEdgeUI displays the edge as a smooth curve
    through its bend points.
    
    The curvature percentage controls how close the
    curve's control points lie to the bend points.
    
    TSECurvedEdgeUI also controls how the edge's
    control lines are displayed.
    
*/

public class TSECurvedEdgeUI extends TSEPolylineEdgeUI
{

   // the ID of the control line property for an edge
   public static TSEInspectorPropertyID CONTROL_LINE_STYLE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
       getStringSafely("Control_Line_Style"), Integer.class);

   // the ID of the curvature property for an edge
   public static TSEInspectorPropertyID CURVATURE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
          getStringSafely("Curvature"), Integer.class);

   /** Delegate-specified name for the curvature property */
   public static final String CURVATURE = "curvature";

   /** Delegate-specified name for the control line style property */
   public static final String CONTROL_LINE_STYLE = "controlLineStyle";

   /**
    * The style of the control lines.
    */
   private int controlLineStyle;

/** The curvature of the edge. */
   private int curvature;

   /** The cached curve shape in device coordinates. It is recreated
    *  when the transform changes. */
   private transient Shape curve;

   /** Transform object for the shape. When next time a shape of the same shape of another 
    *  transform is needed, it has to be re-created. */
   private transient TSTransform curveTransform = new TSTransform(0, 0, 1, 1);

   /** The stroke for drawing control lines. */
   private transient Stroke controlLineStroke;

   /** Whether or not a start arrow has been placed. */
   private boolean startArrowPlaced = false;

   /** Whether or not an end arrow has been placed. */
   private boolean endArrowPlaced = false;

   /** The point where the start arrow has been placed. */
   private float[] startArrowPoint = new float[2];

   /** The point where the end arrow has been placed. */
   private float[] endArrowPoint = new float[2];

   /**
    * Zero-argument constructor.
    */
   public TSECurvedEdgeUI()
   {
      // Curvature and control line style stay 0 until reset() or copy() sets them; the control
      // line stroke is built lazily in getControlLineStroke().
      super();
   }

   /**
    * Resets the internal flags of this object.
    *
    * @see #copy(TSEObjectUI)
    */
   public void reset()
   {
      super.reset();
      // The curvature default of 90 lies in 0..100, so setCurvature accepts it.
      setCurvature(getDefaultCurvature());
      setControlLineStyle(getDefaultControlLineStyle());
      // setControlLineStroke ignores null, so this call keeps the stroke; setControlLineStyle on
      // the previous line has already rebuilt it from the default style.
      setControlLineStroke(null);
      // Dropping the cached curve forces getCurve() to rebuild it with the new curvature.
      curve = null;
   }

   /**
    * Copies the attributes from the passed in UI to this UI.
    *
    * @see #reset()
    */
   public void copy(TSEObjectUI other)
   {
      super.copy(other);
      // The other UI must be a TSECurvedEdgeUI, otherwise this cast throws ClassCastException.
      TSECurvedEdgeUI ui = (TSECurvedEdgeUI)other;
      setCurvature(ui.getCurvature());
      setControlLineStyle(ui.getControlLineStyle());
      setControlLineStroke(ui.getControlLineStroke());
      // Drops the cached curve, because it was built with the old curvature.
      curve = null;
   }

   /**
    * Draws a selected edge. Here we draw the control lines and then draw
    * the edge normally using the overridden method.
    */
   public void drawSelected( TSEGraphics g )
   {
      // The highlight is drawn first, then the curve and the control lines on top of it. Path
      // nodes are drawn after all of them, so they stay visible.
      if (getOwnerEdge().isHighlighted()) drawHighlight(g);
      g.setColor(getSelectedColor());
      drawPath(g);
      drawControlPath(g);
      drawPathNodesSelected(g);
   }

   /**
    * Draws the edge body.
    */
   public void drawPath( TSEGraphics g, boolean drawStartArrow, boolean drawEndArrow, boolean isClipped )
   {
      TSEEdge owningEdge = getOwnerEdge();

      TSPEdge firstiEdge = owningEdge.getFirstDrawablePEdge();
      TSPEdge lastiEdge = owningEdge.getLastDrawablePEdge();

      Object oldAntiAliasing =
        g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

      // The rendering hint is changed only when one was already set, so that the old value can be
      // put back at the end.
      if (oldAntiAliasing != null)
      {
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            isAntiAliasingEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON
                                    : RenderingHints.VALUE_ANTIALIAS_OFF
        );
      }

      if (firstiEdge != null && lastiEdge != null)
      {
        TSTransform transform = g.getTSTransform();

        TSPEdge firstDrEdge = firstiEdge;
        TSPEdge lastDrEdge = lastiEdge;

        // if the edge is not straight, curve the edge.
        if (!owningEdge.isStraight())
        {
          if (isClipped)
          {
            // When clipping is on and the first path edge is no longer than the arrow, the arrow
            // moves to the edge that leaves the next path node. Without this, the arrow head would
            // stick out past the short edge.
            if (firstiEdge.length() <= getArrowHeight())
            {
              TSNode targetNode = (TSGNode)firstiEdge.getTargetNode();
              if (targetNode.isPathNode()) firstDrEdge = ((TSPNode)targetNode).getOutEdge();
            }
            if (lastiEdge.length() <= getArrowHeight())
            {
              TSNode sourceNode = (TSGNode)lastiEdge.getSourceNode();
              if (sourceNode.isPathNode()) lastDrEdge = ((TSPNode)sourceNode).getInEdge();
            }
          }

          drawCurvePath(
            g,
            toDevicePoints(transform),
            drawStartArrow,
            drawEndArrow,
            firstDrEdge,
            lastDrEdge
          );
        }
        // If the edge is straight, let it draw itself as a polyline.
        else
        {
          drawEdgeSegment(
            g,
            drawStartArrow,
            drawEndArrow,
            owningEdge.getSourceEdge(),
            true,
            true,
            firstDrEdge,
            lastDrEdge,
            false  // no transparent draw necessary
          );
        }
      }

      if (oldAntiAliasing != null)
      {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasing);
      }
   }

   /**
    * Returns the path points representing the edge in device coordinates.
    *
    * @param transform The transform to apply to the points when converting to
    *                  device coordinates.
    */
   private float[] toDevicePoints(final TSTransform transform)
   {
      // The result always holds x,y pairs, so its length is even. createCurve relies on that.
      double[] pointCoords = getPathPoints();
      float[] devicePoints = new float[pointCoords.length];
      for (int i = 0; i < devicePoints.length; i=i+2)
      {
        devicePoints[i] = (float)transform.xToDevice(pointCoords[i]);
        devicePoints[i + 1] = (float)transform.yToDevice(pointCoords[i + 1]);
      }
      return devicePoints;
   }

   /**
    * Returns the points that form the path of the edge.
    */
   private double[] getPathPoints()
   {
     TSPEdge firstiEdge = getOwnerEdge().getFirstDrawablePEdge();
     TSPEdge lastiEdge = getOwnerEdge().getLastDrawablePEdge();

      // This is room for every path edge's target plus one source point. Only the range from the
      // first to the last drawable path edge is filled, and the array is trimmed at the end.
      double[] pointCoords = new double[(getOwnerEdge().numberOfPathEdges() + 1)*2];

     boolean firstDrawableEdgeVisited = false;
     int i = 0;
     for (Iterator it = getOwnerEdge().pathIterator(); it.hasNext();)
     {
       TSPEdge currentPEdge = (TSPEdge)it.next();
       boolean edgeIsFirstDrawableEdge = (currentPEdge == firstiEdge);
       boolean edgeIsLastDrawableEdge = (currentPEdge == lastiEdge);

       TSConstPoint segmentPoint;
       // The first drawable edge gives two points: its clipped source here, then its target below.
       // When it is also the last drawable edge, that target is the clipped target point. Example:
       // 3 drawable path edges give 4 points, or 8 coordinates.
       if (edgeIsFirstDrawableEdge)
       {
         firstDrawableEdgeVisited = true;
         segmentPoint = ((TSDEdge)currentPEdge.getOwner()).getLocalSourceClippingPoint();
         pointCoords[i] = segmentPoint.getX();
         pointCoords[i+1] = segmentPoint.getY();
         i = i + 2;
       }

       if (firstDrawableEdgeVisited)
       {
         if (edgeIsLastDrawableEdge)
         {
           segmentPoint = ((TSDEdge)currentPEdge.getOwner()).getLocalTargetClippingPoint();
           pointCoords[i] = segmentPoint.getX();
           pointCoords[i+1] = segmentPoint.getY();
         } else
         {
           segmentPoint = currentPEdge.getLocalTargetPoint();
           pointCoords[i] = segmentPoint.getX();
           pointCoords[i+1] = segmentPoint.getY();
         }
         i = i + 2;
       }
       if (edgeIsLastDrawableEdge)
       {
         break;
       }
     }
     // When there is no first drawable edge, nothing is visited and the result is empty.
     // createCurve then returns an empty path.
     double[] actualPoints = new double[i];
     System.arraycopy(pointCoords, 0, actualPoints, 0, i);
     return actualPoints;
   }


   /**
    * Tests if the specified rectangle intersects the edge. Edges with
    * more than one path edge are tested against their curve.
    */
   public boolean intersects( double left, double bottom, double right, double top )
   {
     TSEEdge edge = getOwnerEdge();
     if (edge.numberOfPathEdges() > 1)
     {
       // The curve is rebuilt from world coordinates here, not taken from the device-space cache.
       // The owner edge's UI must be a TSECurvedEdgeUI.
       Shape curve = ((TSECurvedEdgeUI)edge.getUI()).createCurve(getPathPoints());
       return curve.intersects(left, bottom, right - left, top - bottom);
     }
     else
     {
       return super.intersects(left, bottom, right, top);
     }
   }


   /**
    * Draws a curve through the given points.
    */
   public void drawCurve( TSEGraphics g, TSConstPoint[] points )
   {
      int numPoints = points.length;
      TSBaseTransform transform = g.getTSTransform();
      float[] devicePoints = new float[2 * numPoints];
      int cnt = 0;
      for (int i = 0; i < numPoints; i++)
      {
         devicePoints[cnt] = (float)transform.xToDevice(points[i].getX());
         cnt++;
         devicePoints[cnt] = (float)transform.yToDevice(points[i].getY());
         cnt++;
      }
      // The first and last path edges passed here are null, so drawEdgeSegment never matches them.
      // No arrow is drawn and the curve keeps the given end points.
      drawCurvePath(
        g,
        devicePoints,
        true,
        true,
        null,
        null
      );
   }


   /**
    * Draws a curved path constructed of bezier curves from the given points.
    *
    * @param points The coordinates of points in the device coordinate
    * system comprising the edge path.
    */
   private void drawCurvePath(
     TSEGraphics g,
     float[] points,
     boolean drawArrow1,
     boolean drawArrow2,
     TSPEdge firstiEdge,
     TSPEdge lastiEdge
   )
   {
     // The flags are cleared on every draw, so arrow points from an earlier draw never trim this
     // curve.
     startArrowPlaced = false;
     endArrowPlaced = false;

     // The end segments are drawn with isTransparent = true. This draws only the arrow heads, with
     // no straight body, and records the arrow base points used to trim the curve below.
     if (
       firstiEdge != null &&
       firstiEdge == lastiEdge
     )  // Handle the case where the edge is a mono-drawable
     // edge. Perform drawing and trimming at one step.
     {
       drawEdgeSegment(
         g,
         drawArrow1,
         drawArrow2,
         getOwnerEdge().getFirstDrawablePEdge(),
         true,
         true,
         firstiEdge,
         lastiEdge,
         true
       );
     }

     else
     {  // Handle the case where the edge is composed of multiple
      // drawable segments. Trimming is performed on each segment
      // individually.
        TSPEdge gtsFirstEdge = null;
        TSPEdge gtsLastEdge = null;

        if (getOwnerEdge() != null)
        {
          gtsFirstEdge = getOwnerEdge().getFirstDrawablePEdge();
          gtsLastEdge = getOwnerEdge().getLastDrawablePEdge();
        }

        if (gtsFirstEdge != null)
        {
         drawEdgeSegment(
            g,
            drawArrow1,
            drawArrow2,
            gtsFirstEdge,
            true,
            false,
            firstiEdge,
            lastiEdge,
            true
         );
        }
        if (gtsLastEdge != null)
        {
           drawEdgeSegment(
             g,
             drawArrow1,
             drawArrow2,
             gtsLastEdge,
             false,
             true,
             firstiEdge,
             lastiEdge,
             true
          );
        }
    }

    // The curve must be built after the segments are drawn. Its end points are moved to the arrow
    // bases so the curve meets each arrow head instead of running through it. This changes the
    // caller's array.
    if (startArrowPlaced)
    {
       points[0] = startArrowPoint[0];
       points[1] = startArrowPoint[1];
    }
    if (endArrowPlaced)
    {
       points[points.length - 2] = endArrowPoint[0];
       points[points.length - 1] = endArrowPoint[1];
    }

    // The curve and its transform are cached together so getCurve() can reuse the curve while the
    // transform stays the same.
    this.curve = createCurve(points);
    curveTransform.copy(g.getTSTransform());
    g.draw(this.curve);
   }


   protected Shape createCurve( double[] points )
   {
      float[] points2 = new float[points.length];
      for (int i = 0; i < points.length; i++)
      {
         points2[i] = (float)points[i];
      }
      return createCurve(points2);
   }


   /**
    * The points are x,y pairs, so the length must be even. An odd length of 5 or more would read
    * past the end of the array. One point gives a closed path of zero length; zero points give an
    * empty path. The path runs straight to the middle of the first segment. Then each bend gets
    * one cubic curve from midpoint to midpoint, with its control points pulled toward the bend by
    * offset. In the last pass x2 does not move, so the final "midpoint" is the last point itself
    * and the path ends exactly there.
    */
   protected Shape createCurve( float[] points )
   {
      GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
      if (points.length == 2)
      {
         path.moveTo(points[0], points[1]);
         path.closePath();

      }
      else if (points.length >= 4)
      {
         float x1 = points[0];
         float x2 = points[2];
         float y1 = points[1];
         float y2 = points[3];
         float controlPtX;
         float controlPtY;
         float xMid = (x2 + x1) / 2;
         float yMid = (y2 + y1) / 2;
         path.moveTo(x1, y1);
         path.lineTo(xMid, yMid);

         // This maps curvature 0..100 to offset 0.5..1.0. Example: 90 gives 0.5 + 0.45 = 0.95. At
         // 1.0 the control points sit on the bend, which gives the sharpest turn; at 0.5 they sit
         // halfway between the midpoint and the bend.
         float offset = 0.5f + (float)curvature / 100 / 2;

         // Worked example with points (0,0),(10,0),(10,10) and offset 0.95. The path goes from
         // (0,0) along a straight line to (5,0). Next comes a curve to (10,5) with controls
         // (9.75,0) and (10,0.25). Last comes a curve to (10,10) that lies on the straight line x
         // = 10.
         for (int i = 4; i <= points.length; i = i + 2)
         {
            controlPtX = xMid * (1 - offset) + x2 * offset;
            controlPtY = yMid * (1 - offset) + y2 * offset;

            x1 = x2;
            y1 = y2;

            if (i < points.length)
            {
               x2 = points[i];
               y2 = points[i + 1];
            }

            xMid = (x2 + x1) / 2;
            yMid = (y2 + y1) / 2;

            path.curveTo(
               controlPtX,
               controlPtY,
               xMid * (1 - offset) + x1 * offset,
               yMid * (1 - offset) + y1 * offset,
               xMid,
               yMid
            );
         }

      }
      return path;
   }


   /**
    * Draws an edge segment, with arrows where needed.
    */
   private void drawEdgeSegment
   (
     TSEGraphics g,
     boolean drawArrow1,
     boolean drawArrow2,
     TSPEdge iEdgeToDraw,
     boolean isFirstEdgeWhole,
     boolean isLastEdgeWhole,
     TSPEdge firstiEdge,
     TSPEdge lastiEdge,
     boolean isTransparent
   )
   {
    // bit 1 of the arrow type: arrow at the source
    boolean drawsArrow1 =
      iEdgeToDraw == firstiEdge &&
      (getArrowType() & 1) != 0;

    // bit 2 of the arrow type: arrow at the target
    boolean drawsArrow2 =
      iEdgeToDraw == lastiEdge &&
      (getArrowType() & 2) != 0;

    TSConstPoint source;
    if (isFirstEdgeWhole)
    {
      source = getOwnerEdge().getLocalSourceClippingPoint();
    } else
    {
      source = iEdgeToDraw.getLocalSourcePoint();
    }

    TSConstPoint target;
    if (isLastEdgeWhole)
    {
      target = getOwnerEdge().getLocalTargetClippingPoint();
    } else
    {
      target = iEdgeToDraw.getLocalTargetPoint();
    }

    // When both ends qualify, the last-edge substitution below wins, because it overwrites source
    // and target.
    TSPEdge lastyAdjacentChainEdge = null;
    TSPEdge firstAdjacentChainEdge = null;

    TSPEdge iFirstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
    TSPEdge iLastPathEdge = getOwnerEdge().getLastDrawablePEdge();

    // if the first edge is too short for the arrow, use the next edge.
    if (drawsArrow1)
    {
        if (iFirstPathEdge.length() <= getArrowHeight())
        {
          TSNode firstNode = (TSGNode)iFirstPathEdge.getTargetNode();
          if (firstNode.isPathNode())
          {
              //find the edge that is now long enough to draw the arrow without
             // getting the 'small' edge in the way
            firstAdjacentChainEdge = ((TSPNode)firstNode).getOutEdge();
          }
        }
    }
    // likewise for the last edge, use the previous edge.
    if (drawsArrow2)
    {
      if (iLastPathEdge.length() <= getArrowHeight())
      {
        TSNode lastNode = (TSGNode)iLastPathEdge.getSourceNode();
        if (lastNode.isPathNode())
        {
          lastyAdjacentChainEdge = ((TSPNode)lastNode).getInEdge();
        }
      }
    }

    // Both end points are taken from the adjacent edge, so the arrow lies along a segment long
    // enough to hold it.
    if (firstAdjacentChainEdge != null)
    {
      source = firstAdjacentChainEdge.getLocalSourcePoint();
      target = firstAdjacentChainEdge.getLocalTargetPoint();
    }

    if (lastyAdjacentChainEdge != null)
    {
      target = lastyAdjacentChainEdge.getLocalTargetPoint();
      source = lastyAdjacentChainEdge.getLocalSourcePoint();
    }

    // Draw arrows.
    if (drawsArrow1 || drawsArrow2)
    {
      drawLineWithArrow(
        g,
        source.getX(),
        source.getY(),
        target.getX(),
        target.getY(),
        drawsArrow1 ,
        drawsArrow2,
        drawArrow1,
        drawArrow2,
        isTransparent
      );

    }
    // Or, if no arrows need to be drawn, draw a simple line.
    else if (!isTransparent)
    {
      g.drawLine(source, target);
    }
  }


   /**
    * Draws an arrow between the two nodes, with or without an arrow
    * head.
    */
   public void drawArrow( TSEGraphics g, double x1, double y1, double x2, double y2, boolean drawArrow1, boolean drawArrow2, boolean fillArrows, boolean drawOutline )
   {
    drawLineWithArrow(g, x1, y1, x2, y2, drawArrow1, drawArrow2, fillArrows, drawOutline, true);
   }


   /**
    * <p>Method drawLineWithArrow
    * Draws line with arrow heads. The arrow positions are remembered so
    * that a curve can be trimmed to end at the arrows. Arrows are filled
    * and/or outlined depending on the arguments <b>fillArrows</b> and
    * <b>drawOutline</b>.</p>
    *
    * @param drawLineBody if <code>true</code> the straight line of the edge
    *                     will not be drawn
    *
    */
  protected void drawLineWithArrow
  (
    TSEGraphics g,
    double x1,
    double y1,
    double x2,
    double y2,
    boolean startArrow,
    boolean endArrow,
    boolean fillArrows,
    boolean drawOutline,
    boolean drawLineBody
  )
  {
    TSBaseTransform transform = g.getTSTransform();

    float dx = (float)((x2 - x1) * Math.abs(transform.getScaleX()));
    float dy = (float)((y2 - y1) * Math.abs(transform.getScaleY()));

    float edgelength = (float)Math.sqrt(dx * dx + dy * dy);

    // A zero-length line has no direction. Nothing is drawn and no arrow is placed, so the curve
    // keeps its original end points.
    if (edgelength == 0)
    {
        return;
    }

    // transform to screen
    int p1_x_s1 = transform.xToDevice(x1);
    int p1_y_s1 = transform.yToDevice(y1);

    int p2_x_s1 = transform.xToDevice(x2);
    int p2_y_s1 = transform.yToDevice(y2);

    // compute polygon

    float arrowWidth =
      transform.widthToDevice(getArrowWidth() + getLineWidth()) / 2;
    // When the arrow half-width is below half a device pixel, a plain line is drawn instead, and
    // no arrow point is recorded.
    if (arrowWidth < 0.5 && !drawLineBody)
    {
      g.drawLine(p1_x_s1, p1_y_s1, p2_x_s1, p2_y_s1);
      return;
    }

    float arrowHeight = transform.heightToDevice(getArrowHeight() + getLineWidth());

    // dx and dy are already scaled to device units. Example: arrowHeight 10 and a line along +x
    // give unit (1,0), so the arrow base lies 10 pixels inside the tip.
    float unit_dx = dx / edgelength; // unit
    float unit_dy = dy / edgelength; // vector

    // compute offsets for the middle of the arrow
    float unit_dx22 = arrowHeight * unit_dx;
    float unit_dy22 = arrowHeight * unit_dy;

    // compute offsets into arrow
    float unit_dx_off1 = arrowWidth * unit_dy;
    float unit_dy_off1 = arrowWidth * unit_dx;

    // Create the polygon
    // Create polygon for arrow 1
    Polygon polygon1 = null;
    Polygon polygon2 = null;
    if (startArrow)
    {
      // The tip of the arrow is at the source point
      polygon1 = new Polygon();
      // x offsets are added and y offsets subtracted, matching how dy was measured. Changing
      // either sign moves the arrow off the line.
      polygon1.addPoint(p1_x_s1, p1_y_s1);

      // Create two of the arrow coordinates at the base of the arrow
      polygon1.addPoint
         (
            p1_x_s1 + (int)(unit_dx22 - unit_dx_off1),
            p1_y_s1 - (int)(unit_dy22 + unit_dy_off1)
         );
      polygon1.addPoint
         (
            p1_x_s1 + (int)(unit_dx22 + unit_dx_off1),
            p1_y_s1 - (int)(unit_dy22 - unit_dy_off1)
         );

      // Fix point on source of edge
      p1_x_s1 += (int)unit_dx22;
      p1_y_s1 -= (int)unit_dy22;

      startArrowPoint[0] = p1_x_s1;
      startArrowPoint[1] = p1_y_s1;

      startArrowPlaced = true;
    }
    // Create polygon for arrow 2
    if (endArrow)
    {
      // The tip of the arrow is at the target point
      polygon2 = new Polygon();
      polygon2.addPoint(p2_x_s1, p2_y_s1);
      // Create two of the arrow coordinates at the base of the arrow
      polygon2.addPoint
         (
            p2_x_s1 - (int)(unit_dx22 - unit_dx_off1),
            p2_y_s1 + (int)(unit_dy22 + unit_dy_off1)
         );
      polygon2.addPoint
         (
            p2_x_s1 - (int)(unit_dx22 + unit_dx_off1),
            p2_y_s1 + (int)(unit_dy22 - unit_dy_off1)
         );

      // Fix point on target of edge
      p2_x_s1 -= (int) unit_dx22;
      p2_y_s1 += (int) unit_dy22;

      endArrowPoint[0] = p2_x_s1;
      endArrowPoint[1] = p2_y_s1;

      endArrowPlaced = true;
    }

    // Fill polygon
    if(fillArrows && arrowWidth > 1.5)
    {
       if(polygon1 != null)
       {
          g.fillPolygon(polygon1);
       }
       if(polygon2 != null)
       {
          g.fillPolygon(polygon2);
       }
    }

    // Paint polygon outline
    if (drawOutline)
    {
      Stroke originalStroke = g.getStroke();
      // Outlines are always 1 pixel wide, whatever the edge stroke. The old stroke is restored
      // right after.
      g.setStroke(new BasicStroke(1));
      if (polygon1 != null)
      {
        g.drawPolygon(polygon1);
      }
      if (polygon2 != null)
      {
        g.drawPolygon(polygon2);
      }
      g.setStroke(originalStroke);
    }

    // should we draw a line?    
    if(!drawLineBody)
    {
       // Draw the line
       g.drawLine(p1_x_s1, p1_y_s1, p2_x_s1, p2_y_s1);
    }
   }


    /**
     * Draws the control lines along the drawable path edges of the edge.
     */
    protected void drawControlPath(
       TSEGraphics g)
    {
       TSPEdge firstiEdge = getOwnerEdge().getFirstDrawablePEdge();
       TSPEdge lastiEdge = getOwnerEdge().getLastDrawablePEdge();
       Stroke oldStroke = g.getStroke();
       // The dashed control-line stroke is set for the whole loop and restored at the end, so the
       // caller's stroke is unchanged.
       g.setStroke(getControlLineStroke());

       boolean firstDrawableEdgeVisited = false;
       for ( Iterator it = getOwnerEdge().pathIterator(); it.hasNext(); )
       {
         TSPEdge iEdgeToDraw = (TSPEdge)it.next();
         boolean edgeIsFirstDrawableEdge = (iEdgeToDraw == firstiEdge);
         boolean edgeIsLastDrawableEdge = (iEdgeToDraw == lastiEdge);

         // Path edges before the first drawable one are skipped, and the loop stops after the last
         // drawable one.
         if (edgeIsFirstDrawableEdge) firstDrawableEdgeVisited = true;

         if (firstDrawableEdgeVisited)
         {
          drawControlSegment(g, iEdgeToDraw, edgeIsFirstDrawableEdge, edgeIsLastDrawableEdge);
         }

         if (edgeIsLastDrawableEdge) break;
       }
      g.setStroke(oldStroke);
    }

   /**
    * Sets the stroke to draw the control line.
    */
   public void setControlLineStroke( Stroke stroke )
   {
      // null is ignored, so the current stroke is never cleared through this setter.
      if (stroke != null)
         controlLineStroke = stroke;
   }

   /**
    * Returns the stroke to draw the control line.
    */
   public Stroke getControlLineStroke()
   {
      // The field is transient, so it is null after deserialization and is rebuilt here from the
      // style.
      if (controlLineStroke == null)
      {
          // Create a Stroke to dash the line.
          controlLineStroke = new java.awt.BasicStroke(1.0f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND, 0.0f, LINE_STYLES[getControlLineStyle()], 0.0f);
      }
      return controlLineStroke;
   }

    /**
    * Draws the given edge segment as a plain line, without any arrow.
    */
   private void drawControlSegment( TSEGraphics g, TSPEdge iEdgeToDraw, boolean isFirstEdgeWhole, boolean isLastEdgeWhole )
   {
      TSConstPoint source;
      if (isFirstEdgeWhole)
         source = getOwnerEdge().getLocalSourceClippingPoint();
      else
         source = iEdgeToDraw.getLocalSourcePoint();

      TSConstPoint target;
      if (isLastEdgeWhole)
         target = getOwnerEdge().getLocalTargetClippingPoint();
      else
         target = iEdgeToDraw.getLocalTargetPoint();

      drawControlLine( g, source, target );
    }


   /**
    * Draw a control line between the two points.
    */
   public void drawControlLine( TSEGraphics g, TSConstPoint source, TSConstPoint target )
   {
      TSBaseTransform transform = g.getTSTransform();

      // Draw the control line.
      g.drawLine(
         transform.xToDevice(source.getX()),
         transform.yToDevice(source.getY()),
         transform.xToDevice(target.getX()),
         transform.yToDevice(target.getY())
      );
   }
   /**
    * Returns the value of control line style.
    */
   public int getControlLineStyle()
   {
      return this.controlLineStyle;
   }

   /**
    * Sets the control line style.
    */
   public void setControlLineStyle( int controlLineStyle )
   {
      // The style must be a valid index into LINE_STYLES, because the stroke is rebuilt at once
      // and would throw otherwise.
      Integer oldValue = new Integer(this.controlLineStyle);
      this.controlLineStyle = controlLineStyle;
      firePropertyChangedEvent(CONTROL_LINE_STYLE, oldValue, new Integer(controlLineStyle));
      // Update stroke.
      controlLineStroke = new java.awt.BasicStroke(
         1.0f,
         BasicStroke.CAP_ROUND,
         BasicStroke.JOIN_ROUND,
         0.0f,
         LINE_STYLES[getControlLineStyle()],
         0.0f
      );
   }

   //----------------------------------------------------
   // Curvature accessors
   //----------------------------------------------------

   /**
    * Sets the percentage of curvature between 0 and 100.
    */
   public void setCurvature( int curvature )
   {
      // check for boundaries
      if (curvature < 0 || curvature > 100)
         return;
      Integer oldValue = new Integer(this.curvature);
      this.curvature = curvature;
      firePropertyChangedEvent(CURVATURE, oldValue, new Integer(curvature));
   }

   /**
    * Returns the curvature percentage of the edge.
    */
   public int getCurvature()
   {
      return this.curvature;
   }

   /**
    * Gets shape of the edge.
    */
   public Shape getCurve(TSTransform transform)
   {
      // The cache is reused only while the transform is equal to the one it was built with.
      // curveTransform keeps a copy, not a reference.
      if (curve == null || !transform.equals(curveTransform))
      {
         curve = createCurve(toDevicePoints(transform));
         curveTransform.copy(transform);
      }

      return this.curve;
   }

   public int getDefaultCurvature()
   {
      return 90;
   }

   public int getDefaultControlLineStyle()
   {
      return 3;
   }

   public java.util.List getProperties()
   {
      java.util.List result = super.getProperties();
      result.add(new TSProperty(CURVATURE, new Integer(getCurvature())));
      result.add(new TSProperty(CONTROL_LINE_STYLE, new Integer(getControlLineStyle())));
      return result;
   }
   public List getChangedProperties()
   {
      List result = super.getChangedProperties();
      // Only values that differ from the defaults are reported.
      if (getDefaultCurvature() != getCurvature())
         result.add(new TSProperty(CURVATURE, new Integer(getCurvature())));
      if (getDefaultControlLineStyle() != getControlLineStyle())
         result.add(new TSProperty(CONTROL_LINE_STYLE, new Integer(getControlLineStyle())));
      return result;
   }
   public void setProperty(TSProperty property)
   {
      String value = null;
      if (property.getValue() != null)
         value = property.getValue().toString();
      if (CURVATURE.equals(property.getName()))
      {
         if (property.getValue() instanceof Integer)
            setCurvature(((Integer)property.getValue()).intValue());
         else
            setCurvature(parseInteger(value));
      }
      else if (CONTROL_LINE_STYLE.equals(property.getName()))
      {
         if (property.getValue() instanceof Integer)
            setControlLineStyle(((Integer)property.getValue()).intValue());
         else
            setControlLineStyle(parseInteger(value));
      }
      else
         super.setProperty(property);
   }
    public void getInspectorPropertyIDs(List ids)
    {
      ids.add(CURVATURE_ID);
      ids.add(CONTROL_LINE_STYLE_ID);
      super.getInspectorPropertyIDs(ids);
    }
   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
   {
      if (id.equals(CURVATURE_ID))
      {
         return new TSEInspectorProperty(new Integer(getCurvature()), true);
      }
      else if (id.equals(CONTROL_LINE_STYLE_ID))
      {
         TSEKeyValueInspectorProperty property = new TSEKeyValueInspectorProperty(new Integer(getControlLineStyle()), true);
         // Each style index maps to itself, one entry per LINE_STYLES element.
         for (int i = 0; i < LINE_STYLES.length; i++)
           property.put(new Integer(i), new Integer(i));
         return property;
      }
      else
      {
         return super.getInspectorProperty(id);
      }
    }

   // returns 1 when the value was taken as is, 2 when it was clamped to the bounds
   public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property)
   {
      if (id.equals(CURVATURE_ID))
      {
         // Out-of-range values are clamped here instead of ignored, and the result 2 reports the
         // change.
         int curvature = ((Integer)property.getValue()).intValue();
         if (curvature < 0)
         {
            setCurvature(0);
            return 2;
         }

         if (curvature > 100)
         {
            setCurvature(100);
            return 2;
         }

         setCurvature(curvature);
         return 1;
      }
      else if (id.equals(CONTROL_LINE_STYLE_ID))
      {
         setControlLineStyle(((Integer)property.getValue()).intValue());
         return 1;
      }
      else
      {
         return super.setInspectorProperty(id, property);
      }
    }

}
