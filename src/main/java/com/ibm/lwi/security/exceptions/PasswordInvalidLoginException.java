package com.ibm.lwi.security.exceptions;

/**
 * Thrown when the password for a user was invalid.
 */
public class PasswordInvalidLoginException extends com.ibm.security.jaas2lwi.PasswordInvalidLoginException 
{
	private static final long serialVersionUID = -5047892101465289958L;

    /**
     * No message, no cause
     */
    public PasswordInvalidLoginException() 
    {
        // Leaves both the message and the cause null.
        super();
    }

    /**
     * Constructor with a message, but no cause
     * @param s The exception message
     */
    public PasswordInvalidLoginException(String s) 
    {
        super(s);
    }
            
}
