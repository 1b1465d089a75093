package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * In IVM mode, rejects any partition whose version is exactly "AIX_52", matched case-sensitively.
 */
public class Validater_VIOS_IVM_Partition_OperatingSystem extends Validater {
  Validater_VIOS_IVM_Partition_OperatingSystem() {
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

    // Operating systems.
    try {
      validatePartitionOperatingSystem(lparConfig);
    } catch (ConfigException ce) {
      exceptionVector.add(ce);
    }

    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      throw new ConfigException(exceptionVector);
    }
  }
  /**
   * Validate operating systems.
   * IVM does not allow AIX 5.2 partitions.
   */
  private void validatePartitionOperatingSystem(LPARConfig lparConfig) throws ConfigException {
    int partCtr;
    int nbrPart = lparConfig.getNumPartitions();
    // The scan stops at the first AIX 5.2 partition, so only one error is reported. The message
    // names the system, not the partition.
    for (partCtr = 0; partCtr < nbrPart; partCtr++) {
      String version = lparConfig.getPartition(partCtr).getVersion();
      if (version.equals("AIX_52")) {
        String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.IVMPartitionCannotBeAIX52", new Object[] {lparConfig.getSystemName()});
        throw new ConfigException(msg, ConfigException.TYPE_VIOS);
      }
    }
  }
}
