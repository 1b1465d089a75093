package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.List;
import java.util.Vector;

/**
 * Note: These consolevalidaters look for configurations which are prohibited
 *       when the configuration is to be managed by an IVM console. If the
 *       LPARConfig passed in does not have its validationMode set to IVM, this
 *       class will do nothing, so it can safely be used in any validation flow.
 */
public class Validater_VIOS_IVM_VirtualEthernet extends Validater {

  /**
   * VLAN IDs 1 to 4 map one-to-one onto VIOS slots 3 to 6.
   */
  public static final int MIN_IVM_INITIAL_VIRTUAL_ETHERNET_VLAN_ID = 1;
  public static final int MAX_IVM_INITIAL_VIRTUAL_ETHERNET_VLAN_ID = 4;
  public static final int MIN_IVM_VIOS_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID = 3;
  public static final int MAX_IVM_VIOS_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID = 6;
  /**
   * Client partitions are checked from slot 4 upward.
   */
  public static final int MIN_IVM_CLIENT_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID = 4;
  public static final int MAX_IVM_CLIENT_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID = 5;

  Validater_VIOS_IVM_VirtualEthernet() { }

  /** Validate the configData against rules specific to being an IVM managed system.
   *  Note: If the configData does not have validationMode set to IVM this call is a no-op  */
  public void validate(LPARConfig configData) throws ConfigException {

    if (!configData.isValidationModeIVM()) {
      return; // this specialized Validate does nothing for non-IVM validations
    }

    // collect up failed verify*() calls as ConfigException's and then
    // dump them out as a list in an exception above at the end.
    List exs = new Vector();

    // Both checks run even when the first one fails, so all errors are reported together.
    try {
      validateVIOSPartitionVirtualEthernetSlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    try {
      validateClientPartitionVirtualEthernetSlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Each VIOS slot from 3 to 6 must hold a virtual Ethernet with VLAN ID equal to slot minus 2 and
   * a trunk priority set. IEEE 802.1Q must be disabled. All problems are collected before
   * throwing.
   */
  private void validateVIOSPartitionVirtualEthernetSlots(LPARConfig configData) throws ConfigException {
    List exs = new Vector();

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

    // check first that the vios partition has ids 3,4,5,6 for Virtual Ethernets with VLAN ids 1,2,3,4
    for (int slot_id=MIN_IVM_VIOS_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID;
         slot_id<=MAX_IVM_VIOS_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID;
         slot_id++) {
      VirtualSlot vslot = vios_vsg.getDevice(slot_id);

      if (vslot == null || !(vslot instanceof VirtualEthernet)) {
        String[] msgdata =
          new String [] { vios.getDescription(),
                          configData.getSystemName(),
                          slot_id + "" };
        String msg =
          LPARValidaterErrorMessages.getErrorMessage(
            "Console.error.IVMPartitionRequiresVirtEth", msgdata);
        exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
      } else {
        VirtualEthernet vet = (VirtualEthernet) vslot;
        // Expected VLAN is slot_id - 3 + 1: slot 3 needs VLAN 1 and slot 6 needs VLAN 4.
        if (vet.getVirtual_LANID() != slot_id - MIN_IVM_VIOS_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID + MIN_IVM_INITIAL_VIRTUAL_ETHERNET_VLAN_ID) {
          String[] msgdata =
            new String [] { slot_id + "",
                            vios.getDescription(),
                            configData.getSystemName(),
                            MIN_IVM_INITIAL_VIRTUAL_ETHERNET_VLAN_ID + "",
                            MAX_IVM_INITIAL_VIRTUAL_ETHERNET_VLAN_ID + "" };
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
              "Console.error.IVMPartitionVLANIDOutOfRange", msgdata);
          exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
        }
        // A null trunk priority means no trunk priority is set.
        if (vet.getTrunkPriority() == null) {
          String[] msgdata =
            new String [] { slot_id + "",
                            vios.getDescription(),
                            configData.getSystemName() };
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
              "Console.error.IVMPartitionVLANRequiresTrunk", msgdata);
          exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
        }
        // Collected rather than propagated, so the remaining slots are still checked.
        try {
          validateIEEE_802_1QSetting(vet, vios);
        } catch (ConfigException cne) {
          exs.add(cne);
        }
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * On virtual clients, slots from 4 up may hold only fibre, Ethernet or disk adapters. Empty
   * slots pass.
   */
  private void validateClientPartitionVirtualEthernetSlots(LPARConfig configData) throws ConfigException {
    List exs = new Vector();

    int nPartitions = configData.getNumPartitions();
    for (int i = 0; i<nPartitions; i++) {
      Partition partition = configData.getPartition(i);
      if (partition.isVirtualClient()) {
        VirtualSlotGroup partition_vsg = partition.getVirtualSlotGroup();
        // Every slot of the group is looked at, as slot IDs need not run on without gaps; those
        // from ID 4 upward are checked.
        for (VirtualSlot vslot : partition_vsg.getAllSlots()) {
          if (vslot != null && vslot.getVirtualSlotID() >= MIN_IVM_CLIENT_PARTITION_INITIAL_VIRTUAL_ETHERNET_VSLOT_ID &&
              !(vslot instanceof VirtualFibre) &&
              !(vslot instanceof VirtualEthernet) &&
              !(vslot instanceof VirtualDisk)) {
            String[] msgdata =
              new String [] { partition.getDescription(),
                              configData.getSystemName(),
                              vslot.getVirtualSlotID() + "" };
            String msg =
              LPARValidaterErrorMessages.getErrorMessage(
                "Console.error.IVMPartitionCannotDefineVirtualAdapterAtID", msgdata);
            exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
          }
        }
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Thrown rather than collected; the caller adds it to its own list.
   */
  private void validateIEEE_802_1QSetting(VirtualEthernet vet, Partition partition) throws ConfigException {
    if (vet.isIEEE_802_1QEnabled()) {
      String msg =
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.VirtEthCannotEnable8021QForIVM", new String [] { vet.getVirtual_LANID() + "", partition.getDescription() });
      throw new ConfigException(msg, ConfigException.TYPE_VIOS);
    }
  }
}
