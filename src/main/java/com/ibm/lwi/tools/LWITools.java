package com.ibm.lwi.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Command-line tools for cleaning up the Eclipse help directory.
 */
public class LWITools {
	

    /**
     * Name of the exejar placed in conf/exejars/prelaunch_once.
     */
    public static final String CLEAN_HELP_JAR = "LWICleanHelp.jar"; //$NON-NLS-1$
    private static final String LWI_INSTALL_DIR_PROP ="lwi.install.dir"; //$NON-NLS-1$


    private static ResourceBundle _messages = null;

    
    /**
     * Installs lwitools.jar as the clean-help exejar. Returns null on success, otherwise the error
     * text, which is also printed to stderr.
     */
    public static String cleanupEclipseHelp()
    {
		String lwiInstallDir = null;
		
		// com.ibm.lwi.installArea wins, and lwi.install.dir is read only when it is unset or
		// empty.
		lwiInstallDir = System.getProperty("com.ibm.lwi.installArea"); //$NON-NLS-1$
		if (lwiInstallDir == null || lwiInstallDir.length() ==0){
			lwiInstallDir = System.getProperty(LWI_INSTALL_DIR_PROP);
		}
		
		if (lwiInstallDir == null || lwiInstallDir.length() == 0) {
			return printIt(getMessage("MISSING_SYSTEM_PROPERTY","com.ibm.lwi.installArea")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		File lwiInstallPath = new File(lwiInstallDir);
		File libPath = new File(lwiInstallPath,"lib"); //$NON-NLS-1$
		File lwitoolsJarPath = new File(libPath,"lwitools.jar"); //$NON-NLS-1$
		File confPath = new File(lwiInstallPath,"conf"); //$NON-NLS-1$
		File exejarsPath = new File(confPath,"exejars"); //$NON-NLS-1$
		File prelaunchPath = new File(exejarsPath,"prelaunch_once"); //$NON-NLS-1$
		// The copy is written as LWICleanHelp.jar.xjarx and renamed afterwards, so the final name
		// appears only once the whole file is written.
		File tmpExeJarPath = new File(prelaunchPath,CLEAN_HELP_JAR + ".xjarx"); //$NON-NLS-1$
		File finalExeJarPath = new File(prelaunchPath,CLEAN_HELP_JAR);
		
		
		if (!lwitoolsJarPath.exists()) {
			return printIt(getMessage("CANNOT_FIND_FILE")+" "+lwitoolsJarPath.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//	Remove any existing permanent ExeJar

		if (finalExeJarPath.exists()) {
			// Removed first because renameTo may fail onto an existing file.
			if (!finalExeJarPath.delete()) {
				return printIt(getMessage("CANNOT_DELETE_FILE")+" "+finalExeJarPath.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		//	Copy lwitools.jar to a temporary exejar, then rename it to the
		//	permanent exejar.
		
		byte[] buffer = new byte[1024 * 10];
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(lwitoolsJarPath);
			// prelaunch_once is not created here; if it is missing, the open throws and is
			// reported as COULD_NOT_MOVE.
			output = new FileOutputStream(tmpExeJarPath);
			int size;
			while ((size = input.read(buffer)) >= 0) {
				output.write(buffer,0,size);
			}
			input.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			String msg = getMessage("COULD_NOT_MOVE",lwitoolsJarPath.getAbsolutePath(),tmpExeJarPath.getAbsolutePath()) + ". " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			return printIt(msg);
		} finally {
			try { if (input != null) input.close(); } catch (Exception ignore) { }
			try { if (output != null) output.close(); } catch (Exception ignore) { }
		}
		if (!tmpExeJarPath.renameTo(finalExeJarPath)) {
			return printIt(getMessage("COULD_NOT_MOVE",tmpExeJarPath.getAbsolutePath(),finalExeJarPath.getAbsolutePath())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
		
    }

    private static String printIt(String msg){
        System.err.println(msg);
        return msg;
    }
    
    /**
     * Returns a central i18n message associated with a message tag if found,
     * and if a message doesn't belong to the bundle then returns 
     * the received message tag string.
     * 
     * @param tag The message key representing the message.
     * @return the localized message value
     */
    public static String getMessage(String tag) {
        String message = null;
        try {
            // The bundle is loaded on first use and cached. A missing bundle or key throws and is
            // caught, so the tag itself is returned.
            if (_messages == null) {
                _messages = ResourceBundle.getBundle("com.ibm.lwi.tools.ToolsBundle");
            }
            message = _messages.getString(tag);
        } catch (Throwable t) {
            // fall back to the tag below
        }

        // if not found then return the received message tag.
        if (message == null) {
            return tag;
        }

        return message;
    }
    
    /**
     * Returns the message for a tag (or the tag itself if not found),
     * formatted with the given argument.
     * 
     * @param tag The message key representing the message.
     * @param arg1 The argument to be substituted at runtime.
     * @return the localized message value
     */
    public static String getMessage(String tag, String arg1) {
        String[] args = new String[1];
        args[0] = arg1;
        // The message is a MessageFormat pattern, so {0} takes arg1, and apostrophes in the bundle
        // text must be doubled to appear.
        return MessageFormat.format(getMessage(tag),args);
    }

    /**
     * Returns the message for a tag (or the tag itself if not found),
     * formatted with the given arguments.
     * 
     * @param tag The message key representing the message.
     * @param arg1 The argument to be substituted at runtime.
     * @param arg2 The argument to be substituted at runtime.
     * @return the localized message value
     */
    public static String getMessage(String tag, String arg1, String arg2) {
        String[] args = new String[2];
        args[0] = arg1;
        args[1] = arg2;
        return MessageFormat.format(getMessage(tag),args);
    }
    
    /**
     * Prints usage information and exits.
     */
    public static void usage()
    {
        System.err.println(getMessage("USAGE")+": "+"java -jar lwitools.jar -cleanupEclipseHelp");
        System.exit(1);
    }

    /**
     * With no arguments and the lwi.install.dir property set, removes the
     * conf/org.eclipse.help.base directory. With -cleanupEclipseHelp and an
     * install directory, installs the clean-help exejar.
     */
    public static void main(String[] args) {
        
        // With no arguments and lwi.install.dir set, the help directory is removed;
        // doRemoveEclipseHelp exits the JVM itself.
        String lwiInstallDir = System.getProperty(LWI_INSTALL_DIR_PROP);
        
        if (args.length == 0 && lwiInstallDir != null) {
            ExeJarTasks.doRemoveEclipseHelp(lwiInstallDir);
            System.exit(0);
        }
        
        if (args.length == 0) {
            usage();
        }

        if (args.length ==2 && "-cleanupEclipseHelp".equals(args[0])) {
            // The install directory reaches cleanupEclipseHelp through the property it reads
            // first, overriding any -D value.
            System.setProperty("com.ibm.lwi.installArea", args[1]);
            cleanupEclipseHelp();
        } else {
            usage();
        }
                
    }

}
