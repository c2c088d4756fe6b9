package com.ralrotro.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TSNoDuplicateListTest {

    @Test
    public void addingAnElementTwiceKeepsOneCopy() {
        TSNoDuplicateList list = new TSNoDuplicateList();
        assertTrue(list.add("a"));
        assertFalse(list.add("a"));
        list.add(0, "b");
        list.add(0, "a");
        list.addAll(Arrays.asList("c", "b", "c"));

        assertEquals(Arrays.asList("b", "a", "c"), list);
    }
}
