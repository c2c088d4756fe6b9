package com.ralrotro.interactive.command;

/**
 * Performs the commands handed to it and passes each performed command on to its
 * {@link TSCommandListener}s.
 */
public interface TSCommandTransmitter {

    /**
     * Performs the given command according to its state, then notifies the listeners.
     *
     * @param command the command to perform.
     * @return the number of commands that resulted from the transmission.
     */
    int transmit(TSCommand command);

    /**
     * Adds a listener to be notified of every command this transmitter performs.
     */
    void addCommandListener(TSCommandListener listener);

    /**
     * Removes a listener; nothing happens if it was not added.
     */
    void removeCommandListener(TSCommandListener listener);
}
