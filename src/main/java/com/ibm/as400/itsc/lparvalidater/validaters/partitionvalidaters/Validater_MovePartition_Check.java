package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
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
import java.util.List;

/**
 * Checks whether the part in a slot can be moved to another partition.
 */
public class Validater_MovePartition_Check extends Validater {
public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

/*package*/ Validater_MovePartition_Check() {
	super();
}
/**
 * @param config the configuration
 * @param tower_index int
 * @param slot_group_index int
 * @param slot the slot whose part changes partition
 * @param partition_index int
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if the move is not allowed
 */
public void validate(LPARConfig config,
					 int tower_index,
					 int slot_group_index,
					 PartSlot slot,
					 int partition_index) throws ConfigException{

										
	/// Get the tower where the PartSlot is found
	Tower t = config.getTower(tower_index);
	/// Get LPARConfigProperties
	LPARConfigProperties configProp = config.getProperties();

	/// Get the slot group
	SlotGroup slot_group = t.getSlotGroup(slot_group_index);


	/// Determine the partition to where the slot group/part is being integrated
	Partition new_partition = config.getPartition(partition_index);
	/// Get the partition that the slot group currently belongs to
	Partition old_partition = config.getPartition(slot_group.getAssignedPartition());

	/// Get the part's card (if any) assigned to the slot
	Part part = slot.getAssignedPart();
	
	/// The partition of a part in a daughter slot cannot be changed
	if(configProp.isDaughterSlot(t.getName(), slot.getName())) {
		// The daughter-slot check comes before any check on the part, so even an empty daughter
		// slot cannot change partition.
		throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeDaughterPartition"),
				old_partition.getDescription(), new_partition.getDescription()), true);
	}

	/// Make sure we are not changing the partition of a 3/5 cable
	if (part!=null) {
		// A part flagged by isForce3or5 is rejected whatever the target partition is. The message
		// sends the user to the embedded disk IOA instead.
		if (configProp.isForce3or5(part.getName())) {
			throw new ConfigException("The partition cannot be changed on the External SCSI Enablement Cable, change the embedded disk IOA's partition instead.");
		}
	}

	/// A PCI card that needs an IOP must have a controlling IOP in the new
	/// partition, unless the tower provides an embedded one.
		/// Check to see if the part needs a controller
		if(part instanceof PCICard) {
			// A null part is never an instanceof PCICard, so an empty slot skips the whole IOP
			// check.
			if(config.needsIOP(part.getName(), t, slot, new_partition)) {
				/// Check to see if the part already has a controlling IOP
				if(((PCICard)part).getControllingIOPForPart(slot, partition_index)==null) {
					// We need to check to see if another "part" in this tower is going to
					// act as an IOP for the soon to be moved "part"
					if(!t.isEmbeddedCog(slot, part.getName())) {
						/// throw an exception
						throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionPartRequiresAnIOP"),
							new_partition.getDescription(), part.getName()), true);
					}
				}
			}
		}


	// GET the number of slots in this group
	int max_num_slots_in_group = slot_group.getNumSlots();

	// Release checks are only needed when the new partition is assigned and its version differs
	if (partition_index!=-4 && !new_partition.getVersion().equals(old_partition.getVersion())){
	    // With a slot assignment of -99, the moved slot and every occupied slot in the group that
	    // also reports -99 are checked. Otherwise only this slot's part is checked.
	    if (slot.getSlotPartitionAssignment() == -99) {
	        for (int j = 0 ; j < max_num_slots_in_group ; j++) {
                PartSlot this_slot = slot_group.getSlot(j);
                // Each slot's part is held apart, so the backplane check below still sees the
                // moved slot's part.
                Part this_part = this_slot.getAssignedPart();
                int this_slot_partition = this_slot.getSlotPartitionAssignment();
                if (this_part != null) {
                    // this_slot is passed on, so any controllee error names the location of
                    // the slot being checked.
                    if ( slot == this_slot
                            || this_slot_partition == -99)
                        checkPartAndAllControlleesAreValidInNewPartition(config,
                                t,
                                this_slot,
                                new_partition,
                                this_part);
                }
	        }
        }
	    else
	        checkPartAndAllControlleesAreValidInNewPartition(config,
                t,
                slot,
                new_partition,
                part);

	// The drive bay backplane check also runs only when the partition releases differ.
	if (slot!=null){
		if (slot.getContainingBackplane()!=null){
			if (slot instanceof DriveBay){
				/// The backplane of a drive bay must support the new partition's release
				String fc = slot.getContainingBackplane().getFeatureCode();
				if (fc!=null){
					if (!configProp.isReleaseSupportedForPart(fc,new_partition.getVersion())){
						// With no part in the bay, an unsupported backplane release raises no
						// error.
						if (part!=null)
							throw new ConfigException(MessageFormat.format(
								LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeInBackplaneChangePartition"),
								new Object[]{part.getName(),
											 new_partition.getDescription(),
											 fc,
											 new_partition.getVersion()}));
					}
				}
			}
		}
	}
	}
}
/**
 * Checks that the part and all parts it controls are supported in the new partition's release.
 * @param config the configuration
 * @param tower the tower holding the slot
 * @param slot the slot used for the error location
 * @param newPartition the partition the part moves to
 * @param part the part to check
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if a part is not supported
 */
private void checkPartAndAllControlleesAreValidInNewPartition(LPARConfig config, Tower tower, PartSlot slot, Partition newPartition, Part part) throws ConfigException {

	LPARConfigProperties configProp = config.getProperties();
	
	/// Check if the part can be moved to the new partition
	if(!configProp.isPartSupportedForTower(config, tower, newPartition.getVersion(), part)){
		// The part itself is checked before its controllees, so a failure here hides any
		// controllee failure.
		throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckPartErr"),
			newPartition.getDescription(), part.getName(), newPartition.getVersion()));

	}
	
	// Make sure that the controlled parts can be moved as well
	List partList = part.getRecursiveControlleePartList();
	// The recursive controllee list is flattened into one list before the release check.
	partList = Part.flattenControlleePartList((java.util.Vector) partList);

	if(!configProp.arePartsSupportedForTower(config, newPartition.getVersion(), partList)){

		// The location joins the tower's user name, the backplane name and the real slot name with
		// "-". For example, A, B and C05 give "A-B-C05". The slot must have a containing backplane
		// here.
		Backplane backplane = slot.getContainingBackplane();
		String errStringLoc = tower.getUserDefinedName() + "-" +
					        	backplane.getName() + "-" +
					        	tower.getRealSlotName(slot.getName());

		throw new ConfigException(
			LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionControlledPartsErr", 
				new Object[]{newPartition.getDescription(), 
				errStringLoc, newPartition.getVersion()}), true);
	}
}
}
