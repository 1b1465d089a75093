/*
 * Looks up and manages OSGi bundles through the framework context that the deployment activator
 * holds, for callers that name bundles by text. Each public operation first turns the name into a
 * Bundle with find, then acts on it and returns a readable status line or listing. Failures are
 * not thrown but turned into text. The errorMsg field is shared by every operation: find, wiring,
 * deploy and error write it, and a method that cannot find its bundle returns it. It keeps the
 * latest failure until another one overwrites it.
 */
package com.ibm.lwi.deployment.services;

import com.ibm.lwi.deployment.LWIDeploymentActivator;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Bundle deployment operations over the deployment bundle's BundleContext. A bundle is named by
 * its id, its symbolic name, its location or the file path it was deployed from.
 */
public class BundleServicesImpl implements IBundleServices {

	/**
	 * Empty until the first failure; each later failure replaces the text.
	 */
	private String errorMsg = "";

	/**
	 * Fetched on every call rather than stored, so each operation uses whatever context the
	 * activator holds at that moment.
	 */
	private BundleContext context() {
		return LWIDeploymentActivator.getBundleContext();
	}

	/** Installs the jar (a file path or a URL); returns the bundle id, or -1 on error. */
	public long deploy(String jar) {
		try {
			// A path to an existing file is installed by its file: URI, so "/tmp/a.jar" becomes
			// "file:/tmp/a.jar"; any other text goes to installBundle unchanged, as a location
			// URL.
			File file = new File(jar);
			String location = file.exists() ? file.toURI().toString() : jar;
			return context().installBundle(location).getBundleId();
		} catch (Exception e) {
			// The reason is kept for getErrorMsg, since the long result can only signal failure as
			// -1.
			errorMsg = "Could not deploy " + jar + ": " + e.getMessage();
			return -1;
		}
	}

	public String undeploy(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return errorMsg;
		try {
			b.uninstall();
			return "Bundle " + b.getBundleId() + " uninstalled";
		} catch (Exception e) {
			return error(bundleName, e);
		}
	}

	public String start(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return errorMsg;
		try {
			b.start();
			// Looks the bundle up again by the same name, so the reply is its new status line,
			// such as "12 com.x.y 1.0.0 ACTIVE".
			return showstatus(bundleName);
		} catch (Exception e) {
			return error(bundleName, e);
		}
	}

	public String stop(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return errorMsg;
		try {
			b.stop();
			return showstatus(bundleName);
		} catch (Exception e) {
			return error(bundleName, e);
		}
	}

	/** "id symbolicName version STATE" */
	public String showstatus(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return errorMsg;
		// Version is the bundle's OSGi Version in text form, and the state comes from the state
		// helper below.
		return b.getBundleId() + " " + b.getSymbolicName() + " " + b.getVersion() + " " + state(b);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** One BundleObject per installed bundle. */
	public Vector getBundles() {
		Vector list = new Vector();
		// Includes the system bundle and every other bundle the framework knows, in the order
		// getBundles returns them.
		Bundle[] bundles = context().getBundles();
		for (int i = 0; i < bundles.length; i++) {
			BundleObject o = new BundleObject();
			o.setId(bundles[i].getBundleId());
			o.setName(bundles[i].getSymbolicName());
			o.setVersion(bundles[i].getVersion().toString());
			o.setState(state(bundles[i]));
			list.addElement(o);
		}
		return list;
	}

	public String showRegisterServices(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return errorMsg;
		StringBuffer out = new StringBuffer();
		// Null when the bundle registers no services, which the loop condition handles; each line
		// is the service id, then its class names joined by commas.
		ServiceReference[] refs = b.getRegisteredServices();
		for (int i = 0; refs != null && i < refs.length; i++) {
			String[] classes = (String[]) refs[i].getProperty(Constants.OBJECTCLASS);
			out.append(refs[i].getProperty(Constants.SERVICE_ID)).append(" ");
			for (int j = 0; j < classes.length; j++)
				out.append(j == 0 ? "" : ",").append(classes[j]);
			out.append("\n");
		}
		return out.toString();
	}

	public String showExportedPackages(String bundleName) {
		BundleWiring wiring = wiring(bundleName);
		if (wiring == null)
			return errorMsg;
		StringBuffer out = new StringBuffer();
		// Each package capability carries the package name under the namespace key and its version
		// under the version attribute, giving lines such as "com.x.api; version=1.2.0".
		List caps = wiring.getCapabilities(PackageNamespace.PACKAGE_NAMESPACE);
		for (int i = 0; i < caps.size(); i++) {
			BundleCapability cap = (BundleCapability) caps.get(i);
			out.append(cap.getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE)).append("; version=")
					.append(cap.getAttributes().get(PackageNamespace.CAPABILITY_VERSION_ATTRIBUTE)).append("\n");
		}
		return out.toString();
	}

	public String showImportedPackages(String bundleName) {
		BundleWiring wiring = wiring(bundleName);
		if (wiring == null)
			return errorMsg;
		StringBuffer out = new StringBuffer();
		// Each required wire is a resolved import; its line names the package and the id of the
		// bundle that supplies it.
		List wires = wiring.getRequiredWires(PackageNamespace.PACKAGE_NAMESPACE);
		for (int i = 0; i < wires.size(); i++) {
			BundleWire wire = (BundleWire) wires.get(i);
			out.append(wire.getCapability().getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE)).append(" <- ")
					.append(wire.getProvider().getBundle().getBundleId()).append("\n");
		}
		return out.toString();
	}

	/** The wiring exists once the bundle is resolved; an installed bundle is resolved first. */
	private BundleWiring wiring(String bundleName) {
		Bundle b = find(bundleName);
		if (b == null)
			return null;
		// Bundle 0 is the system bundle, whose FrameworkWiring resolves this bundle on demand; if
		// resolution fails the bundle stays INSTALLED and adapt below returns null.
		if (b.getState() == Bundle.INSTALLED)
			context().getBundle(0).adapt(org.osgi.framework.wiring.FrameworkWiring.class)
					.resolveBundles(java.util.Collections.singleton(b));
		BundleWiring w = b.adapt(BundleWiring.class);
		if (w == null)
			errorMsg = "Bundle " + bundleName + " is not resolved";
		return w;
	}

	private Bundle find(String bundleName) {
		Bundle[] bundles = context().getBundles();
		// A null name skips the loop and falls through to the not-found message.
		for (int i = 0; bundleName != null && i < bundles.length; i++) {
			// Tries the id as decimal text, the symbolic name, the exact location, and the file:
			// URI that deploy gives a file path; the first bundle in getBundles order that matches
			// wins, so "7" finds bundle 7.
			if (bundleName.equals(String.valueOf(bundles[i].getBundleId()))
					|| bundleName.equals(bundles[i].getSymbolicName())
					|| bundleName.equals(bundles[i].getLocation())
					|| new File(bundleName).toURI().toString().equals(bundles[i].getLocation()))
				return bundles[i];
		}
		// Callers return this text when find gives null.
		errorMsg = "Bundle " + bundleName + " not found";
		return null;
	}

	private String error(String bundleName, Exception e) {
		errorMsg = bundleName + ": " + e.getMessage();
		return errorMsg;
	}

	private static String state(Bundle b) {
		// Any state value not listed falls to "UNINSTALLED".
		switch (b.getState()) {
		case Bundle.INSTALLED: return "INSTALLED";
		case Bundle.RESOLVED: return "RESOLVED";
		case Bundle.STARTING: return "STARTING";
		case Bundle.STOPPING: return "STOPPING";
		case Bundle.ACTIVE: return "ACTIVE";
		default: return "UNINSTALLED";
		}
	}
}
