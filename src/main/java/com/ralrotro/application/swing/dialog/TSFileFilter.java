package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Use this class to create a specific file filtering condition.
 */
public class TSFileFilter extends FileFilter implements java.io.FileFilter{

    /**
     * Extensions separated by '|', without dots, e.g. "gml|xml".
     */
    String extensions;
    String description;

    /**
     * Constructor which creates a new file filter with the specified
     * extensions and description
     * @exception IllegalArgumentException   if extensions or description
     *            is null
     */
    public TSFileFilter(String extensions, String description){
        if(extensions==null || description==null)
        {
            throw new IllegalArgumentException();
        }

        this.extensions = extensions;
        this.description = description;
    }

    /**
     * Directories are always accepted so the user can still navigate. The file's extension is
     * compared case-insensitively with each listed one in turn.
     */
    public boolean accept(File f){

        if (f == null)
        return false;

        if(f.isDirectory())
            return true;

        String acceptedExt=extensions;
        //By default the file is not accepted
        boolean accepted=false;
        int index=acceptedExt.indexOf('|');
        while( index > -1 && !accepted ) {

            // Get the extension at the start of the string
            String ext=acceptedExt.substring(0,index);

            // Prepare the remaining
            acceptedExt=acceptedExt.substring(index+1);

            // Assert if ext equals the extension of the file
            accepted=ext.equalsIgnoreCase(getExtension(f));

            // Prepare the search for the next '|'
            index=acceptedExt.indexOf('|');
        }
        // Assert last extension
        if(!accepted)
            accepted=acceptedExt.equalsIgnoreCase(getExtension(f));

        return accepted;
    }

    public String getDescription(){

        return description;
    }

    /* Get the extension stripped from its front dot */

    public String getExtension(File f) {
        // Null when there is no dot, the only dot is first (".profile") or the dot is last ("a.").
        // Otherwise the extension is lowercased, e.g. "Graph.GML" gives "gml". Files with a null
        // extension never match, since equalsIgnoreCase(null) is false.
        if(f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            if(i>0 && i<filename.length()-1) {
                return filename.substring(i+1).toLowerCase();
            };
        }
        return null;
    }

    /**
     * Filters are equal when extensions and description both match. hashCode sums the same two
     * fields to stay consistent.
     */
    public boolean equals(Object anObject)
    {
        boolean result = false;
        if( anObject instanceof TSFileFilter )
        {
            TSFileFilter other = (TSFileFilter)anObject;
            result = TSSystem.equals( extensions, other.extensions ) &&
                                        TSSystem.equals( description, other.description );
        }
        return result;
    }


    public int hashCode()
    {
        int result = 0;
        if( extensions != null )
            result += extensions.hashCode();
        if( description != null )
            result += description.hashCode();
        return result;
    }

    /**
     * First listed extension, e.g. "gml" for "gml|xml", or the whole string when there is no '|'.
     */
    public String getExtension()
    {
        String tmp = extensions;
        if( tmp != null )
        {
            int sepIndex = tmp.indexOf( '|' );
            if( sepIndex >= 0 )
            {
                tmp = tmp.substring( 0, sepIndex );
            }
        }
        return tmp;
    }

}
