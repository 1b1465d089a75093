package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>The root of all configuration and partitioning information.  This is the structural components containing
 * all of the configuration and partitioning for a system.  It is highly recursive: this object contains one or more
 * Towers, which in turn each contain one or more SlotGroups.
 * Each of these SlotGroups has one or more Slots.  Parts are added into
 * these slots, and a part may have connectors which can connect to other parts.</p>
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable {
    private Vector<Tower> towers = new Vector();
    protected Vector<Partition> partitions = new Vector();
    protected LPARConfigProperties properties = null;
    private InfoProvider infoProvider;
    /**
     * Static, so the setting is shared by every LPARConfig in the process.
     */
    public  static boolean usingInsulationLayer_ = false;



    /**
     * Determines whether a tower is currently contained within this configuration.
     * @param towerName the name of the tower to check for
     * @return <code>true</code> if it is present, otherwise <code>false</code>
     */
    public boolean containsTower(String towerName) {
        boolean contains = false;
        Enumeration e = towers.elements();
        while (e.hasMoreElements()) {
            // Returns at the first tower whose name matches. A null towerName never matches.
            if (((Tower)e.nextElement()).getName().equals(towerName)) {
                return true;
            }
        }
        return contains;
    }

    @Override
    public  ConfigException addLinuxIOA(int partitionId,
            int slotGroupId,
            int slotId,
            LinuxIOA linuxIOA,
            int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            Tower tower = getTower(partitionId);
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
            // The precheck result is kept so that a later non-fatal exception can be chained with
            // it instead of replacing it.
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, linuxIOA);

            // If we still don't know the partition, then ask the user
            if (tower.isSwIASPTwr()) {
                // A switchable IASP tower always gets the switchable assignment -2, whatever the
                // caller passed.
                primaryPartitionId = -2;
            } else if ((primaryPartitionId == -998) &&
                    (primaryPartitionId = determinePartition(tower,slotGroup,linuxIOA)) == -99) {
                // The cancel goes through the catch below, so it is rethrown only if its severity
                // is above 20.
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
            }
            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)linuxIOA, primaryPartitionId);
            if (properties.isIOADisk(linuxIOA.getName())) {
                tower.setIOADriveValue(tower.getSystemTowerName(),linuxIOA);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(linuxIOA, true);
        } catch(ConfigException ce) {
            // Only exceptions with severity above 20 propagate. Lesser ones are returned, chained
            // with the precheck result when there is one.
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addAIXIOA(int partitionId,
            int slotGroupId,
            int slotId,
            AIXIOA aixioa,
            int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            Tower tower = getTower(partitionId);
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, aixioa);    
            // If we still don't know the partition, then ask the user
            if (tower.isSwIASPTwr()) {
                primaryPartitionId = -2;
            } else if ((primaryPartitionId == -998) &&
                    (primaryPartitionId = determinePartition(tower,slotGroup,aixioa)) == -99) {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
            }
            
            // The IOA is assigned to a primary partition and the partition is the slot group
            lastCE = addPart(partitionId, slotGroupId, slotId, (Part)aixioa, primaryPartitionId);
            if (properties.isIOADisk(aixioa.getName())) {
                tower.setIOADriveValue(tower.getSystemTowerName(),aixioa);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(aixioa, true);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    @Override
    public  ConfigException removeAIXIOA(int partitionId,
            int slotGroupId,
            int slotId,
            AIXIOA aixioa)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)aixioa);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(aixioa, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            // Removal results are not chained. A non-fatal exception replaces whatever removePart
            // returned.
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeCDROM(int partitionId,
            int slotGroupId,
            int slotId,
            CDROM cdrom)
            throws ConfigException {
                
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cdrom);
            
            // The slot group must be a DriveBayGroup. A failed cast is not a ConfigException and
            // escapes the catch.
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            
            if (!dbay.containsActiveDrives()) {
            
                // remove the IOA if it necessary to removed
                boolean removeIOA = true;
       
                // In these towers, a CD in slot P4D3 keeps its IOA even when the bay has no active
                // drives left.
                if ( (tower.getName().equals("9406_525")) ||
                     (tower.getName().equals("9407_515")) ||
                     (tower.getName().equals("9406_520")) ||
                     (tower.getName().equals("9406_550")) ) { 
       
                    PartSlot dsk4Slot = slotGroup.getSlot(slotId);
                    if (dsk4Slot.getName().equals("P4D3")) {
                        // a CD in slot P4D3 of these towers keeps its IOA
                        removeIOA = false;
                    }
                }
        
                if (properties.isBuckDrawer(tower.getName()) || tower.getName().equals("9123_710")) {
                    // these drawers keep their IOA as well
                    removeIOA = false;                   
                }
       
                if ( (removeIOA) && (! dbay.containsActiveDrives()) &&
                      !properties.isLockedBay(towerName, slotGroupName) ) {
                    PCICard ioa = dbay.getSupportingIOA();
                    // The IOA is read before the bay's link is cleared, so its connector can still
                    // be released afterwards.
                    dbay.setSupportingIOA(null);
                    if (ioa != null) {
                        // The connector released depends on where the IOA sits. An IOA in another
                        // tower used the external connector, and one in this tower used the
                        // internal connector.
                        if (ioa.getContainingTower() != tower) {                                
                            ioa.releaseExternalConnector();
                        } else {
                            ioa.releaseInternalConnector();
                        }
                    }
                }
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeDisk(int partitionId,
            int slotGroupId,
            int slotId,
            Disk disk)
            throws ConfigException {
        
        ConfigException lastCE = null;

        // A null disk changes nothing and returns null.
        if (disk == null) return lastCE;
        
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)disk);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            PCICard ioa = dbay.getSupportingIOA();
            // The bay regains the drives the removed part took. For example, a bay with 3 free
            // drives and a part of 2 disks goes to 5.
            dbay.setDrivesAvailable(dbay.getDrivesAvailable()+disk.getNumDisks());

            if (ioa != null) {
                // Ordinary drawers return the freed drives to the IOA's normal count. External
                // media drawers track them in a separate count.
                if (!getProperties().isExtMediaDrawer(tower.getName())) {
                    ioa.setDrivesAvailable(ioa.getDrivesAvailable()+disk.getNumDisks());
                }
                else {
                    // a repeater stands in for the IOA of the slot group it sits in
                    if (ioa instanceof Repeater) {
                        // A repeater is swapped for the supporting IOA of the slot group the
                        // repeater sits in. That IOA may be null, so later steps check again.
                        ioa = tower.getSlotGroup(ioa.getContainingSlot().getName(),null).
                                getSupportingIOA();
                    }
                    if (getProperties().isCharlotteDrawer(tower.getName()) && tower.getNumDisks() < 1) {
                        List list = dbay.getConnectedESMs();
                        boolean cableRemoved = false;
                        for (int i = 0; i < list.size(); i++) {
                            ESM esm = (ESM)list.get(i);
                            // In a Charlotte drawer with no disks left, every ESM is detached. An
                            // ESM linked to another unit but with no disk IOA is fully reset and
                            // disabled.
                            if (esm.getConnectedESMInOtherUnit() != null && esm.getDiskIOAAttached() == null) {
                                esm.resetControllingIOAofESM();
                                esm.resetConnectedESM();
                                esm.disableESM(); 
                            } else if (esm.getDiskIOAAttached() != null) {                            
                                if (esm.getConnectedESMInOtherUnit() != null) {
                                    esm.resetConnectedESM();
                                } else if (!cableRemoved) {
                                    PCICard diskCard = esm.getDiskIOAAttached();
                                    // release the external connector only once
                                    diskCard.releaseExternalConnector();
                                    cableRemoved = true;
                                }
                                esm.disableESM();
                                esm.resetESMDiskIOAAttached();
                            }
                        }
                    }
                    if (ioa != null) {
                        ioa.setDrivesAvailableForExtMedia(ioa.getDrivesAvailableForExtMedia()+disk.getNumDisks());
                    }
                }

                
                if (ioa != null) {
                    // The controller's connectors stay assigned while the bay still holds a tape
                    // or CD or has a Lucid cable connected.
                    if ( (!dbay.containsTapeOrCD()) &&
                          dbay.getConnectedLucidCable() == null) {

                        Tower card_tower = ioa.getContainingTower();

                        // if there is not any drive left in this bay
                        // then release the connectors between
                        // the disk controller and the disk enclosure

                        if ( (!dbay.containsDrive()) &&
                             (card_tower != null) &&
                             (!card_tower.isEMBSlot(ioa.getContainingSlot().getName())) && 
                             (!getProperties().isCharlotteDrawer(tower.getName())) &&
                             (!getProperties().isHomeRunDrawer(tower.getName())) &&
                             (!getProperties().isPearlDrawer(tower.getName())) &&
                             (!LPARConfigProperties.getProperties().isSSDModuleController(ioa.getName()))) {

                            // In a Tres tower the internal connector is released only if no part
                            // the controller still drives sits in the controller's own tower.
                            if (properties.isTresTower(ioa.getContainingTower().getName())) {
                                // if any other part in the controller's tower
                                // still uses the controller, the connector remains.

                                boolean exist = false;
                                List partList = Part.flattenControlleePartList(ioa.getRecursiveControlleePartList());
                                Iterator iter = partList.iterator();
                                while (iter.hasNext()) {
                                    Part part = (Part)iter.next();
                                    if (part.getContainingTower() == ioa.getContainingTower()) {
                                        exist = true;
                                        break;
                                    }
                                }

                                if (!exist) {
                                    // release internal connectors
                                    ioa.releaseInternalConnector();
                                }
                            } else {
                                // release internal connectors
                                ioa.releaseInternalConnector();
                            }
                        }
                    }
                }
            }
            // if you remove the last disk from a drive bay
            // remove the supporting IOA from the drive bay
            if ( (!dbay.containsActiveDrives()) &&
                  !properties.isLockedBay(towerName, slotGroupName) &&
                  !properties.isPearlDrawer(towerName) && !properties.isHomeRunDrawer(towerName)
                  && (ioa == null || !properties.isSSDModuleController(ioa.getName())))  {
                // The supporting IOA is dropped only when no active drives remain and the bay is
                // not locked. It is also kept for Pearl and HomeRun drawers and for SSD module
                // controllers.
                dbay.setSupportingIOA(null);
            }
            // This runs after every removal that got past removePart, whether or not the IOA was
            // dropped.
            tower.shrinkDriveBayNew(dbay,slotId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    /**
     * Removes the specified diskCache from the configuration
     * @param partitionId index of the tower holding the part
     * @param slotGroupId SlotGroup where the part exists
     * @param slotId Slot where the part exists.
     * @param cache The DiskCache to remove
     * @return any non-fatal exceptions that happened during the removal.
     * @throws ConfigException When one the removal process violates any config rules.
     *
     */
    @Override
    public  ConfigException removeDiskCache(int partitionId,
            int slotGroupId,
            int slotId,
            DiskCache cache)
            throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);

        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cache);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            PCICard ioa = dbay.getSupportingIOA();
            dbay.setDrivesAvailable(dbay.getDrivesAvailable()+cache.getNumDisks());
            // Both the bay and its supporting IOA regain the cache's disk count, so the bay is
            // expected to have a supporting IOA here.
            ioa.setDrivesAvailable(ioa.getDrivesAvailable()+cache.getNumDisks());
            
            // if there is not any drive left in this bay
            // then release the connectors between
            // the disk controller and the disk enclosure
            if ( (!dbay.containsDrive()) &&
                 (!ioa.getContainingTower().isEMBSlot(ioa.getContainingSlot().getName())) ) {

                // release internal connectors
                ioa.releaseInternalConnector();
            }

            // if you remove the last disk from a drive bay
            // remove the supporting IOA from the drive bay
            if (! dbay.containsActiveDrives()) {
                dbay.setSupportingIOA(null);
            }
            tower.shrinkDriveBayNew(dbay,slotId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeHSLRIO(int partitionId,
            int slotGroupId,
            int slotId,
            HSLRIO hslrio)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)hslrio);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public ConfigException removeInfiniBand(int partitionId,
            int slotGroupId,
            int slotId,
            InfiniBand cable)
             throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cable);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeLinuxIOA(int partitionId,
            int slotGroupId,
            int slotId,
            LinuxIOA linuxIOA)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)linuxIOA);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(linuxIOA, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removePCIIOA(int partitionId,
            int slotGroupId,
            int slotId,
            PCIIOA pciioa) 
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)pciioa);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(pciioa, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeRepeater(int partitionId,
            int slotGroupId,
            int slotId,
            Repeater repeater)
            throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        // The supporting IOA is captured before daisy chaining is handled and the repeater is
        // removed. The release below then targets the card that supported the group beforehand.
        PCICard io = slotgroup.getSupportingIOA();
        // Daisy chaining is handled before the removal and outside the try, so its exceptions are
        // never merged into the result.
        tower.handleDaisyChaining(repeater);

        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)repeater);
            // for pearl drawers, reset the external connector on the
            // IOA that supported the repeater's slot group
            if(getProperties().isPearlDrawer(tower.getName()) && io != null)  {
                io.releaseExternalConnector();
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removePCIIOP(int partitionId,
            int slotGroupId,
            int slotId,
            PCIIOP pciiop)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)pciiop);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    /**
     * <p>Removes an instance of a tape unit from the configuration.</p>
     * @param partitionId index of the tower holding the part
     * @param slotGroupId The slot group
     * @param slotId The slot in the slot group.
     * @param tape The part to remove
     * @return any non-fatal exceptions that happened during the removal.  This exception
     * may actually be several exceptions combined into one.
     * @throws ConfigException When one the removal process violates any config rules.
     *
     */

    @Override
    public  ConfigException removeTape(int partitionId,
            int slotGroupId,
            int slotId,
            Tape tape)
            throws ConfigException {

        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)tape);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            // if you remove the last drive from a drive bay
            // remove the supporting IOA from the drive bay
            if ( (! dbay.containsActiveDrives()) &&
                 (!properties.isLockedBay(towerName, slotGroupName)) &&
                 !properties.isBuckDrawer(tower.getName()) &&
                 !(tower instanceof Tower_5720) ) {
                PCICard ioa = dbay.getSupportingIOA();
                if (ioa != null) {
                    ioa.releaseInternalConnector();
                }
                dbay.setSupportingIOA(null);
            } 

            // A disk-bay tape takes two drive positions and blocks the next slot. Removing it
            // frees 2 drives and unblocks slot slotId + 1, which must exist.
            if (properties.isDiskBayTape(tape.getName())) {
                dbay.setDrivesAvailable(dbay.getDrivesAvailable()+2);
                
                // remove the blocking slot
                dbay.getSlot(slotId+1).setBlockingSlot(null);
                tower.shrinkDriveBayNew(dbay,slotId);
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    /**
     * Returns the partition for a new part. A repeater takes its slot group's partition. A tower
     * with a single display partition uses it without asking. Otherwise the info provider asks the
     * user, and a null answer yields -99 to mean cancel.
     */
    private int determinePartition(Tower tower,SlotGroup slotgroup, Part ioa) {
        String towerName = tower.getName();
        int partID = 0;
    
        if(ioa instanceof Repeater) {
            // repeaters take on the primary partition of their slotgroup
            return slotgroup.getAssignedPartition();
        } else {
            String[] partitions = getDisplayPartitionList(tower);            
            if (partitions.length == 1) {
                partID = mapDisplayPartitionToPartition(partitions[0]);
            } else {
                String partString = infoProvider.determinePartitionIOA(partitions,towerName,ioa.getName());
                if(partString == null) {
                    return -99;
                }
                partID =  mapDisplayPartitionToPartition(partString);
            }
        }
        
        
        return partID;
    }


    @Override
    public  ConfigException addPCIIOA(int partitionId,
                                int slotGroupId,
                                int slotId,
                                PCIIOA pciioa,
                                int primaryPartitionId)
              throws ConfigException {

        ConfigException lastCE = null;
        
        try {
            Tower tower = getTower(partitionId);
            String IOAName = pciioa.getName();
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, pciioa);

            // Partition resolution happens only outside the insulation layer, and only for IOAs
            // that need no IOP or are dual mode for this system. Otherwise the caller's id is used
            // as is.
            if (! usingInsulationLayer_ &&
                    ( (properties.isIOAThatDoNotNeedIOPSupportInList(IOAName)) ||
                       (properties.isDualModeIOAforSystem(IOAName, this.getSystemTowerName())) )
               ) {

                String[] partitions = getDisplayPartitionList(tower);

                // With a single display partition, that partition replaces whatever id was passed,
                // even a valid one.
                if (partitions.length == 1) {

                    primaryPartitionId = mapDisplayPartitionToPartition(partitions[0]);

                } else if ( (primaryPartitionId < 0) && (! Partition.isSwitchable(primaryPartitionId)) ) {

                    // nothing usable was passed in - we now need to determine what the partition is,
                    // or ask the user.

                    if (tower.isSwIASPTwr()) {
                        // switchable IASP towers get a switchable assignment
                        primaryPartitionId = -2;
                    } else { 
                        // get partition list and ask the user which partition to use
                        String partString = infoProvider.selectPartition(getDisplayPartitionList(tower));
                        // A null choice from the selection dialog means the user cancelled the
                        // add.
                        if (partString == null) {
                            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
                        }

                        primaryPartitionId =  mapDisplayPartitionToPartition(partString);
                    }
                }
            }

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)pciioa, primaryPartitionId);

            SlotGroup pciioaSlotGroup = tower.getSlotGroup(slotGroupId);
            // The partition is re-read from the slot group after addPart. The disk check then uses
            // the assignment actually stored, not the requested one.
            primaryPartitionId = pciioaSlotGroup.getAssignedPartition();

            if (isIOADisk(pciioa.getName(), primaryPartitionId)) {
                tower.setIOADriveValue(tower.getSystemTowerName(),pciioa);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(pciioa, true);
       } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    @Override
    public  ConfigException addPCIIOP(int partitionId,
                                int slotGroupId,
                                int slotId,
                                PCIIOP pciiop,
                                int primaryPartitionId)
                     throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, pciiop);

            // The order matters. A switchable IASP tower wins first, then -109 maps to partition
            // 0. Any other negative, non-switchable id except -4 triggers resolution. -4 and
            // switchable ids pass through unchanged.
            if (tower.isSwIASPTwr()) {
                // switchable IASP towers get a switchable assignment
                primaryPartitionId = -2;
            } else if (primaryPartitionId == -109) {
                primaryPartitionId = 0; 
            } else if ( (primaryPartitionId < 0) && 
                        (! Partition.isSwitchable(primaryPartitionId)) && 
                        (primaryPartitionId != -4) ) { // Handle primary partition unknown
                if ( (primaryPartitionId = determinePartition(tower,slotgroup,pciiop)) == -99) {
                    throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
                }
            }

            // The IOA is assigned to a primary partition and the partition is the slot group
            lastCE = addPart(partitionId, slotGroupId, slotId, (Part)pciiop, primaryPartitionId);
       } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addHSLRIO(int partitionId,
                                int slotGroupId,
                                int slotId,
                                HSLRIO hslrio,
                                int primaryPartitionId)
            throws ConfigException {

        ConfigException lastCE = null;
        try {

            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, hslrio);

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)hslrio, primaryPartitionId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public ConfigException addInfiniBand(int partitionId,
                                        int slotGroupId,
                                        int slotId,
                                        InfiniBand cable,
                                        int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, cable);
            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)cable, primaryPartitionId);            
        } catch(ConfigException ce) {
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addRepeater(int partitionId,
                                        int slotGroupId,
                                        int slotId,
                                        Repeater repeater,
                                        int primaryPartitionId)
             throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, repeater);
            // The caller's primaryPartitionId is always replaced by the slot group's assigned
            // partition.
            primaryPartitionId = determinePartition(tower, slotgroup, repeater);

            slotgroup.setAssignedPartition(primaryPartitionId);

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)repeater, primaryPartitionId);
            // assign the external connector of the IOA supporting the slot group
            PCICard ioa = slotgroup.getSupportingIOA();
            // Assigning the supporting IOA's external connector pairs with its release when a
            // repeater is removed from a Pearl drawer.
            if(ioa != null) ioa.assignExternalConnector();
        }
        catch(ConfigException ce) {
            // The slot is marked -99 on any ConfigException, including fatal ones, before the
            // severity check rethrows.
            slotgroup.getSlot(slotId).setSlotPartitionAssignment(-99);
            if(ce.getSeverity() > 20) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }
        return lastCE;
    }

    public String[] getAvailableDriveList(Tower tower, PCICard ioa) {
        String drivePanelList[] = properties.getDiskDriveBayListByTower(tower.getName());
        // With no bay list for the tower, null is returned unchanged.
        if (drivePanelList != null) {
            Vector drivePanel = new Vector();
            String towerName = tower.getName();
            String slotName = ioa.getContainingSlot().getName();
            for (int i=0; i<drivePanelList.length; i++) {
                String disk = (String)drivePanelList[i];
                // The tower's primary disk bay and load-source restricted bays are offered only
                // when the IOA sits in a primary drive control slot.
                if ( (disk.equals(properties.getTowerPrimaryDiskDrive(towerName))) || 
                     (properties.isLoadSourceIOARestrictedSlot(towerName, disk)) ) {
                    if (! properties.isPrimaryDriveControlSlot(towerName, slotName)) {
                        continue;
                    }
                }
                drivePanel.add(drivePanelList[i]);
                SlotGroup slotgroup = tower.getSlotGroup(drivePanelList[i],null);
                // Each bay is followed by its slots whose names start with the bay name but differ
                // from it.
                for (int j=0; j< slotgroup.getNumSlots(); j++) {
                    PartSlot slot = slotgroup.getSlot(j);
                    if ( (! slot.getName().equals(drivePanelList[i])) && 
                         (slot.getName().startsWith(drivePanelList[i])) )  {
                        drivePanel.add(slot.getName());
                    }
                }
            }
            drivePanelList = new String[drivePanel.size()];
            for (int i=0; i<drivePanelList.length; i++) { 
                drivePanelList[i] = (String)drivePanel.elementAt(i);
            }
        }
        return drivePanelList;
    }

    public boolean isPartitionsReportable() {
        boolean reportable = true;
        String towerName = getSystemTowerName();
        // Partitions are not reportable when there is at most one partition and the system tower
        // is Squadrons-or-later or a legacy iSeries tower.
        if ( (partitions.size() <= 1) &&
             (properties.isISeriesSquadronsSystemOrLater(towerName) || properties.isiSeriesLegacyTower(towerName)) ) {
            reportable = false;
        }
        return reportable;
    }
}
