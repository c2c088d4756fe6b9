package com.ralrotro.interactive.swing;

import com.ralrotro.util.TSSystem;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Manages the loading and caching of cursors used by the editor.
 * This is a utility class for finding, loading, and caching
 * cursors used by the editor.
 */
public class TSECursorManager
{
    // Hash table of cached cursors.
    private static Hashtable cursorCache =
        new Hashtable(1);

    // Directory path for cursor files within the classpath.
    private static String cursorDir =
        "com/ralrotro/application/cursors";

    // Directory path for user's customized cursor files within the classpath.
    private static String userCursorDir = null;

    // Properties instance used to map symbolic cursor names (keys)
    // to cursor description strings.
    private static Properties properties;

    // Symbolic cursor name prefix string.
    private static final String cursorPrefix =
        "Cursor.";

    // Cursor file name suffix string.
    private static final String fileSuffix =
        ".File";

    // Predefined cursor name default suffix string.
    private static final String defaultSuffix =
        ".Default";

    // Cursor hotspot point suffix string.
    private static final String hotSpotSuffix =
        ".HotSpot";

    // Cursor description name suffix string.
    private static final String nameSuffix =
        ".Name";

    // Default system cursor.
    private static Cursor defaultCursor =
        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    // Flag indicating whether file based cursor loading is enabled.
    private static boolean cursorFilesEnabled = true;

    /**
     * The constructor for TSECursorManager is package-private because this
     * is strictly a static class.
     */
    TSECursorManager()
    {
        // Do nothing.  No instances needed.
    }

    /**
     * Sets the directory path of the cursor files within the classpath.
     * 
     * @param dirPath The directory path.
     */
    public static void setCursorDir(String dirPath)
    {
        // Affects only later loads. Properties already read are not read again, and cached cursors
        // stay.
        cursorDir = dirPath;
    }

    /**
     * Gets the directory path of the cursor files within the classpath.
     * 
     * @return dirPath The directory path.
     */
    public static String getCursorDir()
    {
        return cursorDir;
    }

    /**
     * Sets the directory path of the cursor files within the classpath for user's customized cursors.
     * 
     * @param dirPath The directory path.
     */
    public static void setUserCursorDir(String dirPath)
    {
        // Must be set before the first cursor lookup, or its cursors.properties is never read.
        userCursorDir= dirPath;
    }

    /**
     * Gets the directory path of the cursor files within the classpath for user's customized cursors.
     * 
     * @return dirPath The directory path.
     */
    public static String getUserCursorDir()
    {
        return userCursorDir;
    }

    /**
     * Gets the cursor specified by the given unique name.
     * First this method checks if a cursor file is defined for the cursor.
     * If not, it checks for a predefined cursor.  If that fails,
     * the cursor of the given default type is loaded.
     * A specialized cursor is either loaded from a cursor file or loaded
     * as a predefined system cursor.  The predefined cursors types that
     * may be loaded are described in the
     * {@link java.awt.Cursor <code>Cursor</code>} class.
     * The properties for loading cursors are maintained in a resource file called
     * cursors.properties.
     * If a cursor of a given name is not found,
     * or if an exception occurs while loading a cursor,
     * a default cursor is used.
     *
     * @param name The unique symbolic name of the cursor.  If this is null
     * or does not exist in the cursor.properties resource file,
     * then the cursor of type <code>defaultType</code> is loaded.
     * @param defaultType  The predefined system cursor type.  This is
     * used as a the default in case the name is not found or a problem
     * occurs while loading the cursor.
     * @return the loaded <code>Cursor</code> object.
     */
    public static Cursor getCursor(
        String name,
        int defaultType)
    {
        // See if this is a cached cursor.
        Cursor cursor = null;
        // A null name skips both the cache and the file lookup and goes straight to defaultType.
        if (name != null)
        {
            cursor = (Cursor)cursorCache.get(name);
        }

        // If not cached, load it.
        if (cursor == null)
        {
            // Attempt to load a cursor specifically
            // for the given name from a file.
            if (cursorFilesEnabled && name != null)
            {
                // Once loading the properties fails, cursorFilesEnabled stays false and every
                // later call uses only predefined cursors.
                cursor = findCursor(name);
            }

            // If a cursor file isn't defined or we failed to load it,
            // then just use the specified default predefined system
            // cursor specified by defaultType.
            if (cursor == null)
            {
                // An out-of-range defaultType makes getPredefinedCursor throw
                // IllegalArgumentException rather than return null.
                cursor = Cursor.getPredefinedCursor(defaultType);
            }

            // If all else fails, try to load the default system cursor
            // if it hasn't already been loaded.
            if (cursor == null)
            {
                cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            }

            // Use cache for default cursor when an exception is encountered.
            cursorCache.put(cursorPrefix+defaultSuffix, cursor);
        }

        // Return the loaded cursor.
        return cursor;
    }

    /**
     * Attempts to load the predefined cursor specified by the given
     * name, whose part after the first dot is the <code>Cursor</code>
     * class field name.
     * If the name cannot be properly parsed or an exception
     * occurs with the loading of the cursor by reflection,
     * this method returns null.
     *
     * @param defaultName The description string which contains a predefined cursor
     * field name.
     * @return the loaded <code>Cursor</code> or
     * null if not a predefined cursor.
     */
    private static Cursor loadPredefinedCursor(String defaultName)
    {
        // Get the field name string value.
        Cursor cursor = null;

        // Try to load cursor using partial name reflection.
        try
        {
            // Format the name of the cursor field.
            String fieldName = defaultName.substring(defaultName.indexOf(".") + 1);

            // Get the value of the cursor class field by reflection.
            int fieldVal =
                Cursor.class.getField(fieldName).getInt(defaultCursor);

            // Only the text after the first dot is the field name, so "Cursor.HAND_CURSOR" reads
            // field HAND_CURSOR, and a value with no dot is used whole. Any reflection failure
            // leaves cursor null.
            cursor = Cursor.getPredefinedCursor(fieldVal);
        }
        catch (Exception ignore)
        {
            //don't take any action, the cursor will be null and the caller should solve it.
        }

        // Return the loaded cursor.
        return cursor;
    }

    /**
     * Attempts to load the given cursor from
     * the resource file specified by fileName.
     * The properties for the cursor are queried from
     * the {@link #properties properties} map.
     * The hotspot is used in the returned cursor for determining
     * where the cursors coordinate space is located within the cursor
     * image.
     * @param name The unique symbolic name of the cursor whose properties
     * have previously been loaded.
     * @param fileName The name of the cursor resource file.
     * @return the loaded <code>Cursor</code>.
     */
    private static Cursor loadCustomCursor(String name,
                                           String fileName)
    {
        // Get the properties string.
        StringBuffer key = new StringBuffer(cursorPrefix).append(name);

        // Get the name of the cursor (default is the symbolic name).
        String cursorName = properties.getProperty(key.toString()+nameSuffix);
        // The display name falls back to the symbolic name.
        if (cursorName == null)
        {
            cursorName = name;
        }

        // Get the cursor hot spot.
        String hotSpotStr =
            properties.getProperty(key.toString()+hotSpotSuffix);
        if (hotSpotStr == null)
        {
            // Error occurred. No hot spot defined.
            TSSystem.println("No hotspot property defined for cursor: " +
                                name, 2);
            // A custom cursor needs a hotspot. Without one, null is returned and findCursor tries
            // the default entry.
            return null;
        }
        StringTokenizer hotSpotParser =
            new StringTokenizer(hotSpotStr, ",");
        // The hotspot must be exactly two comma-separated integers, such as "8,8". Values like "8"
        // or "8,8,0" are rejected, and a space next to a number makes parseInt fail.
        if (hotSpotParser.countTokens() != 2)
        {
            TSSystem.println("Failed to parse hotspot property for cursor: " +
                                name, 2);
            return null;
        }
        // Initialize hotspot point.
        int hotSpotX = 0;
        int hotSpotY = 0;
        try
        {
            // Parse hotspot x value.
            hotSpotX = Integer.parseInt(hotSpotParser.nextToken());

            // Parse hotspot y value.
            hotSpotY = Integer.parseInt(hotSpotParser.nextToken());
        }
        catch (NumberFormatException nfe)
        {
            // Could not parse hotspot point.
            TSSystem.println("Failed to parse hotspot property for "
                             + "cursor: " + name, 2);
            return null;
        }

        // Load the image for the custom cursor in a platform
        // independent manner.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        //check application cursor directory
        URL cursorURL =
            TSECursorManager.class
            .getResource("/"+getCursorDir()+"/"+fileName);
        // The application directory is searched first, so it wins over the user directory for an
        // image file of the same name.
        if(cursorURL == null && getUserCursorDir() != null)
        {
            //check user cursor directory
            cursorURL =
                TSECursorManager.class.
                getResource("/"+getUserCursorDir()+"/"+fileName);
        }

        Image image = toolkit.getImage(cursorURL);

        // Load the custom cursor.
        java.awt.Cursor cursor = toolkit.createCustomCursor(image,
                                                            new Point(hotSpotX,
                                                                      hotSpotY),
                                                            cursorName);

        // Return the loaded cursor.
        return cursor;
    }

    /**
     * Finds the cursor specified by the given name.
     * Null is returned if the cursor properties cannot be loaded,
     * if the resource file does not contain an entry for the name
     * or if the cursor cannot be loaded.
     * If a cursor file is defined for the name,
     * a cursor is loaded from that file.
     * Otherwise, this method tries to load the
     * the predefined cursor specified by the default
     * entry for the name.
     *
     * @param name The unique symbolic name of the cursor.
     * @return the loaded <code>Cursor</code>.
     */
    private static Cursor findCursor(String name)
    {
        // Initialize cursor.
        Cursor cursor = null;

        // Properties are loaded once, on first use. A failure disables file cursors for the rest
        // of the run instead of retrying.
        if (properties == null)
        {
            try
            {
                // Load cursor properties.
                loadProperties();
            }
            catch (Exception ex)
            {
                TSSystem.println("Exception: " + ex.getClass() + " " +
                                    ex.getMessage() +
                                    " occurred while loading: " +
                                    "cursors.properties file", 2);

                // Disabling cursor file loading.
                cursorFilesEnabled = false;
                return null;
            }
        }

        // Build cursor file key name.
        StringBuffer buff = new StringBuffer(cursorPrefix).append(name);
        // Keys take the form "Cursor.<name>.File" and "Cursor.<name>.Default".
        String filePropName = buff.toString() + fileSuffix;

        // Build cursor file default name key.
        String defaultPropName = buff.toString() + defaultSuffix;

        // Are we on a mac with 10.4
        boolean isMacos10_4 =
            System.getProperty("os.name").startsWith("Mac") &&
            System.getProperty("os.version").startsWith("10.4");

        // Is the cursor a creation cursor.
        boolean isCreationCursor = name.startsWith("CreateNode") ||
                                   name.startsWith("CreatingNode") ||
                                   name.startsWith("LinkNavigation") ||
                                   name.startsWith("Paste");

        // If we are on a Macos 10.4 and the cursor is not a creation cursor,
        //  don't try to load the custom cursors (cursors.properties file).
        if (( ! isMacos10_4 || isCreationCursor) && properties.containsKey(filePropName))
        {
            // On macOS 10.4 only creation-type cursors are loaded from files. Other cursors go
            // straight to their default entry.
            cursor = loadCustomCursor(name, properties.getProperty(filePropName));
        }

        if (cursor == null && properties.containsKey(defaultPropName))
        {
            // A file cursor that fails to load still falls back to the default entry.
            cursor = loadPredefinedCursor(properties.getProperty(defaultPropName));
        }

        // Return the loaded cursor.
        return cursor;
    }

    /**
     * Loads the cursor properties from the resource file located
     * in the cursor directory specified by {@link #setCursorDir(String)} resource package.
     */
    private static void loadProperties() throws Exception
    {
        // Assigned before loading. A missing cursors.properties gives a null stream,
        // Properties.load then throws NullPointerException, and findCursor catches it.
        properties = new Properties();

        // Load map of cursors defined as resources (cursor files).
        InputStream is = null;
        InputStream userIs = null;
        String fullCursorPath=getCursorDir()+"/cursors.properties";
        String fullUserCursorPath=null;
        if(getUserCursorDir() != null)
        {
            fullUserCursorPath=getUserCursorDir()+"/cursors.properties";
        }
        
        try
        {
            is=TSECursorManager.class.
                               getResourceAsStream("/"+fullCursorPath);
            properties.load(is);

            //if we have user's cursor properties load them AFTER the application defaults
            if(fullUserCursorPath != null)
            {
                userIs=TSECursorManager.class.
                                   getResourceAsStream("/"+fullUserCursorPath);
                // Loaded second, so user entries override application entries that share a key.
                properties.load(userIs);
            }
        }
        finally
        {
            // Both streams are closed even when loading throws.
            if (is != null)
            {
                is.close();
            }
            if (userIs != null)
            {
                userIs.close();
            }
        }
    }
}
