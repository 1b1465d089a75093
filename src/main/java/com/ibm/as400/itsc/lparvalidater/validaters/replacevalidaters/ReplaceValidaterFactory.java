package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * This is the Factory class for every Validater in the replacevalidaters package.
 * In order to use this Factory, simply call  ReplaceValidaterFactory.getInstance()
 * to gain access to the Singleton this Factory provides.
 * (Validates multi-part interrelations for parts)
 * 
 */
public class ReplaceValidaterFactory extends AbstractValidaterFactory
{
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object.
	 */
	private static final ReplaceValidaterFactory INSTANCE = new ReplaceValidaterFactory();
	
	/**
	* Gets the single instance of <CODE>ReplaceValidaterFactory</CODE>
	*
	* @return The instance of <CODE>ReplaceValidaterFactory</CODE>
	*/
	public static ReplaceValidaterFactory getInstance() {
      return INSTANCE;
	}
	
	
	/**
	* Private constructor
	*/
	private ReplaceValidaterFactory() 
	{
		super();
	}
	

	/**
	 * Function which instantiates the Validater object specified by the ValidaterName enum.
	 * @param vName -> Enum that specifies the type of Validater.
	 * @return Reference to the instantiated Validater object.
	 * @exception ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	
	protected Validater createValidater(ValidaterNames vName) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// vName.getName() must be a fully qualified class name; an unknown name reaches the caller
		// as ClassNotFoundException.
		Class newClass = Class.forName(vName.getName());
		// newInstance needs a no-argument constructor; the package-private validater constructors
		// work because this factory shares their package.
		return (Validater)newClass.newInstance();
	}
}
