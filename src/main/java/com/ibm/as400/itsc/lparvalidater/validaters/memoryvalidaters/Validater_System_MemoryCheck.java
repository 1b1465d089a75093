package com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HypervisorCalculatorLPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validates the minimum, desired and maximum memory settings of all partitions
 * against the system memory.
 */
public class Validater_System_MemoryCheck extends Validater
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

    Validater_System_MemoryCheck()
    {}

    /**
     * Determine if the total minimum and desired memory for all partitions on the system does not exceed
     * the total system memory, and that each partition's memory settings are valid.
     */
    public void validate( LPARConfig config )
    throws ConfigException
    {
        // store all partitions in a vector
        Vector parts = new Vector();
        Vector exceptions = new Vector();
        for( int i = 0; i < config.getNumPartitions(); i++)
            parts.add( config.getPartition(i) );

        ConfigException memoryException = null;
        // Once true, the partition loop stops after the current partition and the later checks are
        // skipped. The check against the version minimum adds errors without setting it, so those
        // errors can build up across partitions.
        boolean exceptionThrown = false;
        String msg;

        // Get total min and desired memory for each partition
        // Get the total system memory
        int totalMinMemory = 0;
        int totalDesiredMemory = 0;
        // Only the first tower's memory counts as system memory. It is scaled by 1024 and
        // truncated, so 2.5 becomes 2560.
        int systemMemory = (int)( (config.getTower(0).getMemory()) * 1024.0 );

        // memory left over once the partitions have been given their share
        double remainingMem = TotalSystemValidationHelper.calculateTotalAvailableResources(
                "90",
                config, parts );
        // An overcommitted system is reported once, and the per-partition checks are skipped. The
        // amount in the message is the absolute unallocated memory, not remainingMem.
        if( remainingMem < 0 )
        {
            // The min sizes are too big for the system
            memoryException = new ConfigException( "Total partition memory exceeds available system memory by "
                    + Math.abs( TotalSystemValidationHelper.getUnallocatedMemory(config) ),
                    ConfigException.TYPE_PARTITION );
            exceptions.add(memoryException);
            exceptionThrown = true;
        }

        // The logical memory block size. It is a floor for desired memory, and on Squadrons or
        // later systems it is also the required increment.
        int lmbSizeInMB = HypervisorCalculatorLPARConfig.getLMBSizeInMB(config);

        // Check for min/desired/max memory less than each partitions min memory size
        int size;
        // Totals cover only the partitions visited before the loop stops. The total checks below
        // are skipped in that case anyway.
        for( int i = 0, J = parts.size(); !exceptionThrown && i < J; i++ )
        {
            Partition p = config.getPartition( i );
            double minMem = config.getProperties().getPartitionMinimumMemory(p.getVersion());
            /***************************************************************
             * Since minimum size in Squadrons is not a constant, it is
             * taken from HypervisorCalculatorLPARConfig.getMinimumPartitionMemoryInMB.
             ***************************************************************
             */
            if (config.isSquadronsSystem())
            {
            	minMem = HypervisorCalculatorLPARConfig.getMinimumPartitionMemoryInMB(config, p);
            }
            // getMemory is the partition's minimum memory. Failing here does not stop the loop.
            if (p.getMemory() < minMem)
            {
                msg = MessageFormat.format(
                		LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesMinMemoryRequirement"), p.getDescription(), new Double(minMem));
                memoryException = new ConfigException( msg, ConfigException.TYPE_PARTITION );
                exceptions.add(memoryException);
            }

            int desiredMem = p.getDesiredMemory();
            // Example: a version minimum of 128 with a block size of 256 gives 256 on non-Power4
            // systems and 128 on Power4.
            size = config.getProperties().getMinimumMemoryForPartition(p.getVersion());

            /*************************************************************
             * The memory block size is the minimum when it is larger than
             * the version's minimum, except on Power4 systems.
             *************************************************************
             */
            if (lmbSizeInMB > size )
            {
                if( !(config.getProperties().isPower4System(config.getSystemTowerName())) )
                    size = lmbSizeInMB;
            }

            if( !exceptionThrown && desiredMem < size )
            {
                msg = LPARValidaterErrorMessages.getErrorMessage( "Partition.error.PartitionMinMemory", new Object[]{p.getDescription(),p.getVersion(), new Integer(size)});
                exceptionThrown = true;
                memoryException = new ConfigException( msg, ConfigException.TYPE_PARTITION );
                exceptions.add(memoryException);
            }

            // Only the first failing check in this chain is reported for a partition, so the order
            // decides which message is shown.
            if( !exceptionThrown )
            {
                // Check for being out of range on max memory options for a partition
                if (p.getMemory() > systemMemory)
                {
                    msg = "Minimum memory for partition " + p.getDescription()
                          + " is greater than the system memory.";
                    exceptionThrown = true;
                    memoryException = new ConfigException( msg,
                                                       ConfigException.TYPE_PARTITION );
                    exceptions.add(memoryException);
                }
                else
                    if (p.getDesiredMemory() > systemMemory)
                    {
                        msg = "Desired memory for partition " + p.getDescription()
                              + " is greater than the system memory.";
                        exceptionThrown = true;
                        memoryException = new ConfigException( msg,
                                                           ConfigException.TYPE_PARTITION );
                        exceptions.add(memoryException);
                    }
                    else
                        if (p.getMaxMemory() > systemMemory)
                        {
                            msg = "Maximum memory for partition " + p.getDescription()
                                  + " is greater than the system memory.";
                            exceptionThrown = true;
                            memoryException = new ConfigException( msg, ConfigException.TYPE_PARTITION );
                            exceptions.add(memoryException);
                        }
                        else
                            if (p.getMemory() > p.getDesiredMemory())
                            {
                                msg = "Minimum memory must be less than the desired memory for partition "
                                      + p.getDescription() + ".";
                                exceptionThrown = true;
                                memoryException = new ConfigException( msg,
                                                                   ConfigException.TYPE_PARTITION );
                                exceptions.add(memoryException);
                            }
                            else
                                if (p.getDesiredMemory() > p.getMaxMemory())
                                {
                                    msg = "Desired memory must be less than the maximum memory for partition "
                                          + p.getDescription() + ".";
                                    exceptionThrown = true;
                                    memoryException = new ConfigException( msg,
                                                                       ConfigException.TYPE_PARTITION );
                                    exceptions.add(memoryException);
                                }
            }

            totalMinMemory += p.getMemory();
            totalDesiredMemory += p.getDesiredMemory();

            // check for valid memory block size increments
            if( !exceptionThrown && config.getProperties().isSquadronsOrLaterSystem(config.getSystemTowerName()))
            {
                // Each of minimum, desired and maximum must be a whole multiple of the block size,
                // and only the first that is not gets reported. With a block size of 256, a value
                // of 1000 fails and the message suggests 768.
                int[] numbers = { p.getMemory(), p.getDesiredMemory(), p.getMaxMemory() };

                String[] names = { "Minimum", "Desired", "Maximum" };

                for(int j = 0; !exceptionThrown && j < numbers.length; j++ )
                {
                    if( !checkMemoryIncrement( numbers[j], lmbSizeInMB ) )
                    {
                        exceptionThrown = true;
                        String errorMsg = LPARValidaterErrorMessages.getErrorMessage( "Partition.error.PartitionBlockSize", 
                                    new Object[]{
                                        names[j],
                                        p.getDescription(), 
                                        new Integer(lmbSizeInMB), 
                                    new Integer(lowestMemoryIncrement( numbers[j], lmbSizeInMB))} );
                        exceptions.add(new ConfigException(errorMsg,
                                ConfigException.TYPE_PARTITION ));

                    }
                }
            }

            // Power4 systems check only the minimum, against a fixed 16 MB block. This check runs
            // even after an earlier error in this partition.
            if (config.getProperties().isPower4System(config.getSystemTowerName()))
            {
                // Check for valid memory block size increments
                int memDie = p.getMemory();
                int bsize = 16; // 16MB memory block size
                if( !checkMemoryIncrement( memDie, bsize ) )
                {
                    exceptionThrown = true;
                    String errorMsg = LPARValidaterErrorMessages.getErrorMessage( "Partition.error.PartitionBlockSize", 
                                new Object[] {"The", p.getDescription(),
                                                                    new Integer(bsize), 
                                                                    new Integer(lowestMemoryIncrement( memDie,bsize))} );
                    exceptions.add(new ConfigException(errorMsg, ConfigException.TYPE_PARTITION ));
                }
            }
        }

        // min memory requirement of pHyp cannot be more than total memory
        // Thus total system min + pHyp min cannot be more than total memory
        long totalpHypMin_ = TotalSystemValidationHelper.getTotalpHypMemoryRequired(config);
        // totalpHypMin_ is a long, so the sums are compared as long. The desired total is checked
        // only if the minimum total passed.
        if( !exceptionThrown && (totalMinMemory + totalpHypMin_) > systemMemory)
        {
            msg = "Total minimum memory for all partitions is greater than the system memory.";
            exceptionThrown = true;
            exceptions.add(new ConfigException( msg,
                                                ConfigException.TYPE_PARTITION ));
        }

        if( !exceptionThrown && (totalDesiredMemory + totalpHypMin_) > systemMemory)
        {
            msg = "Total desired memory for all partitions is greater than the system memory.";
            exceptionThrown = true;
            exceptions.add(new ConfigException( msg,
                                                ConfigException.TYPE_PARTITION ));
        }

        // Errors from the version-minimum check can be present while exceptionThrown is still
        // false, hence the size test.
        if(exceptionThrown || (exceptions.size() > 0))
            throw new ConfigException( exceptions);
    }

    /**
     * @param  val   value
     * @param  bsize block size
     * @return true if val is a multiple of the given block size
     */
    public static boolean checkMemoryIncrement( int val, int bsize )
    {
        // Zero passes as a multiple of any non-zero block size. A block size of 0 makes % throw
        // ArithmeticException.
        boolean valid = false;

        if( val%bsize == 0 )
            valid = true;

        return valid;
    }

    /**
     * @param  val   value
     * @param  bsize block size
     * @return the closest valid increment amount that is less than [or equal to] the input value
     */
    public static int lowestMemoryIncrement( int val, int bsize )
    {
        int stdval = 0;

        // Example: val 1000 with bsize 256 gives 1000 - 232 = 768. An exact multiple is returned
        // unchanged.
        stdval = (val - val%bsize);

        return stdval;
    }
}
