/*
 * Runs when the bundle starts. It first lets the web-application superclass start, then stores the
 * BundleContext in a static field. It then registers implementations of the bundle, feature,
 * logging and update-policy service interfaces, plus a user-services handler, each with no service
 * properties. Other classes reach the stored context through getBundleContext, which returns null
 * until start has run. The first four registration handles are kept in fields; the fifth is not
 * stored.
 */
package com.ibm.lwi.deployment;

import com.ibm.lwi.deployment.services.BundleServicesImpl;
import com.ibm.lwi.deployment.services.FeatureServicesImpl;
import com.ibm.lwi.deployment.services.IBundleServices;
import com.ibm.lwi.deployment.services.IFeatureServices;
import com.ibm.lwi.deployment.services.ILoggingServices;
import com.ibm.lwi.deployment.services.IUpdatePolicyServices;
import com.ibm.lwi.deployment.services.LoggingServicesImpl;
import com.ibm.lwi.deployment.services.UpdatePolicyServicesImpl;
import com.ibm.lwi.security.interfaces.IUserServices;
import com.ibm.security.jaas2lwi.FailedLoginHandler;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.webapplication.WebApplicationActivator;

/**
 * The activator class controls the plug-in life cycle
 */
public class LWIDeploymentActivator extends WebApplicationActivator {

	// Registry all the services
	private ServiceRegistration  featureServRegistration;
	private ServiceRegistration  bundleServRegistration;
	private ServiceRegistration  loggingServRegistration;
	private ServiceRegistration  policyServRegistration;
	
	/**
	 * BundleContext
	 */
	static BundleContext bc = null;
	
	/**
	 * The constructor
	 */
	public LWIDeploymentActivator() {
		
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		 // The context is stored before the implementations are constructed, so anything they read
		 // from getBundleContext during or after construction already sees it.
		 bc = context;
		 bundleServRegistration = context.registerService(IBundleServices.class.getName(), new BundleServicesImpl(), null);
		 featureServRegistration = context.registerService(IFeatureServices.class.getName(),new FeatureServicesImpl(), null);
		 loggingServRegistration = context.registerService(ILoggingServices.class.getName(),new LoggingServicesImpl(), null);
		 policyServRegistration = context.registerService(IUpdatePolicyServices.class.getName(),new UpdatePolicyServicesImpl(), null);
		 context.registerService(IUserServices.class.getName(), new FailedLoginHandler(), null);
	}

	/**
	 * Static and shared by all callers: it returns whichever context the most recent start stored.
	 */
	public static BundleContext getBundleContext()
	{
		return bc;
	}
}
