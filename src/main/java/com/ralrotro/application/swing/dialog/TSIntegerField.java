package com.ralrotro.application.swing.dialog;

/**
 *  The <code>TSIntegerField</code> class extends <code>TSUnsignedIntegerField</code> class and is used
 *  when integer values in the
 *  positive and negative range must be input.
 */
public class TSIntegerField extends TSUnsignedIntegerField {

    /**
     * Constructor which creates a <code>TSIntegerField</code> with the specified number of columns
     * and the specified minimum and maximum.
     */
    public TSIntegerField( int columns, long min, long max )
    {
        this(null, columns, min, max);
    }

    /**
     * Constructor which creates a <code>TSIntegerField</code> with the specified text, number of
     * columns and the specified minimum and maximum.
     */
    public TSIntegerField( String text, int columns, long min, long max )
    {
        super(text, columns, min, max );

        // Reassigns the bounds after the superclass constructor and re-applies the text, so min
        // and max count as given here, negatives included. max is raised to min if lower.
        minimum = min;
        maximum = max;

        if( maximum < minimum )
        {
            maximum = minimum;
        }

        setText( text );
    }

    /**
     * Sets the minimum value for the field.
     */
    public void setMinimum( long min, boolean ensureValidValue )
    {
        // Bounded only by maximum here; a minimum above it is lowered to it.
        minimum = min;

        if( minimum > maximum )
            minimum = maximum;

        if( ensureValidValue )
            ensureValidValue();
    }

    /**
     * Sets the maximum value for the field.
     */
    public void setMaximum( long max, boolean ensureValidValue )
    {
        maximum = max;

        if( maximum < minimum )
        {
            maximum = minimum;
        }

        if( ensureValidValue )
            ensureValidValue();
    }

}
