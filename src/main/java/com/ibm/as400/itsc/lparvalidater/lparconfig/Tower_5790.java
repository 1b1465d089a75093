/*
 * Models a 5790 expansion tower. The constructor sets its name and description, and defaultLayout
 * rebuilds two PCI buses of three slots each. When the system tower is 9119_FHA,
 * applyFinalChangesToNewConfiguration fills five of those slots with default cards. The required
 * and excluded feature lists are empty, and the drive bay list holds only the group found under
 * DB1.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class Tower_5790 extends TowerRIOExpansionUnit implements Serializable
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	private static final long serialVersionUID = 1L;
   
	public static final int numDriveBays = 2;   

	public Tower_5790()
	{
	    this.setName("5790");
	    this.setDescription("Expansion Tower (Sundance MM)");
	}
   
	public void defaultLayout() throws ConfigException
	{
		try
		{
			// Clearing existing groups first makes repeated calls rebuild the layout instead of
			// appending duplicate buses.
			this.removeAllSlotGroups();
			
			// bus 1
			PCISlotGroup slotGroup1 = new PCISlotGroup(3);
			slotGroup1.setBus(1);
			// Slot positions count down across both buses, from C01 at 5 to C06 at 0.
			slotGroup1.addSlot( new PCISlot( "C01", "IOP/IOA", 5)); 
			slotGroup1.addSlot( new PCISlot( "C02", "IOP/IOA/IXSH", 4)); 
			slotGroup1.addSlot( new PCISlot( "C03", "IOA", 3)); 
			this.addSlotGroup(slotGroup1);
		
			// bus 2
			PCISlotGroup slotGroup2 = new PCISlotGroup(3);
			slotGroup2.setBus(2);
			slotGroup2.addSlot( new PCISlot( "C04", "IOP/IOA", 2)); 
			slotGroup2.addSlot( new PCISlot( "C05", "IOP/IOA/IXSH", 1)); 
			slotGroup2.addSlot( new PCISlot( "C06", "IOA", 0));		
			this.addSlotGroup(slotGroup2);
		}
		catch( Exception e)
		{
			// Any failure while building the slots becomes an unchecked exception that carries
			// this tower's name.
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
	}

	protected void addDefaultParts() throws ConfigException
	{
		// None by default
	}

	protected void applyFinalChangesToNewConfiguration() throws ConfigException
	{   
		// If FHA tower, do the following
		if( "9119_FHA".equals(getContainingConfig().getSystemTower().getName()))
		{
			int numPartition;
			int i;
			Partition loopPart = null;
			
			for (i = 0, numPartition = getContainingConfig().getNumPartitions(); i < numPartition; i++) 
			{
				loopPart = getContainingConfig().getPartition(i);
				// Only the first non-null iSeries partition receives the cards, because the break
				// ends the loop after it. C05 gets no card.
				if( loopPart != null && loopPart.isiSeries() )
				{
					// Put default cards in the config, using the first iSeries partition
					this.addPartToDefaultLayout("5912", "PCIIOA", this.getSlotGroup("C01", "P1"), "C01", loopPart);
					this.addPartToDefaultLayout("5782", "PCICard", this.getSlotGroup("C02", "P1"), "C02", loopPart);
					this.addPartToDefaultLayout("5782b", "PCICard", this.getSlotGroup("C03", "P1"), "C03", loopPart);
					this.addPartToDefaultLayout("5700", "PCIIOA", this.getSlotGroup("C04", "P1"), "C04", loopPart);
					this.addPartToDefaultLayout("6833", "PCIIOA", this.getSlotGroup("C06", "P1"), "C06", loopPart);
					
					break;
				}
			}
		}
    
	}
	
	// Features that are required and cannot be added by the user
	public Part[] getRequiredFeatures(LPARConfig forConfiguration)
	{
		return new Part[0];
	}      

	public Part[] getExcludedFeatures()
	{
		// No excluded features at this time
		return new Part[0];
	}      
   
	public DriveBayGroup[] getSupportedDriveBayGroups( int middleBoundaryIndex, int numSlotsAdded) throws ConfigException
	{
		DriveBayGroup[] supportedDriveBayGroups = new DriveBayGroup[1];
		// Both parameters are ignored, and the cast requires the group found under DB1 to be a
		// DriveBayGroup.
		supportedDriveBayGroups[0] = (DriveBayGroup)this.getSlotGroup( "DB1", null);
		return supportedDriveBayGroups;
	} 
	   
	public void initValidaters()
	{
		// None needed at this time
	}
	   
	public boolean isSystemUnit()
	{
	    return false;
	}
	
	   
}
