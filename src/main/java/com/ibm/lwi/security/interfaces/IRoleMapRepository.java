package com.ibm.lwi.security.interfaces;

import com.ibm.lwi.security.exceptions.RoleMappingException;

/**
 * Every method throws the checked RoleMappingException, which extends Exception directly, so a
 * catch of RoleManagerException will not catch it. Mapping and removal report failure either by
 * returning false or by throwing, and callers must handle both outcomes. removeRoleMap clears both
 * the user and the group mappings of a role in one call. Role membership is stored separately from
 * application association: associateRolesToApplication and removeRolesFromApplication change only
 * which roles an application has, never who holds them. Queries return an empty array, not null,
 * for an unknown user, group, role or application. The signatures match IAuthorizationService, so
 * that service can pass calls through unchanged.
 */
public interface IRoleMapRepository
{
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
     * Remove the list of users associated with the specified role
     * @param userList The list of users to remove.
     * @param role The role to remove users from.
     * @return true if users are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeUsersFromRole(String[] userList, String role) throws RoleMappingException;
    
    /**
     * Remove the list of groups associated with the specified role
     * @param groupList The list of groups to remove.
     * @param role The role to remove groups from.
     * @return true if groups are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeGroupsFromRole( String[] groupList, String role) throws RoleMappingException;
    
    /**
     * Remove the list of users or groups associated with the specified role
     * @param role The role to remove mappings from.
     * @return true if mappings are successfully removed; false otherwise.
     * @exception RoleMappingException If an error occurs removing mappings.
     */
    boolean removeRoleMap(String role) throws RoleMappingException;
    
    /**
     * Get the list of all roles.
     * @return An empty array if no roles are found.
     * @exception RoleMappingException If an error occurs querying the role mappings.
     */
    String[] getRoles() throws RoleMappingException ;
    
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
     * Get the list of roles associated with the specified group.
     * @param group The group name.
     * @return An empty array if the group is not found or has no roles.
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
     * Associate the list of roles to the specified application level.
     * @param roleList The list of roles to associate.
     * @param app The application to associate roles to.
     * @return true if roles are successfully associated; false otherwise.
     * @exception RoleMappingException If an error occurs adding role mappings.
     */
    boolean associateRolesToApplication(String[] roleList, String app) throws RoleMappingException;
    
    /**
     *Removes the list of roles from the specified application level.
     * @param roleList The list of roles to remove.
     * @param app The application to remove roles fromn
     * @return true if roles are successfully removed; false otherwise.
     */
    boolean removeRolesFromApplication(String[] roleList, String app) throws RoleMappingException;
    
    /**
     * Get the list of mapped role names associated with the specified application.
     * @param app The application to get the role list from.
     * @return An empty array if the application is not found or has no mapped roles.
     * @exception RoleMappingException If an error occurs querying application roles.
     */
    String[] getRolesByApplication(String app) throws RoleMappingException;
}
