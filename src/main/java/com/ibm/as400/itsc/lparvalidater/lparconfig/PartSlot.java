/*
 * Models one slot of a tower that can hold a part, tying it to its slot group, backplane, EADS and
 * partition state. A slot is assigned to a partition directly, through a blocking slot, or by
 * falling back to its slot group; the value -99 marks "not assigned" or "not computed" across
 * several fields. References to the ancestor and blocking slots can arrive as names through
 * setAttributes and are resolved against the containing tower or slot group only when first read.
 * Required and desired partitions are kept as boolean arrays indexed by partition number, sized
 * from the containing configuration's partition count and grown but never shrunk.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class PartSlot extends LPARConfigObject
		implements Serializable {
	private static final long	serialVersionUID	= 1;
	/**
	 * Starts enabled; only setDisableSlot and setEnableSlot change it.
	 */
	private boolean	enable = true;

	public static final String COPYRIGHT =
		"(C)Copyright Sample Corp. 2003";
		
	private Part assignedPart;

	protected PartSlot blockingSlot = null;
	protected String blockingSlotString = null;
	/**
	 * Row used for display, round-tripped as a string by getAttributes and setAttributes.
	 */
	protected int displayRow;

	// -99 means slot isn't assigned to a partition
	protected int slotPartitionAssignment = -99;
	protected PartSlot ancestor = null;
	private String ancestorString = null;
	private SlotGroup slotGroup = null;
	private Backplane containingBackplane = null;
	private EADS containingEADS = null;

	/**
	 * Indexed by partition number: desired[i] true means partition i is in the desired set; null
	 * until the first add.
	 */
	private boolean[] desired = null;
	private boolean[] required = null;
	private boolean isHidden = false;
	private boolean phantom = false;
	
	// Indicates whether the phantom attribute should be calculated dynamically at runtime.
	private boolean dynamicPhantom = false;
	
	/**
	 * -99 means not yet computed; getEadsBoundary fills it in lazily from the properties.
	 */
	protected int eadsBoundary = -99;

	public PartSlot() {
		super();
	}

	public PartSlot(String name, String description, int displayRow) {
		super(name, description);
		this.displayRow = displayRow;
	}

	public Part getAssignedPart() {
		return assignedPart != null ? assignedPart : null;
	}
	
	public boolean isEmptyAndAvailable() {
		boolean _isEmptyAndAvailable = true;
		
		// A slot counts as occupied if it holds a part or if another slot blocks it.
		if(assignedPart != null || blockingSlot != null) {
			_isEmptyAndAvailable = false;
		}
		return _isEmptyAndAvailable;
	}
	
	public PartSlot getBlockingSlot() {
		// A name loaded by setAttributes is looked up in the containing tower on every call and
		// never stored in blockingSlot, so this needs the slot group and tower to be set by then.
		if (blockingSlot == null && blockingSlotString != null) {
			return getContainingTower().getSlotByName(blockingSlotString, null);
		}
		return blockingSlot;
	}

	public boolean isBlocked() {
		boolean _isBlocked = false;

		// Checks only the resolved blockingSlot field, not a name loaded through setAttributes.
		if (blockingSlot != null) {
			_isBlocked = true;
		}

		return _isBlocked;
	}

	public void setBlockingSlot(PartSlot blockingSlot) {
		this.blockingSlot = blockingSlot;
		// A blocked slot takes on the partition of the slot blocking it; clearing the blocker
		// resets this slot to -99 (unassigned).
		if (blockingSlot != null) {
			setSlotPartitionAssignment(blockingSlot.getSlotPartitionAssignment());
		} else {
			setSlotPartitionAssignment(-99);
		}
	}
	
	public LPARConfigObjectAttributes getAttributes() {
		LPARConfigObjectAttributes attrs = super.getAttributes();
		attrs.put("displayRow", String.valueOf(displayRow));
		attrs.put("slotPartitionAssignment", String.valueOf(slotPartitionAssignment));
		// The ancestor is written by name, with the literal "null" when absent, which
		// setAttributes recognises and skips.
		if(ancestor != null) {
			attrs.put("ancestor", String.valueOf(ancestor.getName()));
		} else {
			attrs.put("ancestor", "null");
		}
		if(blockingSlot != null) {
			attrs.put("blockingSlot", blockingSlot);
		}
		attrs.put("phantom", String.valueOf(phantom));
		return attrs;
	}

	public Vector<Object> getChildren() {
		Vector children = super.getChildren();

		if(assignedPart != null) {
			children.addElement(assignedPart);
		}

		return children;
	}
	
	public int getDisplayRow() {
		return displayRow;
	}

	public boolean hasChildren() {
		return true;
	}

	public void setAssignedPart(Part assignedPart) {
		this.assignedPart = assignedPart;
		if(this.assignedPart != null) {
			this.assignedPart.setContainingSlot(this);
		}
	}

	public SlotGroup getContainingSlotGroup() {
		return slotGroup;
	}

	public Tower getContainingTower() {
		Tower tower = null;
		SlotGroup slotGroup = getContainingSlotGroup();
		if(slotGroup != null) {
			tower = slotGroup.getContainingTower(); 
		}
		return tower;
	}

	public void setAttributes(LPARConfigObjectAttributes attrs) {
		super.setAttributes(attrs);
		// Numeric and boolean values come back as strings and are parsed here; a missing key
		// leaves the current value unchanged.
		if(attrs.containsKey("displayRow")) {
			displayRow = new Integer((String)attrs.get("displayRow")).intValue();
		}
		if(attrs.containsKey("slotPartitionAssignment")) {
			slotPartitionAssignment = new Integer((String)attrs.get("slotPartitionAssignment")).intValue();
		}

		if(attrs.containsKey("ancestor")) {
			String val = (String)attrs.get("ancestor");
			if(!val.equals("null")) {
				// Only the name is stored; getAncestor turns it into a slot on first use.
				setAncestor(val);
			}
		}
		if(attrs.containsKey("blockingSlot")) {
			blockingSlotString = (String)attrs.get("blockingSlot");
		}
		if(attrs.containsKey("phantom")) {
			phantom = new Boolean((String)attrs.get("phantom")).booleanValue();
		}

	}

	public void setDisplayRow(int displayRow) {
		this.displayRow = displayRow;
	}
	
	public int getSlotPartitionAssignment() {
		return slotPartitionAssignment;
	}
	
	public int getActualPartition() {
		int _actualPartition = slotPartitionAssignment;
		
		// Falls back to the slot group's partition only when the slot has no own assignment, e.g.
		// slotPartitionAssignment -99 with a group assigned to partition 3 gives 3, while an own
		// value of 1 gives 1 regardless of the group.
		if (slotPartitionAssignment == -99) 
		{
			SlotGroup	supportingSlotGroup = this.getSlotGroup();
			if (supportingSlotGroup != null)
			{
				_actualPartition = supportingSlotGroup.getAssignedPartition();
			}
		}
		
		return _actualPartition;
	}
	
	public void setSlotPartitionAssignment(int slotPartitionAssignment) {
		this.slotPartitionAssignment = slotPartitionAssignment;
	}
	
	public int getEadsBoundary() {
		// Computed once and cached; if no slot group or tower is set yet the value stays -99 and
		// the lookup is retried on the next call.
		if(eadsBoundary == -99) {
			SlotGroup slotGroup = getSlotGroup();
			if(slotGroup != null) {
				Tower tower = slotGroup.getContainingTower();
				if(tower != null) {
					LPARConfigProperties props = LPARConfigProperties.getProperties();
					eadsBoundary = props.getEADsForSlot(tower, getName());
				}
			}
		}
		return eadsBoundary;
	}
	
	public void setEadsBoundary(int eadsBoundary) {
		this.eadsBoundary = eadsBoundary;
	}
	
	public PartSlot getAncestor() {
		// Resolves the stored name within the containing slot group and caches the result, so the
		// slot group must be set before an ancestor loaded by name is read.
		if(ancestor == null && ancestorString != null) {
			ancestor = getContainingSlotGroup().getSlot(ancestorString);
		}
		return ancestor;
	}
	
	public void setAncestor(PartSlot ancestor) {
		this.ancestor = ancestor;
	}
	
	private void setAncestor(String ancestorString) {
		this.ancestorString = ancestorString;
	}

	public boolean hasAncestor() {
		if(ancestor != null) { 
			return true;
		}
		// A pending name counts as an ancestor even before it is resolved.
		if(ancestorString != null) { 
			return true;
		}
		return false;
	}

	public boolean isPhantom() {
		// If the "dynamicPhantom" flag is set, the slot is phantom when a tower in the sharing
		// system with the same sharing feature as this slot's tower has a slot group of the
		// same name that is supported by an IOA.
		
		if (this.dynamicPhantom) {
			// With dynamicPhantom set, the stored flag is recomputed on every call and overwrites
			// any value from setPhantom or setAttributes; the containing tower must be set.
			phantom = false;
			Tower containingTower = this.getContainingTower();
			int sharingSystem = containingTower.getSharingSystemID();
			// Find the sharing system.
			LVTSystemList systemList = LVTSystemList.getSystemList(containingTower.getContainingConfig());
			LPARConfig otherConfig = systemList.getSystemByID(sharingSystem);
			if (otherConfig != null) {
				String sharingFeature = containingTower.getSharingFeature();
				int numTowers = otherConfig.getNumTowers();
				// The loop does not stop early, so the result is true if any matching tower
				// qualifies; a tower whose sharing feature is null never matches.
				for (int index=0; index<numTowers; index++) {	
					// Look for a tower on the other configuration whose sharing feature matches
					// this tower's and which has an IOA guarding the slot group in question.
					Tower otherTower = otherConfig.getTower(index);
					String otherFeature = otherTower.getSharingFeature();
					if(otherFeature != null && otherFeature.equals(sharingFeature)) {
						SlotGroup containingSlotGroupofOtherTower = otherTower.getSlotGroup(this.getContainingSlotGroup().getName(), null);
						if (containingSlotGroupofOtherTower != null && 
								containingSlotGroupofOtherTower.getSupportingIOA() != null) {
							phantom = true;
						}
					}
				}
			}
		}
		return phantom;
	}
	
	public void setPhantom(boolean phantom) {
		this.phantom = phantom;
	}

	public SlotGroup getSlotGroup() {
		return slotGroup;
	}

	public void setSlotGroup(SlotGroup slotGroup) {
		this.slotGroup = slotGroup;
	}
	
	protected void setContainingBackplane(Backplane containingBackplane) {
		this.containingBackplane = containingBackplane;
	}
	
	public Backplane getContainingBackplane() {
		return containingBackplane;
	}
	
	protected void setContainingEADS(EADS containingEADS) {
		this.containingEADS = containingEADS;
	}
	
	public EADS getContainingEADS() {
		return containingEADS;
	}
	
	public void setDisableSlot(){

		this.enable = false;
	}
	
	public void setEnableSlot(){

		this.enable = true;
	}
	
	public boolean isSlotEnable(){

		return enable;
	}
	

	public void addRequiredPartition(int partition) {
		// Grows the array to the current partition count first, keeping existing flags, e.g. with
		// 4 partitions adding 2 gives [false, false, true, false]; a partition at or beyond that
		// count is not recorded.
		required = sizeFlexibleArray(required);
		setFlexibleIndex(required, partition, true);
	}

	public void removeRequiredPartition(int partition) {
		// Does not resize; an index outside the existing array is ignored.
		setFlexibleIndex(required, partition, false);
	}

	public void addDesiredPartition(int partition) {
		desired = sizeFlexibleArray(desired);
		setFlexibleIndex(desired, partition, true);
	}

	public void removeDesiredPartition(int partition) {
		setFlexibleIndex(desired, partition, false);
	}

	public void setDesiredPartitions(int[] desired) {
		// Clears the existing flags in place and keeps the array length, then adds each index in
		// turn.
		this.removeAllDesiredPartitions();
		for(int i=0; i<desired.length; i++) {
			this.addDesiredPartition(desired[i]);
		}
	}

	public void setRequiredPartitions(int[] required) {
		this.removeAllRequiredPartitions();
		for(int i=0; i<required.length; i++) {
			this.addRequiredPartition(required[i]);
		}
	}

	public List<Partition> getRequiredPartitions() {
		return getFlexiblePartitions(required);
	}

	public List<Partition> getDesiredPartitions() {
		return getFlexiblePartitions(desired);
	}
	
	private Vector<Partition> getFlexiblePartitions(boolean[] flexSettings) {
		Vector<Partition> partitions = null;

		Tower tower = getContainingTower();
		if(tower != null) {
			LPARConfig cfg = tower.getContainingConfig();
			if(cfg != null) {
				int numPartitions = cfg.getNumPartitions();
				// Returns null when the slot has no tower or configuration; otherwise the
				// Partition objects for the set flags, skipping flags at or beyond the current
				// partition count.
				partitions = new Vector<Partition>(numPartitions);
				if(flexSettings != null) {
					for(int i=0; i<flexSettings.length; i++) {
						if(flexSettings[i] == true && i < numPartitions) {
							partitions.add(cfg.getPartition(i));
						}
					}
				}
			}
		}

		return partitions;
	}

	public int[] getRequiredPartitionIndices() {
		return getPartitionIndices(required);
	}
		
	public int[] getDesiredPartitionIndices() {
		return getPartitionIndices(desired);
	}
		private int[] getPartitionIndices(boolean[] flexSettings) {
			int[] partitions = null;
	
			// Counts the set flags in a first pass so the result is sized exactly, then fills it
			// with the indices in a second pass, e.g. [false, true, false, true] gives {1, 3}; no
			// set flags gives null, not an empty array.
			if(flexSettings != null) {
				// first identify size of return array
				int j = 0;
				for(int i=0; i<flexSettings.length; i++) {
					if(flexSettings[i]) { j++; }
				}
				if(j > 0) {
					partitions = new int[j];
					int k = 0;
					for(int i=0; i<flexSettings.length; i++) {
						if(flexSettings[i]) {
							partitions[k++] = i;
						}
					}
				}
			}
	
			return partitions;
	}

	public void removeAllDesiredPartitions() {
		removePartitions(desired);
	}
	
	public void removeAllRequiredPartitions() {
		removePartitions(required);
	}
	
	private void removePartitions(boolean[] flexSettings) {
		// Clears flags in place without changing the array size; a null array is left alone.
		if(flexSettings != null) {
			for(int i=0; i<flexSettings.length; i++) {
				flexSettings[i] = false;
			}
		}
	}
	
	public void removeAllPartitions() {
		removeAllRequiredPartitions();
		removeAllDesiredPartitions();
	}
	
	public boolean isRequiredPartition(int pindex) {
		return isPartitionIn(required, pindex);
	}
	
	public boolean isDesiredPartition(int pindex) {
		return isPartitionIn(desired, pindex);
	}
	
	private boolean isPartitionIn(boolean[] flexSettings, int pindex) {
		boolean val = false;
		// An index outside the array, or a null array, reads as not in the set.
		if(flexSettings != null && pindex >= 0 && pindex < flexSettings.length) {
			val = flexSettings[pindex];
		}
		return val;
	}

	/*
	 * index represents a specific partition.
	 * flexSettings[index] will be true/false depending
	 * on whether the partition in question is in the set.
	 * 
	 * This method returns true if the assignment was done,
	 * or false otherwise.
	 */
	
	private boolean setFlexibleIndex(boolean[] flexSettings, int index, boolean value) {
		boolean allDone = true;

		if(flexSettings == null) {
			initializeFlexiblePartitions(flexSettings);
		}	else if(index > flexSettings.length)
		{
			adjustArray(flexSettings);
		}

		// The write happens only when index falls inside the array passed in; otherwise false is
		// returned and the array is unchanged.
		if(index >= 0 && flexSettings != null && index < flexSettings.length) {
			flexSettings[index] = value;
		} else {
			allDone = false;
		}

		return allDone;
	}

/**
 * Checks to see if the number of partitions has changed since defining the part slot.  Creates a new boolean
 * Array if so.
*/
	private void adjustArray(boolean[] flexSettings) {
		// verify that we have the current number of partitions
		int numberCurrentPartitions;
		if(flexSettings == null) {
			initializeFlexiblePartitions(flexSettings);
		} else if((numberCurrentPartitions = getNumberCurrentPartitions()) > flexSettings.length) {
			flexSettings = copyAndExpand(flexSettings, numberCurrentPartitions);
		}
	}

	private boolean[] copyAndExpand(boolean[] flexSettings, int numberCurrentPartitions) {	
		// New slots past the old length default to false, e.g. copying [true, false] to size 4
		// gives [true, false, false, false].
		boolean[] tempFlexSettings = new boolean[numberCurrentPartitions];
		for(int i=0; i<flexSettings.length && i<tempFlexSettings.length; i++) {
			tempFlexSettings[i] = flexSettings[i];
		}
		return tempFlexSettings;
	}

	private int getNumberCurrentPartitions() {
		// Defaults to 1 when the slot is not yet placed in a tower with a configuration.
		int partitions = 1;
		Tower tower = getContainingTower();
		if(tower != null) {
			LPARConfig cfg = tower.getContainingConfig();
			if(cfg != null) {
				partitions = cfg.getNumPartitions();  
			}
		}
		return partitions;
	}

	private boolean[] sizeFlexibleArray(boolean[] flexSettings) {
		int numberCurrentPartitions = getNumberCurrentPartitions();
		if(flexSettings == null) {
			return new boolean[numberCurrentPartitions];
		}
		// Only grows: if partitions were removed, the longer array is kept and
		// getFlexiblePartitions filters the extra indices.
		if(numberCurrentPartitions > flexSettings.length) {
			return copyAndExpand(flexSettings, numberCurrentPartitions);
		}
		return flexSettings;
	}

	private void initializeFlexiblePartitions(boolean[] flexSettings) {
		int maxPartitions = getNumberCurrentPartitions();
		if(flexSettings == null) {
			flexSettings = new boolean[maxPartitions];
		}
	}

	public boolean isHidden() {
		return isHidden;
	}
	
	public void setHidden(boolean flag) {
		isHidden = flag;
	}

	public boolean isDynamicPhantom() {
		return dynamicPhantom;
	}

	public void setDynamicPhantom(boolean flag) {
		this.dynamicPhantom = flag;
	}

	protected void forcePartRemove() {
		Part part = this.getAssignedPart();
		if(part != null) {
			if(part instanceof Disk) {
				Disk d = (Disk)part;
				SlotGroup sg = this.getContainingSlotGroup();
				if(sg instanceof DriveBayGroup) {
					DriveBayGroup dbg = (DriveBayGroup)sg;
					// Removing a disk returns its disk count to the drive bay group's available
					// total before the slot is cleared.
					dbg.setDrivesAvailable(dbg.getDrivesAvailable() + d.getNumDisks());
				}
			} else if(part instanceof PCICard) {
				
			}
			// Clears the part and resets the slot to unassigned (-99); calling this on an empty
			// slot does nothing.
			this.setAssignedPart(null);
			this.setSlotPartitionAssignment(-99);
		}
	}
	
	public List<PartSlot> getSlotsToReassign(boolean isDynamicPart) {
		List<PartSlot> retList = new ArrayList<PartSlot>();

		// Non-dynamic parts, and any part other than a PCIIOP, yield an empty list.
		if (!isDynamicPart)
			return retList;

		Part assignedPart = this.getAssignedPart();
		if (assignedPart instanceof PCIIOP) {
			List<Part> found = ((PCIIOP) assignedPart).getControleePartList();
			for (int i = 0; i < found.size(); i++) {
				// Collects the slot of each part listed as controlled by the PCIIOP, in list
				// order.
				retList.add(found.get(i).getContainingSlot());
			}
		}

		return retList;
	}
}
