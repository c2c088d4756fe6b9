package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.property.TSEFilenameInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class TSEBackgroundGraphUI extends com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI
{
    // ---------------------------------------------------------------------
    //     TSEPropertyInspectableObject and related
    // ---------------------------------------------------------------------

    public static TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Background_Color"),
        TSEColor.class);
    public static TSEInspectorPropertyID PICTURE_FILENAME_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture_Filename"),
        String.class);
    public static TSEInspectorPropertyID PICTURE_X_WORLD_OFFSET_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture_X_Offset"),
        Double.class);
    public static TSEInspectorPropertyID PICTURE_Y_WORLD_OFFSET_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture_Y_Offset"),
        Double.class);
    public static TSEInspectorPropertyID PICTURE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture"),
        Boolean.class);
    public static TSEInspectorPropertyID PICTURE_STYLE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture_Style"),
        Integer.class);
    public static TSEInspectorPropertyID PICTURE_TILED_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tile_Picture"),
        Boolean.class);

    public static String WORLD_OFFSET_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("World_Offset");
    public static String DEVICE_OFFSET_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Device_Offset");
    public static String DEVICE_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Device_Fit");

    // for images
    public static final String GIF_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("GIF_Image_(*.gif)");
    public static final String JPEG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("JPEG_Image_(*.jpg)");
    public static final String PNG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("PNG_Image_(*.png)");
    // SVG support
    public static final String SVG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("SVG_Image_(*.svg)");

    // ---------------------------------------------------------------------
    //     Constants
    // ---------------------------------------------------------------------

    /**
     * The <code>WORLD_OFFSET</code> image style displays an image whose offset
     * from the center of the graph is a specified number of world units.
     */
    public static final int WORLD_OFFSET = 0;

    /**
     * The <code>DEVICE_OFFSET</code> image style displays an image whose offset
     * from the center of the graph is a specified number of device units.
     */
    public static final int DEVICE_OFFSET = 2;

    /**
     * The <code>DEVICE_FIT</code> image style streches an image to fit the
     * size of the graph's viewing area.
     */
    public static final int DEVICE_FIT = 3;

    /**
     * The key for the background color.
     */
    public static final String BACKGROUND_COLOR = "backgroundColor";

    /**
     * The key for the background image.
     */
    public static final String IMAGE = "imageUsed";

    /**
     * The key for the background image in string URL form.
     */
    public static final String IMAGE_URL = "imageURL";

    /**
     * The key for the background image's offset in the x direction.
     */
    public static final String IMAGE_X = "imageX";

    /**
     * The key for the background image's offset in the y direction.
     */
    public static final String IMAGE_Y = "imageY";

    /**
     * The key for the background image's tileing policy.
     */
    public static final String IMAGE_TILED = "imageTiled";

    /**
     * The key for the background image's showing policy.
     */
    public static final String IMAGE_SHOWING = "imageShowing";

    /**
     * The key for the background image's style.
     */
    public static final String IMAGE_STYLE = "imageStyle";

    /**
     * The key for the background image's minimum tile step.
     */
    public static final String IMAGE_MINIMUM_TILE_STEP = "imageMinTileStep";

    // ---------------------------------------------------------------------
    //     Instance Fields
    // ---------------------------------------------------------------------

    /**
     * The background color. Default value is <code>TSEColor.white</code>.
     */
    TSEColor backgroundColor;

    /**
     * The background image. Default value is <code>null</code>.
     */
    TSEImage backgroundImage;
  
    /**
     * The SVG background image. Default value is <code>null</code>.
     */
    TSESVGImage svgBackgroundImage = null;

    /**
     * The file name or URL shown in the Inspector's picture-filename field. It is set from the
     * image's resource or URL, or directly by the Inspector.
     */
    String imageSource;
  
    /**
     * The background image x offset. Default value is <code>0.0</code>.
     */
    double imageX;

    /**
     * The background image y offset. Default value is <code>0.0</code>.
     */
    double imageY;

    /**
     * The background image style. The default value is <code>WORLD_OFFSET</code>.
     */
    int imageStyle;

    /**
     * The minimum number of device units between image tiles. The default value is 25.
     */
    int minimumTileStep;

    /**
     * Whether the image is tiled. The default value is false.
     */
    boolean imageTiled;

    /**
     * Whether the image is showing. The default value is true.
     */
    boolean imageShowing;

    // ---------------------------------------------------------------------
    //     Resetting mechanism
    // ---------------------------------------------------------------------

    /**
     * "Resets" the object to its default state.
    */
    public void reset() {
        // The superclass resets first. Each setter then fires its own change event, so listeners
        // see one event per property.
        super.reset();
        setBackgroundColor(getDefaultBackgroundColor());
        setBackgroundImage(getDefaultBackgroundImage());
        setBackgroundImage((TSESVGImage)null);
        setBackgroundImageX(getDefaultBackgroundImageX());
        setBackgroundImageY(getDefaultBackgroundImageY());
        setBackgroundImageStyle(getDefaultBackgroundImageStyle());
        setBackgroundImageTiled(isBackgroundImageTiledByDefault());
        setBackgroundImageShowing(isDefaultBackgroundImageShowing());
        setBackgroundImageMinimumTileStep(getDefaultBackgroundImageMinimumTileStep());
    }

    // ---------------------------------------------------------------------
    //     Copying mechanism
    // ---------------------------------------------------------------------

    /**
     * Copies another <code>TSEBackgroundGraphUI</code>'s information into
     * this one.
     *
     * @param source the graphic UI with the data to be copied in
     */
    public void copy(TSEObjectUI source) {
        // Image settings are copied only from another TSEBackgroundGraphUI. For any other UI, only
        // the superclass state is copied.
        super.copy(source);
        if(source instanceof TSEBackgroundGraphUI) {
            TSEBackgroundGraphUI ui = (TSEBackgroundGraphUI)source;
            this.setBackgroundImage(ui.getBackgroundImage());
            this.setBackgroundImage(ui.getSVGBackgroundImage());
            this.setBackgroundImageX(ui.getBackgroundImageX());
            this.setBackgroundImageY(ui.getBackgroundImageY());
            this.setBackgroundColor(ui.getBackgroundColor());
            this.setBackgroundImageStyle(ui.getBackgroundImageStyle());
            this.setBackgroundImageTiled(ui.isBackgroundImageTiled());
            this.setBackgroundImageShowing(ui.isBackgroundImageShowing());
            this.setBackgroundImageMinimumTileStep(ui.getBackgroundImageMinimumTileStep());
        }
    }

    // ---------------------------------------------------------------------
    //     Graphic Drawing
    // ---------------------------------------------------------------------

    /**
     * Draws the background.
     */
    public void drawBackground(TSEGraphics g, TSConstRect worldRegion, boolean paintColor, boolean paintImage) {
        // sanity check
        if (g == null) {
            throw new IllegalArgumentException("null graphics.");
        }

        // make up for the null region
        if (worldRegion == null) {
            // A null region means the whole world bounds of the transform.
            worldRegion = g.getTSTransform().getWorldBounds();
        }

        // simple fill rect with background color. Intersects region with
        // visible region to clip this region so that, for example, a UI
        // with background transparency does not paint outside the bounds of
        // a scrolled portion of a graph.

        TSTransform xform = g.getTSTransform();

        // A region wholly outside the visible world bounds yields null and nothing is drawn. The
        // method returns before the clip is changed, so there is nothing to restore.
        TSConstRect region = xform.getWorldBounds().intersection(worldRegion);
        if (region == null) {
            return;
        }

        int x = xform.xToDevice(region.getLeft());
        int y = xform.yToDevice(region.getTop());
        int width = xform.widthToDevice(region.getWidth());
        int height = xform.heightToDevice(region.getHeight());

        // The clip is narrowed for the fill and the image drawing and put back at the end. Any
        // early exit added after this point must also restore oldClip.
        Shape oldClip = g.getClip();
        g.clipRect(x, y, (width + 1), (height + 1));

        if (paintColor) {
            g.setColor(getBackgroundColor().getColor());
            g.fillRect(x, y, width, height);
        }

        int bgImageWidth = 0;
        int bgImageHeight = 0;
        Image img = null;
        // if svg image is used
        if (getSVGBackgroundImage() != null) {
          bgImageWidth = (int)svgBackgroundImage.getWidth();
          bgImageHeight = (int)svgBackgroundImage.getHeight();
        }
        // else if bitmap image is used
        else if (getBackgroundImage() != null && getBackgroundImage().getImage() != null) {
          img = getBackgroundImage().getImage();
          // java.awt.Image reports -1 for width and height while they are not yet known. These
          // values feed the layout below directly.
          bgImageWidth = img.getWidth(null);
          bgImageHeight = img.getHeight(null);
        }
        
        if ((getSVGBackgroundImage() != null ||
            (getBackgroundImage() != null && getBackgroundImage().getImage() != null)) &&
            paintImage && this.isBackgroundImageShowing()) {
            Rectangle deviceBounds;
            int dx;
            int dy;
            deviceBounds = xform.getDeviceBounds();
            if (getBackgroundImageStyle() == DEVICE_OFFSET) {
                /*
                 *   Center the image, then offset it
                 *   by the amount on the x_world_offset.
                 */
                dx = (int) imageX +
                    deviceBounds.x + (deviceBounds.width - bgImageWidth) / 2;

                dy = (int) imageY +
                    deviceBounds.y + (deviceBounds.height - bgImageHeight) / 2;

            } else if (getBackgroundImageStyle() == DEVICE_FIT) {
                // DEVICE_FIT ignores imageX and imageY and starts at device 0,0. It takes the full
                // device bounds size, so an 800x600 view draws the image at 800x600.
                dx = 0;
                dy = 0;

                bgImageWidth = (int) xform.getDeviceBounds().getWidth();
                bgImageHeight = (int) xform.getDeviceBounds().getHeight();
            } else {
                /*
                 *   Center the image about the x_world_offset
                 *   and y_world_offset.
                 */
                dx = xform.xToDevice(imageX - bgImageWidth / 2);
                // The top edge is imageY plus half the height. This matches region.getTop() being
                // passed to yToDevice above as the device top, so world y grows upward here.
                dy = xform.yToDevice(imageY + bgImageHeight / 2);
                bgImageWidth = xform.widthToDevice(bgImageWidth);
                bgImageHeight = xform.heightToDevice(bgImageHeight);
            }

            // DEVICE_FIT already stretches one copy over the whole device area, so tiling is
            // skipped for it even when the tiled flag is set.
            if (this.isBackgroundImageTiled() && getBackgroundImageStyle() != DEVICE_FIT) {
                // Tiles are spaced by at least the minimum tile step, in device units. With a
                // 10-unit-wide image and the default step of 25, copies start every 25 units,
                // leaving 15-unit gaps.
                int deltaX = Math.max(bgImageWidth, getBackgroundImageMinimumTileStep());
                int deltaY = Math.max(bgImageHeight, getBackgroundImageMinimumTileStep());

                // where to start tiling
                while (dx > x)
                    dx -= deltaX;
                while (dy > y)
                    dy -= deltaY;

                // left and top are now at or before the left and top of the
                // clipped region.
                int drawX, drawY;
                drawY = dy;
                
                // if svg bitmap is used
                if (svgBackgroundImage != null)
                {
                  // Rows and columns are drawn until a tile would start at or beyond the clipped
                  // region's right or bottom edge.
                  while (drawY < y + height) {
                      drawX = dx;
                      while (drawX < x + width) {
                          svgBackgroundImage.draw(g, drawX, drawY, bgImageWidth, bgImageHeight);
                          drawX += deltaX;
                      }
                      drawY += deltaY;
                  }                  
                }
                // else if regular {gif,png,jpeg} images are used
                else
                {
                  while (drawY < y + height) {
                      drawX = dx;
                      while (drawX < x + width) {
                          g.drawImage(img, drawX, drawY, bgImageWidth, bgImageHeight, null);
                          drawX += deltaX;
                      }
                      drawY += deltaY;
                  }                  
                }
                             
            } else {
                // if svg image is used
                if (getSVGBackgroundImage() != null)
                {
                  svgBackgroundImage.draw(g, dx, dy, bgImageWidth, bgImageHeight);
                }
                // else if regular {gif,png,jpeg} images are used
                else
                {
                  g.drawImage(img, dx, dy, bgImageWidth, bgImageHeight, null);
                }
            }
        }

        g.setClip(oldClip);
    }

    // ---------------------------------------------------------------------
    //     Property Accessors
    // ---------------------------------------------------------------------

    /**
     * Get the background color.
     *
     * @return the background color.
     */
    public TSEColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color
     *
     * @param newBackgroundColor the background color to set
     */
    public void setBackgroundColor(TSEColor newBackgroundColor) {
        TSEColor oldBackgroundColor = this.backgroundColor;
        this.backgroundColor = newBackgroundColor;
        firePropertyChangedEvent(BACKGROUND_COLOR,
                                 oldBackgroundColor,
                                 newBackgroundColor);
    }

    /**
     * Get the background image.
     *
     * @return the background image.
     */
    public TSEImage getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Sets the background image.
     *
     * @param newBackgroundImage the background image to set
     */
    public void setBackgroundImage(TSEImage newBackgroundImage) {
        TSEImage oldBackgroundImage = this.backgroundImage;
        this.backgroundImage = newBackgroundImage;

        String key = IMAGE;

        // The event key is IMAGE unless the image has no resource but does have a URL, in which
        // case it is IMAGE_URL. This matches the keys written by getChangedProperties. A null
        // image, or one with neither, leaves imageSource as it was.
        if (newBackgroundImage != null) {
            if(newBackgroundImage.getResource() != null) {
                this.imageSource = newBackgroundImage.getResource();
            } else if(newBackgroundImage.getURL() != null) {
                key = IMAGE_URL;
                this.imageSource = newBackgroundImage.getURL().toString();
            }
        }

        firePropertyChangedEvent(key,
                                 oldBackgroundImage,
                                 newBackgroundImage);
    }

    /**
     * Sets the SVG background image.
     *
     * @param newBackgroundImage the background image to set
     */
    public void setBackgroundImage(TSESVGImage newBackgroundImage) {
        // This overload does not touch imageSource. Callers that load an SVG image set it
        // themselves, as setInspectorProperty does.
        TSESVGImage oldSVGBackgroundImage = this.svgBackgroundImage;
        this.svgBackgroundImage = newBackgroundImage;
        
        String key = IMAGE;

        firePropertyChangedEvent(key,
                                 oldSVGBackgroundImage,
                                 newBackgroundImage);
    }

    /**
     * Returns the SVG background image.
     *
     * @return Returns the SVG background image.
     */
    public TSESVGImage getSVGBackgroundImage() {
            return this.svgBackgroundImage;
    }
  
    /**
     * Sets the background image's x offset.
     *
     * @param newBackgroundImageX the background image x offset to set
     */
    public void setBackgroundImageX(double newBackgroundImageX) {
        // Like the other setters, this fires a change event on every call, even when the value is
        // unchanged.
        Double oldBackgroundImageX = new Double(this.imageX);
        this.imageX = newBackgroundImageX;
        firePropertyChangedEvent(IMAGE_X,
                                 oldBackgroundImageX,
                                 new Double(newBackgroundImageX));
    }

    public void setBackgroundImageY(double newBackgroundImageY) {
        Double oldBackgroundImageY = new Double(this.imageY);
        this.imageY = newBackgroundImageY;
        firePropertyChangedEvent(IMAGE_Y,
                                 oldBackgroundImageY,
                                 new Double(newBackgroundImageY));
    }

    public void setBackgroundImageCenter(double x, double y) {
        setBackgroundImageX(x);
        setBackgroundImageY(y);
    }

    public double getBackgroundImageX() {
        return this.imageX;
    }

    public double getBackgroundImageY() {
        return this.imageY;
    }

    public TSConstPoint getBackgroundImageCenter() {
        return new TSConstPoint(getBackgroundImageX(),
                                getBackgroundImageY());
    }

    public void setBackgroundImageStyle(int newBackgroundImageStyle) {
        Integer oldBackgroundImageStyle = new Integer(this.imageStyle);
        this.imageStyle = newBackgroundImageStyle;
        firePropertyChangedEvent(IMAGE_STYLE,
                                 oldBackgroundImageStyle,
                                 new Integer(this.imageStyle));
    }

    public int getBackgroundImageStyle() {
        return this.imageStyle;
    }

    /**
     * Set the image tiling policy.
     * @param newBackgroundImageTiled the tiled image policy to set.
     */
    public void setBackgroundImageTiled(boolean newBackgroundImageTiled) {
        Boolean oldBackgroundImageTiled = TSSystem.valueOf(this.imageTiled);
        this.imageTiled = newBackgroundImageTiled;
        firePropertyChangedEvent(IMAGE_TILED,
                                 oldBackgroundImageTiled,
                                 TSSystem.valueOf(newBackgroundImageTiled));
    }

    /**
     * Check whether the image is tiled.
     * @return true if the image is tiled.
     */
    public boolean isBackgroundImageTiled() {
        return this.imageTiled;
    }

    /**
     * Set the image showing policy.
     * @param newBackgroundImageShowing the showing image policy to set.
     */
    public void setBackgroundImageShowing(boolean newBackgroundImageShowing) {
        Boolean oldBackgroundImageShowing = TSSystem.valueOf(this.imageShowing);
        this.imageShowing = newBackgroundImageShowing;
        firePropertyChangedEvent(IMAGE_SHOWING,
                                 oldBackgroundImageShowing,
                                 TSSystem.valueOf(this.imageShowing));
    }

    /**
     * Check whether the image is showing.
     * @return true if the image is showing.
     */
    public boolean isBackgroundImageShowing() {
        return this.imageShowing;
    }

    public TSEColor getDefaultBackgroundColor() {
        return TSEColor.white;
    }

    public TSEImage getDefaultBackgroundImage() {
        return null;
    }

    public double getDefaultBackgroundImageX() {
        return 0.0;
    }

    public double getDefaultBackgroundImageY() {
        return 0.0;
    }

    public int getDefaultBackgroundImageStyle() {
        return WORLD_OFFSET;
    }

    public boolean isBackgroundImageTiledByDefault() {
        return false;
    }

    public boolean isDefaultBackgroundImageShowing() {
        return true;
    }

    public int getBackgroundImageMinimumTileStep(){
        return this.minimumTileStep;
    }

    /**
     * Any int is accepted here. The value is used as a lower bound on tile spacing in device
     * units.
     */
    public void setBackgroundImageMinimumTileStep(int minimumTileStep){
        Integer oldBackgroundImageMinimumTileStep = new Integer(this.minimumTileStep);
        this.minimumTileStep = minimumTileStep;
        firePropertyChangedEvent(IMAGE_MINIMUM_TILE_STEP,
                                 oldBackgroundImageMinimumTileStep,
                                 new Integer(minimumTileStep));
    }

    public int getDefaultBackgroundImageMinimumTileStep() {
        // 25 device units between tile starts, used when a tiled image is smaller than this.
        return 25;
    }


    // ---------------------------------------------------------------------
    //      Properties
    // ---------------------------------------------------------------------

    /**
     * Get a list containing all of the properties for this UI. The list is
     * a set of <code>TSPropertys</code>.
     */
    public List getProperties() {
        List properties = super.getProperties();
        properties.add(new TSProperty(BACKGROUND_COLOR, getBackgroundColor()));
        // The IMAGE entry is listed only while the image is showing. The other image settings are
        // always listed.
        if (isBackgroundImageShowing()) {
            properties.add(new TSProperty(IMAGE, getBackgroundImage()));
        }
        properties.add(new TSProperty(IMAGE_TILED, TSSystem.valueOf(isBackgroundImageTiled())));
        properties.add(new TSProperty(IMAGE_STYLE, new Integer(getBackgroundImageStyle())));
        properties.add(new TSProperty(
                           IMAGE_MINIMUM_TILE_STEP,
                           new Integer(getBackgroundImageMinimumTileStep())));
        properties.add(new TSProperty(IMAGE_X, new Double(getBackgroundImageX())));
        properties.add(new TSProperty(IMAGE_Y, new Double(getBackgroundImageY())));
        return properties;
    }

    /**
     * Get a list of all the properties of this UI that differ from their
     * default values.
     */
    public List getChangedProperties() {
        List properties = super.getChangedProperties();
        // The default check uses != on object references, not equals.
        if (getBackgroundColor() != getDefaultBackgroundColor()) {
            properties.add(new TSProperty(BACKGROUND_COLOR,
                                          getBackgroundColor()));
        }

        // if the resource is not null anything else will be null
        if (getBackgroundImage() != null
                && getBackgroundImage() != getDefaultBackgroundImage()) {
            // An image with a resource is written under IMAGE, with the path passed through
            // checkPath. One with only a URL is written under IMAGE_URL. An image with neither is
            // not written.
            if(getBackgroundImage().getResource() != null) {
                properties.add(new TSProperty(IMAGE, 
                                              TSEImage.checkPath(getBackgroundImage().getResource())));
            } else if(getBackgroundImage().getURL() != null) {
                properties.add(new TSProperty(IMAGE_URL, 
                                              getBackgroundImage().getURL()));
            }
        }

        if (isBackgroundImageTiledByDefault() != isBackgroundImageTiled()) {
            properties.add(new TSProperty(IMAGE_TILED, TSSystem.valueOf(isBackgroundImageTiled())));
        }


        if (getDefaultBackgroundImageStyle() != getBackgroundImageStyle()) {
            properties.add(new TSProperty(IMAGE_STYLE,new Integer(getBackgroundImageStyle())));
        }

        if (getDefaultBackgroundImageMinimumTileStep() != getBackgroundImageMinimumTileStep()) {
            properties.add(new TSProperty(IMAGE_MINIMUM_TILE_STEP,
                                          new Integer(getBackgroundImageMinimumTileStep())));
        }

        if (getDefaultBackgroundImageX() !=
                getBackgroundImageX()) {
            properties.add(new TSProperty(IMAGE_X,
                                          new Double(getBackgroundImageX())));
        }

        if (getDefaultBackgroundImageY() !=
                getBackgroundImageY()) {
            properties.add(new TSProperty(IMAGE_Y,
                                          new Double(getBackgroundImageY())));
        }

        return properties;
    }

    /**
     * Sets a named property in this UI.
     */
    public void setProperty(TSProperty prop) {
        // s is null when the property value is null. Each branch below decides what a null means
        // for its key.
        String s = null;
        if (prop.getValue() != null) {
            s = prop.getValue().toString();
        }

        if (BACKGROUND_COLOR.equals(prop.getName())) {
            if (prop.getValue() instanceof TSEColor) {
                setBackgroundColor((TSEColor)prop.getValue());
            } else {
                setBackgroundColor(parseColor(s));
            }
        } else if (IMAGE.equals(prop.getName())) {
            // A null value clears the bitmap image. A non-image value is read as text: a resource
            // lookup through getFromString is tried first, and if it finds nothing the text is
            // used to build a new TSEImage.
            if (prop.getValue() == null || prop.getValue() instanceof TSEImage) {
                setBackgroundImage((TSEImage)prop.getValue());
            } else {
                TSEImage resourceImage = TSEImage.getFromString(s);
                if(resourceImage != null) {
                    setBackgroundImage(resourceImage);
                } else {
                    setBackgroundImage(new TSEImage(s));
                }
            }
        } else if (IMAGE_URL.equals(prop.getName())) {
            // A malformed URL is logged at level 2 and the current image is left unchanged.
            try {
                setBackgroundImage(new TSEImage(new URL(s)));
            } catch (MalformedURLException ex) {
                TSSystem.println("Bad URL for object " + getOwnerGraph(), 2);
                TSSystem.printException(ex, 2);
            }
        } else if (IMAGE_X.equals(prop.getName())) {
            if(prop.getValue() instanceof Double) {
                setBackgroundImageX(((Double)prop.getValue()).doubleValue());
            } else {
                // A null value reaches parseDouble as null and throws. Text that is not a number
                // throws NumberFormatException.
                setBackgroundImageX(Double.parseDouble(s));
            }
        } else if (IMAGE_Y.equals(prop.getName())) {
            if(prop.getValue() instanceof Double) {
                setBackgroundImageY(((Double)prop.getValue()).doubleValue());
            } else {
                setBackgroundImageY(Double.parseDouble(s));
            }
        } else if (IMAGE_TILED.equals(prop.getName())) {
            if(prop.getValue() instanceof Boolean) {
                setBackgroundImageTiled(((Boolean)prop.getValue()).booleanValue());
            } else {
                // Boolean.valueOf gives false for null and for any text other than "true" in any
                // case.
                setBackgroundImageTiled(Boolean.valueOf(s).booleanValue());
            }
        } else if (IMAGE_STYLE.equals(prop.getName())) {
            if(prop.getValue() instanceof Integer) {
                setBackgroundImageStyle(((Integer)prop.getValue()).intValue());
            } else {
                setBackgroundImageStyle(parseInteger(s));
            }
        } else if (IMAGE_MINIMUM_TILE_STEP.equals(prop.getName())) {
            if(prop.getValue() instanceof Integer) {
                setBackgroundImageMinimumTileStep(((Integer)prop.getValue()).intValue());
            } else {
                setBackgroundImageMinimumTileStep(parseInteger(s));
            }
        } else {
            super.setProperty(prop);
        }
    }
    // ---------------------------------------------------------------------
    //     TSEPropertyInspectableObject
    // ---------------------------------------------------------------------

    /**
     * Adds the property IDs for this type of object to the given list. The
     * property IDs are the ones that are displayedon the Inspector.
     */
    public void getInspectorPropertyIDs(List list) {
        super.getInspectorPropertyIDs(list);

        list.add(COLOR_ID);
        list.add(PICTURE_ID);
        list.add(PICTURE_FILENAME_ID);
        list.add(PICTURE_STYLE_ID);
        list.add(PICTURE_TILED_ID);
        list.add(PICTURE_X_WORLD_OFFSET_ID);
        list.add(PICTURE_Y_WORLD_OFFSET_ID);
    }

    /**
     * Gets the property of the given ID from this object. The Inspector will
     * call this for any given ID that this object is advertising.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propID) {
        TSEInspectorProperty prop;

        if (propID.equals(COLOR_ID)) {
            prop = new TSEInspectorProperty(getBackgroundColor());
        } else if (propID.equals(PICTURE_ID)) {
            // The second argument is false when neither a bitmap nor an SVG image is set.
            if (getBackgroundImage() != null || getSVGBackgroundImage() != null) {
                prop = new TSEInspectorProperty(TSSystem.valueOf(isBackgroundImageShowing()));
            } else {
                prop = new TSEInspectorProperty(TSSystem.valueOf(isBackgroundImageShowing()), false);
            }
        } else if (propID.equals(PICTURE_FILENAME_ID)) {
            // A missing source is shown as an empty name. The second argument is false when the
            // name starts with "http".
            String imageFilename = imageSource;
            if (imageFilename == null) {
                imageFilename = "";
            }
            TSEFilenameInspectorProperty fileProp = new TSEFilenameInspectorProperty(
                                                        imageFilename, !imageFilename.startsWith("http"));
            fileProp.addFilter(new TSProperty("gif", GIF_FILTER_STRING));
            fileProp.addFilter(new TSProperty("jpg", JPEG_FILTER_STRING));
            fileProp.addFilter(new TSProperty("png", PNG_FILTER_STRING));
            fileProp.addFilter(new TSProperty("svg", SVG_FILTER_STRING));
            return fileProp;
        } else if (propID.equals(PICTURE_STYLE_ID)) {
            TSEKeyValueInspectorProperty kvProp = new TSEKeyValueInspectorProperty(new Integer(getBackgroundImageStyle()));

            kvProp.put(WORLD_OFFSET_STRING, new Integer(WORLD_OFFSET));
            kvProp.put(DEVICE_OFFSET_STRING, new Integer(DEVICE_OFFSET));
            // DEVICE_FIT is offered only when the owner graph is the main display graph. Other
            // graphs see just the two offset styles.
            if (getOwnerGraph() != null && getOwnerGraph().isMainDisplayGraph()) {
                kvProp.put(DEVICE_FIT_STRING, new Integer(DEVICE_FIT));
            }

            prop = kvProp;
        } else if (propID.equals(PICTURE_X_WORLD_OFFSET_ID)) {
            // The offsets and the tiled flag have no effect on drawing under DEVICE_FIT, so the
            // second argument is false for that style.
            prop = new TSEInspectorProperty(new Double(getBackgroundImageX()), (getBackgroundImageStyle() != DEVICE_FIT));
        } else if (propID.equals(PICTURE_Y_WORLD_OFFSET_ID)) {
            prop = new TSEInspectorProperty(new Double(getBackgroundImageY()), (getBackgroundImageStyle() != DEVICE_FIT));
        } else if (propID.equals(PICTURE_TILED_ID)) {
            prop = new TSEInspectorProperty(TSSystem.valueOf(isBackgroundImageTiled()), (getBackgroundImageStyle() != DEVICE_FIT));
        } else {
            prop = super.getInspectorProperty(propID);
        }

        return prop;
    }

    /**
     * Sets the property of the given ID to the given Inspector property. This
     * method is called by the Inspector (client).
     *
     * @return the value of possibleChanges: {0: none, 1: just Inspector, 2: Inspector and display}.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propID, TSEInspectorProperty prop) {
        // Per the contract above, 1 means only the Inspector needs refreshing and 2 means the
        // display does too. Image and style changes return 2.
        int retValue;

        if (propID.equals(COLOR_ID)) {
            setBackgroundColor((TSEColor)prop.getValue());
            retValue = 1;
        } else if (propID.equals(PICTURE_ID)) {
            if (prop.getValue() instanceof TSEImage) {
                TSEImage image = (TSEImage)prop.getValue();
                setBackgroundImage(image);
                this.imageSource = image.getResource();
                retValue = 2;
            } else if (prop.getValue() instanceof TSESVGImage) {
                TSESVGImage svgImage = (TSESVGImage)prop.getValue();
                setBackgroundImage(svgImage);
                this.imageSource = svgImage.getResource();
                retValue = 2;
            }
            else if (prop.getValue() instanceof Boolean) {
                // A Boolean value toggles visibility only; the image itself is kept.
                setBackgroundImageShowing(((Boolean)prop.getValue()).booleanValue());
                retValue = 1;
            } else {
                // a null value clears both background images
                if(prop.getValue() == null){
                   // The casts choose the overload. A bare null would be ambiguous between the
                   // TSEImage and TSESVGImage setters.
                   setBackgroundImage((TSEImage)null);
                   setBackgroundImage((TSESVGImage)null);
                }
                retValue = 2;
            }
        } else if (propID.equals(PICTURE_FILENAME_ID)) {
            // The value must be a non-null String. Both images are cleared first, so an empty name
            // leaves no image. A name ending in "svg" (case-sensitive) loads an SVG image; any
            // other non-empty name becomes a bitmap image.
            this.imageSource = (String)prop.getValue();
            setBackgroundImage((TSEImage)null);
            setBackgroundImage((TSESVGImage)null);
            // if this is an SVG image
            if (this.imageSource.endsWith("svg")) {
              // load the image
              setBackgroundImage(TSESVGImage.loadImage(this.imageSource));
            }
            // else a regular {gif,png,jpeg} image
            else if(this.imageSource.length() > 0) {
                setBackgroundImage(new TSEImage(this.imageSource));
            }
            retValue = 2;
        } else if (propID.equals(PICTURE_X_WORLD_OFFSET_ID)) {
            setBackgroundImageX(((Double)prop.getValue()).doubleValue());
            retValue = 1;
        } else if (propID.equals(PICTURE_Y_WORLD_OFFSET_ID)) {
            setBackgroundImageY(((Double)prop.getValue()).doubleValue());
            retValue = 1;
        } else if (propID.equals(PICTURE_STYLE_ID)) {
            setBackgroundImageStyle(((Integer)prop.getValue()).intValue());
            retValue = 2;
        } else if (propID.equals(PICTURE_TILED_ID)) {
            setBackgroundImageTiled(((Boolean)prop.getValue()).booleanValue());
            retValue = 1;
        } else {
            retValue = super.setInspectorProperty(propID, prop);
        }

        return retValue;
    }

}
