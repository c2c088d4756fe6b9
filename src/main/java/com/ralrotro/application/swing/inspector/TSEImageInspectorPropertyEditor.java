package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Default editor for the image inspector property that uses a 
 *  dialog for input.
 *
 */
public class TSEImageInspectorPropertyEditor 
    extends DefaultCellEditor 
    implements ActionListener, MouseListener
{
    // file chooser
    TSFileChooser fileChooser;
    // file path
    String filePath;
    // the image
    TSEImage image;
    // the renderer
    DefaultTableCellRenderer renderer;
    // the dialog parent
    Component dialogParent;
  	
    /**
     *  Localized label of the GIF image filter.
     */
    public static final String GIF_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("GIF_Image_(*.gif)");
    /**
     *  Localized label of the JPEG image filter.
     */
    public static final String JPEG_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("JPEG_Image_(*.jpg)");
    /**
     *  Localized label of the PNG image filter.
     */
    public static final String PNG_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("PNG_Image_(*.png)");
    /**
     *  Localized label of the filter for all image types.
     */
    public static final String ALL_IMG_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("All_Image_Types_(*.gif,_*.jpg,_*.png)");

    /**
     * Creates a new TSEImageInspectorPropertyEditor object.
     */
    public TSEImageInspectorPropertyEditor(){
        super(new JTextField());

        // initialize the file chooser if able to
        if(TSSystem.hasFileReadAccess()){
            // Without file read access the chooser stays null; the dialog never opens and the cell
            // shows an empty path.
            fileChooser = new TSFileChooser();
            fileChooser.addActionListener(this);
            TSEComponentLocalization.setComponentOrientation(fileChooser);
        }

        // initialize the renderer
        renderer = new TSETextRenderer();
        renderer.addMouseListener(this);
    }
    

    /*
     *  Listener methods: ActionListener
     */
    
    /**
     *  Invoked when an action occurs.
     *
     *  @param e the ActionEvent
     */
    public void actionPerformed(ActionEvent e){
        if (fileChooser != null){
            // get the command
            String cmd = e.getActionCommand();
            
            // On approve the edit always stops; any other command cancels below.
            if(cmd.equals("ApproveSelection")){
                // the new file path
                filePath = fileChooser.getSelectedFile().getPath();
                // check if the file was a valid image
                TSEImage tempImg = new TSEImage(filePath);
                // image changes only if the chosen file loads as an image. Otherwise the edit
                // still stops and commits the image the cell held when editing began.
                if(tempImg.getImage() != null){
                    image = tempImg;
                }
                stopCellEditing();
                
                return;
            }
        } 
        cancelCellEditing();
    }

    
    /*
     *  Listener methods: MouseListener
     */
    
    /**
     *  Invoked when the mouse button has been clicked (pressed
     *  and released) on a component.
     *
     *  @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e){
    	// Do nothing
    }
    
    /**
     *  Invoked when the mouse enters a component.
     *
     *  @param e The mouse event.
     */
    public void mouseEntered(MouseEvent e){
    	// Do nothing
    }
    
    /**
     *  Invoked when the mouse exits a component.
     *
     *  @param e The mouse event.
     */
    public void mouseExited(MouseEvent e){
    	// Do nothing
    }
    
    /**
     *  Invoked when a mouse button has been pressed on a component.
     *
     *  @param e The mouse event.
     */
    public void mousePressed(MouseEvent e){
    	// Do nothing
    }
    
    /**
     *  Invoked when a mouse button has been released on a component.
     *
     *  @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e){
        if (fileChooser != null && e.getSource() == renderer){
            // show the dialog
            fileChooser.showOpenDialog(dialogParent);
        }
    }


    /*
     *  Public methods
     */
    
    /* (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue(){
        // The committed value is a TSEImage, not the path shown in the cell.
        return image;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col){
        // get the file path
        filePath =  "";
        // The image is taken from value even without a chooser, so stopping the edit commits it
        // unchanged; without a chooser the renderer shows an empty path.
        image = (TSEImage)value;
        if(fileChooser != null) {
            if(image!=null)
            {
            	// A resource name takes precedence over a URL; with neither, the path stays empty.
            	if(image.getResource() != null)
            	{
            		filePath = image.getResource();
            	}
            	else if(image.getURL() != null)
            	{
            		filePath = image.getURL().toString();
            	}
            
            }

            // set the filters and dialog parent
            fileChooser.resetChoosableFileFilters();            
            if(table instanceof TSEInspectorTable){
                // Filters are reset and rebuilt on every edit, so the list never grows and only
                // image filters are offered.
                fileChooser.removeChoosableFileFilter
                    (fileChooser.getAcceptAllFileFilter());
                fileChooser.addChoosableFileFilter(new TSFileFilter("gif", GIF_FILTER_STRING));
                fileChooser.addChoosableFileFilter(new TSFileFilter("jpg", JPEG_FILTER_STRING));
                fileChooser.addChoosableFileFilter(new TSFileFilter("png", PNG_FILTER_STRING));
                // The combined filter lists its extensions separated by "|", in the same form as
                // the single-extension filters above.
                fileChooser.addChoosableFileFilter(new TSFileFilter("gif|jpg|png", ALL_IMG_FILTER_STRING));
                dialogParent = 
                    ((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent();
            }else{
                dialogParent = null;
            }
            if(filePath != null){
                // Preselects the image's current file in the chooser.
                fileChooser.setSelectedFile(new File(filePath));
            }else{
                fileChooser.setSelectedFile(null);
            }
        }
        
        // configure the renderer
        return renderer.getTableCellRendererComponent(table, filePath, isSelected, true, row, col);
    }

}
