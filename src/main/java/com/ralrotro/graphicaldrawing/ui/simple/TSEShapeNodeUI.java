package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UI for drawing a node with an external shape.
 */
public class TSEShapeNodeUI extends TSENodeUI {

    /**
     * TSProperty name for the anti-aliasing flag.
     */
    public static final String SHAPE_ANTIALIASING = "shapeAntiAliasing";
    
    // default setting for the anti-aliasing flag
    boolean antiAliasing = false;
    
    /**
     * List of predefined shapes.
     */
    static List predefinedShapes = null;
    
    /**
     * A TSEInspectorPropertyID object for the shape.
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI#getInspectorProperty(TSEInspectorPropertyID)
     */
    public static TSEInspectorPropertyID SHAPE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape"), 
        String.class);

    public static TSEInspectorPropertyID SHAPE_ANTIALIASING_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape_Anti-Aliasing"), 
        Boolean.class);
    
    /**
     * Default constructor.
     */
    public TSEShapeNodeUI() {
    }
    
    /**
     * Resets this node UI and restores the default anti-aliasing setting.
     */
    public void reset() {
        // The superclass resets first so the anti-aliasing default is applied last. Setting it
        // fires a property change event.
        super.reset();
        setShapeAntiAliasingEnabled(isShapeAntiAliasingEnabledByDefault());
    }
    
    /**
     * This method copies in the UI data member properties from <i>ui</i>
     * to the objects properties.
     *
     * @param ui The object UI to copy from.
     */
    public void copy(TSEObjectUI ui) {
        super.copy(ui);
        TSEShapeNodeUI pUI = (TSEShapeNodeUI)ui;
        // The cast throws ClassCastException unless ui is a TSEShapeNodeUI. Superclass data is
        // copied first.
        setShapeAntiAliasingEnabled(pUI.isShapeAntiAliasingEnabled());
    }
    
    /**
     * Draws the node.
     *
     * @param g The graphics device to draw into.
     */
    public void draw(TSEGraphics g) {
        drawShape(g, getFillColor().getColor(), getBorderColor().getColor(),
                  isTransparent(), isBorderDrawn());

        // Text is drawn after the shape so it appears over the fill. The highlight comes last, on
        // top of both.
        drawText(g);

        drawHighlight(g);
    }

    /**
     * Draw the node shape.
     *
     * @param g The graphics device to draw into.
     */
    public void drawShape(TSEGraphics g, Color fillColor, Color lineColor,
                          boolean transparent, boolean borderDrawn)
    {
        // The caller's hint is saved and restored after drawing. When none is set, this node's
        // flag is neither applied nor restored.
        Object savedHint = g.getRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING);
        if (savedHint != null) {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, isShapeAntiAliasingEnabled() ? java.awt.RenderingHints.VALUE_ANTIALIAS_ON : java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        TSShape shape = getShape();

        // Only rectangle, oval and polygon shapes are drawn. Any other shape draws nothing, but
        // the hint is still restored.
        if (shape instanceof TSRectShape) {
            if (!transparent) {
                g.setColor(fillColor);
                // Fill comes before the border so the border stays visible.
                g.fillRect(getOwnerNode().getLocalBounds());
            }
            if (borderDrawn) {
                g.setColor(lineColor);
                g.drawRect(getOwnerNode().getLocalBounds());
            }
        } else if (shape instanceof TSOvalShape) {
            if (!transparent) {
                g.setColor(fillColor);
                g.fillOval(getOwnerNode().getLocalBounds());
            }
            if (borderDrawn) {
                g.setColor(lineColor);
                g.drawOval(getOwnerNode().getLocalBounds());
            }
        } else if (shape instanceof TSPolygonShape) {
            TSPolygonShape polygonShape = (TSPolygonShape)shape;
            // The arrays match the point count, and every slot is filled by convertPolygonPoints.
            int pointsCount = polygonShape.points().size();

            // convert polygon points to device points
            int xPoints[] = new int[pointsCount];
            int yPoints[] = new int[pointsCount];
            convertPolygonPoints(polygonShape, g.getTSTransform(), xPoints, yPoints);

            if (!transparent) {
                g.setColor(fillColor);
                g.fillPolygon(xPoints, yPoints, xPoints.length);
            }
            if (borderDrawn) {
                g.setColor(lineColor);
                g.drawPolygon(xPoints, yPoints, xPoints.length);
            }
        }

        // Puts back the caller's hint so later drawing on g keeps its own setting.
        if (savedHint != null) {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, savedHint);
        }
    }

    /**
     * Convert polygon points to device points.
     *
     * @param shape The polygon shape instance.
     * @param t The transform object.
     * @param xPoints Array of x coordinates.
     * @param yPoints Array of y coordinates.
     */
    private void convertPolygonPoints(TSPolygonShape shape, TSTransform t, int xPoints[], int yPoints[]) {
        // get mapped bounds of node
        Rectangle mappedBounds = t.boundsToDevice(getOwnerNode().getLocalBounds());

        // width and height of the mapped bounds
        int halfWidth = (int)mappedBounds.getWidth();
        // These hold the full device width and height of the bounds.
        int halfHeight = (int)mappedBounds.getHeight();

        // bottom-left corner of the mapped bounds
        int centerX = (int)mappedBounds.getX();
        // The bottom-left corner in device space, where y grows downward.
        int centerY = (int)mappedBounds.getY() + halfHeight;

        // polygon points are given in percent of the bounds
        double xScale = halfWidth / 100.0;
        double yScale = halfHeight / 100.0;

        // get polygon points
        int count = 0;
        Iterator it = shape.points().iterator();
        while (it.hasNext()) {
            TSConstPoint p = (TSConstPoint)it.next();
            xPoints[count] = (int)Math.round(xScale * p.getX() + centerX);
            // Percent y counts up from the bottom edge. Example: bounds x=0, y=0, width 50, height
            // 40 give xScale 0.5 and yScale 0.4. Then (100,0) maps to (50,40) and (20,50) to
            // (10,20).
            yPoints[count] = (int)Math.round(centerY - yScale * p.getY());
            count++;
        }
    }

    /**
     * Returns the shape object.
     *
     * @return The shape.
     */
    public TSShape getShape() {
        // Reads the owner node's field directly, so an owner node must be set.
        return getOwnerNode().nodeShape;
    }

    /**
     * Returns the list of predefined shapes.
     *
     * @return The list of predefined shapes.
     */
    public List getPredefinedShapes() {
        // Built on first use. TSEShapeConnectorUI reads and fills this same field, so nodes and
        // connectors share one list.
        if (predefinedShapes == null) {
            predefinedShapes = new ArrayList();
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
            predefinedShapes.add(TSPolygonShape.getInstance("star"));
            predefinedShapes.add(TSPolygonShape.getInstance("cross"));
        }

        // Returns the shared list itself, not a copy.
        return predefinedShapes;
    }

    /**
     * Sets the list of predefined shapes.
     *
     * @param pShapes The list of predefined shapes.
     */
    public static void setPredefinedShapes(List pShapes) {
        // Also changes the shapes offered for connectors. A null list is rebuilt with the defaults
        // on next use.
        predefinedShapes = pShapes;
    }
    
    /**
     * Sets the flag to turn on/off the antialiasing flag.
     *
     * @param value Input boolean value.
     */
    public void setShapeAntiAliasingEnabled(boolean value) {
        Boolean oldValue = TSSystem.valueOf(this.antiAliasing);
        this.antiAliasing = value;
        // Fires even when the value is unchanged.
        firePropertyChangedEvent(SHAPE_ANTIALIASING, oldValue, TSSystem.valueOf(value));
    }
    
    /**
     * Gets the flag to turn on/off the antialiasing flag.
     *
     * @return Shape antialiasing flag.
     */
    public boolean isShapeAntiAliasingEnabled() {
        return antiAliasing;
    }
    
    /**
     * Returns a list of properties, in this case, the anti-aliasing flag.
     *
     * @return A list of properties specific to this object.
     * @see com.ralrotro.util.TSProperty
     */
    public List getProperties() {
        List properties = super.getProperties();
        
        properties.add(new TSProperty(SHAPE_ANTIALIASING, TSSystem.valueOf(isShapeAntiAliasingEnabled())));

        return properties;
    }
    
    /**
     * Returns a List of property objects which have non-default
     * values and which need to be persisted.
     *
     * @return A list of changed properties.
     */
    public List getChangedProperties() {
        List changedProperties = super.getChangedProperties();
        
        // Only a value that differs from the default is persisted.
        if (isShapeAntiAliasingEnabled() != isShapeAntiAliasingEnabledByDefault()) {
            changedProperties.add(new TSProperty(SHAPE_ANTIALIASING, TSSystem.valueOf(isShapeAntiAliasingEnabled())));
        }
        
        return changedProperties;
    }
    
    /**
     * This method sets the property for this object.
     *
     * @param prop The changed property, represented as a TSProperty
     *             object.
     */
    public void setProperty(TSProperty prop) {

        String propertyValue = null;
        if (prop.getValue() != null) {
            propertyValue = prop.getValue().toString();
        }
        String propertyName = prop.getName();

        
        // A Boolean is used directly. Otherwise only a case-insensitive "true" string enables it,
        // and null disables it.
        if (SHAPE_ANTIALIASING.equals(propertyName)) {
            if (prop.getValue() instanceof Boolean) {
                setShapeAntiAliasingEnabled(((Boolean)prop.getValue()).booleanValue());
            } else {
                setShapeAntiAliasingEnabled(Boolean.valueOf(propertyValue).booleanValue());
            }
        } else {
            super.setProperty(prop);
        }
    }

    /**
     * Returns the identifiers of the properties that are modifiable by the inspector.
     *
     * @param propIds The list which is to contain the TSEInspectorPropertyID objects being returned.
     *            The function appends to the list.
     * @see TSEInspectorPropertyID
     */
    public void getInspectorPropertyIDs(List propIds) {
        // This class's IDs come before the superclass's in the list.
        propIds.add(SHAPE_ID);
        propIds.add(SHAPE_ANTIALIASING_ID);
        
        super.getInspectorPropertyIDs(propIds);
    }
    
    /**
     * Returns the property corresponding to a given identifier.
     *
     * @param propId The identifier of a property.
     * @return The property corresponding to a given identifier.
     * @see TSEInspectorProperty
     * @see TSEInspectorPropertyID
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propId) {

        TSEInspectorProperty prop;

        if (propId.equals(SHAPE_ID)) {
            String value = "Unknown";
            String resourceKey;
            // Null or empty names are shown as "Unknown".
            if (getShape().getName() != null && getShape().getName().length() > 0) 
                value = getShape().getName();
            
            TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new String(value));
            List predefShapes = getPredefinedShapes();
            TSShape shape;
            for (Iterator iter = predefShapes.iterator();iter.hasNext();) {
                shape = (TSShape)iter.next();
                
                // Key is the capitalized name plus "_Shape", e.g. "star" gives "Star_Shape". An
                // empty shape name makes substring throw.
                resourceKey = shape.getName().substring(0, 1).toUpperCase() + shape.getName().substring(1) + "_Shape";
                
                // Shown label maps to the shape name given back to setInspectorProperty.
                keyValueInspectorProperty.put(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(resourceKey), shape.getName());
            }
            
            prop = keyValueInspectorProperty;
        }
        else if (propId.equals(SHAPE_ANTIALIASING_ID)) {
            prop = new TSEInspectorProperty(TSSystem.valueOf(isShapeAntiAliasingEnabled()));
        }
        else {
            prop = super.getInspectorProperty(propId);
        }

        return prop;
    }

    /**
     * Sets the property value specified by the identifier.
     *
     * @param propId The key that allows to obtain the property.
     * @param prop  The property to set.
     * @return An integer representing the outcome of the operation.
     * @see TSEInspectorProperty
     * @see TSEInspectorPropertyID
     */
    public int setInspectorProperty(TSEInspectorPropertyID propId, TSEInspectorProperty prop) {

        int result;

        if (propId.equals(SHAPE_ID)) {

            String value = (String) prop.getValue();

            // A name matching neither the rectangle's nor the oval's is treated as a polygon name.
            if (value.equals(TSRectShape.getInstance().getName()))
                getOwnerNode().setShape(TSRectShape.getInstance());
            else if (value.equals(TSOvalShape.getInstance().getName()))
                getOwnerNode().setShape(TSOvalShape.getInstance());
            else
                getOwnerNode().setShape(TSPolygonShape.getInstance(value));

            // The node is resized only after its new shape is set.
            getOwnerNode().resize();
            result = 1;
        } else if (propId.equals(SHAPE_ANTIALIASING_ID)) {
            // Requires a Boolean value; anything else throws ClassCastException.
            setShapeAntiAliasingEnabled(((Boolean)prop.getValue()).booleanValue());
            result = 1;
        } else {
            result = super.setInspectorProperty(propId, prop);
        }

        return result;
    }
    
    public TSEColor getDefaultFillColor() {
        return TSEColor.yellow;
    }
    
    public boolean isShapeAntiAliasingEnabledByDefault() {
        // Used by reset and getChangedProperties, so overriding it changes both.
        return false;
    }
}
