package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;

import java.util.List;

/**
 * Provides the mutability interfaces for a Partition.
 * Used by the insulation to flush out an import or vocabulary (for serialized systems)
 */
public interface PartitionSetter extends Partition {

    /**
     * This method applies default values based on the partition and system processor and OS
     * to the memory values of this partition
     */
    @Deprecated
    void applyDefaultMemoryValues();


    /**
     * This method applies the default VIOS availability priority
     */
    @Deprecated
    public void applyDefaultAvailabilityPriority();
    /**
     * Allows extension of the partition for some initialization.
     * @param initialized    initialization has occurred
     */
    public void performedVirtualSlotInitialization(boolean initialized);
    /**
     * This method applies default values based on the default virtual slot settings
     * applied to virtual slot managers for partitions of the same system
     */
    @Deprecated
    public void applyDefaultVirtualSlots();

    /**
     * Increases the number of total virtual slots if the next increment would be less than any amount specified in the system.
     */
    public void increaseTotalVirtualSlotsAsNeeded();

    /**
     * This method adds a virtual client disk to this partition.
     * @return The virtual disk
     */
    @Deprecated
    public VirtualDisk addVirtualClientDisk();

    /**
     * This method adds a virtual server disk to this partition.
     * @return The virtual disk
     */
    @Deprecated
    public VirtualDisk addVirtualServerDisk();


    /**
     * Removes the server virtual disks and implied mappings.
     * Used for performing a deep copy
     */
    public void removeServerVirtualDisksAndMappings();


    /**
     * Removes the server virtual fibre adapters and implied mappings
     * This method is used when performing a deep copy of a partition
     */
    public void removeServerVirtualFibresAndMappings();

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     *
     * Sets the alternate console to this partition, but does NOT update
     * system links
     */
    public void setAlternateConsole(Console alternateConsole);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     *
     * Sets the description to this partition, but does NOT update
     * system links
     * @param description A description for the partition
     */
    public void setDescription(String description);


    /**
     * Sets the id for this partition.
     * The ID is the partition id as seen by a given system.
     */
    public void setId(Integer id);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the interactive CPW percent to this partition, but does NOT update
     * system links
     * @param percent A percent a given partition may use for interactive work using a valid class AA processor
     */
    public void setInteractiveCPWPercent(Double percent);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the load source for this partition, but does NOT update
     * system links
     */
    public void setLoadSource(LoadSource loadSource);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the alternate restart device for this partition, but does NOT update
     * system links
     */
    public void setAlternateRestartDevice(AlternateRestartDevice alternateRestartDevice);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the min memory for this partition, but does NOT update
     * system links
     */
    public void setMinMemory(Integer minMemory);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the des memory for this partition, but does NOT update
     * system links
     */
    public void setDesMemory(Integer desMemory);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the max memory for this partition, but does NOT update
     * system links
     */
    public void setMaxMemory(Integer maxMemory);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the name for this partition, but does NOT update
     * system links
     */
    public void setName(String name);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the OS for this partition, but does NOT update
     * system links
     */
    public void setOperatingSystem(OperatingSystem os);

    /**
     * Sets the OS Description
     * This is only relevant to Linux and OS4 partitions,
     * as these are the only OSs that can be described as part of the partition config.
     * This is because this info is specific to the OS Version, and AIX, i5/OS, VIOS, have
     * no need for it, as each has essentially only one negotiated OS+Version.  Linux does not
     * have this constraint (Many vendors and versions).
     */
    public void setOSDescription(String osDescription);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the primary console for this partition, but does NOT update
     * system links
     */
    public void setPrimaryConsole(Console primaryConsole);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the min physical procs for this partition, but does NOT update
     * system links
     */
    public void setMinPhysicalProcs(Double minPhysicalProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the des physical procs for this partition, but does NOT update
     * system links
     */
    public void setDesPhysicalProcs(Double desPhysicalProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the max physical procs for this partition, but does NOT update
     * system links
     */
    public void setMaxPhysicalProcs(Double maxPhysicalProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the min virtual procs for this partition, but does NOT update
     * system links
     */
    public void setMinVirtualProcs(Integer minVirtualProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the des virtual procs for this partition, but does NOT update
     * system links
     */
    public void setDesVirtualProcs(Integer desVirtualProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).
     * Sets the max virtual procs for this partition, but does NOT update
     * system links
     */
    public void setMaxVirtualProcs(Integer maxVirtualProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the shared processor pool for this partition, but does NOT update
     * system links
     */
    public void setSharedProcessorPool(SharedProcessorPool sharedProcPool);

    /**
     * Used instead of setSharedProcessorPool when no specific pool is given. Which pool is the
     * default is left to the implementation, and this method is not documented as simple
     * assignment.
     */
    public void setSharedProcessorPoolToDefault();
    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the system for this partition, but does NOT update
     * system links
     */
    public void setSystem(P5System system);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the profile name for this partition, but does NOT update
     * system links
     */
    public void setProfileName(String profileName);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the always share idle cycles indicator.
     * true = this partition's shared processors can share idle cycles to other shared processors
     * false = this partition's shared processors cannot share idle cycles to other shared processors
     */
    public void setAlwaysShareIdleProcs(Boolean alwaysShareIdleProcs);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the install target for this partition, but does NOT update
     * system links
     */
    public void setInstallTarget(InstallTarget target);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the install source for this partition, but does NOT update
     * system links.
     */
    public void setInstallSource(InstallSource source);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the auto install File for this partition, but it does NOT update
     * system links
     */
    public void setAutoInstallFile(String autoInstallFile);

    /**
     * Replaces the whole list of logical HEA ports. addHeaLogicalPort appends one port, while
     * removeHeaLogicalPort also detaches the port from the Part holding the HEA adapter.
     */
    public void setHeaLogicalPorts(List<HostEthernetAdapterLogicalPort> ports);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Adds the {@link HostEthernetAdapterLogicalPort} to this
     * object.
     */
    public void addHeaLogicalPort(HostEthernetAdapterLogicalPort port);

    /**
     * Removes an HEA port from this object and the parent Part that holds the HEA Adapter.
     * @param port  The port to remove.
     */
    public void removeHeaLogicalPort(HostEthernetAdapterLogicalPort port);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during construction or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the uncapped state for this partition, but does NOT update
     * system links
     */
    public void setUncapped(Boolean uncapped);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the uncapped weight for this partition, but does NOT update
     * system links
     */
    public void setUncappedWeight(Integer uncappedWeight);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets whether this shared partition is to share its cycles to other partitions in the shared pool when that partition is currently inactive.
     * true = Partition idle cycles will be shared with an inactive partition
     * false = Partition idle cycles will not be shared with an inactive partition
     */
    public void setShareProcsInactive(Boolean shareProcsInactive);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     *
     * Indicates this shared partition's processors can share idle cycles to other shared processors
     * true = this partition's shared processors can share idle cycles to other shared processors
     * false = this partition's shared processors cannot share idle cycles to other shared processors
     */
    public void setShareProcsIdle(Boolean shareProcsIdle);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the list of virtual slots for this partition
     */
    public void setVirtualSlots(List<VirtualSlot> slots);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Adds a virtualSlot to this object, but does NOT update
     * system links
     */
    public void addVirtualSlot(VirtualSlot slot);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Remove the virtual slot from this partition, but does NOT update system links.
     */
    public void removeVirtualSlot(VirtualSlot slot);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the total number of virtual slots for this partition, but does NOT update
     * system links
     */
    public void setTotalVirtualSlots(Integer maxVirtualSlots);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Set the etherChannels for this partition, but does not update system links.
     */
    public void setEtherChannels(List<EtherChannelImpl> etherChannels);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     *  Adds the {@link EtherChannel} to this
     * object, but does NOT update system links
     */
    public void addEtherChannel(EtherChannel etherChannel);

    /**
     * Removes this ethernet aggregation and all of its dependencies leaving this partition unmapped when this method returns.
     * @param etherChannel
     *      The ethernet aggregation to remove from this partition.
     */
    public void removeEtherChannel(EtherChannel etherChannel);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the list of SEAs to this partition.
     *
     */
    public void setSharedEthernetAdapters(List<SharedEthernetAdapter> sea);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Adds a particular SharedEthernetAdapter to this object, but does NOT update
     * system links
     */
    public void addSharedEthernetAdapter(SharedEthernetAdapter sea);

    /**
     * Removes the shared ethernet adapter from this partition, along with all child mappings.
     * @param sea
     *      The shared ethernet adapter to remove, along with all parent and child dependencies
     */
    public void removeSharedEthernetAdapter(SharedEthernetAdapter sea);

    /**
     * Sets the List of StoragePools configured on this VIOS, this method does NOT update the system links.
     * @param storagePools The List<StoragePool> to set, or an empty set for no StoragePools.
     */
    public void setStoragePools(List<StoragePool> storagePools);

    /**
     * Adds the StoragePool configured to this VIOS, this method does NOT update the system links.
     * @param storagePool The StoragePool to add
     */
    public void addStoragePool(StoragePool storagePool);

    /**
     * Removes the storage pool from this VIOS.  If this storage pool was the default storage pool,
     * the default storage pool immediately becomes rootvg as the default.
     * @param storagePool
     *      The storage pool to remove from this partition.
     */
    public void removeStoragePool(StoragePool storagePool);

    /**
     * Sets the default StoragePool for this VIOS, this method does NOT update the system links.
     * @param defaultStoragePool The default storage pool configured for this VIOS,
     * This can be rootvg, or a defined storage pool.
     */
    public void setDefaultStoragePool(StoragePool defaultStoragePool);

    /**
     * Sets the VIOS availability priority, this method does NOT update the system links.
     * @param availabilityPriority The integer representation forthe VIOS availability priority.
     */
    public void setAvailabilityPriority(Integer availabilityPriority);

    /**
     * Sets the List of SANVolume configured on this VIOS, this method does NOT update the system links.
     * @param sanVolumes The List<SANVolume> to set, or an empty set for no SAN volumes.
     */
    public void setSANVolumes(List<SANVolume> sanVolumes);

    /**
     * Adds the SANVolume configured to this VIOS, this method does NOT update the system links.
     * @param sanVolume The SAN Volume or Storage Pool to add
     */
    public void addSANVolume(InsulationObject sanVolume);

    /**
     * Removes the SAN Volume or StoragePool from this VIOS, and all its children mappings.
     * @param sanVolume The SAN Volume or StoragePool to remove
     */
    public void removeSANVolume(InsulationObject sanVolume);

    /**
     * This method does simple assignment.  It does no side effect operations.  It should
     * only be used when simple assignment is the desired operation (such as during parsing or
     * copy constructors).  No exceptions of any kind are thrown.
     * Sets the data protection specify Part.
     */
    public void setDataProtectionSpecify(Part dataProtectionSpecify);

    /**
     * Takes the same Integer as setUncappedWeight. Only the plain setter carries the
     * simple-assignment contract meant for parsing and copy constructors, so choose between the
     * two deliberately.
     */
    public void setUncappedWeightLocked(Integer uncappedWeight);

    /**
     * Variant of setMinVirtualProcs; setMinVirtualProcs is the one documented as simple
     * assignment.
     */
    public void setMinVirtualProcsLocked(Integer minVirtualProcs);

    /**
     * Variant of setMaxVirtualProcs; setMaxVirtualProcs is the one documented as simple
     * assignment.
     */
    public void setMaxVirtualProcsLocked(Integer maxVirtualProcs);

    /**
     * Variant of setUncapped; setUncapped is the one documented as simple assignment.
     */
    public void setUncappedLocked(Boolean uncapped);

    /**
     * Forces a reset of the slot manager.
     */
    public void resetSlotManager();
}
