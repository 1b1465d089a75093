package com.ibm.lwi.security.interfaces;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**
 * This extends the jaas2lwi handler interface of the same simple name, so that name stays fully
 * qualified. Both preLogin and postLogin receive a null userName for server.xml login, so
 * implementations must accept null. For that login, postLogin also gets an empty CallbackHandler
 * that yields nothing. init receives a raw Map, and option values must be cast. Unlike the
 * IAuthorizationService queries, getLockedUsers returns null, not an empty array, when nobody is
 * locked.
 */
public interface IFailedLoginHandler extends com.ibm.security.jaas2lwi.IFailedLoginHandler
{
    /**
     * Initialize the failed login handler plug-in.
     * @param options The name=value pairs to save.
     */
    void init(Map options);
    
    /**
     * Invoked before attempting to login.
     * This method allows an implementation to take action before login
     * processing begins, such as validating the credentials of the local
     * Subject.
     * @param userName The User ID for performing login or null for server.xml login.
     * @return One of the following values is returned if the user should be
     * prevented login, SECURITY_C_USER_LOCKED, SECURITY_C_BAD_CREDENTIALS, 
     * or SECURITY_COOKIE_BAD_CREDENTIALS. SECURITY_C_SUCCESS is returned if 
     * the user should continue with login.
     */
    int preLogin(String userName);
    
    /**
     * Invoked after performing the login attempt.
     * This method allows the failed login handler to perform any additional
     * processing such as adding credential attributes, logging, etc.
     * @param subject The Subject on which the login was performed.
     * @param cb The CallbackHandler from the login or an empty CallbackHandler
     * for server.xml login (Since empty. there is nothing to use to handle
     * callback). 
     * @param userName The User ID used for performing login or null for
     * server.xml login.
     * @param loginResult Pass in the result of the login attempt. One of the
     * following values is passed if the login was denied authentication,
     * SECURITY_C_USER_LOCKED, SECURITY_C_BAD_CREDENTIALS, or 
     * SECURITY_COOKIE_BAD_CREDENTIALS. SECURITY_C_SUCCESS is returned if the
     * login successfully authenticated.
     */
    void postLogin(Subject subject, CallbackHandler cb, String userName, int loginResult);
    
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
     * @return A list containing all locked user. Null if none are found.
     */
    String[] getLockedUsers();
}
