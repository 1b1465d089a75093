package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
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
public class Validater_VIOS_IVM_VirtualReserved extends Validater {

  /**
   * VIOS slot 2 must be empty under IVM.
   */
  public static final int IVM_VIOS_PARTITION_VMC_VSLOT_ID = 2;
  /**
   * VIOS slots 7 through 9 are reserved and must be empty.
   */
  public static final int MIN_IVM_VIOS_PARTITION_RESERVED_VSLOT_ID = 7;
  public static final int MAX_IVM_VIOS_PARTITION_RESERVED_VSLOT_ID = 9;
  /**
   * Slot 3 on every virtual client partition is reserved and must be empty.
   */
  public static final int IVM_CLIENT_PARTITION_RESERVED_VSLOT_ID = 3;

  Validater_VIOS_IVM_VirtualReserved() { }

  /** Validate the configData against rules specific to being an IVM managed system.
   *  Note: If the configData does not have validationMode set to IVM this call is a no-op  */
  public void validate(LPARConfig configData) throws ConfigException {

    if (!configData.isValidationModeIVM()) {
      return; // this specialized Validate does nothing for non-IVM validations
    }

    // collect up failed verify*() calls as ConfigException's and then
    // dump them out as a list in an exception above at the end.
    Vector exs = new Vector();

    // Both checks run even when the first one fails, so all errors are reported together.
    try {
      validateVIOSPartitionVirtualReservedSlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    try {
      validateClientPartitionVirtualReservedSlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Any device in these slots is an error whatever its type. Each occupied slot gives its own
   * error, and partition 0 must be the VIOS.
   */
  private void validateVIOSPartitionVirtualReservedSlots(LPARConfig configData) throws ConfigException {
    Vector exs = new Vector();

    // fetch the first partition; Validater_VIOS_IVM_VIOSPartition should catch any partition's issues.
    Partition vios = configData.getPartition(0);
    if (!vios.isVirtualIOServer()) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.PartitionNeedsVIOS",
          configData.getSystemName());
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }
    VirtualSlotGroup vios_vsg = vios.getVirtualSlotGroup();

    // check first that the vios partition does not have VMC
    VirtualSlot vmc_slot = vios_vsg.getDevice(IVM_VIOS_PARTITION_VMC_VSLOT_ID);
    // Any adapter type at slot 2 is rejected, not only a serial.
    if (vmc_slot != null) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.IVMPartitionVMCReservedSlot",
          new String [] { vios.getDescription(),
                          configData.getSystemName(),
                          IVM_VIOS_PARTITION_VMC_VSLOT_ID + "" } );
      exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
    }

    // additionally check the vios reserved slots are empty
    for (int slotid=MIN_IVM_VIOS_PARTITION_RESERVED_VSLOT_ID; slotid<=MAX_IVM_VIOS_PARTITION_RESERVED_VSLOT_ID; slotid++) {
      VirtualSlot vslot = vios_vsg.getDevice(slotid);
      if (vslot != null) {
        String msg =
          LPARValidaterErrorMessages.getErrorMessage(
            "Console.error.IVMPartitionReservedSlot",
            new String [] { vios.getDescription(),
                            configData.getSystemName(),
                            slotid + "" } );
        exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Partitions that are not virtual clients are not checked here.
   */
  private void validateClientPartitionVirtualReservedSlots(LPARConfig configData) throws ConfigException{
    Vector exs = new Vector();

    int nPartitions = configData.getNumPartitions();
    for (int i = 0; i<nPartitions; i++) {
      Partition partition = configData.getPartition(i);
      if (partition.isVirtualClient()) {
        VirtualSlotGroup partition_vsg = partition.getVirtualSlotGroup();
        VirtualSlot vmc_slot = partition_vsg.getDevice(IVM_CLIENT_PARTITION_RESERVED_VSLOT_ID);
        if (vmc_slot != null) {
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
                "Console.error.IVMPartitionReservedSlot",
                new String [] { partition.getDescription(),
                                configData.getSystemName(),
                                IVM_CLIENT_PARTITION_RESERVED_VSLOT_ID + "" } );
          exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
        }
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }
}
