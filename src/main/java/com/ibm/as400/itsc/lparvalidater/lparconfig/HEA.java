package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

/**
 * A host Ethernet adapter, placed in an HEA slot: its port groups and the capabilities that
 * partitions own on it.
 */
public class HEA extends Part
{
	private static final long serialVersionUID = 1L;

	private Vector<HEAPortGroup> portGroups = new Vector<HEAPortGroup>();
	private Vector<HEACapabilities> capabilities = new Vector<HEACapabilities>();

	protected HEA()
	{
		super();
	}

	protected HEA(String name, String description)
	{
		super(name, description);
	}

	public int getNumPortGroups()
	{
		return portGroups.size();
	}

	public HEAPortGroup getPortGroup(int index)
	{
		return portGroups.elementAt(index);
	}

	public void addPortGroup(HEAPortGroup portGroup)
	{
		portGroup.setContainingHEA(this);
		portGroups.add(portGroup);
	}

	public void clearPortGroups()
	{
		portGroups.clear();
	}

	public int getNumCapabilities()
	{
		return capabilities.size();
	}

	public HEACapabilities getCapabilities(int index)
	{
		return capabilities.elementAt(index);
	}

	public void addCapabilities(HEACapabilities capability)
	{
		capability.setContainingHEA(this);
		capabilities.add(capability);
	}

	public void removeCapabilities(HEACapabilities capability)
	{
		capabilities.remove(capability);
	}

	public void clearCapabilities()
	{
		capabilities.clear();
	}

	/** An HEA is part of the system board; no card controls it. */
	@Override
	public Part getControllingPart()
	{
		return null;
	}

	@Override
	public List<Part> getPossibleControllingParts(PartSlot slot)
	{
		return null;
	}
}
