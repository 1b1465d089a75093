/*
 * Defines the 8246-L2B system unit as a subclass of the 8231-E2B tower that only sets its own name
 * and description.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class Tower_8246_L2B extends Tower_8231_E2B {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2010";
	public static final String TOWER_NAME="8246_L2B";
	public static final String TOWER_DESCRIPTION="IBM pSeries 8246-L2B System Unit";
	
	public Tower_8246_L2B() {
		// The superclass constructor runs first, so the name and description assigned below
		// replace any values it set.
		super();
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}
}
