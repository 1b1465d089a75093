package com.ibm.spt.insulation.macro;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the {@link PartitionActions} interface.
 *
 * <dl>
 * <dt>Package:</dt>
 * <dd>com.ibm.spt.insulation.macro</dd>
 * </dl>
 *
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions,
		PartitionPlayback {

	/**
	 * Set the install target for the partition. This method will perform
	 * validation to allow the install target to be set.
	 *
	 * @param newInstallTarget
	 *            Part, SANVolume, VirtualDisk
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setInstallTarget(InsulationObject newInstallTarget,
			Partition partition) {

		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
		Part addInstallTargetDisk = null;
		SANVolume addInstallTargetSANVolume = null;
		VirtualDisk addInstallTargetVirtualDisk = null;

		if (newInstallTarget != null) {
			if (newInstallTarget instanceof Part) {
				addInstallTargetDisk = (Part) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetDisk)) {
					Partition diskPartition = addInstallTargetDisk.getTopLevelControllerPartition();
					// The partitions are compared by identity. The disk's feature and both
					// partition names go into the message, and checking goes on so that every
					// violation is reported together.
					if (diskPartition != partition) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_DIFFERENT_PARTITION", addInstallTargetDisk.getFeature(), diskPartition.getName(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					// Part can't be in storage pool
					StoragePool storagePool = null;
					// The pools searched belong to the partition that controls the disk, not the
					// partition being changed. The disk can only sit in pools of its own
					// controller.
					List storagePools = diskPartition.getStoragePools();
					if ((storagePools != null) && (storagePools.size() > 0)) {
						// Both loops stop at the first pool found to hold the disk, so the message
						// names only that pool. Disks are matched by identity, not equals().
						for (int s = 0; (storagePool == null) && (s < storagePools.size()); s++) {
							StoragePool tempStoragePool = (StoragePool) storagePools.get(s);
							List storagePoolDisks = tempStoragePool.getPhysicalDisks();

							if ((storagePoolDisks != null) && (storagePoolDisks.size() > 0)) {
								for (int d = 0; (storagePool == null) && (d < storagePoolDisks.size()); d++) {
									Part tempDisk = (Part) storagePoolDisks.get(d);
									if (tempDisk == addInstallTargetDisk) {
										storagePool = tempStoragePool;
									}
								}
							}
						}
					}

					if (storagePool != null) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_IN_STORAGE_POOL", addInstallTargetDisk.getFeature(), diskPartition.getName(), storagePool.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_IN_STORAGE_POOL", messageText, partition);
						messageList.add(validationMessage);
					}

					// Part can't be assigned to another lpar
					VirtualDisk assignedVirtualDisk = addInstallTargetDisk.getHostingVirtualDisk();
					// A hosting virtual disk alone does not block the disk. It counts as assigned
					// elsewhere only when that virtual disk has a peer, and the message names the
					// peer's partition.
					if (assignedVirtualDisk != null) {
						VirtualDisk otherVirtualDisk = assignedVirtualDisk.getPeer();
						if (otherVirtualDisk != null) {
							Partition otherPartition = otherVirtualDisk.getPartition();
							String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_ASSIGNED", addInstallTargetDisk.getFeature(), diskPartition.getName(), otherPartition.getName());
							ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_ASSIGNED", messageText, partition);
							messageList.add(validationMessage);
						}
					}
				} else {
					// A target outside the plan is a caller error and throws rather than returning
					// a message. The same holds for the SAN volume and virtual disk branches.
					throw new IllegalStateException("The install target disk is not in the plan.");
				}
			} else if (newInstallTarget instanceof SANVolume) {
				addInstallTargetSANVolume = (SANVolume) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetSANVolume)) {
					List sanVolPartitions = addInstallTargetSANVolume.getPartitions();
					if (sanVolPartitions != null &&
						!sanVolPartitions.contains(partition)) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_DIFFERENT_PARTITION", addInstallTargetSANVolume.getName(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					// SANVolume can't be in storage pool
					StoragePool storagePool = addInstallTargetSANVolume.getStoragePool();
					if (storagePool != null) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_IN_STORAGE_POOL", addInstallTargetSANVolume.getName(), partition.getName(), storagePool.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_IN_STORAGE_POOL", messageText, partition);
						messageList.add(validationMessage);
					}

					// SANVolume can't be assigned to another lpar
					List assignedVirtualDiskList = addInstallTargetSANVolume.getHostingVirtualDiskList();
					if ((assignedVirtualDiskList != null) && (assignedVirtualDiskList.size() > 0)) {
						// Only the first hosting virtual disk is checked. Any later entries in the
						// list never produce a message.
						VirtualDisk otherVirtualDisk = ((VirtualDisk) assignedVirtualDiskList.get(0)).getPeer();
						if (otherVirtualDisk != null) {
							Partition otherPartition = otherVirtualDisk.getPartition();
							String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_ASSIGNED", addInstallTargetSANVolume.getName(), partition.getName(), otherPartition.getName());
							ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_ASSIGNED", messageText, partition);
							messageList.add(validationMessage);
						}
					}
				} else {
					throw new IllegalStateException("The install target SAN volume is not in the plan.");

				}
			} else if (newInstallTarget instanceof VirtualDisk) {
				addInstallTargetVirtualDisk = (VirtualDisk) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetVirtualDisk)) {
					if (addInstallTargetVirtualDisk.getPartition() != partition) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_DIFFERENT_PARTITION", addInstallTargetVirtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					// Server-side virtual disks are rejected even when they belong to this
					// partition.
					if (addInstallTargetVirtualDisk.isServer()) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_SERVER_VIRTUAL_DISK", addInstallTargetVirtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_SERVER_VIRTUAL_DISK", messageText, partition);
						messageList.add(validationMessage);
					}
				} else {
					throw new IllegalStateException("The install target virtual disk is not in the plan.");
				}
			} else {
				// Only Part, SANVolume and VirtualDisk are accepted. Any other type throws before
				// anything is changed.
				throw new IllegalArgumentException("Object of type " + newInstallTarget.getClass() + " is not a valid install target type.");
			}
		} // when newInstallTarget is 'set' to null, nothing to check for, simply set it

		// Nothing is changed unless every check passed. A null target skips all checks and arrives
		// here with all three candidates null.
		if (messageList.size() == 0) {

			// Create insulation object
			InstallTarget installTarget = null;
			if (addInstallTargetDisk != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetDisk);
			} else if (addInstallTargetSANVolume != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetSANVolume);
			} else if (addInstallTargetVirtualDisk != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetVirtualDisk);
			}
			// set the insulation object in the partition.
			((PartitionSetter)partition).setInstallTarget(installTarget);

			// resolve LVT partition
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition LVTPartition = InsulationToLVTConverter.resolvePartition(partition);

			// create LVT install target
			com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget LVTInstallTarget = null;
			// With a null target the LVT install target stays null, so the LVT partition is
			// cleared along with the insulation partition.
			if (installTarget != null) {
				if (addInstallTargetDisk != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget((Disk)InsulationToLVTConverter.resolvePart(addInstallTargetDisk));
				} else if (addInstallTargetSANVolume != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(InsulationToLVTConverter.resolveSANVolume(addInstallTargetSANVolume));
				} else if (addInstallTargetVirtualDisk != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)InsulationToLVTConverter.resolveVirtualSlot(addInstallTargetVirtualDisk));
				}
			}

			// set LVT Value
			LVTPartition.setInstallTarget(LVTInstallTarget);
		}

		return messageList;
	}

	/**
	 * Set the load source device for the partition. This method will perform
	 * validation to allow the load source to be set.
	 *
	 * @param insulationObject A slot or a virtual device.
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setLoadSource(InsulationObject insulationObject,
			Partition partition) {

		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

		LoadSource insulationLoadSource = null;

		// A null argument leaves the load source null, which clears it. Any type other than Slot,
		// VirtualDisk or VirtualFibre also falls through with a null load source and no message.
		if ( insulationObject != null ) {
			if (insulationObject instanceof Slot) {
				Slot slot = (Slot)insulationObject;
				insulationLoadSource = ILayerFactory.createLoadSource(slot);
			} else if (insulationObject instanceof VirtualDisk) {
				VirtualDisk virtualDisk = (VirtualDisk) insulationObject;
				// Only client-side virtual devices can be a load source, and only once they have a
				// peer. Server devices and unpaired clients each get their own error.
				if (!virtualDisk.isServer() ) {
					// the client device must be paired
					if (virtualDisk.getPeer() != null) {
						insulationLoadSource = ILayerFactory.createLoadSource(virtualDisk);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_UNPAIRED_CLIENT_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_SERVER_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			} else if (insulationObject instanceof VirtualFibre) {
				VirtualFibre virtualFibre = (VirtualFibre) insulationObject;
				if (!virtualFibre.isServer() ) {
					// the client device must be paired
					if (virtualFibre.getPeer() != null) {
						insulationLoadSource = ILayerFactory.createLoadSource(virtualFibre);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_UNPAIRED_CLIENT_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_SERVER_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			}
		}

		// The LVT model is updated first, and its messages replace the list. The insulation
		// partition changes only when the LVT accepted the value, which keeps the two models in
		// step.
		if (messageList.size() == 0) {
			// set load source in LVT
			messageList = InsulationToLVTConverter.setLoadSourceInLVT(partition, insulationLoadSource);
		}

		if (messageList.size() == 0) {
			((PartitionSetter)partition).setLoadSource(insulationLoadSource);
		}

		return messageList;
	}

	/**
	 * Set the alternate restart device for the partition. This method will
	 * perform validation to allow the alternate restart device to be set.
	 *
	 * @param insulationObject A slot or a virtual device.
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setAlternateRestartDevice(InsulationObject insulationObject,
			Partition partition) {

		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

		AlternateRestartDevice insulationAlternateRestartDevice = null;

		// A null argument, or any type other than Slot, VirtualDisk or VirtualFibre, leaves the
		// device null and so clears it.
		if ( insulationObject != null ) {
			if (insulationObject instanceof Slot) {
				Slot slot = (Slot)insulationObject;
				insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(slot);
			} else if (insulationObject instanceof VirtualDisk) {
				VirtualDisk virtualDisk = (VirtualDisk) insulationObject;
				// The same pairing rules apply here as for the load source. Server devices are
				// rejected, and a client device must have a peer.
				if (!virtualDisk.isServer() ) {
					// the client device must be paired
					if (virtualDisk.getPeer() != null) {
						insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(virtualDisk);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_UNPAIRED_CLIENT_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_SERVER_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			} else if (insulationObject instanceof VirtualFibre) {
				VirtualFibre virtualFibre = (VirtualFibre) insulationObject;
				if (!virtualFibre.isServer() ) {
					// the client device must be paired
					if (virtualFibre.getPeer() != null) {
						insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(virtualFibre);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_UNPAIRED_CLIENT_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_SERVER_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			}
		}

		// The LVT model is set first and decides the outcome. The insulation partition is updated
		// only when the LVT returned no messages.
		if (messageList.size() == 0) {
			// set alt restart device in LVT
			messageList = InsulationToLVTConverter.setAlternateRestartDeviceInLVT(partition, insulationAlternateRestartDevice);
		}

		if (messageList.size() == 0) {
			((PartitionSetter)partition).setAlternateRestartDevice(insulationAlternateRestartDevice);

		}

		return messageList;
	}

	/**
	 * Returns the partition's autoinstall file name, suffixed until the system plan no longer
	 * reports it as existing. A null name is returned as null, and a name not yet in the plan
	 * comes back unchanged.
	 */
	public static String generateUniqueAutoinstallFileName(Partition partition, SystemPlan systemPlan) {
		String uniqueAutoinstallFileName = partition.getAutoInstallFile();

		if ( uniqueAutoinstallFileName != null ) {
			String baseName = uniqueAutoinstallFileName;
			int counter = 1;
			// The suffix is always added to the original base name, never to the previous try. For
			// example, with "a.cfg" and "a.cfg-1" taken, the result is "a.cfg-2", not "a.cfg-1-1".
			// The loop ends only when the plan reports a name as free.
			while (systemPlan.doesAutoinstallExist(uniqueAutoinstallFileName)) {
				uniqueAutoinstallFileName = baseName + "-" + counter;
				counter++;
			}
		}

		return uniqueAutoinstallFileName;
	}
}
