/*
 * Models the 8294 expansion unit by reusing the 5094 layout and then renaming it. It reports
 * itself as not a system unit and has no required or excluded features. Its controlling IOA check
 * rests only on the property lookup.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class Tower_8294 extends Tower_5094 {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	private static final long serialVersionUID = 1L;
	
	/*
	 *( non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isSystemUnit()
	 */
	public boolean isSystemUnit(){
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5094#defaultLayout()
	 */
	public void defaultLayout() throws ConfigException {
		// The inherited layout is built first, so the name and description set afterward replace
		// the ones it assigned.
		super.defaultLayout();
		this.name="8294";
		this.description="IBM iSeries 8294 Expansion Unit";	

	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
	public Part[] getRequiredFeatures(LPARConfig config) {
		// An empty array is returned, so this tower adds no required features to any config.
		return new Part[0];
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
	 */
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA(com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup)
	 */
	public boolean isOkForControllingIOA(SlotGroup controllingCardGroup, PartSlot controllingCardSlot, PCICard controllingCard, DriveBayGroup disk1, DriveBayGroup disk2) {
		// Unlike the 825 and 830 towers, no superclass check runs here; the answer depends only on
		// whether the properties allow this card to drive internal disk for this tower.
		String controllingCardName=controllingCard.getName();
		if (!prop.canFeatureDriveInternalDiskForTower(controllingCardName, getNameInternal())) return false;
		return true;
	}

}
