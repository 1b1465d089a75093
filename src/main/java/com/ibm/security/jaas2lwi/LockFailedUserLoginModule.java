package com.ibm.security.jaas2lwi;

import com.ibm.security.SecurityUtils;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Lock failed user login module.
 * Will lock down the user if the authentication fails too many times.
 * The custom property limit is used to determine how many login failures to allow before locking out. 
 * 
 * Must be called with a passed subject holding the public credential FailedLoginData.
 */
public class LockFailedUserLoginModule implements LoginModule {
    
  private  static final String CLASS_NAME = LockFailedUserLoginModule.class.getName();
  private static Logger logger = Logger.getLogger(LockFailedUserLoginModule.class.getPackage().getName());

  /** Message key used when no limit is configured */
  private  static final String 
  ERR_LIMIT_NOT_DEFINED = "ALR0136E_LockFailedUserLoginModule_limit_not_defined";
       
  private static final int INVALID_LIMIT = -1;  
  
  private static final String KEY_OPTIONS_LIMIT = "limit"; 
  private static final String KEY_LIMIT = "com.ibm.lwi."+"security.numFailedAttempts";
  private int limit = INVALID_LIMIT;  
  private FailedLoginData loginData;  
  private boolean debug = false;
  
  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
  {
    logger.entering(CLASS_NAME, "initialize");
    
    // To get limit, first get in priority a value from the system properties
    // If limit is not defined, look into the limit option
    debug = Util.strToBool((String)options.get("debug"));
    // The system property takes priority over the limit option. A missing or unparsable value
    // yields INVALID_LIMIT.
    limit = Util.strToInt(System.getProperty(KEY_LIMIT),INVALID_LIMIT);
    if (debug)
      System.out.println("LockFailedUserLoginModule: initialize.system_property.limit = "+limit);
    if (limit == INVALID_LIMIT)
    {
      // try to get limit from config
      String strLimit = (String)options.get(KEY_OPTIONS_LIMIT); 
      if (debug)
        System.out.println("LockFailedUserLoginModule: initialize.options.limit = "+strLimit);
      limit = Util.strToInt(strLimit,INVALID_LIMIT);      
    }            
    // An explicit value of -1 counts as undefined as well, so initialization fails.
    if (limit == INVALID_LIMIT)
    {
      final String err = SecurityUtils.getMessage(ERR_LIMIT_NOT_DEFINED);
      if (debug)
        System.out.println("LockFailedUserLoginModule: limit throwing exception: "+err);      
      logger.log(Level.SEVERE, err);
      throw new IllegalArgumentException(err);        
    }
    
    // Retrieving loginData
    Set cred = subject.getPublicCredentials(FailedLoginData.class);
    try
    {
      // Only the first FailedLoginData credential is used. An empty set makes next() throw, and
      // that becomes an IllegalArgumentException.
      loginData = (FailedLoginData) cred.iterator().next();
    }
    catch (final Throwable x)
    {
      IllegalArgumentException ex = new IllegalArgumentException("Error extracting FailedLoginData from the passed subject");
      logger.throwing(CLASS_NAME,"initialize",ex);
      throw ex;
    }
    if (debug)
    {
      System.out.println("FailedLoginData.loginHandler = "+loginData.getFailedLoginHandler());
      System.out.println("FailedLoginData.username = "+loginData.getUsername());
      System.out.println("FailedLoginData.failedCount = "+loginData.getFailedCount());
      System.out.println("FailedLoginData.errorID = "+loginData.getErrorID());                  
    }
    logger.exiting(CLASS_NAME, "initialize");
  }

  public boolean login() throws LoginException
  {
    logger.entering(CLASS_NAME, "login");
    // A limit of 0 or below disables locking. With limit 3, the user is locked once failedCount
    // reaches 3. The method returns true either way, so it never fails the login itself.
    if ((limit > 0) && (loginData.getFailedCount() >= limit))
    {
      // Lock user
      loginData.getFailedLoginHandler().lockUser(loginData.getUsername());
      logger.logp(Level.INFO, CLASS_NAME, "login", "User locked: ", loginData.getUsername());      
      if (debug)
        System.out.println("LockFailedUserLoginModule: LOCK User: "+loginData.getUsername());
    }    
    logger.exiting(CLASS_NAME, "login");
    return true;
  }

  public boolean abort() throws LoginException
  {
    return true;
  }

  public boolean commit()  throws LoginException
  {
    return true;
  }
  
  public boolean logout() throws LoginException
  {
    return true;
  }
    
}
