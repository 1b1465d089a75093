/*
 * Write side of a virtual disk. It names target devices per storage object and replaces or edits
 * hosted storage one element at a time. The server flag and peer link come from VirtualPeerSetter.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

/**
 * <p>Interface for manipulating a virtual disk.</p>
 */
public interface VirtualDiskSetter extends VirtualDisk, VirtualPeerSetter
{
    public abstract void setVirtualTargetDeviceName(InsulationObject object, String name);
    
    public abstract void setHostedStorage(List<InsulationObject> storage);
    
    public abstract void addHostedStorage(InsulationObject object);

    public abstract void removeHostedStorage(InsulationObject object);

    public abstract void setVirtualTargetDeviceNames(List<String> names);

    public void setPairingName(String name);
}
