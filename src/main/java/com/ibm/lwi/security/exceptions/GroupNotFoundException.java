package com.ibm.lwi.security.exceptions;

/** 
 * Exception thrown when a group is not found
 */
public class GroupNotFoundException extends RoleManagerException
{
	/**
	 * This value is also used by other exception classes, which is harmless because serialization
	 * matches it per class name.
	 */
	private static final long serialVersionUID = 979222740365200288L;

	/**
     * Constructor
     */
    public GroupNotFoundException(String string) 
    {
        super(string);
    }
}
