package com.ibm.lwi.security.exceptions;

/**
 * A checked exception, since it extends RoleManagerException, which extends Exception.
 */
public class NotificationListenerNotFoundException extends RoleManagerException
{
	private static final long serialVersionUID = -53313375962469966L;

	/**
     * Blank Constructor
     */
    public NotificationListenerNotFoundException()
    {
        // Passes an empty string rather than null, so getMessage never returns null here.
        this("");
    }

    /**
     * Exception display text.
     * @param string Text as displayed when exception occurs
     */
    public NotificationListenerNotFoundException(String string) 
    {
        super(string);
    }

}
