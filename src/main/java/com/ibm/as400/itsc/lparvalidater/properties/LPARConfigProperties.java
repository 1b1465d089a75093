package com.ibm.as400.itsc.lparvalidater.properties;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import javax.crypto.CipherInputStream;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import java.util.Hashtable;
import java.util.Arrays;
import java.util.TreeSet;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ForceCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import java.util.Iterator;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import java.util.Calendar;
import java.util.Map;

/**
 * Holds the LPAR configuration properties and the key names used to look up
 * configuration values in them.
 */
public class LPARConfigProperties implements Serializable 

{
    /**
     * This is an instance field, so every object carries its own copy and it is written out when
     * the object is serialized.
     */
    public final String COPYRIGHT = "(C)Copyright Example Corp. 2001, 2006";

	/**
	 * This is static, so all instances share one list and it is not written out when an instance
	 * is serialized. LinkedList is not synchronized, so concurrent writers need outside locking.
	 */
	private static List<String> nonModelableParts = new LinkedList<String>();
    private static final long serialVersionUID = 1L;
    /**
     * This is package-private and belongs to each instance. Vector synchronizes each single call,
     * but a check followed by an update still needs an outer lock.
     */
    Vector<String> rplStrVector = new Vector<String>();
	/**
	 * Serializing an instance while this field is non-null throws NotSerializableException unless
	 * LPARConfigPropertiesIterator implements Serializable. A null value serializes without error.
	 */
	public LPARConfigPropertiesIterator lparConfigPropItererator = null;
	public final static String propertiesFileName = "LPARConfig.properties";

    /**
     * This holds the same text as MAX_PARTITIONS_PER_PROCESSOR, so both constants name one key.
     * Editing either value makes them name different keys.
     */
    private static final String MAX_PARTITIONS_PER_FEATURE = "_PARTITIONS";
    private static final String MAX_NUMBER_PER_CEC = "_NUMBER_IN_CEC";

    /**
     * This is static, so every instance shares it and it is left out of the serialized form. It is
     * null until assigned. A deserialized instance sees whatever this holds in the receiving JVM.
     */
    private static Properties properties;

    	private static final String REQUIRED_TRANSCEIVER = "_REQUIRED_TRANSCEIVER";
    private static final String INTERNAL_PART = "INTERNAL_PART";

    /**
     * Each marker is a single char, so each matching _LEN constant is 1. A marker widened to
     * several characters would need its length constant changed with it.
     */
    private static final char REPLACEMENT_KEY = '$';
    private static final int REPLACEMENT_KEY_LEN = 1;
    private static final char REMOVE_KEY = '-';
    private static final int REMOVE_KEY_LEN = 1;
    private static final char GROUP_RIGHT_KEY = ')';
    private static final int GROUP_RIGHT_KEY_LEN = 1;
    private static final char GROUP_LEFT_KEY = '(';
    private static final int GROUP_LEFT_KEY_LEN = 1;
    /**
     * The date markers have no _LEN constants, unlike the replacement, remove and group markers.
     */
    private static final char DATE_RIGHT_KEY = '>';
    private static final char DATE_LEFT_KEY = '<';
    /**
     * This is the same character as REMOVE_KEY, so a '-' on its own does not tell which of the two
     * is meant.
     */
    private static final char SUBTRACT = '-';
    /**
     * This is package-private, unlike the other markers, so other classes in this package can use
     * the bracket characters.
     */
    static final char DATE_LEFT_BRACKET = '[';
    static final char DATE_RIGHT_BRACKET = ']';

    /**
     * Same text as MAX_PARTITIONS_PER_FEATURE, so both constants read one key.
     */
    private static final String MAX_PARTITIONS_PER_PROCESSOR = "_PARTITIONS";
    private static final String MAX_PARTITIONS_PER_PROCESSOR_IVM= "_PARTITIONS_IVM";

    /**
     * Public static final Strings are compile-time constants copied into the classes that read
     * them. Changing this value, or IOA_CONSOLE, DISK, IOA_DISK, SAN_BOOT_IOAS or
     * EMPTY_CEC_SYSTEMS, requires recompiling those classes as well.
     */
    public static final String HSL_ADAPTERS_V5R3M0 = "HSL_ADAPTERS_V5R3M0";
	private static final String BASE_RLS = "BASE_RLS";
    public static final String IOA_CONSOLE = "IOA_CONSOLE";
    private static final String VALID_LOAD_SOURCE_BAY = "_VALID_LOAD_SOURCE_BAY";
    private static final String VALID_DATA_PROTECTION_SPECIFY = "VALID_DATA_PROTECTION_SPECIFY";
    private static final String SECLIPZ = "sECLIPZ";
    private static final String APOLLO = "APOLLO";
    private static final String IECLIPZ = "iECLIPZ";
    private static final String PECLIPZ = "pECLIPZ";
    private static final String ISQD = "iSQD";
    private static final String PSQD = "pSQD";
    private static final String REGATTA = "REGATTA";
    private static final String CONDOR = "CONDOR";
    /**
     * Properties keys are case-sensitive. The mixed case here and in _Type, _Class, _Slots,
     * _Connectors and Generic must match the properties file exactly.
     */
    private static final String DESCRIPTION = "_Description";
    private static final String BRANDED_NAME = "_BRANDED_NAME";
    private static final String PART_CLASS = "_Type";
    private static final String DEVICE_CLASS = "_Class";
    private static final String DESCRIPTION_CONSOLE = "_Description_Console";
    /**
     * This is not final, unlike its neighbours, so assigning to it changes this key for every
     * instance at once.
     */
    private static String BLOCKED_SLOTS = "_BLOCKED_SLOTS";
    private static final String CPW = "_CPW";
    private static final String INT_CPW = "_INT_CPW";
    /**
     * Properties lookups compare whole keys, so _CPW and _CPW_MIN stay separate even though one
     * begins with the other. The same holds for the _MEM, _NWAY, _PKG and _PARTITION families.
     */
    private static final String CPW_MIN = "_CPW_MIN";
    private static final String MEM_MAX = "_MEM_MAX";
    private static final String MEM = "_MEM";
    private static final String MEM_MIN = "_MEM_MIN";
    private static final String MEM_MIN_IFO = "_MEM_MIN_IFO";
    private static final String PRIMARY_SUPPORTED_RLS = "_PRIMARY_SUPPORTED_RLS";
    private static final String SECONDARY_SUPPORTED_RLS = "_SECONDARY_SUPPORTED_RLS";
    private static final String SUPPORTED_RLS_LINUX = "_SUPPORTED_RLS_LINUX";
    private static final String SUPPORTED_RLS_OS400 = "_SUPPORTED_RLS_OS400";
    private static final String SUPPORTED_RLS_AIX = "_SUPPORTED_RLS_AIX";
	private static final String SUPPORTED_RLS_LOAD_SOURCE = "_SUPPORTED_RLS_LOAD_SOURCE";
    private static final String PFR = "_PFR";
    private static final String FIRST_DISK_IOA = "_FIRST_DISK_IOA";
    private static final String PRC_DED_LINUX = "PRC_DED_LINUX";
    private static final String CURRENT_RELEASE = "CURRENT_RLS";
    private static final String CDROM_MAX = "_CDROM_MAX";
    private static final String TOWER_MAX = "_TOWER_MAX";
    private static final String MEMORY_INCREMENT = "_MEMORY_INCREMENT";
    private static final String PKG_CONTENT = "_PKG_CONTENT";
    private static final String PARTITION = "_PARTITION";
    private static final String PARTITION_PRC_MAX = "_PARTITION_PRC_MAX";
    private static final String PARTITION_SUPPORTED_RLS = "_PARTITION_SUPPORTED_RLS";
    private static final String PRC = "_PRC";
    private static final String PROCESSOR_FEATURES_THAT_REQUIRE_MIN_V5R3M5 = "PROCESSOR_FEATURES_THAT_REQUIRE_MIN_V5R3M5";
    private static final String ADD_FEATURE_IF_TOWER_IS_EXISTS = "_ADD_FEATURE_IF_TOWER_IS_EXISTS";
    private static final String FEATURES_REQUIRE_MIN_RLS = "_FEATURES_REQUIRE_MIN_RLS_";
    private static final String NWAY = "_NWAY";
    private static final String NWAY_MIN = "_NWAY_MIN";
    private static final String NWAY_MIN_INITIAL = "_NWAY_MIN_INITIAL";
    private static final String INT_CPW_FEATURES = "_INT_CPW_FEATURES";
    private static final String ALL_PARTITIONS_CONSOLE = "ALL_PARTITIONS_CONSOLE";
    private static final String SUPPORTED_RLS = "SUPPORTED_RLS";
    private static final String SQUADRONS_P_SUPPORTED_RELEASE_LIST = "SQUADRONS_P_SUPPORTED_RELEASE_LIST";
    private static final String SQUADRONS_I_SUPPORTED_RELEASE_LIST = "SQUADRONS_I_SUPPORTED_RELEASE_LIST";
    private static final String LEGACY_SUPPORTED_RELEASE_LIST = "LEGACY_SUPPORTED_RELEASE_LIST";
    private static final String IOP_MAX = "_IOP_MAX";
    private static final String EMBEDED_IOP_MAX = "_EMBEDED_IOP_MAX";
    private static final String PKG = "_PKG";
    private static final String POS = "_POS";
    private static final String SYS = "SYS";
    private static final String VALID_SYS = "VALID_SYS";
    private static final String VERSION = "VERSION";
    private static final String NOT_AVAILABLE = "N/A";
    private static final String IOA_ECS = "IOA_ECS";
    private static final String IOA_ECS_RECOMMENDED = "IOA_ECS_RECOMMENDED";
    private static final String IOA_ECS_REQUIRED = "IOA_ECS_REQUIRED";
    private static final String ECS_CARDS_SLOTS = "_ECS_CARDS_SLOTS";
    private static final String VALID_MEM_SET = "_VALID_MEM_SET";
    private static final String VALID_MEM_SET_IFO = "_VALID_MEM_SET_IFO";
    private static final String DISK_SIZE_GB = "_DISK_SIZE_GB";
    private static final String RPM_K = "_RPM_K";
    private static final String ACTUATORS = "_ACTUATORS";
	private static final String _STAMPED_PORT_NAMES = "_STAMPED_PORT_NAMES";
	private static final String _LOGICAL_PORT_NAMES = "_LOGICAL_PORT_NAMES";
	private static final String _CONNECTION_SPEEDS = "_CONNECTION_SPEEDS";
	private static final String _EMBEDDED_LAN_ = "_EMBEDDED_LAN_";
    private static final String SLOTS = "_Slots";
    private static final String DAUGHTER_SLOTS = "_DAUGHTER_SLOTS";
    private static final String BACKPLANES = "_BACKPLANES";
    private static final String BACKPLANE_SLOTS = "_BACKPLANE_SLOTS";
    private static final String BACKPLANE_SLOTS_FOR_SPT = "_BACKPLANE_SLOTS_FOR_SPT";
    private static final String SLOT_ORDER_ = "SLOT_ORDER_";
    private static final String GX_BACKPLANES = "_GX_BACKPLANES";
    private static final String HEA_BACKPLANES = "_HEA_BACKPLANES";
    private static final String HEA_SLOTS = "_HEA_SLOTS";
    private static final String GX_SLOTS = "_GX_SLOTS";
    private static final String GX_SLOTS_ORDERED = "_GX_SLOTS_ORDERED";
    private static final String GX_FOR_SYSTEM_CLUSTERING_ONLY = "_GX_FOR_SYSTEM_CLUSTERING_ONLY";
    private static final String NUM_PORT_GROUPS = "_NUM_PORT_GROUPS";
    private static final String NUM_PORTS_GROUP = "_NUM_PORTS_GROUP_";
    private static final String PARENT_SLOTS = "_PARENT_SLOTS";
    private static final String DriveBay_Total = "_DriveBay_Total";
    private static final String MANTISX_DISK_MAX_DRIVES_PER_IOA = "MANTISX_DISK_MAX_DRIVES_PER_IOA";
    private static final String MANTISX_OPTIONAL_IOAS = "MANTISX_OPTIONAL_IOAS";
    private static final String CAGE_REQ_FEATURE = "CAGE_REQ_FEATURE_";
    private static final String CAGE_REQ_PROCESSOR = "CAGE_REQ_PROCESSOR_";
    private static final String MANTISX_VALID_PRIMARY_DRIVE_IOA = "MANTISX_VALID_PRIMARY_DRIVE_IOA";
    private static final String CDROM = "CDROM";
    public static final String DISK = "DISK";
    private static final String EXP = "EXP";
    private static final String SUPPORTED_TOWER = "_SUPPORTED_TOWER";
    private static final String INS_NOT_REQUIRES_IOA = "INS_NOT_REQUIRES_IOA";
    private static final String INS_IXS = "INS_IXS";
    private static final String IOA = "IOA";
    private static final String IOA_ATM = "IOA_ATM";
    private static final String IOA_COMM = "IOA_COMM";
    public static final String IOA_DISK = "IOA_DISK";
    private static final String IOA_FIBER = "IOA_FIBER";
    private static final String IOAS_THAT_DONT_SUPPORT_TAPE_ON_SQUADRONS = "IOAS_THAT_DONT_SUPPORT_TAPE_ON_SQUADRONS";
    private static final String IOA_MAG_EXT = "IOA_MAG_EXT";
    private static final String CONNECTORS = "_Connectors";
    private static final String CONNECTORS_TYPE = "_Connectors_Type";
    private static final String IOA_FIBER_SAN_I5OS = "IOA_FIBER_SAN_I5OS";
    private static final String IOA_FIBER_SAN_LINUX = "IOA_FIBER_SAN_LINUX";
    private static final String IOA_FIBER_SAN_VIOS = "IOA_FIBER_SAN_VIOS";
    private static final String IOA_MAG = "IOA_MAG";
    private static final String IOP = "IOP";
    private static final String IOA_ISDN = "IOA_ISDN";
    private static final String PRC_LINUX = "PRC_LINUX";
    private static final String MUTUAL_EXCLUSIVE = "MUTUAL_EXCLUSIVE";
    private static final String IOA_LINUX = "IOA_LINUX";
    private static final String IOA_AIX = "IOA_AIX";
    public static final String SAN_BOOT_IOAS = "SAN_BOOT_IOAS";
    public static final String EMPTY_CEC_SYSTEMS = "EMPTY_CEC_SYSTEMS";
    private static final String SAN_BOOT_IOPS = "SAN_BOOT_IOPS";
    private static final String PRC_POD = "_POD";
    private static final String SUPPORTING_IOA = "_Supporting_IOA";
    private static final String PARTITIONS = "PARTITIONS";
    private static final String PKG_CONTENT_REGATTA_ONLY_IOA = "PKG_CONTENT_REGATTA_ONLY_IOA";
    private static final String MANTISX_TOWER_LIST = "MANTISX_TOWER_LIST";
    private static final String SLOT_SUPPORTED_FEATURE = "_SUPPORTED_FEATURE_";
    private static final String CONSOLE_CARDS_SLOTS = "_CONSOLE_CARDS_SLOTS";
    private static final String SUPPORTS_HMC = "_SUPPORTS_HMC";
    private static final String COUNT_SYS_MAX_FOR_ALL_TOWERS = "_COUNT_SYS_MAX_FOR_ALL_TOWERS";
    private static final String MAX_NUMBER_PARTITION_PER_PROCESSOR = "MAX_NUMBER_PARTITION_PER_PROCESSOR";
    private static final String SUPPORTED_TITLE_LIST = "SUPPORTED_TITLE_LIST";
    private static final String USE_DISKIOA_SLOTNAME_TOWER = "USE_DISKIOA_SLOTNAME_TOWER";
    private static final String IDE_DEVICE = "IDE_DEVICE";
    private static final String IOA_IDE_ESATA = "IOA_IDE_ESATA";
    private static final String UNSUPPORTED_SWITCHABLE_PARTITION_SLOT = "UNSUPPORTED_SWITCHABLE_PARTITION_SLOT";
    private static final String RELEASE_WILDCARD_FEATURE = "RELEASE_WILDCARD_FEATURE";
    private static final String SQUADRONS_SYSTEM = "SQUADRONS_SYSTEM";
    private static final String MANTISX_DISKIOA_REQS = "_MANTISX_DISKIOA_REQS";
    private static final String PRIMARY_MANTISX_DISKIOA = "PRIMARY_MANTISX_DISKIOA";
    private static final String ALT_MANTISX_DISKIOA = "ALT_MANTISX_DISKIOA"; 
    private static final String ONLY_ONE_ALLOWED_PER_SYS = "ONLY_ONE_ALLOWED_PER_SYS";
    private static final String MIGHT_NOT_WORK_IN_64BIT_SLOT = "MIGHT_NOT_WORK_IN_64BIT_SLOT";
    /**
     * The identifier starts with an underscore because a Java name cannot begin with a digit. The
     * key text matches the name.
     */
    private static final String _32BIT_SLOTS = "_32BIT_SLOTS"; 
    private static final String AIX_DEFAULT_SUPPORTED_RELEASE = "AIX_DEFAULT_SUPPORTED_RELEASE";
    private static final String OS400_DEFAULT_SUPPORTED_RELEASE = "OS400_DEFAULT_SUPPORTED_RELEASE";
    private static final String ISRERIES_OS400_DEFAULT_SUPPORTED_RELEASES = "ISRERIES_OS400_DEFAULT_SUPPORTED_RELEASES";
    private static final String SQUADRON_I_SERIES_SYSTEMS = "SQUADRON_I_SERIES_SYSTEMS";
    private static final String SQUADRON_P_SERIES_SYSTEMS = "SQUADRON_P_SERIES_SYSTEMS";
    /**
     * The key text ends in SYSTEMS although the constant name does not. Lookups use the value, so
     * the constant can be renamed, but the string must match the properties file.
     */
    private static final String ECLIPZ_P_SERIES_SYSTEM = "ECLIPZ_P_SERIES_SYSTEMS";
    /**
     * The key text ends in SYSTEMS while the constant name does not. The string is what must match
     * the properties file.
     */
    private static final String SYNERGY_SYSTEM = "SYNERGY_SYSTEMS";
    private static final String APOLLO_SYSTEMS = "APOLLO_SYSTEMS";
    private static final String PRIMARY_DRIVE_CONTROL_SLOTS = "PRIMARY_DRIVE_CONTROL_SLOTS";
    private static final String PRIMARY_DRIVE_BAY = "PRIMARY_DRIVE_BAY";
    private static final String PRIMARY_DRIVE_RESTRICTION_SLOT = "_PRIMARY_DRIVE_RESTRICTION_SLOT";
    private static final String TOWER_WITH_GBPS_PROBLEM = "TOWER_WITH_GBPS_PROBLEM";
    private static final String DEDICATED_DVD_SLOT = "_DEDICATED_DVD_SLOT";
    private static final String SHARED_PRC_MAX = "_SHARED_PRC_MAX";
    private static final String SHARED_PRC_MIN = "_SHARED_PRC_MIN";
    private static final String SYSTEM_TOWER_WITH_MULTI_TOWER = "SYSTEM_TOWER_WITH_MULTI_TOWER";
    private static final String EMB_IOA = "EMB_IOA";
    private static final String SINGLE_BUS_REPEATER = "SINGLE_BUS_REPEATER";
    private static final String DUAL_BUS_REPEATER = "DUAL_BUS_REPEATER";
    private static final String DAUGHTER_IOA = "DAUGHTER_IOA";
    private static final String AIX_SUPPORTED_RELEASES = "AIX_SUPPORTED_RELEASES";
    private static final String OS400_SUPPORTED_RELEASES = "OS400_SUPPORTED_RELEASES";
    private static final String LINUX_SUPPORTED_RELEASES = "LINUX_SUPPORTED_RELEASES";
    private static final String AIX_AND_LINUX_SUPPORTED_RELEASES = "AIX_AND_LINUX_SUPPORTED_RELEASES";
    private static final String SQUADRONS_EXPANSION_TOWER_SYSTEM_UNIT_DEPENDENT = "SQUADRONS_EXPANSION_TOWER_SYSTEM_UNIT_DEPENDENT";
    private static final String TAB_NAME_LINUX = "TAB_NAME_LINUX"; 
    private static final String TAB_NAME_IOAS = "TAB_NAME_IOAS"; 
    private static final String TAB_NAME_AIX = "TAB_NAME_AIX"; 
    private static final String TAB_NAME_OS400 = "TAB_NAME_OS400"; 
    private static final String TAB_NAME_IOPS = "TAB_NAME_IOPS"; 
    private static final String TYPE_LINUXIOA = "TYPE_LINUXIOA"; 
    private static final String TYPE_PCIIOA = "TYPE_PCIIOA"; 
    private static final String TYPE_AIXIOA = "TYPE_AIXIOA"; 
    private static final String TYPE_PCIIOP = "TYPE_PCIIOP"; 
    private static final String SYSTEM_I_PART_CLASS_NAMES = "SYSTEM_I_PART_CLASS_NAMES"; 
    private static final String UNCAPPED_MAX_RELEASES = "UNCAPPED_MAX_RELEASES"; 
    private static final String AIX_PARTITION_SPECIFY = "AIX_PARTITION_SPECIFY"; 
    private static final String ENCLOSURE_QTY = "_ENCLOSURE_QTY"; 
    private static final String OS_LICENSES_SHOWN = "OS_LICENSES_SHOWN"; 
    private static final String PARTS_NOT_VALID_FOR_EXPANSION_TOWERS = "_PARTS_NOT_VALID_FOR_EXPANSION_TOWERS"; 
    private static final String GENERIC_TYPE = "Generic";
    private static final String PROCESSOR_PER_PART = "_PROCESSOR_PER_PART";
    private static final String IOA_LINUX_MAG_ISERIES = "IOA_LINUX_MAG_ISERIES";
    private static final String VALID_MEM_EXPLANATION = "_VALID_MEM_EXPLANATION";
    private static final String EADS_BOUNDARY_SLOT = "_EADS_";
    private static final String AIX_EXPANSION_TOWER = "AIX_EXPANSION_TOWER";
    private static final String REGATTA_SYSTEMS = "REGATTA_SYSTEMS";
    private static final String CONDOR_SYSTEMS = "CONDOR_SYSTEMS";
    private static final String IOA_INTERNAL_LINUX_DISK = "IOA_INTERNAL_LINUX_DISK";
    private static final String IOA_INTERNAL_AIX_DISK = "IOA_INTERNAL_AIX_DISK";
    /**
     * The key says TOWERS where the constant name says TOWER. The value is what gets looked up.
     */
    private static final String MIN_DISK_PER_TOWER_PER = "_MIN_DISK_PER_TOWERS_PER_";
    private static final String FIVE_VOLT_SLOTS = "_5_VOLT_SLOTS";
    private static final String IOA_NA_5VOLT = "IOA_NA_5VOLT";
    private static final String TOWERS_THAT_NEED_9844 = "TOWERS_THAT_NEED_9844";
    private static final String TOWERS_THAT_NEED_9943 = "TOWERS_THAT_NEED_9943";
    private static final String OS_LEVEL_THAT_CAN_BE_SHARED = "OS_LEVEL_THAT_CAN_BE_SHARED";
    private static final String BASE_SUPPORTED_MEDIA = "_BASE_SUPPORTED_MEDIA"; 
    private static final String SHARED_PROCESSOR_MIN = "SHARED_PROCESSOR_MIN";
    private static final String IOA_AIX_DISK_PSERIES = "IOA_AIX_DISK_PSERIES";
    private static final String IOA_AIX_DISK_ISERIES = "IOA_AIX_DISK_ISERIES";
    private static final String IOA_LINUX_DISK_ISERIES = "IOA_LINUX_DISK_ISERIES";
    private static final String IOA_AIX_LAN_PSERIES = "IOA_AIX_LAN_PSERIES";
    private static final String IOA_LINUX_LAN_PSERIES = "IOA_LINUX_LAN_PSERIES";
    private static final String IOA_SYSTEM_AIX = "IOA_SYSTEM_AIX";
    private static final String IOAS_REQUIRE_DEDICATED_IOP = "IOAS_REQUIRE_DEDICATED_IOP";
    private static final String ISERIES_EXPANSION_TOWER = "ISERIES_EXPANSION_TOWER";
    private static final String PSERIES_EXPANSION_TOWER = "PSERIES_EXPANSION_TOWER";
    private static final String FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK = "FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK";

    private static LPARConfigProperties lparProps = null; 
    
    private static String COLOR_SLOT = "_COLOR_SLOT_";
    private static String SINGLE_DISK_TOWER = "SINGLE_DISK_TOWER";
    private static String DISABLED_SLOTS = "_DISABLED_SLOTS";

    private static String BUCK_DRAWERS          = "BUCK_DRAWERS";
    private static String PEARL_DRAWERS         = "PEARL_DRAWERS";
    private static String CHARLOTTE_DRAWERS     = "CHARLOTTE_DRAWERS";
    private static String HOMERUN_DRAWERS       = "HOMERUN_DRAWERS";
    private static String TRES19_DRAWERS        = "TRES19_DRAWERS";
    private static String TRES24_DRAWERS        = "TRES24_DRAWERS";
    private static String MEDIA_MAX             = "_MEDIA_MAX";
    
    private int releaseToFieldDate_ = 0;
    
    public static LPARConfigProperties getProperties() {
  		  	
    	// The instance is created once. Whichever overload runs first builds it, and later calls
    	// return that same instance.
    	if (null == lparProps) {

    		 lparProps = new LPARConfigProperties();
    		 lparProps.initializeCurrentDate(null);
    		 // The default string is used when RELEASE_TO_FIELD_DATE is absent.
    		 lparProps.releaseToFieldDate_ = lparProps.getPropertiesIntValue("RELEASE_TO_FIELD_DATE","29991231");
    	} 
    	      
    	return lparProps;
    }
    
      
    public static LPARConfigProperties getProperties(String filename) {
        	
    	// The filename is used only when no instance exists yet. After that the argument is
    	// ignored.
    	if (null == lparProps) {
    		
		    lparProps = new LPARConfigProperties(filename);
		     
    	} 
    	
    	return lparProps;
    }
    
    protected Properties getPropsValue()
    {
    	return properties;
    }
    
     public double getMaximumI5OSCPUForSystem (String systemName)
     {
 		String val = null;
 		double value = 0.0;

 		val = getProperty(systemName + "_MAX_I5_CPU");		
 	   	
 	   	// A missing or unparsable value gives 0.0.
 	   	if (val != null)
 		    	try
 		    	{ value = Double.parseDouble(val);    }
 		    	catch (NumberFormatException e)
 		    	{ value = 0.0; }
 		    	
 		    return value;
     }
 	
     public boolean isUnixIOPless (String partName) 
     {
 		return isInList("ISERIES_UNIX_IOPLESS_IOAS", partName);
     }
     
     public boolean doesSystemMigrateFromP6ToP7(String mtm)
     {
 	    return this.isInList("P6_P7_MIGRATE_SYSTEMS", mtm);
     }
     
     public boolean doesExpUnitMigrateFromP6ToP7(String mtm)
     {
 	    // The property lists the exceptions, so any unit not listed migrates.
 	    return !this.isInList("P6_P7_NON_MIGRATE_UNITS", mtm);	
     }
 	
     public boolean doesFeatureMigrateFromP6ToP7(String feature)
     {
         // Any feature not in the non-migrate list is treated as migrating.
         return !this.isInList("P6_P7_NON_MIGRATE_FEATURES", feature);
     }
          
     public boolean isExtMediaDrawer (String drawer)
     {
         return isInList("EXT_MEDIA_DRAWER", drawer);
     }
     
     public boolean isPartInGroupMax(String groupMax, String partName) {
 		return isInList(groupMax + "_MAX_GROUP_QUANTITY", partName);
     }

     private boolean doesIOASupportExternalMediaDrawer(String ioa,String mediaDrawer){
 	
 		boolean ioaSupportsExtMediaDrawer = false;
 		
 		if(mediaDrawer == null || ioa == null)
 			return ioaSupportsExtMediaDrawer;
 		
 		if(isExtMediaDrawer(mediaDrawer))	 
 		   if(isInList(ioa + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer)){		
 		     ioaSupportsExtMediaDrawer = true;
 		   }else{
 			 ioaSupportsExtMediaDrawer = false;
 		   }
 		
 		return ioaSupportsExtMediaDrawer;
 	
     }

     public boolean doesIOASupportExternalMediaDrawer(String ioa, String mediaDrawer, 
 		    String towerName, String bayName){
 	
 		boolean ioaSupportsExtMediaDrawer = false;
 		
 		if(mediaDrawer == null || ioa == null)
 			return ioaSupportsExtMediaDrawer;
 		
 		// Only drawers in the EXT_MEDIA_DRAWER list can be supported. The most specific key
 		// decides: ioa_tower_bay first, then ioa_tower, then the IOA-wide list. Once a more
 		// specific key exists, its list alone decides, with no fallback to the wider lists.
 		if(isExtMediaDrawer(mediaDrawer)){
 		
 		   // The bay-level key is tried only when bayName is non-null.
 		   if(bayName != null && getProperty(ioa + '_' + towerName + '_' + bayName + "_SUPPORTED_MEDIA_DRAWERS") != null){
 			   if(isInList(ioa + '_' + towerName + '_' + bayName + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer))
 				   ioaSupportsExtMediaDrawer = true;
 			   else
 				   ioaSupportsExtMediaDrawer = false;
 		   }else if(getProperty(ioa + '_' + towerName + "_SUPPORTED_MEDIA_DRAWERS") != null){
 			   if(isInList(ioa + '_' + towerName + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer))
 				   ioaSupportsExtMediaDrawer = true;
 			   else
 				   ioaSupportsExtMediaDrawer = false;
 		   }else{
 		    	ioaSupportsExtMediaDrawer = doesIOASupportExternalMediaDrawer(ioa,mediaDrawer);
 		   }
 		}
 		return ioaSupportsExtMediaDrawer;
 	
     }
      
     public boolean shouldAddFeatureIfTowerExists(String feature) {
 		String value = getProperty(feature + "_ADD_FEATURE_IF_TOWER_IS_EXISTS");
 		boolean retVal = false;
 		// Only the exact, case-sensitive "TRUE" gives true. A missing value or any other text
 		// gives false.
 		if (value != null && value.equals("FALSE")) {
 		    retVal = false;
 		}else if (value != null && value.equals("TRUE")) {
 		    retVal = true;
 		}
 		return retVal;
 	}
 	
 	
 	public boolean doesProcessorFeatureSupportHMC(String feature)
 	{
 		String val;
 		boolean support = true;
 		val = getProperty(feature + "_SUPPORTS_HMC");
 		// Support defaults to true. Only the exact value "FALSE" turns it off.
 		if (val!= null && val.equals("FALSE")){
 		    support = false;
 		} else if (val!= null && val.equals("TRUE")) {
 		    support = true;
 		}
 		return support;
 		
 	}
 	
     public int getOpticalMediaMax(String ioa, String mediaDrawerFeatureCode){     	
     	StringBuffer sbuf = new StringBuffer(mediaDrawerFeatureCode);
         // The key is drawer, ioa, then suffix: "D1" and "IOA1" give "D1_IOA1_MEDIA_MAX". A
         // missing key gives -1, and a non-numeric value throws NumberFormatException.
         sbuf.append("_").append(ioa).append(MEDIA_MAX);           	    	
         String max = getProperty(sbuf.toString());
         int value = -1;
         if (max != null){        	
             value = Integer.parseInt(max);
         }
         return value;
     }
     
     public boolean isBuckDrawer(String featureCode)
     {
         return this.isInList(BUCK_DRAWERS, featureCode);
     } 
     
     public boolean isPearlDrawer(String featureCode)
     {
         return this.isInList(PEARL_DRAWERS, featureCode);
     } 
     
     public boolean isCharlotteDrawer(String featureCode)
     {
         return this.isInList(CHARLOTTE_DRAWERS, featureCode);
     } 
     
     public boolean isHomeRunDrawer(String featureCode)
     {
         return this.isInList(HOMERUN_DRAWERS, featureCode);
     } 
     
     public boolean isTres19Drawer(String featureCode)
     {
         return this.isInList(TRES19_DRAWERS, featureCode);
     } 
     
     public boolean isTres24Drawer(String featureCode)
     {
         return this.isInList(TRES24_DRAWERS, featureCode);
     }
     
     public boolean isSharableDrawer(String featureCode, String cec)
     {
         return this.isInList(cec + "_" + "SHARABLE_DRAWERS", featureCode);
     }  
     
     public boolean canShareDrawer (String partName)
     {	
        return isInList("CAN_SHARE_DRAWERS", partName);
  	    
     }  
     
     public boolean isDisabledslot(String currentTower, String slotName){
   		StringBuffer sbuf = new StringBuffer(currentTower);
  		sbuf.append(DISABLED_SLOTS);  		  		
  		return isInList(sbuf.toString(), slotName);
  	}
  	 
      public boolean isSingleDiskTower(String towerFeature)
      {
    	  return this.isInList(SINGLE_DISK_TOWER,towerFeature);
      }
      
      public String getslotColor(String currentTower, String slot){
      	StringBuffer sbuf = new StringBuffer(currentTower);
    	sbuf.append(COLOR_SLOT).append(slot);    	
    	return getProperty(sbuf.toString());
      }
      public boolean isiSeriesLegacyTower(String towerFeature)
      {
    	  return this.isInList("LEGACY_I_SYS",towerFeature);
      }
      public String getMutualExclusive_iSeriesLANIOA(){
   		return this.getProperties("MUTUAL_EXCLUSIVE_ISERIES_LAN_IOA_PER_IOP", "N/A");
   		
   	}
      
   	public double getDiskSizeGB(String diskName)
   	{
   		String val = getProperty(diskName + "_DISK_SIZE_GB");
   		double size = 0.0;
   		// A missing or empty value gives 0.0, and non-numeric text throws NumberFormatException.
   		if (val != null && val.length() != 0)
   		{
   			size = Double.parseDouble(val);
   		}
   			
   		return size;
   	}
   	
   	public double getDiskSpeedRPMK(String diskName)
   	{
   		String val = getProperty(diskName+ "_RPM_K");
   		double size = 0.0;
   		if(val != null && val.length() != 0)
   		      size = Double.parseDouble(val);
   		
   		return size;
   		
   	}
   	
   	public int getDiskActuatorCount(String diskName)
   	{
   		String val = getProperty(diskName +"_ACTUATORS");
   		// A disk with no configured count is treated as having one actuator.
   		int actuatorCount = 1;
   		if(val != null && val.length() != 0)
   		   actuatorCount = Integer.parseInt(val);
   		
   		return actuatorCount;
   		
   	}
   	
 	public int getGroupMaxForPackage(String ruleId) {
 		String value = getProperty(ruleId + "_MAX_GROUP_QUANTITY");
 		int retval = 0;
 		if (value != null && value.length() > 0) {
 			// Only the first character of the value is read as the group maximum, so a value of "3
 			// PARTA PARTB" gives 3 and the maximum can only be a single digit. A missing or empty
 			// value gives 0.
 			retval = Integer.parseInt(value.substring(0, 1));
 		}
 		return retval;
 	}
 	
 	
 	public String[] getRequiredOSesForOrderingExpUnits(String expUnitId, String TowerName) {
 		// The tower-and-unit key takes precedence over the tower-wide key. If neither exists the
 		// result is null.
 		String value = getProperty(TowerName + '_' + expUnitId + "_REQ_OS_FOR_INIT_ORDER");
 		if (value == null)
 			value = getProperty(TowerName + "_REQ_OS_FOR_INIT_ORDER");
 		
 		String[] retStrings = null;
 		if (value != null ) {
 			retStrings = getStringTokenizerOutput(parse(value));
 		}
 		return retStrings;
 	}
 	
 	
 	
 	public String[] getStampedPortNamesForEthernetIOA(String partName, boolean isEmbbedded) {
 		return getStringTokenizerOutput(parse(getProperty(partName + "_STAMPED_PORT_NAMES")));
 	}
 	
 	public String[] getStampedPortNamesForMTM(String cecName, String towerName, String embLANNamePrefix) {
 		return getStringTokenizerOutput(parse(getProperty(cecName+"_"+towerName+"_EMBEDDED_LAN_" + embLANNamePrefix + "_STAMPED_PORT_NAMES")));
 	}
 	
 	public String[] getLogicalPortNamesForMTM(String cecName, String towerName, String embLANNamePrifix) {
 		return getStringTokenizerOutput(parse(getProperty(cecName+"_"+towerName+"_EMBEDDED_LAN_" + embLANNamePrifix + "_LOGICAL_PORT_NAMES")));
 	}
 	 
 	/**
 	 * Splitting uses StringTokenizer's default whitespace delimiters. A null input gives null, and
 	 * a blank input gives an empty array.
 	 */
 	public String[] getStringTokenizerOutput(final String parseOutput)
 	{
 		String[] retStrings = null;
 		ArrayList<String> outArray = new ArrayList<String>();
 		if (parseOutput != null) {
 			StringTokenizer st = new StringTokenizer(parseOutput);
 			while (st.hasMoreTokens()) {
 				outArray.add(st.nextToken());
 			}
 			retStrings = new String[outArray.size()];
 			retStrings = outArray.toArray(retStrings);
 		}
 		return retStrings;
 	}
 	
 	public String[] getProcessorMixForProcPackage(final String procFature)
 	{
 		String[] array = null;
         String stringToSplit = parse(getProperty(procFature + "_MIX_PROCESSOR")); 
         if (stringToSplit != null) {
         	array = stringToStringArray(stringToSplit, " ");
         }
         return array;
 	}
 	
 	public String[] getPackagesForPart(String inputFeature)
 	{
         String[] array = null;
         String stringToSplit = parse(getProperty(inputFeature + "_PACKAGES_REQD")); 
         if (stringToSplit != null) {
         	array = stringToStringArray(stringToSplit, " ");
         }
         return array;
 	}
 	
 	public String getAdditionalCECsFeatureForProcPackage(String inputFeature)
 	{
 		String retFeature = null;
 		int index = -1;
 		String stringToSplit = parse(getProperty(inputFeature + "_ADD_CEC")); 
         if (stringToSplit != null) {
             // The value has the form "<feature>x<count>": "F1x3" gives "F1". If there is no 'x',
             // or the 'x' comes first, the result is null. The first 'x' is the one used.
             index = stringToSplit.indexOf('x');
             if (index > 0)
             {
             	retFeature = stringToSplit.substring(0, index);
             }
         }
         
         return retFeature;
 	}
 	
 	public int getAdditionalCECsNumberForProcPackage(String inputPackage, String inputFeature) {
 		int numCECs = 0;
 		
         String stringToSplit = parse(getProperty(inputPackage + "_ADD_CEC"));
         if (stringToSplit != null)
         {            
             // The value must start with inputFeature followed by 'x'. For "F1x3" and inputFeature
             // "F1", substring(3) gives 3. A missing or non-matching value gives 0, and a
             // non-numeric count gives -1.
             if (stringToSplit.indexOf((inputFeature + 'x')) == 0)
             {
             	try
             	{
            		numCECs = Integer.parseInt(stringToSplit.substring(inputFeature.length() + 1));
             	}
             	catch (NumberFormatException nfe)
             	{
             		numCECs = -1;
             	}
            }
         }
         return numCECs;
 	}
 	
 	public String[] getLogicalPortNamesForEthernetIOA(String partName, boolean isEmbbedded) {
 		String names = parse(getProperty(partName + "_LOGICAL_PORT_NAMES"));
 		if (names != null) {
 			return getStringTokenizerOutput(names);
 		} else {
 			ArrayList<String> tempArray = new ArrayList<String>();
         	// With no configured names, a part whose device class starts with "02" gets the single
         	// port "T1". Any other part gets null.
         	if(getDeviceClass(partName, isEmbbedded).startsWith("02")) {
         	   tempArray.add("T1");
         	   return tempArray.toArray(new String[1]);
         	}		
 		}
         return null;
 	}
 	
 	public Vector<String> getConnectionSpeeds(String inputLAN)
 	{
 		Vector<String> returnVec = null;
 		String parsedProp = parse(getProperty(inputLAN + "_CONNECTION_SPEEDS"));
 		if (parsedProp != null)
 		{
 			returnVec = stringToVector(parsedProp, " ");
 		}
 		return returnVec;
 	}
 	
 	public Vector<String> getPartsInGroupMax(String groupMax) {
 		Vector<String> vec = null;
 		String stringToSplit = parse(getProperty(groupMax + "_MAX_GROUP_QUANTITY"));
 		if (stringToSplit != null) {
 			vec = stringToVector(stringToSplit, " ");
 			// the first token is the group maximum, the rest are the parts
 	        vec.remove(0);
 	     }
 	     return vec;
 	}
 	
 	public boolean isEMBSlot(String towerName, String slotModel){
     	StringBuffer sbuf = new StringBuffer(towerName);
     	sbuf.append("_EMBBED_SLOTS");
     	return isInList(sbuf.toString(), slotModel);     	
     }
 	
 	public boolean isLockedBay(String towerName, String bayName){
 		boolean isLocked = false;
 		String key = towerName+"_LOCKED_BAYS";
 		String value = properties.getProperty(key);
 		if(value != null)
 		{
         	// Entries are separated by ';' and the bays come from the text between '[' and ']'. An
         	// entry with no ']' throws StringIndexOutOfBoundsException.
         	StringTokenizer st1 = new StringTokenizer(value, ";");	
        	String curToken = null;
         	while (st1.hasMoreTokens()) {                                     
         		curToken = st1.nextToken().trim();
         		String subStringNew = curToken.substring(curToken.indexOf("[") + 1, curToken.indexOf("]"));
         		if(isInString(subStringNew, bayName)){
         			isLocked= true;
         			break;
         		}
         	}
 		}
 		return isLocked;
     
 	}
 	
 	
 	public boolean isLockedBayController(String curTowerId, PartSlot inSlot, String bayId){
 		boolean isControllerOfLockedBay = false;
 		String key = curTowerId+"_LOCKED_BAYS";
 		String value = properties.getProperty(key);
 		if(value== null)
 			return false;
 		
 		// Only slots whose assigned part passes isEMBIOA can control a locked bay.
 		if(!isEMBIOA(inSlot.getAssignedPart().getName()))
 			return false;
         		
 		String curSlotName = inSlot.getName();
 		
     	StringTokenizer st1 = new StringTokenizer(value, ";");	
    	String curToken = null;
     	while (st1.hasMoreTokens()) {                                     
     		curToken = st1.nextToken().trim();
     		// The text before '[' names the controlling slots. With a null bayId, any entry naming
     		// this slot makes it a controller, whatever bays that entry lists.
     		String subStringControlString = curToken.substring(0, curToken.indexOf("["));
     		if(isInString(subStringControlString, curSlotName)){
     			if(bayId == null){ 
     				isControllerOfLockedBay= true;
         			break;
     			}
     			String subStringBayns = curToken.substring(curToken.indexOf("[") + 1, curToken.indexOf("]"));
         		if(isInString(subStringBayns, bayId)){
         			isControllerOfLockedBay= true;
         			break;
         		}
     		}
     	}
     	return isControllerOfLockedBay;
	}
 	
 	public boolean isOptionalPackagePart(String inputPackage, String testPartName)
	{
 		return isInList(inputPackage + "_OPT_PARTS_LIST", testPartName);
	}
 	
 	public int getMaximumOfPartForEmbededIOP(String embIOP){  
 		int max = 0;
 		String maxS = getProperty(embIOP + "_EMBEDED_IOP_MAX");
 		// An absent key gives 0, and non-numeric text throws NumberFormatException.
 		if(maxS != null){
 			max = Integer.parseInt(maxS);
 		}
 		return max;
 	}
 	
 	public String[] getEmbbedSlotByTower(String curTowerFeature){  
 		StringBuffer sbuf = new StringBuffer(curTowerFeature);
    		// This key carries two underscores: "T1" gives "T1__EMBBED_SLOTS". isEMBSlot looks up
    		// "T1_EMBBED_SLOTS" instead.
    		sbuf.append("_").append("_EMBBED_SLOTS");
    		String embedSlotListForCurrTower = getProperty(sbuf.toString());
    		String[] embedSlots = null;
    		if(embedSlotListForCurrTower != null) { 
 		   	embedSlots = stringToStringArray(embedSlotListForCurrTower, " ");
    		}
   		return embedSlots; 
 	}
 	
	public boolean isExternalUnixMediaIOA(String ioa){		
		return this.isInList("EXT_UNIX_MEDIA_IOA", ioa);			
	}
	
	public int getMinimumMemoryForPartition(String ppName)
	{
		int retVal = 0;
		
		String val = getProperty(ppName+"_PARTITION_MEM_MIN");
		// The key must exist. A missing value reaches parseInt as null and throws
		// NumberFormatException.
		retVal = Integer.parseInt(val);
		
		return retVal;
	}
	
	public int getDefaultMaximumMemoryForPartition(String ppName)
	{
		int retVal = 0;
		
		String val = getProperty(ppName+"_PARTITION_DEF_MAX_MEM");
		// A missing or empty value gives 0.
		if (val!=null && !val.equals("")){
			retVal = Integer.parseInt(val);
		}
		
		return retVal;
	}
	
	
	public boolean isSPTReleaseEqual(String inputRelease){
		boolean match = false;
		String fromPropFile = getProperty("SPT_RELEASE");
		if(fromPropFile != null){
			try{
				// Both releases are compared as floats, so "7.1" and "7.10" are equal. If either
				// side is unparsable the result is false.
				float propR = Float.parseFloat(fromPropFile);
				float input = Float.parseFloat(inputRelease);
				if(propR == input)
					match = true;
			}catch(NumberFormatException nfEx){
			}
		}
		
		return match;
	}
	
	public boolean isSPTReleaseAtLeast(String inputRelease){
		boolean match = false;
		String fromPropFile = getProperty("SPT_RELEASE");
		if(fromPropFile != null){
			try{
				// True when the configured release is numerically at or above the input.
				// Unparsable text on either side gives false.
				float propR = Float.parseFloat(fromPropFile);
				float input = Float.parseFloat(inputRelease);
				if(propR >= input)
					match = true;
			}catch(NumberFormatException nfEx){
			}
		}
		
		return match;
	}
	
	public boolean isReleaseNOTSupportedInCec(String procFeatureID, String inputRelease){
		return isInList(procFeatureID+"_"+"NOT_SUPPORTED_IN_CEC",inputRelease);
	}
	
	public boolean isSupportedAddTowerHeadings(String val) {
		return isInList("SUPPORTED_ADD_TOWER_HEADINGS",val);
	}
	
	public int getMaxProcessorsInSinglePartition(String cecFeature)
	{
		int maxProcs = -1;
		
		String procsStringVal = getProperty(cecFeature+"_max_processors_in_single_partition");
		if (procsStringVal != null)
		{
			// The value is trimmed before parsing. An absent key gives -1.
			maxProcs = Integer.parseInt(procsStringVal.trim());
		}
		
		return maxProcs;
	}
	
	public int getMaxOS400PartitionForProcessor(String cecFeature, int procWays, int totalCores)
	{
		int maxPartitions = -1;
		
		// The key joins feature, ways and cores: "C1", 2 and 4 give
		// "C1_2/4_way_OS400_max_processors_in_partitions". An absent key gives -1.
		String maxPartsStr = getProperty(cecFeature+"_"+procWays + '/' + totalCores +
				"_way_OS400_max_processors_in_partitions");
		if (maxPartsStr != null)
		{
			maxPartitions = Integer.parseInt(maxPartsStr.trim());
		}
		
		return maxPartitions;
	}
	
	public int getMinOS400Partition(String cecFeature, int procWays, int totalCores){
		int minPartitions = -1;
		
		String minPartsStr = getProperty(cecFeature+"_"+procWays + '/' + totalCores +
				"_way_OS400_min_partitions");
		if (minPartsStr != null)
		{
			minPartitions = Integer.parseInt(minPartsStr.trim());
		}
		
		return minPartitions;
	}
	
	
   public String[] getDiskDriveBayListByTower(String towerName)
   {
	   	String diskDriveBaysIds = getProperty(towerName+"_DRIVEBAY_LIST");
   		String[] diskDriveBays = null;
   		
   		if (diskDriveBaysIds != null)
   		{
   			diskDriveBays = stringToStringArray(diskDriveBaysIds, " ");
   		}
   		
   		return diskDriveBays; 
   }
   
   public HashMap<String, Vector<String>> getDiskDriveBayListByTower(Tower tower)
   {
	   HashMap<String, Vector<String>> answer = new HashMap<String, Vector<String>>();
	   
	   String towerName = tower.getName();
	   String[] bpNames = tower.getBackplaneNames();
	   // The map holds one entry per backplane, read from the key tower_backplane_DRIVEBAY_LIST.
	   for (String bpName : bpNames)
	   {
		   answer.put(bpName, stringToVector(getProperty(towerName+'_'+bpName+"_DRIVEBAY_LIST")," "));
	   }
	   return answer;
   }
   
   public Vector<String> getDiskDriveBayListByTowerVector(String towerName)
   {
	   	String diskDriveBaysIds = getProperty(towerName+"_DRIVEBAY_LIST");
   		Vector<String> diskDriveBays = null;
   		
   		if (diskDriveBaysIds != null)
   		{
   			diskDriveBays = stringToVector(diskDriveBaysIds, " ");
   		}
   		
   		return diskDriveBays; 
   }
   
   
   	public int getMinLicenseCalcDependingOnProcessor(int procWays, int totalCores){
		String propLCStr = null;
		String minLCStr = null;
		// When procWays is 0 or equals totalCores the key uses the core count alone. Otherwise
		// both are used: procWays 2 and totalCores 4 give "MIN_LICENSE_CALC_2/4_WAY_PROCESSOR".
		if ( procWays==0 || procWays == totalCores){
		  propLCStr = "MIN_LICENSE_CALC_"+totalCores+"_WAY_PROCESSOR";
		} else{
		  propLCStr = "MIN_LICENSE_CALC_"+procWays+'/'+totalCores+"_WAY_PROCESSOR";
		}
		
		minLCStr = getProperty(propLCStr);
		int lc = 1;
		try{
			// The first property's value is itself used as a key, and the number comes from that
			// second property. An unparsable result falls back to 1.
			lc = Integer.parseInt(getProperty(minLCStr));
		}catch(NumberFormatException nfEx){
			lc = 1;
		}
		return lc;
		
	}
	
	public boolean isPSeriesExpansionTower(String towerFeature)
	{
        return this.isInList("PSERIES_EXPANSION_TOWER",towerFeature);
	}
	
	public boolean isISeriesExpansionTower(String towerFeature)
	{
        return this.isInList("ISERIES_EXPANSION_TOWER",towerFeature);
	}
	
	public boolean isOpenPowerSystem(String mtm){
    	return this.isInList("OPEN_POWER_SQUADRONS_TOWER", mtm);
    }

	public boolean isLongIOACard(String part){
	   	return this.isInList("IOA_LONG",part);
	}
	
    public String getIOVirtualServerName(){
    	return getProperty("I/O_Virtual_Server");
    }
    
    public String getAIXVirtualClientName(){
    	return getProperty("AIX_Virtual_Client");
    }
    
    public String getLinuxVirtualClientName(){
    	return getProperty("Linux_Virtual_Client");
    }
    
    public String getAIX52Name(){
    	return getProperty("AIX_52");
    }
    
    public String getAIX53Name(){
    	return getProperty("AIX_53");
    }
    
    public String getAIX61Name(){
    	return getProperty("AIX_61");
    }
    
    public String getAIX71Name(){
    	return getProperty("AIX_71");
    }
    
    public String getLinuxName(){
    	return getProperty("LINUX");
    }
    
    public String getLinuxHostedName(){
    	return getProperty("LINUX_HOSTED");
    }
    
    public String getAIXHostedName(){
    	return getProperty("AIX_HOSTED");
    }
    
    public String getCMVC_Version(){
    	return getProperty("CMVC_VERSION");
    }
    
    public String getReleasesForComboBox(String mtm) {

        String releasesForComboBox = null;
        // The order of checks matters. A system that passes both squadrons tests gets the p-series
        // release list.
        if (isPSeriesSquadronsOrLaterSystem(mtm)) {
            releasesForComboBox = parse(getProperty("SQUADRONS_P_SUPPORTED_RELEASE_LIST"));
        } else if (isISeriesSquadronsSystem(mtm)) {
            releasesForComboBox = parse(getProperty("SQUADRONS_I_SUPPORTED_RELEASE_LIST"));
        } else {
            releasesForComboBox = parse(getProperty("LEGACY_SUPPORTED_RELEASE_LIST"));
        }
        return releasesForComboBox;
    }
    
    public boolean isEADSCrossingRestrictedForiSeries(String mtm){
		return this.isInList("EADS_CROSSING_RESTRICTED_iSERIES", mtm);
	}
	
	public boolean isEADSCrossingRestrictedForpSeries(String mtm){
		return this.isInList("EADS_CROSSING_RESTRICTED_pSERIES", mtm);
	}
	
	public int getAIXpartitionMaxByFeature(String featureCode){
		String valueS = getProperties("AIX_PARTITION_MAX_" + featureCode, "N/A");
		int value = -1;
		// A value of "N/A" or non-numeric text gives -1.
		if(!valueS.equals("N/A")){
			try{
				value = Integer.parseInt(valueS);
			}catch(NumberFormatException nfe){
			}
			
		}
		return value;
	}
	public boolean isAIXLanIOA(String ioa){
		return this.isInList("IOA_AIX_LAN_PSERIES", ioa);
	}
	
	public boolean isLinuxLanIOA(String ioa){
		return this.isInList("IOA_LINUX_LAN_PSERIES", ioa);
	}
	
	
	public boolean isAIXDiskDrive(String disk){
		return this.isInList("DISK_AIX_P_SERIES", disk);
	}
	
	
	public boolean isLinuxDiskDrive(String disk){
		return this.isInList("DISK_AIX_LINUX", disk);
	}
	
	
	public boolean isGXCompatiblePart(String partType){
		return this.isInList("GX_COMPATIBLE_PARTS", partType);
	}
	
    public String getHVxTresGXParts(String mtm){
        return getProperty(mtm + "_TRES_GX_PARTS");
    }
    
    public boolean isCDDVDCtrlOnISeriesSystem(String mtm){
		return this.isInList("IOA_AIX_EXT_CTRL_CDDVD_ISERIES", mtm);
	}


     public boolean isAIXTapeOnISeriesSystem(String tdParameter_CardType)
	{
		return (isInList("AIX_TAPE_ISERIES", tdParameter_CardType) || isInList("IOA_AIX_MAG_ISERIES", tdParameter_CardType));
	}

     public boolean isAIXDiskDriveForiSeriesAndpSeriesSystems(String tdParameter_CardType)
	{
		return isInList("DISK_AIX",tdParameter_CardType);
	}


     public boolean isLinuxDiskDriveForiSeriesAndpSeriesSystems(String tdParameter_CardType)
	{
		return (isInList("DISK_LINUX", tdParameter_CardType));
	}

     public boolean isDiskDriveForiSeries(String tdParameter_CardType)
	{
		return (isInList("DISK_OS400", tdParameter_CardType));
	}

     public boolean isPSeriesDiskIOA(String tdParameter_CardType)
	{
		// IOA_SYSTEM_AIX cards count as disk IOAs for both this check and isISeriesAIXDiskIOA.
		return (isInList("IOA_AIX_DISK_PSERIES", tdParameter_CardType) || isInList("IOA_SYSTEM_AIX", tdParameter_CardType));
	}

     public boolean isISeriesAIXDiskIOA(String tdParameter_CardType)
	{
		return (isInList("IOA_AIX_DISK_ISERIES", tdParameter_CardType) || isInList("IOA_SYSTEM_AIX", tdParameter_CardType));
	}


	// Returns the shared processor minimum for the release, or -1 if it is not set.
     public double getSharedProcessorMinValueForRelease(String release)
     {
    	 // The -1 sentinel is written as a float literal and widened to double. A non-numeric
    	 // value throws NumberFormatException.
    	 double user_shared_processor_min = -1f;

          String value = getProperty(release+"_SHARED_PROCESSOR_MIN");
	  if(value != null && value.length() != 0)
	  {
            user_shared_processor_min = Double.parseDouble(value);
	  }

	  return user_shared_processor_min;
     }

	/**
	 * Returns true if the slot is in the list of base supported media slots for the release.
	 */
	public boolean isBaseSupportedMediaSlot(String release, String cardSCNslot)
	{
		StringBuffer list = new StringBuffer( release );
		list.append("_BASE_SUPPORTED_MEDIA");
		return isInList( list.toString(), cardSCNslot );
	}


     public boolean isOSLevelThatCanBeShared(String osLevel)
	{
		return isInList("OS_LEVEL_THAT_CAN_BE_SHARED",osLevel);
	}

     public boolean isIOANotPermittedFor5VoltSlot(String tdParameter_CardType)
	{
		return isInList("IOA_NA_5VOLT",  tdParameter_CardType);
	}

	 public boolean is5VoltSlot(String release, String cardSCNslot)
	{
		return isInList(release + "_5_VOLT_SLOTS", cardSCNslot);
	}


     public double getSharedProcessorMax(String release)
     {
         // 0 when the key is missing or empty.
         double ret = 0.0f;
		 String value = getProperty(release+"_SHARED_PRC_MAX");
		 if(value != null && value.length() != 0)
	     {
		     ret = Double.parseDouble(value);
	  }

		 return ret;
    }

     public double getSharedProcessorMin(String release)
     {
         double ret = 0.0f;
		 String value = getProperty(release+"_SHARED_PRC_MIN");
		 if(value != null && value.length() != 0)
	     {
		     ret = Double.parseDouble(value);
	     }
		 return ret;
    }

     public int getEnclosureQTY(String cardNum)
     {
    	// One enclosure is assumed when the key is missing or empty.
    	int ret = 1;
		 String
		 value = getProperty(cardNum + "_ENCLOSURE_QTY");

		 if( value != null && value.length() != 0)
		 {
			 ret = Integer.parseInt(value);
		 }
		 return ret;
     }


	private LPARConfigProperties()
	{
		loadPropertyFiles();
	}

	private LPARConfigProperties(String previousRelease)
	{
		try
		{
		  // If the Properties have not been loaded yet then load them...
		  if (properties == null)
			{
				boolean readPropsInsideJar = true;
				boolean readPropsOutsideJar = false;

				// The previousRelease argument is not used. This constructor always reads from
				// inside the jar, and only when nothing has been loaded yet.
				try (SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar))
				{
					properties = new Properties();
					properties.load(sis);
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}

	}

	/**
	 * Loads the property files according to the global settings.
	 */
	private void loadPropertyFiles()
	{
		// Cleared first so every null check below passes and each new instance reloads the shared
		// table. If loading fails partway, the table can be left null or partly filled.
		properties = null;
		try
		{
			// Precedence: reading outside the jar wins over the encrypted file, which wins over
			// reading inside the jar. When none of the three flags is set, a ConfigException
			// naming both command options is thrown.
			if(GlobalSettings.readPropertyFilesOutsideJar)
			{
				if (properties == null)
				{
					boolean readPropsInsideJar = false;
					boolean readPropsOutsideJar = true;

					try (SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar))
					{
						properties = new Properties();
						properties.load(sis);
					}
				}
			}
			else if(GlobalSettings.encryptedPropertyFile)
			{
				if(properties == null)
				{
					// The encrypted path reads the single resource LPARConfigEncrypted.properties
					// through the DesEncrypter cipher. It does not read DrivingProps.properties or
					// the files it lists.
					DesEncrypter desObj = new DesEncrypter();
					desObj.intitializeKey(desObj.getSecretKeyObject());
					properties = new Properties();
					try (InputStream in = this.getClass().getResourceAsStream("LPARConfigEncrypted.properties");
						CipherInputStream cin = new CipherInputStream(in, desObj.getDcipher()))
					{
						properties.load(cin);
					}
				}
			}
			else if(GlobalSettings.readPropertyFilesInsideJar)
			{
				if (properties == null)
				{
					boolean readPropsInsideJar = true;
					boolean readPropsOutsideJar = false;

					try (SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar))
					{
						properties = new Properties();
						properties.load(sis);
					}
				}
			}
			else
			{
				Object messageArguments0[] = {"-readPropertiesFileInsideJar", "-readPropertiesFileOutsideJar"};
				MessageFormat MessageFormat0 = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("ProblemsReadingThePropertyFile"));
				String descriptionOfREF6704Error = MessageFormat0.format(messageArguments0);
				throw new ConfigException(descriptionOfREF6704Error);
			}
		}
		catch (Exception exc)
		{
			// Any failure here is rethrown as a NullPointerException, including the
			// ConfigException above. The original exception and its message are attached.
			NullPointerException npe = new NullPointerException(exc.toString());
			npe.initCause(exc);
			throw npe;
		}
	}

	public Vector<InputStream> storePropertiesFiles(boolean readPropsInsideJar, boolean readPropsOutsideJar) throws Exception
	{
		Vector<InputStream> v = new Vector<InputStream>();
		final Class<LPARConfigProperties> masterClass = LPARConfigProperties.class;

		try
		{
			Enumeration<String> propertyFileNames = storePropertyFileNames(readPropsInsideJar, readPropsOutsideJar).elements();
			// The directory is joined by plain concatenation, so it must end with a separator. For
			// example, "/opt/props" + "X.properties" opens "/opt/propsX.properties".
			String propertiesDirectory = System.getProperty("ALT_PROPS_DIR");

			// reads each of the properties files, and places the InputStream objects into the Vector
			InputStream in = null;
			final byte[] bytesToInsert = "\n".getBytes();
			while(propertyFileNames.hasMoreElements())
			{
				String currentPropName = propertyFileNames.nextElement().trim();
				if(readPropsInsideJar)
				{
					in = masterClass.getResourceAsStream(currentPropName);
				}
				else if (readPropsOutsideJar)
				{
					if(propertiesDirectory == null)
					{
						in = new FileInputStream(new File(currentPropName));
					}
					else
					{
						in = new FileInputStream(new File(propertiesDirectory+currentPropName));
					}
				}
				v.add(in);
				// A newline stream follows each file so the concatenated input never joins two
				// files on one line. For example, a file ending "A=1" with no newline, followed by
				// "B=2", would otherwise load as the key "A" with the value "1B=2".
				v.add(new ByteArrayInputStream(bytesToInsert));
			}
		}
		catch(Exception exc)
		{
			throw exc;
		}
		return v;
	}

	public Vector<String> storePropertyFileNames(boolean readPropertiesFileInsideJar, boolean readPropertiesFileOutsideJar) throws Exception
	{
		InputStream in = null;
		Vector<String> propFileNames = new Vector<String>();

		try
		{
			final Class<LPARConfigProperties> masterClass = LPARConfigProperties.class;
			final String propFileName = "DrivingProps.properties";
			String alternatePropertiesDirectory = System.getProperty("ALT_PROPS_DIR");

			if(readPropertiesFileInsideJar)
			{
				in = masterClass.getResourceAsStream(propFileName);
			}
			else if (readPropertiesFileOutsideJar)
			{
				if(alternatePropertiesDirectory != null)
				{
					in = new FileInputStream(new File(alternatePropertiesDirectory+propFileName));
				}
				else
				{
					in = new FileInputStream(new File(propFileName));
				}
			}

		    final Properties driverProperties = new Properties();
			driverProperties.load(in);
			// The PropertyFiles key must be present. A null value makes the StringTokenizer
			// constructor throw NullPointerException.
			final String fileSegment = driverProperties.getProperty("PropertyFiles");
			final StringTokenizer st = new StringTokenizer(fileSegment, ",");

			// The driver file itself is listed first, so its keys are part of the merged table.
			// Properties.load keeps the last value seen, so a key repeated in a later listed file
			// overrides an earlier one.
			propFileNames.add(propFileName);
			while (st.hasMoreTokens())
			{
				// Names are trimmed, so "a.properties, b.properties" works. Empty entries such as
				// ",," produce no token.
				String temp = st.nextToken().trim();
			    propFileNames.add(temp);
			}
		}
		catch(Exception exc)
		{
			throw exc;
		}
		finally
		{
			if (in != null)
				in.close();
		}
		return propFileNames;
	}

	public SequenceInputStream readPropertiesFiles(boolean readPropertiesFileInsideJar, boolean readPropertiesFileOutsideJar) throws Exception
	{
		SequenceInputStream sis = null;

		try
		{
			Vector<InputStream> inputStreamVector = storePropertiesFiles(readPropertiesFileInsideJar, readPropertiesFileOutsideJar);
			Enumeration<InputStream> iStreamEnumeration = inputStreamVector.elements();
			sis = new SequenceInputStream(iStreamEnumeration);
		}
		catch(Exception exc)
		{
			throw exc;
		}
		return sis;
	}

	public int getDefaultNumOfPartitionsForConfig(String processorFeature)
	{
		String prop = getProperty(processorFeature + "_DEFAULT_NUMBER_OF_PARTITIONS");
		// A default of 2 applies only when the key is absent. An empty value still reaches
		// parseInt and throws NumberFormatException.
		if (prop == null) return 2;

		return Integer.parseInt(prop);
	}

	/**
	 * @param processorFeature the processor feature code whose default memory is wanted.
	 * @return the default memory for that feature after date restrictions are applied; if none is set,
	 * the feature's minimum memory.
	 */
     public double getDefaultMemoryForProcessorEdition(String processorFeature)
	{
		String defaultMemory = getProperty(processorFeature + "_DEFAULT_MEMORY");
		defaultMemory = processDates(defaultMemory);

		if(defaultMemory == null)
		{
			return getFeatureMinimumMemory(processorFeature);
		}
		else
		{
			return Double.parseDouble(defaultMemory);
		}
	}

     public double getDefaultMemoryForProcessorEditionForNewOrders(String processorFeature)
	{
		// Fallback chain: _DEFAULT_MEMORY_IFO, then _DEFAULT_MEMORY (each passed through
		// processDates), then the minimum memory for new orders.
		String defaultMemory = getProperty(processorFeature + "_DEFAULT_MEMORY_IFO");
		defaultMemory = processDates(defaultMemory);

		if(defaultMemory == null)
		{
			defaultMemory = getProperty(processorFeature + "_DEFAULT_MEMORY");
			defaultMemory = processDates(defaultMemory);
		}
		if(defaultMemory == null)
		{
			return getFeatureMinimumMemoryForNewOrders(processorFeature);
		}
		else
		{
			return Double.parseDouble(defaultMemory);
		}
	}

	/**
	 * @param processorFeature the processor feature code whose default primary release is wanted.
	 * @return the default primary release for that feature, or null if none is set.
	 */
     public String getDefaultReleaseForProcessorEdition(String processorFeature)
	{
		return getProperty(processorFeature + "_DEFAULT_PRIMARY_RELEASE");
	}

     public int getMaxNumberPartitionPerProcessor()
	{
		// The key must be present and numeric, or parseInt throws NumberFormatException.
		return Integer.parseInt(getProperty("MAX_NUMBER_PARTITION_PER_PROCESSOR"));
	}

     public String getTowerPrimaryDiskDrive(String primaryDriveBay)
	{
		StringBuffer buffer = new StringBuffer( primaryDriveBay );
		buffer.append( '_' );
		buffer.append( "PRIMARY_DRIVE_BAY" );
		return getProperty(buffer.toString());
	}


	/**
	 * Returns the base release
	 * @return java.lang.String
	 */
     public String getBaseRelease()
	{
		return getProperties("BASE_RLS", "V4R5M0");
	}

	public boolean isUsingDiskIOASlotNameFormat(String cardID)
	{
		return isInList("USE_DISKIOA_SLOTNAME_TOWER", cardID);
	}

	public boolean isAIXExpansionTower(String cardID)
	{
		return isInList("AIX_EXPANSION_TOWER", cardID);
	}

	// Returns the first non-empty console list, from the most specific property to the global one.
    public Vector<String> getValidConsoleFeaturesForReleaseProcessorTower(String release,String processor, String tower)
	{
		if(getConsoleListForReleaseProcessor(release, processor).size() > 0)
			return getConsoleListForReleaseProcessor(release, processor);
		else if(getConsoleListForReleaseTower(release, tower).size() > 0)
			return getConsoleListForReleaseTower(release, tower);
		else if(getConsoleListForRelease(release).size() > 0)
			return getConsoleListForRelease(release);
		else if(getConsoleList().size() > 0)
		    return getConsoleList();

		return new Vector<String>();
	}


	// Checks the card against the first non-empty console list, from the most specific property to the global one.
    public boolean isPartValidConsoleForReleaseProcessorTowerSlot(String release,String processor,String tower,
    		String slot,String cardId,String model)
	{
		// Only the most specific non-empty list is consulted. A card missing from that list is
		// rejected even if a less specific list contains it. This order adds the
		// release/model/tower list first and the release/tower/slot list between processor and
		// tower, unlike getValidConsoleFeaturesForReleaseProcessorTower.
		if(getConsoleListForReleaseTowerCec(release, tower, model).size() > 0)
		{
			if(getConsoleListForReleaseTowerCec(release, tower, model).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseProcessor(release, processor).size() > 0)
		{
			if(getConsoleListForReleaseProcessor(release, processor).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseTowerSlot(release, tower, slot).size() > 0)
		{
			if(getConsoleListForReleaseTowerSlot(release, tower, slot).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseTower(release, tower).size() > 0)
		{
			if(getConsoleListForReleaseTower(release, tower).contains(cardId))
				return true;
		}
		else if(getConsoleListForRelease(release).size() > 0)
		{
			if(getConsoleListForRelease(release).contains(cardId))
				return true;
		}
		else if(getConsoleList().size() > 0)
		{
			if(getConsoleList().contains(cardId))
				return true;
		}

		return false;
	}

	private Vector<String> getConsoleList()
	{
		return stringToVector(parse(getProperty("IOA_CONSOLE")), " ");
	}

     public int getMinDiskPerTowerPerDiskIOA(String processorFeatureCode, String resourcePartDescription)
	{
		int returnValue = -1;
		StringBuffer buffer = new StringBuffer( processorFeatureCode );
		buffer.append( "_MIN_DISK_PER_TOWERS_PER_" );
		buffer.append( resourcePartDescription );
		// A value that is missing or not numeric yields -1.
		String stringValue = getProperty( buffer.toString() );
		if( stringValue != null )
		{
			try
			{
				returnValue = Integer.parseInt(stringValue);
			}
			catch(NumberFormatException NFE)
			{
				//Let it ride, returnValue is already set to -1
			}
		}
		return returnValue;
	}

	private Vector<String> getConsoleListForReleaseProcessor(String release, String processor)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(processor);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForRelease(String release)
	{
        StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    StringBuffer list = new StringBuffer( line.append(release).toString() );
		return stringToVector(parse(getProperty(list.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTowerSlot(String release, String tower, String slot)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(tower);line.append("_");line.append(slot);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTowerCec(String release, String tower, String model)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    // The model comes before the tower in the key: IOA_CONSOLE_<release>_<model>_<tower>.
	    line.append(release);line.append("_");line.append(model);line.append("_");line.append(tower);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTower(String release, String tower)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(tower);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

     public String getDescription(String ioa, String type)
	{

		String result = "";
		/**  If there is a specialized description,
		 *  get it instead of the default. **/
		if( type.equals(getTypeLinuxIOA())
				|| type.equals(getTypeAIXIOA())
				|| type.equals(getTypePCIIOP())
				)
		{
			StringBuffer buffer = new StringBuffer( ioa );
			buffer.append( "_Description" );
			buffer.append( '_' );
			buffer.append( type );
			result = getProperties(buffer.toString(), "");
	}

		if(result.equals(""))
			result = getProperties(ioa + "_Description", "");

		return result;
    }

     public String getClass(String model)
	{
		return getProperties(model + "_Type", "");
	}

    public String[] getClasses(String model)
	{
		String[] result = null;
		// Returns null, not an empty array, when the property is missing or holds only whitespace.
		String type = getProperties(model + "_Type", null);
		if(type != null)
		{
			Vector<String> typeVector = new Vector<String>();
			StringTokenizer tokenizer = new StringTokenizer(type);
			while(tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				typeVector.add(token);
		    }
			if(typeVector.size() > 0)
			{
				result = typeVector.toArray(new String[typeVector.size()]);
			}
		}
		return result;
	}

     public String getDefaultOperatingSystem(String ProcessorPart, String ProcessorFeatureCode_4533)
	{
			String OS = getDefaultReleaseForProcessorEdition(ProcessorFeatureCode_4533);
			if(OS == null)
			{
				// With no default release set, the first token of the primary supported releases
				// is used. That list itself falls back to the base release.
				StringTokenizer st = new StringTokenizer(getPrimarySupportedReleaseForFeature(ProcessorFeatureCode_4533));
				if(st.hasMoreTokens())
				{
					OS = st.nextToken();
				}
			}
		return OS;
	}


     public String getDescription(String model)
	{
		return getProperties(model + "_Description", "");
	}

     public String getBrandedName(String model)
	{
		return getProperties(model + "_BRANDED_NAME", "");
	}

     public String getDescriptionConsole(String model)
	{
		return getProperties(model + "_Description_Console", "");
	}

	/**
	 * Returns the CPW rating for the specified processor feature.  If no CPW property can be found, this
	 * returns zero.
	 * @param model The processor feature code in whose CPW rating that we are interested
	 * @return The CPW rating of <code>model</code>
	 */
     public int getProcFeatureCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW", "0" )));
	}

	/**
	 * Returns the CPW rating for the specified feature.  If no CPW property can be found, this
	 * returns zero.
	 * @param model The feature code in whose CPW rating that we are interested
	 * @return The CPW rating of <code>model</code>
	 */
     public int getFeatureCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW", "0" )));
	}

	/**
	 * Returns the interactive CPW rating for the specified feature.  If no interactive CPW property can be found, this
	 * returns zero.
	 * @param model The feature code in whose ICPW rating that we are interested
	 * @return The ICPW rating of <code>model</code>
	 */
     public int getInteractiveCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_INT_CPW", "0" )));
	}

	/**
	 * Returns the minimum CPW value for the specified feature.  If no CPW minimum property can be found, this
	 * returns zero.
	 *
	 * @param model The feature code in whose CPW_MIN value that we are interested
	 * @return The CPW_MIN of <code>model</code>
	 */
     public int getFeatureCPWMinimum(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW_MIN", "0" )));
	}

     public int getFeatureMaximumMemory(String model)
	{
		// Defaults to Integer.MAX_VALUE when the key is absent.
		return Integer.valueOf(parse(getProperties(model + "_MEM_MAX", String.valueOf(Integer.MAX_VALUE) )));
	}

     public int getFeatureMemory(String model)
	{
		// Unlike the CPW and maximum-memory lookups, this value is not passed through parse, so it
		// must be a plain integer.
		return Integer.valueOf(getProperties(model + "_MEM", "0"));
	}

     public double getFeatureMinimumMemory(String model)
	{
		String mem = getProperties(model + "_MEM_MIN", "0");

		// there is no override property, so look the value up from the model
		if(mem.equals("0"))
		{
			return getMinMemValueFromModel(model);
		}
		else
		{
			return Double.parseDouble(mem);
		}
	}


     public double getFeatureMinimumMemoryForNewOrders(String model)
	{
		String mem = getProperties(model + "_MEM_MIN_IFO", "0");

		// Fallback chain: <model>_MEM_MIN_IFO, then <model>_MEM_MIN, then the model lookup for new
		// orders. A value of "0" at either level counts as unset.
		if(mem.equals("0"))
		{
			mem = getProperties(model + "_MEM_MIN", "0");

			if(mem.equals("0"))
			{
				return getMinMemValueFromModelForNewOrders(model);
			}
			else
			{
				return Double.parseDouble(mem);
			}

		}
		else
		{
			return Double.parseDouble(mem);
		}
	}

	/**
	 * Returns the "PRIMARY_SUPPORTED_RLS" value for the feature, or the base release if none is set.
	 * @param feature to use to search in "PRIMARY_SUPPORTED_RLS" upon.
	 * @return PrimarySupportedRelease for feature.
	 */
     public String getPrimarySupportedReleaseForFeature(String feature)
	{
		String result = getProperties(feature + "_PRIMARY_SUPPORTED_RLS", this.getBaseRelease());
		return parse(result);
	}

	/**
	 * Returns the "SECONDARY_SUPPORTED_RLS" value for the feature, or the base release if none is set.
	 * @param feature to use to search in "SECONDARY_SUPPORTED_RLS" upon.
	 * @return getFeatureSecondarySupportedRelease for feature.
	 */
     public String getFeatureSecondarySupportedRelease(String feature)
	{
		String result = getProperties(feature + "_SECONDARY_SUPPORTED_RLS", this.getBaseRelease());
		return parse(result);
	}

	/**
	 * Returns a String that contains all the V#R#M#'s of the different operating systems that are supported.
	 * The format will be: "V#R#M# V#R#M# V#R#M#..."
	 */
     public String getAllSupportedReleasesForPartStrValue(String part)
	{
		String Linux = getSupportedLinuxReleasesForPart(part);
		String iSeries = getSupportedOS400ReleasesForPart(part);
		String AIX = getSupportedAIXReleasesForPart(part);

		StringBuffer b = new StringBuffer();
		b.append( Linux );
		b.append( ' ' );
		b.append( iSeries );
		b.append( ' ' );
		b.append( AIX );
		String all = b.toString();

		// The three lists are joined with single spaces. When all three are empty the result is "
		// ", which trims to empty and becomes "N/A".
		if(all.trim().length() == 0)
			all = "N/A";

		return all;
	}

	/**
	 * Returns a String[] that contains all the V#R#M#'s of the different operating systems that are supported.
	 */
     public String[] getAllSupportedReleasesForPart(String part)
	{
		ArrayList<String> set = new ArrayList<String>();
		String Linux = getSupportedLinuxReleasesForPart(part);
		String iSeries = getSupportedOS400ReleasesForPart(part);
		String AIX = getSupportedAIXReleasesForPart(part);

		StringBuffer b = new StringBuffer();
		b.append( Linux );
		b.append( ' ' );
		b.append( iSeries );
		b.append( ' ' );
		b.append( AIX );
		String all = b.toString();

		// Tokenizing drops the empty lists. A release listed for more than one operating system
		// appears more than once.
		StringTokenizer tok = new StringTokenizer(all);
		while (tok.hasMoreTokens())
		{
			set.add(tok.nextToken());
		}

		return set.toArray(new String[set.size()]);
	}


	/**
	 * This method will return true if this is a part that needs special treatment to make sure that it is in a slot that
	 * is either at the end/begining of the loadsource drive bay.
	 */
     public boolean isLoadSourceIOARestrictedSlot(String ResourcePartDescription, String CardLocationSlot)
	{
		return isInString(LPARConfigProperties.properties.getProperty(ResourcePartDescription+"_PRIMARY_DRIVE_RESTRICTION_SLOT"), CardLocationSlot);
	}

     public boolean isPrimaryMantisXDiskIOA(String tdParameter_CardType)
	{
		return isInList("PRIMARY_MANTISX_DISKIOA", tdParameter_CardType);
	}

     public boolean isAltMantisXDiskIOA(String tdParameter_CardType)
	{
		return isInList("ALT_MANTISX_DISKIOA", tdParameter_CardType);
	}

	/**
	 * Returns true if the supplied release is among the releases supported by the supplied part.
	 * @param part The part that should support the supplied <code>release</code>
	 * @param release The release that should be supported by part
	 */
     public boolean isReleaseSupportedForPart(String part, String release)
	{
		boolean supported = false;
		String[] releases = getAllSupportedReleasesForPart(part);
		for(int i = 0; i < releases.length; i++)
		{
			if(releases[i].equals(release))
			{
				supported = true;
				break;
			}
		}
		return supported;
	}


     public String getSupportedLinuxReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_LINUX", "");
		return parse(result);
	}

     public String getSupportedOS400ReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_OS400", "");
		return parse(result);
	}

     public String getSupportedAIXReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_AIX", "");
		return parse(result);
	}

     public int getFeaturePerformance(String processorFeatureCode)
	{
		return Integer.valueOf(getProperties(processorFeatureCode + "_PFR", "0"));
	}

	/**
	 * grab the global and the processor-specific prop, split them into a vector and return it.
	 */
     public Vector<String> getFeaturesNotALlowedToDriveInternalDisks(String processor)
	{
		StringBuffer b = new StringBuffer( processor );
		b.append( '_' );
		b.append( "FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK" );
		String s2 = getProperty( b.toString() );
		String s1 = getProperty("FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK");
		return stringToVector(s1 +" "+ s2, " ");
	}



	/**
	 * grab the processor-specific prop only, split it into a vector and return it.
	 */
     public Vector<String> getFeaturesNotALlowedToDriveInternalDisksNonGlobal(String processor)
	{
		StringBuffer b = new StringBuffer( processor );
		b.append( '_' );
		b.append( "FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK" );
		String s1 = getProperty( b.toString() );
		return stringToVector(s1, " ");
	}





     public boolean canFeatureDriveInternalDiskForTower(String processor, String tower)
	{
		// The list is keyed by the tower name,
		// <tower>_FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK, plus the global list. The processor
		// code is the value searched for in it.
		return !(getFeaturesNotALlowedToDriveInternalDisks( tower).contains( processor ));
	}

     public boolean canFeatureDriveInternalDiskForTowerNonGlobal(String Processor, String Tower)
	{
		// Only the tower-keyed list is checked here; the global list is ignored.
		return !(getFeaturesNotALlowedToDriveInternalDisksNonGlobal(Tower).contains (Processor));
	}

     public String getFirstDiskIOA(String tower)
	{
		return getProperty(tower  + "_FIRST_DISK_IOA");
	}


     public String getLinuxDedicatedProcessorList()
	{
		return parse(getProperty("PRC_DED_LINUX"));
	}


    /**
    * This method returns the current Release
    */
     public String getCurrentRelease()
	{
		return getProperties("CURRENT_RLS", "");
	}


     public int getMaxCDROM(String cec, String release)
	{
		// Defaults to -1 when unset. The value is trimmed before parsing.
		return Integer.valueOf( getProperties( release+"_"+cec+"_CDROM_MAX","-1" ).trim() );
	}


	/**
	 * Uses the proc in slot 0 to figure out if we can attache expansion towers to the system.
	 * also uses the system's tower name to figure out if we can have o exp towers.
	 */
     public int getMaxExpTowers(LPARConfig lparFile)
	{
		// Tower 0's processor feature code is tried first. Without a <code>_TOWER_MAX key, the
		// system tower name's key is used, and 0 when both are missing.
		Tower internalTower = lparFile.getTower(0);
		String towerMax = getProperties(internalTower.getProcessorFeatureCode() + "_TOWER_MAX", null);

		if(towerMax == null)
		{
			String primarySCSCode = lparFile.getSystemTowerName();
			towerMax = getProperties(primarySCSCode + "_TOWER_MAX", "0");
		}

		return Integer.valueOf( towerMax.trim() );
	}

	/**
	 * retrieves the string saved in the MEMORY_INCREMENT property
	 */
     public String getMemoryIncrement(String processorFeature)
	{
		return getProperty(processorFeature + "_MEMORY_INCREMENT");
	}

     public String getPackageContent(String part)
     {
    	 return getProperties(part +"_PKG_CONTENT", "");
     }
   /**
    * Cache of supported-feature arrays keyed by the full lookup key. Only found lists are stored,
    * and Hashtable rejects null values, so a missing list is read from the properties again on
    * every call.
    */
   private final Hashtable<String, String[]> supportedFeatures_ = new Hashtable<>();

   public String[][] getPackageChoices(String system)
   {
      String key = system + "_PACKAGE_CHOICES";
      return getListAsTable(key);
   }
   
   public String[][] getPackageContentsAsTable(String system)
   {
      String key = system + "_PKG_CONTENT";
      return getListAsTable(key);
   }
   
   public int[][] getHighperfHighBandConstraints(String systemName, String towerName)
   {
      int[][] highConstraints = null;
      // Lookup runs from most to least specific: system plus tower, then tower alone, then system
      // alone. The shared PSERIES entry is tried last, and only for the system or tower families
      // tested below. The result is null when no level defines the key.
      String key = systemName + '_' + towerName + "_HIPERF_HIBAND_EADS";
      highConstraints = getListAsIntTable(key);
      if (highConstraints == null)
      {
         key = towerName + "_HIPERF_HIBAND_EADS";
         highConstraints = getListAsIntTable(key);
      }
      if (highConstraints == null)
      {  // the system-level default
         key = systemName + "_HIPERF_HIBAND_EADS";
         highConstraints = getListAsIntTable(key);
         if (highConstraints == null && (isPSeriesSquadronsOrLaterSystem(systemName) || isPSeriesExpansionTower(towerName)))
         {
            key = "PSERIES_HIPERF_HIBAND_EADS";
            highConstraints = getListAsIntTable(key);
         }
      }
      return highConstraints;
   }
   
   public String[][] getOnlyOneAllowedAsTable()
   {
      return getListAsTable("ONLY_ONE_ALLOWED_PER_SYS");
   }

   /**
    * Returns the whole first group that contains the feature code, not just the match, so callers
    * see every feature the code is mutually exclusive with. The result is null when the list is
    * absent or the code is in no group.
    */
   public String[] getListOfOnlyOneAllowed(String featureCode)
   {
      String[] s = null;
      String[][] items = getListAsTable("ONLY_ONE_ALLOWED_PER_SYS");
      if (items != null)
      {
         for (int i = 0; i < items.length; i++)
         {
            for (int j = 0; j < items[i].length; j++)
            {
               if (items[i][j].equals(featureCode))
               {
                  return items[i];
               }
            }
         }
      }
      return s;
   }
   
   /**
    * Whitespace separates rows and '/' separates the cells of a row, and rows may differ in
    * length. For example "A/B C" gives {{"A","B"},{"C"}}. A missing or blank property gives null,
    * not an empty array.
    */
   public String[][] getListAsTable(String key)
   {
      String[][] outputTable = (String[][]) null;
      String slotList = getProperties(key, "");
      Vector tempVector = new Vector();
      StringTokenizer slotTokens = new StringTokenizer(slotList);
      while (slotTokens.hasMoreTokens())
         tempVector.add(slotTokens.nextToken());
      int tempVectorSize = tempVector.size();
      if (tempVectorSize > 0)
      {
         outputTable = new String[tempVectorSize][];
         for (int k = 0; k < outputTable.length; k++)
         {
            StringTokenizer slot = new StringTokenizer((String) tempVector.elementAt(k), "/");
            outputTable[k] = new String[slot.countTokens()];
            int l = 0;
            while (slot.hasMoreTokens())
            {
               outputTable[k][l] = slot.nextToken();
               l++;
            }
         }
      }
      return outputTable;
   }

   /**
    * Same layout as getListAsTable, but every cell must be an integer or Integer.parseInt throws
    * NumberFormatException. For example "1/2 3" gives {{1,2},{3}}. A missing or blank property
    * gives null.
    */
   public int[][] getListAsIntTable(String key)
   {
      int[][] outputTable = (int[][]) null;
      String slotList = getProperties(key, "");
      Vector tempVector = new Vector();
      StringTokenizer slotTokens = new StringTokenizer(slotList);
      while (slotTokens.hasMoreTokens())
         tempVector.add(slotTokens.nextToken());
      int tempVectorSize = tempVector.size();
      if (tempVectorSize > 0)
      {
         outputTable = new int[tempVectorSize][];
         for (int k = 0; k < outputTable.length; k++)
         {
            StringTokenizer slot = new StringTokenizer((String) tempVector.elementAt(k), "/");
            outputTable[k] = new int[slot.countTokens()];
            int l = 0;
            while (slot.hasMoreTokens())
            {
               outputTable[k][l] = Integer.parseInt(slot.nextToken());
               l++;
            }
         }
      }
      return outputTable;
   }

   public int getPartitionMaximumMemory(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      // A null or blank type falls back to the PRIMARY partition entries.
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      return getFeatureMaximumMemory(type + "_PARTITION");
   }

   public int getPartitionMaximumProcessors(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      // An absent key yields Integer.MAX_VALUE, which callers see as no processor limit.
      return (Integer.valueOf(getProperties(type + "_PARTITION_PRC_MAX", String.valueOf(Integer.MAX_VALUE)))).intValue();
   }

   public double getPartitionMinimumMemory(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      return getFeatureMinimumMemory(type + "_PARTITION");
   }

   public String getPartitionSupportedReleaseList(String system)
   {
      return parse(getProperty(system + "_PARTITION_SUPPORTED_RLS"));
   }

   /**
    * Retrieve the method by which the tower will be ordered in the presence
    * of the given feature.
    * 
    * <p>In most cases, the tower is simply ordered as whatever it is physically
    * configured as in the presence of a feature, so the default behavior is to
    * return the given featureCode. Some feature codes will cause the tower to be
    * ordered as a different tower, and this method returns the feature code of
    * the tower to be ordered.
    * 
    * @param primarySystem - the primary system of the order
    * @param featureCode - the feature code of the tower to be ordered.
    */
   public String getOrderTowerAsFeature(String primarySystem, String featureCode)
   {
      String ret = featureCode;
      String key = primarySystem + "_" + featureCode  + "_Tower_Order_As";
      String towerCodeOrderAs = getProperty(key);
      if (towerCodeOrderAs != null)
      {
         ret = towerCodeOrderAs;
      }
      return ret;
   }

   public String getInitialExpansionTowerList(String system)
   {
      String towerCodes = null;
      towerCodes = parse(getProperty(system + "_INITIAL_EXP_TOWERS"));
      towerCodes = stripPartsNotAnnounced(towerCodes, system);
      return towerCodes;
   }


   public String getProcessorFeatureCodeList(String system)
   {
      String procs = getProperty(system + "_PRC");
      // Date processing runs before the announcement filter, so the filter sees the processed
      // list.
      procs = processDates(procs);
      // The announcement check gets a null system, so no system-specific orderability test applies
      // to processors.
      procs = stripPartsNotAnnounced(procs, null);
      return procs;
   }
   
   
   /**
    * Returns an empty array for systems outside the two tested families. Features with no edition
    * mapping are skipped, and duplicates and list order are kept.
    */
   public String [] getProcessorEditions(String system)
   {
      Vector<String> editions = new Vector<String> ();
      if (isISeriesSquadronsSystemOrLater(system) || isEClipzSystem(system))
      {
         String procFCs = getProcessorFeatureCodeList(system);
         if (procFCs != null)
         {
            String [] fcTokens = stringToStringArray(procFCs, " ");
            for (int i = 0; i < fcTokens.length; i++)
            {
               String edition = getEditionByProcPackage(fcTokens[i]);
               if (edition != null)
                  editions.add(edition);
            }
         }
      }
      return editions.toArray(new String[editions.size()]);
   }

   public int getProcessorFeatureCodeNway(String feature)
   {
      // A missing key gives 0. The value is parsed untrimmed, unlike getProperty results.
      return (Integer.valueOf(getProperties(feature + "_NWAY", "0"))).intValue();
   }

   public int getProcessorFeatureCodeNwayMinimum(String feature)
   {
      return (Integer.valueOf(getProperties(feature + "_NWAY_MIN", "0"))).intValue();
   }

   public int getNwayMaxForAixLPAR(String procFeature)
   {
      // Integer.MAX_VALUE stands for no AIX LPAR limit when the key is absent.
      int nway = Integer.MAX_VALUE;
      String sNway = getProperty(procFeature + "_NWAY_MAX_AIX_LPAR");
      if (sNway != null)
         nway = (Integer.valueOf(sNway)).intValue();
      return nway;
   }

   public int getMaxVirtualProcessorsPerLPAR(String system)
   {
      return (Integer.valueOf(getProperties(system + "_MAX_VPS_PER_LPAR", "64"))).intValue();
   }

   public int getProcessorFeatureCodeNwayMinimumInitialOrder(String feature)
   {
      int nway = 0;
      // The initial-order minimum falls back to the general _NWAY_MIN, and then to 0.
      String value = getProperty(feature + "_NWAY_MIN_INITIAL");
      if (value == null)
         value =  getProperties(feature + "_NWAY_MIN", "0");
      nway = (Integer.valueOf(value)).intValue();
      return nway;
   }

   public String getProcessorInteractiveFeatureList(String feature)
   {
      return getProperty(feature + "_INT_CPW_FEATURES");
   }

   /**
    * Returns the raw value untrimmed, so numeric callers trim before parsing. getProperty trims
    * instead.
    */
   public String getProperties(String key, String defaultValue)
   {
      return properties.getProperty(key, defaultValue);
   }

   /**
    * A present but blank value comes back as "" rather than null, so callers that mean "not set"
    * test for both.
    */
   public String getProperty(String name)
   {
      String prop = properties.getProperty(name);
      if (prop != null)
         return prop.trim();
      else
         return null;
   }

   public int getPropertiesIntValue(String key, String defaultValue)
   {
      return Integer.parseInt(properties.getProperty(key, defaultValue));
   }

   /**
    * An absent key passes null to Integer.parseInt, which throws NumberFormatException.
    */
   public int getPropertiesIntValue(String key)
   {
      return Integer.parseInt(properties.getProperty(key));
   }

   public String getSupportedReleaseList()
   {
      return parse(getProperty("SUPPORTED_RLS"));
   }

   /**
    * Get list of supported releases for a model type
    * @param processorType - the model type
    * @return the space-separated list of supported releases
    */
   public String getSupportedReleaseListForModelType(String processorType)
   {
      String key = processorType + "_SUPPORTED_RLS";
      // Duplicates are removed before the client-type filter runs.
      String list = removeDuplicates(parse(getProperty(key)));
      if (LPARConfig.usingInsulationLayer_)
         list = removeClientVirtual(list);
      return list;
   }
   
   /**
    * Keeps the first occurrence of each token in its original order and joins them with single
    * spaces and no trailing space. For example "A B A C" gives "A B C".
    */
   private String removeDuplicates(String list)
   {
      Vector<String> distinctList = new Vector<String> ();
      StringTokenizer strtok = new StringTokenizer(list);
      while (strtok.hasMoreTokens())
      {
         String release = strtok.nextToken();
         if (!distinctList.contains(release))
            distinctList.add(release);
      }
      StringBuffer asString = new StringBuffer (list.length());
      while (!distinctList.isEmpty())
      {
         asString.append(distinctList.remove(0));
         asString.append(' ');
      }
      if (asString.length() > 0)
         asString.setLength(asString.length()-1);
      return asString.toString();
   }
   
   /**
    * Drops only exact, case-sensitive matches of the four names below. Unlike removeDuplicates, a
    * non-empty result ends with a space.
    */
   private String removeClientVirtual(String list)
   {
      String [] clienttypes = {"Linux_Virtual_Client", "AIX_Virtual_Client", "AIX_HOSTED", "LINUX_HOSTED"};
      StringBuffer listBuffer = new StringBuffer (400);
      String [] tokens = stringToStringArray(list, " ");
      for (int i = 0; i < tokens.length; i++)
      {
         boolean append = true;
         for (int j = 0; j < clienttypes.length; j++)
         {
            if (tokens[i].equals(clienttypes[j]))
            {
               append = false;
               break;
            }
         }
         if (append)
         {  // only those releases that are not virtual client or hosted types
            listBuffer.append(tokens[i]);
            listBuffer.append(' ');
         }
      }
      return listBuffer.toString();
   }

   /*
    * @param lparConfig Configuration instance of concern
    * @return Number of slots available for expansion with GX cards
    */
   public int getNumAvailableGXSlots(LPARConfig lparConfig)
   {
      String cPodType = lparConfig.getSystemTower().getNameInternal();
      int TotalGXSlots = lparConfig.getTower(0).getNumProcessorNodes(lparConfig.getSystemTowerName());
      // The key combines the system tower's internal name and the processor node count of tower 0.
      // For example, name X with 2 nodes reads "X_2_GX_SLOTS_AVAILABLE". A missing key gives 0.
      return (Integer.valueOf(getProperties(cPodType + '_' + TotalGXSlots + "_GX_SLOTS_AVAILABLE", "0").trim())).intValue();
   }

   /**
    * Retrieve the number of additional features that can be ordered in a certain feature in the presence of another feature.
    *
    * <p>For almost all cases, Max Additional Features do not depend on a count. In these cases,
    * the key property is "FC_OF_X_MAX_ADDITIONAL_FEATURES", where FC is the feature
    * and OF is the other feature.
    *
    * @param otherFeature - The additional features are measured in the presence of this feature.
    * @param feature - The feature in which the number of additional features is being measured.
    * @param count - The count that qualifies the property key.
    */
   public int getMaxAdditionalFeatures(String otherFeature, String feature, int count)
   {
      int max = Integer.MAX_VALUE;
      // The count-specific key is tried first. For feature F, other O and count 3 that is
      // "F_O_3_MAX_ADDITIONAL_FEATURES", then "F_O_X_MAX_ADDITIONAL_FEATURES". An explicit
      // UNLIMITED at the first key also falls through to the X key.
      String key = feature + '_' + otherFeature + '_' + count + "_MAX_ADDITIONAL_FEATURES";
      String limit = parse(getProperties(key, "UNLIMITED"));
      if (limit.equals("UNLIMITED"))
      {  // check for a case where the value does not depend on the count
         key = feature + '_' + otherFeature + "_X_MAX_ADDITIONAL_FEATURES";
         limit = parse(getProperties(key, "UNLIMITED"));
      }
      if (!limit.equals("UNLIMITED"))
      {
         max = (Integer.valueOf(limit.trim())).intValue();
      }
      return max;
   }

   public int getMaxAdditionalFeaturesExt(String otherFeature, String feature, String system, int count)
   {
      int max = Integer.MAX_VALUE;
      // Key order is system, other feature, feature, count. The fallback drops both feature and
      // count, so it applies to every feature alongside that other feature.
      String key = system + '_' + otherFeature + '_' + feature + '_' + count + "_MAX_ADDITIONAL_FEATURES";
      String limit = parse(getProperties(key, "UNLIMITED"));
      if (limit.equals("UNLIMITED"))
      {  // check for a case where the value does not depend on the feature and count
         key = system + '_' + otherFeature + "_X_MAX_ADDITIONAL_FEATURES";
         limit = parse(getProperties(key, "UNLIMITED"));
      }
      if (!limit.equals("UNLIMITED"))
      {
         max = (Integer.valueOf(limit.trim())).intValue();
      }
      return max;
   }

   public int getSystemMaxIOPs(String system)
   {
      return (Integer.valueOf(getProperties(system + "_IOP_MAX", "0").trim())).intValue();
   }

   /**
    * Retrieve the allowed initial order for a feature.
    *
    * <p>Many feature codes allow unlimited quantities on initial order,
    * but in some cases the initial order is limited. This method returns the
    * limit for a feature if applicable, otherwise returns <code>Integer.MAX_VALUE</code>.
    */
   public int getMaxInitOrder(String fc, String system)
   {
      int maxInitOrder = Integer.MAX_VALUE;
      // The system-and-feature key wins over the system-wide key, and Integer.MAX_VALUE means no
      // initial-order limit. A non-numeric value throws NumberFormatException.
      String featureKey = system + '_' + fc + "_MAX_INIT_ORDER";
      String property = getProperty(featureKey);
      if (property != null)
      {  // system/feature-specific, significant override
         maxInitOrder = Integer.parseInt(property);
      }
      else
      {  // global system configuration value
         String systemKey = system + "_MAX_INIT_ORDER";
         property = getProperty(systemKey);
         if (property != null)
         {
            maxInitOrder = Integer.parseInt(property);
         }
      }
      return maxInitOrder;
   }

   public int getMinAdditionalFeaturesExt(String otherFeature, String partition, String feature, int count)
   {
      // No fallback key here. An absent property simply means a minimum of 0.
      return (Integer.valueOf(getProperties(feature + '_' + otherFeature + '_' + partition + '_' + count + "_MIN_ADDITIONAL_FEATURES", "0").trim())).intValue();
   }

   public int getMinAdditionalFeatures(String otherFeature, String feature, int count)
   {
      return (Integer.valueOf(getProperties(feature + '_' + otherFeature + '_' + count + "_MIN_ADDITIONAL_FEATURES", "0").trim())).intValue();
   }

   public Vector<String> getPartitionTypeExists(String system)
   {
      String partitionRules = getProperty(system + "_PARTITIONS");
      return stringToVector(partitionRules, " ");
   }

   /**
    * Retrieve the number of partitions for a specific OS/application feature code 
    * @param featureCode
    * @return positive number to represent the numPartitionsFeature is used to control the number of allowed partition for some OS feature code
    *          -1 to represent no special numPartitionsFeature properties on feature code
    */
   public int getNumberOfPartitionsForFeature(String featureCode)
   {
      int numPartitionsFeature = -1;
      // Shares the "_PARTITIONS" suffix with the system rules, but here the value must be one
      // integer or parseInt throws.
      String partitionRules = getProperty(featureCode + "_PARTITIONS");
      if ( partitionRules != null && partitionRules.length() != 0)
      {
         // only if a number is defined for that feature code
         numPartitionsFeature = Integer.parseInt(partitionRules);
      }
      return numPartitionsFeature;
   }
   
   /**
    * Retrieve the partition rules (max number of partitions) applicable to the system.
    * Given the system, determine how many partitions an instance of that system can have.
    */
   public Vector<String> getPartitionRules(String system)
   {
      // Never returns null. A missing or blank property gives an empty vector, which the
      // per-position getters below turn into 0.
      Vector<String> partitionRules = new Vector<String>();
      String rules = getProperty(system + "_PARTITIONS");
      if ( rules != null && rules.length() != 0)
      {
         StringTokenizer theRules = new StringTokenizer(rules);
         while(theRules.hasMoreTokens())
            partitionRules.add(theRules.nextToken());
      }
      return partitionRules;
   }

   /**
    * Retrieve the partition rules applicable to IVM system.
    * For certain systems, IVM enabled systems have different maximum number of partitions.
    * Given the system, determine how many partitions an instance of that system with IVM can have.
    */
   public Vector<String> getPartitionRulesIVM(String system)
   {
      Vector<String> partitionRules = new Vector<String>();
      String rules = getProperty(system + "_PARTITIONS_IVM");
      if ( rules != null && rules.length() != 0)
      {
         StringTokenizer theRules = new StringTokenizer(rules);
         while(theRules.hasMoreTokens())
            partitionRules.add(theRules.nextToken());
      }
      return partitionRules;
   }

   public int getNumberOS400PartitionsAllowedForSystem(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 0 of the system's partition rules. getNumberOS400PartitionsAllowedPerProcessor
         // reads this same position.
         String maxStr = (String) rules.elementAt(0);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   public int getMaxNumberAixPartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 3 of the rules, so the property needs at least four tokens or elementAt throws
         // ArrayIndexOutOfBoundsException.
         String maxStr = (String) rules.elementAt(3);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }
   // Get maximum number of allowable partitions for the system
   // (the third value of the partition rules)
   public int getNumberPartitionsAllowedForSystem(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         String maxStr = (String) rules.elementAt(2);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }
   
   public int getNumberPartitionsAllowedForIVMSystem(String system)
   {
      Vector rules = getPartitionRulesIVM(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 2 of the IVM rules, the total partition count for an IVM system.
         String maxStr = (String) rules.elementAt(2);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   public int getNumberLinuxPartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 1 of the partition rules.
         String maxStr = (String) rules.elementAt(1);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   /**
    * Answers whether the release is for an OS400 operating system
    * @param release Release to be tested
    * @return true if the release is for OS400, else false.
    */
   public boolean isAnOs400Release(String release)
   {
      boolean ret = false;
      // Fixed, case-insensitive list. A null release throws NullPointerException.
      if (release.equalsIgnoreCase("V5R3M0") ||
          release.equalsIgnoreCase("V5R2M0") ||
          release.equalsIgnoreCase("V5R1M0") ||
          release.equalsIgnoreCase("V4R5M0"))
      {
         ret = true;
      }
      return ret;
   }

   public int getNumberOS400PartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         String maxStr = (String) rules.elementAt(0);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   /**
    * Retrieve the memory explanation string for the system
    * that defines the valid memory model for this system.
    */
   public String getValidMemExplanation(String system)
   {
      return parse(getProperty(system + "_VALID_MEM_EXPLANATION"));
   }

   public double getSystemMinimumMemory(String system)
   {
      return (Double.valueOf(getProperties(system + "_MEM_MIN", "0"))).doubleValue();
   }

   /**
    * Strip from the list all parts that are not in the date range for
    * announced parts.  Also, remove extra white space within the list.
    *
    * @param partList - a list of parts separated by one blank space.
    * @param system - the primary system of the order.  Allows for further testing
    *                 to establish that a part is orderable. May be <code>null</code>.
    * @return the list without parts that have no valid date range.
    */
   private String stripPartsNotAnnounced(String partList, String system)
   {
      // A null list stays null, but a list whose parts are all stripped becomes "". Surviving
      // parts keep their order, and runs of spaces collapse to one.
      if (partList == null)
         return null;

      String stripList = new String();
      StringTokenizer stripTokens = new StringTokenizer(partList, " ");
      while (stripTokens.hasMoreTokens())
      {
         String nextPartNumber = stripTokens.nextToken();
         if (isPartAnnounced(nextPartNumber, system))
         {
            stripList = stripList + nextPartNumber + " ";
         }
      }

      // remove the extra trailing blank at list's end before returning

      return stripList.trim();
   }

   /**
    * Return a list of all valid system units that can
    * be ordered.
    */
   public String getValidSystemUnitList()
   {
      String validSysList = parse(getProperty("VALID_SYS"));
      validSysList = stripPartsNotAnnounced(validSysList, null);
      return validSysList;
   }

   public String getVersion()
   {
      return getProperties("VERSION", "N/A");
   }

   /**
    * Specifies if a particular IOA is actually an ECS IOA.
    */
   public boolean isECSIOA(String type)
   {
      return isInList("IOA_ECS", type);
   }

   public List<String> getECSIOAs()
   {
      String ecsList = parse(getProperty("IOA_ECS"));
      return stringToVector(ecsList, " ");
   }
   
   public List<String> getECSIOAsForRelease(String release)
   {
      String ecsList = parse(getProperty("IOA_ECS_" + release));
      return stringToVector(ecsList, " ");
   }

   /**
    * Retrieve the property that indicates the valid memory set
    * for the given key.
    */
   public String getValidMemModel(String key)
   {
      return parse(getProperties(key + "_VALID_MEM_SET", "N/A"));
   }
   
   /**
    * Retrieve the property that indicates the valid memory set
    * for new orders, falling back to the general memory set.
    */
   public String getValidMemModelForNewOrders(String key)
   {
      String mem = parse(getProperties(key + "_VALID_MEM_SET_IFO", "N/A"));
      // The fallback also fires when the property literally holds "N/A", because that value cannot
      // be told apart from an absent one.
      if ("N/A".equals(mem) )
      {
         mem = getValidMemModel(key);
      }
      return mem;
   }


   /*
    * Returns the first slot value configured for the IOA type on the
    * given model type, or -1 if none is configured.
    * @param cPodType Specifies the model type.
    * @param ioaTter Specifies the IOA type.
    */
   public int getMinSlot4INX(String cPodType, String ioaTter)
   {
      int result = -1;
      StringBuffer key = new StringBuffer (ioaTter);
      key.append("_").append(cPodType).append("_Slots");
      // Only the first space-separated value is used. For example "5 6 7" gives 5. A missing key
      // gives -1, and a non-numeric first value throws NumberFormatException.
      String highSlot = getProperties(key.toString(), "-1");
      int space = highSlot.indexOf(" ");
      if (space != -1)
         highSlot = highSlot.substring(0, space);
      result = Integer.parseInt(highSlot);
      return result;
   }
   
   /**
    * Retrieve the number of drives that can be ordered with a particular IOA.
    * Note that the optional 'type' is used only if there is a known need to differentiate
    * the maximum number of drives by IOA (or controller).
    */
   public int getDrivesAvailableForExternalMedia(String ioa, String type)
   {
      // type is appended with no separator. An absent or empty typed value falls back to the
      // untyped key, and when neither exists the result is 0.
      String drives = getProperty(ioa + "_MAX_DRIVES_FOR_EXT_MEDIA" + type);
      if (drives == null || drives.equals(""))
         drives = getProperty(ioa + "_MAX_DRIVES_FOR_EXT_MEDIA");
      int n = 0;
      if (drives != null)
         n = Integer.parseInt(drives);  
      return n;
   }


   /**
    * Return the maximum number of drives of a specific type allowed for an
    * IOA or Controller
    * The order of search to find max drives for an IOA:
    *   - <ioa code>_<media type>_MAX_DRIVES
    *   - <ioa code>_MAX_DRIVES<variation>
    *   - <ioa code>_MAX_DRIVES
    * If the looked value is not found, the looked value will be -1.
    * 
    * @param mediaType examples: type of media: ext(DASD), tape, Optical, etc..
    * @param ioa IOA code or controller code
    * @param variation typically, this is for a specific hosting tower type or
    *    for a specific system type, but this generally is empty string
    */
   public int getDiskIOAMaxDrives(String mediaType, String ioa, String variation)
   {
      int n = -1;
      // Only an absent media-specific key triggers the fallbacks. An empty media-specific value
      // skips them and yields -1.
      String maxDrives = getProperty(ioa + '_' + mediaType + "_MAX_DRIVES");
      if (maxDrives == null)
      {
         maxDrives = getProperty(ioa + "_MAX_DRIVES" + variation);
         if (maxDrives == null || maxDrives.equals(""))
            maxDrives = getProperty(ioa + "_MAX_DRIVES");
      }
      try
      {
         // Empty and non-numeric values both leave the -1 "not found" result.
         if (maxDrives != null && !maxDrives.equals(""))
            n = Integer.parseInt(maxDrives);
      }
      catch(NumberFormatException e)
      {
         return -1;
      }
      return n;
   }
   
   /**
    * Return the maximum number of solid state disk drives (SSD) for a
    * Controller
    * If the looked value is not found, the looked value will be -1.
    * 
    * @param controller IOA code of the controller
    * 
    */
   public int getNumberSSDBaysForController(String controller)
   {
      int n = -1;
      String ssdBays = getProperty(controller + '_' +  "SSD_BAYS");
      
      try
      {
         // A missing, empty or non-numeric value gives -1.
         if (ssdBays != null && !ssdBays.equals(""))
            n = Integer.parseInt(ssdBays);
      }
      catch(NumberFormatException e)
      {
         return -1;
      }
      return n;
   }
   
   /**
    * Retrieve the total number of drives that can be installed in a drive bay
    * @param drivebay
    * @return -1 if the max number of drive is not retrieved else the total number of drive is returned
    */
   public int getDriveBayTotalDrive(String drivebay)
   {
      int n = -1;
      // The "-1" default and any non-numeric value both leave n at -1.
      String s = getProperties(drivebay + "_DriveBay_Total", "-1");
      try
      {
         n =  Integer.parseInt(s);
      }
      catch(NumberFormatException e)
      {
      }
      return n;
   }
   
   /**
    * Return the maximum number of drives per MantisX disk IOA
    * @return the maximum number of drives, or -1 if not available
    */
   public int getMantisXMaxDrivePerIOA()
   {
      int n = -1;
      // A non-numeric value leaves n at -1, the same as an absent key.
      String s = getProperties("MANTISX_DISK_MAX_DRIVES_PER_IOA", "-1");
      try
      {
         n =  Integer.parseInt(s);
      }
      catch(NumberFormatException e)
      {
      }
      return n;
   }
   
   public String getValidMantisXOptionalFeature()
   {
      return getProperties("MANTISX_OPTIONAL_IOAS", "N/A");
   }
   
   public String getCageReqFeature(String cage)
   {
      return getProperties("CAGE_REQ_FEATURE_" + cage, "N/A");
   }
   
   /*
    * Trims the slot name at the first '(' or '-', whichever comes first,
    * so that the base slot's configuration rules can be looked up.
    * A slot name with neither character is returned unchanged.
    */
   public String trimSlotName(String slot)
   {
      // For example "C1(x)-2" becomes "C1" and "C3-T1" becomes "C3". A null slot throws
      // NullPointerException.
      int i = slot.indexOf('(');
      int j = slot.indexOf('-');
      if (i > -1 && j > -1)
         i = Math.min(i, j);
      if (i == -1 && j > -1)
         i = j;
      if ( i > -1 )
         slot = slot.substring(0, i);
      return slot;
   }
   
    public boolean isSupportedFeature(Tower tower, String slotId, String featureCode, String matchBy)
   {
      return isSupportedFeature(tower.getNameInternal(), tower.getName(), slotId, featureCode, matchBy);
   }
   
   public boolean isPartNotAllowedInBackplane(String key, String part)
   {
      return isInList(key + "_PARTS_NOT_ALLOWED", part);
   }
   
    public boolean isSupportedFeature(Part part, final String otherFeature)
   {
      return isSupportedFeature(part.getName(), otherFeature);
   }
   
   /**
    * Check if the specified feature code can be driven from/supported by a given slot.
    * A feature code unknown to the configuration rules is always supported; otherwise
    * the slot's supported feature list is looked up by internal name, then by tower name,
    * and the feature is unsupported if neither list exists.
    */
   public boolean isSupportedFeature(String nameInternal, String nameExternal, String slotId, String featureCode, 
        String matchBy) 
   {           
      if (isUnknownFeatureCode(featureCode))
      {  // if it's not defined in the config rules, it has no placement constraints
         return true;
      } else
      {
         String slotKey = trimSlotName(slotId);
         if (nameInternal.equals("8202_E4B"))
         {
         }
         // The cache key is per internal name and trimmed slot, so slots that differ only after
         // '(' or '-' share one entry.
         String key = nameInternal + "_SUPPORTED_FEATURE_" + slotKey;
         String[] supported = supportedFeatures_.get(key);
         if (supported == null)
         {
            supported = getSupportedFeatures(key);
            if (supported == null)
            {  // no constraint for nameInternal
               if (nameExternal.equals("8202_E4B"))
               {
               }
               // The tower-name key is consulted only when the internal-name list is neither
               // cached nor defined. Because that miss is never cached, the properties are queried
               // for it on every call.
               String towerKey = nameExternal + "_SUPPORTED_FEATURE_" + slotKey;
               supported = supportedFeatures_.get(towerKey);
               if (supported == null)
               {  // check the tower
                  supported = getSupportedFeatures(towerKey);
                  if (supported == null)
                  {  // no constraints for the tower
                     // A known feature in a slot with no list under either name is unsupported,
                     // unlike an unknown feature, which is always supported.
                     return false;
                  } else
                  {  // record the look-up for performance
                     supportedFeatures_.put(towerKey, supported);
                  }
               }  // no constraint for nameInternal, but the tower's has been read before
            } else
            {  // record the look-up for performance
               supportedFeatures_.put(key, supported);
            }
         }
         return isInSortedArray(supported, featureCode);
      }
   }
  private static String FREEBIE_PARTS_TRACKED = "FREEBIE_PARTS_TRACKED";

  /**
   * Determines if the module or feature is supported in the part.
   * @param part model or feature for the module
   * @param module module or feature code of the module
   */
  public boolean isSupportedFeature(String part, String module)
  {
    // Unknown feature codes are always treated as supported.
    if (isUnknownFeatureCode(module))
      return true;
    String numS = part + "_SUPPORTED_FEATURE";
    String[] arr = supportedFeatures_.get(numS);
    if (arr == null)
    {
      arr = getSupportedFeatures(numS);
      if (arr == null)
        return false;
      // Only found lists are cached. A part with no property goes back to the properties on every
      // call.
      supportedFeatures_.put(numS, arr);
    }
    return isInSortedArray(arr, module);
  }

  /**
   * Binary search requires targets in natural String order. Unsorted input can miss a present
   * value.
   */
  private boolean isInSortedArray(String targets[], String candidate)
  {
    boolean b = false;
    if (Arrays.binarySearch(targets, candidate) >= 0)
      b = true;
    return b;
  }

  /**
   * Returns null when the property is absent, which isSupportedFeature reports as unsupported.
   */
  private String[] getSupportedFeatures(String numS)
  {
    //
    //It's valid for some parts to be optional and therefore not have
    //any supported parts. Let's not go through the expense of doing
    //the parsing and the striping if the general case is not supported
    //types
    //
    String[] strings = null;
    String s = getProperty(numS);
    if (s != null)
    {
      s = parse(s);
      s = stripPartsNotAnnounced(s, null);
      strings = stringToStringArray(s, " ");
      Arrays.sort(strings);
    }
    return strings;
  }

  public boolean isCageRequiredProcessor(String processor, String cageType){
    // A prefix test: the cage type must start with the configured value. Without a property, the
    // cage type must start with "N/A".
    String restrictedCages = getProperties("CAGE_REQ_PROCESSOR_" + processor,"N/A").trim();
    return (cageType.startsWith(restrictedCages));
  }

  public boolean isValidMantisXPrimaryDriveIOA(String controllingIOA)
  {
    return isInList("MANTISX_VALID_PRIMARY_DRIVE_IOA", controllingIOA);
  }

  public boolean isValidOptionalMantisXFeature(String ioaCode)
  {
    return isInList("MANTISX_OPTIONAL_IOAS", ioaCode);
  }

  public boolean isAddableINXSlot4LanIOA(String ioaCode, String maxProcessor, int virtualSlotNumber)
  {
    StringBuffer sb = new StringBuffer(maxProcessor);
    sb.append("_").append(ioaCode).append("_Slots");
    // The default "-1" holds no space, so a missing property means not addable.
    String s = getProperties(sb.toString(), "-1");
    int index = s.indexOf(" ");
    if (index == -1)
      return false;
    else
    {
      // The token before the first space is never searched. The slot number is found by substring
      // search in the rest.
      String slots = s.substring(index+1);
      return slots.indexOf(String.valueOf(virtualSlotNumber)) != -1;
    }
  }

  /**
   * Returns if a memory size is a valid for a particular module.
   */
   public boolean isValidMemModel(String module, double mem)
   {
     boolean val = false;
     Double[] allVals = getValidMemValuesFromModel(module,null);
     for (int i = 0; i<allVals.length; i++)
     {
         // Exact double equality, so a size must match a generated point exactly.
         if (mem==allVals[i].doubleValue())
         {
             val = true;
             break;
         }
     }
     return val;
   }

  /**
   * Returns the smallest memory size for a particular module.
   * Returns 0.0 if none is found.
   */
   public double getMinMemValueFromModel(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds!=null && ds.length > 0) {
           // Index 0 holds the smallest size because the array comes out of a TreeSet.
           return ds[0].doubleValue();
       }
       return 0.0;
   }

 /**
   * Returns the smallest memory size for a particular module. For new orders, use this one.
   * Returns 0.0 if none is found.
   */
   public double getMinMemValueFromModelForNewOrders(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModelForNewOrders(module,null);
       if (ds!=null && ds.length > 0) {
           return ds[0].doubleValue();
       }
       return 0.0;
   }

  /**
   * Returns the largest memory size for a particular module.
   * Returns 0.0 if none is found.
   */
   public double getMaxMemValueFromModel(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds!=null && ds.length > 0) {
           return ds[ds.length-1].doubleValue();
       }
       return 0.0;
   }

  /**
   * Returns the the largest valid memory size smaller than the
   * given value, and the smallest valid memory larger than the
   * given value.
   * This is done by simply comparing the minimum and max allowable
   * memory sizes.
   *
   */
   public double[] getNearestMemFromModel(String module,double val) {
       // Returned as [0.0, 0.0] when the module is blank or has no valid sizes.
       double[] vals = new double[2];
       if (module==null || module.trim().equals("")) return vals;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds==null || ds.length <= 0) return vals;
       vals[0] = getMinMemValueFromModel(module);
       vals[1] = getMaxMemValueFromModel(module);
       for (int i=0; i<ds.length; i++) {
           if (ds[i].doubleValue() > vals[0] && ds[i].doubleValue() < val) {
               vals[0] = ds[i].doubleValue();
           }
           if (ds[i].doubleValue() < vals[1] && ds[i].doubleValue() > val) {
               vals[1] = ds[i].doubleValue();
           }
       }
       return vals;
   }

  public boolean doesControllingIOAAllowDaisyChaining(String partType, String controllingIOA, String secondaryIOA)
  {
    // The key naming both IOAs wins over the key naming only the controlling IOA. With neither key
    // present, chaining is allowed. Only the exact values "NO" and "FALSE" deny it, and case
    // matters.
    String prop = getProperty(partType+"_VALID_FOR_DAISY_CHAIN"+"_"+controllingIOA+"_"+secondaryIOA);
    if (prop == null) {
	prop = getProperty(partType+"_VALID_FOR_DAISY_CHAIN"+"_"+controllingIOA);
    }

    boolean bReturnVal = true;
    if (prop != null){
      if (prop.equals("NO") || prop.equals("FALSE"))
          bReturnVal = false;
    }

    return bReturnVal;
  }

   /**
   * Returns a sorted array of valid memory values for a particular module
   *
   */
   public Double[] getValidMemValuesFromModel(String module, String[] possMixes) {
       Double[] allVals = getValidMemAllValuesFromModel(module,possMixes);
       return filterMaxAndMins(module, allVals);
     }

   /**
    * Returns a sorted array of valid memory values for a particular module,
    * for new orders.
    */
   public Double[] getValidMemValuesFromModelForNewOrders(String module, String[] possMixes) {
       Double[] allVals = getValidMemAllValuesFromModelForNewOrders(module,possMixes);
       return filterMaxAndMins(module, allVals);
   }

   /**
    * MEM_MIN defaults to 0. The TreeSet keeps the result ascending, which the min and max getters
    * depend on when they take the first and last element. With sizes {2, 4, 8}, a minimum of 4 and
    * a maximum of 8 give {4, 8}.
    */
   private Double[] filterMaxAndMins(String module, Double[] allVals) {
       //Validate against memory min and max limits
       double memMin = new Double(getProperties(module+"_MEM_MIN","0")).doubleValue();
       double memMax = getFeatureMaximumMemory(module);
       TreeSet<Double> ts = new TreeSet<Double>();
       for (int i=0; i<allVals.length; i++) {
           double ds = (allVals[i]).doubleValue();
           if (ds>=memMin && ds<=memMax) ts.add((allVals[i]));
       }
       Double dsArray [] = ts.toArray(new Double[ts.size()]);
       return dsArray;
   }

  /**
   * Returns a sorted array of ALL (no min and max) valid memory values for a particular module
   */
  public Double[] getValidMemAllValuesFromModel(String module, String[] possMixes)
  {
    //Get String of valid Memory
    //If there is a mix String, append the valid mixes to the String
    if (possMixes!=null && possMixes.length>0)
      module = appendMixString(module, possMixes);

    String memStr = getValidMemModel(module);

    return resolveMemoryPointsFromKeywords(module, memStr);
  }

  public Double[] getValidMemAllValuesFromModelForNewOrders(String module, String[] possMixes)
  {
    //Get String of valid Memory
    //If there is a mix String, append the valid mixes to the String
    if (possMixes!=null && possMixes.length>0)
      module = appendMixString(module, possMixes);

    String memStr = getValidMemModelForNewOrders(module);

    return resolveMemoryPointsFromKeywords(module, memStr);
  }

  /**
   * Turns a memory property value into a sorted, duplicate-free set of sizes. Tokens may be
   * "lowTOhighDIVinc", "low-high" or a plain number. "N/A" yields an empty array, and a value
   * starting with COMBINE is resolved by combineValidMemValues instead.
   */
  private Double[] resolveMemoryPointsFromKeywords(String module, String memStr)
  {
    double memInc = 0.0;
    String memIncStr = getMemoryIncrement(module);
    if (memIncStr != null)
      memInc = Double.valueOf(memIncStr).doubleValue();

    TreeSet<Double> ts = new TreeSet<Double>();

    // Apply keywords to String, getting the valid memory values
    if (!memStr.equals("N/A"))
    {
      //If string starts with COMBINE, then use this method
      //and exit.
      if (memStr.startsWith("COMBINE")) {
         return combineValidMemValues(memStr);
      }

      StringTokenizer st = new StringTokenizer(memStr);
      while (st.hasMoreTokens())
      {
        String ts1 = st.nextToken();
        // A TO token must also carry DIV after the high value. For example, "1TO4DIV1" gives 1, 2,
        // 3, 4. A DIV step of zero or less falls back to the memory increment, or to 1 if there is
        // none.
        int index = ts1.lastIndexOf("TO");
        int divIndex = ts1.lastIndexOf("DIV");
        if (index != -1)
        {
          String lowVal = ts1.substring(0, index);
          String highVal = ts1.substring(index+2, divIndex);
          String incVal = ts1.substring(divIndex+3, ts1.length());
          double lowDB = Double.parseDouble(lowVal);
          double highDB = Double.parseDouble(highVal);
          double incDB = Double.parseDouble(incVal);
          if (incDB <= 0)
          {
            if (memInc > 0)
              incDB = memInc;
            else
              incDB = 1;
          }
          for (double i=lowDB; i<=highDB; i+=incDB)
          {
            String args = String.valueOf(i);
            ts.add(new Double(Double.parseDouble(args)));
          }
        }
        else if (ts1.indexOf("-") > 0)
        {
            if (ts1.indexOf("-") < (ts1.length()-1))  {
                    double lowDB = 0;
                    double highDB = 0;

                String lowVal = ts1.substring(0,ts1.indexOf('-'));
                String highVal = ts1.substring(ts1.indexOf('-')+1,ts1.length());

                if (lowVal != null && highVal != null){
                    lowDB = Double.valueOf(lowVal).doubleValue();
                    highDB = Double.valueOf(highVal).doubleValue();
                } else 
                continue;

                // With no increment configured, the step becomes the range's own low value, or the
                // smallest size collected so far. For example, "2-8" on an empty set gives 2, 4,
                // 6, 8. The step chosen here stays in memInc for every later range token.
                if (memInc == 0){
                        if (ts.isEmpty()){
                                memInc = lowDB;
                        } else {
                                memInc = ts.first().doubleValue();
                        }
                }

                for (double i=lowDB; i<=highDB; i+=memInc){
                        ts.add(new Double(i));
                }
            }
            continue;
        }
        else
        {
          Double val = new Double(Double.parseDouble(ts1));
          ts.add(val);
        }
      }
    }
    Double dsArray [] = ts.toArray(new Double[ts.size()]);
    return dsArray;
  }

  /**
   * Returns an array of Double objects that represent the ***max****
   * set of memory values. The format of the string passed in is:
   *
   * <String (value)> :=  "COMBINE" <module1> <module2> [ ... ]
   * When multiple modules are passed in, this method will return
   * a combined ***max*** set of valid memory values of all the
   * modules passed in.
   *
   */
   private Double[] combineValidMemValues(String str) {

       Double[] dbls = null;
       String modulesStr = str.substring("COMBINE".length());
       StringTokenizer st = new StringTokenizer(modulesStr, " ");
       while (st.hasMoreTokens()) {
           String module = st.nextToken();
           Double[] currValidVals = getValidMemAllValuesFromModel(module, null);
           if (dbls == null) {
               dbls = currValidVals;
           }
           else {
               dbls = mergeMemSets(dbls,currValidVals);
           }
       }
       return dbls;
   }

  /**
   * Appends to the base string the indicated mix that the
   * array indicates. If the array indicates that a specific
   * mix includes multiple versions of the same or different
   * cards, then it is reduced to the form "(module)_(mix)x(count)
   *
   */
  private String appendMixString(String module, String[] possMixes) {

    String newModule = module;

    String firstModule = possMixes[0];
    String secondModule = null;
    int count = 0;
    for (int ii=1; ii<possMixes.length; ii++) {
        if (firstModule.equals(possMixes[ii])) {
            continue;
        }
        else {
            //Keep track of the secondary module. If there
            //are multiple combos, but only two modules, then
            //will be kept, and the count will be incremented
            //each time there is one of that module. This
            //will be appended to the original module code.
            //Let's assume that only two modules will be used
            //in the mix.
            secondModule = possMixes[ii];
            count++;
        }
    }

    if (secondModule != null) {
        newModule = newModule + '_' + secondModule + 'x' + count;
    }

    return newModule;
  }

  public boolean isMantisXOptionalIOA(String ioaCode)
  {
    return isInList("MANTISX_OPTIONAL_IOAS", ioaCode);
  }

  public boolean isDriveIDE(String ioaCode)
  {
    return isInList("IDE_DEVICE", ioaCode);
  }

  public boolean isIDEorESATA(String ioaCode)
  {
    return isInList("IOA_IDE_ESATA", ioaCode);
  }

  public boolean isDriveCDROM(String ioaCode)
  {
    return isInList("CDROM", ioaCode);
  }

  public boolean isDriveDisk(String ioaCode)
  {
    return isInList("DISK", ioaCode);
  }

  public boolean isExpansionTower(String towerFeatureCode)
  {
    return isInList("EXP", towerFeatureCode);
  }

  public boolean isFreebiePartBeingTracked(String partCode)
  {
    return isInList(FREEBIE_PARTS_TRACKED, partCode);
  }

  public boolean isPSeriesSupportingi5OSExpTowers(String towerFeatureCode)
  {
    return isInList("PSERIES_SUPPORTING_i5OS_EXP_TOWERS", towerFeatureCode);
  }

  public boolean isExpTowerRunningi5OSforPSeries(String towerFeatureCode)
  {
    return isInList("EXP_TOWERS_SUPPORTING_i5OS_FOR_PSERIES", towerFeatureCode);
  }

  public boolean isPackagePartPlaceableAnywhere(String partCode)
  {
    return isInList("PLACED_ANYWHERE", partCode);
  }

  public boolean isExpansionTowerAllowed(String systemUnit, String processorFC, String towerCode, String maxSystemFeature)
  {
    String supportedTowers = getSupportedExpansionTowerForSystemUnit(systemUnit, processorFC, maxSystemFeature);
    return isInString(supportedTowers,towerCode);
  }

  // Uses the name of the configuration's first tower in place of the processor feature.
  public boolean isExpansionTowerAllowed(LPARConfig lparConf, String systemUnit, String processorFC, String towerCode, String maxSystemFeature)
  {
    String supportedTowers = getSupportedExpansionTowerForSystemUnit(systemUnit, lparConf.getTower(0).getName(), maxSystemFeature);
    return isInString(supportedTowers,towerCode);
  }

  public boolean isTowerPackageOnlyPart(String towerCode, String partType, String partCode)
  {
    return isInList(partType+"_"+towerCode+"_TOWER_PACKAGE_ONLY_PARTS", partCode);
  }

  public boolean isNotRequiresINSIOA(String ioaCode)
  {
     return isInList("INS_NOT_REQUIRES_IOA", ioaCode);
  }

  public boolean isExtDiskCtrlForLinux(String ioaCode) {
    return isInList("EXT_DISK_CTRL_LINUX", ioaCode);
  }

  public boolean isExtDiskCtrlForAix(String ioaCode) {
    return isInList("EXT_DISK_CTRL_AIX", ioaCode);
  }

  public boolean isSatisfyInternalTypeRequirements(String partCode) {
    return isInList("SATISFY_INTERNAL_TYPE", partCode);
  }

  public boolean isSatisfyCdDvdRequirements(String partCode) {
    return isInList("SATISFY_CD_DVD_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyCdDvdRequirements(String partCode) {
    return isInList("NOT_SATISFY_CD_DVD_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyTapeRequirements(String partCode) {
      return isInList("NOT_SATISFY_TAPE_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyDiskRequirements(String partCode) {
      return isInList("NOT_SATISFY_DISK_DRIVE_REQUIREMENTS", partCode);
  }

  public boolean isFeatureAllowedForRelease(String feature, String version) {

    boolean val = false;

    // An unannounced feature is never allowed, whatever releases are listed.
    if (isPartAnnounced(feature, null)) {
        String releases = getPrimarySupportedReleaseForFeature(feature);
        StringTokenizer st = new StringTokenizer(releases);
        while (st.hasMoreTokens()) {
            String release = st.nextToken();
            if (release.equals(version)) {
                val=true;
                break;
            }
        }
    }

    return val;

  }

  public boolean isEMBIOA(String ioaCode)
  {
    return isInList("EMB_IOA", ioaCode);
  }



  public boolean isExpressWithIOP(String editionCode)
  {
    return isInList("EXPRESS_EDITIONS_WITH_IOP", editionCode);
  }


  public boolean isSingleBusRepeater(String ioaCode)
  {
    return isInList("SINGLE_BUS_REPEATER", ioaCode);
  }

  public boolean isDualBusRepeater(String ioaCode)
  {
    return isInList("DUAL_BUS_REPEATER", ioaCode);
  }

  public boolean isDaughterIOA(String ioaCode)
  {
    return isInList("DAUGHTER_IOA", ioaCode);
  }

  public boolean isDaughterIOPLessIOA(String ioaCode)
  {
    return isInList("IOPLESS_DAUGHTER_IOA", ioaCode);
  }

  public boolean isExtDiskIOA(String ioaCode)
  {
    return isInList("IOA_EXT_DISK", ioaCode);
  }

  public boolean isDASDValidAsLoadSourceForRelease(String iOP, String version)
  {
    String supportedVersions = getProperty(iOP + "_SUPPORTED_RLS_LOAD_SOURCE");
    // A part with no load-source release list is valid for every release.
    if (supportedVersions == null)
      return true;
    else
      return isInList(iOP + "_SUPPORTED_RLS_LOAD_SOURCE", version);
  }


  public boolean isMultiSystemTower(String towerFeatureCode)
  {
    return isInList("SYSTEM_TOWER_WITH_MULTI_TOWER", towerFeatureCode);
  }

  public boolean is64BitSlot(Tower towerObj, PartSlot slot)
  {
    // Slots are 64-bit unless listed in the tower's 32-bit slot property.
    boolean returnVal = true;
    String tower32BitSlots = getProperty(towerObj.getName()+"_32BIT_SLOTS");
    if (tower32BitSlots != null)
    {
      if (isInString(tower32BitSlots,slot.getName()))
        returnVal = false;
    }
    return returnVal;
  }

  public boolean isUnsupportedSwitchableSlot(String machineIndicators, String tower, String slot)
  {
    StringBuffer sb = new StringBuffer(machineIndicators);
    sb.append(":").append(tower).append(":").append(slot);
    return isInList("UNSUPPORTED_SWITCHABLE_PARTITION_SLOT", sb.toString());
  }

  public boolean isPartMaxCountedForAllTowers(String partType, String partNumber)
  {
    boolean returnVal = false;
    String countForAllTowers = getProperty(partType+"_"+partNumber+"_COUNT_SYS_MAX_FOR_ALL_TOWERS");
    if (countForAllTowers != null)
    {
      // Only the exact value "TRUE" counts. Any other value, or no property, gives false.
      if (countForAllTowers.equals("FALSE"))
        returnVal = false;
      else if (countForAllTowers.equals("TRUE"))
        returnVal = true;
    }

    return returnVal;
  }

  public boolean isPartAllowedForRelease(String partNumber, String version) {

    boolean val = false;
    Vector<String> ts = new Vector<String>(6);
    // Switchable pseudo-versions expand to every release of that family. The part is allowed if
    // any one of them is supported.
    if (version.equals("OS400-Switchable") ||
        version.equals("OS400-IASP-Switchable-IASP")) {
        ts.add("V7R1M0");
        ts.add("V6R1M1");
        ts.add("V6R1M0");
        ts.add("V5R4M5");
        ts.add("V5R4M0");
        ts.add("V5R3M0");
        ts.add("V5R2M0");
        ts.add("V5R1M0");
        ts.add("V4R5M0");
    }
    else if (version.equals("AIX-Switchable")) {
        ts.add("AIX_71");
        ts.add("AIX_61");
        ts.add("AIX_53");
        ts.add("AIX_52");
    }
    else {
        ts.add(version);
    }

    String [] supportedVersions = getAllSupportedReleasesForPart(partNumber);

    Enumeration<String> en2 = ts.elements();
    while (en2.hasMoreElements()) {
        String valueVer = en2.nextElement();
        for (int ii=0; ii<supportedVersions.length; ii++) {
            String supportedVersion = supportedVersions[ii];

            //If one logical feature is supported at this version, release all valid
            if (supportedVersion.equals(valueVer)) {
                 val = true;
                 return val;
            }
        }
    }

    return val;

  }

  public boolean isFeatureAllowedForReleaseInSecondaryPartition(String feature, String version) {

    boolean val = false;

    String releases = getFeatureSecondarySupportedRelease(feature);
    StringTokenizer st = new StringTokenizer(releases);

    while (st.hasMoreTokens()) {
        String release = st.nextToken();
        if (release.equals(version)) {
            val=true;
            break;
        }
    }

    return val;

  }

  /**
   * Determines if the specified value is in the configuration properties value for the specified key.
   * @param key property key of the property to retrieve
   * @param value value to look for in the configuration properties value for the specified key
   */
  public boolean isInList(String key, String value)
  {
    // The raw value goes through parse before the token match.
    String propertyValue = properties.getProperty(key);
    return isInString(parse(propertyValue),value);
  }

  public boolean isSquadronsSystem(String machineIndicators) {
    return isInList("SQUADRONS_SYSTEM", machineIndicators);
  }

  public boolean isSquadronsOrLaterSystem(String machineIndicators) {
    return isSquadronsSystem(machineIndicators) ||
           isEClipzSystem(machineIndicators) ||
           isSynergySystem(machineIndicators) ||
           isApolloSystem(machineIndicators);
  }

  public boolean isPSeriesSquadronsOrLaterSystem(String machineIndicators){
    return isPSeriesSquadronsSystem(machineIndicators) ||
           isPSeriesEClipzSystem(machineIndicators) ||
           isSynergySystem(machineIndicators) || 
           isApolloSystem(machineIndicators);
  }

  public boolean isEClipzSystem(String machineIndicators) {
    return isInList("ECLIPZ_SYSTEMS", machineIndicators);
  }

  public boolean isEClipzSystemOrLater(String machineIndicators) {
    return (isInList("ECLIPZ_SYSTEMS",machineIndicators) ||
            isInList("APOLLO_SYSTEMS",machineIndicators));
  }

  public boolean isISeriesEClipzSystem(String machineIndicators)
  {
    return isInList("ECLIPZ_I_SERIES_SYSTEMS", machineIndicators);
  }

  public MantisXDiskIOAReqs getMantisXDiskIOAReqs(String systemUnitType, String xMachineIndicators)
  {
    String mantisXIOAReqs = "";

    // The key naming the machine indicators takes priority. The per-system-unit key is read only
    // when the first one is absent or empty.
    mantisXIOAReqs = getProperties(systemUnitType+'_'+xMachineIndicators+"_MANTISX_DISKIOA_REQS", "");
    if (mantisXIOAReqs.equals(""))
      mantisXIOAReqs = getProperties(systemUnitType+"_MANTISX_DISKIOA_REQS", "");

    return new MantisXDiskIOAReqs(mantisXIOAReqs);
  }

  public boolean isINS(String ioaCode)
  {
    return isInList("INS_IXS", ioaCode);
  }

  public boolean isMightNotWorkIn64BitSlot(String ioaCode)
  {
    return isInList("MIGHT_NOT_WORK_IN_64BIT_SLOT", ioaCode);
  }

  public boolean isINSLAN(String machineType, String feature)
  {
    return isInList("IOA_INS_LAN_"+machineType, feature);
  }

  /**
   * Determines if a part (feature or model) can be part of a package.
   * @param partType the name of part in list we are looking in (ie. processorFeature, imbedIOA, tower, etc)
   * @param partID the ID (part number) of the choice being tested
   * @return  true is the partID can be part of package
   */
  public boolean isPackageChoicePart(String partType, String partID)
  {
    boolean returnValue = false;
    String packageChoicesForPart = getProperty(partType+"_PACKAGE_CHOICES");
    if (packageChoicesForPart != null )
    {
      // A plain substring test, not isInString, so a partID contained within a longer listed code
      // also matches.
      if (packageChoicesForPart.indexOf(partID) >= 0)
        returnValue = true;
    }
    return returnValue;
  }

  /**
   * Matches value only as a whole space-separated token. For example, "5706 5707" contains "5707"
   * but not "570". Only the space character separates tokens, and runs of spaces are skipped, so
   * tabs or commas become part of a token.
   */
  public final boolean isInString(String str, String value) {
    if(str==null || value==null)
      return false;
    int valueLen = value.length();
    int len = str.length();
    int i;
    for(i=0; i<len; i++) {
      // skip white space
      while(i<len && str.charAt(i)==' ')
        i++;
      // check if value match here
      int j;
      for(j=0; j<valueLen && i+j<len && str.charAt(i+j)==value.charAt(j); j++)
        ;
      if(j==valueLen && (i+j==len || str.charAt(i+j)==' '))
        return true;
      // skip to next chunk
      while(i<len && str.charAt(i)!=' ')
        i++;
    }
    return false;
  }

  /**
   * Returns the index of the first space-bounded occurrence of ts2 at or after i, or a negative
   * value when there is none.
   */
  private int isInString(String str, String ts2, int i) {

    int indexOfValue = i;
    String orig = str;
    try
    {
        while (true) {
            indexOfValue = orig.indexOf(ts2,indexOfValue);
            if (indexOfValue < 0 )
                break;

            //Check to make sure it's not a subset
            if (indexOfValue > 0) {
                char prev = orig.charAt(indexOfValue-1);
                if (prev != ' ') {
                    indexOfValue++;
                    continue;
                }
            }

            if (indexOfValue >= 0) {
                //Check to make sure it's not a subset
                if ((indexOfValue+ts2.length()) < orig.length() ) {
                    char next = orig.charAt(indexOfValue+ts2.length());
                    if (next != ' ') {
                        indexOfValue++;
                        continue;
                    }
                }
                return indexOfValue;
            }
        }
    }
    catch(NullPointerException npe)
    {
        // A null string yields the start index unchanged.
    }
    return indexOfValue;
  }

  /**
   * Determines if the specified slot is a daughter slot.
   * @param partType "disk" or bus
   * @param daughterSlot the slot to look for.
   */
  public boolean isDaughterSlot(String partType, String daughterSlot)
  {
		return isInList(partType + "_DAUGHTER_SLOTS", daughterSlot);
  }

    private static String LUCID_CABLES = "LUCID_CABLES";
    private static String PCI_RISER_CARDS = "PCI_RISER_CARDS";

    private static String SSD_MODULE_CONTROLLERS = "SSD_MODULE_CONTROLLERS";
    private static String SSD_MODULES = "SSD_MODULES";

    private static String CADET_IOAS = "CADET_IOAS";
    private static String KNORR_IOAS = "KNORR_IOAS";
    private static String SQUIB_IOAS = "SQUIB_IOAS";
    private static String CUBIC_IOAS = "CUBIC_IOAS";
    /**
     * Suffix keys that start with '_' are appended to a feature code, e.g. feature X uses
     * "X_SUPPORTED_CABLES".
     */
    private static String SUPPORTED_CABLES = "_SUPPORTED_CABLES";
    private static String LUCID_REPLACEMENTS = "LUCID_REPLACEMENTS";
    private static String DRIVE_BAYS_CONNECTED = "_DRIVE_BAYS_CONNECTED";
    private static String LUCID_SUPPORTING_FEATURES = "LUCID_SUPPORTING_FEATURES";
    private static String PAIRABLE_IOAS = "PAIRABLE_IOAS";
    private static String REQUIRED_PAIRED_IOAS = "REQUIRED_PAIRED_IOAS";
    private static String RAID_ENABLER_CARD = "RAID_ENABLER_CARD";
    private static String RAID_ENABLER_CACHE_CARD = "RAID_ENABLER_CACHE_CARD";
    private static String HEA_CARD = "HEA_CARD";

    /**
     * Only read and written inside the synchronized parse, so this instance's lock guards the
     * plain HashMap.
     */
    private final HashMap<String, String> parseCache_ = new HashMap<String, String>();   // See parse().
    private final Hashtable<String, String> partsPaneTitles_ = new Hashtable<String, String>();  // See partsPaneTitle().

    public String getDaughterSlot(String adaptorClassCode, String parentSlot)
    {
        String daughterSlot = null;

        String theParentSlots = getProperty(adaptorClassCode + "_PARENT_SLOTS");
        String theDaughterSlots = getProperty(adaptorClassCode + "_DAUGHTER_SLOTS");

        if (theParentSlots != null && theDaughterSlots !=null)
        {
            // The two lists run in parallel: the i-th parent slot pairs with the i-th daughter
            // slot.
            Vector parentSlots = stringToVector(theParentSlots," ");
            Vector daughterSlots = stringToVector(theDaughterSlots," ");

            int i = parentSlots.indexOf(parentSlot);
            // Null when either property is missing, the slot is not listed, or the daughter list
            // is shorter; for a repeated slot the first one wins.
            if ((i >= 0) && (daughterSlots.size() > i))
                daughterSlot = (String) daughterSlots.elementAt(i);
        }
        return daughterSlot;
    }

    public String getParentSlot(String adaptorClassCode, String daughterSlot)
    {
        String parentSlot = null;

        String theParentSlots = getProperty(adaptorClassCode + "_PARENT_SLOTS");
        String theDaughterSlots = getProperty(adaptorClassCode + "_DAUGHTER_SLOTS");

        if (theParentSlots != null && theDaughterSlots !=null)
        {
            Vector parentSlots = stringToVector(theParentSlots," ");
            Vector daughterSlots = stringToVector(theDaughterSlots," ");

            int i = daughterSlots.indexOf(daughterSlot);
            // Null when either property is missing, the slot is not listed, or the parent list is
            // shorter.
            if ((i >= 0) && (parentSlots.size() > i))
                parentSlot = (String) parentSlots.elementAt(i);
        }
        return parentSlot;
    }

    public boolean isParentSlot(String adapterClassCode, String slot)
    {
        return isInList(adapterClassCode + "_PARENT_SLOTS", slot);
    }

    public boolean isIOA(String adapterClassCode)
    {
        return isInList("IOA", adapterClassCode);
    }
    public boolean isIOAATM(String adapterClassCode)
    {
      return isInList("IOA_ATM", adapterClassCode);
    }
    /**
     * Is this card not supported with a ATM IOA?
     * @param featureCode
     * @return	true if card is not supported with a ATM IOA or false if it is.
     */
    public boolean isNotAllowedWithATM(String featureCode)
    {
    	boolean rtnVal = false;
    	// True exactly when the feature is among the packet primary parts.
    	if(getPacketPrimaryPartsVector().contains(featureCode))
    		rtnVal = true;
      return rtnVal;
    }
    public boolean isIOAComm(String adapterClassCode)
    {
      return isInList("IOA_COMM", adapterClassCode);
    }
    public boolean isIOADisk(String adapterClassCode)
    {
      return isInList("IOA_DISK", adapterClassCode);
    }
    public boolean isIOAEthernet(String adapterClassCode, boolean ignoreServerStd)
    {
      boolean rtnVal = false;
      // Device class "0200" or any of the five codes below counts as Ethernet.
      if (getDeviceClass(adapterClassCode, ignoreServerStd).equals("0200"))
        rtnVal=true;

      if (adapterClassCode.equals("0637"))
        rtnVal=true;
      if (adapterClassCode.equals("4961"))
     	 rtnVal=true;
      if (adapterClassCode.equals("5740"))
    	 rtnVal=true;
      if (adapterClassCode.equals("1954"))
  		rtnVal=true;
      if (adapterClassCode.equals("5717")) 
        rtnVal=true;
      return rtnVal;
    }
    public boolean isIOALAN(String adapterClassCode, boolean ignoreServerStd)
    {
      boolean rtnVal = false;
      // Any device class starting with "02" is LAN, and so is anything isIOAEthernet accepts.
      if (getDeviceClass(adapterClassCode, ignoreServerStd).startsWith("02"))
        rtnVal=true;
      if (isIOAEthernet(adapterClassCode, ignoreServerStd))
        rtnVal=true;
      return rtnVal;
    }

    public boolean isSANcapableController(String adapterClassCode)
    {
      return isInList("IOA_SAN_CAPABLE", adapterClassCode);
    }

    public boolean isIOADiskOrPacketCard(String adapterClassCode)
    {
      // Packet secondary parts count alongside the disk IOAs.
      return isIOADisk(adapterClassCode) || getPacketSecondaryPartsVector().contains(adapterClassCode);
    }

    public boolean isIOAFiberChannel(String feature)
    {
      return isInList("IOA_FIBER", feature);
    }

    public boolean doesIOANotSupportTapeOnSquadrons(String adapterClassCode)
    {
      return isInList("IOAS_THAT_DONT_SUPPORT_TAPE_ON_SQUADRONS", adapterClassCode);
    }

    public boolean isIOAExtMAG(String featureCode)
    {
      return isInList("IOA_MAG_EXT", featureCode);
    }

    public boolean isIOAFiberChannelSupportingSAN(String feature)
    {
      return isInList("IOA_FIBER_SAN_I5OS", feature) ||
             isInList("IOA_FIBER_SAN_LINUX", feature) ||
             isInList("IOA_FIBER_SAN_VIOS", feature);
    }

    public boolean isIOAMagneticMedia(String adapterClassCode)
    {
      return isInList("IOA_MAG", adapterClassCode);
    }

    public boolean isIOP(String adapterClassCode)
    {
      return isInList("IOP", adapterClassCode);
    }

    public boolean isRaidEnablerCard(String adapterClassCode)
    {
      return isInList(RAID_ENABLER_CARD, adapterClassCode);
    }

    public boolean isRaidEnablerCacheCard(String adapterClassCode)
    {
      return isInList(RAID_ENABLER_CACHE_CARD, adapterClassCode);
    }

    public boolean isHEACard(String adapterClassCode)
    {
      return isInList(HEA_CARD, adapterClassCode);
    }

    public boolean doesFeatureSupportLucidCable(String feature)
    {
      return isInList(LUCID_SUPPORTING_FEATURES, feature);
    }

    public boolean isPairable(String featureCode)
    {
      return isInList(PAIRABLE_IOAS, featureCode);
    }

    public boolean doesPartRequirePairedCard(String feature)
    {
      return isInList(REQUIRED_PAIRED_IOAS, feature);
    }

    public java.util.List<String> getPairableIOAs()
    {
      // A missing property makes parse return null, which stringToVector turns into an empty list,
      // never null.
      return stringToVector(parse(getProperty(PAIRABLE_IOAS)), " ");
    }

    public java.util.List<String> getPairableIOAs(String feature)
    {
      // The key is per feature, e.g. "X_PAIRABLE_IOAS" for feature X.
      return stringToVector(stripPartsNotAnnounced(parse(getProperty(feature + "_" + PAIRABLE_IOAS)), null), " ");
    }

    public boolean isLucidCable(String featureCode)
    {
      return isInList(LUCID_CABLES, featureCode);
    }

    public boolean isPCIRiserCard(String featureCode)
    {
      return isInList(PCI_RISER_CARDS, featureCode);
    }

    public boolean isSSDModuleController(String featureCode)
    {
      return isInList(SSD_MODULE_CONTROLLERS, featureCode);
    }

    public boolean isSSDModule(String featureCode)
    {
      return isInList(SSD_MODULES, featureCode);
    }

    public boolean isSquibIOA(String feature)
    {
      return isInList(SQUIB_IOAS, feature);
    }

    public boolean isCadetIOA(String feature)
    {
      return isInList(CADET_IOAS, feature);
    }
    public boolean isKnorrIOA(String feature)
    {
      return isInList(KNORR_IOAS, feature);
    }

    public boolean isCubicIOA(String feature)
    {
      return isInList(CUBIC_IOAS, feature);
    }

    public boolean isCableSupportedByIOA(String feature, String cable)
    {
      return isInList(feature + SUPPORTED_CABLES, cable);
    }

    public boolean isLucidReplacement(String featureCode)
    {
      return isInList(LUCID_REPLACEMENTS, featureCode);
    }

    public List<String> getDriveBayGroupsConnectedToLucid(String cable, String feature)
    {
      List<String> groups = null;
      // Key form is cable_feature_DRIVE_BAYS_CONNECTED; unlike most list getters this returns
      // null, not an empty list, when the key is missing.
      String property = getProperty(cable + "_" + feature + DRIVE_BAYS_CONNECTED);

      if (property != null)
          groups = stringToVector(property, " ");

      return groups;
    }


    public boolean isISDN(String adapterClassCode)
    {
        return isInList("IOA_ISDN", adapterClassCode);
    }

    public boolean isLinuxDedicatedProcessor(String featureCode)
    {
        return isInList("PRC_DED_LINUX", featureCode);
    }

    /**
     * Is this a direct attach disk IOA for i5/OS, AIX or Linux?
     */
    public boolean isDirectAttachDiskIOA(String adapterClassCode)
    {
      return isISeriesAIXDiskIOA(adapterClassCode) || isInList("IOA_LINUX_DISK_ISERIES", adapterClassCode);
    }

    /**
     * Is this a tape IOA that can host a Linux internal tape device?
     */
    public boolean isLinuxMagTape(String adapterClassCode)
    {
      return isInList("IOA_LINUX_MAG_ISERIES", adapterClassCode);
    }

    public boolean isIOPlessOnlyIOA(String feature)
    {
        return isInList("IOAS_THAT_ARE_IOPLESS_ONLY", feature);
    }
    public boolean isProcSupportingIOPlessOnlyInCEC( String adapterClassCode)
    {
        // Only the first four characters are matched, e.g. "1234ABC" is looked up as "1234";
        // shorter codes are never in the list.
        if (adapterClassCode.length() <4)
            return false;
        String substring = adapterClassCode.substring(0, 4);
        return isInList("PROCS_SUPPORTING_IOPLESS_ONLY_IN_CEC", substring);
    }
    /**
     * Does this tower need a 9844?
     */
    public boolean isTowerNeeds9844(String feature)
    {
        return isInList("TOWERS_THAT_NEED_9844", feature);
    }
    /**
     * Does this tower need a 9943?
     */
    public boolean isTowerNeeds9943(String feature)
    {
        return isInList("TOWERS_THAT_NEED_9943", feature);
    }
    /**
     * Is this feature a Linux processor?
     */
    public boolean isLinuxProcessor(String feature)
    {
        return isInList("PRC_LINUX", feature);
    }
    /**
     * Is this a Linux-only disk IOA that can only host internal Linux-only disk devices?
     */
    public boolean isLinuxInternalDiskIOA(String feature)
    {
        return isInList("IOA_INTERNAL_LINUX_DISK", feature);
    }

    /**
     * Is this an AIX-only disk IOA that can only host internal AIX-only disk devices?
     */
    public boolean isAIXInternalDiskIOA(String feature)
    {
        return isInList("IOA_INTERNAL_AIX_DISK", feature);
    }

    /**
     * Is this feature a mutually-exclusive feature?
     */
    public boolean isMutualExclusive(String feature)
    {
        return isInList("MUTUAL_EXCLUSIVE", feature);
    }

    /**
     * Is the processor an on-demand processor?
     */
    public boolean isProcessorOnDemand(String feature)
    {
        boolean isPOD = false;
        String property = getProperty(feature + "_POD");
        // Only the value YES, in any case, marks an on-demand processor; a missing key means
        // false.
        if (property != null && property.equalsIgnoreCase("YES"))
            isPOD = true;

        return isPOD;
    }

    /**
     * Does this processor feature require at least V5R3M5?
     */
    public boolean doesProcessorRequireMinV5R3M5(String modelType)
    {
      return isInList("PROCESSOR_FEATURES_THAT_REQUIRE_MIN_V5R3M5",
          modelType);
    }

    /**
     * Does this feature card require some minimum release and modification level
     * given the type of processor?
     */
    public boolean doesProcessorRequireMinV5R3M5(String partNumber, String minReqRlsLevel, String procPartNumber)
    {
      // The key holds two underscores, e.g. part P and level L give
      // "P__FEATURES_REQUIRE_MIN_RLS_L".
      return isInList(partNumber + "_" + "_FEATURES_REQUIRE_MIN_RLS_" + minReqRlsLevel,
          procPartNumber);
    }

    /**
     * Is this feature the supporting IOA of another feature?
     * True as well when no supporting IOA list is defined.
     */
    public boolean isSupportingIOA(String keyword,String feature)
    {
      keyword=keyword+"_Supporting_IOA";

      String testValue = new String(keyword);

      // Tested on the properties directly: with no such key every feature counts as supporting.
      if(properties.getProperty(testValue)== null)
        return true;

      return isInList(keyword, feature);
    }

    /**
     * Is this feature a system unit?
     * @param feature
     * @return true if feature is a system unit, false if not.
     */
    public boolean isSystemUnit(String feature)
    {
      return isInList("SYS", feature);
    }
    /**
     * Does this partition platform exist?
     * @param platform
     * @return true if exists, false if not.
     */
    public boolean isPartitionTypeExists(String platform)
    {
      return isInList("PARTITIONS", platform);
    }
    /**
     * Is this feature a regatta feature?
     * @param feature
     * @return true if feature is a regatta feature, false if not.
     */
    public boolean isRegattaFeature(String feature)
    {
      return isInList("PKG_CONTENT_REGATTA_ONLY_IOA", feature);
    }
    
    /**
     * Is this internal feature a base regatta feature not added to the additional parts section
     * @param parentfeature the parent feature of this part.
     * @param feature of the part in the additional parts section to check.
     * @return true if feature is a regatta feature in the parent's package content, false if not.
     */
    public boolean isBaseRegattaFeature(String parentfeature, String feature)
    {
    	// Check it is a regatta feature at all
    	if(!isInList("PKG_CONTENT_REGATTA_ONLY_IOA", feature)) return false;
    	// Check 2D array looking for match
    	String key = parentfeature + "_PKG_CONTENT";
    	String[][] theContent = getListAsTable(key);
    	// Every cell of the package content table is searched; with no table the feature is not a
    	// base feature.
    	if(theContent != null)
    		for (int i = 0; i < theContent.length; i++)
    			for (int j = 0; j < theContent[i].length; j++)
    				if (theContent[i][j].equals(feature))
    					return true;
    	// Did not match if we made it here.
    	return false;
    }
    /**
     * Is this tower family a MantisX tower?
     * @param towerName
     * @return true if is a MantisX tower, false if not.
     */
    public boolean isMantisX(String towerName)
    {
      return isInList("MANTISX_TOWER_LIST", towerName);
    }
    
    public boolean isPrimaryDriveControlSlot(String part, String slot)
    {
    	boolean rtn = true;
    	String key1 = part + '_' + "PRIMARY_DRIVE_CONTROL_SLOTS";
    	String slotList = getProperty(key1);
    	// Without a slot list every slot counts as a primary drive control slot.
    	if(slotList != null)
    		rtn = this.isInString(slotList,slot);
    	return rtn;
    }

    /**
     * Takes in a String, looks for any properties it contains
     * and will substitute them for any properties it
     * finds in the properties file.<br>
     * <br>
     * All tags must have a space after them like this:
     * "ONE $TWO THREE" not like this "ONE $TWOTHREE"<br>
     * <br>
     * The prefix character must be $.<br>
     * <br>
     * a -$TAG removes a tag in an AND expression.<br>
     * <br>
     * The parentheses '(' and ')' creates a chunk for an OR expression.<br>
     * Example: '(-A -B)' means fail if A is not found and fail if B is not found
     * <br>
     * expression priority is as follows:
     * <ol>
     * <li>OR '()'.
     * <li>NOT '-'.
     * <li>AND ' '.
     * </ol>
     * <br>
     * Example expression: "$A -$B (-$C -$D) (-$E -$F)" means fail if
     * A is not found and fail if B is found and fail if both C and D are not found
     * and fail if both E and F are not found.
     * @param original The string to have token replacement take place on.
     * @return A replaced String.
     */
    public synchronized String parse(String original)
    {
        if (original == null)
            return null;

	    // Lookup a previously parsed string.
	    String result = parseCache_.get(original);
	    if (result != null)
	        return result;

	    result = original;

        try
        {
	        int i = original.indexOf('$', 0);
	        int j = original.indexOf('-', 0);
	        int k = original.indexOf('<', 0);
	        // Strings without '$', '-' or '<' are returned as given and never cached; a string
	        // holding only parentheses is not grouped.
	        if (i < 0 && j < 0 && k < 0)
	        {
	            // No substitution necessary.
	            return original;
	        }
	        result = original;
            // Order matters: substitution comes first so '$' values that hold '(' or '-' are
            // grouped and removed too, and grouping comes before removal because it turns group
            // tokens into '-TAG' tokens that parseRemove then handles.
            result = parseReplace(result, 0);
            result = parseGroup(result, 0);
            result = parseRemove(result, 0);

            // Cache the result.
            parseCache_.put(original, result);
        }
        catch (NullPointerException e)
        {
            return null;
        }
        return result;
    }

    /**
     * Determines whether the given title is one of the supported parts pane titles.
     * @return whether it's one of the supported parts pane titles.
     */
    public final boolean partsPaneTitle(String title)
    {
        // The titles load on the first call; if SUPPORTED_TITLE_LIST has no tokens, loading
        // repeats on every call.
        if (partsPaneTitles_.size() == 0)
        {
            String titles = properties.getProperty("SUPPORTED_TITLE_LIST");
            StringTokenizer stBody = new StringTokenizer(titles, ",");
            while (stBody.hasMoreTokens())
            {
                // Parallel first calls may both fill the table with the same entries, leaving the
                // same content.
                partsPaneTitles_.put(stBody.nextToken(),"");
            }
        }
        return partsPaneTitles_.get(title) != null;
    }
    private String parseGroup(String result, int fromIndex)
    {
        String value = result;
        try
        {
            int groupBegin = result.indexOf('(', fromIndex);
            if (groupBegin < 0)
                return value;

            int groupEnd = result.indexOf(')', groupBegin + 1);
            if (groupEnd < 0)
                groupEnd = result.length();

            // Contents between the parentheses.
            value = result.substring(groupBegin + 1, groupEnd);

            // This will tokenize the given group leaving a trail of '-'.
            StringTokenizer st = new StringTokenizer(value, " ");
            String finalValue = "";
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                // Tokens from StringTokenizer are never empty, so charAt(0) is present.
                if (token.charAt(0) == '-')
                {
                    // Already has a '-' if char 0 is one.
                    finalValue += token + " ";
                }
                else
                {
                    // Each group token gets a leading '-' unless it already has one.
                    finalValue += '-' + token + " ";
                }
            }
            finalValue.trim();
            // Drops the character in front of the '(' as well.
            String before = result.substring(0, Math.max(groupBegin - 1, 0));
            value = (before + finalValue.trim() + result.substring(groupEnd + 1)).trim();
            // Resumes just before the replaced group so later groups in the string are found.
            return parseGroup(value, before.length());
        }
        catch (Exception e)
        {
            // Fall back to the last value reached.
        }
        return value;
    }

    /**
     * Removes each '-TAG' together with the earlier occurrence of TAG in the string.
     * @param result
     * @param fromIndex
     * @return The new string after the removal or the same if no tags could be found.
     */
    private String parseRemove(String result, int fromIndex)
    {
        try
        {
            int tagBegin = result.indexOf('-', fromIndex);
            if (tagBegin > 0)
            {
                // A '-' inside a token is not a tag; the scan then stops, leaving any later '-TAG'
                // in place.
                if (result.charAt(tagBegin - 1) != ' ')
                    tagBegin = -1;
            }
            if (tagBegin < 0)
                return result;

            int tagEnd = result.indexOf(" ", tagBegin + 1);
            if (tagEnd < 0)
                tagEnd = result.length();

            String keyTag = result.substring(tagBegin + 1, tagEnd); // Strip off '-'.
            int keyLength = keyTag.length();
            // Example: "X Y -Y" has tagBegin 4 and keyTag "Y"; if the earlier "Y" is found at 2,
            // head is "X ", middle is empty and the result is "X".
            int keyIndex = isInString(result.substring(0, tagBegin), keyTag, 0);
            // Computed before keyLength may be reset, so it always spans the '-' plus the tag; a
            // "-AB" at index 4 gives 7.
            int finalTagEnd = tagBegin + keyLength + 1;
            if (keyIndex < 0)
            {
                // No earlier occurrence: only the '-TAG' and the character before it go.
                keyIndex = tagBegin - 1;
                keyLength = 0;
            }
            String head = result.substring(0, keyIndex);
            String middle = result.substring(keyIndex + keyLength, tagBegin).trim();
            result = (head + middle + result.substring(finalTagEnd)).trim();
            // Resumes where the kept text ends, so text already handled is not rescanned.
            return parseRemove(result, head.length() + middle.length());
        }
        catch (Exception e)
        {
            // Keep the string as it is.
        }
        return result;
    }

    /**
     * Replaces all strings in the form $GROUP with the properties of that group.
     * @param result
     * @param fromIndex
     * @return The new string after the replace or the same if no groups could be found.
     */
    private String parseReplace(String result, int fromIndex)
    {
        String original = result;
        try
        {
            // Find and process all dates surrounded by < >.
            result = processDates(result, fromIndex);

            int tagBegin = result.indexOf('$', fromIndex);
            if (tagBegin < 0)
                return result;

            int tagEnd = result.indexOf(" ", tagBegin + 1);
            if (tagEnd < 0)
                tagEnd = result.length();

            // A ')' ends a tag sooner than a space, so "($A $B)" yields the tag "B", not "B)".
            int tagEnd2 = result.indexOf(')', tagBegin + 1);
            if (tagEnd2 != -1 && tagEnd2 < tagEnd)
                tagEnd = tagEnd2;

            String tag = result.substring(tagBegin + 1, tagEnd); // Strip off '$'.
            String values = getProperty(tag);
            if (values != null)
                values = values.trim();
            result = (result.substring(0, tagBegin) + values + result.substring(tagEnd)).trim();
            // Rescanning from tagBegin makes any $TAG inside the substituted value expand as well.
            return parseReplace(result, tagBegin);
        }
        catch (Exception e)
        {
            // Keep the string as it was passed in.
        }
        // On any exception the input of this call comes back, undoing the date handling done in
        // this call.
        return original;
    }

    /**
     * Find and process line item expiration dates in this syntax:
     * <ul>
     * <li><code>\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove date syntax leaving the contents;
     *          before it, remove the date and contents.
     * <li><code>\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove date syntax and brackets
     *          leaving the text; before it, remove all.
     *          <br>(It is suggested that you place a separator such as ';' or space between these fields.)
     * <li><code>-\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove all; before it, remove the '-'
     *          and the date syntax leaving the contents.
     * <li><code>-\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove all; before it, remove
     *          the '-', the date syntax and brackets leaving the text.
     *          <br>(It is suggested that you place a separator such as ';' or space <b>before</b> this field.)
     * </ul>
     * @param lineItem
     * @return The processed lineItem.
     */
    private String processDates(String lineItem)
    {
        if (lineItem == null)
            return lineItem;

        return processDates(lineItem, 0);
    }

    /**
     * Find and process line item expiration dates in this syntax:
     * <ul>
     * <li><code>\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove date syntax leaving the contents;
     *          before it, remove the date and contents.
     * <li><code>\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove date syntax and brackets
     *          leaving the text; before it, remove all.
     *          <br>(It is suggested that you place a separator such as ';' or space between these fields.)
     * <li><code>-\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove all; before it, remove the '-'
     *          and the date syntax leaving the contents.
     * <li><code>-\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove all; before it, remove
     *          the '-', the date syntax and brackets leaving the text.
     *          <br>(It is suggested that you place a separator such as ';' or space <b>before</b> this field.)
     * </ul>
     * @param fromIndex The search index of the original lineItem.
     * @return The processed lineItem.
     */
    private String processDates(String lineItem, int fromIndex)
    {
        int[] dates = findDates(lineItem, fromIndex);
        if (dates != null)
        {
            // Example: "<20090101>" with '<' at index 3 gives dates {4, 12}, so beg is 3 and len
            // is 10, covering indices 3 to 12.
            int beg = dates[0] - 1;  // Index of the '<'.
            int len = dates[1] - dates[0] + 2;  // Change from between '<' and '>' to include '<' and '>'.

            String value = lineItem.substring(dates[0], dates[1]);
            String prop = getProperty(value);
            if (prop != null)
                value = prop;  // The date may be given by a property name.

            // findDates already checked this same value as eight digits, so parsing succeeds.
            int date = Integer.parseInt(value);
            int end1 = -1;  // End of bracketed text.
            // Bracketed text counts only when '[' comes right after '>'; end1 stays -1 when no ']'
            // follows.
            if (dates[1] + 1 < lineItem.length() && lineItem.charAt(dates[1]+1) == '[')
                end1 = lineItem.indexOf(']', dates[1]+2);
            // After bracketed text, end2 is the index just past ']'; otherwise it is the next
            // space after '>' or -1 when none follows.
            int end2 = (end1 >= 0 ? end1+1 : lineItem.indexOf(' ', dates[1]));
            // A '-' directly before '<' reverses the rule; a '<' at index 0 can have no '-'.
            boolean isRemove = (beg > 0 && lineItem.charAt(beg - 1) == '-');
            // YYYYMMDD values compare as plain ints in calendar order, e.g. 20091231 < 20100101,
            // given getCurrentDate in the same form.
            if (getCurrentDate() >= date)  // The date has been reached.
            {
                if (end1 >= 0)  // Bracketed text follows the date.
                {
                    if (isRemove)
                    {
                        // Remove the preceding '-' and all characters from '<' through ']'.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(end2);
                    }
                    else
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(beg + len + 1, end1) + lineItem.substring(end1+1);
                }
                else
                {
                    if (isRemove)
                    {
                        // Remove all characters from '<' to next space or to end, and remove the preceding '-'.
                        if (end2 >= 0)
                            lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(end2);
                        else
                            lineItem = lineItem.substring(0, beg - 1);
                    }
                    else
                    {
                        // Remove only the date, leaving the text after it.
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(beg + len);
                    }
                }
            }
            else  // The date has not been reached yet.
            {
                if (isRemove)
                {
                    if (end1 >= 0)  // Remove '-', the date and the brackets, leaving the text.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(beg + len + 1, end1) + lineItem.substring(end1+1);
                    else  // Remove '-' and the date, leaving the text.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(beg + len);
                }
                else  // Remove all characters from '<' to next space or end.
                {
                    if (end2 >= 0)
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(end2);
                    else
                        lineItem = lineItem.substring(0, beg);
                }
            }
            // Looks again from where the date started, since the text before it has not changed.
            lineItem = processDates(lineItem, beg);
        }
        // Every return path trims, so removed items leave no outer spaces.
        return lineItem.trim();
    }

    private boolean isValidDateString(String date)
    {
        boolean isValid = false;

        if ((date != null) && (date.length() == 8))
        {
            String sYear  = date.substring(0,4);
            String sMonth = date.substring(4,6);
            String sDay   = date.substring(6,8);

            try
            {
                int year  = Integer.parseInt(sYear);
                int month = Integer.parseInt(sMonth);
                int day   = Integer.parseInt(sDay);

                // Only ranges are checked; the day is not matched to its month.
                if ((year >= 2007) && (year <= 2099) && (month >= 1) && (month <= 12) && (day >= 1) && (day <= 31))
                    isValid = true;
            }
            catch (NumberFormatException nfe)
            {
                isValid = false;
            }
        }
        return isValid;
    }

    private int[] findDates(String lineItem, int fromIndex)
    {
        int[] dates = null;
        boolean done = false;

        int start = fromIndex;
        while (!done)
        {
            int beg = lineItem.indexOf('<', start);
            if (beg >= start)
            {
                int end = lineItem.indexOf('>', beg+1);
                // Needs at least one character between '<' and '>', so "<>" is not a date.
                if (end > beg + 1)
                {
                    String value = lineItem.substring(beg+1, end);
                    String prop = getProperty(value);
                    if (prop != null)
                        value = prop;  // The date may be given by a property name.
                    boolean validDate = isValidDateString(value);
                    if (validDate)
                    {
                        // Both indices exclude the brackets: [0] is just past '<' and [1] is the
                        // index of '>'.
                        dates = new int[2];  // [0] = int of beginning index between brackets,
                                             // [1] = int of ending index between brackets.
                        start = beg + 1;
                        dates[0] = start;
                        dates[1] = end;
                    }
                    else
                        start = end + 1;
                }
            }
            // Only the first '<' found is looked at.
            done = true;
        }
        return dates;
    }

    public String[] stringToStringArray(String s, String sep)
    {
        Vector strings = new Vector();
        // Each character of sep is a separate delimiter and runs of them collapse, so no empty
        // tokens appear.
        StringTokenizer st = new StringTokenizer(s, sep);
        while (st.hasMoreTokens())
        {
            strings.add(st.nextToken());
        }
        return (String[]) strings.toArray(new String[strings.size()]);
    }

    public Vector<String> stringToVector(String s, String sep)
    {
        Vector strings = new Vector();
        // Null or empty input gives an empty Vector, never null.
        if ( s != null && s.length() > 0 )
        {
            StringTokenizer st = new StringTokenizer(s, sep);
            while (st.hasMoreTokens())
                strings.add(st.nextToken());
        }
        return strings;
    }

    /**
     * Convert a String to a Vector and take out any duplicates. The order of
     * the first occurrences is kept.
     *
     * @param s The String to be turned into tokens and placed into a vector.
     * @param sep The separator to be used for separating data in the stream.
     * @return A Vector which contains tokens of the original stream.
     */
    public Vector<String> stringToVectorNoDups(String s, String sep)
    {
        Vector strings = new Vector();
        if (s != null && s.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(s, sep);
            while (st.hasMoreTokens())
            {
                String value = st.nextToken();
                // Keeps the first occurrence, so the order of first appearance survives.
                if (!strings.contains(value))
                {
                    strings.add(value);
                }
            }
        }
        return strings;
    }

    public String concatAndSort(String key1, String key2, String separator)
    {
      String string1 = getProperties(key1, "N/A");
      String string2 = getProperties(key2, "N/A");
      StringBuffer buffer = new StringBuffer(200);

      String[] strings = stringToStringArray(string1 + separator + string2, separator);
      // Sorting is by String order, so "10" comes before "9"; duplicates are kept.
      Arrays.sort(strings);

      for (int i=0; i < strings.length; i++)
      {
        buffer.append(strings[i]);
        if (i!=(strings.length-1))
          buffer.append(separator);
      }
      return buffer.toString();
    }

    public String getPropertiesFileName()
    {
        return "LPARConfig.properties";
    }
    
    /**
     * Returns the list of slots in a tower for which a specified part is
     * allowed if the part is for slots in the 1st enclosure.
     * @param part feature of the part to check.
     * @param tower feature of the tower for which the part is to be added.
     * @return Vector of slots allowed for the part in the 1st enclosure. 
     *         Null if no override for restriction to 1st_enclosure.
     */
    public Vector<String> getSlotsAllowedForPartInFirstEnclosure(String part, String tower)
    {
        String key = part + "_" + tower + "_TOWER_PART_FIRST_ENCLOSURE_SLOTS";
        String slotList = getProperty(key);
        if (slotList == null)
        	return null;
        else
        	return stringToVector(slotList, " ");
    }

    public Vector<String> getTowerPackagesForPart(String part)
    {
        // A missing key gives an empty Vector, not null.
        return stringToVector(getProperty(part + "_TOWER_PACKAGES_ALLOWED"), " ");
    }
    /**
     * The reference never changes after construction; subclasses reach the cache through the
     * accessor below.
     */
    private final Hashtable<String, String[][]> partsCache_ = new Hashtable<String, String[][]>(100);

    /**
     * Reads the numbered keys "<system>_EADS_0", "_1" and so on, and stops at the first missing
     * key. A gap ends the scan early. Example: "_0" = "C1 C2" and "_1" = "C3" gives [C1, C2, C3].
     * If "_0" is missing, the result is empty.
     */
    public Vector<String> getAllSlotNames(String system) {
        String type = system;
        Vector<String> result = new Vector<String>();
        Integer loop = new Integer(0);
        String value = null;
        String key = type + "_" + "EADS" + "_" + loop.toString();
        while ((value = getProperty(key)) != null) {
            StringTokenizer slots = new StringTokenizer(value, " ");
            while (slots.hasMoreTokens())
            {
                String slot = slots.nextToken();
                if (slot == null)
                    continue;
                result.add(slot);
            }
            loop = new Integer(loop.intValue() + 1);
            key = type + "_" + "EADS" + "_" + loop.toString();
        }
        return result;
    }

    public boolean isPartSupportedForTower(LPARConfig config, Tower tower, String osRelease, Part part) {
        if (isUnknownFeatureCode(part.getName()))
            return true;
        if (osRelease.equals("Unassigned"))
            return true;
        boolean valid = false;
        boolean listExists = false;
        Vector<String> releases = null;
        String osType = null;
        // Internal parts that sit in an EMB slot are accepted without any list lookup. The slot is
        // only read when the part is internal, so an internal part must have a containing slot.
        if (!isInternalPart(part.getName()) || !isEMBSlot(tower.getName(), part.getContainingSlot().getName())) {
            // Cables, InfiniBand, HSL RIO parts and "2BD9" are accepted for every release without
            // consulting a parts list.
            if (!(part instanceof ForceCable) &&
                    !(part instanceof InfiniBand) &&
                    !(part instanceof HSLRIO) &&
                    !"2BD9".equals(part.getName())) {
                releases = new Vector<String>(8);
                if (isOS400SupportedRelease(osRelease)) {
                    osType = "OS400";
                    releases.add(osRelease);
                } else if (isAixSupportedRelease(osRelease) && !isOpenPowerSystem(config.getSystemTowerName())) {
                    osType = "AIX";
                    releases.add(osRelease);
                    // "AIX-Switchable" expands to every AIX level, newest first. The first release
                    // whose list contains the part decides the result.
                    if (osRelease.equals("AIX-Switchable")) {
                        releases.add("AIX_71");
                        releases.add("AIX_61");
                        releases.add("AIX_53");
                        releases.add("AIX_52");
                    }
                } else if (isLinuxSupportedRelease(osRelease)) {
                    osType = "Linux";
                    releases.add(osRelease);
                } else {
                    // Switchable OS/400 choices expand to every OS/400 level, newest first, in the
                    // same way as the AIX list.
                    if ((osRelease.equals("OS400-Switchable")) || (osRelease.equals("OS400-IASP-Switchable-IASP"))) {
                        osType = "OS400";
                        releases.add("V7R1M0");
                        releases.add("V6R1M1");
                        releases.add("V6R1M0");
                        releases.add("V5R4M5");
                        releases.add("V5R4M0");
                        releases.add("V5R3M0");
                        releases.add("V5R2M0");
                        releases.add("V5R1M0");
                        releases.add("V4R5M0");
                    } else {
                        // An unrecognised release leaves the release list empty and the type null.
                        // The loop below does nothing, the missing-list message is printed, and
                        // the result is false.
                        System.out.println("Unrecognized OS Release Level:(" + osRelease + ')');
                    }
                }
                Enumeration<String> releaseEnumerator = releases.elements();
                boolean found = false;
                while (releaseEnumerator.hasMoreElements()) {
                    String release = releaseEnumerator.nextElement();
                    // Reads partition 0, so the configuration must hold at least one partition.
                    String[][] parts = getValidPartsFromTab(tower.getName(), osType, release, config.getSystemTowerName(),
                            config.getPartition(0).getVersion());
                    if (parts != null) {
                        listExists = true;
                        int row = 0;
                        while (row < parts.length) {
                            String[] columns = parts[row];
                            // Column 0 of each row is skipped, so only columns 1 onward are
                            // searched. The match is a prefix test: a part named "57" would match
                            // a column holding "5703".
                            int col = 1;
                            while (col < columns.length) {
                                if (columns[col].startsWith(part.getName())) {
                                    valid = true;
                                    found = true;
                                    break;
                                }
                                else {
                                    col++;
                                    continue;
                                }
                            }
                            if (found)
                                break;
                            row++;
                        }
                    }
                    else {
                        // A release with no list is skipped rather than failing, so a later
                        // release can still validate the part.
                        continue;
                    }
                    if (found)
                        break;
                }
                // The message only reports the case where no release produced a list. A list that
                // exists but lacks the part returns false silently.
                if (!listExists) {
                    System.err.println("\nNO_PARTS_LIST_FOUND osType=" + osType + " release=" + osRelease + " Tower=" + tower.getName() + " Part=" + part.getName() + " System=" + config.getSystemTowerName());
                }
                return valid;
            }
            else {
                valid = true;
                return valid;
            }
        }
        else {
            valid = true;
            return valid;
        }
    }

    /**
     * Checks a part against every known release instead of one. "2BD9" is not exempted here,
     * unlike the overload that takes a release.
     */
    public boolean isPartSupportedForTower(LPARConfig config, Tower tower, Part part) {
        if (isUnknownFeatureCode(part.getName()))
            return true;
        boolean valid = false;
        boolean listExists = false;
        Vector<String> releases = null;
        String osType = null;
        if (!isInternalPart(part.getName()) || !isEMBSlot(tower.getName(), part.getContainingSlot().getName())) {
            if (!(part instanceof ForceCable) &&
                    !(part instanceof InfiniBand) &&
                    !(part instanceof HSLRIO)) {
                releases = new Vector<String>(8);
                releases.add("VIOS");
                releases.add("LINUX");
                releases.add("AIX_71");
                releases.add("AIX_61");
                releases.add("AIX_53");
                releases.add("AIX_52");
                releases.add("V7R1M0");
                releases.add("V6R1M1");
                releases.add("V6R1M0");
                releases.add("V5R4M5");
                releases.add("V5R4M0");
                releases.add("V5R3M0");
                releases.add("V5R2M0");
                releases.add("V5R1M0");
                releases.add("V4R5M0");
                Enumeration<String> releaseEnumerator = releases.elements();
                boolean found = false;
                while (releaseEnumerator.hasMoreElements()) {
                    String osRelease = releaseEnumerator.nextElement();
                    osType = null;
                    // The type is reset on each pass, so each release is mapped on its own. "VIOS"
                    // is looked up under the AIX type.
                    if ((osRelease.equals("V4R5M0")) || (osRelease.equals("V5R1M0")) ||
                            (osRelease.equals("V5R2M0")) || (osRelease.equals("V5R3M0")) ||
                            (osRelease.equals("V5R4M0")) || (osRelease.equals("V5R4M5")) ||
                            (osRelease.equals("V6R1M0")) || (osRelease.equals("V6R1M1")) ||
                            (osRelease.equals("V7R1M0"))) {
                        osType = "OS400";
                    } else if ((osRelease.equals("AIX_52")) || (osRelease.equals("AIX_53")) ||
                            (osRelease.equals("AIX_61")) || (osRelease.equals("AIX_71")) ||
                            (osRelease.equals("VIOS"))) {
                        osType = "AIX";
                    } else if (osRelease.equals("LINUX"))
                        osType = "Linux";
                    String[][] parts = getValidPartsFromTab(tower.getName(), osType, osRelease, config.getSystemTowerName(),
                            config.getPartition(0).getVersion());
                    if (parts != null) {
                        listExists = true;
                        int row = 0;
                        while (row < parts.length) {
                            String[] columns = parts[row];
                            int col = 1;
                            while (col < columns.length) {
                                if (columns[col].startsWith(part.getName())) {
                                    valid = true;
                                    found = true;
                                    break;
                                }
                                else {
                                    col++;
                                    continue;
                                }
                            }
                            if (found)
                                break;
                            row++;
                        }
                    }
                    else {
                        continue;
                    }
                    if (found)
                        break;
                }
                // This message only appears when no release had any list. A part missing from
                // every existing list returns false without output.
                if (!listExists) {
                    System.err.println("\nPART IS NOT VALID IN ANY RELEASE FOR Tower=" + tower.getName() + " Part=" + part.getName() + " System=" + config.getSystemTowerName());
                }
                return valid;
            }
            else {
                valid = true;
                return valid;
            }
        }
        else {
            valid = true;
            return valid;
        }
    }

    // This method is used to check if all the parts in the list
    // are supported by a particular OS Level.  If all the parts are
    // supported, the method returns true.
    public boolean arePartsSupportedForTower(LPARConfig config, String osRelease, List<Part> parts) {
        Iterator<Part> partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            Part part = partIterator.next();
            Tower tower = part.getContainingTower();
            if (tower == null)
                return false;
            if (!isPartSupportedForTower(config, tower, osRelease, part))
                return false;
        }
        return true;
    }

    public boolean isInternalPart(String part) {
        return isInList("INTERNAL_PART", part);
    }

    public boolean isPSeriesNoOpticalDrive(String feature) {
        return isInList("PSERIES_NO_OPTICAL_DRIVE", feature);
    }

    protected Hashtable<String, String[][]> getPartsCache() {
        return partsCache_;
    }

    /**
     * True only when an underscore appears after the first character. "9406_520" gives true;
     * "_520" and "9406" give false.
     */
    public boolean isMTM(String system) {
        int indexOf = system.indexOf("_");
        return indexOf > 0;
    }

    /**
     * Only a type holding more than one whitespace-separated token is narrowed. The result is the
     * first known type found in it for the given tab; otherwise the original string comes back
     * unchanged.
     */
    public String determineType(String system, String tabName, String type) {
        String newType = type;
        StringTokenizer tokenizer = new StringTokenizer(newType);
        int size = tokenizer.countTokens();
        if (size > 1) {
            if (isPSeriesSquadronsOrLaterSystem(system)) {
                if (tabName.equals(getTabNameIOAS())) {
                    if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals(getTabNameLinux())) {
                    if (type.indexOf(getTypeLinuxIOA()) != -1) {
                        newType = getTypeLinuxIOA();
                    }
                } else if (tabName.equals(getTabNameOS400())) {
                    if (type.indexOf(getTypePCIIOA()) != -1) {
                        newType = getTypePCIIOA();
                    } else if (type.indexOf(getTypePCIIOP()) != -1) {
                        newType = getTypePCIIOP();
                    } else if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals(getTabNameAIX())) {
                    if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals("Unknown")) {
                    // For the "Unknown" tab, the first token of the type is used as is.
                    newType = tokenizer.nextToken();
                }
            } else if (tabName.equals(getTabNameIOAS())) {
                if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals(getTabNameAIX())) {
                if (type.indexOf(getTypeAIXIOA()) != -1) {
                    newType = getTypeAIXIOA();
                }
            } else if (tabName.equals(getTabNameLinux())) {
                if (type.indexOf(getTypeLinuxIOA()) != -1) {
                    newType = getTypeLinuxIOA();
                }
            } else if (tabName.equals(getTabNameIOPS())) {
                if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals(getTabNameOS400())) {
                if (type.indexOf(getTabNameOS400()) != -1) {
                    newType = getTypePCIIOA();
                } else if (type.indexOf(getTypePCIIOP()) != -1) {
                    newType = getTypePCIIOP();
                } else if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals("Unknown")) {
                newType = tokenizer.nextToken();
            }
        }
        return newType;
    }

    /**
     * The tab name must not be null, because it is compared with equals at once. The lookups below
     * run in a fixed order, and each one only runs while the list is still empty.
     */
    public String[][] getValidPartsFromTab(String towerName, String tab, String osRelease, String system,
            String thisLevel) {
        String[][] result;
        String equivalentTabName = getEquivalentTabName(tab, osRelease, system);
        String equivalentOsLevel = getEquivalentOsLevel(equivalentTabName, osRelease, system);
        // Legacy iSeries towers use the partition's own version for the Linux tab instead of the
        // release passed in.
        if (isiSeriesLegacyTower(system) && equivalentTabName.equals("Linux")) {
            equivalentOsLevel = thisLevel;
        }
        PartsList partsList = new PartsList(towerName, system, equivalentTabName, equivalentOsLevel, this);
        partsList.getPartsForTowerNames();
        if (partsList.isEmpty() && isExpansionTower(towerName)) {
            // Stays empty when the system matches no known family, and the family lookup is then
            // made with an empty name.
            String useFamily = new String();
            if (isISeriesEClipzSystem(system)) {
                useFamily = "iECLIPZ";
            } else if (isPSeriesEClipzSystem(system)) {
                useFamily = "pECLIPZ";
            } else if (isISeriesSquadronsSystem(system)) {
                useFamily = "iSQD";
            } else if (isPSeriesSquadronsSystem(system)) {
                useFamily = "pSQD";
            } else if (isRegattaSystem(system)) {
                useFamily = "REGATTA";
            } else if (isCondorSystem(system)) {
                useFamily = "CONDOR";
            } else if (isApolloSystem(system)) {
                useFamily = "APOLLO";
            } else if (isSynergySystem(system)) {
                useFamily = "sECLIPZ";
            }
            partsList.getPartsForFamilyName(useFamily);
        }
        // Non-expansion towers fall back to the list kept under the system tower name.
        if (partsList.isEmpty() && !isExpansionTower(towerName)) {
            partsList.getPartsForSystemTowerName();
        }
        // For iSeries Squadrons expansion towers, the system tower list is filtered. A token is
        // kept only if it is a pane title or is valid for the selected tower.
        if (partsList.isEmpty() && isISeriesSquadronsSystem(system) && isISeriesExpansionTower(towerName)) {
            partsList.getPartsForSystemTowerName();
            String tempList = partsList.getList();
            if (tempList != null) {
                StringBuffer newList = new StringBuffer(500);
                StringTokenizer listTokens = new StringTokenizer(tempList, ",");
                while (listTokens.hasMoreTokens()) {
                    String token = listTokens.nextToken();
                    if (partsPaneTitle(token) || isPartValidForTowerSelected(system, towerName, token)) {
                        // Joins the kept tokens with commas and no leading comma. Example: "A" and
                        // "C" kept from "A,B,C" gives "A,C".
                        if (newList.length() > 0)
                            newList.append(',');
                        newList.append(token);
                    }
                }
                partsList.getPartsForList(newList.toString());
            }
        }
        result = partsList.getParts();
        return result;
    }

    /**
     * Returns null, not an empty vector, when the system has no load source bay property. Callers
     * must check for null.
     */
    public Vector<String> getLoadSourceBaysForSystem(String system) {
        Vector<String> validLoadSourceBays = null;
        String loadSourceSlots = getProperty(system + "_" + "VALID_LOAD_SOURCE_BAY");
        if (loadSourceSlots != null) {
            validLoadSourceBays = new Vector<String>();
            StringTokenizer tokens = new StringTokenizer(loadSourceSlots);
            while (tokens.hasMoreTokens())
                validLoadSourceBays.add(tokens.nextToken());
        }
        return validLoadSourceBays;
    }

    private String getEquivalentTabName(String tabName, String osRelease, String system) {
        String equivalentTabName = tabName;
        if (tabName.equals("Linux"))
        {
            // A virtual I/O server on the Linux tab reads the AIX tab, except on OpenPower
            // systems.
            if (osRelease.equals("I/O_Virtual_Server")) {
                if (!isOpenPowerSystem(system))
                    equivalentTabName = "AIX";
            }
        }
        return equivalentTabName;
    }

    /**
     * Maps virtual and hosted choices to a concrete level. The hosted mappings only apply when the
     * tab matches the OS.
     */
    private String getEquivalentOsLevel(String tabName, String osRelease, String system) {
        String equivalentOsLevel = osRelease;
        if (osRelease.equals("Linux_Virtual_Client"))
            equivalentOsLevel = "LINUX";
        else if (osRelease.equals("I/O_Virtual_Server"))
            equivalentOsLevel = "VIOS";
        else if (osRelease.equals("AIX_Virtual_Client"))
            equivalentOsLevel = "AIX_53";
        else if (osRelease.equals("LINUX_HOSTED") && tabName.equals("Linux"))
            equivalentOsLevel = "LINUX";
        else if (osRelease.equals("AIX_HOSTED") && tabName.equals("AIX"))
            equivalentOsLevel = "AIX_53";
        return equivalentOsLevel;
    }

    public String getDeviceClass(Part part) {
        boolean iSeries = false;
        // PCI IOP and IOA parts select the iSeries class key; every other part selects the pSeries
        // key.
        if ((part instanceof PCIIOP) || (part instanceof PCIIOA))
            iSeries = true;
        return getDeviceClass(part.getNameInternal(), iSeries);
    }

    /**
     * The generic "<device>_Class" key is tried first. Only when it yields an empty value is the
     * platform key tried, with "0000" as the last default. Example: "2749_Class" empty leads to
     * "2749_iSeries_Class" when iSeries is true.
     */
    public String getDeviceClass(String deviceName, boolean iSeries) {
        String deviceClass = "";
        String parsedProperty = getProperties(deviceName + "_Class", "");
        if (parsedProperty.length() == 0) {
            if (iSeries)
                parsedProperty = getProperties(deviceName + "_" + "iSeries" + "_Class",
                        "0000");
            else
                parsedProperty = getProperties(deviceName + "_" + "pSeries" + "_Class",
                        "0000");
        }
        deviceClass = parsedProperty;
        return deviceClass;
    }

    public Vector<String> getECSCardSlotsForTower(String towerName) {
        String all = parse(getProperty(towerName + "_" + "ECS_CARDS_SLOTS"));
        return stringToVector(all, ";");
    }

    public Vector<String> getConsoleCardSlotsForTower(String towerName) {
        String all = parse(getProperty(towerName + "_" + "CONSOLE_CARDS_SLOTS"));
        return stringToVector(all, ";");
    }

    /**
     * The system must appear as an exact whitespace-separated token in the property.
     */
    public boolean doesSystemRequireECSIOA(String system) {
        String eci_ioa_required = getProperty("IOA_ECS_REQUIRED");
        Vector<String> tokens = stringToVector(eci_ioa_required, " ");
        return tokens.contains(system);
    }

    public boolean doesSystemRecommendECSIOA(String system) {
        String eci_ioa_recommended = getProperty("IOA_ECS_RECOMMENDED");
        Vector<String> tokens = stringToVector(eci_ioa_recommended, " ");
        return tokens.contains(system);
    }

    public String getAllPartitionsConsole() {
        return getProperty("ALL_PARTITIONS_CONSOLE");
    }

    public boolean isAllPartitionsConsole(String part) {
        return isInList("ALL_PARTITIONS_CONSOLE", part);
    }

    /**
     * Defaults to 1 when either property is missing. Example: "P1_PROCESSOR" = "7451" and
     * "P1_QTY_7451" = "4" gives 4. A non-numeric quantity throws NumberFormatException.
     */
    public int getNumProcCardsByPackage(String procPackage) {
        int numProcCards = 1;
        String procFC = getProperty(procPackage + "_" + "PROCESSOR");
        if (procFC != null) {
            String propName = procPackage + "_" + "QTY" + "_" + procFC;
            String numProcProp = getProperty(propName);
            if (numProcProp != null)
                numProcCards = Integer.valueOf(numProcProp.trim()).intValue();
        }
        return numProcCards;
    }

    public String getProcessorByProcPackage(String procPackage) {
        return getProperty(procPackage + "_PROCESSOR");
    }

    public String getServerByProcPackage(String procPackage) {
        return getProperty(procPackage + "_SERVER");
    }

    public String getBundleByProcPackage(String procPackage) {
        return getProperty(procPackage + "_BUNDLE");
    }

    public String getEditionByProcPackage(String procPackage) {
        return getProperty(procPackage + "_PKG");
    }

    public String getPOSByProcPackage(String procPackage) {
        return getProperty(procPackage + "_POS");
    }

    public String getAcceleratorByProcPackage(String procPackage) {
        return getProperty(procPackage + "_ACCELERATOR");
    }

    /**
     * Defaults to 1 when "<package>_QTY_<feature>" is missing. A non-numeric value throws
     * NumberFormatException.
     */
    public int getNumProcessorsByFeatureCode(String procPackage, String procFeature) {
        int numProcs = 1;
        String propName = procPackage + "_" + "QTY" + "_" + procFeature;
        String numProcsProp = getProperty(propName);
        if (numProcsProp != null)
            numProcs = Integer.valueOf(numProcsProp.trim()).intValue();
        return numProcs;
    }

    /**
     * A missing limit means no limit, reported as Integer.MAX_VALUE.
     */
    public int getMaxTowerGroupAllowed(String systemTower, String towerGroup) {
        int maxTowerGroupAllowed = Integer.MAX_VALUE;
        String property = getProperty(systemTower + '_' + towerGroup + '_' + "TOWERGROUP_MAX");
        if (property != null)
            maxTowerGroupAllowed = Integer.valueOf(property.trim()).intValue();
        return maxTowerGroupAllowed;
    }

    public String getDedicatedDVDSlot(String system) {
        return getProperty(system + "_" + "DEDICATED_DVD_SLOT");
    }

    /**
     * The feature list must not be null, since the tokenizer is built from it directly. An empty
     * list gives false.
     */
    public boolean hasOneValidFeautureForRelease(String procPackage, String release) {
        boolean valid = false;
        String prop = getProcessorFeatureCodeList(procPackage);
        StringTokenizer tokenizer = new StringTokenizer(prop);
        String feature = null;
        while (tokenizer.hasMoreTokens()) {
            feature = tokenizer.nextToken();
            if (isFeatureAllowedForRelease(feature, release)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Returns the whitespace-separated token at a zero-based index. Example: ("A B C", 1) gives
     * "B". A null or empty property, or an index out of range, gives null.
     */
    public String getValue(String property, int index) {
        String value = null;
        if ((property == null) || (property.length() <= 0))
            return value;
        StringTokenizer tok = new StringTokenizer(property);
        String item = null;
        int i = 0;
        while (tok.hasMoreTokens()) {
            item = tok.nextToken();
            if (i == index) {
                value = item;
                break;
            }
            i++;
        }
        return value;
    }

    public boolean isReleaseWildcardFeature(String part) {
        return isInList("RELEASE_WILDCARD_FEATURE", part);
    }

    public boolean isTwinAxConsole(String card) {
        return isInList("TWINAX_CONSOLE", card);
    }

    /**
     * A value starting with '$' is parsed directly; any other value is used as a property key
     * first. An empty input gives "".
     */
    public String returnParsedSupportedFeatureString(String initialValue) {
        String strippedResult = "";
        if (initialValue.length() > 0) {
            String strippedValue = initialValue.trim();
            if (strippedValue.charAt(0) == '$') {
                strippedResult = parse(strippedValue);
            } else {
                strippedResult = parse(getProperty(strippedValue));
            }
        }
        return strippedResult;
    }

    /**
     * True for any IOA type absent from the list of IOAs that require IOP support.
     */
    public boolean isIOAThatDoNotNeedIOPSupportInList(String ioaType) {
        return !isInList("IOAS_THAT_REQUIRE_IOP_SUPPORT", ioaType);
    }

    public List<String> getGroupMaximumsForPart(String partName, String cardLocation, String systemTower) {
        Vector<String> maximums = new Vector<String>();
        String asPropertyName = partName + "_" + "MAX_GROUPS";
        // A missing entry gives an empty vector, never null.
        String stringValue = parse(getProperty(asPropertyName));
        if (stringValue != null)
            maximums = stringToVector(stringValue, " ");
        return maximums;

    }

    public boolean isTowerWithGpbsProblem(String towerName) {
        // The key is looked up exactly as spelled; changing the spelling changes which property is
        // read.
        return isInList("TOWER_WITH_GBPS_PROBLEM", towerName);
    }

    /**
     * The system-specific primary release wins, and the global AIX default is used only when it is
     * absent. The OS/400 variant below reads the same system key.
     */
    public String getDefaultAixRelease(String system) {
        String defaultLevel = null;
        if (system != null)
            defaultLevel = getProperty(system + "_" + "DEFAULT_PRIMARY_RELEASE");
        if (defaultLevel == null)
            defaultLevel = getProperty("AIX_DEFAULT_SUPPORTED_RELEASE");
        return defaultLevel;
    }

    public String getDefaultOs400Release(String system) {
        String defaultLevel = null;
        if (system != null)
            defaultLevel = getProperty(system + "_" + "DEFAULT_PRIMARY_RELEASE");
        if (defaultLevel == null)
            defaultLevel = getProperty("OS400_DEFAULT_SUPPORTED_RELEASE");
        return defaultLevel;
    }

    /**
     * The key is looked up exactly as spelled; changing the spelling changes which property is
     * read.
     */
    public String getISeriesDefaultOs400Releases() {
        return getProperty("ISRERIES_OS400_DEFAULT_SUPPORTED_RELEASES");
    }

    public boolean isISeriesSquadronsSystem(String system) {
        return isInList("SQUADRON_I_SERIES_SYSTEMS", system);
    }

    public boolean isSynergySystem(String system) {
        return isInList("SYNERGY_SYSTEMS", system);
    }

    public boolean isApolloSystem(String system) {
        return isInList("APOLLO_SYSTEMS", system);
    }

    public boolean isSynergyDualModeIOA(String part) {
        return isInList("SYNERGY_DUAL_MODE", part);
    }

    public boolean isDualModeIOAforSystem(String part, String system) {
        return isSynergyDualModeIOA(part) && isSynergySystem(system);
    }

    /**
     * Squadrons, eClipz, Synergy and Apollo iSeries systems all count as Squadrons-or-later.
     */
    public boolean isISeriesSquadronsSystemOrLater(String system) {
        return isInList("SQUADRON_I_SERIES_SYSTEMS", system) ||
                isISeriesEClipzSystem(system) ||
                isSynergySystem(system) ||
                isApolloSystem(system);
    }

    public boolean isPSeriesSquadronsSystem(String system) {
        return isInList("SQUADRON_P_SERIES_SYSTEMS", system);
    }

    public boolean isPSeriesEClipzSystem(String system) {
        return isInList("ECLIPZ_P_SERIES_SYSTEMS", system);
    }

    /**
     * A case-sensitive substring test: "Validater" anywhere in the name matches.
     */
    public boolean isValidater(String part) {
        int indexOf = part.indexOf("Validater");
        return indexOf > -1;
    }

    public boolean isHSLAdapter(String part) {
        return isInList("HSL_ADAPTERS_V5R3M0", part);
    }

    public String getSupportedReleases(String partNumber) {
        return parse(getProperty(partNumber + "_" + "SUPPORTED_RELEASES"));
    }

    public boolean isAixSupportedRelease(String release) {
        return isInString(parse(getProperty("AIX_SUPPORTED_RELEASES")), release);
    }
	
	public static String GROUP_MAX_NAMES = "GROUP_MAX_NAMES";

	/** A list of the group maximum names */
	private Vector<String> groupList_;
	
	/** This is a list of the group constraints without any of the dates
	 * or system names.
	 */
	private Vector<String> parsedGroupList_;
	
	/*
	 * Convenience method to check to see if the input parameter is one of the
	 * legal OS400
	 */
	public boolean isOS400SupportedRelease(String input) {
		// The release must appear in the OS400_SUPPORTED_RELEASES value.
		return isInString(parse(getProperty("OS400_SUPPORTED_RELEASES")), input);
	}
	
	/**
	 * Expansion tower may be supported with one release level for the
	 * expansion tower for certain system units.  Under certain condictions
	 * there may be other release levels that the expansion tower is supported
	 * by.
	 * 
	 * @param tower - Tower
	 * @param expansionTower - Tower
	 * @param releaseLevel - the default release level for the expansion tower
	 * @param tabName - TabName
	 * @return The valid release level for the expansion tower
	 */
	public String getSquadronsReleaseLevelForSquadronsExpansionTower(
				Tower tower, Tower expansionTower, String releaseLevel, String tabName) {
		// The given release is returned unchanged unless every nested condition below holds.
		String expTowerRelease = releaseLevel;
		
		// several conditions need to be met to determine if the release level will
		// be modified, first the expansion tower that could be modified is system unit dependent.
		if (isSquadronsExpansionTowerSystemUnitDependent(expansionTower.getName()))
			if (tabName.equals(getTabNameOS400()))
				if (isISeriesSquadronsSystem(tower.getName())) {
				    // for an iSeries system on the OS400 tab
					if (isInList("PSERIES_EXPANSION_TOWER", expansionTower.getName()))
						// iSeries - If a pSeries Expansion Tower is used then the Release Level=Not Supported 
						expTowerRelease = "NOT_SUPPORTED";
					
				} //end if
			
		return expTowerRelease;
	}
	
	/**
	 * @param towerName - String name of the tower part
	 * @return boolean - flag if the expansion tower is system unit dependent
	 */
	public boolean isSquadronsExpansionTowerSystemUnitDependent(String towerName) {
		return isInList("SQUADRONS_EXPANSION_TOWER_SYSTEM_UNIT_DEPENDENT", towerName);
	}
	
	/**
	 *  This method will return the release without the part after the last underscore
	 * @param input
	 * @return
	 */
	public String getSquadronsRelease(String input) {
		// Drops the text from the last underscore on, so "V5R4_X" gives "V5R4". Input with no
		// underscore makes lastIndexOf return -1, and substring then throws.
		return input.substring(0, input.lastIndexOf("_"));
	}


	/*
	 * Convenience method to get the LINUX Tab name
	 */
	public String getTabNameLinux() {
		return getProperty("TAB_NAME_LINUX");
	}
	
	/*
	 * Convenience method to get the IOAS Tab name
	 */
	public String getTabNameIOAS() {
		return getProperty("TAB_NAME_IOAS");
	}
	
	
	/*
	 * Convenience method to get the AIX Tab name
	 */
	public String getTabNameAIX() {
		return getProperty("TAB_NAME_AIX");
	}
	
	/*
	 * Convenience method to get the OS400 Tab name
	 */
	public String getTabNameOS400() {
		return getProperty("TAB_NAME_OS400");
	}
	
	/*
	 * Convenience method to get the IOPS Tab name
	 */
	public String getTabNameIOPS() {
		return getProperty("TAB_NAME_IOPS");
	}
	
	
	/*
	 * Convenience method to get the Linux IOA Type
	 */
	public String getTypeLinuxIOA() {
		return getProperty("TYPE_LINUXIOA");
	}
	
	
	
	/*
	 * Convenience method to get the PCI IOA Type
	 */
	public String getTypePCIIOA() {
		return getProperty("TYPE_PCIIOA");
	}
	
	/*
	 * Convenience method to get the AIXIOA Type
	 */
	public String getTypeAIXIOA() {
		return getProperty("TYPE_AIXIOA");
	}
	
	/*
	 * Convenience method to get the PCIIOP Type
	 */
	public String getTypePCIIOP() {
		return getProperty("TYPE_PCIIOP");
	}
	
	/*
	 * Convenience method to get the Generic Type - Type for parts where the only value needed is their cardcount
	 */
	public String getTypeGeneric() {
		// Fixed value, not read from the properties.
		return "Generic";
	}
	
	/*
	 * Convenience method to get the AIX Partition Specified Feature Code
	 */
	public String getAixPartitionSpecificFeatureCode() {
		return getProperty("AIX_PARTITION_SPECIFY");
	}
	
	/**
	 * @param release - OS release such as V5R3M0
	 * @param systemName - use tab names such as iSeries
	 * @return String partition specific feature for the release passed in.  
	 * If there is no feature, then null will be returned  
	 */
	
	public String getCorrectFeatureCode(String release, String systemName) {
		
		// Stays null when the release is in none of the lists checked.
		String partitionSpecificCode = null;
		
		// The two branches check AIX and Linux in opposite order, which matters only for a release
		// listed as both. OS400 is checked first in both.
		if (isPSeriesSquadronsOrLaterSystem(systemName)){
			// Determine the correct feature, if pseries does not match, will be null
			if (isOS400SupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_OS400_PARTITION_SPECIFY");
			} else if (isAixSupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_AIX_PARTIION_SPECIFY");
			} else if (isLinuxSupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_LINUX_PARTITION_SPECIFY");
			} 
			
			
		} else {
			// Determine the correct feature, if iseries does not match, will be null
			if (isOS400SupportedRelease(release)) {
				partitionSpecificCode = getProperty("OS400_PARTITION_SPECIFY");
			} else if (isLinuxSupportedRelease(release)) {
				partitionSpecificCode = getProperty("LINUX_PARTITION_SPECIFY");
			} else if (isAixSupportedRelease(release)) {
				partitionSpecificCode = getProperty("AIX_PARTITION_SPECIFY");
			} 
		}
	
		
		return partitionSpecificCode;
	}
	
	/**
	 * @param release
	 * @return - returns true if LPAR is setup to be uncapped by default
	 */
	
	public boolean isUncappedMaxRelease(String release) {
		return isInList("UNCAPPED_MAX_RELEASES", release);
	}
	
	/**
	 * @param release
	 * @return - returns true if linux is supported with the release input
	 */
	public boolean isLinuxSupportedRelease(String release) {
		return isInList("LINUX_SUPPORTED_RELEASES", release);
	}
	
	/**
	 * @param release
	 * @return - returns true if linux and AIX are supported with the release
	 * input
	 */
	public boolean isBothAIXandLinuxSupportedRelease(String release) {
		return isInList("AIX_AND_LINUX_SUPPORTED_RELEASES", release);
	}
	
	/**
	 * @param towerName
	 * @return - returns true if towerName has homestake capable PartSlots
	 * inputed
	 */
	public boolean isSysHomestakeCapable(String towerName) {
		boolean rtrn = false;
		String homestakeSlots = getProperty(towerName + "_HOMESTAKE_SLOTS");
		
		// Any value counts, even an empty one. Only the key's presence matters.
		if (homestakeSlots != null)
			rtrn = true;

			
		return rtrn;
	}
	
	/**
	 * @return - returns list of all Homestake valid cards.  
	 * Homestake is supported on some VAT cards.
	 */
	public String[] getHomestakeArray() {
		return getListAsArray(properties.getProperty("INS_IXS_HOMESTAKE"));
	}

	/**
	 * @param partName
	 * @return - returns true if partName is in the list of Homestake valid 
	 * cards: Homestake is supported on some VAT cards.<i>Does not deal with feature codes
	 * </i>
	 */
	public boolean isHomestake(String partName) {
		boolean rtrn = false;
		
		if (isInList("INS_IXS_HOMESTAKE", partName))
				rtrn = true;
		
		return rtrn;
	}
	
	
	public boolean isDoubleWideINS(Tower tower, String fc) {
		//map to corresponding Ins slots
		
		//if dbl wide number of ins slots > 1, if uses alternate number - 1
		//if single wide number of ins slots = 1


		boolean rtn = false;
		// The key is feature code, tower name and "_Slots". The value's first token is the slot
		// count, and a second token only means an alternate exists.
		String key = fc + '_' + tower.getName() + "_Slots";
		String info = getProperty(key);
		
		if (info != null) {
			// An empty or all-blank value has no tokens and gives false.
			StringTokenizer st = new StringTokenizer(info);
			//info will be something like: '1 2' or just '1'
				int slots = 0;
			
				if (st.hasMoreTokens()) {
					//get first token
					try {
						slots = Integer.parseInt(st.nextToken());
					} catch (NumberFormatException e) {
						// A non-numeric first token is reported as a RuntimeException naming the
						// key.
						throw new RuntimeException("Invalid value in Properites for for " + fc + '_' + tower.getName() + "_Slots");	
					} //end catch

					
					//If alternate exists decrement by one, 
					//Else number of slots == 1, so slots stays the same
					if (st.hasMoreTokens()) {
						//get second token, if one exists
						//only value needed is second
						slots = slots - 1;
					} // end if 
					
					if (slots > 1)
						rtn = true;
					
					
				} // end if

		} // end if 
		
		return rtn;
	}
	
	/**
	 * @return - Returns all of the contents of the Homestake list
	 * As a space delimited list
	 */
	public String getHomestakeList() {
		return properties.getProperty("INS_IXS_HOMESTAKE");
	}

	/**
	 * @param partName
	 * @return - returns true if partName has a Homestake package
	 * equivalent
	 */
	public boolean isHomestakePackageFeature(String partName) {
		boolean rtrn = true;
		
		// True exactly when a package equivalent mapping exists for the part.
		if (getHomestakePkgEquiv(partName) == null)
			rtrn = false;
		
		return rtrn;
	}
	
	public boolean isHighPerfEthernet(String partName) {
		boolean rtrn = false;
		
		if (isInList("10GbpsEthernet_FEATURE", partName))
				rtrn = true;
		
		return rtrn;
	}
	
	/**
	 * @param systemName
	 * @param partName
	 * @return - returns true if partName is in the high performance plus
	 * list for the system
	 */
	public boolean isHighPerfplus(String systemName, String partName) {
		boolean rtrn = false;
		
		// Synergy systems are checked only against their own list and never against the general
		// one.
		if (isSynergySystem(systemName)) {
			if (isInList("SYNERGY_HIGH_PERFPLUS", partName))
				rtrn = true;			
		} else {
			if (isInList("HIGH_PERFPLUS", partName))
				rtrn = true;		
		} // end if
		
		return rtrn;
	}
	
	/**
	 * @param systemName
	 * @param partName
	 * @return - returns true if partName is in the high bandwidth
	 * list for the system
	 */
	public boolean isHighBandwidth(String systemName, String partName) {
		boolean rtrn = false;
		
		// As above, Synergy systems use only the Synergy list.
		if (isSynergySystem(systemName)) {
			if (isInList("SYNERGY_HIGH_BANDWIDTH", partName))
				rtrn = true;			
		} else {
			if (isInList("HIGH_BANDWIDTH", partName))
				rtrn = true;		
		} // end if
		
		
		return rtrn;
	}
	
	/**
	 * @param list
	 * @return - returns a list of all the items in
	 * input as an array
	 */
	private String[] getListAsArray(String list) {
		// A null list gives null. Tokens are split on StringTokenizer's default whitespace, so "A
		// B" gives two entries.
		String[] rtrn = null;
		
		if (list != null) { 
			StringTokenizer st = new StringTokenizer(list);

			int idx = 0;
			rtrn = new String[st.countTokens()];
			
			while (st.hasMoreTokens()) {
				rtrn[idx] = st.nextToken();
				idx+=1;
			} // end while
		} //end if
			
		return rtrn;
	}
	
	/**
	 * @param cfg- LPARConfig that contains the systemTower
	 * @return- Returns all of the additional features, as an array,
	 * which are supported by the systemTower of the config
	 */
	public String[] getAdditionalFeatures(LPARConfig cfg) {
		// Returns null, not an empty array, when the config has no system tower. The processor
		// package is taken from tower 0.
		if (cfg.getSystemTower() == null) return null;
		Vector ret = getAdditionalFeatures(cfg.getSystemTower()
						.getNameInternal(), 
						cfg.getTower(0).getProcessorFeatureCode(),
						cfg.getPartitionReleases(),
						cfg.has9411_100());
		
		return (String[])ret.toArray(new String[ret.size()]);
	}
	/**
	 * @param sysName
	 * @return- Returns all of the additional features, 
	 * which are supported by the system
	 */
	public Vector<String> getAdditionalFeatures(String sysName,
			String processorPackage,
			String[] partitionReleases,
			boolean has9411) {
		
		// Each feature must pass every filter below in turn: the minimum release, the processor
		// package allow list, the package exclusion list, and, on PSeries Squadrons systems, the
		// 9411 requirement.
		String [] tmp = getAdditionalFeatures(sysName);
		
		Vector<String> ret = new Vector<String>();
		
		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				String feature = tmp[i];
				String minRelease = getProperty(feature + "_MIN_RELEASE");
				
				
				// Check to see if the feature is valid with regard to the minimum
				// OS release required. 
				if (minRelease != null
						&& !hasPartitionOrLater(minRelease, partitionReleases))
					continue;
				
				// If the user has chosen a processor package then check to make
				// sure the parts are allowed.
				if (!isPartAllowedWithProcessorPackage(processorPackage,
						feature)) {
					continue;
				}
				
				// Processor packages can explicitly exclude a part feature.
				if (isPartExcludedFromProcessorPackage(processorPackage, feature)) {
					continue;
				}
				
				// If the system unit tower requires a feature to be an I5 Tower/Foundation
				// then add it only if the config has a 9411
				if (requiresI5osTower(feature) && isPSeriesSquadronsSystem(sysName)) {
					if (has9411)
						ret.add(feature);
				} else // Everything else should be ok.
					ret.add(feature);
			} // end for

		}	
		
		return ret;
	}
	
	

	/**
	 * @param minRelease - The minimum column value, 
	 * this is usally drawn from a _MIN_RELEASE value in Properties
	 * @param partitionReleases - an array of release levels of the partitions
	 * of the system
	 * @return true if the combination of components in the minRelease column have
	 * a matching entry in the partitionsRelease array
	 */
	public boolean hasPartitionOrLater(String minRelease, String[] partitionReleases) {
		// Returns false for an empty array. A match on any one partition is enough.
		String part = null;
		boolean rtn = false;
		
		for (int i = 0; i < partitionReleases.length; i++) {
			part = partitionReleases[i];
			
			//Quick take for an exact match...
			if (part.equals(minRelease)) {
				rtn = true;
				break;
			} 
			
			// No secondary os such as AIX
			if (!isAixSupportedRelease(part)) { 
				
				// Any Linux partition satisfies any minimum starting with "L". Linux levels are
				// not compared.
				if (isLinuxSupportedRelease(part) && minRelease.startsWith("L")) {
					return true;
				}
				
				if (isOS400SupportedRelease(part)) {
					// An OS400 partition is only compared against minimums starting with "V", and
					// an AIX partition only against minimums starting with "AIX".
					if (minRelease.startsWith("V")) {
						if (Partition.compareOSLevels(part, minRelease) > 0) {
							return true;
						} // end if
					}// end if
				} // end if OS400

				
			} else { 
				// AIX
				if (minRelease.startsWith("AIX")) {
					// For aix compare levels 
					if (Partition.compareOSLevels(part, minRelease) > 0) {
							return true;
					} //end if
				}// end if
			}// end if aix suported
		}
		
		return rtn;
	}
	
	/***
	 * 
	 * @param feature
	 * @return true if the system unit on a Squadrons e-config requires
	 * an I5OS Tower/Foundation.
	 */
	public boolean requiresI5osTower(String feature) {
		return isInString(getProperty("PACKAGES_REQUIRING_I5OS_TOWER"),
				feature);
	}

	
	/**
	 * @param sysName
	 * @return- Returns all of the additional features, 
	 * which are supported by the system
	 */
	public String[] getAdditionalFeatures(String sysName) {
		String key = sysName + "_ADDITIONAL_FEATURES";

		
		String toTok = properties.getProperty(key);

		
		// Dated entries are resolved first, then unannounced parts are removed for this system.
		String toTok2 = stripPartsNotAnnounced(processDates(toTok), 
	    			sysName);

		// An empty result is turned into null so that callers get null rather than a zero-length
		// array.
		if (toTok2 != null && toTok2.length() == 0)
			toTok2 = null;
						
		
		return getListAsArray(toTok2);
	}

	
	/**
	 * @return - Returns all of the High Performance Ethernet features, as an array
	 */
	public String[] getHighPerfEthernetArray() {
		return getListAsArray(properties.getProperty("10GbpsEthernet_FEATURE"));
	}

	
	
	
	/**
	 * Tells you if there is a package to partName mapping in the
	 * properties file
	 */
	public boolean isPackageContent(String packageName, String partName) {
		boolean rtrn = false;
		String p[][] = getPackageContentsAsTable(packageName);
		
		if (p != null) {
			// A match in any group row counts.
			for (int grp = 0; grp < p.length; grp++) {
				String tmp[] = p[grp];
					
				for (int i = 0; i < tmp.length; i++) {
					if (tmp[i].equals(partName))
						return true;	
				}
			}
		}
		
		return rtrn;
	}
	
	/**
	 * @param partName
	 * Checks for partName to known Homestake package
	 * equiv mappings in the properties file
	 * @return Returns the Homestake package equiv
	 */
	public String getHomestakePkgEquiv(String partName) {
		String rtn = null;
		String list[][] = getListAsTable("HOMESTAKE_PKG_EQUIV");
		
		if (list != null)
			for (int i = 0; i < list.length; i++) {
				// Rows are matched on their first column and the first matching row wins. Each row
				// is expected to have a second column.
				String sub[] = list[i];
				
				if (sub[0].equals(partName))
					return sub[1];
				
			} // end for
		
		return rtn;
	}


	/**
	 * Answers the question, is there a PartSlot in tower t supports install
	 * of Homestake, based on the PartSlot's name
	 */
	public boolean isHomestakeCapable(Tower t, PartSlot s) {
		boolean rtrn = false;
		String towerName = t.getName();
		
		if (isInList(towerName + "_HOMESTAKE_SLOTS",
			s.getName()))
			rtrn =true;
				
		return rtrn;
	}

	/**
	 * @return true if operating system licenses are shown
	 * for the system
	 */
	public boolean showOperatingSystemLicense(String sysName) {
			
		return isInList("OS_LICENSES_SHOWN",
				sysName);
	}
	
	/**
	 * @param tower The system unit tower.
	 * @param expansionTower 
	 * @param part The part being evaluated.
	 * @return True if the expansion tower is installable with the given tower/part combo.
	 */
	public boolean partValidForExpansionTower(String tower, String expansionTower, String part) {
		boolean rtrn = true;
		// The exclusion list is consulted only when the named tower is an expansion tower.
		// Otherwise every part is valid.
		if (isExpansionTower(expansionTower))
			if (isInList(tower + "_PARTS_NOT_VALID_FOR_EXPANSION_TOWERS", part)) 
				rtrn = false;
		return rtrn;
	}

	/**
	 * @return the number of processors needed for a part for micropartitioning,
	 * for parts where processors need to be dedicated to the IO resource.
	 * 
	 */
	public int getProcessorsNeededForPart(String partName) {
		
		int rtn = 0;
		String key = partName + "_PROCESSOR_PER_PART";
		String val = getProperty(key);
		
		// A missing or empty value means no processors are needed. A non-numeric value throws
		// NumberFormatException.
		if (val != null) {
			if (val.length() != 0)
				rtn = Integer.parseInt(val);
		}
		
		return rtn;
	}

	/**
	 * @param tower
	 * @param i
	 * @return the array of plugs slots by EADs value, 
	 * returns null if slots by EADS are undefined
	 */
	public String [] getSlotByEADS(Tower tower, int i) {
		StringBuffer key = new StringBuffer(tower.getNameInternal());
		String [] rtn = null;
		// Key is internal tower name, "_EADS_" and the index, so tower T with index 2 reads
		// "T_EADS_2".
		key.append("_EADS_").append(i);
		
		String plugSlots = parse(getProperty(key.toString()));
		
		if (plugSlots != null) {
			rtn = stringToStringArray(plugSlots, " ");
		}
		
		return rtn;
	}
	
	/**
	 * @param tower - tower to do lookup for
	 * @param c - name of the slot to find in this tower
	 * @return EADS number that plug slot is in, this is valid
	 * down to the tower level.  Returns -99 if the slot is invalid.
	 */
	public int getEADsForSlot(Tower tower, String c) {
		int rtn = -99;
		StringBuffer key = new StringBuffer(tower.getNameInternal());
		key.append("_EADS_");
		
		// Indices are probed from 0 up to the first undefined key, so a gap in the numbering hides
		// every later EADS. Returns -99 when the slot is in none of them.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   
		   if (plugSlotsElement == null) break;
		   
		   if (isInString(plugSlotsElement, c)) {
		   	rtn = i;
		   	break;
		   }
		   
		} // end for
		
		  return rtn;	  
	}

	/**
	 * This is used by the slot by EADs utility. It returns
	 * a vector with one vector of slots for each EADS
	 * defined for the tower.
	 */
	public Vector<Vector<String>> getEADSforTower(String towerName) {
		StringBuffer key  = new StringBuffer(towerName);
		key.append("_EADS_");
		Vector<Vector<String>> v = new Vector<Vector<String>>();
		
		// Gives an empty vector when index 0 is undefined. Stops at the first gap in numbering.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   if (plugSlotsElement == null) break;
		   v.add(stringToVector(plugSlotsElement, " "));
		} // end for
		
		return v;
	}

	/**
	 * This is used by the slot by EADs utility. It returns
	 * a vector with one vector of slots for each EADS
	 * defined for the riser part.
	 */
	public Vector<Vector<String>> getEADSforRiser(Part p) {
		StringBuffer key  = new StringBuffer(p.getName());
		key.append("_EADS_");
		Vector<Vector<String>> v = new Vector<Vector<String>>();
		
		// Same walk as for towers, keyed on the riser part's name.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   if (plugSlotsElement == null) break;
		   v.add(stringToVector(plugSlotsElement, " "));
		} // end for
		
		return v;
	}

	
	/**
	 * @param tower
	 * @param c
	 * @return the array of plugs slots by EADs value, 
	 * returns null if slots by EADS are undefined
	 */
	public String [] getSlotByEADS(Tower tower, PartSlot c) {
		String [] rtn = null;
		String myName = c.getName();
		
		// Checks at most 1000 EADS indices. Returns null when an undefined index is reached before
		// the slot is found.
		for (int i = 0; i < 1000; i++) {
			rtn = getSlotByEADS(tower, i);
			
			if (rtn == null) break;
			
			for (int j = 0; j < rtn.length; j++) {
				if (rtn[j].equals(myName)) return rtn; 
			}// end for j
		} // end for i

		
		return rtn;
	}

	/**
	 * @param systemName iSeries system name.
	 * @return boolean value if the system name belongs in the 
	 * Regatta system list.
	 */
	public boolean isRegattaSystem(String systemName) {
		return isInList("REGATTA_SYSTEMS", systemName);
	}

	/**
	 * @param systemName pSeries system name.
	 * @return boolean value if the system name belongs in the 
	 * CONDOR_SYSTEMS list.
	 */
	public boolean isCondorSystem(String systemName) {
		return isInList("CONDOR_SYSTEMS", systemName);
	}

	/**
	 * @param systemName name of system in question.
	 * @return True if system is in the regatta or condor system list.
	 */
	public boolean isPower4System(String systemName) {
		return (isInList("REGATTA_SYSTEMS", systemName) || 
				isInList("CONDOR_SYSTEMS", systemName));
	}

	
	/**
	 * @param type This is the type of the selected processor package.
	 * @return the type of the processors for a given package
	 * 
	 * Ex. Value:	POWER3-II.150 mhz ,POWER3-II.200 mhz,POWER3.200 mhz, etc.
	 */
	public String getTowerType(String type) {
		return parse(getProperty(type + '_' + "TOWER_TYPE"));
	}

	/**
	 * @param tower The tower to check for max.
	 * @param slots the number of processors.
	 * @param sysType The system type, iseries or pseries.
	 * @return the number of max processors per tower.  looks this up in the properties
	 * table defined by the TOWER<ProcCount>WAY_<SysName>_TOWER_MAX
	 */
	public int getProcessorsTowerMax(String tower, 
			int slots,
			String sysType) {
		String result = null;
		int ret = 0;
		// Uses the processor count as text, so 16 slots gives "16" and 8 gives "8" in the key.
		String way = Integer.toString(slots);
		
		
		if (sysType.equals("iSeries")) {
			result = getProperty(tower + '_' + way
					+ "WAY_ISERIES_TOWER_MAX");
			
			// Falls back to the N-way entry when the tower has no entry for this processor count.
			if (result == null)
				//Default value for Tower ?WAY_ISERIES_TOWER_MAX
				result = getProperty(tower + '_' + 'N' + "WAY_ISERIES_TOWER_MAX");
		} else if (sysType.equals("pSeries")) {
			result = getProperty(tower + '_' + way
					+ "WAY_PSERIES_TOWER_MAX");
			
			if (result == null)
				//Default value for Tower ?WAY_PSERIES_TOWER_MAX
				result = getProperty(tower + '_' + 'N' + "WAY_PSERIES_TOWER_MAX");		
		}
		
		// A missing or empty value, or a sysType other than "iSeries" or "pSeries", yields 0. A
		// non-numeric value throws NumberFormatException.
		if (result != null) { 
			if (!result.equals("")) {
				ret = Integer.parseInt(result);
			}
		}

		
		return ret;
	}

	/**
	 * @return the processors that should never use an uncapped lpar.
	 * 
	 */
	public String getUncappedNotSupported() {
		return getProperty("UNCAPPED_MAX_NOT_SUPPORTED");
	}


	/**
 	 * @param systemModel system unit type.
 	 * @return true if there is an entry in the uncapped utilites properties file.
 	 * 
 	 */
	public boolean isProcessorUncappedNotSupported(String systemModel) {
		
		return isInList("UNCAPPED_MAX_NOT_SUPPORTED", systemModel);
	}

	/**
	 * A system is considered to have initial expansion towers if
	 * the "<model>_INITIAL_EXP_TOWERS" has an entry other than
	 * one that has NA in the date of availability spot
	 * @param systemName the name of the system
	 * @return true if there is an entry in the properties
	 */
	public boolean hasInitialExpansionTowers(String systemName) {
		boolean rtn = false;
		
		
		// True only if something is left after unannounced entries are removed.
		String towers = stripPartsNotAnnounced(parse(getProperty(systemName + "_INITIAL_EXP_TOWERS")), 
				systemName);
		if (towers != null && towers.length() > 0)
			rtn = true;
		
		return rtn;
	}


	/**
	 * Prints each argument as a key with its parsed value, then the virtual processor maximum for
	 * one model. Exits with status 0 even when the lookup fails.
	 */
	public static void main(String[] args) {

		LPARConfigProperties p = new LPARConfigProperties("Test");
		
		if (args != null && args.length > 0) {

			process_args(p, args);
		}
		
		
		try {
			int maxProcs = p.getMaxVirtualProcessorsPerLPAR("9117_MMA");
			System.out.println("Max Number of virtual processors is " + maxProcs);
		} catch (Exception err) {
			System.err.println(err.getLocalizedMessage());
		}
			System.exit(0);	
	}


	private static void process_args(LPARConfigProperties p, String[] args) {
		for (int i = 0; i < args.length; i++) {
				System.out.println(args[i] + '=' +  p.parse(p.getProperty(args[i])));
		}
	} // end process_args
	
	/**
	 * @return ISERIES_EXPANSION_TOWER
	 */
	public String getISeriesExpansionTower() {
		return getProperty("ISERIES_EXPANSION_TOWER");
	}
	
	/**
	 * @return PSERIES_EXPANSION_TOWER
	 */
	public String getPSeriesExpansionTower() {
		return getProperty("PSERIES_EXPANSION_TOWER");
	}
	
	/**
	 * @return OS400_SUPPORTED_RELEASES
	 */
	public String getOS400SupportedReleases() {
		return getProperty("OS400_SUPPORTED_RELEASES");
	}
	
	/**
	 * @return AIX_SUPPORTED_RELEASES
	 */
	public String getAIXSupportedReleases() {
		return getProperty("AIX_SUPPORTED_RELEASES");
	}
		
	/**
	 * @return LINUX_SUPPORTED_RELEASES
	 */
	public String getLinuxSupportedReleases() {
		return getProperty("LINUX_SUPPORTED_RELEASES");
	}

	/**
	 *@param tower
	 *@param release
	 *@return true if the release is supported wtih the tower.
	 */
	public boolean isSupportedReleaseForTower(String tower, String release) {
		
		 boolean rtn =  false;
		 // "Unassigned" is accepted for every tower. The switchable IASP release depends only on
		 // the EXP_IASP list and not on the tower's release list.
		 if ("Unassigned".equals(release)) {
			 rtn = true;
		 } else if (isInList(tower + '_' + "SUPPORTED_RLS", release)) {
			 rtn = true;
		 } else if ("OS400-IASP-Switchable-IASP".equals(release)) {
	        if (isTowerIASPCapable(tower))
	        	rtn = true;
		 }
		
		 return rtn;
	}

	/**
	 * @param tower
	 * @return true if the tower sent in is IASP Capable.  Note that
	 * the tower sent in must be the Internal name.
	 */
	public boolean isTowerIASPCapable(String tower) {
		//OS400-IASP-Switchable-IASP
		return isInList("EXP_IASP", tower);
	}

	/**
	 * Check to see if the systemModel supports AIX as a secondary Operating System.
	 * @param systemModel System model, for example 630.
	 * @return True if AIX is supported.
	 */
	public boolean isAIXSupported(String systemModel) {
		boolean rtn = false;
		String systemProps = getProperty(systemModel + '_'
				+ "SUPPORTED_RLS");
		if (systemProps != null) {
			// Compares release names as exact strings only, with no ordering of levels.
			String systemOsArray[] = stringToStringArray(
					systemProps, " ");

			// For now we will accept only release levels that
			// match.
			String releaseOsArray[] = stringToStringArray(
					getProperty("AIX_SUPPORTED_RELEASES"), " ");

			for (int systemCount = 0; systemCount < systemOsArray.length; systemCount++) {
				for (int releaseCount = 0; releaseCount < releaseOsArray.length; releaseCount++) {
					// The break leaves only the inner loop. The result is already settled once
					// true.
					if (systemOsArray[systemCount]
							.equals(releaseOsArray[releaseCount])) {
						rtn = true;
						break;
					}
				}
			} // end for
		}
		return rtn;
	}

	/**
	 * Check to see if the systemModel supports Linux as a secondary Operating System.
	 * @param systemModel System model, for example 630.
	 * @return True if Linux is supported.
	 */
	public boolean isLinuxSupported(String systemModel) {
		
		boolean rtn = false;
		String systemProps = getProperty(systemModel + '_'
				+ "SUPPORTED_RLS");
		if (systemProps != null) {
			String systemOsArray[] = stringToStringArray(
					systemProps, " ");

			// For now we will accept only release levels that
			// match.
			String releaseOsArray[] = stringToStringArray(
					getProperty("LINUX_SUPPORTED_RELEASES"), " ");

			for (int systemCount = 0; systemCount < systemOsArray.length; systemCount++) {
				for (int releaseCount = 0; releaseCount < releaseOsArray.length; releaseCount++) {
					if (systemOsArray[systemCount]
							.equals(releaseOsArray[releaseCount])) {
						rtn = true;
						break;
					} // end if
				} // end for
			} // end for
		}
		return rtn;
	}

	/**
	 * Given a system unit, or a type of expansion tower for the system unit, fetch an expansion tower.
	 * @param systemModel Model of the system unit, such as 9119 or 5785.
	 * @param systemName the system unit name.
	 * @param variant such as DRAWER vs TOWER vs BLUNT
	 * @return The string name of the expansion tower.
	 */
	public String getSupportedExpansionTowerForSystemUnit(
			String systemModel, String systemName, String variant) {
		
		String rtn = null;
	
		
		// Tries the most specific key first: variant, then model with system name, then model
		// alone.
		if (variant != null) {
			rtn = getProperty(
					systemModel + "_SUPPORTED_TOWER" +'_' + variant);
		}
		
		if (rtn == null) {
			rtn = getProperty(
					systemModel + '_' + systemName + "_SUPPORTED_TOWER");
		}
		
		if (rtn == null) {
			rtn = getProperty(
				systemModel + "_SUPPORTED_TOWER");
			
		}

		if (rtn != null) {
			rtn =  stripPartsNotAnnounced(parse(rtn), systemModel);
		} else
			rtn =  stripPartsNotAnnounced(parse(rtn), systemName);
		
		return rtn;
	}
	
	/**
	 * @return the PHYPDefaultVirtualSlots value.
	 */
	public int getDefaultVirtualSlotDevices() {
		// A missing key reaches Integer.parseInt as null and throws NumberFormatException.
		return Integer.parseInt(getProperty("PHYPDefaultVirtualSlots"));
	}
	
	/**
	 * @return the PHYPDefaultVirtualSerial value.
	 */
	public int getDefaultVirtualSerialDevices() {
		return Integer.parseInt(getProperty("PHYPDefaultVirtualSerial"));
	}
	
	
	/**
	 * If not already created, create the group list, then return the list 
	 * of group names.
	 * @return
	 */
	public Vector<String> getMaximumGroupNames(){
		// Built on first use and then reused, so later changes to the group keys are not seen by
		// this instance.
		if (groupList_ == null)
			populateGroupList();
			
		return groupList_;
	}
	
	
	
	private void populateGroupList() {
		if (groupList_ == null) {
			StringTokenizer st = null;
			String parsedList = parse(getProperty(GROUP_MAX_NAMES));
			
			// A missing GROUP_MAX_NAMES entry is a hard error, not an empty list.
			if (parsedList == null)
				throw new RuntimeException("The list of group maximums is empty.");
			
			st = new StringTokenizer(parsedList, " ");
			
			groupList_ = new Vector<String>();
			parsedGroupList_ = new Vector<String>();
			
			while (st.hasMoreTokens()) {
				String groupName = st.nextToken();
				String groupNameParsed = parse(getProperty(groupName));
				// Both vectors are filled in step, so index i in one matches index i in the other.
				// getAllMaximumGroupsForPart relies on this.
				groupList_.addElement(groupName);
				parsedGroupList_.addElement(groupNameParsed);
			} // end while
		} // end if  groupList_ == null
	}
	
	/**
	 * Return the full group name for every constraint the
	 * input part belongs to
	 * @param partname
	 * @return
	 */
	public Vector<String> getAllMaximumGroupsForPart(String partname) {
		Vector<String> groupName = new Vector<String>();

		if (groupList_ == null)
			populateGroupList();

		for (int i = 0; i < groupList_.size(); i++) {
			// indexOf matches on substring, so the part name counts as a member if it appears
			// anywhere in the group's parsed text, including inside a longer token.
			if (parsedGroupList_.elementAt(i).indexOf(partname) >= 0)
				groupName.addElement(groupList_.elementAt(i));
		} 
		
		return groupName; 
	}
	
	
	/**
	 * Given a particular group NAME, return the list of items in
	 * that group constraint
	 */
	public Vector<String> getGroupMaximumList(String group) {
		String l = parse(getProperty(group));
		return (stringToVectorNoDups(l, " "));
	}
	
	
	public Vector<String> getGroupsException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_EXCEPTS";
		// The key is the rule and IOA names with no separator, so "R" and "X" read
		// "RX_GROUP_IOA_MAX_EXCEPTS".
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	public Vector<String> getGroupsTowerException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_TOWER_EXCEPTS";
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	public Vector<String> getGroupsSystemException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_SYSTEM_EXCEPTS";
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	/**
	 * Can be passed a known group name, does not look up prefix
	 * @param ruleName
	 * @param ioaName
	 * @param fixedPrefix
	 * @return
	 */
	public Vector<String> getGroupsException(String ruleName, String ioaName, String fixedPrefix) {
		String prefix = "_GROUP_IOA_MAX_EXCEPTS";
		// Unlike the two-argument form, an underscore separates rule and IOA, and the caller's
		// fixed part comes before the suffix.
		String exp = parse(getProperty(ruleName +  '_' + ioaName + fixedPrefix + prefix));

		return stringToVector(exp, " ");
	}

    // Caches group maximums by property key.
    private final Hashtable<String, Float> groupMaximumForLevel_ = new Hashtable<String, Float>();
    
    // Marker value for a maximum that has not been defined.
    private final static Float groupMaximumUnknown_ = new Float(-1.0);

    private boolean showAllParts_ = false;
    private Vector<String> partsNotAnnounced_ = null;
    private String partsNotAnnouncedKey_ = null;
    private final Hashtable<String, String> partsNotAnnouncedHashtable_ = new Hashtable<String, String>();
    /**
     * Zero means not forward set. Any positive value overrides currentDate_ in getCurrentDate.
     */
    private int forwardSetDate_ = 0;
    private int currentDate_ = 0;
    private Vector<String> PRIMARY_PACKET_FEATURES = null;
    private Vector<String> SECONDARY_PACKET_FEATURES = null;

    public Vector<String> getSingleMaxTowerException(String tmpSystem, String tmpFeatureLevel)
    {
        return stringToVector(parse(getProperty(tmpSystem + tmpFeatureLevel + "_IOA_MAX" + "_TOWER_EXCEPTS")), " ");
    }
    
    public Vector<String> getSingleMaxSystemException(String tmpSystem, String tmpFeatureLevel)
    {
        return stringToVector(parse(getProperty(tmpSystem + tmpFeatureLevel + "_IOA_MAX" + "_SYSTEM_EXCEPTS")), " ");
    }
    
    public float getPartMaximumForLevel(String tmpPart, String tmpFeatureLevel)
    {
        // No part maximum is returned here for the system and tower levels
        if (tmpPart == null || tmpFeatureLevel.equals("_SYS") || tmpFeatureLevel.equals("_TOWER"))
            return -1;
        else
        {
            String s = null;
            
            if ((s = getProperty(tmpPart + tmpFeatureLevel + "_IOA_MAX")) != null)
                return Float.parseFloat(s);
            else
                return -1;
        }
    }
    
    // Return the IOA maximum for that system feature/level, tower feature/level and part.
    // Check for the maximum limit by system, tower, adapter and feature level.
    // If no maximum defined for that combination, check for a maximum for just the part and feature level.
    public float getPartMaximumForLevel(String tmpSystem, String tmpTower, String tmpPart, String tmpFeatureLevel)
    {
        // NOTE:  We are testing for all lower level maximums as well.
        if (tmpPart == null || (!tmpFeatureLevel.equals("_SYS") &&
                                !tmpFeatureLevel.equals("_TOWER") &&
                                !tmpFeatureLevel.equals("_PER_CPU") &&  //For system level enforcing
                                !tmpFeatureLevel.equals("_LPAR") &&     //For LPAR level enforcing
                                !tmpFeatureLevel.equals("_PLANAR") &&   //For planar level enforcing
                                !tmpFeatureLevel.equals("_EADS") &&     //For EADS boundary enforcing
                                !tmpFeatureLevel.equals("_PER_NODE")    //For node level enforcing
                               ))
            return -1;
        else
        {
            // Determine if maximum limit is set for the Part and given System or Tower.
            // If not found, set to the default limit.
            String s = null;
            
            if (tmpSystem != null && tmpTower != null)
            {
                // Lookup runs from most to least specific: part_system_tower, then part_system,
                // then part_tower (only when no system is given), then part alone. With part P,
                // system S, tower T and level _LPAR, the first key is "P_S_T_LPAR_IOA_MAX".
                s = processDates(getProperty(tmpPart + "_" + tmpSystem + "_" + tmpTower + tmpFeatureLevel + "_IOA_MAX"));
            }
            
            if ((s == null) && (tmpSystem != null))
            {
                s = processDates(getProperty(tmpPart + "_" + tmpSystem + tmpFeatureLevel + "_IOA_MAX"));
            }
            
            if ((s == null) && (tmpTower != null) && tmpSystem == null)
            {
                s = processDates(getProperty(tmpPart + "_" + tmpTower + tmpFeatureLevel + "_IOA_MAX"));
            }
                         
            if (s == null)
            {
                s = processDates(getProperty(tmpPart + tmpFeatureLevel + "_IOA_MAX"));
            }
         
            if (s != null)
                return Float.parseFloat(s);
            else
                return getPartMaximumForLevel(tmpPart, tmpFeatureLevel);
        }
    }

    public float getGroupMaximumForLevel(String tmpOfComponent, String tmpFeatureLevel)
    {
        if (tmpFeatureLevel.equals("_SYS") || tmpFeatureLevel.equals("_TOWER"))
            return -1;
        else
        {
            String maximumKey = tmpOfComponent + tmpFeatureLevel + "_GROUP_IOA_MAX";
            // Both found values and missing keys are cached. A missing key is stored as
            // groupMaximumUnknown_, so it is not looked up again and comes back as -1. Entries are
            // never removed, so property changes after the first lookup are not seen.
            Float max = groupMaximumForLevel_.get(maximumKey);

            if (max == null)
            {
                String s = getProperty(maximumKey);

                if (s != null)
                    max = new Float(s); 
                else
                    max = groupMaximumUnknown_;
                groupMaximumForLevel_.put(maximumKey, max);
            }
            return max.floatValue();
        }
    } 

    public float getGroupMaximumForLevel(String tmpSystem, String tmpPlanar, String tmpFeatureLevel)
    {
        if (tmpSystem == null || (!tmpFeatureLevel.equals("_SYS") &&
                                  !tmpFeatureLevel.equals("_TOWER") &&
                                  !tmpFeatureLevel.equals("_EADS") &&  
                                  !tmpFeatureLevel.equals("_SLOTGROUPING") &&    
                                  !tmpFeatureLevel.equals("_PER_CPU") &&  //For system level enforcing
                                  !tmpFeatureLevel.equals("_PER_NODE") &&
                                  !tmpFeatureLevel.equals("_OS_IBMi") &&
                                  !tmpFeatureLevel.equals("_OS_AIXLinux")
                                 ))
            return -1;
        else
        {
            // Determine if maximum limit is set for the System on given planar.
            // If not found, check the planar alone.
            String s = null;
            if (tmpSystem != null)
            {
                // A system-and-planar key wins over the planar-only key. -1 means neither is
                // defined.
                s = getProperty(tmpSystem + "_" + tmpPlanar + tmpFeatureLevel + "_GROUP_IOA_MAX");
            }                  

            if (s == null)
            {
                s = getProperty(tmpPlanar + tmpFeatureLevel + "_GROUP_IOA_MAX");
            }
            if (s != null)
                return Float.parseFloat(s);
            else
                return -1;
        }
    } 

    public Vector<String> getGroupMaximumForSlotGrouping(String tmpSystem, String tmpPlanar)
    {
        if (tmpSystem == null)
            return null;
        else
        {
            // Determine if maximum limit is set for the System on given planar.
            // If not found, return null.
            String s = getProperty(tmpSystem + "_" + tmpPlanar + "_SLOTGROUPING" + "_GROUP_IOA_MAX");
            
            if (s != null)
                return stringToVector(s," ");
            else
                return null;
        }
    }
    
    // Announcement Letter Property
    public void setShowAllParts(boolean tmpBool)
    {
        // Has an effect only while no parts-not-announced key is set.
        showAllParts_ = tmpBool;
    }
    
    public void setPartsNotAnnouncedKey(String tmpPartsNotAnnouncedKey)
    {
        if (tmpPartsNotAnnouncedKey != null)
            partsNotAnnouncedKey_ = tmpPartsNotAnnouncedKey.toUpperCase();
    }
    
    public String getPartsNotAnnouncedKey()
    {
        return partsNotAnnouncedKey_;
    }
    
    public boolean isPartAnnounced(String tmpPart, String tmpSystem)
    {
        // Showing all parts short-circuits only when no key is set. With a key, the filtering
        // below still applies.
        if (showAllParts_ && partsNotAnnouncedKey_  == null)
            return true;
        // The not-announced set is built only on the first call. A key set or a showAllParts_
        // change made afterwards does not rebuild it.
        if (partsNotAnnounced_ == null)
        {
            partsNotAnnounced_ = stringToVector(getAllPartsNotAnnounced(), " ");
            if (partsNotAnnouncedKey_ != null)
            {
                // Parts listed under PARTS_FOR_<key> are taken out of the not-announced list, so
                // setting a key exposes those parts.
                Vector partsForKey = stringToVector(parse(getProperties("PARTS_FOR_" + partsNotAnnouncedKey_, "")), " ");
                partsNotAnnounced_.removeAll(partsForKey);
            }
            for (int i=0; i< partsNotAnnounced_.size(); i++)
            {
                String part = (partsNotAnnounced_.elementAt(i));
                partsNotAnnouncedHashtable_.put(part, part); 
            }
        }
        boolean isAnnounced = (partsNotAnnouncedHashtable_.get(tmpPart)) == null;
        if (isAnnounced) 
        {
            String partStatus = getProperty(tmpPart + "_STATUS");
            if (partStatus != null)
            {
                // For status "M", each listed date whose product list holds this system is
                // checked. Any one date later than the release to the field or the current date
                // marks the part not announced, and no later date can set it back.
                if (partStatus.equals("M"))
                {
                    String nextStatusChangeDates = getProperty(tmpPart + "_DATES");
                    if (nextStatusChangeDates != null)
                    {
                        Vector dates = stringToVector(nextStatusChangeDates, " ");
                        for (int i=0; i<dates.size(); i++)
                        {
                            String testDate = (String) dates.get(i);
                            String effectedProducts = getProperties(tmpPart + "_PRODUCTS_" + testDate, "");
                            Vector products = stringToVector(effectedProducts, " ");
                            if (products.contains(tmpSystem))
                            {
                                int currentDate = getCurrentDate();
                                int tmpTestDate = Integer.parseInt(testDate);
                                // Not announced if the change is after the release to the field or still in the future.
                                if (tmpTestDate > releaseToFieldDate_) 
                                {
                                     isAnnounced = false;
                                }
                                else if (currentDate < tmpTestDate)
                                {
                                     isAnnounced = false;
                                }
                            }
                        }
                    }
                }
                else if (partStatus.equals("A"))
                {
                    // Part still available.
                    isAnnounced = true;
                }
            }
        }
        return isAnnounced;
    }
    
    // Returns the date for running rules in forward set mode.  Value is formatted as a decimal
    public int getForwardSetDate()
    {
        return forwardSetDate_;
    }

    // Sets the current date from the version, or forward sets it to the given date.
    public void initializeCurrentDate(String tmpDate)
    {
        // Once a forward-set date is in place, later calls keep it, and the version date is not
        // read again.
        if (forwardSetDate_ > 0)
            return;
        if (tmpDate == null)
        {
            // The version holds the year after 2000, a '.', two digits of month and then the day.
            String version = getVersion();
            // The version reads as the year after 2000, a '.', two month digits and then the day,
            // so "18.0401" gives year 2018, month "04" and day "01".
            int dotIndex = version.indexOf('.');
            int year = 2000 + Integer.parseInt(version.substring(0, dotIndex));
            int month = Integer.parseInt(version.substring(dotIndex + 1, dotIndex + 3));
            int day = Integer.parseInt(version.substring(dotIndex + 3));
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, so the month is set one lower and read back one
            // higher, and "18.0401" packs to 20180401. Only values Calendar normalises, such as a
            // day past the end of its month, come back changed.
            cal.set(year, month - 1, day);
            currentDate_ = cal.get(Calendar.YEAR) * 10000;
            currentDate_ += (cal.get(Calendar.MONTH) + 1) * 100;
            currentDate_ += cal.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            // A given date must already be packed as yyyymmdd. It becomes the current date, the
            // forward-set date and the release-to-field date together, so part dates up to and
            // including it count as released.
            currentDate_ = Integer.parseInt(tmpDate);
            forwardSetDate_ = currentDate_;
            releaseToFieldDate_ = currentDate_;
        }
    }
    	
    // Returns the current date being used for validation rules.
    public int getCurrentDate()
    {
        // A forward-set date always wins over the date taken from the version.
        if (forwardSetDate_ > 0)
            return forwardSetDate_;
        else
            return currentDate_;
    }

    public boolean isPartDirectAttachedIOA(String tmpPart)
    {
        boolean isAIX_DAIOA = false, isLinux_DAIOA = false; 
        String tmpClassName = getClass(tmpPart);
        
        // First check for AIX or Linux IOAs in the class name, as it will help us
        //   determine if the IOAs is directly attached, e.g.: an AIX DAIOA, or a
        //   Linux DAIOA.
        if (tmpClassName.indexOf("AIXIOA") >= 0)
        {
            StringBuffer sb = new StringBuffer();
            // Only the first "AIXIOA" and the first "LinuxIOA" are cut out of the class name.
            sb.append(tmpClassName.substring(0, tmpClassName.indexOf("AIXIOA"))).
            append(tmpClassName.substring(tmpClassName.indexOf("AIXIOA") + "AIXIOA".length(), tmpClassName.length()));
            tmpClassName = sb.toString();
            isAIX_DAIOA = true;
        }
        if (tmpClassName.indexOf("LinuxIOA") >= 0)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(tmpClassName.substring(0, tmpClassName.indexOf("LinuxIOA"))).
            append(tmpClassName.substring(tmpClassName.indexOf("LinuxIOA") + "LinuxIOA".length(), tmpClassName.length()));
            tmpClassName = sb.toString();
            isLinux_DAIOA = true;
        }       
        // A part is direct attached only if at least one marker was found and nothing but
        // whitespace is left. For example, "AIXIOA LinuxIOA" gives true and "XIOA AIXIOA" gives
        // false.
        if ((!isAIX_DAIOA && !isLinux_DAIOA)||(!tmpClassName.trim().equals("")))
            return false;
        else
            return true;
    }
    
    public boolean hasDirectAttachedIOA(LPARConfig tmpConfig, Tower tmpTower, int tmpEADSBoundary)
    {
        boolean hasDAIOA = false;
        // The loops stop at the first slot on the given EADS boundary that holds a direct-attached
        // part. Empty slots are skipped.
        for (int i=0; !hasDAIOA && i<tmpTower.getNumSlotGroups(); i++)
            for (int j=0; !hasDAIOA && j<tmpTower.getSlotGroup(i).getNumSlots(); j++)
            {
                if (tmpTower.getSlotGroup(i).getSlot(j).getEadsBoundary() == tmpEADSBoundary &&
                    (tmpTower.getSlotGroup(i).getSlot(j).getAssignedPart() != null) &&
                    isPartDirectAttachedIOA(tmpTower.getSlotGroup(i).getSlot(j).getAssignedPart().getName()))
                    hasDAIOA = true;
            }
        
        return hasDAIOA;
        
    }
    
    public boolean isPartNotAllowedInExpTower(String tmpName, String system, String expTowerPartNum)
    {
        boolean retval = false;
        
        if(tmpName == null || system == null || expTowerPartNum == null)
        {
            return retval;
        }
        
        StringBuffer propName = new StringBuffer(system);
        propName.append("_");
        propName.append(tmpName);
        propName.append("_PARTS_NOT_ALLOWED");
        
        retval = isInList(propName.toString(), expTowerPartNum);
        
        return retval;
    }
    
    // Returns the parsed list of parts not yet announced.
    public String getAllPartsNotAnnounced()
    {
        return parse(getProperties("PARTS_NOT_ANNOUNCED", ""));
    }
    
    public boolean isSANBootIOA(String tmpSystem, String tmpPart)
    {
        boolean hasSANBootIOA = false;
        // Part 5749 is decided by the system check, not by the SAN_BOOT_IOAS list.
        if (tmpPart.equals("5749")) 
        {
            // Valid on eclipz+ systems.
            if (isEClipzSystemOrLater(tmpSystem))
                hasSANBootIOA = true; 
        }
        else
        {
            hasSANBootIOA = isInList("SAN_BOOT_IOAS", tmpPart);
        }
        return hasSANBootIOA;
    }
    
    public boolean doesSystemAllowEmptyCEC(String system)
    {
        return isInList("EMPTY_CEC_SYSTEMS", system);
    }
    
    public Vector<String> getPacketPrimaryPartsVector()
    {
        // Built once and then reused. Callers get the same Vector, so changes made to it are seen
        // by later calls.
        if(PRIMARY_PACKET_FEATURES == null)
        {
            PRIMARY_PACKET_FEATURES = stringToVector(getProperties("IOA_PRIMARY_PACKET_PARTS", ""), " ");
        }
        
        return PRIMARY_PACKET_FEATURES;
    }
    
    public Vector<String> getPacketSecondaryPartsVector()
    {
        // Built once and then reused. Callers get the same Vector, so changes made to it are seen
        // by later calls.
        if(SECONDARY_PACKET_FEATURES == null)
        {
            SECONDARY_PACKET_FEATURES = stringToVector(getProperties("IOA_SECONDARY_PACKET_PARTS", ""), " ");
        }
        
        return SECONDARY_PACKET_FEATURES;
    }
    
    public boolean isRackableSystem(String system)
    {
        return isInList("RACKABLE_SYSTEMS", system);
    }
    
    public String getListOfValidRackIDs()
    {
        return getProperty("RACK_IDS");
    }
    
    public boolean isSystemSupportingExpansionPackages(String system)
    {
    	return isInString(getProperty("PACKAGE_SUPPORTED_SYSTEMS"), system);
    }
    
    
    public Vector<String> getPackagesForTower(String system, String feature, String procPackage)
    {
    	Vector<String> packages = null;
    	// Returns null when the system does not support packages or the feature has no package
    	// list. Otherwise it returns the listed packages after filtering.
    	if(isSystemSupportingExpansionPackages(system))
    	{
    		String packageList = getProperty(feature + "_PACKAGE_LIST");
            if(packageList != null)
            {
            	packages = stringToVector(packageList, " ");
            	Iterator packageIter = packages.iterator();
                while(packageIter.hasNext())
                {
                	String tmpPackage = (String) packageIter.next();
                	String excludeSystems = getProperty(tmpPackage + "_EXCLUDE_SYSTEMS");
                	// Exclusion is a substring test on the system name, so a system name contained
                	// in a longer listed name also excludes the package.
                	if(excludeSystems == null || excludeSystems.indexOf(system) < 0 )
                	{
		                String requiredProcPackage = getProperty(tmpPackage + "_PROC_PKGS_REQUIRED");
		                // A package that names required processor packages is dropped unless
		                // procPackage occurs in that list as a substring.
		                if(requiredProcPackage != null && requiredProcPackage.indexOf(procPackage) == -1)
		                {
		                	packageIter.remove();
		                	continue;
		                }
                	}
                	else
                	{
                		packageIter.remove();
                		continue;	
                	}
                }
            }
    	}
    	return packages;
    }
    
    public Vector<String> getPackagePartListForTower(String feature)
    {
    	String partList = getProperty(feature + "_PACKAGE_PART_LIST");
    	return stringToVector(partList, " ");
    }
    
    public boolean isPartInPackage(String feature, String partNum)
    {
    	boolean partInPackage = false;
    	String partList = getProperty(feature + "_PACKAGE_PART_LIST");
    	if(partList != null)
    	{
    		// Membership is a substring test, so a part number contained in a longer listed number
    		// also counts.
    		if(partList.indexOf(partNum) >= 0)
    		{
    			partInPackage = true;
    		}
    	}
    	return partInPackage;
    }
    
    public int getPackagePartQuantity(String pkgName, String partNum)
    {
    	// Defaults to 1 when no quantity is defined. A non-numeric value throws
    	// NumberFormatException.
    	int result = 1;
    	String packagePartQuantity = getProperty(pkgName + "_" + partNum + "_Quantity");
    	if(packagePartQuantity != null)
    	{
    		result = Integer.parseInt(packagePartQuantity);
    	}
    	return result;
    }
    
    public String getPackageDefaultSlot(String pkgName, String partNum, int index)
    {
    	return getProperty(pkgName + "_" + partNum + "_Slot" + new Integer(index).toString());
    }
    
    public int getPackageDriveBayQuantity(String pkgName, String partNum)
    {
    	// Defaults to 1 when no drive bay count is defined.
    	int result = 1;
    	String packageDriveBays = getProperty(pkgName + "_" + partNum + "_DriveBays");
    	if(packageDriveBays != null)
    	{
    		result = Integer.parseInt(packageDriveBays);
    	}
    	return result;
    }
    
    public int getPackageDriveQuantity(String pkgName, String partNum, int index)
    {
    	// Defaults to 1 when no drive quantity is defined for this index.
    	int result = 1;
    	String packageDriveQuantity = getProperty(pkgName + "_" + partNum + "_DriveQuantity" + new Integer(index).toString());
    	if(packageDriveQuantity != null)
    	{
    		result = Integer.parseInt(packageDriveQuantity);
    	}
    	return result;
    }
    
    public String getPackageDriveIOASlot(String pkgName, String partNum, int index)
    {
    	return getProperty(pkgName + "_" + partNum + "_DriveIOA" + new Integer(index).toString());
    }
    
    public boolean isLinuxIOA(String partNum)
    {
    	return isInList("IOA_LINUX", partNum);
    }
    	
	public boolean isAIXIOA(String partNum)
	{
		return isInList("IOA_AIX", partNum);
	}
	
	public boolean isHSLRIO(String partNum)
	{
		boolean result = false;
		String type = getProperty(partNum + "_Type");
		if(type != null && type.equals("HSLRIO"))
		{
			result = true;
		}
		return result;
	}
	
	public String getAllowedIOAs(String pkgName)
	{
		String ioas = getProperty(pkgName + "_ALLOWED_IOAS");
		return parse(ioas);
	}
	
	public Vector<String> getSharedDrawerFeatureCodes()
	{
		Vector<String> v = new Vector<String>();
		String sharedDrawerList = getProperty("SHARED_DRAWER_FEATURE_CODES");
		StringTokenizer st = new StringTokenizer(sharedDrawerList," ");
		while(st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		return v;
	}
	
	public boolean requiresDedicatedIOP(String feature)
	{
		return isInList("IOAS_REQUIRE_DEDICATED_IOP", feature);
	}
	
	public Vector<String> getIOAsRequireDedicatedIOP()
	{
    Vector<String> v = new Vector<String>();
    String iops = parse(getProperty("IOAS_REQUIRE_DEDICATED_IOP"));
    StringTokenizer st = new StringTokenizer(iops," ");
    while(st.hasMoreTokens())
    {
    	v.addElement(st.nextToken());
    }
    return v;
	}
	
	public int getRackSizeOfTower(String tmpFeature)
	{
		String rackSizeValue = getProperty(tmpFeature + "_RACK_SIZE" );
		try
		{
			// A missing or non-numeric rack size gives 0.
			return ((rackSizeValue==null) ? 0 : Integer.parseInt(rackSizeValue));
		}
		catch(NumberFormatException nfe)
		{
			return 0;
		}
	}
	
	public boolean isBaseIOP(String tmpFeature)
	{
		boolean result = false;
		String propertyValue = getProperty(tmpFeature + "_BASE_IOP");
		// Only the exact text "TRUE" makes this true. Missing or any other value gives false.
		if(propertyValue != null && propertyValue.equals("FALSE"))
		{
			result = false;
		}
		else if (propertyValue != null && propertyValue.equals("TRUE"))
		{
			result = true;
		}
		
		return result;
	}
	
	public boolean isAllowedUnderBaseIOP(String tmpFeature)
	{
		boolean result = true;
		String propertyValue = getProperty(tmpFeature + "_ALLOWED_ON_BASE_IOP");
		// Only the exact text "FALSE" makes this false. Missing or any other value gives true.
		if(propertyValue != null && propertyValue.equals("FALSE"))
		{
			result = false;
		}
		else if (propertyValue != null && propertyValue.equals("TRUE"))
		{
			result = true;
		}
		
		return result;
	}
    
    
    
    public boolean isExternalBootIOA(String tmpSystem, String tmpFeature, String ownerPrefix)
    {
        boolean hasExternalBootIOA = false;
        // Part 5749 is decided by the system check. Other features use the owner-prefixed list.
        if (tmpFeature.equals("5749")) 
        {
            // Valid on eclipz+ systems.
            if (isEClipzSystemOrLater(tmpSystem))
                hasExternalBootIOA = true; 
        }
        else
        {
            hasExternalBootIOA = isInList(ownerPrefix + "_EXTERNAL_BOOT_IOAS", tmpFeature);
        }
        return hasExternalBootIOA;
    }
    
    public boolean isSANBootIOP(String partNum)
    {
    	return isInList("SAN_BOOT_IOPS", partNum);
    }
    
    public boolean canChangeFromRelease(String tmpFeatureLevel)
    {
        return isInList("RELEASE_SUPPORT_CHANGE", tmpFeatureLevel);
    }
    
    public boolean canChangeToRelease(String fromRelease, String toRelease)
    {
    	return isInList(fromRelease + "_VALID_RLS_CHANGE", toRelease);
    }
    
    public Vector<String> releasesCanBeChangedTo(String fromRelease)
    {
    	Vector<String> releases = new Vector<String>();
    	String releaseString = getProperty(fromRelease + "_VALID_RLS_CHANGE");
    	StringTokenizer st = new StringTokenizer(releaseString, " ");
    	while(st.hasMoreTokens())
    	{
    		releases.add(st.nextToken().trim());
    	}
    	
    	return releases;
    }
    
    public Properties getPrivateProperties()
    {
        return properties;
    }
    
	public boolean isNewStylePackage(String pkgName)
	{
		boolean isNewStylePackage = false;
		String packageType = getProperty(pkgName + "_PACKAGE_TYPE");
		if(packageType != null && packageType.equals("NEW"))
		{
			isNewStylePackage = true;
		}
		return isNewStylePackage;
	}
	
	public boolean isForce3or5(String propertyName)
	{
		return isInList("FORCE3_5_PARTS", propertyName);
	}
	
	public boolean isBonnieAndClydeExpansion(String feature)
	{
		return isInList("BONNIECLYDE_TOWERS", feature);
	}
	
	public boolean isBonnieAndClydeAllExpansion(String feature)
	{
		return isInList("BONNIECLYDE_ALL_TOWERS", feature);
	}
	
	public boolean isBonnieAndClydeIBExpansion(String feature)
	{
		return isInList("BONNIECLYDEIB_TOWERS", feature);
	}
	
	public boolean isTresTower(String tower)
	{
		boolean retVal = false;
		String tres19Towers = getProperty("TRES19_TOWERS");
		String tres24Towers = getProperty("TRES24_TOWERS");
		
		// && binds tighter than ||, so each list is tested only when present. The test is a
		// substring match on the tower.
		if(tres19Towers != null && tres19Towers.contains(tower) || (tres24Towers != null && tres24Towers.contains(tower)))
		{
			retVal = true;
		}
		
		return retVal;
	}
	
	public String getTres19TowerList()
	{
		return getProperty("TRES19_TOWERS");
	}
	
	public String getTres24TowerList()
	{
		return getProperty("TRES24_TOWERS");
	}
	
	public boolean isDiskBayTape(String tower)
	{
		String tapeExceptionString = getProperties(tower + "_DISK_BAY_TAPE", "");
		// The empty default means a missing key gives false.
		return tapeExceptionString.equals("TRUE");
	}
	
	public boolean isActive(String feature)
	{
		boolean retval = false;
		// The feature's own key is read through processDates, and it must equal "ACTIVE" exactly.
		String activeString = processDates(getProperty(feature));
		if(activeString != null && activeString.equals("ACTIVE"))
			retval = true;
		
		return retval;
	}
	
	public boolean isUnknownFeatureCode(String feature)
	{
		return (feature.startsWith("UFC")) ? true : false;
	}
	
	  /**
	   * This method determines if the specified feature is a PCI card.
	   *
	   * @param  feature  The feature to be checked.
	   * @return  true if the feature is a PCI card, false otherwise.
	   */
	  public boolean isPCIPart(String feature) {
		
		String className = getClass(feature);
		
		if (className == null) {
		  return false;
		}
		// Only the first word of the class value names the Java class. A value that starts with a
		// space is used whole.
		int spaceIndex = className.indexOf(" ");
		if (spaceIndex > 0) {
		  className = className.substring(0,spaceIndex);
		}
		Class cls = null;
		try {
		  // The class is resolved by reflection in the lparconfig package. An unknown name leaves
		  // cls null, and the part is then not a PCI part.
		  cls = Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig."+className);
		} catch (ClassNotFoundException cnfe) {}
		boolean result = false;
		if (cls != null) {
		  result = PCICard.class.isAssignableFrom(cls);
		}

		return result;
	  }
	  
	  public boolean isPartLeftSideAdjacent(String tmpPart)
	  {
		  return isInList("ADJACENT_PARTS_LEFT_SIDE", tmpPart);
	  }
	  
	  public boolean isPartRightSideAdjacent(String tmpPart)
	  {
		  return isInList("ADJACENT_PARTS_RIGHT_SIDE", tmpPart);
	  }
	  
	  public String getRightmostPart(String tmpPart)
	  {
		 String retString = null;
		 // Left and right adjacent lists are paired by position. The part's index in the left list
		 // picks the entry at the same index in the right list.
		 if(isPartLeftSideAdjacent(tmpPart))
		 {
			 String leftParts = parse(getProperty("ADJACENT_PARTS_LEFT_SIDE"));
			 StringTokenizer st = new StringTokenizer(leftParts);
			 int index = 0;
			 while(st.hasMoreTokens())
			 {
				 String tmpString = st.nextToken();
				 if(tmpString.equals(tmpPart))
				 {
					 break;
				 }
				 
				 index++;
			 }
			 
			 String rightParts = parse(getProperty("ADJACENT_PARTS_RIGHT_SIDE"));
			 st = new StringTokenizer(rightParts);
			 int count = 0;
			 // If the right list is shorter than the index, the last right entry is returned.
			 while(st.hasMoreTokens())
			 {
				 retString = st.nextToken();
				 if(index == count)
				 {
					 break;
				 }
				 
				 count++;
			 }
		 }
		 
		 return retString;
	  }
	  
	  public String getLeftmostPart(String tmpPart)
	  {
		 String retString = null;
		 // This mirrors getRightmostPart: the right list index picks the left entry, and the last
		 // left entry is returned when the left list is shorter.
		 if(isPartRightSideAdjacent(tmpPart))
		 {
			 String rightParts = parse(getProperty("ADJACENT_PARTS_RIGHT_SIDE"));
			 StringTokenizer st = new StringTokenizer(rightParts);
			 int index = 0;
			 while(st.hasMoreTokens())
			 {
				 String tmpString = st.nextToken();
				 if(tmpString.equals(tmpPart))
				 {
					 break;
				 }
				 
				 index++;
			 }
			 
			 String leftParts = parse(getProperty("ADJACENT_PARTS_LEFT_SIDE"));
			 st = new StringTokenizer(leftParts);
			 int count = 0;
			 while(st.hasMoreTokens())
			 {
				 retString = st.nextToken();
				 if(index == count)
				 {
					 break;
				 }
				 
				 count++;
			 }
		 }
		 
		 return retString;
	  }
	  
	  public int getMaximumRIOExpansionsFor9411()
	  {
		  return 6;
	  }
	
	// Returns true if the given part is a tower plus
	public boolean isTowerPlus(String partNumber) {
		return isProcSupportingIOPlessOnlyInCEC(partNumber);
	}

	// Returns true if this part is listed as a tower-plus-only part for the tower
	public boolean isPartTowerPlusOnly(String partNumber, String partName) {
		
		StringBuffer key = new StringBuffer(partNumber);
		// This must match the suffix used by getPartsTowerPlusOnly, which reads the same key.
		key.append("_PLUS_ONLY_PARTS");
		String prop = getProperty(key.toString());
		if (prop != null) {
			return isInString(prop, partName);
		} else {
			return false;
		}
	}

	// Returns true if this part should not be configured in the tower plus BOM
	public boolean isPartNotSupportedInTowerPlus(String partNumber,String partName) {
		
		StringBuffer key = new StringBuffer(partNumber);
		// This must match the suffix used by getPartsNotSupportedInTowerPlus, which reads the same
		// key.
		key.append("_PLUS_NOT_SUPPORTED_PARTS");
		String prop = getProperty(key.toString());
		if (prop != null) {
			return isInString(prop, partName);
		} else {
			return false;
		}	
	}

	// Returns the list of parts that are tower-plus-only for the tower
	public String getPartsTowerPlusOnly(String partNumber) {
		return this.getTowerProp(partNumber, "_PLUS_ONLY_PARTS");
	}
	
	// Returns the list of parts that should not be configured in the tower plus BOM
	public String getPartsNotSupportedInTowerPlus(String partNumber) {
		return this.getTowerProp(partNumber, "_PLUS_NOT_SUPPORTED_PARTS");
	}

	/**
	 * Returns null when <partNumber><propKey> is not defined.
	 */
	private String getTowerProp(String partNumber, String propKey) {
	
		StringBuffer key = new StringBuffer(partNumber);
		key.append(propKey);
		String prop = getProperty(key.toString());
		return prop;	
	}

	// Returns true if this part supports this processor package
	// where the processor package still begins with 5 numbers. Requires
	// that all processor package entries be only 5 characters followed by
	// an * for ranges.
	public boolean isPartAllowedWithProcessorPackage(String ppNumber, String partNumber) {
		boolean returnVal = true;

		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_ALLOWED");
		prop = parse(prop);
		if (prop != null) {
			// ppNumber must be at least 5 characters or substring throws. "12345ABC" is checked
			// both as itself and as the range entry "12345*".
			String ppRange = ppNumber.substring(0, 5) + '*';
			if (!isInString(prop, ppNumber) && !isInString(prop, ppRange)) {
				// Return early
				return false;
			}
		} else {
			// The excluded list is only consulted when no allowed list is defined. When an allowed
			// list exists, it alone decides.
			return !isPartExcludedFromProcessorPackage(ppNumber, partNumber);
		}
		return returnVal;
	}

	// Returns list of type part numbers that cannot be mixed
	public Vector<String> getMixingDiskNotAllowed(String partNumber) {
		String prop = getProperty(partNumber
				+ "_DISK_MIXING_NOT_ALLOWED");
		prop = parse(prop);
		if (null != prop) {
			return stringToVector(prop, " ");
		}
		// Returns null rather than an empty vector when no mixing rule is defined.
		return null;
	}
	
	// Returns true if this part is excluded for this processor package. Use this method when you don't know
	// how to handle ranges in the properties list otherwise try not to use this
	// method, instead use the isPartAllowedWithProcessorPackage method
	// whenever possible.
	public boolean isPartExcludedFromProcessorPackage(String ppNumber,
			String partNumber) {
		boolean returnVal = false;

		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_EXCLUDED");
		prop = parse(prop);
		if (prop != null) {
			if (isInString(prop, ppNumber)) {
				returnVal = true; // excluded
			}
		}
		return returnVal;
	}

	// Returns an array of edition strings for the editions allowed with a
	// particular part number. Use this for parts that are only available
	// with certain editions (ie. i5/OS Enterprise edition).
	public String[] getEditionsAllowed(String partNumber) {
		Vector vEditions = new Vector();
		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_ALLOWED");
		prop = parse(prop);
		String[] ppNums = stringToStringArray(prop, " ");
		for (int x = 0; x < ppNums.length; x++) {
			String edition = getEditionByProcPackage(ppNums[x]);
			// Editions are listed once each, in the order their first processor package appears.
			// Packages with no edition are skipped.
			if (edition != null && !vEditions.contains(edition)) {
				vEditions.add(edition);
			}
		}
		return (String[]) vEditions.toArray(new String[vEditions.size()]);
	}

	// Looks for a property with key
	// &lt;partNumber&gt;_&lt;towerName&gt;_TOWER_MAX, returns -1 if not
	// found, max for tower if found.
	public int getPartMaxPerTower(Tower tower, String partNumber) {
		int max = -1;
		StringBuffer key = new StringBuffer(partNumber);
		key.append("_").append(tower.getName()).append("_TOWER_MAX");
		String prop = getProperties(key.toString(), null);
		if (prop != null) {
			// The value is trimmed before parsing. A non-numeric value throws
			// NumberFormatException rather than yielding -1. An absent key gives -1, meaning no
			// per-tower limit is defined.
			max = Integer.valueOf(prop.trim()).intValue();
		}

		return max;
	}

	/**
	 * Return the names of the backplanes for a particular tower
	 * 
	 * @param towerPartNumber
	 * @return backplane names, empty if none are defined
	 */
	public Vector<String> getBackplaneNamesForTower(String towerPartNumber) {
		String bpStr = getProperty(towerPartNumber + "_BACKPLANES");
		if (bpStr != null) {
			return stringToVector(bpStr, " ");
		}

		// Returns an empty vector rather than null when no backplanes are defined.
		return new Vector<String>();
	}

	/**
	 * Get the slot names for a backplane - resource number or otherwise, based on the requirements
	 * 
	 * @param towerName
	 * @param backPlanePartNumber
	 * @return slot names of the backplane, or of the tower if the backplane has none
	 */

	public Vector<String> getSlotNamesForBackplane(String towerName, String backPlanePartNumber) {

		String backplaneSlotStr = getProperty(towerName + "_" + backPlanePartNumber + "_BACKPLANE_SLOTS");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		// When the backplane has no own slot list, the tower-wide list is used.
		return getSlotNamesForBackplane(towerName);

	}

	/**
	 * Return the slot description of the slot.
	 * 
	 * @param slotName
	 * @return slot description
	 */
	public String getSlotDescription(String slotName) {
		return getProperty(slotName + "_SLOT_DESCRIPTION");
	}

	/**
	 * Return the backplane slot names for a tower
	 * 
	 * @param towerName
	 * @return slot names, empty if none are defined
	 */
	public Vector<String> getSlotNamesForBackplane(String towerName) {

		String backplaneSlotStr = getProperty(towerName
				+ "_BACKPLANE_SLOTS");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		// Returns an empty vector rather than null when no slots are defined.
		return new Vector<String>();
	}

	public Vector<String> getSlotNamesForBackplaneForSpt(String towerName, String bpPartNumber) {

		// Lookup chain: the SPT-specific backplane slots, then the backplane slots, then the
		// tower's backplane slots, then an empty vector.
		String backplaneSlotStr = getProperty(towerName + "_" + bpPartNumber + "_BACKPLANE_SLOTS_FOR_SPT");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		return getSlotNamesForBackplane(towerName, bpPartNumber);

	}

	/**
	 * Slot placement order. E.g.:
	 * 
	 * <pre>
	 * ABABABAB
	 * DDCCBBAA
	 * </pre>
	 * 
	 * Vector is lists of order starting with default and continuing on
	 * alphabetically.
	 * 
	 * @param towerNumber
	 * @param iopProcessor
	 * @return slot orders
	 */
	public Vector<Vector<String>> getSlotOrder(String towerNumber, String iopProcessor) {

		if (iopProcessor != null) {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_SLOT_ORDER_"
					+ iopProcessor + "_" + i);
			// Indexes are read from 0 upward and the loop stops at the first missing one, so _0,
			// _1, _3 yields only two orders. If _0 is absent, the result is empty.
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_SLOT_ORDER_"
						+ iopProcessor + "_" + i);
			}

			return v;

		} else {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_SLOT_ORDER" + "_"
					+ i);
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_SLOT_ORDER" + "_" + i);
			}
			return v;
		}
	}

	/**
	 * This is similar to getSlotOrder, but does it on a per backplane basis.
	 * 
	 * Slot placement order. E.g.:<br>
	 * ABABABAB<br>
	 * DDCCBBAA<br>
	 * Vector is lists of order starting with default and continuing on
	 * alphabetically.
	 * 
	 * @param towerNumber
	 * @param backplaneNumber
	 * @param iopProcessor
	 * @return slot orders
	 */
	public Vector<Vector<String>> getSlotOrderForBackplane(
			String towerNumber, String backplaneNumber, String iopProcessor) {

		if (iopProcessor != null) {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_" + backplaneNumber
					+ "_" + "SLOT_ORDER_" + iopProcessor + "_" + i);
			// Each index falls back on its own from the backplane-specific key to the tower-wide
			// key, so one result can mix entries from both. The loop still ends at the first index
			// found under neither key.
			if (orderStr == null) {
				orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER_"
						+ iopProcessor + "_" + i);
			}
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_" + backplaneNumber
						+ "_" + "SLOT_ORDER_" + iopProcessor + "_" + i);
				if (orderStr == null) {
					orderStr = getProperty(towerNumber + "_"
							+ "SLOT_ORDER_" + iopProcessor + "_" + i);
				}

			}

			return v;

		} else {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_" + backplaneNumber
					+ "_" + "SLOT_ORDER" + "_" + i);
			if (orderStr == null) {
				orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER"
						+ "_" + i);
			}
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_" + backplaneNumber
						+ "_" + "SLOT_ORDER" + "_" + i);
				if (orderStr == null) {
					orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER"
							+ "_" + i);
				}
			}
			return v;
		}
	}

	public boolean isI5OSOnlyPart(String partClassName) {
		boolean returnVal = false;

		String classes = getProperty("SYSTEM_I_PART_CLASS_NAMES");

		if (partClassName != null && isInString(classes, partClassName)) {
			returnVal = true;
		}

		return returnVal;
	}

	/**
	 * Returns a Vector of GX backplanes
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @return Vector GX backplanes
	 */
	public Vector<String> getGXBackplanes(String cecName) {
		String gxBp = getProperty(cecName + "_GX_BACKPLANES");
		if (gxBp != null) {
			return stringToVector(gxBp, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns a Vector of HEA backplanes
	 * 
	 * @param cecName
	 *            CEC description
	 * 
	 * @return Vector HEA backplanes
	 */
	public Vector<String> getHEABackplanes(String cecName) {
		String heaBp = getProperty(cecName + "_HEA_BACKPLANES");
		if (heaBp != null) {
			return stringToVector(heaBp, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns true if the GX slots are ordered
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @return returnBoolean Returns true if the slots are ordered
	 */
	public boolean isGXSlotsOrdered(String cecName) {
		boolean returnBoolean = false;

		String gxSlotsOrdered = getProperty(cecName
				+ "_GX_SLOTS_ORDERED");
		if (gxSlotsOrdered != null) {
			// Unlike the slot-disable flags, this comparison ignores case, so "yes" and "Yes" both
			// count.
			if (gxSlotsOrdered.toUpperCase().equals("YES")) {
				returnBoolean = true;
			}
		}
		return returnBoolean;
	}

	/**
	 * Returns the GX entries reserved for system clustering for a processor
	 * 
	 * @param processorName
	 *            processor name
	 * 
	 * @return Vector GX entries for system clustering only
	 */
	public Vector<String> getGXForSystemClusteringOnlyProcessors(
			String processorName) {
		String clusteringOnlyGX = getProperty(processorName + "_GX_FOR_SYSTEM_CLUSTERING_ONLY");
		return stringToVector(clusteringOnlyGX, " ");
	}

	/**
	 * Returns a Vector of GX slot names for a specified backplane
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @param bpNum
	 *            A backplane number
	 * @return Vector GX slots names associated with the specified GX backplang
	 *         number
	 */
	public Vector<String> getGXSlotNamesForBackplane(String cecName,
			String bpNum) {
		String gxSlots = getProperty(cecName + "_" + bpNum + "_GX_SLOTS");
		if (gxSlots != null) {
			return stringToVector(gxSlots, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns a Vector of HEA slot names for a specified backplane
	 * 
	 * @param cecName
	 *            CEC description
	 * @param bpNum
	 *            A backplane number
	 * @return Vector HEA slots names associated with the specified HEA backplane
	 *         number
	 */
	public Vector<String> getHEASlotsNamesForBackplane(String cecName,
			String bpNum) {
		String heaSlots = getProperty(cecName + "_" + bpNum + "_HEA_SLOTS");
		if (heaSlots != null) {
			return stringToVector(heaSlots, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns true if the part is a GX slot
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @param bpNum
	 *            backplane number
	 * @param slotName
	 *            GX slot name
	 * @return boolean True if the part is in a GX slot
	 */

	public boolean isGXSlot(String cecName, String bpNum,
			String slotName) {
		boolean isGXSlot = false;

		Vector<String> gxBps = getGXBackplanes(cecName);
		if (gxBps != null) {
			// The slot must sit on a backplane listed as GX for the CEC and also appear in that
			// backplane's GX slot list. A GX slot name on a non-GX backplane is rejected.
			if (gxBps.contains(bpNum)) {
				Vector<String> gxSlots = getGXSlotNamesForBackplane(
						cecName, bpNum);
				if (gxSlots != null) {
					if (gxSlots.contains(slotName)) {
						isGXSlot = true;
					}
				}
			}
		}
		return isGXSlot;

	}

	/**
	 * Returns true if the part is a HEA slot
	 * 
	 * @param cecName
	 *            CEC description
	 * @param bpNum
	 *            backplane number
	 * @param slotName
	 *            HEA slot name
	 * @return boolean True if the part is in a HEA slot
	 */

	public boolean isHEASlot(String cecName, String bpNum, String slotName) {
		boolean isHEASlot = false;

		Vector<String> heaBps = getHEABackplanes(cecName);
		if (heaBps != null) {
			// Same two-level check as isGXSlot: the backplane must be an HEA backplane and the
			// slot must be in its HEA slot list.
			if (heaBps.contains(bpNum)) {
				Vector<String> heaSlots = getHEASlotsNamesForBackplane(
						cecName, bpNum);
				if (heaSlots != null) {
					if (heaSlots.contains(slotName)) {
						isHEASlot = true;
					}
				}
			}
		}
		return isHEASlot;

	}

	/**
	 * Returns the number of HEA port groups of a backplane
	 * 
	 * @param bpNum
	 *            backplane 
	 * @return Integer number of port groups
	 */

	public int getHEAPortGroups(String bpNum) {
		int numPortGrps = 0;
		
		String mStrVal = getProperty(bpNum + "_NUM_PORT_GROUPS");

		if (mStrVal != null) {
			// Not trimmed: surrounding whitespace or non-numeric text throws
			// NumberFormatException. A missing key gives 0 port groups.
			numPortGrps = Integer.parseInt(mStrVal);
		}
		return numPortGrps;

	} // getHEAPortGroups(...)

	/**
	 * Returns the number of HEA ports in a port group of a backplane
	 * 
	 * @param bpName
	 *            backplane 
	 * @param group
	 *            port group
	 * @return Integer number of Ports for group
	 */

	public int getHEAPortsGroup(String bpName, int group) {
		int numPorts = 0;
		
		// Key form: <bpName>_NUM_PORTS_GROUP_<group>, e.g. group 2 reads
		// <bpName>_NUM_PORTS_GROUP_2. A missing group gives 0.
		String propName = bpName + "_NUM_PORTS_GROUP_" + Integer.toString(group);
		String mStrVal = getProperty(propName);

		if (mStrVal != null) {
			numPorts = Integer.parseInt(mStrVal);
		}
		return numPorts;

	} // getHEAPortsGroup(...)

	/**
	 * This is used to check ivm availability. a given system supports it or not.
	 */
	public boolean canIVMManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_IVM", partNumber);
	}
	
	/**
	 * This is used to check if HMC can be used to manage
	 * a given system.
	 */
	public boolean canHMCManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_HMC", partNumber);
	}

	/**
	 * This is used to check if SDMC can be used to manage
	 * a given system.
	 */
	public boolean canSDMCManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_SDMC", partNumber);
	}

	/**
	 * Get the list of slots to be marked BLOCKED depending on the entry slot selected.
	 * The property holds space separated groups of slot names separated by "|"; when a
	 * group contains the entry slot, the other slots of that group are returned.
	 *
	 * @param systemName system name
	 * @param entrySlot entry slot name
	 * @return Slots to be highlighted
	 */
	public Vector<String> getBlockedSlots(String systemName, String entrySlot) {
		Vector<String> blockedSlots = new Vector<String>();

		String prop = getProperty(systemName + BLOCKED_SLOTS);

		StringTokenizer strTokBlockedSlotListArray = null;
		StringTokenizer strTokBlockedSlots = null;

		String blockedSlotsString = null;
		String blockedSlot = null;
		boolean storeBlockedSlots = false;

		if (null != prop) {
			strTokBlockedSlotListArray = new StringTokenizer(prop, " ");
			while (strTokBlockedSlotListArray.hasMoreTokens()) {
				blockedSlotsString = strTokBlockedSlotListArray.nextToken();

				if (null != blockedSlotsString) {
					// Create a temp vector to store the other entries of the group
					Vector<String> tempVector = new Vector<String>();
					// Each space-separated token is one group of '|'-separated slots. With entry
					// slot B and "A|B|C D|E", the result is [A, C]. The entry slot itself is never
					// returned. A group that holds only the entry slot adds nothing. A slot
					// sharing several groups with the entry slot is added once per group.
					strTokBlockedSlots = new StringTokenizer(blockedSlotsString, "|");
					storeBlockedSlots = false;

					while (strTokBlockedSlots.hasMoreTokens()) {
						blockedSlot = strTokBlockedSlots.nextToken();

						if (null != blockedSlot) {
							if (blockedSlot.equals(entrySlot)) {
								storeBlockedSlots = true;
							} else {
								tempVector.add(blockedSlot);
							}
						}
					}

					if (tempVector.size() > 0 && storeBlockedSlots == true) {
						for (int i = 0; i < tempVector.size(); i++) {
							blockedSlots.add(tempVector.elementAt(i));
						}
					}
				}
			}
		}
		return blockedSlots;
	}

	/**
	 * Get the count of feature that is available in the system
	 *
	 * @param systemName system name
	 * @param featureName feature name
	 * 
	 * @return Map of feature count in each Cec enclosure in a system unit.
           If the property is missing or empty, null is returned.
	 */
	public Map<Integer, Integer> getNumberOfFeatureForCecs(
			String systemName, String featureName ) {

		Map<Integer, Integer> featureCountsPerEnclosure = null;
		String nums = getProperty(systemName + "_" + featureName + "_NUMBER_IN_CEC");
		if (nums != null && nums.length() != 0) {
			Vector<String> numsVec = stringToVector(nums, " ");
			
			featureCountsPerEnclosure = new HashMap<Integer, Integer>();
			// The tokens are read as key/value pairs: "0 2 1 4" gives {0=2, 1=4}. With an odd
			// count the trailing token is ignored ("0 2 1" gives {0=2}), and a single token gives
			// an empty map, not null. A non-numeric token throws NumberFormatException.
			for ( int head = 0, tail = numsVec.size() - 1; head < tail; ) {
				featureCountsPerEnclosure.put(
						new Integer(numsVec.get(head++)), 					
						new Integer(numsVec.get(head++)));
			}
			
			return featureCountsPerEnclosure;
		}
		return null;
	}
	
	/**
     * Combines two possible memory sets returning every possible sum of one
     * value from each set, in ascending order.
     *
     * @return array with possible memory totals
     */
	private Double[] mergeMemSets(Double[] set1, Double[] set2) {
		int[] sMemSet = null;
		int maxSum = 0;
		sMemSet = new int[set1.length];
		for (int i = 0; i < set1.length; i++) {
			sMemSet[i] = set1[i].intValue();
			if (sMemSet[i] > maxSum) {
				maxSum = sMemSet[i];
			}
		}

		int[] lMemSet = null;
		int tempMax = 0;
		lMemSet = new int[set2.length];
		for (int i = 0; i < set2.length; i++) {
			lMemSet[i] = set2[i].intValue();
			if (lMemSet[i] > tempMax) {
				tempMax = lMemSet[i];
			}
		}

		maxSum += tempMax;
		// Sums are used directly as indexes, so the array needs room for the largest possible sum.
		// Values are truncated to whole numbers first. Example: {1.0, 2.0} and {4.0, 8.0} give 5,
		// 6, 9 and 10. A sum reached twice, such as 1+4 and 2+3, appears only once, and the scan
		// below yields ascending order.
		boolean[] hit = new boolean[maxSum + 1];
		for (int i = 0; i < sMemSet.length; i++) {
			for (int j = 0; j < lMemSet.length; j++) {
				hit[sMemSet[i] + lMemSet[j]] = true;
			}
		}
		Vector oresult = new Vector(hit.length);
		for (int i = 0; i < hit.length; i++) {
			if (hit[i]) {
				oresult.add(new Double(i));
			}
		}
		return (Double[]) oresult
				.toArray(new Double[oresult.size()]);
	}

	/**
	 * Checks if the system has dual IO mode configurable backplane installed
	 * @param str String containing the processor part number to check. A processor
	 * part number is a four digit number followed by an underscore followed by
	 * 3 characters (example:  0634_01G).

     * @return boolean true if system is a dual IO mode capable system
     */
  public boolean isDualModeCapable(String str) {
      return isInString(parse(getProperty("DUAL_MODE_CAPABLE")),str);
  }
	
	/**
	 * Returns true if the external slots are to be disabled when the processor is removed.
	 * @param processorName
	 */
	public boolean disableExternalSlotsOnRemove(String processorName) {
		boolean disable = false;
		String prop = getProperty(processorName + "_DISABLE_EXTERNAL_SLOTS_ON_REMOVE");
		// The match is case-sensitive: only exactly "TRUE" enables disabling. "true", a missing
		// value or any other text leaves the result false.
		if( prop != null && prop.equals("FALSE")) {
			disable = false;
		}
		else if( prop != null && prop.equals("TRUE")) {
			disable = true;
		}
		return disable;
	}
	
	/**
	 * Returns true if the internal slots are to be disabled when the processor is removed.
	 * @param processorName
	 */
	public boolean disableInternalSlotsOnRemove(String processorName) {
		boolean disable = false;
		String prop = getProperty(processorName + "_DISABLE_INTERNAL_SLOTS_ON_REMOVE");
		// The match is case-sensitive: only exactly "TRUE" enables disabling. Anything else
		// returns false.
		if( prop != null && prop.equals("FALSE")) {
			disable = false;
		}
		else if( prop != null && prop.equals("TRUE")) {
			disable = true;
		}
		return disable;
	}
	
	public List<String> getSelectableBackplanes(String systemName) {
		List<String> backplanes = new Vector<String>();
		
		String prop = getProperty(systemName+"_BACKPLANE_SELECTIONS");
    	prop = parse(processDates(prop));

    	if( prop != null ) {
    		// This is a plain space separated string so a tokenizer can be used.
    		StringTokenizer tokenizer = new StringTokenizer(prop);
    		if( tokenizer.countTokens() > 0 ) {
    			while( tokenizer.hasMoreTokens()) {
    				backplanes.add(tokenizer.nextToken());
    			}
    		}
    	}
		
		return backplanes;
	}
	
	public boolean doesSystemHaveSelectableBackplanes(String systemName) {
		return isInList("SELECTABLE_BACKPLANE_SYSTEMS",systemName);
	}
	
	public List<Vector<String>> getSelectableRiserPackagesForTower(String towerName) {
		Vector<Vector<String>> packages = null;
		
		String prop = getProperty(towerName+"_RISER_SELECTIONS");
    	if( prop != null ) {
    		// This is a plain space separated string so a tokenizer can be used.
    		StringTokenizer tokenizer = new StringTokenizer(prop);
    		if( tokenizer.countTokens() > 0 ) {
    			while( tokenizer.hasMoreTokens()) {
    				Vector<String> sets = new Vector<String>();
    				//This is a piped string for sets separate with a |
    				String piped = tokenizer.nextToken();
    				StringTokenizer pipedTokenizer = new StringTokenizer(piped,"|");
    				if( pipedTokenizer.countTokens() > 0 ) {
    					while( pipedTokenizer.hasMoreTokens()) {
    						String set = pipedTokenizer.nextToken();
    						sets.add(set);
    					}
    				}
    				
    				// Returns null, not an empty list, when the property is absent or has no
    				// tokens. Each space-separated token becomes one package, split into its
    				// '|'-separated sets.
    				if( packages == null ) packages = new Vector<Vector<String>>();
    				packages.add(sets);
    			}
    		}
    	}
		
		return packages;
	}
	
	public String getRiserPackageDescription(String towerName, List<String> setSelections) {
		String packDescription = towerName;
		
		Iterator<String> j = setSelections.iterator();
		while(j.hasNext()) {
			String selection = j.next();
			// The key joins the tower name and each selection with '_' in list order, so the same
			// selections in a different order address a different description.
			packDescription = packDescription +"_"+selection;
		}
		return getProperty(packDescription+"_RISER_PACKAGE_DESCRIPTION");
	}

	/**
	 * Get the slot specifications: a space separated list of slot type, slot width,
	 * mechanical voltage, speed, length, profile and priority stored under
	 * &lt;entityNumber&gt;_SLOT_SPECS_&lt;slotNumber&gt;.
	 * @param entityNumber
	 * @param slotNumber
	 * @param fruType
	 * @return slot description
	 */
	public List<String> getSlotSpecs(String entityNumber, String slotNumber,
					 String fruType) {
	    if (entityNumber.equals("8202_E4B")) {
	    }
	    // Spec positions are 0 type, 1 width, 2 voltage, 3 speed, 4 length, 5 profile, 6 priority.
	    // Each getter below returns null when the list is too short to hold its position. fruType
	    // does not affect the lookup.
	    return stringToVector(getProperty(entityNumber + "_"
					      + "SLOT_SPECS_" + slotNumber), " ");
	}
	
	public String getSlotType(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 1) {
			returnType = specs.get(0);
		}
		return returnType;
	}
	
	public  String getSlotWidth(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 2) {
			returnType = specs.get(1);
		}
		return returnType;
	}
	
	public  String getSlotVoltage(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 3) {
			returnType = specs.get(2);
		}
		return returnType;
	}
	
	public  String getSlotSpeed(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 4) {
			returnType = specs.get(3);
		}
		return returnType;
	}
	
	public  String getSlotLength(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 5) {
			returnType = specs.get(4);
		}
		return returnType;
	}
	
	
	public  String getSlotProfile(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 6) {
			returnType = specs.get(5);
		}
		return returnType;
	}

	public  String getSlotPriority(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 7) {
			returnType = specs.get(6);
			// A priority of "n/a" in any letter case is reported as null, the same as a missing
			// priority.
			if( returnType.equalsIgnoreCase("n/a")) returnType = null;
		}
		return returnType;
	}
	
	/**
	 * Get String description of cards.
	 * @param cardNumber
	 * @return card description
	 */
	public List<String> getCardSpecs(String cardNumber) {
		// Card spec positions match slot specs without priority: 0 type, 1 width, 2 voltage, 3
		// speed, 4 length, 5 profile.
		return stringToVector(getProperty(cardNumber + "_"
				+ "CARD_SPECS"), " ");
	}

	public String getCardType(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 1) {
			returnType = specs.get(0);
		}
		return returnType;
	}

	public String getCardWidth(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 2) {
			returnType = specs.get(1);
		}
		return returnType;
	}

	public String getCardVoltage(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 3) {
			returnType = specs.get(2);
		}
		return returnType;
	}

	public String getCardSpeed(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 4) {
			returnType = specs.get(3);
		}
		return returnType;
	}

	public String getCardLength(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 5) {
			returnType = specs.get(4);
		}
		return returnType;
	}

	public String getCardProfile(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 6) {
			returnType = specs.get(5);
		}
		return returnType;
	}
	
	/**
	 * report whether the entity is available for initial order.
	 * @param partNumber
	 * @return true if the entity can be ordered initially
	 */
	public boolean isInitOrderable(String partNumber) {
		boolean returnVal;
		// A system unit is checked through the three-argument form with itself as the system. That
		// applies exceptions and the max-initial-order rule, which the plain key lookup below
		// skips.
		if (isSystemUnit(partNumber)){
			// a system unit is checked against itself as the system
			returnVal = isInitOrderable(partNumber,null,partNumber);
		}else{
			String propKey = partNumber + "_INIT_ORDERABLE";
			returnVal = isOrderableValue(getProperty(propKey));
		}
		return returnVal;
	}

	private boolean isOrderableValue(String value){
		boolean returnVal = false;
		// A prefix match, so values like "YES" followed by extra text still count as orderable.
		if (null != value && value.startsWith("YES")){
			returnVal = true;
		}
		return returnVal;
	}
	
	/**
	 * report whether a feature, processor, or adapter is available
	 * for initial order. For a system unit, call {@link #isInitOrderable(String)}.
	 * @param systemNumber system number
	 * @param machineNumber machine number.  May be null if a consumable or adapter.
	 * @param partNumber 
	 * @return true if the part can be ordered initially
	 */
	public boolean isInitOrderable(String systemNumber, String machineNumber,
								   String partNumber) {
		boolean returnVal = false;
		String propKey = partNumber + "_INIT_ORDERABLE";
		String value = getProperty(propKey);
		// A machine number with '_' at index 4, such as 9406_570, is a full system/model number
		// and replaces systemNumber for every lookup below, including the exception and max-order
		// checks.
		if (null != machineNumber && machineNumber.indexOf('_') == 4) {
			systemNumber = machineNumber; /* in case it is a cec and there is no model here */
		}					 
		if (null != value) {
			if (value.startsWith("YES")){
				// Value formats: "YES..." orderable unless excepted for this system; "FAMILY..."
				// orderable when a lowercase family letter chosen from the system follows the
				// prefix; "SYSTEM..." orderable when the system number appears after the prefix.
				// Any other value leaves the part not orderable.
				if (!exceptSystem(value,systemNumber)){
					returnVal = true;
				}
			}else if (value.startsWith("FAMILY")){
				//determine the family code character to look for
				//according to the system.
				int releaseCode = 88;// X
				if (isEServerSystem(machineNumber) || isEServerSystem(systemNumber) ){
					releaseCode = 112;// p
				}else if (isPSeriesSquadronsOrLaterSystem(systemNumber) || "7314_G30".equals(systemNumber)){
					releaseCode = 101;// e
				}else if (isISeriesSquadronsSystemOrLater(systemNumber)){
					releaseCode = 105;// i
				}
				int pos = value.indexOf(releaseCode);
				if (pos > 0 && !exceptSystem(value,systemNumber)){
					returnVal = true;
				}
			}else if (value.startsWith("SYSTEM")){
				// This is a plain substring match anywhere after index 0, so a system number that
				// is a prefix of a longer listed number also matches.
				if (value.indexOf(systemNumber) > 0){
					returnVal = true;
				}else if (value.indexOf("9411_100") > 0 && isPSeriesSupportingi5OSExpTowers(systemNumber)){
					//order the new expansion towers.
					returnVal = true;
				}
			}
		}

		// a part whose maximum initial order is zero is not orderable
		if (returnVal && getMaxInitOrder(partNumber, systemNumber) == 0){
			returnVal = false;
		}
		
		return returnVal;
	}


  /**
   * The hard-coded feature/system pairs are refused before the property-driven check runs. Every
   * other pair falls through to isInitOrderable.
   */
  public boolean isInitOrderableAsInitialExpUnit(String sys, String feat)
  {
	  boolean initOrderable;

	  if (sys.equals("9119_FHA") && feat.equals("5794"))
	  {
		  initOrderable = false;
	  }
	  else if (sys.equals("9119_FHB") && (feat.equals("5797") || feat.equals("5798")))
	  {
		  initOrderable = false;
	  }
	  else
		  initOrderable = isInitOrderable(sys, null, feat);
	  return initOrderable;
  }

   /**
    * Skips the 7 characters of "EXCEPT(" and then does a plain substring search. Any occurrence of
    * the system text after the marker counts, including a partial one. Returns false when the
    * marker is absent.
    */
   private boolean exceptSystem(String init, String system)
   {
		boolean exceptSystem = false;

		int index = init.indexOf("EXCEPT(");
		if (index >= 0)
		{
			init = init.substring(index+7);
			if ( init.indexOf(system) >= 0)
				exceptSystem = true;
		}
		return exceptSystem;
	}

   private boolean isEServerSystem(String system)
   {
		boolean eServer = false;

		if (isInList("ESERVER_SYSTEMS", system))
			eServer = true;

		return eServer;
   }

   public boolean isDiskSFF(String part)
   {
	 boolean isSFF = false;
	 String value = getProperty(part + "_IS_SFF");
	 // Only the exact lowercase "true" counts. Any other value, or a missing key, gives false.
	 if(value != null && value.equals("true"))
	 {
		 isSFF = true;
	 }
	 return isSFF;
   }

   public boolean isDiskSSD(String part)
   {
	 boolean isSSD = false;
	 String value = getProperty(part + "_IS_SSD");
	 if(value != null && value.equals("true"))
	 {
		 isSSD = true;
	 }
	 return isSSD;
   }

   public boolean isSlimline(String system)
   {
	 boolean isSlimline = false;
	 String unit = system;
	 String value = getProperty(unit + "_IS_SLIMLINE");
	 if(value != null && value.equals("true"))
	 {
		 isSlimline = true;
	 }
	 return isSlimline;
   }

   /**
    * Get the required transceiver feature code specified in the
    * properties file
    * @param feature The feature to check
    * @return The transceiver's feature
    */
   public String getRequiredTransiver(String feature)
   {
	  return getProperty(feature + "_REQUIRED_TRANSCEIVER");
   }

   public int getMaxEIAPerRack(String system)
   {
		int maxEIAPerRack = 0;
		String rtnValue = getProperty(system + "_MAX_EIA_PER_RACK");
		if (rtnValue != null) {
			maxEIAPerRack = Integer.parseInt(rtnValue);

		}
		return maxEIAPerRack;
	 }

   public int getMaxCECForSingleRackId(String system)
   {
		int maxCECForSingleRackId = 0;
		String rtnValue = getProperty(system + "_MAX_CEC_PER_RACK");
		if (rtnValue != null) {
			maxCECForSingleRackId = Integer.parseInt(rtnValue);

		}
		return maxCECForSingleRackId;
	 }

   /**
    * return the Vector of system groups that are POWER5 specific
    * @return the Vector of system groups that are POWER5 specific
    */
   public Vector<String> getP5SystemGroups()
   {
      return stringToVector(getProperty("SYSTEM_GROUP_P5"), " ");
   }
   /**
    * return the Vector of system groups that are POWER4 specific
    * @return the Vector of system groups that are POWER4 specific
    */
   public Vector<String> getP4SystemGroups()
   {
      return stringToVector(getProperty("SYSTEM_GROUP_P4"), " ");
   }

   /**
    * return the announced system units of the group
    * @param grp - the group name
    * @return the announced system units of the group
    */
   public String getSystemUnitListForGroup(String grp)
   {
      // Parts that are not announced are removed from the group's list before it is returned.
      return stripPartsNotAnnounced(parse(getProperty("SYSTEM_GROUP_" + grp)), null);
   }

   /**
    * return the description of the system group
    * @param grp - the group name
    * @return the description of the system group
    */
   public String getSystemGroupDescription(String grp)
   {
      return getProperty("SYSTEM_GROUP_" + grp + "_Description");
   }
   /*
      Return true if the passed feature is an iSeries DVD controller
  */
  public boolean isISeriesCDDVDController(String feature)
  {
     return isInList("IOA_CDROM", feature);
  }


  /*
      Return true if the passed feature is an Unassigned  DVD controller
  */
  public boolean isi5AndAIXSupportedCDController(String feature)
  {
     return isInList("IOA_UNASSIGNED_CDROM", feature);
  }

  /*
    Return true if the passed feature is an Unassigned Mag (Tape) controller
  */
  public boolean isi5AndAIXSupportedTapeController(String feature)
  {
     return isInList("IOA_UNASSIGNED_MAG_MED", feature);
  }

 /**
  * Return true if the passed disk feature allows an empty CEC
  */
  public boolean isDiskThatSupportsEmptyCEC(String feature)
  {
     return isInList("ALLOW_EMPTY_CEC_DISK",  feature);
}

   /**
    * Get the number of system threads to use
    * @return the number of threads to use or 1
    */
   public int getNumSystemThreads()
   {
      // The default of 1 also applies when the property is present but empty.
      int numberOfThreads = 1;
      String threadNumber = getProperty("NUM_SYSTEM_THREADS");

      if ((threadNumber != null) && (threadNumber.length() != 0))
      {
        numberOfThreads = Integer.parseInt(threadNumber);
      }

      return numberOfThreads;
   }
   /**
    * get the feature code that the feature reports as
    */
   public String getReportsAsFeatureCode(String feature)
   {
      return getProperty(feature + "_REPORTS_AS");
   }

   /**
    * get the backplanes that must be owned.
    * @return the backplane numbers as a String Vector
    */
   public Vector<String> getBackplanesForOwningSystem(String system)
   {
      return stripSlotsFromBackplane(stringToVector(getProperty(system + "_BACKPLANES_FOR_OWNER"), " "));
   }
   /**
    * get the backplanes for the sharing system.
    * @return the backplane numbers as a String Vector
    */
   public Vector<String> getBackplanesForSharingSystem(String system)
   {
      return stripSlotsFromBackplane(stringToVector(getProperty(system + "_BACKPLANES_FOR_SHARER"), " "));
   }

   /**
    * accept a Vector of logical backplane entries. These can be either the backplane
    * by itself (04) or with a slot qualifier (7c or 10(C5,C6))
    * @return return a Vector of backplanes, with no slot entries
    */
   private Vector<String> stripSlotsFromBackplane(Vector<String> v1)
   {
     Vector<String> v2 = new Vector<String>(v1.size());

      for (String tmp : v1)
      {
         String back = tmp;
         int ndx;
         if ((ndx = tmp.indexOf('(')) > 0)
         { // keep just the backplane ID, throw away the following slot ids
            back = tmp.substring(0,ndx);
         }
         v2.add(back);
      }
      return v2;
   }

   public boolean isBackplaneDynamicallySharable(String system, String backplaneName)
   {
      return isInList(system + "_DYNAMIC_BACKPLANES", backplaneName);
   }

   public boolean isSlotOwnedByUnitOwner(String myunitId, String backplane, String slot)
   {
      return isSlotInSharedBackplane(stringToVector(getProperty(myunitId + "_BACKPLANES_FOR_OWNER"),  " "), backplane, slot);
   }
   public boolean isSlotOwnedByUnitSharer(String myunitId, String backplane, String slot)
   {
      return isSlotInSharedBackplane(stringToVector(getProperty(myunitId + "_BACKPLANES_FOR_SHARER"), " "), backplane, slot);
   }
   
   /**
    * Entries are a bare backplane ("04"), which matches any slot, or a backplane with a slot list
    * ("10(C5,C6)"), which matches only the listed slots. For example, target "10" with slot "C6"
    * matches, and slot "C7" does not. A '(' at index 0 is not treated as a slot list, so the whole
    * entry is compared.
    */
   private boolean isSlotInSharedBackplane(Vector<String> backpanes, String target, String slot)
   {
      boolean isMatch = false;
      
      for (String nxt : backpanes)
      {
         String backplane = nxt;
         int ndx;

         if ((ndx = nxt.indexOf('(')) > 0)
         { // keep just the backplane ID, throw away the following slot ids
        	 backplane = nxt.substring(0,ndx);
         }
         if (backplane.equals(target))
         {
            // No slot qualifier means the whole backplane is covered, so any slot matches.
            if (ndx <= 0)
            {
               isMatch = true;
               break;
            }
            else
            {
               // Splitting "(C5,C6)" on "(),", yields just "C5" and "C6". Slot names must match
               // exactly.
               StringTokenizer st = new StringTokenizer(nxt.substring(ndx), "(),");
               while (st.hasMoreTokens())
               {
                  if (st.nextToken().equals(slot))
                  {
                     isMatch = true;
                     break;
                  }
               }
               // The inner break only leaves the token loop, so this stops the backplane scan too.
               if (isMatch)
                  break;
            }
         }
      }
      return isMatch;
   }

   /**
    * return true if the passed IOA feature is valid to drive an SSD
    */
   public boolean isIOAValidToDriveSSD(String feature)
   {
      return isInList("SSD_CAPABLE_IOAS", feature);
   }

   /**
    * get the connectors allowed for the ranks/slot combination for the
    * specified system/ranksUnit
    * @param systemUnitType
    * @param ranksUnit
    * @return a List of Strings containing the valid connectors
    */
   public List<String> getConnectors(String systemUnitType, String ranksUnit, String slot)
   {
      // Returns an empty list, never null, when the key is absent.
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_" + ranksUnit + "_" + slot + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }
   public List<String> getConnectors(String systemUnitType, String ranksUnit)
   {
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_" + ranksUnit + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }
   public List<String> getConnectors(String systemUnitType)
   {
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }

   /**
    * get the connectors Type for the specified system
    * @param systemUnitType
    * @return a String containing the connector type
    */
   public String getConnectorsType(String systemUnitType)
   {
      return getProperty(systemUnitType + "_Connectors_Type");
   }


   /**
    * Get list of parts that are not modelable, loaded once from the properties.
    */
    public static synchronized List<String> getNonModelableParts()
    {
        if (nonModelableParts.size() == 0)
        {
          LPARConfigProperties props = getProperties();
          String partString = props.parse(props.getProperty("NON_MODELABLE_PARTS"));
          if (partString != null)
            nonModelableParts = props.stringToVector(partString, " ");
        }
        return nonModelableParts;
    }

    public String[] getBackPlaneNames(String target)
    {
      Vector<String> names = getBackplaneNamesForTower(target);
      String listString[] = new String[names.size()];
      listString = names.toArray(listString);
      return listString;
   }
   public String getBackPlaneNameForSlot(String towerId, String cardPiece)
   {
      // The first backplane whose slot list contains the card wins. If none does, the card name
      // itself is returned, and callers then use it as a backplane name.
      String back[] = getBackPlaneNames(towerId);

      for (int ndx = 0; ndx < back.length; ndx++)
      {
         Vector<String> currentParts = getSlotNamesForBackplane(towerId, back[ndx]);

         for (String currentName : currentParts)
            if (currentName.equals(cardPiece))
               return back[ndx];
      }
      return cardPiece;
   }

   /** get actual card position for a card
    * use the current card layout to get position
    */
   public String getRealSlotName(String towerId, String cardPiece)
   {
      String back = getBackPlaneNameForSlot(towerId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(towerId, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(towerId, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {
         if (currentName.equals(cardPiece))
            return currentParts2.get(ndx);
         ndx++;
      }
      return cardPiece;
   }

   /** get actual card position (including backplane) for a card
    * use the current card layout to get position
    */
   public String getRealSlotNamePlusBackplane(String towerId, String cardPiece)
   {
      String back = getBackPlaneNameForSlot(towerId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(towerId, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(towerId, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {

         if (currentName.equals(cardPiece))
         {
            return back + '-' + currentParts2.get(ndx);
         }
         ndx++;
      }
      return cardPiece;
   }
   
   public String getRealSlotNamePlusBackplane(String configuationId, String cardPiece, String systemFamily)
   {
      String back = getBackPlaneNameForSlot(configuationId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(configuationId + "_" + systemFamily, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(configuationId + "_" + systemFamily, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {

         if (currentName.equals(cardPiece))
         {
            return back + '-' + currentParts2.get(ndx);
         }
         ndx++;
      }
      return cardPiece;
   }

   /**
    * Reverse of getRealSlotName: maps an Spt slot name back to the internal name, using the same
    * parallel-list rule.
    */
   public String getLVTSlotName(String tower, String backplane, String slotName)
   {
      Vector<String> currentParts1 = getSlotNamesForBackplane(tower, backplane);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(tower, backplane);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return slotName;

      int ndx = 0;
      for (String currentName : currentParts2)
      {
         if (currentName.equals(slotName))
            return currentParts1.get(ndx);
         ndx++;
      }
      return slotName;
   }

   /** get actual card position names for a backplane
    * use the current card layout to get position
    */
   public String[] getRealSlotNames(String towerId, String backplane)
   {
      Vector<String> cardNames = getSlotNamesForBackplaneForSpt(towerId, backplane);
      if ((cardNames == null) || (cardNames.size() == 0))
         return null;

      String[] realPositions = new String[cardNames.size()];
      realPositions = cardNames.toArray(realPositions);
      return realPositions;
   }

   /** get actual card position names for a tower's drive bay
    */
   public String[] getRealSlotNamesByDriveBay(String towerId, String backplane)
   {
      return getRealSlotNames(towerId, backplane);
   }

   /**
    * get the number of towers that are supported under a single loop
    * for the specified recipe
    * @param connectorsUnit - the feature for the System Unit supporting a loop connector
    * @param towerUnit - the feature for the tower supported on that loop
    * @return - the number of supported towers
    */
   public int getTowersPerLoop(String connectorsUnit, String towerUnit)
   {
      int numTowers = 0;
      String value = null;

      value = getProperty(connectorsUnit + "_" + towerUnit);
      if (value == null)
         value = getProperty(towerUnit);
      if (value != null)
         numTowers = Integer.parseInt(value);

      return numTowers;
   }

   /** check the multifunction card list to see if this IOA is in there */
   public boolean isIOAMultiFunctionLanFibre(String feature)
   {
      return isInList("IOA_MULTIFUNCTION_LAN_FIBRE", feature);
   }

   /** returns true if the part number is for a system or tower that
    * can be auto-filled
    * @param partId
    * @return true if autoFilling feature card
    */
   public boolean isAutoFillingTower(String partId)
   {
      return isInList("AUTO_FILLING_TOWERS", partId);
   }
   public String getDriveSlotSize(String system, int driveSlot)
   {
	   return getProperty(system + "_DRIVE_SLOT_" + driveSlot);
   }

   public boolean hasPOS(String system)
   {
	    boolean posEnabled = false;
	   
	    // POS is enabled for Synergy systems and for the two model names listed explicitly.
	    if(isSynergySystem(system) || system.equals("9125_F2A") || system.equals("8236_E8C"))
	    {
	    	posEnabled = true;
	    }
	   
	   	return posEnabled;
   }

   public String getDefaultPartType(String feature, String target)
   {
	   return getProperty(feature + "_" + target + "_TYPE");
   }

   public String getDefaultPartSlotName(String feature, String target)
   {
	   return getProperty(feature + "_" + target + "_SLOTNAME");
   }

   public String getDefaultPartSlotControl(String feature, String target)
   {
	   return getProperty(feature + "_" + target + "_CONTROL");
   }

   public String getDefaultParts(String feature)
   {
	   return getProperty(feature + "_DEFAULT_PARTS_LIST");
   }

   /** get bus number for a loop
    * @param feature the feature code
    * @param loopNumber the number of the loop
    * @return the bus assigned to the loop
    */
   public String getBusNumber(String feature, int loopNumber)
   {
      return getProperty(feature + "_BUS_" + loopNumber);
   }

   /** get the slot description for the part
    * @param feature the feature code
    * @param slot the id of the slot
    * @return the slot description
    */
   public String getSlotDescription(String feature, String slot)
   {
      return getProperty(feature + "_SLOT_DESCRIPTION_" + slot);
   }

   public String getMaxDrive(String feature, String slotNumber)
   {

	   return getProperty(feature + "_DRIVE_SLOT_MAXDRIVE_" + slotNumber);
   }

   public String getGXDDRFeatures()
   {
      String fcs = getProperty("GX_DDR_ADAPTERS");

      return fcs;
   }
  /**
   * returns whether the ESAS port on a particular system supports the 5887,
   * true unless the property says NO.
   * @param system
   * @return boolean
   */

   public boolean isESASPortSupports5887(String system){
	  // Only the exact value "NO" disables support. An absent key or any other value means
	  // supported.
	  boolean isSupport = true;
	  String value = getProperty(system + "_" + "ESAS_SUPPORTS_5887");
	  if(value == null) return isSupport;
	  if("NO".equals(value))
	  {
		  isSupport = false;
	  }
	  return isSupport;

  }
  /**
   * get the valid data protections for the system, or the default list
   *
   * @return List
   */
  public List<String> getValidDataProtectionsForSystem(String system) {
	  Vector<String> list = new Vector<String>();
      String values = getProperty(system + "_" + "VALID_DATA_PROTECTION_SPECIFY");
      if(values == null){
    	  values = getProperty("VALID_DATA_PROTECTION_SPECIFY");
      }
      list = stringToVector(values, " ");
      return list;
   }
  public String getHypervisorMemoryMirroringDefault(String system)
   {
	   return getProperty(system + "_" + "HYPERVISOR_MEMORY_MIRRORING_DEFAULT");
   }




  public int getNumNpivConnections(String system)
  {
	    int numConnection = 0;
	    String conValue = getProperty(system + "_SUPPORTED_NPIV_CONNECTIONS");
	    if ((conValue != null) && (conValue.length() != 0))
	    {
		      numConnection = Integer.parseInt(conValue);
	    }
	    return numConnection;

  }

   public String[] getRaidEnablerSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_SLOT");
   }

   public String[] getRaidEnablerParentSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_PARENT_SLOT");
   }

   public String[] getRaidEnablerCacheCardSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_CACHE_CARD_SLOT");
   }

   /**
    * Dashes in the system name become underscores, so "A-B" reads "A_B_RAID_ENABLER_SLOT". The
    * value must hold exactly two space-separated tokens, otherwise null is returned.
    */
   public String[] getSpecificRaidEnablerSlot(String system, String type)
   {
      String enabler = properties.getProperty(system.replace('-', '_') + type);
      String[] slots = null;
      if (enabler != null)
      {
         slots = stringToStringArray(enabler, " ");
         if (slots.length != 2)
            slots = null;
      }
      return slots;
   }

   public String[] getI5EmbeddedDiskIOA(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_I5_EMBEDDED_DISK_IOA");
   }

   public String[] getAixLinuxEmbeddedIOA(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_AIX_LINUX_EMBEDDED_IOA");
   }

   /**
    * Same key mangling as the RAID enabler lookup, but any number of tokens is accepted.
    */
   public String[] getSpecificEmbeddedIOA(String system, String type)
   {
      String enabler = properties.getProperty(system.replace('-', '_') + type);
      String[] embIOAs = null;
      if (enabler != null)
      {
         embIOAs = stringToStringArray(enabler, " ");
      }
      return embIOAs;
   }

   public boolean isAixLinuxEmbeddedIOA(String ioa, String system)
   {
      // A null IOA, or a system with no embedded IOA list, gives false.
      if (ioa != null)
      {
         String[] embIOAs = getAixLinuxEmbeddedIOA(system);
         if (embIOAs != null)
         {
            for (String embIOA : embIOAs)
            {
               if (ioa.equals(embIOA))
                  return true;
            }
         }
      }
      
      return false;
   }

   public String[] getPreassignedController(String unitName, String unitType, String busType)
   {
      // Dashes are replaced across the whole key, including the unit type and bus type parts.
      // Exactly two controllers are required, otherwise null is returned.
      String controllers = properties.getProperty((unitName + "_PREASSIGNED_CONTROLLER_" + unitType + "_" + busType).replace('-', '_'));
      String[] ios = null;
      if (controllers != null)
      {
         ios = stringToStringArray(controllers, " ");
         if (ios.length != 2)
         {
            ios = null;
         }
      }
      return ios;
   }
   
   public String[][] getIOPlessIOA(String unitName, String unitType, String busType)
   {
	  // The value holds ';'-separated sets, each with exactly four space-separated fields. One
	  // malformed set makes the whole result null rather than dropping just that set.
	  String value = (unitName + "_IOPLESS").replace('-', '_');
	  String controllers = properties.getProperty(value);
	   if (controllers != null)
	   {
	      String [] sets = stringToStringArray(controllers, ";");
	      String [][] ios = new String[sets.length][];
	      int aa = 0;
	      String [] entries;
		  for( String set : sets)
		  {
			  entries = stringToStringArray(set, " ");
			  if (entries.length != 4)
			  {
				  return (String[][]) null;
			  }
			  ios[aa] = entries;
			  aa++;
		  }
		  return ios;
		  
	   }
	   else
		   return (String[][]) null;
   }

     /**
     * getNumProcessorNodes
     *
     * @param root String
     * @return int
     */
    public int getNumProcessorNodes(String root)
    {
       return getNumProcCardsByPackage(root);
    }

    /**
     * One map entry per backplane of the tower, each read from "tower_backplane_EADS".
     */
    public HashMap<String, Vector<String>> getBackplAndEADSforTower(String tower)
    {
      HashMap<String, Vector<String>> connect = new HashMap<String, Vector<String>>();
      Vector<String> backplanes = getBackplaneNamesForTower(tower);

      for(String backplaneName: backplanes)
      {
         Vector<String> list = stringToVector(getProperty(tower + '_' + backplaneName + "_EADS"), " ");
         connect.put(backplaneName, list);
      }
      return connect;
   }


     public String getDefaultPartSlotName(String feature, String target, String downLevel) {
		  return getProperty(feature + "_" + downLevel + "_" + target + "_SLOTNAME");
	  }

	  public String getDefaultPartSlotControl(String feature, String target, String downLevel) {
		  return getProperty(feature + "_" + downLevel + "_" + target + "_CONTROL");
	  }

      /**
       * Indices run from 0 with no gaps. For each index, the first backplane (in backplane order)
       * that defines "tower_backplane_SLOT_ORDER_n" supplies the entry. The scan stops at the
       * first index no backplane defines, so with _0 and _2 defined but not _1, only _0 is
       * returned.
       */
      public ArrayList<HashMap<String, String>> getSlotOrder(String tower)
      {
         Vector<String> backplaneNames = getBackplaneNamesForTower(tower);
         String value;
         ArrayList<HashMap<String, String>> rtn = new ArrayList<HashMap<String, String>>();

         boolean foundOne;
         for (int aa = 0; ; aa++)
         {
            foundOne = false;

            for (String backplane : backplaneNames)
            {
               value = getProperty(tower + '_' + backplane + '_' + "SLOT_ORDER_" + aa);
               if (value == null)
                  continue;
               foundOne = true;

               HashMap<String, String> entry = new HashMap<String, String>();
               entry.put(backplane, value);
               rtn.add(entry);

               break;
            }
            if (!foundOne)
               break;
         }
         return rtn;
      }


   /*
     *  Returns true if the part is supported in any slot of the tower.
     * @param tower - tower selected for build
     * @param part - name of part being validated
     * @param slot - name/id of slot to be checked with for this part
     */
    public boolean isPartValidForTowerSelected(String tower, String part, String slot)
    {
       boolean isValid = false;

       if (part != null)
       {
          if (tower.equals("8202_E4B"))
          {
          }
          isValid = isValidSupportedPartForTower(tower, part, slot, null, getAllSlotNames(tower));
       }
       return isValid;
    }

    private boolean isValidSupportedPartForTower(String tower, String part, String slot, String subSys, Vector<String> slots)
    {
       boolean isValid = false;
       String slotName;

       // The first slot that supports the part is enough.
       for (Enumeration e = slots.elements(); e.hasMoreElements(); )
       {
          slotName = (String) e.nextElement();
          if (isSupportedFeature(tower,part, slotName, slot, subSys))
          {
             isValid = true;
             break;
          }
      }
       return isValid;
    }

    public Vector<String> getValidSlots(Tower tower, String feature)
    {
       Vector<String> slots = new Vector<String>();
       String backplaneName;
       String slotName;

       // Backplanes are visited in HashMap key order, so the order of the returned slots across
       // backplanes is not fixed.
       HashMap<String, Vector<String>> backlane = tower.getBackplanesWithSlots();
       for (Iterator<String> it = backlane.keySet().iterator(); it.hasNext(); )
       {
          backplaneName = it.next();
          Vector<String> slotCard = backlane.get(backplaneName);
          for (Enumeration e = slotCard.elements(); e.hasMoreElements(); )
          {
             slotName = (String) e.nextElement();
             if (isSupportedFeature(tower, slotName, feature, backplaneName))
             {
                slots.add(slotName);
             }
          }
       }
       return slots;
    }


    public boolean isPartValidForTowerSelected(Tower tower, String part)
    {
       boolean isValid = false;

       // A null tower is treated as not valid rather than an error.
       if (tower == null)
       {
          return false;
       }
       HashMap<String, Vector<String>> backlane = getBackplAndEADSforTower(tower.getNameInternal());
       for (Iterator<String> it = backlane.keySet().iterator(); it.hasNext(); )
       {
          String key = it.next();
          Vector<String> slotCard = backlane.get(key);
          for (Enumeration e = slotCard.elements(); e.hasMoreElements(); )
          {
              String slotName = (String) e.nextElement();
              // This break leaves only the inner loop. The outer loop keeps running, but isValid
              // stays true, so the result does not change.
              if (tower.isSupportedSlotForPart(slotName, part, key))
              {
                 isValid = true;
                 break;
              }
          }
       }
       return isValid;
    }

}
