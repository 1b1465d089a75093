/*
 * Write side adding a pairing name and WWPNs, set as a whole list or one entry at a time.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface VirtualFibreSetter extends VirtualFibre, VirtualPeerSetter
{
    public void setPairingName(String name);

    public abstract void setWWPNs(List<String> wwpns);

    public abstract void addWWPN(String wwpn);

    public abstract void removeWWPN(String wwpn);
}
