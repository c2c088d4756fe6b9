package com.ralrotro.application.swing.dialog;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Unsigned integer field
 */
public class TSUnsignedIntegerField extends
                               javax.swing.JTextField
                               implements
                                   java.awt.event.FocusListener,
                                   java.awt.event.KeyListener
{

    String oldValue = "";

    /**
     * The minimum allowable value.
     */
    protected long minimum;

    /**
     * The maximum allowable value.
     */
    protected long maximum;

    DecimalFormat decimalFormat;

    boolean nullAllowed = false;

    /**
     * Indicates the numberValidity status of the text field
     */
    public int validityStatus = SUCCESFUL;

    /**
     * Indicates the range status of the text field
     */
    public int rangeStatus = WITHIN_RANGE;

    /**
     * Validity of the  Numerical value entered into the text  fields;
     * indicates whether the parsing was successful.
     */
    public static final int SUCCESFUL = 0;

    /**
     * Validity of the  Numerical value. In this case  the input contains
     * inappropriate characters such as *||a. In this case the value
     * before leading inappropriate chars and its prefix will be retained.
     *
     */
    public static final int PARTIALLY_SUCCESFUL = 1;

    /**
     * Validity of  the Numerical value.  The input  cannot be  parsed into
     * a number. In this case the prior data is already retained.
     *
     */
    public static final int UNSUCCESFUL = 2;

    /**
     *  Range of the numerical value.  It is out of the given range. In this
     *  case the boundary value will be retained.
     */
    public static final int OUT_OF_RANGE = 3;

    /**
     *  Range of the numerical value. It is within the given range.
     */
    public static final int WITHIN_RANGE = 4;

    /**
     *  The field does not contain a valid value (NaN). In this case the prior data
     *  is already retained.
     */
    public static final int INVALID_VALUE = 5;
    /**
      * Constructs a new whole number text field with an initial value
      * of null and maximum allowable value = 10^digits-1.
      *
      * @param  columns  The number of columns in the text field.
      * @param  digits   The number of integer digits
      */
    public TSUnsignedIntegerField(int columns, int digits)
    {
        this(null, columns, digits);
    }


    /**
      * Constructs a new whole number text field, displaying the supplied
      * value.  If the value is null, the text field will be initially empty.
      * If the value of text is outside of the allowable range, the text
      * value is adjusted to the nearest boundary value.
      *
      * @param text      the text's content
      * @param columns   number of columns in the text field
      * @param digits    the number of integer digits
      */
    public TSUnsignedIntegerField(String text, int columns, int digits)
    {
        super(columns);
        // The cast applies to the power before the subtraction. Digits 3 gives 1000 - 1 = 999 and
        // digits 0 gives 0. Digits 19 or more saturate the long at Long.MAX_VALUE, so the maximum
        // becomes Long.MAX_VALUE - 1.
        maximum = (long) Math.pow(10.0, (double) digits) - 1;
        minimum = 0;
        setText(text);

        // add key and  focus listener to  be notified  of FocusLost  and ENTER
        // events
        addKeyListener(this);
        addFocusListener(this);
    }


    /**
      * Constructs a new whole number text field with an initial value
      * of null and allowable range indicated by minimum and maximum.
      *
      * @param columns the number of columns in the text field
      * @param minimum the minimum allowable value
      * @param maximum the maximum allowable value
      */
    public TSUnsignedIntegerField(int columns, long minimum, long maximum)
    {
        this(null, columns, minimum, maximum);
    }


    /**
      * Constructs a new whole number text field, displaying the supplied
      * value.  If the value is null, the text field will be initially empty.
      * If the value of text is outside of the allowable range, the text
      * value is adjusted to the nearest boundary value.
      *
      * @param  text      the text's content
      * @param  columns   number of columns in the text field
      * @param  minimum      the minimum allowable value
      * @param  maximum      the maximum allowable value
      */
    public TSUnsignedIntegerField(String text, int columns, long minimum, long maximum)
    {
        super(columns);
        // A negative minimum becomes 0 and a maximum below the minimum is raised to it, so minimum
        // <= maximum holds from the start.
        if (minimum >= 0L)
            this.minimum = minimum;
        else
            this.minimum = 0L;
        this.maximum = maximum;
        if (this.maximum < this.minimum)
            this.maximum = this.minimum;
        // The bounds are set first so the initial text is clamped against them. The listeners are
        // added only afterwards.
        setText(text);

        // add key and  focus listener to  be notified  of FocusLost  and ENTER
        // events
        addKeyListener(this);
        addFocusListener(this);
    }


    /**
     *  Sets whether a null value is allowed.
     *
     * @param  nullAllowed  true if null values are allowed, false otherwise
     */
    public void setNullAllowed(boolean nullAllowed)
    {
        this.nullAllowed = nullAllowed;
    }


    /**
      * Returns the minimum allowable value.
      *
      * @return the value
      */
    public long getMinimum()
    {
        return minimum;
    }


    /**
      * Returns the maximum allowable value.
      *
      * @return the value
      */
    public long getMaximum()
    {
        return maximum;
    }


    /**
      * Sets the minimum allowable value.
      *
      * @param  min   the minimum allowable value
      */
    public void setMinimum(long min)
    {
        setMinimum(min, true);
    }

    /**
     * Sets the minimum allowable value.
     *
     * @param min    the minimum allowable value
     * @param ensure whether to check the validity of the existing value
     */
    public void setMinimum(long min, boolean ensure)
    {
        minimum = min;
        if (minimum < 0L)
            minimum = 0L;
        // The minimum is clamped into 0..maximum, so the bounds never cross. With ensure false,
        // the current text may lie outside them until the next setText.
        if (minimum > maximum)
            minimum = maximum;
        if (ensure)
            ensureValidValue();
    }


    /**
      * Sets the maximum allowable value.
      *
      * @param max the maximum allowable value
      */
    public void setMaximum(long max)
    {
        setMaximum(max, true);
    }

    /**
     * Sets the maximum allowable value.
     *
     * @param max       the maximum allowable value
     * @param ensure       whether to check the validity of the existing value
     */
    public void setMaximum(long max, boolean ensure)
    {
        maximum = max;
        if (maximum < 0L)
            maximum = 0L;
        // The maximum cannot drop below the minimum. Lowering it below the current value clamps
        // the text when ensure is true.
        if (maximum < minimum)
            maximum = minimum;
        if (ensure)
            ensureValidValue();
    }


    /**
      * Returns the current value of the old value.
      * @return String
      */
    public String getOldValue()
    {
        return oldValue;
    }


    /**
      * Sets the value of old value.
      *
      * @param old the old value
      */
    public void setOldValue(String old)
    {
        oldValue = old;
    }


    /**
      * Ensures that the text in the text field is an integer value and falls
      * within the <code>minimumValue</code> - <code>maximumValue</code> range.
      * Leaves the minimum or maximum if the input value is outside the
      * range.
      * @param  aText    the text's content
      */
    public void setText(final String aText)
    {
        String text = aText;

        // Ignore grouping separators
        text = removeGroupingSeparators(text);

        // An empty string is handled like null: with null allowed the field is cleared, otherwise
        // nothing changes.
        if (text != null && text.equals("")) { // ensure  the logic of assigned  textfield value  is
            text = null; // preserved
        }

        ParsePosition position = new ParsePosition(0);

        // When text is null and null is not allowed, neither the text nor the status flags change.
        if (text != null) {

            // check if the text  contains a valid  numeric value. If  such check
            // has passed, the field is set to the same value
            Number value = getDecimalFormat().parse(text, position);

            // On failure oldValue is left untouched, so the super.setText below restores the last
            // accepted text.
            if (position.getErrorIndex() != -1) {
                validityStatus = UNSUCCESFUL;
                rangeStatus = INVALID_VALUE;
            } else if (position.getIndex() != text.length())
                validityStatus = PARTIALLY_SUCCESFUL;
            else
                validityStatus = SUCCESFUL;

            if (validityStatus != UNSUCCESFUL) {
                // parse starts at the ParsePosition's index, which the first parse moved past the
                // number, so it must be reset to 0 before parsing again.
                position.setIndex(0);
                value = getDecimalFormat().parse(text, position);

                // The default format is not integer-only, so "12.7" parses to a Double. longValue
                // truncates it to 12, and the field shows "12".
                long longValue = value.longValue();
                // This also sets rangeStatus. A negative input such as "-5" becomes the minimum.
                longValue = clampToRange(longValue);

                // to keep the correct core  of locale property and its  prefix and
                // suffix, and instead of using raw value
                oldValue = getDecimalFormat().format(longValue);
            }
            // again add the modified to the  text field
            super.setText(oldValue);
            // Shows the start of the number after every reformat.
            this.setCaretPosition(0);
        } else if (nullAllowed) {
            validityStatus = SUCCESFUL;
            rangeStatus = WITHIN_RANGE;
            super.setText(null);
            oldValue = null;
        }

    }


    /**
     *  Returns the given text with all grouping separators removed.
     *
     * @param  aText  the text to clean, may be null
     * @return   String
     */
    private String removeGroupingSeparators(String aText)
    {
        String text = aText;
        if ((this.getDecimalFormat()) instanceof DecimalFormat) {
            DecimalFormat decForm = (DecimalFormat) this.getDecimalFormat();

            char separator = decForm.getDecimalFormatSymbols().getGroupingSeparator();
            if (text != null) { // literal replacement, the separator may be a regex metacharacter
                text = text.replace(separator + "", "");
            }
        }
        return text;
    }


    /**
     *  Checks if the value given is within range, if not return the appropriate
     *  range violated value.
     *
     * @param  number   integer value to be checked
     * @return     long
     */
    private long clampToRange(long number)
    {
        // With a range of 0..999, 1500 returns 999 and sets OUT_OF_RANGE, while 500 returns 500
        // and sets WITHIN_RANGE.
        long num = number;
        if (minimum > num)
            num = minimum;
        else if (maximum < num)
            num = maximum;
        if (num == number)
            rangeStatus = WITHIN_RANGE;
        else
            rangeStatus = OUT_OF_RANGE;
        return num;
    }


    /**
     * Sets the associated <code>DecimalFormat</code> format providing
     * localization adaptation.
     *
     * @param format The associated <code>DecimalFormat</code> to be set
     */
    public void setDecimalFormat(DecimalFormat format)
    {
        decimalFormat = format;
        // Integer-only parsing stops at the decimal separator, so "12.7" keeps 12 with
        // PARTIALLY_SUCCESFUL. The current text is not reformatted until the next setText, and a
        // null format throws here.
        decimalFormat.setParseIntegerOnly(true);
    }


    /**
     * Returns the <code>DecimalFormat</code> format providing localization adaptation.
     *
     * @return      The associated <code>DecimalFormat</code>
     */
    public NumberFormat getDecimalFormat()
    {
        // The default format is built on first use. It falls back to US symbols when the default
        // locale's instance is not a DecimalFormat.
        if (decimalFormat == null) {
            NumberFormat numFormat = NumberFormat.getInstance();
            if (numFormat instanceof java.text.DecimalFormat) {
                decimalFormat = (java.text.DecimalFormat) numFormat;
            } else {
                decimalFormat = (java.text.DecimalFormat) NumberFormat.getInstance(java.util.Locale.US);
            }
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
            // Without grouping the formatted value has no separators, so it parses back unchanged.
            decimalFormat.setGroupingUsed(false);
        }
        return decimalFormat;
    }


    /**
     * Convenience method for getting the number from the text field. Uses
     * <code>getDecimalFormat</code> to parse the text content.
     *
     * @return    Number    The number contained in the textfield.
     */
    public Number getTextAsNumber()
    {
        // With null not allowed, empty text reaches parse and ends as the RuntimeException
        // instead.
        if (nullAllowed && getText().equals("")) {
            throw new NullPointerException("The value in the text field is null");
        } else {
            try {
                return getDecimalFormat().parse(getText());
            } catch (java.text.ParseException pe) {
                throw new RuntimeException("Invalid text field value " + getText());
            }
        }
    }


    /**
     *  Convenience method for getting the number from the text field as an int.
     *
     * @return    int    The number contained in the textfield.
     */
    public int getTextAsInteger()
    {
        if (nullAllowed && getText().equals("")) {
            throw new NullPointerException("The value in the text field is null");
        } else {
            Number num;
            try {
                num = getDecimalFormat().parse(getText());
            } catch (java.text.ParseException pe) {
                throw new RuntimeException("Invalid text field value " + getText());
            }
            // The parsed value is narrowed to int, so values beyond the int range wrap.
            return num.intValue();
        }
    }


    /**
      * Convenience method for getting the number from the text field as a long.
      * Uses <code>getDecimalFormat</code> to parse the text content.
      *
      * @return    long    The number contained in the textfield.
      */
    public long getTextAsLong()
    {
        if (nullAllowed && getText().equals("")) {
            throw new NullPointerException("The value in the text field is null");
        } else {
            Number num;
            try {
                num = getDecimalFormat().parse(getText());
            } catch (java.text.ParseException pe) {
                throw new RuntimeException("Invalid text field value " + getText());
            }
            return num.longValue();
        }
    }


    /**
     * Return a code indicating whether the textfield content is an integer.
     *
     * @return int  validity status of the data in the textfield
     */
    public int getValidityStatus()
    {
        return validityStatus;
    }


    /**
     * Return a code indicating whether the field value falls within range
     *
     * @return int  range status of the data in the textfield
     */
    public int getRangeStatus()
    {
        return rangeStatus;
    }


    /**
     *  Ensures that the field is set to a valid value.
     */
    public void ensureValidValue()
    {
        // Re-running setText on the displayed text re-applies the current bounds and refreshes
        // both status flags.
        setText(getText());
    }


    /**
     *  Reset the status flags.
     */
    public void resetStatus()
    {
        rangeStatus = WITHIN_RANGE;
        validityStatus = SUCCESFUL;
    }


    /**
     * Invoked when a component loses the keyboard focus.
     *
     * @param  e	The component losing focus
     * @see		#focusGained
     */
    public void focusLost(java.awt.event.FocusEvent e)
    {
        // Leaving the field commits and clamps what was typed.
        setText(getText());
    }


    /**
     * Invoked when a component gains the keyboard focus.
     *
     * @param  e	The component getting focus
     * @see		#focusLost
     */
    public void focusGained(java.awt.event.FocusEvent e) { }


    /**
     * Invoked when a key is typed. The key listener is added in the constructors.
     */
    public void keyTyped(java.awt.event.KeyEvent e)
    {
        // if ENTER pressed, set text value
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            setText(getText());
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            // The step may leave the range, and setText clamps it back. UP at the maximum keeps
            // the maximum and marks OUT_OF_RANGE. With null allowed and an empty field,
            // getTextAsLong throws instead.
            setText(String.valueOf(getTextAsLong() + 1L));
            selectAll();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            // DOWN at 0 gives -1, which setText raises back to the minimum.
            setText(String.valueOf(getTextAsLong() - 1L));
            selectAll();
        }
    }


    /**
     * Invoked when a key press.
     */
    public void keyPressed(java.awt.event.KeyEvent e)
    {
        // KEY_TYPED events report VK_UNDEFINED as their key code, so ENTER, UP and DOWN are acted
        // on only through this forwarding from keyPressed.
        keyTyped(e);
    }


    /**
     * Invoked when a key release.
     */
    public void keyReleased(java.awt.event.KeyEvent e) { }

}
