/*
 * Virtual peer slot with type code 1, distinct from the codes 2 to 5 used by the other virtual
 * slot types. It maps storage objects to virtual target device names and narrows getPeer to
 * VirtualDisk.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

/**
 * <p>Interface for manipulating a virtual disk.</p>
 */
public interface VirtualDisk extends VirtualPeer
{
    public static final int TYPE = 1;
    
    public abstract LoadSource getLoadSource();

    public abstract AlternateRestartDevice getAlternateRestartDevice();
    
    public abstract String getVirtualTargetDeviceName(InsulationObject object);

    public abstract List<InsulationObject> getHostedStorage();

	public abstract List<String> getVirtualTargetDeviceNames();

    public String getPairingName();

    public VirtualDisk getPeer();
}
