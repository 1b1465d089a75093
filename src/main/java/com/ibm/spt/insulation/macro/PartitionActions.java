package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.List;

/**
 * PartitionActions is an interface with methods related to creating, modifying, and deleting partitions.
 */
public interface PartitionActions extends MacroActions
{
	/**
	 * The minimum valid partition ID.
	 */
	public static final int MIN_PARTITION_ID = 1;

	
	/**
	 * The minimum availability priority for a partition.
	 */
	public static final int MIN_PARTITION_AVAILABILITY_PRIORITY = 0;
	
	/**
	 * The maximum availability priority for a partition.
	 */
	public static final int MAX_PARTITION_AVAILABILITY_PRIORITY = 255;
		
	/**
	 * Adds a partition to the plan. In virtual SCSI enabled systems, a single virtual server SCSI adapter may 
	 * be added automatically.
	 * 
	 * @param system The managed system
	 * @param partition The partition to add.
	 * @return An ActionResult object for this request
	 */
	public ActionResult addPartition(P5System system, Partition partition) throws ActionFailedException;
	
	/**
	 * Returns an inquiry result for removing a partition. The partition and related resources
	 * may not be removed if there are other problems.
	 * <p>If virtual SCSI is enabled, all pairing information is removed.
	 * 
	 * @param system The managed system
	 * @param partition The partition to remove
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkRemovePartition(P5System system, Partition partition) throws InquiryFailedException;
	
	/**
	 * Removes a partition from the plan. This will not remove any resources associated with the partition. If 
	 * virtual SCSI is enabled, all pairing information is also removed.
	 * 
	 * @param system The managed system
	 * @param partition The partition to remove
	 * @return An ActionResult object for this request
	 */
	public ActionResult removePartition(P5System system, Partition partition);

  	/**
  	 * Returns an inquiry result for removing a partition and all related parts resources from the plan. 
  	 * The partition and its related resources cannot be removed if there are any other problems. 
  	 * This includes removing all SCSI adapters for the partition.
	 * <p>If virtual SCSI is enabled, all pairing information is also removed.
	 * 
	 * @param system The managed system
	 * @param partition The partition to remove
  	 * @return An InquiryResult object for this request
  	 */
	public InquiryResult checkRemovePartitionAndParts(P5System system, Partition partition) throws InquiryFailedException;
		
  	/**
  	 * Removes a partition and all related parts resources from the plan.  This includes any SCSI adapters 
  	 * assigned to the partition. 
	 * <p>If virtual SCSI is enabled, all pairing information is also removed.
	 * 
	 * @param system The managed system
	 * @param partition The partition to remove
	 * @return An ActionResult object for this request
  	 */	
	public ActionResult removePartitionAndParts(P5System system, Partition partition) throws ActionFailedException;

  	/**
  	 * Returns an inquiry result for removing one or more partitions plus the parts used to create them. 
  	 * The partitions and associated resources cannot be removed if there are any other problems. 
  	 * This includes removing all SCSI adapters from the partitions. If the function is unable to 
  	 * complete the removal of all the specified partitions and their parts, the inquiry will fail.
	 * <p>If virtual SCSI is enabled, all pairing information is also removed.
	 * 
	 * @param system The managed system
	 * @param partitions A list of the partitions to remove
  	 * @return An InquiryResult object for this request
  	 */
	public InquiryResult checkRemovePartitionsAndParts(P5System system, List<Partition> partitions) throws InquiryFailedException;	

  	/**
  	 * Removes one or more partitions, and all related parts resources from the plan. This includes 
  	 * any SCSI adapters assigned to the partitions.  If the function is unable to remove all the specified 
  	 * partitions and their parts, it will fail.
	 * <p>If virtual SCSI is enabled, all pairing information is also removed.
	 * 
	 * @param system The managed system
	 * @param partitions A list of the partitions to remove
	 * @return An ActionResult object for this request
  	 */	
	public ActionResult removePartitionsAndParts(P5System system, List<Partition> partitions) throws ActionFailedException;

	/**
	 * Returns an inquiry result for copying one or more existing partitions to the plan. This includes
  	 * configuring virtual SCSI pairing on the new server, and creating matching Parts if the action is 
  	 * successful. The partitions and associated resources cannot be copied if there are any other 
  	 * problems. If the function is unable to copy all the specified partitions and their parts, 
  	 * the inquiry will fail. The source partitions are not changed.
  	 *  
  	 * @param sourcePartitions The source partitions to copy.
  	 * @param ids The new partition IDs
  	 * @param system The managed system to receive the copies
  	 * @param copiedPartitions The list actually copied. This list may include additions required to 
  	 * maintain virtual I/O.
  	 * @param addedPartitions If there are existing partitions on the system that are required for pseudo
  	 * copies of all I/O busses, the added partition is stored here.
  	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkCopyAndAddPartitions(List<Partition> sourcePartitions, 
			                                       List<Integer> ids,
			                                       P5System system,
			                                       List<Partition> copiedPartitions,
                                                   List<Partition> addedPartitions) throws InquiryFailedException;

  	/**
  	 * Copies one or more existing partitions to the plan. This includes configuring virtual SCSI pairing 
  	 * on the new server, and creating matching Parts if the action is 
  	 * successful. The partitions and associated resources cannot be copied if there are any other 
  	 * problems. If the function is unable to copy all the specified partitions and their parts, 
  	 * the action will fail. The source partitions are not changed.
  	 *  
  	 * @param sourcePartitions The source partitions to copy.
  	 * @param ids The new partition IDs
  	 * @param system The managed system to receive the copies
  	 * @param copiedPartitions The list actually copied. This list may include additions required to 
  	 * maintain virtual I/O.
  	 * @param addedPartitions If there are existing partitions on the system that are required for pseudo
  	 * copies of all I/O busses, the added partition is stored here.
  	 * @return An ActionResult object for this request
  	 */
	public ActionResult copyAndAddPartitions(List<Partition> sourcePartitions, 
                                             List<Integer> ids,                                             
                                             P5System system,
                                             List<Partition> copiedPartitions,
                                             List<Partition> addedPartitions) throws ActionFailedException;
	
	/**
	 * Returns an inquiry result for setting the operating system for a partition. 
	 * 
	 * @param partition The partition to assign the operating system type.
	 * @param operatingSystem The type to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkSetOperatingSystem(Partition partition, OperatingSystem operatingSystem) throws InquiryFailedException;
	
	/**
	 * Sets the operating system for a partition. Using this method to set the operating system will 
	 * automatically determine and set the default console, if one can be determined. 
	 * The operating system type affects the types of boot sources supported. For example, if a partition's
	 * OS type is set to ANY and the boot source is set to HMC, changing the OS type to IPL from an HMC 
	 * less capable operating system like Linux will result in a warning fix the boot source as it is no 
	 * longer supported by that operating system.
	 * 
	 * @param partition The partition to assign the operating system type.
	 * @param operatingSystem The type to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult setOperatingSystem(Partition partition, OperatingSystem operatingSystem) throws ActionFailedException;

	/**
	 * Sets the operating system description of a partition.
	 * @param partition The partition to assign the operating system.
	 * @param description The description of the operating system on the partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult setOSDescription(Partition partition, String description) throws ActionFailedException;

	/**
	 * Sets the primary console for a partition to the console on the specified slot.
	 * @param partition The partition
	 * @param slot The slot containing the device
	 * @return An ActionResult object for this request
	 */
	@Deprecated
	public ActionResult setPrimaryConsole(Partition partition, Slot slot) throws ActionFailedException;

	/**
	 * Sets the primary console for a partition to the specified console.
	 * @param partition The partition
	 * @param console The console
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPrimaryConsoleObject(Partition partition, Console console) throws ActionFailedException;

	/**
	 * Sets the alternate console for a partition to the device on the specified slot.
	 * @param partition The partition
	 * @param slot The slot containing the device
	 * @return An ActionResult object for this request
	 */
	public ActionResult setAlternateConsole(Partition partition, Slot slot) throws ActionFailedException;

	/**
	 * Sets the alternate console for a partition to the specified console. 
	 * @param partition The partition
	 * @param console The console
	 * @return An ActionResult object for this request
	 */
	public ActionResult setAlternateConsoleObject(Partition partition, Console console) throws ActionFailedException;

	/**
	 * Sets the load source for a partition to the device on the specified slot.
	 * @param partition The partition
	 * @param slot The slot containing the device
	 * @return An ActionResult object for this request
	 */
	public ActionResult setLoadSource(Partition partition, Slot slot) throws ActionFailedException;

	/**
	 * Sets the load source for a partition to the specified object. If the specified source is null the 
	 * load source will be cleared.
	 * @param partition The partition
	 * @param loadSource The load source to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult setLoadSourceObject(Partition partition, LoadSource loadSource) throws ActionFailedException;

	/**
	 * Sets the alternate restart device for a partition to the device on the specified slot.
	 * @param partition The partition
	 * @param slot The slot containing the device
	 * @return An ActionResult object for this request
	 */
	public ActionResult setAlternateRestartDevice(Partition partition, Slot slot) throws ActionFailedException;
	
	/**
	 * Sets the specified alternate restart device for a partition. If the specified device is null the 
	 * alternate restart device will be cleared.
	 * @param partition The partition
	 * @param device The alternate restart device.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setAlternateRestartDeviceObject(Partition partition, AlternateRestartDevice device) throws ActionFailedException;

	/**
	 * Applies the default virtual slot settings to a partition.
	 * 
	 * @param partition The partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult applyPartitionDefaultVirtualSlots(Partition partition) throws ActionFailedException;

	/**
	 * Applies the default partition memory values to a partition.
	 * 
	 * @param partition The partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult applyPartitionDefaultMemoryValues(Partition partition) throws ActionFailedException;

	/**
	 * Applies the default partition availability priority to a partition.
	 * 
	 * @param partition The partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult applyPartitionDefaultAvailabilityPriority(Partition partition) throws ActionFailedException;

	/**
	 * Returns an inquiry result for assigning a slot to a partition.
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkAssignSlot(Partition partition, Slot slot) throws InquiryFailedException;

	/**
	 * Assigns the specified slot to the specified partition.
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult assignSlot(Partition partition, Slot slot) throws ActionFailedException;

	/**
	 * Returns an inquiry result for assigning a slot to a switchable that is assigned to a partition. 
	 * The slot will be assigned to the partition that owns the switchable.
	 * @param switchable The switchable assigned to a partition to assign the slot
	 * @param slot The slot to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkAssignSlot(Switchable switchable, Slot slot) throws InquiryFailedException;

	/**
	 * Assigns the specified slot to a switchable that is assigned to a partition. The slot is assigned 
	 * to the partition that owns the switchable.
	 * @param switchable The switchable assigned to a partition to assign the slot
	 * @param slot The slot to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult assignSlot(Switchable switchable, Slot slot) throws ActionFailedException;

	/**
	 * Returns an inquiry result for unassigning a slot from a partition. 
	 * @param partition The partition from which to unassign the slot
	 * @param slot The slot to unassign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkUnassignSlot(Partition partition, Slot slot);

  	/**
  	 * Unassigns the specified slot from its partition.
  	 * 
  	 * @param partition The partition to unassign the slot
  	 * @param slot The slot to unassign
  	 * @return An ActionResult object for this request
  	 */
	public ActionResult unassignSlot(Partition partition, Slot slot);

	/**
	 * Returns an inquiry result for assigning a slot to a partition as required.
	 * 
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkAssignSlotAsRequired(Partition partition, Slot slot);

	/**
	 * Assigns the specified slot to the specified partition as required.
	 * 
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult assignSlotAsRequired(Partition partition, Slot slot);

	/**
	 * Returns an inquiry result for assigning a slot to a partition as desired.
	 * 
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkAssignSlotAsDesired(Partition partition, Slot slot);

	/**
	 * Assigns the specified slot to the specified partition as desired.
	 * 
	 * @param partition The partition to assign the slot
	 * @param slot The slot to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult assignSlotAsDesired(Partition partition, Slot slot);

	/**
	 * Returns an inquiry result for reassigning a REQUIRED slot between two partitions.
	 *  
	 * @param sourcePartition The source partition to unassign the REQUIRED slot
	 * @param destPartition The destination partition to assign the REQUIRED slot
	 * @param slot The slot to assign
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkReassignSlotAsRequired(Partition sourcePartition, Partition destPartition, Slot slot);

	/**
	 * Reassigns a REQUIRED slot between two partitions.
	 * 
	 * @param sourcePartition The source partition to unassign the REQUIRED slot
	 * @param destPartition The destination partition to assign the REQUIRED slot
	 * @param slot The slot to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult reassignSlotAsRequired(Partition sourcePartition, Partition destPartition, Slot slot);

	/**
	 * Manages virtual slots for a partition. To disable the virtual 
	 * slot management call {@link #disableVirtualSlotManagement(Partition)}.
	 * 
	 * @param partition The partition
	 * @param minSlots The minimum number of slots or null to ignore
	 * @param desiredSlots The desired number of slots or null to ignore
	 * @param maxSlots The maximum number of slots or null to ignore
	 * @return An ActionResult object for this request
	 */
	public ActionResult manageVirtualSlots(Partition partition, 
                                           Integer minSlots, 
                                           Integer desiredSlots, 
                                           Integer maxSlots) throws ActionFailedException;

	/**
	 * Disables virtual slot management for a partition on the plan.
	 * 
	 * @param partition The partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult disableVirtualSlotManagement(Partition partition) throws ActionFailedException;

	/**
	 * Sets the total number of virtual slots for a partition on the plan.
	 * 
	 * @param partition The partition
	 * @param slotCount The number of virtual slots to set for the partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult setTotalVirtualSlotCount(Partition partition, Integer slotCount) throws ActionFailedException;

	/**
	 * Adds a virtual slot to the partition.
	 * 
	 * @param partition The partition
	 * @param slot The virtual slot to add
	 * @return An ActionResult object for this request
	 */
	public ActionResult addVirtualSlot(Partition partition, VirtualSlot slot) throws ActionFailedException;

	/**
	 * Returns an inquiry result for removing a virtual slot from a partition.
	 * 
	 * @param partition The partition
	 * @param slot The virtual slot to remove
	 * @return An InquiryResult object for this request
	 */
	public InquiryResult checkRemoveVirtualSlot(Partition partition, VirtualSlot slot) throws InquiryFailedException;

	/**
	 * Removes a virtual slot from a partition.
	 * 
	 * @param partition The partition
	 * @param slot The virtual slot to remove
	 * @return An ActionResult object for this request
	 */
	public ActionResult removeVirtualSlot(Partition partition, VirtualSlot slot) throws ActionFailedException;

	/**
	 * Sets the specified virtual slot to a desired ID. 
	 * 
	 * @param slot The slot to assign.
	 * @param slotID The new value 
	 * @param checkForDuplicateIDs Whether to check the new ID for duplicates
	 * @return An action result
	 */
	@Deprecated
	public ActionResult setVirtualSlotID(VirtualSlot slot, Integer slotID, Boolean checkForDuplicateIDs) throws ActionFailedException ;

	/**
	 * Sets the IDs of all specified virtual slots at the same time.
	 *   
	 * @param slots The list of slots to change.
	 * @param slotIDs The list of IDs to assign.
	 * @return ActionResult
	 */
	public ActionResult setVirtualSlotIDs(List<VirtualSlot> slots, List<Integer> slotIDs) throws ActionFailedException ;

	/**
	 * Sets the specified virtual LAN to a desired ID. 
	 * @param virtualLAN The virtual LAN to assign.
	 * @param virtualLANID The new ID.
	 * @return An action result
	 */
	@Deprecated
	public ActionResult setVirtualLANID(VirtualEthernet virtualLAN, Integer virtualLANID) throws ActionFailedException ;

	/**
	 * Update the virtual peers to associate their appropriate mapping to one another.
	 *  
	 * @param p1 The first virtual peer
	 * @param p2 The second virtual peer
	 * @return An ActionResult indicating the status of the method
	 */
	public ActionResult associateVirtualPeers(VirtualPeer p1, VirtualPeer p2) throws ActionFailedException;

	/**
	 * Check to see if a virtual peer can clear its mapping
	 * 
	 * @param p The virtual peer
	 * @return An InquiryResult.
	 */
	public InquiryResult checkClearVirtualPeerMapping(VirtualPeer p) throws InquiryFailedException;

	/**
	 *  Clear the associate peer information for the virtual peer
	 *  
	 * @param p The virtual peer
	 * @return An ActionResult indicating the result of the operation.
	 */
	public ActionResult clearVirtualPeerMapping(VirtualPeer p) throws ActionFailedException;

	/**
	 * Checks if two partitions are valid to be used as virtual SCSI peers.
	 * 
	 * @param client The client
	 * @param server The server
	 * @return An InquiryResult.
	 */	
	public InquiryResult checkVirtualSCSIPairing(Partition client, Partition server) throws InquiryFailedException;

	/**
	 * Validate that two partitions (commonly a client and a server partition) can
	 * be linked through virtual Fibre Channel.
	 * 
	 * @param partition1 The first partition of the two partitions to pair
	 * @param partition2 The second partition of the two partitions to pair
	 * @return An {@link InquiryResult} indicating success or failure of the method
	 */
	public InquiryResult checkVirtualFibrePairing(Partition partition1, Partition partition2) throws InquiryFailedException;

	/**
	 * Sets the names and IDs for a set of partitions.
	 * 
	 * @param partitions The list of partitions
	 * @param names The list of names
	 * @param ids The list of ids
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionNamesAndIDs(List<Partition> partitions, 
			List<String> names, 
			List<Integer> ids) throws ActionFailedException;

	/**
	 * Sets the profile name for a partition.
	 * 
	 * @param partition The partition
	 * @param name The name to assign
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionProfileName(Partition partition, String name) throws ActionFailedException;

	
	
	/**
	 * Sets whether a partition uses shared processors.
	 * @param partition The partition
	 * @param numSharedProcessors Whether the partition uses shared processors.
	 * @return An ActionResult object for this request
	 * @deprecated use {@link #setPartitionSharedProcessorPool(Partition, SharedProcessorPool)} and 
	 * {@link #setPartitionCPWPercent(Partition, Double)}
	 */
	@Deprecated
	public ActionResult setPartitionSharedProcessors(Partition partition, Boolean numSharedProcessors) throws ActionFailedException;

	/**
	 * Sets the shared processor pool to use for a partition on the model.
	 * @param partition The partition
	 * @param pool The pool
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionSharedProcessorPool(Partition partition, SharedProcessorPool pool) throws ActionFailedException;

	/**
	 * Sets the CPW percent for a shared processor partition.
	 * @param partition The shared processor partition
	 * @param CPWPercent The CPW percent
	 * @return An ActionResult object for this request
	 * @throws ActionFailedException
	 */
	public ActionResult setPartitionCPWPercent(Partition partition, Double CPWPercent) throws ActionFailedException;

	/**
	 * Sets the minimum memory for a partition.
	 * @param partition The partition
	 * @param memory The minimum memory size in MB.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMinimumMemory(Partition partition, Integer memory) throws ActionFailedException;

	/**
	 * Sets the desired memory for a partition.
	 * @param partition The partition
	 * @param memory The desired memory size in MB.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionDesiredMemory(Partition partition, Integer memory) throws ActionFailedException;

	/**
	 * Sets the maximum memory for a partition.
	 * @param partition The partition
	 * @param memory The maximum memory size in MB.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMaximumMemory(Partition partition, Integer memory) throws ActionFailedException;

	/**
	 * Sets the minimum number of virtual processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The minimum number of virtual processors for the partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMinimumVirtualProcessors(Partition partition, Integer processors) throws ActionFailedException;

	/**
	 * Sets the desired number of virtual processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The desired number of processors
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionDesiredVirtualProcessors(Partition partition, Integer processors) throws ActionFailedException;

	/**
	 * Sets the maximum number of virtual processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The maximum number of processors
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMaximumVirtualProcessors(Partition partition, Integer processors) throws ActionFailedException;

	/**
	 * Sets the minimum number of physical processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The minimum number of physical processors for the partition
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMinimumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException;

	/**
	 * Sets the maximum number of physical processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The maximum number of processors
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionMaximumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException;

	/**
	 * Sets the desired number of physical processors for a partition.
	 * 
	 * @param partition The partition
	 * @param processors The desired number of processors
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionDesiredPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException;

	/**
	 * Sets the uncapped processor setting for a partition.
	 * @param partition The partition
	 * @param uncappedProcessors true for uncapped processors (this partition is allowed excess processor resources)
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionUncappedProcessors(Partition partition, Boolean uncappedProcessors) throws ActionFailedException;

	/**
	 * Sets the uncapped processor weight for a partition.
	 * @param partition The partition
	 * @param uncappedProcessorWeight The uncapped processor weight
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionUncappedProcessorWeight(Partition partition, Integer uncappedProcessorWeight) throws ActionFailedException;

	/**
	 * Sets value of the share unused dedicated processors properties for a partition.
	 * @param partition The partition
	 * @param shareProcessors true to enable sharing of unused dedicated processors
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionShareDedicatedProcsWhenIdle(Partition partition, Boolean shareProcessors) throws ActionFailedException;

	/**
	 * Sets the availability priority for a partition.
	 * @param partition The partition
	 * @param availabilityPriority The availability priority
	 * @return An ActionResult object for this request
	 */
	public ActionResult setPartitionAvailabilityPriority(Partition partition, Integer availabilityPriority) throws ActionFailedException;

	/**
	 * Sets the boot source for a partition.
	 * 
	 * @param partition The partition
	 * @param bootSource The device partition resource to use as the boot source.
	 * @return An ActionResult object for this request
	 */
	@Deprecated
	public ActionResult setBootSource(Partition partition, InsulationObject bootSource) throws ActionFailedException;

	/**
	 * Sets the install target for a partition.
	 * 
	 * @param partition The partition
	 * @param installTarget The install target to assign.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setInstallTarget(Partition partition, InstallTarget installTarget) throws ActionFailedException;

	/**
	 * Sets the install source for a partition.
	 * 
	 * @param partition The partition
	 * @param installSource The device partition resource to use as the install source.
	 * @return An ActionResult object for this request
	 * @deprecated use {@link #setInstallSourceObject(Partition, InstallSource)} instead.
	 */
	@Deprecated
	public ActionResult setInstallSource(Partition partition, InsulationObject installSource) throws ActionFailedException;

	/**
	 * Sets the install source for a partition.
	 * 
	 * @param partition The partition
	 * @param installSource The install source to assign.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setInstallSourceObject(Partition partition, InstallSource installSource) throws ActionFailedException;

	/**
	 * Sets the auto-install file for a partition.
	 * @param partition The partition
	 * @param autoInstallFileName The name of the auto-install file.
	 * @return An ActionResult object for this request
	 */
	public ActionResult setAutoinstallFile(Partition partition, String autoInstallFileName) throws ActionFailedException;

	/**
	 * Sets the data protection specify part for a partition.
	 * @param partition The partition
	 * @param part the mirrored part for data protection
	 * @return An ActionResult object for this request
	 */
	public ActionResult setDataProtectionSpecify(Partition partition, Part part) throws ActionFailedException;
}
