package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

/**
 * A numeric version of <code>TSEInspectorProperty</code> that keeps track of
 * an upper and/or a lower bound as limits to a particular numeric property.
 */
public class TSENumericInspectorProperty extends TSEInspectorProperty {

    // Class fields.

    /**
     * The substring denoting the place for the lower bounding value in an
     * appropriate error message.
     */
    public static final String LOWER_BOUND_SUBSTRING = "%X%";

    /**
     * The substring denoting the place for the upper bounding value in an
     * appropriate error message.
     */
    public static final String UPPER_BOUND_SUBSTRING = "%Y%";

    /**
     * The error message template denoting the situation that the value
     * specified must be between the given bounding values.
     */
    public static final String BETWEEN_TEMPLATE =
        "Please_enter_a_value_between_" + LOWER_BOUND_SUBSTRING + "_and_" +
        UPPER_BOUND_SUBSTRING + ".";

    /**
     * The error message template denoting the situation that the value
     * specified must be greater than the given bound.
     */
    public static final String GREATER_THAN_TEMPLATE =
        "Please_enter_a_value_greater_than_" + LOWER_BOUND_SUBSTRING + ".";

    /**
     * The error message template denoting the situation that the value
     * specified must be less than the given bound.
     */
    public static final String LESS_THAN_TEMPLATE =
        "Please_enter_a_value_less_than_" + UPPER_BOUND_SUBSTRING + ".";


    // Instance fields.
    
    /**
     * The lower bound of the property (may be <code>null</code>).
     */
    private Number lowerBound;
    
    /**
     * The upper bound of the property (may be <code>null</code>).
     */
    private Number upperBound;

    
    // Instance methods.
    
    /**
     * Constructor specifying the default value for this property.
     * 
     * @param defaultValue The default value.
     */
    public TSENumericInspectorProperty(Number defaultValue)
    {
        super(defaultValue);
        // Both bounds null means the property is unbounded. validateValue then adds no numeric
        // check, and onInvalidValue falls back to the superclass message.
        setBounds(null, null);
    }
    
    /**
     * Constructor specifying the default value for this property and the name.
     * 
     * @param defaultValue The default value.
     * @param propertyName The name of the property.
     */
    public TSENumericInspectorProperty(Number defaultValue,
                                       String propertyName)
    {
        super(defaultValue, propertyName);
        setBounds(null, null);
    }
    
    /**
     * Constructor specifying the default value and bounds for this property.
     * 
     * @param defaultValue The default value.
     * @param lowerBound The lower bound for this property.
     * @param upperBound The upper bound for this property.
     */
    public TSENumericInspectorProperty(Number defaultValue,
                                       Number lowerBound,
                                       Number upperBound)
    {
        super(defaultValue);
        // Bounds are stored as given. Nothing checks that the lower bound does not exceed the
        // upper bound; if it does, no number can pass validateValue.
        setBounds(lowerBound, upperBound);
    }
    
    /**
     * Constructor specifying the default value, bounds and name for this
     * property.
     * 
     * @param defaultValue The default value.
     * @param lowerBound The lower bound for this property.
     * @param upperBound The upper bound for this property.
     * @param propertyName The name of the property.
     */
    public TSENumericInspectorProperty(Number defaultValue,
                                       Number lowerBound,
                                       Number upperBound,
                                       String propertyName)
    {
        super(defaultValue, propertyName);
        setBounds(lowerBound, upperBound);
    }

    /**
     * Constructor specifying the default value of this property and
     * whether the property has cancellable edits or not.
     * 
     * @param defaultValue The default value.
     * @param cancellableEdits <code>true</code> if the value of this property
     *        can be edited and cancelled, else <code>false</code>.
     */
    public TSENumericInspectorProperty(Number defaultValue,
                                       boolean cancellableEdits)
    {
        super(defaultValue, cancellableEdits);
        setBounds(null, null);
    }

    /**
     * Constructor specifying the default value of this property,
     * whether the property has cancellable edits or not and the name of the
     * property.
     * 
     * @param defaultValue The default value.
     * @param cancellableEdits <code>true</code> if the value of this property
     *        can be edited and cancelled, else <code>false</code>.
     * @param propertyName The name of the property.
     */
    public TSENumericInspectorProperty(Number defaultValue,
                                       boolean cancellableEdits,
                                       String propertyName)
    {
        super(defaultValue, cancellableEdits, propertyName);
        setBounds(null, null);
    }

    /**
     * Sets the lower and upper bound of this property.
     * 
     * @param lowerBound The lower bound for this property (may be 
     *        <code>null</code>).
     * @param upperBound The upper bound for this property (may be
     *        <code>null</code>).
     */
    private void setBounds(Number lowerBound, Number upperBound)
    {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Validates the given value. It must be a number within the bounds if
     * any are specified, else it is invalid.
     *
     * @param value The value to validate.
     */
    public boolean validateValue(Object value)
    {
        // The superclass check runs first, so a value it rejects is never tested against the
        // bounds.
        if (super.validateValue(value) == false)
            return false;

        boolean isValid = true;
        
        // Check if the value is a number.
        if (value instanceof Number)
        {
            // Values and bounds are compared as doubles, so an Integer bound works against a Long
            // or Double value. Bounds are inclusive: with 0 and 10, both 0 and 10 pass, and only
            // values below 0 or above 10 fail.
            double numericValue = ((Number)value).doubleValue();
            
            // Check lower bound, if any.
            if (lowerBound != null
                && numericValue < lowerBound.doubleValue())
            {
                isValid = false;
            }
            // Check upper bound, if any.
            else if (upperBound != null
                && numericValue > upperBound.doubleValue())
            {
                isValid = false;
            }
        }
        // Not a number. Check if bounds are set.
        else
        {
            // A non-number is accepted only when the property is unbounded; setting either bound
            // makes it invalid.
            if (lowerBound != null || upperBound != null)
            {
                // Yes bounds are set.
                isValid = false;
            }
        }
        
        return isValid;
    }

    /**
     * This method is called if the value to be validated is invalid.
     *
     * @param parentWindow The parent window under which the error dialog can be
     *        opened (can be a <code>null</code>).
     * @return The error message describing the allowed values.
     */
    public String onInvalidValue(Component parentWindow)
    {
        // Check to see which bounded region this invalid value belongs to
        // and return an appropriate message.

        if (lowerBound == null && upperBound == null)
        {
            // Not bounded.
            return super.onInvalidValue(parentWindow);
        }
        
        // Depending on what bounds are set use the appropriate error
        // message template.
        String message;
        // The key is chosen by which bounds are non-null. The placeholders are then filled in the
        // localized text returned for that key.
        if (lowerBound != null && upperBound == null)
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().
                         getStringSafely(GREATER_THAN_TEMPLATE);
        }
        else if (lowerBound == null && upperBound != null)
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().
                         getStringSafely(LESS_THAN_TEMPLATE);
        }
        else
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().
                         getStringSafely(BETWEEN_TEMPLATE);
        }
        
        // Replace substrings for the bounds.
        int index = message.indexOf(LOWER_BOUND_SUBSTRING);
        // If the localized text lacks a placeholder, that bound is left out rather than causing an
        // error. Only the first occurrence of each placeholder is replaced, with a space on each
        // side: a text "between %X% and %Y%" with bounds 0 and 10 becomes "between  0  and  10 ".
        if (index != -1)
        {
            message = message.substring(0, index) + " " + lowerBound + " " +
                      message.substring(index+LOWER_BOUND_SUBSTRING.length());
        }
        // The upper index is searched only after the lower replacement, because that replacement
        // shifts every following character.
        int upperIndex = message.indexOf(UPPER_BOUND_SUBSTRING);
        if (upperIndex != -1)
        {
            message = message.substring(0, upperIndex) + " " + 
                      upperBound + " " + message.substring(upperIndex + 
                      UPPER_BOUND_SUBSTRING.length());
        }
        
        return message;
    }

    /**
     * Returns the lower bound of this property.
     *
     * @return The lower bound for this property.
     */
    public Number getLowerBound()
    {
        return lowerBound;
    }

    /**
     * Sets the lower bound of this property to the specified value.
     *
     * @param lowerBound The lower bound for this property (may be null).
     */
    public void setLowerBound(Number lowerBound)
    {
        // Changing one bound leaves the other as it is. Setting both to null makes the property
        // unbounded again.
        this.lowerBound = lowerBound;
    }

    /**
     * Returns the upper bound of this property.
     *
     * @return The upper bound for this property.
     */
    public Number getUpperBound()
    {
        return upperBound;
    }

    /**
     * Sets the upper bound of this property to the specified value.
     *
     * @param upperBound The upper bound for this property (may be null).
     */
    public void setUpperBound(Number upperBound)
    {
        this.upperBound = upperBound;
    }

    /**
     * Returns <code>true</code> if, and only if, the upper and lower bound of
     * this property instance and the given property instance are equal.
     *
     * @param other The property to check with.
     */
    public boolean isEditableWith(TSEInspectorProperty other)
    {
        // other must be a TSENumericInspectorProperty; any other type makes this cast throw
        // ClassCastException.
        TSENumericInspectorProperty thatProperty =
            (TSENumericInspectorProperty)other;
        
        // Compare lower bounds.
        if (this.getLowerBound() != null)
        {
            // Bounds are compared with equals, so different Number classes never match: Integer 5
            // and Double 5.0 count as different here. Two null bounds count as equal.
            if (!this.getLowerBound().equals(thatProperty.getLowerBound()))
            {
                return false;
            }
        }
        else if (thatProperty.getLowerBound() != null)
        {
            return false;
        }
        
        // Compare upper bounds.
        if (this.getUpperBound() != null)
        {
            if (!this.getUpperBound().equals(thatProperty.getUpperBound()))
            {
                return false;
            }
        }
        else if (thatProperty.getUpperBound() != null)
        {
            return false;
        }
            
        return true;
    }
    
}
