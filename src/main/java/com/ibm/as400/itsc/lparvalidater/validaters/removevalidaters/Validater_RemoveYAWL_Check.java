/*
 * Checks the removal of a part against two rules keyed on the tower's internal name. First, a RAID
 * enabler card on six named tower types cannot be removed while any disk occupies drive bay group
 * P3_1. Second, on three of those types, the part in slot T14 is run through the add-part
 * single-max and group-max validators, taken from the application's validater factory. Any failure
 * is gathered into a list together with a message naming the removed part and slot T14, and
 * duplicates are then cleared from that list.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.text.MessageFormat;
import java.util.Vector;

/**
 *  Checks if YAWL can be removed without causing problems
 */
public class Validater_RemoveYAWL_Check extends Validater
{
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
  
   Validater_RemoveYAWL_Check(){}
  
   /**
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject toBeRemoved) throws ConfigException
   {
      Tower  tower = config.getTower(towerIndex);
      // The tower's internal name is used here, not the config's system tower name, so each tower
      // is judged by its own type.
      String systemTowerName = tower.getNameInternal();

      LPARConfigProperties props = config.getProperties();
      
      // A RAID enabler card cannot be removed while disks remain in the P3_1 drive bay group
      if (props.isRaidEnablerCard(toBeRemoved.getName()))      
      {
         if (systemTowerName.equals("9406_570") || 
                  systemTowerName.equals("9117_570") || 
                  systemTowerName.equals("9116_561") ||
                  systemTowerName.equals("9117_MMA") ||
                  systemTowerName.equals("9406_MMA") ||
                  systemTowerName.equals("8234_EMA"))
         {
            // The P3_1 group is expected to exist on these tower types and to be a DriveBayGroup,
            // as it is cast and used directly.
            DriveBayGroup dbayGrp = (DriveBayGroup)tower.getSlotGroup("P3_1", null);
            
            // Fewer available drives than the maximum means at least one bay is occupied. Example:
            // a maximum of 6 with 4 available means 2 disks are present, so the removal is
            // rejected.
            if (dbayGrp.getDrivesAvailable() < dbayGrp.getMaxDrives())
            {
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotRemoveYawlUntilDisksRemoved"), 
                        new Object[] {tower.mapBayName("P3_1",LPARConfig.usingInsulationLayer_), toBeRemoved.getName()}));
            }
         }
      }
         
      // This second block runs for any part being removed on these three tower types, not only for
      // RAID enabler cards.
      if (systemTowerName.equals("9406_570") || systemTowerName.equals("9117_570")   ||  systemTowerName.equals("9116_561"))
      {
         Vector<ConfigException> cumulativeErrorVector = new Vector<ConfigException>();
         try
         {
            // Attempt to add T14 without the YAWL... if it fails that means there wouldn't be enough SSA attachments left over and
            // it should not be possible to remove the YAWL.
            ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_SINGLE_MAX_CHECK).validate(config,towerIndex,slotGroupIndex,slotIndex,tower.getSlotByName("T14", null).getAssignedPart());
            ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_GROUP_MAX_CHECK).validate(config,towerIndex,slotGroupIndex,slotIndex,tower.getSlotByName("T14", null).getAssignedPart());
         }
         catch (ConfigException e)
         {
            cumulativeErrorVector.add(e);
            // The follow-up message names the removed part and the display-mapped name of slot
            // T14.
            cumulativeErrorVector.add(new ConfigException(
                     MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotEnableDisabledPartMaximumWillBeViolated"), 
                     new Object[] {toBeRemoved.getName(),tower.mapSlotName("T14",LPARConfig.usingInsulationLayer_)}) ));
            
            // Duplicate exceptions are cleared so that the same error is not listed twice in the
            // gathered list.
            TotalSystemValidationHelper.clearDuplicateExceptions(cumulativeErrorVector);
         }
      }
   }
}
