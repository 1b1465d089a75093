package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.util.List;

/**
 * Validates a whole system in stages: system, CEC, partition, high-level tower, detail tower.
 */
public interface TotalSystemValidator
{
	void performTotalSystemValidation(LPARConfig config);

	void performTotalSystemValidationExt(LPARConfig config) throws ConfigException;

	void runSystemValidator(LPARConfig configObj);

	void runCecValidator(LPARConfig configObj);

	void runPartitionValidator(LPARConfig configObj);

	void runHighLevelTowerValidator(LPARConfig configObj);

	void runDetailTowerValidator(LPARConfig configObj);

	List<ConfigException> getValidationMesages();
}
