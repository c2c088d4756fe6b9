/*
 * Extends the plain preference writing and reading to graphical value types: the superclass tries
 * first, and anything it declines goes to TSEPreferenceXMLHelper.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.util.preference.xml.TSPreferenceXMLHelper;

import org.w3c.dom.Element;

/**
 * The preference XML helper of the description files whose preferences hold
 * bounds, colors or fonts: those values are written and read through
 * {@link TSEPreferenceXMLHelper}, the plain values as the superclass does.
 */
public class TSEGraphicalPreferenceXMLHelper extends TSPreferenceXMLHelper {

    /**
     * Writes the preference as a child of the parent element.
     *
     * @throws com.ralrotro.util.preference.TSPreferenceException If the
     * value is of a type that neither helper writes.
     */
    public boolean writePreference(String preferenceName, Object value, Element parent) {
        // A false return means the superclass did not write the value; only then is the graphical
        // helper asked.
        if (!super.writePreference(preferenceName, value, parent)) {
            TSEPreferenceXMLHelper.createPreference(preferenceName, value, parent);
        }
        // Always true once either helper has been called, since the graphical helper is the last
        // one tried.
        return true;
    }

    /**
     * Reads a bounds, color, font or list value of the given type from the
     * element.
     */
    public Object readObject(Element element, String type) {
        // Every type is read by the graphical helper; the superclass is never asked here.
        return TSEPreferenceXMLHelper.readObject(element, type);
    }
}
