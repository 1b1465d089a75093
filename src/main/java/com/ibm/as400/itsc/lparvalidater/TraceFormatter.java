package com.ibm.as400.itsc.lparvalidater;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Trace formatter
 */
public class TraceFormatter extends Formatter
{

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004"; //$NON-NLS-1$

    /**
     * Formats the given log record and returns the formatted data.
     *
     * @param record the log record to be formatted.
     *
     * @return the formatted representation for the log record.
     */
    public String format(LogRecord record)
    {
        // Every record formats to a single newline; nothing from the record itself is written.
        StringBuffer buffer = new StringBuffer(100);

        buffer.append('\n');

        return buffer.toString();
    }
}
