/*
 * Works out which configuration choices a partitioned server offers and builds its hardware model,
 * using the validator property tables in the inherited lvtProps_ field and in
 * LVTLinkage.getProperties(). The choices cover systems, platforms, rack IDs, additional features,
 * processor features, memory values, operating systems and partition limits. Unit groups come from
 * tower models that createLVTTower gets from TowerFactory, and createBackplanesAndSlots and
 * createSlot turn those models into Backplane and Slot objects made by ILayerFactory.
 * setSlotAttributes gives each slot its type, electrical specs and sort positions. Changing a
 * backplane feature or riser package later mutates those objects and reruns updateBackplane
 * against the tower model held by the system's model mapping, while getSlotPreference rates a part
 * against a slot and reports through the nested CheckResult.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.GxSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEASlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigPropertiesIterator;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class SystemProperties extends ProcessorFeatureProperties {
	/**
	 * Boxed Integers for the indices 0 through 9, filled once by the static block below and handed
	 * out by lookupInteger for slot group numbers and positions.
	 */
	private static final Integer[] eadsIntegers_;

	/**
	 * Returns the properties object held by LVTLinkage; processor node, partition count, shared
	 * processor and slot preference lookups go through it, while most other lookups use the
	 * inherited lvtProps_ field.
	 */
	public LPARConfigProperties getProperties() {
		return LVTLinkage.getProperties();
	}
	static {
		// Runs once when the class loads, so lookupInteger can rely on every index from 0 to 9
		// being filled.
		eadsIntegers_ = new Integer[10];
		for (int i = 0; i < eadsIntegers_.length; i++)
			eadsIntegers_[i] = i;
	}
	
	/**
	 * True only for the four exact feature strings listed; because equals is called on the
	 * literals, a null feature gives false rather than an exception.
	 */
	public static boolean is570Based(String systemFeature){
		return ("9116_561".equals(systemFeature) || "9117_570".equals(systemFeature) || "9406_570".equals(systemFeature) || "9406_MMA".equals(systemFeature));
	}
	
	/**
	 * Returns a list of the available rack IDs for the system.<br>
	 * <br>
	 * 
	 * @param system	the system
	 * @return List of available rack IDs
	 */
	public List<String> getAvailableRackIDs(P5System system) {
		
		// Systems that are not rackable get an immutable empty list, so callers must not add to
		// the result in that case.
		if (!lvtProps_.isRackableSystem(system.getFeature())) {
			return Collections.emptyList();
		}

		String rackIDsListStr = lvtProps_.getListOfValidRackIDs();	
		// The valid IDs arrive as one space-separated string, and the parsed list is then edited
		// in place by the removals and the append below.
		List<String> rackIDsList = lvtProps_.stringToVector(rackIDsListStr, " ");
		SystemPlan systemPlan = system.getSystemPlan();
		if (systemPlan == null) {
			return rackIDsList;
		}
		
		Platform myPlatform = system.getPlatform();
		
		// Only P5 systems in the plan whose Platform object differs from this system's take their
		// rack ID out of the choices; systems on the same platform, this one included, remove
		// nothing.
		for (com.ibm.spt.insulation.System item : systemPlan.getSystems()) {
			if (item instanceof P5System) {
				P5System p5System = (P5System)item;
				Platform platform = p5System.getPlatform();
				String rackID = p5System.getRackId();
				if (rackID != null && platform != myPlatform) {
					rackIDsList.remove(rackID);
				}
			}
		}
		
		//Even though you can't pick the same one, if it's already been picked
		//We need to show it here incase you want to put the system back at that rack id
		String mine = system.getRackId();
		// Example: valid IDs "R1 R2 R3", a system on another platform holds R2 and this system
		// also holds R2; R2 is removed by the loop and appended again here, giving [R1, R3, R2],
		// so a re-added ID always comes last.
		if (mine != null && !rackIDsList.contains(mine)) {
			rackIDsList.add(mine);
		}
		return rackIDsList;
	}
	
	/**
	 * Returns a list of the available platforms.<br>
	 * <br>
	 * 
	 * @return List of available platforms
	 */
	public List<Platform> getAvailablePlatforms() {

		// A new list in a fixed order on each call, so a caller may change it without affecting
		// later calls.
		List<Platform> platformList = new ArrayList<Platform>();
		platformList.add(Platform.PSERIES_POWER7);
		platformList.add(Platform.SYNERGY_POWER6);
		platformList.add(Platform.PSERIES_POWER6);
		platformList.add(Platform.PSERIES_POWER5);
		platformList.add(Platform.ISERIES_POWER6);
		platformList.add(Platform.ISERIES_POWER5);
		
		return platformList;
	}

	/**
	 * Returns a list of the available system groups.<br>
	 * <br>
	 * 
	 * @return list of available system groups (strings)
	 */
	public List<String> getSystemGroups() {
		return lvtProps_.getP5SystemGroups();
	}

	/**
	 * Returns the description of a system group.<br>
	 * <br>
	 * 
	 * @param groupID	string of the group identifier
	 * @return the description of the system group
	 */
	public String getSystemGroupDescription(String groupID) {
		return lvtProps_.getSystemGroupDescription(groupID);
	}

	/**
	 * Returns a system's group.<br>
	 * <br>
	 *
	 * @param system	the system
	 * @return the system's group
	 */
	public String getSystemGroupForSystem(P5System system) {
		// Builds every group's system list through getSystemsForGroup and compares branded names,
		// so the cost grows with the number of groups and systems; it returns the group
		// description rather than the ID, and null when no group holds a system with that branded
		// name.
		List<String> groupIDs = getSystemGroups();
		for (String groupID : groupIDs) {
			List<P5System> systems = getSystemsForGroup(groupID);
			for (P5System toCheck : systems) {
				if (toCheck.getBrandedName().equals(system.getBrandedName())) {
					return getSystemGroupDescription(groupID);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the list of systems for a specific group.<br>
	 * <br>
	 * 
	 * @param groupID	the string of the group identifier
	 * @return List the list of systems in the specified group
	 */
	public List<P5System> getSystemsForGroup(String groupID) {
		List<P5System> systemList = new ArrayList<P5System>();
		String systemStrings = lvtProps_.getSystemUnitListForGroup(groupID);
		List<String> leftParseStrings = lvtProps_.stringToVector(systemStrings," ");
		
		// Each space-separated token is split at its first underscore, so "9117_570" gives type
		// "9117" and model "570", while a token without an underscore becomes the type with an
		// empty model.
		for (int i=0; (leftParseStrings != null) && (i<leftParseStrings.size()); i++) {
			String leftString = leftParseStrings.get(i);
			int arrayCount = leftString.indexOf('_');
			String type = (arrayCount >= 0)?leftString.substring(0,arrayCount):leftString;
			String model = (arrayCount >= 0)?leftString.substring(arrayCount+1):"";
			String description = lvtProps_.getDescription(leftString);
			
			// The platform may be null when no platform predicate matches; it is still passed to
			// the factory, and only the systems the factory returns as null are dropped from the
			// list.
			Platform platform = getPlatform(leftString);
			
			DataSource sourceData = new DataSource();
			
			P5System p5System = ILayerFactory.createP5System(platform, sourceData, type, model, description, leftString, lvtProps_.isInitOrderable(leftString));

			if (p5System != null) {
				systemList.add(p5System);
			}
		}
		return systemList;
	}

	/**
	 * Returns a system for the string of the type and model that uniquely identify it.<br>
	 * <br>
	 * 
	 * @param type	the type (string)
	 * @param model	the model (string)
	 * @return the system
	 */
	public P5System getSystem(String type, String model) {
		// Scans every valid system unit and returns the first one whose parsed type and model
		// equal the arguments and whose platform is known; a match with no platform does not end
		// the search, and null comes back when nothing qualifies.
		String systemList = lvtProps_.getValidSystemUnitList();
		List<String> systems = lvtProps_.stringToVector(systemList, " ");
		
		for (int i=0; (systems != null) && (i<systems.size()); i++) {
			String lvtFeature = systems.get(i);
			int arrayCount = lvtFeature.indexOf('_');
			String tmpType = (arrayCount >= 0)?lvtFeature.substring(0,arrayCount):lvtFeature;
			String tmpModel = (arrayCount >= 0)?lvtFeature.substring(arrayCount+1):"";
			
			if (tmpType.equals(type) && tmpModel.equals(model)) {
				String description = lvtProps_.getDescription(lvtFeature);
				Platform platform = getPlatform(lvtFeature);
				if (platform != null) {
					DataSource sourceData = new DataSource(); 
					return ILayerFactory.createP5System(platform, sourceData, tmpType, tmpModel, description, lvtFeature, lvtProps_.isInitOrderable(lvtFeature));
				}
			}
		}

		return null;
	}

	/**
	 * Returns the platform for the system.<br>
	 * <br>
	 * 
	 * @param feature the system's feature (string)
	 * @return the platform or null if not found
	 * 
	 * @see #getSystem(String, String)
	 * @see #getSystemsForGroup(String)
	 */
	private Platform getPlatform(String feature) {
		// The checks run in a fixed order and the first predicate that holds decides the platform;
		// a feature matching none of them yields null, which callers treat as an unknown platform.
		Platform platform = null; 
		if (lvtProps_.isISeriesSquadronsSystem(feature)) {
			platform = Platform.ISERIES_POWER5; 
		} else if (lvtProps_.isPSeriesSquadronsSystem(feature)) {
			platform = Platform.PSERIES_POWER5;
		} else if (lvtProps_.isPSeriesEClipzSystem(feature)) {
			platform = Platform.PSERIES_POWER6;
		} else if (lvtProps_.isISeriesEClipzSystem(feature)) {
			platform = Platform.ISERIES_POWER6;
		} else if (lvtProps_.isApolloSystem(feature)) {
			platform = Platform.PSERIES_POWER7;
		} else if (lvtProps_.isSynergySystem(feature)) {
			platform = Platform.SYNERGY_POWER6;
		}
		return platform; 
	}

	/**
	 * Returns a list of the available additional features for a system and a processor feature.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeature processor feature
	 * @return List the list of additional features available for the specified system/processor feature
	 */
	public List<Part> getAvailableAdditionalFeatures(P5System system, ProcessorFeature procFeature) {
		String systemFeature = system.getPlusFeature();
		// Joins the three processor feature parts with underscores by string concatenation; with
		// processor "A", server "B" and no edition the key is "A_B_null".
		String extendedProc = procFeature.getProcessorFeature()+"_"+procFeature.getServerFeature()
		+"_"+procFeature.getEditionFeature();
		// The LVT names of the system's current operating systems are copied into an array in list
		// order for the property lookup below.
		List<OperatingSystem> operatingSystemsList = system.getCurrentOSValues(); 
		String[] operatingSystemsStringArray = new String[operatingSystemsList.size()];
		for (int i = 0; i < operatingSystemsStringArray.length; ++i) {
			OperatingSystem operatingSystem = operatingSystemsList.get(i);
			operatingSystemsStringArray[i] = operatingSystem.getLVTName();
		}
		
		// The expansion unit check runs only for systems that are squadron-class pSeries or later,
		// because of the short-circuit and.
		boolean hasISeriesExpNode = lvtProps_.isPSeriesSquadronsOrLaterSystem(systemFeature)
		 && hasISeriesExpansionUnit(systemFeature, system.getExpansionUnitGroups());
		
		// Each feature code returned becomes a new Part with its description and orderability, in
		// the order the properties give them.
		List<String> featureList = lvtProps_.getAdditionalFeatures(systemFeature, extendedProc, operatingSystemsStringArray, hasISeriesExpNode);
		List<Part> partList = new ArrayList<Part>();
		for (int i=0; i < featureList.size(); i++) {
			Part part = createAdditionalFeaturePart(system, featureList.get(i));
			partList.add(part);
		}
		return partList;
	}

	/**
	 * Returns whether the system supports i5/OS expansion towers and has one of them.<br>
	 * <br>
	 * 
	 * @param systemName	the system's name
	 * @param unitGroups	the expansion unit groups of the system
	 * @return whether it has such an expansion tower
	 */
	private boolean hasISeriesExpansionUnit(String systemName, List<UnitGroup> unitGroups) {
		// A system without expansion unit groups has no such tower; otherwise the first group
		// whose tower runs i5/OS for pSeries gives true, provided the system itself supports such
		// towers.
		if (unitGroups == null) {
			return false;
		}
		
		for (int i=0; i < unitGroups.size(); i++) {
			String groupName = unitGroups.get(i).getLVTName();
			if (lvtProps_.isExpTowerRunningi5OSforPSeries(groupName) &&
			     lvtProps_.isPSeriesSupportingi5OSExpTowers(systemName))
				return true;
		}
		return false;
	}

	/**
	 * Returns the number of processor nodes.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeature the processor feature
	 * @return int the number of processor nodes.
	 */
	public int getNumProcessorNodes(P5System system,ProcessorFeature procFeature) {
		// Defaults to one node; the result feeds the minimum and maximum additional feature
		// lookups, which pass -1 on as "unknown".
		int numNodes = 1;
		String systemFeature = system.getPlusFeature();
		// For this one model the node count is derived from the processor count rather than looked
		// up, and a missing count gives -1 so callers can stop early.
		if ("9124_720".equals(systemFeature)){
			Integer numProcessors = procFeature.getNumProcessors();
			if (numProcessors == null) {
				return -1;
			}
			// A 720 with four processors has two processor nodes
			numNodes = (numProcessors.intValue() == 4) ? 2 : 1;
		}else{
			// All other systems look the node count up by the processor feature's string form.
			LPARConfigProperties properties = getProperties();
			numNodes = properties.getNumProcessorNodes(procFeature.toString());
		}
		return numNodes;
	}

	/**
	 * Returns the minimum amount of allowable additional features for a part feature.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeature the processor feature
	 * @param additionalFeature the part feature
	 * @return int the minimum number of additional features
	 */
	public int getAdditionalFeatureMinimum(P5System system,ProcessorFeature procFeature,Part additionalFeature) {
		// -1 signals "not applicable": either the part is not an additional feature or the
		// processor node count is unknown.
		if (!additionalFeature.isAdditionalFeature()) {
			return -1;
		}
		String systemFeature = system.getPlusFeature();
		int numNodes = getNumProcessorNodes(system,procFeature);
		if (numNodes == -1) {
			return -1;
		}
		
		String lvtFeature = additionalFeature.getFeature();
		
		int minCount = lvtProps_.getMinAdditionalFeatures(systemFeature, lvtFeature, numNodes);
		
		return minCount;
	}

	/**
	 * Returns the maximum amount of allowable additional features for a part feature.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeature the processor feature
	 * @param additionalFeature the part feature
	 * @return int the maximum number of additional features
	 */
	public int getAdditionalFeatureMaximum(P5System system,ProcessorFeature procFeature,Part additionalFeature) {
		if (!additionalFeature.isAdditionalFeature()) {
			return -1;
		}
		String systemFeature = system.getPlusFeature();
		int numNodes = getNumProcessorNodes(system,procFeature);
		if (numNodes == -1) {
			return -1;
		}
		
		String lvtFeature = additionalFeature.getFeature();
		
		int maxCount;
		// This system's maximum also depends on the first I/O tower of its LPAR configuration, so
		// that tower's name is passed as an extra key; the configuration must already have a first
		// I/O tower here.
		if ("9125_F2A".equals(systemFeature)) {
			String unitFeature = system.getLPARConfig().getFirstIOTower().getName();
			maxCount = lvtProps_.getMaxAdditionalFeaturesExt(systemFeature,unitFeature, lvtFeature, numNodes);
		} else {
			maxCount = lvtProps_.getMaxAdditionalFeatures(systemFeature, lvtFeature, numNodes);
		}
		
		// Integer.MAX_VALUE is the properties' marker for no maximum; every other value is
		// returned unchanged, so a real limit of 600 stays 600.
		if (maxCount == Integer.MAX_VALUE) {
			// An unlimited maximum is capped at 500
			maxCount = 500;
		}
		
		
		return maxCount;
	}

	/**
	 * Returns a list of available systems for a specific platform.<br>
	 * <br>
	 * 
	 * @param platform the platform
	 * @return List the list of systems on the specified platform
	 */
	public List<P5System> getAvailableSystems(Platform platform) {
		// Unlike getSystemsForGroup, this keeps only systems whose feature matches the requested
		// platform, and the requested platform, not a derived one, is given to each created
		// system.
		List<P5System> list = new ArrayList<P5System>();
		
		String systemList = lvtProps_.getValidSystemUnitList();
		List<String> systems = lvtProps_.stringToVector(systemList, " ");
		
		for (int i=0; (systems != null) && (i<systems.size()); i++) {
			String lvtFeature = systems.get(i);
			int arrayCount = lvtFeature.indexOf('_');
			String tmpType = (arrayCount >= 0)?lvtFeature.substring(0,arrayCount):lvtFeature;
			String tmpModel = (arrayCount >= 0)?lvtFeature.substring(arrayCount+1):"";
			String description = lvtProps_.getDescription(lvtFeature);

			P5System system = null;
			if (platformMatch(platform, lvtFeature)) { 
				DataSource sourceData = new DataSource();
				system = ILayerFactory.createP5System(platform, sourceData, tmpType, tmpModel, description, lvtFeature, lvtProps_.isInitOrderable(lvtFeature));
			}
			if (system != null) {
				list.add(system);
			}
		}
		
		return list;
	}
	
	/**
	 * True only when the platform is one of the six known constants and the feature passes that
	 * platform's property predicate; any other pairing, a null platform included, gives false.
	 */
	private boolean platformMatch(Platform platform, String lvtFeature) {
		if ((platform == Platform.ISERIES_POWER5) && lvtProps_.isISeriesSquadronsSystem(lvtFeature)) {
			return true;
		} else if ((platform == Platform.PSERIES_POWER5) && lvtProps_.isPSeriesSquadronsSystem(lvtFeature)) {
			return true;
		} else if ((platform == Platform.PSERIES_POWER6) && lvtProps_.isPSeriesEClipzSystem(lvtFeature)) {
			return true;
		} else if ((platform == Platform.ISERIES_POWER6) && lvtProps_.isISeriesEClipzSystem(lvtFeature)) {
			return true;
		} else if ((platform == Platform.PSERIES_POWER7) && lvtProps_.isApolloSystem(lvtFeature)) {
			return true;
		} else if ((platform == Platform.SYNERGY_POWER6) && lvtProps_.isSynergySystem(lvtFeature)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the expansion unit group to add given a system and expansion unit group.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param expUnitString the expansion unit group's string
	 * @return UnitGroup the expansion unit group
	 */
	public UnitGroup getExpansionUnitGroup(P5System system, String expUnitString) {
		// Rebuilds every available expansion unit group for the system each time and returns the
		// first whose LVT name equals the string, or null when none does.
		List<UnitGroup> groups = getAvailableExpansionUnitGroups(system, system.getSystemUnitGroup(), system.getProcessorFeature());
		for (int i=0; (groups != null) && (i<groups.size()); i++) {
			UnitGroup group = groups.get(i);
			if (group.getLVTName().equals(expUnitString)) {
				return group;
			}	
		}
		return null;
	}

	/**
	 * Returns the expansion unit group to add given a system and the system unit group.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param systemUnitGroup the system unit group
	 * @return List the expansion unit group
	 */
	public List<UnitGroup> getAvailableExpansionUnitGroups(P5System system, UnitGroup systemUnitGroup) {
		return getAvailableExpansionUnitGroups(system, systemUnitGroup, system.getProcessorFeature());
	}

	/**
	 * Returns the expansion unit group to add given a system, processor feature, and the system unit group.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param systemUnitGroup the system unit group
	 * @param procFeature the processor feature
	 * @return List the expansion unit group
	 */
	public List<UnitGroup> getAvailableExpansionUnitGroups(P5System system, UnitGroup systemUnitGroup, ProcessorFeature procFeature) {
		// Without the override the towers 8294 and 9194 are left out of the result; see
		// isOkayToAddTower.
		boolean overrideWarning = false;
		return getAvailableExpansionUnitGroups(system, systemUnitGroup, procFeature, overrideWarning);
	}
	
	public List<UnitGroup> getAvailableExpansionUnitGroups(P5System system, UnitGroup systemUnitGroup, ProcessorFeature procFeature, boolean overrideWarning) {
		List<UnitGroup> groupList = new ArrayList<UnitGroup>();
		
		// The system must be a P5SystemImpl; when it does not allow expansion unit groups to be
		// set, an empty, modifiable list is returned.
		if (!((P5SystemImpl)system).canSet(P5SystemImpl.EXPANSION_UNIT_GROUPS)) {
			return groupList;
		}
		
		String systemName = system.getFeature();
		
		Map<String, String> towerMap = getIASPMappings(system);
		
		// The tower list is keyed by the feature of the first unit in the system unit group, so
		// that group must already hold at least one unit.
		String towerName = systemUnitGroup.getUnit(0).getFeature();
		
		// The validator returns untyped objects; each entry is cast to a String tower ID below.
		Object[] towers = LPARValidater.getTowerList(lvtProps_, systemName, towerName, false, procFeature.toString());	
		for (int i=0; i < towers.length; i++) {
			
			String towerStr = (String)towers[i];
			boolean okToAdd = isOkayToAddTower(towerStr, overrideWarning);
			
			if (okToAdd) {
				// Only the presence of the tower in the IASP map matters; it becomes the flag that
				// tells each expansion unit to show the IASP number.
				UnitGroup expUnitGrp = createExpansionUnitGroupForTower(system, (String)towers[i], systemUnitGroup, procFeature, (towerMap.get(towerStr) != null));
				
				groupList.add(expUnitGrp);
			}
		}
		return groupList;
	}

	/**
	 * Returns whether a tower may be offered as an expansion unit group.<br>
	 * <br>
	 * 
	 * Towers 8294 and 9194 are only offered when all towers are allowed.<br>
	 * <br>
	 * 
	 * @param towerStr the tower to check
	 * @param partials whether all towers are allowed
	 * @return whether it can be added
	 * 
	 * @see #getAvailableExpansionUnitGroups(P5System, UnitGroup, ProcessorFeature, boolean)
	 */
	private boolean isOkayToAddTower(String towerStr, boolean partials) {
		// When every tower is allowed the two excluded tower IDs below are not checked.
		if (partials) {
			return true;
		}
		
		if ("8294".equals(towerStr)) {
			return false;
		}
		
		if ("9194".equals(towerStr)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a Map of the IASP expansion towers allowed on the system.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @return Map the allowed IASP expansion towers
	 */
	private Map<String,String> getIASPMappings(P5System system) {
		String systemName = system.getFeature();
		// Used as a set: each allowed tower ID maps to itself, and callers only test whether a key
		// is present.
		Map<String,String> mappings = new Hashtable<String,String>();
		
		Platform platform = system.getPlatform();
		// Continues only for a System i platform, a Synergy platform with an i5/OS partition, or a
		// system whose partition list is null; every other system gets an empty map.
		if (!platform.isSystemIPlatform() && !(platform.isSynergyPlatform() && system.hasi5OSPartition()) && (system.getPartitions() != null)) {
			return mappings;
		}
		
		OperatingSystem operatingSystem = system.getPrimaryOperatingSystem();
		
		// Synergy systems always look up IASP towers; other systems do so unless their primary
		// operating system is one of the two oldest i5/OS release constants.
		if (platform.isSynergyPlatform() || ((operatingSystem != OperatingSystemImpl.I5OS_V4R5M0) && (operatingSystem != OperatingSystemImpl.I5OS_V5R1M0))) {
			LPARConfigPropertiesIterator properties = new LPARConfigPropertiesIterator(lvtProps_, "EXP_IASP");
			while (properties.hasNext()) {
				String expUnitID = (String)properties.next();
				// A missing processor feature is passed as null, so the allowance check is then
				// made without a processor feature.
				ProcessorFeature procFeat = system.getProcessorFeature();
				String lvtProcFeature = null;
				if (procFeat != null) {
					lvtProcFeature = procFeat.getProcessorFeature();
				}
				if (lvtProps_.isExpansionTowerAllowed(systemName, null, expUnitID, lvtProcFeature)) {
					mappings.put(expUnitID, expUnitID);
				}
			}
		}

		return mappings;
	}

	/**
	 * Receives an expansion unit group's tower id and creates the expansion unit group.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param towerID the tower id
	 * @param systemUnitGroup the system unit group
	 * @return UnitGroup the expansion unit group created
	 */
	private UnitGroup createExpansionUnitGroupForTower(P5System system, String towerID, UnitGroup systemUnitGroup, ProcessorFeature procFeature, boolean showIASPNumFromPSeries) {
		// The unit list is handed to the factory while still empty and is filled by the loop
		// below.
		List<Unit> groupList = new ArrayList<Unit>();
		
		String description = lvtProps_.getDescription(towerID);
		String type = null;
		String model = null;
		String lvtGroupName = null;
		// Tower IDs with an underscore split into type and model, as in "A_B" to type "A" and
		// model "B"; IDs without one are used as the group name and leave type and model null.
		int arrayCount = towerID.indexOf('_');
		if (arrayCount >= 0) {
			type = towerID.substring(0,arrayCount);
			model = towerID.substring(arrayCount+1);
		} else {
			lvtGroupName = towerID;
		}		
		
		UnitGroup ugreturn = ILayerFactory.createUnitGroupImpl(system, type, model, lvtGroupName, description, groupList, true, true, isInitOrderable(system, towerID));
		
		// The tower ID is the top feature and the system unit group's LVT name is the initial
		// expansion tower; no backplane selections or riser labels are passed, and a build failure
		// yields an empty list, which leaves the group without units.
		List<Tower> config = getTowers(towerID, procFeature.getFeature(), systemUnitGroup.getLVTName(), null, null);
		for (int i=0; (config != null) && (i < config.size()); i++) {
			Tower towerPackage = config.get(i);

			List<Backplane> backplaneList = createBackplanesAndSlots(system, towerPackage);
			
			String towerLVTName = towerPackage.getName();
			String towerType = null;
			String towerModel = null;
			String towerLVTGroupName = null;
			int xarrayCount = towerLVTName.indexOf('_');
			if (xarrayCount >= 0) {
				towerType = towerLVTName.substring(0,xarrayCount);
				towerModel = towerLVTName.substring(xarrayCount+1);
			} else {
				towerLVTGroupName = towerLVTName;
			}
			// Backplanes are built before the unit exists, so they are passed in here and linked
			// back to the unit after it is created.
			ExpansionUnitSetter expUnit = (ExpansionUnitSetter)ILayerFactory.createExpansionUnit(ugreturn, towerType, towerModel, towerLVTGroupName, lvtProps_.getDescription(towerPackage.getName()), backplaneList, showIASPNumFromPSeries, isInitOrderable(system, towerLVTName));
			groupList.add(expUnit);
			
			// The riser package the tower model reports becomes a Part on the unit, or null when
			// the tower has none or reading it fails.
			Part riserPart = getRiserPackage(towerPackage);
			expUnit.setRiserPackage(riserPart);

			for (int j=0; (backplaneList != null) && (j < backplaneList.size()); j++) {
				Backplane backplane = backplaneList.get(j);
				((BackplaneSetter)backplane).setUnit(expUnit);
			}
		}
		
		// Labels are assigned only after every unit has been added, so that the whole group is
		// labelled together.
		UnitGroupImpl ugi = (UnitGroupImpl)ugreturn;
		ugi.fixLabels();

		return ugreturn;
	}

	/**
	 * Indices 0 to 9 come from the shared array; any other value, including the -1 used for "not
	 * found", is boxed on the spot.
	 */
	private Integer lookupInteger(int idx) {
		Integer ret;
		if ((idx >= 0) && (idx < eadsIntegers_.length))
			ret = eadsIntegers_[idx];
		else
			ret = idx;
		return ret;
	}

	/**
	 * Returns whether the system allows ordering a particular feature.<br>
	 * <br>
	 *
	 * @param system the system
	 * @param feature the feature to check for ordering
	 * @return whether the system can ever order the feature
	 */
	protected boolean isInitOrderable(P5System system, String feature) {
		// The tower argument is null, so orderability is judged for the feature on the system as a
		// whole.
		return lvtProps_.isInitOrderable(system.getFeature(), null, feature);
	}
	
	/**
	 * Used only for the initial expansion unit groups of the large 9119 systems, where
	 * orderability is judged as an initial expansion unit.
	 */
	private boolean isInitialExpansionUnitValidForInitialOrder(P5System system, String feature) {
		return lvtProps_.isInitOrderableAsInitialExpUnit(system.getFeature(), feature);
	}

	/**
	 * Turns each backplane of the tower model into a Backplane with its feature part and slots;
	 * slot sort positions come from both the SPT and the LVT slot orders of the tower.
	 */
	private List<Backplane> createBackplanesAndSlots(P5System system, Tower towerPackage) {
		// Each slot order is a list of groups, each group a list of slot names; findSlotOrder
		// turns a slot name into its group index and position.
		Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
		Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();
		List<com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane> lvtBackplanes = towerPackage.getBackplanes();
		List<Backplane> backplaneList = new ArrayList<Backplane>();
		// create each backplane, create the slots for those backplanes
		for (int ip = 0; ip < lvtBackplanes.size(); ip++) {
			com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane lvtBackplane = lvtBackplanes
					.get(ip);
			// The backplane joins the result before its slots exist; setSlots at the end of the
			// inner loop attaches them all at once.
			Backplane bp = ILayerFactory.createBackplane(lvtBackplane.getName());
			addBackplaneFeature(system, bp, lvtBackplane);
			backplaneList.add(bp);
			// now create each slot in the ILayer version
			List<PartSlot> lvtSlots = lvtBackplane.getSlots();
			List<Slot> slotList = new ArrayList<Slot>();
			for (int is = 0; is < lvtSlots.size(); is++) {
				PartSlot lvtSlot = lvtSlots.get(is);
				Slot slot = createSlot(towerPackage, bp, lvtSlot, sptOrd, lvtOrd);
				slotList.add(slot);
			}
			((BackplaneSetter)bp).setSlots(slotList);
		}
		return backplaneList;
	}
	
	/**
	 * Only units whose LVT name is "6399" react; the riser is stored first, so it stays set even
	 * when the tower model is missing and the method returns early.
	 */
	public void changeRiserPackage(Unit unit, Part part) {
		if ("6399".equals(unit.getLVTName())) {
			String[] backplaneNames = new String[] { "P1-C1", "P1-C3", "P2" };
			UnitSetter proxy = (UnitSetter) unit;
			proxy.setRiserPackage(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			if (towerPackage == null)
				return;
			
			Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
			Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();
			
			// The same three backplanes are refreshed against the tower model so their slot names
			// and attributes follow the new riser.
			for (int i = 0; i < backplaneNames.length; i++)
				updateBackplane(unit, towerPackage, backplaneNames[i], sptOrd, lvtOrd);
			
			// Runs last, after the slots have been refreshed, so the blocked slot state is
			// computed from the updated backplanes.
			P5SystemSetter setter = (P5SystemSetter) system;
			setter.updateBlockedSlots(unit);
		}
	}
	
	/**
	 * Two separate if chains check the unit's LVT name; since the names they test all differ, at
	 * most one branch across both chains runs for a unit, and other units are left untouched.
	 */
	public void changeBackplaneFeature(Unit unit, Part part) {
		String feature = unit.getLVTName();
		// For these four models the new feature goes on backplane P2 and only P2 is refreshed from
		// the tower model.
		if ("8203_E4A".equals(feature) || "8204_E8A".equals(feature) || "8233_E8B".equals(feature) ||  "8236_E8C".equals(feature)) {
			Backplane backplane = unit.getBackplane("P2");
			BackplaneSetter proxybp = (BackplaneSetter) backplane;
			proxybp.setFeature(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			if (towerPackage == null)
				return;
			
			updateBackplane(unit, towerPackage, "P2", towerPackage.getSlotOrderForSPT(), towerPackage.getSlotOrderForLVT());

		} else if ("8202_E4B".equals(feature) || "8205_E6B".equals(feature)) {
			// These models hold the feature on P2 but keep the embedded controller slot on P1, so
			// both backplanes are refreshed after the embedded part is set or cleared.
			Backplane backplane = unit.getBackplane("P2");
			Backplane backplaneB = unit.getBackplane("P1");
			BackplaneSetter proxybp = (BackplaneSetter) backplane;
			proxybp.setFeature(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			if (towerPackage == null)
				return;

			String[] backplaneNames = new String[] { "P1", "P2"};

			// C19 is marked embedded whenever this feature is chosen, but the controller part is
			// only placed and paired both ways with T9's part when T9 holds a part; its
			// controller, partition and switchable settings are cleared.
			if (part.getFeature().equals("5630")) {
				// this backplane feature needs an embedded disk controller in C19
				Slot emb = backplaneB.getSlot("C19");
				Part slot = backplaneB.getSlot("T9").getPart();
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(true);
				PartSetter setter = PartImpl.createEmbeddedPart("2BD9", "Embedded Disk Controller", system.getType(), system.getModel(), "C19");
				if ((slot != null) && (setter != null)) {
					ssetter.setPart(setter);
					((PartSetter) slot).setPairedPart(setter);
					setter.setPairedPart(slot);
					setter.setController(null);
					setter.setPartition(null);
					setter.setSwitchable(null);
				}
			} else if (part.getFeature().equals("5618")) {
				// Choosing this feature undoes the embedded controller: T9's part loses its
				// pairing, C19 stops being embedded and its part is removed; any other feature
				// leaves C19 as it is.
				Slot emb = backplaneB.getSlot("C19");
				Part t9Part = backplaneB.getSlot("T9").getPart();
				if (t9Part != null)
					((PartSetter) t9Part).setPairedPart(null);
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(false);
				ssetter.setPart(null);
			}

			Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
			Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();
			for (int i = 0; i < backplaneNames.length; i++) {
				updateBackplane(unit, towerPackage, backplaneNames[i], sptOrd, lvtOrd);
			}
		}

		// Same pattern as above with the controller in C18 paired with the part in T7, but here
		// any feature other than the one that needs the controller clears C18.
		if ("8231_E2B".equals(feature)) {
			Backplane backplane = unit.getBackplane("P3");
			Backplane backplaneB = unit.getBackplane("P1");
			BackplaneSetter proxybp = (BackplaneSetter) backplane;
			proxybp.setFeature(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			String[] backplaneNames = new String[] { "P1", "P3"};
			if (towerPackage == null)
				return;

			// With this feature C18 becomes embedded and, when T7 holds a part, receives a new
			// controller part paired both ways with it.
			if (part.getFeature().equals("5268")) {
				// this backplane feature needs an embedded disk controller in C18
				Slot emb = backplaneB.getSlot("C18");
				Part slot = backplaneB.getSlot("T7").getPart();
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(true);
				PartImpl epart = PartImpl.createEmbeddedPart("2BD9", "Embedded Disk Controller", system.getType(), system.getModel(), "C18");
				if ((slot != null) && (epart != null)) {
					ssetter.setPart(epart);
					((PartSetter) slot).setPairedPart(epart);
					((PartSetter) epart).setPairedPart(slot);
					((PartSetter) epart).setController(null);
					((PartSetter) epart).setPartition(null);
					((PartSetter) epart).setSwitchable(null);
				}
			} else {
				// Every other feature clears the pairing on T7's part and empties C18.
				Slot emb = backplaneB.getSlot("C18");
				Part slot = backplaneB.getSlot("T7").getPart();
				if (slot != null)
					((PartSetter) slot).setPairedPart(null);
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(false);
				ssetter.setPart(null);
			}

			Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
			Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();
			for (int i = 0; i < backplaneNames.length; i++) {
				updateBackplane(unit, towerPackage, backplaneNames[i], sptOrd, lvtOrd);
			}
		} else if ("8246_L2B".equals(feature)) {
			Backplane backplane = unit.getBackplane("P3");
			Backplane backplaneB = unit.getBackplane("P1");
			BackplaneSetter proxybp = (BackplaneSetter) backplane;
			proxybp.setFeature(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			if (towerPackage == null)
				return;

			String[] backplaneNames = new String[] { "P1", "P3"};

			// Same handling as the model above, keyed on a different feature code for the
			// controller in C18.
			if (part.getFeature().equals("EL07")) {
				// this backplane feature needs an embedded disk controller in C18
				Slot emb = backplaneB.getSlot("C18");
				Part slot = backplaneB.getSlot("T7").getPart();
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(true);
				PartSetter setter = PartImpl.createEmbeddedPart("2BD9", "Embedded Disk Controller", system.getType(), system.getModel(), "C18");
				if ((slot != null) && (setter != null)) {
					ssetter.setPart(setter);
					((PartSetter) slot).setPairedPart(setter);
					setter.setPairedPart(slot);
					setter.setController(null);
					setter.setPartition(null);
					setter.setSwitchable(null);
				}
			} else {
				// Any other feature removes the controller from C18 and the pairing from T7's
				// part.
				Slot emb = backplaneB.getSlot("C18");
				Part t7Part = backplaneB.getSlot("T7").getPart();
				if (t7Part != null)
					((PartSetter) t7Part).setPairedPart(null);
				SlotSetter ssetter = (SlotSetter) emb;
				SlotImpl impl = (SlotImpl) emb;
				impl.setEmbedded(false);
				ssetter.setPart(null);
			}
			Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
			Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();
			for (int i = 0; i < backplaneNames.length; i++) {
				updateBackplane(unit, towerPackage, backplaneNames[i], sptOrd, lvtOrd);
			}
		} else if ("9117_MMB".equals(feature) || "9179_MHB".equals(feature)) {
			// For these models the feature sits on backplane P2-C9, which is refreshed before any
			// embedded parts are placed.
			Backplane backplane = unit.getBackplane("P2-C9");
			BackplaneSetter proxybp = (BackplaneSetter) backplane;
			proxybp.setFeature(part);
			P5System system = unit.getSystem();
			Tower towerPackage = system.getModelMapping().getLVTTower(unit);
			if (towerPackage == null)
				return;

			Vector<Vector<String>> sptOrd = towerPackage.getSlotOrderForSPT();
			Vector<Vector<String>> lvtOrd = towerPackage.getSlotOrderForLVT();			
			updateBackplane(unit, towerPackage, "P2-C9", sptOrd, lvtOrd);
			
			if ("5652".equals(part.getFeature())) { 
				// embedded ESAS parts in T1 and T2, assigned to the first partition
				Slot t1 = backplane.getSlot("T1");
				Slot t2 = backplane.getSlot("T2");
				String esasfeature = "ESAS";
				String esasdecription = lvtProps_.getDescription(esasfeature);
				List<Partition> partList = system.getPartitions();
				// Embedded parts go to the system's first partition, or to the unassigned
				// partition when the system has none.
				Partition partition = PartitionImpl.UNASSIGNED_PARTITION;
				if (partList != null && !partList.isEmpty()) {
					partition= partList.get(0);
				}
				
				// Existing parts in T1 and T2 are kept; only empty slots get a new embedded part.
				if (t1.getPart() == null) {
					PartImpl part1 = PartImpl.createEmbeddedPart(esasfeature, esasdecription, system.getType(), system.getModel(), "T1");
					SlotSetter ssetter = (SlotSetter) t1;
					ssetter.setPart(part1);
				}

				if (t2.getPart() == null) {
					PartImpl part2 = PartImpl.createEmbeddedPart(esasfeature, esasdecription, system.getType(), system.getModel(), "T2");
					SlotSetter ssetter = (SlotSetter) t2;
					ssetter.setPart(part2);
				}
				
				// The partition is converted to its validator form so the tower model can give its
				// partition number; the partition is then set on both parts and on the slot groups
				// holding T1 and T2 in the model, keeping both sides in step.
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPart = InsulationToLVTConverter.resolvePartition(partition);
				
				((PartSetter)t1.getPart()).setPartition(partition);
				towerPackage.getSlotByName("T1", null).getContainingSlotGroup().setAssignedPartition(towerPackage.getContainingConfig().getPartitionNum(lvtPart));
				
				((PartSetter)t2.getPart()).setPartition(partition);
				towerPackage.getSlotByName("T2", null).getContainingSlotGroup().setAssignedPartition(towerPackage.getContainingConfig().getPartitionNum(lvtPart));
			}
		}
	}

	/**
	 * Does nothing when the tower model has no backplane of that name; otherwise every slot,
	 * hidden ones included, first takes its LVT name from the tower's mapping and then has its
	 * attributes reapplied when the model has that slot.
	 */
	public void updateBackplane(Unit unit, Tower towerPackage, String name, List<Vector<String>> sptOrd, List<Vector<String>> lvtOrd) {
		Backplane backplane = unit.getBackplane(name);
		com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane lvtBackplane = towerPackage.getBackplane(name);
		if (lvtBackplane == null)
			return;
		
		List<Slot> slots = backplane.getSlotsIncludeHidden();
		for (int i = 0; i < slots.size(); i++) {
			Slot slot = slots.get(i);
			((SlotImpl) slot).setLvtName(towerPackage.getLvtSlotName(name, slot.getName()));
			PartSlot lvtSlot = lvtBackplane.getSlot(slot.getLvtName());
			if (lvtSlot != null)
				setSlotAttributes(towerPackage, backplane, slot, lvtSlot, sptOrd, lvtOrd);
		}
	}
	
	/**
	 * A backplane whose model has no feature code keeps no feature; otherwise its code becomes an
	 * additional feature part.
	 */
	public void addBackplaneFeature(P5System system, Backplane bp, com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane lvtBackplane) {
		String bpf = lvtBackplane.getFeatureCode();
		if (bpf == null)
			return;

		Part bpfpart = createAdditionalFeaturePart(system, bpf);
		((BackplaneSetter)bp).setFeature(bpfpart);
	}

	/**
	 * Builds a slot from the model slot: the display name comes from the tower, the type first
	 * from the slot's class, and the description from the model or that type; setSlotAttributes
	 * then may replace the type from the slot specs.
	 */
	public Slot createSlot(Tower towerPackage, Backplane backplane, PartSlot lvtSlot, List<Vector<String>> sptOrd, List<Vector<String>> lvtOrd) {
		String sptName = getSPTSlotName(towerPackage, lvtSlot);
		String type = getSlotType(towerPackage, lvtSlot);
		String description = getDescription(lvtSlot, type);
		// The EMB flag from the tower decides whether the slot may be used in an i5/OS expansion
		// unit.
		boolean allowedInI5OSExpUnit = towerPackage.isEMBSlot(lvtSlot.getName());
		Slot slot = ILayerFactory.createSlot(backplane, sptName, description, type, lvtSlot.getName(), allowedInI5OSExpUnit);
		((SlotSetter)slot).setEnabled(getEnabledFlag(lvtSlot));
		
		setSlotAttributes(towerPackage, backplane, slot, lvtSlot, sptOrd, lvtOrd);
		
		return slot;
	}
	
	/**
	 * Shared by createSlot and updateBackplane so new and refreshed slots get the same physical
	 * properties, hidden flag and sort positions.
	 */
	private void setSlotAttributes(Tower towerPackage, Backplane backplane, Slot slot, PartSlot lvtSlot, List<Vector<String>> sptOrd, List<Vector<String>> lvtOrd) {
		addPhysicalSlotProperties(towerPackage, backplane, lvtSlot, slot);
		((SlotImpl)slot).setHidden(lvtSlot.isHidden());
		setSortingInfo(slot, lvtSlot, sptOrd, lvtOrd);
	}
	
	private void addPhysicalSlotProperties(Tower towerPackage, Backplane backplane, PartSlot lvtSlot, Slot slot) {
		String towerName = towerPackage.getNameInternal();
		String slotName = lvtSlot.getName();
		String backplaneName = lvtSlot.getContainingBackplane().getName();
		// Specs are looked up by the tower's internal name, slot name and backplane name.
		List<String> specs = lvtProps_.getSlotSpecs(towerName, slotName, backplaneName);
		
		// The owning part's slot specs take precedence
		if (backplane.getOwningPart() != null) {
			String feature = backplane.getOwningPart().getFeature();
			specs = lvtProps_.getSlotSpecs(feature, slotName, backplaneName);
		}
		
		// With no specs the slot keeps the type from getSlotType and gets no electrical
		// properties.
		if (specs.isEmpty())
			return;
		
		// The first spec is the slot type; tape, CD/DVD and riser entries all become Media, and an
		// unknown type throws an Error that stops building the slot.
		String slotTypeProperty = specs.get(0);
		// We normalize these back
		String type;
		if ("PCI".equals(slotTypeProperty)) {
			type = "PCI"; 
		} else if ("PCI-X".equals(slotTypeProperty)) {
			type = "PCI-X";
		} else if ("PCI-E".equals(slotTypeProperty)) {
			type = "PCI-E";
		} else if ("HEA".equals(slotTypeProperty)) {
			type = "HEA";
		} else if ("GX".equals(slotTypeProperty)) {
			type = "GX";
		} else if ("HSL/RIO".equals(slotTypeProperty)) {
			type = "HSL/RIO";
		} else if ("ESM".equals(slotTypeProperty)) {
			type = "ESM";
		} else if ("Repeater".equals(slotTypeProperty)) {
			type = "Repeater";
		} else if ("RAID".equals(slotTypeProperty)) {
			type = "RAID";
		} else if ("Drive".equals(slotTypeProperty)) {
			type = "Drive";
		} else if ("Tape".equals(slotTypeProperty)) {
			type = "Media";
		} else if ("CDDVD".equals(slotTypeProperty)) {
			type = "Media";
		} else if ("Riser".equals(slotTypeProperty)) {
			type = "Media";
		} else {
			throw new Error("Unknown slot type found for slot " + towerPackage.getName() + "-" + backplane.getName()
					+ "-" + lvtSlot.getName() + ": " + slotTypeProperty);
		}
		
		((SlotImpl)slot).setType(type);
		
		// Only PCI-family slots get width, voltage, speed, length and profile, from spec entries 1
		// to 5, so a spec list longer than one entry must have at least six.
		if ("PCI".equals(type) || "PCI-X".equals(type) || "PCI-E".equals(type)) {
			String slotWidth, slotVoltage, slotSpeed;
			String slotBits, slotVolt, slotMHz, slotLong, slotPCIProf;
			
			if (specs.size() > 1) {
				slotBits = specs.get(1);
				slotVolt = specs.get(2);
				slotMHz = specs.get(3);
				slotLong = specs.get(4);
				slotPCIProf = specs.get(5);
				
				// Example: PCI-X specs 64, 3.3, 133 give "64 bit", "3.3v" and "133 MHz", while
				// PCI-E specs 8, 3.3, 2.5 give "x8", "3.3v" and "2.5 GHz"; getSlotPreference
				// parses these same formats back.
				if (!"PCI-E".equals(type)) {
					slotWidth = slotBits + " bit";
					slotSpeed = slotMHz + " MHz";
				} else {
					slotWidth = "x" + slotBits;
					slotSpeed = slotMHz + " GHz";
				}
				slotVoltage = slotVolt + "v";
				((SlotImpl)slot).setSlotWidth(slotWidth);
				((SlotImpl)slot).setSlotVoltage(slotVoltage);
				((SlotImpl)slot).setSlotSpeed(slotSpeed);
				((SlotImpl)slot).setSlotLength(slotLong);
				((SlotImpl)slot).setSlotProfile(slotPCIProf);
			}
		}
		// The seventh entry, when present, is the slot priority; the value n/a in any letter case
		// leaves the priority unset.
		if (specs.size() > 6) {
			String priority = specs.get(6);
			if (!priority.equalsIgnoreCase("n/a"))
				((SlotImpl)slot).setSlotPriority(priority);
		}
	}

	private String getSPTSlotName(Tower towerPackage, PartSlot lvtSlot) {
		return towerPackage.getRealSlotName(lvtSlot.getName());
	}
	
	/**
	 * A null model slot gives an empty description; a description from the model wins, and
	 * otherwise Media and Drive slots get a generic text while other types get an empty string.
	 */
	private String getDescription(PartSlot lvtSlot, String type) {
		if (lvtSlot == null) {
			return "";
		}
		
		String description = lvtSlot.getDescription();
		if (description != null) {
			return description;
		}
		
		if ("Media".equals(type)) {
			return "Media drive slot";
		} else if ("Drive".equals(type)) {
			return "Disk drive slot";
		} 
		return "";
	}

	/**
	 * Fills three sort keys: the SPT group and position, the display group, which always equals
	 * the SPT group, and the LVT group and position.
	 */
	private void setSortingInfo(Slot slot, PartSlot lvtSlot, List<Vector<String>> sptOrd, List<Vector<String>> lvtOrd) {
		Integer[] ret = findSlotOrder(lvtSlot.getName(), sptOrd);
		
		// When the slot is not in the SPT order, or its tower has dynamic backplanes, the SPT keys
		// come from the LVT order looked up by the slot's own LVT name.
		if ((ret[0] == -1) || (!lvtSlot.getContainingTower().getDynamicBackplanes().isEmpty())) {
			ret = findSlotOrder(slot.getLvtName(), lvtOrd);
		}
		
		((SlotImpl)slot).setSptGroup(ret[0]);
		((SlotImpl)slot).setSptGroupPosition(ret[1]);
		((SlotImpl)slot).setGroup(ret[0]);
		// The LVT keys always come from the model slot name in the LVT order.
		ret = findSlotOrder(lvtSlot.getName(), lvtOrd);
		((SlotImpl)slot).setLvtGroup(ret[0]);
		((SlotImpl)slot).setLvtGroupPosition(ret[1]);
	}
	
	/**
	 * Returns the group index and position of the first match in group order; with order [[C1,
	 * C2], [C3]] the name C3 gives [1, 0], and an absent name gives [-1, -1].
	 */
	private Integer[] findSlotOrder(String name, List<Vector<String>> order) {
		Integer[] ret = new Integer[2];
		for (int i = 0; i < order.size(); i++) {
			List<String> group = (List<String>) order.get(i);
			for (int j = 0; j < group.size(); j++) {
				if (group.get(j).equals(name)) {
					ret[0] = lookupInteger(i);
					ret[1] = lookupInteger(j);
					return ret;
				}	
			}
		}
		ret[0] = lookupInteger(-1);
		ret[1] = lookupInteger(-1);
		return ret;
	}
	
	/**
	 * Null for a missing model slot, otherwise the model's enable flag as a Boolean.
	 */
	private Boolean getEnabledFlag(PartSlot lvtSlot) {
		if (lvtSlot == null) {
			return null;
		}
		
		return (lvtSlot.isSlotEnable()) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Drive bays of type 0 are Drive and of type 1 Media; a drive bay of any other type falls
	 * through to the HEA and GX checks and otherwise ends up as PCI.
	 */
	private String getSlotType(Tower towerPackage, PartSlot lvtSlot) {
		if ((lvtSlot instanceof DriveBay)) {
			int driveBayType = ((DriveBay) lvtSlot).getType();
			if (driveBayType == 0) {
				return "Drive";
			} else if (driveBayType == 1) {
				return "Media";
			}
		}
		
		if (lvtSlot instanceof HEASlot) {
			return "HEA";
		}
		if (lvtSlot instanceof GxSlot) {
			return "GX";
		}
		// default is PCI
		return "PCI";
	}
	
	/**
	 * Returns a list of available system unit groups.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeat processor feature
	 * @param additionalFeatures list of additional feature parts
	 * @return List the list of available system unit groups
	 */
	public List<UnitGroup> getAvailableSystemUnitGroups(P5System system, ProcessorFeature procFeat, List<Part> additionalFeatures) {
		// This model gets its two fixed unit groups and skips the tower model lookups below.
		if (system.isModelType("9406_595")) {
			return get595ISeriesSystemUnitGroups(system);
		}
		
		List<UnitGroup> list = new ArrayList<UnitGroup>();
		// The list is never empty: a system without initial expansion towers gets a single null
		// entry, so exactly one group is built from the system's own type and model.
		List<String> initialExpansionUnitGroups = getInitialExpansionTowers(system);
		// These four models get one placeholder unit group per initial expansion tower, without
		// tower models or backplanes.
		if (system.isModelType("9119_590") || 
			system.isModelType("9119_595") || 
			system.isModelType("9119_FHA") ||
			system.isModelType("9119_FHB")) {
			return get590PSeriesSystemUnitGroups(system, initialExpansionUnitGroups);
		} else {
			// Every other system gets one group per initial expansion tower, each built from the
			// tower model with the chosen backplane features.
			for (int i = 0; (initialExpansionUnitGroups != null) && (i < initialExpansionUnitGroups.size()); i++) {
				UnitGroup supportedGroup = createSystemUnitGroupForTower(system, procFeat, additionalFeatures, initialExpansionUnitGroups.get(i), null);
				list.add(supportedGroup);
			}
		}
		
		return list;
	}

	/**
	 * Returns a list of available system unit groups.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param additionalFeatures list of additional feature parts
	 * @return List the list of available system unit groups
	 */
	protected List<UnitGroup> getAvailableSystemUnitGroups(P5System system, List<Part> additionalFeatures) {
		return getAvailableSystemUnitGroups(system, system.getProcessorFeature(), additionalFeatures);
	}

	/**
	 * No additional features means no backplane selections; the feature list is passed as the
	 * riser package labels for the tower model.
	 */
	protected UnitGroup getSystemUnitGroup(P5System system, String sgroupName, List<String> featureList) {
		List<Part> additionalFeatures = null;
		
		return createSystemUnitGroupForTower(system, system.getProcessorFeature(), additionalFeatures, sgroupName, featureList);
	}	
	
	/**
	 * The recorded ID is split by UnitGroupImpl.getIDValues: the first value is the group's LVT
	 * name and an optional second is a slash-separated list of backplane features, so "A/B" yields
	 * two backplane parts.
	 */
	public UnitGroup resolveRecordedSystemUnitGroup(P5System system, ProcessorFeature procFeat, String systemUnitGroupID) {
		List<String> ids = UnitGroupImpl.getIDValues(systemUnitGroupID);
		String recordedID = ids.get(0);
		String stringList = null;
		List<Part> backplaneSelects = new ArrayList<Part>();
		if (ids.size() > 1) {
			stringList = ids.get(1);
		}
		if (stringList != null) {
			StringTokenizer tokenizer = new StringTokenizer(stringList, "/");
			while (tokenizer.hasMoreTokens()) {
				Part feature = convertBackplaneFeatureToPart(system, tokenizer.nextToken());
				backplaneSelects.add(feature);
			}
		}
		// The candidate groups are rebuilt with those backplane parts and the first whose LVT name
		// equals the recorded one is returned; null when none matches.
		List<UnitGroup> possibles = getAvailableSystemUnitGroups(system, procFeat, backplaneSelects);
		for (int i=0; i < possibles.size(); i++) {
			UnitGroup test = possibles.get(i);
			if (test.getLVTName().equals(recordedID)) {
				return test;
			}
		}
		return null;
	}
	
	private List<String> getInitialExpansionTowers(P5System system) {
		String systemName = system.getFeature();
		String initExpUnits = lvtProps_.getInitialExpansionTowerList(systemName);
		List<String> initialExpansionUnitGroups = lvtProps_.stringToVector(initExpUnits, " ");
		// A single null entry stands for "no initial expansion tower" so the callers still build
		// one group.
		if (initialExpansionUnitGroups.isEmpty()) {
			initialExpansionUnitGroups.add(null);
		}
		return initialExpansionUnitGroups;
	}
	
	/**
	 * Builds one system unit group for a tower ID: the group is created empty, one system unit per
	 * tower in the model is added, and its backplane features are applied per tower before labels
	 * are assigned.
	 */
	private UnitGroup createSystemUnitGroupForTower(P5System system, ProcessorFeature procFeat, List<Part> backplaneSelects, String towerID, List<String> labels) {
		String topType = system.getType();
		String topModel = system.getModel();
		String topLvtModel = system.getDescription();
		String unitGroupDescription = lvtProps_.getDescription(towerID);

		String type = null;
		String model = null;
		String lvtGroupName = null;

		// A null tower ID or one with an underscore makes the group use the system's type and
		// model; a plain tower ID becomes the group name instead.
		if (towerID == null || towerID.indexOf('_') >= 0) {
			type = topType;
			model = topModel;
		} else {
			lvtGroupName = towerID;			
		}
		
		// With a type the name is type and model joined by an underscore, so "9117" and "570" give
		// "9117_570"; without a type it is the group name.
		String lvtID = getLVTName(type, model, lvtGroupName);

		List<Unit> unitList = new ArrayList<Unit>();
		UnitGroupSetter unitGroup = (UnitGroupSetter) ILayerFactory.createUnitGroupImpl(system, type, model, lvtGroupName, unitGroupDescription, unitList, false, false, isInitOrderable(system, lvtID));
		
		// The tower model is built for the system's own feature, with the group's LVT name as the
		// initial expansion tower, the backplane selections and the riser labels.
		List<Tower> towerList = getTowers(system.getFeature(), procFeat.getFeature(), unitGroup.getLVTName(), backplaneSelects, labels);
		for (int i=0; (towerList != null) && (i < towerList.size()); i++) {
			Tower tower = towerList.get(i);

			List<Backplane> backplaneList = createBackplanesAndSlots(system, tower);
			
			SystemUnitSetter systemUnit = (SystemUnitSetter) ILayerFactory.createSystemUnit(unitGroup, type, model, lvtGroupName, topLvtModel, backplaneList, isInitOrderable(system, tower.getName()));
			unitList.add(systemUnit);
			
			Part riserPart = getRiserPackage(tower);
			systemUnit.setRiserPackage(riserPart);
			
			// Each backplane is linked to the unit only after the unit is created.
			for (int j=0; (backplaneList != null) && (j < backplaneList.size()); j++) {
				Backplane backplane = backplaneList.get(j);
				((BackplaneSetter) backplane).setUnit(systemUnit);
			}

			// Selections apply only when the first one is present and not "N"; tower i takes
			// selection i, and when there are fewer selections towers 0 and 1 get "5652" and later
			// towers no backplane, so one selection on three towers gives selection, "5652", none.
			if ((backplaneSelects != null) && (!backplaneSelects.isEmpty()) && (backplaneSelects.get(0) != null)) {
				Part sbpart = backplaneSelects.get(0);
				if (!"N".equals(sbpart.getFeature())) { 				// Go ahead and change backplane feature for tower

					if (backplaneSelects.size() > i) {
						sbpart = backplaneSelects.get(i);
						changeBackplaneFeature(systemUnit, sbpart);
					} else if (i < 2) {
						sbpart = convertBackplaneFeatureToPart(system, "5652");
						changeBackplaneFeature(systemUnit, sbpart);						 
					} else {
						changeBackplaneFeature(systemUnit, PartImpl.NO_BACKPLANE);
					}
				}
			}
		}
		// System unit labels are assigned once all units are in the group.
		unitGroup.labelSystemUnits();
		
		return unitGroup;
	}
	
	private String getLVTName(String type, String model, String lvtGroupName) {
		if ((type != null) && (type.length() > 0)) {
			return type + "_" + model;
		} 
		return lvtGroupName;
	}

	/**
	 * A TowerGroup is flattened into its towers and a single Tower becomes a one-element list; a
	 * ConfigException is printed and the towers gathered so far are returned, which is an empty
	 * list when building the tower fails.
	 */
	private List<Tower> getTowers(String topFeature, String procFeature, String initExp, List<Part> backplaneSelects, List<String> riserPack) {
		List<Tower> ret = new ArrayList<Tower>();
		TowerBase base;
		try {
			base = createLVTTower(topFeature, procFeature, initExp, backplaneSelects, riserPack);
			if (base instanceof TowerGroup) {
				TowerGroup group = (TowerGroup) base;
				for (int i = 0; i < group.getNumTowers(); i++)
					ret.add(group.getTower(i));
			} else {
				ret.add((Tower) base);
			}
		} catch (ConfigException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns a list of available system unit groups for 9406 595.<br>
	 * <br>
	 * 
	 * @param system the 9406_595 system
	 * @return List the list of available system unit groups for 9406_595
	 */
	private List<UnitGroup> get595ISeriesSystemUnitGroups(P5System system) {
		// The two groups are always built in this order, 9194 first, each with one system unit and
		// no backplanes.
		ArrayList<UnitGroup> list = new ArrayList<UnitGroup>();
		get595ISeriesSystemUnitGroup(system, "9194", list);
		get595ISeriesSystemUnitGroup(system, "8294", list);
		return list;
	}
	
	/**
	 * Returns a system unit group for 9406 595.<br>
	 * <br>
	 * 
	 * @param system the 9406_595 system
	 * @param tower the system unit group tower feature
	 * @param list the list of unit groups
	 */
	private void get595ISeriesSystemUnitGroup(P5System system, String tower, List<UnitGroup> list) {
		String lvtTopLvtModel = system.getDescription();
		
		String unitGroupTowerID = tower;
		String unitGroupDescription = lvtProps_.getDescription(unitGroupTowerID);
		
		List<Unit> unitList = new ArrayList<Unit>();
		UnitGroup unitGroup = ILayerFactory.createUnitGroupImpl(system, null, null, unitGroupTowerID, unitGroupDescription, unitList, false, false, isInitOrderable(system, tower));
		UnitSetter fromLVT = (UnitSetter) ILayerFactory.createSystemUnit(unitGroup, "9406", "595", null, lvtTopLvtModel, new ArrayList<Backplane>(), unitGroup.isAvailableForInitialOrder());
		
		// Label and user-defined name are both "9406_595-0".
		String unitLabel = "9406_595" + "-" + "0";
		fromLVT.setLabel(unitLabel);
		fromLVT.setUserDefinedName(unitLabel);
			
		unitList.add(fromLVT);	

		list.add(unitGroup);
	}
	
	/**
	 * Returns a list of available system unit groups for the 9119 systems.<br>
	 * <br>
	 * 
	 * @param system the 9119 system
	 * @param initialExpansionUnitGroups the list of expansions
	 * @return List the list of available system unit groups for the system
	 */
	private List<UnitGroup> get590PSeriesSystemUnitGroups(P5System system, List<String> initialExpansionUnitGroups) {
		// One group per initial expansion tower, each with a single system unit without
		// backplanes, labelled with the system feature followed by "-0"; a null tower entry still
		// yields one group.
		String topType = system.getType();
		String topModel = system.getModel();
		String topLvtModel = system.getDescription();
		
		List<UnitGroup> list = new ArrayList<UnitGroup>();
		for (int i = 0; (initialExpansionUnitGroups != null) && (i < initialExpansionUnitGroups.size()); i++) {
			
			String unitGroupTowerID = initialExpansionUnitGroups.get(i);
			String unitGroupDescription = lvtProps_.getDescription(unitGroupTowerID);

			List<Unit> unitList = new ArrayList<Unit>();
			// Orderability is judged as an initial expansion unit rather than as a plain feature.
			UnitGroup unitGroup = ILayerFactory.createUnitGroupImpl(system, null, null, unitGroupTowerID, unitGroupDescription, unitList, false, false, isInitialExpansionUnitValidForInitialOrder(system, unitGroupTowerID));
			UnitSetter fromLVT = (UnitSetter) ILayerFactory.createSystemUnit(unitGroup, topType, topModel, null, topLvtModel, new ArrayList<Backplane>(), unitGroup.isAvailableForInitialOrder());
			
			String unitLabel = system.getFeature() + "-" + "0";
			fromLVT.setLabel(unitLabel);
			fromLVT.setUserDefinedName(unitLabel);
				
			unitList.add(fromLVT);	

			list.add(unitGroup);
		}
		
		return list;
	}

	/**
	 * Collects the distinct, non-empty processor feature strings in first-seen order; a null input
	 * list gives an empty list.
	 */
	public List<String> getAvailableIndividualProcessorFeatures(List<ProcessorFeature> allFeatures) {
		List<String> features = new LinkedList<String>();
		
		for (int i=0; (allFeatures != null) && (i < allFeatures.size()); i++) {
			ProcessorFeature feature = allFeatures.get(i);
			String featureStr = feature.getProcessorFeature();

			if ((featureStr != null) && (featureStr.length() > 0) && !features.contains(featureStr)) {
				features.add(featureStr);
			}
		}
		return features;
	}

	public List<String> getAvailableIndividualProcessorFeatures(P5System system) {
		return getAvailableIndividualProcessorFeatures(getAvailableProcessorFeatures(system));
	}

	/**
	 * Same collection as above, but over the family features of the system, which filter by
	 * IOP-less support and partition operating systems.
	 */
	public List<String> getAvailableFamilyIndividualProcessorFeatures(P5System system) {
		List<ProcessorFeature> familyFeatures = getAvailableFamilyProcessorFeatures(system);
		List<String> features = new LinkedList<String>();
		
		for (int i=0; (familyFeatures != null) && (i<familyFeatures.size()); i++) {
			ProcessorFeature feature = familyFeatures.get(i);
			String featureStr = feature.getProcessorFeature();
			
			if ((featureStr != null) && (featureStr.length() > 0) && !features.contains(featureStr)) {
				features.add(featureStr);
			}
		}
		return features;
	}

	/**
	 * Keeps the distinct non-empty server features of entries whose processor feature equals the
	 * argument, where a null argument matches only entries with no processor feature.
	 */
	public List<String> getAvailableIndividualServerFeatures(List<ProcessorFeature> allFeatures, String processorFeatureStr) {
		List<String> features = new LinkedList<String>();
		
		for (int i=0; (allFeatures != null) && (i < allFeatures.size()); i++) {
			ProcessorFeature feature = allFeatures.get(i);

			String procFeature = feature.getProcessorFeature();

			if ((procFeature == null && processorFeatureStr == null) || ((procFeature != null) && procFeature.equals(processorFeatureStr))) {
				String featureStr = feature.getServerFeature();
				if ((featureStr != null) && (featureStr.length() > 0) && !features.contains(featureStr)) {
					features.add(featureStr);
				}
			}
		}
		return features;
	}

	public List<String> getAvailableIndividualServerFeatures(P5System system, String processorFeatureStr) {
		return getAvailableIndividualServerFeatures(getAvailableProcessorFeatures(system), processorFeatureStr);
	}

	/**
	 * Empty edition and server strings are treated as null so they match entries without those
	 * parts; the processor string is not converted, so an empty one matches only an entry with an
	 * empty processor feature.
	 */
	public List<Integer> getAvailableIndividualProcessorNodes(P5System system, String processorFeatureStr, String serverFeatureStr, String editionFeatureStr) {
		if ((editionFeatureStr != null) && (editionFeatureStr.length() == 0)) {
			editionFeatureStr = null;
		}
		if ((serverFeatureStr != null) && (serverFeatureStr.length() == 0)) {
			serverFeatureStr = null;
		}
		List<ProcessorFeature> allFeatures = getAvailableProcessorFeatures(system);
		List<Integer> processorNodes = new LinkedList<Integer>();
		
		for (int i=0; (allFeatures != null) && (i < allFeatures.size()); i++) {
			ProcessorFeature feature = allFeatures.get(i);
			String procFeature = feature.getProcessorFeature();

			if ((procFeature == null && processorFeatureStr == null) || ((procFeature != null) && procFeature.equals(processorFeatureStr))) {
				String serverFeature = feature.getServerFeature();

				if ((serverFeature == null && serverFeatureStr == null) || ((serverFeature != null) && serverFeature.equals(serverFeatureStr))) {
					String editionFeature = feature.getEditionFeature();

					if ((editionFeature == null && editionFeatureStr == null) || ((editionFeature != null) && editionFeature.equals(editionFeatureStr))) {
						Integer numNodes = feature.getNumNodes();
						
						// Each node count appears once, in first-seen order, and entries without a
						// count are skipped.
						if ((numNodes != null) && !processorNodes.contains(numNodes)) {
							processorNodes.add(numNodes);
						}
					}
				}
			}
		}
		return processorNodes;
	}

	public List<String> getAvailableIndividualEditionFeatures(List<ProcessorFeature> allFeatures, String processorFeatureStr, String serverFeatureStr) {
		if ((serverFeatureStr != null) && (serverFeatureStr.length() == 0)) {
			serverFeatureStr = null;
		}
		List<String> features = new LinkedList<String>();
		
		for (int i=0; (allFeatures != null) && (i < allFeatures.size()); i++) {
			ProcessorFeature feature = allFeatures.get(i);

			String procFeature = feature.getProcessorFeature();

			if ((procFeature == null && processorFeatureStr == null) || ((procFeature != null) && procFeature.equals(processorFeatureStr))) {
				String serverFeature = feature.getServerFeature();

				if ((serverFeature == null && serverFeatureStr == null) || ((serverFeature != null) && serverFeature.equals(serverFeatureStr))) {
					String editionFeature = feature.getEditionFeature();

					// Unlike the other collectors, a null or empty edition is kept, once, so the
					// list can offer "no edition" as a choice.
					if (!features.contains(editionFeature)) {
						features.add(editionFeature);
					}
				}
			}
		}
		return features;
	}

	public List<String> getAvailableIndividualEditionFeatures(P5System system, String processorFeatureStr, String serverFeatureStr) {
		return getAvailableIndividualEditionFeatures(getAvailableProcessorFeatures(system), processorFeatureStr, serverFeatureStr);
	}

	/**
	 * Filters on processor, server and edition the same way as the node lookup and keeps the
	 * distinct non-empty accelerator features.
	 */
	public List<String> getAvailableIndividualAcceleratorFeatures(List<ProcessorFeature> allFeatures, String processorFeatureStr, String serverFeatureStr, String editionFeatureStr) {
		if ((editionFeatureStr != null) && (editionFeatureStr.length() == 0)) {
			editionFeatureStr = null;
		}
		if ((serverFeatureStr != null) && (serverFeatureStr.length() == 0)) {
			serverFeatureStr = null;
		}
		List<String> features = new LinkedList<String>();
		
		for (int i=0; (allFeatures != null) && (i < allFeatures.size()); i++) {
			ProcessorFeature feature = allFeatures.get(i);

			String procFeature = feature.getProcessorFeature();

			if ((procFeature == null && processorFeatureStr == null) || ((procFeature != null) && procFeature.equals(processorFeatureStr))) {
				String serverFeature = feature.getServerFeature();

				if ((serverFeature == null && serverFeatureStr == null) || ((serverFeature != null) && serverFeature.equals(serverFeatureStr))) {
					String editionFeature = feature.getEditionFeature();

					if ((editionFeature == null && editionFeatureStr == null) || ((editionFeature != null) && editionFeature.equals(editionFeatureStr))) {
						String accelerator = feature.getAcceleratorFeature();
						
						if ((accelerator != null) && (accelerator.length() > 0) && !features.contains(accelerator)) {
							features.add(accelerator);
						}
					}
				}
			}
		}
		return features;
	}

	public List<String> getAvailableIndividualAcceleratorFeatures(P5System system, String processorFeatureStr, String serverFeatureStr, String editionFeatureStr) {
		return getAvailableIndividualAcceleratorFeatures(getAvailableProcessorFeatures(system), processorFeatureStr, serverFeatureStr, editionFeatureStr);
	}

	/**
	 * Returns null, not an empty list, when the system has no processor feature yet.
	 */
	public List<ProcessorFeature> getAvailableFamilyProcessorFeatures(P5System system) {
		ProcessorFeature currentProcessorFeature = system.getProcessorFeature();
		List<ProcessorFeature> processorFeatures = null;
		
		if (currentProcessorFeature != null) {
			processorFeatures = new ArrayList<ProcessorFeature>();

			// Only the two 520 models compare IOP-less support; acceptIOPless then records whether
			// the current feature supports IOP-less only in the CEC.
			boolean isIOPLess = false;
            if("9405_520".equals(system.getFeature())
               || "9406_520".equals(system.getFeature())){
            	isIOPLess = true;
            }
            boolean acceptIOPless = isIOPLess && lvtProps_.isProcSupportingIOPlessOnlyInCEC(currentProcessorFeature.toString());

            //1. find the OS of all partitions of the system
            List<OperatingSystem> osList = new LinkedList<OperatingSystem>();
            OperatingSystem clientOS=null;
            // The first partition's OS is the client OS, falling back to the primary OS; the
            // distinct OSes of the other partitions go into osList, and a null partition list
            // turns off the OS checks entirely.
            List<Partition> partitionList = system.getPartitions();
            if(partitionList != null){
                if(!partitionList.isEmpty()) {
    				Partition partition = partitionList.get(0);
    				clientOS = partition.getOperatingSystem();
    			}
            	if(clientOS == null){
            		// fall back to the primary OS
            		clientOS = system.getPrimaryOperatingSystem();
            	}
            	for (int i = 1; i<partitionList.size(); i++) {
            		// Add all the OS into a list for more generic filtering
            		OperatingSystem tmpOS = partitionList.get(i).getOperatingSystem();
            		if(tmpOS!=null && !osList.contains(tmpOS))
            			osList.add(tmpOS);
            	}            	
            }            
			List<ProcessorFeature> allProcFeatures = getAvailableProcessorFeatures(system);
			for (int i = 0; i < allProcFeatures.size(); i++) {
				ProcessorFeature thisProcFeature = allProcFeatures.get(i);
				// On other systems every feature starts compatible; on the 520 models a feature is
				// compatible only when its IOP-less flag equals the current feature's.
				boolean isCompatible = !isIOPLess;

				// On the 520 systems keep only processors whose IOP-less support matches the current one
				if (isIOPLess) {
					boolean procIOPLess = lvtProps_.isProcSupportingIOPlessOnlyInCEC(thisProcFeature.toString());
					if (procIOPLess == acceptIOPless) {
						isCompatible = true;
					}
				}
				
                if (isCompatible && clientOS!=null){
                    // The client OS must be among the possible primary OSs for the candidate feature
                	List<OperatingSystem> ln = getAvailablePrimaryOperatingSystems(system, thisProcFeature);
                    if (!ln.contains(clientOS))
                        isCompatible = false;
                }

                // Every other partition's OS must be among the additional operating systems the
                // candidate feature offers for the client OS, otherwise the feature is dropped.
                if (isCompatible && clientOS!=null && !osList.isEmpty()) {                     
                	List<OperatingSystem> ln = getAvailableAdditionalOperatingSystems(system, thisProcFeature, clientOS);                	
                	for(int j=0; isCompatible && j<osList.size(); j++){
                		if(!ln.contains(osList.get(j))) isCompatible=false;
                	}
                } // End of OS filtering

				if (isCompatible)
					processorFeatures.add(thisProcFeature);
			} // End of FOR loop on all processor features
		} // End of outer IF
		return processorFeatures;
	}		

	public List<Double> getAvailableMemoryValues(com.ibm.spt.insulation.System system, ProcessorFeature procFeature) {
		// Values come from the first source that yields any: the processor feature, then the
		// system model, then a range generated from the memory increment.
		Double[] supported = getAvailableMemoryValues(procFeature);
		List<Double> list = new LinkedList<Double>();
		
		if ((supported == null) || (supported.length == 0)) {
			supported = lvtProps_.getValidMemValuesFromModel(system.getFeature(), null);
			if (supported == null) {
				supported = new Double[0];
			}
			
			if (supported.length == 0) {
				String increments = lvtProps_.getMemoryIncrement(system.getFeature());
				if (increments != null) {
					// The range runs from the system minimum up to and including the feature
					// maximum; minimum 1.0, increment "0.5" and maximum 2 give 1.0, 1.5 and 2.0,
					// and a non-numeric increment throws NumberFormatException.
					float floatIncrement = Float.parseFloat(increments);
					int maxMemory = lvtProps_.getFeatureMaximumMemory(procFeature.getFeature());
					double minMemory = lvtProps_.getSystemMinimumMemory(system.getFeature());
					double incrementMem = minMemory;

					while (incrementMem <= maxMemory) {
						list.add(new Double(incrementMem));
						incrementMem += floatIncrement;
					}
				}
			}
		}	
			
		// When a range was generated the array is empty here, so the list holds either the range
		// or the supported values, never both.
		for (int i = 0; i < supported.length; i++) {
			list.add(supported[i]);
		}
		return list;
	}
	
	/**
	 * Same three-step search as getAvailableMemoryValues, using the new-order variants of the
	 * processor feature and model lookups.
	 */
	public List<Double> getAvailableMemoryValuesForNewOrders(com.ibm.spt.insulation.System system, ProcessorFeature procFeature) {
		Double[] supported = getAvailableMemoryValuesForNewOrders(procFeature);
		List<Double> list = new LinkedList<Double>();
		
		if ((supported == null) || (supported.length == 0)) {
			supported = lvtProps_.getValidMemValuesFromModelForNewOrders(system.getFeature(), null);
			if (supported == null) {
				supported = new Double[0];
			}
			
			if (supported.length == 0) {
				String increments = lvtProps_.getMemoryIncrement(system.getFeature());
				if (increments != null) {
					float floatIncrement = Float.parseFloat(increments);
					int maxMemory = lvtProps_.getFeatureMaximumMemory(procFeature.getFeature());
					double minMemory = lvtProps_.getSystemMinimumMemory(system.getFeature());
					double incrementMem = minMemory;

					while (incrementMem <= maxMemory) {
						list.add(new Double(incrementMem));
						incrementMem += floatIncrement;
					}
				}
			}
		}	
			
		for (int i = 0; i < supported.length; i++) {
			list.add(supported[i]);
		}
		return list;
	}
	
	/**
	 * Needs the system's processor feature to be set; each package name becomes a PackageFeature
	 * with its description and its orderability in this tower.
	 */
	public List<PackageFeature> getAvailablePackageFeatures(ExpansionUnit unit, P5System system) {
		List<PackageFeature> ret = new ArrayList<PackageFeature>();
		List<String> packages = lvtProps_.getPackagesForTower(system.getFeature(), unit.getLVTName(), system.getProcessorFeature().getFeature());
		if (packages != null) {
			for (int i=0; (packages != null) && (i<packages.size()); i++) {
				String packageName = packages.get(i);
				PackageFeature feature = ILayerFactory.createPackageFeature(unit, packageName, lvtProps_.getDescription(packageName), lvtProps_.isInitOrderable(system.getFeature(), unit.getLVTName(), packageName));
				ret.add(feature);
			}
		}
		return ret;
	}
		
	/**
	 * Passing the feature code as a filter makes getAvailableParts return at most one part, and
	 * the loop keeps the first whose feature equals it.
	 */
	public Part getPart(String part, P5System system, OperatingSystem operatingSystem) {
		List<Part> parts = getAvailableParts(system, null, operatingSystem, system.getSystemUnitGroup(), system.getProcessorFeature(), system.getPrimaryOperatingSystem(), part);
		Part ret = null;
		if (parts != null) {
			Iterator<Part> it = parts.iterator();
			while (it.hasNext()) {
				Part temp = it.next();
				if (temp.getFeature().equals(part)) {
					ret = temp;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Unlike the overload above, the loop keeps the last part whose feature matches.
	 */
	public Part getPart(String part, P5System system, ExpansionUnit expansionUnit, OperatingSystem operatingSystem) {
		List<Part> parts = getAvailableParts(system, expansionUnit, operatingSystem, system.getSystemUnitGroup(), system.getProcessorFeature(), system.getPrimaryOperatingSystem(), part);
		Part ret = null;
		if (parts != null) {
			for ( Part temp : parts)
				if (temp.getFeature().equals(part))
					ret = temp;
		}
		return ret;
	}
		
	public static String getTabNameForOS(OperatingSystem os) {
		String type = os.getType();
		if (type == "i5/OS")
			type = "OS400";
		
		// Both VIOS names map to the Linux tab whatever their type, so VIOS parts are looked up
		// with Linux parts.
		String name = os.getLVTName();
		if("VIOS".equals(name) || ("I/O_Virtual_Server".equals(name))) {
			type = "Linux";
		}
		
		return type;
	}

	public List<Part> getAvailableParts(P5System fromSystem, ExpansionUnit unit, OperatingSystem operatingSystem, UnitGroup systemUnitGroup, ProcessorFeature procFeature, OperatingSystem primaryOperatingSystem, String feature) {
		List<Part> partList = new ArrayList<Part>();
		
		String systemName = fromSystem.getFeature();
		String lvtFeature = systemName;
		
		// These large systems look their parts up by the system unit group's LVT name instead of
		// the system feature, and an expansion unit's own LVT name overrides either.
		if ("9118_575".equals(systemName)) {
			lvtFeature = systemUnitGroup.getLVTName();
		} else if ("9406_595".equals(systemName) ||
				"9119_590".equals(systemName) ||
				"9119_595".equals(systemName)){
			lvtFeature = systemUnitGroup.getLVTName();
		} else if ("9119_FHA".equals(systemName)){
			lvtFeature = systemUnitGroup.getLVTName();
		} else if ("9119_FHB".equals(systemName)){
			lvtFeature = systemUnitGroup.getLVTName();
		} else if ("9125_F2A".equals(systemName)){
			lvtFeature = systemUnitGroup.getLVTName();
		}
		if (unit != null) {
			lvtFeature = unit.getLVTName();
		}
		
		// ESM needs no table lookup: it becomes a single part whose name, type and number are all
		// "ESM".
		if ((feature != null) && ("ESM".equals(feature))) {
			partList.add(PartImpl.getPart(feature, feature, feature, operatingSystem, lvtProps_.isInitOrderable(fromSystem.getFeature(), lvtFeature, feature)));
			return partList;
		}
		
		String tab = getTabNameForOS(operatingSystem);
		String os = operatingSystem.getLVTName();
		String pos = primaryOperatingSystem.getLVTName();
		
		// Both VIOS names share one entry
		if("VIOS".equals(pos) || ("I/O_Virtual_Server".equals(pos))) {
			pos = "I/O_Virtual_Server";
		}
		// Each row starts with its category and the later entries hold "number description"
		// strings.
		String[][] parts = lvtProps_.getValidPartsFromTab(lvtFeature, tab, os , systemName, pos);
		for (int i = 0; (parts != null) && (i < parts.length); i++) {
			
			for ( int j = 1; j < parts[i].length; j++) {
				String current = parts[i][j];
				// The text is split at the first space, so "P1 Sample card" gives number "P1" and
				// name "Sample card"; an entry without a space keeps the whole text as the name
				// and an empty number.
				int spaceIndex = current.indexOf(' ');
				String partNumber = "";
				if (spaceIndex >= 0) {
					partNumber = current.substring(0, spaceIndex);
					current = current.substring(spaceIndex + 1);
				}
				// With no filter every part is kept; with one, the first part whose number equals
				// it is returned at once.
				if ((feature == null) || (feature != null) && (feature.equals(partNumber))) {
					boolean isOrderable = lvtProps_.isInitOrderable(fromSystem.getFeature(), lvtFeature, partNumber);
					Part p = PartImpl.getPart(current, parts[i][0], partNumber, operatingSystem, isOrderable);
					partList.add(p);
					if (feature != null)
						return partList;
				}
			}
		}
		return partList;
	}
	
	/**
	 * Returns the primary and/or secondary operating systems supported by the processor feature.<br>
	 * <br>
	 * 
	 * @param thisSystem the system
	 * @param procFeature the processor feature
	 * @param getPrimary whether to include the primary supported releases
	 * @param getSecondary whether to include the secondary supported releases
	 * @return the sorted operating systems
	 */
	private SortedSet<OperatingSystem> getSortedOperatingSystems(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature, boolean getPrimary, boolean getSecondary) {
		// The TreeSet orders operating systems with the comparator for this system and drops
		// duplicates.
		SortedSet<OperatingSystem> operatingSystems = new TreeSet<OperatingSystem>(new OperatingSystemImpl.OSComparator(thisSystem));
		String procFeat = procFeature.getFeature();
		
		String supportedOpSys = "";
		
		// The primary list is followed by a space so that the secondary list appended to it stays
		// a separate token; tokens that name no known operating system are skipped.
		if (getPrimary == true){
			supportedOpSys = (lvtProps_.getPrimarySupportedReleaseForFeature(procFeat) ) + " ";
		}
		
		if (getSecondary == true){
			supportedOpSys += (lvtProps_.getFeatureSecondarySupportedRelease(procFeat));
		}				
		
		StringTokenizer opsysTokens = new StringTokenizer(supportedOpSys);
		
		while (opsysTokens.hasMoreTokens()) {
			String opsysName = opsysTokens.nextToken();
			OperatingSystem opsys = OperatingSystemImpl.getFromDistroVersion(opsysName);
			if (opsys!=null) {
				operatingSystems.add(opsys);
			}
		}

		// The generic Linux entry brings in the listed distribution releases, except the two
		// oldest RHEL entries on 9125_F2A.
		if (operatingSystems.contains(OperatingSystemImpl.LINUX)) {
			operatingSystems.add(OperatingSystemImpl.LINUX_SLES10);
			operatingSystems.add(OperatingSystemImpl.LINUX_SLES9);
			operatingSystems.add(OperatingSystemImpl.LINUX_RHEL51);
			operatingSystems.add(OperatingSystemImpl.LINUX_RHEL5);
			operatingSystems.add(OperatingSystemImpl.LINUX_RHEL46);
			if (!"9125_F2A".equals(thisSystem.getFeature())){	
				operatingSystems.add(OperatingSystemImpl.LINUX_RHEL45);
				operatingSystems.add(OperatingSystemImpl.LINUX_RHEL4);
			}
		}
		
		return operatingSystems;
	}

	/**
	 * Null when the properties name no default for this system and processor feature.
	 */
	public OperatingSystem getDefaultOperatingSystem(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature){
		String defOpSys = lvtProps_.getDefaultOperatingSystem(thisSystem.getFeature(), procFeature.getFeature());
		if(defOpSys != null){
			return OperatingSystemImpl.getFromDistroVersion(defOpSys);
		}
		return null;
	}
	
	/**
	 * Returns a list of OS for a system on a particular processor feature.<br>
	 * <br>
	 * it is used to set the possible OS on a partitions for both i5 and p5.
	 * For IVM based system, only the VIOS is returned
	 * @param thisSystem the system
	 * @param procFeature processor feature
	 * @return OperatingSystem list of possible OS
	 */
	public List<OperatingSystem> getAvailablePrimaryOperatingSystems(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature) {
		// The system must be a P5System; in IVM validation mode VIOS is the only choice.
		Set<OperatingSystem> operatingSystems = null;
		if (((P5System)thisSystem).isIvmValidationMode()) {
			operatingSystems = new HashSet<OperatingSystem>();
			operatingSystems.add(OperatingSystemImpl.VIOS);
		} else {
			operatingSystems = getSortedOperatingSystems(thisSystem, procFeature, true, false);
		}
		
		return new ArrayList<OperatingSystem>(operatingSystems);
	}
	
	/**
	 * Returns a list of additional OS for a system on a particular processor feature.<br>
	 * <br>
	 * it is used to set the possible OS on a partition.
	 * For IVM based system, AIX V5R2 is not returned, and VIOS is not returned
	 * if it is already in another partition.
	 * @param thisSystem the system
	 * @param procFeature processor feature
	 * @return OperatingSystem list of possible OS
	 */
	public List<OperatingSystem> getAvailableAdditionalOperatingSystems(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature, OperatingSystem primaryOperatingSystem) {
		Set<OperatingSystem> operatingSystems = getSortedOperatingSystems(thisSystem, procFeature, false, true);
				
		// In IVM mode VIOS is dropped when a partition already runs it, and AIX V5R2 is always
		// dropped.
		if (((P5System)thisSystem).isIvmValidationMode()) {
			boolean vios = PartitionUtils.doesPartitionListContainOperatingSystem(((P5System)thisSystem).getPartitions(), OperatingSystemImpl.VIOS);
			// if VIOS is there already do not send it back as additional
			if (vios) {
				operatingSystems.remove(OperatingSystemImpl.VIOS);
			}
			operatingSystems.remove(OperatingSystemImpl.AIX_V5R2);
		}
		
		return new ArrayList<OperatingSystem>(operatingSystems);
	}

	/**
	 * Returns the list of all OS for a system sorted by their type.<br>
	 * <br>
	 * 
	 * The default operating system of the system is moved to the first position.
	 * 
	 * @return OperatingSystem the list of operating systems for the system sorted by their type
	 */
	public List<OperatingSystem> getAvailableOperatingSystems(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature) {
		// Primary and secondary releases together; IVM mode drops VIOS and AIX V5R2.
		Set<OperatingSystem> tmpOS = getSortedOperatingSystems(thisSystem, procFeature, true, true);

		if (((P5System)thisSystem).isIvmValidationMode()) {
			tmpOS.remove(OperatingSystemImpl.VIOS);
			tmpOS.remove(OperatingSystemImpl.AIX_V5R2);
		}
		// Move the default OS always into the first position
		ArrayList<OperatingSystem> operatingSystems = new ArrayList<OperatingSystem>(tmpOS);
		String system = thisSystem.getFeature();
		String procFeatureStr = procFeature.getFeature();
		// When the default is not in the list, the sorted order is returned unchanged.
		OperatingSystemImpl defaultOS = OperatingSystemImpl.getFromDistroVersion(lvtProps_.getDefaultOperatingSystem(system, procFeatureStr));
		if(operatingSystems.contains(defaultOS)) {
			operatingSystems.remove(defaultOS);
			operatingSystems.add(0, defaultOS);
		}
		
		return operatingSystems;
	}

	/**
	 * Returns the list of all OS for a system sorted by their type, without any filtering.<br>
	 * <br>
	 * 
	 * @return OperatingSystem the list of operating systems for the system sorted by their type
	 */
	public List<OperatingSystem> getAvailableOperatingSystemsNoFilter(com.ibm.spt.insulation.System thisSystem, ProcessorFeature procFeature) {
		SortedSet<OperatingSystem> operatingSystems = getSortedOperatingSystems(thisSystem, procFeature, true, true);
		return new ArrayList<OperatingSystem>(operatingSystems);
	}
		
	/**
	 * Returns the operating systems of the same type as the given one.<br>
	 * <br>
	 * 
	 * @param thisSystem the system
	 * @param operatingSystem the operating system
	 * @param thisPartition the partition, may be null
	 * @return the operating systems of the same type, or the given one if there are none
	 */
	public List<OperatingSystem> getAvailableFamilyOperatingSystems(com.ibm.spt.insulation.System thisSystem, OperatingSystem operatingSystem, Partition thisPartition) {
		List<OperatingSystem> operatingSystems = new LinkedList<OperatingSystem>();
		
		// VIOS as input gets only itself back; for other inputs the same-type systems are offered,
		// never VIOS.
		if (operatingSystem != OperatingSystemImpl.VIOS) {
			SortedSet<OperatingSystem> set = getSortedOperatingSystems(thisSystem, ((P5System)thisSystem).getProcessorFeature(), true, true);
			Iterator<OperatingSystem> iterator = set.iterator();
			
			while (iterator.hasNext()) {
				OperatingSystem system = iterator.next();
				if (system.getType().equals(operatingSystem.getType())) {
					// Don't return VIOS if the OS is not already VIOS
					if (system == OperatingSystemImpl.VIOS) {
						continue;
					}
					
					// AIX V5R2 is offered only when it is the current OS or the partition still
					// needs its virtual slots set up.
					if ((operatingSystem == OperatingSystemImpl.AIX_V5R2) || (system != OperatingSystemImpl.AIX_V5R2)) {
						operatingSystems.add(system);
					} else if ((thisPartition!=null)&&thisPartition.needVirtualSlotInitialization()) {
						operatingSystems.add(system);
					}
				}
			}
		} 
		// An empty result falls back to the given OS, so the list always holds at least one entry.
		if (operatingSystems.isEmpty()) {
			operatingSystems.add(operatingSystem);
		}
		
		return operatingSystems;
	}
	
	/**
	 * Returns the maximum number of partitions supported by the system, processor feature and IOP count.<br>
	 * <br>
	 * The smallest of the system limit (IVM or SPT validation mode), the processor feature limit
	 * and ten partitions per IOP is used.<br>
	 * 
	 * @param system the system
	 * @param procFeature the processor feature
	 * @param io the number of IOPs
	 * @return the maximum number of partitions, or -1 if there is no limit
	 */
	public int getMaximumNumberOfPartitions(P5System system, ProcessorFeature procFeature, Integer io) {
		// -1 marks each limit as absent until found.
		int SPTLimit = -1;
		int featureLimit = -1;
		int ioLimit = -1;
		if (system != null) {
			// In IVM mode the IVM limit is used, and an IVM limit of 0 falls back to the general
			// system limit.
			if (system.isIvmValidationMode()){
				SPTLimit = getMaximumNumberOfPartitionsIVM(system);
				// no IVM limit, fall back to the system limit
				if(SPTLimit==0)
					SPTLimit = getMaximumNumberOfPartitions(system);
			} else {
				SPTLimit = getMaximumNumberOfPartitions(system);
			}
		}
		if (procFeature != null) {
			featureLimit = getProperties().getNumberOfPartitionsForFeature(procFeature.toString());
		}
		// Each IOP allows ten partitions, so 3 IOPs give 30.
		if (io != null) {
			ioLimit = io.intValue() * 10; 
		}
		
		// The first positive limit starts the minimum and the smaller limits then win; system 10,
		// feature 4 and 2 IOPs (20) give 4, and with no limits at all the result is -1.
		int max = SPTLimit;
		if (max <= 0) max = featureLimit;
		if (max <= 0) max = ioLimit;
		if ((featureLimit > -1) && (featureLimit < max)) 
			max = featureLimit;
		if ((ioLimit > -1) && (ioLimit < max)) 
			max = ioLimit;
		
		if (max <= 0)
			return -1;
		return max;
	}
	
	
	/**
	 * Returns the maximum number of partitions supported by the system, feature, and IOP.<br>
	 * <br>
	 * When VIOS is neither selected nor in a partition, the limit is lowered:<br>
	 * 1. to 3 partitions on 9110_510 and 9110_51A<br>
	 * 2. to 1 partition on 9118_575 with system unit group 7209<br>
	 * 3. to 1 partition on 9125_F2A with system unit group 6319<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param procFeature the processor feature
	 * @param io the number of IOPs
	 * @param selectedOSType the selected operating system
	 * @param systemUnitGroup the system unit group
	 * @return int the maximum number of partitions for the system and feature
	 */
	public int getMaximumNumberOfPartitions(P5System system, ProcessorFeature procFeature, Integer io, OperatingSystem selectedOSType, UnitGroup systemUnitGroup) {
		// Starts from the general limit and then lowers it for three system cases.
		int returnLimit = this.getMaximumNumberOfPartitions(system, procFeature, io);
		// Holds whether the partition list contains a VIOS partition; the limits below are lowered
		// only when this is false and the selected OS is not VIOS.
		boolean anyNonVIOSLPAR = PartitionUtils.doesPartitionListContainOperatingSystem(system.getPartitions(), OperatingSystemImpl.VIOS);
		// The two 510 models are capped at 3 only when their limit is above 3.
		if (returnLimit > 3) {	
			String usrSel = system.getFeature();
			if ("9110_510".equals(usrSel) || "9110_51A".equals(usrSel)  ){
				if ( selectedOSType != OperatingSystemImpl.VIOS  ) {
					if (!anyNonVIOSLPAR){
						returnLimit = 3;
					}
				}
			}
		}
		// These two checks set the limit to 1 whatever the general limit was, even when it was -1.
		if ("9118_575".equals(system.getFeature())){
			if ( selectedOSType != OperatingSystemImpl.VIOS  ) {
				if (!anyNonVIOSLPAR){
					if (systemUnitGroup!= null && "7209".equals(systemUnitGroup.getFeature())){
						returnLimit = 1;
					}
				}
			}
		}	
		if ("9125_F2A".equals(system.getFeature())){
			if ( selectedOSType != OperatingSystemImpl.VIOS  ) {
				if (!anyNonVIOSLPAR){
					if (systemUnitGroup!= null && "6319".equals(systemUnitGroup.getFeature())){
						returnLimit = 1;
					}
				}
			}
		}
		return returnLimit;
	}

	/**
	 * Limit straight from the properties for the system feature, without regard to processor
	 * feature or IOPs.
	 */
	public int getMaximumNumberOfPartitions(com.ibm.spt.insulation.System system) {
		return lvtProps_.getNumberPartitionsAllowedForSystem(system.getFeature());
	}

	public int getMaximumNumberOfPartitionsIVM(com.ibm.spt.insulation.System system) {
		return lvtProps_.getNumberPartitionsAllowedForIVMSystem(system.getFeature());
	}

	/**
	 * Returns whether the feature and operating system support Interactive CPW.<br>
	 * <br>
	 * 
	 * @param procFeat the processor feature
	 * @param operatingSystem the operating system
	 * @return boolean whether it is supported
	 */
	public boolean supportsInteractiveCPW(ProcessorFeature procFeat, OperatingSystem operatingSystem) {
		if (procFeat.supportsInteractive() && (operatingSystem.getType() == "i5/OS")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether shared processors are supported for the feature and operating system.<br>
	 * <br>
	 * 
	 * @param procFeature the processor feature
	 * @param operatingSystem the operating system
	 * @return boolean whether it is supported
	 */
	public boolean supportsSharedProcessors(ProcessorFeature procFeature, OperatingSystem operatingSystem) {
		LPARConfigProperties prop = this.getProperties();
		// The OS level must be in the shareable list; Linux operating systems are further refused
		// when the processor feature requires dedicated processors for Linux.
		if (!prop.isOSLevelThatCanBeShared(operatingSystem.getLVTName())) {
			return false;
		}
		if (operatingSystem.getType() == "Linux") { 				// Shared processor not supported on these
			if (prop.isLinuxDedicatedProcessor(procFeature.getProcessorFeature())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns a list of the supported slots for the unit group, feature part, etc.<br>
	 * <br>
	 *
	 * @param system the system
	 * @param unitGroup the unit group
	 * @param procFeat the processor feature part
	 * @param unit the unit
	 * @param part the part to check the slots for support
	 * @return List the supported slots
	 */
	public List<Slot> getSupportedSlots(P5System system, UnitGroup unitGroup, ProcessorFeature procFeat, Unit unit, Part part) {
		// The tower model comes from the system's model mapping or is built on demand; without one
		// no slot is supported.
		Tower config = getTower(system, procFeat, unit);

		if (config == null)
			return Collections.emptyList();
		
		String feature = part.getFeature();
		// Model slots map back to the unit's slots by LVT name, and model slots the unit does not
		// have are dropped.
		List<PartSlot> lvtSlots = config.getSupportedSlotsForPart(feature);
		List<Slot> slots = convertSlotsFromLvtToSpt(unit, lvtSlots);
		// The loop runs backwards so removals never shift slots it has yet to check.
		if ("1955".equals(feature)) {
			// Only slot D1 is kept for this feature
			for (int i = slots.size() - 1; i >= 0; i--) {
				Slot slot = slots.get(i);
				if (!"D1".equals(slot.getName()))
					slots.remove(i); // Remove it
			}
		}
		
		// 9406_570 system units get a further check on the P3 and P4 drive slots.
		if ("9406_570".equals(system.getFeature()) && (unit instanceof SystemUnit)) {
			slots = getValidSlotsFori570(system, unit, part, slots);
		}
		
		return slots;
	}
	
	private List<Slot> convertSlotsFromLvtToSpt(Unit unit, List<PartSlot> lvtSlots) {
		List<Slot> slotList = new LinkedList<Slot>();
		
		for (int k=0; (lvtSlots != null) && (k<lvtSlots.size()); k++) {
			PartSlot ps = lvtSlots.get(k);
			Slot slot = unit.getSlotFromLvtName(ps.getName());
			if (slot == null)
				continue;
			
			slotList.add(slot);
		}
		
		return slotList;
	}

	/**
	 * Builds or reuses the tower model for a unit, using backplane features from every unit in its
	 * group and the unit's riser packages; a TowerGroup yields its first tower.
	 */
	protected Tower getTower(Unit unit, Map<String, TowerBase> cachedTowers) {
		P5System system = unit.getSystem();
		ProcessorFeature procFeat = system.getProcessorFeature();
		String topFeature = unit.getLVTName();
		String procFeature = procFeat.getProcessorFeature();
		String initExp = system.getSystemUnitGroup().getLVTName();
		
		List<Part> backplaneFeatures = new ArrayList<Part>();
		List<Unit> units = unit.getUnitGroup().getUnits();
		// Units without a backplane feature add nothing, so the feature list holds only real
		// parts.
		for ( Unit unit1 : units) {
			String backplaneFeature = getBackplaneFeature(unit1);
			Part part = convertBackplaneFeatureToPart(system, backplaneFeature);
			if (part != null)
				backplaneFeatures.add(part);
		}
		
		List<String> towerPackages = getRiserPackage(unit);
		
		TowerBase base = getTower(topFeature, procFeature, initExp, backplaneFeatures, cachedTowers, towerPackages);
		
		if (base instanceof TowerGroup)
			return ((TowerGroup) base).getTower(0);

		return (Tower) base;
	}

	/**
	 * Null when the unit has no riser, otherwise the riser feature split into its package names.
	 */
	private List<String> getRiserPackage(Unit unit) {
		Part riser = unit.getRiserPackage();
		if (riser == null) {
			return null;
		}
		return convertRiserPartToPackage(riser);
	}

	/**
	 * The cache key is "top/initial expansion/processor", so "A", "B" and "C" give "A/B/C";
	 * backplane features and risers are not in the key, so a cached tower is returned even if they
	 * differ.
	 */
	private TowerBase getTower(String topFeature, String procFeature, String initExp, List<Part> backplaneFeatures, Map<String, TowerBase> cachedTowers, List<String> towerPackages) {

		Object cached = null;
		String key = null;
		if (cachedTowers != null) {
			key = topFeature + "/" + initExp + "/" + procFeature;
			cached = cachedTowers.get(key);
			if (cached != null)
				return (TowerBase) cached;
		}
		// A failed build prints the exception and returns null without caching.
		TowerBase result;
		try {
			result = createLVTTower(topFeature, procFeature, initExp, backplaneFeatures, towerPackages);
		} catch (ConfigException e) {
			e.printStackTrace();
			return null;
		}

		if (cachedTowers != null) {
			cachedTowers.put(key, result);
		}

		return result;
	}

	private Tower getTower(P5System system, ProcessorFeature procFeat, Unit unit) {
		// Towers known to the model mapping are used first; a unit not yet mapped gets a model
		// built here.
		Tower isTower = system.getModelMapping().getLVTTower(unit);
		if (isTower != null)
			return isTower;
		// The modelmapping tower might not exist yet compute manually
		try {
			List<Part> backplaneFeatures = new ArrayList<Part>();
			List<Unit> units = unit.getUnitGroup().getUnits();
			for (Unit unit1 : units) {
				String backplaneFeature = getBackplaneFeature(unit1);
				Part part = convertBackplaneFeatureToPart(system, backplaneFeature);
				// Unlike the cached lookup, units without a backplane feature add a null entry;
				// createLVTTower ignores the features when the first entry is null.
				backplaneFeatures.add(part);
			}
		
			String initExp = system.getSystemUnitGroup().getLVTName();
			List<String> towerPackages = getRiserPackage(unit);
			
			TowerBase config = createLVTTower(unit.getLVTName(), procFeat.getProcessorFeature(), initExp, backplaneFeatures, towerPackages);
			if (config instanceof TowerGroup)
				return ((TowerGroup) config).getTower(0);
			return (Tower) config;
		} catch (ConfigException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null when the unit has no backplane feature part.
	 */
	public String getBackplaneFeature(Unit unit) {
		Part feature = unit.getBackplaneFeature();
		return (feature != null) ? feature.getFeature() : null;
	}
	
	private List<Slot> getValidSlotsFori570(P5System system, Unit unit, Part part, List<Slot> slots) {
		Slot slotd1 = unit.getSlot("P3", "D1");
		
		// If slot P3-D1 is listed then remove it if not selected
		if (slotd1 != null && slots.contains(slotd1) ) {
			// P3-D1 to D3 are removed when P3-D1 is offered, P1-C9 holds no part and the partition
			// check below finds no disqualifying OS; a system with no partitions passes that
			// check.
			Slot c9FromP1 = unit.getSlot( "P1","C9");
			boolean isC9slotOccupied = (c9FromP1 == null) ? false : (c9FromP1.getPart() != null);

			if (!isC9slotOccupied) {
				// Flag stays 1 until a partition whose OS is set fails the check; partitions with
				// no OS do not count against it.
				int allSysPart = 1;
				List<Partition> partList = system.getPartitions();
				
				// find out whether all partitions run i5/OS
				for (int numPart=0; (partList != null) && (allSysPart == 1) && (numPart< partList.size()); numPart++) {
					Partition currentPartition = partList.get(numPart);
					OperatingSystem partitionOS = currentPartition.getOperatingSystem();
					
					if (partitionOS != null && partitionOS.getType() != "i5/OS") {
						allSysPart = 0 ;
					}
				}					
				if (allSysPart == 1 ) {
					// get rid of the D slots for the P3-Dx
					for (int cslot=slots.size()-1; cslot >=0 ; cslot--) {
						// Walks backwards so removals never move slots still to be checked.
						Slot cSlot = slots.get(cslot);
						Backplane backplane = cSlot.getBackplane(); 
						String slotName = cSlot.getName();

						// Get rid of P3-Dx
						if ("P3".equals(backplane.getName()) && ("D1".equals(slotName) || ("D2".equals(slotName)) || ("D3".equals(slotName)) )) { 
							slots.remove(cslot);
						}
					}
				}
			}
		}
		
		// P4-D2 is not offered for parts whose origin OS is i5/OS
		Slot slotd2 = unit.getSlot("P4", "D2");
		
		// P4-D2 is removed only when the part records an origin OS.
		if (slotd2 != null && slots.contains(slotd2) ) {
			OperatingSystem partitionOS = part.getOriginOS();
			if (partitionOS != null && partitionOS.getType() == "i5/OS") {
				slots.remove(slotd2);
			}
		}

		return slots;
	}
	
	/**
	 * Builds the tower model for a feature and fills every requisite it asks for from the
	 * arguments; requisites it does not know get "N/A".
	 */
	private TowerBase createLVTTower(String topFeature, String procFeature, 
									String initExp, List<Part> backplaneFeatures,
									List<String> towerPackages) throws ConfigException {
		TowerBase base = TowerFactory.buildTower(topFeature);
		
		String[] reqs = base.getBuildTowerRequisiteList();
		Map<String, String> configMap = new HashMap<String, String>();
		for (int reqCount = 0; reqCount < reqs.length; reqCount++) {
			String val = "N/A";
			String req = reqs[reqCount];
			
			if ("SYSTEM_TOWER_NAME".equals(req)) {
				val = topFeature;
			} else if ("PROCESSOR_PACKAGE".equals(req)) {
				val = procFeature;
			} else if ("INITIAL_EXP_TOWER".equals(req)) {
				val = initExp;
			} else if ("BACKPLANE_FEATURE".equals(req)) {
				
				// Backplane codes are joined with slashes, skipping the placeholders "N", "A" and
				// "N/A"; features "X" and "Y" give "X/Y".
				StringBuilder bpFeatureCodes = new StringBuilder();
				
				//if there is no backplane or a dummy feature then it should be treated as if it was a null
				if ((backplaneFeatures != null) && (!backplaneFeatures.isEmpty()) && (backplaneFeatures.get(0) != null)) {
					for (int j = 0; j < backplaneFeatures.size(); j++) {
						if ( ! ( "N".equals(backplaneFeatures.get(j).getFeature()) || "A".equals(backplaneFeatures.get(j).getFeature()) || "N/A".equals(backplaneFeatures.get(j).getFeature()) )) {
							if (j > 0) {
								bpFeatureCodes.append("/");
							}
							bpFeatureCodes.append(backplaneFeatures.get(j).getFeature());
						}
					}
				}

				val = bpFeatureCodes.toString();
				
			}
			
			// A null argument, such as a missing initial expansion tower, leaves its requisite out
			// of the map rather than storing null.
			if (val != null) {
				configMap.put(reqs[reqCount], val);
			}
		}

		// The tower is customised with a copy of the map, before risers and backplane codes are
		// set on the resulting towers.
		base.customSystemTower(new HashMap<String, String>(configMap));
		
		//set the riser package on the tower
		if (towerPackages != null) {
			setRiserPackageOnEachTower(base, towerPackages);
		}
		
		// Backplane codes are set only when the first feature is present, matching the check in
		// setBackplaneFeatureOnEachTower.
		if ((backplaneFeatures != null) && (!backplaneFeatures.isEmpty()) && (backplaneFeatures.get(0) != null)) {
			setBackplaneFeatureOnEachTower(base, backplaneFeatures);
		}
		
		return base;
	}

	private void setRiserPackageOnEachTower(TowerBase base, List<String> towerPackages) throws ConfigException {
		if (base instanceof TowerGroup) {
			TowerGroup group = (TowerGroup) base;
			for (int i = 0; i < group.getNumTowers(); i++) {
				Tower tower = group.getTower(i);
				// Each tower gets its own Vector copy of the package list.
				tower.setRiserPackage(new Vector<String>(towerPackages));
			}
		} else {
			((Tower) base).setRiserPackage(new Vector<String>(towerPackages));
		}
	}
	
	/**
	 * Tower i takes feature i; when there are fewer features towers 0 and 1 take "5652" and later
	 * towers "NO_BACKPLANE", the same rule createSystemUnitGroupForTower applies to the units; a
	 * single Tower takes the first feature.
	 */
	private void setBackplaneFeatureOnEachTower(TowerBase base, List<Part> backplaneFeatures) throws ConfigException {
		if ((backplaneFeatures == null) || (backplaneFeatures.isEmpty()) || (backplaneFeatures.get(0) == null))
			return;
		if ("N".equals(backplaneFeatures.get(0).getFeature()))
			return;
		
		if (base instanceof TowerGroup) {
			TowerGroup group = (TowerGroup) base;
			for (int i = 0; i < group.getNumTowers(); i++) {
				Tower tower = group.getTower(i);
				if (backplaneFeatures.size() > i) {
					tower.setBackplaneFeatureCode(backplaneFeatures.get(i).getFeature());
				} else if (i < 2) {
					tower.setBackplaneFeatureCode("5652");
				} else {
					tower.setBackplaneFeatureCode("NO_BACKPLANE");
				}
			}
		} else if (base instanceof Tower) {
			((Tower) base).setBackplaneFeatureCode(backplaneFeatures.get(0).getFeature());
		}
	}

	/**
	 * Only HEA parts give an adapter; other parts give null.
	 */
	public HostEthernetAdapter getHostEthernetAdapter(Part part) {
		if (part.isHEA()) {
			List<Port> ps = part.getPorts();
			String connectorName = part.getName();
			String fc = part.getFeature();
			int groupCount = lvtProps_.getHEAPortGroups(fc);
			List<Port[]> portGroups = new ArrayList<Port[]>();
			int portCnt = 0;
			// Groups are numbered from 1 and ports are consumed in order, so groups of 2 and 2
			// take ports 0-1 and 2-3; the part must have at least as many ports as the groups
			// need, or get throws.
			for(int i = 1; i <= groupCount; i ++) {
				int size = lvtProps_.getHEAPortsGroup(fc, i);
				Port[] transferPortsList = new Port[size];
				for(int j = 0; j < size; j++) {
					transferPortsList[j] = ps.get(portCnt++);
				}
				portGroups.add(transferPortsList);
			}
			return ILayerFactory.createHostEthernetAdapter(portGroups, connectorName);
		}
		return null;
	}

	/**
	 * Returns whether the system is manageable by IVM.<br>
	 * <br>
	 * 
	 * @param system the system to manage
	 * @return boolean whether IVM can manage it
	 */
	public static boolean canIVMManageSystem(P5System system) {
		// Static, so it reads the LVTLinkage properties directly instead of the instance field.
		LPARConfigProperties properties = LVTLinkage.getProperties();
		String feature = system.getFeature();
		return properties.canIVMManageSystem(feature);
	}

	/**
	 * Returns whether the system is manageable by an HMC.<br>
	 * <br>
	 * 
	 * @param system the system to manage
	 * @return boolean whether an HMC can manage it
	 */
	public static boolean canHMCManageSystem(P5System system) {
		LPARConfigProperties properties = LVTLinkage.getProperties();
		String feature = system.getFeature();
		return properties.canHMCManageSystem(feature);
	}

	/**
	 * Returns whether the system is manageable by an SDMC.<br>
	 * <br>
	 * 
	 * @param system the system to manage
	 * @return boolean whether an SDMC can manage it
	 */
	public static boolean canSDMCManageSystem(P5System system) {
		LPARConfigProperties properties = LVTLinkage.getProperties();
		String feature = system.getFeature();
		return properties.canSDMCManageSystem(feature);
	}
	
	/**
	 * Returns the list of operating systems with the specified type.<br>
	 * <br>
	 * 
	 * @param oss the list of operating systems to filter
	 * @param type the operating system name to check
	 * @return List the list of operating systems with the specified type
	 */
	public static List<OperatingSystem> filterOperatingSystemsByType(List<OperatingSystem> oss, String type) {
		// Matching uses the type argument's equals, so that argument must not be null.
		List<OperatingSystem> result = new ArrayList<OperatingSystem>();
		
		for (int count = 0; count < oss.size(); count++) {
			OperatingSystem os = oss.get(count);
			if (type.equals(os.getType()))
				result.add(os);
		}
		
		return result;
	}

	/**
	 * Returns the list of operating system names for the list of operating systems.<br>
	 * <br>
	 * 
	 * @param oss the list of operating systems
	 * @return List the list of operating system names
	 */
	public static List<String> getOSTypes(List<OperatingSystem> oss) {
		// Distinct types in first-seen order.
		List<String> ret = new ArrayList<String>();
		
		for (int count = 0; count < oss.size(); count++) {
			String type = oss.get(count).getType();
			if (!ret.contains(type))
				ret.add(type);
		}
		
		return ret;
	}
	
	/**
	 * The list of selectable backplanes for the system.<br>
	 * <br>
	 * 
	 * @deprecated This call is deprecated in favor for {@link SystemProperties#getSelectableBackplanesForSystem(P5System)}
	 * 
	 * @param system the system
	 * @return List the list of selectable backplanes for the system
	 */
	@Deprecated
	public List<Part> getSelectableBackplanes(P5System system){
		// Gives an immutable empty list when the system has no selectable backplanes, otherwise
		// one part per feature.
		String systemname = system.getFeature();
		List<String> bplst = lvtProps_.getSelectableBackplanes(systemname);
		if(bplst != null && !bplst.isEmpty()){
			return convertFeatureListToPartArray(system, bplst);
		}else{
			return Collections.emptyList();
		}
	}
	
	/**
	 * Returns whether the system has selectable backplanes.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @return whether the system has selectable backplanes
	 */
	public boolean doesSystemSupportSelectableBackplanes(P5System system){
		String systemname = system.getFeature();
		return lvtProps_.doesSystemHaveSelectableBackplanes(systemname);
	}
	
	/**
	 * Returns the list of selectable backplanes for the system.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @return List the list of selectable backplanes for the system
	 */
	public List<List<Part>> getSelectableBackplanesForSystem(P5System system) {
		// With a system unit group the per-unit lists come from the system; without one the
		// system's single list from the properties is used.
		List<List<Part>> result = new ArrayList<List<Part>>();
		List<List<String>> individualSelectableBackplaneLists = null;
		
		if (system.getSystemUnitGroup() != null) {
			individualSelectableBackplaneLists = system.getSelectableBackplanes();
		} else {
			String systemname = system.getFeature();
			List<String> bplst = lvtProps_.getSelectableBackplanes(systemname);
			if (bplst == null || bplst.isEmpty()) {
				return Collections.emptyList();
			} else {
				individualSelectableBackplaneLists = new ArrayList<List<String>>();
				individualSelectableBackplaneLists.add(bplst);
			}
		}
		
		// An empty or null list for any unit makes the whole result empty, since no backplane
		// choice would cover every unit.
		for (List<String> selectableBackplaneList : individualSelectableBackplaneLists) {
			if((selectableBackplaneList != null) && (selectableBackplaneList.size() != 0)){
				result.add(convertFeatureListToPartArray(system, selectableBackplaneList));
			}else{
				//if at any point one of these doesn't have this then it's not possible
				return Collections.emptyList();
			}
		}

		return result;
	}
	
	public List<Part> getSelectableBackplanesForUnit(P5System system, AbstractUnit unit) {
		// One part per selectable backplane feature for the unit.
		List<String> selectableBackplanes = system.getSelectableBackplanes(unit);
		return convertFeatureListToPartArray(system, selectableBackplanes);
	}
		
	private List<Part> convertFeatureListToPartArray(P5System system, List<String> backplaneFeatures){
		List<Part> parts = new ArrayList<Part>();
		for (int i=0; i<backplaneFeatures.size(); i++){
			Part part = createAdditionalFeaturePart(system, backplaneFeatures.get(i));
			parts.add(part);
		}
		return parts;
	}
	
	/**
	 * Each riser package of the unit's tower becomes a part; a tower without any gives a new empty
	 * list.
	 */
	public List<Part> getRiserPackages(Unit unit){
		String tower = unit.getFeature();
		List<Vector<String>> riserPackages = lvtProps_.getSelectableRiserPackagesForTower(tower);
		if(riserPackages != null && !riserPackages.isEmpty()){
			return convertRiserPackageListToPartArray(unit, riserPackages);
		}else{
			return new ArrayList<Part>();
		}
	}
	
	/**
	 * A ConfigException while reading the riser package is treated as no riser.
	 */
	private Part getRiserPackage(Tower towerPackage){
		try {
			Vector<String> riser = towerPackage.getRiserPackage();
			if (riser == null) {
				return null;
			}
			return convertRiserPackageToPart(riser);
		} catch (ConfigException e) {
			return null;
		}
	}
	
	private List<Part> convertRiserPackageListToPartArray(Unit unit, List<Vector<String>> riserPackages){
		List<Part> parts = new ArrayList<Part>();
		for (int i=0; i < riserPackages.size(); i++){
			Part part = convertRiserPackageToPart((List<String>)riserPackages.get(i));
			parts.add(part);
		}
		return parts;
	}

	/**
	 * A package whose name is null, because its first entry is null or "null" or it is empty,
	 * becomes the orderable "None" part described as having no risers.
	 */
	private Part convertRiserPackageToPart(List<String> riserPackageList){
		Part part = null;
		
		String name = getName(riserPackageList);
		if  (name != null) {
			boolean order = isOrderable(riserPackageList);
			// The description is always looked up under the 6399 tower.
			String description = lvtProps_.getRiserPackageDescription("6399", riserPackageList);
			part = PartImpl.createAdditionalFeaturePart(name, description, order);
		} else {
			boolean order = true;
			String description = "No risers";
			name = "None";
			part = PartImpl.createAdditionalFeaturePart(name, description, order);
		}
		
		return part;
	}
	
	/**
	 * Null in, null out; the NO_BACKPLANE feature returns that shared part, and any other feature
	 * a new additional feature part whose orderability is checked with system.toString().
	 */
	public Part convertBackplaneFeatureToPart(P5System system, String feature){
		Part part=null;
		boolean order;
		String description;
		if(feature!=null){
			if(PartImpl.NO_BACKPLANE.getFeature().equals(feature)){
				part = PartImpl.NO_BACKPLANE;
			}else{
				order = getProperties().isInitOrderable(system.toString(), null, feature);
				description = lvtProps_.getDescription(feature);
				part= PartImpl.createAdditionalFeaturePart(feature, description, order );
			}
		}
		return part;
	}
	
	/**
	 * Inverse of the name built by getName: "None" gives [null, null] and "A/B" gives [A, B];
	 * [null, null] turned back into a part gives "None" again.
	 */
	public List<String> convertRiserPartToPackage(Part part){
		List<String> parts = new ArrayList<String>();
		String riser = part.getFeature();
		if("None".equals(riser)) {
			parts.add(null);
			parts.add(null);
		} else {
			StringTokenizer st = new StringTokenizer(riser, "/");
			while(st.hasMoreTokens()){
				String riserFragment = st.nextToken();
				parts.add(riserFragment);
			}
		}
		return parts;
	}
	
	/**
	 * The package is orderable only if every entry in it is.
	 */
	private boolean isOrderable(List<String> riserPackageList){
		for (String string : riserPackageList) {
			if(!lvtProps_.isInitOrderable(string))
				return false;
		}
		return true;
	}
	
	/**
	 * Joins entries with slashes until the first null or "null", so [A, B, null] gives "A/B" and
	 * [null, X] gives null.
	 */
	private String getName(List<String> riserPackageList){
		String name = null;
		String separator = "/";
		int counter = 0;
		for (String string : riserPackageList) {
			
			// Stop at the first empty slot
			if (string == null || "null".equals(string) ) {
				break;
			}
			
			if(counter == 0){
				name = string;
				counter++;
			}else{
				name += separator;
				name += string;
			}
		}
		return name;
	}
	
	/**
	 * Returns whether the system can share drawers and the expansion unit is a sharable drawer.<br>
	 * <br>
	 * 
	 * @param system the system
	 * @param ehc the expansion unit
	 * @return whether the drawer can be shared
	 */
	public boolean canShareDrawer(P5System system, ExpansionUnit ehc){
		// Both the system and the expansion unit's feature must allow drawer sharing.
		return lvtProps_.canShareDrawer(system.getFeature()) && lvtProps_.isSharableDrawer(ehc.getFeature(), system.getFeature());
	}

	/**
	 * Orderability is judged for the feature on the system as a whole, without a tower.
	 */
	protected Part createAdditionalFeaturePart(P5System system, String feature){
		return PartImpl.createAdditionalFeaturePart(feature, lvtProps_.getDescription(feature), lvtProps_.isInitOrderable(system.getFeature(), null, feature));
	}
	
	/**
	 * The default checks all three conditions.
	 */
	public CheckResult getSlotPreference(Slot slot, Part part) {
		List<String> actions = new ArrayList<String>();
		Collections.addAll(actions, new String[] {"length-mismatch", "slot-under", "part-under" });
		return getSlotPreference(slot, part, actions);
	}
	
	/**
	 * Rates a part in a slot: incompatible types, voltages or lengths give an incompatible result
	 * with a message, while compatible pairs report under-use of slot or part and length mismatch,
	 * each only when its action is requested.
	 */
	public CheckResult getSlotPreference(Slot slot, Part part, List<String> actions) {
		CheckResult result = null;		
		BundleUtils msgBundle = BundleUtils.GetInstance(null);
		
		boolean slotUnder = actions.contains("slot-under");
		boolean partUnder = actions.contains("part-under");
		boolean lenMismatch = actions.contains("length-mismatch");
		
		// Secondary packet parts take no part in this matching logic
		List<String> noMatchingNecessary = getProperties().getPacketSecondaryPartsVector();
		// Packet secondary parts are always rated compatible without any check.
		if (!noMatchingNecessary.contains(part.getFeature())) {
		
			String slotType = slot.getType();
			String partType = part.getType();
			
			// A slot or part with no type gives the default compatible result.
			if ((slotType != null) && (partType != null)) {
	
				// PCI and PCI-X are accepted in either direction; any other type difference is
				// incompatible.
				if (slotType.equals(partType) || ("PCI".equals(slotType) && "PCI-X".equals(partType) ) || ("PCI-X".equals(slotType) && "PCI".equals(partType))) {
					String slotVoltage = slot.getSlotVoltage();
					String partVoltage = part.getPartVoltage();
					
					// Without voltages the pair is rated compatible with no further checks.
					if ((slotVoltage != null) && (partVoltage != null)) {
						// A Universal part voltage matches any slot.
						boolean voltMatch = slotVoltage.equals(partVoltage) || "Universal".equals(partVoltage);
						
						String slotLength = slot.getSlotLength();	
						String partLength = part.getPartLength();
						// A long slot takes a card of any length; otherwise lengths must be equal
						// ignoring case.
						boolean allowFullCard =  ( slotLength.equalsIgnoreCase(partLength) || 
												"Long".equals(slotLength)) ;
	
						if (voltMatch && allowFullCard) {
							List<String> updateProblems = new ArrayList<String>();
							List<String> lenProblems = new ArrayList<String>();
							
							boolean slotUnderutilized = false;
							boolean partUnderutilized = false;
							boolean slotLengthMatch = slotLength.equalsIgnoreCase(partLength);
							
							// The type name length stands in for the bus generation: a PCI-X slot
							// (5 letters) with a PCI part (3) marks the slot under-used, and the
							// reverse marks the part.
							int slotTypeLen = slotType.length();
							int partTypeLen = partType.length();
							
							if (slotTypeLen != partTypeLen) {
								updateProblems.add(slotType);
								lenProblems.add(partType) ;
								
								if (slotTypeLen > partTypeLen) {
									slotUnderutilized = true;
								} else if (partTypeLen > slotTypeLen) {
									partUnderutilized = true;
								}
							}
							
							String slotWidthStr = slot.getSlotWidth();
							String partWidthStr = part.getPartWidth();
							
							String slotSpeedStr = slot.getSlotSpeed();
							String partSpeedStr = part.getPartSpeed();
							
							int slotWidth = -1;
							int partWidth = -1;
							
							int slotSpeed = -1;
							int partSpeed = -1;
							
							// Widths are parsed from the formats addPhysicalSlotProperties writes:
							// "x8" gives 8 for PCI-E, "64 bit" gives 64 otherwise.
							if ( "PCI-E".equals(slotType)) {
								slotWidth = Integer.parseInt(slotWidthStr.substring(1));
								partWidth = Integer.parseInt(partWidthStr.substring(1));
							} else {				
								slotWidth = Integer.parseInt(new StringTokenizer(slotWidthStr).nextToken());
								partWidth = Integer.parseInt(new StringTokenizer(partWidthStr).nextToken());
							}
							
							// PCI-E speeds are truncated to whole GHz, so "2.5 GHz" gives 2, while
							// "133 MHz" gives 133.
							if ( "PCI-E".equals(slotType)) {
								slotSpeed = (int) Float.parseFloat(new StringTokenizer(slotSpeedStr).nextToken());
								partSpeed = (int) Float.parseFloat(new StringTokenizer(partSpeedStr).nextToken());
							} else {				
								slotSpeed = Integer.parseInt(new StringTokenizer(slotSpeedStr).nextToken());
								partSpeed = Integer.parseInt(new StringTokenizer(partSpeedStr).nextToken());
							}
							
							// A wider slot marks the slot under-used unless the part is already
							// marked; a wider part always switches the verdict to the part, so
							// later checks can override earlier ones.
							if (slotWidth != partWidth) {
								updateProblems.add(slotWidthStr);
								lenProblems.add(partWidthStr);
								
								if ((!partUnderutilized) && (slotWidth > partWidth)) {
									slotUnderutilized = true;
								} else if (partWidth > slotWidth) {
									slotUnderutilized = false;
									partUnderutilized = true;
								}
							}
							
							if (partSpeed != slotSpeed) {
								updateProblems.add(slotSpeedStr);
								lenProblems.add(partSpeedStr);
								
								if ((!partUnderutilized) && (slotSpeed > partSpeed)) {
									slotUnderutilized = true;
								} else if (partSpeed > slotSpeed) {
									slotUnderutilized = false;
									partUnderutilized = true;
								}
							}
							
							// A length difference is listed only when the length-mismatch action
							// is requested.
							if ((!slotLengthMatch) && lenMismatch) {
								updateProblems.add(slotLength);
								lenProblems.add(partLength);
							}
							
							// Part values come first, then slot values; a type and width mismatch
							// gives [part type, part width, slot type, slot width] for the
							// message.
							List<String> replacementList =  new ArrayList<String>();
							replacementList.addAll(lenProblems);
							replacementList.addAll(updateProblems);
							
							String comments = null;
							if (slotUnderutilized && slotUnder) {
								String voltKey;
								// The message key follows the number of differences, and four or
								// more use the same key.
								switch (updateProblems.size()) {
								case 1 : voltKey = "PERFORMANCE_SLOT_UNDERUTILIZED1"; break;
								case 2 : voltKey = "PERFORMANCE_SLOT_UNDERUTILIZED2"; break;
								case 3 : voltKey = "PERFORMANCE_SLOT_UNDERUTILIZED3"; break;
								case 4 : 
								default: voltKey = "PERFORMANCE_SLOT_UNDERUTILIZED4"; break;
								}
		
								String[] plist = replacementList.toArray(new String[replacementList.size()]);
								comments = msgBundle.getMessage(voltKey, plist);
								
							} else if (partUnderutilized && partUnder) {
								// Part and slot lists always have the same size, so either can
								// choose the key.
								String voltKey;
								switch (lenProblems.size()) {
								case 1 : voltKey = "PERFORMANCE_PART_UNDERUTILIZED1"; break;
								case 2 : voltKey = "PERFORMANCE_PART_UNDERUTILIZED2"; break;
								case 3 : voltKey = "PERFORMANCE_PART_UNDERUTILIZED3"; break;
								case 4 : 
								default: voltKey = "PERFORMANCE_PART_UNDERUTILIZED4"; break;
								}
								
								String[] plist = replacementList.toArray(new String[replacementList.size()]);
								comments = msgBundle.getMessage(voltKey, plist);
								
							} else if ((!slotLengthMatch) && lenMismatch) {
									// With no under-use to report, only a length mismatch produces
									// a message.
									String voltKey;
									voltKey = "PERFORMANCE_LENGTH_MISMATCH";
									
									String[] plist = replacementList.toArray(new String[replacementList.size()]);
									comments = msgBundle.getMessage(voltKey, plist);
							}
							
							// Compatible; the length counts as matching when it does or when the
							// length check was not requested.
							result = new CheckResult(	true,
														slotUnderutilized && slotUnder,
														partUnderutilized && partUnder,
														slotLengthMatch || (!lenMismatch),
														comments);
						} else {
							// Part values come first, then slot values, for the voltage and/or
							// length mismatch; one mismatch chooses the first key, two the second.
							List<String> matchingString = new ArrayList<String>();
							List<String> matchingMismatchVoltage = new ArrayList<String>();
							
							if (!voltMatch) {
								matchingMismatchVoltage.add(slotVoltage);
								matchingString.add(partVoltage);
							}
							
							if (!allowFullCard) {
								matchingMismatchVoltage.add(slotLength);
								matchingString.add(partLength);
							}
							
							List<String> replacementList =  new ArrayList<String>();
							replacementList.addAll(matchingString);
							replacementList.addAll(matchingMismatchVoltage);
							
							String voltKey;
							if (matchingMismatchVoltage.size() == 1) {
								voltKey = "PERFORMANCE_NOT_COMPATIBLE1";
							} else {
								voltKey = "PERFORMANCE_NOT_COMPATIBLE2";
							}
							
							String[] plist = replacementList.toArray(new String[replacementList.size()]);
							result = new CheckResult(msgBundle.getMessage(voltKey, plist));
						}
					} else {
						result = new CheckResult(true, false, false, true, null);
					}
				} else {
					// The message gets the part type before the slot type.
					result = new CheckResult(msgBundle.getMessage("PERFORMANCE_WRONG_TYPE", partType, slotType));
				}
			} else {
				result = new CheckResult();
			}
		} else {
			result = new CheckResult(true, false, false, true, null);
		}
		
		return result;
	}
		
	/**
	 * Result of getSlotPreference; only this class's own constructors, used from the enclosing
	 * class, can create one.
	 */
	public static class CheckResult {
		private boolean partCompatible = true;
		private boolean slotUnder = false;
		private boolean partUnder = false;
		private boolean slotMatch = true;
		
		private String comment = null;
		
		/**
		 * The default is compatible, with no under-use, matching length and no comment.
		 */
		private CheckResult() {
			this(true, false, false, true, null);
		}
		
		/**
		 * A comment-only result is incompatible and has every flag false.
		 */
		private CheckResult(String comment) {
			this(false, false, false, false, comment);
		}
		
		private CheckResult(boolean compatible, boolean slotUnderUtilized, boolean partUnderUtilized, boolean lenMatch, String comments) {
			partCompatible = compatible;
			slotUnder = slotUnderUtilized;
			partUnder = partUnderUtilized;
			slotMatch = lenMatch;
			comment = comments;
		}
		
		/**
		 * A performance match needs a compatible part that is not under-used; slot under-use does
		 * not count against it.
		 */
		public boolean isSlotPerformanceMatch() {
			return partCompatible && !partUnder;
		}
		
		public boolean isSlotUnderUtilized() {
			return slotUnder;
		}
		
		public boolean isPartUnderUtilized() {
			return partUnder;
		}
		
		public boolean isPartCompatible() {
			return partCompatible;
		}
		
		public boolean isSlotLengthMatch() {
			return slotMatch;
		}

		public String getComments() {
			return comment;
		}
	}
	
	/**
	 * The no-protection part is always first, followed by a part for each data protection feature
	 * the LPAR configuration allows for the partition, whose parent must be a P5System.
	 */
	public List<Part> getValidDataProtections(Partition part) {
		List<Part> result = new ArrayList<Part>();
		result.add(PartImpl.NO_DATA_PROTECTION);
		
		P5System system = (P5System) part.getParentSystem();
		List<String> features = (List<String>) (List) system.getLPARConfig().getValidDataProtections(InsulationToLVTConverter.resolvePartition(part));
		for (String feature : features) {
			Part feat = createAdditionalFeaturePart(system, feature);
			result.add(feat);
		}
		
		return result;
	}
}
