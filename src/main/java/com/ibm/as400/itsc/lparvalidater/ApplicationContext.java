package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactoryImpl;

/**
 * Hands out the services the engine shares: the factory that builds validaters by name.
 */
public class ApplicationContext
{
	private static final ApplicationContext INSTANCE = new ApplicationContext();

	private ApplicationContext()
	{
	}

	public static ApplicationContext getInstance()
	{
		return INSTANCE;
	}

	public ValidaterFactory getValidaterFactory()
	{
		return ValidaterFactoryImpl.getInstance();
	}
}
