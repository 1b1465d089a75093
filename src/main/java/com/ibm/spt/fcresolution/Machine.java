package com.ibm.spt.fcresolution;

import java.util.Iterator;
import java.util.List;

/**
 * An interface to be implemented by a plugin to this library, to allow the caller to determine
 * part FRUs with the library.
 * 
 * 
 */
public interface Machine {
	
	/**
	 * Returns an iterator over the units in this machine.
	 *
	 * @return the unit iterator
	 */

	public abstract Iterator<Unit> getUnitIterator();
	
	/**
	 * Returns the machine type model of the system.
	 *
	 * @return the system machine type model
	 */
	String getSystemMachineTypeModel();
	
	/**
	 * Return the platform for the machine. 
	 *
	 * @return the platform
	 */
	int getPlatform();
	
	/**
	 * Return messages describing problems with the information passed in. 
	 *
	 * @return the messages
	 */
	List getMessages();
	
	/**
	 * Clears all messages returned by getMessages.
	 *
	 */
	void clearMessages();

    /**
     * Returns true if the system can support getting part numbers for the entire system.
     * 
     * @return true if we can get the part numbers for all parts in the system
     */
    boolean supportsFullSystemResolution();
        
    /**
     * Returns true if this system can support getting dependent slot part numbers
     * 
     * @return true if resolveFeatureCodeForSlotAndDepenedentSlots is supported.
     */
    boolean supportsDependentPartResolution();
	
	/**
	 * Get the Unit that matches the unitID passed in.
	 * 
	 * @param unitID the unitID
	 * 
	 * @return the Unit
	 */
	public Unit getUnit(String unitID);
	
	/**
	 * Get the Slot with the specified location info.
	 * 
	 * @param unitID the unitID
	 * @param slotCollectionName the name of the slot collection, if any 
	 * @param slotName the slot name
	 * 
	 * @return the Slot
	 */
	public Slot getSlot(String unitID, String slotCollectionName, String slotName);
}
