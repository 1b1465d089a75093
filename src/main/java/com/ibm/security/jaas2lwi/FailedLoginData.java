/*
 * Holds the result of one failed login. FailedLoginHandler.postLogin builds it and puts it in the
 * Subject's public credentials before running the failed listeners, so they can read the user,
 * count and error from the Subject.
 */
package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.interfaces.IFailedLoginHandler;

/**
 * This class keeps data of failed login
 * please see com.ibm.lwi.security.interfaces.IFailedLoginHandler and
 * com.ibm.security.jaas2lwi.FailedLoginHandler classes for details
 */
public class FailedLoginData
{
	private IFailedLoginHandler failedLoginHandler;

	private String username;
	private int failedCount;
	private int errorID;

	public FailedLoginData(IFailedLoginHandler handler, String un, Integer failCount, Integer errID)
	{
		failedLoginHandler = handler;
		username = un;
		// A null count becomes 0. The count is -1 (LOCK) when the user was already locked.
		failedCount = failCount != null ? failCount.intValue() : 0;
		// A null error ID becomes -1, which matches no declared Errors code.
		errorID = errID != null ? errID.intValue() : -1;
	}
	
	public int getFailedCount() {
        return failedCount;
	}

	public IFailedLoginHandler getFailedLoginHandler() {
        return failedLoginHandler;
	}

	public int getErrorID() {
        return errorID;
	}

	public String getUsername() {
        return username;
	}
	
}
