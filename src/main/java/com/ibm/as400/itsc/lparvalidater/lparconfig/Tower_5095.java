/*
 * Reuses the Tower_0595 layout and rules unchanged and only renames the unit.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * Title: Class Tower_5095 Description: This configures the iSeries 5095
 * expansion tower.
 */

public class Tower_5095 extends Tower_0595 implements Serializable {

	// ------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
	private static final long serialVersionUID = 1L;

	public Tower_5095() {
		super();
		// These are set after super() so they replace the values the Tower_0595 constructor set.
		this.setName("5095");
		this.setDescription("IBM iSeries 5095 Expansion Tower");
	}

}
