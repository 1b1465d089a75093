/*
 * Gives a typed view of hosted virtual storage whose backing object is a BackingDevice. Each
 * getter casts the superclass's hosted or redundant storage to BackingDevice, so any other stored
 * type throws ClassCastException, and the generic getHostedObject and getRedundantObject delegate
 * to those casts.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.HostedBackingDeviceSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;

public class HostedBackingDeviceImpl extends AbstractHostedVirtualStorage implements
		HostedBackingDeviceSetter {

	public HostedBackingDeviceImpl(VirtualDisk serverDisk)
	{
		super(serverDisk);
	}
	
	@Override
	protected HostedBackingDeviceImpl newInstance()
	{
		// The copy is built with this object's server disk, so it refers to the same VirtualDisk.
		return new HostedBackingDeviceImpl(this.getServerDisk());
	}
	
	@Override
	public BackingDevice getHostedBackingDevice()
	{
		return (BackingDevice)getHostedStorage();
	}

	@Override
	public BackingDevice getHostedObject() {
		return getHostedBackingDevice();
	}

	@Override
	public BackingDevice getRedundantBackingDevice()
	{
		return (BackingDevice)getRedundantStorage();
	}

	@Override
	public BackingDevice getRedundantObject() {
		return getRedundantBackingDevice();
	}
}
