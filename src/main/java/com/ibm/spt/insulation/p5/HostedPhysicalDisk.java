/*
 * Hosted virtual storage whose hosted and redundant objects are typed as Part.
 */
package com.ibm.spt.insulation.p5;

public interface HostedPhysicalDisk extends HostedVirtualStorage 
{
	Part getHostedPhysicalDisk();
	
	Part getHostedObject();
	
	Part getRedundantPhysicalDisk();

	Part getRedundantObject();
}
