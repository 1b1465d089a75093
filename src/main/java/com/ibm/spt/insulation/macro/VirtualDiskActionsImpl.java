package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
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
 * Implements operations on VirtualDisks.
 */
public class VirtualDiskActionsImpl extends MacroActionsImpl implements VirtualDiskActions, VirtualDiskPlayback {
	/**
	 * Constructs the object.
	 * @param  locale
	 * @param  plan
	 */
	public VirtualDiskActionsImpl(Locale locale, SystemPlan plan) {
		super(locale, plan);
	}
	
	@Override
	public InquiryResult checkAssignDisk(Part disk, Partition partition) throws InquiryFailedException {
		InquiryResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.inquiryInit("checkAssignDisk",
					new Object[] { disk, partition }, new String[] { "disk", "partition" },
					new boolean[] { true, true }, new boolean[] { true, true });
			
			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}

			// Go do the check.
			List messages = new ArrayList();
			
			// If the disk is part of a storage pool, we can assign only the entire storage pool to the partition.
			StoragePool pool = disk.getStoragePool(); 
			if (pool != null) {
   				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_DISK_IN_STORAGE_POOL", disk.getFeature(), partition.getName(), pool.getName());
				messages.add(new ValidationMessage("WARNING", messageStr, "VIOS", disk));
			}
			
			// The storage-pool case adds only a WARNING. The result is built with true whether or
			// not that warning is present.
			result = new InquiryResult(messages, true);
			return result;
		} finally {
			// If validation throws, result is still null when this runs.
			methodUtil.inquiryComplete(result);
		}
	}
	
	@Override
	public InquiryResult checkAssignDisk(String diskID, String partitionID) throws InsulationConversionException, InquiryFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (partitionID == null) {
			throw new NullPointerException("partitionID");
		}
		
		// The IDs are resolved to model objects before the object overload does the check. A null
		// ID throws NullPointerException named after the parameter.
		return checkAssignDisk(resolveP5Part(diskID), resolveP5Partition(partitionID));
	}
	
	@Override
	public ActionResult assignDisk(Part disk, Partition partition) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "assignDisk", disk,
					new Object[] { disk, partition }, new String[] { "disk", "partition" },
					new boolean[] { true, true }, new boolean[] { true, true });
			
			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}
			
			// Go do the action.
			List messages = new ArrayList();
			List infoMessages = new ArrayList();

				// 2. Check if the disk is already is assigned those partitions, which would be an error.
	   			VirtualDisk sourceDisk = disk.getHostingVirtualDisk();
				// An error is added only when the existing server disk's peer sits in this same
				// partition, compared by identity. A disk assigned to a different partition is not
				// rejected here. It is detached by unassignStorageObject in step 4.
				if (sourceDisk != null) {
					VirtualDisk destDisk = sourceDisk.getPeer();
					if (destDisk != null) {
						Partition partitionAssigned = destDisk.getPartition();
						if (partitionAssigned != null) {
							if (partitionAssigned == partition) {
					   			String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_DISK_ALREADY_ASSIGNED", disk.getFeature(), partition.getName());
					   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
							}
						}
					}
				}
					
				// 3. Check if the disk is an install target.
				if (disk.isInstallTarget()) {
					// Assignment of the install target software is not allowed.
					Partition connectedPartition = disk.getTopLevelControllerPartition();
					// The message names the partition that controls the install-target disk, not
					// the requested partition.
					String connectedPartitionName = connectedPartition.getName();
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_DISK_INSTALL_TARGET", disk.getFeature(), partition.getName(), connectedPartitionName);
		   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			
				// Do the action if possible.
				if (messages.isEmpty()) {
					// The cast assumes the disk's parent system is a P5System. Any other type
					// throws ClassCastException.
					P5System system = (P5System) disk.getParentSystem();
					
					// 4. If the disk is assigned to a SAN volume, disk protection, BOD, or LDV, unassign it from the storage object.
					unassignStorageObject(disk);
					
					// 5. Update the storage pool of the disk. Remove it as a part grouped to the pool, and update the pool size.
					StoragePool pool = disk.getStoragePool();
					// Removing the disk from the pool comes before the virtual disk is created.
					// The pool shrinks by the disk's adjusted size. For example, a pool of 100000
					// MB minus a disk with an adjusted size of 35000 MB becomes 65000 MB.
					if (pool != null) {
						((StoragePoolSetter) pool).removePhysicalDisk(disk);
						
						// Change the size of the storage pool by removing the disk's size.
						double diskSize = disk.getAdjustedSizeInMB();
						((StoragePoolSetter) pool).decrementSize(diskSize);
						
			   			String messageStr = getMessage("STORAGE_POOL_DISK_REMOVED_FROM_STORAGE_POOL", disk.getFeature(), pool.getName());
			   			infoMessages.add(new ValidationMessage("INFORMATION", messageStr, "VIOS", disk));
					}
					
					// 6. Create two virtual disks, owned by the source and destination partitions, respectively.
					PartitionSetter sourcePartition = (PartitionSetter) disk.getTopLevelControllerPartition();
					// Each call creates a new virtual disk. The server disk goes in the partition
					// that controls the physical disk, and the client disk goes in the target
					// partition.
					VirtualDiskSetter sourceDiskSet = (VirtualDiskSetter) sourcePartition.addVirtualServerDisk();
					VirtualDiskSetter destDiskSet = (VirtualDiskSetter) ((PartitionSetter) partition).addVirtualClientDisk();
					// The peer link is set in both directions. The pairing checks in the other
					// methods compare both sides, so a one-sided link would fail them.
					sourceDiskSet.setPeer(destDiskSet);
					destDiskSet.setPeer(sourceDiskSet);
					
			   		// Reassign slots if the source partition is a VIOS and we are in ivm validation mode.
					if (sourcePartition.getOperatingSystem() == OperatingSystemImpl.VIOS && system.isIvmValidationMode()) {
						// Slots are reassigned before the slot IDs are read below, so the IDs
						// passed to LVT are the ones in force after reassignment. This only
						// happens when the hosting partition runs VIOS and the system is in IVM
						// validation mode.
						sourcePartition.getSlotManager().reassignSlots();
					}

					// 7. Set the storage object, i.e., physical disk, as the hosted storage of the virtual disk.
					sourceDiskSet.addHostedStorage(disk);
					
					// Assign the disk in the classic LVT.
						// 7.a. Get the old LVT system model.
						LPARConfig lvtSystem = methodUtil.getLVTSystem();
						
						// 7.b. Assign the disk to the partition.
						Disk disk1 = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
						// These slot numbers go straight into the LVT assignment. Read them any
						// earlier and LVT could get numbers that reassignSlots has since changed.
						int vslot1 = sourceDiskSet.getSlotIDAsInt();
						int vslot2 = destDiskSet.getSlotIDAsInt();
						
						com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newPartition = InsulationToLVTConverter.resolvePartition(partition);
						com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.assignDisk(lvtSystem, disk1, newPartition, vslot1, vslot2);
						
					// Add slots that are added above to LVT.
						// 8. Copy the change slots settings to LVT
						InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
			}
			
			// When any error was collected, nothing above was changed and the errors are returned
			// in the result. Information messages are only added on the success path.
			result = new ActionResult(messages, infoMessages);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult assignDisk(String diskID, String partitionID) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (partitionID == null) {
			throw new NullPointerException("partitionID");
		}
		
		return assignDisk(resolveP5Part(diskID), resolveP5Partition(partitionID));
	}
	
	@Override
	public ActionResult assignDisk(Part disk, Partition partition, VirtualDisk sourceDisk, VirtualDisk destDisk) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "assignDisk", disk,
					new Object[] { disk, partition, sourceDisk, destDisk },
					new String[] { "disk", "partition", "serverVirtualDisk", "clientVirtualDisk" },
					new boolean[] { true, true, true, true }, new boolean[] { true, true, true, true });
			
			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}
			
			// Go do the action.
			List messages = new ArrayList();
			List infoMessages = new ArrayList();
		
			// 2. Check if the disk is already is assigned those partitions, which would be an error.
   			VirtualDisk curSourceDisk = disk.getHostingVirtualDisk();
			if (curSourceDisk != null) {
				VirtualDisk curDestDisk = curSourceDisk.getPeer();
				if (curDestDisk != null) {
					Partition partitionAssigned = curDestDisk.getPartition();
					if (partitionAssigned != null) {
						if (partitionAssigned == partition) {
				   			String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_DISK_ALREADY_ASSIGNED", disk.getFeature(), partition.getName());
				   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
						}
					}
				}
			}
				
			// 3. Check if the disk is an install target.
			if (disk.isInstallTarget()) {
				// Assignment of the install target software is not allowed.
				Partition connectedPartition = disk.getTopLevelControllerPartition();
				String connectedPartitionName = connectedPartition.getName();
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_DISK_INSTALL_TARGET", disk.getFeature(), partition.getName(), connectedPartitionName);
	   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}

			// 4. Check that the server and client virtual disks belong to the right partitions and match each other.
			Partition topLevelControllerPartition = disk.getTopLevelControllerPartition();
			// The server disk must belong to the partition that controls the physical disk. The
			// comparison is by identity.
			if (sourceDisk.getPartition() != topLevelControllerPartition) {
				// The source disk needs to be from the partition where the physical disk is assigned.
	   			String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_SERVER_SCSI_ADAPTER_NOT_IN_PARTITION", disk.getFeature(), partition.getName(), sourceDisk.getSlotIDString(), topLevelControllerPartition.getName());
	   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}

			if (destDisk.getPartition() == partition) {
				// A null peer on either side passes this check, so an unpaired server disk and
				// client disk may be given. They are paired with each other in step 8. Only a peer
				// that points somewhere else is an error.
				if ((sourceDisk.getPeer() != null && sourceDisk.getPeer() != destDisk) ||
					(destDisk.getPeer() != null && destDisk.getPeer() != sourceDisk)) {
					// The selected pair must be a pair matching with each other.
		   			String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_PAIRED_WITH_SERVER", disk.getFeature(), partition.getName(), destDisk.getSlotIDString(), sourceDisk.getSlotIDString(), topLevelControllerPartition.getName());
		   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			} else {
				// The destination disk needs to be from the destination partition.
	   			String messageStr = getMessage("VIRTUAL_DISK_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_IN_PARTITION", disk.getFeature(), partition.getName(), destDisk.getSlotIDString(), partition.getName());
	   			messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}
			
			// Do the action if possible.
			if (messages.isEmpty()) {
				// 6. If the disk is assigned to a SAN volume, disk protection, BOD, or LDV, unassign it from the storage object.
				unassignStorageObject(disk);
				
				// 7. Update the storage pool of the disk. Remove it as a part grouped to the pool, and update the pool size.
				StoragePool pool = disk.getStoragePool();
				if (pool != null) {
					((StoragePoolSetter) pool).removePhysicalDisk(disk);
					
					// Change the size of the storage pool by removing the disk's size.
					double diskSize = disk.getAdjustedSizeInMB();
					((StoragePoolSetter) pool).decrementSize(diskSize);
					
		   			String messageStr = getMessage("STORAGE_POOL_DISK_REMOVED_FROM_STORAGE_POOL", disk.getFeature(), pool.getName());
		   			infoMessages.add(new ValidationMessage("INFORMATION", messageStr, "VIOS", disk));
				}
				
				// 8. Pair the given server and client virtual disks with each other.
				((VirtualDiskSetter) sourceDisk).setPeer(destDisk);
				((VirtualDiskSetter) destDisk).setPeer(sourceDisk);

				// 9. Set the storage object, i.e., physical disk, as the hosted storage of the virtual disk.
				((VirtualDiskSetter) sourceDisk).addHostedStorage(disk);
				
				// Assign the disk in the classic LVT.
					// 9.a. Get the old LVT system model.
					LPARConfig lvtSystem = methodUtil.getLVTSystem();
					
					// 9.b. Assign the disk to the partition.
					Disk disk1 = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
					
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newPartition = InsulationToLVTConverter.resolvePartition(partition);
					// Unlike the two-argument assignDisk, LVT receives the caller's chosen virtual
					// disk objects rather than slot numbers. No new virtual disks are created
					// here.
					com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtDestDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(destDisk);
					com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtSourceDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(sourceDisk);
					com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.assignDisk(lvtSystem, disk1, newPartition, lvtSourceDisk, lvtDestDisk);
			}
			
			result = new ActionResult(messages, infoMessages);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult assignDisk(String diskID, String partitionID, String sourceDiskID, String destDiskID) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (partitionID == null) {
			throw new NullPointerException("partitionID");
		}
		if (sourceDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID");
		}
		if (destDiskID == null) {
			throw new NullPointerException("clientVirtualDiskID");
		}

		return assignDisk(resolveP5Part(diskID), resolveP5Partition(partitionID), (VirtualDisk) resolveP5VirtualSlot(sourceDiskID), (VirtualDisk) resolveP5VirtualSlot(destDiskID));
	}
	
	@Override
	public ActionResult unassignDisk(Part disk) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "unassignDisk", disk,
					new Object[] { disk }, new String[] { "disk" },
					new boolean[] { true }, new boolean[] { true });
			
			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}
			
			// Do the action.
			
			// 1. If the disk is assigned to a SAN volume, disk protection, BOD, or LDV, unassign it from the storage object.
			unassignStorageObject(disk);
			
			// Disable assignment in classic LVT.
				// 1.a. Get the old LVT system model.
				LPARConfig lvtSystem = methodUtil.getLVTSystem();
				
				// 1.b. Disable the assignment of the disk.
				Disk disk1 = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
				
				com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.disableAssignment(lvtSystem, disk1);
				
			// This always reports success once the parameter and drive-slot checks pass.
			result = ACTION_OK;
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult unassignDisk(String diskID) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		
		return unassignDisk(resolveP5Part(diskID));
	}

	@Override
	public ActionResult setServerSCSIVirtualAdapterID(Part disk, Integer newSlotID) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "setServerSCSIVirtualAdapterID", disk,
					new Object[] { disk, newSlotID }, new String[] { "disk", "virtualAdapterID" },
					new boolean[] { true, true }, new boolean[] { true, false });
			
			// Check parameter values.
			if (newSlotID.intValue() < 0) {
				throw new IllegalArgumentException("virtualAdapterID");
			}

			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}
			
			// Check whether the virtual server adapter ID is free.
			List messages = new ArrayList();
			// The cast is applied before the null check. A null hosting disk produces an error
			// message rather than an exception.
			VirtualDiskSetter sourceDisk = (VirtualDiskSetter) disk.getHostingVirtualDisk();
			if (sourceDisk == null) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SERVER_SCSI_ADAPTER_ID_NOT_FREE", disk.getFeature(), Integer.toString(newSlotID.intValue()));
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			} else {
				VirtualDisk destDisk = sourceDisk.getPeer();
				if (destDisk == null) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_CLIENT_SCSI_ADAPTER_ID_NOT_ASSIGNED", disk.getFeature());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			}
			// This is checked even when one of the earlier checks has already failed, so every
			// problem is reported at once. The new server disk must be in the partition that
			// controls the physical disk, must be a server disk, and must not be paired.
			VirtualDiskSetter newVirtualDisk = (VirtualDiskSetter) disk.getTopLevelControllerPartition().getUnpairedVirtualDisk(newSlotID);
			if (newVirtualDisk == null) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SERVER_SCSI_ADAPTER_ID_NOT_FREE", disk.getFeature(), Integer.toString(newSlotID.intValue()));
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			} else {
				if (!newVirtualDisk.isServer()) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SERVER_SCSI_ADAPTER_ID_NOT_FREE", disk.getFeature(), Integer.toString(newSlotID.intValue()));
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
				if (newVirtualDisk.getPeer() != null) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SERVER_SCSI_ADAPTER_ID_NOT_FREE", disk.getFeature(), Integer.toString(newSlotID.intValue()));
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			}
			
			// Do the action.
			if (messages.isEmpty()) {
				// Change virtual adapter server-side.
				VirtualDiskSetter destDisk = (VirtualDiskSetter) sourceDisk.getPeer();
				// Order matters here. The client disk is first re-pointed at the new server disk
				// in both directions, and only then is the old server disk cut loose. sourceDisk
				// and its peer are both known to be non-null here, because either being null added
				// an error above.
				newVirtualDisk.setPeer(destDisk);
				destDisk.setPeer(newVirtualDisk);
				sourceDisk.setPeer(null);
				sourceDisk.removeHostedStorage(disk);
				
				// The physical disk becomes hosted storage of the new server disk. The LVT call
				// below gets the disk's LVT partition and the new slot ID so that it makes the
				// same change.
				newVirtualDisk.addHostedStorage(disk);
				
				// Perform the actual change in the datamodel and LVTs.
				LPARConfig lvtSystem = methodUtil.getLVTSystem();
				Disk lvtDisk = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
				com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.setServerSCSIVirtualAdapterID(lvtSystem, lvtDisk.getPartition(lvtSystem), lvtDisk, newSlotID);
			}

			result = new ActionResult(messages, null);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult setServerSCSIVirtualAdapterID(
			String diskID, String newVirtualAdapterIDStr) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (newVirtualAdapterIDStr == null) {
			throw new NullPointerException("virtualAdapterIDStr");
		}
		
		return setServerSCSIVirtualAdapterID(resolveP5Part(diskID), resolveInteger(newVirtualAdapterIDStr));
	}

	@Override
	public ActionResult setClientSCSIVirtualAdapterID(Part disk, Integer newSlotID) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "setClientSCSIVirtualAdapterID", disk,
					new Object[] { disk, newSlotID }, new String[] { "disk", "virtualAdapterID" },
					new boolean[] { true, true }, new boolean[] { true, false });
			
			// Check parameter values.
			if (newSlotID.intValue() < 0) {
				throw new IllegalArgumentException("virtualAdapterID");
			}

			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Part is not a disk drive."); //$NON-NLS-1$
			}
			
			// Check whether the disk is assigned and the virtual client adapter ID is free.
			List messages = new ArrayList();
			VirtualDiskSetter sourceDisk = (VirtualDiskSetter) disk.getHostingVirtualDisk();
			if (sourceDisk == null) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_CLIENT_SCSI_ADAPTER_ID_NOT_ASSIGNED", disk.getFeature());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			} else {
				VirtualDiskSetter destDisk = (VirtualDiskSetter) sourceDisk.getPeer();
				if (destDisk == null) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_CLIENT_SCSI_ADAPTER_ID_NOT_ASSIGNED", disk.getFeature());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				} else {
					// The new client disk is looked up in the partition that holds the current
					// client disk, by slot ID. The lookup considers only disks without a peer.
					VirtualDiskSetter newVirtualDisk = (VirtualDiskSetter) destDisk.getPartition().getUnpairedVirtualDisk(newSlotID);
					if (newVirtualDisk == null) {
						String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SERVER_SCSI_ADAPTER_ID_NOT_FREE", disk.getFeature(), Integer.toString(newSlotID.intValue()));
						messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
					} else {
						// Do the action.
						// Change virtual adapter client-side.
						newVirtualDisk.setPeer(sourceDisk);
						sourceDisk.setPeer(newVirtualDisk);
						destDisk.setPeer(null);
						// Perform the actual change in the datamodel and LVTs.
						LPARConfig lvtSystem = methodUtil.getLVTSystem();
						Disk lvtDisk = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
						com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.setClientSCSIVirtualAdapterID(lvtSystem, lvtDisk.getPartition(lvtSystem), lvtDisk, newSlotID);
					}
				}
			}

			result = new ActionResult(messages, null);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult setClientSCSIVirtualAdapterID(
			String diskID, String newVirtualAdapterIDStr) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (newVirtualAdapterIDStr == null) {
			throw new NullPointerException("virtualAdapterIDStr");
		}
		
		return setClientSCSIVirtualAdapterID(resolveP5Part(diskID), resolveInteger(newVirtualAdapterIDStr));
	}

	@Override
	public ActionResult changeVirtualSCSIPair(Part disk, VirtualDisk newSourceDisk, VirtualDisk newDestDisk) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "changeVirtualSCSIPair", disk,
					new Object[] { disk, newSourceDisk, newDestDisk }, new String[] { "disk", "serverVirtualDisk", "clientVirtualDisk" },
					new boolean[] { true, true, true }, new boolean[] { true, true, true });
			
			// Check special cases.
			List messages = new ArrayList();
			
			// The destination partition is read before the checks because the not-assigned message
			// names it.
			Partition newSourcePartition = newSourceDisk.getPartition();
			Partition newDestPartition = newDestDisk.getPartition();
			VirtualDisk sourceDisk = disk.getHostingVirtualDisk();
			if (sourceDisk == null) {
				// Source disk not assigned.
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_ASSIGNED_TO_CLIENT_PARTITION", disk.getFeature(), newDestPartition.getName());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}
			if (!newSourceDisk.isServer()) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_SERVER_VIRTUAL_DISK", disk.getFeature(), newSourceDisk.getSlotIDString());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}
			if (newDestDisk.isServer()) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_CLIENT_VIRTUAL_DISK", disk.getFeature(), newDestDisk.getSlotIDString());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}
			// Both peer links must point at each other. A disk with no peer fails this check.
			if (!(newSourceDisk.getPeer() == newDestDisk && newDestDisk.getPeer() == newSourceDisk)) {
				// Proposed disks are not paired.
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_PAIRED", disk.getFeature(), newSourceDisk.getSlotIDString(), newDestDisk.getSlotIDString());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			}
			
			// Check whether the virtual disk pair is free.
			VirtualDiskSetter newAssignedDisk = null;
			if (messages.isEmpty()) {
				// Reaching here means the checks above added no errors, so sourceDisk is not null.
				// Its null case already added an error.
				if (sourceDisk == newSourceDisk) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_SERVER_VIRTUAL_DISK_ALREADY_HOSTING", disk.getFeature(), newSourceDisk.getSlotIDString());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
				// destDisk may equal newDestDisk only when it is already hosting the disk, and
				// that adds an error.
				VirtualDisk destDisk = sourceDisk.getPeer();
				if (destDisk == newDestDisk) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_CLIENT_VIRTUAL_DISK_ALREADY_HOSTING", disk.getFeature(), newDestDisk.getSlotIDString());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
				// Check if the source disk hosting the disk is from the source partition, while the dest disk is from the dest partition.
				if (sourceDisk.getPartition() == newSourcePartition && destDisk.getPartition() == newDestPartition) {
					// The disk counts as movable only when its current server disk and client disk
					// sit in the same two partitions as the proposed pair. Otherwise the error
					// below is added, so this method never moves a disk to a pair that joins
					// different partitions.
					newAssignedDisk = (VirtualDiskSetter) sourceDisk;
				}
			}
			
			// Check whether the client disk is from the proposed destination partition.
			if (messages.isEmpty()) {
				if (newAssignedDisk == null) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_ASSIGNED_TO_CLIENT_PARTITION", disk.getFeature(), newDestPartition.getName());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			}
			
			if (messages.isEmpty()) {
				// Change virtual disk pairs server-side.
				Disk lvtDisk = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
				
				// Unassign newAssignedDisk
				newAssignedDisk.removeHostedStorage(disk);
				
				// Unassign the disk in the classic LVT.
					com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtAssignedDeviceFromClient = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(newAssignedDisk);
					lvtAssignedDeviceFromClient.removeHostedStorage(lvtDisk);
				
				// Assign to the new server disk.
				((VirtualDiskSetter) newSourceDisk).addHostedStorage(disk);

				// Assign in classic LVT.
				com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtNewSourceDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(newSourceDisk);
				lvtNewSourceDisk.addHostedStorage(lvtDisk);
			}
			
			result = new ActionResult(messages, null);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult changeVirtualSCSIPair(String diskID, String newSourceDiskID, String newDestDiskID) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("diskID");
		}
		if (newSourceDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID");
		}
		if (newDestDiskID == null) {
			throw new NullPointerException("clientVirtualDiskID");
		}
		
		return changeVirtualSCSIPair(resolveP5Part(diskID), (VirtualDisk) resolveP5VirtualSlot(newSourceDiskID), (VirtualDisk) resolveP5VirtualSlot(newDestDiskID));
	}

	@Override
	public ActionResult setVirtualTargetDeviceName(Part disk, String virtualTargetDeviceName) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "setVirtualTargetDeviceName", disk,
					new Object[] { disk, virtualTargetDeviceName }, new String[] { "primaryAdapter", "virtualTargetDeviceName" },
					new boolean[] { true, false }, new boolean[] { true, false });
			
			// Check special cases.
			if (!disk.isInDriveSlot()) {
				throw new IllegalArgumentException("Primary adapter is not a disk drive."); //$NON-NLS-1$
			}
			
			List messages = new ArrayList();
			// The target device name can only be set when the disk is hosted by a server disk that
			// has a client peer.
			VirtualDiskSetter sourceDisk = (VirtualDiskSetter) disk.getHostingVirtualDisk();
			if (sourceDisk == null) {
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_TARGET_DEVICE_NAME", disk.getFeature());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
			} else {
				VirtualDisk destDisk = sourceDisk.getPeer();
				if (destDisk == null) {
					String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_VIRTUAL_TARGET_DEVICE_NAME", disk.getFeature());
					messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", disk));
				}
			}
			
			// Do the action.
			if (messages.isEmpty()) {
				// Set the name on the server-side virtual disk, in the data model and in classic LVT.
				Disk lvtDisk = (Disk) (Object) InsulationToLVTConverter.resolvePart(disk);
				
				// The name is stored on the server disk, keyed by the hosted physical disk. The
				// LVT server disk gets the same name for the LVT disk.
				sourceDisk.setVirtualTargetDeviceName(disk, virtualTargetDeviceName);
				com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtSourceDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(sourceDisk);
				
				lvtSourceDisk.setVirtualTargetDeviceName(lvtDisk, virtualTargetDeviceName);
			}

			result = new ActionResult(messages, null);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult setVirtualTargetDeviceName(String diskID, String virtualTargetDeviceNameStr) throws InsulationConversionException, ActionFailedException {
		if (diskID == null) {
			throw new NullPointerException("primaryAdapterID");
		}

		// Only diskID is null-checked. The name string is passed to resolveString unchanged.
		return setVirtualTargetDeviceName(resolveP5Part(diskID), resolveString(virtualTargetDeviceNameStr));
	}

	@Override
	public ActionResult setPairingName(VirtualDisk sourceDisk, String pairingName) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities methodUtil = new MethodUtilities(this);
		try {
			// Check parameters.
			methodUtil.actionInit(true, "setPairingName", sourceDisk,
					new Object[] { sourceDisk, pairingName }, new String[] { "serverVirtualDisk", "pairingName" },
					new boolean[] { true, false }, new boolean[] { true, false });
			
			// Check state.
			List messages = new ArrayList();
			Partition partition = sourceDisk.getPartition();
			P5System system = partition.getSystem();
			// Here isServer returns a Boolean, and a null value is treated as not being a server
			// disk.
			Boolean sourceDiskIsServer = sourceDisk.isServer();
			if (sourceDiskIsServer == null || !sourceDiskIsServer.booleanValue()) {
				// The disk needs to be the server-side disk, where the pairing name is set.
				Integer slotID = sourceDisk.getSlotID();
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_PAIRING_NAME_NOT_SERVER", slotID.toString(), partition.getName());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", sourceDisk));
			}
			VirtualDisk destDisk = sourceDisk.getPeer();
			if (destDisk == null) {
				// The checks do not stop at the first failure. Each failed check adds its own
				// message.
				Integer slotID = sourceDisk.getSlotID();
				String messageStr = getMessage("VIRTUAL_DISK_CANNOT_SET_PAIRING_NAME_NO_PEER", slotID.toString(), partition.getName());
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", sourceDisk));
			}
			// A pairing name must be unique across both VIOS object names and virtual SCSI pair
			// names in the whole system.
			if (system.getVIOSObjectWithName(pairingName) != null || system.getVirtualSCSIPairWithName(pairingName) != null) {
				// A VIOS object or a virtual SCSI pair already exists with the name.
				Integer slotID = sourceDisk.getSlotID();
				String messageStr = getMessage("VIRTUAL_DISK_DUPLICATE_PAIRING_NAME", slotID.toString(), partition.getName(), pairingName);
				messages.add(new ValidationMessage("ERROR", messageStr, "FAILED_OPERATION", sourceDisk));
			}
			
			// Do the action.
			if (messages.isEmpty()) {
				// Set the pairing name in the data model and in classic LVT.
				((VirtualDiskSetter) sourceDisk).setPairingName(pairingName);
				com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtSourceDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) (Object) InsulationToLVTConverter.resolveVirtualSlot(sourceDisk);
				
				lvtSourceDisk.setPairingName(pairingName);
			}

			result = new ActionResult(messages, null);
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult setPairingName(String sourceDiskID, String pairingNameStr) throws InsulationConversionException, ActionFailedException {
		if (sourceDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID");
		}

		// The server disk is resolved through resolveP5VirtualPeer, not resolveP5VirtualSlot as in
		// the other overloads.
		return setPairingName((VirtualDisk) resolveP5VirtualPeer(sourceDiskID), resolveString(pairingNameStr));
	}
	
	/**
	 * Removes the storage object from any virtual disk that hosts it.
	 * @param storageObject the storage object that should be unassigned from the virtual storage
	 */
	public static void unassignStorageObject(InsulationObject storageObject) {
		// If the storage object is a SAN volume, remove the disk assignment.
		if (storageObject instanceof SANVolume) {
			// A SAN volume can be hosted by several virtual disks. It is removed from each disk in
			// its hosting list. A null list means no virtual disk hosts it.
			SANVolume volume = (SANVolume) storageObject;
			List hostedDiskList = volume.getHostingVirtualDiskList();
			if (hostedDiskList != null) {
				for (int i = 0; i < hostedDiskList.size(); i++) {
					VirtualDiskSetter virtualDisk = (VirtualDiskSetter) hostedDiskList.get(i);
					virtualDisk.removeHostedStorage(volume);
				}
			}
		// If the storage object is a backing device, remove it.
		} else if (storageObject instanceof BackingDevice) {
			// A backing device has at most one hosting virtual disk. Nothing happens if it has
			// none.
			BackingDevice disk = (BackingDevice) storageObject;
			VirtualDiskSetter virtualDiskSetter = (VirtualDiskSetter) disk.getHostingVirtualDisk();
			if (virtualDiskSetter != null) {
				virtualDiskSetter.removeHostedStorage(disk);
			}
			
		} else if (storageObject instanceof Part) {
			Part part = (Part) storageObject;
			VirtualDiskSetter virtualDiskSetter = (VirtualDiskSetter) part.getHostingVirtualDisk();
			if (virtualDiskSetter != null) {
				virtualDiskSetter.removeHostedStorage(part);
			}
		}
	}

	/**
	 * Removes the storage object from the virtual disk that hosts it. For a SAN volume, this method,
	 * in contrast to unassignStorageObject, will look only at the specified partition. This helps
	 * ensure that a given storage object will be unassigned from only the intended partition.
	 * @param storageObject the storage object that should be unassigned from the virtual storage
	 * @param partition the partition to unassign a SAN volume from
	 */
	public static void unassignStorageObjectFromPartition(InsulationObject storageObject, Partition partition) {
		// If the storage object is a SAN volume, remove the disk assignment.
		if (storageObject instanceof SANVolume) {
			SANVolume volume = (SANVolume) storageObject;
			VirtualDiskSetter virtualDiskSetter = null;
			// With a null partition, a SAN volume is left assigned everywhere. Backing devices and
			// parts ignore the partition and are detached from whichever virtual disk hosts them.
			if (partition != null) {
				virtualDiskSetter = (VirtualDiskSetter) partition.getHostingVirtualDisk(volume);
			}
			if (virtualDiskSetter != null) {
				virtualDiskSetter.removeHostedStorage(volume);
			}
		} else if (storageObject instanceof BackingDevice) {
			BackingDevice disk = (BackingDevice) storageObject;
			VirtualDiskSetter virtualDiskSetter = (VirtualDiskSetter) disk.getHostingVirtualDisk();
			if (virtualDiskSetter != null) {
				virtualDiskSetter.removeHostedStorage(disk);
			}
			
		} else if (storageObject instanceof Part) {
			Part part = (Part) storageObject;
			VirtualDiskSetter virtualDiskSetter = (VirtualDiskSetter) part.getHostingVirtualDisk();
			if (virtualDiskSetter != null) {
				virtualDiskSetter.removeHostedStorage(part);
			}
		}
	}
}
