/*
 * Models the 9407 515 system unit on top of the 52x base. defaultLayout sets the name and
 * description and then delegates to defaultLayout940x_520. addDefaultParts picks a set of default
 * parts from the PROCESSOR_PACKAGE requisite and places embedded controllers, IOP/IOA cards,
 * optical and tape drives and disks into named slot groups. The remaining methods answer layout
 * and validation questions: which drive bays a slot may control, whether a card may control a bay,
 * and whether a partition change is allowed. They also rebuild the T12 and P4D3 groups for AIX or
 * Linux and, once a configuration exists, attach the console and a version-dependent IOA to the
 * first i5/OS partition.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Tower_9407_515 extends Tower_9xxx_52x_Base implements UpdateLayoutSupport
{
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
  public static final String TOWER_NAME = "9407_515";
  public static final String TOWER_NAME_PLUS = "9407_515";

  @Override
  public String[] getBuildTowerRequisiteList() {
    // Requisite keys that this tower reads with getBuildTowerRequisiteValue.
    return new String[] { "SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE" };
  }

  private String getEmbeddedDiskIOAName()
  {
    // The single source of the embedded disk IOA name; isOkForControllingIOA compares card names
    // against it as well.
    return "573E";
  }

  @Override
  public void addBaseDiskIOA() throws ConfigException
  {
    // Passed to setIOADriveValue to choose the drive value for this system type.
    String towerType = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

    try
    {
      // Embedded parts are identified by the containing configuration's name, or by TOWER_NAME
      // before the tower belongs to a configuration.
      String enclosureIdentifier = (getContainingConfig() != null) ? getContainingConfig().getName() : TOWER_NAME;

      PCICard tmp = (PCICard)PartFactory.buildEmbeddedPart(getEmbeddedDiskIOAName(), "T11", enclosureIdentifier, "PCICard");

      // Marks the embedded disk IOA as a default part, so its removal is rejected by the
      // validater.
      tmp.addRemoveValidater(ApplicationContext
                             .getInstance()
                             .getValidaterFactory()
                             .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

      // The card is slotted and its tower set before the drive value and the controller refresh,
      // and only then is drive bay group P3 bound to it and its internal connector assigned.
      getSlotGroup("T11", null).getSlot("T11").setAssignedPart(tmp);
      tmp.setContainingTower(this);
      setIOADriveValue(towerType, tmp);
      updateDriveBayGroupControllers();
      // need to set IOA for drives to
      // use, especially for iSeries, since
      // once enabled,
      // the drives/IOA eading must be
      // changed from
      // non-imbedded to imbedded
      ((DriveBayGroup)getSlotGroup("P3", null)).setSupportingIOA(tmp);
      tmp.assignInternalConnector();
    }
    catch (Exception e)
    {
      // Every failure becomes a RuntimeException naming the tower.
      throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());
    }
  }

  @Override
  public boolean is520Plus() {
    String pp = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
    // True exactly when the processor package supports IOP-less only in the CEC; prop is the
    // properties object inherited from the base class.
    return prop.isProcSupportingIOPlessOnlyInCEC(pp);
  }

	public void defaultLayout() throws ConfigException {
		try {
			this.name = TOWER_NAME;
			this.description = "IBM iSeries 515 System Unit";

			// All real layout work happens in the base class routine.
			defaultLayout940x_520();
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + this.getName()
					+ ": " + e.toString());
		}
	}

	protected void addDefaultParts() throws ConfigException {
		try {
			String pp = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
			// Each literal is compared with equals, so a null package falls through to the default
			// set of EIDE and EETH only. Packages 6018 and 6028 share one set.
			if ("8327_4901_6010".equals(pp)) {
				addDefaultPartsFor_8327_4901_6010();
			} else if ("8327_4901_6011".equals(pp)) {
				addDefaultPartsFor_8327_4901_6011();
			} else if ("8330_4903_6021".equals(pp)) {
				addDefaultPartsFor_8330_4903_6021();
			} else if ("8327_4901_6018".equals(pp) || "8330_4903_6028".equals(pp)) {
				addDefaultPartsFor_83xx_490x_6xx8();
			} else {
				addDefaultPartsImpl();
			}
		}catch (Exception e){
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());
		}
	}

	private void addDefaultPartsImpl() throws ConfigException {
		addEIDE();//9407
		addEETH();//9407
	}


  /**
   * Shared helper that builds a part from its SKU and type, assigns it to the named slot of the
   * named group and records this tower as its container.
   */
  private void addPart(String partType, String skuNumber, String slotGroupName, String slotName) throws ConfigException
  {
    Part tmp = null;

    tmp = PartFactory.buildPart(skuNumber, partType);
    getSlotGroup(slotGroupName, null).getSlot(slotName).setAssignedPart(tmp);
    tmp.setContainingTower(this);
  }

  /**
   * 9793, 9933 and 9493 all go into slot C03, so at most one of them can occupy it.
   */
  protected void add9793() throws ConfigException {
    addPart("PCIIOA", "9793", "C03", "C03");
	}
	protected void add9933() throws ConfigException {
    addPart("PCIIOA", "9933", "C03", "C03");
	}
  protected void add9493() throws ConfigException {
    addPart("PCIIOA", "9493", "C03", "C03");
	}

  /**
   * Both IOP variants target slot C06.
   */
  protected void add9844() throws ConfigException {
    addPart("PCIIOP", "9844", "C06", "C06");
	}
	protected void add2844() throws ConfigException {
    addPart("PCIIOP", "2844", "C06", "C06");
	}

	protected void addEETH() throws ConfigException{
		PCICard tmp = null;
		// Embedded Ethernet goes into T6; applyFinalChangesToNewConfiguration later builds the
		// console from the part in that slot.
		String enclosureIdentifier = (getContainingConfig() != null) ? getContainingConfig().getName() : TOWER_NAME;
		tmp = (PCICard)PartFactory.buildEmbeddedPart("EETH", "T6", enclosureIdentifier, "PCICard");
		getSlotGroup("T6", null).getSlot("T6").setAssignedPart(tmp);
		tmp.setContainingTower(this);
	}
	protected void addEIDE() throws ConfigException{
		PCICard tmp = null;
		String enclosureIdentifier = (getContainingConfig() != null) ? getContainingConfig().getName() : TOWER_NAME;
		// After placing EIDE in T12, drive bay group P4D3 is bound to it before its internal
		// connector is assigned.
		tmp = (PCICard)PartFactory.buildEmbeddedPart("EIDE", "T12", enclosureIdentifier, "PCICard");
		getSlotGroup("T12", null).getSlot("T12").setAssignedPart(tmp);
		tmp.setContainingTower(this);

		((DriveBayGroup)getSlotGroup("P4D3", null)).setSupportingIOA(tmp);// for drive bay slot, need to set IOA for drives to use, especially for iSeries, since once
																								// enabled, the drives/IOA eading must be changed from non-imbedded to imbedded
		tmp.assignInternalConnector();
	}

	protected void add9540() throws ConfigException {
		Part tmp = null;
		tmp = PartFactory.buildPart("9540", "CDROM");
		getSlotGroup("P4D2", null).getSlot("P4D2").setAssignedPart(tmp);
		tmp.setContainingTower(this);
	}
	protected void add9510() throws ConfigException {
		Part tmp = null;
		tmp = PartFactory.buildPart("9510", "PCIIOA");
		getSlotGroup("T11a", null).getSlot("T11a").setAssignedPart(tmp);
		tmp.setContainingTower(this);
	}
	protected void add9258() throws ConfigException {
		Part tmp = null;
		tmp = PartFactory.buildPart("9258", "Tape");
		// Both tape variants go into slot P4D1, looked up through slot group P4D2.
		getSlotGroup("P4D2", null).getSlot("P4D1").setAssignedPart(tmp);
		tmp.setContainingTower(this);
	}
	protected void add9653() throws ConfigException {
		Part tmp = null;
		tmp = PartFactory.buildPart("9653", "Tape");
		getSlotGroup("P4D2", null).getSlot("P4D1").setAssignedPart(tmp);
		tmp.setContainingTower(this);
	}

	private void add9613(int qty) throws ConfigException {
		// Disks fill P3(a), P3(b), P3(c) and then P3 in that order, so qty must be between 0 and
		// 4; a larger value runs past the array.
		String[] slotNames = {"P3(a)", "P3(b)", "P3(c)", "P3"};
		Disk tmp = null;
		DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P3", null);
		// The P3 sub-slots exist only after the bays are expanded, so expansion happens once
		// before any sub-slot is addressed.
		if (!isDriveBaysExpanded())
			this.expandDriveBayGroupSlots(dbg);

		for (int i = 0; i < qty; i++) {
			tmp = (Disk)PartFactory.buildPart("9613", "Disk");
			dbg.getSlot(slotNames[i]).setAssignedPart(tmp);
			tmp.setContainingTower(this);
		}
		// The free-drive count is the maximum minus the disks just added; for example, a maximum
		// of 4 with 2 disks leaves 2 available.
		dbg.setDrivesAvailable(dbg.getMaxDrives()-qty);
	}
	private void add4327(int qty) throws ConfigException {
		String[] slotNames = {"P3(a)", "P3(b)", "P3(c)", "P3"};
		Disk tmp = null;
		DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P3", null);
		if (!isDriveBaysExpanded())
			this.expandDriveBayGroupSlots(dbg);
		for (int i = 0; i < qty; i++) {
			tmp = (Disk)PartFactory.buildPart("4327", "Disk");
			dbg.getSlot(slotNames[i]).setAssignedPart(tmp);
			tmp.setContainingTower(this);
		}
		dbg.setDrivesAvailable(dbg.getMaxDrives()-qty);
	}

	private void addDefaultPartsFor_8327_4901_6010() throws ConfigException {
		addEIDE();
		addEETH();
		add9540();
		add9258();
		add9613(2);
	}
	/**
	 * Only package 6011 places an IOP in C06 and the 9793 IOA in C03 by default.
	 */
	private void addDefaultPartsFor_8327_4901_6011() throws ConfigException {
		add9844();
		add9793();
		addEIDE();
		addEETH();
		add9540();
		add9653();
		add9613(2);
	}
	private void addDefaultPartsFor_8330_4903_6021() throws ConfigException {
		addEIDE();
		addEETH();
		add9540();
		add9510();
		add9258();
		// Package 6021 fills all four P3 disk positions.
		add9613(4);
	}
	private void addDefaultPartsFor_83xx_490x_6xx8() throws ConfigException {
		addEIDE();
		addEETH();
		add9540();
    // Packages 6018 and 6028 get a single 4327 disk in P3(a).
    add4327(1);

	}

	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException{
		return new Part[0];
	}

	public Part[] getExcludedFeatures(){
		return new Part[0];
	}

	public void initValidaters() {
		try {
      SlotGroup sg = null;
      PartSlot slot = null;
			Validater tmpValidater = null;

			// Validaters are attached only to parts actually present, so missing groups, slots or
			// empty slots are skipped. The part in T11 gets the supporting-drives check, while T6
			// and T12 get the default-part rule.
			sg = getSlotGroup("T11", null);
			if (sg != null) {
				slot = sg.getSlot("T11");
				if (null != slot && null != slot.getAssignedPart()) {
					tmpValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
							ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
					slot.getAssignedPart().addRemoveValidater(tmpValidater);
				}
			}

			sg = getSlotGroup("T6", null);
			if (sg !=null) {
				slot = sg.getSlot("T6");
				if (null != slot && null != slot.getAssignedPart()) {
					tmpValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
							ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					slot.getAssignedPart().addRemoveValidater(tmpValidater);
				}
			}

			sg = getSlotGroup("T12", null);
			if (sg !=null) {
				slot = sg.getSlot("T12");
				if (null != slot && null != slot.getAssignedPart()) {
					tmpValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
							ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					slot.getAssignedPart().addRemoveValidater(tmpValidater);
				}
			}

		} catch (Exception e) {
			// Wrapping uses only e.toString(), so the original stack trace is not chained.
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * The result always has length 3, and unused entries stay null. For slot T11 it lists P2 and
	 * P3 only when they have no supporting IOA yet; for example, with P3 already bound, the result
	 * is [P2, null, null]. Any other slot gets P2 without that check.
	 */
	public DriveBayGroup[] getSupportedDriveBayGroups(int slotGroupIndex, int slotIndex) throws ConfigException{
		// if enclosure is other, return all possible disk bay group, otherwise,if enclosure is disk driver, should be the driveBayGroup, in case
		// if there is other driver bay in future
		DriveBayGroup[] dm = new DriveBayGroup[3];
		int j = 0;
		String[] driveBayGroupNames = {"P2", "P3"};
		PartSlot currentSlot = getSlotGroup(slotGroupIndex).getSlot(slotIndex);
		String currentSlotName = currentSlot.getName();
		DriveBayGroup tmp = null;
		if (currentSlotName.equals("T11")) {
			for (int i = 0; i < driveBayGroupNames.length; i++) {
				tmp = (DriveBayGroup)getSlotGroup(driveBayGroupNames[i], null);
				if (tmp != null && !hasExistingDriveBayArray(dm, tmp)) {
					// check if it has supporting PCICard already
					if (tmp.getSupportingIOA() == null)
						dm[j++] = tmp;
				} else
					continue;
			}
		} else {
			tmp = (DriveBayGroup)getSlotGroup(driveBayGroupNames[0], null);
			if (tmp != null && !hasExistingDriveBayArray(dm, tmp)) {
				dm[j++] = tmp;
			}
		}
		return dm;
	}

  /**
   * @param slotGroup - reference to the SlotGroup that this part has been placed in.
   * @param slot - reference to the PartSlot that this part has been placed in.
   * @param pcicard - a reference to the PCICard that is being tested
   * @param dbarray - the DriveBayGroup that is being tested for control by the PCICard
   * @param currentSelectedDBArray - if a DriveBayGroup (other than dbarray) is currently controlled by the IOA, that drive bay array D Used when determining if the card can control another drive bay
   */
  public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot slot, PCICard pcicard, DriveBayGroup dbarray, DriveBayGroup currentSelectedDBArray)
  {
    boolean tmp = false;
    try
    {
      // Only disk IOAs outside daughter slots can qualify; every other card returns false.
      if (prop.isIOADisk(pcicard.getName()) && !prop.isDaughterSlot(getName(), slot.getName()))
      {
        int diskIOAs = getdiskIOA().size();
        // The embedded RAID-enabler card qualifies for a group that has slot P3. Any other card
        // qualifies for a group that has slot P2, but only when the tower holds more than one disk
        // IOA.
        if (dbarray.getSlot("P3") != null && dbarray.getSlot("P3").getName().equals("P3")
            && prop.isRaidEnablerCard(pcicard.getName()) && pcicard.getName().equals(getEmbeddedDiskIOAName()))
        {
          tmp = true;
        }
        else if (diskIOAs > 1 && dbarray.getSlot("P2") != null && dbarray.getSlot("P2").getName().equals("P2")
            && !pcicard.getName().equals(getEmbeddedDiskIOAName()))
        {
          tmp = true;
        }
        String pcicardName = pcicard.getName();
        // The per-tower property check overrides both cases above and can veto a card that
        // otherwise qualified.
        if (!prop.canFeatureDriveInternalDiskForTower(pcicardName, getNameInternal()))
        {
          tmp = false;
        }
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    return tmp;
	}

	public void isOKForChangingPartition(Vector<ConfigException> exceptions, int slotGroupIndex, int slotIndex, Partition assignedPartition, String assignedPartitionName) throws ConfigException{

	// Unassigned partitions are accepted without any slot check.
	if (assignedPartition.isUnassigned()) return;

	// The name is compared with slot names. T12 cannot go to any iSeries partition, and slots
	// whose names start with T11 must go to an iSeries, hosted or iSeries-switchable partition.
	if (assignedPartitionName.equals("T12")) {
		if (assignedPartition.isiSeriesAny())
			throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangetoOS400Partition"), true);
	} else if (assignedPartitionName.startsWith("T11")) {
		if ( !(assignedPartition.isiSeries() || assignedPartition.isHosted()||assignedPartition.isiSeriesSwitchable()) ){
			throw new ConfigException(ConfigException.ERROR, MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition"),
					mapSlotName("T11", LPARConfig.usingInsulationLayer_)), true);
		}
	}
 }

	public void changeEMBIDEPartition(String assignedPartition) throws IOException{
	LPARConfigProperties prop = LPARConfigProperties.getProperties();
	SlotGroup sg = getSlotGroup("T12", null);
	// AIX is matched case-insensitively on the first three characters of the AIX 5.2 name. The
	// instanceof test skips the rebuild when T12 is already of the target type, and any name other
	// than AIX or Linux leaves T12 unchanged.
	if (assignedPartition.equalsIgnoreCase(prop.getAIX52Name().substring(0, 3)) && !(sg instanceof AIXSlotGroup)) {// AIX/Linux
		removeSlotGroup(sg);
		// T12 is rebuilt as a one-slot group on bus 1 at display row 5, with the blue busline and
		// soft boundary turned off. P4D3 is then replaced and the EADS boundary reassigned.
		AIXSlotGroup aixSlotGroup = new AIXSlotGroup(1);
		aixSlotGroup.setBus(1);
		aixSlotGroup.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));
		aixSlotGroup.setEnableBlueBusline(false);
		aixSlotGroup.setSoftBoundary(false);
		aixSlotGroup.setName("T12");
		addSlotGroup(aixSlotGroup);
        this.remove_and_Add_P4D3DriveBayGroup();
		this.assignedEADSBoundary();
	} else {
		if (assignedPartition.equalsIgnoreCase(prop.getLinuxName())&& !(sg instanceof LinuxSlotGroup)){// EADS boundary
			removeSlotGroup(sg);
			LinuxSlotGroup linuxSlotGroup = new LinuxSlotGroup(1);
			linuxSlotGroup.setBus(1);
			linuxSlotGroup.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));
			linuxSlotGroup.setEnableBlueBusline(false);
			linuxSlotGroup.setSoftBoundary(false);
			linuxSlotGroup.setName("T12");
			addSlotGroup(linuxSlotGroup);
			this.remove_and_Add_P4D3DriveBayGroup();
			this.assignedEADSBoundary();
		}
	}
}

  private void remove_and_Add_P4D3DriveBayGroup()
  {
    // The replacement P4D3 group has a maximum of 0 drives, and so 0 available, with one DVD bay
    // at display row 4.
    SlotGroup currentSlotGroup = getSlotGroup("P4D3", null);
     removeSlotGroup(currentSlotGroup);

       // replace with a DriveBayGroup
      DriveBayGroup driveBayGroup = new DriveBayGroup(1);
     driveBayGroup.setBus(0);
      driveBayGroup.setMaxDrives(0);
     driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());

      DriveBay tmp = new DriveBay("P4D3","AIX/Linux DVD ONLY", 4); // display row
     driveBayGroup.addSlot(tmp);

     driveBayGroup.setName("P4D3");
      // add the new SlotGroup to my configuration
    addSlotGroup(driveBayGroup);

  }

  /**
   * This system unit uses fixed tower maximums and reports no embedded RIO loops.
   */
  public boolean systemUsesDynamicTowerMaximums() {return false;}
  public int systemGetNumberOfEmbbededRIOLoops() {// 9407 towers does not support RIO loops
    return 0;
  }

  /**
   * Registers the T7 USB slot layout (description and display row 15) under the USB layout
   * updater's key. Map.put replaces any earlier entry for that key.
   */
  public void updateLayout(Map<Object,Object> featuresInfo) throws ConfigException
  {
     Map<Object,Object> tmp = null;

       tmp = new HashMap<Object,Object>();
      tmp.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");
    tmp.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");
    tmp.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
      tmp.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));
      featuresInfo.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), tmp);
  }

  protected void applyFinalChangesToNewConfiguration() throws ConfigException
  {
    Part panel = null;
    PartSlot panelSlot;
    Console console = null;
    // The console is built from the part in T6, which requires the T6 group and a containing
    // configuration to be present.
    SlotGroup panelSlotGroup = getSlotGroup("T6", null);
    panelSlot = panelSlotGroup.getSlot("T6");
    panel = panelSlot.getAssignedPart();
    console = new Console(panel);
    Partition i5os;
    // Only the first partition that reports isiSeriesAny is handled, because the break ends the
    // loop after it.
    for (int i = 0; i < getContainingConfig().getNumPartitions(); i++) {
      Partition tmp = getContainingConfig().getPartition(i);
      if (tmp.isiSeriesAny()) {
        i5os = tmp;
        if (i5os != null && console != null) {
          i5os.setPrimaryConsole(console);
        }

        String processorPackage = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
        // For these four packages, version V5R4M5, V6R1M0, V6R1M1 or V7R1M0 adds a 9933 to C03,
        // and any other version adds a 9493. For example, V6R1M0 on 8327_4901_6010 gets a 9933,
        // while package 8327_4901_6011 gets neither.
        if(processorPackage.equals("8327_4901_6010") || processorPackage.equals("8330_4903_6021") ||
            processorPackage.equals("8327_4901_6018") || processorPackage.equals("8330_4903_6028")
          ){
          if (i5os.getVersion().equals("V5R4M5") || (i5os.getVersion().equals("V6R1M0") || i5os.getVersion().equals("V6R1M1") )
          		|| i5os.getVersion().equals("V7R1M0")
          		){
            add9933();
          }else{
            add9493();
          }
        }
        break;
      }
    }
  }
}
