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
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Checks the number cd/dvd optical drives in the tower.  Throws a ConfigException if the
 * amount is above the given limit.
 */
public class Validater_AddPart_TowerOpticalMediaLimitCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.	
	Validater_AddPart_TowerOpticalMediaLimitCheck()	{ }
	
	/**
	 * <p>Checks if the added removable media could be placed on the given tower.  If the tower
	 * is at the maximum allowable number of removable optical media devices it can not continue.</p>
	 * 
	 * @param config			The LPARConfig in which the part was added
	 * @param towerNum			The tower index of the part
	 * @param slotgroupNum		The slotgroup index of the part
	 * @param slotNum			The slot index of the part
	 * @param addedObject		The added part.
	 * @exception ConfigException
	 */
	public void validate(LPARConfig config, 
			int towerNum, 
			int slotgroupNum, 
			int slotNum, 
			LPARConfigObject addedObject) 
		throws ConfigException
	{
		LPARConfigProperties props = config.getProperties();
		Tower tower = config.getTower(towerNum);
		int count = 0;
		// The limit is keyed by tower name and part name. A value of -1 means no limit, and the
		// tower is not scanned.
		int limit = props.getOpticalMediaMax(tower.getName(), addedObject.getName());
		
		if(limit != -1)
		{
			// Get the number of driveslot groups in the tower
			int numSlotgroups = tower.getNumSlotGroups();
			// Only slots in drive bay groups are counted. Bays in other slotgroup types never
			// count toward the limit.
			for(int i=0; i<numSlotgroups; i++)
			{
				SlotGroup slotgroup = tower.getSlotGroup(i);
				
				if(slotgroup instanceof DriveBayGroup)
				{
					DriveBayGroup dbg = (DriveBayGroup)slotgroup;
					
					for(int j=0, num = dbg.getNumSlots(); j<num; j++)
					{
						PartSlot slot = dbg.getSlot(j);
										
						if(slot.getAssignedPart() != null)
						{							
							// Matching is on the exact part name, so other drive models do not
							// count toward this part's limit.
							if(slot.getAssignedPart().getName().equals(addedObject.getName()))
								count++;
						}
					}
				}
			}
			
			// The limit has been reached
			if(count >= limit)
			{
				// The comparison is >=. With a limit of 2 and two matching drives present, the
				// addition is rejected. A limit of 0 rejects every addition.
				throw new ConfigException(
					MessageFormat.format(
						LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTowerOpticalMediaLimitMaxPerTower"),
						new Object[] { tower.getName(), new Integer(limit), addedObject.getName() }));
			}
		}
	}
	
	/**
	 * Checks the whole configuration by running the detail visitor with this validater. The
	 * visitor's result goes to throwExceptionIfNeeded.
	 */
	public void validate(LPARConfig config) throws ConfigException
	{
		DetailValidationVisitor vis = new DetailValidationVisitor();
		this.throwExceptionIfNeeded(vis.visitValidator(config, this));
	
	}
}
