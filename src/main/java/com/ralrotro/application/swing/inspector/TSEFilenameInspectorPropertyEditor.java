package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEFilenameInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Default editor for the filename inspector property that uses a 
 *  dialog for input.
 *
 */
public class TSEFilenameInspectorPropertyEditor 
    extends DefaultCellEditor 
    implements ActionListener, MouseListener
{

    // file chooser
    TSFileChooser fileChooser;
    // file path
    String filePath;
    // the renderer
    DefaultTableCellRenderer renderer;
    // the dialog parent
    Component dialogParent;
    // combine filters together into one additional filter
    boolean combineFilters = false;
    
    /**
     *  Localized label of the filter for all file types.
     */
    public static final String ALL_FILE_TYPES_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("All_File_Types");
    
    
    /**
     * Creates a new TSEFilenameInspectorPropertyEditor object.
     */
    public TSEFilenameInspectorPropertyEditor(){
        this(false);
    }
    
    /**
     * Creates a new TSEFilenameInspectorPropertyEditor object.
     */
    public TSEFilenameInspectorPropertyEditor(boolean combineFilters){
        // The text field only satisfies the DefaultCellEditor constructor; the table is handed the
        // renderer returned by getTableCellEditorComponent as the editing component.
        super(new JTextField());

        this.combineFilters = combineFilters;
        
        // initialize the file chooser if able to
        if(TSSystem.hasFileReadAccess()){
            // Without file read access the chooser stays null; every method below tests for null,
            // and the dialog then never opens.
            fileChooser = new TSFileChooser();
            // The chooser's approve and cancel buttons arrive in actionPerformed, which ends the
            // edit either way.
            fileChooser.addActionListener(this);
            TSEComponentLocalization.setComponentOrientation(fileChooser);
        }
        
        // initialize the renderer
        renderer = new TSETextRenderer();
        // The dialog opens on mouse release over the renderer, which is the component the table
        // shows while editing.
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
            
            // "ApproveSelection" is the command a Swing file chooser sends for its approve button;
            // any other command cancels below.
            if(cmd.equals("ApproveSelection")){
                // the new file path
                filePath = fileChooser.getSelectedFile().getPath();
                // filePath must be set before stopCellEditing, because listeners read the new
                // value through getCellEditorValue.
                stopCellEditing();
                
                // Return so an approved edit is not cancelled right after being stopped.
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
        return filePath;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col){
        // get the file path, also without a chooser, so stopping the edit commits it unchanged
        filePath = (String)value;
        if(fileChooser != null){
            // set the options
            if(table instanceof TSEInspectorTable){
                // Filters are added only while the chooser holds at most one filter, normally the
                // accept-all one. They are never removed here, so later edits keep the filters
                // added for the first property edited.
                int numFilters = fileChooser.getChoosableFileFilters().length;
                
                if(numFilters <= 1){
                    // get the property
                    TSEInspectorProperty p = 
                        ((TSEInspectorTable)table).getProperty(row);
                    
                    if(p instanceof TSEFilenameInspectorProperty){
                        // get the filters
                        TSEFilenameInspectorProperty nilarfip = (TSEFilenameInspectorProperty)p;
                        Collection filters = nilarfip.getFilters();        
                        Iterator iter = filters.iterator();
                        
                        // The accept-all filter is dropped only when the property lists at least
                        // one filter; an empty list leaves the chooser's filters as they were.
                        if(iter.hasNext()){
                            fileChooser.removeChoosableFileFilter
                                (fileChooser.getAcceptAllFileFilter());
                        }
                        // For filters named gif and png this builds masterExtension "gif|png|" and
                        // masterDescription "<ALL_FILE_TYPES_FILTER_STRING> (*.gif, *.png)".
                        String masterExtension = "";
                        String masterDescription = ALL_FILE_TYPES_FILTER_STRING + " (";
                        
                        // add the filters to the file chooser
                        while(iter.hasNext()){
                            // Each entry's name is the extension without a dot, and its value is
                            // the filter description; a null value throws here.
                            TSProperty prop = (TSProperty)iter.next();
                            TSFileFilter ff = 
                                new TSFileFilter(prop.getName(), prop.getValue().toString());
                            fileChooser.addChoosableFileFilter(ff);
                            masterExtension = masterExtension + prop.getName() + "|";
                            masterDescription = masterDescription + "*." + prop.getName();
                            // Entries are joined by a comma, and the parenthesis opened above is
                            // closed only after the last one.
                            if(iter.hasNext()){
                                masterDescription = masterDescription + ", ";
                            }else{
                                masterDescription = masterDescription + ")";
                            }
                        }
                        // The combined filter goes last, after the single-extension filters.
                        if(this.combineFilters){
                            TSFileFilter ff = 
                                new TSFileFilter(masterExtension, masterDescription);
                            fileChooser.addChoosableFileFilter(ff);
                        }
                    }
                }
                // get the dialog parent
                dialogParent = 
                    ((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent();
            }else{
                // Outside an inspector table the dialog opens with no parent.
                dialogParent = null;
            }
        }
        
        // configure the renderer
        return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, col);
    }

}
