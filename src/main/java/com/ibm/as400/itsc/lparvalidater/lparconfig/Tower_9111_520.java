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
 * Layout and rules for the 9111_520 system unit. Groups are found by the name given to setName, so
 * "P4D2" holds both DVD bays and "P3" also holds the tape bay P4D1.
 */
public class Tower_9111_520 extends Tower_9xxx_52x_Base implements UpdateLayoutSupport {
	
	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2004,2005"; //$NON-NLS-1$
	
	static final public String TOWER_NAME = "9111_520"; //$NON-NLS-1$

	public Tower_9111_520() {
		
	}
	
	public void addBaseDiskIOA() throws ConfigException {
		// Drive values are recorded under the system tower name. The parts themselves are tagged
		// with the containing config's name, or TOWER_NAME when there is none.
		String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME"); //$NON-NLS-1$

		try {
			String originTowerName = (getContainingConfig() != null) ? getContainingConfig().getName() : TOWER_NAME;
			
			// Create Part Default 570B in T11
			Part diskIOAInT11 = PartFactory.buildEmbeddedPart("570B", //$NON-NLS-1$
					"T11", originTowerName, "PCICard"); //$NON-NLS-1$ //$NON-NLS-2$

			// Assign it to T11
			getSlotGroup("T11", null).getSlot("T11").setAssignedPart(diskIOAInT11); //$NON-NLS-1$ //$NON-NLS-2$
			diskIOAInT11.setContainingTower(this);
	        // The 570B in T11 gets the default-part validater here; initValidaters later adds a
	        // supporting-drives check to the same part.
	        diskIOAInT11.addRemoveValidater(ApplicationContext.getInstance()
	                                                     .getValidaterFactory()
	                                                     .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
			
			// The IOA is placed and its drive value recorded before the bay group controllers are
			// recomputed.
			setIOADriveValue(towerName, (PCICard)diskIOAInT11);

			updateDriveBayGroupControllers();
									
			// Assign Default Base Ethernet Feature in T6
			Part feature2 = PartFactory.buildEmbeddedPart("EETH", //$NON-NLS-1$
					"T6", originTowerName, "PCICard"); //$NON-NLS-1$ //$NON-NLS-2$

			// Assign it to T6.
			getSlotGroup("T6", null).getSlot("T6").setAssignedPart(feature2); //$NON-NLS-1$ //$NON-NLS-2$
			feature2.setContainingTower(this);

			// Create Part CDROM for P4D2 (2640)
			Part defaultCDROM = PartFactory.buildPart("2640", //$NON-NLS-1$
					"CDROM"); //$NON-NLS-1$

			// Assign CDROM to P4D2.
			getSlotGroup("P4D2", null).getSlot("P4D2").setAssignedPart(defaultCDROM); //$NON-NLS-1$ //$NON-NLS-2$
			defaultCDROM.setContainingTower(this);
			
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());	 //$NON-NLS-1$
		}
	}

	
	public void defaultLayout() throws ConfigException {
		try {
			// Because these are reset here, every relayout restores the name and description to
			// the 520 values.
			name = TOWER_NAME;
			description = "IBM pSeries 520 System Unit";

			removeAllSlotGroups();
			
			// ***** Slot Group 0 *********************************************************
			SlotGroup sg0 = new SlotGroup(3);
			sg0.setBus(3);
			sg0.addSlot(new PCISlot("C01", "IOA", 13)); //$NON-NLS-1$ //$NON-NLS-2$
			sg0.addSlot(new PCISlot("C02", "IOA", 12)); //$NON-NLS-1$ //$NON-NLS-2$
			sg0.addSlot(new PCISlot("C04", "IOA", 11)); //$NON-NLS-1$ //$NON-NLS-2$
			sg0.setName("C01"); //$NON-NLS-1$
			addSlotGroup(sg0);

			// ***** Slot Group 1 *********************************************************
			SlotGroup sg1 = new SlotGroup(3);
			sg1.setBus(2);
			sg1.addSlot(new PCISlot("C05", "IOA", 10)); //$NON-NLS-1$ //$NON-NLS-2$
			sg1.addSlot(new PCISlot("C03", "IOA", 9)); //$NON-NLS-1$ //$NON-NLS-2$
			sg1.addSlot(new PCISlot("C06", "IOA", 8)); //$NON-NLS-1$ //$NON-NLS-2$
			sg1.setName("C05"); //$NON-NLS-1$
			addSlotGroup(sg1);
			
			// ***** Slot Group 2 *********************************************************
			AIXSlotGroup sg2 = new AIXSlotGroup(2);
			sg2.setBus(2);
			sg2.addSlot(new PCISlot("T11", "Integrated Disk Ctrl", 7)); //$NON-NLS-1$ //$NON-NLS-2$
			sg2.addSlot(new PCISlot("T11a", "RAID Enabler Feature", 6)); //$NON-NLS-1$ //$NON-NLS-2$
			sg2.setName("T11"); //$NON-NLS-1$
			addSlotGroup(sg2);
			
			// ***** Slot Group 3 *********************************************************
			AIXSlotGroup sg3 = new AIXSlotGroup(1);
			sg3.setBus(1);
			sg3.addSlot(new PCISlot("T6", "Base Ethernet Feature", 5)); //$NON-NLS-1$ //$NON-NLS-2$
			sg3.setEnableBlueBusline(false);
			sg3.setSoftBoundary(true);
			sg3.setName("T6"); //$NON-NLS-1$
			addSlotGroup(sg3);
			
			// ***** Slot Group 4 *********************************************************
			DriveBayGroup sg4 = new DriveBayGroup(4);
			sg4.setBus(0);
			// The DVD bays hold no disks, so their maximum is 0. P3 and P2 each allow four drives.
			sg4.setMaxDrives(0);
			sg4.setDrivesAvailable(sg4.getMaxDrives());
			sg4.addSlot(new DriveBay("P4D3", "DVD-ROM", 4));  //$NON-NLS-1$ //$NON-NLS-2$
			sg4.addSlot(new DriveBay("P4D2", "DVD-ROM", 3));  //$NON-NLS-1$ //$NON-NLS-2$
			sg4.setExpanded(false);
			sg4.setName("P4D2"); //$NON-NLS-1$
			addSlotGroup(sg4);
			
			// ***** Slot Group 5 *********************************************************
			DriveBayGroup sg5 = new DriveBayGroup(4);
			sg5.setBus(0);
			sg5.setMaxDrives(4);
			sg5.setDrivesAvailable(sg5.getMaxDrives());
			sg5.addSlot(new DriveBay("P4D1", "Internal Tape", 2)); //$NON-NLS-1$ //$NON-NLS-2$
			sg5.addSlot(new DriveBay("P3", "D05,D06,D07,D08", 1)); //$NON-NLS-1$ //$NON-NLS-2$
			sg5.setExpanded(false);
			sg5.setName("P3"); //$NON-NLS-1$
			addSlotGroup(sg5);

			// ***** Slot Group 6 *********************************************************
			DriveBayGroup sg6 = new DriveBayGroup(1);
			sg6.setBus(0);
			sg6.setMaxDrives(4);
			sg6.setDrivesAvailable(sg6.getMaxDrives());
			sg6.addSlot(new DriveBay("P2", "D01,D02,D03,D04", 0)); //$NON-NLS-1$ //$NON-NLS-2$
			sg6.setExpanded(false);
			sg6.setName("P2"); //$NON-NLS-1$
			addSlotGroup(sg6);
			
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());	 //$NON-NLS-1$
		}
	}
	
	
	public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException {
		// Relies on the P2 and P3 groups built by defaultLayout.
		ArrayList requiredFeatures = new ArrayList();

		// If both P2 and P3 have disks, 6574 is required
		DriveBayGroup p2 = (DriveBayGroup)getSlotGroup("P2", null); //$NON-NLS-1$
		DriveBayGroup p3 = (DriveBayGroup)getSlotGroup("P3", null); //$NON-NLS-1$
		PCICard diskIOA_P2 = p2.getSupportingIOA();
		PCICard diskIOA_P3 = p3.getSupportingIOA();

		// If P2 and P3 are driven by different IOAs, 6594 is required
		if (diskIOA_P3 != null && diskIOA_P2 != null && !diskIOA_P3.equals(diskIOA_P2)) {
			requiredFeatures.add(PartFactory.buildNonPlaceablePart(
					"6594", //$NON-NLS-1$
					"Generic")); //$NON-NLS-1$
		}
		else  if (p2.hasAssignedParts() && p3.hasAssignedParts()) {
			requiredFeatures.add(PartFactory.buildNonPlaceablePart(
					"6574", //$NON-NLS-1$
					"Generic")); //$NON-NLS-1$
		}

		// Determine number of unpaired SQUIB Specifies needed
		int unpairedSquibSpecifiesNeeded = determineNumberOfUnpairedSquibSpecifiesNeeded(lparConfig);
		// A zero or negative count adds no 5922 part; a count of 2 adds two.
		if (unpairedSquibSpecifiesNeeded <= 0) {
			// Already have enough assigned
		}
		else {
			for (int k = 0; k < unpairedSquibSpecifiesNeeded; k++) {
				// Still need to add some
				requiredFeatures.add(PartFactory.buildNonPlaceablePart(
						"5922", //$NON-NLS-1$
						"Generic")); //$NON-NLS-1$
			}
		}

		// Generate return array
		Part[] features = (Part[])requiredFeatures.toArray(new Part[requiredFeatures.size()]);
		
		return setExistsForRequired(features);
	}
	

	public Part[] getExcludedFeatures() {
		return new Part[] {};
	}
	
	public void initValidaters() {
        // Failures are rethrown as RuntimeException carrying only the original message text,
        // without the cause.
        try {
        	// The base disk IOA cannot be removed if disks are assigned to
        	// controllers that have disks. 
        	if (getSlotGroup("T11", null) != null) { //$NON-NLS-1$
        		PartSlot t11Slot = getSlotGroup("T11", null).getSlot("T11"); //$NON-NLS-1$ //$NON-NLS-2$
                // The T11 part may already carry the default-part validater from addBaseDiskIOA.
                // This adds the supporting-drives check on top of it.
                if (t11Slot != null && t11Slot.getAssignedPart() != null) {
                    Validater isBaseDiskIOA = ApplicationContext.getInstance()
                                                   .getValidaterFactory()
                                                   .getValidaterInstance(ValidaterNames.
                                                                         REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                    t11Slot.getAssignedPart().addRemoveValidater(isBaseDiskIOA);
                }
        	}
        	
        	// The base ethernet card in T6 is a default part and cannot be removed
            SlotGroup t6 = getSlotGroup("T6", null); //$NON-NLS-1$
            if (t6 != null) {
                PartSlot t6Slot = t6.getSlot("T6"); //$NON-NLS-1$
                if (t6Slot != null && t6Slot.getAssignedPart() != null) {
                	Validater defaultPartValidater = ApplicationContext.getInstance()
                                                         .getValidaterFactory()
                                                         .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                	t6Slot.getAssignedPart().addRemoveValidater(defaultPartValidater);
                }
            }    		
        } catch (Exception e) {
    		throw new RuntimeException( e.toString() );
        }
	}

	
	public boolean isOkForControllingIOA(SlotGroup g, PartSlot slot, PCICard ioa,
			DriveBayGroup bg, DriveBayGroup dbg) {
		
		boolean valid = true;

		String cardName = ioa.getName();
	    // A card that cannot drive internal disk in this tower is refused before any bay rule is
	    // consulted.
	    if ( !prop.canFeatureDriveInternalDiskForTowerNonGlobal(cardName, getNameInternal()) ) { 
	        return false;
	    }
		
		valid = false;
		prop = LPARConfigProperties.getProperties();
		String towerName = this.getName();
		String bayName = bg.getName();

		// Determine if there are any issues with bay/IOA relationship
		try {
			// Accepted only for a disk IOA outside a daughter slot. For a locked bay, this slot
			// must also be that bay's locked controller.
			if (prop.isIOADisk(ioa.getName())) {
				if (!prop.isDaughterSlot(getName(), slot.getName())) {
					if (prop.isLockedBay(towerName, bayName)) {
						if (prop.isLockedBayController(towerName, slot, bayName)) {
							valid = true;
						}
					} else {
						valid = true;
					}
				}
			}
		} catch (Exception e)  {
			// Property lookup failures are wrapped with the original exception as the cause.
			throw new RuntimeException(e);
		}
		
		return valid;
	}
	
	public int systemGetNumberOfEmbbededRIOLoops() {
		// This unit always reports one embedded RIO loop.
		return(1);
	}
	
	public void updateLayout(Map<Object, Object> layoutMap) throws ConfigException {
		LayoutUpdater layoutUpdateName = null;
		
		// Embedded USB controller in slot T7
		Map usbMapValues = new HashMap();
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));
		layoutUpdateName = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		layoutMap.put(layoutUpdateName, usbMapValues);

		// Embedded IDE controller in slot T12, controlling the P4D2 and P4D3 bays
		Map ideMapValues = new HashMap();
		ideMapValues.put(EnumParameterNames.PARAM_SLOT_NAME, "T12");  //$NON-NLS-1$
		ideMapValues.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T12");  //$NON-NLS-1$
		ideMapValues.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");  //$NON-NLS-1$
		ideMapValues.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));
		// Each updater gets its own map under its own key. The IDE entry also lists the bays it
		// controls, and the USB and IDE entries sit at display rows 15 and 14.
		Set controlleeSlotGroups = new HashSet();
		controlleeSlotGroups.add("P4D2"); //$NON-NLS-1$
		controlleeSlotGroups.add("P4D3"); //$NON-NLS-1$
		ideMapValues.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controlleeSlotGroups);
		layoutUpdateName = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		layoutMap.put(layoutUpdateName, ideMapValues);
	}	
}
