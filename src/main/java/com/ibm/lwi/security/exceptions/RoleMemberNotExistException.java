/*
 * Subclass of RoleManagerException whose only constructor takes a message string, so callers must
 * supply one.
 */
package com.ibm.lwi.security.exceptions;

public class RoleMemberNotExistException extends RoleManagerException
{
	private static final long serialVersionUID = -1326608765632167709L;

	/**
     * Constructor
     */
    public RoleMemberNotExistException(String string) 
    {
        super(string);
    }

}
