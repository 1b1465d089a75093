/*
 * Launches the Equinox platform for an RCP install, driven entirely by command-line flags held in
 * static fields. main first runs preProcessArgs to pick up -data, -debug, -isrestart and similar
 * flags, then processArgs to read -os, -arch, -configuration, -nl, -dir and others, and to prepend
 * locale and bidi defaults taken from rcpinstall.properties. With -useDaemon the arguments are
 * written over a socket to an already running platform, once a checkPID helper confirms that the
 * pid in the workspace's .rcp.lock is alive, and the JVM then exits. Otherwise the workspace's
 * .metadata/.lock is deleted, System.out/err are wrapped, a shutdown hook is registered with
 * restart arguments, and the Equinox launcher runs; its return code chooses between restart and
 * exit. Most file and property getters cache on first use, so -data and -configuration must be
 * parsed before any of them runs.
 */
package com.ibm.rcp.core.internal.launcher;

import com.ibm.rcp.core.internal.connect.ConnectFactory;
import com.ibm.rcp.core.internal.connect.DaemonConnect;
import com.ibm.rcp.core.internal.launcher.logging.LogFile;
import com.ibm.rcp.core.internal.launcher.logging.Tstream;
import com.ibm.rcp.core.internal.launcher.logging.Tstreams;
import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.sid.SidModel;
import com.ibm.rcp.core.internal.sid.SidStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All launch state lives in static fields, so values cached by a first call to main, such as
 * rcpProps or sidModel, are reused by any later call in the same JVM.
 */
public class Main
{	
    static String copyright() 
    {
        return "\n\nLicensed Materials - Property of IBM\nPackage: com.ibm.rcp.core.launcher\n"
         + "\u00a9 Copyright IBM Corp. 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\n"
         + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    }
	
	//global constants
	
	//the file separator
	private static final String FS = System.getProperty("file.separator");
	//the line separator
	private static final String LS = System.getProperty("line.separator");
	//the property key for the RCP Install ID
	private static final String RCP_INSTALL_ID = "rcp.install.id";
	//the metadata directory
	private static final File METADATA = new File(".metadata");
	//the relative path for the lock file
	private static final File LOCKFILE_PATH = new File(Main.METADATA, ".lock");
	//the property key for the prefered locale ID
	private static final String LOCALE_ID = "com.ibm.rcp.core.locale";
	//the property key for the BiDi string
	private static final String BIDI_ID = "com.ibm.rcp.core.bidi";
	//the handle for the install properties file
	private static File installPropFile = null;
	//the install properties file name
	private static final String INSTALL_PROPERTIES = "rcpinstall.properties";
	//the os name
	private static String os;
	//the architecture
	private static String arch;
	//the locale
	private static String locale;
	//the bidi direction
	private static String bidi;
	//the main workspace
	private static File workspace = null;
	//the configuration location
	private static File configuration = null;
	//the handle for the launcher properties file
	private static File launcherPropFile = null;
	//the launcher properties file name
	private static final String LAUNCHER_PROPERTIES = "rcplauncher.properties";
	//the rcp.home directory
	private static File rcpHome = null;
	//the properties handles we pass around
	private static Properties rcpProps = null;
	/**
	 * Filled from args.properties in the configuration directory, which holds argc plus arg0 to
	 * arg(argc-1); getRestartArgs turns it into the restart command.
	 */
	private static Properties argProps = null;
	private static Properties rcpLauncherProps = null;
	//the sid model
	private static SidModel sidModel = null;
	//the launch info
	private static LaunchInfo info = null;
	//separate system log files
	private static boolean separateSysLogFiles = false;
	//No redirection to system log files
	private static boolean noSysOutRedirect = false;
	//boolean to tell if this is a restart
	private static boolean isRestart = false;
	//pause before launch
	private static boolean pauseBeforeLaunch = false;
	//launch in current console
	private static boolean console = false;
	//to use the daemon
	private static boolean bUseDaemon = false;
	//to not exit after the platform has returned
	private static boolean bNoExit = false;
    //to also restart on a normal exit of a user provisioning launch
    private static boolean bUserProvLaunch = false;

	//the name of this class and the package name
	private static final String CLAZZ_NAME = Main.class.getName();
	/**
	 * Package name used both as the logger name and as the prefix of fallback error messages.
	 */
	private static final String PKG = Main.class.getPackage().getName();
	
	//the Logger
	private static Logger _logger = null;
	//Print diagnostics
	private static boolean mainDebug = false;

	//constant for the number of connection attempts when sending args to daemon
	private static final int connectionAttempts = 15;
	
	/**
	 * Registered in startLaunch with the launch info and the restart argument list, so it runs on
	 * every later System.exit or normal JVM end.
	 */
	private static ShutDownHook cleanupAndRestartHook;
	
	private static void setDebug(boolean b)
	{
		mainDebug = b;
	}
	
	static boolean getDebug()
	{
		return mainDebug;
	}
	
	/**
	 * Helper method for preprocessing some command-line args before
	 * starting the launch, such as "-isrestart", "-pb4l" (pausebeforelaunch),
	 * "-debug", "-console", "-data" and "-rcp.home".
	 * 
	 * @param args
	 * @return the filtered command-line arguments
	 */
	private static String[] preProcessArgs(String[] args)
	{
		final String methodName = "preProcessArgs";
		// Works on a copy so the caller's array stays unchanged; main passes the original args to
		// pauseBeforeLaunch, whose args listing therefore still shows -isrestart and -pb4l.
		String[] passArgs = new String[args.length];
		System.arraycopy(args, 0, passArgs, 0, passArgs.length);
		StringBuffer buf = new StringBuffer();
		buf.append(Main.class.getName()).append(".").append(methodName).append("(): ");
		// Each token is tested against every flag with separate ifs, not else-if. A flag's value
		// is read from the next token, but that token is still scanned on its own turn. -debug,
		// -console, -data and -rcp.home stay in the returned array for processArgs and the
		// platform.
		for (int i= 0; i < passArgs.length; i++)
		{
			if (passArgs[i].equalsIgnoreCase("-debug"))
			{
				buf.append(" ").append("-debug");
				setDebug(true);
			}
			// Matched flags are overwritten with a single space rather than removed, which keeps
			// indexes stable; prependParams later drops such blank entries.
			if (passArgs[i].equalsIgnoreCase("-isrestart"))
			{
				buf.append(" ").append("-isrestart");
				setIsRestart(true);
				//do not pass the isrestart parameter on
				passArgs[i] = " ";
			}
			if (passArgs[i].equalsIgnoreCase("-pb4l") || passArgs[i].equalsIgnoreCase("-pausebeforelaunch"))
			{
				buf.append(" ").append("-pausebeforelaunch");
				setPauseBeforeLaunch(true);
				//do not pass the pausebeforelaunch parameter on
				passArgs[i] = " ";
			}
			if (passArgs[i].equalsIgnoreCase("-console"))
			{
				buf.append(" ").append("-console");
				setConsole(true);
			}
			// When -data is the last token no workspace is set, and the check after the loop ends
			// the process.
			if (passArgs[i].equalsIgnoreCase("-data"))
			{
			    if (i < passArgs.length -1)
			    {
			    	setMainWorkspace(new File(passArgs[i+1]));
			    }
			}
			if (passArgs[i].equalsIgnoreCase("-rcp.home"))
			{
				buf.append(" ").append("-rcp.home");
				if (i < passArgs.length -1)
				{
					InternalUtils.setRCPHome(new File(passArgs[i+1]));
				}
			}
			// Recorded as a system property whose key keeps the leading dash; processArgs may
			// later rewrite the token itself to -install.user.
			if (passArgs[i].equalsIgnoreCase("-install.admin"))
			{
				System.setProperty("-install.admin", "true");
			}
		}
		// A missing -data is fatal and the process exits with status 0. On the first call _logger
		// has not yet been assigned, because main fetches it only after this method returns, so
		// these log calls receive null.
		if (workspace == null)
		{
			String msg = Messages.getFormattedMessage("err.missing.requirement", "-data");
			Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, methodName, msg);
			System.exit(0);
		}
		buf.append("\n");
		Logging.finest(_logger, buf.toString());
		return passArgs;
	}
	
	private static boolean getIsRestart()
	{
		return isRestart;
	}
	
	private static void setIsRestart(boolean b)
	{
		isRestart = b;
	}
	
	private static boolean getConsole()
	{
		return console;
	}
	
	private static void setConsole(boolean b)
	{
		console = b;
	}
	
	private static boolean getPauseBeforeLaunch()
	{
		return pauseBeforeLaunch;
	}
	
	private static void setPauseBeforeLaunch(boolean b)
	{
		pauseBeforeLaunch = b;
	}
	
	private static LaunchInfo getLaunchInfo()
	{
		// Built once; the install id comes from rcpinstall.properties in the configuration
		// directory, so the configuration must already be set.
		if (info == null)
		{
			info = new LaunchInfo();
			info.setRCPInstallId(getRCPInstallId());
			info.setWorkspace(getMainWorkspace());
		}
		return info;
	}
	
	/**
	 * Loads the Sid Model (identifies the daemon port and other information)
	 * @return sidModel
	 * @throws IOException
	 */
	private static SidModel getSidModel() throws IOException
	{
		// Read once and cached; the store is created from the launch info, so workspace and
		// configuration must be known before the first call.
		if (sidModel == null)
		{
			SidStore store = SidStore.createStore(getLaunchInfo());
			sidModel = store.readSid();
		}
		return sidModel;
	}
	
	/**
	 * This function reads the core installation properties and returns them.
	 * @return
	 */
	private static Properties getRCPInstallProperties()
	{
		// Loaded once; getProperties ends the process if the file is missing or cannot be read, so
		// a return here always carries the file's contents.
		if (rcpProps == null)
		{
			File propFile = getRCPInstallPropFile();
			rcpProps = getProperties(propFile);
		}
		return rcpProps;
	}
	
	/**
	 * Get the launch arguments stored in the last boot. (Used for restarts)
	 * @return argProps
	 */
	private static Properties getLaunchArgsProperties()
	{
		if (argProps == null)
		{
		    File configDir = getMainConfiguration();
		    File argsPropFile = new File(configDir, "args.properties");
		    argProps = getProperties(argsPropFile);
		}
		return argProps;
	}
	
	private static Properties getRcpLauncherProperties()
	{
		if (rcpLauncherProps == null)
		{
			rcpLauncherProps = getProperties(getRCPLauncherPropFile());
		}
		return rcpLauncherProps;
	}
	
	/**
	 * Locates the checkPID helper used by sendParamsToDaemon, and returns null when the file does
	 * not exist or cannot be checked.
	 */
	private static String getCheckPidExe()
	{
	    final String methodName = "getCheckPidExe";
	    String exePath = null;
	    Properties props = getRCPInstallProperties();
	    String rcpBaseLoc = props.getProperty("rcp.base.location");
	    int rcpHomeExpandIndex = rcpBaseLoc.indexOf("${rcp.home}");
	    File rcpBase = null;
	    //if the rcp.base.location starts with ${rcp.home} then use that
	    if (rcpHomeExpandIndex != -1)
	    {
	        //we need to replace the ${rcp.home} placeholder and the separator after it with the current rcp.home
	        rcpBaseLoc = rcpBaseLoc.substring(rcpHomeExpandIndex  + "${rcp.home}".length() + 1);
	        // Drops the placeholder and the one separator after it, then resolves the rest under
	        // rcp.home. For example, ${rcp.home}/rcp/eclipse becomes rcp/eclipse under the current
	        // rcp.home.
	        File rcpHome = getRCPHome();
	        rcpBase = new File(rcpHome, rcpBaseLoc);
	        
	    }
	    else
	    {
	    	rcpBase = new File(rcpBaseLoc);
	    }
	    // The helper path is <base>/<os>/<arch>/checkPID, with .exe added only when os is win32;
	    // os and arch come from -os and -arch, so processArgs must have run first.
	    File file = new File(rcpBase, os);
	    File file2 = new File(file, arch);
	    File checkPidExecutable = null;
	    if (os.equals("win32"))
	    	checkPidExecutable = new File(file2, "checkPID.exe");
	    else
	    	checkPidExecutable = new File(file2, "checkPID");
		
	    try
	    {
	    	if (checkPidExecutable.exists())
	    		exePath = checkPidExecutable.toString();
	    }
	    catch (SecurityException localSecurityException)
	    {
	    	exePath = null;
	    }
	    // A null result makes sendParamsToDaemon give up without contacting the daemon.
	    if (exePath == null) {
	    	String msg = Messages.getFormattedMessage("err.missing.checkpid", checkPidExecutable.toString());
	    	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, methodName, msg);
	    }
	    return exePath;
	}
	
	private static String getEclipseExeName()
	{
		// eclipse.name from rcplauncher.properties overrides the default, and an empty value
		// counts as unset; the name is passed as checkPID's third argument.
		String name = getRcpLauncherProperties().getProperty("eclipse.name");
		if ((name == null) || name.equals(""))
		{
			if (os.equals("win32"))
				name = "eclipse.exe";
			else
				name = "eclipse"; 
		}
		return name;
	}
	
	private static String getLockFilePid()
	{
		String retVal = null;
		File mWorkspace = getMainWorkspace();
		// Reads only the first line of <workspace>/.rcp.lock, trimmed. A missing, unreadable or
		// empty file yields null, and sendParamsToDaemon then returns false.
		File lockFile = new File(mWorkspace, ".rcp.lock");
		BufferedReader r = null;
		try {
	        r = new BufferedReader(new FileReader(lockFile));
			String line = r.readLine();
			if (line != null)
				retVal = line.trim();
		} catch (FileNotFoundException e) {
			Logging.exiting(_logger, CLAZZ_NAME, "getLockFilePid", "FileNotFoundException");
		} catch (IOException e) {
			Logging.exiting(_logger, CLAZZ_NAME, "getLockFilePid", "IOException");
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Retrieves the properties given the property file passed
	 * to this function.
	 * @param propFile
	 * @return Properties
	 */
	private static Properties getProperties(File propFile)
	{
		Properties props = new Properties();
		InputStream is = null;
		boolean bErrorOccured = false;
	    // A missing or unreadable file, or any load or close failure, is logged and then ends the
	    // process, so callers never receive a partially loaded result.
	    if (propFile.exists() && propFile.canRead())
	    {
	        try
	        {
	            is = new FileInputStream(propFile);
	            props.load(is);
	        }
	        catch(IOException e)
	        {
	        	String msg = Messages.getFormattedMessage("err.no.rcpinstall.prop", propFile.getAbsolutePath());
            	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", msg, e);
            	bErrorOccured = true;
	        }
	        catch(SecurityException se)
	        {
	        	String msg = Messages.getFormattedMessage("err.no.rcpinstall.prop", propFile.getAbsolutePath());
            	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", msg, se);
            	bErrorOccured = true;
	        }
	        finally
	        {
	            if (is != null)
	            {
	                try
	                {
	                    is.close();
	                }
	                catch (Exception e)
	                {
                    	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", "err.no.rcpinstall.prop.close", e);
	                    bErrorOccured = true;
	                }
	            }
	        }
	    }
	    else
	    {
	    	String msg = Messages.getFormattedMessage("err.no.rcpinstall.prop.notavail", propFile.getAbsolutePath());
        	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", msg);
        	bErrorOccured = true;
	    }
	    
	    // The exit happens only after the finally block has closed the stream, and it uses status
	    // 0.
	    if (bErrorOccured)
	        	System.exit(0);

	    return props;
	}
	

	private static String getRCPInstallId()
	{
		// Returns an empty string when rcp.install.id is absent.
		return getRCPInstallProperties().getProperty(RCP_INSTALL_ID, "");
	}
	
	static File getMainWorkspace()
	{
		return workspace;
	}
	
	private static void setMainWorkspace(File w)
	{
		workspace = w;
		// Publishes the workspace as system property rcp.data. On a SecurityException the field is
		// still set but the property is not.
		try
		{
			if (w != null)
			    System.getProperties().setProperty("rcp.data", workspace.toString());
		}
		catch(SecurityException se)
		{
		}
	}
	
	private static void setMainConfiguration(String configurationString)
	{
		// new File(String) throws NullPointerException for null; that is caught and logged, and
		// configuration keeps its earlier value.
		try {
			 configuration = new File(configurationString);
		} catch (Exception e) {
			Logging.logp(_logger, Level.INFO, CLAZZ_NAME, "setConfiguration", "warn.setting.configuration", e);
		}
	}
	
	private static File getMainConfiguration()
	{
		return configuration;
	}
	
	public final static File getRCPLauncherPropFile()
	{
		// Cached on first use. If rcp.home is unset, getRCPHome returns null and the path becomes
		// the relative rcp/rcplauncher.properties.
		if (launcherPropFile == null)
		{
			launcherPropFile = new File(getRCPHome(), "rcp");
			launcherPropFile = new File(launcherPropFile, LAUNCHER_PROPERTIES);
		}
		return launcherPropFile;
	}
	
	private final static File getRCPHome()
	{
		// Taken from the rcp.home system property, not from the -rcp.home argument, which
		// preProcessArgs hands to InternalUtils. An empty or absent value leaves the field null,
		// so it is looked up again on the next call.
		if (rcpHome == null)
		{
		    String sRcpHome = System.getProperty("rcp.home");
		    if ((sRcpHome != null) && !sRcpHome.equals(""))
		        rcpHome = new File(sRcpHome);
		}
		return rcpHome;
	}
	
	private static boolean sendParamsToDaemon(SidModel sid, String[] params)
	{
	    final String methodName = "sendParamsToDaemon";
	    Logging.entering(_logger, CLAZZ_NAME, methodName, sid);
	    
		// Returns false without a SID record, before any process or socket is touched.
		if (sid == null)
		{
			Logging.exiting(_logger, CLAZZ_NAME, methodName);
			return false;
		}
	    boolean sendOk = false;
	    OutputStream paramStream = null;
	    Socket daemonClient = null;

	    // check the PID from the workspace lock file to make sure a
	    // platform is actually running before sending the arguments
	    // to the daemon.

	    //this is the pid read from the workspace lock file
	    String pidFile = getLockFilePid();
	    if (pidFile == null)
	    	return false;
	    
	    // The command is checkPID <pid> <eclipse exe name>, and an exit code of 1 is taken to mean
	    // that the platform is still running.
	    String cmd[] = new String[3];
	    String checkPidExe = getCheckPidExe();
	    if (checkPidExe == null)
	    	return false;
	    
	    cmd[0] = checkPidExe;
	    cmd[1] = pidFile;
	    cmd[2] = getEclipseExeName();

	    int numConnTries = 1;//default to 1 in case the try does not happen
	    int eclStatus = -1;
	    
	    try
	    {
	        // Post-increment from 1 against 15 gives 14 attempts. After they all fail the counter
	        // ends at 16, which triggers the error log below; a success in attempt k breaks with
	        // the counter at k+1, at most 15.
	        while (numConnTries++ < connectionAttempts)
	        {
		    	try {
		    		// Each attempt re-runs checkPID and polls exitValue every 250 ms, up to 10
		    		// times (about 2.5 s). If the helper has not finished, eclStatus keeps its
		    		// earlier value, -1 on the first attempt, and the method returns false.
		    		Process pidp = Runtime.getRuntime().exec(cmd);
		    		int count = 0;
		        	while (count++ < 10) {
		        		try {
							Thread.sleep(250);
							eclStatus = pidp.exitValue();
							break;
						} catch (IllegalThreadStateException e) {
						} catch (InterruptedException e) {
							break;
						}
					}
		    		pidp.destroy();
		    		// Any status other than 1 is treated as the platform having exited, so no
		    		// connection is tried.
		    		if (eclStatus != 1) {
		    			Logging.warning(_logger, "platform has exited with code " + eclStatus);
		    			return false;
		    		}
				} catch (IOException e) {
					e.printStackTrace();
					Logging.log(_logger, Level.INFO, "checkPID failed", e);
					return false;
				}
	        
		    	try
		        {
		    		// Connects to the host and port from the SID record and lets ConnectFactory
		    		// wrap the socket. Arguments are written one per line, then flushed and
		    		// closed, and that alone counts as success; no reply is read.
		    		daemonClient = new Socket(sid.getHost(), sid.getPort());
		            DaemonConnect dConn = ConnectFactory.createDaemonConnect(daemonClient, sid);
		            paramStream = new BufferedOutputStream(dConn.getOutputStream());
		            
		            if (paramStream != null)
		            {
		                if (Logging.isLoggable(_logger, Level.FINEST))
		                {
		                	Logging.finest(_logger, "writing param data to daemon stream ...");
			                for (int i = 0; i < params.length; i++)
			                {
			                	Logging.finest(_logger, "params[" + i + "]= " + params[i]);
			                }
		                }
		                PrintWriter pout = new PrintWriter(paramStream);
		                if(params != null)
		                {
		                    for(int i=0; i < params.length;i++)
		                        pout.println(params[i]);
		                }
		                pout.flush();
		                pout.close();
		                sendOk = true;
		            }
		        }
		        catch (ConnectException ce)
		        {
		        	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "sendParamNamesToDeamon(SidModel,String[])", "warn.deamon.conn.exception", ce);
		            sendOk = false;
		        }
		        catch(IOException ioe)
		        {
		        	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, methodName, "warn.deamon.io.exception", ioe);
		            sendOk = false;
		        }
		        finally
		        {
		            if (paramStream != null)
		            {
		                try
		                {
		                    paramStream.close();
		                }
		                catch (IOException ie)
		                {
		                }
		            }
		            if(daemonClient != null)
		            {
		                try
		                {
		                    daemonClient.close();
		                }
		                catch(IOException ie)
		                {
		                }
		            }
		        }
		        
		        // After a failed send it waits 2 s before the next attempt, so one attempt can
		        // take about 4.5 s including the checkPID polling.
		        if (sendOk)
		            break;
		        else
		        {
		            try
		            {
		                Thread.sleep(2000);
		            }
		            catch(InterruptedException ie)
		            {
		                ie.printStackTrace();
		            }
		        }
	        }
	        
	        if (numConnTries > connectionAttempts)
	        {
	        	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "sendParamNamesToDeamon(SidModel,String[])", "err.daemon.conn.failed");
	        }
	    }
	    catch (Exception e)
	    {
        	Logging.logp(_logger, Level.WARNING, CLAZZ_NAME, methodName, "warn.daemon.failed", e);
	        sendOk = false;
	    }
	        
        Logging.exiting(_logger, CLAZZ_NAME, methodName, Boolean.valueOf(sendOk));
        return sendOk;
	}
	
	//deletes the lock file of the given workspace
	private static boolean unlockWorkspace(File workspace)
	{
	   final String methodName = "unlockWorkspace";
	   
	   Logging.entering(_logger, CLAZZ_NAME, methodName, workspace);
	    
	   File lockFile = null;
	   boolean bUnlockOk = false;
	    
	   // A null workspace is a caller error and throws, rather than being treated as already
	   // unlocked.
	   if (workspace == null)
	   {
	       Logging.warning(_logger, "warn.workspace.arg.is.null");//$NON-NLS-1$
	       throw new IllegalArgumentException("parameter: workspace  must not be null!"); //$NON-NLS-1$
	   }
	   // A lock file that does not exist counts as unlocked. A failed delete, including one that
	   // throws SecurityException, returns false, and main then exits.
	   lockFile = new File(workspace, LOCKFILE_PATH.getPath());
	   if (lockFile.exists())
	   {
	       try
	       {
	           bUnlockOk = lockFile.delete();
	       }
	       catch (SecurityException e){}
	        
	       if (!bUnlockOk)
	           Logging.log(_logger, Level.WARNING, "warn.unable.to.unlock.workspace", workspace);
	   }
	   else
	
	   {
	       bUnlockOk = true;
	   }
	   Logging.exiting(_logger, CLAZZ_NAME, methodName, Boolean.valueOf(bUnlockOk));
	   return bUnlockOk;
	}
	
	private static final String getOS()
	{
		return os;
	}
	
	private static final void setOS(String newOS)
	{
		os = newOS;
	}
	
	private static final void setArch(String myArch)
	{
		arch = myArch;
	}
	
	private static String getLocale()
	{
		// Falls back to com.ibm.rcp.core.locale from the install properties when -nl did not set a
		// value. An empty value is turned into null, so the property is read again on every call.
		if (locale == null)
		{
			locale = getRCPInstallProperties().getProperty(LOCALE_ID);
		}
		if (locale != null && locale.equals(""))
			locale = null;
		return locale;
	}
	
	private static final void setLocale(String loc)
	{
		locale = loc;
	}
	
	private static boolean isUseDaemon() 
	{
		return bUseDaemon;
	}
	
	private static String getBidi()
	{
		if (bidi == null)
		{
			bidi = getRCPInstallProperties().getProperty(BIDI_ID);
		}
		// Only rtl or ltr, in any case, are kept; anything else, or an absent value, becomes null,
		// and processArgs then adds no -dir.
		bidi = (bidi != null && (bidi.compareToIgnoreCase("rtl") == 0 || (bidi.compareToIgnoreCase("ltr") == 0)) ? bidi : null );
		return bidi;
	}
	
	private static final void setBidi(String dir)
	{
		// Any other -dir value clears bidi, but processArgs still marks bidi as set, so no default
		// from the install properties is added.
		bidi = (dir != null && (dir.compareToIgnoreCase("rtl") == 0 || (dir.compareToIgnoreCase("ltr") == 0)) ? dir : null );
	}
	
	private static synchronized void startLaunch(String[] params)
	{
		Logging.log(_logger, Level.INFO, "info.startup.msg", new Date());
		
		if (Logging.isLoggable(_logger, Level.FINE))
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("\n passing to org.eclipse.core.launcher.Main: args = ");
			for (int i = 0; i < params.length; i++)
		    {
		      buffer.append("params[" + i + "]= " + params[i] + LS);
		    }
		    buffer.append(LS);
		    Logging.fine(_logger, buffer.toString());
		}
		Logging.finest(_logger, "Main.startLaunch(): creating ShutDownHook ...");
		// The hook receives the list built from args.properties, not these params. getRestartArgs
		// parses argc, so a missing value throws NumberFormatException before the platform starts,
		// and main's Throwable catch logs it.
		cleanupAndRestartHook = new ShutDownHook("hook_1", getLaunchInfo(), getRestartArgs(params));
		Runtime.getRuntime().addShutdownHook(cleanupAndRestartHook);
		Logging.fine(_logger, "Launching Eclipse....");
		org.eclipse.equinox.launcher.Main sf = new org.eclipse.equinox.launcher.Main();
		// Blocks until the platform returns its exit code.
		int result = sf.run(params);
		Logging.config(_logger, "org.eclipse.equinox.launcher.Main().run(params) result code = " + result);
		// 23 requests a restart
		if (result == 23 ||
				(bUserProvLaunch && result == 0))
		{
			// With -noExit a restart code only logs a warning and returns. Otherwise
			// rcp.restart=true is set before System.exit, so it is in place while shutdown hooks,
			// including the one registered above, run.
			if (bNoExit)
			{
				Logging.log(_logger, Level.WARNING, "warn.console.noexit.restart", "-noExit");//$NON-NLS-1$
				return;
			}
			Logging.info(_logger, "info.platform.restart");
	        System.runFinalization();
	        System.setProperty("rcp.restart", "true");
	        System.exit(0);
	    }
	    else
	    	if (bNoExit)
	    	{
	    		Logging.exiting(_logger, CLAZZ_NAME, "startLaunch", new Integer(result));
	    		return;
	    	}
	    	else
	    		if (result == -99)
	    		{
	    			Logging.exiting(_logger, CLAZZ_NAME, "startLaunch", new Integer(result));
	    			System.exit(0);
	    		}
	    		else
	    		{
	    			Logging.exiting(_logger, CLAZZ_NAME, "startLaunch", new Integer(result));	    		
	    			System.exit(result);	    			
	    		}
	}
	
	private static final List getRestartArgs(String[] params)
	{
	    Logging.entering(_logger, CLAZZ_NAME, "getRestartArgs", params);
	    File configDir = getMainConfiguration();
	    File argsPropFile = new File(configDir, "args.properties");
	    Properties props = getLaunchArgsProperties();
	    String argcStr = props.getProperty("argc");
	    // -restart is inserted right after arg0. With argc=3, arg0=eclipse, arg1=-data and arg2=ws
	    // the list is [eclipse, -restart, -data, ws]; a missing argN key adds null to the list.
	    int argc = Integer.parseInt(argcStr);
	    List argsList = new ArrayList();
	    for (int i = 0; i < argc; i++)
	    {
	        String arg = props.getProperty("arg" + i);
	        argsList.add(arg);
	        if (i == 0) //never add more than 1 -restart
	        	argsList.add("-restart");
	    }
	    Logging.exiting(_logger, CLAZZ_NAME, "getRestartArgs");
	    return argsList;
	}
	
	private static String[] processArgs(String[] parmsIn)
	{
	    Logging.entering(_logger, CLAZZ_NAME, "processArgs");
		List argsOut = new LinkedList();
		boolean bLocaleSet = false;
		boolean bBidiSet = false;
		Logging.finest(_logger, "parsing arguments");
		// Scans every token with separate ifs, as preProcessArgs does. A value-taking flag at the
		// end of the array is ignored, and a later repeat of a flag overwrites an earlier one.
		for (int i=0;i < parmsIn.length;i++)
		{
            if (parmsIn[i].equalsIgnoreCase("-userProvLaunch"))
            {
                Logging.finest(_logger, "-userProvLaunch");
                bUserProvLaunch = true;
            }
			if (parmsIn[i].equalsIgnoreCase("-os"))
			{
				Logging.finest(_logger, "-os");
				if (i < parmsIn.length -1)
					setOS(parmsIn[i + 1]);
			}
			if (parmsIn[i].equalsIgnoreCase("-useDaemon"))
			{
				Logging.finest(_logger, "-useDaemon");
				bUseDaemon = true;
			}
			if (parmsIn[i].equalsIgnoreCase("-arch"))
			{
				Logging.finest(_logger, "-arch");
				if (i < parmsIn.length -1)
					setArch(parmsIn[i + 1]);
			}
			if (parmsIn[i].equalsIgnoreCase("-noExit"))
			{
				Logging.finest(_logger, "-noExit");
				bNoExit = true;
			}
			if (parmsIn[i].equalsIgnoreCase("-nl"))
			{
				Logging.finest(_logger, "-nl");
				if (i < parmsIn.length -1)
				{
					setLocale(parmsIn[i + 1]);
					bLocaleSet = true;
				}
			}
			if (parmsIn[i].equalsIgnoreCase("-dir"))
			{
				Logging.finest(_logger, "-dir");
				if (i < parmsIn.length -1)
				{
					setBidi(parmsIn[i + 1]);
					bBidiSet = true;
				}
			}
			if (parmsIn[i].equalsIgnoreCase("-configuration"))
			{
				Logging.finest(_logger, "-configuration");
				if (i < parmsIn.length -1)
					setMainConfiguration(parmsIn[i + 1]);
			}
			if (parmsIn[i].equalsIgnoreCase("-separateSysLogFiles"))
			{
				Logging.finest(_logger, "-separateSysLogFiles");
				separateSysLogFiles = true;
			}
			if (parmsIn[i].equalsIgnoreCase("-noSysOutRedirect"))
			{
				Logging.finest(_logger, "-noSysOutRedirect");
				noSysOutRedirect = true;
			}
			if (parmsIn[i].equalsIgnoreCase("-install.admin"))
			{
				if (!isRcpHomeWriteable())
				{
					// Rewrites the caller's array in place: -install.admin becomes -install.user
					// when rcp.home fails the write test.
					parmsIn[i] = "-install.user";
				}
			}
		}
		
		// -configuration is required. Without it the process exits with status 0 before any
		// install property is read, because getLocale and getBidi resolve rcpinstall.properties
		// under that directory.
		if (configuration == null)
		{
			String msg = Messages.getFormattedMessage("err.missing.requirement", "-configuration");
			Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "processArgs", msg);
			System.exit(0);
		}
		// Defaults from the install properties are added only when the matching flag was not given
		// on the command line.
		if (!bLocaleSet)
		{
			String loc = getLocale();
			if ((loc != null) && !loc.equals(""))
			{
				argsOut.add("-nl");
				argsOut.add(loc);
			}
		}
		if (!bBidiSet)
		{
			String dir = getBidi();
			if ((dir != null) && !dir.equals(""))
			{
				argsOut.add("-dir");
				argsOut.add(dir);
			}
		}
		// Defaults go in front. With locale fr and no -dir, [-data, ws] becomes [-nl, fr, -data,
		// ws].
		String[] out = prependParams(parmsIn, argsOut);
		Logging.exiting(_logger, CLAZZ_NAME, "procesArgs");
		return out;
	}
	
	private static boolean isRcpHomeWriteable()
	{
		Logging.entering(_logger, CLAZZ_NAME, "isRcpHomeWriteable");
		// Tests InternalUtils.getRCPHome(), which preProcessArgs sets from -rcp.home, not this
		// class's getRCPHome, which reads the system property.
		boolean b = performWriteTest(InternalUtils.getRCPHome());
		Logging.exiting(_logger, CLAZZ_NAME, "isRcpHomeWriteable", b ? Boolean.TRUE : Boolean.FALSE);
		return b;
	}
	
	/**
	 * Tack args to the beginning of the String[] of parmsIn. Null and
	 * blank entries of parmsIn are dropped.
	 * @param parmsIn
	 * @param args
	 * @return
	 */
	private static String[] prependParams(String[] parmsIn, List args)
	{
		List mrgInputs = new LinkedList();
		mrgInputs.addAll(args);
		
		for (int i=0;i < parmsIn.length;i++)
		{
    		// Blank entries, such as the single spaces left by preProcessArgs, are skipped;
    		// entries in args are copied without filtering.
    		if(parmsIn[i] != null && !parmsIn[i].trim().equals("") )
    		{
				mrgInputs.add(parmsIn[i]);
    		}
		}
		
		Iterator iter = mrgInputs.iterator();
		String[] out = new String[mrgInputs.size()];

		int i = 0;
		while (iter.hasNext())
		{
			out[i] = (String)iter.next();
			i++;
		}
		return out;
	}
	
	private static void setLogFiles()
	{
		Logging.entering(_logger, CLAZZ_NAME, "setLogFIles");
		// With -noSysOutRedirect the JVM streams are left untouched and no log files are created.
		if (noSysOutRedirect)
		{
			Logging.exiting(_logger, CLAZZ_NAME, "setLogFIles");
			return;
		}
		Tstream sysout = null;
		Tstream syserr = null;
		try
		{
			sysout = new Tstream(System.out, "SystemOut");
			syserr = new Tstream(System.err, "SystemErr");
			if (separateSysLogFiles)
			{
				FileOutputStream fosOut = null;
				FileOutputStream fosErr = null;
				File ws = getMainWorkspace();
				// The log files go to <workspace>/logs, and the directory is created when missing.
				File logsDir = new File(ws + FS + "logs");
				File sysout_log = new File(logsDir, FS + "SystemOut.log");
				File syserr_log = new File(logsDir, FS + "SystemErr.log");
				LogFile log_out = new LogFile(sysout_log);
				LogFile log_err = new LogFile(syserr_log);
				if (!logsDir.exists())
					logsDir.mkdirs();
				// If the directory cannot be written, no file stream is attached and the wrappers
				// feed only the console streams.
				if (logsDir.canWrite())
				{
					log_out.manageLog();
					log_err.manageLog();				
					Tstreams tstr = new Tstreams();
					try {
						fosOut = tstr.setOutputFile(sysout_log);
						fosErr = tstr.setOutputFile(syserr_log);
					} catch (IOException e) {
						Logging.logp(_logger, Level.WARNING, CLAZZ_NAME, "setLogFIles", "warn.setup.logfile", e);
					}
					sysout.setPrintFileStream(fosOut);
					syserr.setPrintFileStream(fosErr);
				}
			}
			// Writes one empty line to probe the console error stream. If checkError reports a
			// failure, both wrappers get a null system stream instead of the console.
			System.err.println();
			if (!System.err.checkError())
			{
				sysout.setSystemStream(System.out);
				syserr.setSystemStream(System.err);
			}
			else
			{
				sysout.setSystemStream(null);
				syserr.setSystemStream(null);
			}
			// Replaces System.out and System.err for the whole JVM, including the platform started
			// later in the same process.
			System.setOut(sysout);
			System.setErr(syserr);
		}
		catch (UnsupportedEncodingException e1) {
			Logging.logp(_logger, Level.WARNING, CLAZZ_NAME, "setLogFIles", "warn.setup.logfile", e1);
		}
		Logging.exiting(_logger, CLAZZ_NAME, "setLogFIles");
	}

	/**
	 * If the -pb4l option was used and this is an initial launch
	 * and not a restart, then wait for user to hit <return> to continue
	 * @param args
	 */
	private static final void pauseBeforeLaunch(String[] args)
	{
		// Pauses only on an initial launch, and only when -debug, -console and -pb4l were all
		// given.
		if (!getIsRestart())
		{
			if (getDebug() && getConsole())
			{
				if (getPauseBeforeLaunch())
				{
					try {
						System.err.println(Main.class.getName() + ".main(): hit <return> to continue launching ...");
						String read = null; 
						do
						{
							LineNumberReader l = new LineNumberReader(new InputStreamReader(System.in));
							read = l.readLine();
							// A line starting with q exits with status 0, env and args print
							// diagnostics and prompt again, and any other line ends the pause.
							if ((read != null) && (read.toLowerCase().startsWith("q")))
							{
								System.exit(0);
							}
							if ((read != null) && (read.toLowerCase().equals("env")))
							{
								System.err.println("\n--------System Properties--------");
								dumpSysProps();
								System.err.println();
								read = null;
							}
							if ((read != null) && (read.toLowerCase().equals("args")))
							{
								System.err.println("\n--------Command-line Arguments--------");
								for (int i=0;i < args.length;i++)
								{
									System.err.println("args[" + i + "] = " + args[i]);
								}
								read = null;
							}
						} while (read == null);
					} catch (IOException e) {
				}
				}
			}
		}
	}
	/**
	 * Instance entry that delegates to main. It returns 0 only when main itself returns, for
	 * example with -noExit; otherwise the JVM exits inside main.
	 */
	public int run(String[] args) {
	    main(args);
		return 0;
	}
	/**
	 * Entry point for launching the RCP Platform
	 * @param args
	 */
	public static void main(String[] args)
	{
	    final String methodName = "main";
		// Runs before the logger exists because it must set the workspace and the debug and
		// restart flags; processArgs then works on the cleaned copy.
		String[] args2 = preProcessArgs(args);
		_logger = Logging.getLogger(PKG);
		try
		{
		// a default locale with country "NO" is normalized to ("no", "NO")
		if(Locale.getDefault().getCountry().equalsIgnoreCase("NO"))
		{
			Locale.setDefault(new Locale("no","NO"));
		}
	    String[] newArgs = processArgs(args2);
	    // Receives the original args, so the args listing includes the flags removed earlier.
	    pauseBeforeLaunch(args);
	    Logging.entering(_logger, CLAZZ_NAME, methodName, args);
	    fixOsgiInstallArea();
	    // Daemon mode never launches locally: success, failure or exception all end in
	    // System.exit(0), the last one through the finally block.
	    if (isUseDaemon())
	    {
	    	try
	    	{
	    		SidModel aSidModel = getSidModel();
	    		if (sendParamsToDaemon(aSidModel, newArgs))
	    		{
	    			Logging.fine(_logger, "sent args to running platform, now exiting");
	    			System.exit(0);
	    		}
	    		else
	    			System.exit(0);
	    	}
	    	catch (Exception e)
	    	{
	    		Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, methodName, "warn.send.args.to.platform", e);
	    	}
	    	finally
	    	{
	    		System.exit(0);
	    	}
	    }
	    
		// The platform starts only when the workspace lock could be removed or was absent;
		// otherwise the process logs and exits with status 0.
		if (unlockWorkspace(getMainWorkspace()))
		{
		    Logging.finest(_logger, "the workspace is unlocked, start a new process");
		    setLogFiles();
			try {
			    startLaunch(newArgs);
			} catch (Throwable t)
			{
			    Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, methodName, "err.from.start.launch", t);
			}
		}
		else
		{
			Logging.severe(_logger, "err.process.locked");
			System.exit(0);
		}
		}
		catch (Exception e)
        {
			// Exceptions from argument handling are logged. If logging itself throws, the error
			// goes to <workspace>/logs/rcplauncher.log instead.
			try
            {
                Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME,
                        methodName, "err.from.process.args", e);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                String msg = PKG + ".main(): "
                        + e.toString() + "\n";
                rcplauncher_log(msg, e);
            }
        }
	}
	
	private static void rcplauncher_log(String msg, Exception e)
	{
	    PrintWriter log = null;
	    File ws = getMainWorkspace();
	    try
	    {
	        // Without a workspace, rethrowing e jumps straight to the catch, which prints the
	        // message and trace to System.err.
	        if(ws == null)
	            throw e;
        	File logsDir = new File(ws, "logs");
	        File logFile = new File(logsDir, "rcplauncher.log");
	        // Opens the file in append mode with autoflush. The logs directory is not created
	        // here, so if it is missing the catch below reports to System.err.
	        log = new PrintWriter(
                    new FileWriter(logFile.getCanonicalPath(), true), true);
	        log.println(msg);
	        e.printStackTrace(log);
	    }
	    catch(Exception ex)
	    {
	        System.err.println(PKG + ".rcplauncher_log():exception while creating log stream: " + ex);
			System.err.println(msg);
			e.printStackTrace();
	    }
	    finally
	    {
	        if (log != null)
	            log.close();
	    }
	}

	private static void fixOsgiInstallArea()
	{
		// Copies rcp.osgi.install.area into osgi.install.area as a canonical file URL; when the
		// source property is absent, nothing changes.
		String sysPropVal = System.getProperty("rcp.osgi.install.area");
		
		if (sysPropVal == null)
			return;

		File installArea = new File(sysPropVal);

		URL url = null;
		try
		{
			String canonicalPath = installArea.getCanonicalPath();
			installArea = new File(canonicalPath);
			// File.toURL adds a trailing slash for an existing directory. For example, ../base
			// resolved from /opt/app gives file:/opt/base/.
			url = installArea.toURL();
		}
		catch (IOException e)
		{
        	// On IOException the error is logged and osgi.install.area keeps whatever value it
        	// had.
        	Logging.logp(_logger, Level.SEVERE, CLAZZ_NAME, "fixOsgiInstallArea", "err.from.process.args", e);
        	return;
		}	
		System.setProperty("osgi.install.area", url.toString());
	}

	//prints the system properties
	private static void dumpSysProps() 
	{
	    Properties props = System.getProperties();
	    Iterator it = props.keySet().iterator();
	    while(it.hasNext()) {
	        String key = (String)it.next();
	        String value = (String)props.get(key);
	        System.err.println(key + " = " + value);
	    }
	}

	/**
	 * this tests the write access for a directory and returns
	 * true if write access is available.
	 * @param dir
	 * @return
	 */
	private static boolean performWriteTest(File dir)
	{
	    File tfile = null;
	    FileOutputStream fout = null;
	    boolean bOk = true;
	    
	    try
	    {
	        // The test succeeds when tmp.txt can be opened for writing in dir. The file is deleted
	        // afterwards and delete failures are ignored; a null dir resolves tmp.txt against the
	        // working directory.
	        tfile = new File(dir, "tmp.txt"); 
	        fout = new FileOutputStream(tfile);
	    }
	    catch (Exception e)
	    {
	        bOk = false;
	    }
	    finally
	    {
	      if(fout != null)
	      {
	         try
	         {
	            fout.close();
	         }
	         catch(IOException ie)
	         {
	         }
	      }
	    }

	    try
	    {
	        if (tfile != null)
	        {
	            tfile.delete();
	        }
	    }
	    catch(Exception e){
	       // ignore delete error
	    }

	    return bOk;
	}
	
	//returns the handle for the install properties file
    // in the configuration directory
	private static final File getRCPInstallPropFile()
	{
		// Cached on first call, so a configuration set afterwards does not change which file is
		// read.
		if (installPropFile == null)
		{
			installPropFile = new File(getMainConfiguration(), INSTALL_PROPERTIES);
		}
		return installPropFile;
	}
}
