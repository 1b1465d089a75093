package com.ibm.spt.insulation.p5;

/**
 * Declares no setters of its own and extends only HostedSANVolume.
 */
public interface HostedSANVolumeSetter extends HostedSANVolume
{
	//no own members
}
