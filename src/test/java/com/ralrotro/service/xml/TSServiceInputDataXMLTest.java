package com.ralrotro.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Options saved with a drawing, as the visualization document does, are read back onto the
 * objects read with it.
 */
public class TSServiceInputDataXMLTest {

    @Test
    public void optionsAreReadBackOntoTheDrawingsObjects() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph) manager.addGraph();
        TSDNode a = (TSDNode) graph.addNode();
        TSDNode b = (TSDNode) graph.addNode();
        TSDEdge edge = (TSDEdge) graph.addEdge(a, b);
        TSServiceInputData data = new TSServiceInputData();
        data.setServiceName(TSLayoutServiceName.TYPE);
        data.setOption(graph, "layout:all:graph:layoutStyle", 2);
        data.setOption(a, "layout:circular:node:weight", 7);
        data.setOption(manager, "routing:all:graphManager:edgeList", Arrays.asList(new Object[] {edge}));
        data.setOption(manager, "layout:all:graphManager:aspectRatio", 1.5);
        // 20.0 is the default: with the latest defaults it is not read back.
        data.setOption(graph, "layout:all:graph:disconnectedNodesConstantSpacing", 20.0);

        StringWriter out = new StringWriter();
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(out);
        writer.setWriter("graphManager", new TSDGraphManagerXMLWriter());
        writer.setObjectToWrite("graphManager", manager);
        writer.setWriter("layout", new TSServiceInputDataXMLWriter("layout"));
        writer.setObjectToWrite("layout", data);
        writer.write();

        TSDGraphManager copy = new TSDGraphManager();
        TSServiceInputData read = new TSServiceInputData();
        TSCompositeXMLReader reader = new TSCompositeXMLReader(new StringReader(out.toString()));
        reader.setReader("graphManager", new TSDGraphManagerXMLReader());
        reader.setObjectToRead("graphManager", copy);
        TSServiceInputDataXMLReader dataReader = new TSServiceInputDataXMLReader("layout");
        dataReader.setUsingLatestDefaults(true);
        reader.setReader("layout", dataReader);
        reader.setObjectToRead("layout", read);
        reader.read();

        TSDGraph graphCopy = (TSDGraph) copy.graphs().get(0);
        TSDNode aCopy = (TSDNode) graphCopy.nodes().get(0);
        assertEquals(2, read.getValue(graphCopy, "layout:all:graph:layoutStyle"));
        assertEquals(7, read.getValue(aCopy, "layout:circular:node:weight"));
        assertEquals(1.5, read.getValue(copy, "layout:all:graphManager:aspectRatio"));
        List edges = (List) read.getValue(copy, "routing:all:graphManager:edgeList");
        assertSame(graphCopy.edges().get(0), edges.get(0));
        assertNull(read.getValue(graphCopy, "layout:all:graph:disconnectedNodesConstantSpacing"));
        assertEquals(4, read.getAllValueList().size());
    }
}
