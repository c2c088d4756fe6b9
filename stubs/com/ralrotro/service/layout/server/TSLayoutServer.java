/*
 * The constructor starts an HTTP endpoint and an Axis SOAP endpoint on the configured host and
 * ports, and stop shuts both down. The servlet handler passes the deserialized class name and
 * input string to the static run method and serializes its result back. The SOAP endpoint deploys
 * TSSOAPServiceServer and allows only runRemote. run creates the named service class by reflection
 * and rebuilds the input's graph manager as a TSDGraphManager. It records each graph, node,
 * connector and edge under its id in a TSObjectTable, so the input reader can resolve references
 * and the output writer can encode them. Edges listed at the manager level and in each graph are
 * built only after every node exists, because their ends are looked up by id. A TSServiceException
 * passes through unchanged; any other failure becomes one with code 80.
 */
package com.ralrotro.service.layout.server;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.service.xml.TSServiceInputDataXMLWriter;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * STAND-IN for the layout server, which is another program. It runs the services on this
 * machine for the remote service proxies, at the host the setting "ralrotro.service.host" names
 * (default "localhost") and the ports of "ralrotro.service.servletPort" and
 * "ralrotro.service.soapPort" (default 0: any free port):
 * <ul>
 * <li>a servlet-style endpoint at {@link #getServletURL()}: an HTTP POST of the serialized
 * service name and encoded input, answered by the serialized encoded output;</li>
 * <li>a SOAP endpoint at {@link #getSOAPURL()}, served by Axis's own server with the
 * {@link TSSOAPServiceServer} service.</li>
 * </ul>
 * Both decode the input, rebuilding its graphs (nodes with their connectors, edges with their
 * bends, nested graphs, margins) and its constraints, run the named service class on it and
 * encode its output, using the toolkit's own service XML reader and writer.
 */
public class TSLayoutServer {

    private HttpServer servlet;

    private SimpleAxisServer soap;

    private String host;

    /**
     * Starts both endpoints at the address the settings name.
     *
     * @throws IOException If a port cannot be opened.
     */
    public TSLayoutServer() throws IOException {
        host = System.getProperty("ralrotro.service.host", "localhost");
        InetAddress address = InetAddress.getByName(host);
        servlet = HttpServer.create(new InetSocketAddress(address,
            Integer.getInteger("ralrotro.service.servletPort", 0)), 0);
        servlet.createContext("/servlet/TSServiceServlet", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        servlet.start();

        SimpleProvider config = new SimpleProvider();
        SOAPService service = new SOAPService(new RPCProvider());
        service.setOption("className", TSSOAPServiceServer.class.getName());
        service.setOption("allowedMethods", "runRemote");
        config.deployService("TSSOAPServiceServer", service);
        soap = new SimpleAxisServer();
        soap.setMyConfig(config);
        soap.setServerSocket(new ServerSocket(Integer.getInteger("ralrotro.service.soapPort", 0), 50, address));
        try {
            soap.start(true);
        }
        catch (Exception e) {
            servlet.stop(0);
            throw new IOException(e);
        }
    }

    /**
     * Returns the URL of the servlet-style endpoint, for the servlet proxy.
     */
    public String getServletURL() {
        return "http://" + host + ":" + servlet.getAddress().getPort() + "/servlet/TSServiceServlet";
    }

    /**
     * Returns the URL of the SOAP endpoint, for the SOAP proxy.
     */
    public String getSOAPURL() {
        return "http://" + host + ":" + soap.getServerSocket().getLocalPort() + "/axis/services/TSSOAPServiceServer";
    }

    /**
     * Stops both endpoints.
     */
    public void stop() {
        servlet.stop(0);
        soap.stop();
    }

    /**
     * Answers a servlet-style request. A failure is answered with status 500.
     */
    private void serve(HttpExchange exchange) throws IOException {
        try {
            ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
            TSServiceName name = (TSServiceName) in.readObject();
            String result = run(name.getServiceFullClassName(), (String) in.readObject());
            exchange.sendResponseHeaders(200, 0);
            ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
            out.writeObject(result);
            out.flush();
        }
        catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    /**
     * Runs the named service class on an encoded input.
     *
     * @param serviceClassName The full class name of the service.
     * @param inputDataString The encoded input.
     * @return The encoded output.
     */
    static String run(String serviceClassName, String inputDataString) {
        try {
            TSService service = (TSService) Class.forName(serviceClassName).getDeclaredConstructor().newInstance();
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(inputDataString))).getDocumentElement();
            TSObjectTable table = new TSObjectTable();
            TSDGraphManager manager = new TSDGraphManager();
            Element managerElement = TSXMLUtilities.findElement(root, "graphManager");
            if (managerElement != null) {
                table.put(managerElement.getAttribute("id"), manager);
                rebuild(manager, managerElement, table);
            }
            TSServiceInputData input = new TSServiceInputData();
            new TSServiceInputDataXMLReader(root.getTagName()).read(inputDataString, table, input);
            TSServiceOutputData output = new TSServiceOutputData();
            service.run(input, output);
            return new TSServiceInputDataXMLWriter(root.getTagName()).write(output, table);
        }
        catch (TSServiceException e) {
            throw e;
        }
        catch (Exception e) {
            throw new TSServiceException(80, e.toString());
        }
    }

    /**
     * Rebuilds the graphs of a request, recording each object under its ID.
     */
    private static void rebuild(TSDGraphManager manager, Element element, TSObjectTable table) {
        Iterator it = TSXMLUtilities.getChildrenByName("graph", element).iterator();
        while (it.hasNext()) {
            Element graphElement = (Element) it.next();
            String parent = graphElement.getAttribute("parent");
            TSDGraph graph = manager.getAnchorGraph();
            if (graph == null || !parent.isEmpty()) {
                graph = (TSDGraph) manager.addGraph();
                if (!parent.isEmpty()) {
                    ((TSDNode) table.getObject(parent)).setChildGraph(graph);
                }
            }
            table.put(graphElement.getAttribute("id"), graph);
            TSGraphTailor tailor = graph.getTailor();
            if (tailor != null && graphElement.hasAttribute("left")) {
                tailor.setLeftMarginInternal(TSXMLUtilities.parseDoubleAttribute("left", graphElement));
                tailor.setRightMarginInternal(TSXMLUtilities.parseDoubleAttribute("right", graphElement));
                tailor.setTopMarginInternal(TSXMLUtilities.parseDoubleAttribute("top", graphElement));
                tailor.setBottomMarginInternal(TSXMLUtilities.parseDoubleAttribute("bottom", graphElement));
            }
            Iterator nodes = TSXMLUtilities.getChildrenByName("node", graphElement).iterator();
            while (nodes.hasNext()) {
                Element nodeElement = (Element) nodes.next();
                TSDNode node = (TSDNode) graph.addNode();
                node.setLocalSize(TSXMLUtilities.parseDoubleAttribute("width", nodeElement),
                    TSXMLUtilities.parseDoubleAttribute("height", nodeElement));
                node.setLocalCenter(TSXMLUtilities.parseDoubleAttribute("x", nodeElement),
                    TSXMLUtilities.parseDoubleAttribute("y", nodeElement));
                table.put(nodeElement.getAttribute("id"), node);
                Iterator connectors = TSXMLUtilities.getChildrenByName("connector", nodeElement).iterator();
                while (connectors.hasNext()) {
                    Element connectorElement = (Element) connectors.next();
                    TSConnector connector = node.addConnector();
                    connector.setLocalCenter(TSXMLUtilities.parseDoubleAttribute("x", connectorElement),
                        TSXMLUtilities.parseDoubleAttribute("y", connectorElement));
                    table.put(connectorElement.getAttribute("id"), connector);
                }
            }
        }
        rebuildEdges(manager, element, table);
        it = TSXMLUtilities.getChildrenByName("graph", element).iterator();
        while (it.hasNext()) {
            rebuildEdges(manager, (Element) it.next(), table);
        }
    }

    private static void rebuildEdges(TSDGraphManager manager, Element element, TSObjectTable table) {
        Iterator it = TSXMLUtilities.getChildrenByName("edge", element).iterator();
        while (it.hasNext()) {
            Element edgeElement = (Element) it.next();
            TSDEdge edge = (TSDEdge) manager.addEdge(
                (TSDNode) table.getObject(edgeElement.getAttribute("source")),
                (TSDNode) table.getObject(edgeElement.getAttribute("target")));
            Iterator bends = TSXMLUtilities.getChildrenByName("bend", edgeElement).iterator();
            while (bends.hasNext()) {
                Element bend = (Element) bends.next();
                edge.addLocalPathNode(edge.getTargetEdge(), new TSConstPoint(
                    TSXMLUtilities.parseDoubleAttribute("x", bend), TSXMLUtilities.parseDoubleAttribute("y", bend)));
            }
            table.put(edgeElement.getAttribute("id"), edge);
        }
    }
}
