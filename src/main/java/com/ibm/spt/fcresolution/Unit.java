package com.ibm.spt.fcresolution;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a Unit in an iSeries, pSeries or Storage system.
 * 
 * 
 */
public interface Unit {

	/**
	 * Get an iterator over all the slot collections (such as DASD backplanes) part for this Unit.
	 *
	 * @return an iterator over SlotCollections.
	 */
	public abstract Iterator<SlotCollection> getSlotCollectionIterator();
	
	/**
	 * Returns an identifier for this Unit. It must contain a unique identifier among all units on the system. The
	 * value is otherwise not important, and so may simply be the position from 1 to n for the position of the unit
	 * in a machine.
	 *
	 * @return the unit id
	 */
	public abstract String getUnitID();

	/**
	 * Returns the unit type for this unit.
	 *
	 * @return the unit type
	 */
	public abstract int getUnitType();
	
	/**
	 * Returns the Machine object that owns this Unit.
	 *
	 * @return the Machine object
	 */
	public abstract Machine getMachine();

   /**
    * Returns whether this unit holds the system unit or not.
    *
    * @return whether this unit holds the system unit or not.
    */
   public abstract boolean isSystemUnit();
   

   /**
    * Returns the feature code of this unit or, for the system unit, its machine type model.
    *
    * @return the feature code or machine type model
    */
   public abstract String getFeatureCodeOrMachineTypeModel();




	/**
	 * Returns handlers for special cases. If no handlers are used, returns an empty list but never null.
	 * 
	 * @return the special case handlers
	 */
	public List<UnitFeatureCodeSpecialCaseHandler> getFeatureCodeSpecialCaseHandlers();
}
