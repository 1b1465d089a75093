/*
 * Read-only view of a physical port that links it to its port group, its physical NIC, its
 * promiscuous partition and its logical ports.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface HostEthernetAdapterPhysicalPort extends InsulationObject
{
	HostEthernetAdapterPortGroup getPortGroup();
	
	Port getPhysicalNic();
	
	Partition getPromiscousPartition();
	
	List<HostEthernetAdapterLogicalPort> getLogicalPorts();
}
