package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * A high-speed link (HSL/RIO) adapter; it has no controlling part.
 */
public class HSLRIO extends MiscPart
{
	private static final long serialVersionUID = 1L;

	protected HSLRIO()
	{
		super();
	}

	protected HSLRIO(String featureCode, String description)
	{
		super(featureCode, description);
	}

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
