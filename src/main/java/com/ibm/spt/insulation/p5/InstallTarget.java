/*
 * Install target for a partition, which is a disk drive part, a SAN volume or a virtual SCSI
 * connection. The TYPE_ strings, the boolean checks and the typed getters describe which one
 * applies, and a generic getter returns it as an insulation object.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface InstallTarget extends InsulationObject
{
	public static final String TYPE_DISK_DRIVE = "DiskDrive";
	public static final String TYPE_SAN_VOLUME = "SANVolume";
	public static final String TYPE_VIRTUAL_SCSI_CONNECTION = "VirtualSCSIConnection";
	
	InsulationObject getInstallTargetInsulationObject();
	
	boolean isDiskDriveType();
	
	boolean isSANVolumeType();
	
	boolean isVirtualSCSIConnectionType();
	
	Part getDiskDrive();
	
	SANVolume getSANVolume();
	
	VirtualDisk getVirtualSCSIConnection();
	
	String getInstallTargetType();
	
	Partition getPartition();
}
