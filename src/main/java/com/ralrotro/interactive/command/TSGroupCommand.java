package com.ralrotro.interactive.command;

import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.command.editing.TSWebLayoutCommand;
import com.ralrotro.util.TSList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This type of command is used to group multiple commands into a single compound
 * command. Note that although the constituent commands are individually undone
 * (redone), they are also undone (redone) as a unit, and are seen as a single
 * entity in the undo history.
 */
public class TSGroupCommand extends TSCommand
{


    //  Member Variables.
    //

    /**
     * The list of TSCommands constituting this command.
     */
    TSList /* <TSCommand> */ commands;


    //  Constructors.
    //
    
    /**
     * Creates a command that groups other commands.
     */
    public TSGroupCommand()
    {
    	// Grouped commands are coalesced by default.
    	this(true);
    }
    
    
    /**
     * Creates a command that groups other commands, and optionally indicates 
     * whether it should be coalesced.
     * 
     * @param coalesce
     *            indicates whether the it should be coalesced.
     */
    public TSGroupCommand(boolean coalesce)
    {
        commands = new TSList();
        setCoalesced(coalesce);
    }
    


    // Action Methods.
    //

    /**
     *  Executes all the commands in this compound command. Commands that are
     *  not to be added to the undo history are removed afterwards.
     */
    protected final void doAction() throws Throwable
    {
        Iterator i = commands.iterator();
        while(i.hasNext())
        {
            // Layout children run on the default worker, except inside a TSWebLayoutCommand. A
            // top-level layout command is set the other way by transmit.
            TSCommand command = (TSCommand)i.next();
            
            //layout commands inside a group use the default worker
            if(command instanceof TSELayoutOperationCommand && !(this instanceof TSWebLayoutCommand))
                ((TSELayoutOperationCommand)command).setUseDefaultWorker(true);
            
            // A child failure stops the loop. Earlier children stay DONE while the group stays
            // CREATED, and nothing is rolled back here.
            command.execute();
            // Children that are not kept in the undo history are dropped after they run, so undo
            // and redo skip them, and isAddToUndoHistory() then depends only on the children that
            // remain.
            if(!command.isAddToUndoHistory())
                i.remove();
        }
    }
    
    
    /**
     * Undo the group command.  Commands are undone in reverse of the order they
     * were executed.
     */
    protected final void undoAction() throws Throwable
    {
        // Children are undone from last to first, so each one is undone against the state its own
        // action left.
        for(ListIterator iter = commands.listIterator(commands.size()); iter.hasPrevious(); )
            ((TSCommand)iter.previous()).undo();
    }
    

    /**
     * Redo the group command.  Commands are redone in reverse of the order they
     * were undone.
     */
    protected final void redoAction() throws Throwable
    {
        // Redo follows the original execution order.
        for(Iterator i = commands.iterator(); i.hasNext(); )
            ((TSCommand)i.next()).redo();
    }


    // Query Methods.
    //
    
    /**
     * Adds a command to be included in this group command.
     * 
     * @param command
     *            command to be included in group.
     */
    public void add(TSCommand command)
    {
        // The same instance can be added twice. Its second execute() then throws
        // IllegalStateException.
        commands.add(command);
    }


    /**
     * Removes a command from this group command.
     * 
     * @param command command to be removed from group.
     */
    public void remove(TSCommand command)
    {
        commands.remove(command);
    }
    

    /**
     * Returns a list of the commands in this group command.
     * 
     * @return a list of commands in this group command.
     */
    public List getCommandList()
    {
        // This is the live list. Changes made through it change what the group runs.
        return commands;
    }
    
    
	/**
	 * This method iterates through all of its commands and collects the
	 * affected objects of each of them. However, if any of its commands returns
	 * null, it short circuits and returns null.
	 */
	public List getAffectedObjects()
	{
		List affectedObjects = new Vector();
        
		// An empty group returns an empty list, not null. The first null from a child stops the
		// loop.
		for(Iterator i=getCommandList().iterator(); affectedObjects != null && i.hasNext(); ){
			List affectedThisLevel;
			
            affectedThisLevel = ((TSCommand)i.next()).getAffectedObjects();
            
            if(affectedThisLevel == null){
                affectedObjects = null;
            }
            else {
                affectedObjects.addAll(affectedThisLevel);
            }
		}

		return affectedObjects;
	}

	
    /**
     * Checks if this group command is supposed to be added to the undo
     * history. If any of the included commands are to be, then the group
     * command will be to. Otherwise, an added group command
     * will be removed in {@link TSCommandManager#transmit(TSCommand)}.
     * 
     * @return <code>True</code> if any of the included commands are to be
     * added to the undo history; <code>False</code> otherwise.
     * @see #setAddToUndoHistory(boolean)
     */
	public boolean isAddToUndoHistory()
    {
        // An empty group answers false. setAddToUndoHistory has no effect on a group.
        boolean includes = false;
        
        for(Iterator iter = this.commands.iterator(); iter.hasNext(); )
        {
            TSCommand content = (TSCommand)iter.next();
            if(content.isAddToUndoHistory())
            {
                includes = true;
                break;
            }
        }
        
        return includes;
    }


    /**
     * Runs the done cleanup of all the included commands.
     * 
     * @see TSCommand#internalDoCleanup()
     */
	public void doCleanup()
	{
	    // Each child's doCleanup() is called directly, whatever state that child is in.
	    for(Iterator i=commands.iterator(); i.hasNext(); )
            ((TSCommand)i.next()).doCleanup();
    }


    /**
     * Runs the undone cleanup of all the included commands.
     * 
     * @see #doCleanup()
     */
	public void undoCleanup()
	{
	    for(Iterator i=commands.iterator(); i.hasNext(); )
            ((TSCommand)i.next()).undoCleanup();
	}
	
    
}
