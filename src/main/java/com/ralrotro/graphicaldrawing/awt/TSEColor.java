package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class wraps a {@link java.awt.Color} class. For rendering, use
 * color.getColor() so that you have true Java colors that can be directly
 * accessed by the Java 2D.
 * 
 */
public class TSEColor 
    implements Serializable 
{
    /**
    * White. 
    */
    public static final TSEColor white = new TSEColor(255, 255, 255);
    
    /**
     * Black.
     */
     public static final TSEColor black = new TSEColor(0, 0, 0);
     
     /**
      * Gray.
      */
     public static final TSEColor gray = new TSEColor(153, 153, 153);
     
     /**
      * Pale Gray.
      */
     public static final TSEColor paleGray = new TSEColor(204, 204, 204);
     
     /**
      * Dark gray.
      */
     public static final TSEColor darkGray = new TSEColor(102, 102, 102);
     
     /**
      * Red.
      */
     public static final TSEColor red = new TSEColor(255, 0, 0);
     
     /**
      * Pale Red.
      */
     public static final TSEColor paleRed = new TSEColor(255, 102, 102);

     /**
      * Dark red.
      */
     public static final TSEColor darkRed = new TSEColor(153, 0, 0);
     
     /**
      * Green.
      */
     public static final TSEColor green = new TSEColor(0, 255, 0);
     
     /**
      * Pale Green.
      */
     public static final TSEColor paleGreen = new TSEColor(102, 255, 102);
     
     /**
      * Dark green.
      */
     public static final TSEColor darkGreen = new TSEColor(0, 153, 0);
     
     /**
      * Blue.
      */
     public static final TSEColor blue = new TSEColor(0, 0, 255);
     
     /**
      * Pale Blue.
      */
     public static final TSEColor paleBlue = new TSEColor(102, 102, 255);
     
     /**
      * Dark blue.
      */
     public static final TSEColor darkBlue = new TSEColor(0, 0, 153);
     
     /**
      * Cyan.
      */
     public static final TSEColor cyan = new TSEColor(0, 255, 255);
     
     /**
      * Pale Cyan.
      */
     public static final TSEColor paleCyan = new TSEColor(153, 255, 255);
     
     /**
      * Dark cyan.
      */
     public static final TSEColor darkCyan = new TSEColor(0, 153, 153);
     
     /**
      * Magenta.
      */
     public static final TSEColor magenta = new TSEColor(255, 0, 255);
     
     /**
      * Pale Magenta.
      */
     public static final TSEColor paleMagenta = new TSEColor(255, 153, 255);
     
     /**
      * Dark magenta.
      */
     public static final TSEColor darkMagenta = new TSEColor(153, 0, 153);
     
     /**
      * Yellow.
      */
     public static final TSEColor yellow = new TSEColor(255, 255, 0);
     
     /**
      * Pale Yellow.
      */
     public static final TSEColor paleYellow = new TSEColor(255, 255, 153);
     
     /**
      * Dark yellow.
      */
     public static final TSEColor darkYellow = new TSEColor(153, 153, 0);
     
     /**
      * The raw AWT color.
      */
     Color _colorValue;  

    /**
     * Creates a black TSEColor.
     */
    public TSEColor()
    {
        // The default color is opaque black.
        this(Color.black);
    }


    /**
     * Creates TSEColor by parsing strings like:
     * "255 215 0" or "255 200 0 128".
     */
    public TSEColor(String str) 
    {
        // Unparsable text throws IllegalArgumentException. "transparent" gives a color that wraps
        // null.
        this(parseColor(str));
    }


    /**
     * Creates a copy of the given <txalg>TSEColor</txalg>.
     * 
     * @param otherColor the source <code>TSEColor</code> object.
     */
    public TSEColor(TSEColor otherColor) 
    {
        // The same Color instance is shared; java.awt.Color has no setters, so neither side can
        // change it.
        this(otherColor.getColor());
    }


    /**
     * Creates TSEColor from 3 RGB values.
     */
    public TSEColor(int r, int g, int b) 
    {
        this(new Color(r, g, b));
    }

    /**
     * Creates TSEColor from a java.awt.Color
     */
    public TSEColor(Color aColorValue) 
    {
        // A null value is allowed and means transparent: toString prints "transparent" and
        // hashCode is 0.
        this._colorValue = aColorValue;
    }

    /**
     * Returns the java.awt.Color represented by this class.
     * Since this is a Java AWT color, and not a TSEColor, it can be
     * used directly by the Java 2D.
     * 
     * @return A {@link java.awt.Color} object.
     */
    public Color getColor() 
    {
        return _colorValue;
    }
    
    
    /**
     * Sets the AWT color value.
     * 
     * @param aColor the {@link java.awt.Color} to set.
     */
    public void setColor(Color aColor) 
    {
        _colorValue = aColor;
    }
    
    /**
     * Sets this color's value based on the <txalg>TSEColor</txalg> given.
     * 
     * @param aColor the TSE color to copy.
     */
    public void setColor(TSEColor aColor) 
    {
        if(aColor == null)
        {
            // A null argument makes this color transparent instead of throwing.
            _colorValue = null;
        }
        else
        {
            _colorValue = aColor.getColor();
        }
    }

    /**
     * Extracts a color from a string 
     * like: "255 200 0" or "0 255 255 128". 
     * 
     * @param str The string to parse.
     * @return The color that was parsed from the string.
     */
    public static Color parseColor(String str) 
    {
        try 
        {
            if("transparent".equals(str)) 
            {
                return null;
            }
            // The "#" form goes through Color.decode, for example "#FF0000". The result is always
            // opaque.
            if(str.startsWith("#")) 
            {
                // A null str fails here with NullPointerException, which is rethrown below as
                // IllegalArgumentException.
                return Color.decode(str);
            }
            StringTokenizer tok;
            tok=new StringTokenizer(str);
            // Components are parsed as doubles and rounded, so "254.6" becomes 255. A missing
            // token throws NoSuchElementException. A value outside 0..255 makes the Color
            // constructor throw. Tokens after the fourth are ignored.
            int rColor = (int) Math.round(Double.parseDouble(tok.nextToken()));
            int gColor = (int) Math.round(Double.parseDouble(tok.nextToken()));
            int bColor = (int) Math.round(Double.parseDouble(tok.nextToken()));
            // Alpha defaults to fully opaque when only three numbers are given.
            int alpha = 255;
            if(tok.hasMoreTokens()) 
            {
                alpha = (int) Math.round(Double.parseDouble(tok.nextToken()));
            }
            return new Color(rColor, gColor, bColor, alpha);
        } 
        catch(Exception e) 
        {
            // Every failure surfaces as IllegalArgumentException with the input text as the
            // message; the original cause is dropped.
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Checks whether this <txalg>TSEColor</txalg> is equal to the given
     * {@link java.lang.Object} <code>otherObject</code>. This method returns
     * <code>true</code> if and only if:
     * <ul>
     * <li><code>otherObject</code> is a <txalg>TSEColor</txalg>;
     * <li>the {@link java.awt.Color} objects wrapped by both this
     * <txalg>TSEColor</txalg> and the given one are equal.
     * </ul>
     * 
     * @return <code>true</code> if and only if this color is equal to the
     *         <code>otherObject</code> {@link java.lang.Object}.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object otherObject) 
    {
        boolean result = false;
        if(otherObject instanceof TSEColor) 
        {
            Color otherColor = ((TSEColor) otherObject).getColor();
            result = TSSystem.equals(_colorValue, otherColor);
        }
        return result;
    }

    /**
     * Returns a hash code value for this <txalg>TSEColor</txalg>. The hash
     * code is equal to that of the {@link java.awt.Color} wrapped by this
     * <txalg>TSEColor</txalg>, or 0 if there is none.
     * 
     * @see java.awt.Color#hashCode()
     */
    public int hashCode() 
    {
        int result = 0;
        // A transparent (null) color hashes to 0.
        if(_colorValue != null) 
        {
            result = _colorValue.hashCode();
        }
        return result;
    }

    /**
     * Converts the color to a color string.
     * 
     * @return A <txalg>String</txalg> representation of this
     * <code>TSEColor</code>.
     */
    public String toString() 
    {
        return toString(_colorValue);
    }
    
    /**
     * Produces the inverse of parseColor. Alpha is written only when it is not 255, for example
     * "255 0 0" versus "255 0 0 128". Null becomes "transparent", which parseColor maps back to
     * null.
     */
    public static String toString(Color _colorValue) 
    {
        String result;
        if(_colorValue == null) 
        {
            result = "transparent";
        } 
        else if(_colorValue.getAlpha() != 255)
        {
            result = _colorValue.getRed() + " " + _colorValue.getGreen() + " " + _colorValue.getBlue() + " " + _colorValue.getAlpha();
            
        } 
        else 
        {
            result = _colorValue.getRed() + " " + _colorValue.getGreen() + " " + _colorValue.getBlue();
        }
        return result;
    }
}
