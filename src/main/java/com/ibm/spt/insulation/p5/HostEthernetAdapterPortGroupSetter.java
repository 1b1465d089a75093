/*
 * Mutable form of the port group view, where only the multicore scaling value can be set.
 */
package com.ibm.spt.insulation.p5;

public interface HostEthernetAdapterPortGroupSetter extends
		HostEthernetAdapterPortGroup
{
	void setMulticoreScalingValue(Integer value);
}
