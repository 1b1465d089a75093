package com.ibm.rcp.core.internal.sid;

import java.io.IOException;

/**
 * The SidStore interface.  SidStores are responsible for storing the information
 * about individual processes that use SID files.
 * 
 */
public abstract class SidStore {

	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	/**
	 * Creates a SidStore that with the default implementation.
	 * 
	 * @return a new SidStore with default attributes.
	 */
	public static SidStore createStore(LaunchInfo info) {
		return new DefaultSidStore(info);
	}

	protected SidStore(LaunchInfo info) {
		this.info = info;
	}
	
	protected LaunchInfo getLaunchInfo() {
		return info;
	}
	/**
	 * Writes information to this store.
	 * 
	 * @param info a model containing the verification information.
	 */
	public abstract void writeSid(SidModel info) throws IOException;

	/**
	 * Reads the verification info from the store.
	 * 
	 * @return a SidModel containing the verification information, or null if none is stored.
	 */
	public abstract SidModel readSid() throws IOException;

	/**
	 * Deletes the SID information.
	 * 
	 * @throws IOException
	 */
	public abstract void deleteSid() throws IOException;
	
	private LaunchInfo info;
}
