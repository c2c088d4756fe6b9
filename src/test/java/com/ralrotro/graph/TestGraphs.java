package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeAdapter;
import com.ralrotro.graph.event.TSGraphChangeEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain concrete kinds of the graph model for the tests, and a listener
 * that records the types of the graph changes it hears.
 */
public class TestGraphs {

    public static class Manager extends TSGraphManager {
        List expanded = new ArrayList();

        protected TSGraph newGraph() {
            return new Graph();
        }

        protected TSEdge newEdge() {
            return new Edge();
        }

        public void expandNodeOnCopy(TSGraphMember member) {
            expanded.add(member);
            ((Node) member).expanded = true;
        }
    }

    public static class Graph extends TSGraph {
        protected TSNode newNode() {
            return new Node();
        }

        public boolean isHideGraph() {
            return false;
        }
    }

    public static class Node extends TSNode {
        boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }
    }

    public static class Edge extends TSEdge {
        public boolean isExpanded() {
            return false;
        }
    }

    public static class Recorder extends TSGraphChangeAdapter {
        List<Long> types = new ArrayList<Long>();

        List<Object> sources = new ArrayList<Object>();

        public void graphChanged(TSGraphChangeEventData data) {
            types.add(data.getType());
            sources.add(data.getSource());
        }
    }
}
