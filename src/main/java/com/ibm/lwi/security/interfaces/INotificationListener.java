package com.ibm.lwi.security.interfaces;

/**
 * Called with role manager change events once registered through
 * INotificationService.addNotificationListener.
 */
public interface INotificationListener
{
    /**
     * Invoked when a role manager change event occurs.
     * @param evt The notification event.
     */
    void handleNotification(INotificationEvent evt);
}
