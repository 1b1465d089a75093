package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This is the superclass for EncryptedDaemonConnect and DefaultDaemonConnect.
 * 
 * This class isn't safe with multithreads so the user is trusted to maintain
 * access themselves.
 */
public abstract class DaemonConnect
{

	/**
	 * copyright statement
	 */
	static String copyright ()
	{
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	private SidModel sidModel = null;

	private Socket socket = null;

	/**
	 * DaemonConnect
	 * 
	 * @param socket
	 * @param sidModel
	 */
	public DaemonConnect(Socket socket, SidModel sidModel)
	{
		this.socket = socket;
		this.sidModel = sidModel;
	}

	/**
	 * Get the SidModel
	 * 
	 * @return SidModel
	 */
	protected final SidModel getSidModel ()
	{
		return sidModel;
	}

	/**
	 * Returns Socket object
	 * 
	 * @return Socket
	 */
	protected final Socket getSocket ()
	{
		return socket;
	}

	/**
	 * Returns an OutputStream object associated with the socket
	 * 
	 * @return OutputStream
	 */
	public abstract OutputStream getOutputStream ();

	/**
	 * Returns an InputStream object associated with the socket
	 * 
	 * @return InputStream
	 */
	public abstract InputStream getInputStream ();

}
