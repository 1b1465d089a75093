package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 8231-E2C
 */
public class Tower_8231_E2C extends Tower_pHVx {
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2010";
    public static final String TOWER_NAME = "8231_E2C";
    public static final String TOWER_DESCRIPTION = "IBM pSeries 8231-E2C System Unit";

    /**
     * Default constructor
     */
    public Tower_8231_E2C() {
        super();
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    public void initValidaters() {
    }

    public String determineCableRequied(LPARConfig lparConfig) throws ConfigException {
    	return null;
    }
    
    
	/**
	 *  Handles backplane based features build slot(s) and drawer(s)
     * @param backplaneFeatureCodes   list of feature codes for backplanes
	 */
	public void setBackplaneFeatureCode(List<String> backplaneFeatureCodes) throws ConfigException {
		// Only the first entry is used and the list must not be empty. A null first entry leaves
		// the backplane unchanged.
		if (backplaneFeatureCodes.get(0) != null) {
			setBackplaneFeatureCode(backplaneFeatureCodes.get(0));
		}
	}    
    
	/**
	 * Processes the selected backplane based feature code
     * @param backplaneFeatureCode   feature code for backplane
	 */
    public void setBackplaneFeatureCode(String backplaneFeatureCode) throws ConfigException {

    	// only set backplane feature if it has been passed in
    	if (backplaneFeatureCode == null)
    		return;
    	
    	Backplane backplane = this.getBackplane("P3");
		
		// D7 is made slimline before the removal check below, so it stays slimline even when that
		// check throws.
		DriveBay d7 = (DriveBay) this.getSlotByName("D7", null);
		
		// always set D7 to slimline, even if backplane changes
		d7.setSlimline(true);

		// an empty feature code selects the default backplane
		if (backplaneFeatureCode.equals("")) {
			// The selectable backplane list must hold at least one entry here.
			backplaneFeatureCode = getSelectableBackplanes().get(0);  // default to first one
		}

		boolean isDifferent = false;

		if (backplane.getFeatureCode() != null) 
		{
			// The first two tests together mean exactly one of the old and new codes is a six-DASD
			// feature. Moving between two six-DASD codes, or between two codes outside that set,
			// does not count as a change. Example: an old six-DASD code and a new three-DASD code
			// give isDifferent = true.
			if (      	// old or new backplane is a six DASD backplane
					(sixDASDBackplaneFeatures.contains(backplane.getFeatureCode()) || sixDASDBackplaneFeatures.contains(backplaneFeatureCode)) 
						    	
					// if one is not either false or true --> backplane has changed
				&& ((sixDASDBackplaneFeatures.contains(backplane.getFeatureCode()) && sixDASDBackplaneFeatures.contains(backplaneFeatureCode)) == false)	
				&& (backplane.getFeatureCode().equals(backplaneFeatureCode) == false)) 
			{ // parts in D4-D6 must already be removed
				isDifferent = true;
				// Throwing here, before setFeatureCode, leaves P3 on its old code while D4-D6
				// still hold parts.
				if ((this.getSlotByName("D4", null).getAssignedPart() != null) ||
							(this.getSlotByName("D5", null).getAssignedPart() != null)||
							(this.getSlotByName("D6", null).getAssignedPart() != null)){
						// If the parts are not removed, throw exception to inform the calling program not to complete the change
						throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");
					}
           }	
		}	
		backplane.setFeatureCode(backplaneFeatureCode);
		
		// A code in neither the six-DASD nor the three-DASD set is stored on P3, but the bays,
		// drive bay groups and C18 are left as they were.
		if (sixDASDBackplaneFeatures.contains(backplaneFeatureCode)) {
    		Iterator it = this.getDriveBayGroups().iterator();
    		while (it.hasNext())
    		{
    			DriveBayGroup dbGroup = (DriveBayGroup) it.next();
    			// Each drive bay group holds at most one drive. The available count is reset to
    			// that maximum only when the backplane family changed, so existing counts survive
    			// a reselect within the same family.
    			dbGroup.setMaxDrives(1);
    			if (isDifferent)
    				dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
    		}
            
            // The six-DASD layout shows D1-D6 and hides P1D1/P1D2. The three-DASD branch below
            // hides D4-D6 and shows P1D1/P1D2 instead.
            this.getSlotByName("D1", null).setHidden(false);
            this.getSlotByName("D2", null).setHidden(false);
            this.getSlotByName("D3", null).setHidden(false);
            this.getSlotByName("D4", null).setHidden(false);
            this.getSlotByName("D5", null).setHidden(false);
            this.getSlotByName("D6", null).setHidden(false);
            this.getSlotByName("P1D1", null).setHidden(true);
            this.getSlotByName("P1D2", null).setHidden(true);

            // FC 5268 places an embedded card into the C18 slot
            if(backplaneFeatureCode.equals("5268")) {
                // Each call with 5268 builds a new embedded part that replaces whatever C18 held.
                // Its slot group takes T7's partition, so the two start out in the same partition.
                Part emb0CableSCSI = PartFactory.buildEmbeddedPart("2BD9", "C18", getName(),"PCICard");
                emb0CableSCSI.setContainingTower(this);
                this.getSlotByName("C18", null).setAssignedPart(emb0CableSCSI);
                this.getSlotByName("C18", null).getSlotGroup().setAssignedPartition(this.getSlotByName("T7", null).getActualPartition());
                if(this.getSlotByName("T7", null).getAssignedPart() != null) { // pair the C18 card with the IOA in T7
                    ((PCICard) emb0CableSCSI).setPairedPCICard((PCICard)this.getSlotByName("T7", null).getAssignedPart());
                }
            } else {
                // Any six-DASD code other than 5268 empties C18 and clears the T7 pairing, undoing
                // what the 5268 branch set up.
                this.getSlotByName("C18", null).setAssignedPart(null);	// toss away this placeholder
                if(this.getSlotByName("T7", null).getAssignedPart() != null) { // unpair the IOA in T7 since C18 is empty
                    ((PCICard) this.getSlotByName("T7", null).getAssignedPart()).setPairedPCICard(null);
                }
            }

            ((DriveBay) this.getSlotByName("D1", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D2", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D3", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D4", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D5", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D6", null)).setSFF(true);
        } else if(threeDASDBackplaneFeatures.contains(backplaneFeatureCode)) {
        	
    		// Same one-drive limit as the six-DASD branch. C18 is emptied because only FC 5268
    		// places a card there.
    		Iterator it = this.getDriveBayGroups().iterator();
    		while (it.hasNext())
    		{
    			DriveBayGroup dbGroup = (DriveBayGroup) it.next();
    			dbGroup.setMaxDrives(1);
    			if (isDifferent)
    				dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
    		}
        	
            this.getSlotByName("C18", null).setAssignedPart(null);	// toss away this placeholder
            if(this.getSlotByName("T7", null).getAssignedPart() != null) { // unpair the IOA in T7 since C18 is empty
                ((PCICard) this.getSlotByName("T7", null).getAssignedPart()).setPairedPCICard(null);
            }

            this.getSlotByName("D1", null).setHidden(false);
            this.getSlotByName("D2", null).setHidden(false);
            this.getSlotByName("D3", null).setHidden(false);
            this.getSlotByName("D4", null).setHidden(true);
            this.getSlotByName("D5", null).setHidden(true);
            this.getSlotByName("D6", null).setHidden(true);
            this.getSlotByName("P1D1", null).setHidden(false);
            this.getSlotByName("P1D2", null).setHidden(false);

            ((DriveBay) this.getSlotByName("D1", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D2", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D3", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D4", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D5", null)).setSFF(true);
            ((DriveBay) this.getSlotByName("D6", null)).setSFF(true);
        }	
	    
	}

	/**
	 * Is the adapter (I/O Adapter needed to control IO) ok for being placed in the
	 * slot to control the DriveBay (DriveBayGroup) and SlotGroup
	 * 
	 * Note: This is a specialized instance of the method in the power tower parent class.
	 *
     * @param slotGroup        Slot Group where IOA is to be placed
     * @param card             PCI Card to be placed in the slot group
     * @param slot             specific slot in the group where the IOA may be placed (if it makes any difference)
     * @param driveBayGroup    Drive Bay Group that the card will be used to control
     * @param driveBayGroup2   additional Drive Bay Group that this card may also be expected to control
     * 
	 * @return true if the I/O Adapter can control the I/O devices specified to be controlled
	 *         otherwise false
	 */
	public boolean isOkForControllingIOA( 
			SlotGroup slotGroup,
            PartSlot slot, 
            PCICard card,
            DriveBayGroup driveBayGroup, 
            DriveBayGroup driveBayGroup2) {

		   boolean result = false;
		    
		   // only the card assigned to T7 may control the drive bays
		   Part T7IOA = this.getSlotByName("T7", null).getAssignedPart();
		   // Only identity with the part now in T7 counts. The slot group, slot and both drive bay
		   // groups are not consulted.
		   if(card == T7IOA) {
				result = true;
		   }		   
		   return result;
	}

	
	/**
	 * Method to generate the list of required items for the system.
	 *  
	 * @param lparConfig  The LPAR configuration
	 * 
     * @return  the array list of all the required parts managed/tracked under this object
     */	
	public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException {

		ArrayList containerArrayList = new ArrayList();
		Part requiredFC = null;
		
        // The processor feature is read from the first tower in the configuration, not from this
        // tower.
        Tower firstTower = lparConfig.getTower(0);
        String processorFC = firstTower.getProcessorFeatureCode();

        // if 1 processor card in system then add 7317 else add 7318
        int numProcessorCards = lparConfig.getProperties().getNumProcCardsByPackage(processorFC);
        requiredFC = null;
        // Exactly one processor card gives 7317. Any other count, zero included, gives 7318.
        if(numProcessorCards==1){
            requiredFC = PartFactory.buildNonPlaceablePart("7317","Generic");
        }else{
            requiredFC = PartFactory.buildNonPlaceablePart("7318","Generic");
        }
        containerArrayList.add(requiredFC);
		
		// The result always holds exactly one part.
		return (Part[]) containerArrayList.toArray(new Part[containerArrayList.size()]);
	}	
	

	/**
	 * Determine the backplane feature code of the p3 backplane for the tower
	 * 
	 * @return backplane feature code
	 */
	public String getBackplaneFeatureCode() {
		return this.getBackplane("P3").getFeatureCode();
	}
    
    /**
     * Is this slot an EMB slot in the Tower?
     *
     * @param     slotName   Slot name
     *
     * @return True = yes, False = no
     */
    public boolean isEMBSlot(String slotName) {
    	// C18 counts as an EMB slot only while P3 carries FC 5268, the code that places the
    	// embedded card there. Otherwise the properties decide, as for every other slot.
    	if ("C18".equals(slotName)) {
    		if(getBackplaneFeatureCode() != null && getBackplaneFeatureCode().equals("5268")) {
    			return true;
    		}
    	}
    	return prop.isEMBSlot(getName(), slotName);
    }

    /**
     * Derive the slot order from the properties file.
     * Return a Vector of vectors of Strings, 
     * where each vector represents a group of slots that belong together.
     *
     * There is special handling for SSDModuleController so that SSD modules appear separate from other parts in the SPT. 
     *
     * @return A Vector of vectors of Strings representing slots belonging together
     */
	public Vector<Vector<String>> getSlotOrderForSPT() {

		// Get the slot order from the properties file.
        Vector slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

        // If none of the slots have an SSDModuleController, 
        //     then do not construct the "group of groups" Vector
        if(getDynamicBackplanes().isEmpty()) {

            // Need to return the "real" slot names
            Vector newSlotOrder = new Vector();
            // With no SSD module backplanes the groups are kept as they are, and only each
            // property name is mapped to its real slot name.
            for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
            	Vector<String> newGroup = new Vector<String>();
                for (String slotName: slotGroup) {
            		newGroup.add(getRealSlotName(slotName));
                }
            	newSlotOrder.add(newGroup);
            }
            // The vector from getSlotOrder is cleared and refilled in place, so the caller
            // receives that same object.
            slotOrder.clear();
            slotOrder.addAll(newSlotOrder);
            return slotOrder;
        }

        Vector newSlotOrder = new Vector();

        for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
            Vector<String> newSlotGroup = new Vector<String>();
            for (String slotName: slotGroup) {

                // Lookups still use the property names; mapping to real names waits until after
                // grouping. A name with no slot is kept in the current group.
                PartSlot slot = this.getSlotByName(slotName, null);
                if (slot != null && slot.getAssignedPart() != null) {

                    // if the IOA controlling the SSD has ANY SSDModuleController attached, 
                    //     then this fact must come out in the SPT for the SSD modules.
                    if(slot.getAssignedPart() instanceof SSDModuleController) {

                        // Append the parent in the "master" group,
                        //     then add a new group just for the child modules
                        newSlotGroup.add(slotName);
                        // A controller closes the current group with itself as the last member,
                        // and its module slots follow as a group of their own. Example: [T1, T2,
                        // T3] with an SSD controller in T2 becomes [T1, T2], [module slots], [T3].
                        // A controller in the last slot leaves an empty trailing group.
                        newSlotOrder.add(newSlotGroup);

                        Vector<String> ssdControllerSlotGroup = new Vector<String>();
                        SSDModuleController ssdModuleController = (SSDModuleController) slot.getAssignedPart();

                        // Module slots are gathered from every dynamic backplane of the
                        // controller, in backplane order and then slot order.
                        for (Object backplane : ssdModuleController.getDynamicBackplanes()) {
                            for (PartSlot ssdSlot : ((Backplane) backplane).getSlots()) {
                                ssdControllerSlotGroup.add(ssdSlot.getName());
                            }
                        }
                        newSlotOrder.add(ssdControllerSlotGroup);

                        // Start a new group for any additional IOAs
                        newSlotGroup = new Vector<String>();
                    }
                    else 
                    {
                        newSlotGroup.add(slotName);
                    }
                }
                else
                {
                    newSlotGroup.add(slotName);
                }
            }
            newSlotOrder.add(newSlotGroup);
        }
        slotOrder.clear();
        slotOrder.addAll(newSlotOrder);
        
        // Replace partial slot names with real slot names
        Vector finalSlotOrder = new Vector();
        // Module slot names pass through getRealSlotName here too, together with the property
        // names.
        for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
        	Vector<String> newGroup = new Vector<String>();
            for (String slotName: slotGroup) {
        		newGroup.add(getRealSlotName(slotName));
            }
        	finalSlotOrder.add(newGroup);
        }
        slotOrder.clear();
        slotOrder.addAll(finalSlotOrder);

        return slotOrder;
    }
	
	
	/**
	 * Order the slots in the ports tab.
	 * override to account for ssdCard in slot
	 *
     * @return A Vector of vectors of Strings representing slots belonging together
	 */
	public Vector<Vector<String>> getSlotOrderForLVT() {

        // Get the slot order from the properties file.
        Vector slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

        // If none of the slots have an SSDModuleController, then do not construct the "group of groups" Vector
        if(getDynamicBackplanes().isEmpty()) {
            // Unlike the SPT order, the LVT order keeps the property slot names, and this branch
            // returns the properties vector unchanged.
            return slotOrder;
        }

        Vector newSlotOrder = new Vector();

        for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
            Vector<String> newSlotGroup = new Vector<String>();
            for (String slotName: slotGroup) {

                PartSlot slot = this.getSlotByName(slotName, null);
                // A name with no slot is kept in the current group.
                if (slot != null && slot.getAssignedPart() != null) {
                    // if the IOA controlling the SSD has ANY SSDModuleController attached, then this fact must come out for the SSD modules.
                    if(slot.getAssignedPart() instanceof SSDModuleController) {
                        // Append the parent in the "master" group, then add a new group just for the child modules
                        newSlotGroup.add(slotName);
                        newSlotOrder.add(newSlotGroup);
                        Vector<String> ssdSlotGroup = new Vector<String>();
                        SSDModuleController ssdModuleController = (SSDModuleController) slot.getAssignedPart();
                        for (Object backplane : ssdModuleController.getDynamicBackplanes()) {
                            for (PartSlot ssdSlot : ((Backplane) backplane).getSlots()) {
                                ssdSlotGroup.add(ssdSlot.getName());
                            }
                        }
                        newSlotOrder.add(ssdSlotGroup);
                        newSlotGroup = new Vector<String>();  // Start a new group for any additional IOAs
                    }
                    else {
                        newSlotGroup.add(slotName);
                    }
                }
                else {
                    newSlotGroup.add(slotName);
                }
            }
            newSlotOrder.add(newSlotGroup);
        }
        slotOrder.clear();
        slotOrder.addAll(newSlotOrder);
        return slotOrder;
	}

	/**
	 * Indicate if the CCIN requires a specific controlling IOA
	 * override for support of T7 (CCIN 1124 and 1123)
	 *
	 * @return PartSlot if one is required, null otherwise
	 */
	public PartSlot getSpecialControllingIOA(String CCIN) {
		PartSlot specialIOASlot = null;

		// Drives with CCIN 1124 or 1123 must be controlled from T7. Any other CCIN returns null,
		// meaning no slot is required.
		if(CCIN.equals("1124") || CCIN.equals("1123")) {
			specialIOASlot = getSlotByName("T7", null); 
		}
		
		return specialIOASlot;
	}

    /**
     * Is it okay to change the partition for the specified Partition based on slot location
     *
     * @param vRules        Validation Rules for this change
     * @param  pIndex          the index of the unit BEFORE the change
     * @param  pIndex2         the index of the unit AFTER the change
     * @param p               Partition for this unit BEFORE the change
     * @param slotName        Slot for this unit after the change
     *
     * @throws ConfigException  if there is a problem
     */
    public void isOKForChangingPartition(Vector<ConfigException> vRules, int pIndex, int pIndex2, Partition p, String slotName) throws ConfigException {

        // The controller in T7 cannot be changed while a part is assigned to P1D2

        if (slotName.equals("T7")) { 

            // The check applies only to T7 and only while P1D2 holds a part. It throws at once
            // instead of adding to vRules.
            PartSlot otherSlot = this.getSlotByName("P1D2", null);
            if(otherSlot.getAssignedPart() != null) {

                throw new ConfigException(
                    50,
                    MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeControllerToPartition"), 
                        new Object[] {"P1-T7", otherSlot.getAssignedPart().getName(), mapSlotName("P1D2",LPARConfig.usingInsulationLayer_)}
                        ),
                    true
                );
            }
        }
    }

}
