package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_EntityName;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The implementation class for the StoragePoolActions interface.
 */
public class StoragePoolActionsImpl extends MacroActionsImpl implements StoragePoolActions, StoragePoolPlayback {

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * @param locale The locale to associate with this object.
     * @param plan The plan to associate with this object.
     */
    public StoragePoolActionsImpl(Locale locale, SystemPlan plan) {
        super(locale, plan);
    }

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    @Override
    public ActionResult createStoragePool(String name, Partition owningPartition)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        // actionComplete in the finally block runs on every exit: normal return, early validation
        // return, and exception. It receives whatever actionResult holds at that moment, which is
        // null if an exception escapes before any result is assigned.
        MethodUtilities utils = new MethodUtilities(this);

        // The four arrays passed to actionInit are parallel. Index i of each describes the same
        // argument, so adding a parameter means extending all four in the same position.
        try {
            // Initialize the operation.
            utils.actionInit(true, "createStoragePool", owningPartition,
                new Object[] { name, owningPartition },
                new String [] { "name", "owningPartition" },
                new boolean[] { true, true },
                new boolean[] { false, true });

            // Validate the name.
            actionResult = validateStoragePoolName(name, owningPartition);
            // A non-null result holds the name errors. Returning it here leaves the insulation and
            // LVT models untouched.
            if (null != actionResult) {
                return actionResult;
            }

            // Set storagePool to null in case the action fails before the storage pool is successfully created.
            StoragePool storagePool = null;

            // Create the new storage pool.
            storagePool = ILayerFactory.createStoragePool(name);

            // Register the new storage pool with the partition.
            ((PartitionSetter) owningPartition).addStoragePool(storagePool);

            // If this is the first storage pool for the partition, register it as the default.
            List storagePoolList = owningPartition.getStoragePools();
            // Only the first pool added to a partition becomes its default. With no pools before,
            // the list holds exactly one after the add. A partition that already had pools keeps
            // its current default, and a null list sets nothing.
            if (storagePoolList != null && storagePoolList.size() == 1) {
                ((PartitionSetter) owningPartition).setDefaultStoragePool(storagePool);
            }

            // Apply the changes to the physical partition.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.createStoragePool(utils.getLVTSystem(),
                name, InsulationToLVTConverter.resolvePartition(owningPartition));

            // Return success and the resulting storage pool object.
            actionResult = new ActionResult(null, null);
            // The caller receives the new pool through the result's insulation object.
            actionResult.setInsulationObject(storagePool);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult createStoragePool(String name, String owningPartitionID)
    throws InsulationConversionException, ActionFailedException {

        // Null arguments are rejected with the parameter's name before any ID is resolved.
        // Resolution itself may throw InsulationConversionException.
        if (name == null) {
            throw new NullPointerException("name");
        }

        if (owningPartitionID == null) {
            throw new NullPointerException("owningPartitionID");
        }

        // Resolve the insulation objects from the IDs.
        return createStoragePool(
            resolveString(name),
            resolveP5Partition(owningPartitionID));
    }

    /**
     * This inquiry only warns and never blocks; the result always has doContinue set. A pool whose
     * device list is null or empty yields no messages.
     */
    @Override
    public InquiryResult checkDeleteStoragePool(StoragePool storagePool)
    throws InquiryFailedException {

        // Variable declarations.
        InquiryResult inquiryResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.inquiryInit("checkDeleteStoragePool",
                new Object[] { storagePool },
                new String[] { "storagePool" },
                new boolean[] { true },
                new boolean[] { true });

            List validationMessages = new ArrayList();
            List backingDevices = storagePool.getBackingDevices();
            if (backingDevices != null) {

                StringBuilder backingDevicesStr = new StringBuilder();
                StringBuilder mirrorsStr = new StringBuilder();
                for (int i = 0; i < backingDevices.size(); i++) {
                    BackingDevice backingDevice = (BackingDevice) backingDevices.get(i);
                    String backingDeviceName = backingDevice.getName();

                    // NOTE:  We always want the backing devices to appear in the string, even if a device is a mirrored device.
                    if (i > 0) {
                        // Every device is listed, mirrored ones included. Worked example: devices
                        // A (mirrored), B and C (mirrored) give A,B,C here and A,C in the mirror
                        // string.
                        backingDevicesStr.append(',');
                    }
                    backingDevicesStr.append(backingDeviceName);

                    // Add the device to the mirrored storage string if applicable.
                    if (backingDevice.isMirroringConfigured()) {
                        // The mirror string takes its separator from its own length, not from i,
                        // because mirrored devices are not contiguous in the list.
                        if (mirrorsStr.length() > 0) {
                            mirrorsStr.append(',');
                        }
                        mirrorsStr.append(backingDeviceName);
                    }
                }

                // Add a message for the backing devices, if applicable.
                if (backingDevicesStr.length() > 0) {
                    // The general warning is added only when the pool has at least one device. The
                    // mirror warning below is independent and can be added as well.
                    String msgStr = getMessage("STORAGE_POOL_CANNOT_DELETE",
                        storagePool.getName(), backingDevicesStr.toString());
                    validationMessages.add(new ValidationMessage(
                        "WARNING",
                        msgStr,
                        "VIOS",
                        storagePool));
                }

                // Add a message for the mirrored storage if applicable.
                if (mirrorsStr.length() > 0) {
                    String msgStr = getMessage("STORAGE_POOL_CANNOT_DELETE_MIRRORED_STORAGE",
                        storagePool.getName(), mirrorsStr.toString());
                    validationMessages.add(new ValidationMessage(
                        "WARNING",
                        msgStr,
                        "VIOS",
                        storagePool));
                }
            }

            // Return the inquiry result.
            inquiryResult = new InquiryResult(validationMessages, true /*doContinue*/);

            return inquiryResult;

        } finally {
            utils.inquiryComplete(inquiryResult);
        }
    }

    @Override
    public InquiryResult checkDeleteStoragePool(String storagePoolID)
    throws InsulationConversionException, InquiryFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }

        // Resolve the insulation objects from the IDs.
        return checkDeleteStoragePool(resolveP5StoragePool(storagePoolID));
    }

    /**
     * The insulation-side deleteStoragePool removes every backing device (unlinking mirrors and
     * SCSI mappings), removes the pool, and clears it as the partition's default if it was.
     */
    @Override
    public ActionResult deleteStoragePool(StoragePool storagePool)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "deleteStoragePool", storagePool,
                new Object[] { storagePool }, new String [] { "storagePool" },
                new boolean[] { true }, new boolean[] { true });

            // Get a reference to the LVT storage pool before we delete the insulation storage pool.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool storagePool2 =
                InsulationToLVTConverter.resolveStoragePool(storagePool);

            // Delete the storage pool from the insulation partition.
            deleteStoragePool(storagePool.getPartition(), storagePool);

            // Apply the changes to the physical partition.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.deleteStoragePool(utils.getLVTSystem(),
                storagePool2);

            // Return success.
            actionResult = ACTION_OK;

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult deleteStoragePool(String storagePoolID)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }

        // Resolve the insulation objects from the IDs.
        return deleteStoragePool(resolveP5StoragePool(storagePoolID));
    }

    /**
     * This variant creates a fresh server adapter on the pool's VIOS partition and a fresh client
     * adapter on the target partition, pairs them, and hosts the new backing device on the server
     * side.
     */
    @Override
    public ActionResult assignStorage(StoragePool storagePool, String name,
        Double size, Partition partition)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "assignStorage", storagePool,
                new Object[] {
                    storagePool,
                    name,
                    size,
                    partition
                },
                new String [] {
                    "storagePool",
                    "name",
                    "size",
                    "partition"
                },
                new boolean[] { true, true, true, true },
                new boolean[] { true, false, false, true });

            // Validate the size.
            if (size.doubleValue() < 0) {
                // A negative size throws instead of returning a result. Zero passes this check.
                throw new IllegalArgumentException("size");
            }

            // Validate the name.
            actionResult = validateAssignStorage(storagePool, name, size, partition);
            if (null != actionResult) {
                return actionResult;
            }

            // Set backingDevice to null in case the action fails before the backing device is successfully assigned.
            BackingDevice backingDevice = null;

            // Assign the storage.
            P5System parentSystem = (P5System) storagePool.getParentSystem();
            backingDevice = ILayerFactory.createBackingDevice(name, new Double(size.doubleValue()));
            ((StoragePoolSetter) storagePool).addBackingDevice(backingDevice);

            // Create a Peer Virtual SCSI Pair.
            Partition vioServerPartition = storagePool.getPartition();
            VirtualDiskSetter serverSCSIAdapter = (VirtualDiskSetter) ((PartitionSetter) vioServerPartition).addVirtualServerDisk();
            VirtualDiskSetter clientSCSIAdapter = (VirtualDiskSetter) ((PartitionSetter) partition).addVirtualClientDisk();
            // Peers are linked in both directions. Later actions follow getPeer() from either end,
            // and the pairing checks in changeVirtualSCSIPair and createMirroredStorage compare
            // both directions.
            serverSCSIAdapter.setPeer(clientSCSIAdapter);
            clientSCSIAdapter.setPeer(serverSCSIAdapter);

            // Reassign the slots if the IVM EMULATION mode is being used.
            if (vioServerPartition.getOperatingSystem() == OperatingSystemImpl.VIOS &&
                parentSystem.isIvmValidationMode()) {
                ((PartitionSetter) vioServerPartition).getSlotManager().reassignSlots();
            }

            // Hook up the backing device to the server disk.
            serverSCSIAdapter.addHostedStorage(backingDevice);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            // Slot IDs are read here, after the new adapters were added and after any IVM slot
            // reassignment. The LVT call therefore receives the slot numbers the pair finally
            // ended up with, not those they were created with.
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition =
                InsulationToLVTConverter.resolvePartition(partition);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.assignStorage(lvtSystem,
                lvtStoragePool,
                name,
                size.doubleValue(),
                lvtPartition,
                serverSCSIAdapter.getSlotIDAsInt(),
                clientSCSIAdapter.getSlotIDAsInt());

            // Return success and the resulting insulation object.
            actionResult = new ActionResult(null, null);
            actionResult.setInsulationObject(backingDevice);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult assignStorage(String storagePoolID, String name,
        String sizeStr, String partitionID)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (sizeStr == null) {
            throw new NullPointerException("sizeStr");
        }
        if (partitionID == null) {
            throw new NullPointerException("partitionID");
        }

        // Resolve the insulation objects from the IDs and call the action.
        return assignStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(name),
            resolveDouble(sizeStr),
            resolveP5Partition(partitionID));
    }

    /**
     * This variant reuses the caller's adapters instead of creating new ones. Its validator checks
     * that each adapter is in the right partition and is free or already paired with the other.
     */
    @Override
    public ActionResult assignStorage(StoragePool storagePool, String name,
        Double size, Partition partition,
        VirtualDisk serverVirtualDiskObj, VirtualDisk clientVirtualDiskObj)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "assignStorage", storagePool,
                new Object[] {
                    storagePool,
                    name,
                    size,
                    partition,
                    serverVirtualDiskObj,
                    clientVirtualDiskObj
                },
                new String [] {
                    "storagePool",
                    "name",
                    "size",
                    "partition",
                    "serverVirtualDisk",
                    "clientVirtualDisk"
                },
                new boolean[] { true, true, true, true, true, true },
                new boolean[] { true, false, false, true, true, true });

            // Validate the size.
            if (size.doubleValue() < 0) {
                throw new IllegalArgumentException("size");
            }

            // Validate the name.
            actionResult = validateAssignStorage(storagePool, name, size, partition,
                                                 serverVirtualDiskObj, clientVirtualDiskObj);
            if (null != actionResult) {
                return actionResult;
            }

            // Set backingDevice to null in case the action fails before the backing device is successfully assigned.
            BackingDevice backingDevice = null;

            // Assign the storage.
            backingDevice = ILayerFactory.createBackingDevice(name, new Double(size.intValue()));
            ((StoragePoolSetter) storagePool).addBackingDevice(backingDevice);

            ((VirtualDiskSetter) serverVirtualDiskObj).setPeer(clientVirtualDiskObj);
            ((VirtualDiskSetter) clientVirtualDiskObj).setPeer(serverVirtualDiskObj);
            ((VirtualDiskSetter) serverVirtualDiskObj).addHostedStorage(backingDevice);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition =
                InsulationToLVTConverter.resolvePartition(partition);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            // The intermediate (Object) cast lets the compiler accept a cast between unrelated
            // declared types. At run time the resolved slot must really be a datamodel
            // VirtualDisk, or a ClassCastException is thrown.
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtClientVirtualDisk =
                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(clientVirtualDiskObj);
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtServerVirtualDisk =
                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(serverVirtualDiskObj);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.assignStorage(lvtSystem,
                lvtStoragePool,
                name,
                size.intValue(),
                lvtPartition,
                lvtServerVirtualDisk,
                lvtClientVirtualDisk);

            // Return success and the resulting insulation object.
            actionResult = new ActionResult(null, null);
            actionResult.setInsulationObject(backingDevice);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult assignStorage(String storagePoolID, String name,
        String sizeStr, String partitionID,
        String serverVirtualDiskID, String clientVirtualDiskID)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (sizeStr == null) {
            throw new NullPointerException("sizeStr");
        }
        if (partitionID == null) {
            throw new NullPointerException("partitionID");
        }
        if (serverVirtualDiskID == null) {
            throw new NullPointerException("serverVirtualDiskID");
        }
        if (clientVirtualDiskID == null) {
            throw new NullPointerException("clientVirtualDiskID");
        }

        // Resolve the insulation objects from the IDs and call the action.
        return assignStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(name),
            resolveDouble(sizeStr),
            resolveP5Partition(partitionID),
            (VirtualDisk)resolveP5VirtualSlot(serverVirtualDiskID),
            (VirtualDisk)resolveP5VirtualSlot(clientVirtualDiskID));
    }

    /**
     * This warns only when the named device is mirrored. An unknown name yields an empty message
     * list here; unassignStorage reports that case as an error.
     */
    @Override
    public InquiryResult checkUnassignStorage(StoragePool storagePool, String name)
    throws InquiryFailedException {

        // Variable declarations.
        InquiryResult inquiryResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.inquiryInit("checkUnassignStorage",
                new Object[] { storagePool, name },
                new String[] { "storagePool", "name" },
                new boolean[] { true, true },
                new boolean[] { true, false });

            List validationMessages = new ArrayList();
            BackingDevice backingDevice = storagePool.getBackingDevice(name);
            // The warning names both halves of the mirror and the pools they live in.
            if (backingDevice != null && backingDevice.isMirroringConfigured()) {

                // Get the mirrored backing device.
                BackingDevice mirroredBackingDevice = backingDevice.getMirroredBackingDevice();
                StoragePool mirroredStoragePool = mirroredBackingDevice.getStoragePool();

                // Add a message for the backing device, if applicable.
                String msgStr = getMessage("STORAGE_POOL_CANNOT_UNASSIGN_STORAGE_MIRRORED",
                    backingDevice.getName(), storagePool.getName(),
                    mirroredBackingDevice.getName(), mirroredStoragePool.getName());
                validationMessages.add(new ValidationMessage(
                    "WARNING",
                    msgStr,
                    "VIOS",
                    backingDevice));
            }

            inquiryResult = new InquiryResult(validationMessages, true /*doContinue*/);

            return inquiryResult;

        } finally {
            utils.inquiryComplete(inquiryResult);
        }
    }

    @Override
    public InquiryResult checkUnassignStorage(String storagePoolID, String name)
    throws InsulationConversionException, InquiryFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }

        // Resolve the insulation objects from the IDs.
        return checkUnassignStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(name));
    }

    @Override
    public ActionResult unassignStorage(StoragePool storagePool, String name)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "unassignStorage", storagePool,
                new Object[] {
                    storagePool,
                    name
                },
                new String [] {
                    "storagePool",
                    "name"
                },
                new boolean[] { true, true },
                new boolean[] { true, false });

            BackingDevice backingDevice = storagePool.getBackingDevice(name);
            // An unknown device name fails the operation before any model changes.
            if (backingDevice == null) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_UNASSIGN_STORAGE_NOT_IN_STORAGE_POOL",
                    new String[] { name, storagePool.getName() },
                    storagePool);
                return actionResult;
            }

            // Get a reference to the LVT backing device before we delete the insulation backing device.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            // The LVT device is looked up by name and by the device's position in the insulation
            // list. The index must be taken while the device is still in that list: once
            // deleteBackingDevice has removed it from the pool, indexOf would report -1.
            com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice = lvtStoragePool.getBackingDevice(
                name,
                storagePool.getBackingDevices().indexOf(backingDevice));

            // Delete the backing device from the insulation storage pool.
            deleteBackingDevice(backingDevice);

            // Apply the changes to the physical partition.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.deleteBackingDevice(lvtBackingDevice);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult unassignStorage(String storagePoolID, String name)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }

        // Resolve the insulation object from the ID.
        return unassignStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(name));
    }

    /**
     * Both warnings are advisory, since doContinue is always true. The IN_STORAGE_POOL warning
     * fires for any current pool, including the target itself; addDisk rejects that case.
     */
    @Override
    public InquiryResult checkAddDisk(StoragePool storagePool, Part disk)
    throws InquiryFailedException {

        // Variable declarations.
        InquiryResult inquiryResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.inquiryInit("checkAddDisk",
                new Object[] { storagePool, disk },
                new String[] { "storagePool", "disk" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            // Validate the parameter.
            if (!disk.isInDriveSlot()) {
                // Parts outside a drive slot throw instead of producing a message.
                throw new IllegalArgumentException("Part is not a disk drive.");
            }

            List validationMessages = new ArrayList();
            VirtualDisk vdisk = disk.getHostingVirtualDisk();
            // Each missing link in the chain (hosting disk, its peer, the peer's partition)
            // silently skips the ASSIGNED warning.
            if (vdisk != null) {
                VirtualDisk clientVDisk = vdisk.getPeer();
                if (clientVDisk != null) {
                    Partition partition = clientVDisk.getPartition();
                    if (partition != null) {
                        String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_DISK_ASSIGNED",
                            disk.getFeature(), storagePool.getName(), partition.getName());
                        validationMessages.add(new ValidationMessage(
                            "WARNING", msgStr,
                            "VIOS", disk));
                    }
                }
            }

            StoragePool currentStoragePool = disk.getStoragePool();
            if (currentStoragePool != null) {
                String msgStr = getMessage(
                    "STORAGE_POOL_CANNOT_ADD_DISK_IN_STORAGE_POOL",
                    disk.getFeature(), storagePool.getName(), currentStoragePool.getName());
                validationMessages.add(new ValidationMessage(
                    "WARNING",
                    msgStr,
                    "VIOS",
                    storagePool));
            }

            inquiryResult = new InquiryResult(validationMessages, true /*doContinue*/);

            return inquiryResult;

        } finally {
            utils.inquiryComplete(inquiryResult);
        }
    }

    @Override
    public InquiryResult checkAddDisk(String storagePoolID, String diskID)
    throws InsulationConversionException, InquiryFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (diskID == null) {
            throw new NullPointerException("diskID");
        }

        // Resolve the insulation objects from the IDs.
        return checkAddDisk(
            resolveP5StoragePool(storagePoolID),
            resolveP5Part(diskID));
    }

    /**
     * The order is parameter checks (which throw), then validation (which returns errors), then
     * detaching from the old pool, unmapping any virtual SCSI target, adding to the new pool, and
     * finally the LVT call.
     */
    @Override
    public ActionResult addDisk(StoragePool storagePool, Part disk)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "addDisk", storagePool,
                new Object[] { storagePool, disk },
                new String[] { "storagePool", "disk" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            // Validate the parameters.
            if (!disk.isInDriveSlot()) {
                throw new IllegalArgumentException("Part is not a disk drive.");
            }
            if (!isValidSize(disk.getSizeMB())) {
                // A null, zero or negative SIZE_MB throws before any validation messages are
                // built.
                throw new IllegalArgumentException("Disk drive SIZE_MB property is either null or not greater than zero.");
            }

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            // Validate that the disk is qualified to be added to the storage pool.
            actionResult = validateAddDisk(storagePool, disk);
            if (null != actionResult) {
                return actionResult;
            }

            // Remove the disk from its previous storage pool, if any.
            double sizeInMB = disk.getAdjustedSizeInMB();
            // The adjusted size is read once and used for both the old pool's decrement and the
            // new pool's increment, so the two totals move by the same amount. removeDisk
            // decrements by the same adjusted size.
            StoragePool oldStoragePool = disk.getStoragePool();
            // The same-pool case is excluded here; validateAddDisk has already rejected it with an
            // error.
            if (oldStoragePool != null && oldStoragePool != storagePool) {
                ((StoragePoolSetter) oldStoragePool).removePhysicalDisk(disk);
                ((StoragePoolSetter) oldStoragePool).decrementSize(sizeInMB);
                String msgStr = getMessage("STORAGE_POOL_DISK_REMOVED_FROM_STORAGE_POOL",
                    disk.getFeature(), oldStoragePool.getName());
                // The move is reported as INFORMATION and returned in the result's second
                // (non-failure) argument.
                validationMessages.add(new ValidationMessage(
                    "INFORMATION", msgStr,
                    "VIOS", storagePool));
            }

            // If backed by a virtual target SCSI device, unmap the device.
            VirtualDiskActionsImpl.unassignStorageObject(disk);

            // Add the disk to the storage pool.
            ((StoragePoolSetter) storagePool).addPhysicalDisk(disk);
            ((StoragePoolSetter) storagePool).incrementSize(sizeInMB);

            // Apply the changes to the physical partition.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.addDisk(utils.getLVTSystem(),
                InsulationToLVTConverter.resolveStoragePool(storagePool),
                (Disk) (Object) InsulationToLVTConverter.resolvePart(disk));

            // Return success and any validation messages generated.
            actionResult = new ActionResult(null, validationMessages);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    /**
     * Validate the addition of a physical disk to a storage pool.
     * @param storagePool the storage pool to which to add the disk
     * @param disk the disk to add to the storage pool
     * @return null if the information is valid, otherwise a result with the
     *     validation failure messages
     */
    private ActionResult validateAddDisk(StoragePool storagePool, Part disk) {

        // Set up a list for the validation messages.
        List validationMessages = new ArrayList();

        // The disk must be controlled by the partition owning the storage pool.
        Partition partition = storagePool.getPartition();
        // All three checks run independently, so one call can report several errors for the same
        // disk.
        if (disk.getTopLevelControllerPartition() != partition) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_DISK_DIFFERENT_PARTITION",
                disk.getName(), storagePool.getName(), partition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", disk));
        }

        // The disk must not already be in the storage pool.
        StoragePool currentStoragePool = disk.getStoragePool();
        // Adding a disk twice to the same pool is an error. A disk in a different pool is allowed
        // and is moved by addDisk.
        if (currentStoragePool != null && currentStoragePool == storagePool) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_DISK_ALREADY_ADDED",
                disk.getFeature(), storagePool.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // Disks used as install targets are not allowed to be added to storage pools.
        if (disk.isInstallTarget()) {
            Partition controllerPartition = disk.getTopLevelControllerPartition();
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_DISK_INSTALL_TARGET",
                disk.getFeature(), storagePool.getName(), controllerPartition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", disk));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    @Override
    public ActionResult addDisk(String storagePoolID, String diskID)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (diskID == null) {
            throw new NullPointerException("diskID");
        }

        // Resolve the insulation objects from the IDs.
        return addDisk(
            resolveP5StoragePool(storagePoolID),
            resolveP5Part(diskID));
    }

    @Override
    public ActionResult removeDisk(StoragePool storagePool, Part disk)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "removeDisk", storagePool,
                new Object[] { storagePool, disk },
                new String[] { "storagePool", "disk" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            // Validate the parameter.
            if (!disk.isInDriveSlot()) {
                throw new IllegalArgumentException("Part is not a disk drive.");
            }

            List physicalDisks = storagePool.getPhysicalDisks();
            // A null disk list is treated the same as a list that lacks the disk.
            if (physicalDisks == null || !physicalDisks.contains(disk)) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_REMOVE_DISK_NOT_IN_STORAGE_POOL",
                    new String[] { disk.getName(), storagePool.getName() },
                    disk);
                return actionResult;
            }

            // Remove the disk from the storage pool.
            ((StoragePoolSetter) storagePool).removePhysicalDisk(disk);
            // The pool shrinks by the adjusted size, the same amount addDisk added.
            double size = disk.getAdjustedSizeInMB();
            ((StoragePoolSetter) storagePool).decrementSize(size);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            Disk lvtDisk = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.removeDisk(lvtSystem, lvtStoragePool,
                lvtDisk);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult removeDisk(String storagePoolID, String diskID)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (diskID == null) {
            throw new NullPointerException("diskID");
        }

        // Resolve the insulation objects from the IDs.
        return removeDisk(
            resolveP5StoragePool(storagePoolID),
            resolveP5Part(diskID));
    }

    /**
     * This inquiry is advisory only. The ASSIGNED warning is limited to one message, and the
     * IN_STORAGE_POOL warning fires for any current pool, the target included.
     */
    @Override
    public InquiryResult checkAddSANVolume(StoragePool storagePool, SANVolume sanVolume)
    throws InquiryFailedException {

        // Variable declarations.
        InquiryResult inquiryResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.inquiryInit("checkAddSANVolume",
                new Object[] { storagePool, sanVolume },
                new String[] { "storagePool", "sanVolume" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            List validationMessages = new ArrayList();
            List vdisks = sanVolume.getHostingVirtualDiskList();

            // Add any applicable warning messages.
            if (vdisks != null) {
                // The isEmpty() test in the loop condition ends the scan at the first hosting disk
                // whose peer sits in a client partition. At most one ASSIGNED warning is produced,
                // however many hosting disks are assigned.
                for (int i = 0; validationMessages.isEmpty() && i < vdisks.size(); i++) {
                    VirtualDisk vdisk = (VirtualDisk) vdisks.get(i);
                    VirtualDisk clientVDisk = vdisk.getPeer();
                    if (clientVDisk != null) {
                        Partition currentPartition = clientVDisk.getPartition();
                        if (currentPartition != null) {
                            String msgStr = getMessage(
                                "STORAGE_POOL_CANNOT_ADD_SAN_VOLUME_ASSIGNED",
                                sanVolume.getName(), storagePool.getName(),
                                currentPartition.getName());
                            validationMessages.add(new ValidationMessage(
                                "WARNING", msgStr,
                                "VIOS", sanVolume));
                        }
                    }
                }
            }

            // A volume already in the target pool also triggers this warning; addSANVolume rejects
            // that case with an error.
            StoragePool currentStoragePool = sanVolume.getStoragePool();
            if (currentStoragePool != null) {
                String msgStr = getMessage(
                    "STORAGE_POOL_CANNOT_ADD_SAN_VOLUME_IN_STORAGE_POOL",
                    sanVolume.getName(), storagePool.getName(),
                    currentStoragePool.getName());
                validationMessages.add(new ValidationMessage(
                    "WARNING", msgStr,
                    "VIOS", storagePool));
            }

            inquiryResult = new InquiryResult(validationMessages, true /*doContinue*/);

            return inquiryResult;

        } finally {
            utils.inquiryComplete(inquiryResult);
        }
    }

    @Override
    public InquiryResult checkAddSANVolume(String storagePoolID, String sanVolumeID)
    throws InsulationConversionException, InquiryFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (sanVolumeID == null) {
            throw new NullPointerException("sanVolumeID");
        }

        // Resolve the insulation objects from the IDs.
        return checkAddSANVolume(
            resolveP5StoragePool(storagePoolID),
            resolveP5SANVolume(sanVolumeID));
    }

    @Override
    public ActionResult addSANVolume(StoragePool storagePool, SANVolume sanVolume)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "addSANVolume", storagePool,
                new Object[] { storagePool, sanVolume },
                new String[] { "storagePool", "sanVolume" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            // Validate the parameters.
            if (!isValidSize(sanVolume.getSizeMB())) {
                // A null, zero or negative SIZE_MB throws before the volume is validated.
                throw new IllegalArgumentException("SANVolume SIZE_MB property is either null or not greater than zero.");
            }

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            // Validate that the SAN volume is qualified to be added to the storage pool.
            actionResult = validateAddSANVolume(storagePool, sanVolume);
            if (null != actionResult) {
                return actionResult;
            }

            // Remove the SAN volume from its previous storage pool, if any.
            StoragePool oldStoragePool = sanVolume.getStoragePool();
            // The size is read before the volume is moved, and the same Double is then added to
            // the new pool's total.
            Double size = sanVolume.getSizeMB();
            if (oldStoragePool != null && oldStoragePool != storagePool) {
                ((StoragePoolSetter) oldStoragePool).removeSanVolume(sanVolume);
                ((StoragePoolSetter) oldStoragePool).decrementSize(size);
                String msgStr = getMessage(
                    "STORAGE_POOL_SAN_VOLUME_REMOVED_FROM_STORAGE_POOL",
                    sanVolume.getName(), oldStoragePool.getName());
                validationMessages.add(new ValidationMessage(
                    "INFORMATION", msgStr,
                    "VIOS", storagePool));
            }

            // If backed by a virtual target SCSI device, unmap the device.
            VirtualDiskActionsImpl.unassignStorageObject(sanVolume);

            // Add the SAN volume to the storage pool.
            ((StoragePoolSetter) storagePool).addSanVolume(sanVolume);
            ((StoragePoolSetter) storagePool).incrementSize(size);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.addSANVolume(lvtSystem, lvtStoragePool,
                InsulationToLVTConverter.resolveSANVolume(sanVolume));

            // Return success and any validation messages generated.
            actionResult = new ActionResult(null, validationMessages);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    /**
     * Validate the addition of a SAN volume to a storage pool.
     * @param storagePool the storage pool to which to add the SAN volume
     * @param sanVolume the SAN volume to add to the storage pool
     * @return null if the information is valid, otherwise a result with the
     *     validation failure messages
     */
    public ActionResult validateAddSANVolume(StoragePool storagePool, SANVolume sanVolume) {

        // Set up a list for the validation messages.
        List validationMessages = new ArrayList();

        // Check for conditions under which the operation would not be permitted for the SAN volume.
        Partition partition = storagePool.getPartition();
        List partitions = sanVolume.getPartitions();
        // A null partition list skips the ownership check entirely. A non-null list must contain
        // the pool's partition.
        if (partitions != null && !partitions.contains(partition)) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_SAN_VOLUME_DIFFERENT_PARTITION",
                sanVolume.getName(), storagePool.getName(), partition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR",
                msgStr,
                "FAILED_OPERATION",
                sanVolume));
        }

        // Check to verify that the SAN volume is not already attached to the storage pool.
        StoragePool currentStoragePool = sanVolume.getStoragePool();
        // Only re-adding to the same pool is an error. A volume in another pool is moved.
        if (currentStoragePool != null && currentStoragePool == storagePool) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_SAN_VOLUME_ALREADY_ADDED",
                sanVolume.getName(), storagePool.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // SAN volumes used as install targets are not allowed to be added to storage pools.
        if (sanVolume.isInstallTarget()) {
            // The install-target message names the volume's first owning partition.
            Partition testPartition = sanVolume.getFirstOwningPartition();
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ADD_SAN_VOLUME_INSTALL_TARGET",
                sanVolume.getName(), storagePool.getName(),
                testPartition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR",
                msgStr,
                "FAILED_OPERATION",
                sanVolume));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    @Override
    public ActionResult addSANVolume(String storagePoolID, String sanVolumeID)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (sanVolumeID == null) {
            throw new NullPointerException("sanVolumeID");
        }

        // Resolve the insulation objects from the IDs.
        return addSANVolume(
            resolveP5StoragePool(storagePoolID),
            resolveP5SANVolume(sanVolumeID));
    }

    @Override
    public ActionResult removeSANVolume(StoragePool storagePool, SANVolume sanVolume)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "removeSANVolume", storagePool,
                new Object[] { storagePool, sanVolume },
                new String[] { "storagePool", "sanVolume" },
                new boolean[] { true, true },
                new boolean[] { true, true });

            List sanVolumes = storagePool.getSanVolumes();
            // A null volume list is treated the same as a list that lacks the volume.
            if (sanVolumes == null || !sanVolumes.contains(sanVolume)) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_REMOVE_SAN_VOLUME_NOT_IN_STORAGE_POOL",
                    new String[] { sanVolume.getName(), storagePool.getName() },
                    sanVolume);
                return actionResult;
            }

            // Remove the SAN volume from the storage pool.
            ((StoragePoolSetter) storagePool).removeSanVolume(sanVolume);
            // The pool shrinks by the volume's SIZE_MB.
            Double size = sanVolume.getSizeMB();
            ((StoragePoolSetter) storagePool).decrementSize(size);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.removeSANVolume(lvtSystem, lvtStoragePool,
                InsulationToLVTConverter.resolveSANVolume(sanVolume));

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult removeSANVolume(String storagePoolID, String sanVolumeID)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (sanVolumeID == null) {
            throw new NullPointerException("sanVolumeID");
        }

        // Resolve the insulation objects from the IDs.
        return removeSANVolume(
            resolveP5StoragePool(storagePoolID),
            resolveP5SANVolume(sanVolumeID));
    }

    /**
     * The validator guarantees the named device exists and that the requested ID is an unpaired
     * server adapter in the VIOS partition. Only then are the links moved.
     */
    @Override
    public ActionResult setServerSCSIVirtualAdapterID(StoragePool storagePool,
        String assignedStorageName, Integer virtualAdapterID)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "setServerSCSIVirtualAdapterID", storagePool,
                new Object[] {
                    storagePool,
                    assignedStorageName,
                    virtualAdapterID
                },
                new String [] {
                    "storagePool",
                    "assignedStorageName",
                    "virtualAdapterID"
                },
                new boolean[] { true, true, true },
                new boolean[] { true, false, false });

            // Verify the parameters.
            actionResult = validateSetServerSCSIVirtualAdapterID(storagePool,
                assignedStorageName, virtualAdapterID);
            if (null != actionResult) {
                return actionResult;
            }

            // Get the hosted storage BackingDevice.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);

            // Get the VIOS partition and VirtualDisk.
            Partition vioServerPartition = storagePool.getPartition();
            // This is the same lookup the validator used, so it is known here to be a server
            // adapter with no peer.
            VirtualDiskSetter serverSCSIAdapter =
                (VirtualDiskSetter) vioServerPartition.getUnpairedVirtualDisk(virtualAdapterID);

            // Change the peer relationship.
            VirtualDiskSetter serverSCSIAdapterOfBD =
                (VirtualDiskSetter) backingDevice.getHostingVirtualDisk();
            // The client adapter is read through the device's current server adapter before that
            // adapter's peer is cleared below.
            VirtualDiskSetter clientSCSIAdapter =
                (VirtualDiskSetter) serverSCSIAdapterOfBD.getPeer();
            serverSCSIAdapter.setPeer(clientSCSIAdapter);
            clientSCSIAdapter.setPeer(serverSCSIAdapter);
            // The old server adapter is left unpaired and, after the next step, hosts nothing for
            // this device.
            serverSCSIAdapterOfBD.setPeer(null);

            // Change the backing device to be hosted by the new server adapter.
            serverSCSIAdapterOfBD.removeHostedStorage(backingDevice);
            serverSCSIAdapter.addHostedStorage(backingDevice);

            // Apply the changes to the physical partition.
            LPARConfig lvtSystem = utils.getLVTSystem();
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition =
                InsulationToLVTConverter.resolvePartition(vioServerPartition);
            com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice =
                InsulationToLVTConverter.resolveBackingDevice(backingDevice);
            com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.setServerSCSIVirtualAdapterID(lvtSystem,
                lvtPartition,
                lvtBackingDevice,
                virtualAdapterID);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    /**
     * Validate the assignments needed to run the setServerSCSIVirtualAdapterID action.
     * @param storagePool the storage pool containing the assigned storage that is in need of being validated in the
     *                    context of the setServerSCSIVirtualAdapterID action
     * @param assignedStorageName the name of the assigned storage that is in need of being validated in the context of
     *                            the setServerSCSIVirtualAdapterID action
     * @param virtualAdapterID the slot/ID of the virtual adapter that is in need of being validated in the context of
     *                         the setServerSCSIVirtualAdapterID action
     * @return null if the parameters are valid, otherwise a result with validation error messages
     */
    private ActionResult validateSetServerSCSIVirtualAdapterID(StoragePool storagePool,
        String assignedStorageName, Integer virtualAdapterID) {

        // Variable declarations.
        List validationMessages = new ArrayList();

        // Get the assigned storage.
        BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
        if (backingDevice == null) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_NO_ASSIGNED_STORAGE",
                assignedStorageName, storagePool.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // Verify that the new virtual adapter ID is available.
        Partition vioServerPartition = storagePool.getPartition();
        VirtualDisk serverSCSIAdapters =
            vioServerPartition.getUnpairedVirtualDisk(virtualAdapterID);
        // A missing slot, a client-role slot and an already-paired slot all produce the same
        // NOT_FREE message.
        if (serverSCSIAdapters == null) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE",
                assignedStorageName, virtualAdapterID.toString());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));

        } else {

            if (!serverSCSIAdapters.isServer()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE",
                    assignedStorageName, virtualAdapterID.toString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }

            if (serverSCSIAdapters.getPeer() != null) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE",
                    assignedStorageName, virtualAdapterID.toString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    @Override
    public ActionResult setServerSCSIVirtualAdapterID(String storagePoolID,
        String assignedStorageName, String virtualAdapterIDStr)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (virtualAdapterIDStr == null) {
            throw new NullPointerException("virtualAdapterIDStr");
        }

        // Resolve the insulation objects from the IDs.
        return setServerSCSIVirtualAdapterID(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            resolveInteger(virtualAdapterIDStr));
    }

    /**
     * The new client adapter is looked up among the unpaired disks of the client partition of the
     * device's current pair. Every missing link along the way produces an error instead of a
     * change.
     */
    @Override
    public ActionResult setClientSCSIVirtualAdapterID(StoragePool storagePool,
        String assignedStorageName, Integer virtualAdapterID)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "setClientSCSIVirtualAdapterID", storagePool,
                new Object[] {
                    storagePool,
                    assignedStorageName,
                    virtualAdapterID
                },
                new String [] {
                    "storagePool",
                    "assignedStorageName",
                    "virtualAdapterID"
                },
                new boolean[] { true, true, true },
                new boolean[] { true, false, false });

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            // Get the assigned storage and the new virtual adapter.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            if (backingDevice != null) {
                VirtualDisk serverSCSIAdapter = backingDevice.getHostingVirtualDisk();
                if (serverSCSIAdapter != null) {
                    VirtualDiskSetter serverSCSIAdapterSetter =
                        (VirtualDiskSetter) serverSCSIAdapter;
                    VirtualDiskSetter clientSCSIAdapter = (VirtualDiskSetter) serverSCSIAdapterSetter.getPeer();
                    if (clientSCSIAdapter != null) {
                        Partition clientPartition = clientSCSIAdapter.getPartition();
                        VirtualDisk newVirtualAdapter =
                            clientPartition.getUnpairedVirtualDisk(virtualAdapterID);
                        if (newVirtualAdapter != null) {
                            VirtualDiskSetter clientSCSIAdapterSetter =
                                (VirtualDiskSetter) newVirtualAdapter;

                            // Change the peer relationship.
                            clientSCSIAdapterSetter.setPeer(serverSCSIAdapter);
                            serverSCSIAdapterSetter.setPeer(newVirtualAdapter);
                            clientSCSIAdapter.setPeer(null);

                            // Apply the changes to the physical partition.
                            LPARConfig lvtSystem = utils.getLVTSystem();
                            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition =
                                InsulationToLVTConverter.resolvePartition(clientPartition);
                            com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice =
                                InsulationToLVTConverter.resolveBackingDevice(backingDevice);
                            com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.setClientSCSIVirtualAdapterID(lvtSystem,
                                lvtPartition,
                                lvtBackingDevice,
                                virtualAdapterID);
                        } else {
                            String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE",
                                assignedStorageName, virtualAdapterID.toString());
                            validationMessages.add(new ValidationMessage(
                                "ERROR", msgStr,
                                "FAILED_OPERATION", storagePool));
                        }
                    } else {
                        String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_NO_ASSIGNED_STORAGE",
                            assignedStorageName);
                        validationMessages.add(new ValidationMessage(
                            "ERROR", msgStr,
                            "FAILED_OPERATION", storagePool));
                    }
                } else {
                    String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_NO_ASSIGNED_STORAGE",
                        assignedStorageName);
                    validationMessages.add(new ValidationMessage(
                        "ERROR", msgStr,
                        "FAILED_OPERATION", storagePool));
                }
            } else {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_NO_ASSIGNED_STORAGE",
                    assignedStorageName, storagePool.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }

            // Return success and any validation messages generated.
            actionResult = new ActionResult(validationMessages, null);

            // The result always carries the message list in its first argument. An empty list
            // means the client adapter was changed.
            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult setClientSCSIVirtualAdapterID(String storagePoolID,
        String assignedStorageName, String virtualAdapterIDStr)
    throws InsulationConversionException, ActionFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (virtualAdapterIDStr == null) {
            throw new NullPointerException("virtualAdapterIDStr");
        }

        // Resolve the insulation objects from the IDs.
        return setClientSCSIVirtualAdapterID(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            resolveInteger(virtualAdapterIDStr));
    }

    @Override
    public ActionResult changeVirtualSCSIPair(StoragePool storagePool,
        String assignedStorageName,
        VirtualDisk serverVirtualDiskObj, VirtualDisk clientVirtualDiskObj)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "changeVirtualSCSIPair", storagePool,
                new Object[] {
                    storagePool,
                    assignedStorageName,
                    serverVirtualDiskObj,
                    clientVirtualDiskObj
                },
                new String [] {
                    "storagePool",
                    "assignedStorageName",
                    "serverVirtualDisk",
                    "clientVirtualDisk"
                },
                new boolean[] { true, true, true, true },
                new boolean[] { true, false, true, true });

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            Partition serverPartition = serverVirtualDiskObj.getPartition();
            Partition clientPartition = clientVirtualDiskObj.getPartition();

            // Get the assigned storage.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            if (backingDevice == null) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_NO_BACKING_DEVICE",
                    assignedStorageName, storagePool.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }

            // Verify the new virtual adapters.
            if (!serverVirtualDiskObj.isServer()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_SERVER_VIRTUAL_DISK",
                    assignedStorageName, serverVirtualDiskObj.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", backingDevice));
            }
            if (clientVirtualDiskObj.isServer()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_CLIENT_VIRTUAL_DISK",
                    assignedStorageName, clientVirtualDiskObj.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", backingDevice));
            }
            if (serverVirtualDiskObj.getPeer() != clientVirtualDiskObj ||
                clientVirtualDiskObj.getPeer() != serverVirtualDiskObj) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_PAIRED",
                    assignedStorageName, serverVirtualDiskObj.getSlotIDString(),
                    clientVirtualDiskObj.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", backingDevice));
            }

            // Find the hosting virtual adapter.
            VirtualDiskSetter serverSCSIAdapterOfBD = null;
            // This runs only when every role and pairing check above passed. At this point the
            // requested adapters are known to be a server and a client linked to each other.
            if (validationMessages.isEmpty() && backingDevice != null) {
                VirtualDisk hostingVirtualAdapter = backingDevice.getHostingVirtualDisk();
                if (hostingVirtualAdapter == serverVirtualDiskObj) {
                    String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_SERVER_VIRTUAL_DISK_ALREADY_HOSTING",
                        assignedStorageName, serverVirtualDiskObj.getSlotIDString());
                    validationMessages.add(new ValidationMessage(
                        "ERROR", msgStr,
                        "FAILED_OPERATION", backingDevice));
                }
                VirtualDisk clientVirtualAdapter = hostingVirtualAdapter.getPeer();
                if (clientVirtualAdapter == clientVirtualDiskObj) {
                    String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_CLIENT_VIRTUAL_DISK_ALREADY_HOSTING",
                        assignedStorageName, clientVirtualDiskObj.getSlotIDString());
                    validationMessages.add(new ValidationMessage(
                        "ERROR", msgStr,
                        "FAILED_OPERATION", backingDevice));
                }
                // serverSCSIAdapterOfBD is set only when the device's current hosting pair lies in
                // the same server and client partitions as the requested pair. Any other layout
                // leaves it null and produces the NOT_ASSIGNED_TO_CLIENT_PARTITION error below.
                if (hostingVirtualAdapter.getPartition() == serverPartition &&
                    clientVirtualAdapter.getPartition() == clientPartition) {
                    serverSCSIAdapterOfBD = (VirtualDiskSetter) hostingVirtualAdapter;
                }
            }

            // When no earlier check failed, a null serverSCSIAdapterOfBD can only mean the device
            // is hosted through adapters in other partitions.
            if (validationMessages.isEmpty() && serverSCSIAdapterOfBD == null) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_ASSIGNED_TO_CLIENT_PARTITION",
                    assignedStorageName, clientPartition.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", backingDevice));
            }

            // The result always carries the message list in its first (failure) argument. An empty
            // list means the pair was changed; a non-empty one means nothing was touched.
            if (validationMessages.isEmpty()) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice =
                    InsulationToLVTConverter.resolveBackingDevice(backingDevice);

                // This is always true when reached. An empty message list here means the check
                // above found a hosting adapter.
                if (serverSCSIAdapterOfBD != null) {

                    // Change the backing device to be hosted by the new virtual target device.
                    serverSCSIAdapterOfBD.removeHostedStorage(backingDevice);
                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtServerSCSIAdapterOfBD =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(serverSCSIAdapterOfBD);
                    lvtServerSCSIAdapterOfBD.removeHostedStorage(lvtBackingDevice);

                    ((VirtualDiskSetter) serverVirtualDiskObj).addHostedStorage(backingDevice);
                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtServerVirtualDisk =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(serverVirtualDiskObj);
                    lvtServerVirtualDisk.addHostedStorage(lvtBackingDevice);
                }
            }

            // Return success or failure.
            actionResult = new ActionResult(validationMessages, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult changeVirtualSCSIPair(String storagePoolID,
        String assignedStorageName,
        String serverVirtualDiskID, String clientVirtualDiskID)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (serverVirtualDiskID == null) {
            throw new NullPointerException("serverVirtualDiskID");
        }
        if (clientVirtualDiskID == null) {
            throw new NullPointerException("clientVirtualDiskID");
        }

        // Resolve the insulation objects from the IDs and call the action.
        return changeVirtualSCSIPair(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            (VirtualDisk)resolveP5VirtualSlot(serverVirtualDiskID),
            (VirtualDisk)resolveP5VirtualSlot(clientVirtualDiskID));
    }

    /**
     * This warns only when the device is already mirrored. The message names the current mirror,
     * its pool, and the pool the new mirror was requested in.
     */
    @Override
    public InquiryResult checkCreateMirroredStorage(StoragePool storagePool,
        String assignedStorageName, StoragePool mirroredStoragePool)
    throws InquiryFailedException {

        // Variable declarations.
        InquiryResult inquiryResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.inquiryInit("checkCreateMirroredStorage",
                new Object[] { storagePool, assignedStorageName, mirroredStoragePool },
                new String[] { "storagePool", "assignedStorageName", "mirroredStoragePool" },
                new boolean[] { true, true, true },
                new boolean[] { true, false, true });

            List validationMessages = new ArrayList();
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            if (backingDevice != null && backingDevice.isMirroringConfigured()) {

                // Get the mirrored backing device.
                BackingDevice mirroredBackingDevice = backingDevice.getMirroredBackingDevice();
                StoragePool oldStoragePool = mirroredBackingDevice.getStoragePool();

                // Add a message for the backing device, if applicable.
                String msgStr = getMessage("STORAGE_POOL_CANNOT_DELETE_MIRRORED_STORAGE_MIRRORED_STORAGE",
                    backingDevice.getName(), storagePool.getName(),
                    mirroredBackingDevice.getName(), oldStoragePool.getName(),
                    mirroredStoragePool.getName());
                validationMessages.add(new ValidationMessage(
                    "WARNING",
                    msgStr,
                    "VIOS",
                    backingDevice));
            }

            inquiryResult = new InquiryResult(validationMessages, true /*doContinue*/);

            return inquiryResult;

        } finally {
            utils.inquiryComplete(inquiryResult);
        }
    }

    @Override
    public InquiryResult checkCreateMirroredStorage(String storagePoolID,
        String assignedStorageName, String mirroredStoragePoolID)
    throws InsulationConversionException, InquiryFailedException {
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (mirroredStoragePoolID == null) {
            throw new NullPointerException("mirroredStoragePoolID");
        }

        // Resolve the insulation objects from the IDs.
        return checkCreateMirroredStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            resolveP5StoragePool(mirroredStoragePoolID));
    }

    @Override
    public ActionResult createMirroredStorage(StoragePool storagePool,
        String assignedStorageName, StoragePool mirroredStoragePool)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "createMirroredStorage", storagePool,
                new Object[] { storagePool, assignedStorageName, mirroredStoragePool },
                new String[] { "storagePool", "assignedStorageName", "mirroredStoragePool" },
                new boolean[] { true, true, true },
                new boolean[] { true, false, true });

            // Verify the parameters.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            if (backingDevice == null) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_NO_ASSIGNED_STORAGE",
                    new String[]{assignedStorageName, storagePool.getName()},
                    storagePool);
                return actionResult;
            }
            VirtualDisk serverVSCSIAdapter = backingDevice.getHostingVirtualDisk();
            VirtualDisk clientVSCSIAdapter = serverVSCSIAdapter.getPeer();
            PartitionSetter clientPartition = (PartitionSetter) clientVSCSIAdapter.getPartition();
            PartitionSetter mirroredPartition = (PartitionSetter) mirroredStoragePool.getPartition();
            // A server adapter on the mirror partition that is already paired with the client
            // partition is reused together with its peer. Only when none exists is a new
            // server/client pair created, each on the next open SCSI slot of its own partition.
            VirtualDisk mirroredServerVSCSIAdapter =
                mirroredPartition.getPairedServerVirtualDisk(clientPartition);
            VirtualDisk mirroredClientVSCSIAdapter;
            if (mirroredServerVSCSIAdapter != null) {
                mirroredClientVSCSIAdapter = mirroredServerVSCSIAdapter.getPeer();
            } else {

                // Create the new virtual server adapter on the mirrored partition.
                mirroredServerVSCSIAdapter = ILayerFactory.createVirtualDisk(mirroredPartition,
                    mirroredPartition.getSlotManager().getNextOpenSCSISlotId(), true);
                mirroredPartition.addVirtualSlot(mirroredServerVSCSIAdapter);
                mirroredPartition.increaseTotalVirtualSlotsAsNeeded();

                // Create the new virtual client adapter on the client partition.
                mirroredClientVSCSIAdapter = ILayerFactory.createVirtualDisk(clientPartition,
                    clientPartition.getSlotManager().getNextOpenSCSISlotId(), false);
                clientPartition.addVirtualSlot(mirroredClientVSCSIAdapter);
                clientPartition.increaseTotalVirtualSlotsAsNeeded();
                // Pairing happens only after both new adapters have been added to their partitions
                // and the slot totals raised.
                PartitionActionsImpl.pairVirtualPeers(mirroredServerVSCSIAdapter, mirroredClientVSCSIAdapter);
            }

            // Create a mirrored disk in the mirrored storage pool.
            BackingDevice mirroredBackingDevice = createMirroredStorage(backingDevice,
                mirroredStoragePool, clientPartition, mirroredServerVSCSIAdapter,
                mirroredClientVSCSIAdapter, utils.getLVTSystem());

            // Return success and the insulation object.
            actionResult = new ActionResult(null, null);
            actionResult.setInsulationObject(mirroredBackingDevice);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult createMirroredStorage(String storagePoolID,
        String assignedStorageName, String mirroredStoragePoolID)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (mirroredStoragePoolID == null) {
            throw new NullPointerException("mirroredStoragePoolID");
        }

        // Resolve the insulation objects from the IDs.
        return createMirroredStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            resolveP5StoragePool(mirroredStoragePoolID));
    }

    @Override
    public ActionResult createMirroredStorage(StoragePool storagePool,
        String assignedStorageName, StoragePool mirroredStoragePool,
        VirtualDisk serverVirtualDisk, VirtualDisk clientVirtualDisk)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "createMirroredStorage", storagePool,
                new Object[] { storagePool, assignedStorageName,
                    mirroredStoragePool, serverVirtualDisk, clientVirtualDisk },
                new String[] { "storagePool", "assignedStorageName",
                    "mirroredStoragePool", "serverVirtualDisk",
                    "clientVirtualDisk" },
                new boolean[] { true, true, true, true, true },
                new boolean[] { true, false, true, true, true });

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            // Verify the parameters.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            // This must return before the checks below, because they dereference backingDevice
            // through its hosting adapter.
            if (backingDevice == null) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_NO_ASSIGNED_STORAGE",
                    new String[]{assignedStorageName, storagePool.getName()},
                    storagePool);
                return actionResult;
            }
            // The remaining checks do not return early. Every failing condition adds its own
            // error, so the caller sees all problems at once.
            if (!serverVirtualDisk.isServer()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_NOT_SERVER_VIRTUAL_DISK",
                    assignedStorageName, serverVirtualDisk.getSlotIDString(), clientVirtualDisk.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }
            if (clientVirtualDisk.isServer()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_NOT_CLIENT_VIRTUAL_DISK",
                    assignedStorageName, serverVirtualDisk.getSlotIDString(), clientVirtualDisk.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }
            if (serverVirtualDisk.getPeer() != clientVirtualDisk ||
                clientVirtualDisk.getPeer() != serverVirtualDisk) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_NOT_PAIRED",
                    assignedStorageName, serverVirtualDisk.getSlotIDString(), clientVirtualDisk.getSlotIDString());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }
            Partition mirroredPartition = mirroredStoragePool.getPartition();
            Partition serverPartition = serverVirtualDisk.getPartition();
            // The new mirror device is hosted by serverVirtualDisk, so that adapter must live in
            // the same partition as the mirror storage pool.
            if (mirroredPartition != serverPartition) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_DIFFERENT_SERVER_PARTITION",
                    assignedStorageName, serverVirtualDisk.getSlotIDString(), clientVirtualDisk.getSlotIDString(),
                    mirroredPartition.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }
            VirtualDisk hostingVirtualAdapter = backingDevice.getHostingVirtualDisk();
            VirtualDisk clientVirtualAdapter = hostingVirtualAdapter.getPeer();
            Partition clientPartition = clientVirtualAdapter.getPartition();
            // The client adapter must be in the same partition as the client side of the device's
            // current pair. This clientPartition is the one handed on to the private
            // createMirroredStorage.
            if (clientPartition != clientVirtualDisk.getPartition()) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_CREATE_MIRRORED_STORAGE_DIFFERENT_CLIENT_PARTITION",
                    assignedStorageName, serverVirtualDisk.getSlotIDString(), clientVirtualDisk.getSlotIDString(),
                    clientPartition.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }

            // Create a mirrored disk in the mirrored storage pool.
            BackingDevice mirroredBackingDevice = null;
            // Nothing is created unless every check passed. On failure the result holds the errors
            // and a null insulation object.
            if (validationMessages.isEmpty()) {
                mirroredBackingDevice = createMirroredStorage(backingDevice,
                    mirroredStoragePool, clientPartition,
                    serverVirtualDisk, clientVirtualDisk, utils.getLVTSystem());
            }

            // Return success or failure and (if successful) the insulation object.
            actionResult = new ActionResult(validationMessages, null);
            actionResult.setInsulationObject(mirroredBackingDevice);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult createMirroredStorage(String storagePoolID,
        String assignedStorageName, String mirroredStoragePoolID,
        String serverVirtualDiskID, String clientVirtualDiskID)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }
        if (mirroredStoragePoolID == null) {
            throw new NullPointerException("mirroredStoragePoolID");
        }
        if (serverVirtualDiskID == null) {
            throw new NullPointerException("serverVirtualDiskID");
        }
        if (clientVirtualDiskID == null) {
            throw new NullPointerException("clientVirtualDiskID");
        }

        // Resolve the insulation objects from the IDs and call the action.
        return createMirroredStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName),
            resolveP5StoragePool(mirroredStoragePoolID),
            (VirtualDisk)resolveP5VirtualSlot(serverVirtualDiskID),
            (VirtualDisk)resolveP5VirtualSlot(clientVirtualDiskID));
    }

    @Override
    public ActionResult deleteMirroredStorage(StoragePool storagePool,
        String assignedStorageName)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {

            // Initialize the operation.
            utils.actionInit(true, "deleteMirroredStorage", storagePool,
                new Object[] { storagePool, assignedStorageName },
                new String[] { "storagePool", "assignedStorageName" },
                new boolean[] { true, true },
                new boolean[] { true, false });

            // Set up a list of validation messages.
            List validationMessages = new ArrayList();

            // Get the assigned storage.
            BackingDevice backingDevice = storagePool.getBackingDevice(assignedStorageName);
            if (backingDevice == null) {
                String msgStr = getMessage("STORAGE_POOL_CANNOT_DELETE_MIRRORED_STORAGE_NO_ASSIGNED_STORAGE",
                    assignedStorageName, storagePool.getName());
                validationMessages.add(new ValidationMessage(
                    "ERROR", msgStr,
                    "FAILED_OPERATION", storagePool));
            }

            // The LVT model is rebuilt only when validation passed. The rebuild comes before the
            // mirror is removed from the insulation model and before the LVT deletion call.
            if (validationMessages.isEmpty()) {

                // Rebuild the LVT model.
                ((P5SystemSetter) (storagePool.getParentSystem())).buildLVTModel(false);

                // Get the mirrored backing device, if present.
                if (backingDevice != null) {
                    // A device without a mirror deletes nothing from the insulation model, but the
                    // LVT deleteMirroredStorage call below still runs.
                    BackingDevice mirroredBackingDevice = backingDevice.getMirroredBackingDevice();
                    if (mirroredBackingDevice != null) {

                        // Delete the mirrored backing device.
                        deleteBackingDevice(mirroredBackingDevice);
                    }
                }

                // Apply the changes to the physical partition.
                com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.deleteMirroredStorage(utils.getLVTSystem(),
                    InsulationToLVTConverter.resolveBackingDevice(backingDevice));
            }

            // Return success or failure.
            actionResult = new ActionResult(validationMessages, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult deleteMirroredStorage(String storagePoolID,
        String assignedStorageName)
    throws InsulationConversionException, ActionFailedException {

        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (assignedStorageName == null) {
            throw new NullPointerException("assignedStorageName");
        }

        // Resolve the insulation objects from the IDs.
        return deleteMirroredStorage(
            resolveP5StoragePool(storagePoolID),
            resolveString(assignedStorageName));
    }

    @Override
    public ActionResult setName(StoragePool storagePool, String name)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "setName", storagePool,
                new Object[] { storagePool, name },
                new String [] { "storagePool", "name" },
                new boolean[] { true, true },
                new boolean[] { true, false });

            // Check for a name change.
            if (name.equals(storagePool.getName())) {
                // An unchanged name returns ACTION_OK before validation runs. Setting the current
                // name therefore never fails the length, character or duplicate checks.
                actionResult = ACTION_OK;
                return actionResult;
            }

            // Validate the name.
            actionResult = validateStoragePoolName(storagePool, name, storagePool);
            if (null != actionResult) {
                return actionResult;
            }

            // Just record in the plan for now...
            actionResult = ACTION_OK;
            // The action is recorded in the plan before either model is renamed.
            utils.record(actionResult);

            // Set the NAME in both the insulation and LVT models.
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            ((StoragePoolSetter) storagePool).setName(name);
            // The LVT pool was resolved before the insulation rename, so both models still carried
            // the old name when it was looked up. Keep that order.
            lvtStoragePool.setName(name);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult setName(String storagePoolID, String name)
    throws InsulationConversionException, ActionFailedException {

        // Check for null arguments.
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }

        // Resolve the insulation object from the ID.
        StoragePool storagePool = resolveP5StoragePool(storagePoolID);

        // Call the action.
        return setName(storagePool, resolveString(name));
    }

    @Override
    public ActionResult setAssignedStorageName(StoragePool storagePool,
        String storageName, String name)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "setAssignedStorageName", null,
                new Object[] { storagePool, storageName, name },
                new String [] { "storagePool", "storageName", "name" },
                new boolean[] { true, true, true },
                new boolean[] { true, false, false });

            // Get the assigned storage.
            BackingDevice backingDevice = storagePool.getBackingDevice(storageName);
            if (backingDevice == null) {
                actionResult = utils.failedOperationError(
                    "STORAGE_POOL_CANNOT_SET_ASSIGNED_STORAGE_NAME",
                    new String[]{storageName, name, storagePool.getName()},
                    storagePool);
                return actionResult;
            }

            // Check for a name change.
            if (areEqual(name, backingDevice.getName())) {
                // An unchanged name ends with noAction(), before the system check and the name
                // validation run.
                actionResult = utils.noAction();
                return actionResult;
            }

            // Validate the relationship of the system and the system we need
            // to change.
            utils.actionInitSystem(storagePool);

            // Validate the name.
            actionResult = validateStoragePoolName(
                storagePool,
                name,
                backingDevice);
            if (null != actionResult) {
                return actionResult;
            }

            // Just record in the plan for now...
            actionResult = ACTION_OK;
            utils.record(actionResult);

            // Set the NAME in both the insulation and LVT models.
            com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice =
                InsulationToLVTConverter.resolveBackingDevice(backingDevice);
            ((BackingDeviceSetter) backingDevice).setName(name);
            // As in setName, the LVT device is resolved before the insulation rename, while both
            // models still carry the old name.
            lvtBackingDevice.setName(name);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult setAssignedStorageName(String storagePoolID,
        String storageName, String name)
    throws InsulationConversionException, ActionFailedException {

        // Check for null arguments.
        if (storagePoolID == null) {
            throw new NullPointerException("storagePoolID");
        }
        if (storageName == null) {
            throw new NullPointerException("storageName");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }

        // Resolve the insulation objects from the IDs.
        StoragePool storagePool = resolveP5StoragePool(storagePoolID);

        return setAssignedStorageName(storagePool,
            resolveString(storageName),
            resolveString(name));
    }

    @Override
    public ActionResult setDefaultStoragePool(StoragePool storagePool,
        Partition partition)
    throws ActionFailedException {

        // Variable declarations.
        ActionResult actionResult = null;
        MethodUtilities utils = new MethodUtilities(this);

        try {
            // Initialize the operation.
            utils.actionInit(true, "setDefaultStoragePool", partition,
                new Object[] { storagePool, partition },
                new String [] { "storagePool", "partition" },
                new boolean[] { false, true },
                new boolean[] { false, true });

            // Validate the storage pool.
            if (storagePool != null) {
                // A null storagePool is allowed and skips these checks. Passing null clears the
                // partition's default pool in both models.
                utils.checkInPlan(storagePool, "storagePool");
                // A pool owned by another partition cannot become this partition's default. Both
                // models are left unchanged.
                if (storagePool.getPartition() != partition) {
                    actionResult = utils.failedOperationError(
                        "STORAGE_POOL_CANNOT_SET_AS_DEFAULT",
                        new String[] {storagePool.getName(), partition.getName()},
                        storagePool);
                    return actionResult;
                }
            }

            // Set the default storage pool in both the insulation and LVT
            // partitions.
            ((PartitionSetter) partition).setDefaultStoragePool(storagePool);
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtStoragePool =
                InsulationToLVTConverter.resolveStoragePool(storagePool);
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition =
                InsulationToLVTConverter.resolvePartition(partition);
            lvtPartition.setDefaultStoragePool(lvtStoragePool);

            // Return success.
            actionResult = new ActionResult(null, null);

            return actionResult;

        } finally {
            utils.actionComplete(actionResult);
        }
    }

    @Override
    public ActionResult setDefaultStoragePool(String storagePoolID,
        String partitionID)
    throws InsulationConversionException, ActionFailedException {

        // Check for a null ID.
        if (partitionID == null) {
            throw new NullPointerException("partitionID");
        }

        // Resolve the insulation objects from the IDs.
        StoragePool storagePool =
            resolveP5StoragePool(storagePoolID);
        Partition partition =
            resolveP5Partition(partitionID);

        // Call the action.
        return setDefaultStoragePool(storagePool, partition);
    }

    // Removes a backing device from its storage pool, unlinking any mirror and unmapping it first.
    protected static void deleteBackingDevice(BackingDevice backingDevice) {

        // A null device is ignored. The owning pool is captured first, because the final step
        // removes the device from that pool after the mirror link and any SCSI mapping are gone.
        if (backingDevice != null) {

            // Unlink the mirrored backing device, if applicable.
            StoragePool storagePool = backingDevice.getStoragePool();
            // Both directions of the mirror link are cleared. The partner's back-link is cleared
            // only when mirroring is configured, while this device's own link is always set to
            // null. Neither device keeps a reference to the other afterwards.
            if (backingDevice.isMirroringConfigured()) {
                BackingDevice mirroredBackingDevice = backingDevice.getMirroredBackingDevice();
                ((BackingDeviceSetter) mirroredBackingDevice).setMirroredBackingDevice(null);
            }
            ((BackingDeviceSetter) backingDevice).setMirroredBackingDevice(null);

            // Unmap the device from the virtual target SCSI device, if applicable.
            VirtualDiskActionsImpl.unassignStorageObject(backingDevice);

            // Remove the BackingDevice from the storage pool.
            ((StoragePoolSetter) storagePool).removeBackingDevice(backingDevice);
        }
    }

    /**
     * Check to see whether the passed-in Double object is valid.
     * @param sizeObj the Double object to check
     * @return true if the argument is non-null and is greater than zero
     */
    private boolean isValidSize(Double sizeObj) {
        // Null, 0 and -1.0 are all invalid; 0.5 is valid.
        boolean isValid = false;
        if (sizeObj == null) {
            return isValid;
        } else if (sizeObj.doubleValue() <= 0) {
            return isValid;
        } else {
            return true;
        }
    }

    /**
     * Private method for use by action createMirroredStorage().
     * @param backingDevice the backing device being mirrored
     * @param mirroredStoragePool the storage pool in which to store the backing device mirror
     * @param clientPartition the client partition for the backing device
     * @param mirroredServerVSCSIAdapter the server virtual SCSI adapter supporting the backing device (or mirror)
     * @param mirroredClientVSCSIAdapter the client virtual SCSI adapter supporting the backing device (or mirror)
     * @param lvtSystem the LVT-based LPARConfig object, which stores the configuration of the system
     * @return the new mirrored backing device
     */
    private BackingDevice createMirroredStorage(BackingDevice backingDevice,
        StoragePool mirroredStoragePool, Partition clientPartition,
        VirtualDisk mirroredServerVSCSIAdapter, VirtualDisk mirroredClientVSCSIAdapter,
        LPARConfig lvtSystem) {

        // Create the mirrored disk in the mirrored storage pool.
        Object mirroredBackingDevice = null;
        // Worked example: a device named lv01 gets a mirror named lv01Mirror with the same
        // SIZE_MB. The mirror is added to the mirror pool and hosted by the given server adapter.
        String mirroredDeviceName = backingDevice.getName() + "Mirror";
        // The two devices are linked to each other below, so getMirroredBackingDevice returns the
        // partner from either side. deleteBackingDevice relies on that to unlink both.
        mirroredBackingDevice = ILayerFactory.createBackingDevice(mirroredDeviceName, backingDevice.getSizeMB());
        ((StoragePoolSetter) mirroredStoragePool).addBackingDevice(((BackingDevice) mirroredBackingDevice));
        ((VirtualDiskSetter) mirroredServerVSCSIAdapter).addHostedStorage((BackingDevice) mirroredBackingDevice);

        // Set the state and correspondence of the two devices.
        ((BackingDeviceSetter) backingDevice).setMirroredBackingDevice(((BackingDevice) mirroredBackingDevice));
        ((BackingDeviceSetter) (BackingDevice) mirroredBackingDevice).setMirroredBackingDevice(backingDevice);

        // Apply the changes to the physical partition.
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtClientPartition =
            InsulationToLVTConverter.resolvePartition(clientPartition);
        com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtBackingDevice =
            InsulationToLVTConverter.resolveBackingDevice(backingDevice);
        com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtMirroredStoragePool =
            InsulationToLVTConverter.resolveStoragePool(mirroredStoragePool);
        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtMirroredServerVSCSIAdapter =
            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(mirroredServerVSCSIAdapter);
        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtMirroredClientVSCSIAdapter =
            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(mirroredClientVSCSIAdapter);
        com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.createMirroredStorage(lvtSystem,
            mirroredDeviceName,
            lvtBackingDevice, lvtMirroredStoragePool, lvtClientPartition,
            lvtMirroredServerVSCSIAdapter, lvtMirroredClientVSCSIAdapter);

        return (BackingDevice) mirroredBackingDevice;
    }

    /**
     * Validate the assignments needed to run the createStoragePool action.
     * @param name the name of the storage pool that is in need of being validated in the context of the createStoragePool action
     * @param partition the partition containing the storage pool that is in need of being validated in the context of the createStoragePool action
     * @return null if the name is valid, otherwise a result with validation error messages
     */
    private ActionResult validateStoragePoolName(String name, Partition partition)
    throws ActionFailedException {

        // Set up a list for validation messages.
        List validationMessages = new ArrayList();

        // Storage pool names must not exceed the max length.
        if (name.length() > 15) {
            // All three checks run, so a long name with bad characters reports both errors. These
            // messages carry no associated object because the pool does not exist yet.
            String msgStr = getMessage("STORAGE_POOL_NAME_INVALID_LENGTH", name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", null));
        }

        // Storage pool names must use a valid character set.
        if (!Validater_VIOS_HMC_EntityName.doesVIOSStorageNameHaveValidChars(name)) {
            String msgStr = getMessage("STORAGE_POOL_NAME_INVALID_CHARACTERS", name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", null));
        }

        // All names must be unique within a partition on the Management Console.
        if (partition.getVIOSObjectWithName(name) != null ||
            partition.getVirtualSCSIPairWithName(name) != null) {
            String msgStr = getMessage("STORAGE_POOL_DUPLICATE_NAME", name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", null));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    /**
     * Validate the assignments needed to run the assignStorage action.
     * @param storagePool the storage pool containing the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param name the name of the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param size the size of the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param partition the partition to contain the assigned storage that is in need of being validated in the context of the assignStorage action
     * @return null if the name is valid, otherwise a result with validation error messages
     */
    private ActionResult validateAssignStorage(StoragePool storagePool, String name,
        Double size, Partition partition) {

        // Set up a list for validation messages.
        List validationMessages = new ArrayList();

        // Backing device names must not exceed the max length.
        if (name.length() > 15) {
            // 15 characters is the limit: a 16-character name fails, and one of exactly 15 passes.
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_LENGTH",
                storagePool.getName(), name, Integer.toString(15));
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // Backing device names must use a valid character set.
        if (!Validater_VIOS_HMC_EntityName.doesVIOSStorageNameHaveValidChars(name)) {
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_CHARACTERS",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // All names must be unique within a partition on the Management Console.
        Partition partition2 = storagePool.getPartition();
        // Duplicates are looked up in the pool's own partition, not in the client partition passed
        // as the partition argument.
        if (partition2.getVIOSObjectWithName(name) != null ||
            partition2.getVirtualSCSIPairWithName(name) != null) {
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_DUPLICATE_NAME",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    /**
     * Validate the assignments needed to run the assignStorage action.
     * @param storagePool the storage pool containing the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param name the name of the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param size the size of the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param partition the partition to contain the assigned storage that is in need of being validated in the context of the assignStorage action
     * @param serverVirtualDisk the server virtualDisk that is being tested to see if it supports the new assigned storage
     * @param clientVirtualDisk the client virtualDisk that is being tested to see if it supports the new assigned storage
     * @return null if the name is valid, otherwise a result with validation error messages
     */
    private ActionResult validateAssignStorage(StoragePool storagePool, String name,
        Double size, Partition partition,
        VirtualDisk serverVirtualDisk, VirtualDisk clientVirtualDisk) {

        // Set up a list for validation messages.
        List validationMessages = new ArrayList();

        // Backing device names must not exceed the max length.
        if (name.length() > 15) {
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_LENGTH",
                storagePool.getName(), name, Integer.toString(15));
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // Backing device names must use a valid character set.
        if (!Validater_VIOS_HMC_EntityName.doesVIOSStorageNameHaveValidChars(name)) {
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_CHARACTERS",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // All names must be unique within a partition on the Management Console.
        Partition partition2 = storagePool.getPartition();
        if (partition2.getVIOSObjectWithName(name) != null ||
            partition2.getVirtualSCSIPairWithName(name) != null) {
            String msgStr = getMessage("STORAGE_POOL_ASSIGNED_STORAGE_DUPLICATE_NAME",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        // The paired virtual SCSI adapters need to be in the correct partitions.
        Partition vioServerPartition = storagePool.getPartition();
        // The server adapter must belong to the pool's VIOS partition, because the new backing
        // device is hosted on it.
        if (serverVirtualDisk.getPartition() != vioServerPartition) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ASSIGN_SERVER_SCSI_ADAPTER_NOT_IN_PARTITION",
                partition.getName(), serverVirtualDisk.getSlotIDString(), vioServerPartition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }
        // The else-if means the pairing check runs only when the client adapter is in the target
        // partition. Adapters with no peer, or already paired to each other, pass.
        if (clientVirtualDisk.getPartition() != partition) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_IN_PARTITION",
                partition.getName(), clientVirtualDisk.getSlotIDString(), partition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }
        // If they are supposed to be in the two right partitions, then they can't be paired
        // to somebody else.
        else if ((serverVirtualDisk.getPeer() != null &&
                 serverVirtualDisk.getPeer() != clientVirtualDisk)
                 ||
                 (clientVirtualDisk.getPeer() != null &&
                 clientVirtualDisk.getPeer() != serverVirtualDisk)) {
            String msgStr = getMessage("STORAGE_POOL_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_PAIRED_WITH_SERVER",
                partition.getName(), clientVirtualDisk.getSlotIDString(),
                serverVirtualDisk.getSlotIDString(), vioServerPartition.getName());
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", storagePool));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    /**
     * Validate a new name for a storage pool or one of its backing devices.
     * @param storagePool the storage pool whose partition must not already use the name
     * @param name the name to validate
     * @param errorObj the object to associate with any validation messages
     * @return null if the name is valid, otherwise a result with validation error messages
     */
    private ActionResult validateStoragePoolName(StoragePool storagePool,
        String name, InsulationObject errorObj)
    throws ActionFailedException {

        // Set up a list for validation messages.
        List validationMessages = new ArrayList();

        // Names must not exceed the max length.
        if (name.length() > 15) {
            String msgStr = getMessage(
                "STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_LENGTH",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", errorObj));
        }

        // Names must use a valid character set.
        if (!Validater_VIOS_HMC_EntityName.doesVIOSStorageNameHaveValidChars(name)) {
            String msgStr = getMessage(
                "STORAGE_POOL_ASSIGNED_STORAGE_NAME_INVALID_CHARACTERS",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", errorObj));
        }

        // All names must be unique within a partition on the Management Console.
        Partition partition = storagePool.getPartition();
        // errorObj lets the same checks serve both a pool rename and a backing device rename; the
        // messages attach to whichever object is being renamed.
        if (partition.getVIOSObjectWithName(name) != null ||
            partition.getVirtualSCSIPairWithName(name) != null) {
            String msgStr = getMessage(
                "STORAGE_POOL_ASSIGNED_STORAGE_DUPLICATE_NAME",
                storagePool.getName(), name);
            validationMessages.add(new ValidationMessage(
                "ERROR", msgStr,
                "FAILED_OPERATION", errorObj));
        }

        if (validationMessages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(validationMessages, null);
        }
    }

    // Removes a storage pool and all of its backing devices from the partition.
    protected static void deleteStoragePool(Partition partition,
        StoragePool storagePool) {

        // Remove the backing devices; each deletion removes the device from the list, so the index stays put.
        List backingDevices = storagePool.getBackingDevices();
        if (backingDevices != null) {
            // The update step i--, i++ leaves i unchanged, so every pass reads index 0. The loop
            // only moves on because deleteBackingDevice removes the device from its pool, which
            // shrinks this same list until size() reaches zero.
            for (int i = 0; i < backingDevices.size(); i--, i++) {
                BackingDevice backingDevice = (BackingDevice) backingDevices.get(i);
                deleteBackingDevice(backingDevice);
            }
        }

        // Finally, remove the storage pool from the partition.
        ((PartitionSetter) partition).removeStoragePool(storagePool);

        // Unset the default storage pool.
        if (partition.getDefaultStoragePool() == storagePool) {
            ((PartitionSetter) partition).setDefaultStoragePool(null);
        }
    }

    /**
     * Construct a comma-separated string of storage pool names.
     * @param list List of StoragePool objects
     * @return a comma-separated string of storage pool names
     */
    protected static String constructStoragePoolString(List<StoragePool> list) {
        // A null or empty list gives an empty string. Pools named p1 and p2 give p1,p2.
        StringBuilder listStr = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getName();
                if (listStr.length() > 0) {
                    listStr.append(',');
                }
                listStr.append(name);
            }
        }
        return listStr.toString();
    }

    /**
     * Construct a comma-separated string of backing device names.
     * @param list List of BackingDevice objects
     * @return a comma-separated string of backing device names
     */
    protected static String constructBackingDeviceString(List<BackingDevice> list) {
        // A null or empty list gives an empty string. Devices named d1 and d2 give d1,d2.
        StringBuilder listStr = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getName();
                if (listStr.length() > 0) {
                    listStr.append(',');
                }
                listStr.append(name);
            }
        }
        return listStr.toString();
    }

}
