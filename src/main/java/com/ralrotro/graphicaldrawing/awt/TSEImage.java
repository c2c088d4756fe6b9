package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.graphicaldrawing.image.ImageCodec;
import com.ralrotro.graphicaldrawing.image.ImageHolder;
import com.ralrotro.util.Base64;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Represents an image that is attached to the user interface.
 * 
 */
public class TSEImage 
    implements TSEAbstractImage, ImageObserver 
{

    /**
     * Using a {@link java.awt.MediaTracker} attached to a dummy
     * {@link Component} to load the image.
     */
    static MediaTracker tracker = new MediaTracker(
        new Component()
        {
            
        }
    );
        
    /**
     * Keeps a transient reference to the {@link java.awt.Image}.
     */
    transient Image image;
    
    /**
     * Stores the image resource, which can be either a
     * file or a class loader resource.
     */
    String resource;
    
    /**
     * Saves the <code>URL</code> to load the {@link java.awt.Image} from.
     */
    URL url;
    
    /**
     * Indicates whether the images or collection
     * of images wrapped by an instance of this class support
     * animation.
     */
    boolean animated;
    
    /**
     * Saves the max amount of time in milliseconds that the
     * {@link TSEImage} may take to load.
     */
    private static int maximumImageLoadingTime = 60 * 1000;
    
    /**
    * The <code>Class</code> object used to load image resources. By default,
    * the loader class is this <txalg>TSEImage</txalg> class, but it
    * can be replaced by any arbitrary class. This could be useful, for example,
    * if the definition of an image resource depends on class loading
    * in more than one class loader.
    */
    static Class loaderClass = TSEImage.class;

    /**
     * Makes available the loader class that is currently in use
     * by this <txalg>TSEImage</txalg> class to have the ability to
     * replace it by another loader.
     * 
     * @return The class object that is being used to load image resources.
     */
    public static Class getLoaderClass()
    {
        return loaderClass;
    } 
    
    /**
     * Enables the <txalg>TSEImage</txalg> class's loader class to be 
     * specified. This is useful in cases where resources, such as images,
     * are defined in different class loaders.
     *
     * @param loaderClass The class being used to load images.
     */
    public static void setLoaderClass(Class loaderClass)
    {        
        TSEImage.loaderClass = loaderClass;
    }    
    
    /**
     * Type of the image. <code>null</code> if not defined.
     */
    public transient String imageType;
    
    /**
     * Supporting gif files.
     */
    public static final String GIF_EXTENSION = "gif";
    
    /**
     * Supporting jpg files.
     */
    public static final String JPEG_EXTENSION = "jpg";
    
    /**
     * Supporting jpg files.
     */
    public static final String JPG_EXTENSION = "jpg";
    
    /**
     * Supporting png files.
     */
    public static final String PNG_EXTENSION = "png";
    
    /**
     * When true, checkPath rewrites file names to live under "images/".
     */
    private static boolean useRelativePaths = true;

    /**
     * Constructor.
     */
    public TSEImage() 
    {
        super();
    }

    /**
     * Creates an instance of <txalg>TSEImage</txalg> from an image resource
     * located by the given name that is loaded by the default loader class.
     *
     * @param imageName The name of the image resource.
     */
    public TSEImage(String imageName) 
    {
        // Backslashes are normalized so Windows-style paths also work as resource names. The type
        // is the text after the last '.', or the whole name if there is no dot: "pics/a.png" gives
        // "png", "logo" gives "logo".
        resource = imageName.replace('\\', '/');
        // Loading failures leave image null; the constructor does not throw for them.
        image = loadImage(resource);
        imageType = resource.substring(resource.lastIndexOf('.') + 1);
    }
    
    /**
     * Creates an instance of <txalg>TSEImage</txalg> from an image resource
     * located by the given name that is loaded by the given specified class.
     *
     * @param loaderClass The class being used to load the image.
     * @param resourceName The name of the image resource to be loaded.
     */
    public TSEImage(Class loaderClass, String resourceName)
    {
        resource = resourceName.replace('\\', '/');
        image = loadImage(loaderClass, resource);
        imageType = resource.substring(resource.lastIndexOf('.') + 1);
    }


    /**
     * Copy constructor.
     * 
     * @param otherTSEImage The copied object.
     */
    public TSEImage(TSEImage otherTSEImage) 
    {
        // The same Image instance is shared; pixels are not copied.
        image = otherTSEImage.image;
        resource = otherTSEImage.resource;
        url = otherTSEImage.url;
        imageType = otherTSEImage.imageType;
        animated = otherTSEImage.isAnimated();
    }
    
    
    /**
     * Creates an image from the given <code>java.awt.Image</code>.
     * Ownership on the image to be wrapped by the <txalg>TSEImage</txalg> is
     * transfered to this class.
     * 
     * @param image The AWT <txalg>Image</txalg> to be wrapped.
     */
    public TSEImage(Image image)
    {
        // resource, url and imageType stay null, so equals and hashCode rely on the pixels or on
        // convertToString.
        this.image = image;
    }

    /**
     * Creates an image from the given image and resource name.
     * 
     * @param image The image to be contained in the <code>TSEImage</code>.
     * @param resource The resource that represents the image.
     */
    public TSEImage(Image image, String resource) 
    {
        this.image = image;
        this.resource = resource;
        // resource must not be null here.
        imageType = this.resource.substring(this.resource.lastIndexOf('.') + 1);
    }

    /**
     * Loads an image from a url.
     * 
     * @param url The URL to load the image from.
     */
    public TSEImage(URL url) 
    {
        this.url = url;
        try 
        {
            image = loadImage(url);
            // The type is the text after the last '.' of the whole URL, for example "gif" for
            // ".../a.gif". Exceptions are printed, not thrown, and may leave image and imageType
            // null.
            imageType = this.url.toString().substring(this.url.toString().lastIndexOf('.') + 1);
        } 
        catch(Exception e) 
        {
            TSSystem.printException(e, 2);
        }
    }
    
    /**
     * Draws this <txalg>TSEAbstractImage</txalg> at the specified coordinates
     * using the given <txalg>Graphics2D</txalg> object.
     * 
     * @param graphics the <code>Graphics2D</code> object that is to be used to
     * draw this <txalg>TSEImage</txalg>.
     * @param x the x position at which to draw this
     * <txalg>TSEImage</txalg>.
     * @param y the y position at which to draw this
     * <txalg>TSEImage</txalg>.
     * @param w the width of this <txalg>TSEImage</txalg>.
     * @param h the height of this <txalg>TSEImage</txalg>.
     */
    public void draw(final Graphics2D graphics, final int x, final int y, final int w, final int h) 
    {
        // Passing this as the observer routes asynchronous loading updates to imageUpdate.
        graphics.drawImage(getImage(), x, y, w, h, this);
    }
    
    /**
     * Receives image update notifications.
     * 
     * @param img The image of interest.
     * @param infoflags The flag bitmask, indicating image qualities.
     * @param x The x component coordinate.
     * @param y The y component coordinate.
     * @param w The <code>TSEImage</code> width.
     * @param h The <code>TSEImage</code> height.
     * @return <code>false</code> once both a complete image and a complete
     * frame have been reported, <code>true</code> otherwise.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) 
    {
        // Returning true asks for more updates. false is returned only once both ALLBITS and
        // FRAMEBITS have been set in the same call, so a still image that reports only ALLBITS
        // keeps receiving updates.
        return((infoflags & ALLBITS) == 0) || ((infoflags & FRAMEBITS) == 0);
    }

    /**
     * Loads an image, which returns <code>null</code> if unsuccessful.
     * 
     * @param url The URL to load the image from.
     * @return The {@link java.awt.Image}, or <code>null</code> if unsuccessful.
     */
    public static Image loadImage(URL url) 
    {
        // Toolkit.getImage may return a cached Image for the same URL and loads it asynchronously;
        // the tracker wait below blocks until it finishes or the time runs out.
        Image res = Toolkit.getDefaultToolkit().getImage(url);
        boolean error = false;
        if(res != null) 
        {
            try 
            {
                // Every load registers under ID 0 of the one shared static tracker, so a wait or
                // error check covers any image registered under that ID at the time.
                tracker.addImage(res, 0);
                // After a timeout without an error, the image is returned even if it is not fully
                // loaded.
                tracker.waitForID(0, getMaximumImageLoadingTime());
                error = tracker.isErrorID(0);
                tracker.removeImage(res);
            } 
            catch(Exception e) 
            {
                // Covers InterruptedException from the wait, among others.
                res = null;
            }
        }
        if(error) 
        {
            res = null;
        }
        return res;
    }

    /**
     * Loads an image resource with the current loader class.
     * 
     * @param url The name of the image resource or file.
     * @return The {@link java.awt.Image}, or <code>null</code> if unsuccessful.
     */
    public static Image loadImage(String url) 
    {
        return loadImage(getLoaderClass(), url);
    }
    
    /**
     * Loads an image at specified location by the given <code>Class</code>.
     * 
     * @param loaderClass the class that is to be used to load the image.
     * @param resourceLocation the image location in the class loader.
     * @return The {@link java.awt.Image}, or <code>null</code>
     * if unsuccessful.
     */
    public static Image loadImage(Class loaderClass, String resourceLocation)
    {
        boolean error = false;
        Image res;
        try 
        {
            // Class.getResourceAsStream resolves a name without a leading "/" relative to the
            // loader class's package. Otherwise the name is treated as a file name by
            // Toolkit.createImage.
            InputStream content = loaderClass.getResourceAsStream(resourceLocation);
            if(content != null)
            {
                res = getImage(content); 
                // getImage has already read the stream into memory, so it can be closed before the
                // image is decoded.
                content.close();
            }
            else
            {
                /*
                 * Load from any other location...
                 */
               res = Toolkit.getDefaultToolkit().createImage(resourceLocation);
            }
            
            if(res != null) 
            {
                tracker.addImage(res, 0);
                tracker.waitForID(0, TSEImage.getMaximumImageLoadingTime());
                error = tracker.isErrorID(0);
                tracker.removeImage(res);
            }
        }
        catch(Exception e) 
        {
            res = null;
        }
        if(error) 
        {
            res = null;
        }
        return res;
    }
    
    /**
     * Loads an image from the given input stream.
     * 
     * @param content the input stream to use to load the image.
     * @return The {@link java.awt.Image}, or <code>null</code>
     * if unsuccessful.
     */
    public static Image loadImage(InputStream content)
    {
        // A null stream yields null.
        Image res = null;
        boolean error = false;
        try 
        {
            if(content != null)
            {
                res = getImage(content); 
                // This closes the caller's stream.
                content.close();
            }            
            if(res != null) 
            {
                tracker.addImage(res, 0);
                tracker.waitForID(0, TSEImage.getMaximumImageLoadingTime());
                error = tracker.isErrorID(0);
                tracker.removeImage(res);
            }
        }
        catch(Exception e) 
        {
            res = null;
        }
        if(error) 
        {
            res = null;
        }
        return res;
    }
    
    /**
     * Loads an image from the given input stream.
     * 
     * @param content the input stream to use to load the image.
     * @return the loaded image.
     */
    public static Image getImage(InputStream content)
    {
        Image res = null;
        try
        {
          byte[] rawImage = null;
          int rawImageSize = 0;
          int rawImageReadPosition = 0;
          // At least 1024 bytes are requested per read; reading ends only when read() hits end
          // of stream.
          int available = Math.max(content.available(), 1024);

          while(available > 0)
          {
              if(rawImageReadPosition + available > rawImageSize)
              {
                  // The buffer grows by at least 1024 bytes. For example, 300 available from empty
                  // gives 1024; then 1500 more at position 300 gives max(2048, 1800) = 2048.
                  int newSize = Math.max(rawImageSize + 1024, rawImageReadPosition + available);
                  byte[] buffer = new byte[newSize];
                  if(rawImage != null)
                  {
                    System.arraycopy(rawImage, 0, buffer, 0, rawImageReadPosition);
                  }
                  rawImage = buffer;
                  rawImageSize = newSize;
              }

              int bytesRead = content.read(rawImage, rawImageReadPosition, available);
              if(bytesRead < 0)
              {
                break;
              }
              rawImageReadPosition += bytesRead;
              available = Math.max(content.available(), 1024);
          }

          // Trims to the bytes actually read. If nothing was read, the bytes are empty and cannot
          // be decoded.
          byte[] imageBytes = new byte[rawImageReadPosition];
          System.arraycopy(rawImage, 0, imageBytes, 0, rawImageReadPosition);
          // createImage decodes asynchronously; the loadImage callers wait for it on the tracker.
          res = Toolkit.getDefaultToolkit().createImage(imageBytes);
        }
        catch(Exception e)
        {
            res = null;
        }
        return res;
    }
    
    /**
     * Gets the wrapped <code>java.awt.Image</code> object.
     * 
     * @return the AWT <txalg>Image</txalg> object wrapped by this
     * <txalg>TSEImage</txalg>.
     */
    public Image getImage()
    {
        return image;
    } 
    
    /**
     * Sets the <code>java.awt.Image</code> wrapped by this 
     * <code>TSEImage</code>. Ownership of the image passes to this class.
     *
     * @param image the AWT <txalg>Image</txalg> object to be wrapped by this 
     * <txalg>TSEImage</txalg>.
     */
    public void setImage(Image image) 
    {
        this.image = image;
    }
    
    /**
     * Gets the resource being used to load the image held by this 
     * <code>TSEImage</code>.
     *
     * @return the resource to use to get the wrapped image.
     */
    public String getResource() 
    {
        return resource;
    }
    
    /**
     * Gets the URL being used to load the image held by this 
     * <txalg>TSEImage</txalg>.
     *
     * @return the URL to use to get the wrapped image.
     */
    public URL getURL() 
    {
        return url;
    }
    
    /**
     * Use relative paths to the image, indicating that they will be relative
     * to the images directory.
     *
     * @param useThem Whether or not to use relative paths.
     */
    public static void setUseRelativePaths(boolean useThem) 
    {
        useRelativePaths = useThem;
    }
    
    /**
     * Indicates whether or not the relative 'images' path is being used for
     * images.
     *
     * @return <code>true</code> if the relative path is being used;
     * <code>false</code> otherwise.
     */
    public static boolean getUseRelativePaths() 
    {
        return useRelativePaths;
    }
    
    /**
     * Checks the path, if we want to use relative paths.
     * @param s image filename
     * @return if required changed filename
     */
    public static String checkPath(String s) 
    {
        String buf = s;
        // Only the last path segment is kept: "a/b/c.png" becomes "images/c.png". Names already
        // starting with "images" are left unchanged, and null is returned as is.
        if((s != null) && getUseRelativePaths() && !(s.startsWith("images"))) 
        {
            int ix = s.lastIndexOf("/");
            buf = "images/" + s.substring(ix + 1);
        }
        return buf;
    } 

    /**
     * Sets the resource being used to load the image held by this 
     * <txalg>TSEImage</txalg>.
     *
     * @param res the resource to use to get the wrapped image.
     */
    public void setResource(String res) 
    {
        if(res != null) 
        {
            // Normalized the same way as in the constructors.
            res = res.replace('\\', '/');
        }
        resource = res;
    }
    
    public String toString() 
    {
        String str = getResource();
        if(str == null) 
        {
            if(getURL() != null) 
            {
                str = getURL().toString();
            } 
            else 
            {
                str = "";
            }
        }
        return str;
    }
    
    public boolean equals(Object obj) 
    {
        // Object.equals is identity, so the checks below run only for distinct objects.
        boolean isEqual = super.equals(obj);
        if(!isEqual) 
        {
            if(obj instanceof TSEImage) 
            {
                TSEImage image1 = (TSEImage) obj;
                if(getResource() != null && getResource().equals(image1.getResource())) 
                {
                    isEqual = true;
                } 
                else if(getURL() != null && getURL().equals(image1.getURL())) 
                {
                    isEqual = true;
                } 
                else if((getResource() == null || getResource().length() == 0) && (image1.getResource() == null || image1.getResource().length() == 0) && getURL() == null && image1.getURL() == null && getImage() != null && image1.getImage() != null && Objects.equals(getImageType(), image1.getImageType()) && getImage().getWidth(this) == image1.getImage().getWidth(image1) && getImage().getHeight(this) == image1.getImage().getHeight(image1)) 
                {
                    // Width and height of -1 grab the whole image. false requests the default RGB
                    // int pixels.
                    PixelGrabber grab1 = new PixelGrabber(getImage(), 0, 0, -1, -1, false);
                    PixelGrabber grab2 = new PixelGrabber(image1.getImage(), 0, 0, -1, -1, false);
                    try 
                    {
                        // If grabbing is interrupted, getPixels may return null and the images
                        // count as unequal.
                        grab1.grabPixels();
                        grab2.grabPixels();
                    } 
                    catch(Exception e) 
                    {
                    }
                    Object o1 = grab1.getPixels();
                    Object o2 = grab2.getPixels();
                    if(o1 != null && o2 != null) 
                    {
                        // the pixel data are arrays, so compare their contents
                        isEqual = Objects.deepEquals(o1, o2);
                    }
                }
            }
        }
        return isEqual;
    }

    public int hashCode() 
    {
        int result = 0;
        if(getResource() != null) 
        {
            result = getResource().hashCode();
        } 
        else if(getURL() != null) 
        {
            result = getURL().hashCode();
        } 
        else 
        {
            // With neither resource nor URL, the hash is taken from convertToString, which encodes
            // the whole image and may set its type.
            result = Objects.hashCode(convertToString());
        }
        return result;
    }

    /**
     * Gets the image type.
     * 
     * @return the image type, or <code>null</code> if not set.
     */
    public String getImageType() 
    {
        return imageType;
    }    
    
    /**
     * Sets the image type.
     * 
     * @param imageType the image type to set.
     */
    public void setImageType(String imageType) 
    {
        this.imageType = imageType;
    }   
    
    /**
     * Sets whether the images or collection
     * of images wrapped by an instance of this class support
     * animation.
     * 
     * @param animated <code>true</code> if the image or collection of images
     * contains animation, <code>false</code> otherwise.
     */
     public void setAnimated(boolean animated) 
     {
         this.animated = animated;
     }
    
    /**
     * Indicates whether the images or collection
     * of images wrapped by an instance of this class support
     * animation or not.
     * 
     * @return <code>true</code> if the image contains animation,
     * <code>false</code> otherwise.
     */
    public boolean isAnimated() 
    {
        return animated;
    }
    
    /**
     * Accesses the maximum amount of time in milliseconds that the
     * {@link TSEImage} may take to load.
     * 
     * @return The maximum time used to load the images.
     */
    public static int getMaximumImageLoadingTime() 
    {
        return maximumImageLoadingTime;
    }

    /**
     * Sets the maximum amount of time in milliseconds that the
     * {@link TSEImage} may take to load. By default it's set to 60000ms.
     * 
     * @param maximumImageLoadingTime The maximum amount of time to get the image.
     */
    public static void setMaximumImageLoadingTime(int maximumImageLoadingTime) 
    {
        TSEImage.maximumImageLoadingTime = maximumImageLoadingTime;
    }
    
    /**
     * Saves the {@link TSEImage} to the specified
     * {@link java.io.ObjectOutputStream}.
     * 
     * @param out The <code>ObjectOutputStream</code> to save
     * the object to.
     * @exception IOException If the <code>ObjectOutputStream</code>
     * couldn't save succesfully, due to an I/O exception.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // image and imageType are transient, so they travel in an ImageHolder written after the
        // default fields. readObject must read them back in the same order.
        out.defaultWriteObject();
        
        // The encoded image.
        ImageHolder imageHolder = new ImageHolder();
        
        // Set the image.
        imageHolder.setImage(getImage());
        
        // Set the image type
        imageHolder.setImageType(getImageType());
        
        // Write the image holder to the stream.
        out.writeObject(imageHolder);
    }
    
    /**
     * Loads a {@link TSEImage} from the specified
     * {@link java.io.ObjectInputStream}.
     * 
     * @param in the <code>ObjectInputStream</code> to load
     * an object from.
     * @exception IOException If the <code>ObjectInputStream</code>
     * couldn't load due to an I/O exception.
     */
    private void readObject(ObjectInputStream in) throws IOException
    {
        try
        {
            in.defaultReadObject();
            // If ImageHolder's class cannot be found, the exception is ignored and image stays
            // null.
            ImageHolder imageHolder = (ImageHolder)in.readObject();
            
            // Set the image.
            setImage(imageHolder.getImage());
            // Set the image type.
            setImageType(imageHolder.getImageType());
        }
        catch(ClassNotFoundException e)
        {
            // ignored
        }
    }
    
    /**
     * Converts a <txalg>String</txalg> to a <txalg>TSEImage</txalg>.
     * 
     * @param str The <txalg>String</txalg> to be converted.
     * @return the <txalg>TSEImage</txalg> created from <code>str</code>.
     */
    public static TSEImage getFromString(String str) 
    {
        TSEImage image = null;
        if (str != null) 
        {
            StringTokenizer st = new StringTokenizer(str, ";");
            // Two or more tokens are read as "type;path[;base64]". A single token is treated as a
            // URL or, failing that, a resource name.
            if (st.countTokens() > 1) 
            {
              String type = st.nextToken();
              String path = st.nextToken();
              String buffer = null;
              if (st.hasMoreTokens()) 
              {
                  buffer = st.nextToken();
              }
              try 
              {
                  URL url = new URL(path);
                  image = new TSEImage(url);
              } 
              catch (MalformedURLException e) 
              {
                  // "null" is the text convertToString writes when there is neither a resource nor
                  // a URL.
                  if (path.equals("null")) 
                  {
                      image = new TSEImage();
                  } 
                  else 
                  {
                      image = new TSEImage(path);
                  }
              }
              image.setImageType(type);
              // Embedded data is decoded only when loading from the path gave no image.
              if (image.getImage() == null && buffer != null) 
              {
                  byte[] buffer1 = Base64.decode(buffer);
                  Image img = Toolkit.getDefaultToolkit().createImage(buffer1);

                  // Use the tracker to ensure complete load.
                  tracker.addImage(img, 0);
                  try 
                  {
                      tracker.waitForID(0, TSEImage.getMaximumImageLoadingTime());
                  } 
                  catch (InterruptedException e) 
                  {
                      TSSystem.printException(e, 2);
                  }
                  tracker.removeImage(img);

                  image.setImage(img);
              }
            } 
            else 
            {
                try {
                    URL url = new URL(str);
                    image = new TSEImage(url);
                } catch (MalformedURLException e) {
                    image = new TSEImage(str);
                }
            }
        }
        return image;
    }
    
    /**
     * Converts to a string which is formatted as follows:
     * <code>&lt;image type&gt;;&lt;resource or URL&gt;;&lt;Base 64
     * encoded image&gt;</code> (the serialized image is omitted if
     * the image is an animation).
     * 
     * @return A <code>String</code> representation of this image.
     */
    public String convertToString() 
    {
        // This starts as the resource, then the URL text, or null, which later appends as "null".
        String result = getResource();
        if(result == null && getURL() != null)
        {
            result = getURL().toString();
        }
        if (getImage() != null) 
        {
            if (getImageType() == null) 
            {
                String type;
                // With no stored type, GIF is assumed if ImageCodec can extract GIF data,
                // otherwise JPEG. The guess is saved on this image.
                if (ImageCodec.getGifData(getImage()) != null) 
                {
                    type = GIF_EXTENSION;
                } 
                else 
                {
                    type = JPEG_EXTENSION;
                }
                setImageType(type);
            }
            result = getImageType() + ";" + result;
            // Animated images get no embedded data, only "type;path".
            if (!isAnimated()) {
                try 
                {
                    byte buffer[] = null;
                    if (getResource() != null)
                    {
                        InputStream instream = getLoaderClass().getResourceAsStream(getResource());
                        if (instream == null) 
                        {
                            try 
                            {
                                instream = new FileInputStream(new File(getResource()));
                                buffer = ImageCodec.readBytes(instream);
                            }
                            catch (FileNotFoundException e) 
                            {
                                buffer = null;
                            }
                        } 
                        else 
                        {
                            buffer = ImageCodec.readBytes(instream);
                        }
                    } 
                    else if (getURL() != null) 
                    {
                        URLConnection c = getURL().openConnection();
                        InputStream instream = c.getInputStream();
                        if (instream == null) 
                        {
                            buffer = null;
                        }
                        else
                        {
                            buffer = ImageCodec.readBytes(instream);
                        }
                    }
                    // Without the original bytes, the image is re-encoded from its pixels. An
                    // unrecognized type leaves the buffer empty rather than null, so the encoding
                    // of zero bytes is still appended.
                    if (buffer == null) 
                    {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        if (JPG_EXTENSION.equalsIgnoreCase(getImageType())) 
                        {
                            // 1.0 is the quality argument passed to ImageCodec.writeJPEG.
                            ImageCodec.writeJPEG(out, getImage(), (float) (1.0));
                        } 
                        else if (GIF_EXTENSION.equalsIgnoreCase(getImageType())) 
                        {
                            ImageCodec.writeGIF(out, getImage());
                        } 
                        else if (PNG_EXTENSION.equalsIgnoreCase(getImageType())) 
                        {
                            ImageCodec.writePNG(out, getImage());
                        }
                        buffer = out.toByteArray();
                    }
                    if (buffer != null) 
                    {
                        String buf = Base64.encodeBytes(buffer);
                        result = result + ";" + buf;
                    }
                } 
                catch (Exception e) 
                {
                    // Any failure, including I/O, becomes an unchecked exception that keeps the
                    // original as its cause.
                    TSRuntimeException rex = new TSRuntimeException("Image serialization failed");
                    rex.setOriginalException(e);
                    throw rex;
                }
            }
        }
        return result;
    }
}
