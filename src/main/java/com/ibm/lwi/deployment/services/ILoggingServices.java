package com.ibm.lwi.deployment.services;

/**
 * Interface for logging services
 * 
 * 
 */
public interface ILoggingServices
{
	/**
	 * Read the logging configuration file
	 * 
	 * @return String the RC 
	 */
	public String refresh( );
	
	/**
	 * Add logger
	 * 
	 * @param  String    The package name and symbolic name
	 * @param  String    The logging level value
	 * @param  String    The configuration file
	 * @param  boolean   Refresh flag   
	 * @param  boolean   temporary flag   
	 * @return String    The RC
	 */
	public String addLogger( String packageName, 
							 String packageLevel, 
							 String logFile,
							 boolean refreshFlag,
							 boolean tempFlag);
	
	/**
	 * Remove logger
	 * 
	 * @param  String    Remove logger from package 
	 * @param  String    The configuration file 
	 * @param  boolean   Refresh flag   
	 * @param  boolean   temporary flag   
	 * @return String    The RC
	 */
	public String removeLogger( String packageName, 
								String logFile,
								boolean refreshFlag, 
								boolean tempFlag);
	
	/**
	 * Add   handler
	 * 
	 * @param  String    The handler name
	 * @param  String    The handler level
	 * @param  String    The handler formatter
	 * @param  String    The handler size
	 * @param  String    The handler count
	 * @param  String    The handler pattern
	 * @param  String    The handler append value
	 * @param  String    The configuration file
	 * @param  boolean   Refresh configuration file
	 * @param  boolean   The Logging to be made dynamically
	 * @return String    The RC   
	 */
	public String addHandler( String handlerName,
		      String handlerLevel,
              String handlerFormatter,
              String handlerSize,
              String handlerCount,
              String handlerPattern,
              String handlerAppend,
              String logFile, 
              boolean refreshFlag,
              boolean tempFlag);
	
	/**
	 * Remove  handler
	 * 
	 * @param  String    The handler name
	 * @param  String    The configuration file
	 * @param  boolean   Refresh flag
	 * @param  boolean   The Logging to be made dynamically
	 * @return String    The RC  
	 */
	public String removeHandler(String handlerName, 
								String logFile,
								boolean refreshFlag,
								boolean tempFlag);
}
