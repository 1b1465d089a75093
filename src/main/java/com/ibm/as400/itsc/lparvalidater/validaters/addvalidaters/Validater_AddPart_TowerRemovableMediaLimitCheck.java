package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Checks the number of removable media devices in the tower.   Throws a ConfigException if the
 * amount is above the given limit.
 */
public class Validater_AddPart_TowerRemovableMediaLimitCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.	
	Validater_AddPart_TowerRemovableMediaLimitCheck() { }
	
	/**
	 * <p>Checks if the added removable media could be placed on the given tower.
	 * If the tower is at the maximum allowable number of removable media devices
	 * it can not continue.</p>
	 * 
	 * @param config			The LPARConfig in which the part was added
	 * @param towerNum			The tower index of the part
	 * @param slotgroupNum		The slotgroup index of the part
	 * @param slotNum			The slot index of the part
	 * @param addedObject		The added part.
	 * @exception ConfigException
	 */
	public void validate(LPARConfig config, int towerNum, int slotgroupNum, int slotNum, LPARConfigObject addedObject)
		throws ConfigException
	{
		LPARConfigProperties props = config.getProperties();
		Tower tower = config.getTower(towerNum);
		int count = 0;
		// This uses the same optical media lookup and error message as the optical media check.
		// Both checks therefore enforce the same per-tower value. A limit of -1 skips the scan.
		int limit = props.getOpticalMediaMax(tower.getName(), addedObject.getName());
		
		if(limit != -1)
		{
			// Get the number of driveslot groups in the tower
			int numSlotgroups = tower.getNumSlotGroups();
			for(int i=0; i<numSlotgroups; i++)
			{
				SlotGroup slotgroup = tower.getSlotGroup(i);
				// Only slots in drive bay groups are counted. Bays in other slotgroup types never
				// count toward the limit.
				if(slotgroup instanceof DriveBayGroup)
				{
					DriveBayGroup dbg = (DriveBayGroup)slotgroup;
					for(int j=0, num = dbg.getNumSlots(); j<num; j++)
					{
						PartSlot slot = dbg.getSlot(j);
						// A slot counts only when its part has exactly the added part's name.
						// Empty slots are skipped.
						if((slot.getAssignedPart() != null) &&
						   (slot.getAssignedPart().getName().equals(addedObject.getName())))
						{
							count++;
						}
					}
				}
			}
			
			// The limit has been reached
			if(count >= limit)
			{
				// The comparison is >=. With a limit of 1 and one matching device present, the
				// addition is rejected. The message takes the tower name, the limit and the part
				// name.
				throw new ConfigException(
					MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTowerOpticalMediaLimitMaxPerTower"),
					new Object[] {tower.getName(), new Integer(limit), addedObject.getName()}));
			}
		}
	}
}
