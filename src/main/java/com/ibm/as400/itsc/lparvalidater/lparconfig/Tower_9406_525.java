/*
 * Describes the 525 system unit tower: defaultLayout builds the slot layout through the shared
 * 940x/520 routine, and addDefaultParts places the embedded IDE card in T12 and the embedded
 * Ethernet card in T6. For two processor packages it also adds a 9510 IOA in T11a and four 9613
 * disks in the P3 drive bay group, while addBaseDiskIOA puts the embedded disk IOA in T11 and
 * makes it drive P3. Query methods decide which drive bay groups a slot's IOA may drive, whether
 * an IOA may control a group, and whether a slot may move to another partition.
 * changeEMBIDEPartition swaps the T12 slot group for an AIX or Linux group and rebuilds P4D3 with
 * no drives. Embedded parts are named after the containing config, or after the tower when no
 * config is set.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Tower_9406_525 extends Tower_9xxx_52x_Base implements UpdateLayoutSupport
{
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

  public static final String TOWER_NAME = "9406_525";
  public static final String TOWER_NAME_PLUS = TOWER_NAME;

  /**
   * Keys later read through getBuildTowerRequisiteValue: SYSTEM_TOWER_NAME is used by
   * addBaseDiskIOA, and PROCESSOR_PACKAGE is used by is520Plus and addDefaultPartsImpl.
   */
  public String[] getBuildTowerRequisiteList()
  {
    return new String[]{
      "SYSTEM_TOWER_NAME",
      "PROCESSOR_PACKAGE"
    };
  } // getBuildTowerRequisiteList()

  
  /**
   * One feature name serves two purposes: building the T11 embedded controller and, in
   * isOkForControllingIOA, letting that controller drive any group.
   */
  private String getEmbeddedDiskIOAName()
  {
    return "573E";
  } // getEmbeddedDiskIOAName()


  /**
   * Any failure, ConfigException included, is rethrown as a RuntimeException that names the tower,
   * so callers never see the declared checked exception from this method.
   */
  @Override
  public void addBaseDiskIOA() throws ConfigException
  {
    String currentTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
    
    try
    {
      String configName = 
        (getContainingConfig()  != null) ? 
        getContainingConfig().getName() : 
        TOWER_NAME;
      //create the disk controller and assign it to a slot
      PCICard diskController = (PCICard)PartFactory.buildEmbeddedPart(
          getEmbeddedDiskIOAName(), 
          "T11",
          configName,
          "PCICard");
      // The default controller gets a validater that blocks its removal; initValidaters adds a
      // second check on the same T11 part.
      diskController.addRemoveValidater(
        ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
        ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
      SlotGroup sg = getSlotGroup("T11", null);
      PartSlot slot = sg.getSlot("T11");
      slot.setAssignedPart(diskController);
      diskController.setContainingTower(this);
      // The drive value is chosen from the SYSTEM_TOWER_NAME requisite, so that value must be set
      // before this method runs.
      setIOADriveValue(currentTowerName, diskController);
      updateDriveBayGroupControllers();
      // The P3 slot group is cast to DriveBayGroup; any other type raises ClassCastException,
      // which the catch below wraps.
      DriveBayGroup p3_dbg = (DriveBayGroup)getSlotGroup("P3", null);
      p3_dbg.setSupportingIOA(diskController);
      diskController.assignInternalConnector();
    }
    catch (Exception e)
    {
      throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
    }
  } // addBaseDiskIOA()


  /**
   * The answer depends only on the PROCESSOR_PACKAGE requisite, which the properties check for
   * IOP-less-only support in the CEC.
   */
  public boolean is520Plus()
  {
    String currentProcPackage =
      getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
    return prop.isProcSupportingIOPlessOnlyInCEC(currentProcPackage);
  } // is520Plus()


  /**
   * Name and description are set before the base layout routine runs, and any failure is wrapped
   * in a RuntimeException.
   */
  public void defaultLayout() throws ConfigException
  {
    try
    {
      name = TOWER_NAME;
      description = "IBM iSeries 525 System Unit";
      defaultLayout940x_520();
    }
    catch(Exception e)
    {
      throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
    }
  } // defaultLayout()



  protected void addDefaultParts() throws ConfigException
  {
    try
    {
      addDefaultPartsImpl();
    }
    catch(Exception e)
    {
      throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
    }
  } // addDefaultParts()


  /**
   * EIDE and EETH are added for every processor package; only packages 8330_0909_6913 and
   * 8330_0909_6914 get the extra parts.
   */
  private void addDefaultPartsImpl() throws ConfigException
  {
    addEIDE();
    addEETH();
    String procPkg = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
    if("8330_0909_6913".equals(procPkg) || "8330_0909_6914".equals(procPkg))
    {
      addDefaultPartsFor_8330_0909_6913or6914();
    }
  }

  private void addDefaultPartsFor_8330_0909_6913or6914() throws ConfigException
  {
    add9510();
    add9613(4);
  } // addDefaultPartsFor_8330_0909_6913or6914()


  /**
   * qty must not exceed 4, the number of names in dbgSlotName. The group is expanded first when
   * drive bays are not yet expanded, so that the lettered P3 slots can be looked up.
   */
  private void add9613(int qty) throws ConfigException
  {
    
    String[] dbgSlotName = new String[]{"P3", "P3(a)", "P3(b)", "P3(c)"};
    String controllerDisk_9613 = "9613";
    DriveBayGroup bayGroup = ((DriveBayGroup) getSlotGroup("P3", null));
    if (!isDriveBaysExpanded())
    {
      expandDriveBayGroupSlots(bayGroup);
    }
    for (int i = 0; i < qty; i++)
    {
      Disk disk = (Disk) PartFactory.buildPart(controllerDisk_9613, "Disk");
      bayGroup.getSlot(dbgSlotName[i]).setAssignedPart(disk);
      disk.setContainingTower(this);
    }
    // Drives available is the remaining capacity: for example, a group with a maximum of 6 given 4
    // disks is left with 2.
    bayGroup.setDrivesAvailable(bayGroup.getMaxDrives() - qty);
  } // add9613()


  private void add9510() throws ConfigException
  {
    addPart("PCIIOA", "9510", "T11a", "T11a");
  } // add9510()


  /**
   * Shared helper for single-slot parts: it builds the feature as the given type, assigns it to
   * the named slot and links it back to this tower.
   */
  private void addPart(String partType, String feature, String slotGroupName, String slotName) throws ConfigException
  {
    Part iocard = PartFactory.buildPart(feature, partType);
    SlotGroup sg = getSlotGroup(slotGroupName, null);
    PartSlot slot = sg.getSlot(slotName);
    slot.setAssignedPart(iocard);
    iocard.setContainingTower(this);
  } // addPart()


  protected void add9933() throws ConfigException
  {
    addPart("PCIIOA", "9933", "C03", "C03");
  } // add9933()


  protected void add9493() throws ConfigException
  {
     addPart("PCIIOA", "9493", "C03", "C03");
  } // add9493()


  protected void add2844() throws ConfigException
  {
     addPart("PCIIOP", "2844", "C06", "C06");
  } // add2844()

 
  /**
   * Places the embedded Ethernet card in T6; initValidaters later makes it non-removable.
   */
  protected void addEETH() throws ConfigException
  {
    String configName = 
      (getContainingConfig()  != null) ? 
       getContainingConfig().getName() : 
       TOWER_NAME;

    PCICard pci = (PCICard)PartFactory.buildEmbeddedPart(
                  "EETH", 
                  "T6", 
                  configName,
                  "PCICard");
    SlotGroup sg = getSlotGroup("T6", null);
    PartSlot slot = sg.getSlot("T6");
    slot.setAssignedPart(pci);
    pci.setContainingTower(this);
  } // addEETH()


  /**
   * Besides filling T12, the IDE card becomes the supporting IOA of the P4D3 drive bay group
   * before its internal connector is assigned.
   */
  protected void addEIDE() throws ConfigException
  {
    String configName = 
      (getContainingConfig()  != null) ? 
       getContainingConfig().getName() : 
       TOWER_NAME;
    PCICard card = (PCICard)PartFactory.buildEmbeddedPart(
      "EIDE", 
      "T12",
      configName,
      "PCICard");
    SlotGroup sg = getSlotGroup("T12", null);
    PartSlot slot = sg.getSlot("T12");
    slot.setAssignedPart(card);
    card.setContainingTower(this);
    DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P4D3", null);
    dbg.setSupportingIOA(card);
    card.assignInternalConnector();
  } // end addEIDE()


  /**
   * The result holds at most one part, the disk cage from determineRequiredDiskCage, and is empty
   * when that returns null. The array then passes through setExistsForRequired.
   */
  public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
  {
    ArrayList<Part> required = new ArrayList<Part>();

    String diskCageFeatureToInclude = determineRequiredDiskCage(config);
    if (diskCageFeatureToInclude != null)
    {
      required.add(PartFactory.buildNonPlaceablePart(diskCageFeatureToInclude, "Generic"));
    }

    return setExistsForRequired(required.toArray(new Part[required.size()]));
  }


  public Part[] getExcludedFeatures()
  {
    return new Part[0];
  }


  /**
   * Attaches removal validaters to whatever parts sit in T11, T6 and T12. The T11 part gets a
   * check for drives it supports, while the T6 and T12 parts cannot be removed. Missing groups or
   * empty slots are skipped.
   */
  public void initValidaters()
  {
    try
    {
      SlotGroup sg = getSlotGroup("T11", null);
      if (sg != null)
      {
        PartSlot ps = sg.getSlot("T11");
        if (ps != null && ps.getAssignedPart() != null)
        {
          Validater checkForT11SupportingDrives = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
                ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
          ps.getAssignedPart().addRemoveValidater(checkForT11SupportingDrives);
        }
      }
      sg = getSlotGroup("T6", null);
      if (sg != null)
      {
        PartSlot ps = sg.getSlot("T6");
        if (ps != null && ps.getAssignedPart() != null)
        {
          Validater cannotRemove =
            ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
              ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
          ps.getAssignedPart().addRemoveValidater(cannotRemove);
        }
      }
      sg = getSlotGroup("T12", null);
      if (sg != null)
      {
        PartSlot ps = sg.getSlot("T12");
        if (ps != null && ps.getAssignedPart() != null)
        {
          Validater cannotRemove =
            ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
            ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
          ps.getAssignedPart().addRemoveValidater(cannotRemove);
        }
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.toString());
    }
  }


  public DriveBayGroup[] getSupportedDriveBayGroups(int slotGroupIndex, int slotIndex)
    throws ConfigException
  {
    // The array has three entries but at most two are filled; the rest stay null, so callers must
    // skip null entries.
    DriveBayGroup result[] = new DriveBayGroup[3];
    String[] driveGroups = {"P2", "P3"};
    SlotGroup sg = getSlotGroup(slotGroupIndex);
    PartSlot ps = sg.getSlot(slotIndex);
    String partSlotName = ps.getName();
    int i = 0;

    // T11 is offered every drive group not yet driven by an IOA;
    // any other slot is offered only P2.
    if (partSlotName.equals("T11"))
    {
      for (int j = 0; j < driveGroups.length; j++)
      {
        sg = getSlotGroup(driveGroups[j], null);
        // The result is checked before each group is added so a group appears only once, and only
        // groups with no supporting IOA yet are offered.
        if (sg != null && !hasExistingDriveBayArray(result, (DriveBayGroup) sg) && ((DriveBayGroup) sg).getSupportingIOA() == null)
        {
          result[i++] = (DriveBayGroup) sg;
        }
      }
    }
    else
    {
      // Unlike the T11 branch, P2 is offered here even when an IOA already drives it.
      sg = getSlotGroup(driveGroups[0], null);
      if (sg != null && !hasExistingDriveBayArray(result, (DriveBayGroup) sg))
      {
        result[i++] = (DriveBayGroup) sg;
      }
    }
    return result;
  } //getSupportedDriveBayGroups()
  
  /**
   * Only a disk IOA outside a daughter slot can be approved. The tower-level feature check at the
   * end overrides any approval, and any exception is wrapped in a RuntimeException.
   */
  @Override
  public boolean isOkForControllingIOA(SlotGroup ioaSlotGroup, PartSlot ioaSlot,
      PCICard ioa, DriveBayGroup driveGroup, DriveBayGroup driveGroup2)
  {
    try
    {
      boolean isOkToControlIOA = false;

    if (prop.isIOADisk(ioa.getName()) && !prop.isDaughterSlot(getName(), ioaSlot.getName()))
    {
      // The count of disk IOAs already in the tower selects the P2 rule: with two or more, any
      // disk IOA qualifies; with exactly one, only a RAID enabler or the embedded controller does.
      int diskIOACount = getdiskIOA().size();

      // P3 may be driven by a RAID enabler card; the embedded disk IOA
      // is accepted for any group
      if (driveGroup.getSlot("P3") != null && driveGroup.getSlot("P3").getName().equals("P3")
          && prop.isRaidEnablerCard(ioa.getName())
          || ioa.getName().equals(getEmbeddedDiskIOAName()))
      {
        isOkToControlIOA = true;
      }
      // With more than one disk IOA, any of them may drive P2
      else if (diskIOACount > 1 && driveGroup.getSlot("P2") != null && driveGroup
          .getSlot("P2").getName().equals("P2"))
      {
        isOkToControlIOA = true;
      }
      // A single disk IOA may drive P2 only if it is a RAID enabler
      // card or the embedded disk IOA
      else if (diskIOACount == 1 && driveGroup.getSlot("P2") != null && driveGroup
          .getSlot("P2").getName().equals("P2")
          && (prop.isRaidEnablerCard(ioa.getName()) || ioa.getName().equals(
              getEmbeddedDiskIOAName())))
      {
        isOkToControlIOA = true;
      }
      // Final veto: even an approved IOA is rejected when the properties say this feature cannot
      // drive internal disk in this tower.
      String ioaName = ioa.getName();
      if (!prop.canFeatureDriveInternalDiskForTower(ioaName, this.getNameInternal())) {
        isOkToControlIOA = false;
      }
    }
      return isOkToControlIOA;
    }
    catch (Exception exc)
    {
      throw new RuntimeException(exc);
    }
  }
  

  /**
   * A move to an unassigned partition is always allowed. T12 may not move to any iSeries-type
   * partition. Any slot whose name starts with T11, such as T11a, must stay with an iSeries,
   * hosted or switchable iSeries partition, and the error names T11 as mapped for the display
   * layer.
   */
  public void isOKForChangingPartition(
    Vector<ConfigException> errors, int slotGroupIndex, int slotIndex, Partition partition, String internalPartitionName)
    throws ConfigException
  {
    if(!partition.isUnassigned())
    {
      if(internalPartitionName.equals("T12"))
      {
        if (partition.isiSeriesAny())
        {
          throw new ConfigException(
            LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangetoOS400Partition"),
            true);
        }
      } 
      else if(internalPartitionName.startsWith("T11"))
      {
        if (!partition.isiSeries() && !partition.isHosted() && !partition.isiSeriesSwitchable())
        {
          String errorMessage = MessageFormat.format(
            LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition"),
            mapSlotName(
            "T11", 
            LPARConfig.usingInsulationLayer_));
          throw new ConfigException(ConfigException.ERROR, errorMessage, true);
        }
      }
    }
  } //end isOKForChangingPartition()

  /**
   * osName is compared, ignoring case, with the first three characters of the AIX 5.2 name or with
   * the full Linux name. Each branch runs only when T12 is not already of the target group type,
   * so repeating a call changes nothing. Any other OS name leaves the layout as it is.
   */
  public void changeEMBIDEPartition(String osName)
  throws IOException
  {
    LPARConfigProperties properties = LPARConfigProperties.getProperties();
    SlotGroup sg = getSlotGroup("T12", null);
    // CHANGE embedded IDE Partition from i5/OS to AIX/Linux
    if (osName.equalsIgnoreCase(properties.getAIX52Name().substring(0, 3))
        && (!(sg instanceof AIXSlotGroup)))
    {
        // The old T12 group is replaced rather than changed: the new group has one PCI slot T12 on
        // bus 1, with no blue busline and no soft boundary.
        removeSlotGroup(sg);
        AIXSlotGroup aix_slotgroup = new AIXSlotGroup(1);
        aix_slotgroup.setBus(1);
        PCISlot slot1 = new PCISlot("T12",
          "Embedded IDE controller AIX/Linux only",
          5);
        aix_slotgroup.addSlot(slot1);
        aix_slotgroup.setEnableBlueBusline(false);
        aix_slotgroup.setSoftBoundary(false);
        aix_slotgroup.setName("T12");
        addSlotGroup(aix_slotgroup);

        //Need to remove P4D3 drive bay group and re-add with max drivers 0
        remove_and_Add_P4D3DriveBayGroup();
        
        // The EADS boundary is reassigned only after both slot groups have been replaced, so it
        // sees the new T12 and P4D3 groups.
        assignedEADSBoundary();
    }
    // CHANGE embedded IDE Partition from i5/OS to Linux
    else if (osName.equalsIgnoreCase(properties.getLinuxName())
      && (!(sg instanceof LinuxSlotGroup)))
    {

        removeSlotGroup(sg);
        LinuxSlotGroup linux_slotgroup = new LinuxSlotGroup(1);
        linux_slotgroup.setBus(1);
        PCISlot slot1 = new PCISlot("T12",
          "Embedded IDE controller AIX/Linux only",
          5);
        linux_slotgroup.addSlot(slot1);
        linux_slotgroup.setEnableBlueBusline(false);
        linux_slotgroup.setSoftBoundary(false);
        linux_slotgroup.setName("T12");
        addSlotGroup(linux_slotgroup);

        //Need to remove P4D3 drive bay group and re-add with max drivers 0
        remove_and_Add_P4D3DriveBayGroup();
        
        assignedEADSBoundary();
    }
  }

  /**
   * P4D3 is rebuilt on bus 0 with one DVD bay and a maximum of 0 drives, so drives available is
   * also 0 and no internal drives can be placed there.
   */
  private void remove_and_Add_P4D3DriveBayGroup()
  {
    SlotGroup slotGroupP4D3 = getSlotGroup("P4D3", null);
    removeSlotGroup(slotGroupP4D3);

    DriveBayGroup dbg_P4D3 = new DriveBayGroup(1);
    dbg_P4D3.setBus(0);
    dbg_P4D3.setMaxDrives(0);
    dbg_P4D3.setDrivesAvailable(dbg_P4D3.getMaxDrives());
    DriveBay db_P4D3 = new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4);
    dbg_P4D3.addSlot(db_P4D3);
    dbg_P4D3.setName("P4D3");
    addSlotGroup(dbg_P4D3);
  }
  
  /**
   * This tower reports dynamic tower maximums and no embedded RIO loops.
   */
  public boolean systemUsesDynamicTowerMaximums()
  {
    return true;
  } // systemUsesDynamicTowerMaximums()


  public int systemGetNumberOfEmbbededRIOLoops()
  {
    return 0;
  } // systemGetNumberOfEmbbededRIOLoops()


  /**
   * Registers the USB layout updater, keyed by the updater itself, with search parameters that
   * locate slot T7 in group T7, described as the embedded USB controller, on display row 15.
   */
  public void updateLayout(Map<Object, Object> layoutData) throws ConfigException
  {
    String dbgParam=null;

    //create usb layout updater for this system
    Map<EnumParameterNames, Object> searchParams = new HashMap<EnumParameterNames, Object>();
    searchParams.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");
    searchParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");
    searchParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
    searchParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, Integer.valueOf(15));
    layoutData.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), searchParams);
  } // updateLayout()

  /**
   * Only the first iSeries-type partition decides, and the break means at most one part is added
   * to C03. For example, a config with a Linux partition followed by one at V5R3M0 gets 9493,
   * while one at V6R1M0 gets 9933. With no iSeries partition, nothing is added.
   */
  @Override
  protected void applyFinalChangesToNewConfiguration() throws ConfigException {

    //add 9933 or 9493 to C03 depending on the version of the first OS400 partition
    for(int index = 0; index < this.getContainingConfig().getNumPartitions(); index++) {
      Partition partition = this.getContainingConfig().getPartition(index);
      if(partition.isiSeriesAny()) {
        String partVersion = partition.getVersion();
        if(partVersion.equals("V5R4M5") || 
           partVersion.equals("V6R1M0") ||
           partVersion.equals("V6R1M1") ||
           partVersion.equals("V7R1M0")) {
          add9933();
        }
        else {
          add9493();
        }
        break;
      }
    }
  }

}
