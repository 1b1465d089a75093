/*
 * Base view of hosted storage that pairs a server virtual disk with the hosted storage object. It
 * can add a redundant disk and storage pair, and it carries a virtual target device name.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface HostedVirtualStorage extends InsulationObject
{
	InsulationObject getHostedObject();
	
	InsulationObject getRedundantObject();

	boolean isRedundancyEnabled();
	
	VirtualDisk getServerDisk();
	
	InsulationObject getHostedStorage();

	VirtualDisk getRedundantDisk();

	InsulationObject getRedundantStorage();

	String getVirtualTargetDeviceName();
}
