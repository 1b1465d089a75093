package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/** This interface defines an action API available to the {@link Playback} engine */
interface SharedEthernetAdapterPlayback {
	

	// Macro Actions for shared adapters
	//--------------------------------------------------------------------------	
	/**
	 * Add a shared adapter  into a Virtual I/O server as we know it. 
	 *
	 * @param name - a name for this SEA: see SEA
	 * @param vioServer - a valid partition
	 */
	@SuppressWarnings("javadoc") 
	public  ActionResult createSharedEthernetAdapter(final String name, final String vioServer) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Delete a shared adapter. 
	 *
	 * @param sharedName - a name for this SEA
	 */
	@SuppressWarnings("javadoc")
	public  ActionResult deleteSharedEthernetAdapter(final String sharedName) 
	throws InsulationConversionException, ActionFailedException;	
	

	
	/**
	 * Check to see if set the SEA to be a physical adapter is safe. 
	 *
	 * @param sharedAdaptersName - a shared Ethernet adapter to alter
	 * @param physicalAdapterName - a physical adapter
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkSetAdapter( final String sharedAdaptersName, final String physicalAdapterName) 
	throws InsulationConversionException, InquiryFailedException;	
	
	/**
	 * Set the physical adapter of a SEA. 
	 *
	 * @param sharedAdaptersName - a shared Ethernet adapter to alter
	 * @param physicalAdapterName - a physical adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setAdapter( final String sharedAdaptersName, final String physicalAdapterName) 
	throws InsulationConversionException, ActionFailedException;	
	
	
	/**
	 * Check to see if it is OK to add a virtual adapter
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param virtualAdapterName - virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public InquiryResult checkAddVirtualAdapter(final String sharedAdaptersName, final String virtualAdapterName) 
	throws InsulationConversionException, InquiryFailedException;		
	
	
	
	/**
	 * Add a virtual adapter object name or ID to a SEA. 
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param virtualAdapterName - virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult addVirtualAdapter(final String sharedAdaptersName, final String virtualAdapterName) 
	throws InsulationConversionException, ActionFailedException;		

	
	/**
	 * Remove a virtual adapter from a SEA. 
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param virtualAdapterName - virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult removeVirtualAdapter(final String sharedAdaptersName, final String virtualAdapterName) 
	throws InsulationConversionException, ActionFailedException;	
	
	
	/**
	 * Manage the name of shared adapter.
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param name -  a name for this SEA
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setName( final String sharedAdaptersName, final String name ) 
	throws InsulationConversionException, ActionFailedException;	
		


	/**
	 * Set the default virtual adapter for a SEA. 
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param defaultVirtualAdaptersName - virtual adapter
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setDefaultVirtualAdapter( final String sharedAdaptersName, final String defaultVirtualAdaptersName) 
	throws InsulationConversionException, ActionFailedException;			
	
	/**
	 * Set the default VLAN ID. 
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param defaultVirtualAdaptersValue - a PVID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setDefaultPortVirtualID( final String sharedAdaptersName, final String defaultVirtualAdaptersValue) 
	throws InsulationConversionException, ActionFailedException;			
	
	/**
	 * Turn on or off threading mode. 
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param isOn - for consistency passing around values, 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult toggleThreadingMode( final String sharedAdaptersName, final String isOn ) 
	throws InsulationConversionException, ActionFailedException;		
	
	/**
	 * Set the failover mode of a SEA.
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param isOn - for consistency passing around values, 
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setFailoverMode( final String sharedAdaptersName, final String isOn) 
	throws InsulationConversionException, ActionFailedException;					

	
	/**
	 * Set the failover control channel of a SEA.
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param controlChannelName - virtual adapters name or ID
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setFailoverModeControlChannel( final String sharedAdaptersName, final String controlChannelName) 
	throws InsulationConversionException, ActionFailedException;						

	/**
	 * Unset the failover control channel of a SEA.
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public ActionResult unsetFailoverModeControlChannel( final String sharedAdaptersName ) 
	throws InsulationConversionException, ActionFailedException;					
	
	
	
	/**
	 * Set the failover ping address of a SEA.
	 * 
	 * @param sharedAdaptersName - a shared Ethernet adapter
	 * @param url - a ping addr
	 */
	@SuppressWarnings("javadoc")
	public ActionResult setFailoverModePingAddress( final String sharedAdaptersName, final String url) 
	throws InsulationConversionException, ActionFailedException;		
	
}
