package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class Backplane extends LPARConfigObject {
    public final static String COPYRIGHT = "(C)Copyright Sample Vendor 2007";
    
	private Tower containingTower = null;
	/**
	 * Slot order is the slot index order used by every lookup below.
	 */
	private Vector<PartSlot>	partSlots = new Vector<PartSlot>();
	private String featureCode = null;
	private Part owningPart = null;

	Backplane() {}

	Backplane(String name, String configFilePath) {
		super(name, configFilePath);
	}
	/**
	 * This method sets the containing tower field.
	 * @param containingTower Tower
	 *
	 */
	protected void setContainingTower(Tower containingTower) {
		this.containingTower = containingTower;
	}

	/**
	 * This method returns the tower which contains this backplane
	 * @return Tower
	 */
	public Tower getContainingTower() {
		return containingTower;
	}

    /**
     * Indexes past the end give null instead of throwing.
     */
    public PartSlot getSlot(int slotIndex) {
    	if (slotIndex >= this.getNumSlots()) return null;
    	return (partSlots.elementAt(slotIndex));
    }
    
    
	/**
	 * Removes a slot from this backplane 
	 * @param slot
	 */
    public void removeSlot(PartSlot slot) {
    	partSlots.remove(slot);
    }
    /**
     * Returns the number of slots in this backplane
     * @return the number of slots
     */
    public int getNumSlots() {
        return partSlots.size();
    }

    /**
     * The slot's back-reference is set before the slot is appended, so it always names this
     * backplane once it is in the list.
     */
    protected void addSlot(PartSlot slot) {
        slot.setContainingBackplane(this);
        partSlots.add(slot);
   	}
    
    public int getSlotIndex(PartSlot slot) {
    	return partSlots.indexOf(slot);
    }
    
	/**
	 * This method will look through the list of slots it contains
	 * to find one named by the input name.
	 * @param name
	 * @return PartSlot
	 */
	public PartSlot getSlot(String name) {
		if (name!=null) {
			for (int slotIndex=0;slotIndex<getNumSlots();slotIndex++) {
				PartSlot currentSlot = this.getSlot(slotIndex);
				if (currentSlot!=null) {
					if (currentSlot.getName().compareTo(name)==0) {
						return currentSlot;
					}
				}
			}
		}
		return null;
	}

	/**
	 * This method will look through the list of slots it contains
	 * to find the index of the one named by the input name.
	 * @param name
	 * @return the slot index, or -1 if not found
	 */
	public int getSlotIndex(String name) {
		if (name!=null) {
			for (int slotIndex=0;slotIndex<getNumSlots();slotIndex++) {
				PartSlot currentSlot = this.getSlot(slotIndex);
				if (currentSlot!=null) {
					if (currentSlot.getName().compareTo(name)==0) {
						return slotIndex;
					}
				}
			}
		}
		return -1;
	}
	
    /**
     * Returns the backing list itself, not a copy. Changes made through it change this backplane.
     */
    public List<PartSlot> getSlots() {
        return partSlots;
    }

	public String getFeatureCode() {
		return featureCode;
	}
	protected void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	
	/**
	 * Hidden only when every slot is hidden. A backplane with no slots counts as hidden.
	 */
	public boolean isHidden() {
		for (int slotIndex=0;slotIndex<getNumSlots();slotIndex++) {
			if (!this.getSlot(slotIndex).isHidden()) return false;
		}
		return true;
	}
	
	/**
	 * Returns all slots of this backplane that are not drive bays.
	 */
	public Vector<PartSlot> getAllCardSlots() {
		Vector<PartSlot> cardSlotVector = new Vector<PartSlot>();
		for (int slotIndex=0;slotIndex<getNumSlots();slotIndex++) {
			PartSlot currentSlot = this.getSlot(slotIndex);
			if ((currentSlot instanceof DriveBay)) continue;
			cardSlotVector.add(currentSlot);
		}
		return cardSlotVector;
	}
	
	/**
	 * Empty slots are skipped, so the result can be shorter than the slot count.
	 */
	public Vector<Part> getAllParts() {
		Vector<Part> partVector = new Vector<Part>();
		for (int slotIndex=0;slotIndex<getNumSlots();slotIndex++) {
			PartSlot currentSlot = this.getSlot(slotIndex);
			Part assignedCard = currentSlot.getAssignedPart();
			if (assignedCard!=null) {
				partVector.add(assignedCard);
			}
		}
		return partVector;
	}
	
	/**
	 * Sets the part owning this backplane, for cards that exist in non-placeable parts, such as Package
	 * @param part
	 */
	public void setOwningPart(Part part) {
		owningPart = part;
	}
	
	public Part getOwningPart() {
		return owningPart;
	}
}
