package com.ibm.security.jaas2lwi;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**
 * Interface to define the methods needed to handle failed
 * login count.
 * 
 */
public interface IFailedLoginHandler {
	/**
	 * Initializes the handler.
	 * 
	 * @param options
	 *            key-value pairs for the options
	 */
	public void init(Map options);

	/**
	 * Called before each login call. If user does not have value failed login
	 * count then this method returns 0. Returns (-1) if user is locked because
	 * mxFailedLogins is exceeded
	 * 
	 * @param username
	 * @return failed login count
	 */
	public int preLogin(String username);

	/**
	 * Called after each login call. Will increase failed login count if login
	 * operation finished because of LoginException. Otherwise resets failed
	 * login count. Will set locked=true if failed login count is greater than
	 * mxFailedLogins.
	 * 
	 * @param sub
	 *            the logged in subject instance if login suceeds, null otherwise
	 * @param ch
	 *            the callback handler
	 * @param username
	 * @param status
	 *            returned from preLogin method
	 */
	public void postLogin(Subject sub, CallbackHandler ch, String username,
			int status);

	/**
	 * Locks specified user. This will reset failed login count of the user to
	 * zero.
	 * 
	 * @param username
	 */
	public void lockUser(String username);

	/**
	 * Unlocks specified user.
	 * 
	 * @param username
	 */
	public void unlockUser(String username);

	/**
	 * Resets failed login count for specified user.
	 * 
	 * @param username
	 */
	public void resetFailedCount(String username);

	/**
	 * Returns the list of users those are locked and/or have non-zero failed
	 * login count.
	 * 
	 * @return the names of those users
	 */
	public String[] getLockedUsers();
}
