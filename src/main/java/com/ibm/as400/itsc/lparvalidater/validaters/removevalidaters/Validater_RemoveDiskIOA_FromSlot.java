package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * 
 * This class checks to see if the user is deleting the IOA card of an
 * disk drawer which has a repeater on it. If they do, it blocks the operation.
 * 
 */
public class Validater_RemoveDiskIOA_FromSlot extends Validater { 

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	Validater_RemoveDiskIOA_FromSlot() {
		super();

	}

	/**
	 * Check to see if remove is allowed from slot.
	 * 
	 * @param config
	 *            LPAR Config object, configuration to validate is currently still
	 *            in the model at this point
	 * @param victim
	 *            The part to remove.
	 */
	public void validate(LPARConfig config, int tType, int targetSlotGroup,
			int targetSlotNum, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject victim)
			throws ConfigException {

        
		// The tower is chosen by tType.
		Tower tower = config.getTower(tType);
			

		SlotGroup victimSlotGroup = tower.getSlotGroup(targetSlotNum);
		
		// If the group has a supporting IOA, check if its first slot holds a repeater
		if (victimSlotGroup.getSupportingIOA() != null) {
			// Only slot 0 of the group is inspected for a repeater; the group's other slots are
			// not looked at.
			Part victimPart = victimSlotGroup.getSlot(0)
			.getAssignedPart();

			// An empty first slot, or a part that is not a Repeater, lets removal go ahead.
			if (victimPart != null) {
				if (victimPart instanceof Repeater) { 
					// Removal is refused while the group with a supporting IOA still holds a
					// repeater in its first slot.
					throw new ConfigException(
							ConfigException.ERROR,
							LPARValidaterErrorMessages
									.getErrorMessage("Part.error.RemoveNeedRepeater"));
				}
			}
		}

	}
}
