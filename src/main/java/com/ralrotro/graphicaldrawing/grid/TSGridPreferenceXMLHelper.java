package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLHelper;
import com.ralrotro.util.preference.xml.TSPreferenceXMLHelper;

import org.w3c.dom.Element;

/**
 * This class provides the preference service methods for XML
 * parsing/writing of a preference.
 *
 */
public class TSGridPreferenceXMLHelper extends TSPreferenceXMLHelper 
{
	// The grid colors are written by the graphical drawing helper.
	public boolean writePreference(
		String preferenceName ,
		Object prefValue ,
		Element parentTag )
	{
		boolean rslt = true;

		// Colors are written through TSEPreferenceXMLHelper, and this branch always reports true.
		// Other names use the inherited writer and its result.
		if( preferenceName.equals( "grid:colors" ) )
		{
			TSEPreferenceXMLHelper.createPreference( preferenceName, prefValue, parentTag );
		}
		else
		{
			rslt = 
				super.writePreference( preferenceName, prefValue, parentTag );
		}

		return rslt;
	}

	public Object readObject( Element currentElement, String path )
	{
		// Every object is read through TSEPreferenceXMLHelper, not only colors.
		return 
			TSEPreferenceXMLHelper.readObject( currentElement, path );
	}
	
}
