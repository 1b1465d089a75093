package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;

/**
 * A <code>VirtualSerialImpl</code> object represents a virtual serial
 * slot.
 * 
 * @see com.ibm.spt.insulation.p5.VirtualSerial
 * @see com.ibm.spt.insulation.p5.VirtualSerialSetter
 */
public class VirtualSerialImpl extends AbstractVirtualPeer implements VirtualSerialSetter
{
    /** Map entry for quick reference */
    private static final Property[] PROPS =
    {
        PARTITION,  // 0
        SLOT_ID,    // 1
        SERVER,     // 2
        PEER,       // 3
        NAME,       // 4
    };

    /**
     * Create a VirtualSerialImpl object for the specified partition and slot.  A
     * corresponding peer object is not created.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param isServer true if the serial adapter is a server; otherwise, it is a client
     */
    public VirtualSerialImpl(Partition partition, int slotID, boolean isServer)
    {
        // Delegates with a null peer, so the slot starts unconnected and no peer object is built.
        this(partition, slotID, isServer, null);
    }

    /**
     * Create a VirtualSerialImpl object for the specified partition and slot.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param isServer true if the serial adapter is a server; otherwise, it is a client
     * @param peer the other end of the virtual connection (see
     *            {@link VirtualSerialImpl#getPeer()}), or null if no peer
     */
    public VirtualSerialImpl(Partition partition, int slotID, boolean isServer, VirtualSerial peer)
    {
        // The base constructor receives this class's own constant, 4, plus the server flag and
        // optional peer. The name then follows the server flag.
        super(4, partition, slotID, PROPS, isServer, peer);
        
        
        // Set up default field values
        setName(isServer ? "Server serial" : "Client serial");
    }
    
    /**
     * Create a disconnected copy of this virtual slot.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualSlot#copy()
     */
    @Override
    protected VirtualSerialImpl newInstance()
    {
        // Only partition, slot ID, server flag and a null peer are passed to the new
        // object.
        return new VirtualSerialImpl(getPartition(),
                                     getSlotID(),
                                     isServer(),
                                     null);
    }
    

    /**
     * Get the string representation of this virtual serial adapter.
     * 
     * @return the string representation of this virtual serial adapter.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(super.toString()).append("[SERIAL;server=").append(getServerString()).append("]");
        return result.toString();
    }


    /**
     * Get the peer information for this slot, if any.
     *
     * @return the peer slot if defined, or null if none
     * @see com.ibm.spt.insulation.p5.impl.AbstractVirtualPeer#getPeer()
     */
    public VirtualSerial getPeer()
    {
        // Narrows the return type to VirtualSerial. The cast fails if PEER holds any other type.
        return (VirtualSerial) getValue(PEER);
    } // getPeer()

} // class VirtualSerialImpl
