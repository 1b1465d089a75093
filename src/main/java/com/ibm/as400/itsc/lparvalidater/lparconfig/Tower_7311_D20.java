package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 7311-D20 Tower Model
 */
public class Tower_7311_D20 extends TowerRIOExpansionUnit implements Serializable {

    /**
     * Copyright string.
     */
    public static final String COPYRIGHT   = "(C)Copyright IBM Corp. 2003";

	/**
	 * Constructor sets name and description of new tower entity.
	 */
	public Tower_7311_D20() {

		this.setName("7311_D20");
		this.setDescription("Expansion Drawer (Reliance-G");
	}

	public void initValidaters() {
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Clears existing groups first, so a repeated call rebuilds the layout instead of appending a
	 * second copy.
	 */
	public void defaultLayout() throws ConfigException {
		try {
			removeAllSlotGroups();

            SlotGroup slotBus1 = new SlotGroup(4);
			slotBus1.setBus(1);
			slotBus1.addSlot(new PCISlot("C01", "IOA", 8));
			slotBus1.addSlot(new PCISlot("C02", "IOA", 7));
			slotBus1.addSlot(new PCISlot("C03", "IOA", 6));
			slotBus1.addSlot(new PCISlot("C04", "IOA", 5));
			addSlotGroup(slotBus1);

            // This layout has no C05 slot. Bus 2 starts at C06, so its group holds three slots
            // against four on bus 1.
            SlotGroup slotBus2 = new SlotGroup(3);
			slotBus2.setBus(2);
			slotBus2.addSlot(new PCISlot("C06", "IOA", 4));
			slotBus2.addSlot(new PCISlot("C07", "IOA", 3));
			slotBus2.addSlot(new PCISlot("C08", "IOA", 2));
			addSlotGroup(slotBus2);

			// Each drive bay group holds one DriveBay that covers six drive positions. Each group
			// starts with all six drives available.
			DriveBayGroup driveBayGroup1 = new DriveBayGroup(1);
			driveBayGroup1.setMaxDrives(6);
			driveBayGroup1.setDrivesAvailable(driveBayGroup1.getMaxDrives());
			driveBayGroup1.addSlot(new DriveBay("DB1", "D01, D02, D03, D04, D05, D06", 1));
			addSlotGroup(driveBayGroup1);

			DriveBayGroup driveBayGroup2 = new DriveBayGroup(1);
			driveBayGroup2.setMaxDrives(6);
			driveBayGroup2.setDrivesAvailable(driveBayGroup2.getMaxDrives());
			driveBayGroup2.addSlot(new DriveBay("DB2", "D07, D08, D09, D10, D11, D12", 0));
			addSlotGroup(driveBayGroup2);

		}
		catch (Exception e) {
			// Any failure, ConfigException included, is rethrown unchecked with the tower name.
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
		// first. Zero or negative counts add nothing.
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
	 * Both arguments are ignored. The DB2 group built in defaultLayout is never part of the
	 * result.
	 */
	public DriveBayGroup[] getSupportedDriveBayGroups(int maxDrivesPerPackage, int maxDrivesPerGroup) throws ConfigException {
		DriveBayGroup driveBayGroup;
		driveBayGroup = (DriveBayGroup)getSlotGroup("DB1",null);

		// Only the DB1 group is reported as supported
		DriveBayGroup[] dbgroup = new DriveBayGroup[1];
		dbgroup[0] = driveBayGroup;

		return dbgroup;
	}
	
    /**
     * Checks to see if the specified I/O adapter part can control the specified drive bay group.
     * The 6230 and Cadet, Squib and Knorr IOAs are rejected; all others are checked by the superclass.
     * @param curSlotGroup : the slot group that the IOA is placed into.
     * @param curSlot : the slot to check
     * @param ioa : the PCICard
     * @param driveBayGroup1WithConnector : the internal drive bay group to associate with.
     * @param driveBayGroup2WithGenericDrives : the internal drive bay group for disk to be assigned to.
     * @return true if the controlling IOA can be placed in slot. False otherwise.
     */   
    public boolean isOkForControllingIOA(SlotGroup curSlotGroup, PartSlot curSlot, PCICard ioa,  
        DriveBayGroup driveBayGroup1WithConnector, DriveBayGroup driveBayGroup2WithGenericDrives){
    	// Check to see whether the IOA is correct and if so then continue with rest of the validation
        if( ioa.getName().equals("6230")
        		|| prop.isCadetIOA(ioa.getName())
                || prop.isSquibIOA(ioa.getName())
                || prop.isKnorrIOA(ioa.getName())){
        	// The rejection comes before the superclass check, so nothing there can accept these
        	// cards.
        	return false;
        }
        else {
        	// Every other card is judged by the superclass with the same arguments.
        	return super.isOkForControllingIOA(curSlotGroup, curSlot, ioa, driveBayGroup1WithConnector, driveBayGroup2WithGenericDrives);
        }
    }
}
