package com.ralrotro.graphicaldrawing.xml;

/**
 * An XML writer that can embed the pixels of the images it writes.
 */
public interface TSEXMLImageWriter {
    /**
     * Returns whether images are written with their data embedded in Base64.
     */
    boolean isEmbeddingImages();
}
