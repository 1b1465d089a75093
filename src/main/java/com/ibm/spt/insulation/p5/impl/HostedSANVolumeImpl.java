/*
 * Types hosted virtual storage as a SANVolume by casting the superclass's hosted and redundant
 * storage. getHostedObject and getRedundantObject delegate to these casts, so storage of any other
 * type throws ClassCastException.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.p5.HostedSANVolumeSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.VirtualDisk;

public class HostedSANVolumeImpl extends AbstractHostedVirtualStorage implements
		HostedSANVolumeSetter {

	public HostedSANVolumeImpl(VirtualDisk serverDisk)
	{
		super(serverDisk);
	}
	
	@Override
	protected HostedSANVolumeImpl newInstance()
	{
		// The new instance shares this object's VirtualDisk rather than starting with none.
		return new HostedSANVolumeImpl(this.getServerDisk());
	}
	
	@Override
	public SANVolume getHostedSANVolume()
	{
		return (SANVolume)getHostedStorage();
	}

	@Override
	public SANVolume getHostedObject() {
		return getHostedSANVolume();
	}

	@Override
	public SANVolume getRedundantSANVolume()
	{
		return (SANVolume)getRedundantStorage();
	}

	@Override
	public SANVolume getRedundantObject() {
		return getRedundantSANVolume();
	}

}
