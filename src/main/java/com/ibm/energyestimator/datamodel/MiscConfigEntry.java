/*
 * Holds the configuration data for one MTM and converts it to and from a single XML element. The
 * data covers cores, memory, slots, drives, I/O drawers, flyout wording, per-part key strings and
 * the EnergyEntry lists. restore reads attributes from a DOM element and fills the fields, mostly
 * through the setters, and mostly only when an attribute is non-blank, so defaults and earlier
 * values survive. save writes the same attribute names through an XMLPageSaveLike writer as one
 * empty element, so a saved entry can be read back by restore. memoryKeys is not saved; restore
 * rebuilds it from the memory feature code attributes. The EnergyEntry lists are neither saved nor
 * restored, and each stays null until a caller sets it.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** This is a container class that is used to store information about a MTM that does not fit nicely in the other containers 
 * such as min/max memory, etc.*/
public class MiscConfigEntry implements SaveRestoreable {  
	protected static String copyright() { return "\n\n(C) Copyright Example Corporation 1999,2011\n\n"; }
	//General stuff applying to all configurations
	private String mtm = "";
	/**
	 * save writes this only when it is non-empty, so an entry without a legacy ID produces no
	 * legacyID attribute. restore leaves it as "" when the attribute is blank.
	 */
	private String legacyModelString = "";
	/**
	 * containsFeatureCode searches this whole string with a plain substring test, so the
	 * separators inside it are never interpreted here.
	 */
	private String featureCodes = "";
	private int availableDimmSlots = 0;
	private int coresMin = 0;
	private int coresMax = 0;
	private boolean trulyHaveDrawers = false;
	//Memory related stuff
	private int minGB = 0;
	private int memBlockingFactorPerCard = 0;
	private int memoryCardsAvailable = 0;
	private int memoryCalcMethod = 0;
	private int maxMemoryPerProcCard = 0;
	/**
	 * Only the exact values "ON" and "OFF" matter. isTurboCoreAble accepts either one and
	 * isTurboModeEnabled accepts only "ON", so any other text, including "on" or "", makes the
	 * entry not turbo-capable. Unlike most fields, restore overwrites this on every call, with ""
	 * when the attribute is absent.
	 */
	private String turboCoreMode = "";
	/** The memory feature codes that are available in a given configuration */
	private String FC512 = "", FC1G = "", FC2G = "", FC4G = "", FC8G = "", FC16G = "", FC32G = "";
	/**
	 * restore assigns this without a blank check, so a missing brickName attribute resets it to
	 * "".
	 */
	private String brickName = "";
	private boolean internalMediaBackPlaneChoice = false;
	private boolean ioAssemblyChoice = false; //MTMs that have an IO assembly choice
	private boolean heaChoice = false;
	/** Whether the MTM allows cores on demand */
	private boolean procCUOD = false;
	private boolean firstBrickPartialAllowed = false;
	private int MinCUoDcoresPerBrick = 0;
	private int coreBlockingFactor = 0;
	/**
	 * Defaults to 1 rather than 0, and restore keeps that 1 when the defaultProcCardsInMTM
	 * attribute is blank.
	 */
	private int defaultProcCardsInMTM = 1;
	private int maxDisk = 0;
	private boolean acommodatesSASDisk = false;
	private boolean acommodatesSASDiskSFF = false;
	private boolean acommodatesSSD = false;
	private boolean acommodatesSCSIDisk = false;
	private int internalDVD = 0;
	private int internalTape = 0;
	/**
	 * restore parses these three slot counts with no blank check, so their attributes must be
	 * present and numeric. save always writes all three, which means an element written by save
	 * always meets that requirement.
	 */
	private int internalPCIOnlySlots = 0;
	private int internalGXOnlySlots = 0;
	private int numberInternalPCIGXSlots = 0;
	/** If this variable is TRUE, then the 'specialPCISlots', and the 'specialGXPlusPlusSlots' variables will have valid values. */
	private boolean specialPCIGXHandling = false;
	/**
	 * restore reads these two counts from their own attributes whether or not specialPCIGXHandling
	 * is true, and save always writes them.
	 */
	private int specialPCISlots = 0;
	private int specialGXPlusPlusSlots = 0;
	/**
	 * Stored under the iodrawer attribute (REQUIRED_IO_DRAWER_ATTRIBUTE_NAME) in both restore and
	 * save.
	 */
	private int maxIODrawers = 0;
	private int minimumIODrawers = 0;
	/**
	 * Kept as one string exactly as read. Nothing here splits or checks it against maxIODrawers or
	 * minimumIODrawers.
	 */
	private String supportedIODrawers = "";
	private int diskRequired = 0;
	private boolean dvdRequired = false;
	private boolean tapeRequired = false;
	/** Wording for flyout boxes indicating special restrictions about the system in question */
	private String specProcFlyoutText = "";
	/**
	 * restore assigns all seven flyout texts without a blank check, so a missing attribute
	 * replaces any earlier text with "".
	 */
	private String specCoresFlyoutText = "";
	private String specMemoryFlyoutText = "";
	private String specDVDFlyoutText = "";
	private String specTapeFlyoutText = "";
	private String specBackplaneFlyoutText = "";
	private String specHDDFlyoutText = "";
	/**
	 * memoryKeys has no attribute of its own; restore builds it from the fc512 to fc32G
	 * attributes. The other key strings are read and written verbatim, each under its own
	 * attribute.
	 */
	private String memoryKeys = "", fanKeys = "", planarKeys = "", heaKeys = "", dvdKeys = "", 
			mediaBackplaneKeys = "", ioAssemblyKeys = "";
	private String scsiKeys = "", sasKeys = "", sasSffKeys = "", ssdKeys = "", tapeKeys = "";
	private String diskEnclosureKeys = "", diskControllerKeys = "", ioEnclosureKeys = "";
	private String gxThingsKeys = "", miscThingsKeys = "";
	/**
	 * save writes these two only when they are non-empty; otherwise their attributes are left out.
	 */
	private String coreActivationFC = "", turboCoreActivationFC = "";
	
	/**
	 * Nothing in this class creates, saves or restores any of the EnergyEntry lists. Each field
	 * stays null until its setter is called, and the getters return the stored reference.
	 */
	private ArrayList<EnergyEntry> memoryEnergyList;
	private ArrayList<EnergyEntry> fanEnergyList;
	private ArrayList<EnergyEntry> planarEnergyList;
	private ArrayList<EnergyEntry> heaEnergyList;
	private ArrayList<EnergyEntry> dvdEnergyList;
	private ArrayList<EnergyEntry> mediaBackplaneEnergyList;
	private ArrayList<EnergyEntry> ioAssemblyEnergyList;
	private ArrayList<EnergyEntry> scsiEnergyList;
	private ArrayList<EnergyEntry> sasEnergyList;
	private ArrayList<EnergyEntry> sasSffEnergyList;
	private ArrayList<EnergyEntry> ssdEnergyList;
	private ArrayList<EnergyEntry> tapeEnergyList;	
	private ArrayList<EnergyEntry> diskEnclosureEnergyList;	
	private ArrayList<EnergyEntry> diskControllerEnergyList;
	private ArrayList<EnergyEntry> ioEnclosureEnergyList;
	private ArrayList<EnergyEntry> gxThingsEnergyList;
	private ArrayList<EnergyEntry> miscThingsEnergyList;
	/**
	 * Unlike the other lists, this one has no matching key string field.
	 */
	private ArrayList<EnergyEntry> expansionEnergyList;
	
	
	/**
	 * restore and save both use each of these names, so renaming one changes the stored format.
	 * Previously saved elements would then lose that value on read, or, for the three internal
	 * slot counts, fail with NumberFormatException.
	 */
	private static final String NODE_NAME = "MiscConfigEntry";
	private static final String MTM_ATTRIBUTE_NAME = "mtm";
	private static final String LEGACY_MODEL_STRING_ATTRIBUTE_NAME = "legacyID";
	private static final String FEATURE_CODE_ATTRIBUTE_NAME = "fc";
	private static final String TURBO_CORE_ATTRIBUTE_NAME = "ecoConfig";
	private static final String CORES_MIN_ATTRIBUTE_NAME = "coresMin";
	private static final String CORES_MAX_ATTRIBUTE_NAME = "coresMax";
	private static final String PROC_CUOD_ATTRIBUTE_NAME = "procCUOD";
	private static final String TRULY_HAVE_DRAWERS_ATTRIBUTE_NAME = "trulyHaveDrawers";
	private static final String MIN_CUoD_CORES_PER_BRICK_ATTRIBUTE_NAME = "minCUoDCores";
	private static final String CORE_BLOCKING_FACTOR_ATTRIBUTE_NAME = "coreBlockingFactor";
	private static final String FIRST_BRICK_PARTIAL_ALLOWED_ATTRIBUTE_NAME = "firstPartial";
	private static final String DEFAULT_PROC_CARDS_IN_MTM_ATTRIBUTE_NAME = "defaultProcCardsInMTM";
	private static final String AVAILABLE_DIMM_SLOTS_ATTRIBUTE_NAME = "availMemSlots";
	private static final String MIN_GB_ATTRIBUTE_NAME = "minGB";
	private static final String MAX_MEMORY_PER_PROC_CARD_ATTRIBUTE_NAME = "maxMemPerCard";
	private static final String MEMORY_BLOCKING_FACTOR_PER_CARD_ATTRIBUTE_NAME = "memBlckFactPerCard";
	private static final String MEMORY_CARDS_AVAILABLE_ATTRIBUTE_NAME = "memCardsAvail";
	private static final String MEMORY_CALC_METHOD_ATTRIBUTE_NAME = "memCalcMthd";
	private static final String FC512_ATTRIBUTE_NAME = "fc512";
	private static final String FC1G_ATTRIBUTE_NAME = "fc1G";
	private static final String FC2G_ATTRIBUTE_NAME = "fc2G";
	private static final String FC4G_ATTRIBUTE_NAME = "fc4G";
	private static final String FC8G_ATTRIBUTE_NAME = "fc8G";
	private static final String FC16G_ATTRIBUTE_NAME = "fc16G";
	private static final String FC32G_ATTRIBUTE_NAME = "fc32G";
	private static final String BRICK_NAME_ATTRIBUTE_NAME = "brickName";
	private static final String INTERNAL_PCI_ONLY_SLOTS_ATTRIBUTE_NAME = "onlyPCISlots";
	private static final String INTERNAL_GX_ONLY_SLOTS_ATTRIBUTE_NAME = "onlyGXSlots";
	private static final String INTERNAL_PCI_GX_SLOTS_ATTRIBUTE_NAME = "eitherPCIGXSlots";	
	private static final String INTERNAL_MEDIA_BACKPLANE_ATTRIBUTE_NAME = "hasMediaBPChoice";
	private static final String INTERNAL_HEA_ATTRIBUTE_NAME = "hasHeaChoice";
	private static final String IO_ASSEMBLY_CHOICE_ATTRIBUTE_NAME = "hasIoAssemblyChoice";
	private static final String INTERNAL_DVD_ATTRIBUTE_NAME = "internalDVD";
	private static final String INTERNAL_TAPE_ATTRIBUTE_NAME = "internalTape";	
	private static final String MAX_DISK_ATTRIBUTE_NAME = "maxDisk";
	private static final String ACCOMODATES_SASDISK_ATTRIBUTE_NAME = "accomodateSASDisk";
	private static final String ACCOMODATES_SASDISK_SFF_ATTRIBUTE_NAME = "accomodateSASDiskSFF";
	private static final String ACCOMODATES_SCSIDISK_ATTRIBUTE_NAME = "accomodateSCSIDisk";
	private static final String ACCOMODATES_SSDDISK_ATTRIBUTE_NAME = "acommodateSSDDisk";
	private static final String REQUIRED_IO_DRAWER_ATTRIBUTE_NAME = "iodrawer";
	private static final String MINIMUM_REQUIRED_IO_DRAWER_ATTRIBUTE_NAME = "miniodrawer";
	private static final String SUPPORTED_IO_DRAWERS_ATTRIBUTE_NAME = "supportedIODrawers";
	private static final String REQUIRED_DVD_ATTRIBUTE_NAME = "reqDvd";
	private static final String REQUIRED_TAPE_ATTRIBUTE_NAME = "reqTape";
	private static final String REQUIRED_DISK_ATTRIBUTE_NAME = "reqDisk";
	private static final String SPECIFIC_PROCESSOR_FLYOUT_ATTRIBUTE_NAME = "specProcFlyoutText";
	private static final String SPECIFIC_CORES_FLYOUT_ATTRIBUTE_NAME = "specCoresFlyoutText";
	private static final String SPECIFIC_MEMORY_FLYOUT_ATTRIBUTE_NAME = "specMemoryFlyoutText";
	private static final String SPECIFIC_DVD_FLYOUT_ATTRIBUTE_NAME = "specDVDFlyoutText";
	private static final String SPECIFIC_TAPE_FLYOUT_ATTRIBUTE_NAME = "specTapeFlyoutText";
	private static final String SPECIFIC_BACKPLANE_FLYOUT_ATTRIBUTE_NAME = "specBackPlaneFlyoutText";
	private static final String SPECIFIC_HDD_FLYOUT_ATTRIBUTE_NAME = "specHDDFlyoutText";	
	private static final String SPECIAL_PCI_GX_HANDLING_ATTRIBUTE_NAME = "specialPciGxHandle";
	private static final String SPECIAL_PCI_SLOTS_ATTRIBUTE_NAME = "specialPciSlots";
	private static final String SPECIAL_GX_PLUS_PLUS_ATTRIBUTE_NAME = "specialGxPlusPlusSlots";
	private static final String FAN_KEYS_ATTRIBUTE_NAME = "fanKeys";
	private static final String PLANAR_KEYS_ATTRIBUTE_NAME = "planarKeys";
	private static final String MEDIA_BACKPLANE_KEYS_ATTRIBUTE_NAME = "mediaBackplaneKeys";
	private static final String IO_ASSEMBLIES_KEYS_ATTRIBUTE_NAME = "ioAssemblyKeys";
	private static final String HEA_KEYS_ATTRIBUTE_NAME = "heaKeys";
	private static final String DVD_KEYS_ATTRIBUTE_NAME = "dvdKeys";
	private static final String SCSI_KEYS_ATTRIBUTE_NAME = "scsiKeys";
	private static final String SAS_KEYS_ATTRIBUTE_NAME = "sasKeys";
	private static final String SAS_SFF_KEYS_ATTRIBUTE_NAME = "sasSffKeys";
	private static final String SSD_KEYS_ATTRIBUTE_NAME = "ssdKeys";
	private static final String TAPE_KEYS_ATTRIBUTE_NAME = "tapeKeys";
	private static final String DISK_ENCLOSURE_KEYS_ATTRIBUTE_NAME = "deKeys";
	private static final String DISK_CONTROLLER_KEYS_ATTRIBUTE_NAME = "dcKeys";
	private static final String IO_ENCLOSURE_KEYS_ATTRIBUTE_NAME = "ioeKeys";
	private static final String GX_THINGS_KEYS_ATTRIBUTE_NAME = "gxKeys";
	private static final String MISC_THINGS_KEYS_ATTRIBUTE_NAME = "miscKeys";
	private static final String CORE_ACTIVATION_FC_ATTRIBUTE_NAME = "coreAct";
	private static final String TURBOCORE_ACTIVATION_FC_ATTRIBUTE_NAME = "turboAct";


	/**
	 * Casts node to Element without a check, so a non-Element node throws ClassCastException. By
	 * the DOM standard, getAttribute returns "" for a missing attribute, so the blank tests below
	 * decide whether each value overwrites the current field. A blank attribute usually leaves the
	 * field as it was, keeping the default or the value from an earlier call.
	 */
	public void restore(Node node) {
		Element element = (Element) node;

		// In this first group both the blank test and the stored value use the trimmed text, so "
		// X-1 " is stored as "X-1".
		String temp = element.getAttribute(MTM_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMtm(temp.trim());
		
		temp = element.getAttribute(LEGACY_MODEL_STRING_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setLegacyModelString(temp.trim());
		
		temp = element.getAttribute(FEATURE_CODE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setFeatureCodes(temp.trim());
		
		temp = element.getAttribute(TURBO_CORE_ATTRIBUTE_NAME);
		// Assigned even when blank, so a missing ecoConfig attribute clears any earlier mode to
		// "". That makes isTurboCoreAble false and stops save from writing ecoConfig.
		if (temp != null)
			turboCoreMode = temp.trim();
		else 
			turboCoreMode = "";
		
		// These integers are trimmed before parsing, so " 4 " gives 4. Non-numeric text throws
		// NumberFormatException out of restore; fields set before the failure keep their new
		// values and all later fields are left untouched.
		temp = element.getAttribute(CORES_MIN_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setCoresMin(Integer.parseInt(temp.trim()));

		temp = element.getAttribute(CORES_MAX_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setCoresMax(Integer.parseInt(temp.trim()));

		temp = element.getAttribute(CORE_BLOCKING_FACTOR_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setCoreBlockingFactor(Integer.parseInt(temp.trim()));
		
		temp = element.getAttribute(DEFAULT_PROC_CARDS_IN_MTM_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setDefaultProcCardsInMTM(Integer.parseInt(temp.trim()));

		temp = element.getAttribute(MIN_CUoD_CORES_PER_BRICK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMinCUoDcoresPerBrick(Integer.parseInt(temp.trim()));

		// Boolean.parseBoolean returns true only for "true" in any letter case. Any other
		// non-blank text, such as "yes" or "1", stores false.
		temp = element.getAttribute(TRULY_HAVE_DRAWERS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setTrulyHaveDrawers(Boolean.parseBoolean(temp.trim()));
		
		temp = element.getAttribute(PROC_CUOD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setProcCUOD(Boolean.parseBoolean(temp.trim()));

		temp = element.getAttribute(FIRST_BRICK_PARTIAL_ALLOWED_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setFirstBrickPartialAllowed(Boolean.parseBoolean(temp.trim()));
		
		// From here on, the blank test trims but parseInt gets the untrimmed text. A value such as
		// " 16" passes the test and then throws NumberFormatException.
		temp = element.getAttribute(AVAILABLE_DIMM_SLOTS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setAvailableDimmSlots(Integer.parseInt(temp));

		temp = element.getAttribute(MIN_GB_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMinGB(Integer.parseInt(temp));

		temp = element.getAttribute(MAX_MEMORY_PER_PROC_CARD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMaxMemoryPerProcCard(Integer.parseInt(temp));

		temp = element.getAttribute(MEMORY_CALC_METHOD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMemoryCalcMethod(Integer.parseInt(temp));
		
		temp = element.getAttribute(MEMORY_BLOCKING_FACTOR_PER_CARD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMemBlockingFactorPerCard(Integer.parseInt(temp));
		
		temp = element.getAttribute(MEMORY_CARDS_AVAILABLE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setMemoryCardsAvailable(Integer.parseInt(temp));
		
		// Each non-blank memory code is stored in its own field and appended to memoryKeys with a
		// trailing comma, in the fixed order 512, 1G, 2G, 4G, 8G, 16G, 32G. For example, fc1G="A"
		// and fc8G="B" with the others blank give "A,B,". memoryKeys is appended to and never
		// reset, so calling restore twice on one object repeats the codes.
		temp = element.getAttribute(FC512_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC512(temp);
			memoryKeys += temp + ",";
		}
		
		temp = element.getAttribute(FC1G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0)) {
			setFC1G(temp);
			memoryKeys += temp + ",";
		}
		
		temp = element.getAttribute(FC2G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC2G(temp);
			memoryKeys += temp + ",";
		}
		
		temp = element.getAttribute(FC4G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC4G(temp);
			memoryKeys += temp + ",";
		}

		
		temp = element.getAttribute(FC8G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC8G(temp);
			memoryKeys += temp + ",";
		}
		
		temp = element.getAttribute(FC16G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC16G(temp);
			memoryKeys += temp + ",";
		}
		
		temp = element.getAttribute(FC32G_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
		{
			setFC32G(temp);
			memoryKeys += temp + ",";
		}
			
		// The booleans in this stretch are parsed without trimming. parseBoolean does not trim
		// either, so " true" stores false.
		temp = element.getAttribute(INTERNAL_MEDIA_BACKPLANE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setInternalMediaBackPlaneChoice(Boolean.parseBoolean(temp));

		temp = element.getAttribute(IO_ASSEMBLY_CHOICE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setIoAssemblyChoice(Boolean.parseBoolean(temp));
				
		// reqDisk holds an integer count, while reqDvd and reqTape below are parsed as booleans.
		temp = element.getAttribute(REQUIRED_DISK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setDiskRequired(Integer.parseInt(temp));

		temp = element.getAttribute(REQUIRED_DVD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setDvdRequired(Boolean.parseBoolean(temp));
		temp = element.getAttribute(REQUIRED_TAPE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setTapeRequired(Boolean.parseBoolean(temp));
		
		temp = element.getAttribute(INTERNAL_HEA_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setHeaChoice(Boolean.parseBoolean(temp));
		

		temp = element.getAttribute(INTERNAL_DVD_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setInternalDVD(Integer.parseInt(temp));

		temp = element.getAttribute(INTERNAL_TAPE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setInternalTape(Integer.parseInt(temp));					

		// From here the blank tests use the raw length rather than the trimmed one, so a
		// whitespace-only value is not skipped. For the integers it throws NumberFormatException,
		// and for the booleans that follow it stores false.
		temp = element.getAttribute(REQUIRED_IO_DRAWER_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setMaxIODrawers(Integer.parseInt(temp));

		temp = element.getAttribute(MINIMUM_REQUIRED_IO_DRAWER_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setMinimumIODrawers(Integer.parseInt(temp));
		

		temp = element.getAttribute(MAX_DISK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setMaxDisk(Integer.parseInt(temp));

		temp = element.getAttribute(ACCOMODATES_SASDISK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setAcommodatesSASDisk(Boolean.parseBoolean(temp));

		temp = element.getAttribute(ACCOMODATES_SASDISK_SFF_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setAcommodatesSASDiskSFF(Boolean.parseBoolean(temp));
		
		temp = element.getAttribute(ACCOMODATES_SCSIDISK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setAcommodatesSCSIDisk(Boolean.parseBoolean(temp));
		
		temp = element.getAttribute(ACCOMODATES_SSDDISK_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setAcommodatesSSD(Boolean.parseBoolean(temp));
		
		// Stored verbatim, including any surrounding whitespace.
		temp = element.getAttribute(SUPPORTED_IO_DRAWERS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0)) {
			setSupportedIODrawers(temp);
		}
		
		// There is no blank check here: parseInt("") throws NumberFormatException, so a missing
		// onlyPCISlots, onlyGXSlots or eitherPCIGXSlots attribute aborts restore at this point.
		// The flyout texts, brickName and everything after them are then left unset.
		temp = element.getAttribute(INTERNAL_PCI_ONLY_SLOTS_ATTRIBUTE_NAME);
		setInternalPCIOnlySlots(Integer.parseInt(temp));

		temp = element.getAttribute(INTERNAL_GX_ONLY_SLOTS_ATTRIBUTE_NAME);
		setInternalGXOnlySlots(Integer.parseInt(temp));

		temp = element.getAttribute(INTERNAL_PCI_GX_SLOTS_ATTRIBUTE_NAME);
		setNumberInternalPCIGXSlots(Integer.parseInt(temp));

		// Each flyout text is assigned whatever getAttribute returns, untrimmed. An absent
		// attribute therefore becomes "" rather than keeping the earlier text.
		temp = element.getAttribute(SPECIFIC_PROCESSOR_FLYOUT_ATTRIBUTE_NAME);
		setSpecProcFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_CORES_FLYOUT_ATTRIBUTE_NAME);
		setSpecCoresFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_MEMORY_FLYOUT_ATTRIBUTE_NAME);
		setSpecMemoryFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_DVD_FLYOUT_ATTRIBUTE_NAME);
		setSpecDVDFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_TAPE_FLYOUT_ATTRIBUTE_NAME);
		setSpecTapeFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_BACKPLANE_FLYOUT_ATTRIBUTE_NAME);
		setSpecBackplaneFlyoutText(temp);
		temp = element.getAttribute(SPECIFIC_HDD_FLYOUT_ATTRIBUTE_NAME);
		setSpecHDDFlyoutText(temp);

		temp = element.getAttribute(BRICK_NAME_ATTRIBUTE_NAME);
		setBrickName(temp);
		
		// The flag and the two slot counts are read independently. A false or absent
		// specialPciGxHandle does not stop specialPciSlots or specialGxPlusPlusSlots from being
		// set.
		temp = element.getAttribute(SPECIAL_PCI_GX_HANDLING_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length() > 0))
			setSpecialPCIGXHandling(Boolean.parseBoolean(temp));

		temp = element.getAttribute(SPECIAL_PCI_SLOTS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0)) {
			setSpecialPCISlots(Integer.parseInt(temp));
		}

		temp = element.getAttribute(SPECIAL_GX_PLUS_PLUS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0)) {
			setSpecialGXPlusPlusSlots(Integer.parseInt(temp));
		}

		// Key strings are stored verbatim, with no splitting or trimming, and a blank attribute
		// keeps the earlier string. Together with legacyID, these are the only string fields read
		// this way that save writes even when empty.
		temp = element.getAttribute(FAN_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setFanKeys(temp);
		temp = element.getAttribute(PLANAR_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setPlanarKeys(temp);
		temp = element.getAttribute(DVD_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setDvdKeys(temp);
		temp = element.getAttribute(HEA_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setHeaKeys(temp);
		temp = element.getAttribute(MEDIA_BACKPLANE_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setMediaBackplaneKeys(temp);
		temp = element.getAttribute(IO_ASSEMBLIES_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setIoAssemblyKeys(temp);		
		temp = element.getAttribute(SCSI_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setScsiKeys(temp);
		temp = element.getAttribute(SAS_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setSasKeys(temp);
		temp = element.getAttribute(SAS_SFF_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setSasSffKeys(temp);
		temp = element.getAttribute(SSD_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setSsdKeys(temp);
		temp = element.getAttribute(TAPE_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setTapeKeys(temp);
		temp = element.getAttribute(DISK_ENCLOSURE_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setDiskEnclosureKeys(temp);
		temp = element.getAttribute(DISK_CONTROLLER_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setDiskControllerKeys(temp);
		temp = element.getAttribute(IO_ENCLOSURE_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setIoEnclosureKeys(temp);
		temp = element.getAttribute(GX_THINGS_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setGxThingsKeys(temp);
		temp = element.getAttribute(MISC_THINGS_KEYS_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setMiscThingsKeys(temp);
		
		// When these attributes are absent, the activation codes keep their previous value, which
		// is "" by default. This matches save, which leaves them out when they are empty.
		temp = element.getAttribute(CORE_ACTIVATION_FC_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setCoreActivationFeatureCodes(temp);
		temp = element.getAttribute(TURBOCORE_ACTIVATION_FC_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.length() > 0))
			setTurboCoreActivationFeatureCodes(temp);
	}


	/**
	 * Writes every field except memoryKeys and the EnergyEntry lists as attributes of one
	 * MiscConfigEntry element, using the same names that restore reads. addAttribute is called
	 * with String, int and boolean values. The element is closed with "/>", so it never has child
	 * nodes.
	 */
	public void save(XMLPageSaveLike xmlPageSave) {
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		// mtm is always written, even when it is "". restore ignores a blank mtm, so reading that
		// element back keeps whatever mtm the target object already had.
		xmlPageSave.addAttribute(MTM_ATTRIBUTE_NAME, getMtm());

		if (getLegacyModelString().length() > 0)
			xmlPageSave.addAttribute(LEGACY_MODEL_STRING_ATTRIBUTE_NAME, 
					getLegacyModelString());
		xmlPageSave.addAttribute(FEATURE_CODE_ATTRIBUTE_NAME, getFeatureCodes());
		// ecoConfig is written only when the mode is "ON" or "OFF". Any other mode is dropped, and
		// restore then sets turboCoreMode to "", so a mode of "on" reads back as "".
		if (isTurboCoreAble())
			xmlPageSave.addAttribute(TURBO_CORE_ATTRIBUTE_NAME, turboCoreMode);
		xmlPageSave.addAttribute(CORES_MIN_ATTRIBUTE_NAME, getCoresMin());
		xmlPageSave.addAttribute(CORES_MAX_ATTRIBUTE_NAME, getCoresMax());
		xmlPageSave.addAttribute(TRULY_HAVE_DRAWERS_ATTRIBUTE_NAME, isTrulyHaveDrawers());
		xmlPageSave.addAttribute(PROC_CUOD_ATTRIBUTE_NAME, isProcCUOD());
		// Core and processor fields are written unconditionally, so restore always finds non-blank
		// values for them in an element produced here.
		xmlPageSave.addAttribute(MIN_CUoD_CORES_PER_BRICK_ATTRIBUTE_NAME, getMinCUoDcoresPerBrick());
		xmlPageSave.addAttribute(CORE_BLOCKING_FACTOR_ATTRIBUTE_NAME, 
				getCoreBlockingFactor());
		xmlPageSave.addAttribute(DEFAULT_PROC_CARDS_IN_MTM_ATTRIBUTE_NAME, 
				getDefaultProcCardsInMTM());
		xmlPageSave.addAttribute(FIRST_BRICK_PARTIAL_ALLOWED_ATTRIBUTE_NAME, 
				isFirstBrickPartialAllowed());
		xmlPageSave.addAttribute(AVAILABLE_DIMM_SLOTS_ATTRIBUTE_NAME,
				getAvailableDimmSlots());
		xmlPageSave.addAttribute(MIN_GB_ATTRIBUTE_NAME, getMinGB());
		xmlPageSave.addAttribute(MAX_MEMORY_PER_PROC_CARD_ATTRIBUTE_NAME, 
				getMaxMemoryPerProcCard());
		xmlPageSave.addAttribute(MEMORY_CALC_METHOD_ATTRIBUTE_NAME, 
				getMemoryCalcMethod());
		xmlPageSave.addAttribute(MEMORY_BLOCKING_FACTOR_PER_CARD_ATTRIBUTE_NAME,
				getMemBlockingFactorPerCard());
		xmlPageSave.addAttribute(MEMORY_CARDS_AVAILABLE_ATTRIBUTE_NAME, 
				getMemoryCardsAvailable());
		// The memory codes are written even when empty, and restore skips the empty ones, so those
		// do not reach memoryKeys. memoryKeys itself is not written, so a value set through
		// setMemoryKeys that differs from these codes is lost on a round trip.
		xmlPageSave.addAttribute(FC512_ATTRIBUTE_NAME, getFC512());
		xmlPageSave.addAttribute(FC1G_ATTRIBUTE_NAME, getFC1G());
		xmlPageSave.addAttribute(FC2G_ATTRIBUTE_NAME, getFC2G());
		xmlPageSave.addAttribute(FC4G_ATTRIBUTE_NAME, getFC4G());
		xmlPageSave.addAttribute(FC8G_ATTRIBUTE_NAME, getFC8G());
		xmlPageSave.addAttribute(FC16G_ATTRIBUTE_NAME, getFC16G());
		xmlPageSave.addAttribute(FC32G_ATTRIBUTE_NAME, getFC32G());
		xmlPageSave.addAttribute(INTERNAL_MEDIA_BACKPLANE_ATTRIBUTE_NAME, hasInternalMediaBackPlaneChoice());
		xmlPageSave.addAttribute(IO_ASSEMBLY_CHOICE_ATTRIBUTE_NAME, hasIoAssemblyChoice());
		xmlPageSave.addAttribute(INTERNAL_HEA_ATTRIBUTE_NAME, hasHeaChoice());
		xmlPageSave.addAttribute(INTERNAL_DVD_ATTRIBUTE_NAME, getInternalDVD());
		xmlPageSave.addAttribute(INTERNAL_TAPE_ATTRIBUTE_NAME, getInternalTape());
		// maxIODrawers goes out under iodrawer, the same attribute restore feeds into
		// setMaxIODrawers.
		xmlPageSave.addAttribute(REQUIRED_IO_DRAWER_ATTRIBUTE_NAME, getMaxIODrawers());
		xmlPageSave.addAttribute(MINIMUM_REQUIRED_IO_DRAWER_ATTRIBUTE_NAME, getMinimumIODrawers());
		xmlPageSave.addAttribute(SUPPORTED_IO_DRAWERS_ATTRIBUTE_NAME, getSupportedIODrawers());
		xmlPageSave.addAttribute(MAX_DISK_ATTRIBUTE_NAME, getMaxDisk());
		xmlPageSave.addAttribute(ACCOMODATES_SASDISK_ATTRIBUTE_NAME, doesAcommodatesSASDisk());
		xmlPageSave.addAttribute(ACCOMODATES_SASDISK_SFF_ATTRIBUTE_NAME, doesAcommodatesSASDiskSFF());
		xmlPageSave.addAttribute(ACCOMODATES_SCSIDISK_ATTRIBUTE_NAME, doesAcommodatesSCSIDisk());
		xmlPageSave.addAttribute(ACCOMODATES_SSDDISK_ATTRIBUTE_NAME, doesAcommodatesSSD());
		// These three are always written, which meets restore's unguarded parseInt for them.
		xmlPageSave.addAttribute(INTERNAL_PCI_ONLY_SLOTS_ATTRIBUTE_NAME, getInternalPCIOnlySlots());
		xmlPageSave.addAttribute(INTERNAL_GX_ONLY_SLOTS_ATTRIBUTE_NAME, getInternalGXOnlySlots());
		xmlPageSave.addAttribute(INTERNAL_PCI_GX_SLOTS_ATTRIBUTE_NAME, getNumberInternalPCIGXSlots());		
		xmlPageSave.addAttribute(SPECIAL_PCI_GX_HANDLING_ATTRIBUTE_NAME, isSpecialPCIGXHandling());
		xmlPageSave.addAttribute(SPECIAL_PCI_SLOTS_ATTRIBUTE_NAME, getSpecialPCISlots());		
		xmlPageSave.addAttribute(SPECIAL_GX_PLUS_PLUS_ATTRIBUTE_NAME, getSpecialGXPlusPlusSlots());
		xmlPageSave.addAttribute(REQUIRED_DVD_ATTRIBUTE_NAME, isDvdRequired());
		xmlPageSave.addAttribute(REQUIRED_TAPE_ATTRIBUTE_NAME, isTapeRequired());		
		xmlPageSave.addAttribute(REQUIRED_DISK_ATTRIBUTE_NAME, getDiskRequired());
		// The flyout texts are written even when "", and restore reads "" back into the same
		// field.
		xmlPageSave.addAttribute(SPECIFIC_PROCESSOR_FLYOUT_ATTRIBUTE_NAME, getSpecProcFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_CORES_FLYOUT_ATTRIBUTE_NAME, getSpecCoresFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_MEMORY_FLYOUT_ATTRIBUTE_NAME, getSpecMemoryFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_DVD_FLYOUT_ATTRIBUTE_NAME, getSpecDVDFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_TAPE_FLYOUT_ATTRIBUTE_NAME, getSpecTapeFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_BACKPLANE_FLYOUT_ATTRIBUTE_NAME, getSpecBackplaneFlyoutText());
		xmlPageSave.addAttribute(SPECIFIC_HDD_FLYOUT_ATTRIBUTE_NAME, getSpecHDDFlyoutText());
		xmlPageSave.addAttribute(BRICK_NAME_ATTRIBUTE_NAME, getBrickName());
		
		// Key strings are written even when empty. restore skips empty ones, so an empty key
		// string on save does not clear a non-empty one on the object being restored.
		xmlPageSave.addAttribute(FAN_KEYS_ATTRIBUTE_NAME, getFanKeys());
		xmlPageSave.addAttribute(PLANAR_KEYS_ATTRIBUTE_NAME, getPlanarKeys());
		xmlPageSave.addAttribute(DVD_KEYS_ATTRIBUTE_NAME, getDvdKeys());
		xmlPageSave.addAttribute(HEA_KEYS_ATTRIBUTE_NAME, getHeaKeys());
		xmlPageSave.addAttribute(MEDIA_BACKPLANE_KEYS_ATTRIBUTE_NAME, getMediaBackplaneKeys());
		xmlPageSave.addAttribute(IO_ASSEMBLIES_KEYS_ATTRIBUTE_NAME, getIoAssemblyKeys());		
		xmlPageSave.addAttribute(SCSI_KEYS_ATTRIBUTE_NAME, getScsiKeys());
		xmlPageSave.addAttribute(SAS_KEYS_ATTRIBUTE_NAME, getSasKeys());
		xmlPageSave.addAttribute(SAS_SFF_KEYS_ATTRIBUTE_NAME, getSasSffKeys());
		xmlPageSave.addAttribute(SSD_KEYS_ATTRIBUTE_NAME, getSsdKeys());
		xmlPageSave.addAttribute(TAPE_KEYS_ATTRIBUTE_NAME, getTapeKeys());
		xmlPageSave.addAttribute(DISK_ENCLOSURE_KEYS_ATTRIBUTE_NAME, getDiskEnclosureKeys());
		xmlPageSave.addAttribute(DISK_CONTROLLER_KEYS_ATTRIBUTE_NAME, getDiskControllerKeys());
		xmlPageSave.addAttribute(IO_ENCLOSURE_KEYS_ATTRIBUTE_NAME, getIoEnclosureKeys());
		xmlPageSave.addAttribute(GX_THINGS_KEYS_ATTRIBUTE_NAME, getGxThingsKeys());
		xmlPageSave.addAttribute(MISC_THINGS_KEYS_ATTRIBUTE_NAME, getMiscThingsKeys());
		
		// These two are the only attributes, besides legacyID and ecoConfig, that save can leave
		// out.
		if (getCoreActivationFeatureCodes().length() > 0)
			xmlPageSave.addAttribute(CORE_ACTIVATION_FC_ATTRIBUTE_NAME, getCoreActivationFeatureCodes());
		if (getTurboCoreActivationFeatureCodes().length() > 0)
			xmlPageSave.addAttribute(TURBOCORE_ACTIVATION_FC_ATTRIBUTE_NAME, getTurboCoreActivationFeatureCodes());
		
		// Ends the element started by startNodeWithAttributes as a self-closing tag.
		xmlPageSave.add("/>");
	}

	/**
	 * Produces "mtm:maxDisk", for example "X-1:8". It leaves out every other field, so two
	 * different entries can print the same.
	 */
	@Override
	public String toString() {
		return getMtm() + ":" + getMaxDisk();
	}


	/**
	 * The FC accessors store each code exactly as given. Setting one does not update memoryKeys;
	 * only restore appends to that.
	 */
	public final String getFC16G() {
		return FC16G;
	}

	public final void setFC16G(String fc16g) {
		FC16G = fc16g;
	}

	public final String getFC1G() {
		return FC1G;
	}

	public final void setFC1G(String fc1g) {
		FC1G = fc1g;
	}


	public final String getFC2G() {
		return FC2G;
	}


	public final void setFC2G(String fc2g) {
		FC2G = fc2g;
	}


	public final String getFC4G() {
		return FC4G;
	}


	public final void setFC4G(String fc4g) {
		FC4G = fc4g;
	}


	public final String getFC512() {
		return FC512;
	}


	public final void setFC512(String fc512) {
		FC512 = fc512;
	}


	public final String getFC8G() {
		return FC8G;
	}


	public final void setFC8G(String fc8g) {
		FC8G = fc8g;
	}


	public final int getMinGB() {
		return minGB;
	}


	/**
	 * Stored as given with no range check. save writes the value as an int, and restore parses it
	 * back the same way.
	 */
	public final void setMinGB(int minGB) {
		this.minGB = minGB;
	}
	
	public final String getMtm() {
		return mtm;
	}
	
	/**
	 * Defaults to ""; restore calls this only with a non-blank, trimmed value.
	 */
	public final void setMtm(String mtm) {
		this.mtm = mtm;
	}

	public final int getAvailableDimmSlots() {
		return availableDimmSlots;
	}

	public final void setAvailableDimmSlots(int availableDimmSlots) {
		this.availableDimmSlots = availableDimmSlots;
	}

	public final String getSpecProcFlyoutText() {
		return specProcFlyoutText;
	}

	/**
	 * restore always calls the flyout setters, passing "" when the attribute is absent.
	 */
	public final void setSpecProcFlyoutText(String specProcFlyoutText) {
		this.specProcFlyoutText = specProcFlyoutText;
	}

	public final String getSpecBackplaneFlyoutText() {
		return specBackplaneFlyoutText;
	}

	public final void setSpecBackplaneFlyoutText(
			String specBackplaneFlyoutText) {
		this.specBackplaneFlyoutText = specBackplaneFlyoutText;
	}

	public final String getSpecCoresFlyoutText() {
		return specCoresFlyoutText;
	}

	public final void setSpecCoresFlyoutText(String specCoresFlyoutText) {
		this.specCoresFlyoutText = specCoresFlyoutText;
	}

	public final String getSpecDVDFlyoutText() {
		return specDVDFlyoutText;
	}

	public final void setSpecDVDFlyoutText(String specDVDFlyoutText) {
		this.specDVDFlyoutText = specDVDFlyoutText;
	}

	public final String getSpecHDDFlyoutText() {
		return specHDDFlyoutText;
	}

	public final void setSpecHDDFlyoutText(String specHDDFlyoutText) {
		this.specHDDFlyoutText = specHDDFlyoutText;
	}

	public final String getSpecMemoryFlyoutText() {
		return specMemoryFlyoutText;
	}

	public final void setSpecMemoryFlyoutText(String specMemoryFlyoutText) {
		this.specMemoryFlyoutText = specMemoryFlyoutText;
	}

	public final String getSpecTapeFlyoutText() {
		return specTapeFlyoutText;
	}

	public final void setSpecTapeFlyoutText(String specTapeFlyoutText) {
		this.specTapeFlyoutText = specTapeFlyoutText;
	}

	public final String getBrickName() {
		return brickName;
	}

	public final void setBrickName(String brickName) {
		this.brickName = brickName;
	}

	public final int getInternalDVD() {
		return internalDVD;
	}

	public final void setInternalDVD(int internalDVD) {
		this.internalDVD = internalDVD;
	}

	public final int getInternalTape() {
		return internalTape;
	}

	public final void setInternalTape(int internalTape) {
		this.internalTape = internalTape;
	}

	public final int getMemBlockingFactorPerCard() {
		return memBlockingFactorPerCard;
	}

	public final void setMemBlockingFactorPerCard(int memBlockingFactorPerCard) {
		this.memBlockingFactorPerCard = memBlockingFactorPerCard;
	}

	public final int getMemoryCardsAvailable() {
		return memoryCardsAvailable;
	}

	public final void setMemoryCardsAvailable(int memoryCardsAvailable) {
		this.memoryCardsAvailable = memoryCardsAvailable;
	}

	public final int getInternalGXOnlySlots() {
		return internalGXOnlySlots;
	}

	public final void setInternalGXOnlySlots(int internalGXOnlySlots) {
		this.internalGXOnlySlots = internalGXOnlySlots;
	}

	public final int getInternalPCIOnlySlots() {
		return internalPCIOnlySlots;
	}

	public final void setInternalPCIOnlySlots(int internalPCIOnlySlots) {
		this.internalPCIOnlySlots = internalPCIOnlySlots;
	}

	public final boolean hasInternalMediaBackPlaneChoice() {
		return internalMediaBackPlaneChoice;
	}

	public final void setInternalMediaBackPlaneChoice(
			boolean internalMediaBackPlaneChoice) {
		this.internalMediaBackPlaneChoice = internalMediaBackPlaneChoice;
	}

	public final boolean hasHeaChoice() {
		return heaChoice;
	}

	public final void setHeaChoice(boolean heaChoice) {
		this.heaChoice = heaChoice;
	}

	/**
	 * A plain substring test on the whole featureCodes string. With featureCodes "AB12,CD34", both
	 * "B12" and "2,C" return true. A null fc makes String.contains throw NullPointerException.
	 */
	public final boolean containsFeatureCode(CharSequence fc) {
		return (featureCodes.contains(fc));
	}

	public final String getFeatureCodes() {
		return featureCodes;
	}

	/**
	 * Replaces the whole string used by containsFeatureCode; restore calls this only with a
	 * non-blank, trimmed value.
	 */
	public final void setFeatureCodes(String featureCodes) {
		this.featureCodes = featureCodes;
	}

	public final int getCoresMax() {
		return coresMax;
	}

	public final void setCoresMax(int coresMax) {
		this.coresMax = coresMax;
	}

	public final int getCoresMin() {
		return coresMin;
	}

	public final void setCoresMin(int coresMin) {
		this.coresMin = coresMin;
	}

	public final int getDiskRequired() {
		return diskRequired;
	}

	/**
	 * Holds an integer count, unlike the boolean DVD and tape flags that follow.
	 */
	public final void setDiskRequired(int diskRequired) {
		this.diskRequired = diskRequired;
	}

	public final boolean isDvdRequired() {
		return dvdRequired;
	}

	public final void setDvdRequired(boolean dvdRequired) {
		this.dvdRequired = dvdRequired;
	}

	public final boolean isTapeRequired() {
		return tapeRequired;
	}

	public final void setTapeRequired(boolean tapeRequired) {
		this.tapeRequired = tapeRequired;
	}

	public final int getMaxIODrawers() {
		return maxIODrawers;
	}

	/**
	 * Backs the iodrawer attribute in both restore and save. Nothing here checks it against
	 * minimumIODrawers.
	 */
	public final void setMaxIODrawers(int requiredIODrawers) {
		this.maxIODrawers = requiredIODrawers;
	}

	public final boolean isProcCUOD() {
		return procCUOD;
	}

	public final void setProcCUOD(boolean procCUOD) {
		this.procCUOD = procCUOD;
	}

	public final boolean hasIoAssemblyChoice() {
		return ioAssemblyChoice;
	}

	public final void setIoAssemblyChoice(boolean ioAssemblyChoice) {
		this.ioAssemblyChoice = ioAssemblyChoice;
	}

	public final int getMinimumIODrawers() {
		return minimumIODrawers;
	}

	/**
	 * Backs the miniodrawer attribute. No relation to maxIODrawers is enforced, so the minimum may
	 * exceed the maximum.
	 */
	public final void setMinimumIODrawers(int minimumRequiredIODrawers) {
		this.minimumIODrawers = minimumRequiredIODrawers;
	}

	public final boolean isFirstBrickPartialAllowed() {
		return firstBrickPartialAllowed;
	}

	public final void setFirstBrickPartialAllowed(boolean firstBrickPartialAllowed) {
		this.firstBrickPartialAllowed = firstBrickPartialAllowed;
	}

	public final int getMinCUoDcoresPerBrick() {
		return MinCUoDcoresPerBrick;
	}

	/**
	 * Writes to the capitalised field MinCUoDcoresPerBrick, which getMinCUoDcoresPerBrick and save
	 * both read.
	 */
	public final void setMinCUoDcoresPerBrick(int minCUoDcoresPerBrick) {
		MinCUoDcoresPerBrick = minCUoDcoresPerBrick;
	}

	public final boolean doesAcommodatesSASDisk() {
		return acommodatesSASDisk;
	}

	public final void setAcommodatesSASDisk(boolean acommodatesSASDisk) {
		this.acommodatesSASDisk = acommodatesSASDisk;
	}

	public final boolean doesAcommodatesSASDiskSFF() {
		return acommodatesSASDiskSFF;
	}

	public final void setAcommodatesSASDiskSFF(boolean acommodatesSASDiskSFF) {
		this.acommodatesSASDiskSFF = acommodatesSASDiskSFF;
	}

	public final boolean doesAcommodatesSSD() {
		return acommodatesSSD;
	}

	public final void setAcommodatesSSD(boolean acommodatesSSD) {
		this.acommodatesSSD = acommodatesSSD;
	}

	public final boolean doesAcommodatesSCSIDisk() {
		return acommodatesSCSIDisk;
	}

	public final void setAcommodatesSCSIDisk(boolean acommodatesSCSIDisk) {
		this.acommodatesSCSIDisk = acommodatesSCSIDisk;
	}

	public final int getMaxDisk() {
		return maxDisk;
	}

	/**
	 * Besides the minCUoD and maxDisk round trip, this is the only value toString shows besides
	 * mtm.
	 */
	public final void setMaxDisk(int maxDisk) {
		this.maxDisk = maxDisk;
	}


	public final String getFC32G() {
		return FC32G;
	}

	public final void setFC32G(String fc32g) {
		FC32G = fc32g;
	}

	public final boolean isTrulyHaveDrawers() {
		return trulyHaveDrawers;
	}

	public final void setTrulyHaveDrawers(boolean trulyHaveDrawers) {
		this.trulyHaveDrawers = trulyHaveDrawers;
	}

	public final int getCoreBlockingFactor() {
		return coreBlockingFactor;
	}

	public final void setCoreBlockingFactor(int coreBlockingFactor) {
		this.coreBlockingFactor = coreBlockingFactor;
	}

	public final int getMaxMemoryPerProcCard() {
		return maxMemoryPerProcCard;
	}

	public final void setMaxMemoryPerProcCard(int maxMemoryPerProcCard) {
		this.maxMemoryPerProcCard = maxMemoryPerProcCard;
	}

	/**
	 * Unlike most accessors here, this pair is not final, so a subclass may override it. restore
	 * and save both go through these methods.
	 */
	public String getSupportedIODrawers() {
		return supportedIODrawers;
	}

	public void setSupportedIODrawers(String supportedIODrawers) {
		this.supportedIODrawers = supportedIODrawers;
	}

	public final String getTurboCoreMode() {
		return turboCoreMode;
	}

	/**
	 * Accepts any string, but only "ON" or "OFF" makes save write ecoConfig or makes
	 * isTurboCoreAble true.
	 */
	public final void setTurboCoreMode(String turboCoreMode) {
		this.turboCoreMode = turboCoreMode;
	}

	/** True when the TurboCore switch is set to "ON" */
	public final boolean isTurboModeEnabled() {
		// The length check only short-circuits the empty case. equals is case-sensitive, so "On"
		// or " ON" return false.
		if (turboCoreMode.length() > 0) {
			if (turboCoreMode.equals("ON")) 
				return true;
			else return false;
		} else {
			return false;
		}
	}
	
	/**
	 * True for exactly "ON" or "OFF". For "OFF" this returns true while isTurboModeEnabled returns
	 * false, so an entry can be turbo-capable with the mode disabled.
	 */
	public final boolean isTurboCoreAble() {
		if (turboCoreMode.length() > 0) {
			if (turboCoreMode.equals("ON") || turboCoreMode.equals("OFF")) 
				return true;
			else return false;
		} else {
			return false;
		}
	}
	public final int getDefaultProcCardsInMTM() {
		return defaultProcCardsInMTM;
	}

	/**
	 * Replaces the default of 1; restore calls this only when defaultProcCardsInMTM is non-blank.
	 */
	public final void setDefaultProcCardsInMTM(int defaultProcCardsInMTM) {
		this.defaultProcCardsInMTM = defaultProcCardsInMTM;
	}

	/**
	 * The special slot getters below return their stored values whatever this flag says.
	 */
	public final boolean isSpecialPCIGXHandling() {
		return specialPCIGXHandling;
	}

	public final void setSpecialPCIGXHandling(boolean specialPCIGXHandling) {
		this.specialPCIGXHandling = specialPCIGXHandling;
	}

	public final int getSpecialPCISlots() {
		return specialPCISlots;
	}

	public final void setSpecialPCISlots(int specialPCISlots) {
		this.specialPCISlots = specialPCISlots;
	}

	public final int getSpecialGXPlusPlusSlots() {
		return specialGXPlusPlusSlots;
	}

	public final void setSpecialGXPlusPlusSlots(int specialGXPlusPlusSlots) {
		this.specialGXPlusPlusSlots = specialGXPlusPlusSlots;
	}

	public final int getNumberInternalPCIGXSlots() {
		return numberInternalPCIGXSlots;
	}

	public final void setNumberInternalPCIGXSlots(int numberInternalPCIGXSlots) {
		this.numberInternalPCIGXSlots = numberInternalPCIGXSlots;
	}

	/**
	 * Defaults to ""; an empty value makes save leave out legacyID.
	 */
	public final String getLegacyModelString() {
		return legacyModelString;
	}

	public final void setLegacyModelString(String legacyModelString) {
		this.legacyModelString = legacyModelString;
	}

	/**
	 * An integer code that is stored and round-tripped. This class never interprets it.
	 */
	public final int getMemoryCalcMethod() {
		return memoryCalcMethod;
	}

	public final void setMemoryCalcMethod(int memoryCalcMethod) {
		this.memoryCalcMethod = memoryCalcMethod;
	}

	public final String getFanKeys() {
		return fanKeys;
	}

	public final void setFanKeys(String fanKeys) {
		this.fanKeys = fanKeys;
	}

	public final String getPlanarKeys() {
		return planarKeys;
	}

	public final void setPlanarKeys(String planarKeys) {
		this.planarKeys = planarKeys;
	}

	public final String getHeaKeys() {
		return heaKeys;
	}

	public final void setHeaKeys(String heaKeys) {
		this.heaKeys = heaKeys;
	}

	public final String getDvdKeys() {
		return dvdKeys;
	}

	public final void setDvdKeys(String dvdKeys) {
		this.dvdKeys = dvdKeys;
	}

	public final String getMediaBackplaneKeys() {
		return mediaBackplaneKeys;
	}

	public final void setMediaBackplaneKeys(String mediaBackplaneKeys) {
		this.mediaBackplaneKeys = mediaBackplaneKeys;
	}

	/**
	 * The matching setter, setIoAssemblyKeys, is further down with the tape accessors.
	 */
	public final String getIoAssemblyKeys() {
		return ioAssemblyKeys;
	}

	

	public final String getScsiKeys() {
		return scsiKeys;
	}

	public final void setScsiKeys(String scsiKeys) {
		this.scsiKeys = scsiKeys;
	}

	public final String getSasKeys() {
		return sasKeys;
	}

	public final void setSasKeys(String sasKeys) {
		this.sasKeys = sasKeys;
	}

	public final String getSasSffKeys() {
		return sasSffKeys;
	}

	public final void setSasSffKeys(String sasSffKeys) {
		this.sasSffKeys = sasSffKeys;
	}

	public final String getSsdKeys() {
		return ssdKeys;
	}

	public final void setSsdKeys(String ssdKeys) {
		this.ssdKeys = ssdKeys;
	}

	public final String getDiskEnclosureKeys() {
		return diskEnclosureKeys;
	}

	public final void setDiskEnclosureKeys(String diskEnclosureKeys) {
		this.diskEnclosureKeys = diskEnclosureKeys;
	}


	public final String getDiskControllerKeys() {
		return diskControllerKeys;
	}

	public final void setDiskControllerKeys(String diskControllerKeys) {
		this.diskControllerKeys = diskControllerKeys;
	}

	public final String getIoEnclosureKeys() {
		return ioEnclosureKeys;
	}

	public final void setIoEnclosureKeys(String ioEnclosureKeys) {
		this.ioEnclosureKeys = ioEnclosureKeys;
	}

	public final String getGxThingsKeys() {
		return gxThingsKeys;
	}

	public final void setGxThingsKeys(String gxThingsKeys) {
		this.gxThingsKeys = gxThingsKeys;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it are visible in this
	 * entry. It is null until setFanEnergyList is called. The other energy list getters behave the
	 * same way.
	 */
	public final ArrayList<EnergyEntry> getFanEnergyList() {
		return fanEnergyList;
	}

	/**
	 * Stores the caller's list reference. Changes the caller makes to that list later are visible
	 * here, and nothing here saves it.
	 */
	public final void setFanEnergyList(ArrayList<EnergyEntry> fanEnergyList) {
		this.fanEnergyList = fanEnergyList;
	}

	public final ArrayList<EnergyEntry> getPlanarEnergyList() {
		return planarEnergyList;
	}

	public final void setPlanarEnergyList(
			ArrayList<EnergyEntry> planarEnergyList) {
		this.planarEnergyList = planarEnergyList;
	}

	public final ArrayList<EnergyEntry> getHeaEnergyList() {
		return heaEnergyList;
	}

	public final void setHeaEnergyList(ArrayList<EnergyEntry> heaEnergyList) {
		this.heaEnergyList = heaEnergyList;
	}

	public final ArrayList<EnergyEntry> getDvdEnergyList() {
		return dvdEnergyList;
	}

	public final void setDvdEnergyList(ArrayList<EnergyEntry> dvdEnergyList) {
		this.dvdEnergyList = dvdEnergyList;
	}

	public final ArrayList<EnergyEntry> getMediaBackplaneEnergyList() {
		return mediaBackplaneEnergyList;
	}

	public final void setMediaBackplaneEnergyList(
			ArrayList<EnergyEntry> mediaBackplaneEnergyList) {
		this.mediaBackplaneEnergyList = mediaBackplaneEnergyList;
	}

	public final ArrayList<EnergyEntry> getIoAssemblyEnergyList() {
		return ioAssemblyEnergyList;
	}

	public final void setIoAssemblyEnergyList(
			ArrayList<EnergyEntry> ioAssemblyEnergyList) {
		this.ioAssemblyEnergyList = ioAssemblyEnergyList;
	}

	public final ArrayList<EnergyEntry> getScsiEnergyList() {
		return scsiEnergyList;
	}

	public final void setScsiEnergyList(ArrayList<EnergyEntry> scsiEnergyList) {
		this.scsiEnergyList = scsiEnergyList;
	}

	public final ArrayList<EnergyEntry> getSasEnergyList() {
		return sasEnergyList;
	}

	public final void setSasEnergyList(ArrayList<EnergyEntry> sasEnergyList) {
		this.sasEnergyList = sasEnergyList;
	}

	public final ArrayList<EnergyEntry> getSasSffEnergyList() {
		return sasSffEnergyList;
	}

	public final void setSasSffEnergyList(
			ArrayList<EnergyEntry> sasSffEnergyList) {
		this.sasSffEnergyList = sasSffEnergyList;
	}

	public final ArrayList<EnergyEntry> getSsdEnergyList() {
		return ssdEnergyList;
	}

	public final void setSsdEnergyList(ArrayList<EnergyEntry> ssdEnergyList) {
		this.ssdEnergyList = ssdEnergyList;
	}

	public final ArrayList<EnergyEntry> getDiskEnclosureEnergyList() {
		return diskEnclosureEnergyList;
	}

	public final void setDiskEnclosureEnergyList(
			ArrayList<EnergyEntry> diskEnclosureEnergyList) {
		this.diskEnclosureEnergyList = diskEnclosureEnergyList;
	}

	public final ArrayList<EnergyEntry> getDiskControllerEnergyList() {
		return diskControllerEnergyList;
	}

	public final void setDiskControllerEnergyList(
			ArrayList<EnergyEntry> diskControllerEnergyList) {
		this.diskControllerEnergyList = diskControllerEnergyList;
	}

	public final ArrayList<EnergyEntry> getIoEnclosureEnergyList() {
		return ioEnclosureEnergyList;
	}

	public final void setIoEnclosureEnergyList(
			ArrayList<EnergyEntry> ioEnclosureEnergyList) {
		this.ioEnclosureEnergyList = ioEnclosureEnergyList;
	}

	public final ArrayList<EnergyEntry> getGxThingsEnergyList() {
		return gxThingsEnergyList;
	}

	public final void setGxThingsEnergyList(
			ArrayList<EnergyEntry> gxThingsEnergyList) {
		this.gxThingsEnergyList = gxThingsEnergyList;
	}

	/**
	 * restore calls this only when ioAssemblyKeys is non-empty, and save writes the value even
	 * when it is empty.
	 */
	public final void setIoAssemblyKeys(String ioAssemblyKeys) {
		this.ioAssemblyKeys = ioAssemblyKeys;
	}

	public final String getTapeKeys() {
		return tapeKeys;
	}

	public final void setTapeKeys(String tapeKeys) {
		this.tapeKeys = tapeKeys;
	}

	public final ArrayList<EnergyEntry> getTapeEnergyList() {
		return tapeEnergyList;
	}

	public final void setTapeEnergyList(ArrayList<EnergyEntry> tapeEnergyList) {
		this.tapeEnergyList = tapeEnergyList;
	}

	/**
	 * Each code is followed by a comma, including the last, for example "A,B,". It stays "" when
	 * no memory code attribute was non-blank.
	 */
	public final String getMemoryKeys() {
		return memoryKeys;
	}

	/**
	 * Replaces the string. A later restore appends its codes after whatever is set here, and save
	 * never writes this value.
	 */
	public final void setMemoryKeys(String memoryKeys) {
		this.memoryKeys = memoryKeys;
	}

	public final ArrayList<EnergyEntry> getMemoryEnergyList() {
		return memoryEnergyList;
	}

	public final void setMemoryEnergyList(ArrayList<EnergyEntry> memoryEnergyList) {
		this.memoryEnergyList = memoryEnergyList;
	}

	public final String getMiscThingsKeys() {
		return miscThingsKeys;
	}

	public final void setMiscThingsKeys(String miscThingsKeys) {
		this.miscThingsKeys = miscThingsKeys;
	}

	public final ArrayList<EnergyEntry> getMiscThingsEnergyList() {
		return miscThingsEnergyList;
	}

	public final void setMiscThingsEnergyList(
			ArrayList<EnergyEntry> miscThingsEnergyList) {
		this.miscThingsEnergyList = miscThingsEnergyList;
	}

	/**
	 * Like the other EnergyEntry lists, this is null until set and is not part of save or restore.
	 */
	public final ArrayList<EnergyEntry> getExpansionEnergyList() {
		return expansionEnergyList;
	}

	public final void setExpansionEnergyList(
			ArrayList<EnergyEntry> expansionEnergyList) {
		this.expansionEnergyList = expansionEnergyList;
	}

	/**
	 * save writes coreAct only when this returns a non-empty string.
	 */
	public final String getCoreActivationFeatureCodes() {
		return coreActivationFC;
	}

	public final void setCoreActivationFeatureCodes(String coreActivationFC) {
		this.coreActivationFC = coreActivationFC;
	}

	/**
	 * Independent of turboCoreMode: save writes turboAct whenever this is non-empty, even when
	 * ecoConfig is left out.
	 */
	public final String getTurboCoreActivationFeatureCodes() {
		return turboCoreActivationFC;
	}

	public final void setTurboCoreActivationFeatureCodes(
			String turboCoreActivationFC) {
		this.turboCoreActivationFC = turboCoreActivationFC;
	}
}
