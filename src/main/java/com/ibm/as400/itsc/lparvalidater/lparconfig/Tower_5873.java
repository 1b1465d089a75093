/*
 * Models a diskless PCIe I/O drawer with twenty slots split into two halves on buses 0 and 1,
 * where one half can be shared with another system. defaultLayout rebuilds the six slot groups
 * from scratch. customExpansionTower first lets the superclass apply the property map, then reads
 * SHARED and turns the unused half into phantom slots. getRequiredFeatures asks for the sharing
 * feature only once a sharing system ID has been set. No validators are registered and no features
 * are excluded.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.HashMap;
import java.util.Vector;

public class Tower_5873 extends TowerInfinibandExpansionUnit
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";   

    public static final String TOWER_NAME = "5873";

    /**
     * Slots C11 to C20, which defaultLayout puts on bus 1; they become phantom slots when this
     * drawer only uses half of another system's unit (USE_HALF).
     */
    protected static final String[] topHalf = { "C11", "C12", "C13", "C14", "C15", "C16", "C17", "C18", "C19", "C20" };

    /**
     * Slots C1 to C10, which defaultLayout puts on bus 0; they become phantom slots when this
     * drawer is owned and its bottom half is given away (OWNED_SHARE_HALF).
     */
    protected static final String[] bottomHalf = { "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9", "C10" };

    public Tower_5873()
    {
        super();
        name = TOWER_NAME;
    }

    public void defaultLayout() throws ConfigException
    {
        try
        {
            description = "PCIe 12X I/O Drawer (Diskless)";
            removeAllSlotGroups();
            // Slot numbers count down as slots are added, so C1 gets 19, C10 gets 10 and C20 gets
            // 0.
            int slotNum = 19;

            SlotGroup sg = new SlotGroup(3);
            sg.setBus(0);
            sg.setName("C1");
            sg.addSlot(new PCISlot("C1", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C2", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C3", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);

            sg = new SlotGroup(3);
            sg.setBus(0);
            sg.setName("C4");
            sg.addSlot(new PCISlot("C4", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C5", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C6", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);

            sg = new SlotGroup(4);
            sg.setBus(0);
            sg.setName("C7");
            sg.addSlot(new PCISlot("C7", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C8", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C9", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C10", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);

            // The second half starts here on bus 1 and repeats the 3, 3, 4 grouping of bus 0, with
            // each group named after its first slot.
            sg = new SlotGroup(3);
            sg.setBus(1);
            sg.setName("C11");
            sg.addSlot(new PCISlot("C11", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C12", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C13", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);

            sg = new SlotGroup(3);
            sg.setBus(1);
            sg.setName("C14");
            sg.addSlot(new PCISlot("C14", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C15", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C16", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);

            sg = new SlotGroup(4);
            sg.setBus(1);
            sg.setName("C17");
            sg.addSlot(new PCISlot("C17", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C18", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C19", "PCI-E IOA", slotNum--));
            sg.addSlot(new PCISlot("C20", "PCI-E IOA", slotNum--));
            addSlotGroup(sg);
        }
        catch (Exception e)
        {
            // Every exception raised while building the layout, a ConfigException included, is
            // rethrown as an unchecked RuntimeException that names the tower.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    public Part[] getRequiredFeatures(LPARConfig config)  throws ConfigException
    {
        Vector parts = new Vector();

        // Only the USE_HALF branch of customExpansionTower sets a sharing system ID, so an owned,
        // half-shared drawer with no positive ID requires no extra part.
        if ((isShared()) && (getSharingSystemID() > 0))
        {
            parts.add(PartFactory.buildNonPlaceablePart(getSharingFeature(), "Generic"));
        }

        return setExistsForRequired((Part[]) parts.toArray(new Part[parts.size()]));
    }

    public Part[] getExcludedFeatures()
    {
        return new Part[] {};
    }
    
	public void initValidaters()
	{
	}

    public void customExpansionTower(HashMap<String, String> propertyMap) throws ConfigException {
        super.customExpansionTower(propertyMap);

        // If the SHARED key is absent, or its value matches neither case below, the sharing state
        // is left as the superclass set it.
        String sharingSetting = (propertyMap.get("SHARED"));

        if (sharingSetting != null)
        {
            if (sharingSetting.equals("OWNED_SHARE_HALF"))
            {
                setShared(true);
                setOwned(true);
                setSharingFeature(propertyMap.get("SHARED_FEATURE"));
                makePhantomSlots(bottomHalf);
            }
            else if (sharingSetting.equals("USE_HALF"))
            {
                setShared(true);
                setOwned(false);
                setSharingFeature(propertyMap.get("SHARED_FEATURE"));
                // Integer.parseInt throws NumberFormatException when SHARED_SYSTEM_ID is missing
                // or not numeric, and that exception leaves this method unchecked.
                setSharingSystemID(Integer.parseInt(propertyMap.get("SHARED_SYSTEM_ID")));
                setSharingTowerDesc(propertyMap.get("SHARED_TOWER_DESC"));
                makePhantomSlots(topHalf);
            }
        }
    }
}
