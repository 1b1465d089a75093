package com.ibm.lwi;

import com.ibm.rcp.core.internal.launcher.logging.LogFile;
import com.ibm.rcp.core.internal.launcher.logging.Tstream;
import com.ibm.rcp.core.internal.launcher.logging.Tstreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.launcher.Main;

/**
 * Entry point for launching the LWI server or a command launch.
 * 
 * 
 * This class supports the following command line parameters:
 * 
 * -console [<port>] : enables the console; an argument following '-console' that does not contain
 * '=' and is not another known flag is taken as the port #
 * -noSplash : passed on to the launcher when 'true'
 * -noExit : passed on to the launcher when 'true'
 * -pluginCustomization <path> - passed on to the launcher
 * -data <dir> - data directory passed on to the launcher
 * -vm <path> - passed on to the launcher
 * -clean - passed on to the launcher when 'true'
 * -debug - passed on to the launcher when 'true'
 * -application <appClass> - application to run for a command launch
 * -args_app [<arg>...] - arguments to pass to the application being launched
 * -args_osgi [<arg>...] - arguments to pass to the osgi framework being launched
 * -separateSysLogFiles : write System.out and System.err to separate log files
 * -noSysOutRedirect : do not replace System.out and System.err
 * <property>=<value>: sets the Java property to the specified value
 * 
 */
public class LaunchLWI {
    private static String CLAZZ_NAME = "com.ibm.lwi.LaunchLWI";

    // File separator used when building paths
    private static String sep = String.valueOf(File.separatorChar);

    /**
     * Defines the installation directory LWI is run from.
     */
    private static String installLWIDir = null;

    /**
     * The list of eclipse.link files that should be kept
     */
    private static ArrayList linksToKeep = new ArrayList();

    /**
     * Defines the default configuration file.
     */
    private static String lwiDefaultCfgFile = null;

    /**
     * Defines the default security configuration file.
     */
    private static String lwiDefaultSecFile = null;    
    
    /**
     * Defines the default database configuration file.
     */
    private static String lwiDefaultDBFile = null;

    /**
     * Defines the build version file.
     */
    private static String lwiBuildVersionFile = null;

    /**
     * Defines the operational configuration overides directory.
     */
    private static String lwiOverrideDir = null;

    /**
     * Defines the operational configuration append directory.
     */
    private static String lwiAppendDir = null;

    /**
     * Defines the operational configuration command launch directory.
     */
    private static String lwiCommandLaunchDir = null;

    /**
     * Define the log directory.
     */
    private static String lwiLogDir = null;

    /**
     * Defines the eclipse links directory.
     */
    private static String eclipseLinksDir = null;

    /**
     * Defines the runtim directory.
     */
    private static String runtimeDir = null;

    /**
     * Defines the command to execute.
     */
    private static String commandLaunch = null;

    /**
     * Defines the OSGi start up arguments.
     */
    private static String osgiArgs = null;

    /**
     * Defines the application start up arguments.
     */
    private static String appArgs = null;

    /**
     * Defines the application class or service name.
     */
    private static String application = null;

    /**
     * Defines the eclipse launch arguments.
     */
    private static String[] launchArgs = null;

    /**
     * Defines the current locale.
     */
    private static Locale currentLocale = Locale.getDefault();

    /**
     * Defines the message bundle.
     */
    private static ResourceBundle labels = ResourceBundle.getBundle("com.ibm.lwi.LaunchLWIBundle",
            currentLocale);

    /**
     * Defines the application logger.
     */
    protected static Logger logger = null;

    /**
     * Specifies the file separator character
     */
    private static final String FS = System.getProperty("file.separator");

    /**
     * Specifies the line separator character
     */
    private static final String LS = System.getProperty("line.separator");

    /**
     * Redirect System.out and System.err to separate log files
     */
    private static boolean separateSysLogFiles = false;
    
    private static boolean noSysOutRedirect = false;

    /**
     * Sets Java properties that define whehter or not the username is case sensitive.
     */
    private static String USER_CASE_PROPERTY = "com.ibm.lwi.security.username.caseSensitive";

    /**
     * The property file used to indicate if the server should be clean started
     */
    public static final String CLEAN_PROP_PATH = "conf/overrides/zzzLWIClean.properties";

    /**
     * Determine the directory in which server is run from.
     */
    private static void determineInstallLWIDir() {
        installLWIDir = System.getProperty("com.ibm.lwi.installArea");
        if (installLWIDir != null) {
            if (!installLWIDir.endsWith(sep)) {
                installLWIDir = installLWIDir + sep;
                // The separator-terminated value is written back so later readers of the property
                // see the same form that the paths below are built from.
                System.setProperty("com.ibm.lwi.installArea", installLWIDir);
            }
        } else {
            String baseLWIDir = System.getProperty("user.dir");
            if (baseLWIDir.endsWith("core")) {
                // user.dir ends in "core", and the 12 characters removed are "runtime/core" (7 + 1
                // + 4). For example, "/opt/lwi/runtime/core" gives "/opt/lwi/", which keeps its
                // trailing separator.
                installLWIDir = baseLWIDir.substring(0, baseLWIDir.length() - 12);
                installLWIDir = installLWIDir.replace('\\', '/');
                System.setProperty("com.ibm.lwi.installArea", installLWIDir);
            } else {
                logger = Logger.getLogger("com.ibm.lwi");
                logger.logp(Level.SEVERE, CLAZZ_NAME, "determineInstallLWIDir()", labels
                        .getString("INVALID_LAUNCH_DIR"));
                System.exit(16);
            }
        }
        // On Windows this turns the path into an absolute one with forward slashes and a trailing
        // "/". On other systems the path is unchanged.
        installLWIDir = getCanonicalPath(installLWIDir);

        String configLWIDir = System.getProperty("com.ibm.lwi.configurationArea");
        if (configLWIDir != null) {
            if (!configLWIDir.endsWith(sep)) {
                configLWIDir = configLWIDir + sep;
            }

            lwiDefaultCfgFile = configLWIDir + "config.properties";
            lwiDefaultSecFile = configLWIDir + "security.properties";
            lwiDefaultDBFile = configLWIDir + "database.properties";
            lwiBuildVersionFile = configLWIDir + ".." + sep + "version.properties" + sep;
            lwiOverrideDir = configLWIDir + "overrides" + sep;
            lwiAppendDir = installLWIDir + "append" + sep;
            lwiLogDir = installLWIDir + "logs" + sep;
            eclipseLinksDir = installLWIDir + "links" + sep;
            runtimeDir = installLWIDir + "runtime" + sep;
            lwiCommandLaunchDir = installLWIDir + "commandlaunch" + sep + "conf" + sep;
        } else {
            lwiDefaultCfgFile = ".." + sep + ".." + sep + "conf" + sep + "config.properties" + sep;
            lwiDefaultSecFile = ".." + sep + ".." + sep + "conf" + sep + "security.properties" + sep;
            lwiDefaultDBFile = ".." + sep + ".." + sep + "conf" + sep + "database.properties" + sep;
            lwiBuildVersionFile = ".." + sep + ".." + sep + "version.properties" + sep;
            lwiOverrideDir = ".." + sep + ".." + sep + "conf" + sep + "overrides" + sep;
            lwiLogDir = ".." + sep + ".." + sep + "logs" + sep;
            lwiAppendDir = ".." + sep + ".." + sep + "append" + sep;
            eclipseLinksDir = "eclipse" + sep + "links" + sep;
            runtimeDir = ".." + sep;
            lwiCommandLaunchDir = ".." + sep + ".." + sep + "commandlaunch" + sep + "conf" + sep;
        }
    }

    /**
     * Read default system properties configuration files and defined overrides.
     */
    private static void readDefaultConfigFiles(String[] args) {
        String dir = null;

        try {
            // Read the default configuration files.
            readDefaultProperties();

            // Read the override files.
            readPropertiesFiles(lwiOverrideDir);

            // Set a local logger
            logger = Logger.getLogger("com.ibm.lwi");
            logger.entering(CLAZZ_NAME, "readConfigFiles");

            // Read the command line arguments
            readCommandLineArgProperties(args);
        } catch (Throwable e) {
            if (logger != null)
                logger.logp(Level.SEVERE, CLAZZ_NAME, "readDefaultConfigFiles()", labels
                        .getString("ERROR_READ_CONF"));
            e.printStackTrace();
            System.exit(11);
        }
    }

    /**
     * Replace System.out and System.err with Tstream output streams.
     */
    private static void setLogFiles() {
        logger.entering(CLAZZ_NAME, "setLogFIles");

        //check which properties have been passed from the command line
        if (System.getProperty("-separateSysLogFiles") != null
                && System.getProperty("-separateSysLogFiles") != ""
                && System.getProperty("-separateSysLogFiles").equalsIgnoreCase("true"))
            separateSysLogFiles = true;
        
        if (System.getProperty("-noSysOutRedirect") != null
                && System.getProperty("-noSysOutRedirect") != ""
                && System.getProperty("-noSysOutRedirect").equalsIgnoreCase("true"))
            noSysOutRedirect = true;

        // With -noSysOutRedirect, System.out and System.err stay as they are and no log files are
        // created.
        if (noSysOutRedirect)  {
            logger.log(Level.INFO, "No System out redirection has been selected");
            logger.exiting(CLAZZ_NAME, "setLogFIles");
            return;
        }
        // Create Tstream objects to hold output
        Tstream outStream = null, errStream = null;
        try {
            //-------------------
            // setup output logs
            //-------------------
            outStream = new Tstream(System.out, "SystemOut");
            errStream = new Tstream(System.err, "SystemErr");

            if (separateSysLogFiles) {
                logger.log(Level.INFO, "Separate system log files has been selected");
                FileOutputStream outFos = null, errFos = null;

                // Define log files
                File logDir, outFile, errFile;
                LogFile outLog, errLog;
                logDir = new File(lwiLogDir);
                outFile = new File(lwiLogDir + sep + "SystemOut.log");
                errFile = new File(lwiLogDir + sep + "SystemErr.log");
                outLog = new LogFile(outFile);
                errLog = new LogFile(errFile);

                // If the log directory does not exist create it.
                if (!logDir.exists()) {
                    logger.log(Level.INFO, "Logs directory does not exists, need to create.");
                    logDir.mkdirs();
                }
                // If SystemOut.log doesn't exist then create a new one.
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                // If SystemErr.log doesn't exist then create a new one.
                if (!errFile.exists()) {
                    errFile.createNewFile();
                }
                // Whether creating files or using the existing one the logs directory should be
                // writable
                if (logDir.canWrite()) {
                    logger
                            .log(Level.INFO,
                                    "Logs directory writable, initialize the Tstreams output files.");
                    outLog.manageLog();
                    errLog.manageLog();

                    // Create a Tstreams object to manage all this Tstream objects
                    Tstreams ts = new Tstreams();

                    // Set SystemOut and SystemErr file output stream
                    try {
                        outFos = ts.setOutputFile(outFile);
                        errFos = ts.setOutputFile(errFile);
                    } catch (IOException e1) {
                        logger.logp(Level.WARNING, CLAZZ_NAME, "setLogFIles", "warn.setup.logfile",
                                e1);
                    }

                    // Set output files stream to outStream and errStream
                    outStream.setPrintFileStream(outFos);
                    errStream.setPrintFileStream(errFos);
                }
            }
            // Check if there is a console to hold out and err outputs
            // System.err is chosen arbitrary.
            System.err.println();

            if (!System.err.checkError()) {
                // System.out and System.err are attached to a console for output to go to.
                outStream.setSystemStream(System.out);
                errStream.setSystemStream(System.err);
            } else {
                // No Console, outputs go to file only
                outStream.setSystemStream(null);
                errStream.setSystemStream(null);
            }

            // Replace Java's system.out and system.err streams
            logger.log(Level.INFO, "Replace Java's system.out and system.err streams");
            // From this point, everything printed to System.out and System.err goes through the
            // Tstream wrappers.
            System.setOut(outStream);
            System.setErr(errStream);
        } catch (UnsupportedEncodingException e) {
            logger.logp(Level.WARNING, CLAZZ_NAME, "setLogFIles", "warn.setup.logfile", e);
        } catch (IOException e) {
            logger.logp(Level.WARNING, CLAZZ_NAME, "setLogFIles", "warn.create.logfile", e);
        }

        logger.exiting(CLAZZ_NAME, "setLogFIles");
    }

    /**
     * Read system properties configuration files and defined overrides.
     */
    private static void readConfigFiles(String[] args) {
        String dir = null;

        // The loading order sets precedence, because each load overwrites keys already present:
        // profile conf directories first (core first), then the defaults, the overrides, the
        // append files, and finally the command line.
        try {
            // Get the profiles for the launch.
            String launchProfile = System.getProperty("com.ibm.lwi.profile");
            if (launchProfile == null || launchProfile.length() == 0) {
                logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()", labels
                        .getString("MISSING_PROFILE_DEFINITION"));
                System.exit(18);
            } else {
                // Get the profile directories.
                String profileDirs = getProfileDirs(launchProfile);

                // Read the server specific properties from the core profile directory.
                readPropertiesFiles(runtimeDir + sep + "core" + sep + "conf" + sep);

                // Read the properties files from the profile sub directories.
                StringTokenizer st = getDirsTokenizer(profileDirs);
                while (st.hasMoreTokens()) {
                    dir = st.nextToken();

                    // The core directory was already read just above, so it is skipped here to
                    // avoid loading it twice.
                    if (dir.compareTo("core") == 0) {
                        continue;
                    }

                    readPropertiesFiles(runtimeDir + sep + dir + sep + "conf" + sep);
                }

                // Read the default configuration files.
                readDefaultProperties();

                // Read the override files.
                readPropertiesFiles(lwiOverrideDir);

                // Read the append files.
                readAppendFiles(lwiAppendDir);

                // Read the command line arguments
                readCommandLineArgProperties(args);

                // Read the build version data if available.
                File v = new File(lwiBuildVersionFile);
                if (v.exists()) {
                    loadProperties(v);
                    logger
                            .log(Level.INFO, labels.getString("BUILD_VERSION") + " "
                                    + System.getProperty("com.ibm.lwi.buildversion"));
                    logger
                            .log(Level.INFO, labels.getString("BUILD_DATE") + " "
                                    + System.getProperty("com.ibm.lwi.builddate"));
                    logger
                            .log(Level.INFO, labels.getString("BUILD_LEVEL") + " "
                                    + System.getProperty("com.ibm.lwi.buildlevel"));
                    logger
                            .log(Level.INFO, labels.getString("DISTRIBUTION") + " "
                                    + System.getProperty("com.ibm.lwi.distribution"));
                } else {
                    logger.logp(Level.WARNING, CLAZZ_NAME, "readConfigFiles()", labels
                            .getString("MISSING_BUILD_VERSION"));
                }
            }
        } catch (Throwable e) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()", labels
                    .getString("ERROR_READ_CONF"));
            e.printStackTrace();
            System.exit(11);
        }

        logger.exiting(CLAZZ_NAME, "readConfigFiles");
    }

    /**
     * Create the link files pointing to the profiles.
     */
    private static void createProfileLinks() {
        logger.entering(CLAZZ_NAME, "createProfileLinks");

        String profileDirs = null;
        //Determine which profile to use.
        if (commandLaunch != "")
            profileDirs = "core";
        else {
            String launchProfile = System.getProperty("com.ibm.lwi.profile");
            profileDirs = System.getProperty(launchProfile);
            if (profileDirs == null || profileDirs.length() == 0) {
                logger.logp(Level.SEVERE, CLAZZ_NAME, "createProfileLinks()", labels
                        .getString("INVALID_DEFAULT_PROFILE"));
                System.exit(14);
            }
        }
        StringTokenizer st = new StringTokenizer(profileDirs, ",");
        if (st == null) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "createProfileLinks()", labels
                    .getString("INVALID_PROFILE_DEFINITION"));
            System.exit(15);
        } else // Select the links from the shell run directory.
        {
            int tokenCount = st.countTokens();
            String dir = st.nextToken();
            String[] profiles = null;
            int count = 0;
            // Check to see if its the core, if not add core.
            if (dir.compareTo("core") != 0) {
                profiles = new String[tokenCount + 1];
                profiles[count++] = "core"; // add the core first.
                profiles[count++] = dir;
            } else {
                profiles = new String[tokenCount];
                profiles[count++] = "core";
            }

            while (st.hasMoreTokens()) {
                dir = st.nextToken();
                profiles[count++] = dir;
            }
            // create the profile links
            createProfileLinkFiles(profiles);
        }
        // Create application link files
        if (commandLaunch == "") {
            createAppLinkFiles();
        }

        logger.exiting(CLAZZ_NAME, "createProfileLinks");
    }

    private static void createAppLinkFiles() {
        logger.entering(CLAZZ_NAME, "createAppLinkFiles");
        linksToKeep.add("apps.link");
        writeLinkFile(installLWIDir, "apps");
        logger.exiting(CLAZZ_NAME, "createAppLinkFiles");
    }

    /**
     * Create link files, one for each level of support in the profile
     */
    private static void createProfileLinkFiles(String[] dirs) {
        logger.entering(CLAZZ_NAME, "createProfileLinkFiles");

        for (int i = 0; i < dirs.length; i++) {
            String tmpDir = null;
            // For writing out the link files need to remove the first "/".
            if (dirs[i].indexOf('/') != -1) {
                tmpDir = dirs[i].substring(0, dirs[i].indexOf('/'))
                        + dirs[i].substring(dirs[i].indexOf('/') + 1, dirs[i].length());
            } else {
                tmpDir = dirs[i];
            }

            // Remember those link files that should be kept.
            linksToKeep.add(tmpDir + ".link");

            writeLinkFile(installLWIDir + "runtime/", dirs[i]);
        }
        logger.exiting(CLAZZ_NAME, "createProfileLinkFiles");
    }

    /**
     * Writes the link file pointing to the profile path.
     * 
     * @param path -
     *            the install directory
     * @param dir -
     *            the profile directory
     */
    private static void writeLinkFile(String path, String dir) {
        logger.entering(CLAZZ_NAME, "writeLinkFile");

        try {
            String tmpDir = null;
            Properties linkProp = new Properties();

            // For writing out the link files need to remove the first "/".
            if (dir.indexOf('/') != -1) {
                tmpDir = dir.substring(0, dir.indexOf('/'))
                        + dir.substring(dir.indexOf('/') + 1, dir.length());
            } else {
                tmpDir = dir;
            }
            linkProp.setProperty("path", path + dir);
            File f = new File(eclipseLinksDir + tmpDir + ".link");
            // An existing non-empty link file is left unchanged. An empty one is rewritten.
            if (f.exists() && f.length() != 0) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(f);
            linkProp.store(fos, "");
            fos.close();
        } catch (Throwable e) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "writeLinkFile()", labels
                    .getString("ERROR_WRITE_LINKS"));
            e.printStackTrace();
            System.exit(13);
        }
        logger.exiting(CLAZZ_NAME, "writeLinkFile");
    }

    /**
     * Like writeLinkFile, but the name of the link file is passed in directly and an existing
     * link file is replaced.
     * 
     * @param path -
     *            the path to the directory
     * @param name -
     *            the name of the link file to create
     */
    private static void writeLinkFileNamed(String path, String name) {
        logger.entering(CLAZZ_NAME, "writeLinkFileNamed");

        try {
            String tmpDir = null;
            Properties linkProp = new Properties();

            linkProp.setProperty("path", path);
            File f = new File(eclipseLinksDir + name + ".link");
            // Unlike writeLinkFile, an existing link is always replaced, so a changed path takes
            // effect.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
            linkProp.store(fos, "");
            fos.close();
        } catch (Throwable e) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "writeLinkFileNamed()", labels
                    .getString("ERROR_WRITE_LINKS"));
            e.printStackTrace();
            System.exit(13);
        }
        logger.exiting(CLAZZ_NAME, "writeLinkFileNamed");
    }

    /**
     * Delete the profile link files in the eclipse directory.
     */
    private static void deleteProfileLinks() {
        logger.entering(CLAZZ_NAME, "deleteProfileLinks");

        File dirInfo = new File(eclipseLinksDir);
        String[] files = dirInfo.list();
        if (files != null && files.length != 0) {
            try {
                for (int i = 0; i < files.length; i++) {
                    // Links recorded in this run and any file whose name starts with "EXTERNAL."
                    // are kept. Files that do not end in .link are never touched.
                    if (!linksToKeep.contains(files[i])) {
                        // Don't delete EXTERNAL links.
                        if (!files[i].startsWith("EXTERNAL.")) {
                            if (files[i].endsWith(".link")) {
                                File f = new File(eclipseLinksDir + files[i]);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteProfileLinks()", labels
                        .getString("ERROR_DEL_LINKS"));
                e.printStackTrace();
                System.exit(10);
            }
        }
        logger.exiting(CLAZZ_NAME, "deleteProfileLinks");
    }

    /**
     * Check if property file is dropped into override directory indicating that the server should be
     * started cleanly. If the file is there a property is set in the system properties so that the
     * launch code will read it later to set -clean
     */
    private static void checkForForceClean() {

        File installDir = new File(installLWIDir);

        File forceCleanPropFile = new File(installDir, CLEAN_PROP_PATH);

        // The presence of the file is what matters, not its contents. Setting -clean here, before
        // configAndLaunchLWI builds the arguments, makes the launcher add -clean.
        if (forceCleanPropFile.exists()) {

            //if the file exists set the system property
            System.setProperty("-clean", "true");
        }
    }

    /**
     * Configure OSGi and launch LWI.
     */
    private static void configAndLaunchLWI() {
        logger.entering(CLAZZ_NAME, "configAndLaunchLWI");

        // Determine the operating system being used. This will be needed later on when setting
        // the  osgi.logfile.
        final String osName = System.getProperty("os.name");

        // Clear the ../../logs/startup.log if osgi.logfile is set to DEV_NULL
        String logName = System.getProperty("osgi.logfile");
        // DEV_NULL maps to /dev/null except on Windows, where output goes to
        // ../../logs/startup.log. Any existing file is deleted first, so each start begins with an
        // empty log.
        if (logName.compareTo("DEV_NULL") == 0) {
            if (osName.indexOf("Windows") == -1 && osName.indexOf("windows") == -1) {
                System.setProperty("osgi.logfile", "/dev/null");
            } else {
                System.setProperty("osgi.logfile", "../../logs/startup.log");
                File f = new File("../../logs/startup.log");
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        checkForForceClean();

        String setEnv = System.getProperty("com.ibm.lwi.toolkit.setenv");
        // When com.ibm.lwi.toolkit.setenv is "true" (in any case), the properties and links are
        // prepared but no launch thread is started.
        if (setEnv == null || setEnv.length() == 0
                || setEnv.compareToIgnoreCase("true") != 0) {
            // Set up thread to do the OSGi launch
            Thread lwiLaunchThread = new Thread() {
                public void run() {
                    logger.entering(CLAZZ_NAME, "run");

                    int count = 0;
                    String[] tmpVals = null;

                    // Arguments are built in the order the launcher receives them. Only the first
                    // count entries are passed on.
                    if (System.getProperty("-pluginCustomization") != null
                            && System.getProperty("-pluginCustomization").length() != 0) {
                        tmpVals = new String[14];
                        tmpVals[count++] = "-pluginCustomization";
                        tmpVals[count++] = System.getProperty("-pluginCustomization");
                    } else {
                        tmpVals = new String[12];
                    }

                    if (System.getProperty("-data") != null
                            && System.getProperty("-data").length() != 0) {
                        tmpVals[count++] = "-data";
                        tmpVals[count++] = System.getProperty("-data");
                    }
                    if ((System.getProperty("-vm") != null) && (System.getProperty("-vm").length() != 0)) {
                        tmpVals[count++] = "-vm";
                        tmpVals[count++] = System.getProperty("-vm");
                    }

                    tmpVals[count++] = "-application";
                    tmpVals[count++] = "com.ibm.lwi.application.LWIApplication";

                    // "false" or an empty value adds no -console. "true" adds -console alone. Any
                    // other value must parse as an integer of 0 or more to be passed as the port,
                    // otherwise a warning is logged and -console is left out entirely.
                    String consoleVal = System.getProperty("-console");
                    if (consoleVal != null && consoleVal != ""
                            && consoleVal.compareToIgnoreCase("false") != 0) {
                        if (consoleVal.compareToIgnoreCase("true") == 0) {
                            logger.log(Level.FINEST,
                                    "LaunchLWI: configAndLaunchLWI: -console option selected.");
                            tmpVals[count++] = "-console";
                        } else {
                            try {
                                Integer val = new Integer(consoleVal);
                                if (val.intValue() < 0) {
                                    throw new NumberFormatException();
                                }
                                logger
                                        .log(Level.FINEST,
                                                "LaunchLWI: configAndLaunchLWI: -console <port #> option selected.");
                                tmpVals[count++] = "-console";
                                tmpVals[count++] = consoleVal;
                            } catch (NumberFormatException nfe) {
                                String msg = labels.getString("ALR0030W_INVALID_CONSOLE_PORT");
                                logger.log(Level.WARNING, msg);
                            }
                        }
                    } else
                        logger.log(Level.FINEST,
                                "LaunchLWI: configAndLaunchLWI: -console option not selected.");

                    if (System.getProperty("-noSplash").compareToIgnoreCase("true") == 0) {
                        tmpVals[count++] = "-noSplash";
                    }
                    if (System.getProperty("-clean").compareToIgnoreCase("true") == 0) {
                        tmpVals[count++] = "-clean";
                    }
                    if (System.getProperty("-noExit").compareToIgnoreCase("true") == 0) {
                        tmpVals[count++] = "-noExit";
                    }
                    // now add in the debug options for launch
                    if (System.getProperty("-debug").compareToIgnoreCase("true") == 0) {
                        tmpVals[count++] = "-debug";
                    }

                    String[] args = new String[count];
                    logger.log(Level.FINEST, "Arguments passed to org.eclipse.core.launcher.Main.main:");
                    for (int i =0; i < count; i++) {
                        // put the arguments created in a single string array
                        args[i] = tmpVals[i];
                        logger.log(Level.FINEST, "    args[" + i +"] = " + tmpVals[i]);
                    }

                    try {
                        // The launcher runs on its own thread, and main returns after starting it.
                        Main.main(args);
                    } catch (Exception e) {
                        logger.logp(Level.SEVERE, CLAZZ_NAME, "configAndLaunchLWI()",
                                labels.getString("ERROR_LAUNCHING_LWI"));
                        e.printStackTrace();
                        System.exit(9);
                    }
                    logger.exiting(CLAZZ_NAME, "run");
                }
            };
            // Run the OSGi launch on its own thread.
            lwiLaunchThread.start();
        }

        logger.exiting(CLAZZ_NAME, "configAndLaunchLWI");
    }

    /**
     * Read the default configuration files.
     */
    private static void readDefaultProperties() {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "readDefaultProperties");

        String[] propertyFiles = { lwiDefaultCfgFile, lwiDefaultSecFile };
        for (int i = 0; i < propertyFiles.length; i++) {
            try {
                // config.properties and security.properties are required, and a missing file exits
                // with 17. database.properties below is optional.
                File f = new File(propertyFiles[i]);
                if (f.exists()) {
                    loadProperties(f);
                } else {
                    // The logger may still be null here, because readDefaultConfigFiles calls this
                    // before it assigns the logger. It is created so the missing-file message can
                    // be logged.
                    logger = Logger.getLogger("com.ibm.lwi");
                    logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()",
                            labels.getString("MISSING_DEF_CONFIG") + propertyFiles[i]);
                    System.exit(17);
                }
            } catch (Throwable e) {
                if (logger != null)
                    logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()",
                            labels.getString("ERROR_READ_CONF") + propertyFiles[i]);
                else
                    System.err.println(labels.getString("ERROR_READ_CONF") + propertyFiles[i]);
                e.printStackTrace();
                System.exit(11);
            }
        }

        String[] propertyOptFiles = { lwiDefaultDBFile };
        for (int i = 0; i < propertyOptFiles.length; i++) {
            try {
                File f = new File(propertyOptFiles[i]);
                if (f.exists()) {
                    loadProperties(f);
                }
            } catch (Throwable e) {
                if (logger != null)
                    logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()",
                            labels.getString("ERROR_READ_CONF") + propertyOptFiles[i]);
                else
                    System.err.println(labels.getString("ERROR_READ_CONF") + propertyOptFiles[i]);
                e.printStackTrace();
                System.exit(11);
            }
        }
        if (logger != null)
            logger.exiting(CLAZZ_NAME, "readDefaultProperties");
    }

    /**
     * Loads a properties file into the system properties and closes it.
     */
    private static void loadProperties(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            System.getProperties().load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Gets the profile directories for the launching profile.
     * 
     * @param launchProfile
     *            the profile to get directories for
     * @return String - the directories
     */
    private static String getProfileDirs(String launchProfile) {
        logger.entering(CLAZZ_NAME, "getProfileDirs");

        String profileDirs = System.getProperty(launchProfile);
        if (profileDirs == null || profileDirs.length() == 0) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "createProfileLinks()", labels
                    .getString("INVALID_DEFAULT_PROFILE"));
            System.exit(14);
        }
        logger.exiting(CLAZZ_NAME, "getProfileDirs");

        return profileDirs;

    }

    /**
     * Gets a string tokenizer instance for the profile directories.
     * 
     * @param profileDirs
     *            the list of profile dirctories to tokenize
     * @return a tokenizer instance
     */
    private static StringTokenizer getDirsTokenizer(String profileDirs) {
        logger.entering(CLAZZ_NAME, "getDirsTokenizer");

        StringTokenizer st = new StringTokenizer(profileDirs, ",");
        if (st == null) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "createProfileLinks()", labels
                    .getString("INVALID_PROFILE_DEFINITION"));
            System.exit(15);
        }

        logger.exiting(CLAZZ_NAME, "getDirsTokenizer");

        return st;
    }

    /**
     * Reads properties file from from a directory.
     * 
     * @param confDir
     *            the diectory to read from
     */
    private static void readPropertiesFiles(String confDir) {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "readPropertiesFiles");
        try {
            if (logger != null)
                logger.log(Level.FINEST, "    readPropertiesFiles(" + confDir + ")");

            File dirInfo = new File(confDir);
            File[] files = dirInfo.listFiles();
            if (files != null && files.length != 0) {
                // Files load in sorted path order, so when two files set the same key, the file
                // that sorts later wins. Only names ending in .properties are loaded.
                Arrays.sort(files);
                for (int findex = 0; findex < files.length; findex++) {
                    if (!files[findex].toString().endsWith(".properties")) {
                        continue;
                    }
                    if (files[findex].exists()) {
                        if (logger != null)
                            logger.log(Level.FINEST, "    System.getProperties().load(new FileInputStream("
                                    + files[findex] + "))");
                        loadProperties(files[findex]);
                    }
                }
            }
        } catch (Throwable e) {
            if (logger != null)
                logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()", labels
                        .getString("ERROR_READ_CONF"));
            else
                System.err.println(labels.getString("ERROR_READ_CONF"));
            e.printStackTrace();
            System.exit(11);
        }
        if (logger != null)
            logger.exiting(CLAZZ_NAME, "readPropertiesFiles");
    }

    /**
     * Reads append property files from a directory. If the property exists apppend the value, if not
     * create it.
     * 
     * @param appendDir
     *            the directory to read files from
     */
    private static void readAppendFiles(String appendDir) {
        logger.entering(CLAZZ_NAME, "readAppendFiles");
        String appValue = null;
        try {
            logger.log(Level.FINEST, "    readAppendFiles(" + appendDir + ")");
            File dirInfo = new File(appendDir);
            File[] files = dirInfo.listFiles();
            if (files != null && files.length != 0) {
                Arrays.sort(files);
                for (int findex = 0; findex < files.length; findex++) {
                    if (!files[findex].toString().endsWith(".properties")) {
                        continue;
                    }
                    if (files[findex].exists()) {
                        logger.log(Level.FINEST, "    readAppendFiles - " + files[findex]);

                        BufferedReader reader = new BufferedReader(new FileReader(files[findex]));
                        try {
                        String line;

                        // Each line with an '=' adds to the property's current value instead of
                        // replacing it. For example, an existing a=x and the line "a=y" give
                        // "x,y", and an unset or empty property gives just "y". Lines without '='
                        // are skipped, and nothing around the '=' is trimmed.
                        while ((line = reader.readLine()) != null) {
                            line = line.trim();
                            if (line.indexOf('=') != -1) {
                                String prop = line.substring(0, line.indexOf('='));
                                appValue = line.substring(line.indexOf('=') + 1, line.length());
                                String value = System.getProperty(prop);
                                if (value != null && value.length() != 0) {
                                    System.setProperty(prop, value + "," + appValue);
                                    logger.logp(Level.FINEST, CLAZZ_NAME, "readAppendFiles()", prop
                                            + "=" + value + "," + appValue);

                                } else {
                                    System.setProperty(prop, appValue);
                                    logger.logp(Level.FINEST, CLAZZ_NAME, "readAppendFiles()", prop
                                            + "=" + appValue);
                                }
                            }
                        }
                        } finally {
                            reader.close();
                        }
                    }
                }
            } else {
                logger.log(Level.FINEST, "    readAppendFiles - No files present ");
            }
        } catch (Throwable e) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "readConfigFiles()", labels
                    .getString("ERROR_READ_CONF"));
            e.printStackTrace();
            System.exit(11);
        }
        logger.exiting(CLAZZ_NAME, "readAppendFiles");
    }

    /**
     * Puts java system properties out as information for the user to review.
     */
    private static void propertiesDump() {
        logger.entering(CLAZZ_NAME, "propertiesDump");
        Properties props = System.getProperties();
        String key = null;
        Enumeration e = props.propertyNames();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            // Don't show the admin auth pattern in the log file.
            if (key.compareTo("com.ibm.lwi.adminAuthPattern") != 0) {
                logger.log(Level.INFO, "    " + key + "=" + props.getProperty(key));
            }
        }
        logger.exiting(CLAZZ_NAME, "propertiesDump");
    }

    /**
     * Reads properties and arguments from the command line and sets the system property.
     * 
     * @param args
     */
    private static void readCommandLineArgProperties(String[] args) {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "readCommandLineArgProperties");
        String key = null;
        String value = null;
        // Later arguments overwrite earlier ones with the same key. An argument with no '=' that
        // does not start with '-' and is not the value of a flag is ignored.
        for (int i = 0; i < args.length; i++) {
            if (args[i].compareTo("com.ibm.lwi.commandlaunch") == 0 && (i + 1) < args.length) {
                // The command name is the next, separate argument. The index is advanced here so
                // that the loop does not treat the name as an argument of its own.
                key = args[i++];
                value = args[i];
                System.setProperty(key, value);
            } else if (args[i].indexOf('=') != -1) {
                // The split is at the first '=' only, so "a=b=c" sets a to "b=c".
                key = args[i].substring(0, args[i].indexOf('='));
                value = args[i].substring(args[i].indexOf('=') + 1, args[i].length());
                if (logger != null)
                    logger.log(Level.FINEST, "Set property from command line: " + key + "=" + value);

                System.setProperty(key, value);
            } else {
                // Treat the -console as a speical case where the next argument can be a # or
                // another '-' argument
                if (args[i].compareTo("-console") == 0) {
                    key = args[i];
                    if ((i + 1) < args.length) {
                        // If the next argument has no '=' and is not one of the listed flags, it
                        // is consumed as the port. For example, "-console 2000" sets -console to
                        // "2000", while "-console -clean" sets -console to "true" and still
                        // processes -clean on the next pass.
                        if (args[i + 1].indexOf('=') == -1) // '-console' with argument
                        {
                            // If no '=' then either another known flag follows the
                            // '-console' argument or it is the port number.
                            if (args[i + 1].compareTo("-noSplash") == 0
                                    || args[i + 1].compareTo("-clean") == 0
                                    || args[i + 1].compareTo("-noExit") == 0
                                    || args[i + 1].compareTo("-debug") == 0
                                    || args[i + 1].compareTo("-data") == 0
                                    || args[i + 1].compareTo("-vm") == 0
                                    || args[i + 1].compareTo("-separateSysLogFiles") == 0
                                    || args[i + 1].compareTo("-noSysOutRedirect") == 0 ) {
                                value = "true";
                            } else {
                                // this must be the port # for -console.
                                ++i;
                                value = args[i];
                            }
                        } else // '-console' with a -<property>=<value>
                        {
                            value = "true";

                        }
                    } else {
                        // -console is the last argument only
                        value = "true";
                    }
                    System.setProperty(key, value);
                } else if (args[i].startsWith("-")) {
                    key = args[i];
                    // Bare flags are stored as system properties under their own name, including
                    // the leading '-'. Later code reads them back with names such as
                    // System.getProperty("-clean"). A flag that takes a value, such as -data, takes
                    // the next argument as it; the others are set to "true".
                    value = "true";
                    if ((i + 1) < args.length && (key.equals("-data") || key.equals("-vm")
                            || key.equals("-pluginCustomization") || key.equals("-application")
                            || key.equals("-args_osgi") || key.equals("-args_app")))
                        value = args[++i];
                    if (logger != null)
                        logger.log(Level.FINEST, "Set property from command line: " + key + "="
                                + value);

                    System.setProperty(key, value);
                }
            }
            if (logger != null)
                logger.log(Level.FINEST,
                        "LaunchLWI: readCommandLineArgProperties: Set property from command line: "
                                + key + "=" + value);
        }
        if (logger != null)
            logger.exiting(CLAZZ_NAME, "readCommandLineArgProperties");
    }

    /**
     * Gets the canonical path for a directory on Windows, with forward slashes and a trailing
     * slash. On other systems the directory is returned unchanged.
     * 
     * @param dir
     *            path to modify
     * @return the modified path
     */
    private static String getCanonicalPath(String dir) {
        // Return if nothing to convert
        if (dir == null || dir.length() == 0) {
            return dir;
        }
        // Check  os.name property
        String osName = System.getProperty("os.name");
        if (osName.indexOf("Windows") == -1 && osName.indexOf("windows") == -1) {

            // Doesn't need to do anything if the directory is not Windows OS.            
            return dir;
        }

        String canonicalString = null;
        String tmpDir = new String(dir);

        try {
            // Check to see if in file location format for a URL.
            if (dir.startsWith("file:/")) {
                // Remove the "file:/" prefix before resolving the path, then put it back.
                tmpDir = tmpDir.substring(6);
                File tmp = new File(tmpDir);
                canonicalString = "file:/" + tmp.getCanonicalPath();
            } else {
                File tmp = new File(dir);
                canonicalString = tmp.getCanonicalPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dir;
        }

        // Change backward slashes to forward slashes
        canonicalString = canonicalString.replace('\\', '/');

        // The canonical path doesn't have a slash at the end, so append one.
        canonicalString = canonicalString.concat("/");

        return canonicalString;
    }

    /**
     * Read the command line command launch property files.
     * 
     * @param command
     *            the command being executed
     */
    private static void readCommandLaunchProperties(String command) {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "readCommandLaunchProperties()");

        try {
            // Read the default configuration file.
            File f = new File(lwiCommandLaunchDir + "config.ini");
            // config.ini is optional. The <command>.properties file is required, and a missing one
            // exits with 11.
            if (f.exists()) {
                loadProperties(f);
            }
            // Read the command configuration file.
            f = new File(lwiCommandLaunchDir + command + ".properties");
            if (f.exists()) {
                loadProperties(f);
            } else { // Missing default command properties file
                if (logger != null)
                    logger.logp(Level.SEVERE, CLAZZ_NAME, "readCommandLaunchProperties()", labels
                            .getString("ERRO_NO_COMMAND_CONF"));
                System.exit(11);
            }
        } catch (Throwable e) {
            if (logger != null)
                logger.logp(Level.SEVERE, CLAZZ_NAME, "readCommandLaunchProperties()", labels
                        .getString("ERROR_READ_COMMAND_CONF"));
            e.printStackTrace();
            System.exit(11);
        }

        if (logger != null)
            logger.exiting(CLAZZ_NAME, "readCommandLaunchProperties()");
    }

    /**
     * Create the command link file. <br>
     * Uses com.ibm.lwi.commandlaunch.extpath if set, otherwise com.ibm.lwi.commandlaunch.relpath,
     * otherwise the commandlaunch directory of the install.
     */
    private static void createCommandLaunchLinkFiles() {
        logger.entering(CLAZZ_NAME, "createCommandLaunchLinkFiles");

        String extPath = System.getProperty("com.ibm.lwi.commandlaunch.extpath");
        String relPath = System.getProperty("com.ibm.lwi.commandlaunch.relpath");
        // A trailing "/" is added so the link path names a directory.
        if (extPath != null && extPath.length() != 0 && !extPath.endsWith("/")) {
            extPath = extPath + "/";
        }
        if (relPath != null && relPath.length() != 0 && !relPath.endsWith("/")) {
            relPath = relPath + "/";
        }
        String[] cmdLinks = new String[1];
        // Precedence is extpath, then relpath, then the commandlaunch directory of the install.
        // relpath is resolved from the working directory with "../../" in front, so "tools"
        // becomes "../../tools/".
        if (extPath != null && extPath.length() != 0) {
            linksToKeep.add("commandlaunchextpath.link");
            writeLinkFileNamed(extPath, "commandlaunchextpath");
        } else {
            if (relPath != null && relPath.length() != 0) {
                linksToKeep.add("commandlaunchrelpath.link");
                writeLinkFileNamed("../../" + relPath, "commandlaunchrelpath");
            } else {
                linksToKeep.add("commandlaunch.link");
                // Recorded as commandlaunch.link, which is the file name writeLinkFile creates for
                // "commandlaunch".
                writeLinkFile(installLWIDir, "commandlaunch");
            }
        }

        logger.exiting(CLAZZ_NAME, "createCommandLaunchLinkFiles");
    }

    /**
     * Configure OSGi and launch the command.
     */
    private static void configAndLaunchCommand() {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "configAndLaunchCommand()");

        // Set up command start up arguments
        osgiArgs = System.getProperty("-args_osgi");
        if (osgiArgs == null) {
            osgiArgs = "";
        }
        appArgs = System.getProperty("-args_app");
        if (appArgs == null) {
            appArgs = "";
        }
        application = System.getProperty("-application");
        if (application == null) {
            application = "";
        }
        // The arguments are split on whitespace. For example, osgi "-console", application "x.App"
        // and app "a b" give {-console, -application, x.App, a, b}. An empty value contributes no
        // token.
        StringTokenizer st = new StringTokenizer(osgiArgs + " -application " + application + " "
                + appArgs);
        launchArgs = new String[st.countTokens()];
        for (int i = 0; i < launchArgs.length; i++) {
            launchArgs[i] = st.nextToken();
        }
        // Use the optional com.ibm.lwi.commandlaunch.configuration as the configuration area,
        // otherwise a confarea directory named after the command.
        String configuration = System.getProperty("com.ibm.lwi.commandlaunch.configuration");
        // Without com.ibm.lwi.commandlaunch.configuration, each command gets its own configuration
        // area under commandlaunch/confarea, named after the command.
        if (configuration != null && configuration.length() != 0) {
            System.setProperty("osgi.configuration.area", configuration);
        } else {
            System.setProperty("osgi.configuration.area", "file:../../commandlaunch/confarea/"
                    + commandLaunch);
        }

        // A command launch needs -application, and exits with 9 without it.
        if (application.length() == 0) {
            if (logger != null)
                logger.logp(Level.SEVERE, CLAZZ_NAME, "configAndLaunchCommand()", labels
                        .getString("ERROR_COMMAND_ARGS"));
            System.exit(9);
        }

        // Determine the operating system being used. This will be needed later on when
        // setting the
        // osgi.logfile.
        final String osName = System.getProperty("os.name");

        // Send the log to /dev/null, or on Windows to ../../logs/startup.log
        String logName = System.getProperty("osgi.logfile");
        if (logName.compareTo("DEV_NULL") == 0) {
            if (osName.indexOf("Windows") == -1 && osName.indexOf("windows") == -1) {
                System.setProperty("osgi.logfile", "/dev/null");
            } else {
                System.setProperty("osgi.logfile", "../../logs/startup.log");
                File f = new File("../../logs/startup.log");
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        // Set up thread to do the command launch
        Thread lwiCommandLaunchThread = new Thread() {
            public void run() {
                try {
                    Main.main(launchArgs);
                } catch (Exception e) {
                    if (logger != null)
                        logger.logp(Level.SEVERE, CLAZZ_NAME, "configAndLaunchCommand()", labels
                                .getString("ERROR_COMMAND_LAUNCH"));
                    e.printStackTrace();
                    System.exit(9);
                }
            }
        };
        // Run the command launch on its own thread.
        lwiCommandLaunchThread.start();

        if (logger != null)
            logger.exiting(CLAZZ_NAME, "configAndLaunchCommand()");
    }

    private static void setCaseSensitiveProperty() {
        if (logger != null)
            logger.entering(CLAZZ_NAME, "setCaseSensitiveProperty()");

        // Unless already set, usernames are case insensitive on OS/400 and Windows and
        // case sensitive everywhere else.
        if (System.getProperty(USER_CASE_PROPERTY) != null) {
            // Nothing to do
        } else {
            String os = System.getProperty("os.name");
            // An explicit com.ibm.lwi.security.username.caseSensitive value is never overridden.
            // Otherwise usernames are case-insensitive on OS/400 and Windows, and case-sensitive
            // on every other system.
            if (os.equalsIgnoreCase("OS/400") || os.startsWith("Windows")) {
                System.setProperty(USER_CASE_PROPERTY, "false");
            } else {
                System.setProperty(USER_CASE_PROPERTY, "true");
            }
            if (logger != null)
                logger.exiting(CLAZZ_NAME, "setCaseSensitiveProperty()");

        }

    }

    //------------------------------------------------------------
    // main
    //------------------------------------------------------------
    public static void main(String[] args) {
        // Exit codes tell the failures apart: 1 usage, 9 launch or command arguments, 10 deleting
        // links, 11 reading configuration, 13 writing links, 14 profile not defined, 16 bad launch
        // directory, 17 required default file missing, 18 profile property missing. Usage is
        // printed only when -help or -? is the first argument.
        if (args.length != 0
                && (args[0].equals("-help")     ||
                    args[0].equals("-?"))){
            System.err.println(labels.getString("LWISTART_USAGE"));
            System.exit(1);
        }

        // Read the command line arguments
        readCommandLineArgProperties(args);

        // Determine the startup directory.
        determineInstallLWIDir();

        // Start streams to have log files from the very beginning.
        readDefaultConfigFiles(args);
        setLogFiles();

        // Strip a .properties extension from the command name
        String tmpCommand = System.getProperty("com.ibm.lwi.commandlaunch");
        if (tmpCommand == null || tmpCommand.length() == 0) {
            tmpCommand = "";
        }
        if (tmpCommand.endsWith(".properties")) {
            // The 11 characters removed are ".properties", so "backup.properties" becomes the
            // command "backup".
            commandLaunch = tmpCommand.substring(0, tmpCommand.length() - 11);
        } else {
            commandLaunch = tmpCommand;
        }

        if (commandLaunch != "") {
            // Read the configuration files.
            readCommandLaunchProperties(commandLaunch);

            // Read the command line arguments
            readCommandLineArgProperties(args);

            // Create the profile link files.
            createProfileLinks();

            // Create command launch profile link files.
            createCommandLaunchLinkFiles();
        } else {
            // Read the configuration files.
            readConfigFiles(args);

            // Try to get singleton process
            String prop = System.getProperty("com.ibm.lwi.singletonProcess");
            // The process lock is taken unless the property is exactly "false". A missing property
            // or any other value, including "FALSE", still takes the lock.
            if (prop == null || !prop.equals("false")) {
                AdminSetup.createProcessLock();
            }

            // Create the profile link files.
            createProfileLinks();
        }

        // Delete profile link files.
        deleteProfileLinks();

        // Stop after setting up the links directory.
        if (Boolean.getBoolean("com.ibm.lwi.toolkit.setlinks")) {
            // With com.ibm.lwi.toolkit.setlinks=true the run ends once the links directory is
            // prepared, and nothing is launched.
            return;
        }

        setCaseSensitiveProperty();

        if (commandLaunch == "") {
            // The admin auth file and port are set up only for a server launch, after the links
            // are in place.
            AdminSetup.setupAdminAuthFile();
            AdminSetup.setupAdminPort();
        }

        // The full property dump is written only when INFO is enabled. propertiesDump leaves out
        // the admin auth pattern.
        if (logger.isLoggable(Level.INFO)) {
            propertiesDump();
        }

        // Configure and start the OSGi run time.
        if (commandLaunch == "") {
            configAndLaunchLWI();
        } else {
            configAndLaunchCommand();
        }

    }
}
