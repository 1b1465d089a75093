package com.ibm.security.jaas2lwi;

import javax.security.auth.login.LoginException;

/**
 * Indicates password did not match with the original.
 * 
 */
public class PasswordInvalidLoginException extends LoginException {
  /**
   * Kept fixed so serialized instances stay readable when this class changes.
   */
  private static final long serialVersionUID = -5047892101465289958L;

  public PasswordInvalidLoginException() {
    super();
  }

  public PasswordInvalidLoginException(String message) {
    super(message);
  }
}
