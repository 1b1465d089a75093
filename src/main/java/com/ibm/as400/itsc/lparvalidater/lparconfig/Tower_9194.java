/*
 * Describes the 9194 tower, which is not the system unit and inherits from Tower_5094 while
 * overriding its layout and feature rules. defaultLayout must run first. It rebuilds the slot
 * groups, and it preloads a base IOP, an ECS IOA, a disk IOA and a CD-ROM unless the processor
 * package from the PROCESSOR_PACKAGE requisite allows IOP-less operation only. getRequiredFeatures
 * and initValidaters then read that layout: the first adds a 5168 feature for populated DB1/DB2
 * bays, and the second puts a remove check on the C03 part. Failures inside defaultLayout,
 * getRequiredFeatures and initValidaters are rethrown as RuntimeException with the tower name.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.util.ArrayList;
import java.util.Vector;

public class Tower_9194 extends Tower_5094 
{
	  /**
	  * Holds the Copyright notice
	  */
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
    
    /**
     * Serialization version identifier.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns false: the 9194 is not the system unit.
     */
    public boolean isSystemUnit()
    {
        return false;
    }
    
    /**
     * Names the two values this tower needs from the system before it can be built. defaultLayout
     * later reads PROCESSOR_PACKAGE through getBuildTowerRequisiteValue to decide whether to
     * preload parts. A new array is returned on each call.
     */
    public String[] getBuildTowerRequisiteList() {
        String[] reqTowers = new String[2];
        reqTowers[0] = "SYSTEM_TOWER_NAME";
        reqTowers[1] = "PROCESSOR_PACKAGE" ;
        
        return reqTowers;
    }
    
    public void defaultLayout() throws ConfigException
    {
        try
        {
            name = "9194";
            description = "9194-1";

            // Clears earlier groups so that a repeated call rebuilds the layout instead of adding
            // a second copy of every slot.
            removeAllSlotGroups();
            
            // Each slot and bay takes the current priority, which is then lowered by one, so
            // priority follows declaration order. C01 gets 24, C15 gets 11, DB2-2 gets 10, DB3-0
            // gets 2, and the last bay, D42, gets 0. Adding a slot anywhere shifts every later
            // value down by one and would push D42 below zero.
            int priority = 24;
            // Create the iSeries-specific slots and groups.
            PCISlotGroup slotGroup1;
            
            // Bus 1 holds four slots, C01 to C04; buses 2 and 3 below each hold five.
            slotGroup1 = new PCISlotGroup(4);
   
            slotGroup1.setBus(1);
            
            slotGroup1.addSlot(new PCISlot("C01", "IOP (Base)", priority--));
            slotGroup1.addSlot(new PCISlot("C02", "ECS (IOA)", priority--));
            slotGroup1.addSlot(new PCISlot("C03", "DISK IOA", priority--));
            slotGroup1.addSlot(new PCISlot("C04", "IOA", priority--));
            
            addSlotGroup(slotGroup1);
            
            PCISlotGroup slotGroup2;
            
            slotGroup2 = new PCISlotGroup(5);
            
            slotGroup2.setBus(2);
        
            slotGroup2.addSlot(new PCISlot("C05", "IOP/IOA/IXS", priority--));
            slotGroup2.addSlot(new PCISlot("C06", "IOP/IOA", priority--));
            slotGroup2.addSlot(new PCISlot("C07", "IOP/IOA", priority--));
            slotGroup2.addSlot(new PCISlot("C08", "IOP/IOA", priority--));
            slotGroup2.addSlot(new PCISlot("C09", "IOA", priority--));
        
            addSlotGroup(slotGroup2);
            
            PCISlotGroup slotGroup3;
            
            slotGroup3 = new PCISlotGroup(5);

            slotGroup3.setBus(3);
            
            slotGroup3.addSlot(new PCISlot("C11", "IOP/IOA/IXS", priority--));
            slotGroup3.addSlot(new PCISlot("C12", "IOP/IOA", priority--));
            slotGroup3.addSlot(new PCISlot("C13", "IOP/IOA", priority--));
            slotGroup3.addSlot(new PCISlot("C14", "IOP/IOA", priority--));
            slotGroup3.addSlot(new PCISlot("C15", "IOA", priority--));
            
            addSlotGroup(slotGroup3);
            
            // Each of the nine DB groups that follow has one five-drive bay, and drivesAvailable
            // starts equal to the maximum, so all five drives count as available at first.
            DriveBayGroup bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB2-2", "D26,D27,D28,D29,D30", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB2-2");
            
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB2-1", "D16,D17,D18,D19,D20", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB2-1");
            
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB2-0", "D06,D07,D08,D09,D10", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB2-0");
            
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB1-2", "D21,D22,D23,D24,D25", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB1-2");
            // Only DB1-2 and DB3-2 set this flag; DB3-0 sets the soft-boundary flag instead.
            bbGroup.setDBDirveGreenSeperationLine(true);
            
            addSlotGroup(bbGroup);

            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB1-1", "D11,D12,D13,D14,D15", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB1-1");
            
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB1-0", "D01,D02,D03,D04,D05", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB1-0");
            
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB3-2", "D46,D47,D48,D49,D50", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB3-2");
            bbGroup.setDBDirveGreenSeperationLine(true);
            
            addSlotGroup(bbGroup);

            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB3-1", "D36,D37,D38,D39,D40", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB3-1");
            
            addSlotGroup(bbGroup);

            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(5);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());

            // Only this last group is given a bus (0). It holds three bays: DB3-0, the required
            // CD/DVD bay D41 and the tape/optical bay D42.
            bbGroup.setBus(0);
            
            bbGroup.addSlot(new DriveBay("DB3-0", "D31,D32,D33,D34,D35", priority--));
            bbGroup.addSlot(new DriveBay("D41", "CD/DVD (Required)", priority--));
            bbGroup.addSlot(new DriveBay("D42", "Internal Tape/CD/DVD", priority--));
            bbGroup.setExpanded(false);
            bbGroup.setName("DB3-0");
            bbGroup.setSoftBoundaryPinkLine(true);
            
            addSlotGroup(bbGroup);
            
            // The properties lookup decides whether this processor package is limited to IOP-less
            // configurations. If it is, the block below is skipped and every slot and bay is left
            // empty.
            String proc = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
            
            boolean IOPlessOnly = LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(proc);
            
            if (!IOPlessOnly) {
                Part part = PartFactory.buildPart("9844", "PCIIOP");   //IOP
                // Places the 9844 IOP in C01 and the 9793 IOA in C02, recording this tower as each
                // part's container.
                getSlotGroup("C01", null).getSlot("C01").setAssignedPart(part);
                part.setContainingTower(this);
                part = PartFactory.buildPart("9793", "PCIIOA");   //Embedded IOA for the ECS slot.
                
                getSlotGroup("C02", null).getSlot("C02").setAssignedPart(part);
                part.setContainingTower(this);
                
                PCICard diskIOA = (PCICard)PartFactory.buildPart("2780", "PCIIOA");  // Drive IOA
                
                diskIOA.setContainingTower(this);
                
                // The disk IOA is given its drive value under the 9406_595 key and the drive bay
                // group controllers are refreshed before the card is placed in C03.
                setIOADriveValue("9406_595", diskIOA);
                updateDriveBayGroupControllers();
                
                getSlotGroup("C03", null).getSlot("C03").setAssignedPart(diskIOA);
                
                part = PartFactory.buildPart("4631", "CDROM");
                
                getSlotGroup("D41", null).getSlot("D41").setAssignedPart(part);
                part.setContainingTower(this);
                ((DriveBayGroup)getSlotGroup("D41", null)).setSupportingIOA(diskIOA);
                // Runs only after the D41 group (the DB3-0 group) has been linked to the disk IOA
                // as its supporting IOA.
                diskIOA.assignInternalConnector();
            }

        
        }
        
        catch (Exception e)
        {
            // Any failure here, including a ConfigException from PartFactory, becomes an unchecked
            // RuntimeException that keeps only the cause's text.
            throw new RuntimeException("Internal error in " + getName() + ": " + e.toString());            
        }
    }
    
    /**
     * Returns at most one part, a 5168, and only when no tower named 8294 is in the configuration
     * and some DB1 or DB2 bay has an assigned part; DB3 bays are never checked. Example: an 8294
     * anywhere gives an empty array, while no 8294 and a part in DB2-0 gives one 5168.
     */
    public Part[] getRequiredFeatures(LPARConfig config) 
    {
        Part[] returnList = null;
        ArrayList returnableList = new ArrayList();
        int idx = 0;
        boolean a8294Found = false;
        
        try
        {   
            
            int tempNumTowers = config.getNumTowers();
            
            for (idx = 0; idx <  tempNumTowers; idx++)
            {
                Tower tempTower = config.getTower(idx);
                
                if (tempTower.getName().equals("8294")) 
                {
                
                    a8294Found = true;
                    break;
                }                    
            }
            
            if (!a8294Found) 
            {
                
                Vector driveBays = getDriveBayGroups();
                
                // The labelled break leaves both loops at the first populated DB1/DB2 slot, so the
                // 5168 is added once however many bays are filled.
                outer:
                for (int i = 0; i < driveBays.size(); i++)
                {
                    DriveBayGroup tempGroup = (DriveBayGroup) driveBays.elementAt(i);
                    
                    int slotCount = tempGroup.getNumSlots();
                    
                    for (int j = 0; j < slotCount; j++)
                    {                   
                        PartSlot tempSlot = tempGroup.getSlot(j);
                        
                        String slotName = tempSlot.getName();
                        
                        if (slotName.startsWith("DB2-") || (slotName.startsWith("DB1-")))
                        {
                          
                            if (tempSlot.getAssignedPart() != null) 
                            {
                            
                               returnableList.add(PartFactory.buildNonPlaceablePart("5168", "Generic"));
                               
                               break outer;
                            
                            }                                        
                        }
                    }
                }                                                
            }
        
        }
        
        catch (Exception e)
        {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());            
        }
        
        // The array is built after the try block, so when nothing qualifies a zero-length array is
        // passed to setExistsForRequired.
        returnList = (Part[])returnableList.toArray(new Part[returnableList.size()]);
        returnList = setExistsForRequired(returnList);
        
        return returnList;
    } 
    
    public Part[] getExcludedFeatures() 
    {
        
        // Returns a zero-length array rather than null: this tower excludes no features.
        Part[] returnList = new Part[0];              
                   
        return returnList;
    } 
    
     //Add Card Validater remove check to C03
    public void initValidaters()
    {
        
        try
        {
           // Does nothing when C03 is missing or empty, as after an IOP-less-only defaultLayout.
           // Otherwise the card in C03 receives the remove check for the drives it supports.
           SlotGroup tempSlotGroup = getSlotGroup("C03", null);
           
           if (tempSlotGroup != null) 
           {
               
               PartSlot containingSlot = tempSlotGroup.getSlot("C03");
               
               if ((containingSlot != null) && (containingSlot.getAssignedPart() != null)) 
               {
                
                  Validater removeValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                  
                  containingSlot.getAssignedPart().addRemoveValidater(removeValidater);
 
               }               
           }           
           return;
        }
        
        catch (Exception e)
        {
            throw new RuntimeException("Internal error in Tower "+ getName() + ": " + e.toString());
        }
    }

    
    /**
     * The AdditionalFeatures objects needed to be set so the user will have these features
     * available for use in the UI.
     * <p>
     * Provides HSLRIO 7818, quantity 4 with more than one processor node, else 2.
     * 
     * @param config
     * @return additional features
     */
    public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig config) {
     
        AdditionalFeatures additionalFeatures = null;

        Part[] features = new Part[1];
        
        HSLRIO tempHSLRIO = null;
        
        try {
             tempHSLRIO = (HSLRIO)PartFactory.buildNonPlaceablePart("7818", "HSLRIO");
        }
    
        catch (com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException ce) {
                // The stack trace is printed and the error rethrown unchecked, so no features are
                // returned in this case.
                ce.printStackTrace();
                throw new RuntimeException("ConfigException (" + ce.getMessage() + ") trying to build HSLRIO 7818 in Tower_9119_595.getInitialAdditionalFeatures");
        }
            
        // The node count comes from tower 0 of the configuration, not from this tower, and is
        // taken for the system tower name. For example, 2 nodes give quantity 4, while 1 or 0
        // nodes give 2.
        Tower tower = config.getTower(0);
            
        int numProcessorNodes = tower.getNumProcessorNodes(config.getSystemTowerName());
            
        if (numProcessorNodes > 1) 
        {
            tempHSLRIO.setQuantity(4);
        } 
        else 
        {
            tempHSLRIO.setQuantity(2);            
        }            

        features[0] = tempHSLRIO;

        additionalFeatures = new AdditionalFeatures(features);
                
        return additionalFeatures;
    }
    
    public boolean systemUsesDynamicTowerMaximums()
    {
        return true;
    }
    
    
    /**
     * Checks whether the card may drive the internal disks of this tower.
     * 
     * @param targetSlotGroup
     * @param targetSlot
     * @param newPart
     * @param targetTower
     * @param systemTower
     * 
     * @return boolean   True = it is okay to add a controlling IOA, False = it is NOT okay to add a controlling
     * IOA.
     */
    public boolean isOkForControllingIOA(SlotGroup targetSlotGroup, PartSlot targetSlot, PCICard newPart, DriveBayGroup targetTower, DriveBayGroup systemTower) {
        
        String cardType = newPart.getName();
        
        // The answer depends only on the properties lookup keyed on the card's name and this
        // tower's internal name.
        boolean okForThisIOA = prop.canFeatureDriveInternalDiskForTower(cardType, getNameInternal());
        
        if (!okForThisIOA) {
            
            return false;
        }            
        
        return true;
    }
}
