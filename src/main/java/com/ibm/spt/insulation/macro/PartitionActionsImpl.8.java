package com.ibm.spt.insulation.macro;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.impl.PartImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Partition Action class.
 */
public class PartitionActionsImpl
        extends MacroActionsImpl implements PartitionActions, PartitionPlayback {

    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionUncappedProcessorWeight(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionUncappedProcessorWeight(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        // Nulls are rejected before any resolving. The exception message names the argument
        // ("weight") rather than the parameter.
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("weight");
        return setPartitionUncappedProcessorWeight(resolveP5Partition(partition),
                resolveInteger(value));
    }

    /**
     * Equivalent to: #SetPartitionShareDedicatedProcsWhenIdle
     */
    @Override
    public ActionResult setPartitionShareDedicatedProcsWhenIdle(Partition partition, Boolean value)
            throws ActionFailedException {
        // Pattern shared by the action methods: result is assigned before every return so the
        // finally block hands it to actionComplete. If an exception escapes first, actionComplete
        // receives null.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setPartitionShareDedicatedProcsWhenIdle",
                    null, new Object[] { partition, value },
                    new String[] { "partition", "value" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            // Error if the system is not p6 or p7
            P5System system = partition.getSystem();
            // The test runs before the equality check, so a non-POWER6/POWER7 system fails even
            // when the value would not change. A null system also fails.
            boolean p6 = system != null && system.getPlatform().getArchitectureType() == "POWER6";
            boolean p7 = system != null && system.getPlatform().getArchitectureType() == "POWER7";
            if (!p6 && !p7) {
                result = util.failedOperationError("SYSTEM_P6_ONLY", null, system);
                return result;
            }

            // No action necessary if value is unchanged
            if (areEqual(value, partition.isShareProcsIdle())) {
                // Nothing is set on either object when the value already matches.
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            // Set the attribute on the p5insulation object
            ((PartitionSetter)partition).setShareProcsIdle(value);

            // Set the attribute on the lparvalidator object
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);
            if (lp != null) {
                // The validator holds this flag as an int: true becomes 1, false becomes 0. value
                // must be non-null here.
                lp.setM_m_shareDedicatedProcs_idle(value.booleanValue() ? 1 : 0);
            }
            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionShareDedicatedProcsWhenIdle(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionShareDedicatedProcsWhenIdle(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("value");
        return setPartitionShareDedicatedProcsWhenIdle(resolveP5Partition(partition),
                resolveBoolean(value));
    }

    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionAvailabilityPriority(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionAvailabilityPriority(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("priority");
        return setPartitionAvailabilityPriority(resolveP5Partition(partition), resolveInteger(value));
    }

    /**
     * Modifies the availability priority of the partition
     *
     * @param partition
     * @param value
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setPartitionAvailabilityPriority(Partition partition, Integer value)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setPartitionAvailabilityPriority", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "priority" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            Integer oldval = partition.getAvailabilityPriority();

            // Unchanged values return noAction before actionInitSystem, so that call is reached
            // only when a change will be attempted.
            if (areEqual(oldval, value)) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            result = setPartitionAvailabilityPriorityHelper(partition, value);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * Equivalent to: #SetBootSource
     *
     * @param partition
     *           the partition to install
     * @param bootSourceObj
     *           the new BootSourceObject
     */
    @Override
    public ActionResult setBootSource(String partition, String bootSourceObj)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (bootSourceObj == null)
            throw new NullPointerException("bootSourceObj");
        return setBootSource(resolveP5Partition(partition), resolveInsulationObject(bootSourceObj));
    }

    /*
     * Equivalent to: #SetBootSource
     *
     * @param partition
     *           the partition to install
     * @param bootSourceObj
     *           the new BootSourceObject
     */
    @Override
    public ActionResult setBootSource(Partition partition, InsulationObject bootSourceObj)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setBootSource", partition,
                    new Object[] { partition, bootSourceObj },
                    new String[] { "partition", "bootSourceObj" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            // A boot source is applied through the install-target path. The object is passed first
            // and the partition second.
            List<ValidationMessage> msgs = setInstallTarget(bootSourceObj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetInstallTarget
     *
     * @param partition
     *           the partition to install
     * @param installTarget
     *           the new InstallTarget
     */
    @Override
    public ActionResult setInstallTarget(String partition, String installTarget)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (installTarget == null)
            throw new NullPointerException("installTarget");
        return setInstallTarget(resolveP5Partition(partition), resolveInstallTarget(installTarget));
    }

    /**
     * Equivalent to: #SetInstallTarget
     *
     * @param partition
     *           the partition to install
     * @param newInstallTarget
     *           the new InstallTarget
     */
    @Override
    public ActionResult setInstallTarget(Partition partition, InstallTarget newInstallTarget)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallTarget", partition,
                    new Object[] { partition, newInstallTarget },
                    new String[] { "partition", "installTarget" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            InsulationObject obj = null;
            // A null install target is passed on as a null object instead of failing.
            if (newInstallTarget != null) {
                obj = newInstallTarget.getInstallTargetInsulationObject();
            }
            List<ValidationMessage> msgs = setInstallTarget(obj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * @param installSourceObj
     *           the new InstallSource
     */
    @Override
    public ActionResult setInstallSource(String partition, String installSourceObj)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (installSourceObj == null)
            throw new NullPointerException("installSourceObj");
        return setInstallSource(resolveP5Partition(partition), resolveInsulationObject(installSourceObj));
    }

    /*
     * @param installSourceObj
     *           the new InstallSource
     */
    @Override
    public ActionResult setInstallSource(Partition partition, InsulationObject installSourceObj)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallSource", partition,
                    new Object[] { partition, installSourceObj },
                    new String[] { "partition", "installSourceObj" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            List<ValidationMessage> msgs = setInstallSource(installSourceObj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetInstallSource
     *
     * @param partition
     * @param newInstallSource
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setInstallSourceObject(String partition, String newInstallSource)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (newInstallSource == null)
            throw new NullPointerException("installSource");
        return setInstallSourceObject(resolveP5Partition(partition), resolveInstallSource(newInstallSource));
    }

    /**
     * Equivalent to: #SetInstallSource
     *
     * @param partition
     * @param newInstallSource
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setInstallSourceObject(Partition partition, InstallSource newInstallSource)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallSourceObject", partition,
                    new Object[] { partition, newInstallSource },
                    new String[] { "partition", "installSource" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            InsulationObject obj = null;
            // A null install source is passed on as a null object, the same as for install
            // targets.
            if (newInstallSource != null) {
                obj = newInstallSource.getInstallSourceInsulationObject();
            }
            List<ValidationMessage> msgs = setInstallSource(obj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetAutoinstallFile
     */
    @Override
    public ActionResult setAutoinstallFile(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("name");
        return setAutoinstallFile(resolveP5Partition(partition), resolveString(value));
    }

    /**
     * Equivalent to: #SetAutoinstallFile
     */
    @Override
    public ActionResult setAutoinstallFile(Partition partition, String value)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setAutoinstallFile", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "name" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });

            // The value may be null here. Only the String overload rejects null.
            if (areEqual(partition.getAutoInstallFile(), value)) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            P5System system = (P5System)partition.getParentSystem();

            // Preset to failure so that if a setter below throws, the finally block reports
            // ACTION_FAILED instead of a null result.
            result = ACTION_FAILED;

            ((PartitionSetter)partition).setAutoInstallFile(value);
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(system, partition);
            if (lp != null) {
                String lpval = value;
                if (lpval != null) {
                    // Only the validator copy gets the path prefix; the partition keeps the bare
                    // name. For example, "x.cfg" becomes "attachments/autoinstall/x.cfg", and on
                    // AIX "bosinst_data:attachments/autoinstall/x.cfg". A null value reaches the
                    // validator as null.
                    lpval = "attachments/autoinstall/" + lpval;
                    // if it is AIX, put the bosinst_data: prefix on any filename
                    OperatingSystem os = partition.getOperatingSystem();
                    if (os != null && os.isAIX()) {
                        lpval = "bosinst_data:" + lpval;
                    }
                }
                lp.setAutoInstallFile(lpval);
            }

            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * Equivalent to: #SetDataProtectionSpecify
     */
    @Override
    public ActionResult setDataProtectionSpecify(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("dataProtectionSpecify");

        // The data protection string is resolved against the resolved partition, so the partition
        // must be resolved first.
        Partition partitionObj = resolveP5Partition(partition);
        Part f = resolveDataProtection(partitionObj, value);
        return setDataProtectionSpecify(partitionObj, f);
    }

    /*
     * Equivalent to: #SetDataProtectionSpecify
     */
    @Override
    public ActionResult setDataProtectionSpecify(Partition partition, Part value)
            throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setDataProtectionSpecify", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "dataProtectionSpecify" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            // The comparison is done before actionInitSystem, so a matching value leaves the
            // system untouched.
            if (areEqual(value, partition.getDataProtectionSpecify())) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            setDataProtectionSpecifyInternal(partition, value);

            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Updates the validator partition first, then the insulation partition. It makes no equality
     * check, so callers decide whether a change is needed.
     */
    private void setDataProtectionSpecifyInternal(Partition partition, Part value) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);
        if (lp != null) {
            String lpvalue = null;

            // The validator stores no data protection as null, while the partition keeps the
            // NO_DATA_PROTECTION part itself. Here value must be non-null whenever a mapped
            // validator partition exists.
            if (!PartImpl.NO_DATA_PROTECTION.getFeature()
                    .equals(value.getFeature())) {
                lpvalue = value.getFeature();
            }
            lp.setDataProtectionSpecify(lpvalue);
        }
        ((PartitionSetter)partition).setDataProtectionSpecify(value);
    }

    /*
     * Generate a warning message for each non-empty owner name given,
     * telling that the part cannot be reassigned.
     *
     * @param p
     *           the part to be tested
     * @param loadSourceID
     *           the load source the part owns, if any
     * @param altRestartDeviceID
     *           the alternate restart device the part owns, if any
     * @param primaryConsoleID
     *           the primary console the part owns, if any
     * @param altConsoleID
     *           the alternate console the part owns, if any
     */
    private List<ValidationMessage> generatePartitionReassignmentWarnings(Part p,
            String loadSourceID, String altRestartDeviceID,
            String primaryConsoleID, String altConsoleID) {
        // Null and empty IDs are both skipped. One warning is added per owned role, so there are
        // zero to four warnings. An empty list means the part can be reassigned as far as these
        // roles go.
        List<ValidationMessage> warnings = new ArrayList<ValidationMessage>();
        if (loadSourceID != null && !loadSourceID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_LOAD_SOURCE",
                    p.getFeature() + " " + p.getName(), loadSourceID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (altRestartDeviceID != null && !altRestartDeviceID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_ALT_RESTART_DEVICE",
                    p.getFeature() + " " + p.getName(), altRestartDeviceID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (primaryConsoleID != null && !primaryConsoleID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_PRIMARY_CONSOLE",
                    p.getFeature() + " " + p.getName(), primaryConsoleID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (altConsoleID != null && !altConsoleID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_ALT_CONSOLE",
                    p.getFeature() + " " + p.getName(), altConsoleID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        return warnings;
    }

    /**
     * Test if the given SlotID is unique.
     *
     * @param partition the partition in which the ID is to be made unique.
     * @param targetSlot the slot which will have it's ID updated.
     * @param slotID a possibly unique ID
     * @return true if the ID is unique
     */
    private boolean isUniqueSlotID(Partition partition, VirtualSlot targetSlot,
            Integer slotID) {
        // A null partition or ID is treated as unique. Otherwise the ID is unique only if no slot
        // in the partition already carries it.
        if (partition == null || slotID == null) {
            return true;
        }
        VirtualSlot vs = partition.getSlotWithID(slotID);
        // is slotID unique?
        if (vs == null)
            return true;
        return false;
    }


    private ActionResult setPartitionAvailabilityPriorityHelper(Partition partition, Integer value) {
        ActionResult result = null;
        List<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
        // bound check value
        if (value >= 0 && value <= 255) {
            ((PartitionSetter)partition).setAvailabilityPriority(value);

            // update validator obj
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);

            if (lp != null)
                lp.setAvailabilityPriority(value);

            result = ACTION_OK;
        } else {
            String name = partition.getName();
            String msg = getMessage("PARTITION_AVAILABILITY_PRIORITY_NOT_IN_RANGE",
                    name, Integer.toString(0), Integer.toString(255));
            ValidationMessage vm = ValidationMessage.createPartitionErrorMessage(msg, partition);
            msgs.add(vm);
            result = new ActionResult(msgs, null);
        }
        return result;
    }

    /**
     * For each virtual disk of the partition, clears the load source and
     * the alternate restart device of the partitions that use that disk
     * for them.
     */
    private static void clearLoadSourceAndAlternateRestart(Partition partition) {
        List<VirtualSlot> vslots = partition.getVirtualSlots();
        for (VirtualSlot vslot : vslots) {
            if (!(vslot instanceof VirtualDisk))
                continue;
            VirtualDisk vd = (VirtualDisk)vslot;
            LoadSource ls = vd.getLoadSource();
            if (ls != null) {
                ((PartitionSetter)ls.getPartition()).setLoadSource(null);
            }
            AlternateRestartDevice ard = vd.getAlternateRestartDevice();
            if (ard != null) {
                ((PartitionSetter)ard.getPartition()).setAlternateRestartDevice(null);
            }
        }
    }

    /**
     * Detaches everything this partition hosts as a VIOS. The order is SAN volumes, storage pools,
     * EtherChannels, shared Ethernet adapters, backup-adapter links, install devices, and then
     * virtual disk connections.
     */
    public static void removeVIOSEntities(Partition partition) {
        // Deleting an entity removes it from the partition's list, so the
        // index is kept in place and the loops run until the lists are empty.
        List<SANVolume> sans = partition.getSANVolumes();
        // The null and size checks guard partitions that have no list. An empty list skips the
        // loop.
        if (sans != null && sans.size() > 0)
            for (int i = 0; i < sans.size(); i++) {
                SANVolumeActionsImpl.deleteSANVolumeFromPartition(sans.get(i), partition);
                i--;
            }

        List<StoragePool> storagePools = partition.getStoragePools();
        if (storagePools != null && storagePools.size() > 0)
            for (int i = 0; i < storagePools.size(); i++) {
                StoragePoolActionsImpl.deleteStoragePool(partition, storagePools.get(i));
                i--;
            }

        // delete etherChannels belonging to this partition
        List<EtherChannel> etherChannels = partition.getEtherChannels();
        if (etherChannels != null && etherChannels.size() > 0)
            for (int i = 0; i < etherChannels.size(); i++) {
                EtherChannelActionsImpl.deleteEtherChannel(partition, etherChannels.get(i));
                i--;
            }

        // delete shared ethernet adapters belonging to this partition
        List<SharedEthernetAdapter> sethadapters = partition.getSharedEthernetAdapters();
        if (sethadapters != null && sethadapters.size() > 0)
            for (int i = 0; i < sethadapters.size(); i++) {
                SharedEthernetAdapterActionsImpl.deleteSharedEthernetAdapter(partition, sethadapters.get(i));
                i--;
            }

        // These entries are not deleted. Only their second backup adapter link is cleared, so the
        // lists are iterated normally.
        List<HostEthernetAdapterLogicalPort> logicalports = partition.getHeaLogicalPorts();
        if (logicalports != null) {
            for (HostEthernetAdapterLogicalPort hap : logicalports) {
                if (hap != null && hap.getBackupNetworkAdapter2() != null) {
                    ((HostEthernetAdapterLogicalPortSetter)hap).setBackupNetworkAdapter2(null);
                }
            }
        }

        List<Port> physicalports = partition.getPhysicalEthernetAdapters();
        if (physicalports != null) {
            for (Port p : physicalports) {
                if (p != null && p.getBackupNetworkAdapter2() != null) {
                    ((PortSetter)p).setBackupNetworkAdapter2(null);
                }
            }
        }

        // clear the partition's install source and install target
        if (partition.getInstallSource() != null)
            ((PartitionSetter)partition).setInstallSource(null);
        if (partition.getInstallTarget() != null)
            ((PartitionSetter)partition).setInstallTarget(null);

        List<VirtualSlot> slots = partition.getVirtualSlots();
        VirtualDisk vd;
        VirtualSlot slot;
        // Virtual disks are handled after the storage, network and install devices above have been
        // removed. Client disks give back what their server peer hosts, and server disks detach
        // the client's install devices.
        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            if ((slot instanceof VirtualDisk)) {
                vd = (VirtualDisk)slot;
                if (!vd.isServer()) {
                    // client: give back the storage hosted by the server peer
                    VirtualDisk lud = vd.getPeer();
                    if (lud != null) {
                        List<InsulationObject> objs = lud.getHostedStorage();
                        InsulationObject giveback;
                        if (objs != null && objs.size() > 0) {
                            // Each give-back is expected to drop the object from the peer's hosted
                            // storage list, so j is stepped back to reread the same index until
                            // the list is empty.
                            for (int j = 0; j < objs.size(); j++) {
                                giveback = objs.get(j);
                                if (giveback instanceof BackingDevice) {
                                    StoragePoolActionsImpl.deleteBackingDevice((BackingDevice)giveback);
                                } else {
                                    VirtualDiskActionsImpl.unassignStorageObject(giveback);
                                }
                                j--;
                            }
                        }
                    }
                } else {
                    // server: clear the client's install devices that use this connection
                    VirtualDisk lpv = vd.getPeer();
                    PartitionSetter client = (PartitionSetter)lpv.getPartition();

                    InstallTarget itarget = client.getInstallTarget();
                    // Reference comparison: only devices that point at this exact client-side
                    // connection are cleared; devices on other connections of the same client
                    // stay.
                    if (itarget != null && itarget.isVirtualSCSIConnectionType() &&
                            itarget.getVirtualSCSIConnection() == lpv)
                        client.setInstallTarget(null);

                    LoadSource loadsource = client.getLoadSource();
                    if (loadsource != null && loadsource.isVirtualSCSIConnectionType() &&
                            loadsource.getVirtualSCSIConnection() == lpv)
                        client.setLoadSource(null);

                    AlternateRestartDevice arestart = client.getAlternateRestartDevice();
                    if (arestart != null && arestart.isVirtualSCSIConnectionType() &&
                            arestart.getVirtualSCSIConnection() == lpv)
                        client.setAlternateRestartDevice(null);
                }
            }
        }

    }

    /**
     * Returns null when the change is allowed. Only the system's first partition is checked, and
     * only when its new OS is not a primary OS. Expects the system to have at least one partition,
     * since get(0) is read unconditionally.
     */
    private ActionResult checkForPrimary(P5System system, Partition partition, OperatingSystem os) {
        List<Partition> partitionList = system.getPartitions();
        // The system's first partition is the one compared, by reference.
        Partition firstPartitionInList = partitionList.get(0);
        if (firstPartitionInList != partition) {
            return null;
        }
        if (PartitionUtils.isPrimaryOs(system, os)) {
            return null;
        } else {
            return checkForLastPrimary(system, partitionList, "changed");
        }
    }

    private ActionResult checkForRemovalOfLastPrimary(P5System system,
            List<Partition> partitionList) {
        // Works on a copy so that removing entries while simulating does not alter the system's
        // own partition list.
        List<Partition> npartitionList = getPartitionListCopy(system);
        Partition firstPartition = npartitionList.get(0);
        // Only the system's first partition is checked. If the partitions being removed do not
        // include it, there is nothing to check.
        boolean partFound = isPartitionInList(firstPartition, partitionList);
        if (partFound == false) {
            return null; // not removing this particular primary
        }

        ActionResult result = null;
        // Before each simulated removal, the shrinking copy is checked for its last primary; the
        // first failure is returned at once.
        for (int i = 0; i < partitionList.size(); i++) {
            Partition part = partitionList.get(i);
            result = checkForLastPrimary(system, npartitionList, "removed");
            if (result != null) {
                return result;
            }
            npartitionList.remove(part);
        }
        return result;
    }

    /**
     * Shallow copy: same Partition objects in a new list, in the system's order.
     */
    private List<Partition> getPartitionListCopy(P5System system) {
        List<Partition> partList = system.getPartitions();
        List<Partition> npartitionList = new ArrayList<Partition>();
        for (int i = 0; i < partList.size(); i++) {
            Partition part = partList.get(i);
            npartitionList.add(part);
        }
        return npartitionList;
    }
}
