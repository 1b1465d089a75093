package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * <p>Title: Model 5724 DVD/Tape SAS External Storage Unit Tower Class</p>
 */

public class Tower_5724 extends Tower_5720 {
	public static final String TOWER_NAME = "5724";
	public static final String TOWER_DESCRIPTION = "DVD/Tape SAS External Storage Unit";

	public Tower_5724() {
		super();
		// Replaces the 5720 name and sets a description after the parent constructor has run.
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}
}
