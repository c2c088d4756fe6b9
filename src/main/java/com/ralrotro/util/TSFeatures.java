package com.ralrotro.util;

/**
 * Base of the per-product lists of licence feature keys (see ToolFeatureKeys).
 */
public class TSFeatures {
}
