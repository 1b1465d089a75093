/*
 * Models the 9133_55A system unit as a set of slot groups and fills in its built-in parts.
 * defaultLayout rebuilds the slot groups: PCI slot groups, the embedded T13 and T7 groups, and
 * three drive bay groups. addBaseDiskIOA then places the default disk controller, Ethernet and
 * CD-ROM parts into T13, T7 and P4D2, so it needs that layout to exist first. initValidaters
 * attaches removal checks to whatever occupies T13 and T7. getRequiredFeatures,
 * isOkForControllingIOA and updateLayout read the layout to work out owed features, decide whether
 * a card may drive a bay group, and queue parameters for the IDE and USB layout updaters.
 */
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

public class Tower_9133_55A extends Tower_9xxx_55x_Base implements UpdateLayoutSupport
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	public static final String TOWER_NAME = "9133_55A";
	
	
	public Tower_9133_55A()
	{
	}
	
	
	/**
	 * Places the three default parts; any failure, such as a missing slot group when defaultLayout
	 * has not run, is rethrown unchecked with the tower name.
	 */
	public void addBaseDiskIOA() throws ConfigException
	{

		String systemTowerName = null;
		
		// Read before the try so the disk controller's drive value can be set from the system
		// tower name.
		systemTowerName = this.getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		
		try
		{
			// Internal Disk Config.  (#570B, Slot T13)
			Part	part = null;
			SlotGroup	slotGroup = null;
			PartSlot	slot = null;
			// Embedded parts are labelled with the containing configuration's name when the tower
			// belongs to one, otherwise with "9133_55A".
			String parentTowerName = TOWER_NAME;

			if (getContainingConfig() != null)
			{
				parentTowerName = this.getContainingConfig().getName();
			}
			
			part = PartFactory.buildEmbeddedPart("570B", "T13", parentTowerName, "PCICard");
			slotGroup = getSlotGroup("T13", null);
			slot	= slotGroup.getSlot("T13");
			slot.setAssignedPart(part);
			part.setContainingTower(this);
			// The default disk controller gets a validator that blocks its removal.
			part.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
			
			// Runs only after the controller is assigned to T13 and attached to this tower, then
			// refreshes the drive bay groups' controllers.
			this.setIOADriveValue(systemTowerName, (PCICard)part);
			this.updateDriveBayGroupControllers();
	
			// Embedded Ethernet Feature (#EETH, Slot T7)
			part = PartFactory.buildEmbeddedPart("EETH", "T7", parentTowerName, "PCICard");
			slotGroup = getSlotGroup("T7", null);
			slot	= slotGroup.getSlot("T7");
			slot.setAssignedPart(part);
			part.setContainingTower(this);
	
	
			// CD-ROM Feature (#1994, P4D2)
			part = PartFactory.buildPart("1994", "CDROM");
			slotGroup = getSlotGroup("P4D2", null);
			slot	= slotGroup.getSlot("P4D2");
			slot.setAssignedPart(part);
			part.setContainingTower(this);
		}
		catch(Exception e)
		{
			throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
		}
		
		
	}
	

	
	/**
	 * Clears all existing slot groups before adding new ones, so calling it again gives a fresh
	 * layout rather than duplicate groups. The third constructor argument of each slot falls from
	 * 12 down to 0 in the order the slots are added.
	 */
	public void defaultLayout() throws ConfigException
	{
		try
		{
			name = TOWER_NAME;
			description = "IBM pSeries 55A System Unit";

			removeAllSlotGroups();
			
			// PCI Slots C01 & C02
			SlotGroup c01 = new SlotGroup(2);
			c01.setBus(2);
			c01.addSlot(new PCISlot("C01", "IOA", 12));
			c01.addSlot(new PCISlot("C02", "IOA", 11));
			c01.setName("C01");
			this.addSlotGroup(c01);
			

			// PCI Slots T13 & T13a
			AIXSlotGroup t13 = new AIXSlotGroup(2);
			t13.setBus(2);
			t13.addSlot(new PCISlot("T13", "Integrated Disk Ctrl", 10));  // This is "Internal Disk Config". 570B.
			t13.addSlot(new PCISlot("T13a", "RAID Enabler Feature", 9));  // This is the "RAID Enabler Feature".
			t13.setName("T13");
			this.addSlotGroup(t13);
			

			// PCI Slot T7, Dedicated for Embedded Ethernet
			AIXSlotGroup t7 = new AIXSlotGroup(1);
			t7.setBus(1);
			t7.addSlot(new PCISlot("T7", "Embedded Ethernet Feature", 8));
			// Only the T7 group turns off the blue busline and sets a soft boundary.
			t7.setEnableBlueBusline(false);
			t7.setSoftBoundary(true);
			t7.setName("T7");
			this.addSlotGroup(t7);

			// PCI Slots C03-C05
			SlotGroup c03 = new SlotGroup(3);
			c03.setBus(3);
			c03.addSlot(new PCISlot("C03", "IOA", 7));
			c03.addSlot(new PCISlot("C04", "IOA", 6));
			c03.addSlot(new PCISlot("C05", "IOA", 5));
			c03.setName("C03");
			this.addSlotGroup(c03);

			// P4 Poisition 2 and 3
			DriveBayGroup p4topDrives = new DriveBayGroup(2);
			p4topDrives.setBus(0);
			// A maximum of 0 also leaves 0 drives available, so this group only holds the DVD and
			// CD positions.
			p4topDrives.setMaxDrives(0);
			p4topDrives.setDrivesAvailable(p4topDrives.getMaxDrives());
			
			p4topDrives.addSlot(new DriveBay("P4D3", "DVD", 4));
			p4topDrives.addSlot(new DriveBay("P4D2", "DVD/CD", 3));

			p4topDrives.setExpanded(true);
			p4topDrives.setName("P4D2");
			this.addSlotGroup(p4topDrives);

			// P4 Position 1 and disk bay P2
			DriveBayGroup p4bottomDrives = new DriveBayGroup(2);
			p4bottomDrives.setBus(0);
			// The P2 and P3 bays each allow four drives, matching the four disk positions named in
			// their bay descriptions.
			p4bottomDrives.setMaxDrives(4);
			p4bottomDrives.setDrivesAvailable(p4bottomDrives.getMaxDrives());
			p4bottomDrives.addSlot(new DriveBay("P4D1", "Internal Tape", 2));
			p4bottomDrives.addSlot(new DriveBay("P2", "D01,D02,D03,D04", 1));

			p4bottomDrives.setExpanded(false);
			p4bottomDrives.setName("P2");
			this.addSlotGroup(p4bottomDrives);

			// Disk bay P3
			DriveBayGroup	driveGroup2 = new DriveBayGroup(1);
			driveGroup2.setBus(0);
			driveGroup2.setMaxDrives(4);
			driveGroup2.setDrivesAvailable(driveGroup2.getMaxDrives());
			driveGroup2.addSlot(new DriveBay("P3", "D05,D06,D07,D08", 0));
			
			driveGroup2.setExpanded(false);
			driveGroup2.setName("P3");
			this.addSlotGroup(driveGroup2);
			
		}
		catch(Exception e)
		{
			throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
		}
	}
	
	
	/**
	 * The P2 and P3 groups are looked up by name without null checks, so the layout must already
	 * be in place.
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		ArrayList<Part> requiredFeatures = new ArrayList<Part>();

		// Determine whether the P2 and P3 disk bays are supported by different IOAs
		Part[] parts = null;
		DriveBayGroup p2SlotGroup = (DriveBayGroup)this.getSlotGroup("P2", null);
		DriveBayGroup p3SlotGroup = (DriveBayGroup)this.getSlotGroup("P3", null);
		PCICard p3IOA = p3SlotGroup.getSupportingIOA();
		PCICard p2IOA = p2SlotGroup.getSupportingIOA();
		
		// If P2 and P3 are each served by a different controller, one 6593 is required. Otherwise,
		// meaning one shared controller or a bay with no controller, 6592 is added once for each
		// bay that holds parts. With both bays filled, the same 6592 part appears twice.
		if ((p3IOA != null && p2IOA != null) && (!p3IOA.equals(p2IOA)))
		{
			parts = new Part[1];
			parts[0] = PartFactory.buildNonPlaceablePart("6593", "Generic");
			requiredFeatures.add(parts[0]);
		}
		else
		{
			parts = new Part[1];
			parts[0] = PartFactory.buildNonPlaceablePart("6592", "Generic");

			// If anything is in this bay use this feature.
			if (p2SlotGroup.hasAssignedParts())
			{
				requiredFeatures.add(parts[0]);
			}
			
			if (p3SlotGroup.hasAssignedParts())
			{
				requiredFeatures.add(parts[0]);
			}
			
		}
		
		// Additional Processors.
		if(this.processorFeatureCode.equals("8312"))
		{
			if(this.totalProcessors > 2)
			{
				parts = new Part[1];
				parts[0] = PartFactory.buildNonPlaceablePart(this.get4DigitProcessorFeatureCode(), "Generic");
				requiredFeatures.add(parts[0]);
			}	
		}
		else if(this.processorFeatureCode.equals("8313"))
		{
			if(this.totalProcessors > 4)
			{
				parts = new Part[1];
				parts[0] = PartFactory.buildNonPlaceablePart(this.get4DigitProcessorFeatureCode(), "Generic");
				requiredFeatures.add(parts[0]);
			}	
		}
		
		// Squib
		int num = this.determineNumberOfUnpairedSquibSpecifiesNeeded(config);
		if(num > 0)
		{
			for(int index=0;index<num;index++)
			{
				parts = new Part[1];
				parts[0] = PartFactory.buildNonPlaceablePart("5922", "Generic");
				requiredFeatures.add(parts[0]);
			}
		}

		Part[] requriedFeaturesPartArray = requiredFeatures.toArray(new Part[requiredFeatures.size()]);
		// The collected parts go through setExistsForRequired before they are returned.
		return setExistsForRequired(requriedFeaturesPartArray);
	}



	public Part[] getExcludedFeatures()
	{
		return new Part[0];
	}
	



	/**
	 * Each step is skipped when its slot group, slot or assigned part is absent, and any exception
	 * is rethrown keeping only its text.
	 */
	public void initValidaters()
	{
		try
		{
			//
			// Removal of the internal disk controller is checked for supporting drives.
			if (this.getSlotGroup("T13", null) != null)	
			{
				PartSlot slot = this.getSlotGroup("T13", null).getSlot("T13");
				if ((slot != null) && (slot.getAssignedPart() != null))
				{
					Validater val = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
					slot.getAssignedPart().addRemoveValidater(val);
				}
			}
			
			//
			// Default embedded ethernet feature cannot be removed.
			SlotGroup etherGroup = this.getSlotGroup("T7", null);
			if (etherGroup != null)
			{
				PartSlot etherSlot  = etherGroup.getSlot("T7");
				if ((etherSlot != null) && (etherSlot.getAssignedPart() != null))
				{
					Validater val = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					etherSlot.getAssignedPart().addRemoveValidater( val);
				}
			}
			
		}
		catch(Exception  e)
		{
			throw new RuntimeException(e.toString());
		}
	}



	/**
	 * Returns true only for a feature allowed to drive internal disk in this tower that is also a
	 * disk IOA. The target slot must not be a daughter slot. When the source bay is locked, the
	 * target slot must also be a registered controller for that bay.
	 */
	public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot targetControllerSlot, PCICard ioa, DriveBayGroup sourceDriveGroup, DriveBayGroup targetDestinationDriveGroup)
	{
		boolean ok = false;
		String featureName = ioa.getName();
		if(!prop.canFeatureDriveInternalDiskForTowerNonGlobal(featureName, getNameInternal()))
			return(false);
		prop = LPARConfigProperties.getProperties();				
		String towerName = ioa.getContainingTower().getName();	
		String driveGroupName = sourceDriveGroup.getName();
		try
		{
			if ((prop.isIOADisk(ioa.getName()) &&
			        !prop.isDaughterSlot(getName(), targetControllerSlot.getName())))
			{
				if(prop.isLockedBay(towerName, driveGroupName))
				{

					if(prop.isLockedBayController(towerName, targetControllerSlot, driveGroupName))
					{
						ok = true;
					}
				}
				else
				{
					ok = true;
				}
			}
			
			return(ok);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}


	public boolean systemUsesDynamicTowerMaximums()
	{
		return true;
	}
	/**
	 * Adds two entries to the caller's map, keyed by updater. The IDE entry uses slot T16 at row
	 * 13 and controls P4D2 and P4D3. The USB entry uses T9 at row 14. Existing entries under those
	 * keys are replaced.
	 */
	public void updateLayout(Map<Object, Object> parameterMap) throws ConfigException
	{
		// Build IDE controller updater parameters.
		Map<Object, Object> params = null;
		params = new HashMap<Object, Object>();
		params.put(EnumParameterNames.PARAM_SLOT_NAME, "T16");
		params.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T16");
		params.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");
		params.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(13));
		Set<String> controlled = new HashSet<String>();
		controlled.add("P4D2");
		controlled.add("P4D3");
		params.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controlled);
		parameterMap.put(getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER), params);
		
		
		// Build params for USB controller updater.
		params = new HashMap<Object, Object>();
		params.put(EnumParameterNames.PARAM_SLOT_NAME, "T9");
		params.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T9");
		params.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
		params.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));
		parameterMap.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), params);
	}


	
}
