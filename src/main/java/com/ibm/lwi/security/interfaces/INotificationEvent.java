/*
 * Notification event read through two integer getters and one string, with int constants declared
 * for the codes.
 */
package com.ibm.lwi.security.interfaces;

public interface INotificationEvent
{
    static final public int OBJECT_CHANGED = 1;
    static final public int OBJECT_REMOVED = 2;
    static final public int OBJECT_USER = 10;
    static final public int OBJECT_GROUP = 11;
    
    public int getEventType();
    public int getChangeType();
    public String getChangeInfo();
}
