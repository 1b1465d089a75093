package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Title: Class Tower_5294 Description: This configures the iSeries 5294
 * expansion tower group.
 */

public class Tower_5294 extends TowerGroup {

	// ------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

	/**
	 * Purpose: Default Layout Description: This builds the slot framework of the
	 * tower group.
	 */
	public void defaultLayout() throws ConfigException {
		// The length of the description array sets the member count at two, bottom then top, and
		// initValidaters reads indexes 0 and 1.
		String[] towerDescriptions = { "5294(Bottom)", "5294(Top)" };
		Tower_5094 t5094 = null;
		name = "5294";
		description = "IBM iSeries 5294 Expansion Tower";
		for (int i = 0; i < towerDescriptions.length; i++) {
			// A new 5094 is created on each pass, so the two members share no slot state.
			t5094 = new Tower_5094();
			t5094.setTowerGroup(this);
			t5094.customExpansionTower(buildTowerRequisiteMap);
			t5094.setDescription(towerDescriptions[i]);
			this.addTower(t5094);
		}
	}
	
    /**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    public Part[] getRequiredFeatures(LPARConfig lpar) 
    {
    	return new Part[0];
    }
    
    /**
 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    public Part[] getExcludedFeatures() 
    {
    	return new Part[0];
    }

	public void initValidaters() {
		// Initialize any special rules here.
		getTower(0).initValidaters();
		getTower(1).initValidaters();
	}


}
