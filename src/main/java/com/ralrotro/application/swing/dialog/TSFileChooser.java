package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.EventListener;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * This class is an extension of <code> javax.swing.JFileChooser</code>. The purpose of the extension is to fix some
 * some mechanisms which fail in some environments.
 */
public class TSFileChooser extends JFileChooser{

    /**
     * -1 while open or when closed without approve or cancel, 0 after approve, 1 after cancel.
     */
    private int selectionStatus = -1; // -1 - in process, 0 - SUCCESFULL, 1 - CANCELED

    private boolean shellFolderBugDetected;

    /**
     * Unlike the other constructors, this one does not call applyFileChooserFixes.
     */
    public TSFileChooser() {
    super();
    shellFolderBugDetected = detectShellFolderBug();
  }

    public TSFileChooser(File file) {
    super(file);
    shellFolderBugDetected = detectShellFolderBug();
     applyFileChooserFixes();
     }

    public TSFileChooser(File file, FileSystemView file1) {
        super(file, file1);
        shellFolderBugDetected = detectShellFolderBug();
     applyFileChooserFixes();
    }

    public TSFileChooser(FileSystemView file) {
        super(file);
        shellFolderBugDetected = detectShellFolderBug();
     applyFileChooserFixes();
    }

    public TSFileChooser(String s) {
  super(s);
         shellFolderBugDetected = detectShellFolderBug();
     applyFileChooserFixes();
    }

    public TSFileChooser(String s, FileSystemView file) {
        super(s, file);
        shellFolderBugDetected = detectShellFolderBug();
     applyFileChooserFixes();
    }


    /** apply  the fixes required to get a bug-free JFileChooser in some parts of
     * an application
     *
     */

    private void applyFileChooserFixes(){
        // disable the double-click renamer
        disableRenameAndAddFilter(this);
    }

    /**
   * Sets the file filter that accepts the given file, if any, and then
   * selects the file.
   *
   * @param file  sets the selected filter and file
   */
    public void setSelectedFileAndFilter(File file) {
  // A null file changes nothing. When no filter accepts the file, the current filter is kept.
  if (file != null) {
      FileFilter ff = findMatchingFilter(file);
      if (ff != null) {
    this.setFileFilter(ff);
      }
      this.setSelectedFile(file.getAbsoluteFile());
  }
    }

     /**
      * Looks for a file filter that accepts the file
      * @return    the first file filter that accepts the file or
      *            <code>null</code> if none accept the file.
      */
     FileFilter findMatchingFilter(File file) {
      // The accept-all filter is skipped, since it would match every file. The first other filter
      // in choosable order that accepts the file wins.
      FileFilter ff = null;
      FileFilter [] curFilters = this.getChoosableFileFilters();
      FileFilter allFilters = this.getAcceptAllFileFilter();
      for (int i = 0; i < curFilters.length; i++) {
         FileFilter f = curFilters[i];
         if (f.equals(allFilters)) {
             continue;
          }
          if (f.accept(file)) {
              ff = f;
              break;
          }
      }
      return ff;
  }

  public void setSelectedFiles(File[] files) {
      // On 1.4 and later a null array is ignored and the current selection kept.
      if (!com.ralrotro.util.TSSystem.isJVM14orAbove() || files != null) {
    super.setSelectedFiles(files);
      }
  }


  /**
   * Sets the selected file.
   *
   * @see #getSelectedFile
   *
   * @param file the selected file.
   */

  public void setSelectedFile(File file) {
        if (com.ralrotro.util.TSSystem.isJVM14orAbove()) {
            super.setSelectedFile(file);
      return;
     }
     // JVM older than 1.4.
     if (file != null && !file.isDirectory()) {
     super.setSelectedFile(file);
     return;
  }
  // Swaps the extension of the current file name for the filter's first one, e.g. "graph.txt"
  // under "gml|xml" becomes "graph.gml". A name without a dot is kept as is. Only the name is
  // kept, so the new file is relative.
  if (file == null && (getFileFilter() instanceof TSFileFilter)) {
      String name = null;
      File selfile = getSelectedFile();
      if (selfile != null) {
          name = selfile.getName();
          int lastdot = name.lastIndexOf('.');
          if (lastdot != -1) {
              name = name.substring(0, lastdot);
              name = name + "." +
                          ((TSFileFilter)getFileFilter()).getExtension();
          }
      }
      if (name != null) {
      super.setSelectedFile(new File(name));
      } else {
      super.setSelectedFile(file);
      }
  }
    }

    public Dimension getPreferredSize()
    {
         // Before 1.4 the size comes straight from the layout manager.
         if(com.ralrotro.util.TSSystem.isJVM14orAbove())
            return super.getPreferredSize();
         else
        return getLayout().preferredLayoutSize(this);
    }


 public void approveSelection() {
     super.approveSelection();
     this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
     this.selectionStatus = 0;
    }

    public void cancelSelection() {
     super.cancelSelection();
     this.selectionStatus = 1;
    }

    /**
     * Returns selectionStatus rather than the superclass result. It is then reset so each dialog
     * starts at -1.
     */
    public int showDialog(Component komponenta, String title) {
     super.showDialog(komponenta, title);
        int status = this.selectionStatus;
        this.selectionStatus = -1; // reset for the next dialog
     return status;
    }

    // The file panel should not permit renaming of files
     public static void disableRenameAndAddFilter(Component c) {

  // Walks the component tree. In a JList it removes mouse listeners whose toString text contains
  // "SingleClickListener", and the list's children are not visited.
  if (c instanceof JList) {
      //disable the renamer
            EventListener[] listeners
                      = c.getListeners(MouseListener.class);
      for (int i=0; listeners!=null && i<listeners.length; i++)
          if (listeners[i].toString().indexOf("SingleClickListener")!=-1)
              ((JList)c).removeMouseListener((MouseListener) listeners[i]);
      return;
  } else if (c instanceof JTextField) {
      //not applied on Mac
      if(!System.getProperty("os.name").startsWith("Mac")){
    ((JTextField)c).setDocument(new TSFileLocationDocument());
      }
        }


        // Text fields are containers too, and are descended into after their document is set.
        if (c instanceof java.awt.Container) {

            Component [] children = ((Container) c).getComponents();

            if (children != null)
    {
                for (int i = 0; i < children.length; i++)
                    disableRenameAndAddFilter(children[i]);
            }
        }
    }

    // Probes the shortcut panel folders of the shell folder implementation
    private boolean detectShellFolderBug() {

        // Runs only on 1.4.x and reaches the internal shell folder class by reflection. Any
        // failure, including a missing class or method, is printed rather than thrown.
        shellFolderBugDetected = false;

        if ( TSSystem.isJVM14() ) { // only for JVM 1.4.x

            do {
                try {
                    Class shellFolderClass = Class.forName("sun.awt.shell.ShellFolder");
                    // check is this class broken?
                    Method getShellFolder = shellFolderClass.getMethod("get"
                                          , String.class);
                    Method getIcon = shellFolderClass.getMethod("getIcon"
                                          , new Class[] { Boolean.TYPE });

                    File[] folders = (File[]) getShellFolder.invoke(null,
                                             new Object[] { "fileChooserShortcutPanelFolders" } );

                    for (int i = 0; i < folders.length; i++) {
                        if ( folders[i].getClass().isInstance(shellFolderClass)
                             && getIcon.invoke( folders[i], new Object[] { Boolean.TRUE } ) == null) {
                            shellFolderBugDetected = true;
                            break;
                        }
                    }

                } catch (Exception e) {

                    TSSystem.printException(e, 2);
                }
            } while (shellFolderBugDetected);

        } // if is JVM 1.4.x

        return false;
    }
}
