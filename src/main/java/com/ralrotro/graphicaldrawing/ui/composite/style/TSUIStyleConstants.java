/*
 * Defines string keys as public static String fields, each holding the same text as its field name
 * except FILL_GRADIENT_ENABLED.
 */
package com.ralrotro.graphicaldrawing.ui.composite.style;

public class TSUIStyleConstants {
  
   /**
    * The fields are not final, so they are not compile-time constants. They cannot serve as switch
    * case labels, and a reassignment changes the key for every later reader.
    */
   public static String FILL_COLOR = "FILL_COLOR";
   /**
    * The stored text is "GRADIENT_ENABLED", so a property set with the literal
    * "FILL_GRADIENT_ENABLED" would not match this key.
    */
   public static String FILL_GRADIENT_ENABLED = "GRADIENT_ENABLED";
   public static String GRADIENT_COLOR1 = "GRADIENT_COLOR1";
   public static String GRADIENT_COLOR2 = "GRADIENT_COLOR2";
   public static String GRADIENT_DIRECTION = "GRADIENT_DIRECTION";
   public static String TEXT_FONT = "TEXT_FONT";
   public static String TEXT_COLOR = "TEXT_COLOR";
   public static String HORIZONTAL_JUSTIFICATION = "HORIZONTAL_JUSTIFICATION";  
   public static String VERTICAL_JUSTIFICATION = "VERTICAL_JUSTIFICATION";
   public static String TEXT_WRAP_ENABLED = "TEXT_WRAP_ENABLED";
   public static String TEXT_TRUNCATION_ENABLED = "TEXT_TRUNCATION_ENABLED";
   public static String LINE_COLOR = "LINE_COLOR";
   public static String LINE_WIDTH = "LINE_WIDTH";
   public static String LINE_STYLE = "LINE_STYLE";
   public static String WIDTH = "WIDTH";
   public static String HEIGHT = "HEIGHT";
   public static String IMAGE = "IMAGE";
   public static String FIT_TO_IMAGE = "FIT_TO_IMAGE"; 
   public static String TIGHT_IMAGE_PERCENT = "TIGHT_IMAGE_PERCENT"; 
   public static String TIGHT_WIDTH = "TIGHT_WIDTH"; 
   public static String TIGHT_HEIGHT = "TIGHT_HEIGHT"; 
   public static String MINIMUM_WIDTH = "MINIMUM_WIDTH"; 
   public static String MINIMUM_HEIGHT = "MINIMUM_HEIGHT"; 
   public static String PRESERVE_ASPECT_RATIO = "PRESERVE_ASPECT_RATIO"; 
   public static String INTERPOLATION_ENABLED = "INTERPOLATION_ENABLED";
   public static String ANTI_ALIASING_ENABLED = "ANTI_ALIASING_ENABLED";
   public static String THETA = "THETA";
   public static String TOOL_TIP = "TOOL_TIP";   
   public static String NESTED_BORDER_SIDE = "NESTED_BORDER_SIDE"; 
   public static String FIXED_ELEMENT_LOCATION = "FIXED_ELEMENT_LOCATION"; 

}
