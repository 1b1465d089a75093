package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * A PCI I/O adapter (IOA) card.
 */
public class PCIIOA extends PCICard
{
	protected PCIIOA()
	{
		super();
	}

	protected PCIIOA(String name, String description)
	{
		super(name, description);
	}
}
