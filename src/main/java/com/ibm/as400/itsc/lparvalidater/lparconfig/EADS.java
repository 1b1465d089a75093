package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * The PCI slots of one tower that sit behind one EADS bridge, in slot order. Tower builds them
 * from its "<tower>_EADS_<i>" property keys.
 */
public class EADS
{
	private Vector<PartSlot> slots = new Vector<PartSlot>();
	private Tower containingTower = null;

	public void addSlot(PartSlot slot)
	{
		slots.add(slot);
	}

	public PartSlot getSlot(int index)
	{
		return slots.elementAt(index);
	}

	/** The position of the slot in this EADS, or -1. */
	public int getSlotIndex(PartSlot slot)
	{
		return slots.indexOf(slot);
	}

	/** The position of the slot with this name, or -1. */
	public int getSlotIndex(String slotName)
	{
		for (int i = 0; i < slots.size(); i++)
			if (slots.elementAt(i).getName().equals(slotName))
				return i;
		return -1;
	}

	public int getNumSlots()
	{
		return slots.size();
	}

	public Vector<PartSlot> getSlots()
	{
		return slots;
	}

	/** Whether a part with this name sits in one of the slots. */
	public boolean containsPart(String partName)
	{
		for (PartSlot slot : slots)
			if (slot.getAssignedPart() != null && slot.getAssignedPart().getName().equals(partName))
				return true;
		return false;
	}

	public Tower getContainingTower()
	{
		return containingTower;
	}

	public void setContainingTower(Tower tower)
	{
		containingTower = tower;
	}
}
