/*
 * Refuses to add a shared tower while the configuration defines more than one system. The
 * whole-configuration validate runs the per-slot check through DetailValidationVisitor and passes
 * the collected errors on.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * This validater ensures that the shared tower is not being added when more
 * than 1 system is defined <br>
 * Adding part condition<br>
 */
public class Validater_AddSharedDrawer extends Validater
{

    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";

    Validater_AddSharedDrawer()
    {
    }

    @Override
    public void validate(LPARConfig config_object, int towerID,
            int slotGroupNumber, int slotNumber, LPARConfigObject obj)
        throws ConfigException
    {
        // Parts and other non-tower objects pass untouched; only an added Tower is checked.
        if (obj instanceof Tower)
        {
            Tower addedTower = (Tower)obj;
            // A shared tower is allowed with a system quantity of 0 or 1; a quantity of 2, for
            // example, makes the add fail.
            if (addedTower.isShared()
                    && (config_object.getSystemQuantity() > 1))
            {
                throw new ConfigException(
                        LPARValidaterErrorMessages
                                .getErrorMessage("Tower.error.TowerCannotAddShared"));
            }
        }
    }

    @Override
    public void validate(LPARConfig config_object) throws ConfigException{

        // The visitor applies this validater's per-slot check across the configuration and returns
        // the errors, which are then handed to throwExceptionIfNeeded.
        java.util.List<ConfigException> errors = new DetailValidationVisitor().visitValidator(
                config_object, this);
        throwExceptionIfNeeded(errors);
    }

}
