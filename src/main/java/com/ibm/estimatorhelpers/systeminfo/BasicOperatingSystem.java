/*
 * Represents an operating system as a type string, optional subtype, version, display name and a
 * table of CPU rating families, and keeps a fixed catalog of shared instances. Two static arrays
 * hold the catalog: knownOperatingSystems lists every recognized entry, and
 * knownAndUsableOperatingSystems lists the subset offered for selection. Lookups by display string
 * (retrieveKnownOS, retrieveKnownAndUsableOS) and by saved XML node (restoreKnownOS) return those
 * shared array elements, fall back to alias spellings, and finally return a freshly restored
 * object. Display and string forms are cached on first use, so the static blocks must finish
 * adjusting fields before anything renders them. Disk, memory and processor sizing helpers look
 * only at the type string.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BasicOperatingSystem implements Cloneable, Comparable 
{
	/**
	 * Matched as a prefix in retrieveKnownOS and, ignoring case, as a saved type in
	 * restoreKnownOS; both paths lead to DEFAULT_OS.
	 */
	private static final String AT_RUNTIME = "***RUNTIME***";
	/**
	 * Serves as DEFAULT_OS's type. The constructor skips the version warning and leaves mostRecent
	 * false when the type equals this value, and isDetermineAtRuntime tests against it.
	 */
	private static final String AT_RUNTIME_HUMAN = "Determine at Runtime";
	private static final String BASE_I5OS = "i5/OS";
	/**
	 * checkForTrademarks replaces each occurrence of this entity with TRADE_UNICODE.
	 */
	public static final String TRADE_SYMBOL = "&trade;";
	public static final char TRADE_UNICODE = 0x2122;
	/**
	 * Holds the entity form, so the display string of OS400_V5R3 contains "&trade;" until it is
	 * passed through checkForTrademarks.
	 */
	public static final String I5OS_READABLE = BASE_I5OS+TRADE_SYMBOL;
	public static final String IBM_I_READABLE = "IBM i";
	private static final String OS400_READABLE = "OS/400";
	public static final String AIX_READABLE = "AIX";
	public static final String VIO_READABLE = "PowerVM";
	public static final String LFS_READABLE = "Lotus Foundation Start";
	public static final String NODE_NAME = "OperatingSystem";
	
	/**
	 * Set by the constructor, by restore through setVersion, and directly by the first static
	 * block.
	 */
	private String version = null;
	private String osType = null, subType = null;
	/**
	 * Base display name. The constructor falls back to the type when given an empty string, and
	 * restore forces it for the OS400 and AIX types.
	 */
	private String humanReadable;
	/**
	 * When true, toString writes 0 in place of the version and toDetailedHumanReadableString wraps
	 * the display string in "Most Recent(...)".
	 */
	private boolean mostRecent = false;
	/**
	 * Lazily built caches; null means not yet built. Once set, they are never rebuilt, even if
	 * type or version later change.
	 */
	private String toStringRepresentation = null;
	private String toHumanRepresentation = null;
	/**
	 * getAvailableWorkloads returns this live list when it is non-empty. Otherwise it returns the
	 * list of the equal catalog entry.
	 */
	private ArrayList availableWorkloads = new ArrayList();
	
	// The array of cpu rating types that the given operating system supports
	private String[][] cpuArray;
	
	/**
	 * These are the values osType holds and saveData writes. The is*Type predicates compare
	 * against literals with the same text, so changing a constant here does not change those
	 * predicates.
	 */
	public static final String OS400_TYPE = "OS400";
    public static final String AIX_TYPE = "AIX";
    public static final String LINUX_TYPE = "Linux";
    public static final String LINUX_PPC_TYPE = "Linux PPC";
    public static final String LINUX_IA32_TYPE = "Linux IA32";
    public static final String LINUX_IA64_TYPE = "Linux x86-64";
    public static final String WIN_TYPE = "Windows";
    public static final String VIO_TYPE = "VIOS";
	public static final String Z_TYPE = "zOS";
	public static final String Z_VM_TYPE = "zVM";
    public static final String MISC_TYPE = "Misc";
    public static final String LFS_TYPE = "LFS";
    
    /**
     * Type of the SELECT_OS placeholder; isSelectOS tests against it.
     */
    public static final String SELECT_OS_TYPE = "Please Select OS";
	
	/**
	 * Attribute names shared by saveData, saveDefinition, restore and restoreKnownOS. Renaming any
	 * of them stops previously saved documents from restoring.
	 */
	private static final String OS_TYPE_ATTRIBUTE = "osType", HUMAN_READABLE_ATTRIBUTE = "humanReadable", 
			VERSION_ATTRIBUTE = "version", SUB_TYPE_ATTRIBUTE = "subType", MOST_RECENT_ATTRIBUTE = "mostRecent";
	
	/**
	 * Each row names one rating family. Several tables have identical content but are separate
	 * arrays, so editing one does not affect the others.
	 */
	private static String[][] LFS_CPU_ARRAY = {
		  {"XPERF", "XPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] LINUX64_CPU_ARRAY = {
		  {"XPERF", "XPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] LINUX32_CPU_ARRAY = {
		  {"XPERF", "XPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] WIN_CPU_ARRAY = {
		  {"XPERF", "XPERF"},
		  {"SAPS", "SAPS"}
	};
	
	/**
	 * The first row here has three entries rather than two, so code reading these rows cannot
	 * assume pairs.
	 */
	private static String[][] OS400_CPU_ARRAY = {
		  {"NICPW", "NICPW", "ICPW"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] AIX_CPU_ARRAY = {
		  {"RPERF", "RPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] LINUX_PPC_CPU_ARRAY = {
		  {"RPERF", "RPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] VIOS_CPU_ARRAY = {
		  {"NICPW", "NICPW", "ICPW"},
		  {"RPERF", "RPERF"},
		  {"SAPS", "SAPS"}
	};
	
	private static String[][] LINUX_PPC_SYSTEM_I_CPU_ARRAY = {
		  {"NICPW", "NICPW", "ICPW"},
		  {"RPERF", "RPERF"},
		  {"SAPS", "SAPS"}
	};
	
	/**
	 * The only table combining four rows: three performance families plus SAPS.
	 */
	private static String[][] LINUX_UNKNOWN_CPU_ARRAY = {
		  {"NICPW", "NICPW", "ICPW"},
		  {"RPERF", "RPERF"},
		  {"XPERF", "XPERF"},
		  {"SAPS", "SAPS"}
	};
	
	/**
	 * A single row with a single entry.
	 */
	private static String[][] Z_CPU_ARRAY = {
		  {"CAPACITY"}
	};
	
	/**
	 * Because the type equals AT_RUNTIME_HUMAN, the empty version does not trigger the constructor
	 * warning. Since the version is empty, the display string is the type alone.
	 */
	public static final BasicOperatingSystem DEFAULT_OS = new BasicOperatingSystem(
			AT_RUNTIME_HUMAN, "", "", "", false, LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	/**
	 * The "&nbsp;" version is non-empty, so the constructor does not warn. toHumanReadableString
	 * drops it, leaving only the type as the display name.
	 */
	public static final BasicOperatingSystem SELECT_OS = new BasicOperatingSystem(
			SELECT_OS_TYPE, "&nbsp;", "", "", false, LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	
	/**
	 * These use the three-argument constructor, so the display name is the type itself; OS400_V4R1
	 * renders as "OS400 - V4R1".
	 */
	private static final BasicOperatingSystem OS400_V4R1 = new BasicOperatingSystem(OS400_TYPE, "V4R1", OS400_CPU_ARRAY);
	private static final BasicOperatingSystem OS400_V4R2 = new BasicOperatingSystem(OS400_TYPE, "V4R2", OS400_CPU_ARRAY);
	private static final BasicOperatingSystem OS400_V4R3 = new BasicOperatingSystem(OS400_TYPE, "V4R3", OS400_CPU_ARRAY);
	private static final BasicOperatingSystem OS400_V4R4 = new BasicOperatingSystem(OS400_TYPE, "V4R4", OS400_CPU_ARRAY);
	private static final BasicOperatingSystem OS400_V4R5 = new BasicOperatingSystem(OS400_TYPE, "V4R5", OS400_CPU_ARRAY);
	public static final BasicOperatingSystem OS400_V5R1 = new BasicOperatingSystem(OS400_TYPE, "V5R1", OS400_CPU_ARRAY);
	/**
	 * From here on the display name is given explicitly. From V5R4 the version is dotted, and
	 * getNormalizedOS400Version passes dotted versions through unchanged.
	 */
	public static final BasicOperatingSystem OS400_V5R2 = new BasicOperatingSystem(OS400_TYPE, "V5R2", OS400_READABLE, OS400_CPU_ARRAY);
	public static final BasicOperatingSystem OS400_V5R3 = new BasicOperatingSystem(OS400_TYPE, "V5R3", I5OS_READABLE, OS400_CPU_ARRAY);
	public static final BasicOperatingSystem OS400_V5R4 = new BasicOperatingSystem(OS400_TYPE, "5.4", IBM_I_READABLE, OS400_CPU_ARRAY);
	public static final BasicOperatingSystem OS400_V6R1 = new BasicOperatingSystem(OS400_TYPE, "6.1", IBM_I_READABLE, OS400_CPU_ARRAY);
	public static final BasicOperatingSystem OS400_V7R1 = new BasicOperatingSystem(OS400_TYPE, "7.1", IBM_I_READABLE, OS400_CPU_ARRAY);
	 
	public static final BasicOperatingSystem LINUX_PPC_RedHat71 = new BasicOperatingSystem(LINUX_PPC_TYPE, "Redhat 7.1 Update", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_RHL3 = new BasicOperatingSystem(LINUX_PPC_TYPE, "RedHat Enterprise Linux version 3", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_RHL4 = new BasicOperatingSystem(LINUX_PPC_TYPE, "RedHat Enterprise Linux version 4", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_RHL5 = new BasicOperatingSystem(LINUX_PPC_TYPE, "RedHat Enterprise Linux version 5", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_RHL6 = new BasicOperatingSystem(LINUX_PPC_TYPE, "RedHat Enterprise Linux version 6", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_SLes7 = new BasicOperatingSystem(LINUX_PPC_TYPE, "SLES 7", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_SLes8 = new BasicOperatingSystem(LINUX_PPC_TYPE, "SLES 8", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_SLes9 = new BasicOperatingSystem(LINUX_PPC_TYPE, "SLES 9", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_SLes10 = new BasicOperatingSystem(LINUX_PPC_TYPE, "SLES 10", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_SLes11 = new BasicOperatingSystem(LINUX_PPC_TYPE, "SLES 11", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_PPC_TLes8 = new BasicOperatingSystem(LINUX_PPC_TYPE, "TurboLinux Enterprise Server 8", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	
	/**
	 * Display name defaults to AIX_TYPE, which has the same text as AIX_READABLE.
	 */
	public static final BasicOperatingSystem AIX_43 = new BasicOperatingSystem(AIX_TYPE, "4.3", AIX_CPU_ARRAY);
	public static final BasicOperatingSystem AIX_51 = new BasicOperatingSystem(AIX_TYPE, "5.1", AIX_CPU_ARRAY);
	public static final BasicOperatingSystem AIX_52 = new BasicOperatingSystem(AIX_TYPE, "5.2", AIX_CPU_ARRAY);
	public static final BasicOperatingSystem AIX_53 = new BasicOperatingSystem(AIX_TYPE, "5.3", AIX_READABLE, AIX_CPU_ARRAY);
	public static final BasicOperatingSystem AIX_61 = new BasicOperatingSystem(AIX_TYPE, "6.1", AIX_READABLE, AIX_CPU_ARRAY);
	public static final BasicOperatingSystem AIX_71 = new BasicOperatingSystem(AIX_TYPE, "7.1", AIX_READABLE, AIX_CPU_ARRAY);
	
	/**
	 * toHumanReadableString omits the version for the VIOS type, so this renders as VIO_READABLE
	 * alone.
	 */
	public static final BasicOperatingSystem VIO_OS = new BasicOperatingSystem(VIO_TYPE, "1.0", VIO_READABLE, VIOS_CPU_ARRAY);
	
	public static final BasicOperatingSystem WIN_2000_SERVER = new BasicOperatingSystem(WIN_TYPE, "2000 Server", WIN_CPU_ARRAY);
	public static final BasicOperatingSystem WIN_Server_2003 = new BasicOperatingSystem(WIN_TYPE, "Server 2003", WIN_CPU_ARRAY);
	public static final BasicOperatingSystem WIN_Server_2008 = new BasicOperatingSystem(WIN_TYPE, "Server 2008", WIN_CPU_ARRAY);
	
	public static final BasicOperatingSystem LINUX_IA32_RedHat21 = new BasicOperatingSystem(LINUX_IA32_TYPE, "Redhat Enterprise 2.1", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RedHat80 = new BasicOperatingSystem(LINUX_IA32_TYPE, "Redhat 8", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RedHat90 = new BasicOperatingSystem(LINUX_IA32_TYPE, "Redhat 9", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RHL3 = new BasicOperatingSystem(LINUX_IA32_TYPE, "RedHat Enterprise Linux version 3", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RHL4 = new BasicOperatingSystem(LINUX_IA32_TYPE, "RedHat Enterprise Linux version 4", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RHL5 = new BasicOperatingSystem(LINUX_IA32_TYPE, "RedHat Enterprise Linux version 5", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_RHL6 = new BasicOperatingSystem(LINUX_IA32_TYPE, "RedHat Enterprise Linux version 6", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_SuSe7 = new BasicOperatingSystem(LINUX_IA32_TYPE, "SuSe Enterprise Server 7", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_SuSe8 = new BasicOperatingSystem(LINUX_IA32_TYPE, "SuSe Enterprise Server 8", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_SuSe9 = new BasicOperatingSystem(LINUX_IA32_TYPE, "SuSe Enterprise Server 9", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_SuSe10 = new BasicOperatingSystem(LINUX_IA32_TYPE, "SuSe Enterprise Server 10", LINUX32_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX_IA32_SuSe11 = new BasicOperatingSystem(LINUX_IA32_TYPE, "SuSe Enterprise Server 11", LINUX32_CPU_ARRAY);
	
	public static final BasicOperatingSystem LINUX64_RHL4 = new BasicOperatingSystem(LINUX_IA64_TYPE, "Redhat Enterprise Linux version 4", LINUX64_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX64_RHL5 = new BasicOperatingSystem(LINUX_IA64_TYPE, "Redhat Enterprise Linux version 5", LINUX64_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX64_RHL6 = new BasicOperatingSystem(LINUX_IA64_TYPE, "Redhat Enterprise Linux version 6", LINUX64_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX64_SuSe9 = new BasicOperatingSystem(LINUX_IA64_TYPE, "SuSe Enterprise Server 9", LINUX64_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX64_SuSe10 = new BasicOperatingSystem(LINUX_IA64_TYPE, "SuSe Enterprise Server 10", LINUX64_CPU_ARRAY);
	public static final BasicOperatingSystem LINUX64_SuSe11 = new BasicOperatingSystem(LINUX_IA64_TYPE, "SuSe Enterprise Server 11", LINUX64_CPU_ARRAY);
	
	/**
	 * LINUX_TYPE serves as both type and version. The static block below replaces the display
	 * string.
	 */
	public static final BasicOperatingSystem Z_LINUX = new BasicOperatingSystem(LINUX_TYPE, LINUX_TYPE, Z_CPU_ARRAY);
	public static final BasicOperatingSystem ZOS = new BasicOperatingSystem(Z_TYPE, "z/OS", Z_CPU_ARRAY);
	public static final BasicOperatingSystem ZVM = new BasicOperatingSystem(Z_VM_TYPE, "z/VM", Z_CPU_ARRAY);
	public static final BasicOperatingSystem LFS_1 = new BasicOperatingSystem(LFS_TYPE, "1.0", LFS_READABLE, LFS_CPU_ARRAY);
    
	/**
	 * Built with the placeholder version "2" so the constructor does not warn, then blanked by the
	 * static block that follows.
	 */
	private static final BasicOperatingSystem AIX_UNKNOWN = new BasicOperatingSystem(AIX_TYPE, "2", AIX_CPU_ARRAY);
	private static final BasicOperatingSystem LINUX_UNKNOWN = new BasicOperatingSystem(LINUX_TYPE, "2", LINUX_UNKNOWN_CPU_ARRAY);
	
	static {
		// After this block both entries have an empty version, so they display and restore by type
		// alone. Resetting the caches makes their strings build from the blank version.
		LINUX_UNKNOWN.version = "";
		LINUX_UNKNOWN.toHumanRepresentation = null;
		LINUX_UNKNOWN.toStringRepresentation = null;
		AIX_UNKNOWN.version = "";
		AIX_UNKNOWN.toHumanRepresentation = null;
		AIX_UNKNOWN.toStringRepresentation = null;
		// setHumanRepresentation writes the cache directly, so these render exactly as "Linux",
		// "z/OS" and "z/VM" with no " - version" suffix.
		Z_LINUX.setHumanRepresentation(LINUX_TYPE);		
		ZOS.setHumanRepresentation("z/OS");		
		ZVM.setHumanRepresentation("z/VM");
	}
	
	/**
	 * Type Misc, with the version naming a server family. MISC_X takes the Windows rating table;
	 * the other three take the LINUX_PPC_SYSTEM_I table.
	 */
	public static final BasicOperatingSystem MISC_I = new BasicOperatingSystem(MISC_TYPE, "System i", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem MISC_P = new BasicOperatingSystem(MISC_TYPE, "System p", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem MISC_POWER_SYSTEM = new BasicOperatingSystem(MISC_TYPE, "Power System", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
	public static final BasicOperatingSystem MISC_X = new BasicOperatingSystem(MISC_TYPE, "System x", WIN_CPU_ARRAY);
    	
	/**
	 * Searched first by restoreKnownOS, and by retrieveKnownAndUsableOS, isKnownAndUsableOS and
	 * getAvailableWorkloads; the first match wins. It includes SELECT_OS but not DEFAULT_OS,
	 * VIO_OS, the RHL6 entries, AIX_52, the V4 releases, V5R1 or the two unknown entries.
	 */
	private static final BasicOperatingSystem knownAndUsableOperatingSystems[] = {
		OS400_V5R2,
		OS400_V5R3,
		OS400_V5R4,
		OS400_V6R1,
		OS400_V7R1,
		LINUX_PPC_RedHat71,
		LINUX_PPC_RHL3,
		LINUX_PPC_RHL4,
		LINUX_PPC_RHL5,
		LINUX_IA32_RHL3,
		LINUX_IA32_RHL4,
		LINUX_IA32_RHL5,
		LINUX_PPC_SLes7,
		LINUX_PPC_SLes8,
		LINUX_PPC_SLes9,
		LINUX_PPC_SLes10,
		LINUX_PPC_SLes11,
		AIX_53, AIX_61,AIX_71,
		WIN_2000_SERVER,
		WIN_Server_2003,
		WIN_Server_2008,
		LINUX_IA32_SuSe8,
		LINUX_IA32_SuSe9,
		LINUX_IA32_SuSe10,
		LINUX_IA32_SuSe11,
		LINUX_IA32_RedHat21,
		MISC_I,
		MISC_P,
		MISC_X,
		MISC_POWER_SYSTEM,
		SELECT_OS,
		LINUX64_RHL4,
		LINUX64_RHL5,
		LINUX64_SuSe9,
		LINUX64_SuSe10,
		LINUX64_SuSe11,
		ZOS,
		ZVM,
		Z_LINUX,
		LFS_1
	};
	
	/**
	 * Every entry of the usable list also appears here, plus the extras. DEFAULT_OS comes first,
	 * so retrieveKnownOS matches "Determine at Runtime" inside its loop.
	 */
	private static final BasicOperatingSystem knownOperatingSystems[] = {
		DEFAULT_OS,
		OS400_V5R2,
		OS400_V5R3,
		OS400_V5R4,
		OS400_V6R1,
		OS400_V7R1,
		LINUX_PPC_RedHat71,
		LINUX_PPC_RHL3,
		LINUX_PPC_RHL4,
		LINUX_PPC_RHL5,
		LINUX_PPC_RHL6,
		LINUX_IA32_RHL3,
		LINUX_IA32_RHL4,
		LINUX_IA32_RHL5,
		LINUX_IA32_RHL6,
		LINUX_PPC_SLes7,
		LINUX_PPC_SLes8,
		LINUX_PPC_SLes9,
		LINUX_PPC_SLes10,
		LINUX_PPC_SLes11,
		LINUX_PPC_TLes8,
		AIX_52, AIX_53, AIX_61,AIX_71,
		WIN_2000_SERVER,
		WIN_Server_2003,
		WIN_Server_2008,
		LINUX_IA32_SuSe7,
		LINUX_IA32_SuSe8,
		LINUX_IA32_SuSe9,
		LINUX_IA32_SuSe10,
		LINUX_IA32_SuSe11,
		LINUX_IA32_RedHat21,
		LINUX_IA32_RedHat80,
		LINUX_IA32_RedHat90,
		VIO_OS,
		OS400_V4R1,
		OS400_V4R2,
		OS400_V4R3,
		OS400_V4R4,
		OS400_V4R5,
		OS400_V5R1,
		AIX_UNKNOWN,
		LINUX_UNKNOWN,
		MISC_I,
		MISC_P,
		MISC_X,
		MISC_POWER_SYSTEM,
		SELECT_OS,
		LINUX64_RHL4,
		LINUX64_RHL5,
		LINUX64_RHL6,
		LINUX64_SuSe9,
		LINUX64_SuSe10,
		LINUX64_SuSe11,
		ZOS,
		ZVM,
		Z_LINUX,
		LFS_1
	};
	
	/**
	 * Not placed in either catalog array, so no catalog lookup returns them. They still compare
	 * equal to a catalog entry of the same type and version, for example P5_MOST_RECENT_AIX equals
	 * AIX_61.
	 */
	public static final BasicOperatingSystem I5_MOST_RECENT_OS400;
	public static final BasicOperatingSystem I5_MOST_RECENT_LINUX;
	public static final BasicOperatingSystem P5_MOST_RECENT_LINUX;
	public static final BasicOperatingSystem P5_MOST_RECENT_AIX;
	public static final BasicOperatingSystem X3_MOST_RECENT_WIN;
	
	static{
		// The third argument is the subtype and the fourth the display name. This one renders as
		// "OS400-0" from toString and "Most Recent(i5/OS&trade; - 6.1)" from
		// toDetailedHumanReadableString.
		I5_MOST_RECENT_OS400 = new BasicOperatingSystem(OS400_TYPE, 
				"6.1", "", I5OS_READABLE, true, OS400_CPU_ARRAY);
		I5_MOST_RECENT_LINUX = new BasicOperatingSystem(LINUX_PPC_TYPE, 
				"SLES 11", "", LINUX_PPC_TYPE, true, LINUX_PPC_CPU_ARRAY);
		P5_MOST_RECENT_LINUX = new BasicOperatingSystem(LINUX_PPC_TYPE, 
				"SLES 11", "", LINUX_PPC_TYPE, true, LINUX_PPC_CPU_ARRAY);
		P5_MOST_RECENT_AIX = new BasicOperatingSystem(AIX_TYPE, 
				"6.1", "", AIX_TYPE, true, AIX_CPU_ARRAY);
		// The empty display name makes the constructor fall back to WIN_TYPE.
		X3_MOST_RECENT_WIN = new BasicOperatingSystem(WIN_TYPE, 
				"Server 2008", "", "", true, WIN_CPU_ARRAY);
	}
	
	protected static String copyright() { 
		return "\n\n(C) Copyright Acme Software 1999,2011\n\n";
	}
	
	/**
	 * Leaves every string field null, so the accessors that call length or equals fail until those
	 * fields are set.
	 */
	private BasicOperatingSystem() {
	}
	
	/**
	 * Delegates with an empty subtype, the type as display name, and mostRecent false.
	 */
	private BasicOperatingSystem(String newType, String newVersion, String[][] cpuArray) {
		this(newType, newVersion, "", newType, false, cpuArray);
	}
	
	/**
	 * Like the three-argument form, but with an explicit display name.
	 */
	private BasicOperatingSystem(String newType, String newVersion, String humanReadable, String[][] cpuArray) {
		this(newType, newVersion, "", humanReadable, false, cpuArray);
	}
	
	/**
	 * newHumanReadable must be non-null because its length is read first. The type must end up
	 * non-null for the equals check below.
	 */
	public BasicOperatingSystem(String newType, String newVersion, String newSubType, String newHumanReadable,
			boolean newMostRecent, String[][] cpuArray) {
		if (newHumanReadable.length() != 0) {
			humanReadable = newHumanReadable;
		} else {
			humanReadable = newType;
		}
		osType = newType;
		setSubType(newSubType);
		// An empty type is replaced by OS400_V7R1's type. The version copied here is reassigned on
		// the next statement, and mostRecent is reassigned below because that type is not the
		// runtime one, so only the type carries over. restoreKnownOS relies on this when it builds
		// a blank object and then calls restore.
		if (osType == null || osType.equals("")) {		
			BasicOperatingSystem defaultOS = OS400_V7R1;
			osType = defaultOS.getOSType();
			version = defaultOS.getVersion();
			mostRecent = defaultOS.isMostRecent();
		}
		version = newVersion;
		// Only the runtime placeholder type skips the version warning and keeps mostRecent false.
		if (!osType.equals(AT_RUNTIME_HUMAN)) {
			if (version == null || version.equals("") ||
					version.equals("0") ||
					version.equals("null")) {
				// The warning is printed and construction continues with the bad version.
				System.err.println("OperatingSystem YOUCH!  version=" + version);
			}
			mostRecent = newMostRecent;
		}
		this.cpuArray = cpuArray;
	}
	
	/**
	 * Will compare 2 operating systems.  If the OS types match, then the version will be compared and
	 * a value consistent with the interface definition is returned.
	 * @param o The operating system to compare this version to.  Must be a basic operating system.
	 * @exception ClassCastException This throws an exception if the OS types do not match.
	 */
	public int compareTo(Object o) throws IllegalArgumentException {
		BasicOperatingSystem otherOS = (BasicOperatingSystem)o;
		// OS400 versions are normalized so "V5R3" (5.3) sorts before "5.4". Other types compare
		// raw strings lexicographically, so "SLES 10" sorts before "SLES 9" because '1' precedes
		// '9'.
		if (getOSType().equals(otherOS.getOSType())) {
			if (isOS400Type()) {
				return getNormalizedOS400Version().compareTo(otherOS.getNormalizedOS400Version());
			} else {
					return getVersion().compareTo(otherOS.getVersion());
			}
		} else {
			throw new ClassCastException("Cannot compare versions of different operating systems.");
		}
	}
	
	/**
	 * returns the normalized version for this operating system so that we can do comparisons.
	 */
	private String getNormalizedOS400Version() {
		String myVersion = getVersion();
		// A version already containing a dot is returned as is. The listed V-R forms map to dotted
		// text, such as "V4R5" to "4.5", and any other string is returned unchanged.
		if (myVersion.indexOf('.') >= 0) {
			return myVersion;
		}
		if (myVersion.equals("V5R1")) {
			myVersion = "5.1";
		} else if (myVersion.equals("V5R1")) {
			myVersion = "5.1";
		} else if (myVersion.equals("V5R2")) {
			myVersion = "5.2";
		} else if (myVersion.equals("V5R3")) {
			myVersion = "5.3";
		} else if (myVersion.equals("V5R4")) {
			myVersion = "5.4";
		} else if (myVersion.equals("V6R1")) {
			myVersion = "6.1";
		} else if (myVersion.equals("V4R1")) {
			myVersion = "4.1";
		} else if (myVersion.equals("V4R2")) {
			myVersion = "4.2";
		} else if (myVersion.equals("V4R3")) {
			myVersion = "4.3";
		} else if (myVersion.equals("V4R4")) {
			myVersion = "4.4";
		} else if (myVersion.equals("V4R5")) {
			myVersion = "4.5";
		}
		return myVersion;
	}
	
	/**
	 * Will compare the <b>type</b> of this operating system with the
	 * given type.
	 */
	public final boolean compareTypes(String type) {
		// Exact, case-sensitive match on the type only; version and subtype are ignored.
		return osType.equals(type);
	}
	
	/**
	 * Compares this object's version to the version of the given 
	 * object.  If the OS types and versions exactly match, then the
	 * objects are considered equal.
	 * @return False if the object is null or the types or versions do not match.
	 */
	public boolean equals(Object obj) { 
		//null not equal to anything
        if(obj == null)
            return false;
		// Different types return false here before compareTo runs, so compareTo does not throw for
		// two operating systems of different types. Same-type objects are equal when their
		// versions compare equal; subtype, display name and mostRecent are ignored.
		if (obj instanceof BasicOperatingSystem &&
				!((BasicOperatingSystem)obj).getOSType().equals(getOSType())) {
			return false;
		} else if (compareTo(obj) == 0) {
            return true;
        } else {
        	return false;
        }
     }

	public final String getOSType() {
		return osType;
	}
	
	private String getSubType() {
		return subType;
	}
	
	/**
	 * @return Returns the version.
	 */
	public final String getVersion() {
		return version;
	}

	public int hashCode() {
		// Uses the type only, which stays consistent with equals because equal objects always
		// share a type. All versions of one type therefore share one hash.
		return getOSType().hashCode();
	}

	public final boolean isMostRecent() {
		return mostRecent;
	}

	public final boolean isDetermineAtRuntime() {		
		return osType.equals(AT_RUNTIME_HUMAN);
	}

	public final boolean isSelectOS() {		
		return osType.equals(SELECT_OS_TYPE);
	}
	
	public final boolean isKnownAndUsableOS() {
		// Matches by display string rather than equals, so an overridden or cached display string
		// decides membership. A restored object with display name "AIX" and version "5.3" matches
		// AIX_53.
		for (int i = 0; i < knownAndUsableOperatingSystems.length; i++) {
			BasicOperatingSystem os = knownAndUsableOperatingSystems[i];
			if (os.toHumanReadableString().equals(toHumanReadableString())) {
				return true;
			}
		}
		return false;		
	}
	
	public final boolean isKnownOS() {
		// Same display-string test as isKnownAndUsableOS, over the full catalog.
		for (int i = 0; i < knownOperatingSystems.length; i++) {
			BasicOperatingSystem os = knownOperatingSystems[i];
			if (os.toHumanReadableString().equals(toHumanReadableString())) {
				return true;
			}
		}
		return false;		
	}
	
	private void setSubType(String subType) {
		this.subType = subType;
		if (subType == null) {
			subType = "";
		}
	}
	
	/**
	 * A version containing a dash is rebuilt as its first character, a dot
	 * and its second character.
	 */
	private final void setVersion(String newVersion) {
		// Only a dash after the first character triggers the rebuild. "5-3" becomes "5.3", and
		// "V5R3" is kept as is.
		if (newVersion.indexOf('-') > 0) {
			version = newVersion.substring(0,1) + "." + newVersion.substring(1,2);
		} else {
			version = newVersion;
		}
	}

	public String toDetailedHumanReadableString() {
		// mostRecent adds the wrapper. The inner string still comes from the cached display form.
		if (isMostRecent()) {
			return "Most Recent(" + toHumanReadableString() + ")";
		} else {
			return toHumanReadableString();
		}
	}

	/**
	 * Built once and cached, so later changes to type, subtype or version do not show. The version
	 * is left off for VIOS types and for the "&nbsp;" placeholder, so VIO_OS renders as just its
	 * readable name.
	 */
	public String toHumanReadableString() {
		// For example, LINUX_PPC_SLes9 renders as "Linux PPC - SLES 9", and a subtype would add
		// brackets before the dash: "Type[Sub] - Version".
		if (toHumanRepresentation == null) {
			if (getSubType().length() > 0) {
				toHumanRepresentation = humanReadable + "[" + getSubType() + "]";
			} else {
				toHumanRepresentation = humanReadable;
			}
			
			if (!isVIOSType() && getVersion().length() > 0 && !getVersion().equals("&nbsp;")) {
				toHumanRepresentation += " - " + getVersion();
			}
		}
		return toHumanRepresentation;
	}

	/**
	 * Returns a String representation for the operating system.  This format will
	 * be OSTYPE[SUBTYPE]-VERSION, with 0 as the version for most recent ones.
	 * So OS400_V5R3 would be OS400-V5R3.
	 */
	public String toString() {
		// Uses the type, not the display name, with no spaces around the dash. LINUX_PPC_SLes9
		// gives "Linux PPC-SLES 9", and DEFAULT_OS gives "Determine at Runtime-" because its
		// version is empty.
		if (toStringRepresentation == null) {
			StringBuilder buff = new StringBuilder(getOSType());
			if (getSubType().length() > 0) {
				buff.append('['); buff.append(getSubType()); buff.append(']');
			}
			buff.append('-');
			if (isMostRecent()) {
				buff.append('0');
			} else {
				buff.append(getVersion());
			}
			toStringRepresentation = buff.toString();
		}
		return toStringRepresentation;
	}

	public static final BasicOperatingSystem retrieveKnownAndUsableOS(
			String humanReadable) {
		// Accepts the plain display, the detailed display or toString form, and returns the shared
		// instance, or null. Unlike retrieveKnownOS, there are no alias spellings.
		for (int i = 0; i < knownAndUsableOperatingSystems.length; i++) {
			BasicOperatingSystem os = knownAndUsableOperatingSystems[i];
			if (os.toHumanReadableString().equals(humanReadable) ||
                    os.toString().equals(humanReadable) ||
                    os.toDetailedHumanReadableString().equals(humanReadable)) {
				return os;
			}
		}
		return null;
	}
	
	public static final BasicOperatingSystem retrieveKnownOS(String humanReadable) {
		for (int i = 0; i < knownOperatingSystems.length; i++) {
			BasicOperatingSystem os = knownOperatingSystems[i];
			// Order of resolution: a full catalog scan on the three string forms plus the "OS/400
			// - version" form, then the runtime markers, then SELECT_OS, then fixed legacy
			// spellings; the first match wins. "OS400 - V5R3" matches nothing in the scan because
			// OS400_V5R3 displays as "i5/OS&trade; - V5R3" with toString "OS400-V5R3", so it
			// reaches the alias branch further down.
			if (os.toDetailedHumanReadableString().equals(humanReadable)
				|| os.toHumanReadableString().equals(humanReadable) 
				|| os.toString().equals(humanReadable)
                || os.toDetailedHumanReadableString().equals(humanReadable)) {
				return os;
			//multiple forms of OS/400 exist, so if the original cannot be found, we
			//need to be ready to handle those changes.
			} else {
				if(os.isOS400Type()) {
					// Reads the raw version field, so OS400_V5R4 is also reachable as "OS/400 -
					// 5.4".
					String temp = "OS/400 - " + os.version;
					if(temp.equals(humanReadable)) {
						return os;
					}
				}
			}
		}

		//
		//doesn't show up in the list
		//
		if (humanReadable.startsWith(AT_RUNTIME_HUMAN) || humanReadable.startsWith(AT_RUNTIME)
				|| DEFAULT_OS.toHumanReadableString().equals(humanReadable) 
				|| DEFAULT_OS.toString().equals(humanReadable) 
				|| DEFAULT_OS.toDetailedHumanReadableString().equals(humanReadable)) {
			//run at time is a special case.  In such cases, we can just pull the
			//default os
			return DEFAULT_OS;
		} 
		else if (humanReadable.equals(
				SELECT_OS.getOSType()) || humanReadable.equals(SELECT_OS.toHumanReadableString())) {
			return SELECT_OS;
		}
		//other spellings of the human readable names
		else if (humanReadable.equals("OS400 - V5R2") ||
				(humanReadable.equals("OS/400 - V5R2")) ) {
			return OS400_V5R2;
		} else if (humanReadable.equals("i5/OS - V5R3") ||
					(humanReadable.equals("OS400 - V5R3")) ||
                (humanReadable.equals("OS/400 - V5R3"))) {
			return OS400_V5R3;
		} else if (humanReadable.equals("i5/OS - V5R4") ||
				(humanReadable.equals("OS400 - V5R4")) ||
                (humanReadable.equals("OS/400 - V5R4"))) {
			return OS400_V5R4;
		} else if (humanReadable.equals("i5/OS - V6R1") ||
				(humanReadable.equals("OS400 - V6R1")) ||
                (humanReadable.equals("OS/400 - V6R1"))) {
			return OS400_V6R1;
		} else if (humanReadable.equals("i5/OS - V7R1") ||
				(humanReadable.equals("OS400 - V7R1")) ||
                (humanReadable.equals("OS/400 - V7R1"))) {
			return OS400_V7R1;
		} else if ((humanReadable.equals("OS400 - V5R1")) || 
                (humanReadable.equals("OS/400 - V5R1"))) {
			return OS400_V5R1;
		} else if (humanReadable.equals("AIX")){
			// A bare "AIX" with no version resolves to AIX_53.
			return AIX_53; 
		} else if (humanReadable.equals("Linux PPC - SLES 7") ||
				(humanReadable.equals("Linux - SLES 7"))){
			return LINUX_PPC_SLes7;
		} else if (humanReadable.equals("Linux IA32 - SLES 7")){
			return LINUX_IA32_SuSe7;
		} else if (humanReadable.equals("Linux PPC - SLES 8") ||
				humanReadable.equals("Linux - SLES 8")){
			return LINUX_PPC_SLes8;
		} else if (humanReadable.equals("Linux IA32 - SLES 8")){
			return LINUX_IA32_SuSe8;
		} else if (humanReadable.equals("Linux PPC - SLES 9") ||
                    humanReadable.equals("Linux - SLES 9")){
			return LINUX_PPC_SLes9;
		} else if (humanReadable.equals("Linux IA32 - SLES 9")){
			return LINUX_IA32_SuSe9;
		} else if (humanReadable.equals("Linux PPC - SLES 10") ||
                    humanReadable.equals("Linux - SLES 10")){
			return LINUX_PPC_SLes10;
		} else if (humanReadable.equals("Linux PPC - SLES 11") ||
                    humanReadable.equals("Linux - SLES 11")){
			return LINUX_PPC_SLes11;			
		} else if (humanReadable.equals("Linux IA32 - SLES 10")){
			return LINUX_IA32_SuSe10;
		} else if (humanReadable.equals("Linux IA32 - SLES 11")){
			return LINUX_IA32_SuSe11;
		} else if (humanReadable.equals("Windows - Server 2003")) {
			return WIN_Server_2003;
		} else if (humanReadable.equals("Windows - Windows Server 2003")) {
			return WIN_Server_2003;
		} else if(humanReadable.equals("Windows - Server 2008")) {
			return WIN_Server_2008;
		} else if(humanReadable.equals("Windows - Windows Server 2008")) {
			return WIN_Server_2008;
		} else if (humanReadable.equals("Windows - 2000 Server")) {
			return WIN_2000_SERVER;
		} else if (humanReadable.equals("Windows - Windows 2000 Server")) {
			return WIN_2000_SERVER;
		}else if (humanReadable.equals("Linux PPC - Redhat Enterprise Linux version 3")) {
			return LINUX_PPC_RHL3;
		} else if (humanReadable.equals("Linux IA32 - Redhat Enterprise Linux version 3")) {
			return LINUX_IA32_RHL3;
		}else if (humanReadable.equals("Linux PPC - Redhat Enterprise Linux version 4")) {
			return LINUX_PPC_RHL4;
		} else if (humanReadable.equals("Linux IA32 - Redhat Enterprise Linux version 4")) {
			return LINUX_IA32_RHL4;
		}else if (humanReadable.equals("Linux PPC - Redhat Enterprise Linux version 5")) {
			return LINUX_PPC_RHL5;
		} else if (humanReadable.equals("Linux IA32 - Redhat Enterprise Linux version 5")) {
			return LINUX_IA32_RHL5;
		} else {
			//couldn't find operating system.
			return null;
		}
	}

	public static final BasicOperatingSystem restoreKnownOS(
			Node node) {
		// The node must be an Element. getAttribute returns an empty string for a missing
		// attribute, which is how a saved node without subType matches catalog entries whose
		// subtype is "".
		Element element = (Element)node;
		String tempOsType = element.getAttribute(OS_TYPE_ATTRIBUTE);
        //the OS400 type may be saved as OS/400
        if("OS/400".equals(tempOsType)) {
        	tempOsType = OS400_TYPE;
        }
        String tempVersion = element.getAttribute(VERSION_ATTRIBUTE);
        String tempSubType = element.getAttribute(SUB_TYPE_ATTRIBUTE);
        
        //a plain Linux type is narrowed down by the series type of the
        //enclosing tier
        if(tempOsType.equals(LINUX_TYPE)) {
        	// A plain Linux type is narrowed from the SeriesType of the nearest ancestor named
        	// Tier: xSeries gives LINUX_IA32_TYPE, zSeries keeps LINUX_TYPE, and anything else
        	// gives LINUX_PPC_TYPE. The element's osType attribute is rewritten in the caller's
        	// document. With no Tier ancestor the type stays Linux.
        	String tempTierType = null;
        	boolean found = false;
        	Node tempNode = node.getParentNode();
        	while (!found && tempNode != null) {
        		if (tempNode.getNodeName().equals("Tier")) {
        			tempTierType = ((Element)tempNode).getAttribute("SeriesType");
        			if (tempTierType.equals("xSeries")) {
        				element.setAttribute(OS_TYPE_ATTRIBUTE,  LINUX_IA32_TYPE);
        				tempOsType = LINUX_IA32_TYPE;
        			} else if (tempTierType.equals("zSeries")) {
        				element.setAttribute(OS_TYPE_ATTRIBUTE,  LINUX_TYPE);            			
        			} else {
        				element.setAttribute(OS_TYPE_ATTRIBUTE,  LINUX_PPC_TYPE);
        				tempOsType = LINUX_PPC_TYPE;
        			}                		
        			found = true;       			
        		}
        		tempNode = tempNode.getParentNode();
        	}
        }       
                 
        // First pass: exact type, version and subtype against the usable list. A zSeries node with
        // version "Linux" matches Z_LINUX here.
        for (int i = 0; i < knownAndUsableOperatingSystems.length; i++) {
			//operating systems are checked for their os type, version and sub type.
			if((knownAndUsableOperatingSystems[i].getOSType().equals(tempOsType)) &&
					(knownAndUsableOperatingSystems[i].getVersion().equals(tempVersion)) && 
					(knownAndUsableOperatingSystems[i].getSubType().equals(tempSubType))) {
						return knownAndUsableOperatingSystems[i];
			}
		}	
        //couldn't be found in the known and usable list, so we need to 
        //grab it from the one that has everything
        for (int i = 0; i < knownOperatingSystems.length; i++) {
			// Second pass: the type is compared ignoring case across the full catalog. A Linux
			// node with an empty version and no Tier ancestor matches LINUX_UNKNOWN here.
			if((knownOperatingSystems[i].getOSType().equalsIgnoreCase(tempOsType)) &&
					(knownOperatingSystems[i].getVersion().equals(tempVersion)) &&
					(knownOperatingSystems[i].getSubType().equals(tempSubType))) {
						return knownOperatingSystems[i];
			}
		}	
        //it wasn't found.  So we try to pull some specifics based on the
        //type provided to us
		if(tempOsType.trim().equalsIgnoreCase(OS400_TYPE) || (tempOsType.trim().equalsIgnoreCase(BASE_I5OS))) {
			if("V7R1".equals(tempVersion) || "7.1".equals(tempVersion)) {
				return BasicOperatingSystem.OS400_V7R1;
			}
			if("V6R1".equals(tempVersion) || "6.1".equals(tempVersion)) {
				return BasicOperatingSystem.OS400_V6R1;
			}
			if("V5R4".equals(tempVersion)) {
				return BasicOperatingSystem.OS400_V5R4;
			}
			if("V5R3".equals(tempVersion)) {
				return BasicOperatingSystem.OS400_V5R3;
			}
			if("V5R2".equals(tempVersion)) {
				return BasicOperatingSystem.OS400_V5R2;
			}		
		//if it's windows, we try to get the version.
		} else if(tempOsType.trim().equalsIgnoreCase(WIN_TYPE)) {
			// Bare years and long names map to the Windows catalog entries, for example "2003" to
			// WIN_Server_2003.
			if("2003".equals(tempVersion) || "Windows Server 2003".equals(tempVersion)) {
				return WIN_Server_2003;
			}
			if("2008".equals(tempVersion) || "Windows Server 2008".equals(tempVersion)) {
				return WIN_Server_2008;
			}
			if("2000".equals(tempVersion) || "Windows 2000 Server".equals(tempVersion)) {
				return WIN_2000_SERVER;
			}
		} else if(tempOsType.trim().equalsIgnoreCase(AT_RUNTIME)) {
			return BasicOperatingSystem.DEFAULT_OS;
		} 
		//Couldn't find it anywhere, so we return a new one using what was found.
		System.err.println("Youch: could not find operating system [" + tempOsType
							+ "] " + tempVersion );
		BasicOperatingSystem tempOS = new BasicOperatingSystem("", "", LINUX_PPC_SYSTEM_I_CPU_ARRAY);
		tempOS.restore(node);
		BasicOperatingSystem foundOS = retrieveKnownOS(tempOS.toHumanReadableString());
		if (foundOS == null) {
			return tempOS;
		}
		return foundOS;
	}

	public final boolean isOsComplete() {
		// Reports false when the type or version is null or empty; DEFAULT_OS, LINUX_UNKNOWN and
		// AIX_UNKNOWN report false because their versions are empty.
		if (osType == null || version == null || osType.length() <= 0 || version.length() <= 0) {
			return false;
		}		
		return true;
	}

	/**
	 * @param dataXML
	 */
	public final void saveData(XMLPageSaveLike dataXML) {
		// Writes only type, optional subtype and version, so reloading through restoreKnownOS
		// relies on the catalog to recover the display name. OS400_V5R3 writes osType "OS400" and
		// version "V5R3".
		dataXML.startNodeWithAttributes("OperatingSystem");
		dataXML.addAttribute(OS_TYPE_ATTRIBUTE, getOSType());
		if (getSubType() != null && getSubType().length() > 0) {
			dataXML.addAttribute(SUB_TYPE_ATTRIBUTE, getSubType());
		}
		dataXML.addAttribute(VERSION_ATTRIBUTE, getVersion());
		dataXML.append("/>");
	}
    
    /**
     * @param definitionXML
     */
    public final void saveDefinition(XMLPageSaveLike definitionXML) {
        // Unlike saveData, this also writes the display name and mostRecent flag, both of which
        // restore reads back.
        definitionXML.startNodeWithAttributes("OperatingSystem");
        definitionXML.addAttribute(OS_TYPE_ATTRIBUTE, getOSType());
        if (getSubType() != null && getSubType().length() > 0) {
			definitionXML.addAttribute(SUB_TYPE_ATTRIBUTE, getSubType());
		}
        definitionXML.addAttribute(VERSION_ATTRIBUTE, getVersion());
        definitionXML.addAttribute(HUMAN_READABLE_ATTRIBUTE, humanReadable);
        definitionXML.addAttribute(MOST_RECENT_ATTRIBUTE, isMostRecent());
        definitionXML.append("/>");
    }
	
	/**
	 * Restores this operating system off of the given Node contents.
	 * @param node The node to restore off of.
	 */
	private void restore(Node node) {
		Element element = (Element)node;
		String nodeName = element.getNodeName();
		// Any element with a different name leaves the object exactly as constructed. The cached
		// strings are not reset here, so restore must run before the object is first rendered.
		if (nodeName.equals("OperatingSystem")) {
			osType = element.getAttribute(OS_TYPE_ATTRIBUTE);
			setVersion(element.getAttribute(VERSION_ATTRIBUTE));
			setSubType(element.getAttribute(SUB_TYPE_ATTRIBUTE));
			String recent = element.getAttribute(MOST_RECENT_ATTRIBUTE);
			// Only the exact text "true" sets the flag; a missing attribute reads as "" and clears
			// it.
			if (recent.equals("true")) {
				mostRecent = true;
			} else {
				mostRecent = false;
			}
			
			String hRead = element.getAttribute(HUMAN_READABLE_ATTRIBUTE);
			if (hRead != null && hRead.length() > 0) {
				humanReadable = hRead;				
			} else {
				humanReadable = osType;
			}
			// The saved display name is overridden for these types. OS400 with OS400_V5R3's
			// version gets I5OS_READABLE, any other OS400 version gets OS400_READABLE, and AIX
			// gets AIX_READABLE.
			if (getOSType().equals(OS400_TYPE)) {
				if (getVersion().equals(OS400_V5R3.getVersion())) {
					humanReadable = I5OS_READABLE;
				} else {
					humanReadable = OS400_READABLE;
				}
			} else if (getOSType().equals(AIX_TYPE)) {
				humanReadable = AIX_READABLE;
			}
		}
	}

	/**
	 * Replaces every trademark entity with the trademark character.
	 * @param initial
	 * @return
	 */
	public static final String checkForTrademarks(
			String initial) {
		// Each pass searches again from the start and splices in the single character. The loop
		// ends because the inserted character is not part of the entity. "i5/OS&trade;" becomes
		// "i5/OS" followed by U+2122.
		for (int currentIndex = initial.indexOf(TRADE_SYMBOL); currentIndex != -1; 
				currentIndex = initial.indexOf(TRADE_SYMBOL)) {
			final String previous = initial.substring(0, currentIndex);
			final String back = initial.substring(currentIndex + TRADE_SYMBOL.length());
			initial = previous + TRADE_UNICODE + back;
		}
		return initial;
	}

	//disk storage in MB needed by the operating system per partition
	public final double getOSDiskStorageMBRequirement() {
		// OS400 and AIX need 10000 MB; every other type, including the explicit Linux and Windows
		// branches, gets 5000 MB.
		if (getOSType().equals("OS400")) {
			return 10000d;
		} else if (osType.equals("Linux PPC") ||
				osType.equals("Linux x86-64") ||
				osType.equals("Linux IA32") ) {
			return 5000d;
		} else if (getOSType().equals("AIX")) {
			return 10000d;
		} else if (getOSType().equals("Windows")) { 
			return 5000d;
		} else {
			return 5000d;
		}
	}

	/**
	 * Returns if there are more processors assigned to the part than there are
	 * processors supported by the operating system.
	 * @param numberOfProcs
	 * @return
	 */
	public final boolean hasTooManyProcsAssigned(double numberOfProcs) {
		// The comparison is strict, so on OS400 a count of 32.0 passes and 32.5 is too many. Types
		// without a limit compare against Integer.MAX_VALUE.
		if (numberOfProcs > getMaxProcsSupported()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the maximum number of processors supported by the 
	 * operating system.
	 * @return
	 */
	public final int getMaxProcsSupported() {
		// Integer.MAX_VALUE stands for no limit for every type other than the three listed.
		if (getOSType().equals("OS400")) {
			return 32;				
		} else if (getOSType().equals("AIX")) {
			return 64;				
		} else if (getOSType().equals("Linux PPC")) {
			return 64;				
		} else {
			return Integer.MAX_VALUE;
		}
	}

	public ArrayList getAvailableWorkloads() {			
		// The live list is returned, not a copy. An empty list triggers a search for the
		// usable-catalog entry of the same type that equals this one, and that entry's list is
		// returned, so P5_MOST_RECENT_AIX gets AIX_61's list.
		if (availableWorkloads.size() > 0) {
			return availableWorkloads;
		} else {
			for (int i = 0; i < knownAndUsableOperatingSystems.length; i++) {
				if (knownAndUsableOperatingSystems[i].getOSType().equals(getOSType())) {
					if (knownAndUsableOperatingSystems[i].equals(this)) {
						return knownAndUsableOperatingSystems[i].availableWorkloads;
					}
				}				
			}
		}
		return availableWorkloads;
	}

	/**
	 * @return Returns the knownAndUsableOperatingSystems.
	 */
	public static BasicOperatingSystem[] getKnownAndUsableOperatingSystems() {
		// Returns the internal array itself, so writes by a caller change what every lookup sees.
		return knownAndUsableOperatingSystems;
	}
	
	/**
	 * @return Returns the knownOperatingSystems.
	 */
	public static BasicOperatingSystem[] getKnownOperatingSystems() {
		return knownOperatingSystems;
	}

	public final double calcPartitionMemory(double applicationMem) {
		// The result is (applicationMem + 64) * 33/32 with a per-type floor. AIX with 100 gives
		// 164 * 1.03125 = 169.125, raised to 512; OS400 with 1000 gives 1097.25. Linux IA32 and
		// Windows have no floor. Linux PPC has a floor of 256, and VIOS and every other type,
		// including Linux x86-64, have a floor of 128.
		if (osType.equals("Linux PPC")) {
			//at least 256
			return Math.max((applicationMem + 64d) * (33d / 32d), 256d);
		} else if (osType.equals("Linux IA32")) {
			return ((applicationMem + 64d) * (33d / 32d));
		} else if (osType.equals("AIX")) {
			//at least 512
			return Math.max((applicationMem + 64d) * (33d / 32d), 512d);
		} else if (osType.equals("OS400")) {			
			//at least 512
			return Math.max((applicationMem + 64d) * (33d / 32d), 512d);			
		} else if (osType.equals("Windows")) {
			return ((applicationMem + 64d) * (33d / 32d));
		} else if(osType.equals("VIOS")) {
			return Math.max((applicationMem + 64d) * (33d / 32d), 128d);	
		} else {
			return Math.max((applicationMem + 64d) * (33d / 32d), 128d);
		}
	}

	/**
	 * @return Returns the linuxType.
	 */
	public final boolean isLinuxType() {
		// The plain "Linux" type used by Z_LINUX and LINUX_UNKNOWN is not counted.
		if (osType.equals("Linux PPC") ||
				osType.equals("Linux IA32") ||
				osType.equals("Linux x86-64")) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isWinType() {
		return osType.equals("Windows");
	}

	/**
	 * @return Returns the miscType.
	 */
	public final boolean isMiscType() {
		return osType.equals("Misc");
	}
	
	/**
	 * @return Returns the linuxPPCType.
	 */
	public final boolean isLinuxPPCType() {
		return osType.equals("Linux PPC");
	}
	
	/**
	 * @return Returns the linuxIA32Type.
	 */
	public final boolean isLinuxIA32Type() {
		return osType.equals("Linux IA32");
	}
	
	/**
	 * @return Returns the linuxIA64Type.
	 */
	public final boolean isLinuxIA64Type() {
		return osType.equals("Linux x86-64");
	}

	public final boolean isOS400Type() {
		return osType.equals("OS400");
	}

	/**
	 * @return Returns the vIOSType.
	 */
	public final boolean isVIOSType() {
		return osType.equals("VIOS");
	}

	/**
	 * @return Returns the aIXType.
	 */
	public final boolean isAIXType() {
		return osType.equals("AIX");
	}

	/**
	 * @return Returns the lfsType.
	 */
	public final boolean isLFSType() {
		return osType.equals("LFS");
	}
	
    /**
     * This does not do any back-checking to confirm this is actually a
     * real one.  It simply sets the human readable name for the operating
     * system.
     * @param humanRepresentation
     */
    public final void setHumanRepresentation(String humanRepresentation){
    	// Overwrites the display cache, so toHumanReadableString returns this text verbatim, and
    	// toDetailedHumanReadableString, isKnownOS and the retrieve methods compare against it.
    	// toString is unaffected.
    	this.toHumanRepresentation = humanRepresentation;
    }	

	/**
	 * @return Returns the cpuArray.
	 */
	public final String[][] getCpuRatingArray() {
		// Returns the shared static table; changing a row changes it for every instance built from
		// that table.
		return cpuArray;
	}
	
}
