package com.ralrotro.graph.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TestGraphs;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class TSGraphManagerXMLTest {

    @Test
    public void aWrittenGraphManagerIsReadBackEqual() throws Exception {
        TestGraphs.Manager manager = new TestGraphs.Manager();
        manager.setAttribute("title", "drawing");
        TSGraph graph = manager.addGraph();
        graph.setTag("top");
        TSNode a = graph.addNode(2);
        TSNode b = graph.addNode();
        a.setTag("a");
        a.setAttribute("weight", 1.5);
        a.setAttribute("count", 3);
        TSEdge ab = graph.addEdge(b, a);
        ab.setAttribute("dashed", Boolean.TRUE);
        TSGraph child = manager.addGraph();
        TSNode inner = child.addNode();
        a.setChildGraph(child);
        manager.addEdge(4, b, inner);

        StringWriter out = new StringWriter();
        TSGraphManagerXMLWriter writer = new TSGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();

        TestGraphs.Manager read = new TestGraphs.Manager();
        TSGraphManagerXMLReader reader = new TSGraphManagerXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(read);
        assertTrue(reader.read());

        assertEquals("drawing", read.getAttributeValue("title"));
        assertEquals(2, read.numberOfGraphs());
        TSGraph graphRead = read.firstGraph();
        assertEquals("top", graphRead.getTag());
        TSNode aRead = (TSNode) graphRead.nodes().get(0);
        TSNode bRead = (TSNode) graphRead.nodes().get(1);
        assertEquals("a", aRead.getTag());
        assertNull(bRead.getTag());
        assertEquals(2, aRead.getType());
        assertEquals(1.5, aRead.getAttributeValue("weight"));
        assertEquals(3, aRead.getAttributeValue("count"));
        assertEquals(aRead.getAttributeNames(), a.getAttributeNames());
        TSEdge abRead = (TSEdge) graphRead.edges().get(0);
        assertSame(bRead, abRead.getSourceNode());
        assertSame(aRead, abRead.getTargetNode());
        assertEquals(Boolean.TRUE, abRead.getAttributeValue("dashed"));
        TSGraph childRead = (TSGraph) read.graphs().get(1);
        assertSame(childRead, aRead.getChildGraph());
        TSEdge intergraphEdge = (TSEdge) read.intergraphEdges().get(0);
        assertEquals(4, intergraphEdge.getType());
        assertSame(bRead, intergraphEdge.getSourceNode());
        assertSame(childRead.nodes().get(0), intergraphEdge.getTargetNode());
        read.checkInvariants();
    }

    @Test(expected = TSObjectNotFoundException.class)
    public void anEdgeToAnUnknownNodeIsNotRead() throws Exception {
        String xml = "<graph><node id=\"1\"/><edge id=\"2\" source=\"1\" target=\"9\"/></graph>";
        TSGraphXMLReader reader = new TSGraphXMLReader(new StringReader(xml));
        reader.setGraph(new TestGraphs.Manager().addGraph());
        reader.read();
    }
}
