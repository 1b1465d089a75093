package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tower definition class for towers with IBM machine type 9119 and model FHB.
 */
public class Tower_9119_FHB extends TowerGroup {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";

	public static final String TOWER_NAME = "9119_FHB";

	/**
	 * Layout this TowerGroup with a default layout of Towers with no Parts in the
	 * Towers.
	 * 
	 * @throws ConfigException
	 */
	public void defaultLayout() throws ConfigException {
		this.description = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		this.name = TOWER_NAME;
		try {
			String initialExpTowerName = getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");
			// This is thrown inside the try, so the catch below rewraps it with another "Internal
			// error" prefix.
			if (initialExpTowerName == null) {

				throw new RuntimeException("Internal error in Tower " + getName()
						+ ": variable Constant.INITIAL_EXP_TOWER undefined.");
			}
			Tower cecTower = null;
			// The CEC tower must be added first so it is tower 0, which initValidaters uses. The
			// expansion tower follows as tower 1.
			cecTower = (Tower) TowerFactory.buildTower("9xxx_95x_CEC");
			cecTower.setTowerGroup(this);

			cecTower.customSystemTower(this.buildTowerRequisiteMap);
			cecTower.setDescription(this.description);
			cecTower.setName(TOWER_NAME);

			cecTower.setNameInternal(TOWER_NAME);

			this.addTower(cecTower);

			Tower expTower = null;

			expTower = (Tower) TowerFactory.buildTower(initialExpTowerName);
			expTower.setTowerGroup(this);
			expTower.customSystemTower(this.buildTowerRequisiteMap);
			expTower.setDescription(initialExpTowerName);
			expTower.setName(initialExpTowerName);

			this.addTower(expTower);

		} catch (Exception e) {

			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/**
	 * Return the new features for a system
	 * 
	 * @param config the configuration to check
	 * @return the required features
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
		ArrayList requiredFeatures = new ArrayList();

		/* Add unpaired 5922 */
		int numberUnpaired5922 = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
		// Each count adds that many parts, and zero or negative counts add nothing.
		if (numberUnpaired5922 > 0) {
			for (int i = 0; i < numberUnpaired5922; i++) {
				requiredFeatures.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
			}
		}

		/* Add unpaired 5923 */
		int numberUnpaired5923 = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
		if (numberUnpaired5923 > 0) {
			for (int i = 0; i < numberUnpaired5923; i++) {
				requiredFeatures.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
			}
		}

		/* Add unpaired 5924 */
		int numberUnpaired5924 = determineNumberOfUnpairedCubicRSpecifiesNeeded(config);
		if (numberUnpaired5924 > 0) {
			for (int i = 0; i < numberUnpaired5924; i++) {
				requiredFeatures.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));
			}
		}
		
		// Add feature 1256 once if the 4700 processor feature is specified and
		// a partition running AIX 5.3 or later has more than 128 processors.
		String cecCode = config.getTower(0).get4DigitProcessorFeatureCode();
		
		// Calling equals on the constant keeps a null processor feature code from throwing.
		if ("4700".equals(cecCode)) {
			// Look for a partition with > 128 procs running AIX 5.3 or later
			Iterator itParts = config.getPartitions().iterator();
			while (itParts.hasNext()) {
				Partition p = (Partition) itParts.next();
				if (p.isAIX53OrLater()) {
					// The test is strictly greater than 128, so a partition with exactly 128
					// processors does not require 1256.
					if (p.getMaxProcessors() > 128) {
						requiredFeatures.add(PartFactory.buildNonPlaceablePart("1256","Generic"));
						// Stop at the first qualifying partition, so 1256 is added once no matter
						// how many partitions qualify.
						break;
					}
				}
			}
		}
		
		
		
		Part[] temp = new Part[requiredFeatures.size()];
		return ((Part[]) requiredFeatures.toArray(temp));
	}

	public Part[] getExcludedFeatures() {
		// Nothing yet
		return new Part[0];
	}

	/**
	 * Initialize validaters for this Tower
	 */
	public void initValidaters() {
		getTower(0).initValidaters();
	}

	/**
	 * Returns the parameter request list for this tower.
	 * 
	 * @return String[]
	 */
	public String[] getBuildTowerRequisiteList() {
		// These keys must match the names that defaultLayout reads through
		// getBuildTowerRequisiteValue.
		return new String[]

		{
				// Name or description of the system tower.
				"SYSTEM_TOWER_NAME",

				// Initial expansion tower for the system.
				"INITIAL_EXP_TOWER" };
	}

	/**
	 * Return additional feature codes required for Tower_9119_FHB.
	 */
	public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig config) {
 
		// Unlike 9119_FHA, the expansion tower is not checked here. The bus is always 1816
		// InfiniBand.
		Part bus = null; 
		try {
			// InfiniBand is the default bus
			bus = PartFactory.buildNonPlaceablePart("1816", "InfiniBand");	  
		} catch (ConfigException e) {
			e.printStackTrace();
			throw new RuntimeException("ConfigException (" + e.getMessage()
					+ ") trying to build HSLRIO 1816 in "
					+ "Tower_9119_FHB.getInitialAdditionalFeatures");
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
