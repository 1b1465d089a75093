/*
 * Models the 5074 expansion tower. It has a bus-1 PCI group C01–C04, two bus-2 groups (C05–C10
 * without C08, and C11–C15) and three 15-drive bay groups. The part placed in C01 depends on the
 * system tower name read from buildTowerRequisiteMap, so that map must be filled before
 * defaultLayout runs. Feature 5101 is required when DB1 or DB2 hold parts or the configuration has
 * already added it. A disk controller is accepted only when the properties allow the card for this
 * tower. In C11–C15 it must also control a group listed in DRIVE_BAY_LIST.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tower_5074 extends TowerRIOExpansionUnit implements Serializable {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
  private static final long serialVersionUID = 1L;

  public Tower_5074() {
    super();
  }

  public void defaultLayout() throws ConfigException {
    try {
      name = "5074";
      description = "IBM iSeries 5074 Expansion Tower";

      // Fetched into a local for use in this method; isOkForControllingIOA uses the inherited prop
      // instead.
      LPARConfigProperties prop = LPARConfigProperties.getProperties();

      removeAllSlotGroups();

      // ** bus 1 slots
      PCISlotGroup pciSlotGroup = new PCISlotGroup(4);
      pciSlotGroup.setBus(1);
      pciSlotGroup.addSlot(new PCISlot("C01", "IOP (Base)", 18));
      pciSlotGroup.addSlot(new PCISlot("C02", "IOA", 17));
      pciSlotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 16));
      pciSlotGroup.addSlot(new PCISlot("C04", "IOA", 15));
      addSlotGroup(pciSlotGroup);

      // Both bus-2 groups are plain SlotGroup instances, unlike the PCISlotGroup used for bus 1.
      SlotGroup slotGroup = new SlotGroup(5);
      slotGroup.setBus(2);
      slotGroup.addSlot(new PCISlot("C05", "IOP/INS", 14));
      slotGroup.addSlot(new PCISlot("C06", "IOA", 13));
      slotGroup.addSlot(new PCISlot("C07", "IOA", 12));
      slotGroup.addSlot(new PCISlot("C09", "IOP/IOA", 11));
      slotGroup.addSlot(new PCISlot("C10", "IOA", 10));
      addSlotGroup(slotGroup);

      slotGroup = new SlotGroup(5);
      slotGroup.setBus(2);
      slotGroup.addSlot(new PCISlot("C11", "IOP/INS", 9));
      slotGroup.addSlot(new PCISlot("C12", "IOA", 8));
      slotGroup.addSlot(new PCISlot("C13", "IOA", 7));
      slotGroup.addSlot(new PCISlot("C14", "IOP/IOA", 6));
      slotGroup.addSlot(new PCISlot("C15", "IOA", 5));
      addSlotGroup(slotGroup);

      // The first bay group holds disk bay DB3 plus the removable-media bays D42 and D41. Each of
      // the three groups allows up to 15 drives.
      DriveBayGroup driveBayGroup = new DriveBayGroup(3);
      driveBayGroup.setMaxDrives(15);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB3", "Disk Drives Controlled By First Disk IOA", 2));
      driveBayGroup.addSlot(new DriveBay("D42", "Internal Tape/CD-ROM/DVD-RAM", 3));
      driveBayGroup.addSlot(new DriveBay("D41", "CD-ROM/DVD-RAM", 4));
      addSlotGroup(driveBayGroup);

      driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(15);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB2", "Disk Drives Controlled By Third Disk IOA", 1));
      addSlotGroup(driveBayGroup);

      driveBayGroup = new DriveBayGroup(1);
      driveBayGroup.setMaxDrives(15);
      driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
      driveBayGroup.addSlot(new DriveBay("DB1", "Disk Drives Controlled By Second Disk IOA", 0));
      addSlotGroup(driveBayGroup);

      // add the embedded IOP (except on Squadrons or later systems)
      String systemTowerName = buildTowerRequisiteMap.get("SYSTEM_TOWER_NAME");
      // Order matters, because both branches write to the first slot of the first group, C01. On a
      // 9117_570 that is not Squadrons-or-later, 9943 is placed first and then replaced by 2843.
      // On an unlisted older model, only 9943 remains.
      if (!prop.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
        Part iopEmb = PartFactory.buildPart("9943", "PCIIOP");
        iopEmb.setDescription(prop.getDescription("9943"));
        getSlotGroup(0).getSlot(0).setAssignedPart(iopEmb);
        iopEmb.setContainingTower(this);
      }

      // Add the 2843 IOP ONLY for models: 9117 570 or 9119 595 or 9119 590
      if (systemTowerName != null && (systemTowerName.equals("9117_570") || systemTowerName.equals("9119_595") || systemTowerName.equals("9119_590"))) {
        Part _4751Card = PartFactory.buildPart("2843","PCIIOP");
        _4751Card.setDescription(prop.getDescription("2843"));
        getSlotGroup(0).getSlot(0).setAssignedPart(_4751Card);
        _4751Card.setContainingTower(this);
      }
    } catch (Exception e) {
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }

  public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException {
    List<Part> rfList = new ArrayList<Part>();

    // Example: an empty DB1 and DB2 with isAdded_5101 false give an empty array. A drive in DB2
    // alone adds 5101.
    if (getSlotGroup("DB1", "DB1").hasAssignedParts() || getSlotGroup("DB2", "DB2").hasAssignedParts() || lparConfig.isAdded_5101())
      rfList.add(PartFactory.buildNonPlaceablePart("5101", "Generic"));

    return setExistsForRequired(rfList.toArray(new Part[rfList.size()]));
  }

  public Part[] getExcludedFeatures() {
    return new Part[0];
  }

  public void initValidaters() {
  }

  public String[] getLVSlotNames(String slotName) {
    String[] ret = null;
    // D41 and D42 map only to themselves; every other name uses the superclass mapping.
    if (slotName.equals("D41") || slotName.equals("D42")) {
      ret = new String[1];
      ret[0] = slotName;
    }
    else
      ret = super.getLVSlotNames(slotName);
    return ret;
  }

  public boolean isOkForControllingIOA(SlotGroup sgroup, PartSlot slot, PCICard card, DriveBayGroup thisDriveBayGroup, DriveBayGroup adjacentDriveBayGroup) {
    // check that the disk IOA is a supported disk IOA
    String partNumber = card.getName();
    // Example: an allowed card in C03 returns true. The same card in C12 returns true only if
    // thisDriveBayGroup's name is in DRIVE_BAY_LIST. A card the properties reject returns false in
    // any slot.
    if (prop.canFeatureDriveInternalDiskForTower(partNumber, getNameInternal())) {
      // check that, if in RIO slots C11-C15, that we are controlling tape or CDROM/DVDRAM
      boolean isControllingTapeCDROM = false;
      if (DRIVE_BAY_LIST.contains(thisDriveBayGroup.name))
        isControllingTapeCDROM = true;

      if (SLOTS_C11_TO_C15.contains(slot.getName()) && !isControllingTapeCDROM)
        return false;
    }
    else
      return false;

    return true;
  }

  public boolean useIsOkForControllingIOAForTapeCDROM() {
    return true;
  }
}
