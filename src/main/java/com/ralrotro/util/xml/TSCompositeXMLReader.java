/*
 * Drives several readers from one parsed document. The inherited read() parses the source and
 * hands the root here, and this class walks the registered readers in registration order, finds
 * each one's element among the root's direct children and passes it on. Every registered reader
 * gets this reader as its parent, so all of them record and resolve IDs in this reader's one
 * table, which read() clears once per document. Objects recorded by a reader registered earlier
 * are therefore already in the table when a later one reads.
 */
package com.ralrotro.util.xml;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads a document that holds several top-level objects, each under a key. Each key has a
 * reader and the object it fills; the reader reads the child of the root that carries the
 * reader's tag name.
 */
public class TSCompositeXMLReader extends TSTopLevelXMLReader {

    private Map<String, TSTopLevelXMLReader> readers = new LinkedHashMap<String, TSTopLevelXMLReader>();

    private Map<String, Object> objects = new LinkedHashMap<String, Object>();

    /**
     * Creates a reader of the given character stream.
     *
     * @param reader The stream holding the document.
     */
    public TSCompositeXMLReader(Reader reader) {
        super(reader);
    }

    /**
     * Creates a reader of the given file.
     *
     * @param file The file holding the document.
     */
    public TSCompositeXMLReader(File file) {
        super(file);
    }

    /**
     * Creates a reader of the given location.
     *
     * @param location A URL, or else the name of a file.
     */
    public TSCompositeXMLReader(String location) {
        super(location);
    }

    /**
     * Creates a reader of the given URL.
     *
     * @param url The URL of the document.
     */
    public TSCompositeXMLReader(URL url) {
        super(url);
    }

    /**
     * Returns the reader registered under the key.
     */
    public TSTopLevelXMLReader getReader(String key) {
        return readers.get(key);
    }

    /**
     * Registers the reader under the key, replacing any earlier one.
     *
     * @param key The key.
     * @param reader The reader; this reader becomes its parent.
     */
    public void setReader(String key, TSTopLevelXMLReader reader) {
        readers.put(key, reader);
        // Setting the parent is what routes the nested reader's ID lookups to this reader's table.
        reader.setParent(this);
    }

    /**
     * Returns the object to be filled under the key.
     */
    public Object getObjectToRead(String key) {
        return objects.get(key);
    }

    /**
     * Sets the object to be filled under the key.
     *
     * @param key The key.
     * @param object The object.
     */
    public void setObjectToRead(String key, Object object) {
        objects.put(key, object);
    }

    /**
     * Gives each registered reader its object and the child of the root with its tag name.
     * Readers whose element is absent read nothing.
     *
     * @param root The root element of the document.
     */
    public void processDOMElement(Element root) throws TSObjectNotFoundException {
        for (Map.Entry<String, TSTopLevelXMLReader> entry : readers.entrySet()) {
            TSTopLevelXMLReader reader = entry.getValue();
            // findElement looks only at direct children of the root, so an element with the
            // reader's tag deeper down is not found.
            Element element = findElement(root, reader.getTagName());
            if (element != null) {
                Object object = objects.get(entry.getKey());
                // With no object set for the key, the reader keeps whatever object it was given
                // before.
                if (object != null) {
                    reader.setObjectToRead(object);
                }
                // The nested reader's own read() is not used, so any source it was built with is
                // ignored.
                reader.processDOMElement(element);
            }
        }
    }
}
