package com.ibm.spt.insulation;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.csdml.CSDMLGenerator;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p4.DataSource;
import com.ibm.spt.insulation.p4.P4System;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.prefs.Preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Entry points for loading and saving plans in both the LVT and system plan formats, plus the
 * revalidation that runs after a plan is loaded. The static block must run before any LPARConfig
 * or property use, so every entry point here is static.
 */
public final class LVTLinkage {
    private static LPARConfigProperties lvtProps_;
    public static final String FDATE_KEY = "com.ibm.spt.fdate";

    static {
    	// Order matters here. The recorder is reset and the insulation-layer flag is set before
    	// the properties are read.
    	Recorder.resetRecorder();
        LPARConfig.usingInsulationLayer_ = true;
        if (lvtProps_ == null) {
        	// The plain property files inside the jar are tried first. On any Throwable the
        	// encrypted ones are tried instead. A second failure escapes the static block, and
        	// this class then cannot be initialised.
        	GlobalSettings.readPropertyFilesInsideJar = true;
			GlobalSettings.encryptedPropertyFile = false;
			try{
			lvtProps_ = LPARConfigProperties.getProperties();
			} catch (Throwable t) {
				GlobalSettings.encryptedPropertyFile = true;
				lvtProps_ = LPARConfigProperties.getProperties();
			}
            // If the com.ibm.spt.fdate system property is set, it overrides the current date the
            // properties use.
            String jvmDate = java.lang.System.getProperty(FDATE_KEY);
            if(jvmDate!=null){
                lvtProps_.initializeCurrentDate(jvmDate);
            }
            lvtProps_.setPartsNotAnnouncedKey(null);
            // This changes the default locale for the whole JVM, not only for this class.
            Locale.setDefault(Locale.US);
        }
    }

    private LVTLinkage() {
    }

    public static LPARConfigProperties getProperties() {
        return lvtProps_;
    }

    /**
     * Looks for an InputStream that can read the resource specified by
     * resourceName. This is done by first looking for the resourceName
     * relative to this class with Class.getResourceAsStream. If a resource is
     * not found, then it is searched with a leading "/" added to the name. If
     * the resource is still not found, then it is searched as a file.
     * 
     * @param resourceName
     *            the name of the resource, such as "system_plan.xml".
     * @return an InputStream that can read the resource specified by
     *         resourceName, or null if the resource could not be found.
     * @throws IOException
     *             if the file could not be opened
     */
    public static InputStream findResource(String resourceName)
            throws IOException {
        // Lookup order is relative to this class, then absolute on the class path, then a file
        // path. A directory with that name is not opened and yields null.
        InputStream is = LVTLinkage.class.getResourceAsStream(resourceName);
        if (is == null) {
            is = LVTLinkage.class.getResourceAsStream("/" + resourceName);
            if (is == null) {
                File file = new File(resourceName);
                if (file.exists() && file.isFile()) {
                    is = new FileInputStream(file);
                }
            }
        }
        return is;
    }

    public static void saveLVT(SystemPlan plan, OutputStream os)
            throws Exception {
        List<System> systems = plan.getSystems();
        // An empty plan writes nothing to os.
        if (systems.isEmpty()) {
            return;
        }
        // The first system decides whether the whole plan is written by the p4 or the p5
        // DataSource.
        System system = systems.get(0);
        if (system instanceof P4System) {
            (new DataSource()).saveLVT(plan, os);
        } else {
            (new com.ibm.spt.insulation.p5.DataSource()).saveLVT(plan, os);
        }
    }

    public static SystemPlan loadLVT(String resourceName) throws IOException,
            InsulationConversionException, ValidationException {
        InputStream is = findResource(resourceName);
        if (is == null) {
            throw new IOException("Couldn't find resource " + resourceName);
        }
        int type;
        // The extension is matched after trimming and upper-casing, so " plan.SysPlan " counts as
        // a system plan. Type codes: 0 LVT XML, 1 LVT zip, 2 system plan zip, 3 CSDML.
        String rnCheck = resourceName.toUpperCase().trim();
        if (rnCheck.endsWith(".XML")) { //$NON-NLS-1$
            type = 0; // LVT XML
        } else if (rnCheck.endsWith(".SYSPLAN")) { //$NON-NLS-1$
            type = 2; // system plan
        } else if (rnCheck.endsWith(".LVT")) { //$NON-NLS-1$
            type = 1; // LVT zip
        } else if (rnCheck.endsWith(".CSDML")) { //$NON-NLS-1$
            type = 3; // CSDML import
        } else {
            is.close();
            throw new IllegalArgumentException("resourceName");
        }
        return LVTLinkage.loadLVT(is, type, true);
    }

    public static SystemPlan loadLVT(InputStream is, int type, 
            boolean triggerPreprocessing) throws IOException, InsulationConversionException, ValidationException {
        // The whole stream is buffered so that the raw bytes can be parsed and then also kept as
        // the loaded file. The caller's stream is always closed here.
        byte[] sysplanData = loadStreamToByteArray(is);
        is.close();
        SystemPlan plan = LVTLinkage.loadFile(new ByteArrayInputStream(sysplanData), type);
        // If the audit log, its version or the com.ibm.spt.version property is missing, the plan
        // is treated as coming from a different version and is revalidated.
        boolean sameProductVersion = false;
        String pluginVersion = java.lang.System.getProperty("com.ibm.spt.version");
        if (plan.getEarliestAuditLogEntry() != null && pluginVersion != null) {
            String loadedProductVersion = plan.getEarliestAuditLogEntry().getVersion();
            if (loadedProductVersion != null)
                sameProductVersion = loadedProductVersion.equals(pluginVersion);
        }

        // If the version of the loaded file was from any SPT plugin differring
        // from the last product version,
        // revalidate the system.
        if (triggerPreprocessing && !sameProductVersion && plan.isSPTCompliant()) {
            // do a validation and remove any parts that can't be ordered.
            plan = validateAndRemoveInvalidParts(plan);
        }

        // If plugin version are the same, reuse the hardware status of the
        // loaded system.
        if (sameProductVersion) {
       		// Stored statuses are read from the preferences of the first system only. They are
       		// keyed by system name and held as decimal strings for Integer.valueOf.
       		List systems = plan.getSystems();
       		if (systems != null && !systems.isEmpty() && systems.get(0) instanceof P5System) { 
       			P5System ps = (P5System) plan.getSystems().get(0);
       			Map listOfSystemStatus = Preferences.getMapPreference(Preferences.PREF_SYSTEM_VALIDATION_STATUS, ps);
       			for(Iterator it = systems.iterator(); it.hasNext();) {
       				System system = (System) it.next();
       				if (system instanceof P5System) { 
       					String systemStatusString = (String) listOfSystemStatus.get(system.getName());
	           			if (systemStatusString != null) {
	           				Integer systemStatus = Integer.valueOf(systemStatusString);
	           				((SystemSetter)system).setStatus(systemStatus);
	           			}
       				}
           		}
       		}
    	}

        // Load the Recorder and keep a copy of the loaded file, trimmed when it is a zip.
        if (triggerPreprocessing) {
            // Skipped when triggerPreprocessing is false, as in saveAndRestore. That way an
            // internal reload neither records the load nor replaces the loaded file.
            plan.getRecorder().loadPlan(type);
        	byte[] cleanedByteArray = (type == 0 || type == 3) ? sysplanData : NestedSysplanTrimmer.trimNestedSysplans(sysplanData);
        	((SystemPlanSetter)plan).setLoadedFile(cleanedByteArray);
        }

        return plan;
    }

    private static SystemPlan loadFile(InputStream is, int type)
            throws IOException, InsulationConversionException, ValidationException {
        SystemPlan plan = null;
        InputStream csdmlIS = null;
        InputStream lvtXMLIS = null;
        SystemPlanPreferences prefs = null;
        byte[] uiConvertWizardSaveFile = null;
        Map attachments = null;
        Map preferences = null;

        // Types 1, 2 and 4 are all read as zip archives. A CSDML or wle.xml entry counts only for
        // types 2 and 4, so a type 1 archive needs lvt.xml.
        if (type == 3) { // CSDML import
            plan = com.ibm.spt.insulation.p5.DataSource.load(is);
        } else if (type == 0) { // LVT XML
            plan = LVTLinkage.loadPlanFromLVTXML(is, new LPARValidater());
        } else {
            // Sysplan type, could contain AdditionalFiles and zip
            ZipInputStream zis = new ZipInputStream(is);
            // Entries are gathered first and applied only after the plan is built, because the zip
            // may list preferences or attachments before the plan entry.
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                String name = ze.getName();
                if (name.startsWith("attachments/")) {
                    // The map key is the entry name without its folder. For example,
                    // "attachments/a.txt" is stored under "a.txt".
                    String attachmentName = name.substring("attachments/"
                            .length());
                    byte[] data = loadStreamToByteArray(zis);

                    if (attachments == null) {
                        attachments = new HashMap();
                    }
                    attachments.put(attachmentName, data);
                } else if (name.startsWith("spt/guipreferences/")) {
                    String key = name.substring("spt/guipreferences/".length());

                    if (preferences == null) {
                        preferences = new HashMap();
                    }

                    // The entry is copied into memory because the zip stream moves to the next
                    // entry on getNextEntry.
                    preferences.put(key, copyInputStream(zis));
                } else if ((type == 2 || type == 4)
                        && (name.endsWith(".csdml") || "wle.xml".equals(name))) {
                    // Only one CSDML or wle.xml entry is allowed. If lvt.xml appears more than
                    // once, the last one wins.
                    if (csdmlIS != null) {
                        throw new IOException(
                                "Multiple CSDML files were found in the system plan.");
                    }

                    csdmlIS = copyInputStream(zis);
                } else if (name.equals("lvt.xml")) {
                    lvtXMLIS = copyInputStream(zis);
                } else if (ze.getName().equals("spt/convertwizard.zip")) {
                    uiConvertWizardSaveFile = loadStreamToByteArray(zis);
                } else if (name.equals("spt/SystemPlan.prefs")) {
                    prefs = SystemPlanPreferences.load(zis);
                }
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.close();
            // Decide which plan to load based on what was found in the zip
            // stream.
            if (csdmlIS != null) {
                plan = com.ibm.spt.insulation.p5.DataSource.load(csdmlIS);
                csdmlIS.close();
            } else if (lvtXMLIS != null) {
                plan = LVTLinkage.loadPlanFromLVTXML(lvtXMLIS,
                        new LPARValidater());
                lvtXMLIS.close();
            } else {
                is.close();
                if (type == 2) {
                    throw new IOException(
                            "Entries for CSDML and LVT XML files not found in zip stream.");
                } else {
                    throw new IOException(
                            "Entry for LVT XML file not found in zip stream.");
                }
            }
        }
        is.close();
        if (prefs != null) {
            prefs.applyToPlan(plan);
        }
        if (attachments != null) {
            ((SystemPlanImpl) plan).addAttachments(attachments);
        }
        if (uiConvertWizardSaveFile != null) {
            ((SystemPlanSetter) plan)
                    .setUIConvertWizardSaveFile(uiConvertWizardSaveFile);
        }
        if (preferences != null) {
            GUIPreferencesPersistence.load(preferences, plan);
        }

        return plan;
    }

    /**
     * Load an InputStream into a byte array. This is not very efficient, so
     * only do this for streams that are known to be small.
     */
    private static byte[] loadStreamToByteArray(InputStream is)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte bytes[] = new byte[20000];
        int bytesRead;

        bytesRead = is.read(bytes);
        while (bytesRead > 0) {
            bos.write(bytes, 0, bytesRead);
            bytesRead = is.read(bytes);
        }

        bos.flush();

        return bos.toByteArray();
    }

    /**
     * Copy an InputStream into a new InputStream. This is not very efficient,
     * so only do this for streams that are known to be small.
     */
    private static InputStream copyInputStream(InputStream is)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte bytes[] = new byte[30000];
        int bytesRead;

        bytesRead = is.read(bytes);
        while (bytesRead >= 0) {
            bos.write(bytes, 0, bytesRead);
            bytesRead = is.read(bytes);
        }

        bos.close();

        return new ByteArrayInputStream(bos.toByteArray());
    }

    private static SystemPlan loadPlanFromLVTXML(InputStream is,
            LPARValidater lparValidater) throws IOException,
            InsulationConversionException, ValidationException {
        char[] buf = new char[20000];
        StringWriter sw = new StringWriter();
        // ISO-8859-1 maps every byte to one char, so reading never fails on the byte content.
        InputStreamReader isr = new InputStreamReader(is, "ISO-8859-1");
        int count = isr.read(buf);
        while (count >= 0) {
            sw.write(buf, 0, count);
            count = isr.read(buf);
        }
        isr.close();
        sw.close();

        LPARConfigPersistance persistance = new LPARConfigPersistance();
        String xmlData = sw.toString();

        List messages = null;
        LPARConfig[] systems;
        LVTSystemList systemList = null;
        try {
            // applyFixups runs on the restored list before openConfig sees it.
            systemList = persistance.restore(xmlData);
            persistance.applyFixups(systemList);
        } catch (ConfigException e) {
            throw new IOException("Unable to open LVT file: " + e);
        }

        // On failure each open message is printed and an IOException is thrown. On success the
        // same messages are kept as validation messages for the plan.
        if (!lparValidater.openConfig(systemList)) {
            messages = lparValidater.getLastOpenMessages();
            for (int i = 0; i < messages.size(); i++) {
                ((ConfigException) messages.get(i)).printStackTrace();
            }
            throw new IOException("Unable to open LVT file: "
                    + lparValidater.getLastOpenMessages());
        }

        messages = new ArrayList();
        List cfgExMessages = lparValidater.getLastOpenMessages();
        for (int i = 0; i < cfgExMessages.size(); i++) {
            ConfigException oe = (ConfigException) cfgExMessages.get(i);
            if (oe != null) {
                ValidationMessageUtils.addValidationMessagesToList(oe, null,
                        messages);
            }
        }

        systems = new LPARConfig[systemList.getNumSystems()];
        for (int i = 0; i < systems.length; i++) {
            systems[i] = systemList.get(i);
        }

        // An LVT file with no systems gives an empty plan, not an error.
        if (systems.length == 0) {
            return ILayerFactory.createSystemPlan();
        }

        // Only the first system decides the route. Squadrons systems go through CSDML into the p5
        // model, and the rest go to the p4 converter. The note becomes, for example, "...(IBM LPAR
        // Validation Tool version V)." for a saved version V.
        String version = systems[0].getLastSaveVersion();
        String message = "This plan has been converted from an older format (IBM LPAR Validation Tool version "
                + version + ").";
        SystemPlan plan;
        if (systems[0].isSquadronsSystem()) {
            CSDMLGenerator gen = new CSDMLGenerator(systems, message,
                    LPARValidater.getVersion());
            gen.populateCSDML();

            plan = com.ibm.spt.insulation.p5.DataSource.load(null, gen
                    .getDataStore(), messages);
        } else {
            plan = (new DataSource()).convert(systems);
        }

        return plan;
    }
    
    /**
     * Callers must use the returned plan. After a failed operation it is a freshly restored copy,
     * not the plan passed in.
     */
    public static SystemPlan validateAndRemoveInvalidParts(SystemPlan plan) {
    	List<ValidationMessage> messages = ((SystemPlanSetter)plan).rebuildLVTModelsWithoutTowerCachingAndValidate();
       	if (!checkForFailedOperation(messages)) {
           	removeDuplicateMessages(plan, messages);
           	return plan;
       	}
       	return handleFailedOperation(plan, messages);
    }
    
    /**
     * walk the list of messages, check to see if any are in the FAILED_OPERATION category. If so, return true, otherwise return false
     * @param List (of ValidationMessages) messages
     * @return true if a FAILED_OPERATION message was found
     */
    private static boolean checkForFailedOperation(List<ValidationMessage> messages) {
    	for (int i=0;i<messages.size();i++) {
    		ValidationMessage msg = messages.get(i);
    		if (msg.getCategory() == "FAILED_OPERATION") {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * This method handles the case that an attempt to rebuild lvt models and revalidate failed. It attempts to 'undo' any 
     * such failed operations and then rebuild and revalidate again. 
     * @param SystemPlan plan is the system plan object
     * @param List of ValidationMessage objects whose contents describe a failed operation. 
     */
    private static SystemPlan handleFailedOperation(SystemPlan plan, List<ValidationMessage> messages) {            		
       	// Steps run in this order. First the plan is saved and reloaded. Next the copy is compared
       	// with the rebuilt plan to list removed parts, and the user messages are added. Then the
       	// copy is revalidated and its failed operations are reported.
       	try { 
       		SystemPlan newplan = saveAndRestore(plan);
       		List<ValidationMessage> failures = getOriginalFailureMessages(plan, messages);
       		List<String> slotLocs = new ArrayList<String>();
       		List<String> removedFeatures = new ArrayList<String>();
       		List<String> messageList = findRemovedParts(newplan, plan, slotLocs, removedFeatures);
       		// Unit messages plus slot messages. A count of 0 gives the softer "may have been"
       		// wording.
       		addIrreconcilableMessage(newplan, messageList.size() + slotLocs.size());
       		addUserMessages(newplan, failures, messageList, slotLocs, removedFeatures);
        	messages = ((SystemPlanSetter)newplan).rebuildLVTModelsWithoutTowerCachingAndValidate();
        	addFailedOperations2(newplan, messages);
        	removeDuplicateMessages(newplan, messages);
        	return newplan;
       	} catch (Exception ex) {
       		addUserMessage(plan, "ERROR", "Due to irreconcilable information in the original system plan, some parts needed to be removed, but were not removed due to an internal error.");
       		return plan;
       	}
    }
    
    /**
     * 'undo' any bad FAILED_OPERATION operations by saving the system plan to a stream, then restoring it.
     * @param SystemPlan plan is the system plan object to save
     * @return a new System plan restored from the saved stream
     */
    private static SystemPlan saveAndRestore(SystemPlan plan) throws Exception {
   		// The save and reload is done in memory as a type 2 system plan. Preprocessing is off so
   		// the reload does not revalidate again and recurse back here.
   		ByteArrayOutputStream os = new ByteArrayOutputStream();
   		saveLVT(plan, os);
   		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
   		SystemPlan newplan = loadLVT(is, 2, false);
   		is.close();
   		return newplan;
    }
    
    /**
     * gather all UserMessages of the system plan and the messages with FAILED_OPERATION category. There are potentially more than 1.
     * @param SystemPlan plan is the system plan object
     * @param messages is the list of messages.
     * @return A List of all "original" failures. 
     */
    private static List<ValidationMessage> getOriginalFailureMessages(SystemPlan plan, List<ValidationMessage> messages) {
    	// Existing user messages come before the failed operations from validation.
    	List<ValidationMessage> failures = new ArrayList<ValidationMessage>();
    	addUserMessagesErrors(plan, failures);
    	addFailedOperations(messages, failures);
    	return failures;
    }
    /**
     * gather all UserMessages of the system plan
     * @param SystemPlan plan is the system plan object
     * @param failures receives the user messages
     */
    private static void addUserMessagesErrors(SystemPlan plan, List<ValidationMessage> failures) {
    	List<ValidationMessage> userMessages = plan.getUserMessages();
    	if (userMessages == null) return;
    	for (int i=0;i<userMessages.size();i++) {
    		failures.add(userMessages.get(i));
    	}
    }
    
    /**
     * add all FAILED_OPERATION messages to List of messages
     * @param List messages contains all original messages 
     * @param List failures contains messages will become user messages
     */
    private static void addFailedOperations(List<ValidationMessage> messages, List<ValidationMessage> failures) {
       	for (int i=0;i<messages.size();i++) {
    		ValidationMessage msg = messages.get(i);
    		if (msg.getCategory() == "FAILED_OPERATION") {
    			failures.add(msg);
    		}
    	}
    }
    
    /**
     * Generate the initial message to the user, an 'irreconcileable' message
     * @param SystemPlan newSystemPlan is the system plan object
     * @param int count is the number of parts that have been removed
     */
    private static void addIrreconcilableMessage(SystemPlan newSystemPlan, int count) {
    	String msg = null;
    	if (count == 0) {
    		msg = "Due to irreconcilable information in the original system plan, some parts may have been removed or reassigned.";
    	} else {
    		msg = "Due to irreconcilable information in the original system plan, some parts were removed or reassigned.";
    	}
    	addUserMessage(newSystemPlan, "WARNING", msg);
    }
    
    /**
     * Add the user messages of this plan, as well as any parts removed
     * @param SystemPlan newSystemPlan is the re-saved restored system plan
     * @param List messages contains the list of user messages to add
     * @param List removedParts contains the messages about removed units
     * @param List slotMessages contains the list of slot messages that have been removed
     * @param List removedFeatures contains the list of features removed
     */
    private static void addUserMessages(SystemPlan newSystemPlan, List<ValidationMessage> messages, List<String> removedParts,  List<String> slotMessages, List<String> removedFeatures) {
		// The second call's arguments run first, so addRemovedPartReasons consumes the matched
		// slot entries. Only the unmatched slot entries then get the plain "Part X was removed."
		// message.
		addToUserMessages(newSystemPlan, removedParts);
		addToUserMessages(newSystemPlan, addRemovedPartReasons(newSystemPlan, messages, slotMessages, removedFeatures),  removedFeatures);
    }
    
    /**
     * Add the list of messages to the UserMessages in the system plan object.
     * @param SystemPlan plan is the system plan object to add the messages to 
     * @param List list contains the list of removed parts messaes
     */
    private static void addToUserMessages(SystemPlan plan, List<String> list) {
		if (!list.isEmpty()) {
			for (int i=0;i < list.size();i++) {
				ValidationMessage msg = new ValidationMessage("WARNING", list.get(i), "SYSTEM", null);
				((SystemPlanSetter)plan).addUserMessage(msg);
			}
		}
    }
    
    /**
     * Add the list of slot messages to the UserMessages in the system plan object.
     * @param SystemPlan plan is the system plan object to add the messages to 
     * @param List slotMessages contains the list of slot messages removed
     * @param List removedFeatures contains the list of features removed
     */
    private static void addToUserMessages(SystemPlan plan, List<String> slotMessages, List<String> removedFeatures) {
		if (!slotMessages.isEmpty()) {
			for (int i=0;i < slotMessages.size();i++) {
				// For example, location L and feature F give "L : Part F was removed."
				String msgStr = slotMessages.get(i) + " : Part " + removedFeatures.get(i) + " was removed.";
				ValidationMessage msg = new ValidationMessage("WARNING", msgStr, "SYSTEM", null);
				((SystemPlanSetter)plan).addUserMessage(msg);
			}
		}
    }
    
    /**
     * Carefully add a list of messages to the UserMessages in the system plan object.
     * @param SystemPlan plan is the system plan object to add the messages to 
     * @param List messages contains the list of messages to add
     * @param List slotMessages contains the list of slot messages removed
     * @param List removedFeatures contains the list of features removed
     * @return slotMessages 
     */
    private static List<String> addRemovedPartReasons(SystemPlan plan, List<ValidationMessage> messages, List<String> slotMessages, List<String> removedFeatures) {
    	for (ValidationMessage vm : messages) {   
    		String sev = null;
    		String msgStr = vm.getText();
    		if (vm.getCategory().equalsIgnoreCase("HARDWARE") && vm.getSeverity().equalsIgnoreCase("ERROR")) {
    			String msgStr2 = vm.getText();
    			if (msgStr2 != null && msgStr2.startsWith("The 5737 in slot")) {
    				sev = "WARNING";
    			}
    		} else if (vm.getCategory().equalsIgnoreCase("FAILED_OPERATION") && vm.getText() != null) {    			
				sev = "INFORMATION";
				String loc = "";
    			Object source = vm.getSource();
				Slot slot = null;
    			// The location comes from the message source, either the slot itself or the slot
    			// holding the part.
    			if (source instanceof Slot) slot = (Slot)source;
    			if (source instanceof Part) {
    				Part p = (Part)source;
    				slot = p.getSlot();
    			}
				if (slot != null) {
					loc  = slot.getMessageString();
	    			// mark these messages as warnings, because now parts have been removed. These messages should contain the previous messages.
					String result = isInList(loc, slotMessages, removedFeatures);
					// Check for the failed operations messages with the slot locations recorded earlier.
					if (result != null) {					
						StringBuffer sb = new StringBuffer();
						// if there was a match, the part was removed, this will be marked as a warning.
						sb.append(loc);
						sb.append(" : ");
						sb.append(msgStr);
						sev = "WARNING";
						sb.append(" Part ");
						sb.append(result);
						sb.append(" was removed.");
						msgStr = sb.toString();
					}
				}
    		}
    		ValidationMessage msg = new ValidationMessage(sev == null ? vm.getSeverity() : sev, msgStr, "SYSTEM", null);
    		// Here found means "not yet present". A message is skipped when a user message with
    		// the same text, ignoring case, already exists.
    		boolean found = true;
    		
    		List<ValidationMessage> userMessages = plan.getUserMessages();
    		if (userMessages != null) {
    			for (Iterator it = userMessages.iterator();it.hasNext() && found;) {
    				ValidationMessage msg2 = (ValidationMessage) it.next();
    				if (msg2.getText().equalsIgnoreCase(msg.getText())) found = false;
    			}
    		}
    		if (found) ((SystemPlanSetter)plan).addUserMessage(msg);
    	}
    	return slotMessages;
    }  
    
    /**
     * Attempt to find a slot location in a list of messages. If it is found, return the corresponding feature
     * @param loc contains the location
     * @param List list contains a list of slot locations
     * @param List remFeatures contains a list of features removed
     * @return the removed feature, or null if the location was not found
     */
    private static String isInList(String loc, List<String>list, List<String> remFeatures) {
    	for (int i=0;i<list.size();i++) {
    		String msg = list.get(i);
    		if (msg.endsWith(loc)) {
    			list.remove(i);
    			String feature = remFeatures.get(i);
    			remFeatures.remove(i);
    			return feature;
    		}
    	}
    	return null;
    }
    
    /**
     * add all FAILED_OPERATION messages to the user messages
     * @param SystemPlan plan is the System plan object 
     * @param List messages is a list of messages to potentially add.
     */
    private static void addFailedOperations2(SystemPlan plan, List<ValidationMessage> messages) {
    	for (int i=0;i<messages.size();i++) {
    		ValidationMessage msg = messages.get(i);
    		// Each failed operation left after revalidation is reported as an ERROR, with a fixed
    		// prefix before its text.
    		if (msg.getCategory() == "FAILED_OPERATION") {
	    		String msgStr = "Failed operation detected in system plan: " + msg.getText();
	    		addUserMessage(plan, "ERROR", msgStr);
    		}
    	}
    }
  
    /**
     * remove any duplicate messages in the User messages
     * @param SystemPlan plan is the System plan object 
     * @param List messages is a list of messages.
     */
    private static void removeDuplicateMessages(SystemPlan plan, List<ValidationMessage> messages) {
    	List<ValidationMessage> userMessages = plan.getUserMessages();
    	for (int i=0;messages != null && userMessages != null && i < messages.size();i++) {
    		ValidationMessage vm = messages.get(i);
    		for (int f=userMessages.size()-1;f >= 0;f--) {
    			ValidationMessage um = userMessages.get(f);
    			if (um.getText().equals(vm.getText())) { 
		    		 if (um.getCategory().equals(vm.getCategory()) && um.getSeverity().equals(vm.getSeverity())) {
		    			 // there is a duplicate message, remove it
		    			 userMessages.remove(f);
		    		 }
    			}
    		}
    	}
    }
    
    /**
     * Utility method to add a message AND an attributed source to a system plan object.
     * @param SystemPlan plan is the system plan object 
     * @param String category is the severity of the message
     * @param String message is the text of the message
     */
    private static void addUserMessage(SystemPlan plan, String category, String message) {
    	String source = "SYSTEM";
    	ValidationMessage msg = new ValidationMessage(category, message, source, null);
		((SystemPlanSetter)plan).addUserMessage(msg);    	
    }
    
    /**
     * Search through the systems in the restored plan and find which parts have been removed.
     * @param SystemPlan restoredPlan is the saved and restored copy of the system plan
     * @param SystemPlan originalPlan is the plan whose models were rebuilt and revalidated
     * @param List slotLocs receives the slot locations of removed parts
     * @param List removedFeatures receives the features of removed parts
     * @return the list of removed unit messages
     */
    private static List<String> findRemovedParts(SystemPlan restoredPlan, SystemPlan originalPlan, List<String> slotLocs, List<String> removedFeatures) {
    	List<String> messages = new ArrayList<String>();
       	// orgSystems are from restoredPlan and the pool is from originalPlan. A pool system is
       	// used once and then removed. If the original plan runs out of systems, get(0) throws and
       	// handleFailedOperation falls back.
       	List<System> orgSystems = restoredPlan.getSystems();
       	List<System> restSystems = new LinkedList<System>();
       	restSystems.addAll(originalPlan.getSystems());
       	
       	for (int i=0;i < orgSystems.size();i++) {
       		System orgSystem = orgSystems.get(i);
       		String orgName = orgSystem.getName();
       		String orgBrandedName = orgSystem.getBrandedName();
       		System restoredSystem = restSystems.get(0);
   			for (int f=0;f < restSystems.size();f++) {
   				System current = restSystems.get(f);
   				String currName = current.getName();
   				String currBrandedName = current.getBrandedName();
   				// Systems pair on name and branded name. A candidate that also matches() wins at
   				// once. Otherwise the last same-named candidate is used, or the first left in the
   				// pool if none shares the name.
   				if (currName != null && orgName != null && currName.equals(orgName) && currBrandedName != null && orgBrandedName != null && currBrandedName.equals(orgBrandedName)) {          				
   					if (orgSystem.matches(current)) {
   						restoredSystem = current;
   						break;
   					} else {
   						restoredSystem = current;
   					}
   	   			}
   			}
   			restSystems.remove(restoredSystem);
   			// Now compare the two lists of systems.
       		if (!orgSystem.matches(restoredSystem)) {
       			// Now compare each part's feature in each set of units. If there is a mismatch, add a message.
       			if (orgSystem instanceof P5System) {
       				findRemovedParts((P5System) orgSystem, (P5System) restoredSystem, messages, slotLocs, removedFeatures);
       			} else if (orgSystem instanceof P4System) {
       				findRemovedParts((P4System) orgSystem, (P4System) restoredSystem, messages, slotLocs, removedFeatures);
       			}
       		}
    	}
       	return messages;
    }
    
    /**
     * Search through the units in the system, add any messages found about removed parts to the messages list.
     * @param P5System original is the original un-modified system. This should be passed in the undo'd restored plan system object
     * @param P5System modified is the system whose models were rebuilt by rebuildLVTModelsWithoutTowerCachingAndValidate()
     * @param List ret is the list of removed parts messages
     */
    private static void findRemovedPartsFromUnits(P5System original, P5System modified, List<Unit> originalUnits, List<Unit> modifiedUnits, List<String> ret, List<String> slotMessages, List<String> features) {
   		for (int i=0;i < modifiedUnits.size();i++) {
   			Unit modifiedUnit = modifiedUnits.get(i);
   			String modifiedUserDefinedName = modifiedUnit.getUserDefinedName();
  			if (i >= originalUnits.size()) {
				String msg = "The unit " + modifiedUserDefinedName + " was removed from system " + modified.getName() + ".";
				ret.add(msg);
  			} else {
  				Unit originalUnit = originalUnits.get(i);
  				if (!modifiedUserDefinedName.equals(originalUnit.getUserDefinedName())) {
  					// we have found a removed unit, since units are arranged in order
					String msg = "The unit " + modifiedUserDefinedName+ " was removed from system " + modified.getName() + ".";
					// The unit is dropped from modifiedUnits and i is stepped back, so the same
					// original unit is compared with the next modified one. This relies on both
					// lists keeping units in the same order.
					modifiedUnits.remove(modifiedUnit);
  					ret.add(msg);
  					i--;
  				} else if (!originalUnit.matches(modifiedUnit)) {
        			List<String> backplaneFeatureMismatches = new ArrayList<String>();
	       			// the backplanes here could be different than the towers
	   				List<Backplane> originalBackplanes = originalUnit.getBackplanes();
	   				List modifiedBackplanes = modifiedUnit.getBackplanes();
	   				// Backplanes and slots are paired by index on both sides.
	   				for (int f=0;f < originalBackplanes.size();f++) {
	   					Backplane originalBackplane = originalBackplanes.get(f);
	   					Backplane modifiedBackplane = (Backplane) modifiedBackplanes.get(f);
	   					// both of these backplanes are the same type, so the slots will be the same size.
	   				    if (!originalBackplane.matches(modifiedBackplane)) {	   				    	
	   				    	List originalSlots = originalBackplane.getSlots();
	   				    	List modifiedSlots = modifiedBackplane.getSlots();
	   				    	for (int j=0;j < originalSlots.size();j++) {
								Slot originalSlot = (Slot) originalSlots.get(j);
								Slot modifiedSlot = (Slot) modifiedSlots.get(j);
								Part originalPart = originalSlot.getPart();
								Part modifiedPart = modifiedSlot.getPart();
								if (originalPart != null && modifiedPart != null) {
									String originalFeature = originalPart.getFeature();
									String modifiedFeature = modifiedPart.getFeature();
									if (!originalFeature.equals(modifiedFeature)) {
										slotMessages.add(modifiedSlot.getMessageString());
										features.add(modifiedFeature);
										backplaneFeatureMismatches.add(originalFeature);
									}
								} else if (originalPart == null && modifiedPart != null) {
	        						// a part was removed somehow
									// This will match up backplane features of the same type/model.
									String modifiedFeature = modifiedPart.getFeature();
									// A part found only in the modified slot counts as moved when
									// its feature was displaced from another slot on this
									// backplane. For example, a slot holding A in the original and
									// B in the modified records B and remembers A. A later slot
									// that is empty in the original but holds A in the modified is
									// then not reported.
									if (backplaneFeatureMismatches.contains(modifiedFeature)) {
										backplaneFeatureMismatches.remove(modifiedFeature);
	        						} else {
										slotMessages.add(modifiedSlot.getMessageString());
										features.add(modifiedFeature);
									}
								}
							}
	   				    } 
	   				}
	   			}
  			}
   		}
    }
    
    
    /**
     * Search through the units in the system, add any messages found about removed parts to the messages list.
     * This method is called to find all parts removed from p5 systems.
     * @param P5System original is the original un-modified system. This should be passed in the undo'd restored plan system object
     * @param P5System modified is the system whose models were rebuilt by rebuildLVTModelsWithoutTowerCachingAndValidate()
     * @param List ret is the list of removed parts messages
     */
    private static void findRemovedParts(P5System original, P5System modified, List<String> ret, List<String> slotMessages, List<String> features) {
    	// The system unit group is compared first, then all expansion units flattened into one
    	// list. Original groups are taken only up to the number of modified groups.
    	List<Unit> originalUnits = original.getSystemUnitGroup().getUnits();
    	List<Unit> modifiedUnits = modified.getSystemUnitGroup().getUnits();
    	findRemovedPartsFromUnits(original, modified, originalUnits,  modifiedUnits, ret, slotMessages, features);
    	List<UnitGroup> originalEUGS = original.getExpansionUnitGroups();
    	List<UnitGroup> modEUGS = modified.getExpansionUnitGroups();
    	List<Unit> modEUnits = new ArrayList<Unit>();
    	List<Unit> orgEUnits = new ArrayList<Unit>();
    	for (int i=0;modEUGS != null && i<modEUGS.size();i++) {
    		modEUnits.addAll(modEUGS.get(i).getUnits());
    		if (originalEUGS != null && i < originalEUGS.size()) orgEUnits.addAll(originalEUGS.get(i).getUnits());
    	}
    	findRemovedPartsFromUnits(original, modified, orgEUnits, modEUnits, ret, slotMessages, features);
    }
    
    /**
     * Search through the units in the system, add any messages found about removed parts to the messages list.
     * @param P4System original is the original un-modified system. This should be passed in the undo'd restored plan system object
     * @param P4System modified is the system whose models were rebuilt by rebuildLVTModelsWithoutTowerCachingAndValidate()
     * @param List ret is the list of removed parts messages
     */
    private static void findRemovedPartsFromUnits(P4System original, P4System modified, List<com.ibm.spt.insulation.p4.Unit> originalUnits, List<com.ibm.spt.insulation.p4.Unit> modifiedUnits, List<String> ret, List<String> slotMessages, List<String> features) {
   		// Here the original units drive the walk and are paired by index, with no name check. A
   		// modified list shorter than the original throws.
   		for (int i=0;i < originalUnits.size();i++) {
   			com.ibm.spt.insulation.p4.Unit originalUnit = originalUnits.get(i);
   			com.ibm.spt.insulation.p4.Unit modifiedUnit = modifiedUnits.get(i);
  			if (!originalUnit.matches(modifiedUnit)) {
        		// now search each backplanes and slots
	   			List<String> backplaneFeatureMismatches = new ArrayList<String>();
	   			// the backplanes here could be different than the towers
	   			List<com.ibm.spt.insulation.p4.Backplane> originalBackplanes = originalUnit.getBackplanes();
	   			List modifiedBackplanes = modifiedUnit.getBackplanes();
	   			for (int f=0;f < originalBackplanes.size();f++) {
	   				com.ibm.spt.insulation.p4.Backplane originalBackplane = originalBackplanes.get(f);
	   				com.ibm.spt.insulation.p4.Backplane modifiedBackplane = (com.ibm.spt.insulation.p4.Backplane) modifiedBackplanes.get(f);
	   				// both of these backplanes are the same type, so tha slots will be the same size.
	   				if (!originalBackplane.matches(modifiedBackplane)) {
	   					List originalSlots = originalBackplane.getSlots();
						List modifiedSlots = modifiedBackplane.getSlots();
						for (int j=0;j < originalSlots.size();j++) {
							com.ibm.spt.insulation.p4.Slot originalSlot = (com.ibm.spt.insulation.p4.Slot) originalSlots.get(j);
							com.ibm.spt.insulation.p4.Slot modifiedSlot = (com.ibm.spt.insulation.p4.Slot) modifiedSlots.get(j);
							com.ibm.spt.insulation.p4.Part originalPart = originalSlot.getPart();
							com.ibm.spt.insulation.p4.Part modifiedPart = modifiedSlot.getPart();
							if (originalPart != null && modifiedPart != null) {
								String originalFeature = originalPart.getFeature();
								String modifiedFeature = modifiedPart.getFeature();
								if (!originalFeature.equals(modifiedFeature)) {
									slotMessages.add(modifiedSlot.getMessageString());
									features.add(modifiedFeature);
									backplaneFeatureMismatches.add(originalFeature);
								}
							} else if (originalPart == null && modifiedPart != null) {
								// a part was removed somehow
								// This will match up backplane features of the same type/model.
								String modifiedFeature = modifiedPart.getFeature();
								if (backplaneFeatureMismatches.contains(modifiedFeature)) {
									backplaneFeatureMismatches.remove(modifiedFeature);
        						} else {
									slotMessages.add(modifiedSlot.getMessageString());
									features.add(modifiedFeature);
								}
							}
						}
	   				}
	   			}
  			}
   		}
    }
    
    /**
     * Search through the units in the system, add any messages found about removed parts to the messages list.
     * This method should only be called to check the parts removed from p4 systems.
     * @param P4System original is the original un-modified system. This should be passed in the undo'd restored plan system object
     * @param P4System modified is the system whose models were rebuilt by rebuildLVTModelsWithoutTowerCachingAndValidate()
     * @param List ret is the list of removed parts messages
     */
    private static void findRemovedParts(P4System original, P4System modified, List<String> ret, List<String> slotMessages, List<String> features) {
    	com.ibm.spt.insulation.p4.UnitGroup origUG = original.getSystemUnitGroup();
    	com.ibm.spt.insulation.p4.UnitGroup modUG = modified.getSystemUnitGroup();
    	findRemovedPartsFromUnits(original, modified, origUG.getUnits(), modUG.getUnits(), ret, slotMessages, features);
    	List<com.ibm.spt.insulation.p4.UnitGroup> originalUnitGroups = original.getExpansionUnitGroups();
		List<com.ibm.spt.insulation.p4.UnitGroup> modifiedUnitGroups = modified.getExpansionUnitGroups();
		// Expansion groups are paired by index, and only groups that do not match() are searched.
		for (int i=0;originalUnitGroups != null && i < originalUnitGroups.size();i++) {
			com.ibm.spt.insulation.p4.UnitGroup originalUnitGroup = originalUnitGroups.get(i);
			com.ibm.spt.insulation.p4.UnitGroup modifiedUnitGroup = modifiedUnitGroups.get(i);
			if (!originalUnitGroup.matches(modifiedUnitGroup)) {
				findRemovedPartsFromUnits(original, modified, originalUnitGroup.getUnits(), modifiedUnitGroup.getUnits(), ret, slotMessages, features);
			}
		}
    }
}
