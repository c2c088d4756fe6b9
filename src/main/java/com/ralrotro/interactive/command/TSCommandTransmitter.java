package com.ralrotro.interactive.command;

/**
 * Performs the commands handed to it and passes each performed command on to its
 * {@link TSCommandListener}s.
 */
public interface TSCommandTransmitter {
}
