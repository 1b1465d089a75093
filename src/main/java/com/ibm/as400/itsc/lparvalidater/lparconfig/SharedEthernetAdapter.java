package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;

public class SharedEthernetAdapter extends LPARConfigObject {
	public static final String HA_MODE_DISABLED = "HA_MODE_DISABLED";
	public static final String HA_MODE_AUTO = "HA_MODE_AUTO";
	public static final String HA_MODE_BACKUP = "HA_MODE_BACKUP";
	private Partition partition_m = null;
	private LPARConfigObject adapter_m = null;
	private List<VirtualEthernet> virtualAdapterList_m = null;
	
	//default VirtualEthernet adapter for the shared ethernet adapter
	private VirtualEthernet defaultVirtualAdapter_m = null;
	/**
	 * Default PVID is 0 until set.
	 */
	private int defaultPVID_m = 0;
	private boolean threadingEnabled_m = false;
	private String haMode_m = null;
	private VirtualEthernet controlChannelVirtualAdapter_m = null;
	private String failoverPingAddress_m = null;
	/**
	 * Constructs a SharedEthernetAdapter object
	 * @param name Name of this SharedEthernetAdapter
	 * @param descriptor descriptor of this SharedEthernetAdapter
	 */
	public SharedEthernetAdapter(String name, String descriptor) {
		super(name, descriptor);
		virtualAdapterList_m = new Vector<VirtualEthernet>();
		// A new adapter always starts in HA_MODE_DISABLED.
		setHAMode(SharedEthernetAdapter.HA_MODE_DISABLED);
	}
		
	/**
	 * Gets the partition of this SharedEthernetAdapter
	 * @return the partition that owns this SharedEthernetAdapter
	 */
	public Partition getPartition() {
		return partition_m;
	}
	
	/**
	 * Sets the Partition of this SharedEthernetAdapter
	 * @param partition a Partition that owns this SharedEthernetAdapter
	 */
	public void setPartition(Partition partition) {
		partition_m = partition;
	}
	/**
	 * Gets the adapter assigned to this shared ethernet adapter
	 * @return the assigned adapter
	 */
	public LPARConfigObject getAdapter() {
		return adapter_m;
	}
	
	public void setAdapter(LPARConfigObject object) {
		adapter_m = object;
	}
	
	/**
	 * Gets array of VirtualEnetAdapters that bridge onto the shared ethernet adapter
	 * @return an array of VirtualEnetAdapters connected to this SharedEnetAdapter
	 */
	public VirtualEthernet[] getVirtualAdapterArray() {
		VirtualEthernet[] result = null;
		// Returns null rather than an empty array when no virtual adapters are bridged.
		if(virtualAdapterList_m != null && virtualAdapterList_m.size() > 0) {
			result = new VirtualEthernet[virtualAdapterList_m.size()];
			for(int i = 0; i < virtualAdapterList_m.size(); i++) {
				result[i] = virtualAdapterList_m.get(i);
			}
		}
		return result;
	}
	
	public void addVirtualAdapter(VirtualEthernet virtualAdapter) {
		// No duplicate check. The same adapter added twice appears twice in
		// getVirtualAdapterArray.
		virtualAdapterList_m.add(virtualAdapter);
	}
	
	public void removeVirtualAdapter(VirtualEthernet virtualAdapter) {
		virtualAdapterList_m.remove(virtualAdapter);
	}
	
	public void removeAllVirtualAdapters() {
		virtualAdapterList_m.clear();
	}

	/**
	 * @return Returns the defaultVirtualAdapter_m.
	 */
	public VirtualEthernet getDefaultVirtualAdapter() {
		return defaultVirtualAdapter_m;
	}

	/**
	 * @param defaultVirtualAdapter The defaultVirtualAdapter_m to set.
	 */
	public void setDefaultVirtualAdapter(VirtualEthernet defaultVirtualAdapter) {
		this.defaultVirtualAdapter_m = defaultVirtualAdapter;
	}

	/**
	 * @return Returns the defaultPVID_m.
	 */
	public int getDefaultPVID() {
		return defaultPVID_m;
	}

	/**
	 * @param PVID The defaultPVID_m to set.
	 */
	public void setDefaultPVID(int PVID) {
		this.defaultPVID_m = PVID;
	}

	/**
	 * @return Returns the threadingEnabled_m.
	 */
	public boolean isThreadingEnabled() {
		return threadingEnabled_m;
	}

	/**
	 * @param threadingEnabled The threadingEnabled_m to set.
	 */
	public void setThreadingEnabled(boolean threadingEnabled) {
		this.threadingEnabled_m = threadingEnabled;
	}

	/**
	 * @return Returns the haMode_m.
	 */
	public String getHAMode() {
		return haMode_m;
	}

	/**
	 * @param haMode The haMode_m to set.
	 */
	public void setHAMode(String haMode) {
		// Null is always accepted and clears the mode. Otherwise only one of the three HA_MODE
		// constants, different from the current mode, is stored. Any other string leaves the mode
		// unchanged.
		if(haMode == null || !haMode.equals(haMode_m) && (haMode.equals(HA_MODE_DISABLED) || haMode.equals(HA_MODE_AUTO) || haMode.equals(HA_MODE_BACKUP))) {
			haMode_m = haMode;
		}
	}

	/**
	 * @return Returns the controlChannelVirtualAdapter_m.
	 */
	public VirtualEthernet getControlChannelVirtualAdapter() {
		return controlChannelVirtualAdapter_m;
	}

	/**
	 * @param controlChannelVirtualAdapter The controlChannelVirtualAdapter_m to set.
	 */
	public void setControlChannelVirtualAdapter(
			VirtualEthernet controlChannelVirtualAdapter) {
		this.controlChannelVirtualAdapter_m = controlChannelVirtualAdapter;
	}

	/**
	 * @return Returns the failoverPingAddress_m.
	 */
	public String getFailoverPingAddress() {
		return failoverPingAddress_m;
	}

	/**
	 * @param failoverPingAddress The failoverPingAddress_m to set.
	 */
	public void setFailoverPingAddress(String failoverPingAddress) {
		this.failoverPingAddress_m = failoverPingAddress;
	}
}
