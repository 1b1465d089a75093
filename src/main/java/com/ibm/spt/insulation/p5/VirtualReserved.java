package com.ibm.spt.insulation.p5;

/**
 * <p>
 * Represents a reserved virtual slot.
 * </p>
 */
public interface VirtualReserved extends VirtualSlot
{
    /**
     * Type code 3, returned by getType for reserved slots.
     */
    public static final int TYPE = 3;
}
