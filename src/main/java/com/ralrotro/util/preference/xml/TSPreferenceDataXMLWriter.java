/*
 * Writes every option of the preference data under a preferences element. Each key's prefix finds
 * its description path in the prefix table, that registry's XML helper appends the value's
 * element, and the path is set on that element as the description attribute the reader loads by.
 */
package com.ralrotro.util.preference.xml;

import com.ralrotro.util.option.OptionValue;
import com.ralrotro.util.preference.PreferenceOptionRegistry;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceException;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes the values set in preference data under a <code>preferences</code> element. Each
 * value is written by the XML helper of the registry describing its key, and its element
 * names that registry's description file so that it can be read back.
 */
public class TSPreferenceDataXMLWriter extends TSTopLevelXMLWriter {

    private TSPreferenceData preferenceData;

    /**
     * Creates a writer nested in another one, such as a visualization writer.
     */
    public TSPreferenceDataXMLWriter() {
        setTagName("preferences");
    }

    /**
     * Sets the preference data to write; other objects are ignored.
     */
    protected void setObjectToWrite(Object object) {
        if (object instanceof TSPreferenceData) {
            preferenceData = (TSPreferenceData) object;
        }
    }

    /**
     * Writes each value set in the data.
     *
     * @throws TSPreferenceException If a key belongs to no description, or its helper
     *         cannot write the value.
     */
    public void populateDOMElement(Element element) {
        // Options of every owner are written, and no owner is recorded.
        for (Iterator it = preferenceData.getAllValueList().iterator(); it.hasNext();) {
            OptionValue option = (OptionValue) it.next();
            String key = option.getKey();
            // For "grid:type" the prefix "grid" gives the grid description path. getPrefixTable
            // loads every shipped description on each call, and a key without a colon makes
            // substring throw.
            String path = (String) PreferenceOptionRegistry.getPrefixTable().get(key.substring(0, key.indexOf(':')));
            // A false result from writePreference also throws. On success the helper must have
            // appended the value's element last, because the attribute is set on the last child.
            if (path == null
                || !PreferenceOptionRegistry.getInstance(path).getXMLHelper().writePreference(key, option.getValue(), element)) {
                throw new TSPreferenceException("Preference " + key + " could not be written.");
            }
            ((Element) element.getLastChild()).setAttribute("description", path);
        }
    }
}
