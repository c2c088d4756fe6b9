package com.ralrotro.drawing.xml;

/**
 * Writes a label of a connector as a label of a node is written: its ID, tag and attributes,
 * size and place.
 */
public class TSConnectorLabelXMLWriter extends TSNodeLabelXMLWriter {
}
