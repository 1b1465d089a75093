package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;

/**
 * Base class for the 520/520+ towers.
 *
 */


public abstract class Tower_9xxx_52x_Base extends Tower
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	/**
	 * Indexes 1 and 2, P2 and P3, name the two disk backplanes built in defaultLayout940x_520.
	 */
	protected static final String[] backPlanes_940x_520 = { "P1", "P2", "P3", "P4" };

	/**
	 * Decided by internal name only; just the 9406 and 9405 520_PLUS names count.
	 */
	public boolean is520Plus()
	{
		return getNameInternal().equals("9406_520_PLUS") || getNameInternal().equals("9405_520_PLUS");
	}

	public boolean is52x()
	{
		return true;
	}

	/**
	 * C05 is a force cable slot here in addition to C04.
	 */
	public String[] getForceCableSlotName()
	{
		return new String[] { "C04", "C05" };
	}

	/**
	 * Slot numbers are fixed, from 14 down to 0. C04 keeps number 12 in both branches but moves to
	 * its own bus 3 group on a 520 Plus, while C01 and C02 go to bus 4.
	 */
	public void defaultLayout940x_520()
	{
		removeAllSlotGroups();
		PCISlotGroup c01;
		if( is520Plus() )
		{
			// //////////////////////////////////////////////////////// Slot C1
			// C1, C2
			c01 = new PCISlotGroup(2);
			c01.setBus( 4 );
			c01.addSlot(new PCISlot("C01", "IOP/IOA", 14));
			c01.addSlot(new PCISlot("C02", "IOA", 13));
			c01.setName("C01");
			addSlotGroup( c01 );

			// /////////////////////////////////////////////////////// Slot C4
			c01 = new PCISlotGroup(1);
			c01.setBus( 3 );
			c01.addSlot(new PCISlot("C04", "IOA", 12));
			c01.setName("C04");
			addSlotGroup( c01 );
				
		} else
		{
			// ///////////////////////////////////////////////////////////// Slot C1
			// C1, C2, C4
			c01 = new PCISlotGroup(3);
			c01.setBus( 3 );
			c01.addSlot(new PCISlot("C01", "IOP/IOA", 14));
			c01.addSlot(new PCISlot("C02", "IOA", 13));
			c01.addSlot(new PCISlot("C04", "IOA", 12));
			c01.setName("C01");
			addSlotGroup( c01 );
		}

		// ////////////////////////////////////////////////////////// Slot C6
		// C6, C3, C5, T11, T11a
		PCISlotGroup c06 = new PCISlotGroup(5);
		c06.setBus( 2 );
		c06.addSlot(new PCISlot("C06", "IOP/IOA", 11));
		c06.addSlot(new PCISlot("C03", "IOP/IOA", 10));
		c06.addSlot(new PCISlot("C05", "IOA", 9));
		c06.addSlot(new PCISlot("T11", "Integrated Disk Ctrl", 8));
		c06.addSlot(new PCISlot("T11a", "RAID Enabler Feature", 7));
		c06.setName("C06");
		addSlotGroup( c06 );

		// /////////////////////////////////////////////////////////////// Slot T6
		PCISlotGroup t6Group = new PCISlotGroup(1);
		t6Group.setBus( 1 );
		t6Group.addSlot(new PCISlot("T6", "Base Ethernet Feature", 6));
		t6Group.setEnableBlueBusline(false);
		t6Group.setSoftBoundary(true);
		t6Group.setName("T6");
		addSlotGroup( t6Group );

		// /////////////////////////////////////////////////////////// Slot IDE
		// (AIX and Linux only)
		AIXSlotGroup t12Group = new AIXSlotGroup(1);
		t12Group.setBus( 1);
		t12Group.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));
		t12Group.setEnableBlueBusline(false);
		t12Group.setSoftBoundary(false);
		t12Group.setName("T12");
		addSlotGroup( t12Group );

		// /////////////////////////////////////////////////////////// DriveBay P4D3
		DriveBayGroup p4d3Group = new DriveBayGroup(1);
		p4d3Group.setBus( 0 );
		p4d3Group.setMaxDrives( 0 );
		p4d3Group.setDrivesAvailable( p4d3Group.getMaxDrives() );
		p4d3Group.addSlot( new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4) );
		p4d3Group.setName("P4D3");
		addSlotGroup( p4d3Group );

		// ///////////////////////////////////////////////////////// DriveBays P4D1 P4D2
		DriveBayGroup p4d2Group = new DriveBayGroup(3);
		p4d2Group.setBus( 0 );
		p4d2Group.setMaxDrives( 0 );
		p4d2Group.setDrivesAvailable( p4d2Group.getMaxDrives() );
		p4d2Group.addSlot( new DriveBay("P4D2", "DVD-ROM", 3) );
		p4d2Group.addSlot( new DriveBay("P4D1", "Internal Tape", 2) );
		p4d2Group.setName("P4D2");
		addSlotGroup( p4d2Group );

		// //////////////////////////////////////////////////////////// P3 SuperDrawer
		DriveBayGroup p3Group = new DriveBayGroup(3);
		p3Group.setBus( 0 );
		p3Group.setMaxDrives( 4 );
		p3Group.setDrivesAvailable( p3Group.getMaxDrives() );
		p3Group.addSlot( new DriveBay(backPlanes_940x_520[2], "D05,D06,D07,D08", 1) );
		p3Group.setName( backPlanes_940x_520[2] );
		addSlotGroup( p3Group );

		// //////////////////////////////////////////////////////// P2 SuperDrawer
		DriveBayGroup p2Group = new DriveBayGroup(1);
		p2Group.setBus( 0 );
		p2Group.setMaxDrives( 4 );
		p2Group.setDrivesAvailable( p2Group.getMaxDrives() );
		p2Group.addSlot( new DriveBay(backPlanes_940x_520[1], "D01,D02,D03,D04", 0) );
		p2Group.setExpanded(false);
		p2Group.setName( backPlanes_940x_520[1] );
		addSlotGroup( p2Group );
	}
	
	/**
	 * Returns null when P2 and P3 share an IOA, or one is unset, but not both backplanes hold
	 * parts.
	 */
	public String determineRequiredDiskCage(LPARConfig config) throws ConfigException
	{
		//
		// Determine the disk cage needed for the P2 and P3 backplanes:
		//   - both backplanes driven by the same IOA (or one unset) and both
		//     holding parts: 6574
		//   - two different IOAs driving P2 and P3: 6594, or 6584 on a 520/525
		//     with a long IOA card in C05
		//
		String diskCage = null;

		// The casts rely on P2 and P3 being built as DriveBayGroups, as defaultLayout940x_520
		// does.
		DriveBayGroup p2 = (DriveBayGroup)getSlotGroup( "P2", null );
		DriveBayGroup p3 = (DriveBayGroup)getSlotGroup( "P3", null );
		PCICard devP3 = p3.getSupportingIOA();
		PCICard devP2 = p2.getSupportingIOA();
		// If either IOA is unset, the single-IOA rule applies even when the other side has a card.
		if( devP3 == null || devP2 == null || devP3.equals( devP2 ) )
		{
			if( p2.hasAssignedParts() && p3.hasAssignedParts() )
			{
				diskCage = "6574";
			}
		} else
		{
			//
			// Two IO hosts are plugged.  On a 520 or 525, long IOA cards in both
			// C05 and C04 leave no room for a 6584 or 6594 and the build fails;
			// a long IOA card in C05 alone requires a 6584.
			//
			diskCage = "6594";
			// instanceof also matches subclasses of these two towers.
			if( this instanceof Tower_9406_520 || this instanceof Tower_9406_525 )
			{
				PartSlot s = getSlotByName("C05", null);
				Part p = s.getAssignedPart();
				if( p != null && prop.isLongIOACard(p.getName()) )
				{
					s = getSlotByName("C04", null);
					p = s.getAssignedPart();
					if( p != null && prop.isLongIOACard(p.getName()) )
					{
						Object[] args = { mapSlotName("C04", LPARConfig.usingInsulationLayer_),
								mapSlotName("C05", LPARConfig.usingInsulationLayer_) };
						// Error 50 reports C04 and C05 under the slot names returned by
						// mapSlotName.
						throw new ConfigException( ConfigException.ERROR,
								MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.No6584or6594Allowed"), args));
					} 
					
					// Reached only when C05 holds a long IOA card and C04 does not.
					diskCage = "6584";
				}
			}
		}
		return diskCage;
	}
}
