package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;

import java.util.List;

/**
 * Logical port on a host Ethernet adapter. Its parent system and its Part are found through the
 * physical port. Its EtherChannel, shared Ethernet adapter and backup adapter are found by
 * searching its partition.
 */
public class HostEthernetAdapterLogicalPortImpl extends AbstractInsulationObject implements
		HostEthernetAdapterLogicalPortSetter {

	// Statically declared HostEthernetAdapterLogicalPort properties

	/**
	 * HostEthernetAdapterLogicalPort.PHYSICAL_PORT : single property
	 * <ul>
	 * <li>type: HostEthernetAdapterPhysicalPort
	 * </ul>
	 */
	public static final SingleProperty PHYSICAL_PORT = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"PHYSICAL_PORT", HostEthernetAdapterPhysicalPort.class, true, false);
	protected static final SingleProperty PORT_ID = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"PORT_ID", Integer.class, false);
	protected static final SingleProperty MAC_ADDRESS = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"MAC_ADDRESS", String.class, false);
	protected static final SingleProperty PARTITION = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"PARTITION", Partition.class, false, false);
	protected static final ListProperty ALLOWED_VLAN_IDS = generateListProperty(HostEthernetAdapterLogicalPortImpl.class,
			"ALLOWED_VLAN_IDS", Integer.class, false);
	protected static final SingleProperty ALLOW_ALL_VLAN_IDS = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"ALLOW_ALL_VLAN_IDS", Boolean.class, false);
	protected static final SingleProperty BACKUP_NETWORK_ADAPTER = generateProperty(HostEthernetAdapterLogicalPortImpl.class,
			"BACKUP_NETWORK_ADAPTER", BackupNetworkAdapter.class, false);

	/**
	 * The set of properties declared by this class
	 */
	private static final Property[] PROPS = { PHYSICAL_PORT, PORT_ID, MAC_ADDRESS, PARTITION, ALLOWED_VLAN_IDS,ALLOW_ALL_VLAN_IDS,BACKUP_NETWORK_ADAPTER };

	public HostEthernetAdapterLogicalPortImpl() {
		super(PROPS);
		// PHYSICAL_PORT has only a private setter here. It gets its value when a physical port
		// adds this port to LOGICAL_PORTS, because that class's checkRange assigns it as parent.
		this.setPhysicalPort(null);
		this.setPortID(null);
		this.setMacAddress(null);
		this.setPartition(null);
		this.setAllowedVlanIDs(null);
		// A new port allows all VLAN IDs, even though its explicit VLAN list starts out null.
		this.setAllowAllVlanIDs(true);
		this.setBackupNetworkAdapter2(null);
	}
	
	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		// Returns null while the port is not attached to a physical port.
		HostEthernetAdapterPhysicalPort p = this.getPhysicalPort();
		if (p!=null) {
			return p.getParentSystem();
		}
		return null;
	}

	/**
	 * @see com.ibm.spt.insulation.InsulationObject#getStringID(int, java.util.List)
	 * 
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		HostEthernetAdapterPhysicalPort physicalPort = getPhysicalPort();
		// The cast needs the physical port to be a HostEthernetAdapterPhysicalPortImpl. Any other
		// implementation throws ClassCastException.
		String physicalPortString=physicalPort==null ? "null" : ((HostEthernetAdapterPhysicalPortImpl)physicalPort).getStringID(type, excludedProperties);
		// The ID is the physical port ID, then "|", then the port ID, e.g. "P|3". A missing part
		// shows as "null", e.g. "null|null".
		String allowedPort = getPortIDString();
		return physicalPortString + "|"+ allowedPort;
	}
	
	
	@Override
	protected HostEthernetAdapterLogicalPortImpl newInstance() {
		return new HostEthernetAdapterLogicalPortImpl();
	}
	
	
	/**
	 * @see com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort#getHEAPart()
	 */
	public Part getHEAPart(){
		// Walks physical port, then port group, then adapter, then Part. Returns null as soon as
		// any link is missing.
		Part part = null;
		HostEthernetAdapterPhysicalPort pp = this.getPhysicalPort();
		if (pp != null) {
			HostEthernetAdapterPortGroup hpg = pp.getPortGroup();
			if (hpg != null) {
				HostEthernetAdapter hea = hpg.getAdapter();
				if (hea != null) {
					part = hea.getPart();
				}
			}
		}
		return part;
	}

	/**
	 * @see com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort#getEtherChannel()
	 */
	public EtherChannel getEtherChannel() {
		EtherChannel result = null;
		Partition lp = this.getPartition();
		if (lp != null) {
			List etherChannels = lp.getEtherChannels();
			if (etherChannels != null && etherChannels.size()>0) {
				// The result==null test ends the loop at the first EtherChannel whose primary
				// adapters contain this port. contains uses equals, not identity.
				for (int i = 0; result==null && i < etherChannels.size(); i++) {
					EtherChannel etherChannel = (EtherChannel) etherChannels.get(i);
					List primaryAdapters = etherChannel.getPrimaryNetworkAdapters();
					if ( (primaryAdapters != null) && (primaryAdapters.contains(this)) ) {
						result = etherChannel;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * @see com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort#getSharedEthernetAdapter()
	 */
	public SharedEthernetAdapter getSharedEthernetAdapter() {
		SharedEthernetAdapter result = null;
		Partition lp = this.getPartition();
		if (lp != null) {
			List sharedEthernetAdapters = lp.getSharedEthernetAdapters();
			if (sharedEthernetAdapters != null && sharedEthernetAdapters.size()>0) {
				for (int i = 0; result==null && i < sharedEthernetAdapters.size(); i++) {
					SharedEthernetAdapter sea = (SharedEthernetAdapter) sharedEthernetAdapters.get(i);
					InsulationObject pp = sea.getAdapter();
					// Compares by identity, so an equal but distinct port object does not match.
					if ( pp == this ) {
						result = sea;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * @see com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort#getBackupNetworkAdapter()
	 */
	public BackupNetworkAdapter getBackupNetworkAdapter() {
		// EtherChannel backups are searched first. Backups held by HEA ports in the same partition
		// are searched only if none matched. The first match wins, and matching is by identity
		// with the backup NIC.
		BackupNetworkAdapter result = null;
		Partition lp = this.getPartition();
		if (lp != null) {
			List etherChannels = lp.getEtherChannels();
			if (etherChannels != null && etherChannels.size()>0) {
				for (int i = 0; result==null && i < etherChannels.size(); i++) {
					EtherChannel etherChannel = (EtherChannel) etherChannels.get(i);
					BackupNetworkAdapter backup = etherChannel.getBackupNetworkAdapter();
					if ( (backup != null) && (backup.getBackupNic() == this) ) {
						result = backup;
					}
				}
			}
			List heaPorts = lp.getHEAPorts();
			if (heaPorts != null && heaPorts.size() > 0) {
				for (int i = 0; result == null && i < heaPorts.size(); i++) {
					HostEthernetAdapterLogicalPort heaLp = (HostEthernetAdapterLogicalPort) heaPorts.get(i);
					BackupNetworkAdapter backupAdapter = heaLp.getBackupNetworkAdapter2();
					if ( (backupAdapter != null) && backupAdapter.getBackupNic() == this) {
						result = backupAdapter;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Overridden AbstractInsulationObject method
	 */
	@Override
	protected boolean checkRange(Property property, Object value) {
		// A backup adapter has one owner. Before this port takes it, it is detached from any other
		// HEA port, EtherChannel or Port that holds it.
		if (property==BACKUP_NETWORK_ADAPTER && value!=null) {
			BackupNetworkAdapterSetter setter = (BackupNetworkAdapterSetter)value;
			InsulationObject backupNic = setter.getBackupNic();
			// Only a HEA logical port may be the backup NIC. A null backup NIC is accepted.
			if (backupNic!=null && !(backupNic instanceof HostEthernetAdapterLogicalPortImpl)) {
				return false;
			}

			// Remove from old parent
			HostEthernetAdapterLogicalPort oldParent = setter.getParentHeaPort();
			// This port itself is skipped, since it is the one taking the adapter.
			if (oldParent!=null && oldParent!=this) {
				((HostEthernetAdapterLogicalPortSetter)oldParent).setBackupNetworkAdapter2(null);
			}
			EtherChannelSetter ecParent = setter.getParentEtherChannel();
			if (ecParent!=null) {
				ecParent.setBackupNetworkAdapter(null);
			}
			// The cast requires the parent port to implement PortSetter.
			PortSetter portParent = (PortSetter)setter.getParentPort();
			if (portParent!=null) {
				portParent.setBackupNetworkAdapter2(null);
			}
			// Assign new parent
			setter.setParentHeaPort(this);
		}
		return true;
	}

	/**
	 * Gets the value of the PHYSICAL_PORT property.
	 * @return a HostEthernetAdapterPhysicalPort instance
	 */
	public HostEthernetAdapterPhysicalPort getPhysicalPort() {
		return (HostEthernetAdapterPhysicalPort)getValue(PHYSICAL_PORT);
	}
	private void setPhysicalPort(HostEthernetAdapterPhysicalPort passedPhysicalPort) {
		setInternal(PHYSICAL_PORT, passedPhysicalPort);
	}

	/**
	 * Gets the value of the PORT_ID property.
	 * @return a Integer instance
	 */
	public Integer getPortID() {
		return (Integer)getValue(PORT_ID);
	}

	/**
	 * Retrieves the portID property as an int.
	 * @return an int, or -1 if the portID property is null.
	 */
	public int getPortIDAsInt() {
		Integer portID=getPortID();
		return portID==null ? -1 : portID.intValue();
	}

	/**
	 * Retrieves the portID property and returns it as a string
	 * @return a String, or "null" if the portID property is null.
	 */
	public String getPortIDString() {
		Integer portID = getPortID();
		return portID==null ? "null" : portID.toString();
	}

	/**
	 * Sets the value of the PORT_ID property.
	 * @param passedPortID the new property value
	 */
	public void setPortID(Integer passedPortID) {
		setValue(PORT_ID, passedPortID);
	}

	/**
	 * Gets the value of the MAC_ADDRESS property.
	 * @return a String instance
	 */
	public String getMacAddress() {
		return getValueAsString(MAC_ADDRESS);
	}

	/**
	 * Sets the value of the MAC_ADDRESS property.
	 * @param passedMacAddress the new property value
	 */
	public void setMacAddress(String passedMacAddress) {
		setValue(MAC_ADDRESS, passedMacAddress);
	}

	/**
	 * Gets the value of the PARTITION property.
	 * @return a Partition instance
	 */
	public Partition getPartition() {
		return (Partition)getValue(PARTITION);
	}

	/**
	 * Sets the value of the PARTITION property.
	 * @param passedPartition the new property value
	 */
	public void setPartition(Partition passedPartition) {
		setValue(PARTITION, passedPartition);
	}

	/**
	 * Gets the value of the ALLOWED_VLAN_IDS list property.
	 * @return a List of Integer
	 */
	public java.util.List<Integer> getAllowedVlanIDs() {
		return (java.util.List<Integer>)getValues(ALLOWED_VLAN_IDS);
	}

	/**
	 * Sets the value of the ALLOWED_VLAN_IDS list property
	 * @param passedAllowedVlanIDs the new property values
	 */
	public void setAllowedVlanIDs(java.util.List<Integer> passedAllowedVlanIDs) {
		setValues(ALLOWED_VLAN_IDS, passedAllowedVlanIDs);
	}

	/**
	 * Adds a value to the ALLOWED_VLAN_IDS list property.
	 * @param passedAllowedVlanID The value to add
	 */
	public void addAllowedVlanID(int passedAllowedVlanID) {
		addValue(ALLOWED_VLAN_IDS, passedAllowedVlanID);
	}

	/**
	 * * Removes the value from the ALLOWED_VLAN_IDS list property.
	 * @param passedAllowedVlanID The value to remove
	 */
	public void removeAllowedVlanID(int passedAllowedVlanID) {
		removeValue(ALLOWED_VLAN_IDS, passedAllowedVlanID);
	}

	/**
	 * Gets the value of the ALLOW_ALL_VLAN_IDS property.
	 * @return a boolean, or false if the property is null
	 */
	public boolean getAllowAllVlanIDs() {
		Boolean v = (Boolean)getValue(ALLOW_ALL_VLAN_IDS);
		return v==null ? false : v.booleanValue();
	}

	/**
	 * Sets the value of the ALLOW_ALL_VLAN_IDS property.
	 * @param passedAllowAllVlanIDs the new property value
	 */
	public void setAllowAllVlanIDs(boolean passedAllowAllVlanIDs) {
		setValue(ALLOW_ALL_VLAN_IDS, passedAllowAllVlanIDs);
	}

	/**
	 * Gets the value of the BACKUP_NETWORK_ADAPTER property.
	 * @return a BackupNetworkAdapter instance
	 */
	public BackupNetworkAdapter getBackupNetworkAdapter2() {
		// The stored value must be a BackupNetworkAdapterImpl, or this cast throws
		// ClassCastException.
		return (BackupNetworkAdapterImpl)getValue(BACKUP_NETWORK_ADAPTER);
	}

	/**
	 * Sets the value of the BACKUP_NETWORK_ADAPTER property.
	 * @param passedBackupNetworkAdapter the new property value
	 */
	public void setBackupNetworkAdapter2(BackupNetworkAdapter passedBackupNetworkAdapter) {
		setValue(BACKUP_NETWORK_ADAPTER, passedBackupNetworkAdapter);
	}

}
