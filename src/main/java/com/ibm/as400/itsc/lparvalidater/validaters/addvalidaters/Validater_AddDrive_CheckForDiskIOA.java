package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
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
 * Checks that a drive bay group receiving a drive has controller support, and that a disk in the
 * drawer type tested by isPearlDrawer has a part in the first slot of its same-bus group.
 */
public class Validater_AddDrive_CheckForDiskIOA extends Validater
{
	public final static String COPYRIGHT ="(C)Copyright IBM Corp. 2003, 2004";
	
	Validater_AddDrive_CheckForDiskIOA()
	{
	}
	
	/**
	 * Throws ConfigException if the slot group doesn't have a supporting disk 
	 * IOA, IOP or IOPLess IOA.
	 * 
	 */				
	public void validate(LPARConfig config, int towerNum, int slotGrpNum, int slotNum, LPARConfigObject object) throws ConfigException
	{
		SlotGroup slotGrp = config.getTower(towerNum).getSlotGroup(slotGrpNum); 
		Tower tower = config.getTower(towerNum);
		LPARConfigProperties props = LPARConfigProperties.getProperties();				
		String towerName = tower.getName();
		
		// Slot groups that are not drive bay groups pass without any check.
		if (slotGrp instanceof DriveBayGroup)
		{
			DriveBayGroup driveBayGroup = (DriveBayGroup) slotGrp;
			
			// This drive bay group does not have a supporting IOA and is not an Ext Media Drawer
			if ((driveBayGroup.getSupportingIOA() == null) && 
				(!props.isExtMediaDrawer(towerName)))
			{
				// Without a supporting IOA, only base-supported media slots are accepted, and no
				// further check runs for them.
				if (!props.isBaseSupportedMediaSlot(towerName,driveBayGroup.getName()))
				throw new ConfigException(
				  LPARValidaterErrorMessages.getErrorMessage("Part.error.AddDiskController"));
			}
			else if (object instanceof Disk)
			{
				// This check is reached only when the group has a supporting IOA or the tower is
				// an external media drawer.
				if (LPARConfigProperties.getProperties().isPearlDrawer(towerName))
				{
					// a disk in this drawer needs a part in the first slot of the group on the same bus
					PartSlot slot = driveBayGroup.getSlotGroupWithSameBus().getSlot(0);
					
					if (slot.getAssignedPart() == null)
					{
						throw new ConfigException(
						  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.NeedRepeaterForPearlDrawer"),new Object[] {tower.mapSlotName(slot.getName(),LPARConfig.usingInsulationLayer_),
						    tower.mapSlotName(driveBayGroup.getName(),LPARConfig.usingInsulationLayer_)}));
					}	
				}
			}
		}
	}

	/**
	 * Runs this validater over the whole configuration through a detail
	 * validation visitor and throws ConfigException if it found an error.
	 * 
	 */
	public void validate(LPARConfig config) throws ConfigException
	{
		DetailValidationVisitor supToDrvBayVisitor = new DetailValidationVisitor();
		
		// The visitor applies this validater across the configuration, and its result decides
		// whether an exception is thrown.
		throwExceptionIfNeeded( supToDrvBayVisitor.visitValidator(config, this) );
	}
}
