/*
 * Models the 270 system unit. defaultLayout builds one eight-slot PCI bus and three drive-bay
 * groups. It then pre-assigns the embedded IOP in EMB, a 9771 card in C07, a 4525 CD-ROM in D07,
 * and a 9767 card in C01 that becomes DB1's supporting IOA. initValidaters finds the embedded part
 * through the EMB slot, so it only has an effect after defaultLayout. getExcludedFeatures keeps
 * the generic 284x feature out. getRequiredFeatures asks for 7104 or 7123 only when DB2 or DB3
 * hold parts. getNextAdjacentSlot steps PCI slot names down by one.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tower_270 extends Tower implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

  /**
   * Matches the three drive-bay groups DB1, DB2 and DB3 built in defaultLayout.
   */
  public static final int numDriveBays = 3;

  /**
   * Get the slot physically next to the input slot
   */
  public PartSlot getNextAdjacentSlot(PartSlot slot) {
    PartSlot nextSlot = null;
    // Only names starting with 'C' are handled; "EMB", "DB1" and similar names return null.
    String slotName = slot.getName();
    // ** we only process PCI slots - toss back a null for other types of slots
    if (slotName.charAt(0) == 'C') {
      try {
        // Strips the leading letter, subtracts one and pads the result to two digits. For example,
        // "C05" gives "C04" and "C12" gives "C11". "C01" asks for "C00", which is not in this
        // layout. A non-numeric suffix becomes a RuntimeException.
        int slotNum = Integer.parseInt(slot.getName().substring(1));
        slotNum--;
        String slotNumStr = String.valueOf(slotNum);
        if (slotNumStr.length() == 1)
          slotNumStr = "0" + slotNumStr;
        nextSlot = getSlotByName("C" + slotNumStr, null);
      } catch (NumberFormatException e) {
        throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + slotName);
      }
    }
    return nextSlot;
  }

  /**
   * Define the structure of the tower
   */
  public void defaultLayout() throws ConfigException {
    try {
      // Sets the inherited fields directly rather than through setName and setDescription.
      name = "270";
      description = "IBM iSeries 270 System Unit";

      removeAllSlotGroups();

      // ** bus 1 slots
      PCISlotGroup slotGroup = new PCISlotGroup(8);
      slotGroup.setBus(1);
      slotGroup.addSlot(new PCISlot("EMB", "IOP (Base)", 5));
      slotGroup.addSlot(new PCISlot("C07", "ECS", 6));
      slotGroup.addSlot(new PCISlot("C01", "Disk IOA", 12));
      slotGroup.addSlot(new PCISlot("C06", "IOP/IOA", 7));
      slotGroup.addSlot(new PCISlot("C05", "IOP/IOA", 8));
      slotGroup.addSlot(new PCISlot("C04", "IOP/IOA/IXS", 9));
      slotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 10));
      slotGroup.addSlot(new PCISlot("C02", "IOA", 11));
      addSlotGroup(slotGroup);

      // DB1 combines the disk bay with two removable-media bays, D08 and D07. It is the only group
      // assigned to partition 0 at creation.
      DriveBayGroup driveBayGroup = new DriveBayGroup(3);
      driveBayGroup.setMaxDrives(6);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.setAssignedPartition(0);
      driveBayGroup.addSlot(new DriveBay("DB1", "Disk Drives", 2));
      driveBayGroup.addSlot(new DriveBay("D08", "Internal Tape/CD/DVD", 3));
      driveBayGroup.addSlot(new DriveBay("D07", "CD/DVD (Required)", 4));
      addSlotGroup(driveBayGroup);

      driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(6);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB2", "Disk Drives for #7104 System Unit Expansion", 1));
      addSlotGroup(driveBayGroup);

      driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(6);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB3", "Disk Drives for #7123 DASD Expansion Unit", 0));
      addSlotGroup(driveBayGroup);

      // ** pre-assign parts
      String towerName = null;
      // Before the tower belongs to a configuration, towerName stays null and the embedded part is
      // built with a null tower name.
      if (getContainingConfig() != null)
        towerName = getContainingConfig().getName();

      // ** embedded iop & cdrom required features
      SlotGroup cb1Grp = getSlotGroup("EMB", "CB1");
      cb1Grp.getSlot("EMB").setAssignedPart(PartFactory.buildEmbeddedPart("284x", "EMB", towerName, "PCIIOP"));
      cb1Grp.getSlot("C07").setAssignedPart(PartFactory.buildPart("9771", "PCIIOA"));
      DriveBayGroup dbGrp = (DriveBayGroup)getSlotGroup("DB1", "DB1");
      dbGrp.getSlot("D07").setAssignedPart(PartFactory.buildPart("4525", "CDROM"));

      PCICard card = (PCICard)PartFactory.buildPart("9767", "PCIIOA");
      cb1Grp = getSlotGroup("C01", "CB1");
      cb1Grp.getSlot("C01").setAssignedPart(card);
      // Making the C01 card DB1's supporting IOA ties the main disk bay to that controller. Its
      // internal connector is then claimed without a separate user step.
      dbGrp.setSupportingIOA(card);
      // ** implicitly assign internal connector
      card.assignInternalConnector();
    } catch (Exception e) {
      // Wraps any failure in defaultLayout, including those from PartFactory, as unchecked with
      // the tower name.
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }

  /**
   * Get the part that would always be excluded
   */
  public Part[] getExcludedFeatures() throws ConfigException {
    // ** ensures embedded iop feature does not get included
    Part[] excludedParts = new Part[1];
    // Built as a non-placeable generic part so it can stand in the feature list without occupying
    // a slot.
    excludedParts[0] = PartFactory.buildNonPlaceablePart("284x", "Generic");
    return excludedParts;
  }

  /**
   * Get the features that this partition would require
   */
  public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException {
    // Example: a drive in DB2 and an empty DB3 yield only 7104. With both groups empty, an empty
    // array passes through setExistsForRequired.
    List<Part> requiredParts = new ArrayList<Part>();
    // require the expansion features whose drive bays hold parts
    if (getSlotGroup("DB2", "DB2").hasAssignedParts())
      requiredParts.add(PartFactory.buildNonPlaceablePart("7104", "Generic"));
    if (getSlotGroup("DB3", "DB3").hasAssignedParts())
      requiredParts.add(PartFactory.buildNonPlaceablePart("7123", "Generic"));

    return setExistsForRequired(requiredParts.toArray(new Part[requiredParts.size()]));
  }

  public void initValidaters() {
    try {
      // ** set on embedded IOP to say it cannot be removed
      SlotGroup cb1Grp = getSlotGroup("EMB", "CB1");
      // The null checks make this a no-op when the layout has not been built or EMB holds no part.
      if (cb1Grp != null) {
        PartSlot embIOPSlot = cb1Grp.getSlot("EMB");
        if (embIOPSlot != null && embIOPSlot.getAssignedPart() != null) {
          // This validater is attached to the embedded part itself, so it moves with that part.
          Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
          embIOPSlot.getAssignedPart().addRemoveValidater(validater);
        }
      }
    } catch (Exception e) {
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }
}
