/*
 * Adds nothing to TSGraphBuilder and inherits all its behavior.
 */
package com.ralrotro.graphicaldrawing.builder;

public class TSDefaultGraphBuilder extends TSGraphBuilder {
}
