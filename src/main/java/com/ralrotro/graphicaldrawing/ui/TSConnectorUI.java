package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a connector: only a UI of this type can be set on a connector.
 */
public interface TSConnectorUI extends TSObjectUI
{
}
