/*
 * Defines string constants for the element names of the XML format, covering font, image, style
 * and UI element tree tags and their property tags such as bold, height and url; the class has no
 * methods or state.
 */
package com.ralrotro.graphicaldrawing.xml;

/**
 * A collection of tags used in the XML format.
 */
public class TSEXMLTagConstants {


    // Composite tags.
    public static final String FONTS = "fonts";
    public static final String FONT = "font";
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String FONT_HEIGHT = "fontHeight";
    public static final String HEIGHT = "height";

    public static final String IMAGES = "images";
    public static final String IMAGE = "image";
    public static final String RESIZABILITY = "resizability";
    public static final String GRAPHICS = "graphics";
    /**
     * The same string "url" as TSEXMLAttributeConstants.URL, so the two are equal under
     * String.equals; code that statically imports both must qualify URL to avoid an ambiguity
     * error.
     */
    public static final String URL = "url";
    public static final String VISIBLE = "visible";
    public static final String TRANSPARENT_COLOR = "transparentColor";
    public static final String LIST = "list";
    public static final String TOOLTIP = "tooltip";

    public static final String STYLES = "styles";
    public static final String STYLE = "style";

    public static final String UI_ELEMENT_TREES = "uiElementTrees";
    public static final String UI_ELEMENT_TREE = "uiElementTree";
    public static final String UI_ELEMENT = "uiElement";
    public static final String UI_ELEMENT_POINT = "uiElementPoint";
    public static final String PARTIAL_UI_ELEMENT_TREE = "partialUIElementTree";
    public static final String PROPERTY = "property";


}
