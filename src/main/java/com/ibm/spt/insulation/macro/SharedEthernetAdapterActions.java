package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.VirtualEthernet;

/**
 * This is the API for shared Ethernet adapters SEA's.
 *
 */
public interface SharedEthernetAdapterActions extends MacroActions {


	/**
	 * Create a shared adapter in a partition.
	 * 
	 * @param name - a name for this shared adapter
	 * @param owner - a valid partition
	 */
	@SuppressWarnings("javadoc") 
	public  ActionResult createSharedEthernetAdapter(final String name, final Partition owner) 
	throws ActionFailedException;


	
	/**
	 * Delete a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to remove
	 */
	@SuppressWarnings("javadoc")
	public  ActionResult deleteSharedEthernetAdapter(final SharedEthernetAdapter sharedAdapter) 
	throws ActionFailedException;	
	

	/**
	 * Check to see if it is OK to put a physical interface. 
	 *
	 * @param sharedAdapter - a shared interface 
	 * @param physicalAdapter - non-virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkSetAdapter(final SharedEthernetAdapter sharedAdapter, final InsulationObject physicalAdapter) 
	throws InquiryFailedException;	

	/**
	 * Set the physical adapter of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface 
	 * @param physicalAdapter - non-virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAdapter(final SharedEthernetAdapter sharedAdapter, final InsulationObject physicalAdapter) 
	throws ActionFailedException;	

	
	/**
	 * Check to see if it is OK to add a virtual adapter
	 * 
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param virtualAdapter - a virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAddVirtualAdapter(final SharedEthernetAdapter sharedAdapter, final VirtualEthernet virtualAdapter) 
	throws InquiryFailedException;		
	
	
	/**
	 * Add a virtual adapter to a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param virtualAdapter - a virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult addVirtualAdapter(final SharedEthernetAdapter sharedAdapter, final VirtualEthernet virtualAdapter) 
	throws ActionFailedException;	

	/**
	 * Remove a virtual adapter from a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param virtualAdapter - a virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult removeVirtualAdapter(final SharedEthernetAdapter sharedAdapter, final VirtualEthernet virtualAdapter) 
	throws ActionFailedException;	

	
	/**
	 * Set the name of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param name - a name for the shared interface
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setName(final SharedEthernetAdapter sharedAdapter, final String name) 
	throws ActionFailedException;	

	/**
	 * Set the default virtual adapter of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface
	 * @param defaultVirtualAdapter - a virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setDefaultVirtualAdapter(final SharedEthernetAdapter sharedAdapter, final VirtualEthernet defaultVirtualAdapter) 
	throws ActionFailedException;		

	/**
	 * Set the default port VLAN ID of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface
	 * @param pvid - a VLAN tagged or untagged port number
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setDefaultPortVirtualID(final SharedEthernetAdapter sharedAdapter, final Integer pvid) 
	throws ActionFailedException;		
	
	/**
	 * Turn threading mode on or off.
	 * 
	 * @param sharedAdapter - a shared interface
	 * @param isOn - ( true | false  ) 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult toggleThreadingMode(final SharedEthernetAdapter sharedAdapter, final Boolean isOn) 
	throws ActionFailedException;			

	
	/**
	 * Set the failover mode of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param isOn - for consistency passing around values, ( true | false )
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setFailoverMode(final SharedEthernetAdapter sharedAdapter, final String isOn) 
	throws ActionFailedException;		


	/**
	 * Set the failover control channel of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param virtualAdapter - a virtual adapter to be used between
	 * a primary and secondary SEA
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setFailoverModeControlChannel(final SharedEthernetAdapter sharedAdapter, final VirtualEthernet virtualAdapter) 
	throws ActionFailedException;		
	
	/**
	 * Unset the failover control channel of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public ActionResult unsetFailoverModeControlChannel(final SharedEthernetAdapter sharedAdapter) 
	throws ActionFailedException;		

	
	/**
	 * Set the failover ping address of a shared adapter.
	 * 
	 * @param sharedAdapter - a shared interface to alter
	 * @param pingAddr - a DNS name or IP address
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setFailoverModePingAddress(final SharedEthernetAdapter sharedAdapter, final String pingAddr) 
	throws ActionFailedException;			
	
}
