package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/** 
 * This class implements validaters for total configuration checks.  
 * Only HSL parts are validated.
 */

public class Validater_InfiniBandTotalCheck extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
 
   /**
    Constructor.
    */
   Validater_InfiniBandTotalCheck()
   {
      // empty constructor
   } 
 
   /**
    Validates each assigned HSL part.
    @param config the configuration.
    @exception ConfigException if the configuration is invalid.
    */
   public void validate( LPARConfig config ) throws ConfigException
   { 
      // Failures from every HSLRIO part are collected so one call reports all of them. A single
      // combined exception is thrown only if any part failed.
      Vector exceptions = new Vector(); 
      
      // iterate over every slot with an assigned part
      Tower      tower;
      SlotGroup  slotGroup;
      PartSlot       slot;
      Part       part;
  
      int        numTowers, numSlotGroups, numSlots; 
      numTowers = config.getNumTowers();
      
      for( int ii=0; ii<numTowers; ii++ ) 
      {
         tower = config.getTower(ii);

         numSlotGroups = tower.getNumSlotGroups();

         for( int jj=0; jj<numSlotGroups; jj++ )
         {
            slotGroup = tower.getSlotGroup(jj);

            numSlots = slotGroup.getNumSlots();

            for( int kk=0; kk<numSlots; kk++ )
            {
               slot = slotGroup.getSlot(kk);

               if( (part=slot.getAssignedPart()) != null )
               {
                  // Only HSLRIO parts are passed on. This class declares no per-part validate, so
                  // the inherited Validater method receives them.
                  if( part instanceof HSLRIO )
                  {
                     try
                     {
                        // The tower, slot group and slot indices identify the slot that holds the
                        // part.
                        validate( config, ii, jj, kk, part );
                     }
                     catch( ConfigException e )
                     {
                        exceptions.add(e);
                     }
                  } // end if HSLRIO
               } 
            } 
         } 
      } 

      if( exceptions.size()!=0 )
         throw new ConfigException( exceptions );

   } // end validate( LPARConfig config )

 
} // end Validater_InfiniBandTotalCheck
