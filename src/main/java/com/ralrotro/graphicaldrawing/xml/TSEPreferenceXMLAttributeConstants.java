package com.ralrotro.graphicaldrawing.xml;

/**
 * Defines some static constants used in the preference
 * XML document.
 */
public class TSEPreferenceXMLAttributeConstants {
	
	// special values
	public static final String LIST 		= "List";		// NonNLS-1$
	/**
	 * These names are stored in preference documents and matched on reading. Changing one stops
	 * older documents from being read. LIST is matched as a prefix.
	 */
	public static final String BOUNDS 		= "Bounds";		// NonNLS-1$
	public static final String COLOR 		= "Color";		// NonNLS-1$
	public static final String FONT 		= "Font";		// NonNLS-1$
	
	/**
	 * These are the font attribute keys written by toMap and read back by readObject.
	 */
	public static final String BOLD 		= "bold";		// NonNLS-1$
	public static final String ITALIC 		= "italic";		// NonNLS-1$
	public static final String FONT_HEIGHT 		= "fontHeight";		// NonNLS-1$
	
	// color and bounds
	public static final String COLOR_STRING 	= "colorString";	// NonNLS-1$
	/**
	 * x1, y1, x2 and y2 hold the left, top, right and bottom of a TSConstRect.
	 */
	public static final String X1 			= "x1";			// NonNLS-1$
	public static final String Y1 			= "y1";			// NonNLS-1$
	public static final String X2 			= "x2";			// NonNLS-1$
	public static final String Y2 			= "y2";			// NonNLS-1$
}
