package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.condition.TSCondition;
import com.ralrotro.util.condition.TSMatchClassCondition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base-class for UI classes which use TSUIElement objects to draw elements of an object(such as a
 * node label).
 *
 */
public abstract class TSCompositeObjectUI implements TSObjectUI, Cloneable, Serializable
{
    /** Cache of inspector property IDs keyed by attribute name and value class. */
    private static Map inspectorIdCache = new HashMap();
    
    /**
     * rootElement may be null. Every query then returns a default (0, -1, null, false or an empty
     * list) instead of failing.
     */
    private TSUIElement rootElement;
    private TSEObject owner;
    private TSUIStyle style;
	/**
	 * This is static, so setOutsideBoundsAllowance changes the hit-test and invalidation margin
	 * for every composite UI at once.
	 */
	private static double outsideBoundsAllowance = 200.0;

	/**
	 * Constructs an instance.
	 */
	public TSCompositeObjectUI()
	{
		// A new instance has no style, no root element and no owner.
		reset();
		nullifyOwner();
	}
	
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#reset()
	 */
	public void reset()
	{
	    setStyle(null);
		setRootElement(null);
	}	
	
	/**
	 * Returns a clone of this instance.
	 */
	public Object clone()
	{
	    TSCompositeObjectUI clone = null;
	    
	    try
	    {
	    	// super.clone copies fields shallowly. The owner is then cleared so the clone is not
	    	// attached to the source's object. reset and copy leave the clone sharing the source's
	    	// style and element tree.
	    	clone = (TSCompositeObjectUI)super.clone();
	    	clone.nullifyOwner();  // Sever the link to the node owner.
	    	clone.reset();
	        clone.copy(this);
	    }
	    catch (CloneNotSupportedException e)
	    {
	        // On failure the stack trace is printed and null is returned.
	        e.printStackTrace();
	    }
	    
	    return clone;
	}
	
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#copy(TSObjectUI)
	 */
	public void copy(TSObjectUI source)
	{
	    // The source's class must be this object's class or a superclass of it. Otherwise a
	    // ClassCastException names the source class.
	    if (!source.getClass().isInstance(this))
	    {
	        throw new ClassCastException(source.getClass().getName());
	    }
	
	    //--  Copy "specific" class members
	    TSCompositeObjectUI sourceUI = (TSCompositeObjectUI)source;
	    // References are assigned, not duplicated. getStyle creates a style on the source if it
	    // has none, so both objects then share it.
	    setStyle(sourceUI.getStyle());
	    setRootElement(sourceUI.getRootElement());
	}

	/**
	 * Returns the data passed to the UI elements.
	 */
	protected abstract TSUIData getUIData();
	
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#draw(TSEGraphics)
	 */
	public void draw(TSEGraphics g)
	{
		//--  Render the root element.
		if (rootElement != null)
	    {
	        // Nothing is drawn without a root element. UI data is rebuilt on every draw.
	        rootElement.draw(g, getUIData());
	    }
	}

    public double getLeft(TSUIElement uiElement)
    {
        double left = 0.0;
    	if (rootElement != null)
    	{
    	    left = rootElement.getLeft(getUIData(), uiElement);
    	}
    	
    	return left;
    }
    
    public double getRight(TSUIElement uiElement)
    {
        double right = 0.0;
        if (rootElement != null)
        {
            right = rootElement.getRight(getUIData(), uiElement);
        }
        
        return right;
    }
    
    public double getTop(TSUIElement uiElement)
    {
        double top = 0.0;
        if (rootElement != null)
        {
            top = rootElement.getTop(getUIData(), uiElement);
        }
        
        return top;
    }
    
    public double getBottom(TSUIElement uiElement)
    {
        double bottom = 0.0;
        if (rootElement != null)
        {
            bottom = rootElement.getBottom(getUIData(), uiElement);
        }
        
        return bottom;
    }
    
    public TSConstRect getLocalBounds(TSUIElement uiElement)
    {
        // This is null without a root element; getInvalidRegion then uses the owner's local
        // bounds.
        TSConstRect localBounds = null;
        if (rootElement != null)
        {
        	localBounds = rootElement.getLocalBounds(getUIData(), uiElement);
        }
        
        return localBounds;
    }

	/**
	 * @see TSObjectUI#getLeft()
	 */
    public double getLeft()
    {
    	return getLeft(null);
    }

	/**
	 * @see TSObjectUI#getRight()
	 */
    public double getRight()        
    {
    	return getRight(null);
    }
    
	/**
	 * @see TSObjectUI#getTop()
	 */
    public double getTop()          
    {
    	return getTop(null);
    }

	/**
	 * @see TSObjectUI#getBottom()
	 */
    public double getBottom()       
    {
    	return getBottom(null);
    }
    
    /**
     * @return the outsideBoundsAllowance
     */
    public double getOutsideBoundsAllowance()
    {
        return outsideBoundsAllowance;
    }

    /**
     * The amount to allow outside of object bounds when performing hit-tests. 
     * 
     * @param outsideBoundsAllowance Amount to allow. Default value is 200.
     */
    public static void setOutsideBoundsAllowance(double outsideBoundsAllowance)
    {
        TSCompositeObjectUI.outsideBoundsAllowance = outsideBoundsAllowance;
    }
    
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getLocalBounds()
	 */
	public TSConstRect getLocalBounds()
	{
		return getLocalBounds(null);
	}

	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#intersects(double, double, double, double)
	 */
	public boolean intersects(double x1, double y1, double x2, double y2)
	{
		boolean returnValue = false;
	
		if (owner != null)
		{
		    if (rootElement != null)
		    {
		         // This is a cheap rejection first. The owner's local bounds, with width and
		         // height enlarged by the allowance, must touch the query before the element tree
		         // is tested.
		         TSRect tmpLocalBounds = new TSRect(owner.getLocalBounds());
		         tmpLocalBounds.setSize(
		        		 tmpLocalBounds.getWidth()+getOutsideBoundsAllowance(), 
		        		 tmpLocalBounds.getHeight()+getOutsideBoundsAllowance());
		         if ( tmpLocalBounds.intersects(x1, y1, x2, y2) )
		         {
		             returnValue = rootElement.intersects(x1, y1, x2, y2, getUIData(), null);
		         }
		    }
		}
		
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getUIElementAt(double, double, boolean)
	 */
	public TSUIElement getUIElementAt(double x, double y, boolean ownerAreaOnly)
	{
		TSUIElement uiElement = null;
		
		if ( rootElement != null )
		{
			// Unless ownerAreaOnly is set, the point arrives in anchor-graph coordinates. It is
			// mapped into the graph that transforms the owner; labels and graph members each
			// supply that graph.
			if ( !ownerAreaOnly && owner != null && owner.getOwnerGraph() != null )
			{
				TSDGraph ownerGraph = (TSDGraph)owner.getOwnerGraph();
				TSDGraph graph = ownerGraph.getAnchorGraph();
				
				if ( owner instanceof TSLabel )
				{
					ownerGraph = ((TSLabel)owner).getTransformGraph();
				}
				else if ( owner instanceof TSGraphMember )
				{
					ownerGraph = (TSDGraph)((TSGraphMember)owner).getTransformGraph();
				}

				if ( ownerGraph != graph )
				{
					// The point is in anchor-graph coords.
					x = ownerGraph.inverseExpandedTransformX(graph, x);
					y = ownerGraph.inverseExpandedTransformY(graph, y);
				}
			}
			
			uiElement = rootElement.getUIElementAt(x, y, getUIData());
		}

		return uiElement;
	}
	
	/**
	 * Gets the UI element of the specified class at the specified position.
	 * 
	 * @param cls The class of object to get 
	 * @param x The x-coordinate of the position.
	 * @param y The y-coordinate of the position.
	 * @param ownerAreaOnly Whether the x and y coordinates are relative to the 
	 *   owner's area only.
	 *   
	 * @return Returns the UI element object at the position.
	 */
	public TSUIElement getUIElementAt(Class cls, double x, double y, boolean ownerAreaOnly)
	{
		TSUIElement result = null;
		
		if ( rootElement != null )
		{
			// This uses the same coordinate mapping as the overload without a class filter, so the
			// two must stay in step.
			if ( !ownerAreaOnly && owner != null && owner.getOwnerGraph() != null )
			{
				TSDGraph ownerGraph = (TSDGraph)owner.getOwnerGraph();
				TSDGraph graph = ownerGraph.getAnchorGraph();
				
				if ( owner instanceof TSLabel )
				{
					ownerGraph = ((TSLabel)owner).getTransformGraph();
				}
				else if ( owner instanceof TSGraphMember )
				{
					ownerGraph = (TSDGraph)((TSGraphMember)owner).getTransformGraph();
				}

				if ( ownerGraph != graph )
				{
					// The point is in anchor-graph coords.
					x = ownerGraph.inverseExpandedTransformX(graph, x);
					y = ownerGraph.inverseExpandedTransformY(graph, y);
				}
			}
			
			result = rootElement.getUIElementAt(cls, x, y, getUIData());
		}

		return result;
	}
	
	/**
	 * Gets the first UI element of the specified class.
	 * 
	 * @param cls The class of object to get 
	 * @return Returns the UI element object.
	 */
	public TSUIElement getUIElement(Class cls)
	{
		TSUIElement result = null;		
	
		// This returns the first match in the tree's traversal order. It is null when nothing
		// matches or there is no root element.
		List vctResult = getUIElements(new TSMatchClassCondition(cls), true);
	
		if (!vctResult.isEmpty())
		{
			result = (TSUIElement)vctResult.get(0);
		}
	
		return result;
	}

	/**
	 * Gets the TSUIElement objects that match a condition.
	 *
	 * @param condition the test to use to match elements
	 * @return A non-null (but possibly empty) List of UI elements
	 */
	public List getUIElements(TSCondition condition, boolean isTypeElement)
	{
		Vector result = new Vector();

		if (rootElement != null)
		{
			rootElement.getUIElements(result, condition, isTypeElement, getUIData());
		}
		
	    return result;
	}    
	
	/**
     * @see TSObjectUI#getInvalidRegion(TSTransform, TSExpTransform)
     */
	public TSConstRect getInvalidRegion(TSTransform canvasTransform, TSExpTransform expandedTransform)
	{
		TSConstRect r = null;
		boolean ownerIsGraphMember = ((owner != null) && (owner.getOwnerGraph() != null));
				
		// The owner's whole bounds are used when there is no element tree. They are also used when
		// the owner sits in a non-anchor graph but no transform was given to map its local bounds.
		// The result is null when there is no owner or the owner is not in a graph.
		if (ownerIsGraphMember && ((rootElement == null) || ((expandedTransform == null) && ((TSEGraph)owner.getOwnerGraph()).isAnchorGraph() == false)))
		{
			//-- The root UI element no longer exists, or there is no
			//   transform for a non-anchor graph; return owner bounds instead.
			r = owner.getBounds();
		}
		else if (ownerIsGraphMember)
		{
			TSConstRect rrb = getLocalBounds();
			
			if (rrb == null)
			{
				//--  the UI gives no bounds, so simply return the owner's bounds
			    rrb = owner.getLocalBounds();
			}
			
			TSRect rb = null;
			
			if (rrb instanceof TSRect)
				rb = (TSRect)rrb;
			else
				rb = new TSRect(rrb);
			
			// Local bounds of an object in a nested graph are mapped through the expanded
			// transform. Bounds in the anchor graph are used as they are.
			if (!((TSEGraph)owner.getOwnerGraph()).isAnchorGraph())
			{
				rb.setBounds(expandedTransform.transformX(rb.getLeft()), expandedTransform.transformY(rb.getBottom()),
					expandedTransform.transformX(rb.getRight()), expandedTransform.transformY(rb.getTop()));
			}
			
			// This adds one unit of margin on each side, so 10..50 becomes 9..51.
			rb.setBounds(rb.getLeft() - 1, rb.getBottom() - 1, rb.getRight() + 1, rb.getTop() + 1);
			r = rb;
		}

		return r;
	}

	/**
	 * @see TSObjectUI#getInvalidRegion(TSTransform, TSExpTransform, boolean)
	 */
	public TSConstRect getInvalidRegion(TSTransform transform,
			TSExpTransform expandedTransform, boolean ownerNodeOnly)
	{
		// The base class ignores ownerNodeOnly. The node UI overrides this to merge in connectors
		// and labels.
		return getInvalidRegion(transform, expandedTransform);
	}
    
    /**
	 * @see TSObjectUI#invalidRegionIntersects(TSConstRect, TSTransform, TSExpTransform)
	 */
    public boolean invalidRegionIntersects(TSConstRect region, TSTransform canvasTransform, TSExpTransform expandedTransform)
    {
    	if (owner != null)
    	{
    		TSConstRect rr = owner.getBounds();
    		TSRect r = null;
    		
    		if (rr instanceof TSRect)
    			r = (TSRect)rr;
    		else
    			r = new TSRect(rr);
    		
    		// The owner's whole bounds, enlarged by the allowance, are tested instead of the
    		// element tree, so this is a coarse test.
    		r.setSize(r.getWidth()+getOutsideBoundsAllowance(), r.getHeight()+getOutsideBoundsAllowance());
    		
    		return r.intersects(region);
    	}
    	
    	return false;
    }
    
    /**
	 * @see TSObjectUI#invalidRegionIntersects(TSConstRect, TSTransform, TSExpTransform, boolean)
	 */
    public boolean invalidRegionIntersects(TSConstRect region,
            TSTransform canvasTransform, TSExpTransform expandedTransform,
            boolean ownerNodeOnly)
    {
        return getInvalidRegion(canvasTransform, expandedTransform, ownerNodeOnly).intersects(region);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInspectorPropertyIDs(java.util.List)
     */
    public void getInspectorPropertyIDs(List ids)
    {
        // Only attributes with a non-null value get an ID, and the value's runtime class becomes
        // part of that ID.
        Class valueClass;
        
        if ((owner != null) && (owner instanceof TSAttributedObject) &&
            (((TSAttributedObject)owner).getAttributeNames() != null))
        {
            TSAttributedObject customUIAttributedObject =
                (TSAttributedObject)owner;
            Object attributeValue;
            List attributeNames = customUIAttributedObject.getAttributeNames();
            
            for (Object obj : attributeNames)
            {
                String attrName = (String)obj;
                attributeValue =
                    customUIAttributedObject.getAttributeValue(attrName);
                if (attributeValue != null)
                {
                    valueClass = attributeValue.getClass();
                    ids.add(getOrCreateID(attrName, valueClass));
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        TSEInspectorProperty property = null;

        String name = id.getName();
        
        // An ID counts only if it is already in the static cache, meaning getOrCreateID produced
        // it for this name and value class in some instance. The owner must then be a
        // TSAttributedObject.
        if (doesIDExist(id))
        {
            if (owner != null)
            {
                Object attributeValue = ((TSAttributedObject)owner).getAttributeValue(name);

                property =
                    new TSEInspectorProperty(attributeValue, true, id.getDisplayName());
            }
        }
        return property;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID,
     *      com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID id,
            TSEInspectorProperty property)
    {
        int result = 0;
        String name = id.getName();
        
        if (doesIDExist(id))
        {
            if (owner != null)
            {
                ((TSAttributedObject)owner).setAttribute(name, property
                .getValue());
                // 1 means the attribute was written; 0 means the ID was unknown or there is no
                // owner.
                result = 1;
            }
        }
        return result;
    }   
    
    protected TSEInspectorPropertyID getOrCreateID(String attrName, Class valueClass)
    {
        String attributeName = attrName;
        TSEInspectorPropertyID id;
        // The key is the name, a colon and Class.toString(), for example "width:class
        // java.lang.Double". The same name with a different value class gets its own ID.
        StringBuffer buf = new StringBuffer().append(attributeName);
        buf.append(':').append(valueClass);
        Object obj = inspectorIdCache.get(buf.toString());

        if (obj != null)
        {
            id = (TSEInspectorPropertyID)obj;
        }
        else
        {
            id = new TSEInspectorPropertyID(attributeName, valueClass, false);
            // The display name is looked up in the system label bundle by attribute name.
            id.setDisplayName(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(attrName));
            StringBuffer str = new StringBuffer().append(attributeName);
            str.append(':').append(valueClass);
            inspectorIdCache.put(str.toString(), id);
        }
        return id;
    }
    
    protected boolean doesIDExist(TSEInspectorPropertyID propertyID)
    {
        String attributeName = propertyID.getName();
        StringBuffer str = new StringBuffer().append(attributeName);
        Class valueClass = propertyID.getValueClass();
        str.append(':').append(valueClass);
        Object obj = inspectorIdCache.get(str.toString());

        if (obj != null)
        {
            return true;
        }
        return false;
    }

	/**
	 * @see TSObjectUI#getOwner()
	 */
    public TSEObject getOwner()
    {
		return owner;
	}
	
	/**
	 * @see TSObjectUI#setOwner(TSEObject)
	 */
	public void setOwner(TSEObject owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getParentEventSource()
	 */
	public Object getParentEventSource()
	{
		return owner;
	}
	
	/**
	 * Sets the owner to <CODE>null</CODE>.
	 */
	public void nullifyOwner()
	{
	    //--  nullify owner to sever the link to the node owner
		owner = null;
	}

	public TSUIStyle getStyle()
	{
	    // This never returns null: a default style is created on first access and kept.
	    if (style == null)
	    {
	        style = new TSUIStyle();
	    }
	    
		return style;
	}
	
	public void setStyle(TSUIStyle style)
	{
	    this.style = style;
	}
	
	public TSUIElement getRootElement()
	{
		return rootElement;
	}

	public void setRootElement(TSUIElement rootElement)
	{
		this.rootElement = rootElement;
	}

}
