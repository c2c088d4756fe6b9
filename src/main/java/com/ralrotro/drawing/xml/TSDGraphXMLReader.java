package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 *
 * TSDGraphXMLReader is responsible for parsing XML files and filling
 * up the TSDGraph's and TSDNode's and TSDEdge's with their corresponding
 * attributes.
 */


public class TSDGraphXMLReader extends TSGraphXMLReader
{
    /**
     * Default constructor for an empty XML reader.
     */
    public TSDGraphXMLReader()
    {
    }
    /**
     * Constructor that accepts a Reader.
     *
     * @param reader The Reader
     */
    public TSDGraphXMLReader(Reader reader)
    {
        super(reader);
    }
    /**
     * Constructor that accepts a File.
     *
     * @param file The File
     */
    public TSDGraphXMLReader(File file)
    {
        super(file);
    }
    /**
     * Constructor that accepts a String name of the file.
     *
     * @param fileName The filename
     */
    public TSDGraphXMLReader(String fileName)
    {
        super(fileName);
    }
    /**
     * Constructor that accepts a URL.
     *
     * @param url The URL
     */
    public TSDGraphXMLReader(URL url)
    {
        super(url);
    }
    /**
     * Returns a TSEdgeXMLReader instance.
     *
     * @return TSEdgeXMLReader instance
     */
    protected TSEdgeXMLReader newEdgeXMLReader()
    {
        // Returns the drawing-level edge reader in place of the graph-level one.
        return new TSDEdgeXMLReader();
    }
    /**
     * Returns a TSNodeXMLReader instance.
     *
     * @return TSNodeXMLReader instance
     */
    protected TSNodeXMLReader newNodeXMLReader()
    {
        // Returns the drawing-level node reader in place of the graph-level one.
        return new TSDNodeXMLReader();
    }
    /**
     * Process a DOM Element for this object.
     *
     * @param element This is the submitted DOM Element to process.
     * @exception TSObjectNotFoundException This exception is raised when a
     * particular object could not be found
     */
    public void processDOMElement(Element element)
        throws TSObjectNotFoundException
    {
        // Only a TSDGraph has a tailor to hold margins; any other graph type goes straight to the
        // superclass with no margin handling.
        if (getGraph() instanceof TSDGraph)
        {
            TSGraphTailor tailor = ((TSDGraph) getGraph()).getTailor();

            // Margins are optional: if the "margins" element or its "constant" child is absent,
            // the tailor's current margins stay as they are.
            Element marginsElement = findElement(element, "margins");
            if (marginsElement != null)
            {
                Element constantElement = findElement(marginsElement, "constant");
                if (constantElement != null)
                {
                    // All four sides are read from attributes of the same "constant" element, and
                    // each side is set on its own.
                    tailor.setLeftMargin(TSXMLUtilities.parseDoubleAttribute("left", constantElement));
                    tailor.setRightMargin(TSXMLUtilities.parseDoubleAttribute("right", constantElement));
                    tailor.setTopMargin(TSXMLUtilities.parseDoubleAttribute("top", constantElement));
                    tailor.setBottomMargin(TSXMLUtilities.parseDoubleAttribute("bottom", constantElement));
                }
            }
            // Margins are applied before the superclass reads the rest of the element, so they are
            // already on the tailor when the graph content is filled in.
            super.processDOMElement(element);
        }
        else
        {
            super.processDOMElement(element);
        }
    }
}
