package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

/**
 * Creates the <code>Validater</code> registered under a <code>ValidaterNames</code> entry.
 * ValidaterFactoryImpl asks each per-package factory in turn.
 */
public interface ValidaterFactory
{
	/**
	 * Returns the validater for the name, or null when this factory does not serve the name's
	 * package.
	 */
	Validater getValidaterInstance(ValidaterNames validaterName);
}
