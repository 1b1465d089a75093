package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;

import java.util.List;
import java.util.Vector;

/**
 * This class serves as the wrapper for all Validator callbacks via the
 * Validator-based methods.  
 * 
 * It is intended to leverage services offered by the ValidaterManager class by
 * marking the before-state and after-state in the lifecycle of a particular
 * validate callback of the Validator.
 * 
 */

public class ValidaterWrapper extends Validater
{
	
	/**
	 * The Validater instance...
	 */
	private Validater validater = null;
	
	/**
	 * Public ctor
	 * 
	 * @param v the Validater instance...
	 */
	public ValidaterWrapper( Validater v) {
		// v must be non-null, since every method dereferences it.
		validater = v;
	}

	/**
	 * Hides Validater.getValidater and returns the factory's validater unwrapped, not a
	 * ValidaterWrapper.
	 */
	public static Validater getValidater(String validaterName)
	{
		return Validater.getValidater(validaterName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#className()
	 */
	public String className()
	{
		return validater.className();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#equals(java.lang.Object)
	 */
	public boolean equals(Object arg0)
	{
		// The wrapper compares equal to whatever its inner validater equals, including that
		// validater itself. hashCode follows it, so hashed collections treat the two alike.
		return validater.equals(arg0);
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#getAttributes()
	 */
	public LPARConfigObjectAttributes getAttributes()
	{
		return validater.getAttributes();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#getChildren()
	 */
	public Vector<Object> getChildren()
	{
		return validater.getChildren();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#getName()
	 */
	public String getName()
	{
		return validater.getName();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#hasChildren()
	 */
	public boolean hasChildren()
	{
		return validater.hasChildren();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#hashCode()
	 */
	public int hashCode()
	{
		return validater.hashCode();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#setAttributes(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes)
	 */
	public void setAttributes(LPARConfigObjectAttributes attrs)
	{
		validater.setAttributes(attrs);
	}


	protected void throwExceptionIfNeeded(List<ConfigException> list)
		throws ConfigException
   {
	   // Reaches the inner validater's protected method through package access.
	   validater.throwExceptionIfNeeded(list);
   }

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return validater.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#xmlBeginTag()
	 */
	public String xmlBeginTag()
	{
		return validater.xmlBeginTag();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#xmlEndTag()
	 */
	public String xmlEndTag()
	{
		return validater.xmlEndTag();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject#xmlTagName()
	 */
	public String xmlTagName()
	{
		return validater.xmlTagName();
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig)
	 */
	public void validate(LPARConfig cfg) throws ConfigException
	{
		// afterValidate runs only when validate returns normally. If a ConfigException or runtime
		// exception propagates, the after step is skipped.
		ValidaterManager mgr = ValidaterManager.getInstance();
		mgr.beforeValidate(validater);
		validater.validate(cfg);
		mgr.afterValidate(validater);
	}

	/**
	 * <code>Validater</code> callback used for validation of
	 * partition/part information.
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
	 */
	public void validate(LPARConfig cfg, int partitionID, int lineNbr, int partNbr, LPARConfigObject lpco) throws ConfigException
	{
		// The second argument is passed through in position; Validater calls it busID.
		ValidaterManager mgr = ValidaterManager.getInstance();
		mgr.beforeValidate(validater);
		validater.validate(cfg, partitionID, lineNbr, partNbr, lpco);
		mgr.afterValidate(validater);
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, PartSlot, int)
	 */
	public void validate(LPARConfig cfg, int busID, int frameID, PartSlot slot,
		int partitionID) throws ConfigException
	{
		ValidaterManager mgr = ValidaterManager.getInstance();
		mgr.beforeValidate(validater);
		validater.validate(cfg, busID, frameID, slot, partitionID);
		mgr.afterValidate(validater);
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int)
	 */
	public void validate(LPARConfig cfg, int partitionID)
	 throws ConfigException
	{
		ValidaterManager mgr = ValidaterManager.getInstance();
		mgr.beforeValidate(validater);
		validater.validate(cfg, partitionID);
		mgr.afterValidate(validater);
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, String)
	 */
	public void validate(LPARConfig cfg, String partitionName)
	 throws ConfigException
	{
		ValidaterManager mgr = ValidaterManager.getInstance();
		mgr.beforeValidate(validater);
		validater.validate(cfg, partitionName);
		mgr.afterValidate(validater);
	}

}
