package com.ibm.spt.insulation.p5;

import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.macro.SANVolumeActionsImpl;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSDMLConverter extends CSDMLHandler {

	/**
	 * Every VIOS partition profile maps to its converted partition; collapseMPIOSANVolumes walks
	 * this map, so it must be filled before that call.
	 */
	private Map<PartitionProfile, Partition> profileAssociations_ = null;


	/**
	 * Maps source CSDML objects to their converted counterparts. findPort, findHEAPort and the SAN
	 * volume collapse look things up here, so a source object must be converted and registered
	 * before anything that references it.
	 */
	private Map fullPartMap_ = new HashMap();
	
	/**
	 * Must be assigned before addUnresolvedReference runs. Holds, per source object and property,
	 * the referenced hardware objects that could not be resolved during conversion.
	 */
	private Map<SystemObject, Map<Property, List<SystemObject>>> unresolvedVIOSObjToHWReferences_ = null;
	

	/**
	 * Converts the EtherChannel list of one VIO Server object.
	 * 
	 * @param vPart the iLayer partition.
	 * @param vios the vios object.
	 * @param convertCrossRefs whether the port references are converted as well.
	 * 
	 * @throws InsulationConversionException if an unrecoverable conversion error occurs
	 */
	private void convertEtherChannels(PartitionSetter vPart, VIOServer vios, boolean convertCrossRefs) throws InsulationConversionException {
		List channels = vios.getChildren_EtherChannel();
		// A null channel list is treated as empty.
		int len = channels != null ? channels.size() : 0;
		for (int i = 0; i < len; i++) {
			boolean convertEtherChannel = true;
			
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel ether = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel) channels.get(i);

			
			Boolean isBackup = ether.getPropValue_interface_backup();
			
			//When cross refs are converted, a backup EtherChannel becomes a backup network
			//adapter on its primary port instead of an EtherChannel.
			if (isBackup != null && isBackup.equals(Boolean.TRUE) && convertCrossRefs) {
				convertEtherChannel = false;
				
				//Create the backup network adapter.
				List primChannels = ether.getReferences_EthernetPort_PrimaryAdapterPort();
				if (primChannels != null && primChannels.size() == 1) {
					EthernetPort port = (EthernetPort) ((Reference) primChannels.get(0)).get_systemObject();
					if (!isPortContainedInUnsupportedPart(port)) {
						//Locate the primary network adapter port for this channel.
						PortSetter primPort = (PortSetter) findPort(port);
						// Unlike the regular channel path, this path does not record an unresolved
						// reference. The primary port must already be converted, or conversion
						// fails.
						if (primPort == null)
							throw new InsulationConversionException("Unable to find backup network adapter primary port for " + port);
						
						//Create the back up channel and add it to the primary port.
						BackupNetworkAdapterSetter backupChannelSetter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
						primPort.setBackupNetworkAdapter2(backupChannelSetter);
						backupChannelSetter.setName(ether.getPropValue_name());
			
						//If there is a back up physical port, place it into the backup channel
						EthernetPort backupPort = ether.getReference_EthernetPort_BackupAdapterPort();
						if (backupPort != null) {
							if (!isPortContainedInUnsupportedPart(backupPort)) {
								Port backupnic = findPort(backupPort);
								if (backupnic == null)
									throw new InsulationConversionException("Unable to find backup network adapter backup port for " + backupPort);
								backupChannelSetter.setBackupNic(backupnic);
							}
						}
						
						//If there is a HEA backup port, place it into the backup channel.
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort heaBackupPort = ether.getReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort();
						// If both a physical and a HEA backup port exist, setBackupNic is called
						// twice, with the HEA port last.
						if (heaBackupPort != null) {
							HostEthernetAdapterLogicalPort backupnic = findHEAPort(heaBackupPort);
							if (backupnic == null)
								throw new InsulationConversionException("Unable to find backup network adapter backup HEA logicalport for " + heaBackupPort);
							backupChannelSetter.setBackupNic(backupnic);
						}
						
						//Configure the misc back up attributes.
						Boolean autoRecover = ether.getPropValue_automatic_recover_to_main_channel();
						if (autoRecover != null) {
							backupChannelSetter.setAutoRecover(autoRecover);
						}
						Integer numRetires = ether.getPropValue_number_of_retries();
						if (numRetires != null) {
							backupChannelSetter.setNumRetries(numRetires);
						}
						Integer retryTime = ether.getPropValue_retry_timeout();
						if (retryTime != null) {
							backupChannelSetter.setRetryTimeout(retryTime);
						}
						
						String pingAddr = ether.getPropValue_ping_address();
						if (pingAddr != null) {
							// An empty ping address is passed on as null, so the setter only ever
							// gets null or a non-empty string.
							if (pingAddr.length() == 0)
								pingAddr = null;
						}
						backupChannelSetter.setPingAddress(pingAddr);
					}
				}
			}
			
			if (convertEtherChannel) {
				String channelName = ether.getPropValue_name();
				// A missing name becomes an empty string.
				EtherChannelSetter channelSetter = (EtherChannelSetter) ILayerFactory.createEtherChannel(channelName != null ? channelName : "");
				fullPartMap_.put(ether, channelSetter);
				vPart.addEtherChannel(channelSetter);
				
				//The alternate address 
				HexString alternativeMACAddr = ether.getPropValue_alternate_mac_address();
				if (alternativeMACAddr != null) {
					String alternate = alternativeMACAddr.toString();
					if (alternate != null) {
						// An empty alternate MAC becomes null. When the property is absent, the
						// setter is not called at all.
						if (alternate.length() == 0) alternate = null;
					}
					channelSetter.setAlternateMacAddress(alternate);
				}
				
				//Convert the hash mode enumeration.
				String hash = ether.getPropValue_hash_mode();
				if (hash != null) {
					String mappedHash = null;
					// Unrecognised hash values leave the hash mode unset. The source names spell
					// DST, the target names spell DEST.
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DEFAULT.equals(hash))
						mappedHash = "HASH_MODE_DEFAULT";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_PORT.equals(hash))
						mappedHash = "HASH_MODE_SOURCE_PORT"; 
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DST_PORT.equals(hash))
						mappedHash = "HASH_MODE_DEST_PORT";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_DST_PORT.equals(hash))
						mappedHash = "HASH_MODE_SOURCE_DEST_PORT"; 
					if (mappedHash != null) {
						channelSetter.setHashMode(mappedHash);
					}
				}
				
				//Convert the mode enumeration. 
				String mode = ether.getPropValue_mode();
				if (mode != null) {
					String cmode = null;
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_STANDARD.equals(mode))
						cmode = "MODE_STANDARD";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_ROUNDROBIN.equals(mode))
						cmode = "MODE_ROUND_ROBIN";
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_IEEE802_3AD.equals(mode))
						cmode = "MODE_IEEE_802_3AD";
					// Unrecognised modes leave the mode unset.
					if (cmode != null) {
						channelSetter.setMode(cmode);
					}
				}
				
				//Apply the jumbo frames property. 
				channelSetter.setJumboFramesEnabled(ether.getPropValue_enable_jumbo_frames());
			
				//Find the primary ethernet adapter.
				if (convertCrossRefs) {
					List ports = ether.getReferences_EthernetPort_PrimaryAdapterPort();
					// Ports that cannot be found yet are recorded as unresolved instead of
					// failing, so they can be attached later.
					for (int j = 0; ports != null && j < ports.size(); j++) {
						EthernetPort primPort = (EthernetPort) ((Reference) ports.get(j)).get_systemObject();
						if (!isPortContainedInUnsupportedPart(primPort)) {
							Port primnic = findPort(primPort);
							if (primnic != null) {
								channelSetter.addPrimaryNetworkAdapter(primnic);
							} else {
								addUnresolvedReference(ether,primPort,EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
							}
						}
					}
					
					//Find the HEA primary logical ports for this channel
					List p = ether.getReferences_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort();
					// HEA ports are not checked for an unsupported partition, unlike Ethernet
					// ports.
					for (int k = 0; p != null && k < p.size(); k++) {
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort port = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) ((Reference) p.get(k)).get_systemObject();
						HostEthernetAdapterLogicalPort heaPort = findHEAPort(port);
						if (heaPort != null) {
							channelSetter.addPrimaryNetworkAdapter(heaPort);
						} else {
							addUnresolvedReference(ether,port,EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
						}
						
					}
					
					//Backup physical port. 
					EthernetPort backupPort = ether.getReference_EthernetPort_BackupAdapterPort();
					com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort heaBackupPort = ether.getReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort();
					BackupNetworkAdapterSetter backupChannelSetter = null;
					// The backup adapter is created and attached when either backup port exists,
					// even if that port later fails to resolve.
					if (backupPort != null || heaBackupPort != null) {
						backupChannelSetter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
						
						Boolean autoRecover = ether.getPropValue_automatic_recover_to_main_channel();
						if (autoRecover != null) {
							backupChannelSetter.setAutoRecover(autoRecover);
						}
						Integer numRetires = ether.getPropValue_number_of_retries();
						if (numRetires != null) {
							backupChannelSetter.setNumRetries(numRetires);
						}
						Integer retryTime = ether.getPropValue_retry_timeout();
						if (retryTime != null) {
							backupChannelSetter.setRetryTimeout(retryTime);
						}
						String pingAddr = ether.getPropValue_ping_address();
						if (pingAddr != null) {
							if (pingAddr.length() == 0)
								pingAddr = null;
						}
						backupChannelSetter.setPingAddress(pingAddr);
						
						
						channelSetter.setBackupNetworkAdapter(backupChannelSetter);
					}
					// backupChannelSetter is non-null here because a non-null backupPort forced
					// its creation above.
					if (backupPort != null) {
						if (!isPortContainedInUnsupportedPart(backupPort)) {
							Port backupnic = findPort(backupPort);
							if (backupnic != null) {
								backupChannelSetter.setBackupNic(backupnic);
							} else {
								addUnresolvedReference(ether,backupPort,EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
							}
						}
					}
					if (heaBackupPort != null) {
						HostEthernetAdapterLogicalPort backupnic = findHEAPort(heaBackupPort);
						if (backupnic != null) {
							backupChannelSetter.setBackupNic(backupnic);
						} else {
							addUnresolvedReference(ether,heaBackupPort,EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Collapse MPIO virtual san volumes on all of the vios servers that exist in the CSDML.
	 * @param ovolMap the old CSDML san volumes indexed by their converted san volumes.
	 */
	private void collapseMPIOSANVolumes(Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> ovolMap) {
		//Map to the volumes indexed by name.
		Map map = new HashMap();
		
		//Iterate all of the vios and for each sanvolume, if they are the result of mpio virtual san volumes
		//collapse them and remove them.
		Iterator it = profileAssociations_.keySet().iterator();
		while (it.hasNext()) {
			PartitionProfile vios = (PartitionProfile) it.next();
			
			if ("PartitionProfile:VIOServerPartitionProfile".equals(vios.getType())) {
				
				//Get the iLayer partition instance for this VIOS.
				Partition vp = profileAssociations_.get(vios);
				List sanVols = vp.getSANVolumes();
				if (sanVols != null) {
					for (int k = 0; k < sanVols.size(); k++) {
						SANVolume svol = (SANVolume) sanVols.get(k);
						
						//Get the san volume pointed to by the old non-zmanaged volume 
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume ovol = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume) ovolMap.get(svol);
						
						//Only applicable if this vios has one and only one sanvolume with the same san volume
						List refs = ovol.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
						if (refs != null && refs.size() == 1) {
							PhysicalVolume pvol = (PhysicalVolume) ((Reference) refs.get(0)).get_systemObject();
							
							//Again, only applicable of this vios has one and only one backing device with the same physical volume
							refs = pvol.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice.CATEGORY, "BackingDevice");
							// The redundant-backing-device path is taken only for exactly one
							// backing device. With any other count, the volume falls back to
							// matching by name.
							if (refs != null && refs.size() == 1) {
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice bdevice = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice) ((Reference) refs.get(0)).get_systemObject();
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice rbdevice = bdevice.getReference_BackingDevice_RedundantBackingDevice();
								if (rbdevice != null) {
									//By this point, we have a backing device over which a redundant backing device throuh an associated phsyical volume over an associated san volume.
									//This is likely a candidate to be a MPIO SAN volume when I find another vios that has the exact same characteristics. 
									PhysicalVolume rpvol = rbdevice.getReference_PhysicalVolume_PhysicalVolumeBackingDevice();
									com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume olog = rpvol.getReference_SANVolume_AssociatedSANVolume();
									SANVolume oilog = (SANVolume) fullPartMap_.get(olog);
									if (oilog != null) {
										// The volume converted from the redundant chain is merged
										// into this one.
										collapseMPIOSANVolume(svol, oilog);
										
										//Remove the old one out into the wild
										fullPartMap_.remove(olog);
									}
								}
							} else {
								//Group the san volumes by name.
								String san = svol.getName();
								
								// Names are grouped across all VIOS partitions. A match needs
								// equal non-null IEEE names. Once matched, the earlier entry is
								// removed, so merges happen in pairs; a third volume with the same
								// IEEE name starts a new group.
								if (map.get(san) != null) {
									//Theres already an existing san volume for this name. 
									List sans = (List) map.get(san);
									boolean found = false;
									
									//Only consider ones that appear to mpio then place with the original in the map.
									for (int l = 0; l < sans.size(); l++) {
										SANVolume s = (SANVolume) sans.get(l);
										
										String ieeeExisting = s.getIeeeVolumeName();
										String ieeeNew = svol.getIeeeVolumeName();
										if (ieeeNew != null && ieeeExisting != null && ieeeNew.equals(ieeeExisting)) {
											//A colision has occured. Actually couple potential collisions for this same name. So collapse into previous vios
											//and renove.
											collapseMPIOSANVolume(svol, s);
											// Removing inside the loop is fine because the loop
											// ends right after.
											sans.remove(s);
											found = true;
											break;
										}
									}
									if (!found) {
										//If none actually matched, then none were ever for the same mpio pair so add this one into the mix.
										sans.add(svol);
									}
								} else {
									List sans = new ArrayList();
									sans.add(svol);
									map.put(san, sans);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collapses two san volume objects. 
	 */
	private void collapseMPIOSANVolume(SANVolume svol1, SANVolume svol2) {
		// svol2 is merged into svol1 and removed from its partition. Both volumes need at least
		// one partition, and only the first of each is used.
		Partition part1 = (Partition) svol1.getPartitions().get(0);
		PartitionSetter part2 = (PartitionSetter) svol2.getPartitions().get(0);
		VirtualDiskSetter hosting = null;
		if (part2 != null) {
			hosting = (VirtualDiskSetter) part2.getHostingVirtualDisk(svol2);
		}
		
		//If there is a hosting virtual disk for this san volume then set reference the first one.
		if (hosting != null) {
			// The disk that hosted svol2 in part2 now hosts svol1.
			hosting.addHostedStorage(svol1);
		}
		
		//Copy the existing adapter list
		List paths = new ArrayList();
		// The adapters are copied before svol2 is deleted from part2, and the copy is what gets
		// re-added to svol1.
		List adapters = svol2.getAdapters();
		if (adapters != null) {
			paths.addAll(adapters);
		}
		
		//Remove the second vsan volume from the system, after copying its adapters
		SANVolumeActionsImpl.deleteSANVolumeFromPartition(svol2, part2);
		
		//Add both the path and the ownership refernce to the new san volume.
		((SANVolumeSetter) svol1).addPartition(part2);
		part2.addSANVolume(svol1);
		if (paths != null) {
			for (int k = 0; k < paths.size(); k++) {
				Part adapter = (Part) paths.get(k);
				((SANVolumeSetter) svol1).addAdapter(adapter);
			}
		}
		String ieeeName = svol1.getIeeeVolumeName();
		if (ieeeName != null) {
			String pname = part1.getName();
			String mname = part2.getName();
			
			//The guid is not important if it is just the parition which owns it or a movable partition which could own it
			if (ieeeName.equals(pname) || ieeeName.equals(mname)) {
				((SANVolumeSetter) svol1).setIeeeVolumeName(null);
			}
		}
	}
	
	/**
	 * Records one unresolved hardware reference. Duplicates are kept. The put at the end stores a
	 * property map that was just created.
	 */
	private void addUnresolvedReference(SystemObject vioObj,SystemObject hwObj,Property attribute) {
		//If there's no reference to the VIOS object, create a new one
		Map<Property, List<SystemObject>> propertyMap = (Map<Property, List<SystemObject>>)unresolvedVIOSObjToHWReferences_.get(vioObj);
		if(propertyMap == null){
			propertyMap = new HashMap<Property, List<SystemObject>>();
		}
		
		//If there wasn't a unresolved reference list for this particular attribute, make one.
		List<SystemObject> hwObjList = propertyMap.get(attribute);
		if(hwObjList == null){
			hwObjList = new ArrayList<SystemObject>();
			propertyMap.put(attribute,hwObjList);
		}
		
		//Add in the unresolved HW object that is referenced by the VIO object
		hwObjList.add(hwObj);
		
		//Re-put the property map
		unresolvedVIOSObjToHWReferences_.put(vioObj, propertyMap);
	}





	/**
	 * Returns null when the port has no location code or its physical port's parent has not been
	 * converted.
	 */
	private Port findPort(EthernetPort primPort) {
		if (primPort.getPropValue_location_code() != null) {
			SystemObject parent = primPort.getReference_EthernetPort_physicalPort().getParent();
			Part part = (Part) fullPartMap_.get(parent);
			if (part != null) {
				return findPort(part,primPort);
			}
		}
		return null;
	}
	
	/**
	 * Walks logical port to physical port, port group and adapter. The adapter must already be in
	 * fullPartMap_, or null is returned.
	 */
	private HostEthernetAdapterLogicalPort findHEAPort(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort port) {
		HostEthernetAdapterLogicalPort heaPort = null;
		int id = port.getPropValue_port_ID();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort plogPort = port.getReference_HostEthernetAdapterPhysicalPort();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup pgroup = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) plogPort.getParent();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter physHEA = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter) pgroup.getParent();
		Part part = (Part) fullPartMap_.get(physHEA);
		
		if (part != null) {
			//In some cases, there is no way to uniquely identify a port from just the port id, so
			//get all of the ports matching the id and do more checks to try to figure out which one.
			List ports = findHEAPorts(id,part);
			// With one match it is used. With several, the match whose physical NIC logical name
			// equals the source physical port name and that belongs to the same part wins. With
			// none, null is returned.
			if (ports.size() == 1) {
				heaPort = (HostEthernetAdapterLogicalPort) ports.get(0);
			} else if (ports.size() > 1) {
				//Use the target physical nic to get the correct one (note I'm assuming this is consistent between OSes).
				for (int i = 0; i < ports.size(); i++) {
					HostEthernetAdapterLogicalPort hlp = (HostEthernetAdapterLogicalPort) ports.get(i);
					HostEthernetAdapterPhysicalPort php = hlp.getPhysicalPort();
					HostEthernetAdapterPhysicalNIC pn = php.getPhysicalNic();
					String portLogName = pn.getLogicalName();
					String targetPortName = plogPort.getPropValue_port_Name();
					if (portLogName.equals(targetPortName)) {
						HostEthernetAdapterPortGroup phpg = php.getPortGroup();
						HostEthernetAdapter hea = phpg.getAdapter();
						Part p = hea.getPart();
						if (p == part) {
							heaPort = hlp;
							break;
						}
					}
				}
			}
		}
		return heaPort;
	}

	/**
	 * Collects every logical port on the part with the given integer ID, across all port groups
	 * and physical ports. Never returns null, possibly an empty list.
	 */
	private List<HostEthernetAdapterLogicalPort> findHEAPorts(int id,
			Part part) {
		
		List<HostEthernetAdapterLogicalPort> theLogicalPorts = new ArrayList<HostEthernetAdapterLogicalPort>();
		
		HEASettings heaSetting = part.getHeaSettings();
		List portGroups = heaSetting.getPortGroups();
		if (portGroups != null) {
			for (Object pgObject : portGroups) {
				HostEthernetAdapterPortGroup hpg = (HostEthernetAdapterPortGroup) pgObject;
				
				List physPorts = hpg.getPhysicalPorts();
				if (physPorts != null) {
					for (Object ppObj : physPorts) {
						HostEthernetAdapterPhysicalPort hpp = (HostEthernetAdapterPhysicalPort) ppObj;
						
						List logPorts = hpp.getLogicalPorts();
						if (logPorts != null) {
							for (Object lpObj : logPorts) {
								HostEthernetAdapterLogicalPort hlp  = (HostEthernetAdapterLogicalPort)lpObj;
								
								int hlpID = hlp.getPortIDAsInt();
								if (hlpID == id) {
									theLogicalPorts.add(hlp);
								}
							}
						}
					}
				}
			}
		}
		return theLogicalPorts;
	}
	
	/**
	 * Find the associated partiton from the system for the corresponding partition profile. 
	 * @param pprof
	 * @param system
	 */
	private Partition findPartition(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition pprof,P5System system) {
		// Returns the first partition whose name matches, or null. Partition names must be
		// non-null.
		Partition vpart = null;
		String name = pprof.getPropValue_name();
		List list = system.getPartitions();
		for (int i = 0; vpart == null && i < list.size(); i++) {
			Partition actVPart = (Partition) list.get(i);
			String aname = actVPart.getName();
			if (aname.equals(name)) {
				vpart = actVPart;
			}
		}
		return vpart;
	}


	/**
	 * Returns the first channel on the owning VIOS whose name matches, or null. The source channel
	 * name must be non-null.
	 */
	private EtherChannel findEtherChannel(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel ether,Map<CSDMLConverter,P5System> converterSystemMap) {
		EtherChannel etherChannel = null;
		Partition vios = findILayerPartitionFromOS((VIOServer) ether.getParent(),converterSystemMap);
		List channels = vios.getEtherChannels();
		if (channels != null && !channels.isEmpty()) {
			String name = ether.getPropValue_name();
			for (int i = 0; etherChannel == null && i < channels.size(); i++) {
				EtherChannel probe = (EtherChannel) channels.get(i);
				String cname = probe.getName();
				if (name.equals(cname)) {
					etherChannel = probe;
				}
			}
		}
		return etherChannel;
	}

}
