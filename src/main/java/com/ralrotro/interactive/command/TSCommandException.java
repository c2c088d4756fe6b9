package com.ralrotro.interactive.command;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The message, toString and stack traces all come from the wrapped cause, so a trace shows where
 * the command failed rather than where it was wrapped.
 */
class TSCommandException extends RuntimeException
{
	
    // Constructor.
    
	public TSCommandException(Throwable cause){
		// The cause is also kept in its own field, which getException() returns.
		super(null, cause);
		this.cause = cause;
	}
	
	public TSCommandException(Throwable cause, String message){
		super(message, cause);
		this.cause = cause;
	}
	
	
    // Object Methods.
	
	public String getMessage() {
		// With the one-argument constructor the super message is null, and the result starts with
		// "null:".
		return super.getMessage()+":"+cause.getMessage();
	}
	

    // Member Variables.
	
	Throwable cause;
	
	
    // Query Methods.
    
	public Throwable getException(){
		return cause;
	}

	public void printStackTrace(PrintStream s) {
		cause.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter s) {
		cause.printStackTrace(s);
	}

	public String toString() {
		return cause.toString();
	}

	public void printStackTrace() {
		cause.printStackTrace();
	}
}
