/*
 * Models the 7311-D10 tower with two PCI buses of three IOA slots each. defaultLayout rebuilds
 * that layout from scratch, both feature queries return empty arrays, and the drive-bay query
 * reports only the group found for DB1.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/** 
 * 7311-D10 Tower Model
 */
public class Tower_7311_D10 extends TowerRIOExpansionUnit implements Serializable { 

	public static final String COPYRIGHT   = "(C)Copyright IBM Corp. 2004";

	/**
	 * Constructor sets name and description of new tower entity.
	 */
	public Tower_7311_D10() { 
		
		this.setName("7311_D10");
		this.setDescription("Sundance-g");
	}
	
	public void initValidaters() {
	}
	
	private static final long serialVersionUID = 1L;
	
	public static final int numDriveBays = 2;

	public void defaultLayout() throws ConfigException {
		try {
			// Clearing first means repeated calls rebuild the layout instead of appending
			// duplicate groups.
			removeAllSlotGroups();
			
            SlotGroup slotBus1 = new SlotGroup(3);
			slotBus1.setBus(1);
			// The third arguments run 5 down to 0 across C01 to C06, continuing from bus 1 into
			// bus 2.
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
			// Any failure is rethrown unchecked with the tower name, so callers never see a
			// ConfigException from here.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	
	public Part[] getRequiredFeatures(LPARConfig config) {
		return new Part[0];
	}
	
	/**
	 * gets the excluded features.
     * @return an empty array; this tower excludes no features.
	 */
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}
	
	public DriveBayGroup[] getSupportedDriveBayGroups(int maxDrivesPerPackage, int maxDrivesPerGroup) throws ConfigException {
		DriveBayGroup driveBayGroup;
		// The cast assumes the group found for DB1 is a DriveBayGroup; both size arguments are
		// ignored.
		driveBayGroup = (DriveBayGroup)getSlotGroup("DB1",null);

		// Only the DB1 group is reported as supported
		DriveBayGroup[] dbgroup = new DriveBayGroup[1];
		dbgroup[0] = driveBayGroup;
		
		return dbgroup;
	}
}
