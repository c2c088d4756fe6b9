package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * The object UI extension that deals with object annotation.
 * <p>This class is abstract, so only subclasses implementing
 * specific types of annotations can be used.
 */
public abstract class TSEAnnotatedUI extends TSERectangularUI {

    protected String formattedText;

    private boolean formattingEnabled;

    // cached owner size; when it changes, drawText() recomputes
    // the text width and height.
    private double cachedWidth;

    private double cachedHeight;

    private boolean inPlaceEditing;

    // metrics of text lines
    int textLength;

    int textWidth;

    int textHeight;

    int numberOfLines;

    /**
     * The longest line in the text.
     */
    String longestLine;

    // line height
    int lineHeight;

    /**
     * The text font.
     */
    TSEFont font;

    /**
     * Text color.
     *
     * @drawingdetail The color of the text.
     */
    TSEColor textColor;

    /**
     * The text justification: left, right, or center.
     */
    int justification;

    /**
     * Refers to whether or not text antialiasing is enabled.
     */
    boolean textAntiAliasing;


    // constants ===============================================================

    /**
     * Right justification.
     */
    public static final int RIGHT = 0;

    /**
     * Center justification.
     */
    public static final int CENTER = 1;

    /**
     * Left justification.
     */
    public static final int LEFT = 2;

    public static TSEInspectorPropertyID FONT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Font"), TSEFont.class);

    public static TSEInspectorPropertyID TEXT_COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Text_Color"), TSEColor.class);

    public static TSEInspectorPropertyID JUSTIFICATION_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Text_Justification"), Integer.class);

    public static TSEInspectorPropertyID TEXT_ANTIALIASING_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Text_Anti-Aliasing"), Boolean.class);

    public static final String LEFT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left");

    public static final String RIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Right");

    public static final String CENTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Center");

    public static final String TEXT_COLOR = "textColor";

    public static final String FONT = "textFont";

    public static final String JUSTIFICATION = "justification";

    public static final String TEXT_ANTIALIASING = "textAntiAliasing";


    // ObjectUI =============================================================

    /**
     * Resets the UI using default values supplied by the system so that
     * no custom values persist.
     *
     * @see #getDefaultFont()
     * @see #getDefaultTextColor()
     * @see #getDefaultJustification()
     * @see #getDefaultTextAntiAliasingEnabled()
     */
    public void reset() {
        super.reset();
        // New instances are built from the shared defaults instead of assigning the default
        // objects themselves.
        setFont(new TSEFont(getDefaultFont()));
        setTextColor(new TSEColor(getDefaultTextColor()));
        setJustification(getDefaultJustification());
        setTextAntiAliasingEnabled(getDefaultTextAntiAliasingEnabled());
        // Reset turns formatting back on and ends any in-place editing.
        setFormattingEnabled(true);
        setInPlaceEditing(false);
    }

    /**
     * Sets the properties of this UI to those of the specified UI.
     *
     * @param ui The <code>TSEObjectUI</code> object from which the
     *           properties are to be copied.
     */
    public void copy(TSEObjectUI ui) {
        super.copy(ui);

        // The argument must be a TSEAnnotatedUI. Font and color are stored as the source returns
        // them, so both UIs can hold the same instances. The formatting and in-place editing flags
        // are not copied.
        TSEAnnotatedUI srcUI = (TSEAnnotatedUI) ui;
        setFont(srcUI.getFont());
        setTextColor(srcUI.getTextColor());
        setJustification(srcUI.getJustification());
        setTextAntiAliasingEnabled(srcUI.isTextAntiAliasingEnabled());
    }

    // drawing support ============================================================

    /**
     * Draws the text which corresponds to the owner of this UI.
     *
     * @param graphics The graphics object on which the text is
     *                 to be drawn.
     */
    public void drawText(TSEGraphics graphics) {
        TSTransform transform = graphics.getTSTransform();

        // This is an exact comparison of doubles. The cache starts at 0, so the first draw of an
        // owner with nonzero size always measures. Only a size change triggers remeasuring here;
        // text and font changes go through onTextChanged and setFont.
        if ((getOwner().getWidth() != cachedWidth) || (getOwner().getHeight() != cachedHeight)) {
            cachedWidth = getOwner().getWidth();
            cachedHeight = getOwner().getHeight();
            updateTextWidthAndHeight();
        }

        // formattedText is whatever the last getFormattedText or onTextChanged left. It is null
        // while a node has no text, which skips drawing below.
        String string = formattedText;

        // Nothing is drawn while in-place editing is on.
        if (!isInPlaceEditing() && string != null) {
            // text alignment is done on these parameters ==============================
            TSConstRect r = getOwner().getLocalBounds();
            // For nodes, the text is centered on and clipped to the shape's inner rectangle
            // instead of the full bounds.
            if (getOwner() instanceof TSENode) {
                r = ((TSENode) getOwner()).getShape().getCurrentInnerRect(r.getCenterX(), r.getCenterY(), r.getWidth(), r.getHeight());
            }
            double ownerCenterX = r.getCenterX();
            double ownerCenterY = r.getCenterY();

            ownerCenterX = ownerCenterX + getTextOffsetX();
            ownerCenterY = ownerCenterY + getTextOffsetY();

            int textX = 0, textY = 0;

            // Metrics come from the scaled font, so all widths and heights below are in device
            // pixels.
            graphics.setFont(getScaledFont(transform));
            FontMetrics metrics = graphics.getFontMetrics();

            int metricsW = metrics.stringWidth(getLongestLine());
            // This is the height of the whole block: the first line counts ascent minus leading
            // and descent, and each further line a full line height. Example: ascent 10, leading
            // 1, descent 3, height 14 and three lines give 6 + 28 = 34, so the block starts 17
            // pixels above the center.
            int metricsH = metrics.getAscent() - metrics.getLeading() - metrics.getDescent();
            // numberOfLines comes from the last updateTextWidthAndHeight run, not from the string
            // being drawn here.
            metricsH += metrics.getHeight() * (numberOfLines - 1);

            // For LEFT, and for any value other than RIGHT or CENTER, every line keeps this x.
            // Left-justified lines therefore start at the left edge of the centered longest line.
            textX = transform.xToDevice(ownerCenterX) - (metricsW / 2);
            textY = transform.yToDevice(ownerCenterY) - (metricsH / 2);

            // apply the text's color
            graphics.setColor(textColor.getColor());

            // save the clip so it can be restored afterwards
            Shape graphicsClip = graphics.getClip();

            // make sure the clip is inside the owner's bounds
            Rectangle deviceOwnerBounds = transform.boundsToDevice(r);
            // clipRect intersects with the current clip, so text never draws outside either the
            // owner's rectangle or the caller's clip. The saved clip is restored after the loop.
            graphics.clipRect(deviceOwnerBounds.x, deviceOwnerBounds.y, deviceOwnerBounds.width, deviceOwnerBounds.height);

            // set antialias
            Object antialiasVal = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            // The hint is changed only when the graphics already reports one, and that value is
            // put back after the loop. With no hint set, the text antialiasing setting has no
            // effect here.
            if (antialiasVal != null) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, isTextAntiAliasingEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            int justification = getJustification();

            // correct starting for extra height of first line
            textY += metrics.getAscent() - metrics.getLeading() - metrics.getDescent();

            // draw multiple lines
            String line;
            int start = 0;
            int maxLen = string.length();

            // A trailing newline ends the loop without an extra line. Consecutive newlines give
            // empty lines that are not drawn but still advance textY.
            while (start < maxLen) {
                int eol = string.indexOf('\n', start);

                if (eol == -1) {
                    eol = maxLen;
                }

                line = string.substring(start, eol);

                // adjust for justification
                if (justification == RIGHT) {
                    // Right-justified lines end where the longest line ends, at the right edge of
                    // the centered block.
                    textX = transform.xToDevice(ownerCenterX) + (metricsW / 2) - metrics.stringWidth(line);
                } else if (justification == CENTER) {
                    textX = transform.xToDevice(ownerCenterX) - (metrics.stringWidth(line) / 2);
                }

                // Empty lines skip drawString but still take up a line height.
                if (line.length() > 0) {
                    graphics.drawString(line, textX, textY);
                }

                start = eol + 1;
                textY += metrics.getHeight();
            }

            if (antialiasVal != null) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasVal);
            }

            // restore the clip to its original shape
            graphics.setClip(graphicsClip);
        }
    }

    /**
     * Returns the string to be formatted for display; returns the default
     * text if the owner has no text.  If the owner is not resizable and the
     * width of the string is greater than the width of the owner, then the
     * string is folded into several lines.
     *
     * @return The newly computed formatted text.
    */
    protected String getFormattedText() {
        if (getOwner() == null) {
            return getDefaultText();
        }

        // Only nodes return null for missing text, which makes drawText skip them; other owners
        // fall back to the default text. These early returns leave formattedText unchanged.
        if (getOwner().getText() == null) {
            if (getOwner() instanceof TSENode) {
                return null;
            }

            return getDefaultText();
        }

        // if formatting is disabled, the complete text is returned
        if (!isFormattingEnabled()) {
            formattedText = getOwner().getText();
            return formattedText;
        }

        // if the node is resizable, then return the original string
        // (bit 1: horizontally resizable, bit 2: vertically resizable)
        int resizability = ((TSESolidObject) getOwner()).getResizability();

        // Folding happens only when the owner is resizable in neither direction and is not an
        // expanded node. Any resizability bit, or an expanded node, returns the raw text
        // unchanged. The cast requires the owner to be a TSESolidObject.
        if (!(((resizability & 1) == 0) && ((resizability & 2) == 0)) || (getOwner() instanceof TSENode && ((TSENode) getOwner()).isExpanded())) {
            formattedText = getOwner().getText();
            return formattedText;
        }

        // fold the string into several lines.
        TSConstRect ownerRect = getOwner().getLocalBounds();

        if (getOwner() instanceof TSENode) {
            ownerRect = ((TSENode) getOwner()).getShape().getCurrentInnerRect(ownerRect.getCenterX(), ownerRect.getCenterY(), ownerRect.getWidth(), ownerRect.getHeight());
        }

        double availableWidth = ownerRect.getWidth();

        String strText = getOwner().getText();

        // A 1x1 off-screen image exists only to obtain FontMetrics; nothing is drawn to it.
        Image image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics g = image.getGraphics();

        // A non-null font is required here.
        FontMetrics fm = g.getFontMetrics(getFont().getFont());

        StringBuffer updatedStrText = new StringBuffer();

        int start = 0;
        int lastWhiteSpacePos = -1;

        // Reset here; updateTextWidthAndHeight recounts the lines from the folded text.
        numberOfLines = 0;

        // start traversing each character
        for (int i = 1; i < strText.length(); i++) {
            if (strText.charAt(i) == '\n') {
                // The newline is copied with its line, so existing line breaks survive, and the
                // whitespace search restarts on the new line.
                updatedStrText.append(strText.substring(start, (i + 1)));
                start = i + 1;
                lastWhiteSpacePos = -1;
            } else {
                if (Character.isWhitespace(strText.charAt(i))) {
                    lastWhiteSpacePos = i;
                }

                String subString = strText.substring(start, i + 1);

                // Widths are measured with the unscaled font and compared against the owner's
                // inner width in object coordinates. Example: with availableWidth 50 and "aaa
                // bbb", once "aaa bb" measures over 50 the text becomes "aaa\nbbb" and the space
                // itself is dropped.
                if (fm.stringWidth(subString) > availableWidth) {
                    if (lastWhiteSpacePos != -1) {
                        updatedStrText.append(strText.substring(start, lastWhiteSpacePos));
                        start = lastWhiteSpacePos + 1;
                        lastWhiteSpacePos = -1;
                    } else {
                        // With no whitespace since the line start, the break falls right before
                        // character i, which then begins the next line, so a single overlong word
                        // is split mid-word.
                        updatedStrText.append(strText.substring(start, i));
                        start = i;
                    }

                    updatedStrText.append('\n');
                }
            }
        }

        // The remaining text after the last break is appended unchanged.
        if ((strText.substring(start)).length() > 0) {
            updatedStrText.append(strText.substring(start));
        }

        formattedText = updatedStrText.toString();

        return formattedText;
    }

    /**
     * Determines whether or not text is to be formatted when the text of the
     * owner object changes.  This property can best be thought of as a switch
     * for text formatting enablement.
     *
     * @return <code>True</code> if formatting is enabled; otherwise, <code>false</code>.
     */
    public boolean isFormattingEnabled() {
        return formattingEnabled;
    }

    /**
     * Sets whether or not text is to be formatted when the text of the
     * owner object changes.  This property can best be thought of as a switch
     * for text formatting enablement.
     *
     * @param enabled <code>True</code> to enable formatting; otherwise, <code>false</code>.
     */
    public void setFormattingEnabled(boolean enabled) {
        this.formattingEnabled = enabled;
    }

    /**
     * Gets the font for the text.
     *
     * @return The annotation's font object, or <tt>null</tt>.
     *
     * @drawingdetail The font in which the text will be displayed.
     */
    public TSEFont getFont() {
        return font;
    }

    /**
     * Sets the font for the text.
     *
     * @param font The annotation's font object, or <tt>null</tt>.
     *
     * @drawingdetail Sets the font in which the text will be displayed.
     */
    public void setFont(TSEFont font) {
        // Nothing happens when the new font equals the current one per TSSystem.equals. Size is
        // recomputed, and the owner possibly resized, before the event fires, so listeners see the
        // new metrics.
        if (!TSSystem.equals(this.font, font)) {
            TSEFont oldValue = this.font;

            this.font = font;
            textLength = 0;

            updateTextSize();

            firePropertyChangedEvent(FONT, oldValue, font);
        }
    }

    /**
     * Returns the font adjusted to the specified transform suitable for
     * the specified text.  This is necessary because drawing is sometimes
     * zoomed in or out so that the font size is proportional to the
     * level of zoom.
     *
     * @param transform The transform to which this UI is adjusted.
     * @return The newly scaled font
     */
    public Font getScaledFont(TSTransform transform) {
        TSFont font = getFont();
        if (font == null) {
            return null;
        }
        // The zoom factor, the longest line and the text width converted to device units go into
        // the scaled font. Without a font this returns null.
        return font.getScaledFont(transform.getScaleX(), getLongestLine(), transform.widthToDevice(getTextWidth()));
    }


    /**
     * Determines whether the annotation text can be edited in place.
     *
     * @return <code>True</code> to enable the text to be edited;
     *         otherwise <code>False</code>.
     *
     * @drawingdetail If true, the text can be edited directly in the graph window using a
     * cursor.
     */
    public boolean isAnnotationEditable() {
        return true;
    }

    /**
     * Gets the longest line of text.
     *
     * @return The longest line of the text; an empty string if no text exists.
     * @see #getTextWidth()
     * @see #updateTextWidthAndHeight(String)
     */
    public String getLongestLine() {
        return (longestLine == null ? "" : longestLine);
    }

    /**
     * The text justification; one of Left, Center, or Right justification.
     * The value of the returned integer is one of the constants {@link #LEFT LEFT},
     * {@link #CENTER CENTER}, or {@link #RIGHT RIGHT}.
     *
     * @return The text justification.
     *
     * @drawingdetail The text justification. Either Left, Center, or Right justification.
     */
    public int getJustification() {
        return justification;
    }

    /**
     * Gets the default justification.  Subclasses override this method to
     * return whatever needed.
     *
     * @return The default justification
     */
    public int getDefaultJustification() {
        return CENTER;
    }

    /**
     * Sets the text justification; one of Left, Center, or Right justification.
     * The integer argument must be one of the constants {@link #LEFT LEFT},
     * {@link #CENTER CENTER}, or {@link #RIGHT RIGHT}.
     *
     * @param j The text justification.
     *
     * @drawingdetail The text justification. Either Left, Center, or Right justification.
     */
    public void setJustification(int j) {
        // There is no range check; any value other than RIGHT or CENTER draws as left
        // justification. The event fires even when the value is unchanged, as it does for text
        // color and antialiasing.
        Integer oldValue = new Integer(this.justification);

        this.justification = j;

        firePropertyChangedEvent(JUSTIFICATION, oldValue, new Integer(j));
    }

    /**
     * Determines whether text antialising is enabled.
     *
     * @return <code>True</code> to enable text antialiasing; otherwise,
     *         <code>false</code>.
     *
     * @see #setTextAntiAliasingEnabled(boolean)
     */
    public boolean isTextAntiAliasingEnabled() {
        return this.textAntiAliasing;
    }

    /**
     * Enables or disables text antialiasing.
     *
     * @param value The antialias enablement value.
     *
     * @drawingdetail Enables or disables text antialising.
     *
     * @see #isTextAntiAliasingEnabled()
     */
    public void setTextAntiAliasingEnabled(boolean value) {
        Boolean oldValue = TSSystem.valueOf(this.textAntiAliasing);

        this.textAntiAliasing = value;

        firePropertyChangedEvent(TEXT_ANTIALIASING, oldValue, TSSystem.valueOf(value));
    }

    /**
     * Gets the minimum antialiasing threshold.
     *
     * @return The minumum antialiasing threshold.
     */
    public int getTextAntiAliasingThreshold() {
        // This always returns 6; setTextAntiAliasingThreshold stores nothing.
        return 6;
    }

    /**
     * Sets the minumum antialiasing threshold. This setting currently
     * has no effect.
     *
     * @param threshold The threshold when the annotation text font will
     *                  be antialiased.
     */
    public void setTextAntiAliasingThreshold(int threshold) {
    }

    /**
     * This method is called whenever the text of the owner has changed
     * and needs other updates to be performed.
     *
     * @param text The new text.
    */
    public void onTextChanged(String text) {
        // Non-node owners with no text get the default text passed to setTag. For nodes, missing
        // text clears formattedText, so nothing is drawn. Either way the size is recomputed and a
        // solid owner resized.
        if (!(getOwner() instanceof TSENode)) {
            if ((text == null) && (getDefaultText() != null)) {
                getOwner().setTag(getDefaultText());
            }

            if (getOwner().getText() == null) {
                formattedText = getDefaultText();
                if (formattedText != null) {
                    getOwner().setTag(formattedText);
                }
            }
        } else if (getOwner().getText() == null) {
            formattedText = null;
        }

        textLength = 0;

        updateTextSize();
    }

    /**
     * Gets the text color.
     *
     * @return A <code>TSEColor</code> object representing the color of the text.
     *
     * @drawingdetail The color in which the text of the label will be displayed.
     */
    public TSEColor getTextColor() {
        return textColor;
    }

    /**
     * Sets the text color.
     *
     * @param color A <code>TSEColor</code> object representing the color of the text.
     *
     * @drawingdetail The color in which the text of the label will be displayed.
     */
    public void setTextColor(TSEColor color) {
        TSEColor oldValue = this.textColor;

        this.textColor = color;

        firePropertyChangedEvent(TEXT_COLOR, oldValue, color);
    }

    /**
     * Determines whether the text is currently being edited in place.
     *
     * @return <code>True</code> if undergoing in place editing;
     *         <code>False</code> if not.
     */
    public boolean isInPlaceEditing() {
        return inPlaceEditing;
    }

    /**
     * Sets whether the text currently undergoing in place editing.
     *
     * @param inPlaceEditing <code>True</code> to set in place editing;
     *        <code>False</code> to unset in place editing.
     */
    public void setInPlaceEditing(boolean inPlaceEditing) {
        this.inPlaceEditing = inPlaceEditing;
    }

    /**
     * The text offset from the center of the object space.
     *
     * @return A <code>TSConstSize</code> object representing the offset
     *         of the text from the owner's center.
     *
     * @drawingdetail The offset of the text from the owner's center. If the values of
     * xOffset or yOffset are zero, then the text will be drawn at the center of the owner.
     * However, if xOffset or yOffset are non-zero, the text will be drawn relative to the
     * center of the owner by xOffset units on the x-axis and yOffset units on the y-axis.
     */
    public TSConstSize getTextOffset() {
        return new TSConstSize(getTextOffsetX(), getTextOffsetY());
    }

    /**
     * Returns the horizontal offset of the text from the center of the owner
     * in object coordinates.
     *
     * @return The horizontal offset of the text from the center of the owner.
     */
    public double getTextOffsetX() {
        return 0d;
    }

    /**
     * Returns the vertical offset of the text from the center of the owner
     * in object coordinates.
     *
     * @return The vertical offset of the text from the center of the owner.
     */
    public double getTextOffsetY() {
        return 0d;
    }

    /**
     * Gets a list of the properties of this UI.  Subclasses should add to this
     * list.
     *
     * @return The properties of the UI in a <code>List</code> of
     *         <code>TSProperty</code> objects.
     *
     * @see #setProperty(TSProperty)
     */
    public List getProperties() {
        List properties = super.getProperties();
        properties.add(new TSProperty(FONT, getFont()));
        properties.add(new TSProperty(TEXT_COLOR, getTextColor()));
        properties.add(new TSProperty(JUSTIFICATION, new Integer(getJustification())));
        properties.add(new TSProperty(TEXT_ANTIALIASING, TSSystem.valueOf(isTextAntiAliasingEnabled())));
        return properties;
    }

    /**
     * Sets the given property to the UI.
     *
     * @param property The property to set.
     *
     * @see #getProperties()
     */
    public void setProperty(TSProperty property) {
        String val = null;

        if (property.getValue() != null) {
            val = property.getValue().toString();
        }

        // The name "font" is accepted as well as FONT.
        if (FONT.equals(property.getName()) || "font".equals(property.getName())) {
            if (property.getValue() instanceof TSEFont) {
                setFont((TSEFont) property.getValue());
            } else {
                // Any other value is rebuilt from its string form; a null value passes a null
                // string.
                setFont(new TSEFont(val));
            }
        } else if (TEXT_COLOR.equals(property.getName())) {
            if (property.getValue() instanceof TSEColor) {
                setTextColor((TSEColor) property.getValue());
            } else {
                setTextColor(parseColor(val));
            }
        } else if (JUSTIFICATION.equals(property.getName())) {
            if (property.getValue() instanceof Integer) {
                setJustification(((Integer) property.getValue()).intValue());
            } else {
                setJustification(parseInteger(val));
            }
        } else if (TEXT_ANTIALIASING.equals(property.getName())) {
            if (property.getValue() instanceof Boolean) {
                setTextAntiAliasingEnabled(((Boolean) property.getValue()).booleanValue());
            } else {
                // Only the string "true", in any case, gives true; null or anything else gives
                // false.
                setTextAntiAliasingEnabled(Boolean.valueOf(val).booleanValue());
            }
        } else {
            super.setProperty(property);
        }
    }

    /**
     * The changed properties.
     *
     * @return A <code>List</code> of <code>TSProperty</code> objects.
     *
     * @see TSEObjectUI#getChangedProperties()
     */
    public List getChangedProperties() {
        List properties = super.getChangedProperties();

        // Only values that differ from the defaults are listed. With the defaults shown here, a
        // null font or color counts as changed rather than failing.
        if (!getDefaultFont().equals(getFont())) {
            properties.add(new TSProperty(FONT, getFont()));
        }

        if (!getDefaultTextColor().equals(getTextColor())) {
            properties.add(new TSProperty(TEXT_COLOR, getTextColor()));
        }

        if (getDefaultJustification() != getJustification()) {
            properties.add(new TSProperty(JUSTIFICATION, new Integer(getJustification())));
        }

        if (getDefaultTextAntiAliasingEnabled() != isTextAntiAliasingEnabled()) {
            properties.add(new TSProperty(TEXT_ANTIALIASING, TSSystem.valueOf(isTextAntiAliasingEnabled())));
        }

        return properties;
    }

    /**
     * Returns the width of the text as last computed by
     * <code>updateTextWidthAndHeight</code>.
     *
     * @return Width in pixels of the longest string of the text.
     *
     * @see TSEFont
     */
    public int getTextWidth() {
        return textWidth;
    }

    /**
     * Returns the height of the text as last computed by
     * <code>updateTextWidthAndHeight</code>.
     *
     * @return The height of the text in pixels.
     *
     * @see TSEFont
     */
    public int getTextHeight() {
        return textHeight;
    }

    /**
     * Gets the height of a single line of text.
     *
     * @return The height of a single line in pixels.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Gets the number of lines in the text: 1 + number of newline
     * characters. A text with no newline characters has 1 line.
     *
     * @return The number of lines of text.
     */
    public int getNumberOfLines() {
        return numberOfLines;
    }

    /**
     * Updates the text width and text height by calculating the length of the longest
     * line of text and the height of the text, in order to see how much
     * space is needed to display the text. Calls the method
     * updateTextWidthAndHeight with the formatted text as parameter.
     *
     * @see TSEFont
     * @see #getTextWidth()
     * @see #getTextHeight()
     * @see #getFormattedText()
     */
    protected void updateTextWidthAndHeight() {
        if (getOwner() != null) {
            updateTextWidthAndHeight(getFormattedText());
        }
    }

    /**
     * Updates text width and height by calculating the length of the longest
     * line of text and the height of the text, in order to see how much
     * space is needed to display the text.
     *
     * @param strWord Set of strings of the text.
     *
     * @see TSEFont
     * @see #getTextWidth()
     * @see #getTextHeight()
     * @see #getFormattedText()
     */
    protected void updateTextWidthAndHeight(String strWord) {
        if (getOwner() != null) {
            // Everything is cleared first, so a missing font leaves all metrics at zero and
            // longestLine null; getLongestLine then returns "".
            textWidth = textHeight = lineHeight = numberOfLines = 0;
            longestLine = null;

            if ((getFont() == null) || (getFont().getFont() == null)) {
                return;
            }

            Image image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            FontMetrics fm = g.getFontMetrics(getFont().getFont());

            lineHeight = fm.getHeight();

            if (getOwner() == null) {
                return;
            }

            if (strWord != null) {
                int eol, start;
                String line;
                textLength = strWord.length();
                eol = 0;
                longestLine = "";
                textWidth = 0;
                // The count is one line plus one per newline. A trailing newline adds an empty
                // last line, so "ab\n" counts 2.
                numberOfLines = 1;
                start = 0;

                // eol starts at 0, so an empty string skips the loop, leaving width 0, one line
                // and "" as the longest line.
                while (eol < textLength) {
                    eol = strWord.indexOf('\n', start);

                    if (eol == -1) {
                        eol = textLength;
                    } else {
                        numberOfLines++;
                    }

                    line = strWord.substring(start, eol);

                    int lineLen = fm.stringWidth(line);

                    if (lineLen > textWidth) {
                        textWidth = lineLen;
                        // The widest line is chosen in pixels, not characters; on ties the first
                        // one is kept.
                        longestLine = line;
                    }

                    start = eol + 1;
                }

                // An empty string still counts one line but has zero height. getTightWidth and
                // getTightHeight substitute one line's height for it.
                if (strWord.equals("")) {
                    textHeight = 0;
                } else {
                    // The height is one leading less than the full line heights: three lines of
                    // height 14 with leading 1 give 41.
                    textHeight = (numberOfLines * lineHeight) - fm.getLeading();
                }
            }
        }
    }

    /**
     * Updates the text width and text height and resizes the owner
     * if it is a solid object.
     *
     * @see #updateTextWidthAndHeight()
     * @see #getFont()
     * @see TSESolidObject#resize()
     */
    protected void updateTextSize() {
        // Measuring comes before resizing, so resize sees the new text size.
        updateTextWidthAndHeight();

        if (getOwner() instanceof TSESolidObject) {
            ((TSESolidObject) getOwner()).resize();
        }
    }

    /**
     * Gets the default text font to be used by this system.
     *
     * @return The default label font.
     *
     * @drawingdetail The font in which the text will be displayed.
     */
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_10;
    }

    /**
     * Gets the default text color used by this system.
     *
     * @return The default label text color.
     *
     * @drawingdetail The color in which the text of the label will be displayed.
     */
    public TSEColor getDefaultTextColor() {
        return TSEColor.black;
    }

    /**
     * Gets whether to enable text anti-aliasing on text display.
     *
     * @return <code>True</code> to enable anti-aliasing; <code>False</code> to
     *         disable anti-aliasing.
     *
     * @see TSEFont
     * @see #isTextAntiAliasingEnabled()
     * @see #setTextAntiAliasingEnabled(boolean value)
     */
    public boolean getDefaultTextAntiAliasingEnabled() {
        return false;
    }

    /**
     * Gets the default anti-aliasing threshold.
     *
     * @return The minimum size that the text must be to enable antialias.
     */
    public int getDefaultTextAntiAliasingThreshold() {
        return 6;
    }

    /**
     * Gets the default text associated with an object that uses this UI, if
     * any.  Subclasses override this method to return whatever needed. It
     * is used by <code>onTextChanged()</code> when the owner has no text.
     * If it returns <code>null</code> (the default behavior) then the owner
     * text remains unchanged; otherwise, it is changed to be the text returned
     * by this method.
     *
     * @return The default text for the UI.
     */
    public String getDefaultText() {
        return null;
    }


    // RectangularUI ==========================================================

    /**
     * Gets an approximation for the tightest-fitting width, in object coordinates, of the
     * object associated with this UI.
     *
     * @return The tight fitting width of this UI.
     */
    public double getTightWidth() {
        // This measures the owner's raw text, not the folded text. It overwrites the cached width,
        // height, line count and longest line with those values until the next update.
        updateTextWidthAndHeight(getOwner().getText());

        double labelWidth = getTextWidth();
        double labelHeight = getTextHeight();

        // Zero height means no text or empty text. One line's height minus leading is used
        // instead, so the owner keeps room for a line. This requires a non-null font.
        if (labelHeight == 0) {
            Image image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            FontMetrics fm = g.getFontMetrics(getFont().getFont());

            labelHeight = fm.getHeight() - fm.getLeading();
        }

        double owW = 0;

        if (getOwner() instanceof TSENode) {
            TSENode node = (TSENode) getOwner();
            TSRect localBounds = new TSRect(node.getLocalBounds());
            // Margins go on both sides: a 40-wide label with margin 3 asks for an inner width of
            // 46. The node's shape then turns that into its outer bounding width.
            localBounds.setSize(labelWidth + getMarginWidth() * 2, labelHeight);

            owW = node.getShape().fitBoundingRectToInnerRect(localBounds).getWidth();
        } else {
            owW = labelWidth + getMarginWidth() * 2;
        }

        return owW;
    }

    /**
     * Gets an approximation for the tightest-fitting height, in object coordinates, of the
     * object associated with this UI.
     *
     * @return The tight fitting height of this UI.
     */
    public double getTightHeight() {
        updateTextWidthAndHeight(getOwner().getText());

        double labelWidth = getTextWidth();
        double labelHeight = getTextHeight();

        if (labelHeight == 0) {
            Image image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            FontMetrics fm = g.getFontMetrics(getFont().getFont());
            labelHeight = fm.getHeight() - fm.getLeading();
        }

        double owH = 0;

        if (getOwner() instanceof TSENode) {
            TSENode node = (TSENode) getOwner();
            TSRect localBounds = new TSRect(node.getLocalBounds());
            // Example: a 12-high label with margin 1 asks for an inner height of 14.
            localBounds.setSize(labelWidth, labelHeight + getMarginHeight() * 2);

            owH = node.getShape().fitBoundingRectToInnerRect(localBounds).getHeight();
        } else {
            owH = labelHeight + getMarginHeight() * 2;
        }

        return owH;
    }

    /**
     * Gets the width of a margin, in object coordinates, that serves as
     * padding around the text when drawing the label. Subclasses may, for
     * example, override this method to return some number (like 5) so the
     * label text is spaced a bit away from the label contour.
     */
    public double getMarginWidth() {
        return 3; // object coords
    }

    /**
     * Gets the height of a margin, in object coordinates, that serves as
     * padding around the text when drawing the label. Subclasses may, for
     * example, override this method to return some number (like 5) so the
     * label text is spaced a bit away from the label contour.
     */
    public double getMarginHeight() {
        return 1; // object coords
    }


    // Property Accessors and Mutators ==========================================

    /**
     * Gets the inspector property IDs for this object UI.
     *
     * @param result Contains a list of inspector property IDs when the
     *               method returns.
     *
     * @see TSEObjectUI#getInspectorProperty(TSEInspectorPropertyID)
     */
    public void getInspectorPropertyIDs(List result) {
        result.add(FONT_ID);
        result.add(JUSTIFICATION_ID);
        result.add(TEXT_COLOR_ID);
        result.add(TEXT_ANTIALIASING_ID);
        // This class's IDs are added before those of the superclass.
        super.getInspectorPropertyIDs(result);
    }

    /**
     * This method gets the inspector property for the inspector property
     * ID.
     *
     * @param id The ID of the inspector property to retrieve.
     * @return The inspector property corresponding to the specified inspector
     *         property ID.
     *
     * @see TSEObjectUI#getInspectorPropertyIDs(List)
     * @see #setInspectorProperty(TSEInspectorPropertyID, TSEInspectorProperty)
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty property;

        if (id.equals(FONT_ID)) {
            property = new TSEInspectorProperty(getFont());
        } else if (id.equals(TEXT_COLOR_ID)) {
            property = new TSEInspectorProperty(getTextColor());
        } else if (id.equals(JUSTIFICATION_ID)) {
            TSEKeyValueInspectorProperty kvProperty = new TSEKeyValueInspectorProperty(new Integer(getJustification()));

            kvProperty.put(LEFT_STRING, new Integer(LEFT));
            kvProperty.put(CENTER_STRING, new Integer(CENTER));
            kvProperty.put(RIGHT_STRING, new Integer(RIGHT));

            property = kvProperty;
        } else if (id.equals(TEXT_ANTIALIASING_ID)) {
            property = new TSEInspectorProperty(TSSystem.valueOf(isTextAntiAliasingEnabled()));
        } else {
            property = super.getInspectorProperty(id);
        }

        return property;
    }

    /**
     * This method sets the inspector property for the inspector property ID.
     * @param id The ID of the inspector property to set
     * @param value The inspector property value to set
     * @return A mask of flags describing the result of the operation.
     *
     * @see #getInspectorProperty(TSEInspectorPropertyID)
     * @see TSEObjectUI#getInspectorPropertyIDs(List)
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty value) {
        int retVal = 0;

        // The casts in these branches require a TSEFont, TSEColor, Integer or Boolean value
        // respectively; any other type throws ClassCastException.
        if (id.equals(FONT_ID)) {
            setFont((TSEFont) value.getValue());
            // Font changes report 2 and the other three 1. Only setFont remeasures the text and
            // may resize the owner.
            retVal = 2;
        } else if (id.equals(TEXT_COLOR_ID)) {
            setTextColor((TSEColor) value.getValue());
            retVal = 1;
        } else if (id.equals(JUSTIFICATION_ID)) {
            setJustification(((Integer) value.getValue()).intValue());
            retVal = 1;
        } else if (id.equals(TEXT_ANTIALIASING_ID)) {
            setTextAntiAliasingEnabled(((Boolean) value.getValue()).booleanValue());
            retVal = 1;
        } else {
            retVal = super.setInspectorProperty(id, value);
        }

        return retVal;
    }

    /**
     * Returns the object that owns this UI.
     *
     * @return The owner of this UI.
     */
    public abstract TSEObject getOwner();
}
