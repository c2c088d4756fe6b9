/*
 * Draws an image inside the rectangle spanned by its left-top and right-bottom points, and derives
 * owner sizes from the image's natural dimensions. Drawing converts that rectangle to device
 * pixels. It then either draws a tiny black outline, or takes the style's image (or a bundled
 * default), optionally scales it to keep its aspect ratio, and draws it with temporarily adjusted
 * rendering hints. The minimum and tight size methods read the same style image and pass its pixel
 * width or height to the two-argument tight size overloads, but only when the style enables
 * fit-to-image or a positive tight image percent.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/** 
 * A rectangular element that draws an image.
 * 
 */
public class TSImageUIElement extends TSRectangularUIElement
{

    


    /**
     * Constructor for TSImageUIElement
     */
    public TSImageUIElement() {
        super();
    }
    
    /**
     * Constructor for TSImageUIElement
     */
    public TSImageUIElement(String type,TSUIElementPoint leftTopPoint,TSUIElementPoint rightBottomPoint) {
        super(type,leftTopPoint,rightBottomPoint);
    }
	protected boolean hasBorder()
	{
		return false;
	}
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#draw(com.ralrotro.graphicaldrawing.awt.TSEGraphics, TSUIData)
	 */
    public void draw(TSEGraphics g, TSUIData data)
    {

        TSBaseTransform transform = g.getTSTransform();
		TSConstRect bounds = data.getBounds();
		
		// The scratch rectangle is created on the first draw and reused afterwards; its corners
		// are the two element points resolved against the data bounds.
		if (temporaryRect == null)
			temporaryRect = new TSRect();
		temporaryRect.setBounds(getLeftTopPoint().getX(bounds),getLeftTopPoint().getY(bounds),getRightBottomPoint().getX(bounds),getRightBottomPoint().getY(bounds));
		Rectangle deviceBounds = transform.boundsToDevice(temporaryRect);
		
		// When the device rectangle is under 3 pixels in both directions, a black outline replaces
		// the image and the previous color is restored; a box 2 wide and 50 tall still draws the
		// image.
		if(deviceBounds.getWidth() < 3 && deviceBounds.getHeight() < 3){
			Color c = g.getColor();
			Color solidColor = Color.black;
			g.setColor(solidColor);
			g.drawRect((int)deviceBounds.getMinX(), (int) deviceBounds.getMinY(), (int) deviceBounds.getWidth(), (int) deviceBounds.getHeight());
			g.setColor(c);
		}
		else{
			TSUIStyle style = TSUIStyleHelper.getStyle(data);
            TSAttributedObject owner = data.getOwner();
			TSEAbstractImage image = TSUIStyleHelper.getImage(this, style, owner);
			int imageleft = (int) deviceBounds.getMinX();
			int imagetop = (int) deviceBounds.getMinY();
			
			int imageWidth = (int) deviceBounds.getWidth();
			int imageHeight = (int) deviceBounds.getHeight();
			// Falls back to the bundled default image when the style gives none, or gives a bitmap
			// whose underlying AWT image is absent.
			if (image == null || (image instanceof TSEImage && ((TSEImage) image).getImage() == null))
            {

                image = new TSEImage(TSImageUIElement.class, "images/default.gif");
            }
			// With aspect ratio preserved, the natural image size replaces the device size; AWT
			// reports -1 while a dimension is unknown, so the device size is kept then, and other
			// image kinds also keep it, giving a ratio of 1.
			if(TSUIStyleHelper.getPreserveAspectRatio(this, style, owner)){

				if(image instanceof TSEImage && ((TSEImage)image).getImage() != null){
					imageWidth = ((TSEImage)image).getImage().getWidth(null);
	    			imageHeight = ((TSEImage)image).getImage().getHeight(null);
					if(imageHeight == -1 || imageWidth == -1) {
						imageWidth =  (int) deviceBounds.getWidth();
						imageHeight = (int) deviceBounds.getHeight();
					}
				} else if(image instanceof TSESVGImage) {
					imageWidth = (int)((TSESVGImage)image).getWidth();
					imageHeight = (int)((TSESVGImage)image).getHeight();

				}

				// The smaller fit ratio makes the image fit inside the box: box 100x50 with image
				// 200x200 gives min(0.5, 0.25) = 0.25, so 50x50; the width differs from 100, so
				// the image shifts right by 25 to center it, otherwise it is centered vertically.
				double ratio = Math.min(deviceBounds.getWidth()/imageWidth, deviceBounds.getHeight()/imageHeight);
				imageWidth = (int) Math.round(imageWidth * ratio);
				imageHeight = (int) Math.round(imageHeight * ratio);
				
				if(imageWidth != (int) deviceBounds.getWidth()){
					imageleft += ((int) deviceBounds.getWidth() - imageWidth)/2;
				} else {
					imagetop += ((int) deviceBounds.getHeight() - imageHeight)/2;
				}
			}
            // Current hints are saved for restoring after the draw; antialiasing is only
            // overridden when a hint was already set.
            Object interpolationHint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            Object antialiasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            if (TSUIStyleHelper.getInterpolationEnabled(this, style, owner)) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            } 
            if (antialiasingHint != null) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, TSUIStyleHelper.getAntiAliasingEnabled(this, style, owner) ? RenderingHints.VALUE_ANTIALIAS_ON :RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            image.draw(g,imageleft, imagetop, imageWidth, imageHeight);
            
            // If no interpolation hint existed before, nearest neighbor is set so bicubic does not
            // remain.
            if (interpolationHint != null) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
            } else {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR); 
            }
            
            if (antialiasingHint != null) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
            }

			
		}
		 
    }
    
    /**
     * Without fit-to-image the inherited minimum is used; with it, the natural width goes to the
     * two-argument tight width, and the result stays -1 when the width is unknown or the image is
     * neither a bitmap nor an SVG image.
     */
    public double getMinimumOwnerWidth(TSUIData data){
        double minWidth = -1;
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        if(TSUIStyleHelper.getFitToImage(this, style, owner)){
            
            TSEAbstractImage image = TSUIStyleHelper.getImage(this, style, owner);
            if(image instanceof TSEImage && ((TSEImage)image).getImage() != null){
                double width =  ((TSEImage)image).getImage().getWidth(null);
                if (width != -1)
                    minWidth = getTightOwnerWidth(data , width);
            } else if(image instanceof TSESVGImage) {
                minWidth = getTightOwnerWidth(data,((TSESVGImage)image).getWidth());
            }
        } else {
            minWidth = super.getMinimumOwnerWidth(data);    
        }
        return minWidth;
    }
    
    /**
     * Height counterpart of the minimum width, with the same -1 cases.
     */
    public double getMinimumOwnerHeight(TSUIData data){
        double minHeight = -1;
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        if(TSUIStyleHelper.getFitToImage(this, style, owner)){

            TSEAbstractImage image = TSUIStyleHelper.getImage(this, style, owner);
            if(image instanceof TSEImage && ((TSEImage)image).getImage() != null){
                double height =  ((TSEImage)image).getImage().getHeight(null);
                if (height != -1)
                    minHeight = getTightOwnerHeight(data , height);
            } else if(image instanceof TSESVGImage) {
                minHeight = getTightOwnerHeight(data, ((TSESVGImage)image).getHeight());
            }
        } else {
            minHeight = super.getMinimumOwnerHeight(data);
        }
        return minHeight;
    }

    /**
     * Starts from the inherited tight width and, for a positive percent, may raise it: a 200-pixel
     * image at 50 percent passes 100 to the two-argument overload and the larger result wins; a
     * missing or zero-width image keeps the inherited value.
     */
    public double getTightOwnerWidth(TSUIData data) {
        double width = super.getTightOwnerWidth(data);
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double percent = TSUIStyleHelper.getTightImagePercent(this, style, owner);
        if (percent > 0) {
            
            double imageWidth = 0;
            TSEAbstractImage image = TSUIStyleHelper.getImage(this, style, owner);
            if(image instanceof TSEImage && ((TSEImage)image).getImage() != null){
                imageWidth =  ((TSEImage)image).getImage().getWidth(null);
            } else if(image instanceof TSESVGImage) {
                imageWidth = ((TSESVGImage)image).getWidth();
            }
            if (imageWidth > 0) {
                width = Math.max(width,getTightOwnerWidth(data , imageWidth * (percent/100)));
            }
        }

        return width;
    }

    /**
     * Same as the tight width, using the image height.
     */
    public double getTightOwnerHeight(TSUIData data) {

        double height = super.getTightOwnerHeight(data);
        
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double percent = TSUIStyleHelper.getTightImagePercent(this, style, owner);
        if (percent > 0) {
            
            double imageHeight = 0;
            TSEAbstractImage image = TSUIStyleHelper.getImage(this, style, owner);
            if(image instanceof TSEImage && ((TSEImage)image).getImage() != null){
                imageHeight =  ((TSEImage)image).getImage().getHeight(null);
            } else if(image instanceof TSESVGImage) {
                imageHeight = ((TSESVGImage)image).getHeight();
            }
            if (imageHeight > 0) {
                height = Math.max(height,getTightOwnerHeight(data , imageHeight * (percent/100)));
            }
        }
            
        return height;
    }

}
