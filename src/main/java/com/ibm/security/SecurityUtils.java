package com.ibm.security;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class enables to access messages from the SecurityBundle resource
 * bundle.
 */
public class SecurityUtils {

	/**
	 * Loaded on the first lookup and then kept for every later call.
	 */
	private static ResourceBundle _messages = null;	

	/**
	 * This method returns the message with the specified tag.
	 * If the message cannot be retrieved, the tag will be returned.
	 */
	public static String getMessage(String tag) {
		String message = null;
		try {
			if (_messages == null) {
				_messages = ResourceBundle.getBundle("com.ibm.security.SecurityBundle");
			}
			// getString throws for a missing key, and the catch also swallows any failure to load
			// the bundle, so message stays null and the tag is returned.
			message = _messages.getString(tag);
		}
		catch (Throwable t) {
			// do nothing
		}
		if (message == null) {
			return tag;
		}
		return message;
	}
	
	/**
	 * This method returns the message with the specified tag.
	 * The message formatter will replace the '{0}' place holder(s)
	 * with the argument provided.
	 * If the message cannot be retrieved, the tag will be returned.
	 */
	public static String getMessage(String tag, Object arg1) {
		Object[] args = new Object[1];
		args[0] = arg1;
		// When the tag itself is returned, MessageFormat formats the tag text. For a tag with no
		// braces, arg1 is simply dropped.
		return MessageFormat.format(getMessage(tag), args);
	}

	/**
	 * This method returns the message with the specified tag.
	 * The message formatter will replace the '{0,1}' place holder(s)
	 * with the arguments provided.
	 * If the message cannot be retrieved, the tag will be returned.
	 */
	public static String getMessage(String tag, Object arg1, Object arg2) {
		Object[] args = new Object[2];
		args[0] = arg1;
		args[1] = arg2;
		return MessageFormat.format(getMessage(tag), args);
	}
}
