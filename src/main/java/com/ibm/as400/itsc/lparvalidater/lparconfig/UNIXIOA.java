package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * An I/O adapter card for a UNIX partition; AIXIOA and LinuxIOA are its kinds.
 */
public class UNIXIOA extends PCICard
{
	protected UNIXIOA()
	{
		super();
	}

	protected UNIXIOA(String name, String description)
	{
		super(name, description);
	}
}
