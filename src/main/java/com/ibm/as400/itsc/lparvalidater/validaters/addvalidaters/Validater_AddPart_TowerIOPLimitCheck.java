package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 *        <p>Checks the number of iops in the a tower.  Throws a ConfigException if it is at the maximum size.</p>
 */
public class Validater_AddPart_TowerIOPLimitCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	
	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.
	Validater_AddPart_TowerIOPLimitCheck() { }
	
	/** 
	 *	<p>Checks if the added IOP could be placed on the correct tower.  Each tower can hold a 
	 *	numerical maximum amount of IOPs.  This method checks to see if this maximum amount has 
	 *	been exceeded.</p>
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
		// Only IOP additions count toward the tower limit. Other parts pass unchecked.
		if (addedObject instanceof PCIIOP)
		{
			Tower tower = config.getTower(towerNum);
			
			String towername = tower.getName();
			
			// A 5079 tower is looked up under the 5074 tower name in the properties.
			if (towername.compareTo("5079") == 0)
			{
				towername = "5074";
			}
						
			LPARConfigProperties props = config.getProperties();
			// The IOP maximum is looked up by tower name, after the 5079 to 5074 mapping above.
			int maxIOPs = props.getSystemMaxIOPs(towername);
			
			int countIOPs = 0;
		   	int numSlotgroups = tower.getNumSlotGroups();
		    	
			for (int i = 0; i < numSlotgroups; i++)
			{
				// process the feature-based parts
         			SlotGroup slotgroup = tower.getSlotGroup(i);
        			// Only the first slot of each slotgroup is inspected. An IOP therefore counts
        			// once per slotgroup, and an IOP in any other slot is not counted.
        			LPARConfigObject assignedpart = slotgroup.getSlot(slotgroup.getFirstSlotIndex()).getAssignedPart();
	      			if (assignedpart != null && assignedpart instanceof PCIIOP)
				{				
					++countIOPs;
				}
          		}
			
			// Because this is called before the item is added, we will adjust the number of iops to be 1 over.
			++countIOPs;
			// Example: with a maximum of 3 and two IOPs present, the count becomes 3 and the
			// addition passes. With three present, it becomes 4 and the addition is rejected.
			if (countIOPs > maxIOPs)
			{
				throw new ConfigException(
                    LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTowerIOPLimit"));
			}	
		}
	}
	
	/** 
	 *	<p>Checks if the entire tower has too many IOPs installed.  Each tower can hold a 
	 *	numerical maximum amount of IOPs.  This method checks to see if this maximum amount has 
	 *	been exceeded.</p>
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
