package com.ibm.lwi.deployment.services;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Collects plugin names from SEVERE records. Its state is static and shared by every instance.
 */
public class RollbackLogHandler extends Handler {
	private static boolean foundError = false;
	/**
	 * Holds at most 500 names between calls to checkAndLog.
	 */
	private static String[] plugin = new String[500];
	private static int count = 0;

	public void publish(LogRecord record) {

		// determine if it is a SEVERE error with a Stack dump which is the
		// signature message for a failed install
		if ((record.getLevel() == Level.SEVERE)
				&& (record.getMessage().indexOf("java.lang.Exception") > 0)) {
			// The name is the text between the first two double quotes. A quote at position 0 or
			// an unmatched quote skips the record.
			int start = record.getMessage().indexOf('\"');
			int end = record.getMessage().indexOf('\"', start + 1);
			if (start > 0 && end > 0 && end > start) {
				synchronized (RollbackLogHandler.class) {
					plugin[count] = record.getMessage().substring(start + 1, end);
					count++;
					foundError = true;
				}
			}
		}
		return;

	}

	public void close() {
	}

	public void flush() {
	}

	/*
	 * If a plugin failed, its name is appended to conf\admin\failedPlugins.txt
	 * under the install area
	 */

	public static void checkAndLog(boolean log) {
		if (log && foundError == true) {
			String installLWIDir = System
					.getProperty("com.ibm.lwi.installArea");
			try {
				PrintWriter fp = new PrintWriter(new BufferedWriter(
						new FileWriter(installLWIDir
								+ "\\conf\\admin\\failedPlugins.txt", true)));

				for (int x = 0; x < count; x++) {
					fp.println(plugin[x]);
				}
				fp.close();
			} catch (Exception e) {
			}

		}
		// State is cleared whether or not anything was written, including when the write fails.
		foundError = false;
		count = 0;
		return;
	}
}
