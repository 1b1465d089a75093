/*
 * Describes one drive group on a backplane: its name, embedded controller, connector priority,
 * optional repeater name and type, and a private copy of its DriveSlotCode array. The two finder
 * methods scan that array in order and return the first slot that matches a slot name or a
 * series-specific code from DriveSlotCode.getCode, or null when none matches.
 */
package com.ibm.spt.insulation.planimport.dasdplacement;

import java.util.Arrays;

class DriveGroupCodes
{
	private String backplaneName = null;
	private String embeddedController = null;
	private int connectorPriority = -1;
	private DriveSlotCode[] slots = null;
	/**
	 * Only the six-argument constructor sets the repeater fields; the four-argument one leaves
	 * them null and -1.
	 */
	private String repeaterName = null;
	private int repeaterType = -1;
	
	
	DriveGroupCodes(String backplaneName, int connectorPriority, String embeddedController, DriveSlotCode[] slots)
	{
		this.backplaneName = backplaneName;
		this.embeddedController = embeddedController;
		this.connectorPriority = connectorPriority;
		// slots must not be null; the array is copied so later changes to the caller's array do
		// not reach this group, though the DriveSlotCode objects themselves are shared.
		this.slots = Arrays.copyOf(slots, slots.length);
	}
	
	
	String getBackplaneName() { return backplaneName; }
	String getEmbeddedController() { return embeddedController; }
	int getConnectorPriority() { return connectorPriority; }
	DriveSlotCode[] getSlots() { return Arrays.copyOf(slots, slots.length); }
	
	
	DriveSlotCode getDriveSlotFromSlotName(String slotName)
	{
		for (int i = 0; i < slots.length; i++)
		{
			DriveSlotCode slot = slots[i];
			
			if (slotName.equals(slot.getSlotName()))
			{
				return slot;
			}
		}
		return null;
		
	}
	
	
	/**
	 * seriesType goes straight to DriveSlotCode.getCode, so 0 matches against iSeries codes and
	 * any other value against pSeries codes; scsiCode must not be null.
	 */
	DriveSlotCode getDriveSlotFromSCSI(String scsiCode, int seriesType)
	{
		for (int i = 0; i < slots.length; i++)
		{
			DriveSlotCode slot = slots[i];	
			if (scsiCode.equals(slot.getCode(seriesType)))
			{
				return slot;
			}
		}
		
		return null;
	}
	
	
	DriveGroupCodes(String backplaneName, int connectorPriority, String embeddedController, String repeaterName, int repeaterType, DriveSlotCode[] slots)
	{
		this.backplaneName = backplaneName;
		this.embeddedController = embeddedController;
		this.connectorPriority = connectorPriority;
		this.slots = Arrays.copyOf(slots, slots.length);
		this.repeaterName = repeaterName;
		this.repeaterType = repeaterType;
	}
	
	
	String getRepeaterName() { return repeaterName; }
	int getRepeaterType() { return repeaterType; }
	
}
