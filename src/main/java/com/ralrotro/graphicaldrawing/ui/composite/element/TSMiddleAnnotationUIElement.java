/*
 * Anchors an annotation at the middle of the data's point list, handing the anchor and the
 * following point to the inherited five-argument setupData.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

public class TSMiddleAnnotationUIElement extends TSAnnotationUIElement
{
    public TSMiddleAnnotationUIElement() {
        super();
    }

    /**
     * Constructor for TSMiddleAnnotationUIElement
     */
    public TSMiddleAnnotationUIElement(String type) {
        super(type);
    }

    public TSUIData setupData(TSUIData data)
    {

        // Needs at least two points; with n points it uses indices ceil(n/2)-1 and ceil(n/2), so 5
        // points give 2 and 3 and anchor on the middle point, while 4 points give 1 and 2 and
        // anchor halfway between them.
        TSConstPoint p1 = (TSPoint) data.getPoints().get(new Double(Math.ceil(data.getPoints().size() / 2.0)).intValue() - 1);
        TSConstPoint p2 = (TSPoint) data.getPoints().get(new Double(Math.ceil(data.getPoints().size() / 2.0)).intValue());

        double x = p1.getX();
        double y = p1.getY();
        
        if(data.getPoints().size()%2==0){
           x =(p2.getX()+p1.getX())/2;
           y =(p2.getY()+p1.getY())/2;
        }        

        return setupData(data,x,y,p2.getX(),p2.getY());
    }


}
