package com.ibm.lwi.security.interfaces;

/**
 * getGroups leaves out nested groups and returns an empty array for an unknown user.
 */
public interface IUserGroupManager
{
    /**
     * Get the list of groups for the specified
     * user. The list will not contain nested groups.
     * @param user The user name.
     * @return An empty array if the user is not found or are not
     * members in any group.
     */
    String[] getGroups(String user);
   
}
