package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.drawing.xml.TSDEdgeXMLWriter;
import com.ralrotro.drawing.xml.TSDNodeXMLWriter;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLWriter;
import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphManagerXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.xml.TSServiceInputDataXMLWriter;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLWriter;
import com.ralrotro.util.xml.TSCompositeXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Embedded graph manager XML writer. It contains the sub-writers that write all the elements
 * of the graph drawing.
 */
public class TSEVisualizationXMLWriter extends TSCompositeXMLWriter {

    /**
     * Constructor taking a writer.
     *
     * @param writer The writer to use.
     */
    public TSEVisualizationXMLWriter(Writer writer) {
        super(writer);
        // Every constructor ends here, so a new constructor must call initWriters too; otherwise
        // no writer is registered under "graphManager" or "preferences".
        initWriters();
    }

    /**
     * Constructor taking a file, an append flag, and a buffered-writer flag.
     *
     * @param outputFile The file being written to.
     * @param append <code>true</code> if the file should be appended; <code>false</code> otherwise.
     * @param buffered <code>true</code> to buffer the output; <code>false</code> otherwise.
     */
    public TSEVisualizationXMLWriter(File outputFile, boolean append, boolean buffered)
            throws FileNotFoundException {
        super(outputFile, append, buffered);
        initWriters();
    }

    /**
     * Constructor taking a file.
     *
     * @param outputFile The file being written to.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSEVisualizationXMLWriter(File outputFile) throws FileNotFoundException {
        super(outputFile);
        initWriters();
    }

    /**
     * Constructor taking a file name, an append flag, and a buffered-writer flag.
     *
     * @param fileName The name of the file being written to.
     * @param append <code>true</code> if the file should be appended; <code>false</code> otherwise.
     * @param buffered <code>true</code> to buffer the output; <code>false</code> otherwise.
     */
    public TSEVisualizationXMLWriter(String fileName, boolean append, boolean buffered)
            throws FileNotFoundException {
        super(fileName, append, buffered);
        initWriters();
    }

    /**
     * Constructor taking a file name.
     *
     * @param fileName The name of the file being written to.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSEVisualizationXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        initWriters();
    }

    /**
     * Initializes this Embedded Graph Manager XML writer.
     * It is called in the constructors of the writer.
     */
    private void initWriters() {
        // graph manager writer
        TSEGraphManagerXMLWriter graphManagerWriter = new TSEGraphManagerXMLWriter();
        // getGraphManagerWriter and getPreferencesWriter look up the fixed keys "graphManager" and
        // "preferences". These tag names have to match those keys for the lookups to find these
        // writers.
        setWriter(graphManagerWriter.getTagName(), graphManagerWriter);
        TSPreferenceDataXMLWriter preferencesWriter = new TSPreferenceDataXMLWriter();
        setWriter(preferencesWriter.getTagName(), preferencesWriter);
    }

    /**
     * Returns the current graph manager.
     *
     * @return The current graph manager.
     */
    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToWrite("graphManager");
    }

    /**
     * Sets the current graph manager.
     *
     * @param graphManager The current graph manager.
     */
    public void setGraphManager(TSGraphManager graphManager) {
        setObjectToWrite("graphManager", graphManager);
    }

    /**
     * Returns the writer for the current graph manager.
     *
     * @return The writer for the current graph manager.
     */
    public TSGraphManagerXMLWriter getGraphManagerWriter() {
        return (TSGraphManagerXMLWriter) getWriter("graphManager");
    }

    /**
     * Sets the writer for the current graph manager.
     *
     * @param graphManagerWriter The writer for the current graph manager.
     */
    public void setGraphManagerWriter(TSGraphManagerXMLWriter graphManagerWriter) {
        setWriter("graphManager", graphManagerWriter);
    }

    /**
     * Returns the current service input data.
     *
     * @return The current service input data.
     */
    public TSServiceInputData getServiceInputData(String storageKey) {
        return (TSServiceInputData) getObjectToWrite(storageKey);
    }

    /**
     * Sets the current service input data.
     *
     * @param serviceInputData The current service input data.
     */
    public void setServiceInputData(String storageKey, TSServiceInputData serviceInputData) {
        setObjectToWrite(storageKey, serviceInputData);
        // Each call registers a new writer under the same key as the data. Any writer configured
        // earlier for that key is not reused.
        setWriter(storageKey, new TSServiceInputDataXMLWriter(storageKey));
    }

    /**
     * Sets the current service input data, stored under the default name
     * of its service, or under "layout" if it has no service name.
     *
     * @param serviceInputData The current service input data.
     */
    public void setServiceInputData(TSServiceInputData serviceInputData) {

        // A null serviceInputData throws NullPointerException at the getServiceName call. Data
        // without a service name is keyed as "layout", so a second such input takes over the same
        // key.
        String storageKey = "layout";
        if(serviceInputData.getServiceName() != null) {
            storageKey = serviceInputData.getServiceName().getDefaultName();
        }

        setServiceInputData(storageKey, serviceInputData);
    }

    /**
     * Returns the current preference data.
     *
     * @return The current preference data.
     */
    public TSPreferenceData getPreferenceData() {
        return (TSPreferenceData) getObjectToWrite("preferences");
    }

    /**
     * Sets the current preference data.
     *
     * @param preferenceData The current preference data.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        setObjectToWrite("preferences", preferenceData);
    }

    /**
     * Returns the writer for the current preferences.
     *
     * @return The writer for the current preferences.
     */
    public TSPreferenceDataXMLWriter getPreferencesWriter() {
        return (TSPreferenceDataXMLWriter) getWriter("preferences");
    }

    /**
     * Sets the writer for the current preferences.
     *
     * @param preferenceDataWriter The writer for the current preference data.
     */
    public void setPreferencesXMLWriter(TSPreferenceDataXMLWriter preferenceDataWriter) {
        setWriter("preferences", preferenceDataWriter);
    }

    /**
     * Sets the graph writer.
     *
     * @param graphWriter The graph writer to set.
     */
    public void setGraphWriter(TSGraphXMLWriter graphWriter) {
        getGraphManagerWriter().setGraphWriter(graphWriter);
    }

    /**
     * Sets the node writer.
     *
     * @param nodeWriter The node writer to set.
     */
    public void setNodeWriter(TSNodeXMLWriter nodeWriter) {
        // This acts on the graph writer current at the time of the call. A later setGraphWriter
        // replaces it, and the node writer set here stays with the old one, so set the graph
        // writer first.
        getGraphManagerWriter().getGraphWriter().setNodeWriter(nodeWriter);
    }

    /**
     * Sets the edge writer.
     *
     * @param edgeWriter The edge writer to set.
     */
    public void setEdgeWriter(TSEdgeXMLWriter edgeWriter) {
        getGraphManagerWriter().setEdgeWriter(edgeWriter);
        // The same edge writer goes to both the graph manager writer and the graph writer, so
        // edges are written by one instance on both paths.
        getGraphManagerWriter().getGraphWriter().setEdgeWriter(edgeWriter);
    }

    /**
     * Sets the <code>TSDNode</code> connector writer.
     *
     * @param connectorWriter The connector writer to set.
     */
    public void setConnectorWriter(TSConnectorXMLWriter connectorWriter) {
        TSNodeXMLWriter nodeWriter = getGraphManagerWriter().getGraphWriter().getNodeWriter();
        // If the node writer is not a TSDNodeXMLWriter, this call does nothing and gives no error.
        // The label setters below behave the same way.
        if(nodeWriter instanceof TSDNodeXMLWriter) {
            ((TSDNodeXMLWriter)nodeWriter).setConnectorWriter(connectorWriter);
        }
    }

    /**
     * Sets the <code>TSDNode</code> label writer.
     *
     * @param labelWriter The node label writer to set.
     */
    public void setNodeLabelWriter(TSNodeLabelXMLWriter labelWriter) {
        TSNodeXMLWriter nodeWriter = getGraphManagerWriter().getGraphWriter().getNodeWriter();
        if(nodeWriter instanceof TSDNodeXMLWriter) {
            ((TSDNodeXMLWriter)nodeWriter).setNodeLabelWriter(labelWriter);
        }
    }

    /**
     * Sets the <code>TSDEdge</code> label writer.
     *
     * @param labelWriter The edge label writer to set.
     */
    public void setEdgeLabelWriter(TSEdgeLabelXMLWriter labelWriter) {
        TSEdgeXMLWriter edgeWriter = getGraphManagerWriter().getGraphWriter().getEdgeWriter();
        // This applies only when the graph writer's edge writer is a TSDEdgeXMLWriter; otherwise
        // the label writer is dropped.
        if(edgeWriter instanceof TSDEdgeXMLWriter) {
            ((TSDEdgeXMLWriter)edgeWriter).setEdgeLabelWriter(labelWriter);
        }
    }

    /**
     * Sets the <code>TSDNode</code> connector label writer.
     *
     * @param labelWriter The connector label writer to set.
     */
    public void setConnectorLabelWriter(TSConnectorLabelXMLWriter labelWriter) {
        TSNodeXMLWriter nodeWriter = getGraphManagerWriter().getGraphWriter().getNodeWriter();
        // The label writer is attached to the connector writer current at the time of the call, so
        // call setConnectorWriter first; a later replacement drops this label writer.
        if(nodeWriter instanceof TSDNodeXMLWriter) {
            ((TSDNodeXMLWriter)nodeWriter).getConnectorWriter().setConnectorLabelWriter(labelWriter);
        }
    }

    /**
     * Sets if the XML should contain embedded image data.
     * @param embedImages <code>true</code> if the XML should contain embedded images; <code>false</code> otherwise.
     */
    public void setEmbeddingImages(boolean embedImages) {
        ((TSEGraphManagerXMLWriter)getGraphManagerWriter()).setEmbeddingImages(embedImages);
    }


    /**
     * Returns the minor version string of the visualization product.
     *
     * @return String The minor version string of the product, or null if unavailable.
     */
    protected String getVersion() {
        return getProduct("getMinorVersionString");
    }

    /**
     * Returns the product name string of the visualization product.
     *
     * @return String The product name string, or null if unavailable.
     */
    protected String getProductName() {
        return getProduct("getProductName");
    }

    /**
     * Returns the product edition string of the visualization product.
     *
     * @return String The product edition string, or null if unavailable.
     */
    protected String getProductEdition() {
        return getProduct("getProductEdition");
    }

    /**
     * Calls the named static method of the visualization product class using reflection.
     * <br>
     * @return String The string form of the method's result, or null if it cannot be called.
     */
    public String getProduct(String methodName) {
        String result = null;

        //get the product class, if it exists
        Class<?> c = null;
        try {
            // The swing class is tried first and the web class only if it is absent, so when both
            // are present the swing product answers.
            TSSystem.useReflection("com.ralrotro.application.swing.product.TSVisualizationProduct");
            c = Class.forName("com.ralrotro.application.swing.product.TSVisualizationProduct");
        } catch (ClassNotFoundException e) {
            try {
                TSSystem.useReflection("com.ralrotro.application.web.product.TSVisualizationProduct");
                c = Class.forName("com.ralrotro.application.web.product.TSVisualizationProduct");
            } catch (ClassNotFoundException e1) {
            }
        }

        if(c != null) {
            //call the requested method on it
            Method m;
            try {
                // A null parameter-type array selects the no-argument method, and the null
                // receiver requires that method to be static. methodName must therefore name a
                // public static method that takes no arguments.
                m = c.getMethod(methodName, (Class[])null);
                result = m.invoke((Object)null, (Object[])null).toString();
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        // This is null when neither product class is found or the method is missing, inaccessible
        // or throws.
        return result;
    }

}
