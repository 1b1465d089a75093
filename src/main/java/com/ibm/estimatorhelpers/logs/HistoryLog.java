package com.ibm.estimatorhelpers.logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The HistoryLog represents a log data for the various estimators.	The typical use for
 * a log is to track exceptions; more complex logs can be defined easily.<p>
 *
 * The HistoryLog is created with the name of the file it appends to.  The log is opened
 * on construction; if the file name is null or the file can't be opened, nothing is logged.
 */
public abstract class HistoryLog
{

    /**
     * Copyright string.<br>
     * Note: <i>This is a stub that always defaults to the short form.</i>
     *
     * @return String Copyright string.
     */
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

    /**
     * Log nothing.
     */
	public static final int LOG_NONE               = 0;

    /**
     * Log only messages that are always logged.
     */
	public static final int LOG_ALWAYS           = 5;

    /**
     * Log errors.
     */
	public static final int LOG_ERRORS           = 10;

    /**
     * Log debug messages.
     */
	public static final int LOG_DEBUG              = 20;

    /**
     * Log everything.
     */
	public static final int LOG_ALL                = 30;


	/**
	 * The filename of this HistoryLog.
	 */
	private String logFileName  = null;

	/**
	 * The PrintWriter used to output data to the log's file.
	 */
	private PrintWriter out     = null;

	/**
	 * Level of the log to be logged.
	 */
	private int         logLevel = LOG_NONE;

	/**
	 * Determines if log is open or not.  By default false.
	 */
	private boolean     openFlag;


	/**
	 * Construct a HistoryLog object with the file pathname passed in as
	 * an argument.  If null is passed in nothing is logged.
	 *
	 * @param  fileName The name of the log file for this HistoryLog, or null.
	 */
	public HistoryLog(String fileName)
	{
		// A null name or a failed open leaves the log closed with no file name, so nothing is
		// written.
		open(fileName);
	}


	/**
	 * Appends a line to the HistoryLog.
     *
	 * @param  text The text to be added to the log.
	 */
	public synchronized void append(String text)
	{
	    // Reopening uses the stored name in append mode. After a failed open that name is null, so
	    // later retries do nothing.
	    if( !openFlag )
		{
			open();
		}

		if (out != null)
		{
			out.println(text);
		}
	}

	/**
	 * Flush the log.
	 */
	public synchronized void flush()
	{
	    if( !openFlag )
		{
			open();
		}

		if (out != null)
		{
			out.flush();
		}
	}


	/**
	 * Clear the log and create a new one.  If the backing store can't be created,
	 * log is closed.
	 */
	public final synchronized void clear()
	{
		// Closing first releases the file before it is deleted. open then recreates it empty under
		// the same name. If that open fails, the file name is dropped and the log stays closed.
		close();
		delete();
		open();
	}

	/**
	 * Close the log.
	 */
	public final synchronized void close()
	{
		// Flushes and closes only when open, so repeated calls are harmless.
		if (openFlag)
		{
			out.flush();
			out.close();
			openFlag = false;
		}
	}

	/**
	 * Delete the backing store for the log.
	 */
	private void delete()
	{
		if (logFileName != null)
		{
			File lFile = new File( logFileName);
			// The result of the delete is ignored.
			lFile.delete();
		}
	}

	/**
	 * Abstract method to get Log's Contents.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @return String of the Log Contents.
	 */
	public abstract String getContents();

	/**
	 * Get method for the Log Level.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @return int of the Log Level.
	 */
	public final int getLogLevel()
	{
		return logLevel;
	}


	/**
	 * Get method for the Log File Name.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @return String of the Log File Name.
	 */
	protected final String getLogFileName()
	{
		return logFileName;
	}
	
	/**
	 * Method to get the Print Writer used by this log.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @return PrintWriter for the Log.
	 */
	protected final PrintWriter getWriter()
	{
	    // Returns null while closed, so callers must check before writing.
	    if (openFlag)
	    {
			return out;
	    }
		else
		{
			return null;
		}
	}

	/**
	 * Open the log.  An open log supports being logged to.	Note that if the backing store
	 * can't be opened for any reason, the log is not open.
	 *
	 */
	private void open()
	{
		open(logFileName);
	}

	/**
	 * Force the initialization of the log and set the file name for the log.  An open log
	 * supports being logged to.  Note that if the backing store can't be opened for any
	 * reason, the log is not open.
	 *
	 * @param logName Name of the log to be opened.
	 */
	protected final void open(String logName)
	{
		// Cleared before the attempt, so any failure leaves the log closed.
		openFlag = false;

		if (logName != null)
		{
			try
			{
				// FileWriter's true keeps existing content. PrintWriter's true flushes on every
				// println.
				PrintWriter tempOut = new PrintWriter(
														new FileWriter( logName, true), true); // always append
				logFileName = logName;
				out = tempOut;
				openFlag = true;
			}
			catch (Exception e)
			{
				logFileName = null;
			}
		}
		else
		{
			logFileName = null;
		}
	}

	/**
	 * Trim this log file to about the last maxAllowedBytes bytes, and right now.
	 * If maxAllowedBytes is 0 the log is cleared.  If maxAllowedBytes is negative or the
	 * log file is not longer than that value, nothing will be done.
	 *
	 * @param  maxAllowedBytes If the file is longer than this the log should be trimmed.
	 * @return boolan true or false.  True if operation was completed.  False otherwise.
	 */
	public final synchronized boolean performSpaceMaintenance(int maxAllowedBytes)
	{
		// 0 clears the log; a negative value falls through to return false.
		if (maxAllowedBytes == 0)
		{
			clear();
			return true;
		}
		else if (maxAllowedBytes > 0)
		{
			if ( logFileName != null )
			{
				File file = new File( logFileName );

				if ( (file.exists()) &&
						( maxAllowedBytes < file.length() ))
				{
					try
					{
						BufferedReader reader = new BufferedReader(
																			new FileReader(file));

						// Example: a 1000-byte file with a limit of 600 skips 399. The rest of the
						// line at the cut is then discarded, so what is kept is about 600 or less.
						// skip counts characters, so multi-byte text may keep slightly more.
						long bytesToChop = file.length() - maxAllowedBytes - 1;	// minus 1
																				// for the line that
																				// may get split

						reader.skip(bytesToChop);

						// Drops the rest of the line the cut landed in, so only whole lines
						// remain.
						reader.readLine();	// Skip the first line, which may be partial

						StringBuilder buff = new StringBuilder();
						while (reader.ready())
						{
							// Lines are rejoined with '\n' whatever the platform separator.
							buff.append(reader.readLine());	// readLine drops the line separator
							buff.append('\n');
						}
						// The reader must be closed before clear deletes the file.
						reader.close();

						clear();
						// Written as one println, which adds a final line separator after the last
						// '\n'.
						append(buff.toString());

						return true;
					}
					catch (IOException ex)
					{
						// On any failure the trace goes to standard error and the method returns
						// false below.
						ex.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		return false;
	}

	/**
	 * Set method for the Log Level.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @param newLevel int for the Log Level.
	 */
	public final void setLogLevel(int newLevel)
	{
		logLevel = newLevel;
	}

	/**
	 * Retrieve the canonical path name of this log.
	 *
	 * @return Canonical path name of this log.  Empty String if there is no file name or
	 * the path can't be resolved.
	 */
	public final String getCanonicalPath()
	{
	    // Stays empty when there is no file name or the path can't be resolved.
	    String canonPath = "";
		if (logFileName != null)								
		{
			try
			{
				File file = new File(logFileName);

				canonPath = file.getCanonicalPath();
			}
			catch (IOException e)
			{
			}
		}

		return canonPath;
	}
}
