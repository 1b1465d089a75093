package com.ibm.lwi.security.interfaces;

import com.ibm.lwi.security.exceptions.RoleMappingException;

public interface IAuthorizationService extends INotificationService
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
     * Get the list of all roles.
     * @return An empty array if no roles are found.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getRoles() throws RoleMappingException;
    
    /**
     * Get the list of roles associated with the specified user.
     * @param user The user name.
     * @return An empty array if the user is not found or has no roles.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getRolesByUser(String user) throws RoleMappingException;
    
    /**
     * Get the list of fully qualified user names associated
     * with the specified role.
     * @param role The role name.
     * @return An empty array if the role is not found or has no members.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getUsersByRole(String role) throws RoleMappingException;
    
    /**
     * Get the list of fully qualified role members associated
     * with the specified group.
     * @param group The group name.
     * @return An empty array if the group is not found or has no members.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getRolesByGroup(String group) throws RoleMappingException;
    
    /**
     * Get the list of fully qualified group members associated
     * with the specified role based
     * @param role The role name.
     * @return An empty array if the role is not found or has no members.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getGroupsByRole(String role) throws RoleMappingException;

    /**
     * Get the list of fully qualified user names associated
     * with the specified group.
     * @param group The group name.
     * @return An empty array if the group is not found or has no members.
     */
    String[] getUsersByGroup(String group);

    /**
     * Return all users if includeNested is true and direct users if includeNested is false.
     * @param group The group name.
     * @param includeNested A value of true returns all users in the group and subgroups; otherwise, only direct
     * users are returned.
     * @return An empty array if the group is not found or has no members.
     */
    String[] getUsersByGroup(String group , boolean includeNested);
    
    /**
     * Get the list of fully qualified group names associated
     * with the specified group. 
     * @param group The group name.
     * @return An empty array if the group is not found or has no members.
     */
    String[] getGroupsByGroup(String group);
    
    /**
     * Get the list of groups for the specified
     * user. The list will not contain nested groups.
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
     * Check whether the specified user is considered to have the role
     * specified.
     * @param user The user to check.
     * @param role The role to check against.
     * @return true is the user has the role; false otherwise.
     */
    boolean isUserInRole(String user, String role);
    
    /**
     * Check whether the specified request can be routed to the appropriate
     * servlet based on the specified role.
     * @param cfg The web application configuration.
     * @param role The role to check.
     * @return true is user should be authorized; false otherwise.
     */
    boolean authorize(IWebAppConfiguration cfg, String role);
    
    /**
     * Map the list of users to the specified role.
     * @param userList The list of users to map.
     * @param role The role to map users to.
     * @return true if users are successfully mapped; false otherwise.
     * @exception RoleMappingException If an error occurs adding mappings.
     */
    boolean mapUsersToRole(String[] userList, String role) throws RoleMappingException;
    
    /**
     * Map the list of groups to the specified role.
     * @param groupList The list of groups to map.
     * @param role The role to map groups to.
     * @return true if groups are successfully mapped; false otherwise.
     * @exception RoleMappingException If an error occurs adding mappings.
     */
    boolean mapGroupsToRole(String[] groupList, String role) throws RoleMappingException;
    
    /**
     * Remove the list of users associated with the specified role.
     * @param userList The list of users to remove.
     * @param role The role to remove users from.
     * @return true if users are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeUsersFromRole(String[] userList, String role) throws RoleMappingException;
    
    /**
     * Removes the list of groups associated with the specified role.
     * @param grouplist The list of groups to remove.
     * @param role The role to remove groups from.
     * @return true if groups are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeGroupsFromRole(String[] grouplist,String role) throws RoleMappingException;
  
    /**
     * Remove the list of users or groups associated with the specified role.
     * @param role The role to remove mappings from.
     * @return true if mappings are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeRoleMap(String role) throws RoleMappingException;
    
    /** 
     * Associate the list of roles to the specified application level.
     * @param roleList The list of roles to associate.
     * @param app The application to associate roles to.
     * @return true if roles are successfully associated; false otherwise.
     * @exception RoleMappingException If an error occurs adding role mappings.
     */
    boolean associateRolesToApplication(String[] roleList, String app) throws RoleMappingException ;
    
    /**
     *Removes the list of roles from the specified application level.
     * @param roleList The list of roles to remove.
     * @param app The application to remove roles fromn
     * @return true if roles are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing role mappings.
     */
    boolean removeRolesFromApplication(String[] roleList, String app) throws RoleMappingException;
    
    /**
     * Get the list of mapped role names associated with the specified application.
     * @param app The application to get the role list from.
     * @return An empty array if the application is not found or has no mapped roles.
     * @exception RoleMappingException If an error occurs querying application roles.
     */
    String[] getRolesByApplication(String app) throws RoleMappingException;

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
