package com.ibm.spt.fcresolution;

import java.util.List;
import java.util.Map;

/**
 * An interface used by the caller to determine part FRUs with this library.
 * 
 * An object of a class implementing this interface can be retrieved through the
 * FeatureCodeResolverFactory.
 * 
 *
 */
public interface FeatureCodeResolver {
    /**
     * Determines and sets the part feature codes for all Slots in the system described by the Machine interface
     * passed in to the factory.
     * 
     * This operation will only succeed if the information from the machine describes a full 
     *  system: it should contain all units in a traditional system, such as a server and expansion units.
     *  
     *  In some cases it will not be possible to determine the part FRU for some slots. For example, a card
     *  may be plugged in to a backplane, but its part number is unknown. In this case, the part FRU is not set.
     * 
     * @throws UnsupportedOperationException if the information passed does not describe a full system.
     */
	public void resolveFeatureCodes() throws UnsupportedOperationException;
	
	 /**
     * Returns a list of slots that hold a part which is not embedded but for which no part information
     * is available.
     * 
     */
	public List<Slot> getSlotsWithUnidentifiableParts();
	
    /**
     * Determines the part feature codes for the specified Slot and its dependent slots.
     * 
     *  In some cases it will not be possible to determine the part FRU for some slots. For example, a card
     *  may be plugged in to a backplane, but its part number is unknown. In this case, the part FRU will be null.
     * 
     * @return a map of each resolved slot to its feature code
     * @throws UnsupportedOperationException if this function isn't supported for the type of system
     *     described by the Machine instance.
     */
	public Map<Slot, String> resolveFeatureCodeForSlotAndDepenedentSlots(String unitID, String collectionName, String slotName) throws UnsupportedOperationException;

}
