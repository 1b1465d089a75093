package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to cache SlotInformationDB
 * Implements decorator pattern
 *
 */
public class SlotInformationDBCache implements SlotInformationDB {
	
	SlotInformationDB _db = null;
	
	/**
	 * The result of the wrapped DB is stored on the first request for a unit and reused
	 * afterwards.
	 */
	Map<Integer, List<SlotCollectionInformation>> _units = null;
	
	public SlotInformationDBCache(SlotInformationDB db) {
		_db = db;
		_units = new HashMap<Integer, List<SlotCollectionInformation>>();
	}
	
	@Override
	public synchronized List<SlotCollectionInformation> getSlotCollectionInformationForUnit(
			int unitCode) {

		List<SlotCollectionInformation> list = null;
		
		if(_units.containsKey(unitCode))
			list = _units.get(unitCode);	
		else {
			list = _db.getSlotCollectionInformationForUnit(unitCode);
			_units.put(unitCode, list);
		}	
		
		// Each caller gets a new list of cloned entries, so moving a cursor never affects the
		// cached objects or other callers.
		return cloneInformationList(list);
	}

	/**
	 * Gets a deep clone of the specified list, so modifications are not permitted to cached list, leaving it unaltered.
	 * @param list
	 * @return The deep cloned list
	 */
	private List<SlotCollectionInformation> cloneInformationList(List<SlotCollectionInformation> list) {
		
		List<SlotCollectionInformation> clone = new ArrayList<SlotCollectionInformation>();

		for (SlotCollectionInformation sci : list) {
			try {
				// SlotCollectionInformation implements Cloneable. If clone still threw, the entry
				// would be left out of the returned list.
				clone.add((SlotCollectionInformation)sci.clone());
			} catch (CloneNotSupportedException e) {
			}
		}
		
		return clone;
	}

}
