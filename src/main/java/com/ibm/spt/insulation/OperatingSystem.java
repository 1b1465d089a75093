package com.ibm.spt.insulation;

import java.util.List;

/**
 * Defines the attributes of an operating system object in a
 * z System Plan File.
 * 
 */
public interface OperatingSystem extends InsulationObject{

	/**
	 * Interface fields are implicitly public static final, so this constant is as visible as the
	 * two below it.
	 */
	final static String TYPE_I5OS = "i5/OS";
	public final static String TYPE_AIX = "AIX"; //$NON-NLS-1$
	public final static String TYPE_LINUX = "Linux"; //$NON-NLS-1$
	
	public String getLVTName();

	/**
	 * @return Gets the minimum required memory
	 */
	int getMinimumRequiredMemory();
	
	/**
	 * @deprecated
	 */
	Boolean getClient();

	/**
	 * @deprecated
	 */
	boolean isClient();
	
	/**
	 * deprecated
	 */
	Boolean getFibreClient();	
	
	/**
	 * @deprecated
	 */
	boolean isFibreClient();	

	String getDistro();
	
	/**
	 * Gets the server status
	 * @return whether the os is a server
	 */
	Boolean getServer();
	
	/**
	 * Checks the server status
	 * @return server status
	 */
	boolean isServer();
	
	Boolean getFibreServer();	
	
	boolean isFibreServer();	
	
	/**
	 * Gets the operating system type
	 * @return the operating system type
	 */
	String getType();
	
	/**
	 * @return Gets the operating system version
	 */
	String getVersion();

	/**
	 * Checks the operating system type
	 * @return true if this operating system is Linux
	 */
	boolean isLinux();
	
	/**
	 * Checks/determines if the operating system is AIX or not
	 * @return true if the operating system is AIX, otherwise, false
	 */
	boolean isAIX();
	
	/**
	 * @return True if this instance represents AIX 5.3 or greater
	 */
	boolean isAIX53OrLater();
	
	/**
	 * Checks/determines if the operating system is I5OS or not
	 * @return true if the operating system is I5OS, otherwise, false
	 */
	boolean isI5();

	/**
	 * @return True if this instance represents i5OS V5 R4 or greater
	 */
	boolean isV5R4OrLater();
	
	/**
	 * @return True if this instance represents i5OS V6 R1 or greater
	 */
	boolean isV6R1OrLater();
	
	public boolean containsLinux(List<OperatingSystem> list);
	public boolean containsAIX(List<OperatingSystem> list);
	public boolean containsI5(List<OperatingSystem> list);
	
	public int getSortIndex();
}
