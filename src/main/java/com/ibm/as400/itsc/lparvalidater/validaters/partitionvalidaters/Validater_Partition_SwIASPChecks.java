/*
 * Runs in validation phase 0 and warns or fails on towers whose disk hardware is incomplete.
 * validate walks every tower once. For a switchable IASP tower it counts disk drives and disk IOAs
 * across all slot groups and adds warnings. For a tower that the properties name as Mantis-X it
 * calls mantisxTowerChecking, which throws an error on the first problem it finds. All findings
 * are gathered in one Vector and thrown at the end. The properties stored by validate are read
 * again by mantisxTowerChecking, so validate must set them first.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.Vector;

/**
Checks switchable IASP towers and Mantis-X towers for the required disk IOAs and disk drives.
**/
public class Validater_Partition_SwIASPChecks extends Validater
implements FirstPartitionCheck
{
   public static final String COPYRIGHT =
      "(C)Copyright IBM Corp. 2003, 2004";

   /**
    * Set from the config at the start of each validate call and then read by mantisxTowerChecking;
    * it is null until validate has run.
    */
   private LPARConfigProperties prop = null;

/**
Constructor.
**/
Validater_Partition_SwIASPChecks()
   {}

/**
Runs the validation behavior for this Validater against the specified config.
The only phase in which this Validater runs is 0.
@param   config   The config to be validated.
@param   phase   The phase of the validation sequence.
@exception   ConfigException   If the config does not pass validation.
**/
public void validate(LPARConfig config, int phase)
   throws ConfigException
   {
   prop = config.getProperties();
   boolean beginsWith_530 = false;
   boolean token_672 = false;

   // Collects every warning and error so that all towers are reported in one throw instead of
   // stopping at the first problem.
   Vector configExceptions = new Vector();

   // Any other phase does nothing and throws nothing.
   if (phase == 0) {
      int num_towers = config.getNumTowers();
      for (int t = 0; t < num_towers; ++t)
         {
         Tower tower = config.getTower(t);
         boolean extrenalDrive = false;
         boolean foundExtDiskIOA = false;
         if (tower.isSwIASPTwr()) {
            int numDiskIOA = 0;
            int numDiskDrive = 0;
            int numsg = tower.getNumSlotGroups();
            for (int sg = 0; sg < numsg; ++sg)
               {
               SlotGroup slotGroup = tower.getSlotGroup(sg);

               // A single drive bay group anywhere in the tower is enough to treat the whole tower
               // as having drive bays. That selects the drive and IOA count checks below instead
               // of the external IOA check.
               if (slotGroup instanceof DriveBayGroup) {
                  extrenalDrive =true;
               }

               int nums = slotGroup.getNumSlots();
               for (int s = 0; s < nums; ++s)
                  {
                  PartSlot ps = slotGroup.getSlot(s);
                  Part part = ps.getAssignedPart();
                  if (part != null) {
                     String partName = part.getName();
                     // A part counted as a disk drive is never also counted as an IOA. Any other
                     // part may both count as a disk IOA and mark an external disk IOA, since both
                     // tests run on it.
                     if (prop.isDriveDisk(partName)) {
                        numDiskDrive++;
                     } else {
                        if (prop.isIOADisk(partName)) {
                           numDiskIOA++;
                        }
                        if (prop.isExtDiskIOA(partName)) {
                           foundExtDiskIOA = true;
                        }
                     }
                  }
               }
            }
            // Example: a tower with a drive bay group, one disk IOA and no drives gets only the
            // missing-drive warning; with neither IOA nor drive it gets both warnings.
            if (extrenalDrive) {
               if (numDiskIOA == 0) {
                  ConfigException ce = new ConfigException(ConfigException.WARNING,
                     LPARValidaterErrorMessages.getErrorMessage("Part.warning.PartitionSwIASPChecksRequiredOneDiskIOA",
                                                                new Object[] {tower.getDescription()}));
                  configExceptions.add(ce);
               }
               if (numDiskDrive == 0) {
                  ConfigException ce = new ConfigException(ConfigException.WARNING,
                     LPARValidaterErrorMessages.getErrorMessage("Part.warning.PartitionSwIASPChecksRequiredDiskDrive",
                                                                new Object[] {tower.getDescription()}));
                  configExceptions.add(ce);
               }
            } else {
               // tower without drive bays, should have an EXT disk IOA
               if (foundExtDiskIOA == false) {
                  ConfigException ce = new ConfigException(ConfigException.WARNING,
                     LPARValidaterErrorMessages.getErrorMessage("Part.warning.PartitionSwIASPChecksRequiredOneExtDiskIOA",
                                                                new Object[] {tower.getDescription()}));
                  configExceptions.add(ce);
               }
            }
         } else if (prop.isMantisX(tower.getName())) {
            try {
               mantisxTowerChecking(config, tower);
            } catch (ConfigException ce) {
               configExceptions.add(ce);
            }
         }
      }  // tower

      if (configExceptions.size() > 0) {
         ConfigException ce;
         // More than one finding is wrapped in a combined exception; a single finding is thrown as
         // it is, keeping its own severity.
         if (configExceptions.size() > 1) {
            ce = new ConfigException(configExceptions);
         } else {
            ce = (ConfigException) configExceptions.elementAt(0);
         }
         throw ce;
      }
   }
}

/**
 * Checks a Mantis-X tower in two passes. First, each qualifying PCI slot group must hold a disk or
 * external disk IOA. Second, each such IOA's slot must be found supporting a drive bay somewhere
 * in the config. It throws on the first failure, so a tower adds at most one error.
 */
private void mantisxTowerChecking(LPARConfig config, Tower tower) throws ConfigException
{
   // Names of slots in this tower that hold disk IOAs. Entries are removed as drive bays claim
   // them, and whatever remains is reported.
   Vector ioaSlots = new Vector();

   int numsg = tower.getNumSlotGroups();
   for (int sg = 0; sg < numsg; ++sg)
   {
      SlotGroup slotGroup = tower.getSlotGroup(sg);
      boolean sgAssignedToIOA = false;
      // Only slot groups whose assigned partition is -2 and that are PCI slot groups are examined;
      // all others are skipped.
      if (slotGroup.getAssignedPartition() == -2) {
         if (slotGroup instanceof PCISlotGroup) {
            Part part = null;
            int nums = slotGroup.getNumSlots();
            for (int s = 0; s < nums; ++s) {
               PartSlot ps = slotGroup.getSlot(s);
               Part ps_part = ps.getAssignedPart();
               if (ps_part != null) {
                  // Keeps the controlling part of the last non-empty slot, which names the part in
                  // the error message.
                  part = ps_part.getControllingPart();
                  if (prop.isIOADisk(ps_part.getName()) ||
                      prop.isExtDiskIOA(ps_part.getName())) {
                     ioaSlots.add(ps.getName());
                     sgAssignedToIOA = true;
                  }
               }
            }
            // An empty group leaves part null and passes; a group with cards but no disk IOA fails
            // at once.
            if (! sgAssignedToIOA && part != null) {
               Object[] args = new Object [ ] { part.getName(), tower.getDescription() };
               String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionSwIASPChecksMinIOARequirement", args);
               throw new ConfigException(ConfigException.ERROR, msg);
            }
         }
      }
   }

   // Drive bay groups in every tower of the config are searched, not just this tower, and matching
   // is by slot name alone.
   for (Iterator it = config.getTowers().iterator(); it.hasNext(); ) {
      Tower tower2 = (Tower)it.next();
      for (Iterator itsg = tower2.getSlotGroups().iterator(); itsg.hasNext(); ) {
         SlotGroup sg = (SlotGroup)itsg.next();

         if (sg instanceof DriveBayGroup) {
            // an IOA that supports a drive bay satisfies the requirement
            PCICard ioa = ((DriveBayGroup)sg).getSupportingIOA();
            if (ioa != null) {
               int index = ioaSlots.indexOf((ioa.getContainingSlot().getName()));
               // indexOf gives -1 when the supporting IOA's slot is not listed, so nothing is
               // removed; each drive bay removes at most one entry.
               if (index != -1) {
                  ioaSlots.remove(index);
               }
            }
         }
      }
   }

   // Example: two disk IOA slots are recorded and one of them supports a drive bay, leaving one
   // name, so the error lists that slot.
   if (ioaSlots.size() > 0) {
      Object[] args = new Object [ ] {
                                 tower.mapSlotNameVector(ioaSlots, LPARConfig.usingInsulationLayer_),
                                 tower.getDescription() };
      String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionSwIASPChecksDiskIOAandDiskDriveRequirement", args);
      throw new ConfigException(ConfigException.ERROR, msg);
   }
}
}
