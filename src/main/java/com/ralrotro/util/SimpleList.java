package com.ralrotro.util;

/**
 * A plain list used for temporary collections.
 */
public class SimpleList extends TSList {
}
