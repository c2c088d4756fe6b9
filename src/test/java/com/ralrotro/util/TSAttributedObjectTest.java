package com.ralrotro.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TSAttributedObjectTest {

    @Test
    public void attributesAreStoredReplacedAndRemoved() {
        TSAttributedObject object = new TSConcreteAttributedObject();
        assertNull(object.getAttributeNames());
        assertNull(object.getAttributeValues());

        object.setAttribute("b", 1);
        object.setAttribute("a", "x");
        object.setAttribute("b", 2);

        assertEquals(Arrays.asList("b", "a"), object.getAttributeNames());
        assertArrayEquals(new Object[] {2, "x"}, object.getAttributeValues());
        assertTrue(object.hasAttribute("a"));

        assertEquals("x", object.removeAttribute("a"));
        assertFalse(object.hasAttribute("a"));
        assertNull(object.getAttributeValue("a"));
        assertNull(object.removeAttribute("a"));

        object.clear();
        assertNull(object.getAttributeNames());
    }
}
