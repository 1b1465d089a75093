package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validate whether a disk IOP is needed
 * when adding a disk.
 *
 */
public class Validater_AddDrive_CheckForDiskIOP
    extends Validater
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
    // Reference to the properties for the machine - used by the needsIOP() method also.
    private LPARConfigProperties prop = null;

	Validater_AddDrive_CheckForDiskIOP() {
		super();
	}

    /**
     * Make sure that adding the drive to the configuration
     * will not cause a conflict with the backing IOA.
     *
     */
	public void validate(LPARConfig currentConfiguration, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject newObject)
	    throws ConfigException
	{
	    // Get the drivebay being added to.
	    SlotGroup slotGroup = currentConfiguration.getTower(towerIndex).getSlotGroup(slotGroupIndex);
        Tower tower = currentConfiguration.getTower(towerIndex);
        // The field is kept because needsIOP() reads it, so it must be set here on every call
        // before needsIOP() runs.
        prop = currentConfiguration.getProperties();

        // pSeries Squadrons and eClipz systems (and later) are not checked.
        if ((prop.isPSeriesSquadronsOrLaterSystem(tower.getName())) || prop.isEClipzSystemOrLater(tower.getName())) return;

        // This should always be a DriveBayGroup - but I want to make sure
        // just in case.
        if (slotGroup instanceof DriveBayGroup)
        {
            // Safe after the instanceof test; a slot group of any other type is accepted without
            // checks.
            DriveBayGroup driveBayGroup = (DriveBayGroup)slotGroup;

            Partition partition = null;
            // Get the new IOA
            PCICard iOA = driveBayGroup.getSupportingIOA();
            // A bay with no supporting IOA has nothing to back it, so the addition passes.
            if (iOA != null)
            {
                // If the IOA's control Part doesn't have an IOP, we need to see if an IOP needs to be added.
                Part controllingPart = null;

                // Get the bay group it is from
                SlotGroup slotGroup2 = null;

                // Get the slot in the DriveBayGroup it is located at.
                // this will give the proper partition.
                int slotIndex2 = -1;
                // Every tower is searched because the IOA backing the bay may sit in a different
                // tower from the drive.
                int numTowers = currentConfiguration.getNumTowers();

                // Need to find what SlotGroup the embedded IOA is in.
                // We need to look through all the slots of all the cards.
                for (int towerCounter = 0; towerCounter < numTowers; towerCounter++)
                {

                Tower tower2 = currentConfiguration.getTower(towerCounter);
                int numSlotGroups = tower2.getNumSlotGroups();

                for (int slotGroupCounter = 0; slotGroupCounter < numSlotGroups; slotGroupCounter++)
                {
                    SlotGroup slotGroup3 = tower2.getSlotGroup(slotGroupCounter);

                    // Make sure that the SlotGroup is not null - it shouldn't ever be.
                    if (slotGroup3 != null)
                    {
                        // Go through all of the slots in the slot group.
                        for (int slotCounter = 0; slotCounter < slotGroup3.getNumSlots(); slotCounter++)
                        {
                            // Get the slot
                            PartSlot slot = slotGroup3.getSlot(slotCounter);

                            // Make sure the PartSlot is not null.
                            if (slot != null)
                            {
                                // Get the Assigned Part, if any.
                                Part part = slot.getAssignedPart();

                                // If the assigned Part is not null, ...
                                if (part != null)
                                {
                                    // Check if the assigned part is the same part as the Part
                                    // that controls the drive.
                                    // This will be the PCI Card.
                                    if (part == iOA)
                                    {
                                        // this is the slot that the IOA using embedded disk is located at
                                        slotGroup2 = slotGroup3;
                                        // The search does not stop at a match, so if the same IOA
                                        // object were assigned to more than one slot, the last
                                        // slot found would decide the partition and controlling
                                        // part.
                                        slotIndex2 = slotCounter;

                                        // Check if the controllingPart is null
                                        // (if it is, there is no IOP above the IOA and we need to see if one needs to be added).
                                        controllingPart = part.getControllingPart();
                                    }

                                }
                            }
                        }
                    }
                }
                }

                // Make sure the IOA is actually in the system.
                if (slotGroup2 != null)
                {
                    // The IOA is in the system, so get the partition the adapter is
                    // assigned to - or the drive is assigned to, in this case,
                    // since they are the same partition.
                    partition = currentConfiguration.getPartition(slotGroup2.getAssignedPartition(slotIndex2));

                    // An IOA that already has a controlling part is covered, so only an IOA
                    // without one is checked further.
                    if (controllingPart == null)
                    {
                        // Only an IOA in an assigned iSeries partition is checked; AIX/Linux and
                        // unassigned IOAs pass.
                        if (partition.isiSeries() && !partition.isUnassigned())
                        {
                            // For the 570, slot T14 cannot be assigned to an iSeries partition
                            if(tower.getName().equals("9406_570") && slotGroup2.getName().equals("T14")){
                                // This is thrown before the IOP check, so T14 on a 9406_570 is
                                // rejected whether or not an IOP would be needed.
                                throw new ConfigException(MessageFormat.format(
                                        LPARValidaterErrorMessages.getErrorMessage("Part.error.MustSwitchToAIXorLinuxPartition"),
                                        tower.mapSlotName("T14", LPARConfig.usingInsulationLayer_)));
                            }

                            // Now, since the IOA is in an iSeries partition, and has no
                            // controlling IOP, lets see if we need to add an IOP.
                            if (needsIOP(currentConfiguration, partition, tower, ((DriveBayGroup)slotGroup).getSupportingIOA()))
                            {
                                // The message names the drive being added, not the IOA.
                                throw new ConfigException(MessageFormat.format(
                                    LPARValidaterErrorMessages.getErrorMessage("Part.error.AddIOPController"),
                                    newObject.getName()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method checks to see if a new IOA added at runtime needs a controlling IOP.
     * This method checks for 4 specific cases:
     *  1. Any IOA on a PearlDrawer
     *  2. An IOA that does not need to be under an IOP when it is in an iSeries partition
     *  3. EIDE IOA on a 9406_520, 9405_520, 9406_525 or 9407_515 tower
     *  4. EMB IOA on a system running in Dual Mode
     *
     *
     * @param currConfiguration The current configuration, for gathering info like the OS.
     * @param part The part that we are checking.
     * @return true is the part needs an IOP, and false if the part does not need an IOP in the situation described above.
     */

    private boolean needsIOP(LPARConfig currConfiguration, Partition newPartition, Tower currTower, Part part)
    {
        // Starts at true; each exemption below clears it, and only a value still true goes on to
        // the configuration-level check.
        boolean retVal = true;
        String towerName = currTower.getName();
        String partName = part.getName();

        // The exemptions are tested by name against the tower passed in, which is the drive's
        // tower.
        if (prop.isPearlDrawer(towerName))
        {
            // An IOA on a PearlDrawer needs no IOP.
            retVal = false;
        }
        // The IOA is an IOA that can be in an iSeries partition without a disk IOP/IOA to back it.
        else if (prop.isIOAThatDoNotNeedIOPSupportInList(partName))
        {
            // The IOA is exempt by its part name alone, whatever the tower.
            retVal = false;
        }
        else if (!partName.equals("EIDE") || (!towerName.equals("9406_520") && !towerName.equals("9405_520") && !towerName.equals("9406_525") && !towerName.equals("9407_515")))
        {
            // Check if this is an EMB IOA on a system running in dual mode.
            if ((prop.isEMBIOA(partName)) && (currTower.isRunningAsDualMode(part,null,null)))
            {
                // An EMB IOA is exempt only when its tower runs in dual mode; any other part on
                // these branches keeps retVal true.
                retVal = false;
            }
        }
        else
        {
            // An EIDE IOA on these towers needs no IOP.
            retVal = false;
        }

        // If we still claim that we need an IOP, then we check if the configuration needs one.
        if (retVal)
        {
            // The configuration makes the final call, using the IOA's own slot and the partition
            // found by the caller.
            retVal = currConfiguration.needsIOP(part.getName(), currTower, part.getContainingSlot(), newPartition);
        }
        return retVal;
    }

    /**
     * Whole-configuration check: the visitor collects the failures, and all of them are thrown
     * together if there are any.
     */
    public void validate(LPARConfig currentConfiguration) throws ConfigException {
        java.util.List<ConfigException> exceptions = new DetailValidationVisitor().visitValidator(currentConfiguration, this);
        throwExceptionIfNeeded(exceptions);
    }
}
