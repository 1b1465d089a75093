package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;
import com.ibm.spt.insulation.TestResult;
import com.ibm.spt.insulation.Validatable;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Read-only view of one system in the plan; every mutator lives in P5SystemSetter, which extends
 * this type.
 */
public interface P5System extends com.ibm.spt.insulation.System {
	
	/**
	 * Reads back the value stored through P5SystemSetter.setLastAssignedPartition.
	 */
	public Partition getLastAssignedPartition();
	/**
	 * Reads back the value stored through P5SystemSetter.setLastSetOrderStatus.
	 */
	public String getLastSetOrderStatus();
	
	/**
	 * New callers use this method, not the deprecated getDataSourceInternal below.
	 */
	public DataSource getDataSource();
	/**
	 * No new dependencies should be put on this method. It is used to support functionality that has
	 * not yet been moved to use DataSource instead.
	 * @return 
	 */
	@Deprecated
	public DataSource getDataSourceInternal();
	
	public Properties getGUIPreferences();
	
	public boolean isLVTRackable();
	
	//IOA specific queries
	public List<Part> getAvailableParts( Unit theUnit, OperatingSystem os);
	/**
	 * Returns the partition that holds the slot as its load source.
	 */
	public Partition findLoadSourceOwner( Slot thisSlot);
	public Partition findAlternateRestartDeviceOwner( Slot thisSlot);
	public Partition findInstallTargetOwner( Slot thisSlot);
	public List<Switchable> getValidSwitchables(Slot slot);
	public List<Partition> getValidClientPartitionsForPhysicalStorage(Part part);
	public List<Partition> getValidClientPartitionsForLogicalStorage();
	public List<Partition> getValidPartitions( Slot thisSlot );
	public Slot getRaidParentSlot(Unit unit);
	public Slot getRaidEnablerSlot(Unit unit);
	public Slot getRaidEnablerCacheCardSlot(Unit unit);
	
	// calculations
	public int calculateOS400Licenses();
	public int calculateAIXLicenses();
	/**
	 * Returns a boxed Double while the other calculations return int, so unboxing it into a double
	 * needs it to be non-null.
	 */
	public Double calculateTotalSystemRequiredMemory();
	public int calculateHypervisorMemory();
	public int getMaximumNumberOfActivePartitions();
	public int getMaxVirtualProcessorsPerPartition();

	// tests
	public boolean isRaidEnablerParent( Slot theSlot);
	public boolean isRaidEnabler( Slot theSlot);
	
	public int getMaximumDrivesToAdd( Slot theSlot, Part newDrivePart, Slot peSlot );
	/**
	 * These return Object[] rather than a typed array, so callers must cast each element.
	 */
	public Object[] getAvailableControllers( Part part, Slot peSlot );
	public Object[] getAvailableOpenSlots( Part part, Slot peSlot );
	public Object[] getAvailableControllers( Part part, Slot peSlot, boolean mustBeEmpty);
	
	/**
	 * This method is just like getAvailableControllers(). 
	 * However, we have a second option:  includeEmbedded.
	 * When includeEmbedded == false, the behavior is
	 * identical to the older getAvailableControllers()
	 * method.  If includeEmbedded == true, embedded IOA's will
	 * be included in the list.
	 */
	public Object[] getControllerSlots(Part p, Slot slot, boolean includePartsInNeedOfControllers, boolean includeEmbedded);

	//validation
	public List<ValidationMessage> validate(Validatable object);
	public List<ValidationMessage> validate();
	public List<ValidationMessage> validateExplicit();
	public List<ValidationMessage> validateGeneralPanel();
	public List<ValidationMessage> validateHardwarePanel();
	public List<ValidationMessage> validateHardwarePanel( SystemPlan sp );
	public List<ValidationMessage> validateProcessorPanel();
	public List<ValidationMessage> validateManagePoolsPanel();
	public List<ValidationMessage> validateNetworkPanel();
	public List<ValidationMessage> validateStoragePanel();
	public List<ValidationMessage> validateMemoryPanel();
	public List<ValidationMessage> validateConsolePanel();
	public List<ValidationMessage> validateInstallationPanel();
	public List<ValidationMessage> validatePartitionInfo();
	public List<ValidationMessage> validateHEA();
	public List<ValidationMessage> validateHEA( Part part );
	public List<ValidationMessage> validatePairing( String pairingType );
	public List<ValidationMessage> validatePerformance();
	public List<ValidationMessage> validatePerformance( String objectName );
	public List<ValidationMessage> validatePerformance( List<String> objectNames );
	public List<ValidationMessage> validatePerformance( String IOASlotLabel, List<String> FEDeviceTypes );
	public List<ValidationMessage> validateForInitialOrder();
	
	@Deprecated
	public List<Console> getValidPrimaryConsoles( Partition thePartition );
	@Deprecated
	public List<Console> getValidAlternateConsoles( Partition thePartition );
	@Deprecated
	public List<VirtualSlot> getLoadSourceVirtualSlots( Partition thePartition );
	@Deprecated
	public List<Slot> getLoadSourcePhysicalSlots( Partition thePartition );	
	@Deprecated
	public List<VirtualSlot> getAlternateRestartDevicesVirtualSlots( Partition thePartition );
	@Deprecated
	public List<Slot> getAlternateRestartDevicesPhysicalSlots( Partition thePartition );
	
	/**
	 * An array of generic lists: Java cannot create new List<AbstractUnit>[n], so the element type
	 * is not checked when the array is built.
	 */
	public List<AbstractUnit>[] getUnitLists();

	/**
	* Returns the system unit and all expansion units.
	*/
	public Unit[] getUnits();
	public List<Unit> getExpansionUnits();
	public Unit getUnitByLabel( String label );
	/**
	 * Maps a PartSlot from the LVT config layer to an insulation Slot, as resolveILayerSlot below
	 * also does from a PartSlot.
	 */
	public Slot getInsulationSlotFromLVTSlot(PartSlot slot);
	public List<UnitGroup> getInvalidExpansionUnitGroups(boolean fixModel, Partition configPartition);
	public List<Slot> getSlotsOwnedByPartition( Partition partition, boolean includeNWSDServerSlots );

	

	
	
	public List<ValidationMessage> getExpansionUnitErrorMessages();
	public Slot resolveILayerSlot(PartSlot slot);

	/**
	 * Resolves a slot from a tower plus a label string rather than from a PartSlot.
	 */
	public Slot resolveILayerSlot(Tower aTower, String aString);

	public boolean hasi5OSPartition();
	public List<?> summarizePartitionTypes();

	/**
	 * A Set, so each VLAN ID appears once however many adapters use it.
	 */
	public Set<Integer> getVirtualLANIDs();
	public List<VirtualEthernet> getVirtualEthernetAdaptersInVLAN(int vlanID);
	public int getNextVLANTrunk(int vlanID);
	public List<ValidationMessage> isOKForIVM();
	public List<VirtualDisk> getServerSCSIPossibilities(VirtualDisk virtualAdapter);
	public List<VirtualDisk> getClientSCSIPossibilities(VirtualDisk virtualAdapter);
	
	public List<VirtualSerial> getServerSerialPossibilities(VirtualSerial serialAdapter);
	
	/**
	 * Validates this system against the given earlier system rather than on its own.
	 */
	public List<ValidationMessage> validateChanges(P5System oldSystem);
	@Override
	public LPARConfig getLPARConfig();
	public boolean isModelType(String modelFlag);

	public String getPlusFeature();

	public Unit findMatchingUnit(AbstractUnit systemUnit);
	
	// TODO remove:
	@Deprecated
	public TestReassignPartitionOSResult testReassignPartitionOS(Partition thePartition, OperatingSystem newOS);
	@Deprecated
	public TestResult testRemoveExpansionUnitGroup(List<UnitGroup> theExpansionUnitGroups);
	@Deprecated
	public TestResult testRemoveExpansionUnitGroup(UnitGroup theExpUnitGroup);

	public List<Partition> getPrimaryConsolePartitions( Slot thisSlot );
	public List<Partition> getAltConsolePartitions( Slot thisSlot );
	
	public boolean supportsCPW();
	
	/**
	 * recursionLimit bounds the walk down from the controller slot.
	 */
	public List<Slot> generateControlleeSlotListRecursive(Slot controllerSlot, int recursionLimit);
	/**
	 * Each console, load-source and restart-device role has a recursive form, seeded with a start
	 * slot and a list, and a no-argument form at 177-180.
	 */
	public List<Slot> generatePrimaryConsoleSlotListRecursive(Slot requestSlot, List<Slot> slotList);
	public List<Slot> generateAltConsoleSlotListRecursive(Slot requestSlot, List<Slot> slotList);
	public List<Slot> generateLoadSourceSlotListRecursive(Slot requestSlot, List<Slot> slotList);
	public List<Slot> generateAlternateRestartDeviceSlotListRecursive(Slot requestSlot, List<Slot> slotList);
	public List<Slot> generatePrimaryConsoleSlotList();
	public List<Slot> generateAltConsoleSlotList();
	public List<Slot> generateLoadSourceSlotList();
	public List<Slot> generateAlternateRestartDeviceSlotList();
	
	/**
	 * The GUI needs to know if an expansion unit is valid on the
	 *  currently selected model value.
	 *  
	 * @param originExpUnit
	 * @return
	 */
	public boolean isExpUnitValidOnSystem(Unit originExpUnit);

	public boolean areUnitPartsValid( Unit unit );
	/**
	 * Plain int flags rather than an enum, so the three values must stay distinct.
	 */
	public static final int RECURSE_ALL = 0;
	public static final int RECURSE_NO_EMBEDDEDS = 1;
	public static final int RECURSE_FOR_CONDITIONAL_REMOVE = 2;

	/**
	 * The suffixes ("-0", "-1", "-Bottom-1") and the underscore in the model numbers are part of
	 * each value; the 9119 names carry no suffix.
	 */
	public static final String initialExpansionTower9194Name = "9194-1";
	public static final String initialExpansionTower8294BottomName = "8294.001-Bottom-1";
	public static final String initialExpansionTower8294TopName = "8294.002-Top-1";
	public static final String systemUnit9406_595Name = "9406_595-0";
	public static final String initialExpansionTower5790Name = "5790-0";
	public static final String initialExpansionTower5791Name = "5791-0";
	public static final String initialExpansionTower5794Name = "5794-0";
	public static final String initialExpansionTower5797Name = "5797-0";
	public static final String initialExpansionTower5798Name = "5798-0";
	public static final String initialExpansionTower5803Name = "5803-0";
	public static final String systemUnit9119_590Name = "9119_590";
	public static final String systemUnit9119_595Name = "9119_595";
	public static final String systemUnit9119_FHAName = "9119_FHA";
	public static final String systemUnit9119_FHBName = "9119_FHB";

	/**
	 * Short string keys naming three kinds of mismatch or underuse.
	 */
	public static final String LENGTH_MISMATCH = "length-mismatch";
	public static final String SLOT_UNDERUTILIZED = "slot-under";
	public static final String PART_UNDERUTILIZED = "part-under";

	// GUI panel identifiers
	public static final int ATTRIBUTE_PANEL = 1;
	public static final int CONSOLE_PANEL = 2;
	public static final int MEMORY_PANEL = 3;
	public static final int NETWORKING_PANEL = 4;
	public static final int PARTITION_PANEL = 5;
	public static final int PROCESSOR_PANEL = 6;
	public static final int STORAGE_PANEL = 7;
	public static final int INSTALLATION_PANEL = 8;
	public static final int MANAGE_POOLS_PANEL = 9;
	
	public List<SwitchableImpl> getCurrentSwitchableValues();
	public List<OperatingSystem> getCurrentOSValues();
	
	public boolean containsAnySharedExpansionUnits();
	
	/**
	 * Given this system: Build a list of systems
	 * that would be produced by moving an expansion unit
	 * by taking all possible shared states.
	 * 
	 *  New systems are added to this list if they have not already
	 *  been added.
	 */
	public List<P5System> generateSharedSystemsMatrix(List<P5System> configList);
	
	/**
	 * Compare getPlusFeature, which returns the related feature as a String.
	 */
	public boolean isPlusModel();
	
	/**
	 * Given this system, check that;
	 * 1) If the part is a CDDVD, that an I570 resoruce
	 * 2) There is only 1 we check that the system has an I570 resource
	 * 
	 * The best check would be against the PRPQs (TA).  If we don't have that,
	 * we will check for an existing CDDVD internal on the system.
	 */
	public List<ValidationMessage> checkSystemI570CDDVD( Part part, Unit unit);

	/**
	 * If you are attempting to place a part in a slot,
	 * that may cause existing parts to beomce blocked
	 * (unsupported config), then this method
	 * will return a list of these slots.  If an empty
	 * list is returned, then no blocking is occuring.
	 */
	public List<Slot> getOccupiedSlotsBlockedByPlacingPartInSlot(Part part,
			Slot slot);
	
	/**
	 * If you are reassigning a partition, that
	 * may cause existing parts to become blocked
	 * (unsupported config), then this method
	 * will return a list of these slots.  If an empty list is
	 * returned, then no blocking is occuring.
	 * @param slot 
	 * @return
	 */
	public List<Slot> getOccupiedSlotsBlockedByReassigningPartition(
			Partition partition2, Switchable switchable2, Slot slot);
	
	
	/**
	 * Returns insulation's System Unit objects.  This
	 * does not include the redundant ones (GX, CEC, and Planar).
	 */
	public List<SystemUnit> getSystemUnits();
	
	public ModelCache getModelCache();
	public ModelMapping getModelMapping();
	
	public boolean containsPartFeatureCode(String featureCode);
	
	public List<Part> getAllHEAParts();
	public List<Partition> getValidPartitionsForHEA(Part hea);
	
	public List<SANVolume> getSANVolumes();
	
	/**
	 * Returns a single ValidationMessage, not a list like the validate methods.
	 */
	public ValidationMessage okayToChangeRackID();
	public ValidationMessage okayToShare(P5System systemToQualify,ExpansionUnit expUnitToQualify);

	public InsulationObject getVIOSObjectWithName(String name);
	public VirtualDisk getVirtualSCSIPairWithName(String name);
	public VirtualFibre getVirtualFibrePairWithName(String name);
	public int getNumberOfExpansionUnits();
	public boolean shouldGenerateCablingMessages();

	public boolean shouldGenerateMigrationMessages();

	public List<ValidationMessage> generateMigrationMessages();
	
	/**
	 * Return a list of parts that this part
	 * could be paired with.
	 * 
	 * This should return an empty list for
	 * invalid unit/slot combinations
	 * (e.g. LinkX3 slots with LinkX12 cable on 9119-MME)
	 */
	public List<Part> getPairableParts(Part part);

	/**
	 * Returns a list of part category strings that may be paired together in this
	 * system.  System units do not appear in the list but all other cacheable parts
	 * do.  A single part category string may map to multiple underlying
	 * cacheable part totals per the System Planning Tool.  This list
	 * always returns parts that exist in the CACHEABLE_CATEGORIES array
	 * as well as any from the SPECIFIC_CATEGORIES based on this system's
	 * model type.
	 */ 
	public List<String> getPairableParts();
	
	/**
	 * Pools can be looked up by int ID or by name; getAvailableSharedProcessorPoolID gives an ID
	 * for a new pool.
	 */
	public boolean containsSharedProcessorPool(SharedProcessorPool processorPool);
	public SharedProcessorPool getSharedProcessorPool(int poolID);
	public SharedProcessorPool getSharedProcessorPool(String poolName);
	public int getAvailableSharedProcessorPoolID();
	public List<Slot> findSlotsContainingFeatureCode(String featureCode);
	public boolean supportsAdditionalUnitFeatures();
	
	/**
	 * Return the partitions from this system that can not be copied to the receiving P5System.
	 * @return
	 */
	public List<Partition> getPartitionsWithInvalidOperatingSystemsForCopying(List<Partition> partitionsToCheck);
	
	public String getType();

	public String getModel();

	public String getDescription();

	public List<Partition> getPartitions();

	public UnitGroup getSystemUnitGroup();

	public List<UnitGroup> getExpansionUnitGroups();

	public ProcessorFeature getProcessorFeature();	
	
	public List<SharedProcessorPool> getSharedProcessorPools();

	public OperatingSystem getPrimaryOperatingSystem();

	public String getRackId();

	public boolean canSetRackId();

	public List<Part> getAdditionalFeatures();

	public Partition getServicePartition();

	/**
	 * Each validation mode has a primitive isX and a boxed getX; only the Boolean form can hold
	 * null.
	 */
	public boolean isHmcValidationMode();

	public Boolean getHmcValidationMode();

	public boolean isIvmValidationMode();

	public Boolean getIvmValidationMode();

	public boolean isSdmcValidationMode();

	public Boolean getSdmcValidationMode();

	public SystemPlan getSystemPlan();

	public boolean supportsHypervisorMemoryMirroring();
	
	/**
	 * The Boolean form can hold null; isHypervisorMemoryMirroring cannot.
	 */
	public Boolean getHypervisorMemoryMirroring();
	
	public boolean isHypervisorMemoryMirroring();
	
	public String getSerialNumber();
	
	public IOPLessIOAUtilities getIopless_();

	/**
	 * Returns the controller/controllee part mapping for the given part.
	 * 
	 * @param controllee
	 * @return
	 */
	public Map<Part, List<Part>> getControlledParts(Part controllee);
	
	/**
	 * There exists physical enclosures that could contain slots that are CECs.  All such CEC slots
	 * in this system are returned as a List of Strings (list of length 2), element [0] being the
	 * backplane label (e.g. 5877.001) and element [1] being the slot label (e.g. C1).
	 * 
	 * @return
	 */
	public List<List<String>> getSelectableBackplanes();
	
	/**
	 * For the given unit, return the list of
	 * backplanes that may contain CDDVD or tape
	 * controllers.  These are strings representing
	 * the backplanes (e.g. 5877.001) on the given unit
	 * that aren't embedded.
	 * @param unit
	 * @return
	 */
	public List<String> getSelectableBackplanes(AbstractUnit unit);
}
