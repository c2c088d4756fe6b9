package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a label: only a UI of this type can be set on a label.
 */
public interface TSLabelUI extends TSObjectUI
{
}
