/*
 * Registers an external directory as an extension by writing a properties-format link file into
 * the links directory under the install root. main accepts one non-flag argument. createLinkToDir
 * then checks that the links directory and the target exist, and that the target is absolute and
 * holds an eclipse subdirectory. It uses findExistingExtension to refuse duplicates with exit code
 * 3, and getDestLinkFile to pick a free numbered name. The target path is stored under the key
 * "path".
 */
package com.ibm.lwi.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
* Creates link files for extension directories of an existing LWI.
*/
public class CreateExtension extends ConfigUtils {

	private static void usage() {
		System.err.println(getMessage("CREATE_EXTENSION_USAGE"));
		System.exit(1);
	}

	/**
	 * Returns the existing link file that points to remoteDirectoryFILE, or null.
	 */
	protected static File findExistingExtension(File LWILinkDir, File remoteDirectoryFILE) {
		File[] existingLinks = LWILinkDir.listFiles();
		Properties props = new Properties();
		for(int i = 0; i < existingLinks.length; i++) {
			String name = existingLinks[i].getName();
			// Only names of the form EXTERNAL.*.link are examined; other files in the links
			// directory are ignored.
			if (!(name.startsWith(LINK_FILE_PREFIX) && name.endsWith(".link"))) {
				continue;
			}

			try {
				FileInputStream inputStream = new FileInputStream(existingLinks[i]);
				// The single Properties object is cleared before each load so keys from an earlier
				// link file cannot carry over.
				props.clear();
				props.load(inputStream);
				inputStream.close();
			}
			catch(Exception e) {
				System.err.println(e.toString());
				System.err.println(getMessage("ERROR_READING_FILE") + " " + existingLinks[i].getAbsolutePath());
				System.exit(1);
			}

			// A link file without a "path" key yields an empty path, which cannot equal the
			// absolute target.
			File testFile = new File(props.getProperty("path", ""));
			// File.equals compares path text, so the match depends on how the stored path and the
			// argument are spelled.
			if (remoteDirectoryFILE.equals(testFile)) {
				return existingLinks[i];
			}
		}
		return null;
	}

	/**
	 * Returns a file object representing a new link file to create. 
	 */
	private static File getDestLinkFile(File LWILinkDir) {
		// Numbering starts at 1 and takes the first free slot: with EXTERNAL.1.link and
		// EXTERNAL.3.link present, EXTERNAL.2.link is returned.
		int count = 1;
		File testFile = null;
		while(true) {
			testFile = new File(LWILinkDir, LINK_FILE_PREFIX + count + ".link");
			if (!testFile.exists()) {
				return testFile;
			}
			count++;
		}
	}

	/**
	 * Creates a linkfile to 'remoteDirectory' in the directory
	 * 'runtime/core/eclipse/links'.
	 */
	private static void createLinkToDir(String remoteDirectory) {

		// Get directory where links are stored.
		File LWILinkDir = new File(getLwiDir() + File.separator + LINKS_DIR);

		// See if the links directory exists.
		if (!LWILinkDir.exists()) {
			System.err.println(getMessage("CANNOT_FIND_DIR") + " " + LWILinkDir.getAbsolutePath());
			System.exit(1);
		}

		File remoteDirectoryFILE = new File(remoteDirectory);
		if (!remoteDirectoryFILE.exists()) {
			System.err.println(getMessage("CANNOT_FIND_DIR") + " " + remoteDirectory);
			System.exit(1);
		}
		if (!remoteDirectoryFILE.isAbsolute()) {
			System.err.println(getMessage("MUST_BE_ABSOLUTE", remoteDirectory));
			System.exit(1);
		}
		File eclipseDir = new File(remoteDirectoryFILE, "eclipse");
		if (!eclipseDir.exists()) {
			System.err.println(getMessage("MISSING_ECLIPSE_DIR", remoteDirectory));
			System.exit(1);
		}

		// Determine if link already exists.
		File existingLink = findExistingExtension(LWILinkDir, remoteDirectoryFILE);
		// Exit code 3 sets an already-linked directory apart from the other failures, which all
		// exit with 1.
		if (existingLink != null) {
			System.err.println(getMessage("LINK_ALREADY_EXISTS", remoteDirectory, existingLink.getAbsolutePath()));
			System.exit(3);
		}
		
		Properties props = new Properties();
        String osName = System.getProperty("os.name");

		try{
			// Non-Windows systems store the absolute path as given; Windows stores the canonical
			// path, with "." and ".." segments resolved.
			if(osName.indexOf("Windows") == -1 && osName.indexOf("windows") == -1)
				props.put("path", remoteDirectoryFILE.getAbsolutePath());
			else 
				props.put("path", remoteDirectoryFILE.getCanonicalPath().toString());
		}catch(Exception e) {}
		// Find link file we can create.
		File destLinkFILE = getDestLinkFile(LWILinkDir);

		// Write link file
		try {
			FileOutputStream outputStream = new FileOutputStream(destLinkFILE);
			// Properties.store writes the original argument as a comment header, then a timestamp
			// comment, then the escaped path entry.
			props.store(outputStream, remoteDirectory);
			outputStream.close();
		}
		catch(Exception e)
		{
			System.err.println(e.toString());
			System.err.println(getMessage("ERROR_WRITING_FILE") + " " + destLinkFILE.getAbsolutePath());
			// The half-written link file is deleted so a later findExistingExtension call never
			// reads it.
			destLinkFILE.delete();
			System.exit(1);
		}

		System.out.println(getMessage("LINK_SUCCESSFUL", remoteDirectory, destLinkFILE.getAbsolutePath()));
	}

	public static void main(String[] args) {
		// Rejects a missing argument, extra arguments, an empty string, or anything starting with
		// '-', so a flag is never taken as a directory.
		if((args.length!=1) || args[0].length()==0 || (args[0].charAt(0)== '-')) {
			usage();
		}
		createLinkToDir(args[0]);
	}
}
