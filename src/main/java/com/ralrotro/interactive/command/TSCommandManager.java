package com.ralrotro.interactive.command;

import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.event.TSBaseEventManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * API to manage the {@link TSCommand}.
 * <p>
 * It is used to act upon a command between creating it and sending it to the
 * command listeners. It takes a command then it performs appropriate actions
 * associated with it and submit the command to any associated listeners in
 * the following steps:
 * <ol>
 * <li>It checks what state the command is in. A new command is in a CREATED
 * state, ready to be executed.
 * <li>If the command is in a CREATED state, it adds it to the command history
 * for the undo/redo operation. For a discussion of the undo/redo mechanism,
 * see {@link CommandHistory}.
 * <li>It executes, undoes or redoes the command depending on its state.
 * <li>The completed command is then passed to its listeners.
 * </ol>
 * 
 * @see CommandHistory
 * @see TSCommand
 */
public class TSCommandManager implements TSCommandTransmitter, Serializable
{


    // Member Variables.
    //
	
    /**
     * The listeners that will listen to the manager after an event occurs.
     */
	List /* <TSCommandListener> */ listeners;


	/**
	 * The history of commands that can be undone or redone.
	 */
	CommandHistory history;

	/**
	 * The associated event manager.
	 */
	TSBaseEventManager eventManager;
	
	
	// Constructors.
	//

	/**
     * Creates a command manager driven by a specific event manager.
	 */
	public TSCommandManager(TSBaseEventManager eventManager)
	{
		listeners = new Vector();
		this.eventManager = eventManager;
        history = new CommandHistory();
	}


    // Action Methods.
    // 


    /**
     * Transmits the given command, and submits it to the current listeners.
     * 
     * @param command
     *            the new command to be transmitted.
     * @return the number command that are resulted from the operation of this
     *         command transmission.
     */
	public synchronized int transmit(TSCommand command)
	{
	    // Return value.
		int numResulting = 1;
		
		// Exception noted while transmitting, rethrown once the coalesce state
		// has been restored.
		RuntimeException throwable = null;
		
	    // Cancel a layout command that is the last one in the history.
	    TSCommand c = history.peek();

        // A layout command on top of the history is cancelled, or waited for, before anything else
        // is transmitted. The instanceof test also excludes null.
        if(c != null && c instanceof TSELayoutOperationCommand)
            handleLayoutCommandCancelation();
	    

	    
	    //if the incoming command is "CREATED", 
	    if (command.getState().equals(TSCommand.CREATED))
	    {
	    	//special case for layout: do not use the default worker.
		    if(command instanceof TSELayoutOperationCommand)
                ((TSELayoutOperationCommand) command).setUseDefaultWorker(false);
		    
			//clean up right after execution if the command is not kept in
		    //the history
		    boolean debottleneck=false;
		    // This records whether the command has to be popped again if it fails or ends up
		    // excluded from the history.
		    boolean pushedOnHistory=false;
		    
		    // With a limit of 0, addCommand stores nothing. The command is then cleaned up right
		    // after it runs.
		    if(getUndoLimit() == 0)
		        debottleneck=true;
		    
			// A TSGroupCommand answers this from its children. It is asked again after execution,
			// because the group drops children that are not to be kept.
			if(command.isAddToUndoHistory())
			{
				pushedOnHistory=true;
				// The command is pushed before it runs. This discards the redoable tail and resets
				// the position to -1.
				history.addCommand(command);
			}
			
			// Clean up if not placing into the history
			else
				debottleneck=true;
		
			
			// Coalesce the command if necessary.
			boolean coalesce = false;
            if(command.isCoalesced())
            {
                // The current coalesce setting is saved so restoreCoalesce can put it back.
                coalesce = isCoalesce();
                setCoalesce(true);
            }
            
            
			// perform the operation of this command
			try
			{
			    // Only license and service exceptions are held until later. Any other runtime
			    // exception leaves transmit at once, before the coalesce restore, the history pop
			    // and the cleanup.
			    command.execute();
			}
			
            // Note the throwable for later if necessary, i.e. after the
            // coalesce state has been restored, and after it has been decided
            // that this command will not be pushed onto the history.
            catch(TSLicenseRuntimeException e)
            {
                throwable = e; 
            }
			catch(TSServiceException e)
			{
			    throwable = e; 
			}
            
            
            // Restore the old coalesce state after the command has been
            // executed.
            restoreCoalesce(command,coalesce);
            
            
			// Needed to remove bad command from history if it is not done, i.e.
            // if an exception is thrown by the command while executing. Also
            // if the command is not to be history, it's being check again here
            // to ensure it's not getting onto the undo history.
            if(!command.isAddToUndoHistory() || !command.getState().equals(TSCommand.DONE))
            {
        	    // Remove this command from the history.
			    if(pushedOnHistory)
                    popUndoHistory();
            }
			
            
			// clean up after the command is finished when it is not kept for
			// undo.
			if(debottleneck)
				command.internalDoCleanup();
			
		}// end of if CREATED

		
	    //if the incoming command is "DONE", it is being undone
		else if(command.getState().equals(TSCommand.DONE))
		{
			// This branch undoes a command. undo() has already moved the history position onto it.
			try
			{
                // Coalesce the command if necessary.
                boolean coalesce = false;
                if(command.isCoalesced())
                {
                    coalesce = isCoalesce();
                    setCoalesce(true);
                }
                
                
				try
				{
                    // proceed is false when a layout command cancelled itself while being undone.
                    // It must not be undone a second time.
                    boolean proceed=true;
				    if(command instanceof TSELayoutOperationCommand)
				        proceed=cancelLayoutCommand((TSELayoutOperationCommand) command,true);
								
				    if(proceed)
	                    command.undo();
				}
				
                // Note and store the throwable for later if necessary, i.e.
                // after the coalesce state has been restored.
                catch(TSLicenseRuntimeException e)
                {
                    throwable = e;
                }
                catch(TSServiceException e)
                {
                    throwable = e;
                }
                
                
                // Restore the old coalesce state after the command has been
                // executed.
                restoreCoalesce(command,coalesce);
                
			}
			catch(RuntimeException e)
			{
				// previous() has already set the position to the failed command. That command and
				// every older one are removed, so only redoable commands remain and the position
				// becomes 0. Example: with 5 commands where indices 3 and 4 are undone, a failed
				// undo of index 2 removes indices 0 to 2 and keeps the two undone commands.
				history.discardUpToPosition();
				throw e;
			}
			
		}
		
		
		//if the incoming command is "UNDONE", it is being redone
		else if(command.getState().equals(TSCommand.UNDONE))
		{
            // This branch redoes a command. next() has already moved the position past it.
            try
            {
                // Coalesce the command if necessary.
                boolean coalesce = false;
                if(command.isCoalesced())
                {
                    coalesce = isCoalesce();
                    setCoalesce(true);
                }
                
                try
                {
                    command.redo();
                }
                
                // Note the throwable for later if necessary, i.e. after the
                // coalesce state has been restored.
                catch(TSLicenseRuntimeException e)
                {
                    throwable = e; 
                }
                catch(TSServiceException e)
                {
                    throwable = e; 
                }

                
                // Restore the old coalesce state after the command has been
                // executed.
                restoreCoalesce(command,coalesce);
                
            }
            catch(RuntimeException e)
            {
                // The position steps back to the failed command, which is removed together with
                // all later commands, and the position becomes -1. Example: 5 commands at position
                // 2; redoing index 2 moves the position to 3; a failure removes indices 2, 3 and
                // 4.
                history.removeLast();
                throw e;
            }
		}


        // Rethrow the exception.
        if(throwable!=null)
            throw throwable;


		//tell all the listeners this command is completed
		Iterator i = listeners.iterator();
		// Listeners only hear about commands that completed without throwing. They run while the
		// manager's lock is held, and adding or removing a listener from listen() makes this
		// Vector iterator throw ConcurrentModificationException.
		while(i.hasNext()){
			((TSCommandListener)i.next()).listen(command);
		}
		
		// The result is always 1.
		return numResulting;
	}


    // Helper Methods.
    //
	
    /**
     * Adds a listener to be notified after a command was
     * created and has been submitted to this manager.
     * 
     * @param listener
     *            the submitted command listener.
     */
	public void addCommandListener(TSCommandListener listener){
		listeners.add(listener);
	}


    /**
     * Removes a submitted command listener from this manager. If the
     * listener is not found, nothing will take place.
     * 
     * @param listener
     *            the submitted command listener to be removed.
     */
	public void removeCommandListener(TSCommandListener listener){
		listeners.remove(listener);
	}


    // Getters / Setters.
    //


    /**
     * Provides the listeners of this command manager.
     * 
     * @return the command listeners of this command manager.
     */
	public List getCommandListeners(){
		// This is the live list, not a copy. Changes to it affect later notifications.
		return listeners;
	}
	
	
    /**
     * Sets the coalescing option of the event manager.
     * 
     * @param coalesce
     *            <code>True</code> if the events are coalesced;
     *            <code>False</code> otherwise.
     */
	public void setCoalesce(boolean coalesce)
	{
	    // Without an event manager, coalescing does nothing, and isCoalesce() reports false.
	    if(getEventManager() != null)
	        getEventManager().setCoalesce(coalesce);
	}
	
	
    /**
     * Determines whether coalescing is enabled in the event manager.
     * 
     * @return <code>True</code> if the coalescing is enabled; 
     * <code>False</code> otherwise.
     */
	public boolean isCoalesce()
	{
	    boolean coalesce = false;
        if(getEventManager() != null)
            coalesce = getEventManager().isCoalesce();
        
        return coalesce;
	}
	
	
    /**
     * Gets the event manager of this command manager.
     * 
     * @return the event manager of this command manager.
     */
    public TSBaseEventManager getEventManager() {
        return eventManager;
    }


    /**
     * Hook up event manager.
     * 
     * @param manager
     *            event manager to hook up.
     */
    public void setEventManager(TSBaseEventManager manager) {
        this.eventManager = manager;
    }
    
    
    /**
     * Queries the limit on number of commands in the undo history.
     * 
     * @return maximum number of commands that can be stored in the undo
     * history.
     * @see #setUndoLimit
     */
    public int getUndoLimit()
    {
        return history.getLimit();
    }


    /**
     * Sets the limit on number of commands that can be stored in the undo
     * history. If the limit is lowered below the current number of commands
     * stored in the history, the oldest commands will be discarded from the
     * history.
     * 
     * @param limit
     *            maximum number of commands that can be stored in the undo
     *            history.
     */
    public void setUndoLimit(int limit)
    {
        // A negative limit throws IllegalArgumentException. A limit of 0 clears the history and
        // turns undo off.
        history.setLimit(limit);
    }
    
    
    
    /**
     * Clears all the stored commands from the undo/redo history.  
     * @see #clearUndoHistory()
     */
    public void clearUndoStack()
    {
        clearUndoHistory();
    }


    /**
     * Clears all the stored commands from the undo/redo history.  
     * @see #popUndoHistory()
     * @see #clearUndoStack()
     */
    public void clearUndoHistory()
    {
        // Every stored command is cleaned up and set to FINALIZED.
        history.clear();
    }


    /**
     * Pops the last undo command off of the undo history.  The command is not
     * undone, but its cleanup method is still run.
     * 
     * @return the command popped off the command stack.
     * @see #popUndoHistory()
     */
    public TSCommand popUndoStack()
    {
        return popUndoHistory();
    }


    /**
     * Pops the last undo command off of the undo history.  The command is not
     * undone, but its cleanup method is still run.
     * 
     * @return the command popped off the undo history.
     * @see #clearUndoHistory()
     */
    public TSCommand popUndoHistory()
    {
        // The popped command gets doCleanup or undoCleanup according to its state, then becomes
        // FINALIZED.
        return history.pop();
    }
    
    
	/**
	 * Undo one command.  The event manager is temporarily set to firing
     * unvetoable events.
	 * Then transmit the updated command to command listeners, and resets back
     * to previous vetoable state.
	 * 
	 * @return The undone command.
	 */
	public TSCommand undo()
	{

		//Call CommandHistory.previous() to get command to undo.
		TSCommand command = history.previous();
		

	    //if no more commands to undo, nothing is done
		if(command != null)
		{
		    TSBaseEventManager eventManager = getEventManager();
		    
		    boolean firingVetoable = true;
		    boolean currentCoalesce = false;
		    
		    if(eventManager != null)
		    {
		        // The vetoable setting is saved so it can be restored after the transmit.
		        firingVetoable = eventManager.isFiringVetoableEvents();
		        
                if(command.isCoalesced())
                {
                    currentCoalesce = isCoalesce();
                    setCoalesce(true);
                }
		        
		        // While a command is being undone, the event manager fires its events as
		        // unvetoable.
		        eventManager.setFireVetoableEvents(false);
		    }
		    
			transmit(command);
			
			if(eventManager != null)
			{
                eventManager.setFireVetoableEvents(firingVetoable);
                
                // transmit restores coalescing only to the true set above. This line restores the
                // value that was in effect before undo().
                if(command.isCoalesced())
                    setCoalesce(currentCoalesce);
			}
		}

		
		// The result is null when nothing can be undone. In that case no setting is touched.
		return command;
	}


    /**
     * Redo one command. Event manager is temporarily set to firing unvetoable
     * events.
     * <p>
     * The updated command is then transmitted to command listeners, and resets
     * back to previous vetoable state.
     * If there are no more commands to redo, it returns null.
     * 
     * @return The redone command.
     */
	public TSCommand redo()
	{

		//Call CommandHistory.next() to get command to redo.
		TSCommand command = history.next();

	    //if no more commands to redo, nothing is done
		if(command != null)
		{
            TSBaseEventManager eventManager = getEventManager();
            
            boolean firingVetoable = true;
		    boolean currentCoalesce = false;
            
            if(eventManager != null)
            {
                firingVetoable = eventManager.isFiringVetoableEvents();
                
                if(command.isCoalesced())
                {
                    currentCoalesce = isCoalesce();
                    setCoalesce(true);
                }
                
                // This does the same as in undo(): events fired during the redo cannot be vetoed.
                eventManager.setFireVetoableEvents(false);
            }

			transmit(command);
			
            if(eventManager != null)
            {
                eventManager.setFireVetoableEvents(firingVetoable);
                
                if(command.isCoalesced())
                    setCoalesce(currentCoalesce);
            }
		}

		
		return command;
	}


    /**
     * Checks if there are commands to undo.
     * 
     * @return <code>True</code> if the command history contains commands to
     * be undone; <code>False</code> otherwise.
     */
	public boolean canUndo()
	{
		return history.canUndo();
	}

	
	
    /**
     * Checks if there are commands to redo.
     * 
     * @return <code>True</code> if the command history contains commands to be
     * redone; <code>False</code> otherwise.
     */
	public boolean canRedo()
	{
		return history.canRedo();
	}
	
	
    /**
     * Restores the coalesce state of this command manager.
     * 
     * @param command
     *            the command that was transmitted.
     * @param coalesce
     *            the coalesce state to restore.
     */
	private void restoreCoalesce(TSCommand command, boolean coalesce)
	{
		// Restore the old coalesce state after the command has been executed.
		if(command.isCoalesced())
		{
			// Order preservation is forced on only while the earlier coalesce setting is put back,
			// and its own earlier value is restored afterwards.
			if(command.isOrderPreservedInCoalescing())
			{
				boolean coalescingPreservesOrder = true;
				
				TSBaseEventManager eventManager = getEventManager();
				
				if(eventManager != null)
				{
					coalescingPreservesOrder = eventManager.isCoalescingPreservesOrder();
					eventManager.setCoalescingPreservesOrder(true);
				}
				
				setCoalesce(coalesce);
				
				if(eventManager != null)
					eventManager.setCoalescingPreservesOrder(coalescingPreservesOrder);
			}
			else
				setCoalesce(coalesce);
		}
	}

	
	/**
	 * Notifies the command listeners of the given command without
	 * transmitting it.
	 * @param command the command to pass to the listeners.
	 */
	public void notifyCommandListeners(TSCommand command)
	{
		//tell all the listeners this command is completed
		Iterator i = listeners.iterator();
		// Listeners are notified the same way as in transmit, but the command is not run and the
		// history is not changed.
		while(i.hasNext())
			((TSCommandListener)i.next()).listen(command);
	}
	
	
	/**
	 * If the last command in the undo history is a layout command, it is
	 * canceled.
	 */
	public synchronized void handleLayoutCommandCancelation()
	{
	    TSCommand c = history.peek();

        if(c instanceof TSELayoutOperationCommand)
            cancelLayoutCommand((TSELayoutOperationCommand) c,false);
	}
	
	
	// a return value of false means that the command cancelled itself while
	// being undone, so it must not be undone again
    private synchronized boolean cancelLayoutCommand(TSELayoutOperationCommand l, boolean undoing)
    {
        boolean proceed=true;

        // When cancelIfNotFinished() returns true, only the animation is stopped. The history, the
        // worker and the thread are left alone.
        if (l.cancelIfNotFinished())
		{
		    l.stopAnimation();
        }
		else
		{
			try
			{
			    // The code waits for the layout thread to end. An interruption is printed and
			    // otherwise ignored, and the interrupt status is lost.
			    l.getLayoutThread().join();
			}
			catch(InterruptedException e)
			{
			    e.printStackTrace();
			}

            if(undoing)
			{
                // While undoing, the command is marked as self-cancelled and false is returned, so
                // transmit skips undo().
                l.setCancelledItself();
                proceed=false;
			}

		    // an unfinished layout command is removed from the history
		    if(!l.isLayoutFinished())
		    { 
                // pop() removes the entry just below the position. Raising the position first
                // makes pop remove the entry at the position itself, which is this command.
                // Example: previous() set the position to 4; ++ makes it 5; pop removes index 4.
                if(l.hasCancelledItself())
                    history.position++;
                popUndoHistory();
		    }

		    l.getLayoutWorker().reset();
			l.postLayoutThreadCancelled();
			// The thread is cleared so that a later cancellation does not join a finished thread.
			l.setLayoutThread(null);
		}

        return proceed;
    }
	

    /**
     * Removes a cancelled layout command from the undo history.
     */
	public void removeCancelledLayoutCommand()
	{
		// This uses the same position++ before pop() as in cancelLayoutCommand. It removes the
		// command at the current position.
		history.position++;
		popUndoHistory();
	}


}
