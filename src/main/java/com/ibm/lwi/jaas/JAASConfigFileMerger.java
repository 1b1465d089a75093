package com.ibm.lwi.jaas;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This is an implementation of the JAAS Configuration interface that allows 
 * you to search through multiple jaas.config files.  It keeps a list of all the 
 * readable configuration files in the order they are loaded.  When an entry is
 * requested it will try to find an entry for each of the app names, starting
 * at the front of the list of loaded config files.  It will only return
 * successful entries.  
 * <p>
 * There are three ways to add configuration files.  One is by pointing to a
 * directory containing multiple config files.  The files in this directory 
 * must have the suffix '.config' and the order in which they will be searched 
 * is based on the sorted order for the file's name.  The second method of adding config
 * files is by listing each one manually as arguments in the constructor.  The 
 * third method is by calling loadConfigFile and passing it the path to the config 
 * file.
 * <p>
 * The files themselves are read by the first available ConfigFile
 * implementation, trying the IBM one, then the Sun one, and finally
 * LwiConfigFile.
 * <p>
 * Other implementations of this interface may also choose to use the merger to 
 * do the combining of config files.  They can do this by loading the merger 
 * first, adding config files to it, and then instructing the merger to override 
 * the base configuration.  After the base configuration has been overridden, 
 * the custom implementation can get the entries from the merger, and return them.
 */
public class JAASConfigFileMerger extends Configuration {

    /** System property naming the primary JAAS config file */
    public static final String CONFIG_PROPERTY = "java.security.auth.login.config";
    /** If this app entry is found, then its entries will be appended to the
     * entries of the application being looked up */
    public static final String SUPPLEMENTAL_LOGIN = "SupplementalLogin";
    /** Set this system property to point to the directory containing extra JAAS
     * config files and the JAASConfigFileMerger will load these files. */
    public static final String MORE_JAAS_CONFIG_DIR_PROPERTY = "com.ibm.lwi.jaas.additionalConfigDir";
    
    /**
     * Configurations in load order. Lookups walk this list front to back, so entries from earlier
     * files come first in the combined result.
     */
    private Vector loadedConfigurations = new Vector();
	// load our message bundle
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.security.SecurityBundle");
    /**
     * Set only when the no-arg constructor finds a ConfigFile class. overrideBaseConfiguration
     * does nothing while this is false.
     */
    private boolean configurationValid = false;
    
	// initialize logger
	private static Logger logger = Logger.getLogger("com.ibm.lwi.security");

    /**
     * Shared by all instances. Each no-arg construction can reassign it, and loadConfigFile
     * instantiates whatever it holds at that moment.
     */
    private static Class configClassToUse = null;

    private static String IBM_CONFIG_FILE = "com.ibm.security.auth.login.ConfigFile";
    private static String SUN_CONFIG_FILE = "com.sun.security.auth.login.ConfigFile";
    private static String LWI_CONFIG_FILE = "com.ibm.lwi.jaas.LwiConfigFile";
    
    private static String[] _configFileImplementations = new String[] {
        IBM_CONFIG_FILE,
        SUN_CONFIG_FILE,
        LWI_CONFIG_FILE,
    };


    /**
     * Find the best default configuration file implementation that the system
     * can give us.  
     */
    public JAASConfigFileMerger() {
        // The first class that loads wins. Throwable is caught so that a missing or unlinkable
        // class just moves on to the next name. If none loads, the field keeps its previous value,
        // which is null on first use.
        for (int i = 0; i < _configFileImplementations.length; i++) {
            try {
                String configFileClassName = _configFileImplementations[i];
                configClassToUse = Class.forName(configFileClassName);
                // if we're here, then we've found it
                break;
            }
            catch(Throwable t) {
                // do nothing with it, just head to the next one
                continue;
            }
        }

        logger.log(Level.FINE, "Config file class is: " + configClassToUse);

        // On this path no file is loaded and the merger stays invalid. Otherwise the primary file
        // is loaded before the directory files, so its entries are searched first.
        if (configClassToUse == null) {
            // no config file class, all is not well.  can't continue
            String msg = bundle.getString("NO_IBM_CONFIG_FILE");
            logger.log(Level.SEVERE, msg);

            // leave the configuration marked as invalid
            return;
        }

        // load the primary config file
        loadPrimaryConfigFile();

        // now load any extra supplemental files
        loadSupplementalConfigFiles();

        configurationValid = true;
    }


    /**
     * Tells the current JVM to set the configuration to be what this object is
     * holding.  
     */
    public void overrideBaseConfiguration() {
        // An invalid merger is never installed, so the JVM keeps its current Configuration.
        if (!configurationValid) {
            return;
        }
        Configuration.setConfiguration(this);
    }

    private void loadPrimaryConfigFile() {
        String configFileName = System.getProperty(CONFIG_PROPERTY);
        // An unset or empty property loads nothing. A named file that does not exist is logged and
        // skipped; construction does not fail.
        if ((configFileName == null) || (configFileName.length() == 0)) {
            // no main config file to work off, so just return
            return;
        }

        // otherwise, we need to check the validity of the file name
        File configFile = new File(configFileName);
        if (!configFile.exists()) {
            String msg = bundle.getString("FILE_NOT_FOUND_FROM_PROPERTY")
                    + " " + CONFIG_PROPERTY + "=" + configFileName;
            logger.log(Level.SEVERE, msg);
            return;
        }

        loadConfigFile(configFileName);
    }


    /**
     * Loads every '.config' file in the directory named by MORE_JAAS_CONFIG_DIR_PROPERTY, in
     * sorted order. A value that names no existing directory is logged and ignored.
     */
    private void loadSupplementalConfigFiles() {
        // first, check to see if we have anything to load
        String additionalDirName = System.getProperty(MORE_JAAS_CONFIG_DIR_PROPERTY);
        if ((additionalDirName == null) || (additionalDirName.length() == 0)) {
            // can't find anything to load, so just return
            return;
        }

        // ok, someone set the system property, but is it valid?
        File additionalDir = new File(additionalDirName);
        if ( (!additionalDir.exists()) || (!additionalDir.isDirectory()) ) {
            String msg = bundle.getString("INVALID_ADDITIONAL_DIR") 
                    + " " + MORE_JAAS_CONFIG_DIR_PROPERTY + "=" + additionalDir;
            logger.log(Level.SEVERE, msg);
            return;
        }

        // now, look for the files under this directory
        File[] allFiles = additionalDir.listFiles();

        // listFiles returns null when the directory cannot be read, and that case is handled like
        // an empty directory.
        if ( (allFiles == null) || (allFiles.length == 0) ) {
            // no files here, can't do anything
            return;
        }

        // ok, we have files in here, now sort them
        Arrays.sort(allFiles);
            
        // Arrays.sort orders File objects by path name, and all of them share one directory, so
        // file name order decides search order. For example, a.config is searched before b.config.
        // The suffix test is case-sensitive.
        for (int i = 0; i < allFiles.length; i++) {
            if ( (allFiles[i] != null)
              && (allFiles[i].getName().endsWith(".config")) ) {
                loadConfigFile(allFiles[i].getAbsolutePath());
            }
        }
    }


    /**
     * Load up all the specified login config files.  They will be searched
     * in the order given.
     */
    public JAASConfigFileMerger(String[] configFileNames) {
        // Files are searched in array order. Without an earlier no-arg construction,
        // configClassToUse is picked here the same way.
        // configurationValid stays false here, so overrideBaseConfiguration ignores this instance.
        for (int i = 0; configClassToUse == null && i < _configFileImplementations.length; i++) {
            try {
                configClassToUse = Class.forName(_configFileImplementations[i]);
            }
            catch(Throwable t) {
                // just head to the next one
            }
        }
        if (configFileNames == null)
            return;

        for (int i = 0; i < configFileNames.length; i++) {
            loadConfigFile(configFileNames[i]);
        }
    }


    /**
     * Load an additional config file in the list of files.
     */
    private synchronized void loadConfigFile(String configFileName) {
        // Null and empty names are skipped without logging.
        if ((configFileName == null) || (configFileName.length() == 0)) {
            return;
        }

        logger.log(Level.INFO, bundle.getString("READING_JAAS_FILE") + " " + configFileName);
        
        // we don't want to mess with the main configuration file here, so push
        // it aside and then set it to the passed in configFileName
        synchronized (JAASConfigFileMerger.class) {
            String previousValue = System.getProperty(CONFIG_PROPERTY);
            // The ConfigFile implementations read the file named by this property when they are
            // constructed. So the property must point at configFileName before newInstance and be put
            // back afterwards. The swap is synchronized on the class so that loads on any merger
            // cannot interleave it.
            System.setProperty(CONFIG_PROPERTY, configFileName);
            
            // now read in the config file
            try {
                // the implementation reads the file named by the system property
                Configuration loadedConfig = (Configuration)configClassToUse.newInstance();
                loadedConfigurations.addElement(loadedConfig);
            }
            catch(Throwable t) {
                // Any failure to create the configuration ends the JVM with status 1; the file is not
                // simply skipped.
                logger.log(Level.SEVERE, bundle.getString("COULD_NOT_READ_FILE") + " " + configFileName, t);
                System.err.println(configFileName);
                t.printStackTrace();
                System.exit(1);
            }

            // now return the primary config file to the way it was before
            if (previousValue != null) {
                // Restored only when a value was set before. If there was none, the property is
                // cleared again.
                System.setProperty(CONFIG_PROPERTY, previousValue);
            }
            else {
                System.clearProperty(CONFIG_PROPERTY);
            }
        }
    }


    /**
     * Does nothing; the loaded configurations are not re-read.
     */
    public synchronized void refresh() {
    }
      
      
    public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
        // do this with support for the supplemental login
        return getCustomAppEntries(appName, true);
    }
    
    
    /**
     * Collects the entries for appName from every loaded file in load order. When supportSuppLogin
     * is true, it then adds SupplementalLogin entries from every file. Example: file 1 has app X
     * with one module, and file 2 has X with two modules and SupplementalLogin with one; the
     * result is those four, in that order. Returns null when no file defines appName itself, even
     * if SupplementalLogin entries exist.
     */
    public AppConfigurationEntry[] getCustomAppEntries(String appName, boolean supportSuppLogin) {
        ArrayList allEntries = new ArrayList();
        boolean foundPrimaryAuthentication = false;
        // the app names to look up, in order
        String[] lookupNames;
        if (supportSuppLogin == true) {
            // the supplemental login entries are added after the
            // application's own entries
            lookupNames = new String[] {appName, SUPPLEMENTAL_LOGIN};
        }
        else {
            lookupNames = new String[] {appName};
        }

        for (int j = 0; j < lookupNames.length; j++) {    
            for (int i = 0; i < loadedConfigurations.size(); i++) {
                // use the configuration object saved in the vector
                Configuration config = (Configuration)loadedConfigurations.elementAt(i);
    
                AppConfigurationEntry[] loginModules = config.getAppConfigurationEntry(lookupNames[j]);
                
                // be sure to go to the next one if there are no entries here
                if ( (loginModules == null) || (loginModules.length == 0) ) {
                    continue;
                }
    
                // if we've found at least one entry for the app name itself,
                // then we know the app is valid
                if ( (j == 0)
                  && (foundPrimaryAuthentication == false) ) {
                    foundPrimaryAuthentication = true;
                }
                    
        
                // we have one (or more) entry, so take them and add them to our list of base entries
                for (int k = 0; k < loginModules.length; k++) {
                    allEntries.add(loginModules[k]);
                }
            }
        }

        if (allEntries.size() == 0) {
            // zero entries, nothing to do
            return null;
        }
        
        if (!foundPrimaryAuthentication) {
            // we couldn't find an app entry, so by definition,
            // we don't actually have authentication for the app name we're 
            // looking up
            return null;
        }

        // now turn this into one nice array
        AppConfigurationEntry[] combinedEntries = new AppConfigurationEntry[allEntries.size()];
        // The array is sized exactly, so toArray fills it and returns it.
        combinedEntries = (AppConfigurationEntry[])allEntries.toArray(combinedEntries);
        
        return combinedEntries;
    }


    // just some test code
    public static void main(String[] args) {
        JAASConfigFileMerger merger = new JAASConfigFileMerger();
        javax.security.auth.login.Configuration.setConfiguration(merger);

        System.out.println("Config; " + javax.security.auth.login.Configuration.getConfiguration());

        // args[0] is the app name. Any further arguments are extra files, searched after the ones
        // loaded by the constructor.
        for (int i = 1; i < args.length; i++) {
            merger.loadConfigFile(args[i]);
        }

        javax.security.auth.login.AppConfigurationEntry[] entries = merger.getAppConfigurationEntry(args[0]);
        if (entries == null) {
            System.out.println("Got 0");
            return;
        }
        System.out.println("Got " + entries.length);
        for (int i = 0; i < entries.length; i++) {
            System.out.println(i + ": " + entries[i]);
            System.out.println("\t" + entries[i].getLoginModuleName() + " " + entries[i].getOptions());
        }
    }
}
