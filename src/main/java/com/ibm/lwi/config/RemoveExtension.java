/*
 * Command-line tool that takes one absolute directory path and deletes each link file in the links
 * folder under getLwiDir() that refers to it, reporting every deletion; every error prints a
 * message and exits with status 1.
 */
package com.ibm.lwi.config;

import java.io.File;

public class RemoveExtension extends ConfigUtils {

	private static void usage() {
		System.err.println(getMessage("REMOVE_EXTENSION_USAGE"));
		System.exit(1);
	}

	private static void removeLinkToDir(String remoteDirectory) {
		File LWILinkDir = new File(getLwiDir() + File.separator + LINKS_DIR);
		if (!LWILinkDir.exists()) {
			System.err.println(getMessage("CANNOT_FIND_DIR") + " " + LWILinkDir.getAbsolutePath());
			System.exit(1);
		}
		File remoteDirectoryFILE = new File(remoteDirectory);
		// Relative paths are rejected before any search, so only absolute directories are matched.
		if (!remoteDirectoryFILE.isAbsolute()) {
			System.err.println(getMessage("MUST_BE_ABSOLUTE", remoteDirectory));
			System.exit(1);
		}
		boolean linkDeleted = false;
		File linkFileToDelete = null;
		// delete every link file that points to the given directory
		while ((linkFileToDelete = CreateExtension.findExistingExtension(LWILinkDir,remoteDirectoryFILE)) != null) {
			linkFileToDelete.delete();
			if (linkFileToDelete.exists()) {
				System.err.println(getMessage("COULD_NOT_DELETE_LINK_FILE", remoteDirectory,
						linkFileToDelete.getAbsolutePath()));
				System.exit(1);
			}
			linkDeleted = true;
			System.out.println(getMessage("DELETED_LINK", remoteDirectory, linkFileToDelete.getAbsolutePath()));
		}
		// Finding no matching link counts as failure.
		if (!linkDeleted) {
			System.err.println(getMessage("COULD_NOT_FIND_LINK", remoteDirectory, LWILinkDir.getAbsolutePath()));
			System.exit(1);
		}
	}
	
	public static void main(String[] args) {
		// An argument starting with a dash, such as "-h", shows usage instead of being taken as a
		// path.
		if ((args.length != 1) || (args[0].length() == 0) || (args[0].charAt(0) == '-')) {
			usage();
		}
		removeLinkToDir(args[0]);
	}
}
