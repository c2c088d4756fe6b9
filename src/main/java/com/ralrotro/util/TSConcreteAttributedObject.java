package com.ralrotro.util;

/**
 * An attributed object that can be created on its own, for example to hold
 * attributes read from a file before they are applied to graph objects.
 */
public class TSConcreteAttributedObject extends TSAttributedObject {

    private static final long serialVersionUID = 1L;
}
