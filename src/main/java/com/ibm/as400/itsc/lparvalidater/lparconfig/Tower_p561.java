/*
 * Models a system unit tower. defaultLayout rebuilds its PCI slot groups and drive bay groups and
 * places an embedded ethernet card in T6. addBaseDiskIOA, which looks up groups that defaultLayout
 * creates, places two embedded 570B disk controllers in T12 and T14 and pairs them with the P3_2
 * and P3_1 drive bay groups. When the card passed to setIOADriveValue is a RAID enabler, T12 takes
 * over both bay groups and T14 is disabled; reassignDrives restores the split pairing.
 * initValidaters attaches removal checks only to cards already placed. updateLayout records IDE
 * and USB slot parameters in the caller's map, keyed by layout updater.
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
import java.util.Map;
import java.util.Set;

/**
 *  IBM pSeries 561 System Unit
 */
public class Tower_p561 extends Tower implements Serializable, UpdateLayoutSupport
{
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	private static final long serialVersionUID = 1L;

    /**
     * Builds a full tower, so addBaseDiskIOA will also place the default CD-ROM in P4D1.
     */
    public Tower_p561()
    {
        super();
        
        //!- not a bare bone tower
        isBareBoneTower = false;
    }
    
    /**
     * Passing true makes addBaseDiskIOA skip the default CD-ROM and leave the media bays empty.
     */
    public Tower_p561(boolean isBareBoneTower)
    {
        super();
        
        this.isBareBoneTower = isBareBoneTower;
    }

    /* (non-Javadoc)
     * @see Tower#addBaseDiskIOA()
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        // Passed to setIOADriveValue for each embedded card as the drive type.
        String towerRequisiteValue = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        
        try
        {
            DriveBayGroup p3_1group = null;
            DriveBayGroup p3_2group = null;
            
            // Find the two drive bay slots...
            Enumeration groupsEnum = getDriveBayGroups().elements();
            // Matches groups by name prefix; if two groups share a prefix, the last one enumerated
            // wins.
            while (groupsEnum.hasMoreElements())
            {
                DriveBayGroup group = (DriveBayGroup)groupsEnum.nextElement();
                if (group.getName().startsWith("P3_1"))
                {
                    p3_1group = group;
                }
                else if (group.getName().startsWith("P3_2"))
                {
                    p3_2group = group;
                }
            }
            
            // Falls back to "9116_561" when the tower is not yet inside a config.
            String configName = (getContainingConfig() != null) ? getContainingConfig().getName() : "9116_561";
            // create and add a 570B ioa
            PCICard card = (PCICard)PartFactory.buildEmbeddedPart("570B", "T12", configName, "PCICard");
            // Relies on the T12 group built by defaultLayout; a missing group throws here and is
            // rethrown as a RuntimeException below.
            SlotGroup pgrp = getSlotGroup("T12", null);
            pgrp.getSlot("T12").setAssignedPart(card);
            ((Part)card).setContainingTower(this);
            // This one validater instance is attached to both embedded cards, so each is treated
            // as a default part that cannot be removed.
            Validater remValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
            ((Part)card).addRemoveValidater(remValidater);
            
            // Runs this class's override, so the superclass drive values are applied first and the
            // RAID enabler check follows.
            setIOADriveValue(towerRequisiteValue, card);

            // T12 supports P3_2
            if (p3_2group != null)
            {
                // T12 pairs with P3_2, the same pairing isOkForControllingIOA accepts when C9 is
                // empty.
                p3_2group.setSupportingIOA(card);
                card.assignInternalConnector();
            }

            // create and add a 570B ioa for P3_1
            card = (PCICard)PartFactory.buildEmbeddedPart("570B", "T14", configName, "PCICard");
            pgrp = getSlotGroup("T14", null);
            pgrp.getSlot("T14").setAssignedPart(card);
            ((Part)card).setContainingTower(this);
            ((Part)card).addRemoveValidater(remValidater);
            
            setIOADriveValue(towerRequisiteValue, card);

            // T14 pairs with P3_1.
            if (p3_1group != null)
            {
                p3_1group.setSupportingIOA(card);
                card.assignInternalConnector();
            }

            // reset driveGroup controllers
            updateDriveBayGroupControllers();
            
            // Only full towers get the 1994 CD-ROM; a filled P4D1 later makes getRequiredFeatures
            // demand feature 7869.
            if (isBareBoneTower == false)
            {
                // add an io drawer cdrom drive
                CDROM cdrom = (CDROM) PartFactory.buildPart("1994", "CDROM");
                SlotGroup cdromSlotGroup = getSlotGroup("P4D1", null);
                cdromSlotGroup.getSlot("P4D1").setAssignedPart(cdrom);
                ((Part) cdrom).setContainingTower(this);
            }
            
            
        }
        catch(Exception e)
        {
            // Every failure, including a ConfigException, surfaces as an unchecked exception that
            // names the tower.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
	}


    /* (non-Javadoc)
     * @see Tower#defaultLayout()
     */
    public void defaultLayout() throws ConfigException
    {
		try
		{
			name = "9116_561";
			description = "IBM pSeries 561 System Unit";

			// Clearing first makes repeated calls rebuild the layout rather than append duplicate
			// groups.
			removeAllSlotGroups();

			// Create PCI slots...

			// slot group C1 "C1","C2"
			SlotGroup sgroup = new SlotGroup(2);
			// C1, T14, T12 and C3 sit on bus 2, T6 on bus 1 and all drive bay groups on bus 0. The
			// third slot argument counts down from 13 for C1 to 0 for P3_1.
			sgroup.setBus(2);
			sgroup.addSlot(new PCISlot("C1", "IOA", 13));
			sgroup.addSlot(new PCISlot("C2", "IOA", 12));
			// Soft boundary is set on C1, T14, T12 and T6, but not on C3.
			sgroup.setSoftBoundary(true);
			sgroup.setName("C1");
			addSlotGroup(sgroup);

			// slot group AIX T14 slot group
			sgroup = new AIXSlotGroup(1);
			sgroup.setBus(2);
			sgroup.addSlot(new PCISlot("T14", "Integrated Disk Ctrl", 11));
			sgroup.setName("T14");
			sgroup.setSoftBoundary(true);
			addSlotGroup(sgroup);

			// slot group AIX. T12
			sgroup = new AIXSlotGroup(1);
			sgroup.setBus(2);
			sgroup.addSlot(new PCISlot("T12", "Integrated Disk Ctrl", 10));
			// C9 shares the T12 group; whether any part is assigned to C9 is what
			// isOkForControllingIOA checks.
			sgroup.addSlot(new PCISlot("C9", "RAID Enabler Feature", 9));
			sgroup.setName("T12");
			sgroup.setSoftBoundary(true);
			addSlotGroup(sgroup);

			// Ethernet Controller T6.
			sgroup = new AIXSlotGroup(1);
			sgroup.setBus(1);
			sgroup.addSlot(new PCISlot("T6", "Embedded Ethernet Feature", 8));
			((AIXSlotGroup) sgroup).setEnableBlueBusline(false);
			sgroup.setSoftBoundary(true);
			sgroup.setName("T6");
			addSlotGroup(sgroup);
						
			// slot group C3 "C3","C4","C5","C6"
			sgroup = new SlotGroup(4);
			sgroup.setBus(2);
			sgroup.addSlot(new PCISlot("C3", "IOA", 7));
			sgroup.addSlot(new PCISlot("C4", "IOA", 6));
			sgroup.addSlot(new PCISlot("C5", "IOA", 5));
			sgroup.addSlot(new PCISlot("C6", "IOA", 4));
			sgroup.setName("C3");
			addSlotGroup(sgroup);

			// Create the io devices drive bays...
			DriveBayGroup dbgroup = new DriveBayGroup(2);
			dbgroup.setBus(0);
			// The media bays count no disk drives: the maximum is 0, so 0 are available.
			dbgroup.setMaxDrives(0);
			dbgroup.setDrivesAvailable(dbgroup.getMaxDrives());
			dbgroup.addSlot(new DriveBay("P4D1", "DVDROM", 3));
			dbgroup.addSlot(new DriveBay("P4D2", "DVDROM", 2));
			dbgroup.setName("P4D1");
			addSlotGroup(dbgroup);

			// add P3_2 disk slots
			dbgroup = new DriveBayGroup(1);
			dbgroup.setBus(0);
			// P3_2 is one bay slot standing for three disks (D04 to D06), hence a maximum of 3
			// drives.
			dbgroup.setMaxDrives(3);
			dbgroup.setDrivesAvailable(dbgroup.getMaxDrives());
			dbgroup.addSlot(new DriveBay("P3_2", "D04, D05, D06", 1));
			dbgroup.setExpanded(false);
			dbgroup.setName("P3_2");
			addSlotGroup(dbgroup);

			// add P3_1 disk slots
			dbgroup = new DriveBayGroup(1);
			dbgroup.setBus(0);
			dbgroup.setMaxDrives(3);
			dbgroup.setDrivesAvailable(dbgroup.getMaxDrives());
			// P3_1 likewise stands for disks D01 to D03.
			dbgroup.addSlot(new DriveBay("P3_1", "D01, D02, D03", 0));
			dbgroup.setExpanded(false);
			dbgroup.setName("P3_1");
			addSlotGroup(dbgroup);

			// add default ethernet card to slot group T6
			Part insetPart = PartFactory.buildEmbeddedPart("EETH", "T6", getContainingConfig() != null ? getContainingConfig().getName() : "9116_561", "PCICard");
			SlotGroup pgrp = getSlotGroup("T6", null);
			pgrp.getSlot("T6").setAssignedPart(insetPart);
			insetPart.setContainingTower(this);
		}
		catch(Exception e)
		{
			throw new ConfigException("Internal error in " + getName() + e);
		}
	}

    /* (non-Javadoc)
     * @see Tower#getRequiredFeatures(LPARConfig)
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        ArrayList fts = new ArrayList();
        // Either media bay holding a part is enough to require one 7869 part. With both bays
        // empty, an empty array is returned.
        if (getSlotByName("P4D1", null).getAssignedPart() != null || getSlotByName("P4D2", null).getAssignedPart() != null)
        {
            //- a drive in the media bays requires feature 7869
            Part[] dvds = new Part[1];
            dvds[0] = PartFactory.buildNonPlaceablePart("7869", "Generic");
            fts.add(dvds[0]);
        }
        return setExistsForRequired((Part[])fts.toArray(new Part[fts.size()]));
    }

    /* (non-Javadoc)
     * @see Tower#getExcludedFeatures()
     */
    public Part[] getExcludedFeatures()
    {
        // This tower excludes no features.
        return new Part[0];
    }


    /**
     * This method will init validaters.
     */
    public void initValidaters()
    {
        // The null checks turn a call made before layout or before the cards are placed into a
        // no-op for that slot.
        try
        {
            SlotGroup t14sg = getSlotGroup("T14", null);
            if (t14sg != null)
            {
                PartSlot t14s = t14sg.getSlot("T14");
                if (t14s != null && t14s.getAssignedPart() != null)
                {
                    // Removing the T14 controller must first pass a check on the drives it
                    // supports.
                    Validater remValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                    t14s.getAssignedPart().addRemoveValidater(remValidater);
                }
            }
            SlotGroup t6sg = getSlotGroup("T6", null);
            if (t6sg != null)
            {
                PartSlot t6s = t6sg.getSlot("T6");
                if (t6s != null && t6s.getAssignedPart() != null)
                {
                    // The embedded ethernet card in T6 is marked as a default part that cannot be
                    // removed.
                    Validater remValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                    t6s.getAssignedPart().addRemoveValidater(remValidater);
                }
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex.toString());
        }
    }


    /* (non-Javadoc)
     * @see Tower#isOkForControllingIOA(SlotGroup, PartSlot, PCICard, DriveBayGroup, DriveBayGroup)
     */
    public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot newSlot, PCICard ioa, DriveBayGroup newGroup0, DriveBayGroup newGroup1)
    {
        boolean okForControllingIOA = false;
        // Refreshes prop, which setIOADriveValue also reads.
        prop = LPARConfigProperties.getProperties();

        try
        {
            //!- for each control ioa
            if (getSlotByName("C9", null).getAssignedPart() != null)
            {
                //001 T12 RAID ENABLER
                //001 T14 DISABLED
                
                //!- RAID ENABLER on T12, T14 get disabled
                if (newSlot.getName().equals("T12"))
                    //!- no matter what
                    //!- P3_1 + P3_2
                    okForControllingIOA = true;
            }
            else
            {
                //!- T12-P3_2
                //!- T14-P3_1
                    
                //!- T12/P3_2
                if (newSlot.getName().equals("T12") && newGroup0.getName().equals("P3_2"))
                    okForControllingIOA = true;

                //!- T14/P3_1
                else if (newSlot.getName().equals("T14") && newGroup0.getName().equals("P3_1"))
                    okForControllingIOA = true;

            }           
            
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    
        return okForControllingIOA;
    }

    /**
     * sets ioa controllers to drives
     * 
     * @param ioaDriveType
     * @param part
     */
    public void setIOADriveValue(String ioaDriveType, PCICard part)
    {
        // The superclass values are applied first; the RAID enabler handling below adjusts them
        // afterwards.
        super.setIOADriveValue(ioaDriveType, part);
        
        if (part != null)
        {
            //!- if is raid card
            if (prop.isRaidEnablerCard(part.getName()))
            {
                //!- add raid card enabler card
                PCICard t12 = (PCICard)getSlotByName("T12", null).getAssignedPart();
                PCICard t14 = (PCICard)getSlotByName("T14", null).getAssignedPart();
                // T12 takes its maximum and available drive counts from the enabler card and gains
                // an extra connector.
                t12.setMaxDrives(part.getMaxDrives());
                t12.setDrivesAvailable(part.getDrivesAvailable());
                t12.addExtraConnector();
                
                Enumeration groups = getDriveBayGroups().elements();
                while(groups.hasMoreElements())
                {
                    DriveBayGroup group = (DriveBayGroup)groups.nextElement();
                    // Both P3_1 and P3_2 are pointed at T12, so a single controller serves all six
                    // disks.
                    if (group.getName().startsWith("P3_1") || group.getName().startsWith("P3_2"))
                    	group.setSupportingIOAandConnectors(t12); 
                }               
                // T14 stays disabled until reassignDrives re-enables it.
                t14.setDisabled(true);
            }
        }

    }
    
    /**
     * reassigns the drives 
     * 
     */
    public void reassignDrives(String ioaDriveType)
    {
        // Reverses the RAID enabler merge, so it expects both embedded cards to be placed.
        PCICard t12 = (PCICard)getSlotByName("T12", null).getAssignedPart();
        PCICard t14 = (PCICard)getSlotByName("T14", null).getAssignedPart();

        // Reapplying the base drive values resets each card's limits before usage is charged back.
        super.setIOADriveValue(ioaDriveType, t12);
        super.setIOADriveValue(ioaDriveType, t14);

        t14.setDisabled(false);
        
        int p3_2InUse = 0;
        int p3_1InUse = 0;
        DriveBayGroup p3_1group = null;
        DriveBayGroup p3_2group = null;
        
        // Find the two drive bay slots...
        Enumeration groupsEnum = getDriveBayGroups().elements();
        while (groupsEnum.hasMoreElements())
        {
            DriveBayGroup group = (DriveBayGroup)groupsEnum.nextElement();
            if (group.getName().startsWith("P3_1"))
            {
                //!- grab which bays were in use
                p3_1group = group;
                // In use is max minus available. For example, P3_1 with a maximum of 3 and 1
                // available has 2 in use.
                if (group.getDrivesAvailable() < group.getMaxDrives())
                    p3_1InUse += (group.getMaxDrives() - group.getDrivesAvailable());
            }
            else if (group.getName().startsWith("P3_2"))
            {
                p3_2group = group;
                if (group.getDrivesAvailable() < group.getMaxDrives())
                    p3_2InUse = (group.getMaxDrives() - group.getDrivesAvailable());
            }
        }
        
        //!- calculate remaining
        int p3_2Remaining = t12.getMaxDrives() - p3_2InUse;
        int p3_1Remaining = t14.getMaxDrives() - p3_1InUse;

        t12.setDrivesAvailable(p3_2Remaining);
        t14.setDrivesAvailable(p3_1Remaining);
        
        //!- reset drives      
        if (p3_1group != null)
            p3_1group.setSupportingIOAandConnectors(t14);
        if (p3_2group != null)
            p3_2group.setSupportingIOAandConnectors(t12);

        // The extra connector is removed only after both groups have been reattached to their own
        // controllers.
        t12.removeExtraConnector();
    }


    /* (non-Javadoc)
     * @see UpdateLayoutSupport#updateLayout(java.util.Map)
     */
    public void updateLayout(Map<Object, Object> pcParams) throws ConfigException
    {
        
        //!- update IDE layout
        Map paramsMap = new HashMap();
        
        //!- create the T15 IDE controller slot
        paramsMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T15");
        paramsMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T15");
        paramsMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");
        // Row 14 continues after the 0 to 13 used by defaultLayout; the USB slot below takes 15.
        paramsMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));
        
        //!- the IDE controller controls the P4D1 and P4D2 bays
        Set controlleeSet = new HashSet();
        controlleeSet.add("P4D1");
        controlleeSet.add("P4D2");
        
        // The IDE controller is recorded as controlling both media bays.
        paramsMap.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controlleeSet);
        
        // Keyed by the updater object, so an existing entry for the same updater is replaced.
        pcParams.put(getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER), paramsMap);

        //!- create the usb slot
        paramsMap = new HashMap();
        paramsMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T4");
        paramsMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T4");
        paramsMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
        paramsMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));

        pcParams.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), paramsMap);
        
    }


}
