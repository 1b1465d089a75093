/*
 * Describes another RIO expansion tower and can be serialized. defaultLayout clears any existing
 * slot groups, then adds three PCI slot groups on buses 1, 2 and 3, covering slots C01 to C15 with
 * no C10. The feature lists and the validater hook are empty, so the tower sets only its layout
 * and no rules.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class Tower_0588 extends TowerRIOExpansionUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    static public final String COPYRIGHT =
       "(C)Copyright IBM Corp. 2003";


    @Override
	public void defaultLayout() throws ConfigException {
       try {
           // The name set here matches the one TowerFactory gives when it builds this class, so
           // rebuilding the layout does not rename the tower.
           name = "0588";
           description = "IBM iSeries 0588 Expansion Tower";
           removeAllSlotGroups();
           SlotGroup slotGroup;

		   slotGroup = new SlotGroup(4);	   
		   slotGroup.setBus(1);
		   slotGroup.addSlot(new PCISlot("C01", "IOP (Base)/IOA/IXS", 13));
		   slotGroup.addSlot(new PCISlot("C02", "IOP/IOA", 12));
		   slotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 11));
		   slotGroup.addSlot(new PCISlot("C04", "IOA", 10));
		   addSlotGroup(slotGroup);

		   slotGroup = new SlotGroup(5);
		   slotGroup.setBus(2);
		   slotGroup.addSlot(new PCISlot("C05", "IOP/IOA/IXS", 9));
		   slotGroup.addSlot(new PCISlot("C06", "IOP/IOA", 8));
		   slotGroup.addSlot(new PCISlot("C07", "IOP/IOA", 7));
		   slotGroup.addSlot(new PCISlot("C08", "IOP/IOA", 6));
		   slotGroup.addSlot(new PCISlot("C09", "IOA", 5));
		   addSlotGroup(slotGroup);
		   		   
		   // The last group covers C11 to C15 on its own bus, and its fifth slot, C15, takes only
		   // an IOA.
		   slotGroup = new SlotGroup(5);
		   slotGroup.setBus(3);
		   slotGroup.addSlot(new PCISlot("C11", "IOP/IOA/IXS", 4));
		   slotGroup.addSlot(new PCISlot("C12", "IOP/IOA", 3));
		   slotGroup.addSlot(new PCISlot("C13", "IOP/IOA", 2));
		   slotGroup.addSlot(new PCISlot("C14", "IOP/IOA", 1));
		   slotGroup.addSlot(new PCISlot("C15", "IOA", 0));

		   addSlotGroup(slotGroup);


        } catch (Exception e) {
           // Wraps any layout error in an unchecked exception that carries the tower name.
           throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
       }
    }

	@Override
	public Part[] getRequiredFeatures(LPARConfig lparConfig) {
       return new Part[] {
       };
    }

	/**
	 * An empty array means no feature is barred from this tower.
	 */
	@Override
	public Part[] getExcludedFeatures() {
       return new Part[] {
       };
    }

	@Override
	public void initValidaters(){
    }
}
