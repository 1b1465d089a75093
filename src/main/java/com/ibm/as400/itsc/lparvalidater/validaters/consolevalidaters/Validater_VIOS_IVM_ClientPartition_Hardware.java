package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Validater for IVM VIOS partition client partition hardware.
 */
public class Validater_VIOS_IVM_ClientPartition_Hardware extends Validater {
  /**
   * Package-private constructor, so instances are created only within this package.
   */
  Validater_VIOS_IVM_ClientPartition_Hardware() {
  }
  /**
   * Validate.
   * @param lparConfig The lpar config to be validated.
   * @throws ConfigException If the lpar config contains errors.
   */
  @Override
  public void validate(LPARConfig lparConfig) throws ConfigException {
    /*
    Partitions at V6R1M0, V6R1M1, V7R1M0 or OS400-Switchable must not have
    card assignments when validating in IVM mode.
     */
    if (!lparConfig.isValidationModeIVM()) {
      // Nothing is checked outside IVM validation mode.
      return;
    }
    
    Vector exceptionVector = new Vector();
    
    // Client partition PCI IOA cards.
    try {
      validateVIOSClientPartitionAttributes(lparConfig);
    } catch (ConfigException ce) {
      exceptionVector.add(ce);
    }

    // Throw exception if we have any problems.
    if (exceptionVector.size() > 0) {
      throw new ConfigException(exceptionVector);
    }
  }
  /**
   * Validate virtual I/O server partition attributes.
   */
  private void validateVIOSClientPartitionAttributes(LPARConfig lparConfig) throws ConfigException {
    int towerCtr, slotGroupCtr, slotCtr;
    for (towerCtr = 0; towerCtr < lparConfig.getNumTowers(); towerCtr++) {
      Vector slotGroupVector = lparConfig.getTower(towerCtr).getSlotGroups();
      for (slotGroupCtr = 0; slotGroupCtr < slotGroupVector.size(); slotGroupCtr++) {
        SlotGroup slotGroup = (SlotGroup) slotGroupVector.get(slotGroupCtr);
        /*
         * Find assigned part. 
         */
        Part part = null;
        PartSlot partSlot = null;
        // Only the first slot in the group with an assigned part is used. Later slots in the group
        // are not examined.
        for (slotCtr = 0, part = null; part == null && slotCtr < slotGroup.getNumSlots(); slotCtr++) {
          PartSlot currPartSlot = slotGroup.getSlot(slotCtr);
          Part currPart = currPartSlot.getAssignedPart();
          if (currPart != null) {
            part = currPart;
            partSlot = currPartSlot;
          }
        }
        /*
         * Find the basic partition associated with the card.
         */
        Partition partition = null;
        // The partition of the slot holding the part is used. With no assigned part, the slot
        // group's assigned partition is used, but the version check below then cannot fail.
        if (partSlot != null) {
          partition = lparConfig.getPartition(partSlot.getActualPartition());
        } else {
          partition = lparConfig.getPartition(slotGroup.getAssignedPartition());
        }
        /*
         * A partition at one of these versions with a card assigned is not supported.
         */
        if (partition != null && (partition.getVersion().equals("V6R1M0") || partition.getVersion().equals("V6R1M1") || partition.getVersion().equals("V7R1M0") || partition.getVersion().equals("OS400-Switchable")) && part != null) {
          // Versions are matched exactly and case-sensitively against the four listed strings. The
          // first offending slot group ends the whole scan.
          String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionPartOwnerWrong", new Object[] {partition.getDescription(), part.getName(), partition.getVersion()});
          throw new ConfigException(msg, ConfigException.TYPE_VIOS);
        }
      }
    }
  }
  
}
