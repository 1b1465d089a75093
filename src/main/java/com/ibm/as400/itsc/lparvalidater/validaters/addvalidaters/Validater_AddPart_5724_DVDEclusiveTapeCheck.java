package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Validater for the 5724. A drive in D2 cannot be installed together with a drive in C1D1 or C1D2.
 *
 */
public class Validater_AddPart_5724_DVDEclusiveTapeCheck extends Validater {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2011";

	Validater_AddPart_5724_DVDEclusiveTapeCheck() {
		super();
	}

	
	/**
	 * When adding to D2, check if C1D1 or C1D2 holds a part.
	 * When adding to C1D1 or C1D2, check if D2 holds a part.
	 * If so, the addition is rejected.
	 */
	public void validate(
		LPARConfig currentConfiguration,
		int towerIndex,
		int slotGroupIndex,
		int slotIndex,
		LPARConfigObject newObject)
		throws ConfigException {

	    Tower tower = currentConfiguration.getTower(towerIndex);
	    Part existingPart = null;
	    
	    // This rule applies only to 5724 towers.
	    if (tower.getName().equals("5724"))
	    {
			// The slots named below must be in the same slot group as the slot being added to.
			String slotName = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex).getName();
			
			// The type of the new object is not tested; any part added to these slots is checked.
			if (slotName.equals("D2")) {
				// Check if a part is in any of the positions: C1D1 or C1D2
				existingPart = tower.getSlotGroup(slotGroupIndex).getSlot("C1D1").getAssignedPart();
				// C1D2 is looked at only when C1D1 is empty; either occupied slot is enough to
				// reject.
				if (existingPart == null) {
					existingPart = tower.getSlotGroup(slotGroupIndex).getSlot("C1D2").getAssignedPart();
				}
			} else if (slotName.equals("C1D1") || slotName.equals("C1D2")) {
				existingPart = tower.getSlotGroup(slotGroupIndex).getSlot("D2").getAssignedPart();
			}

			// For any other slot existingPart stays null, so the addition passes.
			if (existingPart != null) {
			//error - D2 excludes C1D1 and C1D2
	    	throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.DVDExlusiveTapeInP1D2"));
			}
	    } // if tower is 5724
		
	}
}
