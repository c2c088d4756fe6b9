/*
 * Builds a fresh DOM document on every write(), creates the root from getTagName(), lets the
 * subclass fill it through populateDOMElement, and serializes it as indented UTF-8 to the writer
 * fixed by the constructor. The file constructors open the file at once and own the resulting
 * stream, so write() closes it. A caller's Writer is only flushed and stays open. The no-argument
 * constructor leaves the output unset, for writers that only fill elements handed to them by a
 * parent.
 */
package com.ralrotro.util.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A writer of a whole XML document: it builds a DOM document whose root carries its tag
 * name, fills the root through {@link #populateDOMElement(Element)} and writes the document
 * out with the JDK's transformer.
 */
public abstract class TSTopLevelXMLWriter extends TSXMLWriter {

    private Writer writer;

    /**
     * True only when a file constructor opened the stream; it decides between close and flush at
     * the end of write().
     */
    private boolean ownWriter;

    private String tagName;

    private Object objectToWrite;

    /**
     * Creates a writer without an output; it serves as a writer nested in another one.
     */
    public TSTopLevelXMLWriter() {
    }

    /**
     * Creates a writer to the given character stream.
     *
     * @param writer The stream; it is flushed, not closed, after writing.
     */
    public TSTopLevelXMLWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Creates a writer to the given file.
     *
     * @param file The file.
     * @param append Whether to append to the file rather than overwrite it.
     * @param buffered Whether to buffer the output.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSTopLevelXMLWriter(File file, boolean append, boolean buffered) throws FileNotFoundException {
        // The FileOutputStream is opened here, so a missing directory or an unwritable file fails
        // at construction rather than at write(); with append true, output goes after the existing
        // bytes.
        Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
        // With buffering, characters collect in the BufferedWriter and reach the UTF-8 encoder
        // only when it fills, flushes or closes.
        this.writer = buffered ? new BufferedWriter(out) : out;
        this.ownWriter = true;
    }

    /**
     * Creates a writer that overwrites the given file.
     *
     * @param file The file.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSTopLevelXMLWriter(File file) throws FileNotFoundException {
        // The short constructors mean overwrite and buffer.
        this(file, false, true);
    }

    /**
     * Creates a writer to the named file.
     *
     * @param fileName The file name.
     * @param append Whether to append to the file rather than overwrite it.
     * @param buffered Whether to buffer the output.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSTopLevelXMLWriter(String fileName, boolean append, boolean buffered) throws FileNotFoundException {
        this(new File(fileName), append, buffered);
    }

    /**
     * Creates a writer that overwrites the named file.
     *
     * @param fileName The file name.
     * @throws FileNotFoundException If the file cannot be opened.
     */
    public TSTopLevelXMLWriter(String fileName) throws FileNotFoundException {
        this(new File(fileName), false, true);
    }

    /**
     * Returns the tag name of the element this writer writes.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Sets the tag name of the element this writer writes.
     *
     * @param tagName The tag name.
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Returns the object whose contents are written.
     */
    protected Object getObjectToWrite() {
        return objectToWrite;
    }

    /**
     * Sets the object whose contents are written. Subclasses take the types they write.
     *
     * @param objectToWrite The object to write.
     */
    protected void setObjectToWrite(Object objectToWrite) {
        this.objectToWrite = objectToWrite;
    }

    /**
     * Writes the document: a root element with this writer's tag name, filled by
     * {@link #populateDOMElement(Element)}.
     *
     * @throws IOException If the document cannot be built or written.
     */
    public void write() throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The root is created before populating, so populateDOMElement only adds attributes
            // and children below it.
            Element root = document.createElement(getTagName());
            document.appendChild(root);
            clearObjectTable();
            populateDOMElement(root);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indenting makes the transformer add line breaks and nesting whitespace between
            // elements; the declared encoding matches the UTF-8 stream that the file constructors
            // open.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        }
        catch (ParserConfigurationException e) {
            // Both JAXP failures are wrapped so that callers deal with IOException alone.
            throw new IOException(e);
        }
        catch (TransformerException e) {
            throw new IOException(e);
        }
        // Reached only when the transform succeeded; closing also flushes any buffered text.
        if (ownWriter) {
            writer.close();
        }
        else {
            writer.flush();
        }
    }
}
