/*
 * Adds an informational message for each system whose system tower is a PairedSystem and still
 * needs partner processor feature codes placed. For each such system it counts processor feature
 * codes over every tower of every system in the plan. It passes those counts and the tower's
 * pairing map to PairedSystemChecker. For the result entry equal to the system's own feature code,
 * it formats the partner codes into a readable list for the message. Power4 plans and systems
 * without an LPAR configuration are skipped.
 */
package com.ibm.spt.insulation.p5.validators;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PairedSystem;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.MutableInteger;
import com.ibm.as400.itsc.lparvalidater.validaters.PairedSystemChecker;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.System;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.Validator;
import com.ibm.spt.insulation.p5.P5System;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemPlanPairedSystemValidator implements Validator {
	
	/**
	 * Matches the run of digits at the very end of a feature code; getEditionFeature keeps only
	 * that run.
	 */
	private static final Pattern pattern = Pattern.compile("[0-9]+$");
	
	/**
	 * Counts towers per processor feature code over all systems of the plan, skipping systems with
	 * no LPAR config and towers that are null or have no feature code. For example, towers with
	 * codes A, A and B give {A=2, B=1}. The map is built anew on each call.
	 */
	private Map<String, MutableInteger> countSystemConfigurations(SystemPlan sysplan) {
		Map<String, MutableInteger> result = new HashMap<String, MutableInteger>();
		List<System> systems = sysplan.getSystems();
		
		for(int i = 0; i < systems.size(); i++) {
			P5System system = (P5System)systems.get(i);
			LPARConfig lparConfig = system.getLPARConfig();
			
			if (lparConfig == null) {
				continue;
			}

			for(int t = 0; t < lparConfig.getNumTowers(); t++) {
				Tower tower = lparConfig.getTower(t);
				
				if (tower != null) {
					String fc = tower.getProcessorFeatureCode();

					if (fc != null) {
						// The first time a code is seen it gets a zero counter, so the increment
						// below brings it to 1.
						if (!result.containsKey(fc)) {
							result.put(fc, new MutableInteger(0));
						}
						
						result.get(fc).increment();
					}
				}		
			}
		}
		
		return result;
	}

	/**
	 * Keeps only the trailing digits of fc when it ends in digits, otherwise the whole string, and
	 * prefixes a hash sign; for example "X1234" becomes "#1234".
	 */
	private String getEditionFeature(String fc) {
		Matcher m = pattern.matcher(fc);
		
		if (m.find()) {
			fc = m.group();
		}
		
		return "#"+fc;
	}
	
	public String getName() {
		return "System Plan Paired System Validator";
	}

	/**
	 * Formats the codes as an English list: a single code is returned alone, otherwise codes are
	 * sorted on their raw values and joined. For {c, a, b} the result is "#a, #b or #c". An empty
	 * set gives an empty string because the loop never runs.
	 */
	private String getProcessorFeatureCodesAsString(Set<String> s) {
		if (s.size() == 1) {
			return getEditionFeature(s.iterator().next().toString());
		}
		
		List<String> sortedList = new ArrayList<String>();
		sortedList.addAll(s);
		Collections.sort(sortedList);
		
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < sortedList.size(); i++) {
			sb.append(getEditionFeature(sortedList.get(i).toString()));
		
			// For n codes, ", " follows indexes 0 to n-3 and " or " follows index n-2, so two
			// codes give "#x or #y".
			if (i < sortedList.size()-2) {
				sb.append(", ");
			}
			
			if (i == sortedList.size()-2) {
				sb.append(" or ");
			}
		}
		
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public void validate(InsulationObject obj, List<ValidationMessage> errorList, Map<?, ?> beans) {
		SystemPlan sysplan = (SystemPlan)obj;
		
		if (sysplan.isPower4()) {
			return;
		}
		
		List<System> systems = sysplan.getSystems();
		
		for(int i = 0; i < systems.size(); i++) {
			System s = systems.get(i);	
			P5System system = (P5System)s;
			LPARConfig lparConfig = system.getLPARConfig();
			
			if (lparConfig == null) {
				continue;
			}
			
			Object tmp = lparConfig.getSystemTower();
			
			// Only a system tower that is a PairedSystem carries pairing rules; other systems add
			// no message.
			if (tmp instanceof PairedSystem) {
				Tower lvtSystem = (Tower) tmp;
				// Counted over the whole plan, so partner towers in other systems of the plan
				// count toward the pairing.
				Map<String, MutableInteger> configuration = countSystemConfigurations(sysplan);
				Map<Set<String>, Set<String>> pairedSystemConfiguration = ((PairedSystem) lvtSystem).getPairedSystemMap();
				Set<String> amountsNeededToPlaceToSatisfyPairedSystem = PairedSystemChecker.getInstance().check(pairedSystemConfiguration, configuration);

				// The checker's result is iterated as feature codes and compared with this tower's
				// own processor feature code.
				for(String fc : amountsNeededToPlaceToSatisfyPairedSystem) {
					// We only want the feature code of this system
					if (!fc.equals(lvtSystem.getProcessorFeatureCode())) {
						continue;
					}

					Set<String> needToPlace = ((PairedSystem)lvtSystem).getPairedSystemsFor(fc);
					
					// An empty partner set adds no message, so no message is built with an empty
					// code list.
					if (!needToPlace.isEmpty()) {
						String pcfcString = getProcessorFeatureCodesAsString(needToPlace);
						
						String message = LPARValidaterErrorMessages
						.getErrorMessage(
								"Tower.9406_520.3COM.InitialOrder.pairedsystem.warning",
								new Object[] { pcfcString });
						
						// Severity is INFORMATION, and the message is attached to the system
						// rather than to the plan.
						errorList.add(new ValidationMessage("INFORMATION", message, "SYSTEM", system));
					}
				}
			}
		}
	}

}
