package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * A miscellaneous part that always blocks a PCI slot. It reports no controlling part, and returns
 * null, not an empty list, for the possible controllers.
 */
public class ForceCable extends MiscPart {
	private static final long serialVersionUID = 1L;

	protected ForceCable()
	{
		super();
	}
	
	protected ForceCable(String name, String description)
	{
		super(name, description);
	}
	
	public PCICard getDiskIOAAttached(Tower tower) {
		// Force cables always plug to the embedded disk units - not the SPD disk units.
		return tower.getFirstEmbeddedDiskIOA();
	}

	public boolean isBlockingPCISlotPart() {
		return true;
	}

	public Part getControllingPart() {
		return null;
	}

	public List<Part> getPossibleControllingParts(PartSlot slot) {
		return null;
	}

}
