/*
 * Mutable form of the physical-port view. The logical ports can be replaced as a whole list or
 * added and removed one at a time.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface HostEthernetAdapterPhysicalPortSetter extends
		HostEthernetAdapterPhysicalPort
{
	void setPromiscousPartition(Partition value);

	void setLogicalPorts(List<HostEthernetAdapterLogicalPort> value);
	
	void addLogicalPort(HostEthernetAdapterLogicalPort logicalPortToAdd);
	
	void removeLogicalPort(HostEthernetAdapterLogicalPort logicalPortToRemove);
}
