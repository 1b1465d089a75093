package com.ibm.spt.insulation.p5;

import java.util.List;

/**
 * <p>Represents a virtual network adapter.</p>
 */
public interface VirtualEthernetSetter extends VirtualEthernet, VirtualSlotSetter
{
    /**
     * Specifies the port vlan ID for this virtual nic.
     * 
     * @param vlanID
     *            The port vlan ID for this virtual nic.
     */
    public abstract void setVlanID(Integer vlanID);

    /**
     * Specifies the port vlan IDs for this virtual nic.
     * 
     * @param vlanIDs
     *            The port vlan IDs for this virtual nic.
     */
    public abstract void setAdditionalVlanIDs(List<Integer> vlanIDs);

    /**
     * <p>Adds an additional port vlan ID for this virtual nic.  This vlan ID
     * may only be added if this nic does not already contain the vlan ID
     * in its vlan ID or in its additional vlan ID lists.</p>
     * 
     * @param additionalVlanID  The additional vlan ID to add.
     */
    void addAdditionalVlanID(Integer additionalVlanID);

    /**
     * <p>Removes an additional port vlan ID from this virtual nic.  This vlan ID
     * must have already entered the additional list in the nic, otherwise nothing
     * will happen.</p> 
     * 
     * @param additionalVlanID  The additional vlan ID to remove.
     */
    public abstract void removeAdditionalVlanID(Integer additionalVlanID);

    /**
     * Boolean so that the value can stay unset; getIeee8021qString then gives an empty string.
     */
    public abstract void setIeee8021q(Boolean ieee8021q);

    /**
     * Boxed, so null is accepted. Before storing a value, check it with isTrunkPriorityValid;
     * legal values run from MIN_TRUNK_PRIORITY to MAX_TRUNK_PRIORITY, that is 1 to 15 inclusive.
     */
    public abstract void setTrunkPriority(Integer trunkPriority);
}
