package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * A Drive represents is forms a brick in a hierarchy for the IDE configuration.
 * Disk Cache and Disks are children of this object.
 */
public abstract class Drive extends Part implements Serializable
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2003";		
	
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	protected Drive()
	{
		super();
	}

	protected Drive(String name, String description)
	{
		super(name, description);
	}
	

	/**
	 * Return the PCICard that supports the slot group containing this drive.
	 */
	public Part getControllingPart()
	{
		return getContainingSlot().getContainingSlotGroup().getSupportingIOA();
	}
	
}
