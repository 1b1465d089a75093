package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Enumeration;

/**
 * 9409_M50 system unit tower.
 */


public class Tower_9409_M50 extends Tower_iHVx
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";
    public static final String TOWER_NAME = "9409_M50";
    public static final String TOWER_DESCRIPTION = "IBM iSeries 9409-M50 System Unit";

    public Tower_9409_M50()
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
     * Rebuilds the whole layout from scratch, so repeated calls do not duplicate groups.
     */
    public void defaultLayout()
            throws ConfigException
    {
        try
        {
            removeAllSlotGroups();
            
            // Numbering counts down as in the 9408: C1 is 14, T9 is 4, T3 is 3, D1 and D2 are 2
            // and 1, and P2_1 ends at 0.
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
            s.addSlot(new HEASlot("C6", "Host Ethernet Adapter", slotCount--));
            addSlotGroup(s);
            
            // C7
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C7");
            s.addSlot(new GxSlot("C7", "GX+/GX++", slotCount--));
            addSlotGroup(s);
            
            // C8
            s = new PCISlotGroup(1);
            s.setBus(0);
            s.setName("C8");
            s.addSlot(new GxSlot("C8", "GX+", slotCount--));
            addSlotGroup(s);
                        
            // C10, C11 and T9
            s = new PCISlotGroup(3);
            s.setBus(0);
            s.setName("C10");
            s.addSlot(new PCISlot("C10", "RAID auxilliary card", slotCount--));
            s.setBus(0);
            s.addSlot(new PCISlot("C11", "RAID base card", slotCount--));
            s.addSlot(new PCISlot("T9", "Embedded Disk Ctrl", slotCount--));
            addSlotGroup(s);
                       
            // T3
            PCISlotGroup tGroup = new PCISlotGroup(1);
            tGroup.setBus(0);
            tGroup.setEnableBlueBusline(false);
            tGroup.setSoftBoundary(true);
            tGroup.setName("T3");
            tGroup.addSlot(new PCISlot("T3", "Embedded USB Controller", slotCount--));
            Part part = PartFactory.buildPart("EUSB", "PCICard");
            part.setContainingTower(this);
            tGroup.getSlot("T3").setAssignedPart(part);
            addSlotGroup(tGroup);
                                   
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
            // Any exception, including ConfigException, is rethrown unchecked with the tower name.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }
    
    
    /**
     * The empty override keeps the inherited default parts from being added.
     */
    protected void addDefaultParts() throws ConfigException
    {
        // do all parts in defaultLayout()
    }
    
    /**
     * Builds a 5786 from this tower's requisite map and adds it to the configuration, then places
     * its default disks under loadSourceIOA.
     */
    protected void addExpansionTowerToDefaultLayout(PCICard loadSourceIOA) throws ConfigException
    {
        Tower_5786 newTower = new Tower_5786();
        newTower.customExpansionTower(buildTowerRequisiteMap);
        newTower.setDescription("5786-1");       
        
        getContainingConfig().addTower(newTower);
        newTower.addDefaultDisks(loadSourceIOA);    
    }
    
    public void initValidaters()
    {
        // The USB controller slot is T3 here, not T7.
        initValidater("T3");  		// do embedded USB controller
        initValidater("T9");  		// do embedded disk controller
    }
      
	/**
	 * P2_1 is still linked to T9, but the load source and default disks go to the C4 card and an
	 * expansion tower.
	 */
	protected void applyFinalChangesToNewConfiguration() throws ConfigException
	{
		//
		// At this point are going to have our tower equipped in the 'base layout' config
		//
		//     set drive bay group P2_1 to be resource associated with PCI Slot T9
                //  
		//     Set the load source to be the card added in C4
                
		DriveBayGroup mainGroup = null;

		// get a handle on the P2_1 drive bay group
		Enumeration iter   = getDriveBayGroups().elements();
		while( iter.hasMoreElements() )
		{
			DriveBayGroup g = (DriveBayGroup)iter.nextElement();
			if( g.getName().startsWith( "P2_1" ) )
			{
				mainGroup = g;
			}
		}
		
		// The cast throws ClassCastException if T9 holds a non-PCICard part.
		PCICard diskCntrlr = (PCICard)getSlotGroup("T9", null).getSlot("T9").getAssignedPart();

		if (mainGroup != null)
		{
			mainGroup.setSupportingIOA( diskCntrlr );
		}

		// go thru all of the partitions for the tower and set the load source
                for (int partitionNum = 0; partitionNum < getContainingConfig().getNumPartitions(); partitionNum++)
                {
                    // The null check comes before isiSeries, so missing partitions are skipped
                    // rather than dereferenced.
                    Partition part = getContainingConfig().getPartition(partitionNum);

                    // if partition is missing or not an iSeries partition - skip over it
                    if (part == null || !part.isiSeries())
                        continue;
                    
                    // Add DVD unit to first partition
                    addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", part);
                                    
                    // Add the cards in C4 and C5 to the first partition
                    Part loadSource = addPartToDefaultLayout("5778", "PCICard", getSlotGroup("C4", "P1"), "C4", part);
                    // The C4 card built just above is kept as loadSource; the C5 card is only
                    // placed.
                    addPartToDefaultLayout("5778b", "PCICard", getSlotGroup("C5", "P1"), "C5", part);                    
                                        
                    // Add the HEA in C6 and the InfiniBand adapter in C7, not assigned to a partition
                    addPartToDefaultLayout("5624", "HEA", getSlotGroup("C6", "P1"), "C6", null);
                    addPartToDefaultLayout("5616", "InfiniBand", getSlotGroup("C7", "P1"), "C7", null); 
                    
                    // If no C4 card was placed, the partition gets neither an expansion tower nor
                    // a load source.
                    if (loadSource != null)
                    {
                            // Add an expansion tower whose default disks are driven by the C4 card
                            addExpansionTowerToDefaultLayout((PCICard)loadSource);

                            // set load source to be the C4 card
                            part.setLoadSource(new LoadSource(loadSource));
                    }
                  
                    // Only the first non-null iSeries partition is equipped.
                    break;
                }
	}
}
