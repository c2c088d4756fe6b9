package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

/**
 * Base for rectangular object UIs. It holds the fill, border and transparency style, computes
 * grapple geometry and hit-testing in device pixels, and draws the highlight frame.
 */
public abstract class TSERectangularUI extends TSEObjectUI{

	// ///////////////////////////////////////////////////////////
	// ///////// Constants ID's for inspector properties
	public static TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle()
					.getStringSafely("Background_Color"),
			TSEColor.class);

	public static TSEInspectorPropertyID BORDER_COLOR_ID = new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle()
			.getStringSafely("Border_Color"),
			TSEColor.class
	);

	public static TSEInspectorPropertyID TRANSPARENT_ID = new TSEInspectorPropertyID((
			TSEResourceBundleWrapper.getSystemLabelBundle()
			.getStringSafely("Transparent")),
			Boolean.class);

	public static TSEInspectorPropertyID SHOW_BORDER_ID = new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle()
					.getStringSafely("Show_Border"), 
			Boolean.class
		);

	/**
	 * Property name for getting and setting the fill color of the owner.
	 */
	public static final String FILL_COLOR = "fillColor";

	/**
	 * Property name for getting and setting the border color of the owner.
	 */
	public static final String BORDER_COLOR = "borderColor";

	/**
	 * Property name for getting and setting the transparency of the owner.
	 */
	public static final String TRANSPARENT = "transparent";

	/**
	 * Property name for getting and setting whether the owner's border is drawn.
	 */
	public static final String DRAW_BORDER = "drawBorder";	
	
	/**
	 * Sizes are in device pixels and are picked by scale through the matching thresholds array,
	 * which must hold one entry fewer.
	 */
	public static final int [] DEFAULT_GRAPPLE_SIZES = { 3, 5, 7, 9 };
	
	public static final double [] DEFAULT_GRAPPLE_THRESHOLDS = {0.4444, 1.7778, 4.0};

	public static final int [] DEFAULT_HIGHLIGHT_SIZES = { 4, 7, 9, 12 };

	public static final double [] DEFAULT_HIGHLIGHT_THRESHOLDS = {0.4444, 1.7778, 4.0};
	
	/**
	 * Cached by updateGrapples and null until then. getGrappleBounds(int) dereferences it.
	 */
	TSTransform transform = null;
	
	/**
	 * Reused by every getGrappleBounds call and handed to callers, so its contents are valid only
	 * until the next call.
	 */
	Rectangle grappleBounds = new Rectangle();
	
	TSRect invalidRegion = new TSRect();

	protected boolean grapplesOutOfDate;
	
	int [] grappleSizes;
	/**
	 * The scale thresholds over which grapple sizes change.
	 */
	double [] grappleThresholds;

	/**
	 * The frame sizes for displaying highlights.
	 */
	int [] highlightFrameSizes;

	/**
	 * The scale thresholds over which highlight frame sizes change.
	 */
	double [] highlightFrameThresholds;

	/**
	 * The color for filling the object.
	 */
	TSEColor fillColor;
	
	/**
	 * The color for drawing the object border.
	 */
	TSEColor borderColor;
	
	/**
	 * A flag indicating whether the object is transparent, from a user perspective.
	 */
	boolean transparent;

	/**
	 * A flag indicating whether the object's border should be drawn.
	 */
	boolean borderDrawn;

	/**
	 * A highlight frame color for the object when it is in the highlighted state.
	 */
	TSEColor highlightedColor;
	
	/** 
	 * The default highlight color used if this UI does not define a custom color.
	 */
	public static final TSEColor HIGHLIGHT_COLOR = new TSEColor(new Color(255, 255, 0, 120));
			
	/**
	 * Resets the object to its defaults.
	 */
	@Override
    public void reset() {
		// reset its super.
		super.reset();
		
		// Marks the grapples stale so the next draw or hit test picks up the current transform.
		invalidateGrapples();
		
		setDefaultGrappleSizes();
		setDefaultHighlightFrameSizes();

		// Each of these setters fires a property change event, so a reset notifies listeners once
		// per style property.
		setBorderColor(getDefaultBorderColor());
		setFillColor(getDefaultFillColor());
		setTransparent(isTransparentByDefault());
		setBorderDrawn(isBorderDrawnByDefault());
		// This setter fires no event.
		setHighlightedColor(getDefaultHighlightedColor());
	}

	/**
	 * Copies this object UI.
	 * 
	 * @param objUI TSEObjectUI to be copied.
	 */
	@Override
    public void copy(TSEObjectUI objUI) {
		// Use the superclass to copy.
		super.copy(objUI);
		
		// Copy my style properties.
		TSERectangularUI nuiObj = (TSERectangularUI) objUI;
		// The cast throws ClassCastException for any other UI type. The grapple and highlight size
		// tables are not copied.
		setBorderColor(nuiObj.getBorderColor());
		setFillColor(nuiObj.getFillColor());
		setTransparent(nuiObj.isTransparent());
		setBorderDrawn(nuiObj.isBorderDrawn());
		setHighlightedColor(nuiObj.getHighlightedColor());
		
	}
	
	/********************************************************
	 ************** Drawing functions (NodeUI) **************
	 ********************************************************/
	
	/**
	 * Draws the object on the TSEGraphics argument.
	 */
	@Override
    public abstract void draw(TSEGraphics graphics);
	

	/**
	 * Draws the object and its grapples on the TSEGraphics argument
	 * for a selected object.
	 */
	@Override
    public void drawSelected(TSEGraphics graphics) {
		draw(graphics);
		// draw runs first so the grapples paint over the object. drawEnabledGrapple fills with the
		// current color, so that color must be the selected color.
		graphics.setColor(getSelectedColor());
		drawGrapples(graphics);
	}
	
	/**
	 * Draws the grapples of the object.
	 */
	public void drawGrapples(TSEGraphics graphics) {
	    // update the grapple values
		if (grapplesOutOfDate)
			updateGrapples(graphics.getTSTransform());
	
		// draw the grapples as necessary
		drawGrapple(graphics, TSUIConstants.GRAPPLE_N);
		// Grapples drawn later paint over earlier ones where they overlap, so the corners and then
		// the move grapple end up on top.
		drawGrapple(graphics, TSUIConstants.GRAPPLE_W);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_E);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_S);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_NW);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_NE);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_SW);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_SE);
		drawGrapple(graphics, TSUIConstants.GRAPPLE_C);
	}

	/**
	 * Returns whether the grapple should be visible.
	 */
	protected boolean isGrappleVisible(int grapple, Rectangle grappleBounds) {
		// A zero-size bounds from getGrappleBounds means the grapple is hidden in the current
		// layout.
		return grappleBounds.getWidth() > 0 && grappleBounds.getHeight() > 0;
	}
	
	/**
	 * Returns whether the grapple is enabled.
	 */
	public boolean isGrappleEnabled(int grapple) {
		// Owners that are not a TSESolidObject get every grapple disabled, including the move
		// grapple.
		if(!(getOwner() instanceof TSESolidObject)) {
			return false;
		}
		
		int resizability = ((TSESolidObject) getOwner()).getResizability();
		// when resizing is not allowed, only the move grapple is enabled
		if ((resizability & 0x1000000) != 0 || !isResizable())
			return grapple == TSUIConstants.GRAPPLE_C;

		// Bit 1 disables the left, right and corner grapples. Bit 2 disables the top, bottom and
		// corner grapples. Bit 4 disables the four side grapples and leaves the corners enabled.
		// Ids not listed here, such as 16, stay enabled.
		switch (grapple) {
		case TSUIConstants.GRAPPLE_N:
		case TSUIConstants.GRAPPLE_S:
			return (resizability & 4) == 0 && (resizability & 2) == 0;
		case TSUIConstants.GRAPPLE_W:
		case TSUIConstants.GRAPPLE_E:
			return (resizability & 4) == 0 && (resizability & 1) == 0;
		case TSUIConstants.GRAPPLE_NW:
		case TSUIConstants.GRAPPLE_NE:
		case TSUIConstants.GRAPPLE_SW:
		case TSUIConstants.GRAPPLE_SE:
			return (resizability & 1) == 0 && (resizability & 2) == 0;
		}
		return true;
		
	}
	
	public boolean isResizable(){
		return true;
	}

	/**
	 * Draws the specified grapple.
	 * 
	 * @param graphics The TSEGraphics object to draw on.
	 * @param grapple The grapple id for which to draw the grapple.
	 */
	public void drawGrapple(TSEGraphics graphics, int grapple) {
		Rectangle gb = getGrappleBounds(grapple);
		if(isGrappleVisible(grapple, gb)) {
			if(isGrappleEnabled(grapple))
				drawEnabledGrapple(graphics, grapple, gb);
			else
				drawDisabledGrapple(graphics, grapple, gb);
		}
	}
	
	/**
	 * Draws an enabled grapple.
	 * @param graphics The TSEGraphics object to draw on.
	 * @param grapple The grapple id for which to draw the grapple.
	 */
	public void drawEnabledGrapple(TSEGraphics graphics, int grapple, Rectangle grappleBounds) {
		graphics.fillRect(grappleBounds.x, grappleBounds.y, grappleBounds.width, grappleBounds.height);
	}

	/**
	 * Draws a disabled grapple.
	 * @param graphics The TSEGraphics object to draw on.
	 * @param grapple The grapple id for which to draw the grapple.
	 */
	public void drawDisabledGrapple(TSEGraphics graphics, int grapple, Rectangle grappleBounds) {
		// The outline is drawn one pixel smaller because drawRect covers width + 1 pixels, as in
		// AWT. A 5-pixel grapple gets a 5 by 5 outline and a 3 by 3 white interior.
		if(grappleBounds.width > 1 && grappleBounds.height > 1)
			graphics.drawRect(grappleBounds.x, grappleBounds.y, grappleBounds.width - 1, grappleBounds.height - 1);
		if(grappleBounds.width > 2 && grappleBounds.height > 2) {
			graphics.setColor(Color.white);
			graphics.fillRect(grappleBounds.x + 1, grappleBounds.y + 1, grappleBounds.width - 2, grappleBounds.height - 2);
			// Restores the selected color, since the next grapple is filled with the current
			// color.
			graphics.setColor(getSelectedColor());
		}
	}
	
	/**
	 * Returns the id of the grapple that touches the specified device bounds, or zero if none.
	 * @param deviceBounds The device bounds of a region.
	 * @return The id of the grapple that touches the specified device bounds, or zero if none.
	 */
    public int getGrappleTouchingBounds(Rectangle deviceBounds, TSTransform transform) {
		if (grapplesOutOfDate)
			updateGrapples(transform);

		// Zero means no grapple. The test order below decides which of two overlapping grapples
		// wins, with the move grapple last.
		int grapple = TSUIConstants.GRAPPLE_INVALID;
		// find the first grapple that intersects the region
		if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_N, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_N;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_S, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_S;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_W, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_W;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_E, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_E;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_NW, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_NW;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_NE, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_NE;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_SW, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_SW;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_SE, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_SE;
		} else if (intersectsGrappleBounds(TSUIConstants.GRAPPLE_C, deviceBounds)) {
			grapple = TSUIConstants.GRAPPLE_C;
		}
		return grapple;
	}

	/**
	 * Returns the id of the grapple at the device coordinates, or zero if none.
	 * @param x The device x-coordinate.
	 * @param y The device y-coordinate.
	 * @return The id of the grapple that contains <code>(x,y)</code>, or zero if
	 * no grapple contains the point.
	 */
    public int getGrappleContainingPoint(int x, int y, TSTransform transform) {
		if (grapplesOutOfDate)
			updateGrapples(transform);

		// Uses the transform cached by updateGrapples rather than the argument, which replaces the
		// cache only while grapplesOutOfDate is set. gs and ob are computed once here and give the
		// same bounds as getGrappleBounds(int).
		int gs = getGrappleSize(this.transform.getScaleX());
		Rectangle ob = new Rectangle(this.transform.xToDevice(getLeft()) - 1, this.transform.yToDevice(getTop()) - 1,
									 this.transform.widthToDevice(getWidth()) + 2, this.transform.heightToDevice(getHeight()) + 2);
		
		
	    // find the first grapple that contains the point and return it
	    int grapple;
		// The first match wins. Where grapples overlap, the edge grapples take precedence over the
		// corners, and the move grapple is checked last. Rectangle.contains treats the right and
		// bottom edges as outside.
		if(getGrappleBounds(TSUIConstants.GRAPPLE_N, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_N;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_S, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_S;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_W, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_W;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_E, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_E;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_NW, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_NW;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_NE, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_NE;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_SW, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_SW;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_SE, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_SE;
		} else if (getGrappleBounds(TSUIConstants.GRAPPLE_C, gs, ob).contains(x, y)) {
			grapple = TSUIConstants.GRAPPLE_C;
		} else {
			grapple = TSUIConstants.GRAPPLE_INVALID;
		}
		return grapple;
	}

	/**
	 * Returns whether the specified grapple intersects a particular region.
	 * @param grapple The id of the grapple.
	 * @param deviceBounds The device bounds of a region.
	 * @return Whether the grapple intersects the specified region.
	 */
	protected boolean intersectsGrappleBounds(int grapple, Rectangle deviceBounds) {
		return getGrappleBounds(grapple).intersects(deviceBounds);
	}

	/**
	 * Updates the transform used to compute the grapples.
	 */
	protected void updateGrapples(TSTransform transform) {
		// Only stores the transform. grapplesOutOfDate is left set, so later calls keep replacing
		// it.
		if (!grapplesOutOfDate) return;
		this.transform = transform;
	}

	/**
	 * Returns the bounds of a grapple.
	 */
	public Rectangle getGrappleBounds(int grapple) {
		// Needs the cached transform, which stays null until updateGrapples has run with
		// grapplesOutOfDate set. reset sets that flag through invalidateGrapples.
		Rectangle ob = new Rectangle(transform.xToDevice(getLeft()) - 1, transform.yToDevice(getTop()) - 1,
				 transform.widthToDevice(getWidth()) + 2, transform.heightToDevice(getHeight()) + 2);
		return getGrappleBounds(grapple, getGrappleSize(transform.getScaleX()), ob);
	}
	
	/**
	 * Returns the shared grappleBounds field, which is overwritten on every call, so a caller must
	 * finish with the result before asking for another grapple. ob is the object's device box,
	 * already grown by one pixel on each side. Ids combine sides as bits: 1 top, 2 bottom, 8 left,
	 * 4 right. So corner 9 = 8 + 1 is top-left, 6 = 4 + 2 is bottom-right, and 16 is the move
	 * grapple.
	 */
	public Rectangle getGrappleBounds(int grapple, int gs, Rectangle ob) {
		int hgs = gs / 2;
		grappleBounds.setBounds(ob);
		
		// Side grapples sit outside the box and overlap its edge by one pixel. With ob.x = 100 and
		// gs = 5 the left grapple spans 96..100, while bottomX starts the right grapple on the
		// first pixel past the box.
		int leftGrappleX = grappleBounds.x - gs + 1;
		int topGrappleY = grappleBounds.y - gs + 1;
		// This is the horizontal centre less half a grapple. With x = 100, width = 40 and gs = 5
		// it gives 100 + 20 - 2 = 118, so the grapple covers 118..122 around 120.
		int rightGrappleX = grappleBounds.x + grappleBounds.width / 2 - hgs;
		int centreGrappleY = grappleBounds.y + grappleBounds.height / 2- hgs;
		int bottomX = grappleBounds.x + grappleBounds.width;
		int bottomY = grappleBounds.y + grappleBounds.height;

		// A box narrower than gs + 2 has no room for a centred top or bottom grapple beside the
		// corners. With gs = 5 that is any ob width below 7.
		boolean smallWidth = grappleBounds.width < gs + 2;
		boolean smallHeight = grappleBounds.height < gs + 2;
		
		switch (grapple) {
		case TSUIConstants.GRAPPLE_N:
		case TSUIConstants.GRAPPLE_S:
			int yGrapple = grapple == TSUIConstants.GRAPPLE_N ? topGrappleY : bottomY;
			// On a narrow box the top and bottom grapples are kept only when they are the sole
			// enabled resize grapples, so vertical resizing stays reachable. Otherwise they get
			// zero size.
			if (smallWidth) {
					if (isGrappleEnabled(TSUIConstants.GRAPPLE_N) && isGrappleEnabled(TSUIConstants.GRAPPLE_S) && !isGrappleEnabled(TSUIConstants.GRAPPLE_NE) &&
					    !isGrappleEnabled(TSUIConstants.GRAPPLE_NW) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SE) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SW)) {
						grappleBounds.setBounds(rightGrappleX, yGrapple, gs, gs);
					} else {
						grappleBounds.setBounds(rightGrappleX, yGrapple, 0, 0);
					}
			} else {
				grappleBounds.setBounds(rightGrappleX, yGrapple, gs, gs);
			}
			break;
		case TSUIConstants.GRAPPLE_W:
		case TSUIConstants.GRAPPLE_E:
			int xGrapple = grapple == TSUIConstants.GRAPPLE_W ? leftGrappleX : bottomX;
			if (smallHeight) {
					if (isGrappleEnabled(TSUIConstants.GRAPPLE_W) && isGrappleEnabled(TSUIConstants.GRAPPLE_E) && !isGrappleEnabled(TSUIConstants.GRAPPLE_NE) &&
						!isGrappleEnabled(TSUIConstants.GRAPPLE_NW) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SE) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SW)) {
						grappleBounds.setBounds(xGrapple, centreGrappleY, gs, gs);	
					} else {
						grappleBounds.setBounds(xGrapple, centreGrappleY, 0, 0);
					}
			} else {
				grappleBounds.setBounds(xGrapple, centreGrappleY, gs, gs);
			}
			break;
		case TSUIConstants.GRAPPLE_NW:
		case TSUIConstants.GRAPPLE_NE:
		case TSUIConstants.GRAPPLE_SW:
		case TSUIConstants.GRAPPLE_SE:
			// Corners vanish when the box is smaller than a grapple in both directions. They also
			// vanish when a thin box leaves only the matching edge pair enabled, so disabled
			// corners are not drawn over those edges.
			boolean hideCorner = grappleBounds.width < gs && grappleBounds.height < gs;
			if (smallHeight) {
				if (isGrappleEnabled(TSUIConstants.GRAPPLE_W) && isGrappleEnabled(TSUIConstants.GRAPPLE_E) && !isGrappleEnabled(TSUIConstants.GRAPPLE_NE) &&
					!isGrappleEnabled(TSUIConstants.GRAPPLE_NW) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SE) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SW)) {
					hideCorner = true;
				}
			} else if (smallWidth && isGrappleEnabled(TSUIConstants.GRAPPLE_N) && isGrappleEnabled(TSUIConstants.GRAPPLE_S) && !isGrappleEnabled(TSUIConstants.GRAPPLE_NE) &&
					!isGrappleEnabled(TSUIConstants.GRAPPLE_NW) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SE) && !isGrappleEnabled(TSUIConstants.GRAPPLE_SW)) {
				hideCorner = true;
			}
			xGrapple = (grapple == TSUIConstants.GRAPPLE_NW || grapple == TSUIConstants.GRAPPLE_SW) ? leftGrappleX : bottomX;
			yGrapple = (grapple == TSUIConstants.GRAPPLE_NW || grapple == TSUIConstants.GRAPPLE_NE) ? topGrappleY : bottomY;
			int cornerSize = gs;
			if (hideCorner) {
				cornerSize = 0;
			}
			// Zero size hides the grapple completely. isGrappleVisible rejects it, and
			// java.awt.Rectangle.contains and intersects return false for an empty rectangle, so
			// it cannot be hit either.
			grappleBounds.setBounds(xGrapple, yGrapple, cornerSize, cornerSize);
			break;
		case TSUIConstants.GRAPPLE_C:
			// the move grapple is only shown when the object is smaller than a grapple
			int wGrappleSize = 0;
			// ob already includes the two extra pixels, so with gs = 5 the move grapple appears
			// only when the object is under 3 device pixels both wide and high.
			if (grappleBounds.width < gs && grappleBounds.height < gs) {
				wGrappleSize = gs;
			}

			grappleBounds.setBounds(rightGrappleX, centreGrappleY, wGrappleSize, wGrappleSize);
			break;
		}
		return grappleBounds;
	}

	public double getLeft() {
		return getOwner().getLocalLeft();
	}

	public double getRight() {
		return getOwner().getLocalRight();
	}

	public double getTop() {
		return getOwner().getLocalTop();
	}

	public double getBottom() {
		return getOwner().getLocalBottom();
	}
	
	public boolean intersects(double x1, double y1, double x2, 	double y2) {
		return getOwner().locallyIntersects(x1, y1, x2, y2);
	}
	
	/**
	 * Returns whether the invalidated region intersects the specified region.
	 * @param region The region in device coordinates.
	 * @return <code>true</code> iff the invalidated region intersects <code>region</code>.
	 */
	@Override
    public boolean invalidRegionIntersects(TSConstRect region, TSTransform transform, TSExpTransform expTransform) {
		return getInvalidRegion(transform, expTransform).intersects(region);
	}
	
	/**
	 * Returns whether the invalidated region intersects the specified region.
	 * @param region The region in device coordinates.
	 * @param includeLabels Whether to account for label extents even if these are not invalid.
	 * @return <code>true</code> iff the invalidated region intersects <code>region</code>.
	 */
	@Override
    public boolean invalidRegionIntersects(TSConstRect region, TSTransform transform, TSExpTransform expTransform, boolean includeLabels) {
		return getInvalidRegion(transform, expTransform, includeLabels).intersects(region);
	}

	/**
	 * Returns the region invalidated when the object is invalidated for update.
	 */
	public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform) {
		// The grown region is computed only for selected, unowned or highlighted owners, and only
		// when both transforms are given. Every other case invalidates the plain owner bounds.
		if(((getOwner().isSelected() || !getOwner().isOwned() || getOwner().isHighlighted()) && expTransform != null) && transform != null) {
			invalidRegion.setBounds(expTransform.transformX(getLeft()), expTransform.transformY(getBottom()),
								    expTransform.transformX(getRight()), expTransform.transformY(getTop()));
			// If the object is selected, then make room for the grapples
			double left, right, top, bottom;
			int gs = getGrappleSize(transform.getScaleX());
			int hs = getHighlightFrameSize(transform.getScaleX());
			
			if(getOwner().isHighlighted() && getOwner().isSelected()) {
				left = right = top = bottom = Math.max(transform.widthToWorld(gs), transform.widthToWorld(hs));
				top = bottom = Math.max(transform.heightToWorld(gs), transform.widthToWorld(hs));
			} else if(getOwner().isHighlighted()) {
				left = right = top = bottom = hs;
			}
			else {
				left = right = transform.widthToWorld(gs);
				top = bottom = transform.heightToWorld(gs);
			}
			
			// Adds two device pixels per side, converted to world units, on top of the grapple or
			// frame margin.
			double widthMargin = transform.widthToWorld(2);
			double heightMargin = transform.heightToWorld(2);
			
			invalidRegion.setBounds(invalidRegion.getLeft() - left - widthMargin, invalidRegion.getBottom() - bottom - heightMargin,
									invalidRegion.getRight() + right + widthMargin, invalidRegion.getTop() + top + heightMargin);
			// Returns the shared invalidRegion field, which the next call overwrites.
			return invalidRegion;
		}
		else {
			// The cast assumes the owner graph is a TSEGraph. Anchor graphs report local bounds
			// instead.
			if (((TSEGraph)getOwner().getOwnerGraph()).isAnchorGraph()){
				return getOwner().getLocalBounds();
			}
			return getOwner().getBounds();
		}
	}

	/**
	 * Returns the region invalidated when the object is invalidated for update.
	 */
	public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform, boolean includeLabels) {
		// includeLabels is not used at this level.
		return getInvalidRegion(transform, expTransform);
	}

	/**
	 * Returns the border color of the TSObject.
	 */
	public TSEColor getBorderColor() {
		return borderColor;
	}	

	/**
	 * Sets the border color of the TSObject.
	 * @param p_color The new border color of the object.
	 */
	public void setBorderColor(TSEColor p_color) {
		TSEColor oldColor = borderColor;
		borderColor = p_color;
		
		// The old value is captured before the assignment so listeners receive both values. The
		// event fires even when the value is unchanged.
		firePropertyChangedEvent(BORDER_COLOR, oldColor, p_color);
	}

	/**
	 * A flag indicating if whether the object's border is drawn.
	 */
	public boolean isBorderDrawn() {
		return borderDrawn;
	}

	/**
	 * Sets the flag indicating if whether the object's border is drawn.
	 */
	public void setBorderDrawn(boolean p_borderDrawn) {
		Boolean oldBorderDrawn = TSSystem.valueOf(borderDrawn);
		
		borderDrawn = p_borderDrawn;
		
		firePropertyChangedEvent(DRAW_BORDER, oldBorderDrawn, TSSystem.valueOf(p_borderDrawn));
	}
	
	/**
	 * Returns the fill color of the node.
	 */
	public TSEColor getFillColor() {
		return fillColor;
	}

	/**
	 * Sets the fill color of the node.
	 * @param p_color The new fill color of the object.
	 */
	public void setFillColor(TSEColor p_color) {
		TSEColor oldFillColor = fillColor;
		fillColor = p_color;
	
		firePropertyChangedEvent(FILL_COLOR, oldFillColor, p_color);
	}
	
	
	/**
	 * Marks the grapples as being out of date.
	 */
	public void invalidateGrapples() {
		grapplesOutOfDate = true;
	}	
	
	
	/**
	 * Sets the grapple sized to use at different scales.
	 * 
	 * @param grappleSizes The grapple sizes.
	 * @param p_thresholds The scale thresholds at which to switch grapple sizes.
	 * 
	 * @see #DEFAULT_GRAPPLE_SIZES
	 * @see #DEFAULT_GRAPPLE_THRESHOLDS
	 */
	public void setGrappleSizes(int[] grappleSizes, double[] p_thresholds) {
		// check to see that the arguments define a valid table.
		if (grappleSizes != null && p_thresholds != null && (p_thresholds.length == grappleSizes.length - 1)) {
			// set the properties.
			this.grappleSizes = grappleSizes;
			// A table whose threshold count is not one less than its size count is ignored, and
			// the previous table is kept. The arrays are stored, not copied, so later changes to
			// the caller's arrays, including the shared DEFAULT arrays, take effect here.
			this.grappleThresholds = p_thresholds;
			
		}
	}


	/**
	 * Sets the highlight frame sized to use at different scales.
	 * 
	 * @param highlightFrameSizes The highlight frame sizes.
	 * @param thresholds The scale thresholds at which to switch grapple sizes.
	 * 
	 * @see #DEFAULT_HIGHLIGHT_SIZES
	 * @see #DEFAULT_HIGHLIGHT_THRESHOLDS
	 */
	public void setHighlightFrameSizes(int[] highlightFrameSizes, double[] thresholds) {
		// check to see that the arguments define a valid table.
		if (highlightFrameSizes != null && thresholds != null && (thresholds.length == highlightFrameSizes.length - 1)) {
			// set the properties.
			this.highlightFrameSizes = highlightFrameSizes;
			this.highlightFrameThresholds = thresholds;
		}
	}
	
	
	/**
	 * Returns the size of the grapple at the scale.
	 * @param scale The scale.
	 * @return The size of the grapple at the specified scale.
	 * @see #setGrappleSizes(int[], double[])
	 */
	protected int getGrappleSize(double scale) {
		// A missing or mismatched table falls back to a fixed size of 3 instead of failing.
		if(grappleSizes == null || grappleThresholds == null || grappleThresholds.length != grappleSizes.length - 1)
			return 3;
		
		// Thresholds must be ascending. The size used is the one paired with the first threshold
		// the scale is below, and the last size applies from the last threshold upward. With the
		// defaults, scale 0.3 gives 3, 1.0 gives 5, 2.0 gives 7, and 4.0 or more gives 9.
		for(int i = 0; i < grappleThresholds.length; i++) {	
			if(scale < grappleThresholds[i])
				return grappleSizes[i];
		}
		return grappleSizes[grappleSizes.length - 1];
	}
	
	/**
	 * Returns the size of the highlight frame at the scale.
	 * @param scale The scale.
	 * @return The size of the highlight frame at the specified scale.
	 * @see #setHighlightFrameSizes(int[], double[])
	 */
	protected int getHighlightFrameSize(double scale) {
		// Same lookup for highlight frames. With the defaults, scale 1.0 gives 7, and a missing
		// table gives 4.
		if(highlightFrameSizes == null || highlightFrameThresholds == null || highlightFrameThresholds.length != highlightFrameSizes.length - 1)
			return 4;
		
		for(int i = 0; i < highlightFrameThresholds.length; i++) {	
			if(scale < highlightFrameThresholds[i])
				return highlightFrameSizes[i];
		}
		return highlightFrameSizes[highlightFrameSizes.length - 1];
	}
	
	/**
	 * Sets the grapple sizes to the default values.
	 * @see #DEFAULT_GRAPPLE_SIZES
	 * @see #DEFAULT_GRAPPLE_THRESHOLDS
	 */
	protected void setDefaultGrappleSizes() {
		setGrappleSizes(DEFAULT_GRAPPLE_SIZES, DEFAULT_GRAPPLE_THRESHOLDS);
	}

	/**
	 * Sets the highlight frame sizes to the default values.
	 * @see #DEFAULT_HIGHLIGHT_SIZES
	 * @see #DEFAULT_HIGHLIGHT_THRESHOLDS
	 */
	protected void setDefaultHighlightFrameSizes() {
		setHighlightFrameSizes(DEFAULT_HIGHLIGHT_SIZES, DEFAULT_HIGHLIGHT_THRESHOLDS);
		
	}
	
	/**
	 * Returns whether the object is transparent.
	 * 
	 * @return <code>true</code> if the object is transparent.
	 */
	public boolean isTransparent() {
		return transparent;
	}


	/**
	 * Sets the object transparency.
	 * 
	 * @param p_transparent Whether the object is transparent.
	 */
	public void setTransparent(boolean p_transparent) {
		Boolean oldValue = TSSystem.valueOf(transparent);
		transparent = p_transparent;
		
		firePropertyChangedEvent(TRANSPARENT, oldValue, TSSystem.valueOf(p_transparent));
	}

	
	/**
	 * Returns a list of TSProperty objects for this object, which
	 * can be used to serialize the properties.
	 */
	@Override
	public List getProperties() {
		// Put the superclass' TSProperties in the list.
		List properties = super.getProperties();
		
		// Add my TSProperties.
		properties.add(new TSProperty(FILL_COLOR, getFillColor()));
		properties.add(new TSProperty(BORDER_COLOR, getBorderColor()));
		properties.add(new TSProperty(TRANSPARENT, TSSystem.valueOf(isTransparent())));
		// The highlighted color is not among the serialized properties.
		properties.add(new TSProperty(DRAW_BORDER, TSSystem.valueOf(isBorderDrawn())));
		// Return the list.
		return properties;
	}
	
	/**
	 * Sets a TSProperty to this object's value.
	 * 
	 * @param property The TSProperty to set.
	 */
	@Override
	public void setProperty(TSProperty property) {
		String valueString = null;

		// Derive the value of the property as a String, if possible.
		if (property.getValue() != null) {
			valueString = property.getValue().toString();
		}
				
		if (FILL_COLOR.equals(property.getName())) { 
			if(property.getValue() instanceof TSEColor) {
				setFillColor((TSEColor) property.getValue());
			} else {
				setFillColor(parseColor(valueString));
			}
		} 
		else if (BORDER_COLOR.equals(property.getName())) { 
			if(property.getValue() instanceof TSEColor) {
				setBorderColor((TSEColor) property.getValue());
			} else {
				setBorderColor(new TSEColor(valueString));
			}
		} else if (TRANSPARENT.equals(property.getName())) { 
			if(property.getValue() instanceof Boolean) {
				setTransparent(((Boolean) property.getValue()).booleanValue());
			} else {
				// Boolean.valueOf(String) yields true only for "true", ignoring case, so a null or
				// unrecognised string clears the flag.
				setTransparent(Boolean.valueOf(valueString).booleanValue());
			}
		} else if (DRAW_BORDER.equals(property.getName())) { 
			if(property.getValue() instanceof Boolean) {
				setBorderDrawn(((Boolean) property.getValue()).booleanValue());
			} else {
				setBorderDrawn(Boolean.valueOf(valueString).booleanValue());
			}
		} else {
			// this property did not belong to us, pass it up to the superclass.
			super.setProperty(property);
		}
	}

	/**
	 * Returns a list of TSProperty's that should be saved to XML.
	 */
	@Override
	public List getChangedProperties() {
		// Put the superclass' attribute names in the list.
		List changedProperties = super.getChangedProperties();
		
		// The default is the receiver, so a null current color counts as changed instead of
		// failing. Only values that differ from the defaults are listed.
		if(getDefaultFillColor().equals(getFillColor()) == false) {
			changedProperties.add(new TSProperty(FILL_COLOR, getFillColor()));
		}
		if(getDefaultBorderColor().equals(getBorderColor()) == false) {
			changedProperties.add(new TSProperty(BORDER_COLOR, getBorderColor()));
		}
		if(isTransparentByDefault() != isTransparent()) {
			changedProperties.add(new TSProperty(TRANSPARENT, TSSystem.valueOf(isTransparent())));
		}
		if(isBorderDrawnByDefault() != isBorderDrawn()) {
			changedProperties.add(new TSProperty(DRAW_BORDER, TSSystem.valueOf(isBorderDrawn())));
		}
		return changedProperties;
	}
	
	/**
	 * Returns the default border color of the object.
	 * 
	 * @return The default border color of the object.
	 */
	public TSEColor getDefaultBorderColor() {
		return TSEColor.black;
	}


	/**
	 * Returns the default fill color of the object.
	 * @return The default fill color of the object.
	 */
	public TSEColor getDefaultFillColor() {
		return TSEColor.paleGray;
	}

	/**
	 * Returns the default grapple size for the object.
	 * @return The default grapple size for the object.
	 */
	public int getDefaultGrappleSize() {
		return 4;
	}

	/**
	 * Returns whether the object is transparent by default.
	 * 
	 * @return <code>true</code> if the object is transparent by default.
	 */
	public boolean isTransparentByDefault() {
		return false;
	}
	
	/**
	 * Returns whether the border is drawn by default.
	 * 
	 * @return <code>true</code> if the border is drawn by default.
	 */
	public boolean isBorderDrawnByDefault() {
		return true;
	}
	
	private TSRect highlightBounds = null;
	/**
	 * Draws the highlight for the object.
	 */
	public void drawHighlight(TSEGraphics g) {
		
		if(getOwner().isHighlighted() ) {			
			TSBaseTransform transform = g.getTSTransform();
			
			int gs = getHighlightFrameSize(transform.getScaleX());
		
			
			TSConstRect bounds = getOwner().getLocalBounds();
			// Allocated on the first highlight and reused after that.
			if (highlightBounds == null){
				highlightBounds = new TSRect();
			}
			
			// grow the owner's bounds by half the highlight frame size on each side
			double halfHighlightSize = transform.widthToWorld(gs)/2.0;
			// Each side grows by half the frame size. At scale 1.0 the default frame is 7 pixels,
			// so each side grows by widthToWorld(7) / 2.
			highlightBounds.setBounds(bounds.getLeft() - halfHighlightSize, bounds.getTop() + halfHighlightSize, bounds.getRight() + halfHighlightSize, bounds.getBottom() - halfHighlightSize);
			
			
			Color origColor = g.getColor();
			g.setColor(this.getHighlightedColor());
			
			// The default highlight color has alpha 120 of 255, so this fill is translucent.
			g.fillRect(highlightBounds);
			
			// Restores the caller's color so later drawing is unaffected.
			g.setColor(origColor);
		}
	}
	
	/**
	 * Sets the highlighted color.
	 * @param p_highlightedColor New highlighted color.
	 */
	public void setHighlightedColor(TSEColor p_highlightedColor) {
		highlightedColor = p_highlightedColor;
	}
	
	/**
	 *  Returns the color to use when this object is highlighted.
	 * @return The color to use when this object is highlighted.
	 */
	public TSEColor getHighlightedColor() {
		return highlightedColor;
	}
	
	/**
	 * Returns the default highlight color to use.
	 * @return The default highlight color to use.
	 */
	public TSEColor getDefaultHighlightedColor() {
		return HIGHLIGHT_COLOR;
	}
	
	/**
	 * Draws the border.
	 */
	protected void drawBorder(TSEGraphics p_g, TSConstRect p_bounds, TSEColor p_borderColor) {
		p_g.setColor(p_borderColor);
		p_g.drawRect(p_bounds);
	}
	
	/** 
	 * Returns the names of all TSEInspectorProperties that can be fetched using 
    * this GUI Manager. 
    * @param out A List to which inspector property IDs are to be added.
	 */
	@Override
	public void getInspectorPropertyIDs(List out) {
		// Add the property IDs reported by this resource.
		out.add(COLOR_ID);
		out.add(BORDER_COLOR_ID);
		out.add(SHOW_BORDER_ID);
		out.add(TRANSPARENT_ID);

		// Call the super class function to get the next 
		// set of properties.

		super.getInspectorPropertyIDs( out );
	}
	
	/** 
	 * Fetches the inspector property by ID as used by the InspectorUI System.
	 * Note that inheriting classes should override this whenever they 
	 * implement their own TSEInspectorProperties.
	 * @see com.ralrotro.graphicaldrawing.property.TSEInspectorProperty
	 * @param id Property ID as obtained by 
	 *           getInspectorPropertyIDs( List )
	 * @return A TSEInspectorProperty object containing the value
	 *         of the property of interest
	 */
	@Override
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id){
		TSEInspectorProperty prop = null;

		if( id.equals( COLOR_ID ) ){
			prop = new TSEInspectorProperty(getFillColor());
		}else if( id.equals( BORDER_COLOR_ID ) ){
			prop = new TSEInspectorProperty(getBorderColor());
		}else if( id.equals( TRANSPARENT_ID ) ) {
			prop = new TSEInspectorProperty(TSSystem.valueOf(isTransparent()));
		}else if( id.equals( SHOW_BORDER_ID ) ) {
			prop = new TSEInspectorProperty(TSSystem.valueOf(isBorderDrawn()));
		}else{
			prop = super.getInspectorProperty( id );
		}

		return prop;
	}
	
	/** 
	 * Sets the inspector property by ID from a TSEInspectorProperty object
	 * containing the value of the property of interest.
	 * @see com.ralrotro.graphicaldrawing.property.TSEInspectorProperty
     * Note that inheriting classes should override this whenever they 
     * implement their own TSEInspectorProperties.
	 * @param id Property ID as obtained by getInspectorPropertyIDs( List )
	 * @return 1 if the data member associated with the property ID was set
	 * with the value in the property object, otherwise the result of the
	 * superclass.
	 */
	@Override
	public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty prop ){
		int status;
	    
		if( id.equals( COLOR_ID ) )
		{
			// The value must be a TSEColor or null. Any other type throws ClassCastException.
			setFillColor( (TSEColor)prop.getValue() );
			// 1 reports that this class handled the id. Other ids go to the superclass.
			status = 1;
		}else if( id.equals( BORDER_COLOR_ID ) ){
			setBorderColor( (TSEColor)prop.getValue() );
			status = 1;
		}else if( id.equals( TRANSPARENT_ID ) ) {
			// Throws ClassCastException if the value is not a Boolean, and NullPointerException if
			// it is null.
			setTransparent( ((Boolean)prop.getValue()).booleanValue() );
			status = 1;
		}
		else if( id.equals( SHOW_BORDER_ID ) ) {
			setBorderDrawn( ((Boolean)prop.getValue()).booleanValue() );
			status = 1;
		}
		else{
			status = super.setInspectorProperty( id, prop );
		}
	    
		return status;
	}
	
	/**
	 * Returns the minimum width for this UI view. 
	 * This method returns <code>-1.0</code> which specifies that the width is unbounded.
	 * 
	 * @return The minimum width for this UI view.
	 */
	public double getMinimumWidth() {
		return -1.0;
	}
	
	/**
	 * Returns the minimum height for this UI view.
	 * This method returns <code>-1.0</code> which specifies that the height is unbounded.
	 * 
	 * @return The minimum height for this UI view.
	 */
	public double getMinimumHeight() {
		return -1.0;
	}

	/**
	 * Returns the width of this view that this view should auto tighten
	 * its bounds for when the user resizes to below the minimum width.
	 * 
	 * @return The tightest view width in relation to the text display.
	 */
	public double getTightWidth() {
		return getMinimumWidth();
	}
	
	/**
	 * Returns the height of this view that this view should auto tighten
	 * its bounds for when the user resizes to below the minimum height.
	 * @return The tightest view height in relation to the text display.
	 */
	public double getTightHeight() {
		return getMinimumHeight();
	}

}
