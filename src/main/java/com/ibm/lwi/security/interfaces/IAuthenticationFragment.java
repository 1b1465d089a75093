package com.ibm.lwi.security.interfaces;

import javax.security.auth.login.LoginException;

/**
 * A failed check can come back as false or as a LoginException, so callers must handle both.
 */
public interface IAuthenticationFragment
{
	  /**
     * Check if the supplied User ID and password authenticates against the associated back-end
     * user registry.
     * @param uid The User ID to check.
     * @param pw The password to check.
     * @return true if the user authenticates; false otherwise.
     * @exception LoginException If authentication failed. 
     */
    boolean isValid(String uid, String pw) throws LoginException;
}
