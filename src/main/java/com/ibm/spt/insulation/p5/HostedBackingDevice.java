/*
 * Hosted virtual storage whose hosted and redundant objects are typed as backing devices, in two
 * getter spellings.
 */
package com.ibm.spt.insulation.p5;

public interface HostedBackingDevice extends HostedVirtualStorage
{
	BackingDevice getHostedBackingDevice();

	BackingDevice getHostedObject();

	BackingDevice getRedundantBackingDevice();

	BackingDevice getRedundantObject();
}
