package com.ibm.spt.insulation.p5;

import java.util.List;

/**
 * Writable side of Backplane. Because setSlots may be called only once with a non-null list, build
 * the complete slot list before assigning it.
 */
public interface BackplaneSetter extends Backplane
{
	/**
	 * Set the bus feature associated with this Backplane
	 */
	public void setFeature(Part feature);

	/**
	 * Set the Part object that is the owner for this Backplane (Processor
	 * or IO Adapter)
	 */
	public void setOwningPart(Part owningPart);

	/**
	 * Set the Unit containing this Backplane
	 */
	public void setUnit(Unit containingUnit);

	/**
	 * Set the Name of the Backplane
	 */
	public void setName(String name);

	/**
	 * Set all storage slots associated with the Backplane.
	 *
	 * @param slots The slots (must be of the correct concrete type)
	 * @throws IllegalArgumentException If passed a slot with an incorrect concrete type
	 * @throws IllegalStateException If slots already set to a non-null value
	 */
	public void setSlots(List<Slot> slots);
}
