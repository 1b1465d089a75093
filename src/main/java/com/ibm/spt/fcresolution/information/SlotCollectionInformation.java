package com.ibm.spt.fcresolution.information;

import java.util.Arrays;

/**
 * The SlotCollectionInformation class holds information about a backplane and its slots. 
 * In addition, it keeps and manages a pointer onto the current slot of the backplane.
 */
public class SlotCollectionInformation implements Cloneable{
	private String backplaneName = null;
	private String slotNames[] = null;
	/**
	 * The cursor runs from -1 (before the first slot) to slotNames.length (past the last slot);
	 * both ends mean there is no current slot.
	 */
	private int currentSlotIndex = -1;
	private boolean lowProfileBackplane = false;

	/**
	 * Constructor.
	 * @param backplaneName Name of the backplane.
	 * @param slotNames Names of the slots.
	 */
	public SlotCollectionInformation(String backplaneName, String slotNames[]) {
		this(backplaneName, false, slotNames);
	}

	/**
	 * Constructor
	 * @param backplaneName Name of the backplane.
	 * @param lowProfile If backplane is low profile or not.
	 * @param slotNames Names of the backplane's slots.
	 */
	public SlotCollectionInformation(String backplaneName, boolean lowProfile, String slotNames[]) {
		// The array is copied, so later changes to the caller's array do not reach this object. A
		// null array throws NullPointerException here.
		this.slotNames = Arrays.copyOf(slotNames, slotNames.length);
		this.backplaneName = backplaneName;
		this.lowProfileBackplane = lowProfile;
	}

	/**
	 * Gets the current slot name as a String.
	 * @return Current slot's name or null if there is no current slot.
	 */
	public String getCurrentSlotName() {
		if(currentSlotIndex == -1 || currentSlotIndex == slotNames.length)
			return null;
		return slotNames[currentSlotIndex];
	}

	/**
	 * Sets the current slot of the backplane.
	 * @param slotName The slot name that will be the current one.
	 * @throws IllegalStateException if the provided slot name is not found.
	 */
	public void setCurrentSlot(final String slotName) throws IllegalStateException {
		// A null name leaves the current slot unchanged and throws nothing.
		if(null == slotName) {
			return;
		}
		final int amountOfSlots = slotNames.length;
		for(int i = 0; i<amountOfSlots; i++) {
			// If a name appears twice, the first matching index becomes current.
			if(slotName.equals(slotNames[i])) {
				currentSlotIndex = i;
				return;
			}
		}
		throw new IllegalStateException("Slot name '"+slotName+"' not found in list: "+Arrays.toString(slotNames));
	}

	/**
	 * Returns the next slot in collection or null if last is reached.
	 * @return Next slot's name or null if last slot is reached.
	 */
	public String getNextSlotName() {
		// The cursor never moves past slotNames.length, so repeated calls keep returning null.
		// With 3 slots starting at -1, the calls return slots 0, 1 and 2, then null with the index
		// at 3.
		if(currentSlotIndex == slotNames.length) {
			return null;
		}
		currentSlotIndex++;
		if(currentSlotIndex == slotNames.length) {
			return null;
		}
		return slotNames[currentSlotIndex];
	}
	
	/**
	 * Returns the previous slot in collection or null if first is reached.
	 * @return Previous slot's name or null if first slot is reached.
	 */
	public String getPreviousSlotName() {
		if(currentSlotIndex == -1) {
			return null;
		}
		// This mirrors getNextSlotName: the cursor stops at -1, and reaching -1 returns null.
		currentSlotIndex--;
		if(currentSlotIndex == -1) {
			return null;
		}
		return slotNames[currentSlotIndex];
	}
	
	/**
	 * Returns the next slot index in collection.
	 * @return Next index
	 */
	public int nextIndex() {
		// The cursor does not move here. The result is capped at slotNames.length.
		if(currentSlotIndex == slotNames.length) {
			return currentSlotIndex;
		}
		return currentSlotIndex+1;
	}
	
	/**
	 * Returns the previous slot index in collection.
	 * @return Previous index
	 */
	public int previousIndex() {
		if(currentSlotIndex == -1) {
			return currentSlotIndex;
		}
		return currentSlotIndex-1;
	}
	
	/**
	 * Backplane name
	 * @return backplane name as a string
	 */
	public String getBackplaneName() {
		return backplaneName;
	}

	/**
	 * Gets if backplane is low profile or not.
	 * @return True if backplane is low profile, false otherwise.
	 */
	public boolean isLowProfileBackplane() {
		return lowProfileBackplane;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
			// This is a shallow copy: the clone shares the slotNames array but has its own cursor.
			// Nothing in this class writes to the array after construction.
			return super.clone();
	}

	@Override
	public String toString() {
		return backplaneName+"-"+Arrays.asList(slotNames);
	}

	/**
	 * This is true from the initial index -1 whenever there is at least one slot.
	 */
	public boolean hasNext() {
		if(currentSlotIndex+1<slotNames.length) {
			return true;
		}
		return false;
	}
	
	public boolean hasPrevious() {
		// This is false at index 0, where getPreviousSlotName would step to -1 and return null.
		if(currentSlotIndex>0) {
			return true;
		}
		return false;
	}
}
