package com.ralrotro.interactive.command;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stores the commands that can be undone and redone. It is used by the
 * {@link TSCommandManager}.
 */
public class CommandHistory implements Serializable
{


    //  Member Variables.
    //
    
    /**
     * The history data structure for storing commands.
     */
    Vector /* TSCommand */ commands;

    /**
     * The position of the next command to redo; -1 if there is none.
     */
    int position = -1;

    /**
     * The maximum number of commands kept.
     */
    int limit = 50;


    // Constructors.
    //
	
	/**
	 * Creates a command history instance.
	 *
	 */
    public CommandHistory()
    {
        commands = new Vector();
    }


    // Query Methods.
    //

    /**
     * Determines whether any command can be undone.
     * 
     * @return <code>True</code> if any command can be undone;
     * <code>False</code> otherwise.
     */
    public boolean canUndo()
    {
        // A position of -1 means nothing has been undone. A position of 0 means everything has
        // been undone.
        return position != 0 && commands.size() != 0;
    }
    

    /**
     * Determines whether any command can be redone.
     * 
     * @return <code>True</code> if any command can be redone;
     * <code>False</code> otherwise.
     */
    public boolean canRedo()
    {
        // When the position is not -1, it is the index of the next command to redo.
        return position != -1  && position < commands.size();
    }


    /**
     * Adds the specified command to the command history list.
     * <p>
     * If the position is higher than -1, the commands that could be redone
     * are removed first, so that the new one is the last in the history.
     * The oldest commands are removed when the limit is exceeded.
     * 
     * @param command
     *            the command to be added to the command history list.
     */
    public void addCommand(TSCommand command)
    {
        // The redoable tail is dropped, and each dropped command gets undoCleanup. Example: with
        // size 5 and position 2, indices 2, 3 and 4 are removed.
        if(position>=0)
        {
            while(commands.size() > position)
                removeAt(position);
        }
    	
    	// With a limit of 0, the command is not stored at all.
    	if(limit > 0)
        {
    		commands.addElement(command);
    		
    		// The oldest commands go first. With a limit of 50, adding the 51st removes index 0.
    		while(commands.size() > limit)
                removeAt(0);
    	}
    	
        position = -1;
    }


    /**
     * Moves back to the previous command in the command history list.
     * 
     * @return the previous command from the history list; <code>null</code>
     * if there is no command to undo.
     */
    public TSCommand previous()
    {
    	// Example with 3 commands: the position goes -1 → 2 → 1 → 0, and then this returns null.
    	if(position == 0 ||  commands.size() == 0)
    	    return null;

        if(position == -1)
            position = commands.size() - 1;
        else
            position--;

        return (TSCommand)commands.elementAt(position);
    }


    /**
     * Discards the commands up to and including the current position.
     */
	public void discardUpToPosition()
	{
		// This removes position+1 commands from the front. When the position is -1, nothing is
		// removed but the position still becomes 0.
		for(int i=0;i<=position;i++)
			removeAt(0);
		position = 0;
	}


    /**
     * Moves forward to the next command in the command history list.
     * <p>
     * Nothing is returned if there are no more commands to redo.
     * 
     * @return the next command to be redone;
     * <code>null</code> if there is none.
     */
    public TSCommand next()
    {
    	// The command at the position is returned, and then the position moves past it.
    	if(position == -1 || position > commands.size()-1)
    	    return null;

    	TSCommand nextCommand = (TSCommand)commands.elementAt(position);
    	
    	position++;
    	
    	return nextCommand;
    }


    /**
     * Removes the commands from the one before the current position to the
     * end of the history list.
     */
	public void removeLast()
	{
		// This relies on next() having moved the position past the command that is to be removed.
		position--;
		
        while(position < commands.size())
            removeAt(position);

        position = -1;
	}


    /**
     * Clears the command history list and resets the position.
     */
    public void clear()
    {
        position = -1;
        // The size is read once, because every removeAt(0) shortens the Vector.
        int size = commands.size();
        for(int x = 0; x < size; x++)
            removeAt(0);
            
        System.gc();
    }


    /**
     * Removes the command that would be undone next from the history.
     * 
     * @return the removed command; <code>null</code> if there is none.
     */
    public TSCommand pop()
    {
    	if(position == 0 || commands.size() == 0)
    	    return null;

        if(position == -1)
            position = commands.size() - 1;
        else
            position--;

        // The position is left at the removed index, so later entries keep being the ones to redo.
        TSCommand dc = (TSCommand)commands.elementAt(position);
        removeAt(position);
        return dc;
    }
	
    /**
     * Returns the command that would be undone next without moving.
     * 
     * @return that command; <code>null</code> if there is none.
     */
    TSCommand peek()
    {
    	if(position == 0 ||  commands.size() == 0)
    	    return null;

        int pos;
    	
    	if(position == -1)
            pos = commands.size() - 1;
        else
            pos = position - 1;


        return (TSCommand)commands.elementAt(pos);
    }
	
    
    // Setters / Getters.
    //

    /**
     * Sets the maximum number of commands in the history.
     * <p>
     * It checks for a non-negative limit,
     * then clears the history if the limit is set to 0,
     * or keeps only the most recent undoable commands if the new limit is
     * less than the current limit.
     * Then it sets the limit to the specified value.
     * 
     * @param limit
     *            the new limit to be set for the command history.
     */
    public void setLimit(int limit)
    {
    	// Raising the limit never trims anything.
    	if (limit < 0)
    		throw new IllegalArgumentException("limit < 0");
        
    	if (limit == 0)
    		clear();
        else if (limit < this.limit)
        {
    	    Vector temp = new Vector();
    	    int o = limit;
    	    
    	    // Only undoable commands are carried over, at most limit of them, newest first.
    	    // add(0, …) restores their order, and redoable commands are not carried over.
    	    // Example: with size 6, position 4 and limit 3, indices 3, 2 and 1 are carried over.
    	    // The commands left behind are removed through removeAt so that they get their cleanup.
    	    if (position == -1)
    	    {
    	    	if (commands.size() < limit)
    	    		o = commands.size();
    	    }
    	    else
    	    	if (position < limit)
    	    		o = position;

    	    int end = (position == -1) ? commands.size() : position;
    	    for(int i = 0; i < o; i++)
                temp.add(0, commands.remove(end - 1 - i));
    	    while(commands.size() > 0)
                removeAt(0);
    	    	
    	    position = -1;
    	    commands = temp;
        }

        this.limit = limit;
    }
    
    /**
     * Removes the command at the specified index, runs its cleanup and
     * finalizes it.
     * 
     * @param index
     *            the index to remove the command from.
     */
    public void removeAt(int index)
    {
        TSCommand command = (TSCommand)commands.get(index);
        // The command leaves the list before its cleanup runs. CREATED commands get no cleanup,
        // but every removed command ends up FINALIZED.
        commands.removeElementAt(index);
        if(command.getState().equals(TSCommand.UNDONE))
            command.undoCleanup();
        else if (command.getState().equals(TSCommand.DONE))
            command.doCleanup();
            
        command.setState(TSCommand.FINALIZED);
    }


    /**
     * Queries the limit on number of commands in the undo history.
     * 
     * @return maximum number of commands that can be stored in the undo
     * history.
     * @see #setLimit
     */
    public int getLimit()
    {
        return limit;
    }


}
