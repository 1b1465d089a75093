package com.ibm.lwi.security.exceptions;

/**
 * Thrown when the user ID for a user was invalid.
 */
public class UserInvalidLoginException extends com.ibm.security.jaas2lwi.UserInvalidLoginException 
{
	private static final long serialVersionUID = 1766827838565672322L;

    /**
     * No message, no cause
     */
    public UserInvalidLoginException() 
    {
        // Leaves both the message and the cause null.
        super();
    }

    /**
     * Constructor with a message, but no cause
     * @param s The exception message
     */
    public UserInvalidLoginException(String s) 
    {
        super(s);
    }
    
  }
