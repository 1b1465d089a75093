package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Vector;

public class Repeater extends PCICard {
	public static final String COPYRIGHT =
		"(C)Copyright Sample Corp. 2004";

	private static final long serialVersionUID = 1L;

	protected Repeater() {
		super();
	}

	/**
	 * Dual-bus status comes from the properties, keyed by this repeater's name.
	 */
	public boolean isDualRepeater() {
		LPARConfigProperties props = LPARConfigProperties.getProperties();
		return props.isDualBusRepeater(this.getName());
	}
	
	/**
	 * Determines whether this repeater is daisy-chained, i.e., whether the IOA
	 * supporting the slot group this repeater is installed in is itself a repeater.
	 * 
	 * @return true if so, otherwise false.
	 */ 
	public boolean isDaisyChained() {
		if (this.getContainingSlot().getContainingSlotGroup().getSupportingIOA() instanceof Repeater) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * If this repeater is daisy-chained, returns the controlling part of the
	 * upstream repeater; otherwise returns the IOA supporting the containing
	 * slot group.
	 */
	public Part getControllingPart() {
		// Walks up through chained repeaters until it reaches a non-repeater IOA. Needs a slot, a
		// slot group and a supporting IOA at every step.
		if (isDaisyChained()) {
			return this.getContainingSlot().getContainingSlotGroup().getSupportingIOA().getControllingPart();
		} else {
			return this.getContainingSlot().getContainingSlotGroup().getSupportingIOA();
		}
	}
	
	/**
	 * Each entry is a pair made of a part and that part's own recursive controllee list. It covers
	 * every part in the tower whose controlling part passes equalsInSameSlot against this
	 * repeater.
	 */
	public Vector<Vector<Object>> getRecursiveControlleePartList() {
		Vector<Vector<Object>> pci = new Vector<Vector<Object>>();
		
		Tower tower = this.getContainingTower();
		for (Part part: tower.getAllParts()) {
			if (part.getControllingPart() != null && equalsInSameSlot(part.getControllingPart())) {
				Vector<Object> add = new Vector<Object>();
				add.add(part);
				add.add(part.getRecursiveControlleePartList());
				pci.add(add);
			}
		}
		return pci;
	}

}
