package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Utility class for finding a list of files of a given type from a given
 * directory.
 * 
 */
public final class FileFinder {
	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\n"
		    +"Package: com.ibm.rcp.core.launcher\n"
		    +"© Copyright Example Vendor 2003, 2008. All Rights Reserved.\n"
		    +"US Government Users Restricted Rights - Use, duplication or\n"
		    +"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		    +"\n";
	}

	private FileFinder() {

	}

	/**
	 * Convenience method to retrieve a list of file names from a directory.
	 * 
	 * @param dirAbsPath
	 * @param recurse
	 * @return A <code>String[]</code> containing absolute path's to the
	 *         files found.
	 */
    public static String[] getFileNames(String dirAbsPath, boolean recurse) {
        ArrayList paths = new ArrayList();
        // A null filter accepts every file.
        paths = _getFileNames(new File(dirAbsPath), paths, null, recurse);
        return (String[]) paths.toArray(new String[paths.size()]);
    }

	/**
	 * Finds all the file names in the specified directory which match the given
	 * <code>FilenameFilter</code>. If recurse = <code>true</code>, then
	 * recursively find all the file names in all the directories contained in
	 * the specified directory.
	 * 
	 * If no matching files are found, returns an empty String array.
	 * 
	 * @param dirAbsPath
	 * @param filter
	 * @param recurse
	 * @return array of absolute files names
	 */
    public static String[] getFileNames(
        String dirAbsPath,
        FilenameFilter filter, boolean recurse) {
        ArrayList paths = new ArrayList();
        paths = _getFileNames(new File(dirAbsPath), paths, filter, recurse);
        return (String[]) paths.toArray(new String[paths.size()]);
    }

	/**
	 * Function that does the actual work of fileName retrieval.
	 * 
	 * @param inFiles
	 * @param paths
	 * @param filter
	 * @param recurse
	 * @return An <code>ArrayList</code> of file names.
	 */
    private static ArrayList _getFileNames(
        File inFiles,
        ArrayList paths, FilenameFilter filter, boolean recurse) {
		// list() returns null when the path is not a directory or cannot be read. The paths
		// gathered so far are returned unchanged, so a bad start directory gives an empty array.
		String[] fileNames = inFiles.list();
		if (fileNames == null) {
			// not a readable directory
			return paths;
		}
		int size = fileNames.length;
		File file;
		for (int i = 0; i < size; i++) {
			file = new File(inFiles, fileNames[i]);
			// Directories are never added themselves and the filter is never applied to them. With
			// recurse they are descended into; otherwise they are skipped.
			if (file.isDirectory()) {
				if (recurse)
					paths = _getFileNames(file, paths, filter, recurse);
			} else {
                // The filter sees the containing directory and the bare name, while the result
                // gets absolute paths. Order follows list() and is unspecified.
                if (filter == null || filter.accept(inFiles, fileNames[i])) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		return paths;

	}
}
