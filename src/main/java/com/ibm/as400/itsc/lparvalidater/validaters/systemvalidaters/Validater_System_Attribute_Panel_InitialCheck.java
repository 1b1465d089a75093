package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

/**
 * Checks that tower 0 of the configuration is defined well enough to validate further.
 */
public class Validater_System_Attribute_Panel_InitialCheck 
        extends com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater {
	
	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2006"; //$NON-NLS-1$

    /**
     * Package-private, so only code in this package can create it directly.
     */
    Validater_System_Attribute_Panel_InitialCheck() { }
    
	/** Validates the overall LPAR configuration. Performs the following
	 *  checks:
	 *  <ul>
	 *  <li>tower.getName() != null
	 *  <li>tower.getProcessorFeatureCode() != null
	 *  <li>tower's memory > 0
     *  <li>tower's total processor count > 0
	 *  </ul>
     *  @param cfg the configuration to be validated.
	 */
	public void validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig cfg)
		 throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException {

        //  Get the tower being validated
        com.ibm.as400.itsc.lparvalidater.lparconfig.Tower tower = cfg.getTower(0);
        
        //  Check if CEC is defined
        if ((tower == null) || (tower.getName() == null) ||
            (tower.getName().equals(""))) { //$NON-NLS-1$
                                                            //  No CEC defined, throw configuration exception
            throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(
                                90, 
                                com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("System.error.NoCecDefined")); //$NON-NLS-1$
        }
        // Runs only after the name check, so tower is non-null here. An empty code counts as
        // missing, the same as null.
        if ((tower.getProcessorFeatureCode() == null) ||
            (tower.getProcessorFeatureCode().equals(""))) { //$NON-NLS-1$
            //  No processor defined, throw configuration exception
            throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(
                                90, 
                                com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("System.error.NoProcessorDefined")); //$NON-NLS-1$
        }
        // Zero or negative memory is rejected. The checks stop at the first failure, so only one
        // message is ever reported.
        if (tower.getMemory() <= 0) {
            //  No memory defined, throw configuration exception
            throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(
                                90, 
                                com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("System.error.NoMemoryDefined")); //$NON-NLS-1$
        }
        // Last check. All four failures share code 90 and differ only by message key.
        if (tower.getTotalProcessors() <= 0) {
            //  No valid processor count defined, throw configuration exception
            throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(
                                90, 
                                com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("System.error.NoProcessorCountValid")); //$NON-NLS-1$
        }
 	}
   
}
