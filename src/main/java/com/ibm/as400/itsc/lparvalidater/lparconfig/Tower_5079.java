/*
 * Models the 5079 as a group of two Tower_5074 halves. defaultLayout creates each half, links it
 * to this group, and lays it out through customExpansionTower with this group's
 * buildTowerRequisiteMap. It then names each half "5079" and labels them bottom and top. Validater
 * setup is passed to both halves. The disk-controller rule matches Tower_5074.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class Tower_5079 extends TowerGroup {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

  public Tower_5079() {
    super();
  }

  public void defaultLayout() throws ConfigException {
    name = "5079";
    description = "IBM iSeries 5079 1.8M I/O Expansion Tower";

    // ** the 5079 is built from two 5074 towers
    Tower_5074 tower = null;
    // A fresh tower is created on each pass, so the halves share no slot groups. Insertion order
    // makes index 0 the bottom and index 1 the top.
    for (int i = 0; i < 2; i++) {
      tower = new Tower_5074();
      tower.setTowerGroup(this);
      tower.customExpansionTower(buildTowerRequisiteMap);
      // Set after customExpansionTower so that any name assigned during that call is replaced by
      // "5079".
      tower.name = "5079";
      addTower(tower);
    }
    getTower(0).setDescription("5079(Bottom)");
    getTower(1).setDescription("5079(Top)");
  }

  public Part[] getRequiredFeatures(LPARConfig lparConfig) {
    return new Part[0];
  }

  public Part[] getExcludedFeatures() {
    return new Part[0];
  }

  public void initValidaters() {
    // Expects defaultLayout to have added both halves; indexes 0 and 1 are the only members.
    getTower(0).initValidaters();
    getTower(1).initValidaters();
  }

  public boolean isOkForControllingIOA(SlotGroup sgroup, PartSlot slot, PCICard card, DriveBayGroup thisDriveBayGroup, DriveBayGroup adjacentDriveBayGroup) {
    // check that the disk IOA is a supported disk IOA
    String partNumber = card.getName();
    // getNameInternal here is the group's own name, not that of a member tower.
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
