package com.ibm.lwi.security.interfaces;

/**
 * authorize succeeds when the user holds any one role in the list. Unlike
 * IAuthorizationService.isUserInRole, hasRole also takes the application name the role is checked
 * against.
 */
public interface IAuthorizationFragment
{
    /**
     * Check whether the currently authenticated user has at least one of
     * the roles specified in the passed list.
     * @param cfg The web application configuration.
     * @param user The logged in user name.
     * @param securityRolesList The list of user roles.
     * @return true is user should be authorized; false otherwise.
     */
    boolean authorize(IWebAppConfiguration cfg, String user, String[] securityRolesList);
    
    /**
     * Check whether the specified user is considered to have the role
     * specified.
     * @param cfg The web application configuration.
     * @param user The logged in user name.
     * @param securityRolesList The list of user roles.
     * @param roleToCheck The role to check.
     * @param applicationName The application to check the role against.
     * @return true is the user has the role; false otherwise.
     */
    boolean hasRole(IWebAppConfiguration cfg, String user, String[] securityRolesList, String roleToCheck, String applicationName);
}
