package com.ibm.as400.itsc.lparvalidater.managers;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

/**
 * Implementation of the VirtualActionManager.
 */
public class VirtualActionManagerImpl implements VirtualActionManager
{

	/**
	 * Returns a new instance; the configuration is not used.
	 * 
	 * @param lparConfig
	 * @return a new VirtualActionManagerImpl
	 */
	public static VirtualActionManagerImpl getInstance(LPARConfig lparConfig)
	{
		// Every call returns a distinct instance, and no state is shared between callers.
		return new VirtualActionManagerImpl();
	}
	
	/**
	 * Private constructor
	 *
	 */
	private VirtualActionManagerImpl()
	{
	
	}
	
}
