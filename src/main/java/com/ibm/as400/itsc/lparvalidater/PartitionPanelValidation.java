/*
 * Checks the partitions entered on a partition panel against processor, virtual-processor, memory
 * and partition-count limits read from the configuration properties, and adds them to the recorded
 * configuration only when every check passes. verifyPartitions walks the partitions once, checking
 * each one and totalling processors by OS version. It then applies system-wide limits to those
 * totals, and finally runs the partition-attributes validater on each partition before adding it.
 * A single flag and a message carry the outcome: once the flag is cleared it is never set back,
 * later failures overwrite the message, and one ConfigException reports only the last message.
 * verifyTotalAvailableResources first checks and stores the shared pool size, then compares the
 * partitions' shared, dedicated and combined processors and memory with what the system has left.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validation of the partitions entered on the partition panel.
 */
public class PartitionPanelValidation extends TotalSystemValidationHelper
{
   public static final String COPYRIGHT =
     "(C)Copyright IBM Corp. 2005";
   
   /**
    * Validates the partitions and, if every check passes, adds each one to the recorder's
    * configuration; otherwise throws a ConfigException carrying the last failure message. At least
    * one partition is required, because the first one's version is read before the loop.
    */
   public static void verifyPartitions( LPARConfig config, Vector<Partition> partitionVector, boolean allowIncrementalOnly) throws ConfigException
   {
      Partition tempPartition;
      String desc = null;
      // Starts true and is only ever cleared. Every later check guarded by it is skipped once any
      // partition has failed, so an early failure also skips the guarded checks of all partitions
      // after it.
      boolean partitionOK = true;
      // Per-OS processor sums used by the partition-count check after the loop; this one collects
      // the partitions whose version matches the Linux name.
      double i5OSProcessors = 0.0;
      double OS400Processors = 0.0;
      double aixProcessors = 0.0;
      double aixClientProcessors = 0.0;
      double aixServerProcessors = 0.0;
      double linuxClientProcessors = 0.0;
      
      LPARConfigProperties configProps = config.getProperties();
      String tempTower = config.getSystemTowerName();
      int globalSystemFamily = getGlobalSystemType(configProps, tempTower);

      // The first partition's version stands for the whole system: it decides whether the CPW rule
      // runs and forms the key for the partition-count limits. An empty vector makes elementAt
      // throw here.
      String mySystemVersion = partitionVector.elementAt(0).getVersion();

      // Total counted against the system's i5/OS processor limit after the loop.
      double totali5OSVCPU = 0.0;
      
      for (int iii = 0; iii < partitionVector.size(); iii++)
      {
         // get the partition
         tempPartition = partitionVector.elementAt(iii);
         
         // Desired processors feed the OS totals; when unset (zero or less) the minimum processors
         // stand in, so desired 0 with minimum 0.5 adds 0.5.
         double processorValue = tempPartition.getDesiredProcessors();
         if ( processorValue <= 0.0 )
         {
            processorValue = tempPartition.getProcessors();
         }
         
         // A missing version is recorded but the loop carries on, so this partition still falls
         // through to the OS/400 total below.
         if ( tempPartition.getVersion().equals("") )
         {
            desc = "OS Version required for all partitions.";
            partitionOK = false;
         }
         
         // Each partition lands in exactly one OS total; its version is compared with the
         // configured names in this order and the first match wins.
         if ( configProps.getLinuxName().equals(tempPartition.getVersion()) )
         {
            i5OSProcessors += processorValue;
         }
         else
         if ( configProps.getAIX53Name().equals(tempPartition.getVersion()) ||
              configProps.getAIX52Name().equals(tempPartition.getVersion()) )
         {
            aixProcessors += processorValue;
         }
         else
         if ( configProps.getIOVirtualServerName().equals(tempPartition.getVersion()) )
         {
            aixServerProcessors += processorValue;
         }
         else
         if ( configProps.getAIXVirtualClientName().equals(tempPartition.getVersion()) )
         {
            aixClientProcessors += processorValue;
         }
         else
         if ( configProps.getLinuxVirtualClientName().equals(tempPartition.getVersion()) )
         {
            linuxClientProcessors += processorValue;
         }
         else
         {
            // it must be OS400
            OS400Processors += processorValue;
         }


         // The interactive-versus-batch CPW rule is skipped when the system version is V4R5 or
         // V5R1.
         if ( !mySystemVersion.equals("V4R5") &&
             !mySystemVersion.equals("V5R1") )
         {
            if( tempPartition.getInteractiveCPW() > tempPartition.getBatchCPW() )
            {
               desc = "Interactive CPW can not exceed batch CPW for partition " + tempPartition.getDescription() + ".";
               partitionOK = false;
            }
         }

         float lProcs = tempPartition.getProcessors();
         float dProcs = tempPartition.getDesiredProcessors();
         // Minimum above desired is rejected on every family except LEGACY_I_SERIES, where it is
         // allowed.
         if (lProcs > dProcs)
         {
            if (globalSystemFamily != LEGACY_I_SERIES)
            {
               partitionOK = false;
               desc = "Minimum processors for partition " + tempPartition.getDescription() +
                          " must be less than or equal to the desired processors which is " + dProcs + ".";
            }
         }

         float mProcs = tempPartition.getMaxProcessors();
         if ( dProcs > mProcs )
         {
            desc = "Desired processors for partition " + tempPartition.getDescription() +
                       " must be less than or equal to the max processors which is " + mProcs + ".";
            partitionOK = false;
         }

         // The physical ceiling comes from the first tower's processor feature code, so every
         // partition is held to the same maximum.
         int maxPFC = configProps.getProcessorFeatureCodeNway(config.getTower(0).getProcessorFeatureCode());
         if ( mProcs > maxPFC )
         {
            desc = "Max processors for partition " + tempPartition.getDescription() +
                       " must be less than or equal to the physical processors which is " + maxPFC + ".";
            partitionOK = false;
         }

         // Virtual processor rules run only while nothing has failed and not on LEGACY_I_SERIES.
         // The else-if chain stops at the first broken rule, so each partition gets at most one
         // message here. Each processor value allows virtual counts from the value rounded up to a
         // whole number, up to ten times the value truncated: 0.5 allows 1 to 5, and 1.25 allows 2
         // to 12.
         if ( partitionOK == true && (globalSystemFamily != LEGACY_I_SERIES) )
         {
            // The casts truncate, so a minimum of 0.25 processors gives an upper bound of 2
            // virtual processors.
            int lVProcsT = (int)(lProcs * 10);
            int dVProcsT = (int)(dProcs * 10);
            int mVProcsT = (int)(mProcs * 10);

            int lVProcs = tempPartition.getMinimumVirtualProcessors();
            int dVProcs = tempPartition.getDesiredVirtualProcessors();
            int mVProcs = tempPartition.getMaximumVirtualProcessors();

            if (lVProcs < 1)
            {
               desc = "Minimum virtual processors for partition " + tempPartition.getDescription() +
                          " must be greater than zero.";
               partitionOK = false;
            }
            else if (lVProcs < (int)(lProcs + 0.99F))
            {
               desc = "Minimum virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + (int)(lProcs + 0.99F) + " or greater, because of the minimum processor value of " + lProcs + ".";
               partitionOK = false;
            }
            else if (lVProcs > lVProcsT)
            {
               desc = "Minimum virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + lVProcsT + " or less, because of the minimum processor value of " + lProcs + ".";
               partitionOK = false;
            }
            else if (dVProcs < (int)(dProcs + 0.99F))
            {
               desc = "Desired virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + (int)(dProcs + 0.99F) + " or greater, because of the desired processor value of " + dProcs + ".";
               partitionOK = false;
            }
            else if (dVProcs > dVProcsT)
            {
               desc = "Desired virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + dVProcsT + " or less, because of the desired processor value of " + dProcs + ".";
               partitionOK = false;
            }
            else if (mVProcs < (int)(mProcs + 0.99F))
            {
               desc = "Maximum virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + (int)(mProcs + 0.99F) + " or greater, because of the maximum processor value of " + mProcs + ".";
               partitionOK = false;
            }
            else if (mVProcs > mVProcsT)
            {
               desc = "Maximum virtual processors for partition " + tempPartition.getDescription() +
                          " must be " + mVProcsT + " or less, because of the maximum processor value of " + mProcs + ".";
               partitionOK = false;
            }
            else if (lVProcs > dVProcs)
            {
               // Reached only when all three counts sit inside their processor-derived ranges; the
               // counts must then also rise from minimum to desired to maximum.
               desc = "Minimum virtual processors for partition " + tempPartition.getDescription() +
                          " must be less than or equal to the desired virtual processors which is " + dVProcs + ".";
               partitionOK = false;
            }
            else if (dVProcs > mVProcs)
            {
               desc = "Desired virtual processors for partition " + tempPartition.getDescription() +
                          " must be less than or equal to the maximum virtual processors which is " + mVProcs + ".";
               partitionOK = false;
            }
         }

         // total the processors of the i5OS partitions so it can be checked
         // against what the system has available
         String version = tempPartition.getVersion();
         // Only partitions reporting isiSeries feed the i5/OS total: shared uncapped ones add
         // their maximum virtual processors, all others their maximum processors.
         if (tempPartition.isiSeries())
         {
            if ((tempPartition.getProcessorPoolType() == Partition.SHARED) &&
                (tempPartition.getM_uncappedType() == Partition.UNCAPPED))
               totali5OSVCPU += (double)tempPartition.getMaximumVirtualProcessors();
            else
               totali5OSVCPU += mProcs;
         }

         // Shared-pool partitions must meet their release's minimum, compared with the minimum
         // processors (getProcessors) rather than the desired value.
         double sharedProcessorMinimum = configProps.getSharedProcessorMinValueForRelease(version);
         if (tempPartition.getProcessorPoolType() == Partition.SHARED &&
             tempPartition.getProcessors() < sharedProcessorMinimum)
         {
            desc = "A partition with a release of " + version +
                       " is required to have a shared processor value equal to or greater than " + sharedProcessorMinimum + ".";
            partitionOK = false;
         }

         // Memory rules apply only to LEGACY_I_SERIES and only while nothing has failed. A memory
         // failure breaks out of the loop, so later partitions are neither checked nor added to
         // the totals.
         if (globalSystemFamily == LEGACY_I_SERIES)
         {
            int pMem = tempPartition.getMemory();
            if (partitionOK)
            {
               if (!checkMemoryIncrement(pMem))
               {
                  desc = "Memory entered for partition " + tempPartition.getDescription() +
                  " must be a multiple of 16. " + " " +
                  " From the number you entered the lower multiple value of 16 is " + lowestMemoryIncrement(pMem);
                  partitionOK = false;
                  break;
               }
            }

            // The required minimum memory depends on the partition's release.
            double minimumMemory = configProps.getPartitionMinimumMemory(tempPartition.getVersion());

            if (partitionOK)
            if (tempPartition.getMemory() < minimumMemory)
            {
               desc = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                           "Part.error.PartitionAttributesMinMemoryRequirement"),
                                           new Object[] { tempPartition.getDescription(),
                                                          new Double(minimumMemory), });
               partitionOK = false;
               break;
            }
         }
      }

      // A limit of zero or less means no system-wide i5/OS cap. The .001 margin absorbs
      // floating-point rounding in the summed processor values.
      double maxI5Processors = configProps.getMaximumI5OSCPUForSystem(config.getSystemTowerName());
      if (maxI5Processors > 0)
      if ( totali5OSVCPU > (maxI5Processors + .001) )
      {
         desc = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                     "NewSystemPartitionPanel.TooManyi5OSCPUForSystem"),
                                     new Object[] { new Double(maxI5Processors), });
         partitionOK = false;
      }

      // Any AIX or Linux virtual client partition requires at least one I/O virtual server
      // partition in the same set.
      if ( (aixClientProcessors > 0) && (aixServerProcessors == 0) ||
           (linuxClientProcessors > 0) && (aixServerProcessors == 0))
      {
         desc = LPARValidaterErrorMessages.getErrorMessage("NewSystemPartitionPanel.NeedAIXVirtualServer");
         partitionOK = false;
      }

      // Limits are looked up by system version and tower joined with an underscore, and an empty
      // result skips this check. Elements 0 to 3 are numeric strings for the OS/400-per-processor,
      // Linux, total and AIX limits, in that order.
      Vector maxPartitionInfo = configProps.getPartitionTypeExists(mySystemVersion + '_' + tempTower);
      if(maxPartitionInfo.size() != 0)
      {
         int maxOS400Partitions = Integer.parseInt((String)maxPartitionInfo.elementAt(0));
         int maxLinuxPartitions = Integer.parseInt((String)maxPartitionInfo.elementAt(1));
         int maxTotalPartitions = Integer.parseInt((String)maxPartitionInfo.elementAt(2));
         int maxAIXPartitions = Integer.parseInt((String)maxPartitionInfo.elementAt(3));
         if ((partitionOK == true))   //Partition okay so far
         {
            // Per-processor limits scale with the first tower's total processors. With 4
            // processors and an OS/400 limit of 10, the OS/400 total may reach 40. The
            // Linux-version total may reach the Linux limit times 4, minus the OS/400 total.
            int maxProcessors = config.getTower(0).getTotalProcessors();
            if( (OS400Processors > (maxProcessors * maxOS400Partitions)) ||
                (i5OSProcessors > (maxProcessors * maxLinuxPartitions) - OS400Processors) ||
                (OS400Processors > maxTotalPartitions) ||
                ((OS400Processors + i5OSProcessors) > maxTotalPartitions) ||
                (aixProcessors > (maxProcessors * maxAIXPartitions)) )
               {
                  desc = "Maximum number of partitions exceeded.\nMax OS/400 partitions is " + maxOS400Partitions + " per processor." +
                               "\nMax Linux partitions is " + maxLinuxPartitions + " times number of processors minus number of OS/400 partitions." +
                               "\nMaximum number of partition per system is " + maxTotalPartitions + ".\nMaximum AIX partitions is " + maxAIXPartitions + '.';
                  partitionOK = false;
               }
         }
      }

      // A value of -1 means no single-partition limit. Only partitions on a supported OS/400
      // release are checked, by their minimum processors, and each violation overwrites the
      // message, so the last offender is reported.
      int maxSingleProcs = configProps.getMaxProcessorsInSinglePartition(config.getSystemTowerName());
      if (maxSingleProcs != -1)
      if (partitionOK)
      {
         int numOfPartTotal = partitionVector.size();

         for(int i = 0; i < numOfPartTotal; i++)
         {
            tempPartition = partitionVector.elementAt(i);
            String partVersion = tempPartition.getVersion();
            if(config.getProperties().isOS400SupportedRelease(partVersion))
            {
               if (tempPartition.getProcessors() > maxSingleProcs)
               {
                  desc = "Partition " + tempPartition.getDescription() +
                           " exceeds maximum processors assigned of " + maxSingleProcs + ".  Please input a value below this.";
                  partitionOK = false;
               }
            }
         }
      }

      String pfc = config.getTower(0).getProcessorFeatureCode();

      int ProcessorFeatureCodeNwayMinimum = configProps.getProcessorFeatureCodeNwayMinimum(pfc);
      int ProcessorFeatureCodeNway = configProps.getProcessorFeatureCodeNway(pfc);


            // The all-OS/400 ceiling depends on the tower and on the feature code's minimum and
            // maximum n-way. A value of -1 turns off both this check and the uncapped-max check in
            // the next loop. It applies only when the OS/400 total exceeds one processor.
            int maxProcessorsForAllOS400Partitions = configProps.getMaxOS400PartitionForProcessor( config.getSystemTowerName(), ProcessorFeatureCodeNwayMinimum, ProcessorFeatureCodeNway);
            if (maxProcessorsForAllOS400Partitions != -1)
            if (OS400Processors > 1)
            if (partitionOK)
            {
               if (getTotalOS400PartitionProcessors(config, partitionVector) > (maxProcessorsForAllOS400Partitions + .001))
               {
                  partitionOK = false;
                  desc = "Maximum number of processors for all OS/400 partitions for a " + ProcessorFeatureCodeNwayMinimum + "/" + ProcessorFeatureCodeNway + " way processor system is " + maxProcessorsForAllOS400Partitions + ". \nPlease decrease the number of processors for OS400 partitions.";
               }
            }

      // The uncapped-max check needs no earlier failure, but the uncapped-weight range check runs
      // for every shared uncapped partition regardless of earlier failures.
      for (int i = 0; i < partitionVector.size(); i++)
      {
         Partition p = partitionVector.elementAt(i);

         int m_uncappedMax = p.getM_uncappedMax();
         if (partitionOK)   //Uncapped Max is okay so far
            if (maxProcessorsForAllOS400Partitions  != -1)
            {
               if (configProps.isOS400SupportedRelease(p.getVersion()))
               {
                  if ( m_uncappedMax > maxProcessorsForAllOS400Partitions )
                  {
                   desc = "Uncapped max for partition " + p.getDescription() + " exceeds the maximum number of processors that can be assigned to a " + p.getVersion() + " partition " +
                     "which is " + maxProcessorsForAllOS400Partitions + ".  \n " +
                     "Please decrease the uncapped max value for partition " + p.getDescription() + ".";
                   partitionOK = false;
                  }
               }
            }


         int m_uncappedWeight = p.getM_uncappedWeight();
            if (p.getProcessorPoolType() == Partition.SHARED)
            {
               if (p.getM_uncappedType() == Partition.UNCAPPED)
               {
                  if ( m_uncappedWeight < 0 || m_uncappedWeight > 255 )
                  {
                   desc = "Uncapped weight for partition " + p.getDescription() + " must be between 0 and 255.";
                   partitionOK = false;
                  }
               }
            }

      }

      // The recorder is fetched up front; its provider's configuration is where the validated
      // partitions are added.
      Recorder rec = LPARValidater.LVT.getRecorder();

      // Did the partition name and versions and all that stuff pass? If so,
      // do the final validation pass on the new partition

      try {
         // Partitions are added only after every one of them passes the attributes validater. A
         // ConfigException from any of them jumps to the catch before anything is added.
         if (partitionOK)
         {
            for (int iii = 0; iii < partitionVector.size(); iii++)
            {
               tempPartition = partitionVector.elementAt(iii);

               // Each partition is validated against the whole configuration together with its
               // position in the vector.
               ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.PARTITION_ATTRIBUTES).validate(config, -1, iii, -1, tempPartition);
            }

            // Saved before any partition is added, so the restore below puts back the value from
            // before this call.
            double currentSharedProcessors = config.getTower(0).getSharedProcessors();

            for (int iii = 0; iii < partitionVector.size(); iii++)
            {
               tempPartition = partitionVector.elementAt(iii);
               rec.getProvider().getConfig().addPartition(tempPartition);
            }
            // adding the partitions may change the tower shared processor value,
            //   so set it back
            config.getTower(0).setSharedProcessors(currentSharedProcessors);
         }

      } catch (ConfigException err) {
         // Reached only when every earlier check passed, so the validater's message is the one
         // reported.
         desc = err.getMessage();
         partitionOK = false;

      } // end try

      // All failures surface as one ConfigException carrying only the most recent message.
      if (!partitionOK)
         throw new ConfigException(desc);
   }

   /**
    * Rejects a shared pool larger than the first tower's total processors, for example 5.5 against
    * 4 processors; SQUADRONS_P_SERIES systems skip this check.
    */
   public static void verifySharedPoolProcessors( LPARConfig config, double sharedPoolProcessors) throws ConfigException
   {
      String desc = null;
      LPARConfigProperties configProps = config.getProperties();
      String tempTower = config.getSystemTowerName();
      int globalSystemFamily = getGlobalSystemType(configProps, tempTower);

      int maxProcs = config.getTower(0).getTotalProcessors();

      if (globalSystemFamily != SQUADRONS_P_SERIES)
         if (sharedPoolProcessors > maxProcs)
         {
            desc = "The shared pool processors exceeds the total available processors";
            throw new ConfigException(desc);
         }
   }

   /**
    * Checks run in a fixed order and the first failure throws, so later checks never run. The
    * shared pool value is stored in the configuration before any totals are computed, and it stays
    * stored even if a later check throws. A negative result from calculateTotalAvailableResources
    * counts as exceeding what is available.
    */
   public static void verifyTotalAvailableResources( LPARConfig config, Vector<Partition> partitionVector, double sharedPoolProcessors) throws ConfigException
   {
      LPARConfigProperties configProps = config.getProperties();
      String tempTower = config.getSystemTowerName();
      int globalSystemFamily = getGlobalSystemType(configProps, tempTower);

      // check shared pool processors field for validity
      verifySharedPoolProcessors(config, sharedPoolProcessors);

      //  update the shared pool processors value with user input
      updateProcessorData(config, sharedPoolProcessors);

      // check shared processors values VS total shared processors specified
      double sharedPoolPartitionTW = config.getProperties().getSharedProcessorMax(config.getTower(0).getProcessorFeatureCode());
      double sharedProcs = 0;
      // A zero shared-processor maximum for the feature code skips this check. For families other
      // than the two SQUADRONS types, the shared total is checked again below either way.
      if (sharedPoolPartitionTW != 0)
      {
         sharedProcs = calculateTotalAvailableResources(TOTAL_PROCESSORS_SHARED, config, partitionVector);
         if (sharedProcs < 0)
            throw new ConfigException("Total partition shared processors exceeds available system shared processors");
      }

      // check shared processors and memory for the remaining system types
      if (globalSystemFamily != SQUADRONS_P_SERIES &&
          globalSystemFamily != SQUADRONS_I_SERIES)
      {
         sharedProcs = calculateTotalAvailableResources(TOTAL_PROCESSORS_SHARED, config, partitionVector);
         if (sharedProcs < 0)
            throw new ConfigException("Total partition shared processors exceeds available system shared processors");

         double memory = 0;
         // Memory totals are checked only outside the two SQUADRONS families.
         memory = calculateTotalAvailableResources(TOTAL_MEMORY, config, partitionVector);
         if ( memory < 0)
            throw new ConfigException("Total partition memory exceeds available system memory");
      }
      // check dedicated processors
      double dedProcs = 0;
      // Dedicated and combined processor checks apply to every family.
      dedProcs = calculateTotalAvailableResources(TOTAL_PROCESSORS_DEDICATED, config, partitionVector);
      if (dedProcs < 0)
         throw new ConfigException("Total partition dedicated processors exceeds available system dedicated processors");

      // check a combination of the two pools
      double bothPools = calculateTotalAvailableResources(TOTAL_PROCESSORS_USED, config, partitionVector);
      if (bothPools < 0)
         throw new ConfigException("Total partition shared and dedicated processors combined exceeds available system dedicated processors");
   }
}
