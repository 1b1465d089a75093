/*
 * Rejects a disk removal when the drive bays of the tower would mix SSD and HDD disks, but only
 * for the system tower names 9117_MMB and 9179_MHB. Bays D1 to D3 and D4 to D6 are checked as two
 * separate groups by a helper. The helper reads each bay's assigned part and asks the config
 * properties whether that disk name is an SSD. If either group holds both kinds, validate throws
 * with the part's name.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Check for SSD/HDD mixing
 */
public class Validater_RemovePart_SSD_Check extends Validater
{
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2007, 2009";
  
   Validater_RemovePart_SSD_Check(){}
  
   /**
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject toBeAdded) throws ConfigException
   {
      String systemTowerName = config.getSystemTowerName();
      
      // For any other system tower name, validate returns without checking any bay.
      if (systemTowerName.equals("9117_MMB") || systemTowerName.equals("9179_MHB"))
      {
         // Mixing is judged within each group of three only: SSD in D1 with HDD in D4 passes,
         // while SSD in D1 with HDD in D2 fails.
         String[] d1_d3DriveBays = {"D1", "D2", "D3"};
         String[] d4_d6DriveBays = {"D4", "D5", "D6"};
   
         boolean mixingHddAndSsd = checkDriveBaysForMixedSDD_HDD(config, config.getTower(towerIndex), d1_d3DriveBays);
         // Because of the short-circuit, the D4 to D6 group is only scanned when D1 to D3 showed
         // no mix.
         mixingHddAndSsd = mixingHddAndSsd || checkDriveBaysForMixedSDD_HDD(config, config.getTower(towerIndex), d4_d6DriveBays);
         
         if (mixingHddAndSsd)
         {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.RemovePartHDD_SSD_mixing"),
                     new Object[] {toBeAdded.getName()}));
         }
      }
   }

   /**
    * Returns true as soon as one disk of each kind has been seen among the named bays, and false
    * otherwise.
    */
   private boolean checkDriveBaysForMixedSDD_HDD(LPARConfig config, Tower tower, String[] driveBayNames)
   {
      boolean hasSdd = false;
      boolean hasHdd = false;
      LPARConfigProperties props = config.getProperties();
      
      for (int d = 0; d < driveBayNames.length; d++)
      {
         // Each named bay is expected to exist in the tower and to be a DriveBay, as the result is
         // cast and then dereferenced with no null check.
         DriveBay dbay = (DriveBay)tower.getSlotByName(driveBayNames[d], null);
         
         Part p = dbay.getAssignedPart();
         // Empty bays and parts that are not Disks are skipped and affect neither flag.
         if (p != null && p instanceof Disk)
         {
            // Example: D1 holds an SSD, so hasSdd is set, and D2 holds an HDD while hasSdd is
            // true, so the method returns true before it reaches D3.
            if (props.isDiskSSD(p.getName()))
            {
               if (hasHdd)
                  return true;
               hasSdd = true;
            }
            else
            {
               if (hasSdd)
                  return true;
               hasHdd = true;
            }
         }
      }
      
      return false;
   }
}
