/*
 * A miscellaneous part that never has a controlling part: both lookups return null, not an empty
 * list, whatever slot is passed.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

public class Generic extends MiscPart
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	private static final long serialVersionUID = 1L;
	
	protected Generic()
	{
		super();
	}
	
	protected Generic(String name, String description)
	{
		super(name, description);
	}
	
	public Part getControllingPart() {
		return null;
	}

	public List<Part> getPossibleControllingParts(PartSlot slot) {
		return null;
	}
}
