package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Note: These consolevalidaters look for configurations which are prohibited
 *       when the configuration is to be managed by an IVM console. If the
 *       LPARConfig passed in does not have its validationMode set to IVM, this
 *       class will do nothing, so it can safely be used in any validation flow.
 */
public class Validater_VIOS_IVM_VirtualDisk extends Validater {

	/**
	 * Server virtual SCSI slots on the VIOS must have IDs of at least 11. The slot one below each
	 * one must hold the matching client serial, so slot 11 needs its serial at slot 10.
	 */
	public static final int MIN_IVM_VIRTUAL_SCSI_VSLOT_ID = 11;
	/**
	 * Every client partition checked must hold a client virtual SCSI adapter at slot 2.
	 */
	public static final int IVM_CLIENT_PARTITION_CLIENT_VIRTUAL_SCSI_VSLOT_ID = 2;

  Validater_VIOS_IVM_VirtualDisk() { }

  /** Validate the configData against rules specific to being an IVM managed system.
   *  Note: If the configData does not have validationMode set to IVM this call is a no-op  */
  public void validate(LPARConfig configData) throws ConfigException {

    if (!configData.isValidationModeIVM()) {
      return; // this specialized Validate does nothing for non-IVM validations
    }

    // collect up failed verify*() calls as ConfigException's and then
    // dump them out as a list in an exception above at the end.
    Vector exs = new Vector();

    // Both checks run even when the first one fails, so one pass reports VIOS and client problems
    // together.
    try {
      validateVIOSPartitionVirtualSCSISlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    try {
      validateClientPartitionVirtualSCSISlots(configData);
    } catch (ConfigException cne) {
      exs.add(cne);
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }

  /**
   * Partition 0 must be the VIOS. Otherwise this fails at once without looking at any slots.
   */
  private void validateVIOSPartitionVirtualSCSISlots(LPARConfig configData) throws ConfigException {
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

    Set okpeers = new HashSet();
    Set notokpeers = new HashSet();

    Iterator its = java.util.Arrays.asList(vios_vsg.getServerDisk()).iterator();
    while (its.hasNext()) {
      VirtualDisk wd = (VirtualDisk) its.next();

      int slotid = wd.getVirtualSlotID();
      // A low slot ID is recorded in exs and the disk is skipped; the remaining disks are still
      // checked.
      if (slotid < MIN_IVM_VIRTUAL_SCSI_VSLOT_ID) {
        String msg =
          LPARValidaterErrorMessages.getErrorMessage(
            "SCSI.Error");
        ConfigException cexp = new ConfigException(msg, ConfigException.TYPE_VIOS);
        System.err.println("VirtualDisk on partition: " + vios.getDescription() + " has virtual slot ID out of range");
        exs.add(cexp);
        continue;
      }

      int peerindex = wd.getPeerPartitionIndex();
      // A negative peer index means the disk has no peer partition. Such disks are only checked
      // for slot range.
      Partition clientpeer = peerindex >= 0 ? configData.getPartition(peerindex) : null;

      // A peer is recorded as bad only when the serial is missing, so that case is reported once
      // per client. A serial peered elsewhere is reported again for each later disk of the same
      // client.
      if (clientpeer != null && !okpeers.contains(clientpeer) && !notokpeers.contains(clientpeer)) {
        // the slot just below the server disk must be a client serial peered to the same partition
        VirtualSlot vmc_slot = vios_vsg.getDevice(slotid - 1);
        if ((vmc_slot instanceof VirtualSerial) && ((VirtualSerial) vmc_slot).isClient()) {
          int pidx = ((VirtualSerial) vmc_slot).getPeerPartitionIndex();
          Partition pc = pidx >= 0 ? configData.getPartition(pidx) : null;
          // Compared by reference against the Partition object returned by getPartition.
          if (pc != null && pc == clientpeer) {
            okpeers.add(clientpeer);
          } else {
            String msg =
              LPARValidaterErrorMessages.getErrorMessage(
                "Serial.Error.ClientNotMapped", new String [] { vios.getDescription(), (slotid - 1) + "" } );
            exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
          }
        } else {
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
              "Console.error.IVMPartitionRequiresClientSerial",
              new String [] { vios.getDescription(),
                              configData.getSystemName(),
                              (slotid - 1) + "" } );
          exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
          notokpeers.add(clientpeer);
        }
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }

  }

  /**
   * Also covers V6R1-or-later partitions that are not virtual clients. The IVM test is always true
   * here because validate returns early otherwise.
   */
  private void validateClientPartitionVirtualSCSISlots(LPARConfig configData) throws ConfigException{
    Vector exs = new Vector();

    int nPartitions = configData.getNumPartitions();
    for (int i = 0; i<nPartitions; i++) {
      Partition partition = configData.getPartition(i);
      if (partition.isVirtualClient() ||
          ( partition.isV6R1OrLater() &&
            configData.isValidationModeIVM() ) ) {
        VirtualSlotGroup partition_vsg = partition.getVirtualSlotGroup();
        VirtualSlot vmc_slot = partition_vsg.getDevice(IVM_CLIENT_PARTITION_CLIENT_VIRTUAL_SCSI_VSLOT_ID);
        // An empty slot 2, a non-disk adapter, or a server-side disk there all give the same
        // error.
        if (vmc_slot != null && vmc_slot instanceof VirtualDisk && ((VirtualDisk) vmc_slot).isClient()) {

          VirtualDisk wd = (VirtualDisk) vmc_slot;
          int pidx = wd.getPeerPartitionIndex();
          Partition pc = pidx >= 0 ? configData.getPartition(pidx) : null;
          // Only the presence of a peer partition is checked, not its kind.
          if (pc == null) {
            String msg =
              LPARValidaterErrorMessages.getErrorMessage(
                "SCSI.Error.ClientNotMapped",
                new String [] { partition.getDescription(),
                                wd.getVirtualSlotID() + "" });
            exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
          }
        } else {
          String msg =
            LPARValidaterErrorMessages.getErrorMessage(
              "Console.error.IVMPartitionRequiresClientSCSI",
              new String [] { partition.getDescription(),
                              configData.getSystemName(),
                              IVM_CLIENT_PARTITION_CLIENT_VIRTUAL_SCSI_VSLOT_ID + "" });
          exs.add(new ConfigException(msg, ConfigException.TYPE_VIOS));
        }
      }
    }

    if (exs.size() > 0) {
      throw new ConfigException(exs);
    }
  }
}
