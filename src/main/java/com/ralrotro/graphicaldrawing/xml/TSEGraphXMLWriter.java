package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphXMLWriter;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * The TSE-specific implementation of the graph XML writer.
 */
public class TSEGraphXMLWriter extends TSDGraphXMLWriter {

    /**
     * Instantiates this object.
     */
    public TSEGraphXMLWriter() {
        super();
        initCompositeUIWriter();
    }

    /**
     * Instantiates a graph XML writer that supports writing an XML file represented by the writer <code>w</code>.
     * 
     * @param w The stream to write to.
     */
    public TSEGraphXMLWriter(Writer w) {
        super(w);
        initCompositeUIWriter();
    }

    /**
     * Instantiates a graph XML writer that supports writing to an XML file represented by the specified file <code>f</code>.
     * 
     * @param f The file to write to.
     * @param append Flag to indicate file should be appended to.
     * @param autoFlush Flag to indicate all pending output should be automatically flushed to the file.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphXMLWriter(File f, boolean append, boolean autoFlush) throws FileNotFoundException {
        super(f, append, autoFlush);
        initCompositeUIWriter();
    }

    /**
     * Instantiates a graph XML writer that supports writing to an XML file represented by the specified file <code>fileObject
     * </code>.
     * 
     * @param fileObject The file to write to.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphXMLWriter(File fileObject) throws FileNotFoundException {
        super(fileObject);
        initCompositeUIWriter();
    }

    /**
     * Instantiates a graph XML writer that supports writing to an XML file represented by the specified path
     * <code>path</code>.
     * 
     * @param path String value representing a path of the file to write to.
     * @param append Flag to indicate file should be appended to.
     * @param autoFlush Flag to indicate all pending output should be automatically flushed to the file.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphXMLWriter(String path, boolean append, boolean autoFlush) throws FileNotFoundException {
        super(path, append, autoFlush);
        initCompositeUIWriter();
    }

    /**
     * Instantiates a graph XML writer that supports writing to an XML file represented by the specified path <code>path
     * </code>.
     * 
     * @param path String value representing a path of the file to write to.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphXMLWriter(String path) throws FileNotFoundException {
        super(path);
        initCompositeUIWriter();
    }

    /**
     * Creates the UI writer.
     */
    private void initCompositeUIWriter() {
        // The writer comes from the overridable factory and is given TSCompositeGraphUI as its
        // default class.
        setCompositeUIWriter(newCompositeUIXMLWriter());

        getCompositeUIWriter().setDefaultClass(TSCompositeGraphUI.class);
    }

    /**
     * Creates an instance of the TSE-specific edge XML writer, <code>TSEEdgeXMLWriter</code>.
     * 
     * @return An instance of the <code>TSEEdgeXMLWriter </code>
     */
    @Override
	protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEEdgeXMLWriter();
    }

    /**
     * Creates the TSE-specific node XML writer, <code>TSNodeXMLWriter</code>.
     * 
     * @return An instance of the <code>TSENodeXMLWriter </code>
     */
    @Override
	protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSENodeXMLWriter();
    }

    /**
     * Creates an instance of the attribute writer.
     * 
     * @return an <code>TSAttributeXMLWriter</code>
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSEAttributeXMLWriter();
    }

    /**
     * Creates an instance of the composite UI writer.
     * 
     * @return an <code>TSCompositeUIXMLWriter</code>
     */
    protected TSCompositeUIXMLWriter newCompositeUIXMLWriter() {
        return new TSCompositeUIXMLWriter();
    }

    /**
     * Returns the UI writer.
     */
    public TSCompositeUIXMLWriter getCompositeUIWriter() {
        return compositeUIWriter;
    }

    /**
     * Sets the UI writer.
     */
    public void setCompositeUIWriter(TSCompositeUIXMLWriter writer) {
        // The writer must not be null. It is linked back to this graph writer as its parent.
        compositeUIWriter = writer;
        compositeUIWriter.setParent(this);
    }

    /**
     * Populates the specified DOM Element with this object's properties.
     * 
     * @param ele Base Element in which properties are written.
     */
    @Override
	public void populateDOMElement(Element ele) {
        // Base properties are written first. Tooltip, URL and UI follow only when the graph is a
        // TSEGraph.
        super.populateDOMElement(ele);

        if (getGraph() instanceof TSEGraph) {
            // A composite graph UI is written through the composite UI writer. Any other UI, or
            // the case with no composite writer, falls back to writeUI with TSEBackgroundGraphUI
            // as the class, which is loaded on first use. Together these cover both forms that
            // TSEGraphXMLReader accepts.
            TSEGraph graph = (TSEGraph) getGraph();

            // tooltip
            GraphicalObjectXml.writeTooltip(graph, ele);

            // URL
            GraphicalObjectXml.writeURL(graph, ele);

            // UI
            if (graph.getUI() != null && graph.getUI() instanceof TSCompositeObjectUI && getCompositeUIWriter() != null) {
                GraphicalObjectXml.writeCompositeUI((TSCompositeObjectUI) graph.getUI(), ele, getCompositeUIWriter());
            } else {
                GraphicalObjectXml.writeUI(graph, ele, this,
                        backgroundGraphUIClass == null ? (backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI")) : backgroundGraphUIClass);
            }
        }
    }

    /**
     * Turns a missing class into a NoClassDefFoundError whose cause is the ClassNotFoundException.
     * initCause returns Throwable, hence the cast.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LinkageError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }

    /**
     * Every constructor sets this through initCompositeUIWriter once the base constructor has
     * returned.
     */
    TSCompositeUIXMLWriter compositeUIWriter;

    static Class backgroundGraphUIClass;
}
