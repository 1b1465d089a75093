package com.ibm.as400.itsc.lparvalidater.properties;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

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

}
