package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Tower for the pSeries model 590 and related machines.
 */
public class Tower_9119_590 extends TowerGroup
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	
	public static final String	TOWER_NAME = "9119_590";
	
	@Override
	public void defaultLayout() throws ConfigException
	{
		//add the display name...
		description = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		
		//set the name of the TowerGroup
		name = TOWER_NAME;
		
		try
		{
			//get the initial expansion I/O
			String initialExpTower = this.getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");
			// This exception is caught by the handler below and wrapped again.
			if( initialExpTower == null )
			{
				initialExpTower = "N/A";
				throw new RuntimeException("Internal error in Tower " + getName() + ": variable Constant.INITIAL_EXP_TOWER undefined.");
			}
				
			// Add the main 9119_5x0 tower
			Tower tmpTower = (Tower)TowerFactory.buildTower("9xxx_95x_CEC");				
			tmpTower.setTowerGroup(this);
			tmpTower.customSystemTower(this.buildTowerRequisiteMap);
			tmpTower.setName(TOWER_NAME);
			tmpTower.setNameInternal(TOWER_NAME);
			tmpTower.setDescription(description);
			addTower(tmpTower);
			
			//Build an expansion I/O tower
			tmpTower = null;
			
			// Only 5791 or 5794 adds an expansion tower, described "5791-0" or "5794-0". Any other
			// value leaves the CEC alone.
			if( initialExpTower.equals("5791") )
			{
				tmpTower = (Tower)TowerFactory.buildTower("5791");
				tmpTower.setTowerGroup(this);
				tmpTower.customSystemTower(this.buildTowerRequisiteMap);
				tmpTower.setDescription("5791" + "-0");
				tmpTower.setName("5791");
				addTower(tmpTower);
			}
			else if( initialExpTower.equals("5794") )
			{
				tmpTower = (Tower)TowerFactory.buildTower("5794");
				tmpTower.setTowerGroup(this);
				tmpTower.customSystemTower(this.buildTowerRequisiteMap);
				tmpTower.setDescription("5794" + "-0");
				tmpTower.setName("5794");
				addTower(tmpTower);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException("Internal error in Tower " + getName() + ": "  + e.toString());
		}
	}

	@Override
	public Part[] getRequiredFeatures(LPARConfig config)
	{
		return new Part[0];
	}
	
	/**
	 * No features are excluded for this model.
	 */	
	@Override
	public Part[] getExcludedFeatures()
	{
		return new Part[0];
	}
	
	@Override
	public void initValidaters()
	{
		getTower(0).initValidaters();
	}
	
	/**
	 * I.e., this MTM is initially set up with a 5791 or a 5794 expansion tower.
	 * 
	 * @return an array with the SYSTEM_TOWER_NAME and INITIAL_EXP_TOWER variables.
	 */
	@Override
	public String[] getBuildTowerRequisiteList()
	{
		String[] tmp = { "SYSTEM_TOWER_NAME", "INITIAL_EXP_TOWER" };
		return tmp;
	}
	
	@Override
	public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig lc)
	{
		int desiredRIOCount = 0;
		HSLRIO tmp = null;

		try
		{
			tmp = (HSLRIO)PartFactory.buildNonPlaceablePart("7818", "HSLRIO");
		}
		catch(ConfigException ce)
		{
			ce.printStackTrace();
			// The method declares no checked exception, so a ConfigException becomes unchecked.
			throw new RuntimeException("ConfigException (" + ce.getMessage() + ") trying to build HSLRIO 7818 in Tower_9119_590.getInitialAdditionalFeatures");
		}
		
		// More than one processor node gives four 7818 parts; one node or fewer gives two.
		if( lc.getTower(0).getNumProcessorNodes(lc.getSystemTowerName()) > 1 )
		{
			desiredRIOCount = 4;		
		}
		else
		{
			desiredRIOCount = 2;
		}
		
		tmp.setQuantity(desiredRIOCount);
		return new AdditionalFeatures(new Part[] { tmp } );
	}
	
	@Override
	public boolean systemUsesDynamicTowerMaximums()
	{
		return true;
	}
}
