/*
 * Builds UI element trees from XML and edits them by element name. Each file, string-location and
 * URL overload wraps its source in a TSEUIElementTreeXMLReader and hands off to the reader-based
 * loader, which does all the real work. The name-based edits, substitute and add, both start with
 * search, which returns the first element whose name matches, and then call insertElement on the
 * right target.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.condition.TSMatchUIElementNameCondition;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.xml.TSEUIElementTreeXMLReader;
import com.ralrotro.util.TSAttributedObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

public class TSUIHelper {
    
    // Loads a UI element tree from a file.
    public static TSUIElement loadUIElementTree(File file,
                                                TSUIStyle style,
                                                TSAttributedObject owner)  throws IOException{
        // Overloads without an image loader class pass null, and a null loader class leaves the
        // current TSEImage loader class in place.
        return loadUIElementTree(new TSEUIElementTreeXMLReader( file ),
                                 style, owner, null);
    }

    // Loads a UI element tree from a file.
    public static TSUIElement loadUIElementTree(File file,
                                                TSUIStyle style,
                                                TSAttributedObject owner,
                                                Class imageLoaderClass) throws IOException {
        return loadUIElementTree(new TSEUIElementTreeXMLReader( file ),
                                 style, owner, imageLoaderClass);
    }

    // Loads a UI element tree from a location.
    public static TSUIElement loadUIElementTree(String location,
                                                TSUIStyle style,
                                                TSAttributedObject owner) throws IOException {
        return loadUIElementTree(new TSEUIElementTreeXMLReader( location ),
                                 style, owner, null);
    }

    // Loads a UI element tree from a location.
    public static TSUIElement loadUIElementTree(String location,
                                                TSUIStyle style,
                                                TSAttributedObject owner,
                                                Class imageLoaderClass) throws IOException{
        return loadUIElementTree(new TSEUIElementTreeXMLReader( location ),
                                 style, owner, imageLoaderClass);
    }

    // Loads a UI element tree from a URL.
    public static TSUIElement loadUIElementTree(URL location,
                                                TSUIStyle style,
                                                TSAttributedObject owner) throws IOException{
        return loadUIElementTree(new TSEUIElementTreeXMLReader( location ),
                                 style, owner, null);
    }

    // Loads a UI element tree from a URL.
    public static TSUIElement loadUIElementTree(URL location,
                                                TSUIStyle style,
                                                TSAttributedObject owner,
                                                Class imageLoaderClass)  throws IOException{
        return loadUIElementTree(new TSEUIElementTreeXMLReader( location ),
                                 style, owner, imageLoaderClass);
    }

    // Loads a UI element tree with the given reader, temporarily using the
    // given image loader class if one is provided.
    public static TSUIElement loadUIElementTree(TSEUIElementTreeXMLReader reader,
                                                TSUIStyle style,
                                                TSAttributedObject owner,
                                                Class imageLoaderClass)  throws IOException{
        TSUIElement uiElement = null;
        // The loader class is read and replaced through static calls on TSEImage rather than on
        // the reader, so the old value is saved here and restored once reading ends.
        Class prevImageLoaderClass = TSEImage.getLoaderClass();
        
        if ( imageLoaderClass != null ) {
            TSEImage.setLoaderClass( imageLoaderClass );
        }
        
        try {
            // The style and owner are given to the reader before read() is called. The tree is
            // taken from the reader only after read() returns.
            reader.setStyle( style );
            reader.setAttributedObject( owner );
            reader.read(  );
            
            uiElement = reader.getUIElement(  );
        } finally {
            // This runs even when read() throws, so a custom loader class never stays installed
            // after the call. The check mirrors the one above: when no loader class was passed,
            // nothing was swapped and nothing is restored.
            if ( imageLoaderClass != null ) {
                TSEImage.setLoaderClass( prevImageLoaderClass );
            }
        }
        // If read() throws, the exception propagates and nothing is returned. Null comes back only
        // when the reader itself yields no element.
        return uiElement;
    }

    // Substitutes the element with the given name with the given element.
    public static boolean substitute(TSUIElement compositeUIElement, 
      String name, TSUIElement element) {
        
        boolean returnValue = false;
        TSUIElement searchUIElement = search(compositeUIElement, name);
        // A missing name returns false. A match with no parent also returns false; this covers the
        // case where the name belongs to the root itself. Otherwise the result is whatever the
        // parent's insertElement reports, with the matched element passed as the position
        // argument.
        if (searchUIElement != null && searchUIElement.getParentElement() != null) {
            returnValue = searchUIElement.getParentElement().insertElement(element,
                          searchUIElement);
        }
        
        return returnValue;
    }

    // Adds the given element to the element with the given name.
    public static boolean add(TSUIElement compositeUIElement, String name,
      TSUIElement element) {
        
        boolean returnValue = false;
        TSUIElement uiElement = search(compositeUIElement, name);
        // Unlike substitute, the new element goes into the matched element itself, with null as
        // the position argument. The result is false only when no match exists or insertElement
        // itself returns false.
        if (uiElement != null) {
            returnValue = uiElement.insertElement(element, null);
        }
        
        return returnValue;
    }

    // Searches the element which has this name.
    public static TSUIElement search(TSUIElement rootUIElement, String name) {
        
        TSUIElement uiElement = null;
        if (rootUIElement != null) {
            // All matches are collected, but only the first one is used. When several elements
            // share a name, both substitute and add act on whichever match getUIElements adds
            // first. A null root or an empty match list yields null.
            List matchedElements = new Vector(  );
            rootUIElement.getUIElements(matchedElements, 
              new TSMatchUIElementNameCondition(name, 0), false, null);
            if (!matchedElements.isEmpty()) {
                uiElement = ( TSUIElement )matchedElements.get( 0 );
            }
        }
        
        return uiElement;
    }

}
