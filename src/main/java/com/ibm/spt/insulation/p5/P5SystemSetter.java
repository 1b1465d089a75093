package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemSetter;
import com.ibm.spt.insulation.ValidationMessage;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Mutable form of P5System; copySystem returns the read-only type.
 */
public interface P5SystemSetter extends P5System, SystemSetter {

	public void setLastAssignedPartition(Partition thePartition);
	public void setLastSetOrderStatus(String status);
	
	public void setGUIPreferences(Properties properties);

	//
	// General Section
	//

	public void setSystemUnitGroup( UnitGroup unitGroup );
	/**
	 * Builds a fresh LPARConfig; getLPARConfig in P5System returns the current one.
	 */
	public LPARConfig buildNewConfig();
	
	/*
	 Warning:
	 if setExpansionGroups() is ever enabled it must be used,
	 and not code that uses:
	 	addExpansionUnitGroup()
	 to update sytem.
	 
	 This impacts Slot.getValidPartitions().
	 duplicate work in rebuildGroupList/addExpansionUnitGroup
	 */
	public void setExpansionUnitGroups(List<UnitGroup> unitGroups);
	/**
	 * Expansion groups are added one at a time here, because the warning above ties
	 * setExpansionUnitGroups to Slot.getValidPartitions().
	 */
	public void addExpansionUnitGroup(UnitGroup unitGroup);
	public void removeExpansionUnitGroup(UnitGroup unitGroup);
	@Deprecated
	public boolean applyPartitionDefaults();
	public boolean distributeProcessors();
	public boolean distributeMemory();
	/**
	 * The maps pair old and new Slot and UnitGroup objects; a ConfigException from the LVT layer
	 * propagates to the caller.
	 */
	public List<ValidationMessage> buildSystemTowers(
														Map<Slot, Slot> slotMap,
														Map<UnitGroup, UnitGroup> unitGroupMap,
														Map<Slot, Slot> otherSlotMap
													) throws ConfigException;
	/**
	 * genericMessageList is passed in next to the returned list, so messages may reach the caller
	 * by either path.
	 */
	public List<ValidationMessage> fixupSysUnitsWithExternalControllers(
														Map<Slot, Slot> slotMap,
														Map<Slot, Slot> otherSlotMap,
														List<ValidationMessage> genericMessageList) throws ConfigException;
	public List<ValidationMessage> buildExpansionTowers(
														Map<Slot, Slot> slotMap,
														Map<UnitGroup, UnitGroup> unitGroupMap,
														Map<Slot, Slot> otherSlotMap,
														boolean updateSystemUnitSlots
													) throws ConfigException;
	/**
	 * towerLabel names the tower added to the given group.
	 */
	public void addExpansionTower(UnitGroup unitGroup, TowerBase tower, String towerLabel) throws ConfigException;
	public void updateBlockedSlots( Unit thisUnit );

	//
	// Installation Section
	//
	
	public void setSystemPlan(SystemPlan sp);
	
	//
	// Processor Section
	//
	
	public void setProcessorFeature( ProcessorFeature theProcessorFeature );
	public void addSharedProcessorPool( SharedProcessorPool newPool);
	public void removeSharedProcessorPool( SharedProcessorPool deletePool );

	//
	// Console Section 
	//
	
	public void setPrimaryOperatingSystem( OperatingSystem os );
	/**
	 * P5System.canSetRackId and okayToChangeRackID are the checks to consult before this call.
	 */
	public void setRackId(String rackId);

	/**
	 * Adds a feature to the list of
	 * feature codes for this system.
	 * Care should be used as some
	 * feature codes (specifically FC 8457
	 * and FC 8458) are handled by this method
	 * and throws an InvalidInsulationOpertionException
	 * when attempting to add them.
	 */
	public void addAdditionalFeature(Part part);
	
	/**
	 * Removes a feature code from this system's
	 * list of feature codes.  Care should be used
	 * as some feature codes (specifically FC 8457
	 * and FC 8458 are handled by this method and
	 * throws an InvalidInsulationOperation when
	 * attempting to remove them.
	 */
	public void removeAdditionalFeature(Part part);
	
	/**
	 * Under normal circumstances, the API.DataSource
	 * object will handle all calls to update the 
	 * additionalFeatures.  This is the exception to that
	 * rule.  This method is to be used to totally replace
	 * the list of additional features.  No processing is
	 * done.  That is, the list of existing additional
	 * features is discarded.  The list is only copied
	 * and nothing else is processed.
	 * @param additionalFeatures
	 */
	public void setAdditionalFeatures(List<Part> additionalFeatures);
	
	public void setServicePartition(Partition partition);

	/**
	 * These take Boolean, so null is a value the setter accepts as well as true and false.
	 */
	public void setHmcValidationMode(Boolean value);
	public void setIvmValidationMode(Boolean value);
	public void setSdmcValidationMode(Boolean value);

	public void setHypervisorMemoryMirroring(Boolean hypervisorMemoryMirroring);
	
	public void setSerialNumber(String serialNumber);

	/**
	 * If the partition does not need a controller, we need to
	 * invalidate the OS category, activeOS, loadSource, alternateConsole,
	 * and primaryConsole.  It can be attached/owned by any OS category or
	 * level, if ownership is required.  This is indicated by slot ID's:
	 * C25 (LAN), slot ID:  C01 (switched RAID, ...)
	 * @param partition
	 */
	public void invalidatePartitionLoadSourceAndConsoles( PartitionSetter partition );
	
	/**
	 * Below are convenience methods that aim to support
	 * the IVM models.  They will set the new IOAs's to have
	 * an assigned switchable (partition) and then invalidate
	 * all owners, and finally it calls into the LVT to have
	 * the new hardware added.
	 */
	public List<ValidationMessage> addPartToLVTModel( Slot slot, Part part, Slot vSlot);
	/**
	 * Each LVT-model call returns its validation messages rather than throwing.
	 */
	public List<ValidationMessage> assignSlotInLVTModel(Slot slot, Partition partition, Switchable newSwitchable);
	public List<ValidationMessage> removePartFromLVTModel(Slot newPhysicalSlotToClear);
	/**
	 * rebuild selects between building the LVT model again and building it for the first time.
	 */
	public void buildLVTModel(boolean rebuild);
	
	public void commitSystemToCache();
	public void addPartition( Partition partition );
	public void removePartition( Partition partition );
	/**
	 * Two ways to replace the whole partition list; compare setPartitions below.
	 */
	public void resetPartitionList(List<Partition> partitions);
	
	public void setPartitions(List<Partition> partitions);
	
	@Deprecated
	public void createDefaultVirtualSlots();
	@Deprecated
	public void createDefaultVirtualSlotMappings();
	@Deprecated
	public void associateVirtualSlotPair( VirtualPeer firstPeer, VirtualPeer secondPeer );
	@Override
	@Deprecated
	public void unshareAllExpansionUnits();
	
	/**
	 * Called by uniGroup on the fly when updating
	 * BR2 status.
	 */
	public void updateControllerForRaidEnabler(Unit thisUnit);
	
	@Deprecated
	public int addDrives( int drivesRemaining, Part newDrivePart, Slot peSlot, Slot originalControllerSlot);
	/**
	 * Takes a boxed Integer count and returns messages, unlike the deprecated int form above.
	 */
	public List<ValidationMessage> addDrives(Integer remaining, Part drive, Slot controllerSlot,	Slot parent);
	
	/**
	 * The copy is typed as P5System, so changing it needs a cast back to the setter type.
	 */
	public P5System copySystem();
	
	public void updateSlotOrder();
	
	// Methods concerning parts in slots:
	
	/*
	 * This should be called by PartSlot.setPart(...)
	 */
	@Deprecated
	public void addPart( Part newPart, Slot parentSlot, Slot originalControllerSlot, boolean startRecursion);
	
	@Deprecated
	public void removePart( Slot thisSlot, boolean startRecursion );
	@Deprecated
	public void removePartFromSlot( Slot thisSlot );
	
	/*
	 * Note:  you can only remove parts
	 * if it starts at the controller.
	 */
	public void removePartsRecursive( Slot childSlot, int recursionDepth);
	
	/*
	 * Replace the part without harming the existing
	 * controller and partition settings.
	 */
	public List<ValidationMessage> replacePart( Part newPart, Slot thisSlot);
	@Deprecated
	public void replacePart( Part newPart, Slot slot, Slot preservedController, boolean resetController);
	
	/*
	 * Removing embedded too
	 */
	@Deprecated
	public void removePartitionDependencies( Partition thePartition);

	/**
	 * Returns several results as a boolean[] rather than one flag.
	 */
	@Deprecated
	public boolean[] reassignPartitionOS( PartitionSetter thePartition, OperatingSystem os );

	public void assignOSToEmbeddedPart( Slot partSlot, Unit unit, PartSetter part );
	/**
	 * thorough chooses a fuller pass than the four-argument overload above.
	 */
	public void assignOSToEmbeddedPart( Slot partSlot, Unit unit, PartSetter part, boolean thorough );
	
	@Deprecated
	public void invalidateAlternateConsole(PartitionSetter partition);

	@Deprecated
	public void invalidatePartitionPrimaryConsole(PartitionSetter partition);

	@Deprecated
	public void invalidatePartitionLoadSource(PartitionSetter partition);

	@Deprecated
	public void invalidatePartitionAlternateRestartDevice(
			PartitionSetter partition);

	/**
	 * Designed to be run if there is for sure never controllers
	 * on this unit, just owners.
	 * 
	 * @param thisUnit
	 */
	public void invalidateUnitLoadSourceAndConsoles(Unit thisUnit);
	
	/**
	 * For this slot and ALL of its children,
	 * invalidate loadSource and consoles.
	 *  
	 * @param thisSlot
	 */
	public void invalidateLoadSourceAndConsolesRecursive(Slot thisSlot);
	
	/**
	 * For this slot and ALL of its children,
	 * invalidate installSource and InstallTarget.
	 * 
	 * @param thisSlot
	 */
	public void invalidateInstallSourceAndInstallTargetRecursive(Slot thisSlot);
	
	/**
	 * The incremental form works on the same group; both report the result as a boolean.
	 */
	public boolean createDefaultParts(final UnitGroup theUnitGroup);
	public boolean createDefaultPartsIncremental(final UnitGroup theUnitGroup);
	/**
	 * Create InstallSource/InstallTarget, ImportSource, DynamicConfigCommitSource
	 */
	@Deprecated
	public boolean createDefaultParts();
	/**
	 * Separate initial-unit builders for the 595 and 590 system units named in P5System.
	 */
	public boolean create595InitialExpansionUnits();
	public boolean create590InitialExpansionUnits();
	public boolean createDefaultsForExpressConfiguration();

	/**
	 * Only use this method during BFS traversal
	 * when it isn't possible to use recursion.
	 */
	@Deprecated
	public void removeExpansionUnitGroup2(UnitGroup theExpUnitGroup);
	/**
	 * Same restriction as above: for BFS traversal, here over a list of groups.
	 */
	@Deprecated
	public void removeExpansionUnitGroup2(List<UnitGroup> expGroupsToRemove);
}
