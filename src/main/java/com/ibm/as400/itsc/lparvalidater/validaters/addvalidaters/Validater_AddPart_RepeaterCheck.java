package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 *	Verifies that adding a Repeater will not violate the maximum number of connectors
 *  supplied by the IOA in which the Repeater would be placed.
 *
 */
public class Validater_AddPart_RepeaterCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	
	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.
	Validater_AddPart_RepeaterCheck() { }
	
	/**
	 *	<p>Ensures that adding a Repeater will not violate the maximum number of connectors
	 *  on the IOA in which the Repeater would be placed.</p>
	 *
	 *	@param	config			The LPARConfig in which the added part was inserted.
	 *
	 *	@param	towerNum		The tower index of the slot in which the added part was inserted.
	 *
	 *	@param	slotgroupNum	The slotgroup index of the slot in which the added part was inserted.
	 *
	 *	@param	slotNum			The slot index of the slot in which the added part was inserted.
	 *
	 *	@param	addedObject		The added part.
	 *
	 *	@exception				ConfigException
	 */
	public void validate(LPARConfig config, int towerNum, int slotgroupNum, int slotNum, LPARConfigObject addedObject)
		throws ConfigException
	{
		// Only a Repeater uses up an IOA connector, so every other part passes without a check.
		if(addedObject instanceof Repeater)
		{
			// The connector limit belongs to the IOA that supports the whole slotgroup. The slot
			// index plays no part. A slotgroup with no supporting IOA has no limit to enforce.
			PCICard ioa = config.getTower(towerNum).getSlotGroup(slotgroupNum).getSupportingIOA();
			if((ioa != null) && !ioa.hasFreeConnector())
			{
				ConfigException ce = new ConfigException(ConfigException.ERROR, 
					LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
				throw ce;
			}
		}
	}
}
