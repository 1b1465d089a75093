package com.ibm.spt.insulation.p5;

/**
 * <p>
 * Represents a reserved virtual slot.
 * </p>
 */
public interface VirtualReservedSetter extends VirtualReserved, VirtualSlotSetter
{

}
