/*
 * Message-only checked exception; several exceptions in this package extend it, so catching it
 * covers them.
 */
package com.ibm.lwi.security.exceptions;

public class RoleManagerException extends Exception
{
	private static final long serialVersionUID = -4280822576255267346L;

	/**
     * Constructor
     */
    public RoleManagerException(String string) 
    {
        super(string);
    }
    
}
