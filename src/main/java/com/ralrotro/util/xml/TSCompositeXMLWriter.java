/*
 * Builds one document from several writers. The inherited write() creates the root, named
 * "document" by every constructor, and calls populateDOMElement. That method first stamps the
 * version, product name and product edition that subclasses return. It then walks the writers in
 * registration order, giving each one its object and a fresh child of the root carrying the
 * writer's tag name. Writers and objects are stored in separate maps by key, so a key produces
 * output only when both are set: a writer with no object is skipped silently, and an object with
 * no writer is never written.
 */
package com.ralrotro.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Writes a document that holds several top-level objects, each under a key. Each key has a
 * writer and the object it writes; the writer fills a child of the root that carries the
 * writer's tag name. The root is tagged "document" and carries the version, product name and
 * product edition that subclasses report.
 */
public class TSCompositeXMLWriter extends TSTopLevelXMLWriter {

    private Map<String, TSTopLevelXMLWriter> writers = new LinkedHashMap<String, TSTopLevelXMLWriter>();

    private Map<String, Object> objects = new LinkedHashMap<String, Object>();

    /**
     * Creates a writer to the given character stream.
     *
     * @param writer The stream; it is flushed, not closed, after writing.
     */
    public TSCompositeXMLWriter(Writer writer) {
        super(writer);
        // Each constructor sets the root tag after super, since write() takes the root's name from
        // getTagName().
        setTagName("document");
    }

    /**
     * Creates a writer to the given file.
     *
     * @param file The file.
     * @param append Whether to append to the file rather than overwrite it.
     * @param buffered Whether to buffer the output.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSCompositeXMLWriter(File file, boolean append, boolean buffered) throws FileNotFoundException {
        super(file, append, buffered);
        setTagName("document");
    }

    /**
     * Creates a writer that overwrites the given file.
     *
     * @param file The file.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSCompositeXMLWriter(File file) throws FileNotFoundException {
        super(file);
        setTagName("document");
    }

    /**
     * Creates a writer to the named file.
     *
     * @param fileName The file name.
     * @param append Whether to append to the file rather than overwrite it.
     * @param buffered Whether to buffer the output.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSCompositeXMLWriter(String fileName, boolean append, boolean buffered) throws FileNotFoundException {
        super(fileName, append, buffered);
        setTagName("document");
    }

    /**
     * Creates a writer that overwrites the named file.
     *
     * @param fileName The file name.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSCompositeXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        setTagName("document");
    }

    /**
     * Returns the writer registered under the key.
     */
    public TSTopLevelXMLWriter getWriter(String key) {
        return writers.get(key);
    }

    /**
     * Registers the writer under the key, replacing any earlier one.
     *
     * @param key The key.
     * @param writer The writer; this writer becomes its parent.
     */
    public void setWriter(String key, TSTopLevelXMLWriter writer) {
        writers.put(key, writer);
        writer.setParent(this);
    }

    /**
     * Returns the object to be written under the key.
     */
    public Object getObjectToWrite(String key) {
        return objects.get(key);
    }

    /**
     * Sets the object to be written under the key.
     *
     * @param key The key.
     * @param object The object.
     */
    public void setObjectToWrite(String key, Object object) {
        // An object stored under a key that has no writer stays here unused.
        objects.put(key, object);
    }

    /**
     * Returns the version written on the root, or null to write none.
     */
    protected String getVersion() {
        // Returning null makes writeStringAttribute skip the attribute, so the root carries no
        // version unless a subclass overrides this.
        return null;
    }

    /**
     * Returns the product name written on the root, or null to write none.
     */
    protected String getProductName() {
        return null;
    }

    /**
     * Returns the product edition written on the root, or null to write none.
     */
    protected String getProductEdition() {
        return null;
    }

    /**
     * Writes the version information on the root, then, for each key that has both a writer
     * and an object, a child element filled by that writer.
     *
     * @param root The root element of the document.
     */
    public void populateDOMElement(Element root) {
        // Example: a subclass that overrides only getProductName gives a root with a productName
        // attribute alone.
        TSXMLUtilities.writeStringAttribute("version", getVersion(), root);
        TSXMLUtilities.writeStringAttribute("productName", getProductName(), root);
        TSXMLUtilities.writeStringAttribute("productEdition", getProductEdition(), root);
        // Registration order fixes the order of the children, since the map is a LinkedHashMap;
        // registering a key again keeps its original position.
        for (Map.Entry<String, TSTopLevelXMLWriter> entry : writers.entrySet()) {
            Object object = objects.get(entry.getKey());
            if (object != null) {
                TSTopLevelXMLWriter writer = entry.getValue();
                // The object is handed over just before the writer fills its element, so the
                // object set under the key at write time is the one written.
                writer.setObjectToWrite(object);
                // createElement appends the child to the root before the writer fills it.
                writer.populateDOMElement(TSXMLUtilities.createElement(writer.getTagName(), root));
            }
        }
    }
}
