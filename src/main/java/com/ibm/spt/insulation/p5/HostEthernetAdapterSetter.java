/*
 * Mutable adapter view that sets the description and adds or removes capability objects of any
 * insulation type.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface HostEthernetAdapterSetter extends HostEthernetAdapter
{
	void setDescription(String value);
	
	void addCapability(InsulationObject value);

	void removeCapability(InsulationObject value);
}
