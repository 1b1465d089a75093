/*
 * Applies system-level edits to a system plan and records them as macro actions. Each public
 * operation comes as a pair: a String overload rejects nulls, resolves the text through the
 * inherited resolve helpers and calls the object overload. The object overload does the work
 * between a MethodUtilities init call and a complete call in a finally block. It changes the
 * planning model through the setter interfaces and copies the same change into the system's
 * LPARConfig validation model when one exists. The check methods only build ValidationMessage
 * lists, so a caller can warn before running the matching action; the largest path reshapes
 * partitions, virtual slots, storage and processor pools when IVM validation mode is switched on.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.SystemSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.AdditionalFeatureUtilities;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelMapping;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionSlotManager;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.impl.ProcessorFeatureImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Relies on state held by the superclass: getSystemPlan supplies the plan that edits go into,
 * getLocale the locale passed on to other plans, and getMessage builds message text from keys and
 * arguments.
 */
public class SystemActionsImpl extends MacroActionsImpl implements
		SystemActions, SystemPlayback {

	public SystemActionsImpl(Locale locale, SystemPlan plan) {
		super(locale, plan);
	}

	/**
	 * Every String overload follows this shape: a null argument raises NullPointerException
	 * carrying the parameter name before any lookup, then the resolved object goes to the overload
	 * that does and records the work; conversion failures surface as the declared
	 * InsulationConversionException.
	 */
	@Override
	public ActionResult createDefaultParts(String system) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return createDefaultParts(p5Sys);	
	}

	@Override
	public ActionResult createDefaultParts(P5System system) throws ActionFailedException {
		
		// result stays null until the action finishes, so if actionInit or the setter call throws,
		// actionComplete in the finally block receives null; every recorded action below uses this
		// same pattern.
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "createDefaultParts", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});
			// The setter's boolean outcome picks between the shared ACTION_OK and ACTION_FAILED
			// results instead of throwing, so a caller must inspect the returned result to see a
			// failure.
			if (((P5SystemSetter) system).createDefaultParts()) {
				result = SystemActionsImpl.ACTION_OK;
			} else {
				result = SystemActionsImpl.ACTION_FAILED;
			}
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	
	@Override
	public ActionResult createDefaultsForExpressConfiguration(String system) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return createDefaultsForExpressConfiguration(p5Sys);
		
	}
	
	@Override
	public ActionResult createDefaultsForExpressConfiguration(P5System system) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "createDefaultsForExpressConfiguration", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});
			// Same outcome mapping as createDefaultParts: the setter's boolean selects ACTION_OK
			// or ACTION_FAILED.
			if (((P5SystemSetter) system).createDefaultsForExpressConfiguration()) {
				result = SystemActionsImpl.ACTION_OK;
			} else {
				result = SystemActionsImpl.ACTION_FAILED;
			}
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	
	@Override
	public ActionResult createDefaultVirtualSlots(String system) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return createDefaultVirtualSlots(p5Sys);	
	}

	@Override
	public ActionResult createDefaultVirtualSlots(P5System system) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "createDefaultVirtualSlots", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});
			((P5SystemSetter) system).createDefaultVirtualSlots();
			
			// copy the new virtual slots to the LVT model as well
			InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
			// This action has no failure outcome of its own: once the slots are created and copied
			// to the LVT model the result is ACTION_OK, and only an exception can stop it.
			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	@Override
	public ActionResult applyPartitionDefaults(String system) throws InsulationConversionException, ActionFailedException {
	
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return applyPartitionDefaults(p5Sys);
	}

	@Override
	public ActionResult applyPartitionDefaults(P5System system) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "applyPartitionDefaults", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});
			// The planning model's setter applies the defaults to the partitions; its boolean
			// chooses between ACTION_OK and ACTION_FAILED.
			if (((P5SystemSetter) system).applyPartitionDefaults()) {
				result = SystemActionsImpl.ACTION_OK;
			} else {
				result = SystemActionsImpl.ACTION_FAILED;
			}
		} finally {
			mu.actionComplete(result);
		}
		return result;		
	}
	
	@Override
	public ActionResult addSystem(String system) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return addSystem(p5Sys);
	}
	
	@Override
	public ActionResult addSystem(P5System system) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "addSystem", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					false
				});
			((SystemPlanSetter) getSystemPlan()).addSystem(system);
			// addSystem and removeSystem return a fresh ActionResult with no messages rather than
			// the shared ACTION_OK constant.
			result = new ActionResult(null, null);
		} finally {
			mu.actionComplete(result);
		}
		return result;		
	}
	
	@Override
	public InquiryResult checkRemoveSystem(String system) throws InsulationConversionException, InquiryFailedException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return checkRemoveSystem(p5Sys);
	}
	
	@Override
	public InquiryResult checkRemoveSystem(P5System system) throws InquiryFailedException {

		InquiryResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.inquiryInit("checkRemoveSystem", new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});

			String message = null;
			String systemName = null;
			// The confirmation text differs only by whether containsAnySharedExpansionUnits is
			// true, which selects the SYSTEM_DELETE_CONFIRM_SHARED_UNITS key; either way exactly
			// one information message naming the system is returned and removal is reported as
			// possible.
			if (system.containsAnySharedExpansionUnits()) {
				systemName = system.getName();
				message = getMessage("SYSTEM_DELETE_CONFIRM_SHARED_UNITS", systemName);
			} else {
				systemName = system.getName();
				message = getMessage("SYSTEM_DELETE_CONFIRM", systemName);
			}
			
			ValidationMessage vm = ValidationMessage.createInformationMessage(message, system);
			List messages = new ArrayList();
			messages.add(vm);
			
			// if we have gotten here, then a remove is possible
			result = new InquiryResult(messages, true);
		} finally {
			mu.inquiryComplete(result);
		}
		return result;		
	}
	
	
	@Override
	public ActionResult removeSystem(String system) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System p5Sys = resolveP5System(system);
		return removeSystem(p5Sys);
	}
	
	@Override
	public ActionResult removeSystem(P5System system) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "removeSystem", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					false
				});
			((SystemPlanSetter) getSystemPlan()).removeSystem(system);
			result = new ActionResult(null, null);
		} finally {
			mu.actionComplete(result);
		}
		return result;		
	}
	
	@Override
	public ActionResult setName(String system, String name) throws InsulationConversionException, ActionFailedException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (name == null) {
			throw new NullPointerException("name");
		}
		
		// Both the system and the new name are resolved before the recorded overload runs, so the
		// recorded arguments are model objects and plain strings rather than the raw macro text.
		com.ibm.spt.insulation.System sys = resolveSystem(system);
		String newName = resolveString(name);
		
		return setName(sys, newName);
	}
	
	@Override
	public ActionResult setName(com.ibm.spt.insulation.System system, String newName) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "setName", null, new Object[] {
					system, newName
				}, new String[] {
					"system", "name"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			String sName = system.getName();
			
			// An unchanged name returns mu.noAction() early and the finally block still completes
			// the action with that result; a null current or new name skips this shortcut and
			// falls through to the uniqueness check.
			if ((sName != null) && (newName != null) && (sName.equals(newName))) {
				result = mu.noAction();
				return result;
			}
			
			// need to iterate through all systems in order to verify uniqueness
			if (!getSystemPlan().isUniqueSystemName(newName, system)) {
				// A duplicate name becomes a failed-operation result keyed
				// SYSTEM_DUPLICATE_SYSTEM_NAME with the new name as its argument, and the system
				// is left unchanged.
				result = mu.failedOperationError("SYSTEM_DUPLICATE_SYSTEM_NAME", new String[] {newName}, system);
				return result;
			}
			
			// The result is handed to mu.record before the model changes. The insulation name is
			// set first; a P5System with an LPARConfig then gets the LVT system name updated and
			// is committed to the cache so both models carry the same name.
			result = SystemActionsImpl.ACTION_OK;
			mu.record(result);

			((SystemSetter) system).setName(newName);
			
			if (system instanceof P5System) {
				P5System p5System = (P5System) system;
				if (p5System.getLPARConfig() != null) {
					p5System.getLPARConfig().setSystemName(newName);
					((P5SystemSetter) p5System).commitSystemToCache();
				}
			}
		} finally {
			mu.actionComplete(result);
		}
		return result;		
	}
	
	@Override
	public ActionResult setLabel(String system, String label) throws ActionFailedException, InsulationConversionException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (label == null) {
			throw new NullPointerException("label");
		}

		
		com.ibm.spt.insulation.System sys = resolveSystem(system);
		String newLabel = resolveString(label);
		
		return setLabel(sys, newLabel);
	}
	
	@Override
	public ActionResult setLabel(com.ibm.spt.insulation.System system, String newLabel) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "setLabel", null, new Object[] {
					system, newLabel
				}, new String[] {
					"system", "label"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			String sLabel = system.getLabel();
			
			// Same early no-op as setName, but labels need not be unique so no plan-wide check
			// follows; the LVT model stores the label as the system description.
			if ((sLabel != null) && (newLabel != null) && (sLabel.equals(newLabel))) {
				result = mu.noAction();
				return result;
			}

			((SystemSetter) system).setLabel(newLabel);
			
			if (system instanceof P5System) {
				P5System p5System = (P5System) system;
				if (p5System.getLPARConfig() != null) {
					p5System.getLPARConfig().setSystemDescription(newLabel);
					((P5SystemSetter) p5System).commitSystemToCache();
				}
			}

			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;		
	}
	
	@Override
	public ActionResult setServicePartition(String system, String partition) throws InsulationConversionException, ActionFailedException {
	
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (partition == null) {
			throw new NullPointerException("partition");
		}

		P5System p5System = resolveP5System(system);
		Partition p5Partition = resolveP5Partition(partition);
		return setServicePartition(p5System, p5Partition);
	}

	@Override
	public ActionResult setServicePartition(P5System system, Partition partition) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "setServicePartition", system, new Object[] {
					system, partition
				}, new String[] {
					"system", "partition"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, true
				});
				
			// The LVT model is given the LVT partition that InsulationToLVTConverter maps from the
			// planning partition, then the planning model is updated; getLPARConfig is
			// dereferenced directly, so this action needs a system that already has an LVT model.
			system.getLPARConfig().setServicePartition(InsulationToLVTConverter.resolvePartition(partition));
			((P5SystemSetter) system).setServicePartition(partition);
			
			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	@Override
	public ActionResult copySystem(P5System system, SystemPlan possiblyDifferentPlan) throws ActionFailedException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
        // The system must already be in this plan or IllegalStateException is thrown before
        // anything else happens.
        if (!getSystemPlan().isObjectInPlan(system)) {
            throw new IllegalStateException("The system is not in the plan.");
        }

		P5System newSystem = null;
		ActionResult result = null;

		// Copying within the same plan takes the recorded copySystem path below; only a copy into
		// another plan uses the path that follows, which creates no MethodUtilities and records
		// nothing here.
		if (possiblyDifferentPlan == getSystemPlan()) {
			return copySystem(system);
		}

		// The copy is named uniquely against the target plan, not the source plan, before it is
		// added there.
		newSystem = copyAndRenameSystem(system, possiblyDifferentPlan);
		
		((SystemPlanSetter) possiblyDifferentPlan).addSystem(newSystem);
		
		result = new ActionResult(null, null);
		result.setInsulationObject(newSystem);
		
		// The target plan's system actions are fetched with this object's locale and flagged with
		// setSaveRestoreRequired(true); the cast assumes that plan's getSystemActions returns a
		// SystemActionsImpl.
		SystemActionsImpl possiblyDifferentPlayback = (SystemActionsImpl)possiblyDifferentPlan.getSystemActions(getLocale());
		
		possiblyDifferentPlayback.setSaveRestoreRequired(true);
		
		return result;     
	}

	@Override
	public ActionResult copySystem(String system) throws ActionFailedException, InsulationConversionException {

		if (system == null) {
			throw new NullPointerException("system");
		} 
		
		P5System sys = resolveP5System(system);
		return copySystem(sys);
	}
	
	@Override
	public ActionResult copySystem(P5System system) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "copySystem", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});

			SystemPlan plan = getSystemPlan();
			
			P5System newSystem = copyAndRenameSystem(system, plan);
			((SystemPlanSetter) plan).addSystem(newSystem);
				
			result = new ActionResult(null, null);
			// The new system is returned through setInsulationObject so the caller can reach the
			// copy.
			result.setInsulationObject(newSystem);
		} finally {
			mu.actionComplete(result);
		}
		
		return result;		
	}
	
	/**
	 * Builds the copy through the source system's own copySystem, then derives a name by applying
	 * the COPY_OF message to the copy's name and appending " - N" until the plan reports the
	 * trimmed name unique. For a base text B already used in the plan, the loop tries B, then B -
	 * 2, then B - 3, taking the first free one; the stored name is the untrimmed candidate, while
	 * uniqueness is tested on the trimmed form.
	 */
	private P5System copyAndRenameSystem(P5System system, SystemPlan plan) {
		
		P5System newSystem = null;
		
		newSystem = ((P5SystemSetter)system).copySystem();
		String baseCopyName = newSystem.getName();
		baseCopyName = getMessage("COPY_OF", baseCopyName);
		String copyName = baseCopyName;
		
		// get a unique system name by appending an increasing number
		int copyNumber = 2;
		for (; !plan.isUniqueSystemName(copyName.trim()); copyName = baseCopyName + " - " + copyNumber++) {
		}

		((SystemSetter)newSystem).setName(copyName);
		return newSystem;
	}
	
	@Override
	public ActionResult setMemoryRegionSize(ProcessorFeature processorFeature, Integer newMemoryRegionSize) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
        
        try {
	        mu.actionInit(true, "setMemoryRegionSize", null, new Object[] {
					processorFeature, newMemoryRegionSize
				}, new String[] {
					"processorFeature", "size"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
	        	});

	        // When areEqual reports the requested size already matches the feature's current size,
	        // nothing changes and noAction is returned; mu.actionInitSystem runs only after this
	        // check, so a no-op call skips it.
	        if (areEqual(newMemoryRegionSize, processorFeature.getMemoryRegionSize())) {
	        	result = mu.noAction();
	        	return result;
	        }
	        
	        mu.actionInitSystem(processorFeature);
	        
	        ((ProcessorFeatureSetter) processorFeature).setMemoryRegionSize(newMemoryRegionSize);

            // The owning system is reached through getParentSystem and cast to P5System; the LVT
            // user LMB size is updated only when that system already has an LPARConfig.
            LPARConfig lvtConfig = ((P5System) processorFeature.getParentSystem()).getLPARConfig();
            if (lvtConfig != null) {
                lvtConfig.setUserLMBSize(newMemoryRegionSize);
            }

            result = SystemActionsImpl.ACTION_OK;
            // Returning from inside the try still runs actionComplete in the finally block, with
            // ACTION_OK as its argument.
            return result;
        }
        finally
        {
            mu.actionComplete(result);
        }
	}
	
	@Override
	public ActionResult setMemoryRegionSize(String processorFeature, String newMemoryRegionSize) throws InsulationConversionException, ActionFailedException {
		
		if (processorFeature == null) {
			throw new NullPointerException("processorFeature");
		}
		
		if (newMemoryRegionSize == null ) {
			throw new NullPointerException("size");
		}
		
		ProcessorFeature pf = resolveP5ProcessorFeature(processorFeature);
		Integer mrs = resolveInteger(newMemoryRegionSize);
		return setMemoryRegionSize(pf, mrs);
	}
	
	@Override
	public ActionResult setAdditionalFeatures(P5System system, List<Part> additionalFeatures, List<Integer> existsCounts, List<Integer> orderCounts, List<Integer> ugCounts) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(true, "setAdditionalFeatures", system, new Object[] {
					system, additionalFeatures, existsCounts, orderCounts, ugCounts
				}, new String[] {
					"system", "parts", "existsCounts", "orderCounts", "OEMCounts"
				}, new boolean[] {
					true, true, true, true, true
				}, new boolean[] {
					true, false, false, false, false
				});
			
			// The four lists are checked together by basicListChecks, with names matching those
			// given to actionInit; ugCounts is reported under the name OEMCounts in both places.
			List[] allLists = new List[] { additionalFeatures, existsCounts, orderCounts, ugCounts };
			String[] allParamNames = new String[] { "parts", "existsCounts", "orderCounts", "OEMCounts" };
			
			basicListChecks(allLists, allParamNames);
			// AdditionalFeatureUtilities.set both applies the change and returns problems; any
			// non-empty message list becomes the ActionResult in place of ACTION_OK, while a null
			// or empty list counts as success.
			List messages = AdditionalFeatureUtilities.set(system, additionalFeatures, existsCounts, orderCounts, ugCounts);
			
			if (messages != null && !messages.isEmpty()) {
				result = new ActionResult(messages, null);
				return result;
			}
	
			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	@Override
	public ActionResult setAdditionalFeatures(String system, String additionalFeatures, String existsCounts, String orderCounts, String ugCounts) throws InsulationConversionException, ActionFailedException {

		Object[] allObjs = new Object[] { system, additionalFeatures, existsCounts, orderCounts, ugCounts } ;
		String[] allParamNames = new String[] { "system", "parts", "existsCounts", "orderCounts", "OEMCounts" };
		
		// All five raw strings are null-checked as a group before resolution, and the resolved
		// system is checked again so a failed lookup stops here rather than reaching
		// resolveAdditionalFeatures, which is given that system.
		MethodUtilities.checkForNulls(allObjs, allParamNames);

		P5System sys = resolveP5System(system);
		MethodUtilities.checkForNulls(new Object[] { sys }, new String[] { "system" });

		// Features are resolved in the context of the resolved system, while the three count
		// strings are parsed independently into integer lists.
		List fs = resolveAdditionalFeatures(sys, additionalFeatures);
		List ec = resolveIntegers(existsCounts);
		List oc = resolveIntegers(orderCounts);
		List ug = resolveIntegers(ugCounts);
		
		return setAdditionalFeatures(sys, fs, ec, oc, ug);
	}
	
	@Override
	public ActionResult setValidationModeHMC(P5System system, Boolean enable) throws ActionFailedException {

		// The system is cast to P5SystemSetter before actionInit, and that setter is what gets
		// passed as both the target and the recorded system argument.
		P5SystemSetter setter = (P5SystemSetter) system;
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "setValidationModeHMC", setter, new Object[] {
					setter, enable
				}, new String[] {
					"system", "hmcValidationEnabled"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});
			// Enabling HMC validation clears the SDMC and IVM modes in both the LVT model and the
			// planning model, keeping the modes exclusive; disabling only clears the HMC flag and
			// leaves the others as they were. The LVT side is skipped when no LPARConfig exists,
			// but the planning flags are set in either case.
			if (setter.getLPARConfig() != null) {
				setter.getLPARConfig().setHMCValidating(enable);
				if (enable) {
					setter.getLPARConfig().setSDMCValidating(false);
	                setter.getLPARConfig().setValidationModeIVM(false);
				}
			}
		
			setter.setHmcValidationMode(enable);
			if (enable) {
				setter.setIvmValidationMode(false);
				setter.setSdmcValidationMode(false);
			}
			 
			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	@Override
	public ActionResult setValidationModeHMC(String system, String enable) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (enable == null) {
			throw new NullPointerException("hmcValidationEnabled");
		}
		
		P5System p5System = resolveP5System(system);
		Boolean enableBool = resolveBoolean(enable);
		return setValidationModeHMC(p5System, enableBool);
	}
	
	@Override
	public ActionResult setValidationModeSDMC(P5System system, Boolean enable) throws ActionFailedException {

		P5SystemSetter setter = (P5SystemSetter) system;
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "setValidationModeSDMC", setter, new Object[] {
					setter, enable
				}, new String[] {
					"system", "sdmcValidationEnabled"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			// Enabling SDMC first strips VIOS-related entities from every partition through
			// PartitionActionsImpl.removeVIOSEntities; checkSetValidationModeSDMC reports its
			// single DELETE_VIOS_CONF_FOR_SDMC message for this same case, and disabling leaves
			// partitions untouched.
			List partitions = setter.getPartitions();
			if (enable && (partitions != null)) {
				for (Iterator<Partition> it = partitions.iterator(); it.hasNext();) {
					PartitionActionsImpl.removeVIOSEntities(it.next());
				}
			}        	

			if (setter.getLPARConfig() != null) {
				setter.getLPARConfig().setSDMCValidating(enable);
				if (enable) {
					setter.getLPARConfig().setHMCValidating(false);
	                // Inside this branch enable is true, so passing !enable turns IVM validation
	                // off in the LVT model.
	                setter.getLPARConfig().setValidationModeIVM(!enable);
				}
			}
			
			setter.setSdmcValidationMode(enable);
			if (enable) {
				setter.setHmcValidationMode(false);
				setter.setIvmValidationMode(false);
			}
		
			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;

	}
	
	@Override
	public ActionResult setValidationModeSDMC(String system, String enable) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (enable == null) {
			throw new NullPointerException("sdmcValidationEnabled");
		}
		
		P5System p5System = resolveP5System(system);
		Boolean enableBool = resolveBoolean(enable);
		return setValidationModeSDMC(p5System, enableBool);
	}

	@Override
	public InquiryResult checkSetValidationModeIVM(String system, String enabled) throws InsulationConversionException, InquiryFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System sys = resolveP5System(system);
		Boolean enabledBool = resolveBoolean(enabled);
		
		return checkSetValidationModeIVM(sys, enabledBool);
	}

	@Override
	public InquiryResult checkSetValidationModeIVM(P5System system, Boolean enabled) throws InquiryFailedException {

		MethodUtilities mu = new MethodUtilities(this);
		InquiryResult result = null;
        
        try {
        	mu.inquiryInit("checkSetValidationModeIVM", new Object[] {
        			system, enabled
        		}, new String[] {
        			"system", "ivmValidationEnabled"
        		}, new boolean[] {
        			true, true
        		}, new boolean[] {
        			true, false		// only allow a system at compile-time
        		});
		
        	// the inquiry messages given here are:
        	//  If you're using serial adapters, we'll set up VIOS for console direct connect
        	//  If you're using a multipath or mirrored configuration, we'll take the first path and remove the others
        	// 	If you've got extra VLANs, we're going to set up the default IVM settings and remove the extras
        	// 	If you've got more than one shared proc pool, we're going to consolidate to a single pool
        	// 	If you've got a VIOS that is not partition 1, it will be renumbered
        	//  If you've got install sources or targets set, they'll be removed
			
			if (enabled) {
				
				// Nothing below changes the model; each scan only appends warning or information
				// messages, and when enabled is false the list is never built and result stays
				// null.
				List messages = new ArrayList();
				List partitions = system.getPartitions();

				if ((partitions != null) && !partitions.isEmpty()) {
					for (int i = 0; i < partitions.size(); i++) {
						Partition partition = (Partition) partitions.get(i);
						// A server SCSI partition running one of the three listed i5/OS levels
						// gets its own warning naming the partition, so several such partitions
						// produce several warnings.
						if (partition.isServerSCSI() &&
							( (partition.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M0) ||
							  (partition.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1) ||
							  (partition.getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0))) { 
							messages.add(ValidationMessage.createWarningMessage(getMessage("SYSTEM_REMOVE_SERVER_SCSI_SLOTS_FOR_IVM", partition.getName()), system));
						}
					}
				}
				
				String warnBackingDevices = willVirtualDisksConsolidateForIVM(system);
				if (warnBackingDevices != null) {
					messages.add(ValidationMessage.createInformationMessage(getMessage("SYSTEM_CONSOLIDATE_STORAGE_FOR_IVM", warnBackingDevices), system));
				}
				
				// multipath/mirror configurations will be removed
				boolean redundantConfig = false;
				Partition partition = null;
				// redundantConfig ends the partition and slot scans once a multipath SAN volume or
				// a mirrored backing device is found on a VIOS server virtual disk. Only VIOS
				// partitions are examined, and a scanned VIOS whose ID is not 1 adds a renumber
				// notice naming it.
				for (int s = 0; ((!redundantConfig) && (partitions != null) && (s < partitions.size())); s++) {
					partition = (Partition) partitions.get(s);
					if ((partition.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
						if (partition.getId().intValue() != 1) {
							String partitionName = partition.getName();
							String message = getMessage("SYSTEM_RENUMBER_VIOS_ID_FOR_IVM", partitionName);
							messages.add(ValidationMessage.createInformationMessage(message, system));
						}
						List vslots = partition.getVirtualSlots();
						Iterator it = (vslots == null) ? null : vslots.iterator();
						for (; (!redundantConfig && (it != null) && it.hasNext());) {
							VirtualSlot vslot = (VirtualSlot) it.next();
							
							// only virtual disk slots
							if (vslot.getType() != VirtualDisk.TYPE) { continue; }
							
							VirtualDisk vdisk = (VirtualDisk) vslot;
							// Only server-side virtual disks are inspected, since the hosted
							// storage list is read from them; SAN volumes are tested for MPIO and
							// other backing devices for mirroring.
							if (vdisk.isServer()) {
								List devices = vdisk.getHostedStorage();
								if ((devices != null) && (!devices.isEmpty())) {
									for (int d = 0; d < devices.size(); d++) {
										InsulationObject obj = (InsulationObject) devices.get(d);
										
										if (obj instanceof SANVolume) {
											SANVolume volume = (SANVolume) obj;
											if (volume.isMPIOConfigured()) {
												// when we move to IVM, we will remove these multi-path configurations
												String message = getMessage("SYSTEM_NO_REDUND_FOR_IVM");
												messages.add(ValidationMessage.createInformationMessage(message, system));
												redundantConfig = true;
											}
										} else if (obj instanceof BackingDevice) {
											BackingDevice device = (BackingDevice) obj;
											if (device.isMirroringConfigured()) {
												// when we move to IVM, we will remove these mirrored configurations
												String message = getMessage("SYSTEM_NO_REDUND_FOR_IVM");
												messages.add(ValidationMessage.createInformationMessage(message, system));
												redundantConfig = true;
											}
										}
									}
								}
							}
						}
					}
				}

				// failover configurations will be removed
				boolean redundantSea = false;
				Partition ioPartition = null;
				// Same stop-at-first pattern: any VIOS shared ethernet adapter with a control
				// channel virtual NIC yields one SYSTEM_NO_SEA_FAIL_FOR_IVM message and ends the
				// scan.
				for (int s = 0; ((!redundantSea) && (partitions != null) && (s < partitions.size())); s++) {
					ioPartition = (Partition) partitions.get(s);
					if ((ioPartition.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
						List adapters = ioPartition.getSharedEthernetAdapters();
						Iterator it = (adapters == null) ? null : adapters.iterator();
						for (; ((!redundantSea) && (it != null) && it.hasNext());) {
							SharedEthernetAdapter seAdapter = (SharedEthernetAdapter) it.next();
							if (seAdapter.getControlChannelVirtualNic() != null) {
								// when we move to IVM, we will remove these control channels
								String message = getMessage("SYSTEM_NO_SEA_FAIL_FOR_IVM");
								messages.add(ValidationMessage.createInformationMessage(message, system));
								redundantSea = true;
							}
						}
					}
				}
				
				// client partitions whose console serial slot has no peer will get a console set up
				for (int s = 0; ((partitions != null) && (s < partitions.size())); s++) {
					Partition ivmClient = (Partition) partitions.get(s);
					if ((ivmClient.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
						continue;
					} else {
						// Slot ID 0 of each non-VIOS partition is cast to VirtualSerial; a null
						// slot is skipped, and the first client whose serial slot lacks a peer
						// adds one console message and ends the loop. consolidateSystemForIVM
						// later creates the missing VIOS side of such pairs.
						VirtualSerial clientSerial = (VirtualSerial) ivmClient.getSlotWithID(0);
						if (clientSerial != null) {
							if (clientSerial.getPeer() == null) {
								String message = getMessage("SYSTEM_CONSOLE_SETUP_FOR_IVM");
								messages.add(ValidationMessage.createInformationMessage(message, system));
								break;
							}
						}
					}
				}
				
				// additional VLAN IDs on VIOS partitions will be removed
				boolean additionalVLAN = false;
				if (partitions != null) {
					for (int s = 0; ((!additionalVLAN) && (s < partitions.size())); s++) {
						Partition ioPartition2 = (Partition) partitions.get(s);
						if ((ioPartition2.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
							List vslots = ioPartition2.getVirtualSlots();
							if (vslots != null) {
								for (int v = 0; ((!additionalVLAN) && (v < vslots.size())); v++) {
									VirtualSlot vslot = (VirtualSlot) vslots.get(v);
									int slotID = vslot.getSlotID();
									// Slots 3 to 6 are the ones setValidationModeIVM strips in its
									// part 7; any virtual ethernet there with additional VLAN IDs
									// sets the flag, and a single message is added after the scan.
									if (((slotID >= 3) && (slotID <= 6)) && (vslot instanceof VirtualEthernet)) {
										VirtualEthernet vEn = (VirtualEthernet) vslot;
										if (vEn.getAdditionalVlanIDs() != null) {
											additionalVLAN = true;
										}
									}
								}
							}
						}
					}
				}
				if (additionalVLAN) {
					String message = getMessage("SYSTEM_REMOVE_ADDITIONAL_VLAN_IDS_FOR_IVM");
					messages.add(ValidationMessage.createInformationMessage(message, system));
				}
				
				// inform the user that virtual slots are renumbered
				String message = getMessage("SYSTEM_RENUMBER_VSLOTS_FOR_IVM");
				messages.add(ValidationMessage.createInformationMessage(message, system));
				
				// inform user that shared processor pools will be consolidated
				List<SharedProcessorPool> pools = system.getSharedProcessorPools();
				// pools is used without a null check, so getSharedProcessorPools must return a
				// list here; more than one pool triggers the consolidation notice, matching
				// setValidationModeIVM, which keeps only pool 0.
				if (pools.size() > 1) {
					message = getMessage("SYSTEM_CONSOLIDATE_PROC_POOLS_FOR_IVM");
					messages.add(ValidationMessage.createInformationMessage(message, system));
				}
				
				// inform the user that install sources and install targets will be removed
				String viosWithInstallSources = "";
				// VIOS names having an install source or target are joined with commas, for
				// example vios1,vios2, and a non-empty result is passed as the message argument.
				StringBuilder builder = new StringBuilder("");
				for (int s = 0; ((partitions != null) && (s < partitions.size())); s++) {
					Partition vios = (Partition) partitions.get(s);
					if ((vios.getOperatingSystem() != OperatingSystemImpl.VIOS)) {
						continue;
					} else {
						if ((vios.getInstallSource() != null) || (vios.getInstallTarget() != null)) {
							if (builder.length() > 0) {
								builder.append(',');
							}
							builder.append(vios.getName());
						}
					}
				}
				viosWithInstallSources = builder.toString();
				if (viosWithInstallSources.length() > 0) {
					message = getMessage("SYSTEM_UNCONFIGURE_INSTALL_SOURCES_AND_TARGETS_FOR_IVM", viosWithInstallSources);
					messages.add(ValidationMessage.createInformationMessage(message, system));
				}				
				
				// pass back inquiry messages
				result = new InquiryResult(messages, true);
			}
		}
		finally {
			mu.inquiryComplete(result);
		}
		
		return result;
	}

	@Override
	public InquiryResult checkSetValidationModeSDMC(String system, String enabled) throws InsulationConversionException, InquiryFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System sys = resolveP5System(system);
		Boolean enabledBool = resolveBoolean(enabled);
		
		return checkSetValidationModeSDMC(sys, enabledBool);
	}

	@Override
	public InquiryResult checkSetValidationModeSDMC(P5System system, Boolean enabled) throws InquiryFailedException {

		MethodUtilities mu = new MethodUtilities(this);
		InquiryResult result = null;
        
        try {
        	mu.inquiryInit("checkSetValidationModeSDMC", new Object[] {
        			system, enabled
        		}, new String[] {
        			"system", "sdmcValidationEnabled"
        		}, new boolean[] {
        			true, true
        		}, new boolean[] {
        			true, false		// only allow a system at compile-time
        		});
			
        	// Only enabling yields the single information message; disabling leaves result null,
        	// which is what inquiryComplete receives and the caller gets back.
        	if (enabled) {
				List messages = new ArrayList();
				String message = getMessage("DELETE_VIOS_CONF_FOR_SDMC");
				messages.add(ValidationMessage.createInformationMessage(message, system));
				result = new InquiryResult(messages, true);
			}
        } finally {
        	mu.inquiryComplete(result);
        }
        
        return result;
	}
	
	@Override
	public ActionResult setValidationModeIVM(P5System system, Boolean enabled) throws ActionFailedException {
		
		P5SystemSetter setter = (P5SystemSetter) system;
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "setValidationModeIVM", setter, new Object[] {
					setter, enabled
				}, new String[] {
					"system", "ivmValidationEnabled"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			List messages = new ArrayList();
        	// Nothing happens when the requested mode equals the current one, but an ActionResult
        	// with an empty message list is still returned. getIvmValidationMode is compared with
        	// equals, so it must not return null.
        	if (!setter.getIvmValidationMode().equals(enabled)) {

        		// part 1 - IVM-specific configuration checking
        		if (enabled.equals(Boolean.TRUE)) {

	    			// Enabling first needs DataSource.canIVMManageSystem; if that passes,
	    			// isOKForIVM supplies any blocking messages, otherwise a single
	    			// FAILED_OPERATION error naming the system is added. Any message stops the
	    			// conversion, and the messages come back in the ActionResult rather than as an
	    			// exception.
	    			if (DataSource.canIVMManageSystem(setter)) {
	    				messages.addAll(setter.isOKForIVM());
	    			} else {
	    				String message = getMessage("SYSTEM_CANNOT_SET_IVM_MANAGED", setter.getName());
	    				messages.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", setter));
	    			}
        		}
        		
        		// part 2 - no error - go ahead and make IVM conversion and turn on validationMode
	        	if (messages.isEmpty()) {
	        		
					// With an LPARConfig present, the mode flags change in both models and the
					// full conversion runs; without one, only the planning flags change and the
					// partition list is reset in the else branch below.
					if (setter.getLPARConfig() != null) {
						
			            setter.getLPARConfig().setValidationModeIVM(enabled);
		                if (enabled) {
		                	// make sure we turn off the other validation modes
							setter.getLPARConfig().setHMCValidating(false);
							setter.getLPARConfig().setSDMCValidating(false);
		                }
		                setter.setIvmValidationMode(enabled);
						if (enabled) {
							setter.setHmcValidationMode(false);
							setter.setSdmcValidationMode(false);
						}

						// part 3 - perform en masse changes to partition list to support IVM
						PartitionUtils.resetPartitionList(setter);
						
						if (enabled) {
							
							// consolidate the system for IVM and keep only the default shared processor pool
							consolidateSystemForIVM(setter);
							// After consolidateSystemForIVM removes storage redundancy and control
							// channels and pairs up client consoles, every pool except ID 0 is
							// removed and the remaining pool list is copied to the LVT model.
							List<SharedProcessorPool> pools = setter.getSharedProcessorPools();
							for (SharedProcessorPool spp : Collections.unmodifiableList(pools)) {
								if (spp.getID() != 0) {
									setter.removeSharedProcessorPool(spp);
								}
							}
							
							InsulationToLVTConverter.copySharedProcessorPoolsToLVTModel(setter);
						}
			
						// remember the last VIOS and Partition-1 on the system, since we'll need them below
		        		PartitionSetter partition = null;
		        		// partition ends as the partition with ID 1 and viosPartition as the last
		        		// VIOS in list order; both are filled only when enabling, so when
		        		// disabling part 6 is skipped because viosPartition stays null.
		        		PartitionSetter viosPartition = null;
		        				        		
		        		List partitions = setter.getPartitions();
		        		
		                for (int s = 0; ((partitions != null) && (s < partitions.size())); s++) {
		                	PartitionSetter ioPartition = (PartitionSetter) partitions.get(s);

		                	boolean isVIOS = (ioPartition.getOperatingSystem() == OperatingSystemImpl.VIOS);
		                	
		                	if (isVIOS) {
		                		List vslots = ioPartition.getVirtualSlots(); 
			                	// These flags record which of VLAN IDs 1 to 4 already have a
			                	// virtual ethernet slot on this VIOS, whatever slot number that
			                	// slot uses.
			                	boolean has_1_1Q = false, has_2_1Q = false, has_3_1Q = false, has_4_1Q = false;

			                	// part 4.1 - find which default VLANs already have a virtual ethernet slot on the VIOS partition
			                	for (int v = 0; v < vslots.size(); v++) {
			                		VirtualSlot vslot = (VirtualSlot) vslots.get(v);
			                		if (vslot instanceof VirtualEthernet) {
			                			VirtualEthernet vEth = (VirtualEthernet) vslot;
			                			switch (vEth.getVlanID()) {
			                			case 1: has_1_1Q = true; break;
			                			case 2: has_2_1Q = true; break;
			                			case 3: has_3_1Q = true; break;
			                			case 4: has_4_1Q = true; break;
			                			}
			                		}
			                	}
		        		
			                	// add default trunks to VIOS virtual slots when they don't exist
	    		                if (!has_1_1Q) {
		                			// Each missing default VLAN gets a new virtual ethernet,
		                			// created with 3 to 6 passed alongside VLAN IDs 1 to 4, whose
		                			// trunk priority comes from the system's getNextVLANTrunk for
		                			// that VLAN; the slot is added straight to the list returned
		                			// by getVirtualSlots.
		                			VirtualEthernetSetter vEth = (VirtualEthernetSetter)ILayerFactory.createVirtualEthernet(ioPartition, 3, 1);
		                			vEth.setTrunkPriority(setter.getNextVLANTrunk(1));
		                			vslots.add(vEth);
	    		                }
	    		                if (!has_2_1Q) {
		                			VirtualEthernetSetter vEth = (VirtualEthernetSetter)ILayerFactory.createVirtualEthernet(ioPartition, 4, 2);
		                			vEth.setTrunkPriority(setter.getNextVLANTrunk(2));
		                			vslots.add(vEth);
	    		                }
	    		                if (!has_3_1Q) {
		                			VirtualEthernetSetter vEth = (VirtualEthernetSetter)ILayerFactory.createVirtualEthernet(ioPartition, 5, 3);
		                			vEth.setTrunkPriority(setter.getNextVLANTrunk(3));
		                			vslots.add(vEth);
	    		                }
	    		                if (!has_4_1Q) {
		                			VirtualEthernetSetter vEth = (VirtualEthernetSetter)ILayerFactory.createVirtualEthernet(ioPartition, 6, 4);
		                			vEth.setTrunkPriority(setter.getNextVLANTrunk(4));
		                			vslots.add(vEth);
	    		                }
	    		                // end part 4.1
		                	}
		        			            				        			
	        				// calculate total virtual slots
	        			    ioPartition.getSlotManager().defaultSlotsForSystem();
	        				
	            			if (enabled.equals(Boolean.TRUE)) {
	        					
	        					if (ioPartition.getOperatingSystem().getType() == "i5/OS") {
	        						ioPartition.removeServerVirtualDisksAndMappings();
	        					}
		            			
	        					// Part 5 - set trunk priority 1 on the VIOS virtual ethernet slots
	        					
	        					if (ioPartition.getId().intValue() == 1) {
	        						partition = ioPartition;
	        					}
	        					
	        					if (isVIOS) {
	        						viosPartition = ioPartition;
	        					}
	        					
	        					if (isVIOS) {
	    			        		// Total virtual slots grow from the current count, which
	    			        		// includes any VLAN slots just added. A VIOS gets two per
	    			        		// partition in the system plus 8, so a VIOS with 6 slots in a
	    			        		// 4-partition system gets 6 + 8 + 8 = 22; any other partition
	    			        		// gets 10 more, so 2 slots become 12.
	    			        		ioPartition.setTotalVirtualSlots(ioPartition.getVirtualSlots().size() + (2 * partitions.size()) + 8);
	        					} else {
	    			        		ioPartition.setTotalVirtualSlots(ioPartition.getVirtualSlots().size() + 10);
	        					}
	        					
	        					// Every virtual ethernet slot on a VIOS, including those created
	        					// above, receives trunk priority 1 when enabling.
	        					List slots = Collections.unmodifiableList(ioPartition.getVirtualSlots());
	        	        		for (int a = 0; a < slots.size(); a++) {
	        	        			VirtualSlot vslot = (VirtualSlot) slots.get(a);
	        	        			if (vslot instanceof VirtualEthernet && isVIOS) {
	        	        				VirtualEthernetSetter vEth = (VirtualEthernetSetter)vslot;
	        	        				vEth.setTrunkPriority(1);
	        	        			}
	        	        		}
	        					
	        				} else {
	        					
	        					// Part 8 - clear VIOS trunk priorities that don't back a shared ethernet adapter
	        					
	        					List slots = Collections.unmodifiableList(ioPartition.getVirtualSlots());
	        	        		// When disabling, each VIOS virtual ethernet with no shared
	        	        		// ethernet adapter loses its trunk priority, while those backing
	        	        		// an adapter keep theirs.
	        	        		for (int a = 0; a < slots.size(); a++) {
	        	        			VirtualSlot vslot = (VirtualSlot) slots.get(a);
	        	        			if (vslot instanceof VirtualEthernet) {
	        	        				VirtualEthernet vEth = (VirtualEthernet)vslot;
	         	        				if (isVIOS && vEth.getSharedEthernetAdapter() == null) {
	        	        					((VirtualEthernetSetter)vEth).setTrunkPriority(null);
	        	        				}
	        	        			}
	        	        		}
	        				}
		                }
            			
    	        		// Part 6 - swap the IDs of the VIOS and partition 1
    	        		// and re-sort the partition list so the planning model order matches the LVT model
            			if ((viosPartition != null) && (viosPartition != partition)) {
	            			// The primary partition name is read before any ID changes so
	            			// resetPartitionList can be given it after the swap. Example: with the
	            			// VIOS at ID 3 and another partition at ID 1, that partition becomes 3
	            			// and the VIOS becomes 1, in both the planning and LVT models, where
	            			// each LVT name is set to its new ID as text.
	            			String vios1Name = PartitionUtils.getPrimaryPartitionName(setter);
	        				int viosId = viosPartition.getId();
	        				
	        				ModelMapping modelMapping = setter.getModelMapping();
	        				// Without a partition at ID 1, the VIOS simply takes ID 1 and no other
	        				// partition moves.
	        				if (partition != null) {
	            				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition1 = modelMapping.getLVTPartition(partition);
	            				if (lvtPartition1 != null) {
		            				lvtPartition1.setName(Integer.toString(viosId));
		            				lvtPartition1.setPartitionID(viosId);
	            				}
	        				}
	        				
	        				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtVIOS = modelMapping.getLVTPartition(viosPartition);
	        				if (lvtVIOS != null) {
		        				lvtVIOS.setName("1");
		        				lvtVIOS.setPartitionID(1);
	        				}

	        				if (partition != null) {
	            				partition.setId(viosId);
	        				}
	        				viosPartition.setId(1);
	        				
	        				PartitionUtils.resetPartitionList(setter, vios1Name);
	        			}

			        	if (partitions != null) {
			        		// part 7 - remove extra configuration from virtual ethernet slots 3 to 6 on each VIOS partition
			                for (int s = 0; ((partitions != null) && (s < partitions.size())); s++) {
			                	Partition ioPartition = (Partition) partitions.get(s);
			                	if ((ioPartition.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
									List vslots = ioPartition.getVirtualSlots();
									if (vslots != null) {
										for (int a = 0; a < vslots.size(); a++) {
											VirtualSlot vslot = (VirtualSlot) vslots.get(a);
											int slotID = vslot.getSlotID();
											// Runs for both enabling and disabling: each VIOS
											// virtual ethernet in slots 3 to 6 loses its
											// additional VLAN IDs and has IEEE 802.1Q turned off.
											if (((slotID >= 3) && (slotID <= 6)) && (vslot instanceof VirtualEthernet)) {
												VirtualEthernetSetter vEth = (VirtualEthernetSetter)vslot;
												vEth.setAdditionalVlanIDs(null);
												vEth.setIeee8021q(Boolean.FALSE);
											}
										}
									}
								}
			                }
		            	}
		        		// end of part 7
		        		
		                if ((partitions != null) && enabled) {
		                	// Install sources and targets are cleared on every VIOS only when
		                	// enabling, which is the case the inquiry's install-sources message
		                	// reports.
		                	for (int s = 0; s < partitions.size(); s++) {
		                		PartitionSetter ioPartition = (PartitionSetter) partitions.get(s);
		                		if (ioPartition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
		                			
		                			// if VIOS and custom disk install definitions,
									// set installSource and installTarget to null
									if (ioPartition.getInstallSource() != null) {
										ioPartition.setInstallSource(null);
									}
									if (ioPartition.getInstallTarget() != null) {
										ioPartition.setInstallTarget(null);
									}
		                		}
		                	}
		                }
			                            				        			
						// The slot changes from every part above reach the LVT model only through
						// this copy, so it must stay after the last slot edit.
						InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(setter);
					} else {
						
						// we're only changing global settings when we don't have an LVT model
						setter.setIvmValidationMode(enabled);
						setter.setHmcValidationMode(!enabled);
						setter.setSdmcValidationMode(!enabled);
        				PartitionUtils.resetPartitionList(setter);
					}
	        	}
        	}
			// messages is empty unless part 1 found a problem, so callers detect a refused switch
			// by the messages in the result.
			result = new ActionResult(messages, null);

		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	@Override
	public ActionResult setValidationModeIVM(String system, String enabled) throws InsulationConversionException, ActionFailedException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (enabled == null) {
			throw new NullPointerException("ivmValidationEnabled");
		}
		
		P5System sys = resolveP5System(system);
		Boolean enabledBool = resolveBoolean(enabled);
		
		return setValidationModeIVM(sys, enabledBool);
	}
	
	@Override
	public ActionResult setHypervisorMemoryMirroring(P5System system, Boolean value) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);

        try {
			mu.actionInit(true, "setHypervisorMemoryMirroring", system, new Object[] {
					system, value
				}, new String[] {
					"system", "hypervisorMemoryMirroringEnabled"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			List messages = new ArrayList();
			// No change is made when the value matches the current setting. Turning mirroring on
			// fails with a FAILED_OPERATION error when supportsHypervisorMemoryMirroring is false,
			// while turning it off needs no check; both models are updated only when no error was
			// found.
			if (!system.getHypervisorMemoryMirroring().equals(value)) {
				
				// turning mirroring on is only allowed when the system supports it
        		if ((value.equals(Boolean.TRUE))) {
				
	    			if (!system.supportsHypervisorMemoryMirroring()) {
	    				String message = getMessage("SYSTEM_CANNOT_SET_HYPERVISOR_MEMORY_MIRRORING", system.getName());
	    				messages.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", system));
	    			}
        		}
        		
	        	if (messages.isEmpty()) {
	        		if (system.getLPARConfig() != null) {
	        			system.getLPARConfig().setHypervisorMemoryMirroring(value);
	        		}
	    			((P5SystemSetter)system).setHypervisorMemoryMirroring(value);
	        	}
			}

			result = new ActionResult(messages, null);
		} finally {
			mu.actionComplete(result);
		}
		
		return result;
	}
	
	@Override
	public ActionResult setHypervisorMemoryMirroring(String system, String value) throws InsulationConversionException, ActionFailedException { 

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (value == null) {
			throw new NullPointerException("hypervisorMemoryMirroringEnabled");
		}
		
		P5System sys = resolveP5System(system);
		Boolean valueBool = resolveBoolean(value);
		return setHypervisorMemoryMirroring(sys, valueBool);
	}

	@Override
	public ActionResult distributeProcessorsToPartitions(String system) throws InsulationConversionException, ActionFailedException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		P5System sys = resolveP5System(system);
		return distributeProcessorsToPartitions(sys);
	}

	@Override
	public ActionResult distributeProcessorsToPartitions(P5System system) throws ActionFailedException {
		
		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {
			mu.actionInit(false, "distributeProcessorsToPartitions", system, new Object[] {
					system
				}, new String[] {
					"system"
				}, new boolean[] {
					true
				}, new boolean[] {
					true		// only allow a system at compile-time
				});
			
			// The setter decides how processors are spread across partitions; its boolean picks
			// ACTION_OK or ACTION_FAILED.
			boolean distributed = ((P5SystemSetter) system).distributeProcessors();
			if (distributed) {
				result = SystemActionsImpl.ACTION_OK;	
			} else {
				result = SystemActionsImpl.ACTION_FAILED;
			}
			
		} finally {
			mu.actionComplete(result);
		}

		return result;
	}
	
	@Override
	public InquiryResult checkSetSystemAttributes(String system, String processorFeatureString, String systemUnitGroup, String numberOfProcessors, String totalMemory, String rackID) throws InquiryFailedException, InsulationConversionException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (processorFeatureString == null) {
			throw new NullPointerException("processorFeature");
		}
		
		if (systemUnitGroup == null) {
			throw new NullPointerException("systemUnitGroup");
		}
		
		if (numberOfProcessors == null) {
			throw new NullPointerException("numberOfProcessors");
		}
		
		if (totalMemory == null) {
			throw new NullPointerException("totalMemory");
		}
		
		if (rackID == null) {
			throw new NullPointerException("rackID");
		}
		
		P5System p5Sys = resolveP5System(system);
		ProcessorFeature p5ProcFeature = resolveP5ProcessorFeature(processorFeatureString);
		// The unit group string is resolved against the raw processor feature string, not the
		// resolved feature object.
		UnitGroup ug = resolveP5UnitGroup(systemUnitGroup, processorFeatureString);
		Integer numProcs = resolveInteger(numberOfProcessors);
		Double memory = resolveDouble(totalMemory);
		String rack = resolveString(rackID);
				
		return checkSetSystemAttributes(p5Sys, p5ProcFeature, ug, numProcs, memory, rack);
	}
	
	@Override
	public InquiryResult checkSetSystemAttributes(P5System system, ProcessorFeature processorFeature, UnitGroup systemUnitGroup, Integer numberOfProcessors, Double totalMemory, String rackID) throws InquiryFailedException {

		MethodUtilities mu = new MethodUtilities(this);
		InquiryResult result = null;
        
        try {
        	mu.inquiryInit("checkSetSystemAttributes", new Object[] {
        			system, processorFeature, systemUnitGroup, numberOfProcessors, totalMemory, rackID
        		}, new String[] {
        			"system", "processorFeature", "systemUnitGroup", "numberOfProcessors", "totalMemory", "rackID"
        		}, new boolean[] {
        			true, true, false, true, true, false
        		}, new boolean[] {
        			true, false, false, false, false, false		// only allow a system at compile-time
        		});

			// if this is an existing system, question the user about the change

			ProcessorFeature pfOld = system.getProcessorFeature();
			// For a system with no processor feature yet, or when a system unit group is supplied,
			// the inquiry returns null with no messages.
			if (pfOld == null) {
				// if there is a new system
				return result;
			}
			
			if (systemUnitGroup != null) {
				// if the systemUnitGroup was set
				return result;
			}
			
			List messages = new ArrayList();
			
			// Unit shrink errors and partition-count warnings are gathered into one list; an empty
			// list also yields null rather than an empty result.
			checkUnitsSizeChange(mu, system, processorFeature, pfOld, messages);
			checkPartitionsSizeChange(mu, system, processorFeature, pfOld, numberOfProcessors, messages);

			if (messages.isEmpty()) {
				return result;
			}
			result = new InquiryResult(messages, true);
			return result;
			
        } finally {
        	mu.inquiryComplete(result);
        }
	}
	
	@Override
	public ActionResult setSystemAttributes(String system, String processorFeatureString, String systemUnitGroup, String numberOfProcessors, String totalMemory, String rackID) throws ActionFailedException, InsulationConversionException {

		if (system == null) {
			throw new NullPointerException("system");
		}
		
		if (processorFeatureString == null) {
			throw new NullPointerException("processorFeature");
		}
		
		if (systemUnitGroup == null) {
			throw new NullPointerException("systemUnitGroup");
		}
		
		if (numberOfProcessors == null) {
			throw new NullPointerException("numberOfProcessors");
		}
		
		if (totalMemory == null) {
			throw new NullPointerException("totalMemory");
		}
		
		if (rackID == null) {
			throw new NullPointerException("rackID");
		}
		
		// resolve all the parameters
		P5System p5Sys = resolveP5System(system);
		ProcessorFeature p5ProcFeature = resolveP5ProcessorFeature(processorFeatureString);
		UnitGroup ug = resolveP5UnitGroup(systemUnitGroup, processorFeatureString);
		Integer numProcs = resolveInteger(numberOfProcessors);
		Double memory = resolveDouble(totalMemory);
		String rack = resolveString(rackID);
				
		return setSystemAttributes(p5Sys, p5ProcFeature, ug, numProcs, memory, rack);
	}
	
	@Override
	public ActionResult setSystemAttributes(P5System system, ProcessorFeature processorFeature, UnitGroup systemUnitGroup, Integer numberOfProcessors, Double totalMemory, String rackID) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
        
        try {
	        mu.actionInit(true, "setSystemAttributes", null, new Object[] {
	        			system, processorFeature, systemUnitGroup, numberOfProcessors, totalMemory, rackID
	        		}, new String[] {
	        			"system", "processorFeature", "systemUnitGroup", "numberOfProcessors", "totalMemory", "rackID"
	        		}, new boolean[] {
	        			true, true, false, true, true, false
	        		}, new boolean[] {
	        			true, false, false, false, false, false		// only allow a system at compile-time
	        		});

	        
			// A null processor feature marks a system being set up for the first time, which needs
			// a unit group; an existing system may omit it.
			if (system.getProcessorFeature() == null) {
				// new system?
				
				if (systemUnitGroup == null) {
					throw new NullPointerException("systemUnitGroup");
				}
				
				result = setAttributesForNewSystem(mu, system, processorFeature, systemUnitGroup, numberOfProcessors, totalMemory, rackID);
				
			} else {
				// existing system?
				
				result = setAttributesForExistingSystem(mu, system, processorFeature, systemUnitGroup, numberOfProcessors, totalMemory, rackID);
				
			}
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}
	
	/**
	 * Sets up a brand-new system: a rack ID is rejected first if the machine cannot take one, then
	 * unit group, processor count, memory and feature are set, the default OS is chosen, the LVT
	 * model is built and the attribute panel validators run. A ConfigException undoes every field
	 * set here and returns an action error; after either outcome the LVT newConfig flag is
	 * cleared, but the early rack rejection returns before the LVT model is touched.
	 */
	private ActionResult setAttributesForNewSystem(MethodUtilities mu, P5System system, ProcessorFeature processorFeature, UnitGroup systemUnitGroup, Integer numberOfProcessors, Double totalMemory, String rackID) throws ActionFailedException {
		
		ActionResult result = null;
		P5SystemSetter setter = (P5SystemSetter) system; 
		
		try {
            boolean canSetRackID = setter.canSetRackId();
            if ((rackID != null) &&	(!canSetRackID)) {
                // A rack ID for a non-rackable machine returns a hardware error before any field
                // changes, and skips the newConfig reset at the end.
                return mu.hardwareError("MACHINE_NOT_RACKABLE", null, setter);
            }

            setter.setSystemUnitGroup(systemUnitGroup);
			
			((ProcessorFeatureSetter) processorFeature).setNumProcessors(numberOfProcessors);
			((ProcessorFeatureSetter) processorFeature).setMemoryGB(totalMemory);
			setter.setProcessorFeature(processorFeature);
			
			// important to make sure the systemUnitsGroup parameter is set before getting the default OS
			setter.setPrimaryOperatingSystem(setter.getDataSource().getDefaultOperatingSystem(setter, processorFeature));
			
            if (canSetRackID) {
                setter.setRackId(rackID);
            }

            // must build LVT model before validation
			InsulationToLVTConverter.buildLVTModelForNewSystem(setter);

			LPARConfig lvtConfig = setter.getLPARConfig();
            // newConfig is set true only for the validator run and cleared after the catch block.
            lvtConfig.setNewConfig(true);
            
            PanelValidator pv = PanelValidationManager.getInstance();
            if (!pv.runAttributePanelValidators(lvtConfig)) {
                // A failed validation throws the validator's message object, which the catch below
                // turns into a rollback when it is a ConfigException.
                throw pv.getValidationMesages();
            }

    		result = SystemActionsImpl.ACTION_OK;

		} catch (ConfigException ce) {
			// Rollback clears the feature and unit group, sets the feature's processor count and
			// memory to null, clears the primary OS, and clears the rack ID when the machine
			// allows one.
			setter.setProcessorFeature(null);
			setter.setSystemUnitGroup(null);
			((ProcessorFeatureSetter) processorFeature).setNumProcessors((Integer) null);
			((ProcessorFeatureSetter) processorFeature).setMemoryGB((Double) null);
			setter.setPrimaryOperatingSystem(null);
            if (setter.canSetRackId()) {
                setter.setRackId(null);
            }
			result = mu.actionError(ce);
			
		}

		// reset the newConfig flag once the new system has been set up
		setter.getLPARConfig().setNewConfig(false);
		
		return result;
	}


	/**
	 * Changes attributes of a system that already has a processor feature. okayToChangeAttributes
	 * screens the request first; then the new values are applied, the LVT model is either rebuilt
	 * or patched with fresh SystemAttributes, and the attribute validators plus the plan's
	 * rack-status checks run. Any message restores the old rack ID and processor feature and
	 * rebuilds the LVT model; success updates system unit slot flags and partition batch CPW and
	 * commits to the cache.
	 */
	private ActionResult setAttributesForExistingSystem(MethodUtilities mu, P5System system, ProcessorFeature processorFeature, UnitGroup systemUnitGroup, Integer numberOfProcessors, Double totalMemory, String rackID) throws ActionFailedException {
		
		ActionResult result = null;
		P5SystemSetter setter = (P5SystemSetter) system; 
		
		// actionInitSystem is called only when no unit group is supplied.
		if (systemUnitGroup == null) { 
			mu.actionInitSystem(setter);
		}

		// there's already a processorFeature on this system
		ProcessorFeature pfOld = setter.getProcessorFeature();
		
		result = okayToChangeAttributes(mu, setter, processorFeature, systemUnitGroup, numberOfProcessors, totalMemory, rackID, pfOld);
		if (result != null) {
			// just outright did not pass the tests
			return result;
		}

		// The old rack ID and the unit-size comparison are captured before the setters run, since
		// the rollback and the rebuild choice below depend on the pre-change values.
		String rackIdOld = setter.getRackId();
		boolean areUnitSizesChanging = areUnitSizesChanging(setter, processorFeature, pfOld);

		if (systemUnitGroup != null) {
			setter.setSystemUnitGroup(systemUnitGroup);
		}
		((ProcessorFeatureSetter) processorFeature).setNumProcessors(numberOfProcessors);
		((ProcessorFeatureSetter) processorFeature).setMemoryGB(totalMemory);
		((ProcessorFeatureSetter) processorFeature).setMemoryRegionSize(pfOld);
		setter.setProcessorFeature(processorFeature);
		
        boolean canSetRackID = setter.canSetRackId();
        if (canSetRackID) {
            setter.setRackId(rackID);
        }
		
        // A missing LVT model is built first so the later getLPARConfig calls have a model to
        // update.
        if (setter.getLPARConfig() == null) {
        	setter.buildLVTModel(true);
        }

        // A supplied unit group rebuilds the LVT model as for a new system.
        if (systemUnitGroup != null) {
        	InsulationToLVTConverter.buildLVTModelForNewSystem(setter);
        }
        
        // A change in enclosure count needs a full rebuild; otherwise the current LPARConfig gets
        // a SystemAttributes assembled from the new feature, with memory passed in its string
        // form, for example 64.0 for a value of 64.
        if (areUnitSizesChanging) {
        	setter.buildLVTModel(true);
        } else {
        	SystemAttributes sa = new SystemAttributes();
            sa.setAdditionalSystemUnits(processorFeature.getAdditionalUnitFeaturesNamesAsArray());
            sa.setInteractiveFeature(processorFeature.getEditionFeature());
            sa.setMemory(totalMemory.toString());
            sa.setNumberOfProcessors(processorFeature.getNumProcessors());
            sa.setProcessorFeatureArray(processorFeature.getProcFeaturePerUnitAsArray());
            sa.setProcessorPackageFeature(processorFeature.getFeature());
            if (canSetRackID) {
                sa.setRackID(rackID);
            }
            sa.setValidationModeIVM(Boolean.valueOf(setter.isIvmValidationMode()));

            // The backplane feature code is looked up only when a unit group was supplied;
            // otherwise null is passed.
            String backplaneFeatureCode = null;
            if (systemUnitGroup != null) {
            	backplaneFeatureCode = InsulationToLVTConverter.getBackplaneFeature(systemUnitGroup);
            }
            sa.setFeatureCode(backplaneFeatureCode);
            setter.getLPARConfig().setSystemAttributes(sa);
        }
       

        setter.getLPARConfig().setNewConfig(false);
        
        
        // cache validation happens here
        List messages = new ArrayList();      
        PanelValidator pv = PanelValidationManager.getInstance();
        // Validator messages are converted into the shared list and the plan-wide rack status
        // messages are appended in every case, so a rack problem anywhere in the plan also
        // triggers the rollback below.
        if (!pv.runAttributePanelValidators(setter.getLPARConfig())) {
        	ValidationMessageUtils.addValidationMessagesToList(pv.getValidationMesages(), this, messages);
        }

        // add the rack status validation messages of the plan
        messages.addAll(getSystemPlan().validateRackStatus());
        
        if (!messages.isEmpty()) {
			if (canSetRackID) {
		        // reset here
				setter.setRackId(rackIdOld);
			}
			// The old rack ID and processor feature are put back, then the LVT model is rebuilt
			// from the planning model.
			setter.setProcessorFeature(pfOld);
    		setter.buildLVTModel(true);
        	result = new ActionResult(messages, null);
        } else {
        	
        	// validation passed, update the slot enabled flags of the system units
    		List sunits = setter.getSystemUnitGroup().getUnits();
    		// sunits comes from the system unit group, which must be set at this point.
    		for (int s = 0; s < sunits.size(); s++) {
    			Unit sunit = (Unit) sunits.get(s);
    			InsulationToLVTConverter.updateSlotEnabledFlags(sunit);
    		}
        	List partitions = setter.getPartitions();
        	if (partitions != null) {
        		Iterator it = partitions.iterator();
        		while(it.hasNext()) {
        			Partition partition = (Partition) it.next();
        			// Each partition's batch CPW is recomputed against the new feature and stored
        			// on its LVT partition before the system is committed to the cache.
        			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(partition);
        			lvtPartition.setBatchCPW(partition.calculateBatchCPW());
        		}
        	}
        	setter.commitSystemToCache();
        	result = SystemActionsImpl.ACTION_OK;
        }
       
		return result;
	}
	
	@Override
	public ActionResult setSystemUnitGroup(String system, String systemUnitGroup) throws ActionFailedException, InsulationConversionException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		if (systemUnitGroup == null) {
			throw new NullPointerException("systemUnitGroup");
		}

		P5System sys = resolveP5System(system);
		// the unit group is resolved against the string ID of the system's processor feature
		ProcessorFeature pf = sys.getProcessorFeature();
		// The system must already have a processor feature: its string ID, read through
		// ProcessorFeatureImpl with arguments 0 and null, is the context for resolving the unit
		// group.
		String procFeatureString = ((ProcessorFeatureImpl) pf).getStringID(0, null);
		UnitGroup ug = resolveP5UnitGroup(systemUnitGroup, procFeatureString);
		
		return setSystemUnitGroup(sys, ug);
	}
	
	@Override
	public ActionResult setSystemUnitGroup(P5System system, UnitGroup sug) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
		try {

			// a copy of the unit group parameter is passed to the action recording
			UnitGroup newUnitGroup = null;
			// A null sug is recorded as null; otherwise the copy is made with UnitGroupImpl.SYSTEM
			// as its specialization argument, while the original sug is what the system receives.
			if (sug != null) {
				List specializationArguments = new ArrayList();
				specializationArguments.add(UnitGroupImpl.SYSTEM);
				newUnitGroup = (UnitGroup)((AbstractInsulationObject)sug).copy(specializationArguments);
			}
			
			mu.actionInit(false, "setSystemUnitGroup", system, new Object[] {
					system, newUnitGroup
				}, new String[] {
					"system", "systemUnitGroup"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			((P5SystemSetter) system).setSystemUnitGroup(sug);

			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
	    }
		return result;
	}
	
	private String willVirtualDisksConsolidateForIVM(P5System system) {
		
		List partitions = system.getPartitions();

		// find the VIOS
        Iterator it = (partitions == null) ? null : partitions.iterator();
        Partition vios = null;
        for (; (it != null) && it.hasNext();) {
        	Partition partition = (Partition) it.next();
        	if (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
        		vios = partition;
        		break;
        	}
        }

        if (vios == null) {
        	return null;
        }
        
        return null;
	}
	
	/**
	 * Removes what IVM mode cannot keep, working on the first VIOS in the partition list only:
	 * storage redundancy on its server virtual disks, control channels on its shared ethernet
	 * adapters, and unpaired client consoles. Returns at once when there are no partitions or no
	 * VIOS.
	 */
	private void consolidateSystemForIVM(P5System system) {

		List partitions = system.getPartitions();
		if (partitions == null) {
			return;
		}

		// find the VIOS
        Iterator it = null;
        PartitionSetter vios = null;
        for (int p = 0; p < partitions.size(); p++) {
        	PartitionSetter partition = (PartitionSetter) partitions.get(p);
        	if (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
        		vios = partition;
        		break;
        	}
        }

        if (vios == null) {
        	return;
        }
        
        // remove multipath and mirroring from the storage hosted by the VIOS
		VirtualSlot vslot = null;
		List vslots = vios.getVirtualSlots();

		// The loop walks a snapshot copy of the VIOS slot list rather than the live list.
		it = (vslots == null) ? null : new ArrayList(vslots).iterator();
		for (; (it != null) && it.hasNext();) {
			vslot = (VirtualSlot) it.next();
			
			// only virtual disk slots
			if (vslot.getType() != VirtualDisk.TYPE) { continue; }
			
			VirtualDisk vdisk = (VirtualDisk) vslot;
			if (vdisk.isServer()) {
				List devices = vdisk.getHostedStorage();
				if ((devices != null) && (!devices.isEmpty())) {
					for (int d = 0; d < devices.size(); d++) {
						InsulationObject obj = (InsulationObject) devices.get(d);
						
						if (obj instanceof SANVolume) {
							// SAN volumes go to SANVolumeActionsImpl.unconfigureMPIO; for a
							// mirrored backing device the link is cleared on both sides, so
							// neither device still points at the other.
							SANVolumeActionsImpl.unconfigureMPIO((SANVolume) obj);
						} else if (obj instanceof BackingDevice) {
							BackingDevice device = (BackingDevice) obj;
							if (device.isMirroringConfigured()) {
								// leave only one path, like unconfigureMPIO does for SAN volumes
								((BackingDeviceSetter) device.getMirroredBackingDevice()).setMirroredBackingDevice(null);
								((BackingDeviceSetter) device).setMirroredBackingDevice(null);
							}
						}
					}
				}
			}
		}


		List adapters = vios.getSharedEthernetAdapters();

		// Every adapter's control channel virtual NIC is set to null, which is the change the
		// inquiry's SYSTEM_NO_SEA_FAIL_FOR_IVM message describes.
		it = (adapters == null) ? null : adapters.iterator();
		for (; (it != null) && it.hasNext();) {
			SharedEthernetAdapter seAdapter = (SharedEthernetAdapter) it.next();

			// eliminate control channels
			((SharedEthernetAdapterSetter) seAdapter).setControlChannelVirtualNic(null);
		}
        
        
        PartitionSlotManager vmanager = vios.getSlotManager();
        
        // give every client console serial slot without a peer a serial slot on the VIOS
		for (int s = 0; ((partitions != null) && (s < partitions.size())); s++) {
			Partition ivmClient = (Partition) partitions.get(s);
			if ((ivmClient == vios)) {
				continue;
			} else {
				VirtualSerialSetter clientSerial = (VirtualSerialSetter) ivmClient.getSlotWithID(0);
				if (clientSerial.getPeer() == null) {
					// For each non-VIOS partition whose slot 0 serial has no peer, a new serial
					// slot is created on the VIOS at the slot manager's next open serial ID, added
					// to the VIOS, and the two serials are linked to each other. Slot 0 is cast
					// and dereferenced, so every client must have a serial slot there.
					VirtualSerialSetter senderVSerial = (VirtualSerialSetter) ILayerFactory.createVirtualSerial(vios, vmanager.getNextOpenSerialSlotId(), false);
					vios.addVirtualSlot(senderVSerial);
					
					senderVSerial.setPeer(clientSerial);
					clientSerial.setPeer(senderVSerial);
				}
			}
		}
	}
	
	/**
	 * True only when the feature names differ and the data source properties give different
	 * enclosure quantities; a feature change with equal counts, for example 2 and 2, lets the
	 * caller patch the LVT model instead of rebuilding it.
	 */
	private boolean areUnitSizesChanging(P5System system, ProcessorFeature newProcessorFeature, ProcessorFeature oldProcessorFeature) {
		boolean differentUnitsSizes = false;
		String newName = newProcessorFeature.getFeature();
		String oldName = oldProcessorFeature.getFeature();
		if (!newName.equals(oldName)) {
			LPARConfigProperties properties = system.getDataSource().getProperties();
			int oldUnits = properties.getEnclosureQTY(oldName);
			int newUnits = properties.getEnclosureQTY(newName);
			if (oldUnits != newUnits) {
				differentUnitsSizes = true;
			}
		}
		return differentUnitsSizes;
	}

	/**
	 * Returns null when the change may go ahead, else the first failing result. Without a unit
	 * group, the processor-feature size change is screened by checkUnitsSizeChange; with one, a
	 * differing unit group feature is a hardware error. Partition operating systems, expansion
	 * units and rack ID are then checked in that order, stopping at the first problem.
	 */
	private ActionResult okayToChangeAttributes(MethodUtilities mu, P5System system, ProcessorFeature processorFeature, UnitGroup systemUnitGroup, Integer numberOfProcessors, Double totalMemory, String rackID, ProcessorFeature pfOld) throws ActionFailedException {
		ActionResult result;
		if (systemUnitGroup == null) {
			List messages = new ArrayList();
			// just changing the system size
			checkUnitsSizeChange(mu, system, processorFeature, pfOld, messages);
			if (!messages.isEmpty()) {
				result = new ActionResult(messages, null);	
				return result;
			}
		} else {
			// changing the SUG really means changing the size, but 
			// (1) we don't really know what the size of the group will be
			// (2) can't tell if it will cause a functional reduction to get there
			UnitGroup oldUG = system.getSystemUnitGroup();
			
			String newFeature = null;
			String oldFeature = null;
			
			if (oldUG != null) {
				oldFeature = oldUG.getFeature();
			}
			if (systemUnitGroup != null) {
				newFeature = systemUnitGroup.getFeature();
			}
			
			// The feature comparison is skipped when either side has no feature, so a system
			// without a previous unit group accepts any new one.
			if (newFeature != null && oldFeature != null) {
				if (!newFeature.equals(oldFeature)) {
					return mu.hardwareError("CANNOT_CHANGE_SYSTEM_UNIT", null, systemUnitGroup);
				}
			}
		}
		
        result = checkPartitionOSAreValid(mu, system, processorFeature);
        if (result != null) {
        	return result;
        }

		result = checkExpansionUnitsAreValid(mu, system, processorFeature);
		if (result != null) {
			return result;
		}

		
		result = okayToChangeRackID(mu, system, rackID);
		if (result != null) {
			return result;
		}

		return null;
	}

	private void checkUnitsSizeChange(MethodUtilities mu, P5System system, ProcessorFeature newProcessorFeature, ProcessorFeature oldProcessorFeature, List messages) {
		String newName = newProcessorFeature.getFeature();
		String oldName = oldProcessorFeature.getFeature();
		if (newName.equals(oldName)) {
			return;
		}
		LPARConfigProperties properties = system.getDataSource().getProperties();
		int oldUnits = properties.getEnclosureQTY(oldName);
		int newUnits = properties.getEnclosureQTY(newName);
		
		// Only a shrink matters: with 4 enclosures before and 2 after, unitsDelta is 2, and if
		// only 1 unit reports okayToRemove the error is added quoting 2; the FULL message key is
		// chosen when the system supports additional unit features.
		if (newUnits < oldUnits) {
			int possibleUnits = numberOfRemovableUnits(system);
			int unitsDelta = (oldUnits - newUnits);
			if (possibleUnits < unitsDelta) {
				
				String aMessageKey = "PROCESSOR_FEATURE_DECREASES_SYSTEM_UNITS";
				if (system.supportsAdditionalUnitFeatures()) {
					aMessageKey = "PROCESSOR_FEATURE_DECREASES_SYSTEM_UNITS_FULL"; 
				}
				String newMessage = getMessage(aMessageKey, oldProcessorFeature.getMessageString(), newProcessorFeature.getMessageString(), Integer.toString(unitsDelta));
				
				messages.add(ValidationMessage.createHardwareErrorMessage(aMessageKey, newMessage, newProcessorFeature));
			}
		}
	}
	
	private void checkPartitionsSizeChange(MethodUtilities mu, P5System system, ProcessorFeature newProcessorFeature, ProcessorFeature oldProcessorFeature, Integer newNumberOfProcessors, List messages) {
		
		String newProcFeatureString = newProcessorFeature.getFeature();
		String oldProcFeatureString = oldProcessorFeature.getFeature();
		Integer oldNumberOfProcessors = oldProcessorFeature.getNumProcessors();
		
		// Skipped when both feature name and processor count are unchanged; otherwise the current
		// partition count is compared with the data source's maximum for the new feature, count,
		// primary OS and unit group. With 10 partitions and a new maximum of 8, a warning rather
		// than an error is added, quoting old and new feature, processors and partition counts.
		if (newProcFeatureString.equals(oldProcFeatureString) == true && oldNumberOfProcessors.intValue() == newNumberOfProcessors.intValue()) {
			// nothing has changed
			return;
		}		

		DataSource dataSource = system.getDataSource();
		
		int oldPartitions = system.getPartitions().size();
		int newPartitions = dataSource.getMaximumNumberOfPartitions(system, newProcessorFeature, newNumberOfProcessors, system.getPrimaryOperatingSystem(), system.getSystemUnitGroup());
		
		if (newPartitions < oldPartitions) {
			Integer oldProcs = oldProcessorFeature.getNumProcessors();
			
			String aMessageKey = "PROCESSOR_FEATURE_DECREASES_PARTITIONS";
			if (system.supportsAdditionalUnitFeatures()) {
				aMessageKey = "PROCESSOR_FEATURE_DECREASES_PARTITIONS_FULL";
			}
			String newMessage = getMessage(
					aMessageKey, 
					oldProcessorFeature.getMessageString(), oldProcs.toString(), 
					newProcessorFeature.getMessageString(), newNumberOfProcessors.toString(),
					Integer.toString(oldPartitions), Integer.toString(newPartitions));
			
			messages.add(ValidationMessage.createWarningMessage(aMessageKey, newMessage, newProcessorFeature));
		}
	}
	
	private ActionResult checkPartitionOSAreValid(MethodUtilities mu, P5System system, ProcessorFeature processorFeature) {

		List messages = new ArrayList();
		
        List validOperatingSystems = system.getDataSource().getAvailableOperatingSystems(system, processorFeature);
        
        if (system.getPartitions() != null) { 
        	Iterator it = system.getPartitions().iterator();
        	while(it.hasNext()) {
        		Partition partition = (Partition) it.next();
        		// Each partition whose OS is missing from the new feature's available list gets
        		// its own error, except a VIOS with ID 1 on a system in IVM validation mode, which
        		// is let through.
        		if (!validOperatingSystems.contains(partition.getOperatingSystem())) {
        			if (!(system.isIvmValidationMode() && (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) && (partition.getId().intValue() == 1))) {
        				messages.add(ValidationMessage.createErrorMessage("INVALID_OS_FOR_PROCESSOR_FEATURE", 
        						getMessage("INVALID_OS_FOR_PROCESSOR_FEATURE", processorFeature.getFeature(), partition.getName(), partition.getOperatingSystem().getDistro()), partition));
        			}
        		}
        	}
        }
        
        if (!messages.isEmpty()) {
        	return new ActionResult(messages, null);
        }
		
		
		return null;
	}

	
	private ActionResult checkExpansionUnitsAreValid(MethodUtilities mu, P5System system, ProcessorFeature processorFeature) {
		
		Set expansionUnitGroupsLVTNames = new HashSet();
		
		LPARConfigProperties lpc = system.getDataSource().getProperties();
		List expansionUnitGroups = system.getExpansionUnitGroups();
		if (expansionUnitGroups != null) {
			LPARConfig lparConfig = system.getLPARConfig();
			Iterator it = expansionUnitGroups.iterator();
	    	while(it.hasNext()) {
	    		UnitGroup expansionUnitGroup = (UnitGroup) it.next();
	    		
	    		// isExpansionTowerAllowed is given the system and feature as strings; each
	    		// disallowed group's LVT name goes into a set, so repeated names appear once.
	    		if (lpc.isExpansionTowerAllowed(lparConfig, system.toString(), null, expansionUnitGroup.getLVTName(), processorFeature.toString())) {
	    			// okay
	    		} else {
	    			expansionUnitGroupsLVTNames.add(expansionUnitGroup.getLVTName());
	    		}
	    	}
		}
		
		if (!expansionUnitGroupsLVTNames.isEmpty()) {		
    		// All disallowed groups share one error listing the set in its string form, for
    		// example [A, B], together with the feature and its node count.
    		List messages = Collections.singletonList(ValidationMessage.createErrorMessage("INVALID_EXP_UNIT_FOR_PROCESSOR_FEATURE", 
				getMessage("INVALID_EXP_UNIT_FOR_PROCESSOR_FEATURE", 
				processorFeature.getFeature(), processorFeature.getNumNodes().toString(), expansionUnitGroupsLVTNames.toString()), processorFeature));
	    	return new ActionResult(messages, null);
		}
		return null;
	}
	
	private int getNodes(ProcessorFeature proc) {
		Integer nodes = proc.getNumNodes();
		if (nodes == null) {
			return -1;
		} else {
			return nodes.intValue();
		}
	}

	/**
	 * Counts system units whose okayToRemove is true; the system unit group must be set, and an
	 * empty unit list gives 0.
	 */
	private int numberOfRemovableUnits(P5System system) {
		
		int result = 0;
		
		List units = system.getSystemUnitGroup().getUnits();
		for (int s = 0; s < units.size(); s++) {
			Unit unit = (Unit) units.get(s);
			if (unit.okayToRemove()) {
				result++;
			}
		}
		
		return result;
	}

	private ActionResult okayToChangeRackID(MethodUtilities mu, P5System system, String newRackID) {
		// A null or unchanged rack ID needs no check; otherwise the system's okayToChangeRackID
		// message, when present, becomes an action error.
		if (newRackID == null) {
			return null;
		}
		if (newRackID.equals(system.getRackId())) {
			return null;
		}
		
		ValidationMessage vm = system.okayToChangeRackID();
		if (vm == null) {
			return null;
		}
		
		return mu.actionError(vm);
	}
	
	@Override
	public ActionResult addSharedProcessorPool(String system, String poolID) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		if (poolID == null) {
			throw new NullPointerException("poolID");
		}
		
		P5System sys = resolveP5System(system);
		Integer poolIDInteger = resolveInteger(poolID);
		return addSharedProcessorPool(sys, poolIDInteger);
	}

	@Override
	public ActionResult addSharedProcessorPool(P5System system, Integer poolID) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);

		try {
			mu.actionInit(true, "addSharedProcessorPool", system, new Object[] {
					system, poolID
				}, new String[] {
					"system", "poolID"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			int poolIdInt = poolID.intValue();
			
			// Invalid requests throw IllegalArgumentException inside the try, so actionComplete
			// receives a null result: the platform must be Power6 or later, the ID within 1 to 63,
			// and the ID not already used.
			if (!system.getPlatform().isPower6orLater()) {
				throw new IllegalArgumentException("Cannot add shared processor pools to a non-Power6 system.");
			}
			
			if ((poolIdInt < 1) || (poolIdInt > 63)) {
				throw new IllegalArgumentException("Pool ID out of range of 1-63: " + poolID);
			}

			if (system.getSharedProcessorPool(poolIdInt) != null) {
				throw new IllegalArgumentException("Pool ID already in use in system: " + poolID);
			}
        	
			SharedProcessorPool newSPP = ILayerFactory.createSharedProcessorPool(poolID);
			String desiredName = newSPP.getName();
			String proposedName = desiredName;
			int suffix = 2;
			// The factory's default name gets a numeric suffix when taken: if that name exists the
			// loop tries name-2, then name-3, and the pool is renamed only when a suffix was
			// needed.
			for (; system.getSharedProcessorPool(proposedName) != null; proposedName = desiredName + "-" + suffix++) ;
			if (!proposedName.equals(desiredName)) {
				((SharedProcessorPoolSetter) newSPP).setName(proposedName);
			}
			((P5SystemSetter) system).addSharedProcessorPool(newSPP);

			LPARConfig config = system.getLPARConfig();
			if (config != null) { 
				// When an LVT model exists, a matching SharedProcPool with the same ID, name,
				// reserved and maximum capacity is added to it directly rather than recopying all
				// pools.
				SharedProcPool sp = new SharedProcPool(newSPP.getID(), newSPP.getName(), newSPP.getReservedCapacity(), newSPP.getMaximumCapacity());
				SharedProcPool.AddPoolToSystem(config, sp);
			}
        	
			result = new ActionResult(null, null);
			// The new pool is returned through setInsulationObject so the caller can reach it.
			result.setInsulationObject(newSPP);
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}

	@Override
	public InquiryResult checkRemoveSharedProcessorPool(String system, String id) throws InsulationConversionException, InquiryFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}
		if (id == null) {
			throw new NullPointerException("poolID");
		}

		P5System sys = resolveP5System(system);
		Integer intID = resolveInteger(id);
		return checkRemoveSharedProcessorPool(sys, intID);
	}
	
	@Override
	public InquiryResult checkRemoveSharedProcessorPool(P5System system, Integer poolID) throws InquiryFailedException {

		InquiryResult result = null;
		MethodUtilities mu = new MethodUtilities(this);

        try {
			mu.inquiryInit("checkRemoveSharedProcessorPool", new Object[] {
					system, poolID
				}, new String[] {
					"system", "poolID"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			int id = poolID.intValue();
			
			SharedProcessorPool pool = system.getSharedProcessorPool(id);
			
			// Pool 0 and unknown IDs throw instead of producing messages. Each partition in the
			// pool gets one information message naming it; a pool with no partitions returns an
			// empty list with the flag true.
			if ((pool == null) || (id == 0)) {
				throw new IllegalArgumentException("Cannot check remove of pool ID 0 or a pool that is not part of the system: " + poolID);
			}

			List messages = new ArrayList();
			List partitions = pool.getPartitions();
			for (int p = 0; (partitions != null) && (p < partitions.size()); p++) {
				Partition partition = (Partition) partitions.get(p);
				
				String message = getMessage("SYSTEM_PROC_POOL_PARTITION_TO_DEFAULT", poolID.toString(), partition.getName());
				messages.add(ValidationMessage.createInformationMessage(message, system));
			}
			
			result = new InquiryResult(messages, true);
        } finally {
        	mu.inquiryComplete(result);
        }
        
		return result;
	}

	@Override
	public ActionResult removeSharedProcessorPool(String system, String id) throws InsulationConversionException, ActionFailedException {
		
		if (system == null) {
			throw new NullPointerException("system");
		}

		if (id == null) {
			throw new NullPointerException("poolID");
		}

		P5System sys = resolveP5System(system);
		Integer intID = resolveInteger(id);
		return removeSharedProcessorPool(sys, intID);
	}
	
	@Override
	public ActionResult removeSharedProcessorPool(P5System system, Integer poolID) throws ActionFailedException {

		ActionResult result = null;
		MethodUtilities mu = new MethodUtilities(this);
		
        try {
			mu.actionInit(true, "removeSharedProcessorPool", system, new Object[] {
					system, poolID
				}, new String[] {
					"system", "poolID"
				}, new boolean[] {
					true, true
				}, new boolean[] {
					true, false		// only allow a system at compile-time
				});

			int id = poolID.intValue();
			
			if (id == 0) {
				throw new IllegalArgumentException("Cannot remove the default shared processor pool with pool ID 0");
			}
			
			SharedProcessorPool pool = system.getSharedProcessorPool(id);
			if (pool == null) {
				throw new IllegalArgumentException("Pool ID not found in system: " + poolID);
			}

			// Partitions using the pool are moved to the default pool before it is removed, so
			// none is left pointing at it; the LVT model then receives a full copy of the
			// remaining pools. getPartitions is iterated without a null check, so the system must
			// return a list.
			List partitions = system.getPartitions();
			for (Iterator itp = partitions.iterator(); itp.hasNext();) {
				Partition partition = (Partition) itp.next();
				
				if (partition.getSharedProcessorPool() == pool) {
					((PartitionSetter)partition).setSharedProcessorPoolToDefault();
				}
			}
			
			((P5SystemSetter) system).removeSharedProcessorPool(pool);
			
			if (system.getLPARConfig() != null) {
				InsulationToLVTConverter.copySharedProcessorPoolsToLVTModel(system);
			}

			result = SystemActionsImpl.ACTION_OK;
		} finally {
			mu.actionComplete(result);
		}
		return result;
	}

	
}
