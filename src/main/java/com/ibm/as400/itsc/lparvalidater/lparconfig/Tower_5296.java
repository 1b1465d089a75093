package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Title: Class Tower_5296
 * Description: This configures the iSeries 5296 expansion tower group.
 */

public class Tower_5296 extends Tower_5294 {

	// ------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	public static final String TOWER_NAME = "5296";
	
	/**
	 * Purpose: Default Layout Description: This builds the slot framework of the
	 * tower group.
	 */
	public void defaultLayout() throws ConfigException {
		// Same shape as the 5294 but with two 5096 members. The inherited initValidaters still
		// reads getTower(0) and getTower(1), so the count must stay at two.
		String[] towerDescriptions = {"5296(Bottom)", "5296(Top)" };
		Tower_5096 t5096 = null;
		name = TOWER_NAME;
		description = "IBM iSeries 5296 Expansion Tower";
		for (int i = 0; i < towerDescriptions.length; i++) {
			t5096 = new Tower_5096();
			t5096.setTowerGroup(this);
			t5096.customExpansionTower(buildTowerRequisiteMap);
			t5096.setDescription(towerDescriptions[i]);
			this.addTower(t5096);
		}
	}


}
