package com.ralrotro.canvas.printer.page;

import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

import java.awt.font.FontRenderContext;

/**
 * Properties of the <code>TSPageSetupPreferenceTailor</code> class determine the page format for
 * <code>TSPrinterCanvas</code>.
 */
public class TSPageSetupPreferenceTailor extends TSPreferenceTailor {
	
    /**
     * Creates and instance for the given application data.
     *
     * @param preferenceData The application data to tailor.
     */
    public TSPageSetupPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    /**
     * Returns the resource path to the description file.
     * 
     * @return The resource path.
     */
    @Override
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/printer/page/preferences.xml";
    }

    /** 
     * Sets the width of a page in points.
     *
     * @param width Width of a page in points.
     * @see #getWidth
     * @see #setHeight
     * @see #getHeight
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     * @see #setOrientationToReverseLandscape
     */
    public void setWidth(double width) {
        // Width and height describe the page in portrait terms; orientation is applied separately
        // by the imageable getters, not by swapping these values.
        getPreferenceData().setOption(null, "page:width", width);
    }

    /** 
     * Gets the width of a page in points.
     *         
     * @return Width of a page in points.
     * @see #setWidth
     * @see #setHeight
     * @see #getHeight
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     * @see #setOrientationToReverseLandscape
     */
    public double getWidth() {
        // Width and height are in points, the 1/72 inch unit that TSPrinterCanvas passes unchanged
        // to Paper.setSize.
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:width");
    }

    /** 
     * Sets the height of the page in points.
     *  
     * @param height Height of a page in points.
     * @see #getHeight
     * @see #setWidth
     * @see #getWidth
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     * @see #setOrientationToReverseLandscape
     */
    public void setHeight(double height) {
        getPreferenceData().setOption(null, "page:height", height);
    }

    /** 
     * Gets the height of a page in points.
     *  
     * @return Height of a page in points.
     * @see #setHeight
     * @see #setWidth
     * @see #getWidth
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     * @see #setOrientationToReverseLandscape
     */
    public double getHeight() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:height");
    }

    /** 
     * Sets the top margin size in points.
     * 
     * @param margin The top margin in points.
     * @see #getTopMargin
     * @see #setBottomMargin
     * @see #setRightMargin
     * @see #setLeftMargin
     */
    public void setTopMargin(double margin) {
        getPreferenceData().setOption(null, "page:topMargin", margin);
    }

    /** 
     * Gets the top margin size in points.
     * 
     * @return The top margin in points.
     * @see #setTopMargin
     * @see #setBottomMargin
     * @see #setRightMargin
     * @see #setLeftMargin
     */
    public double getTopMargin() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:topMargin");
    }

    /** 
     * Sets the bottom margin size in points.
     *
     * @param margin The bottom margin in points.
     * @see #getBottomMargin
     * @see #setTopMargin
     * @see #setRightMargin
     * @see #setLeftMargin
     */
    public void setBottomMargin(double margin) {
        getPreferenceData().setOption(null, "page:bottomMargin", margin);
    }

    /** 
     * Gets the bottom margin size in points.
     *      
     * @return The bottom margin in points.
     * @see #setBottomMargin
     * @see #setTopMargin
     * @see #setRightMargin
     * @see #setLeftMargin
     */
    public double getBottomMargin() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:bottomMargin");
    }

    /** 
     * Sets the right margin size in points.
     * 
     * @param margin The right margin in points.
     * @see #getRightMargin
     * @see #setBottomMargin
     * @see #setTopMargin
     * @see #setLeftMargin
     */
    public void setRightMargin(double margin) {
        getPreferenceData().setOption(null, "page:rightMargin", margin);
    }

    /** 
     * Gets the right margin size in points.
     * 
     * @return The right margin in points.
     * @see #setRightMargin
     * @see #setBottomMargin
     * @see #setTopMargin
     * @see #setLeftMargin
     */
    public double getRightMargin() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:rightMargin");
    }

    /** 
     * Sets the left margin size in points.
     * 
     * @param margin The left margin in points.
     * @see #getLeftMargin
     * @see #setRightMargin
     * @see #setBottomMargin
     * @see #setTopMargin
     */
    public void setLeftMargin(double margin) {
        getPreferenceData().setOption(null, "page:leftMargin", margin);        
    }

    /** 
     * Gets the left margin size in points.
     * 
     * @return The left margin in points.
     * @see #setLeftMargin
     * @see #setRightMargin
     * @see #setBottomMargin
     * @see #setTopMargin
     */
    public double getLeftMargin() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:leftMargin");
    }

    /** 
     * Sets the caption string as displayed on prints, when enabled with the property <code>captionPrinted</code>
     * 
     * @param caption The text of the caption string.
     * @see #getCaption
     * @see TSPrinterCanvasPreferenceTailor#setCaptionPrinted
     */
    public void setCaption(String caption) {
        getPreferenceData().setOption(null, "page:caption", caption);
    }

    /** 
     * Gets the caption string as displayed on prints, when enabled with the property <code>captionPrinted</code>
     * 
     * @return A string value denoting the text of the caption string.
     * @see #setCaption
     * @see TSPrinterCanvasPreferenceTailor#setCaptionPrinted
     */
    public String getCaption() {
        return getPreferenceHelper().getStringValue(getPreferenceData(), null, "page:caption");
    }

    /** 
     * Returns the position of the caption on the page.
     * 
     * @return An integer value representing the current positioning of the caption.
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public int getCaptionPosition() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "page:captionPosition");
    }

    /** 
     * Checks if the caption string is positioned on the top left of the page.
     * 
     * @return <code>true</code> if the caption is positioned at the top left of the page; <code>false</code> if not.
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public boolean isCaptionPositionTopLeft() {
        // Caption positions are stored as 7 top left, 8 top right, 9 bottom left and 10 bottom
        // right. Any other value makes all four checks return false and leaves getImageableY
        // unshifted.
        return getCaptionPosition() == 7;
    }

    /** 
     * Checks if the caption string is positioned on the top right of the page.
     * 
     * @return <code>true</code> if the caption is positioned at the top right of the page; <code>false</code> if not.
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public boolean isCaptionPositionTopRight() {
        return getCaptionPosition() == 8;
    }

    /** 
     * Checks if the caption string is positioned on the bottom left of the page.
     * 
     * @return <code>true</code> if the caption is positioned at the bottom left of the page; <code>false</code> if not.
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public boolean isCaptionPositionBottomLeft() {
        return getCaptionPosition() == 9;
    }

    /** 
     * Checks if the caption string is positioned on the bottom right of the page.
     * 
     * @return <code>true</code> if the caption is positioned at the bottom right of the page; <code>false</code> if not.
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     */
    public boolean isCaptionPositionBottomRight() {
        return getCaptionPosition() == 10;
    }

    /** 
     * Sets the caption string to be positioned at the top left of the page.
     * 
     * @see #getCaptionPosition
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public void setCaptionPositionToTopLeft() {
        getPreferenceData().setOption(null, "page:captionPosition", 7);
    }

    /** 
     * Sets the caption string to be positioned at the top right of the page.
     * 
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public void setCaptionPositionToTopRight() {
        getPreferenceData().setOption(null, "page:captionPosition", 8);
    }

    /** 
     * Sets the caption string to be positioned at the bottom left of the page.
     * 
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #isCaptionPositionBottomLeft
     * @see #setCaptionPositionToBottomRight
     * @see #isCaptionPositionBottomRight
     */
    public void setCaptionPositionToBottomLeft() {
        getPreferenceData().setOption(null, "page:captionPosition", 9);
    }

    /** 
     * Sets the caption string to be positioned at the bottom right of the page.
     * 
     * @see #getCaptionPosition
     * @see #setCaptionPositionToTopLeft
     * @see #isCaptionPositionTopLeft
     * @see #setCaptionPositionToTopRight
     * @see #isCaptionPositionTopRight
     * @see #setCaptionPositionToBottomLeft
     * @see #isCaptionPositionBottomLeft
     * @see #isCaptionPositionBottomRight
     */
    public void setCaptionPositionToBottomRight() {
        getPreferenceData().setOption(null, "page:captionPosition", 10);
    }

    /** 
     * Sets the font of the print caption string.
     * 
     * @param font The font of the caption.
     * @see #getCaptionFont
     */
    public void setCaptionFont(TSEFont font) {
        getPreferenceData().setOption(null, "page:captionFont", font);
    }

    /** 
     * Gets the font of the print caption string.
     * 
     * @return The font of the print caption string; an Arial font if the value hasn't yet been set.
     * @see #setCaptionFont
     */
    public TSEFont getCaptionFont() {
        TSEFont font = (TSEFont) getPreferenceHelper().getValue(getPreferenceData(), null, "page:captionFont");
        if (font == null) {
            // A new font is built on every call while no caption font is stored, so this method
            // never returns null.
            font = new TSEFont("Arial");
        }
        return font;
    }

    /** 
     * Returns the integer value of the orientation.
     * 
     * @return The integer value of the orientation.
     * @see #isOrientationLandscape
     * @see #isOrientationPortrait
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     */
    public int getOrientation() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "page:orientation");
    }

    /** 
     * Checks the orientation is LANDSCAPE ( width > height). 
     * 
     * @return <code>true</code> if the page is in landscape format.
     * @see #getOrientation
     * @see #isOrientationReverseLandscape
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     */
    public boolean isOrientationLandscape() {
        // TSPrinterCanvas passes the orientation to PageFormat.setOrientation, where 0, 1 and 2
        // equal PageFormat.LANDSCAPE, PORTRAIT and REVERSE_LANDSCAPE. A stored value outside these
        // makes all three checks return false.
        return getOrientation() == 0;
    }

    /** 
     * Checks the orientation is PORTRAIT ( width < height). 
     * 
     * @return <code>true</code> if the page is in portrait format.
     * @see #getOrientation
     * @see #isOrientationReverseLandscape
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     */
    public boolean isOrientationPortrait() {
        return getOrientation() == 1;
    }

    /** 
     * Checks if the orientation of the page is set to REVERSE LANDSCAPE.
     * 
     * @return <code>true</code> if the page is in Reverse Landscape mode.
     * @see #getOrientation
     * @see #isOrientationLandscape
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     */
    public boolean isOrientationReverseLandscape() {
        return getOrientation() == 2;
    }

    /** 
     * Sets the orientation of the page to LANDSCAPE.
     * 
     * @see #getOrientation
     * @see #isOrientationLandscape
     * @see #isOrientationReverseLandscape
     * @see #setOrientationToPortrait
     */
    public void setOrientationToLandscape() {
        getPreferenceData().setOption(null, "page:orientation", 0);
    }

    /** 
     * Sets the orientation of the page to PORTRAIT.
     * 
     * @see #getOrientation
     * @see #isOrientationPortrait
     * @see #isOrientationReverseLandscape
     * @see #setOrientationToLandscape
     */
    public void setOrientationToPortrait() {
        getPreferenceData().setOption(null, "page:orientation", 1);
    }

    /** 
     * Sets the orientation of the page to REVERSE LANDSCAPE.
     * 
     * @see #getOrientation
     * @see #isOrientationLandscape
     * @see #setOrientationToLandscape
     * @see #setOrientationToPortrait
     */
    public void setOrientationToReverseLandscape() {
        getPreferenceData().setOption(null, "page:orientation", 2);
    }

    /**
     * Gets the width of the imageable window of the page in points, given the margins and orientation set by the user
     *
     * @return The width of the imageable window in points.
     * @see com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor#getImageableY
     * @see com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor#getImageableX
     * @see com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor#getImageableHeight
     */
    public double getImageableWidth() {
        double width = 0.0d;
        if (getOrientation() == 1) {
            // Portrait measures across the page width; every other orientation value swaps axes
            // and measures across the height. Example: a 612 by 792 page with 36 point margins
            // gives 540 in portrait and 792 - 72 = 720 in landscape.
            width = getWidth() - (getLeftMargin() + getRightMargin());
        } else {
            width = getHeight() - (getTopMargin() + getBottomMargin());
        }
        return width;
    }

    /**
     * Gets the height of the imageable window of the page in points, given the margins and orientation set by the user
     * 
     * @return The height of the imageable window in points
     * @see #getImageableY
     * @see #getImageableX
     * @see #getImageableWidth
     */
    public double getImageableHeight() {
        double height = 0.0d;
        if (getOrientation() == 1) {
            // This mirrors getImageableWidth. The same 612 by 792 page with 36 point margins gives
            // 720 in portrait and 540 in landscape before caption space is taken.
            height = getHeight() - (getTopMargin() + getBottomMargin());
        } else {
            height = getWidth() - (getLeftMargin() + getRightMargin());
        }
        // Caption space is taken from the height whether the caption sits at the top or the
        // bottom, plus a 5 point gap.
        if (numberOfCaptionLines() > 0) {
            // The line height is measured for the whole caption string with an identity transform,
            // antialiasing and fractional metrics, then rounded to whole points.
            int fontHeight = Math.round(getCaptionFont().getFont().getLineMetrics(getCaption(),
                    new FontRenderContext(null, true, true)).getHeight());
            // Example: 2 caption lines with a rounded line height of 14 reduce the height by 2 *
            // 14 + 5 = 33, so 720 becomes 687.
            height -= (double) (numberOfCaptionLines() * fontHeight + 5);
        }
        return height;
    }

    /**
     * Gets the X position of the imageable window of the page in points, given the margins and orientation set by the user
     * 
     * @return The X property of the imageable window in points
     * @see #getImageableY
     * @see #getImageableWidth
     * @see #getImageableHeight
     */
    public double getImageableX() {
        double x = 0.0d;
        // The left edge of the imageable window comes from whichever margin ends up on the left
        // after rotation: bottom for landscape (0), left for portrait (1), top for reverse
        // landscape and any other value.
        if (getOrientation() == 0) {
            x = getBottomMargin();
        } else if (getOrientation() == 1) {
            x = getLeftMargin();
        } else {
            x = getTopMargin();
        }
        return x;
    }

    /**
     * Gets the Y position of the imageable window of the page in points, given the margins and orientation set by the user
     * 
     * @return The Y property of the imageable window in points
     * @see #getImageableX
     * @see #getImageableWidth
     * @see #getImageableHeight
     */
    public double getImageableY() {
        double y = 0.0d;
        // The top edge uses the same rotation mapping: left margin for landscape, top for
        // portrait, right for reverse landscape and any other value.
        if (getOrientation() == 0) {
            y = getLeftMargin();
        } else if (getOrientation() == 1) {
            y = getTopMargin();
        } else {
            y = getRightMargin();
        }
        // Only top captions (7 top left, 8 top right) push the window down; bottom captions only
        // shorten it in getImageableHeight.
        if (getCaptionPosition() == 7
                || getCaptionPosition() == 8) {
            if (numberOfCaptionLines() > 0) {
                // This offset uses the font's point size, while getImageableHeight uses the
                // measured line height. Example: 1 line at size 12 moves Y down by 12 + 5 = 17.
                int fontSize = getCaptionFont().getFont().getSize();
                y += (double) (numberOfCaptionLines() * fontSize + 5);
            }
        }
        return y;
    }
    
    /**
     * Determine the number of lines in the caption.
     *
     * @return The number of lines in the caption.
     */
    public int numberOfCaptionLines() {
        int nCount = 0;
        // A printer canvas tailor is created on the same preference data only to read the
        // captionPrinted flag.
        TSPrinterCanvasPreferenceTailor preferenceTailor = new TSPrinterCanvasPreferenceTailor(getPreferenceData());
        String caption = getCaption();
        // The printed flag is owned by TSPrinterCanvasPreferenceTailor. Both tailors read the same
        // preference data, so switching the flag off makes every caption-space calculation here
        // see 0 lines.
        if (preferenceTailor.isCaptionPrinted()) {
            // A null or empty caption counts as 0 lines; otherwise each '\n' adds a line. So
            // "A\nB" is 2 lines, and a trailing newline in "A\n" also counts as 2.
            if (caption != null && !caption.equals("")) {
                nCount++;
                char[] chars = caption.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == '\n') {
                        nCount++;
                    }
                }
            }
        }
        return nCount;
    }
}
