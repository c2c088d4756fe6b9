package com.ralrotro.util;

/**
 * A list of graph objects.
 */
public class ObjectList extends TSList {
}
