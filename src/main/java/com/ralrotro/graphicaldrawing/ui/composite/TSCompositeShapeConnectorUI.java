package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// This is a class that is used to display and provide manipulation of the
// shape of a connector via the standard property view.
public class TSCompositeShapeConnectorUI
    extends TSCompositeConnectorUI {

    //
    //
    // APIs
    //
    //

    // The ID for the shape property, which lets users change the shape of
    // the owner of this UI.
    public static TSEInspectorPropertyID SHAPE_ID = new TSEInspectorPropertyID(
          TSEResourceBundleWrapper.getSystemLabelBundle().
          getStringSafely("Shape"),
          String.class);


    // Inserts all of the inspector properties provided by this UI class,
    // calls the super's getInspectorProperties as well.
    public void getInspectorPropertyIDs(List propertyIDs) {
        
        // With no owner this UI adds nothing, not even the superclass IDs, and the list is left as
        // it was.
        if (getOwner() != null) {
            propertyIDs.add(SHAPE_ID);
            super.getInspectorPropertyIDs(propertyIDs);
        }
    }

    
    // Called when an updates to the properties are necessary.  The given ID
    // is used to determine which property is to be calculated.  Returns null
    // if none are available.
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id){
        
        TSEInspectorProperty property = null;        
        // The shape property is only built here when an owner connector exists; any other ID, or
        // no connector, goes to the superclass.
        if (id.equals(SHAPE_ID)&&getOwnerConnector()!=null) {
            // The title stays "Unknown" when the current shape name is null or empty.
            String title = "Unknown";  
            if (getOwnerConnector().getShape().getName() != null
                && getOwnerConnector().getShape().getName().length() > 0) {
                title=getOwnerConnector().getShape().getName();
            }
            TSEKeyValueInspectorProperty drop = new TSEKeyValueInspectorProperty(title);
            Iterator i = getPredefinedShapes().iterator();
            while (i.hasNext()) {
                TSShape s = (TSShape)i.next();
                String key="";
                // The label key is the shape name with its first letter upper-cased plus "_Shape",
                // e.g. "upTriangle" gives "UpTriangle_Shape". Each predefined shape needs a
                // non-empty name for substring(0,1).
                key=key+s.getName().substring(0,1).toUpperCase();
                key=key+s.getName().substring(1);
                key=key+"_Shape";
                // The localized label is the key and the shape name the value;
                // setInspectorProperty compares the chosen value against these names.
                drop.put(TSEResourceBundleWrapper.getSystemLabelBundle().
                         getStringSafely(key), s.getName());
                
            }
            property = drop;
            
        } else {
            property = super.getInspectorProperty(id);
        }
        return property;
    }
    
    
    // Sets the property to the underlying object.  Returns the status of the
    // property change.
    public int setInspectorProperty(TSEInspectorPropertyID id, 
      TSEInspectorProperty property) {
        
        int status;
        
        if (id.equals(SHAPE_ID)&&getOwnerConnector()!=null) {
            // The value must be a String. Rect and oval are matched by instance name, and any
            // other name is looked up as a polygon shape.
            String s_n= (String)property.getValue();
            if (s_n.equals(TSRectShape.getInstance().getName())) {
                getOwnerConnector().setShape(TSRectShape.getInstance());
            } else if (s_n.equals(TSOvalShape.getInstance().getName())) {
                getOwnerConnector().setShape(TSOvalShape.getInstance());
            } else {
                getOwnerConnector().setShape
                    (TSPolygonShape.getInstance(s_n));
            }


            // The connector is resized after every shape change, and status 1 reports the change
            // as made.
            getOwnerConnector().resize();
            status = 1;
        } else {
            status = super.setInspectorProperty(id, property);
        }
        return status;
    }

    // gets the possible shapes of the connector. 
    public List getPredefinedShapes() {
        // The list is built once and kept in a static field, so every instance gets the same list
        // object and a change to it is seen by all.
        if (predefinedShapes == null) {
            predefinedShapes= new ArrayList();
            predefinedShapes.add(TSRectShape.getInstance());
            predefinedShapes.add(TSOvalShape.getInstance());

            predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("upTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("downTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("leftTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("rightTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("diamond"));
            predefinedShapes.add(TSPolygonShape.getInstance("parallelogram"));
        }
        
        return predefinedShapes;
    }
    
    
    /*
     * The predefined shapes available for the TSCompositeShapeConnectorUI
     */
    static List predefinedShapes  = null;

}
