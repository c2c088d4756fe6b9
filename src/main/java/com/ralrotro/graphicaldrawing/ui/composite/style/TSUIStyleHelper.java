package com.ralrotro.graphicaldrawing.ui.composite.style;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Helper class for the {@link TSUIStyle} to provide convenience methods to
 * access style values of all common style properties. The contents of this class
 * can be regarded as a convenience set of methods for all available style properties
 * in {@link TSUIStyleConstants}.
 */
public class TSUIStyleHelper {

    /**
     * Shared stroke that is used to draw rectangles with fixed size 1.
     * It is slightly enhanced over the standard stroke to get the corners
     * round.
     */
    static Stroke roundJoinStroke  = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);

    /**
     * Shared stroke that has a width of 1.
     */
    static Stroke defaultStroke = new BasicStroke(1.0f);

    /**
     * Returns the {@link TSUIStyle} associated with the specified
     * <code>TSUIData</code>.  By default, this looks up the composite UI object
     * (i.e. the node) that the <code>TSUIData</code> is owned by and
     * returns this composite UI object's style.
     * @param uiData  The <code>TSUIData</code> to extract the style information
     *                from.
     */
    public static TSUIStyle getStyle(TSUIData uiData) {
        // The owner of uiData must be a TSEObject whose UI is a TSCompositeObjectUI. Otherwise the
        // casts throw ClassCastException, and a null owner throws NullPointerException.
        TSCompositeObjectUI node = (TSCompositeObjectUI)((TSEObject)uiData.getOwner()).getUI();
        return node.getStyle();
    }


    /**
     * Returns the line paint.  By default, this just returns the color
     * of the drawing element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  line paint.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static Paint getLinePaint(TSUIElement element,
                                     TSUIStyle style,
                                     TSAttributedObject attributedObject,
                                     Color defaultValue) {
        // Lines always get a solid color. The returned Paint is the Color itself, never a
        // gradient.
        return style.getPropertyAsColor(element,
                                        TSUIStyleConstants.LINE_COLOR,
                                        attributedObject,
                                        defaultValue);

    }

    /**
     * Returns the line stroke to use to draw the drawing element.
     *
     * @param element The <code>TSUIElement</code> for which to obtain the
     *                line stroke.
     * @param style The style to resolve the style property against.  This is
     *              most commonly a style attached to the drawing element itself.
     * @param attributedObject An object that attributes are attached to, which
     *                         may be used in evaluation.  This typically is
     *                         the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     * @param scaleWithZoom Boolean flag which specifies if the line stroke should be scaled according to
     *                      the current zoom level.
     * @param preserveCorners  Whether to create the stroke in a way that the corners get roundish.  This
     *        imitates the result of the draw rect command which usually results in distorted corners
     *        for wider lines.
     */
    public static Stroke getLineStroke(TSUIElement element,
                                       TSUIStyle style,
                                       TSAttributedObject attributedObject,
                                       TSTransform transform,
                                       double defaultValue,
                                       boolean scaleWithZoom,
                                       boolean preserveCorners)
    {
        Stroke stroke = null;
        // The width is read in style units here; zoom scaling and the minimum of 1 are applied
        // afterwards.
        double width = style.getPropertyAsDouble(element,
                                                 TSUIStyleConstants.LINE_WIDTH,
                                                 attributedObject,
                                                 defaultValue);


        // Only an exact zero width yields no stroke, so the method returns null and callers must
        // skip drawing the outline. Negative widths pass this check and are later raised to 1 by
        // the clamp below.
        if (width != 0) {
            // The line style defaults to 0 when the style sets none.
            int type =  style.getPropertyAsInteger(element,
                                                         TSUIStyleConstants.LINE_STYLE,
                                                         attributedObject,
                                                         0);
            // The absolute X scale is used so that a mirrored transform cannot make the width
            // negative. For example, a width of 2 at a zoom of 0.25 gives 0.5, which the clamp
            // below raises to 1, so thin lines stay visible when zoomed out. Only the X scale is
            // consulted, so non-uniform scaling does not change the width.
            if (scaleWithZoom) {
                width =  Math.abs(transform.getScaleX())*width;
            }

            //min size is 1
            width = Math.max(width, 1);

            // A new stroke is built whenever the width is above 1 or a line style other than 0 is
            // requested. The shared strokes cover only a line exactly 1 wide with style 0.
            if (width > 1.0 || type != 0) {
                // A line style index outside the table, or one whose table entry is null, falls
                // back to a solid line of the computed width instead of failing with an array
                // index error.
                if (type < 0 || type >= TSUIConstants.LINE_STYLES.length ||
                    TSUIConstants.LINE_STYLES[type] == null)
                {
                    // no line type specified. either solid line or create new stroke
                    // with width not equal to 1
                    if (preserveCorners) {
                        // Round caps and joins soften the corners of wide outlines, matching the
                        // shared roundJoinStroke used for width 1.
                        stroke = new BasicStroke((float)width, BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_ROUND);
                    }
                    else {
                        // The default BasicStroke uses square caps and mitered joins, so wide
                        // outlines keep sharp corners.
                        stroke = new BasicStroke((float)width);
                    }
                }
                else {
                    // create specific dashed line
                    float[] lineType = new float[TSUIConstants.LINE_STYLES[type].length];
                    // Dash lengths are converted with widthToDevice even when scaleWithZoom is
                    // false, so the dash pattern follows the zoom while the line width may not.
                    // Each length is raised to at least 1, because BasicStroke rejects a dash
                    // array whose lengths are all zero or any of them negative. For example, a
                    // dash of 4 at zoom 0.1 would become 0.4 and is raised to 1.
                    for (int index =  0; index < TSUIConstants.LINE_STYLES[type].length; index++) {
                        lineType[index] = (float)Math.max(1.0, transform.widthToDevice(TSUIConstants.LINE_STYLES[type][index]));
                    }
                    // Butt caps keep each dash at its listed length; round or square caps would
                    // extend every dash by half the line width at each end.
                    stroke = new BasicStroke((float)width,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_MITER,
                                             10,
                                             lineType,
                                             0);
                }
            }
            else {
                // BasicStroke is immutable, so the shared instances can be returned to every
                // caller without copying. This branch is reached only for a width of exactly 1
                // with line style 0.
                if (preserveCorners) {
                    stroke =  roundJoinStroke;
                }
                else {
                    stroke =  defaultStroke;
                }
            }
        }
        return stroke;
    }

    /**
     * Gets the width of the line
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  line paint.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style for the property specified.
     * @return  The width.
     */
    public static double getLineWidth(TSUIElement element,
                                      TSUIStyle style,
                                      TSAttributedObject attributedObject,
                                      double defaultValue) {
        // This returns the raw style width, neither scaled by zoom nor clamped to 1 as in
        // getLineStroke, so it can differ from the width actually stroked.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.LINE_WIDTH,
                                         attributedObject,
                                         defaultValue);
    }

    /**
     * Determines the paint to use for filling the object.  By default
     * returns the color directly as a fill paint.
     * @param element       The <code>TSUIElement</code> for which to obtain the
     *                             fill paint.
     * @param style         The style to resolve the style property against.  This
     *                             is most commonly a style attached to the drawing element
     *                             itself.
     * @param attributedObject The object to use when evaluating any style properties that
     *                             may need to be evaluated (style strings).  This typically
     *                             is the object associated with the UI.
     * @param rectangle     For gradient scales, the rectangle of the drawing element.
     * @param defaultValue  The default value to return if no value is found in the style for the
     *                      property specified.
     */
    public static Paint getFillPaint (TSUIElement element,
                                      TSUIStyle style,
                                      TSAttributedObject attributedObject,
                                      TSTransform transform,
                                      final TSConstRect rectangle,
                                      Color defaultValue) {

        // FILL_COLOR is consulted only when the gradient is disabled. A gradient fill ignores it
        // and uses the two gradient colors instead.
        Paint paint = null;

        // check gradient
        if (style.getPropertyAsBoolean(element,
                TSUIStyleConstants.FILL_GRADIENT_ENABLED,
                attributedObject,
                false) == true)
        {
            // The gradient endpoints are computed in device coordinates so that they line up with
            // the element as drawn through the same transform. The model rectangle is mapped
            // through the transform first.
            Rectangle2D rect = new Rectangle2D.Double();
            rect.setRect(transform.xToDevice(rectangle.getLeft()), transform.yToDevice(rectangle.getTop()),
                         transform.widthToDevice(rectangle.getWidth()), transform.heightToDevice(rectangle.getHeight()));

            // create gradient paint
            Color color1 = style.getPropertyAsColor(element,
                                                    TSUIStyleConstants.GRADIENT_COLOR1,
                                                    attributedObject,
                                                    defaultValue);

            // Both gradient colors fall back to the same default. If neither is set, the gradient
            // shows one flat color. If only one is set, the gradient runs between that color and
            // the default.
            Color color2 = style.getPropertyAsColor(element,
                                                    TSUIStyleConstants.GRADIENT_COLOR2,
                                                    attributedObject,
                                                    defaultValue);

            // Directions 0, 2 and 3 are handled explicitly. Every other value, including
            // out-of-range ones, falls through to the vertical gradient below.
            int direction = style.getPropertyAsInteger(element,
                                                             TSUIStyleConstants.GRADIENT_DIRECTION,
                                                             attributedObject,
                                                             0);


            // get start and end positions
            double startPosX, startPosY, endPosX, endPosY;
            // Direction 2 runs diagonally from the minimum corner to the maximum corner. For a
            // device rectangle at (10, 20) sized 100 by 50, the gradient goes from (10, 20) to
            // (110, 70).
            if (direction == 2) {
                startPosX = rect.getMinX();
                startPosY = rect.getMinY();
                endPosX = rect.getMaxX();
                endPosY = rect.getMaxY();
            }
            else if (direction == 3) {
                // Direction 3 is the other diagonal, from maximum X and minimum Y to minimum X and
                // maximum Y. For the same rectangle it goes from (110, 20) to (10, 70).
                startPosX = rect.getMaxX();
                startPosY = rect.getMinY();
                endPosX = rect.getMinX();
                endPosY = rect.getMaxY();
            }
            else if (direction ==  0) {
                // Direction 0 is horizontal along the vertical center. For the same rectangle it
                // goes from (10, 45) to (110, 45).
                startPosX = rect.getMinX();
                startPosY = rect.getCenterY();
                endPosX = rect.getMaxX();
                endPosY = rect.getCenterY();
            }
            else {
                // Any other direction is vertical along the horizontal center. For the same
                // rectangle it goes from (60, 20) to (60, 70).
                startPosX = rect.getCenterX();
                startPosY = rect.getMinY();
                endPosX = rect.getCenterX();
                endPosY = rect.getMaxY();
            }

            // This constructor builds an acyclic gradient, so pixels beyond either endpoint take
            // that endpoint's color.
            paint = new GradientPaint((float)startPosX, (float)startPosY, color1,
                                      (float)endPosX, (float)endPosY, color2);
        }
        else {
            paint = style.getPropertyAsColor(element,
                                             TSUIStyleConstants.FILL_COLOR,
                                             attributedObject,
                                             defaultValue);
        }
        // Without a gradient the result is the plain fill Color.
        return paint;
    }


    /**
     * Returns the paint to use to draw the text in this drawing element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  text paint.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static Paint getTextPaint(TSUIElement element,
                                     TSUIStyle style,
                                     TSAttributedObject attributedObject,
                                     Color defaultValue) {
        return style.getPropertyAsColor(element,
                                        TSUIStyleConstants.TEXT_COLOR,
                                        attributedObject,
                                        defaultValue);
    }

    /**
     * Returns the horizontal justification for the text.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  horizontal justification value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static int getHorizontalJustification(TSUIElement element,
                                                 TSUIStyle style,
                                                 TSAttributedObject attributedObject,
                                                 int defaultValue) {
        return style.getPropertyAsInteger(element,
                                          TSUIStyleConstants.HORIZONTAL_JUSTIFICATION,
                                          attributedObject,
                                          defaultValue);
    }

    /**
     * Returns the vertical justification for the text.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  vertical justification value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static int getVerticalJustification(TSUIElement element,
                                               TSUIStyle style,
                                               TSAttributedObject attributedObject,
                                               int defaultValue) {
        return style.getPropertyAsInteger(element,
                                          TSUIStyleConstants.VERTICAL_JUSTIFICATION,
                                          attributedObject,
                                          defaultValue);
    }

    /**
     * Returns the font to be used when drawing the drawing element.
     *
     *
     * @param element    The <code>TSUIElement</code> for which to obtain the
     *                   font value.
     * @param style      The style to resolve the style property against.  This
     *                   is most commonly a style attached to the drawing element
     *                   itself.
     * @param attributedObject   An object that attributes are attached to,
     *                           which may be used in evaluation.  This typically
     *                           is the object associated with the UI.
     * @param defaultValue  The default value to return if no value is found in the style
     *                      for the property specified.
     * @param powerPointScaleString The scale value passed on when scaling the font.
     * @param desiredStyle The new desired style of the font.
     */
    public static TSEFont getTextFont(TSUIElement element,
                                      TSUIStyle style,
                                      TSAttributedObject attributedObject,
                                      TSEFont defaultValue,
                                      String powerPointScaleString,
                                      int desiredStyle,
                                      TSTransform transform) {
        TSEFont font = null;

        Object value = style.getProperty(element,
                           TSUIStyleConstants.TEXT_FONT);
        // A string value is evaluated against attributedObject first. The result may itself be a
        // string, which is then treated as a font description below.
        if (value instanceof String) {
            value = TSUIEvaluator.evaluate((String) value, attributedObject);
        }

        if (value != null) {
            // Only Font, TSEFont and String results are accepted. Any other type is ignored and
            // the default applies, just as for null.
            if (value instanceof Font) {
                font = new TSEFont((Font) value);
            }
            else if (value instanceof TSEFont) {
                font = (TSEFont) value;
            }
            else if (value instanceof String) {
                font = new TSEFont((String) value);
            }
        }

        // The default is used as given, without copying. When no transform is passed, the caller
        // receives the very default instance, or the style's own TSEFont instance.
        if (font == null && defaultValue != null) {
            font = defaultValue;
        }

        // With a transform, the font is scaled by the X scale only and wrapped in a new TSEFont.
        // powerPointScaleString and desiredStyle are passed to getScaledFont unchanged.
        if (transform != null && font != null) {
            font = new TSEFont(font.getScaledFont(transform.getScaleX(), powerPointScaleString, desiredStyle));
        }
        else if (font != null){
            font = font;
        }
        else {
            // no font in the style and no default value
            font = null;
        }
        // Null is returned only when the style yields no usable font and defaultValue is null, so
        // callers must handle a null font.
        return font;
    }



    /**
     * Returns the font to be used when drawing the drawing element.
     *
     * @param element    The <code>TSUIElement</code> for which to obtain the
     *                   font value.
     * @param style      The style to resolve the style property against.  This
     *                   is most commonly a style attached to the drawing element
     *                   itself.
     * @param attributedObject   An object that attributes are attached to,
     *                           which may be used in evaluation.  This typically
     *                           is the object associated with the UI.
     * @param defaultValue  The default value to return if no value is found in the style
     *                      for the property specified.
     */
    public static TSEFont getTextFont(TSUIElement element,
                                      TSUIStyle style,
                                      TSAttributedObject attributedObject,
                                      TSEFont defaultValue,
                                      TSTransform transform) {
        TSEFont font = null;

        // Resolution follows the overload above: evaluate strings, accept Font, TSEFont or String,
        // else use the default.
        Object value = style.getProperty(element,
                           TSUIStyleConstants.TEXT_FONT);
        if (value instanceof String) {
            value = TSUIEvaluator.evaluate((String) value, attributedObject);
        }

        if (value != null) {
            if (value instanceof Font) {
                font = new TSEFont((Font) value);
            }
            else if (value instanceof TSEFont) {
                font = (TSEFont) value;
            }
            else if (value instanceof String) {
                font = new TSEFont((String) value);
            }
        }

        if (font == null && defaultValue != null) {
            font = defaultValue;
        }

        // Unlike the overload above, the font is scaled only by the transform's X scale, with no
        // scale string or style override.
        if (transform != null && font != null) {
            font = new TSEFont(font.getScaledFont(transform.getScaleX()));
        }
        else if (font != null){
            font = font;
        }
        else {
            // no font in the style and no default value
            font = null;
        }
        return font;
    }


    /**
     * Returns whether the text for the drawing element should be
     * wrapped or not.
     * @param element  The <code>TSUIElement</code> for which to obtain the value.
     * @param style    The style to resolve the style property against.
     * @param attributedObject  An object containing attributes that may be
     *                          used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getTextWrapEnabled(TSUIElement element,
                                             TSUIStyle style,
                                             TSAttributedObject attributedObject) {
        // Wrapping is on unless the style turns it off.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.TEXT_WRAP_ENABLED,
                                          attributedObject,
                                          true);
    }

    /**
     * Returns whether the text for the drawing element should be
     * truncated or not.
     * @param element  The <code>TSUIElement</code> for which to obtain the value.
     * @param style    The style to resolve the style property against.
     * @param attributedObject  An object containing attributes that may be
     *                          used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getTextTruncationEnabled(TSUIElement element,
                                                   TSUIStyle style,
                                                   TSAttributedObject attributedObject) {
        // Truncation is off unless the style enables it.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.TEXT_TRUNCATION_ENABLED,
                                          attributedObject,
                                          false);
    }


    /**
     * Returns the image associated with the drawing element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  image value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static TSEAbstractImage getImage(TSUIElement element,
                                            TSUIStyle style,
                                            TSAttributedObject attributedObject) {
        TSEAbstractImage image = null;

        // A string value is evaluated against attributedObject, and only a TSEAbstractImage result
        // is used. Any other result, including a string, yields null.
        Object value = style.getProperty(element,
                               TSUIStyleConstants.IMAGE);
        if (value instanceof String) {
            value = TSUIEvaluator.evaluate((String)value, attributedObject);
        }

        if (value != null && value instanceof TSEAbstractImage) {
            image = (TSEAbstractImage) value;

            // The anti-aliasing hint of an SVG image is set on every call from
            // ANTI_ALIASING_ENABLED, which is off by default. The returned image therefore carries
            // the current setting.
            if (image instanceof TSESVGImage) {
                ((TSESVGImage)image).setRenderingHint(RenderingHints.KEY_ANTIALIASING,getAntiAliasingEnabled(element, style, attributedObject) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
        return image;
    }

    /**
     * Returns whether the drawing element should be sized to take on the size of its image or not.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  image value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getFitToImage(TSUIElement element, TSUIStyle style,
                                        TSAttributedObject attributedObject){
        // Sizing to the image is off unless the style enables it.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.FIT_TO_IMAGE,
                                          attributedObject,
                                          false);
    }

    /**
     * Returns whether the drawing element should preserve its aspect ratio of its image or not.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  image value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getPreserveAspectRatio(TSUIElement element, TSUIStyle style,
                                                 TSAttributedObject attributedObject){
        // The aspect ratio is preserved unless the style sets this to false.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.PRESERVE_ASPECT_RATIO,
                                          attributedObject,
                                          true);
    }

    /**
     * Returns whether the image may be interpolated when resized.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  image value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getInterpolationEnabled(TSUIElement element, TSUIStyle style,
                                                 TSAttributedObject attributedObject){
        // Interpolation is off unless the style enables it.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.INTERPOLATION_ENABLED,
                                          attributedObject,
                                          false);


    }

    /**
     * Returns whether the element's graphics should be drawn with antialiased effects
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  anti-aliasing status value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static boolean getAntiAliasingEnabled(TSUIElement element, TSUIStyle style,
                                                 TSAttributedObject attributedObject){
        // Anti-aliasing is off unless the style enables it; getImage also relies on this default
        // for SVG images.
        return style.getPropertyAsBoolean(element,
                                          TSUIStyleConstants.ANTI_ALIASING_ENABLED,
                                          attributedObject,
                                          false);


    }

    /**
     * Gets the rotation angle applied to the element before being drawn.
     */
    public static double getTheta(TSUIElement element,
                                  TSUIStyle style,
                                  TSAttributedObject attributedObject,
                                  double defaultValue) {
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.THETA,
                                         attributedObject,
                                         defaultValue);
    }



    /**
     * Gets the tool tip text of the drawing element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  tool tip text.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static String getToolTip(TSUIElement element,
                                    TSUIStyle style,
                                    TSAttributedObject attributedObject) {
        return style.getPropertyAsString(element,
                                         TSUIStyleConstants.TOOL_TIP,
                                         attributedObject,
                                         "");
    }

    /**
     * Gets the side to separate the element from the center region of its owner.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  nested border side value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static int getNestedBorderSide(TSUIElement element,
                                          TSUIStyle style,
                                          TSAttributedObject attributedObject,
                                          int defaultValue) {
        return style.getPropertyAsInteger(element,
                                          TSUIStyleConstants.NESTED_BORDER_SIDE,
                                          attributedObject,
                                          defaultValue);
    }


    /**
     * Gets the location where the element should rest.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                  fixed element location value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     */
    public static int getFixedElementLocation(TSUIElement element,
                                              TSUIStyle style,
                                              TSAttributedObject attributedObject,
                                              int defaultValue) {
        return style.getPropertyAsInteger(element,
                                          TSUIStyleConstants.FIXED_ELEMENT_LOCATION,
                                          attributedObject,
                                          defaultValue);
    }

    /**
     * Returns the width to be used when drawing the element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    width value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     * @param transform   Derive device coordinates. If no transformation is required, null can be passed in
     */
    public static double getWidth(TSUIElement element,
                                  TSUIStyle style,
                                  TSAttributedObject attributedObject,
                                  TSTransform transform,
                                  double defaultValue) {
        double width = style.getPropertyAsDouble(element,
                                                 TSUIStyleConstants.WIDTH,
                                                 attributedObject,
                                                 defaultValue);

        // convert to device coords
        if (transform != null) {
            // Without a transform the width stays in the style's own units; with one it is
            // converted to device units.
            width = transform.widthToDevice(width);
        }
        return width;
    }

    /**
     * Returns the height to be used when drawing the element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    height value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     * @param defaultValue The default value to return if no value is found in the style
     *                     for the property specified.
     * @param transform   Derive device coordinates. If no transformation is required, null can be passed in
     */
    public static double getHeight(TSUIElement element,
                                   TSUIStyle style,
                                   TSAttributedObject attributedObject,
                                   TSTransform transform,
                                   double defaultValue) {
        double height = style.getPropertyAsDouble(element,
                                                  TSUIStyleConstants.HEIGHT,
                                                  attributedObject,
                                                  defaultValue);

        // convert to device coords
        if (transform != null) {
            // Without a transform the height stays in the style's own units; with one it is
            // converted to device units.
            height = transform.heightToDevice(height);
        }
        return height;
    }

    /**
     * Returns the minimum width to be used when drawing the element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    width value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static double getMinimumWidth(TSUIElement element,
                                         TSUIStyle style,
                                         TSAttributedObject attributedObject) {
        // -1 is returned when no minimum is set, which lets callers tell an unset minimum from a
        // minimum of zero.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.MINIMUM_WIDTH,
                                         attributedObject,
                                         -1);
    }

    /**
     * Returns the minimum height to be used when drawing the element.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    height value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static double getMinimumHeight(TSUIElement element,
                                          TSUIStyle style,
                                          TSAttributedObject attributedObject) {
        // -1 is returned when no minimum is set, which lets callers tell an unset minimum from a
        // minimum of zero.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.MINIMUM_HEIGHT,
                                         attributedObject,
                                         -1);
    }

    /**
     * Returns the percent additional width that should be added to the drawing element above that necessary to
     * fit either the text of the image content, depending on which is larger.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static double getTightWidth(TSUIElement element,
                                       TSUIStyle style,
                                       TSAttributedObject attributedObject) {
        // Zero when unset, so no extra width is added by default.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.TIGHT_WIDTH,
                                         attributedObject,
                                         0);
    }

    /**
     * Returns the percent additional height that should be added to the drawing element above that necessary to
     * fit either the text of the image content, depending on which is larger.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static double getTightHeight(TSUIElement element,
                                        TSUIStyle style,
                                        TSAttributedObject attributedObject) {
        // Zero when unset, so no extra height is added by default.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.TIGHT_HEIGHT,
                                         attributedObject,
                                         0);
    }

    /**
     * Returns the percent additional size that should be added to the drawing element above that necessary to
     * fit either the text of the image content, depending on which is larger.
     *
     * @param element   The <code>TSUIElement</code> for which to obtain the
     *                    value.
     * @param style     The style to resolve the style property against.  This
     *                  is most commonly a style attached to the drawing element
     *                  itself.
     * @param attributedObject  An object that attributes are attached to,
     *                          which may be used in evaluation.  This typically
     *                          is the object associated with the UI.
     */
    public static double getTightImagePercent(TSUIElement element,
                                              TSUIStyle style,
                                              TSAttributedObject attributedObject) {
        // Zero when unset, so no extra size is added by default.
        return style.getPropertyAsDouble(element,
                                         TSUIStyleConstants.TIGHT_IMAGE_PERCENT,
                                         attributedObject,
                                         0);
    }
}
