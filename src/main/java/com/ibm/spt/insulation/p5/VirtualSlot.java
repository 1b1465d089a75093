package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * <p>
 * This is the interface for participating in the Facade design pattern for P5.
 * This allows you to view and query the P5 CSDML file without having to worry
 * about the underlying severe ugliness that is generated CSDML code.
 * </p>
 */
public interface VirtualSlot extends InsulationObject, Comparable<VirtualSlot>
{
    /**
     * Returns one of the TYPE codes: 1 disk, 2 ethernet, 3 reserved, 4 serial, 5 fibre.
     */
    public abstract int getType();

    /**
     * <p>Compares two slots by slot location and then by name.</p>
     * 
     * @param slot  With which to compare and order this Slot.
     * 
     * @return  A positive, equal to, or negative result on the comparison.
     * 
     * @see    Comparable#compareTo(Object)
     */
    public abstract int compareTo(VirtualSlot slot);

    public abstract Partition getPartition();

    /**
     * The slot ID comes in three forms: Integer, int and String.
     */
    public abstract Integer getSlotID();

    public abstract int getSlotIDAsInt();

    public abstract String getSlotIDString();

    public abstract String getName();
}
