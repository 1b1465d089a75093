/*
 * Virtual slot with a server flag in three forms and a linked peer.
 */
package com.ibm.spt.insulation.p5;

public interface VirtualPeer extends VirtualSlot
{
    public abstract boolean isServer();

    public abstract Boolean getServer();

    public abstract String getServerString();

    public abstract VirtualPeer getPeer();
}
