package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The Disk class represents disk drive parts.
 */
public class Disk extends Drive implements Serializable
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2003";

	private static final long serialVersionUID = 1L;
	
	//Number of disks of this kind in this part object
	protected int numDisks = 1;

	//Size of drive in GB
	private double sizeGB = 0;

	//Speed of drive in KRPM
	private double speedRPM_K = 0;
	
	//Number of actuators
	private int actuators = 1;
	
	/** Constant conversion factor from whatever our internal format is to create database disk size */
	public static final int DISK_SIZE_CONVERSION_MULTIPLIER = 1024;

	private Package[] pkgs = null;
		
	/**
	 * Default constructor.
	 */
	protected Disk()
	{
		super();
	}

	/**
	 * Size, speed and actuators come from the properties keyed by part name. A zero result is
	 * looked up again on first use.
	 */
	protected Disk(String name, String description)
	{
		super(name, description);
		initAttributes();
	}
	
	private void initAttributes()
	{
		//Get the sizeGB, speedRPM, and actuator attributes
		LPARConfigProperties p = LPARConfigProperties.getProperties();

		this.sizeGB = p.getDiskSizeGB(getName());
		this.speedRPM_K = p.getDiskSpeedRPMK(getName());
		this.actuators = p.getDiskActuatorCount(getName());	
	}
	
	
	/**
	 * Returns object attributes for XML support.
	 *
	 * @return Object attributes.
	 */
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes atts = super.getAttributes();

		// Only numDisks is written. Size, speed and actuators are derived again from the part
		// name.
		atts.put("numDisks", String.valueOf(this.numDisks));

		return atts;
	}


	/**
	 * Returns the number of disk drives in this part object.
	 */
	public int getNumDisks()
	{
		return numDisks;
	}

	/**
	 * Return the quantity of disk drives of this part's type that are needed. 
	 */
	public int getQuantity()
	{
		return getNumDisks();
	}
	
	/**
	 * Sets object attributes from XML support.
	 *
	 * @param atts Object attributes.
	 */
	public void setAttributes(LPARConfigObjectAttributes atts)
	{
		super.setAttributes(atts);
		
		if (atts.containsKey("numDisks"))
			this.numDisks = new Integer(
				(String)atts.get("numDisks")).intValue();
	}
	

	/**
	 * Sets the number of disk drives in this part object.
	 *
	 * @param n Amount to set.
	 */
	public void setNumDisks(int n)
	{
		numDisks = n;
	}

	
	/**
	 * Returns the package (if any) which this disk is guarding.
	 *
	 * @param i Fine pool index.
	 * @return Package.
	 */
	public Package getPkg(int i)
	{	
		// If the array is defined, get the right index.
		// Otherwise get a single value.
		Package ret = pkg;
		
		if (pkgs != null && i < pkgs.length)
			ret = pkgs[i];
			
		return ret;
	}
	
	/**
	 * Sets the package (if any) which this disk is guarding.
	 *
	 * @param p Package.
	 * @param i Fine pool index.
	 */
	public void setPkg(Package p, int i)
	{
		// This must be decided with numDisks already set. The array is sized to numDisks on first
		// use, and i must fall in 0..numDisks-1.
		if (numDisks <= 1)
			pkg = p;
		else {
			if (pkgs == null)
				pkgs = new Package[numDisks];
				
			pkgs[i] = p;
		}
	}
	
	/**
	 * Return the size of the disk drive in GB.
	 *
	 * @return Disk size in GB.
	 */
	public double getSizeGB()
	{
		//On demand init the values if not already init
		if (this.sizeGB==0)
		{
			this.sizeGB = LPARConfigProperties.getProperties().getDiskSizeGB(this.getName());
		}
		return this.sizeGB;
	}

	/**
	 * Returns the speed of the disk drive in KRPM.
	 */
	public double getSpeedRPMK()
	{
		//On demand init the values if not already init
		if (this.speedRPM_K==0)
		{
			this.speedRPM_K = LPARConfigProperties.getProperties().getDiskSpeedRPMK(this.getName());
		}
		return this.speedRPM_K;
	}

	/**
	 * Returns the number actuators in the disk drive.
	 */
	public int getActuators()
	{
		//On demand init the values if not already init
		if (this.actuators==0)
		{
			this.actuators = LPARConfigProperties.getProperties().getDiskActuatorCount(this.getName());
		}
		return this.actuators;
	}	
	
	/** 
	 * Returns the VirtualDisk that is serving up this disk.
	 * @return VirtualDisk hosting this disk in its partition
	 */
	public VirtualDisk getServingVirtualDisk()
	{
		VirtualDisk vd = null;
		//Use static utility
		vd = VirtualDisk.getHostingVirtualDisk(this, this.getPartition(
				this.getContainingTower().getContainingConfig()));
		return vd;
	}
	
    /**
     * Gets the StoragePool that contains this disk
     * @return
     */
    public StoragePool getStoragePool()
    {
        StoragePool sp = null;
        // This needs a containing tower. The result is null when the disk has no partition or is
        // in none of its pools.
        Partition p = this.getPartition(this.getContainingTower().getContainingConfig());
        if (p!=null)
        {
            List storagePoolLs = p.getStoragePoolList();
            if (storagePoolLs!=null && storagePoolLs.size() > 0)
            {
                //Loop through all storage pools
                for (int i=0; sp==null&&i<storagePoolLs.size(); i++)
                {
                    StoragePool sp2 = (StoragePool)storagePoolLs.get(i);
                    //Get disks assigned to that pool
                    Disk[] diskArray = sp2.getPhysicalDiskArray();
                    if (diskArray!=null&&diskArray.length > 0)
                    {
                        for (int d=0; sp==null&&d<diskArray.length;d++)
                        {
                            //If this disk matches the one we're looking for
                            if (diskArray[d] == this)
                            {
                                sp = sp2;
                            }
                        }
                    }
                }
            }
        }
        return sp;
        
    }
	
	/**
     * Gets the size of the disk in MB (size in GB times 1000).
     * 
     * @return Disk Size in MB
     */
	public double getAdjustedSizeInMB()
	{
		//On demand init the values if not already init
		if (this.sizeGB==0)
		{
			this.sizeGB = LPARConfigProperties.getProperties().getDiskSizeGB(this.getName());
		}	
		//Return size (in MB)
		return this.sizeGB * 1000;
	}
    
    /**
     * No controlling parts are listed for a disk.
     * 
     * @param slotToAssign
     * @return null
     */
    public List<Part> getPossibleControllingParts(PartSlot slotToAssign)
    {
        return null;
    }
	
}
