/*
 * Describes the 5078 expansion tower with PCI slots only: a bus-1 group C01–C04 and two bus-2
 * groups, C05–C10 without C08 and C11–C15. It creates no drive bays and pre-assigns no parts. It
 * reports no required or excluded features and installs no validaters.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class Tower_5078 extends TowerRIOExpansionUnit implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

  /**
   * Used as the tower name assigned in defaultLayout.
   */
  public static final String TOWER_NAME = "5078";

  public Tower_5078() {
    super();
  }

  public void defaultLayout() throws ConfigException {
    try {
      name = TOWER_NAME;
      description = "IBM iSeries 5078 Expansion Tower";

      removeAllSlotGroups();

      // ** bus 1 slots
      SlotGroup slotGroup = new SlotGroup(4);
      slotGroup.setBus(1);
      // The third argument falls without gaps from 13 on C01 to 0 on C15.
      slotGroup.addSlot(new PCISlot("C01", "IOP", 13));
      slotGroup.addSlot(new PCISlot("C02", "IOA", 12));
      slotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 11));
      slotGroup.addSlot(new PCISlot("C04", "IOA", 10));
      addSlotGroup(slotGroup);

      slotGroup = new SlotGroup(5);
      slotGroup.setBus(2);
      slotGroup.addSlot(new PCISlot("C05", "IOP/INS", 9));
      slotGroup.addSlot(new PCISlot("C06", "IOA", 8));
      slotGroup.addSlot(new PCISlot("C07", "IOA", 7));
      slotGroup.addSlot(new PCISlot("C09", "IOP/IOA", 6));
      slotGroup.addSlot(new PCISlot("C10", "IOA", 5));
      addSlotGroup(slotGroup);

      slotGroup = new SlotGroup(5);
      slotGroup.setBus(2);
      slotGroup.addSlot(new PCISlot("C11", "IOP/INS", 4));
      slotGroup.addSlot(new PCISlot("C12", "IOA", 3));
      slotGroup.addSlot(new PCISlot("C13", "IOA", 2));
      slotGroup.addSlot(new PCISlot("C14", "IOP/IOA", 1));
      slotGroup.addSlot(new PCISlot("C15", "IOA", 0));
      addSlotGroup(slotGroup);
    } catch (Exception e) {
      // Wraps any layout failure as unchecked, with the tower name in the message.
      throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    }
  }

  public Part[] getRequiredFeatures(LPARConfig lparConfig) {
    return new Part[0];
  }

  public Part[] getExcludedFeatures() {
    return new Part[0];
  }

  public void initValidaters() {
  }
}
