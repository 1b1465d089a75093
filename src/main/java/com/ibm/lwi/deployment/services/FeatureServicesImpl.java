/*
 * Installs, updates, enables, disables and uninstalls features on the configured sites of the
 * Eclipse Update Manager local site, and writes each completed action through Rollback.writeData
 * under a config id so that rollback can later undo it. The class also acts as its own SAX
 * handler: parsePolicyFile runs a second instance over an update policy XML file to map a feature
 * id onto an update-site URL. Results are not returned as text; public entry points clear errMsg
 * and outMsg, append to them as they go, and callers read them afterwards through getErrorMsg and
 * getOutputMsg. invokeUpdateManager fills installOps and unconfigFeatures, and update and
 * updateAll read those arrays right after it returns, so that call order is required. Instances
 * keep mutable per-call state in fields, and only _sitesToCache is guarded by a lock.
 */
package com.ibm.lwi.deployment.services;

import com.ibm.lwi.application.services.ILWIApplicationServices;
import com.ibm.lwi.deployment.LWIDeploymentActivator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.FeatureReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IIncludedFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.IURLEntry;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.IOperation;
import org.eclipse.update.operations.OperationsManager;
import org.osgi.framework.ServiceReference;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler so that a fresh instance can be handed to a SAXParser; the handler
 * callbacks near the end of the class work only on the pattern, url, patternFound and doneParsing
 * fields.
 */
public class FeatureServicesImpl extends DefaultHandler implements IFeatureServices {

	// logging
	public static Logger _logger = null;
	/**
	 * Both are created together in initLogger; undeployComponent adds logHandler to the
	 * org.eclipse.update.core logger only while an uninstall runs and removes it afterwards.
	 */
	private static Logger eclipseLogger = null;
	private static Handler logHandler = null;

	/**
	 * Shared scratch buffers for message formatting that almost every method overwrites; args
	 * holds up to three placeholders, and slots that a message does not use are set to null so
	 * that stale values do not show up.
	 */
	private MessageFormat form = null;
	private Object[] args = new Object[3];

	/**
	 * Holds the operation most recently created by invokeUpdateManager, config, unconfig or
	 * undeployComponent; it is replaced on each call.
	 */
	private IOperation op = null;

	/**
	 * Filled as a side effect of getFeatures and getFeaturesFromSite, one string per returned
	 * reference in the same order, and returned by getFeaturesList and getFeaturesListFromSite.
	 */
	private String[] featureList = null;

	/**
	 * Written by invokeUpdateManager with one install operation per accepted site feature; update,
	 * updateAll and install read it afterwards to learn which id and version were installed.
	 */
	private IInstallFeatureOperation[] installOps = null;

	/**
	 * Written by invokeUpdateManager with the installed copies that were configured at the time a
	 * newer version was chosen; update and updateAll log each non-null entry as a DISABLE action
	 * and then set the field back to null.
	 */
	private IFeature[] unconfigFeatures = null;

	public static Locale currentLocale = Locale.getDefault();
	/**
	 * Loaded once when the class initialises, using the default locale; each user-visible message
	 * key in this class is looked up in this bundle.
	 */
	public static ResourceBundle msgs =
		ResourceBundle.getBundle("com.ibm.lwi.deployment.services.deployment", currentLocale);

	public static String sep = String.valueOf(File.separatorChar);
	/**
	 * Relative paths, resolved against the process working directory; on a '/' platform
	 * DEFAULT_UPDATE_DIR is "../../update.images" and DEFAULT_INSTALL_DIR ends in a separator.
	 */
	public static String LWI_INSTALL_DIR = ".." + sep + "..";
	public static String DEFAULT_UPDATE_DIR = LWI_INSTALL_DIR + sep + "update.images";
	public static String DEFAULT_INSTALL_DIR = LWI_INSTALL_DIR + sep + "apps" + sep + "eclipse" + sep;

	/**
	 * Target configured-site string for the current update or install; update leaves it null
	 * unless it found an installed copy, and invokeUpdateManager then chooses a site on its own.
	 */
	private String targetSite = null;

	private boolean debug = false;

	/**
	 * Feature id that the SAX callbacks compare against each pattern attribute; it is set through
	 * setPattern on the handler instance and never on the caller.
	 */
	private String pattern = null;

	/**
	 * Entries are "id_version" strings, used both as a report and as a guard so that installAll
	 * and installImports do not retry a feature that has already been attempted.
	 */
	private LinkedList successFeatures = new LinkedList();
	private LinkedList failedFeatures = new LinkedList();

	/**
	 * Static, so a value set by the handler instance in parsePolicyFile can be read by the calling
	 * instance; startDocument resets it for each parse.
	 */
	public static boolean patternFound = false;
	public boolean doneParsing = false;

	/**
	 * Holds the most recent url attribute seen by startElement; installAll also reuses it to store
	 * its update-site string.
	 */
	public String url = null;

	/**
	 * Update-site URL strings for which SiteManager.getSite is asked to use its cache; they are
	 * compared by exact string equality in checkIfCachedSite.
	 */
	private volatile Vector _sitesToCache = new Vector();

	public void setPattern(String mpattern) {
		pattern = mpattern;
	}

	/**
	 * Returns the url of the first policy element whose pattern attribute is a prefix of mpattern,
	 * or null when there is no match or parsing fails; a new handler instance is used so that this
	 * object's fields are not changed by the parse.
	 */
	private String parsePolicyFile(String mpattern) {
		FeatureServicesImpl handler = new FeatureServicesImpl();
		handler.setPattern(mpattern);
		SAXParserFactory factory = SAXParserFactory.newInstance();

		String policyFile;

		try {
			// Turning off general and parameter external entities means the parser does not fetch
			// content that the policy file references from outside.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			policyFile =
				System.getProperty("org.eclipse.update.core/updatePolicyURL", DEFAULT_UPDATE_DIR + "/update_policy.xml");
			// Drops everything up to and including the first colon, so a property value of
			// "file:/opt/lwi/update_policy.xml" becomes "/opt/lwi/update_policy.xml"; the default
			// has no colon, indexOf gives -1, and substring(0) leaves it unchanged.
			int index = policyFile.indexOf(':');
			policyFile = policyFile.substring(index + 1);
			SAXParser saxParser = factory.newSAXParser();

			saxParser.parse(new File(policyFile), handler);
			// SAXParser.parse returns only after the document is processed, and endDocument sets
			// doneParsing, so this loop ends as soon as it is reached after a normal parse.
			while (!handler.doneParsing) {
				;
			}
			// Reads the static flag rather than handler.patternFound; both name the same field,
			// which the handler set while parsing.
			if (!patternFound)
				return null;
			return handler.url;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Accumulated error and output text; each is null until its clear method first runs, and
	 * because the set methods append, the entry points clear both before writing.
	 */
	String errMsg = null;
	String outMsg = null;

	/**
	 * Delegates with a null configId, which is passed unchanged to Rollback.writeData.
	 */
	public long update(String featureId, String version, String hostUpdateSite) {
		return update(featureId, version, hostUpdateSite, null);
	}

	/**
	 * Returns 0 on success, -1 when nothing newer is available or the install fails, and -2 when
	 * the local site or the update site cannot be opened; on success each install and each
	 * replaced configured copy is written to Rollback under configId.
	 */
	public long update(
		String featureId,
		String version,
		String hostUpdateSite,
		String configId) {
		IConfiguredSite configuredSite = null;
		String saveMsg = "";
		// Resets the message buffers, the success and failure lists and targetSite, because all of
		// them are fields that the previous call left filled.
		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();
		targetSite = null;
		getLogger().entering("FeatureServicesImpl", "update");
		getLogger().log(Level.FINE, "FeatureServicesImpl.update: " + featureId + " version " + version);

		// With no update site given, the site is taken from the policy file and otherwise from the
		// installed feature's own descriptor, and targetSite is set to the configured site that
		// holds the feature.
		if (hostUpdateSite == null || hostUpdateSite.length() == 0) {
			hostUpdateSite = parsePolicyFile(featureId);
			ILocalSite localSite = null;
			try {
				localSite = SiteManager.getLocalSite();
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			IInstallConfiguration config = localSite.getCurrentConfiguration();
			IConfiguredSite[] sites = config.getConfiguredSites();
			for (int i = 0; i < sites.length; i++) {
				configuredSite = sites[i];
				// Passing a null version returns every installed version of the feature on this
				// site, or the one-element {null} array when there is none.
				IFeature[] oldFeature = findFeature(configuredSite, featureId, null);
				// findFeature signals "none" with a single null slot instead of an empty array, so
				// the test checks slot 0.
				if (oldFeature[0] == null)
					continue;
				boolean found = false;
				// Counts as an upgrade candidate only when some copy is both configured and of a
				// version string different from the requested one; with version null the
				// comparison with null always fails to match, so any configured copy qualifies.
				for (int j = 0; j < oldFeature.length; j++) {
					if (configuredSite.isConfigured(oldFeature[j])
						&& !oldFeature[j].getVersionedIdentifier().getVersion().toString().equals(version))
						found = true;
				}
				// Returns at the first site that holds the feature without a candidate; later
				// sites are not checked.
				if (!found) {
					setErrorMsg("(295) " + msgs.getString("ALR0284I_NO_NEW_FEATURES"));
					return -1;
				}
				// Only the first configured site that holds the feature is used, because of the
				// break below.
				targetSite = configuredSite.toString();
				// use the update site of the installed feature when none is given
				if (hostUpdateSite == null) {
					hostUpdateSite = oldFeature[0].getUpdateSiteEntry().getURL().toString();
				}
				break;
			}
			// On a '/' platform the fallback is "file:../../update.images".
			if (hostUpdateSite == null || hostUpdateSite.length() == 0)
				hostUpdateSite = "file:" + DEFAULT_UPDATE_DIR;
		}

		ISite updateSiteObject;
		getLogger().log(Level.FINE, "FeatureServicesImpl.update: Creating update site for " + hostUpdateSite);
		try {
			// Whether the cache is used depends only on an exact match against the strings
			// registered through useCacheSites.
			boolean useTheCacheSite = checkIfCachedSite(hostUpdateSite);
			updateSiteObject = SiteManager.getSite(new URL(hostUpdateSite), useTheCacheSite, null);
		} catch (Throwable t) {
			getLogger().log(Level.SEVERE, "FeatureServicesImpl.update " + hostUpdateSite);
			t.printStackTrace();
			return -2;
		}

		// When hostUpdateSite was passed in, targetSite is still null here, and
		// invokeUpdateManager then installs into the first configured site that already holds
		// featureId, or "apps/eclipse/".
		boolean rc = invokeUpdateManager(updateSiteObject, targetSite, featureId, version);
		getLogger().log(Level.FINE, "rc = " + rc);
		getLogger().exiting("FeatureServicesImpl", "update");

		// The "updating from" text is used as a prefix for the error below; the third argument is
		// cleared because earlier calls may have left a value in args[2].
		form = new MessageFormat(msgs.getString("ALR0285I_UPDATING_FROM"));
		args[0] = featureId;
		args[1] = hostUpdateSite;
		args[2] = null;
		// The detail text from invokeUpdateManager is saved and then put after the formatted
		// prefix, so the final error reads "(346) <updating from ...>\n<detail>".
		if (!rc) {
			saveMsg = getErrorMsg();
			clearErrorMsg();
			setErrorMsg("(346) " + form.format(args) + "\n" + saveMsg);
			getLogger().log(Level.SEVERE, getErrorMsg());
			return -1;
		}
		getLogger().log(Level.INFO, msgs.getString("ALR0267I_DEPLOY_SUCCESS"));
		form = new MessageFormat(msgs.getString("ALR0278I_FEATURE_UPDATE_SUCCESS"));
		IFeature ft;
		VersionedIdentifier vi = null;
		args[0] = "";
		// featureId is overwritten with the identifier each install operation actually installed,
		// and each one is recorded as INSTALL in Rollback.
		for (int i = 0; i < installOps.length; i++) {
			ft = installOps[i].getFeature();
			vi = ft.getVersionedIdentifier();
			featureId = vi.getIdentifier();
			args[0] = args[0] + "\n" + featureId + "_" + vi.getVersion().toString();

			Rollback.writeData(featureId, vi.getVersion().toString(), Rollback.INSTALL_ACTION, configId);
		}
		args[1] = null;
		setOutputMsg(form.format(args));
		getLogger().log(Level.INFO, getOutputMsg());

		// Null slots are skipped; the array is sized for the maximum number of replaced copies, so
		// unused trailing slots stay null.
		for (int i = 0; i < unconfigFeatures.length; i++) {
			ft = unconfigFeatures[i];
			if (ft != null) {
				vi = ft.getVersionedIdentifier();
				featureId = vi.getIdentifier();
				Rollback.writeData(featureId, vi.getVersion().toString(), Rollback.DISABLE_ACTION, configId);
			}
		}
		// Cleared so a later call cannot write the same DISABLE records again.
		unconfigFeatures = null;
		return 0;
	}

	/**
	 * Delegates with "Config_update_" as the config id used in the rollback records.
	 */
	public long updateAll(String from) {
		return updateAll(from, "Config_update_");
	}

	/**
	 * Tries to update every configured installed feature, optionally limited to those that the
	 * site at from also offers; it returns 0 when only successes were reported, -1 when only
	 * errors or nothing were reported, and -2 when both occurred.
	 */
	public long updateAll(String from, String configId) {
		// update all components from the specified URL to this host
		boolean rc = true;
		String targetSite = null;
		LinkedList list = null;
		String hostUpdateSite = null;
		IFeatureReference[] featRefArray = null;
		IFeatureReference[] newFeatRefArray = null;

		clearOutputMsg();
		clearErrorMsg();
		successFeatures.clear();
		failedFeatures.clear();

		getLogger().entering("FeatureServicesImpl", "updateAll");

		getLogger().log(Level.FINE, "FeatureServicesImpl.updateAll: " + from);

		// The local targetSite hides the field; it starts as the device-agent default-install
		// property or "" and is replaced for each configured feature by its configured site.
		targetSite = System.getProperty("com.ibm.osg.service.deviceagent.nativeinstall.default", "");
		// The offered feature references are loaded once and compared by identifier against every
		// installed feature below.
		if (from != null)
			newFeatRefArray = getFeaturesFromSite(from);

		String errSave = "";
		String outSave = "";

		// getFeatures writes its site listing into errMsg and outMsg buffers, so both are cleared
		// right after it returns.
		featRefArray = this.getFeatures();
		clearErrorMsg();
		clearOutputMsg();

		for (int i = 0; i < featRefArray.length; i++) {
			try {
				if (from != null)
					hostUpdateSite = from;
				else
					hostUpdateSite = null;
				IFeatureReference featRef = featRefArray[i];
				IFeature ft = featRef.getFeature();
				VersionedIdentifier vi = ft.getVersionedIdentifier();
				String featureId = vi.getIdentifier();
				// When from is given, features that the from site does not offer are skipped, and
				// the identifier of the offered feature is used from then on.
				if (from != null) {
					boolean found = false;
					for (int j = 0; j < newFeatRefArray.length; j++) {
						if (newFeatRefArray[j]
							.getFeature()
							.getVersionedIdentifier()
							.getIdentifier()
							.equals(ft.getVersionedIdentifier().getIdentifier())) {
							found = true;
							vi = newFeatRefArray[j].getFeature().getVersionedIdentifier();
							featureId = vi.getIdentifier();
							break;
						}
					}
					if (!found)
						continue;
				}
				IConfiguredSite configuredSite = ft.getSite().getCurrentConfiguredSite();
				// Disabled features are skipped entirely; they are never updated.
				if (configuredSite.isConfigured(ft)) {
					targetSite = configuredSite.toString();

					// retrieve update site from policy file
					if (hostUpdateSite == null) {
						// Same order of lookup as update: an explicit from, then the policy file,
						// then the feature's own update-site entry.
						hostUpdateSite = parsePolicyFile(featureId);
						//  get update site for this component from its descriptor
						if (hostUpdateSite == null) {
							IURLEntry url = ft.getUpdateSiteEntry();
							if (url != null) {
								hostUpdateSite = url.getURL().toString();
							}
						}
					}

					// A configured feature with no update site from any source is skipped without
					// a message.
					if (hostUpdateSite != null) {
						getLogger().log(Level.FINE, "FeatureServicesImpl.updateAll: update site  " + hostUpdateSite);
						boolean useTheCacheSite = checkIfCachedSite(hostUpdateSite);
						ISite updateSiteObject = SiteManager.getSite(new URL(hostUpdateSite), useTheCacheSite, null);
						// A null version lets invokeUpdateManager choose any site version of this
						// id that is newer than the one installed.
						rc = invokeUpdateManager(updateSiteObject, targetSite, vi.getIdentifier(), null);

						form = new MessageFormat(msgs.getString("ALR0285I_UPDATING_FROM"));
						args[0] = vi.getIdentifier();
						args[1] = hostUpdateSite;
						args[2] = null;

						// Each failure appends "<updating from ...>\n<detail>\n\n" to errSave;
						// errMsg is cleared so the next feature's detail does not carry this one.
						if (!rc) {
							errSave = errSave + form.format(args) + "\n" + getErrorMsg() + "\n\n";
							clearErrorMsg();
						} else {

							// The DISABLE records are written before the INSTALL records, and
							// unconfigFeatures is reset so the next iteration starts clean.
							for (int p = 0; p < unconfigFeatures.length; p++) {
								ft = unconfigFeatures[p];
								if (ft != null) {
									vi = ft.getVersionedIdentifier();
									featureId = vi.getIdentifier();
									Rollback.writeData(
										featureId,
										vi.getVersion().toString(),
										Rollback.DISABLE_ACTION,
										configId);
								}
							}
							unconfigFeatures = null;

							// The output for this feature is the "updating from" line, then any
							// output collected so far, then the success message listing the
							// installed versions.
							outSave = outSave + form.format(args) + "\n" + getOutputMsg();
							form = new MessageFormat(msgs.getString("ALR0278I_FEATURE_UPDATE_SUCCESS"));
							args[0] = "";

							for (int x = 0; x < installOps.length; x++) {
								ft = installOps[x].getFeature();
								vi = ft.getVersionedIdentifier();
								args[0] = args[0] + "\n" + featureId + "_" + vi.getVersion().toString();
								Rollback.writeData(featureId, vi.getVersion().toString(), Rollback.INSTALL_ACTION, configId);
							}
							args[1] = null;
							outSave = outSave + form.format(args) + "\n\n";
							clearOutputMsg();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				errSave = errSave + getInfoFromException(e) + "\n\n";
			}
		}

		// The collected texts replace the buffers only when they are non-empty, which leaves the
		// buffers empty for the return-code checks below otherwise.
		if (errSave.length() > 0) {
			clearErrorMsg();
			setErrorMsg("(592) " + errSave);
			getLogger().log(Level.INFO, getErrorMsg());
		}
		if (outSave.length() > 0) {
			clearOutputMsg();
			setOutputMsg(outSave);
			getLogger().log(Level.INFO, getOutputMsg());
		}
		getLogger().exiting("FeatureServicesImpl", "updateAll");
		String out = getOutputMsg();
		String err = getErrorMsg();
		// With no output and no error, the message names hostUpdateSite from the last loop
		// iteration, which can be null.
		if ((out == null || out.length() == 0) && (err == null || err.length() == 0)) {
			setErrorMsg("(618) " + msgs.getString("ALR0284I_NO_NEW_FEATURES") + " " + hostUpdateSite);
			return -1;
		} else if ((out == null || out.length() == 0) && (err != null && err.length() > 0)) {
			return -1;
		} else if ((out != null && out.length() > 0) && (err == null || err.length() == 0)) {
			return 0;
		} else
			return -2;

	}

	/**
	 * Returns each distinct update-site string found for the installed features, in the order
	 * first seen, using the policy file first and the feature descriptor otherwise; each new site
	 * also appends an "updating from" line to outMsg.
	 */
	public LinkedList getAllUpdateSites() {
		IFeatureReference[] featRefArray;
		IFeatureReference featRef = null;
		IFeature ft = null;
		VersionedIdentifier vi = null;
		String hostUpdateSite = null;
		String featureId = null;
		IURLEntry url = null;
		LinkedList list = new LinkedList();

		featRefArray = this.getFeatures();
		setErrorMsg("");
		try {
			for (int i = 0; i < featRefArray.length; i++) {
				featRef = featRefArray[i];
				ft = featRef.getFeature();
				vi = ft.getVersionedIdentifier();
				featureId = vi.getIdentifier();

				// retrieve update site from policy file
				hostUpdateSite = parsePolicyFile(featureId);
				//  get update site for this component from its descriptor
				if (hostUpdateSite == null) {
					url = ft.getUpdateSiteEntry();
					if (url != null) {
						hostUpdateSite = url.getURL().toString();
					}
				}
				// The list works as an ordered set, so a site shared by several features is added
				// and reported once.
				if (hostUpdateSite != null && !list.contains(hostUpdateSite)) {
					list.add(hostUpdateSite);
					form = new MessageFormat(msgs.getString("ALR0285I_UPDATING_FROM"));
					args[0] = vi.getIdentifier();
					args[1] = hostUpdateSite;
					setOutputMsg(form.format(args) + "\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Delegates with the default config id "Config_update_".
	 */
	public long install(String featureId, String version, String from, String to) {
		return install(featureId, version, from, to, "Config_update_");
	}

	/**
	 * Installs one feature, with version null meaning any version, from the site at from into to
	 * or into the device-agent default site; included features are installed first, and return
	 * values follow the same out/err mapping as updateAll.
	 */
	public long install(String featureId, String version, String from, String to, String configId) {
		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();
		getLogger().entering("FeatureServicesImpl", "install");
		getLogger().log(Level.FINE, "FeatureServicesImpl.install: " + from + " version " + version);

		// A to of null falls back to a system property whose default is "", and an empty target
		// lets invokeUpdateManager choose the site.
		if (to == null)
			targetSite = System.getProperty("com.ibm.osg.service.deviceagent.nativeinstall.default", "");
		else
			targetSite = to;
		String updateSite = from;
		form = new MessageFormat(msgs.getString("ALR0265I_DEPLOY_UPDATESITE"));
		args[0] = updateSite;
		args[1] = null;
		getLogger().log(Level.INFO, form.format(args));

		// The site URL is required; args[0] holds the name of the missing command option.
		if (updateSite == null) {
			form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
			args[0] = "-fromSite";
			args[1] = null;
			setErrorMsg(form.format(args));
			return -1;
		}

		ISite site;

		try {
			boolean useTheCacheSite = checkIfCachedSite(updateSite);
			site = SiteManager.getSite(new URL(updateSite), useTheCacheSite, null);
		} catch (Throwable t) {
			getLogger().log(Level.SEVERE, "FeatureServicesImpl.install site=" + updateSite + " " + t.getMessage());
			t.printStackTrace();
			setErrorMsg(t.getMessage());
			return -1;
		}

		IFeatureReference[] updateSiteFeatures;
		try {
			// Each site reference whose name equals featureId and whose version matches (or whose
			// version is not fixed) has its included features installed first; failures inside are
			// caught so that the main install is still attempted.
			updateSiteFeatures = getFeatureReferences(site);
			for (int i = 0; i < updateSiteFeatures.length; i++) {
				if (updateSiteFeatures[i].getName().equals(featureId)) {
					if (version != null) {
						if (version.equals(updateSiteFeatures[i].getVersionedIdentifier().getVersion().toString()))
							installImports(updateSiteFeatures[i].getFeature(), site, targetSite);
					} else
						installImports(updateSiteFeatures[i].getFeature(), site, targetSite);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The top feature is installed through its own call; its result is taken from installOps,
		// while included features were already recorded by installImports in the two lists.
		boolean rc = invokeUpdateManager(site, targetSite, featureId, version);
		getLogger().log(Level.FINE, "rc = " + rc);
		getLogger().exiting("FeatureServicesImpl", "install");

		// This returns before any Rollback records are written, so included features installed
		// above are not recorded when the top feature fails.
		if (!rc) {
			return -1;
		}

		// Handle multiple install return status here
		getLogger().log(Level.INFO, msgs.getString("ALR0267I_DEPLOY_SUCCESS"));

		IFeature ft;
		VersionedIdentifier vi = null;
		args[0] = "";
		// Only installOps is read, which for a single feature holds one operation.
		for (int i = 0; i < installOps.length; i++) {
			ft = installOps[i].getFeature();
			vi = ft.getVersionedIdentifier();
			featureId = vi.getIdentifier();
			successFeatures.add(featureId + "_" + vi.getVersion().toString());
		}
		// failedFeatures can only have been filled by installImports at this point, so these are
		// included features that failed even though the top feature succeeded.
		if (failedFeatures.size() > 0) {
			form = new MessageFormat(msgs.getString("ALR0266E_DEPLOY_ERROR"));
			args[0] = getErrorMsg();
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));

			form = new MessageFormat(msgs.getString("ALR0277I_FEATURE_INSTALL_FAILED"));
			args[0] = "";
			for (int i = 0; i < failedFeatures.size(); i++) {
				featureId = (String) failedFeatures.get(i);
				args[0] = args[0] + "\n" + featureId;
			}
			args[1] = null;
			setErrorMsg("\n" + form.format(args) + "\n" + msgs.getString("ALR0283I_CHECK_LOG"));
			getLogger().log(Level.INFO, getErrorMsg());
		}

		if (successFeatures.size() > 0) {
			getLogger().log(Level.INFO, msgs.getString("ALR0267I_DEPLOY_SUCCESS"));
			form = new MessageFormat(msgs.getString("ALR0276I_FEATURE_INSTALL_SUCCESS"));
			args[0] = "";
			for (int i = 0; i < successFeatures.size(); i++) {
				featureId = (String) successFeatures.get(i);
				args[0] = args[0] + "\n" + featureId;
				// Splits at the last underscore, so "com.acme.core_1.2.0" is recorded as id
				// "com.acme.core" and version "1.2.0", and underscores inside the id are kept.
				version = featureId.substring(featureId.lastIndexOf("_") + 1);
				Rollback.writeData(
					featureId.substring(0, featureId.lastIndexOf("_")),
					version,
					Rollback.INSTALL_ACTION,
					configId);
			}
			args[1] = null;
			setOutputMsg(form.format(args));
			getLogger().log(Level.INFO, getOutputMsg());
		}
		String out = getOutputMsg();
		String err = getErrorMsg();
		// Same four-way mapping as updateAll: nothing reported gives -1 with "no new features",
		// only errors gives -1, only output gives 0, and both gives -2.
		if ((out == null || out.length() == 0) && (err == null || err.length() == 0)) {
			setErrorMsg("(852) " + msgs.getString("ALR0284I_NO_NEW_FEATURES") + " " + updateSite);
			return -1;
		} else if ((out == null || out.length() == 0) && (err != null && err.length() > 0)) {
			return -1;
		} else if ((out != null && out.length() > 0) && (err == null || err.length() == 0)) {
			return 0;
		} else
			return -2;
	}

	public long installAll(String from, String to) {
		return installAll(from, to, "Config_update_");
	}

	/**
	 * Installs every feature that the site at from offers, each after its included features, and
	 * skips any "id_version" already tried; return values follow the same out/err mapping as
	 * install.
	 */
	public long installAll(String from, String to, String configId) {
		String featureId = "";
		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();
		getLogger().entering("FeatureServicesImpl", "install");
		getLogger().log(Level.FINE, "FeatureServicesImpl.installAll: " + from);

		if (to == null)
			targetSite = System.getProperty("com.ibm.osg.service.deviceagent.nativeinstall.default", "");
		else
			targetSite = to;
		String updateSite = from;
		form = new MessageFormat(msgs.getString("ALR0265I_DEPLOY_UPDATESITE"));
		args[0] = updateSite;
		args[1] = null;
		getLogger().log(Level.INFO, form.format(args));

		// Stores the site string in the url field that the SAX handler also writes;
		// parsePolicyFile uses a separate instance, so the two do not overlap here.
		url = updateSite;
		ISite site = null;
		IFeature feature = null;

		// Install and activate
		IFeatureReference[] updateSiteFeatures;
		boolean rc = false;

		try {
			boolean useTheCacheSite = checkIfCachedSite(url);
			site = SiteManager.getSite(new URL(url), useTheCacheSite, null);
			updateSiteFeatures = getFeatureReferences(site);
			for (int i = 0; i < updateSiteFeatures.length; i++) {
				feature = updateSiteFeatures[i].getFeature(null);
				VersionedIdentifier vi = feature.getVersionedIdentifier();
				featureId = vi.getIdentifier();
				// Included features are handled first, so a site feature that is also included
				// elsewhere is usually already in a list when the test below runs.
				installImports(feature, site, targetSite);
				// The key is the feature id plus "_" plus its version, the same form that
				// installImports uses.
				if (!failedFeatures.contains(featureId + "_" + vi.getVersion().toString())
					&& !successFeatures.contains(featureId + "_" + vi.getVersion().toString())) {
					rc = invokeUpdateManager(site, targetSite, featureId, null);
					featureId = featureId + "_" + vi.getVersion().toString();
					if (!rc)
						failedFeatures.add(featureId);
					else
						successFeatures.add(featureId);
					getLogger().log(Level.FINE, "rc = " + rc);
				}
			}
		} catch (Exception e) {
			// One exception stops the whole loop; features that were already installed stay in
			// successFeatures and are still recorded below.
			e.printStackTrace();
			setErrorMsg("(955) " + featureId + ": " + getInfoFromException(e));
			form = new MessageFormat(msgs.getString("ALR0266E_DEPLOY_ERROR"));
			args[0] = getErrorMsg();
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));
		}

		getLogger().exiting("FeatureServicesImpl", "install");

		if (failedFeatures.size() > 0) {
			form = new MessageFormat(msgs.getString("ALR0266E_DEPLOY_ERROR"));
			args[0] = getErrorMsg();
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));

			form = new MessageFormat(msgs.getString("ALR0277I_FEATURE_INSTALL_FAILED"));
			args[0] = "";
			for (int i = 0; i < failedFeatures.size(); i++) {
				featureId = (String) failedFeatures.get(i);
				args[0] = args[0] + "\n" + featureId;
			}
			args[1] = null;
			setErrorMsg("(982) " + form.format(args) + "\n" + msgs.getString("ALR0283I_CHECK_LOG"));
			getLogger().log(Level.INFO, getErrorMsg());
		}
		if (successFeatures.size() > 0) {
			getLogger().log(Level.INFO, msgs.getString("ALR0267I_DEPLOY_SUCCESS"));
			form = new MessageFormat(msgs.getString("ALR0276I_FEATURE_INSTALL_SUCCESS"));
			args[0] = "";
			for (int i = 0; i < successFeatures.size(); i++) {
				featureId = (String) successFeatures.get(i);
				args[0] = args[0] + "\n" + featureId;
				String version = featureId.substring(featureId.lastIndexOf("_") + 1);
				Rollback.writeData(
					featureId.substring(0, featureId.lastIndexOf("_")),
					version,
					Rollback.INSTALL_ACTION,
					configId);
			}
			args[1] = null;
			setOutputMsg(form.format(args));
			getLogger().log(Level.INFO, getOutputMsg());
		}
		String out = getOutputMsg();
		String err = getErrorMsg();
		if ((out == null || out.length() == 0) && (err == null || err.length() == 0)) {
			setErrorMsg("(1023) " + msgs.getString("ALR0284I_NO_NEW_FEATURES") + "  " + updateSite);
			return -1;
		} else if ((out == null || out.length() == 0) && (err != null && err.length() > 0)) {
			return -1;
		} else if ((out != null && out.length() > 0) && (err == null || err.length() == 0)) {
			return 0;
		} else
			return -2;
	}

	/**
	 * Walks the included-feature tree depth first, installing each included feature after its own
	 * includes, and records "name_version" in successFeatures or failedFeatures; any exception
	 * ends the walk for this feature and is only printed.
	 */
	private void installImports(IFeature feature, ISite updateSiteObject, String targetSite) {
		boolean rc = false;
		try {

			IIncludedFeatureReference[] includedRef = feature.getIncludedFeatureReferences();
			for (int j = 0; j < includedRef.length; j++) {
				IFeature ft = includedRef[j].getFeature();
				VersionedIdentifier tmpvi = ft.getVersionedIdentifier();
				if (!failedFeatures.contains(includedRef[j].getName() + "_" + tmpvi.getVersion().toString())
					&& !successFeatures.contains(includedRef[j].getName() + "_" + tmpvi.getVersion().toString())) {
					// Recursion comes before the install, so leaves are installed before the
					// features that include them.
					installImports(ft, updateSiteObject, targetSite);
					rc = invokeUpdateManager(updateSiteObject, targetSite, includedRef[j].getName(), null);
					String fid = includedRef[j].getName() + "_" + tmpvi.getVersion().toString();
					if (!rc)
						failedFeatures.add(fid);
					else
						successFeatures.add(fid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Windows, turns a path or a "file:/" URL into its canonical absolute form with forward
	 * slashes and a trailing '/'; on other systems, and for null or empty input, returns the input
	 * unchanged.
	 */
	private String getCanonicalPath(String dir) {

		if ((dir == null) || (dir.length() == 0)) {
			return dir;
		}

		String osName = System.getProperty("os.name");

		// Both capitalisations are checked because os.name is compared by plain substring.
		if ((osName.indexOf("Windows") == -1) && (osName.indexOf("windows") == -1)) {
			return dir;
		}

		String tmpDir = new String(dir);
		String canonicalString = null;

		try {
			// "file:/C:\lwi\apps\eclipse" has its six-character prefix removed, is canonicalised
			// to "C:\lwi\apps\eclipse", and is returned as "file:/C:/lwi/apps/eclipse/"; a plain
			// "apps\eclipse" is resolved against the working directory.
			if (dir.startsWith("file:/")) {
				tmpDir = tmpDir.substring(6);
				File tmp = new File(tmpDir);
				canonicalString = "file:/" + tmp.getCanonicalPath();
			} else {
				File tmp = new File(dir);
				canonicalString = tmp.getCanonicalPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forward slashes and the trailing '/' match the form of the configured-site URLs that
		// invokeUpdateManager compares against.
		canonicalString = canonicalString.replace('\\', '/');
		canonicalString = canonicalString.concat("/");
		
		return canonicalString;
	}

	/**
	 * Chooses the configured target site, turns the matching features of the update site into a
	 * single batch install operation, and waits for it to finish; with featureId null every site
	 * feature is installed, and otherwise only that id, limited to version when it is given. It
	 * returns false with errMsg set when the site, the feature or a newer version cannot be found
	 * or the operation throws.
	 */
	private boolean invokeUpdateManager(
		ISite updateSiteObject,
		String targetInstallSite,
		String featureId,
		String version) {

		boolean success = true;
		IFeature feature = null;
		IFeature oldFeature[] = null;
		ILocalSite localSite = null;
		IInstallConfiguration config = null;
		IConfiguredSite[] sites = null;
		getLogger().log(
			Level.FINE,
			"invokeUpdateManager: updateSiteObject=" + updateSiteObject + " targetInstallSite = " + targetInstallSite);

		// Canonicalised first so that the suffix comparison below works with Windows paths.
		targetInstallSite = getCanonicalPath(targetInstallSite);
		getLogger().log(Level.FINE, "canonical targetInstallSite = " + targetInstallSite);
		// create message key parms
		String displayableUpdateSite = "none";
		// This text is used only in the FEATURE_NOT_FOUND message.
		if (updateSiteObject == null)
			displayableUpdateSite = "updateSiteObject=null";
		else if (updateSiteObject.getURL() != null)
			displayableUpdateSite = updateSiteObject.getURL().toString();
		else
			displayableUpdateSite = updateSiteObject.toString();

		try {
			localSite = SiteManager.getLocalSite();
			config = localSite.getCurrentConfiguration();
			sites = config.getConfiguredSites();
		} catch (Exception ti) {
			ti.printStackTrace();
		}

		// 0 selects "install everything on the site" and 1 selects "single feature"; the value
		// decides how installOps is sized and indexed.
		int numFeatures;
		if (featureId == null) {
			numFeatures = 0;
		} else {
			numFeatures = 1;
		}

		// With no target, the first configured site that already holds featureId is used, and
		// otherwise "apps/eclipse/"; this loop reads sites, which stays null if loading the local
		// site failed.
		if (targetInstallSite == null || targetInstallSite.length() == 0) {
			int i;
			for (i = 0; i < sites.length; i++) {
				oldFeature = findFeature(sites[i], featureId, null);
				if (oldFeature[0] != null)
					break;
			}
			if (oldFeature[0] != null)
				targetInstallSite = sites[i].getSite().getURL().toString();
			else
				targetInstallSite = "apps/eclipse/";
		}

		getLogger().log(Level.FINE, "targetInstallSite = " + targetInstallSite);
		getLogger().log(Level.FINE, "updatesite = " + updateSiteObject);
		try {
			IConfiguredSite targetSite = null;
			if (targetInstallSite.startsWith("file:///")) {
				// Perform URL comparison
				URL urlTargetInstallSite = new URL(targetInstallSite);
				for (int i = 0; i < sites.length; i++) {
					if (sites[i].getSite().getURL().toString().equalsIgnoreCase(urlTargetInstallSite.toString())) {
						targetSite = sites[i];
						break;
					}
				}
			} else {
				// Perform String comparison
				for (int i = 0; i < sites.length; i++) {
					if (sites[i].getSite().getURL().toString().toLowerCase().endsWith(targetInstallSite.toLowerCase())) {
						targetSite = sites[i];
						break;
					}
				}
			}
			getLogger().log(Level.FINE, "invokeUpdateManager: new targetSite = " + targetSite);

			getLogger().log(Level.FINE, "Updating from " + updateSiteObject);
			// A null targetSite goes to the SITE_NOT_FOUND branch at the end.
			if (targetSite != null) {
				IFeatureReference[] updateSiteFeatures = getFeatureReferences(updateSiteObject);

				// An update site that lists no features is reported as invalid before any install
				// array is allocated.
				if (updateSiteFeatures.length == 0) {
					form = new MessageFormat(msgs.getString("ALR0275E_INVALID_UPDATE_SITE"));
					if (updateSiteObject == null)
						args[0] = "updateSiteObject=null";
					else if (updateSiteObject.getURL() != null)
						args[0] = updateSiteObject.getURL();
					else
						args[0] = updateSiteObject.toString();
					args[1] = null;

					getLogger().log(Level.SEVERE, form.format(args));
					setErrorMsg(form.format(args));
					return false;
				}

				StringBuffer installedFeatures = new StringBuffer();
				// In all-features mode each site index i has its own slot; in single mode
				// everything shares slot 0, and unconfigFeatures has a single slot.
				if (numFeatures == 0) {
					installOps = new IInstallFeatureOperation[updateSiteFeatures.length];
					unconfigFeatures = new IFeature[updateSiteFeatures.length];
				} else {
					installOps = new IInstallFeatureOperation[1];
					unconfigFeatures = new IFeature[1];
				}
				int unConfigCount = 0;
				for (int i = 0; i < updateSiteFeatures.length; i++) {
					feature = updateSiteFeatures[i].getFeature(null);
					VersionedIdentifier vi = updateSiteFeatures[i].getVersionedIdentifier();
					// Features are filtered first by id and then by version; a null vi passes both
					// filters.
					if ((featureId != null) && (vi != null) && (!vi.getIdentifier().equals(featureId))) {
						getLogger().log(
							Level.FINE,
							"found feature, but names dont match " + vi.getIdentifier() + "!=" + featureId);
					} else if ((version != null) && (vi != null) && (!vi.getVersion().toString().equals(version))) {
						getLogger().log(
							Level.FINE,
							"found feature, but versions dont match " + vi.getVersion() + "!=" + version);
					} else {
						vi = feature.getVersionedIdentifier();
						// Only copies installed on the chosen target site are compared, not those
						// on other configured sites.
						oldFeature = findFeature(targetSite, vi.getIdentifier(), null);

						if (oldFeature != null && oldFeature.length > 0 && oldFeature[0] != null && oldFeature[0].getVersionedIdentifier() != null)
							getLogger().log(Level.FINE, "oldFeature version = " + oldFeature[0].getVersionedIdentifier().getVersion());
						if (vi != null) {
							getLogger().log(Level.FINE, "newFeature version = " + vi.getVersion());
						}
						// Any installed copy with exactly the same version stops the whole call
						// with the "newer version" error.
						if ((oldFeature[0] != null)) {
							for (int j = 0; j < oldFeature.length; j++) {
							if (vi.getVersion().equals(oldFeature[j].getVersionedIdentifier().getVersion())) {
								setErrorMsg("(1343) " + featureId + ": " + msgs.getString("ALR0272E_NEWER_VERSION") + "\n");
								return false;
							}
							}
						}
						if (oldFeature.length > 0)
							getLogger().log(Level.FINE, "oldFeature = " + oldFeature[0]);

						if (i > 0)
							installedFeatures.append(',');

						installedFeatures.append(vi.getIdentifier()).append(':').append(vi.getVersion().toString());

						getLogger().log(
							Level.FINE,
							"invokeUpdateManager: Installing features: " + installedFeatures);

						try {
							if ((oldFeature[0] != null)) {
								// The new version must be strictly greater than that of the first
								// installed copy found, so 1.0.1 over 1.0.0 proceeds, while 1.0.0
								// over 1.0.1 returns false.
								if (!vi.getVersion().isGreaterThan(
									oldFeature[0].getVersionedIdentifier().getVersion())) {
									setErrorMsg("(1387) " + featureId + ": " + msgs.getString("ALR0272E_NEWER_VERSION") + "\n");
									return false;
								}

								// Configured older copies are remembered so that callers can log
								// them as DISABLE actions once the install succeeds.
								for (int j = 0; j < oldFeature.length; j++) {
									if (targetSite.isConfigured(oldFeature[j])) {
										unconfigFeatures[unConfigCount] = oldFeature[j];
										unConfigCount++;
									}
								}

							}
							getLogger().log(Level.FINE, "adding: targetSite=" + targetSite + " feature = " + feature);
							
							// When version is null in single mode and the site lists several newer
							// versions of the id, each of them overwrites slot 0, and the last one
							// processed is installed.
							if (numFeatures == 0)
								installOps[i] = OperationsManager.getOperationFactory().createInstallOperation(targetSite, feature, null, null, null);
							else
								installOps[0] = OperationsManager.getOperationFactory().createInstallOperation(targetSite, feature, null, null, null);

						} catch (Exception exi) {
							exi.printStackTrace();
							setErrorMsg("(1404) " + feature + ": " + getInfoFromException(exi));
							return false;
						}
					}
				}

				// Nothing matched; the message shows "id_version" unless version is null or the
				// literal string "null".
				if (installedFeatures.length() == 0) {
					form = new MessageFormat(msgs.getString("FEATURE_NOT_FOUND"));
					if (version != null && !version.equals("null"))
						args[0] = featureId+"_"+version;
					else
						args[0] = featureId;
					args[1] = displayableUpdateSite;
					args[2] = null;
					getLogger().log(Level.SEVERE, form.format(args));
					setErrorMsg(form.format(args));
					return false;
				}

				// All chosen features are installed as one batch operation.
				op = OperationsManager.getOperationFactory().createBatchInstallOperation(installOps);
				boolean result = true;
				try {
					ProgressMonitor pm = new ProgressMonitor();
					OperationListener ol = new OperationListener();
					result = op.execute(pm, ol);
					// Waits for the listener to report completion, checking every 100 ms.
					while (!ol.amIDone()) {
						Thread.sleep(100);
					}
				} catch (InvocationTargetException ie) {
					ie.printStackTrace();
					setErrorMsg("(1470) " + featureId + ": " + getInfoFromException(ie) + "\n");
					form = new MessageFormat(msgs.getString("ALR0266E_DEPLOY_ERROR"));
					args[0] = getErrorMsg();
					args[1] = null;
					getLogger().log(Level.SEVERE, form.format(args));
					return false;
				} catch (Exception ex) {
					ex.printStackTrace();
					setErrorMsg("(1458) " + featureId + ": " + getInfoFromException(ex) + "\n");
					form = new MessageFormat(msgs.getString("ALR0266E_DEPLOY_ERROR"));
					args[0] = getErrorMsg();
					args[1] = null;
					getLogger().log(Level.SEVERE, form.format(args));
					return false;
				}
				String str_installedFeatures = installedFeatures.toString();
				// The value returned by execute is ignored; reaching this line means success.
				return success;

			} else {
				// No configured site matched the target string from the rules above.
				form = new MessageFormat(msgs.getString("SITE_NOT_FOUND"));
				args[0] = targetInstallSite;
				args[1] = null;
				getLogger().log(Level.SEVERE, form.format(args));
				setErrorMsg("(1478) " + form.format(args));
				success = false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			success = false;
			setErrorMsg("(1492) " + getInfoFromException(t));
		}
		return success;
	}

	/**
	 * Enables one feature on a site through a config operation and waits for the listener; it
	 * returns true unless an exception is thrown, in which case errMsg is set and false is
	 * returned.
	 */
	public boolean config(IConfiguredSite targetSite, IFeature featureId) {
		getLogger().entering("FeatureServiceImpl", "config");
		getLogger().log(Level.FINE, "targetSite = " + targetSite);
		getLogger().log(Level.FINE, "featureId = " + featureId);
		boolean result = true;
		op = OperationsManager.getOperationFactory().createConfigOperation(targetSite, featureId);
		try {
			OperationListener ol = new OperationListener();
			// execute returns whether a restart is needed, not whether it worked; a failure throws.
			op.execute(null, ol);
			while (!ol.amIDone())
				Thread.sleep(100);
		} catch (Exception ex) {
			setErrorMsg("(1528) " + featureId + ": " + getInfoFromException(ex));
			ex.printStackTrace();
			getLogger().log(Level.SEVERE, ex.getMessage());
			return false;
		}
		getLogger().exiting("FeatureServiceImpl", "config");
		return result;
	}

	/**
	 * Disables one feature on a site through an unconfig operation and waits for the listener;
	 * like config, only an exception makes it return false.
	 */
	public boolean unconfig(IConfiguredSite targetSite, IFeature featureId) {
		getLogger().entering("FeatureServiceImpl", "unconfig");
		getLogger().log(Level.FINE, "targetSite = " + targetSite);
		getLogger().log(Level.FINE, "featureId = " + featureId);
		boolean result = true;
		op = OperationsManager.getOperationFactory().createUnconfigOperation(targetSite, featureId);

		try {
			OperationListener ol = new OperationListener();
			// execute returns whether a restart is needed, not whether it worked; a failure throws.
			op.execute(null, ol);
			while (!ol.amIDone())
				Thread.sleep(100);
			if (featureId.toString().indexOf("com.ibm.lwi.eclipse.osgi") == -1) {
				//do nothing
			}
		} catch (Exception ex) {
			setErrorMsg("(1573) " + featureId + ": " + getInfoFromException(ex));
			ex.printStackTrace();
			getLogger().log(Level.SEVERE, ex.getMessage());
			return false;
		}
		getLogger().exiting("FeatureServiceImpl", "unconfig");
		return result;
	}

	/**
	 * Searches every configured site and gathers all matching features; version null matches any
	 * version, and the result is {null} rather than empty when nothing matches.
	 */
	public IFeature[] findFeature(String uuid, String version) throws CoreException {
		getLogger().entering("featureServicesImpl", "findFeature");
		IFeature[] returnFeatures = null;

		ILocalSite localSite = SiteManager.getLocalSite();
		IInstallConfiguration config = localSite.getCurrentConfiguration();
		IConfiguredSite[] sites = config.getConfiguredSites();

		// A null array or a null first site gives the {null} result.
		if ((sites == null) || (sites[0] == null)) {
			getLogger().log(Level.FINE, "findFeature did not find any sites (sites==null)");
			returnFeatures = new IFeature[1];
			returnFeatures[0] = null;
			return returnFeatures;
		}

		Vector siteFeatures = new Vector();

		for (int index = 0; index < sites.length; index++) {
			IConfiguredSite targetSite = sites[index];
			IFeature[] foundFeatures = findFeature(targetSite, uuid, version);
			if ((foundFeatures != null) && (foundFeatures[0] != null)) {
				for (int findex = 0; findex < foundFeatures.length; findex++) {
					if (foundFeatures[findex] != null) {
						siteFeatures.addElement(foundFeatures[findex]);
					}
				}
			}
		}

		getLogger().log(Level.FINE, "findFeature number of matching features: " + siteFeatures.size());

		// Keeps the {null} convention that callers test through slot 0.
		if (siteFeatures.size() == 0) {
			returnFeatures = new IFeature[1];
			returnFeatures[0] = null;
			return returnFeatures;
		} else {
			returnFeatures = new IFeature[siteFeatures.size()];
			returnFeatures = (IFeature[]) siteFeatures.toArray(returnFeatures);
		}

		getLogger().exiting("featureServicesImpl", "findFeature");
		return returnFeatures;
	}

	/**
	 * Returns the features on one configured site whose identifier equals uuid: every version when
	 * version is null, otherwise only the first exact version-string match; it returns {null} when
	 * none match, and exceptions are printed while matches found so far are kept.
	 */
	public IFeature[] findFeature(IConfiguredSite targetSite, String uuid, String version) {
		getLogger().entering("featureServicesImpl", "findFeature");
		getLogger().log(Level.FINE, "findFeature: targetSite = " + targetSite);
		getLogger().log(Level.FINE, "findFeature: featureId = " + uuid);
		getLogger().log(Level.FINE, "findFeature: version = " + version);

		// Matches are staged in a fixed buffer of 100 entries and then copied into an array of the
		// exact size.
		IFeature[] tmpArray = new IFeature[100];
		int count = 0;
		boolean found = false;
		tmpArray[0] = null;

		try {
			ISite st = targetSite.getSite();
			IFeatureReference[] featRef = getFeatureReferences(st);

			for (int i = 0; i < featRef.length; i++) {
				IFeatureReference ftRef = featRef[i];
				IFeature ft = ftRef.getFeature(null);
				VersionedIdentifier vi = ft.getVersionedIdentifier();
				if (vi != null) {
					getLogger().log(Level.FINE, "feature: " + vi.getIdentifier());
				}
				if (vi.getIdentifier().equals(uuid)) {
					// Without a version the loop keeps going and collects every installed version
					// of the id.
					if (version == null) {
						tmpArray[count++] = ft;
					} else if ((version != null) && (vi.getVersion().toString().equals(version))) {
						tmpArray[count++] = ft;
						getLogger().log(Level.FINE, "FOUND the feature ");
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		IFeature[] featArray;

		// count 0 gives {null}; count 2 gives an array of length 2 copied from the buffer.
		if (count > 0)
			featArray = new IFeature[count];
		else {
			featArray = new IFeature[1];
			featArray[0] = null;
		}

		for (int x = 0; x < count; x++)
			featArray[x] = tmpArray[x];

		getLogger().exiting("FeatureServicesImpl", "findFeature");
		return featArray;
	}

	/**
	 * Delegates with the default config id "Config_update_".
	 */
	public long uninstall(String uuid, String version) {
		return uninstall(uuid, version, "Config_update_");
	}

	/**
	 * Both uuid and version are required; on success one UNINSTALL record is written under
	 * configId and 0 is returned, and on failure -1 is returned with errMsg set by
	 * undeployComponent.
	 */
	public long uninstall(String uuid, String version, String configId) {
		clearErrorMsg();
		clearOutputMsg();

		getLogger().entering("FeatureServicesImpl", "uninstall "+uuid+" "+version);
		form = new MessageFormat(msgs.getString("ALR0269I_UNDEPLOY_FEATURE_VERSION"));
		args[0] = uuid;
		args[1] = version;
		getLogger().log(Level.INFO, form.format(args));
		getLogger().log(Level.INFO, "uuid = " + uuid + ", version = " + version);

		if (uuid == null)
			return -1;
		if (version == null) {
			form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
			args[0] = "version_number";
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));
			setErrorMsg(form.format(args));
			return -1;
		}

		boolean rc = undeployComponent(uuid, version);
		getLogger().exiting("FeatureServicesImpl", "uninstall");

		if (!rc) {
			form = new MessageFormat(msgs.getString("ALR0270E_UNDEPLOY_ERROR"));
			args[0] = getErrorMsg();
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));
			return -1;
		}

		form = new MessageFormat(msgs.getString("ALR0287I_FEATURE_UNINSTALL_SUCCESS"));
		args[0] = "\n" + uuid + "_" + version;
		setOutputMsg(form.format(args));

		Rollback.writeData(uuid, version, Rollback.UNINSTALL_ACTION, configId);

		getLogger().log(Level.INFO, msgs.getString("ALR0271I_UNDEPLOY_SUCCESS"));
		return 0;
	}

	/**
	 * Without a version this only logs and returns -1: null uuid returns without a message, and
	 * otherwise the missing-version error is set.
	 */
	public long uninstall(String uuid) {

		clearErrorMsg();
		clearOutputMsg();

		getLogger().entering("FeatureServicesImpl", "uninstall");
		form = new MessageFormat(msgs.getString("ALR0268I_UNDEPLOY_FEATURE"));
		args[0] = uuid;
		args[1] = null;
		getLogger().log(Level.INFO, form.format(args));

		if (uuid == null)
			return -1;
		form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
		args[0] = "version_number";
		args[1] = null;
		getLogger().log(Level.SEVERE, form.format(args));
		setErrorMsg(form.format(args));
		return -1;
	}

	/**
	 * Resolve the uninstallation process.
	 *
	 * @param  uuid      The component id.
	 * @param  version   The component version.
	 */
	public boolean undeployComponent(String uuid, String version) {
		// The method returns undeployISCComponentSuccess, which becomes true only after every
		// found copy has been unconfigured and uninstalled without an exception.
		boolean undeployISCComponentSuccess = false;
		boolean removeOperationSuccess = true;
		boolean result = true;
		IConfiguredSite targetSite = null;
		IFeatureReference[] featRef = null;

		// The rollback log handler is attached for the duration of the call and removed on every
		// return path shown below.
		eclipseLogger.addHandler(logHandler);
		try {
			boolean found = false;
			IFeature ft = null;
			IFeature[] ftArray = null;

			ILocalSite localSite = SiteManager.getLocalSite();
			IInstallConfiguration config = localSite.getCurrentConfiguration();
			IConfiguredSite[] sites = config.getConfiguredSites();

			// Each configured site is resolved again through getTargetSite from its own URL, and
			// the search stops at the first site holding the exact uuid and version.
			for (int y = 0; y < sites.length; y++) {
				targetSite = getTargetSite(sites[y].getSite().getURL().toString());
				ISite st = targetSite.getSite();
				featRef = getFeatureReferences(st);
				ftArray = findFeature(targetSite, uuid, version);
				if (ftArray[0] != null)
					break;
			}

			// The not-found message names the install area and not the site that was searched.
			if (ftArray[0] == null) {
				form = new MessageFormat(msgs.getString("FEATURE_NOT_FOUND"));
				if (version != null) {
					args[0] = uuid + "_" + version;
					args[1] = getLWIInstallArea();
				} else {
					args[0] = uuid;
					args[1] = getLWIInstallArea();
				}

				getLogger().log(Level.INFO, form.format(args));
				setErrorMsg(form.format(args));
				eclipseLogger.removeHandler(logHandler);
				return false;
			}

			// The clean-restart override file is written before the first feature is removed.
			enableCleanRestart();

			// Each copy is disabled first and then uninstalled through its own operation, and each
			// wait checks the listener every 100 ms.
			for (int i = 0; i < ftArray.length; i++) {
				ft = ftArray[i];
				unconfig(targetSite, ft);
				if (ft.getInstallHandlerEntry() != null) {
					System.gc();
				}
				op = OperationsManager.getOperationFactory().createUninstallOperation(targetSite, ft);
				OperationListener ol = new OperationListener();
				result = op.execute(null, ol);
				while (!ol.amIDone())
					Thread.sleep(100);
			}
			// The value returned by execute is not checked; only an exception marks the undeploy
			// as failed.
			undeployISCComponentSuccess = true;
			found = true;
			RollbackLogHandler.checkAndLog(true);

		} catch (Exception e) {
			e.printStackTrace();
			setErrorMsg("(1905) : " + getInfoFromException(e));
			RollbackLogHandler.checkAndLog(false);
		}
		eclipseLogger.removeHandler(logHandler);
		return undeployISCComponentSuccess;
	}

	/**
	 * Returns the configured site whose URL matches the given site.
	 *
	 * @param  site     The URL of the site to look for.
	 */
	private IConfiguredSite getTargetSite(String site) {
		getLogger().entering("FeatureInstallImpl", "getTargetSite");
		IConfiguredSite targetSite = null;
		String targetInstallSite = null;
		targetInstallSite = site;
		getLogger().log(Level.FINE, "targetInstallSite = " + targetInstallSite);

		try {

			ILocalSite localSite = SiteManager.getLocalSite();
			IInstallConfiguration config = localSite.getCurrentConfiguration();
			IConfiguredSite[] sites = config.getConfiguredSites();
			if (targetInstallSite.startsWith("file:///")) {
				// Perform URL comparison
				URL urlTargetInstallSite = new URL(targetInstallSite);
				for (int i = 0; i < sites.length; i++) {
					if ((sites[i] != null)
						&& (sites[i].getSite() != null)
						&& (sites[i].getSite().getURL() != null)) {
						getLogger().log(
							Level.FINE,
							"Found configured site: " + sites[i].getSite().getURL().toString());
					}
					if (sites[i].getSite().getURL().equals(urlTargetInstallSite)) {
						targetSite = sites[i];
						return targetSite;
					}
				}
				return targetSite;
			} else {
				// Perform String comparison
				for (int i = 0; i < sites.length; i++) {
					if ((sites[i] != null)
						&& (sites[i].getSite() != null)
						&& (sites[i].getSite().getURL() != null)) {
						getLogger().log(
							Level.FINE,
							"Found configured site: " + sites[i].getSite().getURL().toString());
					}
					// Unlike invokeUpdateManager, this suffix test does not ignore case.
					if (sites[i].getSite().getURL().toString().endsWith(targetInstallSite)) {
						targetSite = sites[i];
						return targetSite;
					}
				}
				return targetSite;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			setErrorMsg("(1984) " + getInfoFromException(ex));
		}
		return targetSite;
	}

	/**
	 * Opens the site at siteLocation and returns its feature references in site order, or null if
	 * opening it fails; featureList gets "id_version" for each one, and a readable listing is
	 * appended to errMsg, not outMsg.
	 */
	public IFeatureReference[] getFeaturesFromSite(String siteLocation) {
		NullProgressMonitor pm = new NullProgressMonitor();
		ISite site = null;
		IFeatureReference[] site_Features;
		IFeature feat = null;

		Vector v = new Vector();
		Vector tmpVector = new Vector();
		String output = new String();

		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();

		try {
			URL siteURL = new URL(siteLocation);
			boolean useTheCacheSite = checkIfCachedSite(siteLocation);
			site = SiteManager.getSite(siteURL, useTheCacheSite, pm);
			site_Features = getFeatureReferences(site);

			if (site_Features.length != 0) {

				for (int i1 = 0; i1 < site_Features.length; i1++) {
					feat = site_Features[i1].getFeature(pm);
					output = output + "Feature: " + feat.getVersionedIdentifier().getIdentifier();
					output = output + "    Version: " + feat.getVersionedIdentifier().getVersion().toString() + "\n";
					v.add(site_Features[i1]);
					tmpVector.add(
						feat.getVersionedIdentifier().getIdentifier()
							+ "_"
							+ feat.getVersionedIdentifier().getVersion().toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			setErrorMsg("(2043) " + getInfoFromException(ex));
			return null;
		}

		IFeatureReference[] featRef = null;

		try {
			featRef = new IFeatureReference[v.size()];
			// featureList is rebuilt here and shares its order with featRef.
			featureList = new String[v.size()];

			for (int z = 0; z < v.size(); z++) {
				featRef[z] = (FeatureReference) v.elementAt(z);
				featureList[z] = (String) tmpVector.get(z);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers read the listing through getErrorMsg; the buffer was cleared at the start, so it
		// holds only this listing unless an exception was reported.
		setErrorMsg(output);
		return featRef;
	}

	/**
	 * Returns the references of every feature on every configured site, enabled or not;
	 * featureList gets each versioned identifier's string form plus ":Enabled" or ":Disabled", and
	 * a per-site listing is appended to errMsg.
	 */
	public IFeatureReference[] getFeatures() {
		IConfiguredSite targetSite = null;
		Vector features = new Vector();
		Vector tmpFeatures = new Vector();
		Vector tmpVector = new Vector();
		IFeatureReference[] featRef = null;
		IConfiguredSite[] sites = null;
		String output = new String();
		int index = 0;

		clearOutputMsg();
		clearErrorMsg();
		successFeatures.clear();
		failedFeatures.clear();

		getLogger().entering("FeatureServicesImpl", "getFeatures");
		try {
			ILocalSite localSite = SiteManager.getLocalSite();
			IInstallConfiguration config = localSite.getCurrentConfiguration();
			sites = config.getConfiguredSites();
		} catch (Exception e) {
			e.printStackTrace();

		}
		getLogger().log(Level.FINE, "LWI: number of configuration sites: " + ((sites != null) ? sites.length : "null"));
		for (int x = 0; x < sites.length; x++) {
			targetSite = sites[x];
			ISite st = targetSite.getSite();

			IFeatureReference[] tmpFeatRef = getFeatureReferences(st);

			try {
				getLogger().log(Level.FINE, (x + ": " + ((st != null) ? st.getURL() : " null URL")));
				output = output + st.getURL() + "\n";
				for (int i = 0; i < tmpFeatRef.length; i++) {
					IFeatureReference ftRef = tmpFeatRef[i];
					IFeature ft = ftRef.getFeature(null);
					tmpFeatures.add(tmpFeatRef[i].getVersionedIdentifier());
					output = output + "    " + tmpFeatRef[i].getVersionedIdentifier();
					// The enabled or disabled flag is the site's isConfigured answer for that
					// feature.
					if (sites[x].isConfigured(ft)) {
						output = output + " " + msgs.getString("ALR1466I_FEATURE_ENABLED") + "\n";
						tmpVector.add(tmpFeatRef[i].getVersionedIdentifier() + ":Enabled");
					} else {
						output = output + " " + msgs.getString("ALR1467I_FEATURE_DISABLED") + "\n";
						tmpVector.add(tmpFeatRef[i].getVersionedIdentifier() + ":Disabled");
					}
					index++;
					features.add(tmpFeatRef[i]);
					getLogger().log(Level.FINE, "\tadding " + tmpFeatRef[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setErrorMsg("(2164) " + getInfoFromException(e));
			}
		}

		try {
			featRef = new IFeatureReference[features.size()];
			featureList = new String[features.size()];

			for (int z = 0; z < features.size(); z++) {
				featRef[z] = (FeatureReference) features.elementAt(z);
				featureList[z] = (String) tmpVector.get(z);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// As in getFeaturesFromSite, the listing goes out through the error buffer.
		setErrorMsg(output);
		return featRef;

	}

	/**
	 * Runs getFeatures only for its side effect on featureList.
	 */
	public String[] getFeaturesList() {
		getFeatures();
		return featureList;
	}

	/**
	 * Runs getFeaturesFromSite only to refresh featureList; if that call fails, the list from an
	 * earlier call is returned.
	 */
	public String[] getFeaturesListFromSite(String from) {
		getFeaturesFromSite(from);
		return featureList;

	}

	/**
	 * Delegates with the default config id "Config_update_".
	 */
	public long disable(String featureId, String version) {
		return disable(featureId, version, "Config_update_");
	}

	/**
	 * Disables the first installed copy of featureId with exactly this version, searching
	 * configured sites in order; version is required, and 0 is returned after a DISABLE record is
	 * written, -1 otherwise.
	 */
	public long disable(String featureId, String version, String configId) {
		IFeature ft = null;
		IFeature[] ftArray = null;

		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();

		getLogger().log(Level.FINE, "disable: " + featureId + " " +version);
		if (version == null) {
			form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
			args[0] = "version_number";
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));
			setErrorMsg(form.format(args));
			return -1;
		}

		try {
			ILocalSite localSite = SiteManager.getLocalSite();
			IInstallConfiguration config = localSite.getCurrentConfiguration();
			IConfiguredSite targetSite = null;
			IConfiguredSite[] sites = config.getConfiguredSites();
			IFeatureReference[] featRef = null;

			// The same site search as undeployComponent: the first site that holds the exact
			// version wins.
			for (int y = 0; y < sites.length; y++) {
				targetSite = getTargetSite(sites[y].getSite().getURL().toString());
				ISite st = targetSite.getSite();
				featRef = getFeatureReferences(st);
				ftArray = findFeature(targetSite, featureId, version);
				if (ftArray[0] != null)
					break;
			}
			if (ftArray[0] == null) {
				form = new MessageFormat(msgs.getString("FEATURE_NOT_FOUND"));
				if (version != null) {
					args[0] = featureId + "_" + version;
					args[1] = getLWIInstallArea();
				} else {
					args[0] = featureId;
					args[1] = getLWIInstallArea();
				}

				getLogger().log(Level.INFO, form.format(args));
				setErrorMsg(form.format(args));
				return -1;
			}
			// unconfig has already set errMsg when it returns false.
			if (!unconfig(targetSite, ftArray[0]))
				return -1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		form = new MessageFormat(msgs.getString("ALR0281I_FEATURE_DISABLED"));
		VersionedIdentifier vi = ftArray[0].getVersionedIdentifier();
		featureId = vi.getIdentifier();
		args[0] = "\n" + featureId + "_" + vi.getVersion().toString();
		args[1] = null;
		setOutputMsg(form.format(args));
		// The record uses the identifier and version read from the feature that was disabled, not
		// the strings passed in.
		Rollback.writeData(featureId, vi.getVersion().toString(), Rollback.DISABLE_ACTION, configId);
		getLogger().log(Level.INFO, getOutputMsg());
		return 0;
	}

	public long enable(String featureId, String version) {
		return enable(featureId, version, "Config_update_");
	}

	/**
	 * The mirror of disable: enables the first matching copy through config and writes an ENABLE
	 * record; version is required.
	 */
	public long enable(String featureId, String version, String configId) {
		IFeature ft = null;
		IFeature[] ftArray = null;

		clearErrorMsg();
		clearOutputMsg();
		successFeatures.clear();
		failedFeatures.clear();

		getLogger().log(Level.FINE, "Enabling: " + featureId + " " + version);
		if (version == null) {
			form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
			args[0] = "version_number";
			args[1] = null;
			getLogger().log(Level.SEVERE, form.format(args));
			setErrorMsg(form.format(args));
			return -1;
		}

		try {
			ILocalSite localSite = SiteManager.getLocalSite();
			IInstallConfiguration config = localSite.getCurrentConfiguration();

			IConfiguredSite targetSite = null;
			IConfiguredSite[] sites = config.getConfiguredSites();
			IFeatureReference[] featRef = null;

			for (int y = 0; y < sites.length; y++) {
				targetSite = getTargetSite(sites[y].getSite().getURL().toString());
				ISite st = targetSite.getSite();
				featRef = getFeatureReferences(st);
				ftArray = findFeature(targetSite, featureId, version);
				if (ftArray[0] != null)
					break;
			}

			if (ftArray[0] == null) {
				form = new MessageFormat(msgs.getString("FEATURE_NOT_FOUND"));
				if (version != null) {
					args[0] = featureId + "_" + version;
					args[1] = getLWIInstallArea();
				} else {
					args[0] = featureId;
					args[1] = getLWIInstallArea();
				}

				getLogger().log(Level.INFO, form.format(args));
				setErrorMsg(form.format(args));
				return -1;
			} 
			// config has already set errMsg when it returns false.
			if (!config(targetSite, ftArray[0]))
				return -1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		form = new MessageFormat(msgs.getString("ALR0280I_FEATURE_ENABLED"));
		VersionedIdentifier vi = ftArray[0].getVersionedIdentifier();
		featureId = vi.getIdentifier();
		args[0] = "\n" + featureId + "_" + vi.getVersion().toString();
		args[1] = null;
		setOutputMsg(form.format(args));
		getLogger().log(Level.INFO, getOutputMsg());

		// This record is written after outMsg is set, so a Rollback failure here does not remove
		// the success text.
		Rollback.writeData(featureId, vi.getVersion().toString(), Rollback.ENABLE_ACTION, configId);

		return 0;
	}

	/**
	 * Appends rather than replaces; callers use clearOutputMsg to start fresh.
	 */
	public void setOutputMsg(String out) {
		outMsg = outMsg + out;
	}
	public String getOutputMsg() {
		return outMsg;
	}
	public void clearOutputMsg() {
		outMsg = "";
	}
	/**
	 * Appends like setOutputMsg, which lets a method add its own prefix or suffix to a detail
	 * message set by a helper it called.
	 */
	public void setErrorMsg(String err) {
		errMsg = errMsg + err;
	}
	public String getErrorMsg() {
		return errMsg;
	}
	public void clearErrorMsg() {
		errMsg = "";
	}

	/**
	 * Called lazily by getLogger; it also creates the update-core logger and rollback handler that
	 * undeployComponent depends on.
	 */
	public void initLogger() {
		// Create common logger.
		try {
			_logger = Logger.getLogger("com.ibm.lwi.deployment");
			eclipseLogger = Logger.getLogger("org.eclipse.update.core");
			logHandler = new RollbackLogHandler();
		} catch (Exception e) {
			System.err.println("Logger com.ibm.lwi could not be created because of exception");
			e.toString();
		}
	}

	// In the startDocument() we will initialize all the variables
	public void startDocument() throws SAXException {
		// Resets both flags at the start of each document, which matters for patternFound because
		// it is static and persists between parses.
		patternFound = false;
		doneParsing = false;
		if (debug)
			emit("START DOCUMENT");
		if (debug) {
			emit("<?xml version='1.0' encoding='UTF-8'?>");
			nl();
		}
	}

	public void endDocument() throws SAXException {
		if (debug)
			emit("END DOCUMENT");
		// In both cases doneParsing is set, so the wait loop in parsePolicyFile ends even when the
		// flush throws.
		try {
			System.out.flush();
			nl();
		} catch (Exception e) {
			doneParsing = true;
			throw new SAXException("I/O error", e);
		}
		doneParsing = true;
	}

	/**
	 * Captures url attributes and marks a match when an element's pattern attribute is a prefix of
	 * the feature id, so pattern "com.acme" matches feature "com.acme.tools".
	 */
	public void startElement(String namespaceURI, String lName, // local name
		String qName, // qualified name
		Attributes attr) throws SAXException {
		String mapPattern = pattern;
		String eName = lName;
		// After a match, later elements are ignored, so url keeps the value from the matching
		// element or from the last url seen before it.
		if (patternFound)
			return;
		if ("".equals(eName))
			eName = qName; // namespaceAware = false
		if (debug)
			emit("ELEMENT: ");

		if (attr != null) {
			for (int i = 0; i < attr.getLength(); i++) {
				String aName = attr.getLocalName(i); // Attr name
				if ("".equals(aName))
					aName = attr.getQName(i);
				// Every url attribute is remembered, even on elements whose pattern does not
				// match.
				if (aName.equals("url"))
					url = attr.getValue(i);
				if (aName.equals("pattern")) {
					// The comparison is by prefix and not by equality, and the first matching
					// element in document order wins.
					if (mapPattern != null && mapPattern.startsWith(attr.getValue(i))) {
						if (patternFound)
							return;
						patternFound = true;
					}
				}
			}
		}
	}

	public void endElement(String namespaceURI, String sName, // simple name
		String qName // qualified name
	) throws SAXException {
		if (debug)
			emit("END_ELM: ");
	}

	/**
	 * Text content is only echoed in debug mode; policy data is read from attributes alone.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		String s = new String(buf, offset, len);
		if (debug)
			emit(s);
	}

	/**
	 * Returns one array holding each config id followed by its tab-indented "id_version: action"
	 * lines, and puts the same text into outMsg; with no rollback data it returns null.
	 */
	public String[] listConfig() {
		String output = new String();
		String[] configArray = null;
		int count = 0;

		Hashtable dataHt = Rollback.getData();
		clearOutputMsg();
		if (dataHt == null) {
			setOutputMsg(msgs.getString("ALR1459I_NO_ROLLBACKS_AVAILABLE"));
			return null;
		}

		Enumeration elements = dataHt.keys();
		while (elements.hasMoreElements()) {
			String configId = (String) elements.nextElement();
			LinkedList dataLL = (LinkedList) dataHt.get(configId);
			output = output + configId + "\n";
			count++;
			RollbackData rlData;
			for (int i = 0; i < dataLL.size(); i++) {
				rlData = (RollbackData) dataLL.get(i);
				output =
					output
						+ "\t"
						+ rlData.featureId
						+ "_"
						+ rlData.version
						+ ": "
						+ Rollback.getActionString(rlData.action)
						+ "\n";
				count++;
			}
			output = output + "\n";
		}

		// The first pass counted one line per config id and one per record, so two configs with 3
		// and 1 records give count 6 and an array of length 7, whose last slot stays null; both
		// passes enumerate the same unchanged table.
		configArray = new String[count + 1];
		elements = dataHt.keys();

		int index = 0;
		while (elements.hasMoreElements()) {
			String configId = (String) elements.nextElement();
			LinkedList dataLL = (LinkedList) dataHt.get(configId);

			configArray[index] = configId;
			index++;
			RollbackData rlData;
			for (int i = 0; i < dataLL.size(); i++) {
				rlData = (RollbackData) dataLL.get(i);
				configArray[index] =
					"\t" + rlData.featureId + "_" + rlData.version + ": " + Rollback.getActionString(rlData.action);
				index++;
			}
		}
		setOutputMsg(output);
		return configArray;
	}

	/**
	 * Element 0 is configId and the remaining elements are its records, without the tab prefix
	 * that listConfig() adds.
	 */
	public String[] listConfig(String configId) {
		String output = new String();

		LinkedList dataLL = Rollback.getData(configId);
		clearOutputMsg();

		if (dataLL == null) {
			setOutputMsg(msgs.getString("ALR1459I_NO_ROLLBACKS_AVAILABLE"));
			return null;
		}

		String[] configArray = new String[dataLL.size() + 1];
		configArray[0] = configId;
		output = output + configId + "\n";
		RollbackData rlData;
		for (int i = 0; i < dataLL.size(); i++) {
			rlData = (RollbackData) dataLL.get(i);
			output =
				output + "\t" + rlData.featureId + "_" + rlData.version + ": " + Rollback.getActionString(rlData.action)
					+ "\n";
			configArray[i + 1] =
				rlData.featureId + "_" + rlData.version + ": " + Rollback.getActionString(rlData.action);
		}
		setOutputMsg(output);
		return configArray;
	}

	public long rollbackAndShutdown(String configId) {

		ServiceReference appservref =
			LWIDeploymentActivator.getBundleContext().getServiceReference(
				"com.ibm.lwi.application.services.ILWIApplicationServices");
		ILWIApplicationServices appservice =
			(ILWIApplicationServices) LWIDeploymentActivator.getBundleContext().getService(appservref);

		// rollback runs first and the application is stopped whatever it returns; rc is passed
		// through to the caller.
		long rc = rollback(configId);
		appservice.stop();
		return rc;
	}

	/**
	 * Undoes the records stored under configId in list order: installs are uninstalled, enables
	 * are disabled, disables are enabled, and uninstalls only produce a "cannot reinstall" note;
	 * the combined text goes to outMsg, and the data for configId is removed afterwards.
	 */
	public long rollback(String configId) {
		long rc = 0;
		String output = new String();
		clearOutputMsg();
		if (configId == null) {
			form = new MessageFormat(msgs.getString("ALR0286E_MISSING_REQUIRED_PARAMETER"));
			args[0] = "-config";
			args[1] = null;
			setOutputMsg(form.format(args));
			return -1;
		}

		LinkedList dataLL = Rollback.getData(configId);
		if (dataLL == null) {
			setOutputMsg(msgs.getString("ALR1459I_NO_ROLLBACKS_AVAILABLE"));
			return -1;
		}
		// Reads element 0 for logging only.
		if (dataLL != null && dataLL.get(0) != null)
			getLogger().log(Level.FINE, "dataLL: " + ((RollbackData) dataLL.get(0)).featureId);
		RollbackData rlData;
		for (int i = 0; i < dataLL.size(); i++) {
			rlData = (RollbackData) dataLL.get(i);
			getLogger().log(Level.FINE, "rollback entry: " + rlData);
			// skip entries whose feature is no longer installed
			switch (rlData.action) {
				case Rollback.INSTALL_ACTION :
				case Rollback.ENABLE_ACTION :
				case Rollback.DISABLE_ACTION :
					// Install, enable and disable records whose feature and version are no longer
					// installed on any configured site are skipped with a note; uninstall records
					// have no case here and always go on to the second switch.
					IFeature[] existingFeature = null;
					try {
						existingFeature = findFeature(rlData.featureId, rlData.version);
					} catch (Exception e) {
						e.printStackTrace();
						String msg = "(3127) " + rlData.featureId + ": " + getInfoFromException(e);
						getLogger().log(Level.SEVERE, msg);
						output = output + msg + "\n\n";
					}
					// A lookup that threw also lands here, because existingFeature stays null.
					if (existingFeature == null || existingFeature[0] == null) {
						getLogger().log(Level.FINE, "Rollback feature is not found. Skipping: " + rlData.featureId, rlData.version);
						output = output + msgs.getString("ALR0293I_FEATURE_ALREADY_UNINSTALLED") + " " + rlData.featureId + " " + rlData.version + "\n";
						continue;
					}

			}

			switch (rlData.action) {
				case Rollback.INSTALL_ACTION :
					getLogger().log(Level.FINE, "Uninstalling " + rlData.featureId);
					// The inverse actions pass "NO_ROLLBACK" instead of configId, so they are not
					// written under the configuration being rolled back.
					rc = uninstall(rlData.featureId, rlData.version, "NO_ROLLBACK");

					if (rc == 0) {
						output = output + getOutputMsg() + "\n\n";
						getLogger().log(Level.FINE, "rc=" + rc + " " + getOutputMsg());
					} else {
						output = output + getErrorMsg() + "\n\n";
						getLogger().log(Level.FINE, "rc=" + rc + " " + getErrorMsg());
					}
					break;

				case Rollback.UNINSTALL_ACTION :
					getLogger().log(Level.FINE, "Can't re-innstall " + rlData.featureId);
					form = new MessageFormat(msgs.getString("ALR1460I_CANNOT_REINSTALL_FEATURE"));
					args[0] = rlData.featureId + "_" + rlData.version;
					args[1] = null;
					output = output + form.format(args) + "\n\n";
					break;

				case Rollback.ENABLE_ACTION :
					getLogger().log(Level.FINE, "disabling " + rlData.featureId);
					// Each callee clears outMsg and errMsg, so its text is copied into output
					// right away; enable and disable results are not checked.
					disable(rlData.featureId, rlData.version, "NO_ROLLBACK");
					output = output + getOutputMsg() + "\n\n";
					getLogger().log(Level.FINE, getOutputMsg());
					break;

				case Rollback.DISABLE_ACTION :
					getLogger().log(Level.FINE, "enabling " + rlData.featureId);
					enable(rlData.featureId, rlData.version, "NO_ROLLBACK");
					output = output + getOutputMsg() + "\n\n";
					getLogger().log(Level.FINE, getOutputMsg());
					break;
			}
		}
		// The data is removed even if some inverse actions failed or were skipped.
		Rollback.removeData(configId);
		clearOutputMsg();
		setOutputMsg(output);
		// rc holds only the result of the last uninstall that ran, and is 0 when no install record
		// was undone.
		return rc;
	}
	
	/**
	 * Adds each non-null, not yet listed site string to the cache set under the vector's lock; a
	 * null array is logged and ignored.
	 */
	public void useCacheSites( String sites[] ) {
		if( sites == null ) {
			getLogger().log(Level.FINE, "FeatureServicesImpl.useCacheSites null passed in" );
			return;
		}
		synchronized(_sitesToCache) {
			for( int index=0; index<sites.length; index++ ) {
				getLogger().log(Level.FINE, "FeatureServicesImpl.useCacheSites site: " + index + " " + sites[index] );
				if( sites[index] != null )
					if( !_sitesToCache.contains(sites[index]) )
						_sitesToCache.addElement( sites[index] );
			}
		}
	}
	
	/**
	 * Removes each non-null site string from the cache set; strings that are not present are
	 * ignored.
	 */
	public void removeCacheSites( String sites[] ) {		
		if( sites == null ) {
			getLogger().log(Level.FINE, "FeatureServicesImpl.removeCacheSites null passed in" );
			return;
		}		
		synchronized(_sitesToCache) {
			for( int index=0; index<sites.length; index++ ) {
				getLogger().log(Level.FINE, "FeatureServicesImpl.removeCacheSites site: " + index + " " + sites[index] );
				if( sites[index] != null )
					_sitesToCache.remove( sites[index] );
			}
		}		
	}		
	
	/**
	 * Builds the text used in error messages: the throwable's toString, plus the IStatus text on a
	 * new line when it is a CoreException.
	 */
	private String getInfoFromException( Throwable thrown ) {
		StringBuffer returnStatus = new StringBuffer();

		if( thrown != null ) {

			if( returnStatus.length() > 0 )
				returnStatus.append("\n");
			returnStatus.append( thrown.toString() );
	
			if( thrown instanceof CoreException ) {
				CoreException ce = (CoreException)thrown;
				IStatus status = ce.getStatus();
				if( status != null ) {
					returnStatus.append( "\n" + status.toString() );
				}
			}
		}
			
		return returnStatus.toString();	
	} 	

	private boolean checkIfCachedSite( String hostUpdateSite ) {
		if( hostUpdateSite == null )
			return false;
		
		if( _sitesToCache.contains(hostUpdateSite) ) {
			getLogger().log(Level.FINE, "FeatureServicesImpl.checkIfCachedSite " + hostUpdateSite + "=true" );
			return true;
		}
		getLogger().log(Level.FINE, "FeatureServicesImpl.checkIfCachedSite " + hostUpdateSite + "=false" );
		return false;
	}
	
	/**
	 * A null site gives null instead of an empty array.
	 */
	private ISiteFeatureReference[] getFeatureReferences( ISite site ) {
		if( site == null ) {
			return null;
		}
		return site.getFeatureReferences();
	}
	
	/**
	 * Prints to stderr only when debug is true.
	 */
	private void debug(String s) {
		if (!debug)
			return;
		System.err.println(s);
	}

	/**
	 * Writes only when debug is true; an exception while printing sets doneParsing before it is
	 * rethrown, so the parse wait loop can exit.
	 */
	private void emit(String s) throws SAXException {
		if (!debug)
			return;
		try {
			System.out.println(s);
		} catch (Exception e) {
			e.printStackTrace();

			doneParsing = true;
			throw new SAXException("I/O error", e);
		}
	}

	private void nl() throws SAXException {
		if (!debug)
			return;
		String lineEnd = System.getProperty("line.separator");

		try {
			System.out.println(lineEnd);
		} catch (Exception e) {
			e.printStackTrace();
			doneParsing = true;

			throw new SAXException("I/O error", e);
		}
	}

	/**
	 * Gets the logger
	 *
	 * @return   the log
	 */
	private Logger getLogger() {
		// The logger is created on first use, so no method needs initLogger to have run first.
		if (_logger == null) {
			initLogger();
		}
		return _logger;
	}

	/**
	 * Returns the absolute path of com.ibm.lwi.installArea, or of user.dir if that property is
	 * unset, or the literal "installArea" if something is thrown.
	 */
	private String getLWIInstallArea() {
		try {
			String installArea = System.getProperty("com.ibm.lwi.installArea");
			if (installArea == null) {
				installArea = System.getProperty("user.dir");
			}
			File installAreaFile = null;
			if (installArea != null) {
				installAreaFile = new File(installArea);
			} else {
				installAreaFile = new File(".");
			}

			return installAreaFile.getAbsolutePath();
		} catch (Throwable t) {
			getLogger().logp(Level.SEVERE, "FeatureServicesImpl", "getInstallArea", t.getMessage(), t);
		}
		return "installArea";
	}

	/**
	 * Writes "-clean=true" to conf/overrides/zzzLWIClean.properties under the install area and
	 * replaces any existing file; failures are logged and not thrown.
	 */
	private void enableCleanRestart() {

		File installArea = new File(getLWIInstallArea());

		File overridesFile = new File(installArea, "conf/overrides/zzzLWIClean.properties");

		Object[] args = new String[1];

		args[0] = overridesFile.getAbsolutePath();
		String msg = MessageFormat.format(msgs.getString("ALR1466I_ENABLE_CLEAN"), args);

		getLogger().logp(Level.INFO, "FeatureServicesImpl", "enableCleanRestart", msg);
		try {
			// FileOutputStream fails if conf/overrides does not exist, and that failure ends up in
			// the catch below.
			PrintStream printStream = new PrintStream(new FileOutputStream(overridesFile));
			printStream.println("-clean=true");
			printStream.close();
		} catch (Throwable t) {
			getLogger().logp(Level.SEVERE, "FeatureServicesImpl", "enableCleanRestart", t.getMessage(), t);
		}
	}

}
