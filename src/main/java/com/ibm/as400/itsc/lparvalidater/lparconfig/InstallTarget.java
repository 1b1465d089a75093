package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;

/**
 * Installation target: a disk drive, a SAN volume or a virtual disk. Each constructor sets only
 * its own field.
 */
public class InstallTarget extends LPARConfigObject
{
    //
	// Data obeject members.
	//
	Disk					diskDrive           = null;
	SANVolume				sanVolume           = null;
	VirtualDisk				virtualDisk			= null;



    /**
     * Constructs an installation target.
     *
     * @param diskDrive The disk drive.
     */
    public InstallTarget( Disk  diskDrive )
    {
        this.diskDrive = diskDrive;
    }
    
    
    /**
     * Constructs an installation target.
     *
     * @param sanVolume The SAN volume.
     */
    public InstallTarget( SANVolume  sanVolume )
    {
        this.sanVolume = sanVolume;
    }
    
    
    /**
     * Constructs an installation target.
     *
     * @param virtualDisk The virtual disk.
     */
    public InstallTarget( VirtualDisk  virtualDisk )
    {
        this.virtualDisk = virtualDisk;
    }
    
    
    
    /**
     * Checks disk, then SAN volume, then virtual disk, and prints "null" when none is set.
     */
    public String toString()
    {
        if (diskDrive != null)
        {
            // Needs the disk to have a containing tower and slot.
            return diskDrive.getContainingTower().getDescription() + " | " + diskDrive.getContainingSlot().getName() + " (" + diskDrive.getDescription() + ")";
        }
        if (sanVolume != null)
        {
            return sanVolume.getName ();
        }
        if (virtualDisk != null)
        {
            return virtualDisk.getDescription();
        }
        return ("null");
    }
    

    /**
     * Get the physical disk drive being used as the Installation target.
     *
     * @return The physical disk drive being used as the Installation target, or null if not a disk.
     */
    public Disk getDiskDrive ()
    {
        return diskDrive;
    }


    /**
     * Get the SAN volume being used as the Installation target.
     *
     * @return The SAN volume being used as the Installation target, or null if not a SAN volume.
     */
    public SANVolume getSANVolume ()
    {
        return sanVolume;
    }


    /**
     * Get the virtual disk being used as the the Installation target.
     *
     * @return The virtual disk being used as the Installation target, or null if not a virtual disk.
     */
    public VirtualDisk getVirtualDisk ()
    {
        return virtualDisk;
    }
}
