package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * In IVM mode, requires the first partition to be a VIOS partition with at least
 * MIN_MEMORY_MB_IVM_VIOS_PARTITION megabytes.
 */
public class Validater_VIOS_IVM_Memory extends Validater {

  /*
   * Minimum memory size (MB) of the IVM VIOS partition.
   */
  public static final int MIN_MEMORY_MB_IVM_VIOS_PARTITION = 512;

  Validater_VIOS_IVM_Memory() {
  }
  /**
   * Validate.
   * @param lparConfig The lpar config to be validated.
   * @throws ConfigException If the lpar config contains errors.
   */
  @Override
  public void validate(LPARConfig lparConfig) throws ConfigException {
    if (!lparConfig.isValidationModeIVM()) {
      return;
    }
    
    Vector exceptionVector = new Vector();

    // Minimum memory constraints.
    try {
      validateVIOSPartitionMemory(lparConfig);
    } catch (ConfigException ce4) {
      exceptionVector.add(ce4);
    }
    
    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      throw new ConfigException(exceptionVector);
    }
  }
  /**
   * Validate virtual I/O server partition memory.
   */
  private void validateVIOSPartitionMemory(LPARConfig lparConfig) throws ConfigException {
    /*
    The first partition of an IVM configuration must be a VIOS partition
    with at least 512 MB.
     */
    Partition part = lparConfig.getPartition(0);
    // Only partition 0 is checked. The VIOS test comes first, so a non-VIOS first partition
    // reports only that error.
    if (!part.isVirtualIOServer()) {
      String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionNeedsVIOS", lparConfig.getSystemName());
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }
    // The minimum is inclusive: exactly 512 MB passes and 511 fails.
    if (part.getMemory() < MIN_MEMORY_MB_IVM_VIOS_PARTITION) {
      String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionInsufficientMemory", new Object[] {part.getDescription(), lparConfig.getSystemName(), new Integer(MIN_MEMORY_MB_IVM_VIOS_PARTITION)});
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }    
  }
}
