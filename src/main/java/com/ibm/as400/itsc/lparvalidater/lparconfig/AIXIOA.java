package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * An I/O adapter card for an AIX partition.
 */
public class AIXIOA extends UNIXIOA
{
	protected AIXIOA()
	{
		super();
	}

	protected AIXIOA(String name, String description)
	{
		super(name, description);
	}
}
