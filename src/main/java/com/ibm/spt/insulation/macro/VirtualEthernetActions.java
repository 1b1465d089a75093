/*
 * Declares the virtual Ethernet edits that can be made on a system plan. Most of them change one
 * adapter: its additional VLAN IDs, its 802.1Q flag, its trunk priority or its primary VLAN ID.
 * The last one renumbers a VLAN ID across a whole system. Every action returns an ActionResult.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.VirtualEthernet;

public interface VirtualEthernetActions extends MacroActions {
	
	ActionResult addAdditionalVirtualLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) throws ActionFailedException;
	
	ActionResult removeAdditionalVirtualLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) throws ActionFailedException;
	
	ActionResult set802_1QEnabled(VirtualEthernet virtualEthernet, Boolean enabled) throws ActionFailedException;
	
	/**
	 * A null trunkPriority clears the value, because the implementation marks this argument as
	 * optional.
	 */
	ActionResult setTrunkPriority(VirtualEthernet virtualEthernet, Integer trunkPriority) throws ActionFailedException;
	
	/**
	 * @deprecated setTrunkPriority(virtualEthernet, null) should be used instead.
	 */
	@Deprecated
	ActionResult unsetTrunkPriority(VirtualEthernet virtualEthernet) throws ActionFailedException;
	
	ActionResult setVirtualLANID(VirtualEthernet ethernet, Integer id) throws ActionFailedException;

	ActionResult changeVirtualLANID(P5System system, Integer oldID, Integer newID) throws ActionFailedException;

}
