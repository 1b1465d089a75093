/*
 * Blocks removing a card or forced cable when the disk IOA it leads to is still owned by a
 * reference tower, and names those towers in the error. The part assigned to the target slot is
 * what gets inspected, not the victim object; an empty slot or an unowned IOA lets the removal
 * proceed.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ForceCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

public class Validater_RemoveIOA_CheckForSupportingMediaDrawer extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	Validater_RemoveIOA_CheckForSupportingMediaDrawer() {

	}

	public void validate(LPARConfig config, int tType, int targetSlotGroup,
			int targetSlotNum, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject victim)
			throws ConfigException {


		PartSlot targetSlot = config.getTower(tType).getSlotGroup(targetSlotGroup)
				.getSlot(targetSlotNum);

		PCICard diskIOA = null;
		// a forced cable leads to the disk IOA it is attached to
		if (victim instanceof ForceCable) {
			Tower victimTower = config.getTower(tType);
			// The cable in the target slot reports which disk IOA it is attached to within this
			// tower; the cast expects that slot to hold the cable.
			diskIOA = ((ForceCable)targetSlot.getAssignedPart()).getDiskIOAAttached(victimTower);
		} else {
			// Any other victim is taken to be the card in the target slot, so an empty slot gives
			// null and passes.
			diskIOA = (PCICard) targetSlot.getAssignedPart();
		}

		// If the card is null, return
		// If the card is in an unowned media drawer, return
		if (diskIOA == null)
			return;
		else if (!diskIOA.isReferenceTowerOwned())
			return;
		else
			throw new ConfigException(
				MessageFormat
						.format(
								LPARValidaterErrorMessages
										.getErrorMessage("Part.error.RemoveMediaDrawerIOA"),
								new Object[] { diskIOA.getReferenceTowerList().toString()}));

	}
}
