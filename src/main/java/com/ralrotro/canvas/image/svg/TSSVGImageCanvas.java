package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.svg.SvgGraphics;
import com.ralrotro.canvas.rendering.svg.SvgRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Provides the capability to export canvases to SVG. Example usage:
 * <pre>
 * TSSVGImageCanvas imageCanvas = 
 *      new TSSVGImageCanvas( graphManager, 
 *          new FileOutputStream( "file.svg" ) );
 * imageCanvas.paint();
 * </pre>
 * <br/>
 * The above produces the given output.
 * <p/>
 * This class uses the Batik SVG Toolkit.
 */
public class TSSVGImageCanvas extends TSImageCanvas {

	/**
	 * Whether the SVG should be able to be printed to fit a page, or if it
	 * should be able to be printed doing a normal print.
	 */
	boolean fitToPage;

	/**
	 * Whether the resulting SVG should be set for printable viewing. This
	 * affects the <code>viewBox</code> attribute in the generated SVG.
	 */
	boolean printableView;

	/**
	 * Specifes a transform other than the one being used by the canvas. By
	 * default, the transform set in the graph manager is used.
	 */
	TSTransform transform;

	/**
	 * Specifies whether an XML structure should be built before exporting the
	 * SVG to the specified output stream, or whether it should be directly
	 * output to the given stream.
	 */
	boolean structured = false;

	/**
	 * The preference tailor to be used.
	 */
	TSSVGImageCanvasPreferenceTailor tailor = null;
	
	/**
	 * Manages properties of the canvas
	 */
	TSEInspectorPropertyManager propertyManager;

	/**
	 * The constructor.
	 * 
	 * @param gm
	 *            The graph manager to connect to this canvas.
	 * @param out
	 *            The output stream to which the SVG will be written.
	 */
	public TSSVGImageCanvas(TSEGraphManager gm, OutputStream out) {
		// The output stream goes to the parent, and paint() without arguments later writes to it.
		super(gm, out);
	}

	/**
	 * Returns the preference tailor that tailors the SVG image canvas
	 * classes.
	 */
	protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
		// Created on first use and reused. renderSvg and buildSvgDocument build their own tailors
		// over the same preference data, so they see the same settings.
		if (tailor == null) {
			tailor = new TSSVGImageCanvasPreferenceTailor(
					getPreferenceData());
		}
		return tailor;
	}

	/**
	 * Encodes the image into standardized format.
	 * 
	 * @param out
	 *            The output stream in which the image must be encoded.
	 * @param img
	 *            The image to be encoded.
	 */
	protected void encodeImage(OutputStream out, BufferedImage img) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrotro.canvas.image.TSImageCanvas#paint()
	 */
	public void paint() {
		// The plain path streams SVG through Batik. The structured path builds a DOM first, then
		// serializes it with a transformer.
		if (!structured) {
			paint(outputStream);
		} else {
			// build XML structure and then output the structure to an output stream.
			init();
			Document svgDocument = buildSvgDocument();
			try {
				// Transformer failures are rethrown unchecked with their cause.
				// FactoryConfigurationError is an Error, so it needs its own catch, and it is
				// replaced without its cause.
				writeDocument(outputStream, svgDocument);
			} catch (TransformerException e) {
				TSRuntimeException rte = new TSRuntimeException(e.getMessage());
				rte.setOriginalException(e);
				throw rte;
			} catch (FactoryConfigurationError e) {
				throw new TSRuntimeException("Could not locate a factory class");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrotro.canvas.image.TSImageCanvas#paint(java.io.OutputStream)
	 */
	public void paint(OutputStream out) {
		// Check to see if the swing canvas can export to SVG.
		if (getCl()
				&& !LicenseGate.isUsageRecorded(ToolFeatureKeys.imageExport)) {
			// Check to see if this the Swing canvas. If so, then just use the
			// svg export key.
			try {
				// The usage is recorded as a Swing export only when a visible Swing canvas sharing
				// this graph manager writes to a file; otherwise it is recorded as an image
				// export. Looking the class up by name avoids a compile-time dependency on the
				// Swing canvas.
				if (displayCanvas != null && displayCanvas.isVisible()
						&& displayCanvas.getGraphManager() == this
								.getGraphManager()
						&& (Class.forName("com.ralrotro.interactive.swing.TSSwingCanvas").isInstance(displayCanvas))
						&& out instanceof FileOutputStream) {
					LicenseGate.recordUsage(ToolFeatureKeys.swingExport);
				} else {
					LicenseGate.recordUsage(ToolFeatureKeys.imageExport);
				}
			} catch (ClassNotFoundException e) {
				// Without the Swing canvas class on the classpath, the export always counts as an
				// image export.
				LicenseGate.recordUsage(ToolFeatureKeys.imageExport);
			}
		}
		// The stream is remembered so that a later paint() with no arguments writes to this same
		// stream.
		this.outputStream = out;
		init();
		try {
			// The IOException is wrapped unchecked with its cause, keeping paint free of checked
			// exceptions.
			this.renderSvg(out);
		} catch (IOException e) {
			TSRuntimeException rte = new TSRuntimeException(e.getMessage());
			rte.setOriginalException(e);
			throw rte;
		}
	}

	/**
	 *
	 * Sets the transform used for the structured export.
	 *
	 * @param tr The transform specifying the output dimensions.
	 */
	public void setTransform(TSTransform tr) {
		this.transform = tr;
	}

	/**
	 * Determines how the SVG view should be displayed for printing.
	 *
	 * @param printableView
	 *            Specifies whether the resulting SVG should be set for
	 *            printable viewing. This affects the <code>viewBox</code>
	 *            attribute in the generated SVG.
	 */
	public void setPrintableView(boolean printableView) {
		this.printableView = printableView;
	}

	/**
	 * Sets the flag for structured export.
	 *
	 * @param structured
	 *            Specifies whether an XML structure should be built before
	 *            exporting the SVG to the specified output stream, or whether
	 *            it should be directly output to the given stream.
	 *
	 * @param fitToPage
	 *            Specifies whether the SVG should be able to be printed to fit
	 *            a page, or if it should be able to be printed doing a normal
	 *            print.
	 */
	public void setStructured(boolean structured, boolean fitToPage) {
		this.structured = structured;
		this.fitToPage = fitToPage;
	}

	/**
	 * Specifies whether the SVG file will be structured.
	 *
	 * @return True if the SVG file will be structured; false otherwise.
	 */
	public boolean isStructured() {
		return structured;
	}

	/**
	 * Render the SVG to the specified output stream.
	 *
	 * @param outputStream
	 *            The output stream to write the SVG to.
	 * @throws IOException
	 *             If a write error occurred.
	 */
	private void renderSvg(OutputStream outputStream) throws IOException {
		// The writer uses UTF-8, the same encoding declared for structured output in
		// writeDocument.
		Writer out = new OutputStreamWriter(outputStream, "UTF-8");

		DOMImplementation domImpl = GenericDOMImplementation
				.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		Document document = domImpl.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator.
		SVGGraphics2D g2 = new SVGGraphics2D(document);

		// The SVG canvas size comes from the inherited image dimensions, which paint sets up
		// through init before calling this method.
		g2.setSVGCanvasSize(new Dimension(imageWidth, imageHeight));

		// CSS styling is on when the property is unset; any value other than "true", ignoring
		// case, turns it off.
		boolean useCss = System.getProperty("useCss", "true").equalsIgnoreCase(
				"true");

		TSEDefaultGraphics graphics = 
		    new TSEDefaultGraphics(g2, this.getTransform());
	
         // Render the graph into the buffer.
        TSCanvas oldCanvas = getGraphManager().getCurrentCanvas(); 
        // During drawing, this canvas is the graph manager's current canvas; the previous one is
        // restored afterwards.
        getGraphManager().setCurrentCanvas(this);
        
        AwtRenderingContext context = new AwtRenderingContext( graphics );
        TSRenderingManager ren = new TSRenderingManager( 
                graphManager, context );

        ren.setTransform( this.getTransform() );
        ren.setGrid( getGrid() );
        ren.setPreferenceData( getPreferenceData() );
        ren.setRenderableObjects( this.renderableObjects );
        ren.draw();
        
        getGraphManager().setCurrentCanvas(oldCanvas);
        graphics.dispose();
        // With compression on, a new UTF-8 writer over a gzip stream on the same output replaces
        // the plain writer.
        if ( new TSSVGImageCanvasPreferenceTailor(getPreferenceData()).isCompressed()) {
        	out = new OutputStreamWriter(new GZIPOutputStream( outputStream ), "UTF-8" );
        }
        
        if ( out != null ) {
        	g2.stream(out, useCss);
        }
       
		// Closing the writer closes the underlying stream; for gzip it also writes the trailer, so
		// the compressed file is complete only after this call.
		out.close();

	}

	/**
	 * Write the XML document to the specified output stream.
	 *
	 * @param out
	 *            The output stream to write to.
	 * @param doc
	 *            The document to write.
	 * @throws TransformerException
	 *             If the document could not be transformed.
	 * @throws FactoryConfigurationError
	 *             If no transformer factory could be created.
	 */
	private void writeDocument(OutputStream out, Document doc)
			throws TransformerException, FactoryConfigurationError {
		Transformer trans = 
			TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
				"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd");
		trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
				"-//W3C//DTD SVG 1.0//EN");
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		
		// The indent amount is a processor-specific property. A transformer that rejects it throws
		// IllegalArgumentException, which is ignored, and output keeps the default indentation.
		try {
			trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
				"4");
		} catch (IllegalArgumentException e) {
			// ignore
		}
		
		// Normalizing merges adjacent text nodes before serialization.
		doc.normalize();

		DOMSource source = new DOMSource();
		source.setNode(doc);
		// On the compressed path, closing the writer completes the gzip data and closes out. On
		// the plain path, out is left open.
		if ( new TSSVGImageCanvasPreferenceTailor(getPreferenceData()).isCompressed() ) {
			try {
				Writer writer =  
					new OutputStreamWriter(
					        new GZIPOutputStream( 
					                out ), "UTF-8" );
				trans.transform(source, new StreamResult( writer ));
				writer.close();
			} catch (IOException e) {
				TSRuntimeException rte = 
					new TSRuntimeException(e.getMessage());
				rte.setOriginalException(e);
				throw rte;
			}
		} else {
			trans.transform(source, new StreamResult(out));
		}

	}

	/**
	 * Builds up an XML document that contains the SVG representation of the
	 * viewport. This document is fully compliant to the SVG DTD.
	 *
	 * @return An XML document that contains the SVG representation of the
	 *         viewport.
	 */
	
	private Document buildSvgDocument() {
		Document ret = null;
		try {
			ret = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			// The root svg element is added before SvgGraphics and the rendering context receive
			// the document.
			ret.appendChild(ret.createElement("svg"));
		} catch (ParserConfigurationException e) {
		}
		SvgGraphics g = new SvgGraphics(ret);
		TSTransform tr = (transform != null) ? transform : getTransform();
		g.setTSTransform(tr);

		TSSVGImageCanvasPreferenceTailor pt = new TSSVGImageCanvasPreferenceTailor(
				getPreferenceData());
		SvgRenderingContext ctx = new SvgRenderingContext(g, ret);
		ctx.setOverview(fitToPage);
		ctx.setPopupMode(printableView);
		ctx.setInteractive(pt.containsJavaScript());
		ctx.setInspectorPropertyManager( getPropertyManager() );

		// The view box from preferences is replaced by the world view box mapped to device
		// coordinates, but only when both are set.
		TSConstRect rect = pt.getViewBox();

		if (rect != null && pt.getWorldViewBox() != null) {
			// The mapping uses the transform given to setTransform, or the canvas transform that
			// renderSvg uses when none was given.
			Rectangle r = tr.boundsToDevice(pt.getWorldViewBox());
			rect = new TSConstRect(r.getMinX(), r.getMinY(), r.getMaxX(), r
					.getMaxY());
		}

		// With fit-to-page or no view box, the whole device area is used; for device bounds of 800
		// by 600 that is (0, 0, 800, 600).
		if (rect == null || fitToPage) {
			rect = new TSConstRect(0, 0, tr.getDeviceBounds().getWidth(),
					tr.getDeviceBounds().getHeight());
		}
		// The header gets the view rectangle, the main graph frame bounds and the output size
		// taken from the tailor's width and height.
		ctx.writeHeader(rect, graphManager.getMainDisplayGraph().getFrameBounds(),
				new TSConstRect(0, 0, pt.getWidth(), pt.getHeight()));
		// Unless fit-to-page or printable view is on, both view boxes are cleared after the header
		// is written, so they do not carry over into the next export.
		if (!fitToPage && !printableView) {
			pt.setViewBox(null);
			pt.setWorldViewBox(null);
		}
		TSRenderingManager rman = new TSRenderingManager(graphManager, ctx);
		rman.setGrid(getGrid());
		rman.setTransform(tr);
		rman.setPreferenceData(getPreferenceData());
		rman.draw();

		return ret;
	}

	/**
	 * Returns the manager for properties of the canvas.
	 * 
	 * @return The instance.
	 */
	public TSEInspectorPropertyManager getPropertyManager() { 
		return propertyManager; 
	}

	/**
	 * Sets the manager for properties of the canvas.
	 * 
	 * @param propertyManager The instance.
	 */
	public void setPropertyManager(TSEInspectorPropertyManager propertyManager) { 
		this.propertyManager = propertyManager; 
	}

}
