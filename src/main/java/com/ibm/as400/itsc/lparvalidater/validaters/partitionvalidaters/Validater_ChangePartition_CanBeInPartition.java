package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * This class checks whether a resource may be moved into the
 * target partition.
 *
 */
public class Validater_ChangePartition_CanBeInPartition extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

   Validater_ChangePartition_CanBeInPartition()
   {}

   /**
    * Rejects the special partition numbers -1 and -2 as the target
    * partition of the resource.
    */
   public void validate( LPARConfig config, int towerIndex, int slotGroupIndex,
                         PartSlot slot, int newPartition )
   throws ConfigException
   {
      // Only -1 and -2 are refused. Other negative values and every partition number of 0 or more
      // pass.
      if( (newPartition == -1) || (newPartition == -2) )
      {
         String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionCanbeInPartitionLinuxSwitchable");
         throw new ConfigException( msg );
      }
   }
}
