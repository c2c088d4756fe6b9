package com.ralrotro.canvas.image;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * The base class for image data viewports.
 *
 */
public abstract class TSImageCanvas implements TSCanvas
{
    protected List renderableObjects;
    
    protected TSEGraphManager graphManager;
    
    protected TSGrid grid;
    
    /**
     * This can be the most efficient way to get the image width.
     */
    protected int imageWidth;
    
    /**
     * This can be the most efficient way to get the image height.
     */
    protected int imageHeight;
    
    protected TSPreferenceData preferenceData;
    
    protected OutputStream outputStream;
    
    /**
     * Built by getExportData on first use and then kept. A grid or graph manager set after that is
     * not picked up by it.
     */
    protected TSEExportData exportData;
    
    protected TSCanvas displayCanvas;
    
    /**
     * Starts as true in the constructor, and only setCl changes it.
     */
    private boolean licenseCheck;

    /**
     * Constructor.
     *
     * @param graphManager graph manager.
     * @param outputStream the output stream to write the encoded images to.
     */
    public TSImageCanvas(TSEGraphManager graphManager, OutputStream outputStream)
    {

        super();
        this.graphManager = graphManager;
        this.renderableObjects = new LinkedList();
        this.outputStream = outputStream;
        // Each canvas starts with its own new preference data unless setPreferenceData replaces
        // it.
        setPreferenceData(new TSPreferenceData());

        licenseCheck = true;
    }


    /**
     * Sets the graph manager used by this canvas.
     *
     * @param graphManager graph manager.
     */
    public void setGraphManager(TSEGraphManager graphManager)
    {
        this.graphManager = graphManager;
        exportData = null;
    }


    /**
     * @see com.ralrotro.canvas.TSCanvas#getGraphManager()
     */
    public TSEGraphManager getGraphManager()
    {
        return graphManager;
    }


    /**
     * @see com.ralrotro.canvas.TSCanvas#setPreferenceData(com.ralrotro.util.preference.TSPreferenceData)
     */
    public void setPreferenceData(TSPreferenceData preferenceData)
    {
        this.preferenceData = preferenceData;
    }


    /**
     * @see com.ralrotro.canvas.TSCanvas#getPreferenceData()
     */
    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }
    
    /**
     * Sets the grid of this canvas.
     *
     * @param grid the grid.
     */
    public void setGrid(TSGrid grid)
    {
        this.grid = grid;
    }

    /**
     * @see com.ralrotro.canvas.TSCanvas#getGrid()
     */
    public TSGrid getGrid()
    {
        return grid;
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.canvas.TSCanvas#isVisible()
     */
    public final boolean isVisible()
    {
        // Image canvases always report themselves as not visible. The visibility check in paint
        // applies only to the linked display canvas.
        return false;
    }
    
    
    /**
     * Sets the display canvas that this canvas is linked to.
     */
    public void setDisplayCanvas(TSCanvas displayCanvas) {
        this.displayCanvas = displayCanvas;
    }
    
    /**
     * @return The display canvas that this canvas is linked to. This can be null.
     */
    public TSCanvas getDisplayCanvas() {
        return displayCanvas;
    }


	/**
     * Encodes the first image and writes to the output stream attached to this image canvas.
     */
    public void paint()
    {
        // Row 0, column 0 is the first image.
        paint(outputStream, 0, 0);
    }


    /**
     * Encodes an image and writes to the output stream
     * attached to this image canvas.
     *
     * @param os the stream to write the image to.
     * @param imageRow the row of the image to encode.
     * @param imageCol the column of the image to encode.
     */
     public void paint(OutputStream os, int imageRow, int imageCol)
     {
         // Check that this feature is allowed.
        if (getCl())
        {
            // If the image export feature is licensed, no further check is made.
            if (LicenseGate.isLicensed(ToolFeatureKeys.IMAGE_EXPORT))
            {
                // The license is supported.
            }
            else
            {
                // The license isn't supported. Check if we're presently
                // exporting from a display canvas to a file.
                TSCanvas displayCanvas = this.getDisplayCanvas();

                try
                {
                    // Display-to-file export applies only when all of these hold: a display canvas
                    // is linked and visible, it shares this graph manager, it is an instance of
                    // the Swing canvas class, and the target is a FileOutputStream. The class is
                    // looked up by name, so this class needs no compile-time dependency on it.
                    boolean isExportingDisplayGraphToFile =
                            displayCanvas != null &&
                            displayCanvas.isVisible() &&
                            displayCanvas.getGraphManager() == this.getGraphManager() &&
                            Class.forName("com.ralrotro.interactive.swing.TSSwingCanvas").isInstance(displayCanvas) &&
                            os instanceof FileOutputStream;

                    if (isExportingDisplayGraphToFile)
                    {
                        // We're presently exporting from the visible display canvas to a file.
                        LicenseGate.checkLicense(ToolFeatureKeys.DISPLAY_TO_FILE_EXPORT);
                    }
                    else
                    {
                        LicenseGate.checkLicense(ToolFeatureKeys.IMAGE_EXPORT);
                    }
                }
                catch (ClassNotFoundException ex)
                {
                    // If the Swing canvas class cannot be loaded, the plain image export license
                    // is required.
                    LicenseGate.checkLicense(ToolFeatureKeys.IMAGE_EXPORT);
                }
            }
        }

         // The row and column counts come from the export data, which is created here if it does
         // not exist yet.
         if ( imageRow <= getActualImageRows() && imageCol <= getActualImageColumns())
         {
             // Images are indexed row by row. For example, with 3 columns, row 1 column 2 gives
             // 1*3+2 = 5.
             int imageIndex = imageRow * getActualImageColumns() + imageCol;

             // This can be changed in this call, and this call only.
             this.outputStream = os;
             // init must run before createImage, because the BufferedImage is sized from
             // imageWidth and imageHeight.
             init();
             encodeImage(os, createImage(imageIndex));
         }
         else
             throw new IllegalArgumentException();
     }


    /**
     * Initializes this canvas in preparation of creating the images.
     */
    protected void init()
    {
         Dimension d = getImageSize();
         imageWidth = (int)d.getWidth();
         imageHeight = (int)d.getHeight();
    }
    
    
    /**
     * @return dimension of the image to be generated
     */
    protected Dimension getImageSize()
    {
        return getExportData().getOutputImageableDimension();
    }

    
    /**
     * Fetches the transform.
     */
    protected TSTransform getTransform()
    {
        // Each call builds a new transform that fits the source bounds into the output dimension.
        TSConstRect boundWorldRectangle = getExportData().getSourceImageableBounds();
        
        Dimension deviceSize = getExportData().getOutputImageableDimension();
        
        TSTransform transform = new TSTransform(deviceSize);
        transform.fitToDevice(boundWorldRectangle);
        return transform;
    }
    

    /**
     * Creates the first image of this graph manager.
     *
     * @return The newly encoded image.
     */
    protected BufferedImage createImage()
    {
        return createImage(0);
    }

     /**
      * Creates the <i>n</i>th (zero-based) image based on
      * the settings of this canvas.
      *
      * @param imageIndex Index of the image to create.
      * @return The newly encoded image.
      */
     protected BufferedImage createImage( int imageIndex )
     {
         // Both sizes must be positive, or BufferedImage throws IllegalArgumentException. They are
         // 0 until init has run.
         BufferedImage image = new BufferedImage( imageWidth, imageHeight, getBufferedImageType() );

         Graphics g = image.getGraphics();

         // The background is filled white, and then the original color is restored, so rendering
         // starts with the graphics' own color.
         Color color = g.getColor();
         g.setColor(Color.white);
         g.fillRect(0,0,image.getWidth(),image.getHeight());
         g.setColor(color);
         
         // Make this image canvas the current canvas of the graph manager
         // while rendering, and restore the previous one afterwards.
         TSCanvas currentCanvas = getGraphManager().getCurrentCanvas();
         // While rendering, the graph manager reports this canvas as its current canvas.
         getGraphManager().setCurrentCanvas( this );
         
         // Render the image.
         getExportData().renderGraphics( image.getGraphics(), imageIndex );
         
         // The previous current canvas is restored, even if it was null.
         getGraphManager().setCurrentCanvas( currentCanvas );
         
         return image;
     }

     /**
      * Returns the bufferedImageType.  Override in subclass if not
      * of type BufferedImage.TYPE_INT_RGB.
      */
     protected int getBufferedImageType()		
     {
     	// The default type has no alpha channel.
     	return BufferedImage.TYPE_INT_RGB;
     }

      /**
      * Encodes the given image to the specified output stream.
      *
      * @param os The stream to encode the image to.
      * @param image The image to encode.
      */		
      protected abstract void encodeImage( OutputStream os, BufferedImage image );


      /**
       * Adds a renderable object to this image canvas.
       *
       * @param renderableObject the renderable object to add.
       */
      public void addRenderableObject( TSERenderableObject renderableObject )
      {
          renderableObjects.add( renderableObject );
      }
      
      
      protected TSEExportData newExportData()
      {
          // The tailor and the grid are captured only once, when the export data is first built.
          TSEExportData exportData = new TSEExportData( graphManager, getImageCanvasPreferenceTailor() );
          
          exportData.setGrid(getGrid());
          
          return exportData;
      }
      
      
      /**
       * Fetches the image canvas preference tailor.
       * 
       * @return The image canvas preference tailor.
       */
      protected abstract TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor();
      

    /**
     * Enables/disables a check for a valid license. The default is
     * <code>true</code>.
     * @param value <code>true</code> will enforce a license check;
     * <code>false</code> will not.
     */
    public void setCl(boolean value) {
        // When false, paint skips every license check.
        licenseCheck = value;
    }
    /**
     * Whether license check is enforced.
     * @return <code>true</code> if a valid license is needed;
     * <code>false</code> if not.
     */
    public boolean getCl() {
        return licenseCheck;
    }


    /**
     * Gets the number of columns this image is divided into.
     * @return the number of columns this image is divided into.
     */
    public int getActualImageColumns() {
        return getExportData().getActualPageColumns();
    }

    /**
     * Gets the number of rows this image is divided into.
     * @return the number of rows this image is divided into.
     */
    public int getActualImageRows() {
        return getExportData().getActualPageRows();
    }


    /**
     * @return the export data of this canvas, created on first use.
     */
    protected TSEExportData getExportData()
    {
        // The export data is created on first use and reused until the graph manager changes.
        if ( exportData == null )
        {
            exportData = newExportData();
        }

        return exportData;
    }
    
}
