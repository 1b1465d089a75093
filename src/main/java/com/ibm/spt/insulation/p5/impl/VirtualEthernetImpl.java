package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;

import java.util.List;

/**
 * A <code>VirtualEthernetImpl</code> object represents a virtual Ethernet
 * slot.
 * 
 * @see com.ibm.spt.insulation.p5.VirtualEthernet
 * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter
 */
public class VirtualEthernetImpl extends AbstractVirtualSlot
    implements VirtualEthernetSetter
{
    /** Store the VLAN identifier defining the virtual network. */
    protected static final SingleProperty VLAN_ID = generateProperty(VirtualEthernetImpl.class, 
                                                                    "VLAN_ID", 
                                                                    Integer.class, 
                                                                    false);
    
    /** Provide additional VLAN IDs connected to this client, and which can be
        connected to a shared adapter on a shared resource partition. */
    protected static final ListProperty ADDITIONAL_VLAN_IDS = 
        generateListProperty(VirtualEthernetImpl.class, 
                             "ADDITIONAL_VLAN_IDS", 
                             Integer.class, 
                             false);
        
    /** IEEE 802.1Q support for this interface */
    protected static final SingleProperty IEEE_802_1Q = generateProperty(VirtualEthernetImpl.class, 
                                                                          "IEEE_802_1Q", 
                                                                          Boolean.class, 
                                                                          false);
        
    /** Trunk priority among VLAN IDs, if used for Ethernet bridging. */
    protected static final SingleProperty TRUNK_PRIORITY = generateProperty(VirtualEthernetImpl.class, 
                                                                            "TRUNK_PRIORITY", 
                                                                            Integer.class, 
                                                                            false);

    /** Map entry for quick reference */
    private static final Property[] PROPS =
    {
        PARTITION, 
        SLOT_ID, 
        VLAN_ID,
        NAME, 
        ADDITIONAL_VLAN_IDS,
        IEEE_802_1Q,
        TRUNK_PRIORITY
    };
    
    /**
     * Create a VirtualEthernetImpl object for the specified partition, virtual
     * slot and VLAN.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param vlanID the VLAN by which this virtual ethernet is connected to
     *            ethernet adapters
     */
    public VirtualEthernetImpl(Partition partition, int slotID, int vlanID)
    {
        // Ethernet slots have no server flag or peer. The VLAN, name and options are set after the
        // base constructor.
        super(2, partition, slotID, PROPS);
        
        // Set up defaults
        setVlanID(vlanID);
        setName("Ethernet");
        setAdditionalVlanIDs(null);
        // 802.1Q defaults to an explicit false, while additional VLANs and trunk priority start
        // unset (null).
        setIeee8021q(false);
        setTrunkPriority(null);
    }

    
    /**
     * Create a disconnected copy of this virtual slot.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualSlot#copy()
     */
    @Override
    protected VirtualEthernetImpl newInstance()
    {
        // getVlanID() turns an unset VLAN into -1, so copying a slot with no VLAN gives the copy
        // VLAN -1 rather than null.
        return new VirtualEthernetImpl(getPartition(), 
                                       getSlotID(), 
                                       getVlanID());
    }


    /**
     * Get the string representation of this virtual Ethernet adapter.
     * 
     * @return the string representation of this virtual Ethernet adapter.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(super.toString()).append("[ETHERNET;vlan=").append(getVlanIDString());

        // The trunk part appears only when a priority is set, for example
        // "[ETHERNET;vlan=5;trunk=2]" versus "[ETHERNET;vlan=5]".
        if (getTrunkPriorityAsInteger() != null)
        {
            result.append(";trunk=").append(getTrunkPriorityString());
        }
        
        result.append("]");
        return result.toString();
    } // toString()
        
    
    @Override
    public String getStringID()    
    {
        // The no-argument form is the same as type 0 with no properties.
        return getStringID(0, null);
    }
    
    @Override
    public String getStringID(int type, List<? extends Property> excludedProperties)    
    {
        StringBuilder sb = new StringBuilder(super.getStringID(type, excludedProperties));
        
        // The VLAN is appended after "|", so two slots differing only in VLAN get different IDs.
        // An unset VLAN leaves a trailing "|".
        sb.append("|").append(getVlanIDString());
        
        return sb.toString(); 
    }

    /**
     * Check if the VLAN occurs one or more times in the list of additional ones
     * 
     * @param vlanID VLAN identifier to check for
     * @return true if the VLAN identifier was found; otherwise, false
     */
    public boolean containsAdditionalVLANID(int vlanID)
    {
        boolean result = false;

        List<Integer> additionalVLANIDs = this.getAdditionalVlanIDs();
        if(additionalVLANIDs != null && !additionalVLANIDs.isEmpty())
        {
            int i = 0;
            // Stops at the first match. A null or empty list gives false.
            while ((!result) && (i < additionalVLANIDs.size()))
            {
                int compareVLANID = additionalVLANIDs.get(i);
                if ( compareVLANID == vlanID)
                {
                    result = true;
                } // if value equal
                
                i++;
            } // while not found and more to check
        } // if null list is OK

        return result;
    } // containsAdditionalVLANID()
    
    
    /**
     * Get the shared Ethernet adapter that this VEA participates in.
     * 
     * @see VirtualEthernet#getSharedEthernetAdapter()
     */
    public SharedEthernetAdapter getSharedEthernetAdapter()
    {
        SharedEthernetAdapter result = null;
        
        // Only service or IVM partitions could have a list of this VEA in
        // participates in.
        Partition partition = getPartition();
        // Scans every partition's shared Ethernet adapters and returns the first whose virtual NIC
        // list holds this object. It returns null when there is no partition, no system, or no
        // match.
        if (partition != null)
        {
            P5System system = partition.getSystem();
            if (system != null)
            {
                List<Partition> partitions = system.getPartitions();
                // Loop through all partitions
                int i = 0;
                while ((result == null) && (i < partitions.size()))
                {
                    // Get a partition that could be a service partition or IVM
                    Partition compare = partitions.get(i);
                    // Loop through each shared Ethernet defined by the service or IVM partition
                    List<SharedEthernetAdapter> adapters = compare.getSharedEthernetAdapters();
                    if (adapters != null && ! adapters.isEmpty())
                    {
                    	int j = 0;
                    	while ((result == null) && (j < adapters.size()))
                    	{
                    		SharedEthernetAdapter adapter = adapters.get(j);
                    		List<VirtualEthernet> veas = adapter.getVirtualNics();
                    		// See if this is the shared Ethernet for this VEA
                    		if ( (veas != null) && (! veas.isEmpty()) )
                    		{
                    			int k = 0;
                                while ((result == null) && (k < veas.size()))
                                {
                                    // Reference equality: only this exact adapter object counts,
                                    // not an equal-looking one.
                                    if (veas.get(k) == this)
                                    {
                                    	// Have found a shared Ethernet adapter that this VEA participates in
                                        result = adapter;
                                    } // if comparing same vea

                                    // Check another vea
                                    k++;
                                } // while more veas
                            } // if we have entries to check
                    		
                    		// Check another shared Ethernet adapter
                    		j++;
                    	} // while more shared Ethernet adapters
                    } // if we have an adapter list

                    // Check another partition
                    i++;
                } // while more partitions
            } // if we have a system object
        } // if we have a partition object
        
        return result;
    } // getSharedEthernetAdapter()


    /**
     * A VEA can be a console if it is the primary or alternate for its
     * parent partition.
     * 
     * @return true if this VEA is a primary or alternate connection to the
     * console of its parent partition; otherwise, false
     */
    public boolean isConsole()
    {
        boolean result = false;
        
        Partition partition = getPartition();
        if (partition != null)
        {
            // Primary and alternate are both checked, and either referring to this object makes
            // the result true.
            Console console = partition.getPrimaryConsole();
            if (console != null)
            {
                if (console.getVirtualEthernet() == this)
                {
                    result = true;
                }
            }

            // Can be alternate console, too.
            console = partition.getAlternateConsole();
            if (console != null)
            {
                if (console.getVirtualEthernet() == this)
                {
                    result = true;
                }
            }
        }
        
        return result;
    }


    /**
     * A VEA can be an install source if it is the VLAN for this partition's
     * install source.
     * 
     * @return true if this VEA is this partition's install source link;
     * otherwise, false.
     */
    public boolean isInstallSource()
    {
        boolean result = false;
        
        Partition partition = getPartition();
        if (partition != null)
        {
            InstallSource installSource = partition.getInstallSource();
            if (installSource != null)
            {
                // Reference equality against the install source's VLAN adapter.
                if (installSource.getVLAN() == this)
                {
                    // This is the one
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Check whether a trunk priority value is a valid choice (part of a unique 
     * set) within a VLAN.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualEthernet#isTrunkPriorityValid(int, P5System)
     */
    public boolean isTrunkPriorityValid(int choice, P5System system)
    {
        // A priority is valid unless another adapter on this slot's primary VLAN or any additional
        // VLAN already has the same priority. This adapter is skipped, so revalidating its own
        // current value passes. Adapters with no priority are ignored.
        boolean result = true;
        
        // Get the containing system in which to check VLAN memberships.  We
        // might be performing updates during the course of processing a model,
        // in which case our containing system is not what we want to use.
        P5System usingSystem = (P5System) getParentSystem();
        // When this slot has no parent system, the system argument must be non-null, because it is
        // used for the VLAN lookups below.
        if (usingSystem == null)
        {
            usingSystem = system;
        } // if no containing system
        
        // Check all the VLANs of interest for conflicts.
        Integer vlan = getVlanIDAsInteger();
        
        // Check primary VLAN.
        if (vlan != null)
        {
            List<VirtualEthernet> adapters = usingSystem.getVirtualEthernetAdaptersInVLAN(vlan);
            int i = 0;
            while ((result) && (i < adapters.size()))
            {
                VirtualEthernet adapter = adapters.get(i);
                if (adapter != this)
                {
                    Integer compare = adapter.getTrunkPriorityAsInteger();
                    if (compare != null)
                    {
                        // Integer compared with int unboxes, so this compares values, not
                        // references.
                        if (compare == choice)
                        {
                            result = false;
                        } // if compare is same as choice
                    } // if compare has a value
                } // if compare adapter is not this adapter
                i++;
            } // while result and more adapters
        } // if there is a defined VLAN

        // Check the additional VLANs
        if (result)
        {
            // Additional VLANs are searched only when the primary VLAN showed no conflict. The
            // first conflict ends all loops.
            List<Integer> extras = getAdditionalVlanIDs();
            if (extras != null)
            {
                int j = 0;
                while (result && (j < extras.size()))
                {
                    vlan = extras.get(j);
                    List<VirtualEthernet> adapters = usingSystem.getVirtualEthernetAdaptersInVLAN(vlan);
                    int i = 0;
                    while ((result) && (i < adapters.size()))
                    {
                        VirtualEthernet adapter = adapters.get(i);
                        if (adapter != this)
                        {
                            Integer compare = adapter.getTrunkPriorityAsInteger();
                            if (compare != null)
                            {
                                if (compare == choice)
                                {
                                    result = false;
                                } // if compare is same as choice
                            } // if compare has a value
                        } // if compare adapter is not this adapter
                        i++;
                    } // while result and more adapters
                    
                    j++;
                } // while result and more extras
            } // if we have additional VLANs
        } // if no conflict found
        
        return result;
    } // isTrunkPriorityValid()

    
    /**
     * Check if this VEA is on the same VLAN as a second VEA
     * 
     * @see com.ibm.spt.insulation.p5.VirtualEthernet#isOnSameVLAN(VirtualEthernet)
     */
    public boolean isOnSameVLAN(VirtualEthernet second)
    {
        boolean result = false;

        if (second != null)
        {
            Integer thisVID = this.getVlanIDAsInteger();
            Integer secondVID = second.getVlanIDAsInteger();
            if ( (thisVID != null) && (secondVID != null) )
            {
                // A match is found when the base IDs are equal, when one of second's extras equals
                // this base ID or one of this slot's extras, or when one of this slot's extras
                // equals second's base ID. For example, this 10
                // [40] and second 30 [40] gives true. A null base ID on either side gives false
                // even if the extras overlap.
                int thisVIDInt = thisVID.intValue();
                if (thisVIDInt == secondVID.intValue())
                {
                    result = true;
                }
                else
                {
                    // No match at this point, so check all VIDs of both.

                    // If first VEA's al is empty, then we can skip it
                    List<Integer> thisIDs = this.getAdditionalVlanIDs();
                    // Compare to the other VEA
                    List<Integer> secondIDs = second.getAdditionalVlanIDs();
                    if((secondIDs != null) && (!secondIDs.isEmpty()))
                    {
                        int i = 0;
                        while ((!result) && (i < secondIDs.size()))
                        {
                            int secondInAL = secondIDs.get(i);
                            
                            if (secondInAL == thisVIDInt)
                            {
                                result = true;
                            }
                            else
                            {
                                // Check second VEA's extras against first's
                                // extras
                                int j = 0;
                                while ((!result) && (thisIDs != null) && (j < thisIDs.size()))
                                {
                                    Integer compareID = thisIDs.get(j);
                                    // compareID is unboxed against the int, so values are
                                    // compared, not Integer references.
                                    if (compareID == secondInAL)
                                    {
                                        result = true;
                                    }
                                    j++;
                                } // while more IDs in the first Vea to match
                                    // against other's extras
                            } // no match between first major against other
                                // extras
                            i++;
                        } // while more IDs to check
                    } // if second's extras are not empty
                    if (!result)
                    {
                        result = containsAdditionalVLANID(secondVID.intValue());
                    }
                    
                } // no easy hit on base VLANID
            } // if both VEAs have valid VLAN IDs
        } // if we have a non-null parameter
        
        return result;
    } // isOnSameVLAN()

    
    /**
     * Provide a comma separated string with the VLAN major identifier, and
     * all other minor identifiers that are a part of this VLAN.
     * 
     * @see VirtualEthernet#getVLANCommaSeparatedString()
     */
    public String getVLANCommaSeparatedString()
    {
        StringBuilder result = new StringBuilder();

        // An unset base VLAN prints as -1. For example, VLAN 5 with extras [7, 9] gives "5,7,9",
        // and an unset VLAN with [7] gives "-1,7".
        result.append(getVlanID());
        List<Integer> additionalVLANS = getAdditionalVlanIDs();

        if ((additionalVLANS != null) && (!additionalVLANS.isEmpty()))
        {
            // Loop through the values
            for (int i = 0; i < additionalVLANS.size(); i++)
            {
                Integer value = additionalVLANS.get(i);
                result.append(",").append(value);
            } // for each VID
        } // if we have additional VLANs

        return result.toString();
    } // getVLANCommaSeparatedString()

    
    /**
     * Get the VLAN ID as an Integer value object (may be null)
     * 
     * @return the major VLAN ID as an Integer value object (may be null)
     */
    public Integer getVlanIDAsInteger()
    {
        return (Integer) getValue(VLAN_ID);
    }

    
    /**
     * Get the major VLAN ID as an integer.  This is the VLAN by which the 
     * execution port of this virtual Ethernet adapter is connected to clients.
     * 
     * @return the primary VLAN ID if defined; -1 otherwise
     */
    public int getVlanID()
    {
        Integer val = getVlanIDAsInteger();
        if (val == null)
        {
            // -1 stands for an unset VLAN.
            return -1;
        } // if no value
        else
        {
            return val.intValue();
        } // else get value
    } // getVlanID()

    /**
     * Get the VLAN ID as a String value object (may be empty)
     * 
     * @return the major VLAN ID as an String value object (may be empty)
     */
    public String getVlanIDString()
    {
        String str = "";
        Integer val = getVlanIDAsInteger();
        if (val != null)
        {
            str = val.toString();
        } // if there is a value
        return str;
    }

    /**
     * Set the VLAN as an integer.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter#setVlanID(Integer)
     */
    public void setVlanID(Integer vlanID)
    {
        setValue(VLAN_ID, vlanID);
    }

    /**
     * Get additional VLAN IDs used by this VLAN
     * 
     * @return the list of additional VLAN IDs by which the shared Ethernet
     *         adapter is connected to this virtual Ethernet client
     */
    public List<Integer> getAdditionalVlanIDs()
    {
        return getValues(ADDITIONAL_VLAN_IDS);
    }

    /**
     * Set a list of additional VLAN IDS for this VLAN
     * 
     * @param vlansAL the list to set as the additional VLANs for this
     *            object
     * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter#setAdditionalVlanIDs(List)
     */
    public void setAdditionalVlanIDs(List<Integer> vlansAL)
    {
        setValues(ADDITIONAL_VLAN_IDS, vlansAL);
    }

    /**
     * Add a value to the VLAN IDs list in this object.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter#addAdditionalVlanID(Integer)
     */
    public void addAdditionalVlanID(Integer a_vlanID)
    {
        addValue(ADDITIONAL_VLAN_IDS, a_vlanID);
    } // addAdditionalVlanID()


    /**
     * Remove an additional VLAN ID from this object.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter#removeAdditionalVlanID(Integer)
     */
    public void removeAdditionalVlanID(Integer a_vlanID)
    {
        removeValue(ADDITIONAL_VLAN_IDS, a_vlanID);
    } // removeAdditionalVlanID()


    /**
     * Return 802.1q info
     * 
     * @return true if IEEE 802.1Q is supported; false if not or unset
     * @see com.ibm.spt.insulation.p5.VirtualEthernet#isIeee8021q()
     */
    public boolean isIeee8021q()
    {
        Boolean value = getIeee8021q();
        if (value == null)
        {
            // An unset value reads as false.
            return false;
        } // if no value
        else
        {
            return value.booleanValue();
        } // else get boolean value
    }

    /**
     * Get the IEEE 802.1Q support for this virtual Ethernet adapter as an 
     * Boolean
     * 
     * @return a Boolean object representing the support for this virtual 
     * Ethernet adapter, with null value for unset
     */
    public Boolean getIeee8021q()
    {
        return (Boolean) getValue(IEEE_802_1Q);
    }

    /**
     * Get the IEEE 802.1Q support as a String for this virtual Ethernet adapter
     * 
     * @return a String representing the support for this virtual Ethernet
     * adapter,
     * with an empty string for an unset value
     */
    public String getIeee8021qString()
    {
        String str = "";
        Boolean val = getIeee8021q();
        if (val != null)
        {
            str = val.toString();
        } // if there is a value
        return str;
    }


    /**
     * Set the IEEE 802.1Q support for this virtual Ethernet adapter
     * 
     * @param ieee802Value The value to use for ieee8021Q
     */
    public void setIeee8021q(Boolean ieee802Value)
    {
        setValue(IEEE_802_1Q, ieee802Value);
    }
    
    /**
     * Get the trunk priority as an Integer object (may be null)
     * 
     * @return the trunk priority between shared adapter VLANs, or null if not
     * used
     */
    public Integer getTrunkPriorityAsInteger()
    {
        return (Integer) getValue(TRUNK_PRIORITY);
    }

    /**
     * Get the trunk priority as an integer.
     * 
     * @return the trunk priority between shared adapter VLANs, or -1 if not
     *         used
     */
    public int getTrunkPriority()
    {
        Integer val = getTrunkPriorityAsInteger();
        if (val == null)
        {
            // -1 stands for an unset trunk priority.
            return -1;
        } // if no value
        else
        {
            return val.intValue();
        } // else get value
    } // getTrunkPriority()

    /**
     * Get the trunk priority as a string
     * 
     * @return a string representing the trunk priority between shared adapter
     * VLANs,
     * or an empty string if not used
     */
    public String getTrunkPriorityString()
    {
        String str = "";
        Integer val = getTrunkPriorityAsInteger();
        if (val != null)
        {
            str = val.toString();
        } // if there is a value
        return str;
    } // getTrunkPriorityString()

    
    /**
     * Set the trunk priority of this virtual Ethernet adapter
     * 
     * @param trunkPriority the trunk priority between shared 
     * adapter VLANs, or null if not used
     * @see com.ibm.spt.insulation.p5.VirtualEthernetSetter#setTrunkPriority(Integer)
     */
    public void setTrunkPriority(Integer trunkPriority)
    {
        setValue(TRUNK_PRIORITY, trunkPriority);
    }

} // class VirtualEthernetImpl
