/*
 * Models the 5096 tower as a Tower_5094 without drive bays. defaultLayout rebuilds only the three
 * PCI slot groups on buses 1 to 3, and getRequiredFeatures reports nothing. The controlling-IOA
 * check keeps only the property lookup. Excluded features and slot-name handling are inherited
 * from Tower_5094.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: Class Tower_5096
 * Description: This configures the iSeries 5096 expansion tower.
 */

public class Tower_5096 extends Tower_5094 {

	// ------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------
	public static final String TOWER_NAME = "5096";
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

	private static final long serialVersionUID = 1L;

	/**
	 * Purpose: Default Layout Description: This builds the slot framework of the
	 * tower.
	 */
	public void defaultLayout() throws ConfigException
	{
		try
		{
			this.name = TOWER_NAME;
			this.description = "IBM iSeries 5096 Expansion Tower";
			// Clears existing groups so that a repeated call rebuilds the layout rather than
			// appending to it.
			this.removeAllSlotGroups();

			SlotGroup sg = new PCISlotGroup(4);
			sg.setBus(1);
			// With no drive bays, the 14 slots take positions 13 down to 0, whereas Tower_5094
			// gives its PCI slots 24 down to 11.
			sg.addSlot(new PCISlot("C01", "IOP (Base)/IOA/IXS", 13));
			sg.addSlot(new PCISlot("C02", "IOP/IOA", 12));
			sg.addSlot(new PCISlot("C03", "IOP/IOA", 11));
			sg.addSlot(new PCISlot("C04", "IOA", 10));
			this.addSlotGroup(sg);
			
			sg = new SlotGroup(5);
			sg.setBus(2);
			sg.addSlot(new PCISlot("C05", "IOP/IOA/IXS", 9));
			sg.addSlot(new PCISlot("C06", "IOP/IOA", 8));
			sg.addSlot(new PCISlot("C07", "IOP/IOA", 7));
			sg.addSlot(new PCISlot("C08", "IOP/IOA", 6));
			sg.addSlot(new PCISlot("C09", "IOA", 5));
			this.addSlotGroup(sg);

			sg = new SlotGroup(5);
			sg.setBus(3);
			sg.addSlot(new PCISlot("C11", "IOP/IOA/IXS", 4));
			sg.addSlot(new PCISlot("C12", "IOP/IOA", 3));
			sg.addSlot(new PCISlot("C13", "IOP/IOA", 2));
			sg.addSlot(new PCISlot("C14", "IOP/IOA", 1));
			sg.addSlot(new PCISlot("C15", "IOA", 0));
			this.addSlotGroup(sg);

		}
		catch (Exception e)
		{
		    throw new RuntimeException("Internal error in Tower " + this.getName()
		            + ": " + e.toString());
		}
	}
    
	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    public Part[] getRequiredFeatures(LPARConfig lpar) throws ConfigException 
    {
    	// The list is never filled, so an empty array comes back; no DB1/DB2 check is made because
    	// this layout creates no drive bay groups.
    	List requiredFeatures = new ArrayList();
    	return (Part[])requiredFeatures.toArray(new Part[requiredFeatures.size()]);
    }
    
 
    /**
 	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA
    */
 	public boolean isOkForControllingIOA(SlotGroup expansionSlot,PartSlot drivebay, PCICard ioa,
 		DriveBayGroup supportingDriveBayGroup,DriveBayGroup supportedDriveBayGroup) {
 		// The starting value is replaced at once. The answer depends only on the IOA model and
 		// this tower's internal name; the slot and drive bay arguments are not consulted.
 		boolean ok = true;
 		/*
 		 * Setup data needed for the following.
 		 */
 		String Model = ioa.getName(); // Get model of IOA

 		// Only IOAs that can drive internal disk for this tower type are candidates
 		ok = prop.canFeatureDriveInternalDiskForTower(Model, this.getNameInternal());
 		
 		return ok;
	}
}
