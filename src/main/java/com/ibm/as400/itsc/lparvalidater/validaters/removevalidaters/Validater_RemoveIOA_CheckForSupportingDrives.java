package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Check to see if any drive bays would be without their supporting
 * IOA if this card is removed from the tower.
 *
 */


public class Validater_RemoveIOA_CheckForSupportingDrives extends Validater {

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";


    Validater_RemoveIOA_CheckForSupportingDrives() {

    }

    /**
     * Check to see if this card is the supporting IOA card for any
     * of the drive bays on the tower.
     * 
     * @param config
     *            LPAR Config object, configuration to validate is currently still
     *            in the model at this point
     * @param victim
     *            The part to remove.
     */
    public void validate(LPARConfig config, int tType, int targetSlotGroup, int targetSlotNum, LPARConfigObject victim) throws ConfigException {

		LPARConfigProperties props = config.getProperties();

		// find the partition that owns the card
		SlotGroup victimSlotGroup = config.getTower(tType).getSlotGroup(
				targetSlotGroup);
		// -99 marks a slot with no partition of its own, so the slot group's partition is used
		// instead. slotNum holds that partition number and is compared with each drive bay group's
		// partition below.
		int slotNum = victimSlotGroup.getSlot(targetSlotNum).getSlotPartitionAssignment();
		if ( slotNum == -99)
			slotNum = victimSlotGroup.getAssignedPartition();

		int lastFlag;
		// This is a space-separated list of the bay and slot names that depend on the victim. If
		// it is non-empty after the loop, removal is refused.
		String connectedDrives = "";

		Tower tower = config.getTower(tType);
		int numSlotGroupsInTower = tower.getNumSlotGroups();
		
		// loop through all the slot groups in my tower
		for (int slotGrpNum=0; slotGrpNum < numSlotGroupsInTower; slotGrpNum++){
			
			// create a slot group object to match the slot group number (we have 
			// the base object from before, but need one for specific)
			SlotGroup sg = tower.getSlotGroup(slotGrpNum);
			// Only drive bay groups whose supporting IOA equals the victim are walked. victim must
			// be a PCICard whenever a group with a supporting IOA exists, or the cast fails.
			if ((sg instanceof DriveBayGroup) 
					&& (((DriveBayGroup)sg).getSupportingIOA() != null)
					&& (((DriveBayGroup)sg).getSupportingIOA().equals((PCICard)victim)))
			{		
				
				// Check each drive for a card in the slot
				int nextSlotNum = sg.getFirstSlotIndex();
				// lastFlag follows nextSlotNum. getNextSlotIndex returning -1 ends the walk, and a
				// first index of -1 skips the group entirely.
				lastFlag = nextSlotNum;

				while (lastFlag != -1) {
					PartSlot nextSlot = sg
							.getSlot(nextSlotNum);
					Part nextSlotObj = nextSlot.getAssignedPart();
					if (nextSlotObj == null) {
						// Ignore empty slots
					} else {
						// if the slot isn't empty, check the partition it's assigned 
						// to
						if (sg.getAssignedPartition() == slotNum) {
							// Disks are listed by their mapped bay name; any other part in the
							// group is listed by its mapped slot name.
							if (nextSlotObj instanceof Disk) {
								if ((sg.getSupportingIOA() != null) && (sg.getSupportingIOA().equals((PCICard)victim)))
								{
									// This drive is directly attached to the victim
									connectedDrives = connectedDrives
											+ tower.mapBayName(nextSlot.getName(),
													LPARConfig.usingInsulationLayer_)
											+ " ";
								}
							} else {
								connectedDrives = connectedDrives
								+ tower.mapSlotName(nextSlot.getName(),
										LPARConfig.usingInsulationLayer_)
								+ " ";
							}
						}
					}
					lastFlag = sg.getNextSlotIndex(nextSlotNum);
					nextSlotNum = lastFlag;
				}
			}
		}
		// Every dependent bay is gathered before throwing, so a single message names all of them.
		if (connectedDrives.length() != 0) {
			throw new ConfigException(
					MessageFormat
							.format(
									LPARValidaterErrorMessages
											.getErrorMessage("Part.error.RemoveIOAConnectedDrive"),
									new Object[] {connectedDrives}),true);
		}
		// On a Pearl drawer, a repeater cannot be removed while the bay
		// on the same bus still holds a drive.

        if (props.isPearlDrawer(tower.getName())) {
			// The repeater check runs only on Pearl drawers, and only after the drive check above
			// has passed.
			if ( (victim instanceof Repeater) ) {		
				Object container = null, costedObj = null;
				SlotGroup tiedSG;
				SlotGroup currSG = tower.getSlotGroup(targetSlotGroup);
				// The repeater's group is paired with the group on the same bus, and only the
				// first slot of that group decides.
				tiedSG = currSG.getSlotGroupWithSameBus();
				// An empty first slot in the paired group means no drive depends on the repeater,
				// so removal is allowed.
				if (tiedSG.getSlot(0).getAssignedPart() == null) {
					// then repeater is not tied connected
					return;
				}
				else {
					// The message gets the repeater group's mapped slot name first, then the
					// paired group's mapped bay name.
					throw new ConfigException(MessageFormat.format(
							LPARValidaterErrorMessages.getErrorMessage("Part.error.RemoveDrivesBeforeRepeater"),
							new Object[] {tower.mapSlotName
							            (currSG.getName(),LPARConfig.usingInsulationLayer_),
							            tower.mapBayName
							            (tiedSG.getName(),LPARConfig.usingInsulationLayer_)}));
				}

			}
        }
    }
}
