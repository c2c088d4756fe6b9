/*
 * Places an arrow at the middle of a point list by adding a translation and a rotation to the
 * given AffineTransform. It returns data whose bounds describe the arrow's local box. The segment
 * between the two middle points sets the direction, and it is measured in device space when a
 * TSTransform is supplied.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Vector;

public class TSMiddleArrowUIElement extends TSArrowUIElement
{
	/**
	 * Shared by every applyTransform call, so the data it returns is overwritten by the next call
	 * on this element.
	 */
	protected transient TSUIData temporaryData =null;
    public TSMiddleArrowUIElement() {
        super();
    }

    /**
     * Constructor for TSMiddleArrowUIElement
     */
    public TSMiddleArrowUIElement(String type) {
        super(type);
    }
    
	public TSUIData applyTransform(TSUIData data, AffineTransform t,TSTransform trans) {
        Vector points = data.getPoints();
        if (points.size() < 2)
            return data;

        // Indices n/2-1 and n/2: 4 points give 1 and 2, and 5 points also give 1 and 2, so for odd
        // counts the tip lands on the middle point at index 2.
        TSConstPoint p1 = (TSPoint) points.get(new Double(Math.floor(points.size() / 2)).intValue() - 1);
        TSConstPoint p2 = (TSPoint) points.get(new Double(Math.floor(points.size() / 2)).intValue());

        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        double angle = 0;

        int w = getWidth(data,trans);
        int h = getHeight(data,trans);
        if(trans!=null){
            
            Point dp1=trans.pointToDevice(p1);
            Point dp2=trans.pointToDevice(p2);
            x1=dp1.getX();
            y1=dp1.getY();
            x2=dp2.getX();
            y2=dp2.getY();
        }
        
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Vertical segments get plus or minus 90 degrees without dividing by zero; otherwise atan
        // is turned by 180 degrees when the segment points left.
        if (dx == 0) {
            if (dy >= 0) {
                angle = Math.PI / 2;
            } else {
                angle = -Math.PI / 2;
            }
        } else {
            angle = Math.atan(dy / dx);
            if (dx <= 0) {
                angle += Math.PI;
            }
        }
        // For an even count the tip goes past the midpoint by half the arrow height along the
        // segment, with h/2 in integer division: dx 30, dy 40 and h 10 give length 50, ratio 0.1
        // and a shift of 3 and 4.
        if(points.size()%2==0 && (dx!=0 || dy!=0)){
        	double length=Math.sqrt(dx*dx+dy*dy);
        	double ratio=(h/2)/length;
        	dx*=ratio;
        	dy*=ratio;
        	t.translate((x2+x1)/2+dx, (y2+y1)/2+dy);
        }else{
        	t.translate(x2, y2);
        }
        t.rotate(angle);

        if(temporaryData==null){
        	temporaryData=new TSUIData();
        	temporaryData.setBounds(new TSRect());
        }
        temporaryData.setOwner(data.getOwner());
		// The box runs from -h to 0 along the arrow and spans its width across it, so the body
		// lies behind the tip; with a transform the corners are mapped to world units.
		if(trans!=null)
			((TSRect)temporaryData.getBounds()).setBounds(trans.xToWorld(-h),trans.yToWorld(-(w/2)),trans.xToWorld(0),trans.yToWorld(w/2));	
		else
        	((TSRect)temporaryData.getBounds()).setBounds(-h,-(w/2),0,w/2);
        return temporaryData;
    }
}
