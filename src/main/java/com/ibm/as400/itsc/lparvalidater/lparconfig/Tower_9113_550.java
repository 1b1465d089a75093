package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
* This class represents the IBM pSeries 550 system unit
*
*/
public class Tower_9113_550 extends Tower_9xxx_55x_Base implements UpdateLayoutSupport
{
	//	*******************************************************
	// Begin public definitions
	//*******************************************************
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004,2005";

	/**
	 * Used as the tower name in defaultLayout and as the fallback containing-tower name in
	 * addBaseDiskIOA.
	 */
	public static final String TOWER_NAME="9113_550";
	//*******************************************************
	// End public definitions
	//*******************************************************

	
	/**
	 * Add the base conroller IOA to this tower
	 */
	public void addBaseDiskIOA() throws ConfigException
	{

		// Define our local variables
		String systemTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		
		// Any failure is rethrown as a RuntimeException carrying only ex.toString(). This includes
		// a null slot group when defaultLayout has not built T13, T7, P2 or P4D2.
		try
		{
			//*** Add the disk controller to the tower
			String key = "570B";
			Part ioa = null;
			PartSlot slot = null;

			String containingTowerName;
			// The containing config's name is preferred. TOWER_NAME is used only while this tower
			// has no containing config.
			if(getContainingConfig() != null)
			{
				containingTowerName  = getContainingConfig().getName();
			}
			else
			{
				containingTowerName = TOWER_NAME;
			}
			
			//*** Create the part
			ioa = PartFactory.buildEmbeddedPart(key,"T13",containingTowerName,"PCICard");
			// The T13 group and slot must already exist from defaultLayout, and the slot name must
			// match the one given to buildEmbeddedPart.
			slot = getSlotGroup("T13", null).getSlot("T13");
			slot.setAssignedPart(ioa);
			ioa.setContainingTower(this);
			
			//For 550 we always use P2 for the ESA'd bays	
			getSlotGroup("P2", null).setSupportingIOA((PCICard)ioa);
			
			//Don't allow user to remove the default disk ioa
			ioa.addRemoveValidater(ApplicationContext.getInstance().
			getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
								
			// P2's supporting IOA and the drive value are set before
			// updateDriveBayGroupControllers runs, so the update starts from that assignment.
			setIOADriveValue(systemTowerName,(PCICard)ioa);
			updateDriveBayGroupControllers();

			//* Add the Ethernet card
			ioa = PartFactory.buildEmbeddedPart("EETH","T7",containingTowerName,"PCICard");
			slot = getSlotGroup("T7", null).getSlot("T7");
			slot.setAssignedPart(ioa);
			ioa.setContainingTower(this);

			//* Add the CDROM 
			ioa = PartFactory.buildPart("2640", "CDROM");
			// The CD-ROM is built with buildPart rather than buildEmbeddedPart and goes into bay
			// P4D2, which defaultLayout creates.
			slot = getSlotGroup("P4D2", null).getSlot("P4D2");	
			slot.setAssignedPart(ioa);
			ioa.setContainingTower(this);
		}
		catch(Exception ex)
		{
				throw new RuntimeException("Internal error in Tower " +  getName() + ": "+ ex.toString());
		}
	}

	/**
	 * Setup the tower with a default layout
	 */
	public void defaultLayout() throws ConfigException
	{

			// Base Tower.
			try
			{
					// name and description are set before the slot groups are rebuilt, so
					// getName() in the error message reflects this tower.
					name = TOWER_NAME;
					description = "IBM pSeries 550 System Unit";

					//*** We are configuring the entire tower so remove all of the current slots
					removeAllSlotGroups();

					// Create the I/O adapter slot group
					SlotGroup sg = new SlotGroup(2);
					sg.setBus(2);
					sg.addSlot(new PCISlot("C01", "IOA", 12));
					sg.addSlot(new PCISlot("C02", "IOA", 11));
					sg.setName("C01");
					addSlotGroup(sg);

					// Slot T13 is an integrated disk controller
					sg = new AIXSlotGroup(2);
					sg.setBus(2);
					sg.addSlot(new PCISlot("T13","Integrated Disk Ctrl",10));
					sg.addSlot(new PCISlot("T13a","RAID Enabler Feature",9));
					sg.setName("T13");
					addSlotGroup(sg);  

					// Slot T7 is an integrated ethernet controller
					sg = new AIXSlotGroup(1);
					sg.setBus(1);
					sg.addSlot(new PCISlot("T7","Embedded Ethernet Feature",8));
					// T7 alone has the blue busline disabled and a soft boundary; the other groups
					// keep their defaults.
					sg.setEnableBlueBusline(false);
					sg.setSoftBoundary(true);
					sg.setName("T7");
					addSlotGroup(sg);  

					//* Create the I/O adapter slot group
					sg = new SlotGroup(3);
					sg.setBus(3);
					sg.addSlot(new PCISlot("C03", "IOA", 7));
					sg.addSlot(new PCISlot("C04", "IOA", 6));
					sg.addSlot(new PCISlot("C05", "IOA", 5));
					sg.setName("C03");
					addSlotGroup(sg);

					// Now define the system unit drives
					// *********************************
					// Now lets define the drive bay group
					DriveBayGroup dbg = new DriveBayGroup(2);//BUS 2
					dbg.setBus(0);
					// drivesAvailable is seeded from getMaxDrives(), so it must follow
					// setMaxDrives. The DVD group starts with 0 available.
					dbg.setMaxDrives(0);
					dbg.setDrivesAvailable(dbg.getMaxDrives());
					dbg.addSlot(new DriveBay("P4D3","DVD",4)); //BUS 2 CTRL 0 ID 1
					dbg.addSlot(new DriveBay("P4D2","DVD/CD",3));   
					dbg.setExpanded(true);
					dbg.setName("P4D2");
					addSlotGroup(dbg);
					
					// Now lets define the drive bay group
					dbg = new DriveBayGroup(2); //BUS 2
					dbg.setBus(0);
					dbg.setMaxDrives(4);
					dbg.setDrivesAvailable(dbg.getMaxDrives());
					dbg.addSlot(new DriveBay("P4D1","Internal Tape", 2)); //BUS 2 CTRL 0 ID 0 and LUN 1
					// The names "P2" and "P3" must match those used in addBaseDiskIOA and
					// getRequiredFeatures.
					dbg.addSlot(new DriveBay("P2","D01,D02,D03,D04",1)); //BUS 2 CTRL id from intergrated controller ct2,ct3,ct4,ct5
					dbg.setExpanded(false);
					dbg.setName("P2");
					addSlotGroup(dbg);
					
					// Now lets define the drive bay group
					dbg = new DriveBayGroup(1); //BUS 1
					dbg.setBus(0);
					dbg.setMaxDrives(4);
					dbg.setDrivesAvailable(dbg.getMaxDrives());
					dbg.addSlot(new DriveBay("P3","D05,D06,D07,D08",0)); //BUS 1 CTRL 1 ID 0 
					dbg.setExpanded(false);
					dbg.setName("P3");
					addSlotGroup(dbg);
			}
			
			//*** Bury any unexpected errors
			catch(Exception e)
			{
						throw new RuntimeException("Internal error in Tower " +  getName() + ": "+ e.toString());
			}
	}
	
	/**
	 * Returns code for hard features that are required
	 */
	public Part[] getRequiredFeatures(LPARConfig config)  throws ConfigException
	{		
			ArrayList list = new ArrayList();
			
			// Both casts assume defaultLayout created P2 and P3 as DriveBayGroups. A missing group
			// gives a null and then a NullPointerException.
			DriveBayGroup p2drives = (DriveBayGroup)getSlotGroup("P2", null);
			DriveBayGroup p3drives = (DriveBayGroup)getSlotGroup("P3", null);
			
			PCICard p3Controller = p3drives.getSupportingIOA();
			PCICard p2Controller = p2drives.getSupportingIOA();
			
				
			// if P2 and P3 have different controllers 6593, else 6592			
			if((p3Controller != null) && (p2Controller != null) && (p3Controller.equals(p2Controller) == false))
			{
				list.add(PartFactory.buildNonPlaceablePart("6593","Generic"));
			}
			else  //old I/O Backplane
			{
				Part backplane =  PartFactory.buildNonPlaceablePart("6592","Generic");
				
				if(p2drives.hasAssignedParts())
				{
					list.add(backplane);
				}
				if(p3drives.hasAssignedParts())
				{
					list.add(backplane);
				}

			}
			// More than 2 processors adds the processor feature; 2 or fewer adds nothing.
			if(totalProcessors > 2){
				list.add(PartFactory.buildNonPlaceablePart(get4DigitProcessorFeatureCode(),"Generic"));
			}
			
			//Are there any ports that still require a squib?
			int numberSquibsNeeded = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
			// One 5922 is added per unpaired squib port; a count of 0 or less adds none.
			if(numberSquibsNeeded > 0)
			{
				for(int i=0; i < numberSquibsNeeded; i++)
				{
					list.add(PartFactory.buildNonPlaceablePart("5922","Generic"));
				}
			}	
			
			return setExistsForRequired((Part[])list.toArray(new Part[list.size()]));			
	}
	
	/**
	 * Returns list of features we can't coexist with
	 */
	public Part[] getExcludedFeatures()
	{
		return new Part[]{};
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
	 */
	public void initValidaters()
	{
		// Each validater is attached only when its slot group, slot and assigned part all exist,
		// so this does nothing before the base parts are placed.
		try
		{
			Validater validater;
			//*** Add the instance validater to the integrated controller
			if(getSlotGroup("T13", null) != null)
			{
				// This adds to the default-part remove validater already attached in
				// addBaseDiskIOA.
				PartSlot slot = getSlotGroup("T13", null).getSlot("T13");
		
				if((slot != null) && (slot.getAssignedPart() != null))
				{
						validater = ApplicationContext.getInstance().
							getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
						slot.getAssignedPart().addRemoveValidater(validater);
				}
			}
			//*** Add the instance validater to the integrated ethernet card
			SlotGroup sg = getSlotGroup("T7", null);
			if(sg != null)
			{
				PartSlot slot = sg.getSlot("T7");
		
				if((slot != null) && (slot.getAssignedPart() != null))
				{
					validater = ApplicationContext.getInstance().
						getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					slot.getAssignedPart().addRemoveValidater(validater);
				}
			}
		}
		//*** Bury any unexpected errors
		catch(Exception e)
		{
					throw new RuntimeException(e.toString());
		}
	}

	
	
	
	/*
	 * A valid controller for the bay must be:
	 *           Able to drive internal disk in this tower
	 *           A disk IOA that is not in a daughter slot
	 * 			If the bay is locked, the locked bay controller for it
	 */
	public boolean isOkForControllingIOA(SlotGroup sg, PartSlot ioaSlot, PCICard ioa, DriveBayGroup bgRequestingDisk, DriveBayGroup bgCurrentlyControlledByIOA){

		boolean result = false;
		
		String ioaName = ioa.getName();
		
		// An IOA that cannot drive internal disk in this tower is rejected before any slot or bay
		// checks.
		if(prop.canFeatureDriveInternalDiskForTowerNonGlobal(ioaName, this.getNameInternal()) == false){
			return false;
		}
		
		prop = LPARConfigProperties.getProperties();  //Get reference to generated Property class.
		String towerName = getName();
		String bayName = bgRequestingDisk.getName();


		// Accepted only for a disk IOA outside a daughter slot. For a locked bay, it must also be
		// that bay's locked controller for this slot; for any other bay, any such IOA qualifies.
		try
		{
			
			//*** Are we dealing with a disk controller?
			if(prop.isIOADisk( ioa.getName() ) && (prop.isDaughterSlot(getName(), ioaSlot.getName()) ==false ))
			{
				//*** Will it be controlling a locked bay?
				if(prop.isLockedBay(towerName, bayName) == true)
				{
					//*** Is it the right controller?
					if(prop.isLockedBayController(towerName, ioaSlot, bayName) == true)
					{
						result = true;
					}
				}
				else  //we have a non locked bay... any driver is acceptable
				{
					result = true;
				}
			}
			
		}catch(Exception e){
			// Unlike the other methods here, the original exception is kept as the cause.
			throw new RuntimeException(e);
		}
		
		return result;
	}

	public boolean systemUsesDynamicTowerMaximums(){
	
			return true; 
	}


	public int systemGetNumberOfEmbbededRIOLoops(){
		
		// The 550 always reports one embedded RIO loop. The tower groups report one per tower
		// instead.
		return 1;
	}
	
	//*****************************
	//ADVANCED TOPOLOGY
	//*****************************
	
	
	public void updateLayout( Map<Object, Object> parameters ) throws ConfigException{
		
 		//******* IDE **************************
		//
		Map IDEParams = new HashMap();
		
		// This adds an IDE slot T16 on display row 13, above the 12..0 rows from defaultLayout.
		IDEParams.put(EnumParameterNames.PARAM_SLOT_NAME,"T16");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME,"T16");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION,"Embedded IDE Controller");
		IDEParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(13));
		
		// Controllee names must match the DVD drive bay group names set in defaultLayout.
		Set controllees = new HashSet();
		controllees.add("P4D2");
		controllees.add("P4D3");
		
		IDEParams.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controllees);
		
		//Access the layout updater 
		LayoutUpdater updater = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		
		//Pass the parameters ot the layout updater
		parameters.put(updater,IDEParams);
		
		//*******USB **************************
		//
		Map USBParams = new HashMap();
		
		// parameters is keyed by the updater object, so each updater gets one parameter map, and a
		// repeated key replaces the earlier entry.
		USBParams.put(EnumParameterNames.PARAM_SLOT_NAME,"T9");
		USBParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME,"T9");
		USBParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION,"Embedded USB Controller");
		USBParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));
		
		//Access the layout updater 
		updater = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		
		//Pass the parameters ot the layout updater
		parameters.put(updater,USBParams);
		
	}
	
}
