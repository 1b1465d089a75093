package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A PCI I/O processor (IOP) card, which controls the IOAs placed under it.
 */
public class PCIIOP extends PCICard
{
	protected PCIIOP()
	{
		super();
	}

	protected PCIIOP(String name, String description)
	{
		super(name, description);
	}

	/**
	 * The parts of the configuration whose controlling part is this IOP, in tower order.
	 */
	public List<Part> getControleePartList()
	{
		List<Part> controllees = new ArrayList<Part>();
		LPARConfig config = getContainingConfig();
		for (int i = 0; i < config.getNumTowers(); i++)
			for (Part part : config.getTower(i).getAllParts())
				if (part != this && equalsInSameSlot(part.getControllingPart()))
					controllees.add(part);
		return controllees;
	}
}
