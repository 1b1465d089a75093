package com.ibm.energyestimator.datamodel;

import java.util.ArrayList;

/**
 * This class holds all of the information needed for one entry in the BOM list.  Note that this is similar to
 * the EnergyEntry class, but has only the needed parts plus some count and type information.
 */
public class BOMEntry {
	/**
	 * @return a string containing the copyright notice.
	 */
	protected static String copyright() {
		return ("\n\n(C) Copyright Northwind Labs 1999,2011\n\n");
	}

	/**
	 * Type starts empty, so an entry whose type was never set still yields a key of ":" plus the
	 * unique name.
	 */
	private String type = "";
	private EnergyEntry energyEntry;
	private String humanText;
	/**
	 * The count starts at 0 and changes only through setCount and incrementCount.
	 */
	private int count;
	private boolean calcWater;
	/**
	 * Changeable defaults to false, so an entry counts as outside the power calculation until it
	 * is set true.
	 */
	private boolean changeable;
	private ArrayList<String> specialNotes; // E.g. Heat load rather than power load
	
	/**
	 * Return the number of times that this BOM appears.
	 * @return the number of times that this appears.
	 */
	public final int getCount() {
		return count;
	}
	
	/**
	 * Set the number of times that this BOM entry appears.
	 * @param count is the number of times that this BOM entry appears.
	 */
	public final void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * This returns the EnergyEntry of the BOM entry.
	 * @return the EnergyEntry of the BOM entry.
	 */
	public final EnergyEntry getEnergyEntry() {
		return energyEntry;
	}
	
	/**
	 * This sets the EnergyEntry of the BOM entry.
	 * @param energyEntry is the EnergyEntry of the BOM entry.
	 */
	public final void setEnergyEntry(EnergyEntry energyEntry) {
		this.energyEntry = energyEntry;
	}
	
	/**
	 * Return the type of the BOM entry.
	 * @return the type of the BOM entry.
	 */
	public final String getType() {
		return type;
	}

	/**
	 * This sets the type of the BOM entry.
	 * @param type is the new type to use.
	 */
	public final void setType(String type) {
		this.type = type;
	}


	/**
	 * This returns the key for the BOM entry.
	 * @return the key string.
	 */
	public final String getKey() {
		// Every entry without an EnergyEntry returns the same key "null", so such entries collide
		// if they are keyed by this value.
		if (energyEntry == null) return "null";
		// Type is part of the key, so the same part under two types stays as two entries. toString
		// leaves type out, so those two can print alike.
		return type + ":" + energyEntry.getUniqueName();
	}
	
	/**
	 * Add to the count of the number of entries in the BOM for this particular type.
	 */
	public final void incrementCount() {
		++count;
	}

	/**
	 * This returns the human-facing text for this BOM entry.
	 * @return text to show users for this BOM entry.
	 */
	public final String getHumanText() {
		return humanText;
	}

	/**
	 * This sets the human-facing text for this BOM entry.
	 * @param humanText is the text to show to users for this BOM entry.
	 */
	public final void setHumanText(String humanText) {
		this.humanText = humanText;
	}
	
	/**
	 * This overrides the super-class toString() call.
	 * @return the String representation of this object.
	 */
	@Override
	public String toString () {
		if (energyEntry == null) return "null";
		return (energyEntry.getUniqueName() + ":" + count);
	}
	/**
	 * This returns the flag for if this BOM entry should be used to count the energy
	 * to support adiabatic cooling.  This should only be true for rack level components.
	 * @return true if and only if this should cause the wattage for water cooling to be
	 *          calculated in addition to the energy consumed by this.  (Energy is always
	 *          calculated using this.)
	 */
	public final boolean isCalcWater() {
		return calcWater;
	}
	
	/**
	 * This sets the flag for if this BOM part should be used to count the energy to support
	 * adiabatic cooling.  This should only be true for rack level components.
	 * @param calcWater is the flag for if this should cause the wattage for water cooling
	 *          to be calculated in addition to the energy consumed by this.  (Energy is
	 *          always calculated using this.)
	 */
	public final void setCalcWater(boolean calcWater) {
		this.calcWater = calcWater;
	}
	
	/**
	 * This returns the flag for if this BOM entry should be included in the power calculation.
	 * If it shouldn't be included in the power calculation then it is an extra breakdown
	 * of what it orthogonal with a portion of another item in the BOM.  For example the part
	 * breakdown is orthogonal with the processor breakdown, so all of the parts inside the
	 * processor should all have changeable set to false.
	 * @return true if and only if this entry should be included in the power calculation.
	 */
	public final boolean isChangeable() {
		return changeable;
	}

	/**
	 * This sets the flag for if this BOM entry should be included in the power calculation.
	 * @param changeable is the new flag for if this should be included in the power calculation.
	 */
	public final void setChangeable(boolean changeable) {
		this.changeable = changeable;
	}
	
	/**
	 * This adds a note to the list.
	 * @param note The note to add
	 */
	public final void addSpecialNote(String note){
		// The list is made on first use, so getSpecialNotes returns null until a note is added.
		if(specialNotes == null)specialNotes = new ArrayList<String>();
		specialNotes.add(note);
	}
	
	/**
	 * @return The array of special notes regarding this one
	 */
	public final ArrayList<String> getSpecialNotes(){
		// This is the held list itself, so changes made by the caller show up in this entry.
		return specialNotes;
	}
}
