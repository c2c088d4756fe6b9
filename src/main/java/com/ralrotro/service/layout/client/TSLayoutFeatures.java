/*
 * Gives the licensing feature IDs for the layout, routing, labeling, printing, nesting, hiding and
 * folding features as public constants of a TSFeatures subclass. Each constant is the same object
 * as the matching ToolFeatureKeys field, so callers can name these features through this class.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.util.TSFeatures;
import com.ralrotro.util.ToolFeatureKeys;

/**
 * The class holds no state or methods of its own. Adding a feature here means adding one more
 * constant that refers to an existing ToolFeatureKeys entry.
 */
public class TSLayoutFeatures extends TSFeatures {
    public static final TSFeatureID FIRST_TIER = ToolFeatureKeys.FIRST_TIER;
    public static final TSFeatureID SECOND_TIER = ToolFeatureKeys.SECOND_TIER;
    public static final TSFeatureID THIRD_TIER = ToolFeatureKeys.THIRD_TIER;
    public static final TSFeatureID LAYOUT_BASE = ToolFeatureKeys.LAYOUT_BASE;
    public static final TSFeatureID CIRCULAR_LAYOUT = ToolFeatureKeys.CIRCULAR_LAYOUT;
    public static final TSFeatureID HIERARCHICAL_LAYOUT = ToolFeatureKeys.HIERARCHICAL_LAYOUT;
    public static final TSFeatureID ORTHOGONAL_LAYOUT = ToolFeatureKeys.ORTHOGONAL_LAYOUT;
    public static final TSFeatureID SYMMETRIC_LAYOUT = ToolFeatureKeys.SYMMETRIC_LAYOUT;
    public static final TSFeatureID EDGE_ROUTING_LAYOUT = ToolFeatureKeys.EDGE_ROUTING_LAYOUT;
    public static final TSFeatureID GLOBAL_LAYOUT = ToolFeatureKeys.GLOBAL_LAYOUT;
    public static final TSFeatureID LABEL_LAYOUT = ToolFeatureKeys.LABEL_LAYOUT;
    public static final TSFeatureID SINGLE_PAGE_PRINT = ToolFeatureKeys.SINGLE_PAGE_PRINT;
    public static final TSFeatureID INCREMENTAL_LAYOUT = ToolFeatureKeys.INCREMENTAL_LAYOUT;
    public static final TSFeatureID DRILL_DOWN = ToolFeatureKeys.DRILL_DOWN;
    public static final TSFeatureID MULTI_PAGE_PRINT = ToolFeatureKeys.MULTI_PAGE_PRINT;
    public static final TSFeatureID CONSTRAINED_LAYOUT = ToolFeatureKeys.CONSTRAINED_LAYOUT;
    public static final TSFeatureID NESTING = ToolFeatureKeys.NESTING;
    public static final TSFeatureID HIDING = ToolFeatureKeys.HIDING;
    public static final TSFeatureID FOLDING = ToolFeatureKeys.FOLDING;
}
