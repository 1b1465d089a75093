package com.ibm.spt.fcresolution.information;

import java.util.HashMap;
import java.util.Map;

/**
 * The SystemAndUnitPlatformList is a fast lookup table for getting the platform of the system and 
 * expansion units based on their machine type-model.
 *
 */
public class SystemAndUnitPlatformList {
	
	/**
	 * The maps store the values these fields held when the class was initialised.
	 */
	public static int PSERIES = 0;
	public static int ISERIES = 1;
	public static int SYNERGY = 2;
	public static int APOLLO = 3;
	public static int NO_PLATFORM_FOUND = -1;
	
	/**
	 * Keys are "type-model" strings such as "9117-570", matched exactly and case-sensitively.
	 */
	private static Map<String, Integer> mtmToPlatform = new HashMap<String, Integer>();
	

	static{
		// Add all machine type/' models - platforms' mapping below
		
		//PSERIES
		mtmToPlatform.put("9110-510",PSERIES);
		mtmToPlatform.put("9110-51A",PSERIES);
		mtmToPlatform.put("9111-520",PSERIES);
		mtmToPlatform.put("9113-550",PSERIES);
		mtmToPlatform.put("9115-505",PSERIES);
		mtmToPlatform.put("9116-561",PSERIES);
		mtmToPlatform.put("9117-570",PSERIES);
		mtmToPlatform.put("9118-575",PSERIES);
		mtmToPlatform.put("9119-590",PSERIES);
		mtmToPlatform.put("9119-595",PSERIES);
		mtmToPlatform.put("9123-710",PSERIES);
		mtmToPlatform.put("9124-720",PSERIES);
		mtmToPlatform.put("9131-52A",PSERIES);
		mtmToPlatform.put("9133-55A",PSERIES);
		
		// ISERIES
		mtmToPlatform.put("9405-520",ISERIES);
		mtmToPlatform.put("9406-520",ISERIES);
		mtmToPlatform.put("9406-525",ISERIES);
		mtmToPlatform.put("9406-550",ISERIES);
		mtmToPlatform.put("9406-570",ISERIES);
		mtmToPlatform.put("9406-595",ISERIES);
		mtmToPlatform.put("9407-515",ISERIES);
		
		// SYNERGY
		mtmToPlatform.put("9117-MMA",SYNERGY);
		mtmToPlatform.put("9406-MMA",ISERIES);
		mtmToPlatform.put("8234-EMA",SYNERGY);
		mtmToPlatform.put("8204-E8A",SYNERGY);
		mtmToPlatform.put("8203-E4A",SYNERGY);
		mtmToPlatform.put("9407-M15",ISERIES);
		mtmToPlatform.put("9408-M25",ISERIES);
		mtmToPlatform.put("9409-M50",ISERIES);
		mtmToPlatform.put("9125-F2A",PSERIES);
		mtmToPlatform.put("9119-FHA",SYNERGY);
		
		// APOLLO
		mtmToPlatform.put("8233-E8B",APOLLO);
		mtmToPlatform.put("8236-E8C",APOLLO);
		mtmToPlatform.put("9117-MMB",APOLLO);
		mtmToPlatform.put("9179-MHB",APOLLO);		
		mtmToPlatform.put("9119-FHB",APOLLO);
		mtmToPlatform.put("8202-E4B",APOLLO);
		mtmToPlatform.put("8205-E6B",APOLLO);
		mtmToPlatform.put("8231-E2B",APOLLO);		
	}
	
	/**
	 * Keys are either "type-model" strings or bare codes such as "5886". Leading zeros count, so
	 * "0588" and "588" are different keys.
	 */
	private static Map<String,Integer> expansionUnitToPlatForm;
	static{
		expansionUnitToPlatForm = new HashMap<String, Integer>();
		// P
		expansionUnitToPlatForm.put("7311-D10", PSERIES);
		expansionUnitToPlatForm.put("7311-D11", PSERIES);
		expansionUnitToPlatForm.put("7311-D20", PSERIES);
		expansionUnitToPlatForm.put("7040-61D", PSERIES);
		expansionUnitToPlatForm.put("7314-G30", PSERIES);
		expansionUnitToPlatForm.put("7031-D24", PSERIES);
		expansionUnitToPlatForm.put("7031-T24", PSERIES);
		expansionUnitToPlatForm.put("5886", PSERIES);
		expansionUnitToPlatForm.put("5887", PSERIES);
		expansionUnitToPlatForm.put("5791", PSERIES);
		expansionUnitToPlatForm.put("5794", PSERIES);
		expansionUnitToPlatForm.put("5795", PSERIES);
		expansionUnitToPlatForm.put("5797", PSERIES);
		expansionUnitToPlatForm.put("5798", PSERIES);
		expansionUnitToPlatForm.put("5802", PSERIES);
		expansionUnitToPlatForm.put("5803", PSERIES);
		expansionUnitToPlatForm.put("5873", PSERIES);
		expansionUnitToPlatForm.put("5877", PSERIES);
		
		// I
		expansionUnitToPlatForm.put("9194", ISERIES);
		expansionUnitToPlatForm.put("8294", ISERIES);
		expansionUnitToPlatForm.put("5294", ISERIES);
		expansionUnitToPlatForm.put("5094", ISERIES);
		expansionUnitToPlatForm.put("0588", ISERIES);
		expansionUnitToPlatForm.put("5088", ISERIES);
		expansionUnitToPlatForm.put("5097", ISERIES);
		expansionUnitToPlatForm.put("5096", ISERIES);
		expansionUnitToPlatForm.put("5296", ISERIES);
		expansionUnitToPlatForm.put("5074", ISERIES);		
		expansionUnitToPlatForm.put("5079", ISERIES);
		expansionUnitToPlatForm.put("5790", ISERIES);
		expansionUnitToPlatForm.put("5796", ISERIES);
		expansionUnitToPlatForm.put("5095", ISERIES);
		expansionUnitToPlatForm.put("0595", ISERIES);
		expansionUnitToPlatForm.put("5786", ISERIES);
		expansionUnitToPlatForm.put("5787", ISERIES);
	}

	/**
	 * Gets the platform of the hardware for the specified Machine Type and Model.
	 * System platform can be:
	 * <ul>
	 * <li>PSERIES<li/>
	 * <li>ISERIES<li/>
	 * <li>SYNERGY<li/>
	 * <li>APOLLO<li/>
	 * <li>NO_PLATFORM_FOUND<li/>
	 * <ul/>
	 * @param machineTypeModel The machine type model of the system to get platform for
	 * @return  The platform of the system. Available values are 
	 * 			<ul>
	 * 			<li>PSERIES</li>
	 * 			<li>ISERIES</li>
	 * 			<li>SYNERGY</li>
	 * 			<li>APOLLO</li>
	 * 			<li>NO_PLATFORM_FOUND</li>
	 * 			</ul>
	 */
	public static int getPlatformForSystemMachineTypeModel(String machineTypeModel) {
		// Only system entries are consulted. Expansion unit codes and null return
		// NO_PLATFORM_FOUND.
		Integer platForm = mtmToPlatform.get(machineTypeModel);
		
		if(platForm != null) {
			return platForm.intValue();
		}

		return NO_PLATFORM_FOUND;
	}

	/**
	 * Gets the platform (PSERIES, ISERIES, SYNERGY or APOLLO) for the unit 
	 * machine type - model. 
	 * @param machineTypeModel Unit machine type.
	 * @return Integer representing the platform of the unit. Returns -1 if 
	 * platform is not found.
	 */
	public static int getPlatformForUnit(String machineTypeModel) {
		// The system table is checked before the expansion table, so a key in both returns the
		// system entry's platform.
		Integer platFormInteger = mtmToPlatform.get(machineTypeModel);
		if(platFormInteger == null) {
			platFormInteger = expansionUnitToPlatForm.get(machineTypeModel);
			if(platFormInteger != null) {
				return platFormInteger;
			}
		} else {
			return platFormInteger;
		}
		return NO_PLATFORM_FOUND;
	}
	
}
