/*
 * Passes a socket's own streams straight through, with no transformation. Each getter asks the
 * socket again on every call. If the socket is absent or its stream cannot be obtained, the getter
 * logs a warning and returns null.
 */
package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultDaemonConnect extends DaemonConnect
{
	static String copyright()
	{
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	private final static String CLAZZ_NAME = DefaultDaemonConnect.class.getName();
	
	private final static String PKG = DefaultDaemonConnect.class.getPackage().getName();
	
	private static Logger _logger = Logging.getLogger(PKG);

	/**
	 * This public (Socket, SidModel) signature is the one ConnectFactory looks up by reflection,
	 * so it must stay as it is.
	 */
	public DefaultDaemonConnect(Socket socket, SidModel sidModel)
	{
		super(socket, sidModel);
	}

	/**
	 * Returns an OutputStream object associated with the socket
	 * 
	 * @return OutputStream
	 */
	@Override
	public OutputStream getOutputStream()
	{
		// Stays null when there is no socket or getOutputStream throws, for example on a closed
		// socket, so callers must check for null.
		OutputStream os = null;
		try
		{
			if (getSocket() != null)
			{
				os = getSocket().getOutputStream();
			}
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.stacktrace",e);
			}
		}

		return os;

	}

	/**
	 * Returns an InputStream object associated with the socket
	 * 
	 * @return InputStream
	 */
	@Override
	public InputStream getInputStream()
	{
		// Same contract as getOutputStream: null when there is no socket or the socket fails.
		InputStream is = null;
		try
		{
			if (getSocket() != null)
			{
				is = getSocket().getInputStream();
			}
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.stacktrace",e);
			}
		}

		return is;

	}
}
