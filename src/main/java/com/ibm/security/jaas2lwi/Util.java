package com.ibm.security.jaas2lwi;

import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class Util
{
  public static final String STR_TRUE = "true";
  public static final String STR_1 = "1";
  
  // set to true to enable debug output
  public static boolean debug = false;
  
  /**
   * Loads the class through Class.forName, i.e. with the class loader of Util, and needs a public
   * no-argument constructor.
   */
  public static Object getClassInstance(String className)  throws ClassNotFoundException, 
      IllegalAccessException, InstantiationException 
  {
    Class c = Class.forName(className);
    return c.newInstance();
  }
  
  /**
   * Convenience function to convert string value to boolean value
   * @param str String
   * @return Boolean  true if str=="true" (non case-sensitive comparison) or str=="1"
   */
  public static boolean strToBool(String str)
  {
    // Example: "TRUE" and "1" give true, while "yes", "2" and null give false.
    return (str != null) ? 
        str.equalsIgnoreCase(STR_TRUE) || str.equals(STR_1) : false; 
  }
  
  /**
   * Convenience function to convert a string to an integer
   * @param str String String to parse into int value
   * @param defaultVal Default to this value in case of error
   * @return Integer value or defaultVal 
   */
  public static int strToInt(String str, int defaultVal)
  {
    int res = defaultVal;
    if (str != null)
    {
      try
      {
        // Integer.valueOf accepts a leading sign but no surrounding blanks, so " 5" returns
        // defaultVal.
        res = Integer.valueOf(str).intValue();
      }
      catch (NumberFormatException x)
      {}
    }
    return res;    
  }
  
  /**
   * Retrieve indexes under the custom LoginModule options, using the passed prefix.
   * @param options Properties LoginModule options
   * @param prefix String prefix used as prefix for each index
   * @return the array of indexes, or null if no indexes are found.
   * @throws IllegalArgumentException thrown if one of the indexes is null, blank or "".   
   */
  public static String[] initIndexes(Map options, String prefix)
  {
    String[] indexes = null;       
    // Indexes are numbered from 1 with no gaps. For example, prefix "login" with keys login1,
    // login2 and login4 yields two entries, and login4 is ignored.
    int loginSize = getIndexSize(options, prefix);
    if (loginSize > 0)
    {
      indexes = new String[loginSize];
      for (int nInd=0;nInd<loginSize;nInd++)
      {
        String key = prefix + (nInd+1);
        String val = (String)options.get(key);
        // The exception carries no message, so callers cannot tell which index was blank.
        if (val == null || val.trim().length()  == 0)
          throw new IllegalArgumentException();          
        else 
          indexes[nInd] = val.trim();
      }
    }    
    // Returns null, not an empty array, when prefix+1 is absent.
    return indexes;    
  }
    
  /**
   * Get the number of indexes under the custom LoginModule options, if any.
   * @param options custom LoginModule options
   * @param prefix String prefix used as prefix for each index
   * @return Integer the number of indexes
   */
  private static int getIndexSize(Map options, String prefix)
  {
    Set keys = options.keySet();
    if (keys == null) return 0;  
    
    String key = prefix+1;
    int size = 0;
    // Counting stops at the first missing number.
    while (keys.contains(key))
    {
      size ++;
      key = prefix + (size+1);
    }
    return size;
  }
  
  /**
   * Login the passed subject against the specified JAAS entry. 
   * @param jaasIndex JAAS entry to login against
   * @param subject the subject to authenticate
   * @param callbackHandler the callback handler passed to the login modules
   * @return 0 if the login is successful, otherwise the error matching the login failure
   */
  public static int loginIndex(String jaasIndex, Subject subject, CallbackHandler callbackHandler)
  {
    int res = Errors.LOGIN_SUCCESS;
    try
    {
      LoginContext loginContext = new LoginContext(jaasIndex,subject, callbackHandler);
      loginContext.login();
    }
    catch (LoginException e)
    {
      // Try to get the real error message
      LoginException realException = null;
      Throwable t = e.getCause();
      // LoginContext may wrap the failing module's exception, so a LoginException cause is
      // preferred for error mapping.
      if ((t != null) && (t instanceof LoginException))
        realException = (LoginException)t;
      if (debug)
      {
        System.out.println("Util.login: catch exception = "+e);
        System.out.println("Util.login: cause exception = "+realException);
      }
      res = Errors.loginExceptionToError( (realException != null) ? realException : e);
      if (debug)
        System.out.println("Util.login: error = "+res);
    }
    // Returns 0 on success. Otherwise it returns the code Errors derives from the exception.
    return res;
  }  
  
  public static String getUsername(CallbackHandler cbHandler) throws LoginException
  {
    NameCallback nc = new NameCallback("User name: ");
    Callback[] loginCallback = {nc};
    try
    {
      cbHandler.handle(loginCallback);
    } 
    catch (Exception x)
    {
      throw new LoginException("Can't get username from the callback handler");
    }    
    return nc.getName();
  }
  
  public static String getPassword(CallbackHandler cbHandler) throws LoginException
  {
    PasswordCallback pc = new PasswordCallback("Password: ",false);
    Callback[] loginCallback = {pc};
    String password = null;
    try
    {
      cbHandler.handle(loginCallback);
      // A null password from the handler makes this constructor throw, which is reported as the
      // LoginException below.
      password = new String(pc.getPassword());
    } 
    catch (Exception x)
    {
      throw new LoginException("Can't get password from the callback handler");
    }    
    return password;
 }
  
  public static String[] getUsernamePassword(CallbackHandler cbHandler) throws LoginException
  {
    NameCallback nc = new NameCallback("User name: ");
    PasswordCallback pc = new PasswordCallback("Password: ",false);
    Callback[] loginCallback = {nc, pc};
    try
    {
      cbHandler.handle(loginCallback);
    } 
    catch (Exception x)
    {
      throw new LoginException("Can't get username or password from the callback handler");
    }
    
    if (pc.getPassword() == null)
      throw new LoginException("Can't get username or password from the callback handler");
    String[] res = {nc.getName(),new String(pc.getPassword())};
    return res;
  }
}
