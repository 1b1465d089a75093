package com.ibm.lwi.security.interfaces;

/**
 * getLockedUsers returns null rather than an empty array when nobody is locked, so check for null
 * before iterating.
 */
public interface IUserServices
{
    /**
     * Invoked to lock the specified user.
     * @param userName The User ID to lock.
     */
    void lockUser(String userName);
    
    /**
     * Invoked to unlock the specified user.
     * @param userName The User ID to unlock.
     */
    void unlockUser(String userName);
    
    /**
     * Invoked to reset the specified user's failed count.
     * @param userName The User ID to reset.
     */
    void resetFailedCount(String userName);

    /**
     * Retrieve the list of locked users.
     * @return A list containing all the locked users. Null if none are found.
     */
    String[] getLockedUsers();
}
