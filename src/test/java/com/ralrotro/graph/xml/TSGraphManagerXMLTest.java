/*
 * Writes a graph with TSEGraphXMLWriter into a string, reads it back with TSEGraphXMLReader, and
 * feeds the reader hand-made documents to check what it refuses or ignores. The round trip checks
 * that the graph tag, node order, node type, edge direction and the Java types of attribute values
 * all come back. The other tests check three more cases: an edge naming an undefined node throws
 * TSObjectNotFoundException, a tag naming an unexpected class throws IllegalArgumentException
 * without constructing it, and an external entity adds no nodes.
 */
package com.ralrotro.graph.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.xml.TSEGraphXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEGraphXMLWriter;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A graph written as a document of its own and read back, through the graph writer and
 * reader of the graphic drawing.
 */
public class TSGraphManagerXMLTest {

    @Test
    public void aGraphIsReadBackWithItsTypesAndTheKindsOfItsAttributes() throws Exception {
        TSGraph graph = new TSEGraphManager().addGraph();
        graph.setTag("top");
        // addNode(2) gives a type 2, which must come back through getType.
        TSNode a = graph.addNode(2);
        TSNode b = graph.addNode();
        a.setTag("a");
        // A double, an int and a Boolean: the checks below compare boxed objects, so each must
        // come back as the same Java type, not as text.
        a.setAttribute("weight", 1.5);
        a.setAttribute("count", 3);
        TSEdge ba = graph.addEdge(b, a);
        ba.setAttribute("dashed", Boolean.TRUE);

        StringWriter out = new StringWriter();
        TSEGraphXMLWriter writer = new TSEGraphXMLWriter(out);
        writer.setGraph(graph);
        writer.write();
        // The reader fills a graph of a fresh manager, so nothing is shared with the written
        // graph.
        TSGraph read = new TSEGraphManager().addGraph();
        TSEGraphXMLReader reader = new TSEGraphXMLReader(new StringReader(out.toString()));
        reader.setGraph(read);
        assertTrue(reader.read());

        assertEquals("top", read.getTag());
        // Nodes come back in the order they were written: index 0 is a, index 1 is b.
        TSNode aRead = (TSNode) read.nodes().get(0);
        TSNode bRead = (TSNode) read.nodes().get(1);
        assertEquals("a", aRead.getTag());
        assertEquals(2, aRead.getType());
        assertEquals(1.5, aRead.getAttributeValue("weight"));
        assertEquals(3, aRead.getAttributeValue("count"));
        TSEdge baRead = (TSEdge) read.edges().get(0);
        assertSame(bRead, baRead.getSourceNode());
        assertSame(aRead, baRead.getTargetNode());
        assertEquals(Boolean.TRUE, baRead.getAttributeValue("dashed"));
    }

    @Test(expected = TSObjectNotFoundException.class)
    public void anEdgeToAnUnknownNodeIsNotRead() throws Exception {
        // Node 9 is never defined, so resolving the edge's target throws.
        String xml = "<graph><node id=\"1\"/><edge id=\"2\" source=\"1\" target=\"9\"/></graph>";
        TSEGraphXMLReader reader = new TSEGraphXMLReader(new StringReader(xml));
        reader.setGraph((TSEGraph) new TSEGraphManager().addGraph());
        reader.read();
    }

    /** A class outside the values the writers write, counting its instances. */
    public static class Counted {
        /**
         * Incremented by each constructor call, so a count of 0 shows the reader never built an
         * instance.
         */
        static int made;

        public Counted(String text) {
            made++;
        }
    }

    @Test
    public void aTagOfAClassTheWritersDoNotWriteIsNotConstructed() throws Exception {
        String xml = "<graph><tag type=\"" + Counted.class.getName() + "\" value=\"x\"/></graph>";
        TSEGraphXMLReader reader = new TSEGraphXMLReader(new StringReader(xml));
        reader.setGraph((TSEGraph) new TSEGraphManager().addGraph());
        // read must throw IllegalArgumentException; fail runs only if it returns normally.
        try {
            reader.read();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, Counted.made);
    }

    @Test
    public void anExternalEntityIsNotReadIntoTheGraph() throws Exception {
        File nodes = File.createTempFile("nodes", ".xml");
        nodes.deleteOnExit();
        Files.write(nodes.toPath(), "<node id=\"1\"/>".getBytes("UTF-8"));
        // The entity refers to the temporary file and is the graph's only content; read still
        // succeeds, but the graph gets no node from the file.
        String xml = "<!DOCTYPE graph [<!ENTITY nodes SYSTEM \"" + nodes.toURI() + "\">]><graph>&nodes;</graph>";
        TSGraph read = new TSEGraphManager().addGraph();
        TSEGraphXMLReader reader = new TSEGraphXMLReader(new StringReader(xml));
        reader.setGraph(read);
        assertTrue(reader.read());
        assertEquals(0, read.nodes().size());
    }
}
