/*
 * Builds the connection object the launcher uses to talk over a socket, and decodes URL-encoded
 * text. createDaemonConnect takes the class name from the daemonconnect.provider system property,
 * falling back to DefaultDaemonConnect. It tries this class's loader, then the thread's context
 * loader, then the system loader, and builds an instance from the first match through its (Socket,
 * SidModel) constructor. decodeURL is separate from that path and shares only the logger.
 */
package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.launcher.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.lang.reflect.Constructor;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectFactory
{

	static String copyright ()
	{
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	private final static String CLAZZ_NAME = ConnectFactory.class.getName();

	private final static String PKG = ConnectFactory.class.getPackage().getName();

	private static Logger _logger = Logging.getLogger(PKG);
	
	// provider property name
	private static final String DAEMONCONNECT_PROVIDER_PROPERTY = "daemonconnect.provider";

	// default daemonconnect provider
	private static final String DEFAULT_DAEMONCONNECT_PROVIDER = "com.ibm.rcp.core.internal.connect.DefaultDaemonConnect";
	

	/**
	 * This method is for decoding URL-encoded strings which contain a literal
	 * plus sign ('+'). The plus sign is kept as is and not interpreted as a
	 * space.
	 * 
	 * @param s
	 * @return the decoded string, or the input if decoding fails
	 */
	public static String decodeURL (String s)
	{
		String result = s;

		try
		{
			// Each plus is escaped first so URLDecoder keeps it literal. For example, "a+b%20c"
			// becomes "a%2Bb%20c", which decodes to "a+b c" instead of "a b c".
			if (result.indexOf('+') >= 0)
			{
				int length = result.length();
				StringBuffer buf = new StringBuffer(length);
				for (int i = 0; i < length; i++)
				{
					char charAt = result.charAt(i);
					if (charAt == '+')
						buf.append("%2B");
					else
						buf.append(charAt);
				}
				result = buf.toString();
			}
			result = URLDecoder.decode(result, "UTF-8");
		}
		catch (Exception e)
		{
			// Any failure, such as a bad escape like "%zz" or a null s, returns the untouched
			// input instead of a partial result.
			result = s;
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "decodeURL", "warn.stacktrace", e);
			}
		}
		return result;
	}

	/**
	 * Create the DaemonConnect implementation named by the provider property
	 * 
	 * @param socket
	 * @param sidModel
	 * @return DaemonConnect
	 * @throws Exception
	 */
	public static DaemonConnect createDaemonConnect(Socket socket, SidModel sidModel)
		throws Exception
	{
		DaemonConnect dc = null;
		String clsname;
		String sidName = SidModel.class.getName();
		String socketName = "java.net.Socket";

		// The property is read on every call, so a change affects only connections created later.
		clsname = System.getProperty(DAEMONCONNECT_PROVIDER_PROPERTY, DEFAULT_DAEMONCONNECT_PROVIDER);
		Logging.fine(_logger, "Launcher ****clsname=" + clsname);
		
		List l = new LinkedList();
		l.add(ConnectFactory.class.getClassLoader());
		l.add(Thread.currentThread().getContextClassLoader());
		l.add(ClassLoader.getSystemClassLoader());

		Class cls = null;
		// The cls==null test ends the scan at the first loader that finds the class. A null
		// loader, which the context loader can be, is skipped.
		for (Iterator i = l.iterator(); cls==null && i.hasNext(); )
		{
			try {
				ClassLoader cl = (ClassLoader)i.next();
				
				if (cl == null)
					continue;

				cls = cl.loadClass (clsname);
			} catch (ClassNotFoundException e) {
				cls = null;
			}
		}

		// Only ClassNotFoundException is absorbed per loader, so reaching here means every
		// non-null loader missed.
		if(cls == null)
		{
			String exceptionMessage = Messages.getFormattedMessage("warn.daemon.notfound", clsname);
			throw new Exception(exceptionMessage);
		}

		try
		{
			Class sidCls = Class.forName(sidName);
			Class socketCls = Class.forName(socketName);
			// The provider needs a public constructor taking exactly (Socket, SidModel), or
			// NoSuchMethodException reaches the caller. A class that does not extend DaemonConnect
			// fails the cast below with ClassCastException.
			Constructor constructor = cls.getConstructor(socketCls, sidCls);
			Object obj = constructor.newInstance(socket, sidModel);
			dc = (DaemonConnect) obj;
		}
		catch (Exception e)
		{
			throw e;
		}

		return dc;
	}
}
