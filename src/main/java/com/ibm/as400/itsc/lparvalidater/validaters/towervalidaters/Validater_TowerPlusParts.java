package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

// ***********************************************************************
/**
 * This class is there to validate if a tower with parts has a
 * part that is only supported with a different type
 * of tower. <br>
 */
public class Validater_TowerPlusParts extends Validater
{
   // Variables.
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
   
   // Constructor.
   Validater_TowerPlusParts()
   {
   }

  
   // ***********************************************************************
   /**
    * Validates that the system tower holds no parts unsupported by its tower type.  <br>
    *
    * @param config The config object to validate. 
    *
    * @exception ConfigException The LPAR Configuration is not valid.
    */
   public void validate(LPARConfig config) throws ConfigException
   {
	  Vector exceptions = new Vector();
      LPARConfigProperties props = config.getProperties();
      String partsNotAllowedInTower = null;
      // Only the system tower at index 0 is checked.
      Tower movingTower = config.getTower(0);
      
      
      // A TowerPlus processor card brings a list of parts not allowed with it. Otherwise the list
      // holds parts allowed only with TowerPlus. Either way, a listed part in the tower is an
      // error.
      if (props.isTowerPlus(movingTower.get4DigitProcessorFeatureCode()))
    	// If the processor card contains a TowerPlus then check if the other parts in the system can be on the system.
         partsNotAllowedInTower = props.getPartsNotSupportedInTowerPlus(movingTower.getName());
      else
      // Otherwise check for parts that are only supported with a TowerPlus.
    	  partsNotAllowedInTower = props.getPartsTowerPlusOnly(movingTower.getName());
      
      
   	  ConfigException ce = null;
      String msg = "";
      Object[] msgArgs = null;
      
      
      // A null or blank list means there is nothing to check.
      if ( (partsNotAllowedInTower != null) && (partsNotAllowedInTower.trim().length() > 0) )
      {
         // Then we have some parts we may not be able to support 
         // Loop through the assigned slots
         Tower tower = config.getTower(0);

         // Loop through the slot groups.
         for (int sgCnt = 0; sgCnt < tower.getNumSlotGroups(); sgCnt++)
         {
            SlotGroup slotGroup = tower.getSlotGroup(sgCnt);
      
            // Loop through the slots in the slotgroup.
            for (int slotCnt= 0; slotCnt < slotGroup.getNumSlots(); slotCnt++)
            {
               PartSlot slot = slotGroup.getSlot(slotCnt);
               Part part = slot.getAssignedPart();

               // There are empty slots so I need to check for null.
               if (part != null)
               {
                  String partName = part.getName();

                  // Matching is by whole entry in the list string, so a name contained
                  // inside a longer listed code does not match.
                  if (props.isInString(partsNotAllowedInTower, partName))
                  {
                     msgArgs =
                        new Object [] 
                        {
                           part.getName(),
                           (tower.mapSlotName(slot.getName(),LPARConfig.usingInsulationLayer_)),
                           tower.getName()
                        };

                     // The message names the tower type (getName), not the user-defined tower
                     // name.
                     msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.TowerPlusParts"), msgArgs);
                     ce = new ConfigException(msg);
                     exceptions.add(ce);
                  }
               }
            }
         }
      }
      // Throw the exception now that we have run to completion.
      if (exceptions.size() > 0)
         throwExceptionIfNeeded(exceptions);
   }
}
