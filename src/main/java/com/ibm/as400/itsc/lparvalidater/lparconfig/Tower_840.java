package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is used for all the 840 towers.  The layout of slots/drives is done in defaultLayout().
 */
public class Tower_840 extends Tower {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
  
  /*******************************************************************************
   *  defaultLayout
   *******************************************************************************/
  /**
   * Assigns the slots, slot groups, and drive bay groups of the tower.
   * The type of slot, and the slot and drive bay id of each slot in the group is set.
   * The base IOP and the CD/DVD drive that the tower always holds are created
   * and assigned here as well.
   */  
  public void defaultLayout() throws ConfigException {
    try {
      //-------------------------------------------------------------------
      // Assigns the slots, slot groups, and drive bay groups.
      // The type of slot, slot id, and drive bay id of each slot in the group are set.
      name = "840";
      description = "IBM iSeries 840 System Unit";
      LPARConfigProperties props = LPARConfigProperties.getProperties();      
     
      //-------------------------------------------------------------------
      // Initialize all slots, and drive bays in the tower
      removeAllSlotGroups();

      int slotIndex = 18;          // current slot index, counted down over the PCI slots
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
      pciCurrent = new PCISlot("C02", "ECS", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C03", "SCSI (Base)", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C04", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);

      // C05 - C10
      // ---------
      sgCurrent = new SlotGroup(5);
      sgCurrent.setBus(2);
      pciCurrent = new PCISlot("C05", "IOP/INS", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C06", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C07", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C09", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C10", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);
      
       // C11 - C15
      // ---------
      sgCurrent = new SlotGroup(5);
      sgCurrent.setBus(2);
      pciCurrent = new PCISlot("C11", "IOP/INS", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C12", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C13", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C14", "IOP/IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      pciCurrent = new PCISlot("C15", "IOA", slotIndex--);
      sgCurrent.addSlot(pciCurrent);
      addSlotGroup(sgCurrent);
      
      // DB3  driver bay group  
      // ---------
      slotIndex = 2;
      dbgCurrent = new DriveBayGroup(3);
      // each 840 cage can hold up to 15 drives
      dbgCurrent.setMaxDrives(15);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB3","Disk Drives Controlled By First Disk IOA",slotIndex++));
      dbgCurrent.addSlot(new DriveBay("D42","Internal Tape/CD/DVD",slotIndex++));
      dbgCurrent.addSlot(new DriveBay("D41","CD/DVD (Required)",slotIndex++));
      addSlotGroup(dbgCurrent);
      
      
      // DB2  driver bay group  
      // ---------
      slotIndex = 1;
      dbgCurrent = new DriveBayGroup(1);
      // each 840 cage can hold up to 15 drives
      dbgCurrent.setMaxDrives(15);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB2","Disk Drives Controlled By Third Disk IOA",slotIndex++));
      addSlotGroup(dbgCurrent);
      
      // DB1  driver bay group  
      // ---------
      slotIndex = 0;
      dbgCurrent = new DriveBayGroup(1);
      // each 840 cage can hold up to 15 drives
      dbgCurrent.setMaxDrives(15);
      dbgCurrent.setDrivesAvailable(dbgCurrent.getMaxDrives());  
      dbgCurrent.addSlot(new DriveBay("DB1","Disk Drives Controlled By Second Disk IOA",slotIndex++));
      addSlotGroup(dbgCurrent);

      //-------------------------------------------------------------------------------
      // Create/assign required IOP and CD/DVD parts to the slots/drive bay group.
      // These parts are always present, even on an empty tower.

      // Create a IOP base part and assign it to slot group index 0, slot 0 in the tower.
      Part part = PartFactory.buildPart("9943","PCIIOP");
      part.setDescription(props.getDescription("9943"));
      getSlotGroup(0).getSlot(0).setAssignedPart(part);      
      part.setContainingTower(this);

      // Create a CD/DVD part and assign it to drive bay D41 in the tower.
      part = PartFactory.buildPart("4425","CDROM");
      part.setDescription(props.getDescription("4425"));
      getSlotGroup(3).getSlot(2).setAssignedPart(part); 
      
    } catch(Exception e) {
      throw new ConfigException("Internal error in Tower_840(): " + e);
    }
  } // defaultLayout()

  /*******************************************************************************
   *  initValidaters
   *******************************************************************************/
  public void initValidaters() {  }
  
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
         isOkay = DRIVE_BAY_LIST.contains(principleDriveGroup.name);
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
    
    if (needs5101(lparConfig))
    {
      generateRequiredFeatures.add(PartFactory.buildNonPlaceablePart("5101","Generic"));
      lparConfig.setAdded_5101(true);
    }
    
    Part[] required = new Part[generateRequiredFeatures.size()];
    return setExistsForRequired(generateRequiredFeatures.toArray(required));
  }
  

  private boolean needs5101(LPARConfig lparConfig)
  {        
    // 5101 is required if there is no 8079 tower and
    // (1) an internal disk is assigned in DB1 or DB2, or
    // (2) 5101 has already been added

    boolean needs5101=false;
    if(!lparConfig.containsTower("8079"))
    {
      if ((getSlotGroup("DB1", null).hasAssignedParts()) || 
      (getSlotGroup("DB2", null).hasAssignedParts()) ||
      (lparConfig.isAdded_5101()))
      {
        needs5101=true;
      }
    }     
    return needs5101;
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
      PCICard part = (PCICard) PartFactory.buildPart("9778","PCIIOA");
      getSlotGroup("C03",null).getSlot("C03").setAssignedPart(part);
      part.setContainingTower(this);
      setIOADriveValue(systemTower,part);
      //----------------------------------------------------------------------
      // Internal disk IOA is supporting the drives of the DB3 drive bay group.
      DriveBayGroup group = (DriveBayGroup)this.getSlotGroup(3);
      group.setSupportingIOA(part);
      
      //---------------------------------------------------------------------
      // This needs to be done in case this IOA is on multi-function adapter.
      // If the IOA is DGR, this does nothing.
      part.assignInternalConnector();
      updateDriveBayGroupControllers();
      
    } catch(Exception e) {
      throw new RuntimeException("Internal error in " + getName() + ": " + e.toString());
    }
  }

} // Tower_840
