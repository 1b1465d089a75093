package com.ibm.lwi.security.exceptions;

/**
 * Exception thrown when an unsupported attribute is specified
 */
public class AttributeNotSupportedException extends RoleManagerException
{
	/**
	 * Serialization checks this value against the stream, so keep it fixed while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7361371499046579897L;

	/**
     * Constructor
     */
    public AttributeNotSupportedException(String string) 
    {
        super(string);
    }
}
