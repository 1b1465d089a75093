package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

// ***********************************************************************
/**
 * Checks that the parts in a tower are supported for their partition and slot.
 */
public class Validater_TowerPartitionCheck extends Validater
{
   // Variables.
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";
   
   // Constructor.
   Validater_TowerPartitionCheck()
   {
   }

  
   // ***********************************************************************
   /**
    * Checks whether the parts of a tower are supported.  <br>
    *
    * @param config The config object holding the tower. 
    * @param posInArray The index of the tower to check.
    *
    * @exception ConfigException The LPAR Configuration is not valid.
    */
   public void validVoid(LPARConfig config, int posInArray) throws ConfigException
   {
      Vector errors = new Vector();
      LPARConfigProperties props = config.getProperties();
      // Get the tower object for this part.
      Tower tower = config.getTower(posInArray);
      int numSlotGroups = tower.getNumSlotGroups();
      String towerName = tower.getName();

      // Loop through the slot groups.
      for (int sgCnt = 0; sgCnt < numSlotGroups; sgCnt++)
      {
         SlotGroup slotGroup = tower.getSlotGroup(sgCnt);
         
         // Loop through the slots in the slotgroup.
         int numSlots = slotGroup.getNumSlots();
         // -98 on a slot group whose supporting IOA is set marks an IOA subtower. Its partition is
         // then taken from the slot holding that IOA.
         int sgPartition = slotGroup.getAssignedPartition();
         // If the tower is an IOA subtower then make the assumption that the partition is the partition
         //  of the contained IOA.
         if ((sgPartition == -98)
               && (slotGroup.getSupportingIOA() != null)) {
            sgPartition = slotGroup.getSupportingIOA().getContainingSlot().getSlotPartitionAssignment();
         }
         for (int slotCnt= 0; slotCnt < numSlots; slotCnt++)
         {
            PartSlot slot = slotGroup.getSlot(slotCnt);
            Part part = slot.getAssignedPart();
            
            // A slot with a real partition, not -98 or -99, overrides sgPartition for the rest of
            // this slot group. A slot 0 in partition 3 followed by a slot with -98 uses partition
            // 3.
            int partition = slot.getActualPartition();
            if ((partition != -98)&&
                  (partition != -99)) {
               // So for IOAs in IOA subtowers the IOA gives its partition to the slot in the subtower
               //  and the slot becomes the actual partition owner.
               sgPartition = partition;
            }
            // This lookup runs before the empty-slot test, so it happens for empty slots too.
            String partitionVersion = config.getPartition(sgPartition).getVersion();
            // There are empty slots so I need to check for null.
            if ((slot != null) && (part != null))
            {
               String slotName = slot.getName();
               String description = "";
               // Skip EMB card slots.
               if (!(tower.isEMBSlot(slotName)))
               {
                  // Disks are described by bay name, and other parts by slot name.
                  if (part instanceof Disk)
                  {
                     description = tower.mapBayName(slotName, LPARConfig.usingInsulationLayer_);
                  }
                  else
                  {
                     description = tower.mapSlotName(slotName,LPARConfig.usingInsulationLayer_);
                  }
                  // Skip the version check for unassigned parts outside an IOA subtower.
                  boolean checksi = true;
                  if (partition == -98 && slotGroup.getSupportingIOA() == null) {
                     checksi = false;
                  }
                  // The part is flagged if any of four tests fails: an unsupported version (only
                  // when checksi is set), not allowed in this expansion tower, an unknown feature
                  // code, or a slot not supported on its backplane.
                  String containingBackplaneName = slot.getContainingBackplane().getName();
                  // Check if the part is supported.
                  if ((checksi && !props.isPartSupportedForTower(config, tower, partitionVersion, part)) ||
                        (props.isPartNotAllowedInExpTower(config.getSystemTowerName(), towerName, part.getName()) ||
                              props.isUnknownFeatureCode(part.getName()) ||
                                    !tower.isSupportedSlotForPart(slot.getName(), part.getName(), containingBackplaneName)))
                  {
                     // Message arguments are the part name, its slot or bay description, and the
                     // tower's user-defined name.
                     String msg = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", 
                              new Object[]{ part.getName(),
                                            description,
                                            tower.getUserDefinedName()});
                                             
                     errors.add(new ConfigException(ConfigException.ERROR, msg) );
                  }
               }
            }			
         }
      }
      throwExceptionIfNeeded(errors);
   }

}
