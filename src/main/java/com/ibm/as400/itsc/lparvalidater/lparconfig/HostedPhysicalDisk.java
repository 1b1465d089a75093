package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This is an association class established between a physical disk resource and
 * a virtual disk on VIOS.
 */
public class HostedPhysicalDisk extends HostedVirtualStorage {
    
    /**
     * Hosted and redundant storage remain null until they are set; only the server virtual disk is
     * fixed here.
     */
    public HostedPhysicalDisk (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverVirtualDisk_m)
    {
        this.serverVirtualDisk_m = serverVirtualDisk_m;
    }
    
    /** Get the Disk object that is the member element of this association.
     *  @return The Disk object that is the hosted storage element of this association.
     */
    public Disk getHostedPhysicalDisk()
    {
        // Throws ClassCastException if the stored object is not a Disk; null is returned as null.
        return (Disk)hostedStorage_m;
    }
    
    public LPARConfigObject getHostedObject()
    {
        return getHostedPhysicalDisk();
    }
    
    /** Get the Disk object which is being shared as redundant storage for this client LUN. 
     *  @return The Disk object which is the redundant hosted storage element of this association.
     */
    public Disk getRedundantPhysicalDisk()
    {
        return (Disk)redundantStorage_m;
    }
    
    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HostedVirtualStorage#getRedundantObject()
     */
    public LPARConfigObject getRedundantObject()
    {
        return getRedundantPhysicalDisk();
    }
}
