package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Map;

/**
 * A tower whose embedded controllers are laid out again by its layout updaters: the tower fills
 * the map with the parameters of each updater, keyed by the updater.
 */
public interface UpdateLayoutSupport
{
	void updateLayout(Map<Object, Object> layoutUpdaterParameters) throws ConfigException;
}
