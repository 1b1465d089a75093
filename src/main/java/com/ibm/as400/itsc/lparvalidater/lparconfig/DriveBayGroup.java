package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * A slot group of drive bays. It tracks drive capacity, the expanded state, and the ESMs and LUCID
 * cable attached to it.
 */
public class DriveBayGroup extends SlotGroup implements Serializable
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2003";

	private static final long serialVersionUID = 1L;

	//Maximum number of drives available in the slot group (bottom)
	protected int maxDrives;
	
	//Flag to determine if this bay group has been expanded
	protected boolean expanded = false;
	
	//Number of available drives remaining in the slot group (bottom)
	private int drivesAvailable;
	
	private Part connectedLucid = null;
	
	//The ESMs that are physically connected to this DriveBayGroup
	private Vector<ESM> connectedESMs = new Vector<ESM>();
	
	/**
	 * Default constructor (used by JavaBeans).
	 */
	public DriveBayGroup()
	{
		super();
	}

	public DriveBayGroup(int maxSlots)
	{
		super(maxSlots);
	}

	/**
	 * Returns object attributes for XML support.
	 *
	 * @return Object attributes.
	 */
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes atts = super.getAttributes();

		atts.put("maxDrives",			String.valueOf(this.maxDrives));
		atts.put("drivesAvailable",		String.valueOf(this.drivesAvailable));		
		atts.put("expanded",			String.valueOf(this.expanded));

		return atts;
	}

	/**
	 * Gets the number of drives that can be placed into this Slot Group
	 * @return
	 */
	public int getDrivesAvailable()
	{
		//No drives are available while hidden
		if (this.isHidden())
			return 0;
		return this.drivesAvailable;
	}

	/**
	 * Gets maximum number of drives supported by this drive bay group
	 * @return
	 */
	public int getMaxDrives()
	{
		return this.maxDrives;
	}
	
	/**
	 * Gets how many drives with this feature
	 * are placed in the DriveBayGroup
	 * @param featureCode Feature code	of drive present in the slot group
	 * @return Number of drives active in this slot group.
	 */
	public int getNumDrives(String featureCode)
	{
		int num = 0; 

		// Each slot is assumed to be non-null. A Disk part can stand for several drives, so its
		// getNumDisks count is added rather than 1.
		for (int i=0; i<getNumSlots(); i++)
		{
			Part p = getSlot(i).getAssignedPart();
			//If this device has the input feature code, add it to return value
			if (p!=null && p instanceof Disk && p.getName().equals(featureCode))
			{
				num+=((Disk)p).getNumDisks();
			}
		}
		return num;
	} 				
	
	/**
	 * Gets how many drives of a given type
	 * are merchandisable for this Slot Group
	 * (i.e., order versus total)
	 * @param featureCode Feature code	of drive present in the slot group
	 * @return Number of drives active in this slot group.
	 */
	public int getNumOrderDrives(String featureCode)
	{
		int num = 0; 
		// Only drives not already existing are counted. For example, a Disk with numDisks 4 and
		// numExisting 1 adds 3.
		for (int i=0; i<getNumSlots(); i++)
		{
			Part p = getSlot(i).getAssignedPart();				
			if (p!=null 
				&& p instanceof Disk
				&& p.getName().equals(featureCode)
			)
			{
				num+=((Disk)p).getNumDisks() - p.getNumExisting();
			}
		}
		return num;
	}
	
	/**
	 * Returns how many drives are placed in the DriveBayGroup
	 * @return Number of drives active in this slot group.
	 */
	public int getNumDrives()
	{
		int num = 0; 

		for (int i=0; i<getNumSlots(); i++)
		{
			Part p = getSlot(i).getAssignedPart();
			if (p!=null && p instanceof Disk)
			{
				num+=((Disk)p).getNumDisks();
			}
		}
		return num;
	} 
	
	
	/**
	 * Returns how many drives are placed can be merchandised
	 * for this DriveBayGroup (i.e., order versus total).
	 * @return Number of drives active in this slot group.
	 */
	public int getNumOrderDrives()
	{
		// Same as the per-feature count, but over every Disk regardless of feature code.
		int num = 0; 
		for (int i=0; i<getNumSlots(); i++)
		{
			Part p = getSlot(i).getAssignedPart();				
			if (p!=null 
				&& p instanceof Disk
			)
			{
				num+=((Disk)p).getNumDisks() - p.getNumExisting();
			}
		}
		return num;
	}
	

	/**
	 * Returns whether or not slot is expanded.
	 *
	 * @return Expanded value.
	 */
	public boolean isExpanded()
	{
		return this.expanded;
	}

	/**
	 * Returns whether or not slot is generic.
	 *
	 * This is not a generic slot.
	 *
	 * @return This part slot is generic (true) or not (false).
	 */
	public boolean isGeneric()
	{
		return false;
	}

	/**
	 * Sets object attributes from XML support.
	 *
	 * @param atts Object attributes.
	 */
	public void setAttributes(LPARConfigObjectAttributes atts)
	{
		super.setAttributes(atts);

		if (atts.containsKey("maxDrives"))
			this.maxDrives = new Integer(
				(String)atts.get("maxDrives")).intValue();

		if (atts.containsKey("drivesAvailable"))
			this.drivesAvailable = new Integer(
				(String)atts.get("drivesAvailable")).intValue();
				
		if (atts.containsKey("expanded"))
			this.expanded = 
				((String)atts.get("expanded")).compareTo("true") == 0 ? true : false;
	}

	/**
	 * Sets the Drives Available field
	 * @param nDrivesAvailable
	 */
	public void setDrivesAvailable(int nDrivesAvailable)
	{
		this.drivesAvailable = nDrivesAvailable;
	}


	/**
	 * Sets the expanded flag.
	 *
	 * @param bool Expanded value.
	 */
	public void setExpanded(boolean bool)
	{
		this.expanded = bool;
	}
	
	
	/**
	 * Sets the max number of drives in the DriveBayGroup
	 * @param nMax
	 */
	public void setMaxDrives(int nMax)
	{
		this.maxDrives = nMax;	
	}

	
	/**
	 * Returns true if any slots in this drive bay group
	 * have assigned drives.
	 * @return
	 */
	public boolean containsActiveDrives()
	{
		boolean containsActiveDrives = false;
		for (int i=0; i<this.getNumSlots(); i++)
		{
			if (this.getSlot(i).getAssignedPart()!=null)
			{
				containsActiveDrives = true;
			}
		} 
		return containsActiveDrives;
	}
	
	
	/**
	 * Returns true if any SSD drives are in the DriveBayGroup
	 * @return
	 */
	public boolean containsSSDDrives()
	{
		boolean containsSSD = false;
		// This needs a containing tower and config. The SSD check is made by part name only.
		LPARConfigProperties p = this.getContainingTower().getContainingConfig().getProperties();
		for (int i=0; i<this.getNumSlots(); i++)
		{
			Part assignedPart = this.getSlot(i).getAssignedPart();
			if (assignedPart!=null)
			{
				if (p.isDiskSSD(assignedPart.getName()))
				{
					containsSSD = true;
				}
			}
		} 
		return containsSSD;
	}
	
	/**
	 * Sets the connected lucid cable for the DriveBayGroup.
	 * This is the physical lucid cable that connects these ESMs.
	 * @param p Part representing LUCID cable
	 */
	public void setConnectedLucidCable(Part p)
	{
		this.connectedLucid = p;
	}
	
	
	/**
	 * Returns the LUCID cable conencting the DriveBayGroup's
	 * ESMs (if any).  Will return null if none connecte
	 * @return Part representing LUCID cable
	 */
	public Part getConnectedLucidCable()
	{
		return this.connectedLucid;		
	}

	
	/**
	 * Adds an ESM that this DriveBayGroup is physically
	 * connected to.
	 * @param e ESM to add as being connected to Slot
	 */
	public void addConnectedESM(ESM e)
	{
		this.connectedESMs.add(e);
	}
	
	/**
	 * Returns a List of the ESMs that this 
	 * DriveBayGroup is physically attached to
	 */
	public List<ESM> getConnectedESMs()
	{
		// This is the live list, not a copy, so changes made by callers show in this group.
		return this.connectedESMs;
	}

	
	/**
	 * Determines if drive is present in DriveBayGroup
	 * @return
	 */
	public boolean containsDrive()
	{
		// Disk caches count as drives here. CD-ROMs and tapes do not.
		boolean drivePresent = false;
		for (int i=0; i<this.getNumSlots(); i++)
		{
			Part p  = this.getSlot(i).getAssignedPart();
			if (p!=null && (p instanceof Disk || p instanceof DiskCache))
				drivePresent = true;
		}
		return drivePresent;
	}
	
	/**
	 * Determines if Tape/Cd is present in DriveBayGroup
	 * @return
	 */
	public boolean containsTapeOrCD()
	{
		boolean mediaPresent = false;
		for (int i=0; i<this.getNumSlots(); i++)
		{
			Part p  = this.getSlot(i).getAssignedPart();
			if (p!=null && (p instanceof CDROM || p instanceof Tape))
				mediaPresent = true;
		}
		return mediaPresent;
	}
	
	/**
	 * Returns the supporting IOA of this drive bay group.
	 */
	protected PCICard getIOAIfActiveDBDrive()
	{
		PCICard ioa = this.getSupportingIOA();
		for (int i=0; i<this.getNumSlots(); i++)
		{
			DriveBay s = (DriveBay)this.getSlot(i);
			Part p = s.getAssignedPart();
			if (p!=null && 
				(p instanceof Disk || p instanceof DiskCache)
			)
			{
				ioa = this.getSupportingIOA();
				break;
			}
		}
		return ioa;
	}


}
