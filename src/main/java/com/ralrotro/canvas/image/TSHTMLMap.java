package com.ralrotro.canvas.image;

import com.ralrotro.canvas.image.jpeg.TSJPEGImageCanvas;
import com.ralrotro.canvas.image.png.TSPNGImageCanvas;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.html.ImageMapRenderingContext;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.io.OutputStream;

/** 
 * Class for creating an image map consisting of HTML <AREA> elements and writing them
 * to the specified output stream.
 *
 * Example: creating a .map file for an existing map image called test.png.
 *<code><p>
 *FileOutputStream fos = new FileOutputStream("test.map");<br>
 *TSHTMLMap map = new TSHTMLMap(fos, true);<br>
 *map.setImageCanvas(canvas);<br>
 *map.setMapName("testmap");<br>
 *map.createMap();
 *</code></p>
 * Only JPEG and PNG image canvases are mapped.
 *
 * @see #setMapName
 *
 */
public class TSHTMLMap 
{

    protected OutputStream outputStream;
    protected boolean isUnicode = false;
    protected TSImageCanvas imageCanvas = null;
    protected String mapName = null;

    /**
     * Default public constructor.
     *
     * @param   outputStream     output stream to write the image map to.
     * @param   isUnicode     <code>true</code> if the image map text should be encoded using Unicode UTF-8;
     *     <code>false</code> otherwise.
     *
     */
    public TSHTMLMap(OutputStream outputStream, boolean isUnicode)
    {
        super();
        // The license is checked when the map is built, so an unlicensed caller fails here, before
        // any canvas or map name is set.
        LicenseGate.checkLicense(ToolFeatureKeys.IMAGE_EXPORT);
        this.outputStream = outputStream;
        this.isUnicode = isUnicode;
    }
    
    
    /**
     * Get the image canvas data.
     * @return the image canvas data.
     */
    public TSImageCanvas getImageCanvas() 
    {
        return imageCanvas;
    }

    /**
     * Set the image canvas data as a {@link TSImageCanvas} whose position and size
     * will be used for generating the <code>image map</code>.
     *
     * @param imageCanvas     a canvas data containing the graphics of TSEGraph objects to be mapped.
     *
     */
    public void setImageCanvas(TSImageCanvas imageCanvas)
    {
        this.imageCanvas = imageCanvas;
    }
    
    /**
     * Get the name of this <code>image map</code>.
     */
    public String getMapName() 
    {
        return mapName;
    }

    /**
     * Set the name of this <code>image map</code>.
     */
    public void setMapName(String mapName) 
    {
        this.mapName = mapName;
    }
    
    
    /**
     * Creates an <code>image map</code> by rendering the graph manager of the image canvas
     * and writing HTML <AREA> tags to the output stream.
     *
     */
    public void createMap()
    {
        // A null canvas, or one that is neither JPEG nor PNG, writes nothing and raises no error.
        if (imageCanvas != null) 
        {
            if (imageCanvas instanceof TSJPEGImageCanvas || imageCanvas instanceof TSPNGImageCanvas) 
            {
                // create an image map of the generated image
                ImageMapRenderingContext renderingContext = 
                    new ImageMapRenderingContext(outputStream, isUnicode, mapName);
                TSRenderingManager renderingManager = 
                    new TSRenderingManager(imageCanvas.getGraphManager(), renderingContext);
                // The manager and the context both get the image canvas's world-to-device
                // transform, so the AREA coordinates follow that image's size and position.
                renderingManager.setTransform(imageCanvas.getTransform());
                renderingContext.setTransform(imageCanvas.getTransform());
                // The canvas's preference data is passed on, so the map renders with the same
                // settings as the image.
                renderingManager.setPreferenceData(imageCanvas.getPreferenceData());
                renderingManager.draw();
            }
       }
    }

}

/* END OF FILE */
