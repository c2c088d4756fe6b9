package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.drawing.xml.TSDEdgeXMLReader;
import com.ralrotro.drawing.xml.TSDNodeXMLReader;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLReader;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * An XML reader at the top level, for an XML tree that has a graph manager as its root.
 * <p>
 * The XML reader has a number of expected tag readers. This reader also provides methods
 * to access the top-level objects as they are read.
 */

public class TSEVisualizationXMLReader extends TSCompositeXMLReader {

    //whether the service input data readers should use the latest defaults
    boolean usingLatestDefaults;

    /**
     * Creates a new Embedded Graph Manager XML reader with the specified reader.
     *
     * @param reader The reader to use.
     */
    public TSEVisualizationXMLReader(Reader reader) {
        super(reader);
        // Every constructor ends here, so a new constructor must call initReaders too; otherwise
        // no reader is registered under "graphManager" or "preferences".
        initReaders();
    }

    /**
     * Creates a new Embedded Graph Manager XML reader with the specified file.
     *
     * @param inputFile The input graph file.
     */
    public TSEVisualizationXMLReader(File inputFile) {
        super(inputFile);
        initReaders();
    }

    /**
     * Creates a new Embedded Graph Manager XML reader with the specified file name.
     *
     * @param fileName The name of the input graph file.
     */
    public TSEVisualizationXMLReader(String fileName) {
        super(fileName);
        initReaders();
    }

    /**
     * Creates a new Embedded Graph Manager XML reader with the specified file URL.
     *
     * @param url The URL of the input graph file.
     */
    public TSEVisualizationXMLReader(URL url) {
        super(url);
        initReaders();
    }

    /**
     * Initializes this Embedded Graph Manager XML reader.
     * It sets up this XML reader with default sub-readers.
     */
    private void initReaders() {
        // graph manager reader
        TSEGraphManagerXMLReader graphManagerReader = new TSEGraphManagerXMLReader();
        // getGraphManagerReader and getPreferencesReader look up the fixed keys "graphManager" and
        // "preferences". These tag names have to match those keys for the lookups to find these
        // readers.
        setReader(graphManagerReader.getTagName(), graphManagerReader);
        TSPreferenceDataXMLReader preferencesReader = new TSPreferenceDataXMLReader();
        setReader(preferencesReader.getTagName(), preferencesReader);
    }

    /**
     * Returns the current graph manager.
     *
     * @return The current graph manager.
     */
    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToRead("graphManager");
    }

    /**
     * Sets the current graph manager.
     *
     * @param graphManager The current graph manager.
     */
    public void setGraphManager(TSGraphManager graphManager) {
        setObjectToRead("graphManager", graphManager);
    }

    /**
     * Returns the reader being used to read the graph manager.
     *
     * @return The reader being used to read the graph manager.
     */
    public TSGraphManagerXMLReader getGraphManagerReader() {
        return (TSGraphManagerXMLReader) getReader("graphManager");
    }

    /**
     * Sets the reader to read the graph manager.
     *
     * @param reader The reader to read the graph manager.
     */
    public void setGraphManagerReader(TSGraphManagerXMLReader reader) {
        setReader("graphManager", reader);
    }

    /**
     * Returns the current service input data.
     *
     * @return The current service input data.
     */
    public TSServiceInputData getServiceInputData(String storageKey) {
        return (TSServiceInputData) getObjectToRead(storageKey);
    }

    /**
     * Sets the current service input data.
     *
     * @param serviceInputData The current service input data.
     */
    public void setServiceInputData(String storageKey, TSServiceInputData serviceInputData) {
        // The data and its reader share the same key. Each call builds a new reader for that key,
        // so earlier reader settings for that key are not carried over.
        setObjectToRead(storageKey, serviceInputData);
        TSServiceInputDataXMLReader inputDataReader = new TSServiceInputDataXMLReader(storageKey);
        // The flag is copied into the reader at this moment. A later setUsingLatestDefaults call
        // does not change readers already created, so set the flag before registering service
        // input data.
        inputDataReader.setUsingLatestDefaults(usingLatestDefaults);
        setReader(storageKey, inputDataReader);
    }

    /**
     * Sets the current service input data, stored under the default name
     * of its service, or under "layout" if it has no service name.
     *
     * @param serviceInputData The current service input data.
     */
    public void setServiceInputData(TSServiceInputData serviceInputData) {

        // A null serviceInputData throws NullPointerException at the getServiceName call. Data
        // without a service name is keyed as "layout", so two such inputs share one key.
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
        return (TSPreferenceData) getObjectToRead("preferences");
    }

    /**
     * Sets the current preference data.
     *
     * @param preferenceData The current preference data.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        setObjectToRead("preferences", preferenceData);
    }

    /**
     * Returns the reader being used to read the preferences.
     *
     * @return The reader being used to read the preferences.
     */
    public TSPreferenceDataXMLReader getPreferencesReader() {
        return (TSPreferenceDataXMLReader) getReader("preferences");
    }

    /**
     * Sets the reader to read the preferences.
     *
     * @param reader The reader to read the preferences.
     */
    public void setPreferencesXMLReader(TSPreferenceDataXMLReader reader) {
        setReader("preferences", reader);
    }

    /**
     * Sets the graph reader.
     *
     * @param reader The graph reader to set.
     */
    public void setGraphReader(TSGraphXMLReader reader) {
        getGraphManagerReader().setGraphReader(reader);
    }

    /**
     * Sets the node reader.
     *
     * @param reader The node reader to set.
     */
    public void setNodeReader(TSNodeXMLReader reader) {
        // This acts on the graph reader current at the time of the call. A later setGraphReader
        // replaces that reader, and the node reader set here stays with the old one, so set the
        // graph reader first.
        getGraphManagerReader().getGraphReader().setNodeReader(reader);
    }

    /**
     * Sets the edge reader.
     *
     * @param reader The edge reader to set.
     */
    public void setEdgeReader(TSEdgeXMLReader reader) {
        getGraphManagerReader().setEdgeReader(reader);
        // The same edge reader goes to both the graph manager reader and the graph reader, so both
        // paths read edges with one instance.
        getGraphManagerReader().getGraphReader().setEdgeReader(reader);
    }

    /**
     * Sets the <code>TSDNode</code> connector reader.
     *
     * @param connectorReader The connector reader to set.
     */
    public void setConnectorReader(TSConnectorXMLReader connectorReader) {
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        // If the node reader is not a TSDNodeXMLReader, this call does nothing and gives no error.
        // The same holds for the label setters below.
        if(nodeReader instanceof TSDNodeXMLReader) {
            ((TSDNodeXMLReader)nodeReader).setConnectorReader(connectorReader);
        }
    }

    /**
     * Sets the <code>TSDNode</code> label reader.
     *
     * @param labelReader The node label reader to set.
     */
    public void setNodeLabelReader(TSNodeLabelXMLReader labelReader) {
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        if(nodeReader instanceof TSDNodeXMLReader) {
            ((TSDNodeXMLReader)nodeReader).setNodeLabelReader(labelReader);
        }
    }

    /**
     * Sets the <code>TSDEdge</code> label reader.
     *
     * @param labelReader The edge label reader to set.
     */
    public void setEdgeLabelReader(TSEdgeLabelXMLReader labelReader) {
        TSEdgeXMLReader edgeReader = getGraphManagerReader().getGraphReader().getEdgeReader();
        if(edgeReader instanceof TSDEdgeXMLReader) {
            ((TSDEdgeXMLReader)edgeReader).setEdgeLabelReader(labelReader);
        }
    }

    /**
     * Sets the <code>TSDNode</code> connector label reader.
     *
     * @param labelReader The connector label reader to set.
     */
    public void setConnectorLabelReader(TSConnectorLabelXMLReader labelReader) {
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        // The label reader is attached to the connector reader current at the time of the call, so
        // call setConnectorReader first; a later replacement drops this label reader.
        if(nodeReader instanceof TSDNodeXMLReader) {
            ((TSDNodeXMLReader)nodeReader).getConnectorReader().setConnectorLabelReader(labelReader);
        }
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

    /**
     * This affects only readers created by later setServiceInputData calls.
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults) {
        this.usingLatestDefaults = usingLatestDefaults;
    }

}
