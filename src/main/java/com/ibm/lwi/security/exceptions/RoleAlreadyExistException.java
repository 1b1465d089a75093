/*
 * Message-only checked exception; any catch of RoleManagerException also catches it, since it
 * extends that class.
 */
package com.ibm.lwi.security.exceptions;

public class RoleAlreadyExistException extends RoleManagerException
{
	private static final long serialVersionUID = -4703992282986834111L;

	/**
     * Constructor
     */
    public RoleAlreadyExistException(String string) 
    {
        super(string);
    }

}
