package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Enumeration;

/**
 * 9407_M15 system unit tower.
 */


public class Tower_9407_M15 extends Tower_iHVx
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";
	public static final String TOWER_NAME = "9407_M15";
	public static final String TOWER_DESCRIPTION = "IBM iSeries 9407-M15 System Unit";

	/**
	 * Only the name and description are set here; this class does not build its own slot layout.
	 */
	public Tower_9407_M15()
	{
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	
	/**
	 * T7 and T9 are the embedded USB and disk controller slots; the T9 card is read back in
	 * applyFinalChangesToNewConfiguration.
	 */
	public void initValidaters()
	{
		initValidater("T7");  		// do embedded USB controller
		initValidater("T9");  		// do embedded disk controller
	}
        
	/**
	 * Links D1 to the T9 controller, then equips only the first iSeries partition with a load
	 * source and default parts.
	 */
	protected void applyFinalChangesToNewConfiguration() throws ConfigException
	{
		//
		// At this point are going to have our tower equipped in the 'base layout' config
		//
		//     set drive bay group D1 to be resource associated with PCI Slot T9
        //  
		//     Set the load source to be the internal disk controller
                
		DriveBayGroup mainGroup = null;

		// get a handle on the D1 drive bay group
		Enumeration iter   = getDriveBayGroups().elements();
		// Every group is scanned, so if several names start with "D1" the last one wins.
		while( iter.hasMoreElements() )
		{
			DriveBayGroup g = (DriveBayGroup)iter.nextElement();
			if( g.getName().startsWith( "D1" ) )
			{
				mainGroup = g;
			}
		}
		
		// The cast throws ClassCastException if T9 holds a part that is not a PCICard; an empty
		// slot yields null.
		PCICard diskCntrlr = (PCICard)getSlotGroup("T9", null).getSlot("T9").getAssignedPart();

		// Without a D1 group the controller is attached to nothing, but the load source is still
		// set below.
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
                    
                    // D1 is expanded before any disk is added to it.
                    expandDriveBayGroupSlots((DriveBayGroup)getSlotGroup("D1", null));
                    
                    // package feature 6721: add a pair of disk units
                    if(getPackageFeatureCode().endsWith("6721"))
                    {
                        // Package features are matched by suffix, so any code ending in "6721"
                        // gets this layout.
                        addDiskToDefaultLayout("D1", "D1", "3676");
                        addDiskToDefaultLayout("D1", "D2", "3676");
                        
                        // HEA in C7, not assigned to a partition
                        addPartToDefaultLayout("5623", "HEA", getSlotGroup("C7", "P1"), "C7", null);
                    }
                    else if (getPackageFeatureCode().endsWith("6725"))
                    {
                        addDiskToDefaultLayout("D1", "D1", "3676");
                        addDiskToDefaultLayout("D1", "D2", "3676");
                        addDiskToDefaultLayout("D3", "D3", "3676");
                        addDiskToDefaultLayout("D3", "D4", "3676");
                        
                        // RAID cards in C10 and C9 for the first partition; HEA in C7, not assigned to a partition
                        addPartToDefaultLayout("5679", "PCICard", getSlotGroup("C9", "P1"), "C10", part);
                        addPartToDefaultLayout("5679b", "PCICard", getSlotGroup("C9", "P1"), "C9", part);

                        addPartToDefaultLayout("5624", "HEA", getSlotGroup("C7", "P1"), "C7", null);
                    }
                    // Add a tape unit to the first partition
                    addPartToDefaultLayout("5907", "Tape", getSlotGroup("D1", "P2"), "D1", part);

                    // Add a DVD unit to the first partition
                    addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", part);
                    
                    // Stops after the first iSeries partition, so later partitions get no load
                    // source or default parts.
                    break;
		}
	}
}
