/*
 * Checks the storage pools of every partition, but only when the configuration has a virtual I/O
 * server partition, and reports all problems together instead of stopping at the first. validate
 * walks the partitions in index order. For each one it first checks the default-pool rule, then
 * runs six checks on each of that partition's pools. Each check throws at its first problem.
 * validate catches each of these into one vector, so the remaining checks and pools are still
 * examined. At the end, anything collected is rethrown as a single ConfigException, and callers
 * share one instance obtained through getInstance.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume;
import com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

public class Validater_VIOS_HMC_StoragePool extends Validater {
  /**
   * Created lazily on the first getInstance call and returned unchanged on every later call.
   */
  private static Validater_VIOS_HMC_StoragePool instance_m = null;
  /**
   * Get an instance of this class.
   * @return an instance of this class.
   */
  public static Validater_VIOS_HMC_StoragePool getInstance() {
    if (instance_m == null) {
      instance_m = new Validater_VIOS_HMC_StoragePool();
    }
    return instance_m;
  }
  /**
   * Validate PEP HMC VIOS Storage Pools.
   * @param lparConfig The lpar config to be validated.
   * @throws ConfigException If the lpar config contains errors.
   */
  @Override
  public void validate(LPARConfig lparConfig) throws ConfigException {
    // Do nothing if no virtual I/O server configured.
    if (!lparConfig.hasVIOSPartition()) {
      return;
    }

    // Validate Partition Attributes.
    int nbrPart = lparConfig.getNumPartitions();
    // Holds every caught ConfigException, including the WARNING-severity one from
    // validateDefaultStoragePool. A warning alone therefore still makes validate throw at the end.
    Vector exceptionVector = new Vector();
    for (int partCtr = 0; partCtr < nbrPart; partCtr++) {
      Partition part = lparConfig.getPartition(partCtr);

      try {
        // Runs once per partition, before any pool is examined. Partitions without pools, and
        // non-VIOS partitions, pass this check.
        validateDefaultStoragePool(part);
      } catch (ConfigException ce) {
        exceptionVector.add(ce);
      }

      StoragePool[] storagePoolArray = part.getStoragePools();
      // A null or empty pool array skips all pool checks for this partition.
      if (storagePoolArray != null && storagePoolArray.length > 0) {
        for (int storagePoolCtr = 0; storagePoolCtr < storagePoolArray.length; storagePoolCtr++) {
          StoragePool storagePool = storagePoolArray[storagePoolCtr];

          try {
            // Each pool on a non-VIOS partition produces its own error, so a partition with three
            // pools adds three entries.
            validateOwningPartition(storagePool, part);
          } catch (ConfigException ce2) {
            exceptionVector.add(ce2);
          }

          try {
            validateStoragePoolName(storagePool);
          } catch (ConfigException ce3) {
            exceptionVector.add(ce3);
          }

          try {
            // Aborts at the first offending disk or SAN volume, so at most one problem per pool is
            // reported from this group.
            validateDisksAndSANVolumes(storagePool, part, lparConfig);
          } catch (ConfigException ce4) {
            exceptionVector.add(ce4);
          }

          try {
            validateSize(storagePool, lparConfig);
          } catch (ConfigException ce5) {
            exceptionVector.add(ce5);
          }
          
          try {
            validateBackingDeviceSize(storagePool, lparConfig);
          } catch (ConfigException ce5) {
            exceptionVector.add(ce5);
          }
          
          try {
            validateMirroring(storagePool, part, lparConfig);
          } catch (ConfigException ce6) {
            exceptionVector.add(ce6);
          }

        }
      }
    }

    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      // Wraps the whole vector, so callers receive every collected problem in one exception.
      throw new ConfigException(exceptionVector);
    }
  }
  /**
   * Validate storage pool name.
   */
  private void validateStoragePoolName(StoragePool storagePool) throws ConfigException {
    String poolName = storagePool.getName();
    // Rejects names whose first four characters are "Pool" in any letter case, such as "pool01" or
    // "POOLA". Null names and names shorter than four characters pass. The message receives both
    // the full name and the prefix as typed.
    if (poolName != null && poolName.length() >= 4 && poolName.substring(0, 4).equalsIgnoreCase("Pool")) {
      String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.InvalidStoragePoolName", new Object[] {poolName, poolName.substring(0, 4)});
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }
  }
  /**
   * Validate HMC VIOS.  Default storage pool must be specified.
   */
  private void validateDefaultStoragePool(Partition part) throws ConfigException {
    StoragePool[] storagePoolArray = part.getStoragePools();
    // The default-pool requirement applies only to a VIOS partition that has at least one pool.
    if (storagePoolArray != null && storagePoolArray.length > 0 && part.isVirtualIOServer()) {
      if (part.getDefaultStoragePool() == null) {
        String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionShouldHaveDefaultStoragePool", part.getDescription());
        // Built with WARNING severity rather than the default used by the other checks in this
        // class.
        throw new ConfigException(ConfigException.WARNING, msg, ConfigException.TYPE_VIOS);
      }
    }
  }
  /**
   * Validate owning partition.
   */
  private void validateOwningPartition(StoragePool storagePool, Partition part) throws ConfigException {
    if (!part.isVirtualIOServer()) {
      String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolNeedsVIOSPartition", storagePool.getName());
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }    
  }
  /**
   * Validate disks and SAN Volumes.
   */
  private void validateDisksAndSANVolumes(StoragePool storagePool, Partition part, LPARConfig lparConfig) throws ConfigException {
    // Physical disks.
    Disk[] diskArray = storagePool.getPhysicalDiskArray();
    if (diskArray != null && diskArray.length > 0) {
      for (int diskCtr = 0; diskCtr < diskArray.length; diskCtr++) {
        Disk disk = diskArray[diskCtr];
        // Must belong to the owning partition.
        Partition diskPartition = disk.getPartition(lparConfig);
        // Uses an identity comparison, so the disk's partition, resolved through lparConfig, must
        // be the very Partition object that owns the pool.
        if (diskPartition != part) {
          String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolDiskWrongOwner", new String[] {disk.getName(), storagePool.getName(), part.getName()});
          throw new ConfigException(msg, ConfigException.TYPE_VIOS);
        }
        // Cannot be any partition's Load Source or Install Target.
        for (int partCtr = 0; partCtr < lparConfig.getNumPartitions(); partCtr++) {
          Partition partLoop = lparConfig.getPartition(partCtr);
          
          LoadSource loadSource = partLoop.getLoadSource();
          InstallTarget installTarget = partLoop.getInstallTarget();
          
          // Finds the IOA serving the disk's slot group. If any partition's load source is that
          // same card object, the disk is rejected, even when the disk itself is not the load
          // source.
          PCICard poolIOACard = disk.getContainingSlot().getSlotGroup().getSupportingIOA();
          if (loadSource != null && loadSource.getPart() == poolIOACard) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolDiskNotLoadSource", new String[] {disk.getName(), storagePool.getName(), partLoop.getName()});
            throw new ConfigException(msg, ConfigException.TYPE_VIOS);
          }
          
          // Compares the install target's disk drive to this disk by identity.
          if (installTarget != null && installTarget.getDiskDrive() == disk) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolDiskNotInstallTarget", new String[] {disk.getName(), storagePool.getName(), partLoop.getName()});
            throw new ConfigException(msg, ConfigException.TYPE_VIOS);
          }
        }
      }
    }
    // SAN Volumes.
    SANVolume[] sanVolArray = storagePool.getSANVolumeArray();
    if (sanVolArray != null && sanVolArray.length > 0) {
      for (int volCtr = 0; volCtr < sanVolArray.length; volCtr++) {
        SANVolume sanVol = sanVolArray[volCtr];

        // Must belong to the owning partition (if the SAN volume has a partition array).
        Partition[] partitionArray = sanVol.getPartitionArray();
        // A null partition array skips the owner check entirely. An empty array fails it, because
        // no match can be found.
        if (partitionArray != null) {
          boolean hasPartition = false;
          // Stops scanning as soon as the owning partition is found.
          for (int arrayCtr = 0; hasPartition == false && arrayCtr < partitionArray.length; arrayCtr++) {
            if (partitionArray[arrayCtr] == part) {
              hasPartition = true;
            }
          }
          if (hasPartition == false) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolSANWrongOwner", new String[] {sanVol.getName(), storagePool.getName(), part.getName()});
            throw new ConfigException(msg, ConfigException.TYPE_VIOS);
          }
        }
        
        // Cannot be any partition's Install Target.
        for (int partCtr = 0; partCtr < lparConfig.getNumPartitions(); partCtr++) {
          Partition partLoop = lparConfig.getPartition(partCtr);
          InstallTarget installTarget = partLoop.getInstallTarget();
          
          if (installTarget != null && installTarget.getSANVolume() == sanVol) {
            String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolSANCannotBeInstallTarget", new String[] {sanVol.getName(), storagePool.getName(), partLoop.getName()});
            throw new ConfigException(msg, ConfigException.TYPE_VIOS);
          }
        }
        
      }
    }
  }
  /**
   * Validate size.
   */
  private void validateSize(StoragePool storagePool, LPARConfig lparConfig) throws ConfigException {
    double poolSize = storagePool.getSizeMB();
    SANVolume[] sanVolArray = storagePool.getSANVolumeArray();
    Disk[] diskArray = storagePool.getPhysicalDiskArray();
    // An error needs a size of zero or less and at least one of the SAN or disk arrays null or
    // empty. For example, size 0 with two disks and no SAN volumes fails. Size 0 with both arrays
    // non-empty passes this test and moves on to the allocation check.
    if (poolSize <= 0 && (sanVolArray == null || sanVolArray.length == 0 || diskArray == null || diskArray.length == 0)) {
      String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolSizeZero", storagePool.getName());
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }
    
    // Add up the size for all allocated storage.
    double totalAllocatedSize = 0;
    // Totals the MB sizes of all backing devices assigned from this pool. No devices gives a total
    // of 0.
    BackingDevice[] backingDeviceArray = storagePool.getBackingDeviceArray();
    if (backingDeviceArray != null && backingDeviceArray.length > 0) {
      for (int deviceCtr = 0; deviceCtr < backingDeviceArray.length; deviceCtr++) {
        BackingDevice bdev = backingDeviceArray[deviceCtr];
        totalAllocatedSize += bdev.getSizeMB();
      }
    }
    
    // For example, a 10240 MB pool with devices of 8192 and 4096 MB has an excess of 2048. That is
    // over 1024, so the GB message reports "2.0". An excess of 500 gets the MB message "500.0",
    // and an excess of exactly 1024 also uses the MB form.
    if (totalAllocatedSize > poolSize) {
      double excess = totalAllocatedSize - poolSize;
      if (excess > 1024.0) {
        String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolSizeTooLargeGB", new Object[] {storagePool.getName(), excess / 1024.0 + ""});
        throw new ConfigException(msg, ConfigException.TYPE_VIOS);
      } else {
        String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolSizeTooLargeMB", new Object[] {storagePool.getName(), excess + ""});
        throw new ConfigException(msg, ConfigException.TYPE_VIOS);
      }
    }
  }
  /**
   * Validate backing device sizes.
   */
  private void validateBackingDeviceSize(StoragePool storagePool, LPARConfig lparConfig) throws ConfigException {
    BackingDevice[] backingDeviceArray = storagePool.getBackingDeviceArray();
    if (backingDeviceArray != null && backingDeviceArray.length > 0) {
      for (int deviceCtr = 0; deviceCtr < backingDeviceArray.length; deviceCtr++) {
        BackingDevice bdev = backingDeviceArray[deviceCtr];
        double deviceSize = bdev.getSizeMB();
        // The first device with a size of zero or less stops the loop, so only one such device is
        // reported per pool.
        if (deviceSize <= 0) {
          String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.AssignedStorageSizeZero", new String[] {bdev.getName(), storagePool.getName()});
          throw new ConfigException(msg, ConfigException.TYPE_VIOS);
        }
      }
    }    
  }
  /**
   * Validate mirroring.
   */
  private void validateMirroring(StoragePool storagePool, Partition part, LPARConfig lparConfig) throws ConfigException {
    BackingDevice[] backingDeviceArray = storagePool.getBackingDeviceArray();
    if (backingDeviceArray != null && backingDeviceArray.length > 0) {
      for (int deviceCtr = 0; deviceCtr < backingDeviceArray.length; deviceCtr++) {
        BackingDevice bdev = backingDeviceArray[deviceCtr];
        // Devices with no mirror are skipped, as are mirrors with no serving virtual disk, so
        // those are never checked for owner or size.
        BackingDevice mirrorBdev = bdev.getMirroredBackingDevice();
        if (mirrorBdev != null) {
          VirtualDisk mirrorVDisk = mirrorBdev.getServingVirtualDisk();
          if (mirrorVDisk != null) {
            // Must belong to a different partition.
            if (mirrorVDisk.getPartition(lparConfig) == part) {
              String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolMirroringWrongOwner", new String[] {storagePool.getName(), bdev.getName(), part.getName()});
              throw new ConfigException(msg, ConfigException.TYPE_VIOS);
            }
            // Must be same size.
            if (bdev.getSizeMB() != mirrorBdev.getSizeMB()) {
              String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.StoragePoolMirroringDifferentSize", new String[] {storagePool.getName(), bdev.getName()});
              throw new ConfigException(msg, ConfigException.TYPE_VIOS);
            }
          }
        }
      }
    }    
  }

}
