package com.ralrotro.application.swing.inspector.command;

import com.ralrotro.application.swing.inspector.TSEInspector;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.interactive.command.TSCommand;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for setting inspector properties.
 * 
 */
public class TSESetInspectorPropertyCommand 
	extends TSCommand
{

	
	/**
	 * List of inspectables to receive the commands.
	 */
	List inspectees;
	
	
	/**
	 * Contains information about the changed properties.
	 */
	private Hashtable propertyStates;	
	
	
	/**
	 * List of IDs to set.
	 */
	private List ids;
	
	
	/**
	 * List of the properties whose IDs are in <code>ids</code>.
	 */
	private List properties;
	
	
	/**
	 * Reference to the inspector.
	 */
	private TSEInspector inspector;
	
	
	/**
	 * Creates a new property setting command.
	 * @param inspector The inspector that executed the command.
	 * @param inspectees The TSEInspectables to inspect.
	 * @param propertyLists A hashtable containing lists of properties.  The key of this table is an ID.
	 */
	public TSESetInspectorPropertyCommand(
		TSEInspector inspector,
		List inspectees,
		Hashtable propertyLists)
	{		
		// Checked before any field is assigned, so a rejected call leaves no partly built command.
		if (inspectees == null || propertyLists == null)
		{
			throw new IllegalArgumentException("null inspectees or propertyLists");
		}
		
		this.inspector = inspector;		
		// The inspectees are copied into a new Vector, so the command keeps its own order of
		// inspectables. Each state list below is paired with that order.
		this.inspectees = new Vector();
		this.propertyStates = new Hashtable();
		this.ids = new Vector();
		this.properties = new Vector();
		
		this.inspectees.addAll(inspectees);
		
		Enumeration e = propertyLists.keys();
					
		while(e.hasMoreElements())
		{					
			TSEInspectorPropertyID id = 
				(TSEInspectorPropertyID)e.nextElement();
							
			List propertyList = (List)propertyLists.get(id);
			
			// doAction and undoAction walk each state list and the inspectees in step. Equal
			// lengths are what give every inspectable its own property.
			if (inspectees.size() != propertyList.size())
			{
				throw new IllegalArgumentException(
					"all entries in propertyLists must be " +
					"of same size as inspectees");
			}
			
			List states = new Vector();
			
			for (
				Iterator iter = propertyList.iterator();
				iter.hasNext();)
			{
				TSEInspectorProperty property = 
					(TSEInspectorProperty)iter.next();
			
				PropertyState state = new PropertyState();
			
				state.property = property;
			
				// Filled in by doAction just before the property is overwritten.
				state.oldValue = null;				
				
				states.add(state);	
			}
			
			// Each id later passed to add() is looked up in this table by doAction and undoAction.
			this.propertyStates.put(id, states);
		}		
	}
	
	
	/**
	 * Adds a property to set.
	 * @param id The ID of the property.
	 * @param property The property.
	 */
	public void add(
		TSEInspectorPropertyID id,
		TSEInspectorProperty property)
	{
		if (id == null || property == null)
		{
			throw new IllegalArgumentException("null id or property");
		}
		
		// ids and properties are parallel lists. The n-th id is paired with the n-th property in
		// doAction.
		this.ids.add(id);
		this.properties.add(property);
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	public void doAction() throws Throwable
	{
		boolean changeMade = false;
		Iterator i = this.ids.iterator();
		Iterator j = this.properties.iterator();
		Iterator k;
		Iterator l;
		
		// For each queued id, every inspectable's own property copy receives the one new value
		// held by the paired property.
		while (i.hasNext() && j.hasNext())
		{
			TSEInspectorPropertyID id = (TSEInspectorPropertyID)i.next();			
			TSEInspectorProperty property = (TSEInspectorProperty)j.next();
								
			k = ((List)this.propertyStates.get(id)).iterator();
			l = inspectees.iterator();
			while (k.hasNext() && l.hasNext())
			{
				PropertyState state = (PropertyState)k.next();
				TSEInspectable inspectable = (TSEInspectable)l.next();
			
				// Saved before overwriting so undoAction can put it back.
				state.oldValue = state.property.getValue();
				state.property.setValue(property.getValue());			
									
				// The node size is captured only once, before the first filter call. A later
				// doAction keeps the size from before the very first change.
				if (inspectable instanceof TSENode &&
					((state.oldSize == null)))
				{				
					state.oldSize = ((TSENode)inspectable).getSize();		
				}
				
				int result = 
					this.inspector.getPropertyManager().
						setInspectorPropertyFilter(
							inspectable,
							id,
							state.property);
				// Any other result keeps the new value and leaves changeMade as it is.
				switch (result)
				{
					// successful with change
					case 2:
					{
						changeMade = true;
						break;	
					}
					// unsuccessful
					case 0:
					{
						// we will never set it with the new value						
						
						state.property.setValue(state.oldValue);						
								
						// Re-applies the restored old value so the inspectable matches its
						// property again.
						this.inspector.
							getPropertyManager().
								setInspectorPropertyFilter(
									inspectable,
									id,
									state.property);
						changeMade = true;
						break;
					}
				}
			}						
		}			
		
		// The inspector refreshes once per command, not once per property.
		if (changeMade)
		{
			this.inspector.update();
		}
	}

	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.command.TSCommand#undoAction()
	 */
	public void undoAction() throws Throwable
	{
		boolean changeMade = false;
		Iterator i = this.ids.iterator();
		Iterator j = this.properties.iterator();
		Iterator k;
		Iterator l;
		
		while (i.hasNext() && j.hasNext())
		{
			TSEInspectorPropertyID id = (TSEInspectorPropertyID)i.next();			
			
			k = ((List)this.propertyStates.get(id)).iterator();
			l = inspectees.iterator();
			while (k.hasNext() && l.hasNext())
			{				
				PropertyState state = (PropertyState)k.next();
				TSEInspectable inspectable = (TSEInspectable)l.next();
				
				// After the swap, oldValue holds the value this undo replaced.
				Object newValue = state.property.getValue();
				state.property.setValue(state.oldValue);				
				state.oldValue = newValue;
							
				int result =
					this.inspector.getPropertyManager().
						setInspectorPropertyFilter(
							inspectable,
							id,
							state.property);
				
				// successful with change
				if (result == 2)
				{
					changeMade = true;
				}
								
				// need to restore size separately from
				// node bounds for the reversion to be complete
				if (inspectable instanceof TSENode)
				{										
					((TSENode)inspectable).setSizeInternal(state.oldSize);
				}
			}
		}			
		
		if (changeMade)
		{
			this.inspector.update();
		}
	}
	
	
	/**
	 * @return Returns the IDs of the properties to set.
	 */
	public List getIDs() 
	{
		return ids;
	}
	
	
	/**
	 * @return Returns the inspectables.
	 */
	public List getInspectees() 
	{
		return inspectees;
	}
	
	
	/**
	 * @return Returns the new properties. 
	 */
	public List getProperties()
	{
		return this.properties;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.command.TSCommand#isCoalesced()
	 */
	public boolean isCoalesced()
	{
		return true;
	}
	
	
	/**
	 * Contains a property and its prior (unmodified) value.
	 */
	class PropertyState
	{
		/**
		 * One PropertyState exists per inspectable per id, in the same order as inspectees.
		 */
		TSEInspectorProperty property;
		Object oldValue;	
		
		/**
		 * Only maintained for nodes.
		 */
		TSConstSize oldSize = null;
	}
}
