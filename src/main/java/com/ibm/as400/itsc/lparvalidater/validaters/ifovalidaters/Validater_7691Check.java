package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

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
 * Ensures that 7691 processor features requirements are met.
 * 
 */
public class Validater_7691Check extends Validater
{
  /** Copyright notice. */
  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2006";

  // For Processor code related validation
  private static String PROCESSOR = "8327_0906_7691";
  /**
   * Compared against Tower.getMemory(). The check below reads 4.0 as 4 GB.
   */
  private static double MEM_MINIMUM = 4.0;

  /** Constructor. */
  Validater_7691Check()
  {
  }

  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the processor code requirements are not met.
   **/
  public void validate(LPARConfig config) throws ConfigException
  {
    // Memory and disk failures are collected so that both are reported in one pass.
    Vector exceptions = new Vector();
    // For Processor code related validation
    Tower ivt = config.getTower(0);	

    // For Processor code related validation
    if (ivt.getProcessorFeatureCode().equals(PROCESSOR))
    {
      // a minimum of 4GB memory is required
      if (ivt.getMemory() < MEM_MINIMUM)
      {
        exceptions.add(new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.7691MemCheck"),PROCESSOR,new Double(MEM_MINIMUM))));
      }

      // At least four disks larger than 35 GB are required in the drive bays
      int numlongdrives = 0;
      int numSlotGroups = ivt.getNumSlotGroups();
      for (int i = 0; i < numSlotGroups; i++) 
      {
        SlotGroup sg = ivt.getSlotGroup(i);
        // Only drive bay groups count toward the disk total. Other slot groups are skipped.
        if (sg instanceof DriveBayGroup) 
        {
          // Found a drivebaygroup. Keep track of how many longframe drives
          int num = sg.getNumSlots();
          for (int c = 0; c < num; c++) 
          {
            // Every slot in a DriveBayGroup is cast to DriveBay.
            DriveBay db = (DriveBay)sg.getSlot(c);
            Part pa = db.getAssignedPart();
            if (pa != null && pa instanceof Disk) 
            {
              Disk d = (Disk)pa;
              // The test is strictly above 35.1, so a disk of exactly 35 GB does not count.
              if ((d.getSizeGB() > 35.1)) {
                // Quantity counts, not bays: one bay with quantity 2 plus two bays with quantity 1
                // makes 4.
                numlongdrives += d.getQuantity();
              }
            }
          }
        }
      }
      if (numlongdrives < 4) 
      {
		exceptions.add(new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.7691DiskCheck"),PROCESSOR)));
      }
    }

    if (exceptions.size() > 0)
    {
      throwExceptionIfNeeded(exceptions);
    }
  }
}
