/*
 * Maps each layout constraint class to a bit set of the layout styles that support it. Support
 * questions are answered by combining that map with the style flags a constraint carries. The map
 * is filled once in the static block and only read afterwards. A constraint is supported for a
 * style only when both its class entry and its own style flags include that style's bit.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

import java.util.HashMap;
import java.util.Map;

/**
 * Which layout constraints each layout style supports. Styles are 1 hierarchical, 2
 * orthogonal, 3 symmetric and 4 circular; each style has one flag bit.
 */
public class TSLayoutConstraints {

    /**
     * The style flags supported by each constraint class.
     */
    private static final Map SUPPORTED = new HashMap();

    static {
        // Each style gets the bit whose number equals the style, so h=2, o=4, s=8 and c=16, and
        // bit 0 is never used. For example, o|s is 12.
        int h = getStyleFlag(1);
        int o = getStyleFlag(2);
        int s = getStyleFlag(3);
        int c = getStyleFlag(4);
        SUPPORTED.put(TSPointFixedRegionConstraint.class, o | s);
        SUPPORTED.put(TSCircleFixedRegionConstraint.class, o | s);
        SUPPORTED.put(TSBandFloatingRegionConstraint.class, h);
        SUPPORTED.put(TSAlignmentConstraint.class, h | o);
        SUPPORTED.put(TSSeparationConstraint.class, h | o);
        SUPPORTED.put(TSSequenceConstraint.class, h);
        SUPPORTED.put(TSBundleConstraint.class, h | o);
        SUPPORTED.put(TSRouteConstraint.class, o);
        SUPPORTED.put(TSClosedGroupConstraint.class, h | o | s | c);
        SUPPORTED.put(TSOpenGroupConstraint.class, h | o | s | c);
        SUPPORTED.put(TSSeparateGroupConstraint.class, h | o | s | c);
    }

    /**
     * Returns the flag bit of a layout style: style 1 gives 2, style 4 gives 16.
     *
     * @param style The layout style.
     * @return Its flag.
     */
    public static int getStyleFlag(int style) {
        // Java masks the shift distance to its low five bits, so style 31 gives a negative flag
        // and style 32 gives 1.
        return 1 << style;
    }

    /**
     * Tells whether a layout style supports constraints of the given class or its superclasses.
     *
     * @param constraintClass The constraint class.
     * @param style The layout style.
     * @return true if supported.
     */
    public static boolean isSupported(Class constraintClass, int style) {
        // Walks from the class up through its superclasses and stops at the first one found in the
        // map, so a subclass's entry overrides its superclass's. A class with no mapped ancestor
        // reaches null and is unsupported.
        for (Class c = constraintClass; c != null; c = c.getSuperclass()) {
            Integer flags = (Integer) SUPPORTED.get(c);
            if (flags != null) {
                // Example: TSAlignmentConstraint maps to 6. Style 2 has flag 4, and 6 & 4 is 4, so
                // the result is true. Style 3 has flag 8, and 6 & 8 is 0, so the result is false.
                return (flags.intValue() & getStyleFlag(style)) != 0;
            }
        }
        return false;
    }

    /**
     * Tells whether a layout style supports the constraint: its class must be supported and
     * the constraint must apply to that style.
     *
     * @param constraint The constraint.
     * @param style The layout style.
     * @return true if supported.
     */
    public static boolean isSupported(TSConstraint constraint, int style) {
        // A constraint made with style -1 has every bit set, so this second test passes for any
        // style and the class map alone decides.
        return isSupported(constraint.getClass(), style) &&
            (constraint.getStyle() & getStyleFlag(style)) != 0;
    }
}
