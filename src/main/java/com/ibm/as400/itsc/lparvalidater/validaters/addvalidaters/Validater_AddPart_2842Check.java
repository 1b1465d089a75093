package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;

/**
 * Validater to check 2842 cards to be added to the model.
 *
 */
public class Validater_AddPart_2842Check extends AbstractPartValidater {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";


	public static final String PART_NAME = "2842";
	public static final String MSG_WRONG_SYSTEM_TOWER = "Part.error.AddPart2842";


	Validater_AddPart_2842Check() {
		super();
	}


	/**
	 * Get the system tower. If it is at 0, it is the system tower.
	 *
	 * Ensure that the system tower is a P270, or 810.
	 *
	 * @param configuration
	 * @param currentTower
	 * @throws ConfigException
	 */
	private void checkSystemTower(LPARConfig configuration, Tower currentTower) throws ConfigException {
		// A 2842 in the system tower always passes; only a 2842 in an expansion tower depends on
		// the system tower model.
		if (isSystemTower(configuration, currentTower)) {
			return;
		}
		// The system tower is taken to be tower index 0, so this rule depends on that tower
		// keeping its place.
		if (!isValidSystemTower(configuration.getTower(0))) {
			// If the 2842 card is NOT in a P270 or 810 system, throw this exception:
			throw new ConfigException(MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage(MSG_WRONG_SYSTEM_TOWER),
					currentTower.getUserDefinedName()));
		}
	}


	/**
	 * Is this tower the system tower?
	 * @param tower
	 * @return true if the tower is the system tower, otherwise false.
	 */
	private boolean isSystemTower(LPARConfig configuration, Tower tower) {
		// Identity is by position: only the tower at index 0 counts as the system tower.
		return (configuration.getTowerIndex(tower) == 0);
	}


	/**
	 * Is this tower an P270 type tower?
	 * @param tower
	 * @return true if the tower is a p270 or 810.
	 */
	private boolean isValidSystemTower(Tower tower) {
		// The literal is compared first, so a null system tower name gives false and the tower is
		// rejected.
		return ("9406_270".equals(tower.getSystemTowerName()) || "810".equals(tower.getSystemTowerName()));
	}



	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.AbstractPartValidater#isAppropriatePart(com.ibm.as400.itsc.lparvalidater.lparconfig.Part)
	 */
	protected boolean isAppropriatePart(Part part) {
		// Comparing the literal first makes a null part name a non-match.
		return PART_NAME.equals(part.getName());
	}


	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.AbstractPartValidater#validatePart(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, com.ibm.as400.itsc.lparvalidater.lparconfig.Tower, com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.Part)
	 */
	protected void validatePart(LPARConfig configuration, Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException {
		// Only the tower is checked; the slot group, slot and part do not change the result.
		checkSystemTower(configuration, tower);
	}

}
