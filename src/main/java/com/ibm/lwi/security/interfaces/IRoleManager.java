package com.ibm.lwi.security.interfaces;

/**
 * getGroupsByUser(String) requires a fully qualified user name, and, like getGroups(user), it
 * leaves out nested groups. Queries return an empty array for unknown names, except
 * getGroupsByUser(String, boolean), whose contract makes no such promise. Each method has the same
 * signature in IAuthorizationService, so an implementation there can delegate directly. There is
 * no single-argument getUsersByGroup here, though IAuthorizationService declares one.
 */
public interface IRoleManager
{
    /**
     * Get the list of all users.
     * @return An empty array if no users are not found.
     */
    String[] getUsers();
    
    /**
     * Get the list of users in the specified group.
     * @param group The group name.
     * @return An empty array if the group is not found or empty.
     */
    String[] getUsers(String group);
    
    /**
     * Get the list of all groups.
     * @return An empty array if no groups are found.
     */
    String[] getGroups();
    
    /**
     * Get the list of groups for the specified
     * user. The list will not contain nested groups.
     * @param user The user name.
     * @return An empty array if the user is not found or are not
     * members in any group.
     */
    String[] getGroups(String user);

    /**
     * Return all users if includeNested is true and direct users if includeNested is false.
     * @param group The group name.
     * @param includeNested A value of true returns all users in the group and subgroups; otherwise, only direct
     * users are returned.
     * @return An empty array if the group is not found or has no members.
     */
    String[] getUsersByGroup(String group , boolean includeNested);
    
    /**
     * Get the list of groups for the specified
     * user. A fully qualified user name must be specified.
     * @param user The user name.
     * @return An empty array if the user is not found or are not
     * members in any group.
     */
    String[] getGroupsByUser(String user);
    
    /**
     * Get the list of groups for the specified user.
     * @param user The user name.
     * @param includeSubgroupMembership Whether subgroup membership is included.
     * @return The list of groups.
     */
    String[] getGroupsByUser(String user, boolean includeSubgroupMembership);
    
    /**
     * Get the list of fully qualified group names associated
     * with the specified group.
     * @param group The group name.
     * @return An empty array if the group is not found or has no members.
     */
    String[] getGroupsByGroup(String group);
    
    /**
     * Get the user information.
     * @param uid The User ID.
     * @return The user information details.
     */
    IUserInfo getUserInfo(String uid);
    
    /**
     * Get the group information.
     * @param gid The group ID.
     * @return The group information details.
     */
    IGroupInfo getGroupInfo(String gid);
    
    /**
     * Check whether the specified user is an administrator.
     * @param uid The User ID.
     * @return true is the user is an administrator; false otherwise.
     */
    boolean isUserAdministrator(String uid);
}
