package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Model validater for the IVM VIOS partition boot and install source.
 */
public class Validater_VIOS_IVM_Partition_BootAndInstallSource extends Validater {
  Validater_VIOS_IVM_Partition_BootAndInstallSource() {
  }
  /**
   * Validate.
   * @param lparConfig The lpar config to be validated.
   * @throws ConfigException If the lpar config contains errors.
   */
  @Override
  public void validate(LPARConfig lparConfig) throws ConfigException {
    if (!lparConfig.isValidationModeIVM()) {
      return;
    }
    
    Vector exceptionVector = new Vector();

    // Boot source.
    try {
      validateVIOSPartitionDedicatedStorage(lparConfig);
    } catch (ConfigException ce) {
      exceptionVector.add(ce);
    }

    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      throw new ConfigException(exceptionVector);
    }
  }
  /**
   * Validate virtual I/O server partition attributes.
   * A virtual I/O server partition must have dedicated storage 
   * that is not a virtual disk and is not part of a storage pool.
   */
  private void validateVIOSPartitionDedicatedStorage(LPARConfig lparConfig) throws ConfigException {
    // This check collects one error per VIOS partition instead of stopping at the first.
    Vector exceptionVector = new Vector();
    int nbrPart = lparConfig.getNumPartitions();
    
    LPARConfigProperties props = lparConfig.getProperties();
    String systemModel = lparConfig.getSystemTowerName();
    // SAN boot adapters count only on systems the properties report as Apollo systems. This also
    // decides which message is reported.
    boolean checkSANVolumes = props.isApolloSystem(systemModel);
    
    for (int partCtr = 0; partCtr < nbrPart; partCtr++) {
      Partition part = lparConfig.getPartition(partCtr);
      // A missing partition ends the whole check at once, with TYPE_PARTITION rather than TYPE_VIOS.
      if (part == null) {
          String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(partCtr));
          throw new ConfigException(msg, ConfigException.TYPE_PARTITION);
      }
      if (part.isVirtualIOServer()) {
        // Check storage group to find one that is owned by this partition.
        boolean hasDedicatedStorage = false;
        boolean hasSANBootStorage = false;
        
        // Check SAN volumes owned by this partition.
        SANVolume sanVolArray[] = part.getSANVolumes();
        if (sanVolArray != null && sanVolArray.length > 0) {
          // Check SAN volume owners.
          int vCtr;
          // A SAN volume counts as dedicated storage only when it serves no virtual disk and
          // belongs to no storage pool. The loop stops at the first such volume.
          for (vCtr = 0; hasDedicatedStorage == false && vCtr < sanVolArray.length; vCtr++) {
            SANVolume sanVol = sanVolArray[vCtr];
            VirtualDisk vdisk[] = sanVol.getServingVirtualDiskArray();
            StoragePool storagePool = sanVol.getStoragePool();
            if ((vdisk == null || vdisk.length == 0) && storagePool == null) {
              hasDedicatedStorage = true;
            }
          }
        }

        // Need to check storage owners.
        if (!hasDedicatedStorage) {
          // The tower scan runs only when no dedicated SAN volume was found. It stops as soon as
          // dedicated storage turns up.
          for (int twrCtr = 0; hasDedicatedStorage == false && twrCtr < lparConfig.getNumTowers(); twrCtr++) {
            Tower twr = lparConfig.getTower(twrCtr);
            
            for (int sgCtr = 0; hasDedicatedStorage == false && sgCtr < twr.getNumSlotGroups(); sgCtr++) {
              SlotGroup sg = twr.getSlotGroup(sgCtr);
              
              for (int slotCtr = 0; hasDedicatedStorage == false && slotCtr < sg.getNumSlots(); slotCtr++) {
                PartSlot partSlot = sg.getSlot(slotCtr);
                Part slotPart = partSlot.getAssignedPart();
                if (slotPart != null) {
                   Partition slotOwner = slotPart.getPartition(lparConfig);
                  // Only a disk can establish dedicated storage. Any other assigned part can only
                  // be noted as a SAN boot adapter and does not end the scan.
                  if (slotPart instanceof Disk) {
                    Disk slotDisk = (Disk) slotPart;
                    // Must be owned by target partition (only check basic owner).
                    VirtualDisk vdisk = slotDisk.getServingVirtualDisk();
                    StoragePool pool = slotDisk.getStoragePool();
                    // A disk is dedicated when it serves no virtual disk, belongs to no pool, and
                    // is owned by this very partition object.
                    if (vdisk == null && pool == null && part == slotOwner) {
                      hasDedicatedStorage = true;
                    }
                  } else {
                    // Count SAN boot IOAs only on Apollo systems.
                    if (checkSANVolumes && !hasSANBootStorage && part == slotOwner && props.isSANBootIOA(systemModel, slotPart.getName())) {
                      hasSANBootStorage = true;
                    }
                  } 
                }
              }
            }
          }
        }
        // If problem found, throw exception.
        if (!hasDedicatedStorage) {
          // Without dedicated storage, a non-Apollo system always fails. On an Apollo system, a
          // SAN boot adapter owned by the partition is enough.
          if (!checkSANVolumes) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.VIOSPartitionRequiresDedicatedDiskOrSANForInstallTarget");
            Object ary[] = {part.getDescription()};
            msg = MessageFormat.format(msg, ary);
            // The message is formatted here with the partition description as its only argument.
            exceptionVector.add(new ConfigException(msg));
          }
          else if (!hasSANBootStorage) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.VIOSPartitionRequiresDedicatedDiskForInstallTarget");
            Object ary[] = {part.getDescription()};
            msg = MessageFormat.format(msg, ary);
            exceptionVector.add(new ConfigException(msg));
          }
        }          
      }
    }
    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      throw new ConfigException(exceptionVector);
    }
  }
  
}
