package com.ibm.spt.insulation.p5;

import java.util.List;

/**
 * <p>Represents a virtual network adapter.</p>
 */
public interface VirtualEthernet extends VirtualSlot
{
    /**
     * Type code returned by getType for ethernet slots.
     */
    public static final int TYPE = 2;
    /**
     * Inclusive bounds for trunk priority, 1 to 15, matching the rule in isTrunkPriorityValid. An
     * unset priority reads back as 0 from getTrunkPriority and so falls below MIN_TRUNK_PRIORITY.
     * Check a value against both bounds before storing it with setTrunkPriority; 0 and 16 are out
     * of range, while 1 and 15 are allowed.
     */
    public static final int MIN_TRUNK_PRIORITY = 1;
    public static final int MAX_TRUNK_PRIORITY = 15;

    /**
     * Executes a containment check against this nic to see if it supports a given vlan ID.
     *
     * @param vlanID
     * @return <code>true</code> if the vlan ID exists in this nic's additional vlan list.
     */
    public boolean containsAdditionalVLANID(int vlanID);

	/**
	 * <p>Retrieves the Shared Ethernet Adapter this Virtual Ethernet is assigned to,
	 * e.g. set as an Il.Eth channel on a Shared Ethernet Adapter.</p>
	 * 
	 * @return The Shared Ethernet Adapter this Virtual Ethernet is assigned to.
	 */
	public SharedEthernetAdapter getSharedEthernetAdapter();

	/**
	 * <p>Retrieves whether the nic is assigned as the console nic or not.</p>
	 * 
	 * @return Whether the nic is assigned as the console nic or not.
	 */
	public boolean isConsole();

	/**
	 * A flag like isConsole, kept separately from it.
	 */
	public boolean isInstallSource();

	/**
	 * <p>
	 * Retrieves whether the trunk priority is legal or not. The trunk priority
	 * must be a number and must be between 1 and 15, inclusive.
	 * </p>
	 * 
	 * @param priority
	 *            The trunk priority of the nic to be checked.
	 * 
	 * @param system
	 *            The system that performs the check.
	 * 
	 * @return Whether the trunk priority is legal or not.
	 */
	boolean isTrunkPriorityValid(int priority, P5System system);

    /**
     * <p> Determines if this VirtualEthernet belongs to the same VLAN as another VirtualEthernet.</p>
     * 
     * @param virtual
     * @return <b>true</b> if this VirtualEthernet and the one passed in belong to the same VLAN; </br>
     *         <b>false</b> otherwise.
     */
    public boolean isOnSameVLAN(VirtualEthernet virtual);

	/**
	 * VLAN IDs joined with commas into one string, for display or export.
	 */
	public String getVLANCommaSeparatedString();

    /**
     * <p>Retrieves the port vlan ID for this virtual nic.</p> 
     * 
     * @return The port vlan ID for this virtual nic.
     */
	public abstract Integer getVlanIDAsInteger();

    /**
     * <p>Retrieves the port vlan ID for this virtual nic.  If the PVID is not set in the system plan,
     * then 0 is returned.</p> 
     * 
     * @return The port vlan ID for this virtual nic.
     */
	public abstract int getVlanID();

    /**
     * <p>Retrieves the port vlan ID for this virtual nic as a String.  If the PVID is not set in the system plan,
     * then an empty String is returned.</p> 
     * 
     * @return The port vlan ID for this virtual nic.
     */
	public abstract String getVlanIDString();

    /**
     * This form takes no precision or attachments.
     */
    public abstract String getStringID();

    /**
     * <p>Retrieves the additional VLAN IDs defined for this virtual ethernet.  The List will never be null, but may be empty.</p> 
     * 
     * @return The additional VLAN IDs defined for this virtual ethernet.
     */
    public abstract List<Integer> getAdditionalVlanIDs();

    /**
     * <p>Retrieves whether the virtual nic should be set for 802.1Q.</p> 
     * 
     * @return Whether the virtual nic should be set for 802.1Q.
     */
	public abstract boolean isIeee8021q();

    /**
     * <p>Retrieves whether the virtual nic should be set for 802.1Q.</p> 
     * 
     * @return Whether the virtual nic should be set for 802.1Q.
     */
    public abstract Boolean getIeee8021q();

    /**
     * <p>Retrieves whether the virtual nic should be set for 802.1Q.  If 802.1Q is not set in the system plan,
     * then an empty String is returned.</p> 
     * 
     * @return Whether the virtual nic should be set for 802.1Q.
     */
	public abstract String getIeee8021qString();

    /**
     * <p>Retrieves the trunk priority for the virtual nic.</p> 
     * 
     * @return The trunk priority for the virtual nic.
     */
    public abstract Integer getTrunkPriorityAsInteger();

    /**
     * <p>Retrieves the trunk priority for the virtual nic.  If not set, then 0 is returned.</p> 
     * 
     * @return The trunk priority for the virtual nic.
     */
    public abstract int getTrunkPriority();

    /**
     * <p>Retrieves the trunk priority for the virtual nic as a String.  If not set, then an empty String is returned.</p> 
     * 
     * @return The trunk priority for the virtual nic.
     */
	public abstract String getTrunkPriorityString();
}
