/*
 * Models the 9406_270 system unit. defaultLayout builds one eight-slot PCI group on bus 1 and
 * three drive-bay groups, then preloads a base IOP, an ECS IOA, a disk IOA and a CD-ROM. The other
 * methods find slots and groups by name in that layout, so defaultLayout must run first.
 * getRequiredFeatures adds 7104 or 7123 when the DB2 or DB3 bay holds parts, initValidaters blocks
 * removal of the base IOP, and getLVSlotNames and getNextAdjacentSlot map a slot to related slots.
 * The 284x base IOP preloaded in EMB is also the one excluded feature.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents an iSeries 9406_270 system unit.
 */
public class Tower_9406_270 extends Tower implements Serializable
{
	  /**
	  * Serialization version identifier.
	  */
	private static final long serialVersionUID = 1L;
    
	  /**
	   * Holds the Tower type
	   */
    public static final String TOWER_NAME = "9406_270";
    
	  /**
	   * Holds the Copyright notice
	   */
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
    
    /**
	  * Indicates the number of Drive Bays this tower supports
	  */
    public static final int numDriveBays = 3;
      
    /**
     * For a slot named C followed by digits, looks up the slot numbered one lower, padded to two
     * digits: C05 gives C04, C10 gives C09, C01 gives C00. Names not starting with C, such as EMB
     * or the drive bays, return null, and a non-numeric suffix throws RuntimeException.
     */
    public PartSlot getNextAdjacentSlot(PartSlot s) 
    {
        PartSlot tempSlot =  null;    
        
        String slotName = s.getName();
        
        int center = 0;
        
        if (slotName.charAt(0) == 'C')   	 //IOA
        {            
            try
            {   
                center = Integer.parseInt(s.getName().substring(1));
                           
                center--;
                
                String newCenter = String.valueOf(center);
                
                if (newCenter.length() == 1)
                {
                	newCenter = "0" + newCenter;
                }
               
                tempSlot = getSlotByName("C" + newCenter, null);                  
            }
            
            catch (NumberFormatException nfe)
            {
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + slotName);            
            }
            
		}                       
        
        return tempSlot;
    }

    
    public void defaultLayout() throws ConfigException
    {
        try
        {
            name = "9406_270";
            description = "IBM iSeries 9406_270 System Unit";

            removeAllSlotGroups();
            
            PCISlotGroup slotGroup1;
            
            slotGroup1 = new PCISlotGroup(8);
            
            slotGroup1.setBus(1);
            
            // Priorities are set explicitly and do not follow add order: EMB is 5 and C07 is 6,
            // C06 down to C02 run from 7 to 11, and C01 gets 12, the highest in the tower.
            slotGroup1.addSlot(new PCISlot("EMB", "IOP (Base)", 5));
            slotGroup1.addSlot(new PCISlot("C07", "ECS", 6));
            slotGroup1.addSlot(new PCISlot("C01", "Disk IOA", 12));
            slotGroup1.addSlot(new PCISlot("C06", "IOP/IOA", 7));
            slotGroup1.addSlot(new PCISlot("C05", "IOP/IOA", 8));
            slotGroup1.addSlot(new PCISlot("C04", "IOP/IOA/IXS", 9));
            slotGroup1.addSlot(new PCISlot("C03", "IOP/IOA", 10));
            slotGroup1.addSlot(new PCISlot("C02", "IOA", 11));

            addSlotGroup(slotGroup1);    
            
            // Only the DB1 group is assigned to partition 0. It also holds the tape/optical bay
            // D08 and the required CD/DVD bay D07, while DB2 and DB3 are single-bay groups with
            // priorities 1 and 0.
            DriveBayGroup bbGroup = new DriveBayGroup(3);
            bbGroup.setMaxDrives(6);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.setAssignedPartition(0);
            bbGroup.addSlot(new DriveBay("DB1", "Disk Drives", 2));
            bbGroup.addSlot(new DriveBay("D08", "Internal Tape/CD/DVD", 3));
            bbGroup.addSlot(new DriveBay("D07", "CD/DVD (Required)", 4));
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(6);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB2", "Disk Drives for #7104 System Unit Expansion", 1));
            addSlotGroup(bbGroup);
            
            bbGroup = new DriveBayGroup(1);
            bbGroup.setMaxDrives(6);
            bbGroup.setDrivesAvailable(bbGroup.getMaxDrives());
            bbGroup.addSlot(new DriveBay("DB3", "Disk Drives for #7123 DASD Expansion Unit", 0));
            addSlotGroup(bbGroup);
            
            getSlotGroup("EMB", null).getSlot("EMB").setAssignedPart(PartFactory.buildPart("284x", "PCIIOP")); //Base IOP 
            // C07 is reached through the EMB lookup because both slots are in the same PCI group.
            getSlotGroup("EMB", null).getSlot("C07").setAssignedPart(PartFactory.buildPart("9771", "PCIIOA"));  //Embedded IOA for the ECS slot.
            getSlotGroup("DB1", null).getSlot("D07").setAssignedPart(PartFactory.buildPart("4525", "CDROM"));
            
            PCICard diskIOA = (PCICard)PartFactory.buildPart("9767", "PCIIOA");  // Disk IOA
            
            // The disk IOA in C01 becomes the DB1 group's supporting IOA before its internal
            // connector is assigned.
            getSlotGroup("C01", null).getSlot("C01").setAssignedPart(diskIOA);
            ((DriveBayGroup)getSlotGroup("DB1", null)).setSupportingIOA(diskIOA);
            
            diskIOA.assignInternalConnector();
        }
        
        catch (Exception e) 
        {
            // Any failure, including a ConfigException from PartFactory, becomes an unchecked
            // RuntimeException that keeps only the cause's text.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());            
        }
    }

    
    public Part[] getExcludedFeatures() throws ConfigException 
    {
        Part[] returnList;
                
        returnList = new Part[1];
         
        // This is the same 284x base IOP that defaultLayout preloads into EMB. Building it can
        // throw ConfigException to the caller.
        returnList[0] = PartFactory.buildNonPlaceablePart("284x", "Generic"); //Base IOP
        
        return returnList;    
    }
    
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException 
    {    

        ArrayList returnableList = new ArrayList();

        // Adds 7104 when the DB2 bay holds any part and 7123 when DB3 does, in that order. For
        // example, parts in both give [7104, 7123], and none gives an empty array. The DB2 and DB3
        // groups must already exist, so defaultLayout has to have run.
        SlotGroup drBayGrp = this.getSlotGroup("DB2", null);  

        if (drBayGrp.hasAssignedParts())
        {
            returnableList.add(PartFactory.buildNonPlaceablePart("7104", "Generic"));
        }

        drBayGrp = this.getSlotGroup("DB3", null);
        
        if (drBayGrp.hasAssignedParts())
        {
            returnableList.add(PartFactory.buildNonPlaceablePart("7123", "Generic"));
        }        

        Part[] returnList = (Part[])returnableList.toArray(new Part[returnableList.size()]);
        
        returnList = setExistsForRequired(returnList);
        
        return returnList;    
    }
    
    public void initValidaters()
    {
        
        try
        {
           // Only the part in EMB, which is the base IOP after defaultLayout, receives the
           // validater that rejects removing a default part; a missing or empty EMB slot is
           // skipped.
           SlotGroup tempSlotGroup = getSlotGroup("EMB", null);
           
           if (tempSlotGroup != null) 
           {
                
               PartSlot containingSlot = tempSlotGroup.getSlot("EMB");
               
               if ((containingSlot != null) && (containingSlot.getAssignedPart() != null)) 
               {
                
                  Validater removeValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                  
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

    public String[] getLVSlotNames(String lpSlotName) 
    {
        SlotGroup tempSlotGroup = null;
        
        //The optical/tape bays stand alone; any other slot brings
        //along every slot of its group.
        if (lpSlotName.equals("D07") || lpSlotName.equals("D08")) {
            
            String[] newSlotNames = new String[1];
            
            newSlotNames[0] = lpSlotName;
            
            return newSlotNames;            
        }                    
        
        // Any other name returns every slot name of its group in add order. For example, C03 gives
        // EMB, C07, C01, C06, C05, C04, C03, C02, and DB1 gives DB1, D08, D07. A name with no
        // group gives null.
        tempSlotGroup = getSlotGroup(lpSlotName, null);
           
        if (tempSlotGroup != null) 
        {
            String[] newSlotNames = new String[tempSlotGroup.getNumSlots()];
            
            for (int i = 0; i < tempSlotGroup.getNumSlots(); i++) 
            {
                newSlotNames[i] = tempSlotGroup.getSlot(i).getName();
            }            
            return newSlotNames;
        }
        return null;
    }
}
