package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This is an abstract class that is the superclass association classes that 
 * associates a virtual storage (virtual disk) with a physical storage for a client 
 * partition. This associates the Virtual disk object, on both VIOS nodes for 
 * which it is configured, with a physical storage object on the each of these VIOS nodes  
 * (Disk, SANVolume) that it is connected to.
 * 
 * <p>The subclasses to this class are:
 * <ul><li>HostedSANVolume</li>
 *  <li>HostedPhysicalDisk</li>
 *  <li>HostedBackingDevice
 * </ul>
 * 
 */
abstract public class HostedVirtualStorage extends LPARConfigObject {

    /*
     * Virtual disk defined on the VIOS.
     */
    protected com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverVirtualDisk_m = null;
    
    /*
     * This could be a Disk or a SAN volume object.
     */
    protected LPARConfigObject hostedStorage_m = null;
    
    /* Defines the redundant LUN that is configured for a client partition.
     * Note that redundant virtual disk is owned by another VIOS, but 
     * its corresponding storage resource is common for both VIOS, and they
     * will have identical target device names.
     */
    protected com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk redundantVirtualDisk_m = null;
    
    /*
     * This could be a Disk or a SAN volume object.
     */
    protected LPARConfigObject redundantStorage_m = null;
    
    /* VTD name */
    protected String virtualTargetDeviceName_m = null;
    
    /**
     * Subclasses set serverVirtualDisk_m in their own constructors; all other fields start null.
     */
    public HostedVirtualStorage()
    {
    }
     /**
     * Get the virtual disk defined on the VIOS.
     * @return VirtualDisk object that is the hosted resource of this association.
     */
    public com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk getServerVirtualDisk()
    {
        return serverVirtualDisk_m;
    }
    
    /**
     * Set the server virtual disk defined on a vios node for a partition.
     * @param serverVirtualDisk
     */
    public void setServerVirtualDisk(com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverVirtualDisk)
    {
        this.serverVirtualDisk_m = serverVirtualDisk;
    }
    
    /**
     * Get the physical storage object that is providing the storage for the VIOS
     * nodes, which in turn feed the client partition.
     * @return LPARConfigObject object that is the hosted object of this association.
     */
    public abstract LPARConfigObject getHostedObject();
    
    /**
     * Set the physical store device for the virtual disk.
     * 
     */
    public void setHostedObject (LPARConfigObject hostedStorage)
    {
        // No type check is made here. The subclass getter casts this value, so it must match the
        // subclass type: Disk, SANVolume or BackingDevice.
        this.hostedStorage_m = hostedStorage;
    }
    
     /**
     * Get the redundant virtual disk defined on the other VIOS node 
     * for a client partition.
     * @return com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk object that is the redundant hosted object of this association.
     */
    public com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk getRedundantVirtualDisk()
    {
        return redundantVirtualDisk_m;
    }
    
    public void setRedundantVirtualDisk (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk redundantDisk)
    {
        // Setting this to null turns isRedundancyEnabled off.
        this.redundantVirtualDisk_m = redundantDisk;
    }
    
    /**
     * Get the redundant physical storage object that is providing the 
     * redundant storage for the VIOS nodes, which in turn feed the client partition.
     * @return LPARConfigObject object that is the hosted object of this association.
     */
    public abstract LPARConfigObject getRedundantObject();
    
    /**
     * Set the redundant shared physical store  for the virtual disk.
     * 
     */
    public void setRedundantObject (LPARConfigObject redundantHostedObject)
    {
        // Also not type checked; the subclass getRedundantObject casts it the same way.
        this.redundantStorage_m = redundantHostedObject;
    }
    
    /**
     *  Check if redundancy is enabled for the particular client 
     *  virtual disk.
     *  @return true if redundant storage is configured for the virtual disk.
     */
    public boolean isRedundancyEnabled ()
    {
        // Redundancy depends only on the redundant virtual disk. A redundant storage object set
        // without it is not reported as enabled.
        if (redundantVirtualDisk_m != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the virtual target device (VTD) name configured on both 
     * VIOS for this virtual disk.
     * @return VTD name.
     */
    public String getVirtualTargetDeviceName()
    {
        // Null until setVirtualTargetDeviceName is called.
        return this.virtualTargetDeviceName_m;
    }
    
    /**
     * Set the virtual target device name for this virtual disk.
     * @param vtdName
     */
    public void setVirtualTargetDeviceName (String vtdName)
    {
        this.virtualTargetDeviceName_m = vtdName;
    }
}
