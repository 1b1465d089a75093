package com.ibm.spt.insulation.p5;

/**
 * <p>
 * Represents a virtual serial slot.
 * </p>
 */
public interface VirtualSerialSetter extends VirtualSerial, VirtualPeerSetter
{
}
