package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the log files that Tstream objects write to.
 */
public class Tstreams {

	/** Opens the file for appending, creating it and its directory when missing. */
	public FileOutputStream setOutputFile(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		return new FileOutputStream(file, true);
	}
}
