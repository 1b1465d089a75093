/*
 * Describes one RIO expansion tower by rebuilding its PCI slot layout on demand. defaultLayout
 * clears any existing slot groups, then adds three groups of PCI slots in a fixed order. The
 * feature lists and the validater hook are left empty, so this tower adds no feature rules of its
 * own.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class Tower_0578 extends TowerRIOExpansionUnit {

    static public final String COPYRIGHT =
       "(C)Copyright IBM Corp. 2003";

    static public final String TOWER_NAME = "0578";

    @Override
    public void defaultLayout() throws ConfigException {
    	
      
       // Any failure while building the layout is rethrown as an unchecked exception naming the
       // tower, so callers see no ConfigException from this method body.
       try {
           name = TOWER_NAME;
           description = "IBM iSeries "+TOWER_NAME+" Expansion Tower in Rack";
           // Clearing the existing groups first keeps a repeated call from stacking a second copy
           // of the slots.
           removeAllSlotGroups();
           SlotGroup slotGroup;


           // Each SlotGroup is created with the same count as the slots added to it: 4 here, 5 in
           // the next two groups.
           slotGroup = new SlotGroup(4);
           slotGroup.setBus(1);
           slotGroup.addSlot(new PCISlot("C01", "IOP", 13));
           slotGroup.addSlot(new PCISlot("C02", "IOA", 12));
           slotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 11));
           slotGroup.addSlot(new PCISlot("C04", "IOA", 10));
           addSlotGroup(slotGroup);

           // This group runs from C05 to C10 with no C08, which still makes five slots.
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
           throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
       }
    }

    /**
     * An empty array means this tower demands no extra features for the configuration.
     */
    @Override
    public Part[] getRequiredFeatures(LPARConfig lparConfig) {
       return new Part[] {
       };
    }

    @Override
    public Part[] getExcludedFeatures() {
       return new Part[] {
       };
    }

	/**
	 * This tower has no feature validaters.
	 */
    @Override
    public void initValidaters(){
    }

}
