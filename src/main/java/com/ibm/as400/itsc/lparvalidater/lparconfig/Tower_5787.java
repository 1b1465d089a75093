package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Title: Class Tower_5787
 * Description: This model is a disk drawer built on the Tower_Pearl layout.
 */

public class Tower_5787 extends Tower_Pearl {
	
	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	public Tower_5787() {
		// Adds nothing to Tower_Pearl beyond its name. Its description text is identical to the
		// 5786's.
		super();
		this.name = "5787";
		this.description = "TotalStorage EXP 24 Disk Dwr";
	}

}
