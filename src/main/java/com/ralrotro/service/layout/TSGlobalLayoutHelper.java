package com.ralrotro.service.layout;

/**
 * The layout helper of the global layout tab, whose options belong to the graph manager or to none.
 */
public class TSGlobalLayoutHelper extends LayoutHelper {
}
