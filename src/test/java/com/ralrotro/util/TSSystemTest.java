package com.ralrotro.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class TSSystemTest {

    @Test
    public void reflectionIsAllowedOnlyForRegisteredClassesAndPackages() {
        TSSystem.useReflection("com.example.one.Allowed");
        TSSystem.useReflection("com.example.two.*");
        TSSystem.checkReflection("com.example.one.Allowed");
        TSSystem.checkReflection("com.example.two.Anything");

        try {
            TSSystem.checkReflection("com.example.one.Other");
            fail();
        } catch (SecurityException expected) {
        }
        try {
            TSSystem.checkReflection("com.example.two.sub.Nested");
            fail();
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void validatedURLAddsMissingProtocolAndRejectsEmptyText() throws Exception {
        assertEquals("http://example.com/a", TSSystem.getValidatedURL(" example.com/a ").toString());
        assertEquals("file:/tmp/x", TSSystem.getValidatedURL("file:/tmp/x").toString());
        assertNull(TSSystem.getValidatedURL(""));
    }
}
