/*
 * Mutable hosted storage view. The primary and redundant sides each take a virtual disk and a
 * storage object, each set separately, plus the target device name.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface HostedVirtualStorageSetter extends HostedVirtualStorage
{
	void setServerDisk(VirtualDisk value);
	
	void setHostedStorage(InsulationObject value);
	
	void setRedundantDisk(VirtualDisk value);

	void setRedundantStorage(InsulationObject value);

	void setVirtualTargetDeviceName(String value);
}
