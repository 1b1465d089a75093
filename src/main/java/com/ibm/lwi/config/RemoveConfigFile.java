/*
 * Deletes one file from a subdirectory of the install root chosen by a command-line flag, using
 * the same flag-to-directory mapping as the copy tool. Each failure prints a localized message and
 * exits with code 1.
 */
package com.ibm.lwi.config;

import java.io.File;

public class RemoveConfigFile extends ConfigUtils {

	private static void removeConfigFile(String configFileName, String relativeDestinationDirectory) {
		 
		File LWIDestDIR = new File(getLwiDir() + File.separator + 
								   relativeDestinationDirectory);
		File justName = new File(configFileName);
		// Only the name part of the argument is used, so "/tmp/a.jar" with -jar deletes lib/a.jar
		// under the root.
		File fileToDelete = new File(LWIDestDIR,justName.getName());
		if (!fileToDelete.exists())
		{
			System.err.println(getMessage("CANNOT_FIND_FILE") + " " + fileToDelete.getAbsolutePath());
			System.exit(1);
		}
		
		// Failure is reported both when delete returns false and when the file is still present
		// afterwards.
		if (!fileToDelete.delete() || fileToDelete.exists())
		{
			System.err.println(getMessage("CANNOT_DELETE_FILE") + " " + fileToDelete.getAbsolutePath());
			System.exit(1);
		}

		System.out.println(getMessage("DELETE_SUCCESSFUL") + " " + fileToDelete.getAbsolutePath());
	}

	private static void usage() {

		System.err.println(getMessage("REMOVE_CONFIG_FILE_USAGE"));
		System.exit(1);
	}


	public static void main(String[] args) {
		// Exactly two arguments, a flag and a file name, are required; any unknown flag also ends
		// in usage.
		if(args.length!=2){
			usage();
		}
		
		if(args[0].equals("-properties")) {
			removeConfigFile(args[1], PROPERTIES_DIR);
		} else 
		if(args[0].equals("-jar")) {
			removeConfigFile(args[1], LIB_DIR);
		} else 
		if(args[0].equals("-module")) {
			removeConfigFile(args[1], NATIVE_DIR);
		} else
			if(args[0].equals("-jaasconfig")) {
				removeConfigFile(args[1], JAAS_DIR);
			}else 
			{
				usage();
			}
	}
}
