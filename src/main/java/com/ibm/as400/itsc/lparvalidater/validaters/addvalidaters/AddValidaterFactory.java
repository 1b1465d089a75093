package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * Implementation of the abstract factory pattern to return validate instances.
 * 
 * See AbstractValidateFactory for more details.
 * 
 * Also, This class is a singleton.
 *
 */
public class AddValidaterFactory extends AbstractValidaterFactory 
{
	/**
	 * The instance is created when the class loads, and every caller shares it.
	 */
	private final static AddValidaterFactory INSTANCE = new AddValidaterFactory();
	
	/**
	 * Returns the singleton 
	 */
	public static AddValidaterFactory getInstance()
	{ return INSTANCE; }
	
	/**
	 * private constructor.
	 */
	private AddValidaterFactory()
	{}
	
	/**
	 * Return an instance of a concrete validate class.
	 */
	public Validater getValidaterInstance(ValidaterNames vName)
	{ return super.getValidaterInstance(vName); }
	
	/**
	 * Return an instance of a concrete validate class, created by reflection
	 * from the class name held by the ValidaterNames entry.
	 */
	protected Validater createValidater(ValidaterNames vName)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
			String className = vName.getName();
			// The name must be a fully qualified class with an accessible no-argument constructor.
			// Otherwise the checked exceptions go to the caller.
			Class c = Class.forName( className );
			// A class that does not extend Validater fails here with ClassCastException.
			return (Validater)c.newInstance();
			
	}
	
}
