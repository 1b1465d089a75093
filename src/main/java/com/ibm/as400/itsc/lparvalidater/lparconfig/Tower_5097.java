package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Title: Class Tower_5097 Description: This configures the iSeries 5097
 * expansion tower group.
 */

public class Tower_5097 extends TowerGroup {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	public Tower_5097() {
	    super();
	}
	
	/**
	 * Purpose: Default Layout Description: This builds the slot framework of the
	 * tower group.
	 */
	public void defaultLayout() throws ConfigException {
		// Builds a fixed group of two towers: a 5094 at index 0 (bottom) and a 5074 at index 1
		// (top). initValidaters depends on this order and count.
		String[] towerDescriptions = { "5097(Bottom 5094)", "5097(Top 5074)" };
		Tower_5094 t5094a = null;
		Tower_5074 t5074a = null;
		name = "5097";
		description = "IBM iSeries 5097 Expansion Tower";
		t5094a = new Tower_5094();
		t5094a.setTowerGroup(this);
		// Each member is linked to this group and receives the group's buildTowerRequisiteMap
		// before it is added.
		t5094a.customExpansionTower(buildTowerRequisiteMap);
		t5094a.setDescription(towerDescriptions[0]);
		this.addTower(t5094a);
		t5074a = new Tower_5074();
		t5074a.setTowerGroup(this);
		t5074a.customExpansionTower(buildTowerRequisiteMap);
		t5074a.setDescription(towerDescriptions[1]);
		this.addTower(t5074a);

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
	/**
	 * Assumes defaultLayout has already added both members. Otherwise getTower(0) or getTower(1)
	 * has nothing to return.
	 */
	public void initValidaters() {
		// Initialize any special rules here.
		getTower(0).initValidaters();
		getTower(1).initValidaters();
	}


}
