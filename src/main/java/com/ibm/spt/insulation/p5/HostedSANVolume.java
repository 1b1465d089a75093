/*
 * Hosted virtual storage whose hosted and redundant objects are typed as SAN volumes.
 */
package com.ibm.spt.insulation.p5;

public interface HostedSANVolume extends HostedVirtualStorage
{
	SANVolume getHostedSANVolume();
	
	SANVolume getHostedObject();
	
	SANVolume getRedundantSANVolume();

	SANVolume getRedundantObject();
}
