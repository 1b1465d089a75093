package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Enumeration;

/**
 * 9408_M25 system unit tower.
 */


public class Tower_9408_M25 extends Tower_iHVx
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";
    public static final String TOWER_NAME = "9408_M25";
    public static final String TOWER_DESCRIPTION = "IBM iSeries 9408-M25 System Unit";

    public Tower_9408_M25()
    {
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    /**
     * Passes this tower's model name to the shared base disk IOA logic.
     */
    public void addBaseDiskIOA()
            throws ConfigException
    {
        addBaseDiskIOA(TOWER_NAME);
    }

    /**
     * Rebuilds the whole layout; existing groups are removed first so repeated calls do not stack
     * duplicates.
     */
    public void defaultLayout()
            throws ConfigException
    {
        try
        {
            removeAllSlotGroups();
            
            // Each slot takes the next lower number: C1 gets 14, T9 gets 4, T7 gets 3, D1 and D2
            // get 2 and 1, and P2_1 gets 0. Adding a slot here pushes the last one to -1 unless
            // the start value is raised.
            int slotCount = 14;

            // C1
            PCISlotGroup s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C1");
            s.addSlot(new PCISlot("C1", "PCI-E IOA", slotCount--));
            addSlotGroup(s);
            
            // C2
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C2");
            s.addSlot(new PCISlot("C2", "PCI-E IOA", slotCount--));
            addSlotGroup(s);
            
            // C3
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C3");
            s.addSlot(new PCISlot("C3", "PCI-E IOA", slotCount--));
            addSlotGroup(s);
            
            // C4
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C4");
            s.addSlot(new PCISlot("C4", "PCI-X IOA", slotCount--));
            addSlotGroup(s);
                       
            // C5
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C5");
            s.addSlot(new PCISlot("C5", "PCI-X IOA", slotCount--));
            addSlotGroup(s);
            
           
            // C6 
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C6");
            s.addSlot(new GxSlot("C6", "GX+/GX++", slotCount--));
            addSlotGroup(s);
            
            // C7
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C7");
            s.addSlot(new HEASlot("C7", "Host Ethernet Adapter", slotCount--));
            addSlotGroup(s);
            
            // C8
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C8");
            s.addSlot(new GxSlot("C8", "GX+", slotCount--));
            addSlotGroup(s);
                        
            // C9, C10 and T9
            s = new PCISlotGroup(3);
            s.setBus(0);
            s.setName("C9");
            s.addSlot(new PCISlot("C9", "RAID auxilliary card", slotCount--));
            s.setBus(0);
            s.addSlot(new PCISlot("C10", "RAID enabler card", slotCount--));
            s.addSlot(new PCISlot("T9", "Embedded Disk Ctrl", slotCount--));
            addSlotGroup(s);
                       
            // T7
            PCISlotGroup t7Group = new PCISlotGroup(1);
            t7Group.setBus(0);
            t7Group.setEnableBlueBusline(false);
            t7Group.setSoftBoundary(true);
            t7Group.setName("T7");
            t7Group.addSlot(new PCISlot("T7", "Embedded USB Controller", slotCount--));
            Part part = PartFactory.buildPart("EUSB", "PCICard");
            part.setContainingTower(this);
            t7Group.getSlot("T7").setAssignedPart(part);
            addSlotGroup(t7Group);
                                   
            // Add the first SlotGroup (drive bay slots)
            DriveBayGroup p1Group = new DriveBayGroup(2);
            p1Group.setBus(1);
            p1Group.setName("D1");
            p1Group.setMaxDrives(0);
            p1Group.setDrivesAvailable(p1Group.getMaxDrives());
            p1Group.setExpanded(false);
            p1Group.addSlot(new DriveBay("D1", "Internal Tape", slotCount--));
            p1Group.addSlot(new DriveBay("D2", "DVD-ROM", slotCount--));
            addSlotGroup(p1Group);
                               
            // Add the next SlotGroup (drive bay slots) - super p2_1
            DriveBayGroup superP2Group_1 = new DriveBayGroup(6);
            superP2Group_1.setBus(1);
            superP2Group_1.setName("P2_1");
            superP2Group_1.setMaxDrives(6);
            superP2Group_1.setDrivesAvailable(superP2Group_1.getMaxDrives());
            superP2Group_1.addSlot(new DriveBay("P2_1", "D3,D4,D5,D6,D7,D8", slotCount--));
            superP2Group_1.setExpanded(false);
            addSlotGroup(superP2Group_1);
            
         } catch (Exception e)
        {
            // Every exception, ConfigException included, leaves here as an unchecked
            // RuntimeException carrying the tower name.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }
    
    
    /**
     * Overriding with an empty body keeps the inherited default parts from being added.
     */
    protected void addDefaultParts() throws ConfigException
    {
        // do all parts in defaultLayout()
    }
    
    public void initValidaters()
    {
        initValidater("T7");  		// do embedded USB controller
        initValidater("T9");  		// do embedded disk controller
    }
        
	/**
	 * Links P2_1 to the T9 controller, then equips only the first iSeries partition.
	 */
	protected void applyFinalChangesToNewConfiguration() throws ConfigException
	{
		//
		// At this point are going to have our tower equipped in the 'base layout' config
		//
		//     set drive bay group P2_1 to be resource associated with PCI Slot T9
                //  
		//     Set the load source to be the internal disk controller
                
		DriveBayGroup mainGroup = null;

		// get a handle on the P2_1 drive bay group
		Enumeration iter   = getDriveBayGroups().elements();
		while( iter.hasMoreElements() )
		{
			DriveBayGroup g = (DriveBayGroup)iter.nextElement();
			// As in the scan above, the last group whose name starts with "P2_1" is the one kept.
			if( g.getName().startsWith( "P2_1" ) )
			{
				mainGroup = g;
			}
		}
		
		// The cast throws ClassCastException if T9 holds a non-PCICard part; an empty slot leaves
		// no load source.
		PCICard diskCntrlr = (PCICard)getSlotGroup("T9", null).getSlot("T9").getAssignedPart();

		if (mainGroup != null)
		{
			mainGroup.setSupportingIOA( diskCntrlr );
		}

		PCICard loadSourceCard = diskCntrlr;
                
		// go thru all of the partitions for the tower and set the load source
                for (int partitionNum = 0; partitionNum < getContainingConfig().getNumPartitions(); partitionNum++) 
                {
                    Partition part = getContainingConfig().getPartition(partitionNum);

                    // if partition is not an iSeries partition - skip over it
                    if (!part.isiSeries())
                        continue;

                    if (part != null && loadSourceCard != null)
                        part.setLoadSource(new LoadSource(loadSourceCard));
                    
                    // P2_1 is expanded before its disks are added.
                    expandDriveBayGroupSlots((DriveBayGroup)getSlotGroup("P2_1", null));
                    
                    // Add 3676 disk units to the P2_1 backplane
                    addDiskToDefaultLayout("P2_1", "P2_1", "3676");
                    // The six names from P2_1 to P2_1(e) fill all six drive positions set by
                    // setMaxDrives(6).
                    addDiskToDefaultLayout("P2_1", "P2_1(a)", "3676");
                    addDiskToDefaultLayout("P2_1", "P2_1(b)", "3676");
                    addDiskToDefaultLayout("P2_1", "P2_1(c)", "3676");
                    addDiskToDefaultLayout("P2_1", "P2_1(d)", "3676");
                    addDiskToDefaultLayout("P2_1", "P2_1(e)", "3676");

                    // Add a tape unit to the first partition
                    addPartToDefaultLayout("5907", "Tape", getSlotGroup("D1", "P2"), "D1", part);

                    // Add a DVD unit to the first partition
                    addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", part);

                    // Add the RAID cards in C10 and C9 to the first partition
                    addPartToDefaultLayout("5679", "PCICard", getSlotGroup("C9", "P1"), "C10", part);
                    addPartToDefaultLayout("5679b", "PCICard", getSlotGroup("C9", "P1"), "C9", part);

                    // Add the HEA in C7 and the InfiniBand adapter in C8, not assigned to a partition
                    addPartToDefaultLayout("5624", "HEA", getSlotGroup("C7", "P1"), "C7", null);
                    addPartToDefaultLayout("5616", "InfiniBand", getSlotGroup("C8", "P1"), "C8", null);
                    
                    // Stops after the first iSeries partition, so only that partition receives
                    // these parts.
                    break;
		}
	}
}
