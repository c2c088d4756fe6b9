package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A composite element that keeps its children in order and passes drawing, bounds, hit testing and
 * size queries on to each child.
 */
public class TSGroupUIElement extends TSUIElement {

    /**
     * Children in drawing order. Later entries are drawn over earlier ones, which is why hit tests
     * walk the list from the end.
     */
    private Vector elements =  new Vector();
    
    /**
     * Property name under which getProperties writes each child and setProperty reads one back.
     */
    public static final String CHILD = "child";

    public TSGroupUIElement() {
        super();
    }

    public TSGroupUIElement(String type) {
        super(type);
    }

    
    /**
     * Draw the component on the graphics.
     * 
     * @param g
     *            the graphics to draw on.
     * 
     * @param data
     *            the data to store drawing specification in.
     */
    public void draw(TSEGraphics g, TSUIData data)
    {
        // Children draw in list order, so the last child ends up on top.
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            e.draw(g,data);
        }
    }

    /**
     * Returns the left most accuracy.
     * 
     * @param data
     *            the data the component draws its drawing specification on.
     * @param exceptUIElement
     *            the UIElement to ignore when doing the calculation
     * @return the left most accuracy.
     */
    public double getLeft(TSUIData data, TSUIElement exceptUIElement)
    {
        // Starting at Double.MAX_VALUE lets the first child's value always win. With no children,
        // Double.MAX_VALUE itself is returned.
        double left = Double.MAX_VALUE;
        // When this group is the element to ignore, the exclusion is cleared rather than passed
        // down, so its children are still measured.
        if (exceptUIElement == this)
        {
            exceptUIElement = null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext())
        {
            TSUIElement e = (TSUIElement) it.next();
            left = Math.min(left, e.getLeft(data,exceptUIElement));
        }
        return left;
    }

    /**
     * Returns the right most accuracy.
     * 
     * @param data
     *            the data the component draws its drawing specification on.
     * @param exceptUIElement
     *            the UIElement to ignore when doing the calculation
     * @return the right most accuracy.
     */
    public double getRight(TSUIData data, TSUIElement exceptUIElement)
    {
        // Starts at the lowest double, so an empty group returns -Double.MAX_VALUE. Excluding this
        // group clears the exclusion, as in getLeft.
        double right = -Double.MAX_VALUE;
            if (exceptUIElement == this)
        {
            exceptUIElement = null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext())
        {
            TSUIElement e = (TSUIElement) it.next();
            right = Math.max(right, e.getRight(data,exceptUIElement));
        }
        return right;
    }

    /**
     * Returns the top most accuracy.
     * 
     * @param data
     *            the data the component draws its drawing specification on.
     * @param exceptUIElement
     *            the UIElement to ignore when doing the calculation
     * @return the top most accuracy.
     */
    public double getTop(TSUIData data, TSUIElement exceptUIElement)
    {
        // Top is the largest child y (children at 5 and 8 give 8). An empty group returns
        // -Double.MAX_VALUE.
        double top = -Double.MAX_VALUE;
               if (exceptUIElement == this)
        {
            exceptUIElement = null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext())
        {
            TSUIElement e = (TSUIElement) it.next();
            top = Math.max(top, e.getTop(data,exceptUIElement));
        }
        return top;
    }

    /**
     * Returns the bottom most accuracy.
     * 
     * @param data
     *            the data the component draws its drawing specification on.
     * @param exceptUIElement
     *            the UIElement to ignore when doing the calculation
     * @return the bottom most accuracy.
     */
    public double getBottom(TSUIData data, TSUIElement exceptUIElement)
    {
        // Bottom is the smallest child y. An empty group returns Double.MAX_VALUE.
        double bottom = Double.MAX_VALUE;
        if (exceptUIElement == this)
        {
            exceptUIElement = null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext())
        {
            TSUIElement e = (TSUIElement) it.next();
            bottom = Math.min(bottom, e.getBottom(data,exceptUIElement));
        }
        return bottom;
    }

    /**
     * Returns the bounding accuracy.
     * 
     * @param data
     *            the data the component draws its drawing specification on.
     * @param exceptUIElement
     *            the UIElement to ignore when doing the calculation
     * @return the bounding accuracy.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement exceptUIElement)
    {
        // Stays null when there are no children or every child returns null bounds, so callers
        // must handle null.
        TSConstRect bounds = null;
        if (exceptUIElement == this)
        {
            exceptUIElement = null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext())
        {
            TSUIElement e = (TSUIElement) it.next();
            TSConstRect curBounds = e.getLocalBounds(data,exceptUIElement);
            if (curBounds != null)
            {
                // The first non-null rectangle is kept. Later ones are merged in place when it is
                // a mutable TSRect, or combined through union otherwise.
                if (bounds == null)
                {
                    bounds = curBounds;
                }
                else if (bounds instanceof TSRect)
                {
                    ((TSRect)bounds).merge(curBounds);
                }
                else
                {
                    bounds=bounds.union(curBounds);
                }
            }
        }
        return bounds;
    }

    /**
     * Returns whether any child element, checked from last to first,
     * intersects the given rectangle.
     */
    public boolean intersects(double x,double y,double width,double height, TSUIData data,AffineTransform tsTransform)
    {
        boolean found=false;
        // Tests from the last, topmost child down and stops at the first hit. Null entries are
        // skipped.
        for(int i=getElements().size()-1;i>=0 && !found;--i)
        {
            TSUIElement e=(TSUIElement) getElements().elementAt(i);
            if(e!=null)
                found=e.intersects(x, y, width, height,data,tsTransform);
        }
        return found;
    }

    

    public TSUIElement  getUIElementAt(double x,double y, TSUIData data)
    {
        TSUIElement found= null;
        // The topmost child that reports an element wins. Returns null when no child does.
        for(int i=getElements().size()-1;i>=0 && found==null;--i)
        {
            TSUIElement e=(TSUIElement) getElements().elementAt(i);
            if(e!=null)
                found= e.getUIElementAt(x, y,data);
        }
       
        return found;
    }

    public TSUIElement getUIElementAt(Class type, double x,double y, TSUIData data) {
        TSUIElement found= null;
        for(int i=getElements().size()-1;i>=0 && found==null;--i)
        {
            TSUIElement e=(TSUIElement) getElements().elementAt(i);
            if(e!=null)
                found= e.getUIElementAt(type,x, y,data);
        }
        // If a group was requested and no descendant matched, this group counts as hit when any
        // child lies under the point.
        if (found==null && type==TSGroupUIElement.class){
			if (getUIElementAt(x, y, data)!=null)
				found=this;
		}
        return found;
    }
    
    public void getUIElements(List list, TSCondition condition, boolean onlyIfVisible, TSUIData data) {
        // This element is offered to the list before its children, so the list ends up in
        // pre-order.
        super.getUIElements(list,condition,onlyIfVisible,data);
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            e.getUIElements(list,condition,onlyIfVisible,data);
        }
    }

    public double getTightOwnerWidth(TSUIData data)
    {
        // The largest tight width among the children. It is 0 when there are no children.
        double minWidth = 0;
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            minWidth=Math.max(minWidth,e.getTightOwnerWidth(data));
        }
        return minWidth;
    }
    
    public double getTightOwnerHeight(TSUIData data)
    {
        double minHeight = 0;
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            minHeight=Math.max(minHeight,e.getTightOwnerHeight(data));
        }
        return minHeight;
    }

    public double getMinimumOwnerWidth(TSUIData data)
    {
        // Starts at -1, so -1 comes back when there are no children or none reports a minimum.
        // Children reporting 20 and -1 give 20.
        double minWidth = -1;
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            minWidth=Math.max(minWidth,e.getMinimumOwnerWidth(data));
        }
        return minWidth;
    }

    public double getMinimumOwnerHeight(TSUIData data)
    {
        double minHeight = -1;
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            minHeight=Math.max(minHeight,e.getMinimumOwnerHeight(data));
        }
        return minHeight;
    }

    public void addElement(TSUIElement e)
    {
        // Null is ignored. Duplicates are not checked, so the same element can be added twice.
        if(e!=null)
        {
            getElements().add(e);
            e.setParentElement(this);
        }
    }
    
    /**
     * Returns the elements.
     * 
     * @return the elements.
     */
    public Vector getElements() {
        // Returns the live vector. Adding through it directly does not call setParentElement.
        return elements;
    }

    /**
     * Sets the elements.
     * 
     * @param elements the elements to be set.
     */
    public void setElements(List elements) {
        // Copies into a new vector so later changes to the caller's list do not reach this group.
        // A null list throws NullPointerException.
        this.elements = new Vector(elements);
        Iterator i=getElements().iterator();
        while(i.hasNext()){
            ((TSUIElement)i.next()).setParentElement(this);
        }
        
    }
	/**
	 * Replaces target with e at the same index, or only removes target when e is null. A null
	 * target appends e. Returns false when target is not a direct child.
	 */
	public boolean insertElement(TSUIElement e, TSUIElement target) {
		boolean done=false;
		if(target==null){
			addElement(e);
			done=true;
		}
		else{
			for(int i=0;i<getElements().size() && !done;++i){
				TSUIElement s=(TSUIElement)getElements().elementAt(i);
				if(s==target){
					getElements().removeElementAt(i);
					if(e!=null){
						getElements().insertElementAt(e,i);
						e.setParentElement(this);
					}
					done=true;
				}
			}
		}
		return done;
	}

	public Object clone() {
        TSGroupUIElement g=(TSGroupUIElement)super.clone();
        g.elements=new Vector();
        Iterator it=getElements().iterator();
        while(it.hasNext())
        {
            TSUIElement e=(TSUIElement)it.next();
            // Each child is cloned and attached through addElement, which makes the copy its
            // parent.
            g.addElement((TSUIElement)e.clone());
        }
        return g;
    }

    public List getProperties() {
        List props = super.getProperties();
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            // Writes one CHILD entry per child in order, so replaying them through setProperty
            // rebuilds the same order.
            props.add(new TSProperty(CHILD, it.next()));
        }
        return props;
    }

    public void setProperty(TSProperty property) {
        // Only TSUIElement values under CHILD are appended. Anything else goes to the superclass.
        if (CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
            addElement((TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }

}
