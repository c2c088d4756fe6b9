/*
 * Fills preference data from a preferences element. Each preference child names its description
 * file, whose registry reads the value, and setOption then stores the value and fires a change
 * event.
 */
package com.ralrotro.util.preference.xml;

import com.ralrotro.util.preference.PreferenceOptionRegistry;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads the values written by {@link TSPreferenceDataXMLWriter} into preference data. Each
 * value is read by the registry its element names, as a value of the type that registry gives
 * its key.
 */
public class TSPreferenceDataXMLReader extends TSTopLevelXMLReader {

    private TSPreferenceData preferenceData;

    /**
     * Creates a reader nested in another one, such as a visualization reader.
     */
    public TSPreferenceDataXMLReader() {
        setTagName("preferences");
    }

    /**
     * Sets the preference data to fill; other objects are ignored.
     */
    protected void setObjectToRead(Object object) {
        // A TSPreferenceData must be given here before processDOMElement runs.
        if (object instanceof TSPreferenceData) {
            preferenceData = (TSPreferenceData) object;
        }
    }

    /**
     * Sets each preference read on the data.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        for (Element preference : TSXMLUtilities.getChildrenByName("preference", element)) {
            String key = preference.getAttribute("name");
            // The value is read with the type given by the registry that wrote it, and that file
            // is loaded if it is not yet cached.
            PreferenceOptionRegistry registry = PreferenceOptionRegistry.getInstance(preference.getAttribute("description"));
            // Every value is set with a null owner. An element that holds no value sets null.
            preferenceData.setOption(null, key, registry.readValue(preference, key));
        }
    }
}
