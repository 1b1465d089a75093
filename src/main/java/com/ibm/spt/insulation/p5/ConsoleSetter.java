/*
 * Write-side view of Console: sets slot, specify key, HEA logical port, partition and virtual
 * Ethernet adapter.
 */
package com.ibm.spt.insulation.p5;

public interface ConsoleSetter extends Console
{
	public void setSlot(Slot slot);

	public void setSpecify(String type);
	
	public void setHeaLogicalPort(HostEthernetAdapterLogicalPort healp);

	public void setPartition(Partition part);

    public void setVirtualEthernet(VirtualEthernet vea);

    }
