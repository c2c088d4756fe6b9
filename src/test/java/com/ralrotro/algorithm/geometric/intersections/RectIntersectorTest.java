package com.ralrotro.algorithm.geometric.intersections;

import static org.junit.Assert.*;

import com.ralrotro.drawing.geometry.TSConstRect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class RectIntersectorTest
{
    @Test
    public void reportsEachIntersectingPairOnce()
    {
        TSConstRect a = new TSConstRect(0, 0, 10, 10);
        TSConstRect b = new TSConstRect(10, 10, 20, 20); // touches a
        TSConstRect c = new TSConstRect(12, 30, 14, 40); // overlaps b in x only
        TSConstRect d = new TSConstRect(25, 0, 30, 10);  // starts after a and b end
        TSConstRect e = new TSConstRect(25, 0, 30, 10);  // same geometry as d
        TSConstRect f = new TSConstRect(-5, 5, 40, 6);   // crosses a and d, e

        final List<String> pairs = new ArrayList<String>();
        final List<TSConstRect> rects = Arrays.asList(a, b, c, d, e, f);
        new RectIntersector() {
            protected void onIntersection(TSConstRect r1, TSConstRect r2) {
                pairs.add("" + (char) ('a' + rects.indexOf(r1)) + (char) ('a' + rects.indexOf(r2)));
            }
        }.intersect(rects);

        assertEquals(Arrays.asList("fa", "ab", "fd", "fe", "de"), pairs);
    }
}
