package com.ralrotro.util.option;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class TSOptionDataTest {

    @Test
    public void optionsAreKeyedByOwnerAndKey() {
        TSOptionData data = new TSOptionData();
        Object graph = new Object();
        data.setOption(null, "all:all:none:operation", 1000);
        data.setOption(graph, "layout:all:graph:layoutStyle", "3");
        data.setOption(graph, "layout:all:graphManager:incrementalLayout", true);

        assertEquals(1000, data.getValueAsInteger(null, "all:all:none:operation"));
        assertEquals(3, data.getValueAsInteger(graph, "layout:all:graph:layoutStyle"));
        assertNull(data.getValue(null, "layout:all:graph:layoutStyle"));
        assertEquals(0, data.getValueAsInteger(null, "errorCode"));
        assertTrue(data.getValueAsBoolean(graph, "layout:all:graphManager:incrementalLayout"));
        assertEquals(2, data.getValues(graph).size());

        data.remove(graph, "layout:all:graph:layoutStyle");
        data.remove(graph, "layout:all:graphManager:incrementalLayout");
        assertNull(data.getValues(graph));
    }

    @Test
    public void allValuesCanBeWalkedWhileRemovingAndCopied() {
        TSOptionData data = new TSOptionData();
        Object graph = new Object();
        data.setOption(null, "a", 1);
        data.setOption(graph, "b", 2);

        TSOptionData copy = new TSOptionData();
        copy.copyAllOptions(data);
        for (Iterator it = data.getAllValueList().iterator(); it.hasNext();) {
            OptionValue option = (OptionValue) it.next();
            data.remove(option.getOwner(), option.getKey());
        }

        assertTrue(data.getAllValueList().isEmpty());
        assertEquals(2, copy.getValue(graph, "b"));
        assertEquals(1, copy.getValue(null, "a"));

        Map values = new HashMap();
        values.put("c", 3);
        data.setOption(graph, values);
        assertSame(values, data.getValues(graph));
    }
}
