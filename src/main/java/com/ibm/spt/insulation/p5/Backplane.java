package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

import java.util.List;

/**
 * Slot holder within a unit. getSlots and getSlotsIncludeHidden differ only in whether hidden
 * slots are listed.
 */
public interface Backplane extends InsulationObject
{
    /**
     * Get a Slot of the Backplane
     * @param locationCode If not null, only return slot with that location code.
     * @return If passed null/empty string when there is only 1 slot for the backplane, returns first slot.
     *         If passed null/empty string when there is more than 1 slot for the backplane, returns null.
     *         If passed a String location code the corresponding slot will be returned.
     *         Returns null if dataSource does not contain data for the passed locationCode.
     * @throws IllegalArgumentException  if passed a non-null String that is not a location code found
     *                                in this Backplane.
     */
	public abstract Slot getSlot(String locationCode);

	// Links to owned components from this object

	/**
	 * Get the System associated with this Backplane
	 * @return The System
	 */
	P5System getSystem ();

	public abstract UnitGroup getUnitGroup();

	/**
	 * For the list that also contains hidden slots, use getSlotsIncludeHidden.
	 */
	public abstract List<Slot> getSlots();

	/**
	 * Get the Unit containing this Backplane
	 * @return The Unit
	 */
	public abstract AbstractUnit getUnit();

	/**
	 * Name of the Backplane (with uniqueness constraint at the Unit level)
	 *@return The name
	 */
	public abstract String getName();

	/**
	 * Get the bus feature associated with this Backplane
	 *
	 *@return The Part object, may be null if none is defined for this Backplane
	 */
	public abstract Part getFeature();

	/**
	 * Get the Part object that is the owner for this Backplane (Processor
	 * or IO Adapter)
	 *
	 *@return The Part object, may be null if none is defined for this Backplane
	 */
	public abstract Part getOwningPart();

	/**
	 * Get the "hidden" state for the object.
	 *
	 *@return True if the object is hidden, else false
	 */
	public abstract Boolean getHidden();

	/**
	 * Primitive counterpart of getHidden.
	 */
	public abstract boolean isHidden();

	/**
	 * Get all the slots for the Backplane, include hidden slots in the list
	 *@return An unmodifiable list of slots
	 */
	public abstract List<Slot> getSlotsIncludeHidden();
}
