/*
 * Looks up launcher messages by key in a resource bundle that is loaded once, when the class
 * initializes, and fills their placeholders with MessageFormat. Both formatting overloads go
 * through getString, so a missing key gives marked text instead of an exception.
 */
package com.ibm.rcp.core.internal.launcher;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\n"
		    +"Package: com.ibm.rcp.core.launcher\n"
		    +"© Copyright Example Vendor 2003, 2008. All Rights Reserved.\n"
		    +"US Government Users Restricted Rights - Use, duplication or\n"
		    +"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		    +"\n";
	}

	private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.launcher.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
	    .getBundle(BUNDLE_NAME);

	private Messages() {
		// Do not instantiate
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, for example "foo" becomes
			// "!foo!", so the gap shows up in the output.
			return '!' + key + '!';
		}
	}
	

	public static String getFormattedMessage(String key,String arg0) {
		String msg = ""; //$NON-NLS-1$
		// {0} in the pattern is replaced by arg0.
		msg = MessageFormat.format(getString(key), new String[] { arg0 });
		return msg;
	}
	public static String getFormattedMessage(String key,String arg0,String arg1){
		String msg = ""; //$NON-NLS-1$
		// {0} takes arg0 and {1} takes arg1.
		msg = MessageFormat.format(getString(key), new String[] { arg0, arg1 });
		return msg;
	}

}
