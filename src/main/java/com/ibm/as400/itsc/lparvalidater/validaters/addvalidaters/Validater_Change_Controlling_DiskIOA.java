package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Validates that the Controlling Disk IOA is not changed
 * without removing the repeater first.
 */
public class Validater_Change_Controlling_DiskIOA extends Validater
{

    public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2005";

    /**
     * Package-private, so only code in this package can construct it directly.
     */
    Validater_Change_Controlling_DiskIOA()
    {
    }


    /**
     * Validates that the Controlling Disk IOA is not changed
     * without removing the repeater first.
     * @param config the configuration being validated
     * @param towerIndex the index number of the tower being changed
     * @param oldPartIndex the index number of the old item
     * @param newPartIndex this parameter is always ignored
     * @param newPartInfo the information for the new item (or <code>null</code> if it's being deleted)
     * @throws ConfigException if a new item is given for the Controlling Disk IOA
     */
    public void validate(LPARConfig config, int towerIndex,
        int oldPartIndex,
        int newPartIndex /* ignored */,
        LPARConfigObject newPartInfo) throws ConfigException
    {
        // A null newPartInfo is a deletion and is always accepted. Any replacement is rejected, so
        // removal is the only allowed change. The old part index is not consulted.
        if (newPartInfo != null )
        {
            // The tower is looked up only to map the slot name for the message.
            Tower tower = config.getTower(towerIndex);
            
            // newPartInfo must be a Part that has a containing slot. The slot name is mapped for
            // display using LPARConfig.usingInsulationLayer_.
            throw new ConfigException(ConfigException.ERROR,
               MessageFormat.format(
                 LPARValidaterErrorMessages.getErrorMessage("Part.error.RemoveRepeaterBeforeDiskIOA"),
                 new Object[]{tower.mapSlotName(((Part) newPartInfo).
                    getContainingSlot().getName(), LPARConfig.usingInsulationLayer_)})
                  );
        }
    }

}
