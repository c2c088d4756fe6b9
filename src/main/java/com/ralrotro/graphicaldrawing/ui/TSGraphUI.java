package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a graph: only a UI of this type can be set on a graph.
 */
public interface TSGraphUI extends TSObjectUI
{
}
