package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * 7311-D11 Tower Model
 */
public class Tower_7311_D11 extends TowerRIOExpansionUnit implements Serializable { 

	public static final String COPYRIGHT   = "(C)Copyright IBM Corp. 2004";

	/**
	 * Constructor sets name and description of new tower entity.
	 */
	public Tower_7311_D11() { 
		
		this.setName("7311_D11");
		this.setDescription("Sundance-MM");
	}
	
	public void initValidaters() {
	}
	
	private static final long serialVersionUID = 1L;
	
	public static final int numDriveBays = 2;

	/**
	 * Clears existing groups first, so a repeated call rebuilds the two three-slot buses instead
	 * of adding to them.
	 */
	public void defaultLayout() throws ConfigException {
		try {
			removeAllSlotGroups();
			
            SlotGroup slotBus1 = new SlotGroup(3);
			slotBus1.setBus(1);
			slotBus1.addSlot(new PCISlot("C01", "IOA", 5));
			slotBus1.addSlot(new PCISlot("C02", "IOA", 4));
			slotBus1.addSlot(new PCISlot("C03", "IOA", 3));
			addSlotGroup(slotBus1);

            SlotGroup slotBus2 = new SlotGroup(3);
			slotBus2.setBus(2);
			slotBus2.addSlot(new PCISlot("C04", "IOA", 2));
			slotBus2.addSlot(new PCISlot("C05", "IOA", 1));
			slotBus2.addSlot(new PCISlot("C06", "IOA", 0));
			addSlotGroup(slotBus2);
			
		}
		catch (Exception e) {
			// Any failure, ConfigException included, is rethrown unchecked with the tower name,
			// which the constructor set to 7311_D11.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	
	/**
	 * Adds the Squibspecify features (5922 and 5923) needed by the configuration.
	 * @param config : the LPARConfig to examine  when determining what features to add
	 * @return : a list of Squibspecify features required for this tower
	 * @throws ConfigException 
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException{
		// Adds one 5922 per unpaired Squib and one 5923 per unpaired SquibE, with all 5922 entries
		// first. Counts of zero or less add nothing. For counts 2 and 1 the result is 5922, 5922,
		// 5923.
		ArrayList list = new ArrayList();
		int numUnpaired = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
		if (numUnpaired > 0){
			for (int cnt = 0; cnt < numUnpaired; cnt++){
				list.add(PartFactory.buildNonPlaceablePart("5922","Generic"));
			}
		}
		numUnpaired = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
		if (numUnpaired > 0){
			for (int cnt = 0; cnt < numUnpaired; cnt++){
				list.add(PartFactory.buildNonPlaceablePart("5923","Generic"));
			}
		}
		
		return (Part[])list.toArray(new Part[list.size()]);
	}
	
	
	/**
	 * gets the excluded features.
     * @return an empty array; this tower excludes no features.
	 */
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}
	
	/**
	 * Both arguments are ignored; the result always has exactly one entry, the DB1 lookup.
	 */
	public DriveBayGroup[] getSupportedDriveBayGroups(int maxDrivesPerPackage, int maxDrivesPerGroup) throws ConfigException {
		DriveBayGroup driveBayGroup;
		driveBayGroup = (DriveBayGroup)getSlotGroup("DB1",null);

		// Only the DB1 group is reported as supported
		DriveBayGroup[] dbgroup = new DriveBayGroup[1];
		dbgroup[0] = driveBayGroup;
		
		return dbgroup;
	}
}
