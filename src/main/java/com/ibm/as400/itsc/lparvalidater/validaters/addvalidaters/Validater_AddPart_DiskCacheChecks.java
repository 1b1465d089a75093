package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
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

/**
 * Disk cache parts in a drive bay group must be supported by that group's IOA, and each IOA may
 * hold only one of a given part.
 */
public class Validater_AddPart_DiskCacheChecks extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

    Validater_AddPart_DiskCacheChecks()
    {
    }

/**
 *
 * @param config   LPAR configuration to be validated
 * @param towerIndex where the add will occur
 * @param slotGroupIndex where the add will occur
 * @param slotIndex where the add will occur
 * @param configObject part to be added
 */
 @Override
 public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject configObject )throws ConfigException
 {

	// check that part object can be added to this tower.
	LPARConfigProperties props = config.getProperties();	
		
	SlotGroup slotgroup = config.getTower(towerIndex).getSlotGroup(slotGroupIndex);
		// Slot groups that are not drive bay groups pass without checks.
		if (slotgroup instanceof DriveBayGroup) // could be slot or slot group.
		{
			DriveBayGroup currentDBG = (DriveBayGroup)slotgroup;	
			Part supportingIOA = currentDBG.getSupportingIOA();
			// With no supporting IOA, both the support check and the one-per-IOA scan pass.
			if (supportingIOA != null)
			{
				// check for a supporting key
				if (!props.isSupportingIOA(configObject.getName(), supportingIOA.getName()))
				{
					throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartDiskCache"), configObject.getName(), supportingIOA.getName()));
				}
			}
			
			// Make sure no drive bay group supported by this IOA already holds this part.
			Tower tower = config.getTower(towerIndex);			
			int grpCount = tower.getNumSlotGroups();
			// Scans every drive bay group in the tower that shares this IOA. Any existing part
			// with the same name rejects the add, so each IOA holds at most one of a given part.
			for (int grpIdx = 0; grpIdx < grpCount; ++grpIdx) 
			{
				slotgroup = tower.getSlotGroup(grpIdx);
				if (slotgroup instanceof DriveBayGroup) // could be slot or slot group.
				{
					DriveBayGroup checkDBG = (DriveBayGroup)slotgroup;
					if (supportingIOA != null && supportingIOA.equals(checkDBG.getSupportingIOA()))
					{								
						// getNextSlotIndex returns -1 after the last slot, which ends the walk.
						int index = slotgroup.getFirstSlotIndex();
						while (index != -1)                
						{                    
							PartSlot ss = slotgroup.getSlot(index);
							Part p = ss.getAssignedPart();
							if (p != null)
							{
								if (p.getName().equals(configObject.getName()))
								{
									throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartDiskCacheLimitOne"), configObject.getName(), supportingIOA.getName()));
								}
							}
							index = slotgroup.getNextSlotIndex(index);                                   
						}                  	
					}
				}
			}
	     }	
    }
	
/**
 *
 * @param config LPAR configuration to be validated
 */
@Override
public void validate(LPARConfig config) throws ConfigException
{
	throwExceptionIfNeeded(new DetailValidationVisitor().visitValidator(config,this));
}

}
