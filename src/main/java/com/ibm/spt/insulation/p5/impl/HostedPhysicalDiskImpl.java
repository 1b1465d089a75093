/*
 * Types hosted virtual storage as a physical disk Part by casting the superclass's hosted and
 * redundant storage to Part. The generic getHostedObject and getRedundantObject delegate to these
 * casts, so storage of any other type throws ClassCastException.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.p5.HostedPhysicalDiskSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.VirtualDisk;

public class HostedPhysicalDiskImpl extends AbstractHostedVirtualStorage
		implements HostedPhysicalDiskSetter {

	public HostedPhysicalDiskImpl(VirtualDisk serverDisk)
	{
		super(serverDisk);
	}
	
	@Override
	protected HostedPhysicalDiskImpl newInstance()
	{
		// The new instance shares this object's VirtualDisk rather than starting with none.
		return new HostedPhysicalDiskImpl(this.getServerDisk());
	}
	
	@Override
	public Part getHostedPhysicalDisk()
	{
		return (Part)getHostedStorage();
	}

	@Override
	public Part getHostedObject() {
		return getHostedPhysicalDisk();
	}

	@Override
	public Part getRedundantPhysicalDisk()
	{
		return (Part)getRedundantStorage();
	}

	@Override
	public Part getRedundantObject() {
		return getRedundantPhysicalDisk();
	}

}
