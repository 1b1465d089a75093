/*
 * Holds one network port of a part, with its MAC address, naming, link settings and backup-adapter
 * settings. Beyond the plain fields, it finds what the port belongs to by scanning the owning
 * partition's EtherChannel and Shared Ethernet Adapter lists for this exact object, builds a
 * readable "tower | backplane-slot-port" name, and searches a whole configuration for ports that
 * name this one as their backup adapter. The part must be set before any of these lookups, since
 * each starts from it.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class Port extends LPARConfigObject {
	private Part part_m = null;
	private String macAddress_m = null;
	/**
	 * Another port acting as this port's backup; getPortsContainingPortAsBackupAdapter matches on
	 * this field by identity.
	 */
	private Port backupNetworkAdapter_m = null;
	private String backupName_m = null;
	private boolean backupAutoRecoverEnabled_m = true;
	private String backupPingAddress_m = null;
	private int backupRetryTimeout_m = 0;
	private int backupNumRetries_m = 0;
	private String logicalName_m = null;
	private String stampedName_m = null;
	private String connectionSpeed_m = null;
	private String duplex_m = null;
	private int maxReceivingPacketSize_m = 0;
	private boolean flowControlEnabled_m = false;

	/**
	 * Connection speed is stored as one of these constant strings; getConnectionSpeedForConstant
	 * turns it into a display value.
	 */
	public final static String CONNECTION_SPEED_AUTO = "CONNECTION_SPEED_AUTO";
	public final static String CONNECTION_SPEED_10 = "CONNECTION_SPEED_10";
	public final static String CONNECTION_SPEED_100 = "CONNECTION_SPEED_100";
	public final static String CONNECTION_SPEED_1000 = "CONNECTION_SPEED_1000";
	public final static String CONNECTION_SPEED_10000 = "CONNECTION_SPEED_10000";
	
	public final static String DUPLEX_AUTO = "DUPLEX_AUTO";
	public final static String DUPLEX_FULL = "DUPLEX_FULL";
	public final static String DUPLEX_HALF = "DUPLEX_HALF";

	public final static int MAXIMUM_RECEIVING_PACKET_SIZE_1500 = 1500;
	public final static int MAXIMUM_RECEIVING_PACKET_SIZE_9000 = 9000;

	public Part getPart() {
		return part_m;
	}
	
	public void setPart(Part part) {
		part_m = part;
	}
	
	public String getMACAddress() {
		return macAddress_m;
	}
	
	public void setMACAddress(String address) {
		macAddress_m = address;
	}
	
	public Port getBackupNetworkAdapter() {
		return backupNetworkAdapter_m;
	}
	
	public void setBackupNetworkAdapter(Port port) {
		backupNetworkAdapter_m = port;
	}
	
	public String getBackupName() {
		return backupName_m;
	}
	
	public void setBackupName(String name) {
		backupName_m = name;
	}
	
	public boolean isBackupAutoRecoverEnabled() {
		return backupAutoRecoverEnabled_m;
	}
	
	public void setBackupAutoRecoverEnabled(boolean autoRecoverEnabled) {
		backupAutoRecoverEnabled_m = autoRecoverEnabled;
	}
	
	public String getBackupPingAddress() {
		return backupPingAddress_m;
	}
	
	public void setBackupPingAddress(String address) {
		backupPingAddress_m = address;
	}
	
	public int getBackupRetryTimeout() {
		return backupRetryTimeout_m;
	}
	
	public void setBackupRetryTimeout(int timeout) {
		backupRetryTimeout_m = timeout;
	}
	
	public int getBackupNumRetries() {
		return backupNumRetries_m;
	}
	
	public void setBackupNumRetries(int numRetries) {
		backupNumRetries_m = numRetries;
	}
	
	public EtherChannel getEtherChannel() {
		EtherChannel etherChannelContainingPort = null;
		Part part = getPart();
		Tower tower = part.getContainingTower();
		// The partition comes from the part's assignment within its tower's configuration; no
		// partition, or no channels, gives null.
		Partition partition = part.getPartition(tower.getContainingConfig());
		List etherChannels = partition != null ? partition.getEtherChannelList() : null;
		if ((etherChannels != null) && (etherChannels.size() > 0)) {
			// Matches by object identity rather than equals, and both loops stop as soon as a
			// channel is found, so the first channel listing this port as a primary adapter wins.
			for (int ii = 0; (etherChannelContainingPort == null) && (ii < etherChannels.size()); ii++) {
				EtherChannel etherChannel = (EtherChannel)etherChannels.get(ii);
				LPARConfigObject[] primaryAdapterArray = etherChannel.getPrimaryAdapterArray();
				if ((primaryAdapterArray != null) && (primaryAdapterArray.length > 0)) {
					for (int jj = 0; (etherChannelContainingPort == null) && (jj < primaryAdapterArray.length); jj++) {
						if (primaryAdapterArray[jj] == this) {
							etherChannelContainingPort = etherChannel;
						}
					}
				}
			}
		}
		return etherChannelContainingPort;
	}
	
	public SharedEthernetAdapter getSharedEthernetAdapter() {
		SharedEthernetAdapter sharedEthernetAdapterContainingPort = null;
		Part part = getPart();
		Tower tower = part.getContainingTower();
		Partition partition = part.getPartition(tower.getContainingConfig());
		List sharedEthernetAdapters = partition != null ? partition.getSharedEthernetAdapterList() : null;
		if ((sharedEthernetAdapters != null) && (sharedEthernetAdapters.size() > 0)) {
			// Returns the first adapter whose underlying adapter is this exact port, or null if
			// none or if the part has no partition.
			for (int ii = 0; (sharedEthernetAdapterContainingPort == null) && (ii < sharedEthernetAdapters.size()); ii++) {
				SharedEthernetAdapter sharedEthernetAdapter = (SharedEthernetAdapter)sharedEthernetAdapters.get(ii);
				if (sharedEthernetAdapter.getAdapter() == this) {
					sharedEthernetAdapterContainingPort = sharedEthernetAdapter;
				}
			}
		}
		return sharedEthernetAdapterContainingPort;
	}
	
	public String getLogicalName() {
		return logicalName_m;
	}
	
	public void setLogicalName(String logicalName) {
		logicalName_m = logicalName;
		// The logical name also becomes the object's general name, so the two stay in step.
		setName(logicalName);
	}
	
	public String getStampedName() {
		return stampedName_m;
	}
	
	public void setStampedName(String stampedName) {
		stampedName_m = stampedName;
	}
	
	public String getConnectionSpeed() {
		return connectionSpeed_m;
	}
	
	public void setConnectionSpeed(String connectionSpeed) {
		connectionSpeed_m = connectionSpeed;
	}
	
	public String getDuplex() {
		return duplex_m;
	}
	
	public void setDuplex(String duplex) {
		duplex_m = duplex;
	}
	
	public boolean isFlowControlEnabled() {
		return flowControlEnabled_m;
	}
	
	public void setFlowControlEnabled(boolean isEnabled) {
		flowControlEnabled_m = isEnabled;
	}
	
	public int getMaxReceivingPacketSize() {
		return maxReceivingPacketSize_m;
	}
	
	public void setMaxReceivingPacketSize(int maxReceivingPacketSize) {
		maxReceivingPacketSize_m = maxReceivingPacketSize;
	}
	
	public static String getConnectionSpeedForConstant(String constant) {
		String	speed = null;
		
		// Maps each constant to its bare value, e.g. CONNECTION_SPEED_100 gives "100"; anything
		// else, null included, comes back as "UNKNOWN CONSTANT: " followed by the input.
		if (CONNECTION_SPEED_10.equals(constant)) {
			speed = "10";
		} else if (CONNECTION_SPEED_100.equals(constant)) {
			speed = "100";
		} else if (CONNECTION_SPEED_1000.equals(constant)) {
			speed = "1000";
		} else if (CONNECTION_SPEED_10000.equals(constant)) {
			speed = "10000";
		} else if (CONNECTION_SPEED_AUTO.equals(constant)) {
			speed = "AUTO";
		} else {
			speed = "UNKNOWN CONSTANT: " + constant;
		}
		return speed;
	}
	
	public static String getFullPortName(Port port) {
		String fullPortName = null;
		PartSlot supportingPartSlot = port.getPart().getContainingSlot();
		// A part not installed in a slot falls back to the port's own name; otherwise the slot
		// must have a containing backplane with a tower.
		if (supportingPartSlot == null) {
			fullPortName = port.getName();
		} else {
			Backplane supportingBackplane = supportingPartSlot.getContainingBackplane();
			Tower supportingTower = supportingBackplane.getContainingTower();
			// Uses the tower's real slot name for the slot, so the result follows the other
			// overload's format, e.g. tower "T1", backplane "B1", slot "C2", port "en0" give "T1 |
			// B1-C2-en0".
			fullPortName = getFullPortName(supportingTower.getUserDefinedName(), supportingBackplane.getName(), supportingTower.getRealSlotName(supportingPartSlot.getName()), port.getLogicalName());
		}
		return fullPortName;
	}
	
	public static String getFullPortName(String towerName, String backplaneName, String slotName, String localPortName) {
		return towerName + " | " + backplaneName + "-" + slotName + "-" + localPortName;
	}
	
	public Port[] getPortsContainingPortAsBackupAdapter(Port port, LPARConfig lparConfig) {
		Vector portVector = new Vector();
		// Walks every tower, slot group and occupied slot of the given configuration, checking
		// each port on each assigned part.
		for (int ii = 0; ii < lparConfig.getNumTowers(); ii++) {
			Tower tower = lparConfig.getTower(ii);
			Vector slotGroups = tower.getSlotGroups();
			for (int jj = 0; jj < slotGroups.size(); jj++) {
				SlotGroup slotGroup = (SlotGroup)slotGroups.get(jj);
				for (int kk = 0; kk < slotGroup.getNumSlots(); kk++) {
					PartSlot slot = slotGroup.getSlot(kk);
					Part part = slot.getAssignedPart();
					if (part != null) {
						Port[] ports = part.getPortArray();
						if ((ports != null) && (ports.length > 0)) {
							for (int pp = 0; pp < ports.length; pp++) {
								Port portFromConfig = ports[pp];
								// Collects ports whose backup adapter is this object, excluding
								// the port passed in.
								if ((portFromConfig != port) && (portFromConfig.getBackupNetworkAdapter() == this)) {
									portVector.add(portFromConfig);
								}
							}
						}
					}
				}
			}
		}
		Port[] portContainingPortAsBackupAdapter = null;
		// Returns null rather than an empty array when no port uses this one as its backup.
		if (portVector.size() > 0) {
			portContainingPortAsBackupAdapter = new Port[portVector.size()];
			for (int ii = 0; ii < portVector.size(); ii++) {
				portContainingPortAsBackupAdapter[ii] = (Port)portVector.get(ii);
			}
		}
		return portContainingPortAsBackupAdapter;
	}
}
