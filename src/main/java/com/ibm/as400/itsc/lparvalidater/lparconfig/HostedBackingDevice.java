package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This is class is for the association element to associate the physical resource
 * (either a disk or SAN volume) to the out going virtual disk on a VIOS.
 * 
 */
public class HostedBackingDevice extends HostedVirtualStorage {

    /**
     * Only the server virtual disk is set here; the hosted and redundant storage stay null until
     * setHostedObject and setRedundantObject are called.
     */
    public HostedBackingDevice(com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverVirtualDisk_m)
    {
        this.serverVirtualDisk_m = serverVirtualDisk_m;
    }
    
    /**
     * Get the BackingDevice (a Disk or SANVolume) object that is the member element of this association.
     * @return The BackingDevice object that is the hosted storage element of this association.
     */
    public BackingDevice getHostedBackingDevice()
    {
        // The stored object must be a BackingDevice. setHostedObject accepts any LPARConfigObject,
        // and another type fails this cast; null passes through as null.
        return (BackingDevice)hostedStorage_m;
    }
    
    /**
     *  Returns the LPARConfigObject for which association is being created.
     *  @see com.ibm.as400.itsc.lparvalidater.lparconfig.HostedVirtualStorage#getHostedObject()
     */
    public LPARConfigObject getHostedObject ()
    {
        return getHostedBackingDevice();
    }
    
    /**
     * Get the BackingDevice (a Disk or SANVolume) object that is the redundant member element of this association.
     * @return The BackingDevice object that is the redundant hosted storage element of this association.
     */
    public BackingDevice getRedundantBackingDevice()
    {
        // Same cast rule as the hosted device; returns null when no redundant storage is set.
        return (BackingDevice)redundantStorage_m;
    }
    
    /**
     * Returns the LPARConfigObject which is the redundant physical storage of the 
     * Hosted Physical Disk or Hosted SAN volume association.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HostedVirtualStorage#getRedundantObject()
     */
    public LPARConfigObject getRedundantObject ()
    {
        return getRedundantBackingDevice();
    }
}
