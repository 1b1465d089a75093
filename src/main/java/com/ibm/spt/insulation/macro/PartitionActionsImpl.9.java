package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Partition checks that stop an action return an ActionResult holding the error messages; a null
 * return means the action may continue.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback {

	private boolean isPartitionInList(Partition p, List<Partition> pList) {
		for (int i = 0; i < pList.size(); i++) {
			// This compares references, not equals(), so an equal but distinct Partition object is
			// not found in the list.
			if (p == ((Partition) pList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	
	private ActionResult checkForLastPrimary(P5System system, 
			List<Partition> partitionsToRemove, String partitionName) {
	
		// partitionsToRemove is passed in with the system, and a count of one or fewer candidates
		// blocks the action. The error names the partition and lists the primary operating systems
		// it may use.
		if (PartitionUtils.numberOfPrimaryCandidates(system, partitionsToRemove) <= 1) {
			return actionError("PARTITION_PRIMARY_REQUIRED", 
					partitionName, 
					getPrimaryOsString(system));
		}
		
		// else continue
		return null;
	}
	
	
	/**
	 * This joins the distro names into one readable list. For example, A, B, C gives "A, B or C";
	 * A, B gives "A or B"; one name stands alone; and an empty list gives "".
	 */
	private String getPrimaryOsString(P5System system) {
		List ll = PartitionUtils.getPrimaryOperatingSystems(system); 
		
		String result = "";
		
		for (int a = 0; a < ll.size(); a++) {
			OperatingSystem os = (OperatingSystem)ll.get(a);
			result += os.getDistro();
			// No separator follows the last name, " or " comes before the last name, and ", "
			// comes after every earlier one.
			if ( ll.size() > 1 && (a!=ll.size()-1)) {
				if (a == ll.size()-2) {
					result += " or ";
				}
				else {
					result += ", ";
				}
			}			
		}
		
		return result;
	}
	
	
	private ActionResult checkForDuplicateName(P5System system,
			Partition partition, String partitionName) {
		
		if (!PartitionUtils.isUniquePartitionName(
					system, partitionName)) {
			
			// A partition with no id yet is reported with an empty id string, so the message still
			// formats.
			Integer partId = partition.getId();
			String partIdString = "";
			if (partId == null) {
				partIdString = "";
			}
			else {
				partIdString = partId.toString();
			}
			return actionError("PARTITION_DUPLICATE_NAME",  partitionName,
					partIdString); 
			
		}

		// else continue
		return null;
	}
	
	
	private ActionResult checkMaxPartitions(P5System system) {
		List partsList = system.getPartitions();
		
		int allowedPartitions = system.getMaximumNumberOfActivePartitions();
		
		// This is an equality test, so a list already longer than the maximum passes, and a null
		// partition list skips the check.
		if (partsList != null && partsList.size() == allowedPartitions) {
			return actionError("PARTITION_CANNOT_ADD_MAX_PARTITIONS",
					Integer.toString(allowedPartitions));
			
		}
		return null;
	}

	
	/**
	 * The message key doubles as the message id, and its text is built from the key and args
	 * through getMessage.
	 */
	private ActionResult actionError(String msgKey, String... args) {
		return actionError(ValidationMessage.createPartitionErrorMessage(
				msgKey,getMessage(msgKey, args), null));
	}

	
	/**
	 * The ActionResult holds only this one message, and its second argument is always null on the
	 * error paths here.
	 */
	private ActionResult actionError(ValidationMessage vm) {
		ArrayList errorList = new ArrayList();
		errorList.add(vm);
		ActionResult ar = new ActionResult(errorList, null);
		return ar;
	}
	
	
	/**
	 * The exception is printed to stdout before its messages are turned into ValidationMessages
	 * for the given partition.
	 */
	private ActionResult actionError(ConfigException ce, Partition partition) {
		System.out.println("Hit an error.");
		ce.printStackTrace();
		ArrayList vmList = new ArrayList();
		ValidationMessageUtils.addValidationMessagesToList(ce, partition, vmList);
		ActionResult ar = new ActionResult(vmList, null);
		
		return ar;
	}
	
//	This just forms the messages to be used to indicate that this removal operation is very
//	disruptive to the target partition's configuration.
	 private List<ValidationMessage> getRemoveInquiryMessages(P5System system, Partition part) {
		 // These texts are built in code rather than through getMessage keys. Both are INFORMATION
		 // level and attached to the partition itself.
		 String diskWarning = "Virtual disk or virtual SCSI mappings for partition " +part.getName()+" were disassociated.";
		 String slotWarning = "Expansion unit hardware associated with partition "+part.getName()+" was removed.";
		 
		 List messages = new ArrayList(); 
		 messages.add(new ValidationMessage("INFORMATION", diskWarning,
                 "PARTITION",part));
		 messages.add(new ValidationMessage("INFORMATION", slotWarning,
                 "PARTITION",part));
		 return messages;
	 }

	 /**
	  * This finds everything that will be lost or left dangling when the given partitions are
	  * removed, and returns one WARNING per non-empty category. An empty list gives no messages.
	  * Each category lists the partitions involved and the affected items, in the fixed order
	  * below.
	  */
	 private List<ValidationMessage> checkRemovePartitionsFromSystem(List<Partition> partitionsToRemove, P5System system) {
		 ArrayList theMessages = new ArrayList();
		 
		 ArrayList partsWithExpUnits = new ArrayList();
		 ArrayList partsWithSlots = new ArrayList();
		 ArrayList partsWithVirtualSlots = new ArrayList();
		 ArrayList partsWithSanVolumes = new ArrayList();
		 ArrayList partsWithPoolVolumes = new ArrayList();
		 ArrayList partsWithMpioVolumes = new ArrayList();
		 ArrayList partsWithStoragePools = new ArrayList();
		 ArrayList partsWithMirroredPools = new ArrayList();
		 ArrayList partsWithEtherChannels = new ArrayList();
		 ArrayList partsWithSeas = new ArrayList();
		 ArrayList partsWithFailoverSeas = new ArrayList();
		 
		 ArrayList partsWithHostedVolumes = new ArrayList();
		 ArrayList partsWithHostedMpioVolumes = new ArrayList();
		 ArrayList partsWithHostedBackingDevices = new ArrayList();
		 ArrayList partsWithHostedMirroredBackingDevices = new ArrayList();
		 ArrayList partsWithHostedDisks = new ArrayList();
		 
		 ArrayList partsWithHostedInstallTarget = new ArrayList();
		 ArrayList partsWithHostedLoadSource = new ArrayList();
		 ArrayList partsWithHostedAltRestart = new ArrayList();   
		 
		 ArrayList expansionUnits = new ArrayList();
		 ArrayList slots = new ArrayList();
		 
		 ArrayList peerPartitions = new ArrayList();
		 
		 ArrayList sanVolumes = new ArrayList();
		 ArrayList sanVolumesInPools = new ArrayList();
		 ArrayList mpioSanVolumes = new ArrayList();

		 ArrayList storagePools = new ArrayList();
		 ArrayList mirroredStoragePools = new ArrayList();

		 ArrayList etherChannels = new ArrayList();
		 ArrayList seas = new ArrayList();
		 ArrayList failoverSeas = new ArrayList();

		 ArrayList hostedSanVolumes = new ArrayList();
		 ArrayList hostedMpioSanVolumes = new ArrayList();
		 ArrayList hostedBackingDevices = new ArrayList();
		 ArrayList hostedMirroredBackingDevices = new ArrayList();
		 ArrayList hostedParts = new ArrayList();

		 ArrayList peerInstallTargets = new ArrayList();
		 ArrayList peerLoadSources = new ArrayList();
		 ArrayList peerAltRestartDevices = new ArrayList();  
		 
		 // Lists are deduplicated with contains(), which uses equals() and is linear. The cost
		 // grows with the square of the number of items collected.
		 for (int a = 0; a < partitionsToRemove.size(); a++) {
			 Partition part = (Partition) partitionsToRemove.get(a);
			 List partSlots = system.getSlotsOwnedByPartition(part, true);
			 List virtualSlots = part.getVirtualSlots();
			 List expUnitGroups = system.getInvalidExpansionUnitGroups(true, part);
			 
			 if (expUnitGroups != null && expUnitGroups.size() > 0) {
				 for (int b = 0; b < expUnitGroups.size(); b++) {
					 UnitGroup uGroup = (UnitGroup) expUnitGroups.get(b);
					 // A partition is listed for expansion units only when it brings in a unit
					 // group not already seen. A partition whose groups were all found under an
					 // earlier partition is left out of that message.
					 if (!expansionUnits.contains(uGroup)) {				 
						 expansionUnits.add(uGroup);

						 if (!partsWithExpUnits.contains(part)) {
							 partsWithExpUnits.add(part);
						 }
					 }
				 }
			 }
			 
			 if (partSlots != null && partSlots.size() > 0) {
				 for (int c = 0; c < partSlots.size(); c++) {
					 Slot slot = (Slot) partSlots.get(c);
					 // Slots follow the same rule: the owning partition is listed only when one of
					 // its slots is new.
					 if (!slots.contains(slot)) {
						 slots.add(slot);
						 
						 if (!partsWithSlots.contains(part)) {
							 partsWithSlots.add(part);
						 }
					 }					 
				 }
			 }
			 
			 if (virtualSlots != null && virtualSlots.size() > 0) {
				 for (int d = 0; d < virtualSlots.size(); d++) {
					 VirtualSlot vs = (VirtualSlot) virtualSlots.get(d);
					 // Only virtual peers with a connected peer count. The peer's partition is the
					 // one left with a dangling connection.
					 if (vs instanceof VirtualPeer) {
						 VirtualPeer peer = ((VirtualPeer)vs).getPeer();
						 if (peer != null) {
							 Partition peerPart = peer.getPartition();
							 
							 if (!peerPartitions.contains(peerPart)) {
								 peerPartitions.add(peerPart);
							 }
							 if (!partsWithVirtualSlots.contains(part)) {
								 partsWithVirtualSlots.add(part);
							 }
							 
							 InstallTarget iTarget = peerPart.getInstallTarget();
							 
							 // The install target, load source and alternate restart device are
							 // each checked the same way. They count only when the device uses a
							 // virtual SCSI connection that is this exact peer object.
							 if (iTarget != null && iTarget.isVirtualSCSIConnectionType() && 
									 iTarget.getVirtualSCSIConnection() == peer) {
							  	if (!peerInstallTargets.contains(peerPart)) {
							  		peerInstallTargets.add(peerPart);
							  	}
							  	if (!partsWithHostedInstallTarget.contains(part)) {
							  		partsWithHostedInstallTarget.add(part);
							  	}
							 }
							 
							 LoadSource lSource = peerPart.getLoadSource();
							 if (lSource != null && lSource.isVirtualSCSIConnectionType() &&
									 lSource.getVirtualSCSIConnection() == peer) {
							  	if (!peerLoadSources.contains(peerPart)) {
							  		peerLoadSources.add(peerPart);
							  	}
							  	if (!partsWithHostedLoadSource.contains(part)) {
							  		partsWithHostedLoadSource.add(part);
							  	}						 
							 }
							 
							 AlternateRestartDevice arDevice = peerPart.getAlternateRestartDevice();
							 if (arDevice != null && arDevice.isVirtualSCSIConnectionType() &&
									 arDevice.getVirtualSCSIConnection() == peer) {
							  	if (!peerAltRestartDevices.contains(peerPart)) {
							  		peerAltRestartDevices.add(peerPart);
							  	}
							  	if (!partsWithHostedAltRestart.contains(part)) {
							  		partsWithHostedAltRestart.add(part);
							  	}						 
							 }
							 
						 }
					 }
				 }
			 }
			 
			 List partSans = part.getSANVolumes();
			 if (partSans != null && partSans.size() > 0) {
				 for (int e = 0; e < partSans.size(); e++) {
					 SANVolume san = (SANVolume) partSans.get(e);
					 if (!sanVolumes.contains(san)) {
						 sanVolumes.add(san);
					 }
					 // Unlike slots, the partition is listed for every SAN volume it has, even
					 // when that volume was already collected under another partition.
					 if (!partsWithSanVolumes.contains(part)) {
						 partsWithSanVolumes.add(part);
					 }
					 if (san.getStoragePool() != null) {
						 // This list is not deduplicated, so a volume reached through two removed
						 // partitions appears twice.
						 sanVolumesInPools.add(san);						 
						 if (!partsWithPoolVolumes.contains(part)) {
							 partsWithPoolVolumes.add(part);
						 }
					 }
					 List partitionsWithSan = san.getPartitions();
					 // A volume attached to more than one partition is treated as multipath and
					 // gets its own extra warning. It also stays in the plain SAN volume warning.
					 if (partitionsWithSan != null && partitionsWithSan.size() > 1) {
						 if (!mpioSanVolumes.contains(san)) {
							 mpioSanVolumes.add(san);
						 }
						 if (!partsWithMpioVolumes.contains(part)) {
							 partsWithMpioVolumes.add(part);
						 }
					 }
				 }
			 }
			 
			 List partPools = part.getStoragePools();
			 if (partPools != null && partPools.size() > 0) {
				 for (int f = 0; f < partPools.size(); f++) {
					 StoragePool pool = (StoragePool) partPools.get(f);
					 // Storage pools are added without a duplicate check.
					 storagePools.add(pool);
					 if (!partsWithStoragePools.contains(part)) {
						 partsWithStoragePools.add(part);
					 }
					 List backingDevices = pool.getBackingDevices();
					 if (backingDevices != null && backingDevices.size() > 0) {
						 for (int g = 0; g < backingDevices.size(); g++) {
							 BackingDevice bDevice = (BackingDevice) backingDevices.get(g);
							 if (bDevice.getMirroredBackingDevice() != null) {
								 mirroredStoragePools.add(pool);
							 }
							 if (!partsWithMirroredPools.contains(part)) {
								 partsWithMirroredPools.add(part);
							 }
						 }
					 }		
				 }
			 }
			 
			 List partEtherChannels = part.getEtherChannels();
			 if (partEtherChannels != null && partEtherChannels.size() > 0) {
				 // EtherChannels are appended as a whole list, with no duplicate check.
				 etherChannels.addAll(partEtherChannels);
				 if (!partsWithEtherChannels.contains(part)) {
					 partsWithEtherChannels.add(part);
				 }
			 }
			 
			 List partSeas = part.getSharedEthernetAdapters();
			 if (partSeas != null && partSeas.size() > 0) {
				 for (int h = 0; h < partSeas.size(); h++) {
					 SharedEthernetAdapter sea = (SharedEthernetAdapter) partSeas.get(h);
					 seas.add(sea);
					 if (!partsWithSeas.contains(part)) {
						 partsWithSeas.add(part);
					 }
					 
					 // Failover adapters also stay in the general adapter list, so they appear in
					 // both warnings.
					 if (sea.isFailoverEnabled()) {
						 failoverSeas.add(sea);
						 if (!partsWithFailoverSeas.contains(part)) {
							 partsWithFailoverSeas.add(part);
						 }
					 }
				 }
			 }
			 
			 // This pass looks only at server-side virtual disks and sorts their hosted storage
			 // into SAN volumes, backing devices and disk parts. Other hosted object types are
			 // ignored.
			 for (int i = 0; i < virtualSlots.size(); i++) {
				 VirtualSlot vSlot = (VirtualSlot) virtualSlots.get(i);
				 
				 if (vSlot instanceof VirtualDisk) {
					 VirtualDisk vDisk = (VirtualDisk) vSlot;
					 
					 if (vDisk.isServer()) {
						 List hostedStorage = vDisk.getHostedStorage();
						 
						 if (hostedStorage != null && hostedStorage.size() > 0) {
							 for (int j = 0; j < hostedStorage.size(); j++) {
								 InsulationObject io = (InsulationObject) hostedStorage.get(j);
								 
								 if (io instanceof SANVolume) {
									 SANVolume san = (SANVolume) io;
									 if (!hostedSanVolumes.contains(san)) {
										 hostedSanVolumes.add(san);
									 }
									 if (!partsWithHostedVolumes.contains(part)) {
										 partsWithHostedVolumes.add(part);
									 }
									 List partitionsWithSan = san.getPartitions();
									 // A hosted volume shared by more than one partition also goes
									 // into the hosted multipath list.
									 if (partitionsWithSan != null && partitionsWithSan.size() > 1) {
										 if (!hostedMpioSanVolumes.contains(san)) {
											 hostedMpioSanVolumes.add(san);
										 }
										 if (!partsWithHostedMpioVolumes.contains(part)) {
											 partsWithHostedMpioVolumes.add(part);
										 }								 
									 }
								 }
								 else if (io instanceof BackingDevice) {
									 BackingDevice bDevice = (BackingDevice) io;
									 																	
									 hostedBackingDevices.add(bDevice);									 
									 if (!partsWithHostedBackingDevices.contains(part)) {
										 partsWithHostedBackingDevices.add(part);
									 }
									 
									 if (bDevice.getMirroredBackingDevice() != null) {
										 hostedMirroredBackingDevices.add(bDevice);
										 
										 if (!partsWithHostedMirroredBackingDevices.contains(part)) {
											 partsWithHostedMirroredBackingDevices.add(part);
										 }
									 }
									 
								 }
								 else if (io instanceof Part) {
									 Part thePart = (Part) io;
									 
									 hostedParts.add(thePart);
									 if (!partsWithHostedDisks.contains(part)) {
										 partsWithHostedDisks.add(part);
									 }
								 }
							 }
						 }
					 }
				 }
			 }
		 }
		 
		 // now form all of the messages
		 if (!expansionUnits.isEmpty()) {
			 // Each message gets the removed partitions first and the affected items second, in
			 // the order the message key expects.
			 String partString = MessageUtils.constructPartitionString(partsWithExpUnits);
			 String expUnitsString = MessageUtils.generateExpansionUnitsString(expansionUnits);
			 String warnString = getMessage("PARTITION_DELETE_EXPANSION_UNITS",partString,expUnitsString);
			 
             // Every warning is attached to the first partition in the list, whichever partition
             // the items came from. The list cannot be empty here, because a category is filled
             // only while looping over its partitions.
             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!slots.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithSlots);
			 String slotsString = MessageUtils.generateSlotString(slots, true, null);
			 String warnString = getMessage("PARTITION_DELETE_HARDWARE", partString, slotsString);
			 
             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 if (!peerPartitions.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithVirtualSlots);
			 String warnString = getMessage("PARTITION_DELETE_VIRTUAL_SLOTS", partString);

			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!peerInstallTargets.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedInstallTarget);
			 // Here the second argument is the peer partitions that boot or install through the
			 // removed partitions, not the devices themselves.
			 String warnString = MessageUtils.constructPartitionString(peerInstallTargets);

             warnString = getMessage("PARTITION_DELETE_HOSTED_INSTALL_TARGET", partString, warnString);

             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!peerLoadSources.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedLoadSource);
			 String warnString = MessageUtils.constructPartitionString(peerLoadSources);
			 warnString = getMessage("PARTITION_DELETE_HOSTED_LOAD_SOURCE", partString, warnString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!peerAltRestartDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedAltRestart);
			 String warnString = MessageUtils.constructPartitionString(peerAltRestartDevices);
			 warnString = getMessage("PARTITION_DELETE_HOSTED_ALT_RESTART_DEV", partString, warnString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		
//		 San Volume related
		 if (!sanVolumes.isEmpty()) {
			 // Volumes in a pool or shared by partitions can fall under more than one of the three
			 // SAN warnings below.
			 String partString = MessageUtils.constructPartitionString(partsWithSanVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(sanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!sanVolumesInPools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithPoolVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(sanVolumesInPools);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_IN_STORAGE_POOLS", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!mpioSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithMpioVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(mpioSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_MPIO", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
			
//		 StoragePool related
		 if (!storagePools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithStoragePools);
			 String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(storagePools);
			 String warnString = getMessage("PARTITION_DELETE_STORAGE_POOLS", partString, storagePoolString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!mirroredStoragePools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithMirroredPools);
			 String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(mirroredStoragePools);
			 String warnString = getMessage("PARTITION_DELETE_STORAGE_POOLS_MIRRORING", partString, storagePoolString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
			 	 
		 }
		 
//		 EtherChannel related
		 if (!etherChannels.isEmpty()) { 
			 String partString = MessageUtils.constructPartitionString(partsWithEtherChannels);
			 String etherChannelString = EtherChannelActionsImpl.constructEtherChannelString(etherChannels);
			 String warnString = getMessage("PARTITION_DELETE_ETHERCHANNELS", partString, etherChannelString);

			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
//		 Shared Ethernet Adapter related
		 if (!seas.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithSeas);
			 String seaString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(seas);
			 String warnString = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER", partString, seaString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!failoverSeas.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithFailoverSeas);
			 String seaString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(failoverSeas);
			 String warnString = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER_FAILOVER", partString, seaString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedVolumes);
			 String sanString = SANVolumeActionsImpl.constructSANVolumeString(hostedSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_HOSTED", partString, sanString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedMpioSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedMpioVolumes);
			 String sanString = SANVolumeActionsImpl.constructSANVolumeString(hostedMpioSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_HOSTED_MPIO",partString, sanString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedBackingDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedBackingDevices);
			 String backingDeviceString = StoragePoolActionsImpl.constructBackingDeviceString(hostedBackingDevices);
			 String warnString = getMessage("PARTITION_DELETE_BACKING_DEVICES_HOSTED", partString, backingDeviceString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedMirroredBackingDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedMirroredBackingDevices);
			 String backingDeviceString = StoragePoolActionsImpl.constructBackingDeviceString(hostedMirroredBackingDevices);
			 String warnString = getMessage("PARTITION_DELETE_BACKING_DEVICES_HOSTED_MIRRORING", partString, backingDeviceString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedParts.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedDisks);
			 String partsString = MessageUtils.constructPartString(hostedParts);
			 String warnString = getMessage("PARTITION_DELETE_DISK_DRIVES_HOSTED", partString, partsString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 return theMessages;		 
	}

}
