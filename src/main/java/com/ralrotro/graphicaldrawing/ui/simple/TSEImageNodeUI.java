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

	TSEImage image;

	public void reset()
	{
		super.reset();
		image = null;
	}

	public void copy( TSEObjectUI nodeUI )
	{
		super.copy(nodeUI);
		// The image is shared with the source, like the SVG image of TSESVGImageNodeUI.
		image = ((TSEImageNodeUI) nodeUI).image;
	}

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
		if( getOwnerNode() != null )
			getOwnerNode().setLocalAdjustedSize(getTightWidth(), getTightHeight());
		firePropertyChangedEvent(IMAGE, oldImage, newImage);
	}

	private int imageWidth()
	{
		return image == null || image.getImage() == null ? -1 : image.getImage().getWidth(null);
	}

	private int imageHeight()
	{
		return image == null || image.getImage() == null ? -1 : image.getImage().getHeight(null);
	}

	public double getTightWidth()
	{
		// Without a loaded image the node is sized for its text alone.
		if( imageWidth() < 0 )
			return super.getTightWidth();
		updateTextWidthAndHeight(getOwner().getText());
		return Math.max(imageWidth(), getTextWidth()) + 2 * getMarginWidth();
	}

	public double getTightHeight()
	{
		if( imageHeight() < 0 )
			return super.getTightHeight();
		updateTextWidthAndHeight(getOwner().getText());
		return imageHeight() + getTextHeight() + 2 * getMarginHeight();
	}

	public double getTextOffsetY()
	{
		// The text sits at the bottom of the node, below the image.
		if( imageHeight() < 0 )
			return super.getTextOffsetY();
		return getTextHeight() / 2D + getMarginHeight() - getOwnerNode().getLocalHeight() / 2D;
	}

	public void draw( TSEGraphics g )
	{
		TSTransform t = g.getTSTransform();
		int nX = t.xToDevice(getOwnerNode().getLocalLeft());
		int nY = t.yToDevice(getOwnerNode().getLocalTop());
		int nW = t.widthToDevice(getOwnerNode().getLocalWidth());
		int nH = t.heightToDevice(getOwnerNode().getLocalHeight());

		if( !isTransparent() )
		{
			g.setColor(getFillColor().getColor());
			g.fillRect(nX, nY, nW, nH);
		}

		if( imageWidth() > 0 && imageHeight() > 0 )
		{
			// The area above the text, less the margins, holds the image.
			double areaWidth = getOwnerNode().getLocalWidth() - 2 * getMarginWidth();
			double areaHeight = getOwnerNode().getLocalHeight() - 2 * getMarginHeight() - getTextHeight();
			double zoom = Math.min(1D, Math.min(areaWidth / imageWidth(), areaHeight / imageHeight()));
			if( zoom > 0 )
			{
				double width = imageWidth() * zoom;
				double height = imageHeight() * zoom;
				double left = getOwnerNode().getLocalCenterX() - width / 2;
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

	public List getProperties()
	{
		List result = super.getProperties();
		result.add(new TSProperty(IMAGE, image));
		return result;
	}

	public void setProperty( TSProperty prop )
	{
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
