package com.ralrotro.application.swing.graphobjectchooser.xml;

/**
 * This class contains some tag names to be used for reading XML files
 *
 */
public class TSGraphObjectChooserXMLTagConstants {
    /**
     * Tag of a section element; each one becomes a chooser section.
     */
    public static final String CATEGORY = "category";

    /**
     * Tag of an entry inside a category.
     */
    public static final String ITEM = "item";

}
