package com.ralrotro.application.swing.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * The <code>TSUnsignedDoubleField</code> class provides a textfield component for editing
 * double values.
 * 
 */

public class TSUnsignedDoubleField extends JTextField implements FocusListener, KeyListener
{
    String oldValue = "";
    double minimum;
    double maximum;
    int maxFractionDigits;
    DecimalFormat decimalFormat;
    boolean nullAllowed = false;

    /**
     * One of SUCCESFUL, PARTIALLY_SUCCESFUL or UNSUCCESFUL for the last setText. rangeStatus holds
     * OUT_OF_RANGE, WITHIN_RANGE or INVALID_VALUE.
     */
    public int validityStatus = 0;
    public int rangeStatus = 4;
 
    public static final int SUCCESFUL = 0;
    public static final int PARTIALLY_SUCCESFUL = 1;
    public static final int UNSUCCESFUL = 2;
    
    public static final int OUT_OF_RANGE = 3;
    public static final int WITHIN_RANGE = 4;
  
    public static final int INVALID_VALUE =5;

    /**
     * Constructor which creates a <code>TSUnsignedDoubleField</code> using the specified
     *  number of columns and
     * a default of '(String)null'
     */
    public TSUnsignedDoubleField(int columns)
    {
        this(null, columns);
    }


    /**
     * Constructor which creates a <code>TSUnsignedDoubleField</code> using the specified
     * number of
     * columns and the given text.
     */
    public TSUnsignedDoubleField(String text, int columns)
    {
        // This constructor allows any number of fraction digits, and the listeners are registered
        // after the first setText.
        super(columns);
        minimum = 0;
        maximum = Double.POSITIVE_INFINITY;

        setMaximumDigitsAfterDecimal( Integer.MAX_VALUE );

        setText(text);

        addFocusListener(this);
        addKeyListener(this);
    }


    /**
     * Constructor
     * which creates a <code>TSUnsignedDoubleField</code> using the specified
     * number of
     * columns, minimum and maximum.
     */
    public TSUnsignedDoubleField(int columns, double min, double max)
    {
        this(null, columns, min, max);
    }

    
    /**
     * Constructor
     * which creates a <code>TSUnsignedDoubleField</code> using the specified text,
     * number of
     * columns, minimum and maximum.
     */
    public TSUnsignedDoubleField(String text, int columns, double min, double max)
    {
        this(text, columns, min, max, Integer.MAX_VALUE);
    }



    /**
     * Constructor
     * which creates a <code>TSUnsignedDoubleField</code> using the specified text,
     * number of
     * columns, minimum, maximum and maximum digits after decimal.
     */
    public TSUnsignedDoubleField(String text, int columns, double min, double max, int digits)
    {
        super(columns);

        // Negative minimums are raised to 0, and a maximum below the minimum is raised to it.
        if(min >= 0)
            minimum = min;
        else
            minimum = 0;

        maximum = max;

        if(maximum < minimum)
            maximum = minimum;

        // Comes before setText so the first formatting already uses the digit limit.
        setMaximumDigitsAfterDecimal( digits );

        setText(text);

        addFocusListener(this);
        addKeyListener(this);
    }

    /**
     * Sets the 'nullAllowed' boolean to the specified boolean value.
     */
    public void setNullAllowed(boolean isNullAllowed)
    {
        nullAllowed = isNullAllowed;
    }


    /**
     * Returns the maximum number for the field.
     */
    public double getMaximum()
    {
        return maximum;
    }


    /**
     * Returns the minimum number for the field.
     */
    public double getMinimum()
    {
        return minimum;
    }


    /**
     * Sets the maximum for the field.
     */
    public void setMaximum(double max)
    {
        setMaximum(max, true);
    }


    /**
     * Sets the maximum for the field.
     */
    public void setMaximum(double max, boolean ensureValidValue)
    {
        maximum = max;

        // Clamped at 0 first, then to minimum, e.g. -5 with minimum 2 gives 2.
        if(maximum < 0)
            maximum = 0;

        if(maximum < minimum)
            maximum = minimum;

        if(ensureValidValue)
            ensureValidValue();
    }


    /**
     * Sets the maximum digits to be supported after the decimal point.
     */
    public void setMaximumDigitsAfterDecimal(int digits)
    {
        // Stored before getDecimalFormat, so a format created lazily here picks up the new limit.
        // The text is reformatted at once.
        maxFractionDigits = digits;
        getDecimalFormat().setMaximumFractionDigits( digits );
        ensureValidValue();
    }

    /**
     * Sets the number of digits to be supported after the decimal point,
     * to the specified number.
     */
    public void setDigitsAfterDecimal(int digits)
    {
        // Equal minimum and maximum fix the count, e.g. 2 shows 3 as "3.00".
        getDecimalFormat().setMinimumFractionDigits( digits );
        setMaximumDigitsAfterDecimal( digits );
    }

    /**
     * Sets the minimum value for the field.
     */
    public void setMinimum(double min)
    {
        setMinimum(min, true);
    }


    /**
     * Sets the minimum value for the field.
     */
    public void setMinimum(double min, boolean ensureValidValue)
    {
        minimum = min;

        if(minimum < 0)
            minimum = 0;

        if(minimum > maximum)
            minimum = maximum;

        if(ensureValidValue)
            ensureValidValue();
    }


    /**
     * Returns the old value.
     */
    public String getOldValue()
    {
        return oldValue;
    }

    /**
     * Sets the old value for the field.
     */
    public void setOldValue(String val)
    {
        oldValue = val;
    }


    /**
     * Sets the text value for the field.
     */
    public void setText(String val)
    {
        // Grouping separators are removed, and empty text is treated as null.
        if( val != null )
        {
            val = stripGroupingSeparator( val );

            if(val.equals(""))
                val = null;
        }

        ParsePosition parsePosition = new ParsePosition(0);

        if(val != null)
        {
            getDecimalFormat().parse(val, parsePosition);
            // "abc" fails outright: the status becomes UNSUCCESFUL and the last good text is shown
            // again. "12abc" parses as 12 and is PARTIALLY_SUCCESFUL, with the trailing text
            // dropped.
            if( parsePosition.getErrorIndex() != -1)
            {
                validityStatus = UNSUCCESFUL;
                rangeStatus = INVALID_VALUE;
            }
            else if( parsePosition.getIndex() != val.length() )
            {
                validityStatus = PARTIALLY_SUCCESFUL;
            }
            else
                validityStatus = SUCCESFUL;

            if( validityStatus != UNSUCCESFUL )
            {
                parsePosition.setIndex( 0 );
                // Clamped to the range before formatting. With range [0,10], "12" is shown as 10
                // and rangeStatus becomes OUT_OF_RANGE.
                oldValue = getDecimalFormat().format(
                    clampToRange(getDecimalFormat().parse(val, parsePosition).doubleValue()));
            }
            super.setText(oldValue);

            setCaretPosition(0);
        }
        else if(nullAllowed)
        {
            validityStatus = SUCCESFUL;
            rangeStatus = WITHIN_RANGE;
            super.setText( null );
            oldValue = null;
        }
    }


    /**
     * This method is used to get rid of the grouping seperator
     * before calling parse() on the textfield.
     */
    private String stripGroupingSeparator( String aString )
    {
        String toReturn = aString;
        // In a US locale "1,234.5" becomes "1234.5".
        char grpSeparator = getDecimalFormat().getDecimalFormatSymbols().
                                                    getGroupingSeparator();
        if(toReturn != null)
            toReturn = toReturn.replace( "" + grpSeparator ,"" );

        return toReturn;
    }

    /**
     * Clamps the value to be in the range [minimum,maximum].
     * Returns this value.
     */
    private double clampToRange(double val)
    {
        double rv = val;
        if(minimum > rv)
            rv = minimum;
        else if(maximum < rv)
            rv = maximum;

        // Side effect: rangeStatus records whether clamping changed the value.
        if( rv == val )
            rangeStatus = WITHIN_RANGE;
        else
            rangeStatus = OUT_OF_RANGE;

        return rv;
    }


    /**
     * Calls <code>setText</code> on itself with the
     * value returned by <code>getText()</code>
     */
    public void ensureValidValue()
    {
        // Re-parses, clamps and reformats the current text. Runs on focus loss, Enter and bound
        // changes.
        setText(getText());
    }


    /**
     * Sets the decimal format used for text manipulation
     */
    public void setDecimalFormat( DecimalFormat df )
    {
        // The text and digit limits are not reapplied; the new format takes effect at the next
        // setText.
        decimalFormat = df;
    }



    /**
     * Returns the decimal format object being used for text manipulation
     */
    public DecimalFormat getDecimalFormat()
    {
        if(decimalFormat == null)
        {
            NumberFormat nf = NumberFormat.getInstance();
            if(nf instanceof DecimalFormat)
            {
                decimalFormat = (DecimalFormat)nf;
                // Order matters because DecimalFormat keeps minimum at most maximum fraction
                // digits by moving the other bound. With maxFractionDigits 0 this branch ends with
                // 0 fraction digits, and the Locale.US branch with 1.
                decimalFormat.setMinimumFractionDigits(1);
                decimalFormat.setMaximumFractionDigits( maxFractionDigits );
            }
            else
            {
                decimalFormat = (DecimalFormat)NumberFormat.getInstance( Locale.US );
                decimalFormat.setMaximumFractionDigits( maxFractionDigits );
                decimalFormat.setMinimumFractionDigits(1);
            }
        }
        return decimalFormat;
   }


    /**
     * Returns the double value stored in the field.
     */
    public double getTextAsDouble()
    {
        // Empty text throws NullPointerException when nullAllowed; otherwise it fails parsing and
        // becomes a RuntimeException. Characters after a leading number are ignored by parse.
        if(nullAllowed && getText().equals(""))
        {
            throw new NullPointerException("The value in the text field is null");
        }
        else
        {
            try
            {
                return getDecimalFormat().parse(getText()).doubleValue();
            }
            catch(ParseException nfe)
            {
                throw new RuntimeException("Invalid text field value " + //NOI18N
                                            getText());
            }
        }
    }
    
    /**
     * Gets the validity status for the current filed value
     */
       
    public int getValidityStatus(){
        return validityStatus;
    }
    
    
    /**
     * Gets teh validity range status for the current field value
     */
    public int getRangeStatus() {
        return rangeStatus;
    }
    
    /**
     * Resets the status variable. Should be called before this field is next 'used'.
     */
    public void resetStatus(){
        // Statuses keep their values until a later setText overwrites them or this is called.
        rangeStatus = WITHIN_RANGE;
        validityStatus =SUCCESFUL;
        
    }   

    public void focusGained(FocusEvent e)
    {
    }


    public void focusLost(FocusEvent e)
    {
        // Leaving the field commits and clamps what was typed.
        ensureValidValue();
    }


    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
            ensureValidValue();
    }


    public void keyReleased(KeyEvent e)
    {
    }


    public void keyTyped(KeyEvent e)
    {
        keyPressed(e);
    }
}
