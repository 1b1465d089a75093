package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * A <code>LogFile</code> represents a log file that has an auto rolling
 * feature. This log file is a typical file with an additional extension that
 * contains a date at which it was rolled.
 * <p>
 * A log file must be rolled in the following manner: (this is a sample for
 * "foo.log")
 * <p>
 * 
 * <code>
 * foo.log <br>
 * foo_date1.log<br>
 * foo_date2.log<br>
 * foo_date3.log<br>
 * </code>
 * <p>
 * "foo.log" would be the original file where the most recent log messages were
 * appended to. The date is the current time in milliseconds at which the
 * original log file was rolled. 
 * Any date earlier than date3 should be deleted 'cause the client no longer
 * wants to keep that number of rolled log files backed up.
 * <p>
 * This log file retains basic log configuration settings like max log size, max
 * number of logs to keep, etc.
 * <p>
 * Note: This class is very general and thus it is NOT designed to only work for
 * log files. A user may want to call it a <code>RollingFile</code>.
 * 
 */
public class LogFile {
	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\n"
		    +"Package: com.ibm.rcp.core.launcher\n"
		    +"© Copyright Example Vendor 2003, 2008. All Rights Reserved.\n"
		    +"US Government Users Restricted Rights - Use, duplication or\n"
		    +"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		    +"\n";
	}

	/** 1MB, measured in kilobytes */
	private static final int DEFAULT_MAX_SIZE = 1024;

	/** By default, three rolled logs are kept. */
	private static final int DEFAULT_LOG_COUNT = 3;

	/** Default log file in case no log file name is specified */
	private static final File DEFAULT_LOG_FILE = new File("./log.log");

	/** file.separator */
	private static final String F_SEP = System.getProperty("file.separator");

	/**
	 * Used, relative to the working directory, when a constructor gets null or an empty path.
	 */
	private File _path = DEFAULT_LOG_FILE;

	/** Max size of this log file, measured in kilobytes */
    private int _maxLogSize = DEFAULT_MAX_SIZE;

	/**
	 * Max number of rolled logs that should be retained
	 */
    private int _maxLogCount = DEFAULT_LOG_COUNT;

    private class LogsFilter implements FilenameFilter {

        private String _logRoot = "";
        private String _logEnd = "";
        
        public LogsFilter() {}
        
        public void
        setLogPattern(String logRoot, String logEnd) {
            _logRoot = logRoot;
            _logEnd = logEnd;
        }
        @Override
        public boolean accept(File dir, String name) {
           // Matches rolled copies only. For "foo.log" the root is "foo" and the end is ".log", so
           // "foo_1200000000000.log" matches but "foo.log" itself does not.
           if (name.startsWith(_logRoot+"_") && name.endsWith(_logEnd)) {
               return true;
           } else {
               return false;
           }
        }
        
    }
    /**
     * @param path
     *        full path of this log file
     */
    public LogFile(String path) {
        if (path != null && path.length() > 0) {
            _path = new File(path);
        }
    }

    /**
     * @param logFile
     */
    public LogFile(File logFile) {
        if (logFile != null) {
            _path = logFile;
        }
    }

	/**
	 * @return Returns the _path.
	 */
	public File getPath() {
		return _path;
	}

	/**
	 * Rolls and then prunes.
	 */
	public void manageLog() {
		// Rolling first lets a file rolled in this call count toward the prune limit.
		roll();
		prune();
	}

	/**
	 * @return Returns the _maxLogSize.
	 */
    public int getMaxLogSize() {
		return _maxLogSize;
	}

	/**
	 * @param logSize
	 *            The max size to set for a single log file, measured in kilobytes
	 */
    public void setMaxLogSize(int logSize) {
		// No range check here. The size is in KB, so 1024 rolls at 1,048,576 bytes. Zero or less
		// rolls on every call while the file exists and is writable. Values above 2097151 overflow
		// the int product in roll.
		_maxLogSize = logSize;
	}

	/**
	 * @return Returns the _logCount.
	 */
    public int getLogCount() {
		return _maxLogCount;
	}

	/**
	 * @param logCount
	 *            the max number of logs to keep
	 */
    public void setLogCount(int logCount) {
		// Zero or negative counts are ignored and the previous limit is kept.
		if (logCount > 0) {
			_maxLogCount = logCount;
		}
	}

	/**
	 * Renames the log file with a timestamp appended to its name once it has
	 * reached the max log size.
	 */
	private void roll() {

		// it's possible we might roll again sooner than a second
		// between rolls... unlikely, but possible... we are at least using
		// millisecs...
		if ((_path.exists() && _path.length() >= (_maxLogSize * 1024) && _path
		    .canWrite())) {

			String path = _path.getAbsolutePath();

			int index = path.lastIndexOf(F_SEP);
			String dirName = path.substring(0, (index > -1) ? index : path
			    .length());

			String fileName = _path.getName();
			long now = System.currentTimeMillis();
			
			String rollLog = new Long(now).toString();

			// A dot at index 0 counts as no extension. "foo.log" rolled at 1200000000000 becomes
			// "foo_1200000000000.log", "foo" becomes "foo_1200000000000", and ".log" becomes
			// ".log_1200000000000".
			int rollIndex = (fileName.lastIndexOf(".") > 0) 
				? fileName.lastIndexOf(".") 
				: 0;
			
			String fileExt = "";
			if (rollIndex > 0 && rollIndex < (fileName.length() - 1)) {
				fileExt = fileName.substring(rollIndex + 1);
			}
				
			String dot = ".";
			if (rollIndex == 0) {
				// there is no '.' in fileName
				rollIndex = fileName.length();
				dot = "";
			} 
			String newFileName = fileName.substring(0, rollIndex)
					+ "_" + rollLog + dot + fileExt;
            File newFile = new File(dirName + F_SEP + newFileName);
            if (!rename(_path, newFile)) {
                System.out.println("Unable to rename log file " +
				        _path.getAbsolutePath());
			}

			// else `roll' succeeded!
		} else if (!_path.canWrite()) {
            // Reached when the file is below the size limit but not writable, which includes a
            // file that does not exist.
            System.out.println("Unable to rename log file " + _path.getAbsolutePath());
        }
	}

	/**
	 * Prunes the list of existing logs that are already resident on disk. There
	 * should only be a maximum of _maxLogCount logs on disk for each logName.
	 * 
	 * If the list is longer than _maxLogCount, the log whose name sorts first
	 * (the one with the oldest roll time) is deleted.
	 */
    private void prune() {
        LogsFilter filter = new LogsFilter();
        
        String root = _path.getName();
        int e = root.lastIndexOf(".");
        // Splits the name the same way roll does, so the filter matches the names roll produces:
        // "foo.log" gives root "foo" and end ".log", ".log" gives root ".log" and end "".
        int index = (e > 0) ? e : root.length() ;
        String end = root.substring(index);
        root = root.substring(0, index);
        filter.setLogPattern(root, end);
        // Only the parent directory is searched, without recursion, and the live file is excluded.
        // The limit therefore counts rolled copies only.
        String[] logs = FileFinder.getFileNames(_path.getAbsoluteFile().getParent(), filter, false); // logs
                                                          // will
                                                          // not
                                                          // be
                                                          // null
        int len = logs.length;
		// At most one file is deleted per call, so a count well over the limit drops by one per
		// manageLog.
		if (len > _maxLogCount) {
			// The names of the log(s) also contain the time that they were
			// rolled. Expect smaller names to be the oldest logs and vice-versa.
			int i = 1, oldest = 0;
			for (; i < len; i++) {
				// Picks the path that sorts lowest as a String. With the same prefix and stamps of
				// equal digit count, lower means an earlier roll time.
				oldest = (logs[i].compareTo(logs[oldest]) < 0) ? i : oldest;
			}
			File f = new File(logs[oldest]);
			System.out.println(f.exists());
			if (!f.delete()) {
                System.out.println("Failed to prune log files");
			}
		}

		// else no need to prune. We haven't reached our limit yet.
	}

	/**
	 * Tries to rename the file; failing that, copies it with a
	 * <code>FileReader</code> to the specified destination and deletes the
	 * source. The streams are closed after the copy.
	 * 
	 * @param source
	 * @param dest
	 * @return boolean <code>true</code> if the copy succeeded
	 */
	private boolean rename(File source, File dest) {
		final int ARRAY_SIZE = 1024 * 16;

		// try and rename() first, in case it's on the same fs.
		boolean result = source.renameTo(dest);
		FileReader sin = null;
		FileWriter dout = null;

		if (result)return result;
		
		try {
			// The copy uses FileReader and FileWriter, so content is decoded and re-encoded in the
			// platform default charset. The result is true only when the full copy finishes and
			// the source is then deleted.
			sin = new FileReader(source);
			dout = new FileWriter(dest);

			// read-in buf, these are chars.
			char[] buffer = new char[ARRAY_SIZE];

			int count;
			while ((count = sin.read(buffer)) > -1) {
				dout.write(buffer, 0, count);
			}

			sin.close();
			dout.close();
			result = source.delete();
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (sin != null) try { sin.close(); } catch (IOException e) { }
			if (dout != null) try { dout.close(); } catch (IOException e) { }
		}
		
		
		return result;
	}
}
