package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This is a class for establishing an association between a physical LUN on a SAN
 *  and a virtual disk resource on a VIOS.
 * 
 */
public class HostedSANVolume extends HostedVirtualStorage {
    /**
     * Only the server virtual disk is set; storage objects are attached later through the setters.
     */
    public HostedSANVolume (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverVirtualDisk)
    {
        this.serverVirtualDisk_m = serverVirtualDisk;
    }
    
    /**
     * Get the SANVolume object that is the member element of this association.
     * @return The SANVolume object that is the hosted storage element of this association.
     */
    public SANVolume getHostedSANVolume()
    {
        // Anything other than a SANVolume stored through setHostedObject fails this cast; null
        // passes through.
        return (SANVolume)hostedStorage_m;
    }
    
    public LPARConfigObject getHostedObject()
    {
        return getHostedSANVolume();
    }
    
    /**
     * Get the SANVolume object that is the redundant member element of this association. 
     * @return The redundant SANVolume object that is the hosted storage element of this association .
     */
    public SANVolume getRedundantSANVolume()
    {
        // The same cast rule applies to the redundant object.
        return (SANVolume)redundantStorage_m;
    }
    
    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HostedVirtualStorage#getRedundantObject()
     */
    public LPARConfigObject getRedundantObject()
    {
        return getRedundantSANVolume();
    }

}
