package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

// ***********************************************************************
/**
 * This class is dedicated to validating the BuckDrawer. 
 * This class is called when the system is trying to add a tower.    <br>
 * This class verifies that if we are trying to add another buck 
 * drawer that another buck drawer does not exist in the system.
 */
public class Validater_TowerAdd_BuckDrawer extends Validater
{
   // Variables.
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
   
   // Constructor.
   Validater_TowerAdd_BuckDrawer()
   {
   }

  
   // ***********************************************************************
   /**
    * Validates whether a tower can be added to an LPAR configuration.  <br>
    *
    * @param config The config object that the tower is being added to. 
    * @param posInArray The position that we are trying to add the tower to.
    * @param slotGroupIndex The slot group that the object is being added to.
    * @param slotIndex The slot that the object is being added to.
    * @param objectToAdd The object that we are trying to add to the system.
    *
    * @exception ConfigException The LPAR Configuration is not valid.
    */
   public void validate(LPARConfig config,
                        int posInArray,
                        int slotGroupIndex,
                        int slotIndex,
                        LPARConfigObject objectToAdd) throws ConfigException
   {
      // Unlike the collecting validaters, this one throws on the first problem.
      LPARConfigProperties props = LPARConfigProperties.getProperties();
      
      // Only check if we are trying to add a tower.
      if (objectToAdd instanceof TowerBase)
      {
         
         // First Check to make sure we are not putting a tower into an
         // slot that already has a tower in it.
         if (config.getNumTowers() > posInArray) 
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddOccupied"));
         
         // Only one buck drawer is allowed in the system.
         if (props.isBuckDrawer(objectToAdd.getName()))
         {
            // The tower being added is not yet in the config, so one existing buck drawer already
            // blocks the add.
            int numTowers = config.getNumTowers();
            int numBuckDrawers = 0;
            for (int i = 0; i < numTowers; i++)
            {
               if (props.isBuckDrawer(config.getTower(i).getName()))
                  numBuckDrawers++;
            }
            
            // Towers are counted by name through the properties, so any tower name reported as a
            // buck drawer counts.
            if (numBuckDrawers >= 1)
            {
               // Then we cannot add anymore.
               ConfigException ce = new ConfigException(ConfigException.ERROR, 
                                                        LPARValidaterErrorMessages.getErrorMessage("Tower.Add.Error.BuckDrawer.DrawerLimit"));
					
               // This check runs after the occupied-position test. Positions 0 to n-1 are taken,
               // so with 3 towers position 2 is rejected and position 3 passes.
               throw ce;
            }
         }
      }
   }
}
