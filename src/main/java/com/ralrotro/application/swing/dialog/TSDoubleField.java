package com.ralrotro.application.swing.dialog;

/**
 * Extends <code>TSUnsignedDoubleField</code>. Enables positive and negative values to be input. If the user
 * enters a number that is not in range, it is set to the minimum or maximum value of thefield.
 */
public class TSDoubleField  extends TSUnsignedDoubleField {

    /**
     * Constructor which creates an empty <code>TSDoubleField</code>
     */
    public TSDoubleField(int columns)
    {
        this(null, columns);
    }

    /**
     * Constructor which creates a <code>TSDoubleField</code> with the specified text, and number of columns.
     */
    public TSDoubleField(String text, int columns)
    {
        super(text, columns );

        // The superclass constructor bounds the value below by zero. Widening to both infinities
        // and setting the text again lets negative input such as "-2.5" through.
        minimum = Double.NEGATIVE_INFINITY;
        maximum = Double.POSITIVE_INFINITY;

        setText(text);
    }


    /**
     * Constructor which creates a <code>TSDoubleField</code> with the specified
     * number of columns, minimum and maximum.
      */
    public TSDoubleField( int columns, double min, double max )
    {
        this(null, columns, min, max);
    }

    /**
     * Constructor which creates a <code>TSDoubleField</code> with the specified text,
     * number of columns, minimum and maximum.
     */
    public TSDoubleField( String text, int columns, double min, double max)
    {
        this(text, columns, min, max, Integer.MAX_VALUE);
    }

    /**
     * Constructor which creates a <code>TSDoubleField</code> with the specified text,
     * number of columns, minimum, maximum and digits after decimal point.
     */
    public TSDoubleField( String text, int columns, double min, double max, int digits)
    {
        super(text, columns, min, max );

        // Reassigns the bounds the superclass constructor clamped at zero. The text is then
        // re-applied so it is parsed against the bounds given here.
        minimum = min;
        maximum = max;

        if( maximum < minimum )
        {
            maximum = minimum;
        }

        setText( text );


        // Applied after the text, so the text is formatted again with this digit limit.
        // Integer.MAX_VALUE from the shorter constructors leaves it unbounded.
        setMaximumDigitsAfterDecimal( digits );
    }

    /**
     * Sets the minimum value for the field.
     */
    public void setMinimum( double min, boolean ensureValidValue )
    {
        // Unlike the superclass, there is no floor at zero. The one-argument setMinimum in the
        // superclass dispatches here, so it allows negatives too.
        minimum = min;

        if( minimum > maximum )
            minimum = maximum;

        if( ensureValidValue )
            ensureValidValue();
    }


    /**
     * Sets the maximum value for the field.
     */
    public void setMaximum( double max, boolean ensureValidValue )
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
