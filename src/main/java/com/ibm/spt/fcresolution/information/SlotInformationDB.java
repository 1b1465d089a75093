package com.ibm.spt.fcresolution.information;

import java.util.List;

/**
 * Source of slot collection lists keyed by unit code. Returned entries start with no current slot.
 */
public interface SlotInformationDB {
	
	/**
	 * Gets list of SlotCollectionInformation for the specified unit code. 
	 * Features like current slot are all on default state.
	 * @param unitCode Unit code to get the slot collection info for.
	 * @return List of SlotCollectionInformation objects
	 */
	List<SlotCollectionInformation> getSlotCollectionInformationForUnit(int unitCode);
}
