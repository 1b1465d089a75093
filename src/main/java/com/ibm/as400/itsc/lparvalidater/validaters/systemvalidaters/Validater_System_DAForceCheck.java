package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.TreeSet;

/**
 This class provides validater checks for disk adapter placements on specific systems.
 If the user has certain disk adapters in a 520 or 550 system, a warning is issued.
 <P>
 The disk adapters cards are 0628, 0645, 0647, 0648. If these adapters are configured in 
 a 520 system, either an FC6584 or an FC6594 adapter card is needed.
 <P>
 If these adapters are configured in a 9406-550 system, the FC6493 warning is issued.
 */
public class Validater_System_DAForceCheck extends Validater
{
    
    /** Copyright notice string. */
    public static final String COPYRIGHT = "(C)Copyright Example Holdings 2006";

    
    /**
     Constructor that makes the class inaccessible to 
     the general public.
     */
    Validater_System_DAForceCheck()
    {
    }
    
    
    /**
     Allows the class to check for any condition that needs to be checked.
     <P>
     * @param        systemDataStruct  A description of the system.
     * @exception       ConfigException If there are errors with the configuration.
     */
    public void validate( LPARConfig systemDataStruct ) 
        throws ConfigException
    {
        java.util.Vector allExceptions = new java.util.Vector();
        
        /* only the first tower is checked */
        Tower tower = systemDataStruct.getTower(0);
        
        /*
         find out if certain disk adapter exists in this system
         */
        int numSlotGroups = -1;

        // Compared below against "9406_520", "9405_520" and "9406_550"; any other name produces no
        // warning.
        String marketingTypeModel = tower.getName();
        
        // A TreeSet keeps each adapter name once and in sorted order, so adapters in any slot
        // order give a message such as "0645 0648 ", trailing space included.
        TreeSet<String> daList = new TreeSet<String>();
        
        boolean tf6584 = false;
        boolean tf6594 = false;
        
        numSlotGroups = tower.getNumSlotGroups();
        for( int g=0; g < numSlotGroups; g++ )
        {
            SlotGroup slotgroup = tower.getSlotGroup( g );

            // The walk ends when getNextSlotIndex returns -1.
            for( int s=slotgroup.getFirstSlotIndex(); s != -1 && s < slotgroup.getNumSlots(); s=slotgroup.getNextSlotIndex( s ) )
            {
                Part part = slotgroup.getSlot( s ).getAssignedPart();
                // Empty slots are skipped.
                if ( part == null )
                    continue;
                
                if (part.getName().equals("6584"))
                    tf6584 = true;
                
                if (part.getName().equals("6594"))
                    tf6594 = true;

                
                if (part.getName().equals("0628") ||
                    part.getName().equals("0645") ||
                    part.getName().equals("0647") ||
                    part.getName().equals("0648"))
                    daList.add(part.getName());
            }
        }
        
            // No warning is issued unless at least one listed adapter is present; a 6584 or 6594
            // card alone produces nothing.
            if (daList.size() > 0)
            {
                StringBuffer daListString = new StringBuffer();
                
                /* build a space-separated list of the disk adapters found */
                Iterator it = daList.iterator();
                while (it.hasNext())
                {
                    String daName = (String)it.next();
                    daListString.append(daName).append(" ");
                }
                
                // On 520 models, either a 6584 or a 6594 card anywhere in the tower suppresses the
                // warning.
                if ((marketingTypeModel.equals("9406_520") ||
                     marketingTypeModel.equals("9405_520")) &&
                   !tf6584 && /* no 6584 card in 520 system */
                   !tf6594)   /* no 6594 card in 520 system */
                {
                    allExceptions.add(new ConfigException( java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaNeed6584_6594"), new Object[] { daListString.toString() })));
                }
                
                // On 9406_550 the warning is issued whenever a listed adapter is present, whatever
                // other cards exist.
                if (marketingTypeModel.equals("9406_550"))
                {
                    allExceptions.add(new ConfigException( java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.warn.DaNeed6493"), new Object[] { daListString.toString() })));
                    
                }
                
                
           }  

        // The warnings are still delivered as one thrown ConfigException.
        if (allExceptions.size()>0)
            
                throw new ConfigException(allExceptions);
    }
}
