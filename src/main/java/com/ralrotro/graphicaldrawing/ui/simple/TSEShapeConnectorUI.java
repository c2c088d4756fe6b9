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
 * UI class for drawing connector as external shapes.
 * <p>
 * As for the default shapes, they are the same as supported by TSEShapeNodeUI.
 * </p>
 */
public class TSEShapeConnectorUI extends TSEConnectorUI {

    /**
     * List of predefined shapes.
     */
    static List predefinedShapes = null;
    
    /**
     * TSProperty name for the anti-aliasing flag.
     */
    public static final String SHAPE_ANTIALIASING = "shapeAntiAliasing";
    
    // default setting for the anti-aliasing flag
    boolean antiAliasing = false;
    
    /**
     * A TSEInspectorPropertyID object for the shape.
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI#getInspectorProperty(TSEInspectorPropertyID)
     */
    public static TSEInspectorPropertyID SHAPE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape"), 
        String.class);
    
    public static TSEInspectorPropertyID SHAPE_ANTIALIASING_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape_Anti-Aliasing"), 
        Boolean.class);
    
    /**
     * Default constructor.
     */
    public TSEShapeConnectorUI() {
    }
    
    /**
     * Resets this connector UI and restores the default anti-aliasing setting.
     */
    public void reset() {
        // The superclass resets first so the anti-aliasing default is applied last and is not
        // overwritten. Setting it fires a property change event.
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
        TSEShapeConnectorUI pUI = (TSEShapeConnectorUI)ui;
        // Throws ClassCastException unless ui is a TSEShapeConnectorUI. Superclass data is copied
        // before the anti-aliasing flag.
        setShapeAntiAliasingEnabled(pUI.isShapeAntiAliasingEnabled());
    }
    
    
    /**
     * Draws the connector when it is selected.
     *
     * @param g The graphics device to draw into.
     */
    public void drawSelected(TSEGraphics g) {
        // Selected drawing fills with the selected color instead of the fill color, and draws no
        // highlight.
        drawShape(g, getSelectedColor().getColor(), getBorderColor().getColor(), isTransparent(), isBorderDrawn());
    }
    
    
    /**
     * Draws the connector.
     *
     * @param g The graphics device to draw into.
     */
    public void draw(TSEGraphics g) {
        drawShape(g, getFillColor().getColor(), getBorderColor().getColor(), isTransparent(), isBorderDrawn());

        // The highlight is drawn after the shape so it paints over it.
        drawHighlight(g);
    }
    
    /**
     * Draw the connector shape.
     *
     * @param g The graphics device to draw into.
     */
    public void drawShape(TSEGraphics g, Color fillColor, Color lineColor, boolean transparent, boolean borderDrawn) {
        // The caller's anti-aliasing hint is saved so it can be put back after drawing. If no hint
        // is set, this connector's flag is not applied and nothing is restored.
        Object savedHint = g.getRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING);
        if (savedHint != null) {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, isShapeAntiAliasingEnabled() ? java.awt.RenderingHints.VALUE_ANTIALIAS_ON : java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        
        TSShape shape = getShape();
        
        // Only rectangle, oval and polygon shapes are drawn. Any other shape draws nothing, but
        // the saved hint is still restored.
        if (shape instanceof TSRectShape) {
        if (!transparent) {
                g.setColor(fillColor);
            // Fill comes before the border so the border line stays visible over the filled area.
            g.fillRect(getOwnerConnector().getLocalBounds());
            }
            if (borderDrawn) {
                g.setColor(lineColor);
            g.drawRect(getOwnerConnector().getLocalBounds());
            }
        }
    else
        if (shape instanceof TSOvalShape) {
        if (!transparent) {
                g.setColor(fillColor);
            g.fillOval(getOwnerConnector().getLocalBounds());
            }
            if (borderDrawn) {
                g.setColor(lineColor);
            g.drawOval(getOwnerConnector().getLocalBounds());
            }
        }
        else
    if (shape instanceof TSPolygonShape) {
        TSPolygonShape polygonShape = (TSPolygonShape)shape;
        // Both arrays are sized to the point count and convertPolygonPoints fills every slot. An
        // empty polygon gives zero-length arrays.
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
        // Restores the caller's hint so later drawing on g is not affected by this connector's
        // flag.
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
        // get mapped bounds of connector
        Rectangle mappedBounds = t.boundsToDevice(getOwnerConnector().getLocalBounds());

        // width and height of the mapped bounds
        int halfWidth = (int)mappedBounds.getWidth();
        // halfWidth and halfHeight hold the full device width and height of the bounds.
        int halfHeight = (int)mappedBounds.getHeight();

        // bottom-left corner of the mapped bounds
        int centerX = (int)mappedBounds.getX();
        // centerX and centerY hold the bottom-left corner in device space, where y grows downward.
        int centerY = (int)mappedBounds.getY() + halfHeight;

        // polygon points are given in percent of the bounds
        double xScale = halfWidth / 100.0;
        double yScale = halfHeight / 100.0;

        // get polygon points
        int count = 0;
        Iterator it = shape.points().iterator();
        while (it.hasNext()) {
            TSConstPoint p = (TSConstPoint)it.next();
            // Y is subtracted from the bottom edge, so percent y counts upward. Example: bounds
            // x=10, y=20, width 200, height 100 give xScale 2 and yScale 1. Then (0,0) maps to
            // (10,120), (50,50) to (110,70) and (100,100) to (210,20).
            xPoints[count] = (int)Math.round(xScale * p.getX() + centerX);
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
        // Reads the owner connector's field directly, so an owner connector must be set.
        return getOwnerConnector().connectorShape;
    }

    /**
     * Returns the list of predefined shapes.
     *
     * @return The list of predefined shapes.
     */
    public java.util.List getPredefinedShapes() {
        // The list lives in TSEShapeNodeUI and is built on first use. Connectors and nodes
        // therefore offer the same shapes, in this order.
        if (TSEShapeNodeUI.predefinedShapes == null) {
            TSEShapeNodeUI.predefinedShapes = new ArrayList();
            TSEShapeNodeUI.predefinedShapes.add(TSRectShape.getInstance());
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("roundRectangle"));
            TSEShapeNodeUI.predefinedShapes.add(TSOvalShape.getInstance());
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("hexagon1"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("hexagon2"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("octagon"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("upTriangle"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("downTriangle"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("leftTriangle"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("rightTriangle"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("diamond"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("parallelogram"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("star"));
            TSEShapeNodeUI.predefinedShapes.add(TSPolygonShape.getInstance("cross"));
        }

        // Returns the shared list itself, so changes made to it are seen by nodes and connectors
        // alike.
        return TSEShapeNodeUI.predefinedShapes;
    }

    /**
     * Sets the list of predefined shapes.
     *
     * @param pShapes The list of predefined shapes.
     */
    public static void setPredefinedShapes(java.util.List pShapes) {
        // Replaces the list shared with TSEShapeNodeUI. A null list is rebuilt with the defaults
        // on the next getPredefinedShapes call.
        TSEShapeNodeUI.predefinedShapes = pShapes;
    }

    /**
     * Sets the flag to turn on/off the antialiasing flag.
     *
     * @param value Input boolean value.
     */
    public void setShapeAntiAliasingEnabled(boolean value) {
        // The event fires on every call, even when the value does not change, so listeners may
        // receive equal old and new values.
        Boolean oldValue = TSSystem.valueOf(this.antiAliasing);
        this.antiAliasing = value;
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
    public java.util.List getProperties() {
        java.util.List properties = super.getProperties();
        
        // Always reported here, whatever its value. getChangedProperties reports it only when it
        // differs from the default.
        properties.add(new TSProperty(SHAPE_ANTIALIASING, TSSystem.valueOf(isShapeAntiAliasingEnabled())));
        
        return properties;
    }
    
    /**
     * Returns a List of property objects which have non-default
     * values and which need to be persisted.
     *
     * @return A list of changed properties.
     */
    public java.util.List getChangedProperties() {
        java.util.List changedProperties = super.getChangedProperties();
        
        // Only a non-default value is persisted. With the default false, only true is added.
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

        // A Boolean value is used as is. Any other value goes through Boolean.valueOf, so only a
        // case-insensitive "true" enables it, and null or other text disables it.
        if (SHAPE_ANTIALIASING.equals(propertyName)) {
            if (prop.getValue() instanceof Boolean) {
                setShapeAntiAliasingEnabled(((Boolean)prop.getValue()).booleanValue());
            } else {
                setShapeAntiAliasingEnabled(Boolean.valueOf(propertyValue).booleanValue());
            }
        }else {
            // Names this class does not handle go to the superclass.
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
    public void getInspectorPropertyIDs(java.util.List propIds) {
        // This class's IDs are added ahead of the superclass's, so they come first in the list.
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
            // A null or empty shape name is shown as "Unknown".
            if (getShape().getName() != null && getShape().getName().length() > 0) 
                value = getShape().getName();
            
            TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(value);
            java.util.List predefShapes = getPredefinedShapes();
            TSShape shape;
            for (Iterator iter = predefShapes.iterator();iter.hasNext();) {
                shape = (TSShape)iter.next();
                
                // The label key is the name with its first letter upper-cased plus "_Shape", e.g.
                // "pentagon" gives "Pentagon_Shape". Each predefined shape needs a non-empty name
                // or substring throws.
                resourceKey = shape.getName().substring(0, 1).toUpperCase() + shape.getName().substring(1) + "_Shape";
                
                // Maps each shown label to the shape name, which is what setInspectorProperty
                // later receives.
                keyValueInspectorProperty.put(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(resourceKey), shape.getName());
            }
            
            prop = keyValueInspectorProperty;
        }
        else if (propId.equals(SHAPE_ANTIALIASING_ID)) {
            prop = new TSEInspectorProperty(TSSystem.valueOf(isShapeAntiAliasingEnabled()));
        } else {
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
            
            // The value must be a String. A name matching neither the rectangle's nor the oval's
            // is passed to TSPolygonShape.getInstance.
            String value = (String)prop.getValue();
            
            if (value.equals(TSRectShape.getInstance().getName()))
            getOwnerConnector().setShape(TSRectShape.getInstance());
            else
                if (value.equals(TSOvalShape.getInstance().getName()))
                getOwnerConnector().setShape(TSOvalShape.getInstance());
                else
                getOwnerConnector().setShape(TSPolygonShape.getInstance(value));
            
            // 1 is returned for both properties this class handles.
            result = 1;
        }
        else if (propId.equals(SHAPE_ANTIALIASING_ID)) {
            // Requires a Boolean value; anything else throws ClassCastException.
            setShapeAntiAliasingEnabled(((Boolean)prop.getValue()).booleanValue());
            result = 1;
        } else {
            result = super.setInspectorProperty(propId, prop);
        }
        
        return result;
    }

    public TSEColor getDefaultFillColor() {
        return TSEColor.cyan;
    }
    
    public boolean isShapeAntiAliasingEnabledByDefault() {
        // Used by reset and getChangedProperties. Overriding it changes both the reset value and
        // which value counts as changed.
        return false;
    }
}
