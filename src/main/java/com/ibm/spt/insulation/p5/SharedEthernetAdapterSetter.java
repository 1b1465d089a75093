package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

/**
 * <p>Represents a virtual network adapter.</p>
 */
public interface SharedEthernetAdapterSetter extends SharedEthernetAdapter
{
	public abstract void setName(String name);

	/**
	 * <p>Sets the backing device to be used for this shared ethernet adapter.</p>
	 * 
	 * @param adapter  The backing device to be used for this shared ethernet adapter.
	 */
	public abstract void setAdapter(InsulationObject adapter);

	public abstract void setVirtualNics(List<VirtualEthernet> list);

	public abstract void addVirtualNic(VirtualEthernet nic);

	public abstract void removeVirtualNic(VirtualEthernet nic);

	public abstract void setDefaultVirtualNic(VirtualEthernet nic);
	
	/**
	 * Boxed, so null is accepted. An unset PVID reads back as 0 from the int getter and as an
	 * empty string from the String getter.
	 */
	public abstract void setDefaultPvID(Integer pvid);
	
	/**
	 * Boolean so that an unset state can be held; getThreadingString reports that state as an
	 * empty string.
	 */
	public abstract void setThreading(Boolean threading);

	/**
	 * Pass one of the HA_MODE constants from SharedEthernetAdapter, since getHaMode promises one
	 * of them.
	 */
	public abstract void setHaMode(String haMode);
	
	/**
	 * <p>Specifies the control channel virtual nic to use for this shared ethernet adapter.
	 * 
	 * @param nic  The control channel virtual nic to be used.
	 */
	public abstract void setControlChannelVirtualNic(VirtualEthernet nic);
	
	public abstract void setFailoverPingAddress(String address);
}
