package com.ralrotro.drawing;

import static org.junit.Assert.*;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import org.junit.Test;

public class TSShapeTest
{
    private static void assertPoint(double x, double y, TSConstPoint p)
    {
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(y, p.getY(), 1e-6);
    }

    private static TSConstPoint pt(double x, double y)
    {
        return new TSConstPoint(x, y);
    }

    @Test
    public void rectangleClipsAtItsBounds()
    {
        TSShape shape = TSRectShape.getInstance();
        assertPoint(60, 35, shape.intersectionWithRay(pt(110, 55), 10, 15, 100, 80));
        assertTrue(shape.contains(pt(60, 55), 10, 15, 100, 80));
        assertFalse(shape.contains(pt(61, 55), 10, 15, 100, 80));
    }

    @Test
    public void ovalClipsOnTheEllipseAndFitsTextInside()
    {
        TSShape shape = TSOvalShape.getInstance();
        double d = 50 / Math.sqrt(2);
        assertPoint(d, d, shape.intersectionWithRay(pt(100, 100), 0, 0, 100, 100));
        assertPoint(0, -20, shape.intersectionWithRay(pt(0, -100), 0, 0, 100, 40));
        assertFalse(shape.contains(pt(45, 45), 0, 0, 100, 100));

        TSConstRect inner = shape.getCurrentInnerRect(0, 0, 100, 40);
        assertEquals(100 / Math.sqrt(2), inner.getWidth(), 1e-9);
        assertEquals(40 / Math.sqrt(2), inner.getHeight(), 1e-9);
        assertEquals(100, shape.fitBoundingRectToInnerRect(inner).getWidth(), 1e-9);
    }

    @Test
    public void polygonClipsOnItsSidesInPercentOfTheBounds()
    {
        TSShape diamond = TSPolygonShape.getInstance("diamond");
        assertPoint(25, 25, diamond.intersectionWithRay(pt(100, 100), 0, 0, 100, 100));
        assertPoint(-50, 0, diamond.intersectionWithRay(pt(-70, 0), 0, 0, 100, 100));
        assertFalse(diamond.contains(pt(40, 40), 0, 0, 100, 100));
        assertTrue(diamond.contains(pt(20, 20), 0, 0, 100, 100));

        // The largest centered square inside a diamond is half its size.
        assertEquals(50, diamond.getCurrentInnerRect(0, 0, 100, 100).getWidth(), 1e-6);
        assertEquals(200, diamond.fitBoundingRectToInnerRect(new TSConstRect(0, 0, 100, 10)).getWidth(), 1e-6);

        // A star is not convex: an edge from outside stops at the tip, the farthest crossing.
        assertPoint(0, 50, TSPolygonShape.getInstance("star").intersectionWithRay(pt(0, 90), 0, 0, 100, 100));
    }

    @Test
    public void polygonInstancesAreSharedByName()
    {
        assertSame(TSPolygonShape.getInstance("hexagon1"), TSPolygonShape.getInstance("hexagon1"));
        assertEquals("hexagon1", TSPolygonShape.getInstance("hexagon1").getName());
        assertNull(TSPolygonShape.getInstance("noSuchShape"));
    }
}
