package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/** This interface defines an action API available to the {@link Playback} engine */
interface PartitionPlayback {


	// Logical Partition Macro Actions
	//--------------------------------------------------------------------------
	/**
	 * Add a logical partition.
	 *
	 * @param partitionNameOrId - a partition name or ID 
	 * @param profileName - a profile name for applying upon creation
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult addPartition(final String partitionNameOrId, final String profileName ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if it is safe to remove a partition and its parts.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param invokeEquivalent - a value indicating whether the equivalent macro
	 * action to the check extension should be invoked
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkRemovePartition(final String partitionNameOrId, final String invokeEquivalent ) 
	throws InsulationConversionException, InquiryFailedException;		

	/**
	 * Remove a partition and its parts.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param option - an additional option
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult removePartition(final String partitionNameOrId, final String option ) 
	throws InsulationConversionException;					

	/**
	 * Check to see if it is safe to remove a partition and its parts.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param invokeEquivalent - a value indicating whether the equivalent macro
	 * action to the check extension should be invoked
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkRemovePartitionAndParts(final String partitionNameOrId, final String invokeEquivalent ) 
	throws InsulationConversionException, InquiryFailedException;		


	/**
	 * Remove a partition and its parts.
	 *
	 * @param partitionNameOrId - a partition name or ID, null is senseless to be
	 * honest
	 * @param option - an additional option
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult removePartitionAndParts(final String partitionNameOrId, final String option ) 
	throws InsulationConversionException, ActionFailedException;		

	/**
	 * Check to see if it is safe to remove a partition and its parts.
	 *
	 * @param partitionNamesAndIDs - a list of partition names or IDs delimited by semicolons, nulls are senseless
	 * @param invokeEquivalent - a value indicating whether the equivalent macro
	 * action to the check extension should be invoked
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkRemovePartitionsAndParts(final String partitionNamesAndIDs, final String invokeEquivalent ) 
	throws InsulationConversionException, InquiryFailedException;		


	/**
	 * Remove partitions and their parts.
	 *
	 * @param partitionNamesAndIDs - a list of partition names or IDs delimited by semicolons 
	 * @param option - an additional option
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult removePartitionsAndParts(final String partitionNamesAndIDs, final String option) 
	throws InsulationConversionException, ActionFailedException;		

	/**
	 * Check to see if it is safe to copy an existing partition and its parts.
	 *
	 * @param sourcePartitionNameOrID - a partition name or ID to copy, nulls are senseless
	 * @param sourcePartitionID - a source partition ID: null indicates clone the first source partition ID in source partition name!<br>
	 * It will be really important for the source ID and name to match up while in RECORD mode!
	 * @param nameOfAdded - a new name to assign, null indicates auto-assign!
	 * @param idMaybeOfAdded - a new ID to use, null indicates auto-assign!
	 * @param profileForAdded - an existing profile name, null indicates keep
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkCopyAndAddPartitions( final String sourcePartitionNameOrID, 
			                                        final String sourcePartitionID, 
			                                        final String nameOfAdded, 
			                                        final String idMaybeOfAdded, 
			                                        final String profileForAdded) 
	throws InsulationConversionException, InquiryFailedException;			

	/**
	 * Copy an existing partition and its parts and add the copy.
	 *
	 * @param sourcePartitionNameOrID - a partition name or ID to copy, nulls are senseless
	 * @param sourcePartitionID - a source partition ID
	 * @param nameOfAdded - a new name to assign, null indicates auto-assign!
	 * @param idMaybeOfAdded - a new ID to use, null indicates auto-assign!
	 * @param profileForAdded - an existing profile name, null indicates keep
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult copyAndAddPartitions(final String sourcePartitionNameOrID,
			                                 final String sourcePartitionID, 
			                                 final String nameOfAdded, 
			                                 final String idMaybeOfAdded, 
			                                 final String profileForAdded) 
	throws InsulationConversionException, ActionFailedException;

	
	/**
	 * Check to see if it is OK to set the operating system of a partition.
	 *
	 * @param partitionNameOrID - a partition name or ID, generally synchronized
	 * @param osType - an OS type such as None, Virtual IO Server, AIX, Linux or i5/OS
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkSetOperatingSystem(final String partitionNameOrID, final String osType) 
	throws InsulationConversionException, InquiryFailedException;


	/**
	 * Set the operating system of a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param osType - an OS type such as None, Virtual IO Server, AIX, Linux or i5/OS
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setOperatingSystem(final String partitionNameOrId, final String osType) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the operating system description of a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param osDescription - an OS description
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setOSDescription(final String partitionNameOrId, final String osDescription) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the primary console of a partition By Name or ID.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param console - a console name or ID.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPrimaryConsole(final String partitionNameOrId, final String console) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the primary  console of a partition using an object reference.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param console - an object reference.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPrimaryConsoleObject(final String partitionNameOrId, final String console) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the alternate console of a partition By Name or ID.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param console - a console name or ID.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAlternateConsole(final String partitionNameOrId, final String console) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the alternate console of a partition using an object reference.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param console - an object reference.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAlternateConsoleObject(final String partitionNameOrId, final String console) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the load source of a partition, By Name or ID.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param loadSource - an load source specification
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setLoadSource(final String partitionNameOrId, final String loadSource) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the load source of a partition connected using an object reference.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param sourcePart - relates to the selectable part source
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setLoadSourceObject(final String partitionNameOrId, final String sourcePart) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the alternate restart device of a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param alternate - a device name or ID.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAlternateRestartDevice(final String partitionNameOrId, final String alternate) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the alternate restart device of a partition using an object reference.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param alternate - an object reference.
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAlternateRestartDeviceObject(final String partitionNameOrId, final String alternate) 
	throws InsulationConversionException, ActionFailedException;	
	
	/**
	 * Apply default virtual slots for a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 */
	@SuppressWarnings("javadoc")
	public ActionResult applyPartitionDefaultVirtualSlots(final String partitionNameOrId) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Apply default memory values for a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult applyPartitionDefaultMemoryValues(final String partitionNameOrId) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Check to see if it is OK to assign a part to partition. By name or ID..The profile
	 * is assumed to be the current one.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - see partition object
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAssignSlot(final String partitionNameOrId, final String partName) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Set a logical partitions profile parts. This will be a positive integer
	 * or a variable, by name or ID.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult assignSlot( final String partitionNameOrId, final String partName ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Check to see if it is OK to assign a switchable part to partition using
	 * its name or ID. The profile should be the current one.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - a name or ID for a part.  By name or ID...
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAssignSlotSwitchable(final String partitionNameOrId, final String partName) 
	throws InsulationConversionException, InquiryFailedException;	

	/**
	 * Make a logical partitions profile part. This will be a positive integer
	 * or a variable. Using name or IDs.
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult assignSlotSwitchable( final String partitionNameOrId, final String partName ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Check to see if it is OK to unassign a part from a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - a name or ID for a part
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkUnassignSlot(final String partitionNameOrId, final String partName) 
	throws InsulationConversionException;

	/**
	 * Unassign a part from a partition. By name or ID.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - a name or ID for a part
	 */
	@SuppressWarnings("javadoc")
	public ActionResult unassignSlot(final String partitionNameOrId, final String partName) 
	throws InsulationConversionException;


	/**
	 * Check to see if it is OK to assign a part as required.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - a name or ID for a part. By name or ID...
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAssignSlotAsRequired(final String partitionNameOrId, final String partName) 
	throws InsulationConversionException;

	/**
	 * Set a logical partitions profile parts. This will be a positive integer
	 * or a variable. Using name or ID.
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param parts - series of profile parts
	 */
	@SuppressWarnings("javadoc")
	public ActionResult assignSlotAsRequired(final String partitionNameOrId, final String parts) 
	throws InsulationConversionException;


	/**
	 * Check to see if it is OK to assign a part as desired.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param partName - a name or ID for a part of course.  You can select by name or ID.
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAssignSlotAsDesired( final String partitionNameOrId, final String partName) 
	throws InsulationConversionException;

	/**
	 * Set a logical partitions profile parts. This will be a positive integer
	 * or a variable. By name or ID.
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param parts - series of profile parts
	 */
	@SuppressWarnings("javadoc")
	public ActionResult assignSlotAsDesired( final String partitionNameOrId, final String parts) 
	throws InsulationConversionException;

	
	/**
	 * Check to see if it is OK to re-assign a part as required.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param oldName - the old part name or ID
	 * @param newName - the new part name or ID
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkReassignSlotAsRequired( final String partitionNameOrId, final String oldName, final String newName) 
	throws InsulationConversionException;

	/**
	 * Set a logical partitions profile parts. This will be a positive integer
	 * or a variable. By name or ID
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param oldName - the old part name or ID
	 * @param newName - the new part name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult reassignSlotAsRequired( final String partitionNameOrId, final String oldName, final String newName) 
	throws InsulationConversionException;


	// Virtual Slot Macro Actions
	//--------------------------------------------------------------------------
	/**
	 * Manage virtual slots for a partition.  This API has been deprecated in favor
	 * of one that supports adding types of slots.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param slotType - a slot type: Virtual I/O Slots   Virtual Disk Slots  Ethernet Slots FibreChannel Slots
	 * @param totalCount - a count or a special keyword
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public ActionResult manageVirtualSlots( final String partitionNameOrId, final String slotType, final String totalCount ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Manage virtual slots for a partition.  This API supports selecting the 
	 * type of slots.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param slotType - a slot type: Virtual I/O Slots   Virtual Disk Slots  Ethernet Slots FibreChannel Slots
	 * @param totalCount - a count or a special keyword
	 * @param variable - whether variable assume spaces for empty slots
	 */
	@SuppressWarnings("javadoc")	
	public ActionResult manageVirtualSlots( final String partitionNameOrId, 
			                                final String slotType, 
			                                final String totalCount,
			                                final String variable ) 
	throws InsulationConversionException, ActionFailedException;		

	/**
	 * If a VIO servers virtual I/O slots are managed, this will 
	 * disable it.
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult disableVirtualSlotManagement( final String partitionNameOrId ) 
	throws InsulationConversionException, ActionFailedException;								

	/**
	 * Set the number of virtual slots available in a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, generally synchronized
	 * @param totalCount - the total number of slots available
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setTotalVirtualSlotCount(final String partitionNameOrId, final String totalCount) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Add a virtual slot to an existing partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param virtualSlotNameOrId - a virtual slot name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult addVirtualSlot( final String partitionNameOrId, final String virtualSlotNameOrId ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if you can remove a virtual slot from all an existing partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param virtualSlotNameOrId - a virtual slot name or ID
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkRemoveVirtualSlot(final String partitionNameOrId, final String virtualSlotNameOrId) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Remove a virtual slot from all an existing partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param virtualSlotNameOrId - a virtual slot name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult removeVirtualSlot(final String partitionNameOrId, final String virtualSlotNameOrId) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partition virtual slot ID.
	 * <br><br>
	 * The name parameter is grouped by underscore delimiters. What comes first 
	 * is the slot type then the virtual "slot" type, which has to map to 
	 * then Virtual I/O Slots   Virtual Disk Slots  Ethernet Slots FibreChannel Slots sequences. 
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param targetVirtualSlotNameOrId - a positive integer or variable indicating
	 * the virtual slot to configure
	 * @param virtualSlotID - a positive integer or variable indicating the
	 * new value
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setVirtualSlotID( final String partitionNameOrId, final String targetVirtualSlotNameOrId, final String virtualSlotID ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partition virtual slots IDs from the existing IDs to the new 
	 * IDs.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param virtualSlotIdIdTuple - the existing and new virtual slot IDs
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setVirtualSlotIDs( final String partitionNameOrId, final String virtualSlotIdIdTuple ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions virtual LAN ID.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param virtualSlotID - a positive integer or a variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setVirtualLANID( final String partitionNameOrId, final String virtualSlotID ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Associate a VIOS partitions virtual slots with an associated others.
	 * Use the * character to associate any and all of the "local" ID VIOS'
	 * entries in any other partitions virtual slots.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param targetCSVPartitionNamesOrIDs - a series of virtual peers
	 */
	@SuppressWarnings("javadoc")
	public ActionResult associateVirtualPeers( final String partitionNameOrId, final String targetCSVPartitionNamesOrIDs ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if is safe to clear a partitions virtual peer mapping.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	 * honest
	 */
	public InquiryResult checkClearVirtualPeerMapping(final String partitionNameOrId) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Clear a partitions virtual peer mapping.
	 *
	 * @param vioServerIDOrName - a partition name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult clearVirtualPeerMapping( final String vioServerIDOrName) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if is safe to SCSI pair a partitions virtual slot.
	 *
	 * @param vioServerIDOrName - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param vioServerVirtSlotOrID - virtual slot ID
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkVirtualSCSIPairing(final String vioServerIDOrName, final String vioServerVirtSlotOrID) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Check to see if is safe to FC pair a partitions virtual slot.
	 *
	 * @param vioServerIDOrName - a partition name or ID, nulls are senseless to be
	 * honest
	 * @param vioServerVirtSlotOrID - virtual slot ID
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkVirtualFibrePairing(final String vioServerIDOrName, final String vioServerVirtSlotOrID) 
	throws InsulationConversionException, InquiryFailedException;
	
	// Partition Property Macro Actions
	//--------------------------------------------------------------------------
	/**
	 * Set a partitions friendly name and ID.
	 *
	 * @param partitionNameOrId - a partition name or ID, null is senseless to be
	 * honest
	 * @param name - a partition friendly name
	 * @param id - a partition integer ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionNamesAndIDs(final String partitionNameOrId, final String name, final String id ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile name.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID, null is senseless to be
	 * honest
	 * @param profileName - a profile name
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionProfileName(final String partitionNameOrId, final String profileName) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's use shared processors flag.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param useSharedProcessors - true or false
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionSharedProcessors(final String partitionNameOrId, final String useSharedProcessors) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's shared processor pool.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param sharedProcessorPoolId - positive integer required
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionSharedProcessorPool( final String partitionNameOrId, final String sharedProcessorPoolId) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's CPW percentage.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param cpwPercentage - positive integer required
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionCPWPercent(final String partitionNameOrId, final String cpwPercentage) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's minimum memory. This will be a
	 * positive integer or a variable.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param minimum - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMinimumMemory( final String partitionNameOrId, final String minimum) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's desired memory. This will be a
	 * positive integer or a variable.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param desired - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionDesiredMemory( final String partitionNameOrId, final String desired) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's maximum memory. This will be a
	 * positive integer or a variable. By name or ID
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param maximum - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMaximumMemory( final String partitionNameOrId, final String maximum) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's minimum virtual processors. This will be a
	 * positive integer or a variable.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param minimumVirtualProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMinimumVirtualProcessors(final String partitionNameOrId, final String minimumVirtualProcessors) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's desired virtual processors. This will be a
	 * positive integer or a variable.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID by name or ID
	 * @param desiredVirtualProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionDesiredVirtualProcessors( final String partitionNameOrId, final String desiredVirtualProcessors) 
	throws InsulationConversionException, ActionFailedException;



	/**
	 * Set a logical partitions profile's maximum virtual processors. This will be a
	 * positive integer or a variable.
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param maximumVirtualProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMaximumVirtualProcessors( final String partitionNameOrId, final String maximumVirtualProcessors) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's minimum physical processors. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param minimumPhysicalProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMinimumPhysicalProcessors( final String partitionNameOrId, final String minimumPhysicalProcessors) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's maximum physical processors. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param maximumPhysicalProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionMaximumPhysicalProcessors( final String partitionNameOrId, final String maximumPhysicalProcessors ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's desired physical processors. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param desiredPhysicalProcessors - positive integer or variable
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionDesiredPhysicalProcessors( final String partitionNameOrId, final String desiredPhysicalProcessors ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set a logical partitions profile's uncapped processors. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param uncappedProcessors - a boolean value 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionUncappedProcessors(final String partitionNameOrId, final String uncappedProcessors) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's processor weight. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param processorWeight - a weight value 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionUncappedProcessorWeight(final String partitionNameOrId, final String processorWeight) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions profile's shared when inactive value. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param shareWhenInactive - a boolean value 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionShareDedicatedProcsWhenIdle(final String partitionNameOrId, final String shareWhenInactive) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set a logical partitions availability priority. 
	 * 
	 * 
	 * @param partitionNameOrId - a partition name or ID
	 * @param priorityValue - a priority value 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setPartitionAvailabilityPriority(final String partitionNameOrId, final String priorityValue) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set the boot source of a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID
	 * @param bootSource - generally a boot targeted part, boot source adapter, boot medium
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public ActionResult setBootSource(final String partitionNameOrId, final String bootSource) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set the install target part for a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, generally synchronized
	 * @param targetPart - an object singularly identified by name or IDs
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setInstallTarget(final String partitionNameOrId, final String targetPart ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the install source of a partition using a part, medium, NIM or server. 
	 *
	 * @param partitionNameOrID - a partition name or ID, generally synchronized
	 * @param sourceAsset - partition, medium, or NIM server
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public ActionResult setInstallSource(final String partitionNameOrID, final String sourceAsset) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the install source of a partition using an object name or ID. You can specify a 
	 * part, medium, NIM server, or even a VIO server. 
	 *
	 * @param partitionNameOrID - a partition name or ID, generally synchronized
	 * @param objectNameOrID - partition, medium, or NIM server
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setInstallSourceObject(final String partitionNameOrID, final String objectNameOrID) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Set the autoinstall file of a partition.
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless to be
	   honest
	 * @param pathOrFileName - a filename or path
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAutoinstallFile( final String partitionNameOrId, final String pathOrFileName ) 
	throws InsulationConversionException, ActionFailedException;


	// Data Protection Specification
	//--------------------------------------------------------------------------	

	/**
	 * This macro action manages object data protection. 
	 *
	 * @param partitionNameOrId - a partition name or ID, nulls are senseless
	 * @param stringValueExceptions - the protection specification
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setDataProtectionSpecify(final String partitionNameOrId, final String stringValueExceptions ) 
	throws InsulationConversionException, ActionFailedException;

}
