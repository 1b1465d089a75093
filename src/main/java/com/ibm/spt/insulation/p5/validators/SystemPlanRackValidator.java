/*
 * Checks every rack ID listed in the configuration properties against two limits. The first limit
 * is the total EIA size of the systems and expansion towers placed in the rack. The second is the
 * number of rackable systems assigned to it. Both limits are looked up by the feature of the first
 * rackable system found in that rack. Each helper rescans the whole system list, keeping systems
 * that are LVT-rackable and whose rack ID equals the rack's ID exactly. Each exceeded limit adds
 * an ERROR message against the whole plan. Power4 plans and plans with no system list are skipped.
 */
package com.ibm.spt.insulation.p5.validators;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.System;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.Validator;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class SystemPlanRackValidator implements Validator {

	public String getName() {
		return "Power5 System Plan Rack Validator";
	}

	@SuppressWarnings("unchecked")
	public void validate(InsulationObject obj, List<ValidationMessage> errorList, Map<?, ?> beans) {
		SystemPlan sysplan = (SystemPlan)obj;

		if (sysplan.isPower4()) {
			return;
		}

		List<System> sys = sysplan.getSystems();

		if (sys == null) {
			return;
		}

		LPARConfigProperties props = LVTLinkage.getProperties();
		int maxEIAPerRack;
		int maxCECForSingleRackId;
		String systemFeature = null;

		// The valid rack IDs arrive as one space-separated string and are split into a vector.
		// Each rack is checked on its own, including racks no system uses; there the feature is
		// null and both counts are zero.
		Vector<String> vect = props.stringToVector(props.getListOfValidRackIDs(), " ");
		String rackIDString = null;

		for(int r = 0; r < vect.size(); r++) {
			int rackSizeOfSystems = 0;
			int towersInRack = 0;
			rackIDString = vect.elementAt(r);
			// A rack's limits come from the first matching system in list order, so systems of
			// other types in the same rack are measured against that system's limits.
			systemFeature = getRackSystemType(sys, props, rackIDString);

			maxEIAPerRack = props.getMaxEIAPerRack(systemFeature);
			maxCECForSingleRackId = props.getMaxCECForSingleRackId(systemFeature);
			rackSizeOfSystems = getCurrentEIASizeOfRack(sys, props, rackIDString);
			towersInRack = getNumSystemsForRackID(sys, props, rackIDString);

			// The comparison is strictly greater, so a rack filled exactly to its maximum, say 42
			// of 42, passes.
			if (rackSizeOfSystems > maxEIAPerRack) {
				String message = LPARValidaterErrorMessages.getErrorMessage(
						"Tower.ChangeRackID.PhysicalSpaceReachedForRackValidateParts",
						new Object[] { rackIDString,
								Integer.toString(rackSizeOfSystems),
								Integer.valueOf(maxEIAPerRack) });

				errorList.add(new ValidationMessage("ERROR", message,
						"FAILED_OPERATION", sysplan));
			}

			// This check is independent of the EIA check above, so one rack can add two errors.
			if (towersInRack > maxCECForSingleRackId) {
				String message = LPARValidaterErrorMessages.getErrorMessage(
						"Tower.ChangeRackID.MaximumNumberOfCECsReachedForRackValidateParts",
						new Object[] { rackIDString,
								Integer.toString(towersInRack),
								Integer.valueOf(maxCECForSingleRackId) });

				errorList.add(new ValidationMessage("ERROR", message,
						"FAILED_OPERATION", sysplan));
			}
		}
	}

	/**
	 * Counts systems whose rack ID equals rackIDString exactly; systems that are not LVT-rackable
	 * are not counted even when they carry the ID. A null list or ID gives 0.
	 */
	private int getNumSystemsForRackID(List<System> sys, LPARConfigProperties props, String rackIDString) {
		int result = 0;

		if (sys != null && rackIDString != null) {
			for(int i = 0; i < sys.size(); i++) {
				P5System towers = (P5System)sys.get(i);
				if (!towers.isLVTRackable()) {
					continue;
				}
				String rackID = towers.getRackId();
				if (rackID != null && rackID.equals(rackIDString)) {
					result++;
				}
			}
		}

		return result;
	}

	/**
	 * Sums one rack's EIA size. Each matching rackable system adds the size of its system unit,
	 * looked up by the system's toString name, when the system unit group has a non-null first
	 * unit. It also adds one size per expansion unit group that has at least one unit that is
	 * owned or not shared. For example, a system unit of size 4 and two qualifying groups of size
	 * 2 give 8. A null or empty ID gives 0.
	 */
	public int getCurrentEIASizeOfRack(List<System> postLPARSystemPlan, LPARConfigProperties props, String rackIDString) {
		if (rackIDString == null || rackIDString.equals("")) {
			return 0;
		}
		
		String towerName = null;
		int eiaSize = 0;
			
		int listLength = postLPARSystemPlan.size();

		for(int i = 0; i < listLength; i++) {
			P5System sys = (P5System)postLPARSystemPlan.get(i);
			towerName = sys.toString();

			if (!sys.isLVTRackable()) {
				continue;
			}

			String rackID = sys.getRackId();
			// See if this system is in our rack. Tower must be assigned to a rack
			// in order to add to the rack EIA count
			if (rackID == null || !rackID.equals(rackIDString)) {
				continue;
			}

			UnitGroup ug = sys.getSystemUnitGroup();
			
			if (ug != null) {
				List<Unit> units = ug.getUnits();
				// A system unit group with 0 units or a null first unit implies an empty unit group.
				// We pass this empty unit group and pick up on the expansion towers below
				if (units != null && units.size() > 0 && (SystemUnit)units.get(0) != null) {
					// The system unit's size is added at most once per system, however many units
					// its group holds.
					eiaSize += props.getRackSizeOfTower(towerName);
				}
			}
			
			List<UnitGroup> eugs = sys.getExpansionUnitGroups();
			// Only add those expansion towers that are insulation-owned or are not shared
			// at all. We don't want to add shared towers for which we are not the owner
			if (eugs != null) {
				for(int j = 0; j < eugs.size(); j++) {
					UnitGroup ueug = eugs.get(j);
					List<Unit> units = ueug.getUnits();
				
					if (units != null) {
						// Size is added once per group when any unit qualifies, using the group's name.
						for(int u = 0; u < units.size(); u++) {
							ExpansionUnit unit = (ExpansionUnit)units.get(u);

							if (unit.isOwner() || !unit.isShared()) {
								// Expansion group sizes are looked up by the group's LVT name, not
								// by the system name.
								eiaSize += props.getRackSizeOfTower(ueug.getLVTName());
								break;
							}
						}
					}
				}
			}
		}
		
		return eiaSize;
	}

	/**
	 * Returns the feature of the first rackable system whose rack ID matches, or null when none
	 * matches or either input is null.
	 */
	private String getRackSystemType(List<System> sys, LPARConfigProperties props, String rackIDString) {
		if (sys == null || rackIDString == null) {
			return null;
		}

		for(int i = 0; i < sys.size(); i++) {
			P5System towers = (P5System)sys.get(i);
			if (!towers.isLVTRackable()) {
				continue;
			}
			String rackID = towers.getRackId();
			
			if (rackID != null && rackID.equals(rackIDString)) {
				return towers.getFeature();
			}
		}

		return null;
	}
}
