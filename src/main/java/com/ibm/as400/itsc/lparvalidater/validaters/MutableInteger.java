package com.ibm.as400.itsc.lparvalidater.validaters;

/**
 * An int counter that can be changed in place, so it can sit as a value in a map and be counted
 * up or down there (see PairedSystemChecker).
 */
public class MutableInteger
{
	private int value;

	public MutableInteger(int value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return value;
	}

	public void increment()
	{
		value++;
	}

	public void decrement()
	{
		value--;
	}
}
