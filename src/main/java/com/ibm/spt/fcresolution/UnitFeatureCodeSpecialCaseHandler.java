package com.ibm.spt.fcresolution;

import java.util.Map;

/**
 * Some feature code resolution environments require to handle some feature codes differently
 * 
 * 
 */
public interface UnitFeatureCodeSpecialCaseHandler {

	public void addSlot(Slot slot);

	/**
	 * Null means no overrides; a later handler's entry wins per slot.
	 */
	public Map<Slot, String> resolveFeatureCodes();// a map of slot overrides
}
