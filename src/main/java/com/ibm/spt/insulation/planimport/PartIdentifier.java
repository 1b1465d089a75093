/*
 * Maps the device installed in a CSDML slot to candidate part-database entries, then removes
 * ambiguous matches. Slot lookups copy the device's identifying properties (CCIN, feature codes,
 * FRU and part numbers, PCI config space) into a PartIdentifyingInformation. They query
 * PartInformationFactory in a fixed priority order, where each of the first four sources returns
 * as soon as it yields results. A chain of resolvers then edits the same mutable list, comparing
 * entries against SpecialCaseCardConstants. Host Ethernet adapter slots skip all of this and go to
 * HEAIdentifier.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.fcresolution.information.ModelCodeName;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.planimport.csdmlfcr.HEAIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartIdentifier {
	
	/**
	 * When true, each lookup stage prints whether the database returned entries; it is static and
	 * not final, so one change affects every call.
	 */
	private static boolean DEBUG = false;

	/**
	 * Returns a new empty list for an empty slot or when the device carries no identifying
	 * property, so callers never get null here; HEA slot results are returned without conflict
	 * pruning.
	 */
	public static List<PartInformation> getPartInformationCandidates(Slot slot) {
		Device slotDevice = CSDMLQueryUtilities.getSlotPart(slot);
		if (slotDevice == null) {
			// free slot
			return new ArrayList<PartInformation>();
		}
		List<PartInformation> candidates;
		
		if (slot instanceof HostEthernetAdapterSlot) {
			// hea slot
			candidates = HEAIdentifier.getHEAPartCandidates(slot);
		} else {
			PartIdentifyingInformation info = getPartIdentifyingInformation(slotDevice);
			if(info == null){
				return new ArrayList<PartInformation>();
			}
			candidates = getPartInformationCandidates(info);
			
			// Receives the same info object the lookup may have changed (its CCINs can have been
			// cleared), so resolvers reading CCINs see that state.
			resolveCandidateConflicts(candidates, slot, info);
		}
		
		return candidates;
	}
	
	/**
	 * Tries single CCIN, first PCI config space, part number, first FRU, then feature codes; each
	 * of the first four returns immediately when the database has entries, so lower-priority data
	 * is then ignored, while the feature-code stage merges results from every code; an empty list
	 * means nothing matched.
	 */
	public static List<PartInformation> getPartInformationCandidates( PartIdentifyingInformation info){
		List<PartInformation> candidates = new ArrayList<PartInformation>();
		
		PartInformationFactory piFactory = PartInformationFactory.getInstance();
		
		List<String> ccins = info.getCCINs();
		
		// Cross-check: if the single CCIN maps to exactly one part A but the first PCI config maps
		// to parts B and C, not A, the CCIN is cleared and the PCI stage below returns B and C.
		if(ccins!=null && ccins.size()==1){
			List<PartInformation> pisFromCCINS = piFactory.getPartInformationsForCCIN(ccins.get(0));
			if(pisFromCCINS.size() == 1){
				PartInformation pi = pisFromCCINS.get(0);
				
				List<PCIConfigSpace> pciConfigs = info.getPciConfigSpaces();
				if(pciConfigs!=null && !pciConfigs.isEmpty()){
					List<PartInformation> pisFromPCIConfig = piFactory.getPartInformationForPCIConfigSpace(pciConfigs.get(0));
					if(!pisFromPCIConfig.isEmpty() && !pisFromPCIConfig.contains(pi)){
						//found pci config for a different card so remove CCIN to avoid
						//adding the wrong card to the list
						info.setCCINs(null);
						// Both the caller's info and the local copy are cleared, so the CCIN stage
						// is skipped and resolveIOPsVsIntegratedServer later falls back to a
						// single feature code.
						ccins = null;
					}
				}
			}
		}
		
		// CCIN
		if(ccins!=null && ccins.size() == 1){
			// A CCIN is used only when exactly one is present; two or more skip straight to the
			// PCI stage.
			String ccin = ccins.get(0);
			List<PartInformation> pis = piFactory.getPartInformationsForCCIN(ccin);
			if(!pis.isEmpty()){
				if(DEBUG) System.out.println("Part information found in DB for CCIN: "+ccin);
				candidates.addAll(pis);
				return candidates;
			} else {
				if(DEBUG) System.err.println("No part information found in DB for CCIN: "+ccin);
			}
		}
		
		//PCI Config
		List<PCIConfigSpace> pciConfigs = info.getPciConfigSpaces();
		if(pciConfigs!=null && !pciConfigs.isEmpty()){
			// Only the first config space is consulted; any further entries are ignored.
			PCIConfigSpace pci = pciConfigs.get(0);
			List<PartInformation> pis = piFactory.getPartInformationForPCIConfigSpace(pci);
			if(!pis.isEmpty()){
				candidates.addAll(pis);
				if(DEBUG) System.out.println("Part information found in DB for PCI Config Space: "+pci);
				return candidates;
			} else {
				if(DEBUG) System.err.println("No part information found in DB for PCI Config Space: "+pci);
			}
		}
		
		// part number
		String pNum = info.getPartNumber();
		if(pNum != null){
			// The part number is looked up through the same FRU query used for the FRU list below.
			List<PartInformation> pis = piFactory.getPartInformationsForFRU(pNum);
			if(!pis.isEmpty()){
				if(DEBUG) System.out.println("Part information found in DB for part num: "+pNum);
				candidates.addAll(pis);
				return candidates;
			} else {
				if(DEBUG) System.err.println("No part information found in DB for part nums: "+pNum);
			}
		}
		
		// partnums of FRUs
		List<String> fruPNs = info.getFRUs();
		if(fruPNs!=null && !fruPNs.isEmpty()){
			// Only the first FRU part number is queried, although the debug messages print the
			// whole list.
			List<PartInformation> pis = piFactory.getPartInformationsForFRU(fruPNs.get(0));
			if(!pis.isEmpty()){
				if(DEBUG) System.out.println("Part information found in DB for FRUs: "+fruPNs);
				candidates.addAll(pis);
				return candidates;
			} else {
				if(DEBUG) System.err.println("No part information found in DB for FRUs: "+fruPNs);
			}
		}
				
		// feature codes
		List<String> featureCodes = info.getFeatureCodes();
		if(featureCodes!= null){
			// Each non-empty code is tried both as a CCIN and as a feature code, and entries are
			// added only if absent, so one code can contribute results from both queries without
			// duplicates.
			for(String fCode : featureCodes){
				if(fCode.length()==0){
					continue;
				}
				
				//device models use feature codes --> check if fCode is a CCIN
				for(PartInformation pi : piFactory.getPartInformationsForCCIN(fCode)){
					if(DEBUG) System.out.println("Part information found in DB for featureCode as CCIN: "+fCode);
					if(!candidates.contains(pi)){
						candidates.add(pi);
					}
				}
				// check if fcode is a valid featurecode in the DB
				List<PartInformation> fcodePis = piFactory.getPartInformationsForFeatureCode(fCode);
				if(fcodePis.isEmpty()){
					if(DEBUG) System.err.println("No part information found in DB for featureCode: "+fCode);
				} else {
					for(PartInformation pi : fcodePis){
						if(DEBUG) System.out.println("Part information found in DB for featureCode: "+fCode);
						if(!candidates.contains(pi)){
							candidates.add(pi);
						}
					}
				}
				
				// Runs after each code, so if PCIWINDER is the only candidate at that moment
				// REDSTONE is appended, and later codes may add more entries on top of the pair.
				introducePCIWinderVsRedstoneConflict(candidates);
			}
		}
		
		return candidates;
	}
	
	/**
	 * Empty property lists and missing values stay null in the result; returns null for a null
	 * device or when none of CCIN, feature codes, FRUs, PCI config or part number is present.
	 */
	public static PartIdentifyingInformation getPartIdentifyingInformation(Device part){
		if(part == null){
			return null;
		}
		PartIdentifyingInformation info = new PartIdentifyingInformation();
		
		// feature code
		List<String> featureCodes = part.getPropValues_featureCode();
		if(featureCodes!=null && !featureCodes.isEmpty()){
			info.setFeatureCodes(featureCodes);
		}
		
		// CCIN
		String ccin = part.getPropValue_ccin();
		if(ccin!=null){
			List<String> ccins = new ArrayList<String>();
			ccins.add(ccin);
			info.setCCINs(ccins);
		}
		
		// FRU
		List<String> fruParts = part.getPropValues_fru();
		if(fruParts!=null && !fruParts.isEmpty()){
			info.setFRUs(fruParts);
		}
		
		// part number
		info.setPartNumber(part.getPropValue_part_number());
		
		// PciConfig
		String pciVendorId = part.getPropValue_vendor_id();
		String pciSubSystemVendorId = part.getPropValue_subsystem_vendor_id();
		String pciSubSystemDeviceId = part.getPropValue_subsystem_device_id();
		String pciRevisionId = part.getPropValue_revision_id();
		String pciDeviceId = part.getPropValue_device_id();
		String pciDeviceClass = part.getPropValue_deviceClass();
		
		// A PCI config space is built only when a vendor id exists; the other five values may
		// still be null inside it.
		if(pciVendorId!=null){
			List<PCIConfigSpace> pcis = new ArrayList<PCIConfigSpace>();
			// Arguments are passed as vendor, device, subsystem vendor, subsystem device, class,
			// revision, not in the order they were read above.
			PCIConfigSpace pci = new PCIConfigSpace(pciVendorId, pciDeviceId, pciSubSystemVendorId, pciSubSystemDeviceId, pciDeviceClass, pciRevisionId);
			pcis.add(pci);
			info.setPciConfigSpaces(pcis);
		}
		
		// The part number is set unconditionally, so this also checks whether the device returned
		// null for it.
		if(info.getCCINs()==null && info.getFeatureCodes()==null
				&& info.getFRUs()==null && info.getPciConfigSpaces()==null
				&& info.getPartNumber()==null
				){
			return null;
		}
		return info;
	}
	
	/**
	 * Resolvers run only with two or more candidates, and order matters: each edits the list in
	 * place, e.g. resolveIOPs can cut it to one entry so resolveIOPsVsIntegratedServer's size
	 * check then skips.
	 */
	private static void resolveCandidateConflicts(List<PartInformation> candidates, Slot slot, PartIdentifyingInformation info) {
		if(candidates!=null && candidates.size() >= 2)
		{
			resolveYawlVsPramC(candidates, slot);

			resolveLanaiPlusVsPrinceton(candidates, slot);
			resolveLanaiPlusVsLanai(candidates, info);
			
			resolveCadetvsCadet2(candidates, info);
			
			resolveSquibEvsSquibENB(candidates, info);
			
			resolveDartvsDartPlus(candidates, info);

			resolveIOPs(candidates, info);
			
			resolveFlipperXCR(candidates, slot);
			
			resolveIOPsVsIntegratedServer(candidates, info);
		}
	}
	/**
	 * Always removes one of the pair, which is harmless when it is absent since remove then
	 * changes nothing; expects the slot's parent to be a Backplane whose parent is a Unit.
	 */
	private static void resolveYawlVsPramC(List<PartInformation> candidates, Slot slot) {
		Backplane b = (Backplane) slot.getParent();
		if(CSDMLQueryUtilities.isRaidEnablerSlot((Unit)b.getParent(), b.getPropValue_name(), slot.getPropValue_number())){
			//RaidEnabler slots accept YAWL cards
			candidates.remove(SpecialCaseCardConstants.PRAMC);
		} else {
			candidates.remove(SpecialCaseCardConstants.YAWL);
		}
	}
	
	private static void resolveLanaiPlusVsPrinceton(List<PartInformation> candidates, Slot slot) {
		if(candidates.contains(SpecialCaseCardConstants.PRINCETON) && candidates.contains(SpecialCaseCardConstants.LANAIPLUS)){
			Device d = CSDMLQueryUtilities.getSlotPart(slot);
			if(d == null){
				return;
			}
			String deviceClass = d.getPropValue_deviceClass();
			// Device class "0200" keeps PRINCETON; any other or missing class keeps LANAIPLUS.
			if(deviceClass != null && deviceClass.equals("0200")){
				candidates.remove(SpecialCaseCardConstants.LANAIPLUS);
			} else {
				candidates.remove(SpecialCaseCardConstants.PRINCETON);
			}
		}
	}
	
	/**
	 * One-sided: only a match against LANAIPLUS_SPECIFIC_PCI_CONFIG removes LANAI; any other
	 * config, or none, keeps both.
	 */
	private static void resolveLanaiPlusVsLanai(List<PartInformation> candidates, PartIdentifyingInformation info) {
		if(candidates.contains(SpecialCaseCardConstants.LANAI) && candidates.contains(SpecialCaseCardConstants.LANAIPLUS)){
			List<PCIConfigSpace> pciConfigs = info.getPciConfigSpaces();
			if(pciConfigs == null){
				return;
			}
			PCIConfigSpace pci = pciConfigs.get(0);
			if(pci.equalsIgnoreRevision(SpecialCaseCardConstants.LANAIPLUS_SPECIFIC_PCI_CONFIG)){
				candidates.remove(SpecialCaseCardConstants.LANAI);
			} 
		}
	}

	/**
	 * A match against DARTPLUS_SPECIFIC_PCI_CONFIG keeps DARTPLUS, any other config keeps DART,
	 * and with no config both stay.
	 */
	private static void resolveDartvsDartPlus(
			List<PartInformation> candidates,      
			PartIdentifyingInformation info) {
		if(candidates.contains(SpecialCaseCardConstants.DART) && candidates.contains(SpecialCaseCardConstants.DARTPLUS)){
			List<PCIConfigSpace> pciConfigs = info.getPciConfigSpaces();
			if(pciConfigs == null){
				return;
			}			
			PCIConfigSpace pci = pciConfigs.get(0);
			if(pci.equalsIgnoreRevision(SpecialCaseCardConstants.DARTPLUS_SPECIFIC_PCI_CONFIG)){
				candidates.remove(SpecialCaseCardConstants.DART);
			} else {
				candidates.remove(SpecialCaseCardConstants.DARTPLUS);
			}
		}
	}
	
	/**
	 * Decided by a fresh PCI lookup: only when the first config maps to exactly one part that is
	 * the same object (==) as CADET or CADET2 is the other removed.
	 */
	private static void resolveCadetvsCadet2(List<PartInformation> candidates, PartIdentifyingInformation info) {
		if(candidates.contains(SpecialCaseCardConstants.CADET) && candidates.contains(SpecialCaseCardConstants.CADET2)){
			List<PCIConfigSpace> pciConfigs = info.getPciConfigSpaces();
			if(pciConfigs != null){
				PCIConfigSpace pci = pciConfigs.get(0);
				List<PartInformation> pis = PartInformationFactory.getInstance().getPartInformationForPCIConfigSpace(pci);
				if(pis.size() == 1){
					PartInformation pi = pis.get(0);
					if(pi == SpecialCaseCardConstants.CADET){
						candidates.remove(SpecialCaseCardConstants.CADET2);
					} else if (pi == SpecialCaseCardConstants.CADET2){
						candidates.remove(SpecialCaseCardConstants.CADET);
					}
				}
			}
		}
	}
	
	private static void resolveSquibEvsSquibENB(List<PartInformation> candidates, PartIdentifyingInformation info) {
		if(candidates.contains(SpecialCaseCardConstants.SQUIBE) && candidates.contains(SpecialCaseCardConstants.SQUIBE_NB)){
			List<String> featureCodes = info.getFeatureCodes();
			if(featureCodes == null){
				return;
			}
			// Only an unambiguous list decides: 5805 without 5903 keeps SQUIBE_NB, 5903 without
			// 5805 keeps SQUIBE, both or neither keep both.
			if(featureCodes.contains("5805") && !featureCodes.contains("5903") ) {
				candidates.remove(SpecialCaseCardConstants.SQUIBE);
			} else if(featureCodes.contains("5903") && !featureCodes.contains("5805") ) {
				candidates.remove(SpecialCaseCardConstants.SQUIBE_NB);
			}
		}
	}
	
	/**
	 * Applies only when the device had exactly one feature code whose entry is in IOP_LIST and
	 * already a candidate; every candidate not equal to that entry is then removed.
	 */
	private static void resolveIOPs(List<PartInformation> candidates, PartIdentifyingInformation info) {
		if(candidates.size()>1){
			List<String> featureCodes = info.getFeatureCodes();
			
			if(featureCodes !=null && featureCodes.size()==1){
				String fcode = featureCodes.get(0);
				PartInformation pi = PartInformationFactory.getInstance().getPartInformationForFeatureCode(fcode);
				
				if(Constants.IOP_LIST.contains(pi) && candidates.contains(pi)){
					// found fcode that identifies BOTH a normal card AND an IOP
					//remove all candidates except matching IOP card
					Iterator<PartInformation> iter = candidates.iterator();
					while(iter.hasNext()){
						PartInformation pii = iter.next();
						if(!pii.equals(pi)){
							iter.remove();
						}
					}
				}
				
			}
			
		}
	}
	
	private static void resolveFlipperXCR(List<PartInformation> candidates, Slot slot) {
		if(candidates.size()>1 && candidates.contains(SpecialCaseCardConstants.FLIPPERXCR1957) 
				&& candidates.contains(SpecialCaseCardConstants.FLIPPERXCR197E) 
				&& candidates.contains(SpecialCaseCardConstants.FLIPPERXCR280B)){
			// Walks three parents up from the slot, assuming that ancestor is the System that
			// holds the machine type-model.
			String model = CSDMLQueryUtilities.getSystemMachineTypeModel((com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) slot.getParent().getParent().getParent());
				
			int modelGroup = ModelCodeName.getGroup(model, null, null, null);
			
			// Exactly one XCR entry survives: 1957 for "9115-505", 197E for model groups 4, 1, 6
			// or "9116-561", and 280B for every other model.
			if("9115-505".equals(model)){
				// remove XCR 280B and XCR 197E
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR280B);
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR197E);
			} else if(modelGroup == 4 || model.equals("9116-561") || modelGroup == 1 || modelGroup == 6 ){
				// remove XCR 280B and XCR 1957
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR280B);
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR1957);
			} else {
				// remove XCR 1957 and XCR 197E
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR1957);
				candidates.remove(SpecialCaseCardConstants.FLIPPERXCR197E);
			}
		}
	}
	
	/**
	 * Turns a single PCIWINDER match into a two-way choice by appending REDSTONE; any other list
	 * size is left alone.
	 */
	private static void introducePCIWinderVsRedstoneConflict(List<PartInformation> candidates) {
		if(candidates.size()==1 && candidates.contains(SpecialCaseCardConstants.PCIWINDER)){
			//introduce additional conflict with redstone
			candidates.add(SpecialCaseCardConstants.REDSTONE);
		}
	}

	/**
	 * For parts with no PCI config or the zero-filled one below, a single CCIN, or else a single
	 * feature code, becomes a prefix: with "1234", a candidate CCIN "1234" stays while "5678" and
	 * null CCINs are removed; if none match, the list ends up empty.
	 */
	private static void resolveIOPsVsIntegratedServer(
				List<PartInformation> candidates, 
				PartIdentifyingInformation info) {
		if(candidates.size()>1){
			//only parts without a real pci config space are checked
			List<PCIConfigSpace> pcis = info.getPciConfigSpaces();
			if(	pcis == null
				||	pcis.get(0).equals(new PCIConfigSpace("0000", "0000", "0000", "0000", "0000","00"))){
					
					String ccin = null;
					List<String> ccins = info.getCCINs();
					if(ccins != null && ccins.size() == 1){
						ccin = ccins.get(0);
					}
					if(ccin == null){
						List<String> fcodes = info.getFeatureCodes();
						if(fcodes != null && fcodes.size() == 1){
							ccin = fcodes.get(0);
						}
					}
					if(ccin != null){
						Iterator<PartInformation> iter = candidates.iterator();
						while(iter.hasNext()){
							PartInformation pi = iter.next();
							String ccinn = pi.getCCIN();
							if(ccinn == null || !ccinn.startsWith(ccin)){
								iter.remove();
							}
						}
					}
			}
		}
	}

}
