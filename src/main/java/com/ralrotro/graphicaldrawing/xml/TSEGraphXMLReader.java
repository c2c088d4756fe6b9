package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * The TSE-specific implementation of the graph XML reader.
 */
public class TSEGraphXMLReader extends TSDGraphXMLReader {

    /**
     * Every constructor sets this through initCompositeUIReader once the base constructor has
     * returned.
     */
    TSCompositeUIXMLReader compositeUIReader;

    /**
     * Instantiates this object.
     */
    public TSEGraphXMLReader() {
        super();
        initCompositeUIReader();
    }

    /**
     * Instantiates a graph XML reader that supports reading from an XML file represented by the reader <code>readerObject</code>
     * .
     * 
     * @param readerObject The stream to read from.
     */
    public TSEGraphXMLReader(Reader readerObject) {
        super(readerObject);
        initCompositeUIReader();
    }

    /**
     * Instantiates a graph XML reader that supports reading from an XML file represented by the specified file
     * <code>fileObject</code>.
     * 
     * @param fileObject The file to read from.
     */
    public TSEGraphXMLReader(File fileObject) {
        super(fileObject);
        initCompositeUIReader();
    }

    /**
     * Instantiates a graph XML reader that supports reading from an XML file represented by the path <code>path</code>.
     * 
     * @param path String value representing a path of the file to read from.
     */
    public TSEGraphXMLReader(String path) {
        super(path);
        initCompositeUIReader();
    }

    /**
     * Instantiates a graph XML reader that supports reading from an XML file represented by the url <code>urlObject</code>.
     * 
     * @param urlObject The URL of the file to read from.
     */
    public TSEGraphXMLReader(URL urlObject) {
        super(urlObject);
        initCompositeUIReader();
    }

    /**
     * Creates the UI reader.
     */
    private void initCompositeUIReader() {
        // The reader comes from the overridable factory and is then given TSCompositeGraphUI as
        // its default class.
        setCompositeUIReader(newCompositeUIXMLReader());

        getCompositeUIReader().setDefaultClass(TSCompositeGraphUI.class);
    }

    /**
     * Creates an instance of the TSE-specific edge XML reader, <code>TSEEdgeXMLReader</code>.
     * 
     * @return An instance of the <code>TSEEdgeXMLReader </code>
     */
    @Override
	protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEEdgeXMLReader();
    }

    /**
     * Creates the TSE-specific node XML reader, <code>TSNodeXMLReader</code>.
     * 
     * @return An instance of the <code>TSENodeXMLReader </code>
     */
    @Override
	protected TSNodeXMLReader newNodeXMLReader() {
        return new TSENodeXMLReader();
    }

    /**
     * Creates an instance of the attribute reader.
     * 
     * @return an <code>TSAttributeXMLReader</code>
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSEAttributeXMLReader();
    }

    /**
     * Creates an instance of the composite UI reader.
     * 
     * @return an <code>TSCompositeUIXMLReader</code>
     */
    protected TSCompositeUIXMLReader newCompositeUIXMLReader() {
        return new TSCompositeUIXMLReader();
    }

    /**
     * Returns the UI reader.
     */
    public TSCompositeUIXMLReader getCompositeUIReader() {
        return compositeUIReader;
    }

    /**
     * Sets the UI reader.
     */
    public void setCompositeUIReader(TSCompositeUIXMLReader reader) {
        // The reader must not be null. It is linked back to this graph reader as its parent.
        compositeUIReader = reader;
        compositeUIReader.setParent(this);
    }

    /**
     * Reads this object from the provided DOM <code>Element</code>.
     * 
     * @param ele element from which to read.
     * @throws TSObjectNotFoundException if the a reference is not found to an object that has been read.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void processDOMElement(Element ele) throws TSObjectNotFoundException {

        // Base reading runs first. Tooltip, URL and UI are applied afterwards, and only when the
        // resulting graph is a TSEGraph.
        super.processDOMElement(ele);

        if (getGraph() instanceof TSEGraph) {

            // readUI gets both the TSEBackgroundGraphUI class, cached on first use, and the
            // composite UI reader. The writer emits either a composite UI or a plain one with that
            // class.
            TSEGraph graph = (TSEGraph) getGraph();

            // tooltip
            GraphicalObjectXml.readTooltip(graph, ele, this);

            // URL
            GraphicalObjectXml.readURL(graph, ele, this);

            // UI
            GraphicalObjectXml.readUI(graph, ele, this, backgroundGraphUIClass == null
                    ? (backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI")) : backgroundGraphUIClass,
                    getCompositeUIReader());
        }
    }

    /**
     * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
     * its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LinkageError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }

    static Class backgroundGraphUIClass;
}
