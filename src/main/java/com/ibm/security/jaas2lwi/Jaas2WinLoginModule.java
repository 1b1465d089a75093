/*
 * Authenticates a user by asking the callback handler for a name and password and passing them to
 * LwiNativeProvider.isValid, which returns an error code. Only Errors.LOGIN_SUCCESS counts as
 * success; any other code becomes a LoginException through Errors.errorToLoginException, and any
 * other exception is wrapped in a LoginException that keeps its stack trace and cause. initialize
 * must run before login, because it stores the handler and the debug flag. The subject is never
 * changed, and commit, abort and logout do nothing but return true.
 */
package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.nativeproviders.LwiNativeProvider;

import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Simple implementation of a username/password login module.
 */
public class Jaas2WinLoginModule
  implements LoginModule
{

  private CallbackHandler callbackHandler;
  private static String CLASS_NAME = Jaas2WinLoginModule.class.getName();
  private static Logger logger = Logger.getLogger(Jaas2WinLoginModule.class.getPackage().getName());
  private boolean debug = false;
  
  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
  {
    logger.entering(CLASS_NAME, "initialize");
    this.callbackHandler = callbackHandler;
    // Debug is on only for "true" in any case or "1"; a missing option gives false.
    debug = Util.strToBool((String)options.get("debug"));
    logger.exiting(CLASS_NAME, "initialize");
  }

  public boolean login() throws LoginException
  {
    logger.entering(CLASS_NAME, "login");
    boolean succeeded = false;
    
    // Throws LoginException if the handler fails or gives no password; element 0 is the name and
    // element 1 the password.
    String[] userpass = Util.getUsernamePassword(callbackHandler);
    if (debug)
    {
      System.out.println("Jaas2WinLoginModule: login: "+userpass[0]);
    }
    
    try
    {
      int error = LwiNativeProvider.isValid(userpass[0], userpass[1]);
      if (debug)
      {
        System.out.println("Jaas2WinLoginModule: login.isValid = "+error);
      }
      succeeded = error == Errors.LOGIN_SUCCESS;
      if (!succeeded)
      {
        LoginException le = Errors.errorToLoginException(error);
        logger.throwing(CLASS_NAME, "login", le);
        if (debug)
        {
          System.out.println("Jaas2WinLoginModule: login.throwing = "+le);
        }
        throw le;
      }
    }
    catch (LoginException e)
    {
      // Rethrown as is, so the exception built from the native error code is not wrapped again by
      // the generic handler below.
      throw e;
    }
    catch (Exception e)
    {
      LoginException le = new LoginException(e.toString());
      le.setStackTrace(e.getStackTrace());
      le.initCause(e);
      logger.throwing(CLASS_NAME, "login", le);
      throw le;
    }
      
    logger.exiting(CLASS_NAME, "login(). Returns "+true);
    return succeeded;
  }

  public boolean logout() throws LoginException
  {
    return true;
  }

  public boolean abort() throws LoginException
  {
    return true;
  }

  public boolean commit() throws LoginException
  {
    return true;
  }

}
