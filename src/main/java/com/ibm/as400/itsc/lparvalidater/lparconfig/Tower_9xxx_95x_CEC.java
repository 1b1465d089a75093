package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * 95x CEC tower; its name and description come from the SYSTEM_TOWER_NAME build requisite.
 *
 */


public class Tower_9xxx_95x_CEC extends Tower
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	/**
	 * defaultLayout reads this single requisite.
	 */
	public String[] getBuildTowerRequisiteList()
	{
		String[] req =  { 	"SYSTEM_TOWER_NAME"
						};
		return req;
	}

	/**
	 * Builds no slot groups; it only sets name and description both to the requisite value.
	 */
	public void defaultLayout() throws ConfigException
	{
		String newName = getBuildTowerRequisiteValue( "SYSTEM_TOWER_NAME" );
		description = newName;
		name = newName;
	}

	/**
	 * Returns empty arrays, never null, so callers can iterate without checks.
	 */
	public Part[] getRequiredFeatures(LPARConfig containingConfig)
	{
		return new Part[0];
	}

	public Part[] getExcludedFeatures()
	{
		return new Part[0];
	}

	/**
	 * Left empty, so this tower registers no validaters.
	 */
	public void initValidaters()
	{
	}
	
    /**
     * This tower does not use dynamic tower maximums.
     * 
     * <p>
     * This method overrides <code>Tower.systemUsesDynamicTowerMaximums()</code>.
     * 
     * @return <code>boolean</code> <b>false</b>
     * @see Tower#systemUsesDynamicTowerMaximums()
     */
    public boolean systemUsesDynamicTowerMaximums()
    {
      return false;
    }	
}
