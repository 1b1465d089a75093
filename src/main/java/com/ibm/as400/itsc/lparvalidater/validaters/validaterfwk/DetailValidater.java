package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Config;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;

import java.util.List;

/**
 * Runs a part-level validater over every part installed in a configuration.
 */
public interface DetailValidater
{
	/**
	 * Returns the ConfigExceptions the validater raised, an empty list when none.
	 */
	List<ConfigException> visitValidator(Config configObject, Validater validater);
}
