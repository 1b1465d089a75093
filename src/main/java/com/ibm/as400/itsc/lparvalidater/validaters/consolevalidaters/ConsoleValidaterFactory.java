package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

/**
 * The ConsoleValidaterFactory is an implementation of the AbstractValidaterFactory
 * for console-level validaters.
 */
public class ConsoleValidaterFactory extends AbstractValidaterFactory
{
	/**
	 * Created eagerly when the class loads. Every caller shares this one instance.
	 */
	private static final ConsoleValidaterFactory INSTANCE = new ConsoleValidaterFactory();
	
	public static ConsoleValidaterFactory getInstance()
	{
		return INSTANCE;
	}

    /**
     * Private, so INSTANCE is the only factory.
     */
    private ConsoleValidaterFactory()
    {
        super();
    }

    /**
     * Creates and returns a new Validater instance.
     * @param names the validater name
     * @return a new Validater instance.
     */
    protected Validater createValidater(ValidaterNames names)
        throws ClassNotFoundException, InstantiationException,
               IllegalAccessException
    {
        // The name must be a fully qualified Validater class whose no-arg constructor this class
        // can access. Package-private constructors in this package qualify. Returns a new instance
        // on every call.
        return (Validater) Class.forName(names.getName()).newInstance();
    }

}
