/*
 * Mirrors VirtualFibreChannelActions with string arguments. The implementation resolves the slot
 * ID and the name, then calls the typed setPairingName.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/**
 * VirtualFibreChannelActions extension for script playback.
 *
 */
public interface VirtualFibreChannelActionsPlayback {
	
	ActionResult setPairingName(String serverVirtualFibreID, String pairingNameStr) throws InsulationConversionException, ActionFailedException;

}
