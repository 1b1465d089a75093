package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * The Enclosure class represents disk drive/IO enclosure parts.
 */
public class Enclosure extends MiscPart
{
	private static final long serialVersionUID = 1L;

	
	/**
	 * Default constructor.
	 */
	protected Enclosure()
	{
		super();
	}

	protected Enclosure(String name, String description)
	{
		super(name, description);
	}
	

	/**
	 * Returns the disk adapter controlling the enclosure.
	 *
	 * @return Controlling disk adapter.
	 */
	public PCICard getDiskIOAAttached()
	{
		// An enclosure that is not placed in a slot has no adapter. A slot without a slot group
		// would still throw.
		if (getContainingSlot() == null)
			return null;
		else
			return getContainingSlot().getContainingSlotGroup().getSupportingIOA();
	}
	

	/**
	 * The enclosure takes no PCI slot.
	 * So return false.
	 *
	 * @return True if takes PCI slot, false if not.
	 */
	public boolean isBlockingPCISlotPart()
	{
		// Returning false means an enclosure never takes up a PCI slot.
		return false;
	}
	
	/**
	 * Return the part that controls the storage in this enclosure -
	 * the disk card
	 */
	public Part getControllingPart()
	{
		return getDiskIOAAttached();
	}
	
    /**
     * No controlling parts are listed for an enclosure.
     */
    public List<Part> getPossibleControllingParts(PartSlot slotToAssign)
    {
        return null;
    }
	
}
