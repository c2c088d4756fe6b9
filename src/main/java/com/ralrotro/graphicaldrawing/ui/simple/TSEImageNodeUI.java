/*
 * Sizes and paints a node made of an image stacked above its text. The tight size, which setImage
 * applies to the owner node, is the image at its natural size widened to fit the text and
 * heightened by it; draw then scales the image down into whatever room the node has. Without a
 * loaded image every size and offset is the superclass's, so the node acts as a text node. The
 * image travels as a property, so it can be written and read back.
 */
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.TSProperty;

import java.util.List;

/**
 * A node UI that shows a raster image with the node's text below it. The image is scaled down,
 * keeping its aspect ratio, to fit the node above the text; the tight size of the node holds the
 * image at its own size.
 */
public class TSEImageNodeUI extends TSENodeUI
{
	/**
	 * The name of the image property.
	 */
	public static final String IMAGE = "image";

	/**
	 * Held by reference and may be shared with other UIs through copy; null means no image.
	 */
	TSEImage image;

	/**
	 * Resets the UI to its defaults, without an image.
	 */
	public void reset()
	{
		super.reset();
		image = null;
	}

	/**
	 * Copies the settings of the given image node UI, sharing its image.
	 */
	public void copy( TSEObjectUI nodeUI )
	{
		super.copy(nodeUI);
		// The image is shared with the source, like the SVG image of TSESVGImageNodeUI.
		image = ((TSEImageNodeUI) nodeUI).image;
	}

	/**
	 * Returns the image shown, or null.
	 */
	public TSEImage getImage()
	{
		return image;
	}

	/**
	 * Sets the image and fits the owner node to it.
	 */
	public void setImage( TSEImage newImage )
	{
		TSEImage oldImage = image;
		image = newImage;
		// The node is resized only when the UI is attached to one; the property event fires either
		// way, with the old and new image.
		if( getOwnerNode() != null )
			getOwnerNode().setLocalAdjustedSize(getTightWidth(), getTightHeight());
		firePropertyChangedEvent(IMAGE, oldImage, newImage);
	}

	private int imageWidth()
	{
		// -1 marks a missing image or missing pixels; getWidth(null) passes no observer, so an
		// image whose size is not yet known also reports -1.
		return image == null || image.getImage() == null ? -1 : image.getImage().getWidth(null);
	}

	private int imageHeight()
	{
		return image == null || image.getImage() == null ? -1 : image.getImage().getHeight(null);
	}

	/**
	 * Returns the width that holds the image at its own size and the text, with the margins.
	 */
	public double getTightWidth()
	{
		// Without a loaded image the node is sized for its text alone.
		if( imageWidth() < 0 )
			return super.getTightWidth();
		updateTextWidthAndHeight(getOwner().getText());
		// The text size is refreshed first so the maximum uses the current text; a 64-wide image,
		// 80-wide text and margin 4 give 80 + 8 = 88.
		return Math.max(imageWidth(), getTextWidth()) + 2 * getMarginWidth();
	}

	/**
	 * Returns the height that holds the image at its own size above the text, with the margins.
	 */
	public double getTightHeight()
	{
		if( imageHeight() < 0 )
			return super.getTightHeight();
		updateTextWidthAndHeight(getOwner().getText());
		// Image and text stack vertically: a 64-high image, 14-high text and margin 4 give 64 + 14
		// + 8 = 86.
		return imageHeight() + getTextHeight() + 2 * getMarginHeight();
	}

	/**
	 * Returns the vertical offset of the text from the node's center: below the image when there is
	 * one.
	 */
	public double getTextOffsetY()
	{
		// The text sits at the bottom of the node, below the image.
		if( imageHeight() < 0 )
			return super.getTextOffsetY();
		// The text's center sits a margin plus half its height in from the node's edge: with node
		// height 86, text 14 and margin 4 the offset is 7 + 4 - 43 = -32.
		return getTextHeight() / 2D + getMarginHeight() - getOwnerNode().getLocalHeight() / 2D;
	}

	/**
	 * Draws the node: its fill, the image scaled down to fit above the text, the border and the text.
	 */
	public void draw( TSEGraphics g )
	{
		TSTransform t = g.getTSTransform();
		int nX = t.xToDevice(getOwnerNode().getLocalLeft());
		int nY = t.yToDevice(getOwnerNode().getLocalTop());
		int nW = t.widthToDevice(getOwnerNode().getLocalWidth());
		int nH = t.heightToDevice(getOwnerNode().getLocalHeight());

		// The fill comes first so the image, border and text paint over it.
		if( !isTransparent() )
		{
			g.setColor(getFillColor().getColor());
			g.fillRect(nX, nY, nW, nH);
		}

		// Both sizes must be positive, which also keeps the divisions below off zero.
		if( imageWidth() > 0 && imageHeight() > 0 )
		{
			// The area above the text, less the margins, holds the image.
			double areaWidth = getOwnerNode().getLocalWidth() - 2 * getMarginWidth();
			double areaHeight = getOwnerNode().getLocalHeight() - 2 * getMarginHeight() - getTextHeight();
			// The zoom never exceeds 1, so images only shrink; an area of 40 by 30 for an 80 by 40
			// image gives min(0.5, 0.75) = 0.5, drawn 40 by 20.
			double zoom = Math.min(1D, Math.min(areaWidth / imageWidth(), areaHeight / imageHeight()));
			// A node too small to leave room above the text gives a zero or negative zoom, and no
			// image is drawn.
			if( zoom > 0 )
			{
				double width = imageWidth() * zoom;
				double height = imageHeight() * zoom;
				double left = getOwnerNode().getLocalCenterX() - width / 2;
				// Centers the image vertically in its area; subtracting from the local top moves
				// down into the node, below the top margin.
				double top = getOwnerNode().getLocalTop() - getMarginHeight() - (areaHeight - height) / 2;
				image.draw(g, t.xToDevice(left), t.yToDevice(top), t.widthToDevice(width), t.heightToDevice(height));
			}
		}

		if( isBorderDrawn() )
		{
			drawBorder(g, getOwnerNode().getLocalBounds(), getBorderColor());
		}
		drawText(g);
		drawHighlight(g);
	}

	/**
	 * Returns the properties of the UI, with the image.
	 */
	public List getProperties()
	{
		List result = super.getProperties();
		// The image is listed even when it is null.
		result.add(new TSProperty(IMAGE, image));
		return result;
	}

	/**
	 * Sets the given property; the image may be given as a TSEImage or as its resource name.
	 */
	public void setProperty( TSProperty prop )
	{
		// Any other non-null value becomes a new TSEImage built from its text; a null value leaves
		// the current image as it is.
		if( IMAGE.equals(prop.getName()) )
		{
			// The XML reader hands the image over as a TSEImage; other sources give its resource.
			if( prop.getValue() instanceof TSEImage )
				setImage((TSEImage) prop.getValue());
			else if( prop.getValue() != null )
				setImage(new TSEImage(prop.getValue().toString()));
		}
		else
		{
			super.setProperty(prop);
		}
	}
}
