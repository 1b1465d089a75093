package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.List;

/**
 * The DiskCache class represents disk drive cache parts.
 */
public class DiskCache extends Drive implements Serializable
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2003";

	private static final long serialVersionUID = 1L;
	
	/**
	 * This is fixed at 1, so a cache part always counts as one drive.
	 */
	private static final int numDisks = 1;

	
	/**
	 * Default constructor.
	 */
	protected DiskCache()
	{
		super();
	}

	protected DiskCache(String name, String description)
	{
		super(name, description);
	}
	
	/**
	 * Always returns 1 for drive-cache feature.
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
	 * A disk cache reports no controlling part.
	 *
	 * @return null
	 */
	public Part getControllingPart()
	{
		return null;
	}
	
    public List<Part> getPossibleControllingParts(PartSlot slotToAssign)
    {
        return null;
    }
	
}
