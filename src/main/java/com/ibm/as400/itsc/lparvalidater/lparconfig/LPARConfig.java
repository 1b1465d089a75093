package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.datamodel.IOPLessIOAUtilities;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/** 
This class describes the configuration of a POWER server.
*/
public class LPARConfig extends LPARConfigObject
	implements Config, Cloneable
{
	/** Testing hook for drive bay expansion rules. */ 
	public static final boolean testingDriveBayExpansion = false;

	private int	OS400Licenses		= 0;
	private int	AixLicenses			= 0;

	private PartInventory	iPartInventory		= null;

	public static final String	COPYRIGHT = "(C)Copyright Example Corp. 2003, 2007";

	public static boolean copyMode = false;

	/** The tower groups of this configuration. */
	private  Vector<TowerGroup>
							towerGroups			= new Vector<TowerGroup>();
	private Vector<Tower>
							towers				= new Vector<Tower>();

	protected Vector<Partition>
							partitions			= new Vector<Partition>();

	private Partition servicePartition = null;

	protected int			numPartitionSelection = 0;
	protected boolean		featureChanged = false;

	// List of SharedProcPool for holding available shared processor pools
	protected Vector<SharedProcPool> sharedProcessorPools = new Vector<SharedProcPool>();

	/** The properties for an LPAR configuration. */
	protected LPARConfigProperties properties = null;

	/** The config status as a value with one or more of STATUS_* fields OR'd in. */
	private int status_ = STATUS_UNKNOWN;
	/**
	 * Each status starts as UNKNOWN until its check has been evaluated.
	 */
	private int partitionStatus_ = STATUS_UNKNOWN;
	private int consoleStatus_ = STATUS_UNKNOWN;
	private int loadSourceStatus_ = STATUS_UNKNOWN;

	protected boolean restoredConfig = false;
	
	private Partition		switchablePartition = new Partition();
	private Partition		swIASPPartition		= new Partition();
	private Partition		swAixPartition		= new Partition();
	private IOPLessIOAUtilities iopless_;
	
	private Partition unassignedPartition = new Partition() {
		private static final long serialVersionUID = 1L;
		@Override
		public boolean isUnassigned() {
			return true;
		}
		
		// The unassigned partition answers yes to every partition kind so that it disallows no part.
		
		@Override
		public boolean isAixPartition() {
			return true;
		}
		@Override
		public boolean isiSeries() {
			return true;
		}
		@Override
		public boolean isiSeriesAny() {
			return true;
		}
		@Override
		public boolean isVirtualIOServer() {
			return true;
		}
		@Override
		public boolean isLinux() {
			return true;
		}
		@Override
		public boolean isBothAIXandLinux() {
			return true;
		}
		@Override
		public boolean isV5R3OrEarlier() {
			return true;
		}
		@Override
		public boolean isV6R1OrLater() {
			return true;
		}
		@Override
		public boolean isV5R4OrLater() {
			return true;
		}
	};

	private String firstSaveVersion = "";
	private String lastSaveVersion = "";

	private int		systemQuantity_	= 1;
	private String	systemName_		= "";
	private String	systemDescription_ = "";
	/** The main storage LMB size in MB. */
	private int		userLMBSize		= 0;
	/** 
	* Was there a 5101 card added to the configuration?
	*/
	public boolean added_5101 = false;

	/** 
	* Was there a 5111 card added to the configuration?
	*/
	public boolean added_5111 = false;

	private String	currentVersion = null;

	// The counter used when creating new (virtual) towers.
	private  int towerCounter = 0;

	// A set of validaters that will be run when precheckName() is called
	private ValidaterSet precheckNameValidaters = new ValidaterSet("PrecheckName");

	// A set of validaters that will be run when precheckAddPart() is called
	private ValidaterSet precheckAddPartValidaters = new ValidaterSet("PrecheckAddPart");

	// A set of validaters that will be run when precheckAddPartPartition(partition) is called
	private ValidaterSet precheckAddPartPartitionValidaters = new ValidaterSet("PrecheckPartitionAddPart");

	// A set of validaters that will be run when validateSlotChangePartition(...) is called
	private ValidaterSet slotChangePartitionValidaters = new ValidaterSet("SlotChangePartitionValidater");

	// A set of validaters that will be applied to the whole system
	private ValidaterSet systemValidaters = new ValidaterSet("System");

	// A set of validaters for the initial order
	private ValidaterSet initialOrderValidaters = new ValidaterSet("InitialOrder");

	/** Validaters for certain virtual slot validations */
	private ValidaterSet virtualValidaters = new ValidaterSet();
	
	private boolean			loopValidationOnTowerAdd = true;
	private InfoProvider	infoProvider;

	/** Wizard action that created this config: unknown. */
	public static final int WIZARD_ORIGIN_UNKNOWN = 0;

	public static final int WIZARD_FILE_NEW = 1;

	public static final int WIZARD_EDIT_PARTITIONS = 2;

	public static final int WIZARD_ADD_SYSTEM = 3;

	private int wizardAction_ = WIZARD_ORIGIN_UNKNOWN;	
	

	/** The status of this config if not yet evaluated. */
	public static final int STATUS_UNKNOWN = 1;

	/** The state of this config if valid. */
	public static final int STATUS_VALID = 2;

	/** The state of this config if contains warnings but has no errors. */
	public static final int STATUS_WARNING = 4;

	/** The state of this config if contains errors. */
	public static final int STATUS_ERROR = 8;

	/** The status of this config in the middle of an evaluation. */
	public static final int STATUS_UNDETERMINED = 16;

	/** Is partition validation turned on. */
	private boolean isPartitionValidationOn = false;

	/** Is console validation turned on. */
	private boolean isConsoleValidationOn = false;

	/** Is load source validation turned on. */
	private boolean isLoadSourceValidationOn = false;

	/** system ID. */
	private int systemID = 0;

	/** list of systems. */
	private LVTSystemList systemList = null;

	/** additional features -- OS, misc flags. */
	private AdditionalFeatures additionalFeatures = null;

	/** message list. */
	private Vector<ConfigException> userMessages = null;
	
	/** List of packages in this config. */
	private Package packages[] = new Package[0];

	/** flag for sub-system insulation */
	static public boolean usingInsulationLayer_ = false;	 

	/** Are we running in HMC mode. */
	private boolean validationModeHMC_m = true;
	
	/** Are we running in IVM mode. */
	private boolean validationModeIVM_m = false;

	/** Are we running in SDMC mode. */
	private boolean validationModeSDMC_m = false;
 	
	/** Is hypervisor memory mirroring on. */
	private boolean hypervisorMemoryMirroring_ = false;

	/** The list of supported processor feature codes for this system/build */
	private String[] processorFeatures = null; 
	
	/** list of additional system units for the primary tower */
	private String[] additionalSystemUnits = null;
	
	private ExpansionLoops expansionLoops;
	
    /**
     * Each flag is a separate bit so they can be OR'd; e.g. DRIVEBAYS | BACKPLANES gives 0x03.
     */
    public static int CONVERT_SPT_DRIVEBAYS = 0x01;
    public static int CONVERT_SPT_BACKPLANES = 0x02;
    public static int CONVERT_SPT_EMBEDDED_CONTROLLERS = 0x04;
    /**
     * All 32 bits are set, which is -1 as an int, so every flag above is included.
     */
    public static int CONVERT_SPT_ALL = 0xFFFFFFFF;

  
	private boolean isNewConfig;
	
	/**
	 * this() sets infoProvider to null first, so this assignment has to come after it.
	 */
	public LPARConfig(InfoProvider infoProvider)
	{
		this();
		this.infoProvider = infoProvider;
	}

	/**
	 * Properties must be loaded before the version is read and before initValidater, which reads
	 * validater keys from them. ExpansionLoops, PartInventory and IOPLessIOAUtilities receive this
	 * before construction ends.
	 */
	public LPARConfig()
	{
		infoProvider = null;
		properties = LPARConfigProperties.getProperties();
		currentVersion = properties.getVersion();
		// The switchable and unassigned partitions are never primary and belong to this config.
		switchablePartition.setVersion("OS400-Switchable");
		switchablePartition.setIsPrimary(false);
		switchablePartition.setDescription("Switchable-LPAR"); //$NON-NLS-1$
		switchablePartition.setSystem(this);

		swIASPPartition.setVersion("OS400-IASP-Switchable-IASP");
		swIASPPartition.setIsPrimary(false);
		swIASPPartition.setDescription("Switchable-IASP-IOP"); //$NON-NLS-1$
		swIASPPartition.setSystem(this);

		swAixPartition.setVersion("AIX-Switchable");
		swAixPartition.setIsPrimary(false);
		swAixPartition.setDescription("Switchable-AIX"); //$NON-NLS-1$
		swAixPartition.setSystem(this);
		
		unassignedPartition.setVersion("Unassigned");
		unassignedPartition.setIsPrimary(false);
		unassignedPartition.setDescription("Unassigned");
		unassignedPartition.setSystem(this);

		expansionLoops = new ExpansionLoops(this);
		initValidater();

		iPartInventory = new PartInventory(this);
		
		iopless_ = new IOPLessIOAUtilities(this);
	}
	
	/**
	 * @return the IOP-less IOA utilities of this config
	 */
	public IOPLessIOAUtilities getIopless_() {
		return iopless_;
	}

	/**
	 * Called to intialize the validaters that are called for various
	 * validation points.
	 */
	private void initValidater()
	{
		// Each set loads its validaters from the property key given here.
		systemValidaters.initValidaters(properties, "System_Validater");
		precheckNameValidaters.initValidaters(properties, "PrecheckName");
		precheckAddPartValidaters.initValidaters(properties, "PrecheckAddPart" );
		precheckAddPartPartitionValidaters.initValidaters(properties, "PrecheckAddPartPartition" );
		slotChangePartitionValidaters.initValidaters(properties, "SlotChangePartitionValidater" );
		virtualValidaters.initValidaters(properties, "Virtual_Validaters");
		
		initialOrderValidaters.initValidaters(properties, "InitialOrder");
	}

	/**
	 * Places part in slot tsIndex of group tsgIndex of tower towerIndex for the given partition.
	 * PCI IOP, UNIX IOA and enclosure adds can regroup slots, so the slot that finally receives
	 * the part is tracked by deltaTSG and deltaTS. Returns the exception from addPartValidation
	 * for the caller to report. If that validation or a later step throws ConfigException, the
	 * regrouping, partition moves, internal connector and IOA drive value are rolled back and the
	 * exception is rethrown.
	 */
	public ConfigException addPart(int towerIndex, int tsgIndex, int tsIndex, Part part, int partition)
	throws ConfigException {
		LPARConfigProperties properties = getProperties();
		Partition thePartition = null;
		SlotGroup enclosureSlotGroup = null;

		// Drive bay groups moved along with a new PCI slot group, with their former partitions
		HashMap affectedSlotGroupsPartitionsMap = new HashMap<>();

		// Indexes of the slot group and slot that finally receive the part
		int deltaTS = tsIndex;
		int deltaTSG = tsgIndex;
		boolean slotGroupChanged = false;
		boolean internalConnectorAssigned = false;
		Tower tower = getTower(towerIndex);
		SlotGroup firstTSGwithMatchingName = tower.getSlotGroup(tsgIndex);
		PartSlot ts = firstTSGwithMatchingName.getSlot(tsIndex);
		String partName = part.getName();
		PCICard controllerForEnclosure = null;
		boolean restoreDriveBayGroup = false;
		int originalPartition = 0;
		// Parent, daughter, EMB and HEA slots skip the partition check and any regrouping.
		if (!this.properties.isParentSlot(tower.getName(), ts.getName()) &&
				!this.properties.isDaughterSlot(tower.getName(), ts.getName()) &&
				!tower.isEMBSlot(ts.getName()) &&
				!(ts instanceof HEASlot)) {   // Normal Slots
			// Kept so a failed add can give the slot group its partition back.
			originalPartition = firstTSGwithMatchingName.getAssignedPartition();

			// Check that the part may go into the partition
			ValidaterSet partitionValidaters = new ValidaterSet();
			partitionValidaters.addValidater(ApplicationContext.getInstance().getValidaterFactory()
					.getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_PARTITION));
			// A scratch slot carries the part through the check, so the real slot is not touched
			// by it.
			PartSlot testSlot = new PCISlot();
			testSlot.setAssignedPart(part);
			testSlot.setSlotGroup(firstTSGwithMatchingName);
			partitionValidaters.validate(this, towerIndex, tsgIndex, testSlot, partition);

			if (part instanceof Enclosure && firstTSGwithMatchingName instanceof DriveBayGroup && ts instanceof DriveBay) {
				// Kept so a failed add can put the controller back on the drive bay group.
				controllerForEnclosure = firstTSGwithMatchingName.getSupportingIOA();
				if (tower instanceof Tower_pHVx) {
					enclosureSlotGroup = ((Tower_pHVx)tower).splitDriveBayGroupForEnclosure(tsgIndex, tsIndex, part);
				}
				// Only a Tower_pHVx splits the group; with no split the indexes stay as passed and
				// nothing needs undoing.
				if (enclosureSlotGroup != null) {
					deltaTS = enclosureSlotGroup.getFirstSlotIndex();
					PartSlot tSlot = enclosureSlotGroup.getSlot(deltaTS);
					String towerBackplane = tSlot.getContainingBackplane().getName();

					// Get index of the new slot group
					deltaTSG = tower.getSlotGroupIndex(tSlot.getName(), towerBackplane);
					restoreDriveBayGroup = true;
				}
			} else if (part instanceof PCIIOP) {
    			SlotGroup tmpTSG;
				// create PCI card slot groups or move card to appropriate PCI slot
				if ((tmpTSG = tower.getPCIorINSSlotGroup(tsgIndex, tsIndex, (PCIIOP)part, newDirectAttachRulesApply())) == null) {
					throw new ConfigException("Error getting PCI slot group.  No slot group created."); //$NON-NLS-1$
				}
				deltaTS = tmpTSG.getFirstSlotIndex();
				PartSlot tSlot = tmpTSG.getSlot(deltaTS);
				String towerBackplane = tSlot.getContainingBackplane().getName();
				deltaTSG = tower.getSlotGroupIndex(tSlot.getName(), towerBackplane);
				// The whole new PCI group goes to the requested partition.
				tmpTSG.setAssignedPartition(partition);
				slotGroupChanged = true;
				if (!properties.isINS(partName)) { // Only if a PCIIOP is added not an INS

					for (int i = 0; i < tmpTSG.getNumSlots(); i++) {
						PartSlot tmpSlot = tmpTSG.getSlot(i);
						Part tmpPart = tmpSlot.getAssignedPart();
						if (tmpPart instanceof PCICard) {
							// Drive bay groups controlled by this card follow it into the partition
							Vector dbg = tower.getDriveBayGroupByDiskIOA((PCICard)tmpPart);

							for (int count=0; count < dbg.size(); count++) {
								// The former partition of each group is recorded so a failed add
								// can restore it.
								affectedSlotGroupsPartitionsMap.put(dbg.elementAt(count), ((DriveBayGroup)(dbg.elementAt(count))).getAssignedPartition());

								// -99 means the slot has no partition of its own, so the drive bay
								// group takes the slot group's partition instead.
								if (tmpSlot.getSlotPartitionAssignment() == -99) {
									((DriveBayGroup)(dbg.elementAt(count))).setAssignedPartition(tmpTSG.getAssignedPartition());
								} else {
									((DriveBayGroup)(dbg.elementAt(count))).setAssignedPartition(tmpSlot.getSlotPartitionAssignment());
								}
							}
						}
					}
				}
			} else if (part instanceof UNIXIOA) {
    			SlotGroup tmpTSG = tower.getUNIXSlotGroup(tsgIndex, tsIndex, (UNIXIOA)part, newDirectAttachRulesApply());
				if (tmpTSG == null) {
					throw new ConfigException("Error getting UNIX slot group.  No slot group created."); //$NON-NLS-1$
				}
				// Only a different group counts as a regrouping that must be merged back on
				// failure.
				if (tmpTSG != firstTSGwithMatchingName) {
					slotGroupChanged = true;
				}
				deltaTS = tmpTSG.getSlotIndex(ts); // May be in a new slot group with a different starting location
				PartSlot tSlot = tmpTSG.getSlot(deltaTS);
				String towerBackplane = tSlot.getContainingBackplane().getName();
				deltaTSG = tower.getSlotGroupIndex(tSlot.getName(), towerBackplane);
				// In a multi-slot group the partition goes on the slot; a single-slot group takes
				// it as a whole.
				if (tmpTSG.getNumSlots() > 1) {
					ts.setSlotPartitionAssignment(partition);
				} else {
					tmpTSG.setAssignedPartition(partition);
				}
			} else if (part instanceof Repeater) {
				slotGroupChanged = false;
			}
		}

		// Look up the slot group and slot that receive the part
		tower = getTower(towerIndex);
		firstTSGwithMatchingName = tower.getSlotGroup(deltaTSG);
		ts = firstTSGwithMatchingName.getSlot(deltaTS);

		// && binds tighter than ||, so this reads as: (an IOA that needs no IOP and is not tape,
		// CD, disk or PCIIOP) or a dual-mode IOA or an HEA slot. Those take a slot-level
		// assignment and thePartition stays null; all other parts take the partition of their slot
		// group.
		if (properties.isIOAThatDoNotNeedIOPSupportInList(partName) && 
				!(part instanceof Tape) && 
				!(part instanceof CDROM) && 
				!(part instanceof Disk) && 
				!(part instanceof PCIIOP) || 
				properties.isDualModeIOAforSystem(partName, getSystemTowerName()) ||
				ts instanceof HEASlot) {
			ts.setSlotPartitionAssignment(partition);
		} else {
			thePartition = getPartition(firstTSGwithMatchingName.getAssignedPartition(ts));
		}

		// Keep track of whether the IOA drive value was set so it can be reverted if the add fails.
		boolean ioaDriveSet = false;

		if (part instanceof PCIIOA) {
			// The slot group's partition wins when known; otherwise the requested one is used.
			int ioaPartition = partition;
			if (thePartition != null) {
				ioaPartition = getPartitionNum(thePartition);
			}

			if (isIOADisk(part.getName(), ioaPartition)) {
				tower.setIOADriveValue(tower.getSystemTowerName(), (PCICard)part);
				// Lets a failed add reassign the tower's drives.
				ioaDriveSet = true;
			}
		}

		// The first drive in a drive bay group takes an internal connector of its controller
		if ((part instanceof Disk || part instanceof DiskCache) && firstTSGwithMatchingName instanceof DriveBayGroup
				&& !properties.isExtMediaDrawer(tower.getName())
				&& ((DriveBayGroup)firstTSGwithMatchingName).getConnectedLucidCable() == null) {
			// A connector is taken only for the first drive or media in the group, never for a
			// controller in an EMB slot or an SSD module controller.
			PCICard supportingIOA = firstTSGwithMatchingName.getSupportingIOA();
			if (supportingIOA != null && !((DriveBayGroup)firstTSGwithMatchingName).containsDrive()
					&& !((DriveBayGroup)firstTSGwithMatchingName).containsTapeOrCD()
					&& !supportingIOA.getContainingTower().isEMBSlot(supportingIOA.getContainingSlot().getName())
					&& !LPARConfigProperties.getProperties().isSSDModuleController(supportingIOA.getName())) {
				// In these drawers the controller takes a connector only while none of its
				// controlled parts is in its own tower.
				if (properties.isTres19Drawer(supportingIOA.getContainingTower().getName())
						|| properties.isTres24Drawer(supportingIOA.getContainingTower().getName())) {
					List controllees = Part.flattenControlleePartList(supportingIOA.getRecursiveControlleePartList());
					boolean controlleeInSameTower = false;
					for (Part controllee : (List<Part>)controllees) {
						if (controllee.getContainingTower() == supportingIOA.getContainingTower()) {
							controlleeInSameTower = true;
							break;
						}
					}
					if (!controlleeInSameTower) {
						supportingIOA.assignInternalConnector();
						internalConnectorAssigned = true;
					}
				} else {
					supportingIOA.assignInternalConnector();
					internalConnectorAssigned = true;
				}
			}
		}

		// No IBM i disk may be added while a cable feature is placed in slot C3
		if (part instanceof Disk && tower instanceof Tower_xMMA) {
			// Slot C3 of this tower type holds the cable feature.
			Part cablePart = tower.getSlotByName("C3", null).getAssignedPart();
			if (cablePart != null && (this.properties.isLucidCable(cablePart.getName())
					|| this.properties.isLucidReplacement(cablePart.getName()))) {
				List lucidGroupNames = this.properties.getDriveBayGroupsConnectedToLucid(tower.getName(),
						cablePart.getName());
				if (lucidGroupNames != null) {
					List driveBayGroups = tower.getDriveBayGroups();
					// The cable check is skipped when the tower has exactly one more drive bay
					// group than the cable connects; e.g. 3 groups and 2 connected names skip it,
					// 3 and 3 run it.
					if (driveBayGroups != null && driveBayGroups.size() - 1 != lucidGroupNames.size()) {
						for (int count = 0; count < driveBayGroups.size(); count++) {
							DriveBayGroup dbg = (DriveBayGroup)driveBayGroups.get(count);
							// This depends only on the added part, so an IBM i disk fails on the
							// first group; no groups means no failure.
							if (this.properties.isDiskDriveForiSeries(part.getName())) {
								throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotAddDASDWhileCableFeatureisPlaced",
										cablePart.getName()));
							}
							for (int slotCount = 0; slotCount < dbg.getNumSlots(); slotCount++) {
								// Only bays of type 0 are checked for IBM i disks.
								if (((DriveBay)dbg.getSlot(slotCount)).getType() == 0) {
									Part bayPart = dbg.getSlot(slotCount).getAssignedPart();
									if (bayPart != null
											&& this.properties.isDiskDriveForiSeries(bayPart.getName())) {
										throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotAddDASDWhileCableFeatureisPlaced",
												cablePart.getName()));
									}
								}
							}
						}
					}
				}
			}
		}

		// A cable replacement card takes over the drive bay groups connected to it
		if (part instanceof PCICard && this.properties.isLucidReplacement(part.getName())) {
			List lucidGroupNames = this.properties.getDriveBayGroupsConnectedToLucid(tower.getName(),
					part.getName());
			if (lucidGroupNames != null) {
				List driveBayGroups = tower.getDriveBayGroups();
				if (driveBayGroups != null && driveBayGroups.size() - 1 != lucidGroupNames.size()) {
					for (int count = 0; count < driveBayGroups.size(); count++) {
						DriveBayGroup dbg = (DriveBayGroup)driveBayGroups.get(count);
						for (int slotCount = 0; slotCount < dbg.getNumSlots(); slotCount++) {
							if (((DriveBay)dbg.getSlot(slotCount)).getType() == 0) {
								Part bayPart = dbg.getSlot(slotCount).getAssignedPart();
								if (bayPart != null
										&& this.properties.isDiskDriveForiSeries(bayPart.getName())) {
									throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotAddFeatureWhileIBMiDASDisPlaced",
											part.getName()));
								}
							}
						}
					}
				}
				// From here on the rollback releases no internal connector.
				internalConnectorAssigned = false;
				if (driveBayGroups != null) {
					for (int count = 0; count < driveBayGroups.size(); count++) {
						DriveBayGroup dbg = (DriveBayGroup)driveBayGroups.get(count);
						if (lucidGroupNames.contains(dbg.getName())) {
							PCICard oldIOA = dbg.getSupportingIOA();
							PCICard newIOA = (PCICard)part;
							dbg.setSupportingIOA(newIOA);
							dbg.setAssignedPartition(partition);
							dbg.setConnectedLucidCable(part);
							// Drives already used in the group move from the old IOA's count to
							// the new one; e.g. max 6 with 2 available gives 4 used, so the new
							// IOA goes from 8 to 4 and the old from 4 to 8.
							int usedDrives = dbg.getMaxDrives() - dbg.getDrivesAvailable();
							newIOA.setDrivesAvailable(newIOA.getDrivesAvailable() - usedDrives);
							oldIOA.setDrivesAvailable(oldIOA.getDrivesAvailable() + usedDrives);
						}
					}
				}
			}
		}

		// Only failures from here on are rolled back.
		try {
			// Add the part    		
			ConfigException ce = addPartValidation(towerIndex, deltaTSG, deltaTS, part);
			ts.setAssignedPart(part);

			part.setContainingTower(tower);

			// If adding a freebie part then remove it from the tower's tracked freebies.
			if (this.properties.isFreebiePartBeingTracked(partName)) {
				tower.checkAndRemoveFreebiePart(partName);
			}

			// Block off any slots blocked by the card.
			String partSlotName = ts.getName();
			// Slot names the properties list as blocked but the tower lacks are ignored.
			Vector towerSlotsBlocked = this.properties.getBlockedSlots(tower.getName(), partSlotName);

			if (towerSlotsBlocked.size() > 0) {
				for (int countingVar=0; countingVar < towerSlotsBlocked.size(); countingVar++) {
					PartSlot tSlot = tower.getSlotByName((String)towerSlotsBlocked.get(countingVar), null);
					if (tSlot != null) {
						tSlot.setBlockingSlot(ts);
					}
				}
			}

			// A double-wide INS also blocks the next adjacent slot, if there is one.
			if (this.properties.isDoubleWideINS(tower, part.getName())) {
				PartSlot tSlot = tower.getSlotGroup(partSlotName, null).getSlot(partSlotName);
				PartSlot tSlotToBlock = tower.getNextAdjacentSlot(tSlot);
				if (tSlotToBlock != null) {
					tSlotToBlock.setBlockingSlot(tSlot);
				}
			}

			// Reset the SlotPartitionAssignment of all embedded controllers that are not being used in dual mode
			int sgSize = firstTSGwithMatchingName.getNumSlots();
			for (int sgCount = 0; sgCount < sgSize; sgCount++) {
				ts = firstTSGwithMatchingName.getSlot(sgCount);
				part = ts.getAssignedPart();
				if (part != null && // Is the slot filled?
						tower.isEmbeddedCog(ts, part.getName()) && !tower.isRunningAsDualMode(part, ts, null)) {

					ts.setSlotPartitionAssignment(-99);
				}
			}
			// A daughter slot takes its parent's slot assignment, and a parent passes the
			// partition to its daughter.
			if (this.properties.isDaughterSlot(tower.getName(), ts.getName())) {
				ts.setSlotPartitionAssignment(tower.getSlotByName(this.properties.getParentSlot(tower.getName(),
						ts.getName()), null).getSlotPartitionAssignment());
			}
			if (this.properties.isParentSlot(tower.getName(), ts.getName())) {
				tower.getSlotByName(this.properties.getDaughterSlot(tower.getName(), ts.getName()), null)
						.setSlotPartitionAssignment(partition);
			}
			return ce;
		} catch (ConfigException e) {

			if (restoreDriveBayGroup) {
				// Undo the split of the drive bay group for the enclosure
				if (tower instanceof Tower_pHVx) {
					((Tower_pHVx)tower).mergeDriveBayGroupForEnclosureRemoval(deltaTSG, deltaTS, part);
				}
				firstTSGwithMatchingName.setSupportingIOA(controllerForEnclosure);
			}

			// Drive bay groups keep their slot assignment and are never merged back here.
			if (!(firstTSGwithMatchingName instanceof DriveBayGroup)) {
				ts.setSlotPartitionAssignment(-99);
				if (slotGroupChanged) {
					// Move the slot group configuration back to what it was
					tower.mergeSlotGroups(firstTSGwithMatchingName);
					// After the merge the original group is fetched again by tsgIndex before its
					// partition is restored.
					firstTSGwithMatchingName = tower.getSlotGroup(tsgIndex);
					firstTSGwithMatchingName.setAssignedPartition(originalPartition);
					for (DriveBayGroup tmpBSG : (Set<DriveBayGroup>)affectedSlotGroupsPartitionsMap.keySet()) {
						Integer tmpAssignedPTP = (Integer)affectedSlotGroupsPartitionsMap.get(tmpBSG);
						if (tmpAssignedPTP != null) {
							tmpBSG.setAssignedPartition(tmpAssignedPTP);
						}
					}
				}
			}

			if (internalConnectorAssigned) {
				((DriveBayGroup)firstTSGwithMatchingName).getSupportingIOA().releaseInternalConnector();
			}

			if (ioaDriveSet) {
				tower.reassignDrives(tower.getSystemTowerName());
			}

			// The original exception reaches the caller once rollback is done.
			throw e;
		}
	}
    
	/**
	 * Add a partition.
	 * @param partition The partition object to add.
	 * @throws ConfigException If inserted partition breaks validity.
	 */
	@Override
	public ConfigException addPartition(Partition partition) throws ConfigException 
	{
		ConfigException ce = null;

		try {
			if(validateAdd(this, -1, getNumPartitions(), -1, partition)) {
				partition.setSystem(this);
				partitions.add(partition);
			}
		} catch(ConfigException e) {
			if(e.getSeverity() <= 20) {
				ce = e;
			} else {
				throw e;
			}
		}
		return ce;
	}

}
