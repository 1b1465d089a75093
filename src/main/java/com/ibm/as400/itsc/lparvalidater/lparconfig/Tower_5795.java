package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the 5795 expansion tower for the
 * LPARConfig
 * 
 */
public class Tower_5795 extends Tower {

    /**
     * 5795 tower with two front bays (FB1, FB2) and two rear bays (RB1, RB2), all controlled by
     * one disk IOA.
     */
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";


    public Tower_5795() {
        super();
        this.name = "5795";
    }


    public void initValidaters() {

    }


    public void defaultLayout() throws ConfigException {
        try {
            this.description = "IBM pSeries 5795 Expansion Tower";
            removeAllSlotGroups();

            // The count runs down from 3: FB1 is 3, FB2 is 2, RB1 is 1 and RB2 is 0.
            int slotNum = 3;

            // The front drive bays on bus 1 of this Tower
            DriveBayGroup dbay = new DriveBayGroup(2);
            dbay.setBus(1);
            dbay.addSlot(new DriveBay("FB1", "Front - DVDRambo (Required)", slotNum--));
            dbay.addSlot(new DriveBay("FB2", "Front - INT 4MM 36/72GB Tape (Required)", slotNum--));
            // changeControllingDiskIOA finds this group by the name "FB1" and the rear group by
            // "RB1".
            dbay.setName("FB1");
            addSlotGroup(dbay);

            DriveBayGroup dbay2 = new DriveBayGroup(2);
            dbay2.setBus(2);
            dbay2.addSlot(new DriveBay("RB1", "Rear - IDE DVD-ROM Drive", slotNum--));
            DriveBay rb2 = new DriveBay("RB2", "Rear - LTO2 200/400GB tape", slotNum--);
            // RB2 starts disabled.
            rb2.setDisableSlot();
            dbay2.addSlot(rb2);
            // The group is named after its first drive bay slot (RB1).
            dbay2.setName("RB1");
            addSlotGroup(dbay2);
        }
        catch (Exception e) {
            throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
        }

    }


    public Part [] getRequiredFeatures(LPARConfig config) throws ConfigException {

        Part [] requiredFeatures = new Part [] {};

        return requiredFeatures;
    }


    public Part [] getExcludedFeatures() {
        // This tower does not have any excluded features
        Part [] excludedFeatures = new Part [] {};

        return excludedFeatures;
    }


    /**
     * This method will attempt to add the Disk IOA to the expansion unit tower's FB
     * and RB bus groups.
     * <p>
     * When no IOA is given, the current controlling IOA is removed from both bus
     * groups, provided none of their bays holds a part. When the given IOA already
     * controls the bus groups, nothing changes. Otherwise the new Disk IOA is set
     * for both bus groups and the connectors are moved to it.
     * 
     * @param ioa the controlling IOA
     * @param slot the slot that contains the IOA.
     * 
     * @exception ConfigException
     */
    public void changeControllingDiskIOA(ControllingIOA ioa, PartSlot slot)
                    throws ConfigException
    {

        DriveBayGroup fb = (DriveBayGroup)getSlotGroup("FB1", "FB");
        DriveBayGroup rb = (DriveBayGroup)getSlotGroup("RB1", "RB");

        // The old controllers are captured before anything changes, so their connectors can be
        // released afterwards.
        PCICard oldFBIOA = fb.getSupportingIOA();
        PCICard oldRBIOA = rb.getSupportingIOA();

        // Remove any controlling IOA from the buses
        if (ioa == null) {
            // This is a remove or change [internal] Disk IOA

            Part requiredFeature1 = fb.getSlot(0).getAssignedPart();
            // Index 0 and 1 assume the two-slot groups built by defaultLayout.
            Part requiredFeature2 = fb.getSlot(1).getAssignedPart();
            Part requiredFeature3 = rb.getSlot(0).getAssignedPart();
            Part requiredFeature4 = rb.getSlot(1).getAssignedPart();

            // The IOA is removed only when both groups have one and all four bays are empty.
            // Otherwise the call returns with nothing changed.
            if ((oldFBIOA != null) && (oldRBIOA != null) &&
                (requiredFeature1 == null) && (requiredFeature2 == null) &&
                (requiredFeature3 == null) && (requiredFeature4 == null))
            {
                oldFBIOA.removeReferenceTower(this.getDescription());
                oldRBIOA.removeReferenceTower(this.getDescription());

                getContainingConfig().removeControllingDiskIOAFromSlotGroup(this, fb, slot);
                getContainingConfig().removeControllingDiskIOAFromSlotGroup(this, rb, slot);

                // Remove the connectors
                // The card keeps one used connector for each bay it still controls, so two more in
                // use were held for FB and RB.
                int freeConnectors = oldFBIOA.getNumFreeConnectors();
                boolean holdsTwoConnectors = oldFBIOA.getAllConnectors() != null
                        && oldFBIOA.getAllConnectors().size() - freeConnectors - oldFBIOA.numDriveBaysControlled() >= 2;
                oldFBIOA.releaseExternalConnector();
                // A controller holds one connector for FB and, when one was free, a second for RB.
                // The second is released only when two are held.
                if (holdsTwoConnectors) {
                    oldRBIOA.releaseExternalConnector();
                }
            }

            return;
        }


        // If we got this far, then we are setting the controlling IOA

        PCICard controllerIOA = ioa.getIOA();
        Tower parentTower = ioa.getContainingTower();

        controllerIOA.hasFreeConnector();

        // No need to change anything
        if (controllerIOA == oldFBIOA) {
            return;
        }

        // An ESM counts as already controlling when its attached disk IOA is the current FB
        // controller.
        if (controllerIOA instanceof ESM) {
            ESM esm = (ESM)controllerIOA;
            if (esm.getDiskIOAAttached() != null) {
                // Verify that the disk ioa attached to the esm is already controlling
                // the bus groups
                if (esm.getDiskIOAAttached() == oldFBIOA) {
                    // No need to change anything
                    return;
                }
            }
        }

        // The disk IOA is being changed.

        if (oldFBIOA != null) {
            if (ioa != null) {
                // This is a change Controlling Disk IOA

                // If the new controller does not have any free connectors, fail
                if (controllerIOA.hasFreeConnector() == false) {
                    String exMessage = LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain");
                    throw new ConfigException(exMessage);
                }

            }

            oldFBIOA.removeReferenceTower(this.getDescription());
        }

        // Reference towers are tracked by tower description, so the add and remove calls must use
        // the same description.
        controllerIOA.addReferenceTower(this.getDescription());

        // Get the partition it is in
        int partNum = parentTower.getSlotGroup(controllerIOA.getContainingSlot().getName(), null).getAssignedPartition(controllerIOA.getContainingSlot());

        // Now remove old connectors and assign the new ones
        if (oldFBIOA != null) {
            // Remove from the tower
            oldFBIOA.releaseExternalConnector();
        }
        // Old connectors are released before new ones are assigned, so a controller that was
        // already attached can get them again.
        if (oldRBIOA != null) {
            // Remove from the tower
            oldRBIOA.releaseExternalConnector();
        }

        // Assign to the tower
        fb.setSupportingIOA(controllerIOA);
        fb.setAssignedPartition(partNum);
        fb.setSupportingDiskIOATower(parentTower.getDescription());
        fb.setSupportingDiskIOATowerSlot(controllerIOA.getContainingSlot().getName());

        rb.setSupportingIOA(controllerIOA);
        rb.setAssignedPartition(partNum);
        rb.setSupportingDiskIOATower(parentTower.getDescription());
        rb.setSupportingDiskIOATowerSlot(controllerIOA.getContainingSlot().getName());

        // We need to make sure not to add a second external connector if the
        // oldIOA is the same as the controllingIOAs
        if (oldFBIOA == null || controllerIOA != oldFBIOA) {
            controllerIOA.assignExternalConnector();
        }

        // RB gets its own connector only if one is still free. A controller with one free
        // connector ends up holding the FB connector only, but still controls RB.
        if (oldRBIOA == null || controllerIOA != oldRBIOA) {
            // Verify the disk controller has enough free connectors.
            if (controllerIOA.getNumFreeConnectors() > 0) {
                controllerIOA.assignExternalConnector();
            }
        }

    }


    /** Determine the DiskIOA that can have media drawer devices attached to it.
     * @param slot a PartSlot that is in the MDD.
     * @param hasToConfigFOB indicates if fob needs to be configured
     * @return A list containing the DiskIOA's that could be used to configure
     * the MDD.
     */
    public ControllingIOA[] getMediaDrawerSupportingDiskIOA(
                                    PartSlot slot,
                                    boolean hasToConfigFOB)
    {

        ControllingIOA diskIOAToUse;

        // Get the config
        LPARConfig configuration = this.getContainingConfig();
        LPARConfigProperties properties = LPARConfigProperties.getProperties();

        List<ControllingIOA> diskIOAList = new ArrayList<ControllingIOA>();

        // If there is a [internal] controlling Disk IOA, then the list is the tower
        // with that DiskIOA
        Part mediaDrawerSupportingDiskIOA = null;
        // If several parts report a controlling part, the last one in getAllParts order is used.
        for (Part part : this.getAllParts()) {
            if (part.getControllingPart() != null) {
                mediaDrawerSupportingDiskIOA = part.getControllingPart();
            }
        }

        if (mediaDrawerSupportingDiskIOA != null) {
            // The controlling part must be a PCICard, or the cast fails.
            diskIOAToUse = new ControllingIOA(this, (PCICard)mediaDrawerSupportingDiskIOA, configuration);
            diskIOAList.add(diskIOAToUse);
        }


        // Other towers are searched only when there is no internal controller, or when a FOB is
        // being configured and alternatives are needed.
        if ((mediaDrawerSupportingDiskIOA == null) || hasToConfigFOB) {
            // Get the list of towers and validate that each tower has parts that
            // can be a disk controller
            int numTowers = configuration.getNumTowers();

            for (int towerIter = 0; towerIter < numTowers; towerIter++) {
                Tower tower = configuration.getTower(towerIter);

                ForceCable fc = tower.getForceCable();
                if (fc != null) {
                    PCICard supportingDiskIOA = fc.getDiskIOAAttached(tower);

                    // If the supporting diskIOA has more than one available connector, then
                    // it can be offered as a choice
                    if (supportingDiskIOA.getNumFreeConnectors() > 1) {
                        // The current controller is excluded only while configuring a FOB.
                        // Otherwise it can appear in the list twice.
                        boolean sameIOA = supportingDiskIOA == mediaDrawerSupportingDiskIOA;
                        if (sameIOA && hasToConfigFOB) {
                            // Can't offer the same IOA to perform the configure
                            // of a FOB
                        }
                        else {
                            diskIOAToUse = new ControllingIOA(this, supportingDiskIOA, configuration);
                            diskIOAList.add(diskIOAToUse);
                        }
                    }
                }

                for (int slotGroupIter = 0; slotGroupIter < tower.getNumSlotGroups(); slotGroupIter++) {
                    SlotGroup slotGroup = tower.getSlotGroup(slotGroupIter);
                    for (int slotIter = 0; slotIter < slotGroup.getNumSlots(); slotIter++) {
                        PartSlot partSlot = slotGroup.getSlot(slotIter);
                        int partNum = slotGroup.getAssignedPartition(partSlot);

                        // -98 marks a slot without an assigned partition
                        if (partNum != -98) {
                            Partition partition = configuration.getPartition(partNum);
                            Part assignedPart = partSlot.getAssignedPart();

                            if (assignedPart != null) {

                                // Support is checked for this tower's name together with the
                                // candidate's own tower.
                                boolean partHasProperty = properties.doesIOASupportExternalMediaDrawer(
                                                                assignedPart.getName(),
                                                                this.getName(),
                                                                tower.getNameInternal(),
                                                                null);

                                boolean supportedRelease = true;
                                String version = partition.getVersion();

                                // Candidates must be PCICards with a free connector, in a
                                // non-iSeries partition whose version this tower supports.
                                supportedRelease = properties.isSupportedReleaseForTower(
                                                                this.name,
                                                                version);

                                // If the part can be a controlling Disk IOA, then
                                // it is a candidate.
                                if (partition.isiSeriesAny() == false &&
                                    supportedRelease == true &&
                                    partHasProperty == true &&
                                    assignedPart instanceof PCICard &&
                                    ((PCICard)assignedPart).hasFreeConnector()
                                   )
                                {
                                    // Outside FOB configuration the current controller is not
                                    // skipped, so the list may contain duplicates.
                                    boolean haveChoice = assignedPart != mediaDrawerSupportingDiskIOA;

                                    if (hasToConfigFOB && (haveChoice == false)) {
                                        // Can't offer the same IOA that is already
                                        // in the object
                                        continue;
                                    }

                                    diskIOAToUse = new ControllingIOA(this,
                                                                      (PCICard)assignedPart,
                                                                      configuration);
                                    diskIOAList.add(diskIOAToUse);
                                }


                            }

                        }

                    }
                }

            }

        }

        // Returns an empty array, never null, when no IOA qualifies.
        ControllingIOA[] diskIOAArray = new ControllingIOA[diskIOAList.size()];
        diskIOAList.toArray(diskIOAArray);

        return diskIOAArray;
    }

}
