/*
 * Works out a feature code for each slot of a Machine from the part information the slot reports.
 * Both public resolution paths walk slots, hand every slot they visit to the unit's special case
 * handlers, compute a code with determineFeatureCode, then let the handlers' returned maps replace
 * those codes. determineFeatureCode chooses one branch by slot kind, unassigned scope and
 * platform, starts from a base code and swaps in a more specific variant for given unit types or
 * system models whenever that variant is non-null. Full resolution writes codes back into the
 * slots, while the single-slot path only returns them in a map.
 */
package com.ibm.spt.fcresolution;

import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * This class implements the default feature code resolution algorithm. 
 * 
 *
 */
class FeatureCodeResolverImpl implements FeatureCodeResolver {

	private final static boolean DEBUG = false;
	
	/**
	 * Set once by the constructor and never reassigned; every public method dereferences it on its
	 * first line, so a resolver built with a null machine throws NullPointerException on first
	 * use.
	 */
	private Machine machine = null;
	
	/**
	 * Instantiates a new feature code resolver impl.
	 *
	 * @param machine the machine to be represented in the FeatureCodeResolver
	 */
	protected FeatureCodeResolverImpl (Machine machine) {
		this.machine = machine;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.fcresolution.FeatureCodeResolver#resolveFeatureCodes()
	 */
	public void resolveFeatureCodes() throws UnsupportedOperationException {
		
		// The support check runs before clearMessages, so a machine that cannot do full resolution
		// keeps its existing messages untouched when the exception is thrown.
		if (!machine.supportsFullSystemResolution())
			throw new UnsupportedOperationException("resolveFeatureCodes is not supported with this model.");

		machine.clearMessages();
		
		Iterator unitIterator = machine.getUnitIterator();
		
		while(unitIterator.hasNext()) {
			Unit unit = (Unit) unitIterator.next();
			// Fetched once per unit, so the same handler list collects all of this unit's slots
			// before it is asked to resolve at the end of the unit's loop.
			List<UnitFeatureCodeSpecialCaseHandler> handlers = unit.getFeatureCodeSpecialCaseHandlers();
			
	        Iterator collectionIter = unit.getSlotCollectionIterator();
	        while(collectionIter.hasNext())
	        {
	            SlotCollection collection = (SlotCollection) collectionIter.next();

	            Slot slot = null;
	            ListIterator slotIterator = collection.getSlotIterator();
	            while( slotIterator.hasNext() )
	            {
	            	slot = (Slot) slotIterator.next();
	                // Null entries from the collection iterator are skipped before the handlers
	                // see them.
	                if (slot == null)
	                    continue;
	                
	                // Runs before the empty and embedded checks, so handlers receive every
	                // non-null slot of the unit, including slots this loop never assigns a code
	                // to.
	                addSlotToUnitHandlers(handlers, slot);
	                
	                // Empty and embedded slots are never passed to setPartFeatureCode here, so
	                // they keep whatever code they held before this call.
	                if (slot.isEmpty())
	                    continue;

	                if (slot.isEmbedded())
	                    continue;

	                
	                PartInformation partInformation = slot.getPartInformation();
	                
	                // A slot with no part information is left unset; these are exactly the slots
	                // getSlotsWithUnidentifiableParts reports.
	                if (partInformation != null) {
	                    // Determine what the proper part number is
	                    String featureCode = determineFeatureCode(partInformation, collection, slot);
	                    // An empty string is turned into null so an unknown code has a single
	                    // representation, for example "" is stored as null rather than as an empty
	                    // code.
	                    if (featureCode != null && featureCode.length() == 0)
	                    	featureCode = null;
	                    slot.setPartFeatureCode(featureCode);
	                }
	            }                
	        }
			// Overrides are applied after all of the unit's slots have been resolved, so a
			// handler's value always replaces the code computed above, and a null value in the map
			// clears it.
			Map<Slot, String> overrides = notifyUnitHandlersResolve(handlers);
			for (Map.Entry<Slot, String> entry : overrides.entrySet())
				entry.getKey().setPartFeatureCode(entry.getValue());
		}
		

	}

	/**
	 * Passes the slot to each handler in list order; an empty handler list makes this a no-op.
	 */
	private void addSlotToUnitHandlers(
			List<UnitFeatureCodeSpecialCaseHandler> handlers, Slot slot) {
		for (UnitFeatureCodeSpecialCaseHandler h : handlers) {
			h.addSlot(slot);
		}
	}

	private Map<Slot, String> notifyUnitHandlersResolve(
			List<UnitFeatureCodeSpecialCaseHandler> handlers) {
		// A new map on each call; when two handlers return the same slot, putAll lets the handler
		// later in the list win, and a handler that returns null contributes nothing.
		Map<Slot, String> slotOverrides = new HashMap<Slot, String>();
		for (UnitFeatureCodeSpecialCaseHandler h : handlers) {
			Map<Slot, String> result = h.resolveFeatureCodes();
			if (result != null)
				slotOverrides.putAll(result);
		}
		return slotOverrides;
	}
	
	/**
	 * Not supported yet; always throws.
	 */
	public void resolveFeatureCodeForSlotAndControlledSlots(String unitID, String collectionName, String slotName) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not suppported yet");
	}

	/**
	 * Determines a part FRU for a given slot based on the partInformation that was supplied.
	 * 
	 * @param partInformation the part information
	 * @param collection the collection
	 * @param slot the slot
	 * @return the feature code
	 */
	private String determineFeatureCode( 
		PartInformation partInformation,
		SlotCollection collection,
		Slot           slot)
	{
		// Stays null unless a branch below finds a non-null code, and null is a valid result that
		// callers store or return as is.
		String partNumber = null;
        Unit unit = collection.getUnit();
		String systemModel = machine.getSystemMachineTypeModel();
		String slotName = slot.getName();
		int unitType = unit.getUnitType();
		// The platform of the unit itself, looked up from its feature code or machine type model,
		// which can differ from the machine-wide platform read on the next line.
		int expUnitPlatform = SystemAndUnitPlatformList.getPlatformForUnit(unit.getFeatureCodeOrMachineTypeModel());
        int platform = machine.getPlatform();
        Slot.UNASSIGNED_SCOPE unassignedSlotScope = slot.getUnassignedScope();
        
        // Checked first, so a matching slot never reaches the RAID, HEA or slot-kind branches; if
        // neither pearl code exists the result stays null with no further fallback.
        if (unitType == 16 && expUnitPlatform == SystemAndUnitPlatformList.ISERIES 
        		&& platform  != SystemAndUnitPlatformList.SYNERGY && slot.getName().startsWith("D")) {
	        // The direct-attach pearl code is used only when the slot is direct attach or scoped
	        // DIRECTATTACH and that code exists; otherwise the i5OS pearl code is tried.
	        if (  (slot.isDirectAttach() || unassignedSlotScope == Slot.UNASSIGNED_SCOPE.DIRECTATTACH) &&
	        		partInformation.getDAPearlFeatureCode() != null) { 
	            partNumber = partInformation.getDAPearlFeatureCode();
	        } else if (partInformation.geti5OSPearlFeatureCode() != null){
	        	partNumber = partInformation.geti5OSPearlFeatureCode();
	        } 
        } else if (slot.isRAIDEnablerSlot()) {// Only RAID Enabler cards are assigned to RAID enabler slots so that's all we need to check for
        	if (platform == SystemAndUnitPlatformList.ISERIES) {
           		partNumber = partInformation.getIOPControlledFeatureCode();
           		// For example, on ISERIES with unit type 7 and a non-null cassetted code, the
           		// cassetted code replaces the IOP-controlled code read just above.
           		if (unitType == 7) {
               		String partNumberCassetted = partInformation.getIOPControlledFeatureCodeCassetted();
               		if (partNumberCassetted != null)
               			partNumber = partNumberCassetted;
           		}
           } else if (platform == SystemAndUnitPlatformList.PSERIES || platform == SystemAndUnitPlatformList.SYNERGY) {
	           	partNumber = partInformation.getPSeriesFeatureCode();
	           	// The reduced-price and cassetted variants are exclusive here because of the
	           	// else-if, so unit type 7 never takes the reduced-price code.
	           	if (unitType == 2 ||
	           			unitType == 4 ||
	           			systemModel.equals("9116-561") ||
	           			unitType == 1 ||
	           			unitType == 6) {
	           		String reducedPriceFeatureCode = partInformation.getReducedPriceFeatureCode();
	        		if (reducedPriceFeatureCode != null)
	        			partNumber = reducedPriceFeatureCode;
	           	} else if (unitType == 7){
               		String partNumberCassetted = partInformation.getPSeriesFeatureCodeCassetted();
               		if (partNumberCassetted != null)
               			partNumber = partNumberCassetted;
	           	}
            }
        	return partNumber;
		} else if( slot.isHEASlot() ) {    
			partNumber = partInformation.getHEAFeatureCode();
			// Unit types 36 and 39 prefer the low-profile HEA code when one exists.
			if (unitType == 36 || unitType == 39) {
				String partNumberLowProfile = partInformation.getHEALowProfileFeatureCode();
				if (partNumberLowProfile != null)
					partNumber = partNumberLowProfile;
			}
       	} else if( platform == SystemAndUnitPlatformList.SYNERGY || // apollo is included here
       				platform == SystemAndUnitPlatformList.APOLLO ) {
        	
        	// Only the first matching unit-type group below can replace the converged base code;
        	// unit type 35 takes the low-profile code only when its backplane reports low profile.
        	partNumber = partInformation.getConvergedFeatureCode();
        	if (unitType == 13 || 
        		unitType == 14 ||
        		unitType == 15) {
        		String convergedPartNumberGen25Cassetted = partInformation.getConvergedGen25CassettedFeatureCode();
        		if (convergedPartNumberGen25Cassetted != null)
        			partNumber = convergedPartNumberGen25Cassetted;
        	} else if ( unitType == 22 ||
        			unitType == 19 ||
        			unitType == 20 ||
        			unitType == 31 ||
        			unitType == 32) {
        		String convergedPartNumberGen30Cassetted = partInformation.getConvergedGen30CassettedFeatureCode();
        		if (convergedPartNumberGen30Cassetted != null)
        			partNumber = convergedPartNumberGen30Cassetted;
        	} else if (unitType == 34) {
        		String convergedPartNumberGen40Cassetted = partInformation.getConvergedGen40CassettedFeatureCode();
        		if (convergedPartNumberGen40Cassetted != null)
        			partNumber = convergedPartNumberGen40Cassetted;
        	}  else if (unitType == 36 || unitType == 39 ||
			    (unitType == 35 && collection.isLowProfileBackplane())) {
			
        		String convergedPartNumberLowProfile =  partInformation.getConvergedLowProfileFeatureCode();
        		if (convergedPartNumberLowProfile != null)
        			partNumber = convergedPartNumberLowProfile;

			}
            
        	// owning OS type 2 is i5/OS, 0 is unassigned
        	if (slot.isIOPControlled() && partInformation.getConvergedI5OSIOPRequiredFeatureCode() != null 
               		&& (slot.getOwningOperatingSystemType() == 2 || slot.getOwningOperatingSystemType() == 0))
                partNumber = partInformation.getConvergedI5OSIOPRequiredFeatureCode();

           // Checked after the IOP-required override, so on a CIM modem slot the CIM code wins
           // when both codes exist.
           if( slot.isCimModem() && partInformation.getConvergedCIMVersionFeatureCode() != null)
        	   partNumber = partInformation.getConvergedCIMVersionFeatureCode();
        	
           // DASD codes are tried only when no converged, IOP or CIM code was found; owning OS
           // type 2 selects the i5OS code and any other type selects the AIX/Linux/VIOS code.
           if( partNumber == null ) {
        		if( slot.getOwningOperatingSystemType() == 2 ) {
        			partNumber = partInformation.geti5OSOwnedDASDFeatureCode();   // OS/400-owned devices
        			// Unit types 22, 28, 23 and 25 prefer the with-carrier DASD variant when it is
        			// non-null.
        			if (unitType == 22 || unitType == 28 || 
        				unitType == 23 || unitType == 25) {
        				String dasdWithCarrierPartNumber = partInformation.geti5OSOwnedDASDWithCarrierFeatureCode();
        				if (dasdWithCarrierPartNumber != null)
        					partNumber = dasdWithCarrierPartNumber;
        				
        			}
        		}
        		else {
        			partNumber = partInformation.getAIXLinuxVIOSDASDFeatureCode();         // AIX/Linux-owned and unassigned devices
        			if (unitType == 22 || unitType == 28 || 
            				unitType == 23 || unitType == 25) {
            			String dasdWithCarrierPartNumber = partInformation.getAIXLinuxVIOSDASDWithCarrierFeatureCode();
            			if (dasdWithCarrierPartNumber != null)
            				partNumber = dasdWithCarrierPartNumber;
            			
            		}
        		}
        	}
        	
        	// Media codes are the last fallback in this branch, tried only after the DASD lookup
        	// also gave null.
        	if( partNumber == null ) {
        		partNumber = partInformation.getConvergedMediaFeatureCode();
           	     if (unitType == 36 || 
            			unitType == 39) {
            		String partNumberLowProfile = partInformation.getConvergedMediaLowProfileFeatureCode();
            		if (partNumberLowProfile != null)
            			partNumber = partNumberLowProfile;
            	}
            } 
        } else if( slot.isIOPControlled() || unassignedSlotScope == Slot.UNASSIGNED_SCOPE.IOPDRIVEN ) {    // IOP-controlled card
            partNumber = partInformation.getIOPControlledFeatureCode();
            if (unitType == 0 || unitType == 1) {
                String partNumberSF2 = partInformation.getIOPControlledFeatureCodeSF2();
                if (partNumberSF2 != null)
                	partNumber = partNumberSF2;
            }
            
    		if (unitType == 7 ||
    			unitType == 19 ||
    			unitType == 20 ||
    			unitType == 22) {
    			String cassettedPartNumber = partInformation.getIOPControlledFeatureCodeCassetted();
    			if (cassettedPartNumber != null)
    				partNumber = cassettedPartNumber;
    		}
			if (slot.isCimModem() && partInformation.getIOPControlledFeatureCodeCIM() != null) {
				partNumber = partInformation.getIOPControlledFeatureCodeCIM();
            }
        } else if( slot.isIOPless() || unassignedSlotScope == Slot.UNASSIGNED_SCOPE.IOPLESS ) {      // IOP-less card
            partNumber = partInformation.getIOPlessFeatureCode();
            if (unitType == 0 || unitType == 1) {
            	String partNumberSF2 = partInformation.getIOPlessFeatureCodeSF2();
                if (partNumberSF2 != null)
                	partNumber = partNumberSF2;
                // The 9407-515 check sits inside the unit type 0 or 1 test, so that model's code
                // is never used for other unit types, and it replaces any SF2 code.
                if (systemModel.equals("9407-515")) {
                    String partNumber515 = partInformation.getIOPlessFeatureCode515();
                    if (partNumber515 != null)
                    	partNumber = partNumber515;
                }
            }
            if (unitType == 7 ||
            	unitType == 19 || 
                unitType == 20 ||
                unitType == 22) {
    			String cassettedPartNumber = partInformation.getIOPlessFeatureCodeCassetted();
    			if (cassettedPartNumber != null)
    				partNumber = cassettedPartNumber;
            }
			if (slot.isCimModem() && partInformation.getIOPlessFeatureCodeCIM() != null) {
				partNumber = partInformation.getIOPlessFeatureCodeCIM();
            }
            
            // no IOP card was found, so it must be a DASD or media card that doesn't require an IOP        
            if (partNumber == null) {
            	partNumber = partInformation.geti5OSOwnedDASDFeatureCode();
    			if (unitType == 22 || unitType == 28 ||
    					unitType == 23 || unitType == 25) {
    				String partNumberCarrier = partInformation.geti5OSOwnedDASDWithCarrierFeatureCode();
    				if (partNumberCarrier != null)
    					partNumber = partNumberCarrier;
    			}
            }
            
            if (partNumber == null) {
                partNumber = partInformation.getISeriesMediaFeatureCode();
                // The unit-type sets in this test and the next do not overlap, so at most one
                // media variant applies.
                if (unitType == 28 || unitType == 23 || unitType == 22) {
                	String partNumberCassetted = partInformation.getISeriesECLipzMediaFeatureCode();
        			if (partNumberCassetted != null)
        				partNumber = partNumberCassetted;

                }
               	if (unitType == 10 || unitType == 9) {
                	String partNumberMediaExp = partInformation.getISeriesMediaExpUnitFeatureCode();
        			if (partNumberMediaExp != null)
        				partNumber = partNumberMediaExp;
                }
            }
            
        } else if( slot.isDirectAttach() || unassignedSlotScope == Slot.UNASSIGNED_SCOPE.DIRECTATTACH ) {    // Direct-attach card
            // Overrides follow the same order as the IOP-less branch, SF2, 515 model, cassetted,
            // CIM, before falling back to the direct-attach DASD code.
            partNumber = partInformation.getDirectAttachFeatureCode();
            if (unitType == 0 || unitType == 1) {
            	String partNumberSF2 = partInformation.getDirectAttachFeatureCodeSF2();
            	if (partNumberSF2 != null)
            		partNumber = partNumberSF2;
                if (systemModel.equals("9407-515")) {
                    String partNumber515 = partInformation.getDirectAttachFeatureCode515();
                    if (partNumber515 != null)
                    	partNumber = partNumber515;
                }
            }
            
            if (unitType == 7 ||
            	unitType == 19 ||
                unitType == 20 ||
                unitType == 22) {
    			String cassettedPartNumber = partInformation.getDirectAttachFeatureCodeCassetted();
    			if (cassettedPartNumber != null)
    				partNumber = cassettedPartNumber;
            }

			if (slot.isCimModem() && partInformation.getDirectAttachFeatureCodeCIM() != null) {
				partNumber = partInformation.getDirectAttachFeatureCodeCIM();
            }
            
            if (partNumber == null)
            	partNumber = partInformation.getDirectAttachDASDFeatureCode();
            
        } else if( slot.isPSeries() || unassignedSlotScope == Slot.UNASSIGNED_SCOPE.PSERIES) {   // P-series card
            // Ordered so the C1 code on unit type 2 replaces the reduced-price code, and the
            // cassetted code replaces both where its unit types also match.
            partNumber = partInformation.getPSeriesFeatureCode();
            if (unitType == 2 ||
            	unitType == 4 ||
            	systemModel.equals("9116-561") ||
            	unitType == 1 ||
            	unitType == 6) {
            	String reducedPriceFeatureCode = partInformation.getReducedPriceFeatureCode();
        		if (reducedPriceFeatureCode != null)
        			partNumber = reducedPriceFeatureCode;
            	if (unitType == 2 && 
            			"C1".equals(slotName)) {
            		String reducedPriceFeatureCode505 = partInformation.getReducedPriceFeatureCode505();
            		if (reducedPriceFeatureCode505 != null)
            			partNumber = reducedPriceFeatureCode505;
            	}
            }
            if (unitType == 19 ||
            	unitType == 20 ||
            	unitType == 13 ||
                unitType == 14 ||
                unitType == 15 ||
			    unitType == 8) {
				String partNumberCassetted = partInformation.getPSeriesFeatureCodeCassetted();
        		if (partNumberCassetted != null)
        			partNumber = partNumberCassetted;
			}
            // DASD and media fallbacks only run while no card code was found, each tried in turn.
            if (partNumber == null) {
            	partNumber = partInformation.getAIXLinuxVIOSDASDFeatureCode();
    			if (unitType == 22 || unitType == 28 ||
    					unitType == 23 || unitType == 25) {
    				String partNumberCarrier = partInformation.getAIXLinuxVIOSDASDWithCarrierFeatureCode();
    				if (partNumberCarrier != null)
    					partNumber = partNumberCarrier;
    			}
            }

            
            if (partNumber == null) {
            	partNumber = partInformation.getPSeriesMediaFeatureCode();
            	// Unit types 2, 3 and 4 use the 505 media variant and 1, 6 and 7 the 561 variant;
            	// the sets are disjoint, so at most one applies.
            	if (unitType == 2 || 
                    unitType == 3 ||
                    unitType == 4) {
                	String partNumberRP = partInformation.getPSeriesMediaRPFeatureCode505();
            		if (partNumberRP != null)
            			partNumber = partNumberRP;
            	}
                
            	if (unitType == 1 ||
            		unitType == 6 ||
            		unitType == 7) {
                	String partNumberRP = partInformation.getPSeriesMediaRPFeatureCode561();
            		if (partNumberRP != null)
            			partNumber = partNumberRP;
            	}
            	            	
            }
        } else {                                            // No matching slot kind
        	// Reached when the slot matches no kind flag and its unassigned scope is NONE or does
        	// not match the slot-kind branches above.
        	return null;
        }
		
		return partNumber;
	}
	
	
    
    /**
     * Returns a list of the non-empty, non-embedded slots for which no part information is available.
     *
     * @return the slots with unidentifiable parts
     */
    public List<Slot> getSlotsWithUnidentifiableParts() {
    	// Uses the same traversal and filters as resolveFeatureCodes but does not check support,
    	// clear messages or notify handlers; a new list is built on each call and is empty when
    	// every slot has part information.
    	List<Slot> result = new ArrayList<Slot>();
		Iterator unitIterator = machine.getUnitIterator();
		while(unitIterator.hasNext()) {
			Unit unit = (Unit) unitIterator.next();
	        Iterator slotCollectionIter = unit.getSlotCollectionIterator();
	        while(slotCollectionIter.hasNext())
	        {
	            SlotCollection slotCollection = (SlotCollection) slotCollectionIter.next();
	            
	            Slot slot = null;
	            ListIterator slotIterator = slotCollection.getSlotIterator();
	            while( slotIterator.hasNext() )
	            {
	                slot = (Slot) slotIterator.next();
	                if (slot == null)
	                    continue;
	                
	                if (slot.isEmpty())
	                    continue;
	                
	                if (slot.isEmbedded())
	                    continue;

	                
	                PartInformation partInformation = slot.getPartInformation();
	                
	                if (partInformation == null) {
	                    result.add(slot);
	                }
	            }                
	        }
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.fcresolution.FeatureCodeResolver#resolveFeatureCodeForSlotAndDepenedentSlots(String, String, String)
	 */
	public Map<Slot, String> resolveFeatureCodeForSlotAndDepenedentSlots(
			String unitID, String sName, String slotName)
			throws UnsupportedOperationException {
		
		if (!machine.supportsDependentPartResolution())
			throw new UnsupportedOperationException("resolveFeatureCodeForSlotAndDepenedentSlots is not supported with this model.");

		Map<Slot, String> result = new HashMap<Slot, String>();
		// The unit's handler list is fetched before the slot lookup, so handlers are tied to the
		// unit named by unitID even if the slot belongs elsewhere.
		Unit unit = machine.getUnit(unitID);
		List<UnitFeatureCodeSpecialCaseHandler> handlers = unit.getFeatureCodeSpecialCaseHandlers();

		Slot slot = machine.getSlot(unitID, sName, slotName);
		// An unknown slot gives an empty map, and the handlers are never called.
		if (slot == null) {
			return result;
		}
		// Unlike full resolution, there are no empty or embedded checks, no empty-string
		// normalisation and no writes to the slot; results only go into the returned map.
		addSlotToUnitHandlers(handlers, slot);
		PartInformation partInformation = slot.getPartInformation();
		if (partInformation == null) {
			// A slot without part information is still listed, mapped to null, which HashMap
			// accepts, so callers can tell it was visited.
			result.put(slot, null);
		}
		else {
			// Determine what the proper part number is
			String featureCode = determineFeatureCode(partInformation, slot.getSlotCollection(), slot);
			result.put(slot, featureCode);
		}
		
		// Each dependent slot is handled like the main slot; if it is the same slot or appears
		// twice, the later put replaces the earlier entry.
		for (Slot dependentSlot : slot.getDependentSlots()) {
			addSlotToUnitHandlers(handlers, dependentSlot);

			PartInformation depPartInformation = dependentSlot.getPartInformation();
			if (depPartInformation == null) {
				result.put(dependentSlot, null);
			}
			else {
				// Determine what the proper part number is
				String featureCode = determineFeatureCode(depPartInformation, dependentSlot.getSlotCollection(), dependentSlot);
				result.put(dependentSlot, featureCode);
			}
		}
		
		// Handler results are merged last, so any slot a handler returns gets the handler's value
		// in place of the computed code.
		Map<Slot, String> depResult = notifyUnitHandlersResolve(handlers);
		result.putAll(depResult);
		return result;
	}

}
