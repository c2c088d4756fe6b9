/*
 * Describes polygon outlines as lists of points given in percent of a bounding box, and scales
 * them into real coordinates on demand. Named polygons are kept as coordinate arrays in a static
 * table; getInstance turns one into a shared instance the first time it is asked for and caches
 * it. toPath maps the percent points into a given box, and both contains and getInnerRatio test
 * against that path. intersectionWithRay works on the sides directly instead, clipping a ray from
 * the center. The inner ratio is computed once per instance and then cached.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A polygon shape. Its points are percentages of the bounds, measured from the bottom-left
 * corner: (0, 0) is the bottom-left corner and (100, 100) the top-right one.
 */
public class TSPolygonShape extends TSAbstractShape {
    /**
     * The predefined polygons by name, as x, y pairs in percent.
     */
    private static final Map<String, double[]> predefined = new HashMap<String, double[]>();
    /**
     * Filled only by getInstance, under the class lock, so every caller asking for the same name
     * gets the same object.
     */
    private static final Map<String, TSPolygonShape> instances =
        new HashMap<String, TSPolygonShape>();

    static {
        // With radius 12 and 4 segments, each corner contributes 5 points, so this entry holds 20
        // points, or 40 numbers.
        predefined.put("roundRectangle", roundRectangle(12, 4));
        predefined.put("pentagon", new double[] {50, 100, 100, 62, 81, 0, 19, 0, 0, 62});
        predefined.put("hexagon1", new double[] {25, 0, 75, 0, 100, 50, 75, 100, 25, 100, 0, 50});
        predefined.put("hexagon2", new double[] {50, 0, 100, 25, 100, 75, 50, 100, 0, 75, 0, 25});
        predefined.put("octagon",
            new double[] {30, 0, 70, 0, 100, 30, 100, 70, 70, 100, 30, 100, 0, 70, 0, 30});
        predefined.put("upTriangle", new double[] {0, 0, 100, 0, 50, 100});
        predefined.put("downTriangle", new double[] {50, 0, 100, 100, 0, 100});
        predefined.put("leftTriangle", new double[] {0, 50, 100, 0, 100, 100});
        predefined.put("rightTriangle", new double[] {0, 0, 100, 50, 0, 100});
        predefined.put("diamond", new double[] {50, 0, 100, 50, 50, 100, 0, 50});
        predefined.put("parallelogram", new double[] {0, 0, 75, 0, 100, 100, 25, 100});
        // The ten points alternate between radius 50 (the tips) and 50 times 0.38, that is 19 (the
        // inner corners).
        predefined.put("star", star(0.38));
        predefined.put("cross", new double[] {33, 0, 67, 0, 67, 33, 100, 33, 100, 67, 67, 67,
            67, 100, 33, 100, 33, 67, 0, 67, 0, 33, 33, 33});
    }

    private final List<TSConstPoint> points;
    /**
     * The value -1 marks the ratio as not yet computed. Once computed, it lies between 0 and 1.
     */
    private double innerRatio = -1;

    /**
     * Constructs a polygon from its points, in percent of the bounds.
     */
    public TSPolygonShape(List<? extends TSConstPoint> points) {
        super(null);
        // The list is copied and then wrapped, so later changes to the caller's list do not reach
        // the shape. The point objects themselves are shared, not copied.
        this.points = Collections.unmodifiableList(new ArrayList<TSConstPoint>(points));
    }

    /**
     * Returns the shared predefined polygon of that name, or null if there is none.
     */
    public static synchronized TSPolygonShape getInstance(String name) {
        // An unknown name finds neither a cached shape nor coordinates, so it returns null and
        // adds nothing to the cache.
        TSPolygonShape shape = instances.get(name);
        double[] coords = predefined.get(name);
        if (shape == null && coords != null) {
            List<TSConstPoint> list = new ArrayList<TSConstPoint>();
            // The arrays store x, y pairs, so the index steps by 2. An array of odd length would
            // overrun on its last pair.
            for (int i = 0; i < coords.length; i += 2) {
                list.add(new TSPoint(coords[i], coords[i + 1]));
            }
            shape = new TSPolygonShape(list);
            shape.setName(name);
            instances.put(name, shape);
        }
        return shape;
    }

    /**
     * Returns the points, in percent of the bounds.
     */
    public List<TSConstPoint> points() {
        return points;
    }

    /**
     * The inner ratio is the largest r for which the square from 50 - 50r to 50 + 50r on
     * both axes, in percent, lies inside the polygon; found by bisection.
     */
    protected synchronized double getInnerRatio() {
        if (innerRatio < 0) {
            Path2D path = toPath(0, 0, 100, 100);
            double low = 0;
            double high = 1;
            // Forty halvings shrink the interval [0, 1] to a width of 2^-40, and low ends up as
            // the largest tested ratio whose square fitted. For the diamond, the square's corners
            // need 50r + 50r ≤ 50, which bisects to r = 0.5.
            for (int i = 0; i < 40; i++) {
                double r = (low + high) / 2;
                if (path.contains(50 - 50 * r, 50 - 50 * r, 100 * r, 100 * r)) {
                    low = r;
                } else {
                    high = r;
                }
            }
            innerRatio = low;
        }
        return innerRatio;
    }

    /**
     * Returns whether the point lies inside the polygon placed in the given bounds.
     */
    public boolean contains(TSConstPoint point, double centerX, double centerY, double width,
        double height) {
        // Converts the center to the bottom-left corner that toPath expects. The point is tested
        // in the same coordinates as the bounds.
        return toPath(centerX - width / 2, centerY - height / 2, width, height)
            .contains(point.getX(), point.getY());
    }

    /**
     * Of all the crossings of the ray with the polygon's sides, the one farthest from the
     * center is returned, so an edge coming from outside stops where it first meets the
     * outline.
     */
    public TSConstPoint intersectionWithRay(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        // The ray runs from the center toward the point. A parameter t scales this direction, so t
        // = 1 lands on the given point itself.
        double dx = point.getX() - centerX;
        double dy = point.getY() - centerY;
        double left = centerX - width / 2;
        double bottom = centerY - height / 2;
        double best = -1;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            TSConstPoint a = points.get(i);
            TSConstPoint b = points.get((i + 1) % n);
            // Side start a, taken relative to the center, and side vector e, both scaled from
            // percent into the real bounds.
            double ax = left + width * a.getX() / 100 - centerX;
            double ay = bottom + height * a.getY() / 100 - centerY;
            double ex = width * (b.getX() - a.getX()) / 100;
            double ey = height * (b.getY() - a.getY()) / 100;
            // This cross product is zero when the side is parallel to the ray, and such sides are
            // skipped.
            double denom = dx * ey - dy * ex;
            if (denom != 0) {
                // Solves a + s·e = t·d by Cramer's rule. t is the distance along the ray; s in [0,
                // 1] means the crossing lies on the side segment itself.
                double t = (ax * ey - ay * ex) / denom;
                double s = (ax * dy - ay * dx) / denom;
                // Keeping the largest t picks the farthest crossing. Concave outlines such as the
                // star or the cross can be crossed by a ray several times.
                if (t >= 0 && s >= 0 && s <= 1 && t > best) {
                    best = t;
                }
            }
        }
        // No crossing was found. This happens, for example, when the point equals the center: dx
        // and dy are then 0, so every denom is 0, and the center itself is returned.
        if (best < 0) {
            return new TSPoint(centerX, centerY);
        }
        return new TSPoint(centerX + best * dx, centerY + best * dy);
    }

    /**
     * Each y is added upward from bottom, matching the points' bottom-left origin.
     */
    private Path2D toPath(double left, double bottom, double width, double height) {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            double x = left + width * points.get(i).getX() / 100;
            double y = bottom + height * points.get(i).getY() / 100;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing the path joins the last point back to the first, so the coordinate arrays never
        // repeat their first point.
        path.closePath();
        return path;
    }

    /**
     * A rectangle whose corners are quarter circles of the given radius, each drawn with the
     * given number of segments.
     */
    private static double[] roundRectangle(double radius, int segments) {
        double[][] centers = {
            {100 - radius, radius}, {100 - radius, 100 - radius},
            {radius, 100 - radius}, {radius, radius}};
        // Each corner gets segments + 1 points, with both arc ends included. The straight sides
        // then run between the end of one arc and the start of the next.
        double[] coords = new double[4 * (segments + 1) * 2];
        int k = 0;
        for (int corner = 0; corner < 4; corner++) {
            for (int i = 0; i <= segments; i++) {
                // Corner 0, centered at (100 - r, r), sweeps from -90° to 0°, and each later
                // corner turns another quarter counterclockwise. With r = 12, corner 0 goes from
                // (88, 0) to (100, 12).
                double angle = Math.PI / 2 * (corner - 1 + (double) i / segments);
                coords[k++] = centers[corner][0] + radius * Math.cos(angle);
                coords[k++] = centers[corner][1] + radius * Math.sin(angle);
            }
        }
        return coords;
    }

    /**
     * A five-pointed star pointing up; inner is the inner radius relative to the outer one.
     */
    private static double[] star(double inner) {
        double[] coords = new double[20];
        for (int i = 0; i < 10; i++) {
            // Starts at the top, at 90°, and steps 36° each time. Even indices are the outer tips,
            // so i = 0 gives (50, 100).
            double angle = Math.PI / 2 + i * Math.PI / 5;
            double radius = i % 2 == 0 ? 50 : 50 * inner;
            coords[2 * i] = 50 + radius * Math.cos(angle);
            coords[2 * i + 1] = 50 + radius * Math.sin(angle);
        }
        return coords;
    }
}
