/*
 * Restricts a document to an unsigned decimal number with at most one dot and one percent sign,
 * dropping typed digits that would push the value above the maximum given at construction.
 * insertString filters each character through acceptChar, which updates the shared dotAllowed,
 * percentAllowed and percentIndex flags, and then inserts only the accepted characters.
 */
package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSDoublePercentDocument extends PlainDocument {

    double maximum;
    boolean dotAllowed = true;
    boolean percentAllowed = true;
    /**
     * Position of the '%' in the text, or -1; once a '%' exists, digits and the dot are accepted
     * only at offsets up to it.
     */
    int percentIndex = -1;

    public TSDoublePercentDocument(double max)
    {
        maximum = max;
    }

    public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException
    {
        double doubleVal;

        if( str == null )
            return;

        // A multi-character insert such as setText, or text with no '%', clears the percent state;
        // otherwise the existing '%' position is reloaded.
        if( ((str.length() > 1) || (getText(0, getLength()).indexOf('%') == -1 )) )
        {
            percentAllowed = true;
            percentIndex = -1;
        }
        else
            percentIndex = getText(0, getLength()).indexOf('%');

        if( ((str.length() > 1) || (getText(0, getLength()).indexOf('.') == -1 )) )
            dotAllowed = true;

        char newc[] = str.toCharArray();
        char c[] = new char[newc.length];
        int validCount = 0;

        for (int i = 0; i < c.length; i++) {


            if (acceptChar(newc[i],offset)) {
                c[validCount++] = newc[i];
                if( newc[i] == '%' )
                {
                    percentIndex = i + offset;
                }

                if( newc[i] == '.' )
                    percentIndex++;
                else if( newc[i] != '%' )
                {
                    char temp[] = new char[validCount];

                    for (int j = 0; j < temp.length; j++) {

                        temp[j] = c[j];
                    }

                    // While a '%' is present the candidate's last character is cut before parsing,
                    // which assumes the '%' ends the text.
                    if( percentAllowed )
                        doubleVal =  Double.valueOf((getText(0, offset)+String.copyValueOf(temp)+getText(offset, getLength()-offset)).trim()).doubleValue();
                    else
                        doubleVal =  Double.valueOf(((getText(0, offset)+String.copyValueOf(temp)+getText(offset, getLength()-offset)).trim()).substring(0,(getText(0, offset)+String.copyValueOf(temp)+getText(offset, getLength()-offset)).trim().length() - 1)).doubleValue();


                    // With maximum 100 and text "50%", typing '0' at offset 2 gives "500", which
                    // exceeds 100, so that digit is removed from the accepted characters.
                    if (doubleVal > maximum)
                    {

                        c[validCount - 1] = ' ';
                        validCount--;
                    }
                    else
                    {
                        // An accepted digit placed before the '%' shifts the '%' one place right.
                        if( !percentAllowed )
                            percentIndex++;
                    }
                }
            }
        }

        super.insertString(offset, new String(c,0,validCount), attributeSet);
    }

    private boolean acceptChar( char aChar, int offset )
    {
        boolean accept = false;

        if( getLength() == 0 )
            dotAllowed = true;

        if( Character.isDigit(aChar) && (percentAllowed || offset <= percentIndex ))
        {
            accept = true;
        }
        else if( dotAllowed && aChar == '.' )
        {
            dotAllowed = false;
            accept = (percentAllowed || offset <= percentIndex);
        }

        // A '%' is accepted only while percentAllowed is set, and this clears the flag, so a
        // second '%' is refused until insertString resets it.
        if( aChar == '%' )
        {
            accept = percentAllowed;
            percentAllowed = false;
        }

        return accept;
    }

}
