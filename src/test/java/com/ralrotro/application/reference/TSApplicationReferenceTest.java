/*
 * Checks that the registry from getInstance stores named values per target object. A second set
 * under the same name replaces the first, and removing a name on one target leaves other targets
 * alone. A map handed in becomes the live store for its target, and removing the target drops all
 * its references.
 */
package com.ralrotro.application.reference;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class TSApplicationReferenceTest
{
    @Test
    public void keepsReplacesAndDropsReferencesPerTarget()
    {
        TSApplicationReference refs = TSApplicationReference.getInstance();
        Object a = new Object();
        Object b = new Object();

        refs.setReference(a, "name", "first");
        refs.setReference(a, "name", "second");
        refs.setReference(b, "name", "other");
        assertEquals("second", refs.getReference(a, "name"));
        assertEquals("other", refs.getReference(b, "name"));

        refs.removeReference(a, "name");
        assertNull(refs.getReference(a, "name"));
        assertEquals("other", refs.getReference(b, "name"));

        Map map = new HashMap();
        // The registry writes into the map it was given, so a later setReference shows up in that
        // map directly.
        refs.setReference(b, map);
        refs.setReference(b, "added", "x");
        assertEquals("x", map.get("added"));

        // Dropping the target removes its whole map, so getReferences answers null rather than an
        // empty map.
        refs.removeReference(b);
        assertNull(refs.getReferences(b));
    }
}
