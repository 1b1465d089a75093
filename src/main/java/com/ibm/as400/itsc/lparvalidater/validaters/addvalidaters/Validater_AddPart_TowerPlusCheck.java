package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 *	<p>Ensures that TowerPlus-only parts are not added to a non-TowerPlus system tower,
 *	and that parts not supported in TowerPlus are not added to a TowerPlus system tower.</p>
 */
public class Validater_AddPart_TowerPlusCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	
	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.
	Validater_AddPart_TowerPlusCheck() { }
	
	/** 
	 *	<p>Ensure that the part being added fits the TowerPlus status of the system tower.</p>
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
	public void validate(
		LPARConfig config,
		int towerNum,
		int slotgroupNum,
		int slotNum,
		LPARConfigObject addedObject)
		throws ConfigException
	{
		// The TowerPlus check only applies to the system tower (index 0).
		if(towerNum == 0)
		{
			LPARConfigProperties props = config.getProperties();
			Tower tower = config.getTower(0);
			// TowerPlus status comes from the system tower's 4-digit processor feature code, not
			// from its tower name.
			String fc = tower.get4DigitProcessorFeatureCode();
			
			// The not-supported list is consulted only on a TowerPlus system, and the
			// TowerPlus-only list only on other systems. A part on neither list always passes.
			if((props.isTowerPlus(fc) && props.isPartNotSupportedInTowerPlus(tower.getName(), addedObject.getName()))
					|| (!props.isTowerPlus(fc) && props.isPartTowerPlusOnly(tower.getName(), addedObject.getName())))
			{
				// The same message is used for both failures, with the part name as its only
				// argument.
				throw new ConfigException(
					MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTowerPlusCheck"),
						new Object[] {addedObject.getName()}));
			}
		}
	}
	
	
	/**
	 *	<p>Ensure that the parts fit the TowerPlus status of the system tower.</p>
	 *
	 *	@param	config			The LPARConfig to be validated.
	 *
	 *	@exception				ConfigException
	 */
	public void validate(LPARConfig config) throws ConfigException
	{
		// Checks the whole configuration by running the detail visitor with this validater. The
		// visitor's result goes to throwExceptionIfNeeded.
		DetailValidationVisitor vis = new DetailValidationVisitor();
		this.throwExceptionIfNeeded(vis.visitValidator(config, this));
	}
}
