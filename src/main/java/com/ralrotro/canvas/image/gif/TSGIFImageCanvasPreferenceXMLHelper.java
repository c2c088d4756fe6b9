package com.ralrotro.canvas.image.gif;

import com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLHelper;
import com.ralrotro.util.preference.xml.TSPreferenceXMLHelper;

import org.w3c.dom.Element;

public class TSGIFImageCanvasPreferenceXMLHelper extends TSPreferenceXMLHelper {

	
	/**
	 * Writes the specified preference to XML format.
	 */
	public boolean writePreference(String preferencePath, Object preferenceObj, Element parentElement) {
		boolean isWritten = true;
		// The export bounds are a rectangle, not a double, so they go through the graphical
		// helper. That branch always reports the preference as written.
		if(preferencePath.equals(GIFImageCanvasPreferenceKeys.exportRangeBounds)) {
			// export range bounds must be handled differently since it isn't of type double
			TSEPreferenceXMLHelper.createPreference(preferencePath, preferenceObj, parentElement);
		}
		else {
			isWritten = super.writePreference(preferencePath, preferenceObj, parentElement);
		}
		return isWritten;
	}

    /**
     * All reads go through the graphical helper, whatever the key.
     */
    public Object readObject(Element parent, String path) {   
        return TSEPreferenceXMLHelper.readObject(parent, path);
    }

	
}
