package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * This class blocks removal of a system console card from slot C05 of a
 * 9406_550 tower when a 4812 or 9812 card is part of the tower.
 */




public class Validater_RemovePart_9771_9793_9794Check extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	/**
	 * These console part names trigger the check. The whole list is also shown in the error
	 * message.
	 */
	private static String[] consoles = {"2793","2794","6833","6834","9771", "9793", "9794","9933","9934"};

	Validater_RemovePart_9771_9793_9794Check() {

	}

	/**
	 * Check to see if remove is allowed from slot.
	 * 
	 * @param config
	 *            LPAR Config object, configuration to validate is currently
	 *            still in the model at this point
	 * @param victim
	 *            The part to remove.
	 */
	public void validate(
			LPARConfig config,
			int tType,
			int targetSlotGroup,
			int targetSlotNum,
			LPARConfigObject victim)
		throws ConfigException
	{

		Tower tower = config.getTower(tType);
		String towerStr = tower.getName();
		
		String victimStr = victim.getName();
		SlotGroup victimSlotGroup = tower.getSlotGroup(targetSlotGroup);
		
		PartSlot victimSlot = victimSlotGroup.getSlot(targetSlotNum);
		
		// All three must hold: the slot is named C05, the tower is named 9406_550, and the
		// victim's name is in consoles.
		if ((victimSlot.getName().equals("C05")) && (towerStr.equals("9406_550")) && (isValidConsole(victimStr)))  {

		// A 4812 or 9812 anywhere in the tower blocks removal.
		if ((tower.contains("4812") || tower.contains("9812"))) {

				//list the system console types in the error message
	
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages
							.getErrorMessage("Part.error.RemovePart9771_9973_9974"),
								new Object[] {victimStr, Arrays.asList(consoles), tower.mapSlotName("C05",LPARConfig.usingInsulationLayer_)}));
		}				
	}
}

	/**
	 * Returns true only for a non-null name exactly equal to an entry of consoles; case matters.
	 */
	private boolean isValidConsole(String sName)
	{
		boolean isValidConsole = false;
		
		if(sName != null)
		{
			for(int i=0;i<consoles.length;i++)
				if(sName.equals(consoles[i]))
					return true;
		}
		
		return isValidConsole;
	}
}
