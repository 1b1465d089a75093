package com.ibm.security.jaas2lwi;

import javax.security.auth.login.LoginException;

/**
 * Indicates user was not recognized by the system.
 * 
 */
public class UserInvalidLoginException extends LoginException {
  /**
   * Fixed serial version keeps serialized instances compatible when this class changes.
   */
  private static final long serialVersionUID = 1766827838565672322L;

  public UserInvalidLoginException() {
    super();
  }

  public UserInvalidLoginException(String message) {
    super(message);
  }
}
