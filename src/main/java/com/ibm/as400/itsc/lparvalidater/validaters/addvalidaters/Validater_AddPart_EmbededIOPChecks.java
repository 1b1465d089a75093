package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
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
  A validater to validate the EmbededIOPChecks rule for EmbededIOP system. 
*/
public class Validater_AddPart_EmbededIOPChecks extends Validater
{

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	
	Validater_AddPart_EmbededIOPChecks(){};
	
	/**
	 A validation method for a part to be placed into a slot after the part has been added.

	 @param configModel LPAR configuration model
	 @param towerIndex the index of a tower to place the $objectToAdd
	 @param slotGroupIndex the index of a slotGroup to place the $objectToAdd
	 @param slotIndex the index of a partSlot to place the $objectToAdd

	 @throws ConfigException containing details of validator failure.

	*/
	public void validate(LPARConfig configModel, int towerIndex, int slotGroupIndex, int slotIndex,
						LPARConfigObject objectToAdd) throws ConfigException
	{
		//If it is an IOA, then determine if the IOA is under an IOP that is an Embeded IOP and if so
		// validate that no more than the allowed number of such IOAs is configured under this embededIOP.
	   if(objectToAdd instanceof PCIIOA) //Implies that it is some kind of IOA
	   {
		   Tower tower = configModel.getTower(towerIndex);
		   SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		   PartSlot slot = slotGroup.getSlot(slotIndex);
		   // iop stays null unless the object is also a PCICard. With no controlling IOP the count
		   // check below is skipped entirely.
		   PCIIOP iop = null;
		   if(objectToAdd instanceof PCICard)
		   {
			   PCICard addCard = (PCICard)objectToAdd;
			   iop = addCard.getControllingIOPForPart(slot); 
		   }
			LPARConfigProperties prop = configModel.getProperties();
			int toAddCount = 0;
			// The limit is looked up by the name of the part being added.
			int maxCount = prop.getMaximumOfPartForEmbededIOP(objectToAdd.getName());
            if(iop != null)
            {
	            PartSlot embSlot = iop.getContainingSlot();
	            // Counting happens only when the controlling IOP sits in an EMB slot of this
	            // tower. It covers only the slot group of the target slot, not the whole tower.
	            if(tower.isEMBSlot(embSlot.getName()))
	            {
					for(int i = 0; i < slotGroup.getNumSlots(); i++)
					{
						Part assignedPart = slotGroup.getSlot(i).getAssignedPart(); 
						if(assignedPart != null)
						{
							String assignedPartName = assignedPart.getName();
							if(assignedPartName.equals(objectToAdd.getName()))
							{
								toAddCount++;
							}		
						}				
					}
	            }
				// The +1 stands for the part being added. With maxCount 2 and two same-named parts
				// already in the group, 3 > 2 and the add is rejected. If the IOP is not in an EMB
				// slot, toAddCount stays 0 and this throws only when maxCount is below 1.
				if(toAddCount + 1 > maxCount)
				{
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
								"Part.error.MaxAllowedPerEmbededIOP"),tower.mapSlotName(embSlot.getName(), LPARConfig.usingInsulationLayer_), 
								Integer.toString(maxCount),objectToAdd.getName())); 
				}	            	
            }
		}
	}

	/**
	 A validation method for LPARConfigModel

	 @param configModel configuration model

	 @throws ConfigException containing details of failure(s).

	*/
	public void validate(LPARConfig configModel) throws ConfigException 
	{
		DetailValidationVisitor val = new DetailValidationVisitor();
		throwExceptionIfNeeded(val.visitValidator(configModel, this));
	}
}
