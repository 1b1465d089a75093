package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks and performs partition removal and copying on a P5System. Every check method returns
 * WARNING messages in an InquiryResult. The String overloads resolve IDs and delegate to the
 * object overloads.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback 
{	
	@Override
	public InquiryResult checkRemovePartition(P5System sys, Partition partition) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);	
		InquiryResult result = null;
		try {  			
			String[] argnames = {"sys", "partition"} ;
			Object[] argvals = {sys, partition};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			methodUtil.inquiryInit("checkRemovePartition", argvals, argnames, argIsNonNull, isSetter);

			// Gathers each kind of resource owned by or tied to the partition. Every non-empty
			// kind adds its own WARNING, in this fixed order, and all messages use the partition's
			// name.
			List slotList = sys.getSlotsOwnedByPartition(partition,true);
			List virtualSlotList = partition.getVirtualSlots();
			
			List expUnitList = sys.getInvalidExpansionUnitGroups(true, partition);
		
			String partitionName = partition.getName();
			
			List messages = new ArrayList();
			
			if (expUnitList != null && !expUnitList.isEmpty()) {
				String expUnitsString = MessageUtils.generateExpansionUnitsString(expUnitList);
				String msg = getMessage("PARTITION_DELETE_EXPANSION_UNITS", partitionName, expUnitsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);				
			}
			
			if (slotList != null && !slotList.isEmpty() ) {
				String slotsString = MessageUtils.generateSlotString(slotList, true, null);
				
				String msg = getMessage("PARTITION_DELETE_HARDWARE", partitionName, slotsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String virtualSlotsString = MessageUtils.generateVirtualSlotPartitionString(virtualSlotList);
			// Virtual slots are reported only when the list is non-empty and the generated text is
			// also non-empty. The list alone is not enough.
			if (virtualSlotList != null && !virtualSlotList.isEmpty() && !virtualSlotsString.equals("")) {		
				String msg = getMessage("PARTITION_DELETE_VIRTUAL_SLOTS", partitionName, virtualSlotsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String SANVolumesString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumes());
			if (!SANVolumesString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES", partition.getName(), SANVolumesString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String SANVolumesInPoolsString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumesContainedInStoragePools());
			if (!SANVolumesInPoolsString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES_IN_STORAGE_POOLS", partition.getName(), SANVolumesInPoolsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String SANVolumesMPIOString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumesConfiguredForMPIO());
			if (!SANVolumesMPIOString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES_MPIO", partition.getName(), SANVolumesMPIOString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(partition.getStoragePools());
			if (!storagePoolString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_STORAGE_POOLS", partition.getName(), storagePoolString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String storagePoolMirroringConfiguredString = StoragePoolActionsImpl.constructStoragePoolString(partition.getStoragePoolsConfiguredForMirroring());
			if (!storagePoolMirroringConfiguredString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_STORAGE_POOLS_MIRRORING", partition.getName(), storagePoolMirroringConfiguredString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String etherChannelsString = EtherChannelActionsImpl.constructEtherChannelString(partition.getEtherChannels());
			if (!etherChannelsString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_ETHERCHANNELS", partition.getName(), etherChannelsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String sharedEthernetAdapterString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(partition.getSharedEthernetAdapters());
			if (!sharedEthernetAdapterString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER", partition.getName(), sharedEthernetAdapterString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String sharedEthernetAdapterFailoverString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(partition.getSharedEthernetAdaptersConfiguredForFailover());
			if (!sharedEthernetAdapterFailoverString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER_FAILOVER", partition.getName(), sharedEthernetAdapterFailoverString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}	
			
			// The confirmation message is added only when at least one other warning exists, and
			// it is always the last entry. An empty list means removal raises no warnings.
			if (!messages.isEmpty()) {
				String msg = getMessage("PARTITION_CONFIRM_DELETE", partitionName);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
				
			result = new InquiryResult(messages, returnDetails);
		
			return result; 
		} finally {			
			// Runs on both normal return and exception. On failure, result is still null when
			// inquiryComplete is called.
			methodUtil.inquiryComplete(result);
		} 
	}

	@Override
	public ActionResult removePartition(String sysID, String partitionStringID) 
		throws InsulationConversionException {
		// Null checks come before resolution, and each exception message names the argument.
		// Resolution may throw InsulationConversionException for an ID that cannot be converted.
		if (partitionStringID == null) throw new NullPointerException("partition");
		if (sysID == null) throw new NullPointerException("sys");
		
		// The partition is resolved before the system, so a bad partition ID fails first.
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(sysID);
		
		return removePartition(system, partition);
	}
	
	@Override
	public ActionResult removePartition(P5System sys, Partition partition) {
		return ACTION_NOT_IMPLEMENTED;
	}

	/**
	 * Checks removing one partition together with its dependent parts, using the same routine as
	 * the list variant.
	 */
	@Override
	public InquiryResult checkRemovePartitionAndParts(P5System system, Partition partition) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"system", "partition"} ;
			Object[] argvals = {system, partition};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			methodUtil.inquiryInit("checkRemovePartitionAndParts", argvals, argnames, argIsNonNull, isSetter);
			
			// A single partition is wrapped in a list so that the single-partition check and the
			// list check share checkRemovePartitionsFromSystem.
			List partitionIDsToRemove = new ArrayList();
			partitionIDsToRemove.add(partition);
			List<ValidationMessage> vMsgList = checkRemovePartitionsFromSystem(partitionIDsToRemove, system);
			
			result = new InquiryResult(vMsgList, returnDetails);
			
			return result;		
		} finally {
			methodUtil.inquiryComplete(result);
		}
	}

	@Override
	public InquiryResult checkRemovePartitionAndParts(String systemID, String partitionStringID) 
		throws InsulationConversionException, InquiryFailedException {
		// Both IDs are checked before either is resolved, and then the call is delegated to the
		// object overload.
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringID == null) throw new NullPointerException("partition");
		
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(systemID);
		
		return checkRemovePartitionAndParts(system, partition);
	}

	@Override
	public InquiryResult checkRemovePartitionsAndParts(P5System system, List<Partition> partitionList) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"system", "partitionList"} ;
			Object[] argvals = {system, partitionList};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, false};
			methodUtil.inquiryInit("checkRemovePartitionsAndParts", argvals, argnames, argIsNonNull, isSetter);
			
			List<ValidationMessage> vMsgList = checkRemovePartitionsFromSystem(partitionList, system);
			
			result = new InquiryResult(vMsgList, returnDetails);
			
			return result;	
		} finally {
			methodUtil.inquiryComplete(result);
		}
	}
	
	@Override
	public InquiryResult checkRemovePartitionsAndParts(String systemID, String partitionStringIDsToRemove)
			throws InsulationConversionException, InquiryFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringIDsToRemove == null) throw new NullPointerException("partitionStringIDsToRemove");
		// The ID string is resolved into a list of partitions. The object overload then performs
		// the argument checks and the inquiry.
		P5System system = resolveP5System(systemID);
		List partitionList = resolvePartitions(partitionStringIDsToRemove);
		
		return checkRemovePartitionsAndParts(system, partitionList);
	}
	
	@Override
	public ActionResult removePartitionAndParts(P5System sys, Partition partition) throws ActionFailedException {
		// Always false here, so removal runs for real rather than as a simulation.
		boolean simulationMode = false;
		MethodUtilities methodUtil = new MethodUtilities(this);
		ActionResult result = null;
 		
		try {
			// The copy, with its system set to sys, is what actionInit receives. The removal
			// itself is performed on the caller's original partition. If partition is null, the
			// copy stays null.
			PartitionSetter partitionCopy = null;
			if (partition != null) {
				partitionCopy = (PartitionSetter) partition.copy();
				partitionCopy.setSystem(sys);
			}
			String[] argnames = {"system", "partition"} ;
			Object[] argvals = {sys, partitionCopy};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			
			methodUtil.actionInit(simulationMode, "removePartitionAndParts", sys, argvals, argnames, argIsNonNull, isSetter);
			
			// The single partition is wrapped in a list so that removal follows the same path as
			// removePartitionsAndParts.
			List partitionList = new ArrayList();
			partitionList.add(partition);
			
			result = removePartitionsFromSystem(partitionList, sys, simulationMode);
			
			return result;
		} finally {
			// actionComplete always runs. It receives null when removal throws before a result is
			// assigned.
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult removePartitionAndParts(String systemID, String partitionStringID) 
		throws InsulationConversionException, ActionFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringID == null) throw new NullPointerException("partition");
		
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(systemID);
		
		return removePartitionAndParts(system, partition);
	}

	@Override
	public ActionResult removePartitionsAndParts(P5System sys, List<Partition> partitionList) throws ActionFailedException {
		boolean simulationMode = false;
		MethodUtilities methodUtil = new MethodUtilities(this);
            	ActionResult result = null;	
		try {
			// Each partition is copied and bound to sys only for actionInit.
			// removePartitionsFromSystem still receives the original partitionList. If
			// partitionList is null, the copy list stays null.
			List copyPartitionList = null;
			if (partitionList != null) {
				copyPartitionList = new ArrayList();
				for (int i = 0; i < partitionList.size(); i++) {
					Partition tempPartition = (Partition) partitionList.get(i);
					PartitionSetter partitionCopy = (PartitionSetter) tempPartition.copy();
					partitionCopy.setSystem(sys);
					copyPartitionList.add(partitionCopy);
				}
			}
		
			String[] argnames = {"system", "partitionList"} ;
			Object[] argvals = {sys, copyPartitionList};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, false};
			
			methodUtil.actionInit(simulationMode, "removePartitionsAndParts", sys, argvals, argnames, argIsNonNull, isSetter);
			
			result = removePartitionsFromSystem(partitionList, sys, simulationMode);
			
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult removePartitionsAndParts(String systemID, String partitionStringIDsToRemove) 
	throws InsulationConversionException, ActionFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringIDsToRemove == null) throw new NullPointerException("partitionStringIDsToRemove");
		// Same order as the inquiry variant: the system is resolved, then the partition list, then
		// the call is delegated.
		P5System system = resolveP5System(systemID); 
		List partitions = resolvePartitions(partitionStringIDsToRemove);
		return removePartitionsAndParts(system, partitions);
	}

	/**
	 * Lists the warnings for copying each partition to the target system: name, profile-name and
	 * ID clashes, processor and memory shortfall, install target and source, HEA ports, VIOS slot
	 * references, shared SAN volumes, auto-install file name and virtual SCSI mappings.
	 */
	@Override
	public InquiryResult checkCopyAndAddPartitions(List<Partition> partitionsToCopy,
													List<Integer> numCopies,
													P5System targetSystem,
													List<Partition> sourceSystemServerSCSIPartitions,
													List<Partition> targetSystemServerSCSIPartitions) throws InquiryFailedException {

		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"partitionsToCopy", "numCopies", "targetSystem", "sourceSystemServerSCSIPartitions", "targetSystemServerSCSIPartitions"} ;
			Object[] argvals = {partitionsToCopy, numCopies, targetSystem, sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions};
			boolean[] argIsNonNull = {true, false, true, false, false};
			boolean[] isSetter = {false, false, false, false, false};
			// This inquiry starts through actionInit, passing returnDetails as the first argument,
			// but it ends through inquiryComplete in the finally block.
			methodUtil.actionInit(returnDetails, "checkCopyAndAddPartitions", targetSystem, argvals, argnames, argIsNonNull, isSetter);
				
			List<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
			for (int ii = 0; ii < partitionsToCopy.size(); ii++) {
				Partition partition = (Partition) partitionsToCopy.get(ii);
				// numCopies is positional: entry ii belongs to partitionsToCopy entry ii. A null
				// list or a null entry means one copy.
				int currentNumCopies = 1;
				if (numCopies != null) {
					Integer currentInt = (Integer) (numCopies.get(ii));
					if (currentInt != null)
						currentNumCopies = currentInt.intValue();
				}

				String partitionName = partition.getName();
				String partitionProfileName = partition.getProfileName();
				int partitionId = partition.getId().intValue();
				
				// check the target system to see if the partition name, profile name or ID conflict with any of theme
				boolean nameIsUnique = true;
				boolean profileNameIsUnique = true;
				boolean idIsUnique = true;

				double freePhysicalProcessors = 0;
				int freeMemory = 0;			
				boolean serverSCSIPartitionExists = false;
				boolean clientSCSIPartitionExists = false;
				
				List targetSystemPartitions = targetSystem.getPartitions();
				if (targetSystemPartitions != null && !targetSystemPartitions.isEmpty()) {
					// A single pass over the target partitions does two jobs. It detects name,
					// profile-name and ID clashes, where each flag flips at most once. It also
					// sums desired processors and memory across every target partition.
					for (int i = 0; i < targetSystemPartitions.size(); i++) {
						Partition targetPartition = (Partition) (targetSystemPartitions.get(i));
						
						if (nameIsUnique && partitionName.equals(targetPartition.getName()))
							nameIsUnique = false;
						
						if (profileNameIsUnique && partitionProfileName.equals(targetPartition.getProfileName()))
							profileNameIsUnique = false;
						
						if (idIsUnique && (partitionId == targetPartition.getId().intValue())) 
							idIsUnique = false;
						
						freePhysicalProcessors += (targetPartition.getDesPhysicalProcs());
						freeMemory += (targetPartition.getDesMemory().intValue());
						
						if (serverSCSIPartitionExists == false && targetPartition.isServerSCSICandidate())
							serverSCSIPartitionExists = true;
						
						if (clientSCSIPartitionExists == false && targetPartition.isClientSCSICandidate())
							clientSCSIPartitionExists = true;
					}
				}
				
				// walk through all the partition objects and see what we need to fix...
				
				// check for name conflict
				if (nameIsUnique == false) {
					String msg = getMessage("PARTITION_ADD_RENAME", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check for profile name conflict
				if (profileNameIsUnique == false) {
					String msg = getMessage("PARTITION_COPY_ADD_RENAME_PROFILE", partitionProfileName, targetSystem.getName(), partitionName);
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}		

				// check for ID conflict
				if (idIsUnique == false) {
					String msg = getMessage("PARTITION_ADD_CHANGE_ID", Integer.toString(partitionId), targetSystem.getName(), partitionName);
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check for the number of physical processors
				ProcessorFeature procFeature = targetSystem.getProcessorFeature();
				Double	currentUsableProcessors	= procFeature.getUsableProcessors();
				// When usable processors are present they are truncated to an int, so 3.5 becomes
				// 3. Otherwise the feature's processor count is used.
				int totalUsableProcessors = currentUsableProcessors != null ? currentUsableProcessors.intValue() 
														: procFeature.getNumProcessors().intValue();
				
				double totalAvailMemoryGB = procFeature.getMemoryGBAsDouble();
				// Worked example: target partitions want 1.5 processors in total and this
				// partition wants 0.5. With 2 copies, (1.5 + 0.5) * 2 = 4, which exceeds 3 usable
				// processors, so the warning is added. This only warns; nothing is blocked.
				if ((freePhysicalProcessors + partition.getDesPhysicalProcs()) * currentNumCopies > totalUsableProcessors) {
					String msg = getMessage("PARTITION_ADD_INCREASE_PHYSICAL_PROCS", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// Same test for memory: the desired memory of all target partitions plus this
				// partition, multiplied by the copy count, is compared with the feature's memory
				// value.
				if ( (freeMemory + partition.getDesMemory().intValue()) * currentNumCopies > totalAvailMemoryGB ) {
					String msg = getMessage("PARTITION_ADD_INCREASE_MEM", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				
				// check for the install target disk
				InstallTarget installTarget = partition.getInstallTarget();
				// Only a disk-drive install target and a port or HEA logical-port install source
				// trigger a reconfigure warning. Other target and source types pass silently.
				if (installTarget != null && installTarget.isDiskDriveType()) {
					String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_INSTALL_TARGET", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check the install source for physical references
				InstallSource sourceInstall = partition.getInstallSource();
				if (sourceInstall != null && (sourceInstall.isPortType() || sourceInstall.isHEALogicalPortType())) {
					String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_INSTALL_SOURCE", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// This warning is added for every copied partition, with no condition.
				String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_CONSOLES_AND_LOAD_SOURCE", partitionName, targetSystem.getName());
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				msgs.add(vMsg);
				
				// check for remove HEA references
				List heaLogicalPorts = partition.getHeaLogicalPorts();
				if (heaLogicalPorts != null && !heaLogicalPorts.isEmpty()) {
					msg = getMessage("PARTITION_COPY_ADD_HEA_REFERENCES_REMOVED", partitionName, targetSystem.getName());
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);			
				}
				
				// check for non-embeedded slots that are referenced from VIOS component entities, and are now virtual
				List vslotsFromViosEntities = partition.getNonEmbeddedSlotsReferencedByVIOSEntities();
				if (vslotsFromViosEntities != null && !vslotsFromViosEntities.isEmpty()) {
					String GenDesc = MessageUtils.generateSlotString(vslotsFromViosEntities, true, null);
					msg = getMessage("PARTITION_COPY_ADD_VIOS_ENTITY_REFERENCES_REMOVED", partitionName, GenDesc, targetSystem.getName());
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);																		
				}
				
				// check for shared SAN volumes mapped to this partition that are shared with other partitions
				List sanVolumesMappedToThisPartition = partition.getSANVolumes();
				if (sanVolumesMappedToThisPartition != null) {
					String sharedSanVolumes = "";
					// Collects volumes that are also mapped to a partition outside
					// partitionsToCopy. Each name is added only if it does not already occur in
					// the accumulated string. For example, if volume A is mapped to P1 and P2 and
					// only P1 is copied, the result is "A".
					for (Iterator sanIter = sanVolumesMappedToThisPartition.iterator(); sanIter.hasNext();) {
						SANVolume currentVolume = (SANVolume) sanIter.next();
						String volumeName = currentVolume.getName();
						List mappedPartitions = currentVolume.getPartitions();
						Iterator mappedIter = mappedPartitions.iterator();						
						while (mappedIter.hasNext()) {
							Partition currentPartition = (Partition) mappedIter.next();
							if (!partitionsToCopy.contains(currentPartition) && sharedSanVolumes.indexOf(volumeName) == -1) {
								sharedSanVolumes = (sharedSanVolumes.equals("") ? volumeName : sharedSanVolumes + "," + volumeName);
							}
						}							
					}
					// sharedSanVolumes is now a comma seperated list of the volumes shared
					if (!sharedSanVolumes.equals("")) {						
						msg = getMessage("PARTITION_COPY_ADD_SAN_VOLUME_MPIO_UNCONFIGURED", partitionName, targetSystem.getName(), sharedSanVolumes);
						vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
						msgs.add(vMsg);										
					}					
				}				
											
				// check for auto install file
				String autoInstallFile = partition.getAutoInstallFile();
				// The unique name is generated even when the partition has no auto-install file.
				// The warning appears only when an existing file name differs from the generated
				// one.
				String autoInstallFileName = generateUniqueAutoinstallFileName(partition, targetSystem.getSystemPlan());
				if (autoInstallFile != null && !autoInstallFile.equals(autoInstallFileName)) {
					msg = getMessage("PARTITION_COPY_ADD_AUTOINSTALL_FILE_RENAMED", partitionName, autoInstallFile, targetSystem.getName(), autoInstallFileName);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);											
				}
				
				// Slot IDs are gathered as comma-separated lists, for example "3,7,12". Orphaned
				// disks and server-side disks whose partition is not being copied go into the
				// first list. Client-side disks whose partition is not being copied and that have
				// no matching server candidate go into the second.
				String virtualSCSIMappingSlotsToRemove = "";
				String virtualSCSITargetPartitionNotSpecified = "";
				List myVirtualSlots = partition.getVirtualSlots();
				
				// since we are copying a partition... we should check for virtual scsi mappings and ensure that mappings
				// to partitions that haven't been copied are reviewed... if there is no server side slot, then they can be removed
				if (myVirtualSlots != null) {
					for (Iterator iter = myVirtualSlots.iterator(); iter.hasNext();) {
						VirtualSlot currentSlot = (VirtualSlot) iter.next();
						if (currentSlot instanceof VirtualDisk) {
							VirtualDisk vDisk = (VirtualDisk) currentSlot;
							int virtualScsiSlotID = vDisk.getSlotID();
							boolean VirtualDiskServerSide = vDisk.isServer();
							VirtualDisk peerVirtualDisk = vDisk.getPeer();

							// A disk with no peer cannot be resolved to any mapping on the target,
							// so it is always reported for removal, whatever side it is on.
							if (peerVirtualDisk == null) {
								// virtual disk that is currently orphaned... remove it... we don't know where to resolve a mapping
								if (virtualSCSIMappingSlotsToRemove.equals(""))
									virtualSCSIMappingSlotsToRemove = Integer.toString(virtualScsiSlotID);
								else
									virtualSCSIMappingSlotsToRemove += "," + Integer.toString(virtualScsiSlotID);								
							}
							else {
								// Only disks whose reported partition is outside partitionsToCopy
								// are examined further. Disks tied to another partition in the
								// same copy set keep their mapping.
								Partition peerPartition = vDisk.getPartition();
								// we don't care about processing slots peered to partitions being copied
								if (!partitionsToCopy.contains(peerPartition)) {
									// we are here since the peer parititon of this slot isn't being copied
									if (VirtualDiskServerSide) {
										// since it is server side, let's remove it (no one is the source)
										// remove this slot since the virtual client isn't being copied
										if (virtualSCSIMappingSlotsToRemove.equals(""))
											virtualSCSIMappingSlotsToRemove = Integer.toString(virtualScsiSlotID);
										else
											virtualSCSIMappingSlotsToRemove += "," + Integer.toString(virtualScsiSlotID);																												
									}
									else {
										// virtual client side... let's check to see if the virtual scsi source partitions exist
										// and if so, are the new server candidates?								
										
										boolean removeThisVirtualDisk = true;
										
										// The two SCSI partition lists are parallel: the entry at
										// index i in the source list corresponds to the entry at
										// index i in the target list. The mapping is kept only
										// when both lists are given, the source list contains the
										// partition, and the matching target entry is a server
										// SCSI candidate. In every other case the slot is
										// reported.
										if (sourceSystemServerSCSIPartitions != null && targetSystemServerSCSIPartitions != null) {
											if (sourceSystemServerSCSIPartitions.contains(peerPartition)) {
												// means there is a partition on the target system that corresponds to this source partition that is an explicit virtual
												// scsi source
												Partition matchingTargetSystemVirtualScsiSourcePartition = (Partition) targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(peerPartition));
												if (matchingTargetSystemVirtualScsiSourcePartition != null && matchingTargetSystemVirtualScsiSourcePartition.isServerSCSICandidate()) {
													// whew... it is a candidate on the target sytem so we don't remove the mapping...
													removeThisVirtualDisk = false;														 
												}												
											}											
										}
										
										if (removeThisVirtualDisk) {
											if (virtualSCSITargetPartitionNotSpecified.equals(""))
												virtualSCSITargetPartitionNotSpecified = Integer.toString(virtualScsiSlotID);
											else
												virtualSCSITargetPartitionNotSpecified += "," + Integer.toString(virtualScsiSlotID);
										}
									}									
								}
							}							
						}	
					}
				}
				
				if (!virtualSCSIMappingSlotsToRemove.equals("")) {
					// go one and construct the informational message
					msg = getMessage("PARTITION_COPY_ADD_VIRTUAL_SCSI_MAPPINGS_REMOVED", partitionName,
							targetSystem.getName(), virtualSCSIMappingSlotsToRemove);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				if (!virtualSCSITargetPartitionNotSpecified.equals("")) {
					msg = getMessage("PARTITION_COPY_ADD_VIRTUAL_SCSI_MAPPINGS_REMOVED_NO_TARGET_SPECIFIED", partitionName,
							targetSystem.getName(), virtualSCSITargetPartitionNotSpecified);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
			}
			// All warnings for all partitions go into one list, in the order of partitionsToCopy.
			result = new InquiryResult(msgs, returnDetails);
							
			return result; 														
		} finally {
			methodUtil.inquiryComplete(result);
		}		
	}
	
	@Override
	public InquiryResult checkCopyAndAddPartitions(String partitionStringIDsToCopy, 
													String numCopies,
													String targetSystemID,
													String sourceSystemServerSCSIPartitionIds,
													String targetSystemServerSCSIPartitionIds)
		throws InsulationConversionException, InquiryFailedException {
		// numCopies and both SCSI ID strings are optional. Each stays null when absent, and the
		// object overload treats null as one copy or as no server mapping.
		if (partitionStringIDsToCopy == null) throw new NullPointerException("partitionStringIDsToCopy");
		if (targetSystemID == null) throw new NullPointerException("targetSystemID");
		
		P5System targetSystem = resolveP5System(targetSystemID); 

		List partitionsToCopy = resolvePartitions(partitionStringIDsToCopy);
		List numCopies2 = numCopies != null ? resolveIntegers(numCopies) : null;

		List sourceSystemServerSCSIPartitions = null;
		if (sourceSystemServerSCSIPartitionIds != null)
			sourceSystemServerSCSIPartitions = resolvePartitions(sourceSystemServerSCSIPartitionIds);
		
		List targetSystemServerSCSIPartitions = null;
		if (targetSystemServerSCSIPartitionIds != null)
			targetSystemServerSCSIPartitions = resolvePartitions(targetSystemServerSCSIPartitionIds);
		
		return checkCopyAndAddPartitions(partitionsToCopy, numCopies2, targetSystem,
										 sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions);
	}

}
