/*
 * Checks every HSL part already placed in a configuration against rules set by the system model
 * and processor feature. The one-argument validate walks each tower, slot group and slot, and
 * passes every assigned HSLRIO part with its indices to the five-argument validate. It gathers the
 * failures so that one combined ConfigException reports them all. The five-argument form reads the
 * processor feature and its minimum and maximum n-way from tower 0 and the properties. It then
 * applies the model checks in order and throws at the first one that fails.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_HSLTotalCheck extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
   
   /**
    * Package-private, so instances can only be created from classes in this package.
    */
   Validater_HSLTotalCheck()
   {
      // empty constructor 
   } 
      
   public void validate( LPARConfig config ) throws ConfigException
   {
      // Collects the ConfigException from each failing part, so one bad part does not stop the
      // walk over the rest.
      Vector exceptions = new Vector(); 
      
      Tower            tower;
      SlotGroup        slotGroup;
      PartSlot             slot;
      Part             part;
      
      int numTowers, numSlotGroups, numSlots; 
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

               // Empty slots return null and are skipped; only HSLRIO parts are passed on.
               if( (part=slot.getAssignedPart()) != null )
               {
                  if( part instanceof HSLRIO )
                  {
                     try
                     {
                        // The indices let the five-argument check find the part's slot, which the
                        // 9133_55A rule needs in order to read the slot name.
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

      // Thrown only when at least one part failed; with no failures the method returns normally.
      if( exceptions.size()!=0 )
         throw new ConfigException( exceptions );

   } // end validate( LPARConfig config )

   public void validate( LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
   {
      if( obj instanceof HSLRIO )
      {
         LPARConfigProperties properties = config.getProperties();
         Tower                towerObj  = null;
         
         // Processor data always comes from tower 0, whichever tower holds the part being checked.
         towerObj = config.getTower(0);
         String processorFeatureCode = towerObj.getProcessorFeatureCode();
         // The minimum and maximum n-way for the feature; the 9406_570 and 570/561 rules below
         // test this pair.
         int numMinProcNodes = properties.getProcessorFeatureCodeNwayMinimum(processorFeatureCode); 
 
         int numMaxProcNodes = properties.getProcessorFeatureCodeNway(processorFeatureCode); 
         
         String tower0Code  = config.getSystemTowerName();

         // systems other than 570, 561, MMA and EMA that are at Squadrons or later
         // cannot have HSL in a non-system tower

         if( tower0Code.equals("9117_570") || tower0Code.equals("9116_561") || 
                          tower0Code.equals("9117_MMA") || tower0Code.equals("8234_EMA")) 
             {
               // valid configuration 		
             }
             else 
                 if ( properties.isPSeriesSquadronsOrLaterSystem(config.getSystemTowerName()) 
                      && ( towerIndex != 0 ))
             {
                // invalid configuration
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddHSL"), new Object[]{ obj.getName() }));
             }  

         // - check one 2-way proc dnt allow an HSL card
         if( tower0Code.equals("9406_570") 
             && 
             ((numMaxProcNodes  == 2) 
              &&
              (numMinProcNodes == 1)) )
         {
            processorFeatureCode = towerObj.getProcessorFeatureCode();
            
            // Formats the n-way range as minimum/maximum, so a feature with minimum 1 and maximum
            // 2 shows as "1/2" in the message.
            String PfcN = "" + numMinProcNodes + "/" + numMaxProcNodes;
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddHSLToOneTwoWay"), new Object[]{obj.getName(), tower0Code,  processorFeatureCode, PfcN} ));
         }

         // With a maximum of 2, any minimum up to 2 fails here, so both a 1/2 and a 2/2 feature
         // are rejected on these models. The else-if branches below run only when this test is
         // false.
         if( (tower0Code.equals("9117_570") 
              ||
              tower0Code.equals("9116_561"))
             && 
             ((numMaxProcNodes  == 2) 
              &&
              (numMinProcNodes <= 2)))	
         {
            // one TWO proc card cannot be upgraded nor try to ADD HSL
            processorFeatureCode = towerObj.getProcessorFeatureCode();
              
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"), new Object[]{ obj.getName(), tower0Code, processorFeatureCode}));
         }	
         else if( tower0Code.equals("9133_55A") )   // HSL for C04 slot can only be added if have 2 Proc. cards.
         {
            Tower indexedTower = config.getTower(towerIndex);
            
            // The slot is looked up in the tower named by towerIndex, while the processor-node
            // count below still comes from tower 0.
            PartSlot slot = indexedTower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
            String slotName = slot.getName();
              
            // number of processor cards depends on the system
            if(slotName.equals("C04") && (towerObj.getNumProcessorNodes(tower0Code) < 2) )
            {
               // The message names the slot as returned by mapSlotName for the current
               // LPARConfig.usingInsulationLayer_ setting rather than the plain C04.
               String cName = indexedTower.mapSlotName("C04", LPARConfig.usingInsulationLayer_);
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeinSlot"), new Object[]{cName,obj.getName()}));
            } // end if C04 
         } //end if for 55A	
         else if( tower0Code.equals("9124_720") ) // only with more than one processor card
         {
            // the number of processor cards decides if HSL can be configured
            if(towerObj.getNumProcessorNodes(tower0Code) == 1 )
            {
               // invalid configuration
               // need to get type of processor feature now
               processorFeatureCode = config.getTower(0).getProcessorFeatureCode();
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"), new Object[]{ obj.getName(), tower0Code, processorFeatureCode}));
            }
         }

      } // end if part is HSL
   } // end validate( ... )

} // end Validater_HSLTotalCheck
