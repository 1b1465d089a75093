package com.ibm.spt.insulation.p5;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.AdapterToExpansionUnitDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.LogicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.VolumeGroup;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.vSCSIVolumeMapping;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSDMLConverter extends CSDMLHandler {
	/**
	 * The CSDML system object.
	 */
	private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
	/**
	 * The LL system setter object.
	 */
	private P5SystemSetter p5System_ = null;

	/**
	 * This associates CSDML partition profiles with LL partitions.
	 */
	private Map<PartitionProfile, Partition> profileAssociations_ = null;

	/**
	 * This is a single map which contains references between the LL and CSDML versions of
	 * all the objects.  The key is the object from one world and the value is the object
	 * from the other world.
	 */
	private Map fullPartMap_ = new HashMap();

	/**
	 * This method is called to get all of the AdapterToExpansionUnitDriveBayCable objects
	 * among the connectors of the CSDML system.
	 *
	 * @return A list of AdapterToExpansionUnitDriveBayCable objects.
	 */
	public List<AdapterToExpansionUnitDriveBayCable> getAdapterToExpansionUnitDriveBayCables() {
		List children_Connector = csdmlSystem_.getChildren_Connector();

		// The result is never null: it is empty when the system has no connectors, and connector
		// order is kept.
		List cables = new ArrayList();
		if (children_Connector != null) {
			for (int i = 0; i < children_Connector.size(); i++) {
				Connector connector = (Connector) children_Connector.get(i);
				if (connector instanceof AdapterToExpansionUnitDriveBayCable) {
					cables.add((AdapterToExpansionUnitDriveBayCable) connector);
				}
			}
		}
		return cables;
	}

	/**
	 * Perform any fixups related to partition controllers.
	 */
	private void fixupEmbeddedPartControllers() {
		// The system unit group is checked first, then any expansion unit groups; a null expansion
		// list is treated as having none.
		List unitGroups = new ArrayList();
		unitGroups.add(p5System_.getSystemUnitGroup());
		List allExpansions = p5System_.getExpansionUnitGroups();
		if (allExpansions != null)
			unitGroups.addAll(allExpansions);

		// For each unit group
		Iterator iterUnitGroups = unitGroups.iterator();
		while (iterUnitGroups.hasNext()) {
			UnitGroup ugroup = (UnitGroup) iterUnitGroups.next();

			// Get each unit
			List units = ugroup.getUnits();
			Iterator iterUnits = units.iterator();
			while (iterUnits.hasNext()) {
				Unit unit = (Unit) iterUnits.next();

				// Get each backplane
				List backplanes = unit.getBackplanes();
				Iterator iterBackplanes = backplanes.iterator();
				while (iterBackplanes.hasNext()) {
					Backplane backplane = (Backplane) iterBackplanes.next();

					// Get each slot, look for embedded slots
					List slots = backplane.getSlots();
					Iterator iterSlots = slots.iterator();
					while (iterSlots.hasNext()) {
						Slot slot = (Slot) iterSlots.next();
						if (!slot.isEmbedded())
							continue;

						PartSetter part = (PartSetter) slot.getPart();
						if (part == null)
							continue;

						Partition partition = part.getPartition();
						if (partition == null)
							continue;
						// UNASSIGNED_PARTITION is a shared marker compared by identity, and it
						// never counts as an i5/OS owner.
						if (partition == PartitionImpl.UNASSIGNED_PARTITION)
							continue;

						String osType = partition.getOperatingSystem().getType();
						if (!"i5/OS".equals(osType))
							continue;

						// Only embedded slots listed as AIX/Linux IOAs for this unit's type and
						// model, for example "9117-570", are considered.
						if (!LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(
								slot.getName(), unit.getType() + "-" + unit.getModel())) {
							continue;
						}

						// If we get here, we have an embedded part that is assigned to an i5/OS
						// partition.  It is unassigned unless there is an AIX/Linux partition in the
						// configuration.
						boolean unassign = false;
						Iterator iterPartitions = p5System_.getPartitions().iterator();
						while (iterPartitions.hasNext()) {
							Partition partition2 = (Partition) iterPartitions.next();
							osType = partition2.getOperatingSystem().getType();
							if ("AIX".equals(osType) || "Linux".equals(osType)) {
								unassign = true;
								break;
							}
						}

						// unassign is true when any AIX or Linux partition exists. Only when none
						// exists are the partition, controller and switchable settings of the
						// embedded part cleared.
						if (!unassign) {
							part.setPartition(null);
							part.setController(null);
							part.setSwitchable(null);
						}
					}
				}
			}
		}
	}

	/**
	 * This method is called to process all of the VIOS-related objects for each partition
	 * in the partition list.
	 */
	private void convertPartitionVIOSObjects(boolean collapseMPIO) throws InsulationConversionException {
		Map sanVolumes = new HashMap();
		Iterator iterAssociationKeys = profileAssociations_.keySet().iterator();
		while (iterAssociationKeys.hasNext()) {
			PartitionProfile partitionProfile = (PartitionProfile) iterAssociationKeys.next();
			if (!("PartitionProfile:VIOServerPartitionProfile".equals(partitionProfile.getType()))) {
				continue;
			}

			// Grab the partition setter from the profile association map
			PartitionSetter part = (PartitionSetter) profileAssociations_.get(partitionProfile);
			VIOServerPartitionProfile viosPartitionProfile = (VIOServerPartitionProfile) partitionProfile;
			VIOServer viosObject = viosPartitionProfile.getReference_VIOServer_OS();
			if (viosObject == null)
				continue;

			// When provisioning is not kept, nothing is converted; a message is added only if the
			// VIOS actually holds planning data.
			if (keepProvisioning) {
				convertEtherChannels(part, viosObject, collapseMPIO);
				convertSharedEthernetAdapters(part, viosObject, collapseMPIO);
				convertSANVolumes(part, viosObject, sanVolumes, collapseMPIO);
				convertStoragePools(part, viosObject, collapseMPIO);
				// Backing devices look up storage pools and VSCSI servers in fullPartMap_, so they
				// are converted after the other VIOS objects of this partition.
				convertBackingDevices(viosObject, partitionProfile);
			} else if (partitionContainsVIOSPlanning(viosObject)) {
				// Add a customer information flag that provisioning was ignored.
				addInformationMessage(
						"Partition " + partitionProfile.getPropValue_name()
								+ " has VIOS provisioning defined.  VIOS provisioning is no longer supported by SPT and the provisioned items were not restored.",
						"VIOS");
				provisioningDiscarded = true;
			}
		}

		if (keepProvisioning) {
			// SAN volumes from every VIOS partition gather in one map, and MPIO collapsing runs
			// once after all partitions are done.
			collapseMPIOSANVolumes(sanVolumes);
		}
	}

	/**
	 * This method is called to determine if there is any non-hardware VIOS provisioning
	 * data that is captured on a VIOS system object.
	 *
	 * @param vios The CSDML VIOS object to interrogate.
	 *
	 * @return TRUE if there is any non-hardware provisioning data on the VIOS.
	 */
	private boolean partitionContainsVIOSPlanning(VIOServer vios) {

		List etherChannels = vios.getChildren_EtherChannel();
		List sharedEthernet = vios.getChildren_SharedEthernetAdapter();
		List sanVolumes = vios.getChildren_SANVolume();
		List storagePools = vios.getChildren_StoragePool();

		// A null list and an empty list both count as having no planning data.
		boolean hasEtherChannels = (etherChannels != null && !etherChannels.isEmpty());
		boolean hasSharedEthernet = (sharedEthernet != null && !sharedEthernet.isEmpty());
		boolean hasSANVolumes = (sanVolumes != null && !sanVolumes.isEmpty());
		boolean hasStoragePools = (storagePools != null && !storagePools.isEmpty());

		if (hasEtherChannels || hasSharedEthernet || hasStoragePools || hasSANVolumes)
			return true;

		return false;
	}

	/**
	 * This method is called to map all of the LPAR or OS objects associated with the CSDML
	 * partitions.  This includes converting the install sources and targets and the console
	 * and load source information.
	 */
	private void convertPartitionCommAndInstallObjects(boolean collapseMPIO) throws InsulationConversionException {
		Iterator iterAssociationKeys = profileAssociations_.keySet().iterator();
		while (iterAssociationKeys.hasNext()) {
			PartitionProfile partitionProfile = (PartitionProfile) iterAssociationKeys.next();

			// Grab the partition setter from the profile association map
			PartitionSetter part = (PartitionSetter) profileAssociations_.get(partitionProfile);

			// i5/OS has a special case because the install information and partition
			// definition are all in the same object.
			if ("PartitionProfile:OS400PartitionProfile".equals(partitionProfile.getType())) {
				// i5/OS profiles always take this path and never reach the provisioning check
				// below.
				convertLoadSourceAndConsoles((OS400PartitionProfile) partitionProfile, part, collapseMPIO);
				continue;
			}

			// Get the OS object referenced for this partition.
			OperatingSystem os = null;
			// Profiles that are neither VIOS nor AIX/Linux have no OS here and are skipped. An AIX
			// reference takes priority over a Linux one.
			if (partitionProfile instanceof VIOServerPartitionProfile) {
				os = ((VIOServerPartitionProfile) partitionProfile).getReference_VIOServer_OS();
			} else if (partitionProfile instanceof AIXLinuxPartitionProfile) {
				os = ((AIXLinuxPartitionProfile) partitionProfile).getReference_AIX_OS();
				if (os == null) {
					os = ((AIXLinuxPartitionProfile) partitionProfile).getReference_Linux_OS();
				}
			}

			if (os == null) {
				continue;
			}

			if (keepProvisioning) {
				convertInstallSourceAndTarget(part, os, collapseMPIO);
			} else if (partitionContainsInstallPlanning(os)) {
				// Add a customer information flag that provisioning was ignored.
				addInformationMessage(
						"Partition " + partitionProfile.getPropValue_name()
								+ " contains install planning.  OS install planning is no longer supported by SPT and the planned items were not restored.",
						"PARTITION");
				provisioningDiscarded = true;
			}
		}
	}

	/**
	 * This method is called to determine if there is any non-hardware install planning
	 * data that is captured on a OS system object.
	 *
	 * @param os The CSDML OS object to interrogate.
	 *
	 * @return TRUE if there is any non-hardware planning data on the OS.
	 */
	private boolean partitionContainsInstallPlanning(OperatingSystem os) {
		PhysicalVolume pv = null;
		VirtualSCSIClient vscsiClient = null;
		if (os instanceof VIOServer) {
			pv = ((VIOServer) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof AIX) {
			pv = ((AIX) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
			// A virtual SCSI install target is checked only for AIX; for VIOS and Linux only a
			// physical volume counts.
			vscsiClient = ((AIX) os).getReference_VirtualSCSIClient_InstalledVirtualSCSI();
		} else if (os instanceof Linux) {
			pv = ((Linux) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else {
			// Other OS types report no planning, even if they carry an Ethernet install resource.
			return false;
		}

		EthernetInstallResource eir = os.getChild_EthernetInstallResource();
		boolean hasInstallTarget = pv != null || vscsiClient != null;
		boolean hasInstallSource = eir != null;

		return hasInstallTarget || hasInstallSource;
	}

	/**
	 * This method converts the install source and target information based on the supplied
	 * OS object.  A partition is supplied so that the install info can be stored on the
	 * partition object.
	 *
	 * @param parterSetter The Partition setter object.
	 * @param os The CSDML OS object instance.
	 */
	private void convertInstallSourceAndTarget(PartitionSetter parterSetter, OperatingSystem os, boolean collapseMPIO)
			throws InsulationConversionException {
		PhysicalVolume pv = null;
		if (os instanceof VIOServer) {
			pv = ((VIOServer) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof AIX) {
			pv = ((AIX) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof Linux) {
			pv = ((Linux) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else {
			return;
		}

		// Convert the install target
		if (pv != null) {
			InstallTarget installTarget = null;
			Disk disk = pv.getReference_Disk_AssociatedDisk();
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = pv
					.getReference_SANVolume_AssociatedSANVolume();

			// A disk is used only when MPIO is collapsed. Otherwise a SAN volume on the same
			// physical volume is tried instead.
			if (disk != null && collapseMPIO) {
				Part part = (Part) fullPartMap_.get(disk);
				if (part != null) {
					installTarget = ILayerFactory.createInstallTarget(part);
				}
			} else if (sanVolume != null) {
				SANVolume sanVolumeLL = (SANVolume) fullPartMap_.get(sanVolume);
				if (sanVolumeLL != null) {
					installTarget = ILayerFactory.createInstallTarget(sanVolumeLL);
				}
			}

			// A physical volume that resolves to nothing is recorded as an unresolved install
			// target, not dropped silently.
			if (installTarget == null) {
				addUnresolvedReference(os, pv, PartitionImpl.INSTALL_TARGET);
			} else {
				parterSetter.setInstallTarget(installTarget);
			}
		} else if (os instanceof AIX) {
			// This path runs only when there is no physical volume. If nothing resolves here, no
			// install target is set and no unresolved reference is recorded.
			VirtualSCSIClient vscsiClient = ((AIX) os).getReference_VirtualSCSIClient_InstalledVirtualSCSI();
			if (vscsiClient != null) {
				VirtualSCSIServer vscsiServer = vscsiClient.getReference_VirtualSCSIServer_connection();
				if (vscsiServer != null) {
					VirtualDisk partMapping = (VirtualDisk) fullPartMap_.get(vscsiServer);
					if (partMapping != null) {
						InstallTarget installTarget = ILayerFactory.createInstallTarget(partMapping.getPeer());
						parterSetter.setInstallTarget(installTarget);
					}
				}
			}
		}

		// Convert the install source
		EthernetInstallResource eir = os.getChild_EthernetInstallResource();
		if (eir != null) {
			VirtualLAN virtualLAN = eir.getReference_VirtualLAN_OSInstallEthernetVirtual();
			EthernetPort ethernetPort = eir.getReference_EthernetPort_associatedLanCardPort();
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort lhea = eir
					.getReference_HostEthernetAdapterLogicalPort_associatedLHEAPort();
			InstallSource installSource = null;

			// Source priority: virtual LAN, then Ethernet port, then HEA logical port. The two
			// ports are used only when MPIO is collapsed. A virtual LAN that does not resolve is
			// not replaced by a port.
			if (virtualLAN != null) {
				VirtualEthernet virtualEthernet = (VirtualEthernet) fullPartMap_.get(virtualLAN);
				if (virtualEthernet != null) {
					installSource = ILayerFactory.createInstallSource(virtualEthernet);
				}
			} else if (ethernetPort != null && collapseMPIO) {
				Port port = findPort(ethernetPort);
				if (port != null) {
					installSource = ILayerFactory.createInstallSource(port);
				}
			} else if (lhea != null && collapseMPIO) {
				HostEthernetAdapterLogicalPort lheaPort = findHEAPort(lhea);
				if (lheaPort != null) {
					installSource = ILayerFactory.createInstallSource(lheaPort);
				}
			}

			// An install resource whose source cannot be resolved is recorded as unresolved and
			// leaves the partition's install source unset.
			if (installSource == null) {
				addUnresolvedReference(os, eir, PartitionImpl.INSTALL_SOURCE);
			} else {
				parterSetter.setInstallSource(installSource);
			}
		}
	}

	/**
	 * This method is called to convert all of the backing devices from all VSCSI
	 * mappings into LL backing devices and attach them to the virtual disks that
	 * host them.  The backing devices include mirrored backing device connections.
	 */
	private void convertBackingDevices(VIOServer vios, PartitionProfile partitionProfile)
			throws InsulationConversionException {
		StoragePool storagePoolLL = null;
		List children_StoragePool = vios.getChildren_StoragePool();
		if (children_StoragePool != null) {
			for (int i = 0; i < children_StoragePool.size(); i++) {
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool storagePool = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool) children_StoragePool
						.get(i);
				VolumeGroup volumeGroup = storagePool.getReference_VolumeGroup_AssociatedVolumeGroup();
				storagePoolLL = (StoragePool) fullPartMap_.get(storagePool);

				// If we do not have a complete mapping, we don't need to do any more
				// for the backing devices.
				List children_LogicalVolume = volumeGroup.getChildren_LogicalVolume();
				if (children_LogicalVolume != null) {
					for (int j = 0; j < children_LogicalVolume.size(); j++) {
						LogicalVolume logicalVolume = (LogicalVolume) children_LogicalVolume.get(j);

						BackingDeviceSetter backingDevice = (BackingDeviceSetter) ILayerFactory.createBackingDevice(
								logicalVolume.getPropValue_name(),
								new Double(logicalVolume.getPropValue_size().intValue()));
						// When the storage pool has no converted counterpart, the backing device
						// is still created and mapped but belongs to no pool.
						if (storagePoolLL != null) {
							((StoragePoolSetter) storagePoolLL).addBackingDevice(backingDevice);
						}
						// Each backing device goes into fullPartMap_ before the mappings are
						// scanned, so a later logical volume can find it as its mirror. With
						// mirrored volumes A then B, A's lookup of B finds nothing, and B's lookup
						// of A links both directions at once.
						fullPartMap_.put(logicalVolume, backingDevice);

						// Review the VSCSI mappings for backing devices that match this logical volume.
						// This allows us to detect any mirrored links.
						List mappings = vios.getChildren_vSCSIVolumeMapping();
						if (mappings == null) {
							continue;
						}
						// The scan for this logical volume ends as soon as the backing device
						// reports a hosting virtual disk, or when the mappings run out.
						for (int k = 0; backingDevice.getHostingVirtualDisk() == null && k < mappings.size(); k++) {
							vSCSIVolumeMapping mapping = (vSCSIVolumeMapping) mappings.get(k);

							// Look for entries which match the logical volume.  Backing devices are
							// unique to a single logical volume and as such are only used in one
							// mapping.  So, once we find a match, we can stop querying the mappings.
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceOrig = mapping
									.getReference_BackingDevice_MappedBackingDevice();
							// Compared by identity: only a mapping whose backing device refers to
							// this very logical volume object matches.
							if (backingDeviceOrig.getReference_LogicalVolume_LogicalVolumeBackingDevice() != logicalVolume) {
								continue;
							}

							// Look for the associated VSCSI server and put this backing device
							// into the list of backing devices which are hosted by that VSCSI server.
							VirtualSCSIServer vscsiServer = mapping.getReference_VirtualSCSIServer_VSCSIServerAdapter();
							VirtualDiskSetter virtualDisk = (VirtualDiskSetter) fullPartMap_.get(vscsiServer);
							if (virtualDisk == null) {
								// A mapped VSCSI server missing from fullPartMap_ stops the whole
								// conversion rather than leaving the device unhosted.
								throw new InsulationConversionException("Unable to find virtual server SCSI for "
										+ vscsiServer);
							}
							virtualDisk.addHostedStorage(backingDevice);

							// See if there is a mirror device.  If there is, we can expect the original to reference
							// us but we need to make the associations between the new instances.
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceDupe = backingDeviceOrig
									.getReference_BackingDevice_RedundantBackingDevice();
							if (backingDeviceDupe == null) {
								continue;
							}

							LogicalVolume logicalVolume2 = backingDeviceDupe
									.getReference_LogicalVolume_LogicalVolumeBackingDevice();
							if (logicalVolume2 == null) {
								continue;
							}

							// Objects already exist in the map so it is possible to look up the object
							// immediately to save a step.
							BackingDeviceSetter backingDevice2 = (BackingDeviceSetter) fullPartMap_.get(logicalVolume2);

							// These calls must be made together.
							if (backingDevice2 != null) {
								// Both directions are set together, so a mirror pair is never
								// linked only one way.
								backingDevice.setMirroredBackingDevice(backingDevice2);
								backingDevice2.setMirroredBackingDevice(backingDevice);
							}
						}
					}
				}
			}
		}

		// Add the disks and SAN volumes behind physical volume backing devices to the
		// storage hosted by their VSCSI server.
		List children_vSCSIVolumeMapping = vios.getChildren_vSCSIVolumeMapping();
		if (children_vSCSIVolumeMapping != null) {
			for (int i = 0; i < children_vSCSIVolumeMapping.size(); i++) {
				vSCSIVolumeMapping mapping = (vSCSIVolumeMapping) children_vSCSIVolumeMapping.get(i);

				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceOrig = mapping
						.getReference_BackingDevice_MappedBackingDevice();
				List reverseReferences = backingDeviceOrig.getReverseRefs(vSCSIVolumeMapping.CATEGORY,
						"vSCSIVolumeMapping");
				// Only backing devices referenced by exactly one vSCSI mapping are handled here;
				// devices with no reverse reference or with several are skipped.
				if (reverseReferences != null && reverseReferences.size() == 1) {
					vSCSIVolumeMapping mappingTest = (vSCSIVolumeMapping) ((Reference) reverseReferences.get(0))
							.get_systemObject();
					if (mappingTest == null)
						continue;
					VirtualSCSIServer vscsiServer = mapping.getReference_VirtualSCSIServer_VSCSIServerAdapter();
					PhysicalVolume pv = backingDeviceOrig.getReference_PhysicalVolume_PhysicalVolumeBackingDevice();
					if (pv != null) {
						Disk disk = pv.getReference_Disk_AssociatedDisk();
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = pv
								.getReference_SANVolume_AssociatedSANVolume();
						VirtualDiskSetter virtualDisk = (VirtualDiskSetter) fullPartMap_.get(vscsiServer);
						// Unlike the install target, a disk is used here whether or not MPIO is
						// collapsed, and it takes priority over a SAN volume.
						if (disk != null) {
							Part part = (Part) fullPartMap_.get(disk);
							virtualDisk.addHostedStorage(part);
						} else if (sanVolume != null) {
							SANVolume sanVolumeLL = (SANVolume) fullPartMap_.get(sanVolume);
							virtualDisk.addHostedStorage(sanVolumeLL);
						}
					}
				}
			}
		}
	}
}
