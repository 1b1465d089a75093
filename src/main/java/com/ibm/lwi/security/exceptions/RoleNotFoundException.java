package com.ibm.lwi.security.exceptions;

/**
 * Exception thrown when a role is not found
 */
public class RoleNotFoundException extends RoleManagerException
{
	/**
	 * Sharing this value with other classes is harmless, because serialization matches it per
	 * class name.
	 */
	private static final long serialVersionUID = 979222740365200288L;

	/**
     * Constructor
     */
    public RoleNotFoundException(String string) 
    {
        super(string);
    }
}
