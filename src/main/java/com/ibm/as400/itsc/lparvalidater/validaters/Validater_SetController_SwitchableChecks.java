package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
  Validates that a disk, or the disks in a tower that gets an enclosure
  services manager (controller), may be placed in the partition.
  <p>
  Affects: Controller (all), any Disk in partition
  @int
**/ 
public class Validater_SetController_SwitchableChecks extends Validater {

   public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2007, 2009";

  Validater_SetController_SwitchableChecks()
  {
  }

  @Override
  public void validate(LPARConfig lparconfig, Part part, PartSlot partslot) throws ConfigException
  {
      LPARConfigProperties props = lparconfig.getProperties();
      // Now doing Disk .
      if (partslot.getAssignedPart() != null && partslot.getAssignedPart() instanceof Disk)
      {
         // The partition comes from the slot of the part passed in, not from the assigned part.
         Partition partforpart = lparconfig.getPartition(part.getContainingSlot().getActualPartition());
         // Check to see if we have an iSeries Switchable Partition, if so it is an error
         if(partforpart.isiSeriesSwitchable()) 
         {
            throw new ConfigException(MessageFormat.format(
               LPARValidaterErrorMessages.getErrorMessage(
                  "Part.error.CanBeInPartitionSwitchablePartition"),
                  part.getName() ));            
         }

         // Check to see if Disk aren't allowed in this partition yet
         if (!props.isPartAllowedForRelease(partslot.getAssignedPart().getName(), partforpart.getVersion()) )
         {
            throw new ConfigException(MessageFormat.format(
               LPARValidaterErrorMessages.getErrorMessage(
                  "Part.error.AddPartReleaseCheckSwitchable"),
                  new Object[] { partslot.getAssignedPart().getName(), partforpart.getDescription(), partforpart.getVersion()} ) );
         }
      }
      else if (partslot.getAssignedPart() != null && partslot.getAssignedPart() instanceof ESM )
      {
         Tower tower = partslot.getContainingTower();
         // If there is a disk attached to this IO drawer
         if (tower != null && tower.contains(Disk.class))
         {
            Part parts[] = tower.getAllParts().toArray(new Part[0]);
            for (Part part1 : parts)
            {
               if(part1 instanceof Disk )
               {
                  // Every disk resolves to the same partition. The first failing disk throws, so
                  // only one disk is reported.
                  Partition partforpart = lparconfig.getPartition(part.getContainingSlot().getActualPartition());
                  // Check to see if we have an iSeries Switchable Partition, if so it is an error
                  if(partforpart.isiSeriesSwitchable()) 
                  {
                     throw new ConfigException(MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage(
                           "Part.error.CanBeInPartitionSwitchablePartitionBecauseOfController"),
                           new Object[] { part1.getName(),partslot.getAssignedPart(), getName()} ) );
                  }

                  // Check to see if Disk aren't allowed in this partition yet because of the controller
                  if (!props.isPartAllowedForRelease(part1.getName(), partforpart.getVersion()) )
                  {
                     throw new ConfigException(MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage(
                           "Part.error.AddPartReleaseCheckSwitchableBecauseOfController"),
                           new Object[] { part1.getName(), partforpart.getDescription(), partforpart.getVersion(), partslot.getAssignedPart(), getName() } ));
                  }
               }
            }          
         }
      }
   }

}
