/*
 * Declares feature-level operations against an update site given as a string. Features can be
 * installed, uninstalled, updated, enabled or disabled, each returning a long, and overloads leave
 * out the target, version or config arguments. It can also list configurations, optionally by
 * policy, and roll back to a configuration chosen by a counter string, with or without shutdown.
 * Other methods list features from the current setup or a given site, report the last error and
 * output text, and add or drop cached site URLs.
 */
package com.ibm.lwi.deployment.services;

import org.eclipse.update.core.IFeatureReference;

/**
 * Interface for multiple remote deployment operations
 * 
 * 
 */
public interface IFeatureServices
{
	public long install(String site, String featureId, String version,
			String target, String config);

	public long uninstall(String site, String featureId, String version);

	public long updateAll(String site, String target);

	public long update(String site, String featureId, String version,
			String target);

	public long disable(String site, String featureId, String version);

	public long enable(String site, String featureId, String version);

	public long installAll(String site, String target, String config);

	public long installAll(String site, String config);

	public long install(String site, String featureId, String version,
			String config);

	public long uninstall(String site, String featureId);

	public long updateAll(String site);

	public long update(String site, String featureId, String version);

	public long disable(String site, String featureId);

	public long enable(String site, String featureId);

	public String[] listConfig();

	public String[] listConfig(String policy);

	public long rollback(String counter);

	public long rollbackAndShutdown(String counter);

	public IFeatureReference[] getFeatures();

	public IFeatureReference[] getFeaturesFromSite(String site);

	public String[] getFeaturesList();

	public String[] getFeaturesListFromSite(String site);

	public String getErrorMsg();

	public String getOutputMsg();

	public void useCacheSites(String[] urls);

	public void removeCacheSites(String[] urls);

}
