/*
 * Holds the part-database entries and PCI config spaces that PartIdentifier's conflict resolvers
 * compare candidate lists against. Each entry is looked up once, by CCIN or by feature code, in a
 * static initializer that runs when the class is first used. Until then every field is null.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;

public class SpecialCaseCardConstants {
	/**
	 * resolveCadetvsCadet2 compares entries by identity (==), so a match there needs the factory
	 * to hand back the very object stored here; the other resolvers use contains and remove.
	 */
	public static PartInformation YAWL = null;
	public static PartInformation PRAMC = null;
	
	public static PartInformation LANAI = null;
	public static PartInformation LANAIPLUS = null;
	public static PartInformation PRINCETON = null;
	public static PartInformation BARQUE = null;
	public static PartInformation ZENITH = null;
	public static PartInformation PUNT = null;
	public static PartInformation PACKET = null;
	public static PartInformation FRIGATE = null;
	
	public static PartInformation DART = null;
	public static PartInformation DARTPLUS = null;
	public static PartInformation VORTEX = null;
	public static PartInformation DAGGER = null;
	
	public static PartInformation CADET  = null;
	public static PartInformation CADET2 = null;
	
	public static PartInformation CADETE = null;
	public static PartInformation CADETEL = null;
	public static PartInformation CADETEL2 = null;
	
	public static PartInformation SQUIBE = null;
	public static PartInformation SQUIBE_NB = null;
	
	public static PartInformation FLIPPERXCR280B = null;
	public static PartInformation FLIPPERXCR197E = null;
	public static PartInformation FLIPPERXCR1957 = null;
	
	public static PartInformation PCIWINDER = null;
	public static PartInformation REDSTONE = null;
	
	public static PartInformation VATHMAL = null;
	
	/**
	 * Has no effect; every member is static and set up by the static block.
	 */
	public SpecialCaseCardConstants() {

	}
	
	/**
	 * Read by resolveLanaiPlusVsLanai and resolveDartvsDartPlus through equalsIgnoreRevision; both
	 * are built with a null revision below.
	 */
	public static PCIConfigSpace LANAIPLUS_SPECIFIC_PCI_CONFIG = null;
	public static PCIConfigSpace DARTPLUS_SPECIFIC_PCI_CONFIG = null;
	
	static{
		// Uses the single-result getPartInformationForCCIN and getPartInformationForFeatureCode,
		// unlike the list-returning queries PartIdentifier uses for candidates.
		PartInformationFactory pif = PartInformationFactory.getInstance();
		YAWL = pif.getPartInformationForCCIN("5709");
		PRAMC = pif.getPartInformationForCCIN("5703");

		LANAI = pif.getPartInformationForCCIN("2848");
		// LANAIPLUS, DART, DARTPLUS, the CADET variants, SQUIBE, SQUIBE_NB and VATHMAL are found
		// by feature code; all the others are found by CCIN.
		LANAIPLUS = pif.getPartInformationForFeatureCode("1980");
		PRINCETON = pif.getPartInformationForCCIN("2849");
		BARQUE = pif.getPartInformationForCCIN("571E");
		ZENITH = pif.getPartInformationForCCIN("2780");
		PUNT   = pif.getPartInformationForCCIN("2757");
		PACKET = pif.getPartInformationForCCIN("5708");
		FRIGATE = pif.getPartInformationForCCIN("574F");
		
		DART = pif.getPartInformationForFeatureCode("5702");
		DARTPLUS = pif.getPartInformationForFeatureCode("5712");
		VORTEX = pif.getPartInformationForCCIN("57B7");
		DAGGER = pif.getPartInformationForCCIN("57B8");
		
		CADET  = pif.getPartInformationForFeatureCode("5900");
		CADET2 = pif.getPartInformationForFeatureCode("5912");
		
		CADETE = pif.getPartInformationForFeatureCode("5901");
		CADETEL = pif.getPartInformationForFeatureCode("5909");
		CADETEL2 = pif.getPartInformationForFeatureCode("5911");
		
		SQUIBE = pif.getPartInformationForFeatureCode("5903");
		SQUIBE_NB = pif.getPartInformationForFeatureCode("5805");
		
		FLIPPERXCR280B = pif.getPartInformationForCCIN("280B");
		FLIPPERXCR197E = pif.getPartInformationForCCIN("197E");
		FLIPPERXCR1957 = pif.getPartInformationForCCIN("1957");
		
		PCIWINDER = pif.getPartInformationForCCIN("2723");
		REDSTONE = pif.getPartInformationForCCIN("2838");
		
		VATHMAL = pif.getPartInformationForFeatureCode("5904b");
		
		// Arguments follow the same order as in PartIdentifier: vendor, device, subsystem vendor,
		// subsystem device, class, revision.
		LANAIPLUS_SPECIFIC_PCI_CONFIG = new PCIConfigSpace("3388", "0021", "0000", "0000", "0604", null);
		DARTPLUS_SPECIFIC_PCI_CONFIG = new PCIConfigSpace("1069", "B166", "1014", "0266", "0100", null);
		
	}
}
