package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualReservedSetter;

/**
 * A <code>VirtualReservedImpl</code> object represents a reserved virtual 
 * slot.
 * 
 * @see com.ibm.spt.insulation.p5.VirtualReserved
 * @see com.ibm.spt.insulation.p5.VirtualReservedSetter
 */
public class VirtualReservedImpl extends AbstractVirtualSlot implements VirtualReservedSetter
{
    /** Map entry for quick reference */
    private static final Property[] PROPS =
    {
        PARTITION, 
        SLOT_ID, 
        NAME
    };
    
    /**
     * Creates a reserved-slot object for the specified partition.
     * 
     * @param partition the partition through which this slot is accessed
     */
    public VirtualReservedImpl(Partition partition)
    {
        // A reserved slot has no slot number of its own. It is always created with slot ID -1 and
        // the name "[reserved]".
        super(3, partition, -1, PROPS);
        
        // Set up defaults
        setName("[reserved]");
    }


    /**
     * Create a disconnected copy of this virtual slot.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualSlot#copy()
     */
    @Override
    protected VirtualReservedImpl newInstance()
    {
        // Only the partition is carried, so the copy also gets slot ID -1 and the default name.
        return new VirtualReservedImpl(getPartition());
    }
    

    /**
     * Get the string representation of this reserved slot
     * 
     * @return the string representation of this reserved slot
     */
    public String toString()
    {
        // The "[reserved]" suffix is appended to whatever the base string gives.
        return super.toString() + "[reserved]";
    }
} // class VirtualReservedImpl
