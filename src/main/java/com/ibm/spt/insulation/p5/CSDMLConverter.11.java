package com.ibm.spt.insulation.p5;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolumeDriver;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import com.ibm.spt.insulation.p5.impl.SANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.StoragePoolImpl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converter that converts a CSDML LogicalPartition model into an Insulation model according to the Insulation interface.
 */
public class CSDMLConverter extends CSDMLHandler {
	
	/* Maps CSDML objects to the insulation objects converted from them. */
	private Map fullPartMap_ = new HashMap();

	private void convertStoragePools(PartitionSetter part, VIOServer server,
			boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlStoragePools = server.getChildren_StoragePool();
		for (int i = 0; csdmlStoragePools != null && i < csdmlStoragePools.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool csdmlPool = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool) csdmlStoragePools.get(i);
			StoragePoolSetter pool = (StoragePoolSetter) ILayerFactory.createStoragePool(csdmlPool.getPropValue_name());
			// The pool is registered before its volumes are resolved, so later lookups keyed on
			// the CSDML pool find it.
			fullPartMap_.put(csdmlPool, pool);
			part.addStoragePool(pool);
			
			Boolean isDefault = csdmlPool.getPropValue_default();
			// Only an explicit TRUE marks the default pool. If several pools are marked, the last
			// one converted wins.
			if (isDefault != null && isDefault.equals(Boolean.TRUE)) {
				part.setDefaultStoragePool(pool);
			}
			
			List physicalVolumesList = csdmlPool.getReference_VolumeGroup_AssociatedVolumeGroup()
					.getReferences_PhysicalVolume_AssociatedPhysicalVolume();
			if (physicalVolumesList != null) {
				for (int j = 0; j < physicalVolumesList.size(); j++) {
					Reference vgReference = (Reference) physicalVolumesList.get(j);
					PhysicalVolume physVolume = (PhysicalVolume) vgReference.get_systemObject();
					Disk physicalDisk = physVolume.getReference_Disk_AssociatedDisk();
					com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = physVolume.getReference_SANVolume_AssociatedSANVolume();
					// A volume backed by a disk wins over its SAN volume. When target devices are
					// not added, disk-backed volumes are skipped, but SAN volumes are still added
					// and counted in the pool size.
					if (physicalDisk != null) {
						if (shouldAddTargetDevices) {
							// The disk must already be converted into fullPartMap_. Otherwise the
							// link is recorded as unresolved rather than failing.
							Part targetDisk = (Part) fullPartMap_.get(physicalDisk);
							if (targetDisk != null) {
								// An unsupported disk is neither added nor counted in the pool
								// size, and it is not recorded as unresolved either.
								if (!targetDisk.isUnsupported()) {
									double size = targetDisk.getAdjustedSizeInMB();
									pool.addPhysicalDisk(targetDisk);
									pool.incrementSize(size);
								}
							} else {
								addUnresolvedReference(csdmlPool, physicalDisk, StoragePoolImpl.PHYSICAL_DISKS);
							}
						}
					} else if (sanVolume != null) {
						// SAN volumes enter fullPartMap_ only in convertSANVolumes, so that method
						// must run for this server before this one, or conversion stops here.
						SANVolume insulationSan = (SANVolume) fullPartMap_.get(sanVolume);
						if (insulationSan == null) {
							throw new InsulationConversionException("Unable to find storage pool SAN for " + sanVolume);							
						}
						Double sizeMB = insulationSan.getSizeMB();
						pool.addSanVolume(insulationSan);
						pool.incrementSize(sizeMB);
					}
				}
			}
		}
	}	
	
	private void convertSANVolumes(PartitionSetter lpar,
			VIOServer csdmlSOVPNode,
			Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> unresolvedSANRefMap, //insulation SAN volume to its CSDML source
			boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlSANVolumes = csdmlSOVPNode.getChildren_SANVolume();
		if (csdmlSANVolumes != null) {
			for (int ii = 0; csdmlSANVolumes != null && ii < csdmlSANVolumes.size(); ii++) {
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume csdmlSANVolume = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume) csdmlSANVolumes.get(ii);
				SANVolume insulationSANVolume = ILayerFactory.createSANVolume(csdmlSANVolume.getPropValue_name());
				// Registering the volume lets storage pools and unresolved references look it up
				// by its CSDML source.
				fullPartMap_.put(csdmlSANVolume, insulationSANVolume);
				// Every converted volume is recorded with its CSDML source, whether or not its
				// adapter resolves.
				unresolvedSANRefMap.put(insulationSANVolume, csdmlSANVolume);
				lpar.addSANVolume(insulationSANVolume);
				String pathName = csdmlSANVolume.getPropValue_path_name();
				((SANVolumeSetter) insulationSANVolume).setPathName(pathName);	
				Integer volSizeInteger = csdmlSANVolume.getPropValue_size();
				//convert volume size to MB
				if (volSizeInteger != null) {
					String volSizeMetric = csdmlSANVolume.getPropValue_size_metric();
					if (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume.SIZE_METRIC_GB.equals(volSizeMetric)) {
						// GB is scaled by 1024 into MB, so a size of 2 GB is stored as 2048 MB.
						// Any metric other than GB or TB is taken as MB already.
						volSizeInteger = new Integer(volSizeInteger.intValue() * 1024);
					} else if (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume.SIZE_METRIC_TB.equals(volSizeMetric)) {
						// TB is scaled by 1024 * 1024, so a size of 3 TB becomes 3145728 MB.
						volSizeInteger = new Integer(volSizeInteger.intValue() * 1024 * 1024);
					}
					((SANVolumeSetter) insulationSANVolume).setSizeMB(new Double(volSizeInteger.intValue()));
				}
				String lun = csdmlSANVolume.getPropValue_logical_unit_number();
				((SANVolumeSetter) insulationSANVolume).setTargetLUN(lun);
				String worldwideName = csdmlSANVolume.getPropValue_worldwide_name();
				((SANVolumeSetter) insulationSANVolume).setTargetWorldwideName(worldwideName);
				String uid = csdmlSANVolume.getPropValue_unique_device_id();
				((SANVolumeSetter) insulationSANVolume).setUniqueDeviceID(uid);
				String ieeeName = csdmlSANVolume.getPropValue_ieee_volume_name();
				((SANVolumeSetter) insulationSANVolume).setIeeeVolumeName(ieeeName);
				
				List sanVolumeDrivers = csdmlSANVolume.getReverseRefs(SANVolumeDriver.CATEGORY, "Driver:DiskDriver:SANVolumeDriver");
				if (sanVolumeDrivers != null && !sanVolumeDrivers.isEmpty()) {
					// Only the first reverse-referenced driver supplies the reservation policy.
					Reference reserveReferece = (Reference) sanVolumeDrivers.get(0);
					SANVolumeDriver sanDriver = (SANVolumeDriver) (Object) reserveReferece.get_systemObject();
					String reservePolicy = sanDriver.getPropValue_reservation_policy();
					((SANVolumeSetter) insulationSANVolume).setReservationPolicy(reservePolicy);
				}
				if (shouldAddTargetDevices) {
					MultiFunctionIOA targetFCSCSICard = csdmlSANVolume.getReference_MultiFunctionIOA_Adapter();
					FibreChannel targetFiberCard = csdmlSANVolume.getReference_FibreChannel_Adapter();
					// A MultiFunctionIOA adapter takes precedence over a FibreChannel adapter, and
					// only one of them is used.
					if (targetFCSCSICard != null) {
						Part realTargetCard = (Part) fullPartMap_.get(targetFCSCSICard);
						if (realTargetCard != null) {
							if (!realTargetCard.isUnsupported()) {
								((SANVolumeSetter) insulationSANVolume).addAdapter(realTargetCard);
							}
							// MPIO settings are copied from a converted adapter even when it is
							// unsupported and was not added. They stay unset when the adapter is
							// unresolved.
							Boolean dynTracking = targetFCSCSICard.getPropValue_dynamic_tracking();
							((SANVolumeSetter) insulationSANVolume).setMpioDynamicTracking(dynTracking);
							Boolean errRecovery = targetFCSCSICard.getPropValue_error_recovery();
							((SANVolumeSetter) insulationSANVolume).setMpioErrorRecovery(errRecovery);							
						} else {
							addUnresolvedReference(csdmlSANVolume, targetFCSCSICard, SANVolumeImpl.ADAPTERS);
						}
					} else if (targetFiberCard != null) {
						Part realTargetCard = (Part) fullPartMap_.get(targetFiberCard);
						if (realTargetCard != null) {
							if (!realTargetCard.isUnsupported()) {
								((SANVolumeSetter) insulationSANVolume).addAdapter(realTargetCard);
							}
							Boolean dynTracking = targetFiberCard.getPropValue_dynamic_tracking();
							((SANVolumeSetter) insulationSANVolume).setMpioDynamicTracking(dynTracking);
							Boolean errRecovery = targetFiberCard.getPropValue_error_recovery();
							((SANVolumeSetter) insulationSANVolume).setMpioErrorRecovery(errRecovery);						
						} else {
							addUnresolvedReference(csdmlSANVolume, targetFiberCard, SANVolumeImpl.ADAPTERS);
						}
					}
				}
			}
		}
	}
		
	private void convertSharedEthernetAdapters(PartitionSetter part,
			VIOServer vs, boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlSharedEthernetAdapters = vs.getChildren_SharedEthernetAdapter();
		for (int i = 0; csdmlSharedEthernetAdapters != null && i < csdmlSharedEthernetAdapters.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter csdmlShartedEtherAdapter = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter) csdmlSharedEthernetAdapters.get(i);
			SharedEthernetAdapterSetter seta = (SharedEthernetAdapterSetter) ILayerFactory.createSharedEthernetAdapter(csdmlShartedEtherAdapter.getPropValue_name());			
			part.addSharedEthernetAdapter(seta);
			String pingAddress = csdmlShartedEtherAdapter.getPropValue_ping_address_for_failover();
			seta.setFailoverPingAddress(pingAddress);
			Boolean threading = csdmlShartedEtherAdapter.getPropValue_threading();
			// A missing threading value leaves the adapter's own setting untouched.
			if (threading != null) {
				seta.setThreading(threading);
			}
			String haModeString = csdmlShartedEtherAdapter.getPropValue_high_availability_mode();
			if (haModeString != null) {
				String insulationConst = null;
				if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_DISABLED.equals(haModeString)) {
					// CSDML mode values are mapped to insulation constant names. An unrecognised
					// value leaves the HA mode unset.
					insulationConst = "HA_MODE_DISABLED";
				} else if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_AUTO.equals(haModeString)) {
					insulationConst = "HA_MODE_AUTO";
				} else if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_BACKUP.equals(haModeString)) {
					insulationConst = "HA_MODE_BACKUP";
				}
				if (insulationConst != null) {
					seta.setHaMode(insulationConst);
				}
			}
			
			/*
			 * The SEA target adapter is taken from its EtherChannel (or, if that
			 * EtherChannel is not converted, its single primary port), from its
			 * physical adapter port, or from its HEA logical port.
			 */
			if (shouldAddTargetDevices) {
				InsulationObject finalObj = null;
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel etherChannel = csdmlShartedEtherAdapter.getReference_EtherChannel_TargetDevice();
				EthernetPort csdmlPrimarySourceAdapter = csdmlShartedEtherAdapter.getReference_EthernetPort_PhysicalAdapterPort();
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csdmlSourceHea = csdmlShartedEtherAdapter.getReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort();
				Port sourcePrimary = null;
				
				if (etherChannel != null) {
					EtherChannelImpl etherChan = (EtherChannelImpl) fullPartMap_.get(etherChannel);
					if (etherChan != null) {
						finalObj = (InsulationObject) etherChan;
					} else {
						List sourcePrimaryList = etherChannel.getReferences_EthernetPort_PrimaryAdapterPort();
						EthernetPort sourceSecondary = etherChannel.getReference_EthernetPort_BackupAdapterPort();
						// The fallback needs exactly one primary port and a backup port. Any other
						// shape aborts the conversion, although only the primary port is used.
						if (sourcePrimaryList == null || sourcePrimaryList.size() != 1 ||
								sourceSecondary == null) {
							throw new InsulationConversionException("Unable to find SEA EtherChannel for " + etherChannel);
						}
						Reference reference = (Reference) sourcePrimaryList.get(0);
						EthernetPort csdmlPrimaryPort = (EthernetPort) reference.get_systemObject();
						sourcePrimary = findPort(csdmlPrimaryPort);
						if (sourcePrimary != null) {
							finalObj = (InsulationObject) sourcePrimary;
						} else {
							// The primary port is recorded as unresolved so it can be linked once
							// its port is converted.
							addUnresolvedReference(csdmlShartedEtherAdapter, csdmlPrimaryPort, SharedEthernetAdapterImpl.ADAPTER);
						}
					}
				} else if (csdmlPrimarySourceAdapter != null) {
					// A port inside an unsupported part gives no adapter and no unresolved
					// reference, so the adapter is set to null.
					if(!isPortContainedInUnsupportedPart(csdmlPrimarySourceAdapter)) {
						sourcePrimary = findPort(csdmlPrimarySourceAdapter);
						if (sourcePrimary != null) {
							finalObj = (InsulationObject) sourcePrimary;
						} else {
							addUnresolvedReference(csdmlShartedEtherAdapter, csdmlPrimarySourceAdapter, SharedEthernetAdapterImpl.ADAPTER);
						}
					}
				} else if (csdmlSourceHea != null) {
					HostEthernetAdapterLogicalPort resultHea = findHEAPort(csdmlSourceHea);
					if (resultHea != null) {
						finalObj = (InsulationObject) resultHea;
					} else {
						addUnresolvedReference(csdmlShartedEtherAdapter, csdmlSourceHea, SharedEthernetAdapterImpl.ADAPTER);
					}
				}
				// The adapter is set even when nothing resolved, leaving it null.
				seta.setAdapter(finalObj);
			}
			
				
			//link up to the virtual LANs
			List virtualLANs = csdmlShartedEtherAdapter.getReferences_VirtualLAN_VirtualEthernetAdapter();
			for (int j = 0; virtualLANs != null && j < virtualLANs.size(); j++) {
				Reference vlanRef = (Reference) virtualLANs.get(j);
				VirtualLAN vlan = (VirtualLAN) (Object) vlanRef.get_systemObject();
				VirtualEthernet insulationVLAN = (VirtualEthernet) fullPartMap_.get(vlan);
				// VLANs must be in fullPartMap_ before SEAs are converted. A missing one aborts
				// the whole conversion.
				if (insulationVLAN == null) {
					throw new InsulationConversionException("Unable to find VLAN for " + vlan);
				}
				seta.addVirtualNic(insulationVLAN);				
			}
			VirtualLAN defaultTargetVLAN = csdmlShartedEtherAdapter.getReference_VirtualLAN_DefaultEthernetAdapter();
			if (defaultTargetVLAN != null) {
				// The default VLAN must already be converted, the same as the adapter VLANs.
				VirtualEthernet resultVLAN = (VirtualEthernet) fullPartMap_.get(defaultTargetVLAN);
				if (resultVLAN == null) {
					throw new InsulationConversionException("Unable to find default VLAN for " + defaultTargetVLAN);
				}
				seta.setDefaultVirtualNic(resultVLAN);
			}
			VirtualLAN targetControlChannelVLAN = csdmlShartedEtherAdapter.getReference_VirtualLAN_ControlChannelAdapter();
			if (targetControlChannelVLAN != null) {
				// The control channel VLAN must already be converted as well.
				VirtualEthernet resultVLAN = (VirtualEthernet) fullPartMap_.get(targetControlChannelVLAN);
				if (resultVLAN == null) {
					throw new InsulationConversionException("Unable to find control channel VLAN for " + targetControlChannelVLAN);
				}
				seta.setControlChannelVirtualNic(resultVLAN);
			}					
		}
	}
}
