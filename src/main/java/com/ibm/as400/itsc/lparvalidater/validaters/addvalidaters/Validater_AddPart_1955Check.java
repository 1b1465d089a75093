package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Validater to check that the 1955 card cannot be added while the D2 slot has a part assigned.
 *
 */
public class Validater_AddPart_1955Check extends Validater {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	Validater_AddPart_1955Check() {
		super();
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, int, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject)
	 */
	public void validate(
		LPARConfig currentConfiguration,
		int towerIndex,
		int slotGroupIndex,
		int slotIndex,
		LPARConfigObject newObject)
		throws ConfigException {

		// Tower to which we are adding.
		Tower tytan = currentConfiguration.getTower(towerIndex);
		// The tower must have a D2 slot. The new object's name is not tested here, so every
		// addition this check runs for is rejected while D2 is occupied.
		PartSlot partSlot = tytan.getSlotByName("D2", null);

		// Check the part assigned to the D2 slot.
		Part assignedPart = partSlot.getAssignedPart();
		// An empty D2 lets the addition pass.
		if (assignedPart != null) {
			// D2 is occupied, so reject the addition.
			Object[] messageArgs = { assignedPart.getName() };
			// The message names the part that occupies D2.
			String messageString = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart1955"), messageArgs);
			throw new ConfigException(messageString);
		}
	}
}
