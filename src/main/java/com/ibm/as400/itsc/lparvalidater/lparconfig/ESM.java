package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * An enclosure services module: the card of a disk unit (e.g. 5886) that connects the unit's
 * drive bay groups either to a disk IOA or, cascaded, to an ESM of another unit. The two ESMs
 * of one unit are paired.
 */
public class ESM extends PCICard
{
	private PCICard diskIOAAttached = null;
	private ESM connectedESMInOtherUnit = null;
	private ESM pairedESMInSameUnit = null;
	private Vector<DriveBayGroup> connectedDriveBayGroups = new Vector<DriveBayGroup>();

	protected ESM()
	{
		super();
	}

	protected ESM(String name, String description)
	{
		super(name, description);
	}

	/** The disk IOA cabled straight to this ESM, or null (none, or cascaded through another ESM). */
	public PCICard getDiskIOAAttached()
	{
		return diskIOAAttached;
	}

	public void setDiskIOAAttached(PCICard diskIOA)
	{
		diskIOAAttached = diskIOA;
	}

	public void resetESMDiskIOAAttached()
	{
		diskIOAAttached = null;
	}

	public ESM getConnectedESMInOtherUnit()
	{
		return connectedESMInOtherUnit;
	}

	public void setConnectedESMInOtherUnit(ESM esm)
	{
		connectedESMInOtherUnit = esm;
	}

	/** Removes the cable to the ESM of the other unit, on both ends. */
	public void resetConnectedESM()
	{
		if (connectedESMInOtherUnit != null && connectedESMInOtherUnit.connectedESMInOtherUnit == this)
			connectedESMInOtherUnit.connectedESMInOtherUnit = null;
		connectedESMInOtherUnit = null;
	}

	public ESM getPairedESMInSameUnit()
	{
		return pairedESMInSameUnit;
	}

	public void setPairedESMInSameUnit(ESM esm)
	{
		pairedESMInSameUnit = esm;
	}

	public void addConnectedDriveBayGroup(DriveBayGroup driveBayGroup)
	{
		connectedDriveBayGroups.add(driveBayGroup);
	}

	/** The slot group of this ESM no longer has a supporting (controlling) IOA. */
	public void resetControllingIOAofESM()
	{
		if (getContainingSlot() != null)
			getContainingSlot().getContainingSlotGroup().setSupportingIOA(null);
	}

	/** Disables the slot of this ESM and takes it out of its partition, as when the unit was added. */
	public void disableESM()
	{
		if (getContainingSlot() != null) {
			getContainingSlot().setDisableSlot();
			getContainingSlot().setSlotPartitionAssignment(-99);
		}
	}
}
