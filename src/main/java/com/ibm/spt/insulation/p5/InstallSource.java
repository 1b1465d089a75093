/*
 * Install source for a partition, which is a port, an HEA logical port or a VLAN. The source type
 * string, the matching boolean checks and the typed getters identify the source, and a generic
 * insulation-object getter also returns it.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface InstallSource extends InsulationObject
{
	public static final String TYPE_PORT = "Port";
	public static final String TYPE_HEA_LOGICAL_PORT = "HostEthernetAdapterLogicalPort";
	public static final String TYPE_VLAN = "VLAN";
	
	InsulationObject getInstallSourceInsulationObject();

	boolean isPortType();

	boolean isHEALogicalPortType();

	boolean isVLANType();

	Port getPort();

	HostEthernetAdapterLogicalPort getHEALogicalPort();

	VirtualEthernet getVLAN();

	String getInstallSourceType();
	
	Partition getPartition();
}
