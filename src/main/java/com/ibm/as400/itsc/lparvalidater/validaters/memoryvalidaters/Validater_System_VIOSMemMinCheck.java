package com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HypervisorCalculatorLPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class validates that the desired memory for partitions running the Virtual I/O server is 
 * at least the minimum required.
 *
 */
public class Validater_System_VIOSMemMinCheck extends Validater
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

    Validater_System_VIOSMemMinCheck()
    {}

    /**
     * Validates to ensure that the partitions which run virtual IO servers have the minimum
     * amount of memory required. 
     */
    public void validate( LPARConfig config )
    throws ConfigException
    {
        // Every VIOS partition that is short is recorded; the loop does not stop at the first.
        Vector errors = new Vector();
        int size;
        int lmbSizeInMB = HypervisorCalculatorLPARConfig.getLMBSizeInMB(config);

        for (int i = 0, J = config.getNumPartitions(); i < J; i++)
        {
            Partition p = config.getPartition(i);
            if( p.isVirtualIOServer() )
            {
                // Only desired memory is checked here, not minimum or maximum.
                size = p.getDesiredMemory();

                // The floor is the larger of the version minimum and the block size, with no
                // Power4 exception here. A minimum of 512 and a block of 256 gives 512.
                int minSize = config.getProperties().getMinimumMemoryForPartition(p.getVersion());
                if(lmbSizeInMB > minSize)
                    minSize = lmbSizeInMB;
                if(size < minSize)  // partition is running virtual IO server but not enough memory
                {
                   String errorStr = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.PartitionMinMemory"), p.getDescription(), p.getVersion(), new Integer( minSize ));
                   ConfigException configException = new ConfigException(ConfigException.ERROR, errorStr);
                   errors.add(configException);
                }
            }
        }
        // throw a configexception if one or more errors happened.
        if(errors.size() > 0)
        {
           // All collected errors are handed over together.
           throwExceptionIfNeeded(errors);
        }
    }
}
