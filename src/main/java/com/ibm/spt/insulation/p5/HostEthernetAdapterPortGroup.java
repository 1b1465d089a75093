/*
 * Read-only view of a port group that belongs to one adapter and holds physical ports and logical
 * ports. It also reports how many logical ports are assigned and which logical port ID comes next.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface HostEthernetAdapterPortGroup extends InsulationObject
{
	int getNumberOfAssignedHEALogicalPorts();
	
	List<HostEthernetAdapterLogicalPort> getLogicalPorts();
	
	int getNextLogicalPortID();
	
	HostEthernetAdapter getAdapter();
	
	/**
	 * The group number is offered three ways: boxed, as a primitive int and as a String. The
	 * multicore scaling value below is offered in the same three forms.
	 */
	Integer getNumber();

	int getNumberAsInt();
	
	String getNumberString();
	
	Integer getMulticoreScalingValue();

	int getMulticoreScalingValueAsInt();
	
	String getMulticoreScalingValueString();
	
	List<HostEthernetAdapterPhysicalPort> getPhysicalPorts();
}
