package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Vector;

/**
* This class represents the IBM POWER5 pSeries 561
* 
* 
*/
public class Tower_9116_561 extends TowerGroup
{
	//	*******************************************************
	// Begin public definitions
	//*******************************************************
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004,2005";

	/**
	 * Also used as the base for each member tower's description.
	 */
	public static final String TOWER_NAME="9116_561";
	public static final String TOWER_DESCRIPTION="IBM pSeries 561 Tower";
	//*******************************************************
	// End public definitions
	//*******************************************************
	
	public void addBaseDiskIOA() throws ConfigException{};

	/**
	 * Setup the tower with a default layout
	 */
	public void defaultLayout() throws ConfigException
	{
		//*** set the necessary topology fields
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
		//*** Default to one tower in group
		int numberTowers = 1;
		try
		{	
			 // The enclosure count comes from PROCESSOR_PACKAGE, which getBuildTowerRequisiteList
			 // requests. A failure here is rethrown, so the default of 1 is overwritten before any
			 // tower is built.
			 numberTowers = LPARConfigProperties.getProperties().getEnclosureQTY(getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"));
			
			///--> TOWER 0
			Tower_p561 tower = new Tower_p561();
			// The group back reference is set before customSystemTower, which receives the same
			// requisite map.
			tower.setTowerGroup(this);			//Set up our back reference.
			tower.customSystemTower(buildTowerRequisiteMap);
			
			// A single enclosure gives "9116_561-0". Three give "9116_561-(0)", "-(1)" and "-(2)".
			if(numberTowers > 1){
				tower.setDescription(name + "-(0)");
			}else{
				tower.setDescription(name + "-0");
			}
			
			addTower(tower);	
			//<-- TOWER 0

			
			///--> EXTRA we need one 561 tower for each additional enclosure
			for(int towerOffset = 1; towerOffset < numberTowers; towerOffset++){
				// Extra enclosures use the boolean constructor; tower 0 uses the no-argument one.
				tower = new Tower_p561(true);
				tower.setTowerGroup(this);			//Set up our back reference.
				tower.customSystemTower(buildTowerRequisiteMap);
				tower.setDescription(name + "-(" + towerOffset + ")");
				
				addTower(tower);	
			}
			//<-- EXTRAS

		}
		//Bury unexpected errors
		catch(Exception e)
		{
				throw new RuntimeException("Internal error in Tower " +  getName() + ": "+ e.toString());
		}
	}
	
	/**
	 * Returns list of hard required feature codes
	 * @return String[]
	 */
	public Part[] getRequiredFeatures(LPARConfig config)  throws ConfigException
	{
			
		Vector list = new Vector();
		
		//Are there any ports that still require a squib?
		int numberSquibsNeeded = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
		// One 5922 is added per unpaired squib port; a count of 0 or less adds none.
		if(numberSquibsNeeded > 0)
		{
			for(int i=0; i < numberSquibsNeeded; i++)
			{
				list.add(PartFactory.buildNonPlaceablePart("5922","Generic"));
			}
		}	
		
		return (Part[])list.toArray(new Part[list.size()]);			
	}
	
	/**
	 * Returns list of features we can't coexist with
	 */
	public Part[] getExcludedFeatures()
	{
		return new Part[]{};
	}
	
	/**
	 * Specific intiailization the is needed by the em
	 */
	public void initValidaters()
	{

	}

	public void removeConsole(LPARConfig config) throws ConfigException{}
	public void addConsole(String code) throws ConfigException{}
	
	//# of towers is the # of enclosures
	public boolean systemUsesDynamicTowerMaximums(){
		return true;
	}

	public int systemGetNumberOfEmbbededRIOLoops(){
		// One RIO loop per member tower, which is one per enclosure.
		return getNumTowers();
	}

	public String[] getBuildTowerRequisiteList(){
		
		// defaultLayout reads both values while building the towers.
		return new String[]{"SYSTEM_TOWER_NAME","PROCESSOR_PACKAGE"}; //use for intial layout
	}


}//class
