package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

/**
 * Runs the validater sets behind the wizard panels. Each run*(config) returns true when the
 * panel's set reports no messages; getValidationMesages then gives what the last runs recorded.
 */
public interface PanelValidator
{
	ConfigException getValidationMesages();

	void runValidation(LPARConfig config, String validaterSetName);

	void runValidation(LPARConfig config, String validaterSetName, int partitionIndex);

	boolean runAttributePanelValidators(LPARConfig config);

	boolean runPartitionPanelValidators(LPARConfig config);

	boolean runMemoryPanelValidaters(LPARConfig config);

	boolean runProcessorPanelValidaters(LPARConfig config);

	boolean runManagePoolsPanelValidaters(LPARConfig config);

	boolean runNetworkingValidaters(LPARConfig config);

	boolean runConsoleValidaters(LPARConfig config);

	boolean runStorageValidaters(LPARConfig config);

	boolean runInstallationValidaters(LPARConfig config);
}
