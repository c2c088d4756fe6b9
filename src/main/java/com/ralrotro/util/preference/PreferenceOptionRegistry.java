/*
 * Loads each preference description file once per resource path into a registry of key types and
 * defaults. It caches the registry in a static map and enters each key's prefix in a static table
 * from prefix to path. A reader asks a registry for a value and gets the option data's value where
 * set, otherwise the described default, converted by the typed getters, most of which have several
 * aliases. readValue turns a preference element into a value, trying the plain helper before the
 * registry's own XML helper; both the constructor and the XML reader use it.
 */
package com.ralrotro.util.preference;

import com.ralrotro.util.option.OptionAccessor;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.preference.xml.TSPreferenceXMLHelper;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The preferences described by one description file: their types and default values, and
 * the XML helper that writes and reads their values. A description file is a resource such
 * as
 * <pre>
 * &lt;preferences helper="com.ralrotro.graphicaldrawing.grid.TSGridPreferenceXMLHelper">
 *     &lt;preference name="grid:type" type="Integer" value="0"/>
 *     ...
 * &lt;/preferences>
 * </pre>
 * where each default is read from the <code>preference</code> element, as a value of its type,
 * by {@link #readValue}; the helper attribute, naming the XML helper of the values that are not
 * plain, is optional. A preference element holding no value has a null default. Keys have the
 * form prefix:name, and each loaded registry enters the prefixes of its keys in the prefix
 * table.
 */
public class PreferenceOptionRegistry implements OptionAccessor {

    /**
     * The description files that ship with the toolkit, those the preference tailors name.
     */
    private static final String[] DESCRIPTIONS = {
        "/com/ralrotro/canvas/image/gif/preferences.xml", "/com/ralrotro/canvas/image/jpeg/preferences.xml",
        "/com/ralrotro/canvas/image/pdf/preferences.xml", "/com/ralrotro/canvas/image/png/preferences.xml",
        "/com/ralrotro/canvas/image/svg/preferences.xml", "/com/ralrotro/canvas/printer/page/preferences.xml",
        "/com/ralrotro/canvas/printer/preferences.xml", "/com/ralrotro/canvas/rendering/preferences.xml",
        "/com/ralrotro/canvas/swing/preferences.xml", "/com/ralrotro/graphicaldrawing/grid/preferences.xml",
        "/com/ralrotro/interactive/animation/preferences.xml",
        "/com/ralrotro/interactive/command/editing/preferences.xml", "/com/ralrotro/interactive/preferences.xml",
        "/com/ralrotro/interactive/swing/editing/tool/preferences.xml",
        "/com/ralrotro/interactive/swing/preferences.xml", "/com/ralrotro/interactive/swing/tool/preferences.xml",
        "/com/ralrotro/interactive/swing/viewing/tool/preferences.xml" };

    /**
     * Registries by resource path, filled and read only inside the synchronized getInstance.
     */
    private static final Map<String, PreferenceOptionRegistry> registries = new HashMap<String, PreferenceOptionRegistry>();

    /**
     * Prefix to description path. A later registry with the same prefix replaces the earlier
     * entry.
     */
    private static final Map<String, String> prefixTable = new HashMap<String, String>();

    /**
     * Key to type name, as the type attribute gives it. readValue looks types up here.
     */
    private final Map<String, String> types = new HashMap<String, String>();

    /**
     * Key to default value, which is null where the element holds no value.
     */
    private final Map<String, Object> defaults = new HashMap<String, Object>();

    /**
     * One plain helper shared by all registries. It is tried first for every value, and it is also
     * the XML helper where no helper attribute is given.
     */
    private static final TSPreferenceXMLHelper plainHelper = new TSPreferenceXMLHelper();

    private TSPreferenceXMLHelper xmlHelper = plainHelper;

    /**
     * Returns the registry of the description file, loading it the first time.
     *
     * @param path The resource path of the description file.
     * @throws TSPreferenceException If the file is missing or cannot be read.
     */
    public static synchronized PreferenceOptionRegistry getInstance(String path) {
        PreferenceOptionRegistry registry = registries.get(path);
        // A failed load throws before the put, so nothing is cached and the next call for the same
        // path tries again.
        if (registry == null) {
            registry = new PreferenceOptionRegistry(path);
            registries.put(path, registry);
            for (String key : registry.types.keySet()) {
                // Each key needs a colon. For "grid:type" the prefix is "grid", while a key
                // without a colon makes substring(0, -1) throw StringIndexOutOfBoundsException.
                prefixTable.put(key.substring(0, key.indexOf(':')), path);
            }
        }
        return registry;
    }

    /**
     * The same as {@link #getInstance(String)}.
     */
    public static PreferenceOptionRegistry forKey(String path) {
        return getInstance(path);
    }

    /**
     * Returns the table from key prefix to the path of the description file that describes the
     * keys with that prefix: every description file that ships with the toolkit, whether or not
     * a tailor has loaded it yet, and any other loaded.
     */
    public static Map getPrefixTable() {
        // Loading every shipped description fills the table with their prefixes. Registries
        // already loaded come from the cache, and a missing file throws TSPreferenceException.
        for (int i = 0; i < DESCRIPTIONS.length; i++) {
            getInstance(DESCRIPTIONS[i]);
        }
        return prefixTable;
    }

    /**
     * The same as {@link #getPrefixTable()}.
     */
    public static Map getKeyMap() {
        return getPrefixTable();
    }

    private PreferenceOptionRegistry(String path) {
        // Every shipped path starts with "/", so Class.getResourceAsStream resolves it from the
        // classpath root.
        InputStream in = PreferenceOptionRegistry.class.getResourceAsStream(path);
        if (in == null) {
            throw new TSPreferenceException("Missing preference description " + path);
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // The helper is set before any preference is read, since readValue may call it for
            // values held in child elements.
            String helperName = TSXMLUtilities.parseStringAttribute("helper", root);
            if (helperName != null) {
                // The named class needs a public no-argument constructor and must extend
                // TSPreferenceXMLHelper. Otherwise reflection or the cast throws, and the load
                // fails below.
                xmlHelper = (TSPreferenceXMLHelper) Class.forName(helperName).getConstructor().newInstance();
            }
            for (Element preference : TSXMLUtilities.getChildrenByName("preference", root)) {
                String name = preference.getAttribute("name");
                String type = preference.getAttribute("type");
                // The type is entered before the default is read, because readValue looks it up by
                // key.
                types.put(name, type);
                defaults.put(name, readValue(preference, name));
            }
        }
        catch (Exception e) {
            // Any parse, reflection or reading failure is wrapped with its cause, so callers see
            // one unchecked exception type.
            TSPreferenceException failure = new TSPreferenceException("Cannot read preference description " + path);
            failure.initCause(e);
            throw failure;
        }
        finally {
            try {
                // Closing in finally releases the stream on both success and failure.
                in.close();
            }
            catch (IOException e) {
                // the description has been read or has failed already
            }
        }
    }

    /**
     * Returns the XML helper that writes and reads the values of these preferences.
     */
    public TSPreferenceXMLHelper getXMLHelper() {
        return xmlHelper;
    }

    /**
     * Reads a value of the preference from the element: a plain value as
     * {@link TSPreferenceXMLHelper} reads it, any other, held in child elements, through this
     * registry's XML helper; null where the element holds neither.
     */
    public Object readValue(Element element, String key) {
        String type = getType(key);
        // Plain values are read straight from the element. The registry's helper is tried only
        // when that gives null and the element has children, so an empty element yields null.
        Object value = plainHelper.readObject(element, type);
        if (value == null && element.getFirstChild() != null) {
            value = xmlHelper.readObject(element, type);
        }
        return value;
    }

    /**
     * Returns the type of the preference, as the description gives it.
     *
     * @return The type, or null if the preference is not described here.
     */
    public String getType(String key) {
        return types.get(key);
    }

    /**
     * Returns the value of the preference in the data, or its default if the data does not
     * set it.
     */
    public Object getValue(TSOptionData data, Object owner, String key) {
        Object value = data.getValue(owner, key);
        // An option set to null in the data also falls back to the default, because null cannot be
        // told apart from unset here.
        return value != null ? value : defaults.get(key);
    }

    /**
     * Returns the value as a boolean; false if neither the data nor the default sets it.
     */
    public boolean getBooleanValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // A stored string goes through Boolean.parseBoolean, which ignores case, so "True" gives
        // true and "yes" gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * Returns the value as an int; 0 if neither the data nor the default sets it.
     */
    public int getIntegerValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // Numbers are truncated, so 2.9 gives 2. A string is parsed without trimming, so "7" gives
        // 7 while " 7" throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getIntValue(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }

    /**
     * Returns the value as a double; 0 if neither the data nor the default sets it.
     */
    public double getDoubleValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // A string such as "1.5" gives 1.5. Text that is not a number makes Double.parseDouble
        // throw NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
    }

    /**
     * Returns the value as a string, or null if neither the data nor the default sets it.
     */
    public String getStringValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // Any non-null value, a default included, is turned into text with toString.
        return value == null ? null : value.toString();
    }

    /**
     * The same as {@link #getValue}.
     */
    public Object getObjectValue(TSOptionData data, Object owner, String key) {
        return getValue(data, owner, key);
    }

    /**
     * The same as {@link #getValue}.
     */
    public Object getOption(TSOptionData data, Object owner, String key) {
        return getValue(data, owner, key);
    }

    /**
     * The same as {@link #getValue}.
     */
    public Object getObjectOption(TSOptionData data, Object owner, String key) {
        return getValue(data, owner, key);
    }

    /**
     * The same as {@link #getBooleanValue}.
     */
    public boolean getBooleanOption(TSOptionData data, Object owner, String key) {
        return getBooleanValue(data, owner, key);
    }

    /**
     * The same as {@link #getBooleanValue}.
     */
    public boolean getBoolean(TSOptionData data, Object owner, String key) {
        return getBooleanValue(data, owner, key);
    }

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getIntegerOption(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getIntOption(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getInt(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }

    /**
     * The same as {@link #getDoubleValue}.
     */
    public double getDoubleOption(TSOptionData data, Object owner, String key) {
        return getDoubleValue(data, owner, key);
    }

    /**
     * The same as {@link #getDoubleValue}.
     */
    public double getDouble(TSOptionData data, Object owner, String key) {
        return getDoubleValue(data, owner, key);
    }
}
