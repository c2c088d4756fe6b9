package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;

/**
 * Encapsulates an inspector property whose value needs to be reset after the
 * underlying <code>TSESolidObject</code> has been resized.
 */
public class TSEResizabilityProperty extends TSEKeyValueInspectorProperty
{

    // Instance fields.

    /**
     * The original width of the owner object, before it got assigned a
     * resizability that may have resized it.
     */
    private double width;

    /**
     * The original height of the owner object, before it got assigned a
     * resizability that may have resized it.
     */
    private double height;


    // Instance methods.

    /**
     * Constructor specifying the owner <code>TSESolidObject</code> whose
     * resizability specifies the value of this inspectable property.
     *
     * @param ownerObject The owner <code>TSESolidObject</code> that when
     *        resized may need to have its resizability reset.
     */
    public TSEResizabilityProperty(TSESolidObject ownerObject)
    {
        // The resizability and the local size are captured once, at construction. commit restores
        // this size, not the size the object has when commit runs.
        super(new Integer(ownerObject.getResizability()));
        width = ownerObject.getLocalWidth();
        height = ownerObject.getLocalHeight();
    }

    /**
     * Reset the resizability of the given solid object to the property value.
     *
     * @param object A <code>TSESolidObject</code> (node or group node) whose
     *        resizability is to be reset to the property value.
     */
    public void commit(TSESolidObject object)
    {
        // The property value must be an Integer, or the casts below throw. Only the node branch
        // takes a size snapshot before the resizability changes.
        if (object instanceof TSENode)
        {
            TSENode node = (TSENode)object; //auto cast to node.
            
            //Get the node size before it gets resized by resizability.
            TSConstSize size = node.getLocalSize();
            
            // Set the new resizability.
            object.setResizability(((Integer)getValue()).intValue());
            
            // Set the old size as adjusted, because the changes to
            // resizability might have changed the size of the object.
            object.setLocalAdjustedSize(width, height);
            
            // If the size was changed because of resizing then set
            // the original size.
            if (!size.equals(node.getLocalSize()))
            {
                // If changing the resizability and the adjusted size left the node at a new local
                // size, that size also becomes its original size.
                node.setLocalOriginalSize(node.getLocalSize());
            }
        }
        else
        {
            // Set the new resizability.
            object.setResizability(((Integer)getValue()).intValue());
            
            // Set the old size as adjusted, because the changes to
            // resizability might have changed the size of the object.
            object.setLocalAdjustedSize(width, height);
        }
    }

}
