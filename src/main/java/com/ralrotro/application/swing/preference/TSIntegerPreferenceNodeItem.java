package com.ralrotro.application.swing.preference;

/**
 * Leaf preference holding an int within [minValue, maxValue]. Both bounds start at 0, so until
 * they are set every value except 0 is rejected.
 */
public class TSIntegerPreferenceNodeItem extends TSLeafPreferenceNodeItem {

    private int value;
    private int minValue;
    private int maxValue;
    
    /** 
     * Getter for value.
     *  
     * @return the value
     */
    public int getValue() {
        return value;
    }
    
    /** 
     * Setter for value.
     *  
     * @param value the value to set
     */
    public boolean setValue(int value) {
        // Both bounds are inclusive: with min 1 and max 10, 1 and 10 are stored and 11 is
        // rejected, keeping the old value.
        boolean returnParameter = value <= maxValue && value >= minValue;
        if (returnParameter) {
            this.value = value;
        }
        return returnParameter;
    }
    
    /** 
     * To set the value with a string
     *  
     * @param valueStr An integer string.
     */
    public boolean setValue(String valueStr) {
        // Returns false for null or non-numeric text (for example "5.0") and for out-of-range
        // numbers; the stored value is unchanged in both cases.
        boolean returnParameter = true;
        int intValue = 0;
        try {
            intValue = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            returnParameter = false;
        }
        if (returnParameter) {
            returnParameter = setValue(intValue);
        }
        return returnParameter;
    }
    
    
    
    /**
     * @param minValue the minValue to set
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * @param maxValue the maxValue to set
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @return the minValue
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * @return the maxValue
     */
    public int getMaxValue() {
        return maxValue;
    }

}
