/*
 * Models the p570 system unit as a tower. defaultLayout builds its PCI slot groups, its drive bay
 * groups and the embedded Ethernet card. addBaseDiskIOA then fills the T12 and T14 integrated disk
 * controller slots, pairing T12 with drive group P3_2 and T14 with P3_1. A part in the RAID
 * enabler slot T12a changes that pairing: setIOADriveValue moves both P3 groups onto the T12
 * controller and disables T14, and reassignDrives splits them back; isOkForControllingIOA and
 * getConnectorsForPCICard follow the same rule. Since the slot lookups are all by name,
 * defaultLayout must run before the other methods, and updateLayout hands IDE and USB updaters
 * their parameter maps through a model map.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * P570 CEC.
 */

public class Tower_p570 extends Tower implements Serializable, UpdateLayoutSupport {

    private static final long serialVersionUID = 1L;
    
    /**
     * The no-argument form yields a full tower, so addBaseDiskIOA also places the CD-ROM in P4D1.
     */
    public Tower_p570() {
        isBareBoneTower = false; //default is not bare-bones
    }

    /**
     * Creates the tower, marking it as bare-bones or not.
     */
    public Tower_p570(boolean isBareBoneTower) {
        // When true, addBaseDiskIOA skips the CD-ROM; nothing else in this class reads the flag.
        this.isBareBoneTower = isBareBoneTower;
    }


    /**
     * Adds the combo in P4-T14 and P4-T12
     */
    @Override
    public void addBaseDiskIOA() throws ConfigException {
        
        // Passed to setIOADriveValue for both cards as the planar type; it is read before the try
        // block, so anything thrown here escapes without the wrapping below.
        String systemTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");        

        try {
            // Without a containing config the embedded parts are built against "9117_570", the
            // same name defaultLayout gives the tower.
            String configName = (getContainingConfig() != null) ? getContainingConfig().getName() : "9117_570";
            String customizedRequiredVal = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
            // Picks the controller part number: "573E" when the processor package is flagged as
            // supporting IOP-less operation only in the CEC, "570B" otherwise; both branches below
            // repeat the same placement steps with that number.
            boolean procSupportingIOPlessOnlyInCEC = LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(customizedRequiredVal);
            DriveBayGroup bayGroupP3_1 = null, bayGroupP3_2 = null;
            DriveBayGroup curDriveBayGroup;
            
            //first find references to the P3 drive bay groups
            for (Enumeration e = getDriveBayGroups().elements(); e.hasMoreElements();) {
                // Groups are matched by name prefix; if several names shared a prefix the last one
                // enumerated would win. P3_1 and P3_2 are the names defaultLayout creates.
                curDriveBayGroup = (DriveBayGroup)e.nextElement();
                if (curDriveBayGroup.getName().startsWith("P3_1")) {
                    bayGroupP3_1 = curDriveBayGroup;
                } else if (curDriveBayGroup.getName().startsWith("P3_2")) {
                    bayGroupP3_2 = curDriveBayGroup;
                }
            }
            
            //add the default disk IOAs in T12 and T14
            if (procSupportingIOPlessOnlyInCEC) {
                
                PCICard curCard;
                //add default disk IOA in T12
                curCard = (PCICard) PartFactory.buildEmbeddedPart("573E", "T12", configName, "PCICard");

                // Assumes defaultLayout has created group T12; if it is missing the call chain
                // fails and the catch below turns that into a RuntimeException.
                PartSlot t12Slot = getSlotGroup("T12", null).getSlot("T12");
                t12Slot.setAssignedPart(curCard);
                
                curCard.setContainingTower(this);

                // One validater instance is shared by both default cards so that neither can be
                // removed.
                Validater removePartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                curCard.addRemoveValidater(removePartValidater);

                // Applies the drive values for this card under the system tower name before the
                // card becomes the supporting IOA of a drive group.
                setIOADriveValue(systemTowerName, curCard);
                // The T12 controller serves bays D04 to D06 (group P3_2); its internal connector
                // is assigned only when that group exists.
                if (bayGroupP3_2 != null) {
                    bayGroupP3_2.setSupportingIOA(curCard);
                    // Assign an internal connector for P3-Tx
                    curCard.assignInternalConnector();
                }
                
                // Add default disk IOA in CEC T14
                curCard = (PCICard) PartFactory.buildEmbeddedPart("573E", "T14", configName, "PCICard");
                // The variable named t12Slot is reused here for slot T14.
                t12Slot = getSlotGroup("T14", null).getSlot("T14");
                t12Slot.setAssignedPart(curCard);
                
                curCard.setContainingTower(this);

                curCard.addRemoveValidater(removePartValidater);

                setIOADriveValue(systemTowerName, curCard);
                // The T14 controller serves bays D01 to D03 (group P3_1).
                if (bayGroupP3_1 != null) {
                    bayGroupP3_1.setSupportingIOA(curCard);
                    // Assign an internal connector for P3-Tx
                    curCard.assignInternalConnector();
                }
                
            } else {
                
                PCICard curCard;
                //add default disk IOA in T12
                curCard = (PCICard) PartFactory.buildEmbeddedPart("570B", "T12", configName, "PCICard");

                PartSlot t12Slot = getSlotGroup("T12", null).getSlot("T12");
                t12Slot.setAssignedPart(curCard);
                
                curCard.setContainingTower(this);

                Validater removePartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                curCard.addRemoveValidater(removePartValidater);

                setIOADriveValue(systemTowerName, curCard);
                if (bayGroupP3_2 != null) {
                    bayGroupP3_2.setSupportingIOA(curCard);
                    // Assign an internal connector for P3-Tx
                    curCard.assignInternalConnector();
                }
                
                // Add default disk IOA in CEC T14
                curCard = (PCICard) PartFactory.buildEmbeddedPart("570B", "T14", configName, "PCICard");
                t12Slot = getSlotGroup("T14", null).getSlot("T14");
                t12Slot.setAssignedPart(curCard);
                
                curCard.setContainingTower(this);

                curCard.addRemoveValidater(removePartValidater);

                setIOADriveValue(systemTowerName, curCard);
                if (bayGroupP3_1 != null) {
                    bayGroupP3_1.setSupportingIOA(curCard);
                    // Assign an internal connector for P3-Tx
                    curCard.assignInternalConnector();
                }
            }
            
            // Runs once both cards are placed and linked, so the controllers the drive bay groups
            // report take both into account.
            updateDriveBayGroupControllers();
        
            // If the tower is not bare-bones, add a CD-ROM.
            if (!isBareBoneTower) {
                // Part 2640 goes into bay P4D1 and P4D2 stays empty; an occupied P4D1 makes
                // getRequiredFeatures add feature 7869.
                CDROM curCDROM = (CDROM) PartFactory.buildPart("2640", "CDROM");

                PartSlot curSlot = getSlotGroup("P4D1", null).getSlot("P4D1");
                curSlot.setAssignedPart(curCDROM);
                
                curCDROM.setContainingTower(this);
            }
        } catch (Exception e) {
            // Any failure, including a missing slot group, surfaces as an unchecked
            // RuntimeException naming the tower rather than as a ConfigException.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString()); 
        }
    }

    /**
     * Instantiates PartSlot obects for this tower.
     */
    @Override
    public void defaultLayout() throws ConfigException {
        // Rebuilds the layout from scratch: removeAllSlotGroups discards every earlier slot group
        // along with whatever was assigned to its slots.
        try {
            name = "9117_570";
            description = "IBM pSeries 570 System Unit";
            
            removeAllSlotGroups();

            SlotGroup slotGroup;
            PartSlot slot;

            // -- C01,C02
            slotGroup = new SlotGroup(2);
            slotGroup.setBus(2);

            // The third PCISlot argument runs from 13 here down to 0 at P3_1, giving each slot in
            // the layout a distinct value.
            slotGroup.addSlot(new PCISlot("C01", "IOA", 13));
            slotGroup.addSlot(new PCISlot("C02", "IOA", 12));
            // Soft boundary is set on C01, T14, T12 and T7, but not on C03 or the drive bay
            // groups.
            slotGroup.setSoftBoundary(true);
            // The group name is the key that getSlotGroup looks up, so the other methods depend on
            // these exact names.
            slotGroup.setName("C01");
            
            addSlotGroup(slotGroup);

            // -- T14
            slotGroup = new AIXSlotGroup(1);
            slotGroup.setBus(2);
            
            slotGroup.addSlot(new PCISlot("T14", "Integrated Disk Ctrl", 11));
            slotGroup.setName("T14");
            slotGroup.setSoftBoundary(true);
            
            addSlotGroup(slotGroup);
            
            // -- T12,T12a
            slotGroup = new AIXSlotGroup(1);
            slotGroup.setBus(2);
            
            slotGroup.addSlot(new PCISlot("T12", "Integrated Disk Ctrl", 10));
            // T12a holds the RAID enabler; whether it has a part decides drive routing in
            // isOkForControllingIOA and the extra connector in getConnectorsForPCICard.
            slotGroup.addSlot(new PCISlot("T12a", "RAID Enabler Feature", 9));
            slotGroup.setName("T12");
            slotGroup.setSoftBoundary(true);
            
            addSlotGroup(slotGroup);

            // -- T7 - for the embedded ethernet card
            slotGroup = new AIXSlotGroup(1); 
            // T7 is the only group on bus 1 and the only one with the blue bus line turned off.
            slotGroup.setBus(1); 
            
            slotGroup.addSlot(new PCISlot("T7", "Embedded Ethernet Feature", 8));
            slotGroup.setEnableBlueBusline(false); 
            slotGroup.setSoftBoundary(true); 
            slotGroup.setName("T7"); 

            addSlotGroup(slotGroup);
            
            // -- C03,C04,C05,C06
            slotGroup = new SlotGroup(4);
            slotGroup.setBus(2);

            slotGroup.addSlot(new PCISlot("C03", "IOA", 7));
            slotGroup.addSlot(new PCISlot("C04", "IOA", 6));
            slotGroup.addSlot(new PCISlot("C05", "IOA", 5));
            slotGroup.addSlot(new PCISlot("C06", "IOA", 4));
            slotGroup.setName("C03");

            addSlotGroup(slotGroup);

            // -- P4-D1,P4-D2
            slotGroup = new DriveBayGroup(2);
            // Max drives 0 with available set equal to max means this group counts no disk drives;
            // its two bays take optical media such as the CD-ROM that addBaseDiskIOA places.
            slotGroup.setBus(0);
            
            ((DriveBayGroup) slotGroup).setMaxDrives(0);
            ((DriveBayGroup) slotGroup).setDrivesAvailable(((DriveBayGroup) slotGroup).getMaxDrives());

            slotGroup.addSlot(new DriveBay("P4D1", "DVDROM", 3));
            slotGroup.addSlot(new DriveBay("P4D2", "DVDROM", 2));
            slotGroup.setName("P4D1");
            
            addSlotGroup(slotGroup);
            
            // -- P3,D4-6
            slotGroup = new DriveBayGroup(1);
            slotGroup.setBus(0);
            
            ((DriveBayGroup) slotGroup).setMaxDrives(3);
            ((DriveBayGroup) slotGroup).setDrivesAvailable(((DriveBayGroup) slotGroup).getMaxDrives());

            // Each P3 group holds one bay standing for three drive positions, hence max drives 3.
            slotGroup.addSlot(new DriveBay("P3_2", "D04, D05, D06", 1));

            ((DriveBayGroup) slotGroup).setExpanded(false);

            slotGroup.setName("P3_2");
            addSlotGroup(slotGroup);
            
            // -- P3,D1-3
            slotGroup = new DriveBayGroup(1);
            slotGroup.setBus(0);
            
            ((DriveBayGroup) slotGroup).setMaxDrives(3);
            ((DriveBayGroup) slotGroup).setDrivesAvailable(((DriveBayGroup) slotGroup).getMaxDrives());

            slotGroup.addSlot(new DriveBay("P3_1", "D01, D02, D03", 0));

            ((DriveBayGroup) slotGroup).setExpanded(false);

            slotGroup.setName("P3_1");
            addSlotGroup(slotGroup);
            
            // -- The embedded Ethernet card.
            Part curPart = PartFactory.buildEmbeddedPart(
                    "EETH", // Embedded Ethernet
                    "T7",
                    (getContainingConfig() != null) ? getContainingConfig().getName() : "9117_570", 
                    "PCICard");
                    
            // The embedded Ethernet is placed here rather than in addBaseDiskIOA, so even a
            // bare-bones tower has it; initValidaters later marks it as a default part.
            slot = getSlotGroup("T7", null).getSlot("T7");
            slot.setAssignedPart(curPart);
            curPart.setContainingTower(this);
           
        } catch (Exception e) {
            // Unlike addBaseDiskIOA, failures here become a checked ConfigException; the message
            // joins the name and the exception with no separator.
            throw new ConfigException("Internal error in " + getName() + e); 
        }
    }

    /**
     * Feature 7869 is required once either removable media bay holds a part; with both bays empty
     * the array passed to setExistsForRequired is empty.
     */
    @Override
    public Part [] getRequiredFeatures(LPARConfig config) throws ConfigException {
        
        // Associated features required by a CEC.
        ArrayList retList = new ArrayList();

        if (getSlotByName("P4D1", null).getAssignedPart() != null
                || getSlotByName("P4D2", null).getAssignedPart() != null)
            retList.add(PartFactory.buildNonPlaceablePart("7869", "Generic")); // Removable Media Enablement
        
        return setExistsForRequired((Part [])retList.toArray(new Part[retList.size()]));
    }

    /**
    * Returns a list of excluded features for a CEC.
    */
    @Override
    public Part [] getExcludedFeatures() {
        // No currently excluded features.
        return new Part[0];
    }

    /**
     * Adds remove validaters to the parts in T14 and T7.
    */
    @Override
    public void initValidaters() {
        // Each slot is checked for its group, the slot and an assigned part, so this can run
        // before or after addBaseDiskIOA; an empty T14 or T7 simply gets no validater.
        try {
            Validater validater;
            
            SlotGroup resultSlotGroup  = getSlotGroup("T14", null);
            if (resultSlotGroup != null) {
                PartSlot t14Slot = resultSlotGroup.getSlot("T14");
                if ((t14Slot != null) && (t14Slot.getAssignedPart() != null)) {
                    // The T14 card gets a check on the drives it supports, on top of the
                    // default-part validater addBaseDiskIOA attached.
                    validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                    t14Slot.getAssignedPart().addRemoveValidater(validater);
                }
            }
            
            resultSlotGroup = getSlotGroup("T7", null);
            if (resultSlotGroup != null) {
                PartSlot t7Slot = resultSlotGroup.getSlot("T7");
                if ((t7Slot != null) && (t7Slot.getAssignedPart() != null)) {
                    validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                    t7Slot.getAssignedPart().addRemoveValidater(validater);
                }
            }
                    
        } catch (Exception e) {
            // Only the text of the caught exception is carried into the RuntimeException.
            throw new RuntimeException(e.toString());
        }
    }

    @Override
    public boolean isOkForControllingIOA(SlotGroup curSlotGroup, 
                                         PartSlot curSlot, 
                                         PCICard curIOC, 
                                         DriveBayGroup driveGroup, 
                                         DriveBayGroup newDriveGroup) { 

        // The result stays false for any slot other than T12 or T14; this call also refreshes the
        // prop field that setIOADriveValue reads.
        boolean isOk = false; 
        prop = LPARConfigProperties.getProperties();

        try { 
            // The T12a slot is assumed to exist; a failure here is rethrown as a RuntimeException
            // below.
            PartSlot raidEnabler = getSlotByName("T12a", null); 

            /** 
            * If we have a RAID enabler, then for every drive specified, 
            * the new location is a T12. Otherwise we either find a disk IOA
            * in T12 or T14.
            */ 
            if (raidEnabler.getAssignedPart() != null) { 
                // With the enabler present, T12 may control any drive group and T14 none. Example:
                // for driveGroup P3_1, curSlot T14 gives false and curSlot T12 gives true.
                if (curSlot.getName().equals("T12")) { 
                    isOk = true; 
                } 
            } else { 
                // Without the enabler the pairing is fixed, T12 with P3_2 and T14 with P3_1,
                // matching addBaseDiskIOA; curIOC and newDriveGroup are not consulted.
                if (curSlot.getName().equals("T12") && driveGroup.getName().equals("P3_2")) { 
                    isOk = true; 
                } else if (curSlot.getName().equals("T14") && driveGroup.getName().equals("P3_1")) { 
                    isOk = true; 
                } 
            } 
        } catch (Exception e) { 
            throw new RuntimeException(e); 
        }
        return isOk; 
    }

    /**
     * The superclass applies its drive values first; the adjustment below runs only when the
     * card's name is a RAID enabler according to prop.
     */
    @Override
    public void setIOADriveValue(String planarType, PCICard iocRisc) {
        // Call the superclass method first
        super.setIOADriveValue(planarType, iocRisc);

        // If we find a raid enabler, then adjust system planar if necessary
        if (iocRisc != null && prop.isRaidEnablerCard(iocRisc.getName())) {

            // Both slots must already hold PCICard parts, as addBaseDiskIOA arranges.
            PCICard systemPlanar12Ioc = (PCICard) getSlotByName("T12", null).getAssignedPart();
            PCICard systemPlanar14Ioc = (PCICard) getSlotByName("T14", null).getAssignedPart();

            // Set the max drives for this planar IOC match the riser IOC
            systemPlanar12Ioc.setMaxDrives(iocRisc.getMaxDrives());
            systemPlanar12Ioc.setDrivesAvailable(iocRisc.getDrivesAvailable());
            // The T12 controller takes over the enabler's drive limits and an extra connector;
            // reassignDrives later removes that connector.
            systemPlanar12Ioc.addExtraConnector();

            // Support the planar drives?
            DriveBayGroup curDriveBayGroup;
            for (Enumeration e = getDriveBayGroups().elements(); e.hasMoreElements();) {
                curDriveBayGroup = (DriveBayGroup)e.nextElement();

                // Both P3 groups move to T12, so T12 supports all six drive positions while T14 is
                // disabled at the end.
                if (curDriveBayGroup.getName().startsWith("P3_1") || curDriveBayGroup.getName().startsWith("P3_2")) {

                    curDriveBayGroup.setSupportingIOAandConnectors(systemPlanar12Ioc);
                }
            }
            systemPlanar14Ioc.setDisabled(true);
        }
    }

    /**
     * Undoes the RAID arrangement from setIOADriveValue: both controllers get fresh drive values
     * from the superclass and T14 is re-enabled. Each P3 group then returns to its own controller,
     * whose available count is reduced by the drives already in use.
     */
    @Override
    public void reassignDrives(String planarType) {
        PCICard systemPlanar12Ioc = (PCICard) getSlotByName("T12", null).getAssignedPart();
        PCICard systemPlanar14Ioc = (PCICard) getSlotByName("T14", null).getAssignedPart();

        // Update every IOC with the new value for drive values
        super.setIOADriveValue(planarType, systemPlanar12Ioc);
        super.setIOADriveValue(planarType, systemPlanar14Ioc);

        systemPlanar14Ioc.setDisabled(false);

        int numDrivesP3_1 = 0;
        int numDrivesP3_2 = 0;
        DriveBayGroup bayGroupP3_1 = null;
        DriveBayGroup bayGroupP3_2 = null;
        DriveBayGroup curDriveBayGroup;
        
        //first find references to the P3 drive bay groups
        for (Enumeration e = getDriveBayGroups().elements(); e.hasMoreElements();) {
            curDriveBayGroup = (DriveBayGroup)e.nextElement();

            if (curDriveBayGroup.getName().startsWith("P3_1")) {
                bayGroupP3_1 = curDriveBayGroup;
                
                //Calculate available
                if (curDriveBayGroup.getDrivesAvailable() < curDriveBayGroup.getMaxDrives()) {
                    // Drives in use are max minus available. Example: P3_1 with max 3 and
                    // available 1 has 2 in use, so if the T14 card's max is 6 its available
                    // becomes 4.
                    numDrivesP3_1 += (curDriveBayGroup.getMaxDrives() - curDriveBayGroup.getDrivesAvailable());
                }
            } else if (curDriveBayGroup.getName().startsWith("P3_2")) {
                bayGroupP3_2 = curDriveBayGroup;
                
                //Calculate available
                if (curDriveBayGroup.getDrivesAvailable() < curDriveBayGroup.getMaxDrives()) {
                    // The P3_2 count is assigned rather than added; with one group per prefix, as
                    // defaultLayout creates, both give the same total.
                    numDrivesP3_2 = (curDriveBayGroup.getMaxDrives() - curDriveBayGroup.getDrivesAvailable());
                }
            }
        }
        
        // Put max available drives on the IOA for P3-D4-D6
        systemPlanar12Ioc.setDrivesAvailable(systemPlanar12Ioc.getMaxDrives() - numDrivesP3_2);
        // Put max available drives on the IOA for P3-D1-D3
        systemPlanar14Ioc.setDrivesAvailable(systemPlanar14Ioc.getMaxDrives() - numDrivesP3_1);

        // A group that was not found is skipped, and its in-use count above stayed zero.
        if (bayGroupP3_1 != null) { 
            bayGroupP3_1.setSupportingIOAandConnectors(systemPlanar14Ioc);
        }
        if (bayGroupP3_2 != null) { 
            bayGroupP3_2.setSupportingIOAandConnectors(systemPlanar12Ioc);
        }
        
        // Removes the connector that setIOADriveValue added for the RAID enabler.
        systemPlanar12Ioc.removeExtraConnector();
    }

    /**
     * Overriding the superclass to add the internal connector for a
     * T12 disk IOA when a RAID enabler is present.
     * 
     * @param curPart - The card we are getting connectors for
     * @param slotName - The slot the card is in
     * @param planar - what value of the planar System_IOA variable
     * @return A list connectors we could support
     */
    @Override
    public List<String> getConnectorsForPCICard(String curPart, String slotName, String planar) {
        // "INT" is appended only when all three conditions hold. Example: slotName "T12", planar
        // "573E" and T12a occupied adds it; the same call with T12a empty returns the superclass
        // list unchanged.
        List connectorList = super.getConnectorsForPCICard(curPart, slotName, planar);

        // We need to add the internal connector if T12 IOC and
        // a raid enabler exists
        if (slotName.equals("T12") && (planar.equals("570B") || planar.equals("573E")) &&
            (getSlotByName("T12a", null).getAssignedPart() != null)) {

            connectorList.add("INT");
        }

        return connectorList; 
    }

    /**
    * Provides p570-specific IDE and USB layout updaters.
    */
    @Override
    public void updateLayout(Map<Object, Object> modelMap) throws ConfigException {
        
    	// IDE for p570
        Map parameterMap = new HashMap();

        // The IDE controller slot T15 is not among the slots defaultLayout creates; the updater
        // receives it by name, with P4D1 and P4D2 as the groups it controls.
        parameterMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T15");
        parameterMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T15");
        parameterMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");
        
        parameterMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));

        Set controlledSlotGroupNames = new HashSet();
        controlledSlotGroupNames.add("P4D1"); 
        controlledSlotGroupNames.add("P4D2"); 
        
        parameterMap.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controlledSlotGroupNames);

        // The updater object itself is the key in modelMap and its parameter map is the value, so
        // each updater carries one map.
        modelMap.put(getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER), parameterMap);
    	
        // Create the USB params for the USB layout updater
        Map usbParameterMap = new HashMap();
        // The USB slot T4 gets no controlled groups; its row index 15 follows the IDE row 14.
        usbParameterMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T4");
        usbParameterMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T4");
        usbParameterMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
        usbParameterMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));

        modelMap.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), usbParameterMap);
    }
}
