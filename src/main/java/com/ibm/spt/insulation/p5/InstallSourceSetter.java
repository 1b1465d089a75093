/*
 * Mutable install source. It sets each typed source, the type string and the partition as separate
 * calls.
 */
package com.ibm.spt.insulation.p5;

public interface InstallSourceSetter extends InstallSource
{
	void setPort(Port value);

	void setHEALogicalPort(HostEthernetAdapterLogicalPort value);

	void setVLAN(VirtualEthernet value);

	void setInstallSourceType(String value);
	
	void setPartition(Partition value);
}
