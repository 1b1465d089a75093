package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/*
 * Make sure that we don't remove the last system.
 */
public class Validater_RemoveConfigFromSystem extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	Validater_RemoveConfigFromSystem() {

	}

    /**
     * Check whether the System can be removed.
     * 
     * @param config
     *            LPAR Config object, configuration to validate is currently still
     *            in the model at this point
     * @exception
     *                ConfigException throw if the selection is unacceptable
     */
	public void validate(LPARConfig config)
			throws ConfigException {
		// A count of zero is treated like one: in both cases no other system would remain, so
		// removal is refused.
		int numSystems = config.getSystemList().getNumSystems();
		
		if (numSystems <= 1) {
			throw new ConfigException(ConfigException.ERROR,
					LPARValidaterErrorMessages
							.getErrorMessage("Mis.error.CannotRemoveLastSystem"));
		}
		else {
		/**
		* Do not allow the removal of a system which has a drawer attached to it
		* that is shared with another system.
		*/
	      for(int towerIndex = 0; towerIndex < config.getNumTowers(); towerIndex++) {
	    	Tower tower1 = config.getTower(towerIndex);
		    // Any tower in the configuration that is shared and has a sharing system ID above zero
		    // blocks removal. The first such tower found is named in the message.
		    if (tower1.isShared() && tower1.getSharingSystemID() > 0) {
		        throw new ConfigException(
			      ConfigException.ERROR,
		          MessageFormat.format(
		        	LPARValidaterErrorMessages.getErrorMessage("Mis.error.CannotRemoveSystemWithSharedDrawer"),
                    new Object[] { tower1.getUserDefinedName() }),true);
		    }
	     }
		}
	}
}
