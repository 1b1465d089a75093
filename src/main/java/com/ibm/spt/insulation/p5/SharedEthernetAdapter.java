package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

/**
 * <p>Represents a virtual network adapter.</p>
 */
public interface SharedEthernetAdapter extends InsulationObject
{
    /**
     * The HA modes that getHaMode returns. They are plain strings, so compare them with equals.
     */
    public static final String HA_MODE_DISABLED = "HA_MODE_DISABLED";
    public static final String HA_MODE_AUTO     = "HA_MODE_AUTO";
    public static final String HA_MODE_BACKUP   = "HA_MODE_BACKUP";

    /**
     * <p>Retrieves a list of valid control channel VirtualEthernetAdapters. The List may be empty,
     * but will never be null.</p>
     * 
     * @return A List of valid control channel VirtualEthernetAdapters.
     */
    public List<VirtualEthernet> getValidControlChannelsForSharedEthernetAdapters();

    /**
     * This list is separate from the control-channel candidates above. The empty-but-never-null
     * promise is stated only for that list.
     */
    public List<VirtualEthernet> getTrunkVirtualEthernetAdapters();
    
    /**
     * <p>Retrieves whether failover is enabled.</p> 
     * 
     * @return   Whether failover is enabled.
     */
    public abstract boolean isFailoverEnabled();

    public abstract String getName();

	/**
	 * The partition that hosts this adapter.
	 */
	public abstract Partition getPartition();

    /**
     * <p>Retrieves the backing device to be used for this shared ethernet adapter.</p>
     * 
     * @return The backing device to be used for this shared ethernet adapter.
     */
	public abstract InsulationObject getAdapter();

    /**
     * This is the list that setVirtualNics, addVirtualNic and removeVirtualNic maintain on the
     * setter interface.
     */
    public abstract List<VirtualEthernet> getVirtualNics();

    /**
     * The nic chosen through setDefaultVirtualNic.
     */
    public abstract VirtualEthernet getDefaultVirtualNic();
    
    /**
     * <p>Retrieves the default PVID.</p> 
     * 
     * @return The default PVID.
     */
    public abstract Integer getDefaultPvID();

    /**
     * <p>Retrieves the default PVID.  If the default PVID is not set in the system plan,
     * then 0 is returned.</p> 
     * 
     * @return The default PVID.
     */
    public abstract int getDefaultPvIDAsInt();

    /**
     * <p>Retrieves the default PVID as a String.  If the default PVID is not set in the system plan,
     * then an empty string is returned.</p> 
     * 
     * @return The default PVID.
     */
    public abstract String getDefaultPvIDString();

    /**
     * <p>Retrieves whether threading is set for this shared ethernet adapter.</p> 
     * 
     * @return Whether threading is set for this shared ethernet adapter.
     */
    public abstract Boolean getThreading();

    /**
     * <p>Retrieves whether threading is set for this shared ethernet adapter.</p> 
     * 
     * @return Whether threading is set for this shared ethernet adapter.
     */
    public abstract boolean isThreading();

    /**
     * <p>Retrieves whether threading is set for this shared ethernet adapter.  If threading is not
     * set in the system plan, then an empty string is returned.</p> 
     * 
     * @return Whether threading is set for this shared ethernet adapter.
     */
    public abstract String getThreadingString();

    /**
     * <p>Retrieves the HA (High Availability) mode of this shared ethernet adapter, which
     * will be one of the values specified in this interface.</p> 
     * 
     * @return The HA mode of this shared ethernet adapter.
     */
    public abstract String getHaMode();
    
    /**
     * <p>Retrieves the control channel virtual nic to be used for this shared ethernet adapter.</p> 
     * 
     * @return The control channel virtual nic to be used for this shared ethernet adapter.
     */
    public VirtualEthernet getControlChannelVirtualNic();
    
    /**
     * Kept as free text. The setter takes any String, so this interface enforces no address
     * format.
     */
    public abstract String getFailoverPingAddress();
}
