/*
 * Shared constants: operating-system and release identifiers, properties and trace file names and
 * settings, command-line flags, configuration keys, partition and rack limits, and resource bundle
 * class names. As interface fields they are implicitly public, static and final, so classes use
 * them by name or by implementing the interface.
 */
package com.ibm.as400.itsc.lparvalidater;

/**
 * This interface should be used to store application constants.
 */
public interface Constant {

	public static final String AIXOS = "AIX";

	public static final String ISERIESOS = "OS400";

	public static final String LINUXOS = "Linux";

	public static final String VIOS = "VIOS";

	public static final String PROPERTIES_FILE_DRIVING = "DrivingProps.properties";
	public static final String ENCRYPTED_PROPERTIES_FILE = "LPARConfigEncrypted.properties";
	public static final String SECRET_KEY_LOCATION = "Ignition";  // location/file where secret key can be found
	/**
	 * Built from the package folders and the plain file name above, so renaming
	 * PROPERTIES_FILE_DRIVING also changes this path; the same holds for the encrypted file path
	 * below.
	 */
	public static final String FULLY_QUALIFIED_PROPERTIES_DRIVING = "com//ibm//as400//itsc//lparvalidater//properties//" +
		Constant.PROPERTIES_FILE_DRIVING;
	public static final String FULLY_QUALIFIED_ENCRYPTED_PROPERTIES_FILE = "com//ibm//as400//itsc//lparvalidater//properties//" +
		Constant.ENCRYPTED_PROPERTIES_FILE;
	/**
	 * Fully qualified class name, in dot form, of the error-message resource bundle.
	 */
	public static final String LPAR_VALIDATER_ERROR_MESSAGES_BUNDLE_CLASS = "com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessagesResourceBundle";

	/** Command-line flag to read the properties file from outside the jar. */
	public static final String READ_PROPERTIES_FILE_OUTSIDE_JAR = "-readPropertiesFileOutsideJar";

	/** Command-line flag to read the properties file from inside the jar. */
	public static final String READ_PROPERTIES_FILE_INSIDE_JAR = "-readPropertiesFileInsideJar";

	public static final String INIT_BUCK_DRAWER = "init_Buck_Drawer";

	public static final String INITIAL_EXP_TOWER = "INITIAL_EXP_TOWER";
	public static final String SYSTEM_TOWER_NAME = "SYSTEM_TOWER_NAME";
	public static final String SYSTEM_OS_LEVEL = "SYSTEM_OS_LEVEL";
	public static final String BACKPLANE_FEATURE = "BACKPLANE_FEATURE";
	public static final String PROCESSOR_PACKAGE = "PROCESSOR_PACKAGE";

	/**
	 * Boxed Integer values, so they can be used directly as collection keys or compared with
	 * equals.
	 */
	public static final Integer SWITCHSETTING1 = 1;
	public static final Integer SWITCHSETTING2 = 2;
	public static final Integer SWITCHSETTING4 = 4;

	public static final String OS400_SWITCHABLE = "OS400-Switchable";
	public static final String OS400_SWITCHABLE_IASP = "OS400-IASP-Switchable-IASP";
	/**
	 * Derived from AIXOS so the prefix follows that constant, giving AIX-Switchable.
	 */
	public static final String AIX_SWITCHABLE = AIXOS + "-Switchable";

	public static final String AIX_HOSTED = "AIX_HOSTED";
	public static final String LINUX_HOSTED = "LINUX_HOSTED";
	public static final String IO_VIRTUAL_SERVER = "I/O_Virtual_Server";
	/**
	 * Derived from the OS constants, giving AIX_Virtual_Client and Linux_Virtual_Client.
	 */
	public static final String AIX_VIRTUAL_CLIENT = AIXOS + "_Virtual_Client";
	public static final String LINUX_VIRTUAL_CLIENT = LINUXOS + "_Virtual_Client";

	/**
	 * Each release level is a fixed six-character string in the form shown, e.g. V5R3M5.
	 */
	public static final String V4R5M0 = "V4R5M0";
	public static final String V5R1M0 = "V5R1M0";
	public static final String V5R2M0 = "V5R2M0";
	public static final String V5R3M0 = "V5R3M0";
	public static final String V5R3M5 = "V5R3M5";
	public static final String V5R4M0 = "V5R4M0";
	public static final String V5R4M5 = "V5R4M5";
	public static final String V6R1M0 = "V6R1M0";
	public static final String V6R1M1 = "V6R1M1";
	public static final String V7R1M0 = "V7R1M0";

	public static final String AIX_52 = "AIX_52";
	public static final String AIX_53 = "AIX_53";
	public static final String AIX_61 = "AIX_61";
	public static final String AIX_71 = "AIX_71";

	public static final String LINUX_GENERIC = "LINUX";

	// debug properties file constants
	public static final String DEBUG_PROP = "TRACE_LEVEL";
	public static final String DEBUG_DEST_PROP = "TRACE_DEST";
	public static final String GUI_PROPERTIES_FILE = "guiprops.prop";
	public static final String ALT_PROPERTIES_FILE_DIR_PROP = "ALT_PROPS_DIR";
	public static final String TRACE_FILE_NAME = "LVTTracingFile.trc";

	/**
	 * Trace levels, held as plain strings and compared by value.
	 */
	public static final String TRACE_NONE = "NONE";
	public static final String TRACE_LOW = "LOW";
	public static final String TRACE_MEDIUM = "MEDIUM";
	public static final String TRACE_HIGH = "HIGH";

	/**
	 * Trace output can go to the console, to a file, or to both.
	 */
	public static final String TRACE_DATA_TO_CONSOLE = "CONSOLE";
	public static final String TRACE_DATA_TO_FILE = "FILE";
	public static final String TRACE_DATA_TO_CONSOLE_AND_FILE = "BOTH";

	public static final String P2= "P2";
	public static final String EETH= "EETH";

	// POS key
	public static final String POS_I= "2145";
	public static final String POS_AIX= "2146";
	public static final String POS_LINUX= "2147";
	public static final String HMC_SPECIFY= "5550";

	// ***************************************************
	// Miscellaneous Constants
	public static final int MAX_EIA_PER_RACK = 32;
	public static final int MAX_PARTITION_NAME = 31;
	public static final int MAX_CEC_PER_RACK = 12;
	/**
	 * The same value, -99, is used by DEFAULT_EADS_BOUNDARY_VALUE, so compare against the named
	 * constant rather than the number.
	 */
	public static final int NO_MATCHING_UNIX_PARTITION = -99;
	/**
	 * Placed between the parts of a partition description, e.g. name - text.
	 */
	public static final String PARTITION_DESC_SEPARATOR = " - ";
	public static final String UNASSIGNED_LPAR = "Unassigned";

	// ***************************************************
	// Miscellaneous
	public static final String REMOVE = "REMOVE";
	public static final int DEFAULT_EADS_BOUNDARY_VALUE = -99;

	/**
	 * Fully qualified class name of the resource bundle for GUI messages.
	 */
	public static final String LPAR_VALIDATER_MESSAGE_BUNDLE_CLASS = "com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterGuiResourceBundle";
	public static final String COPYRIGHT = "(C)Copyright Sample Systems Ltd. 2001, 2004, 2005";

}
