/*
 * Changes java.util.logging settings in one of two ways. Live changes act on the running loggers
 * and the root logger; persistent changes rewrite a properties file named by the logFile argument
 * or, if that is null, by the CONFIG_PROPERTY system property. Each public method first creates
 * the static JLogger if it is null, traces entry through it, and returns a localized message built
 * with MessageFormat from the msgs bundle. A file edit loads the whole file, changes keys and
 * stores it back; refresh then rereads the LogManager configuration and walks each logger's
 * parents. The form and args fields are reused scratch state for every message.
 */
package com.ibm.lwi.deployment.services;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Logging services
 * 
 * 
 */
public class LoggingServicesImpl implements ILoggingServices
{
	public static Locale currentLocale = Locale.getDefault();

	/**
	 * Loaded once, when the class initializes, with the locale current at that moment; if the
	 * bundle is missing, getBundle throws MissingResourceException and class initialization fails.
	 */
	public static ResourceBundle msgs = ResourceBundle.getBundle(
			"com.ibm.lwi.deployment.services.deployment", currentLocale);

	private MessageFormat form;

	/**
	 * Slot 0 always receives the package or handler name, and every message here sets slot 1 to
	 * null.
	 */
	private Object[] args = new Object[2];

	private final static String CLASS_NAME = "LoggingServicesImpl";

	/**
	 * System property giving the default configuration file when logFile is null; if it is also
	 * unset, path is null and the FileInputStream constructor throws NullPointerException, which
	 * the IOException handlers do not catch.
	 */
	private final static String CONFIG_PROPERTY = "com.ibm.rcp.core.logger.boot.config.file";

	/**
	 * Key listing handler class names; this code writes them separated by spaces, while
	 * findHandler also accepts commas.
	 */
	private final static String HANDLERS = "handlers";

	/**
	 * logger
	 */
	public static Logger JLogger = null;
	
	/**
	 * Refresh logging
	 * 
	 * @return String result message
	 */
	public String refresh( )
	{
		// JLogger is static and created lazily, so every public entry point repeats this check
		// before its first trace call.
		if (JLogger == null)
		{
			initLogger();
		}
		JLogger.entering(CLASS_NAME,
				"refresh()");

		try {
			// LogManager rereads its own configured source and first resets every logger. Handlers
			// and levels added live through tempFlag are therefore dropped, and a rewritten file
			// takes effect only if it is that source.
			LogManager.getLogManager().readConfiguration();
			Enumeration en = LogManager.getLogManager().getLoggerNames();
			// Every name known to the LogManager is walked so that each logger's parent chain is
			// visited after the reread.
			while (en.hasMoreElements()) {
				String name = (String) en.nextElement();
				fixParents(LogManager.getLogManager().getLogger(name));
			}
		}
		catch(Exception e){
			//Unable to read or fix logger changes
			e.printStackTrace();			
		}
		

		JLogger.exiting(CLASS_NAME,
				"refresh()"); 
		
		// The same text is returned whether or not the reread succeeded; a failure shows up only
		// as a printed stack trace.
		return "refresh is done!";

	}

	/**
	 * Conveniently add a property and its value to a properties object.
	 * 
	 * @param props properties
	 * @param key value
	 * @param value string
	 * @return Properties
	 */
	private Properties addProperty(Properties props, String key, String value) {
		// A null value leaves any existing entry untouched, so a null argument keeps whatever the
		// file already holds; the same object is returned, and callers ignore it.
		if (value != null) {
			props.setProperty(key, value);
		}
		return props;
	}

	/**
	 * Make sure the level of a log is synced properly after the logging
	 * configuration file has changed.
	 * 
	 * @param logger logger to be fixed
	 */
	private void fixParents(Logger logger) {
		// The LogManager holds loggers weakly, so getLogger can return null for a name whose
		// logger has been collected.
		if (logger == null) {
			return;
		}
		for (Logger p = logger.getParent(); p != null; p = p.getParent()) {
			// Fetch the handlers of every parent so that the configuration
			// is applied to it and its children inherit the right level.
			p.getHandlers();
		}
	}

	/**
	 * Add logger
	 * 
	 * @param packageName The package to enable logging
	 * @param packageLevel The logging level value
	 * @param logFile  
	 * @param refreshFlag
	 * @param tempFlag
	 * 
	 * @return String logging results
	 */
	public String addLogger( String packageName, 
			 String packageLevel, 
			 String logFile,
			 boolean refreshFlag,
			 boolean tempFlag) 
	{
		if (JLogger == null)
		{
			initLogger();
		}
		JLogger.entering(CLASS_NAME,
				"addLogger()");
		String rc = new String();
		// Live path: only the running logger changes, and logFile and refreshFlag are ignored.
		if (tempFlag) {
			Logger result = Logger.getLogger(packageName);
			// Level.parse accepts a name such as FINE or an integer string such as 500; an unknown
			// value throws IllegalArgumentException, which is not caught here.
			result.setLevel(Level.parse(packageLevel));
			fixParents(result);
			form = new MessageFormat(msgs.getString("ALR0299I_LOGGING_ADDED_SUCCESS"));
			args[0] = packageName;
			args[1] = null;
			rc = form.format(args);
		} else {
			Properties props = new Properties();
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				String path;
				if (logFile == null) {					
					path = System.getProperty(CONFIG_PROPERTY);
				}
				else {
					path = logFile;
				}
				in = new FileInputStream(path);
				props.load(in);
				// For example, packageName com.ibm.lwi with level FINE writes
				// com.ibm.lwi.level=FINE, replacing any earlier value for that key.
				addProperty(props, packageName + ".level", packageLevel);

				// Opening the output truncates the file, so it is opened only after load has read
				// it fully. Properties.store rewrites every entry with a timestamp header, and the
				// original comments and key order are not kept.
				out = new FileOutputStream(path);
				props.store(out, null);
				// Refresh runs only after store, so the reread sees the new content.
				if (refreshFlag) {
					refresh();
				}
				form = new MessageFormat(msgs.getString("ALR0299I_LOGGING_ADDED_SUCCESS"));
				args[0] = packageName;
				args[1] = null;
				rc = form.format(args);
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException from opening, loading or storing gives the failure message
				// instead of the success one.
				form = new MessageFormat(msgs.getString("ALR1450I_LOGGING_ADDED_FAILURE"));
				args[0] = packageName;
				args[1] = null;
				rc = form.format(args);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		JLogger.exiting(CLASS_NAME,
				"addLogger()");

		return rc;
	}

	/**
	 * Remove logger
	 * 
	 * @param packageName
	 * @param logFile
	 * @param refreshFlag
	 * @param tempFlag
	 * @return String logging results
	 */
	public String removeLogger( String packageName, 
			 String logFile,
			 boolean refreshFlag,
			 boolean tempFlag) 
	{
		if (JLogger == null)
		{
			initLogger();
		}
		JLogger.entering(CLASS_NAME,
				"removeLogger()");
		String rc = new String();
		// Live removal is not supported: it logs a severe message and returns the failure text
		// without touching loggers or the file.
		if (tempFlag) {
			JLogger.severe(msgs.getString("ALR1451E_NO_TEMP_FLAG"));
			form = new MessageFormat(msgs.getString("ALR1452I_LOGGER_REMOVE_FAILURE"));
			args[0] = packageName;
			args[1] = null;
			rc = form.format(args);
		} else {
			Properties props = new Properties();
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				String path = logFile != null ? logFile : System.getProperty(CONFIG_PROPERTY);
				in = new FileInputStream(path);
				props.load(in);

				boolean found = false;
				// propertyNames enumerates a copy of the keys, so removing entries inside the loop
				// does not disturb it. With packageName com.ibm.lwi, com.ibm.lwi.level is removed,
				// but com.ibm.lwi.sub.level is kept because another dot follows the prefix.
				Enumeration en = props.propertyNames();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					// Only keys of the form packageName.property, those of this exact logger, are
					// removed.
					if (key.startsWith(packageName + ".")
							&& key.indexOf('.', packageName.length() + 1) < 0) {
						props.remove(key);
						found = true;
					}
				}
				// Success is reported even when no key matched; if the store below fails, the
				// catch replaces this with the failure message.
				form = new MessageFormat(msgs.getString("ALR1453I_LOGGER_REMOVE_SUCCESS"));
				args[0] = packageName;
				args[1] = null;
				rc = form.format(args);
				
				// The file is rewritten, and refresh run, only when at least one key was removed;
				// otherwise refreshFlag has no effect.
				if (found) {
					out = new FileOutputStream(path);
					props.store(out, null);
					if (refreshFlag) {
						refresh();
					}
				} 
				
			} catch (IOException e) {
				// The error also goes through JLogger at INFO, along with the printed stack trace.
				JLogger.logp(Level.INFO, CLASS_NAME,
						"removeLogger(" + packageName + ")",
				 "Exception thrown: " + e.getMessage(),
				 e);
				e.printStackTrace();
				form = new MessageFormat(msgs.getString("ALR1452I_LOGGER_REMOVE_FAILURE"));
				args[0] = packageName;
				args[1] = null;
				rc = form.format(args);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		JLogger.exiting(CLASS_NAME,
				"removeLogger()");

		return rc;
	}

	/**
	 * Add handler
	 * 
	 * @param handlerName The handler name
	 * @param handlerLevel The handler level
	 * @param handlerFormatter The handler formatter
	 * @param handlerSize The handler size
	 * @param handlerCount The handler count
	 * @param handlerPattern The handler pattern
	 * @param handlerAppend The handler append value
	 * @param logFile The configuration file
	 * @param refreshFlag Refresh the configuration file
	 * @param tempFlag Dynamic add handler
	 * @return String result message
	 */
	public String addHandler( String handlerName,
              String handlerLevel,
              String handlerFormatter,
              String handlerSize,
              String handlerCount,
              String handlerPattern,
              String handlerAppend,
              String logFile, 
              boolean refreshFlag,
              boolean tempFlag) 
	{
		if (JLogger == null)
		{
			initLogger();
		}
		JLogger.entering(CLASS_NAME,
				"addHandler()");
		String rc = new String();
		if (tempFlag) {
			// Live handlers are attached to the root logger, the empty name, so every logger that
			// passes output to its parents reaches them.
			Logger logger = Logger.getLogger("");
			Handler h = null, handler = null;
			boolean handlerExists = false;
			Handler[] handlers = logger.getHandlers();
			int lim = handlers != null ? handlers.length : 0;
			// An attached handler matches only if its exact class name equals handlerName, and the
			// loop stops at the first match.
			for (int i = 0; i < lim && !handlerExists; i++) {
				handler = handlers[i];
				if (handlerName.equals(handler.getClass().getName())) {
					h = handler;
					handlerExists = true;
				}
			}
			if (!handlerExists) {
				Class clz = null;
				Constructor c = null;
				boolean isFileHandler = false;
				try {
					// Class.forName(String) uses this class's loader, so the handler class must be
					// visible to this bundle.
					clz = Class.forName(handlerName);
					// Provisional: the flag stays true only if the class declares a (String, int,
					// int, boolean) constructor, the shape of FileHandler(pattern, limit, count,
					// append).
					isFileHandler = true;
				} catch (ClassNotFoundException e) {
					form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
					args[0] = handlerName;
					args[1] = null;
					return form.format(args);
				}
				try {
					// getDeclaredConstructor sees only constructors declared by the class itself,
					// not inherited ones, so a FileHandler subclass must declare its own.
					c = clz.getDeclaredConstructor(new Class[] { String.class,
							Integer.TYPE, Integer.TYPE, Boolean.TYPE });
				} catch (SecurityException e) {
					form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
					args[0] = handlerName;
					args[1] = null;
					return form.format(args);
				} catch (NoSuchMethodException e) {
					// The constructor does not exist  
					isFileHandler = false;
				}

				if (isFileHandler) {
					// These defaults apply only on the file-handler path; on the other path a null
					// level or formatter leaves the handler's own setting.
					if (handlerPattern == null) {
						handlerPattern = "../../logs/tester-log-%g.html";
					}
					if (handlerSize == null) {
						handlerSize = "100000";
					}
					if (handlerCount == null) {
						handlerCount = "100000";
					}
					if (handlerAppend == null) {
						handlerAppend = "false";
					}
					if (handlerLevel == null) {
						handlerLevel = "INFO";
					}
					if (handlerFormatter == null) {
						handlerFormatter = "com.ibm.rcp.core.internal.logger.boot.RCPFormatter";
					}
					Object[] parameters = new Object[4];
					parameters[0] = handlerPattern;
					// new Integer throws NumberFormatException for a non-numeric size or count,
					// and that happens outside the try below; new Boolean gives true only for
					// "true", ignoring case.
					parameters[1] = new Integer(handlerSize);
					parameters[2] = new Integer(handlerCount);
					parameters[3] = new Boolean(handlerAppend);
					try {
						// A class with a matching constructor that is not a FileHandler fails the
						// cast, and the catch turns that into the failure message.
						h = (FileHandler) c.newInstance(parameters);
					} catch (Exception e) {
						e.printStackTrace();
						form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
						args[0] = handlerName;
						args[1] = null;
						return form.format(args);
					}
				} else {
					try {
						// Any other handler class needs a public no-argument constructor.
						h = (Handler) clz.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
						form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
						args[0] = handlerName;
						args[1] = null;
						return form.format(args);
					}
				}
			}
			if (h != null) {
				if (handlerLevel != null) {
					// This also runs for a handler that is already attached, so the call can
					// reconfigure an existing handler's level and formatter.
					h.setLevel(Level.parse(handlerLevel));
				}
				if (handlerFormatter != null) {
					try {
						// A formatter that cannot be loaded or created is only printed; the
						// handler is still added and success is returned.
						h.setFormatter((Formatter) Class.forName(
								handlerFormatter).newInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!handlerExists) {
					// A handler that was already attached is not added a second time.
					logger.addHandler(h);
				}
				form = new MessageFormat(msgs.getString("ALR1456I_HANDLE_ADD_SUCCESS"));
				args[0] = handlerName;
				args[1] = null;
				// The live branch returns here, so the exiting trace at the end of the method is
				// logged only for the file branch.
				return form.format(args);
			} else {
				form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
				args[0] = handlerName;
				args[1] = null;
				return form.format(args);
			}
		} else {
			Properties props = new Properties();
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				String path;
				if (logFile == null) {					
					path = System.getProperty(CONFIG_PROPERTY);
				}
				else {
					path = logFile;
				}
				in = new FileInputStream(path);
				props.load(in);
				// Each non-null setting is written under the class name; for example, handler a.H
				// with size 5000 writes a.H.size=5000.
				addProperty(props, handlerName + ".level", handlerLevel);
				addProperty(props, handlerName + ".formatter", handlerFormatter);
				addProperty(props, handlerName + ".size", handlerSize);
				addProperty(props, handlerName + ".count", handlerCount);
				addProperty(props, handlerName + ".pattern", handlerPattern);
				addProperty(props, handlerName + ".append", handlerAppend);
				// A missing or empty list becomes just this name; otherwise the name is appended
				// after a space unless findHandler already sees it, so "a.H1" plus a.H2 gives
				// "a.H1 a.H2".
				String handlers = props.getProperty(HANDLERS);
				if (handlers == null || handlers.equals("")) {
					handlers = handlerName;
				} else if (findHandler(handlers, handlerName) < 0) {
					handlers = handlers + " " + handlerName;
				}
				addProperty(props, HANDLERS, handlers);

				out = new FileOutputStream(path);
				props.store(out, null);
				if (refreshFlag) {
					refresh();					
				}
				form = new MessageFormat(msgs.getString("ALR1456I_HANDLE_ADD_SUCCESS"));
				args[0] = handlerName;
				args[1] = null;
				rc = form.format(args);
			} catch (IOException e) {				
				e.printStackTrace();
				form = new MessageFormat(msgs.getString("ALR1455I_HANDLE_ADD_FAILURE"));
				args[0] = handlerName;
				args[1] = null;
				rc = form.format(args);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		JLogger.exiting(CLASS_NAME,
				"addHandler()");

		return rc;
	}

	
	/**
	 * Remove logger handler
	 * 
	 * @param handlerName The handler name
	 * @param logFile The configuration file
	 * @param refreshFlag Refresh the configuration file
	 * @param tempFlag Dynamic remove handler
	 * @return String logging results
	 */
	public String removeHandler(String handlerName, String logFile,
			boolean refreshFlag, boolean tempFlag) 
	{
		if (JLogger == null)
		{
			initLogger();
		}
		JLogger.entering(CLASS_NAME,
				"removeHandler()");
		String rc = new String();
		if (tempFlag) {
			Logger logger = Logger.getLogger("");
			Handler[] handlers = logger.getHandlers();
			// getHandlers returns an array, so removing inside the loop does not skip entries.
			// Every attached handler of that class is removed, and success is reported even when
			// none matched.
			for (int i = 0; i < handlers.length; i++) {
				Handler handler = handlers[i];
				String hName = handler.getClass().getName();
				if (hName.equals(handlerName)) {
					logger.removeHandler(handler);
				}
			}
			form = new MessageFormat(msgs.getString("ALR1458I_HANDLE_REMOVE_SUCCESS"));
			args[0] = handlerName;
			args[1] = null;
			rc = form.format(args);
		} else {
			Properties props = new Properties();
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				String path;
				if (logFile == null) {					
					path = System.getProperty(CONFIG_PROPERTY);
				}
				else {
					path = logFile;
				}
				in = new FileInputStream(path);
				props.load(in);

				// The same single-level key rule as in removeLogger applies, keyed by the handler
				// class name.
				Enumeration en = props.propertyNames();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					// Only keys of the form handlerName.property are removed.
					if (key.startsWith(handlerName + ".")
							&& key.indexOf('.', handlerName.length() + 1) < 0) {
						props.remove(key);
					}
				}
				String handlers = props.getProperty(HANDLERS);
				// Padding by one space and matching from the space before the name cancel out, so
				// the index is the name's position in handlers itself.
				int startIndex = findHandler(handlers, handlerName);
				if (startIndex >= 0) {
					int endIndex = startIndex + handlerName.length();
					if (startIndex == 0 || handlers.charAt(startIndex - 1) == ' ') {
						if (endIndex >= handlers.length() || handlers.charAt(endIndex) == ' ') {
							// For example, removing a.H2 from "a.H1 a.H2 a.H3" gives startIndex 5
							// and endIndex 9, both neighbours are spaces, and the result is "a.H1
							// a.H3".
							handlers = (handlers.substring(0, startIndex).trim() + " " + handlers.substring(endIndex).trim()).trim();
						}
						// Removing the only entry leaves an empty string, so the key is dropped
						// instead of being stored empty.
						if (handlers.equals("")) {
							props.remove(HANDLERS);
						} else {
							addProperty(props, HANDLERS, handlers);
						}
					}
				}

				// In this branch the file is always rewritten, whether or not anything matched.
				out = new FileOutputStream(path);
				props.store(out, null);
				if (refreshFlag) {
					refresh();
				}
				form = new MessageFormat(msgs.getString("ALR1458I_HANDLE_REMOVE_SUCCESS"));
				args[0] = handlerName;
				args[1] = null;
				rc = form.format(args);
			} catch (IOException e) {
				e.printStackTrace();
				form = new MessageFormat(msgs.getString("ALR1457I_HANDLE_REMOVE_FAILURE"));
				args[0] = handlerName;
				args[1] = null;
				rc = form.format(args);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		JLogger.exiting(CLASS_NAME,
				"removeHandler()");
		return rc;
	}

	/**
	 * Find handler by name
	 * 
	 * @param sourceHandlers
	 * @param targetHandler
	 * @return index of the handler, otherwise -1
	 */
	private int findHandler(String sourceHandlers, String targetHandler) {
		// Returns the index of the first whole entry bounded by spaces, commas or the string ends,
		// so a name contained inside a longer name does not count as present.
		String handlers = (" " + sourceHandlers + " ").replace(',', ' ');
		// For example, "x.A,x.B" becomes " x.A x.B ", and searching for " x.B " finds index 4,
		// which is where x.B starts in the original; an absent name gives -1.
		return handlers.indexOf(" " + targetHandler + " ");
	}
	
	/**
	 * Assigns the shared static logger named com.ibm.lwi; the LogManager returns that same named
	 * logger to every caller, including ProgressMonitor.
	 */
	public void initLogger()
	{

		try{
			JLogger = Logger.getLogger("com.ibm.lwi");			

		}catch(Exception e){
			System.err.println("Logger com.ibm.lwi could not be created because of exception");	
			e.toString();
		}

	}
	
}
