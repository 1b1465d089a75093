package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/** 
  A validater to validate the EADSCorssingCheck rule for EADS system. 
*/
public class Validater_AddPart_EADSCorssingCheck extends Validater
{

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	
	Validater_AddPart_EADSCorssingCheck(){};
	
	/**
	 A validation method for a part to be placed into a slot after the part has been added.

	 @param lparConfigModel LPAR configuration model
	 @param towerIndex the index of a tower to place the $objectToAdd
	 @param slotGroupIndex the index of a slotGroup to place the $objectToAdd
	 @param slotIndex the index of a partSlot to place the $objectToAdd

	 @throws ConfigException containing details of validator failure.

	*/
	public void validate(LPARConfig lparConfigModel, int towerIndex, int slotGroupIndex, int slotIndex,
						LPARConfigObject objectToAdd) throws ConfigException
	{
		String configPartName = objectToAdd.getName();
		LPARConfigProperties prop = lparConfigModel.getProperties();
		Tower tower = lparConfigModel.getTower(towerIndex);
		// The EADS boundary of the target slot is the reference value; every slot in this tower
		// holding a part of the same name must share it.
		int assignedEADSBoundary = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex).getEadsBoundary();
		int nSlotGroups = tower.getNumSlotGroups();
		// Stays false for systems that are neither pSeries nor iSeries Squadrons-or-later, so no
		// crossing check runs for them. The pSeries test runs first, so a system matching both
		// uses the pSeries list.
		boolean eCheckRestricted = false;
		//Determine if EADS crossing is restricted for the part
		if(prop.isPSeriesSquadronsOrLaterSystem(lparConfigModel.getSystemTowerName()))
			eCheckRestricted = prop.isEADSCrossingRestrictedForpSeries(configPartName); 
		else if(prop.isISeriesSquadronsSystemOrLater(lparConfigModel.getSystemTowerName()))
			eCheckRestricted = prop.isEADSCrossingRestrictedForiSeries(configPartName); 
		if(eCheckRestricted)
		{
			//Loop through the tower and check for the same part on different EADS
			for(int i = 0; i < nSlotGroups; i++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(i);
				int nSlots = slotGroup.getNumSlots();
				for(int j = 0; j <  nSlots; j++)
				{
					PartSlot slot = slotGroup.getSlot(j);
					Part part = slot.getAssignedPart();
					// The match is by part name only. A same-named part already sitting on the
					// reference boundary passes.
					if(part != null && part.getName().equals(configPartName))
					{
						if(slot.getEadsBoundary() != assignedEADSBoundary)
						{
							// The first slot on a different boundary stops the scan, so only one
							// crossing is reported.
							throw new ConfigException(ConfigException.ERROR, 
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartEADSCrossing"), 
							configPartName));
						}
					}
				}
			}				
		}							
	}

	/**
	 A validation method for LPARConfigModel

	 @param lparConfigModel configuration model

	 @throws ConfigException containing details of failure(s).

	*/
	public void validate(LPARConfig lparConfigModel) throws ConfigException 
	{
		// Whole-model validation hands this validater to the visitor and passes the visitor's
		// result to throwExceptionIfNeeded.
		DetailValidationVisitor val = new DetailValidationVisitor();
		throwExceptionIfNeeded(val.visitValidator(lparConfigModel, this));
	}
}
