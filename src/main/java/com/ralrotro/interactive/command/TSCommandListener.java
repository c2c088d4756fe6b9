package com.ralrotro.interactive.command;

/**
 * Receives the commands that a {@link TSCommandTransmitter} has performed: executed, undone or
 * redone.
 */
public interface TSCommandListener {

    /**
     * Called after a command was performed.
     *
     * @param command the command that was just performed; its state tells whether it was done
     *     or undone.
     * @return a code telling how this listener treated the command.
     */
    int listen(TSCommand command);
}
