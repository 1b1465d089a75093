/*
 * Builds the fixed slot layout of a 5802 drawer on top of the shared 580X tower behaviour. The
 * constructor only sets the tower name. defaultLayout clears the tower's slot groups, adds four
 * drive bay groups on bus 1 and three PCI slot groups on bus 0, then points the inherited dbgP3_1
 * to dbgP3_4 fields at the drive bay groups it added. All groups draw their slot numbers from one
 * counter, so the order of the additions fixes each slot's number.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * PCIe 12X I/O Drawer.
 */
public class Tower_5802 extends Tower_580X
{

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009"; //$NON-NLS-1$

	/**
	 * Construction function.
	 */
	public Tower_5802()
	{
		name = "5802"; //$NON-NLS-1$
	}

	@Override
	public void defaultLayout() throws ConfigException
	{
		try
		{
			description = "PCIe 12X I/O Drawer"; //$NON-NLS-1$
			removeAllSlotGroups();

			// -----------------------------------------------------------------
			// Drive Bay Slot Groups
			// -----------------------------------------------------------------

			int slotNumber = 13;
			// The four bays share bus 1 and alternate between capacities of 5 and 4 drives, 18 in
			// all, matching the location labels D1 to D18. Each group starts with all of its
			// drives available.
			DriveBayGroup dbgP3_1 = new DriveBayGroup(1);
			dbgP3_1.setBus(1);
			dbgP3_1.setMaxDrives(5);
			dbgP3_1.setDrivesAvailable(dbgP3_1.getMaxDrives());
			dbgP3_1.addSlot(new DriveBay("P3_1", "D1,D2,D3,D4,D5", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP3_1.setExpanded(false);
			dbgP3_1.setName("P3_1"); //$NON-NLS-1$
			addSlotGroup(dbgP3_1);

			DriveBayGroup dbgP3_2 = new DriveBayGroup(1);
			dbgP3_2.setBus(1);
			dbgP3_2.setMaxDrives(4);
			dbgP3_2.setDrivesAvailable(dbgP3_2.getMaxDrives());
			dbgP3_2.addSlot(new DriveBay("P3_2", "D6,D7,D8,D9", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP3_2.setExpanded(false);
			dbgP3_2.setName("P3_2"); //$NON-NLS-1$
			addSlotGroup(dbgP3_2);

			DriveBayGroup dbgP3_3 = new DriveBayGroup(1);
			dbgP3_3.setBus(1);
			dbgP3_3.setMaxDrives(5);
			dbgP3_3.setDrivesAvailable(dbgP3_3.getMaxDrives());
			dbgP3_3.addSlot(new DriveBay("P3_3", "D10,D11,D12,D13,D14", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP3_3.setExpanded(false);
			dbgP3_3.setName("P3_3"); //$NON-NLS-1$
			addSlotGroup(dbgP3_3);

			DriveBayGroup dbgP3_4 = new DriveBayGroup(1);
			dbgP3_4.setBus(1);
			dbgP3_4.setMaxDrives(4);
			dbgP3_4.setDrivesAvailable(dbgP3_4.getMaxDrives());
			dbgP3_4.addSlot(new DriveBay("P3_4", "D15,D16,D17,D18", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP3_4.setExpanded(false);
			dbgP3_4.setName("P3_4"); //$NON-NLS-1$
			addSlotGroup(dbgP3_4);

			// -----------------------------------------------------------------
			// C1 Slot Group
			// -----------------------------------------------------------------
			SlotGroup c1 = new SlotGroup(3);
			// All PCI groups sit on bus 0, and each group's constructor argument equals the number
			// of slots added to it: 3, 3 and 4.
			c1.setBus(0);
			c1.setName("C1"); //$NON-NLS-1$
			c1.addSlot(new PCISlot("C1", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c1.addSlot(new PCISlot("C2", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c1.addSlot(new PCISlot("C3", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			addSlotGroup(c1);

			// -----------------------------------------------------------------
			// C4 Slot Group
			// -----------------------------------------------------------------
			SlotGroup c4 = new SlotGroup(3);
			c4.setBus(0);
			c4.setName("C4"); //$NON-NLS-1$
			c4.addSlot(new PCISlot("C4", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c4.addSlot(new PCISlot("C5", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c4.addSlot(new PCISlot("C6", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			addSlotGroup(c4);

			// -----------------------------------------------------------------
			// C7 Slot Group
			// -----------------------------------------------------------------
			SlotGroup c7 = new SlotGroup(4);
			c7.setBus(0);
			c7.setName("C7"); //$NON-NLS-1$
			c7.addSlot(new PCISlot("C7", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c7.addSlot(new PCISlot("C8", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c7.addSlot(new PCISlot("C9", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			c7.addSlot(new PCISlot("C10", "PCI-E IOA", slotNumber--)); //$NON-NLS-1$ //$NON-NLS-2$
			addSlotGroup(c7);

			// These lookups must follow the addSlotGroup calls above, because they read back the
			// groups the tower now holds and cast them to DriveBayGroup.
			this.dbgP3_1 = (DriveBayGroup) getSlotGroup("P3_1", "P3"); //$NON-NLS-1$ //$NON-NLS-2$
			this.dbgP3_2 = (DriveBayGroup) getSlotGroup("P3_2", "P3"); //$NON-NLS-1$ //$NON-NLS-2$
			this.dbgP3_3 = (DriveBayGroup) getSlotGroup("P3_3", "P3"); //$NON-NLS-1$ //$NON-NLS-2$
			this.dbgP3_4 = (DriveBayGroup) getSlotGroup("P3_4", "P3"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception ex)
		{
			// Any failure, checked or not, is rethrown unchecked with the tower name and the
			// exception text. Only the text is kept, and the original exception is not attached as
			// the cause.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + ex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
