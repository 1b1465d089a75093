/*
 * Static helpers that turn a logical repeater and port into physical slot or backplane locations
 * by building a fresh LocationCodes for each call and delegating to it. getBackplaneAndSlotName
 * first reduces the repeater numbers to an integer type, and it prefers the secondary repeater
 * type when one is given.
 */
package com.ibm.spt.insulation.planimport.dasdplacement;

import com.ibm.spt.fcresolution.information.Constants;

public class LogicalToPhysicalLocationMap {

	public static String getSlotName(int seriesType, String repeater, String slotNumber, String portCode)
	{
		LocationCodes locationCodes = new LocationCodes();
		return locationCodes.getSlotName(seriesType, repeater, slotNumber, portCode, 1);
	}
	
	public static String[] getBackplaneAndSlotName(String primaryRepeaterType, String primaryRepeaterNumber, String secondaryRepeaterType, String secondaryRepeaterNumber, String portCode)
	{
		int cecType = getRepeaterType(primaryRepeaterNumber, secondaryRepeaterNumber);
		String repeater = (secondaryRepeaterType != null) ? secondaryRepeaterType : primaryRepeaterType;
		
		LocationCodes locationCodes = new LocationCodes();
		String[] locations = locationCodes.getPearlSlotName(cecType, repeater, portCode, 1);
		
		return locations;
	}
	
	/**
	 * A non-null secondary number decides the result: 2 if it is in SINGLE_REPEATER_CCINS, 3
	 * otherwise. Without it, the primary number gives 0 or 1 in the same way.
	 */
	private static int getRepeaterType(String primaryRepeaterNumber, String secondaryRepeaterNumber)
	{	
		if (secondaryRepeaterNumber != null)
		{
			return (Constants.SINGLE_REPEATER_CCINS.contains(secondaryRepeaterNumber))
				? 2 : 3;
		}
		else
		{
			return (Constants.SINGLE_REPEATER_CCINS.contains(primaryRepeaterNumber))
				? 0 : 1;
		}	
	}

}
