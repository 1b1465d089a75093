/*
 * Mirrors VirtualEthernetActions with string arguments. VirtualEthernetActionsImpl resolves each
 * string to a model adapter, system, Integer or Boolean, then calls the matching typed method.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/**
 * VirtualEthernetActions extension for script playback.
 *
 */
interface VirtualEthernetPlayback {
	
	ActionResult addAdditionalVirtualLANID(String virtualEthernetID, String additionalVirtualLANIDStr) throws InsulationConversionException, ActionFailedException;
	
	ActionResult removeAdditionalVirtualLANID(String virtualEthernetID, String additionalVirtualLANIDStr) throws InsulationConversionException, ActionFailedException;
	
	ActionResult set802_1QEnabled(String virtualEthernetID, String enabledStr) throws InsulationConversionException, ActionFailedException;

	/**
	 * trunkPriorityStr is the only argument in this interface that the implementation does not
	 * reject when null.
	 */
	ActionResult setTrunkPriority(String virtualEthernetID, String trunkPriorityStr) throws InsulationConversionException, ActionFailedException;

	@Deprecated
	ActionResult unsetTrunkPriority(String virtualEthernetID) throws InsulationConversionException, ActionFailedException;
	
	ActionResult setVirtualLANID(String slotID, String idStr) throws InsulationConversionException, ActionFailedException;

	ActionResult changeVirtualLANID(String systemID, String oldIDStr, String newIDStr) throws InsulationConversionException, ActionFailedException;

}
