package com.ibm.spt.insulation.p5;

/**
 * <p>
 * This is the interface for participating in the Facade design pattern for P5.
 * This allows you to view and query the P5 CSDML file without having to worry
 * about the underlying severe ugliness that is generated CSDML code.
 * </p>
 */
public interface VirtualSlotSetter extends VirtualSlot
{
    /**
     * Takes a primitive int, so this setter cannot set the slot ID to null.
     */
    public abstract void setSlotID(int slotID);
}
