/*
 * Models a ten-slot PCIe I/O drawer as a Tower_580X variant. defaultLayout replaces any existing
 * groups with three bus-0 groups: C1 to C3, C4 to C6, and C7 to C10. getPossibleSwitchSettings
 * offers no switch settings for any card.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class Tower_5877 extends Tower_580X
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";   

    public static final String TOWER_NAME = "5877";

    public Tower_5877()
    {
        super();
        name = TOWER_NAME;
    }
    
    public void defaultLayout() throws ConfigException
    {
        try
        {
            description = "PCIe 12X I/O Drawer";
            removeAllSlotGroups();
            // Slot numbers count down from 9 as slots are added, so C1 gets 9 and C10 gets 0.
            int slotNum = 9;
            
            SlotGroup sg = new SlotGroup(3);
            sg.setBus(0);
            sg.setName("C1");
            sg.addSlot(new PCISlot("C1", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C2", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C3", "PCI-E IOA", slotNum --));
            addSlotGroup(sg);

            sg = new SlotGroup(3);
            sg.setBus(0);
            sg.setName("C4");
            sg.addSlot(new PCISlot("C4", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C5", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C6", "PCI-E IOA", slotNum --));
            addSlotGroup(sg);

            sg = new SlotGroup(4);
            sg.setBus(0);
            sg.setName("C7");
            sg.addSlot(new PCISlot("C7", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C8", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C9", "PCI-E IOA", slotNum --));
            sg.addSlot(new PCISlot("C10", "PCI-E IOA", slotNum --));
            addSlotGroup(sg);
        }
        catch (Exception e)
        {
            // Any failure while building the groups becomes an unchecked RuntimeException that
            // names the tower.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    public List<Integer> getPossibleSwitchSettings(PCICard aPCICard)
    {
        // Returns an empty list whatever card is passed in, so callers get no switch setting to
        // offer for this drawer.
        return new Vector<Integer>();
    }
}
