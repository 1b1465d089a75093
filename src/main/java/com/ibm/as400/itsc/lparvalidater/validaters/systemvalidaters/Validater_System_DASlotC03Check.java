package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 This class looks at the first I/O tower of a 9406-595 system.
 <P>
 A warning is displayed for any disk IOA placed in slot C03, and when more
 than eight disk IOAs support the internal drive bays.
 */
public class Validater_System_DASlotC03Check
 extends Validater
{
    
    /** Copyright notice string. */
    public static final String COPYRIGHT = "(C)Copyright Example Holdings 2006";

    /** Tower type that is checked */
    private static final String TOWER_NAME = "9406_595";
    
    /** Slot C03 */
    private static final String SLOT_NAME = "C03";
    
    /** Maximum 8 Disk IOA is allowed */
    private static final int INTERNAL_DISK_IOA_MAX = 8;

    /** The array list holding all of the disk IOAs */
    private ArrayList<String> diskIOAsList = new ArrayList<String>();



    /**
    Constructor that makes the class inaccessible to the general public.
     */
    Validater_System_DASlotC03Check()
    {
        
        /** these are disk IOAs */
        diskIOAsList.add("0628");
        diskIOAsList.add("0645");
        diskIOAsList.add("0647");
        diskIOAsList.add("0648");
        
    }
    
    

    /**
       Allows the class to check for any condition that needs to be checked.
       <P>
     * @param        systemDataStruct A description of the system(towers).
     * @exception       ConfigException If there are errors with the configuration.
       */
    public void validate( LPARConfig systemDataStruct )
     throws ConfigException
    {
        java.util.Vector allExceptions = new java.util.Vector();
        
        // This assumes a first I/O tower exists; any tower not named TOWER_NAME is skipped without
        // a message.
        Tower tower = systemDataStruct.getFirstIOTower();
        
        /* only a 595 first I/O tower is checked */
        if (    tower.getName().equals(TOWER_NAME))
        {
            /* check if any disk adapters in the slot C03 */ 
            inC03Placement(tower, allExceptions);

            /* check internal disk device adapter support maximum */ 
            internalDiskIOAMaximumCheck(tower, allExceptions);
         
        }
    
        if (allExceptions.size()>0)
            throw new ConfigException(allExceptions);

    }


    /**
     * check if any disk adapters in slot C03
     */
    private void inC03Placement(Tower tower, java.util.Vector allExceptions)
    {
            
            /* get part in slot C03 */
            Part partOnC03 = tower.getSlotByName(SLOT_NAME, null).getAssignedPart();
            
            /* no part in slot C03 */
            if  (partOnC03 == null)
                return;

            // Only the listed disk IOA names are warned about; any other part in C03 passes.
            if (diskIOAsList.contains(partOnC03.getName()))
            {
                allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaSlotC03"),
                        new Object[] { partOnC03.getName() }) ) );
            }
            
            return;
      }

    /**
     * Check the number of disk IOA does not exceed the maximum
     */
    public void internalDiskIOAMaximumCheck(Tower tower, Vector<ConfigException> allExceptions)
    {
        
        // Keyed by the slot name of the supporting IOA, so one IOA supporting several drive bay
        // groups counts once. Nine different slots give the warning, and eight do not.
        Set<String> usedDriveBays = new HashSet<String>();
        
        int numSlotGroups = tower.getNumSlotGroups();
        
        for( int g=0; g < numSlotGroups; g++ )
        {
            
            SlotGroup slotgroup = tower.getSlotGroup( g );
            
            // Only drive bay groups count toward the maximum.
            if (!(slotgroup instanceof DriveBayGroup))
                continue;

            DriveBayGroup driveBayGroup = (DriveBayGroup)slotgroup;
            
            Part ioaPart = driveBayGroup.getSupportingIOA();
            
            // Unsupported bays and IOAs not in diskIOAsList are not counted.
            if ((ioaPart != null) && (diskIOAsList.contains(ioaPart.getName())))
                usedDriveBays.add(ioaPart.getContainingSlot().getName());
                
        }
        
        /* maximum 8 disk IOA used for this system, any more than 8 we need to issue warning */
        if (usedDriveBays.size() > INTERNAL_DISK_IOA_MAX)
        {
            allExceptions.add( new ConfigException( java.text.MessageFormat.format(
                    LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaInitialMax"),
                    new Object[] {}) ) );
        }
        
        return;
    }
    
}
