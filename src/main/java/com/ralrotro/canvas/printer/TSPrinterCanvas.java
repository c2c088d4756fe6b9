package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * A <code>TSPrinterCanvas</code> is a <code>TSCanvas</code> for printing.
 */
public class TSPrinterCanvas implements TSCanvas {
    
    // the handler that gathers and prepares the export data for printing:
    private TSEExportData exportData;

    // the grid used to export graphics:
    private TSGrid grid;
    
    // option data for printing:
    private TSPreferenceData preferenceData;
 
    // the graph manager providing the content to print:
    private TSEGraphManager graphManager;

    /**
     * Creates an instance with an associated graph manager from which its
     * content is taken.
     * 
     * @param graphManager The graph manager used.
     * @see #getGraphManager
     * @see #setGraphManager
     */
    public TSPrinterCanvas(TSEGraphManager graphManager) {
        LicenseGate.checkFeature(ToolFeatureKeys.PRINTER_CANVAS);
        this.graphManager = graphManager;
        setPreferenceData(new TSPreferenceData());
    }

    /**
     * Creates the export data used for printing the associated graph manager.
     * Subclasses may override to provide their own specialized data.
     * 
     * @return A new TSEExportData for printing.
     * @see #getGraphManager
     */
    protected TSEExportData newPrintData() {
        TSEExportData exportData = new TSEExportData(graphManager, 
            new TSPrinterCanvasPreferenceTailor(getPreferenceData()));
        // The grid is read once here, so a grid set later reaches only export data created after
        // that.
        exportData.setGrid(getGrid());
        return exportData;
    }
    
    /**
     * Shows the print dialog and prints the content of the graph manager
     * using the page setup stored in the option data.
     */
    public void print() {
        // setup the printer
        PrinterJob printJob = null;
        boolean gotJob = false;
        try {
            printJob = PrinterJob.getPrinterJob();
            gotJob = true;
        } catch (SecurityException ex)
        {
            TSSystem.printException(ex);
        }
        
        if (gotJob) {
            TSPageSetupPreferenceTailor pageSetupTailor = new TSPageSetupPreferenceTailor(getPreferenceData());
            Paper paper = new Paper();
            PageFormat pageFormat = new PageFormat();
            paper.setSize(pageSetupTailor.getWidth(), pageSetupTailor.getHeight());
            // The imageable area spans the whole paper; the margins stored in the page setup are
            // not applied to the paper here.
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            // The stored orientation is passed straight through, so its values 0, 1 and 2 must
            // match PageFormat.LANDSCAPE, PORTRAIT and REVERSE_LANDSCAPE.
            pageFormat.setOrientation(pageSetupTailor.getOrientation());
            pageFormat.setPaper(paper);

            PrintablePages pp = new PrintablePages(pageFormat);

            printJob.setPrintable(pp, pageFormat);
            // The Pageable supplies the page count and the single page format used for every page.
            printJob.setPageable(pp);
            
            // print
            try {
                // A cancelled dialog returns false and nothing is printed.
                if (printJob.printDialog()) {
                    printJob.print();
                }
            } catch (PrinterException e) { throw new TSRuntimeException("Printer Exception Thrown"); }

        }
    }
    
     /**
     * Sets the graph manager to be used to create the content to be printed.
     * 
     * @param graphManager The graph manager.
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
        exportData = null;
    }
     
    /**
     * Gets the <code>TSEGraphManager</code> to be used to create the content to be printed.
     *
     * @return A <code>TSEGraphManager</code>.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }
    
    /**
     * Sets the option data for this printer.
     * 
     * @param preferenceData The option data to set.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
        // Export data is rebuilt only if it already exists; otherwise it is created lazily, with
        // the new preferences, on first use. The constructor calls this while exportData is still
        // null, so it builds nothing.
        if (exportData != null) {
            exportData = newPrintData();
        }
    }

    /**
     * Gets the option data for this printer.
     * 
     * @return The printer's option data.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * A printer canvas is never visible.
     *
     * @return Always <code>false</code>.
     */
    public final boolean isVisible() {
        return false;
    }
    
    /**
     * Sets the grid used when exporting graphics.
     * 
     * <p>The parameter can be <code>null</code> if grid is not used.</p>
     * 
     * @param grid The grid to be applied to export.
     */
    public void setGrid(TSGrid grid) {
        this.grid = grid;
    }
    
    /**
     * Gets the grid used when exporting graphics.
     * 
     * @return The current grid.
     */
    public TSGrid getGrid() {
        return grid;
    }
    
    //
    //  INNER CLASSES
    //
    class PrintablePages implements Printable, Pageable {
         PageFormat pageFormat;

         public PrintablePages(PageFormat pageFormat) {
            this.pageFormat = pageFormat;
         }

         public int print(Graphics g, PageFormat format, int pageResult) {
            int pageStatus = Printable.NO_SUCH_PAGE;
            TSEExportData printData = getExportData();
             TSCanvas tempCanvas = getGraphManager().getCurrentCanvas();
             // The graph manager's current canvas is switched to this printer canvas only while
             // one page renders, then the previous canvas is put back, so between pages the
             // manager again reports the canvas it had before printing.
             getGraphManager().setCurrentCanvas(TSPrinterCanvas.this);                        
             // A false result from renderGraphics leaves NO_SUCH_PAGE, which tells the print job
             // there is no page at this index.
             if (printData.renderGraphics(g, pageResult)) {
                pageStatus = Printable.PAGE_EXISTS;
             }
             getGraphManager().setCurrentCanvas(tempCanvas);            
            return pageStatus;
         }

         public int getNumberOfPages() {
            int result = 0;
            // One printed page per cell of the page grid. For example, 3 columns by 2 rows gives 6
            // pages, and if either count is 0 nothing is printed.
            result = getExportData().getActualPageColumns() *
                getExportData().getActualPageRows();
            
            return result;
         }

         public PageFormat getPageFormat(int pageIndex) {
            return pageFormat;
         }

         public Printable getPrintable(int pageIndex){
            // One printable serves every page; print chooses the page by its index.
            return this;
         }
         
         // creates the export data lazily on first use
         private TSEExportData getExportData() {
            if (exportData == null) {
                exportData = newPrintData();
            }
            return exportData;
         }
    }
}
