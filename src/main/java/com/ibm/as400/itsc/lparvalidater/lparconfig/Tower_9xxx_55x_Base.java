/*
 * Abstract 55x tower base: is55x always returns true, and getForceCableSlotName returns a fresh
 * one-element array holding C04.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Base class for the 55x towers.
 *
 */


public abstract class Tower_9xxx_55x_Base extends Tower
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	public boolean is55x()
	{
		return true;
	}

	public String[] getForceCableSlotName()
	{
		return new String[] { "C04" };
	}
}
