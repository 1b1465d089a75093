/*
 * Declares the action that sets the pairing name of a virtual fibre channel adapter.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.VirtualFibre;

public interface VirtualFibreChannelActions extends MacroActions {
	
	ActionResult setPairingName(VirtualFibre serverVirtualDisk, String pairingName) throws ActionFailedException;

}
