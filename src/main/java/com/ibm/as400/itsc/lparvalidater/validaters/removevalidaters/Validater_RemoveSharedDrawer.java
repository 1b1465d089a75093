/*
 * Rejects the removal of a tower when that tower is a sharable drawer that is owned by this system
 * and is currently shared with another system. The sharing system is looked up by its ID in the
 * system list built for the config. Its name goes into the error message, together with the
 * sharing tower description.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * This class verifies whether a drawer that is being requested to be removed is
 * a shared one. If it is, then that is an error.
 */
public class Validater_RemoveSharedDrawer extends Validater
{
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
   
   Validater_RemoveSharedDrawer(){}

   /**
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig config, int towerIndex, int slotGroup, int slotIndex, LPARConfigObject toBeRemoved) throws ConfigException
   {
      Tower   tower = null;
      
      // Objects that are not Tower instances pass without any check, so this validator only ever
      // acts on tower removals.
      if (toBeRemoved instanceof Tower)
      {
         tower = (Tower)toBeRemoved;
         // All four conditions must hold: the drawer type is sharable for the owning system tower
         // name, the tower is owned, the tower is shared, and the sharing system ID is positive.
         if ( LPARConfigProperties.getProperties().isSharableDrawer(tower.getName(), tower.getContainingConfig().getSystemTowerName()) &&
                          tower.isOwned() && tower.isShared() && tower.getSharingSystemID()>0 )
         {
            LVTSystemList systemlist = LVTSystemList.getSystemList(config);
            // The sharer is looked up by the stored ID and is used without a null check, so that
            // ID is expected to exist in the system list.
            LPARConfig    sharer     = systemlist.getSystemByID(tower.getSharingSystemID());
   
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerRemoveSharedFirst"), 
                     new Object[] {sharer.getSystemName(), tower.getSharingTowerDesc()}));
         }
      }
   }

}
