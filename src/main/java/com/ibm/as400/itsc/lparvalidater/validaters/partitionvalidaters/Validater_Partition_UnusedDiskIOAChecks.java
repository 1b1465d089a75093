/*
 * Warns in phase 0 about internal disk IOAs placed in Linux or AIX slot groups that no drive bay
 * uses. validate walks every slot of those groups in every tower. It picks Linux internal disk
 * IOAs that are not magnetic tape parts, and AIX internal disk IOAs. For each one it asks
 * isBeingUsed whether the card's own tower has a drive bay it supports. Each unused card gets one
 * warning, and the warnings are thrown together at the end.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_Partition_UnusedDiskIOAChecks extends Validater
   implements FirstPartitionCheck
{
   public static final String COPYRIGHT =
      "(C)Copyright IBM Corp. 2004";


Validater_Partition_UnusedDiskIOAChecks()
   {}

public void validate(LPARConfig config, int phase)
   throws ConfigException
   {
   if (phase == 0)
      {
      Vector configExceptions = new Vector();
      LPARConfigProperties prop = config.getProperties();

      // Look for unused disk IOAs in Linux or AIX slot groups
      for (int t = 0; t < config.getNumTowers(); ++t)
         {
         Tower tower = config.getTower(t);
         for (int sg = 0; sg < tower.getNumSlotGroups(); ++sg)
            {
            SlotGroup slotGroup = tower.getSlotGroup(sg);
            // Slot groups of other kinds are skipped, so disk IOAs outside Linux and AIX groups
            // are never reported here.
            if ((slotGroup instanceof LinuxSlotGroup) ||
                (slotGroup instanceof AIXSlotGroup))
               {
               for (int s = 0; s < slotGroup.getNumSlots(); ++s)
                  {
                  PartSlot ps = slotGroup.getSlot(s);
                  Part part = ps.getAssignedPart();
                  if (part != null)
                     {
                     // The type test picks which property lists apply: Linux parts are checked
                     // against the Linux disk and tape lists, and AIX parts against the AIX disk
                     // list.
                     if ((part instanceof LinuxIOA &&
                          prop.isLinuxInternalDiskIOA(part.getName()) &&
                          !prop.isLinuxMagTape(part.getName())) ||
                         (part instanceof AIXIOA &&
                          prop.isAIXInternalDiskIOA(part.getName())))
                        {
                        PCICard pcicard = (PCICard)part;
                        if (pcicard != null)
                           {
                           if (!isBeingUsed(pcicard, tower))
                              {
                              String towerName = tower.getName();
                              // The warning fills its placeholders with the part name, the slot
                              // name mapped through the tower, and the tower name, in that order.
                              ConfigException ce = new ConfigException(ConfigException.WARNING,
                                 MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.warn.UnusedDiskIOAs"),
                                                      part.getName(),
                                                      tower.mapSlotName(ps.getName(), LPARConfig.usingInsulationLayer_),
                                                      towerName));
                              configExceptions.add(ce);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      if (configExceptions.size() > 0)
         {
         ConfigException ce;
         // A single warning is thrown as it is; more than one are wrapped in one combined
         // exception.
         if (configExceptions.size() > 1)
            ce = new ConfigException(configExceptions);
         else
            ce = (ConfigException)configExceptions.elementAt(0);
         throw ce;
         }
      }
   }


/**
 * Returns true when the card has no drives taken, or when a drive bay group in the card's own
 * tower lists it as its supporting IOA; bays in other towers are not searched. Example: a card
 * with four maximum drives and four available counts as in use; with two available it is in use
 * only if such a bay is found.
 */
private boolean isBeingUsed (PCICard card, Tower mainTower) {
   boolean foundUser = false;

   // a card with all of its drives available is not reported
   if (card.getMaxDrives() == card.getDrivesAvailable()) {
      foundUser = true;
   } else {
      // The loop does not stop at the first match, since foundUser only ever moves from false to
      // true.
      for (int sg = 0; sg < mainTower.getNumSlotGroups(); sg++) {
         SlotGroup slotGroup = mainTower.getSlotGroup(sg);
         if (slotGroup instanceof DriveBayGroup) {
            DriveBayGroup dbg = (DriveBayGroup)slotGroup;
            PCICard ioa = dbg.getSupportingIOA();

            // if the card for this drive bay references this card then
            // it is in use
            if (ioa != null) {
                if (card.equals(ioa)) {
                    foundUser = true;
                }
            }

         }
      }
   }

   return foundUser;
}
}
