package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the 9406-570 as a tower group of i570 system enclosures.
 */
public class Tower_9406_570 extends TowerGroup 
{
	public static final String COPYRIGHT 	= "(C)Copyright IBM Corp. 2004";
	public static final String NAME 		= "9406_570";

//=========================================================================================================
// CONSTRUCTORS
//=========================================================================================================
/**
 * Creates a 9406-570 tower group.
 */
public Tower_9406_570() {
	super();
}

/*
 * addBaseDiskIOA is used to force the 570 not to add any disk IOA's 
 */
public void addBaseDiskIOA() throws ConfigException
{
	//DO NOT ADD ANYTHING HERE - We don't want to force a disk
	// adapter.

}


/**
 * addConsole is overridden so that no console is added
 * when building a new 570.
 */
public void addConsole(String in) throws ConfigException
{
	//do nothing
}

/** 
 * Method for laying out the Default features of the 9406-570
 */
public void defaultLayout() throws ConfigException
{
	int enclosureQty = 1;
    try
	{
		name = NAME;
		description = "IBM iSeries 570 Expansion Tower";
		
		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		// This variable holds the processor package, not the tower name. A null becomes "N/A"
		// before both property lookups.
		String systemTowerName = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
		if(systemTowerName == null)
			systemTowerName = "N/A";
		enclosureQty = prop.getEnclosureQTY(systemTowerName);
		
		boolean lic140 = com.ibm.as400.itsc.lparvalidater.properties.
							LPARConfigProperties.getProperties().
							isProcSupportingIOPlessOnlyInCEC(systemTowerName);
		Tower_i570 tower = new Tower_i570(lic140); 
		tower.setTowerGroup(this);
		tower.customSystemTower(buildTowerRequisiteMap);
		// With several enclosures the system unit is named like "9406_570-(0)"; with one it is
		// named "9406_570-0".
		if(enclosureQty > 1)
			tower.setDescription(name + "-(0)");
		else
			tower.setDescription(name + "-0");
		this.addTower(tower);
		
		// the first "tower" is the system unit; add the remaining enclosures
		for(int i = 1; i < enclosureQty; ++i)
			addSystemEnclosure(true);
	}
	catch (Exception e)
	{
		// Any failure, including a ConfigException, is rethrown as a RuntimeException carrying
		// only the message text.
		throw new RuntimeException("Internal error in Tower "+getName()+": " + e.toString());
	}
}

/** 
 * Adds a system enclosure.
 */ 
public Tower addSystemEnclosure(boolean suppressErrors) throws ConfigException
{
	// calls super with the towerType
	return super.addSystemEnclosure(suppressErrors,"i570");
}

/**
 * Indicates which hardware features are required by this tower, but are
 * not explictly listed as requirements of the tower's parts.
 * @param config The LPARConfig containing the tower.  This may be needed to 
 * check whether a feature is necessary in only certain cases.
 * @return Part[] An array of "abstract" Parts representing the required features.
 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HardwareEntity#getRequiredFeatures
 */
public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException{
	// Requirements are concatenated without removing duplicates, so two enclosures that each need
	// the same feature yield two entries.
	Vector required = new Vector();
	Tower 	tower 	= null;
	Part[]	parts 	= null;

	// loop through the towers and just return any feature requirements.
	for(Enumeration e = towers.elements(); e.hasMoreElements();)
	{
		tower = (Tower)e.nextElement();
		parts = tower.getRequiredFeatures(config);
		if(parts !=null && parts.length > 0)
		{
			for(int i=0; i< parts.length;i++)
				required.add(parts[i]);
		}
	}
	
	return (Part[])required.toArray(new Part[required.size()]);
}

/**
 * Indicates which hardware features are excluded by this tower.
 * @return Part[] An array of "abstract" Parts representing the excluded features.
 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HardwareEntity#getExcludedFeatures
 */
public Part[] getExcludedFeatures() {
	return new Part [] {};
}

// no additional validaters enforced on i570 
public void initValidaters()
{}


/** 
 * Return a String[] containing the name of all of system level
 * properites required to build the default
 * Layout of the tower.
 */
public String[] getBuildTowerRequisiteList()
{
	return new String[] {"SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE"};
}

/**
 * @return boolean true, this model uses dynamic tower maximums
 */
public boolean systemUsesDynamicTowerMaximums()
{
	return(true);
}

/* Method:  systemGetNumberOfEmbbededRIOLoops()
 * Description:
 * Returns the number of embedded RIO loops, one per tower in this group.
 */
public int systemGetNumberOfEmbbededRIOLoops()
{
	// There is one loop per tower in the group, unlike the 9406-550, which always reports 1.
	return(this.getNumTowers());
}



} // 9406-570
