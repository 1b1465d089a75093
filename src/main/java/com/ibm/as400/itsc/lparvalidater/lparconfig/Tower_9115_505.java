package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IBM pSeries 505 system unit. It extends Tower directly and, unlike the 550, has no required
 * features.
 */
public class Tower_9115_505 extends Tower implements UpdateLayoutSupport
{
	//	*******************************************************
	// Begin public definitions
	//*******************************************************
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	
	//*******************************************************
	// End public definitions
	//*******************************************************

	//*************************************
	// base class method implementation
	//*************************************

	/**
	 * Internal method that is to be implemented by all towers that will build
	 * the base disk controller and associated drives for that controller.
	 * This is intended to be called from defaultLayout().
	 */
	public void addBaseDiskIOA() throws ConfigException
	{
		// Define our local variables
		String systemTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		
		// Any failure, including a slot group missing because defaultLayout has not run, becomes a
		// RuntimeException carrying only ex.toString().
		try
		{
			//*** Add the disk controller to the tower
			String key = "573E";
			Part ioa = null;
			PartSlot slot = null;

			String containingTowerName;
			if(getContainingConfig() != null)
			{
				containingTowerName  = getContainingConfig().getName();
			}
			else
			{
				// This literal must match the name set in defaultLayout, since there is no
				// constant for it here.
				containingTowerName = "9115_505";
			}

			// Add integrated ethernet
			ioa = PartFactory.buildEmbeddedPart("EETH","T2",containingTowerName,"PCICard");
			slot = getSlotGroup("T2", null).getSlot("T2");
			slot.setAssignedPart(ioa);

			ioa = PartFactory.buildEmbeddedPart(key,"T9",containingTowerName,"PCICard");
			// isOkForControllingIOA accepts only 573E in slot T9 for bay P1. Changing this key or
			// slot requires changing that check too.
			PCICard controller = (PCICard)ioa;
			slot = getSlotGroup("T9", null).getSlot("T9");
			slot.setAssignedPart(ioa);
			ioa.setContainingTower(this);
			
			// P1's supporting IOA is set before assignInternalConnector and before the drive bay
			// controllers are updated.
			getSlotGroup("P1", null).setSupportingIOA(controller);
			
			//Some controllers require internal connectors when placed into this tower
			controller.assignInternalConnector();
				
			//* Add the CDROM 
			ioa = PartFactory.buildPart("1903", "CDROM");
			// The CD-ROM goes into P1D3, the DVD bay group that defaultLayout creates.
			slot = getSlotGroup("P1D3", null).getSlot("P1D3");		
			slot.setAssignedPart(ioa);
						
			//** Set up the base controller for it
			setIOADriveValue(systemTowerName,controller);
			
			// This runs after P1's supporting IOA and the drive value are set, so it sees the base
			// controller.
			updateDriveBayGroupControllers();
			
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Internal error in Tower " +  getName() + ": "+ ex.toString());
		}

	}

		
	/**
	 * Setup the tower with a default layout
	 * 
	 */
	public void defaultLayout() throws ConfigException
	{
		try
		{
				name = "9115_505";
				description = "IBM pSeries 505 System Unit";

				//*** We are configuring the entire tower so remove all of the current slots
				removeAllSlotGroups();
				
				//*** C12 slot
				SlotGroup sg = new AIXSlotGroup(1);
				sg.setBus(1);
				sg.addSlot(new PCISlot("C12", "IOA (low profile)",6));
				addSlotGroup(sg);
		
				// *** C13 is a full height slot
				sg = new AIXSlotGroup(1);
				sg.setBus(1);
				sg.addSlot(new PCISlot("C13", "IOA",5));
				addSlotGroup(sg);

				//*** Internal Integrated Ethernet Ctrl
				sg = new UNIXSlotGroup(1);
				sg.setBus(1);
				sg.addSlot(new PCISlot("T2", "Integrated Ethernet Ctrl",4));
				sg.setName("T2");
				addSlotGroup(sg);


				//*** Internal Integrated SCSI Ctrl
				//*** Can hold 1 internal controller and one RAID feature that can not be freely moved around
				sg = new UNIXSlotGroup(2);
				// T9 holds the integrated controller and its RAID enabler, so the constructor
				// argument is 2.
				sg.setBus(1);
				sg.addSlot(new PCISlot("T9", "Integrated Disk Ctrl",3));
				sg.addSlot(new PCISlot("T9a", "RAID Enabler Feature",2));
				sg.setName("T9");
				addSlotGroup(sg);

				//* Now for disk and DVD drive bays

				//Internal DVD
				DriveBayGroup dbg = new DriveBayGroup(1);//BUS 1
				dbg.setBus(0);
				// The DVD group holds no disk drives; drivesAvailable copies the max, so it is set
				// afterwards.
				dbg.setMaxDrives(0);
				dbg.setDrivesAvailable(dbg.getMaxDrives());
				// For the 505... we have a single DVD that comes with the unit...
				dbg.addSlot(new DriveBay("P1D3","DVD-ROM",1)); //BUS 1 CTRL 0 ID 1
				dbg.setExpanded(false);
				dbg.setName("P1D3");
				addSlotGroup(dbg);

				//P1
				dbg = new DriveBayGroup(1);//BUS 1
				dbg.setBus(0);
				// P1 is one bay entry covering two drives, D1 and D2.
				dbg.setMaxDrives(2);
				dbg.setDrivesAvailable(dbg.getMaxDrives());
				// Two disk drive bays
				dbg.addSlot(new DriveBay("P1","D1,D2",0)); //BUS 1 ID (1-2)
				dbg.setExpanded(false);
				dbg.setName("P1");
				addSlotGroup(dbg);

		}
		catch(Exception e)
		{
				throw new RuntimeException("Internal error in Tower " +  getName() + ": "+ e.toString());
		}
}

	/**
	 * Returns list of hard required feature codes
	 * @return String[]
	 */
	public Part[] getRequiredFeatures(LPARConfig config)  throws ConfigException
	{
		// Always empty; unlike the other towers, no squib count is added.
		return new Part[]{};
	}

	/**
	 * Returns list of features we can't coexist with
	 */
	public Part[] getExcludedFeatures()
	{
		return new Part[]{};
	}
	
	/**
	 * Specific intiailization the is needed by the em
	 */
	public void initValidaters()
	{

	}
	
	
	/**
	 * @param config
	 */
	public void removeConsole(LPARConfig config) throws ConfigException
	{
		// Nothing to do...
	}
	
	/**
	 * A tower specific method used to add a console to the tower
	 * @param code The code for the console
	 */
	public void addConsole(String code) throws ConfigException
	{
		// Nothing to do...	  
	}
	


	/**
	 * Only the 573E in slot T9 may control bay P1. Every other bay or IOA combination, P1D3
	 * included, is rejected.
	 */
	public boolean isOkForControllingIOA(SlotGroup sg, PartSlot ioaSlot, PCICard ioa, DriveBayGroup bgRequestingDisk, DriveBayGroup bgCurrentlyControlledByIOA){

		boolean result=false;
				 
		if( bgRequestingDisk.getName().equals("P1") && ioa.getName().equals("573E") && ioaSlot.getName().equals("T9"))
		{
			result = true;
		}
		
		
		return result;		
	}
	
	//***********
	//  ADVANCED TOPOLOGY
	//***********
	
	public void updateLayout( Map<Object, Object> parameters ) throws ConfigException{
			
		//****** USB

		Map USBParams = new HashMap();
		
		// The USB slot T4 is on row 8 and the IDE slot T10 on row 7, both above the 6..0 rows from
		// defaultLayout.
		USBParams.put(EnumParameterNames.PARAM_SLOT_NAME,"T4");
		USBParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME,"T4");
		USBParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION,"Embedded USB Controller");
		USBParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(8));
		
		//Access the layout updater 
		LayoutUpdater updater = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		
		//Pass the parameters ot the layout updater
		parameters.put(updater,USBParams);
	
		//****** IDE

		Map IDEParams = new HashMap();
		
		//IDE CONTROLLER FOR DISK
		IDEParams.put(EnumParameterNames.PARAM_SLOT_NAME,"T10");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME,"T10");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION,"Embedded IDE controller AIX/Linux");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(7));
		
		// "P1D3" must match the DVD bay group name set in defaultLayout.
		Set controllees = new HashSet();
		controllees.add("P1D3");
		
		IDEParams.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controllees);
		
		//Access the layout updater 
		updater = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		
		//Pass the parameters ot the layout updater
		parameters.put(updater,IDEParams);

	}	
}
