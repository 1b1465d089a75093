package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This validater generates a warning message if a Direct Attached IOA (DAIOA) is 
 * located in slot C03, and if too many disk IOAs support internal drive bays.
 * It only operates on the first IO tower when that tower is a 595.
 */
public class Validater_System_DASlotC03Check extends Validater {

	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2006";
	
	/**
	 * This is compared exactly against the name of the first IO tower.
	 */
	private static final String TOWER_NAME = "9406_595";
	private static final String SLOT_NAME = "C03";
	private static final int INTERNAL_DISK_IOA_MAX = 8;

	/**
	 * These are the feature codes of the disk IOAs that both warnings look for.
	 */
	private ArrayList diskIOAsList = new ArrayList();
	
	Validater_System_DASlotC03Check() {
		
		/* NOTE: if list gets longer, we should move it to the properties file */
		diskIOAsList.add("0628");
		diskIOAsList.add("0645");
		diskIOAsList.add("0647");
		diskIOAsList.add("0648");
	}

	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {

		/**	Collect the exceptions of all checks so the user can be aware of 
			all the problems at once, instead of realize them 
			one at a time. */
		Vector collectedExceptions = new Vector();

		Tower t = lparConfig.getFirstIOTower();
		
		// Any other first IO tower gets neither warning, and this validater then always completes
		// without throwing.
		if (t.getName().equals(TOWER_NAME)) {
			this.inC03Placement(t, collectedExceptions);
			this.internalDiskIOAMaximumCheck(t, collectedExceptions);
		}
		
		/* If the collection of exceptions has any items in it, then throw
		   an exception containing this collection */
		if (collectedExceptions.size() > 0) {
			throw new ConfigException(collectedExceptions);
		}
	}
	
	private void inC03Placement(Tower t, Vector collectedExceptions) {
		
		/*	Look for a DAIOA card in slot C03 and add the appropriate
			warning message to the collectedExceptions Vector if such
			is found. */
		
		Part p = t.getSlotByName(SLOT_NAME, null).getAssignedPart();
		// The C03 slot is dereferenced without a check, so this tower must have one. An empty slot
		// yields no part and no warning.
		if (p != null && diskIOAsList.contains(p.getName())) {
			collectedExceptions.add(new ConfigException(
				MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaSlotC03"), 
				new Object[] { p.getName() })));
		}
	}

	public void internalDiskIOAMaximumCheck(Tower t, Vector collectedExceptions) {

		/*	Look for more than INTERNAL_DISK_IOA_MAX Disk IOAs with 
			internal tower drive bays attached to them and add the 
			appropriate warning message to the collectedExceptions Vector
			if we find too many. */
		
		Set diskIOAsWithBays = new HashSet();
		int numSlotGroups = t.getNumSlotGroups();
		for (int i = 0; i < numSlotGroups; i++) {
			SlotGroup sg = t.getSlotGroup(i);
			if (sg instanceof DriveBayGroup) {
				Part p = ((DriveBayGroup) sg).getSupportingIOA();
				if (p != null) {
					String driveBayIOAName = p.getName();
					if (diskIOAsList.contains(driveBayIOAName)){
						// Slot names are collected in a set, so an IOA supporting several drive
						// bay groups counts once. Nine distinct slots warn, while eight do not.
						diskIOAsWithBays.add(p.getContainingSlot().getName());
					}
				}
			}
		}
		if (diskIOAsWithBays.size() > INTERNAL_DISK_IOA_MAX) {
			collectedExceptions.add(new ConfigException(
				MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaInitialMax"),
				new Object[] { })));
		}
	} 
}
