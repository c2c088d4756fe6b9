package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that rejects text containing characters which cannot be part
 * of a file name on the current platform.
 */

public class TSFileLocationDocument extends PlainDocument{

    private static final char[] windowsForbiddenChars ={'|','?','<','>','*','/','\\',':'};
    private static final char[] unixForbiddenChars = {':','|'};

    /**
     * All or nothing: one forbidden character rejects the whole insert, so pasting "a:b" inserts
     * nothing.
     */
    public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException
    {
      boolean accept = true;
      for(int i = 0; i<str.length() && accept;i++){
          char currentChar = str.charAt(i);
          accept = isAllowedChar(currentChar);
      }
      if(accept) super.insertString(offset,str,attributeSet);
    }

    /**
    * Returns whether the character may appear in a file name.
    */
    private boolean isAllowedChar(char value){
        boolean accept = true;
        // Read per character, so the rule follows the current os.name value. Any non-Windows name
        // gets the short list.
        String osName = System.getProperty("os.name");
        if(osName!=null && osName.startsWith("Windows")){
            for(int i=0,n=windowsForbiddenChars.length;i<n && accept;i++){
                accept = windowsForbiddenChars[i]!=value;
            }
        }else{
            for(int i=0,n=unixForbiddenChars.length;i<n && accept;i++){
                accept = unixForbiddenChars[i] != value;
            }

        }
        return accept;
    }

}
