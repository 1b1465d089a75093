package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.ArrayList;

/**
 * Tower definition class for towers with IBM machine type 9119 and model FHA.
 */
public class Tower_9119_FHA extends TowerGroup
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2008";


	public static final String TOWER_NAME = "9119_FHA";


	/**
	 * Layout this TowerGroup with a default layout of Towers with no Parts in
	 * the Towers.
	 * 
	 * @throws ConfigException
	 */
	public void defaultLayout() throws ConfigException
	{
		this.description = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		this.name = TOWER_NAME;
		try
		{
			String initialExpTowerName =
				getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");
			// This is thrown inside the try, so the catch below wraps it again with a second
			// "Internal error" prefix.
			if (initialExpTowerName == null)
			{
				throw new RuntimeException("Internal error in Tower "
					+ getName() + ": variable Constant.INITIAL_EXP_TOWER undefined.");
			}
			Tower cecTower = null;
			// The CEC tower is added first, so it becomes tower 0, which initValidaters relies on.
			// The expansion tower becomes tower 1, which getInitialAdditionalFeatures reads. Keep
			// this order.
			cecTower = (Tower) TowerFactory.buildTower("9xxx_95x_CEC");
			cecTower.setTowerGroup(this);
			cecTower.customSystemTower(buildTowerRequisiteMap);
			cecTower.setDescription(this.description);
			cecTower.setName(TOWER_NAME);
			cecTower.setNameInternal(TOWER_NAME);
			this.addTower(cecTower);
			Tower expTower = null;
			expTower = (Tower) TowerFactory.buildTower(initialExpTowerName);
			expTower.setTowerGroup(this);
			expTower.customSystemTower(buildTowerRequisiteMap);
			expTower.setDescription(initialExpTowerName);
			expTower.setName(initialExpTowerName); 
			this.addTower(expTower);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Internal error in Tower "
				+ getName() + ": " + e.toString());
		}
	}

	/**
	 * Return the new features for a system
	 * @param config the configuration to check
	 * @return the required features
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		ArrayList requiredFeatures = new ArrayList();

		/* -------------------- */
		/* 1. Add unpaired 5922 */
		/* -------------------- */
		int numberUnpaired5922 = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
        // Each loop adds one part per unpaired count. For example, 2 yields two 5922 parts, and
        // zero or a negative count adds none.
        if (numberUnpaired5922>0)
        {
        	for (int i=0; i<numberUnpaired5922; i++)
        	{
        		requiredFeatures.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
        	}
        }

		/* ---------------------- */
		/* 2. Add unpaired 5923   */
		/* ---------------------- */
        int numberUnpaired5923 = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
        if (numberUnpaired5923>0)
        {
        	for (int i=0; i<numberUnpaired5923; i++)
        	{
        		requiredFeatures.add(PartFactory.buildNonPlaceablePart("5923",
        			"Generic"));
        	}
        }

		/* -------------------- */
		/* 3. Add unpaired 5924 */
		/* -------------------- */
        int numberUnpaired5924 = determineNumberOfUnpairedCubicRSpecifiesNeeded(config);
        if (numberUnpaired5924>0)
        {
        	for (int i=0; i<numberUnpaired5924; i++)
        	{
        		requiredFeatures.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));
        	}
        }

		// Passing an exact-size Part array makes toArray return a Part[] rather than an Object[].
		Part[] temp = new Part[requiredFeatures.size()];
		return ((Part[])requiredFeatures.toArray(temp));
	}

	public Part[] getExcludedFeatures()
	{
		// Nothing yet
		return new Part[0];
	}

	/**
	 * Initialize validaters for this Tower
	 */
	public void initValidaters()
	{
	 	// Only the CEC tower, tower 0, gets its validaters initialized here.
	 	getTower(0).initValidaters();
	}

	/**
	 * Returns the parameter request list for this tower.
	 * @return String[]
	 */
	public String[] getBuildTowerRequisiteList()
	{
     	// These keys must match the names that defaultLayout looks up with
     	// getBuildTowerRequisiteValue.
     	return new String[]
		{
			// Name or description of the system tower.
     		"SYSTEM_TOWER_NAME",

			// Initial expansion tower for the system.
     		"INITIAL_EXP_TOWER"
			};
	}

	/**
	 * Return additional feature codes required for Tower_9119_FHA.
	 */
	public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig config) {

		Part bus = null;
		// Tower 1 is the expansion tower added second in defaultLayout.
		String ioaBus = config.getTower(1).getName();
		try {
			// Only expansion towers 5790, 5791 and 5794 get the 1814 HSLRIO bus. Any other tower 1
			// name gets the 1816 InfiniBand bus.
			if (ioaBus.equals("5790")||ioaBus.equals("5791")||ioaBus.equals("5794"))
				bus = PartFactory.buildNonPlaceablePart("1814", "HSLRIO");
			else
				bus = PartFactory.buildNonPlaceablePart("1816", "InfiniBand");
		} catch (ConfigException e) {
			e.printStackTrace();
			throw new RuntimeException("ConfigException (" +
					e.getMessage() + ") trying to build HSLRIO 1816 in " +
					"Tower_9119_FHA.getInitialAdditionalFeatures");
		}

		Part additionalFeatures[] = { bus };

		return new AdditionalFeatures(additionalFeatures);
    }

	/**
	 * Return whether the system uses Dynamic Tower Maximums.
	 */
	public boolean systemUsesDynamicTowerMaximums() {
			return true;		
	}

}
