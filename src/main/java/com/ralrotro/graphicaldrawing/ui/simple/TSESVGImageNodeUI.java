package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.property.TSEFilenameInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.List;

/**
 * This is the node UI for SVG image nodes.
 */
public class TSESVGImageNodeUI extends TSENodeUI
{
	/**
	 * Inspector property ID for the picture.
	 */
	public static TSEInspectorPropertyID	PICTURE_ID			= new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
					"Picture"), String.class);

	/**
	 * Inspector property ID for image antialiasing.
	 */
	public static TSEInspectorPropertyID	IMAGE_ANTIALIASING_ID	= new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Image_Anti-Aliasing"), Boolean.class);

	/**
	 * String used for filtering svg
	 */
	public static final String				SVG_FILTER_STRING	= TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
			"SVG_Image_(*.svg)");
	
	/**
	 * Property name for whether the image is scaled instead of being drawn
	 * at its normal size.
	 */
	public static final String	SCALE					= "scale";

	/**
	 * Property name for the image.
	 */
	public static final String	IMAGE					= "svgImage";

	/**
	 * Null means draw() paints the placeholder image.
	 */
	TSESVGImage							image;

	public static final String	IMAGE_ANTIALIASING	= "imageAntiAliasing";

	/**
	 * Whether the image is scaled to fit the node.
	 */
	boolean											imageScaled;

	/**
	 * Whether antialiasing is enabled for the image.
	 */
	boolean											imageAntiAliasingEnabled;

	/**
	 * Default text specified.
	 */
	String											defaultText;
	
	/**
	 * This stores the width of the image.
	 */
	double					imageWidth;
	
	/**
	 * This stores the height of the image.
	 */
	double					imageHeight;

	/**
	 * Resets the properties of this UI to default values.
	 * 
	 * @see TSEObjectUI#reset()
	 */
	public void reset()
	{
		super.reset();
		// The image is cleared before the scale setter runs, so any text re-measurement it
		// triggers sees no image.
		image = null;
		setImageScaled(isImageScaledByDefault());
		this.setFormattingEnabled(false);
		setImageAntiAliasingEnabled(isImageAntiAliasingEnabledByDefault());
	}
	
	/**
	 * Sets the object to whom this UI belongs.
	 * The size of the node is updated to match the size of the image,
	 * along with the margin.
	 * @param owner Object to which this UI belongs.
	 */
	public void setOwner( TSENode owner )
	{
		// Read before super.setOwner so the scaled image area comes from the size the node had
		// when passed in, not from any size set during the handover.
		double dOldWidth = owner.getLocalWidth();
		double dOldHeight = owner.getLocalHeight();
		super.setOwner(owner);

		if( isImageScaled() )
		{
			// Scaled: the image gets whatever the node leaves after margins and the text band. A
			// node 100 by 80 with text 20 high and zero margins gives an image area of 100 by 60.
			imageWidth = dOldWidth - (2*getMarginWidth());
			imageHeight = dOldHeight - (getTextHeight() + 2*getMarginHeight());
		}
		else
			if( getImage() != null )
			{
				imageWidth = getImage().getWidth();
				imageHeight = getImage().getHeight();
			}

		// The node is resized to the tight size, and that size is then recorded as its original
		// size. draw() compares against this recorded size for the pale gray outline.
		owner.setLocalAdjustedSize(getTightWidth(), getTightHeight());
		owner.setLocalAdjustedOriginalSize(owner.getLocalWidth(), owner.getLocalHeight());
	}

	/**
	 * Copies the properties of the given node to this node.
	 * @param nodeUI Specified UI.
	 */
	public void copy( TSEObjectUI nodeUI )
	{
		super.copy(nodeUI);
		// Throws ClassCastException if nodeUI is not a TSESVGImageNodeUI. The image reference is
		// shared with the source, not rebuilt.
		TSESVGImageNodeUI that = (TSESVGImageNodeUI) nodeUI;
		this.image = that.image;
		this.defaultText = that.getDefaultText();
		setImageScaled(that.isImageScaled());
		setImageAntiAliasingEnabled(that.isImageAntiAliasingEnabled());
		
		// Copied directly because setImageScaled does not recompute these sizes.
		this.imageWidth = that.imageWidth;
		this.imageHeight = that.imageHeight;
	}
	
	/**
	 * Sets this node to be scaled.
	 * @param scaled Specified scaled boolean.
	 */
	public void setImageScaled( boolean scaled )
	{
		// The old value is captured before assignment. Text is re-measured only on a real change
		// with an owner present, but the event fires on every call.
		Boolean oldScale = TSSystem.valueOf(imageScaled);
		this.imageScaled = scaled;
		if( oldScale.booleanValue() != isImageScaled() )
		{
			if( getOwnerNode() != null )
				onTextChanged(getOwnerNode().getText());
		}

		firePropertyChangedEvent(SCALE, oldScale, TSSystem.valueOf(scaled));
	}

	/**
	 * Returns whether the media is to be scaled within the boundaries of the
	 * node.
	 * @return TRUE if the node is set to be scaled.
	 */
	public boolean isImageScaled()
	{
		return imageScaled;
	}

	/**
	 * Enable/disable image antialiasing.
	 * @param antiAliasingEnabled If True, antialiasing will be enabled.
	 *        Disabled otherwise.
	 */
	public void setImageAntiAliasingEnabled( boolean antiAliasingEnabled )
	{
		Boolean oldValue = TSSystem.valueOf(imageAntiAliasingEnabled);

		imageAntiAliasingEnabled = antiAliasingEnabled;

		firePropertyChangedEvent(IMAGE_ANTIALIASING, oldValue, TSSystem.valueOf(antiAliasingEnabled));
	}

	/**
	 * Returns whether antialiasing is enabled for the image.
	 * @return True if antialiasing is enabled.
	 */
	public boolean isImageAntiAliasingEnabled()
	{
		return imageAntiAliasingEnabled;
	}

	/**
	 * Returns the tight width of the node.
	 * @return The tight width.
	 */
	public double getTightWidth()
	{
		// A missing image, or one reporting a negative width, falls back to the plain node sizing.
		if( (image == null || image.getWidth() < 0) )
			return super.getTightWidth();
		
		updateTextWidthAndHeight(getOwner().getText());
		
		// Image and text are stacked, so the width is the wider of the two plus margins. An image
		// 120 wide over text 90 wide gives 120.
		return Math.max(imageWidth, getTextWidth()) + (2 * getMarginWidth());
	}

	/**
	 * Returns the tight height of the node.
	 * @return The tight height.
	 */
	public double getTightHeight()
	{
		if( (image == null || image.getHeight() < 0) )
			return super.getTightHeight();

		updateTextWidthAndHeight(getOwner().getText());
		
		// Height is the sum of the stacked text and image, plus margins.
		return getTextHeight() + (2 * getMarginHeight()) + imageHeight;
	}

	/**
	 * Returns the margin (x direction) being adjusted.
	 * @return Margin in x direction.
	 */
	public double getMarginWidth()
	{
		return 0D;
	}

	/**
	 * Returns the margin (y direction) being adjusted.
	 * @return Margin in y direction.
	 */
	public double getMarginHeight()
	{
		return 0D;
	}

	/**
	 * Returns the text offset (x direction).
	 * If the text of the node is to be a label in these nodes, then the text
	 * should be moved.
	 * @return Offset in x direction.
	 */
	public double getTextOffsetX()
	{
		return 0D;
	}

	/**
	 * Returns the text offset (y direction).
	 * If the text of the node is to be a label in these nodes, then the text
	 * should be moved.
	 * @return Offset in y direction.
	 */
	public double getTextOffsetY()
	{
		// Offset of the text center from the node center. For a node 80 high with text 20 high: 1
		// + 10 - 40 = -29, which puts the text in the band that draw() leaves beside the image,
		// one unit in from the edge.
		return 1D + (double) getTextHeight() / 2D - getOwnerNode().getLocalHeight() / 2D;
	}

	/**
	 * Sets the font of the node.
	 * @param newFont New font setting.
	 */
	public void setFont( TSEFont newFont )
	{
		super.setFont(newFont);
		// The font changes the text size, so the node is resized to its new tight bounds.
		if (getOwnerNode() != null)
		{
			getOwnerNode().setLocalWidth(getTightWidth());
			getOwnerNode().setLocalHeight(getTightHeight());
		}
	}

	/**
	 * Default to transparent.
	 * @return boolean
	 */
	public boolean isTransparentByDefault()
	{
		return true;
	}

	/**
	 * Draw a placeholder for non-existent images.
	 * @param g TSEGraphics object to draw with.
	 * @param xPos x coordinate for placement.
	 * @param yPos y coordinate for placement.
	 * @param placeholderWidth Placeholder's width.
	 * @param placeholderHeight Placeholder's height.
	 */
	public void drawProxy( TSEGraphics g, int xPos, int yPos, int placeholderWidth, int placeholderHeight )
	{
		TSEImage proxyImage = new TSEImage(TSESVGImageNodeUI.class,
				"images/default.gif");
		int xp = xPos;
		int yp = yPos;
		int image_xs = proxyImage.getImage().getWidth(null);
		int image_ys = proxyImage.getImage().getHeight(null);
		// Fits the proxy image inside the placeholder while keeping its aspect ratio. A 32 by 32
		// image in 100 by 50 gets zoom 1.5625 and is drawn 50 by 50, shifted 25 to the right.
		double xzoom = (double) placeholderWidth / (double) image_xs;
		double yzoom = (double) placeholderHeight / (double) image_ys;
		double zoom = Math.min(xzoom, yzoom);
		int width = (int) (image_xs * zoom);
		int height = (int) (image_ys * zoom);

		// Only the axis with slack is centered; the other axis already fills the placeholder.
		if( width != placeholderWidth )
			xp += (placeholderWidth - width) / 2;
		else
			yp += (placeholderHeight - height) / 2;

		if( width < 3 && height < 3 )
		{
			g.setColor(Color.black);
			g.drawRect(xp, yp, width, height);
		}
		else
		{
			// The clip is saved and restored, so drawing the proxy leaves the caller's clip as it
			// was.
			Shape clipB = g.getClip();
			g.setClip(xp, yp, width, height);
			g.drawImage(proxyImage.getImage(), xp, yp, width, height, null);
			g.setClip(clipB);
		}

	}

	/**
	 * Draws the node.
	 * The node size will always remain fixed unless it has a border.
	 * 
	 * @param g TSEGraphics object to draw with.
	 */
	public void draw( TSEGraphics g )
	{
		double width;
		double height;
		double xTrans;
		double yTrans;
		double xPos;

		int nX;
		int nY;
		int nW;
		int nH;
		TSTransform tsTransform = g.getTSTransform();

		// Figure out the location on the device.
		nX = tsTransform.xToDevice(getOwnerNode().getLocalLeft());
		nY = tsTransform.yToDevice(getOwnerNode().getLocalTop());
		nW = tsTransform.widthToDevice(getOwnerNode().getLocalWidth());
		nH = tsTransform.heightToDevice(getOwnerNode().getLocalHeight());

		// If it's opaque, paint in the fill color.
		if( !isTransparent() )
		{
			g.setColor(getFillColor().getColor());
			g.fillRect(nX, nY, nW, nH);
		}
		
		// Find the remaining area available for the image.
		width = getOwnerNode().getLocalWidth() - 2 * getMarginWidth();
		height = getOwnerNode().getLocalHeight() - 2 * getMarginHeight() - getTextHeight();

		if( image == null )
		{
			// If the image is not specified, then we draw a placeholder.
			drawProxy(g, nX, nY, tsTransform.widthToDevice(width), tsTransform.heightToDevice(height));
		}
		else
		{
			width = image.getWidth();
			height = image.getHeight();
			
			if( isImageScaled() )
			{
				// If the node is scaled, we need to figure out the zoom
				// factor, and
				// apply that to the width and height.
				double xzoom = (getOwnerNode().getLocalWidth() - 2 * getMarginWidth() ) / image.getWidth();
				double yzoom = (getOwnerNode().getLocalHeight() - 2 * getMarginHeight() - getTextHeight() ) / image.getHeight();
				
				// The smaller zoom keeps the aspect ratio and fits both axes. For an image 200 by
				// 100 in a 100 by 60 area, zoom = min(0.5, 0.6) = 0.5, which gives 100 by 50.
				double zoom = Math.min(xzoom, yzoom);
				
				width *= zoom;
				height *= zoom;
			}

			// Stores the drawn size as a side effect, so getTightWidth and getTightHeight reflect
			// the most recent draw.
			this.imageWidth = width;
			this.imageHeight = height;
			xTrans = (getOwnerNode().getLocalCenterX() - (width / 2));
			// Top edge of the image in local coordinates. The image and text are stacked and
			// centered as one block, so the top is half their combined height above the center.
			yTrans = (getOwnerNode().getLocalCenterY() + (getTextHeight() + height) / 2);
			xPos = tsTransform.xToDevice(xTrans);
			// Since origin is top left in java
			int nXPos = (int) xPos;
			int nYPos = tsTransform.yToDevice(yTrans);
			int nPictureWidth = tsTransform.widthToDevice(width);
			int nPictureHeight = tsTransform.widthToDevice(height);
			// Below 3 device pixels on both axes, only an outline is drawn.
			if( nPictureWidth < 3 && nPictureHeight < 3 )
			{
				g.setColor(Color.black);
				g.drawRect(nXPos, nYPos, nPictureWidth, nPictureHeight);
			}
			else
			{
				//consider the antialias
				Object renderingHint = image.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				// The antialiasing hint is overridden only when the image already carries one. It
				// is restored after drawing, so this UI's setting is never left on the shared
				// image.
				if( renderingHint != null )
				{
					//set the property according to the option already set.
					image.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							isImageAntiAliasingEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON
									: RenderingHints.VALUE_ANTIALIAS_OFF);
				}
				try
				{
					image.draw(g, nXPos, nYPos, nPictureWidth, nPictureHeight, tsTransform.getDeviceBounds());
				}
				catch( Exception ex )
				{
					// If the image cannot be drawn, draw the placeholder instead.
					drawProxy(g, nXPos, nYPos, nPictureWidth, nPictureHeight);
					TSSystem.println("Unable to draw image \"" + image + '\"' + ": " + '\"' + ex.getMessage() + "\".",
							2);
				}
				
				if( renderingHint != null )
					//set back to original value for other use
					image.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
			}
		}

		if( this.isBorderDrawn() )
		{
			this.drawBorder(g, this.getOwnerNode().getLocalBounds(), this.getBorderColor());
		}
		else if( Math.round(getOwnerNode().getLocalOriginalWidth()) != Math.round(getOwnerNode().getLocalWidth())
				|| Math.round(getOwnerNode().getLocalOriginalHeight()) != Math.round(getOwnerNode().getLocalHeight()) )
		{
			g.setColor(TSEColor.paleGray);
			g.drawRect(nX, nY, nW, nH);
		}
		
		this.drawText(g); // text
		
		this.drawHighlight(g);
	}

	/**
	 * Sets the picture of the node.
	 * @param p Specified picture object.
	 */
	public void setImage( TSESVGImage p )
	{
		TSESVGImage oldImage = image;
		if( p != null )
		{
			// A new TSESVGImage is built from p. The event still reports p itself, not the stored
			// instance.
			image = new TSESVGImage(p);
			// When scaled, the image size derives from the node in setOwner and draw, so it is
			// left alone here.
			if( !isImageScaled() )
			{
				imageWidth = image.getWidth();
				imageHeight = image.getHeight();
			}
		}
		else
			image = null;
		firePropertyChangedEvent(IMAGE, oldImage, p);
	}

	/**
	 * Returns the picture.
	 * @return TSESVGImage The picture.
	 */
	public TSESVGImage getImage()
	{
		return image;
	}

	/**
	 * Returns a List of TSProperty objects.
	 * These property objects are used to persist the data of this UI.
	 * @return List of TSProperty objects.
	 */
	public List getProperties()
	{
		List result = super.getProperties();
		if( image != null )
		{
			// Store the image resource.
			result.add(new TSProperty(IMAGE, image.getResource()));
		}
		else
		{
			// Store null as the value when there is no image.
			result.add(new TSProperty(IMAGE, null));
		}
		result.add(new TSProperty(SCALE, TSSystem.valueOf(isImageScaled())));
		result.add(new TSProperty(IMAGE_ANTIALIASING, TSSystem.valueOf(isImageAntiAliasingEnabled())));
		return result;
	}

	/**
	 * Returns a List of TSProperty objects that differ from their defaults.
	 * These property objects are used to persist the data of this UI.
	 * @return List of TSProperty objects.
	 */
	public List getChangedProperties()
	{
		List result = super.getChangedProperties();
		// Only values that differ from their defaults are written. An image without a resource is
		// omitted.
		if( image != null && image.getResource() != null )
		{
			result.add(new TSProperty(IMAGE, TSEImage.checkPath(image.getResource())));
		}
		if( isImageScaled() != isImageScaledByDefault() )
		{
			result.add(new TSProperty(SCALE, TSSystem.valueOf(isImageScaled())));
		}
		if( isImageAntiAliasingEnabled() != isImageAntiAliasingEnabledByDefault() )
		{
			result.add(new TSProperty(IMAGE_ANTIALIASING, TSSystem.valueOf(isImageAntiAliasingEnabled())));
		}
		return result;
	}

	/**
	 * Sets the given property of this UI.
	 * @param prop The property stored as a TSProperty.
	 */
	public void setProperty( TSProperty prop )
	{
		String strValue = null;
		if( prop.getValue() != null )
		{
			strValue = prop.getValue().toString();
		}

		// Any of these three names loads the image. A null value leaves the current image
		// unchanged.
		if( IMAGE.equals(prop.getName()) || "imageUsed".equals(prop.getName()) || "image".equals(prop.getName()) )
		{
			if( prop.getValue() != null )
			{
				setImage(TSESVGImage.loadImage(strValue));
			}
		}
		else if( "text".equals(prop.getName()) )
		{
			// Stored as the default text only; it is not passed on to the superclass.
			defaultText = strValue;
		}
		else if( SCALE.equals(prop.getName()) )
		{
			if( prop.getValue() instanceof Boolean )
			{
				setImageScaled(((Boolean) prop.getValue()).booleanValue());
			}
			else
			{
				// Non-Boolean values are parsed as strings. Anything other than "true", ignoring
				// case, including null, gives false.
				setImageScaled(Boolean.valueOf(strValue).booleanValue());
			}
		}
		else if( IMAGE_ANTIALIASING.equals(prop.getName()) )
		{
			if( prop.getValue() instanceof Boolean )
			{
				setImageAntiAliasingEnabled(((Boolean) prop.getValue()).booleanValue());
			}
			else
			{
				setImageAntiAliasingEnabled(Boolean.valueOf(strValue).booleanValue());
			}
		}
		else
		{
			super.setProperty(prop);
		}
	}

	/**
	 * Returns the default text.
	 * @return Default text.
	 */
	public String getDefaultText()
	{
		return defaultText;
	}

	/**
	 * Default to no border.
	 * @return boolean
	 */
	public boolean isBorderDrawnByDefault()
	{
		return false;
	}

	/**
	 * Given the node has an image, it is always scaled by default.
	 * @return boolean
	 */
	public boolean isImageScaledByDefault()
	{
		return true;
	}

	/**
	 * Image antialising is not enabled by default.
	 * @return Default value for image antialiasing.
	 */
	public boolean isImageAntiAliasingEnabledByDefault()
	{
		return false;
	}

	/**
	 * Add identifiers of inspector properties of this object to the
	 * given list.
	 * @param toBeFilled List of identifiers to be filled.
	 */
	public void getInspectorPropertyIDs( List toBeFilled )
	{
		super.getInspectorPropertyIDs(toBeFilled);

		toBeFilled.add(PICTURE_ID);
		toBeFilled.add(IMAGE_ANTIALIASING_ID);
	}

	/**
	 * Given a property ID, get its corresponding property.
	 * @param inspectorPropertyID Specified identifier.
	 * @return The inspector property corresponding to the identifier.
	 */
	public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID inspectorPropertyID )
	{
		if( inspectorPropertyID.equals(PICTURE_ID) )
		{
			String res = null;
			if( image != null && image.getResource() != null )
				res = image.getResource();
			else res = new String();
			TSEFilenameInspectorProperty prop = new TSEFilenameInspectorProperty(res);
			prop.addFilter(new TSProperty("svg", SVG_FILTER_STRING));
			return prop;
		}
		else if( inspectorPropertyID.equals(IMAGE_ANTIALIASING_ID) )
		{
			return new TSEInspectorProperty(TSSystem.valueOf(isImageAntiAliasingEnabled()));
		}
		return super.getInspectorProperty(inspectorPropertyID);
	}

	/**
	 * Given a property ID and its corresponding inspector property, update
	 * the domain object that this UI represents based on it.
	 * @param inspectorPropertyID Specified identifier.
	 * @param inspectorProperty Corresponding property to the id used to update.
	 * @return Whether or not the inspectorProperty was "used".
	 */
	public int setInspectorProperty( TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty )
	{
		if( inspectorPropertyID.equals(PICTURE_ID) )
		{
			setImage(TSESVGImage.loadImage((String) inspectorProperty.getValue()));
			// 1 reports that the property was handled here.
			return 1;
		}
		else if( inspectorPropertyID.equals(IMAGE_ANTIALIASING_ID) )
		{
			setImageAntiAliasingEnabled(((Boolean) inspectorProperty.getValue()).booleanValue());
			return 1;
		}
		return super.setInspectorProperty(inspectorPropertyID, inspectorProperty);
	}
}
