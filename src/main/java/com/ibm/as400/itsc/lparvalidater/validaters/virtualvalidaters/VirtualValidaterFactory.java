/*
 * Gives out one shared factory instance whose createValidater builds a validater by reflection
 * from the class name held by a ValidaterNames value.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

public class VirtualValidaterFactory extends AbstractValidaterFactory
{
	/*
	 * VirtualValidaterFactory Singleton setup
	 */
	private final static VirtualValidaterFactory INSTANCE = new VirtualValidaterFactory(); // Singleton
	
	public static VirtualValidaterFactory getInstance()
	{
		return INSTANCE;
	}
	
	private VirtualValidaterFactory()
	{
		super();
	}
	
	@Override
	protected Validater createValidater(ValidaterNames name) throws ClassNotFoundException, InstantiationException, IllegalAccessException 
	{
		// Runs the no-argument constructor, with access checked from this class. A class that
		// cannot be found or constructed surfaces as one of the declared checked exceptions.
		return (Validater) Class.forName(name.getName()).newInstance();
	}
}
