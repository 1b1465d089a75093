package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.P5ValidationSupport;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
  Check to see that you are able to create the shared processor pools specified
  in your configuration.
  <p>
  Affects: Shared Processor Pools (all)
  @int
**/ 

public class Validater_Shared_Processor_Pools extends Validater implements P5ValidationSupport
{
    public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2007";

    /**
     *  Constructor.
     *
     */
    Validater_Shared_Processor_Pools()
    {
    }

    /**
     *  Validate shared processor pool configuration.
     *
     *  @param theConfig The Lpar Plan
     *
     * @exception ConfigException Whenever an error is detected in the Lpar Plan
     *                            that does not allow the Shared Processor Pool
     *                            to be saved on the Server
     **/    
    @Override
    public void validate(LPARConfig theConfig) throws ConfigException
    {
        // Get the tower on the config
        Tower tower = theConfig.getTower(0);
        // Without tower 0 no pool is validated.
        if (tower == null) return;

        // Get the number of active processors on the tower
        int activeProcessors = tower.getTotalProcessors();

        // Desired processors summed per shared processor pool ID.
        float procPoolProcs[] = new float[64];

        // Sum up the desired processors of the partitions per pool.
        int np = theConfig.getNumPartitions();
        // procPoolProcs has 64 entries indexed by pool ID. An ID below 0 or above 63 throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0; i<np; ++i)
        {
          Partition part = theConfig.getPartition(i);

          // Skip if we don't have shared processors
          if (part.getProcessorPoolType() == Partition.DEDICATED) continue;

          // Get the processor pool id index
          int poolIdx = part.getSharedProcessorPoolID();
          if (poolIdx == 0) continue;  // Default means no pool

          // Remember how many processors are used
          // by this partition for this pool
          procPoolProcs[poolIdx] += part.getDesiredProcessors();
        }

        // Now see if any of the partitions' processor allocations exceed
        // the shared processor pool allocations.  Also verify that there
        // are enough reserved processors in a pool to satisfy all
        // processor allocations of all partitions assigned to that pool.
        Vector errors = new Vector();
        int pc = theConfig.getSharedProcessorPoolCount();
        for (int i=0; i<pc; ++i)
        {
          // Errors are collected for all pools rather than thrown at the first one, so every
          // failing pool is reported together.
          SharedProcPool pool = theConfig.getSharedProcessorPool(i);
          // The default pool 0 is not checked.
          if (pool.getID() == 0) continue;
          // See if we allocated more reserved processors to the pool than
          // we are allowed by its maximum.
         
          float reserved = pool.getReservedCapacity();
          int maximum = pool.getMaxCapacity();
         
          // Reserved equal to the maximum also fails. Example: reserved 4.0 with maximum 4.
          if(reserved >= maximum) {
               errors.add(new ConfigException(
                           ConfigException.ERROR,
                           MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                           "ProcPool.error.ResToMax"),
                                new Object[]
                                {
                                  pool.getName(),
                                  Integer.toString(pool.getID())
                                }),
                            ConfigException.TYPE_SHARED_PROCESSOR_POOLS));
          }
         
          // The maximum may not exceed the active processors of the tower.
          if(maximum > activeProcessors) {
               errors.add(new ConfigException(
                           ConfigException.ERROR,
                           MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                           "ProcPool.error.MaxToActive"),
                                new Object[]
                                {
                                  pool.getName(),
                                  Integer.toString(pool.getID())
                                }),
                            ConfigException.TYPE_SHARED_PROCESSOR_POOLS));
         
          }
         
          // Now compare the reserved value with the user specified desired value from the partitions
          float totalUseByPool = (procPoolProcs[pool.getID()]);
  
          // Up to 0.005 over the maximum is tolerated, so float sums landing just above an exact
          // fit do not fail. Example: desired 2.5 plus reserved 1.5 against maximum 4 passes; 4.01
          // fails.
          if (totalUseByPool+reserved > maximum + 0.005)
          {
            errors.add(new ConfigException(
                        ConfigException.ERROR,
                        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                        "ProcPool.error.MaxToDesired"),
                             new Object[]
                             {
                               pool.getName(),
                               Integer.toString(pool.getID())
                             }),
                         ConfigException.TYPE_SHARED_PROCESSOR_POOLS));             
           } 
         
          }
         
           // A single error is thrown as is. Several are wrapped into one ConfigException.
           if (errors.size() > 0) {
                if (errors.size() > 1) {
                       throw new ConfigException(errors);
                } else {
                       throw (ConfigException) errors.elementAt(0);
            }
          }

        }
}
