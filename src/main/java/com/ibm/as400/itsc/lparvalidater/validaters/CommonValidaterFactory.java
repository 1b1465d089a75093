/*
 * Singleton factory whose createValidater loads the class named by a ValidaterNames entry and
 * creates an instance through its no-argument constructor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * Factory to create Validaters which can be used across different machines.
 */

public class CommonValidaterFactory extends AbstractValidaterFactory
{
	private static final CommonValidaterFactory instance_ = new CommonValidaterFactory();
	
	public static CommonValidaterFactory getInstance()
	{
		return instance_;
	}
	private CommonValidaterFactory()
	{
	}
	protected Validater createValidater(ValidaterNames validatername) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// The cast fails with ClassCastException if the named class is not a Validater;
		// package-private validater constructors can be reached because this factory is in the
		// same package.
		return (Validater) Class.forName(validatername.getName()).newInstance();
	}
}
