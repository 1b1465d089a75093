package com.ibm.rcp.core.internal.launcher;

import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.sid.SidStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

/**
 * <code>ShutDownHook</code> extends Thread to clean up after program
 * termination.
 * 
 */
public class ShutDownHook extends Thread {
	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\n"
		    +"Package: com.ibm.rcp.core.launcher\n"
		    +"© Copyright Example Vendor 2003, 2008. All Rights Reserved.\n"
		    +"US Government Users Restricted Rights - Use, duplication or\n"
		    +"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		    +"\n";
	}

	// when set, every message is written to logs/shutdown.log;
	// otherwise only forced messages are
	private final static boolean debug = Main.getDebug();

	LaunchInfo info = null;

	File workspace = null;

	// logging...
	PrintWriter pw = null;

	List args;

	/**
	 * 
	 * @param name
	 * @param info
	 * @param args
	 */
	public ShutDownHook(String name, LaunchInfo info, List args) {
		super(name);
		this.info = info;
		// info must be non-null here. Log output goes to workspace/logs/shutdown.log.
		workspace = info.getWorkspace();
		this.args = args;
	}

	/**
	 * Deletes the sid file and restarts the platform if requested.
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {

		log(new Date() + " : running ShutDownHook ...");
		try {

			log(new Date() + " : ShutDownHook : deleting sid file ...");
			try {
				// Any failure creating the store or deleting the sid is swallowed so the restart
				// step below still runs.
				SidStore store = SidStore.createStore(info);
				store.deleteSid();

			} catch (Exception e) {
				// ignored, shutdown continues
			}

			// NOW, did someone ask us to restart the application on termination?
			String restart = System.getProperty("rcp.restart");
			// A restart needs rcp.restart equal to "true" in any case and a non-empty args. args
			// is the whole command line handed to exec, with the program first.
			if (restart != null && restart.equalsIgnoreCase("true")
			    && args.size() > 0) {
				try {

					log(new Date() + " : ShutDownHook : exec()'ing"
					    + " restart of platform...");

					// exec starts the new process and returns without waiting for it.
					Runtime.getRuntime().exec((String[]) args.toArray(
					    new String[0]));
				} catch (IOException ioe) {
					log(new Date() + " : ShutDownHook :" + " exception while"
					    + " attempting platform restart: " + ioe, true);

				}
			}

		} finally {

			// pw is opened lazily by log, so it stays null when nothing was logged.
			if (pw != null) {
				pw.close();
			}

		}
	}

	/**
	 * @param msg
	 */
	private void log(String msg) {
		log(msg, false);
	}

	/**
	 * 
	 * @param msg
	 * @param force
	 */
	private void log(String msg, boolean force) {
		if (debug || force) {
			// The file opens in append mode with auto-flush, so each line reaches disk even if the
			// JVM ends abruptly. If the logs directory does not exist the open fails and the
			// message is dropped. The open is attempted again on the next message.
			if (pw == null) {
				try {
					File log = new File(workspace, "logs");
					File fileLog = new File(log, "shutdown.log");
					pw = new PrintWriter(new FileWriter(fileLog
					    .getCanonicalPath(), true), true);

				} catch (IOException ioe) {
					System.err.println(getClass().getName()
					    + ".log():exception while creating log stream: " + ioe);

				}
			}
			if (pw != null) {
				pw.println(msg);
			}
		}
	}
}
