package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title: Class Tower_5094 Description: This configures the iSeries 5094
 * expansion tower.
 */

public class Tower_5094 extends TowerRIOExpansionUnit implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Marks this as an expansion tower. It is never reported as the system unit.
	 */
	public boolean isSystemUnit()
	{
		return false;
	}

	// ------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

	/**
	 * Purpose: Default Layout Description: This builds the slot framework of the
	 * tower.
	 */
	public void defaultLayout() throws ConfigException {
		SlotGroup sg;
		// Shared position counter, decremented after each slot or bay is created. The PCI slots
		// take 24 to 11 (C01 = 24, C15 = 11). The drive bays take 10 to 2 (DB2-2 = 10, DB3-0 = 2),
		// D41 takes 1 and D42 takes 0. Inserting or moving a slot shifts every later number.
		int startingPositionNumber = 24;
		try {
			this.name = "5094";
			this.description = "IBM iSeries 5094 Expansion Tower";
			// group 1
			this.removeAllSlotGroups();

			sg = new PCISlotGroup(4);
			sg.setBus(1);
			sg.addSlot(new PCISlot("C01", "IOP (Base)/IOA/IXS",
					startingPositionNumber--));
			sg.addSlot(new PCISlot("C02", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C03", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C04", "IOA", startingPositionNumber--));

			this.addSlotGroup(sg);

			// group 2
			sg = new SlotGroup(5);
			sg.setBus(2);
			sg.addSlot(new PCISlot("C05", "IOP/IOA/IXS",
					startingPositionNumber--));
			sg.addSlot(new PCISlot("C06", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C07", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C08", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C09", "IOA", startingPositionNumber--));

			this.addSlotGroup(sg);

			// group 3
			sg = new SlotGroup(5);
			sg.setBus(3);
			sg.addSlot(new PCISlot("C11", "IOP/IOA/IXS",
					startingPositionNumber--));
			sg.addSlot(new PCISlot("C12", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C13", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C14", "IOP/IOA", startingPositionNumber--));
			sg.addSlot(new PCISlot("C15", "IOA", startingPositionNumber--));

			this.addSlotGroup(sg);

			// group 4
			new DriveBayGroup(1);
			DriveBayGroup dbg = new DriveBayGroup(1);
			
			// Each bay group holds at most five drives and starts with all five available, one for
			// each D position in the bay's description.
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB2-2", "D26,D27,D28,D29,D30", startingPositionNumber--));
			
			dbg.setExpanded(false);
			// The group name matches the bay name. getRequiredFeatures looks up DB1-x and DB2-x by
			// these names, so a rename here must be matched there.
			dbg.setName("DB2-2");
			
			this.addSlotGroup(dbg);
			
			// group 5
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB2-1", "D16,D17,D18,D19,D20", startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB2-1");
			
			this.addSlotGroup(dbg);
			
			// group 6
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB2-0", "D06,D07,D08,D09,D10",  startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB2-0");
			
			this.addSlotGroup(dbg);

			// group 7
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB1-2", "D21,D22,D23,D24,D25", startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB1-2");
			dbg.setDBDirveGreenSeperationLine(true);
			
			this.addSlotGroup(dbg);

			// group 8
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB1-1", "D11,D12,D13,D14,D15", startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB1-1");
			
			this.addSlotGroup(dbg);

			// group 9
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB1-0", "D01,D02,D03,D04,D05",  startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB1-0");
			
			this.addSlotGroup(dbg);
			
			// group 10
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB3-2", "D46,D47,D48,D49,D50", startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB3-2");
			dbg.setDBDirveGreenSeperationLine(true);
			
			this.addSlotGroup(dbg);

			// group 11
			dbg = new DriveBayGroup(1);
			
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB3-1", "D36,D37,D38,D39,D40", startingPositionNumber--));
			
			dbg.setExpanded(false);
			dbg.setName("DB3-1");
			
			this.addSlotGroup(dbg);

			// group 12
			dbg = new DriveBayGroup(1);
			// Only this last group gets a bus. It holds three slots: the DB3-0 bay and the D41 and
			// D42 media positions. Unlike the other bay groups, it is not set to collapsed.
			dbg.setBus(0);
			dbg.setMaxDrives(5);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("DB3-0", "D31,D32,D33,D34,D35", startingPositionNumber--));
			// D41 and D42 are returned as single, unshared names by getLVSlotNames.
			dbg.addSlot(new DriveBay("D41", "CD-ROM/DVD-ROM", startingPositionNumber--));
			dbg.addSlot(new DriveBay("D42", "Internal Tape/CD-ROM/DVD-ROM", startingPositionNumber--));
			dbg.setName("DB3-0");
			dbg.setSoftBoundaryPinkLine(true);
			this.addSlotGroup(dbg);
			
		} catch (Exception e) {
			// Any failure is rethrown unchecked, with the tower name and the cause as text.
			throw new RuntimeException("Internal error in Tower " + this.getName()
					+ ": " + e.toString());
		}
    }
    
	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    public Part[] getRequiredFeatures(LPARConfig lpar) throws ConfigException {
    	// Feature 5108 is required once if any DB1 or DB2 bay has assigned parts, however many
    	// bays are used. The DB3 bays never trigger it. If no bay qualifies, the result is an
    	// empty array.
    	ArrayList requiredFeatures = new ArrayList();
    	if(getSlotGroup("DB1-0","DB1").hasAssignedParts() || 
    			getSlotGroup("DB1-1","DB1").hasAssignedParts() ||
    			getSlotGroup("DB1-2","DB1").hasAssignedParts() ||
    			getSlotGroup("DB2-0","DB2").hasAssignedParts() ||
    			getSlotGroup("DB2-1","DB2").hasAssignedParts() ||
    			getSlotGroup("DB2-2","DB2").hasAssignedParts() ){
    			Part p5108 = PartFactory.buildNonPlaceablePart("5108", "Generic");
    			requiredFeatures.add(p5108);
    	}
		Part[] fs = (Part[])requiredFeatures.toArray(new Part[requiredFeatures.size()]);
		return setExistsForRequired(fs);
    }
    /**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    public Part[] getExcludedFeatures() {
    	return new Part[0];
    }

	public void initValidaters() {
		// Initialize any special rules here.
	}

	/**
	 * <br>to get PartSlot have sharable slot names combined as one string array
	 * @return String[] 
	 */	
	public String[] getLVSlotNames(String slotName) {
		// D41 and D42 each stand alone as a one-element array. Every other name uses the parent's
		// grouping. A null slotName throws NullPointerException.
		String[] ss = {};
		if (slotName.equals("D41") || slotName.equals("D42")) {			
			ss = new String[1];
			ss[0] = slotName;
		} else {
			ss = super.getLVSlotNames(slotName);
		}
		return ss;
	}

		/** 
		 * @return boolean
		 */
		public boolean isOkForControllingIOA(SlotGroup expansionSlot,PartSlot drivebay, PCICard ioa,
			DriveBayGroup supportingDriveBayGroup,DriveBayGroup supportedDriveBayGroup) {
			// The IOA must be able to drive internal disk in this tower. In addition, a drive bay
			// named C11 to C15 is refused unless the supporting drive bay group's name is in
			// DRIVE_BAY_LIST.
			boolean ok = true;
			boolean canSupportInternalDisk = false;
			/*
			 * Setup data needed for the following.
			 */
			String Model = ioa.getName(); // Get model of IOA

			// Only IOAs that can drive internal disk for this tower type are candidates
			ok = prop.canFeatureDriveInternalDiskForTower(Model, getNameInternal());
			
			/*
			 * Check whether the drive bay can be controlled by this IOA
			 */
			if (ok) { // If we can drive disk...
				// supportingDriveBayGroup is dereferenced only when the IOA passed the first test.
				if (DRIVE_BAY_LIST.contains(supportingDriveBayGroup.name)) { // DB consideration
					canSupportInternalDisk = true; // Can support internal disk
				}
				
				if (SLOTS_C11_TO_C15.contains(drivebay.getName()) && !canSupportInternalDisk) {
					/*
					 * Slots C11 to C15 need a drive bay that allows internal disk.
					 */
					ok = false; // Can't support internal disk
				}
			}
			return ok;
		}

 	/**
 	 * @return boolean
 	 */
 	public boolean useIsOkForControllingIOAForTapeCDROM() {
 		//in order to get the right ControllingIOA' list for External Tape and CDROM/DVD Drive Bay
 		//we would have always put this rule as true. For 5094 
 		return true;
 	}

}
