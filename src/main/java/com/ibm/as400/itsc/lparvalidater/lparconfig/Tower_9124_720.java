package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class contains all of the available slots for a tower. The tower consists of 8 PCI slots and 5 drive bays.
 */
public class Tower_9124_720 extends Tower implements UpdateLayoutSupport
{
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";
    public static final String TOWER_NAME = "9124_720";

    public Tower_9124_720()
    {
    }

    /**
     * Adds the Base Disk IOA to the tower.
     */
    @Override
    public void addBaseDiskIOA() throws ConfigException
    {
        // The requisite is read outside the try block, so an exception thrown by this lookup
        // reaches the caller as it is, not wrapped in the RuntimeException below.
        String diskCntl  = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

        try
        {
            // Add the Integrated Disk Adapter card
            String towerName;
            // Parts are named after the containing config when the tower already belongs to one. A
            // tower that is not in a config falls back to TOWER_NAME.
            if (getContainingConfig() != null)
            {
                towerName = getContainingConfig().getName();
            }
            else
            {
                towerName = TOWER_NAME;
            }

            // Create the integrated card in slot 14
            Part ioa = PartFactory.buildEmbeddedPart("ESCSI","T14",towerName,"PCICard");
            // This single validater instance guards both default cards against removal: the disk
            // IOA here and the Ethernet card below.
            Validater v = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
            ioa.addRemoveValidater(v);
            // Get the slot group
            SlotGroup sl14 = getSlotGroup("T14", null);
            // Get the slot and set the assigned part to the supporting IOA
            PartSlot slot14 = sl14.getSlot("T14");
            // Slots T14, T9 and P4D2 are created by defaultLayout, so that method must have run
            // before this one.
            slot14.setAssignedPart(ioa);

            ioa.setContainingTower(this);

            // Setup the drive controller setting on the IOA.
            setIOADriveValue(diskCntl,(PCICard)ioa);

            // Update the drive bay group controllers
            updateDriveBayGroupControllers();

            // Add Base Ethernet card
            Part ethernet = PartFactory.buildEmbeddedPart("EETH1", "T9", towerName, "PCICard");
            ethernet.addRemoveValidater(v);

            // Get slot group
            SlotGroup sl9 = getSlotGroup("T9", null);
            // Get slot and set assigned part to the Ethernet card
            PartSlot slot9 = sl9.getSlot("T9");
            slot9.setAssignedPart(ethernet);

            ethernet.setContainingTower(this);

            // Unlike the two cards, the CD-ROM is built with buildPart rather than as an embedded
            // part. It gets no remove validater here.
            Part cdrom = PartFactory.buildPart("1994","CDROM");

            //get slot group
            SlotGroup slP4D2 = getSlotGroup("P4D2", null);
            //get slot and set assigned part to the CD-ROM drive
            PartSlot slotP4D2 = slP4D2.getSlot("P4D2");
            slotP4D2.setAssignedPart(cdrom);

            cdrom.setContainingTower(this);
        }
        catch(Exception e)
        {
            // Every failure leaves as an unchecked RuntimeException, including a ConfigException.
            // It carries only the original's message text, not the original as its cause.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Builds the default layout for this tower.
     */
    @Override
    public void defaultLayout() throws ConfigException
    {
        try
        {
            this.name = TOWER_NAME;
            this.description = "IBM pSeries 720 System Unit";

            // Clearing the groups first means this method can be called again to rebuild the
            // layout.
            removeAllSlotGroups();

            // Slot group index 0
            LinuxSlotGroup slotGroup = new LinuxSlotGroup(2);

            // Set the bus number for slot group
            slotGroup.setBus(2);

            // Create a slot and add it to the slot group
            slotGroup.addSlot(new PCISlot("C01", "IOA", 12));
            // The third PCISlot and DriveBay argument counts down by one through the whole layout,
            // from 12 at C01 to 0 at P3.
            slotGroup.addSlot(new PCISlot("C02", "IOA", 11));

            // Set the name for the slot group, typically the default slot name but doesn't have to be
            slotGroup.setName("C01");
            addSlotGroup(slotGroup);

            // Slot group index 1
            slotGroup = new LinuxSlotGroup(2);

            // Set the bus number for slot group
            slotGroup.setBus(2);

            // Create a slot and add it to the slot group
            slotGroup.addSlot(new PCISlot("T14", "Integrated Disk Ctrl", 10));
            // T14 is the slot that addBaseDiskIOA fills. getRequiredFeatures and
            // isOkForControllingIOA compare against it by name.
            slotGroup.addSlot(new PCISlot("T14a","RAID Enabler Feature",9));

            // Set the name for the slot group, typically the default slot name but doesn't have to be
            slotGroup.setName("T14");
            addSlotGroup(slotGroup);

            // Slot group index 2
            slotGroup = new LinuxSlotGroup(1);

            // Set the bus number for slot group
            slotGroup.setBus(1);

            // Create a slot and add it to the slot group
            slotGroup.addSlot(new PCISlot("T9", "Embedded Ethernet Feature", 8));

            // Set the name for the slot group, typically the default slot name but doesn't have to be
            slotGroup.setName("T9");
            addSlotGroup(slotGroup);

            // Slot group index 3
            slotGroup = new LinuxSlotGroup(3);

            // Set the bus number for slot group
            slotGroup.setBus(3);

            // Create a slot and add it to the slot group
            slotGroup.addSlot(new PCISlot("C03", "IOA", 7));
            slotGroup.addSlot(new PCISlot("C04", "IOA", 6));
            slotGroup.addSlot(new PCISlot("C05", "IOA", 5));

            // Set the name for the slot group, typically the default slot name but doesn't have to be
            slotGroup.setName("C03");
            addSlotGroup(slotGroup);

            // DVD-ROM drive
            // Slot group index 4
            DriveBayGroup dvdSlotGroup = new DriveBayGroup(2);

            // Set the bus number for slot group
            dvdSlotGroup.setBus(0);

            // Set max slots available
            dvdSlotGroup.setMaxDrives(0);
            // A maximum of 0 leaves this DVD group with no drives available. The tape and rear
            // disk groups get 4.
            dvdSlotGroup.setDrivesAvailable(dvdSlotGroup.getMaxDrives());


            // Create a drive bay and add it to the drive bay group
            dvdSlotGroup.addSlot(new DriveBay("P4D3", "DVD-ROM (Required) (IDE)", 4));
            dvdSlotGroup.addSlot(new DriveBay("P4D2", "DVD-ROM/CD-ROM/DVD-RAM (IDE)", 3));

            // Only the DVD group starts expanded; the tape and disk groups start collapsed.
            dvdSlotGroup.setExpanded(true);
            // Set the name for the slot group, typically the last default slot name but doesn't have to be
            dvdSlotGroup.setName("P4D2");
            // P4D2 is where addBaseDiskIOA places the CD-ROM. It is also one of the two bays given
            // to the IDE controller in updateLayout.
            addSlotGroup(dvdSlotGroup);

            // Internal tape drive bay
            // Slot group index 5
            DriveBayGroup tapeSlotGroup = new DriveBayGroup(2);

            // Set the bus number for slot group
            tapeSlotGroup.setBus(0);

            // Set max slots available
            tapeSlotGroup.setMaxDrives(4);
            tapeSlotGroup.setDrivesAvailable(tapeSlotGroup.getMaxDrives());


            // Create a drive bay and add it to the drive bay group
            tapeSlotGroup.addSlot(new DriveBay("P4D1", "Internal Tape/CD-ROM/DVD-RAM", 2));
            // The tape group takes the name P2 from its last bay. The name P3 belongs to the rear
            // disk backplane group below.
            tapeSlotGroup.addSlot(new DriveBay("P2", "D01,D02,D03,D04", 1));

            tapeSlotGroup.setExpanded(false);
            // Set the name for the slot group, typically the last default slot name but doesn't have to be
            tapeSlotGroup.setName("P2");
            addSlotGroup(tapeSlotGroup);

            // Rear Disk Backplane
            // Slot group index 6
            DriveBayGroup diskBaySlotGroup = new DriveBayGroup(1);

            // Set the bus number for slot group
            diskBaySlotGroup.setBus(0);

            // Set max slots available
            diskBaySlotGroup.setMaxDrives(4);
            diskBaySlotGroup.setDrivesAvailable(diskBaySlotGroup.getMaxDrives());


            // Create a drive bay and add it to the drive bay group
            diskBaySlotGroup.addSlot(new DriveBay("P3", "D05,D06,D07,D08", 0));

            diskBaySlotGroup.setExpanded(false);
            // Set the name for the slot group, typically the last default slot name but doesn't have to be
            diskBaySlotGroup.setName("P3");
            // getRequiredFeatures and isOkForControllingIOA find this group by the name P3, so
            // renaming it changes their results.
            addSlotGroup(diskBaySlotGroup);
        }
        catch(Exception e)
        {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures()
     */
    @Override
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        ArrayList features = new ArrayList();
        // Determine if we need any other features

        // Determine which feature is needed for the rear disk bays,
        // depending on the slot of the supporting IOA

        // Get Rear Disk Backplane
        DriveBayGroup dgb = (DriveBayGroup)getSlotGroup("P3", null);
        // No backplane feature is required while the P3 bay is empty or its group has no
        // supporting IOA.
        if(dgb.getSlot("P3").getAssignedPart()!=null)
        {
            // get supporting IOA
            PCICard rear_supportingIOA = dgb.getSupportingIOA();
            if(rear_supportingIOA!=null)
            {
                // A rear backplane driven by the integrated controller in T14 needs feature 6592.
                // One driven by an IOA in any other slot needs 6593.
                if(rear_supportingIOA.getContainingSlot().getName().equals("T14"))
                        features.add(PartFactory.buildNonPlaceablePart("6592", "Generic"));
                    else
                        features.add(PartFactory.buildNonPlaceablePart("6593", "Generic"));
            }
        }

        // Processor feature when more than two processors are used
        if(totalProcessors > 2)
        {
            // Two or fewer processors add no processor feature; three or more add exactly one.
            String processorFeatureCode = get4DigitProcessorFeatureCode();
            features.add(PartFactory.buildNonPlaceablePart(processorFeatureCode, "Generic"));
        }

        Part[] parts = (Part[])features.toArray(new Part[features.size()]);
        return setExistsForRequired(parts);
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    @Override
    public Part[] getExcludedFeatures() {
        // An empty array, not null, means no feature is excluded.
        return new Part[0];
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
     */
    @Override
    public void initValidaters()
    {
        // Do nothing
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA(com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup)
     */
    @Override
    public boolean isOkForControllingIOA(SlotGroup slot,PartSlot partSlot,PCICard ioa,DriveBayGroup bayStart,DriveBayGroup bayEnd)
    {
        boolean okay = false;

        // The integrated controller in T14 may control any bay group. Any other slot qualifies
        // only for the P3 rear backplane, and only with a disk IOA.
        if(partSlot.getName().equals("T14"))
        {
            okay = true;
        }
        else
        {
            // drives can be connected to the rear card
            if(bayStart.getName().equals("P3") && prop.isIOADisk(ioa.getName()))
            {
                okay = true;
            }
        }

        return okay;
    }


    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemUsesDynamicTowerMaximums()
     */
    @Override
    public boolean systemUsesDynamicTowerMaximums()
    {
        return true;  // Set the property dynamically based on system choice and feature choices
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#systemGetNumberOfEmbbededRIOLoops()
     */
    @Override
    public int systemGetNumberOfEmbbededRIOLoops()
    {
        // This tower always reports one embedded RIO loop.
        return 1;
    }

    @Override
    public String[] getForceCableSlotName()
    {
	    return new String[] {"C04"};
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
		paramMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(13));

		lu = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		// The result map is keyed by updater, so a second put under the same updater would replace
		// its parameters.
		layoutUpdaterParams.put(lu, paramMap);

		// employ IDELayoutUpdater...
		paramMap = new HashMap();

		// The IDE entry needs its own fresh map. Reusing the USB map would make both updaters
		// share, and overwrite, one set of parameters.
		paramMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T16");
		paramMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T16");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");
		paramMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));

		Set s = new HashSet();
		// The IDE controller is given bays P4D2 and P4D3, the DVD bays built in defaultLayout.
		s.add("P4D2");
		s.add("P4D3");
		paramMap.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, s);

		lu = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		layoutUpdaterParams.put(lu, paramMap);
	}
}
