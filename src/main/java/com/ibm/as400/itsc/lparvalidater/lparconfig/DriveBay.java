package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;

/**
 * The DriveBay class represents a drive bay slot in a tower.
 */
public class DriveBay extends PartSlot implements Serializable
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2003";

	private static final long serialVersionUID = 1L;
	
	/** Type not checked yet (initialized) */
	public static final int UNKNOWN_TYPE = -1;
	/** DriveBay Type is Disk */
	public static final int DISK_TYPE = 0;
	/** DriveBay Type is Media (CD,Tape,etc.) */
	public static final int MEDIA_TYPE = 1;

	/** Type lazy initialized */
	private int type = UNKNOWN_TYPE;
	
	/** If DriveBay is a small form factor style drive bay */
	private boolean isSFF = false;
	
	/** If the DriveBay is a slimline drive bay */
	private boolean isSlimline = false;
	
	
	/**
	 * Gives the type of the DriveBay, determined on first call.
	 * A bay is a disk bay if its name is in the tower's disk drive bay list
	 * or it sits under an SSD module controller; otherwise it is a media bay.
	 *
	 * @return Drivebay type.
	 */
	public int getType()
	{
		if (type == UNKNOWN_TYPE)
		{
			SlotGroup group = this.getContainingSlotGroup();
			if (group!=null)
			{
				Tower t1 = group.getContainingTower();
				if (t1!=null)
				{
					// Media is the default. Only the tower's list or an SSD module controller
					// turns a bay into a disk bay.
					type = DriveBay.MEDIA_TYPE;
					
					if (t1.getName().equals("8202_E4B"))
					{
					}
	
					String[] list = LPARConfigProperties.getProperties().getDiskDriveBayListByTower(t1.getName());
					if (list!=null && list.length > 0)
					{
						//Strip any index information if part of map display
						String slotName = this.getName();
						int leftParensIdx = slotName.indexOf('(');
						if (leftParensIdx > 0)
						{
							slotName = slotName.substring(0,leftParensIdx);
						}
						//Is this the drive bay to serve up disk file backing
						for (int i=0; i<list.length; i++)
						{
							if (list[i].equals(slotName))
							{
								this.type = DISK_TYPE;
								break;
							}
						}
					}
					
					//Bays under an SSD module controller hold disks
					if (this.getContainingBackplane()!=null && 
						 this.getContainingBackplane().getOwningPart() instanceof SSDModuleController
					)
					{
						this.type = DISK_TYPE;
					}
				}
			}			
		}
		return type;
	}
	
	
	/**
	 * Default constructor.
	 */
	public DriveBay()
	{
		super();
	}

	public DriveBay(String name, String description, int plugNumber)
	{
		super(name, description, plugNumber);
	}

	/**
	 * A drive bay is an extent slot when its name ends with ")".
	 */
	public boolean getIsExtentSlot()
	{
		return getName().endsWith(")");
	}

	/**
	 * The extent flag is derived from the name, so there is nothing to store.
	 */
	public void setIsExtentSlot(boolean b)
	{
		//do nothing 
	}	
	
	/**
	 * Returns value of the isSFF field.  This field is only true for certain drive bays
	 * that accomodate small form factor (SFF) style drives. This field is also only valid
	 * for drive bays, and not other slot types. 
	 * @return TRUE if a small-form-factor style drive bay, FALSE for regular
	 */
	public boolean isSFF()
	{
		return this.isSFF;
	}
	
	/**
	 * Sets the value of the isSFF field
	 * @param b Value to set the isSFF field
	 */
	public void setSFF(boolean b)
	{
		this.isSFF = b;
	}
	
	/**
	 * Returns value of the isSlimline field.  This field is only true for certain drive bays
	 * that accomodate slimline small form factor (SFF) style drives. This field is also only valid
	 * for drive bays, and not other slot types. 
	 * @return TRUE if a slimline style drive bay, FALSE for regular
	 */
	public boolean isSlimline()
	{
		return this.isSlimline;
	}
	
	/**
	 * Sets the value of the isSlimline field
	 * @param b Value to set the isSlimline field
	 */
	public void setSlimline(boolean b)
	{
		this.isSlimline = b;
	}	
}
