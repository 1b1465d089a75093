package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Validator for removal of 6312 card.
 * 
 * The tool must block deletion of this part if placed between 2 other 6312s
 * that are in the same partition.
 */
public class Validater_RemovePart_6312Check extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	Validater_RemovePart_6312Check() {

	}

	/**
	 * Check if the parts on the left and right of victim are both 6312 parts
	 * in the same partition; if so we cannot remove the part.
	 * 
	 * @param config
	 *            LPAR Config object, configuration to validate is currently
	 *            still in the model at this point
	 * @param victim
	 *            The part to remove.
	 */
	public void validate(LPARConfig config, int tType, int targetSlotGroup,
			int targetSlotNum, LPARConfigObject victim)
			throws ConfigException {

		// Only a part named exactly 6312 is checked; any other name returns at once.
		if (("6312".equals(victim.getName()))) {
			// 6312 card case - cannot remove if the cards on both sides of this
			// part are 6312s in the same partition

			Tower tower = config.getTower(tType);
			SlotGroup victimSlotGroup = tower.getSlotGroup(targetSlotGroup);
			PartSlot victimSlot = victimSlotGroup.getSlot(targetSlotNum);

			// A missing neighbour slot at either end leaves that side null, and a null side never
			// blocks removal.
			PartSlot nextSlot = tower.getNextAdjacentSlot(victimSlot);

			Part nextPart = null;

			if (nextSlot != null) {
				nextPart = nextSlot.getAssignedPart();
			}

			PartSlot prevSlot = tower.getPreviousAdjacentSlot(victimSlot);

			Part prevPart = null;

			if (prevSlot != null) {
				prevPart = prevSlot.getAssignedPart();
			}

			// Both neighbours must hold a 6312. If so, their actual partitions, read through their
			// containing slots, must match for removal to be blocked.
			if (((nextPart != null) && (prevPart != null))
					&& ("6312".equals(nextPart.getName()) && ("6312"
							.equals(prevPart.getName())))) {
				// Neighbors are 6312s....but what partitions are they in?  (Only block if in the 
				// same partition)
				if (nextPart.getContainingSlot().getActualPartition() == 
					prevPart.getContainingSlot().getActualPartition()) {
					// Same partition - block delete
					throw new ConfigException(ConfigException.ERROR,
						LPARValidaterErrorMessages
								.getErrorMessage("Part.error.RemovePart6312"));
				}
			}
		}
	}
}
