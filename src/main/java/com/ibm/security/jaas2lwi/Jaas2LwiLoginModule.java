package com.ibm.security.jaas2lwi;

import com.ibm.lwi.jaas.JAASConfigFileMerger;
import com.ibm.security.SecurityUtils;
import com.ibm.security.jaas2pam.Jaas2PamUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * A login module that delegates to a platform-specific login module taken from the JAAS configuration.
 * <p>
 * The entry "Jaas2.&lt;os&gt;.&lt;arch&gt;" is tried first, then "Jaas2.&lt;os&gt;". The entry found must define
 * exactly one login module.
 * <p>
 * Options of the form <code>arch.X</code> or <code>os.X</code> map the real platform values (a comma separated
 * list of patterns) to the normalized value <code>X</code> used in the entry name.
 */
public class Jaas2LwiLoginModule
  implements LoginModule
{
  /**
 * Prefix names
 */
public static String JAAS2 = "Jaas2";
public static String ARCH = "arch.";
public static String OS = "os.";

/**
 * The login module to use
 */
private LoginModule _realLoginModule = null;
private Map _realLoginModuleOptions = null;
/**
 * Mapping of real architecture and operating system values to configured values
 */
private Hashtable/* <String, String> */ _archPatterns = new Hashtable();
private Hashtable/* <String, String> */ _osPatterns = new Hashtable();

/**
 * Logger
 */
private static Logger logger = Logger.getLogger("com.ibm.lwi.security");
  /**
   * Get the real login module used by this login module. The real login module will be called to determine authentication
   * information.
   *
   * @throws IllegalStateException if the real login module could not be created (either no Jaas config was found for a
   *                               platform-specific entry, more that one config was found where only one was expected,
   *                               or the class was invalid or could not be loaded)
   *
   * @return the real login module
   */
  public LoginModule getRealLoginModule()
  {
    // Created once and cached, so the platform lookup runs only on the first call; abort, commit,
    // login and logout all reuse this instance.
    if (_realLoginModule != null) return _realLoginModule;
    
    Configuration jaasConfig = Configuration.getConfiguration();
    if (logger.isLoggable(Level.FINE))
    {
      logger.log(Level.FINE, "Retrieving login module from config: "+jaasConfig);
    }
    if (jaasConfig == null)
    {
      String msg = SecurityUtils.getMessage("NO_JAAS_CONFIG");
      logger.log(Level.SEVERE, msg);
      throw new IllegalStateException(msg);
    }
    
    // Get the login module name
    Vector platformLoginConfigNames = new Vector();
    String osName = System.getProperty("os.name");
    String osArch = System.getProperty("os.arch");
    
    // Normalizing reads the arch./os. option tables, so checkOptions must already have run
    // (initialize calls it first).
    osArch = normalizePlatformValue(osArch, _archPatterns);
    osName = normalizePlatformValue(osName, _osPatterns);
   
    String name = null;
      // first, craft the name for the platform configuration
    name = JAAS2 + "." + osName + "." + osArch;
    // Example: os.name "Linux", os.arch "amd64" and option arch.x86_64 = "amd64" give
    // "Jaas2.Linux.x86_64" here, then "Jaas2.Linux" as the fallback.
    platformLoginConfigNames.addElement(name);
    name = JAAS2+"."+osName;
    platformLoginConfigNames.addElement(name);
    AppConfigurationEntry entries[] = null;
    int index;
    String attemptedNames="";
    // try each name, till we find the first config entry from the list
    // the list has the more specific config names first. this allows
    // specific platform configs to override more generic config of os name only
    for (index = 0; index < platformLoginConfigNames.size(); index++)
    {
      name = (String)platformLoginConfigNames.elementAt(index);
      attemptedNames = attemptedNames+" "+name; 
      // A merged configuration is queried through its own custom entry lookup instead of the
      // standard getAppConfigurationEntry.
      if (jaasConfig instanceof JAASConfigFileMerger)
      {
        JAASConfigFileMerger merger = (JAASConfigFileMerger)jaasConfig;
        entries = merger.getCustomAppEntries(name, false);
      }
      else entries = jaasConfig.getAppConfigurationEntry(name);
      // The first non-null result ends the search, even an empty array; that case is reported
      // below as not found and does not fall back to the generic name.
      if (entries != null) break;
    }
    if ((entries == null) || (entries.length == 0))
    {
      String msg = SecurityUtils.getMessage("COULD_NOT_FIND_CONFIG_ENTRY", 
        System.getProperty("java.security.auth.login.config"),
        attemptedNames
        );
      logger.log(Level.SEVERE, msg);
      throw new IllegalStateException (msg);
    } //end if config is missing.
    // After the loop, index points at the name that produced entries, so the messages below report
    // that name.
    if (entries.length != 1)
    {
      String allNames = "";
      for (int eindex = 0; eindex < entries.length; eindex++)
      {
        // Null elements are left out of the list of module names in the message.
        if (entries[eindex] == null) continue;
        allNames = allNames + " " + entries[eindex].getLoginModuleName();
      }
      String msg = SecurityUtils.getMessage("MULTIPLE_CONFIGS_FOUND", 
        platformLoginConfigNames.elementAt(index), this.getClass().getName()) +  allNames;
      logger.log(Level.SEVERE, msg);
      throw new IllegalStateException (msg);
    }
    
    if (logger.isLoggable(Level.FINE))
    {
      logger.log(Level.FINE, "Loading module from: "+platformLoginConfigNames.elementAt(index));
    }
    
    // Create the actual login module
    ClassLoader loader = this.getClass().getClassLoader(); 
    // A null loader means the bootstrap loader, which cannot be asked to load the module class, so
    // the system loader is used instead.
    if (loader == null)
    {
      loader = ClassLoader.getSystemClassLoader();
    }

    try
    {
      String className = entries[0].getLoginModuleName();
      Class loginClass = loader.loadClass(className);
      _realLoginModule = (LoginModule) loginClass.newInstance();
      // The real module gets the options of its own platform entry, not the options passed to this
      // module.
      _realLoginModuleOptions = entries[0].getOptions();
    } 
    catch (Exception e)
    {
      // Any failure to load, instantiate or cast the class becomes an IllegalStateException, with
      // the original kept as its cause.
      IllegalStateException ise = new IllegalStateException(e.toString());
      ise.initCause(e);
      logger.log(Level.SEVERE, "", ise);
      throw  ise;
    }

    return _realLoginModule;
  }
  
  /**
   * Takes a "real" OS arch/name and turns it into a normalized simple pattern, for the configuration
   * @param currentValue the real platform value
   * @param equivilantValues mapping of values or patterns to normalized values
   * @return the normalized value, or currentValue if nothing matches
   */
  private static String normalizePlatformValue(String currentValue, Hashtable/* <String, String> */ equivilantValues)
  {
    String normalizedValue = (String) equivilantValues.get(currentValue);
    if (normalizedValue != null) return normalizedValue;
    
    Enumeration keys = equivilantValues.keys();
    String key = null;
    while(keys.hasMoreElements())
    {
      key = (String) keys.nextElement();
      // Exact keys are tried first without compiling a regex. Otherwise each key is a regex that
      // must match the whole value, e.g. "i[3-6]86" matches "i686". If several patterns match,
      // which one wins depends on Hashtable order. A key that is not a valid regex throws
      // PatternSyntaxException.
      Pattern p = Pattern.compile('^' + key + '$');
      Matcher m = p.matcher(currentValue);
      if (m.matches()) {
        normalizedValue = (String) equivilantValues.get(key);
        return normalizedValue;
      }
    }
      
    return currentValue;
  }
  
  /**
   * Used to remove the prefix "arch." or "os." from option, and save the arch or os value for lookup later
   *
   * @param key the option name
   * @param value comma separated list of real values
   * @param saveTable the table receiving the mappings
   */
  private void saveOptionValues(String key, String value, Hashtable/* <String, String> */ saveTable)
  {
    if ((value == null) || (value.length() == 0)) return;
    
    // pull out the arch name
    int index = key.indexOf(".");
    // Keys reach here only after a startsWith check on "arch." or "os.", so a dot is present. The
    // name after the first dot is the normalized value.
    if (index < 0) return; // bad key, should not happen, but lets be paranoid
    String archKey = key.substring(index+1);
    
    // Break up the value using comma as a separator
    StringTokenizer tokenizer = new StringTokenizer(value, ",");
    while (tokenizer.hasMoreTokens()) {
      // Example: "arch.x86" = "x86,i386,ia32" stores x86, i386 and ia32, each mapped to "x86".
      // Tokens are not trimmed. A real value listed under two options keeps the mapping stored
      // last.
      saveTable.put(tokenizer.nextToken(), archKey);
    }
  }
  
  /**
   * Checks for module options that start with arch. or os.
   * These options can be used in specifing the correct normalized arch or os values to use in normalizePlatformValue.
   * The options will be of the form: 'arch.X86' = 'x86,i386,ia32'.
   * They allow for normalizing strange arch/os values into a constant string.
   */
   private void checkOptions(Map options)
   {
     if (options == null) return;
     Set keySet = options.keySet();
     Iterator keyIterator = keySet.iterator();
     while (keyIterator.hasNext())
     {
       String key = (String) keyIterator.next();
       if (key.startsWith(ARCH)) saveOptionValues(key,(String)options.get(key), _archPatterns);
       else if (key.startsWith(OS)) saveOptionValues(key,(String)options.get(key), _osPatterns);
     }
   }
   
   /**
   * The following methods just call the same method on the "real" login module
   */
   public boolean abort() throws LoginException 
   {
     return getRealLoginModule().abort();
   }
   
   public boolean commit() throws LoginException 
   {
     return getRealLoginModule().commit();
   }
   
   public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
   {
     // Options are parsed before the real module is created, because the lookup of its entry name
     // depends on them.
     checkOptions(options);
     getRealLoginModule().initialize(subject, callbackHandler, sharedState, _realLoginModuleOptions);
   }
   
    public boolean login() throws LoginException 
    {
      // Clears the error recorded by Jaas2PamUtils so that a previous login's error is not
      // reported for this one.
      Jaas2PamUtils.setException(null); // blank out any previous errors
      try
      {
        return getRealLoginModule().login();
      }
      catch (Exception e)
      {
        // An error recorded during the real login is kept. The caught exception is stored only
        // when nothing was recorded.
        if (Jaas2PamUtils.getException() == null)
        {
          Jaas2PamUtils.setException(e);
        }
        // LoginException and RuntimeException propagate unchanged. Other exceptions are wrapped in
        // a LoginException that keeps the same stack trace and cause.
        if (e instanceof LoginException) throw (LoginException)e;
        if (e instanceof RuntimeException) throw (RuntimeException)e;
        LoginException le = new LoginException(e.toString());
        le.setStackTrace(e.getStackTrace());
        le.initCause(e);
        throw le;
      }
    }
    
    public boolean logout() throws LoginException 
    {
      return getRealLoginModule().logout();
    }
}
