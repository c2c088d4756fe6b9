package com.ralrotro.canvas.multipage;

/**
 * Base of the preference key holders of the image canvases that export a drawing onto one or
 * more pages and read their options through a preference tailor. Each subclass names its own
 * keys, prefixed with the canvas it belongs to.
 */
public class MultipageCanvasPreferenceKeys {
}
