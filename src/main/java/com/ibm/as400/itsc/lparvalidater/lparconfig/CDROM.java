package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * A CD-ROM or DVD drive placed in a media bay; like a tape drive it adds no state of its own.
 */
public class CDROM extends Drive
{
	private static final long serialVersionUID = 1L;

	protected CDROM()
	{
		super();
	}

	protected CDROM(String name, String description)
	{
		super(name, description);
	}

	/**
	 * @return Always null; no controlling parts are determined for a CD-ROM drive
	 */
	@Override
	public List<Part> getPossibleControllingParts(PartSlot hostSlot)
	{
		return null;
	}
}
