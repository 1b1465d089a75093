package com.ibm.rcp.core.internal.launcher;

import java.io.File;

/**
 * Internal place to stuff things until we can figure out where they really
 * belong.
 * 
 */
public class InternalUtils {
	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\n"
		    +"Package: com.ibm.rcp.core.launcher\n"
		    +"© Copyright Example Vendor 2003, 2008. All Rights Reserved.\n"
		    +"US Government Users Restricted Rights - Use, duplication or\n"
		    +"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		    +"\n";
	}

	/** 
	 * Where rcp code is
	 */
	private static File rcpHome = null;

	
	/**
	 * Sets the rcp.home system property to the specified value. The cached
	 * rcpHome value is not updated, so code that has already read rcp.home
	 * keeps the old value. Nothing is set if the value is null or a
	 * <code>SecurityException</code> occurs.
	 * 
	 * @param newHome
	 *            the new rcp.home directory
	 * @see #getRCPHome()
	 */
	static final void setRCPHome(File newHome) {
		File homeFile = newHome;
		try {
			if (homeFile != null) {
				System.getProperties().setProperty("rcp.home",
				    homeFile.toString());
			}
		} catch (SecurityException e) {
			// caught a security exception. We are done, do not set the
			// property
		}
	}

	/**
	 * Returns the RCP directory read from the rcp.home system property, to use
	 * in place of getProperty calls. The value is cached after the first
	 * successful lookup.
	 * 
	 * @return RCPHome returns null if we do not find that file value.
	 */
	static final File getRCPHome() {
		// The first non-empty rcp.home value is cached for the life of the class. Later changes to
		// the property, including those made by setRCPHome, are not seen once rcpHome is set. A
		// missing or empty property leaves rcpHome null, so the lookup is retried on the next
		// call.
		if (rcpHome == null) {
			String str = System.getProperty("rcp.home");
			if (str != null && !str.equals("")) {
				rcpHome = new File(str);
			}
		}
		return rcpHome;
	}


}
