/*
 * Collects up to two WARNING ConfigExceptions for a first tower whose processor feature code
 * equals PROCESSOR: one for low memory and one for too few large disks. It hands them together to
 * throwExceptionIfNeeded, so both can be reported from a single run.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
* This validator checks, when 7691 is selected as the processor feature code,
* that the memory amount is at least the minimum and that there are at least
* 4 disks larger than 35.1 GB in the first tower.
*/
public class Validater_7691Check extends Validater {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

  static private String PROCESSOR = "8327_0906_7691";
  static private double MEM_MINIMUM = 4.0; //GB

  Validater_7691Check() {
  }

  public void validate(LPARConfig config) throws ConfigException {
    Vector exceptionList = new Vector();
    // Only tower 0 is examined; memory and disks in other towers are never counted.
    Tower firstTower = config.getTower(0);
    if(firstTower.getProcessorFeatureCode().equals(PROCESSOR))
    {
      // Memory is compared in GB: 3.5 raises the memory warning, while exactly 4.0 does not.
      if (firstTower.getMemory() < MEM_MINIMUM) {
        String message = MessageFormat.format(
            LPARValidaterErrorMessages.getErrorMessage(
            "Tower.error.7691MemCheck"), new Object[] {PROCESSOR, new Double(MEM_MINIMUM)});
        exceptionList.add(new ConfigException(
            ConfigException.WARNING, message));
      }
      int diskcount = 0;
      int numberOfSlotGroups = firstTower.getNumSlotGroups();
      for (int i=0; i<numberOfSlotGroups; i++)
      {
        SlotGroup sgroup = firstTower.getSlotGroup(i);
        if (sgroup instanceof DriveBayGroup)
        {
          int numofslots = sgroup.getNumSlots();
          //check for disks whose sizes are > 35.1G
          for (int j=0; j<numofslots; j++)
          {
            // Every slot in a DriveBayGroup is cast to DriveBay, and only assigned Disk parts are
            // counted.
            Part p = ((DriveBay)sgroup.getSlot(j)).getAssignedPart();
            if ( (p!=null) && (p instanceof Disk))
            {
              Disk d = (Disk) p;
              double diskmem = d.getSizeGB();
              // The size must be strictly greater than 35.1, and each qualifying entry adds its
              // quantity. For example, entries of 73.4 GB with quantity 2 and 35.1 GB with
              // quantity 3 give diskcount 2, which triggers the warning.
              if (diskmem > 35.1)
                diskcount += d.getQuantity();
            }
          }
        }
      }
      // At least four qualifying disks are needed in total, counted across all drive bay groups of
      // the tower.
      if (diskcount < 4)
      {
        String message = MessageFormat.format(
          LPARValidaterErrorMessages.getErrorMessage(
            "Tower.error.7691DiskCheck"), new Object[] {PROCESSOR});
        exceptionList.add(new ConfigException(
          ConfigException.WARNING, message));


      }

    }
    if (exceptionList.size() > 0) {
      throwExceptionIfNeeded(exceptionList);
    }
  }
}
