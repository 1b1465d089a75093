/*
 * Rejects every removal it is asked to validate by throwing a ConfigException, since validate has
 * no path that returns normally. The message names the part being removed and the slot it sits in,
 * as that slot's name is mapped by the tower.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Always rejects the removal of a default part.
 */
public class Validater_RemovePart_CannotRemoveDefaultPart extends Validater
{
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
   Validater_RemovePart_CannotRemoveDefaultPart(){}
  
   /**
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject toBeRemoved) throws ConfigException
   {
      Tower  tower = config.getTower(towerIndex);
      // The slot is reached through the tower, then the slot group, then the slot index, so all
      // three indexes must be valid for this config.
      String slotName = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex).getName();
   
      // Message argument 0 is the part name and argument 1 is the slot name mapped for display,
      // depending on the global usingInsulationLayer_ flag.
      String modifiedMsg = MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.RemovePartCannotRemoveDefaultPart"), new Object[] {toBeRemoved.getName(), tower.mapSlotName(slotName,LPARConfig.usingInsulationLayer_)} );
      throw new ConfigException(modifiedMsg);
   }
}
