package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

/**
 * A logical port on an HEA physical port, with an owner partition, an optional backup adapter and
 * a VLAN filter. portID starts at -1, outside the range isValidPortID accepts, until it is set.
 */
public class HEALogicalPort extends LPARConfigObject {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
	
	private HEAPhysicalPort containingPhysicalPort = null;
	private int portID = -1;
	private String macAddress = null;
	private HEALogicalPort backupNetworkAdapter_m = null;
	private String backupName_m = null;
	private boolean backupAutoRecoverEnabled_m = true;
	private String backupPingAddress_m = null;
	private int backupRetryTimeout_m = 0;
	private int backupNumRetries_m = 0;	
	private Partition owner = null;
	/**
	 * Allowing all VLANs is the default. The allowedVLANs list is kept separately and is not
	 * cleared when the flag changes.
	 */
	private boolean allowAllVLANs = true;
	private Vector<Integer> allowedVLANs = new Vector<Integer>();
	
	public HEALogicalPort() {
	}
	
	HEALogicalPort(String customName_p, String type_p) {
		super(customName_p, type_p);
	}

	protected void setContainingPhysicalPort(HEAPhysicalPort containingPhysicalPort_p) {
		containingPhysicalPort = containingPhysicalPort_p;
	}

	public HEAPhysicalPort getContainingPhysicalPort() {
		return containingPhysicalPort;
	}

	public int getPortID() {
		return portID;
	}

	public void setPortID(int portID_p) {
		portID = portID_p;
	}

	public String getMACAddress() {
		return macAddress;
	}

	public void setMACAddress(String macAddress_p) {
		macAddress = macAddress_p;
	}
	
	public HEALogicalPort getBackupNetworkAdapter() {
		return backupNetworkAdapter_m;
	}

	public void setBackupNetworkAdapter(HEALogicalPort backupNetworkAdapter_p) {
		backupNetworkAdapter_m = backupNetworkAdapter_p;
	}

	public String getBackupName() {
		return backupName_m;
	}

	public void setBackupName(String backupName_p) {
		backupName_m = backupName_p;
	}

	public boolean isBackupAutoRecoverEnabled() {
		return backupAutoRecoverEnabled_m;
	}

	public void setBackupAutoRecoverEnabled(boolean backupAutoRecoverEnabled_p) {
		backupAutoRecoverEnabled_m = backupAutoRecoverEnabled_p;
	}

	public String getBackupPingAddress() {
		return backupPingAddress_m;
	}

	public void setBackupPingAddress(String backupPingAddress_p) {
		backupPingAddress_m = backupPingAddress_p;
	}

	public int getBackupRetryTimeout() {
		return backupRetryTimeout_m;
	}

	public void setBackupRetryTimeout(int backupRetryTimeout_p) {
		backupRetryTimeout_m = backupRetryTimeout_p;
	}
	
	public int getBackupNumRetries() {
		return backupNumRetries_m;
	}

	public void setBackupNumRetries(int numRetires_p) {
		backupNumRetries_m = numRetires_p;
	}

	public Partition getOwner() {
		return owner;
	}
	
	public void setOwner(Partition owner_p) {
		owner = owner_p;
	}

	public boolean isAllowAllVLANs() {
		return allowAllVLANs;
	}

	public void setAllowAllVLANs(boolean allow_p) {
		allowAllVLANs = allow_p;
	}

	/**
	 * Returns null for an index past the end. A negative index is not guarded and throws from
	 * Vector.
	 */
	public Integer getAllowedVLAN(int index_p) {
		if(index_p >= getNumAllowedVLANs())
			return null;
		return allowedVLANs.elementAt(index_p);
	}
	
	public int getNumAllowedVLANs() {
		return allowedVLANs.size();
	}

	public void addAllowedVLAN(Integer vlan_p) {
		allowedVLANs.add(vlan_p);
	}
	
	public int getAllowedVLANIndex(Integer vlan_p) {
		return allowedVLANs.indexOf(vlan_p);
	}

	/**
	 * Removes by value, taking the first equal Integer. Passing a primitive int selects the
	 * positional overload instead.
	 */
	public void removeAllowedVLAN(Integer vlan_p) {
		allowedVLANs.remove(vlan_p);
	}

	/**
	 * An index past the end is ignored. A negative index throws from Vector.
	 */
	public void removeAllowedVLAN(int index_p) {
		if(index_p < getNumAllowedVLANs()) {
			allowedVLANs.removeElementAt(index_p);
		}
	}
	
	/**
	 * Counts logical ports over every HEA on this port's tower, giving 16/MCS per port group. For
	 * example, port groups with MCS 1 and 4 give 16+4=20, so IDs 1 to 20 are valid. Any other MCS
	 * value adds nothing. The port must be linked through to an HEA inside a tower. The parameter
	 * shadows the portID field.
	 */
	public boolean isValidPortID(int portID) {
		boolean validPortId_l = false;
		int numLogicalPortsOnTower = 0;
		HEA hea_l;
		HEAPortGroup HEAPortGroup_l;
		// Only the HEAs on this port's tower are counted.
		for(Part part : getHEAPart().getContainingTower().getAllParts()) {
			if(part instanceof HEA) {
				hea_l = (HEA) part;
				for(int idx = 0; idx < hea_l.getNumPortGroups(); idx++) {
					HEAPortGroup_l = hea_l.getPortGroup(idx);
					switch (HEAPortGroup_l.getMCS()) {
					case 1:
						numLogicalPortsOnTower = numLogicalPortsOnTower + 1 * 16;
						break;
					case 2:
						numLogicalPortsOnTower = numLogicalPortsOnTower + 1 * 8;
						break;
					case 4:
						numLogicalPortsOnTower = numLogicalPortsOnTower + 1 * 4;
						break;
					case 8:
						numLogicalPortsOnTower = numLogicalPortsOnTower + 1 * 2;
						break;
					case 16:
						numLogicalPortsOnTower = numLogicalPortsOnTower + 1;
						break;
					}
				}				
			}
		}
		// IDs are 1-based. When the tower count is zero, every ID is rejected.
		if(portID >= 1 && portID <= numLogicalPortsOnTower) {
			validPortId_l = true;
		}
		return validPortId_l;
	}
	
	/**
	 * Walks from the physical port to the port group to the HEA, and returns null if any link is
	 * missing.
	 */
	public Part getHEAPart() {
		HEA HEA_l = null;
		HEAPhysicalPort containingPhysicalPort = getContainingPhysicalPort();
		if(containingPhysicalPort != null) {
			HEAPortGroup containingPortGroup = containingPhysicalPort.getContainingPortGroup();
			if(containingPortGroup != null) {
				HEA_l = containingPortGroup.getContainingHEA();
			}
		}
		return HEA_l;
	}
	
	/**
	 * Returns the EtherChannel that is associated with this HEALogicalPort if there
	 * is one.  If this HEALogicalPort is not associated with an EtherChannel, null
	 * will be returned.
	 * 
	 * @return the EtherChannel associated with this HEALogicalPort, null if none are associated.
	 */
	public EtherChannel getEtherChannel() {
		// Only the owner's channels are searched, and it returns null when there is no owner. The
		// port is matched by identity, and the first channel listing it among its primary adapters
		// wins.
		EtherChannel foundEtherChannel = null;
		Partition owner = getOwner();
		List etherChannels = null;
		if(owner != null) {
			etherChannels = owner.getEtherChannelList();
		}
		
		if((etherChannels != null) && (etherChannels.size() > 0)) {
			for (int i = 0; ((foundEtherChannel == null) && (i < etherChannels.size())); i++) {
				EtherChannel etherChannel = (EtherChannel) etherChannels.get(i);
				LPARConfigObject[] primaryAdapterArray = etherChannel.getPrimaryAdapterArray();
				if((primaryAdapterArray != null) && (primaryAdapterArray.length > 0)) {
					for (int j = 0; ((foundEtherChannel == null) && (j < primaryAdapterArray.length)); j++) {
						if(primaryAdapterArray[j] == this)
							foundEtherChannel = etherChannel;
					}
				}
			}
		}
		return foundEtherChannel;	
	}
	
	/**
	 * Will return the SharedEthernetAdapter object that is associated with this
	 * HEALogicalPort.  Returns null if none are associated.
	 * 
	 * @return the SharedEthernetAdapter object associated with this HEALogicalPort, null if none
	 */
	public SharedEthernetAdapter getSharedEthernetAdapter() {
		// Only the owner's adapters are searched, and it returns null when there is no owner. The
		// first adapter whose adapter is this exact object wins.
		SharedEthernetAdapter foundSharedEthernetAdapter = null;
		Partition owner = getOwner();
		List sharedEthernetAdapters = null;
		if(owner != null) {
			sharedEthernetAdapters = owner.getSharedEthernetAdapterList();
		}
		
		if((sharedEthernetAdapters != null) && (sharedEthernetAdapters.size() > 0)) {
			for (int i = 0; ((foundSharedEthernetAdapter == null) && (i < sharedEthernetAdapters.size())); i++) {
				SharedEthernetAdapter sea = (SharedEthernetAdapter) sharedEthernetAdapters.get(i);
				if(sea.getAdapter() == this) {
					foundSharedEthernetAdapter = sea;
				}
			}
		}
		return foundSharedEthernetAdapter;
	}
	
	/**
	 * Will return an array of HEALogicalPorts that contains this HEALogicalPort as a backup adapter.  If
	 * no such HEALogicalPorts exist, null will be returned.
	 * 
	 * @param logicalPortToIgnore_p	This HEALogicalPort will not be returned in the HEALogicalPort
	 * 								array, even if this HEALogicalPort is as the backup adapter. 
	 * @param config_p		A link to the current configuration the HEALogicalPort exists in
	 * @return	An array of HEALogicalPort objects that contain this HEALogicalPort as the backup
	 * 			adapter, null if none exist
	 */
	public HEALogicalPort[] getHEALogicalPortsContainingPortAsBackupAdapter(HEALogicalPort logicalPortToIgnore_p, LPARConfig config_p) {
		// Scans every HEA in every tower of the configuration, not only the owner's, and matches
		// the backup by identity. The order follows tower, slot group, slot, port group, physical
		// port and logical port. When nothing matches it returns null, not an empty array.
		HEALogicalPort[] returnArray = null;
		Vector<HEALogicalPort> backupFors_l = new Vector<HEALogicalPort>();
		
		// Loop through every tower on the system
		for(int towerIdx = 0; towerIdx < config_p.getNumTowers(); towerIdx++) {
			Vector slotGroups = config_p.getTower(towerIdx).getSlotGroups();
			// Loop through every slot group on the tower.
			for(int slotGroupIdx = 0; slotGroupIdx < slotGroups.size(); slotGroupIdx++) {
				SlotGroup slotGrop_l = (SlotGroup) slotGroups.get(slotGroupIdx);
				// loop through every slot in the slot group
				for (int slotIdx = 0; slotIdx < slotGrop_l.getNumSlots(); slotIdx++) {
					PartSlot slot = slotGrop_l.getSlot(slotIdx);
					Part part = slot.getAssignedPart();
					// if a slot has an assigned part and it is a HEA
					if((part != null) && (part instanceof HEA)) {
						HEA HEA_l = (HEA) part;
						// loop through every port group on the HEA
						for (int hpgIdx = 0; hpgIdx < HEA_l.getNumPortGroups(); hpgIdx++) {
							HEAPortGroup HEAPortGroup_l = HEA_l.getPortGroup(hpgIdx);
							// loop through every physical port on the port group
							for(int hppIdx = 0; hppIdx < HEAPortGroup_l.getNumPhysicalPorts(); hppIdx++) {
								HEAPhysicalPort HEAPhysPort_l = HEAPortGroup_l.getPhysicalPort(hppIdx);
								// loop through every logical port on the physical port
								for(int hlplIdx = 0; hlplIdx < HEAPhysPort_l.getNumLogicalPorts(); hlplIdx++) {
									HEALogicalPort HEALogPort_l = HEAPhysPort_l.getLogicalPort(hlplIdx);
									if(
											(HEALogPort_l != logicalPortToIgnore_p) && 
											(HEALogPort_l.getBackupNetworkAdapter() == this)
									  ) {
										backupFors_l.add(HEALogPort_l);
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Copy the collected HEALogicalPorts into the array
		if(backupFors_l.size() > 0) {
			returnArray = new HEALogicalPort[backupFors_l.size()];
			for(int index = 0; index < backupFors_l.size(); index++) {
				returnArray[index] = backupFors_l.get(index); 
			}
		}
		return returnArray;
	}
}
