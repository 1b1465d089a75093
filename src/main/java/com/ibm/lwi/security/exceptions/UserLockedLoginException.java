package com.ibm.lwi.security.exceptions;

/**
 * Thrown when a Failed Login Handler can detect that a user is locked.
 */
public class UserLockedLoginException extends com.ibm.security.jaas2lwi.UserLockedLoginException {
	/**
	 * This field has no private modifier, unlike the others. Serialization reads it whatever its
	 * access.
	 */
	static final long serialVersionUID=677228261249594948L;
	private boolean lockedByOS = false;
	/**
     * No message, no cause
     */
 
    public UserLockedLoginException() 
    {
		// Delegates to the boolean constructor, so lockedByOS ends up false with no message.
		this(false);
    }

    /**
     * Constructor with a message, but no cause
     * @param msg
     */
    public UserLockedLoginException(String msg) 
    {
        // The field initializer leaves lockedByOS false for this constructor.
        super(msg);
    }
    
    public UserLockedLoginException(boolean isLockedByOS) {
    	super();
    	lockedByOS = isLockedByOS;
    }

    public UserLockedLoginException(String msg, boolean isLockedByOS) {
        super(msg);
    	lockedByOS = isLockedByOS;
    }
	
	/**
	 * Overrides the superclass accessor, so callers holding the superclass type still see the flag
	 * set here.
	 */
	@Override
	public boolean isLockedByOS() {
		return lockedByOS;
	}
}
