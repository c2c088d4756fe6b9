package com.ralrotro.drawing.xml;

/**
 * Reads a label of a connector written by {@link TSConnectorLabelXMLWriter}, as a label of a
 * node is read.
 */
public class TSConnectorLabelXMLReader extends TSNodeLabelXMLReader {
}
