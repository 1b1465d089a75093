package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.spt.fcresolution.FeatureCodeResolver;
import com.ibm.spt.fcresolution.FeatureCodeResolverFactory;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelMapping;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SystemProperties;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitGroupSetter;
import com.ibm.spt.insulation.p5.UnitSetter;
import com.ibm.spt.insulation.p5.fcr.MachineImpl;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.ExpansionUnitImpl;
import com.ibm.spt.insulation.p5.impl.PackageFeatureImpl;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Class implementing the UnitActions interface for performing macro-level P5 model actions
 */
public class UnitActionsImpl extends MacroActionsImpl
implements UnitActions, UnitPlayback {
	
	/**
	 * Constructor
	 * @param locale
	 * @param plan
	 */
	public UnitActionsImpl(Locale locale, SystemPlan plan) {
		super(locale, plan);
	}

	/**
	 * Adds a new expansion unit group to the system in this order: IASP flags, package feature,
	 * model insertion, rack check, then controlling parts. Any failure after the group has entered
	 * the model removes it again, so a failed call leaves the system without the group.
	 */
	public ActionResult addExpansionUnitGroup(P5System system,
			UnitGroup unitGroup, 
			Boolean IASPUnit1, Boolean IASPUnit2,
			PackageFeature packageFeature) throws ActionFailedException {
		
		P5SystemSetter p5SystemSetter = (P5SystemSetter) system;
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			// The copy passed to actionInit leaves out the unit, unit group and system references.
			// The units themselves receive the caller's packageFeature object.
			PackageFeature packFeature = getCopy(packageFeature);
			
			actionUtilities.actionInit(true, "addExpansionUnitGroup",
	    			p5SystemSetter,
	    			new Object[]{p5SystemSetter, unitGroup, IASPUnit1, IASPUnit2, packFeature},
	    			new String[]{"system", "unitGroup", "IASPUnit1", "IASPUnit2", "packageFeature"},
	    			new boolean[]{true, true, false, false, false},
	    			new boolean[]{true, false, false, false, false});
			
			//set IASP attributes
			List units = unitGroup.getUnits();
			// IASP flags are applied before the group enters the model. A unit that cannot take
			// IASP ends the call with ACTION_FAILED before anything is added.
			result = setIASP(units, IASPUnit1, IASPUnit2);
			if (null != result) {
				return result;
			}
			
			//set the package feature on the expansion units of the group
			for (int i=0; i < units.size(); i++) {
				Unit unit = (Unit) units.get(i);
				// Only expansion units carry a package feature. Other units in the group are
				// skipped.
				if (unit instanceof ExpansionUnit) {
					((ExpansionUnitSetter) unit).setPackageFeature(packageFeature);
				}
			}
			
			//add to the model and validate
			List<ValidationMessage> errorMsgs = addExpansionUnitGroupToModels(p5SystemSetter, unitGroup);
			List<ValidationMessage> rackMsgs = getSystemPlan().validateRackStatus();
			// When the model insertion reported no errors but the rack check fails, the group is
			// removed again and the LVT model rebuilt. When the insertion itself reported errors,
			// no removal is done here.
			if (!rackMsgs.isEmpty() && errorMsgs.isEmpty()) {
				p5SystemSetter.removeExpansionUnitGroup(unitGroup);
				p5SystemSetter.buildLVTModel(true);
			}
			// Model messages and rack messages are returned together in one result.
			if (!errorMsgs.isEmpty() || !rackMsgs.isEmpty()) {
				errorMsgs.addAll(rackMsgs);
				result = new ActionResult(errorMsgs, null);
				return result;
			}

			//the unitGroup was successfully added to the system, now assign the controlling parts
			boolean controllerResult = p5SystemSetter.createDefaultPartsIncremental(unitGroup);

			// Controlling parts are created only after validation has passed. If that step fails,
			// the group is removed and the LVT model rebuilt.
			if (!controllerResult) {
				result = ACTION_FAILED;
				p5SystemSetter.removeExpansionUnitGroup(unitGroup);
				p5SystemSetter.buildLVTModel(true);
				return result;
			}

			result = ACTION_OK;

			return result;
		}
		finally {
			// actionComplete runs on every exit. Its result is null when an exception escapes.
			actionUtilities.actionComplete(result);
		}
	}
	
	
	/**
	 * String version of addExpansionUnitGroup(P5System, UnitGroup, boolean, boolean, PackageFeature)
	 * for playback support.
	 * @param system P5System XML identification (a P5Identification node)
	 * @param unitGroup new unit group XML (a NEW_UNIT node)
	 * @param IASPUnit1 boolean XML (for playback support)
	 * @param IASPUnit2 boolean XML (for playback support)
	 * @param packageFeature package feature XML identification (a P5Identification node)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult addExpansionUnitGroup(String system, 
										String unitGroup,
										String IASPUnit1, String IASPUnit2,
										String packageFeature) throws InsulationConversionException, ActionFailedException {
		
		// Only system and unitGroup are required. The IASP and package feature strings go to their
		// resolvers as given.
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == unitGroup) {
			throw new NullPointerException("unitgroup");
		}

		P5System p5System = resolveP5System(system);
		UnitGroup p5UnitGroup = resolveNewP5ExpansionUnitGroup(unitGroup);
		Boolean p5UnitGroup1 = resolveBoolean(IASPUnit1);
		Boolean p5UnitGroup2 = resolveBoolean(IASPUnit2);
		PackageFeature p5Feature = resolveP5PackageFeature(packageFeature);
		
		ActionResult result = addExpansionUnitGroup(p5System, p5UnitGroup, p5UnitGroup1, p5UnitGroup2, p5Feature);
 		
		return result;
	}
	
	/**
	 * Returns true if the part requires IOP (Input-Output Processor) support when
	 * it's attached to an I/O adapter slot.
	 * @param part Part to check
	 * @param p5Sys system the part belongs to
	 */
	private boolean doesPartRequireIOP(Part part, P5System p5Sys) {
		// Returns true only when the feature is none of three things: IOP-less only, listed as not
		// needing IOP support, or dual-mode for this system. Dual-mode is judged against the LVT
		// name of the first unit in the system unit group, so that group must not be empty.
		LPARConfigProperties properties = p5Sys.getDataSource().getProperties();
		boolean isIOPless = properties.isIOPlessOnlyIOA(part.getFeature());
		
		// IOP Less IOA
		String systemLVTName=p5Sys.getSystemUnitGroup().getUnits().get(0).getLVTName();
		boolean isIOPSupportNeeded = properties.isIOAThatDoNotNeedIOPSupportInList(part.getFeature());
		boolean isDualModeIOA = properties.isDualModeIOAforSystem(part.getFeature(), systemLVTName);

		return ( (isIOPSupportNeeded==false) && (isIOPless==false)  && (isDualModeIOA == false));
	}
	/**
	 * Finds the nearest Input-Output Processor "above" this IOP-supporting slot on the
	 * same backplane (slots are scanned backwards from the given slot) which belongs to
	 * the same EADS slot group as the given slot.
	 *  
	 * @param slot IOP-supporting slot below (i.e. slot number greater than) the IOP
	 * @return slot IOP controlling slot, or null if none is found
	 */
	private Slot findAvailableControllingIOP (Slot slot) {
		Slot controllingSlot = null;
		Unit unit = slot.getContainingUnit();
		P5System p5System = (P5System) unit.getParentSystem();
		LPARConfigProperties properties = p5System.getDataSource().getProperties();
		
		//get the EADS slot group containing this slot
		Vector allEADsLists = properties.getEADSforTower(unit.getLVTName());
		Vector eadsSlotGroup = null;
		for (Iterator<Vector> i = allEADsLists.iterator(); i.hasNext(); ) {
			Vector openOKList = i.next();
			if (openOKList.contains(slot.getName())) {
				eadsSlotGroup = openOKList; 
				break;
			}
		}
		
		if (eadsSlotGroup == null) {
			return controllingSlot;
		}
		
		//look at all the slots in the bus
		List slotsInOpenOKBusList = slot.getBackplane().getSlots();
		for (int i = 0; i < slotsInOpenOKBusList.size(); i++) {
			Slot currentSlot = (Slot) slotsInOpenOKBusList.get(i);
			Part p = null;
			
			//keep looking until you reach the current slot
			if (currentSlot == slot) {
				for (int j=i-1; j>=0;j--) {
					currentSlot = (Slot) slotsInOpenOKBusList.get(j);
					p = currentSlot.getPart();
					
					if (p!= null && properties.isIOP(p.getFeature())){
						if ( eadsSlotGroup.contains(currentSlot.getName()) ){
							return currentSlot;
						}
					}
				}
			}
		}

		return controllingSlot;		
	}
	/**
	 * Updates the feature codes of the parts in a copied unit group to the ones resolved
	 * for the target system.
	 *
	 * @param p5System target system
	 * @param newUnitGroup copied unit group
	 * @return List ValidationMessage
	 */
	private  List<ValidationMessage> updateFeatureCodesforUnitCopy(P5System p5System, UnitGroup newUnitGroup){
		List<ValidationMessage> featureCorMessages = new ArrayList<ValidationMessage>();
		List<Slot> iopDependendSlots = new ArrayList<Slot>();
		
		// The resolver is built for the target system, so codes are resolved for its machine.
		FeatureCodeResolver fcResolver=FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(new MachineImpl(p5System));

		// go through all units, backplanes, slots in this newUnitGroup and find out about feature updates
		Iterator<Unit> uit = newUnitGroup.getUnits().iterator();
		while(uit.hasNext()){
			Unit currentUnit = uit.next();
			Iterator bpit = currentUnit.getBackplanes().iterator();
			while (bpit.hasNext()) {
				Backplane backplane = (Backplane) bpit.next();
				List<Slot> slotList = backplane.getSlots();
				for (int slotNum=0; slotNum<slotList.size();slotNum++) {
					Slot slot = slotList.get(slotNum);
					List<ValidationMessage> bpMsgs = updateFeatureCodesForSlotAndDependents(fcResolver,  slot, iopDependendSlots);
					featureCorMessages.addAll(bpMsgs);
				}
			}
		}
		
		// Each slot in iopDependendSlots is resolved again after the first pass over all slots of
		// the group. An empty list is passed so that this second pass collects nothing further.
		for (Slot slot: iopDependendSlots){
			// for these dependent slots an empty list is passed in to updateFeatureCodesForSlotAndDependents
			List <ValidationMessage> bpMsgs = updateFeatureCodesForSlotAndDependents(fcResolver,  slot, new ArrayList<Slot>());
			featureCorMessages.addAll(bpMsgs);
		}
		
		return featureCorMessages;
	}

	/**
	 * This method finds the corresponding feature code on the slot for targetOS version defined in the model.
	 * It then sets as many attributes as possible like feature code, name and controller to this newly resolved part in the slot.
	 *
	 * @param fcResolver FeatureCodeResolver
	 * @param slot Slot
	 * @param iopDependendSlots List of Slot
	 * @return List of ValidationMessage
	 */
	private List<ValidationMessage> updateFeatureCodesForSlotAndDependents(FeatureCodeResolver fcResolver,
															  Slot slot,
															  List<Slot> iopDependendSlots){
		List<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
		Backplane backplane = slot.getBackplane();
		Unit unit = backplane.getUnit();
		P5System system = unit.getSystem();

		String unitLabel = unit.getLabel();
		String backplaneLabel = backplane.getName();
		String slotLabel = slot.getName();

		DataSource dSource = system.getDataSource();
		//Get dependent slots for this slot
		Map<com.ibm.spt.fcresolution.Slot, String> fcMap = fcResolver.resolveFeatureCodeForSlotAndDepenedentSlots(unitLabel, backplaneLabel, slotLabel);
		Iterator<Map.Entry<com.ibm.spt.fcresolution.Slot, String>> eit = fcMap.entrySet().iterator();
		OperatingSystem os = null;

		while(eit.hasNext()){
			Map.Entry<com.ibm.spt.fcresolution.Slot, String> entry = eit.next();
			com.ibm.spt.fcresolution.Slot entrySlot = entry.getKey();
			String resolvedFC = entry.getValue();
			if (resolvedFC == null) {
				continue;
			}
			Slot modelSlot = (Slot) entrySlot.getModelSlot();
			PartSetter modelPartS = (PartSetter) modelSlot.getPart();
			if (modelPartS != null) {
				String modelFC = modelPartS.getFeature();
				Partition partition = modelPartS.getPartition(); //The partition should be the partition assigned
				// A part without a partition follows its controller chain. The walk stops when a
				// partition is found, when the chain ends, or when an unattached controller is
				// reached; the last case counts as UNASSIGNED_PARTITION. Every controller slot on
				// the chain is expected to hold a part.
				if ( partition == null ) {
				    // If the partition is not assigned, follow the controlling slots to find the partition assigned to them.
				    Slot controllerSlot = modelPartS.getController();
				    while ( (controllerSlot != null ) && ( partition == null )
				    		&& ( controllerSlot != Slot.UNATTACHED_CONTROLLER ) ) {
                        // lets get the back pointing link part.. and the partition assigned to that..
				        Part part = controllerSlot.getPart();
					    partition = part.getPartition();
					    controllerSlot = part.getController();
				    }
				    if (controllerSlot == Slot.UNATTACHED_CONTROLLER) {
				        partition = PartitionImpl.UNASSIGNED_PARTITION;
				    }
				}
				// The target OS comes from the part's origin OS when it has no real partition, and
				// from its partition otherwise. When no OS is found the copied part stays as it
				// was.
				if ( (partition == null) || (partition == PartitionImpl.UNASSIGNED_PARTITION) ) {
					os = modelPartS.getOriginOS();
				}
				else if (partition != null ) {
					os = partition.getOperatingSystem();
				}

				if (os != null) {
					Part newPart = null;
					// For expansion units the part is looked up with the unit passed in, so the
					// unit's context is taken into account.
					if (unit instanceof ExpansionUnit)
						newPart = dSource.getPart(resolvedFC, system, (ExpansionUnitImpl)unit, os);
					else
						newPart =  dSource.getPart(resolvedFC, system, os);
					if (newPart != null) {
						LPARConfigProperties properties = dSource.getProperties();
						boolean needsController = doesPartRequireIOP(newPart, system);
						//this newPart might want to specify a new controller
						//will specify a new controller if the old copied part did not have a controller and we need a controller or
						//if we need a controller and the old controller is not suitable.
						Slot oldController = modelPartS.getController();
						// A part without a controller gets the nearest suitable IOP, but only if
						// the new feature needs IOP support and is not itself an IOP. A part with
						// a controller keeps it, unless that controller holds an IOP and the new
						// feature no longer needs one.
						Slot newController = null;
						if (oldController == null) {
							newController = oldController;
							if (needsController && !properties.isIOP(newPart.getFeature())) {
								newController = findAvailableControllingIOP(modelSlot);
							}
						} else {
							newController = oldController;
							Part oldControllerPart = oldController.getPart();
							if (oldControllerPart != null) {
							    String controllerFeature = oldControllerPart.getFeature();
							    // we don't need a controller or we are using an IO controller to control
							    // a new card
							    // so we should not set a controller
							    if ( (properties.isIOP(controllerFeature)) && !needsController) {
							    	newController = null;
							    }
							}
						}
						// The forced values overwrite the copied part in place. Its slot and the
						// attributes not forced here stay as copied.
						modelPartS.forceFeatureCode(newPart.getFeature());
						modelPartS.forceName(newPart.getName());
						modelPartS.forceController(newController);
						// A controlled part gets a null partition. Only an uncontrolled part keeps
						// the partition found above, which may be UNASSIGNED_PARTITION.
						if (newController == null) {
						    modelPartS.setPartition(partition);
						}
						else {
						    modelPartS.setPartition(null);
						}
						modelPartS.forceAvailableForInitialOrder(newPart.isAvailableForInitialOrder());
						// An information message is produced only when the resolved feature code
						// differs from the copied one.
						if (!modelFC.equals(resolvedFC)) {
							String msg = getMessage("UNIT_COPY_FEATURE_CODE_UPDATE", unit.getUserDefinedName(),  modelSlot.getBackplane().getName(),  modelSlot.getName(), modelFC, resolvedFC);
							ValidationMessage vmsg = new ValidationMessage("INFORMATION", msg, "HARDWARE", modelSlot);
							msgs.add(vmsg);
						}
					}
				}
			}
		}

		return msgs;
	}

	/**
	 * Checks if userDefinedName is available to assign to a unit in the system,
	 * looking at the units of the system unit group and of all expansion unit groups.
	 *
	 * @param system P5System
	 * @param userDefinedName String
	 */
	private boolean isUserDefinedNameAvailable(P5System system, String userDefinedName) {

		// Names are compared with equals, so case matters. Only units in this system's system unit
		// group and expansion unit groups count. userDefinedName must be non-null.
		boolean available = true;
		// Check for each unit in the system
		for (Unit unit :system.getSystemUnitGroup().getUnits() ) {
			if ( userDefinedName.equals(unit.getUserDefinedName())) {
			    available = false;
			    break;
			}
		}
		// if the name is not used by the system units, check the expansion unit groups
		if ( available ){
			List unitGroups = system.getExpansionUnitGroups();
			if ( unitGroups != null ) {
				Iterator unitgit = unitGroups.iterator();
				while ( unitgit.hasNext() ) {
					UnitGroup ug = (UnitGroup) unitgit.next();
					Iterator uit = ug.getUnits().iterator();
					while ( uit.hasNext() ) {
						Unit u = (Unit) uit.next();
						if ( userDefinedName.equals(u.getUserDefinedName())) {
						    	available = false;
							break;
						}
					}
					if ( available == false) {
						break;
					}
				}
			}
		}
		return available;

	}

	/**
	 * Generates a unique name in the system using this format:
	 * newNameTest = "Copy of "+oldName
	 * newNameTest = "Copy of "+oldName+" ("+number+")"
	 * @param system P5System
	 * @param baseName String
	 */

	private String generateUniqueUserDefinedName(P5System system, String baseName) {
		// Returns baseName unchanged when no unit in the system uses it. Otherwise it tries "Copy
		// of " + baseName, then numbered variants starting at 2. For baseName "Drawer" with
		// "Drawer" and "Copy of Drawer" both taken, the result is "Copy of Drawer (2)". Each
		// attempt rescans all units, and the loop ends only when a free name is found. baseName
		// must not be null, since equals is called on it.
		String userDefinedName=baseName;
		//Check if exists
		if ( isUserDefinedNameAvailable(system, userDefinedName) == false ){
			userDefinedName = "Copy of "+baseName;
			// Check if exists
			if ( isUserDefinedNameAvailable(system, userDefinedName) == false ){
				int count = 2;
				do{
					userDefinedName = "Copy of "+baseName+" ("+count+")";
					count++;
				}while ( isUserDefinedNameAvailable(system, userDefinedName) ==false);
			}
		}
		return userDefinedName;
	}

	/**
	 *  Given a unit and its unitGroup compare the label and user defined name
	 *
	 * @return boolean true if a unit of the group has a label starting with the unit's label
	 *         and a user defined name equal to its own label
	 * @param originalUnit Unit
	 * @param originalUnitGroup UnitGroup
	 */
	private boolean isDefaultUnitName(Unit originalUnit, UnitGroup originalUnitGroup) {
		// Returns true when any unit of the group, not only originalUnit, has a label starting
		// with originalUnit's label and a user-defined name equal to that label. For originalUnit
		// labelled "U1": a group unit labelled "U1" and named "U1" gives true, and so does one
		// labelled "U12" and named "U12".
		Iterator it = originalUnitGroup.getUnits().iterator();
		boolean usingDefaultUDN = false;
		while ( it.hasNext() ) {
			Unit tempUnit = (Unit) it.next();
			String label = tempUnit.getLabel();
			if ( ((label.startsWith(originalUnit.getLabel())) && ( label.equals( tempUnit.getUserDefinedName()))) ) {
				usingDefaultUDN =  true;
				break;
			}
		}
		return usingDefaultUDN;
	}

	/**
	 * Checks if a part in the copy to unit has been assigned to an i5/OS partition although
	 * the part in the original unit was not assigned to an i5/OS partition.
	 * If the part requires an IOP and no IOP in the copy to unit can control it,
	 * the part's partition is set to unassigned.
	 * @param copyToUnit Unit
	 * @param originalUnit Unit
	 */

	private void fixInvalidPartitionReassignment(Unit copyToUnit, Unit originalUnit) {

		List copyToBackPlanes = copyToUnit.getBackplanes();
		List originalToBackPlanes = originalUnit.getBackplanes();

		// Backplanes and slots of the two units are paired by index, so both units must share the
		// same layout. The source slot must hold a part wherever the copied slot does.
		for (int i = 0; i < copyToBackPlanes.size(); i++){
			Backplane copyToBP = (Backplane)copyToBackPlanes.get(i);
			Backplane origBP = (Backplane)originalToBackPlanes.get(i);
			List copyToSlots = copyToBP.getSlots();
			List origSlots = origBP.getSlots();
			for (int j=0;j < copyToSlots.size(); j++) {
				Slot copyToSlot = (Slot) copyToSlots.get(j);
				Slot origSlot = (Slot) origSlots.get(j);
				Part copyToPart= copyToSlot.getPart();
				if (copyToPart != null){
					Part origPart = origSlot.getPart();
					Partition copyToPartition = copyToPart.getPartition();
					Partition origPartition = origPart.getPartition();
					// The only parts examined are copied parts that sit in a real i5/OS partition
					// while their source part sits in a non-i5/OS partition. Such a part is
					// unassigned only when it needs IOP support and no IOP of its EADS group
					// precedes it on the backplane.
					if (copyToPartition != null && origPartition != null && copyToPartition != PartitionImpl.UNASSIGNED_PARTITION) {
						OperatingSystem partitionOS = copyToPartition.getOperatingSystem();
						OperatingSystem origOS = origPartition.getOperatingSystem();
						if (partitionOS.isI5() && !origOS.isI5()) {
							P5System p5System = (P5System)copyToPart.getParentSystem();
							if (doesPartRequireIOP(copyToPart, p5System)) {
								Slot controller = findAvailableControllingIOP(copyToSlot);
								if (controller == null) {
									((PartSetter)copyToPart).setPartition(PartitionImpl.UNASSIGNED_PARTITION);
								}
							}
						}
					}
				}


			}
		}

	}
	/**
	 * Copies a list of Expansion unit groups to a p5System. The units in the unit group will be placed on the
	 * System in the same order that they appear in the list. The userDefinedDisplayOrder of each copied unit is cleared.
	 * Any controlling IOP (For low end IO attached adapters) will only be assigned if that controller is moving to the same unit as previously connected to. 
	 * @param unitGroups List
	 * @param toSystem P5System
	 * @param keepSerialNumbers Boolean
	 * @return ActionResult
	 */
	public ActionResult copyUnitGroups(List<UnitGroup> unitGroups, P5System toSystem, Boolean keepSerialNumbers) throws ActionFailedException {


		P5SystemSetter p5SystemSetter = (P5SystemSetter) toSystem ;

		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(false, "copyUnitGroups",
					p5SystemSetter,
					new Object[]{unitGroups, p5SystemSetter, keepSerialNumbers},
					new String[]{"unitGroup", "toSystem","keepSerialNumbers"},
					new boolean[]{true, true, true},
					new boolean[]{false, true, false});


	      /*
	       * Check that each unit group is valid
	       * Check that each unit inside of the unit group is valid
	       *
	       * Perform the copy of each unit group. If any of the copy attempts fail, then no model
	       * copies will be retained and result will indicate the failure.
	       * */
	      //Remove the duplicate Unit Groups
	      List newUnitGroupList = new ArrayList<UnitGroup>();
	      // Duplicates are dropped with List.contains, that is, by equals, keeping
	      // first-occurrence order. A group passed twice is copied once.
	      for ( UnitGroup unitGroup: unitGroups ) {
	    	  if (!newUnitGroupList.contains(unitGroup)){
	    		  newUnitGroupList.add(unitGroup);
	    	  }
	      }

	      for (UnitGroup unitGroup: (List<UnitGroup>) newUnitGroupList) {
	        List units = unitGroup.getUnits();
	        // All groups are validated before anything is copied, so a rejected group leaves the
	        // target system unchanged. A system unit or a shared unit anywhere in a group rejects
	        // the whole call.
	        for(int i=0;i<units.size();i++){
		        Unit unit = (Unit)units.get(i);
		        String unitId=unit.getUserDefinedName();
		        /*
		         * Cannot be a SystemUnit or a Shared Unit
		         * */
		        if (unit instanceof SystemUnit) {
		          result = actionUtilities.hardwareError("UNIT_CANNOT_COPY_SYSTEM_UNIT", new String[]{unitId},  unitGroup);
		          return result;
		        }
		        if ( (unit instanceof ExpansionUnit) && (((ExpansionUnit) unit).isShared())) {
		          result = actionUtilities.hardwareError("UNIT_CANNOT_COPY_SHARED_UNIT", new String[]{unitId}, unitGroup);
		          return result;
		        }
	        }
	        // isCopyable is tested after the per-unit checks. Its error names the group's first
	        // unit.
	        if (!unitGroup.isCopyable()) {
	          String name=unitGroup.getUnits().get(0).getUserDefinedName();
	          result = actionUtilities.hardwareError("UNIT_CANNOT_COPY_UNIT", new String[]{name}, unitGroup);
	          return result;
	        }

	        /*
	         * check that all the units in the group are valid for copying
	         * */
		    List uList = unitGroup.getUnits();
		    // Each unit must be valid on the target system and its parts valid there as well. The
		    // first failing unit ends the call.
		    for (int j=0; j<uList.size(); j++){
		    	Unit unit=(Unit)uList.get(j);
        		String unitId=unit.getUserDefinedName();
        		if (!p5SystemSetter.isExpUnitValidOnSystem(unit)) {
        			result=actionUtilities.hardwareError("UNIT_CANNOT_COPY_EXP_UNIT_TARGET_SYSTEM", new String[]{unitId}, unitGroup);
        			return result;
        		}
        		if (!p5SystemSetter.areUnitPartsValid(unit)) {
        			result=actionUtilities.hardwareError("UNIT_CANNOT_COPY_EXP_UNIT_TARGET_OS", new String[]{unitId}, unitGroup);
        			return result;
        		}
		    }
	      }
	      /*
	       Copy each unit group and add it to the target system.
	      */
	      Map copyToUnitGroupMap = new HashMap<UnitGroup,UnitGroup>();

	      // Every copy is added to the target system before the rack status check. The check
	      // therefore sees all new groups together, and one failure rolls back all of them.
	      for (UnitGroup unitGroup: (List<UnitGroup>) newUnitGroupList) {
	        UnitGroup newUnitGroup = (UnitGroup) ((UnitGroupSetter)unitGroup).copyTower();
	        List newUnits = newUnitGroup.getUnits();
	        //set the name of each copied unit and clear its userDefinedDisplayOrder
	        for(int i=0;i<newUnits.size();i++){
		  		Unit newUnit=(Unit)newUnits.get(i);
		  		// A unit that kept its default name gets a null name in the copy. A custom name is
		  		// made unique within the target system, so "Rack A" becomes "Copy of Rack A", or
		  		// "Copy of Rack A (2)" if that is taken. The copied unit is checked against the
		  		// source group's labels. Names are checked against the target as it is before this
		  		// group is added.
		  		String unitName = newUnit.getUserDefinedName();
		  		/* If the copied unit has a default unit name, we don't need to keep it after copying.
		  		 * Or, if it did not have a default unit name, we need to keep it after copying,
		  		 * then we need to generate a unique name for the new unit in the target system to avoid duplication */
	  			if (isDefaultUnitName (newUnit, unitGroup)) {
	  				((UnitSetter)newUnit).setUserDefinedName(null);
		  		} else {
		  			((UnitSetter)newUnit).setUserDefinedName(generateUniqueUserDefinedName(p5SystemSetter,unitName));
		  		}
	  			((UnitSetter)newUnit).setUserDefinedDisplayOrder(null);
				/* set the correct attribute for "available initial order" on the copied units */
				newUnit.forceAvailableForInitialOrder(p5SystemSetter.getDataSource().getProperties().
						isInitOrderable (p5SystemSetter.getType()+ '_' + p5SystemSetter.getModel(), null, newUnit.getLVTName()));
				//mark copied parts as unattached if their controller
        		//is not inside the unit being copied
				Unit oldUnit = unitGroup.getUnits().get(i);
				Iterator bpit = oldUnit.getBackplanes().iterator();
	    		while (bpit.hasNext()) {
	    			Backplane oldBP = (Backplane) bpit.next();
	    			Backplane newBP = newUnit.getBackplane(oldBP.getName());
	    			Iterator slotit = oldBP.getSlots().iterator();
		    		while (slotit.hasNext()) {
		    			Slot oldSlot = (Slot) slotit.next();
		    			Part oldPart = oldSlot.getPart();
		    			if (oldPart == null) {
		    				continue;
		    			}
		    			Slot controllingSlot = oldPart.getController();
		    			// A copied part keeps its copied controller only when that controller lies
		    			// in the same source unit, or when it had no controller at all. A part
		    			// whose controller sits in another unit is marked with
		    			// UNATTACHED_CONTROLLER in the copy, because that unit is not copied with
		    			// it. So is a part that was already unattached.
		    			if (controllingSlot != Slot.UNATTACHED_CONTROLLER) {
		    				if (controllingSlot != null) {
		    					Unit parentUnit = controllingSlot.getContainingUnit();
		    					if (parentUnit == oldUnit) {
		    						continue;
		    					}
		    				} else {
		    					continue;
		    				}
		    			}
		    			// Whenever the source slot holds a part, the copied slot with the same
		    			// backplane and slot name is expected to hold one too.
		    			PartSetter copyToPart = (PartSetter) newBP.getSlot(oldSlot.getName()).getPart();
		    			copyToPart.setController(Slot.UNATTACHED_CONTROLLER);			
		    		}
		    	}
	        }

	        p5SystemSetter.addExpansionUnitGroup(newUnitGroup);
	        copyToUnitGroupMap.put(unitGroup, newUnitGroup);
	      }
	      /*
	       * Validate the other outstanding rules with the new units in the complex
	       * */
	      List errorMsgs = getSystemPlan().validateRackStatus();
	      // On a rack failure every copy recorded in copyToUnitGroupMap is removed again. Every
	      // group was added above before this point, so the map holds a copy for each entry of
	      // newUnitGroupList.
	      if (errorMsgs != null && !errorMsgs.isEmpty()) {
	    	  result = new ActionResult(errorMsgs, null);
	    	  //remove any units that were added
		      for (UnitGroup unitGroup: (List<UnitGroup>) newUnitGroupList) {
		    	  p5SystemSetter.removeExpansionUnitGroup((UnitGroup) copyToUnitGroupMap.get(unitGroup));
		      }
		      return result;
	      }
	      // If the source system has a different platform than the target system, the feature codes
	      // of the parts have to be corrected for the target system
	      List<ValidationMessage> updateFCMessages = new ArrayList<ValidationMessage>();
	      for (UnitGroup unitGroup: (List<UnitGroup>) newUnitGroupList) {
	          	UnitGroup newUnitGroup = (UnitGroup) copyToUnitGroupMap.get(unitGroup);
	          	// keepSerialNumbers is unboxed here, so a null Boolean throws
	          	// NullPointerException. When it is false, the serial number of every copied unit
	          	// is cleared, along with the serial number of every part in its sorted slots.
	          	if (!keepSerialNumbers){
	          		List newUnitsList=newUnitGroup.getUnits();
	          		if (newUnitsList!=null){
	          			for(int i=0; i < newUnitsList.size(); i++){
		          			Unit newUnit=(Unit)newUnitsList.get(i);
		          			// the user chose to not keep any serial numbers, clear them on the unit and its parts
		          			((UnitSetter)newUnit).setSerialNumber(null);
		
		          			List slots = newUnit.getSortedSlots();
		          			if (slots != null && !slots.isEmpty()) {
		          				for (int j = 0; j < slots.size(); j++) {
		          					Slot slot = (Slot) slots.get(j);
		          					Part part = slot.getPart();
		          					if (part != null) {
		          						((PartSetter)part).setSerialNumber(null);
		          					}
		          				}
		          			}
	          			}
	          		}
	          	}
	          	//Need to reassign partitions so that we keep any reassigned partitions in copy
	          	List copyToUnitsList = newUnitGroup.getUnits();
	          	List copyFromUnitsList = unitGroup.getUnits();
	          	// Partitions are first reassigned to match the source unit's controlling slots.
	          	// fixInvalidPartitionReassignment then unassigns what the copy cannot keep, so it
	          	// must run second: it inspects the partitions set by the reassignment. Copied and
	          	// source units are paired by position.
	          	for (int i = 0; i < copyToUnitsList.size(); i++) {
	          		Unit copyToUnit = (Unit) copyToUnitsList.get(i);
	        		Unit copyFromUnit = (Unit) copyFromUnitsList.get(i);
	        		//reassign slots to match original copy units
	        		((UnitSetter)copyToUnit).reassignPartitionOfSlots(copyToUnit.getControllingSlots(), copyFromUnit);
	        		//unassign partitions that can not be kept in the copied unit
	        		fixInvalidPartitionReassignment(copyToUnit, copyFromUnit);
	          	}
	          	
	          	// Platforms are compared by reference. When they differ, the feature codes of the
	          	// copied parts are re-resolved for the target, and the resulting information
	          	// messages are returned with the result on success and on failure.
	          	if ( unitGroup.getSystem().getPlatform() != p5SystemSetter.getPlatform() ) {
		    	    List<ValidationMessage> updateMsgs = updateFeatureCodesforUnitCopy( p5SystemSetter,  newUnitGroup);
			        updateFCMessages.addAll(updateMsgs);
	          	}
	      }
	      // Expansion unit errors are read only after serial numbers, partitions and feature codes
	      // have been updated, so they reflect the copied units in their final state.
	      List<ValidationMessage> error = p5SystemSetter.getExpansionUnitErrorMessages();
	      if (error != null) {
	    	  //loop count errors from the LVT model do not prevent the copy
	    	  for (Iterator<ValidationMessage> i = error.iterator(); i.hasNext(); ) {
	    		  // Loop-count errors are recognised by comparing the message text with the LPAR
	    		  // validater's message texts, so both must come from the same message source.
	    		  // Matching entries are removed through the iterator, which alters the list
	    		  // returned by getExpansionUnitErrorMessages.
	    		  String curErrorMsg = i.next().getText();
	    		  if ( (curErrorMsg.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromAdditionalFeatures"))) 
	    			  || (curErrorMsg.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromPartsList")))
	    			  || (curErrorMsg.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromPartsList")))
	    			  || (curErrorMsg.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromAdditionalFeatures")))){
	    			  i.remove();
	    		  }
	    	  }
	      }
       	  // A null error list counts as success.
       	  if (error == null || error.isEmpty()) {
	    	  //everything is good..The actions has been performed successfully
	    	   result = new ActionResult(null, updateFCMessages);
	    	   // Only the copy of the first group is attached to the result as its insulation
	    	   // object, even when several groups were copied.
	    	   UnitGroup newUnitGroup = (UnitGroup) copyToUnitGroupMap.get( newUnitGroupList.get(0));
	    	   result.setInsulationObject((InsulationObject) newUnitGroup);
	    	   return result;
	      }
	      else {
	    	  //there are remaining errors, need to remove the new units and return the errors
		      for (UnitGroup unitGroup: (List<UnitGroup>) newUnitGroupList) {
		    	  p5SystemSetter.removeExpansionUnitGroup((UnitGroup) copyToUnitGroupMap.get(unitGroup));
		      }
		      result = new ActionResult(error, updateFCMessages);
		      return result;
	      }
		}
		finally {
			actionUtilities.actionComplete(result);
		}

	}

	/**
	 * String version of copyUnitGroups(List, P5System, Boolean) for playback support
	 * @param unitGroups P5Group XML (a NEW_UNIT_LIST XML wrapped around a list of NEW_UNIT nodes)
	 * @param toSystem the target P5System
	 * @param keepSerialNumbers boolean XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult copyUnitGroups(String unitGroups, String toSystem, String keepSerialNumbers) throws InsulationConversionException, ActionFailedException {
		if (null == toSystem) {
			throw new NullPointerException("toSystem");
		}
		if (null == unitGroups) {
			throw new NullPointerException("unitGroups");
		}
		if (null == keepSerialNumbers) {
			throw new NullPointerException("keepSerialNumbers");
		}
		P5System p5Sys = resolveP5System(toSystem);
		List<UnitGroup> unitGroupsList = resolveUnitGroups(unitGroups);
		Boolean boolean_keepSerialNumbers = resolveBoolean(keepSerialNumbers);
		return copyUnitGroups(unitGroupsList, p5Sys, boolean_keepSerialNumbers);
	}
	public ActionResult copyUnitGroup(String unitGroup, String toSystem, String keepSerialNumbers) throws InsulationConversionException, ActionFailedException {
		if (null == toSystem) {
			throw new NullPointerException("toSystem");
		}
		if (null == unitGroup) {
			throw new NullPointerException("unitGroup");
		}
		if (null == keepSerialNumbers) {
			throw new NullPointerException("keepSerialNumbers");
		}
		P5System p5Sys = resolveP5System(toSystem);
		UnitGroup p5UnitGroup = resolveP5UnitGroup(unitGroup);
		Boolean boolean_keepSerialNumbers = resolveBoolean(keepSerialNumbers);
		List<UnitGroup>unitList = Collections.singletonList(p5UnitGroup);
		return copyUnitGroups(unitList, p5Sys, boolean_keepSerialNumbers);
	}
	public ActionResult copyUnitGroup(String unitGroup, String toSystem) throws InsulationConversionException, ActionFailedException {
		if (null == toSystem) {
			throw new NullPointerException("toSystem");
		}
		if (null == unitGroup) {
			throw new NullPointerException("unitGroup");
		}
		
		P5System p5Sys = resolveP5System(toSystem);
		UnitGroup p5UnitGroup = resolveP5UnitGroup(unitGroup);
		// Without the flag, serial numbers are not kept.
		Boolean boolean_keepSerialNumbers = Boolean.valueOf(false);
		List<UnitGroup>unitList = Collections.singletonList(p5UnitGroup);
		return copyUnitGroups(unitList, p5Sys, boolean_keepSerialNumbers);
	}
	
	public ActionResult setUnitSerialNumber(Unit unit, String newSerialNumber) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(false, "setUnitSerialNumber",
	    			null,
	    			new Object[]{unit, newSerialNumber},
	    			new String[]{"unit", "serialNumber"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			//set the attribute
			String oldSerialNumber = unit.getSerialNumber();
			// A null current serial number never matches, so the change is always recorded then,
			// even when the new value is null.
			if ( (null != oldSerialNumber) && (oldSerialNumber.equals(newSerialNumber)) ) {
				result = actionUtilities.noAction();
				return result;
			}
			
			// actionInitSystem runs only after the no-op test, so an unchanged value leaves the
			// system alone.
			actionUtilities.actionInitSystem(unit);
			((UnitSetter)unit).setSerialNumber(newSerialNumber);
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	/**
	 * String version of setUnitSerialNumber(Unit, String) for playback support
	 * @param unit P5Unit XML
	 * @param newSerialNumber String XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult setUnitSerialNumber(String unit, String newSerialNumber) throws ActionFailedException, InsulationConversionException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == newSerialNumber) {
			throw new NullPointerException("serialNumber");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		String p5NewSerialNumber = resolveString(newSerialNumber);
		
		ActionResult result = setUnitSerialNumber(p5Unit, p5NewSerialNumber);
		
		return result;
	}
	
	public ActionResult setComments(Unit unit, String comments) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(true, "setComments",
	    			null,
	    			new Object[]{unit, comments},
	    			new String[]{"unit", "comments"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			//set the attribute
			String oldComments = unit.getComments();
			if ( (null != oldComments) && (oldComments.equals(comments)) ) {
				result = actionUtilities.noAction();
				return result;
			}
			
			actionUtilities.actionInitSystem(unit);
			((UnitSetter)unit).setComments(comments);
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	/**
	 * String version of setComments(Unit, String) for playback support
	 * @param unit P5Unit XML
	 * @param comments String XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult setComments(String unit, String comments) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == comments) {
			throw new NullPointerException("comments");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		String p5Comments = resolveString(comments);
		
		ActionResult result = setComments(p5Unit, p5Comments);
		
		return result;
	}	
	
	public ActionResult setInventoryStatus(Unit unit, String inventoryStatus) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(true, "setInventoryStatus",
	    			null,
	    			new Object[]{unit, inventoryStatus},
	    			new String[]{"unit", "inventoryStatus"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			//set the attribute
			String oldInventoryStatus = unit.getInventoryStatus();
			// A null current status never counts as equal, so a unit without a status always takes
			// the change.
			if ( (null != oldInventoryStatus) && (oldInventoryStatus.equals(inventoryStatus)) ) {
				result = actionUtilities.noAction();
				return result;
			}
			
			actionUtilities.actionInitSystem(unit);
			((UnitSetter)unit).setInventoryStatus(inventoryStatus);
			
			//set the inventory status in the LVT model as well
			Tower lvtTower = unit.getSystem().getModelMapping().getLVTTower(unit);
			// The LVT tower counts as existing unless the status is INVENTORY_ORDER.
			// inventoryStatus must be non-null here.
			lvtTower.setExists(  !inventoryStatus.equals("INVENTORY_ORDER") );
			
			//update HEA and embedded parts in the LVT model
			List slots = unit.getSlots();
			Iterator slotIt = (null == slots) ? (null) : (slots.iterator());
			while ( (null != slotIt) && (slotIt.hasNext()) ) {
				Slot slot = (Slot) slotIt.next();
				Part part = slot.getPart();
				// Only HEA parts and parts in embedded slots are mirrored into the LVT model. Each
				// gets 0 or 1 existing from the part's own inventory status, not the unit's.
				if ( (null != part) && (part.isHEA() || slot.isEmbedded()) ) {
					PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);
					if (null != lvtSlot) {
						com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = lvtSlot.getAssignedPart();
						if (null != lvtPart) {
							lvtPart.setNumExisting( part.getInventoryStatus().equals("INVENTORY_ORDER") ? 0 : 1 );
						}
					}
				}
			}
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
		
	}
	
	/**
	 * String version of setInventoryStatus(Unit, String) for playback support
	 * @param unit P5Unit XML
	 * @param inventoryStatus String XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult setInventoryStatus(String unit, String inventoryStatus) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == inventoryStatus) {
			throw new NullPointerException("inventoryStatus");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		String p5InventoryStatus = resolveString(inventoryStatus);
		
		ActionResult result = setInventoryStatus(p5Unit, p5InventoryStatus);
		
		return result;
	}
	
	public ActionResult setUserDefinedName(Unit unit, String userDefinedName) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(true, "setUserDefinedName",
	    			null,
	    			new Object[]{unit, userDefinedName},
	    			new String[]{"unit", "userDefinedName"},
	    			new boolean[]{true, false},
	    			new boolean[]{true, false});
			
			//set the attribute
			String oldUserDefinedName = unit.getUserDefinedName();
			// A null current name never matches, so a unit without a name always takes the change.
			if ( (null != oldUserDefinedName) && (oldUserDefinedName.equals(userDefinedName)) ) {
				result = actionUtilities.noAction();
				return result;
			}
			
			actionUtilities.actionInitSystem(unit);
			((UnitSetter)unit).setUserDefinedName(userDefinedName);
			
			//set the name in the LVT model as well
			unit.getOwningSystem().getModelMapping().getLVTTower(unit).setUserDefinedName(userDefinedName);
			
			//if we're changing a shared unit's name we need to handle the shared system unit as well,
			if (unit instanceof ExpansionUnit) {
				// For a shared unit the partner unit gets the same name, so both systems show it.
				ExpansionUnit expUnit = (ExpansionUnit)unit;
				if (expUnit.isShared()) {
					Unit sharedUnit = expUnit.getSharedUnit();
					((ExpansionUnitImpl)sharedUnit).setUserDefinedName(userDefinedName);
					sharedUnit.getOwningSystem().getModelMapping().getLVTTower(sharedUnit).setUserDefinedName(userDefinedName);
				}
			}
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
		
	}
	
	/**
	 * String version of setUserDefinedName(Unit, String) for playback support
	 * @param unit P5Unit XML
	 * @param userDefinedName String XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult setUserDefinedName(String unit, String userDefinedName) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}

		Unit p5Unit = resolveP5Unit(unit);
		// Only unit is required. A null name is passed to resolveString as given.
		String p5UserDefinedName = resolveString(userDefinedName);
		
		ActionResult result = setUserDefinedName(p5Unit, p5UserDefinedName);
		
		return result;
	}
	
	public ActionResult setExpansionUnitPackageFeature(ExpansionUnit unit, PackageFeature packageFeature) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(true, "setExpansionUnitPackageFeature",
	    			null,
	    			new Object[]{unit, packageFeature},
	    			new String[]{"unit", "feature"},
	    			new boolean[]{true, false},
	    			new boolean[]{true, false});
			
			//set the attribute
			PackageFeature oldPackageFeature = unit.getPackageFeature();
			PackageFeature newFeature = packageFeature;
			// Features are compared by code, and null-safe. Two null features, or two features
			// with the same code, count as no change.
			if (areEqual(oldPackageFeature == null ? null : oldPackageFeature.getFeature(), newFeature == null ? null : newFeature.getFeature())) {
				result = actionUtilities.noAction();
				return result;
			}
			
			actionUtilities.actionInitSystem(unit);
			
			//set the package feature in the LVT model as well
			ModelMapping modelMapping = ((P5System)unit.getParentSystem()).getModelMapping();
			Tower LVTTower = modelMapping.getLVTTower(unit);
			// The LVT tower is updated before the insulation model. A null feature clears the
			// tower's package feature code.
			LVTTower.setPackageFeatureForExpansionTower( (packageFeature == null) ? null : packageFeature.getFeature() );
			
			((ExpansionUnitSetter)unit).setPackageFeature(packageFeature); 
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	/**
	 * String version of setExpansionUnitPackageFeature(ExpansionUnit, PackageFeature) for playback support
	 * @param unit P5Unit XML
	 * @param feature String XML (for playback support)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult setExpansionUnitPackageFeature(String unit, String feature) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == feature) {
			throw new NullPointerException("feature");
		}
		
		ExpansionUnit p5Unit = resolveP5ExpansionUnit(unit);
		//resolve the package feature object
		PackageFeature p5Feature = resolveP5PackageFeature(feature);
		
		ActionResult result = setExpansionUnitPackageFeature(p5Unit, p5Feature);	
					
		return result;
	}
	
	public ActionResult shareExpansionUnitWithSystem( ExpansionUnit unit, P5System otherSystem) throws ActionFailedException  {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(false, "shareExpansionUnitWithSystem",
	    			otherSystem,
	    			new Object[]{unit,otherSystem},
	    			new String[]{"unit", "system"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, true});
			
			ExpansionUnitSetter expUnitSetter = (ExpansionUnitSetter) unit;
			List messages2 = expUnitSetter.shareToSystem(otherSystem);			
			
			// shareToSystem reports problems as messages. A null or empty list means the share
			// succeeded.
			if ((null == messages2) || (messages2.isEmpty()) ) {
				//action performed with no problems
				result = ACTION_OK;
				return result;
			}
			//action did not complete successfully
			result = new ActionResult(messages2, null);
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}	

	}
	
	public ActionResult shareExpansionUnitWithSystem(String unit, String system) throws InsulationConversionException, ActionFailedException {
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		
		P5System p5System = resolveP5System(system);
		ExpansionUnit p5Unit = resolveP5ExpansionUnit(unit);		
		
		ActionResult result = shareExpansionUnitWithSystem(p5Unit, p5System); 
				
		return result;
	}
	
	public ActionResult unshareExpansionUnit(ExpansionUnit unit) throws ActionFailedException  {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(false, "unshareExpansionUnit",
	    			null,
	    			new Object[]{unit},
	    			new String[]{"unit"},
	    			new boolean[]{true},
	    			new boolean[]{true});
			
			//can only unshare shared units
			if (!unit.isShared()) {
				result = actionUtilities.noAction();
				return result;
			}
			
			// Units that are not shared were already answered with a no-op. From here on the
			// system is changed, and unit references are invalidated before unshare runs.
			actionUtilities.actionInitSystem(unit);
			
			((P5SystemSetter)unit.getSystem()).invalidateUnitLoadSourceAndConsoles(unit);
						
			ExpansionUnitSetter expUnitSetter = (ExpansionUnitSetter) unit;		
			boolean didUnshare = expUnitSetter.unshare();
			
			if (didUnshare) {
				result = ACTION_OK;
			}
			else {
				result = ACTION_FAILED;
			}
			
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
			
	public ActionResult unshareExpansionUnit(String unit) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		
		ExpansionUnit p5ExpUnit = resolveP5ExpansionUnit(unit);
		
		ActionResult result = unshareExpansionUnit(p5ExpUnit); 
				
		return result;
	}

	public InquiryResult checkRemoveExpansionUnitGroup(P5System system, UnitGroup unitGroup) throws InquiryFailedException {
		InquiryResult result = null;
		MethodUtilities inquiryUtilities = new MethodUtilities(this);
		try {
			//check arguments against schema and setup boundary checking
			inquiryUtilities.inquiryInit("checkRemoveExpansionUnitGroup",
	    			new Object[]{system,unitGroup},
	    			new String[]{"system", "unitGroup"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, true});
			
			// The system unit group and non-removable groups return INQUIRY_OK with no warnings.
			// The remove actions report these cases as errors.
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			
			//is this the system unit group?
			if (unitGroup == system.getSystemUnitGroup()) {
				result = INQUIRY_OK;
				return result;
			}
			
			//is the custom flag set to false?
			if (!unitGroup.isRemovable()) {
				result = INQUIRY_OK;
				return result;
			}

			List ugs = new ArrayList();
			ugs.add(unitGroup);
			messages.addAll(checkRemoveExpansionUnitGroups(ugs, system));
			
			result = new InquiryResult(messages, true);
			
			return result;
		}
		finally {
			inquiryUtilities.inquiryComplete(result);
		}
	}
	
	/**
	 * String version of checkRemoveExpansionUnitGroup(P5System, UnitGroup) for playback support
	 * @param system P5System XML
	 * @param unitGroup P5Group XML 
	 * @return InquiryResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws InquiryFailedException If the inquiry fails
	 */
	public InquiryResult checkRemoveExpansionUnitGroup(String system, String unitGroup) throws InsulationConversionException, InquiryFailedException {
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == unitGroup) {
			throw new NullPointerException("unitGroup");
		}
		
		P5System p5System = resolveP5System(system);
		UnitGroup p5UnitGroup = resolveP5UnitGroup(unitGroup);
		
		InquiryResult result = checkRemoveExpansionUnitGroup(p5System, p5UnitGroup);
		
		return result;
	}
	
	public InquiryResult checkRemoveExpansionUnitGroups(P5System system, List<UnitGroup> expansionUnitGroupList) throws InquiryFailedException {
		InquiryResult result = null;
		MethodUtilities inquiryUtilities = new MethodUtilities(this);
		try {
			//check arguments against schema and setup boundary checking
			inquiryUtilities.inquiryInit("checkRemoveExpansionUnitGroups",
	    			new Object[]{system,expansionUnitGroupList},
	    			new String[]{"system", "expansionUnitGroupList"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			// A single system or non-removable group anywhere in the list makes the whole inquiry
			// return INQUIRY_OK, without warnings for the other groups.
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			
			//no need to check system unit groups
			UnitGroup systemUnitGroup = system.getSystemUnitGroup();
			//is the custom flag set to false?
			for (int index=0;index<expansionUnitGroupList.size();index++ ) {
				UnitGroup ug = expansionUnitGroupList.get(index);
				if ( ( ug == systemUnitGroup )  || (!ug.isRemovable()) ) {
					result = INQUIRY_OK;
					return result;
				}
			}
			
			messages.addAll(checkRemoveExpansionUnitGroups(expansionUnitGroupList, system));
			
			result = new InquiryResult(messages, true);
			
			return result;
		}
		finally {
			inquiryUtilities.inquiryComplete(result);
		}
	}
	
	/**
	 * String version of checkRemoveExpansionUnitGroups(P5System, List) for playback support
	 * @param system P5System XML
	 * @param expansionUnitGroupIDs String XML (a NEW_UNIT or EXPANSION_UNIT element)
	 * @return InquiryResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws InquiryFailedException If the inquiry fails
	 */
	public InquiryResult checkRemoveExpansionUnitGroups(String system, String expansionUnitGroupIDs) throws InsulationConversionException, InquiryFailedException {
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == expansionUnitGroupIDs) {
			throw new NullPointerException("expansionUnitGroupIDs");
		}
		
		P5System p5System = resolveP5System(system);
		List<UnitGroup> p5ExpansionUnitGroupList = resolveUnitGroups(expansionUnitGroupIDs);
		
		InquiryResult result = checkRemoveExpansionUnitGroups(p5System, p5ExpansionUnitGroupList);
		
		return result;
	}
	
	public ActionResult removeExpansionUnitGroup(P5System system, UnitGroup unitGroup) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			//check arguments against schema and setup boundary checking
			actionUtilities.actionInit(false, "removeExpansionUnitGroup",
	    			system,
	    			new Object[]{system,unitGroup},
	    			new String[]{"system", "unitGroup"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, true});
			
			List<ValidationMessage> messages = null;
			
			//is this the system unit group?
			UnitGroup systemUnitGroup = system.getSystemUnitGroup();
			// The first unit's name is read before any check, so the group must hold at least one
			// unit.
			String userDefinedName = unitGroup.getUnits().get(0).getUserDefinedName();
			if ( unitGroup == systemUnitGroup ) {					 
				result = actionUtilities.hardwareError("UNIT_CANNOT_REMOVE_SYSTEM_UNIT", new String[]{userDefinedName}, unitGroup);
				return result;
			}
			//is the custom flag set to false?
			if (!unitGroup.isRemovable()) {				
				result = actionUtilities.hardwareError("UNIT_CANNOT_REMOVE_INITIAL_EXPANSION_UNIT", new String[]{userDefinedName}, unitGroup);
				return result;
			}
			
			//if the policy checks fail, we can't remove the unit group.
			messages = system.testRemoveExpansionUnitGroup(unitGroup).getValidationMessageList();
			// Any policy message blocks the removal, and nothing has been changed at this point.
			if ( (null != messages) && (!(messages.isEmpty())) ) {		
				result = new ActionResult(messages, null);
				return result;
			}
			List ug = new ArrayList();
			ug.add(unitGroup);
			removeExpansionUnitGroups(ug, system);
						
			//action performed with no problems
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	/**
	 * String version of removeExpansionUnitGroup(P5System system, UnitGroup unitGroup) for playback support
	 * @param system P5System XML
	 * @param unitGroup P5Group XML (a NEW_UNIT or EXPANSION_UNIT node)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the inquiry fails
	 */
	public ActionResult removeExpansionUnitGroup(String system, String unitGroup) throws InsulationConversionException, ActionFailedException {
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == unitGroup) {
			throw new NullPointerException("unitGroup");
		}
		
		P5System p5System = resolveP5System(system);
		UnitGroup p5UnitGroup = resolveP5UnitGroup(unitGroup);
		
		ActionResult result = removeExpansionUnitGroup(p5System, p5UnitGroup);
		
		return result;
	}
	
	public ActionResult removeExpansionUnitGroups(P5System system, List<UnitGroup> expansionUnitGroupList) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			//check arguments against schema and setup boundary checking
			actionUtilities.actionInit(false, "removeExpansionUnitGroups",
	    			system,
	    			new Object[]{system,expansionUnitGroupList},
	    			new String[]{"system", "expansionUnitGroupList"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			
			StringBuilder systemUnitList = new StringBuilder();
			StringBuilder customUnitList = new StringBuilder();
			UnitGroup originalSystemUG = null;
			UnitGroup originalCustomUG = null;
			//is this the system unit group?
			UnitGroup systemUnitGroup = system.getSystemUnitGroup();
			// All offending groups are gathered before any message is built, so their names end up
			// comma-joined, such as "A,B". Each message points at the first offending group of its
			// kind.
			for ( int index= 0; index < expansionUnitGroupList.size();index++) {
				UnitGroup unitGroup = expansionUnitGroupList.get(index);
				String userDefinedName = unitGroup.getUnits().get(0).getUserDefinedName();				
				if ( unitGroup == systemUnitGroup ) {
					if (systemUnitList.length() > 0){
						systemUnitList.append(','); 
					}
					systemUnitList.append(userDefinedName);
					if (originalSystemUG == null)
						originalSystemUG = unitGroup;
				}
				//is the custom flag set to false?
				else if ( !unitGroup.isRemovable() ) {
					if (customUnitList.length() > 0) { 
						customUnitList.append(',');
					}					
					customUnitList.append(userDefinedName);
					if (originalCustomUG == null)
						originalCustomUG = unitGroup;
				}
			}
			
			String sUnitList = systemUnitList.toString();
			String cUnitList = customUnitList.toString();
			if (!"".equals(sUnitList)) {
				String msg=getMessage("UNIT_CANNOT_REMOVE_UNITS_SYSTEM_UNIT",sUnitList);
				ValidationMessage vmsg=new ValidationMessage("ERROR", msg, "FAILED_OPERATION", originalSystemUG);
				messages.add(vmsg);
			}
			if(!"".equals(cUnitList)) {
				String msg=getMessage("UNIT_CANNOT_REMOVE_UNITS_INITIAL_EXPANSION_UNIT",cUnitList);
				ValidationMessage vmsg= new ValidationMessage("ERROR", msg, "FAILED_OPERATION", originalCustomUG);
				messages.add(vmsg);
			}
			
			//if the policy checks fail, we can't remove the unit group.
			if ( messages.isEmpty()) {
				messages.addAll(system.testRemoveExpansionUnitGroup(expansionUnitGroupList).getValidationMessageList());
			}
						
			// The policy test runs only if the fixed checks passed, and removal happens only when
			// no message at all was produced. The result always wraps the message list, so an
			// empty list means success.
			if ( messages.isEmpty()) {
				removeExpansionUnitGroups(expansionUnitGroupList, system);
			}
			
			result = new ActionResult(messages, null);
			
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	/**
	 * String version of removeExpansionUnitGroups(P5System, List) for playback support
	 * @param system P5System XML
	 * @param expansionUnitGroupIDs String XML (list of NEW_UNIT or EXPANSION_UNIT nodes)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the inquiry fails
	 */
	public ActionResult removeExpansionUnitGroups(String system, String expansionUnitGroupIDs) throws InsulationConversionException, ActionFailedException {
		if (null == system) {
			throw new NullPointerException("system");
		}
		if (null == expansionUnitGroupIDs) {
			throw new NullPointerException("expansionUnitGroupIDs");
		}
		
		P5System p5System = resolveP5System(system);
		List<UnitGroup> p5ExpansionUnitGroupList = resolveUnitGroups(expansionUnitGroupIDs);
		
		ActionResult result = removeExpansionUnitGroups(p5System, p5ExpansionUnitGroupList);
		
		return result;
	}
	
	private List<ValidationMessage> addExpansionUnitGroupToModels(P5System p5System, UnitGroup unitGroup) {
		
			List units = unitGroup.getUnits();
			// Every unit must be an ExpansionUnitImpl. The first unit also receives any
			// ConfigException messages.
			ExpansionUnitImpl horizontalTower = (ExpansionUnitImpl)units.get(0);
			String LVTTowerName = null;
			String packageFeatureCodeForExpansionTower = null;
			PackageFeature packageFeatureForExpansionTower = null;
			
			//find which LVT name we're looking for and the package feature code
			ArrayList<ValidationMessage> errorMsgs = new ArrayList<ValidationMessage>();
			// A multi-unit group is built from the group's LVT name and gets no package feature
			// code. A single unit uses its own LVT name and package feature.
			if (units.size() > 1) {
				LVTTowerName = unitGroup.getLVTName();
			} 
			else {
				LVTTowerName = horizontalTower.getLVTName();
				packageFeatureForExpansionTower =  horizontalTower.getPackageFeature();
				if (packageFeatureForExpansionTower != null)
					packageFeatureCodeForExpansionTower = packageFeatureForExpansionTower.getFeature();
			}
		
			// A ConfigException from building or adding the tower is turned into validation
			// messages. This method never throws it.
			try {
				//create LVT object
				TowerBase lvtTower = LPARValidater.buildNonSharableDrawer(p5System.getLPARConfig(), LVTTowerName);
				
				//add 
				((P5SystemSetter)p5System).addExpansionTower(unitGroup, lvtTower, packageFeatureCodeForExpansionTower);
				
				//add to the model caches, matching towers to units by index
				if ((Object) lvtTower instanceof TowerGroup) {
					// The cast through Object lets the instanceof test compile whatever the
					// relation between TowerBase and TowerGroup. Towers are matched to units by
					// index, so the group needs at least getNumTowers units, in tower order.
					TowerGroup lvtTowerGroup = (TowerGroup)(Object)lvtTower;
					for (int index =0;index<lvtTowerGroup.getNumTowers();index++) {
						Unit corresUnit =  (Unit)units.get(index);
						Tower corresTower = lvtTowerGroup.getTower(index);
						p5System.getModelCache().updateUnit(corresTower, corresUnit);
						p5System.getModelMapping().addUnit(corresUnit, corresTower);
						
					}
					p5System.getModelCache().updateUnitGroup(lvtTower, unitGroup);
				}
				else if (lvtTower instanceof Tower) {
					p5System.getModelCache().updateUnit(lvtTower, horizontalTower);
					p5System.getModelMapping().addUnit(horizontalTower, lvtTower);
				}
				// Descriptions are set after the caches are filled, since each tower is found
				// through the model cache.
				for (int i=0;i<units.size();i++){
					ExpansionUnitImpl eUnt = (ExpansionUnitImpl)units.get(i);
					Tower tempTower = p5System.getModelCache().getLVTTower(eUnt);
					tempTower.setDescription(eUnt.getLabel());
				}
			}
			catch (ConfigException ce) {
				ValidationMessageUtils.addValidationMessagesToList(ce, horizontalTower, errorMsgs);
			}
			return errorMsgs;
	}
	
	/**
	 * Returns null for null. The listed properties are left out of the copy, so it does not carry
	 * the owning unit, unit group or system.
	 */
	private PackageFeature getCopy(PackageFeature packageFeature) {
		PackageFeature newPackageFeature = null;
		if (packageFeature != null) {
			List dontCopyList = new ArrayList();
			dontCopyList.add(PackageFeatureImpl.UNIT);
			dontCopyList.add(AbstractUnit.UNIT_GROUP);
			dontCopyList.add(UnitGroupImpl.SYSTEM);
			newPackageFeature = (PackageFeature) ((AbstractInsulationObject) packageFeature).copy(dontCopyList);
		}
		return newPackageFeature;
	}
	private Unit getCopy(Unit unit) {
		InsulationObject newUnit = null;
		if (unit != null) {
			List dontCopyList = new ArrayList();
			dontCopyList.add(AbstractUnit.UNIT_GROUP);
			dontCopyList.add(UnitGroupImpl.SYSTEM);
			newUnit = ((AbstractInsulationObject) unit).copy(dontCopyList);
		}
		return (Unit) newUnit;
	}

	/**
	 * A null flag counts as false, and the first flag applies to the first unit. The second flag
	 * applies only when the group has exactly two units; otherwise it is ignored without error. A
	 * null return tells the caller to continue.
	 */
	private ActionResult setIASP(List<Unit> units, Boolean vIASPUnit1, Boolean vIASPUnit2) {
		
		ActionResult result = null;
		
		boolean IASPUnit1 = (null == vIASPUnit1) ? false : vIASPUnit1.booleanValue();
		boolean IASPUnit2 = (null == vIASPUnit2) ? false : vIASPUnit2.booleanValue();
		
		ExpansionUnitImpl unit1 = (ExpansionUnitImpl) units.get(0);
		if (IASPUnit1) {
			if (!unit1.canSetIASP()) {
				return ACTION_FAILED;
			}
			unit1.setIASP(IASPUnit1);
		}
		if (IASPUnit2) {
			if (units.size() == 2) {
				ExpansionUnitImpl unit2 = (ExpansionUnitImpl) units.get(1);
				if (!unit2.canSetIASP()) {
					return ACTION_FAILED;
				}
				unit2.setIASP(IASPUnit2);
			} 
		}
		return result; 
	}
	
	private List<ValidationMessage> checkRemoveExpansionUnitGroups(List<UnitGroup>expansionUnitGroupList, P5System p5System) {
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		
		String unitList = "";
		String afs400UnitList = "";
		String sharedToOtherUnitList = "";
		String otherSystemNames = "";
		String sharingUnitList = "";
		String otherSystemNames2 = "";		
		
		for ( UnitGroup g: expansionUnitGroupList) {
			List units = g.getUnits();
			for (Unit unit: (List<Unit>)units ) {
				String userDefinedName = unit.getUserDefinedName();
				// Every unit's name is collected, so one warning lists all units whose parts go
				// away.
				unitList = ("".equals(unitList)) ? (userDefinedName): (unitList + "," + userDefinedName);
				//units of a system with an i5/OS partition may hold load sources and consoles
	            if (p5System.hasi5OSPartition()) {
			      	// When the system has any i5/OS partition, every unit is listed as possibly
			      	// holding load sources or consoles.
			      	afs400UnitList = (("".equals(afs400UnitList)) ? (userDefinedName): (afs400UnitList + ","+ userDefinedName));
	            }
	            
	            if (unit instanceof ExpansionUnit) {
	            	ExpansionUnit expUnit = (ExpansionUnit) unit;
	            	//only for the owning system
					if (expUnit.isOwner()) {
						// An owning unit reports the system it is shared to. A unit shared into
						// this system reports its owning system instead.
						P5System otherSystem = expUnit.getSharedSystem();
						if (otherSystem != null) {
							String otherSystemName = otherSystem.getName();
							sharedToOtherUnitList = ("".equals(sharedToOtherUnitList)) ? (userDefinedName): (sharedToOtherUnitList + ","+ userDefinedName);
							if ("".equals(otherSystemNames)) {
								otherSystemNames = otherSystemName;
							}
							else {
								// A system name is appended only when the list does not
								// already hold it.
								if (("," + otherSystemNames + ",").indexOf("," + otherSystemName + ",") == -1) {
									otherSystemNames = otherSystemNames + "," + otherSystemName;
								}
							}
						}
					}
					else if ( expUnit.isShared() ) {
						P5System owningSystem = expUnit.getOwner();
						if (owningSystem != null) {
							sharingUnitList = ("".equals(sharingUnitList)) ? (userDefinedName): (sharingUnitList + ","+ userDefinedName);
							otherSystemNames2 = ("".equals(otherSystemNames2)) ? (owningSystem.getName()): (otherSystemNames2 + "," + owningSystem.getName());
						}
					}
	            }
			}
			for (Unit unit: (List<Unit>) units){
				 //check to see if this is used by a VIOS
				List slots = unit.getSlots();
				if (null != slots) {
					for (Slot slot : (List<Slot>)(slots)) {
						 // VIOS dependency messages are gathered for every slot the unit returns.
						 messages.addAll(HardwareActionsImpl.checkRemovePartVIOSDependencies(slot, this));
					}
				}
			}
		}
		
		// All warnings are attached to the first group in the list. Each warning is added only
		// when its name list is non-empty.
		if (!"".equals(unitList)) {
		
			ValidationMessage msg = ValidationMessage.createHardwareWarningMessage("UNIT_REMOVE_UNIT_PARTS", 
																	getMessage("UNIT_REMOVE_UNIT_PARTS", unitList),
																	expansionUnitGroupList.get(0));
			messages.add(msg);
		}
		
		if (!"".equals(afs400UnitList)) {
			ValidationMessage msg = ValidationMessage.createHardwareWarningMessage("UNIT_REMOVE_LOAD_SOURCE_CONSOLES", 
																	getMessage("UNIT_REMOVE_LOAD_SOURCE_CONSOLES", p5System.getName(), afs400UnitList),
		            												expansionUnitGroupList.get(0));
			messages.add(msg);
		}
		
		if (!"".equals(sharedToOtherUnitList)) {
			ValidationMessage msg = ValidationMessage.createHardwareWarningMessage("UNIT_REMOVE_SHARED_TO_ANOTHER_SYSTEM", 
																	getMessage("UNIT_REMOVE_SHARED_TO_ANOTHER_SYSTEM", sharedToOtherUnitList, otherSystemNames),
		            												expansionUnitGroupList.get(0));
			messages.add(msg);
		}
		
		if (!"".equals(sharingUnitList)) {
			ValidationMessage msg = ValidationMessage.createHardwareWarningMessage("UNIT_REMOVE_SHARED_TO_THIS_SYSTEM", 
																	getMessage("UNIT_REMOVE_SHARED_TO_THIS_SYSTEM", otherSystemNames2, sharingUnitList),
		            												expansionUnitGroupList.get(0));
			messages.add(msg);
		}
		
		return messages;
	}
	
	private void removeExpansionUnitGroups(List<UnitGroup> expansionUnitGroupList, P5System p5System) {
			P5SystemSetter p5SystemSetter = (P5SystemSetter)p5System;
			
			//update the System model
		    List<UnitGroup> unitGroupsToRemove = new ArrayList<UnitGroup>();
		    for (UnitGroup unitGroup: expansionUnitGroupList) {
		    	// A group is removed only if every shared unit in it is owned by this system. A
		    	// group holding a unit shared in from another system is unshared but stays.
		    	boolean addToRemoveUGList = true; 
		    	//each unit in the unitGroup
		    	Iterator unitIt = unitGroup.getUnits().iterator();
				while (unitIt.hasNext())  {
					Unit unit = (Unit) unitIt.next();
					// Load-source and console references into the unit are invalidated before any
					// unsharing.
					if (unit instanceof ExpansionUnit) {
						//invalidate any pointers to this unit
						p5SystemSetter.invalidateUnitLoadSourceAndConsoles(unit);
						ExpansionUnitImpl expUnit = (ExpansionUnitImpl) unit;
						//check for shared status
						if (expUnit.isShared()) {
							P5System otherSystem = null;
							//only groups whose shared units are all owned by this system are removed
							addToRemoveUGList = addToRemoveUGList && expUnit.isOwner();
							if (expUnit.isOwner()) {
								otherSystem = null;
							}
							else {
								// The owner is captured before unshare so that its LVT model can
								// be rebuilt afterwards.
								otherSystem = expUnit.getOwner();
							}
							//unshare the unit
							expUnit.unshare();
							
							//if there was some other system involved, then we need to
							//rebuild that LVT model of that system since it's changed after an unshare
							if (otherSystem != null) {
								((P5SystemSetter)otherSystem).buildLVTModel(true);
							}
						}
					}
				}
				if (addToRemoveUGList) {
		    		unitGroupsToRemove.add(unitGroup);
				}
		    }
			// The remaining groups are removed in one call, then this system's LVT model is
			// rebuilt once.
			p5SystemSetter.removeExpansionUnitGroup2(unitGroupsToRemove);
		    
		    //Rebuild the LVT model
			p5SystemSetter.buildLVTModel(true);   
	}
	
	/**
	 * String version of checkChangeBackplaneFeature(Unit, Part) for playback support
	 * @param unit P5Unit XML
	 * @param backplaneFeature String XML (a backplanePart XML snippet)
	 * @return InquiryResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws InquiryFailedException If the inquiry fails
	 */
	public InquiryResult checkChangeBackplaneFeature(String unit, String backplaneFeature) throws InsulationConversionException, InquiryFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == backplaneFeature) {
			throw new NullPointerException("backplaneFeature");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		Part newBackplaneFeature = resolveBackplaneFeature(p5Unit, backplaneFeature);
		// An unresolved backplane feature is checked as PartImpl.NO_BACKPLANE. The string version
		// of the action passes it on unchanged.
		if (null == newBackplaneFeature) {
			newBackplaneFeature = PartImpl.NO_BACKPLANE;
		}
		
		InquiryResult result = checkChangeBackplaneFeature(p5Unit, newBackplaneFeature);
		
		return result;
	}
	
	/**
	 * Check for warning conditions for changing a unit's backplane feature
	 * @param unit Unit to update
	 * @param backplaneFeature Part representing the new backplane feature
	 * @return InquiryResult
	 * @throws InquiryFailedException If the inquiry fails
	 */
	public InquiryResult checkChangeBackplaneFeature(Unit unit, Part backplaneFeature) throws InquiryFailedException {
		InquiryResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.inquiryInit("checkChangeBackplaneFeature",
	    			new Object[]{unit, backplaneFeature},
	    			new String[]{"unit", "backplaneFeature"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});

			// Units without selectable backplanes, or an unchanged feature, get an OK result with
			// no messages.
			String unitLvtName = unit.getLVTName();
			P5System system    = unit.getSystem();
			LPARConfigProperties configProperties = system.getDataSource().getProperties();
			
			// is this a drawer for which we allow the backplane feature to be changed
			if (!configProperties.doesSystemHaveSelectableBackplanes(unitLvtName)) {
				result = new InquiryResult(null, true);
				return result;
			}
			
			String currentBackplaneFeature = unit.getBackplaneFeature().getFeature();
			// nothing to do if we already have the new feature selected
			String newBackplaneFeatureCode = backplaneFeature.getFeature();
			if (currentBackplaneFeature.equals(newBackplaneFeatureCode))
			{
				result = new InquiryResult(null, true);
				return result;
			}
			
			List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
			
			// Each family of LVT names has its own local and external checks. Other names with
			// selectable backplanes get no warnings. In this first family, the changes 8341 to
			// 8345 and 8308 to 8310 need no slots emptied.
			if ("8203_E4A".equals(unitLvtName) || "8204_E8A".equals(unitLvtName) || "8233_E8B".equals(unitLvtName) || "8236_E8C".equals(unitLvtName)) {
				// 8341 to 8345
				if ("8341".equals(currentBackplaneFeature) && "8345".equals(newBackplaneFeatureCode))
				{
					result = new InquiryResult(null, true);
					return result;
				}
				// 8308 to 8310
				if ("8308".equals(currentBackplaneFeature) && "8310".equals(newBackplaneFeatureCode))
				{
					result = new InquiryResult(null, true);
					return result;
				}
				checkLocalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
				checkExternalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
			}
			else if ("9117_MMB".equals(unitLvtName) || "9179_MHB".equals(unitLvtName)) {
				checkLocalSlotsToEmptyForMMB(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
				checkExternalSlotsToEmptyForMMB(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
			}
			else if ("8202_E4B".equals(unitLvtName)|| "8205_E6B".equals(unitLvtName)) {
				checkLocalSlotsToEmptyForJupiter(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
				checkExternalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
			}
			else if ("8231_E2B".equals(unitLvtName)) {
				checkLocalSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
				checkExternalSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
			}
			else if ("8246_L2B".equals(unitLvtName)) {
				checkLocalSlotsToEmptyForJunoL(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
				checkExternalSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, messages);
			}
			// An empty message list is reported as null messages.
			if (!messages.isEmpty()) {
				result = new InquiryResult(messages, true);
			} else {
				result = new InquiryResult(null, true);
			}
			return result;
		}
		finally {
			actionUtilities.inquiryComplete(result);
		}		
	}

	/**
	 * String version of changeBackplaneFeature(Unit, Part) for playback support
	 * @param unit P5Unit XML
	 * @param backplaneFeature String XML (a backplanePart XML snippet)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the inquiry fails
	 */
	public ActionResult changeBackplaneFeature(String unit, String backplaneFeature) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == backplaneFeature) {
			throw new NullPointerException("backplaneFeature");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		Part p5NewUnit = resolveBackplaneFeature(p5Unit, backplaneFeature);
		
		ActionResult result = changeBackplaneFeature(p5Unit, p5NewUnit);
		
		return result;
	}
	
	public ActionResult changeBackplaneFeature(Unit unit, Part backplaneFeature) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		// The copy is taken before any change, so actionInit records the unit as it was.
		Unit origUnit = getCopy(unit);
		
		try {
			actionUtilities.actionInit(true, "changeBackplaneFeature",
	    			unit,
	    			new Object[]{origUnit, backplaneFeature},
	    			new String[]{"unit", "backplaneFeature"},
	    			new boolean[]{true, true},
	    			new boolean[]{false, false});

			// A unit outside the plan throws IllegalStateException rather than returning a result.
			if (!getSystemPlan().isObjectInPlan(unit)) {
				throw new IllegalStateException("The unit is not in the plan.");
			}
			P5System system    = unit.getSystem();
			String unitLvtName = unit.getLVTName();
			LPARConfigProperties configProperties = system.getDataSource().getProperties();
			
			// is this a drawer for which we allow the backplane feature to be changed
			if (!configProperties.doesSystemHaveSelectableBackplanes(unitLvtName)) {
				result = actionUtilities.noAction();
				return result;
			}
			
			String currentBackplaneFeature = unit.getBackplaneFeature().getFeature();
			// nothing to do if we already have the new feature selected
			String newBackplaneFeatureCode = backplaneFeature.getFeature();
			if (currentBackplaneFeature.equals(newBackplaneFeatureCode))
			{
				result = actionUtilities.noAction();
				return result;
			}
			List<Slot> slotsToEmptyList = null;
			
			if ("8203_E4A".equals(unitLvtName) || "8204_E8A".equals(unitLvtName) || "8233_E8B".equals(unitLvtName) || "8236_E8C".equals(unitLvtName)) {
				slotsToEmptyList = getSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature);
			}
			else if ("9117_MMB".equals(unitLvtName) || "9179_MHB".equals(unitLvtName)) {
				slotsToEmptyList = getSlotsToEmptyForMMB(system, unit, newBackplaneFeatureCode, currentBackplaneFeature);
			}
			else if ("8202_E4B".equals(unitLvtName)|| "8205_E6B".equals(unitLvtName)) {
				slotsToEmptyList = getSlotsToEmptyForJupiter(system, unit, newBackplaneFeatureCode, currentBackplaneFeature);
			}
			else if ("8231_E2B".equals(unitLvtName) || "8246_L2B".equals(unitLvtName)) {
				slotsToEmptyList = getSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature);
			}
			else
			{
				// Other LVT names need no slots emptied.
				slotsToEmptyList = new ArrayList<Slot>();
			}
			// Parts are removed first. A removal that reports messages ends the action before the
			// backplane feature changes.
			List<ValidationMessage> msgs = removePartsFromSlots(system, slotsToEmptyList);
			
			if (null != msgs && !msgs.isEmpty()) {
				result = new ActionResult(msgs, null);
				return result;
			}
			
			Tower lvtTower = null;
			
			// The LVT tower is updated before the data source. A ConfigException returns its
			// messages, and the data source keeps the old backplane.
			try {
				lvtTower = system.getModelMapping().getLVTTower(unit);
				
				//update the backplane feature code
				lvtTower.setBackplaneFeatureCode(newBackplaneFeatureCode);
			}
			catch (ConfigException e) {
				result = actionError(e, unit);
				return result;
			}
			
			//update the model now for the backplane feature
			DataSource dSource = system.getDataSource();
			dSource.changeBackplaneFeature(unit, backplaneFeature);
			
			//action performed with no problems
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
	}
	
	private List<Slot> getSlotsToEmptyForHV4_8(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature)
	{
		LinkedList<Slot> slotsToEmpty = new LinkedList<Slot>();
		// The change 8341 to 8345 needs nothing emptied. Every other change runs both the local
		// and the external check.
		if ("8341".equals(currentBackplaneFeature) && "8345".equals(newBackplaneFeatureCode))
		{
			return slotsToEmpty;
		}
		getLocalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		getExternalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		return slotsToEmpty;
	}
	private List<Slot> getSlotsToEmptyForJupiter(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature)
	{
		LinkedList<Slot> slotsToEmpty = new LinkedList<Slot>();
		// The change 5267 to 5268 needs nothing emptied. Local slots use the Jupiter rules;
		// external slots share the HV4_8 rule.
		if ("5267".equals(currentBackplaneFeature) && "5268".equals(newBackplaneFeatureCode))
		{
			return slotsToEmpty;
		}
		getLocalSlotsToEmptyForJupiter(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		getExternalSlotsToEmptyForHV4_8(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		return slotsToEmpty;
	}
	private List<Slot> getSlotsToEmptyForJuno(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature)
	{
		LinkedList<Slot> slotsToEmpty = new LinkedList<Slot>();
		// The change 5263 to 5630 needs nothing emptied. Both Juno LVT names use these rules in
		// the action.
		if ("5263".equals(currentBackplaneFeature) && "5630".equals(newBackplaneFeatureCode))
		{
			return slotsToEmpty;
		}
		getLocalSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		getExternalSlotsToEmptyForJuno(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		return slotsToEmpty;
	}
	private List<Slot> getSlotsToEmptyForMMB(P5System system, Unit unit, String newBackplaneFeatureCode, String currentBackplaneFeature)
	{
		LinkedList<Slot> slotsToEmpty = new LinkedList<Slot>();
		// The change NO_BACKPLANE to 5652 needs nothing emptied.
		if ("NO_BACKPLANE".equals(currentBackplaneFeature) && "5652".equals(newBackplaneFeatureCode))
		{
			return slotsToEmpty;
		}
		getLocalSlotsToEmptyForMMB(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		getExternalSlotsToEmptyForMMB(system, unit, newBackplaneFeatureCode, currentBackplaneFeature, slotsToEmpty);
		return slotsToEmpty;
	}
	
	/** 
	 * Helper method that check if any parts need to be removed from the local unit to accommodate a change to the 
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkLocalSlotsToEmptyForHV4_8(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> localSlotsToDeleteList = new LinkedList<Slot>();
		getLocalSlotsToEmptyForHV4_8(system, unit, newBackplane, currentBackplane, localSlotsToDeleteList);
		if (localSlotsToDeleteList.isEmpty()) {
			return; //no issues with the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, localSlotsToDeleteList, messages, false, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that checks if any parts need to be removed from attached slots to accommodate a change to the
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkExternalSlotsToEmptyForHV4_8(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> externalSlotsToDeleteList = new LinkedList<Slot>();
		getExternalSlotsToEmptyForHV4_8(system, unit, newBackplane, currentBackplane, externalSlotsToDeleteList);
		if (externalSlotsToDeleteList.isEmpty()) {
			return; //no issues with the attached slots or the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, externalSlotsToDeleteList, messages, true, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that checks if any parts need to be removed from attached slots to accommodate a change to the
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkExternalSlotsToEmptyForJuno(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> externalSlotsToDeleteList = new LinkedList<Slot>();
		getExternalSlotsToEmptyForJuno(system, unit, newBackplane, currentBackplane, externalSlotsToDeleteList);
		if (externalSlotsToDeleteList.isEmpty()) {
			return; //no issues with the attached slots or the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, externalSlotsToDeleteList, messages, true, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}

	/** 
	 * Helper method that check if any parts need to be removed from the local unit to accommodate a change to the 
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkLocalSlotsToEmptyForMMB(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> localSlotsToDeleteList = new LinkedList<Slot>();
		getLocalSlotsToEmptyForMMB(system, unit, newBackplane, currentBackplane, localSlotsToDeleteList);
		if (localSlotsToDeleteList.isEmpty()) {
			return; //no issues with the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, localSlotsToDeleteList, messages, false, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that check if any parts need to be removed from the local unit to accommodate a change to the 
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkLocalSlotsToEmptyForJuno(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> localSlotsToDeleteList = new LinkedList<Slot>();
		getLocalSlotsToEmptyForJuno(system, unit, newBackplane, currentBackplane, localSlotsToDeleteList);
		if (localSlotsToDeleteList.isEmpty()) {
			return; //no issues with the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, localSlotsToDeleteList, messages, false, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that check if any parts need to be removed from the local unit to accommodate a change to the 
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkLocalSlotsToEmptyForJunoL(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> localSlotsToDeleteList = new LinkedList<Slot>();
		getLocalSlotsToEmptyForJunoL(system, unit, newBackplane, currentBackplane, localSlotsToDeleteList);
		if (localSlotsToDeleteList.isEmpty()) {
			return; //no issues with the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, localSlotsToDeleteList, messages, false, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that check if any parts need to be removed from the local unit to accommodate a change to the 
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkLocalSlotsToEmptyForJupiter(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> localSlotsToDeleteList = new LinkedList<Slot>();
		getLocalSlotsToEmptyForJupiter(system, unit, newBackplane, currentBackplane, localSlotsToDeleteList);
		if (localSlotsToDeleteList.isEmpty()) {
			return; //no issues with the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, localSlotsToDeleteList, messages, false, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/** 
	 * Helper method that checks if any parts need to be removed from attached slots to accommodate a change to the
	 * tower's Local Backplane.
	 * @param system        reference to the current P5System.
	 * @param unit          reference to the unit the with the local backplane that will be changed.
	 * @param newBackplane  new backplane feature for the unit.
	 * @param currentBackplane current backplane feature for the unit.
	 * @param messages      list used to store validation messages that might be created as part of the method routine.
	 */
	private void checkExternalSlotsToEmptyForMMB(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<ValidationMessage> messages)
	{
		List<Slot> externalSlotsToDeleteList = new LinkedList<Slot>();
		getExternalSlotsToEmptyForMMB(system, unit, newBackplane, currentBackplane, externalSlotsToDeleteList);
		if (externalSlotsToDeleteList.isEmpty()) {
			return; //no issues with the attached slots or the current or new backplane features.
		}
		
		checkSlotsToEmpty(system, unit, externalSlotsToDeleteList, messages, true, "CANNOT_CHANGE_BACKPLANE_FEATURE");
	}
	
	/***
	 * Helper method that assists other method calls with determining the slots in unit that will need to be emptied
	 * to accommodate a change to the backplane feature.
	 * 
	 * System      model
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * Backplanes  New and current backplane feature of the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getLocalSlotsToEmptyForHV4_8(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<Slot> deleteCards)
	{
		// A target of 8341, 8308 or 5618 empties the RAID enabler slot and its cache card slot.
		if ( "8341".equals(newBackplane) || "8308".equals(newBackplane) || "5618".equals(newBackplane)) {
			getRaidEnablerSlotsForHV4_8(system, unit, deleteCards); 
		}
		
		// Moving either way between 8345/8341 and 8308/8310/8346/8340 empties the DVD slot P2-D2.
		if (  ("8345".equals(currentBackplane) || "8341".equals(currentBackplane) )  &&
			  ( "8308".equals(newBackplane)  || "8310".equals(newBackplane) || "8346".equals(newBackplane) || "8340".equals(newBackplane) ))
		{
			getDVDSlotForHV4_8(system, unit, deleteCards); 
		}
		else if (  ("8308".equals(currentBackplane) || "8310".equals(currentBackplane) || "8346".equals(currentBackplane) || "8340".equals(currentBackplane) )  &&
				  ( "8341".equals(newBackplane)  || "8345".equals(newBackplane) ))
		{	
			getDVDSlotForHV4_8(system, unit, deleteCards);
		}
		
		// If the old and new features are both in the six-drive set, or both in the eight-drive
		// set, only drives not controlled by an embedded slot are emptied. Any other pairing
		// empties every filled drive slot on P2.
		if (Tower_pHVx.sixDASDBackplaneFeatures.contains(currentBackplane) && Tower_pHVx.sixDASDBackplaneFeatures.contains(newBackplane)) { 
			getDriveSlotsNotControlledByEmbeddedSlot(unit, deleteCards);
		}
		else if (Tower_pHVx.eightDASDBackplaneFeatures.contains(currentBackplane) && Tower_pHVx.eightDASDBackplaneFeatures.contains(newBackplane))
		{
			getDriveSlotsNotControlledByEmbeddedSlot(unit, deleteCards);
		}
		else {
			int maxNoOfDrives = 6;
			if (Tower_pHVx.eightDASDBackplaneFeatures.contains(currentBackplane))
			{
				maxNoOfDrives = 8;
			}
			getDriveSlotsForHV4_8(unit, deleteCards, maxNoOfDrives);
		}
		
	}
	
	/***
	 * Helper method that assists other method calls with determining the slots attached to the 5618 Raid Enabler that
	 * will need to be emptied to accommodate a change to the backplane feature.
	 * 
	 * System      model.
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * BackPlane   New BackPlane selection that the user is promoting for the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	
	private void  getExternalSlotsToEmptyForHV4_8(P5System system, Unit unit, String newBackplane, String currentBackplane, List<Slot> deleteCards)
	{
		// For the same target features, slots returned by generateControlleeSlotListRecursive for
		// P1-T9 are emptied. Slots inside this unit are skipped, since the local check covers
		// them.
		if ("8341".equals(newBackplane) || "8308".equals(newBackplane) || "5618".equals(newBackplane)) {
			// get the list of slots where the affected 5618 is attached
			List controlled_slot_list = system.generateControlleeSlotListRecursive(unit.getSlot("P1", "T9"), 2);
			for (int j = 0; j < controlled_slot_list.size(); j++) {
				Slot c_slot = (Slot) controlled_slot_list.get(j);
				// don't remove the card attached to the current unit
				if (c_slot.getUnit().equals(unit) == false) {
					deleteCards.add(c_slot);
				}
			}
		}
	}
	/***
	 * Helper method that assists other method calls with determining the attached slots that will need to be emptied to
	 * accommodate a change to the backplane feature.
	 * 
	 * System      model.
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * BackPlane   New BackPlane selection that the user is promoting for the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	
	private void  getExternalSlotsToEmptyForJuno(P5System system, Unit unit, String newBackplane, String currentBackplane, List<Slot> deleteCards)
	{
		// Only a target of 5267 or 5263 affects the slots attached to P1-T7.
		if ("5267".equals(newBackplane)||"5263".equals(newBackplane)) {
			// get the list of slots attached to the T7 port
			List controlled_slot_list = system.generateControlleeSlotListRecursive(unit.getSlot("P1", "T7"), 2);
			for (int j = 0; j < controlled_slot_list.size(); j++) {
				Slot c_slot = (Slot) controlled_slot_list.get(j);
				// don't remove the card attached to the current unit
				if (c_slot.getUnit().equals(unit) == false) {
					deleteCards.add(c_slot);
				}
			}
		}
	}
	
	/***
	 * Helper method that assists other method calls with determining the slots in unit that will need to be emptied
	 * to accommodate a change to the backplane feature.
	 * 
	 * System      model
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * Backplanes  New and current backplane feature of the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getLocalSlotsToEmptyForJupiter(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature, List<Slot> deleteCards)
	{
		// delete high performance storage IOA from C19 if "more DriveSlots - High Performance" is ordered
		if ("5630".equals(newBackplaneFeatureCode)) {
			Slot high_perf_storage_ioa_slot = unit.getBackplane("P1").getSlot("C19");
			if (high_perf_storage_ioa_slot.getPart() != null) {
				deleteCards.add(high_perf_storage_ioa_slot);
			}
		}

		// check if DASD slots have to be deleted
		int maxNoOfDrives = 6;
		// If the old and new features are both in the eight-drive set, only drives with a
		// non-embedded controller are emptied. Otherwise every filled drive slot on P2 is.
		if (Tower_pHVx.eightDASDBackplaneFeatures.contains(currentBackplaneFeature) && Tower_pHVx.eightDASDBackplaneFeatures.contains(newBackplaneFeatureCode)) {
			getDriveSlotsNotControlledByEmbeddedSlot(unit, deleteCards);
		} else if (Tower_pHVx.eightDASDBackplaneFeatures.contains(currentBackplaneFeature)) {
			maxNoOfDrives = 8;
			getDriveSlotsForHV4_8(unit, deleteCards, maxNoOfDrives);
		} else {
			// Drive slots
			getDriveSlotsForHV4_8(unit, deleteCards, maxNoOfDrives);
		}
	}
	/***
	 * Helper method that assists other method calls with determining the slots in unit that will need to be emptied
	 * to accommodate a change to the backplane feature.
	 * 
	 * System      model
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * Backplanes  New and current backplane feature of the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getLocalSlotsToEmptyForJuno(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature, List<Slot> deleteCards)
	{
		//delete high performance storage IOA from C18 if "more DriveSlots  High Performance"(5268) is ordered
		if ("5268".equals(newBackplaneFeatureCode)) { 
			Slot high_perf_storage_ioa_slot = unit.getBackplane("P1").getSlot("C18");
			if (high_perf_storage_ioa_slot.getPart() != null) {
				deleteCards.add(high_perf_storage_ioa_slot);
			}
		}
		// When the current feature is 5263, filled slots D1 and D2 on P1 are emptied, whatever the
		// new feature is.
		if ("5263".equals(currentBackplaneFeature))
		{
			Backplane backplaneP1 = unit.getBackplane("P1");
			Slot CSlot1 = backplaneP1.getSlot("D1");
			Slot CSlot2 = backplaneP1.getSlot("D2");
			if(null != CSlot1.getPart())
					{
				deleteCards.add(CSlot1);
					}
			if(null !=  CSlot2.getPart())
			{
				deleteCards.add(CSlot2);
		}
		}
		
		//check if DASD slots have to be deleted
			int maxNoOfDrives = 3;
		    if (Tower_pHVx.sixDASDBackplaneFeatures.contains(currentBackplaneFeature))
			{
			maxNoOfDrives = 6;
		   }
		    getDriveSlotsForJuno(unit, deleteCards, maxNoOfDrives);
		}

	/***
	 * Helper method that assists other method calls with determining the slots in unit that will need to be emptied
	 * to accommodate a change to the backplane feature.
	 * 
	 * System      model
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * Backplanes  New and current backplane feature of the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getLocalSlotsToEmptyForJunoL(P5System system, Unit unit,  String newBackplaneFeatureCode, String currentBackplaneFeature, List<Slot> deleteCards)
	{
		//delete high performance storage IOA from C18 if EL07 is ordered
		if ("EL07".equals(newBackplaneFeatureCode)) { 
			Slot high_perf_storage_ioa_slot = unit.getBackplane("P1").getSlot("C18");
			if (high_perf_storage_ioa_slot.getPart() != null) {
				deleteCards.add(high_perf_storage_ioa_slot);
			}
		}
		// When the current feature is EL0D, filled slots D1 and D2 on P1 are emptied, whatever the
		// new feature is.
		if ("EL0D".equals(currentBackplaneFeature))
		{
			Backplane backplaneP1 = unit.getBackplane("P1");
			Slot CSlot1 = backplaneP1.getSlot("D1");
			Slot CSlot2 = backplaneP1.getSlot("D2");
			if(null != CSlot1.getPart())
			{
				deleteCards.add(CSlot1);
			}
			if(null !=  CSlot2.getPart())
			{
				deleteCards.add(CSlot2);
			}
		}
		
		//check if DASD slots have to be deleted
		int maxNoOfDrives = 3;
		if (Tower_pHVx.sixDASDBackplaneFeatures.contains(currentBackplaneFeature))
		{
			maxNoOfDrives = 6;
		}
		getDriveSlotsForJuno(unit, deleteCards, maxNoOfDrives);
	}

	/***
	 * Helper method that assists other method calls with determining the slots in unit that will need to be emptied
	 * to accommodate a change to the backplane feature.
	 * 
	 * System      model
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * Backplanes  New and current backplane feature of the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getLocalSlotsToEmptyForMMB(P5System system, Unit unit,  String newBackplane, String currentBackplane, List<Slot> deleteCards)
	{
		//All non-embedded slots of the P2-C9 backplane need to be emptied if there is no backplane.
		if ("NO_BACKPLANE".equals(newBackplane))
		{
			// Only a target of NO_BACKPLANE empties slots here. Embedded slots stay.
			List slotsList = unit.getBackplane("P2-C9").getSlots();
			for (int i = 0; i < slotsList.size(); ++i) {
				Slot slot =(Slot)slotsList.get(i);
				// Find all slots with I/O adapter feature codes installed
				if (slot != null && !slot.isEmpty() && !slot.isEmbedded()) {
					deleteCards.add(slot);
				}
			}
		}
	}
	
	/***
	 * Helper method that assists other method calls with determining the attached slots that will need to be emptied to
	 * accommodate a change to the backplane feature.
	 * 
	 * System      model.
	 * Unit        Tower being examined.  The List<Slots> will be made up if this units's slots.
	 * BackPlane   New BackPlane selection that the user is promoting for the tower.
	 * DeleteCards List of slots that can not remain filled when converting to the new backplane selection.
	 */
	private void  getExternalSlotsToEmptyForMMB(P5System system, Unit unit, String newBackplane, String currentBackplane, List<Slot> deleteCards)
	{
		// Both ports, T1 and T2 of P2-C9, are followed. A slot reachable from both ports is added
		// once for each.
		if ("NO_BACKPLANE".equals(newBackplane)) {
			// get the list of slots attached to the T1 port
			List controlled_slot_list = system.generateControlleeSlotListRecursive(unit.getSlot("P2-C9", "T1"), 2);
			for (int j = 0; j < controlled_slot_list.size(); j++) {
				Slot c_slot = (Slot) controlled_slot_list.get(j);
				// don't remove the card attached to the current unit
				if (c_slot.getUnit().equals(unit) == false) {
					deleteCards.add(c_slot);
				}
			}
			// get the list of slots attached to the T2 port
			List controlled_slot_list2 = system.generateControlleeSlotListRecursive(unit.getSlot("P2-C9", "T2"), 2);
			for (int j = 0; j < controlled_slot_list2.size(); j++) {
				Slot c_slot = (Slot) controlled_slot_list2.get(j);
				// don't remove the card attached to the current unit
				if (c_slot.getUnit().equals(unit) == false) {
					deleteCards.add(c_slot);
				}
			}
		}
	}
	
	/***
	 * Helper method that assists other method calls with determining if the DVD slot will need to be 
	 * emptied to accommodate a change to the backplane feature.
	 * 
	 * System
	 *    
	 * @param system      model
	 * @param unit        unit being examined by the system.
	 * @param deleteCards Stores the List<Slots> to remove.
	 */  
	private void getDVDSlotForHV4_8(P5System system, Unit unit, List<Slot> deleteCards) {
		/*
		 * Get the DVD Slot
		 */
		Slot dvdSlot = unit.getBackplane("P2").getSlot("D2");
		if (dvdSlot != null && !dvdSlot.isEmpty()) {
			deleteCards.add(dvdSlot);
		}
	}
	
	/***
	 * Helper method that assists other method calls with determining if the Raid Enabler slots will need to be 
	 * emptied to accommodate a change to the backplane feature.
	 * 
	 * System
	 *    
	 * @param system      model
	 * @param unit        unit being examined by the system.
	 * @param deleteCards Stores the List<Slots> to remove.
	 */
	private void getRaidEnablerSlotsForHV4_8(P5System system, Unit unit, List<Slot> deleteCards) {
		/*
		 * Raid 5618 slot
		 */
		Slot raidSlot = system.getRaidEnablerSlot(unit);
		if (raidSlot != null && !raidSlot.isEmpty()) {
			deleteCards.add(raidSlot);
		}

		/* Raid 5618 Cache Card Slot */
		raidSlot = system.getRaidEnablerCacheCardSlot(unit);
		if (raidSlot != null && !raidSlot.isEmpty()) {
			deleteCards.add(raidSlot);
		}

	}

	private void getDriveSlotsForJuno(Unit unit,List<Slot> deleteCards, int maxNoOfDrives ) {
		
		// Every filled slot on P3 that is not a media slot is collected.
		List slotsP3List = unit.getBackplane("P3").getSlots();
		for (int j = 0; j < slotsP3List.size(); ++j) {
			Slot slot =(Slot)slotsP3List.get(j);
			// Find all filled slots that are not media slots
			if (slot != null && !slot.isEmpty() && !slot.isMediaType()) {
				deleteCards.add(slot);
			}
		}
	}
	
	
	private void getDriveSlotsForHV4_8(Unit unit, List<Slot> deleteCards, int maxNoOfDrives) {
		
		// Filled P2 slots are collected unless they are media or PCI slots.
		List slotsP2List = unit.getBackplane("P2").getSlots();
		for (int j = 0; j < slotsP2List.size(); ++j) {
			Slot slot =(Slot)slotsP2List.get(j);
			// Find all filled slots that are neither media nor PCI slots
			if (slot != null && !slot.isEmpty() && !slot.isMediaType() && !slot.isPCISlot()){
				deleteCards.add(slot);
			}
		}
	}
	
	private void getDriveSlotsNotControlledByEmbeddedSlot(Unit unit,List<Slot> deleteCards)
	{
		// Every filled slot's part on P2 must have a non-null controller, since isEmbedded is
		// called on it.
		List slotsP2List = unit.getBackplane("P2").getSlots();
		for (int j = 0; j < slotsP2List.size(); ++j)
		{
			Slot slot =(Slot)slotsP2List.get(j);
			// Find all filled slots whose controller is not embedded
			if (slot != null && !slot.isEmpty() && !slot.getPart().getController().isEmbedded())
			{
				deleteCards.add(slot);
			}
		}
	}
	
	
	/**
	 * String version of checkChangeRiserPackage(Unit, Part) for playback support
	 * @param unit P5Unit XML
	 * @param riserPackage String XML (a riserPackagePart XML snippet)
	 * @return InquiryResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws InquiryFailedException If the inquiry fails
	 */
	public InquiryResult checkChangeRiserPackage(String unit, String riserPackage) throws InsulationConversionException, InquiryFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == riserPackage) {
			throw new NullPointerException("riserPackage");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		Part newRiserPackage = resolveRiserPackage(p5Unit, riserPackage);
		
		InquiryResult result = checkChangeRiserPackage(p5Unit, newRiserPackage);
		
		return result;
	}
	
	public InquiryResult checkChangeRiserPackage(Unit unit, Part riserPackage) throws InquiryFailedException {
		InquiryResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.inquiryInit("checkChangeRiserPackage",
	    			new Object[]{unit, riserPackage},
	    			new String[]{"unit", "riserPackage"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			String unitLvtName = unit.getLVTName();
			// Only the LVT name 6399 has a selectable riser package. Every other name gets OK with
			// no messages.
			if (!"6399".equals(unitLvtName))
			{
				result = new InquiryResult(null, true);
				return result;
			}
			
			String currentRiserPackage = unit.getRiserPackage().getFeature();
			String newRiserPackageCode = riserPackage.getFeature();
			
			// nothing to do if we already have the new feature selected.
			if (currentRiserPackage.equals(newRiserPackageCode))
			{
				result = new InquiryResult(null, true);
				return result;
			}
			
			List<Slot> slotsToEmptyList = getSlotsToEmptyFor6399(unit, newRiserPackageCode, currentRiserPackage);
			//if the list is empty, no slots need to be emptied
			if (slotsToEmptyList.isEmpty()) {
				result = new InquiryResult(null, true);
				return result;
			}
			P5System system = unit.getSystem();
			
			List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
			
			checkSlotsToEmpty(system, unit, slotsToEmptyList, messages, false, "CANNOT_CHANGE_RISER_PACKAGE");
			
			if (!messages.isEmpty()) {
				result = new InquiryResult(messages, true);
			} else {
				result = new InquiryResult(null, true);
			}
			return result;
		}
		finally {
			actionUtilities.inquiryComplete(result);
		}
	}
	
	/**
	 * String version of changeRiserPackage(Unit, Part) for playback support
	 * @param unit P5Unit XML
	 * @param riserPackage String XML (a riserPackagePart XML snippet)
	 * @return ActionResult
	 * @throws InsulationConversionException If the provided XML can not be converted to model objects 
	 * @throws ActionFailedException If the action fails
	 */
	public ActionResult changeRiserPackage(String unit, String riserPackage) throws InsulationConversionException, ActionFailedException {
		if (null == unit) {
			throw new NullPointerException("unit");
		}
		if (null == riserPackage) {
			throw new NullPointerException("riserPackage");
		}
		
		Unit p5Unit = resolveP5Unit(unit);
		Part p5RiserPackage = resolveRiserPackage(p5Unit, riserPackage);
		
		ActionResult result = changeRiserPackage(p5Unit, p5RiserPackage);
		
		return result;
	}
	
	public ActionResult changeRiserPackage(Unit unit, Part riserPackage) throws ActionFailedException {
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		
		try {
			actionUtilities.actionInit(true, "changeRiserPackage",
	    			unit,
	    			new Object[]{unit, riserPackage},
	    			new String[]{"unit", "riserPackage"},
	    			new boolean[]{true, true},
	    			new boolean[]{true, false});
			
			String unitLvtName = unit.getLVTName();
			if ("6399".equals(unitLvtName) == false)
			{
				result = actionUtilities.noAction();
				return result;
			}
			
			String currentRiserPackage = unit.getRiserPackage().getFeature();
			String newRiserPackageCode = riserPackage.getFeature();
			
			// nothing to do if we already have the new feature selected.
			if (currentRiserPackage.equals(newRiserPackageCode))
			{
				result = actionUtilities.noAction();
				return result;
			}
			
			// Parts are emptied before the LVT tower and the data source change. The tower
			// receives the riser part converted into a Vector.
			List<Slot> emptyTheseSlotsList = getSlotsToEmptyFor6399(unit, newRiserPackageCode, currentRiserPackage);
			
			P5System system = unit.getSystem();
			
			List<ValidationMessage> msgs = removePartsFromSlots(system, emptyTheseSlotsList);
			
			if (null != msgs && !msgs.isEmpty()) {
				result = new ActionResult(msgs, null);
				return result;
			}
			
			SystemProperties p5Properties = system.getDataSource();
			Vector riserPackageVector =  new Vector(p5Properties.convertRiserPartToPackage(riserPackage));
			try {
				// A ConfigException returns its messages, and the data source keeps the old riser
				// package.
				system.getModelMapping().getLVTTower(unit).setRiserPackage(riserPackageVector);
			}
			catch (ConfigException e) {
				result = actionError(e, unit);
				return result;
			}
			
			//update the model now for the riser package
			p5Properties.changeRiserPackage(unit, riserPackage);			
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}	
	}
	
	private List<Slot> getSlotsToEmptyFor6399(Unit unit, String newRiserPackageCode, String currentRiserPackage) {
		List<Slot> slotsToEmpty = new LinkedList<Slot>();
		String p6399BackPlane[] = {"P1-C1","P1-C3"};
		// A current value of "None" empties nothing. A new value of "None" empties every filled
		// slot on P1-C1 and P1-C3. Any other change empties only slot C2 on each of them. For
		// example, two filled slots on P1-C1 and an empty P1-C3, with a new value of "None", give
		// two slots.
		if ("None".equals(currentRiserPackage))
		{
			return slotsToEmpty;
		}
		if ("None".equals(newRiserPackageCode))
		{
			for (String bp: p6399BackPlane) {
				Backplane backplaneP1C = unit.getBackplane(bp);
				List slotsListP1C = backplaneP1C.getSlots();
				for (int s = 0; s < slotsListP1C.size(); s++) {
					Slot slot =(Slot)slotsListP1C.get(s);
					if (!slot.isEmpty()) {
						slotsToEmpty.add(slot);
					}
				}
			}
		}
		else
		{
			for (String bp: p6399BackPlane) {
				Backplane backplaneP1C = unit.getBackplane(bp);
			Slot slot =backplaneP1C.getSlot("C2");
			if (!slot.isEmpty()) {
				slotsToEmpty.add(slot);
			}
		}
		}
		return slotsToEmpty;
	}
	
	private List<ValidationMessage> removePartsFromSlots(P5System p5System, List<Slot> slotList) {
		HardwareActionsImpl hardwareImpl = (HardwareActionsImpl)getSystemPlan().getHardwareActions(getLocale());
		// Parts are removed one slot at a time, in list order. The loop stops at the first slot
		// whose removal reports messages, and by then every slot earlier in the list has already
		// been emptied. A null return, not an empty list, means every slot was emptied.
		for (int slotInList = 0; slotInList < slotList.size(); ++slotInList) {
			Slot slot =slotList.get(slotInList);
			List<ValidationMessage> msgs = hardwareImpl.removePartAndDependents(p5System, slot);
			if (null != msgs && !msgs.isEmpty()) {
				return msgs;
			}
		}
		return null;
	}
	
	private void checkSlotsToEmpty(P5System system, Unit oldUnit, List<Slot> slotsToCheck, List<ValidationMessage> messages, boolean isExternal, String msgKey) {
		// The confirmation message is added first, followed by the removal messages for each slot
		// and its dependents.
		ValidationMessage msg = getChangeConfirmationMessage(msgKey, slotsToCheck, isExternal, oldUnit);
		messages.add(msg);
		HardwareActionsImpl hardwareMacro = (HardwareActionsImpl)getSystemPlan().getHardwareActions(getLocale());
		for (int i = 0; i < slotsToCheck.size(); ++i) {
			Slot slot = slotsToCheck.get(i);
			messages.addAll(hardwareMacro.checkRemovePartAndDependents(system, slot));
		}
		
	}
	
	private ValidationMessage getChangeConfirmationMessage(String prefix, List<Slot> slots, boolean external, Unit oldUnit) {
		String slotList = MessageUtils.generateSlotString(slots, external, oldUnit);
		// Returns null when the generated slot string is null or empty.
		if (null != slotList && !slotList.equals("")) {
			String message = getMessage(prefix, slotList);
			return new ValidationMessage("INFORMATION", message, "HARDWARE", oldUnit);
		}
		return null;
	}
	
	private ActionResult actionError(ConfigException e, Unit unit) {
		ArrayList<ValidationMessage> errorMsgs = new ArrayList<ValidationMessage>();
		ValidationMessageUtils.addValidationMessagesToList(e, unit, errorMsgs);
		return new ActionResult(errorMsgs, null);
	}

	
	
	
	/**
	 * Changes the user defined display order for one or more units
	 * 
	 * @param units
	 * 			A list of non-null units to change the user defined display order
	 * @param orders
	 * 			A list of integers that should correspond to the list of units so that
	 * 			a given unit gets the order number in the same array position
	 * @return ActionResult
	 * @throws ActionFailedException
	 */
	public ActionResult setUserDefinedDisplayOrder(List<Unit> units, List<Integer> orders) throws ActionFailedException {
		
		//trigger the action
		ActionResult result = null;
		MethodUtilities actionUtilities = new MethodUtilities(this);
		try {
			actionUtilities.actionInit(true, "setUserDefinedDisplayOrder",
	    			null,
	    			new Object[]{units, orders},
	    			new String[]{"system", "expansionUnitGroupList"},
	    			new boolean[]{true, true},
	    			new boolean[]{false, false});
			
			// units and orders are parallel lists. The first unit decides the system, and every
			// tower is looked up in that system's model mapping, so all units must belong to it.
			basicListChecks(new List[]{units,orders}, new String[]{"units", "orders"});
			
			//all units will be within a system (which is important for LVT updates)
			Unit unit = units.get(0);
			actionUtilities.actionInitSystem(unit);
			ModelMapping modelMapping = unit.getOwningSystem().getModelMapping();
			
			//set the attribute
			for (int i=0; i<units.size(); i++) {
				Unit curUnit = units.get(i);
				// A null entry in orders throws NullPointerException on unboxing.
				int userDisplayOrder = orders.get(i).intValue();
				((UnitSetter)curUnit).setUserDefinedDisplayOrder(userDisplayOrder);
				Tower curTower = modelMapping.getLVTTower(curUnit);
				curTower.setUserDefinedDisplayOrder(userDisplayOrder);
			}
			
			result = ACTION_OK;
			return result;
		}
		finally {
			actionUtilities.actionComplete(result);
		}
		
	}
	
	/**
	 * Helper method for setting the custom order
	 * @param units
	 * 			The string of units identified "P5Unit[1..n]"
	 * @param orders
	 * 			The string of integers "Integer[1..n]"
	 * @return ActionResult
	 * @throws ActionFailedException, InsulationConversionException
	 */
	public ActionResult setUserDefinedDisplayOrder(String units, String orders) throws ActionFailedException, InsulationConversionException {
		
		// Both strings are required.
		MethodUtilities.checkForNulls(new Object[]{units, orders}, new String[]{"units", "orders"});
		
		List<Unit> p5Units = resolveUnits(units);
		List<Integer> p5Orders = resolveIntegers(orders);
		ActionResult result = setUserDefinedDisplayOrder(p5Units, p5Orders);
		
		return result;
	}
	
}
