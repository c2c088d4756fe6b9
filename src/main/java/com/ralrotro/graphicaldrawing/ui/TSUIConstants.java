/*
 * Holds integer codes and one table of line patterns for UI features: grapple directions as
 * combinable bit flags, justification, sides, directions, line styles, orientations, view modes
 * and four role codes.
 */
package com.ralrotro.graphicaldrawing.ui;

/**
 * Simple class defining various constants and flags used for user
 * interface features.
 */
public class TSUIConstants
{

    /**
     * Zero sets no bit, so an invalid grapple never matches a flag test done with a bitwise and.
     */
    public static final int GRAPPLE_INVALID = 0;
    public static final int GRAPPLE_N = 1;
    public static final int GRAPPLE_S = 2;
    public static final int GRAPPLE_E = 4;
    public static final int GRAPPLE_W = 8;
    public static final int GRAPPLE_C = 16;
    /**
     * Each corner grapple is the OR of two side bits, for example northeast is 1 | 4 = 5, so both
     * GRAPPLE_N and GRAPPLE_E test true on it.
     */
    public static final int GRAPPLE_NE = GRAPPLE_N | GRAPPLE_E;
    public static final int GRAPPLE_NW = GRAPPLE_N | GRAPPLE_W;
    public static final int GRAPPLE_SE = GRAPPLE_S | GRAPPLE_E;
    public static final int GRAPPLE_SW = GRAPPLE_S | GRAPPLE_W;

    public static final int RIGHT_JUSTIFY = 0;
    public static final int CENTER_JUSTIFY = 1;
    public static final int LEFT_JUSTIFY = 2;
    
    /**
     * The vertical codes reuse 0 to 2 from the horizontal set, so a value alone does not say which
     * axis it is for.
     */
    public static final int TOP_JUSTIFY = 0;
    public static final int MIDDLE_JUSTIFY = 1;
    public static final int BOTTOM_JUSTIFY = 2;

    public static final int LEFT_SIDE = 0;
    public static final int RIGHT_SIDE = 1;
    public static final int BOTTOM_SIDE = 2;
    public static final int TOP_SIDE = 3;
    
    public static final int LEFT_TO_RIGHT = 0;
    public static final int TOP_TO_BOTTOM = 1;
    public static final int TOP_LEFT_TO_BOTTOM_RIGHT = 2;
    public static final int TOP_RIGHT_TO_BOTTOM_LEFT = 3;

    /**
     * Entry 0 is null; the other entries are arrays of lengths, built as products with 1f.
     */
    public static final float[][] LINE_STYLES =
        new float[][] {
            null,
            new float[] {1f * 18.0f, 1f * 6.0f},
            new float[] {1f * 6.0f, 1f * 6.0f},
            new float[] {1f * 1.0f, 1f * 2.0f},
            new float[] {1f * 9.0f, 1f * 6.0f, 1f * 3.0f, 1f * 6.0f},
            new float[] {
                1f * 9.0f,
                1f * 3.0f,
                1f * 3.0f,
                1f * 3.0f,
                1f * 3.0f,
                1f * 3.0f}};
    /**
     * The values 0 to 5 match the six entries of LINE_STYLES by position.
     */
    public static final int LINE_STYLE_SOLID = 0;
    public static final int LINE_STYLE_LONG_DASH = 1;
    public static final int LINE_STYLE_SHORT_DASH = 2;
    public static final int LINE_STYLE_DOT = 3;
    public static final int LINE_STYLE_DASH_DOT = 4;
    public static final int LINE_STYLE_DASH_DOT_DOT = 5;
    
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    
    public static final int NORMAL_VIEW = 0;
    public static final int CONDENSED_VIEW = 1;

    public static final int EXECUTIVE = 0;
    public static final int MANAGER = 1;
    public static final int STAFF = 2;
    public static final int CONSULTANT = 3;

}
