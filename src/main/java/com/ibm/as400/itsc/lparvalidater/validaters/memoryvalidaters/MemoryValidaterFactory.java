package com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * Factory that creates the memory validaters by class name.
 */
public class MemoryValidaterFactory extends AbstractValidaterFactory {
	
	/**
	 * Here, we use the singleton factory pattern of pre-creating a factory then
	 * returning handles to it when necessary instead of creating and destroying
	 * factory objects. Use a static initializer to create the instance.
	 */
	private static final MemoryValidaterFactory INSTANCE =
		new MemoryValidaterFactory();

	/**
	 * This method returns an already created instance of the MemoryValidaterFactory.
	 * 
	 * @return the factory singleton.
	 */
	public static MemoryValidaterFactory getInstance() {
		// The instance is created when the class loads, and every caller shares it.
		return INSTANCE;
	}
	
	/** 
	 * Private constructor; use getInstance() to obtain the singleton.
	 */
	private MemoryValidaterFactory() {
		
	}

	@Override
	protected Validater createValidater(ValidaterNames validaterName) 
		throws ClassNotFoundException, InstantiationException, IllegalAccessException 
	{
		// getName() must be a fully qualified class name. The validater constructors are
		// package-private, so newInstance succeeds only where this factory is allowed to call
		// them, as for classes in this package.
		return (Validater) Class.forName(validaterName.getName()).newInstance();
	}

}
