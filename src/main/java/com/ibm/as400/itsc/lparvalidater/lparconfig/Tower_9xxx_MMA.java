package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lays out one base Tower_pMMA enclosure plus (qty - 1) extension enclosures, where qty comes from
 * the PROCESSOR_PACKAGE requisite.
 */
public abstract class Tower_9xxx_MMA extends TowerGroup implements Serializable  {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void defaultLayout() throws ConfigException {
		try {
			// Get the number of enclosures for the system
			int qty = LPARConfigProperties.getProperties().getEnclosureQTY(getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"));
			// base enclosure
			Tower_pMMA mma0 = new Tower_pMMA();
			mma0.setTowerGroup(this);
			// The requisite map is applied before the description is set, and before the tower is
			// added to the group.
			mma0.customSystemTower(buildTowerRequisiteMap);
			
			// Number the enclosure description, in parentheses when there is more than one enclosure
			if (qty>1)
				mma0.setDescription(name+"-(0)");
			else
				mma0.setDescription(name+"-0");
			
			addTower(mma0);
			// Only the base enclosure gets the 3646 default parts; extensions get 5636 only.
			mma0.add5636ToDefaultLayout();
			mma0.add3646ToDefaultLayout();
			
			// Index 0 is the base enclosure, so a qty of 0 or 1 builds the base only. For qty 3
			// the descriptions are name-(0), name-(1) and name-(2). getTower(i) assumes addTower
			// appends in order.
			for (int i=1; i<qty; i++) {
				Tower_pMMA mma_ext = new Tower_pMMA(true);
				mma_ext.setTowerGroup(this);
				mma_ext.customSystemTower(buildTowerRequisiteMap);
				mma_ext.setDescription(name+"-("+i+")");
				addTower(mma_ext);
				
				((Tower_pMMA)getTower(i)).add5636ToDefaultLayout();
			}
		} catch (Exception e) {
			// Every failure, ConfigException included, reaches the caller unchecked.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
		
	}
	
	@Override
	public Part[] getExcludedFeatures() throws ConfigException {
		return new Part[0];
	}
	
	@Override
	public Part[] getRequiredFeatures(LPARConfig theConfig) throws ConfigException {
		Vector<Part> reqFeatures = new Vector<Part>();

		Enumeration<Tower> e = towers.elements();
		while (e.hasMoreElements()) {
			Tower t = e.nextElement();

			// Get the required features list for each tower
			Part[] tmpFeatures = t.getRequiredFeatures(theConfig);

			if (tmpFeatures != null && tmpFeatures.length > 0) {
				// Add required features found in this tower to our list
				for (int i = 0; i < tmpFeatures.length; i++)
					reqFeatures.add(tmpFeatures[i]);
			}
		}

		// Add a 5922 for each unpaired squib specify needed
		int numU = determineNumberOfUnpairedSquibSpecifiesNeeded(theConfig);
		// Each needed specify adds one separate part, so numU 2 adds two 5922 entries. A count of
		// zero or less adds nothing.
		if (numU > 0) {
			for (int i = 0; i < numU; i++)
				reqFeatures.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
		}
		
		// Add a 5923 for each unpaired squib E specify needed
		numU = determineNumberOfUnpairedSquibESpecifiesNeeded(theConfig);
		if (numU > 0) {
			for (int i = 0; i < numU; i++)
				reqFeatures.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
		}

		// Add a 5924 for each unpaired cubic R specify needed
		numU = determineNumberOfUnpairedCubicRSpecifiesNeeded(theConfig);
		if (numU > 0) {
			for (int i = 0; i < numU; i++)
				reqFeatures.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));
		}

		return reqFeatures.toArray(new Part[reqFeatures.size()]);
	}

	@Override
	public void initValidaters() {
	}

	@Override
	public String[] getBuildTowerRequisiteList() {
		return new String[] {"SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE"};
	}

	@Override
	public boolean systemUsesDynamicTowerMaximums() {
		return true;
	}

}
