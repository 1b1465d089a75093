/*
 * Implements the plan-import macro actions, each of which edits the CSDML data store held by the
 * current system plan through CSDMLEditUtilities and related helpers. Every typed action brackets
 * its work with MethodUtilities.actionInit and a finally block that calls actionComplete with the
 * result, which is still null if an exception escapes. The String overloads parse playback text
 * with the inherited resolve methods and then delegate to the typed forms. Import finishes in two
 * steps: importThroughDASDPlacement repairs the CSDML and places disks, then
 * importFromDASDPlacementThroughCSDMLConversion resolves feature codes, loads the plan and sets
 * its data stores to null, so the second step must follow the first.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.spt.fcresolution.FeatureCodeResolverFactory;
import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.CSDMLConverter;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.planimport.CSDMLEditUtilities;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.CableInference;
import com.ibm.spt.insulation.planimport.HalfUnit;
import com.ibm.spt.insulation.planimport.PartId;
import com.ibm.spt.insulation.planimport.SystemMessages;
import com.ibm.spt.insulation.planimport.csdmlfcr.MachineImpl;
import com.ibm.spt.insulation.planimport.dasdplacement.DasdPlacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImportActionsImpl extends MacroActionsImpl implements ImportActions, ImportActionsPlayback {
		
	public ImportActionsImpl(Locale locale, SystemPlan systemPlan) {
		super(locale, systemPlan);
	}

	/**
	 * set system fpp level
	 */	
	public ActionResult setProcessorFeature(ProcessorFeature fppLevel)
	throws ActionFailedException {
		// Stays null until the edit finishes, so a thrown exception reaches actionComplete as a
		// null result.
		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "setProcessorFeature", null, new Object [] {fppLevel}, new String [] {"processorFeature"}, 
					new boolean [] {true}, new boolean [] {false});
			DataStore dataStore = getSystemPlan().getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);
			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());
			List <ValidationMessage> messages = utility.setProcessorFeature(fppLevel);
			// An empty message list from the edit counts as success; otherwise those messages are
			// returned in a new result in place of ACTION_OK.
			if (messages.isEmpty())
				result = ACTION_OK;
			else
				result = new ActionResult(messages, null);
			return result;
		} finally {
			mu.actionComplete(result);
		}		
	}

	/**
	 * Set the System Unit backplane feature code.
	 */
	public  ActionResult setSystemUnitBackplaneFeatureCode(String backplaneFC) 
	throws ActionFailedException
	{
		// Wraps the single code in a one-element list; a null code gives a list holding null,
		// which the empty-list check in the list form does not treat as empty.
		return setSystemUnitBackplaneFeatureCodes(Collections.singletonList(backplaneFC));
	}

	/**
	 * Set the System Unit backplane feature codes.
	 */
	public ActionResult setSystemUnitBackplaneFeatureCodes(List<String> backplaneFCs) 
	throws ActionFailedException
	{
		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "setSystemUnitBackplaneFeatureCodes", null, new Object [] {backplaneFCs}, new String [] {"featureCodes"}, new boolean [] {false}, new boolean
					[] {false});
			
			// This is set at the early return so that a null or empty list completes as
			// success without touching the data store.
			if (backplaneFCs == null || backplaneFCs.isEmpty()) {
				result = ACTION_OK;
				return result;
			}
			
			DataStore dataStore = getSystemPlan().getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);
			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());

			String backplaneLabel = null;
			// pick the backplane label from the system unit type code
			int UType = CSDMLQueryUtilities.getUnitType(CSDMLQueryUtilities.getSystemUnit(system));
			// Unit types not listed leave the label null, so no backplane is changed, yet the
			// action still reports ACTION_OK; for example type 36 selects "P3" and type 34 selects
			// "P2-C9".
			switch (UType) {
			case 34:
				backplaneLabel = "P2-C9";
				break;
			case 23:
			case 24:
			case 26:
			case 27:
			case 28:
			case 29:
			case 35:
				backplaneLabel = "P2";
				break;
				
			case 36:
				backplaneLabel = "P3";
				break; 
			}
			if (backplaneLabel != null) {
				utility.setBackplaneFeatureCode(backplaneLabel, backplaneFCs);
			}

			result = ACTION_OK;
			return result;
		} finally {
			mu.actionComplete(result);
		}		
	}
			

	/**
	 * Allow user to select which partition profiles (partiPALS)
	 * should be imported. Only those partiPALs which match the
	 * specified combinations of partition IDs, profile names and operating
	 * systems types will be imported.
	 */
	public ActionResult choosePartitionProfilesToImport(
			List<Integer> partitionIDs,
			List<String> names,
			List<OperatingSystem> operatingSystems) 
	throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "choosePartitionProfilesToImport", null, new Object [] {partitionIDs, names, operatingSystems}, new String [] {"partitionIDs", "profileNames", "operatingSystems"}, new boolean [] {true, true, true}, new boolean [] {false, false, false});
			// Runs the inherited list checks on all three lists before the data store is edited.
			basicListChecks(new List [] {partitionIDs, names, operatingSystems}, new String [] {"partitionIDs", "profileNames", "operatingSystems"});
			SystemPlan sp = getSystemPlan(); 
			DataStore dataStore = sp.getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);
			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());

			// Profile slot references are repaired only after this filtering, so the fixup sees
			// the reduced set of profiles.
			utility.keepPartitionsProfilesAndOperatingSystems(partitionIDs, names, operatingSystems);
			
			// do dasd placement
			List <ValidationMessage> messages = new ArrayList<ValidationMessage>();
			messages.addAll(utility.fixupProfileSlotReferences());
			// Repeater placement runs when the plan allows either full DASD placement or keeping
			// physically placed DASD; otherwise it is skipped.
			if (sp.canAttemptDASDPlacement() || sp.canKeepPhysicallyPlacedDASD()) {
				DasdPlacement dasdPlacement = new DasdPlacement(system, utility, getLocale());
				dasdPlacement.placeRepeatersInMksysplanISeriesPearls();
			}
			// Messages go onto the plan as user messages rather than into the result, so the
			// caller still receives ACTION_OK.
			for (ValidationMessage msg : messages) {
				((SystemPlanSetter)sp).addUserMessage(msg);
			}
			
			result = ACTION_OK;
			return result;
		} finally {
			mu.actionComplete(result);
		}		
	}
	

	/**
	 * Allow the user to assign half units into double high pairs.
	 */
	public ActionResult setDoubleHighUnitPairings(List<HalfUnit> units) 
	throws ActionFailedException
	{
		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {		
			mu.actionInit(false, "setDoubleHighUnitPairings",null,
					new Object [] {units},
					new String [] { "units" },
					new boolean [] {true},
					new boolean [] {false});	
			basicListChecks(new List[] {units}, new String[] {"units"});
			DataStore dataStore = getSystemPlan().getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);
			// Records names already paired so each pair is edited once: if A lists B and B lists
			// A, handling A marks both and B is then skipped.
			Set <String> alreadyDone=new HashSet<String>();
			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());
			for (HalfUnit hu : units) {
				String half1Name = hu.getName();
				// The shared ASSIGNED_TO_ANOTHER_SYSTEM marker is compared by identity and is
				// passed over without pairing.
				if (hu == HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM || alreadyDone.contains(half1Name))
					continue;
				String half2Name = hu.getPairedHalfName();
				// A partner assigned to another system leaves this half paired with null, and only
				// this half is marked done.
				if (half2Name.equals(HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM_NAME)) {
					utility.pairExpansionUnits(
							CSDMLQueryUtilities.getExpansionUnit(system, half1Name),
							null);
					alreadyDone.add(half1Name);
				} else {
					utility.pairExpansionUnits(
							CSDMLQueryUtilities.getExpansionUnit(system, half1Name),
							CSDMLQueryUtilities.getExpansionUnit(system, half2Name));
					alreadyDone.add(half1Name);
					alreadyDone.add(half2Name);
				}
			}
			result = ACTION_OK;
			return result;
		} finally {
			mu.actionComplete(result);
		}		
	}

	
	/**
	 * Identify a part using the return value from a getValidCards action.
	 */
	
	public ActionResult identifyPart(String unitNumber, String backplaneLabel, String slotNumber, String cardID) 
	throws InsulationConversionException, ActionFailedException
	{
		// Null checks come before parsing, since every argument is resolved from playback text.
		MethodUtilities.checkForNulls(new Object [] {unitNumber, backplaneLabel, slotNumber, cardID}, new String [] {"unit",  "backplane", "slot", "part"});
		
		String resolved_unitNumber = resolveString(unitNumber);
		String resolved_backplaneLabel = resolveString(backplaneLabel);
		String resolved_slotNumber = resolveString(slotNumber);
		
		String oldPartId = "com.ibm.spt.insulation.planimport.CardId";
		// Example: an ID made of the CardId prefix plus a suffix is rewritten to PartId's fully
		// qualified name plus the same suffix, so recordings that use the older name still
		// resolve.
		if (cardID.startsWith(oldPartId)) {
			// allow for the old class name
			cardID = PartId.class.getName()+cardID.substring(oldPartId.length());
		}
		// The rewritten text is parsed into a PartId; the other three values stay strings after
		// resolveString.
		PartId resolved_cardID = resolvePardId(cardID);

		return identifyPart(resolved_unitNumber, resolved_backplaneLabel, resolved_slotNumber, resolved_cardID);		
	}
	

	/**
	 * Typed form that applies the identification to the data store via
	 * CSDMLEditUtilities.identifyPart and reports ACTION_OK if that call returns normally.
	 */
	public ActionResult identifyPart(String unitNumber, String backplaneLabel, String slotNumber, PartId cardID) 
	throws ActionFailedException
	{
		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "identifyPart", null, new Object [] {unitNumber, backplaneLabel, slotNumber, cardID}, new String [] { "unit",  "backplane", "slot", "part"}, new boolean [] {true, true, true, true}, new boolean [] {false, false, false, false});
	
			DataStore ds = getSystemPlan().getDataStore();
			System system = CSDMLQueryUtilities.getSystem(ds);
			
			CSDMLEditUtilities utility = new CSDMLEditUtilities(ds, system, getLocale());
			utility.identifyPart(unitNumber, backplaneLabel, slotNumber, cardID);
			result = ACTION_OK;
			return result;
		} finally {
			mu.actionComplete(result);
		}		
	}

	/**
	 * finalizeImportStep1.  This does dasd placement.
	 */		
	public ActionResult importThroughDASDPlacement() 
	throws ActionFailedException
	{
		boolean logTime = false;
		List <ValidationMessage> messages;

		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "importThroughDASDPlacement", null, 
					new Object [] {}, 
					new String [] {}, 
					new boolean [] {},
					new boolean [] {});
			
			// fixup the CSDML that the conversion code
			SystemPlan sp = getSystemPlan(); 
			DataStore dataStore = sp.getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);

			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());
			messages = new ArrayList<ValidationMessage>();

			// Each fixup edits the shared data store in place, so later steps, including cable
			// inference and DASD placement, act on the results of earlier ones.
			utility.fixupProcessorCount();

			utility.fixUpExpansionUnits();
			
			utility.putBusNumbersInExpansionUnitComment();
			
			messages.addAll(utility.fixupIOAssembliesAndRisersForF2A());

			utility.addMissingBackplanesAndSlotsToSystem();
			utility.addRAIDCardIfInferredExistence();
			
			utility.fixUpRaidEnablerElectricalReferences();
			// Cable inference works on the same System object that the fixups just edited; its
			// messages join the collected list.
			CableInference inference = new CableInference(system, getLocale());
			messages.addAll(inference.createCharlotteCables());
			messages.addAll(inference.createLucidCables());
			
			// place the DASD, keep the physically placed DASD, or remove all disk
			if (sp.canAttemptDASDPlacement()) {
				DasdPlacement dasdPlacement = new DasdPlacement(system, utility, getLocale());
				messages.addAll(dasdPlacement.defaultAmbiguousRepeaterCabling());
				utility.addMissingElectricalReferences();
				utility.fixSESDataInBonnieAndClydes();
				messages.addAll(dasdPlacement.placeAllDASD());
				messages.addAll(utility.removeUnknownBackplanes());
				
			} else if (sp.canKeepPhysicallyPlacedDASD()) {
				messages.addAll(new DasdPlacement(system, utility, getLocale()).defaultAmbiguousRepeaterCabling());
				messages.addAll(utility.removeUncontrolledRepeatersAndDisk());
				utility.removeUnknownBackplanes();
			} else {
				utility.removeUnknownBackplanes();
				utility.removeAllDiskFromSystem();
			}

			// Collected messages are stored on the plan, and the action returns ACTION_OK whatever
			// they contain.
			for (ValidationMessage msg : messages) {
				((SystemPlanSetter)sp).addUserMessage(msg);
			}
			result = ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}	
		// Returned after the finally block, so actionComplete has already seen ACTION_OK.
		return result;		
	}

	/**
	 * Serializes the data store as UTF-8 CSDML XML into a zip file holding one entry named
	 * importModified.csdml; any exception is printed and not rethrown, so callers get no failure
	 * signal.
	 */
	private static void WriteSysplan(DataStore ds, String fileName) {
		try {
			java.util.zip.ZipOutputStream zos = 
				new java.util.zip.ZipOutputStream(
					new java.io.FileOutputStream(fileName));
			final String ENTRY_NAME = "importModified.csdml";
			java.util.zip.ZipEntry ze = new java.util.zip.ZipEntry(ENTRY_NAME);
			zos.putNextEntry(ze);

			CSDMLReader csdmlReader = new CSDMLReader(new XMLFormatter(), ds, false);
			char [] buffer = new char[4096];
			int len;
			java.io.OutputStreamWriter writer = 
				new java.io.OutputStreamWriter(zos, "utf-8");
			// read returns a negative count at end of input, which ends the copy; each chunk holds
			// at most 4096 characters.
			while ((len = csdmlReader.read(buffer)) >= 0) {
				writer.write(buffer, 0, len);
			}
			csdmlReader.close();
			// The writer is flushed and closed before the zip stream, so buffered UTF-8 bytes
			// reach the entry.
			writer.flush();
			writer.close();
			zos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * finalizeImportStep2.
	 */	
	public ActionResult importFromDASDPlacementThroughCSDMLConversion() 
	throws ActionFailedException
	{
		boolean logTime = false;
		List <ValidationMessage> messages;

		ActionResult result=null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "importFromDASDPlacementThroughCSDMLConversion", null, 
					new Object [] {}, 
					new String [] {}, 
					new boolean [] {},
					new boolean [] {});

				// Feeds the fixup timing printout, which prints only when logTime is true; it is
				// false here.
				long startTime = java.lang.System.currentTimeMillis();
			
			// fixup the CSDML that the conversion code
			SystemPlan sp = getSystemPlan(); 
			DataStore dataStore = sp.getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);

			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());
			messages = new ArrayList<ValidationMessage>();
			
			// Parts that cannot be identified are dropped and model part ID data is enhanced
			// before feature-code resolution, so the resolver sees only the remaining parts.
			messages.addAll(utility.removeUnidentifiableParts());
			utility.enhanceModelPartIdInfo();

			
			
			// Machine interface to CSDML
			Machine machine = new MachineImpl(system, dataStore);
			
			FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(machine).resolveFeatureCodes();
			messages.addAll(machine.getMessages());
			
			// Parts the resolver left without feature codes are removed next, and the later riser,
			// card and repeater steps act on this reduced set.
			messages.addAll(utility.removePartsWithNoFeatureCodes());
			
			messages.addAll(utility.placePCIRiserCard());
			
			messages.addAll(utility.silentlyRemoveSpecificCards());
			
			messages.addAll(utility.removeUncontrolledRepeatersAndDisk());

			utility.fixUpElectricalReferencesForIOPs();
			
			utility.addPartsToEmptyEmbeddedSlots();

			// set up default HMC console selections
			utility.setHMCDefaultConsole();

			// try to get a good assignment of virtual CTL-device and VTerminal slots.
			messages.addAll(utility.fixupOneToManyVirtualSlotReferences());

			//renumber the expansion units ensuring they are in slot order.
			utility.orderAndRenameExpansionUnits();

			// change 5787 units to 5786 units
			List <ValidationMessage> subsystemMessages = utility.change5787UnitsTo5786();
			messages.addAll(subsystemMessages);
		
			SystemMessages systemMessages = new SystemMessages(getLocale());
			messages.addAll(systemMessages.generateReducedCostIdentificationMessages(system));
			

			// update the audit logs
			utility.modifyAuditLogs();
			if (logTime)
				java.lang.System.out.println("CSDML fixup time: "+(java.lang.System.currentTimeMillis()-startTime));
				
			try{
				// Loads the plan from the fixed-up data store, passing along the accumulated
				// messages.
				DataSource.load(sp, dataStore, messages);
			} catch (ValidationException ve) {
				ve.printStackTrace();
				ValidationMessage errorAdvice = ValidationMessage.createErrorMessage(
						"RT_ERROR_CONVERTING",
						getMessage("RT_ERROR_CONVERTING"), 
						null);
				List <ValidationMessage> resultMessages = new ArrayList <ValidationMessage> ();
				resultMessages.add(errorAdvice);
					result = new ActionResult(resultMessages, null);		

				return result;
			} catch (InsulationConversionException ice) {
				ice.printStackTrace();
				ValidationMessage errorAdvice = ValidationMessage.createErrorMessage(
						"RT_ERROR_CONVERTING",
						getMessage("RT_ERROR_CONVERTING"), 
						null);
				List <ValidationMessage> resultMessages = new ArrayList <ValidationMessage> ();
				resultMessages.add(errorAdvice);
					result = new ActionResult(resultMessages, null);		

				return result;
			}
			// If validation returns a different plan, its contents are moved into the existing
			// plan so callers keep the same SystemPlan reference; both data stores of the plan are
			// then set to null.
			SystemPlan newSysPlan = LVTLinkage.validateAndRemoveInvalidParts(sp);
			if (newSysPlan != sp) {
				sp.moveContents(newSysPlan);
			}
			((SystemPlanSetter)sp).setDataStore(null);;
			((SystemPlanSetter)sp).setOriginalDataStore(null);;

			result = ACTION_OK;
			
		} finally {
			mu.actionComplete(result);

		}			
		return result;
	}

	/**
	 * Finish import
	 */	
	public ActionResult finalizeImport() 
	throws  ActionFailedException
	{
		// The first step's result is ignored and only the second step's result is returned; the
		// order matters because the second step sets the plan's data stores to null.
		importThroughDASDPlacement();
		return importFromDASDPlacementThroughCSDMLConversion();
	}

	/**
	 * Convert Partitions for Copying to the New System.
	 */	
	public ActionResult convertPartitionsForCopying() 
	throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		try {
			mu.actionInit(false, "convertPartitionsForCopying", null, 
					new Object [] {}, 
					new String [] {}, 
					new boolean [] {},
					new boolean [] {});
			
			SystemPlan sp = getSystemPlan(); 
			DataStore dataStore = sp.getDataStore();
			System system = CSDMLQueryUtilities.getSystem(dataStore);
			
			CSDMLEditUtilities utility = new CSDMLEditUtilities(dataStore, system, getLocale());
			ArrayList <ValidationMessage> messages = new ArrayList <ValidationMessage> ();

			// As in the import steps, processor count and virtual slot references are fixed up
			// before conversion, here with no DASD work.
			utility.fixupProcessorCount();

			messages.addAll(utility.fixupOneToManyVirtualSlotReferences());
			
			P5System system2 = null;
			try{
				// Only partitions are converted; a conversion exception is printed and leaves
				// system2 null, which is reported as a single RT_ERROR_CONVERTING message.
				system2 = new CSDMLConverter(system, messages, false, null, null).convertPartitionsOnly();
			} catch (InsulationConversionException ice) {
				ice.printStackTrace();
			}
			if (system2 == null) {
				ValidationMessage errorAdvice = ValidationMessage.createErrorMessage(
						"RT_ERROR_CONVERTING",
						getMessage("RT_ERROR_CONVERTING"), 
						null);
				List <ValidationMessage> resultMessages = new ArrayList <ValidationMessage> ();
				resultMessages.add(errorAdvice);
				result = new ActionResult(resultMessages, null);		
				return result;
			}	
			((SystemPlanSetter)sp).addSystem(system2);	

			// Success carries the new P5System as the insulation object, while the conversion
			// messages go to the plan, not the result.
			result = new ActionResult(null, null);		
			result.setInsulationObject(system2);

			// add messages to the syplan
			for (ValidationMessage msg : messages) {
				((SystemPlanSetter)sp).addUserMessage(msg);
			}
	
			return result;
		} finally {
			mu.actionComplete(result);
		}	
	}

	/**
	 * These playback overloads check the raw text for null, parse it with the inherited resolve
	 * methods, then delegate to the typed action.
	 */
	public ActionResult setProcessorFeature(String fppAsPlayback) throws InsulationConversionException, ActionFailedException {
		MethodUtilities.checkForNulls(new Object [] {fppAsPlayback}, new String [] {"processorFeature"});
		ProcessorFeature fpp = resolveP5ProcessorFeature(fppAsPlayback);
		return setProcessorFeature(fpp);
	}

	public ActionResult setSystemUnitBackplaneFeatureCodePlayback(String bfcAsPlayback) throws InsulationConversionException, ActionFailedException {
		MethodUtilities.checkForNulls(new Object [] {bfcAsPlayback}, new String [] {"featureCode"});
		String bfc = resolveString(bfcAsPlayback);
		return setSystemUnitBackplaneFeatureCode(bfc);
	}
	
	public ActionResult setSystemUnitBackplaneFeatureCodes(String bfcAsPlayback) throws InsulationConversionException, ActionFailedException {
		MethodUtilities.checkForNulls(new Object [] {bfcAsPlayback}, new String [] {"featureCodes"});
		// Example: text resolving to two codes yields a two-element list, while an empty list
		// completes as success without touching the data store.
		List<String> bfcs = resolveStrings(bfcAsPlayback);
		return setSystemUnitBackplaneFeatureCodes(bfcs);
	}

	public ActionResult choosePartitionProfilesToImport(
			String partitionIDsAsPlayback,
			String namesAsPlayback,
			String operatingSystemsAsPlayback) throws InsulationConversionException, ActionFailedException {
		MethodUtilities.checkForNulls(new Object [] {partitionIDsAsPlayback,namesAsPlayback,operatingSystemsAsPlayback}, new String [] {"partitionIDs","profileNames","operatingSystems"});
		List<Integer>partitionIDs=resolveIntegers(partitionIDsAsPlayback);
		List<String>names = resolveStrings(namesAsPlayback);
		List<OperatingSystem>operatingSystems=resolveOperatingSystems(operatingSystemsAsPlayback);
		return choosePartitionProfilesToImport(partitionIDs, names, operatingSystems);
	}
	
	public ActionResult setDoubleHighUnitPairings(
			String halfUnitsAsPlayback) throws InsulationConversionException, ActionFailedException {
		MethodUtilities.checkForNulls(new Object [] {halfUnitsAsPlayback}, new String [] {"units"});
		List<HalfUnit>units=resolveHalfUnits(halfUnitsAsPlayback);
		return setDoubleHighUnitPairings(units);
	}
}
