package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.SharedProcessorPool;

/**
 * This API allows shared processor pools to be updated using this value instead of 
 * directly invoking the SharedProcessorPool object.
 *
 */
public interface SharedProcessorPoolActions extends MacroActions {

	
	/**
	 * Rename a shared processor pool!
	 * 
	 * @param proxy - a shared processor pool
	 * @param sppName - names are unique
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setName( final SharedProcessorPool proxy, final String sppName) 
	throws ActionFailedException;	
	
	/**
	 * Reserve some CPU
	 * 
	 * @param proxy - a shared processor pool
	 * @param reservedValue - a reserve value
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setReservedCap(final SharedProcessorPool proxy, final Float reservedValue) 
	throws ActionFailedException;	
	
	/**
	 * Set a maximum CPU capability
	 * 
	 * @param proxy - a shared processor pool
	 * @param maxCapability - a maximum value
	 */
	
	public ActionResult setMaxCap( final SharedProcessorPool proxy, final Integer maxCapability ) 
	throws ActionFailedException;	

}
