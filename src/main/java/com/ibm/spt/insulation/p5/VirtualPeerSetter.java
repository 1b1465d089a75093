/*
 * Sets the server flag and peer link that every peer subtype inherits.
 */
package com.ibm.spt.insulation.p5;

public interface VirtualPeerSetter extends VirtualPeer, VirtualSlotSetter
{
    public abstract void setServer(boolean server);

    public abstract void setPeer(VirtualPeer peerServer);
}
