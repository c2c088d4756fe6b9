package com.ralrotro.interactive.swing.tool;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This factory stores ActionListener instances under unique keys.
 */
public class TSActionFactory 
{
	/**
	 * Raw map from String key to ActionListener. HashMap is not synchronized, so concurrent
	 * registration and lookup need outside locking.
	 */
	Map actionListeners;

	/**
	 * Default constructor.
	 */
	public TSActionFactory() 
	{
		super();
		actionListeners = new HashMap();
	}
	
	/**
	 * Registers an ActionListener.
	 * @param key the key that uniquely identifies the ActionListener.
	 * @param listener a {@link ActionListener}.
	 */
	public void registerActionListener(String key, ActionListener listener)
	{
		// Registering an existing key replaces the earlier listener. HashMap also accepts a null
		// key or listener.
		actionListeners.put(key, listener);
	}

	/**
	 * Returns the ActionListener that is associated with the given key.
	 * @param key the key that uniquely identifies the ActionListener.
	 * @return {@link ActionListener}.
	 */
	public ActionListener getActionListener(String key)
	{
		// Returns null when no listener is registered under the key.
		return (ActionListener)actionListeners.get(key); 
	}

}
