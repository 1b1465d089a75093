package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is used for all the 870 towers.  The layout of slots/drives is done in defaultLayout().
 */
public class Tower_870 extends Tower {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003,2004";  
  /*******************************************************************************
   *  defaultLayout
   *******************************************************************************/
  /**
   * Assigns the slots, slot groups, and drive bay groups of the tower.
   * The type of slot, and the slot and drive bay id of each slot in the group is set.
   * The base IOP, the ECS IOA and the CD/DVD drive that the tower always holds
   * are created and assigned here as well.
   */  
  public void defaultLayout() throws ConfigException {
    try {
      //-------------------------------------------------------------------
      // Assigns the slots, slot groups, and drive bay groups.
      // The type of slot, slot id, and drive bay id of each slot in the group are set.
      name = "870";
      description = "IBM iSeries 870 System Unit";
      LPARConfigProperties props = LPARConfigProperties.getProperties();      

      //-------------------------------------------------------------------
      // Initialize all slots, and drive bays in the tower
      removeAllSlotGroups();

      int slotIndex = 24;          // current slot index, counted down over all slots
      PCISlotGroup sgPCI;          // current pci slot group 
      SlotGroup sgCurrent;         // current non-pci slot group
      DriveBayGroup dbgCurrent;    // current drive bay group
      PCISlot pciCurrent;          // current pci slot

      // C01 - C04  
      // --------
      sgCurrent = sgPCI = new PCISlotGroup(4);
      sgPCI.setBus(1);
      pciCurrent = new PCISlot("C01", "IOP (Base)", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C02", "ECS (IOA)", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C03", "DISK IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C04", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);

      // C05 - C09
      // ---------
      sgCurrent = new SlotGroup(5);
      sgCurrent.setBus(2);
      pciCurrent = new PCISlot("C05", "IOP/IOA/IXS", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C06", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C07", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C08", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C09", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);
      
      // C11 - C15
      // ---------
      sgCurrent = new SlotGroup(5);
      sgCurrent.setBus(3);
      pciCurrent = new PCISlot("C11", "IOP/IOA/IXS", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C12", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C13", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C14", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C15", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);
      
      // DB2-2  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB2-2","D26,D27,D28,D29,D30",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB2-2");
      addSlotGroup(dbgCurrent);
      
      // DB2-1  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB2-1","D16,D17,D18,D19,D20",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB2-1");
      addSlotGroup(dbgCurrent);
      
      // DB2-0  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB2-0","D06,D07,D08,D09,D10",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB2-0");
      addSlotGroup(dbgCurrent);

      // DB1-2  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB1-2","D21,D22,D23,D24,D25",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB1-2");
      dbgCurrent.setDBDirveGreenSeperationLine(true);//the DB Slots are green divided
      addSlotGroup(dbgCurrent);
      
      // DB1-1  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB1-1","D11,D12,D13,D14,D15",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB1-1");
      addSlotGroup(dbgCurrent);
      
      // DB1-0  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB1-0","D01,D02,D03,D04,D05",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB1-0");
      addSlotGroup(dbgCurrent);     
      
      // DB3-2  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB3-2","D46,D47,D48,D49,D50",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB3-2");
      dbgCurrent.setDBDirveGreenSeperationLine(true);//the DB Slots are green divided
      addSlotGroup(dbgCurrent);
      
      // DB3-1  driver bay group  
      // --------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB3-1","D36,D37,D38,D39,D40",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB3-1");
      addSlotGroup(dbgCurrent);
      
      // DB3-0  driver bay group  
      // ---------
      dbgCurrent = new DriveBayGroup(1);
      // each 870 cage can hold up to 5 drives
      dbgCurrent.setMaxDrives(5);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.setBus(0);
      dbgCurrent.addSlot(new DriveBay("DB3-0","D31,D32,D33,D34,D35",slotIndex--));
      dbgCurrent.addSlot(new DriveBay("D41","CD/DVD (Required)",slotIndex--));
      dbgCurrent.addSlot(new DriveBay("D42","Internal Tape/CD/DVD",slotIndex--));
      dbgCurrent.setExpanded(false);
      dbgCurrent.setName("DB3-0");
      dbgCurrent.setSoftBoundaryPinkLine(true);//the DB Slots are pink divided
      addSlotGroup(dbgCurrent);
      
      //-------------------------------------------------------------------------------
      // Create/assign required IOP, IOA and CD/DVD parts to the slots/drive bay group.
      // These parts are always present, even on an empty tower.

      // Create a IOP base part and assign it to slot group index 0, slot 0 in the tower.
      Part part = PartFactory.buildPart("9844","PCIIOP");
      part.setDescription(props.getDescription("9844"));
      getSlotGroup(0).getSlot(0).setAssignedPart(part);      
      part.setContainingTower(this);
      
      // Create an IOA and assign it to the ECS slot C02 in the tower.
      part = PartFactory.buildPart("9793","PCIIOA");
      part.setDescription(props.getDescription("9793"));
      getSlotGroup("C01", null).getSlot("C02").setAssignedPart(part);      
      part.setContainingTower(this);        
      
      // Create a CD/DVD part and assign it to drive bay D41 in the tower.
      part = PartFactory.buildPart("4631","CDROM");
      part.setDescription(props.getDescription("4631"));
      getSlotGroup("D41", null).getSlot("D41").setAssignedPart(part); 
      
    } catch(Exception e) {
      throw new RuntimeException("Internal error in " + getName() + ": " + e.toString());
    }
  } // defaultLayout()

  /*******************************************************************************
   *  initValidaters
   *******************************************************************************/
  public void initValidaters() {}
  
  /*******************************************************************************
   *  isOkForControllingIOA
   *******************************************************************************/
  public boolean isOkForControllingIOA(SlotGroup thePCISlotGroup, PartSlot partSlot, PCICard iopHost, DriveBayGroup principleDriveGroup, DriveBayGroup adjunctDriveGroup) {
    //----------------------------------------------------------------
    // Besides the parent's check, the feature must be able to drive
    // internal disk for this tower, and an IOA in C11 - C15 may only
    // control a drive group from DRIVE_BAY_LIST.
    boolean isOkay = super.isOkForControllingIOA(thePCISlotGroup, partSlot, iopHost, principleDriveGroup, adjunctDriveGroup);
    if (isOkay) {
      String thePartName = iopHost.getName();
      String towerSystem = this.getNameInternal();

      if (!prop.canFeatureDriveInternalDiskForTower(thePartName, towerSystem))
      {
        isOkay = false;
      }
      else
      {
        if (SLOTS_C11_TO_C15.contains(partSlot.getName()))
         isOkay =   DRIVE_BAY_LIST.contains(principleDriveGroup.name);
      }
    }    
    return isOkay;
  }

  /*******************************************************************************
   *  getExcludedFeatures
   *******************************************************************************/
  public Part[] getExcludedFeatures()
  {
    //--------------------------------------------------------
    // No feature parts are excluded by this tower.
    
    Part[] excluded = new Part[0];

    return excluded;
  }
  
  /*******************************************************************************
   *  getRequiredFeatures
   *******************************************************************************/
  public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException
  {
    //--------------------------------------------------------
    // Process any required parts that this tower must control.
    
    ArrayList<Part> generateRequiredFeatures = new ArrayList<Part>();
    
    if (needs5107(lparConfig))
    {
      generateRequiredFeatures.add(PartFactory.buildNonPlaceablePart("5107","Generic"));
    }
    
    Part[] required = new Part[generateRequiredFeatures.size()];
    return setExistsForRequired(generateRequiredFeatures.toArray(required));
  }

private boolean needs5107(LPARConfig lparConfig)
  {        
    // 5107 is required if there is neither an 8093 nor an 8094 tower and
    // an internal disk is assigned in DB1-0 or DB2-0

    boolean needs5107=false;
    if(!lparConfig.containsTower("8093") && !lparConfig.containsTower("8094"))
    {
      if ((getSlotGroup("DB1-0", null).hasAssignedParts()) || 
      (getSlotGroup("DB2-0", null).hasAssignedParts()))
      {
        needs5107=true;
      }
    }     
    return needs5107;
  }
    
  /*******************************************************************************
   *  isOKForChangingPartition
   *******************************************************************************/
  /**
   * Adds an error if the slot group at pciSlotGroupIndex is on bus 1,
   * since the partition of that group cannot be changed.
   * @param errors vector of errors that may be added to in this method
   * @param itemCount number of items added so far
   * @param pciSlotGroupIndex index of the slot group to check
   */
  public void isOKForChangingPartition(Vector<ConfigException> errors, int itemCount, int pciSlotGroupIndex, Partition part, String selectedPartition) throws ConfigException {  
    
    if (getSlotGroup(pciSlotGroupIndex).getBus() == 1) {
      errors.add(new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"), true));
    }
  }
  
  /*******************************************************************************
   *  getLVSlotNames()
   *******************************************************************************/
  public String[] getLVSlotNames(String id) {   
    String[] idList = null;
    if ((id.equals("D41"))||(id.equals("D42"))) {
      idList = new String[1];
      idList[0] = id;
    } else {
      SlotGroup sg = getSlotGroup(id,null);
      if (sg != null) {
        idList = new String[sg.getNumSlots()];
        for (int i = 0; i < sg.getNumSlots(); i++) {
          idList[i] = sg.getSlot(i).getName();
        }
      }
    }
    return idList;
  }
  
  /*******************************************************************************
   *  addBaseDiskIOA()
   *******************************************************************************/
  /**
   * Add a base disk IOA into this tower.
   * @throws RuntimeException thrown if a base disk IOA cannot be added to this tower
   */
  public void addBaseDiskIOA() throws ConfigException {
    String systemTower = this.getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
    try {
      PCICard part;
      
      if (compareCurrentVersionLevel("4.1015")>=0)
        part = (PCICard) PartFactory.buildPart("2780","PCIIOA");
      else
        part = (PCICard) PartFactory.buildPart("2757","PCIIOA");        
      
      part.setContainingTower(this);
      setIOADriveValue(systemTower,part);
      getSlotGroup("C03",null).getSlot("C03").setAssignedPart(part);
      DriveBayGroup group = (DriveBayGroup)this.getSlotGroup("D41", null);
      group.setSupportingIOA(part);
      //---------------------------------------------------------------------
      // This needs to be done in case this IOA is on multi-function adapter.
      // If the IOA is DGR, this does nothing.
      part.assignInternalConnector();
      
    } catch(Exception e) {
      throw new RuntimeException("Internal error in " + getName() + ": " + e.toString());
    }
  }

} // Tower_870
