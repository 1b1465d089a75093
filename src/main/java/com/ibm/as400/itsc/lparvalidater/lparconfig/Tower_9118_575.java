/*
 * Builds a system whose default layout holds one expansion tower, a 7209 or a 7210, picked by the
 * INITIAL_EXP_TOWER requisite. Validation, required-feature marking and the embedded RIO loop
 * count all go through the tower at index 0, so defaultLayout must run before them.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Tower for the IBM eServer p5 575 system.
 * 
 * The model is located in either a 7209 or 7210.
 */
public class Tower_9118_575 extends TowerGroup
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	
	@Override
	public void defaultLayout() throws ConfigException
	{
		name = "9118_575";
		description = "IBM pSeries 575 Expansion Tower";

		Tower tmpTower = null;
		// A missing requisite throws inside the try, so the catch below wraps that message a
		// second time under the same prefix.
		try{
			//get the initial expansion I/O tower, either a 7209 or 7210.
			String initialExpTower = this.getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");

			if( initialExpTower == null )
			{
				initialExpTower = "N/A";
				throw new RuntimeException("Internal error in Tower " + getName() + ": variable Constant.INITIAL_EXP_TOWER undefined.");
			}
			else if( initialExpTower.equals("7209") )
			{
				tmpTower = (Tower)TowerFactory.buildTower("7209");
			}
			else if( initialExpTower.equals("7210") )
			{
				tmpTower = (Tower)TowerFactory.buildTower("7210");
			}

			// Only 7209 and 7210 produce a tower, and for any other value this setup is skipped.
			if( tmpTower != null )
			{
				tmpTower.setTowerGroup(this);
				tmpTower.customSystemTower(this.buildTowerRequisiteMap);
			}

			addTower(tmpTower);
		}
		catch(Exception e)
		{
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	
	@Override
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		ArrayList fcTmp = new ArrayList();
			
		//add the specify code necessary for this MTM.
		
		String owningMTM = getTower(0).getRackID();
		
		// A null or empty rack ID adds no part, so the array passed on can be empty.
		if( owningMTM != null && !owningMTM.equals("") )
		{
			fcTmp.add(PartFactory.buildNonPlaceablePart(owningMTM, "Generic"));
		}
		
		Part[] tmp = new Part[fcTmp.size()];
		tmp = (Part[])fcTmp.toArray(tmp);
		
		// The first tower receives the array, and its result is what callers get.
		return getTower(0).setExistsForRequired(tmp);
	}
	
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
	 * I.e., this MTM must be initially set up with either a #7209 or a #7210.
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
	public void initialTowerCreationCheck(String fc, int qty, boolean defaultLayout) throws ConfigException
	{
		// Towers created by the default layout are never checked. A later request for fc 7209 with
		// qty 2 throws an ERROR ConfigException, while qty 1 or any 7210 passes.
		if( defaultLayout == true )
			return;
			
		if( fc.equals("7209") &&
			qty > 1)
		{
			Object[] args = { null };
			String errBlock = LPARValidaterErrorMessages.getErrorMessage("Tower.error.9118_575SinglePartitionError");		
			String eDesc = MessageFormat.format(errBlock, args);
			ConfigException e23 = new ConfigException(ConfigException.ERROR, eDesc);
			throw e23;
		}
	}
	@Override
	public boolean systemUsesDynamicTowerMaximums()
	{
		return true;
	}
	@Override
	public int systemGetNumberOfEmbbededRIOLoops()
	{
		// A 7209 as first tower gives 0 embedded loops, and any other tower gives 1.
		return ((getTower(0) instanceof Tower_7209) ? 0 : 1);
	}
}
