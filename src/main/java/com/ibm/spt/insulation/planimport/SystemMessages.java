/*
 * Builds localized hardware warnings for slots whose single identified part has a reduced-price
 * feature code, and only for the two machine type-models tested at the start. The method walks
 * every system and expansion unit, then each backplane and slot, and records which unit names hold
 * each installed feature code and the reduced code that goes with it. It then adds one warning per
 * distinct installed feature code. The text comes from the BundleUtils instance bound to the
 * constructor's locale.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.ValidationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SystemMessages {

	/**
	 * Set once in the constructor from the caller's locale, and used only to format the warning
	 * text.
	 */
	private BundleUtils messageUtil_ = null;
	
	public SystemMessages(Locale loc) {
		messageUtil_ = BundleUtils.GetInstance(loc);
	}
	
	public List<ValidationMessage> generateReducedCostIdentificationMessages(com.ibm.p2v.lvt.csdmlbeans.system.System system) {
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
		// Any other machine type-model gets an empty list, so no warnings are made.
		if (!mtm.equals("8203-E4A") && !mtm.equals("8204-E8A"))
			return messages;
		
		List<Unit> units = (List<Unit>)system.getChildren_SystemUnit();
		@SuppressWarnings("unchecked")
		List<Unit> expUnits = (List<Unit>)system.getChildren_ExpansionUnit();
		if (expUnits != null) {
			// The expansion units are appended to the system-unit list so that one loop covers
			// both kinds of unit.
			units.addAll(expUnits);
		}
		
		HashMap<String, List<String>> fcUnitMap = new HashMap<String, List<String>>();
		HashMap<String, String> fcReducedRoleFCMap = new HashMap<String, String>();
 		for (Unit unit : units) {
 			// skip expansion units whose feature code or machine type-model contains a dash
 			if (unit instanceof ExpansionUnit) {
 				String mtmOrFC = CSDMLQueryUtilities.getFeatureCodeOrMachineTypeModel(unit);
 				// The test is greater than 0, so a dash in the first position does not cause a
 				// skip.
 				if (mtmOrFC.indexOf('-') > 0)
 					continue;
 			}
 			
 			List<?> backplanes = unit.getChildren_Backplane();
 			if (backplanes == null)
 				continue;
 			for (Object backplaneObj : backplanes) {
 				Backplane backplane = (Backplane)backplaneObj;
 				List<Slot> slots = (List<Slot>)backplane.getChildren_Slot();
 				if (slots != null) {
 					for (Slot slot : slots) {
 						List<PartInformation> partCandidates = PartIdentifier
 								.getPartInformationCandidates(slot);
 						// Only an unambiguous identification counts: a slot with no candidates or
 						// with several is skipped.
 						if (partCandidates.size() > 1 || partCandidates.size() == 0)
 							continue;
 						
 						PartInformation partInfo = partCandidates.get(0);
 						String reducedFC = partInfo.getReducedPriceFeatureCode();
 						if (reducedFC == null)
 							continue;
 						
 						List<String> slotPartFCs = CSDMLQueryUtilities.getSlotPart(slot).getPropValues_featureCode();
 						if (slotPartFCs == null)
 							continue;
 						// if we are here, then we should have a singular 
 						// feature code for the part
 						String slotPartFC = slotPartFCs.get(0);

 						// The key is the slot's installed feature code, and the value lists unit
 						// names without repeats. For example, the same code in two slots of unit
 						// "A" and one slot of "B" gives [A, B].
 						List<String> unitList = fcUnitMap.get(slotPartFC);
 						if (unitList == null) {
 							unitList = new ArrayList<String>();
 							fcUnitMap.put(slotPartFC, unitList);
 						}
 						String unitRole = unit.getPropValue_name();
 						if (!unitList.contains(unitRole)) {
 							unitList.add(unitRole);
 						}
 						// When several slots share an installed code, the reduced code from the
 						// last slot visited is the one kept.
 						fcReducedRoleFCMap.put(slotPartFC, reducedFC);
 					}
 				}
 			}
 		}
 		Set<Map.Entry<String,List<String>>> entrySet = fcUnitMap.entrySet();
 		for (Map.Entry<String, List<String>> entry : entrySet) {
 			String fc = entry.getKey();
 			List<String> units_ = entry.getValue();
			String reducedFC = fcReducedRoleFCMap.get(fc);
 			// The unit list is rendered by List.toString, as in "[A, B]". Messages follow HashMap
 			// iteration order, which is unspecified.
 			String[] args = new String[] { fc, reducedFC, units_.toString() };
 			messages.add(ValidationMessage.createHardwareWarningMessage(
 					"RT_REDUCED_COST_IDENTIFICATION_WARNING", 
 					messageUtil_.getMessage(
 							"RT_REDUCED_COST_IDENTIFICATION_WARNING", 
 							args), null));
 		}
		return messages;
	}
}
