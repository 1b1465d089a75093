package com.ibm.lwi.security.exceptions;

/**
 * Exception thrown when an error occurs during a mapping or unmapping operation.
 */ 
public class RoleMappingException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
     * Constructor
     */
    public RoleMappingException(String exception) 
    {
        super(exception);
    }

}
