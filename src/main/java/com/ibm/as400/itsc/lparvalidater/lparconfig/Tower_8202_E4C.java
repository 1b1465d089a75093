/*
 * Models one system-unit tower. It sets the tower's name and description, switches its P2 disk
 * backplane between feature families, decides which adapter may control a drive bay group, and
 * builds ordered slot groups for SPT and LVT output. setBackplaneFeatureCode changes the P2 drive
 * bays and the embedded card in P1 slot C19, and isOkForControllingIOA, both slot-order methods
 * and isEMBSlot later read that state. Both slot-order methods start from the tower's slot order
 * in the shared properties and expand riser cards and SSD module controllers into the slots of
 * their dynamic backplanes.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** This class represents the 8202-E4C system unit tower of the LPAR configuration
 *
 */
public class Tower_8202_E4C extends Tower_pHVx{
  public static final String COPYRIGHT                      = "(C)Copyright Example Corp. 2010";
  /**
   * The constructor copies this into the inherited name field, and TOWER_DESCRIPTION into
   * description.
   */
  public static final String TOWER_NAME                     = "8202_E4C";
  public static final String TOWER_DESCRIPTION              = "Example POWER7 8202-E4C System Unit";


  /** Constructor
   *
   */
  public Tower_8202_E4C() {
    // The parent constructor runs first, so the two assignments below replace any name or
    // description it set.
    super();
    name = TOWER_NAME;
    description = TOWER_DESCRIPTION;     
  }

  /**
   * The body is empty, so calling it sets up no validaters for this tower.
   */
  public void initValidaters() {   
  }

  /**
   * Check cable requirements
   * 
   * @param config
   * @return null
   * @throws ConfigException
   */  
  public String determineCableRequied(LPARConfig config) throws ConfigException {
    // Returns null for every configuration without reading config.
    return null;
  }

  /**
   * Set the backplane feature code
   *  
   * @param code
   * @throws ConfigException 
   */
  public void setBackplaneFeatureCode(List<String> code) throws ConfigException {
    // Only the first element is used. An empty list makes get(0) throw IndexOutOfBoundsException,
    // and a null first element leaves the backplane unchanged.
    if(code.get(0) != null){
      setBackplaneFeatureCode(code.get(0));
    }
  }

  /**
   * Reconfigures backplane P2 for the given feature code. A null code does nothing at all. A code
   * in neither sixDASDBackplaneFeatures nor eightDASDBackplaneFeatures only marks D9 slimline and
   * stores the code.
   */
  public void setBackplaneFeatureCode(String code) throws ConfigException {
	 
	 if(code != null) {
	    // Expects backplane P2 and its slot D9 to exist. D9 is marked slimline before any check,
	    // so this holds even when the exception below is thrown.
	    Backplane p2 = getBackplane("P2");  
	    DriveBay d9 = (DriveBay) getSlotByName("D9", p2.getName());
	    d9.setSlimline(true);

	    // An empty string selects the default, the first entry of getSelectableBackplanes().
	    if(code.equals("")) code = getSelectableBackplanes().get(0);
	    
	    boolean wasChanged = false;

	    // wasChanged becomes true only when exactly one of the current and new codes is in
	    // eightDASDBackplaneFeatures. For example, moving from a code outside that set to one
	    // inside it qualifies, and two codes both inside the set do not. When P2 has no code yet,
	    // nothing is checked.
	    if(p2.getFeatureCode() != null){
	      if( (eightDASDBackplaneFeatures.contains(p2.getFeatureCode()) || eightDASDBackplaneFeatures.contains(code)) &&
	          (!eightDASDBackplaneFeatures.contains(p2.getFeatureCode()) || !eightDASDBackplaneFeatures.contains(code)) &&
	          !(p2.getFeatureCode().equals(code))
	      ){
	        wasChanged = true;
	        // The exception is thrown before setFeatureCode runs, so P2 keeps its old code while
	        // D7 or D8 still holds a part.
	        if((getSlotByName("D7", "P2").getAssignedPart() != null) || 
	           (getSlotByName("D8", "P2").getAssignedPart() != null))    
	          throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");   
	      }
	    }
	    // The new code is stored before the branches below, which read it again to pick the bay
	    // layout.
	    p2.setFeatureCode(code); 

	    if(sixDASDBackplaneFeatures.contains(code)){
	      // Each group is limited to one drive. Available drives are reset to that maximum only
	      // when the backplane family changed, so a group's count survives a change within the
	      // same family.
	      Iterator drive_bay_groups = this.getDriveBayGroups().iterator();
	      while(drive_bay_groups.hasNext()){
	        DriveBayGroup group = (DriveBayGroup) drive_bay_groups.next();
	        group.setMaxDrives(1);
	        if(wasChanged) group.setDrivesAvailable(group.getMaxDrives());  
	      }

	      // This is the six-bay layout: D1 to D6 are shown and D7 and D8 are hidden. All eight
	      // bays are still marked SFF below.
	      getSlotByName("D1", "P2").setHidden(false);
	      getSlotByName("D2", "P2").setHidden(false);
	      getSlotByName("D3", "P2").setHidden(false);
	      getSlotByName("D4", "P2").setHidden(false);
	      getSlotByName("D5", "P2").setHidden(false);	      
	      getSlotByName("D6", "P2").setHidden(false);
	      getSlotByName("D7", "P2").setHidden(true);
	      getSlotByName("D8", "P2").setHidden(true);	     

	      ((DriveBay) getSlotByName("D1", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D2", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D3", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D4", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D5", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D6", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D7", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D8", "P2")).setSFF(true);

	      // The embedded card in C19 is removed, and the card in T9 is unpaired so that it no
	      // longer refers to the removed card.
	      getSlotByName("C19", "P1").setAssignedPart(null);
	      if(getSlotByName("T9", "P1").getAssignedPart() != null){
	        ((PCICard) (getSlotByName("T9", "P1").getAssignedPart())).setPairedPCICard(null);
	      }

	    } else if(eightDASDBackplaneFeatures.contains(code)){
	      // The eight-bay family uses the same one-drive limit and the same reset on a family
	      // change.
	      Iterator drive_bay_groups = this.getDriveBayGroups().iterator();
	      while(drive_bay_groups.hasNext()){
	        DriveBayGroup group = (DriveBayGroup) drive_bay_groups.next();
	        group.setMaxDrives(1);
	        if(wasChanged) group.setDrivesAvailable(group.getMaxDrives());  
	      }

	      // Builds a new embedded PCICard named 2BD9 for C19 on every call in this branch and
	      // attaches it to this tower.
	      Part part = PartFactory.buildEmbeddedPart("2BD9","C19", this.getName(), "PCICard");
	      part.setContainingTower(this);
	      getSlotByName("C19", "P1").setAssignedPart(part);
	      // C19's slot group takes the partition of slot T9, so both cards belong to the same
	      // partition.
	      getSlotByName("C19","P1").getSlotGroup().setAssignedPartition(getSlotByName("T9","P1").getActualPartition());

	      // Pairing is set on the new C19 card only, pointing to T9's card, and only when T9 is
	      // populated.
	      if(getSlotByName("T9", "P1").getAssignedPart() != null){
	        ((PCICard) part).setPairedPCICard(((PCICard) (getSlotByName("T9", "P1").getAssignedPart())));
	      }

	      // All eight bays D1 to D8 are shown for the eight-bay layout.
	      getSlotByName("D1", "P2").setHidden(false);
	      getSlotByName("D2", "P2").setHidden(false);
	      getSlotByName("D3", "P2").setHidden(false);
	      getSlotByName("D4", "P2").setHidden(false);
	      getSlotByName("D5", "P2").setHidden(false);
	      getSlotByName("D6", "P2").setHidden(false);
	      getSlotByName("D7", "P2").setHidden(false);
	      getSlotByName("D8", "P2").setHidden(false);

	      ((DriveBay) getSlotByName("D1", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D2", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D3", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D4", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D5", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D6", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D7", "P2")).setSFF(true);
	      ((DriveBay) getSlotByName("D8", "P2")).setSFF(true);
	    } 
	  } 
  }

 /** Checks to see if the given PCICard can be contained within
   *  the given SlotGroup based on hardware constraints.  This
   *  provides a hardware independent way of seeing if an IOA and
   *  its IOP can be contained within the same SlotGroup.
   *
   * @param slotGroup The SlotGroup to check.
   * @param partSlot The PartSlot of the PCICard
   * @param adapter The PCICard to check for.
   * @return true if the PCICard can be put in the group, false otherwise.
   */
  public boolean isOkForControllingIOA (SlotGroup slotGroup,
                                                               PartSlot partSlot,
                                                               PCICard adapter,
                                                              DriveBayGroup db,
                                                              DriveBayGroup idsdb) {
    // The result stays false unless a rule below matches. Adapters are compared by reference with
    // the parts in C19 and T9.
    boolean result=false;
    String backplane = getBackplane("P2").getFeatureCode();
    PartSlot c19 = getSlotByName("C19", "P1");
    PartSlot t9 = getSlotByName("T9", "P1");

    // With EJ01, only the card in T9 may control, whatever the drive bay group is.
    if("EJ01".equals(backplane)) {
      if(adapter == t9.getAssignedPart()) result = true;
    } else if("5618".equals(backplane)) {
      // With 5618 and C19 populated, the bays are split between the two cards. Groups P2_D1 to
      // P2_D3 belong to the C19 card, P2_D4 to P2_D6 belong to the T9 card, and any other group
      // name gets false. db must not be null on this path.
      if(c19.getAssignedPart() != null) {
        if(db.getName().equals("P2_D1") || db.getName().equals("P2_D2") || db.getName().equals("P2_D3")) {
          if(adapter == c19.getAssignedPart()) result = true;          
        } else if(db.getName().equals("P2_D4") || db.getName().equals("P2_D5") || db.getName().equals("P2_D6")) {
          if(adapter == t9.getAssignedPart()) result = true;
        }
      } else {
        // With 5618 and C19 empty, the T9 card controls every group.
        if(adapter == t9.getAssignedPart()) result = true;
      }
    }

    // Any other backplane code, including null, yields false.
    return result;
  }

    /**
   * Get slot order for SPT purposes
   *
   * @return slot order
   */
  public Vector<Vector<String>> getSlotOrderForSPT(){

	 // The vector from the properties is cleared and refilled in place at each step below, so the
	 // method returns this same object.
	 Vector<Vector<String>> slotOrderTemp = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

	 PartSlot c19 = getSlotByName("C19", "P1");
	 // When C19 holds a part named 5631, each group is split right after D3. For example, [D1, D2,
	 // D3, D4, D5] becomes [D1, D2, D3] and [D4, D5]. When D3 is last, an empty group is appended,
	 // so [D1, D2, D3] becomes [D1, D2, D3] and [].
	 if((c19.getAssignedPart() != null) && (c19.getAssignedPart().getName().equals("5631"))) {
	    Vector<Vector<String>> differentGroupings = new Vector<Vector<String>>();
	    Iterator<Vector<String>> values = slotOrderTemp.iterator();
	    while(values.hasNext()) {
	      Vector<String> value = values.next();
		  Iterator<String> groups = value.iterator();
	      Vector<String> sg = new Vector<String>();
		  while(groups.hasNext()) {
	        String loc = groups.next();
	        sg.add(loc);
	        if(loc.equals("D3")) {
	          differentGroupings.add(sg);
	          sg = new Vector<String>();
	        }
	      }
	      differentGroupings.add(sg);
	    }
	    slotOrderTemp.clear();
	    slotOrderTemp.addAll(differentGroupings);
	  }

	  Vector<Vector<String>> newSlotOrder = null;
	  // With no dynamic backplanes, the only change is translating each location through
	  // getRealSlotName.
	  if (getDynamicBackplanes().isEmpty()) {
	    newSlotOrder = new Vector<Vector<String>>();
	    Iterator<Vector<String>>  slotGroups = slotOrderTemp.iterator();
	    while (slotGroups.hasNext()) {
	      Vector<String> slotGroupTemp = slotGroups.next();
	      Vector<String> slotGroupNew = new Vector<String>();
	      Iterator<String> slotNames = slotGroupTemp.iterator();
	      while (slotNames.hasNext()) {
	        String locationCode = slotNames.next();
	        slotGroupNew.add(getRealSlotName(locationCode));
	      }
	      newSlotOrder.add(slotGroupNew);
	    }
	    slotOrderTemp.clear();
	    slotOrderTemp.addAll(newSlotOrder);
	    return slotOrderTemp;
	  }

	  // First pass: the slot names of a riser card's dynamic backplanes are inserted into the same
	  // group, right after the riser's own location. Empty or unknown slots are kept as they are.
	  newSlotOrder = new Vector<Vector<String>>();
	  Iterator<Vector<String>>  slotGroups = slotOrderTemp.iterator();
	  while (slotGroups.hasNext()) {
	    Vector<String> slotGroupTemp = slotGroups.next();
	    Vector<String> slotGroupNew = new Vector<String>();
	    Iterator<String>  slotNames = slotGroupTemp.iterator();
	    while(slotNames.hasNext()) {
	      String locationCode = slotNames.next();
	      PartSlot partSlot   = getSlotByName(locationCode, null);
	      if (partSlot == null || partSlot.getAssignedPart() == null) {
	        slotGroupNew.add(locationCode);
	        continue;
	      } else if (partSlot.getAssignedPart() instanceof PCIRiserCard) {
	        slotGroupNew.add(locationCode);
	        PCIRiserCard riserCard = (PCIRiserCard) partSlot.getAssignedPart();
	        Iterator<Backplane> backplanes = riserCard.getDynamicBackplanes().iterator();
	        while (backplanes.hasNext()) {
	          Backplane backplane = backplanes.next();
	          Iterator<PartSlot> slots = backplane.getSlots().iterator();
	          while (slots.hasNext()) {
	            PartSlot tempSlot = slots.next();
	            slotGroupNew.add(tempSlot.getName());
	          }
	        }
	      } else {
	        slotGroupNew.add(locationCode);
	      }
	    }
	    newSlotOrder.add(slotGroupNew);
	  }

	  slotOrderTemp.clear();
	  slotOrderTemp.addAll(newSlotOrder);

	  // Second pass: an SSD module controller closes its group, its backplane slots form a group
	  // of their own, and a new group starts. For example, [C1, C2, C3] with an SSD controller in
	  // C2 whose backplane has S1 and S2 becomes [C1, C2], [S1, S2], [C3].
	  newSlotOrder = new Vector<Vector<String>>();
	  slotGroups = slotOrderTemp.iterator();
	  while (slotGroups.hasNext()) {
	    Vector<String> slotGroupTemp = slotGroups.next();
	    Vector<String> slotGroupNew = new Vector<String>();
	    Iterator<String>  slotNames = slotGroupTemp.iterator();
	    while(slotNames.hasNext()) {
	      String locationCode = slotNames.next();
	      PartSlot partSlot   = getSlotByName(locationCode, null);
	      if (partSlot == null || partSlot.getAssignedPart() == null) {
	        slotGroupNew.add(locationCode);
	        continue;
	      } else if (partSlot.getAssignedPart() instanceof SSDModuleController) {
	        slotGroupNew.add(locationCode);
	        newSlotOrder.add(slotGroupNew);
	        slotGroupNew = new Vector<String>();
	        SSDModuleController moduleController = (SSDModuleController) partSlot.getAssignedPart();
	        Iterator<Backplane> backplanes = moduleController.getDynamicBackplanes().iterator();
	        while (backplanes.hasNext()) {
	          Backplane backplane = backplanes.next();
	          Iterator<PartSlot> slots = backplane.getSlots().iterator();
	          while (slots.hasNext()) {
	            PartSlot tempSlot = slots.next();
	            slotGroupNew.add(tempSlot.getName());
	          }
	        }
	        newSlotOrder.add(slotGroupNew);
	        slotGroupNew = new Vector<String>();
	      } else {
	        slotGroupNew.add(locationCode);
	      }
	    }
	    // This adds the group still being built, which is empty when the controller was the last
	    // location in the group.
	    newSlotOrder.add(slotGroupNew);
	  }

	  slotOrderTemp.clear();
	  slotOrderTemp.addAll(newSlotOrder);

	  // Final pass: every name, including the inserted backplane slot names, is translated through
	  // getRealSlotName.
	  newSlotOrder = new Vector<Vector<String>>();
	  slotGroups = slotOrderTemp.iterator();
	  while (slotGroups.hasNext()) {
	    Vector<String> slotGroupTemp = slotGroups.next();
	    Vector<String> slotGroupNew = new Vector<String>();
	    Iterator<String> slotNames = slotGroupTemp.iterator();
	    while (slotNames.hasNext()) {
	      String locationCode = slotNames.next();
	      slotGroupNew.add(getRealSlotName(locationCode));
	    }
	    newSlotOrder.add(slotGroupNew);
	  }

	  slotOrderTemp.clear();
	  slotOrderTemp.addAll(newSlotOrder);
	  return slotOrderTemp;
	}

	/**
	 * Get slot order for LVT purposes
	 *
	 * @return slot order
	 */
	  public Vector<Vector<String>> getSlotOrderForLVT(){

	    // Follows the same steps as getSlotOrderForSPT but never calls getRealSlotName, so
	    // locations stay as they appear in the properties.
	    Vector<Vector<String>> slotOrderTemp = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

	    PartSlot c19 = getSlotByName("C19", "P1");
	    // Applies the same split after D3 when C19 holds part 5631.
	    if((c19.getAssignedPart() != null) && (c19.getAssignedPart().getName().equals("5631"))) {
	      Vector<Vector<String>> differentGroupings = new Vector<Vector<String>>();
	      Iterator<Vector<String>> values = slotOrderTemp.iterator();
	      while(values.hasNext()) {
	    	  Vector<String> value = values.next();
	    	  Iterator<String> groups = value.iterator();
	          Vector<String> sg = new Vector<String>();
	          while(groups.hasNext()) {
	            String loc = groups.next();
	            sg.add(loc);
	            if(loc.equals("D3")) {
	              differentGroupings.add(sg);
	              sg = new Vector<String>();
	            }
	          }
	      differentGroupings.add(sg);
	      }
	      slotOrderTemp.clear();
	      slotOrderTemp.addAll(differentGroupings);
	    }

	    // Without dynamic backplanes, the order is returned after only the D3 split.
	    if (getDynamicBackplanes().isEmpty()) {
	      return slotOrderTemp;
	    }
	    // Riser-card pass: the slots of a riser's dynamic backplanes are inserted right after the
	    // riser's location in the same group.
	    Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
	    Iterator<Vector<String>>  slotGroups = slotOrderTemp.iterator();
	    while (slotGroups.hasNext()) {
	      Vector<String> slotGroupTemp = slotGroups.next();
	      Vector<String> slotGroupNew = new Vector<String>();
	      Iterator<String>  slotNames = slotGroupTemp.iterator();
	      while(slotNames.hasNext()) {
	    	  String locationCode = slotNames.next();
	        PartSlot partSlot   = getSlotByName(locationCode, null);
	        if (partSlot == null || partSlot.getAssignedPart() == null) {
	          slotGroupNew.add(locationCode);
	          continue;
	        } else if (partSlot.getAssignedPart() instanceof PCIRiserCard) {
	          slotGroupNew.add(locationCode);
	          PCIRiserCard riserCard = (PCIRiserCard) partSlot.getAssignedPart();
	          Iterator<Backplane> backplanes = riserCard.getDynamicBackplanes().iterator();
	          while (backplanes.hasNext()) {
	        	  Backplane backplane = backplanes.next();
	        	  Iterator<PartSlot> slots = backplane.getSlots().iterator();
	        	  while (slots.hasNext()) {
	        		  PartSlot tempSlot = slots.next();
	        		  slotGroupNew.add(tempSlot.getName());
	        	  }
	          }
	        } else {
	          slotGroupNew.add(locationCode);
	        }
	      }
	      newSlotOrder.add(slotGroupNew);
	    }

	    slotOrderTemp.clear();
	    slotOrderTemp.addAll(newSlotOrder);

	    // SSD-controller pass: each controller's backplane slots become a separate group between
	    // the groups before and after the controller.
	    newSlotOrder = new Vector<Vector<String>>();
	    slotGroups = slotOrderTemp.iterator();
	    while (slotGroups.hasNext()) {
	      Vector<String> slotGroupTemp = slotGroups.next();
	      Vector<String> slotGroupNew = new Vector<String>();
	      Iterator<String>  slotNames = slotGroupTemp.iterator();
	      while(slotNames.hasNext()) {
	        String locationCode = slotNames.next();
	        PartSlot partSlot   = getSlotByName(locationCode, null);
	        if (partSlot == null || partSlot.getAssignedPart() == null) {
	          slotGroupNew.add(locationCode);
	          continue;
	        } else if (partSlot.getAssignedPart() instanceof SSDModuleController) {
	          slotGroupNew.add(locationCode);
	          newSlotOrder.add(slotGroupNew);
	          slotGroupNew = new Vector<String>();
	          SSDModuleController moduleController = (SSDModuleController) partSlot.getAssignedPart();
	          Iterator<Backplane> backplanes = moduleController.getDynamicBackplanes().iterator();
	          while (backplanes.hasNext()) {
	            Backplane backplane = backplanes.next();
	            Iterator<PartSlot> slots = backplane.getSlots().iterator();
	            while (slots.hasNext()) {
	              PartSlot tempSlot = slots.next();
	              slotGroupNew.add(tempSlot.getName());
	            }
	          }
	          newSlotOrder.add(slotGroupNew);
	          slotGroupNew = new Vector<String>();
	        } else {
	          slotGroupNew.add(locationCode);
	        }
	      }
	      // This adds the last group built for each input group, which may be empty after a
	      // trailing controller.
	      newSlotOrder.add(slotGroupNew);
	    }

	    slotOrderTemp.clear();
	    slotOrderTemp.addAll(newSlotOrder);

	    return slotOrderTemp;
	  }

    public boolean isEMBSlot(String locationCode) {
        // C19 counts as an EMB slot whenever the backplane code is EJ01. Every other case,
        // including C19 with any other code, is decided by prop.isEMBSlot.
        if ("C19".equals(locationCode) && getBackplaneFeatureCode() != null && getBackplaneFeatureCode().equals("EJ01")) return true;
        return prop.isEMBSlot(getName(), locationCode);
    }

}
