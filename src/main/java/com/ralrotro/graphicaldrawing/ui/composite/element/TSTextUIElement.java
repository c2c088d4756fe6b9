package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * 
 * This class represents implementation of text ui element.  
 * 
 */
public class TSTextUIElement extends TSRectangularUIElement{
	///////////////////////////////////////////////////////////////////////////
	// Member variables.
    ///////////////////////////////////////////////////////////////////////////
	// The text that has not been evaluated
	private String  text;
	// Determines if tightly fitting the UI Element to contents is disabled or not
	private boolean disableTightFit    =  false;
	// The TSAttributedObject that is in place editing.
	// We do not draw this element when it is in place editing.
	private TSAttributedObject inPlaceEditingObject = null;

	///////////////////////////////////////////////////////////////////////////
	// Static member variables.
    ///////////////////////////////////////////////////////////////////////////
	// Defines the default text color
	public static final Color DEFAULT_TEXT_COLOR = Color.black;
	// Defines the default text font.
	public static final TSEFont DEFAULT_TEXT_FONT = new TSEFont("SansSerif-plain-10");
	// Defines the default horizontal text justification inside the bounds of this elements.
	public static final int DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION = 1;
	// Defines the default vertical text justification inside the bounds of this elements.
	public static final int DEFAULT_VERTICAL_TEXT_JUSTIFICATION   = 1;
	// The property keys of this UIElement type.
	public static final String TEXT              = "text";
	public static final String DISABLE_TIGHT_FIT = "disableTightFit";
	// The ellipsis appended to truncated lines of text.
	private static final String ellipsis = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");

	/**
	 * Default constructor; creates an element with empty text.
	 */
	public TSTextUIElement() {
		// Text starts empty rather than null, since drawing and fitting call text.length() on the
		// evaluated text.
		text = "";
	}

	/**
	 * Constructs a text element with the given text.
	 * @param name     the name identifier of Text element
	 * @param text     the text string
	 * @param leftTop  the left top edge
	 * @param rightBottom the right bottom edge
	 */
	public TSTextUIElement(String name, String text,
						   TSUIElementPoint leftTop,
						   TSUIElementPoint rightBottom) {
		super(name, leftTop, rightBottom);
		this.text = text;
	}

	/**
	 * Constructs a text element with the given text.
	 * @param name     the name identifier of Text element
	 * @param text     the text string
	 * @param leftTop  the left top edge
	 * @param rightBottom the right bottom edge
	 * @param disableTightFit the tight fit switch
	 */
	public TSTextUIElement(String name, String text,
						   TSUIElementPoint leftTop,
						   TSUIElementPoint rightBottom,
						   boolean disableTightFit) {
		super(name, leftTop, rightBottom);
		this.text = text;
		this.disableTightFit = disableTightFit;
	}

	///////////////////////////////////////////////////////////////////////////
	// Main public/protected UI Element methods.
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Draws the text inside the edges of this UI element.
	 * @param graphics  the graphics
	 * @param data    the UI data that contains this UI element.
	 */
	public void draw(TSEGraphics graphics, TSUIData data) {
		/////////////////////////////////////////
		//
		// Will not draw objects under in-place editing.
		//
		/////////////////////////////////////////
		if (inPlaceEditingObject == data.getOwner()) {
			return;
		}
		TSAttributedObject owner = data.getOwner();
		String evaluatedText = getEvaluatedText(owner);
		// The returned rectangle is the shared temporaryRect, so it is only valid until the next
		// calculateBounds call on this element.
		TSConstRect bounds = this.calculateBounds(data);
		if (evaluatedText == null || bounds == null) {
			return;
		}
		TSUIStyle st = TSUIStyleHelper.getStyle(data);	
		TSBaseTransform transform       = graphics.getTSTransform();
		Paint oldColor                  = graphics.getPaint();
		Shape oldClip                   = graphics.getClip();
		Font oldFont                    = graphics.getFont();
		Paint color                     = TSUIStyleHelper.getTextPaint(this, st, owner, DEFAULT_TEXT_COLOR );
		int   horizontalJustification   = TSUIStyleHelper.getHorizontalJustification(this, st, owner, DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION);
		int   verticalJustification     = TSUIStyleHelper.getVerticalJustification(this, st, owner, DEFAULT_VERTICAL_TEXT_JUSTIFICATION);
		Object oldRenderingHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		int x = transform.xToDevice( bounds.getLeft () );
		int y = transform.yToDevice( bounds.getTop  () );
		int w = transform.widthToDevice ( bounds.getWidth()  );
		int h = transform.heightToDevice( bounds.getHeight() );
		TSEFont font = TSUIStyleHelper.getTextFont(this, st, owner, DEFAULT_TEXT_FONT, null );
		// Truncation takes precedence; wrapping applies only when truncation is off.
		if (TSUIStyleHelper.getTextTruncationEnabled(this, st, owner)) {
			evaluatedText = getTruncatedText(graphics, font, evaluatedText, bounds.getWidth());
		} else if (TSUIStyleHelper.getTextWrapEnabled(this, st, owner)) {
			evaluatedText = getFormattedText(graphics, font, evaluatedText, bounds.getWidth());
		}
		// The font is scaled after truncation or wrapping, so the scale is fitted to the lines
		// that will actually be drawn.
		Font g2DFont = getScaledFont(graphics, font, evaluatedText);		
		graphics.setPaint( color );
		graphics.setFont(g2DFont);
		// clipRect narrows the current clip, so text outside the bounds is cut off; the old clip
		// is restored below.
		graphics.clipRect(bounds);
		// The antialiasing hint is set only when the graphics already carried one, which keeps the
		// restore below symmetric.
		if (oldRenderingHint != null) {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, TSUIStyleHelper.getAntiAliasingEnabled(this, st, owner) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		}		
		drawText(graphics, evaluatedText, horizontalJustification, verticalJustification, x, y, w, h);
		graphics.setPaint(oldColor);
		graphics.setFont(oldFont);
        graphics.setClip(oldClip);
        if (oldRenderingHint != null) {
        	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
        }        		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// protected helper methods.
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Draws the specified text in the given rectangle: (x, y, w, h), with
	 * horizontal and vertical justification as specified by, horizontalTextAlignment
	 * and verticalTextAlignment, respectively.
	 * @param graphics              the graphics
	 * @param text                 the text
	 * @param horizontalTextJustification the text justification
	 * @param verticalTextJustification   the text justification
	 * @param x                    the x coordinate of left edge
	 * @param y                    the y coordinate of top edge
	 * @param w                    the width
	 * @param h                    the height
	 */
	protected void drawText(Graphics2D graphics, String text,
							int horizontalTextJustification, int verticalTextJustification,
							int x, int y, int w, int h) {
		FontMetrics metric = graphics.getFontMetrics();
		int lineHeight = metric.getHeight();
		int descent    = metric.getDescent();
		// The font ascent here is reduced by leading and descent, so vertical placement uses a
		// tighter glyph height than FontMetrics.getAscent() alone.
		int ascent     = metric.getAscent() - metric.getLeading() - descent;	// Compute ascent ourself
		int numberLines = getNumberOfLines (text); // Number of lines in the text
		// Compute the height of the text block
		int textBlockHeight = ascent + lineHeight * (numberLines - 1); 
		int textBlockY = y;
		int baseX;
		// Compute the position of the text vertical center  
		if ( verticalTextJustification == 1 ) {
			// Justification 1 centers the block; with y 0, h 50 and block height 37 the block
			// starts at 25 - 18 = 7. Any value other than 1 or 2 leaves it at the top edge.
			textBlockY = y + h / 2 - textBlockHeight / 2; 
		}
		else if ( verticalTextJustification == 2 ) {
			// Keep the descent of the last line inside the bottom edge
			textBlockY  = y + h - textBlockHeight - descent; 
		}
		// Java draws strings at their baseline, so the first line sits one ascent below the block
		// top.
		int currentY = textBlockY + ascent;
		// Draw each line of text at its calculated position
		int nextEndOfLine;
		int endIndex = 0;
		int textLength = text.length();
		// A trailing newline adds no empty line, because the loop stops once endIndex reaches the
		// text length. Empty text draws nothing.
		while ( endIndex < textLength ) {
			nextEndOfLine = text.indexOf ( '\n', endIndex ); 
			if ( nextEndOfLine == -1 ) { 
				nextEndOfLine = textLength;
			}
			String currentLine = text.substring ( endIndex, nextEndOfLine );
			int currentX = x;
			// Justification 0 right-aligns each line, 1 centers it, and any other value keeps it
			// at the left edge x.
			if ( horizontalTextJustification == 0 ) {
				currentX = x + w - metric.stringWidth(currentLine);
			}
			else if ( horizontalTextJustification == 1 ) {
				baseX = x + w / 2;
				currentX = baseX - metric.stringWidth(currentLine) / 2; 
			}
			// Only draw the visible characters of the current line. Disregard blank lines.
			if (currentLine.length() > 0) {
				drawText( graphics, currentLine, currentX, currentY );
			}
			// Increment position for next line of text
			currentY += lineHeight;
			// Move through the text: go to character following the newline
			endIndex = nextEndOfLine + 1;
		}
	}	

	/**
	 * Draws the specified text to the specified position.
	 * @param graphics  the graphics
	 * @param text     the text string
	 * @param x        the x position
	 * @param y        the y position
	 */
	protected void drawText(Graphics2D graphics, String text, int x, int y) {
		graphics.drawString(text, x, y);
	}

	/**
	 * Uses the node and the font to determine where we should end
	 * each line and start another.
	 */
	protected String getFormattedText(Graphics2D g, TSEFont font, 
									  String text, double width) {
		StringBuffer newLabelText = new StringBuffer();
		FontMetrics metrics = g.getFontMetrics(font.getFont());
		int lineStart = 0;
		int lastWhiteCharIndex = -1;
		for (int index = 1; index < text.length(); index++) {
			char charAt = text.charAt(index);
			if ( charAt == '\n') {
				// An explicit newline is copied through and starts a fresh line with no remembered
				// break point.
				newLabelText.append(text.substring(lineStart, index + 1));
				lineStart = index + 1;
				lastWhiteCharIndex = -1;
			}
			else {
				if (Character.isWhitespace(charAt)) {
					lastWhiteCharIndex = index;
				}
				// The candidate line runs from lineStart through the current character and is
				// measured at each step.
				if (metrics.stringWidth(text.substring(lineStart, index + 1)) > width) {
					if (lastWhiteCharIndex != -1) {
						// The break goes at the last whitespace, which is dropped; for "ab cd"
						// overflowing at 'd', "ab" ends the line and the next starts at "cd".
						newLabelText.append(text.substring(lineStart, lastWhiteCharIndex));
						lineStart = lastWhiteCharIndex + 1;
						lastWhiteCharIndex = -1;
					}
					else {
						// With no whitespace on the line, the break falls just before the
						// overflowing character, which begins the next line.
						newLabelText.append(text.substring(lineStart, index));
						lineStart = index;
					}
					newLabelText.append('\n');
				}
			}
		}
		if (text.substring(lineStart).length() > 0) {
			newLabelText.append(text.substring(lineStart));
		}
		return newLabelText.toString();
	}

	/**
	 * Truncates each line of the text with an ellipsis so that it
	 * fits within the given width.
	 */
	protected String getTruncatedText(Graphics2D g, TSEFont font, String text,
									  double width) {
		StringBuffer finalText = new StringBuffer();
		FontMetrics metrics = g.getFontMetrics(font.getFont());
		int newLine = 0;
		int nextEndOfLine = 0;
		int textLength = text.length();
		while (nextEndOfLine < textLength) {
			nextEndOfLine = text.indexOf( '\n', newLine ); 
			if ( nextEndOfLine == -1 ) { 
				nextEndOfLine = textLength;
			}
			String subText = text.substring(newLine, nextEndOfLine);
			String outText = "";
			int charIndex = 1;
			// A line is kept whole only if strictly narrower than the width.
			if (metrics.stringWidth(subText) < width) {
				outText= subText;
			} else {
				boolean validString = true;
				// The longest prefix whose width with the ellipsis stays strictly below the width
				// is kept; if even one character plus the ellipsis is too wide, the line becomes
				// empty.
				while(validString && charIndex < text.length()) {
					String label=subText.substring(0,charIndex) + ellipsis;
					validString = metrics.stringWidth(label) < width;
					if (validString) {
						outText = label;
						charIndex++;
					}
				}
			}
			// Lines are rejoined with '\n', none before the first, so the line count matches the
			// input.
			if (newLine > 0) {
				finalText.append("\n");
			}
			finalText.append(outText);
			// move to the next line
			newLine = nextEndOfLine + 1;
		}
		return finalText.toString();				
	}

	/**
	 * Returns the given font scaled by the transform of the graphics,
	 * fitted to the widest line of the text.
	 * @param g the graphics object
	 * @param font the font
	 * @param text the text
	 * @return the scaled font
	 */
	protected Font getScaledFont(TSEGraphics g, TSEFont font, String text) {
		FontMetrics metrics = g.getFontMetrics(font);
		int textLength = text.length();
		String longestString = "";
		int longestStringWidth = 0;
		int newLine = 0;
		int nextEndOfLine = 0;
		while (nextEndOfLine < textLength) {
			nextEndOfLine = text.indexOf( '\n', newLine ); 
			if ( nextEndOfLine == -1 ) { 
				nextEndOfLine = textLength;
			}
			String subText = text.substring(newLine, nextEndOfLine);
			int width = metrics.stringWidth(subText);
			if (width > longestStringWidth) {
				longestStringWidth = width;
				longestString = subText;
			} 
			newLine = nextEndOfLine + 1;
		}		
		// The widest line and its device width are passed so the font can be scaled to fit that
		// line at the current zoom.
		return font.getScaledFont(g.getTSTransform().getScaleX(), longestString, g.getTSTransform().widthToDevice(longestStringWidth));
	}

	/**
	 * Get number of lines in given label text. Lines delimited by '\n' 
	 * @param text the text
	 * @return number of lines in text. 
	 */
	protected int getNumberOfLines(String text) {
		// '\n' are the line delimeters, easy to count
		int lines = 1;
		for(int index = 1; index < text.length(); index++) {
			if (text.charAt(index) == '\n')
				lines++;
		}
		return lines;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Hit testing methods.
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the smallest UIElement inside the this one that is at (x,y).
	 * If there is none, returns null;
	 * @param identification the identification
	 * @param x          the x coordinate in world coordinate
	 * @param y          the y coordinate in world coordinate
	 * @param data       the ui data that references this element.
	 * @return the UI element under point (x, y)
	 */
	public TSUIElement getUIElementAt(Class identification,
									  double x, double y, TSUIData data) {
		TSTextUIElement uiElement = null;
		// Only an exact TSTextUIElement.class request matches; a subclass or superclass class
		// object returns null.
		if (identification == TSTextUIElement.class && getUIElementAt(x, y, data) != null) {
			uiElement = this;
		}
		return uiElement;
	}

	/**
	 * Tightly fit the width of this UIElement to its contents.
	 * The reference to this UI element's name must be used to extract
	 * the specific text element content.
	 * @param data the UI data of the model object that this element is part of. Needed to access this element's value.
	 * @return the optimal fit width for this UI element. A value
	 * of '0' represents that an optimal fit width cannot be
	 * determined for given UI element, given TSUIData like given object. 
	 */     
	public double getTightOwnerWidth(TSUIData data) {
		double tightWidth = 0.0;
		// When tight fit is disabled, 0 is returned, meaning no fitted width.
		if (!disableTightFit) {
			// Get the UI style for this data
			TSUIStyle st = TSUIStyleHelper.getStyle(data);	
			// Get the evaluated text for this UI element
			TSAttributedObject owner = data.getOwner();
			String evaluatedText = getEvaluatedText(owner);
			// Get the font
			TSFont font = TSUIStyleHelper.getTextFont(this, st, owner, DEFAULT_TEXT_FONT, null );
			// Get the graphics object for the font
			BufferedImage scratchSurface =
				new BufferedImage (1, 1, BufferedImage.TYPE_INT_ARGB);
			// A 1x1 image gives a Graphics for font metrics without needing an on-screen surface.
			Graphics graphics = scratchSurface.getGraphics ();
			FontMetrics metrics = graphics.getFontMetrics (font.getFont());
			int textLength = evaluatedText.length();
			double maxLineWidth = 0.0;
			int newLine = 0;
			int nextEndOfLine = 0;
			while (nextEndOfLine < textLength) {
				nextEndOfLine = evaluatedText.indexOf( '\n', newLine ); 
				if ( nextEndOfLine == -1 ) { 
					nextEndOfLine = textLength;
				}
				int lineWidth = metrics.stringWidth(evaluatedText.substring(newLine, nextEndOfLine));
				if (lineWidth > maxLineWidth) {
					maxLineWidth = lineWidth;
				}
				newLine = nextEndOfLine + 1;
			}		
			// The width is the widest line plus 2, but never below 6 or the style's tight width; a
			// 40 wide line gives 42, empty text gives 6.
			tightWidth = getTightOwnerWidth(
									data,
									Math.max(Math.max(maxLineWidth + 2,
											          6),
													  TSUIStyleHelper.getTightWidth(this, st, owner)));
		}
		return tightWidth;
	}

	/**
	 * Tightly fit the height of this UIElement to its contents.
	 * The reference to this UI element's name must be used to extract
	 * the specific text element content. 
	 * @param data the UI data of the model object that this element is part of. Needed to access this element's value.
	 * @return the optimal fit height for this UI element. A value
	 * of '0' represents that an optimal fit height cannot be
	 * determined for given UI element, given TSUIData. 
	 */     
	public double getTightOwnerHeight(TSUIData data) {
		double tightHeight = 0.0;
		// When tight fit is disabled, 0 is returned, meaning no fitted height.
		if (!disableTightFit) {
			// Get the UI style for this data
			TSUIStyle st = TSUIStyleHelper.getStyle(data);	
			// Get the evaluated text for this UI element
			TSAttributedObject owner = data.getOwner();
			String evaluatedText = getEvaluatedText(owner);
			// Get the font
			TSFont font = TSUIStyleHelper.getTextFont(this, st, owner, DEFAULT_TEXT_FONT, null );
			// Get the graphics object for the font
			BufferedImage scratchSurface =
				new BufferedImage (1, 1, BufferedImage.TYPE_INT_ARGB);
			Graphics graphics = scratchSurface.getGraphics ();
			FontMetrics metrics = graphics.getFontMetrics (font.getFont());
			// Leading is subtracted once because no space is needed below the last line; 3 lines
			// of height 14 with leading 2 give 40.
			double textHeight = (metrics.getHeight() * getNumberOfLines(evaluatedText)) - metrics.getLeading();
			if (textHeight == 0) {
				textHeight = metrics.getHeight() - metrics.getLeading();
			}
			tightHeight = getTightOwnerHeight(data,
							Math.max(textHeight,
									TSUIStyleHelper.getTightHeight(this, st, owner)));
		}
		return tightHeight;
	}

	//////////////////////////////////////////////////////////////////////////////
	// helper methods.
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * This method calculates absolute bounds (rectangular coordinates)
	 * of this ui element relatively to the bounds of parent data.
	 * @param parentData the data of the parent TSUIData
	 * @return the bounds rectangle
	 */
	protected TSConstRect calculateBounds(TSUIData parentData) {
		TSConstRect parentBounds = parentData.getBounds();
		if (temporaryRect == null) {
			temporaryRect = new TSRect();
		}
		temporaryRect.setBounds(
			getLeftTopPoint().getX(parentBounds),
			getLeftTopPoint().getY(parentBounds),
			getRightBottomPoint().getX(parentBounds),
			getRightBottomPoint().getY(parentBounds));
		return temporaryRect;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Property support methods.
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * This method returns this ui element itext
	 * @return the element text
	 */
	public String getText() {
		return text;
	}

	/**
	 * This method returns this ui element evaluated text
	 * @param owner this element's owner
	 * @return the evaluated text
	 */
	public String getEvaluatedText(TSAttributedObject owner) {
		String retVal = getText();
		// The raw text is passed to the evaluator; if it yields null, the unevaluated text is
		// shown as is.
		Object eval = TSUIEvaluator.evaluate(retVal, owner);
		if (eval != null) {
			retVal = eval.toString();
		}
		return retVal;
	}

	/**
	 * The setter of the wrapped text attribute.
	 * @param  text        the text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * This flag indicates if this ui element should fit to text size.
	 *
	 * @return boolean true if the disable tight fit, false otherwise
	 */
	public boolean getDisableTightFit() {
		return disableTightFit;
	}

	/**
	 * Set to disable tight fit feature.
	 * @param fit the tight fit flag
	 */
	public void setDisableTightFit(boolean fit) {
		this.disableTightFit = fit;
	}
	
	public TSAttributedObject getInPlaceEditingObject() {
		return inPlaceEditingObject;
	}

	public void setInPlaceEditingObject(
			TSAttributedObject inPlaceEditingObject) {
		this.inPlaceEditingObject = inPlaceEditingObject;
	}

	///////////////////////////////////////////////////////////////////////////
	// Property methods.
	///////////////////////////////////////////////////////////////////////////
	
	/*
	 * (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#hasBorder()
	 */
	protected boolean hasBorder() {
		return false;
	}

	/**
	 * Creates a copy of this text element.
	 * @return a clone of this element.
	 */   
	public Object clone() {
		TSTextUIElement textUIElement = (TSTextUIElement) super.clone();
		// Text and the tight fit flag are set again on the clone.
		textUIElement.setText(text);
		textUIElement.setDisableTightFit (disableTightFit);
		return textUIElement;
	}  

	/**
	 * Returns the properties of this text element.
	 * @return the properties.
	 */
	public List getProperties() {
		List properties = super.getProperties();
		properties.add (new TSProperty(TEXT, text));
		// The flag is written only when true, so a missing property reads as tight fit enabled.
		if (disableTightFit) {
			properties.add (new TSProperty(DISABLE_TIGHT_FIT, Boolean.TRUE));
		}
		return properties;
	}

	/**
	 * Sets the given property.
	 * @param property the property.
	 */
	public void setProperty(TSProperty property) {
		// A TEXT property whose value is not a String is passed on to the superclass.
		if (TEXT.equals(property.getName()) && property.getValue() instanceof String) {
			setText((String)property.getValue());
		}
		else if (DISABLE_TIGHT_FIT.equals(property.getName())) {
			// The value may be a String or the Boolean stored by getProperties()
			setDisableTightFit(Boolean.valueOf(String.valueOf(property.getValue())).booleanValue());
		} else {
			super.setProperty(property);
		}
	}  

}
