/*
 * Checks the tool manager's switching through a test tool that logs each lifecycle call into a
 * shared list, next to what a listener logs when the active or default tool changes. The test
 * compares the whole log as one string, so it pins the order of these calls as well as the final
 * state.
 */
package com.ralrotro.interactive.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The tool manager switches between registered tools and tells its listeners, as it tells the
 * Swing canvas, which tool was replaced.
 */
public class TSToolManagerTest {

    /**
     * Shared log, filled in call order by both the tools and the listener; the expected string
     * depends on that order.
     */
    List<String> events = new ArrayList<String>();

    class Tool extends TSTool {
        final String name;

        Tool(String name) {
            this.name = name;
        }

        protected void activate() {
            events.add(name + " activated");
        }

        public void cancelAction() {
            events.add(name + " cancelled");
        }

        public void finalizeTool() {
            events.add(name + " finalized");
        }

        public void resetTool() {
            events.add(name + " reset");
        }

        public String toString() {
            return name;
        }
    }

    @Test
    public void switchingToolsEndsTheOldOneAndTellsTheListeners() {
        TSToolManager tools = new TSToolManager();
        Tool select = new Tool("select");
        Tool zoom = new Tool("zoom");
        tools.register("SELECT_TOOL", select);
        tools.register("ZOOM_TOOL", zoom);
        tools.addToolManagerListener(new TSToolManagerListener() {
            public void activeToolChanged(TSTool oldTool) {
                events.add("active was " + oldTool + ", is " + tools.getActiveTool());
            }

            public void defaultToolChanged(TSTool oldTool) {
                events.add("default was " + oldTool + ", is " + tools.getDefaultTool());
            }
        });

        tools.setDefaultTool(select);
        tools.setActiveTool(zoom);

        assertSame(zoom, tools.getActiveTool());
        assertSame(select, tools.getDefaultTool());
        // The test expects that setting the default while no tool is active also makes it active.
        // Switching to zoom then cancels and finalizes select and reports the change, and only
        // after that activates and resets zoom.
        assertEquals("[default was null, is select, active was null, is select, select activated, "
                + "select reset, select cancelled, select finalized, active was select, is zoom, "
                + "zoom activated, zoom reset]", events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unregisteredToolCannotBecomeActive() {
        new TSToolManager().setTool(new Tool("stray"));
    }
}
