package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.stringservices.Formatters;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.BitSet;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BasicSystemCharacteristic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NODE_NAME is the XML node name used to save and restore a system
	 * characteristic.
	 */
	public static final String NODE_NAME = "SystemCharacteristic";

	protected static String copyright() {
		return ("\n\n(C) Copyright Example Corp 1999,2011\n\n");
	}

	/** the base L2 cache size for this system characteristic */
	private double cache;

	/** the emerging CPW adjustment for this system characteristic */
	private int emergingCPWAdjustment;

	/** the base number of processos for this system characteristic */
	private PhysicalProcessors baseNway;

	/** the maximum number of processors for this system characteristic */
	private PhysicalProcessors maxNway;

	/**
	 * the number of processors that are required to increment nway by 1.
	 */
	private PhysicalProcessors nwayIncrement;

	/** the associativity for this system characteristic */
	private int cacheAssociativity;

	/** the clock frequency for this system characteristic */
	private int mhz;

	/** code that represents the processor family */
	private String family_ID;

	/** a code that represents a proposed change to the system characteristic */
	private int pod;

	/** supports the ability to denote accelerator features on the table */
	private String acceleratorFeatureCode = "";

	/** the L3 cache size for this system characteristic */
	private int l3Cache;

	/**
	 * a flag indicating where the individual cores are located in a multi-core
	 * chip.
	 */
	private String moduleOrganization;

	/**
	 * a numerical reference that indicates what types of model this data is
	 * appropriate for. For now we can only have {trad, domino}
	 */
	private BitSet modelTypes;

	/**
	 * indicates if the chip is a blade product or not.
	 */
	private int blade;

	/** the maximum number of sockets **/
	private int maxSockets;

	/** the number of cores per socket **/
	private int coresPerSocket;

	/** whether the system is hyper threaded **/
	private boolean hyperThreaded;

	/**
	 * used to flag dynamic support of Power 7 system on ECO or not.
	 * <table border="1">
	 * <tr>
	 * <td>OFF:</td>
	 * <td>system is ECO supportable, setting is OFF</td>
	 * </tr>
	 * <tr>
	 * <td>ON:</td>
	 * <td>system is ECO supportable, setting is ON</td>
	 * </tr>
	 * <tr>
	 * <td>N/A:</td>
	 * <td>system is not ECO capable</td>
	 * </tr>
	 * </table>
	 */
	private String ecoConfig = "";

	private transient String humanMHZ;

	private transient String humanCores;

	private transient String humanFamilyID;

	private NumberFormat MHZ_FORMATTER = Formatters.INTERNAL_DOUBLE;

	/**
	 * MODEL_DOMINO is used with <code>modelTypes</code> to filter out specific
	 * data tables based on a types enumeration.
	 */
	public static final int MODEL_DOMINO = 1;

	/**
	 * MODEL_TRAD is used with <code>modelTypes</code> to filter out specific
	 * data tables based on a types enumeration
	 */
	public static final int MODEL_TRAD = 2;

	/**
	 * NUM_MODEL_TYPES is the number of predefined types that can be tracked
	 * with <code>modelTypes</code>.
	 */
	public static final int NUM_MODEL_TYPES = 3;

	/**
	 * CACHE_YES establishes that cache exists on this system.
	 */
	public static final int CACHE_YES = 1;

	/**
	 * <code>CACHE_1MB</code> establishes that 1 MB of L3 cache exists on this
	 * system.
	 */
	public static final int CACHE_1MB = 1;

	/**
	 * CACHE_4MB establishes that 4 MB of L3 cache exists on this system.
	 */
	public static final int CACHE_4MB = 4;

	/**
	 * CACHE_8MB establishes that 8 MB of L3 cache exists on this system.
	 */
	public static final int CACHE_8MB = 8;

	/**
	 * CACHE_NO establishes that no cache exists on this system.
	 */
	public static final int CACHE_NO = 0;

	/**
	 * DEFAULT_MHZ is a default clock frequency value.
	 */
	public static final int DEFAULT_MHZ = 0;

	/**
	 * Indicates that a single blade was purchased. It does not indicate
	 * anything about the quantity of a particular blade purchased.
	 */
	public static final int SB_YES = 1;

	/**
	 * <code>SB_NO</code> indicates that this system characteristic is not a
	 * Single Blade.
	 */
	public static final int SB_NO = 0;

	/**
	 * UNI (Uni-processor) indicates that this system characteristic is modeled
	 * with only 1 processor.
	 */
	public static final int UNI = 1;

	/**
	 * N_WAY indicates that this system characteristic is modeled with a variety
	 * of processors scaling from one processor to many processors.
	 */
	public static final int N_WAY = 2;

	/** a constant instance of one whole processor. */
	private static final PhysicalProcessors ONE_WHOLE_PROCESSOR = new PhysicalProcessors(
			1);

	/** a constant instance of two whole processors. */
	private static final PhysicalProcessors TWO_WHOLE_PROCESSOR = new PhysicalProcessors(
			2);

	/** a constant instance of four whole processors. */
	private static final PhysicalProcessors FOUR_WHOLE_PROCESSOR = new PhysicalProcessors(
			4);

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the base number of processors available to the system characteristic.
	 */
	public static final String NWAY_ATTRIBUTE = "nway";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the clock frequency in MHZ for the system characteristic.
	 */
	public static final String MHZ_ATTRIBUTE = "mhz";

	/**
	 * used in the serialization to contain the maximum number of sockets.
	 */
	public static final String MAX_SOCKETS_ATTRIBUTE = "maxSockets";

	/**
	 * used in the serialization to contain the number of cores per socket.
	 */
	public static final String CORES_PER_SOCKET_ATTRIBUTE = "coresPerSocket";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the POD code for the system characteristic.
	 */
	private static final String POD_ATTRIBUTE = "pod";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the amount of basic cache (L2 cache) for the system characteristic.
	 */
	private static final String CACHE_ATTRIBUTE = "cache";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the maximum number of processors for the system characteristic.
	 */
	private static final String MAX_NWAY_ATTRIBUTE = "maxnway";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the number of processor increments that are valid for the system
	 * characteristic.
	 */
	private static final String NWAY_INCREMENT_ATTRIBUTE = "nwayinc";

	/**
	 * This constant is used as the attribute name in the XML file that contains
	 * the code for the system characteristic.
	 */
	public static final String PROC_FAMILY_ATTRIBUTE = "procFamily";

	/**
	 * This constant is used as the node name in the XML file that contains a
	 * flag indicating a particular system characteristic is a blade system or
	 * not.
	 */
	private static final String BLADE_ATTRIBUTE = "blade";

	private static final String ACCELERATED_FEATURE_CODE_ATTRIBUTE = "accFeatCode";

	/**
	 * <code>ECO_CONFIG_ATTRIBUTE_NAME</code> is the attribute name used in
	 * serialization that identifies if a power7 system is modeled running OEO
	 * or ECO mode.
	 */
	private static final String ECO_CONFIG_ATTRIBUTE_NAME = "ecoConfig";

	/**
	 * <code>OFFERING_FAMILY_ATTRIBUTE</code> is the attribute name for the
	 * offering family of a system characteristic.
	 */
	public static final String OFFERING_FAMILY_ATTRIBUTE = "offeringFamily";

	/**
	 * <code>HYPER_THREADED_ATTRIBUTE</code> is the attribute in the
	 * serialization that indicates if a system is hyper threaded or not.
	 */
	private static final String HYPER_THREADED_ATTRIBUTE = "hyperThreaded";

	/**
	 * constant <code> NO_ORGANIZATION</code> is the default for what it
	 * represents. This indicates that the modeled processor family does not
	 * have a specialized configuration for more than 1 core per socket.
	 */
	public static final String NO_ORGANIZATION = "none";

	/**
	 * <code>MODULE_SCM</code> is the code for single chip module (SCM) systems.
	 * The code indicates that the modeled processor or processors is contained
	 * in a Single Chip Module.
	 */
	public static final String MODULE_SCM = "SCM";

	/**
	 * <code>MODULE_DCM</code> is the code for Dual Chip Module systems. The code
	 * indicates that the modeled processor or processors is contained in a Dual
	 * Chip Module.
	 */
	public static final String MODULE_DCM = "DCM";

	/**
	 * <code>MODULE_QCM</code> is the code for Quad Chip Module systems. The
	 * code indicates that the modeled processor or processors is contained in a
	 * Quad Chip Module.
	 */
	public static final String MODULE_QCM = "QCM";

	/**
	 * <code>DOUBLE_UP_DCM</code> is the code for systems the have 2 Dual Chip
	 * Modules supporting the processor subsystem on the system.
	 */
	public static final String DOUBLE_UP_DCM = "2xDCM";

	public static final int BLADE_NO = 0;

	public static final int BLADE_YES = 1;

	/**
	 * <code>FAMILY_P7</code> is the string constant that is used for POWER7
	 * family processors. The constant is used in the serialized data so that
	 * code additions can be properly sequestered based on the processor family
	 * being modeled.
	 */
	public static final String FAMILY_P7 = "POW7";

	/**
	 * <code>FAMILY_P6PLUS</code> is the string constant that is used for POWER6
	 * enhanced processors. The constant is used in the serialized data so that
	 * code additions can be properly sequestered based on the processor family
	 * being modeled.
	 */
	public static final String FAMILY_P6PLUS = "POW6+";

	/**
	 * <code>FAMILY_P6</code> is the string constant that is used for POWER6
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_P6 = "POW6";

	/**
	 * <code>FAMILY_GR</code> is the string constant that is used for GR
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_GR = "GR";

	/**
	 * <code>FAMILY_GS</code> is the string constant that is used for GS
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_GS = "GS";

	/**
	 * <code>FAMILY_GP</code> is the string constant that is used for GP
	 * (POWER4) processors. The constant is used in the serialized data so that
	 * code additions can be properly sequestered based on the processor family
	 * being modeled.
	 */
	public static final String FAMILY_GP = "9";

	/**
	 * <code>FAMILY_CONDOR</code> is the string constant that is used for CONDOR
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_CONDOR = "6";

	/**
	 * <code>FAMILY_SSTAR</code> is the string constant that is used for SSTAR
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_SSTAR = "7";

	/**
	 * <code>FAMILY_ISTAR</code> is the string constant that is used for ISTAR
	 * processors. The constant is used in the serialized data so that code
	 * additions can be properly sequestered based on the processor family being
	 * modeled.
	 */
	public static final String FAMILY_ISTAR = "8";

	/**
	 * Constructs an empty new system characteristic.
	 */
	public BasicSystemCharacteristic() {
		// Base and max nway are both 1.0, so hasMultipleProcessorConfigs is false. The module
		// organization starts as NO_ORGANIZATION, and ecoConfig and the accelerator code start
		// empty.
		this(0, UNI, 1.0, 1.0, 0, 0, 0, "0", 0, 0, BLADE_NO);
	}

	/**
	 * Constructs a system characteristic.
	 * 
	 * @param newCache
	 *            the base L2 cache (application sensitive) a system has
	 * @param newEmerg
	 *            the emerging CPW adjustment the system has
	 * @param newN_way
	 *            the base number of processors the system has
	 * @param newMaxNway
	 *            the maximum number of processors the system can have
	 * @param newNwayIncrement
	 *            the number of processors required for the system to increment
	 * @param newAssociativity
	 *            the L2 cache associativity of the system
	 * @param newMHZ
	 *            the clock frequency of the system
	 * @param newFamilyID
	 *            a code for the processor family the system is part of
	 * @param newPOD
	 *            POD (Pre-Owned Dollars) code. A code used when rules are
	 *            changed dynamically.
	 * @param newL3cache
	 *            the L3 cache size of the system
	 * @param newBlade
	 *            a flag indicating if the system is a blade system or not
	 */
	public BasicSystemCharacteristic(int newCache, int newEmerg,
			double newN_way, double newMaxNway, int newNwayIncrement,
			int newAssociativity, int newMHZ, String newFamilyID, int newPOD,
			int newL3cache, int newBlade) {
		cache = newCache;
		emergingCPWAdjustment = newEmerg;
		baseNway = new PhysicalProcessors(newN_way);
		maxNway = new PhysicalProcessors(newMaxNway);

		// An increment of 0 is treated as 1. The values 0, 1, 2 and 4 share the static constants,
		// and only other values allocate a new PhysicalProcessors.
		if ((newNwayIncrement == 1) || (newNwayIncrement == 0)) {
			nwayIncrement = ONE_WHOLE_PROCESSOR;
		} else if (newNwayIncrement == 2) {
			nwayIncrement = TWO_WHOLE_PROCESSOR;
		} else if (newNwayIncrement == 4) {
			nwayIncrement = FOUR_WHOLE_PROCESSOR;
		} else {
			nwayIncrement = new PhysicalProcessors(newNwayIncrement);
		}

		cacheAssociativity = newAssociativity;
		mhz = newMHZ;
		family_ID = newFamilyID;
		pod = newPOD;
		// NUM_MODEL_TYPES is only an initial size hint. BitSet grows for larger indices, but
		// negative indices throw.
		modelTypes = new BitSet(NUM_MODEL_TYPES);
		l3Cache = newL3cache;
		moduleOrganization = NO_ORGANIZATION;
		blade = newBlade;
	}

	/**
	 * addModelType identifies the input contained in <code>type</code> as being
	 * a valid tag denoting a model used to filter data tables.
	 * <b>Precondition:</b> <code>{@link #modelTypes} != null</code> <br>
	 * <b>Postcondition:</b> <code>{@link #modelTypes}[<code>type</code>] = true</code>
	 * 
	 * @param type
	 *            an integer componet of the enumeration specifying a model type
	 */
	public final void addModelType(int type) {
		modelTypes.set(type);
	}

	/**
	 * compare indicates whether this system characteristic is "better" than the
	 * sc inputed.
	 * 
	 * @param sc
	 *            the system characteristic that is being compared with 'this'
	 *            system characteristic
	 * @return a positive, negative, or zero value indicating that this system
	 *         characteristic is better, worse, or about the same.
	 */
	public final int compare(BasicSystemCharacteristic sc) {
		// The fields are checked in a fixed order: L2 cache, L3 cache, emerging adjustment, base
		// nway, associativity, MHz, pod and blade. The first field that is lower on this side
		// returns -1, except the emerging adjustment, which returns -1 when it is higher here.
		// Base nway returns its own compareTo result. If no earlier check decides, the result is
		// 1.
		if (cache < sc.cache)
			return (-1);
		if (l3Cache < sc.l3Cache)
			return (-1);
		if (emergingCPWAdjustment > sc.emergingCPWAdjustment)
			return (-1);
		if (baseNway.compareTo(sc.baseNway) != 0)
			return (baseNway.compareTo(sc.baseNway));
		if (cacheAssociativity < sc.cacheAssociativity)
			return (-1);
		if (mhz < sc.mhz)
			return (-1);
		if (pod < sc.pod)
			return (-1);
		if (blade < sc.blade)
			return (-1);
		return (1);
	}

	/**
	 * equals determines whether this system characteristic and the system
	 * characteristic inputed are the same system characteristics or not.
	 * 
	 * @return true if this system characteristic is equal to the system
	 *         characteristic inputed, false otherwise.
	 */
	@Override
	public final boolean equals(Object anotherObj) {

		// A null argument is rejected here before inequalityReason runs.
		if (anotherObj == null)
			return (false);

		// Any object that is not a BasicSystemCharacteristic gets a non-empty reason, so equals
		// returns false for it.
		String reason = inequalityReason(anotherObj);
		if (reason.length() > 0) {
			return (false);
		}
		return (true);
	}

	/**
	 * inequalityReason determines which attributes in the SystemCharacteristic
	 * aren't equal to each other.
	 * 
	 * @param anotherObj
	 *            an instance of a BasicSystemCharacteristic to check for
	 *            equality.
	 * @return a String representing why the two objects are not equal. If the
	 *         String returned is of length 0, then the two objects are equal.
	 */
	public String inequalityReason(Object anotherObj) {

		// ecoConfig, hyperThreaded, cacheAssociativity and modelTypes are not compared, so equals
		// treats objects that differ only in those as equal. The reason string is built by
		// ComparisonHelpers and is empty only when every listed attribute matches.
		if (anotherObj instanceof BasicSystemCharacteristic) {
			StringBuilder reason = new StringBuilder();

			BasicSystemCharacteristic other = (BasicSystemCharacteristic) anotherObj;

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "family_ID",
					getFamilyID(), other.getFamilyID());

			ComparisonHelpers.attributeComp(reason, NODE_NAME,
					"moduleOrganization", getModuleOrganization(),
					other.getModuleOrganization());

			ComparisonHelpers.attributeComp(reason, NODE_NAME,
					"acceleratorFeatureCode", getAcceleratorFeatureCode(),
					other.getAcceleratorFeatureCode());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "mhz",
					getMHZ(), other.getMHZ());

			ComparisonHelpers
					.attributeComp(reason, NODE_NAME, "blade", getBlade(),
							other.getBlade());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "pod", getPod(),
					other.getPod());

			ComparisonHelpers.attributeComp(reason, NODE_NAME,
					"emergingCPWAdjustment", getEmergingCPWAdjustment(),
					other.getEmergingCPWAdjustment());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "cache",
					getCache(), other.getCache());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "l3Cache",
					getL3Cache(), other.getL3Cache());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "maxSockets",
					getMaxSockets(), other.getMaxSockets());

			ComparisonHelpers.attributeComp(reason, NODE_NAME,
					"coresPerSocket", getCoresPerSocket(),
					other.getCoresPerSocket());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "baseNway",
					getBaseNway(), other.getBaseNway());

			ComparisonHelpers.attributeComp(reason, NODE_NAME, "maxNway",
					getMaxNway(), other.getMaxNway());

			ComparisonHelpers.attributeComp(reason, NODE_NAME,
					"nwayIncrement", getNwayIncrement(),
					other.getNwayIncrement());

			return reason.toString();
		} else {
			return ("Wrong object Type passed in");
		}
	}

	/**
	 * getCache returns the L2 cache size identifed by this system
	 * characteristic originally. This value does not reflect any upgrades.
	 * 
	 * @return a <code>double</code> value that is the L2 cache size before
	 *         upgrades.
	 */
	public final double getCache() {
		return (cache);
	}

	/**
	 * getCacheAssociativity returns the L2 associativity for this system
	 * characteristic, this value may be 0 if not known or not applicable.
	 * 
	 * @return an <code>int</code> value representing the associativity used in
	 *         the L2 cache system for the system characteristic.
	 */
	public final int getCacheAssociativity() {
		return cacheAssociativity;
	}

	/**
	 * getEmergingCPWAdjustment returns the emergingCPWAdjustment setting for
	 * this system characteristic. This value reflects what percentage of the
	 * base CPW value that this system is capable of not including the effects
	 * of any upgrades.
	 * 
	 * @return an <code>int</code> representing the percentage of base processors
	 *         requires to enable the emerging technologies for this system.
	 */
	public final int getEmergingCPWAdjustment() {
		return emergingCPWAdjustment;
	}

	/**
	 * getFamilyID returns the processor family code for this system
	 * characteristic.
	 * 
	 * @return an empty String if no code has been set for this system
	 *         characteristic, otherwise the processor family code as a String.
	 */
	public final String getFamilyID() {
		// A null family ID, from the constructor argument or from setFamily_ID, is reported as an
		// empty string.
		if (family_ID == null)
			return "";
		return family_ID;
	}

	/**
	 * Returns true if this system models the POWER6 processor family or better.
	 * 
	 * @return <code>true</code> if POWER6 or POWER7 is this system's processor
	 *         family, <code>false</code> otherwise
	 */
	public final boolean isPower6orBetter() {
		if (family_ID == null)
			return false;

		if (family_ID.equals(BasicSystemCharacteristic.FAMILY_P7)) {
			return true;
		} else if (family_ID.equals(BasicSystemCharacteristic.FAMILY_P6)) {
			return true;
		} else if (family_ID.equalsIgnoreCase(BasicSystemCharacteristic.FAMILY_P6PLUS)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this system models the POWER6 processor family (P6 or
	 * P6+).
	 * 
	 * @return <code>true</code> if POWER6 is this system's processor family.
	 *         False if it is not or if no processor family is as yet to be
	 *         determined.
	 */
	public final boolean isPower6Family() {
		if (family_ID == null)
			return false;

		if (family_ID.equals(BasicSystemCharacteristic.FAMILY_P6)) {
			return true;
		} else if (family_ID.equalsIgnoreCase(BasicSystemCharacteristic.FAMILY_P6PLUS)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this system models the POWER7 processor family. False if
	 * it is not or if no processor family is as yet to be determined.
	 * 
	 * @return boolean
	 */
	public final boolean isPower7Family() {
		if (family_ID == null)
			return false;

		if (family_ID.equals(BasicSystemCharacteristic.FAMILY_P7)) {
			return true;
		}
		return false;
	}

	/**
	 * getL3Cache returns the L3 cache size for this system characteristic.
	 * 
	 * @return an <code>int</code> representing the L3 cache size of the system
	 *         in megabytes
	 */
	public final int getL3Cache() {
		return (l3Cache);
	}

	/**
	 * getMaxNwayValue returns the maximum number of processors as a double value
	 * that are available to this system characteristic.
	 * 
	 * @return a<code>double</code> representing the maximum number of processors
	 *         available to this system characteristic
	 */
	public final double getMaxNwayValue() {
		return (maxNway.getValue());
	}

	/**
	 * getMHZ returns the clock frequency of the system characteristic.
	 * 
	 * @return an <code>int</code> representing the clock frequency
	 */
	public final int getMHZ() {
		return (mhz);
	}

	/**
	 * getBaseNway returns <code>PhysicalProcessors</code> that represent the
	 * base number of processors this system characteristic models.
	 * 
	 * @return a <code>PhysicalProcessors</code> that represents the base number
	 *         of processors this system models.
	 */
	public final PhysicalProcessors getBaseNway() {
		// Base and max nway are returned through PhysicalProcessors.newInstance, whereas
		// getNwayIncrement returns the field itself.
		return PhysicalProcessors.newInstance(baseNway);
	}

	/**
	 * getMaxNway returns <code>PhysicalProcessors</code> that represent the
	 * maximum number of processors this system characteristic models.
	 * 
	 * @return a <code>PhysicalProcessors</code> that represents the maximum
	 *         number of processors this system models.
	 */
	public final PhysicalProcessors getMaxNway() {
		return PhysicalProcessors.newInstance(maxNway);
	}

	/**
	 * getBaseNwayValue returns the base number of processors as a double.
	 * 
	 * @return a<code>double</code> representing the number of processors
	 *         available to this system characteristic
	 */
	public final double getBaseNwayValue() {
		return (baseNway.getValue());
	}

	/**
	 * getPod returns the id of the proposal modifier ('pod') that was defined
	 * for this system characteristic, if any.
	 * 
	 * @return an <code>int</code> representing the pod
	 */
	public final int getPod() {
		return (pod);
	}

	/**
	 * hashCode provides an integer built from the attributes of this system
	 * characteristic.
	 * 
	 * @return a hashcode for this system characteristic.
	 */
	@Override
	public final int hashCode() {
		// Each field is weighted by a power of ten. Base nway is scaled by ten first so halves
		// count: a base of 1.5 contributes 1000 * 15 = 15000. The int arithmetic wraps on
		// overflow, which Java permits for a hash value.
		return (10 * (int) cache
				+ 100 * emergingCPWAdjustment + 1000
				* (int) (getBaseNwayValue() * 10)
				+ 100000 * pod + 1000000 * mhz + 10000000 * l3Cache
				+ 100000000 * (int) (getMaxNwayValue()) + 1000000000 * blade);
	}

	public final boolean isBlade() {
		// Only BLADE_YES (1) counts as a blade. Any other stored value reads as not a blade.
		if (blade == BLADE_YES) {
			return true;
		} else {
			return false;
		}
	}

	public final int getBlade() {
		return blade;
	}

	/**
	 * isCache identifies whether this system characteristic can "support" L2
	 * cache or not.
	 * 
	 * @return <code>true</code> if this system characteristic can make use of
	 *         any cache that you might add to it, <code>false</code> otherwise.
	 */
	public final boolean isCache() {
		if (cache > 0)
			return (true);
		return (false);
	}

	/**
	 * isEmergingCPWAdjustment identifies whether or not this system
	 * characteristic can "support" emerging technology.
	 * 
	 * @return <code>true</code> if this system characteristic can make use of
	 *         emerging technology (adjusted processors), <code>false</code>
	 *         otherwise.
	 */
	public final boolean isEmergingCPWAdjustment() {
		if (emergingCPWAdjustment > 0)
			return (true);
		return (false);
	}

	/**
	 * isL3Cache identifies whether this system characteristic can model L3
	 * cache upgrades or not.
	 * 
	 * @return <code>true</code> if this system characteristic can make use of
	 *         L3 cache upgrades, <code>false</code> otherwise..
	 */
	public final boolean isL3Cache() {
		if (l3Cache > 0)
			return (true);
		return (false);

	}

	/**
	 * isModelType returns true is the model is of the type passed in as an
	 * argument.
	 * 
	 * @param model
	 *            the parameter used to determine it's equality to the clauses
	 *            inside the function.
	 * @return <code>true</code> if <code>model</code> is a type represented by
	 *         this system characterstic, <code>false</code> otherwise.
	 */
	public final boolean isModelType(int model) {
		return modelTypes.get(model);
	}

	/**
	 * isPod identifies whether this system characteristic can "support" a POD
	 * definition or not.
	 * 
	 * @return <code>true</code> if this system characteristic can make use of
	 *         a POD, <code>false</code> otherwise.
	 */
	public final boolean isPod() {
		if (pod > 0)
			return (true);
		return (false);
	}

	/**
	 * hasMultipleProcessorConfigs identifies whether this system characteristic
	 * will support different numbers of processor configurations.
	 * 
	 * @return <code>true</code> if this system characteristic can make use of
	 *         multiple processor configurations, <code>false</code> otherwise.
	 */
	public final boolean hasMultipleProcessorConfigs() {
		// The doubles are compared exactly, so 1.0 and 1.5 count as multiple configurations.
		if (this.baseNway.getValue() != this.maxNway.getValue()) {
			return true;
		}
		return false;
	}

	/**
	 * max sets the value of this system characteristic to be the maximum value
	 * of this system characteristic and the system characteristic inputed. This
	 * method will only work if this and this incoming system characteristic are
	 * the same model type.
	 * 
	 * @param characteristic
	 *            represents the BasicSystemCharacteristic that is being used as
	 *            the comparison for creating the max values of this
	 *            BasicSystemCharacteristic.
	 */
	public final void max(BasicSystemCharacteristic characteristic) {
		if (getCache() < characteristic.getCache())
			cache = characteristic.getCache();
		if (getL3Cache() < characteristic.getL3Cache())
			l3Cache = characteristic.getL3Cache();
		if (getEmergingCPWAdjustment() < characteristic
				.getEmergingCPWAdjustment())
			emergingCPWAdjustment = characteristic.getEmergingCPWAdjustment();

		// Only base nway is merged here. Max nway, nway increment, blade, sockets, family and
		// module organization keep this object's values.
		baseNway.max(characteristic.baseNway);

		if (getCacheAssociativity() < characteristic.getCacheAssociativity())
			cacheAssociativity = characteristic.getCacheAssociativity();
		if (getMHZ() < characteristic.getMHZ())
			mhz = characteristic.getMHZ();
		// The pod is compared through the fields directly, while the other attributes go through
		// their getters. Both give the same values.
		if (pod < characteristic.pod)
			pod = characteristic.pod;
		// keep only the model types contained in both this and characteristic
		modelTypes.and(characteristic.modelTypes);
	}

	/**
	 * restore loads the Basic System Characteristic from the node that is
	 * passed.
	 * 
	 * @param node
	 *            - a W3C DOM node with attributes of the BasicSystemCharacteristic
	 *            saved to it
	 */
	public void restore(Node node) {
		// The node must be an Element, or this cast throws ClassCastException. A node with any
		// other name leaves every field unchanged.
		Element element = (Element) node;
		String nodeName = element.getNodeName();
		if (nodeName.equals(NODE_NAME)) {
			// getAttribute returns an empty string for a missing attribute, and parseDouble throws
			// NumberFormatException on that. The cache attribute must therefore be present and
			// numeric.
			cache = Double.parseDouble(element.getAttribute(CACHE_ATTRIBUTE));
			String temp;
			// An empty or "NULL" attribute sets the adjustment to 0, whereas a number is parsed as
			// an integer.
			temp = element.getAttribute("emerg").toUpperCase();
			if (temp != null) {
				if (temp.length() > 0 && !temp.equals("NULL"))
					emergingCPWAdjustment = Integer.parseInt(temp);
				else
					emergingCPWAdjustment = 0;
			}
			// When nway, maxnway, maxSockets, coresPerSocket, nwayinc, cacheAssoc, blade or pod is
			// missing, empty or "NULL", the field keeps its current value. Restoring into a fresh
			// instance therefore falls back to the constructor defaults.
			temp = element.getAttribute(BasicSystemCharacteristic.NWAY_ATTRIBUTE);
			temp = temp.toUpperCase();
			if (temp != null && temp.length() > 0 && !temp.equals("NULL"))
				baseNway = new PhysicalProcessors(Double.parseDouble(temp));

			temp = element.getAttribute(BasicSystemCharacteristic.MAX_NWAY_ATTRIBUTE);
			temp = temp.toUpperCase();
			if (temp != null && temp.length() > 0 && !temp.equals("NULL"))
				maxNway = new PhysicalProcessors(Double.parseDouble(temp));

			temp = element.getAttribute(BasicSystemCharacteristic.MAX_SOCKETS_ATTRIBUTE);
			if (temp != null && temp.length() > 0
					&& !temp.equalsIgnoreCase("NULL")) {
				setMaxSockets(Integer.parseInt(temp.toUpperCase()));
			}

			temp = element.getAttribute(BasicSystemCharacteristic.CORES_PER_SOCKET_ATTRIBUTE);
			if (temp != null && temp.length() > 0
					&& !temp.equalsIgnoreCase("NULL")) {
				setCoresPerSocket(Integer.parseInt(temp.toUpperCase()));
			}

			temp = element.getAttribute(BasicSystemCharacteristic.NWAY_INCREMENT_ATTRIBUTE);
			if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NULL")) {
				// Only values written as "0." followed by digits are kept as a fractional
				// increment. Every other value must parse as an integer, and 0 and 1 map to the
				// shared one-processor constant just as in the constructor.
				if (temp.startsWith("0.")) {
					nwayIncrement = new PhysicalProcessors(Double.parseDouble(temp));
				} else {
					int tempincr = Integer.parseInt(temp.toUpperCase());
					if ((tempincr == 1) || (tempincr == 0)) {
						nwayIncrement = ONE_WHOLE_PROCESSOR;
					} else if (tempincr == 2) {
						nwayIncrement = TWO_WHOLE_PROCESSOR;
					} else if (tempincr == 4) {
						nwayIncrement = FOUR_WHOLE_PROCESSOR;
					} else {
						nwayIncrement = new PhysicalProcessors(tempincr);
					}
				}
			}

			temp = element.getAttribute("cacheAssoc");
			if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NULL"))
				cacheAssociativity = Integer.parseInt(temp.toUpperCase());

			// A value ending in GHZ is scaled to MHz, so "2.5GHZ" gives 2500. A value ending in
			// MHZ may be fractional and is truncated, so "4700.9MHZ" gives 4700. A bare number
			// must be an integer.
			temp = element.getAttribute(BasicSystemCharacteristic.MHZ_ATTRIBUTE);
			if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NULL")) {
				temp = temp.toUpperCase();
				if (temp.endsWith("GHZ")) {
					temp = temp.substring(0, temp.length() - 3);
					mhz = (int) (Double.valueOf(temp).doubleValue() * 1000); // it's in GHz
				} else if (temp.endsWith("MHZ")) {
					temp = temp.substring(0, temp.length() - 3);
					mhz = (int) Double.valueOf(temp).doubleValue(); // it's in MHz
				} else {
					mhz = Integer.parseInt(temp); // it's assumed to be in MHz
				}
			} else {
				// A missing, empty or "NULL" frequency becomes 1000. Unlike most fields here, it
				// does not keep its earlier value.
				mhz = 1000;
			}

			temp = element.getAttribute(BasicSystemCharacteristic.BLADE_ATTRIBUTE);
			if (temp != null && !temp.equalsIgnoreCase("NULL") && temp.length() > 0)
				blade = Integer.parseInt(temp);

			family_ID = element.getAttribute(BasicSystemCharacteristic.PROC_FAMILY_ATTRIBUTE);

			temp = element.getAttribute(ECO_CONFIG_ATTRIBUTE_NAME);
			if (temp != null) {
				// The value is trimmed but its case is kept. isECOEnabled and isECOable match "ON"
				// and "OFF" exactly, so "on" counts as neither.
				ecoConfig = temp.trim();
			} else {
				ecoConfig = "";
			}
			temp = element.getAttribute(BasicSystemCharacteristic.POD_ATTRIBUTE);
			if (temp != null && !temp.equalsIgnoreCase("NULL") && temp.length() > 0) {
				pod = Integer.parseInt(temp);
			}

			// A missing or empty L3 attribute gives 0, while any other value must be an integer.
			temp = element.getAttribute("l3Cache");
			if (temp == null || temp.length() == 0) {
				temp = element.getAttribute("l3cache");
			}
			if (temp != null) {
				if (temp.length() > 0) {
					l3Cache = Integer.parseInt(temp);
				} else {
					l3Cache = 0;
				}
			}

			temp = element.getAttribute("moduleOrganization");
			// Because "none" is skipped case-insensitively, a saved NO_ORGANIZATION never
			// overwrites the field. Other values are upper-cased, so a file holding "scm" still
			// satisfies isSCM.
			if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NULL") && !temp.equalsIgnoreCase("NONE")) {
				moduleOrganization = temp.toUpperCase();
			}

			temp = element.getAttribute(BasicSystemCharacteristic.ACCELERATED_FEATURE_CODE_ATTRIBUTE);
			if (temp != null && !temp.equalsIgnoreCase("NULL") && !temp.equalsIgnoreCase("NONE")) {
				acceleratorFeatureCode = temp.toUpperCase();
			}
			temp = element.getAttribute(BasicSystemCharacteristic.HYPER_THREADED_ATTRIBUTE);
			if (temp != null && !temp.equalsIgnoreCase("NULL") && !temp.equalsIgnoreCase("NONE")) {
				// Boolean.parseBoolean gives true only for "true" in any case. Any other text,
				// such as "yes" or "1", reads as false.
				hyperThreaded = Boolean.parseBoolean(temp);
			} else {
				hyperThreaded = false;
			}

			// The model types are rebuilt from scratch, so types added before restore are dropped
			// rather than merged.
			modelTypes = new BitSet(NUM_MODEL_TYPES);
			temp = element.getAttribute("modelTypes");
			StringTokenizer st = new StringTokenizer(temp, ",");
			while (st.hasMoreTokens()) {
				try {
					// A token that is not an integer sets bit 0 instead. A negative integer makes
					// BitSet.set throw IndexOutOfBoundsException, which this catch also turns into
					// bit 0. An empty attribute yields no tokens, so no model type is set.
					int bit = Integer.parseInt(st.nextToken());
					addModelType(bit);
				} catch (Exception e) {
					addModelType(0);
				}
			}

		}
	}

	/**
	 * contributeDefinition adds the system characteristic defintion to the page
	 * passed in as the argument.
	 * 
	 * @param definitionXML
	 *            an instance of the XMLPageSaveLike class that is where the
	 *            definition of this XML format should be placed.
	 */
	public void contributeDefinition(
			XMLPageSaveLike definitionXML) {
		definitionXML.startNodeWithAttributes(BasicSystemCharacteristic.NODE_NAME);
		// The cache is written with one decimal place, so precision beyond that is lost when saved
		// and restored.
		definitionXML.addAttribute(CACHE_ATTRIBUTE,
				Formatters.INTERNAL_ONE_DECIMAL.format(cache));
		// "emerg" and "cacheAssoc" are written under literal names that restore reads back with
		// the same literals.
		definitionXML.addAttribute("emerg", emergingCPWAdjustment);
		definitionXML.addAttribute(BasicSystemCharacteristic.NWAY_ATTRIBUTE,
				baseNway.toString());
		definitionXML.addAttribute(BasicSystemCharacteristic.MAX_NWAY_ATTRIBUTE,
				maxNway.toString());
		// The increment is written only when it differs from one processor. A restore into a
		// freshly constructed instance therefore still ends up with one.
		if (nwayIncrement.compareTo(BasicSystemCharacteristic.ONE_WHOLE_PROCESSOR) != 0) {
			definitionXML.addAttribute(BasicSystemCharacteristic.NWAY_INCREMENT_ATTRIBUTE,
					nwayIncrement.toString());
		}
		// Sockets and cores per socket are written only when positive, so a zero is restored as
		// whatever value the target already holds.
		if (getMaxSockets() > 0) {
			definitionXML.addAttribute(BasicSystemCharacteristic.MAX_SOCKETS_ATTRIBUTE,
					getMaxSockets());
		}
		if (getCoresPerSocket() > 0) {
			definitionXML.addAttribute(BasicSystemCharacteristic.CORES_PER_SOCKET_ATTRIBUTE,
					getCoresPerSocket());
		}
		definitionXML.addAttribute("cacheAssoc", cacheAssociativity);
		definitionXML.addAttribute(BasicSystemCharacteristic.MHZ_ATTRIBUTE, mhz);
		definitionXML.addAttribute(BasicSystemCharacteristic.PROC_FAMILY_ATTRIBUTE,
				family_ID);
		// ecoConfig is written only for "ON" or "OFF". Any other value, including "N/A", is left
		// out and later restores as an empty string.
		if (isECOable()) {
			definitionXML.addAttribute(BasicSystemCharacteristic.ECO_CONFIG_ATTRIBUTE_NAME,
					ecoConfig);
		}
		definitionXML.addAttribute(BasicSystemCharacteristic.POD_ATTRIBUTE, pod);
		// NO_ORGANIZATION is omitted, and restore already ignores it, so the default survives a
		// save and load.
		if (!moduleOrganization.equals(BasicSystemCharacteristic.NO_ORGANIZATION)) {
			definitionXML.addAttribute("moduleOrganization",
					moduleOrganization);
		}
		if (isAccelerated()) {
			definitionXML.addAttribute(BasicSystemCharacteristic.ACCELERATED_FEATURE_CODE_ATTRIBUTE,
					acceleratorFeatureCode);
		}
		definitionXML.addAttribute("l3Cache", l3Cache);
		definitionXML.addAttribute(BasicSystemCharacteristic.BLADE_ATTRIBUTE, blade);
		definitionXML.addAttribute(BasicSystemCharacteristic.HYPER_THREADED_ATTRIBUTE, hyperThreaded);
		// build a string of the model indicators, splitting them by comma
		StringBuilder temp = new StringBuilder();
		// The loop runs to size(), which is the BitSet's capacity and not its highest set bit.
		// This still reaches every set bit. For DOMINO and TRAD it builds "1,2," and the trailing
		// comma is cut off below, so restore can split the result on commas.
		for (int i = 0; i < modelTypes.size(); i++) {
			if (modelTypes.get(i)) {
				temp.append(i + ",");
			}
		}
		String temp2 = temp.toString();
		// write an empty value when no model types are set, lest a
		// StringIndexOutOfBounds exception be thrown
		if (temp2.length() == 0) {
			// An empty value is written when no type is set, because cutting the last character of
			// an empty string would throw.
			definitionXML.addAttribute("modelTypes", "");
		} else {
			// strip off last comma before adding it.
			definitionXML.addAttribute("modelTypes", temp2.substring(0,
					temp2.length() - 1));
		}
		// The element is closed as self-closing, so a system characteristic has attributes only
		// and no child nodes.
		definitionXML.append(" />");
	}

	/**
	 * toString returns a String that represents the details of this system
	 * characteristic, used mainly in debugging purposes.
	 * 
	 * @return a String of the system characteristic.
	 */
	@Override
	public String toString() {
		return ("[Cache=" + cache + ", CacheAsc=" + cacheAssociativity
				+ ", ECPWAdj=" + emergingCPWAdjustment + ", nway=" + baseNway
				+ ", maxNway=" + maxNway + ", pod=" + pod + ", mhz=" + mhz
				+ ", L3=" + l3Cache + ", familyID=" + family_ID
				+ ", moduleOrg=" + moduleOrganization + ", blade=" + blade
				+ ", modelTypes=" + modelTypes + ", maxSockets=" + maxSockets
				+ "]");
	}

	/**
	 * setEmergingCPWAdjustment is used to alter the emerging CPW for this
	 * system characteristic. It should be used sparingly as this value is
	 * optional and should only be set by system initialization.
	 * 
	 * @param emergingCPWAdjustment
	 *            new emerging CPW value
	 */
	public final void setEmergingCPWAdjustment(int emergingCPWAdjustment) {
		this.emergingCPWAdjustment = emergingCPWAdjustment;
	}

	/**
	 * setFamily_ID allows an alteration to the processor family code for this
	 * system characteristic. It should be used sparingly as this value is
	 * optional and will be set by systems initialization.
	 * 
	 * @param family_ID
	 *            a processor code for the model.
	 */
	public final void setFamily_ID(String family_ID) {
		this.family_ID = family_ID;
	}

	/**
	 * setMHZ allows an alteration to the MHZ clock rating of this system
	 * characteristic. It should be used sparingly as the MHZ is typically
	 * identified with a particular technology. However, some older processors
	 * did have multiple MHZ ratings across different models.
	 * 
	 * @param mhz
	 *            a new clock frequency to set to this system characteristic
	 */
	public final void setMHZ(int mhz) {
		this.mhz = mhz;
	}

	/**
	 * setCache allows an alteration to the base L2 cache size that is required
	 * to support this system characteristic. It should be used sparingly as the
	 * L2 cache is typically identified with a particular technology. However
	 * some processors especially dual core processors may use less cache per
	 * core as need arises.
	 * 
	 * @param newCache
	 *            a new base L2 cache value for this system characteristic.
	 */
	public final void setCache(double newCache) {
		cache = newCache;
	}

	/**
	 * setBlade allows for an alteration to the current identification of a
	 * blade vs a rack system for this system characteristic. This value should
	 * be modified sparingly as it requires a technology specific exception to
	 * occur.
	 * 
	 * @param blade
	 *            patches/alters support for blades in this system
	 *            characteristic.
	 */
	public final void setBlade(int blade) {
		this.blade = blade;
	}

	/**
	 * setCacheAssociativity allows an alteration to the associativity required
	 * to support this system characteristic. This value is seldom altered.
	 * 
	 * @param cacheAssociativity
	 *            a new associativity value to use in this system
	 *            characteristic.
	 */
	public final void setCacheAssociativity(int cacheAssociativity) {
		this.cacheAssociativity = cacheAssociativity;
	}

	/**
	 * setL3Cache allows for the alteration to the value of the L3 cache size in
	 * this system characteristic. This value is seldom altered.
	 * 
	 * @param l3Cache
	 *            a new L3 cache value for this system characteristic
	 */
	public final void setL3Cache(int l3Cache) {
		this.l3Cache = l3Cache;
	}

	/**
	 * setMaxNway alters the maximum number of processors that are available to
	 * a system under the 'default' types of configurations.
	 * 
	 * @param newMaxNway
	 *            the new maximum number of processors
	 */
	public final void setMaxNway(PhysicalProcessors newMaxNway) {
		maxNway = newMaxNway;
	}

	/**
	 * setBaseNway alters the base number of processors that are available to a
	 * system under the 'default' types of configurations.
	 * 
	 * @param newBaseNway
	 *            the new base number of processors
	 */
	public final void setBaseNway(PhysicalProcessors newBaseNway) {
		baseNway = newBaseNway;
	}

	/**
	 * setPod alters the pre-owned dollar number used to identify changes that
	 * are date sensitive.
	 * 
	 * @param pod
	 *            an id for a POD
	 */
	public final void setPod(int pod) {
		this.pod = pod;
	}

	/**
	 * Get index back for nway. The index is used for display purposes.
	 * 
	 * @return <code>int</code>
	 */
	public final int getNwayUtilizationIndex() {
		// The cast truncates, so a fractional base of 0.5 gives 0 and is then raised to UNI (1),
		// while 2.5 gives 2.
		int tempNway = (int) getBaseNwayValue();
		if (tempNway == 0) {
			tempNway = UNI;
		}
		return tempNway;
	}

	/**
	 * Get index back for max nway. The index is used for display purposes.
	 * 
	 * @return <code>int</code>
	 */
	public final int getMaxNwayUtilizationIndex() {
		// The same truncation applies to the maximum, and a result of 0 is raised to UNI.
		int tempNway = (int) getMaxNwayValue();
		if (tempNway == 0) {
			tempNway = UNI;
		}
		return tempNway;
	}

	/**
	 * setModuleOrganization sets the characteristic of this system
	 * characteristic to the value of 'SCM' or 'DCM' or 'QCM' or '2xDCM'. The
	 * default is NO_ORGANIZATION
	 * 
	 * @param string
	 */
	public final void setModuleOrganization(String string) {
		moduleOrganization = string;
	}

	/**
	 * getModuleOrganization returns the configuration of the microelectronics
	 * module for this system characteristic. If none has been set, the
	 * default is NO_ORGANIZATION.
	 * 
	 * @return String that represents the module organization
	 */
	public final String getModuleOrganization() {
		// A null set through setModuleOrganization is replaced by NO_ORGANIZATION and stored back
		// here. isSCM, isDCM, isQCM and is2xDCM read the field directly instead.
		if (moduleOrganization == null) {
			moduleOrganization = NO_ORGANIZATION;
		}
		return moduleOrganization;
	}

	/**
	 * isSCM is a method that identifies if this system characteristic is
	 * modeling the processor(s) as them being only available as single core in
	 * a module.
	 * 
	 * @return true if all processor configurations are SCMs with exactly 1
	 *         processor per module.
	 */
	public final boolean isSCM() {
		return moduleOrganization.equals(MODULE_SCM);
	}

	/**
	 * isECOEnabled
	 * 
	 * @return boolean
	 */
	public final boolean isECOEnabled() {
		// Only the exact string "ON" counts as enabled. "OFF", "N/A" and the empty default all
		// return false.
		if (ecoConfig.length() > 0) {
			if (ecoConfig.equals("ON")) {
				return true;
			} else
				return false;
		}
		return false;
	}

	public final boolean isECOable() {
		// "ON" and "OFF" mark a system that supports ECO. "N/A", an empty value or any other
		// string marks one that does not.
		if (ecoConfig.length() > 0) {
			if (ecoConfig.equals("ON") || ecoConfig.equals("OFF")) {
				return true;
			}
		}
		return false;
	}

	public final boolean is2xDCM() {
		// The comparison ignores case because restore stores the organization upper-cased. A saved
		// "2xDCM" reads back as "2XDCM", which an exact match against DOUBLE_UP_DCM would miss.
		return (moduleOrganization.equalsIgnoreCase(DOUBLE_UP_DCM));
	}

	/**
	 * isDCM is a method that identifies if this system characteristic is
	 * modeling the processor(s) as them being only available as dual core in a
	 * module.
	 * 
	 * @return true if all processor configurations are DCMs with exactly 2
	 *         processors per module.
	 */
	public final boolean isDCM() {
		return moduleOrganization.equals(MODULE_DCM);
	}

	public final boolean isQCM() {
		return moduleOrganization.equals(MODULE_QCM);
	}

	/**
	 * getNwayIncrement represents the number of processors bump by for each
	 * step. It is not uncommon to see nwayIncrement >= 1
	 * 
	 * @return the number of processors that this system calculations increments
	 *         by.
	 */
	public final PhysicalProcessors getNwayIncrement() {
		return this.nwayIncrement;
	}

	/**
	 * getHumanMHZ returns a lazy loaded representation of mhz in terms of its
	 * human readable form.
	 * 
	 * @return <code>String</code> that represents mhz
	 */
	public final String getHumanMHZ() {
		// humanMHZ and the other human-readable strings are transient. They are null after
		// deserialization and are rebuilt on first use.
		if (humanMHZ == null) {
			humanMHZ = MHZ_FORMATTER.format(this.getMHZ());
		}
		return humanMHZ;
	}

	/**
	 * getHumanCoresAvailable is a method that is a more human readable rendition
	 * of the number of processors a core supports.
	 * 
	 * @return the number of cores supported by the Basic System Characteristic,
	 *         lazy loaded, as a single value or a "base-max" range.
	 */
	public final String getHumanCoresAvailable() {
		if (humanCores == null) {
			humanCores = this.getBaseNway().toString();
			// The display is "base-max" only when the counts differ, for example "2-8". Otherwise
			// it is the base count alone.
			if (this.hasMultipleProcessorConfigs()) {
				humanCores = humanCores + "-" + this.getMaxNway().toString();
			}
		}
		return humanCores;
	}

	/**
	 * getHumanFamilyID returns a lazy loaded (ie only generated when first
	 * called) human readable family ID id. Known family codes are mapped to
	 * their display names, for example "POW6+" is displayed as POWER6, and an
	 * empty code is displayed as "N/A".
	 * 
	 * @return String that represent the human readable family ID
	 */
	public final String getHumanFamilyID() {
		if (humanFamilyID == null) {
			// The ID is upper-cased before matching, so "pow6+" and "Xeon" are recognised. Both
			// POWER6 codes show the same name. Codes not listed, such as FAMILY_CONDOR, are
			// returned upper-cased but otherwise unchanged. The display strings contain HTML
			// entities.
			humanFamilyID = getFamilyID().toUpperCase();
			if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_P7)) {
				humanFamilyID = "IBM&reg; POWER7";
			} else if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_P6PLUS)) {
				humanFamilyID = "IBM&reg; POWER6";
			} else if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_P6)) {
				humanFamilyID = "IBM&reg; POWER6";
			} else if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_GS)) {
				humanFamilyID = "IBM&reg; POWER5+";
			} else if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_GR)) {
				humanFamilyID = "IBM&reg; POWER5";
			} else if (humanFamilyID.equals(BasicSystemCharacteristic.FAMILY_GP)) {
				humanFamilyID = "IBM&reg; POWER4";
			} else if (humanFamilyID.equals("OPTERON")) {
				humanFamilyID = "AMD Opteron&trade;";
			} else if (humanFamilyID.equals("ATHLON")) {
				humanFamilyID = "AMD Athlon&trade;";
			} else if (humanFamilyID.equals("XEON")) {
				humanFamilyID = "Intel&reg; Xeon";
			} else if (humanFamilyID.equals("PENTIUM 4")) {
				humanFamilyID = "Intel&reg; Pentium 4";
			} else if (humanFamilyID.equals("PENTIUM D")) {
				humanFamilyID = "Intel&reg; Pentium D";
			} else if (humanFamilyID.equals("CELERON D")) {
				humanFamilyID = "Intel&reg; Celeron D";
			} else if (humanFamilyID.equals("")) {
				humanFamilyID = "N/A";
			}
		}
		return humanFamilyID;
	}

	/**
	 * getMaxSockets number of sockets that are supported when using this
	 * characteristic.
	 * 
	 * @return the maximum number of sockets that can be mapped by this
	 *         characteristic.
	 */
	public final int getMaxSockets() {
		return maxSockets;
	}

	/**
	 * setMaxSockets alters the maximum number of sockets that can be placed in
	 * this System Characteristic.
	 * 
	 * @param sockets
	 *            a new value to be set against the maximum number of sockets
	 *            this characteristic.
	 */
	public final void setMaxSockets(int sockets) {
		this.maxSockets = sockets;
	}

	/**
	 * getCoresPerSocket method returns the number of cores per socket in the
	 * associated Basic System Characteristic.
	 * 
	 * @return the number of cores per socket for modeling data in this Basic
	 *         Characteristic of a system
	 */
	public final int getCoresPerSocket() {
		return coresPerSocket;
	}

	/**
	 * setCoresPerSocket is the method used to alter the number of cores per
	 * socket used in the modeling for this Basic System Characteristic
	 * 
	 * @param coresPerSocket
	 *            number of cores per socket that can be supported
	 */
	public final void setCoresPerSocket(int coresPerSocket) {
		this.coresPerSocket = coresPerSocket;
	}

	/**
	 * setNwayIncrement is the method used to alter the number of processors
	 * added as the number of processors increments
	 * 
	 * @param nwayIncrement
	 *            a new value for the increment amount
	 */
	public final void setNwayIncrement(PhysicalProcessors nwayIncrement) {
		this.nwayIncrement = nwayIncrement;
	}

	/**
	 * isAccelerated returns true if a feature code was present for this system
	 * in the serial.
	 * 
	 * @return <code>true</code> if the system characteristic has an accelerator
	 *         feature code, false otherwise.
	 */
	public final boolean isAccelerated() {
		// Any non-empty code counts as accelerated. Restore skips "NULL" and "NONE", so those
		// values never set the code.
		if (acceleratorFeatureCode.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * getAcceleratorFeatureCode returns the value of the accelerator feature
	 * code used to build this system.
	 * 
	 * @return the feature code that is used to specify that this system
	 *         characteristic is configured as an accelerated system.
	 */
	public final String getAcceleratorFeatureCode() {
		return acceleratorFeatureCode;
	}

	/**
	 * setAcceleratorFeatureCode is used to change the value of the feature code
	 * used to specify a system as an accelerated system.
	 * 
	 * @param acceleratorFeatureCode
	 *            updates the accelerator code to whatever change in additional
	 *            specials is available.
	 */
	public final void setAcceleratorFeatureCode(String acceleratorFeatureCode) {
		this.acceleratorFeatureCode = acceleratorFeatureCode;
	}

	/**
	 * toHumanJustifiedCoreRange returns a <code>String</code> of the range of
	 * cores the system supports, padded with non-breaking spaces so that it
	 * lines up in a column.
	 * 
	 * @return <code>String</code> A right justified String made based on the
	 *         number of cores.
	 */
	public final String toHumanJustifiedCoreRange() {
		// The core counts are rounded up for display, so a base of 0.5 shows as 1. The numbers are
		// padded with &nbsp; entities for HTML columns: two entities below 10, one below 100, and
		// none from 100 on.
		double minCores = getBaseNwayValue();
		double maxCores = getMaxNwayValue();
		StringBuilder myBuff = new StringBuilder(10);
		double workingCores = Math.ceil(minCores);
		if (workingCores < 10) {
			// add two spaces
			myBuff.append("&nbsp;");
			myBuff.append("&nbsp;");
		} else if (workingCores < 100) {
			myBuff.append("&nbsp;");
		}
		myBuff.append((int) workingCores);
		// The range form is used whenever the raw doubles differ. With base 2 and max 8 the result
		// is "&nbsp;&nbsp;2-8&nbsp;&nbsp;". When base equals max at 4, four entities replace the
		// missing "-max" part: "&nbsp;&nbsp;4&nbsp;&nbsp;&nbsp;&nbsp;".
		if (minCores != maxCores) {
			myBuff.append("-");
			workingCores = Math.ceil(maxCores);
			myBuff.append((int) workingCores);
			if (workingCores < 10) {
				// add two spaces
				myBuff.append("&nbsp;");
				myBuff.append("&nbsp;");
			} else if (workingCores < 100) {
				myBuff.append("&nbsp;");
			}

		} else {
			myBuff.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		return myBuff.toString();

	}

	/**
	 * toHumanJustifiedMHZ.
	 * 
	 * @return <code>String</code> A right justified String padded to
	 *         <code>totalSpace</code> characters.
	 * @param totalSpace
	 */
	public final String toHumanJustifiedMHZ(int totalSpace) {
		final StringBuilder myBuff = new StringBuilder(10);
		String stringRating = this.getHumanMHZ();
		// The rating is padded with one &nbsp; for each character it falls short of totalSpace. A
		// 4-character rating with totalSpace 6 gets two entities. A rating as long as totalSpace
		// or longer gets no padding and is not cut.
		for (int j = 0; j < (totalSpace - stringRating.length()); j++) {
			myBuff.append("&nbsp;");
		}
		myBuff.append(stringRating);
		return myBuff.toString();
	}

	/**
	 * getEcoConfig is the method used to identify if the power7 system is
	 * modeled to exist in an ECO supporting mode, or not.
	 * 
	 * @return a String that is used to identify what the ECO state can be
	 */
	public final String getEcoConfig() {
		return ecoConfig;
	}

	/**
	 * setEcoConfig will override the ECO Config structure used in this system
	 * characteristic.
	 * 
	 * @param ecoConfig
	 *            the new value that will override what ever state the
	 *            characteristic currently is set to
	 */
	public final void setEcoConfig(String ecoConfig) {
		this.ecoConfig = ecoConfig;
	}

	public final boolean isHyperThreaded() {
		return hyperThreaded;
	}

	public final void setHyperThreaded(boolean hyperThreaded) {
		this.hyperThreaded = hyperThreaded;
	}

}
