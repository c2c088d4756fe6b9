package com.ralrotro.application.swing.preference;

import java.util.HashMap;

/**
 * Node item to represent preferences concerned with multiple values.
 * 
 */
public class TSMultipleValuePreferenceNodeItem extends
        TSLeafPreferenceNodeItem {

    private String[] valueNames;
    private HashMap valueMap = new HashMap();
    private int selectedIndex;
    private boolean selectedIndexChanged;
    private int type;
    public static final int INTEGER_TYPE = 0;
    public static final int DOUBLE_TYPE = 1;
    
    /**
     * Default constructor.
     */
    public TSMultipleValuePreferenceNodeItem() {
        super();
    }
    
    /**
     * valueArray needs at least as many entries as valueNames. Names are map keys, so a duplicate
     * name keeps only the last value. The map is never cleared, so names from earlier calls remain
     * in it.
     */
    public void setValues(String[] valueNames, double[] valueArray) {
        this.valueNames = valueNames;
        for (int i = 0; i < this.valueNames.length; i++) {
            Double actualValue = new Double(valueArray[i]);
            valueMap.put(this.valueNames[i], actualValue);
        }
    }
    
    public void setValues(String[] valueNames, int[] valueArray) {
        this.valueNames = valueNames;
        for (int i = 0; i < this.valueNames.length; i++) {
            Integer actualValue = new Integer(valueArray[i]);
            valueMap.put(this.valueNames[i], actualValue);
        }
    }

    /**
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * @param selectedIndex the selectedIndex to set
     */
    public void setSelectedIndex(int selectedIndex) {
        // The index is not checked here; getSelectedValueName throws for any index outside
        // valueNames. The changed flag is set even when the index stays the same.
        this.selectedIndex = selectedIndex;
        
        selectedIndexChanged = true;
    }
    
    /** 
     * Getter for selectedValueName.
     *  
     * @return the selectedValueName
     */
    public String getSelectedValueName() {
        // Throws while setValues has not been called, because valueNames is still null.
        return valueNames[selectedIndex];
    }
    
    /** 
     * Returns the actual value of the selected entry as a double.
     *  
     * @return the selected actual value
     */
    public double getSelectedActualValueAsDouble() {
        return ((Double) valueMap.get(getSelectedValueName())).doubleValue();
    }
    
    /** 
     * Returns the actual value of the selected entry as an integer.
     *  
     * @return the selected actual value
     */
    public int getSelectedActualValueAsInteger() {
        return ((Integer) valueMap.get(getSelectedValueName())).intValue();
    }

    /** 
     * Getter for valueNames.
     *  
     * @return the valueNames
     */
    public String[] getValueNames() {
        return valueNames;
    }
    
    /**
     * Selects the entry nearest to value. On a tie the earlier entry wins, since only a strictly
     * smaller difference replaces it. For example, entries 1.0, 2.0 and 4.0 with value 3.0 select
     * index 1. Values must have come from the double overload of setValues, or the cast fails.
     */
    public void setValue(double value) {
        // first find the minimum difference
        double min = Double.POSITIVE_INFINITY;
        int minIndex = 0;
        for (int i = 0; i < valueNames.length; i++) {
            double diffValue = ((Double) valueMap.get(valueNames[i])).doubleValue();
            double diff = Math.abs(diffValue - value);
            if (diff < min) {
                min = diff;
                minIndex = i;
            }
        }
        
        setSelectedIndex(minIndex);
        
    }

    /**
     * Same nearest-entry search for values stored through the int overload of setValues.
     */
    public void setValue(int value) {
        // first find the minimum difference
        double min = Double.POSITIVE_INFINITY;
        int minIndex = 0;
        for (int i = 0; i < valueNames.length; i++) {
            int diffValue = ((Integer) valueMap.get(valueNames[i])).intValue();
            double diff = Math.abs(diffValue - value);
            if (diff < min) {
                min = diff;
                minIndex = i;
            }
        }
        
        setSelectedIndex(minIndex);
        
    }

    /** 
     * Getter for selectedIndexChanged.
     *  
     * @return the selectedIndexChanged
     */
    public boolean isSelectedIndexChanged() {
        // Reading the flag clears it, so only the first call after a change returns true.
        boolean returnParameter = selectedIndexChanged;
        selectedIndexChanged = false;
        return returnParameter;
    }

    /** 
     * Setter for type.
     *  
     * @param type the type to set
     */
    public void setType(int type) {
        // Any type other than INTEGER_TYPE or DOUBLE_TYPE throws and leaves the current type in
        // place; until set, the type is INTEGER_TYPE.
        if(type == INTEGER_TYPE || type == DOUBLE_TYPE) 
            this.type = type;
        else 
            throw new RuntimeException("Imvalid type field is set for the " +
                    "type of this preference node item. It should be either " +
                    INTEGER_TYPE + " for integer and " + DOUBLE_TYPE + 
                    " for double.");
    }
    
    /** 
     * Getter for type.
     *  
     * @return the type
     */
    public int getType() {
        return type;
    }

}
