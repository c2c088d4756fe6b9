package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * Annotations that appear near the edge target.
 * The anchor points of the annotations are determined relative to the
 * last point of an edge.
 */
public class TSTargetAnnotationUIElement extends TSAnnotationUIElement
{

    /**
     * Constructs the element with no name.
     */
    public TSTargetAnnotationUIElement()
    {
        super();
    }


    /**
     * Constructs the element with a name.
     *
     *@param name the name of the element.
     */
    public TSTargetAnnotationUIElement(String name)
    {
        super(name);
    }


    /**
     * Sets up the ui data
     *
     *@param data the ui data
     */
    public TSUIData setupData(TSUIData data)
    {
        // Retrieve the points of the edge.
        TSConstPoint lastPoint =
            (TSPoint) data.getPoints().get(data.getPoints().size() - 1);
        // The edge must have at least two points. The last point and the one before it are passed
        // in that order, so annotations are placed relative to the final segment, measured from
        // the target end.
        TSConstPoint nextLastPoint =
            (TSPoint) data.getPoints().get(data.getPoints().size() - 2);

        // Set up the element with the edge information.
        TSUIData result =
            setupData(
                data,
                lastPoint.getX(),
                lastPoint.getY(),
                nextLastPoint.getX(),
                nextLastPoint.getY());
        return result;
    }


}
