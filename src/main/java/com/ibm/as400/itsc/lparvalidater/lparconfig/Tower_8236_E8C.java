package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Vector;

/**
 * Fixed-name system unit model. Its slot order rewrites the property-file order so slots show
 * under their real names and so each SSD module controller's dynamic slots form a group of their
 * own.
 */
public class Tower_8236_E8C extends Tower_pHVx {
	public static final String TOWER_NAME="8236_E8C";
	public static final String TOWER_DESCRIPTION="IBM  8236_E8C System Unit";
	
	/**
	 * Generically constructs a new class representing a specific model of Tower.
	 */
	public Tower_8236_E8C() {
		super();
		name =TOWER_NAME;
		description =TOWER_DESCRIPTION;
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#applyFinalChangesToNewConfiguration()
	 */
	protected void applyFinalChangesToNewConfiguration() throws ConfigException {		
		//add 5609 to C7 if the slot is still empty
		SlotGroup C7 = getSlotGroup("C7",null);
		PartSlot C7Slot = C7.getSlot("C7");
		// 5609 goes into C7 only when nothing has been assigned there yet, so a part already
		// placed in C7 is kept.
		if (C7Slot.getAssignedPart()==null) {
			addPartToDefaultLayout("5609","InfiniBand",getSlotGroup("C7","P1"),"C7",null);
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
	 */
	public void initValidaters() {	
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA(com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup)
	 */
	public boolean isOkForControllingIOA(SlotGroup controllingCardGroup, PartSlot controllingCardSlot, PCICard controllingCard, DriveBayGroup disk1, DriveBayGroup disk2) {
		boolean val=true;
		String controllingCardName=controllingCard.getName();
		// Only cards the properties mark as embedded IOAs can control disks here; the superclass
		// check is not consulted, unlike Tower_825.
		if (!prop.isEMBIOA(controllingCardName)) val=false;
		return val;
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#determineCableRequied(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
	public String determineCableRequied(LPARConfig lparConfig) throws ConfigException {		
		// This tower never reports a required cable.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#setBackplaneFeatureCode(java.lang.String)
	 */
	public void setBackplaneFeatureCode(String bpFeatureCode) throws ConfigException {
		// A null code leaves the P2 backplane's feature code unchanged.
		if (bpFeatureCode!=null) {
			//An empty feature code selects the first selectable backplane
			if (bpFeatureCode.equals("")) {
				// The selectable backplane list must hold at least one entry, or get(0) fails.
				bpFeatureCode = getSelectableBackplanes().get(0);
			}			
			getBackplane("P2").setFeatureCode(bpFeatureCode);
		}
	}
	
	/**
	 * See Tower.getSlotOrderForSPT().
	 * Returns the slot order with real slot names; when dynamic backplanes exist, the slots of
	 * each SSD module controller are listed as a group of their own.
	 */
	public Vector<Vector<String>> getSlotOrderForSPT() {
		//Modify the alphabetical slot order to return the dynamic backplane slots if the SSD Module is present
		
		//Grab the static slot order
		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		// The vector returned by the properties is cleared and refilled below, and the same object
		// is returned.
		Vector slotOrder=prop.getSlotOrder(getNameInternal(),null);
		
		//Now dive down thru the static slot order and grab the SSDModuleController slots and swap them with a dynamic slot group slots
		if(getDynamicBackplanes().isEmpty()) {			
			// Without dynamic backplanes the group structure is kept and only each name is mapped
			// to its real slot name.
			Vector newSlotOrder = new Vector();
			
			for(int index=0;index<slotOrder.size();index++) {
				Vector slotOrderEntry = (Vector)slotOrder.get(index);
				Vector newSlotOrderEntry = new Vector();

				for(int index2=0;index2<slotOrderEntry.size();index2++) {
					String realSlotName = getRealSlotName((String)slotOrderEntry.get(index2));
					newSlotOrderEntry.add(realSlotName);
				}
				newSlotOrder.add(newSlotOrderEntry);
			}
			
			//Return the new slot order
			slotOrder.clear();
			slotOrder.addAll(newSlotOrder);
			return slotOrder;
		} else {		
			// Each slot holding an SSDModuleController ends the current group. Its dynamic slots
			// follow as a separate group, and later slots start a new group. Example: [C1, C2, C3]
			// with a controller in C2 becomes [C1, C2], [dynamic slots of C2], [C3].
			Vector newSlotOrder = new Vector();
			
			//Get parent slots that have an SSDModuleController
			for(int index=0;index<slotOrder.size();index++) {
				Vector slotOrderEntry = (Vector)slotOrder.get(index);
				Vector newSlotOrderEntry = new Vector();
				for(int index2=0;index2<slotOrderEntry.size();index2++) {
					
					//Get the containing part slot in the tower
					PartSlot partSlot = getSlotByName((String)slotOrderEntry.get(index2),null);
					
					//Null Check
					if(partSlot != null && partSlot.getAssignedPart()!=null) {
						if(partSlot.getAssignedPart() instanceof SSDModuleController) {
							//If we have a parent slot then add a grouping entry in the form of the parent slot name and the dynamic slots held in a vector
							newSlotOrderEntry.add((String)slotOrderEntry.get(index2));
							newSlotOrder.add(newSlotOrderEntry);
							
							//Start a new group
							Vector dynamicSlots = new Vector();
							for(int index3=0;index3<((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().size();index3++) {
								Backplane bp = ( ((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().get(index3) );
								PartSlot[] slots = bp.getSlots().toArray(new PartSlot[0]);
								for(int index4=0;index4<slots.length;index4++) {
									dynamicSlots.add(slots[index4].getName());
								}
							}
							// Dynamic slot names are listed backplane by backplane, in each
							// backplane's slot order.
							newSlotOrder.add(dynamicSlots);
							
							newSlotOrderEntry = new Vector();
						} else {
							// Any other part: keep the slot name as a regular slot
							newSlotOrderEntry.add((String)slotOrderEntry.get(index2));
						}
					} else {
						// Missing or empty slot: keep the slot name as it is
						newSlotOrderEntry.add((String)slotOrderEntry.get(index2));						
					}
				}
				// Also added when empty, so a controller in the last slot of a group leaves an
				// empty group after its dynamic slots.
				newSlotOrder.add(newSlotOrderEntry);					
			}
			
			//Now replace the slotOrder vector with the newSlotOrder Vector using the clear and addall methods

			
			slotOrder.clear();
			slotOrder.addAll(newSlotOrder);
			
			
			// The dynamic slot names are mapped through getRealSlotName too, in this second pass.
			Vector newSlotOrder2 = new Vector();
			// replace the current slot locations to the real slot locations
			for(int index=0;index<slotOrder.size();index++) {
				Vector slotOrderEntry = (Vector)slotOrder.get(index);
				Vector newSlotOrderEntry = new Vector();

				for(int index2=0;index2<slotOrderEntry.size();index2++) {
					String realSlotName = getRealSlotName((String)slotOrderEntry.get(index2));
					newSlotOrderEntry.add(realSlotName);
				}
				newSlotOrder2.add(newSlotOrderEntry);
			}
			
			//Return the new slot order
			slotOrder.clear();
			slotOrder.addAll(newSlotOrder2);
			
			return slotOrder;						
		}				
	}

	/**
	 * See Tower.getSlotOrderForLVT().
	 * When dynamic backplanes exist, the slots of each SSD module controller are listed as a group of their own.
	 */
	public Vector<Vector<String>> getSlotOrderForLVT() {
		//Modify the alphabetical slot order to return the dynamic backplane slots if the SSD Module is present
		
		//Grab the static slot order
		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		Vector slotOrder=prop.getSlotOrder(getNameInternal(),null);
		
		//Now dive down thru the static slot order and grab the SSDModuleController slots and swap them with a dynamic slot group slots
		if(getDynamicBackplanes().isEmpty()) {
			// Unlike getSlotOrderForSPT, names are returned as they appear in the properties, with
			// no real-name mapping.
			return slotOrder;		
		} else {		
			Vector newSlotOrder = new Vector();
			
			//Get parent slots that have an SSDModuleController
			for(int index=0;index<slotOrder.size();index++) {
				Vector slotOrderEntry = (Vector)slotOrder.get(index);
				Vector newSlotOrderEntry = new Vector();
				for(int index2=0;index2<slotOrderEntry.size();index2++) {
					
					//Get the containing part slot in the tower
					PartSlot partSlot = getSlotByName((String)slotOrderEntry.get(index2),null);
					
					//Null Check
					if(partSlot != null && partSlot.getAssignedPart()!=null) {
						if(partSlot.getAssignedPart() instanceof SSDModuleController) {
							//If we have a parent slot then add a grouping entry in the form of the parent slot name and the dynamic slots held in a vector
							newSlotOrderEntry.add((String)slotOrderEntry.get(index2));
							newSlotOrder.add(newSlotOrderEntry);
							
							//Start a new group
							Vector dynamicSlots = new Vector();
							for(int index3=0;index3<((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().size();index3++) {
								Backplane bp = ( ((SSDModuleController)partSlot.getAssignedPart()).getDynamicBackplanes().get(index3) );
								PartSlot[] slots = bp.getSlots().toArray(new PartSlot[0]);
								for(int index4=0;index4<slots.length;index4++) {
									dynamicSlots.add(slots[index4].getName());
								}
							}
							newSlotOrder.add(dynamicSlots);
							
							newSlotOrderEntry = new Vector();
						} else {
							// Any other part: keep the slot name as a regular slot
							newSlotOrderEntry.add((String)slotOrderEntry.get(index2));
						}
					} else {
						// Missing or empty slot: keep the slot name as it is
						newSlotOrderEntry.add((String)slotOrderEntry.get(index2));						
					}
				}
				// As in getSlotOrderForSPT, this group can be empty when the controller was the
				// last slot of the entry.
				newSlotOrder.add(newSlotOrderEntry);					
			}
			
			//Now replace the slotOrder vector with the newSlotOrder Vector using the clear and addall methods

			slotOrder.clear();
			slotOrder.addAll(newSlotOrder);
			
			return slotOrder;			
		}
	}
}
