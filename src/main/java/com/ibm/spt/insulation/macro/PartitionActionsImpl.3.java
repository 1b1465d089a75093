package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SANVolumeSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Partition macro actions. Each action validates its input, changes the model and the LVT
 * configuration together, and then completes through MethodUtilities with or without recording.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback{

	/**
	 * Copies each partition into targetSystem, numCopies times each. Resources tied to the source
	 * hardware are dropped or re-linked to copies or target servers. Returns errors and
	 * information messages; the target is changed only when there are no errors.
	 */
	@Override
	public ActionResult copyAndAddPartitions(List<Partition> partitionsToCopy, List<Integer> numCopies, P5System targetSystem, List<Partition> sourceSystemServerSCSIPartitions, List<Partition> targetSystemServerSCSIPartitions) throws ActionFailedException{
		
		
		ActionResult actionResult = null;
		MethodUtilities methodUtilities = new MethodUtilities(this);
		boolean record = true;
		try{
			methodUtilities.actionInit(false, "copyAndAddPartitions", targetSystem, new Object[]{partitionsToCopy, numCopies, targetSystem, sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions}, 
					new String[]{"partitionsToCopy", "numCopies", "targetSystem", "sourceSystemServerSCSIPartitions", "targetSystemServerSCSIPartitions"}, 
					new boolean[]{true, false, true, false, false}, new boolean[]{false, false, false, false, false});

			// Check to ensure that the targetSystem can accept another partition
	        if(null != (actionResult = checkMaxPartitions(targetSystem)))
	        {
	            // Capacity is checked once for the whole call, not for each copy. The finally
	            // block still completes the action, recorded.
	            return actionResult;
	        }
			
			List messages = new ArrayList();
			List informationalMessages = new ArrayList();

			for(int i = 0; i < partitionsToCopy.size(); i++){
				Partition partition = (Partition)partitionsToCopy.get(i);
				// Only the first partition decides whether the action is recorded; its system plan
				// is compared by reference with the target's.
				if(i == 0){
					// Check to determine if we are copying from current system to another system
					SystemPlan sourceSysPlan = partition.getSystem().getSystemPlan();
					SystemPlan destSysPlan = targetSystem.getSystemPlan();
					if(sourceSysPlan != destSysPlan){
						// don't need to record this action
						record = false;
					}
				}
			}

			// More than one copy is allowed only when a single partition is copied. One error is
			// added no matter how many counts exceed 1, and it is attached to the first partition.
			if(partitionsToCopy.size() > 1){
				// make sure that there aren't any values greater than 1 in the numCopies array
				if(numCopies != null){
					for(int i = 0; i < numCopies.size(); i++){
						Integer numCopy = (Integer)numCopies.get(i);
						if(numCopy != null && numCopy.intValue() > 1){
							Partition partition = (Partition)partitionsToCopy.get(0);
							String warningMessage = getMessage("PARTITION_COPY_ADD_CANNOT_COPY_MULTIPLE_PARTITIONS");
							ValidationMessage warningValMsg = new ValidationMessage("ERROR", warningMessage, "FAILED_OPERATION", partition);
							messages.add(warningValMsg);
							break;
						}
					}
				}
			}

			
			if(targetSystem.isIvmValidationMode()){
				Partition viosPartition = null;

				// Stops at the first VIOS partition, so at most one IVM error is added.
				for(int i = 0; viosPartition == null && i < partitionsToCopy.size(); i++){
					Partition partition = (Partition)partitionsToCopy.get(i);
					OperatingSystem operatingSystem = partition.getOperatingSystem();
					if(operatingSystem == OperatingSystemImpl.VIOS){
						viosPartition = partition;
					}
				}
				if(viosPartition != null){
					String partitionName = viosPartition.getName();
					String ivmvalidationMessage = getMessage("PARTITION_COPY_ADD_CANNOT_COPY_VIOS_PARTITION_TO_IVM_SYSTEM", partitionName, targetSystem.getName());
					ValidationMessage ivmValidationMsg = new ValidationMessage("ERROR", ivmvalidationMessage, "FAILED_OPERATION", viosPartition);
					messages.add(ivmValidationMsg);
				}
			}

			List partitionsToBeAdded = new ArrayList();
			List partitionsWithOSNotValidForCopy = targetSystem.getPartitionsWithInvalidOperatingSystemsForCopying(partitionsToCopy);
			if(partitionsWithOSNotValidForCopy != null){
				for(int i = 0; i < partitionsWithOSNotValidForCopy.size(); i++){
					Partition currPartition = (Partition)partitionsWithOSNotValidForCopy.get(i);
					OperatingSystem os = currPartition.getOperatingSystem();
					// In IVM mode a VIOS partition is left out here because the IVM check above
					// already reports a VIOS error.
					if(os != OperatingSystemImpl.VIOS || !targetSystem.isIvmValidationMode()){
						String osNotValidMessage = getMessage("PARTITION_COPY_ADD_OS_NOT_VALID", currPartition.getName(), targetSystem.getName(), os.getVersion());
						ValidationMessage osNotValidATMsg = new ValidationMessage("ERROR", osNotValidMessage, "PARTITION", currPartition);
						messages.add(osNotValidATMsg);
					}
				}
			}

			// Partitions to be added are those whose operating system is valid on the target; the
			// list keeps the input order.
			for(int i = 0; i < partitionsToCopy.size(); i++){
				Partition currPartition = (Partition)partitionsToCopy.get(i);
				if(partitionsWithOSNotValidForCopy == null || !partitionsWithOSNotValidForCopy.contains(currPartition)){
					partitionsToBeAdded.add(currPartition);
				}
			}
			// When any error exists nothing is copied at all, so even the partitions that were
			// valid are listed as not copied.
			if(messages.size() > 0 && !partitionsToBeAdded.isEmpty()){
				// Generate informational message indicating which partitions were NOT copied
				String partitionNames = "";
				for(int i = 0; i < partitionsToBeAdded.size(); i++){
					String currPartitionName = ((Partition)partitionsToBeAdded.get(i)).getName();
					if(partitionNames.equals("")){
						partitionNames = currPartitionName;
					}
					else{
						partitionNames = partitionNames + "," + currPartitionName;
					}
				}
				if(!partitionNames.equals("")){
					// there was at least one partition that couldn't get copied.
					String infoMessage = getMessage("PARTITION_COPY_ADD_DID_NOT_COPY", targetSystem.getName(), partitionNames);
					ValidationMessage infoATMsg = new ValidationMessage("INFORMATION", infoMessage, "PARTITION", partitionsToBeAdded.get(0));
					informationalMessages.add(infoATMsg);
				}
			}

			// Any error message blocks every change to the target; the errors are returned in the
			// result, not thrown.
			if(messages.size() == 0){

				// maps each source partition to its copy
				Map activePartitionsToCopyPartitionNamesToPartitions = new HashMap();

				for(int i = 0; i < partitionsToCopy.size(); i++){
					Partition partition = (Partition)partitionsToCopy.get(i);
					OperatingSystem operatingSystem = partition.getOperatingSystem();
					// Defaults to one copy when numCopies or its entry is null. A non-null
					// numCopies needs an entry for each partition being copied.
					int numCopiesOfCurrPartition = 1;
					if(numCopies != null){
						Integer numCopiesOfCurrPartitionInteger = (Integer)numCopies.get(i);
						if(numCopiesOfCurrPartitionInteger != null){
							numCopiesOfCurrPartition = numCopiesOfCurrPartitionInteger.intValue();
						}
					}
					String partitionName = partition.getName();
					int partitionID = partition.getId();

					// Get the name of the auto-install file from the source partition
					String autoinstallFileName = null;

					// Check whether we are copying "cross platform"
					SystemPlan sourceSysPlan = partition.getSystem().getSystemPlan();
					SystemPlan targetSysPlan = targetSystem.getSystemPlan();
					if(sourceSysPlan != targetSysPlan){

						// only AIX and Linux partitions carry an auto-install file
						String osType = operatingSystem.getType();
						if(osType == "AIX"
								|| osType == "Linux"){
							autoinstallFileName = partition.getAutoInstallFile();
							if(autoinstallFileName != null){
								byte[] autoinstallContents = sourceSysPlan.getAutoinstallContents(autoinstallFileName);
								if(autoinstallContents != null){
									// Get a unique name for this auto-install file.
									autoinstallFileName = generateUniqueAutoinstallFileName(partition, targetSysPlan);
									((SystemPlanSetter)targetSysPlan).addAutoinstall(autoinstallFileName, autoinstallContents);
								}
							}
						}
					}

					for(int numCopy = 0; numCopy < numCopiesOfCurrPartition; numCopy++){
						PartitionImpl newPartition = (PartitionImpl)partition.copy();
						// Stored before the slots are fixed so that a partition whose virtual disk
						// peers itself finds its own copy at the peer lookup below.
						activePartitionsToCopyPartitionNamesToPartitions.put(partition, newPartition);

						// ensure that the partitionName is unique
						if(!PartitionUtils.isUniquePartitionName(targetSystem, partitionName)){
							PartitionUtils.assignUniqueName(targetSystem, newPartition);
							newPartition.setProfileName(newPartition.getName());
						}

						// ensure that the partitionID is unique
						if(!PartitionUtils.isUniquePartitionId(targetSystem, partitionID) || partitionID > targetSystem.getMaximumNumberOfActivePartitions()){
							PartitionUtils.assignUniqueID(targetSystem, newPartition);
						}

						// if moving from POWER6 to POWER5, then set shareIdleProcs and availabilityPriority to null since we are not on a POWER6 system anymore
                        String systemTypeFrom = partition.getSystem().getPlatform().getArchitectureType();
                        String systemTypeTo = targetSystem.getPlatform().getArchitectureType();
                        // POWER5 has no idle-processor sharing or availability priority, so these
                        // are cleared.
                        if(systemTypeFrom == "POWER6" && systemTypeTo == "POWER5"){
                            newPartition.setAlwaysShareIdleProcs(null);
                            newPartition.setAvailabilityPriority(null);
                        }

						// if the install target is a disk drive, set the install target to null
						InstallTarget installTarget = partition.getInstallTarget();
						if ( (installTarget != null) && (installTarget.isDiskDriveType()) ){
							newPartition.setInstallTarget(null);
						}

						// if the install source is a port or an HEA logical port, set the install source to null
						InstallSource installSource = partition.getInstallSource();
						if( (installSource != null) && (installSource.isPortType() || installSource.isHEALogicalPortType())){
							newPartition.setInstallSource(null);
						}

						// reset the primary and alternate console parameters
						if(newPartition.canSet(PartitionImpl.PRIMARY_CONSOLE)){
							newPartition.setPrimaryConsole(null);
						}
						if(newPartition.canSet(PartitionImpl.ALTERNATE_CONSOLE)){
							newPartition.setAlternateConsole(null);
						}

						// clear out the load source
						newPartition.setLoadSource(null);

						// clear out the alternate restart device
						newPartition.setAlternateRestartDevice(null);

						// Clear the HEA logical ports.
						newPartition.setHeaLogicalPorts(null);

						// Set the auto-install file name
						if(autoinstallFileName != null){
							newPartition.setAutoInstallFile(autoinstallFileName);
						}

						// Modify Virtual SCSI Adapters
						List oldVSAList = partition.getVirtualSlots();
						if(oldVSAList != null && oldVSAList.size() > 0){
							for(int j = 0; j < oldVSAList.size(); j++){
								VirtualSlot vsa = (VirtualSlot)oldVSAList.get(j);
								if(vsa instanceof VirtualDisk){
									VirtualDisk oldVDisk = (VirtualDisk)vsa;
									int partitionVDiskSlotID = oldVDisk.getSlotID();

									VirtualDisk oldVDiskPeer = oldVDisk.getPeer();
									if(oldVDiskPeer != null){
										int partitionPeerVDiskSlotID = oldVDiskPeer.getSlotID();
										Partition oldVDiskPeerPartition = (Partition)oldVDiskPeer.getPartition();

										// virtual disk peer partition exists in list of partitions to be copied
										if(partitionsToCopy.contains(oldVDiskPeerPartition)){
											Partition newVDiskPartition = (Partition)newPartition;
											Partition newVDiskPeerPartition = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(oldVDiskPeerPartition);
											if(newVDiskPartition != null && newVDiskPeerPartition != null){
												VirtualDisk newVDisk = (VirtualDisk)newVDiskPartition.getSlotWithID(partitionVDiskSlotID);
												VirtualDisk newVDiskPeer = (VirtualDisk)newVDiskPeerPartition.getSlotWithID(partitionPeerVDiskSlotID);

												// fix peers on new partition
												((VirtualDiskSetter)newVDisk).setPeer(newVDiskPeer);
												((VirtualDiskSetter)newVDiskPeer).setPeer(newVDisk);

												List hostedStorageVDiskList = null;
												// Hosted storage is read from whichever end of the
												// pair is the server. Part entries are dropped
												// because physical parts are not carried over to the
												// copy. The k-- keeps the loop from skipping the
												// element that shifts into the removed index.
												if(newVDisk.isServer()){
													hostedStorageVDiskList = newVDisk.getHostedStorage();
												}
												else{
													hostedStorageVDiskList = newVDiskPeer.getHostedStorage();
												}
												if(hostedStorageVDiskList != null && hostedStorageVDiskList.size() > 0){
													for(int k = 0; k < ((List)hostedStorageVDiskList).size(); k++){
														if((InsulationObject)hostedStorageVDiskList.get(k) instanceof Part){
															hostedStorageVDiskList.remove(k);
															k--;
														}
													}
												}
											}

										}
										// virtual disk peer partition DOES NOT exist in list of partitions to be copied
										else{
											// A server disk whose client stays behind would serve
											// nothing in the copy, so it is removed.
											if(oldVDisk.isServer()){
												// delete virtual disk resource on client copy
												VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
												deleteVirtualSlot(newPartition, virtualDiskToDelete);
											}
											else{ // the virtual disk isn't a server on client copy
												// In IVM mode the target's first partition is taken
												// to be the VIO server. The copy's client disk gets
												// a new server disk there, and the copy's slot 0
												// serial adapter is paired with a new serial adapter
												// on the VIO server.
												if(targetSystem.isIvmValidationMode()){
													// add new serial adapter peer to client on vioPartitionNewSystem
													PartitionSetter vioPartitionNewSystem = (PartitionSetter)targetSystem.getPartitions().get(0); // get the vio partition
													VirtualSerialSetter newVSA = (VirtualSerialSetter)ILayerFactory.createVirtualSerial(vioPartitionNewSystem, ((PartitionSetter)vioPartitionNewSystem).getSlotManager().getNextOpenSerialSlotId(), false);
													VirtualSerialSetter newVSAPeer = (VirtualSerialSetter)newPartition.getSlotWithID(0);
													newVSAPeer.setPeer(newVSA);
													newVSA.setPeer(newVSAPeer);
													((PartitionSetter)vioPartitionNewSystem).addVirtualSlot(newVSA);

													// add a new Virtual Disk resource on vioPartitionNewSystem
													VirtualDiskSetter newVDiskPeerClient = (VirtualDiskSetter)ILayerFactory.createVirtualDisk(vioPartitionNewSystem, ((PartitionSetter)vioPartitionNewSystem).getSlotManager().getNextOpenSCSISlotId(), true);
													VirtualDiskSetter newVDiskPeer = (VirtualDiskSetter)newPartition.getSlotWithID(partitionVDiskSlotID);
													newVDiskPeer.setPeer(newVDiskPeerClient);
													newVDiskPeerClient.setPeer(newVDiskPeer);
													((PartitionSetter)vioPartitionNewSystem).addVirtualSlot(newVDiskPeerClient);
												}
												else{ // you aren't copying onto an ivmsystem
													// The two server SCSI lists are parallel: the source
													// server's index in the first list selects its
													// replacement in the second. The target list
													// therefore needs at least as many entries as the
													// source list.
													if((sourceSystemServerSCSIPartitions != null && targetSystemServerSCSIPartitions != null) && sourceSystemServerSCSIPartitions.contains(oldVDiskPeerPartition) && targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(oldVDiskPeerPartition)) != null){
														PartitionSetter vioPartitionNewSystem = (PartitionSetter)targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(oldVDiskPeerPartition));
														if(vioPartitionNewSystem != null && vioPartitionNewSystem.isServerSCSICandidate()){

															// add a new Virtual Disk resource on the selected vioPartitionNewSystem
															VirtualDiskSetter newVDiskPeerClient = (VirtualDiskSetter)ILayerFactory.createVirtualDisk(vioPartitionNewSystem, ((PartitionSetter)vioPartitionNewSystem).getSlotManager().getNextOpenSCSISlotId(), true);
															VirtualDiskSetter newVDiskPeer = (VirtualDiskSetter)newPartition.getSlotWithID(partitionVDiskSlotID);
															newVDiskPeer.setPeer(newVDiskPeerClient);
															newVDiskPeerClient.setPeer(newVDiskPeer);
															((PartitionSetter)vioPartitionNewSystem).addVirtualSlot(newVDiskPeerClient);
														}
														else{
															// delete virtual disk resource on client copy
															VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
															deleteVirtualSlot(newPartition, virtualDiskToDelete);
														}
													}
													else{
														// delete virtual disk resource on client copy
														VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
														deleteVirtualSlot(newPartition, virtualDiskToDelete);
													}
												}
											}
										}
									} // end of if(oldVDiskPeer != null)
									else{
										// delete virtual disk resource on client copy
										VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
										deleteVirtualSlot(newPartition, virtualDiskToDelete);
									}
								}
							}
						}


						// Modify Virtual Ethernet Adapters
						List vAdapterList = newPartition.getVirtualSlots();
						if(vAdapterList != null && vAdapterList.size() > 0){
							for(int j = 0; j < vAdapterList.size(); j++){
								VirtualSlot vAdapter = (VirtualSlot)vAdapterList.get(j);
								if(vAdapter instanceof VirtualEthernet){
									VirtualEthernet vEthernet = ((VirtualEthernet)vAdapter);
									int vAdapterTrunkPriority = vEthernet.getTrunkPriority();
									// virtual ethernet is trunked
									if(vAdapterTrunkPriority > 0){
										int vAdapterVLANID = vEthernet.getVlanID();
										List existingVEthernetAdapterListInVLAN = targetSystem.getVirtualEthernetAdaptersInVLAN(vAdapterVLANID);
										boolean vAdapterTrunkConflict = false;
										if(existingVEthernetAdapterListInVLAN.size() > 0){
											for(int k = 0; k < existingVEthernetAdapterListInVLAN.size(); k++){
												VirtualEthernet existingVEthernetAdapter = (VirtualEthernet)existingVEthernetAdapterListInVLAN.get(k);
												if(existingVEthernetAdapter.getTrunkPriority() == vAdapterTrunkPriority){
													vAdapterTrunkConflict = true;
													break;
												}
											}
										}
										if(vAdapterTrunkConflict){
											int nextAvailableTrunk = targetSystem.getNextVLANTrunk(vAdapterVLANID);
											((VirtualEthernetSetter)vEthernet).setTrunkPriority(nextAvailableTrunk);
										}
									}
								}
							}
						}

						// Physical adapters, disks and pool sizes belong to the source hardware,
						// so a VIOS copy keeps only the logical objects with their hardware
						// references cleared.
						if(newPartition.getOperatingSystem() == OperatingSystemImpl.VIOS){
							// Modify EtherChannels
							List etherChannelList = newPartition.getEtherChannels();
							if(etherChannelList != null && etherChannelList.size() > 0){
								for(int j = 0; j < etherChannelList.size(); j++){
									EtherChannelSetter etherChannel = (EtherChannelSetter)etherChannelList.get(j);
									etherChannel.setPrimaryNetworkAdapters(null);
									etherChannel.setBackupNetworkAdapter(null);
								}
							}
							// Modify SharedEthernetAdapters
							List sharedEthernetAdapterList = newPartition.getSharedEthernetAdapters();
							if(sharedEthernetAdapterList != null && sharedEthernetAdapterList.size() > 0){
								for(int j = 0; j < sharedEthernetAdapterList.size(); j++){
									SharedEthernetAdapter sharedEthernetAdapter = (SharedEthernetAdapter)sharedEthernetAdapterList.get(j);
									((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(null);
								}
							}
							// Modify SAN volumes
							List newPartitionSanVolumeList = newPartition.getSANVolumes();
							if(newPartitionSanVolumeList != null && newPartitionSanVolumeList.size() > 0){
								for(int j = 0; j < newPartitionSanVolumeList.size(); j++){
									SANVolume newPartitionSanVolume = (SANVolume)newPartitionSanVolumeList.get(j);	
									((SANVolumeSetter)newPartitionSanVolume).setAdapters(null);
									// The source SAN volume is found by name; its partition list
									// drives which entries of the copy's list are dropped or
									// replaced by copies.
									SANVolume partitionSanVolume = (SANVolume)partition.getVIOSObjectWithName(newPartitionSanVolume.getName());
									if(partitionSanVolume != null){
										List partitionSanVolumePartitions = partitionSanVolume.getPartitions();
										for(int partitionSanVolumeKey = 0; partitionSanVolumeKey < partitionSanVolumePartitions.size(); partitionSanVolumeKey++){
											Partition partitionSanVolumePartition = (Partition)partitionSanVolumePartitions.get(partitionSanVolumeKey);
											if(!partitionsToCopy.contains(partitionSanVolumePartition)){
												List newPartitionSanVolumePartitions = newPartitionSanVolume.getPartitions();
												// delete the element at the same index of the newPartitionSanVolumePartitions 
												// (so long as newPartitionSanVolumePartitions && partitionSanVolumePartitions are sorted the same way)
												newPartitionSanVolumePartitions.remove(partitionSanVolumeKey);
											}
											else{
												if(activePartitionsToCopyPartitionNamesToPartitions.containsKey(partitionSanVolumePartition)){
													Partition newPartitionSanVolumePartition = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(partitionSanVolumePartition);
													List newPartitionSanVolumePartitions = newPartitionSanVolume.getPartitions();
													for(int newPartitionSanVolumePartitionsKey = 0; newPartitionSanVolumePartitionsKey < newPartitionSanVolumePartitions.size(); newPartitionSanVolumePartitionsKey++){
														if(newPartitionSanVolumePartition.getName().equals(newPartitionSanVolumePartitions.get(newPartitionSanVolumePartitionsKey))){
															newPartitionSanVolumePartitions.set(newPartitionSanVolumePartitionsKey, newPartitionSanVolumePartition);
															break;
														}
													}

													// now fix the list of san volumes for the newPartitionSanVolumePartition that correspond to the current newPartitionSanVolume
													List newPartitionSanVolumePartitionSanVolumes = newPartitionSanVolumePartition.getSANVolumes();
													// Points the partner copy's SAN volume of the same
													// name at this copy's volume, so both copies
													// reference each other.
													for(int newPartitionSanVolumePartitionSanVolumeKey = 0; newPartitionSanVolumePartitionSanVolumeKey < newPartitionSanVolumePartitionSanVolumes.size(); newPartitionSanVolumePartitionSanVolumeKey++){
														if(newPartitionSanVolume.getName().equals(((SANVolume)newPartitionSanVolumePartitionSanVolumes.get(newPartitionSanVolumePartitionSanVolumeKey)).getName())){
															newPartitionSanVolumePartitionSanVolumes.set(newPartitionSanVolumePartitionSanVolumeKey, newPartitionSanVolume);
														}
													}
												}
											}
										}
									}
								}
							}

							// Modify StoragePools
							List newPartitionStoragePoolList = newPartition.getStoragePools();
							if(newPartitionStoragePoolList != null && newPartitionStoragePoolList.size() > 0){
								for(int j = 0; j < newPartitionStoragePoolList.size(); j++){
									StoragePool newPartitionStoragePool = (StoragePool)newPartitionStoragePoolList.get(j);
									((StoragePoolSetter)newPartitionStoragePool).setPhysicalDisks(null);
									((StoragePoolSetter)newPartitionStoragePool).setSizeMB(0.0);
									List backingDevicesList = newPartitionStoragePool.getBackingDevices();
									if(backingDevicesList != null){
										for(BackingDevice currBackingDevice : (List<BackingDevice>)backingDevicesList){
											// A mirrored backing device is matched to its source
											// counterpart by pool name and device name, then to
											// that device's mirror. The mirror's partition and its
											// copy are then looked up. If the mirror's partition
											// was copied as well, the two copies' devices are
											// paired in both directions. Otherwise the mirror on
											// the copy is cleared.
											if(currBackingDevice.isMirroringConfigured()){
												List currSysStoragePoolsList = partition.getStoragePools();
												if(currSysStoragePoolsList != null){
													for(StoragePool currSysStoragePool : (List<StoragePool>)currSysStoragePoolsList){
														if(currSysStoragePool.getName().equals(newPartitionStoragePool.getName())){
															List currSysStoragePoolBackingDevices = currSysStoragePool.getBackingDevices();
															if(currSysStoragePoolBackingDevices != null){
																for(BackingDevice currSysBackingDevice : (List<BackingDevice>)currSysStoragePoolBackingDevices){
																	if(currSysBackingDevice.getName().equals(currBackingDevice.getName())){
																		BackingDevice currSysMirroredBackingDevice = currSysBackingDevice.getMirroredBackingDevice();
																		Partition associatedPartitionAtOppositeSide = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(currSysMirroredBackingDevice.getStoragePool().getPartition());
																		if(associatedPartitionAtOppositeSide != null){
																			List associatedPartitionAtOppositeSideStoragePoolsList = associatedPartitionAtOppositeSide.getStoragePools();
																			if(associatedPartitionAtOppositeSideStoragePoolsList != null){
																				for(StoragePool associatedStoragePool : (List<StoragePool>)associatedPartitionAtOppositeSideStoragePoolsList){
																					if(associatedStoragePool.getName().equals(currSysMirroredBackingDevice.getStoragePool().getName())){
																						List associatedStoragePoolBackingDeviceList = associatedStoragePool.getBackingDevices();
																						if(associatedStoragePoolBackingDeviceList != null){
																							for(BackingDevice associatedBackingDevice : (List<BackingDevice>)associatedStoragePoolBackingDeviceList){
																								if(associatedBackingDevice.getName().equals(currSysMirroredBackingDevice.getName())){
																									// the newPartition storage pool's backing device should be paired with the associatedBackingDevice
																									((BackingDeviceSetter)currBackingDevice).setMirroredBackingDevice(associatedBackingDevice);

																									// also, the associatedBackingDevice's mirror should now be the newPartition storage pool's backing device
																									((BackingDeviceSetter)associatedBackingDevice).setMirroredBackingDevice(currBackingDevice);
																									break;
																								}
																							}
																						}
																						break;
																					}
																				}
																			}
																			break;
																		}
																		else{
																			((BackingDeviceSetter)currBackingDevice).setMirroredBackingDevice(null);
																		}
																		break;
																	}
																}															
															}
															break;
														}
													}
												}												
											}
										}
									}
								}
							}
						}

						// The copy is added to the LVT configuration before the target system. On
						// a ConfigException the method returns at once, and copies already added
						// earlier in this call stay on the target.
						com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newPartitionLVT = InsulationToLVTConverter.convertPartition(newPartition);
						LPARConfig lparConfig = methodUtilities.getLVTSystem();
						try{
							lparConfig.addPartition(newPartitionLVT);
							addPartitionToMap(targetSystem, partition, newPartitionLVT);
						}catch (ConfigException x){
							actionResult = actionError(x, partition);
							return actionResult;
						}
						// Read before the add so resetPartitionListIfNeeded can compare against
						// the primary partition as it was before this copy joined.
						String primaryPartitionName = getPrimaryPartitionName(targetSystem);
						((P5SystemSetter)targetSystem).addPartition(newPartition);

						resetPartitionListIfNeeded(targetSystem, primaryPartitionName);
						// if the partition is running shared processors then we need to set it's SharedProcessorPoolID to 0
						boolean shared = partition.isShared();
						if(shared){
							newPartitionLVT.setSharedProcessorPoolID(0);
							newPartition.setSharedProcessorPool((SharedProcessorPool)targetSystem.getSharedProcessorPools().get(0));
						}
					}
				}

				// now update the slot manager for ALL partitions that were created
				Collection copiedPartitionsCollection = activePartitionsToCopyPartitionNamesToPartitions.values();
				Iterator iter = copiedPartitionsCollection.iterator();
				Partition tempPartition = null;
				while(iter.hasNext()){
					tempPartition = (Partition)iter.next();
					tempPartition.getSlotManager().reassignSlots();
				}
				// In IVM mode new server and serial slots were added to the target's first
				// partition, so its slots are reassigned too.
				if (targetSystem.isIvmValidationMode()){
					Partition vioPartitionNewSystem = (Partition)targetSystem.getPartitions().get(0); // get the vio partition
					vioPartitionNewSystem.getSlotManager().reassignSlots();
				}

				// For a copy across system plans the action is not recorded; the target plan is
				// marked as needing save and restore instead.
				if(!record){
					// set saveRestoreRequired to true
					PartitionActionsImpl sysPlanActions = (PartitionActionsImpl)targetSystem.getSystemPlan().getPartitionActions(getLocale());
					sysPlanActions.setSaveRestoreRequired(true);
				}

			}
		
		actionResult = new ActionResult(messages, informationalMessages);
		}
		finally
		{
			// Runs on every exit, including the early returns. record is false only for a copy
			// across system plans.
			if (record)
				methodUtilities.actionComplete(actionResult);
			else {
				methodUtilities.actionCompleteNoRecord(actionResult);
			}
		}
		return actionResult;
	}

}
