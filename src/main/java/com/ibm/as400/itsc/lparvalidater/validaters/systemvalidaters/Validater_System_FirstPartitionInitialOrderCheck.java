package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
   This class checks the first partition of a system: it should be
   AIX/Linux for pSeries systems and iSeries for iSeries systems.
 */
public class Validater_System_FirstPartitionInitialOrderCheck
 extends Validater
{
    /** Copyright notice string. */
    public static final String COPYRIGHT = "(C)Copyright Example Holdings 2007";
   

    /**
       Constructor that makes the class inaccessible to the general public.
     */
    Validater_System_FirstPartitionInitialOrderCheck()
    {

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

		// foundAIXPartition is also set for a Linux partition.
		boolean foundAIXPartition = false;
		boolean foundiSeriesPartition = false;

        //Looking @ first partition
        Partition partition=systemDataStruct.getPartition(0);
        
                
        // With no partition 0, both flags stay false, so each matching system type gets its
        // warning.
        if (partition!=null)
        {
        	if (partition.isiSeries())
            {
            	foundiSeriesPartition = true;
            }
            if (partition.isAixPartition())
            {
            	foundAIXPartition = true;
            }
            if (partition.isLinux())
            {
            	foundAIXPartition = true;
            }
        }

        // The two tests are independent, so a system matching both gets both warnings when neither
        // flag is set.
        if (systemDataStruct.isPSeriesSquadronsOrLaterSystem() &&
			!foundAIXPartition)
        {
        	allExceptions.add(buildException("System.warning.FirstPartitionForPSeriesInitialOrder"));
        }
        if (systemDataStruct.isISeriesSquadronsSystem() &&
			!foundiSeriesPartition)
        {
        	allExceptions.add(buildException("System.warning.FirstPartitionForISeriesInitialOrder"));
        }

        if (allExceptions.size()>0)
            throw new ConfigException(allExceptions);

        return;
    }


    /**
     * Builds the exception from the message key with no message arguments, passing the same
     * numeric values for every warning of this class.
     */
    ConfigException buildException(String key)
    {
    	return new ConfigException(ConfigException.WARNING, 
        		java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage( key ),
        		new Object[]{ }), 
        		ConfigException.TYPE_PARTITION);
    }    
    
}
