/*
 * Declares bundle-level deployment operations. A jar is deployed for a long result, and bundles
 * are undeployed, started, stopped and inspected by name for String results. It also lists the
 * bundles and gives the last error message.
 */
package com.ibm.lwi.deployment.services;

import java.util.Vector;

/**
 * Interface for bundle deployment operations
 * 
 * 
 */
public interface IBundleServices
{
	public long	   deploy(String jar);

	public String  undeploy(String bundleName);

	public String  start(String bundleName);

	public String  stop(String bundleName);

	public String  showstatus(String bundleName);

	public String  getErrorMsg();

	public Vector  getBundles();
	
	public String  showRegisterServices(String bundleName);
	
	public String  showExportedPackages(String bundleName);
	
	public String  showImportedPackages(String bundleName);
}
