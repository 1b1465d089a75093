/*
 * Models the 890 system unit as a tower of slot groups and applies its part and placement rules.
 * defaultLayout builds 26 slots in order: three PCI buses (C01–C15) and nine drive bay groups
 * across the DB1, DB2 and DB3 cages, the last of which also holds D41 and D42. It then seeds C01,
 * C02 and D41 with parts. addBaseDiskIOA puts a disk IOA in C03 and links it to the D41 group, so
 * it relies on those slots already existing. The remaining methods answer validation queries: the
 * 5107 requirement, partition changes on bus 1, slot name lists and which IOA may drive which
 * drive bay group.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.Vector;

public class Tower_890 extends Tower {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003,2004";

	public void addBaseDiskIOA() throws ConfigException {
		// Read before the try block and used only as the first argument to setIOADriveValue.
		final String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

		try {
			Part ioa = null;
			// The feature code depends on the current version level: at "4.1015" or any later
			// level a 2780 is built, and at any earlier level a 2757.
			if ( compareCurrentVersionLevel("4.1015") >= 0 ) {
				ioa = PartFactory.buildPart("2780","PCIIOA");
			} else {
				ioa = PartFactory.buildPart("2757","PCIIOA");
			}
			// The IOA is placed in C03, tied to this tower and given its drive value before it
			// becomes the supporting IOA of the group that holds D41. D41 is added only to the
			// DB3-0 group in defaultLayout, so the cast to DriveBayGroup holds once that layout
			// exists.
			getSlotGroup("C03",null).getSlot("C03").setAssignedPart(ioa);
			ioa.setContainingTower(this);
			setIOADriveValue(towerName,(PCIIOA)ioa);
			((DriveBayGroup)getSlotGroup("D41",null)).setSupportingIOA((PCICard)ioa);
			((PCICard)ioa).assignInternalConnector();
		}

		catch ( Exception e ) {
			// Any exception raised inside the try, a ConfigException included, reaches the caller
			// as a RuntimeException carrying the tower name.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	public void defaultLayout() throws ConfigException {
		try {
			// Sets the name and description fields directly, before any groups are built.
			this.name = "890";
			this.description = "IBM iSeries 890 System Unit";

			LPARConfigProperties prop = LPARConfigProperties.getProperties();

			// Clears the old groups first, so calling this again rebuilds the layout instead of
			// adding a second copy of every group.
			removeAllSlotGroups();

			// Slot numbers count down from 24 as the slots are added.
			int slotNumber = 24;
			// The counter goes down by one for each slot and bay built below: C01–C04 get 24–21,
			// C05–C09 get 20–16, C11–C15 get 15–11, the nine cage bays get 10–2, D41 gets 1 and
			// D42 gets 0. Inserting a slot shifts every number after it.
			PCISlotGroup slotGroup = new PCISlotGroup(4);
			slotGroup.setBus(1);

			PCISlot slot1 = new PCISlot("C01","IOP (Base)",slotNumber--);
			slotGroup.addSlot(slot1);
			PCISlot slot2 = new PCISlot("C02","ECS (IOA)",slotNumber--);
			slotGroup.addSlot(slot2);
			PCISlot slot3 = new PCISlot("C03","DISK IOA",slotNumber--);
			slotGroup.addSlot(slot3);
			PCISlot slot4 = new PCISlot("C04","IOA",slotNumber--);
			slotGroup.addSlot(slot4);

			addSlotGroup(slotGroup);

			// Bus 2: C05 to C09, bus 3: C11 to C15

			SlotGroup pciGroup = new SlotGroup(5);
			pciGroup.setBus(2);
			PCISlot slot5 = new PCISlot("C05","IOP/IOA/IXS",slotNumber--);
			pciGroup.addSlot(slot5);
			PCISlot slot6 = new PCISlot("C06","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot6);
			PCISlot slot7 = new PCISlot("C07","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot7);
			PCISlot slot8 = new PCISlot("C08","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot8);
			PCISlot slot9 = new PCISlot("C09","IOA",slotNumber--);
			pciGroup.addSlot(slot9);

			addSlotGroup(pciGroup);

			pciGroup = new SlotGroup(5);
			pciGroup.setBus(3);
			PCISlot slot10 = new PCISlot("C11","IOP/IOA/IXS",slotNumber--);
			pciGroup.addSlot(slot10);
			PCISlot slot11 = new PCISlot("C12","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot11);
			PCISlot slot12 = new PCISlot("C13","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot12);
			PCISlot slot13 = new PCISlot("C14","IOP/IOA",slotNumber--);
			pciGroup.addSlot(slot13);
			PCISlot slot14 = new PCISlot("C15","IOA",slotNumber--);
			pciGroup.addSlot(slot14);

			addSlotGroup(pciGroup);

			// DB2 Cage

			DriveBayGroup dbGroup = new DriveBayGroup(1);
			// Each cage group holds five drives and starts with all five available.
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			DriveBay db = new DriveBay("DB2-2","D26,D27,D28,D29,D30",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB2-2");
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB2-1","D16,D17,D18,D19,D20",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB2-1");
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB2-0","D06,D07,D08,D09,D10",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB2-0");
			addSlotGroup(dbGroup);

			// DB1 Cage

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB1-2","D21,D22,D23,D24,D25",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB1-2");
			// Only DB1-2 and DB3-2 turn this flag on.
			dbGroup.setDBDirveGreenSeperationLine(true);
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB1-1","D11,D12,D13,D14,D15",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB1-1");
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB1-0","D01,D02,D03,D04,D05",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB1-0");
			addSlotGroup(dbGroup);

			// DB3 Cage + 2 Optical DriveBays

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB3-2","D46,D47,D48,D49,D50",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB3-2");
			dbGroup.setDBDirveGreenSeperationLine(true);
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB3-1","D36,D37,D38,D39,D40",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB3-1");
			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);

			// DB3-0 is the only drive bay group given a bus explicitly, and the only one with
			// three slots: its five-drive bay plus D41 and D42.
			dbGroup.setBus(0);
			dbGroup.setMaxDrives(5);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay("DB3-0","D31,D32,D33,D34,D35",slotNumber--);
			dbGroup.addSlot(db);
			db = new DriveBay("D41","CD/DVD (Required)",slotNumber--);
			dbGroup.addSlot(db);
			db = new DriveBay("D42","Internal Tape/CD/DVD",slotNumber--);
			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName("DB3-0");
			dbGroup.setSoftBoundaryPinkLine(true);

			addSlotGroup(dbGroup);

			Part part = PartFactory.buildPart("9844","PCIIOP");
			part.setDescription(prop.getDescription("9844"));
			// Index 0 is the bus 1 group, the first one added, and its slot 0 is C01, so the 9844
			// IOP goes into C01.
			getSlotGroup(0).getSlot(0).setAssignedPart(part);
			part.setContainingTower(this);

			part = PartFactory.buildPart("9793","PCIIOA");
			part.setDescription(prop.getDescription("9793"));
			// Looked up through C01, the same group that holds C02, where the 9793 IOA is placed.
			getSlotGroup("C01",null).getSlot("C02").setAssignedPart(part);
			part.setContainingTower(this);

			part = PartFactory.buildPart("4631","CDROM");
			part.setDescription(prop.getDescription("4631"));
			// The 4631 CD-ROM goes into D41. No containing tower is set for this part.
			getSlotGroup("D41",null).getSlot("D41").setAssignedPart(part);
		}

		catch ( Exception e ) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/**
	 * Returns an empty array unless needs5107 is true. In that case the array holds a single
	 * generic 5107 part, and the result goes through setExistsForRequired.
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
		ArrayList v = new ArrayList();

		if ( needs5107(config) ) {
			v.add(PartFactory.buildNonPlaceablePart("5107","Generic"));
		}

		return setExistsForRequired((Part[])v.toArray(new Part[v.size()]));
	}


	/**
	 * Example: with no 8093 or 8094 tower in the config and a drive assigned in DB2-0, the result
	 * is true. With an 8094 tower present the result is false, whatever DB1-0 and DB2-0 hold.
	 */
	private boolean needs5107(LPARConfig config) {
		boolean bNeedsCDROM = false;

		// A 5107 is needed when there is no 8093 or 8094 tower and
		// DB1-0 or DB2-0 holds parts.

		if (    !(config.containsTower("8093") || config.containsTower("8094"))    ) {

			if (    getSlotGroup("DB1-0",null).hasAssignedParts() ||
					getSlotGroup("DB2-0",null).hasAssignedParts()    )  {
				bNeedsCDROM = true;
			}

		}

		return bNeedsCDROM;
	}

	public Part[] getExcludedFeatures() {
		return new Part[0];
	}

	public void initValidaters() {
	}

	public void isOKForChangingPartition(Vector<ConfigException> v, int tower, int partition, Partition part, String slotName) throws ConfigException {
		// The partition argument is used as the slot group index. A group on bus 1 (C01–C04)
		// records an error in v instead of throwing, so the caller collects every problem in one
		// pass.
		SlotGroup sg = getSlotGroup(partition);
		if (sg.getBus() == 1) {
			v.add(new ConfigException(ConfigException.ERROR,LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"),true));
		}
	}

	public String[] getLVSlotNames(String slotName) {
		// D41 and D42 share the DB3-0 group with its drive bay, so each is returned alone rather
		// than with the whole group.
		if (slotName.equals("D41") || slotName.equals("D42")) {
			return new String[]{slotName};
		} else {
			// For any other name the names of every slot in the matching group are returned in
			// order, or null when no group matches.
			SlotGroup sg = getSlotGroup(slotName,null);
			if (sg != null) {
				String[] s = new String[sg.getNumSlots()];
				for (int i = 0; i < sg.getNumSlots(); i++) {
					s[i] = sg.getSlot(i).getName();
				}
				return s;
			} else {
				return null;
			}
		}
	}

	public boolean isOkForControllingIOA(SlotGroup fromGroup,PartSlot fromSlot,PCICard fromCard,DriveBayGroup currentGroup,DriveBayGroup candidateDriveBayGroup) {
		// The superclass rules run first, and the tower-specific checks below can only turn a
		// passing result into a failure.
		boolean result = super.isOkForControllingIOA(fromGroup,fromSlot,fromCard,currentGroup,candidateDriveBayGroup);

		if ( result ) {					// All rules up to this point pass
			String ioaFeatureCode = fromCard.getName();
			// The card's feature code must be allowed to drive internal disk for this tower's
			// internal name.
			if (    !prop.canFeatureDriveInternalDiskForTower(ioaFeatureCode,getNameInternal())   ) {
				result = false;
			} else if ( SLOTS_C11_TO_C15.contains(fromSlot.getName()) ) {
				if ( !DRIVE_BAY_LIST.contains(currentGroup.name) ) {
					result = false;
				}
			}
		}

		return result;
	}
}
