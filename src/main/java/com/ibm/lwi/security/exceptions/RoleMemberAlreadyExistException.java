/*
 * Message-only checked exception extending RoleManagerException, so handlers of that base type
 * catch it too.
 */
package com.ibm.lwi.security.exceptions;

public class RoleMemberAlreadyExistException extends RoleManagerException
{
	private static final long serialVersionUID = -5343921814979890684L;

	/**
     * Constructor
     */
    public RoleMemberAlreadyExistException(String string) 
    {
        super(string);
    }

}
