package com.ibm.lwi.security.exceptions;

/**
 * Exception thrown when a mapping is not found
 */
public class MappingNotFoundException extends RoleManagerException
{
	/**
	 * This value is shared with other not-found exceptions. Serialization compares it per class,
	 * so the classes don't clash.
	 */
	private static final long serialVersionUID = 979222740365200288L;

	/**
     * Constructor
     */
    public MappingNotFoundException(String string) 
    {
        super(string);
    }
}
