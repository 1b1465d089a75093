/*
 * LoginException for a locked user, carrying a flag for whether the operating system did the
 * locking. Constructors that don't take the flag leave it false.
 */
package com.ibm.security.jaas2lwi;

import javax.security.auth.login.LoginException;

/**
 * User locked login exception.
 * 
 */
public class UserLockedLoginException extends LoginException {

	static final long serialVersionUID = 677228261249594948L;
	private boolean lockedByOS;

	public UserLockedLoginException() {
		this(false);
	}

	public UserLockedLoginException(String string) {
		super(string);
	}

	/**
	 * Sets no detail message.
	 */
	public UserLockedLoginException(boolean lockedByOS) {
		this.lockedByOS = lockedByOS;
	}

	public UserLockedLoginException(String string, boolean lockedByOS) {
		super(string);
		this.lockedByOS = lockedByOS;
	}

	public boolean isLockedByOS() {
		return lockedByOS;
	}
}
