/*
 * Base for virtual I/O slots. Each slot holds its slot ID and, once added, the VirtualSlotGroup
 * that keys it by that ID. Changing the ID goes through the group, so its sorted map is re-keyed
 * before the field changes. Slots order by ID, save the ID as the "virtualSlotID" attribute, and
 * can find their owning partition by scanning a configuration.
 */
package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;

public abstract class VirtualSlot extends LPARConfigObject implements Comparable<VirtualSlot>
{
    protected int virtualSlotID = -1;
    private VirtualSlotGroup slotGroup_;


    // ABSTRACT METHODS --------------------------------------------------

    protected abstract VirtualSlot copy();

    
    abstract public String getName();

    
    abstract public String getGUIValue(LPARConfig lc);

    
    abstract public void setGUIValue(String s, LPARConfig lc, Partition partition) throws ConfigException;


    // INTERFACE Comparable METHODS --------------------------------------------------

    public int compareTo(VirtualSlot o)
    {
        // Orders slots by ascending slot ID; for example, slot 2 against slot 5 gives -3.
        return virtualSlotID - o.virtualSlotID;
    }


    // ACCESSOR METHODS --------------------------------------------------

    public int getVirtualSlotID()
    {
        return virtualSlotID;
    }


    // MUTATOR METHODS --------------------------------------------------

    public void setVirtualSlotID(int slot)
    {
        if (slotGroup_ != null)
        {
            // The group removes the old key first, so its nested call back into this method finds
            // no entry and only sets the field, which ends the recursion.
            slotGroup_.updateVirtualSlotID(this, slot);
        }

        virtualSlotID = slot;
    }


    // Package permited method
    void setSlotGroup(VirtualSlotGroup slotGroup)
    {
        slotGroup_ = slotGroup;
        slotGroup_.updateVirtualSlotID(this, getVirtualSlotID()); // USE THIS FOR INITIALIZING ONLY
    }


    // LPARConfigObject METHODS --------------------------------------------------

    public LPARConfigObjectAttributes getAttributes()
    {
        LPARConfigObjectAttributes results = super.getAttributes();
        results.put("virtualSlotID", String.valueOf(virtualSlotID));
        return results;
    }


    public void setAttributes(LPARConfigObjectAttributes attribs)
    {
        super.setAttributes(attribs);

        // A missing key keeps the current ID, which is -1 on a new slot.
        if (attribs.containsKey("virtualSlotID"))
            this.virtualSlotID = new Integer((String) attribs.get("virtualSlotID")).intValue();
    }


    /**
     * Finds the partition that this slot is a child of.
     */
    public Partition getPartition(LPARConfig lc)
    {
        Partition op = null;

        if (lc != null)
        {
            // Stops at the first partition whose group holds this slot; the result stays null when
            // no partition does or when lc is null.
            for (int p = 0; op == null && p < lc.getNumPartitions(); p++)
            {
                VirtualSlotGroup slots = lc.getVirtualSlotGroup(p);
                if (slots != null && slots.getAllSlots().contains(this))
                    op = lc.getPartition(p);
            }
        }

        return op;
    }
}
