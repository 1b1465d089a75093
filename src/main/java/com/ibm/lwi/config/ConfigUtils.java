/*
 * Shared base for the command-line configuration tools. It resolves localized messages from a
 * resource bundle and finds the install root directory, caching both in static fields on first
 * use, so every subclass sees the same bundle and the same root for the life of the process.
 */
package com.ibm.lwi.config;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ConfigUtils {

	public static String LWI_DIR_PROPERTY = "lwi.dir";
	public static String PROPERTIES_DIR = "conf/overrides";
	public static String LIB_DIR = "lib";
	public static String NATIVE_DIR = "native";
	public static String JAAS_DIR = "security/jaas/addtlconfig";
	public static String LINKS_DIR = "runtime/core/eclipse/links";
	public static String LINK_FILE_PREFIX = "EXTERNAL.";
	
	private static String _lwiDir = null;
	private static ResourceBundle _messages = null;

	
	/**
	 * The bundle loads lazily on the first call. If the bundle fails to load or the key is absent,
	 * the tag itself is returned, so callers always get non-null text.
	 */
	public static String getMessage(String tag) {
		String message = null;
		try {
			if (_messages == null) {
				_messages = ResourceBundle.getBundle("com.ibm.lwi.config.ConfigBundle");
			}
			message = _messages.getString(tag);
		}
		catch (Throwable e) {}
		if (message == null) {
			return tag;
		}
		return message;
	}
	
	public static String getMessage(String tag, String arg1) {
		String[] args = new String[1];
		args[0] = arg1;
		// MessageFormat fills {0} in the looked-up pattern, for example "Missing {0}" with "x"
		// gives "Missing x"; when the tag has no entry the tag text itself is used as the pattern.
		return MessageFormat.format(getMessage(tag), args);
	}
	
	public static String getMessage(String tag, String arg1, String arg2) {
		String[] args = new String[2];
		args[0] = arg1;
		args[1] = arg2;
		return MessageFormat.format(getMessage(tag), args);
	}

	public static String getLwiDir() {
		if (_lwiDir != null){
			return _lwiDir;
		}
		// The property is read only once. Unset or empty means ".", the current working directory,
		// and later changes to the property are not seen.
		_lwiDir = System.getProperty(LWI_DIR_PROPERTY);
		if(_lwiDir == null || _lwiDir.length() == 0) 
			_lwiDir = ".";

		return _lwiDir;
	}

}
