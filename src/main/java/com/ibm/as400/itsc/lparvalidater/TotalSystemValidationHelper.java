/*
 * Computes system-wide totals and remaining capacity for an LPAR configuration, such as memory in
 * MB, batch and interactive CPW, shared and dedicated processors, and license counts. The two
 * calculateTotalAvailableResources overloads take an int or String selector, sum the matching
 * values over the given partitions, and usually subtract that sum from the master tower, which is
 * always tower 0. Memory figures mix GB tower sizes, MB partition sizes and byte counts from the
 * hypervisor calculator, so each helper converts to MB before subtracting. updateProcessorData and
 * updatePartitionCPW write derived values back into the tower or partition. The class holds no
 * state; every member is static.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HypervisorCalculatorLPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.List;
import java.util.Vector;

/**
 * A static helper class that performs calculations related to determining if a partition or partition
 * set passes the thresholds imposed by the system.  For example, totals are calculated prior to compared
 * to system-based constraints.
 */

public class TotalSystemValidationHelper  {

  /**
   * Selectors for the int overload of calculateTotalAvailableResources; any other value yields 0.
   */
  public static final int TOTAL_MEMORY_EXT = 1;
  public static final int TOTAL_CONFIGURED_MEMORY = 2;
  public static final int TOTAL_HYPERVISOR_MEMORY = 3;
  public static final int TOTAL_UNALLOCATED_MEMORY = 4;

  /**
   * System families returned by getGlobalSystemType; they decide which processor getter is summed
   * and how dedicated availability is reported.
   */
  public static final int SQUADRONS_I_SERIES = 0;
  public static final int SQUADRONS_P_SERIES = 1;
  public static final int LEGACY_I_SERIES    = 2;

  public static final int MAX_PROC_FRAC_DIGITS = 2;

  // Strings that can be compared for identity and used to identify system-wide resources.

  public static final String TOTAL_MEMORY = "90"; // Total memory
  /**
   * These constants are compared with ==, so callers must pass these exact String objects; an
   * equal string built elsewhere matches no branch.
   */
  public static final String TOTAL_CPW_BATCH = "91"; // Shared total CPW
  public static final String TOTAL_CPW_INTERACTIVE = "92"; // iSeries interactive CPW
  public static final String TOTAL_CPW_INTERACTIVE_PERCENT = "93";
  public static final String TOTAL_PROCESSORS_SHARED = "94";
  public static final String TOTAL_PROCESSORS_DEDICATED = "95";
  public static final String TOTAL_LICENSE_REQUIRED_OS400 = "96";
  public static final String TOTAL_LICENSE_REQUIRED_AIX = "97";
  public static final String TOTAL_LICENSE_REQUIRED_LINUX = "98";
  public static final String TOTAL_PROCESSORS_USED = "99";

  public static final String TOTAL_VPROCS_MIN = "vprocsmin"; // min initial virtual processors
  public static final String TOTAL_VPROCS_DES = "vprocsdes"; // desired virtual processors
  public static final String TOTAL_VPROCS_MAX = "vprocsmax"; // max virtual processors

  /**
   * Column indices that the private per-partition calculateTotalMemoryFor also uses as resource
   * selectors, so MEM_MIN through VIRTUAL_RESERVED map each column to a Partition getter.
   */
  public static final int PARTITION_COL = 0;
  public static final int VERSION_COL = 1;
  public static final int MEM_MIN = 2;
  public static final int MEM_DES = 3;
  public static final int MEM_MAX = 4;
  public static final int VIRTUAL_SERIAL = 5;
  public static final int VIRTUAL_ETHERNET = 6;
  public static final int CLIENT_SCSI = 7;
  public static final int SERVER_SCSI = 8;
  public static final int CLIENT_FIBRE = 9;
  public static final int SERVER_FIBRE = 10;
  public static final int VIRTUAL_RESERVED = 11;


  public TotalSystemValidationHelper() {}

  //*******************************************************************************
  //  Resource getters
  //*******************************************************************************


  /** Return the calculated total available amount of that resource. **/
  public static double calculateTotalAvailableResources(int resource, LPARConfig systemConfig, Vector<Partition> partitions) {

    switch (resource) {
      // Used by cumulative viewers
      case TOTAL_MEMORY_EXT:
        return calculateTotalMemoryFor(systemConfig, partitions);
      case TOTAL_CONFIGURED_MEMORY:
        return calculateTotalConfiguredMemory(systemConfig);
      case TOTAL_HYPERVISOR_MEMORY:
        return getTotalpHypMemoryRequired(systemConfig);
      case TOTAL_UNALLOCATED_MEMORY:
        return getUnallocatedMemory(systemConfig);
    }

    return 0;
  }


  private static double calculateTotalConfiguredMemory(LPARConfig systemConfig) {
    double totalConfiguredMemory = 0;

    totalConfiguredMemory += (double) getConfiguredMemory(systemConfig);

    // Converts the byte total back to MB; for example, a single partition desiring 2048 MB gives
    // 2147483648 bytes, which becomes 2048.0.
    totalConfiguredMemory = totalConfiguredMemory / (double) (1024 * 1024); // convert from bytes
    return totalConfiguredMemory;
  }

  private static double calculateTotalMemoryFor(LPARConfig systemConfig, List<Partition> partitions) {

    double tVal = 0;
    // Tower memory is multiplied by 1024 to reach MB; a 16 GB tower gives 16384.0 MB, from which
    // the partitions' minimum memory and the hypervisor requirement are then subtracted.
    tVal += systemConfig.getTower(0).getMemory() * 1024.0; // convert to MB, so all units are same

    tVal -= getTotal(MEM_MIN, partitions); // MB
    tVal -= getTotalpHypMemoryRequired(systemConfig); // in MB
    return tVal;
  }

  private static int calculateTotalMemoryFor(Partition single, int resourceType) {

    switch(resourceType) {
      case MEM_MIN: // MB
        return single.getMemory();
      case MEM_DES: // MB
        return single.getDesiredMemory();
      case MEM_MAX: // MB
        return single.getMaxMemory();
      case VIRTUAL_SERIAL:
        return single.getVirtualSerialDevices();
      case VIRTUAL_ETHERNET:
        return single.getVirtualEthernetDevices();
      case CLIENT_SCSI:
        return single.getVirtualClientSCSIDevices();
      case SERVER_SCSI:
        return single.getVirtualServerSCSIDevices();
      case CLIENT_FIBRE:
        return single.getVirtualClientFibreDevices();
      case SERVER_FIBRE:
        return single.getVirtualServerFibreDevices();
      case VIRTUAL_RESERVED: // slots not used by any of the virtual device types

        // Reserved slots are the partition's total virtual slots minus every typed device count;
        // 10 slots with 2 serial, 3 ethernet and 1 client SCSI leaves 4.
        int tot = single.getVirtualSlotDevices();

        tot = tot - single.getVirtualSerialDevices() -
              single.getVirtualEthernetDevices() -
              single.getVirtualClientSCSIDevices() -
              single.getVirtualServerSCSIDevices() -
              single.getVirtualClientFibreDevices() -
              single.getVirtualServerFibreDevices();
        return tot;

      default:
        return 0;
    }
  }


  public static long getConfiguredMemory(LPARConfig config) {
    long total = 0;

    for (int i = 0; i < config.getNumPartitions(); i++) {
      Partition p = config.getPartition(i);
      // The 1024L factors promote the product to long, so a 4096 MB partition yields 4294967296
      // bytes without exceeding the int range.
      total += p.getDesiredMemory() * 1024L * 1024L; // convert mem to bytes, then add it to the running total
    }

    return total;
  }


  // Private getter in order to keep units the same
  //   note the partitions should be list of just the selected partitions, whether they
  //   exist as new or old partitions
  private static int getTotal(int resource, List<Partition> partitions) {
    int total = 0;
    Partition p = null;
    for (int i = 0; i < partitions.size(); i++) {
      p = partitions.get(i);
      total += calculateTotalMemoryFor(p, resource);
    }
    return total;
  }


  public static long getTotalpHypMemoryRequired(LPARConfig systemConfig) {

    HypervisorCalculatorLPARConfig hypConfig = new HypervisorCalculatorLPARConfig(systemConfig);
    long tVal = hypConfig.getTotalMemoryNeeded();

    // Integer division truncates any partial MB.
    tVal = (tVal / (1024 * 1024)); // bytes to MB

    return tVal;
  }


  public static long getUnallocatedMemory(LPARConfig systemConfig) {
    int tVal = 0;

    // Unallocated MB is the tower memory minus the desired memory of all partitions minus the
    // hypervisor requirement, and it can be negative; 16 GB, 12288 MB desired and 512 MB
    // hypervisor leave 3584.
    tVal = (int) (systemConfig.getTower(0).getMemory() * 1024.0); // scale to MB
    tVal -= (int) (getConfiguredMemory(systemConfig) / 1048576);
    tVal -= (int) getTotalpHypMemoryRequired(systemConfig);

    return tVal;
  }


  // if as400, get total processors for i5/OS
  public static double getTotalOS400PartitionProcessors(LPARConfig systemConfig, Vector<Partition> partitions) {

    double tVal = 0;
    Partition p = null;
    double procs = 0;
    String version = null;
    int pSize = partitions.size();
    for (int i = 0; i < pSize; i++) {
      p = partitions.elementAt(i);
      // Each partition's processors are rounded to two decimals before summing, so tiny
      // floating-point tails do not accumulate.
      procs = getRoundNum(p.getProcessors(), MAX_PROC_FRAC_DIGITS);

      version = p.getVersion();
      // Only partitions whose version the configuration properties accept as a supported OS/400
      // release are counted.
      if (systemConfig.getProperties().isOS400SupportedRelease(version)) {
        tVal += procs;
      }
    }

    return tVal;
  }


  public static int lowestMemoryIncrement(int mem) {

    int rem = 0;

    // round down to a multiple of 16
    rem = (mem % 16);

    // Rounds toward zero to a multiple of 16; 100 gives 96, and 40 gives 32.
    return mem - rem;
  }

  public static boolean checkMemoryIncrement(int num) {
    boolean clear = false;

    // Zero and negative multiples of 16 also pass.
    if (num % 16 == 0) clear = true;

    return clear;
  }


  // Sets the shared and dedicated processors of the master tower.
  public static void updateProcessorData(LPARConfig systemConfig, double shared) throws ConfigException {
    // Set appropriate shared, dedicated processor numbers.
    Tower tower = systemConfig.getTower(0);
    // The cast truncates the shared count; 8 total processors with 2.5 shared gives 6 dedicated,
    // and a result at or below zero is clamped to 0.
    int ded = tower.getTotalProcessors() - (int) shared; // interally, dedicated items are typed integer

    if (ded <= 0) {
        ded = 0;
    }

    tower.setSharedProcessors(shared);
    tower.setDedicatedProcessors(ded);
  }




  /** Return the calculated total available amount of that resource. **/
  public static double calculateTotalAvailableResources(String resource, LPARConfig config, Vector<Partition> partitions) throws ConfigException {
    // The system type is only consulted by the dedicated-processor branch.
    int systemType = getGlobalSystemType(
        config.getProperties(),
        config.getSystemTowerName());

    Tower tower = config.getTower(0);
    double availableResource = 0;
    if (resource == TOTAL_MEMORY) {
      availableResource = tower.getMemory()*1024.0 - getTotal(TotalSystemValidationHelper.TOTAL_MEMORY, partitions);
    } else if (resource == TOTAL_CPW_BATCH) {
      availableResource = tower.getBatchCPW() - getTotal(TotalSystemValidationHelper.TOTAL_CPW_BATCH, partitions);
    } else if (resource == TOTAL_CPW_INTERACTIVE) {
      availableResource = tower.getInteractiveCPW() - getTotal(TotalSystemValidationHelper.TOTAL_CPW_INTERACTIVE, partitions);
    } else if (resource == TOTAL_CPW_INTERACTIVE_PERCENT) {
      // Interactive CPW percent is measured against a fixed 100.
      availableResource = 100 - getTotal(TotalSystemValidationHelper.TOTAL_CPW_INTERACTIVE_PERCENT, partitions);
    } else if (resource == TOTAL_PROCESSORS_SHARED) {
      // it is just shared processors
      double partitionsUsedPro =
        getTotalProcessors(1, config, partitions);
      availableResource = tower.getSharedProcessors() - partitionsUsedPro;
      // correct floating point
      double tolerance = Math.pow(0.1, MAX_PROC_FRAC_DIGITS + 1);
      if (availableResource > -tolerance && availableResource < tolerance) {
        availableResource = 0.0;
      }
    } else if (resource == TOTAL_PROCESSORS_DEDICATED) {
      if (systemType != SQUADRONS_I_SERIES) {
        double partitionsUsedPro =
          getTotalProcessors(0, config, partitions);
        availableResource = tower.getDedicatedProcessors() - partitionsUsedPro;
      } else if (systemType == SQUADRONS_I_SERIES) {
        // On squadrons iSeries systems this branch returns the dedicated processors used by the
        // partitions, not what remains on the tower.
        availableResource = getTotalProcessors(0, config, partitions);
      }
    } else if (resource == TOTAL_PROCESSORS_USED) {
      double partitionsDedicatedPro =
        getTotalProcessors(0, config, partitions);
      double partitionsSharedPro =
        getTotalProcessors(1, config, partitions);
      // Only the shared sum is rounded to two decimals; dedicated counts are subtracted as summed.
      availableResource = tower.getTotalProcessors() - (partitionsDedicatedPro +
                                                        getRoundNum(partitionsSharedPro, MAX_PROC_FRAC_DIGITS));
    } else if (resource == TOTAL_LICENSE_REQUIRED_AIX) {
      // The three license branches differ only in the numeric code passed to
      // LPARConfig.getLicenses.
      availableResource = LPARConfig.getLicenses(
        config.getTower(0),
        partitions,
        config.getProperties(),
                  112);
    } else if (resource == TOTAL_LICENSE_REQUIRED_OS400) {
      availableResource = LPARConfig.getLicenses(
        config.getTower(0),
        partitions,
        config.getProperties(),
                  111);
    } else if (resource == TOTAL_LICENSE_REQUIRED_LINUX) {
      availableResource = LPARConfig.getLicenses(
        config.getTower(0),
        partitions,
        config.getProperties(),
                  113);
    }
    else {
      availableResource = 0;
    }

    return availableResource;
  }


  /**
   * Selectors with no branch here, such as TOTAL_PROCESSORS_SHARED, add nothing and return 0.
   */
  public static double getTotal(String resource, Vector<Partition> partitions) {
    int vsize = partitions.size();
    double total = 0;
    for (int i = 0; i < vsize; i++)
    {
      Partition single = partitions.elementAt(i);
      if (resource == TOTAL_CPW_BATCH) {
        total += single.getBatchCPW();
      }
      else if (resource == TOTAL_VPROCS_MIN) {
        total += single.getMinimumVirtualProcessors();
      }
      else if (resource == TOTAL_VPROCS_DES) {
        total += single.getDesiredVirtualProcessors();
      }
      else if (resource == TOTAL_VPROCS_MAX) {
        total += single.getMaximumVirtualProcessors();
      }
      else if (resource == TOTAL_MEMORY) {
        total += single.getMemory();
      }
      else if (resource == TOTAL_CPW_INTERACTIVE_PERCENT) {
        total += single.getInteractiveCPWPercent();
      }
      else if (resource == TOTAL_CPW_INTERACTIVE) {
        total += single.getInteractiveCPW();
      }
    }
    return total;
  }


  /**
   * procType 1 sums shared-pool partitions and procType 0 sums the others; any other value matches
   * no partition, and only procType 1 adds pool capacity.
   */
  public static double getTotalProcessors(int procType,
                                          LPARConfig config,
                                          Vector<Partition> partitions)
  {
    int systemType = getGlobalSystemType(
        config.getProperties(),
        config.getSystemTowerName());

    double tot = 0;
    int vsize = partitions.size();
    for (int i = 0; i < vsize; i++)
    {
      Partition single = partitions.elementAt(i);
      boolean isShared =
        (single.getProcessorPoolType() == Partition.SHARED);
      if ((procType == 1 && isShared)
          || (procType == 0 && !isShared)) {

        // Legacy iSeries systems count getProcessors, while all newer types count desired
        // processors.
        if (systemType == LEGACY_I_SERIES)
          tot += single.getProcessors();
        else
        tot += single.getDesiredProcessors();
      }
    }

    // shared totals also include the reserved capacity of every non-default pool
    if (procType == 1) {
      int spp = config.getSharedProcessorPoolCount();
      for (int i = 0; i < spp; i++) {
        SharedProcPool pool = config.getSharedProcessorPool(i);
        // Pool ID 0 is skipped, so only the reserved capacity of the other pools is added.
        if (pool.getID() != 0) {
          tot += pool.getReservedCapacity();
        }
      }
    }

    return tot;
  }


  // given the master tower, sets the batch cpw of the partition
  // based on its processors, updates the interactive cpw if it exceeds
  // the batch cpw
  public static void updatePartitionCPW(Partition selectedPartition,
                                        Tower masterTower) {

    double batchCPWPerMB = 0;
    double mb = 0;

    double maxCPWPropMem =
    LPARConfigProperties.getProperties().getSharedProcessorMax(masterTower.getProcessorFeatureCode());

    // A zero property value falls back to the tower's total processors as the divisor.
    if (maxCPWPropMem == 0)
      mb = masterTower.getTotalProcessors();
    else
      mb = maxCPWPropMem;

    // batchCPWPerMB is the tower's batch CPW divided by mb; 1000 CPW over 4 gives 250, and 1.5
    // processors then give floor(375 + 0.02) = 375.
    batchCPWPerMB = (double) masterTower.getBatchCPW() / mb;
    double procs =
      selectedPartition.getDesiredProcessors();
    // A desired count of zero falls back to the partition's processor count.
    if (procs == 0) {
      procs = selectedPartition.getProcessors();
    }
    // Adding 0.02 before flooring lets a product such as 374.99 become 375 instead of 374.
    int cpw = (int) Math.floor(batchCPWPerMB * procs + 0.02);
    selectedPartition.setBatchCPW(cpw);

    // Interactive CPW is capped at the new batch CPW only for iSeries partitions on towers with
    // nonzero interactive CPW; 375 CPW against 1500 tower interactive sets the percent to 25.
    if (selectedPartition.isiSeries() && masterTower.getInteractiveCPW() != 0)
    {
      if (selectedPartition.getInteractiveCPW() > selectedPartition.getBatchCPW())
      {
        selectedPartition.setInteractiveCPW(selectedPartition.getBatchCPW());
        selectedPartition.setInteractiveCPWPercent((int) ((cpw * 100.0 /
           masterTower.getInteractiveCPW()) + 0.02));
      }
    }
    else {
      // Every other partition gets interactive CPW and percent reset to 0.
      selectedPartition.setInteractiveCPW(0);
      selectedPartition.setInteractiveCPWPercent(0);
    }
  }



  /** Shared between viewers; uniquifies a vector of ConfigExceptions so they can be thrown at once
   * @throws ConfigException **/
  public final static void clearDuplicateExceptions(Vector<ConfigException> exceptions) throws ConfigException {
    ConfigException newEx = null;
    Vector newExceptions = new Vector();

    // Collect the unique exceptions in one place.
    for (int i = 0; i < exceptions.size(); i++) {
      // contains uses ConfigException.equals, so duplicates are removed by that definition and
      // first occurrences keep their order.
      if (!newExceptions.contains(exceptions.elementAt(i)))
          newExceptions.add(exceptions.elementAt(i));
    }

    // Throw the exceptions.
    if (newExceptions.size() > 0) {
      newEx = null;
      // Several unique exceptions are wrapped in one ConfigException, a single one is rethrown
      // unchanged, and an empty vector returns without throwing.
      if (newExceptions.size() > 1)
        newEx = new ConfigException(newExceptions);
      else
        newEx = (ConfigException) newExceptions.elementAt(0);

      throw newEx;
    }
  }


  public static double getRoundNum(double d, int numDig){
    double mult = 1.0;
    // The loop runs numDig times, giving mult = 10^numDig; 1.236 with 2 digits becomes 123.6,
    // rounds to 124, and returns 1.24, while numDig at or below zero rounds to a whole number.
    while(numDig-->0) {
      mult *= 10.0;
    }
    double tmp = d * mult;
    tmp = Math.round(tmp)/mult;
    return tmp;
  }




  //**********************************************************
  //  System Level Config Methods
  //**********************************************************

  /** Get the system type of the given system tower. **/
  public static int getGlobalSystemType(LPARConfigProperties props, String systemTowerName) {

    int systemType = -1;

    // The pSeries test runs first, so a name accepted by both tests becomes SQUADRONS_P_SERIES;
    // any name rejected by both is treated as LEGACY_I_SERIES.
    if (props.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
      systemType = SQUADRONS_P_SERIES;
    }
    else if (props.isISeriesSquadronsSystem(systemTowerName)) {
      systemType = SQUADRONS_I_SERIES;
    }
    else {
      systemType = LEGACY_I_SERIES;
    }

    return systemType;
  }
}
