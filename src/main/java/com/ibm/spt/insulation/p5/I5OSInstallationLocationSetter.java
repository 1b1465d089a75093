/*
 * Mutable installation-location view. It sets each typed location, the type string and the owning
 * partition independently.
 */
package com.ibm.spt.insulation.p5;

public interface I5OSInstallationLocationSetter	extends I5OSInstallationLocation
{
	void setSlot(Slot value);

	void setVirtualSCSIConnection(VirtualDisk value);
	
	void setVirtualFibreConnection(VirtualFibre value);
	
	void setType(String value);
	
	void setPartition(Partition value);
}
