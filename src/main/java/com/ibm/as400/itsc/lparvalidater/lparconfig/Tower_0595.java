/*
 * Describes an expansion tower with two PCI buses and two single-bay disk groups, all built by
 * defaultLayout after it calls removeAllSlotGroups. The tower adds no required or excluded
 * features and no validaters. Drive-bay lookups return only the DB1 group. A card may control
 * internal disk only when the properties lookup allows its part number for this tower.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class Tower_0595 extends TowerRIOExpansionUnit implements Serializable {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
  private static final long serialVersionUID = 1L;

  /**
   * Matches the two drive-bay groups, DB1 and DB2, that defaultLayout creates.
   */
  public static final int numDriveBays = 2;

  public Tower_0595() {
    super();
    setName("0595");
    setDescription("IBM iSeries 0595 Expansion Tower");
  }

  /**
   * Define the structure of the tower
   */
  public void defaultLayout() throws ConfigException {
    try {
      removeAllSlotGroups();

      // ** bus 1 slots
      PCISlotGroup pciSlotGroup = new PCISlotGroup(4);
      pciSlotGroup.setBus(1);
      pciSlotGroup.addSlot(new PCISlot("C01", "IOP/IOA/IXS", 8));
      pciSlotGroup.addSlot(new PCISlot("C02", "IOP/IOA", 7));
      pciSlotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 6));
      pciSlotGroup.addSlot(new PCISlot("C04", "IOA", 5));
      addSlotGroup(pciSlotGroup);

      pciSlotGroup = new PCISlotGroup(3);
      pciSlotGroup.setBus(2);
      pciSlotGroup.addSlot(new PCISlot("C06", "IOP/IOA", 4));
      pciSlotGroup.addSlot(new PCISlot("C07", "IOP/IOA", 3));
      pciSlotGroup.addSlot(new PCISlot("C08", "IOA", 2));
      addSlotGroup(pciSlotGroup);

      DriveBayGroup driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(6);
      // Each bay group starts with all six drives available.
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB1", "Disk Drives", 1));
      addSlotGroup(driveBayGroup);

      driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(6);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB2", "Disk Drives", 0));
      addSlotGroup(driveBayGroup);
    } catch (Exception e) {
      // Every failure inside the try, including ConfigException, is rethrown unchecked with the
      // tower name in the message.
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }

  public Part[] getRequiredFeatures(LPARConfig lparConfig) {
    return new Part[0];
  }

  public Part[] getExcludedFeatures() throws ConfigException {
    return new Part[0];
  }

  public void initValidaters() {
  }

  public DriveBayGroup[] getSupportedDriveBayGroups(int bus, int busPos) throws ConfigException {
    // Ignores bus and busPos, so every position is offered only DB1 and never DB2.
    DriveBayGroup[] driveBayGroup = new DriveBayGroup[1];
    driveBayGroup[0] = (DriveBayGroup)getSlotGroup("DB1", "DB1");
    return driveBayGroup;
  }

  public boolean isOkForControllingIOA(SlotGroup sgroup, PartSlot slot, PCICard card, DriveBayGroup thisDriveBayGroup, DriveBayGroup adjacentDriveBayGroup) {
    String partNumber = card.getName();
    // The answer comes only from the properties table, keyed by the card's part number and the
    // internal tower name; the slot and group arguments are not consulted.
    if (prop.canFeatureDriveInternalDiskForTower(partNumber, getNameInternal())) {
      return true;
    }
    return false;
  }
}
