/*
 * Rejects adding a part named 5749 to a 9406_570 tower at index 0 by throwing a ConfigException;
 * every other addition passes.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Validater to check the 5749 and 570 systems.  The 5749 is not allowed in the 570 tower at index 0.
 *
 */
public class Validater_AddPart_5749Check extends Validater {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";

	Validater_AddPart_5749Check() {
		super();
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, int, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject)
	 */
	public void validate(
			LPARConfig currentConfiguration,
			int towerIndex,
			int slotGroupIndex,
			int slotIndex,
			LPARConfigObject newObject)
		throws ConfigException
	{
        // Any other part name returns here, before the tower is looked up.
        if (!newObject.getName().equals("5749")) return; //$NON-NLS-1$

        Tower tytan = currentConfiguration.getTower(towerIndex);
        // Both must hold to reject: a 9406_570 at index 1, or another tower at index 0, returns
        // without error.
        if (!tytan.getName().equals("9406_570") || towerIndex != 0) return;

        // Reached only for a 5749 going into a 9406_570 at index 0; the message takes no format
        // arguments.
        throw new ConfigException(
            LPARValidaterErrorMessages.getErrorMessage("Part.error.5749NotAllowedInCEC1")); //$NON-NLS-1$
	}

}
