package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;

/**
 * The MMA system board, represented in this hierarchy as a Tower.
 */
public class Tower_9117_MMA extends Tower_9xxx_MMA implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Name used as the prefix for every enclosure description built in defaultLayout.
	 */
	public static final String	TOWER_NAME = "9117_MMA";
	public static final String	TOWER_DESCRIPTION = "IBM pSeries MMA Expansion Tower";
	
	public Tower_9117_MMA()
	{
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	/*
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
	 */
	@Override
	public void defaultLayout() throws ConfigException
	{
		//a system board is ALWAYS in a tower, and that tower is only one tower high
		int numberOfTowers = 1;

		try
		{
			//Put the default tower as the first one.

			//One MMA tower, plus one more for each additional enclosure
			
			String fc = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
			final LPARConfigProperties prop = LPARConfigProperties.getProperties();
			// Enclosure count comes from the processor package feature code. A count of 1 builds
			// only the first enclosure; a count of 3 builds descriptions "9117_MMA-(0)",
			// "9117_MMA-(1)" and "9117_MMA-(2)".
			int numRequiredEnclosuresForFC = prop.getEnclosureQTY(fc);			
			
			Tower_pMMA tmpTowers0 = new Tower_pMMA();
			
			tmpTowers0.setTowerGroup(this);
			tmpTowers0.customSystemTower(buildTowerRequisiteMap);
			
			// A lone enclosure gets "-0". With more than one, the first gets "-(0)" so that all of
			// them share the "-(n)" form.
			if( numRequiredEnclosuresForFC > 1 )
			{
				tmpTowers0.setDescription(new String(name + "-(0)"));
			}
			else
			{
				tmpTowers0.setDescription(new String(name + "-0"));
			}
				
			addTower(tmpTowers0);
			tmpTowers0.add5636ToDefaultLayout();
			String OSlevel = getBuildTowerRequisiteValue("SYSTEM_OS_LEVEL");
			// With a null OS level, neither the 3678 nor the disk drives are added to the first
			// enclosure.
			if (OSlevel != null)
			{
				// If OSlevel is V5R4M5, V6R1M0, V6R1M1 or V7R1M0, the 3678 is added 
				// instead of the disk drives.
				if (OSlevel.equals("V5R4M5") || OSlevel.equals("V6R1M0") || OSlevel.equals("V6R1M1") || OSlevel.equals("V7R1M0"))
					tmpTowers0.add3678ToDefaultLayout();
				// Otherwise add the disk drives
				else
					tmpTowers0.addDiskToDefaultLayout();
			}

			// Starts at 1 because enclosure 0 was built above. A count of 0 or 1 adds nothing
			// here.
			for(int enclosureIndex = 1; enclosureIndex < numRequiredEnclosuresForFC; ++enclosureIndex)
			{
				// Create the tower
				Tower_pMMA tmpTowers1 = new Tower_pMMA(true);
				
				tmpTowers1.setTowerGroup(this);
				tmpTowers1.customSystemTower(buildTowerRequisiteMap);
				tmpTowers1.setDescription(new String(name + "-(" + enclosureIndex + ")"));				
				addTower(tmpTowers1);
				
				// Add the appropriate disk drive
				((Tower_pMMA)this.getTower(enclosureIndex)).add5636ToDefaultLayout();
			}
		}
		catch(Exception e)
		{
			// Every failure, ConfigException included, leaves as an unchecked exception that keeps
			// only the message text and not the cause.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/*
	 * Only cards allowed to drive internal disk for this tower can control the IOA.
	 */
	public boolean isOkForControllingIOA(SlotGroup sg, PartSlot ps, PCICard fc, DriveBayGroup devdbg, DriveBayGroup puchdbg)
	{
		String cardName = fc.getName();
		// A card whose name is not allowed to drive internal disk for this tower's internal name
		// is refused.
		if (!prop.canFeatureDriveInternalDiskForTower(cardName, getNameInternal()))
			return false;

		return true;
	}
	
	/**
	 * @return the SYSTEM_TOWER_NAME, PROCESSOR_PACKAGE and SYSTEM_OS_LEVEL variables.
	 */
	@Override
	public String[] getBuildTowerRequisiteList()
	{
		String[] tmp = { "SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE", "SYSTEM_OS_LEVEL" };
		return tmp;
	}
}
