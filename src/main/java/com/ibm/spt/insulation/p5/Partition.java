package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;

import java.util.List;

/**
 * Partition represents a set of resources assigned to an operating system instance
 * (this assignment is unique to a given system).
 * Depending on the partitioning scheme selected the allocation of processors, memory, disk and network
 * resources may be explicitly supervised.
 */
public interface Partition extends InsulationObject {
    /**
     * Prefix for determining if a partition has a reference to AIX's install from
     * volume group.
     */
    public static final String AIX_BOSINST_PREFIX = "bosinst_data:";

    /**
     * Calculates the batch CPW used during resource assignment
     */
    public int calculateBatchCPW();

    /**
     * Calculates the class AA CPW used during resource assignment
     * @return CPW for interactive environments
     */
    public int calculateInteractiveCPW();

    /**
     * Determines if the dedicated processor(s) allocated to this partition can support
     * interactive workloads.  Not all dedicated processors are capable of supporting
     * such workloads (they lack lpar acceleration).  In such cases the amount of interactive
     * oriented processing power assigned must be forced down to zero (even if the user requested
     * non-zero).
     * Shared processors will always return true.
     * @return true when this processor can accept an interactive workload in this partition
     */
    public boolean supportsInteractiveCPW();

    /**
     * Determines if the processor methods of this partition are shared or dedicated
     * @return true when the partition has a Shared Processor
     */
    public boolean supportsSharedProcessors();

    /**
     * Determines whether the virtual slot manager still needs to be seeded
     * @return boolean indicating if the virtual slot manager needs seeding
     */
    public boolean needVirtualSlotInitialization();

    /**
     * Checks for the Partition's minimum memory
     * @return boolean indicating if the partition has the minimum required memory
     */
    public boolean ensureMinMemory();

    /**
     * Slots are looked up by an int id, the same kind of id getUnpairedVirtualDisk takes to find
     * an unpaired disk.
     */
    public VirtualSlot getSlotWithID(int id);

    /**
     * PartitionSetter.resetSlotManager forces this manager to be reset, and
     * needVirtualSlotInitialization reports whether it still has to be seeded.
     */
    public PartitionSlotManager getSlotManager();

    /**
     * Returns the max allowed VLANs per partition based on the installed feature
     */
    public int getMaxAllowedVLANs();

    /**
     * Returns the max allowed VLANs per partition based on the installed feature minus 1
     */
    public int getMaxNumAdditionalVLANsForVirtualEthernets();

    /**
     * @return The ethernet LAN ports valid for an EtherChannel
     */
    public List<Port> getValidPortsForEtherChannels();

    /**
     *
     * @return The physical HEA ports valid for an EtherChannel
     */
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForEtherChannels();

    /**
     * @return The ethernet LAN ports valid for an EtherChannel backup adapter
     */
    public List<Port> getValidPortsForBackupAdapters();

    /**
     * @return The ethernet LAN ports valid for an EtherChannel backup adapter
     * @param portToExclude Exclude a particular port
     */
    public List<Port> getValidPortsForBackupAdapter(Port portToExclude);

    /**
     * @return The ethernet LAN ports valid for an EtherChannel backup adapter
     * @param etherChannelToExcude Exclude a particular etherchannel
     */
    public List<Port> getValidPortsForBackupAdapter(EtherChannel etherChannelToExcude);

    /**
     * HEA counterpart of getValidPortsForBackupAdapters. It returns logical HEA ports instead of
     * Ports; the single-argument overloads below exclude one port or one EtherChannel.
     */
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapters();

    /**
     * @return The HEA physical ports valid for an EtherChannel backup adapter
     * @param portToExclude Exclude a particular (HEA) port
     */
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapter(HostEthernetAdapterLogicalPort portToExclude);

    /**
     * @return The HEA physical ports valid for an EtherChannel backup adapter
     * @param etherChannelToExcude Exclude a particular etherchannel
     */
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapter(EtherChannel etherChannelToExcude);

    /**
     * Returns a list of ethernet ports that can serve as the physical host adapter
     * for a shared ethernet adapter
     * @return  The Ethernet ports that can be used for this shared ethernet adapter
     */
    public List<Port> getValidPortsForSharedEthernetAdapters();

    /**
     * @return The EtherChannels valid for a SEA host adapter device
     */
    public List<EtherChannel> getValidEtherChannelsForSharedEthernetAdapters();

    /**
     * Returns the HEA ports that can be used as a shared ethernet adapter's
     * physical host adapter
     */
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForSharedEthernetAdapters();

    /**
     * @return The list of valid fibre channels that can service a SAN volume
     */
    public List<Part> getValidFibreChannelsForSANVolumes();

    /**
     * This method is intended for backwards compatibility with HMC.  We expect to repleace this with
     * getValidDiskDrivesForStoragePools once HMC accepts storage pools.
     * @return The list of slots that can be used as the install target for this partition
     */
    @Deprecated
    public List<Part> getValidDiskDrivesForInstallTarget();

    /**
     * @return The list of slots that can be used as SAN volumes for this partition
     */
    public List<Part> getValidDiskDrivesForStoragePools();

    /**
     * This method is intended for backwards compatibility with HMC.  We expect to repleace this with
     * getValidSANVolumesForStoragePools once HMC accepts storage pools.
     * @return The list of SAN volumes that can be used as the install target for this partition
     * (SAN Devices are always predicated upon a Fibre Channel or SCSI adapter)
     */
    @Deprecated
    public List<SANVolume> getValidSANVolumesForInstallTarget();

    /**
     * @return The list of SAN volumes that can be used for this partition
     * (SAN Devices are always predicated upon a Fibre Channel or SCSI adapter)
     */
    public List<SANVolume> getValidSANVolumesForStoragePools();

    /**
     * @return The list of primary consoles that are valid for this partition
     */
    public List<Console> getValidPrimaryConsoles();

    /**
     * @return The list of alternate consoles that are valid for this partition
     */
    public List<Console> getValidAlternateConsoles();

    /**
     * @return The list of load sources valid from within this partition
     */
    public List<LoadSource> getValidLoadSources();

    /**
     * @return The list of restart sources valid from within this partition
     */
    public List<AlternateRestartDevice> getValidAlternateRestartDevices();

    /**
     * @return The list of install source valid from within this partition
     */
    public List<InstallSource> getValidInstallSources();

    /**
     * @return The list of install target valid from within this partition
     */
    public List<InstallTarget> getValidInstallTargets();

    /**
     * @return The virtual ethernet adapters that can be used for installation by this partition
     */
    @Deprecated
    public List<VirtualEthernet> getValidVirtualEthernetAdaptersForInstallSource();

    /**
     *
     * @return List of ethernet ports that are valid for installation
     */
    @Deprecated
    public List<Port> getValidEthernetPortsForInstallSource();

    /**
     *
     * @return List of LAN ethernet ports that are valid for installation
     */
    @Deprecated
    public List<Port> getValidLANPortsForInstallSource();

    /**
     * Returns the list of HEA ports valid for installation
     */
    @Deprecated
    public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForInstallSource();

    /**
     * @return The HEA ports for the partition
     */
    public List<HostEthernetAdapterLogicalPort> getHEAPorts();

    /**
     * Returns the physical ethernet adapters as Ports. getPhysicalLANAdapters is the separate LAN
     * variant, so pick the one matching the port type needed.
     */
    public List<Port> getPhysicalEthernetAdapters();

    /**
     * @return The physical LAN ethernet adapters owned by this partition
     */
    public List<Port> getPhysicalLANAdapters();

    /**
     * Deprecated. Fibre channels for SAN volumes are offered as Parts through
     * getValidFibreChannelsForSANVolumes, not as Ports.
     */
    @Deprecated
    public List<Port> getFibreChannelAdapters();

    /**
     * @return The DiskIOAs installed in slots owned by this partition
     */
    public List<Part> getDiskIOAs();

    /**
     * @return The storages drives installed in slots owned by this partition
     */
    public List<Part> getDiskDrives();

    /**
     *
     * @return SAN Volumes contained in any storage pool
     */
    public List<SANVolume> getSANVolumesContainedInStoragePools();

    /**
     * @return The SAN Volumes preventing Mirroring, or an empty List if mirroring is not prevented by SAN.
     */
    public List<SANVolume> getSANVolumesConfiguredForMPIO();

    /**
     * @return The Storage Pools preventing Mirroring, or an empty List if mirroring is not prevented on Storage Pools.
     */
    public List<StoragePool> getStoragePoolsConfiguredForMirroring();

    /**
     * @return The SharedEthernetAdapters, which have a backup adapter and thus set to failover, preventing the disable of Port based failover.
     */
    public List<SharedEthernetAdapter> getSharedEthernetAdaptersConfiguredForFailover();

    /**
     * Conveinence method for finding the object of a specific type that
     * is configured by the VIOS with a given name
     * @param name The VIOS name to look for
     * @return The object assigned this VIOS name name
     */
    public InsulationObject getVIOSObjectWithName(String name);

    /**
     * @return The VirtualDisk assigned this name, or null if not found
     */
    public VirtualDisk getVirtualSCSIPairWithName(String name);

    /**
     * This method returns true if this partition owns a virtual SCSI server pair
     */
    public boolean isServerSCSI();

    /**
     * This method returns true if this partition has a virtual SCSI client pair
     */
    public boolean isClientSCSI();

    /**
     * This method returns true if this partition supports hosting a virtual SCSI server
     */
    public boolean isServerSCSICandidate();

    /**
     * This method returns true if this partition supports having a virtual SCSI client
     */
    public boolean isClientSCSICandidate();

    /**
     * This method returns true if this partition supports hosting virtual serial server connections
     */
    public boolean isServerSerialCandidate();

    /**
     * This method returns true if this partition supports connecting to virtual serial servers
     */
    public boolean isClientSerialCandidate();

    /**
     * @return The virtual fibre adapter assigned this name, or null if not found
     */
    public VirtualFibre getVirtualFibrePairWithName(String name);

    /**
     * @return If this partition owns at least one virtual fibre server pair
     */
    public boolean isServerFibre();

    /**
     * @return If this partition has at least one virtual fibre client pair
     */
    public boolean isClientFibre();

    /**
     * @return If this partition owns at least one VIOS fibre server candidate (Dedicated FC or CFL NPIV Capable)
     */
    public boolean isServerFibreCandidate();

    /**
     * @return If this partition has at least one VIOS fibre client candidate  (Dedicated FC or CFL NPIV Capable)
     */
    public boolean isClientFibreCandidate();

    /**
     * @return  The available NPIV connections
     */
    public int getAvailableFibreChannelConnections();

    /**
     * @return slots referenced by VIOS entities
     */
    public List<Slot> getSlotsReferencedByVIOSEntities();

    /**
     * @return non-embedded slots referenced by VIOS entities
     */
    public List<Slot> getNonEmbeddedSlotsReferencedByVIOSEntities();

    /**
     * Returns only VIOS VirtualDisk entities (Server and Client disk pairs).
     * IE, does NOT return Virtual CD/DVD optical entities, which are not VirtualDisks.
     * @return The list of all VirtualSCSIPairs
     */
    public List<VirtualDisk> getVirtualDisks();

    /**
     *
     * @return The list of all VirtualSCSIPair objects this partition serves
     */
    public List<VirtualDisk> getServerVirtualDisks();

    /**
     *
     * @return The list of all VirtualSCSIPair objects this partition requires
     */
    public List<VirtualDisk> getClientVirtualDisks();

    /**
     * This method looks for unpaired disks by attached virtual slot ID
     * @param id
     *      The slot ID of the slot to find an unpaired disk for.
     */
    public VirtualDisk getUnpairedVirtualDisk(int id);

    /**
     * @param server  The partition these virtual scsi adapters reside on.
     * @return The list of all virtual SCSI pairs that this partition has with server, both are direction returned.
     */
    public List<VirtualDisk> getPairedVirtualDisks(Partition server);

    /**
     * This method finds the first virtual disk that has  both the same client partition and server partition the parameter partitions
     * @param otherPartition
     *      The parition that owns this virtual disk
     * @return
     *      The virtual disk this parition and otherPartition have in common, or null if none are found.
     */
    public VirtualDisk getPairedServerVirtualDisk(Partition otherPartition);

    /**
     * Counterpart of getVirtualDisks for VirtualFibre objects. getServerVirtualFibreChannel and
     * getClientVirtualFibreChannel give the served and required lists separately.
     */
    public List<VirtualFibre> getVirtualFibreChannel();

    /**
     *
     * @return The list of all VirtualFibrePair objects this partition serves
     */
    public List<VirtualFibre> getServerVirtualFibreChannel();

    /**
     *
     * @return The list of all VirtualFibrePair objects this partition requires
     */
    public List<VirtualFibre> getClientVirtualFibreChannel();

    /**
     * @param server  The partition these virtual fibre adapters reside on.
     * @return The list of virtual FibreChannel Adapters that this partition, in both direction returned.
     */
    public List<VirtualFibre> getPairedVirtualFibre(Partition server);

    /**
     * This method finds the first virtual fibre that has both this partition, and the parameter partitions as client and server respectively.
     * @param server The server partition to search for common virtual fibres
     * @return The virtual fibre the two parameter partitions share, or null if none
     */
    public VirtualFibre getPairedServerVirtualFibre(Partition server);

    /**
     * Gets the alternate console
     */
    public Console getAlternateConsole();

    /**
     * Gets the description
     */
    public String getDescription();

    /**
     * Gets the id of partition, null if not set.
     * The ID is the partition id as seen by a given system.
     */
    public Integer getId();

    /**
     * Gets the id as a String (The String value of the ID)
     */
    public String getIdStringValue();

    /**
     * Gets the interactive CPW percent
     */
    public Double getInteractiveCPWPercent();

    /**
     * Gets the load source
     */
    public LoadSource getLoadSource();

    /**
     * Gets the alternate restart device
     */
    public AlternateRestartDevice getAlternateRestartDevice();

    /**
     * Gets the min memory
     */
    public Integer getMinMemory();

    /**
     * Gets the min memory as an int (IntValue of Memory)
     */
    public int getMinMemoryIntValue();

    /**
     * Gets the des memory
     */
    public Integer getDesMemory();

    /**
     * Gets the des memory as an int (IntValue of Memory)
     */
    public int getDesMemoryIntValue();

    /**
     * Gets the max memory
     */
    public Integer getMaxMemory();

    /**
     * Gets the max memory as an int (IntValue of Memory)
     */
    public int getMaxMemoryIntValue();

    /**
     * Gets the name
     */
    public String getName();

    /**
     * Gets the OS
     */
    public OperatingSystem getOperatingSystem();

    /**
     * Gets the OS Description
     * This is only relevant to Linux and OS4 partitions,
     * as these are the only OSs that can be described as part of the partition config.
     * This is because this info is specific to the OS Version, and AIX, i5/OS, VIOS, have
     * no need for it, as each has essentially only one negotiated OS+Version.  Linux does not
     * have this constraint (Many vendors and versions).
     */
    public String getOSDescription();

    /**
     * Gets the primary console
     */
    public Console getPrimaryConsole();

    /**
     * Gets the min physical procs
     */
    public Double getMinPhysicalProcs();

    /**
     * Gets the desired physical procs
     */
    public Double getDesPhysicalProcs();

    /**
     * Gets the max physical procs
     */
    public Double getMaxPhysicalProcs();

    /**
     * Gets the min virtual procs
     */
    public Integer getMinVirtualProcs();

    /**
     * Gets the desired virtual procs
     */
    public Integer getDesVirtualProcs();

    /**
     * Gets the max virtual procs
     */
    public Integer getMaxVirtualProcs();

    /**
     * Gets whether the processors are shared.
     */
    public boolean isShared();

    /**
     * Gets the shared processor pool
     */
    public SharedProcessorPool getSharedProcessorPool();

    /**
     * Gets the system
     */
    public P5System getSystem();

    /**
     * Gets the profile name
     */
    public String getProfileName();

    /**
     * Gets the always share idle cycles indicator.
     * true = this partition's shared processors can share idle cycles to other shared processors
     * false = this partition's shared processors cannot share idle cycles to other shared processors
     */
    public Boolean getAlwaysShareIdleProcs();

    /**
     * Gets the always share idle procs(boolean) property.
     * This property cannot be null.
     * @return boolean
     */
    public boolean isAlwaysShareIdleProcs();

    /**
     * Gets the install target
     */
    public InstallTarget getInstallTarget();

    /**
     * Gets the install source
     */
    public InstallSource getInstallSource();

    /**
     * Gets the auto install file name
     */
    public String getAutoInstallFile();

    /**
     * Get the HEA logical ports assigned to this partition
     */
    public List<HostEthernetAdapterLogicalPort> getHeaLogicalPorts();

    /**
     * Gets the uncapped indicator.
     * true = partition is uncapped
     * false = partition is capped
     */
    public Boolean getUncapped();

    /**
     * Gets the uncapped(boolean) property.
     * This property cannot be null.
     * @return boolean
     */
    public boolean isUncapped();

    /**
     * Gets the uncapped weight
     */
    public Integer getUncappedWeight();

    /**
     * Gets the uncapped weight as an int (IntValue of uncappedWeight)
     */
    public int getUncappedWeightIntValue();

    /**
     * Gets whether this shared partition is to share its cycles to other partitions in the shared pool when that partition is currently inactive.
     * true = Partition idle cycles will be shared with an inactive partition
     * false = Partition idle cycles will not be shared with an inactive partition
     */
    public Boolean getShareProcsInactive();

    /**
     * Gets whether this shared partition is to share its cycles to other partitions in the shared pool when that partition is currently inactive.
     * This property cannot be null
     *
     * true = Partition idle cycles will be shared with an inactive partition
     * false = Partition idle cycles will not be shared with an inactive partition
     */
    public boolean isShareProcsInactive();

    /**
     * Gets the share idle cycles indicator.
     * Indicates this shared partition's processors can share idle cycles to other shared processors
     * true = this partition's shared processors can share idle cycles to other shared processors
     * false = this partition's shared processors cannot share idle cycles to other shared processors
     */
    public Boolean getShareProcsIdle();

    /**
     * Gets the shareProcsIdle(boolean) property.
     * This property cannot be null.
     * @return boolean
     */
    public boolean isShareProcsIdle();

    /**
     * Gets the virtual slots
     */
    public List<VirtualSlot> getVirtualSlots();

    /**
     * Gets the total number of virtual slots
     */
    public Integer getTotalVirtualSlots();

    /**
     * Gets the total number of virtual slots as an int (IntValue of totalVirtualSlots)
     */
    public int getTotalVirtualSlotsIntValue();

    /**
     * Gets the list of etherChannels.
     * A partition can have 0 or more.
     */
    public List<EtherChannel> getEtherChannels();

    /**
     * Gets the List of SharedEthernetAdapter to this partition.
     */
    public List<SharedEthernetAdapter> getSharedEthernetAdapters();

    /**
     * Returns the List of StoragePools configured on this VIOS
     * @return The List of storage pools configured on this entity (VIOS).
     */
    public List<StoragePool> getStoragePools();

    /**
     * Returns the default StoragePool for this VIOS
     * @return The default storage pool configured for this VIOS,
     * This can be rootvg, or a defined storage pool.
     */
    public StoragePool getDefaultStoragePool();

    /**
     * Returns this VIOS' availability priority as an Integer object
     */
    public Integer getAvailabilityPriority();

    /**
     * Returns this VIOS' availability priority as an int (IntValue of availabilityPriority)
     */
    public int getAvailabilityPriorityAsInt();

    /**
     * Gets the List of SANVolume to this VIOS.
     */
    public List<SANVolume> getSANVolumes();

    /**
     * Gets the dataProtectionSpecify part
     */
    public Part getDataProtectionSpecify();

    /**
     * Returns the hosting VirtualDisk for this object.
     * @param sanOrStoragePool The StoragePool or SANVolume, for which to find the backing VirtualDisk.
     * @return The VirtualDisk storing these objects, or null if non exists.
     */
    public VirtualDisk getHostingVirtualDisk(InsulationObject sanOrStoragePool);

}
