package com.ralrotro.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class SelectionManagerTest {

    @Test
    public void cellsReturnedByAddRemoveTheirObject() {
        SelectionManager selection = new SelectionManager();
        TSAttributedObject a = new TSConcreteAttributedObject();
        TSAttributedObject b = new TSConcreteAttributedObject();
        TSAttributedObject c = new TSConcreteAttributedObject();

        SelectionState stateA = selection.add(a);
        SelectionState stateB = selection.add(b);
        selection.add(c);
        selection.add(0, "first");

        assertSame("first", selection.firstState().getObject());
        assertSame(stateA, selection.firstState().next());
        assertEquals(Arrays.asList("first", a, b, c), selection);

        assertTrue(selection.remove(stateB));
        assertFalse(selection.remove(stateB));
        assertEquals(Arrays.asList("first", a, c), selection);
        assertSame(c, stateA.next().getObject());

        for (Iterator it = selection.iterator(); it.hasNext();) {
            if (it.next() == a) {
                it.remove();
            }
        }
        assertFalse(selection.remove(stateA));
        assertEquals(2, selection.size());
        assertSame(c, selection.get(1));
    }
}
