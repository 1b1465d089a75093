package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Holds the configuration data for a complete system, consisting of all the towers and 
 * cards connected to a system.
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{
    private int OS400Licenses = 0;
    private int AixLicenses = 0;
    /** Contains all the tower, card and property details for this configuration. */
    protected LPARConfigProperties properties = null;
    private InfoProvider infoProvider;
    /** Flag indicating if we're using an insulation layer or not. */
    public static boolean usingInsulationLayer_ = false;
    private boolean hypervisorMemoryMirroring_ = false;

    @Override
    public ConfigException addPartCommon(int towerNum, int sgNum, int slotNum,
            Part part, int partition, String lucidCableInfo) throws ConfigException
    {
        ConfigException confEx = null;

        try
        {
            // The precheck result is kept and merged with any exception from the type-specific add
            // below. A part matching none of the branches only gets the precheck result.
            confEx = runPrecheckAddPartValidaters(towerNum, sgNum, slotNum, part);
            ConfigException slotConfEx = null;

            if (part instanceof ForceCable)
            {
                slotConfEx = addForceCable(towerNum, sgNum, slotNum, part,
                        partition);
            } else if (properties.isLucidCable(part.getName()))
            {
                slotConfEx = addLucidCable(towerNum, sgNum, slotNum, part,
                        partition, lucidCableInfo);
            } else if (part instanceof PCIRiserCard)
            {
                slotConfEx = addPCIRiserCard(towerNum, sgNum, slotNum,
                        (PCIRiserCard) part, partition);
            } else if (part instanceof SSDModuleController)
            {
                slotConfEx = addSSDModuleController(towerNum, sgNum, slotNum,
                        (SSDModuleController) part, partition);
            } else if (part instanceof NetworkSwitchGXCard)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        -98);
            } 
            else if (part instanceof HEA)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        -98);
            }
            else if (part instanceof Enclosure)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        partition);
            }
            // The precheck exception comes first and the slot-level one is chained after it.
            if (slotConfEx != null)
            {
                if (confEx == null)
                    confEx = slotConfEx;
                else
                    confEx = new ConfigException(confEx, slotConfEx);
            }
        } catch (ConfigException ce1)
        {
            // Only exceptions with severity above 20 abort the add; lower-severity ones are folded
            // into the returned exception, with the caught one placed first, so callers still see
            // them as warnings.
            if (ce1.getSeverity() > 20)
            {
                throw ce1;
            } else if (confEx != null)
            {
                confEx = new ConfigException(ce1, confEx);
            } else
            {
                confEx = ce1;
            }
        }
        return confEx;
    }

    @Override
    public ConfigException addDisk(int towerNum, int sgNum, int slotNum,
            Disk disk, int partition, String ioaToControl)
            throws ConfigException
    {
        Object undoInfo = null;
        Tower tower = getTower(towerNum);
        String towerName = tower.getName();
        SlotGroup sg = tower.getSlotGroup(sgNum);
        PartSlot slot = sg.getSlot(slotNum);
        String slotName = slot.getName();
        String diskName = disk.getName();
        // The slot group must be a DriveBayGroup and the slot a DriveBay; any other type fails
        // here with a ClassCastException.
        DriveBayGroup dbg = (DriveBayGroup) sg;
        DriveBay db = (DriveBay) dbg.getSlot(slotNum);

        ControllingIOA[] controllingIOAList = getIOAAvailablePartitionList(
                tower, dbg);

        ControllingIOA controllingIOA = null;
        PCICard supportingIOA2 = null;

        /*
         * If given an IOA to control this part, figure out what CC it is
         * attached to.
         */
        if (tower.getName().equals("5886") || tower.getName().equals("5887")
                || getProperties().isTresTower(tower.getName()))
        {
            supportingIOA2 = (PCICard) this.getControlingDiskIOAFromString(
                    ioaToControl, tower);
            controllingIOA = new ControllingIOA(tower, supportingIOA2, this);
        } else
        {
            controllingIOA = infoProvider.determineControllingIOA(tower,
                    controllingIOAList, ioaToControl);
        }

        disk.setControllingIOAToUse(controllingIOA);

        // Call iSeries DriveCheck Validator and other simple validators
        ValidaterSet valset = new ValidaterSet();
        ValidaterFactory factory = ApplicationContext.getInstance()
                .getValidaterFactory();
        valset.addValidater(factory
                .getValidaterInstance(ValidaterNames.ADD_DISK_CHECK));
        valset.addValidater(factory
                .getValidaterInstance(ValidaterNames.ADD_PART_SSD_CHECK));
        valset.validate(this, towerNum, sgNum, slotNum,
                disk);
        // Save the current IOA to rest the DBG if this addDisk fails
        PCICard undoSupportingIOA = dbg.getSupportingIOA();

        // System Level validation
        ConfigException ce = runPrecheckAddPartValidaters(towerNum, sgNum, slotNum, disk);

        DriveBayGroup expandableDbg = null;

        int diskType = 0;

        int totalDrivePerDBG = properties.getDriveBayTotalDrive(towerName);

        boolean extentSlot = db.getIsExtentSlot();
        boolean processDriveBayAssignment = false;

        if ((!extentSlot)
                && ((properties.isMantisX(towerName) || properties
                        .isUsingDiskIOASlotNameFormat(towerName))))
        {
            processDriveBayAssignment = true;
        }

        // We expect disks on this system to get Partition ID.

        if (controllingIOA != null && controllingIOA.getIOA() != null)
            runPrecheckAddPartPartitionValidaters(towerNum, sgNum, slotNum,
                    disk, controllingIOA.getIOA());

        PCICard controllingIOA2 = null;
        if (controllingIOA != null)
            controllingIOA2 = controllingIOA.getIOA();

        // A repeater card stands in for the slot it sits in: remember the
        // repeater and use the IOA supporting the repeater's slot group to
        // determine the available disk units.

        PCICard repeaterCard = null;

        if (controllingIOA2 instanceof Repeater)
        {
            repeaterCard = controllingIOA2;
            PartSlot repeaterSlot = controllingIOA2.getContainingSlot();
            String sgNameToCheck = repeaterSlot.getContainingBackplane()
                    .getName();
            SlotGroup sgToCheck = tower.getSlotGroup(repeaterSlot.getName(),
                    sgNameToCheck);

            controllingIOA2 = sgToCheck.getSupportingIOA();

        }
        // ESM cards have no disk units of their own; the disk IOA attached to
        // the ESM controls the drives instead.
        if (controllingIOA2 instanceof ESM)
        {
            ESM esmCard = (ESM) controllingIOA2;

            controllingIOA2 = esmCard.getDiskIOAAttached();
        }

        // These three checks each assign ce, so a later match replaces both an earlier one and the
        // system-level precheck result.
        if (controllingIOA2 instanceof AIXIOA
                && (!properties.isAIXDiskDriveForiSeriesAndpSeriesSystems(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.AIXIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }
        if (controllingIOA2 instanceof PCIIOA
                && (!properties.isDiskDriveForiSeries(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.PCIIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }

        if (controllingIOA2 instanceof LinuxIOA
                && (!properties.isLinuxDiskDriveForiSeriesAndpSeriesSystems(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.LinuxIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }

        // The caller's partition is only kept when there is no controlling IOA; otherwise the disk
        // follows the partition actually assigned to the IOA's slot. The partition == 0 test below
        // sees this replaced value.
        if (controllingIOA2 != null)
        {
            int slotActualPartition = controllingIOA2.getContainingSlot()
                    .getActualPartition();
            partition = slotActualPartition;
        }

        int ret[] = null;
        DriveAssignment diskToDriveAssignment;
        try
        {
            ret = tower.getDriveValues(dbg, controllingIOA2,
                    processDriveBayAssignment);
            // The drive bay group is switched to the new IOA before the checks below, so every
            // failure path in this try must restore undoSupportingIOA, as the catch does.
            dbg.setSupportingIOA(controllingIOA2);

            // The disk-IOA drive check runs only for these tower types and only when the resolved
            // partition is 0.
            if ((properties.isMantisX(towerName) || properties
                    .isUsingDiskIOASlotNameFormat(towerName))
                    && partition == 0)
            {
                ValidaterSet driveCheckValidater = new ValidaterSet();
                driveCheckValidater
                        .addValidater(factory
                                .getValidaterInstance(ValidaterNames.ADD_DRIVE_CHECK_FOR_DISK_IOA));
                driveCheckValidater.validate(this, towerNum, sgNum, slotNum,
                        disk);
            }

            if (ret.length == 0)
            {
                String diskControllerName = "";
                String diskControllerSlot = "";
                Tower diskControllerTower = null;
                if (controllingIOA2 != null)
                {
                    diskControllerName = controllingIOA2.getName();
                    diskControllerSlot = controllingIOA2.getContainingSlot()
                            .getName();
                    diskControllerTower = controllingIOA2
                            .getContainingTower();
                }

                // An empty choice list only fails when the controller's tower is known; with no
                // controlling IOA the add goes on with an empty list.
                if (diskControllerTower != null)
                {
                    throw new ConfigException(
                            LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.AddPartDiskConnectorsUsed",
                                            new Object[] {
                                                    diskControllerName,
                                                    diskControllerTower
                                                            .mapSlotName(
                                                                    diskControllerSlot,
                                                                    usingInsulationLayer_) }));
                }
            } else
            {
                // Only if we're looking to add a DiskID check the
                // maxDisksPerTower limit.

                int diskMaxPerTower = properties.getPartMaxPerTower(tower,
                        diskName);
                if ((diskMaxPerTower != -1))
                {
                    int num_disks_in_tower = tower
                            .getNumDisksPerTower(diskName);
                    // Remaining room for this disk type in the tower. ret is rebuilt as the
                    // choices 1..max_allowed whatever it held before, e.g. limit 8 with 6 already
                    // present turns {1,2,3,4} into {1,2}.
                    int max_allowed = diskMaxPerTower - num_disks_in_tower;
                    if (max_allowed < ret.length)
                    {
                        ret = new int[max_allowed];
                        for (int i = 0; i < ret.length; i++)
                        {
                            ret[i] = i + 1;
                        }
                        // Nothing is left to offer once the per-tower limit is reached, so this
                        // stops the add with the limit, disk and tower names.
                        if (ret.length == 0)
                        {
                            throw new ConfigException(
                                    LPARValidaterErrorMessages
                                            .getErrorMessage("Part.error.AddPartDiskMaximumPerTower",
                                                    new Object[] {
                                                            Integer.toString(diskMaxPerTower),
                                                            diskName,
                                                            towerName }));
                        }
                    }
                }
            }

            int numDisksToCreate = infoProvider.getNumDisksToAdd(ret);
            // A negative count means the user cancelled. The previous IOA is put back only when
            // the group still holds no drive, because a group with drives already depends on its
            // current IOA.
            if (numDisksToCreate < 0)
            {
                // User cancelled addition but we now should reset the DBG
                if (!((DriveBayGroup) sg).containsDrive())
                {
                    ((DriveBayGroup) sg).setSupportingIOA(undoSupportingIOA);
                }
                throw new ConfigException(
                        MessageFormat.format(
                                LPARValidaterErrorMessages
                                        .getErrorMessage("Mis.error.UserCancel"),
                                new Object[] { "Add" }), true);
            }

            // Without drive bay assignment, or under the insulation layer, every new drive goes to
            // the slot being added to and no dialog is shown.
            if ((!processDriveBayAssignment) || usingInsulationLayer_)
            {
                diskToDriveAssignment = new DriveAssignment();
                diskToDriveAssignment.addDrives(slotName, numDisksToCreate);
            } else
            {
                // The following line of code is a call to the drive assignment
                // dialog box.
                diskToDriveAssignment = infoProvider
                        .getDriveAssignment(controllingIOA, tower,
                                slotName, numDisksToCreate);
                // A null assignment means the dialog was cancelled; the catch below restores the
                // drive bay group's IOA.
                if (diskToDriveAssignment == null)
                {
                    throw new ConfigException(
                            MessageFormat.format(
                                    LPARValidaterErrorMessages
                                            .getErrorMessage("Mis.error.UserCancel"),
                                    new Object[] { "Add" }), true);
                }
                String[] sgsDrivesAddedToo = diskToDriveAssignment
                        .getSlotNames();
                // Every drive bay group chosen in the assignment must have at least one available
                // controlling IOA, or the whole add is refused before any drive is placed.
                for (int s = 0; s < sgsDrivesAddedToo.length; s++)
                {
                    // The drive bay group is looked up on the backplane of
                    // the slot the disk is being added to.

                    String backplaneNameToCheck = slot.getContainingBackplane()
                            .getName();
                    DriveBayGroup dbgToCheck = (DriveBayGroup) tower
                            .getSlotGroup(sgsDrivesAddedToo[s],
                                    backplaneNameToCheck);
                    // A drive bay without any available controlling IOA
                    // blocks the addition.
                    if (getIOAAvailablePartitionList(tower, dbgToCheck).length == 0)
                        throw new ConfigException(
                                MessageFormat
                                        .format(LPARValidaterErrorMessages
                                                .getErrorMessage("Part.error.AddDiskControllerForSpecifiedDriveBay"),
                                                new Object[] { tower
                                                        .mapBayName(
                                                                dbgToCheck
                                                                        .getName(),
                                                                usingInsulationLayer_) }));

                }
            }
        } catch (ConfigException ce2)
        {
            dbg.setSupportingIOA(undoSupportingIOA);
            throw ce2;
        }

        // Counters are decremented before addPart and their old values kept, so a failing addPart
        // can restore the drive bay group and the IOA and remove the disks already added by this
        // call.
        Vector addedPartInfo = new Vector();
        int lastSlotNum = slotNum;
        String[] SGNamesToAssignDriveTo = diskToDriveAssignment.getSlotNames();
        Backplane ContainingBP = slot.getContainingBackplane();
        String slotContainingBackPlane = null;
        if (ContainingBP != null)
            slotContainingBackPlane = ContainingBP.getName();
        for (int sgIndex = 0; sgIndex < SGNamesToAssignDriveTo.length; sgIndex++)
        {
            int numDrivesToDBG = diskToDriveAssignment
                    .getNumDrives(SGNamesToAssignDriveTo[sgIndex]);
            DriveBayGroup dbgToAssociateDrivesTo = (DriveBayGroup) tower
                    .getSlotGroup(SGNamesToAssignDriveTo[sgIndex],
                            slotContainingBackPlane);
            int slotNumberinSG = dbgToAssociateDrivesTo
                    .getSlotIndex(SGNamesToAssignDriveTo[sgIndex]);
            lastSlotNum = slotNumberinSG;
            dbgToAssociateDrivesTo.setAssignedPartition(partition);
            dbgToAssociateDrivesTo.setSupportingIOA(controllingIOA2);
            int old_Num_drives_available = dbgToAssociateDrivesTo
                    .getDrivesAvailable();
            int old_Num_drives_available_for_IOA = 0;
            int old_Num_drives_available_for_IOA_for_extmed = 0;
            // IOAs need not be assigned.
            if (controllingIOA2 != null)
            {
                old_Num_drives_available_for_IOA = controllingIOA2
                        .getDrivesAvailable();
                old_Num_drives_available_for_IOA_for_extmed = controllingIOA2
                        .getDrivesAvailableForExtMedia();
            }
            Disk addDisk = null;
            // The first drive bay group reuses the caller's Disk object; each later group gets a
            // new part of the same name, built from its "_Type" property.
            if (sgIndex == 0)
            {
                addDisk = disk;
            } else
            {
                addDisk = (Disk) PartFactory.buildPart(diskName, properties
                        .getProperty(diskName + "_Type"));
            }

            addDisk.setNumDisks(numDrivesToDBG);
            // If a DBG is being used as a DBPairable. Connection will be shown
            // as part and not as DBG.
            dbgToAssociateDrivesTo.setDrivesAvailable(dbgToAssociateDrivesTo
                    .getDrivesAvailable()
                    - numDrivesToDBG);

            // Ext media drawers draw on the IOA's separate ext media drive count instead of its
            // ordinary drive count.
            if (controllingIOA2 != null
                    && !getProperties().isExtMediaDrawer(tower.getName()))
            {
                controllingIOA2.setDrivesAvailable(controllingIOA2
                        .getDrivesAvailable()
                        - numDrivesToDBG);
            } else
            {
                if (controllingIOA2 != null)
                {
                    controllingIOA2.setDrivesAvailableForExtMedia(controllingIOA2
                            .getDrivesAvailableForExtMedia()
                            - numDrivesToDBG);
                }
                // In a Pearl drawer reached through a repeater, the original drive bay group keeps
                // the repeater as its supporting IOA rather than the IOA resolved behind it.
                if (getProperties().isPearlDrawer(tower.getName())
                        && repeaterCard != null)
                {
                    dbg.setSupportingIOA(repeaterCard);
                }
                if (getProperties().isCharlotteDrawer(tower.getName()))
                {
                    tower.changeControllingDiskIOA(controllingIOA, db);
                }
            }
            // Records where each disk was placed so a failure in a later group can remove it
            // again.
            class DiskAdded
            {
                Disk part = null;
                int sgNum = 0;
                int slotNum = 0;
            }
            ;
            try
            {
                ce = addPart(towerNum, tower.getSlotGroupIndex(
                        dbgToAssociateDrivesTo), slotNumberinSG,
                        addDisk, partition);
                DiskAdded info = new DiskAdded();
                info.part = addDisk;
                info.sgNum = tower
                        .getSlotGroupIndex(dbgToAssociateDrivesTo);
                info.slotNum = slotNumberinSG;
                addedPartInfo.add(info);
                // Remembers the last group that was not filled to the tower's per-group drive
                // total; the tower is expanded from it after the loop.
                if (numDrivesToDBG < totalDrivePerDBG)
                {
                    expandableDbg = dbgToAssociateDrivesTo;
                }
            } catch (ConfigException cex)
            {
                dbg.setSupportingIOA(undoSupportingIOA);
                if (controllingIOA2 != null)
                {
                    controllingIOA2
                            .setDrivesAvailable(old_Num_drives_available_for_IOA);
                    controllingIOA2
                            .setDrivesAvailableForExtMedia(old_Num_drives_available_for_IOA_for_extmed);
                }
                dbgToAssociateDrivesTo
                        .setDrivesAvailable(old_Num_drives_available);
                if (!dbgToAssociateDrivesTo.containsDrive())
                {
                    dbgToAssociateDrivesTo.setSupportingIOA(undoSupportingIOA);
                }
                // Once a Charlotte drawer holds no disks, the drive bay group's IOA links are
                // cleared and every connected ESM is reset and disabled.
                if (getProperties().isCharlotteDrawer(tower.getName()))
                {
                    if ((tower.getNumDisks() < 1))
                    {
                        // We need to clear the info from the
                        // towerSlotRef/supportindIOADC here
                        dbg.setSupportingIOA(null);
                        dbg.setSupportingDiskIOATower(null);
                        dbg.setSupportingDiskIOATowerSlot(null);
                        // We need to clear the infor from the ESMs connected to
                        // this DBG.
                        List connectedESMs = dbg.getConnectedESMs();
                        for (int kk = 0; kk < connectedESMs.size(); kk++)
                        {
                            ESM tempESM = (ESM) connectedESMs.get(kk);
                            tempESM.resetControllingIOAofESM();
                            tempESM.resetESMDiskIOAAttached();
                            tempESM.resetConnectedESM();
                            tempESM.disableESM();
                        }

                    }
                }
                // undo all added disks
                for (int y = 0; y < addedPartInfo.size(); y++)
                {
                    DiskAdded info = (DiskAdded) addedPartInfo.get(y);
                    removeDisk(towerNum, info.sgNum, info.slotNum,
                            info.part);
                }
                throw cex;
            }
        }

        // Drive bays are expanded at most once per tower, and never for auto-filling towers.
        if (expandableDbg != null && !tower.isDriveBaysExpanded()
                && !properties.isAutoFillingTower(tower.getName()))
        {
            tower.expandDriveBayNew(expandableDbg, lastSlotNum);
        }

        return ce;
    }

    @Override
    public ConfigException addDisk(int towerNum, int slotGroupNum,
            int slotNum, Disk disk, int partition) throws ConfigException
    {

        ConfigException ce = null;

        return ce;
    }

    @Override
    public ConfigException addDiskCache(int towerNum, int sgNum,
            int slotNum, DiskCache cache, int partition)
            throws ConfigException
    {
        ConfigException ce = null;

        return ce;
    }

    @Override
    public ConfigException addCDROM(int towerNum, int sgNum, int slotNum,
            CDROM cdrom, int partition) throws ConfigException
    {
        ConfigException ce = null;

        return ce;
    }

    @Override
    public ConfigException addTape(int towerNum, int sgNum, int slotNum,
            Tape tape, int partition) throws ConfigException
    {
        ConfigException ce = null;

        return ce;
    }

    @Override
    public ConfigException addPartCommon(int towerNum, int sgNum, int slotNum,
            Part part, int partition) throws ConfigException
    {
        ConfigException ce = null;
        return ce;
    }

    /**
     * Used as a getter method for the Pairable devices.
     */
    public List<String> getPairableParts()
    {
        List pairableParts = properties.getPairableIOAs();
        if (getSystemTower() instanceof Tower_9117_MMB
                || getSystemTower() instanceof Tower_9179_MHB)
        {
            // return all the pairableparts, no check necessary 

        } else
        {
            // Only the two system tower types above may pair "ESAS"; it is removed from the list
            // for all other systems.
            pairableParts.remove("ESAS");
        }
        return pairableParts;
    }

    /**
     * Return a list of data protections that are valid for the specified partition.
     * @param partition The partition to get the valid data protections for.
     * @return List of data protections that are valid for the specified partition.
     */
    public List<String> getValidDataProtections(Partition partition)
    {
        Vector<String> validDataProtections = new Vector<String>();
        // Non-iSeries partitions get an empty list; iSeries ones get the protections allowed for
        // the system tower.
        if (!partition.isiSeriesAny()) { return validDataProtections; }
        return properties.getValidDataProtectionsForSystem(getSystemTowerName());
    }

    public boolean getHypervisorMemoryMirroring()
    {
        return hypervisorMemoryMirroring_;
    }

    public void setHypervisorMemoryMirroring(boolean mirroring)
    {
        hypervisorMemoryMirroring_ = mirroring;
    }

    public int getNpivConnectionsForPartition(Partition p)
    {
        int total = 0;

        List<Part> parts = getAllPartsInPartition(p);
        // Each part adds its own connection count, so several parts with the same name are all
        // counted.
        for (Part part : parts)
        {
            total += getProperties().getNumNpivConnections(part.getName());
        }

        return total;
    }

    public int getOS400Licenses()
    {
        return OS400Licenses;
    }

    public void setOS400Licenses(int OS400Licenses)
    {
        this.OS400Licenses = OS400Licenses;
    }

    public int getAixLicenses()
    {
        return AixLicenses;
    }

    public void setAixLicenses(int aixLicenses)
    {
        AixLicenses = aixLicenses;
    }

    private class IOAinfo
    {
        public int partitionNum = 0;
        public PCICard ioa = null;
        public boolean internalConnectorAssigned = false;
        public boolean externalConnectorAssigned = false;
        public boolean genericConnectorAssigned = false;
    }

    /**
     * State needed to restore a drive bay group after a failed change: its old cable, IOA,
     * partition and controller, and how many drives were released.
     */
    class UndoDBG
    {
        DriveBayGroup dbg;
        Part oldLucidCable;
        PCICard oldSupportingIOA;
        int oldPartition;
        PCICard oldController;
		ControllingIOA controller;
        int numDrivesReleased;
    }

}
