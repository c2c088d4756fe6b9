package com.ralrotro.interactive.command;

import java.io.Serializable;
import java.util.List;

/**
 * Superclass for all commands that should be managed by a
 * {@link TSCommandManager command manager}.
 * <p>
 * How the command objects are handled:
 * <ul>
 * <li>A command object records all parameters and information necessary for
 * the command's undo and redo.
 * <li>The command manager executes the command and then passes it to its
 * listeners.
 * <li>A command manager keeps a fixed number of commands in its
 * {@link CommandHistory}. This number is set by the
 * {@link TSCommandManager#setUndoLimit} method. To disable the undo/redo
 * capability, set the undo limit to zero.
 * </ul>
 * <p>
 * To implement a new command, subclass {@link TSCommand} and override
 * {@link #doAction}, {@link #undoAction} and, if needed, {@link #redoAction}.
 * The {@link TSCommandState command state} is maintained by the
 * {@link #execute}, {@link #undo} and {@link #redo} methods, which throw an
 * exception if the command is not in the valid state.
 *
 * @see TSCommandManager
 * @see CommandHistory
 */
public class TSCommand implements Serializable
{


    // Member Variables.
    //
	
    /**
     * Indicates the command is created and ready to be executed.
     */
    public static final TSCommandState CREATED       = new TSCommandState("created");

    /**
     * Indicates the command has been executed.
     */
    public static final TSCommandState DONE          = new TSCommandState("done");

    /**
     * Indicates the command has been undone.
     */
    public static final TSCommandState UNDONE        = new TSCommandState("undone");

    /**
     * Indicates the command has been finalized.
     */
    public static final TSCommandState FINALIZED     = new TSCommandState("finalized");
    
    /**
     * Stores state of command.
     */
    TSCommandState state = CREATED;
    
    /**
     * Indicates if this command is recorded in the undo/redo history.
     */
    boolean undoHistoryEnabled = isAddToUndoHistoryByDefault();

    /**
     * Indicates if this command is coalesced.
     */
    boolean coalesced;
       

    // Action Methods.
    //

    /**
     * Executes this command.
     * <p>
     * The command will be allowed to perform its execution only from the
     * CREATED state. Also, the base implementation of this method sets the
     * command state to DONE after its successfully performed, otherwise the
     * command state remains the same.
     * 
     * @throws RuntimeException if the execution fails.
     */
    public final void execute()
        throws RuntimeException
    {
        // A command runs once only. A second execute(), or one after undo, throws with toString()
        // giving the class and the current state.
        if(!state.equals(CREATED))
            throw new IllegalStateException(this.toString());
        
        // init() runs outside the try. An exception from it is not wrapped, and the state stays
        // CREATED.
        init();
        
        try
        {
            // The state becomes DONE only if doAction() returns normally. After any throw it stays
            // CREATED, and TSCommandManager.transmit uses that to take the command back off the
            // history.
            doAction();
            state = DONE;
        }
        
        // Pass the actual error through.
        catch(RuntimeException e)
        {
            // Runtime exceptions pass through unchanged, so the manager's catch clauses for
            // license and service exceptions still match them.
            throw e;
        }
        
        
        // Wrap the exception, adding the command's toString.
        catch(Throwable e)
        {
            // Checked exceptions and errors are wrapped, so execute() only ever throws unchecked
            // exceptions.
            throw new TSCommandException(e,toString());
        }
    }
    
    
    /**
     * Undoes this command's changes.
     * <p>
     * The command state will only be undone from the DONE state. Similarly,
     * after a successful undo, the state will advance to the UNDONE state.
     * 
     * @throws RuntimeException if the undo fails.
     */
    public final void undo()
        throws RuntimeException
    {
        // Undo is allowed only after a successful execute or redo. A failed undo leaves the state
        // DONE.
        if(!state.equals(DONE))
            throw new IllegalStateException(this.toString());
        
        try
        {
            undoAction();
            state = UNDONE;
        }
        
        // Wrap the exception, adding the command's toString.
        catch(Throwable e)
        {
            // Unlike execute(), every throwable here is wrapped, runtime exceptions included.
            throw new TSCommandException(e,toString());
        }
        
    }
    
    
    /**
     * Redoes this command's changes.
     * <p>
     * The command state will only be redone from the UNDONE state. Similarly,
     * after a successful redo, the state will advance to the DONE state.
     * 
     * @throws RuntimeException if the redo fails.
     */
    public final void redo()
    	throws RuntimeException
	{
        // Redo is allowed only from UNDONE. A failed redo leaves the state UNDONE.
        if(!state.equals(UNDONE))
            throw new IllegalStateException(this.toString());
        
        try
        {
            redoAction();
            state = DONE;
        }
        
        // Wrap the exception, adding the command's toString.
        catch(Throwable e)
        {
            // As in undo(), runtime exceptions are wrapped too.
            throw new TSCommandException(e,toString());
        }
    }
	
    /**
     * Override this method to provide implementation of this command's
     * operation.
     * 
     * @throws Throwable if the implementation fails.
     */
    protected void doAction() throws Throwable
    {
    }


    /**
     * Override this method to undo this command's operation.
     * 
     * @throws Throwable if the undo of this command fails.
     */
    protected void undoAction() throws Throwable
    {
    }


    /**
     * Override this method to redo this command's changes. The default
     * implementation performs the action again.
     * 
     * @throws Throwable if the redo of this command fails.
     */
    protected void redoAction() throws Throwable
    {
        // The default redo repeats the original action. Override it when doAction() cannot run a
        // second time from the undone state.
        doAction();
    }


    /**
     * Initializes the command before its {@link #doAction} is executed.
     */
    protected void init()
    {
    }


    // Query Methods.
    //
	
    /**
     * Get the current state of this command.
     * 
     * @return the current state this command is at.
     */
    public TSCommandState getState()
    {
        return state;
    }


    /**
     * Set the current state of this command.
     * 
     * @param state
     *            the state for this command to be put.
     */
    void setState(TSCommandState state)
    {
        // Package-private and unchecked. CommandHistory.removeAt uses it to mark a removed command
        // FINALIZED, bypassing the transition rules of execute, undo and redo.
        this.state = state;
    }
	
	
	/**
	 * Override this method to return the list of objects that are changed when
	 * executing this command.
	 * <p>
     * For example, if your command deletes an object O in the graph, this
     * method should add O to the list of affected objects.
     *  
     * @return a list containing all the graph objects that are changed when
     * executing this command; <code>null</code> by default.
     */
    public List getAffectedObjects()
    {
        // A null result makes the whole result of an enclosing TSGroupCommand null.
        return null;
    }
	
	
    /**
     * Indicates whether this command is to be recorded in the undo/redo
     * history. By default, the value for this attribute is set to the value
     * returned by the {@link #isAddToUndoHistoryByDefault()} method.
     * Subclasses may change the value by overriding the previously mentioned
     * method.
     * 
     * @return <code>True</code> if the command should be recorded in the
     * undo/redo history; <code>False</code> otherwise.
     * @see #setAddToUndoHistory(boolean)
     */
    public boolean isAddToUndoStack()
    {
        return isAddToUndoHistory();
    }


    /**
     * Indicates whether this command is to be recorded in the undo/redo
     * history.
     * 
     * @return <code>True</code> if the command should be recorded in the
     * undo/redo history; <code>False</code> otherwise.
     * @see #setAddToUndoHistory(boolean)
     * @see #isAddToUndoHistoryByDefault()
     */
    public boolean isAddToUndoHistory()
    {
        // The field is initialised from isAddToUndoHistoryByDefault() while the object is being
        // constructed. An override of that method must not read subclass fields, because they are
        // not assigned yet.
        return undoHistoryEnabled;
    }
    
    
    /**
     * Sets whether to add this command to the undo history.
     * 
     * @param yes <code>True</code> if the command should be recorded in the
     * undo/redo history; <code>False</code> otherwise.
     * @see #setAddToUndoHistory(boolean)
     */
    public void setAddToUndoStack(boolean yes)
    {
        setAddToUndoHistory(yes);
    }


    /**
     * Sets whether to add this command to the undo history.
     * 
     * @param yes <code>True</code> if the command should be recorded in the
     * undo/redo history; <code>False</code> otherwise.
     */
    public void setAddToUndoHistory(boolean yes)
    {
        undoHistoryEnabled = yes;
    }
    
    
    /**
     * This method returns by default <code>True</code> to indicate that
     * instances of this class are stored in the undo/redo history. Subclasses
     * can override this method to change this behavior.
     * 
     * @return <code>True</code> by default.
     * @see #setAddToUndoHistory(boolean)
     * @see #isAddToUndoHistoryByDefault()
     */
    public boolean isAddToUndoStackByDefault() 
    {
        return isAddToUndoHistoryByDefault();
    }
    
    
    /**
     * This method returns by default <code>True</code> to indicate that
     * instances of this class are stored in the undo/redo history. Subclasses
     * can override this method to change this behavior.
     * 
     * @return <code>True</code> by default.
     * @see #setAddToUndoHistory(boolean)
     * @see #isAddToUndoHistory()
     */
    public boolean isAddToUndoHistoryByDefault() 
    {
        return true;
    }
    
    
    /**
     * Determines whether this command is coalesced.
     * 
     * @return <code>True</code> if this command is coalesced; 
     * <code>False</code> otherwise.
     */
    public boolean isCoalesced() 
    {
        // When this is true, the manager turns event coalescing on for the duration of execute,
        // undo or redo, then puts the old setting back.
        return coalesced;
    }


    /**
     * Sets whether this command is coalesced.
     * 
     * @param yes <code>True</code> if this command is coalesced; 
     * <code>False</code> otherwise.
     */
    public void setCoalesced(boolean yes) 
    {
        this.coalesced = yes;
    }
    
    
    /**
     * Coalescing a command may affect the order the events are sent to the
     * listeners. By default (returns <code>False</code>), the order is not
     * guaranteed to be consistent. 
     * 
     * @return <code>True</code> if the order of the events have to be
     * preserved when this command is coalesced; <code>False</code> otherwise.
     */
    public boolean isOrderPreservedInCoalescing()
    {
        // Only TSCommandManager.restoreCoalesce reads this, when it switches coalescing back to
        // its earlier value.
        return false;
    }
    



	// Clean Up Methods.
	/**
	 * Override this method to provide specific cleanup when this command
     * gets finalized while it is in the DONE state.
	 */
	protected void doCleanup()
	{
	}

    /**
     * Override this method to provide specific cleanup when this command
     * gets finalized while it is in the UNDONE state.
     */
    protected void undoCleanup()
    {
    }
	
    /**
     * Runs {@link #doCleanup()}. Called by the {@link TSCommandManager}
     * after executing a command that is not kept in the undo history.
     */
	public void internalDoCleanup()
	{
	    // This does not change the state. The command stays DONE after its cleanup.
	    doCleanup();
	}
    

    // Object Methods.
    //

	/**
	 * Formats the command state for presentation.
	 * The default implementation prints the class name and the command state.
	 * 
	 * @return a string representation of this object.
	 */
	public String toString()
	{
		// This string is the message of every IllegalStateException and TSCommandException raised
		// here. Overrides should not throw.
		return getClass().getName() + " [" + state + "]"; 
	}
	
}
