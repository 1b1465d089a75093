package com.ibm.lwi.tools;

import java.io.File;

/**
 * Static helpers for LWITools; doRemoveEclipseHelp ends the JVM on every path, with status 0 on
 * success and 1 on failure.
 */
public class ExeJarTasks {
	
	private static final String LWI_INSTALL_DIR_PROP ="lwi.install.dir"; //$NON-NLS-1$
	
    private static void exit(String msg)
    {
        if (msg != null) System.err.println(msg);
        System.exit(1);
    }
	
    /**
     * Deletes depth-first, because a directory cannot be removed while it still has entries. A
     * missing path is a no-op, and failures are only printed, so callers test exists() afterwards.
     */
    private static void deleteDirectory (File dirToDelete)
    {
        if (!dirToDelete.exists()) return;
        File[] dirEntries = dirToDelete.listFiles();
        // listFiles gives null for a plain file or an I/O error, so the loop is skipped and only
        // the final delete runs.
        for (int index = 0; dirEntries != null && index < dirEntries.length; index++) {
            if (dirEntries[index].isDirectory()) deleteDirectory(dirEntries[index]);
            else {
                if (!dirEntries[index].delete()) {
                    System.err.println(LWITools.getMessage("CANNOT_DELETE_FILE") + " " + dirEntries[index].getAbsolutePath());
                }
            }
        }
        if (!dirToDelete.delete()) {
            System.err.println(LWITools.getMessage("COULD_NOT_DELETE_DIRECTORY",dirToDelete.getAbsolutePath()));
        }
        
    }
    
	protected static void doRemoveEclipseHelp (String lwiInstallDir)
    {
        // Trimming makes a blank value count as missing.
        if (lwiInstallDir != null) lwiInstallDir = lwiInstallDir.trim();
        
        if (lwiInstallDir == null || lwiInstallDir.length() == 0) {
            exit(LWITools.getMessage("MISSING_SYSTEM_PROPERTY",LWI_INSTALL_DIR_PROP));
        }
        File lwiDir = new File(lwiInstallDir);
        if (!lwiDir.exists() || !lwiDir.isDirectory()) {
            exit(LWITools.getMessage("CANNOT_FIND_DIR")+" "+lwiDir); //$NON-NLS-1$ 
        }
        File confDir = new File(lwiInstallDir,"conf"); //$NON-NLS-1$
        File eclipseHelpDir = new File(confDir,"org.eclipse.help.base"); //$NON-NLS-1$

        if (!eclipseHelpDir.exists()) {
            //  Already deleted
            System.exit(0);
        }
        File eclipseHelpDirBackup =
            new File(eclipseHelpDir.getAbsolutePath() + ".bak"); //$NON-NLS-1$
        
        // The old backup goes first because renameTo onto an existing directory usually fails,
        // e.g. onto conf/org.eclipse.help.base.bak.
        deleteDirectory(eclipseHelpDirBackup);
        
        if (eclipseHelpDirBackup.exists()) {
            //  We were not able to delete the backup directory.  As a last
            //  ditch effort, attempt to delete the real directory.
            deleteDirectory(eclipseHelpDir);
        }
        else {
            //  The backup directory is gone, so now rename the working
            //  directory to the backup directory.
            if (!eclipseHelpDir.renameTo(eclipseHelpDirBackup)) {
                //  We were not able to rename the working directory
                System.err.println(LWITools.getMessage("COULD_NOT_RENAME",
                        eclipseHelpDir.getAbsolutePath(),eclipseHelpDirBackup.getAbsolutePath()));
                //  Last ditch attempt to delete the working directory
                deleteDirectory(eclipseHelpDir);
            }
        }
        
        //  If the conf/org.eclipse.help.base directory still exists at this
        //  point, it could be neither renamed nor deleted.
        if (eclipseHelpDir.exists()) {
            exit(LWITools.getMessage("FILE_PERMISSIONS"));
        }
        //  All is good, exit with 0
        System.exit(0);
    }

}
