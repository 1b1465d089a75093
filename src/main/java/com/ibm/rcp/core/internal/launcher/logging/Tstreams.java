package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the log files that Tstream objects write to.
 */
public class Tstreams {

	/** Opens the file for appending, creating it when missing; the callers have made its directory. */
	public FileOutputStream setOutputFile(File file) throws IOException {
		return new FileOutputStream(file, true);
	}
}
