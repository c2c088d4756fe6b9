/*
 * Lets graph drawing on a printer page keep the PrinterGraphics identity, both on itself and on
 * every graphics derived from it. The page's printer job is reached by casting the wrapped
 * graphics, and derived graphics copy the underlying graphics.
 */
package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Graphics;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * The graphics of a printer page. Like the printer's own graphics it is a
 * {@link PrinterGraphics}, so user interfaces that print differently from painting, such as
 * those of Swing components, see that they draw on a printer.
 */
public class TSEDefaultPrinterGraphics extends TSEDefaultGraphics implements PrinterGraphics {

    /**
     * Creates a graphics that draws on the given printer graphics through the given transform.
     *
     * @param graphics the graphics of the printer page; a <code>PrinterGraphics</code>.
     * @param transform the world to device transform.
     */
    public TSEDefaultPrinterGraphics(Graphics graphics, TSTransform transform) {
        // The PrinterGraphics type is not checked here; the cast in getPrinterJob relies on it.
        super(graphics, transform);
    }

    /**
     * Returns the printer job of the page being printed.
     */
    public PrinterJob getPrinterJob() {
        // Throws ClassCastException if the graphics given to the constructor was not a
        // PrinterGraphics.
        return ((PrinterGraphics) getGraphics()).getPrinterJob();
    }

    /**
     * Returns a printer graphics on a copy of this one's printer graphics, drawing for the same
     * canvas through the given transform.
     */
    public TSEGraphics deriveGraphics(TSTransform transform) {
        // Graphics.create makes an independent copy, so clipping or other state changed on the
        // derived graphics leaves this one as it is; keeping this class keeps the printer
        // identity.
        TSEGraphics derived = new TSEDefaultPrinterGraphics(getGraphics().create(), transform);
        // Without the canvas the derived graphics would not draw for the same canvas as this one.
        derived.setCanvas(getCanvas());
        return derived;
    }
}
