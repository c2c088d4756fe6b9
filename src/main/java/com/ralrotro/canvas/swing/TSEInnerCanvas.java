package com.ralrotro.canvas.swing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import javax.swing.JLayeredPane;
import javax.swing.JToolTip;

/**
 * The layered pane that does the rendering of the canvas.
 *
 */
public class TSEInnerCanvas extends JLayeredPane implements Autoscroll {

	/*
	 * A reference to the outer canvas object
	 */
	private TSBaseSwingCanvas canvas;

	/*
	 * used to imploment the autoscroll behaviour
	 */
	Insets autoscrollInsets;

	/**
	 * The alpha level of the white rectangle painted over the canvas
	 * while it is fading.
	 */
	protected int alphaLevel = 0;
	
	/** 
	 * A flag that indicates if the canvas is fading
	 */
	boolean fading = false;
	
	/**
	 * The factor applied to the alpha level of the fading rectangle.
	 */
	private final static float fadeFactor = 0.8f;

	/**
	 * Constructor that sets to the canvas reference
	 */
	public TSEInnerCanvas(TSBaseSwingCanvas canvas) {
		this.canvas = canvas;
		autoscrollInsets = new Insets(20, 20, 20, 20);
	}

	/**
	 * Gets the canvas for this inner canvas.
	 *
	 * @return The canvas.
	 */
	public TSBaseSwingCanvas getGraphWindow() {
		return getCanvas();
	}

	/**
	 * Gets the canvas for this TSInnerCanvas.
	 * 
	 * @return      the canvas for this TSInnerCanvas
	 */
	public TSBaseSwingCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Create the toolTip for this window
	 */
	public JToolTip createToolTip() {
		return canvas.createToolTip();
	}

	/**
	 * This method returns the toolTipText for this window at the specified mouse event location.
	 */
	public String getToolTipText(MouseEvent e) {
		return canvas.getToolTipText(e);
	}

	/**
	 * This method returns the toolTip location for this window, as given by the canvas.
	 */
	public Point getToolTipLocation(MouseEvent e) {
		return canvas.getToolTipLocation(e);
	}

	/**
	 * paint the component using the double buffer and the consumers
	 * 
	 * @param g
	 */
	public void paintComponent(Graphics g) {
		if (canvas.doubleBuffer != null) {
			g.drawImage(canvas.doubleBuffer, 0, 0, canvas);
		}
		// The clip is set after the buffer is copied and reaches one pixel past the width and
		// height. Consumers drawing a line at x = getWidth() or y = getHeight() are then not cut
		// off; for a 300×200 pane the clip covers 301×201 pixels.
		g.setClip(0, 0, getWidth() + 1, getHeight() + 1);
		//Tell the consumers all the info they need to draw.
		canvas.postRendering(canvas.newGraphics(g));

	}

	/**
	 * Overridden so as to create a new double buffer if necessary.
	 */
	public void setSize(Dimension size) {
		if (size != null) {
			setSize(size.width, size.height);
		}
	}
	
	/**
	 * Needed to resize the canvas's double buffer, transform, and graphics
	 * to reflect the new canvas size.
	 *
	 * @param width The new canvas width. The minimum canvas width is one.
	 * @param height The new canvas height. The minimum canvas height is one.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		resizeBuffer(width, height);
	}

	/**
	 * A method to resize the doublebuffer to match the size of the draw pane
	 */
	public void setBounds(Rectangle rect) {
		if (rect != null) {
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}
	}

	/**
	 * A method to resize the doublebuffer to match the size of the draw pane
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		resizeBuffer(width, height);
	}

	/**
	 * updates the double buffer to match the new size
	 * 
	 */
	void resizeBuffer(int width, int height) {
		int  minWidth = 1;
		int  minHeight = 1;
		// A raster needs positive sizes, so a zero or negative size becomes 1. For example,
		// setSize(0, 0) yields a 1×1 buffer and device size.
		int  w = Math.max(minWidth, width);
		int  h = Math.max(minHeight, height);

		if (canvas.doubleBuffer != null) {
			// Releases the old buffer's resources before a new image replaces it; the old image is
			// not used again.
			canvas.doubleBuffer.flush();
		}

		ColorModel cm = getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(w, h);
		canvas.doubleBuffer = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);

		// resize the transform
		TSConstRect beforeResize = canvas.getTransform().getWorldBounds();
		canvas.transform.setDeviceSize(w, h);

		// Expand or contract the work bounds if necessary
		canvas.growWorkBounds();

		// Inform the consumers of the resize and that a redraw is needed
		canvas.onResize(w, h);

		if (canvas.getGraph().numberOfNodes() == 0) {
			// Center empty graphs.
			canvas.centerGraph(true);
		}else{
			// draw in this new buffer
			canvas.drawGraph();
		}
		// Position the scrollbars, since this could change the world bounds.
		canvas.updateScrollBarValues();
		
		// Send a viewport change event, since this may have changed the world bounds.
		TSConstRect afterResize = canvas.getTransform().getWorldBounds();
		// Fire the viewport changed event.
		canvas.getGraph().fireEvent(new TSEViewportChangeEvent(TSEViewportChangeEvent.PAN
				, new TSEViewportChangeEventData(canvas, beforeResize, afterResize)));
	}

	/**
	 * implemntation of autoscroll
	 */
	public Insets getAutoscrollInsets() {
		return autoscrollInsets;
	}

	/**
	 * implementation of autoscroll
	 */
	public void autoscroll(Point cursorLocn) {
		final int  scrollSpeed = 20;
		TSBaseSwingCanvas gw = getCanvas();
		Rectangle visible = gw.getTransform().getDeviceBounds();
		int dx = 0, dy = 0;

		// Within 20 pixels of an edge, as set by the insets in the constructor, the canvas scrolls
		// 20 device units per call. Near a corner both axes scroll at once.
		if (cursorLocn.x < visible.x + autoscrollInsets.left) {
			dx = -scrollSpeed;
		} else
			if (cursorLocn.x > visible.x + visible.width - autoscrollInsets.right) {
				dx = scrollSpeed;
			}
		if (cursorLocn.y < visible.y + autoscrollInsets.top) {
			dy = -scrollSpeed;
		} else
			if (cursorLocn.y > visible.y + visible.height - autoscrollInsets.bottom) {
				dy = scrollSpeed;
			}

		gw.scrollBy(dx, dy, true);
	}

	/**
	 * starts the canvas fading. This tells the painting method to paint the canvas
	 * lighter than normal. 
	 * 
	 * @param fading
	 *            <b>true</b> of <b>false</b>
	 */
	public void setIsFading(boolean fading) {
		this.fading = fading;
	}

	/**
	 * Sets the alpha level for the canvas. The alpha level is used when fading the canvas.
	 * 
	 * @param transparency
	 *            an integer between 0 (invisible) and 255 (opaque)
	 */
	public void setAlphaLevel(int transparency) {
		this.alphaLevel = transparency;
	}

	/**
	 * Call the parent method, and then possibly ligthen the canvas if the canvas is fading.
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		// The overlay is drawn after super.paint, so it also covers the layered pane's child
		// components.
		super.paint(g);
		if (fading) {
			// layer a transparent white rectangle on top of everything
			Graphics2D graphics2D = (Graphics2D) g;
			Color oldColor = graphics2D.getColor();
			// Color accepts alpha only in 0..255, so alphaLevel must stay within 0..319 here. 255
			// × 0.8 gives 204, 319 gives 255, and 320 gives 256, which throws.
			graphics2D.setColor(new Color(255, 255, 255, (int) (alphaLevel * fadeFactor)));
			graphics2D.fillRect(0, 0, getWidth(), getHeight());
			// Restores the color because the same Graphics may be used for painting that follows.
			graphics2D.setColor(oldColor);

		}
	}
}
