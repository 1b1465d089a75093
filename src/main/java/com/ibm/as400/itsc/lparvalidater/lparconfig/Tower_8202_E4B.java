/*
 * Models one system-unit tower and keeps its slots consistent with the backplane chosen for P2.
 * setBackplaneFeatureCode stores that code and reconfigures the drive bays D1–D9, the drive bay
 * groups and the embedded adapter in C19. isOkForControllingIOA and isEMBSlot later read the
 * stored code to decide which PCI card may control a drive group and whether C19 counts as
 * embedded. The two slot order methods start from the slot order in the properties and regroup it
 * using what C19 and the dynamic backplanes hold. initializeEADS builds EADS groups from the
 * properties once per tower.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Tower_8202_E4B extends Tower_pHVx {
  public static final String COPYRIGHT            = "(C)Copyright IBM Corp. 2010";
  public static final String TOWER_NAME           = "8202_E4B";
  public static final String TOWER_DESCRIPTION    = "IBM POWER7 8202-E4B System Unit";
  public static final boolean IS_AUTOFILLING      = false;

  public Tower_8202_E4B() {
    name            = TOWER_NAME;
    description     = TOWER_DESCRIPTION;
  }
  
  /**
   * Always returns null for any config, so this tower never reports a cable requirement.
   */
  public String determineCableRequied(LPARConfig config) throws ConfigException {
	return null;
  }
  
  /**
   * Initialize the validaters required for Towers of this type
   */
  public void initValidaters() {
  }
  
  /**
   * Only the first list element is used and the rest are ignored; an empty list makes get(0) throw
   * IndexOutOfBoundsException.
   */
  public void setBackplaneFeatureCode(List<String> featureCodes) throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException {
    if(featureCodes.get(0) != null)
      setBackplaneFeatureCode(featureCodes.get(0));
    
  }
  
  public void setBackplaneFeatureCode(String featureCode) throws ConfigException {
    // A null code is a no-op, so the backplane and its bays stay exactly as they were.
    if(featureCode == null) return;
    
    // D9 is marked slimline on every non-null call, whatever code is chosen.
    Backplane backplane = getBackplane("P2");
    ((DriveBay)getSlotByName("D9", backplane.getName())).setSlimline(true);
    // An empty string selects the first selectable backplane code.
    if(featureCode.equals(""))
      featureCode = getSelectableBackplanes().get(0);
    
    boolean featureCodeChanged = false;
    if(backplane.getFeatureCode() != null) {
      // True only when the codes differ and exactly one of the old and new codes is in the
      // eight-drive set. For example, old in the set and new not gives true and true and true, but
      // two eight-drive codes fail the second test. Switching between two codes outside the
      // eight-drive set, or setting a code when none was stored before, leaves featureCodeChanged
      // false.
      if((eightDASDBackplaneFeatures.contains(backplane.getFeatureCode()) ||
      	eightDASDBackplaneFeatures.contains(featureCode)) &&
    	(!eightDASDBackplaneFeatures.contains(backplane.getFeatureCode()) ||
    		!eightDASDBackplaneFeatures.contains(featureCode)) &&
    	!backplane.getFeatureCode().equals(featureCode)) {
    		
        featureCodeChanged = true;
        //ensure that 7 and 8 parts have been removed
        if((getSlotByName("D7", "P2").getAssignedPart() != null) ||
           (getSlotByName("D8", "P2").getAssignedPart() != null)) {
          throw new ConfigException("Not all parts have been removed from the backplane that "
                + "is being changed.");
        }
      }
    }
    
    // The code is stored before the layout is rebuilt; a code in neither set is stored without any
    // change to the bays.
    backplane.setFeatureCode(featureCode);
    
    
    if(sixDASDBackplaneFeatures.contains(featureCode)) {
      //Determine if feature code has changed...if so we need to reset the drives available...
      
      Iterator<DriveBayGroup> dbgList = getDriveBayGroups().iterator();
      while(dbgList.hasNext()) {
        DriveBayGroup dbg = dbgList.next();
        // Every drive bay group is capped at one drive. The available count is reset only when
        // featureCodeChanged is true, so re-applying the same code keeps the current counts.
        dbg.setMaxDrives(1);
        if(featureCodeChanged)
          dbg.setDrivesAvailable(dbg.getMaxDrives());
      }
      getSlotByName("D1", "P2").setHidden(false);
      getSlotByName("D2", "P2").setHidden(false);
      getSlotByName("D3", "P2").setHidden(false);
      getSlotByName("D4", "P2").setHidden(false);
      getSlotByName("D5", "P2").setHidden(false);
      getSlotByName("D6", "P2").setHidden(false);
      // In this layout D7 and D8 are hidden, although they are still marked SFF below.
      getSlotByName("D7", "P2").setHidden(true);
      getSlotByName("D8", "P2").setHidden(true);
      
      //Writing 6 short form drives
      ((DriveBay)getSlotByName("D1", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D2", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D3", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D4", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D5", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D6", "P2")).setSFF(true);
      
      //Writing 8 short form drive
      ((DriveBay)getSlotByName("D7", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D8", "P2")).setSFF(true);
      // Clearing C19 drops any embedded adapter that the eight-drive branch placed there. Any card
      // in T9 loses its pairing in the next step.
      getSlotByName("C19", "P1").setAssignedPart(null);

      if(getSlotByName("T9", "P1").getAssignedPart() != null)
        ((PCICard)getSlotByName("T9", "P1").getAssignedPart()).setPairedPCICard(null);
    } else if(eightDASDBackplaneFeatures.contains(featureCode)) {
      Iterator<DriveBayGroup> dbgList = getDriveBayGroups().iterator();
      while(dbgList.hasNext()) {
        DriveBayGroup dbg = dbgList.next();
        dbg.setMaxDrives(1);
        if(featureCodeChanged)
          dbg.setDrivesAvailable(dbg.getMaxDrives());
      }
      //Create an embedded PCI adapter in slot C19
      Part part = PartFactory.buildEmbeddedPart("2BD9", "C19", getName(), "PCICard");
      part.setContainingTower(this);
      getSlotByName("C19", "P1").setAssignedPart(part);
      // C19's slot group takes T9's actual partition, so the embedded adapter follows the
      // partition of the card in T9.
      getSlotByName("C19", "P1").getSlotGroup().setAssignedPartition(getSlotByName("T9", "P1").getActualPartition());
      // Only the new part's side of the pairing is set here; the card in T9 is not updated by this
      // code.
      if(getSlotByName("T9", "P1").getAssignedPart() != null)
        ((PCICard)part).setPairedPCICard((PCICard)getSlotByName("T9", "P1").getAssignedPart());
      
      getSlotByName("D1", "P2").setHidden(false);
      getSlotByName("D2", "P2").setHidden(false);
      getSlotByName("D3", "P2").setHidden(false);
      getSlotByName("D4", "P2").setHidden(false);
      getSlotByName("D5", "P2").setHidden(false);
      getSlotByName("D6", "P2").setHidden(false);
      getSlotByName("D7", "P2").setHidden(false);
      getSlotByName("D8", "P2").setHidden(false);
      
      ((DriveBay)getSlotByName("D1", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D2", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D3", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D4", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D5", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D6", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D7", "P2")).setSFF(true);
      ((DriveBay)getSlotByName("D8", "P2")).setSFF(true);
    }
  }
  
  /**
   * Decides by the P2 backplane code and compares cards by identity with the parts in T9 and C19.
   * With 5630, only T9's card qualifies. With 5618 and C19 filled, groups P2_D1 to P2_D3 belong to
   * C19's card, groups P2_D4 to P2_D6 belong to T9's card, and any other group gets false. With
   * 5618 and C19 empty, T9's card qualifies for every group. Any other code returns false.
   */
  public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot driveSlot,
          PCICard pci, DriveBayGroup dbg, DriveBayGroup mr9_dbg) {
    boolean retVal = false;
    String backplaneFeatureCode = getBackplane("P2").getFeatureCode();
    
    PartSlot c19Slot = getSlotByName("C19", "P1");
    PartSlot t9Slot = getSlotByName("T9", "P1");
    if("5630".equals(backplaneFeatureCode)){
      if(pci == t9Slot.getAssignedPart())
        retVal = true;
    } else if("5618".equals(backplaneFeatureCode)){
      if(c19Slot.getAssignedPart() != null){
        if(dbg.getName().equals("P2_D1") ||
           dbg.getName().equals("P2_D2") ||
           dbg.getName().equals("P2_D3")){
          if(pci == c19Slot.getAssignedPart())
            retVal = true;
        } else if(dbg.getName().equals("P2_D4") ||
                dbg.getName().equals("P2_D5") ||
                dbg.getName().equals("P2_D6")){
          if(pci == t9Slot.getAssignedPart())
            retVal = true;
        }
      } else { // C19 slot is empty.
    	if(pci == t9Slot.getAssignedPart())
            retVal = true;
      }
    }
    
    return retVal;
  }
  
  /**
   * Builds the SPT slot order in several passes. It splits after D3, expands risers, splits out
   * SSD module controllers and finally maps every name through getRealSlotName. Each pass writes
   * its result back into the vector returned by the properties, and that same vector is returned.
   */
  public Vector<Vector<String>> getSlotOrderForSPT() {
    Vector<Vector<String>> slotOrder = 
        LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);
    PartSlot c19Slot = getSlotByName("C19", "P1");
    // split the slot groups after D3 when C19 holds a 5631
    if(c19Slot.getAssignedPart() != null &&
    		c19Slot.getAssignedPart().getName().equals("5631")) {
      Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
      for(Vector<String> slotNames : slotOrder) {
        Vector<String> newGroup = new Vector<String>();
        for(String slotName : slotNames) {
          newGroup.add(slotName);
          if(slotName.equals("D3")) {
            newSlotOrder.add(newGroup);
            newGroup = new Vector<String>();
          }
        }
        newSlotOrder.add(newGroup);
      }
      slotOrder.clear();
      slotOrder.addAll(newSlotOrder);
    }
    
    // Without dynamic backplanes, only the real-name mapping is applied.
    if(getDynamicBackplanes().isEmpty()) {
      
      Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
      for(Vector<String> slotNames : slotOrder) {
        Vector<String> newGroup = new Vector<String>();
        for(String slotName : slotNames) {
          newGroup.add(getRealSlotName(slotName));
        }
        newSlotOrder.add(newGroup);
      }
      
      slotOrder.clear();
      slotOrder.addAll(newSlotOrder);
      return slotOrder;
      
    }
    
    Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
    for(Vector<String> slotNames : slotOrder) {
      Vector<String> newGroup = new Vector<String>();
      for(String slotName : slotNames) {
        // A null backplane name makes the lookup search by slot name alone; names with no slot or
        // an empty slot are kept as they are.
        PartSlot slot = getSlotByName(slotName, null);
        if(slot != null && slot.getAssignedPart() != null) {
          Part part = slot.getAssignedPart();
          // A riser keeps its own slot name and is followed, in the same group, by the slots of
          // all its dynamic backplanes.
          if(part instanceof PCIRiserCard) {
            newGroup.add(slotName);
            for(Object dynBack : ((PCIRiserCard)slot.getAssignedPart()).getDynamicBackplanes()) {
              for(PartSlot dSlot : ((Backplane)dynBack).getSlots()) {
                newGroup.add(dSlot.getName());
              }     
            }
          } else {
            //adapters controlling device...do nothing
            newGroup.add(slotName);
          }
        } else {
          newGroup.add(slotName);
        }
      }
      newSlotOrder.add(newGroup);
    }
    
    slotOrder.clear();
    slotOrder.addAll(newSlotOrder);
    newSlotOrder = new Vector<Vector<String>>();
    
    //now split adapters controlling devices out & add their dynamic backplane to the next one...
    for(Vector<String> slotNames : slotOrder) {
      Vector<String> newGroup = new Vector<String>();
      for(String slotName : slotNames) {
        PartSlot slot = getSlotByName(slotName, null);
        if(slot != null && slot.getAssignedPart() != null) {
          Part part = slot.getAssignedPart();
          // An SSD module controller closes the current group. The slots of its dynamic backplanes
          // then form a group of their own, and the remaining names start a new group. For
          // example, [A, S, B], where S holds a controller with dynamic slots X and Y, becomes [A,
          // S], [X, Y] and [B].
          if(part instanceof SSDModuleController) {
            //adapters controlling device...split it out..
            newGroup.add(slotName);
            newSlotOrder.add(newGroup);
            newGroup = new Vector<String>();
            
            //add dynamic slots now
            Vector<String> dynamicGroup = new Vector<String>();
            for(Object dynBack : ((SSDModuleController)slot.getAssignedPart()).getDynamicBackplanes()) {
              for(PartSlot dslot : ((Backplane)dynBack).getSlots()) {
                dynamicGroup.add(dslot.getName());
              }     
            }
            newSlotOrder.add(dynamicGroup);
          } else {
            newGroup.add(slotName);
          }
        } else {
          newGroup.add(slotName);
        }
      }
      newSlotOrder.add(newGroup);
    }
    
    slotOrder.clear();
    slotOrder.addAll(newSlotOrder);
    
    //Iterate through all the slots adding "real slots"
    newSlotOrder = new Vector<Vector<String>>();
    // This last mapping to real slot names is what separates the SPT order from the LVT order.
    for(Vector<String> slotNames : slotOrder) {
      Vector<String> newGroup = new Vector<String>();
      for(String slotName : slotNames) {
        newGroup.add(getRealSlotName(slotName));
      }
      newSlotOrder.add(newGroup);
    }
    slotOrder.clear();
    slotOrder.addAll(newSlotOrder);
    
    return slotOrder;
  }
  
  /**
   * Runs the same D3 split, riser expansion and SSD controller split as getSlotOrderForSPT. Slot
   * names are kept as they are, without the getRealSlotName mapping.
   */
  public Vector<Vector<String>> getSlotOrderForLVT() {
    Vector<Vector<String>> slotOrder =
        LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);
    PartSlot c19Slot = getSlotByName("C19", "P1");
    // split the slot groups after D3 when C19 holds a 5631
    if(c19Slot.getAssignedPart() != null && 
        c19Slot.getAssignedPart().getName().equals("5631")) {
      Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
      for(Vector<String> slotNames : slotOrder) {
        Vector<String> newGroup = new Vector<String>();
        for(String slotName : slotNames) {
          newGroup.add(slotName);
          if(slotName.equals("D3")) {
            newSlotOrder.add(newGroup);
            newGroup = new Vector<String>();
          }
        }
        newSlotOrder.add(newGroup);
      }
      slotOrder.clear();
      slotOrder.addAll(newSlotOrder);
    }
    
    // Without dynamic backplanes, the list is returned after the D3 split alone.
    if(getDynamicBackplanes().isEmpty()) {
      return slotOrder;
    }
    
    Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
    for(Vector<String> slotNames : slotOrder) {
      Vector<String> newGroup = new Vector<String>();
      for(String slotName : slotNames) {
        PartSlot slot = getSlotByName(slotName, null);
        if(slot != null && slot.getAssignedPart() != null) {
          Part part = slot.getAssignedPart();
          if(part instanceof PCIRiserCard) {
            newGroup.add(slotName);
            for(Object dynBack : ((PCIRiserCard)slot.getAssignedPart()).getDynamicBackplanes()) {
              for(PartSlot dslot : ((Backplane)dynBack).getSlots()) {
                newGroup.add(dslot.getName());
              }     
            }
          } else {
            //adapters controlling device...do nothing
            newGroup.add(slotName);
          }
        } else {
          newGroup.add(slotName);
        }
      }
      newSlotOrder.add(newGroup);
    }
    
    slotOrder.clear();
    slotOrder.addAll(newSlotOrder);
    newSlotOrder = new Vector<Vector<String>>();
    
    //now split adapters controlling devices out & add their dynamic backplane to the next one...
    for(Vector<String> slotNames : slotOrder) {
      Vector<String> newGroup = new Vector<String>();
      for(String slotName : slotNames) {
        PartSlot slot = getSlotByName(slotName, null);
        if(slot != null && slot.getAssignedPart() != null) {
          Part part = slot.getAssignedPart();
          if(part instanceof SSDModuleController) {
            //adapters controlling device...split it out..
            newGroup.add(slotName);
            newSlotOrder.add(newGroup);
            newGroup = new Vector<String>();
            
            //add dynamic slots now
            Vector<String> dynamicGroup = new Vector<String>();
            for(Object dynBack : ((SSDModuleController)slot.getAssignedPart()).getDynamicBackplanes()) {
              for(PartSlot dslot : ((Backplane)dynBack).getSlots()) {
                dynamicGroup.add(dslot.getName());
              }     
            }
            newSlotOrder.add(dynamicGroup);
          } else {
            newGroup.add(slotName);
          }
        } else {
          newGroup.add(slotName);
        }
      }
      newSlotOrder.add(newGroup);
    }
    
    slotOrder.clear();
    slotOrder.addAll(newSlotOrder);
    return slotOrder;
  }
  
  /**
   * This method is used to determine if a slot should be an embedded slot
   * @param slotName - name of the slot
   * @return boolean true if yes, false if no
   * 
   */
  public boolean isEMBSlot(String slotName) {
    
    // With backplane code 5630, C19 is embedded regardless of the properties; every other slot,
    // and C19 under other codes, is decided by prop.
    if("C19".equals(slotName) && 
       (getBackplaneFeatureCode() != null && getBackplaneFeatureCode().equals("5630")))
      return true;
    
    return prop.isEMBSlot(getName(), slotName);
  }
  
/**
 * Initialize EADS
 * 
 * 
 */
  
  public void initializeEADS() {
    // The flag makes repeated calls cheap and prevents duplicate EADS objects from being added.
    if(isEadsInitialized()) return;
    
    HashMap<String, Vector<String>> backplaneEADSMap = prop.getBackplAndEADSforTower(getNameInternal());
    
    Set<String> backplanes = backplaneEADSMap.keySet();
    Iterator<String> iterator = backplanes.iterator();
    while(iterator.hasNext()) {
      String backplaneName = iterator.next();
      Vector<String> eadsNames = backplaneEADSMap.get(backplaneName);
      
      // One EADS is built per backplane key. Null names and names with no matching slot are
      // skipped, so an EADS may end up empty and is still added.
      EADS eads = new EADS();
      for(int i=0; i<eadsNames.size(); i++) {
        String eadsName = eadsNames.elementAt(i);
        if(eadsName != null) {
          PartSlot slot = getSlotByName(eadsName, backplaneName);
          if(slot != null) {
            eads.addSlot(slot);
            // Each slot gets a back-reference to its EADS, so the slot and the EADS point at each
            // other.
            slot.setContainingEADS(eads);
          }
        }
      }
      addEADS(eads);
      eads.setContainingTower(this);
    }
    // The flag is set only after every backplane is processed.
    setEadsInitialized(true);
  }
  
  /**
   * Delegates unchanged to the superclass.
   */
  public int getSlotGroupIndex(String slotName, String backplaneName) {
    return super.getSlotGroupIndex(slotName, backplaneName);
  }

}
