package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * A validater to make sure we don't move disk controllers out of switchable slots
 * while disks are still connected.
 */
public class Validater_ChangePartition_SwitchableChecks extends Validater {

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

 Validater_ChangePartition_SwitchableChecks() {
    super();
  }

	 // validate on change to slot owner
	 // throws an exception if a controller with connected disks
	 // would be moved to partition -1 or -2
	 @Override
	 public void validate(LPARConfig anLPARConfig, int towerIndex, int slotGroupIndex, PartSlot slot,  int newPartition) throws ConfigException {

		Tower aTower = anLPARConfig.getTower(towerIndex);
		SlotGroup aSlotGroup = aTower.getSlotGroup(slotGroupIndex);
		Part aPart = null;
		// A null slot means the whole slot group changes owner; only moves to -1 or -2 are
		// checked.
		if (slot == null) {
			if ((newPartition == -1) || (newPartition == -2)) {
				aPart = checkDiskInSwitchableSlot(aSlotGroup,aTower);
				if (aPart != null) {
					// When an INS part controls the card, the error names that controlling part;
					// otherwise the disk error below names the card.
					Part controlled = aPart.getControllingPart();
					if (controlled != null) {
						if (anLPARConfig.getProperties().isINS(controlled.getName())) {
							throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionSwitchablCheck"),new Object[] {controlled.getName(),aTower.mapSlotName(aSlotGroup.getName(),LPARConfig.usingInsulationLayer_)}));
						}	
					}
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionSwitchablDiskCheck"),new Object[] {aPart.getName(),aTower.mapSlotName(aPart.getContainingSlot().getName(),LPARConfig.usingInsulationLayer_)}));	
				}
			}
			return;
		} 
		aPart = slot.getAssignedPart();
		// For a single slot only a move to -1 is checked, and only for PCI cards.
		if ((newPartition == -1) && (aPart instanceof PCICard)) {
			// a controller goes away but is there a drive still connected?
			if (((PCICard)aPart).hasDiskConnected(aTower)) {
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionSwitchablDiskCheck"),new Object[] {aPart.getName(),aTower.mapSlotName(aPart.getContainingSlot().getName(),LPARConfig.usingInsulationLayer_)}));
			} else {
				return;
			}
		} else {
			return;
		}
	}
	
	/*
	 * returns the first PCI card with a disk connected in a slot
	 * that belongs to the slot group's partition, or null
	 */
	private Part checkDiskInSwitchableSlot(SlotGroup aSG, Tower aTower) {
    	PartSlot aSlot;
    	Part aPart;
    	// get parts and slots from SG
    	int numSlots = aSG.getNumSlots();
    	for (int cou = 0; cou < numSlots; cou++)
    	{
      	  aSlot = aSG.getSlot(cou);
      	  // Slots already moved to another partition than the group's are skipped.
      	  if (aSlot.getActualPartition() == aSG.getAssignedPartition()) {
      	  	aPart = aSlot.getAssignedPart();
      	  	if ((aPart != null)) {
      	  		if ((aPart instanceof PCICard) && ((PCICard)aPart).hasDiskConnected(aTower)) {
      	  			// The first match in slot order is returned; later cards with disks are not
      	  			// examined.
      	  			return aPart;
      	  		}
      	  	}
      	  }
    	}
    	return null;
    }
	
  
  
}
