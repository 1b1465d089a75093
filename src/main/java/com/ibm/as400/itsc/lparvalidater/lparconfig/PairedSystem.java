package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Map;
import java.util.Set;

/**
 * A system whose processor feature codes come in pairs: each set of unreleased codes maps to the
 * set of released codes that it is ordered with.
 */
public interface PairedSystem
{
	Set<String> getPairedSystemsFor(String processorFeatureCode);

	Map<Set<String>, Set<String>> getPairedSystemMap();
}
