package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 *  Class defines the annotation whose setupData() method
 *  uses the first point of the data as the first point, and
 *  the second point of the data as the second point.
 */
public class TSSourceAnnotationUIElement extends TSAnnotationUIElement {

    /**
     * Default constructor.
     */
    public TSSourceAnnotationUIElement() {
        super();
    }


    /**
     *  Construct an instance of TSSourceAnnotationUIElement with the
     *  specific id.
     *
     *  @param id the id to set for the annotation.
     */
    public TSSourceAnnotationUIElement(String id) {
        super(id);
    }
    
    /**
     * The <code>setupData()</code> method implementation of the composite
     * class uses the first and the second point of the passed data
     * as the points of the annotation.
     * <p>
     * <b>Note:</b> This function is implemented by the composite to
     *              support auxiliary data every composite must have.
     *              It should always be invoked by the UI framework.
     *              <code>TSUIData</code> instance is always passed
     *              to the remaining implemented methods that access
     *              it.
     * <p>
     * @param data the specified local line.
     * @return returns a valid data.
     */
    public TSUIData setupData(TSUIData data) {
        // get the first point of local line.
        TSConstPoint p1 = (TSPoint) data.getPoints().get(0);
        // get the second point of local line.
        TSConstPoint p2 = (TSPoint) data.getPoints().get(1);
        
        // Data must hold at least two points, each a TSPoint. Fewer points make Vector.get throw,
        // and another point type fails the cast. The annotation runs from point 0 to point 1.
        return setupData(data, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }
   
}
