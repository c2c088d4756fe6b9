package com.ralrotro.application.swing.preference;

/**
 * Implements an item for an interactable preference whose value is a double value.
 */
public class TSDoublePreferenceNodeItem extends TSLeafPreferenceNodeItem {
    
    private double value;
    private double minValue;
    /**
     * All three default to 0, so only 0 is accepted until the bounds are set. If minValue exceeds
     * maxValue, every value is rejected.
     */
    private double maxValue;
    
    
    /**
     * Responds the preference value of this preference item.
     *
     * @return preference value
     */
    public double getValue() {
        return value;
    }
    
    /**
     * Sets the preference value of this preference item.
     *
     * @param inValue preference value
     * @return true if the given value is valid;
     *         false, otherwise
     */
    public boolean setValue(double inValue) {
        // Both bounds are inclusive, and NaN fails both comparisons. With min 0 and max 10, 10 is
        // stored, while 10.5 returns false and leaves the value unchanged.
        boolean ret = inValue <= maxValue && inValue >= minValue;
        if(ret) {
            value = inValue;
        }
        return ret;
    }
    
    /**
     * Sets the preference value of this preference item.
     *
     * @param inValue preference value
     * @return true if the given value is valid and was set;
     *         false, otherwise
     */
    public boolean setValue(String inValue)
    {
        boolean ret = true;
        double d = 0;
        try {
            // Surrounding whitespace is allowed. Text such as "abc" returns false, but a null
            // string throws NullPointerException, which is not caught here.
            d = Double.parseDouble(inValue);
        } catch(NumberFormatException e) {
            ret = false;
        }
        if(ret) {
            ret = setValue(d);
        }
        return ret;
    }
    
    /**
     * Sets the minimun value that the preference value can have.
     *
     * @param minValue minimum preference value.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
    
    /**
     * Sets the maximum value that the preference value can have.
     *
     * @param maxValue maximum preference value.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
    
    /**
     * Responds the minimum value that the preference value can have.
     *
     * @return minimum preference value
     */
    public double getMinValue() {
        return minValue;
    }
    
    /**
     * Responds the maximum value that the preference value can have.
     *
     * @return maximum preference value
     */
    public double getMaxValue() {
        return maxValue;
    }
}
