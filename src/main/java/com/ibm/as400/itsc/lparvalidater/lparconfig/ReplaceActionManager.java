package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Replaces the part in a slot by another one, keeping the parts that depend on it.
 */
public interface ReplaceActionManager
{
	ConfigException performAddAction() throws ConfigException;
}
