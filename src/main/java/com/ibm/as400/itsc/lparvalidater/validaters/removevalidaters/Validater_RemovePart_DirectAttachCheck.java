package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXIOA;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Under the old direct attach rules, verifies that a controlled IOA can be removed
 * while UNIXIOAs are present in later EADS slots: the removal is rejected if a PCIIOP
 * is found in an earlier slot before another controlled PCIIOA.
 */
public class Validater_RemovePart_DirectAttachCheck extends Validater
{
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
  
   Validater_RemovePart_DirectAttachCheck(){}
  
   /**
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject toBeRemoved) throws ConfigException
   {
      // Step 1: Check and see if the part slated for removal is a controlled IOA...
      //         If not this validation is not needed.
      Tower tower = config.getTower(towerIndex);
      
      // Both conditions must hold, or the removal passes without looking at any slot. The cast to
      // Part runs only when the old rules apply, and then toBeRemoved must be a Part.
      if (config.oldDirectAttachRulesApply() && config.isControlledIOA((Part)toBeRemoved,tower))
      {
         SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
         // Only slots after the removed one in EADS order are searched. The result names the later
         // UNIXIOA slots up to the first PCIIOP.
         Vector unixio = getSlotsWithDAIOAs( tower.getLaterEADSslots(slotGroup.getSlot(slotIndex)), tower );
         
         // An empty list means no later UNIXIOA depends on this IOA, so the removal passes.
         if (unixio.size() > 0) // There is a UNIXIOA in a later EADS slot
         {
            // Step 2: Check the slots before this one, walking backwards. If all of them are
            //         empty, the removal is okay. A PCIIOP found before a controlled PCIIOA
            //         means the UNIXIOA removal must happen first.
            for (int reverseIndex = slotIndex - 1; reverseIndex >= 0; reverseIndex--)
            {
               // The walk stays inside the same slot group. With slotIndex 0 the loop body never
               // runs and the removal passes.
               Part slotsPart = slotGroup.getSlot(reverseIndex).getAssignedPart();
               if (null != slotsPart)
               {
                  if (slotsPart instanceof PCIIOP)
                  {
                     // The message lists the later UNIXIOA slots, mapped through the tower, that
                     // need removing first.
                     throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotRemoveDABeforeRemoveIOA", new Object[] {tower.mapSlotNameVector(unixio,LPARConfig.usingInsulationLayer_)}), true);
                  }
                  // A controlled PCIIOA here ends the check.
                  if (slotsPart instanceof PCIIOA && config.isControlledIOA(slotsPart, tower))
                  {
                     // Reaching slot 0 without meeting a PCIIOP or a controlled PCIIOA also lets
                     // the removal pass.
                     return;
                  }
               }
            }
         }
      }
   }
   

   /**
    * Returns the names of the slots holding UNIXIOAs, stopping at the first PCIIOP
    * @param slotNames
    * @param tower
    * @return
    */
   private Vector<String> getSlotsWithDAIOAs (String[] slotNames, Tower tower)
   {
      Vector<String> slotsWithDAIOAs = new Vector<String>();
      // Order matters because the scan stops at the first PCIIOP. For UNIXIOA, PCIIOP, UNIXIOA,
      // only the first slot's name is returned.
      for (int i=0; i<slotNames.length; i++)
      {
         PartSlot slot = null;
         // Names that the tower cannot resolve return null and are skipped, like EMB slots.
         if ((slot = tower.getSlotByName(slotNames[i],null)) != null && !tower.isEMBSlot(slot.getName())) // EMB slots are skipped
         {
            if (slot.getAssignedPart() != null)
            {
               // Parts that are neither UNIXIOA nor PCIIOP are passed over without ending the
               // scan.
               if (slot.getAssignedPart() instanceof UNIXIOA)
               {
                  slotsWithDAIOAs.add(slot.getName());
               }
               else if ( (slot.getAssignedPart() instanceof PCIIOP) )
               {
                  // A PCIIOP in a later slot ends the search
                  return slotsWithDAIOAs;
               }
            }
         }
         
      }
      return slotsWithDAIOAs;
   
   }
}
