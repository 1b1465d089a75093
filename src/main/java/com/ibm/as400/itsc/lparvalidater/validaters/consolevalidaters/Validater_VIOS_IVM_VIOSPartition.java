package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Note: These consolevalidaters look for configurations which are prohibited
 *       when the configuration is to be managed by an IVM console. If the
 *       LPARConfig passed in does not have its validationMode set to IVM, this
 *       class will do nothing, so it can safely be used in any validation flow.
 */
public class Validater_VIOS_IVM_VIOSPartition extends Validater {

  /**
   * Package-private constructor, so only classes in this package can create this validater.
   */
  Validater_VIOS_IVM_VIOSPartition() { }

  /** Validate the configData against rules specific to being an IVM managed system.
   *  Note: If the configData does not have validationMode set to IVM this call is a no-op  */
  public void validate(LPARConfig configData) throws ConfigException {

    if (!configData.isValidationModeIVM()) {
      return; // this Validate does nothing for non-IVM validations
    }

    // collect up failed verify*() calls as ConfigException's and then
    // dump them out as a list in an exception thrown from here at the end.
    Vector exs = new Vector();

    // A failure from the helper is wrapped once more, so callers always receive the list form of
    // ConfigException.
    try {
      validateVIOSPartitionAttributes(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Requires exactly one Virtual I/O Server partition, and that partition must have ID 1. A null
   * partition, a second VIOS or no VIOS ends the check at once. A wrong ID is collected and then
   * thrown as a list.
   */
  private void validateVIOSPartitionAttributes(LPARConfig configData) throws ConfigException{
    Vector exs = new Vector();
    int nPartitions = configData.getNumPartitions();
    Partition vios = null;

    for (int i = 0; i<nPartitions; i++) {
      Partition partition = configData.getPartition(i);
      if (partition == null) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
            "Console.error.NullPartition",
            new Integer(i));
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
      }

      if (partition.isVirtualIOServer()) {
        // The second VIOS found stops the scan, so later partitions are not checked for nulls.
        if (vios != null) {
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
              "Console.error.PartitionTooManyVIOS",
              configData.getSystemName());
          throw new ConfigException(msg, ConfigException.TYPE_VIOS);
        } else {
          vios = partition;
        }
      }
    }

    if (vios == null) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.PartitionNeedsVIOS",
          configData.getSystemName());
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    } else if (vios.getPartitionID() != 1) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.PartitionIDWrong",
          new Object[] { vios.getDescription(),
                         configData.getSystemName(),
                         new Integer(1) });
      exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }
}
