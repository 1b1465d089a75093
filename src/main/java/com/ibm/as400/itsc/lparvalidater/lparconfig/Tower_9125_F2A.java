/*
 * Builds a tower group that holds one expansion tower, chosen by the INITIAL_EXP_TOWER requisite
 * as either 6319 or 6399, and passes most work to that child. getRequiredFeatures, initValidaters
 * and systemGetNumberOfEmbbededRIOLoops all read child index 0, so they depend on defaultLayout
 * having added it. Required features combine the child's rack ID with counted 5922 and 5923
 * features, and the child then marks which of them exist. initialTowerCreationCheck rejects more
 * than one partition with a 6319 unless the configuration is temporary.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * This tower group holds a single expansion tower, chosen by the initial expansion tower requisite.
 */

public class Tower_9125_F2A extends TowerGroup
{
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2008";
    public static final String TOWER_NAME = "9125_F2A";

    public Tower_9125_F2A()
    {
    }

    /**
     * Basic init
     */
    @Override
    public void defaultLayout() throws ConfigException
    {
        name = TOWER_NAME;
        description = "IBM pSeries 9125-F2A Expansion Tower";

        Tower tower = null;

        try
        {
            // The requisite value selects the child tower; any value other than 6319 or 6399
            // leaves tower null, so the setup block below is skipped.
            String tower6319or6399 = getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");
            if (tower6319or6399 == null)
            {
            	String tower6420 = "N/A";
                // This exception is thrown inside the try, so the catch below wraps it in a second
                // RuntimeException with another "Internal error" prefix.
                throw new RuntimeException("Internal error in Tower " + getName() + ": variable Constant.INITIAL_EXP_TOWER undefined.");
            }
            else if (tower6319or6399.equals("6319"))
            {
                tower = (Tower)TowerFactory.buildTower("6319");
            }
            else if (tower6319or6399.equals("6399"))
            {
                tower = (Tower)TowerFactory.buildTower("6399");
            }
            if(tower != null)
            {
	            tower.setTowerGroup(this);
	            // The group link is set before customSystemTower runs, and that call receives this
	            // group's requisite map.
	            tower.customSystemTower(buildTowerRequisiteMap);
            }
            this.addTower(tower);
        }
        catch(Exception e)
        {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    @Override
    public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException
    {
        ArrayList rf = new ArrayList();
        // Get parent tower
        Tower tower = this.getTower(0);

        // Add the rack feature if the tower has one
        String hwRackID = tower.getRackID();
        // A null or empty rack ID adds no rack feature.
        if (hwRackID!=null && !hwRackID.equals(""))
	        rf.add(PartFactory.buildNonPlaceablePart(hwRackID, "Generic"));

        // One 5922 feature per unpaired SPCN specify needed
        int count = determineNumberOfUnpairedSquibSpecifiesNeeded(lparConfig);
        // Each unpaired specify gets its own part, so a count of 2 adds two 5922 features, while a
        // count of zero or less adds none.
        if (count > 0)
        {
        	for (int x=0;x<count;x++)
        		rf.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
        }
        // One 5923 feature per unpaired SPCN E specify needed
        count = determineNumberOfUnpairedSquibESpecifiesNeeded(lparConfig);
        if (count > 0)
        {
            for (int x=0;x<count;x++)
                rf.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
        }

        Part[] parts = (Part[])rf.toArray(new Part[rf.size()]);
        // The child tower marks which required parts already exist, not the group.
        parts = this.getTower(0).setExistsForRequired(parts);
        return parts;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    @Override
    public Part[] getExcludedFeatures() {
        return new Part[0];
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
     */
    @Override
    public void initValidaters()
    {
        Tower tower = this.getTower(0);
        tower.initValidaters();
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getBuildTowerRequisiteList()
     */
    @Override
    public String[] getBuildTowerRequisiteList()
    {
      return new String[] {"SYSTEM_TOWER_NAME", "INITIAL_EXP_TOWER"};
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initialTowerCreationCheck(String, int, boolean)
     */
    @Override
    public void initialTowerCreationCheck(String expansionTowerName, int numberOfSystemPartitions, boolean isTempConfig) throws ConfigException {

    	// Temporary configurations skip the partition limit entirely.
    	if (isTempConfig)
    		return;

		// A 6319 expansion tower allows only a single partition
		if (expansionTowerName.equals("6319")) {
			// For example, a 6319 with 2 partitions throws, while a 6319 with 1 partition, or a
			// 6399 with any count, passes.
			if (numberOfSystemPartitions > 1) {
			    String exceptionMessage = LPARValidaterErrorMessages.getErrorMessage("Tower.error.9125_F2ASinglePartitionError");

			    // format the message
				exceptionMessage = MessageFormat.format(exceptionMessage,
						                                new Object[]{null});
				throw new ConfigException(ConfigException.ERROR, exceptionMessage);
			}
		}
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemUsesDynamicTowerMaximums()
     */
    @Override
    public boolean systemUsesDynamicTowerMaximums()
    {
        return true;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemGetNumberOfEmbbededRIOLoops()
     */
    @Override
    public int systemGetNumberOfEmbbededRIOLoops()
    {
    	Tower child = this.getTower(0);
    	// A 6319 child gives no embedded RIO loop, and any other child, including a 6399, gives
    	// one.
    	if (child instanceof Tower_6319)
    		return 0;
    	else
    		return 1;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemGetNumberOfEmbbededInfiniBandLoops()
     */
    @Override
    public int systemGetNumberOfEmbbededInfiniBandLoops()
    {
    	// The InfiniBand loop count is fixed at one whichever child was built.
    	return 1;
    }
}
