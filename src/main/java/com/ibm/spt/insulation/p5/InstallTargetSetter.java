/*
 * Mutable install target. It sets each typed target, the target type string and the partition
 * independently.
 */
package com.ibm.spt.insulation.p5;

public interface InstallTargetSetter	extends InstallTarget
{
	void setDiskDrive(Part value);
	
	void setSANVolume(SANVolume value);
	
	void setVirtualSCSIConnection(VirtualDisk value);
	
	void setInstallTargetType(String value);
	
	void setPartition(Partition value);
}
