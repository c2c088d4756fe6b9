package com.ralrotro.canvas;

/**
 * An object that a canvas draws over its graph drawing. Canvases keep a list of these (see
 * <code>addRenderableObject</code>), and the rendering manager hands each one to its rendering
 * context after the graph has been drawn; the context decides how the object is drawn.
 */
public interface TSERenderableObject {
}
