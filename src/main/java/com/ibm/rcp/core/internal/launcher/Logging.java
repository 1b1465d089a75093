package com.ibm.rcp.core.internal.launcher;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>Logging</code> provides simplified access to log support. The static
 * methods here delegate all work to the corresponding methods in
 * <code>java.util.logging.Logger</code>.
 * 
 */
public class Logging {
	/**
	 * Obtains and returns a <code>Logger</code> for the given package using
	 * the resource bundle <code>com.ibm.rcp.core.internal.launcher.messages</code>.
	 * Since the Launcher should be self contained and self dependent we'll only
	 * be using our own resource bundle.
	 * <p>
	 * If the "debug" flag is set to <code>true</code>, default logger settings
	 * are changed to log ALL messages.
	 * </p>
	 * 
	 * @param pkg
	 * @return Logger
	 */
	public static final Logger getLogger(String pkg) {
		// Every logger shares the launcher's own bundle, so msg strings passed to the methods
		// below can be keys the logging framework localizes. Logger.getLogger throws
		// IllegalArgumentException if a logger of this name already exists with a different bundle
		// name. It throws MissingResourceException if the bundle cannot be found.
		Logger logger = Logger
                .getLogger(
                    pkg,
                    "com.ibm.rcp.core.internal.launcher.messages");
		// The log methods below treat a null logger as a no-op, so a null result only prints a
		// warning here and is still returned.
		if (logger == null) {
			System.err
			    .println(".getLogger(): ERROR : Unable to retrieve Logger for pkg: "
			        + pkg);
		} else if (getDebug()) {
			// FINEST is set on this logger only, and only when it is created. Handlers keep their
			// own levels and may still drop the finer records. A logger obtained before debug was
			// turned on keeps its old level.
			logger.setLevel(Level.FINEST);
		}
		return logger;
	}

    /**
     * Logs a message through the specified <code>Logger</code>.
     * 
     * @param logger
     * @param level
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     * @param t
     * @see java.util.logging.Logger#logp(java.util.logging.Level,
     *      java.lang.String, java.lang.String, java.lang.String,
     *      java.lang.Throwable)
     */
    public static void logp(
        Logger logger,
        Level level,
        String sourceClass,
        String sourceMethod,
        String msg, Throwable t) {
        // All wrappers in this class follow one rule: a null logger or a disabled level makes the
        // call do nothing. Callers therefore need no null checks of their own, and no LogRecord is
        // built for disabled levels.
        if (logger != null && isLoggable(logger, level)) {
			logger.logp(level, sourceClass, sourceMethod, msg, t);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code>.
     * 
     * @param logger
     * @param level
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     * @see java.util.logging.Logger#logp(java.util.logging.Level,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public static void logp(
        Logger logger,
        Level level,
        String sourceClass,
        String sourceMethod,
        String msg) {
        if (logger != null && isLoggable(logger, level)) {
			logger.logp(level, sourceClass, sourceMethod, msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code>.
     * 
     * @param logger
     * @param level
     * @param msg
     * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String)
     */
    public static void log(Logger logger, Level level, String msg) {
        if (logger != null && isLoggable(logger, level)) {
			logger.log(level, msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code>.
     * 
     * @param logger
     * @param level
     * @param msg
     * @param param
     * @see java.util.logging.Logger#log(java.util.logging.Level,
     *      java.lang.String, java.lang.Object)
     */
    public static void log(
        Logger logger,
        Level level,
        String msg, Object param) {
        if (logger != null && isLoggable(logger, level)) {
			logger.log(level, msg, param);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the severe
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#severe(java.lang.String)
     */
    public static void severe(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.SEVERE)) {
			logger.severe(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the config
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#config(java.lang.String)
     */
    public static void config(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.CONFIG)) {
			logger.config(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the info
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#info(java.lang.String)
     */
    public static void info(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.INFO)) {
			logger.info(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the warning
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#warning(java.lang.String)
     */
    public static void warning(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.WARNING)) {
			logger.warning(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the fine
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#fine(java.lang.String)
     */
    public static void fine(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.FINE)) {
			logger.fine(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the finer
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#finer(java.lang.String)
     */
    public static void finer(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.FINER)) {
			logger.finer(msg);
		}
    }

    /**
     * Logs a message through the specified <code>Logger</code> if the finest
     * flag is set.
     * 
     * @param logger
     * @param msg
     * @see java.util.logging.Logger#finest(java.lang.String)
     */
    public static void finest(Logger logger, String msg) {
        if (logger != null && isLoggable(logger, Level.FINEST)) {
			logger.finest(msg);
		}
    }

    /**
     * Returns whether the specified <code>Logger</code> would log a message
     * at the specified level.
     * 
     * @param logger
     * @param level
     * @return boolean <code>false</code> if the logger is null
     * 
     * @see java.util.logging.Logger#isLoggable(java.util.logging.Level)
     */
    public static boolean isLoggable(Logger logger, Level level) {
		// A null logger reports false, so callers can test before building a costly message.
		boolean loggable = false;
		if (logger != null) {
			loggable = logger.isLoggable(level);
		}
		return loggable;
	}

	/**
	 * Logs a message using the specified <code>Logger</code> to indicate
	 * entry of the specified method.
	 * 
	 * @param logger
	 * @param sourceClass
	 * @param sourceMethod
	 * 
	 * @see java.util.logging.Logger#entering(java.lang.String, java.lang.String)
	 */
	public static void entering(Logger logger, String sourceClass,
			String sourceMethod) {
		// Logger.entering and Logger.exiting log at FINER, so the check uses FINER to match the
		// records they produce.
		if (logger != null && isLoggable(logger, Level.FINER)) {
			logger.entering(sourceClass, sourceMethod);
		}
	}

	/**
	 * Logs a message using the specified <code>Logger</code> to indicate
	 * entry of the specified method.
	 * 
	 * @param logger
	 * @param sourceClass
	 * @param sourceMethod
	 * @param param1
	 * 
	 * @see java.util.logging.Logger#entering(java.lang.String, java.lang.String,
	 *      java.lang.Object)
	 */
	public static void entering(Logger logger, String sourceClass,
			String sourceMethod, Object param1) {
		if (logger != null && isLoggable(logger, Level.FINER)) {
			logger.entering(sourceClass, sourceMethod, param1);
		}
	}

	/**
	 * Logs a message using the specified <code>Logger</code> to indicate
	 * exit of the specified method.
	 * 
	 * @param logger
	 * @param sourceClass
	 * @param sourceMethod
	 * 
	 * @see java.util.logging.Logger#exiting(java.lang.String, java.lang.String)
	 */
	public static void exiting(Logger logger, String sourceClass,
			String sourceMethod) {
		if (logger != null && isLoggable(logger, Level.FINER)) {
			logger.exiting(sourceClass, sourceMethod);
		}
	}

	/**
	 * Logs a message using the specified <code>Logger</code> to indicate
	 * exit of the specified method.
	 * 
	 * @param logger
	 * @param sourceClass
	 * @param sourceMethod
	 * @param result
	 * 
	 * @see java.util.logging.Logger#exiting(java.lang.String, java.lang.String,
	 *      java.lang.Object)
	 */
	public static void exiting(Logger logger, String sourceClass,
			String sourceMethod, Object result) {
		if (logger != null && isLoggable(logger, Level.FINER)) {
			logger.exiting(sourceClass, sourceMethod, result);
		}
	}

	/**
	 * Returns the debug setting.
	 * 
	 * @return boolean
	 */
	private static boolean getDebug() {
		return Main.getDebug();
	}
}
