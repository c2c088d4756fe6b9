package com.ralrotro.service.layout;

/**
 * The layout helper of the tab of the options common to all layout styles.
 */
public class TSAllStylesLayoutHelper extends LayoutHelper {
}
