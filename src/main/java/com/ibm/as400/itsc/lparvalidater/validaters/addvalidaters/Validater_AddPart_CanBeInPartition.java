package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.MiscPart;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/** Iterator validator to check if adding a part will violate partition constraints on the model
 * 
 */
public class Validater_AddPart_CanBeInPartition extends Validater 
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

   ////////////////////////////////////////////////////////////////////////////////////////////
   //                                                                                        //
   //  PUBLIC METHODS                                                                        //
   //                                                                                        //
   ////////////////////////////////////////////////////////////////////////////////////////////

   /** Constructor
    */
   Validater_AddPart_CanBeInPartition()
   {
      super();
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig lparConfig, int towerIndex, int driveBayIndex, int slotIndex, LPARConfigObject object) throws ConfigException
   {
      LPARConfigProperties lparProperties = lparConfig.getProperties();
      String partName = object.getName();
      
      // misc. parts, RAID enabler cards, RAID enabler cache cards and HEA cards
      // can be added to any partition
      if(object instanceof MiscPart                             ||
         lparProperties.isRaidEnablerCard(partName)             ||
         lparProperties.isRaidEnablerCacheCard(partName)        ||
         lparProperties.isHEACard(partName))
      {
         // Returns before the slot and partition are looked up, so these parts skip every check
         // below, including the release check.
         return;
      }
      int partitionID;
      Tower tower  = lparConfig.getTower(towerIndex);
      SlotGroup slotGroup = tower.getSlotGroup(driveBayIndex);
      PartSlot slot = slotGroup.getSlot(slotIndex);

      // Uses the slot's actual partition, not the partition assigned to the slot group.
      partitionID = slot.getActualPartition();
      Partition partition = lparConfig.getPartition(partitionID);
      
      // a part in an unassigned partition is always fine
      if(partition.isUnassigned())
      {
         // An unassigned partition skips every remaining check, including the Linux IOA release
         // check.
         return;
      }
        
      // Check to see if part is allowed in a tower for a non switchable partition id
      if ((slotGroup.getAssignedPartition()==-1) ||
          (slotGroup.getAssignedPartition()==-2))
      {
         if (!lparProperties.isPartSupportedForTower(lparConfig, tower, partition.getVersion(), (Part)object))
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionSwitchablePartition"), partName));
      }            
         
      // Check IOA Specific
      if(partition.isBothAIXandLinux())
      {
         // if the IOA is not a Linux IOA and it is not known to be an AIX IOA then it is not
         // known to be an IOA and must be rejected
         if( object instanceof LinuxIOA       || lparProperties.isLinuxIOA(partName)       ||
             object instanceof AIXIOA         || lparProperties.isAIXIOA(partName))
         {
            // this slot is accepted
         }
         else
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionNon-AIX-Linux"),partName,partition.getDescription()));
      }
      else if(partition.isLinux())
      {
         // if the IOA is not known to be a Linux IOA (from the ID in LPARConfigProperties)
         // and it is not a Linux IOA object, it is an invalid selection
         if( object instanceof LinuxIOA || lparProperties.isLinuxIOA(partName))
         {
            // this slot is accepted
         }
         else
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionNon-Linux"),partName,partition.getDescription()));
      }
      else if( partition.isAixPartition())
      {
         // the IOA must be an AIX IOA object or known to be an AIX IOA
         if(object instanceof AIXIOA || lparProperties.isAIXIOA(partName) )
         {
            // this slot is accepted
         }
         else
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionNon-AIX"),partName,partition.getDescription()));
      }
      
      // if this is a Linux IOA check to see if this IOA is supported with the release of the partition
      if(object instanceof LinuxIOA )
      {
         // Fails only when both hold: the partition's release is unsupported for the part, and the
         // part is not allowed for "OS400-Switchable". Either one alone lets the part pass.
         if(!lparProperties.isReleaseSupportedForPart(partName, partition.getVersion())
              && !lparProperties.isPartAllowedForRelease(object.getName(), "OS400-Switchable"))
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionRequiredPrimaryPartitionRelease"),partName,partition.getVersion(),lparProperties.getAllSupportedReleasesForPartStrValue(partName)));
      }
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, PartSlot, int)
    */
   public void validate(LPARConfig lparConfig, int towerIndex, int driveBayIndex, PartSlot partSlot,int partition) throws ConfigException
   {
      // Per-slot check. Whenever the partition branch below is reached, the slot must hold a part,
      // because its assigned part is dereferenced there.
      LPARConfigProperties lparProperties = lparConfig.getProperties();
      Tower tower  = lparConfig.getTower(towerIndex);
      
      String towerName = tower.getName();
      String partSlotName = partSlot.getName();
      // slots of parent/daughter cards and EMB slots are not checked
      boolean parentOrDaughterSlot=false;
      // Parent slots, daughter slots and EMB slots skip all checks in this method.
      if (lparProperties.isParentSlot(towerName, partSlotName) ||
          lparProperties.isDaughterSlot(towerName, partSlotName) || tower.isEMBSlot(partSlotName))
         parentOrDaughterSlot=true;
      
      
      if (!parentOrDaughterSlot) 
      {      
         // these special partition ids are not checked
         if((partition != -999) && (partition != -98) && (partition != -998))
         {
            Partition actPartition = lparConfig.getPartition(partition);
            if (actPartition != null)
            {
               // Check to see if part is allowed in a tower for a non switchable partition id
               if (!LPARConfig.usingInsulationLayer_ && (partition != -4) &&
                   !lparProperties.isPartSupportedForTower(lparConfig, tower, actPartition.getVersion(), partSlot.getAssignedPart()))
               {
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotSupportedByRelease"), partSlot.getAssignedPart().getName(), actPartition.getVersion()));
               }

               String partName = partSlot.getAssignedPart().getName();
               // INS parts are rejected in an iSeries switchable partition whether or not the
               // tower check passed.
               if (actPartition.isiSeriesSwitchable() && lparProperties.isINS(partName))
               {
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionSwitchablePartition"), partName, actPartition.getVersion(), lparProperties.getAllSupportedReleasesForPartStrValue(partName)));
               }
            }
         }
      }
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig)
    */
   public void validate(LPARConfig lparConfig) throws ConfigException
   {
      // visits the entire config model with this validator
      DetailValidationVisitor visitor  = new DetailValidationVisitor();
      // Runs this validator over the whole configuration through the visitor, then throws whatever
      // it collected.
      throwExceptionIfNeeded(visitor.visitValidator(lparConfig,this));
   }
}
