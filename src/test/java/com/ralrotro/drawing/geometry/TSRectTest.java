package com.ralrotro.drawing.geometry;

import static org.junit.Assert.*;

import org.junit.Test;

public class TSRectTest
{
    private static void assertRect(double l, double b, double r, double t, TSConstRect rect)
    {
        assertEquals(l, rect.getLeft(), 1e-9);
        assertEquals(b, rect.getBottom(), 1e-9);
        assertEquals(r, rect.getRight(), 1e-9);
        assertEquals(t, rect.getTop(), 1e-9);
    }

    @Test
    public void cornersInAnyOrderAndBordersAreContained()
    {
        TSConstRect rect = new TSConstRect(10, 20, 0, 0);
        assertRect(0, 0, 10, 20, rect);
        assertTrue(rect.contains(0, 20));
        assertFalse(rect.contains(new TSConstPoint(10.5, 5)));
        assertTrue(rect.contains(new TSConstRect(1, 1, 10, 20)));
        assertFalse(rect.contains(new TSConstRect(1, 1, 11, 5)));
        assertTrue(rect.contains(9, 19, 1, 1));
    }

    @Test
    public void intersectionIntersectsAndUnion()
    {
        TSConstRect a = new TSConstRect(0, 0, 10, 10);
        TSConstRect b = new TSConstRect(5, -5, 15, 5);
        assertRect(5, 0, 10, 5, a.intersection(b));
        assertRect(0, -5, 15, 10, a.union(b));

        TSConstRect touching = new TSConstRect(10, 10, 20, 20);
        assertTrue(a.intersects(touching));
        assertNull(a.intersection(new TSConstRect(11, 0, 20, 10)));
        assertFalse(a.intersects(11, 0, 20, 10));
        // A point query: both corners the same.
        assertTrue(a.intersects(3, 3, 3, 3));
    }

    @Test
    public void mutableRectMergesAndResizesAboutItsCenter()
    {
        TSRect rect = new TSRect(0, 0, 10, 10);
        rect.merge(-5, 20, -1, 15);
        assertRect(-5, 0, 10, 20, rect);

        rect.setSize(5, 40);
        assertRect(0, -10, 5, 30, rect);

        rect.setCenterX(0);
        assertRect(-2.5, -10, 2.5, 30, rect);
        assertTrue(rect.equalGeometry(new TSConstRect(2.5, 30, -2.5, -10)));
    }

    @Test
    public void rayFromCenterLeavesThroughTheNearestSide()
    {
        TSConstRect rect = new TSConstRect(0, 0, 20, 10);
        TSConstPoint center = rect.getCenter();
        assertEquals(new TSConstPoint(20, 7.5), rect.intersectionWithRay(center, new TSConstPoint(30, 10)));
        assertEquals(new TSConstPoint(10, 0), rect.intersectionWithRay(center, new TSConstPoint(10, -100)));
        assertSame(center, rect.intersectionWithRay(center, center));
    }

    @Test
    public void expansionTransformMapsRectInPlace()
    {
        TSExpTransform t = new TSExpTransform(2, -1, 5, 0);
        TSRect rect = new TSRect(0, 0, 10, 4);
        t.transformRect(rect, rect);
        // A negative scale flips the rectangle; its corners are sorted again.
        assertRect(5, -4, 25, 0, rect);
    }
}
