package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;

/**
 * Holds one installation location: a part, a virtual disk or a virtual fibre. Each typed
 * constructor sets one field and leaves the others null. Passing null leaves all three null.
 */
public class I5OSInstallationLocation extends LPARConfigObject
{
    //
	// Data obeject members.
	//
	Part					part                = null;
	VirtualDisk				virtualDisk			= null;
	VirtualFibre			virtualFibre		= null;


    public I5OSInstallationLocation( Part  part )
    {
        this.part = part;
    }
    

    public I5OSInstallationLocation( VirtualDisk  virtualDisk )
    {
        this.virtualDisk = virtualDisk;
    }
    

    public I5OSInstallationLocation( VirtualFibre  virtualFibre )
    {
        this.virtualFibre = virtualFibre;
    }
    

    /**
     * Picks the field by runtime type. Any other type throws IllegalArgumentException. A null
     * argument throws NullPointerException when the message calls getClass.
     */
    public I5OSInstallationLocation( LPARConfigObject  i5OSInstallationLocationObject )
    {
        if (i5OSInstallationLocationObject instanceof Part)
        {
            this.part = (Part)i5OSInstallationLocationObject;
        }
        else if (i5OSInstallationLocationObject instanceof VirtualDisk)
        {
            this.virtualDisk = (VirtualDisk)i5OSInstallationLocationObject;
        }
        else if (i5OSInstallationLocationObject instanceof VirtualFibre)
        {
            this.virtualFibre = (VirtualFibre)i5OSInstallationLocationObject;
        }
        else throw new IllegalArgumentException ( "Object of type " + i5OSInstallationLocationObject.getClass () + " is not a valid i5/OS installation location type." );
    }
    

    /**
     * Checks the fields in the same order as getI5OSInstallationLocationObject and prints "null"
     * when none is set. Virtual locations show only their slot ID.
     */
    public String toString()
    {
        if (part != null)
        {
            // Needs the part to have a containing tower and slot, otherwise this throws
            // NullPointerException.
            return part.getContainingTower().getDescription() + " | " + part.getContainingSlot().getName() + " (" + part.getDescription() + ")";
        }
        else if (virtualDisk != null)
        {
            return Integer.toString (virtualDisk.getVirtualSlotID ());
        }
        else if (virtualFibre != null)
        {
            return Integer.toString (virtualFibre.getVirtualSlotID ());
        }
        else
        {
            return ("null");
        }
    }


    /**
     * Get the part being used as the location to install from.
     *
     * @return  The part being used as the location to install from, or null if not a part.
     */
    public Part getPart()
    {
        return part;
    }


    /**
     * Get the virtual disk being used as the location to install from.
     *
     * @return  The virtual disk being used as the location to install from, or null if not a virtual disk.
     */
    public VirtualDisk getVirtualDisk()
    {
        return virtualDisk;
    }


    /**
	 * Get the virtual fibre being used as the location to install from.
	 *
	 * @return  The virtual fibre being used as the location to install from, or null if not a virtual fibre.
	 */
	public VirtualFibre getVirtualFibre()
	{
		return virtualFibre;
	}
	

    /**
     * Get the part, virtual disk, or virtual fibre being used as the location to install from.
     *
     * @return  Installation location, or null if not a part, virtual disk, or virtual fibre.
     */
    public LPARConfigObject getI5OSInstallationLocationObject ()
    {
	    // Part wins over virtual disk, and virtual disk over virtual fibre, though the
	    // constructors only ever set one.
	    if (part != null)
        {
            return part;
        }
        else if (virtualDisk != null)
        {
            return virtualDisk;
        }
		else if (virtualFibre != null)
        {
            return virtualFibre;
        }
        else
		{
            return (null);
		}
	}
}
