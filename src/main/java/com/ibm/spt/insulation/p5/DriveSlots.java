/*
 * Computes the ordered list of drive slots a drive part could go into, beginning at a selected
 * slot. The static entry point asks the system's data source which slots support the drive in the
 * selected slot's unit, then picks an ordering routine from the unit's group number. Most routines
 * rotate a named group of slots or a backplane so the selected slot comes first, then append other
 * groups or backplanes. Every candidate passes through validSlotForAdd, which keeps only available
 * slots of type "Drive" that appear in the supported list. Helpers share no fields; they append
 * into the output list passed down to them.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

import java.util.List;
import java.util.Vector;

/**
 * Holds no fields, so each call works only on the lists and objects passed in; getAvailableSlots
 * is its only public method.
 */
public class DriveSlots {

/**
 * Creates a fresh instance for each call, so nothing carries over between requests.
 */
public static List<Slot> getAvailableSlots(P5System system, Part drive, Slot slot) {
	return new DriveSlots().getAvailable(system, drive, slot);
}

/**
 * The selected slot fixes both the backplane and the unit. The result starts with the selected
 * slot only when that slot itself passes validSlotForAdd. Every slot comes from the supported list
 * returned by the data source.
 */
private List<Slot> getAvailable(P5System system, Part drive, Slot slot) {

	List<Slot> availableSlots = null;
	Backplane bp = slot.getBackplane();
	AbstractUnit unit = bp.getUnit();
	
	// The supported list is used in two ways: as the candidate pool for SSD modules, and as the
	// filter that every other routine applies to its own candidates.
	List<Slot> slotsSupportedOnThisRack = system.getDataSource().getSupportedSlots(system, system.getSystemUnitGroup(), system.getProcessorFeature(), unit, drive);

	//SSD modules are ordered over the supported slots themselves
	if (drive.isSSDModule()) {
		// SSD modules skip all rack-specific grouping: the supported list is rotated to start at
		// the selected slot and then filtered against itself. If the selected slot is not in that
		// list, the result is empty.
		availableSlots = getValidSlotsForStartingBackplane(slotsSupportedOnThisRack, slot, slotsSupportedOnThisRack);
		return availableSlots;
	}

	// The group number decides which ordering rule applies. Several numbers share one routine, and
	// any number not listed falls to the generic rule, which walks every backplane of the unit.
	int rackType = ModelCodeName.getGroup(unit);
	
	switch (rackType) {

		case 0:
		case 1:
		case 5:
		case 6:
			availableSlots = getAvailableForSFX(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 2:
		case 8:
			availableSlots = getAvailableForHV1_IH(slotsSupportedOnThisRack, slot, bp, unit);		
			break;
		case 3:
		case 4:
			availableSlots = getAvailableForHV2X(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 7:
		case 22:
			availableSlots = getAvailableForL4ML4X(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 9:
			availableSlots = getAvailableForMantisXG(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 10:
			availableSlots = getAvailableForMantis(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 11:
		case 12:
			availableSlots = getAvailableForReliance(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 13:
		case 14:
			availableSlots = getAvailableForBonnieNClyde(slotsSupportedOnThisRack, slot, bp, unit);
			break;

		case 31:
			availableSlots = getAvailableForTres19(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 32:
			availableSlots = getAvailableForTres24(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 35:
			availableSlots = getAvailableForJupiter(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 34:
			availableSlots = getAvailableForSaturn(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 23:
		case 24:
		case 26:
			availableSlots = getAvailableForHV4HV8(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 27:
		case 28:
		case 29:
			availableSlots = getAvailableForHV4HV8(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 36:
		case 39:
			availableSlots = getAvailableForJuno(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		case 38:
			availableSlots = getAvailableForHomeRun(slotsSupportedOnThisRack, slot, bp, unit);		
			break;	
		case 16:
			availableSlots = getAvailableForPearl(slotsSupportedOnThisRack, slot, bp, unit);	
			break;			
		case 25: 
			availableSlots = getAvailableForCharlotte(slotsSupportedOnThisRack, slot, bp, unit);
			break;
		default:
			availableSlots = getAvailableForGeneric(slotsSupportedOnThisRack, slot, bp, unit);
			break;
	} //end of switch on system-per-rack type

	return availableSlots;
} //end of getAvailable method


//********* rack-specific routines **********

private List<Slot> getAvailableForSFX(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Orders the selected backplane first, then the other one of P2/P3.
	return getAvailableFor2Backplanes(supportedSlots, slot, bp, unit, "P2", "P3");
}

/**
 * Returns at most two slots: the selected slot, then its partner. A selected slot named D1 pairs
 * with D2; any other name pairs with D1.
 */
private List<Slot> getAvailableForHV1_IH(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	List<Slot> availableSlots = new Vector<Slot>();

	//the selected slot first, then the other one of D1/D2
	if (validSlotForAdd(slot, supportedSlots)) {
		availableSlots.add(slot);
	}

	String otherSlotName = "D1";
	// Only an exact "D1" switches the partner to D2. A selected D2, or any other name, keeps D1 as
	// the partner.
	if (slot.getName().equals("D1")) otherSlotName = "D2";

	Slot otherSlot = bp.getSlot(otherSlotName);

	if (validSlotForAdd(otherSlot, supportedSlots)) {
		availableSlots.add(otherSlot);
	}
	
	return availableSlots;	
}

private List<Slot> getAvailableForHV2X(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Candidates are fixed to D1–D4 of the selected backplane. For example, selecting D3 gives D3,
	// D4, D1, D2 before filtering. If the selected slot is not one of these four, the result is
	// empty.
	String[] diskSlot = {"D1", "D2", "D3", "D4"};
	List<Slot> certainsDiskSlots = new Vector<Slot>();
	for (int x = 0; x < diskSlot.length; x++) {
		certainsDiskSlots.add(bp.getSlot(diskSlot[x]));
	}
	return getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);
}

private List<Slot> getAvailableForHV4HV8(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	List<Slot> availableSlots = null;

	// When the data source supports exactly four slots, those four are rotated from the selected
	// slot. No named groups are used.
	if (supportedSlots.size() == 4) {
		//only four slots are supported: order just those
		availableSlots = getValidSlotsForStartingBackplane(supportedSlots, slot, supportedSlots);
		return availableSlots;
	}
							
	String[] certainDiskSlotGroup1 = {"D3", "D4", "D5"};
	String[] certainDiskSlotGroup2 = {"D6", "D7", "D8"};
	String[] certainDiskSlotGroup3 = {"D3", "D4", "D5", "D6"};
	String[] certainDiskSlotGroup4 = {"D7", "D8", "D9", "D10"};
	Part bpFeature = bp.getFeature();
	// The backplane's feature code picks the grouping: features in the eight-DASD set use D3–D6
	// and D7–D10, others use D3–D5 and D6–D8. A backplane with no feature part takes the second
	// grouping.
	if (bpFeature != null && Tower_pHVx.eightDASDBackplaneFeatures.contains(bpFeature.getFeature())) {
		availableSlots = getValidSlotsFor2GroupsOnSingleBackplane(supportedSlots, slot, bp, certainDiskSlotGroup3, certainDiskSlotGroup4);
	} 
	else {
		availableSlots = getValidSlotsFor2GroupsOnSingleBackplane(supportedSlots, slot, bp, certainDiskSlotGroup1, certainDiskSlotGroup2);
	}
	
	return availableSlots;
}

private List<Slot> getAvailableForJuno(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {

	String[] certainDiskSlotGroup1 = {"D1","D2","D3"};
	String[] certainDiskSlotGroup2 = {"D1","D2","D3","D4","D5","D6"};
	Part bpFeature = bp.getFeature();
	List<Slot> availableSlots = null;
	// Backplanes whose feature is in the six-DASD set rotate over D1–D6; all others, including
	// those with no feature part, rotate over D1–D3 only.
	if (bpFeature != null && Tower_pHVx.sixDASDBackplaneFeatures.contains(bpFeature.getFeature())) { 
		List<Slot> certainsDiskSlots = new Vector<Slot>();
		for (int x = 0; x < certainDiskSlotGroup2.length; x++) {
			certainsDiskSlots.add(bp.getSlot(certainDiskSlotGroup2[x]));
		}
		availableSlots = getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);	
	} 
	else {
		List<Slot> certainsDiskSlots = new Vector<Slot>();
		for (int x = 0; x < certainDiskSlotGroup1.length; x++) {
			certainsDiskSlots.add(bp.getSlot(certainDiskSlotGroup1[x]));
		}
		availableSlots = getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);	
	}
	
	return availableSlots;
}

private List<Slot> getAvailableForJupiter(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Reads the part plugged into slot C19 on P1. The unit must have that slot, because getPart is
	// called on it directly.
	Part featureOfC19PartInJupiter = unit.getSlot("P1", "C19").getPart();
		
	String[] certainDiskSlotGroup1 = {"D1","D2","D3"};
	String[] certainDiskSlotGroup2 = {"D4","D5","D6"};
	// Feature "5631" in that slot splits the backplane into D1–D3 and D4–D6. The selected slot's
	// group comes first, then the other group.
	if (featureOfC19PartInJupiter != null && featureOfC19PartInJupiter.getFeature().equals("5631")) {
		return getValidSlotsFor2GroupsOnSingleBackplane(supportedSlots, slot, bp, certainDiskSlotGroup1, certainDiskSlotGroup2);	
	}

	String[] certainDiskSlotGroup3 = {"D1","D2","D3","D4","D5","D6"};
	String[] certainDiskSlotGroup4 = {"D1","D2","D3","D4","D5","D6", "D7","D8"};
	List<Slot> availableSlots = null;
	Part bpFeature = bp.getFeature();
	// Without that feature, eight-DASD backplanes rotate over D1–D8 and all others over D1–D6.
	if (bpFeature != null && Tower_pHVx.eightDASDBackplaneFeatures.contains(bpFeature.getFeature())) {
		List<Slot> certainsDiskSlots = new Vector<Slot>();
		for (int x = 0; x < certainDiskSlotGroup4.length; x++) {
			certainsDiskSlots.add(bp.getSlot(certainDiskSlotGroup4[x]));
		}
		availableSlots = getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);
	} 
	else {
		List<Slot> certainsDiskSlots = new Vector<Slot>();
		for (int x = 0; x < certainDiskSlotGroup3.length; x++) {
			certainsDiskSlots.add(bp.getSlot(certainDiskSlotGroup3[x]));
		}
		availableSlots = getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);
	}
	
	return availableSlots;
}

private List<Slot> getAvailableForSaturn(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Reads the part in slot C1 under "P2-C9". Its feature code picks one of three orderings, and
	// a missing part falls to the last one.
	Part featureOfC1PartInSaturn = unit.getSlot("P2-C9", "C1").getPart();
	List<Slot> availableSlots = null;
	if (featureOfC1PartInSaturn != null && featureOfC1PartInSaturn.getFeature().equals("1815")) {
		//feature 1815 splits the slots into three paired groups
		availableSlots = getValidSlotsFor3GroupsOnSingleBackplane(supportedSlots, slot, bp, new String[] {"D1","D4"}, new String[] {"D2","D5"}, new String[] {"D3","D6"});
	} else if (featureOfC1PartInSaturn != null && featureOfC1PartInSaturn.getFeature().equals("5662")) {
			String[] slotNames = { "D1", "D2", "D3", "D4", "D5", "D6" };

			List<Slot> certainsDiskSlots = new Vector<Slot>();
			for(int x=0; x<slotNames.length; x++){
				certainsDiskSlots.add( bp.getSlot(slotNames[x]) );
			}			
									
			// Feature "5662" treats D1–D6 as one rotating group.
			availableSlots = getValidSlotsForStartingBackplane(certainsDiskSlots, slot, supportedSlots);		
	} else {
		String[] certainDiskSlotGroup1 = {"D1","D2","D3"};
		String[] certainDiskSlotGroup2 = {"D4","D5","D6"};
		// Any other feature, or no part at all, uses two groups, D1–D3 and D4–D6. The selected
		// slot's group leads.
		availableSlots = getValidSlotsFor2GroupsOnSingleBackplane(supportedSlots, slot, bp, certainDiskSlotGroup1, certainDiskSlotGroup2);
	}
	
	return availableSlots;
}

private List<Slot> getAvailableForL4ML4X(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	String[] certainDiskSlotGroup1 = {"D1","D2","D3"};
	String[] certainDiskSlotGroup2 = {"D4","D5","D6"};
	// Always two groups, D1–D3 and D4–D6. The group holding the selected slot is ordered first.
	return getValidSlotsFor2GroupsOnSingleBackplane(supportedSlots, slot, bp, certainDiskSlotGroup1, certainDiskSlotGroup2);
}

private List<Slot> getAvailableForMantisXG(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	//first sort slots on the starting backplane.
	List<Slot> availableSlots = getForMantisXGStartingBp(supportedSlots, slot, bp, unit);

	//then use the slots on the other 2 backplanes
	String selectedBpName = bp.getName();
	Backplane otherBp1 = null;
	Backplane otherBp2 = null;
	// The other backplanes follow in a cycle after the selected one: DB1 is followed by DB2 and
	// DB3, DB2 by DB3 and DB1, and any other name by DB1 and DB2.
	if (selectedBpName.equals("DB1")) {
		otherBp1 = unit.getBackplane("DB2");
		otherBp2 = unit.getBackplane("DB3");
	}
	else if (selectedBpName.equals("DB2")) {
						otherBp1 = unit.getBackplane("DB3");
						otherBp2 = unit.getBackplane("DB1");
	}
	else {	//selected DB3
			otherBp1 = unit.getBackplane("DB1");
			otherBp2 = unit.getBackplane("DB2");
	}
	// Each backplane is appended in its own slot order, filtered. These slots are not rotated.
	addSlotsForBackplane(otherBp1, supportedSlots, availableSlots);
	addSlotsForBackplane(otherBp2, supportedSlots, availableSlots);
	return availableSlots;
}

private List<Slot> getAvailableForMantis(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	String selectedBpName = bp.getName();
	Backplane otherBp1 = null;
	Backplane otherBp2 = null;
	// Uses the same DB1→DB2→DB3 cycle as getAvailableForMantisXG, but the selected backplane is
	// not rotated. Its valid slots are added in backplane order even when the selected slot is in
	// the middle.
	if (selectedBpName.equals("DB1")) {
		otherBp1 = unit.getBackplane("DB2");
		otherBp2 = unit.getBackplane("DB3");
	}
	else if (selectedBpName.equals("DB2")) {
						otherBp1 = unit.getBackplane("DB3");
						otherBp2 = unit.getBackplane("DB1");				
	}
	else {	//selected DB3
			otherBp1 = unit.getBackplane("DB1");
			otherBp2 = unit.getBackplane("DB2");
	}

	List<Slot> availableSlots = new Vector<Slot>();

	addSlotsForBackplane(bp, supportedSlots, availableSlots);
	addSlotsForBackplane(otherBp1, supportedSlots, availableSlots);
	addSlotsForBackplane(otherBp2, supportedSlots, availableSlots);

	return availableSlots;
}

private List<Slot> getAvailableForReliance(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Orders the selected backplane first, then the other one of DB1/DB2.
	return getAvailableFor2Backplanes(supportedSlots, slot, bp, unit, "DB1", "DB2");
}

private List<Slot> getAvailableForBonnieNClyde(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	// Only the selected backplane is used, rotated to start at the selected slot. No other
	// backplane is appended.
	return addSlotsForStartingBackplane(slot, bp, supportedSlots);
}

private List<Slot> getAvailableForTres19(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {		
	String selectedDiskSlotName = slot.getName();
	List<Slot> availableSlots = new Vector<Slot>();
	
	//Based on slot names for the drives, it generates the list of slots in preferred order.
	String[] group1 = { "D1", "D2", "D3", "D4", "D5" };
	String[] group2 = { "D6", "D7", "D8", "D9" };
	String[] group3 = { "D10", "D11", "D12", "D13", "D14" };
	String[] group4 = { "D15", "D16", "D17", "D18" };
		
	// Each branch lists all four groups. The selected group comes first, rotated, then the rest in
	// a fixed sequence per starting group: 1→2,3,4; 2→1,4,3; 3→4,1,2; 4→3,2,1. A name outside
	// every group leaves the list empty, so the result is empty.
	if (isInList(selectedDiskSlotName, group1)) { 
		int startIndex = -1;
		for(int x=0; x<group1.length; x++) {
			// Finds the selected slot's position by identity against the backplane's own slot
			// objects, not by name.
			if (slot == bp.getSlot(group1[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group1.length; y++){
			// The modulo wraps the index so the group is rotated. For example, selecting D3 gives
			// startIndex 2, so the group becomes D3, D4, D5, D1, D2.
			availableSlots.add(bp.getSlot(group1[(y+startIndex)%group1.length]));
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}
		
		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}

	} else if (isInList(selectedDiskSlotName, group2)) {
		int startIndex = -1;
		for(int x=0; x<group2.length; x++) {
			if (slot == bp.getSlot(group2[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[(y+startIndex)%group2.length]));
		}
		
		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}

	
		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}

		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}						
	}
	
	
	if (isInList(selectedDiskSlotName, group3)) {
		int startIndex = -1;
		for(int x=0; x<group3.length; x++) {
			if (slot == bp.getSlot(group3[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[(y+startIndex)%group3.length]));
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}
		
		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}
	}
	
	if (isInList(selectedDiskSlotName, group4)) {
		int startIndex = -1;
		for(int x=0; x<group4.length; x++) {
			if (slot == bp.getSlot(group4[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[(y+startIndex)%group4.length]));
		}
		
		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}
		
		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}

		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}
	}
		
	// The selected slot is already at index 0, so this rotation keeps the built order. It only
	// drops slots that fail validSlotForAdd.
	return getValidSlotsForStartingBackplane(availableSlots, slot, supportedSlots);	

}


private List<Slot> getAvailableForTres24(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {

	String selectedDiskSlotName = slot.getName();
	List<Slot> availableSlots = new Vector<Slot>();
	
	//Based on slot names for the drives, it generates the list of slots in preferred order.
	String[] group1 = { "D1", "D2", "D3", "D4", "D5", "D6", "D7" };
	String[] group2 = { "D8", "D9", "D10", "D11", "D12", "D13" };
	String[] group3 = { "D14", "D15", "D16", "D17", "D18", "D19", "D20" };
	String[] group4 = { "D21", "D22", "D23", "D24", "D25", "D26" };
		
	// Uses the same per-group sequencing as getAvailableForTres19, with groups of 7, 6, 7 and 6
	// slots. For example, selecting D10 gives D10–D13, D8, D9, then D1–D7, D21–D26, D14–D20,
	// before filtering.
	if (isInList(selectedDiskSlotName, group1)) { 
		int startIndex = -1;
		for(int x=0; x<group1.length; x++) {
			// Finds the selected slot's position by identity against the backplane's slot objects.
			if (slot == bp.getSlot(group1[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[(y+startIndex)%group1.length]));
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}
		
		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}

	} else if (isInList(selectedDiskSlotName, group2)) {
		int startIndex = -1;
		for(int x=0; x<group2.length; x++) {
			if (slot == bp.getSlot(group2[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[(y+startIndex)%group2.length]));
		}
		
		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}

	
		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}

		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}						
	}
	
	
	if (isInList(selectedDiskSlotName, group3)) {
		int startIndex = -1;
		for(int x=0; x<group3.length; x++) {
			if (slot == bp.getSlot(group3[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[(y+startIndex)%group3.length]));
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[y]));
		}
		
		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}

		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}
	}
	
	if (isInList(selectedDiskSlotName, group4)) {
		int startIndex = -1;
		for(int x=0; x<group4.length; x++) {
			if (slot == bp.getSlot(group4[x])) {
				startIndex = x;
				break;
			}					
		}

		for(int y=0; y<group4.length; y++){
			availableSlots.add(bp.getSlot(group4[(y+startIndex)%group4.length]));
		}
		
		for(int y=0; y<group3.length; y++){
			availableSlots.add(bp.getSlot(group3[y]));
		}
		
		for(int y=0; y<group2.length; y++){
			availableSlots.add(bp.getSlot(group2[y]));
		}

		for(int y=0; y<group1.length; y++){
			availableSlots.add(bp.getSlot(group1[y]));
		}
	}
	
	// The selected slot leads the built list, so this call only filters. The order stays as built.
	return getValidSlotsForStartingBackplane(availableSlots, slot, supportedSlots);	
}


private List<Slot> getAvailableForCharlotte(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {

	//D1-D12 are DASD
	//other slots are filtered out using the list of supported slots for the drive passed into this method

	String selectedDiskSlotName = slot.getName();
	String[] diskSlotGroup = {"D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9", "D10", "D11", "D12"};
	
	String[] names = null;
		// Only D1–D12 are candidates, and only when the selected slot itself is named within that
		// range.
		if (isInList(selectedDiskSlotName, diskSlotGroup)) {
			names = diskSlotGroup;
		}
	
	List<Slot> myDiskSlots = new Vector<Slot>();
	
	List<Slot> allSlots = bp.getSlots();
	// Keeps the backplane's own slot order, not the array's, and then rotates from the selected
	// slot.
	for (int x = 0; x < allSlots.size(); x++) {
		if (isInList(allSlots.get(x).getName() , names)) {
			myDiskSlots.add(allSlots.get(x));
		}	
	}

	return getValidSlotsForStartingBackplane(myDiskSlots, slot, supportedSlots);
}


private List<Slot> getAvailableForHomeRun(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	
	//Home Run: 
	//D1-D24 are DASD
	//other slots are filtered out using the list of supported slots for the drive passed into this method

	String selectedDiskSlotName = slot.getName();
	String[] diskSlotGroup = {"D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9", "D10", "D11", "D12", "D13", "D14", "D15", "D16", "D17", "D18", "D19", "D20", "D21", "D22", "D23", "D24"};
	
	String[] names = null;
		// Only D1–D24 are candidates, and only when the selected slot itself is named within that
		// range.
		if (isInList(selectedDiskSlotName, diskSlotGroup)) {
			names = diskSlotGroup;
		}
	
	List<Slot> myDiskSlots = new Vector<Slot>();
	
	List<Slot> allSlots = bp.getSlots();
	// Keeps the backplane's own slot order, not the array's, and then rotates from the selected
	// slot.
	for (int x = 0; x < allSlots.size(); x++) {
		if (isInList(allSlots.get(x).getName() , names)) {
			myDiskSlots.add(allSlots.get(x));
		}	
	}

	return getValidSlotsForStartingBackplane(myDiskSlots, slot, supportedSlots);
}

private List<Slot> getAvailableForPearl(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {

	//Pearl Rack:  
	//D1-D6 are DASD; 
	//D7-D12 are DASD.

	//other slots are filtered out using the list of supported slots for the drive passed into this method

	String[] group1 = { "D1", "D2", "D3", "D4", "D5", "D6" };
	String[] group2 = { "D7", "D8", "D9", "D10", "D11", "D12" };

	String selectedDiskSlotName = slot.getName();
	String[] names = null;
	// Any selected name outside D1–D6 picks D7–D12, even a name in neither group. Only one group
	// is ever used.
	if (isInList(selectedDiskSlotName, group1)) {
		names = group1;
	} else {
		names = group2;
	}
	
	List<Slot> myDiskSlots = new Vector<Slot>();	
	List<Slot> allSlots = bp.getSlots();
	// Filters the backplane's slots by name, keeping backplane order. The selected group is then
	// rotated to start at the selected slot.
	for (int x = 0; x < allSlots.size(); x++) {
		if (isInList(allSlots.get(x).getName() , names)) {
			myDiskSlots.add(allSlots.get(x));
		}	
	}

	return getValidSlotsForStartingBackplane(myDiskSlots, slot, supportedSlots);
	
}

private List<Slot> getAvailableForGeneric(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {

	//first sort on the starting backplane.
	List<Slot> slots = getValidSlotsForStartingBackplane(bp.getSlots(), slot, supportedSlots);
		
	//then use the slots on the other backplanes
	return addValidSlotsForOtherBackplanes(slots, bp, unit, supportedSlots);
}


//**** helper methods ***

private List<Slot> getAvailableFor2Backplanes(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit, String bp1Name, String bp2Name) {
	//first sort on the starting backplane.
	List<Slot> availableSlots = addSlotsForStartingBackplane(slot, bp, supportedSlots);

	// The other backplane defaults to bp1Name and switches to bp2Name only when the selected
	// backplane is bp1Name. So with "P2"/"P3", a selected P3 pairs with P2 and a selected P2 pairs
	// with P3.
	String otherBpName = bp1Name;
	if (bp.getName().equals(bp1Name)) {
		otherBpName = bp2Name;
	}

	//then add the slots from the other backplane.
	Backplane otherBackplane = unit.getBackplane(otherBpName);
	// Appends the other backplane's valid slots in its own order, after the rotated selected
	// backplane.
	addSlotsForBackplane(otherBackplane, supportedSlots, availableSlots);

	return availableSlots;
}

private List<Slot> addSlotsForStartingBackplane(Slot slot, Backplane bp, List<Slot> supportedSlots) {
	// Rotates every slot of the backplane so the selected slot leads.
	return getValidSlotsForStartingBackplane(bp.getSlots(), slot, supportedSlots);
}

/**
 * Produces a rotation of slots beginning at the selected slot, keeping only slots that pass
 * validSlotForAdd. For example, with [D1, D2, D3, D4] and D3 selected, slotIndex is 2, so it
 * visits D3, D4, then D1, D2.
 */
private List<Slot> getValidSlotsForStartingBackplane(List<Slot> slots, Slot slot, List<Slot> supportedSlots) { 
	int slotIndex = -1;
	//get the index for the slot
	for (int j = 0; j <slots.size(); j++) {
		// Matches by object identity. An equal but distinct Slot object is not found.
		if (slot == slots.get(j)) { 
			slotIndex = j;
			break;
		}
	}

	List<Slot> availableSlots = new Vector<Slot>();
	// If the selected slot is not in the list, the result is an empty new list rather than null.
	// Callers may still append other groups to it.
	if (slotIndex == -1) return availableSlots;
	//from the selected slot down to the last slot
	getValidSlots(slots, slotIndex, slots.size(), availableSlots, supportedSlots);
	//and, from the top slot up to the slot before the selected slot
	getValidSlots(slots, 0, slotIndex, availableSlots, supportedSlots);

	return availableSlots;
}

private void addSlotsForBackplane(Backplane backplane, List<Slot> supportedSlots, List<Slot> availableSlots) {
	// Appends the backplane's valid slots in its own order, changing the caller's list in place.
	getValidSlots(backplane.getSlots(), supportedSlots, availableSlots);
}

private List<Slot> addValidSlotsForOtherBackplanes(List<Slot> availableSlots, Backplane bp, Unit unit, List<Slot> supportedSlots) {

	//determine which backplane is startingBackplane
	int bpIndex = -1;
	// The selected backplane's position is found by identity within the unit's backplane list.
	List<Backplane> backplanes = unit.getBackplanes();
	for (int j = 0; j < backplanes.size(); j++) {
		if (bp == backplanes.get(j)) {
			bpIndex = j;
			break;
		}
	}

	Backplane otherBackplane = null;

	//start with the one below the startingBackplane
	for (int j = (bpIndex+1); j < backplanes.size(); j++) {
		otherBackplane = backplanes.get(j);
		List<Slot> slots = otherBackplane.getSlots();
		getValidSlots(slots, 0, slots.size(), availableSlots, supportedSlots);
	}
	
	//add the slots from the backplanes above the startingBackplane	
	for (int j = 0; j < bpIndex; j++) {
		otherBackplane = backplanes.get(j);
		List<Slot> slots = otherBackplane.getSlots();
		getValidSlots(slots, 0, slots.size(), availableSlots, supportedSlots);
	}
	
	return availableSlots;
}

private List<Slot> getValidSlots(List<Slot> slots, List<Slot> supportedSlots, List<Slot> availableSlots) {
	// Filters the whole list into availableSlots and returns that same list, so callers can ignore
	// the return value.
	getValidSlots(slots, 0, slots.size(), availableSlots, supportedSlots);
	return availableSlots;
}

private void getValidSlots(List<Slot> slots, int startIndex, int lastIndex, List<Slot> availableSlots, List<Slot> supportedSlots) { 
	// Covers the half-open range from startIndex up to, but not including, lastIndex. Null
	// entries, such as names a backplane lacks, are skipped. Passing slots are appended in order.
	for (int k = startIndex; k < lastIndex; k++) {
		Slot possibleSlot = slots.get(k);
		if (possibleSlot != null && validSlotForAdd(possibleSlot, supportedSlots)) {
			availableSlots.add(possibleSlot);
		}
	}
}

private boolean validSlotForAdd(Slot slot, List<Slot> supportedSlots) {

	// Putting the constant first means a slot with a null type is rejected rather than failing.
	if (!"Drive".equals(slot.getType())) return false;

	// Membership uses the list's contains, so it relies on Slot equality.
	if (!supportedSlots.contains(slot)) return false;

	if (!slot.isAvailable()) return false;

	return true;

}

private List<Slot> getForMantisXGStartingBp(List<Slot> supportedSlots, Slot slot, Backplane bp, Unit unit) {
	List<Slot> slots = bp.getSlots();
	// Integer division sets the size of each sequence; any remainder goes to the third. For
	// example, 10 slots give 3 per sequence: indices 0–2, 3–5 and 6–9.
	int slotsPerMantis = slots.size()/3;
	List<Slot> sequenceOne = new Vector<Slot>();
	boolean startingSequence = false;
	for (int k = 0; k < slotsPerMantis; k++) {
		sequenceOne.add(slots.get(k));
		if (slot == slots.get(k)) {
			startingSequence = true;
		}
	}
	boolean inSequenceTwo = false;
	List<Slot> sequenceTwo = new Vector<Slot>();
	for (int k = slotsPerMantis; k < (slotsPerMantis*2); k++) {
		sequenceTwo.add(slots.get(k));
		if (slot == slots.get(k)) {
			inSequenceTwo = true;
		}
	}
	List<Slot> sequenceThree = new Vector<Slot>();
	for (int k = (slotsPerMantis*2); k < slots.size(); k++) {
		sequenceThree.add(slots.get(k));
	}

	List<Slot> availableSlots = null;
	// The selected sequence is rotated and the other two follow in a cycle: one→two,three;
	// two→three,one; three→one,two. A slot found in neither of the first two sequences is treated
	// as belonging to the third.
	if (startingSequence) {
		availableSlots = getValidSlotsForStartingBackplane(sequenceOne, slot, supportedSlots);
		getValidSlots(sequenceTwo, 0, sequenceTwo.size(), availableSlots, supportedSlots);
		getValidSlots(sequenceThree, 0, sequenceThree.size(), availableSlots, supportedSlots);
	}
	else if (inSequenceTwo) {
		availableSlots = getValidSlotsForStartingBackplane(sequenceTwo, slot, supportedSlots);
		getValidSlots(sequenceThree, 0, sequenceThree.size(), availableSlots, supportedSlots);
		getValidSlots(sequenceOne, 0, sequenceOne.size(), availableSlots, supportedSlots);
	}
	else { //in sequenceThree
		availableSlots = getValidSlotsForStartingBackplane(sequenceThree, slot, supportedSlots);
		getValidSlots(sequenceOne, 0, sequenceOne.size(), availableSlots, supportedSlots);
		getValidSlots(sequenceTwo, 0, sequenceTwo.size(), availableSlots, supportedSlots);
	}

	return availableSlots;
}

private boolean isInList(String value, String[] list) {
	for (int x = 0; x < list.length; x++) {
		// Matching is exact and case-sensitive, and value must not be null because equals is
		// called on it.
		if (value.equals(list[x])) return true;
	}
	return false;
}

private List<Slot> getValidSlotsFor2GroupsOnSingleBackplane(List<Slot> supportedSlots, Slot slot, Backplane bp, String[] desiredDiskSlotGroup1, String[] desiredDiskSlotGroup2) {
	boolean isInDesiredDiskSlotGroup1 = false;
	List<Slot> slots = bp.getSlots();
	List<Slot> desiredDiskSlotGroup1Slots = new Vector<Slot>();	
	List<Slot> desiredDiskSlotGroup2Slots = new Vector<Slot>();
	// Slots are grouped in backplane order. A name listed in both arrays goes to group 1, because
	// group 1 is checked first.
	for (int x = 0; x < slots.size(); x++) {			
		Slot slot1 = slots.get(x);
		if (isInList(slot1.getName(), desiredDiskSlotGroup1)) {
			desiredDiskSlotGroup1Slots.add(slot1);
			// Group membership of the selected slot is decided with matches, while the later
			// rotation finds it by identity. Any slot not matched in group 1 is treated as
			// belonging to group 2.
			if (slot1.matches(slot)) {
				isInDesiredDiskSlotGroup1 = true;
			}
		}
		else if (isInList(slot1.getName(), desiredDiskSlotGroup2)) {
			desiredDiskSlotGroup2Slots.add(slot1);
		}
	}

	//start with the group holding the selected slot, then add the other group
	List<Slot> availableSlots = null;
	// The selected slot's group is rotated, then the other group is appended unrotated. If the
	// rotation cannot find the selected slot by identity, the result holds only the other group.
	if (isInDesiredDiskSlotGroup1) {
		availableSlots = getValidSlotsForStartingBackplane(desiredDiskSlotGroup1Slots, slot, supportedSlots);
		getValidSlots(desiredDiskSlotGroup2Slots, supportedSlots, availableSlots);								
	}
	else {
		availableSlots = getValidSlotsForStartingBackplane(desiredDiskSlotGroup2Slots, slot, supportedSlots);
		getValidSlots(desiredDiskSlotGroup1Slots, supportedSlots, availableSlots);	
	}

	return availableSlots;
}

private List<Slot> getValidSlotsFor3GroupsOnSingleBackplane(List<Slot> supportedSlots, Slot slot, Backplane bp, String[] desiredDiskSlotGroup1, String[] desiredDiskSlotGroup2, String[] desiredDiskSlotGroup3) {

	boolean isInDesiredDiskSlotGroup1 = false;
	boolean isInDesiredDiskSlotGroup2 = false;
	List<Slot> slots = bp.getSlots();
	List<Slot> desiredDiskSlotGroup1Slots = new Vector<Slot>();	
	List<Slot> desiredDiskSlotGroup2Slots = new Vector<Slot>();
	List<Slot> desiredDiskSlotGroup3Slots = new Vector<Slot>();
	for (int x = 0; x < slots.size(); x++) {			
		Slot slot1 = slots.get(x);
		// Slots named in none of the three arrays are dropped. Group 1 wins over groups 2 and 3
		// for names listed in more than one array.
		if (isInList(slot1.getName(), desiredDiskSlotGroup1)) {
			desiredDiskSlotGroup1Slots.add(slot1);
			if (slot1.matches(slot)) {
				isInDesiredDiskSlotGroup1 = true;
			}
		}
		else if (isInList(slot1.getName(), desiredDiskSlotGroup2)) {
			desiredDiskSlotGroup2Slots.add(slot1);
			if (slot1.matches(slot)) {
				isInDesiredDiskSlotGroup2 = true;
			}
		}
		else if (isInList(slot1.getName(), desiredDiskSlotGroup3)) {
			desiredDiskSlotGroup3Slots.add(slot1);
		}
	}

	//only the group holding the selected slot is used
	List<Slot> availableSlots = null;
	// Only the selected slot's group is returned, and the other two groups are ignored. For
	// example, with groups {D1,D4}, {D2,D5}, {D3,D6} and D5 selected, the result is D5, D2 in
	// backplane order, filtered.
	if (isInDesiredDiskSlotGroup1) {
		availableSlots = getValidSlotsForStartingBackplane(desiredDiskSlotGroup1Slots, slot, supportedSlots);
	}
	else if (isInDesiredDiskSlotGroup2) {
		availableSlots = getValidSlotsForStartingBackplane(desiredDiskSlotGroup2Slots, slot, supportedSlots);
	}
	else {
		availableSlots = getValidSlotsForStartingBackplane(desiredDiskSlotGroup3Slots, slot, supportedSlots);
	}

	return availableSlots;
}


}
