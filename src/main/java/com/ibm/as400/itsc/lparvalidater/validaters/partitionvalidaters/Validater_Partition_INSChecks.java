package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 *  INS Check validater for Partitions
 */
public class Validater_Partition_INSChecks extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

   /*------------------------------------------------------------------*/
   /*                            CONSTRUCTORS                          */
   /*------------------------------------------------------------------*/

   Validater_Partition_INSChecks()
   {
      super();
   }

   /*-----------------------------------------------------*/
   /*                          METHODS                    */
   /*-----------------------------------------------------*/

   /**
    *
    * <B>  validate </B>
    * <P> Check that INS slot groups assigned to the partition have
    *     a device assigned behind their INS IOP
    *
    * @param  config LPARConfig object
    * @param  currentPartitionIndex int selected partition for validation
    * @exception ConfigException
    */
   public void validate(LPARConfig config, int currentPartitionIndex)
   throws ConfigException
   {
      // Indices -1 and -2 mean no specific partition, so the method returns without checking and
      // without throwing.
      if (currentPartitionIndex == -1 ||
          currentPartitionIndex == -2)
      {
         // Do nothing - illegal paramters from validater framework
         return;
      }

      Vector exceptions = new Vector();
      LPARConfigProperties props = config.getProperties();

      // Check INS Slot Groups to see if they are assigned
      // to the passed in partition if there is anything   
      // assigned on the INS slots.   
      int numTowers = config.getNumTowers();
      for (int i = 0; i < numTowers; i++)
      {
         Tower tower = config.getTower(i);
         int numSlotGroups = tower.getNumSlotGroups();

         for (int j = 0; j < numSlotGroups; j++)
         {
            SlotGroup sg = tower.getSlotGroup(j);
            // Only INS slot groups are examined; other slot group types assigned to this partition
            // are skipped.
            if (! (sg instanceof INSSlotGroup))
            {
               continue;
            }
            if (sg.getAssignedPartition() != currentPartitionIndex)
            {
               continue;
            }

            // Got an INS slot group assinged to the current partition, check
            // to see if the partition requires an INS IOP and valid INS device.
            Part firstPart = ((INSSlotGroup)sg).getIOP();
            // A slot group with no IOP, an IOP that is not INS, or an IOP the properties mark as
            // not requiring an INS IOA never produces an error.
            if ((firstPart == null) ||
                (! props.isINS(firstPart.getName())) || 
                (props.isNotRequiresINSIOA(firstPart.getName())) )
            {
               // Did not find a required INS IOP, so skip this slot group
               continue;
            }

            int index = sg.getFirstSlotIndex();
            // The scan begins after the first slot index, so a part in the first slot never
            // satisfies the check.
            index = sg.getNextSlotIndex(index);
            boolean gotHRdisk = false;
            // A next index of -1 ends the scan; a part of any type in a later slot is enough to
            // pass.
            while(index != -1)
            {
               // Check the slot for a Disk or tape device.
               if (sg.getSlot(index).getAssignedPart() != null) 
               {
                  gotHRdisk = true;
                  break;
               }
               index = sg.getNextSlotIndex(index);
            }
            // Errors are collected rather than thrown here, so every failing INS group in the
            // partition is reported in one pass.
            if (! gotHRdisk)
            {
               // No Disks or Tapes assigned to HR devices - error
               exceptions.add(new ConfigException(
                                     MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage(
                                          "Part.error.PartitionINSCheck"),
                        firstPart.getName(), tower.getUserDefinedName(),
                        tower.mapSlotName(sg.getName(), 
                                          LPARConfig.usingInsulationLayer_))));
               continue;
            }

      
         }
      }

      // Now throw up our exception if we have one/many
      if (exceptions.size() > 0)
      {
         ConfigException ce;
         // A single error is thrown as it is; two or more are wrapped together in one
         // ConfigException.
         if (exceptions.size() > 1)
         {
            ce = new ConfigException(exceptions);
         }
         else
         {
            ce = (ConfigException) exceptions.elementAt(0);
         }         
         throw (ce);
      }
   }
}
