package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.macro.PartitionActionsImpl;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.BackplaneSetter;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.IOPLessIOAUtilities;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Adds P5-specific slot, part and partition maintenance to the common system model.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

    private DataSource data_;

    /**
     * Consulted only when mode 2 decides whether to walk into an embedded slot.
     */
    private IOPLessIOAUtilities iopless_;

    /**
     * Does nothing unless the unit maps to an LVT tower, the part is non-null, and the part is an
     * SSD module controller.
     */
    private void removePartUpdateForSSDModuleController(AbstractUnit unit, Part part)
    {
        //Verify LVT exists before proceeding
        Tower theLVTTower = getModelMapping().getLVTTower((AbstractUnit) unit);


        if (theLVTTower == null)
        {
            /*
             * Cannot get the LVT tower for this unit, cannot
             * perform necessary layout changes
             */
            return;
        }

        // if no part , then nothing to do
        if (part == null)
        {
            return;
        }

        if (part.isSSDModuleController())
        {
            //Step 1) remove the backplane owned by this part
            Backplane backplaneForSlot = null;
            List allBackplanes = unit.getBackplanes();
            Iterator i = allBackplanes.iterator();
            // There is no break, so if several backplanes name this part as owner, the last one in
            // the list is the one removed. Ownership is compared by identity, not equals.
            while (i.hasNext())
            {
                Backplane nextAbstractBP = (Backplane) i.next();
                Part owningPart = nextAbstractBP.getOwningPart();
                if (owningPart == part)
                {
                    backplaneForSlot = nextAbstractBP;
                }
            }
            // no backplane owned by this part, nothing to remove
            if (backplaneForSlot == null)
            {
                return;
            }

            // detach the backplane from its owning part and unit, then remove it
            ((BackplaneSetter)backplaneForSlot).setOwningPart(null);
            ((BackplaneSetter)backplaneForSlot).setUnit(null);
            unit.forceRemoveBackplane(backplaneForSlot);

            ((BackplaneSetter)backplaneForSlot).setSlots(null);
            /*
             * rewrite the SPT/LVT slot order for every backplane that is left
             */
            Vector vTowerSPT = theLVTTower.getSlotOrderForSPT();
            Vector vTowerLVT = theLVTTower.getSlotOrderForLVT();

            List listOfBackplanes = unit.getBackplanes();
            for (int j = 0; j < listOfBackplanes.size(); j++)
            {
                Backplane bplane = (Backplane) listOfBackplanes.get(j);
                String name = bplane.getName();
                data_.updateBackplane(unit, theLVTTower, name,
                                      vTowerSPT, vTowerLVT);
            }

        }

    }

    /**
     * Applies only to 8202_E4B and 8205_E6B units when the removed part's feature is 5631.
     * Occupied slots D1 to D6 on backplane P2 are handed to slot T9 on P1.
     */
    private void removePartUpdateForEvertWOB(AbstractUnit unit, Part part)
    {
        Slot T9ThisUnit;

        // For these units, when the 5631 adapter is removed, the T9 slot in P1
        // becomes the controller of the disks in P2-D1..D6
        if ("8202_E4B".equals(unit.getLVTName()) || "8205_E6B".equals(unit.getLVTName()))
        {
            T9ThisUnit = unit.getSlot("P1", "T9");

            if ("5631".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName)
                            || "D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(T9ThisUnit);
                            }
                        }
                    }
                }

                Tower theLVTTower = getModelMapping().getLVTTower((AbstractUnit) unit);
                Vector vTowerSPT = theLVTTower.getSlotOrderForSPT();
                Vector vTowerLVT = theLVTTower.getSlotOrderForLVT();

                // The hardware panel is validated both before and after every backplane is
                // rewritten with the tower's slot orders.
                validateHardwarePanel();

                // update every backplane of the unit
                List listOfBackplanes = unit.getBackplanes();
                String sTypeCLocationName;
                Backplane nextBackplane;

                for (int x = 0; x < listOfBackplanes.size(); x++)
                {
                    nextBackplane = (Backplane) listOfBackplanes.get(x);
                    sTypeCLocationName = nextBackplane.getName();

                    data_.updateBackplane(unit, theLVTTower, sTypeCLocationName, vTowerSPT,
                    														vTowerLVT);

                } // loop to fix up ALL backplanes

                // re-validate after changes made
                validateHardwarePanel();
            }// end of If

        }// end of If Everest WOB

    }

    /**
     * Applies only to 9117_MMB and 9179_MHB units when feature 5662 is removed. On backplane
     * P2-C9, occupied D1 to D3 go under T1 and occupied D4 to D6 go under T2.
     */
    private void removePartUpdateForBalcones(Unit unit, Part part)
    {

        // If Balcones Cluster, have to manually set T1/T2 on remove, else
        // orphan controller
        if (("9117_MMB".equals(unit.getLVTName()) || "9179_MHB".equals(unit.getLVTName())) && (part != null))
        {
            // get T1/2 slots, call them AddCon1 and AddCon2 so don't confuse
            // w/layer level concept
            Slot AddCon1ThisUnit = unit.getSlot("P2-C9", "T1");
            Slot AddCon2ThisUnit = unit.getSlot("P2-C9", "T2");

            // if the 5662 adapter is removed, move disks D1-D3 under T1 and D4-D6 under T2
            if ("5662".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2-C9".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName))
                        {

                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon1ThisUnit);
                            }
                        }
                        else if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName)
                                 || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon2ThisUnit);
                            }
                        }// end of IF
                    }
                }// end of FOR

                ((SlotSetter) AddCon2ThisUnit).removeFromAllPairedRelationships();
            }// end of If
        }// end of If Balcones Cluster
    }

    /**
     * The two blocks test different LVT names, so at most one of them acts for a given unit. Empty
     * disk slots are skipped because they hold no part to re-point.
     */
    private void removePartUpdateForLucid(Unit unit, Part part)
    {

        if (part == null)
        {
            return;
        }

        if (("9117_MMA".equals(unit.getLVTName()) || "8234_EMA".equals(unit.getLVTName()))
            && (part.isLucidCable() || part.isLucidReplacement()))
        {
            // if a lucid or lucid replacement cable card is removed,
            // the T3 slot in P1 becomes controller of the disks
            Slot AddController = unit.getSlot("P1", "T3");
            // If the adapter that was removed is the right one, the disks
            // currently under it are moved to the new controller
            if ("3650".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }
            else if ("3651".equals(part.getFeature()))
            {
                // if usb lucid, then can move all disks to controller behind t3,
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName)
                            || "D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }
            else if ("5909".equals(part.getFeature()) || "5911".equals(part.getFeature()))
            {
                // move all under P3-D4/5/6 to T3
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }

        }// end of IF check based on unit and card feature found in part

        // if Balcones removing lucid, need to update
        if (("9117_MMB".equals(unit.getLVTName()) || "9179_MHB".equals(unit.getLVTName()))
            && (part.isLucidCable()))
        {
            // if this card is removed, the disks in that bp need to be
            // reassigned to T1 or T2
            Slot AddCon1ThisUnit = unit.getSlot("P2-C9", "T1");
            Slot AddCon2ThisUnit = unit.getSlot("P2-C9", "T2");

            // Only feature 1815 triggers the T1 and T2 split on P2-C9; any other lucid cable
            // leaves the disks as they are.
            if ("1815".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2-C9".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName))
                        {

                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon1ThisUnit);
                            }
                        }
                        else if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName)
                                 || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon2ThisUnit);
                            }
                        }// end IF
                    }
                }// end FOR
            }
        }

    }

    private void removePartUpdateForESMs(AbstractUnit unit, Part part)
    {

        LPARConfigProperties props = data_.getProperties();

        if (part == null)
        {
            return;
        }

        // When the last disk of the drawer is removed, the slots controlled by the
        // first ESM are moved to the controller of the second ESM
        if (props.isCharlotteDrawer(unit.getLVTName()) && part.isDiskDrive())
        {
            Backplane mainPlane = unit.getBackplane("P1");
            boolean bFoundASlotWithADisk = false;
            for (int j = 0; j < mainPlane.getSlots().size(); j++)
            {
                Slot diskSlot = (Slot) mainPlane.getSlots().get(j);
                if (diskSlot.getPart() != null)
                {
                    bFoundASlotWithADisk = true;
                    break;
                }
            }
            if (!bFoundASlotWithADisk)
            {
                //removing last disk so do the juggling
                Slot theESMSlot1 = unit.getSlot("C1", "T1");
                Slot theESMSlot2 = unit.getSlot("C2", "T1");
                if ((theESMSlot1.getPart() != null) && (theESMSlot2.getPart() != null))
                {

                    // Every slot under the first ESM takes the second ESM's controller. Both ESMs
                    // are then left without a controller.
                    Slot theContollerSlot = ((theESMSlot2.getPart()).getController());

                    List list_ControlleePartsFor = theESMSlot1.getControlleeSlots(this);
                    for (int k = 0; k < list_ControlleePartsFor.size(); k++)
                    {
                        Slot curControllee = (Slot) list_ControlleePartsFor.get(k);
                        ((PartSetter)curControllee.getPart()).setController(theContollerSlot);
                    }

                    ((PartSetter) theESMSlot1.getPart()).setController(null);
                    ((PartSetter) theESMSlot2.getPart()).setController(null);
                    InsulationToLVTConverter.updateSlotEnabledFlags((AbstractUnit) unit);
                }
            }

            // A disk drive in this drawer never reaches the disk IOA handling below.
            return;
        }

        // ESMs are recognised only by the part name "ESM". Each one found loses its controller,
        // and so does every slot beneath it.
        if (part.isDiskIOA())
        {
            // get the slot and its controllee slots, and clear every ESM among them
            List controllees = part.getSlot().getControlleeSlots(this);

            for (int i = 0; i < controllees.size(); i++)
            {
                Slot possibleESMSlot = (Slot) controllees.get(i);
                if ((possibleESMSlot.getPart() != null) &&
                    ("ESM".equals((possibleESMSlot.getPart()).getName())))
                {
                    // clear the ESM's controller and the controller of everything under it
                    ((PartSetter) possibleESMSlot.getPart()).setController(null);

                    List list_ControlleePartsFor = possibleESMSlot.getControlleeSlots(this);

                    for (int k = 0; k < list_ControlleePartsFor.size(); k++)
                    {
                        Slot curControllee = (Slot) list_ControlleePartsFor.get(k);
                        ((PartSetter)curControllee.getPart()).setController(null);
                        InsulationToLVTConverter.updateSlotEnabledFlags((AbstractUnit) unit);
                    }
                }
            }

        }
    }

    /**
     * reassignSlots: This method will reassign the partition and its controller for each of the slots in the
     * passed in slotsToChange collection.
     * */
    private void reassignSlots(List<Slot> slotsToChange, AbstractUnit owningUnit)
    {
        for (int i = 0; i < slotsToChange.size(); i++)
        {
            Slot loopSlot = slotsToChange.get(i);
            // Part controllers are cleared first; then the unit clears the partition and
            // controller of the slots themselves.
            PartSetter part = (PartSetter) loopSlot.getPart();
            if (part != null)
            {
                part.setController(null);
            }
        }

        // now reparent ownership
        owningUnit.reassignPartitionOfSlots(slotsToChange, null);
        owningUnit.reassignControllerOfSlots(slotsToChange, null);
    }

    /**
     * Removes the part off a slot.
     */
    @Override
    @Deprecated
    public void removePartFromSlot(Slot slot)
    {
        if (slot != null)
        {
            ((SlotSetter) slot).setPart(null);
        }
    }

    /*
     * Mode 0: remove all children under parent
     * Mode 1: like mode 0, but embedded slots are neither removed nor walked into
     * Mode 2: like mode 1, but embedded slots are walked into when the IOP-less utilities allow it
     *
     */
    @Override
    public void removePartsRecursive(Slot slot, int mode)
    {

        List controlleeSlotList = generateControlleeSlotListRecursive(slot, mode);

        if (!controlleeSlotList.isEmpty())
        {
            // Walks the list from the end because each slot is listed before the slots found
            // beneath it, so children lose their parts before the slot that controls them. Paired
            // relationships are dropped before each part is removed.
            for (int i = controlleeSlotList.size() - 1; i >= 0; i--)
            {
                Slot controlleeSlot = (Slot) controlleeSlotList.get(i);
                ((SlotSetter) controlleeSlot).removeFromAllPairedRelationships();
                removePart(controlleeSlot);
            }
        }

        // finally remove up at the top if appropriate:
        if (isSlotACandidate(slot, mode))
        {
            removePart(slot);
        }

    }

    /**
     * Removes the parts from the slots blocked by the given slot, and clears the
     * controller and partition of the embedded slots among them and their controllees.
     */
    private void removePartsFromSlotsBlockedBy(Slot blockedOnNewIOAAddSlot)
    {
        if (blockedOnNewIOAAddSlot != null)
        {
            AbstractUnit unit = blockedOnNewIOAAddSlot.getContainingUnit();

            List slotsThatNewAddWillBlock = blockedOnNewIOAAddSlot.getSlotsBlockedBy(unit);
            for (int i = 0; i < slotsThatNewAddWillBlock.size(); i++)
            {
                Slot nextSlotThatNewAddWillBlock = (Slot) slotsThatNewAddWillBlock.get(i);

                // collect the embedded slot and its embedded controllees before removing parts
                List localSlotsToReassign = new LinkedList();
                if (nextSlotThatNewAddWillBlock.isEmbedded())
                {
                    localSlotsToReassign.add(nextSlotThatNewAddWillBlock);
                }
                List controllees = nextSlotThatNewAddWillBlock.getControlleeSlots(this);
                if (controllees != null && !controllees.isEmpty())
                {
                    for (int j = 0; j < controllees.size(); j++)
                    {
                        Slot nextControlleSlot = (Slot) controllees.get(j);
                        if (nextControlleSlot.isEmbedded())
                        {
                            localSlotsToReassign.add(nextControlleSlot);
                        }
                    }
                }

                removePartsRecursive(nextSlotThatNewAddWillBlock, 2);

                // The surviving embedded parts lose their controller first; then the unit clears
                // both partition and controller on those slots.
                for (int j = 0; j < localSlotsToReassign.size(); j++)
                {
                    PartSetter nextLocalSlot = (PartSetter) ((Slot) localSlotsToReassign.get(j)).getPart();
                    if (nextLocalSlot != null)
                    {
                        nextLocalSlot.setController(null);
                    }
                }

                unit.reassignPartitionOfSlots(localSlotsToReassign, null);
                unit.reassignControllerOfSlots(localSlotsToReassign, null);

            }// end for loop

        }// end IF
    }

    /**
     * Reassigns OS to specified OS.  Performs all required cleanup
     * when switching from VIOS
     */
    @Override
    @Deprecated
    public boolean[] reassignPartitionOS(PartitionSetter partition, OperatingSystem newOS)
    {
        //Hold on to old OS so we can see if it is a VIOS partition
        OperatingSystem oldOS = partition.getOperatingSystem();
        // Element 1 reports whether the partition's minimum memory was raised.
        boolean[] changesMade = new boolean[2];// second element, true if min ram adjusted
        changesMade[0] = false;
        changesMade[1] = false;

        //If we are changing from VIOS, we need to remove
        //the VIOS entities from the partition
        if (oldOS == OperatingSystemImpl.VIOS
            && newOS != OperatingSystemImpl.VIOS)
        {
            PartitionActionsImpl.removeVIOSEntities(partition);
        }

        ((PartitionSetter) partition).setOperatingSystem(newOS);
        if (!partition.needVirtualSlotInitialization())
        {
            // Runs only when the partition has no pending virtual slot initialization and the old
            // OS was AIX_V5R2. Its virtual peers are dropped and the initialization flag is reset
            // to false.
            if (oldOS == OperatingSystemImpl.AIX_V5R2)
            {
                removeVirtualPeersByPartition(partition);
                ((PartitionSetter) partition).performedVirtualSlotInitialization(false);
            }
        }

        if (partition.ensureMinMemory())
        {
            changesMade[1] = true;
        }

        //now update the primary OS if this is the first partition
        List partitions = getPartitions();
        if (partitions != null && !partitions.isEmpty())
        {
            // The primary OS follows only the partition that sits first in the list, compared by
            // identity.
            if ((Partition) partitions.get(0) == partition)
            {
                setPrimaryOperatingSystem(newOS);
            }
        }

        // Embedded DiskIOAs with AIX or Linux OS that have no partition
        // are assigned to the first valid partition.
        updatePartitionForAixLinuxEmbeddedDiskIOAs();

        return changesMade;

    }

    /**
     * Runs only on System i. The IOA names come from the first system unit's LVT name but are
     * looked up on backplane P1 of every system unit.
     */
    private void updatePartitionForAixLinuxEmbeddedDiskIOAs()
    {
        if ( !getPlatform().isSystemIPlatform())
        {
            return;
        }

        List systemUnits = getSystemUnits();
        if (systemUnits == null || systemUnits.isEmpty())
        {
            return;
        }

        SystemUnit systemUnit = (SystemUnit) systemUnits.get(0);

        String lvtName = systemUnit.getLVTName();
        String[] diskIOANames= LPARConfigProperties.getProperties().getAixLinuxEmbeddedIOA( lvtName);
        if (( diskIOANames == null))
        {
            return;
        }

        SystemUnit unit;
        for(  int i = 0; i < systemUnits.size();i++)
        {
            unit = (SystemUnit) systemUnits.get( i);
            for( int j = 0; j < diskIOANames.length; j++)
            {
                Slot slot = unit.getSlot( "P1", diskIOANames[j]);
                if (( slot != null) && ( !slot.isEmpty()))
                {
                    Part part = slot.getPart();
                    Partition partition = part.getPartition();
                    Switchable sw = part.getSwitchable();
                    // Only a part with neither a partition nor a switchable is assigned, and it
                    // goes to the first valid partition. If no partition is valid, the part is
                    // left as it is.
                    if (( partition == null) && ( sw == null))
                    {
                        List partitions = getValidPartitionsForEmbeddedSlots( slot, unit);
			    if (( partitions != null) && ( !partitions.isEmpty()))
			    {
				partition = (Partition)(partitions.get( 0));
			        ((SlotSetter) slot).reassignPartition( partition, null);
			        ((PartSetter) part).setOsForEmbeddedPart( partition, false);
			    }
                    }
		}
            }
        }
    }

    /**
     * assignOSToEmbeddedPart: This method will be used to assign an Partition OS to a part that is located
     * inside of a unit's backplane.
     */
    @Override
 	public void assignOSToEmbeddedPart( Slot slot, Unit unit, PartSetter part)
 	{
 	    // Delegates with the flag set to true.
 	    this.assignOSToEmbeddedPart(slot, unit, part, true);
 	}
    /**
     * assignOSToEmbeddedPart: This method will be used to assign an Partition OS to a part that is located
     * inside of a unit's backplane.
     */
    @Override
 	public void assignOSToEmbeddedPart( Slot slot, Unit unit, PartSetter part, boolean setOSForEmbeddedPart)
 	{
 	    // A null part, or no valid partition, leaves everything unchanged. Otherwise the first
 	    // valid partition is used.
 	    if (part == null)
 	    {
 	        return;
 	    }
 		List partitions = getValidPartitionsForEmbeddedSlots( slot, unit);
 		if (( partitions != null) && ( !partitions.isEmpty()))
 		{
 			part.setOsForEmbeddedPart((Partition)(partitions.get( 0)), setOSForEmbeddedPart);
 		}
 	}

    /**
     * Get a list of all Partitions that are using the passed in slot as
     * their primary console.
     *
     * @param slot Slot to check primary consoles against
     *
     * @return List<Partition>  This list of Partitions will be empty if none
     *                             have this IOA being used as their primary console.
     */
    @Override
    public List<Partition> getPrimaryConsolePartitions(Slot slot)
    {
        List<Partition> list = new ArrayList<Partition>();
        if (slot != null)
        {
            List partitions = getPartitions();
            if ((partitions != null) && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition partItem = (Partition) partitions.get(i);
                    Console primaryConsole = partItem.getPrimaryConsole();
                    if (primaryConsole != null)
                    {
                        if (primaryConsole.isSlotType())
                        {
                            if (slot.equals(primaryConsole.getSlot()))
                            {
                                list.add(partItem);
                            }
                        }
                        else if (primaryConsole.isHeaLogicalPortType())
                        {
                            HostEthernetAdapterLogicalPort portItem =
                                primaryConsole.getHeaLogicalPort();
                            if ((portItem != null) &&
                                (slot.equals(portItem.getHEAPart().getSlot())))
                            {
                                list.add(partItem);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Get a list of all Partitions that are using the passed in slot as
     * their alternate console.
     *
     * @param slot Slot to check alternate consoles against
     *
     * @return List<Partition>  This list of Partitions will be empty if none
     *                             have this IOA being used as their alternate console.
     */
    @Override
    public List<Partition> getAltConsolePartitions(Slot slot)
    {
        List<Partition> list = new ArrayList<Partition>();
        if (slot != null)
        {
            List partitions = getPartitions();
            if ((partitions != null) && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition partItem = (Partition) partitions.get(i);
                    Console altConsole = partItem.getAlternateConsole();
                    // Only slot-type alternate consoles are matched; HEA logical ports are not
                    // checked here.
                    if ((altConsole != null) &&
                        (altConsole.isSlotType()) &&
                        (slot.equals(altConsole.getSlot())))
                    {
                        list.add(partItem);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean supportsCPW()
    {
        boolean retVal = false;
        Platform plat = getPlatform();
        // System i always supports CPW. Power6 or later supports it only when some partition runs
        // an OS of type "i5/OS". Every other platform gives false.
        if (plat.isSystemIPlatform())
        {
            retVal = true;
        }
        else if (plat.isPower6orLater())
        {
            List partitions = getPartitions();
            if (partitions != null && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition part = (Partition) partitions.get(i);
                    OperatingSystem os = part.getOperatingSystem();
                    if (os != null && "i5/OS".equals(os.getType()))
                    {
                        retVal = true;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

       @Override
       public List<Slot> generateControlleeSlotListRecursive(Slot slot, int mode)
       {
           // A null slot or an empty slot yields a new empty list, never null.
           if (slot == null)
           {
               return new LinkedList<Slot>();
           }
           else if (slot.getPart() == null)
           {
               return new LinkedList<Slot>();
           }
           else
           {
               return getControlleeSlotListRecursive(slot, mode);
           }
       }

       private List<Slot> getControlleeSlotListRecursive(Slot slot, int mode)
          {
              List<Slot> intSlotList = new LinkedList<Slot>();

              if (slot == null)
              {
                  return intSlotList;
              }

              if (slot.getPart() == null)
              {
                  return intSlotList;
              }

              List list_ControlleeSlots = slot.getControlleeSlots(this);

              if (list_ControlleeSlots == null)
              {
                  return intSlotList;
              }

              // Each child is added before its own subtree, so the result is depth-first with
              // parents ahead of descendants. Adding a child and walking into it are decided
              // separately: in mode 2 an embedded child is never added but may still be walked
              // into.
              for (int i = 0; i < list_ControlleeSlots.size(); i++)
              {
                  Slot nextSlot = (Slot) (list_ControlleeSlots.get(i));

                  // add the child if the mode allows it to be removed
                  if (isSlotACandidate(nextSlot, mode))
                  {
                      if (!intSlotList.contains(nextSlot))
                      {
                          intSlotList.add(nextSlot);
                      }
                  }

                  // walk down into the child's controllees if the mode allows it
                  if (okayToRecurse(nextSlot, mode, intSlotList))
                  {
                      // The list passed to okayToRecurse holds only what this level has collected
                      // so far, not the whole result. Duplicates reached by more than one path are
                      // kept once, at their first position.
                      List recursiveResult = getControlleeSlotListRecursive(nextSlot, mode);
                      for (int j = 0; j < recursiveResult.size(); j++)
                      {
                          Slot listSlot = (Slot) recursiveResult.get(j);
                          if (!intSlotList.contains(listSlot))
                          {
                              intSlotList.add(listSlot);
                          }
                      }
                  }

              }
              return intSlotList;
          }

       /**
        * Mode 0 takes every slot. Modes 1 and 2 reject embedded slots. Any other mode, or any
        * non-embedded slot, is accepted. For example, an embedded slot under mode 2 gives false,
        * and a plain slot under mode 2 gives true.
        */
       private boolean isSlotACandidate(Slot slot, int mode)
          {
              if (mode == 0)
              {
                  return true;
              }
              else if (slot.isEmbedded())
              {
                  if (mode == 1)
                  {
                      return false;
                  }
                  else if (mode == 2)
                  {
                      return false;
                  }
              }

              return true;
          }

       /**
        * Same table as isSlotACandidate, except that an embedded slot in mode 2 defers to the
        * IOP-less utilities instead of giving false.
        */
       private boolean okayToRecurse(Slot slot, int mode, List<Slot> localSlotList)
         {
             if (mode == 0)
             {
                 return true;
             }
             else if (slot.isEmbedded())
             {
                 if (mode == 1)
                 {
                     return false;
                 }
                 else if (mode == 2)
                 {
                     return iopless_.okayToRecurse(slot, localSlotList);
                 }
             }

             return true;
         }

       @Override
       public List<Slot> generatePrimaryConsoleSlotListRecursive(Slot unitAddress, List<Slot> dependants)
       {
           List<Slot> intSlotList = new LinkedList<Slot>();
           // This walk does not recurse. The top slot is checked first, then each dependant in the
           // given order, and duplicates are not filtered. The dependants list must be non-null
           // whenever unitAddress is set.
           if (unitAddress != null)
           {
               List cpwPartitions = getPrimaryConsolePartitions(unitAddress);
               if (cpwPartitions != null && !cpwPartitions.isEmpty())
               {
                   intSlotList.add(unitAddress);
               }

               // now check children
               for (int i = 0; i < dependants.size(); i++)
               {
                   Slot nextDepSlot = dependants.get(i);
                   List cpwPartition = getPrimaryConsolePartitions(nextDepSlot);
                   if (cpwPartition != null && !cpwPartition.isEmpty())
                   {
                       intSlotList.add(nextDepSlot);
                   }
               }
           }

           return intSlotList;
       }

       @Override
       public List<Slot> generateAltConsoleSlotListRecursive(Slot unitAddress, List<Slot> dependants)
       {
           // Mirrors the primary console walk, but uses alternate consoles.
           List<Slot> intSlotList = new LinkedList<Slot>();
           if (unitAddress != null)
           {
               List altpartitions = getAltConsolePartitions(unitAddress);
               if (altpartitions != null && !altpartitions.isEmpty())
               {
                   intSlotList.add(unitAddress);
               }

               // now check children
               for (int i = 0; i < dependants.size(); i++)
               {
                   Slot nextDepSlot = dependants.get(i);
                   List altConsolePartition = getAltConsolePartitions(nextDepSlot);
                   if (altConsolePartition != null && !altConsolePartition.isEmpty())
                   {
                       intSlotList.add(nextDepSlot);
                   }
               }
           }

           return intSlotList;
       }


}
