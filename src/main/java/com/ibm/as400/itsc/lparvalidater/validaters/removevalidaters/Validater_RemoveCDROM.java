package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * 
 * This class checks to see if the user is trying to remove the CD-ROM
 * from slot P4D2 while slot P4D3 still holds a part.
 * 
 * The check applies to these tower types only:
 * 
 * 9131-52A
 * 9133-55A
 * 9113-550
 * 9111-520
 * 9124-720
 * 
 * If the removal is from such a slot, we block removal.
 * 
 */
public class Validater_RemoveCDROM extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	Validater_RemoveCDROM() {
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

		Tower tower = config.getTower(tType);
		String towerStr = tower.getName();

		// Tower names are compared with underscores, so the hyphenated types in the class comment
		// must be written with '_' here. Any other tower skips the check.
		if ((towerStr.equals("9131_52A") || towerStr.equals("9133_55A")
				|| towerStr.equals("9113_550") || towerStr.equals("9111_520") || towerStr.equals("9124_720"))) {

			// The slot is looked up in the group given by targetSlotGroup at index targetSlotNum.
			PartSlot victimPartSlot = tower.getSlotGroup(targetSlotGroup)
					.getSlot(targetSlotNum);

			// Removing from P4D2 is blocked while the linked slot P4D3 still holds a part.
			if (victimPartSlot.getName().equals("P4D2")) {

				// These tower types must define slot P4D3, because the result is used without a
				// null check.
				PartSlot CDROM_slot = tower.getSlotByName("P4D3", null);

				if (CDROM_slot.getAssignedPart() != null) {
					// The message gets the mapped name of P4D3 first and P4D2 second, both
					// translated according to LPARConfig.usingInsulationLayer_.
					throw new ConfigException(
							MessageFormat
									.format(
											LPARValidaterErrorMessages
													.getErrorMessage("Part.error.CannotRemoveCDROMfromSlot"),
											new Object[] {
													tower
															.mapSlotName(
																	CDROM_slot
																			.getName(),
																	LPARConfig.usingInsulationLayer_),
													tower
															.mapSlotName(
																	victimPartSlot
																			.getName(),
																	LPARConfig.usingInsulationLayer_) }));
				}

			}

		}
	}
}
