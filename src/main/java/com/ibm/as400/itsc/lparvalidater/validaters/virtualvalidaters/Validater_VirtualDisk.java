package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * This class checks to makes sure that the system has enough server SCSI
 * slots to host any client SCSI slots.
 * 
 * <p>In addition to checking to make sure there are not more client SCSI slots
 * than server SCSI slots, we also make sure that both sides of a SCSI slot are
 * not being used.  This would mean that partition 1 is a client of partition 2
 * and partition 2 is also a client of partition 1.
 */
public class Validater_VirtualDisk extends Validater {

  /**
   * Upper limit on hosted storage objects for one server SCSI slot. It is enforced only when the
   * slot's peer partition is at exactly "V6R1M0": 16 objects pass and 17 fail.
   */
  public static final int MAX_NUM_HOSTED_STORAGE_OBJECTS_TO_I5OS_CLIENTS = 16;

  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
  
  /**
   * This is the package protected constructor for this class.
   */
  Validater_VirtualDisk () {}
  
  /**
   * This validate method checks all the SCSI slots to make sure that there
   * are enough server slots to service all the client slots.
   *
   * <p>This method will also check each partition's SCSI slots and make sure
   * that no partition contains both client and server SCSI slots, that client
   * slot IDs are in range and that every client slot is mapped.
   
   * @throws ConfigException if an invalid configuration is detected. 
   */
  @Override
  public void validate(LPARConfig config) throws ConfigException {
    // Errors are collected so that every partition is reported in one pass, instead of stopping at
    // the first problem.
    Vector<ConfigException> errors = new Vector<ConfigException>();
        
    // Go through each partition and count the number of client and server 
    // SCSI slots.
    int numClientSlots = 0;
    int numServerSlots = 0;

    // These totals cover the whole system and say nothing about how slots pair up. A non-null slot
    // group is expected to return non-null client and server arrays, because .length is read
    // without a check.
    for (int i = 0;i < config.getNumPartitions();i++) {
      VirtualSlotGroup vsg = config.getPartition(i).getVirtualSlotGroup();
      if (vsg != null) {
        numClientSlots += vsg.getClientDisk().length;
        numServerSlots += vsg.getServerDisk().length;
      }
    }
    
    // Test if there are not enough server slots to handle the client slots.
    if (numClientSlots > numServerSlots) {
      String errorMsg = "There are " + numClientSlots + 
        " total client SCSI slots and only " + numServerSlots + " total " +
        "server SCSI slots. There must be at least as many server SCSI slots " +
        "as there are client SCSI slots.";
      // Thrown at once rather than added to errors, so none of the per-partition checks below run
      // when the totals are short.
      throw new ConfigException(errorMsg, ConfigException.TYPE_PARTITION);
    }
    
    for (int partitionIndex = 0; partitionIndex < config.getNumPartitions();
         partitionIndex++) {

      Partition partition = config.getPartition(partitionIndex);
      VirtualSlotGroup vslotgroup = partition.getVirtualSlotGroup();
      if (vslotgroup != null) {

        VirtualDisk[] clientDisk = vslotgroup.getClientDisk();
        
        // An empty client list is an error only for hosted partitions. Any other partition with no
        // client slots passes this step.
        if (clientDisk.length == 0) {
          // If we're hosted, we need to have at least one client disk.
          if (partition.isHosted()) {
            String errorMsgString = 
              LPARValidaterErrorMessages.getErrorMessage(
                "SCSI.Error.ClientRequired");
            errors.add(
              new ConfigException(
                ConfigException.ERROR, 
                MessageFormat.format(errorMsgString, 
                  new Object[]{ partition.getDescription() }),
                ConfigException.TYPE_PARTITION));
          }
        }
        else {
          if (config.isSquadronsSystem()) {
            // Exact string match. On such a system, only these three versions are barred from
            // having client SCSI slots.
            if (partition.getVersion().equals("V6R1M0") ||
               partition.getVersion().equals("V6R1M1") ||
               partition.getVersion().equals("V7R1M0")) {
              String errorMsgString = 
                LPARValidaterErrorMessages.getErrorMessage(
                  "SCSI.Error.CannotContainClientSCSI");
              errors.add(
                new ConfigException(
                  ConfigException.ERROR, 
                  MessageFormat.format(errorMsgString, 
                    new Object[] 
                    { partition.getDescription(), partition.getVersion() }),
                  ConfigException.TYPE_PARTITION));
            }
          }
        }
        
        for (int slotIndex = 0; slotIndex < clientDisk.length; slotIndex++) {
          int slotID = clientDisk[slotIndex].getVirtualSlotID();          
          // Both bounds are inclusive: 0 and 65535 pass, and -1 and 65536 fail.
          if ((slotID < 0) || 
              (slotID > 65535)) {
            String errorMsg =
              LPARValidaterErrorMessages.getErrorMessage(
                "VirtualSlot.Error.BadSlotID");
            errors.add(
              new ConfigException(
                ConfigException.ERROR, 
                MessageFormat.format(errorMsg,
                  new Object[] {
                    new Integer(clientDisk[slotIndex].getVirtualSlotID()), 
                    partition.getDescription(),
                    String.valueOf(slotID)
                  }), 
                ConfigException.TYPE_PARTITION));
          }
          // A slot counts as unmapped only when both the peer index and the peer slot are -1. If
          // just one of them is -1, the slot is treated as mapped.
          if ((clientDisk[slotIndex].getPeerPartitionIndex() == -1) && 
              (clientDisk[slotIndex].getPeerPartitionVirtualSlot() == -1)) {
            String errorMsg =
              LPARValidaterErrorMessages.getErrorMessage(
                "SCSI.Error.ClientNotMapped");
            errors.add(
              new ConfigException(
                ConfigException.ERROR, 
                MessageFormat.format(errorMsg, 
                  new Object[] {
                    partition.getDescription(),
                    new Integer(clientDisk[slotIndex].getVirtualSlotID()),
                  }), 
                ConfigException.TYPE_PARTITION));
          }
        }

        // Last, check this partition's own client and server SCSI slots.
        try {
          // This call may throw one exception that already wraps several, and it lands in this
          // list as a single entry.
          validatePartitionSCSISlots(partition);
        }
        catch (ConfigException e) {
          errors.add(e);
        }

      }
    }
    
    // Throws nothing when no errors were found.
    wrapperExceptions(errors);
  }
  
  /**
   * Checks to make sure that this partition does not contain both server
   * and client SCSI slots, and that no server slot whose peer partition is
   * at V6R1M0 has too many hosted storage objects.
   * 
   * @param partition
   * @throws ConfigException
   */
  private void validatePartitionSCSISlots(Partition partition) 
    throws ConfigException {
    
    Vector<ConfigException> errors = new Vector<ConfigException>();
    
    VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
    if (virtualSlotGroup != null) {
      
      VirtualDisk[] clientDisk = virtualSlotGroup.getClientDisk();
      VirtualDisk[] serverDisk = virtualSlotGroup.getServerDisk();
   
      // A partition can't contain both server and client SCSI slots.
      if ((serverDisk != null) && (clientDisk != null)) {
        // Empty arrays on either side do not count, so a partition holding only server slots, or
        // only client slots, passes.
        if ((serverDisk.length > 0) && (clientDisk.length > 0)) {
          String errorMsgString = 
            LPARValidaterErrorMessages.getErrorMessage(
              "SCSI.Error.CannotContainServerAndClientSCSI");
          errors.add(
            new ConfigException(
              ConfigException.ERROR, 
              MessageFormat.format(errorMsgString, 
                new Object[] { partition.getDescription() }),
              ConfigException.TYPE_PARTITION));
        }
      }
      
      if (serverDisk != null) {

        for (int i = 0;i < serverDisk.length;i++) {
          VirtualDisk vDisk = serverDisk[i];

          // A server slot with no resolvable peer skips the hosted-storage limit entirely.
          VirtualDisk peer = 
            vDisk.getPeer(partition.getContainingConfig());
          if (peer != null) {
            // A V6R1M0 peer partition can't take more than the maximum
            // number of hosted storage objects through one slot.
            Partition peerPartition = peer.getPartition(
              partition.getContainingConfig());
            LPARConfigObject[] hostedStorageArray = 
              vDisk.getHostedStorageArray();
            if (hostedStorageArray != null) {
              // "V6R1M0".equals(...) is used so that a null peer version simply does not match.
              if (hostedStorageArray.length > 
                    MAX_NUM_HOSTED_STORAGE_OBJECTS_TO_I5OS_CLIENTS
                  && "V6R1M0".equals(peerPartition.getVersion())) {

                  String errorMsgString = 
                    LPARValidaterErrorMessages.getErrorMessage(
                      "SCSI.Error.TooManyHostedStorageObjects",
                      new String[] {
                        String.valueOf(
                          MAX_NUM_HOSTED_STORAGE_OBJECTS_TO_I5OS_CLIENTS),
                          peerPartition.getDescription(),
                          vDisk.getVirtualSlotID() + "",
                          partition.getDescription()
                      });
                  errors.add(
                    new ConfigException(
                      ConfigException.ERROR, errorMsgString,
                      ConfigException.TYPE_PARTITION));
              }
            }
          }
        }
        
      }
    
      // Only reached when the partition has a slot group. Without one, this method never throws.
      this.wrapperExceptions(errors);
      
    }
    
  }
  
  /**
   * This handy method handles wrapping multiple errors in one exception.
   * 
   * @param errors
   * @throws ConfigException
   */
  private void wrapperExceptions(List<ConfigException> errors) 
    throws ConfigException {
    // An empty list returns normally. A single error is rethrown as it is, so the caller sees its
    // own message; only two or more errors are wrapped together.
    if (errors.size() > 0) {
      ConfigException myException;
      if (errors.size() > 1) {
        myException = new ConfigException(errors);
      }
      else {
        myException = errors.get(0);
      }
      throw myException;
    }
  }
}
