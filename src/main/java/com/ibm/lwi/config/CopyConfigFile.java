/*
 * Copies one file into a subdirectory of the install root chosen by a command-line flag. main maps
 * the flag to a directory constant and calls copyConfigFile, which checks source and destination,
 * copies the bytes in 4096-byte chunks, then prints a success message. Every failure prints a
 * localized message and ends the process with exit code 1.
 */
package com.ibm.lwi.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;

public class CopyConfigFile extends ConfigUtils {

	private static void copyConfigFile(String configFileName, String relativeDestinationDirectory) {
		
		// See if requested file actually exists.
		File configFILE = new File(configFileName);
		// usage exits the JVM, so execution never continues past a missing source.
		if (!configFILE.exists())
		{
			System.err.println(getMessage("CANNOT_FIND_FILE") + " " + configFileName);
			usage();
		}

		File LWIDestDIR = new File(getLwiDir() + File.separator +
								   relativeDestinationDirectory);
		// See if destination directory actually exists.
		if (!LWIDestDIR.exists()) {
			System.err.println(getMessage("CANNOT_FIND_DIR") + " " + LWIDestDIR.getAbsolutePath());
			System.exit(1);
		}
		
		// Only the source's name is kept, so "a/b/x.properties" with -properties lands as
		// conf/overrides/x.properties under the root.
		File destFILE = new File(LWIDestDIR, configFILE.getName());
		// The copy is skipped when both canonical files match, because opening a FileOutputStream
		// on the source would truncate it before it is read.
		try {
			// The source already lies in the destination directory, so there is nothing to copy.
			if (configFILE.getCanonicalFile().equals(destFILE.getCanonicalFile())) {
				return;
			}
		} catch (Throwable e) {
			System.err.println(getMessage("CANNOT_FIND_FILE") + " " + destFILE.getAbsolutePath() + " " + e.toString());
			System.exit(1);
		}
		FileInputStream sourceInputStream = null;
		FileOutputStream destOutputStream = null;
		try {
			sourceInputStream = new FileInputStream(configFILE);
		} catch (Throwable e) {
			System.err.println(getMessage("CANNOT_FIND_FILE") + " " + configFileName + " " + e.toString());
			System.exit(1);
		}
		try {
			destOutputStream = new FileOutputStream(destFILE);
		} catch (Throwable e) {
			System.err.println(getMessage("CANNOT_FIND_FILE") + " " + destFILE.getAbsolutePath() + " " + e.toString());
			System.exit(1);
		}
	
		byte[] buffer = new byte[4096];
		int size = 0;
		while (true)
		{
			try {
				size = sourceInputStream.read(buffer);
				// read returns -1 at end of stream, which ends the loop.
				if (size <= 0) {
					break;
				}
			} catch (Throwable e) {
				System.err.println(getMessage("ERROR_READING_FILE") + " " + configFileName + " " + e.toString());
				// The partly written destination is removed so no truncated copy is left behind.
				destFILE.delete();
				System.exit(1);
			}
			try {
				destOutputStream.write(buffer, 0, size);
			} catch (Throwable e) {
				System.err.println(getMessage("ERROR_WRITING_FILE") + " " + destFILE.getAbsolutePath() + " " + e.toString());
				destFILE.delete();
				System.exit(1);
			}
		}

		// If copied sucessfully
		try {
			String[] args = new String[2];
			args[0] = configFILE.getAbsolutePath();
			args[1] = destFILE.getAbsolutePath();
			// The success message pattern receives the source path as {0} and the destination path
			// as {1}.
			System.out.println(MessageFormat.format(getMessage("COPY_SUCCESSFUL"), args));
			sourceInputStream.close();
			destOutputStream.close();
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	public static void usage() {
		System.err.println(getMessage("COPY_CONFIG_FILE_USAGE"));
		System.exit(1);
	}

	public static void main(String[] args) {
		// Exactly two arguments are expected: a flag and a file path.
		if(args.length!=2){
			usage();
		}
		
		// Any flag other than the four listed falls through to usage and exit code 1.
		if(args[0].equals("-properties")) {
			copyConfigFile(args[1], PROPERTIES_DIR);
		} else 
		if(args[0].equals("-jar")) {
			copyConfigFile(args[1], LIB_DIR);
		} else 
		if(args[0].equals("-module")) {
			copyConfigFile(args[1], NATIVE_DIR);
		} else 
		if(args[0].equals("-jaasconfig")) {
			copyConfigFile(args[1], JAAS_DIR);
		}else 
		{
			usage();
		}
	}
}
