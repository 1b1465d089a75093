/*
 * Models the 5075 expansion tower. It has a bus-1 PCI group with the embedded IOP slot EMB and
 * slots C01–C04, a bus-2 group C05–C08, and one six-drive bay DB1. defaultLayout places a 284x IOP
 * in EMB. initValidaters then attaches a validater to that part that blocks its removal, so it
 * must run after defaultLayout. The generic 284x is excluded, no features are required, and every
 * bus position maps to DB1.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;

public class Tower_5075 extends TowerRIOExpansionUnit implements Serializable {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
  private static final long serialVersionUID = 1L;

  public Tower_5075() {
    super();
  }

  public void defaultLayout() throws ConfigException {
    try {
      name = "5075";
      description = "IBM iSeries 5075 Expansion Tower";

      LPARConfigProperties prop = LPARConfigProperties.getProperties();

      removeAllSlotGroups();

      // ** bus 1 slots
      PCISlotGroup pciSlotGroup = new PCISlotGroup(5);
      pciSlotGroup.setBus(1);
      pciSlotGroup.addSlot(new PCISlot("EMB", "IOP (Base)", 9));
      pciSlotGroup.addSlot(new PCISlot("C01", "IOA/Disk IOA", 8));
      pciSlotGroup.addSlot(new PCISlot("C02", "IOP/IOA/INS", 7));
      pciSlotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 6));
      pciSlotGroup.addSlot(new PCISlot("C04", "IOA", 5));
      addSlotGroup(pciSlotGroup);

      SlotGroup slotGroup = new SlotGroup(4);
      slotGroup.setBus(2);
      slotGroup.addSlot(new PCISlot("C05", "IOP/INS", 4));
      slotGroup.addSlot(new PCISlot("C06", "IOA", 3));
      slotGroup.addSlot(new PCISlot("C07", "IOP/IOA", 2));
      slotGroup.addSlot(new PCISlot("C08", "IOA (Short)", 1));
      addSlotGroup(slotGroup);

      DriveBayGroup driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(6);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB1", "Disk Drives", 0));
      addSlotGroup(driveBayGroup);

      Part iopEmb = PartFactory.buildPart("284x", "PCIIOP");
      iopEmb.setDescription(prop.getDescription("284x"));
      // Index 0/0 reaches EMB only because the bus-1 group is added first and EMB is its first
      // slot; reordering the layout would move the IOP.
      getSlotGroup(0).getSlot(0).setAssignedPart(iopEmb);
      iopEmb.setContainingTower(this);
    } catch (Exception e) {
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }

  public Part[] getExcludedFeatures() throws ConfigException {
    Part[] exPartList = new Part[1];
    exPartList[0] = PartFactory.buildNonPlaceablePart("284x", "Generic");
    return exPartList;
  }

  public Part[] getRequiredFeatures(LPARConfig lparConfig) {
    return new Part[0];
  }

  public DriveBayGroup[] getSupportedDriveBayGroups(int bus, int busPos) throws ConfigException {
    // bus and busPos are ignored; DB1 is the only bay group this tower has.
    DriveBayGroup[] driveBayGroup = new DriveBayGroup[1];
    driveBayGroup[0] = (DriveBayGroup)getSlotGroup("DB1", "DB1");
    return driveBayGroup;
  }
  
  public void initValidaters() {
    try {
      Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
      // Unlike Tower_270 there are no null checks. A missing group, slot or part surfaces as a
      // RuntimeException from the catch below.
      PartSlot embIOPSlot = getSlotGroup("EMB", "CB1").getSlot("EMB");
      embIOPSlot.getAssignedPart().addRemoveValidater(validater);
    } catch (Exception e) {
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }
}
