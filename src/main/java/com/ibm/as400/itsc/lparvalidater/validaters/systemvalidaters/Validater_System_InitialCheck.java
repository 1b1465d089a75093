/*
 * Runs fatal sanity checks on a config before detailed validation. It requires at least one
 * partition and a named first tower. That tower needs a processor feature code with a primary
 * supported release in the properties, plus positive memory, processor and disk drive totals. The
 * checks run in order, and the first failure throws a FATAL_ERROR ConfigException, so one call
 * reports at most one problem.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * This class is used to do basic validation of the system (system must contain
 * tower(s), processors, etc.
 */

public class Validater_System_InitialCheck extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2006";

  /**
   * Package-private, so only classes in this package can create it.
   */
  Validater_System_InitialCheck()
  {
  }

  /**
   * @inheritDoc
   */
  public void validate(LPARConfig config) throws ConfigException
  {
    int numOfPartitions = 0;
    LPARConfigProperties properties = config.getProperties();
    Tower tower = null;

    // The partition count is checked first, so an empty config reports missing partitions even if
    // its tower is also missing.
    numOfPartitions = config.getNumPartitions();
    // Only the tower at index 0 is examined for every hardware check below; a null tower is caught
    // by the CEC check.
    tower = config.getTower(0);

    // Check if any partitions were defined
    if (numOfPartitions == 0)
    {

      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoPartitionDefined"));
      throw cex;
    }

    // Check if CEC is defined
    if (tower == null || tower.getName() == null || tower.getName().equals(""))
    {
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoCecDefined"));
      throw cex;

    }

    // Check in part features
    if (tower.getProcessorFeatureCode() == null || tower.getProcessorFeatureCode().equals(""))
    {
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoProcessorDefined"));
      throw cex;
    }

    // Check Primary Partition defined
    String primarySR = properties.getPrimarySupportedReleaseForFeature(tower.getProcessorFeatureCode());

    // A feature code with no primary supported release in the properties is reported as no primary
    // partition.
    if (primarySR == null || primarySR.equals(""))
    {
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoPrimaryPartitionDefined"));
      throw cex;
 
    }

    // Check memory
    if (tower.getMemory() <= 0)
    {
      // Zero or negative memory is fatal; the processor and disk drive totals below follow the
      // same rule.
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoMemoryDefined"));
      throw cex;
    }

    // Check processors
    if (tower.getTotalProcessors() <= 0)
    {
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoProcessorCountValid"));
      throw cex;
    }

    // Check Disk Drive
    if (tower.getTotalDiskDrive() <= 0)
    {
      ConfigException cex = new ConfigException(ConfigException.FATAL_ERROR, LPARValidaterErrorMessages.getErrorMessage("System.error.NoDiskDrive"));
      throw cex;
    }
  }
}
