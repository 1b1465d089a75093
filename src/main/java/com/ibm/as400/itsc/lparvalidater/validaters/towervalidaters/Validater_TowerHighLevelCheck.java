package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

// ***********************************************************************
/**
 * Checks each tower of the configuration by adding a clone of it
 * to the configuration.
 */
public class Validater_TowerHighLevelCheck extends Validater
{
   // Variables.
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
   
   // Constructor.
   Validater_TowerHighLevelCheck()
   {
   }

  
   // ***********************************************************************
   /**
    * Validates each tower by adding a clone of it to the configuration.  <br>
    *
    * @param config The config object whose towers are checked. 
    *
    * @exception ConfigException The LPAR Configuration is not valid.
    */
   public void validate(LPARConfig config) throws ConfigException
   {
      
      int numTowers = config.getNumTowers();
      // numTowers is read before the loop, so towers added during it are not visited.
      for (int i = 0; i < numTowers; i++)
      {
    	  Tower tower = config.getTower(i);
    	  tower = tower.cloneTower(tower.getName()); 
    	  Object err; // If this throws exception, then there is a problem.
          // No error is built here; a ConfigException thrown while adding the clone is what fails
          // the validation.
          config.addTower(tower);
      }
   }
}
