package com.ibm.lwi.security.interfaces;

import com.ibm.lwi.security.exceptions.NotificationListenerNotFoundException;

/**
 * The contract allows only one registered listener. A second add throws IllegalStateException, as
 * does a remove when none is registered. Removing a different listener throws the checked
 * NotificationListenerNotFoundException. The unchecked exceptions in the throws clauses are
 * documentation only; the compiler does not force callers to catch them.
 */
public interface INotificationService
{
    /**
     * Adds a notification listener for any role manager events.
     * @param lis The notification listener to add.
     * In the event the notification service is not supported,
     * UnsupportedOperationException will be thrown.
     * If a notification listener is already registered,
     * IllegalStateException will be thrown.
     * If the notification listener already exists,
     * IllegalArgumentException will be thrown.
     */
    void addNotificationListener(INotificationListener lis) throws UnsupportedOperationException,
                                                                   IllegalStateException,
                                                                   IllegalArgumentException;
    /**
     * Removes the notification listener.
     * @param lis The notification listener to remove.
     * In the event the notification service is not supported,
     * UnsupportedOperationException will be thrown.  If a 
     * notification listener is not registered, IllegalStateException
     * will be thrown. If the notification listener to be removed does
     * not exist, NotificationListenerNotFoundException will be thrown.
     */
    void removeNotificationListener(INotificationListener lis) throws UnsupportedOperationException,
                                                                      IllegalStateException,
                                                                      NotificationListenerNotFoundException;
}
