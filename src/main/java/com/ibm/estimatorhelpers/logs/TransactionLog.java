package com.ibm.estimatorhelpers.logs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import com.ibm.estimatorhelpers.pagetypes.BasicHTMLPage;

/**
 * Concrete HistoryLog implementation for logging transactions.
 */
public class TransactionLog extends HistoryLog
{
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

    /**
     * DateFormat used to format dates in the Log.
     */
	private static DateFormat logDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
																				DateFormat.LONG);

	private static String formatDate(Date d)
	{
		synchronized ( logDateFormat )
		{
			return logDateFormat.format( d );
		}
	}

	/**
	 * Construct a TransactionLog object with the file pathname passed in as
	 * an argument.  If null is passed in no logging will be provided.
	 *
	 * @param  fileName  The name of the log file.
	 */
	public TransactionLog(String fileName)
	{
		super(fileName);
	}

	/**
	 * Appends information about an exception to the TransactionLog.
     *
	 * @param  e The Exception to be logged.
	 */
	public synchronized void append(Exception e)
	{
	    // The header goes through append, which reopens a closed log first. The stack trace then
	    // goes straight to that writer and is skipped if the log is still closed.
	    this.append( new Date(), "**** EXCEPTION !!!!");

		if (getWriter() != null)
		{
			e.printStackTrace(getWriter());
		}
	}

	/**
     * Appends date and text to the TransactionLog.
     *
     * @param timeStamp  The time of the log entry.
     * @param message    The message to be logged.
	 */
	public void append(
	                    Date   timeStamp,
	                    String message     )
	{
	    // Produces "[<date>] message" with the message trimmed.
	    super.append(
	                  "[" + formatDate( timeStamp ) + "] "
	                    + message.trim() );
	}

	/**
     * Appends date, text, and IDs to the TransactionLog.
     *
     * @param timeStamp  The time of the log entry.
     * @param userID     The user ID.
     * @param transID    The transaction ID.
     * @param text       The text to be logged.
	 */
	public void append(
	                    Date   timeStamp,
	                    int    userID,
	                    long   transID,
	                    String text     )
	{
	    // Produces "[<date>, userID-transID] text", e.g. "[<date>, 42-1001] Saved".
	    super.append(
	                  "["
	                    + formatDate( timeStamp  )
	                    + ", "
	                    + userID
	                    + "-"
	                    + transID
	                    + "] "
	                    + text.trim()             );
	}


    /**
     * Retrieves the contents of this log in its current state.
     *
     * @return String The contents of this log in its current state.
     */
	public synchronized String getContents()
	{
		StringBuilder buff = new StringBuilder();

		// The name is null when no file was given or the last open failed.
		if ( getLogFileName() == null )
		{
			buff.append( "No logging has been enabled.  "
			             + "The filename is NULL!" );
		}
		else
		{
			try
			{
			    BufferedReader buf
					= new BufferedReader( new FileReader( getLogFileName() ) );

			    try
			    {
		        for ( String s = buf.readLine(); s != null; s = buf.readLine() )
                {
                    // Each line ends with an HTML break so the contents can be shown in a page.
                    buff.append(BasicHTMLPage.escapeHtml(s)).append("<br>\n");
                }
			    }
			    finally
			    {
				buf.close();
			    }
			}
			catch ( IOException e )
			{
			}

			// An empty file, or one that can't be read before its first line, shows this notice.
			if ( buff.length() == 0 )
			{
				buff.append( "(The log file is empty)" );
			}
		}
		// A trailing break is always added, even to the notices above.
		buff.append( "<br /> \n" );

		String rv = buff.toString();

		return ( rv );
	}
}
