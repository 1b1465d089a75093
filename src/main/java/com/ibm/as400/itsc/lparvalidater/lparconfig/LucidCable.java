package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class LucidCable extends MiscPart {

	private static final long serialVersionUID = 1L;
	/**
	 * Filled only through addConnectedDriveBayGroup. Duplicates are not checked.
	 */
	Vector<DriveBayGroup> connectedDriveBayGroups; 

	protected LucidCable() {
		super();
		connectedDriveBayGroups = new Vector<DriveBayGroup>();
	}

	protected LucidCable(String name, String description) {
		super(name, description);
		connectedDriveBayGroups = new Vector<DriveBayGroup>();
	}

	/**
	 * This method will return a PCICard where the Lucid Cable attached to.
	 * If the cable is not assigned to any slot, the PCICard associated with
	 * it will be null.
	 * @return the supporting IOA of the containing slot group, or null
	 */
	public PCICard getDiskIOAAttached() {
		if(getContainingSlot() == null)
			return null;
		// Assumes that any slot holding the cable belongs to a slot group.
		return getContainingSlot().getContainingSlotGroup().getSupportingIOA();
	}

  public boolean isBlockingPCISlotPart() {
    return true;
  }

	public void addConnectedDriveBayGroup(DriveBayGroup tdbg){
		connectedDriveBayGroups.add(tdbg);
	}

	/**
	 * Returns the live Vector, so changes made by callers affect this cable.
	 */
	public List<DriveBayGroup> getConnectedDriveBayGroups() {
		return connectedDriveBayGroups;
	}

  public Part getControllingPart() {
    // The controller is the IOA of the slot group holding the cable, or null while the cable is
    // unplaced.
    return getDiskIOAAttached();
  }

  public List<Part> getPossibleControllingParts(PartSlot slot) {
    return null;
  }

}
