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
 * This class contains all of the available slots for a tower. The slots are grouped into 5 PCI slot groups and
 * 3 drive bay groups.
 */

public class Tower_9131_52A extends Tower_9xxx_52x_Base implements UpdateLayoutSupport
{
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";
    public static final String TOWER_NAME = "9131_52A";

    public Tower_9131_52A()
    {
    }


    /**
     * Adds the Base Disk IOA to the tower.
     */
    @Override
    public void addBaseDiskIOA() throws ConfigException
    {
        // The requisite is read outside the try block, so an exception thrown by this lookup
        // reaches the caller unwrapped.
        String diskCntl  = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

        try
        {
            // Add the Integrated Disk Adapter card
            String towerName = null;
            if (getContainingConfig() != null)
            {
                towerName = getContainingConfig().getName();
            }
            else
            {
                towerName = TOWER_NAME;
            }


            Part ioa = null;
            // T11 holds the integrated disk controller. Its slot group comes from defaultLayout,
            // which must have run first.
            ioa = PartFactory.buildEmbeddedPart("570B", "T11", towerName, "PCICard");
            SlotGroup sl11 = getSlotGroup("T11", null);
            PartSlot slot11 = sl11.getSlot("T11");
            slot11.setAssignedPart(ioa);

            ioa.setContainingTower(this);

            // The default-part validater is attached after the card is slotted. initValidaters
            // later adds a supporting-drives check to whatever part sits in T11.
            Validater v = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
            ioa.addRemoveValidater(v);


            // Setup the drive controller setting on the IOA.
            setIOADriveValue(diskCntl,(PCICard)ioa);

            // Update the drive bay group controllers
            updateDriveBayGroupControllers();


            // From here on, ioa refers to the Ethernet card in T6, not the disk controller. This
            // card gets no remove validater here; initValidaters attaches one to the part in T6.
            ioa = PartFactory.buildEmbeddedPart("EETH", "T6", towerName, "PCICard");
            SlotGroup sl6 = getSlotGroup("T6", null);
            PartSlot slot6 = sl6.getSlot("T6");
            slot6.setAssignedPart(ioa);

            ioa.setContainingTower(this);

            // Add the CD-ROM drive
            Part cdrom = PartFactory.buildPart("1993","CDROM");

            //get slot group
            SlotGroup slP4D2 = getSlotGroup("P4D2", null);
            //get slot and set assigned part to the CD-ROM drive
            PartSlot slotP4D2 = slP4D2.getSlot("P4D2");
            slotP4D2.setAssignedPart(cdrom);

            cdrom.setContainingTower(this);

        }
        catch(Exception e)
        {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Does nothing for this tower.
     * @param priConsoleTowerName The name of the tower containing the console
     */
    public void addConsole(String priConsoleTowerName) throws ConfigException
    {
    }


    /**
     * Builds the default layout for this tower.
     */
    @Override
    public void defaultLayout() throws ConfigException
    {
    	try {
	        this.name = TOWER_NAME;
	        this.description = "IBM pSeries 52A System Unit";

	        removeAllSlotGroups();

	        // Slot group index 0
	        SlotGroup slotGroup = new SlotGroup(2);

	        // Set the bus number for slot group
	        slotGroup.setBus(3);

	        // Create a slot and add it to the slot group
	        slotGroup.addSlot(new PCISlot("C01", "IOA", 13));
	        // The third slot argument counts down by one across the layout, from 13 at C01 to 0 at
	        // P2.
	        slotGroup.addSlot(new PCISlot("C02", "IOA", 12));

	        // Set the name for the slot group, typically the default slot name but doesn't have to be
	        slotGroup.setName("C01");
	        addSlotGroup(slotGroup);

	        // Slot group index 1
	        slotGroup = new SlotGroup(1);

	        // Set the bus number for slot group
	        slotGroup.setBus(3);

	        // Create a slot and add it to the slot group
	        slotGroup.addSlot(new PCISlot("C04", "IOA", 11));

	        // Set the name for the slot group, typically the default slot name but doesn't have to be
	        slotGroup.setName("C04");
	        addSlotGroup(slotGroup);

	        // Slot group index 2
	        slotGroup = new SlotGroup(3);

	        // Set the bus number for slot group
	        slotGroup.setBus(2);

	        // Create a slot and add it to the slot group
	        slotGroup.addSlot(new PCISlot("C05", "IOA", 10));
	        slotGroup.addSlot(new PCISlot("C03", "IOA", 9));
	        slotGroup.addSlot(new PCISlot("C06", "IOA", 8));

	        // Set the name for the slot group, typically the default slot name but doesn't have to be
	        slotGroup.setName("C05");
	        addSlotGroup(slotGroup);

	        // Slot group index 3
	        slotGroup = new AIXSlotGroup(2);

	        // Set the bus number for slot group
	        slotGroup.setBus(2);

	        // Create a slot and add it to the slot group
	        slotGroup.addSlot(new PCISlot("T11", "Integrated Disk Ctrl", 7));
	        // Only the T11 and T6 groups are built as AIXSlotGroup; the C-slot groups are plain
	        // SlotGroup.
	        slotGroup.addSlot(new PCISlot("T11a","RAID Enabler Feature",6));

	        // Set the name for the slot group, typically the default slot name but doesn't have to be
	        slotGroup.setName("T11");
	        addSlotGroup(slotGroup);

	        // Slot group index 4
	        slotGroup = new AIXSlotGroup(1);

	        // Set the bus number for slot group
	        slotGroup.setBus(1);

	        // Create a slot and add it to the slot group
	        slotGroup.addSlot(new PCISlot("T6", "Base Ethernet Feature", 5));

	        // Set the name for the slot group, typically the default slot name but doesn't have to be
	        slotGroup.setName("T6");
	        addSlotGroup(slotGroup);

	        // DVD-ROM drive
	        // Slot group index 5
	        DriveBayGroup dvdSlotGroup = new DriveBayGroup(4);

	        // Set the bus number for slot group
	        dvdSlotGroup.setBus(0);

	        // Set max slots available
	        dvdSlotGroup.setMaxDrives(0);
	        // A maximum of 0 leaves the DVD group with no drives available. The tape and rear disk
	        // groups get 4.
	        dvdSlotGroup.setDrivesAvailable(dvdSlotGroup.getMaxDrives());


	        // Create a drive bay and add it to the drive bay group
	        dvdSlotGroup.addSlot(new DriveBay("P4D3", "DVD-ROM", 4));
	        dvdSlotGroup.addSlot(new DriveBay("P4D2", "DVD-ROM", 3));

	        dvdSlotGroup.setExpanded(false);
	        // Set the name for the slot group, typically the last default slot name but doesn't have to be
	        dvdSlotGroup.setName("P4D2");
	        addSlotGroup(dvdSlotGroup);

	        // Tapes
	        // Slot group index 6
	        DriveBayGroup tapeSlotGroup = new DriveBayGroup(2);

	        // Set the bus number for slot group
	        tapeSlotGroup.setBus(0);

	        // Set max slots available
	        tapeSlotGroup.setMaxDrives(4);
	        tapeSlotGroup.setDrivesAvailable(tapeSlotGroup.getMaxDrives());


	        // Create a drive bay and add it to the drive bay group
	        tapeSlotGroup.addSlot(new DriveBay("P4D1", "Internal Tape", 2));
	        // On this tower, bay P3 sits in the tape group, and that group takes the name P3.
	        // getRequiredFeatures looks the group up by that name.
	        tapeSlotGroup.addSlot(new DriveBay("P3", "D05,D06,D07,D08", 1));

	        tapeSlotGroup.setExpanded(false);
	        // Set the name for the slot group, typically the last default slot name but doesn't have to be
	        tapeSlotGroup.setName("P3");
	        addSlotGroup(tapeSlotGroup);

	        // Rear Disk Backplane
	        // Slot group index 7
	        DriveBayGroup diskBaySlotGroup = new DriveBayGroup(1);

	        // Set the bus number for slot group
	        diskBaySlotGroup.setBus(0);

	        // Set max slots available
	        diskBaySlotGroup.setMaxDrives(4);
	        diskBaySlotGroup.setDrivesAvailable(diskBaySlotGroup.getMaxDrives());


	        // Create a drive bay and add it to the drive bay group
	        diskBaySlotGroup.addSlot(new DriveBay("P2", "D01,D02,D03,D04", 0));

	        diskBaySlotGroup.setExpanded(false);
	        // Set the name for the slot group, typically the last default slot name but doesn't have to be
	        diskBaySlotGroup.setName("P2");
	        // The rear disk backplane is named P2 here. getRequiredFeatures reads its supporting
	        // IOA under that name.
	        addSlotGroup(diskBaySlotGroup);


    	} catch (Exception e) {

    		throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());

    	}
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    @Override
    public Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException
    {
        ArrayList rf = new ArrayList();

        // Determine if we need any other features

        // Get Drive Bays - We need the remote iop feature
        DriveBayGroup r2dg = (DriveBayGroup)getSlotGroup("P2", null);
        DriveBayGroup r3dg = (DriveBayGroup)getSlotGroup("P3", null);

        PCICard iops = r3dg.getSupportingIOA();
        PCICard iopr = r2dg.getSupportingIOA();

        // Two groups driven by different IOAs need 6594. Otherwise 6574 is needed when both groups
        // hold parts, either under one shared IOA or with a group lacking a supporting IOA. At
        // most one of the two features is added.
        if ((iopr != null) && (iops != null) && (!iops.equals(iopr)))
            rf.add(PartFactory.buildNonPlaceablePart("6594", "Generic"));
        else if (r2dg.hasAssignedParts() && r3dg.hasAssignedParts())
            rf.add(PartFactory.buildNonPlaceablePart("6574", "Generic"));

        // One 5922 feature per unpaired SPCN specify needed
        int count = determineNumberOfUnpairedSquibSpecifiesNeeded(lparConfig);
        if (count > 0)
        {
        	// One 5922 part is added per unpaired specify; a count of 0 adds none.
        	for (int x=0;x<count;x++)
        		rf.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
        }

        Part[] parts = (Part[])rf.toArray(new Part[rf.size()]);
        parts = setExistsForRequired(parts);
        return parts;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    @Override
    public Part[] getExcludedFeatures() {
        return new Part[] {};
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
     */
    @Override
    public void initValidaters()
    {
        // Each lookup is null-checked. A missing T11 or T6 group, a missing slot, or an empty slot
        // simply gets no validater.
        try
        {
            // Add the needed remove validaters....
            Part cmp = null;

            SlotGroup sg = getSlotGroup("T11", null);
            if(sg!=null)
            {
                PartSlot sl = sg.getSlot("T11");
                if(sl!=null)
                {
                    cmp = sl.getAssignedPart();
                    if (cmp != null)
                    {
                        // On removal, the disk controller gets a supporting-drives check. This is
                        // added to the default-part validater it received in addBaseDiskIOA when
                        // that method ran.
                        Validater v = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                        cmp.addRemoveValidater(v);
                    }
                }
            }
            sg = getSlotGroup("T6", null);
            if (sg != null)
            {
                PartSlot sl = sg.getSlot("T6");
                if(sl != null)
                {
                    cmp = sl.getAssignedPart();
                    if(cmp != null)
                    {
                        // The Ethernet card's default-part validater is attached here rather than
                        // in addBaseDiskIOA.
                        Validater v = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                        cmp.addRemoveValidater(v);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure becomes a RuntimeException that carries only the original's message
            // text.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Does nothing for this tower.
     */
    public void removeConsole(LPARConfig lparConfig) throws ConfigException
    {
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA(com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup)
     */
    @Override
    public boolean isOkForControllingIOA(SlotGroup slot,PartSlot partSlot,PCICard ioa,DriveBayGroup bayStart,DriveBayGroup bayEnd)
    {
        // A part is accepted only when all of these hold: it may drive internal disks on this
        // tower, it is a disk IOA, and it is outside a daughter slot. In addition, either the bay
        // is unlocked or the slot is a controller for that locked bay.
        boolean okay = false;
        String typePart = ioa.getName();

        // check to see if the part supports being installed into the internal
        // drive bays on a non-global specific tower...
        //
        // if so continue, else return false...
        //
		if (!prop.canFeatureDriveInternalDiskForTowerNonGlobal(typePart, getNameInternal()))
		    return false;

        prop = LPARConfigProperties.getProperties();
        String tower = getName();
		String lastBay = bayStart.getName();

		try {
			// if part is an IOA disk
			if(prop.isIOADisk(ioa.getName())) {

			    // if part is not occupying a daughter card slot
			    if (!prop.isDaughterSlot(getName(),partSlot.getName())) {

			        // if last bay is a locked disk bay
				    if(prop.isLockedBay(tower, lastBay)) {

				        // if part occupying slot has access to the controlling IOA set flag true
				        if (prop.isLockedBayController(tower, partSlot, lastBay))
				            okay = true;
					}
					// last bay is not locked
					else {
					    okay = true;
					}
			    }
			}

			return okay;

		} catch (Exception e) {

		    // Failures from the property lookups are rethrown unchecked, with the original
		    // exception kept as the cause.
		    throw new RuntimeException(e);

		}
    }


    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemUsesDynamicTowerMaximums()
     */
    @Override
    public boolean systemUsesDynamicTowerMaximums()
    {
        return true;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.UpdateLayoutSupport#updateLayout(java.util.Map)
     */
    @Override
    public void updateLayout(Map<Object, Object> layoutUpdaterParams) throws ConfigException {
		LayoutUpdater lu = null;
		Map paramMap = new HashMap();

		// employ USBLayoutUpdater...
		paramMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");
		paramMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));

		lu = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		// The result map is keyed by updater, so a second put under the same updater would replace
		// the first map.
		layoutUpdaterParams.put(lu, paramMap);

		// employ IDELayoutUpdater...
		paramMap = new HashMap();

		// The IDE entry is built in a fresh map, so the USB entry keeps its own parameters.
		paramMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T12");
		paramMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T12");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE controller AIX/Linux");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));

		Set s = new HashSet();
		// The IDE controller is given bays P4D2 and P4D3. P4D2 is also where addBaseDiskIOA places
		// the CD-ROM.
		s.add("P4D2");
		s.add("P4D3");
		paramMap.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, s);

		lu = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		layoutUpdaterParams.put(lu, paramMap);
	}
}
