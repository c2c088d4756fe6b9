package com.ralrotro.application.swing.preference;

import java.util.List;
import java.util.Vector;

/**
 * Non leaf nodes in the tree. These are essentially group nodes.
 * 
 */
public class TSNonLeafPreferenceNodeItem extends TSPreferenceNodeItem {
    
    /**
     * Children in insertion order. The getter returns this same list, so changes made through it
     * change this node.
     */
    private List childrenNodeItems = new Vector();

    /**
     * Default constructor.
     */
    public TSNonLeafPreferenceNodeItem() {
        super();
    }
    
    /** 
     * Getter for childrenNodeItems.
     *  
     * @return the childrenNodeItems
     */
    public List getChildrenNodeItems() {
        return childrenNodeItems;
    }
    
    /** 
     * A method to add a child node item.
     * 
     * @param childNodeItem the child node item to add.
     */
    public void addChildNodeItem(TSPreferenceNodeItem childNodeItem) {
        childrenNodeItems.add(childNodeItem);
    }

}
