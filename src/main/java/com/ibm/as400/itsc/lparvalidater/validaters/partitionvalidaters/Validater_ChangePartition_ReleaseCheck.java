package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Checks to make sure a change to a partition does not violate a release dependency
 * for parts in the part slot or any IOA in an LGS.
 * 
 * Must check the INS LGS.
 */
public class Validater_ChangePartition_ReleaseCheck extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

	Validater_ChangePartition_ReleaseCheck() {
	}

	/**
	 * validates that a proposed partition change would not violate a release dependency
	 * known to this code
	 * 
	 * @throws ConfigException
	 */
	@Override
	public void validate(LPARConfig lparConfig, int towerIndex,int slotGroupIndex, PartSlot partSlot, int owner) throws ConfigException {
		LPARConfigProperties lparConfigProp = lparConfig.getProperties();
		Tower theTower = lparConfig.getTower(towerIndex);
		String towerName = theTower.getName();
		Partition thePartition = lparConfig.getPartition(owner);
		SlotGroup theSlotGroup = theTower.getSlotGroup(slotGroupIndex);
		
		// Only whole-slot-group changes are checked here; owner -4 skips every check, including
		// the 570B one.
		if ((partSlot == null) && (owner != -4)) {
			// Owners -1, -2 and -3 skip the release checks, as do groups whose class is exactly
			// SlotGroup; only subclasses reach them.
			if (
			   (owner != -1) &&
			   (owner != -2) &&
			   (owner != -3) &&
			   (! theSlotGroup.getClass().isAssignableFrom(SlotGroup.class))) {
				// V4R5M0 is not supported on 0578 and 5078 towers
				if ((towerName.equals("5078")) || (towerName.equals("0578"))) {
					if  (thePartition.getVersion().equals("V4R5M0")) {
						throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckUnSupported_0578_5078"), new Object[] {thePartition.getDescription(),thePartition.getVersion(),towerName}));
					}
				}
				// now check the release of every part in the slot group
				for (int slotIndex =theSlotGroup.getFirstSlotIndex(); slotIndex != -1 && slotIndex < theSlotGroup.getNumSlots(); slotIndex = theSlotGroup.getNextSlotIndex(slotIndex)) {
					PartSlot aSlot = theSlotGroup.getSlot(slotIndex);
					Part p = aSlot.getAssignedPart();
					if (p != null) {
						String partName =  p.getName();
						// Any disabled part in the group blocks the change outright, before its
						// release is looked at.
						if(p.isDisabled()) {
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"));
						}
						  // covered by release wild card feature
						  if (lparConfigProp.isReleaseWildcardFeature(partName))
						    continue;
						  // Release support is checked only for parts that need an IOP in this
						  // slot or for the slot passed in.
						  if ((aSlot == partSlot) || (lparConfig.needsIOP(partName,theTower,aSlot,null))) {
							if (! (lparConfigProp.isReleaseSupportedForPart(partName,thePartition.getVersion()))) {
								throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckUnSupportedRelease"), new Object[] {thePartition.getDescription(),thePartition.getVersion()}),true);
							}
						  }
						  // A 2743 in an INS slot group cannot go to V4R5M0 even if its release is
						  // otherwise supported.
						  if ((theSlotGroup instanceof INSSlotGroup) && ((p.getName()).equals("2743"))) {
							if  (thePartition.getVersion().equals("V4R5M0")) {
								throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckUnSupportedRelease"), new Object[] {thePartition.getDescription(),thePartition.getVersion()}),true);
							}
						  }
					}
				}
			}

			
			// the 570B case gets a separate check
			if ((towerName.equals("9406_550")) || (towerName.equals("9406_570"))) {
				if (theSlotGroup.hasPart("570B") && (lparConfigProp.isProcSupportingIOPlessOnlyInCEC(lparConfig.getTower(0).getProcessorFeatureCode()))) {
					PCICard aEnabler = null;
					// find the supporting IOA of the disks
					if (towerName.equals("9406_550")) {
						// The disk IOA is looked for in P2 first and then P3 on a 550; on a 570 in
						// P3_2 first and then P3_1.
						aEnabler = theTower.getSlotGroup("P2",null).getSupportingIOA();
						if (aEnabler == null) {
							aEnabler = theTower.getSlotGroup("P3",null).getSupportingIOA();
						}
					} else {
						aEnabler = theTower.getSlotGroup("P3_2",null).getSupportingIOA();
						if (aEnabler == null) {
							aEnabler = theTower.getSlotGroup("P3_1",null).getSupportingIOA();
						}
					}
					// if the IOA managing the disk is a 570B and is not controlled by a part and v5r3 attempt then throw error
					if (aEnabler != null) {
						// Throws only when all hold: the IOA is a 570B, nothing controls it, the
						// target is V5R3M0 and drives are connected.
						if ((aEnabler.getName().equals("570B")) && (aEnabler.getControllingPart() == null) &&
							(thePartition.getVersion().equals("V5R3M0")) &&
							aEnabler.hasDrivesConnected(theTower)) {
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartitiontoV5R3"));
						}
					}
				}
			}
		}
	}
}
