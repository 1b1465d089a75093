package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Vector;

/**
* This class represents the IBM POWER5 pSeries 570
* 
*/
public class Tower_9117_570 extends TowerGroup
{
	//	*******************************************************
	// Begin public definitions
	//*******************************************************
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004,2005";

	/**
	 * Also used as the base for each member tower's description.
	 */
	public static final String TOWER_NAME="9117_570";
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
		description = "IBM pSeries 570 Expansion Tower";
		//*** Default to one tower in group
		int numberTowers = 1;
		try
		{	
			 // The enclosure count comes from PROCESSOR_PACKAGE. Any failure is rethrown, so the
			 // default of 1 is replaced before towers are built.
			 numberTowers = LPARConfigProperties.getProperties().getEnclosureQTY(getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"));
			
			///--> TOWER 0
			Tower_p570 tower = new Tower_p570();
			// The back reference is set before customSystemTower configures the tower.
			tower.setTowerGroup(this);			//Set up our back reference.
			tower.customSystemTower(buildTowerRequisiteMap);
			
			// One enclosure gives "9117_570-0". Two give "9117_570-(0)" and "9117_570-(1)".
			if(numberTowers > 1){
				tower.setDescription(name + "-(0)");
			}else{
				tower.setDescription(name + "-0");
			}
			
			addTower(tower);	
			//<-- TOWER 0

			
			///--> EXTRA we need one 570 tower for each additional enclosure
			for(int towerOffset = 1; towerOffset < numberTowers; towerOffset++){
				// Additional enclosures use the boolean constructor; the first tower uses the
				// no-argument one.
				tower = new Tower_p570(true);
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
		// One 5922 is added per unpaired squib port; zero or fewer adds nothing.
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
		// Loops equal member towers, which equal enclosures.
		return getNumTowers();
	}
	
	public String[] getBuildTowerRequisiteList(){
		
		// Both requisites are read by defaultLayout.
		return new String[]{"SYSTEM_TOWER_NAME","PROCESSOR_PACKAGE"}; //use for intial layout
	}


}//class
