/*
 * Virtual peer slot with type code 5. It exposes a WWPN list and a pairing name, and narrows
 * getPeer.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface VirtualFibre extends VirtualPeer
{
    public static final int TYPE = 5;

    public abstract LoadSource getLoadSource();

    public abstract AlternateRestartDevice getAlternateRestartDevice();

    public String getPairingName();

    public abstract List<String> getWWPNs();

    public VirtualFibre getPeer();
}
