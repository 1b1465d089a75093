/*
 * Maps a username to the name the native provider has registered for it, through
 * LwiNativeProvider.getUserRegisteredName. init reads the debug option, which only adds a line on
 * standard output for each lookup; entry and result are always logged.
 */
package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.interfaces.INormalizeUsername;
import com.ibm.lwi.security.nativeproviders.LwiNativeProvider;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Implementation of the INormalizeUsername interface.
 * When called to normalize a username, it invokes LwiNativeProvider.getUserRegisteredName.
 */
public class NativeNormalizeUsername implements INormalizeUsername
{
  private static final String CLASS_NAME = NativeNormalizeUsername.class.getName();
  private static Logger logger = Logger.getLogger(NativeNormalizeUsername.class.getPackage().getName());
  private boolean debug;

  public void init(Map options)
  {
    logger.entering(CLASS_NAME, "init");
    debug = Util.strToBool((String)options.get("debug"));
    logger.exiting(CLASS_NAME, "init");
  }

  public String getNormalizedName(String username)
  {
    logger.entering(CLASS_NAME, "getNormalizedName", username);
    // A null username skips the native call and comes back as null.
    String res = username;
      if (username != null)
        res = LwiNativeProvider.getUserRegisteredName(username);
    if (debug)
    {
      System.out.println("NativeNormalizeUsername: getNormalizedName("+username+") = "+res);
    }
    logger.exiting(CLASS_NAME, "getNormalizedName", res);

    return res;
  }
}
