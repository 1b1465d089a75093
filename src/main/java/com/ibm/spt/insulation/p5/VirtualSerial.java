package com.ibm.spt.insulation.p5;

/**
 * <p>
 * Represents a virtual serial slot.
 * </p>
 */
public interface VirtualSerial extends VirtualPeer
{
    public static final int TYPE = 4;

    /**
     * Type code 4 for serial slots; getPeer is narrowed here to a VirtualSerial.
     */
    public VirtualSerial getPeer();
}
