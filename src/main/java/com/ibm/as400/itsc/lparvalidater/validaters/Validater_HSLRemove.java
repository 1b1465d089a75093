/*
 * Refuses removal of an HSLRIO when, on systems using dynamic tower maximums, taking it out of the
 * expansion loops would leave a RIO tower unattached. The whole-configuration validate runs the
 * per-part check over the configuration through DetailValidationVisitor and throws what it
 * collects.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ExpansionLoops;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Enforces limitations on removal of HSLRIO parts.
 */

public class Validater_HSLRemove extends Validater {
    public static final String        COPYRIGHT        = "(C)Copyright IBM Corp. 2004";

    /**
     * Holds the expansion loops fetched by the latest per-part check; it is reassigned on every
     * check.
     */
    ExpansionLoops                    expansionLoops_  = null;

    Validater_HSLRemove() {
    }
    
    //Validates the whole configuration by visiting each part with this validater.
    public void validate(LPARConfig cfg) throws ConfigException {
		// The visitor calls the per-part validate for each part, and throwExceptionIfNeeded raises
		// an exception from what it collected.
		throwExceptionIfNeeded(new DetailValidationVisitor().visitValidator(cfg, this));
    }

    //Checks that removing an HSLRIO does not leave any RIO tower unattached.
	public void validate(LPARConfig cfg, int towerIndex, int slotGroupIndex, int slotIndex, 
	                     LPARConfigObject pObj) throws ConfigException {
	        
	                     	if (pObj instanceof HSLRIO) {
	                    		if (cfg.getSystemTower().systemUsesDynamicTowerMaximums()) {
	                    		   	LPARConfigProperties properties = cfg.getProperties();
	                    			expansionLoops_ = cfg.getExpansionLoops();
									//to test for the exception case.
									expansionLoops_.removeAdapter(cfg, properties, (Part)pObj);							
									if (expansionLoops_.hasUnattachedRIOTowers()) {
										//need to place back the adapter/HSLRIO
										expansionLoops_.addAdapter(cfg, (Part)pObj);	
										expansionLoops_.load(cfg, properties);
										throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.RemovePartCannotRemoveHSL", pObj.getName()));
									}
							}
	                     	}
	}
}
