package com.ralrotro.util;

/**
 * A hash table that keeps its keys in insertion order; the same map as
 * {@link InsertionOrderMap}.
 */
public class OrderedHashtable extends InsertionOrderMap {
}
