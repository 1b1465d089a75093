package com.ibm.spt.insulation.p5;

/**
 * Declares no setters of its own and extends only HostedPhysicalDisk.
 */
public interface HostedPhysicalDiskSetter extends HostedPhysicalDisk
{
	//no own members
}
