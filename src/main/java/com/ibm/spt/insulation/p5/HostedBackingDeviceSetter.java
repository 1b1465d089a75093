package com.ibm.spt.insulation.p5;

/**
 * Declares no setters of its own and extends only HostedBackingDevice.
 */
public interface HostedBackingDeviceSetter extends HostedBackingDevice
{
	//no own members
}
