package com.ibm.spt.fcresolution;

import java.util.ListIterator;

/**
 * Represents a collection of slots. In all cases, it should be a collection of slots of the same type, using
 * the same Unit. An example is a DASD backplane.
 * 
 */
public interface SlotCollection {

	/**
	 * Get an iterator over all the slots part for this collection.
	 *
	 * @return an iterator over Slots.
	 */
	public abstract ListIterator<Slot> getSlotIterator();
	
	/**
	 * Returns true if a slot is controlled by an IOP. The slot identifiers must be a valid value for Slot.getName().
	 * @param slot the slot identifier
	 *
	 * @return true, if slot controlled by an IOP
	 */
	public abstract boolean isSlotControlledByAnIOP(String slot);
	
	/**
	 * If the slot is controlled by an IOP, its Slot object must be returned. If the slot was
	 * not controlled by an IOP, null must be returned.
	 * @param slot the slot identifier
	 *
	 * @return the Slot for the controlling IOP
	 */
	public abstract Slot getControllingIOPSlot(String slot);
	
	
	/**
	 * Return the Slot at this location. Returns null if it fails to retrieve the slot.
	 * @param slot the slot identifier
	 *
	 * @return the slot
	 */
	public abstract Slot getSlot(String slot);

    /**
     * Return the name that identifies this collection. This name need not 
     * be a valid identifier, as long as there is sufficient information to identify the slot later
     * when calling the machine object getSlot method.
     *
     * @return name of collection
     */
    public abstract String getBackplaneName();
  
    /**
     * Returns true for low-profile backplanes, which require special device part
     * numbers
     * 
     * @return true if this is a low-profile backplane
     */
    public boolean isLowProfileBackplane();
    
    /**
     * Returns the Unit that this SlotCollection belongs to.
     * 
     * 
     * @return the unit
     */
    public Unit getUnit();

}
