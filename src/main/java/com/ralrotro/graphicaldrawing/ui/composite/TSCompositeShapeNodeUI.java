package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// This is a class that is used to display and provide manipulation of the
// shape of a node via the standard property view.
public class TSCompositeShapeNodeUI
    extends TSCompositeNodeUI {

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
        
        // With no owner this UI adds nothing, not even the superclass IDs.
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
        TSENode node = getOwnerNode();
        // The shape property is only built for an existing owner node; other IDs, or no node, go
        // to the superclass.
        if (id.equals(SHAPE_ID)&&node!=null) {
            TSShape shape=null;
            String title="Unknown";
            // An expanded node shows the pre-expand shape kept in its expanded-node extension, not
            // its current shape. With no forest edge or extension the shape stays null and the
            // title "Unknown".
            if(node.isExpanded()){
                TSDChildGraphForestEdge edge=node.getChildGraphForestEdge();
                if(edge!=null&&edge.getExpandedNodeExtension()!=null){
                    shape=((TSEExpandedNodeExtension)edge.getExpandedNodeExtension()).getPreExpandShape();
                }
            }
            else{
                shape = node.getShape();
            }
            
            if (shape !=null && shape.getName() != null
                && shape.getName().length() > 0) {
                title=shape.getName();
            }
            TSEKeyValueInspectorProperty drop = new TSEKeyValueInspectorProperty(title);
            
            
            
            Iterator i = getPredefinedShapes().iterator();
            while (i.hasNext()) {
                TSShape s = (TSShape)i.next();
                String key="";
                // The key is the capitalized shape name plus "_Shape", e.g. "hexagon1" gives
                // "Hexagon1_Shape". Every predefined shape needs a non-empty name.
                key=key+s.getName().substring(0,1).toUpperCase();
                key=key+s.getName().substring(1);
                key=key+"_Shape";
                drop.put(TSEResourceBundleWrapper.getSystemLabelBundle()
                         .getStringSafely(key), s.getName());
                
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
        
        int status = 0;
        TSENode node=getOwnerNode();
        if (id.equals(SHAPE_ID)&&node!=null) {
            // The value must be a String naming a shape. Rect and oval are matched by instance
            // name, and anything else is looked up as a polygon.
            String s_n= (String)property.getValue();
            TSAbstractShape shape=null;
            if (s_n.equals(TSRectShape.getInstance().getName())) {
                shape=TSRectShape.getInstance();
            } else if (s_n.equals(TSOvalShape.getInstance().getName())) {
                shape=TSOvalShape.getInstance();
            } else {
                shape=TSPolygonShape.getInstance(s_n);
            }
            // With no shape found nothing changes and status stays 0.
            if(shape!=null){
                // For an expanded node the choice is stored as the pre-expand shape and the
                // current shape is left as is. With no edge or extension the choice is dropped,
                // but resize and status 1 still follow.
                if(node.isExpanded()){
                    TSDChildGraphForestEdge edge=node.getChildGraphForestEdge();
                    if(edge!=null&&edge.getExpandedNodeExtension()!=null){
                    ((TSEExpandedNodeExtension)edge.getExpandedNodeExtension()).setPreExpandShape(shape);
                    }
                }
                else{
                    node.setShape(shape);
                }
                // After the shape change the node is resized and the nested view spacing of its
                // child graph is updated.
                node.resize();
                updateChildGraphNestedViewSpacing();
                status = 1;
            }
        } else {
            status = super.setInspectorProperty(id, property);
        }
        return status;
    }

    // gets the possible shapes of the TSNode. 
    public List getPredefinedShapes() {
        // Built once into a static list shared by all node UIs, separate from the connector list.
        // The order here is the order of the choices in the drop-down.
        if (predefinedShapes == null) {
            predefinedShapes= new ArrayList();
            predefinedShapes.add(TSRectShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("roundRectangle"));
            predefinedShapes.add(TSOvalShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon1"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon2"));
            predefinedShapes.add(TSPolygonShape.getInstance("octagon"));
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
     * The predefined shapes available for the TSCompositeShapeNodeUI
     */
    static List predefinedShapes  = null;
    
}
