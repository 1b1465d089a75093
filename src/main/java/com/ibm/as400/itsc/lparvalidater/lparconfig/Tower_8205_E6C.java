/*
 * Models one system unit tower whose P2 backplane feature code decides how its drive bays D1 to D8
 * appear, whether C19 holds a built-in card, and which cards may control its drives. Setting the
 * backplane first checks that changing between backplane families leaves D7 and D8 empty, then
 * stores the code and reshapes the drive bay groups, bays and C19/T9 cards to match. The two slot
 * order methods start from the slot order in the properties and split groups after D3 when C19
 * holds part "5631". When dynamic backplanes exist, they also insert the slots of riser and SSD
 * controller backplanes. Only the SPT order maps each name through getRealSlotName at the end. The
 * controlling-IOA and EMB-slot checks read the same P2 code and the parts in C19 and T9.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Tower_8205_E6C extends Tower_pHVx {
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2010";

    // define some consts
    public static final String TOWER_NAME = "8205_E6C";
    public static final String TOWER_DESCRIPTION = "IBM pSeries 8205-E6C System Unit";

    /**
     * Fills the inherited name and description fields, so getName() reports TOWER_NAME for this
     * tower.
     */
    public Tower_8205_E6C(){
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    /**
     * Returns null for every configuration, so this tower never reports a required cable.
     */
    public String determineCableRequied(LPARConfig config) throws ConfigException {
        return null;
    }

    /**
     * Uses only the first element of the list; an empty list throws IndexOutOfBoundsException, and
     * a null first element leaves the backplane unchanged.
     */
    @Override
    public void setBackplaneFeatureCode(List<String> code) throws ConfigException {
        // only support single backplane/ resource
        if (code.get(0) != null) {
            setBackplaneFeatureCode(code.get(0));
        }
    }

    /**
     * A null code changes nothing, not even D9. An empty string, as read from XML, stands for the
     * first selectable backplane. The relocation check runs before the feature code is stored, so
     * a rejected change keeps the old code.
     */
    public void setBackplaneFeatureCode(String code) throws ConfigException {
    	//will allow user to select backplane "" when reading xml
        if (code != null) {
            // Every step below assumes the tower defines a P2 backplane and slots D1 to D9, C19
            // and T9; a missing one ends in a NullPointerException or ClassCastException.
            Backplane backplane = getBackplane("P2");
            //just make D9 as a slimline
            ((DriveBay) this.getSlotByName("D9", null)).setSlimline(true);
            if (code.equals("")){
                // For example, "" becomes getSelectableBackplanes().get(0), and that code then
                // goes through the same checks as an explicit one.
                code = getSelectableBackplanes().get(0);
            }
            // reloc becomes true only when the change crosses into or out of the eight-DASD
            // family. It later resets the drive bay groups' available drive counts. When the
            // current code is null, no relocation check is made.
            boolean reloc = false;
            if (backplane.getFeatureCode()!= null &&
            		( eightDASDBackplaneFeatures.contains(backplane.getFeatureCode()) || 
            				eightDASDBackplaneFeatures.contains(code))){
            	
                // Moving between two eight-DASD codes keeps D7 and D8 and needs no relocation.
                if (eightDASDBackplaneFeatures.contains(backplane.getFeatureCode()) && eightDASDBackplaneFeatures.contains(code)){
                    //do nothing
                }else{
                	// Crossing families needs D7 and D8 to be empty. For example, moving from an
                	// eight-DASD code to a six-DASD code while D7 holds a drive throws
                	// ConfigException, and the old code stays in place.
                	reloc=true;
                    if (!backplane.getFeatureCode().equals(code)){
                        //make sure there are no parts in the slot that needs to be relocated
                        if (getSlotByName("D7", null).getAssignedPart() != null
                            || getSlotByName("D8", null).getAssignedPart() != null) {
                            throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");

                        }
                    }
                }
            }
            // A code in neither the six-DASD nor the eight-DASD set is stored, but slots, groups
            // and the C19 card stay as they were.
            backplane.setFeatureCode(code);
            // Need to inform the DASD slot that it has slots changed
            if (this.sixDASDBackplaneFeatures.contains(code)) {//set the driveBayGroups for this backplane
                for (DriveBayGroup dbg: getDriveBayGroups()){
                	// Each drive bay group is limited to one drive.
                	dbg.setMaxDrives( 1);
                	// The available count is refilled to the new maximum only after a family
                	// change; otherwise the group's current availability is kept.
                	if (reloc)
                		dbg.setDrivesAvailable(dbg.getMaxDrives());
                }
                //make sure the built-in part in C19 is removed
                getSlotByName("C19", null).setAssignedPart(null);
                //make sure the card in T9 is no longer paired
                if (getSlotByName("T9", null).getAssignedPart() != null){
                    ((PCICard)getSlotByName("T9", null).getAssignedPart()).setPairedPCICard(null);
                }
                //hide the D7, D8 the backplane
                getSlotByName("D1", null).setHidden(false);
                getSlotByName("D2", null).setHidden(false);
                getSlotByName("D3", null).setHidden(false);
                getSlotByName("D4", null).setHidden(false);
                getSlotByName("D5", null).setHidden(false);
                getSlotByName("D6", null).setHidden(false);
                getSlotByName("D7", null).setHidden(true);
                getSlotByName("D8", null).setHidden(true);
                //set the drive bays as SFF
                ((DriveBay) this.getSlotByName("D1", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D2", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D3", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D4", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D5", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D6", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D7", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D8", null)).setSFF(true);
            } else if (this.eightDASDBackplaneFeatures.contains(code)) {
                 //set sbackplane drivebay group
                for (DriveBayGroup dbg: getDriveBayGroups()){
                	// Eight-DASD layout uses the same one-drive limit per group and the same
                	// refill on relocation as the six-DASD branch.
                	dbg.setMaxDrives(1);
                	if (reloc)
                		dbg.setDrivesAvailable(dbg.getMaxDrives());
                }                
                //set the built-in part in C19
                Part part = PartFactory.buildEmbeddedPart("2BD9", "C19", this.getName(), "PCICard");
                // The embedded card is bound to this tower before it goes into C19, replacing
                // whatever C19 held before.
                part.setContainingTower(this);
                getSlotByName("C19", null).setAssignedPart(part);
                //pair the built-in part with the card in T9
                if (getSlotByName("T9", null).getAssignedPart() != null){
                    ((PCICard)part).setPairedPCICard((PCICard)getSlotByName("T9", null).getAssignedPart());
                }
                //show the D7, D8
                getSlotByName("D1", null).setHidden(false);
                getSlotByName("D2", null).setHidden(false);
                getSlotByName("D3", null).setHidden(false);
                getSlotByName("D4", null).setHidden(false);
                getSlotByName("D5", null).setHidden(false);
                getSlotByName("D6", null).setHidden(false);
                getSlotByName("D7", null).setHidden(false);
                getSlotByName("D8", null).setHidden(false);
                //set all drive bays to be SFF
                ((DriveBay) this.getSlotByName("D1", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D2", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D3", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D4", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D5", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D6", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D7", null)).setSFF(true);
                ((DriveBay) this.getSlotByName("D8", null)).setSFF(true);
            }
        }
    }



	/**
	 * The override is empty, so this tower registers no validaters of its own.
	 */
	@Override
	public void initValidaters() {
		//there are no validaters
	}



	/**
	 * Builds the slot order for SPT in up to four passes. Each pass clears the vector returned by
	 * getSlotOrder and refills it, and that same vector object is returned.
	 */
	public Vector<Vector<String>> getSlotOrderForSPT() {
		Vector<Vector<String>> slotOrder;
		slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);
		//checking base backplane
		PartSlot slot;
		slot = getSlotByName("C19", null);
		// When C19 holds part "5631", each group is cut after D3. For example, [D1,D2,D3,D4,D5]
		// becomes [D1,D2,D3] and [D4,D5]. A group ending in D3 leaves an empty group after it.
		if (slot.getAssignedPart() != null && slot.getAssignedPart().getName().equals("5631")){
			//split each slot order group after D3
			Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
			for (Vector<String> singleSlotOrderA : slotOrder){
				Vector<String> singleSlotOrder = new Vector<String>();
				for (String slotName : singleSlotOrderA){
					singleSlotOrder.add(slotName);
					if (slotName.equals("D3")){
						slotOrder2.add(singleSlotOrder);
						singleSlotOrder = new Vector<String>();
					}
				}
				slotOrder2.add(singleSlotOrder);
			}
			slotOrder.clear();
			slotOrder.addAll(slotOrder2);
		}

		// With no dynamic backplanes, the riser and SSD passes are skipped and only the names are
		// mapped to real slot names.
		if (getDynamicBackplanes().isEmpty()){
			//check to see if there are dynamic backplane installed
			//check if there are any PCIRiser card or dynamic sssd card in any slot
			//if non, then just return the real slot name, and not doing the following further processing
			Vector<Vector<String>> slotOrder5 = new Vector<Vector<String>>();
			for (Vector<String> singleSlotOrderA : slotOrder){
				Vector<String> singleSlotOrder = new Vector<String>();
				for (String slotName : singleSlotOrderA){
					singleSlotOrder.add(getRealSlotName(slotName));
				}
				slotOrder5.add(singleSlotOrder);
			}
			slotOrder.clear();
			slotOrder.addAll(slotOrder5);
			return slotOrder;
		}

		//process generic slot order for PCIRiser

		Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
		// Riser pass: after each slot that holds a PCIRiserCard, the slots of that card's dynamic
		// backplanes are inserted in the same group. For example, [A,B] with a riser in A whose
		// backplane has slots X and Y becomes [A,X,Y,B].
		for (Vector<String> singleSlotOrderA : slotOrder){
			Vector<String> singleSlotOrder2 = new Vector<String>();
			for (String slotName : singleSlotOrderA){
				// Names that getSlotByName cannot find come back null and are copied unchanged.
				PartSlot partSlot = getSlotByName(slotName, null);
				if (partSlot != null && partSlot.getAssignedPart() != null){
					if (partSlot.getAssignedPart() instanceof PCIRiserCard){
						singleSlotOrder2.add(slotName);
						//may have dynamic backplanes installed propertly
						Iterator iterator = ((PCIRiserCard)partSlot.getAssignedPart()).getDynamicBackplanes().iterator();
						while (iterator.hasNext()){
							//at least one dynamic backplane installed
							for (PartSlot slotA : ((Backplane)iterator.next()).getSlots()){
								singleSlotOrder2.add(slotA.getName());
							}
						}
					}else{
						singleSlotOrder2.add(slotName);
					}
				}else{
					singleSlotOrder2.add(slotName);
				}
			}
			slotOrder2.add(singleSlotOrder2);
		}
		slotOrder.clear();
		slotOrder.addAll(slotOrder2);



		//start processing for sssd
		Vector<Vector<String>> slotOrderC = new Vector<Vector<String>>();
		// SSD pass: a slot holding an SSDModuleController closes its group. The controller's
		// backplane slots form a group of their own, and the remaining names start a new group.
		// For example, [A,B,C] with a controller in B whose backplane has S1 and S2 becomes [A,B],
		// [S1,S2], [C].
		for (Vector<String> singleSlotOrderA : slotOrder){
			Vector<String> singleSlotOrder = new Vector<String>();
			for (String slotName : singleSlotOrderA){
				PartSlot partSlot = getSlotByName(slotName, null);
				if (partSlot != null && partSlot.getAssignedPart() != null){
					// Slots added by the riser pass are looked up here too, so a controller on a
					// riser backplane is also split out.
					if (partSlot.getAssignedPart() instanceof SSDModuleController){
						singleSlotOrder.add(slotName);
						slotOrderC.add(singleSlotOrder);
						Vector<String> singleSlotOrder2 = new Vector<String>();
						//may have dynamic backplanes installed propertly
						Iterator iterator = ((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().iterator();
						while (iterator.hasNext()){
							//at least one dynamic backplane installed
							for (PartSlot slotA : ((Backplane)iterator.next()).getSlots()){
								singleSlotOrder2.add(slotA.getName());
							}
						}
						slotOrderC.add(singleSlotOrder2);
						singleSlotOrder = new Vector<String>();
					}else{
						singleSlotOrder.add(slotName);	
					}
				}else{
					singleSlotOrder.add(slotName);
				}
			}
			slotOrderC.add(singleSlotOrder);
		}
		slotOrder.clear();
		slotOrder.addAll(slotOrderC);
		
		
		// Real slot names are applied last, so the earlier passes still look up slots by their
		// unmapped names.
		Vector<Vector<String>> slotOrder5 = new Vector<Vector<String>>();
		for (Vector<String> singleSlotOrderA : slotOrder){
			Vector<String> singleSlotOrder = new Vector<String>();
			for (String slotName : singleSlotOrderA){
				singleSlotOrder.add(getRealSlotName(slotName));
			}
			slotOrder5.add(singleSlotOrder);
		}
		slotOrder.clear();
		slotOrder.addAll(slotOrder5);

		return slotOrder;
	}

	/**
	 * Builds the same groups as getSlotOrderForSPT, including the D3 split and the riser and SSD
	 * expansion, but returns the names without the getRealSlotName mapping.
	 */
	public Vector<Vector<String>> getSlotOrderForLVT() {
		Vector<Vector<String>> slotOrder;
		slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);
		PartSlot slot = getSlotByName("C19", null);
		if (slot.getAssignedPart() != null && slot.getAssignedPart().getName().equals("5631")){
			Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
			for (Vector<String> singleSlotOrderA : slotOrder){
				Vector<String> singleSlotOrder = new Vector<String>();
				for (String slotName : singleSlotOrderA){
					singleSlotOrder.add(slotName);
					if (slotName.equals("D3")){
						slotOrder2.add(singleSlotOrder);
						singleSlotOrder = new Vector<String>();
					}
				}
				slotOrder2.add(singleSlotOrder);
			}
			slotOrder.clear();
			slotOrder.addAll(slotOrder2);
		}


		// Unlike the SPT order, the early return gives the names as they stand.
		if (getDynamicBackplanes().isEmpty()){
			//check to see if there are dynamic backplane installed
			//check if there are any PCIRiser card or dynamic sssd card in any slot
			//if non, then just return the slot order, and not doing the following further processing
			return slotOrder;
		}

		//process generic slot order for PCIRiser

		Vector<Vector<String>> slotOrder2 = new Vector<Vector<String>>();
		for (Vector<String> singleSlotOrderA : slotOrder){
			Vector<String> singleSlotOrder2 = new Vector<String>();
			for (String slotName : singleSlotOrderA){
				PartSlot partSlot = getSlotByName(slotName, null);
				if (partSlot != null && partSlot.getAssignedPart() != null){
					if (partSlot.getAssignedPart() instanceof PCIRiserCard){
						singleSlotOrder2.add(slotName);
						//may have dynamic backplanes installed propertly
						Iterator iterator = ((PCIRiserCard)partSlot.getAssignedPart()).getDynamicBackplanes().iterator();
						while (iterator.hasNext()){
							//at least one dynamic backplane installed
							for (PartSlot slotA : ((Backplane)iterator.next()).getSlots()){
								singleSlotOrder2.add(slotA.getName());
							}
						}
					}else{
						singleSlotOrder2.add(slotName);
					}
				}else{
					singleSlotOrder2.add(slotName);
				}
			}
			slotOrder2.add(singleSlotOrder2);
		}
		slotOrder.clear();
		slotOrder.addAll(slotOrder2);




		//start processing for sssd
		Vector<Vector<String>> slotOrderC = new Vector<Vector<String>>();
		for (Vector<String> singleSlotOrderA : slotOrder){
			Vector<String> singleSlotOrder = new Vector<String>();
			for (String slotName : singleSlotOrderA){
				PartSlot partSlot = getSlotByName(slotName, null);
				if (partSlot != null && partSlot.getAssignedPart() != null){
					if (partSlot.getAssignedPart() instanceof SSDModuleController){
						singleSlotOrder.add(slotName);
						slotOrderC.add(singleSlotOrder);
						Vector<String> singleSlotOrder2 = new Vector<String>();
						//may have dynamic backplanes installed propertly
						Iterator iterator = ((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().iterator();
						while (iterator.hasNext()){
							//at least one dynamic backplane installed
							for (PartSlot slotA : ((Backplane)iterator.next()).getSlots()){
								singleSlotOrder2.add(slotA.getName());
							}
						}
						slotOrderC.add(singleSlotOrder2);
						singleSlotOrder = new Vector<String>();
					}else{
						singleSlotOrder.add(slotName);	
					}
				}else{
					singleSlotOrder.add(slotName);
				}
			}
			slotOrderC.add(singleSlotOrder);
		}
		slotOrder.clear();
		slotOrder.addAll(slotOrderC);


		return slotOrder;
	}

    /**
     * Decides by the P2 code and by reference identity with the parts in C19 and T9. With EJ01,
     * only the T9 card qualifies. With 5618 and C19 occupied, groups D1 to D3 need the C19 card,
     * groups D4 to D6 need the T9 card, and any other group name fails. With 5618 and C19 empty,
     * the T9 card qualifies. Any other code returns false.
     */
    @Override
    public boolean isOkForControllingIOA(SlotGroup sg, PartSlot partslot,
            PCICard card, DriveBayGroup firstAddedDriveBayGroup,
            DriveBayGroup secondAddedDriveBayGroup) {
        boolean result = false;
        String fcode = getBackplane("P2").getFeatureCode();
        PartSlot c19 = getSlotByName("C19",null);
        PartSlot t09 = getSlotByName("T9",null);
        // The literal comes first in equals, so a null P2 feature code just fails the test.
        if ("EJ01".equals(fcode) && card == t09.getAssignedPart()){
            result = true;
        } else if ("5618".equals(fcode)) {
            if (c19.getAssignedPart() != null) {
                // firstAddedDriveBayGroup is only dereferenced on this path, so it must be
                // non-null when the code is 5618 and C19 is occupied.
                if (firstAddedDriveBayGroup.getName().equals("D1") ||firstAddedDriveBayGroup.getName().equals("D2") ||firstAddedDriveBayGroup.getName().equals("D3")){
                    if (card == c19.getAssignedPart()){
                        result = true;
                    }
                } else if (firstAddedDriveBayGroup.getName().equals("D4") ||firstAddedDriveBayGroup.getName().equals("D5") ||firstAddedDriveBayGroup.getName().equals("D6")){
                    if (card == t09.getAssignedPart()){
                        result = true;
                    }
                }
            } else {
                if (card == t09.getAssignedPart()){

                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * C19 counts as an EMB slot whenever the backplane code is EJ01. Every other case falls back
     * to the property lookup for this tower's name.
     */
    @Override
    public boolean isEMBSlot(final String slotName) {
    	if ("C19".equals(slotName) && getBackplaneFeatureCode() != null && getBackplaneFeatureCode().equals("EJ01")) {
    		return true;
    	}
        return prop.isEMBSlot(getName(), slotName);
    }
}
