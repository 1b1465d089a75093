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
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import java.text.MessageFormat;
import java.util.Enumeration;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Alternate_Restart_Device;
import java.util.Iterator;
import com.ibm.as400.itsc.lparvalidater.LPARReportGenerator;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import java.util.ArrayList;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AdditionalFeatures;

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
								if (((DriveBay)dbg.getSlot(slotCount)).getType() == DriveBay.DISK_TYPE) {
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
							if (((DriveBay)dbg.getSlot(slotCount)).getType() == DriveBay.DISK_TYPE) {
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
			if(e.getSeverity() <= ConfigException.WARNING) {
				ce = e;
			} else {
				throw e;
			}
		}
		return ce;
	}

   private ConfigException addPartValidation (int towerNdx, int slotGroupNDX, int slotNDX, Part part) throws ConfigException
   {
	  ConfigException returnCE = null;
	  
	  Vector<ConfigException> exceptionVector = new Vector<ConfigException>();
	  
	  ConfigException tempConfigException = null;
	  
	  Tower tower = getTower(towerNdx);
	  
	  SlotGroup slotGroup = tower.getSlotGroup(slotGroupNDX);
      Partition assignedPartition = getPartition(slotGroup.getAssignedPartition());

      PartSlot slot = slotGroup.getSlot(slotNDX);
      
      // Each level (tower, partition, slot group, slot, part) validates the add;
      // the failures are collected.
      try
      {  
         tower.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      try 
      {
    	  // A slot group with no assigned partition skips the partition-level check.
    	  if (assignedPartition != null)
    		  assignedPartition.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      } 
      catch (ConfigException ce) 
      {
    	  exceptionVector.add(ce); 
      }
      
      try
      {
         slotGroup.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      // Validate that the part can be added to the slot.
      try 
      {
         slot.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      try 
      {
         part.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      // Exactly one failure is passed on as it is. Two or more are wrapped in a single
      // ConfigException.
      if (exceptionVector.size() > 0)
      {
         if (exceptionVector.size() > 1)
         {
            tempConfigException = new ConfigException(exceptionVector);
         }
         else
         {
            tempConfigException = exceptionVector.elementAt(0);
         }
      }
      
      if (tempConfigException != null)
      {
         // Severity above 20 is an error and is thrown. Anything lower is a warning and is
         // returned to the caller. No failures returns null.
         if (tempConfigException.severity > ConfigException.WARNING)
         {
            throw tempConfigException;
         }
         else
         {
            returnCE = tempConfigException;
         }
      }
      
	  return returnCE;
   }
   
   private ConfigException addTower(Tower tower) throws ConfigException
   {
	   ConfigException returnCE    = null;
	   
	   // The additional features are saved before the tower is processed, so they can be put back
	   // if an error (severity above 20) aborts the add.
	   Part[] additionalFeaturesArray = null;
	   
	   try
	   {
		   // The index the tower will get once appended, which is what validateAdd is asked about.
		   int index = towers.size(); 
		
		   tower.setSystemID(this.systemID);
           
           tower.setContainingConfig(this);
           
		   
	       additionalFeaturesArray = getAdditionalFeatures().getFeatures();
	       
	       // Package parts are not added during a restore.
	       if (properties.isExpansionTower(tower.getName()) && 
	    	   !this.systemList.isBeingRestored())
	       {
	    	   tower.addPackageParts();
	       }
	       
		   // When validateAdd returns false, the tower is not added and null is returned.
		   if (validateAdd(this, index, -1, -1, tower))
		   {
		      addSingleTower(tower);
		
		      // SW iASP towers: assign every slot group and the tower default to partition -2.
		      if (tower.isSwIASPTwr())
		      {
		          for (int i = 0; i < tower.getNumSlotGroups(); i++)
		          {
		              // Partition -2 is used for every slot group of an SW iASP tower and for its
		              // default partition.
		              tower.getSlotGroup(i).setAssignedPartition(Partition.SwIASP);
		          }
		
		          tower.setDefaultPartition(Partition.SwIASP);
		      }
		      //for expansion towers running i5OS, find out about the partitions for a p5 with i series
		      else if (tower.isExpRunningi5OS())
		      {
		          tower.setDefaultPartition(p5WithiSeriesExpansionTowerSetup(tower));
		      }
		      // Parts in partition 0 whose release is not supported there
		      // get slot partition assignment -4
		      else
		      {
		          Part[] allParts = tower.getAllParts().toArray(new Part[0]);
		          for (Part part : allParts)
		          {
		              if (part.getContainingSlot() != null && 
		                  this.getPartition(part.getContainingSlot().getActualPartition()) != null)
		              {
	                      String partVersion = this.getPartition(part.getContainingSlot().getActualPartition()).getVersion();
	                      
	                      // Only parts actually in partition 0 are checked. When their release is
	                      // not supported there, the slot is flagged with -4.
	                      if (part.getContainingSlot().getActualPartition() == 0 &&
	                          !properties.isReleaseSupportedForPart(part.getName(), partVersion))
	                      {
	                          part.getContainingSlot().setSlotPartitionAssignment(Partition.UNASSIGNED_PARTITION);
	                      }  
		              }
		          }
		      }
		      // A shared drawer not owned by this system links the sharing systems and adjusts the
		      // rack's feature codes. Both steps are skipped during a restore.
		      if (tower.isShared() && !tower.isOwned() && !this.systemList.isBeingRestored())
		      {
		         finishSharedDrawer(tower);
		
		         // Adjust the shared feature codes of the systems in this rack.
		         systemList.adjustSharedFeatureCodes(tower.getRackID());
		
		      }
		   }
	   }
	   catch (ConfigException ce)
	   {
		   if (ce.getSeverity() > ConfigException.WARNING)
		   {
			  // Clean up additional features before throwing the exception
		      getAdditionalFeatures().setAdditionalFeatures(additionalFeaturesArray);
		      
		      throw ce;
		   }
		   
		   returnCE = ce;
	   }
	   
	   return returnCE;
   }
   
   /**
    * Once a system is defined with a shared drawer, we want to associate the system numbers with the shared
    * features so we know what system are sharing that drawer.
    * @param tower The disk tower where the shared drawer that is being defined now is living
    */
   private void finishSharedDrawer(Tower tower)
   {
      // The rack is identified by the first tower of each system, so every system in the list
      // needs at least one tower.
      String propertySharedRackID = getTower(0).getRackID();
      
      int ownerSystemID = tower.getSharingSystemID();
      String ownerSharingFeature = tower.getSharingFeature();

      LPARConfig[] lparconfigarray = getSystemList().getSystems();      
      
      
      for (int i = 0; i < lparconfigarray.length; i++)
      {
         LPARConfig sharingLparconfig = lparconfigarray[i];
         
         if (this != sharingLparconfig)
         {
            String rackID = sharingLparconfig.getTower(0).getRackID();
            
            if (propertySharedRackID.equals(rackID))
            {
               int sharingLparconfigSystemID = sharingLparconfig.getSystemID();
               // Only the system named as sharer of this tower is updated. Its shared towers with
               // the same sharing feature are pointed back at this system.
               if (ownerSystemID == sharingLparconfigSystemID)
               {
                  // Add the new system number to each tower which needs it.
                  int numTowers = sharingLparconfig.getNumTowers();
                  for (int x = 0; x < numTowers; x++)
                  {
                     Tower sharingTower = sharingLparconfig.getTower(x);
                     if (sharingTower.isShared() && 
                            ownerSharingFeature.equals(sharingTower.getSharingFeature()))
                     {
                        sharingTower.setSharingSystemID(this.getSystemID());
                        sharingTower.setSharingTowerDesc(tower.getDescription());
                     }
                  }
               }
            }
         }
      }
   }
   
   @Override
   public ConfigException remove() throws ConfigException
   {
      ConfigException returnCE = null;
      
      LVTSystemList systemList = getSystemList();
      
      boolean isProtableDrawerInThisSys = false;
      
      // The last system in the list can never be removed.
      if (systemList.getNumSystems() <= 1)
      {
         throw new ConfigException(ConfigException.ERROR, 
               LPARValidaterErrorMessages.getErrorMessage("Mis.error.CannotRemoveLastSystem"));
      }
      
      int numTowers = this.getNumTowers();
      
      for (int x = 0; x < numTowers; x++)
      {
         Tower tower = this.getTower(x);
         
         if (tower.isShared())
         {
            // A shared tower with a sharing system ID above 0 blocks removal. Without one, the
            // rack's shared feature codes are adjusted after removal.
            if (tower.getSharingSystemID() > 0)
            {
               // The system cannot be removed while another system shares
               // its drawer.
               throw new ConfigException(ConfigException.ERROR, 
                  MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage("Mis.error.CannotRemoveSystemWithSharedDrawer"), 
                        tower.getUserDefinedName()),
                  true);
            }
            else
            {
               isProtableDrawerInThisSys = true;
            }
         }
      }
      
      systemList.remove();
      
      if (isProtableDrawerInThisSys)
      {
         // This config's own first tower still gives the rack ID after it leaves the list.
         systemList.adjustSharedFeatureCodes(getTower(0).getRackID());
      }
      
      return returnCE;
   }
   
   /**
    * Appends without any validation and always returns null.
    */
   @Override
   public ConfigException addSingleTower(Tower tower) throws ConfigException
   {
	  ConfigException returnCE = null; 
      towers.add(tower);
      
      tower.setContainingConfig(this);
      
      return returnCE;
   }
   
   
   @Override
   public ConfigException addTower(TowerBase towerBase) throws ConfigException
   {
      ConfigException returnCE = null;
      
      
      Tower tower = null;
      TowerGroup towerGroup = null;
      
      /*
       * Expansion towers running i5OS on a system that supports them are
       * flagged before the tower or tower group is added.
       */
      if (properties.isExpTowerRunningi5OSforPSeries(towerBase.getName()) &&
          properties.isPSeriesSupportingi5OSExpTowers(getSystemTowerName()))
      {
         if (towerBase instanceof TowerGroup)
         {
            towerGroup = (TowerGroup)towerBase;
            int numTowers = towerGroup.getNumTowers();
            for (int t = 0; t < numTowers; t++)
            {
               towerGroup.getTower(t).setExpRunningi5OS(true);
            }
         }
         else
         {
            towerBase.setExpRunningi5OS(true);
         }
      }
      
      if (towerBase instanceof Tower)
      {
         tower = (Tower)towerBase;
         returnCE = addTower(tower);
      }
      else
      {
         towerGroup = (TowerGroup)towerBase;
         returnCE = addTowerGroup(towerGroup);
      }
      
      // add the feature codes to the system
      if (properties.isSystemUnit(towerBase.getName()))
      {
    	  this.additionalFeatures = towerBase.getInitialAdditionalFeatures(this);
      }
      
      return returnCE;
   }
   
   
   private ConfigException addTowerGroup(TowerGroup towerGroup) throws ConfigException
   {
      ConfigException returnCE = null;
      
      // The index the group's first tower will get. Member towers are appended in order to the
      // flat towers list, so tower indices stay contiguous.
      int index = towers.size(); 
      
      try
      {
	  if (validateAdd(this, index, -1, -1, towerGroup))
      {
         towerGroups.add(towerGroup);
         towerGroup.setSystemID(this.systemID);
         
            for (int i = 0; i < towerGroup.getNumTowers(); i++)
         {
               Tower tower = towerGroup.getTower(i);
               towers.add(tower);
               tower.setContainingConfig(this);
               
               // Members only get the SW iASP and i5OS expansion setup. The release check and
               // shared drawer steps of addTower do not run here.
               if (tower.isSwIASPTwr())
            {
                  for (int j = 0; j < tower.getNumSlotGroups(); j++)
               { 
                     tower.getSlotGroup(j).setAssignedPartition(Partition.SwIASP);
               }
                  
                  tower.setDefaultPartition(Partition.SwIASP);
               }
               else if (tower.isExpRunningi5OS())
               {
                  tower.setDefaultPartition(p5WithiSeriesExpansionTowerSetup(tower));
               }
            }
         }
      }
      catch (ConfigException ce)
      {
         if (ce.getSeverity() > ConfigException.WARNING)
         {
            throw ce;
         }
         
         returnCE = ce;
      }
      
      return returnCE;
   }

   
   private void resetControllingIOA(PCICard oldControllingIOA, PCICard newControllingIOA)
   {
      int numTowers = this.getNumTowers();
      for (int t = 0; t < numTowers; t++)
      {
         Tower tower = this.getTower(t);
         String towerName = tower.getName();
         
         // Pearl and Buck drawers have their controllers on slot groups. Other towers have them on
         // drive bay groups.
         if (properties.isPearlDrawer(towerName) || properties.isBuckDrawer(towerName))
         {
            SlotGroup[] slotGroups = tower.getSlotGroups().toArray(new SlotGroup[0]);
            for (SlotGroup slotGroup : slotGroups)
            { 
               if (slotGroup.getSupportingIOA() == oldControllingIOA)
               {
                  slotGroup.setSupportingIOA(newControllingIOA);
               }
            }
         }
         else
         {
            DriveBayGroup[] driveBayGroups = tower.getDriveBayGroups().toArray(new DriveBayGroup[0]);
            for (DriveBayGroup driveBayGroup : driveBayGroups)
            {
               if (driveBayGroup.getSupportingIOA() == oldControllingIOA)
               {
                  driveBayGroup.setSupportingIOA(newControllingIOA);
               }
            }
         }
      }
   }
   
   /*
    * Checks the part in the slot and, when the whole slot group moves, the parts in
    * the other slots of the group. Then moves the slot (or slot group) and any
    * media drawer attached to it to the new partition.
    */
   @Override
   public ConfigException changePartition(int towerIndex, int slotGroupNdx, int newPartitionIndex, String origSlotName) throws ConfigException
   { 
  
      Vector<ConfigException> exceptionVector = new Vector<ConfigException>();
      
      Tower tower = getTower(towerIndex);
      SlotGroup slotGroup = tower.getSlotGroup(slotGroupNdx);

      
      PartSlot origSlot = slotGroup.getSlot(origSlotName);
      Part origPart = origSlot.getAssignedPart();

      boolean isSlotGroupBeingMoved = false;
      
      // -99 marks a slot that follows its slot group's partition. Only then does the whole group
      // move, unless the slot runs in dual mode, either with the new partition or as it stands.
      if (origSlot.getSlotPartitionAssignment() == -99)
      {
         isSlotGroupBeingMoved = true;
         
         //
         // If the slot is running in dual mode, only the slot
         // is moved, not the whole slot group
         //
         if (tower.isRunningAsDualMode(null, origSlot, getPartition(newPartitionIndex)))
         {
             isSlotGroupBeingMoved = false;
         }
         
         if (tower.isRunningAsDualMode(null, origSlot, null))
         {
         	isSlotGroupBeingMoved = false;
         }
      }
      
      
      try
      {
         if (origPart != null)
         {
         checkPartInSlot(origPart, towerIndex, slotGroupNdx, origSlot, origSlotName, newPartitionIndex, isSlotGroupBeingMoved, exceptionVector);
      }
      
      if (isSlotGroupBeingMoved)
      {
      
            slotGroup.validateChangePartition(this, towerIndex, slotGroupNdx, null, newPartitionIndex);
      }
      else
      {
            runSlotChangePartitionValidaters(towerIndex, slotGroupNdx, origSlot, newPartitionIndex);
         }
     
          if (origPart != null)
         {
           ValidaterFactory validaterFactory = ApplicationContext.getInstance().getValidaterFactory();
           
           validaterFactory.getValidaterInstance(ValidaterNames.ADD_PART_IOPLESS_ONLY)
                 .validate(this, towerIndex, slotGroupNdx, slotGroup.getSlotIndex(origSlot), origPart);
           
           validaterFactory.getValidaterInstance(ValidaterNames.PARTITION_MOVE_CHECK)
                 .validate(this, towerIndex, slotGroupNdx, origSlot, newPartitionIndex);
      }
      
   }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce);
      }
      
      // Validation results are summarized before the sibling slots are checked, and again before
      // anything is moved.
      ConfigException.summarizeExceptions(exceptionVector);
      //slot group level checks
      int numSlots = slotGroup.getNumSlots();
      for (int i = 0; i < numSlots; i++)
      {
         PartSlot sibSlot = slotGroup.getSlot(i);
         
         Part sibPart = sibSlot.getAssignedPart();

         /* The slot changed by the user was already checked above; the other
          * slots are checked only when the whole slot group moves and their
          * part needs IOP support
          */
         if (sibPart != null && origSlot != sibSlot && 
             (isSlotGroupBeingMoved && !properties.isIOAThatDoNotNeedIOPSupportInList(sibPart.getName())))      
         {
            checkPartInSlot(sibPart, towerIndex, slotGroupNdx, sibSlot, sibSlot.getName(), newPartitionIndex, true, exceptionVector);
         }
      }  
      
      ConfigException.summarizeExceptions(exceptionVector);
      
      if (!isSlotGroupBeingMoved)
      {
         // A null slot group tells movePartition to move only origSlot and to use the slot's
         // actual partition as the old one.
         slotGroup= null;
      }     
      
      movePartition(exceptionVector, tower, slotGroup, origSlot, newPartitionIndex, slotGroupNdx);
      
      changeMediaDrawerPartitionNumber(origPart, newPartitionIndex);
         
      updateAllDriveBayGroupControllers();
      
      // Parent and daughter slots are kept in the same partition. Moving either one moves its
      // partner.
      if (properties.isDaughterSlot(tower.getName(), origSlot.getName()))
      {
         tower.getSlotByName(properties.getParentSlot(tower.getName(), origSlot.getName()), null).
         setSlotPartitionAssignment(newPartitionIndex);
      }
      
      if (properties.isParentSlot(tower.getName(), origSlot.getName()))
      {
         tower.getSlotByName(properties.getDaughterSlot(tower.getName(), origSlot.getName()), null).setSlotPartitionAssignment(newPartitionIndex);
      }

      return (ConfigException.summarizeExceptions(exceptionVector));
   }
   
   private void checkPartInSlot(Part aPart, int towerIndex, int slotGroupNdx, PartSlot aPartSlot, 
		   String origSlotName, int partitionIndex, boolean origPartChecked, 
		   Vector<ConfigException> exceptionVector) throws ConfigException
   {
      Tower tower = getTower(towerIndex);
      SlotGroup slotGroup = tower.getSlotGroup(slotGroupNdx);
      PartSlot origSlot = slotGroup.getSlot(origSlotName);
      
      // When sibling slots are checked (origPartChecked true), the tower-level check runs only for
      // slots that will actually change partition. The slot the user picked is always checked.
      if ((origPartChecked && willChangePartition(tower, slotGroup, aPartSlot)) || !origPartChecked)
      {
         //Check to see if the tower allows the partition change
         tower.isOKForChangingPartition(exceptionVector, towerIndex, slotGroupNdx, getPartition(partitionIndex), origSlotName);
      }
      
      //Check to see if the part is valid for the partition
      Partition slotGroupPartition = getPartition(partitionIndex); 

      Partition origSlotPartition = getPartition(origSlot.getSlotPartitionAssignment());

      // A part whose release is not supported in the target partition stops the change at once
      // with severity 50, instead of being collected. The partition at partitionIndex must exist.
      if (!properties.isPartSupportedForTower(this, tower, slotGroupPartition.getVersion(), aPart))
      {
    	  if (origSlotPartition == null)
    	  {
    		  origSlotPartition = getPartition(slotGroup.getAssignedPartition());
    	  }
    		  
		  throw new ConfigException
            (50,  
               MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckPartErr"), 
            		   slotGroupPartition.getDescription(), 
            		   aPart.getName(),
            		   slotGroupPartition.getVersion())
            );       
      }

      try
      {
         // A part's own objection is collected, so other slots can still be checked and reported
         // together.
         aPart.validateChangePartition(this, towerIndex, slotGroupNdx, null, partitionIndex);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce);
      }
   }

   /**
    * check if the slot being sent really needs to be swapped
    * @param tower tower of the slot
    * @param slotGroup slot group of the slot
    * @param slot slot to check
    * @return true if the slot changes partition
    */
   private boolean willChangePartition(Tower tower, SlotGroup slotGroup, PartSlot slot)
   {
      boolean willChangePartition = true;
      
      String slotName = slot.getName();
      String towerName = tower.getName();
      // Parent and daughter slots in dual mode stay put when their actual partition already
      // differs from the group's. Any other slot moves only when it follows the group (-99).
      if (properties.isParentSlot(towerName, slotName) || properties.isDaughterSlot(towerName, slotName))
      {
         
         
         if (tower.isRunningAsDualMode(null, slot, null))
         {
            if (!(slot.getActualPartition() == slotGroup.getAssignedPartition()))
            {
                  willChangePartition = false;
                  }
         }
      }
      else
      {
      if (!(slot.getSlotPartitionAssignment() == -99))
      {
         willChangePartition = false;
      }
      }
      return (willChangePartition);
   }
   
   
   
   
   
   private void movePartition(Vector<ConfigException> exceptionVector, Tower tower, SlotGroup slotGroup, PartSlot origSlot, 
                              int newPartitionIndex, int origSlotGroupIndex) throws ConfigException
   {
      int oldpartitionNumber;
      Partition newPartition = getPartition(newPartitionIndex);
      
      Partition oldPartition;
      // A single slot moves out of its actual partition. A whole group moves out of its assigned
      // partition.
      if (slotGroup == null)
      {
      oldpartitionNumber = origSlot.getActualPartition();
      }
      else
      {
         oldpartitionNumber  = slotGroup.getAssignedPartition();
      }
      
      oldPartition  = getPartition(oldpartitionNumber);
      
      origSlot.getAssignedPart();
      
      int numSlots;
      if (slotGroup == null)
      {
         numSlots = 1;
      }
      else
      {
         numSlots = slotGroup.getNumSlots();
      }
      
      Part part;
      
      PartSlot slot;
      
      Vector<PartSlot> slotsToMove = new Vector<PartSlot>();
      
      // When the partition does not change, no slot is collected and no IOA is replaced.
      if (newPartitionIndex != oldpartitionNumber)
      {
         for (int j = 0; j < numSlots; j++)
         {
            
            if (slotGroup == null)
            {
               slot = origSlot;
            }
            else
            {
               slot = slotGroup.getSlot(j);
            }
            
            if (slot.getAssignedPart() != null) 
            {
               // The slot the user changed always moves. Other occupied slots move only when
               // willChangePartition says so, which skips dual-mode and explicitly assigned slots.
               if ((origSlot == slot) || (willChangePartition(tower, slotGroup, slot)))
               {
                  slotsToMove.add(slot);
               }
            }
         }
      }
      
      Enumeration<PartSlot> slotsToBeRemovedEnum = slotsToMove.elements();
      while (slotsToBeRemovedEnum.hasMoreElements())
      {
      PartSlot removeSlot = slotsToBeRemovedEnum.nextElement(); 
         part = removeSlot.getAssignedPart();

      // Replace the IOA with one of the type that fits the new partition
         
      if (!properties.isiSeriesLegacyTower(tower.getName()) && (part instanceof PCIIOA || part instanceof LinuxIOA || part instanceof AIXIOA))
         {
          PCICard ioaCard = (PCICard) part;
           
         // cloneDiskIOA returns the same card when the new partition needs no other IOA type.
         // "part != ioaCard" is therefore the test for whether a replacement happened.
         ioaCard = cloneDiskIOA(ioaCard, oldPartition, newPartition);
         
         if (part != ioaCard)
           {
            PCICard oldCard = (PCICard)part;
            if (oldCard.getEitherPairedPCICard() != null)
            {
               PCICard oldPairedCard = oldCard.getEitherPairedPCICard();
               // The paired card is replaced too. The pair links are rebuilt in the same direction
               // as on the old card, so both clones point at each other.
               PCICard pairedCard = cloneDiskIOA(oldPairedCard, oldPartition, newPartition);

               if (((PCICard)part).getPairedPCICard() != null)
               {
                  ioaCard.setPairedPCICard(pairedCard);
                  pairedCard.setPairedPCICardToThisPCICard(ioaCard);
                  }
               
               if (((PCICard)part).getPCICardPairedToThisPCICard() != null)
               {
                  ioaCard.setPairedPCICardToThisPCICard(pairedCard);
                  pairedCard.setPairedPCICard(ioaCard);
               }
                  
                  Tower tmptower = oldPairedCard.getContainingTower();

                  PartSlot partslotp = oldPairedCard.getContainingSlot(); 
                  // The paired clone goes into the old paired card's own slot, which may be in
                  // another tower.
                  partslotp.setAssignedPart(pairedCard);

                  pairedCard.setContainingTower(tmptower);
               }

            removeSlot.setAssignedPart(ioaCard);
            ioaCard.setContainingTower(tower);
               
            // Drive bay groups and slot groups find their controller by identity (==). They must
            // be pointed at the new card, or they keep referring to the removed one.
            resetControllingIOA(oldCard, ioaCard);
         }
         
         // A part in the daughter slot of a moved parent slot is converted to the new partition's
         // IOA type as well.
         if (properties.isParentSlot(tower.getName(), removeSlot.getName()))
            {
               PartSlot daughterSlot = tower.getSlotByName(properties.getDaughterSlot(
               tower.getName(),removeSlot.getName()), null);
               Part daughterPart = daughterSlot.getAssignedPart();
               if (daughterPart != null)
            {
                  daughterSlot.setAssignedPart(cloneDiskIOA((PCICard)daughterPart, oldPartition, newPartition));
               }
            }
         }

      

      // propagate change partition down
         if (slotGroup == null)
                  {
            removeSlot.setSlotPartitionAssignment(newPartitionIndex);
            //do this to get the clone of the part that was in the slot
            part  = removeSlot.getAssignedPart();
                  }
                  else
                  {
            // Slots in a moving group get -99 rather than a partition number, so they follow the
            // slot group's assigned partition. A slot moved on its own gets the new number
            // directly.
            removeSlot.setSlotPartitionAssignment(-99);
                  }
         
         if (part instanceof PCICard)
                     {
            if (((PCICard) part).getEitherPairedPCICard() != null) 
                     {
               ((PCICard) part).getEitherPairedPCICard().getContainingSlot().setSlotPartitionAssignment(newPartitionIndex);
            }
         }
      }
      
      //for media dualmode drawers needing to move both slots
      // for non dualmode drawers the setting of this propagated down to
      // the slots before these next two lines are reached
      if (slotGroup != null)
      {
        slotGroup.setAssignedPartition(newPartitionIndex);
        origSlot.setSlotPartitionAssignment(-99);
      }
  }

   /**
    * returns the tower with the matching description
    * @param towerDescription description to look for
    * @return the matching tower, or null if there is none
    */
   public Tower getTowerbyDesc(String towerDescription)
   {
      Tower tower = null;
      
      for (int i = 0; i < getNumTowers(); i++)
      {
         tower = getTower(i);
         
         // The first tower with a matching description wins.
         if (towerDescription.equals(tower.getDescription()))
         {
            return tower;
         }
      }
      
      return null;
   }
   
   
   
   
   
   /**
    * Builds a copy of a PCI card of the IOA type that fits the new partition
    * (i5/OS, AIX/Virtual Server or Linux). The card itself is returned when
    * no other type is needed.
    * @param ioaCard card to clone
    * @param oldPartition partition the card is moved from
    * @param newPartition partition the card is moved to
    * @return the card to put in the slot
    */
   private PCICard cloneDiskIOA(PCICard ioaCard, Partition oldPartition, Partition newPartition)
   {
      // The branches are tried in order: i5/OS, a version ending in "Virtual_Server", AIX, then
      // Linux. An unassigned target, or a card already of the right type, returns the card
      // unchanged.
      PCICard pciIOA = ioaCard;
      
      PartSlot slot = ioaCard.getContainingSlot();          
      // The card must be in a slot whose group belongs to a tower in a config.
      Tower tower = slot.getContainingSlotGroup().getContainingTower();
      
      LPARConfig lpar = tower.getContainingConfig();

      try
      {
        if (newPartition.isiSeries() && !(ioaCard instanceof PCIIOA) && !newPartition.isUnassigned())
         {
             if (properties.isEMBIOA(ioaCard.getName()))
             {
            // Embedded IOAs are built for their slot and this config's name. Others are built from
            // the part name alone.
            pciIOA = (PCIIOA) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "PCIIOA");           
         }
         else
         {
            pciIOA = (PCIIOA) PartFactory.buildPart(ioaCard.getName(), "PCIIOA");
            }
  
         // The clone takes over the slot, connectors, drive counts, maximum drives, existing count
         // and reference towers of the old card.
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(ioaCard.getReferenceTowerList().elementAt(j).toString());
            }
         }

      }
      
         else if ((newPartition.getVersion()).endsWith("Virtual_Server") && !(ioaCard instanceof AIXIOA) &&  !newPartition.isUnassigned())
      {
            if (properties.isEMBIOA(ioaCard.getName()))
            {
            pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "AIXIOA");           
         }
         else
         {
            pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "AIXIOA");
         }
  
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(ioaCard.getReferenceTowerList().elementAt(j).toString());
            }
      }
         }
         else if (newPartition.isAixPartition() && !(ioaCard instanceof AIXIOA) && !newPartition.isUnassigned())
         {
             if (properties.isEMBIOA(ioaCard.getName()))
             {
            pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "AIXIOA");           
         }
         else
         {
            pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "AIXIOA");
         }
      
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(ioaCard.getReferenceTowerList().elementAt(j).toString());
            }
            }
          }
        //The ioa may already be a Linux controller; only other types are replaced
        else if(newPartition.isLinux() && !(ioaCard instanceof LinuxIOA)
        		&& !newPartition.isUnassigned())
        {
        	//The IOA in the slot is currently not a Linux ioa and
        	//	 needs to be replaced with an appropriate Linux ioa.
        	
            if (properties.isEMBIOA(ioaCard.getName()))
            {
           pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "LinuxIOA");           
        }
        else
        {
           pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "LinuxIOA");
           }
           
           pciIOA.setContainingSlot(ioaCard.getContainingSlot());
          
           pciIOA.putAllConnectors(ioaCard.getAllConnectors());
           pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
           pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
          
           pciIOA.setMaxDrives(ioaCard.getMaxDrives());
          
           pciIOA.setNumExisting(ioaCard.getNumExisting());
          
           if (ioaCard.getReferenceTowerList() != null)
           {
              for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
              {
                 pciIOA.addReferenceTower(ioaCard.getReferenceTowerList().elementAt(j).toString());
      }
         }
      }
     }
     catch (ConfigException ce)
     {
         // A build failure becomes an unchecked exception, so callers never see a ConfigException
         // from here.
         throw new RuntimeException("Unexpected exception in LPARConfigPersistance.clonePart()" + ce.toString());
     }

      return pciIOA;
   }
   
  /**
   * Returns the partition with the given name, or null if there is none.
   */
   public Partition getPartitionByName(String name)
   {
      Partition partition = null;
      Partition partitionSendBack = null;
      Enumeration<Partition> enumerationE = partitions.elements();
      while (enumerationE.hasMoreElements())
      {
         partition = enumerationE.nextElement();
         
         // The first partition with this name is returned. Null is returned when none matches.
         if (partition.getName().equals(name))
         {
            partitionSendBack = partition;
            break;
         }
      }

      return partitionSendBack;
   }
	
	/**
	 * Gets the Part on the supplied towerName and slotName.
	 * 
	 * @param towerName_ - The tower name
	 * @param slotName - The slot to retrieve the part for.
	 * 
	 * @return The part or null if it could not be found
	 */
	public Part getPart(String towerName_, String slotName) {
		Tower tower = getTowerbyDesc(towerName_);
		
		if (tower != null) {
			SlotGroup slotGroup = tower.getSlotGroup(slotName, null);
			if (slotGroup != null) {
				PartSlot partSlot = slotGroup.getSlot(slotName);
				if (partSlot != null) {
					Part part = partSlot.getAssignedPart();
					if (part != null)
						return part;
				}
			}
		}
		return null;
	}
	
	/** 
	 * Find the partition number of the supplied partition within this LPARConfig
	 * @param partition The partition to get the partition number of.
	 * @return If the partition was found then an int between 0 and n partition number will be returned or -1 if the partition is supposed to be switchable.
	 * -2 of the partition is supposed to be a swIASP partition
	 * -3 if the partition is supposed to be a swAIX partition.
	 * -4 if the partition is the unassigned partition.
	 * If the partition was not found then -999 will be returned 
	 */
	public int getPartitionNum(Partition partition)
	{
		// The scan stops at the first entry equal to the partition, so a duplicate in the list
		// reports the lower index.
		int i = 0;
		int n = -999;
		int size = partitions.size();
		while(i < size)
		{
			if(partitions.get(i).equals(partition))
				{
					n = i;
					break;
				}
			i++;
		}
		// The special partitions are checked after the list scan, so a match here replaces any
		// list index found above. Only a partition matching none of them and absent from the list
		// keeps -999.
		if (partition.equals(switchablePartition))
		{
			n = Partition.SwOS400;
		}
		else if (partition.equals(swIASPPartition))
		{
			n = Partition.SwIASP;
		}
		else if (partition.equals(swAixPartition))
		{
			n = Partition.SwAIX;
		}
		else if (partition.equals(unassignedPartition))
		{
			n = Partition.UNASSIGNED_PARTITION;
		}
		
		return n;
	}
	
	/**
	 *	Returns the list of towers in the configuration along with how many you
	 *	have of each (for the report).  
	 *	@param bCountSwitchables	True if switchable system towers are to be
	 *								included
	 */
	public FeatureCounter countTowers(boolean bCountSwitchables)
	{
		FeatureCounter ret = new FeatureCounter();
		Tower ptrToTower = null;
		// Make a local variable to hold the towers being counted
		Vector countedTowers = new Vector();

		boolean has9406TowerInSystem = false;
		boolean has8294TowerInSystem = false;
		if (towers != null)
		{
			// Loop over towers
			for (int i=0; i < towers.size(); i++)
			{
				// Get a pointer to the next tower
				ptrToTower = towers.elementAt(i);
				// Shared towers are skipped only when switchables are excluded and the tower is
				// not owned.
				if (bCountSwitchables || !ptrToTower.isShared() || ptrToTower.isOwned())
				{
					// This tests the system tower name, not the current tower. Any counted tower
					// on a 9406_595 system sets the flag.
					if (getSystemTowerName().equals("9406_595"))
						has9406TowerInSystem = true;
					if (ptrToTower.getName().equals("8294"))
						has8294TowerInSystem = true;
					
					// Count the tower if it's a standalone tower 
					// or in the group if it belongs to one
					if (ptrToTower.getTowerGroup() == null || ptrToTower.getTowerGroup().getName().equals("9119_595") || ptrToTower.getTowerGroup().getName().equals("9119_590") || ptrToTower.getTowerGroup().getName().equals("9119_FHA") || ptrToTower.getTowerGroup().getName().equals("9119_FHB"))
					{
						// Count the tower if it's a standalone tower 
						ret.addCounterTower(ptrToTower.getName(), 1);
					} 
					else 
					{
						TowerGroup towerGroup = ptrToTower.getTowerGroup();
						if (towerGroup.getName().equals("9406_595"))
							has9406TowerInSystem = true;
							
						// Each group is counted once however many of its towers appear. For
						// example, three towers in one group add 1 to that group's count.
						if (!countedTowers.contains(towerGroup))
						{
							ret.addCounterTower(towerGroup.getName(), 1);
							countedTowers.addElement(towerGroup);
						}
					} // end if (tower attached to a group)
				} // end if (a switchable tower)
			} // end for (towers in lparConfig)
			
			// One 9194 is added when a 9406_595 was seen and no counted tower is an 8294.
			if (has9406TowerInSystem == true && has8294TowerInSystem == false)
				ret.addCounterTower("9194", 1);
			
		}

		return ret;
	} // end of CountTowers method
	
	@Override
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes attributes = super.getAttributes();
		LPARConfigProperties properties = getProperties();
		
		// The first save version is only set once; restored configs are marked as pre-existing
		if (firstSaveVersion.equals(""))
		{
			if (isRestoredConfig())
				firstSaveVersion = "Pre-";
			firstSaveVersion = firstSaveVersion + properties.getVersion();
		}
		// lastSaveVersion is refreshed on every call, so reading the attributes changes this
		// object's state.
		lastSaveVersion = properties.getVersion();
		
		attributes.put("firstSaveVersion", firstSaveVersion);
		attributes.put("lastSaveVersion", lastSaveVersion);
		// The counter is saved so numbering can resume after a restore rather than starting again
		// at 1.
		attributes.put("towerCounter", String.valueOf(towerCounter));
		attributes.put("status", String.valueOf(status_));
		attributes.put("partitionStatus", String.valueOf(partitionStatus_));
		attributes.put("systemName", escape(systemName_));
		attributes.put("systemQuantity", String.valueOf(systemQuantity_));
		attributes.put("systemDescription", escape(systemDescription_));
		attributes.put("systemID", String.valueOf(systemID));
		attributes.put("isPartitionValidationOn", isPartitionValidationOn);
		attributes.put("isConsoleValidationOn", isConsoleValidationOn);
		attributes.put("isLoadSourceValidationOn", isLoadSourceValidationOn);
		attributes.put("userLMBSize", String.valueOf(userLMBSize));
		return attributes;
	}
	
	@Override
	public Vector<Object> getChildren()
	{
		Vector<TowerGroup> addedTowerGroups = new Vector<TowerGroup>();
		// Children are added in this order: partitions, then towers or their groups in tower
		// order, then the additional features.
		Vector<Object> children = super.getChildren();
		if (partitions != null)
		{
			children.addAll(partitions);
		}
		if (towers != null)
		{
			for (int i = 0; i < towers.size(); i++)
			{
				Tower tower = towers.elementAt(i);
				// Towers in a group are represented once by their group
				if (tower.getTowerGroup() == null)
				{
					children.addElement(tower);
				}
				else
				{
					TowerGroup towerGroup = tower.getTowerGroup();
					if (!addedTowerGroups.contains(towerGroup))
					{
						children.addElement(towerGroup);
						addedTowerGroups.addElement(towerGroup);
					}
				}
			}
		}
		if (additionalFeatures != null)
		{
			children.add(additionalFeatures);
		}
		return children;
	}
	
	public int getNumPartitions()
	{
		return partitions.size();
	}
	
	public List<Partition> getPartitions()
	{
		return partitions;
	}
	
	/**
	 * @return The distinct releases of all partitions in this configuration.
	 */
	public String[] getPartitionReleases()
	{
		// Releases are distinct and kept in the order they are first seen in the partitions.
		Vector<String> releases = new Vector<String>();
		Enumeration<Partition> e = partitions.elements();
		while (e.hasMoreElements())
		{
			String version = e.nextElement().getVersion();
			if (releases.indexOf(version) < 0)
				releases.add(version);
		}
		return releases.toArray(new String[releases.size()]);
	}
	
	public int getNumPartitionSelection()
	{
		return numPartitionSelection;
	}
	
	public int getNumTowers()
	{
		return towers.size();
	}
	
	public int getNumExtMediaDrawers()
	{
		int count = 0;
		for (int i = 0; i < towers.size(); i++)
		{
			if (properties.isExtMediaDrawer(getTower(i).getName()))
				count++;
		}
		return count;
	}
	
	public int getNumberOf9411ExpansionUnits()
	{
		int count = 0;
		if (properties.isPSeriesSquadronsSystem(getSystemTowerName()))
		{
			for (int i = 0; i < towers.size(); i++)
			{
				Tower tower = getTower(i);
				if (tower.isRIOExpansionUnit() && tower.isExpRunningi5OS())
					count++;
			}
		}
		return count;
	}
	
	/**
	 * @param i The partition number; -1 to -4 select the switchable, swIASP, swAIX and unassigned partitions.
	 * @return The partition or null if there is none for that number.
	 */
	public Partition getPartition(int i)
	{
		if (i == Partition.SwOS400)
			return switchablePartition;
		if (i == Partition.SwIASP)
			return swIASPPartition;
		if (i == Partition.SwAIX)
			return swAixPartition;
		if (i < partitions.size() && i >= 0)
			return partitions.elementAt(i);
		if (i == Partition.UNASSIGNED_PARTITION)
			return unassignedPartition;
		return null;
	}
	
	public LPARConfigProperties getProperties()
	{
		return properties;
	}
	
	public Tower getTower(int i)
	{
		// Null is returned only when there are no towers. An out-of-range index on a non-empty
		// list throws ArrayIndexOutOfBoundsException.
		if (towers.size() != 0)
			return towers.elementAt(i);
		return null;
	}
	
	public int getNextTowerCounter()
	{
		// Pre-increment, so the first number handed out is 1 and no number is given twice.
		return ++towerCounter;
	}
	
	public int getTowerIndex(Tower tower)
	{
		return towers.indexOf(tower);
	}
	
	public int getSharedProcessorPoolCount()
	{
		return sharedProcessorPools.size();
	}
	
	public SharedProcPool getSharedProcessorPool(int i)
	{
		// An out-of-range index gives null instead of throwing.
		return i >= 0 && i < sharedProcessorPools.size() ? sharedProcessorPools.get(i) : null;
	}
	
	public void removeSharedProcessorPool(int poolID)
	{
		// If no pool has this ID, the list is left unchanged.
		SharedProcPool pool = SharedProcPool.GetPoolByID(this, poolID);
		if (pool != null)
			sharedProcessorPools.remove(pool);
	}
	
	public void clearSharedProcessorPools()
	{
		sharedProcessorPools.clear();
	}
	
	@Override
	public boolean hasChildren()
	{
		return true;
	}
	
	public boolean isAdded_5101()
	{
		return added_5101;
	}
	
	public boolean isAdded_5111()
	{
		return added_5111;
	}
	
	public boolean isFeatureChanged()
	{
		return featureChanged;
	}
	
	public boolean isRestoredConfig()
	{
		return restoredConfig;
	}
	
	public boolean isLegacySystem()
	{
		return properties.isiSeriesLegacyTower(getSystemTowerName());
	}
	
	public boolean isSquadronsSystem()
	{
		return properties.isSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isSquadronsOrLaterSystem()
	{
		return properties.isSquadronsOrLaterSystem(getSystemTowerName());
	}
	
	public boolean isISeriesSquadronsSystem()
	{
		return properties.isISeriesSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isISeriesSquadronsOrLaterSystem()
	{
		return properties.isISeriesSquadronsSystemOrLater(getSystemTowerName());
	}
	
	public boolean isPSeriesSquadronsSystem()
	{
		return properties.isPSeriesSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isPSeriesSquadronsOrLaterSystem()
	{
		return properties.isPSeriesSquadronsOrLaterSystem(getSystemTowerName());
	}
	
	/**
	 * @return The configurations current status.
	 */
	public int getConfigurationStatus()
	{
		return status_;
	}
	
	/**
	 * Get the validation status of the currently selected partition.
	 * 
	 * @return The validation status of the currently selected partition. 
	 */
	public int getPartitionStatus()
	{
		return partitionStatus_;
	}
	
	/**
	 * Get the validation status of the currently selected console.
	 * 
	 * @return The validation status of the currently selected console. 
	 */
	public int getConsoleStatus()
	{
		return consoleStatus_;
	}
	
	/**
	 * Get the validation status of the currently selected load source.
	 * 
	 * @return The validation status of the currently selected load source. 
	 */
	public int getLoadSourceStatus()
	{
		return loadSourceStatus_;
	}
	
	public Vector<LoadSource> getValidLoadSourcesForPartition(Partition partition) {
		// Physical load sources come first. Virtual SCSI disks are added next, then virtual Fibre
		// Channel adapters.
		Vector<LoadSource> validLoadSources = getValidPhysicalLoadSourcesForPartition(partition);
		
		/* Now add the SCSI virtual disks */
		VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null) {
			VirtualDisk[] virtualDisks = virtualSlotGroup.getClientDisk();
			if (virtualDisks != null && virtualDisks.length > 0) {
				for (int j = 0; j < virtualDisks.length; j++) {
					VirtualDisk virtualDisk = virtualDisks[j];
					// Only virtual disks whose peer is found in the partition's containing config
					// are offered.
					if (virtualDisk.getPeer(partition.getContainingConfig()) != null) {
						validLoadSources.add(new LoadSource(virtualDisk));
					}
				}
			}
			
			/* Now loop and add the Fibre Channel virtual disks */
			VirtualFibre[] virtualFibres = virtualSlotGroup.getClientFibre();
			if (virtualFibres != null) {
				for (VirtualFibre virtualFibre : virtualFibres) {
					// As with the SCSI disks, a Fibre Channel adapter is offered only when its
					// peer is found.
					if (virtualFibre.getPeer(partition.getContainingConfig()) != null)
						validLoadSources.add(new LoadSource(virtualFibre));
				}
			}
		}
		
		
		return validLoadSources;
	}
	
	public Vector<LoadSource> getValidPhysicalLoadSourcesForPartition(Partition partition) {
		Vector<LoadSource> validLoadSources = new Vector<LoadSource>();
		
		int numTowers = getNumTowers();
		for (int i = 0; i < numTowers; i++)
		{
			Tower tower = getTower(i);
			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot ps = slotGroup.getSlot(k);
					Part part = ps.getAssignedPart();
					if (isValidLoadSource(partition, part))
					{
						validLoadSources.add(new LoadSource(part));
					}
				}
			}
		}
		
		return validLoadSources;
	}
	
	public boolean isValidLoadSource(Partition partition, Part part)
	{
		if(part == null)
		{
			return false;
		}
		
		// This uses the static properties instance, not this config's own properties field.
		LPARConfigProperties properties = LPARConfigProperties.getProperties();
		
		PartSlot partSlot = part.getContainingSlot();
		
		// The part must sit in a slot whose actual partition number equals this partition's
		// number. A part in the switchable, swIASP, swAIX or unassigned partition only qualifies
		// when one of those is the partition passed in.
		if(partSlot == null
		   || partSlot.getActualPartition() != getPartitionNum(partition))
		{
			return false;
		}
		
		// IOPs are always valid load sources.
		if(part instanceof PCIIOP)
		{
			return true;
		}
		
		if(part != null)
		{
			//don't add B type extender cards.
			if(part instanceof PCICard
					&& ((PCICard)part).isPairedPCICardB() == true)
			{
				return false;
			}
			
			// SAN boot IOAs controlled by a 2847 are valid load sources
			Part controllingPart = part.getControllingPart();
			if((controllingPart != null)
					&& (controllingPart.getName().equals("2847"))
					&& (properties.isSANBootIOA(getSystemTowerName(), part.getNameInternal())))
			{
				return true;
			}
			else if(part != null
					&& properties.isIOADisk(part.getName())
					&& !properties.isRaidEnablerCard(part.getName())
					&& !properties.isRaidEnablerCacheCard(part.getName())
					&& !properties.isIDEorESATA(part.getName())
					&& !(properties.isKnorrIOA(part.getName()) && properties.isSquadronsSystem(getSystemTowerName()))
					&& !(properties.isCubicIOA(part.getName()) && properties.isEClipzSystem(getSystemTowerName())))
			{
				return true;
			}
			// Otherwise accept an uncontrolled IOA that
			// 1) uses SAN boot; and 
			// 2) is in the list of IOAs that do not need IOP support
			else if((controllingPart == null)
					&& (part != null)
					&& (properties.isSANBootIOA(getSystemTowerName(), part.getNameInternal()) == true)
					&& (properties.isIOAThatDoNotNeedIOPSupportInList(part.getNameInternal()) == true))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Vector<AlternateRestartDevice> getValidAlternateRestartDevicesForPartition(Partition partition) {
		// The ordering matches the load source list: physical devices first, then virtual SCSI,
		// then virtual Fibre Channel.
		Vector<AlternateRestartDevice> validAlternateRestartDevices = getValidPhysicalAlternateRestartDevicesForPartition(partition);
		
		/* Now add the SCSI virtual disks */
		VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null) {
			VirtualDisk virtualDisks[] = virtualSlotGroup.getClientDisk();
			if (virtualDisks != null && virtualDisks.length > 0) {
				for (int j = 0; j < virtualDisks.length; j++) {
					VirtualDisk virtualDisk = virtualDisks[j];
					if (virtualDisk.getPeer(partition.getContainingConfig()) != null)
					{
						validAlternateRestartDevices.add(new AlternateRestartDevice(virtualDisk));
					}
				}
			}			
			
			/* Now loop and add the Fibre Channel virtual disks */
			VirtualFibre[] virtualFibres = virtualSlotGroup.getClientFibre();
			if (virtualFibres != null) {
				for (VirtualFibre virtualFibre : virtualFibres) {
					if (virtualFibre.getPeer(partition.getContainingConfig()) != null)
					{
						validAlternateRestartDevices.add(new AlternateRestartDevice(virtualFibre));
					}
				}
			}
		}
		
		return validAlternateRestartDevices;
	}
	
	public Vector<AlternateRestartDevice> getValidPhysicalAlternateRestartDevicesForPartition(Partition partition)
	{
		Vector<AlternateRestartDevice> validAlternateRestartDevices = new Vector<AlternateRestartDevice>();

		int numTowers = getNumTowers();
		for (int i = 0; i < numTowers; i++)
		{
			Tower tower = getTower(i);
			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot ps = slotGroup.getSlot(k);
					int assignedPartNum = slotGroup.getAssignedPartition(ps);
					// Slots assigned to this partition, or to the switchable partition (-1), are
					// candidates. The next branch also accepts unassigned slots (-4).
					if ((ps != null) && ((assignedPartNum == getPartitionNum(partition)) || (assignedPartNum == Partition.SwOS400)))
					{
						Part part = ps.getAssignedPart();
						if (part != null)
						{
							// The partition's current alternate restart device is always kept,
							// even if the validater would now reject it. This keeps the existing
							// choice in the list.
							if (partition.getAlternateRestartDevice() != null && partition.getAlternateRestartDevice().getPart() == part) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
							else if (Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, partition)) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
						}
					}
					else if ((ps != null) && (assignedPartNum == Partition.UNASSIGNED_PARTITION)) // See if the current partition is unassigned
					{
						Part part = ps.getAssignedPart();
						if (part != null)
						{
							if (partition.getAlternateRestartDevice() != null && partition.getAlternateRestartDevice().getPart() == part) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
							else if (Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, partition)) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
						}
					}
				}
			}
		}
		
		return validAlternateRestartDevices;
	}
	
	public Vector<String> getValidConsoleFeaturesForPartition(Partition partition)
	{
		Partition p = partition;
		String releaseCode = p.getVersion();
		// This needs at least one tower. Tower 0 supplies the processor feature code, and
		// getTower(0) is null when there are none.
		String processorFeatureCode = getTower(0).getProcessorFeatureCode();
		String tower0Name = getSystemTowerName();
		Vector<String> result = 
			properties.getValidConsoleFeaturesForReleaseProcessorTower(releaseCode, processorFeatureCode, tower0Name);
		return result;
	}

	/**
	 * Determine the valid console IOAs available for the supplied partition.
	 * 
	 * @param partition The configured partition to get valid parts for.
	 * 
	 * @return A vector of parts assisgned to that partition filtered by the other criteria.
	 */
	public Vector<Console> getValidPrimaryConsolesForPartition(Partition partition) {
		// Candidates are added in this order: 5550, 5552, PCI cards, HEA logical ports, then
		// virtual Ethernet adapters.
		Vector<Console> candidateConsoleParts = new Vector<Console>();
		
		// 5550 is valid in Squadrons or later systems, except with the processor features below
		if ((isSquadronsOrLaterSystem()) && (!getTower(0).getProcessorFeatureCode().equals("8327_0906_7786")) && (!getTower(0).getProcessorFeatureCode().equals("8330_0906_7787"))) {
			Console console = new Console("5550");
			candidateConsoleParts.add(console); 
		}
		
		// 5552 is only valid in the systems
		// 9405 520, 9406 520, 9406 550, 9407 515 and 9406 525
		if (   (getSystemTowerName().equals("9405_520"))
			|| (getSystemTowerName().equals("9406_520"))
			|| (getSystemTowerName().equals("9406_550"))
			|| (getSystemTowerName().equals("9407_515"))
			|| (getSystemTowerName().equals("9406_525")))
		{
			Console console = new Console("5552");
			candidateConsoleParts.add(console); 
		}
		
		List<Part> allParts = getAllParts();
		
		// With 2145 as primary OS feature only the parts of the first IO tower are considered
		if ((getPrimaryOSFeature() != null) && (getPrimaryOSFeature().equals("2145")))
		{
			// Only the first IO tower's parts are considered in this case. Every other tower's
			// cards are left out.
			allParts = getFirstIOTower().getAllParts(); 
		}

		for (Part part : allParts)
		{
			if((part != null)
					&& (part instanceof PCICard)
					&& (part.getContainingSlot().getContainingSlotGroup().getAssignedPartition(part.getContainingSlot()) == getPartitionNum(partition))
					&& properties.isPartValidConsoleForReleaseProcessorTowerSlot(partition.getVersion(), getTower(0).getProcessorFeatureCode(),
							part.getContainingTower().getNameInternal(),
							part.getContainingSlot().getName(), part.getName(), getSystemTowerName()))
			{
				Console c = new Console(part);
				candidateConsoleParts.add(c); 
			}
		}
		
		// getHEALogicalPorts must not return null; each port is offered without further checks.
		HEALogicalPort logicalPorts[] = partition.getHEALogicalPorts(); 
		for (int i=0; i<logicalPorts.length; i++) { 
			Console c = new Console(logicalPorts[i]); 
			candidateConsoleParts.add(c); 
		}
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null)			
		{
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet[] virtualEthernets = virtualSlotGroup.getEthernet();
			if (virtualEthernets != null)
			{
				for (int i = 0; i < virtualEthernets.length; i++)
				{
					Console c = new Console(virtualEthernets[i]); 
					candidateConsoleParts.add(c); 
				}
			}
		}
		
		return candidateConsoleParts;
	}

	/**
	 * Determine the valid alternate console IOAs available for the supplied partition (and how many).
	 * 
	 * @param partition The configured partition to get valid parts for.
	 * 
	 * @return A vector of parts assisgned to that partition supporting a twin AX enclosure
	 */
	public Vector<Console> getValidAlternateConsolesForPartition(Partition partition) {
		Vector<Console> candidateConsoleParts = new Vector<Console>();
		Console primaryConsole = partition.getPrimaryConsole();
		if (primaryConsole != null) {
			Part ioa = primaryConsole.getIOA();
			// Alternate consoles are offered only when the primary console's IOA is a twinax
			// console. Otherwise the result is empty.
			if ((ioa != null) && (getProperties().isTwinAxConsole(ioa.getName())))
			{
				int numTowers = getNumTowers();
				for (int i = 0; i < numTowers; i++)
				{
					Tower tower = getTower(i);
					int numSlotGroups = tower.getNumSlotGroups();
					for (int k = 0; k < numSlotGroups; k++)
					{
						SlotGroup slotGroup = tower.getSlotGroup(k);
						for (int j = 0; j < slotGroup.getNumSlots(); j++)
						{
							PartSlot ps = slotGroup.getSlot(j);
							Part thisPart = ps.getAssignedPart();
							// Ownership is checked at the slot-group level here, not per slot as
							// in the primary console search.
							if ((thisPart != null) && (slotGroup.getAssignedPartition() == getPartitionNum(partition)) &&
								(getProperties().isTwinAxConsole(thisPart.getName())))
							{
								Console c = new Console(thisPart);
								candidateConsoleParts.add(c); 
							}
						}
					}
				}
			}
		}
		
		return candidateConsoleParts;
	}
	
	public void print()
	{
		System.out.println(toString());
	}



   /******************************************************************************
    * Remove the partition: give its processors back to the first tower, clear
    *   its virtual slot mappings and shift the peer partition indexes held by
    *   the other partitions.
    * @param partitionIndex index of the partition to remove
    * @return always null
    *****************************************************************************/
   @Override
   public ConfigException removePartition(int partitionIndex)
                         throws ConfigException
   {
      // Always returned as null; failures are reported only by throwing ConfigException.
      ConfigException rc = null;
      try {

         //   remove the processors owned by the partition to remove
         //    from the overall pool
         //
         if (towers.size() != 0)
         {
            
            // get the shared processors of the partition
            double poolSizeShared = getPartition(partitionIndex).getSharedProcessors();

            // get the dedicated proc count
            int    dedicatedProcs = getPartition(partitionIndex).getDedicatedProcessors();

            // get the available shared proc resources
            double availableSharedProcs = getTower(0).getSharedProcessors();

            // get the remaining dedicated count
            int remainingProcs = getTower(0).getDedicatedProcessors() - dedicatedProcs;

            // get the new shared pool size
            double availableSharedProcsWSpace = roundUpDouble(availableSharedProcs - poolSizeShared);

            // assign the values
            getTower(0).setDedicatedProcessors(remainingProcs);
            
            // The shared count is run through roundUpDouble because repeated fractional
            // subtractions leave binary rounding residue. For example, 2.0 - 0.3 is not exactly
            // 1.7 as a double.
            getTower(0).setSharedProcessors(availableSharedProcsWSpace);
         }

         //   destroy dependancies owned by this partition
         //
         com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = partitions.elementAt(partitionIndex).getVirtualSlotGroup();
         // The slots are cleared before the partition leaves the list, while partitionIndex still
         // names the partition that owns the mappings.
         if (vsg != null) {
            Iterator   virteuml = vsg.getAllSlots().iterator();
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot      vs = null;
            int        vsidx  = 0;

            while (virteuml.hasNext()) {
               vs    = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot) virteuml.next();
               if (vs != null) {
                  vsidx = vs.getVirtualSlotID();
                  if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)
                     clearVirtualSCSIMapping(partitionIndex, vsidx);
                  else if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)
                     clearVirtualSerialMapping(partitionIndex, vsidx);

                  virteuml.remove();
               }
            }
         }

         //   adjust the peer partition indexes held by the other partitions.
         //
         for (int syncctr=0; syncctr < partitions.size(); syncctr++) {
            // The removed partition's own slots were handled above, so its peers are not shifted.
            if (syncctr == partitionIndex)
               continue;

            vsg = partitions.elementAt(syncctr).getVirtualSlotGroup();
            if (vsg != null) {
               Iterator virteum = vsg.getAllSlots().iterator();
               com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot ctr  = null;

               while (virteum.hasNext()) {
                  ctr = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot) virteum.next();
                  if (ctr == null)
                     continue;

                  if (ctr instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) {
                     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial ss = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)ctr;
                     if (ss.hasPeer()) {
                        int peerID = ss.getPeerPartitionIndex();
                        // Peers above the removed index drop by one to follow the list shift.
                        // Removing partition 2 from 0..4 turns peer 3 into 2 and peer 4 into 3. A
                        // peer equal to partitionIndex is left unchanged.
                        if (peerID > partitionIndex)
                           ss.setPeerPartitionIndex(peerID-1);
                     }
                  } else if (ctr instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) {
                     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk sd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)ctr;
                     if (sd.hasPeer()) {
                        int peerID = sd.getPeerPartitionIndex();
                        if (peerID > partitionIndex)
                           sd.setPeerPartitionIndex(peerID-1);
                     }
                  }
               }
            }
         }

         // This runs last, because every step above still looks the partition up by its old index.
         partitions.removeElementAt(partitionIndex);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         // Vector.elementAt throws this for an index outside 0..size-1, and it is reported as a
         // ConfigException.
         throw new ConfigException("INTERNAL Error: Attempt to remove nonexistent partition " + partitionIndex);
      }
      return(rc);
   }




/**
 * Remove the partition and its parts and reassign parts that might
 *   need to be reassigned as a result of the partition removal
 */
   @Override
   public ConfigException removePartitionAndParts(int partitionIndex)
                         throws ConfigException
   {
     // By default, slot groups the removed partition controlled go to partition 0.
     return(removePartitionAndParts(partitionIndex,0));
   }



   private ConfigException removePartitionAndParts(int partitionIndex, int newPartitionIndex)
                           throws ConfigException
   {
   ConfigException rc = null;

        // HEA parts found in any slot are gathered during the scan so that their capabilities and
        // promiscuous ports can be released from the removed partition later.
        Vector heas = new Vector();

        //   remove reference to partition on slot groups it controlled and/or
        //     part controlled by the given partition.  Reassign the slot groups
        //     the partition controlled to the new owner
        //
        for(int twrCntl = 0; twrCntl < this.getNumTowers(); twrCntl++)
        {
        Tower tower   = this.getTower(twrCntl);

          for (int  slotGroupIndex=0; slotGroupIndex<tower.getNumSlotGroups(); slotGroupIndex++)
          {
          SlotGroup  slotGroup = tower.getSlotGroup(slotGroupIndex);

                if (partitionIndex == slotGroup.getAssignedPartition())
                {
                   // The removal validators are cleared on groups and parts owned by the
                   // partition, so that removeFirstSlotGroupParts can take them out.
                   slotGroup.clearRemoveValidater();
                }
                for (int  slotIndex=0; slotIndex<slotGroup.getNumSlots(); slotIndex++)
                {
                PartSlot   ps  = slotGroup.getSlot(slotIndex);
                Part       part = ps.getAssignedPart();
                if (part != null && part instanceof HEA) {
                  heas.add(part);
                }
                Part  partFromSlot = slotGroup.isDeletePartAllowed(slotIndex,partitionIndex,this);
                if(partFromSlot != null)
                   partFromSlot.clearRemoveValidater();
                }
                }
                //   remove all parts that can be removed so that new slot groups that contain
                //   the parts can be built.
                //
         while(tower.removeFirstSlotGroupParts(partitionIndex,twrCntl,this));

         // Groups still owned by the removed partition after the part removal are handed to a new
         // owner.
         for (int slotGroupIndex = 0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++) {
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
            if (partitionIndex == slotGroup.getAssignedPartition()) {

               // An external media drawer changes owner directly, with no version conversion.
               if (properties.isExtMediaDrawer(tower.getName())) {
                  slotGroup.setAssignedPartition(newPartitionIndex);
                  continue;
               }

               String newSlotGroupVersion = this.getPartition(newPartitionIndex).getVersion();

               int updateNewPartitionIndex = newPartitionIndex;

               // An expansion tower group that still holds parts goes to the first other iSeries
               // partition instead, and takes that partition's version. If no such partition
               // exists, the default owner and version stay.
               if (properties.isISeriesExpansionTower(tower.getName())
                   && slotGroup.hasAssignedParts()) {
                  for (int partitionIndex1 = 0; partitionIndex1 < this.getNumPartitions(); partitionIndex1++) {
                     if (this.getPartition(partitionIndex1).isiSeries() && partitionIndex1 != partitionIndex) {
                        newSlotGroupVersion = this.getPartition(partitionIndex1).getVersion();
                        updateNewPartitionIndex = partitionIndex1;
                        // Since we removed this partition, all the partition index's in between are going to get shifted
                        if (updateNewPartitionIndex > partitionIndex) {
                           updateNewPartitionIndex--;
                        }
                        break;
                     }
                  }
               }

               // A null result means no conversion was made, so the existing group keeps its place
               // in the tower.
               SlotGroup newSlotGroup = tower.ConvertSlotGroup(slotGroup, newSlotGroupVersion);
               if (newSlotGroup == null) {
                  newSlotGroup = slotGroup;
               } else {
                  tower.replaceSlotGroup(slotGroup, newSlotGroup);
               }

               newSlotGroup.setAssignedPartition(updateNewPartitionIndex);
            }
         }
        }

        // The Partition object is fetched while it is still in the list. The HEA ownership checks
        // below compare by identity against it.
        Partition partition     = getPartition(partitionIndex);

        HEALogicalPort[] heaLPs = partition.getHEALogicalPorts();
        for (int hlpc=0; (heaLPs!=null)&&(hlpc<heaLPs.length); hlpc++) {
          // Only logical ports owned by this partition are unassigned and detached from their
          // physical port.
          if (heaLPs[hlpc].getOwner() == partition) {
            partition.unassignHEALogicalPort(heaLPs[hlpc]);
            heaLPs[hlpc].getContainingPhysicalPort().removeLogicalPort(heaLPs[hlpc]);
          }
        }

        for (int h=0; h<heas.size(); h++) {
          HEA hea = (HEA)heas.get(h);
          int ncap = hea.getNumCapabilities();
          for (int ccc=ncap-1; ccc>=0; ccc--) {
            HEACapabilities cap = hea.getCapabilities(ccc);
            if (cap.getOwner() == partition) {
              cap.setOwner(null);
              hea.removeCapabilities(cap);
            }
          }
          int  npg = hea.getNumPortGroups();
          for (int p=0; p<npg; p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
              int numPhysicalPorts = portGroup.getNumPhysicalPorts();
            for (int m=0; m<numPhysicalPorts; m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              if (physical.getPromiscuousPartition() == partition) {
                physical.setPromiscuousPartition(null);
              }
            }
          }
        }

        //   adjust all references to all partitions at all levels where a partition index
        //     greater than the partition being removed, is referenced
        //
        for(int twrCntl = 0; twrCntl < getNumTowers(); twrCntl++) {
          // Every stored partition index above the removed one drops by one to match the list
          // shift that removePartition makes.
          Tower tower   = getTower(twrCntl);
          for (int  slotGroupIndex=0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++)
          {
          int  partid = tower.getSlotGroup(slotGroupIndex).getAssignedPartition();
          if (partid > partitionIndex) {
             tower.getSlotGroup(slotGroupIndex).setAssignedPartition(partid-1);
          }
          for (int  slotIndex=0; slotIndex<tower.getSlotGroup(slotGroupIndex).getNumSlots(); slotIndex++)
          {
            PartSlot   ps  = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
            int  tpartid = ps.getSlotPartitionAssignment();
            if (tpartid == partitionIndex) {
               // -99 marks a slot that no longer belongs to any partition. reorderPartitionList
               // skips negative values.
               ps.setSlotPartitionAssignment(-99);
            }
            else if (tpartid > partitionIndex) {
                 ps.setSlotPartitionAssignment(tpartid-1);
            }

          }
          }
        }

        // The VIOS entities are removed while the partition is still in the list. removePartition
        // then shifts the virtual slot peers and drops the partition.
        removeVIOSEntities(partition);
        removePartition(partitionIndex);

        return(rc);
    }


    public ConfigException removePartitionAndParts(int partitionIndex
                                                  ,int[] partitionOrder)
        throws ConfigException
   {
     // The new owner is the partition whose entry in partitionOrder is 0, that is, the one that
     // will come first after the reorder. For example, with {2,0,1} the new owner is partition 1.
     int  newPartitionIndex = 0;
     if (partitionOrder != null) {
       for (int o=0; o<partitionOrder.length; o++) {
         if (partitionOrder[o] == 0) {
           newPartitionIndex = o;
           break;
         }
       }
     }
     ConfigException ce = removePartitionAndParts(partitionIndex,newPartitionIndex);
     // The reorder runs after the removal, so partitionOrder is applied to the list that is
     // already shortened.
     if (partitionOrder != null) {
       reorderPartitionList(partitionOrder);
     }
     return(ce);
   }




    /**
     * partitionOrder[d] is the new position of the current partition d. Example: {1,2,0} builds
     * [p2, p0, p1], and a slot group assigned to 0 becomes 1, which still points at p0. A position
     * that no entry maps to is skipped, so the new list is shorter. The array must be as long as
     * the list, or getPartition(d) and partitionOrder[partid] are read past the end.
     */
    public void reorderPartitionList(int[] partitionOrder)
   {
        Vector newPList = new Vector(partitionOrder.length);
        for (int s=0; s<partitionOrder.length; s++) {
          for (int d=0; d<partitionOrder.length; d++) {
            if (partitionOrder[d] == s) {
              newPList.add(getPartition(d));
              break;
            }
          }
        }

        for(int twrCntl=0; twrCntl<getNumTowers(); twrCntl++) {
          Tower tower   = getTower(twrCntl);
          for (int  slotGroupIndex=0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++) {
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
            int  partid = slotGroup.getAssignedPartition();
            // Negative assignments, such as -99 for an unassigned slot, are not remapped.
            if (partid >= 0) {
              slotGroup.setAssignedPartition(partitionOrder[partid]);
            }
            for (int  slotIndex=0; slotIndex<slotGroup.getNumSlots(); slotIndex++) {
              PartSlot   ps  = slotGroup.getSlot(slotIndex);
              int  tpartid   = ps.getSlotPartitionAssignment();
              if (tpartid >= 0) {
                ps.setSlotPartitionAssignment(partitionOrder[tpartid]);
              }
            }
          }
        }

        // The whole list is replaced only after every stored index has been remapped against the
        // old order.
        partitions = newPList;
   }





    /**
     *  Remove the VIOS entities owned by the partition: san volumes, storage pools,
     *    ether channels, shared ethernet adapters and the storage hosted for its
     *    client virtual disks.
     */
    public void removeVIOSEntities(Partition thePartition)
    {

        // check for and remove san volumes
        List sanVolumeList = thePartition.getSANVolumeList();
        if ( (sanVolumeList != null) && (sanVolumeList.size() > 0)) {
            // The update "i--, i++" keeps i at 0, so each pass handles the first entry. The loop
            // ends only when the delete call takes that entry out of this list. The same pattern
            // is used for the three lists below.
            for(int  i=0; i<sanVolumeList.size(); i--, i++) {
              SANVolume svol = (SANVolume)sanVolumeList.get(i);
              StoragePool spool = svol.getStoragePool();
              if (spool != null) {
                spool.removeSANVolume(svol);
              }
              SANVolumeActions.deleteSANVolumeFromPartition(this,svol,thePartition);
            }
        }

        // check for and remove storage pools
        List storagePoolList = thePartition.getStoragePoolList();
        if ( (storagePoolList != null) && (storagePoolList.size() > 0)) {
            for (int  i=0; i<storagePoolList.size(); i--, i++) {
              StoragePool spool = (StoragePool)storagePoolList.get(i);
              StoragePoolActions.deleteStoragePool(this,spool);
            }
        }

        // check for and remove ether channels
        List etherChannelList = thePartition.getEtherChannelList();
        if ( (etherChannelList != null) && (etherChannelList.size() > 0) ) {
            for(int  i=0; i<etherChannelList.size(); i--, i++) {
              EtherChannel echl  =  (EtherChannel)etherChannelList.get(i);
              EtherChannelActions.deleteEtherChannel(this,echl);
            }
        }

        // check for and remove shared ethernet adapters
        List sharedEthernetAdapterList = thePartition.getSharedEthernetAdapterList();
        if ( (sharedEthernetAdapterList != null) && (sharedEthernetAdapterList.size() > 0)) {
            for (int  i=0; i<sharedEthernetAdapterList.size(); i--, i++) {
              SharedEthernetAdapter  shethadp  =  (SharedEthernetAdapter)sharedEthernetAdapterList.get(i);
              SharedEthernetAdapterActions.deleteSharedEthernetAdapter(this,shethadp);
            }
        }

        //   find and remove all storage hosted for the client virtual disks of this partition
        //
        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vslotgrp = thePartition.getVirtualSlotGroup();
        if (vslotgrp != null) {
           com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk[]   vdisks  = vslotgrp.getClientDisk();
           if ((vdisks != null) && (vdisks.length > 0)) {
              com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk   vdiskHost = null;
              for (int lsc=0; lsc<vdisks.length; lsc++) {
                 // The peer is the hosting disk on the serving partition, and the storage it hosts
                 // for this client is released.
                 vdiskHost  = vdisks[lsc].getPeer(thePartition.getContainingConfig());
                 if (vdiskHost != null) {
                    LPARConfigObject[] hostedStorage = vdiskHost.getHostedStorageArray();
                    if ((hostedStorage != null) && (hostedStorage.length > 0)) {
                       for (int sc=0; sc<hostedStorage.length; sc++) {
                          // Backing devices are deleted outright. Any other hosted object only has
                          // its assignment disabled.
                          if (hostedStorage[sc] instanceof BackingDevice) {
                             StoragePoolActions.deleteBackingDevice((BackingDevice) hostedStorage[sc]);
                          }
                          else {
                             VirtualDiskActions.disableAssignment(thePartition.getContainingConfig(),hostedStorage[sc]);
                          }
                       }
                    }
                 }
              }
           }
        }
    }    //    removeVIOSEntities


   /**
    * Tell whether the part assigned to the slot (if any) is referenced by
    * VIOS entities
    */

   public boolean isSlotReferencedByVIOSEntities(PartSlot slot) {

     // This flag only reports whether a reference was found. This method changes
     // nothing.
     boolean isReferenced=false;

      // only an assigned part can be referenced
      Part assignedPart = slot.getAssignedPart();
      if (assignedPart != null) {

        boolean slotReference=false;
        
        // check fiber channel other entities
        if (((assignedPart instanceof PCICard) && ((PCICard) assignedPart).isIOAFiberChannel(assignedPart.getName()))
            || (!(assignedPart instanceof PCICard) && properties.isIOAFiberChannel(assignedPart.getName()))) {
            // Only the SAN volumes of the partition that owns the part are searched. A part with
            // no partition counts as unreferenced here.
            Partition partition = assignedPart.getPartition(this);
            List sanVolumeList = (partition != null ? partition.getSANVolumeList() : null);
            if ((sanVolumeList != null) && (sanVolumeList.size() > 0)) {
               for (int size = 0; size < sanVolumeList.size(); size++) {
                  SANVolume volume = (SANVolume) sanVolumeList.get(size);
                  Part[] fiberChanAdapters = volume.getFibreChannelIOAArray();
                  if ((fiberChanAdapters != null) && (fiberChanAdapters.length > 0)) {
                     for (int part = 0; part < fiberChanAdapters.length; part++) {
                        if (fiberChanAdapters[part] == assignedPart) {
                           slotReference=true;
                        }
                     }
                  }
               }
            }
         }
         
         // check for storage pool disks
         if (!slotReference && (assignedPart instanceof Disk) && (((Disk) assignedPart).getStoragePool() != null)) {
            slotReference = true;
         }

        // check ethchannel, shethernet, etc.
        // get tower name, slot group name, and slot name and determine flavor for the assigned part.
        String towerName          = slot.getContainingSlotGroup().getContainingTower().getName();
        String slotGroupName      = slot.getContainingBackplane().getName();
        String slotName           = slot.getName();
        
        // In an HEA slot, the assigned part is cast to HEA.
        if (properties.isHEASlot(towerName,slotGroupName,slotName)) {
          HEA  hea = (HEA)assignedPart;
          int  npg = hea.getNumPortGroups();
          for (int p=0; p<npg; p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
            int numPhysicalPorts = portGroup.getNumPhysicalPorts();
            for (int m=0; m<numPhysicalPorts; m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              int lps = physical.getNumLogicalPorts();
              for (int lp=0; lp<lps; lp++) {
                HEALogicalPort logicPort = physical.getLogicalPort(lp);
                EtherChannel etherChannel = logicPort.getEtherChannel();
                if (etherChannel != null) {
                  slotReference=true;
                }
                // Each later check is skipped once a reference has been found, but the loops still
                // run to the end.
                if (!slotReference) {
                  SharedEthernetAdapter seAdapter = logicPort.getSharedEthernetAdapter();
                  if (seAdapter != null) {
                     slotReference=true;
                  }
                }
                if (!slotReference) {
                  // check for referenced install source logical port
                  Partition owner = logicPort.getOwner();
                  if (owner != null) {
                     InstallSource installSource = owner.getInstallSource();
                     if (installSource != null) {
                        HEALogicalPort installLogPort = installSource.getHEALogicalPort();
                        if (installLogPort == logicPort) {
                           slotReference=true;
                        }
                     }
                  }
                }
              }
            }
          }
        } else {
           Port[] ports = assignedPart.getPortArray();
           if ((ports != null) && (ports.length > 0)) {
              for (int pa = 0; pa < ports.length; pa++) {
                 Port port = ports[pa];
                 EtherChannel etherChannel = port.getEtherChannel();
                 if (etherChannel != null) {
                    slotReference = true;
                 }
                 if (!slotReference) {
                    SharedEthernetAdapter seAdapter = port.getSharedEthernetAdapter();
                    if (seAdapter != null) {
                       slotReference = true;
                    }
                 }
                 if (!slotReference) {
                    Partition partition = assignedPart.getPartition(this);
                    List etherChannelList = (partition != null ? partition.getEtherChannelList() : null);
                    if ((etherChannelList != null) && (etherChannelList.size() > 0)) {
                       for (int lsc = 0; lsc < etherChannelList.size(); lsc++) {
                          etherChannel = ((EtherChannel) etherChannelList.get(lsc));
                          LPARConfigObject backupAdapter = etherChannel.getBackupNetworkAdapter();
                          if (backupAdapter == port) {
                             slotReference = true;
                          }
                       }
                    }
                 }
                 if (!slotReference) {
                    Port[] referencingParts = null;
                    referencingParts = port.getPortsContainingPortAsBackupAdapter(null, this);
                    if ((referencingParts != null) && (referencingParts.length > 0)) {
                       // Any port that lists this port as its backup adapter counts as a
                       // reference.
                       for (int ct = 0; ct < referencingParts.length; ct++) {
                          slotReference = true;
                       }
                    }
                 }
                 if (!slotReference) {
                    // check for referenced install source port

                    Partition partitionFromSlot = slot.getContainingTower().getContainingConfig().getPartition(slot.getActualPartition() );
                    if (partitionFromSlot != null) {
                       InstallSource installSource = partitionFromSlot.getInstallSource();
                       if (installSource != null) {
                        Port installPort = installSource.getPort();
                        if (installPort == port) {
                           slotReference=true;
                        }
                       }
                    }
                 }
              }
           }
        }
        // Without an assigned part, the result is false.
        isReferenced = slotReference;
      }
      
      return isReferenced;
   }

   /**
    * Remove any references from VIOS entities to the part assigned to the
    * slot (if any)
    */

   public boolean removeVIOSEntityReferences(PartSlot slot) {

     boolean clearedSomething=false;

      // only an assigned part can be referenced
      Part assignedPart = slot.getAssignedPart();
      if (assignedPart != null) {

        // Each partition is searched in turn, so the ether channel backup, install target and
        // install source checks cover every partition. The ether channel and shared ethernet
        // adapter links on the part's own ports are cleared on the first pass.
        for (int  crtw = 0; crtw < getNumPartitions(); crtw++)
        {
          Partition       partition   = getPartition(crtw);
          
          // check for and remove the fiber channel adapter from san volumes
          if (((assignedPart instanceof PCICard) && ((PCICard) assignedPart).isIOAFiberChannel(assignedPart.getName()))
                  || (!(assignedPart instanceof PCICard) && properties.isIOAFiberChannel(assignedPart.getName()))) {
             List sanVolumeList = partition.getSANVolumeList();
             if ((sanVolumeList != null) && (sanVolumeList.size() > 0)) {
                for (int size = 0; size < sanVolumeList.size(); size++) {
                   SANVolume volume = (SANVolume) sanVolumeList.get(size);
                   Part[] fiberChanAdapters = volume.getFibreChannelIOAArray();
                   if ((fiberChanAdapters != null) && (fiberChanAdapters.length > 0)) {
                      for (int part = 0; part < fiberChanAdapters.length; part++) {
                         Part testPart = fiberChanAdapters[part];
                         if (testPart == assignedPart) {
                            volume.removeFibreChannelIOA(testPart);
                            // This always sets the flag to true. The method returns true if any
                            // reference was cleared.
                            clearedSomething = true|clearedSomething;
                         }
                      }
                   }
                }
             }
          }
          
          // clean up storage pool reference (and virtual disks) if any
          if (assignedPart instanceof Disk)
          {
            Disk disk = (Disk)assignedPart;
            StoragePool storagePool = disk.getStoragePool();
            if (storagePool != null) {
               // The disk is removed through the configuration that holds the pool's partition,
               // which is not necessarily this partition.
               StoragePoolActions.removeDisk(storagePool.getPartition().getContainingConfig(), storagePool, disk);
               clearedSomething = true|clearedSomething;
            }
             
             // Remove any virtual disk assignments to this disk
             VirtualDiskActions.disableAssignment(this,disk);
            InstallTarget installTarget = partition.getInstallTarget();
            if (installTarget != null) {
               // An install target that points at the disk is cleared, so that the partition does
               // not keep a target that is no longer there.
               if (installTarget.getDiskDrive()==disk) {
                  partition.setInstallTarget(null);
                  clearedSomething = true|clearedSomething;
               }
            }
          }

        // get tower name, slot group name, and slot name and determine flavor for the assigned part.
        String towerName          = slot.getContainingSlotGroup().getContainingTower().getName();
        String slotGroupName      = slot.getContainingBackplane().getName();
        String slotName           = slot.getName();
        
        if (properties.isHEASlot(towerName,slotGroupName,slotName)) {
          HEA  hea = (HEA)assignedPart;
          for (int p=0; p<hea.getNumPortGroups(); p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
            for (int m=0; m<portGroup.getNumPhysicalPorts(); m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              for (int lp=0; lp<physical.getNumLogicalPorts(); lp++) {
                HEALogicalPort logicPort = physical.getLogicalPort(lp);
                EtherChannel etherChannel = logicPort.getEtherChannel();
                if (etherChannel != null) {
                  etherChannel.removePrimaryAdapter(logicPort);
                  clearedSomething = true|clearedSomething;
                }
                SharedEthernetAdapter  seAdapter  = logicPort.getSharedEthernetAdapter();
                if (seAdapter != null) {
                  // The adapter is cleared only on the shared ethernet adapter. The adapter object
                  // itself stays.
                  seAdapter.setAdapter(null);
                  clearedSomething = true|clearedSomething;
                }
                // check for referenced install source logical port and remove it if it is referenced
                
                InstallSource installSource = partition.getInstallSource();
                if (installSource != null) {
                  HEALogicalPort installLogPort = installSource.getHEALogicalPort();
                  if (installLogPort == logicPort) {
                     partition.setInstallSource(null);
                     clearedSomething=true|clearedSomething;
                  }
                }
              }
            }
          }
        } else {
           Port[] ports = assignedPart.getPortArray();
           if ((ports != null) && (ports.length > 0)) {
              for (int pa = 0; pa < ports.length; pa++) {
                 Port port = ports[pa];
                 EtherChannel etherChannel = port.getEtherChannel();
                 if (etherChannel != null) {
                    etherChannel.removePrimaryAdapter(port);
                    clearedSomething = true | clearedSomething;
                 }
                 SharedEthernetAdapter seAdapter = port.getSharedEthernetAdapter();
                 if (seAdapter != null) {
                    seAdapter.setAdapter(null);
                    clearedSomething = true | clearedSomething;
                 }
                 List etherChannelList = partition.getEtherChannelList();
                 if ((etherChannelList != null) && (etherChannelList.size() > 0)) {
                    for (int lsc = 0; lsc < etherChannelList.size(); lsc++) {
                       etherChannel = ((EtherChannel) etherChannelList.get(lsc));
                       LPARConfigObject backupAdapter = etherChannel.getBackupNetworkAdapter();
                       if (backupAdapter == port) {
                          etherChannel.setBackupNetworkAdapter(null);
                          clearedSomething = true | clearedSomething;
                       }
                    }
                 }
                 Port[] referencingParts = null;
                 referencingParts = port.getPortsContainingPortAsBackupAdapter(null, this);
                 if ((referencingParts != null) && (referencingParts.length > 0)) {
                    for (int ct = 0; ct < referencingParts.length; ct++) {
                       referencingParts[ct].setBackupNetworkAdapter(null);
                       clearedSomething = true | clearedSomething;
                    }
                 }
                 // clear the install source if it refers to this port
                 InstallSource installSource = partition.getInstallSource();
                 if (installSource != null) {
                    Port installPort = installSource.getPort();
                    if (installPort == port) {
                       partition.setInstallSource(null);
                       clearedSomething = true | clearedSomething;
                    }
                 }
              }
           }
        }
      }
    }
    // The result is false when the slot has no assigned part or no reference was found.
    return clearedSomething;
   }

	
	 /**
	  * Validation runs before anything is changed. It throws when severity is above 20, so the
	  * slot is left as it was. A lower-severity warning is returned after the removal.
	  * partToRemove may be null, and then only the slot-level cleanup keyed on its name sees a
	  * null name.
	  */
	 public ConfigException removePart(int parentNodeIndex, int grandparentNodeIndex, int stackIndex, Part partToRemove) throws ConfigException
	    {
	    	
	    	Object undoArray[] = null;
	    	
	    	Tower tower     = getTower(parentNodeIndex);
	    	SlotGroup slotGroup = tower.getSlotGroup(grandparentNodeIndex);
	    	PartSlot slot = slotGroup.getSlot(stackIndex);
	    	
			try
			{
				ConfigException configException = null;
		    	configException         = removePartValidation(parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
		    
				// Cleared only after validation has passed or returned a warning.
				slot.setAssignedPart(null);
				
				// Captured before cleanup because the property lookups below key on it. It stays
				// null when no part is given.
				String partToRemoveName = null;
				if(partToRemove != null)
				{
					partToRemoveName = partToRemove.getName();
				}
				slot.setSlotPartitionAssignment(-99);
			
				/* Enclosures in pHVx towers are removed through their drive bay groups */
				if (partToRemove instanceof Enclosure && tower instanceof Tower_pHVx) {
					((Tower_pHVx) tower).mergeDriveBayGroupForEnclosureRemoval(grandparentNodeIndex, stackIndex, partToRemove);
				} else {
				
					if(partToRemove instanceof LucidCable) {
						removeLucidCable(parentNodeIndex,grandparentNodeIndex,stackIndex,(LucidCable)partToRemove);
					}else if(partToRemove instanceof PCIRiserCard) {
						removePCIRiserCard(parentNodeIndex,grandparentNodeIndex,stackIndex,(PCIRiserCard)partToRemove);
					}else if(partToRemove instanceof SSDModuleController) {
						tower.removeSSDModuleController(grandparentNodeIndex,stackIndex,(SSDModuleController)partToRemove);
					}else if(partToRemove instanceof Repeater || partToRemove instanceof PCIIOP ||(partToRemove instanceof LinuxIOA ||
							 partToRemove instanceof AIXIOA || partToRemove instanceof PCIIOA ) || partToRemove instanceof Repeater)
					{
						partToRemove.removeReferenceTowerSupportingIOAs(this);
				    	for(int i=0;i<getNumPartitions();i++)
				        {
				    		Partition partition = getPartition(i);
				        	
				        	LoadSource loadSource = partition.getLoadSource();
				        	AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
				        	// For a PCIIOP the load source and alternate restart device are
				        	// matched by location, not by part. The tower index and slot group
				        	// index of each device's containing slot are compared with
				        	// parentNodeIndex and grandparentNodeIndex. Consoles are not touched
				        	// in this branch.
				        	if (partToRemove instanceof PCIIOP) {
				        		
				        		// Get the slot group and tower index of PCIIOP's load source and alt restart device
				        		int pciiopLoadSourceSlotGroup = -1;
				        		int pciiopAltRestartSlotGroup = -1;
				        		int pciiopLoadSourceTowerIndex = -1;
				        		int pciiopAltRestartTowerIndex = -1;
				        		
				        		if (loadSource != null && loadSource.getPart() != null) {
				        			PartSlot containingPartSlot = loadSource.getPart().getContainingSlot();
				        			String backplaneName = containingPartSlot.getContainingBackplane().getName();
				        			pciiopLoadSourceSlotGroup = loadSource.getPart().getContainingTower().getSlotGroupIndex(
				        					containingPartSlot.getNameInternal(), backplaneName);
				        			pciiopLoadSourceTowerIndex = getTowerIndex(loadSource.getPart().getContainingTower());
				        		}
				        		
				        		if (alternateRestartDevice != null && alternateRestartDevice.getPart() != null) {
				        			PartSlot containingPartSlot = alternateRestartDevice.getPart().getContainingSlot();
				        			String backplaneName = containingPartSlot.getContainingBackplane().getName();
				        			pciiopAltRestartSlotGroup = alternateRestartDevice.getPart().getContainingTower().getSlotGroupIndex(
				        					containingPartSlot.getNameInternal(), backplaneName);
				        			pciiopAltRestartTowerIndex = getTowerIndex(alternateRestartDevice.getPart().getContainingTower());
				        		}
				        		
				        		// Now compare the slot group and tower index of the passed in PCIIOP with the PCI IOP supporting the load source and alt restart
				        		if(loadSource != null && pciiopLoadSourceSlotGroup == grandparentNodeIndex 
				        				&& pciiopLoadSourceTowerIndex == parentNodeIndex) {
				        			partition.setLoadSource(null);
				        		}
				        		if(alternateRestartDevice != null && pciiopAltRestartSlotGroup== grandparentNodeIndex
				        				&& pciiopAltRestartTowerIndex == parentNodeIndex) {
				        			partition.setAlternateRestartDevice(null);
				        		}
				        	}
							else 
				        	{
					        	Console primaryConsole = partition.getPrimaryConsole();
					        	Console alternateConsole = partition.getAlternateConsole();
					        	
					        	if(primaryConsole != null && primaryConsole.getIOA() != null && primaryConsole.getIOA().equalsInSameSlot(partToRemove))
					        	{
					        		partition.changePartitionConsole(true,null);
					        	}
					        	
					        	if(alternateConsole != null && alternateConsole.getIOA() != null && alternateConsole.getIOA().equalsInSameSlot(partToRemove))
					        	{
					        		partition.changePartitionConsole(false,null);
					        	}
					        	
					        	if(loadSource != null && loadSource.getPart() != null && loadSource.getPart().equalsInSameSlot(partToRemove))
					        	{
					        		partition.setLoadSource(null);
					        	}
					        	
					        	if(alternateRestartDevice != null && alternateRestartDevice.getPart() != null && alternateRestartDevice.getPart().equalsInSameSlot(partToRemove))
					        	{
					        		partition.setAlternateRestartDevice(null);
					        	}
				        	}
				        }
				        
				        /* if this is a paired PCICard then we need to clean up the pairings */
				        if(partToRemove instanceof PCICard)
				        {
				        	// Both directions of pairing are cleared: this card's partner, and the
				        	// partner link held by the card paired to this one.
				        	PCICard pciCard = ((PCICard)partToRemove);
				        	if(pciCard.getPairedPCICard() != null)
				        	{
				        		pciCard.setPairedPCICard(null);
				        	}
				        	if(pciCard.getPCICardPairedToThisPCICard() != null)
				        	{
				        		pciCard.getPCICardPairedToThisPCICard().setPairedPCICard(null);
				        	}
				        }
				        
				        // Parts in parent or daughter slots never reach the slot group merge
				        // below. Only a RAID enabler there triggers drive reassignment, and only
				        // for these three tower types.
				        if(properties.isParentSlot(tower.getName(),slot.getName()) || properties.isDaughterSlot(tower.getName(),slot.getName()))
				        {
				        	if(properties.isRaidEnablerCard(partToRemoveName))
				        	{
				        		if(tower instanceof Tower_p570) {
				        			((Tower_p570) tower).reassignDrives(getSystemTowerName());
				        		}
				        		else if(tower instanceof Tower_i570) {
				        			((Tower_i570) tower).reassignDrives(getSystemTowerName());
				        		}
								else if( tower instanceof Tower_p561) {
									((Tower_p561) tower).reassignDrives(getSystemTowerName());
				        		}
				        	}
				        }
				        /* merge the slot group back unless the slot is an EMB slot or the part is an IOA that keeps its own slot group */
				        else if(!tower.isEMBSlot(slot.getName()) && !(partToRemove instanceof PCIIOA) && !(partToRemove instanceof UNIXIOA && (slotGroup instanceof PCISlotGroup || slotGroup instanceof INSSlotGroup)))
				        {
				        	tower.mergeSlotGroups(slotGroup);
				        }
					}
				}
				       
				if(partToRemove instanceof PCICard && properties.isLucidReplacement(partToRemove.getName()))
				{
					List lucidReplacedBays = properties.getDriveBayGroupsConnectedToLucid(tower.getName(),partToRemove.getName());
					if(lucidReplacedBays != null)
					{
						List driveBayGroups = tower.getDriveBayGroups();
						for(int b=0;b<driveBayGroups.size();b++)
						{
							DriveBayGroup driveBayGroup = (DriveBayGroup)driveBayGroups.get(b);
							if(lucidReplacedBays.contains(driveBayGroup.getName()))
							{
								PCICard oldSupportingIOA = driveBayGroup.getSupportingIOA();
								// Assumes slot group T3 exists and its T3 slot holds a PCICard
								// with a containing slot.
								SlotGroup t3Sg = tower.getSlotGroup("T3",null);
								PCICard newIOA = (PCICard)t3Sg.getSlot("T3").getAssignedPart();
								driveBayGroup.setSupportingIOA(newIOA);
								driveBayGroup.setAssignedPartition(newIOA.getContainingSlot().getActualPartition());
								
								// Drives in use in this bay group move from the old IOA to the
								// card in T3. Example: 6 max and 2 available gives 4 moved. The
								// new IOA loses 4 available and the old one gains 4.
								int drivesMoved = driveBayGroup.getMaxDrives() - driveBayGroup.getDrivesAvailable();
								
								newIOA.setDrivesAvailable(newIOA.getDrivesAvailable()-drivesMoved);
								oldSupportingIOA.setDrivesAvailable(oldSupportingIOA.getDrivesAvailable()+drivesMoved);
							}
						}
					}
				}
				
				// A 5886 left with no disks hands each ESM's controller and disk IOA to its
				// connected ESM in the other unit. This happens only when both the connected ESM
				// and a disk IOA are present. The controlling part must be a PCICard.
				if(tower instanceof Tower_5886 && tower.getNumDisks() < 1)
				{
					// Reattach the ESMs connected in the other unit to this ESM's controller
					for (ESM currESM : ((Tower_5886) tower).getESMs()) {
						PCICard ioa = (PCICard) currESM.getControllingPart();
						ESM connectedESM = currESM.getConnectedESMInOtherUnit();
						
						if (connectedESM != null && currESM.getDiskIOAAttached() != null) {
							connectedESM.getContainingSlot().getContainingSlotGroup().setSupportingIOA(ioa);
							connectedESM.setDiskIOAAttached(currESM.getDiskIOAAttached());
						}
					}
				}
				
				// A tracked freebie part is handed back to the tower by name.
				if(properties.isFreebiePartBeingTracked(partToRemoveName))
				{
					tower.addFreebiePart(partToRemoveName);
				}
				
				String slotName    = slot.getName();
				// Releases slots this slot was blocking. Names with no matching slot in the tower
				// are skipped.
				Vector blockedSlots = properties.getBlockedSlots(tower.getName(),slotName);
				if(blockedSlots.size()>0)
				{
					for(int b=0;b<blockedSlots.size();b++)
					{
						String blockedSlotName = (String)blockedSlots.get(b);
						PartSlot blockedSlot = tower.getSlotByName(blockedSlotName,null);
						if(blockedSlot!=null)
						{
							blockedSlot.setBlockingSlot(null);
						}
					}
				}
				
				// A double-wide INS also blocked the next adjacent slot. That block is released,
				// and a missing neighbour is ignored.
				if(properties.isDoubleWideINS(tower,partToRemoveName))
				{
					PartSlot nextAdjacentSlot = tower.getNextAdjacentSlot(slot);
					if(nextAdjacentSlot != null)
					{
						nextAdjacentSlot.setBlockingSlot(null);
					}
				}
				return configException;			    
			}
			catch (ConfigException ce)
			{
				throw ce;
			}
	    }
	    
	    /**
	     * Every validator runs even when an earlier one fails, so all problems are gathered. One
	     * failure is passed on as is; several are wrapped in one ConfigException. Severity above
	     * 20 is thrown, 20 or below is returned, and null means all passed. The part's own check
	     * is skipped when the part is null.
	     */
	    public ConfigException removePartValidation(int parentNodeIndex, int grandparentNodeIndex, int stackIndex, Part partToRemove) throws ConfigException
	    {
	    	
	    	ConfigException    warningException = null;
	    	Vector             ecVector        = new Vector();
	        ConfigException    combinedException = null;
	        Tower          	   tower     		 = getTower(parentNodeIndex);
	        SlotGroup      	   slotGroup     	 = tower.getSlotGroup(grandparentNodeIndex);
	        // The partition comes from the slot group's assigned partition, not from the part.
	        Partition      	   partition        = getPartition(slotGroup.getAssignedPartition());
	        PartSlot       	   slotToRemove  	 = slotGroup.getSlot(stackIndex);
	        
	        try
	        {
	            tower.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            partition.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            slotGroup.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            slotToRemove.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            if(partToRemove != null)
	            {
	            	partToRemove.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	            }
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        if(ecVector.size() > 0)
	        {
	            if(ecVector.size() > 1)
	            {
	                combinedException = new ConfigException(ecVector);
	            }
	            else
	            {
	            	combinedException = (ConfigException)ecVector.elementAt(0);
	            }
	        }
	        if(combinedException != null)
	        {
	            if(combinedException.severity > ConfigException.WARNING)
	            {
	                throw combinedException;
	            }
	            else
	            {
	            	warningException = combinedException;
	            }
	        }
	        return warningException;
	    }
	    
        /**
         * A null tower means the first tower in the list, which must then be non-empty. The system
         * unit can never be removed. The message differs when the system has initial expansion
         * towers. ConfigExceptions from inside, the system unit ones included, are rethrown only
         * above severity 20; otherwise they are returned as the warning.
         */
        @Override
        public ConfigException removeTower(Tower tower) throws ConfigException
        {
        	ConfigException warningException = null;
            try
            {
                Tower tmpTower = tower;
                if(tower == null)
                {
                    tmpTower = towers.get(0);
                }
                else if(tower.isSystemUnit())
                {
                	if(properties.hasInitialExpansionTowers(getSystemTowerName()))
                	{
                		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.CannotRemoveSysUnitExpTower"),tower.getName()), true);
                	}
                	throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.CannotRemoveSysUnit"), true);
                }
                TowerGroup tg = tmpTower.getTowerGroup();
                if(tg != null)
                {
                	boolean removedTower = false;
	            	// Every tower of the group is validated. The whole group is removed if any one
	            	// of them validates true.
	            	for(int t=0;t<tg.getNumTowers();t++)
	            	{
	            		Tower aTower = tg.getTower(t);
	                    // indexOf returns -1 if the tower is not in this configuration's list.
	                    boolean removed = validateRemove(this,towers.indexOf(aTower),-1,-1,aTower);
	                    if(removed)
	                    {
	                    	removedTower = true;
	                    }
	            	}
	            	if(removedTower)
	            	{
	            		warningException = removeTowerGroup(tg);
	            	}
                }
                else
                {
                    boolean removed = validateRemove(this,towers.indexOf(tmpTower),-1,-1,tmpTower);
                    if(removed)
                    {
                    	if(properties.isExtMediaDrawer(tmpTower.getName()))
                    	{
                    		for(int sg=0;sg<tmpTower.getNumSlotGroups();sg++)
                    		{
                    			SlotGroup slotGroup = tmpTower.getSlotGroup(sg);
                    			PCICard supportingIOA = slotGroup.getSupportingIOA();
                    			if(supportingIOA != null)
                    			{
                    				supportingIOA.removeReferenceTower(tmpTower.getDescription());
                    				if(slotGroup instanceof DriveBayGroup && tmpTower instanceof Tower_Pearl)
                        		    {
                    					// Returns the bay group's used drives to the IOA's
                    					// external media count as 6 minus drives available.
                    					// Example: 2 available gives 4 added back.
                    					supportingIOA.setDrivesAvailableForExtMedia(supportingIOA.getDrivesAvailableForExtMedia()+(6-((DriveBayGroup)slotGroup).getDrivesAvailable()));
                        		    }
                        		    else if(slotGroup != null && tmpTower instanceof Tower_Pearl)
                        		    {
                        		    	// For other Pearl slot groups, the external connector is
                        		    	// released only when slot 0 holds a part.
                        		    	if(slotGroup.getSlot(0).getAssignedPart() != null)
                        		    	{
                        		    		supportingIOA.releaseExternalConnector();
                        		    	}
                        		    }
                        		    else if(slotGroup instanceof DriveBayGroup && (tmpTower instanceof Tower_5795 || tmpTower instanceof Tower_5720))
                        		    {
                        		    	supportingIOA.releaseExternalConnector();
                        		    	supportingIOA.removeReferenceTower(tmpTower.getDescription());
                        		    }
                    			}
                    		}
                    	}
                    	// Before the tower leaves the list, every assigned part in it is checked
                    	// against each partition's consoles, load source and alternate restart
                    	// device.
                    	for(int sg=0;sg<tmpTower.getNumSlotGroups();sg++)
                    	{
                    		SlotGroup slotGroup = tmpTower.getSlotGroup(sg);
                    		for(int s=0;s<slotGroup.getNumSlots();s++)
                    		{
                    			Part assignedPart = slotGroup.getSlot(s).getAssignedPart();
                    			if(assignedPart!= null)
                    			{
                    		    	for(int i=0;i<getNumPartitions();i++)
                    		        {
                    		        	Partition partition = getPartition(i);
                    		        	Console primaryConsole = partition.getPrimaryConsole();
                    		        	Console alternateConsole = partition.getAlternateConsole();
                    		        	LoadSource loadSource = partition.getLoadSource();
                    		        	AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
                    		        	if(primaryConsole != null && primaryConsole.getIOA() != null && primaryConsole.getIOA().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.changePartitionConsole(true,null);
                    		        	}
                    		        	if(alternateConsole != null && alternateConsole.getIOA() != null && alternateConsole.getIOA().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.changePartitionConsole(false,null);
                    		        	}
                    		        	if(loadSource != null && loadSource.getPart() != null && loadSource.getPart().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.setLoadSource(null);
                    		        	}
                    		        	if(alternateRestartDevice != null && alternateRestartDevice.getPart() != null && alternateRestartDevice.getPart().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.setAlternateRestartDevice(null);
                    		        	}
                    		        }
                    			}
                    		}
                    	}
                        towers.remove(tmpTower);
                        
                        // Also clears the sharing link on the partner tower of the other system.
                        // This local systemID is the partner's, not this configuration's field. A
                        // value of 0 or below means no partner to update. Otherwise the system and
                        // its tower with the sharing description must exist.
                        if(tmpTower.isShared())
                        {
                        	int systemID = tmpTower.getSharingSystemID();
                        	if(systemID > 0)
                        	{
                        		// remove the other half of the sharing here!
                        		Tower twr = getSystemList().getSystemByID(systemID).getTowerbyDesc(tmpTower.getSharingTowerDesc());
                        		twr.setSharingSystemID(0);
                        		twr.setSharingTowerDesc(null);
                        	}
                        	String feature = tmpTower.getRackID();
                            if(feature != null)
                            {
                                getSystemList().adjustSharedFeatureCodes(feature);
                            }
                            
                        }
                    }	
                }

            }
            catch (ConfigException ce)
            {
                if(ce.getSeverity() > ConfigException.WARNING)
                {
                    throw ce;
                }
                else
                {
                	warningException = ce;
                }
            }
            return warningException;
        }
        
        /**
         * Drops the tower from the list only. There is no validation, no partition cleanup and no
         * sharing update. It always returns null.
         */
        @Override
        public ConfigException removeSingleTower(Tower tmpTower) throws ConfigException
        {
        	ConfigException warningException = null;
        	towers.remove(tmpTower);
            return warningException;
        }
        
        /**
         * Only expansion towers that are not external media drawers can be copied. Any tower in
         * this configuration shared with another system blocks the copy, not just the one being
         * copied. The buffer gets a saved-then-restored copy, so later edits to the live tower do
         * not reach it.
         */
        @Override
        public ConfigException copyTower(TowerBase towerBase) throws ConfigException
        {
        	ConfigException warningException = null;
        	Object undoArray[] = null;

        	if(!properties.isExpansionTower(towerBase.getName()))
            {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureNotExpTower"),towerBase.getUserDefinedName()), true);
            }
        	
        	if(properties.isExtMediaDrawer(towerBase.getName()))
        	{
        		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureExtMediaDrawer"),towerBase.getUserDefinedName()));
        	}
        	
        	Vector towersToCopy = new Vector();
        	if(towerBase instanceof Tower)
        	{
        		towersToCopy.add((Tower)towerBase);
        	}
        	else if(towerBase instanceof TowerGroup)
        	{
        		TowerGroup towerGroup = (TowerGroup)towerBase;
        		int towerGroupSize = towerGroup.getNumTowers();
        		for(int i=1;i<towerGroupSize;i++)
        		{
        			towersToCopy.add(towerGroup.getTower(i));
        		}
        	}
        	
        	// Scans every tower of this configuration, not only the ones being copied.
        	for(Enumeration e = towers.elements();e.hasMoreElements();)
        	{
        		Tower tower = (Tower)e.nextElement();
        		if(tower.isShared())
        		{
        			if(tower.getSharingSystemID() > 0)
        			{
            			int systemID = tower.getSharingSystemID();            		
	            		String otherSystemName = getSystemList().getSystemByID(systemID).getSystemName(); 
	            		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureTowerShared"),tower.getUserDefinedName(),getSystemName(),otherSystemName));
        			}
        		}
        	}
			try
			{
				LPARConfigPersistance persistance = new LPARConfigPersistance();
				
                TowerBase restoredTower = persistance.restoreTower(persistance.save(towerBase));

                restoredTower.savePartitionInfo(this);

				/* Set the copy paste tower in our system list */
				this.systemList.setCopyPasteTower(restoredTower);
			}
	        catch (ConfigException ce)
	        {
	            if(ce.severity > ConfigException.WARNING)
	            {
	                throw ce;
	            }
	            warningException = ce;
	        }
	        catch (Exception e)
	        {
	        	// Anything other than a ConfigException is rethrown as a ConfigException with
	        	// severity 70.
	        	ConfigException c = new ConfigException(e.getLocalizedMessage());
	        	c.setSeverity(ConfigException.INTERNAL);
	        	throw c;
	        }
        	return warningException;
        }
        
        @Override
        public ConfigException pasteTower() throws ConfigException
        {
        	ConfigException warningException = null;
            /* Get the tower base from the copy paste tower buffer */
            TowerBase towerBase = systemList.getCopyPasteTower();
            
            if(towerBase == null)
            {
                throw new ConfigException("No tower is in the copy/paste buffer -- nothing to paste");
            }

	        // The check throws before adding anything when the tower type is not allowed or the
	        // partitions do not match, so a failed paste leaves the configuration unchanged. Its
	        // return value is always null.
	        checkTowerPaste(towerBase);
	        addTower(towerBase);                
            systemList.setCopyPasteTower(null);
            
    		// Local list that shadows the towers field; it only gathers the pasted towers for
    		// validation. A TowerGroup contributes every member, including index 0.
    		Vector towers = new Vector();
    		if(towerBase instanceof TowerGroup)
    		{
    			TowerGroup group = (TowerGroup)towerBase;
    			for(int i=0;i<group.getNumTowers();i++)
    			{
    				towers.add(group.getTower(i));
    			}
    		}
    		else
    		{
    			towers.add((Tower)towerBase);
    		}
    		
    		Vector ecVector = new Vector();
    		for(Enumeration e = towers.elements();e.hasMoreElements();)
    		{
    			validateTower((Tower)e.nextElement(),ecVector);
    		}
    		
    		if(ecVector.size() > 0)
    		{
    			warningException = new ConfigException(ecVector);
    		}
    		
    		// Copying the pasted towers refills the buffer with a new restored copy, so pasting
    		// again adds another independent tower. Any error is dropped, and the buffer then
    		// stays empty.
    		try
    		{
    			copyTower(towerBase);
    		}
    		catch(ConfigException ce)
    		{
    			;
    		}
    		
    		return warningException;
        }
        
        /**
         * Tower 0 must exist, since its name and processor feature code decide whether the
         * expansion tower is allowed. On success the tower, or every tower of a group, is appended
         * and pointed at this configuration. It always returns null; failures are thrown.
         */
        private ConfigException checkTowerPaste(TowerBase towerBase) throws ConfigException
        {
        	ConfigException warningException = null;

        	/* If the tower we're pasting is not an allowed expansion tower
        	 * for our system then inform the user and do not perform the paste */
        	if (!properties.isExpansionTowerAllowed(getSystemTowerName(), getTower(0).getName(), towerBase.getName(),
        			getTower(0).getProcessorFeatureCode())) {
        		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
        				"Tower.error.TowerAddInvalidExpansionTower"), towerBase.getName(), getSystemTowerName()));

			}        	
        	
            if(towerBase.compPartitionInfo(this))
            {
                int sourceIndex = 1;
        		if(towerBase instanceof Tower)
        		{
        			towers.add((Tower)towerBase);
        			((Tower)towerBase).setContainingConfig(this);        			
				}
        		else if(towerBase instanceof TowerGroup)
        		{
        			TowerGroup towerGroup = (TowerGroup)towerBase;
        			int towerGroupSize = towerGroup.getNumTowers();
        			for(int i=0;i<towerGroupSize;i++)
            		{
        				towers.add(towerGroup.getTower(i));
            			towerGroup.getTower(i).setContainingConfig(this);
            		}
        		}
        	}
        	else
        	{
        		throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddIncompatiblePartitions"));
        	}
        	
        	return warningException;
        }
        
        /**
         * The group is validated at the index of its first tower. If removal is allowed, all
         * member towers are dropped, then the group itself. Severity above 20 is thrown, lower is
         * returned.
         */
        private ConfigException removeTowerGroup(TowerGroup tmpTowerGroup) throws ConfigException
        {
        	ConfigException warningException = null; 
        	try
            {
                boolean removed = tmpTowerGroup.validateRemove(this,getTowerIndex(tmpTowerGroup.getTower(0)),-1,-1,tmpTowerGroup);
                if(removed)
                {
                	for(int t=0;t<tmpTowerGroup.getNumTowers();t++)
                	{
                		Tower aTower = tmpTowerGroup.getTower(t);
                		towers.remove(aTower);
                	}
                	towerGroups.remove(tmpTowerGroup);
                }
            }
            catch (ConfigException ce)
            {
                if(ce.getSeverity() > ConfigException.WARNING)
                {
                    throw ce;
                }
                warningException = ce;
            }
            return warningException;
        }
		
	
	/**
	 * Values arrive as strings, and missing keys leave the current values. Integer.valueOf and
	 * parseInt throw NumberFormatException on non-numeric text.
	 */
	@Override
	public void setAttributes(LPARConfigObjectAttributes aMap)
	{
		super.setAttributes(aMap);

		if(aMap.containsKey("towerCounter"))
		{
			towerCounter = Integer.valueOf((String)aMap.get("towerCounter"));
		}
		// An explicit status always wins. The older validConfiguration key is read only without
		// it, and only the exact, case-sensitive "true" gives 2; anything else gives 8.
		if (aMap.containsKey("validConfiguration") && !aMap.containsKey("status"))
		{
			boolean tmpValue = ((String)aMap.get("validConfiguration")).compareTo("true") == 0 ? true : false; // true/false
			if (tmpValue)
			{
				status_ = STATUS_VALID;
			} else
			{
				status_ = STATUS_ERROR;
			}
		} else if(aMap.containsKey("status"))
		{
			status_ = Integer.valueOf((String)aMap.get("status"));
		}
		if (aMap.containsKey("partitionStatus"))
		{
			this.partitionStatus_ = Integer.valueOf((String)aMap.get("partitionStatus"));
		}
		if (aMap.containsKey("firstSaveVersion"))
		{
			firstSaveVersion = (String)aMap.get("firstSaveVersion");
		}
		if (aMap.containsKey("lastSaveVersion"))
		{
			lastSaveVersion = (String)aMap.get("lastSaveVersion");
		}
		if (aMap.containsKey("systemQuantity")) {
			setSystemQuantity(Integer.valueOf((String)aMap.get("systemQuantity")));
		}
		if (aMap.containsKey("systemName")) {
			setSystemName((String)aMap.get("systemName"));
		}
		if (aMap.containsKey("isPartitionValidationOn")) {
			// Boolean.valueOf yields true only for "true" in any case; other text gives false.
			setPartitionValidationOn(Boolean.valueOf((String)aMap.get("isPartitionValidationOn")));
		}
		if (aMap.containsKey("isConsoleValidationOn")) {
			setConsoleValidationOn(Boolean.valueOf((String)aMap.get("isConsoleValidationOn")));
		}
		if (aMap.containsKey("isLoadSourceValidationOn")) {
			setLoadSourceValidationOn(Boolean.valueOf((String)aMap.get("isLoadSourceValidationOn")));
		}
		if (aMap.containsKey("systemDescription")) {
			setSystemDescription((String)aMap.get("systemDescription"));
		}
		if (aMap.containsKey("systemID")) {
			systemID = Integer.parseInt((String)aMap.get("systemID"));
		}		
		if (aMap.containsKey("userLMBSize")) {
			setUserLMBSize(Integer.parseInt((String)aMap.get("userLMBSize")));
		}
	}
	
	/**
	 * Sets a boolean flag indicating that the 5101 card was added.
	 * 
	 * @param added - (true/false)
	 */
	public void setAdded_5101(boolean added){
		added_5101 = added;
	}

	/* Partition and controlling IOA chosen for a device, with the connector taken on that IOA */
	private class IOAinfo {
		/**
		 * determinePartitionAndIOA records which connector it took, so a failed add can release
		 * that same connector. Release checks internal, then external, then generic, and frees
		 * only the first flag that is set.
		 */
		public int partitionNum = 0;
		public PCICard ioa = null;
		public boolean internalConnectorAssigned = false;
		public boolean externalConnectorAssigned = false;
		public boolean genericConnectorAssigned = false;
	}

/*------------------------------------------------------------*/

    /**
     * Method setAdded_5111
     *
     * @param added_5111
     */
    public void setAdded_5111(boolean added_5111){
    	this.added_5111 = added_5111;
    }


	/**
	 * Method setFeatureChanged
	 *
	 * @param featureChanged1
	 */
	public void setFeatureChanged(boolean featureChanged1){
		featureChanged = featureChanged1;
	}

	/**
	 * Method setNumPartitionSelection
	 *
	 * @param p
	 */
	public void setNumPartitionSelection(int p){
		numPartitionSelection = p;
	}
	/**
	 * Method setRestoredConfig
	 *
	 * @param restored
	 */
	public void setRestoredConfig(boolean restored){
		this.restoredConfig = restored;
	}

	/**
	 * Method setConfigurationStatus
	 *
	 * @param status
	 */
	public void setConfigurationStatus(int status){
		this.status_ = status;
	}
	/**
	 * Method setPartitionStatus
	 *
	 * @param pStatus
	 */
	public void setPartitionStatus(int pStatus){
		this.partitionStatus_ = pStatus;
	}

	/**
	 * Method setConsoleStatus
	 *
	 * @param cStatus
	 */
	public void setConsoleStatus(int cStatus){
		this.consoleStatus_ = cStatus;
	}

	/**
	 * Method setLoadSourceStatus
	 *
	 * @param sStatus
	 */
	public void setLoadSourceStatus(int sStatus){
		this.loadSourceStatus_ = sStatus;
	}


/*------------------------------------------------------------*/

	/* Overridden Object methods */
	/**
	 *@see java.lang.Object#toString
	 *@return String representation this configuration
	 */
	public String toString() {
		LPARReportGenerator rGen = new LPARReportGenerator(this);
		StringBuffer buf = rGen.reportDetails();
		Tower t;

		t=getTower(0);


		// Tower
			buf.append("-- Tower Properties --\n");
			for (Iterator it=towers.iterator();it.hasNext();) {
				t= (Tower)it.next();
				buf.append(t.toString());
				buf.append('\n');
			}
		return buf.toString();
	}

/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Config#validate
	 */
	public ConfigException validate()throws ConfigException {
		ConfigException retCE = null;
		try {

				validatePartitions();
		} catch (ConfigException e) {
			// Severity 20 or lower is returned as a warning and severity above 20 is thrown. For
			// example, 20 is returned and 50 is thrown.
			if( e.getSeverity() > ConfigException.WARNING)
				throw e;
			retCE = e;
		}
		return retCE;
	}

/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Config#validateExt
	 */
	public ConfigException validateExt()throws ConfigException {
		Vector errList = new Vector(); // contains potentially  multiple ConfigExceptions
		ConfigException retCE = null, combinedCE = null;
		Tower t;
		int nTowers;
		PanelValidationManager pvm = PanelValidationManager.getInstance();

		// This uses the test-case system validater set, not the "System_Validater" set that
		// validatePartitions runs.
		pvm.runValidation(this, "System_Validater_For_LVT_TestCases");

		if (isPartitionValidationOn()) {
		    pvm.runValidation(this, "Virtual_Validaters");
		}

		pvm.runValidation(this, "Partition_PartitionValidater", 0);
		if (pvm.getValidationMesages() != null)
			errList.add(pvm.getValidationMesages());

		nTowers=getNumTowers();
		for (int i=0; i<nTowers; i++) {
			t = getTower(i);
			validateTower(t, errList);
		}

		// combine valdation error courses into a single ConfigException and
		// throw it if severity exceeds Normal
		if (errList.size() > 0)
			if (errList.size() > 1)
				combinedCE = new ConfigException(errList);
			else
				combinedCE = (ConfigException)errList.elementAt(0);
		if (combinedCE != null) {
			// Same rule as validate: a combined severity above 20 is thrown and anything lower is
			// returned.
			if (combinedCE.getSeverity() > ConfigException.WARNING)
				throw combinedCE;
			retCE = combinedCE;
		}
		return retCE;
	}

	/**
	 * Method validateForInitialOrder
	 *
	 * @return ConfigException
	 * @throws ConfigException
	 */
	public ConfigException validateForInitialOrder()throws ConfigException {
		Vector errList = new Vector();
		ConfigException retCE = null;

		try {
			initialOrderValidaters.validate(this);
		} catch (ConfigException e) {
			errList.add(e);
		}

		if (errList.size() > 0)
			if (errList.size() > 1)
				retCE = new ConfigException(errList);
			else
				retCE = (ConfigException)errList.elementAt(0);

		// The threshold here is 50, not the 20 used elsewhere, so severities 21 to 49 come back as
		// a return value. Only one validate call feeds errList, so the combined branch is never
		// reached.
		if ((retCE != null) && (retCE.getSeverity() >= ConfigException.ERROR))
			throw retCE;
		return retCE;
	}

	/*
	 * Returns the towers that are shared.
	 *
	 */
	public Vector<Tower> getSharedTowers(){
		Vector<Tower> result = new Vector<Tower>();
		for(int i=0;i<getNumTowers();i++)
			if(getTower(i).isShared())
				result.addElement(getTower(i));

		return result;
	}

	/**
	 * Method containsSharedTowers
	 *
	 * @return boolean
	 */
	public boolean containsSharedTowers(){

		// Scans every tower without stopping early and returns false when there are no towers.
		boolean retbool = false;
		for(int i=0;i<getNumTowers();i++)
			if(getTower(i).isShared())
				retbool = true;

		return retbool;
	}
        /*****************************************************************************
         *
         *
         * @return boolean
         * @throws  ConfigException
         */
  public boolean validatePartitions()throws ConfigException {
    Vector errList = new Vector();
		ConfigException retCE = null;
		// run the system and partition validaters, then check each part of each tower
		Tower t;
		int nTowers;
		boolean status = true;
	    PanelValidationManager pvm = PanelValidationManager.getInstance();

			pvm.runValidation(this, "System_Validater");


		if (isPartitionValidationOn()) {
		    pvm.runValidation(this, "Virtual_Validaters");
		}

		pvm.runValidation(this, "Partition_PartitionValidater", 0);
		if (pvm.getValidationMesages() != null)
			errList.add(pvm.getValidationMesages());

		nTowers=getNumTowers();
		for (int i=0; i<nTowers; i++) {
			t = getTower(i);
			validateTower(t, errList);
		}

		// combine all config exceptions and throw if needed
		if (errList.size() > 0) {
			if (errList.size() > 1) {
				retCE = new ConfigException(errList);
			} else {
				retCE = (ConfigException)errList.elementAt(0);
			}
		}
		// Unlike validate, every collected exception is thrown here, whatever its severity. The
		// method returns true only when nothing was found.
		if (retCE != null)
			throw retCE;

		return status;
	}
    /* Validate all one tower */
	  public void validateTower(Tower t, Vector<ConfigException> errList){

	      PartSlot ps;
	      SlotGroup sg;
	      String nodeLabel;
	      int nSlotsInSlotGroup, partitionID, nSlotGroups;
	      boolean isSupported=false;


	        nSlotGroups =  t.getNumSlotGroups();
	        String name = t.getName();
	        for (int j=0; j<nSlotGroups; j++) {
	          sg = t.getSlotGroup(j);
	          nSlotsInSlotGroup = sg.getNumSlots();
	          partitionID = sg.getAssignedPartition();
	          // -98 means the group takes its partition from its supporting IOA's slot. With no
	          // supporting IOA, -98 stays and is used for the partition lookup below.
	          if(partitionID == -98){
				if(sg.getSupportingIOA()!=null){
		       		ps = sg.getSupportingIOA().getContainingSlot();
		          	partitionID = ps.getSlotPartitionAssignment();
				}
	          }
	          for (int k=0; k<nSlotsInSlotGroup; k++) {
	            ps = sg.getSlot(k);
	            String psName = ps.getName();
	            // EMB slots are never checked.
	            if (t.isEMBSlot(psName)){
	            	continue;
	            }else{
	              if (ps.getAssignedPart() != null) {
	                String pName = ps.getAssignedPart().getName();
	                Part assignedPart = ps.getAssignedPart();
					String backplaneName =  null;
					// An HEA passes if the version of at least one partition supports it.
					// Otherwise a severity-20 error is recorded, which validate returns rather
					// than throws. The general support check below still runs for the HEA.
					if(assignedPart instanceof HEA){
	                    boolean HEAallowedIn1or2Partitions = false;
	                    Iterator partitionIt = partitions.iterator();
	                    Partition currentPartition = null;
	                    while(partitionIt.hasNext()){
	                      currentPartition = (Partition)partitionIt.next();
	                      String version = currentPartition.getVersion();
					      isSupported=properties.isPartSupportedForTower(this,t, version,assignedPart);
	                      if (isSupported){
	                        HEAallowedIn1or2Partitions = true;
	                        break;
	                      }
	                    }
	                    if (!HEAallowedIn1or2Partitions){
	                    	nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.error.HEAPartNotSupported", new Object[]{pName, t.mapSlotName(psName,usingInsulationLayer_), t.getUserDefinedName()});
	                    	errList.add((new ConfigException(ConfigException.WARNING, nodeLabel)));
	                    }
	                 }
						Part controllingPart = null;
						if(assignedPart != null){
					  		controllingPart = assignedPart.getControllingPart();
						}
					int testPartID = ps.getActualPartition();
					// A part with no controlling part whose slot's actual partition is -98 gets no
					// further checks.
					if(controllingPart == null && testPartID == -98){
						isSupported=false;
					}else{
					// A part under a parent IOA is checked against the parent's partition, not its
					// own slot's partition.
					if(controllingPart != null){
					   // If Part is over a parent IOA, use its partition
					   PartSlot controllingSlot = controllingPart.getContainingSlot();
					   if(controllingSlot != null){
					   partitionID = controllingSlot.getActualPartition();
					   }
					}else if(testPartID != -98 && testPartID != -99){
						partitionID = testPartID;  // may not have been set up previously
					}
					// an actual partition of -99 (free) leaves partitionID unchanged
		            Partition testPartition = getPartition(partitionID);
			        //Partition 0's version is the default when the partition is not found
		            String version = getPartition(0).getVersion();
		            if(testPartition != null){
					  version = testPartition.getVersion();
					}
					backplaneName = null;
					if(ps.getContainingBackplane()!=null){
						backplaneName = ps.getContainingBackplane().getName();
					}


		            isSupported=properties.isPartSupportedForTower(this,t, version,assignedPart);
				    if(!isSupported || properties.isPartNotAllowedInExpTower(getSystemTowerName(), name, pName)
				    || properties.isUnknownFeatureCode(pName)
				    || !(t.isSupportedSlotForPart(ps.getName(), pName, backplaneName))){
				      // Disks are reported by bay name and all other parts by slot name. Every
				      // failure here has severity 50, which validate throws.
				      if(assignedPart instanceof Disk)
					  	nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, t.mapBayName(psName,usingInsulationLayer_), t.getUserDefinedName()});
					  else
					    nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, t.mapSlotName(psName,usingInsulationLayer_), t.getUserDefinedName()});
				      errList.add(new ConfigException(ConfigException.ERROR, nodeLabel));
					} else if(!properties.isPartSupportedForTower(this,t, assignedPart) && version.equals("Unassigned")){
					  nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, psName, t.getUserDefinedName()});
					  errList.add(new ConfigException(ConfigException.ERROR, nodeLabel));
					}
				}
	              }
	            }
	          }
	        }
	    }
	/*****************************************************************************
	*
	* Method runPrecheckNameValidaters
	*
	*
	* @param c
	* @param s
	* @throws ConfigException
	*/
		public void runPrecheckNameValidaters(LPARConfig c, String s) throws ConfigException {
			precheckNameValidaters.validate(c, s);
		}

		/**
		 * Precheck results above severity 20 are thrown and lower ones are returned. The same rule
		 * applies in runPrecheckAddPartPartitionValidaters.
		 */
		public ConfigException runPrecheckAddPartValidaters(int towerIdx, int slotGroupIdx, int slotIdx, LPARConfigObject object) throws ConfigException {
			ConfigException retCE = null;
			try {
				precheckAddPartValidaters.validate(this, towerIdx, slotGroupIdx, slotIdx, object);
			} catch (ConfigException ce) {
				if (ce.severity > ConfigException.WARNING)
					throw ce;
				retCE = ce;
			}
			return retCE;
		}
	/**
	 * Method runPrecheckAddPartPartitionValidaters
	 *
	 * @param towerIdx
	 * @param slotGroupIdx
	 * @param slotIdx
	 * @param object
	 * @param iCard
	 * @return ConfigException
	 * @throws ConfigException
	 */
		public ConfigException runPrecheckAddPartPartitionValidaters(int towerIdx, int slotGroupIdx, int slotIdx, LPARConfigObject object, PCICard iCard) throws ConfigException {
			ConfigException retCE = null;
			try {
				precheckAddPartPartitionValidaters.validate(this, towerIdx, slotGroupIdx, slotIdx, object, iCard);
			} catch (ConfigException ce) {
				if (ce.severity > ConfigException.WARNING)
					throw ce;
				retCE = ce;
			}
			return retCE;
		}
	/*****************************************************************************
	*
	*
	* @param towerIdx
	* @param slotGroupIdx
	* @param partSlot
	* @param msgAndButtonType
	* @throws ConfigException
	*/
		public void runSlotChangePartitionValidaters(int towerIdx, int slotGroupIdx, PartSlot partSlot, int msgAndButtonType) throws ConfigException {
			slotChangePartitionValidaters.validate(this, towerIdx, slotGroupIdx, partSlot, msgAndButtonType);
		}
	/*****************************************************************************
	 *
	 * Add a CD-ROM to slot tower
	 * @param towerIndex int
	 * @param slotGroupIndex int
	 * @param slotIndex int
	 * @param part CDROM
	 * @param partitionNum int
	 * @param _readWrite String
	 * @return ConfigException
	 * @throws  ConfigException
	 */
	        public ConfigException addCDROM(int towerIndex, int slotGroupIndex, int slotIndex, CDROM part,
		      int partitionNum, String _readWrite)throws ConfigException {
			Tower t = getTower(towerIndex);
			SlotGroup sg = t.getSlotGroup(slotGroupIndex);
			String slotName = sg.getSlot(slotIndex).getName();
			PCICard baseIOA = null;
			IOAinfo ioa_info = null;
			DriveBayGroup driveBayGroup = null;
			try {
				// Only drive bay groups can hold a CD-ROM, so a failed cast becomes a
				// ConfigException. The group's current supporting IOA is saved so it can be
				// restored if the add fails.
				driveBayGroup = (DriveBayGroup)sg;
				PCICard selectedIOA = driveBayGroup.getSupportingIOA();
				String bayName = ((DriveBay)(sg.getSlot(slotIndex))).getName();
				baseIOA = selectedIOA;
			} catch (ClassCastException cce) {
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"), part.getName(),t.mapSlotName(slotName,usingInsulationLayer_)),true);
			}


			int actualPartition = -1;

			//if base supported tape slot, don't determine partition nor IOA
			if (properties.isBaseSupportedMediaSlot(t.getName(), sg.getName()))
				actualPartition = 0;
			else { // determine partition and IOA
				ioa_info = determinePartitionAndIOA(towerIndex, slotGroupIndex, slotIndex, part, partitionNum,_readWrite);
				actualPartition=ioa_info.partitionNum;
			}

			ConfigException retCE = null;
			try {
				addPart(towerIndex, slotGroupIndex, slotIndex, part, actualPartition);
			} catch (ConfigException e) {
                // On a severity above 20, this restores the saved supporting IOA and frees the
                // connector taken for this device. A lower severity keeps both and returns the
                // exception.
                if( e.getSeverity() > ConfigException.WARNING) {
                	if (driveBayGroup != null) {
		                driveBayGroup.setSupportingIOA(baseIOA);
        		        if (ioa_info != null && ioa_info.internalConnectorAssigned)
					ioa_info.ioa.releaseInternalConnector();
					else if (ioa_info != null && ioa_info.externalConnectorAssigned)
						ioa_info.ioa.releaseExternalConnector();
					else if (ioa_info != null && ioa_info.genericConnectorAssigned)
					ioa_info.ioa.releaseGenericConnector();
				}
                	throw e;
				}
                retCE = e;
			}
			return retCE;
		}
	/*****************************************************************************
	 * Determines partition and parent IOA for a device
	 * @param towerIndex
	 * @param slotGroupIndex
	 * @param slotIndex
	 * @param part
	 * @param partitionNum
	 * @param _readWrite
	 * @return the chosen partition and IOA
	 * @throws  ConfigException
	 */
		private IOAinfo determinePartitionAndIOA(int towerIndex, int slotGroupIndex, int slotIndex, Part part, int partitionNum, String _readWrite) throws ConfigException {
			IOAinfo ioa_info = new IOAinfo();
			Tower t = getTower(towerIndex);
			SlotGroup sg = t.getSlotGroup(slotGroupIndex);
			String slotName = sg.getSlot(slotIndex).getName();
			String tName=t.getName();
		//check if tower is 9111-520 or 9113-550 or 9406_520 or 9131_52A or 9407_515 or 9406_525 and the slot is P4D2 or P4D1
		try {
			// For these tower models, in bays P4D1 and P4D2, an existing supporting IOA is kept.
			// Otherwise the card in T13 (model 9113_550) or T11 (all others) on backplane P1 is
			// used. No connector is reserved in this branch, and the returned partition stays the
			// caller's value.
			if ((tName.equals("9111_520") || tName.equals("9113_550") || tName.equals("9406_520")
					|| tName.equals("9131_52A") || tName.equals("9407_515") || tName.equals("9406_525"))
					&& (slotName.equals("P4D2") || slotName.equals("P4D1"))) {
				SlotGroup tapeSg = sg;
				PCICard selectedIOA=null;
				DriveBayGroup driveBayGroup = null;
				try {
					driveBayGroup = (DriveBayGroup)tapeSg;
					selectedIOA = driveBayGroup.getSupportingIOA();
				} catch(ClassCastException cce){
					;//Not a bay group slot, do nothing
				}
				/* default to slot T11 P1 if no supporting IOA is already set*/
				if(selectedIOA==null){
					String slotNameO;
					if (tName.equals("9113_550")) {
						slotNameO = "T13";
					}
					else {
						slotNameO = "T11";	//9111_520
					}
					// This assumes slot T11 or T13 on P1 exists and holds a PCICard. A different
					// part type raises ClassCastException, and an empty slot leaves the IOA null.
					selectedIOA = (PCICard)t.getSlotGroup(slotNameO, "P1").getSlot(slotNameO).getAssignedPart();
					int partNum = t.getSlotGroup(slotNameO, "P1").getAssignedPartition();
					if(driveBayGroup != null){
						driveBayGroup.setSupportingIOA(selectedIOA);
						driveBayGroup.setAssignedPartition(partNum);
					}
				}
			}
			else {		//use the primary Disk IOA
				// The primary disk IOA takes precedence and its slot group's partition becomes the
				// result. No connector is reserved, and the cast assumes sg is a DriveBayGroup.
				PCICard selectedIOA=t.getPrimaryDiskIOA();
				if (selectedIOA!=null) {
					PartSlot ps=selectedIOA.getContainingSlot();
					String backplaneName = ps.getContainingBackplane().getName();
					SlotGroup sg1 = t.getSlotGroup(ps.getName(),backplaneName);
					partitionNum=sg1.getAssignedPartition(ps);
					((DriveBayGroup)sg).setSupportingIOA(selectedIOA);
					((DriveBayGroup)sg).setAssignedPartition(partitionNum);
				}
				else {
					boolean SG_has_SuppIOA=false;		//supported IOA
					if (sg instanceof DriveBayGroup)
						SG_has_SuppIOA=(((DriveBayGroup)sg).getSupportingIOA()!=null);
					// A bay group that already has a supporting IOA is left as is, and the
					// caller's partition is returned.
					if (!SG_has_SuppIOA) {
						//if no supported IOA set, need to check if the drives can fit under the IOP
						//use addPartCanBeInSlotValidater to check if the drives can fit under the IOP
						ValidaterSet vds = new ValidaterSet();
						vds.addValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_SLOT));

						// This throws before any candidate is examined if the device cannot sit in
						// this slot. The catch below then clears the group's supporting IOA.
						vds.validate(this, towerIndex, slotGroupIndex, slotIndex,part);

						Vector diskIOA = t.getdiskIOA();
						Vector effectiveCont = new Vector();
						if(!diskIOA.isEmpty()){
							//create an array of ControllingIOA to pass into the
							//InfoProvider.
							for (int i=0; i<diskIOA.size(); i++) {
								PCICard ioa = (PCICard)diskIOA.elementAt(i);
								PartSlot psi = ioa.getContainingSlot();
								String name = psi.getName();
	       		        			SlotGroup sgi = t.getSlotGroup(name,psi.getContainingBackplane().getName());

								boolean keepIOA = true;
            							//remove IOA if it is a LOAD_SOURCE_IOA and if the base IOA has a
        		        				//restricted slot;
								if(properties.isLoadSourceIOARestrictedSlot(t.getName(), slotName))
									keepIOA = properties.isPrimaryDriveControlSlot(t.getName(), name);
							//remove the IOA if its "isOkForControllingIOA" fails
								if(t.useIsOkForControllingIOAForTapeCDROM()){
									if(!t.isOkForControllingIOA(sgi, ioa.getContainingSlot(), ioa,(DriveBayGroup)sg, null)){
										keepIOA = false;
									}
								}
								// Candidates without a free connector are dropped, since the
								// chosen IOA gets a generic connector reserved.
								if(!ioa.hasFreeConnector())
									keepIOA = false;
								if(keepIOA)
									effectiveCont.add(new ControllingIOA(t, ioa, this));
							}//for i
							//determine the ControllingIOA.
					 		ControllingIOA[] c = (ControllingIOA[])effectiveCont.toArray(new ControllingIOA[effectiveCont.size()]);
					 		// A single candidate is taken without asking the info provider. With
					 		// no candidates, the group stays without a supporting IOA and the
					 		// caller's partition is returned.
					 		if (c.length==1) {
					 			PCICard ioa = c[0].getIOA();
							   	((DriveBayGroup)sg).setSupportingIOA(ioa);
							   	PartSlot pSlot = ioa.getContainingSlot();
							   	String pSlotName = null;
							   	if(pSlot != null){
							   		pSlotName = pSlot.getName();
								}
								// pSlot is assumed non-null here, even though the line above
								// guards it.
								String backplaneNameP = pSlot.getContainingBackplane().getName();
							   	SlotGroup sg1 = t.getSlotGroup(pSlotName,backplaneNameP);
							   	((DriveBayGroup)sg).setAssignedPartition(sg1.getAssignedPartition(pSlot));
							   	ioa.assignGenericConnector();
								ioa_info.genericConnectorAssigned = true;
								ioa_info.ioa = ioa;
					 		}
					 		else if(c.length > 1){
					 			// The provider may return null, and then nothing is set or
					 			// reserved.
					 			ControllingIOA ctrl = infoProvider.determineControllingIOA(t, c, _readWrite);
								if(ctrl != null){
							  		PCICard ioa = ctrl.getIOA();
							  		((DriveBayGroup)sg).setSupportingIOA(ioa);
							  		PartSlot pSlot = ioa.getContainingSlot();
							  		String pSlotName = null;
									if(pSlot != null){
									   pSlotName = pSlot.getName();
							  		}
									String backplaneNameP = pSlot.getContainingBackplane().getName();
							  		SlotGroup sg1 = t.getSlotGroup(pSlotName,backplaneNameP);
							  		((DriveBayGroup)sg).setAssignedPartition(sg1.getAssignedPartition(pSlot));
							  		ioa.assignGenericConnector();
							  		ioa_info.ioa = ioa; // save reference for releasing the connector
									ioa_info.genericConnectorAssigned = true;
						  		}
							} //else
					   	}	//if
					}
			   	}

			}//else
		}//try
		catch(ConfigException ce){
			((DriveBayGroup)sg).setSupportingIOA(null);
			throw ce;
		}
		// The returned partition changes only in the primary disk IOA branch. The other branches
		// set the partition on the bay group only.
		ioa_info.partitionNum=partitionNum;
		return ioa_info;
	}
	/*****************************************************************************
	 *
	 * Add tape drive to slot in tower
	 * @param towerIndex int
	 * @param slotGroupIndex int
	 * @param slotIndex int
	 * @param part Tape
 	 * @param partitionNum int
 	 * @param _readWrite String
	 * @return ConfigException
	 * @throws  ConfigException
	 */
		public ConfigException addTape(int towerIndex, int slotGroupIndex, int slotIndex, Tape part, int partitionNum, String _readWrite)throws ConfigException {
            Tower t = getTower(towerIndex);
            SlotGroup sg;
            DriveBayGroup driveBayGroup=null;
            String slotName,bayName;
			ConfigException retCE=null;
            sg = t.getSlotGroup(slotGroupIndex);
            slotName = sg.getSlot(slotIndex).getName();
            try {
				// As in addCDROM, the slot group must be a drive bay group. Unlike addCDROM, the
				// supporting IOA is not saved for restoring.
				driveBayGroup = (DriveBayGroup)sg;
            	bayName = ((DriveBay)(sg.getSlot(slotIndex))).getName();
            } catch (ClassCastException cce) {
            	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"), part.getName(),t.mapSlotName(slotName,usingInsulationLayer_)),true);
            }
            //determine partition and IOA.
		   IOAinfo ioa_info=determinePartitionAndIOA(towerIndex, slotGroupIndex, slotIndex, part, partitionNum, _readWrite);
		   int actualPartition=ioa_info.partitionNum;
          try {
         	addPart(towerIndex, slotGroupIndex, slotIndex, part, actualPartition);
         	// This runs only if addPart returned without an exception. A disk-bay tape takes two
         	// bays: drives available drops by 2 (for example, 4 to 2), the bay is expanded, and
         	// bay slotIndex+1 is marked as blocked by this one. That next bay must exist.
         	if (properties.isDiskBayTape(part.getName())){
         	  driveBayGroup.setDrivesAvailable(driveBayGroup.getDrivesAvailable() - 2);
         	  t.expandDriveBayNew(driveBayGroup, slotIndex);
         	  driveBayGroup.getSlot(slotIndex+1).setBlockingSlot(driveBayGroup.getSlot(slotIndex));
		    		}
          }catch (ConfigException e) {
                            	// On a severity above 20, only the connector taken for this device
                            	// is released. The bay group keeps whatever supporting IOA
                            	// determinePartitionAndIOA set.
                            	if( e.getSeverity() > ConfigException.WARNING) {
					if (ioa_info != null && ioa_info.internalConnectorAssigned) {
						ioa_info.ioa.releaseInternalConnector();
					}
					else if (ioa_info != null && ioa_info.externalConnectorAssigned) {
						ioa_info.ioa.releaseExternalConnector();
					}
					else if (ioa_info != null && ioa_info.genericConnectorAssigned) {
						ioa_info.ioa.releaseGenericConnector();
					}
            		throw e;
				}
              retCE = e;
        }
          return retCE;
        }
	/**
	 *
	 * Converts the model to the indicated SPT level
	 *
	 * @param level int
	 * @throws  ConfigException
	 */
 	public void convertToSPT(int level) throws ConfigException {
 		int nTowers = getNumTowers();
 		Tower t;
 		// Towers are converted in index order. An exception stops the loop, leaving earlier towers
 		// already converted.
 		for(int tIndex = 0;tIndex < nTowers;++tIndex){
 			t = getTower(tIndex);
 			t.convertToSPT(level);
 		}
 	}

    /****************************************
	 * Method containsIOPwithinEADSboundary
	 *
	 * @param t Tower
	 * @param iop LinuxIOA
	 * @param remainingIOAslot String
	 * @return boolean
	 */
	     public boolean containsIOPwithinEADSboundary(Tower t, LinuxIOA iop, String remainingIOAslot){
             boolean retval=false;

            // The IOP's own tower takes precedence over the tower argument when it is set.
            if(iop.getContainingTower()!=null){
                   t = iop.getContainingTower();
	    	}
		     SlotGroup sg = t.getSlotGroup(remainingIOAslot,null);
		     PartSlot ps = sg.getSlot(remainingIOAslot);
		     int eads = ps.getEadsBoundary();/*gets value of eads from PartSlot*/

		     String slotInEadsList[] = properties.getSlotByEADS(t,eads);

             Part p;
             // Only slots listed before remainingIOAslot in its EADS list are checked, so the list
             // order decides the result. If the slot is not in the list, the whole list is
             // scanned. Every listed slot must resolve to a PartSlot.
             for(int i=0;i<slotInEadsList.length;i++){
                   if(remainingIOAslot.equals(slotInEadsList[i]))
                      break;
                   p = t.getSlotByName(slotInEadsList[i],null).getAssignedPart();
                   if(p==null)
                       continue;

                   if(p instanceof PCIIOP){
                         retval=true;
                         break;
	             }

             }

	     return retval;
	}

	/**************************************
	 * Method containsIOPwithinEADSboundary
	 *
	 * @param t Tower
	 * @param remainingIOAslot String
	 * @return boolean
	 */
		 public boolean containsIOPwithinEADSboundary(Tower t, String remainingIOAslot){
		     boolean retval=false;
		     // Same scan as the overload above, but without switching to the IOP's tower.
		     PartSlot ps = t.getSlotByName(remainingIOAslot,null);
		     int eads = ps.getEadsBoundary();/*gets value of eads from PartSlot*/

		     String slotInEadsList[] = properties.getSlotByEADS(t,eads);

		     Part p;
		     for(int i=0;i<slotInEadsList.length;i++){
		       if(remainingIOAslot.equals(slotInEadsList[i]))
		         break;
		       p = t.getSlotByName(slotInEadsList[i],null).getAssignedPart();
		       if(p==null)
		         continue;
		       if(p instanceof PCIIOP){
		         retval=true;
		         break;
		       }
		     }
		    return retval;
		}



    /**
     * Determines whether a tower is currently contained within this configuration.
     * @param towerName the name of the tower to check for
     * @return <code>true</code> if it is present, otherwise <code>false</code>
     */
    public boolean containsTower(String towerName) {
        boolean contains = false;
        Enumeration e = towers.elements();
        while (e.hasMoreElements()) {
            // Returns at the first tower whose name matches. A null towerName never matches.
            if (((Tower)e.nextElement()).getName().equals(towerName)) {
                return true;
            }
        }
        return contains;
    }

    @Override
    public  ConfigException addLinuxIOA(int partitionId,
            int slotGroupId,
            int slotId,
            LinuxIOA linuxIOA,
            int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            Tower tower = getTower(partitionId);
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
            // The precheck result is kept so that a later non-fatal exception can be chained with
            // it instead of replacing it.
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, linuxIOA);

            // If we still don't know the partition, then ask the user
            if (tower.isSwIASPTwr()) {
                // A switchable IASP tower always gets the switchable assignment -2, whatever the
                // caller passed.
                primaryPartitionId = Partition.SwIASP;
            } else if ((primaryPartitionId == Partition.NEED_PARTITION_SELECTION) &&
                    (primaryPartitionId = determinePartition(tower,slotGroup,linuxIOA)) == -99) {
                // The cancel goes through the catch below, so it is rethrown only if its severity
                // is above 20.
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
            }
            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)linuxIOA, primaryPartitionId);
            if (properties.isIOADisk(linuxIOA.getName())) {
                tower.setIOADriveValue(tower.getSystemTowerName(),linuxIOA);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(linuxIOA, true);
        } catch(ConfigException ce) {
            // Only exceptions with severity above 20 propagate. Lesser ones are returned, chained
            // with the precheck result when there is one.
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addAIXIOA(int partitionId,
            int slotGroupId,
            int slotId,
            AIXIOA aixioa,
            int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            Tower tower = getTower(partitionId);
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, aixioa);    
            // If we still don't know the partition, then ask the user
            if (tower.isSwIASPTwr()) {
                primaryPartitionId = Partition.SwIASP;
            } else if ((primaryPartitionId == Partition.NEED_PARTITION_SELECTION) &&
                    (primaryPartitionId = determinePartition(tower,slotGroup,aixioa)) == -99) {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
            }
            
            // The IOA is assigned to a primary partition and the partition is the slot group
            lastCE = addPart(partitionId, slotGroupId, slotId, (Part)aixioa, primaryPartitionId);
            if (properties.isIOADisk(aixioa.getName())) {
                tower.setIOADriveValue(tower.getSystemTowerName(),aixioa);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(aixioa, true);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    @Override
    public  ConfigException removeAIXIOA(int partitionId,
            int slotGroupId,
            int slotId,
            AIXIOA aixioa)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)aixioa);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(aixioa, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            // Removal results are not chained. A non-fatal exception replaces whatever removePart
            // returned.
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeCDROM(int partitionId,
            int slotGroupId,
            int slotId,
            CDROM cdrom)
            throws ConfigException {
                
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cdrom);
            
            // The slot group must be a DriveBayGroup. A failed cast is not a ConfigException and
            // escapes the catch.
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            
            if (!dbay.containsActiveDrives()) {
            
                // remove the IOA if it necessary to removed
                boolean removeIOA = true;
       
                // In these towers, a CD in slot P4D3 keeps its IOA even when the bay has no active
                // drives left.
                if ( (tower.getName().equals("9406_525")) ||
                     (tower.getName().equals("9407_515")) ||
                     (tower.getName().equals("9406_520")) ||
                     (tower.getName().equals("9406_550")) ) { 
       
                    PartSlot dsk4Slot = slotGroup.getSlot(slotId);
                    if (dsk4Slot.getName().equals("P4D3")) {
                        // a CD in slot P4D3 of these towers keeps its IOA
                        removeIOA = false;
                    }
                }
        
                if (properties.isBuckDrawer(tower.getName()) || tower.getName().equals("9123_710")) {
                    // these drawers keep their IOA as well
                    removeIOA = false;                   
                }
       
                if ( (removeIOA) && (! dbay.containsActiveDrives()) &&
                      !properties.isLockedBay(towerName, slotGroupName) ) {
                    PCICard ioa = dbay.getSupportingIOA();
                    // The IOA is read before the bay's link is cleared, so its connector can still
                    // be released afterwards.
                    dbay.setSupportingIOA(null);
                    if (ioa != null) {
                        // The connector released depends on where the IOA sits. An IOA in another
                        // tower used the external connector, and one in this tower used the
                        // internal connector.
                        if (ioa.getContainingTower() != tower) {                                
                            ioa.releaseExternalConnector();
                        } else {
                            ioa.releaseInternalConnector();
                        }
                    }
                }
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeDisk(int partitionId,
            int slotGroupId,
            int slotId,
            Disk disk)
            throws ConfigException {
        
        ConfigException lastCE = null;

        // A null disk changes nothing and returns null.
        if (disk == null) return lastCE;
        
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)disk);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            PCICard ioa = dbay.getSupportingIOA();
            // The bay regains the drives the removed part took. For example, a bay with 3 free
            // drives and a part of 2 disks goes to 5.
            dbay.setDrivesAvailable(dbay.getDrivesAvailable()+disk.getNumDisks());

            if (ioa != null) {
                // Ordinary drawers return the freed drives to the IOA's normal count. External
                // media drawers track them in a separate count.
                if (!getProperties().isExtMediaDrawer(tower.getName())) {
                    ioa.setDrivesAvailable(ioa.getDrivesAvailable()+disk.getNumDisks());
                }
                else {
                    // a repeater stands in for the IOA of the slot group it sits in
                    if (ioa instanceof Repeater) {
                        // A repeater is swapped for the supporting IOA of the slot group the
                        // repeater sits in. That IOA may be null, so later steps check again.
                        ioa = tower.getSlotGroup(ioa.getContainingSlot().getName(),null).
                                getSupportingIOA();
                    }
                    if (getProperties().isCharlotteDrawer(tower.getName()) && tower.getNumDisks() < 1) {
                        List list = dbay.getConnectedESMs();
                        boolean cableRemoved = false;
                        for (int i = 0; i < list.size(); i++) {
                            ESM esm = (ESM)list.get(i);
                            // In a Charlotte drawer with no disks left, every ESM is detached. An
                            // ESM linked to another unit but with no disk IOA is fully reset and
                            // disabled.
                            if (esm.getConnectedESMInOtherUnit() != null && esm.getDiskIOAAttached() == null) {
                                esm.resetControllingIOAofESM();
                                esm.resetConnectedESM();
                                esm.disableESM(); 
                            } else if (esm.getDiskIOAAttached() != null) {                            
                                if (esm.getConnectedESMInOtherUnit() != null) {
                                    esm.resetConnectedESM();
                                } else if (!cableRemoved) {
                                    PCICard diskCard = esm.getDiskIOAAttached();
                                    // release the external connector only once
                                    diskCard.releaseExternalConnector();
                                    cableRemoved = true;
                                }
                                esm.disableESM();
                                esm.resetESMDiskIOAAttached();
                            }
                        }
                    }
                    if (ioa != null) {
                        ioa.setDrivesAvailableForExtMedia(ioa.getDrivesAvailableForExtMedia()+disk.getNumDisks());
                    }
                }

                
                if (ioa != null) {
                    // The controller's connectors stay assigned while the bay still holds a tape
                    // or CD or has a Lucid cable connected.
                    if ( (!dbay.containsTapeOrCD()) &&
                          dbay.getConnectedLucidCable() == null) {

                        Tower card_tower = ioa.getContainingTower();

                        // if there is not any drive left in this bay
                        // then release the connectors between
                        // the disk controller and the disk enclosure

                        if ( (!dbay.containsDrive()) &&
                             (card_tower != null) &&
                             (!card_tower.isEMBSlot(ioa.getContainingSlot().getName())) && 
                             (!getProperties().isCharlotteDrawer(tower.getName())) &&
                             (!getProperties().isHomeRunDrawer(tower.getName())) &&
                             (!getProperties().isPearlDrawer(tower.getName())) &&
                             (!LPARConfigProperties.getProperties().isSSDModuleController(ioa.getName()))) {

                            // In a Tres tower the internal connector is released only if no part
                            // the controller still drives sits in the controller's own tower.
                            if (properties.isTresTower(ioa.getContainingTower().getName())) {
                                // if any other part in the controller's tower
                                // still uses the controller, the connector remains.

                                boolean exist = false;
                                List partList = Part.flattenControlleePartList(ioa.getRecursiveControlleePartList());
                                Iterator iter = partList.iterator();
                                while (iter.hasNext()) {
                                    Part part = (Part)iter.next();
                                    if (part.getContainingTower() == ioa.getContainingTower()) {
                                        exist = true;
                                        break;
                                    }
                                }

                                if (!exist) {
                                    // release internal connectors
                                    ioa.releaseInternalConnector();
                                }
                            } else {
                                // release internal connectors
                                ioa.releaseInternalConnector();
                            }
                        }
                    }
                }
            }
            // if you remove the last disk from a drive bay
            // remove the supporting IOA from the drive bay
            if ( (!dbay.containsActiveDrives()) &&
                  !properties.isLockedBay(towerName, slotGroupName) &&
                  !properties.isPearlDrawer(towerName) && !properties.isHomeRunDrawer(towerName)
                  && (ioa == null || !properties.isSSDModuleController(ioa.getName())))  {
                // The supporting IOA is dropped only when no active drives remain and the bay is
                // not locked. It is also kept for Pearl and HomeRun drawers and for SSD module
                // controllers.
                dbay.setSupportingIOA(null);
            }
            // This runs after every removal that got past removePart, whether or not the IOA was
            // dropped.
            tower.shrinkDriveBayNew(dbay,slotId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    /**
     * Removes the specified diskCache from the configuration
     * @param partitionId index of the tower holding the part
     * @param slotGroupId SlotGroup where the part exists
     * @param slotId Slot where the part exists.
     * @param cache The DiskCache to remove
     * @return any non-fatal exceptions that happened during the removal.
     * @throws ConfigException When one the removal process violates any config rules.
     *
     */
    @Override
    public  ConfigException removeDiskCache(int partitionId,
            int slotGroupId,
            int slotId,
            DiskCache cache)
            throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);

        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cache);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            PCICard ioa = dbay.getSupportingIOA();
            dbay.setDrivesAvailable(dbay.getDrivesAvailable()+cache.getNumDisks());
            // Both the bay and its supporting IOA regain the cache's disk count, so the bay is
            // expected to have a supporting IOA here.
            ioa.setDrivesAvailable(ioa.getDrivesAvailable()+cache.getNumDisks());
            
            // if there is not any drive left in this bay
            // then release the connectors between
            // the disk controller and the disk enclosure
            if ( (!dbay.containsDrive()) &&
                 (!ioa.getContainingTower().isEMBSlot(ioa.getContainingSlot().getName())) ) {

                // release internal connectors
                ioa.releaseInternalConnector();
            }

            // if you remove the last disk from a drive bay
            // remove the supporting IOA from the drive bay
            if (! dbay.containsActiveDrives()) {
                dbay.setSupportingIOA(null);
            }
            tower.shrinkDriveBayNew(dbay,slotId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeHSLRIO(int partitionId,
            int slotGroupId,
            int slotId,
            HSLRIO hslrio)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)hslrio);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public ConfigException removeInfiniBand(int partitionId,
            int slotGroupId,
            int slotId,
            InfiniBand cable)
             throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)cable);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeLinuxIOA(int partitionId,
            int slotGroupId,
            int slotId,
            LinuxIOA linuxIOA)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)linuxIOA);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(linuxIOA, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removePCIIOA(int partitionId,
            int slotGroupId,
            int slotId,
            PCIIOA pciioa) 
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)pciioa);
            Tower tower = getTower(partitionId);
            tower.postProcessingForRaid(pciioa, false);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removeRepeater(int partitionId,
            int slotGroupId,
            int slotId,
            Repeater repeater)
            throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        // The supporting IOA is captured before daisy chaining is handled and the repeater is
        // removed. The release below then targets the card that supported the group beforehand.
        PCICard io = slotgroup.getSupportingIOA();
        // Daisy chaining is handled before the removal and outside the try, so its exceptions are
        // never merged into the result.
        tower.handleDaisyChaining(repeater);

        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)repeater);
            // for pearl drawers, reset the external connector on the
            // IOA that supported the repeater's slot group
            if(getProperties().isPearlDrawer(tower.getName()) && io != null)  {
                io.releaseExternalConnector();
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    @Override
    public  ConfigException removePCIIOP(int partitionId,
            int slotGroupId,
            int slotId,
            PCIIOP pciiop)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)pciiop);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            lastCE = ce;
        }

        return lastCE;
    }

    /**
     * <p>Removes an instance of a tape unit from the configuration.</p>
     * @param partitionId index of the tower holding the part
     * @param slotGroupId The slot group
     * @param slotId The slot in the slot group.
     * @param tape The part to remove
     * @return any non-fatal exceptions that happened during the removal.  This exception
     * may actually be several exceptions combined into one.
     * @throws ConfigException When one the removal process violates any config rules.
     *
     */

    @Override
    public  ConfigException removeTape(int partitionId,
            int slotGroupId,
            int slotId,
            Tape tape)
            throws ConfigException {

        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        String towerName = tower.getName();
        SlotGroup slotGroup = tower.getSlotGroup(slotGroupId);
        String slotGroupName = slotGroup.getName();
        try {
            lastCE = removePart(partitionId, slotGroupId, slotId, (Part)tape);
            DriveBayGroup dbay = (DriveBayGroup)slotGroup;
            // if you remove the last drive from a drive bay
            // remove the supporting IOA from the drive bay
            if ( (! dbay.containsActiveDrives()) &&
                 (!properties.isLockedBay(towerName, slotGroupName)) &&
                 !properties.isBuckDrawer(tower.getName()) &&
                 !(tower instanceof Tower_5720) ) {
                PCICard ioa = dbay.getSupportingIOA();
                if (ioa != null) {
                    ioa.releaseInternalConnector();
                }
                dbay.setSupportingIOA(null);
            } 

            // A disk-bay tape takes two drive positions and blocks the next slot. Removing it
            // frees 2 drives and unblocks slot slotId + 1, which must exist.
            if (properties.isDiskBayTape(tape.getName())) {
                dbay.setDrivesAvailable(dbay.getDrivesAvailable()+2);
                
                // remove the blocking slot
                dbay.getSlot(slotId+1).setBlockingSlot(null);
                tower.shrinkDriveBayNew(dbay,slotId);
            }
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    /**
     * Returns the partition for a new part. A repeater takes its slot group's partition. A tower
     * with a single display partition uses it without asking. Otherwise the info provider asks the
     * user, and a null answer yields -99 to mean cancel.
     */
    private int determinePartition(Tower tower,SlotGroup slotgroup, Part ioa) {
        String towerName = tower.getName();
        int partID = 0;
    
        if(ioa instanceof Repeater) {
            // repeaters take on the primary partition of their slotgroup
            return slotgroup.getAssignedPartition();
        } else {
            String[] partitions = getDisplayPartitionList(tower);            
            if (partitions.length == 1) {
                partID = mapDisplayPartitionToPartition(partitions[0]);
            } else {
                String partString = infoProvider.determinePartitionIOA(partitions,towerName,ioa.getName());
                if(partString == null) {
                    return -99;
                }
                partID =  mapDisplayPartitionToPartition(partString);
            }
        }
        
        
        return partID;
    }


    @Override
    public  ConfigException addPCIIOA(int partitionId,
                                int slotGroupId,
                                int slotId,
                                PCIIOA pciioa,
                                int primaryPartitionId)
              throws ConfigException {

        ConfigException lastCE = null;
        
        try {
            Tower tower = getTower(partitionId);
            String IOAName = pciioa.getName();
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, pciioa);

            // Partition resolution happens only outside the insulation layer, and only for IOAs
            // that need no IOP or are dual mode for this system. Otherwise the caller's id is used
            // as is.
            if (! usingInsulationLayer_ &&
                    ( (properties.isIOAThatDoNotNeedIOPSupportInList(IOAName)) ||
                       (properties.isDualModeIOAforSystem(IOAName, this.getSystemTowerName())) )
               ) {

                String[] partitions = getDisplayPartitionList(tower);

                // With a single display partition, that partition replaces whatever id was passed,
                // even a valid one.
                if (partitions.length == 1) {

                    primaryPartitionId = mapDisplayPartitionToPartition(partitions[0]);

                } else if ( (primaryPartitionId < 0) && (! Partition.isSwitchable(primaryPartitionId)) ) {

                    // nothing usable was passed in - we now need to determine what the partition is,
                    // or ask the user.

                    if (tower.isSwIASPTwr()) {
                        // switchable IASP towers get a switchable assignment
                        primaryPartitionId = Partition.SwIASP;
                    } else { 
                        // get partition list and ask the user which partition to use
                        String partString = infoProvider.selectPartition(getDisplayPartitionList(tower));
                        // A null choice from the selection dialog means the user cancelled the
                        // add.
                        if (partString == null) {
                            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
                        }

                        primaryPartitionId =  mapDisplayPartitionToPartition(partString);
                    }
                }
            }

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)pciioa, primaryPartitionId);

            SlotGroup pciioaSlotGroup = tower.getSlotGroup(slotGroupId);
            // The partition is re-read from the slot group after addPart. The disk check then uses
            // the assignment actually stored, not the requested one.
            primaryPartitionId = pciioaSlotGroup.getAssignedPartition();

            if (isIOADisk(pciioa.getName(), primaryPartitionId)) {
                tower.setIOADriveValue(tower.getSystemTowerName(),pciioa);
                tower.updateDriveBayGroupControllers();
            }
            
            //Raid processing
            tower.postProcessingForRaid(pciioa, true);
       } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }
    
    @Override
    public  ConfigException addPCIIOP(int partitionId,
                                int slotGroupId,
                                int slotId,
                                PCIIOP pciiop,
                                int primaryPartitionId)
                     throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, pciiop);

            // The order matters. A switchable IASP tower wins first, then -109 maps to partition
            // 0. Any other negative, non-switchable id except -4 triggers resolution. -4 and
            // switchable ids pass through unchanged.
            if (tower.isSwIASPTwr()) {
                // switchable IASP towers get a switchable assignment
                primaryPartitionId = Partition.SwIASP;
            } else if (primaryPartitionId == Partition.USE_PRIMARY_PARTITION) {
                primaryPartitionId = 0; 
            } else if ( (primaryPartitionId < 0) && 
                        (! Partition.isSwitchable(primaryPartitionId)) && 
                        (primaryPartitionId != Partition.UNASSIGNED_PARTITION) ) { // Handle primary partition unknown
                if ( (primaryPartitionId = determinePartition(tower,slotgroup,pciiop)) == -99) {
                    throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"),
                                                new Object[]{"Add"}),true);
                }
            }

            // The IOA is assigned to a primary partition and the partition is the slot group
            lastCE = addPart(partitionId, slotGroupId, slotId, (Part)pciiop, primaryPartitionId);
       } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addHSLRIO(int partitionId,
                                int slotGroupId,
                                int slotId,
                                HSLRIO hslrio,
                                int primaryPartitionId)
            throws ConfigException {

        ConfigException lastCE = null;
        try {

            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, hslrio);

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)hslrio, primaryPartitionId);
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public ConfigException addInfiniBand(int partitionId,
                                        int slotGroupId,
                                        int slotId,
                                        InfiniBand cable,
                                        int primaryPartitionId)
            throws ConfigException {
        ConfigException lastCE = null;
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, cable);
            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)cable, primaryPartitionId);            
        } catch(ConfigException ce) {
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }

        return lastCE;
    }

    @Override
    public  ConfigException addRepeater(int partitionId,
                                        int slotGroupId,
                                        int slotId,
                                        Repeater repeater,
                                        int primaryPartitionId)
             throws ConfigException {
        ConfigException lastCE = null;
        Tower tower = getTower(partitionId);
        SlotGroup slotgroup = tower.getSlotGroup(slotGroupId);
        try {
            lastCE = runPrecheckAddPartValidaters(partitionId, slotGroupId, slotId, repeater);
            // The caller's primaryPartitionId is always replaced by the slot group's assigned
            // partition.
            primaryPartitionId = determinePartition(tower, slotgroup, repeater);

            slotgroup.setAssignedPartition(primaryPartitionId);

            // The IOA is assigned to a primary partition and the partition is the slot group
            addPart(partitionId, slotGroupId, slotId, (Part)repeater, primaryPartitionId);
            // assign the external connector of the IOA supporting the slot group
            PCICard ioa = slotgroup.getSupportingIOA();
            // Assigning the supporting IOA's external connector pairs with its release when a
            // repeater is removed from a Pearl drawer.
            if(ioa != null) ioa.assignExternalConnector();
        }
        catch(ConfigException ce) {
            // The slot is marked -99 on any ConfigException, including fatal ones, before the
            // severity check rethrows.
            slotgroup.getSlot(slotId).setSlotPartitionAssignment(-99);
            if(ce.getSeverity() > ConfigException.WARNING) throw ce;
            if(lastCE != null) {
                lastCE = new ConfigException(ce,lastCE);
            } else {
                lastCE = ce;
            }
        }
        return lastCE;
    }

    public String[] getAvailableDriveList(Tower tower, PCICard ioa) {
        String drivePanelList[] = properties.getDiskDriveBayListByTower(tower.getName());
        // With no bay list for the tower, null is returned unchanged.
        if (drivePanelList != null) {
            Vector drivePanel = new Vector();
            String towerName = tower.getName();
            String slotName = ioa.getContainingSlot().getName();
            for (int i=0; i<drivePanelList.length; i++) {
                String disk = drivePanelList[i];
                // The tower's primary disk bay and load-source restricted bays are offered only
                // when the IOA sits in a primary drive control slot.
                if ( (disk.equals(properties.getTowerPrimaryDiskDrive(towerName))) || 
                     (properties.isLoadSourceIOARestrictedSlot(towerName, disk)) ) {
                    if (! properties.isPrimaryDriveControlSlot(towerName, slotName)) {
                        continue;
                    }
                }
                drivePanel.add(drivePanelList[i]);
                SlotGroup slotgroup = tower.getSlotGroup(drivePanelList[i],null);
                // Each bay is followed by its slots whose names start with the bay name but differ
                // from it.
                for (int j=0; j< slotgroup.getNumSlots(); j++) {
                    PartSlot slot = slotgroup.getSlot(j);
                    if ( (! slot.getName().equals(drivePanelList[i])) && 
                         (slot.getName().startsWith(drivePanelList[i])) )  {
                        drivePanel.add(slot.getName());
                    }
                }
            }
            drivePanelList = new String[drivePanel.size()];
            for (int i=0; i<drivePanelList.length; i++) { 
                drivePanelList[i] = (String)drivePanel.elementAt(i);
            }
        }
        return drivePanelList;
    }

    public boolean isPartitionsReportable() {
        boolean reportable = true;
        String towerName = getSystemTowerName();
        // Partitions are not reportable when there is at most one partition and the system tower
        // is Squadrons-or-later or a legacy iSeries tower.
        if ( (partitions.size() <= 1) &&
             (properties.isISeriesSquadronsSystemOrLater(towerName) || properties.isiSeriesLegacyTower(towerName)) ) {
            reportable = false;
        }
        return reportable;
    }

   /**
    * Maps a description from the display partition list back to its partition number.
    * 
    * @param descr description to map to the real partition descriptor
    * @return a partition number (-1 to -4 for the special partitions)
    */
   public int mapDisplayPartitionToPartition(String descr)
   {
      int part = 0;

      // These three names are matched as fixed strings, while -4 is matched against whatever
      // description partition -4 currently has.
      if (descr.compareTo("Switchable-LPAR")==0) {
          part = -1;
      } else if (descr.compareTo("Switchable-IASP-IOP")==0) {
          part = -2;
      } else if (descr.compareTo("Switchable-AIX")==0) {
          part = -3;
      } else if (descr.equals(getPartition(Partition.UNASSIGNED_PARTITION).getDescription())) {
          part = -4;
      } else {
         // Display entries have the form "description - version" as built by
         // getDisplayPartitionList. Cutting at the last " - " keeps descriptions that contain " -
         // " themselves. A string without " - " makes substring throw
         // StringIndexOutOfBoundsException.
         String sub = descr.substring(0,descr.lastIndexOf(" - "));
         // When no description matches, the loop ends with part equal to getNumPartitions(), one
         // past the last partition.
         for (part=0; part<getNumPartitions(); part++) {
            Partition pp = getPartition(part);
            if (pp.getDescription().equals(sub))
               break;
         }
      }

      return part;
   }

   /**
    * The total number of drives must be updated when
    * a IOA is added in the a external tower.
    */
   public void fixupDiskIOAValues(PCICard p, Tower twr) {

      int totalDrivesAvailable = 0;
      int totalDrivesAvailableForExternalMedia = 0;
      int count = 0;

      for (int i=0; i<getNumTowers(); i++) {
         Tower t = getTower(i);
         int cnt = t.getNumSlotGroups();

         for (int j=0; j<cnt; j++) {

            SlotGroup grp = t.getSlotGroup(j);

            if (grp instanceof DriveBayGroup) {

               DriveBayGroup dbg = (DriveBayGroup)grp;
               PCICard attachedToIOA = dbg.getSupportingIOA();


               // The first case counts drives already used in non-Pearl towers whose bay IOA sits
               // in the same slot as p, when p is outside an EMB slot. The second case needs the
               // very same card, a Pearl drawer and an EMB slot, and charges the drives to
               // external media.
               if ((attachedToIOA!=null) &&
                   (p.equalsInSameSlot(attachedToIOA)) &&
                   (!getProperties().isPearlDrawer(t.getName())) &&
                   (!twr.isEMBSlot(p.getContainingSlot().getName()))
                  ) {
                  totalDrivesAvailable += (dbg.maxDrives - dbg.getDrivesAvailable());
                  count++;
               }
               else if ((attachedToIOA!= null) &&
                        (p.equals(attachedToIOA)) &&
                        (getProperties().isPearlDrawer(t.getName())) &&
                        (twr.isEMBSlot(p.getContainingSlot().getName())
                       )
                      ) {
                   totalDrivesAvailableForExternalMedia += (dbg.maxDrives - dbg.getDrivesAvailable());

                    SlotGroup x = dbg.getSlotGroupWithSameBus();
                    PartSlot ps = x.getSlot(0);
                    if (ps.getAssignedPart()!=null)
                        count++;
               }
            }
         }
      }

      // This runs before the subtractions below, so they apply to the drive values as left by
      // setIOADriveValue.
      twr.setIOADriveValue(this.getSystemTowerName(), p);

      // Subtract the drives already used in the drive bays controlled by this IOA.
      p.setDrivesAvailable(p.getDrivesAvailable() - totalDrivesAvailable);
      p.setDrivesAvailableForExtMedia(p.getDrivesAvailableForExtMedia() - totalDrivesAvailableForExternalMedia);
   }

   public String[] getDisplayPartitionList(Tower twr) {

       ArrayList parts = new ArrayList();
       int numPartitions = this.getNumPartitions();
       int numOS400Partitions = this.getTotalOS400Partition();

       // A switchable IASP tower offers only the switchable IASP entry and none of the numbered
       // partitions.
       if (twr.isSwIASPTwr()) {
           parts.add(getPartition(Partition.SwIASP).getDescription());
       } else {
         String towerName    = this.getSystemTowerName();

         // With a single partition, none of the switchable entries are offered.
         if (numPartitions!=1) {
            // Releases are compared as strings, so this only orders correctly for versions in the
            // same VxRyMz form.
            if ((getTower(0).getPrimaryPartitionRls().compareTo("V5R2M0") < 0)
                && !properties.isPSeriesSquadronsOrLaterSystem(towerName)
                && !getProperties().isExpTowerRunningi5OSforPSeries(twr.getName())
               )
               parts.add(getPartition(Partition.SwOS400).getDescription());
            else if (!getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()) ||
                      getProperties().isExpTowerRunningi5OSforPSeries(twr.getName())
                     ) {
               if (getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()) &&
                   numOS400Partitions > 1) {
                  parts.add(getPartition(Partition.SwOS400).getDescription());
                  parts.add(getPartition(Partition.SwIASP).getDescription());
               }
               else if (!getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()))
               {
                  parts.add(getPartition(Partition.SwOS400).getDescription());
                  parts.add(getPartition(Partition.SwIASP).getDescription());
               }
            }

            // The switchable AIX entry needs at least two AIX partitions to switch between.
            if (getProperties().isISeriesSquadronsSystemOrLater(towerName)) {
               int count=0;
               for (int p=0; p<numPartitions; p++) {
                  Partition pp = getPartition(p);
                  if (pp.isAixPartition()) count++;
               }
               if (count>1) parts.add(getPartition(Partition.SwAIX).getDescription());
            }
         }

         // Add nice description to partition list...
         //
         for (int p=0; p<this.getNumPartitions(); p++) {
            Partition pp = getPartition(p);

            // A partition is left out of the list only when this outer test holds and neither
            // inner test does. In every other case it is listed.
            if ((!isPSeriesSquadronsOrLaterSystem() && !getProperties().isPSeriesExpansionTower(twr.getName())) ||
                getProperties().isExpTowerRunningi5OSforPSeries(twr.getName()) ||
                getProperties().isOS400SupportedRelease(pp.getVersion())) {
               if (getProperties().isPSeriesSupportingi5OSExpTowers(getTower(0).getName()) &&
                   getProperties().isExpTowerRunningi5OSforPSeries(twr.getName()) &&
                   getProperties().isOS400SupportedRelease(pp.getVersion()))
               {
                  // The " - " separator here must match what mapDisplayPartitionToPartition splits
                  // on.
                  parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
               } else if (!isPSeriesSquadronsOrLaterSystem() ||
                          properties.isSynergySystem((this.getSystemTowerName()))) {
                  parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
               }
            } else {
               parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
            }
         }
      }

      return (String[])parts.toArray(new String[parts.size()]);
   }

   /**
    * Return the list of drive bays for this IOA card
    */
   public List<PartSlot> getDriveBaysControlledByDiskIOA(Part card) {

      Vector<PartSlot> thisCardsList = new Vector<PartSlot>();

      for (int tt=0; tt<this.getNumTowers(); tt++) {
         Tower twr = getTower(tt);

         for (int bp=0; bp<twr.getNumBackPlanes(); bp++) {
            Backplane backplanes = twr.getBackplane(bp);

            for (int s=0; s<backplanes.getNumSlots(); s++) {
               PartSlot sBay  = backplanes.getSlot(s);
               PartSlot slot  = sBay;
               Part att = slot.getSlotGroup().getSupportingIOA();

               // A Repeater card passes on to the IOA supporting its own slot group.
               if (att!=null && att instanceof Repeater) {
                  // Only one level of repeater is followed. slot is reset to the bay itself, so
                  // only the supporting IOA changes.
                  slot = att.getContainingSlot();
                  SlotGroup sg2 = slot.getContainingSlotGroup();
                  att = sg2.getSupportingIOA();
                  slot = sBay;
               }

               // The card is matched by identity, not equals. Bays reached through several
               // backplanes are added once, and slots that are not DriveBay instances are never
               // returned.
               if (att!=null && att==card && !thisCardsList.contains(sBay)) {
                    if (!(sBay instanceof DriveBay))
                        continue;
                    thisCardsList.add(sBay);
               }
            }
         }
      }

      return thisCardsList;
   }

   /**
    * Set infoProvider the InfoProvider instance
    * that will provide hardware info for this configuration.
    */
   @Override
   public void setInfoProvider(InfoProvider infoProvider)
   {
      this.infoProvider = infoProvider;
   }

   /**
    * @return the infoProvider for this configuration.
    */
   public InfoProvider getInfoProvider()
   {
      return infoProvider;
   }

   /**
    * Return total shared processors for all partitions
    *
    * @return a double with the total amount
    */
   public double getTotalSharedProcessors() {

      double cnt = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = getPartition(i);

         // Each share is rounded to 2 places before adding, and the sum is rounded again. This
         // keeps float drift such as 0.1 + 0.2 from showing as 0.30000000000000004.
         cnt += getRoundNum(p.getSharedProcessors(), 2);
      }

      return getRoundNum(cnt, 2);
   }

   /**
    * Return total dedicated processors for all partitions
    *
    * @return an int with the total amount
    */
   public int getTotalDedicatedProcessors() {

      int cnt = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = getPartition(i);
         int cd = p.getDedicatedProcessors();
         cnt += cd;
      }

      return cnt;
   }


   /**
    * Return the number of license required given a tower
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param tower Tower to be queried
    * @return a int with the number of license required
    */
   public static int getLicenses(Tower tower, Vector<Partition> parts, LPARConfigProperties properties, int sType) {
      return getLicenses(tower.getTotalProcessors(),
                         tower.getSystemTowerName(),
                         tower.getProcessorFeatureCode(),
                         parts, properties, sType);
   }

   /**
    * Return the number of license required
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param totalProcessors processors of the system
    * @param systemTowerName name of the system tower
    * @param procFCode processor feature code
    * @param parts partitions to count
    * @param properties configuration properties
    * @param sType license type: 111 i5/OS, 112 AIX, 113 Linux
    * @return a int with the number of license required
    */
   public static int getLicenses(int totalProcessors, String systemTowerName, String procFCode, Vector<Partition> parts, LPARConfigProperties properties, int sType) {

         // total starts as every processor in the system and ends as the processors left over.
         // Only partitions with pool type 0 are subtracted, and only when their idle-sharing value
         // is 0 or they run the requested license type. The second loop measures shared-pool use
         // against this remainder.
         double total = totalProcessors;

         for (int i=0; i<parts.size(); i++) {

            Partition p = parts.elementAt(i);
            String v = p.getVersion();
            if (v==null) v="";

            if (p.getProcessorPoolType() != Partition.DEDICATED) {
               continue;
            }

            boolean os400 = properties.isOS400SupportedRelease(v);
            boolean aix   = properties.isAixSupportedRelease(v) && !v.equals("I/O_Virtual_Server");
            boolean linux = properties.isLinuxSupportedRelease(v) && !v.equals("I/O_Virtual_Server");

            // A partition with idle-sharing value 0 frees no processors for any license type.
            // Otherwise only partitions of the requested type are removed.
            if (p.getM_shareDedicatedProcs_idle()==0 ||
                (sType==111 && os400) ||
                (sType==112 && aix)   ||
                (sType==113 && linux)) {

               // A desired value of 0 means unset, so the plain processor count is used instead.
               // The same fallback applies in the second loop.
               double amount = p.getDesiredProcessors();
               if (amount==0) amount = p.getProcessors();

               total -= amount;
            }
         }

         // If pool-type-0 partitions ask for more than the system has, clamp to 0. The uncapped
         // amounts and the overflow check below then see no free processors.
         if (total<0) total = 0;

         double work = 0;
         double mtotal = 0;
         for (int i=0; i<parts.size(); i++) {
            Partition p = parts.elementAt(i);

            String v = p.getVersion();
            // A partition with no version cannot match any license type. It still counted toward
            // total above, where a null version is read as "".
            if (v==null || v.length()==0) {
               continue;
            }

            if ((sType==112 && properties.isAixSupportedRelease(v) && !v.equals("I/O_Virtual_Server")) ||
                (sType==111 && properties.isOS400SupportedRelease(v)) ||
                (sType==113 && properties.isLinuxSupportedRelease(v) && !v.equals("I/O_Virtual_Server"))) {

               // Only pool type 1 counts as shared-pool use in work. A pool-type-0 partition of
               // the right type adds to mtotal alone.
               boolean status1  = (p.getProcessorPoolType()==Partition.SHARED);
               boolean status2  = (p.getM_uncappedType()==Partition.UNCAPPED);

               double amount = p.getDesiredProcessors();
               if (amount==0) amount = p.getProcessors();

               if (status1 && status2) {
                  // Shared pool uncapped: the free processors, limited by the virtual processors
                  amount = total;

                  // The limit is the desired virtual processors, falling back to the uncapped
                  // maximum. A limit of 0 means the partition may take all of total.
                  double uncapMax = p.getDesiredVirtualProcessors();
                  if (uncapMax==0) uncapMax = p.getM_uncappedMax();

                  if (uncapMax!=0 && uncapMax<total)
                     amount=uncapMax;

                  work += amount;

               } else if (status1) {
                  work += amount;
               }
               mtotal += amount;
            }
         }

         // Shared pool usage beyond the free processors is not counted
         if (work > total) {
            mtotal -= (work-total);
         }

         // Worked example: 8 processors, and a matching pool-0 partition wanting 2 leaves total 6.
         // Then add an uncapped shared partition limited to 4 and a capped shared one wanting 3.
         // work is 7 and mtotal is 9; the excess over 6 is 1, so mtotal becomes 8 and the result
         // is 8 licenses.
         int tot = roundUpDouble(mtotal - 0.001);

         // Never more licenses than processors
         if (tot>totalProcessors) tot = totalProcessors;

         // This floor is applied after the cap on totalProcessors, so for type 111 on these
         // systems the result can exceed the processor count.
         if (sType == 111 && properties.isISeriesSquadronsSystem(systemTowerName)) {
            int nwayMin = properties.getProcessorFeatureCodeNwayMinimum(procFCode);
            int nway = properties.getProcessorFeatureCodeNway(procFCode);

            int nwayLic = properties.getMinLicenseCalcDependingOnProcessor(nwayMin, nway);

            if (nwayLic > tot) {
               tot = nwayLic;
            }
         }

         return tot;
   }

   /**
    * Return the total number of licenses for the partitions of the given type
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param sType license type: 111 i5/OS, 112 AIX, 113 Linux
    * @return a int with the number of license required
    */
   public int getTotalRequiredLicense(int sType) {
      // Tower 0 is taken as the system tower for processor count, name and feature code.
      int tot = getLicenses(this.getTower(0), partitions, getProperties(), sType);

      return tot;
   }

   public double getRoundNum(double val, int count) {
     double mult = 1;
     while (count-->0) mult *= 10;
     // count 2 gives mult 100, so 2.456 becomes 2.46. A count of 0 or less rounds to a whole
     // number.
     val = Math.round(val*mult)/mult;
     return val;
   }

   public boolean haveUncappedMaxSet() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = partitions.elementAt(p);

       // Only uncapped type 1 counts here. Type 0 is the case getLicenses treats as limited by
       // virtual processors.
       if (pp.getM_uncappedType()==1) {
         sw = true;
         break;
       }
     }
     return sw;
   }

   public static int roundUpDouble(double val) {
     // The Java % operator keeps the sign, so a negative value has a fraction of 0 or less and
     // truncates toward zero. -0.5 gives 0, 4.1 gives 5 and 4.0 gives 4.
     double rval = (val%1);
     double tval = (val - rval);
     if (rval>0) tval++;
     return ((int)tval);
   }

   /**
    * Return an instance of ControllingIOA.class based on drive group and IOA
    */
   public ControllingIOA getExistingControllingIOA(Tower tower, DriveBayGroup dbg) {

      PCICard ioaAssignedToDbg = dbg.getIOAIfActiveDBDrive();

      if (ioaAssignedToDbg!=null)
         return new ControllingIOA(tower, ioaAssignedToDbg, this);
      return null;
   }

   public ControllingIOA[] getIOAAvailablePartitionList(Tower tower, DriveBayGroup dbg) {
      return getIOAAvailablePartitionList(tower, dbg, false);
   }

   public ControllingIOA[] getIOAAvailablePartitionList(Tower tower, DriveBayGroup dbg, boolean addCurrentlyAssociatedDisk) {

      List list = new ArrayList();

      PCICard ioaAssignedToDbg = dbg.getIOAIfActiveDBDrive();

      if (ioaAssignedToDbg!=null)
         list.add(new ControllingIOA(tower, ioaAssignedToDbg, this));
      else if (properties.isExtMediaDrawer(tower.getName())) {
         // List is populated from media drawer
         PartSlot ps = dbg.getSlot(dbg.getFirstSlotIndex());
         // An external media drawer with no active IOA returns the drawer's own list and skips the
         // scan of the tower below.
         return tower.getMediaDrawerSupportingDiskIOA(ps);
      }

      // The IOA already assigned is always first in the list. Other candidates are scanned only
      // when none is assigned, or when the caller asks for them as well.
      if (ioaAssignedToDbg==null || addCurrentlyAssociatedDisk) {
         for (Part p : tower.getAllParts()) {
            PartSlot ps = p.getContainingSlot();
            SlotGroup sg = ps.getContainingSlotGroup();

            // The cast below expects every part accepted by isIOADisk to be a PCICard.
            if (p==null || isIOADisk(p.getName(), sg.getAssignedPartition())==false)
               continue;

            PCICard suppIOA = (PCICard)p;
            if (tower.isOkForControllingIOA(sg, ps, suppIOA, dbg, null)) {
               // The assigned IOA is never added twice. An IOA with no free connector is offered
               // only on a Tower_580X that holds a Disk.
               if ((suppIOA==ioaAssignedToDbg) || !suppIOA.hasFreeConnector()) {
                  if (suppIOA!=ioaAssignedToDbg && tower instanceof Tower_580X && tower.contains(Disk.class))
                     list.add(new ControllingIOA(tower, suppIOA, this));
               } else
                  list.add(new ControllingIOA(tower, suppIOA, this));
            }
         }
      }

      return (ControllingIOA[])list.toArray(new ControllingIOA[list.size()]);
   }

   public String getFirstSaveVersion() { return firstSaveVersion; }
   public String getLastSaveVersion()  { return lastSaveVersion; }
   public void   setFirstSaveVersion(String version) { firstSaveVersion = version; }

   public String getCurrentVersion() { return currentVersion; }

   public boolean hasAixPartition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = partitions.elementAt(p);
       if (pp.isAixPartition()) {
         sw = true;
         break;
       }
     }
     return sw;
   }

   public boolean hasLinuxPartition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
         Partition pp = partitions.elementAt(p);
         // A VIOS partition only counts as Linux on an OpenPower system.
         if (pp.isLinux() && !(pp.getVersion().equals("I/O_Virtual_Server") && !properties.isOpenPowerSystem(getSystemTowerName()))) {
             sw = true;
             break;
         }
     }
     return sw;
   }


   public boolean hasOS400Partition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = partitions.elementAt(p);
       if (properties.isOS400SupportedRelease(pp.getVersion())) {
         sw = true;
         break;
       }
     }
     return sw;
   }


   /**
    * Check to see if the Virtual IO Partition exists
    * @return boolean True if a VIOS exists
    */
   public boolean hasVIOSPartition() {
      boolean sw = false;
      for (int p=0; p<partitions.size(); p++) {
         if (partitions.elementAt(p).getVersion().equals("I/O_Virtual_Server")) {
            sw = true;
            break;
         }
      }
      return sw;
   }

   /**
    * Returns if a part number is assigned to any tower of this configuration.
    * @param p  string with part number
    * @return boolean true if yes, false otherwise
    */
   public boolean contains(String p) {
      boolean status = false;

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               if (feat.getName().equals(p)) {
                  status = true;
                  // This only ends the slot loop. The outer loops keep running, but status cannot
                  // go back to false.
                  break;
               }
            }
         }
      }

      return status;
   }

   /**
    * Returns the enabled features found in the towers.
    * @param feat1  feature names to look for
    * @return the names of the features found, once per occurrence
    */
   public String[] numFeatures(String[] feat1) {
      Vector<String> features = new Vector<String>();

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               String name = feat.getName();

               // A name repeated in feat1 is still counted once per slot, and disabled parts are
               // not counted at all.
               for (int i=0; i<feat1.length; i++) {
                  if (name.equals(feat1[i])) {
                     if (feat.isDisabled()) {
                        break;
                     }
                     features.addElement(name);
                     break;
                  }
               }
            }
         }
      }

      return features.toArray(new String[0]);
   }

   /**
    * Returns the enabled features found in the towers.
    * @param feat1  feature names to look for
    * @param excludedTowers names of the towers to skip
    * @return the names of the features found, once per occurrence
    */
   public String[] numFeatures(String[] feat1, Vector<String> excludedTowers) {
      Vector<String> features = new Vector<String>();

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         // Towers are skipped by exact name match.
         if (excludedTowers.contains(twr.getName()))
            continue;

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               String name = feat.getName();

               for (int i=0; i<feat1.length; i++) {
                  if (name.equals(feat1[i])) {
                     if(feat.isDisabled())
                        break;
                     features.addElement(name);
                     break;
                  }
               }
            }
         }
      }

      return features.toArray(new String[0]);
   }

   /**
    * Returns the processors of all i5/OS partitions, rounded up.
    * @return int with the number of processors
    */
   public int getI5OnPSeriesFeature() {
      int cnt = 0;
      // The sum is a float. The later subtraction of 0.00001 keeps a whole total such as 4.0 at 4.
      // Plain processor counts are used here, not desired ones.
      float numProc = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = partitions.elementAt(i);
         float num = p.getProcessors();
         String v  = p.getVersion();

         if (getProperties().isOS400SupportedRelease(v)) {
            numProc += num;
         }
      }

      // Round up values like 4.1 to the next whole processor
      return roundUpDouble((float)(numProc - 0.00001));
   }

   /**
    * This call will set the correct i5OS feature code for all the
    * partitions.
    */
   public void setPartitionFeatureCodes() {

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {

         Partition  p = getPartition(i);
         LPARConfigProperties sp = getProperties();

         String featureCode = sp.getCorrectFeatureCode(p.getVersion(), getSystemTowerName());
         p.setFeatureCode(featureCode);
      }
   }

   public Vector<TowerGroup> getTowerGroups() { return towerGroups; }

   /**
    * Checks that no assigned part in any tower belongs to the given partition
    * @param partition partition number to test
    * @return boolean
    */
   public boolean isRemoveablePartition(int partition) throws ConfigException {

      boolean removePartition = true;

      for (int id=0; id<getNumTowers(); id++) {
         Tower twr = getTower(id);
         for (int p=0; p<twr.getNumSlotGroups(); p++) {
            SlotGroup sg = twr.getSlotGroup(p);

            int slotDefaultPartition = sg.getAssignedPartition();

            for (int slot=0; slot<sg.getNumSlots(); slot++) {
               PartSlot ps = sg.getSlot(slot);
               if (ps.getAssignedPart()==null)
                  continue;

               int whichPartition = slotDefaultPartition;

               // -98 is skipped; any value but -99 overrides the slot group's partition
               int part = ps.getSlotPartitionAssignment();

               // -98 leaves the slot out of the check entirely. -99 means the slot follows its
               // slot group's partition.
               if (part == -98) {
                  continue;
               } else if (part != -99) {
                  whichPartition = part;
               }

               // Empty slots never block removal. Any one assigned part in the partition is enough
               // to refuse.
               if (whichPartition==partition)
                  return false;
            }
         }
      }

      return removePartition;
   }

   public int getTotalAIXPartition() {
      int cnt=0;

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isAixSupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public int getTotalOS400Partition() {
      int cnt=0;

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isOS400SupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public int getTotalLinuxPartition() {
      int cnt=0;
      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isLinuxSupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public void replaceSystemTower(Tower twr, int pos) {
      try {
         // Vector.setElementAt throws ArrayIndexOutOfBoundsException for a pos at or beyond the
         // size. That exception is rethrown as a RuntimeException naming this configuration.
         towers.setElementAt(twr, pos);
      } catch (Exception e) {
         throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
      }
   }

   public String getSystemTowerName() {
       if (getTower(0)==null)
           return null;
       return getSystemTower().getName();
   }

   public TowerBase getSystemTower() {
       Tower tg    = getTower(0);
       if (tg==null)
           return null;
       TowerGroup tb    = tg.getTowerGroup();
       // When tower 0 belongs to a tower group, the group stands for the system, so
       // getSystemTowerName returns the group's name.
       TowerBase  twr = (tb==null)?tg:tb;

       return twr;
   }

   // Returns the first IO tower; for the listed models this is the second tower.
   //
   public Tower getFirstIOTower() {
       Tower tower = getTower(0);

       if(tower != null &&
          (tower.getNameInternal().equals("9406_595") ||
           tower.getNameInternal().equals("9119_590") ||
           tower.getNameInternal().equals("9119_595") ||
           tower.getNameInternal().equals("9119_FHA") ||
           tower.getNameInternal().equals("9119_FHB")))
       {
           // For these models tower 0 holds no IO of its own in this configuration, so tower 1 is
           // used.
           tower = getTower(1);
       }
       return tower;
   }
  
  /**
   * Returns the tower's default partition if this setup already ran for it. Otherwise it returns
   * the index of the first iSeries partition, or 0 when none is found or the tower name equals the
   * system tower name.
   */
  private int p5WithiSeriesExpansionTowerSetup(Tower expTower)
  {
    if (expTower.didSetP5WithISeriesPartitions())
    {
      return expTower.getDefaultPartition();
    }
    
    String iSeriesModel = getSystemTowerName();
    String expPkgName = expTower.getName();
    
    int iSeriesPartition = 0;
    
    // If this is an iSeries-only expansion tower, leave defaults as-is.
    if (iSeriesModel != null && !iSeriesModel.equals(expPkgName))
    {
      // Find the first iSeries partition.
      int numPartitions;
      int partitionIndex;

      numPartitions = getNumPartitions();
      for(partitionIndex = 0; partitionIndex < numPartitions; partitionIndex++)
      {
        if (getPartition(partitionIndex).isiSeries())
        {
          // The not-found value is also 0, so an iSeries partition at index 0 is treated the same
          // as none found and no slot is realigned.
          iSeriesPartition = partitionIndex;
          break;
        }
      }
    }
    
    // Only if an i5 partition has been found.
    if (iSeriesPartition > 0)
    {
      // For each slot group
      int numSlotGroups, slotGroupIndex, numSlots, slotIndex;
      SlotGroup slotGroup;
      PartSlot slot;
      int slotPartitionAssignment;
      Partition slotPartition;
      numSlotGroups = expTower.getNumSlotGroups();
      for (slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++)
      {
        slotGroup = expTower.getSlotGroup(slotGroupIndex);
        numSlots = slotGroup.getNumSlots();
        
        // Align the slot group to iSeries
        if ( !getPartition(slotGroup.getAssignedPartition()).isiSeriesAny() )
        {
          slotGroup.setAssignedPartition(iSeriesPartition);
        }

        // Check each slot 
        for (slotIndex = 0; slotIndex < numSlots; slotIndex++)
        {
          slot = slotGroup.getSlot(slotIndex);
          slotPartitionAssignment = slot.getSlotPartitionAssignment();
          slotPartition = getPartition(slotPartitionAssignment);
          
          // If a slot is assigned to a partition that is not iSeries, change the partition.
          if (slotPartitionAssignment != -98
              && slotPartitionAssignment != -99
              && !slotPartition.isiSeriesAny())
          {
            slot.setSlotPartitionAssignment(iSeriesPartition);
          }
        }
      }
    }
    return iSeriesPartition;
  }

  private void applyModelSpecificFinalSettings() throws ConfigException
  {
    // The first IO tower applies the final changes to the new configuration.
    Tower tower0 = getFirstIOTower();
    // getFirstIOTower must return a tower; a configuration without one fails here with a
    // NullPointerException.
    tower0.applyFinalChangesToNewConfiguration();
  }

  // Moves the embedded slots of the system tower (and of the other towers in its
  // tower group) out of iSeries partitions into the first partition that is not iSeries.
  private void embIDESetup()
  {
    String systemModelName = getSystemTowerName();
    String P5_embIDE1 = null;
    String P5_embIDE2 = null;
    String P5_embIDEGroup = null;
    
    if(systemModelName.equals("9406_520") || systemModelName.equals("9405_520")
        || systemModelName.equals("9406_550") || systemModelName.equals("9407_515")
        || systemModelName.equals("9406_525"))
    {
      P5_embIDE1 = "T12";
      P5_embIDEGroup = "P4D3";
    }
     else if (systemModelName.equals("9406_570"))
    {
      P5_embIDE1 = "T15";
      P5_embIDE2 = "T14";
    }

    if (P5_embIDE1 == null)
    {
      return; // Nothing to do.
    }

    try
    {
      int numPartitions = partitions.size();
      int OS400_pnum = -99;
      Partition partition = null;
      // Find the first partition that is not iSeries.
      for (int p = 0; p < numPartitions; p++)
      {
        // After the break, partition still refers to the partition found, and the group conversion
        // below relies on this. When no partition matches, OS400_pnum stays -99 and nothing is
        // moved.
        partition = partitions.elementAt(p);
        if (!partition.isiSeriesAny())
        {
          OS400_pnum = p;
          break;
        }
      }
      
      // Move the embedded slots assigned to iSeries partitions to that partition.
      if (OS400_pnum != -99)
      {
        Tower tower = getTower(0);  

        TowerGroup tGroup = tower.getTowerGroup();
        int towerIndex = 0;

        // For all possible towers
        do
        {
          // For all possible slots
          for (int i = 0; i < 2; i++)
          {
            String embidename = null;
            if (systemModelName.equals("9406_520") || systemModelName.equals("9405_520")
              || systemModelName.equals("9406_550") || systemModelName.equals("9407_515")
              || systemModelName.equals("9406_525") 
              || systemModelName.equals("9406_570"))
            {
              // For the 520-family models P5_embIDE2 is null, so only one slot is handled; for
              // 9406_570 both T15 and T14 are handled.
              embidename = (i == 0 ? P5_embIDE1 : P5_embIDE2);
            }
     
            if (embidename != null)
            {
              // The slot must exist in every tower visited; a null here surfaces as the
              // RuntimeException thrown below.
              PartSlot slot = tower.getSlotByName(embidename, null);
              int assign12 = slot.getSlotPartitionAssignment();

              // For an assignment of -99 the slot group's partition is examined and changed
              // instead of the slot's.
              if (assign12 != -99)
              {
                if( getPartition(assign12).isiSeriesAny())
                {
                  slot.setSlotPartitionAssignment(OS400_pnum);
                }
              }
              else
              {
                SlotGroup slotGroup = tower.getSlotGroup(embidename, null);
                int assignPart = slotGroup.getAssignedPartition();
                if (getPartition(assignPart).isiSeriesAny())
                {
                  slotGroup.setAssignedPartition(OS400_pnum);
                 
                  // Convert the slot group to match the operating system of the new partition.
                  if (partition != null && partition.isLinux() && slotGroup instanceof AIXSlotGroup)
                  {
                    // The converted group replaces the original in the tower, so the group's type
                    // follows the operating system of the new partition.
                    tower.replaceSlotGroup(slotGroup, (LinuxSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                  }
                  if (slotGroup instanceof PCISlotGroup)
                  {
                    if (partition != null && partition.isAixPartition())
                    {
                       tower.replaceSlotGroup(slotGroup, (AIXSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                    }
                    else if (partition != null && partition.isLinux())
                    {
                       tower.replaceSlotGroup(slotGroup, (LinuxSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                    }
                  }

                }
                
                // The extra slot group is given the new partition whatever its current partition
                // is, and only on the first pass and only for the models that set a group name.
                if (P5_embIDEGroup != null && i == 0)
                {
                  SlotGroup slotGroup2 = tower.getSlotGroup(P5_embIDEGroup, null);
                  slotGroup2.setAssignedPartition(OS400_pnum);
                }
              }
            }
          } 
          // Go on with the next tower of the tower group, if any
          tower = null;
          if (tGroup != null)
          {
            // The index is incremented before the lookup, so group entries from index 1 on follow
            // the first pass over tower 0. Without a tower group the loop ends after one pass.
            towerIndex++;
            if (towerIndex < tGroup.getNumTowers())
            {
              tower = tGroup.getTower(towerIndex);
            }
          }
        }
        while (tower != null);
      }
    }
    catch (Exception e)
    {
      // Every failure in the setup, checked or not, reaches commit() callers as an unchecked
      // RuntimeException that carries only the text of the original exception.
      throw new RuntimeException("Internal error in LPARConfig : " +
                                  e.toString());
    }
  }

  /**
   * Applies the final internal settings of the configuration
   * before it is committed.
   **/
  @Override
  public void commit() throws ConfigException
  {
    // Runs before the model-specific step, so the first IO tower's final changes see the embedded
    // slots already moved.
    embIDESetup();
    applyModelSpecificFinalSettings();
  }
  
  /**
   * Sets the last save version.
   * 
   * @param s
   *          the last save version to be set.
   */
  public void setLastSaveVersion(String s)
  {
    lastSaveVersion = s;
  }

  /**
   * Sets the system name.
   * 
   * @param s
   *          the system name to be set.
   */
  public void setSystemName(String s)
  {
    systemName_ = s;
  }

  /**
   * Returns the system name.
   * 
   * @return systemName_
   */
  public String getSystemName()
  {
    return systemName_;
  }

  /**
   * Sets the system description.
   * 
   * @param s
   *          the systemDescription_ to be set.
   */
  public void setSystemDescription(String s)
  {
    systemDescription_ = s;
  }

  /**
   * Returns the system description.
   * 
   * @return systemDescription_ the system description.
   */
  public String getSystemDescription()
  {
    return systemDescription_;
  }

  /**
   * Sets the quantity of systems; values below 1 are set to 1.
   * 
   * @param systemQuantity
   *          the systemQuantity to be set.
   */
  public void setSystemQuantity(int systemQuantity)
  {
    // For example 0 or -3 are stored as 1.
    if (systemQuantity < 1)
    {
      systemQuantity_ = 1;
    }
    else
    {
      systemQuantity_ = systemQuantity;
    }
  }

  /**
   * Returns the quantity of systems.
   * 
   * @return systemQuantity_
   *          the system quantity.
   */
  public int getSystemQuantity()
  {
    return systemQuantity_;
  }

  /**
   * Sets the action chosen in the wizard.
   * 
   * @param i
   *          the wizardAction to be set.
   */
  public void setWizardAction(int i)
  {
    wizardAction_ = i;
  }
  
  /**
   * Returns the action chosen in the wizard.
   * 
   * @return wizardAction
   */
  public int getWizardAction()
  {
    return wizardAction_;
  }


  /**
   * Method to remove a DiskIOA connected to a bus connector from
   * its current slot
   * 
   * @param tower
   *          the tower with the slot group with the card being 
   *          removed
   * @param slotGroup
   *          the slot group the card is being removed from
   * @param bus
   *          the slot where the DiskIOA is
   * 
   * @returns a ConfigException, which can be null
   */
  public ConfigException removeControllingDiskIOAFromSlotGroup(Tower tower, 
      SlotGroup slotGroup, PartSlot bus) 
    throws ConfigException
  {
    ValidaterSet validaters = new ValidaterSet();
    ApplicationContext context = ApplicationContext.getInstance();
    ValidaterFactory factory = context.getValidaterFactory();
    Validater removeDiskIOAFromSlotCheck = factory.getValidaterInstance(ValidaterNames.REMOVE_DISKIOA_FROM_SLOT_CHECK);
    validaters.addValidater(removeDiskIOAFromSlotCheck);
    String busName = bus.getName();
    String ssName = bus.getContainingBackplane().getName();
    int slotIndex = 0;
    
    slotIndex = tower.getSlotGroupIndex(busName, ssName);
    // Validation runs before any change, so an exception from it leaves the slot group as it was.
    validaters.validate(this, getTowerIndex(tower), 0, slotIndex, null);
    PCICard diskIOA = slotGroup.getSupportingIOA();
    if (diskIOA != null)
    {
      // The internal connector is released only for towers that are not external media drawers;
      // the slot group is reset in both cases.
      if (!getProperties().isExtMediaDrawer(tower.getName()))
      {
        diskIOA.releaseInternalConnector();
      }
      slotGroup.setAssignedPartition(0);
      slotGroup.setSupportingIOA(null);
      slotGroup.setSupportingDiskIOATower(null);
      slotGroup.setSupportingDiskIOATowerSlot(null);
    }
    // Always null; failures come as exceptions.
    return null;
  }

  /**
   * Method to add a DiskIOA connected to a slot group
   * to an open connector in a switchable slot.
   * 
   * @param controllingIOA
   *          an Object containing the information about the 
   *          DiskIOA we want to attach to the bus, or "REMOVE".
   *          It can be of the following types:
   *             - a string describing the controlling IOA
   *               (see getControlingDiskIOAFromString)
   *             - a ControllingIOA
   * @param tower
   *          the tower with the slot group with the card being attached
   * @param slot
   *          the slot the controlling IOA is changed for
   * 
   * @throws ConfigException
   */
  @Override
  public ConfigException changeControllingDiskIOA(Object controllingIOA, Tower tower, PartSlot slot) 
    throws ConfigException
  {
    ControllingIOA controllingIOAObj = null;
    // controllingIOA must not be null. "REMOVE" leaves controllingIOAObj null, and that null is
    // what the tower receives.
    if (!controllingIOA.equals("REMOVE"))
    {
      if (controllingIOA instanceof String)
      {
        // Look up the IOA described by the string
        PCICard part = (PCICard) getControlingDiskIOAFromString((String) controllingIOA, tower);
        controllingIOAObj = new ControllingIOA(tower, part, this);
      }
  
      // meaning we got a ControllingIOA object
      else if (!(controllingIOA instanceof String))
      {
        // Any object other than a String must be a ControllingIOA, or the cast throws
        // ClassCastException.
        controllingIOAObj = (ControllingIOA) controllingIOA;
      }
    }
    tower.changeControllingDiskIOA(controllingIOAObj, slot);
    return null;
  }
  
  /**
   * This method sets a controller part in a switchable slot after
   * validating it with the controller SSD and switchable checks.
   * 
   * @param controllingIOA
   *          an Object containing the information about the 
   *          DiskIOA we want to attach to the bus, or "REMOVE".
   *          It can be of the following types:
   *             - a string describing the controlling IOA
   *               (see getControlingDiskIOAFromString)
   *             - a ControllingIOA
   * @param tower
   *          the tower with the slot group with the card being attached
   * @param slotName
   *          the name of the slot we want to put the device/drive/card in
   * @throws ConfigException
   */
  public ConfigException attachController(Object controllingIOA, Tower tower, String slotName) 
    throws ConfigException
  { 
    PartSlot busSlot = tower.getSlotByName(slotName, null);
    
    ControllingIOA controllingIOAObj = null;

    // Validate both for ControllerSSDCheck and ControllerSwitchableValidat
    ValidaterSet validaterSet = new ValidaterSet();
    ValidaterFactory factory = ApplicationContext.getInstance().getValidaterFactory();
    Validater ctrlSSDCheck = factory.getValidaterInstance(ValidaterNames.SET_CONTROLLER_SSD_CHECK);
    Validater switchableValidat = factory.getValidaterInstance(ValidaterNames.SET_CONTROLLER_SWITCHABLE_CHECKS);
    validaterSet.addValidater(ctrlSSDCheck);
    validaterSet.addValidater(switchableValidat);
    
    if (!controllingIOA.equals("REMOVE"))
    { 
      // meaning we got a String object that points to the IOA
      if (controllingIOA instanceof String)
      {
        // Look up the IOA described by the string
        PCICard part = (PCICard) getControlingDiskIOAFromString((String) controllingIOA, tower);
        controllingIOAObj = new ControllingIOA(tower, part, this);
      }
  
      // meaning we got a ControllingIOA object
      else if (!(controllingIOA instanceof String))
      {
        controllingIOAObj = (ControllingIOA) controllingIOA;
      }
    }

    PCICard supportingIOA = null;
    if(controllingIOAObj != null)
     supportingIOA = controllingIOAObj.getIOA();
    // For "REMOVE" the validators get a null IOA; the tower is changed only after validation has
    // returned.
    validaterSet.validate(this, supportingIOA, busSlot);

    tower.changeControllingDiskIOA(controllingIOAObj, busSlot);
    
    return null;
  }
  
  /**
   * Method to find the part objects. Given a string that contains
   * the name and location of a part, find the part object that exists
   * already in a slot in this tower or another tower of the configuration.
   * 
   * @param iOAString
   *          the string containing the name of the part up to the first "-",
   *          then the slot name, optionally followed by "\" and the slot group
   *          name, up to the first space; the tower description may follow
   *          the last "\".
   * @param tower
   *          the tower used when the string holds no tower description
   * @return PART
   *          the part we found or NULL if we couldn't find anything
   */
  public Part getControlingDiskIOAFromString(String iOAString, Tower tower)
  {
    if (iOAString == null)
    {
      return null;
    }

    int index = -1;
    String partName = null;
    String slotGroupName1 = null;
    String slotGroupName;
    String slotName;

    // 1- We parse the string to find used delimiters such as "-" or "\"
    index = iOAString.indexOf("-");
    // Worked example: for "CARD-C2\DB1 x\T1" the first "-" is at 4, the first space at 11 and the
    // backslashes at 7 and 13. This gives part "CARD", slot "C2", slot group "DB1" and tower text
    // "T1". The string must hold a "-", then a space after it. The first backslash, if any, must
    // come before that space; otherwise substring throws StringIndexOutOfBoundsException.
    int index2 = iOAString.indexOf(" ");
    int index3 = iOAString.lastIndexOf("\\");
    int index4 = iOAString.indexOf("\\");

    // 2- We find the name of the part without extra info such as its index
    partName = iOAString.substring(0, index);

    // 3- We find the slot name and the slot group name
    if (index4 == -1)
    {
      slotName = iOAString.substring(index + 1, index2);
    }
    else
    {
      slotName = iOAString.substring(index + 1, index4);
      slotGroupName1 = iOAString.substring(index4 + 1, index2);
    }

    // 4- We find the tower the part is in 
    if (index3 == -1)
    {
      // From here on slotGroupName holds text to find in a tower description; the slot group name
      // is kept in slotGroupName1.
      slotGroupName = tower.getDescription();
    }
    else
    {
      // With a single backslash the first and last backslash are the same one, so the tower text
      // takes in the slot group as well: "CARD-C2\DB1 x" searches the towers for "DB1 x".
      slotGroupName = iOAString.substring(index3 + 1);
    }

    // 5- We search the part by its name, its slot and its tower
    return getIOAFromTower(partName, slotName, slotGroupName, slotGroupName1);
  }
  
  /**
   * We find the part object of the DiskIOA given its
   * name, the slot it is sitting on and the tower it is in.
   * 
   * @param partName
   *          the name of the DiskIOA
   * @param slotName
   *          the slot name where the DiskIOA is
   * @param towerNickName
   *          text contained in the description of the tower where the slot is
   * @param ssGrpName
   *          the name of the slot group, can be null
   * 
   * @return an Object of type PART with the DiskIOA object or NULL if
   *         the DiskIOA doesn't exist in the configuration
   */
  private Part getIOAFromTower(String partName, String slotName, String towerNickName, 
      String ssGrpName)
  {
    int index_super = 0;
    
    for (index_super = 0; index_super < this.getNumTowers(); index_super++)
    {
      Tower tower = getTower(index_super);
      // The description is matched with contains, and the first tower in index order wins, so "T1"
      // also matches a tower described as "T10".
      if (tower != null && tower.getDescription().contains(towerNickName))
      {
        SlotGroup ssGrp = tower.getSlotGroup(slotName, ssGrpName);
        if (ssGrp != null)
        { 
          PartSlot slot = ssGrp.getSlot(slotName);
          if (slot != null)
          {
            Part ioa = slot.getAssignedPart();
            if (ioa != null && ioa.getName().equals(partName))
            {
              return ioa;
            }
          }
        }
      }
    } 
    return null;
  }

  
  /**
   * This method returns a list of cards that can be used in the given
   * slot as a controlling IOA, i.e. cards with a free connector, no paired
   * card and support for the given cable type and release.
   * 
   * @param busSlot
   *          the switchable slot where we need to connect a controlling IOA
   * @param CableType
   *          the cable type the controlling IOA must support
   * @return an array of ControllingIOA objects
   */
  public ControllingIOA[] getLucidSupportingSlots(PartSlot busSlot, String CableType)
  {
    LPARConfigProperties lucidProps = LPARConfigProperties.getProperties();
    Vector<ControllingIOA> suppCompatibleSlots = new Vector<ControllingIOA>();
    
    Tower iTower;
    int isiSeries1815 = 0;

    int numTowers = getNumTowers();
    for (int i = 0; i < numTowers; i++)
    {
      iTower = getTower(i); 
      // Only MMA towers, or any tower of an MMB or MHB system, are searched
      if(iTower instanceof Tower_xMMA || getSystemTowerName().equals("9117_MMB")
          || getSystemTowerName().equals("9179_MHB"))
      {
  
        SlotGroup slotGroup;
       
        for (int sg = 0; sg < iTower.getNumSlotGroups(); sg++)
        {
          slotGroup = iTower.getSlotGroup(sg);
  
          // Get the number of slots
          for (int s = 0; s < slotGroup.getNumSlots(); s++)
          {
            PartSlot slot = slotGroup.getSlot(s);
    
            // if the slot is booked by another slot group, don't take it into account  
            if (slotGroup.getAssignedPartition(slot) != -98)
            {
              Part part = slot.getAssignedPart();
    
              // If there's a part in the slot
              if (part != null)
              {
                // The flag is reset for each part and set if any part anywhere in its controllee
                // tree is named "1815".
                isiSeries1815 = 0;
                for (Part ctrlPart : Part.flattenControlleePartList(part.getRecursiveControlleePartList()))
                {
                  if(ctrlPart.getName().equals("1815"))
                  {
                    isiSeries1815 = 1;
                  }
                }
                if (part instanceof PCICard)
                {
                    // The release check uses the partition the card's slot actually belongs to; an
                    // unassigned partition passes without it.
                    Partition p = getPartition(part.getContainingSlot().getActualPartition());
                    // If the card has available connectors
                    if ( ((PCICard)part).hasFreeConnector() && 
                         ((PCICard) part).getPairedPCICard() == null &&
                         lucidProps.isCableSupportedByIOA(part.getName(),CableType) &&
                         (lucidProps.isReleaseSupportedForPart(CableType, p.getVersion()) ||
                          p.isUnassigned()) &&
                        isiSeries1815 == 0)
                    {
                      ControllingIOA addCTRLPart = new ControllingIOA( iTower, (PCICard)part, this );
                      
                      // The same-tower flag is only ever cleared here, never set, so cards in
                      // another tower than the bus slot are marked.
                      if(part.getContainingTower() != busSlot.getContainingTower())
                        addCTRLPart.setInSameTower(false);
                      suppCompatibleSlots.addElement(addCTRLPart); 
                    }
                    // A card controlling an 1815 is only offered when it already
                    // supports the slot group of the given slot
                    else if (isiSeries1815 != 0 && busSlot.getContainingSlotGroup().getSupportingIOA() != null &&
                         busSlot.getContainingSlotGroup().getSupportingIOA().equals(part)) 
                    {
                      ControllingIOA addCTRLPart = new ControllingIOA( iTower, (PCICard)part, this );
                      
                      if(part.getContainingTower() != busSlot.getContainingTower())
                        addCTRLPart.setInSameTower(false);
                      suppCompatibleSlots.addElement(addCTRLPart); 
                    }
                }
              }
            }   
          }
        }
      }
    }
    // The array keeps search order: towers, then slot groups, then slots by index.
    return suppCompatibleSlots.toArray(new ControllingIOA[suppCompatibleSlots.size()]);
  }
  
  /**
   * Sets the partition number of the slot groups of the media drawers
   * (Buck and Pearl drawers) that are supported by the given part.
   * 
   * @param supportingPart
   *          the part supporting the media drawer
   * @param newPartition
   *          the partition we are setting the drawer to.
   */
  private void changeMediaDrawerPartitionNumber(Part supportingPart, int newPartition)
  {
    if (supportingPart != null)
    {
      if (supportingPart.isReferenceTowerOwned())
      {
        // Elements are cast to String, so the reference tower list must hold only strings. Towers
        // are matched by exact description against the trimmed entry.
        Vector refTowers = supportingPart.getReferenceTowerList(); 
        // iterate over every reference tower description
        for (int i = 0; i < refTowers.size(); i++)
        {
          String refTwrName = (String) refTowers.elementAt(i);

          // Check every tower in the configuration for a matching description
          int numTowers = getNumTowers();
          for (int j = 0; j < numTowers; j++)
          {
            Tower tower = getTower(j);
            
            if (properties.isBuckDrawer(tower.getName())  && tower.getDescription().equals(refTwrName.trim()))
            {
              DriveBayGroup ssGroup = (DriveBayGroup) tower.getSlotGroup("FB1", "FB");
              // Make sure the part supporting the slot group is 
              // the same as the part received 
              PCICard objectInSlot = ssGroup.getSupportingIOA();
              // equalsInSameSlot accepts a different object in the same slot. Such a group is then
              // pointed at supportingPart itself, so the drawer and its callers share one card object.
              if (objectInSlot != null && objectInSlot.equalsInSameSlot(supportingPart))
              {
                ssGroup.setAssignedPartition(newPartition);
                if (objectInSlot != supportingPart)
                {
                  // supportingPart must be a PCICard here or the cast throws ClassCastException.
                  ssGroup.setSupportingIOA((PCICard) supportingPart);
                }
              }
              DriveBayGroup ssGroup2 = (DriveBayGroup) tower.getSlotGroup("RB1", "RB");
              PCICard objectInSlot2 = ssGroup2.getSupportingIOA();
              if (objectInSlot2 != null && objectInSlot2.equalsInSameSlot(supportingPart))
              {
                ssGroup2.setAssignedPartition(newPartition);
                if (objectInSlot2 != supportingPart)
                {
                  ssGroup2.setSupportingIOA((PCICard) supportingPart);
                }
              }
            }
            else
            {
              // For a Pearl drawer, also the slot groups supported by a
              // repeater that is itself supported by the part are changed
              if (properties.isPearlDrawer(tower.getName()) && tower.getDescription().equals(refTwrName.trim()))
              {
                SlotGroup ssGroup;

                for (int k = 0; k < tower.getNumSlotGroups(); k++)
                {
                  ssGroup = tower.getSlotGroup(k);
                  PCICard objectInSlot = ssGroup.getSupportingIOA();
                  if (objectInSlot == supportingPart)
                  {
                    ssGroup.setAssignedPartition(newPartition);
                    if (objectInSlot != supportingPart)
                    {
                      ssGroup.setSupportingIOA((PCICard) supportingPart);
                    }
                  }
                }

                for (int k = 0; k < tower.getNumSlotGroups(); k++)
                {
                  ssGroup = tower.getSlotGroup(k);

                  PCICard ssGrpPart = ssGroup.getSupportingIOA();
                  
                  // Groups fed by a repeater are moved when the slot group holding that repeater
                  // is supported by supportingPart, so the whole chain follows the new partition.
                  if (ssGrpPart != null && ssGrpPart instanceof Repeater)
                  {
                    PCICard repeaterSupport = tower.getSlotGroup(ssGrpPart.getContainingSlot().getName(), null)
                        .getSupportingIOA();
                    if (repeaterSupport != null && repeaterSupport.equalsInSameSlot(supportingPart))
                    {
                      ssGroup.setAssignedPartition(newPartition);
                    }
                  }
                }
                 
              }
            }
          }        
        }
      }
    }
    return; 
  }  
  
  public int getSystemID() {
    return systemID;
  }
  public void setSystemID(int systemID) {
    this.systemID = systemID;
  }
  
  public LVTSystemList getSystemList()
  {
    return systemList;
  }
  
  public void setSystemList(LVTSystemList sysList){
    this.systemList = sysList;
  }

  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param virtualDevice
   *          Virtual device to be added
   * @param sessionID
   *          passed on to the virtual slot group
   * @return Exception if occured
   *         Adds a virtual device to this partition's virtual slot group
   */
  @Override
  public ConfigException addVirtualDevice(int groupIndex, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtualDevice, int sessionID) throws ConfigException
  {
    ConfigException error = null;
    // Errors come only as exceptions; the returned value is always null.
    getVirtualSlotGroup(groupIndex).addVirtualDevice(virtualDevice, sessionID);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param virtualDevice
   *          Virtual device to be added
   * @return Exception if occured
   *         Adds a virtual device to this partition's virtual slot group
   */
  @Override
  public ConfigException addVirtualDevice(int groupIndex, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtualDevice) throws ConfigException
  {
    ConfigException error = null;
    getVirtualSlotGroup(groupIndex).addVirtualDevice(virtualDevice);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @param newVirtualID
   *          The new value to be assigned
   * @return Exception if occured
   *         The method changes the virtual slot number for a virtual device
   *         and updates the peer's virtual slot number (for a virtual disk or
   *         a virtual serial device)
   */
  @Override
  public ConfigException changeVirtualDevice(int groupIndex, int deviceIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtual = getVirtualSlotGroup(groupIndex).getDevice(deviceIndex);
    // The peer is updated with the new ID so that both sides of a disk or serial pairing keep
    // agreeing; other device types change only their own ID.
    virtual.setVirtualSlotID(newVirtualID);
    if (virtual instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)
    {
     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk virtualDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)virtual;
     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk peer = virtualDisk.getPeer(this);
     if (peer != null)
       peer.setPeerPartitionVirtualSlot(virtualDisk.getVirtualSlotID());
    }
    else if (virtual instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)
    {
      com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial vSerial = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)virtual;
      com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial peer = vSerial.getPeer(this);
      if (peer != null)
       peer.setPeerPartitionVirtualSlot(vSerial.getVirtualSlotID());
    }
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @param newVirtualLANID
   *          The new virtual LAN ID to be assigned
   * @return Exception if occured
   *         The method changes the virtual LAN number for a virtual ethernet card
   *         device can be ethernet only
   */
  @Override
  public ConfigException changeVirtualLAN(int groupIndex, int deviceIndex, int newVirtualLANID) throws ConfigException
  {
    ConfigException error = null;
    ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)getVirtualSlotGroup(groupIndex).getDevice(deviceIndex)).setVirtual_LANID(newVirtualLANID);
    return error;
  }
  
/**
 * @param groupIndex
 *          Partition's index in partition array
 * @param deviceIndex
 *          Index of the device to be changed
 * @param peerGroupIndex
 *          Index of the partition whose disk will be peered with the device
 * @param newVirtualID
 *          The index of the device in the peer partition to be peered with the device
 * @return Exception if occured
 *         The method changes the partition peering for a virtual disk;
 *         the previous peers of both disks are cleared.
 *         device can be virtual disk only
 */
  @Override
  public ConfigException changeVirtualSCSIMapping(int groupIndex, int deviceIndex, int peerGroupIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup oldGroup = getVirtualSlotGroup(groupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup newGroup = getVirtualSlotGroup(peerGroupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk oldDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)oldGroup.getDevice(deviceIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk newDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)newGroup.getDevice(newVirtualID);
    
    //clears the peer of the old partition's disk
    if (oldDisk.hasPeer())
      oldDisk.getPeer(this).clearPeer();
    //clears the peer of the new partition's disk
    if (newDisk.hasPeer())
      newDisk.getPeer(this).clearPeer();
    
   //peers both disks together
    oldDisk.setPeerPartitionIndex(peerGroupIndex);
    oldDisk.setPeerPartitionVirtualSlot(newVirtualID);
    newDisk.setPeerPartitionIndex(groupIndex);
    newDisk.setPeerPartitionVirtualSlot(deviceIndex);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @return Exception if occured
   *         The method remove the peering for both disks
   *         device can be virtual disk only
   */
  @Override
  public ConfigException clearVirtualSCSIMapping(int groupIndex, int deviceIndex) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk oldDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)(getVirtualSlotGroup(groupIndex).getDevice(deviceIndex));
    //clears the peering of both disks
    if (oldDisk.hasPeer())
    {
      // The partner is reached through oldDisk's peering, so oldDisk is cleared only after its
      // partner.
      oldDisk.getPeer(this).clearPeer();
      oldDisk.clearPeer();
    }
     
    return error;
  }
  
/**
 * @param groupIndex
 *          Partition's index in partition array
 * @param deviceIndex
 *          Index of the device to be changed
 * @param peerGroupIndex
 *          Index of the partition whose fibre will be peered with the device
 * @param newVirtualID
 *          The index of the device in the peer partition to be peered with the device
 * @return Exception if occured
 *         The method changes the partition peering for a virtual fibre;
 *         the previous peers of both fibres are cleared.
 *         device can be virtual fibre only
 */
  @Override
  public ConfigException changeVirtualFibreMapping(int groupIndex, int deviceIndex, int peerGroupIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup oldGroup = getVirtualSlotGroup(groupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup newGroup = getVirtualSlotGroup(peerGroupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre oldFibre = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre)oldGroup.getDevice(deviceIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre newFibre = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre)newGroup.getDevice(newVirtualID);
    
    //clears the peer of the old partition's fibre
    if (oldFibre.hasPeer())
      oldFibre.getPeer(this).clearPeer();
    //clears the peer of the new partition's fibre
    if (newFibre.hasPeer())
      newFibre.getPeer(this).clearPeer();
    
   //peers both fibres together
    oldFibre.setPeerPartitionIndex(peerGroupIndex);
    // As for virtual disks, the stored peer slots are the device indexes in each partition's
    // virtual slot group.
    oldFibre.setPeerPartitionVirtualSlot(newVirtualID);
    newFibre.setPeerPartitionIndex(groupIndex);
    newFibre.setPeerPartitionVirtualSlot(deviceIndex);
    return error;
  }

	/**
	 * Gets the VirtualSlotGroup instance of a given partition, creating it if it does not exist yet.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition you want to get the VirtualSlotGroup instance of
	 */
	public com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup getVirtualSlotGroup(int partitionIndex)
	{
		Partition part = getPartition(partitionIndex);
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = part.getVirtualSlotGroup();
		// check to see if virtual slot group object exists
		if (vsg == null)
		{
			// if it doesn't then create one
			try
			{
				// If the factory throws, the trace is printed and null is stored on the partition
				// and returned.
				vsg = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup) DataModelFactory
						.getInstance().getLPARConfigObjectInstance(
								DataModelNames.VIRTUAL_SLOT_GROUP);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			part.setVirtualSlotGroup(vsg);
		}
		return vsg;
	}

	/**
	 * Clears the peer mapping of a virtual serial adapter.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition that owns the virtual serial adapter
	 * @param slotNumber
	 *            virtual slot of the virtual serial adapter
	 */
	@Override
	public ConfigException clearVirtualSerialMapping(int partitionIndex,
			int slotNumber) throws ConfigException
	{
		ConfigException ce = null;
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getVirtualSlotGroup(partitionIndex);
		// The slot must hold a VirtualSerial. Any other device type fails the cast, and an empty
		// slot fails at hasPeer.
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial vd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) vsg.getDevice(slotNumber);
		
		// if the vitual device has a peer (connected via an adapter pair) then
		// get the virtual device of the peer and clear it's peer
		if (vd.hasPeer())
		{
			// The peer is cleared before this device because getPeer(this) finds the peer through
			// this device's own peer fields. Clearing this device first would lose that link.
			vd.getPeer(this).clearPeer();
			vd.clearPeer();
		}
		
		return ce;
	}

	/**
	 * Change the peer of a virtual serial adapter pair.
	 * 
	 * @param originalPartitionIndex
	 *            the original partition
	 * @param originalVirtualSlot
	 *            the original virtual serial slot
	 * @param targetPartitionIndex
	 *            the target partition index
	 * @param targetVirtualSlot
	 *            the target virtual slot
	 */
	@Override
	public ConfigException changeVirtualSerialMapping(int originalPartitionIndex,
			int originalVirtualSlot, int targetPartitionIndex, int targetVirtualSlot)
			throws ConfigException
	{
		ConfigException ce = null;

		// get virtual slot group for source partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup sourceVSG = getVirtualSlotGroup(originalPartitionIndex);
		// get virtual slot group for target partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup targetVSG = getVirtualSlotGroup(targetPartitionIndex);
		// get virtual serial device for source partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial sourceVs = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) sourceVSG
				.getDevice(originalVirtualSlot);
		// get virtual serial device for target partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial targetVs = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) targetVSG.getDevice(targetVirtualSlot);
		
		// A null device is skipped. If only one slot holds a device, only that side gets the new
		// mapping.
		if (sourceVs != null) 
		{				
			// if the source virtual device has a peer (connected via an adapter pair) then
			// get the virtual device of the peer and clear it's peer
			if (sourceVs.hasPeer())
			{
				// Each side's previous peer is cleared before it is remapped, so no third adapter
				// keeps pointing at either one. The device's own peer fields are overwritten just
				// below rather than cleared.
				sourceVs.getPeer(this).clearPeer();
						
			}
			
			sourceVs.setPeerPartitionIndex(targetPartitionIndex);
			sourceVs.setPeerPartitionVirtualSlot(targetVirtualSlot);
		}

		if (targetVs != null) 
		{		
			// if the target virtual device has a peer (connected via an adapter pair) then
			// get the virtual device of the peer and clear it's peer
			if (targetVs.hasPeer())
			{
				targetVs.getPeer(this).clearPeer();
			}
			
			targetVs.setPeerPartitionIndex(originalPartitionIndex);
			targetVs.setPeerPartitionVirtualSlot(originalVirtualSlot);
		}
		
		return ce;
	}
	
	/**
	 * Removes a virtual device from a partition, clearing its peer mapping first.
	 * 
	 * @param partitionIndex The partition the virtual device belongs to.
	 * @param deviceIndex The index of the virtual device to remove.
	 */
	@Override
	public ConfigException removeVirtualDevice(int partitionIndex, int deviceIndex) throws ConfigException
	{
		ConfigException e = null;

		// Unlike getVirtualSlotGroup, this does not create a missing group. A partition without
		// one is left unchanged.
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getPartition(partitionIndex).getVirtualSlotGroup();
		if (vsg != null)
		{
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vs = vsg.getDevice(deviceIndex);
			if (vs != null)
			{
				// The mapping is cleared before the device is removed, because the clear methods
				// look the device up by slot number and would not find it afterwards.
				if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) clearVirtualSCSIMapping(partitionIndex, deviceIndex);
 				else if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) clearVirtualSerialMapping(partitionIndex, deviceIndex);
				vsg.removeVirtualDevice(deviceIndex);
			}
		}

		return e;
	}
	
	/** Checks to see if the partition release supports the
	 * given expansion unit model type
	 * @param modelType String indicating model type to check
	 * @return boolean to indicate support
	 */
	public boolean isExpansionUnitSupportedForReleases (String modelType)
	{
		boolean isModelTypeSupported = false;
		LPARConfigProperties config = getProperties();
		String releasesWithIOPsupport 
			= config.getSupportedReleaseListForModelType(modelType);
		
		String[] supportedReleases = 
			config.stringToStringArray(releasesWithIOPsupport," ");
		String[] usedReleases = getPartitionReleases();
		
		int partitionCount = 0;
		// Only the first partition's release is checked unless this is a Squadrons-or-later
		// system. Support in any one checked release is enough.
		if (isSquadronsOrLaterSystem())
		{
			partitionCount = usedReleases.length;
		}
		else
		{
			partitionCount = 1;
		}
		
		for (int j = 0; j < partitionCount; j++)
		{
			for (int i = 0; i < supportedReleases.length; i++)
			{
				if (supportedReleases[i].equals(usedReleases[j]))
				{
					isModelTypeSupported = true;
					break;
				}
			}
			if (isModelTypeSupported == true) break;
		}
		
		return isModelTypeSupported;
	}

	/**
	 * Determines whether a feature code represents an IOA which is a
	 * disk controller for i5/OS.
	 */
	public boolean isIOADisk(String feature, int partitionIndex)
	{
		boolean isIOADisk = false;
		
		// Feature 5712 in an i5/OS or i5/OS-switchable partition counts as a disk IOA only on a
		// Synergy system. Everywhere else the properties decide.
		if (feature.equals("5712"))
		{
			Partition part = getPartition(partitionIndex);
			if (part.isiSeries() || part.isiSeriesSwitchable())
			{
				if (isSynergySystem()) isIOADisk = properties.isIOADisk(feature);
				else isIOADisk = false;
			}
			else
			{
				isIOADisk = properties.isIOADisk(feature);
			}
		}
		else
		{
			isIOADisk = properties.isIOADisk(feature);
		}
		return isIOADisk;
	}
	
	/**
	 * Determines whether a card located in a tower needs an IOP.
	 * @param cardFeatureCode feature code of the card to check
	 * @param tower the tower containing the slot
	 * @param slot the slot the card is placed in
	 * @param part the partition owning the card, or null to derive it from the slot
	 * @return true if the card needs an IOP
	 */
	public boolean needsIOP(String cardFeatureCode, 
			Tower tower, PartSlot slot, Partition part)
	{
		boolean needsIOP = true;
		Partition partition = part;
		
		// A slot assigned -98 never needs an IOP, whatever card or partition is given.
		// addPCIRiserCard places its riser card with this same value.
		if (slot.getSlotPartitionAssignment() == -98)	return false;
				
		if (partition == null)
		{
			int partitionIndex = slot.getSlotPartitionAssignment();
			// -99 means the slot takes its partition from its slot group.
			if (partitionIndex == -99)
			{
				// take the partition from the slot group
				SlotGroup sg = tower.getSlotGroup(slot.getName(), 
						  slot.getContainingBackplane().getName());
				partitionIndex = sg.getAssignedPartition();
			}
			partition = getPartition(partitionIndex);
		}
		// Only an assigned i5/OS partition can need an IOP. Every other partition returns false.
		if (partition.isiSeries() &&
				!partition.isUnassigned())		
		{
			// The checks run in this order, and the first match clears the need for an IOP. If
			// none matches, needsIOP stays true.
			if (properties.isIOP(cardFeatureCode))
			{
				needsIOP = false;
			}
			else if (properties.isIOPlessOnlyIOA(cardFeatureCode))
			{
				needsIOP = false;
			}
			else if (properties.isDualModeIOAforSystem(cardFeatureCode, getSystemTowerName()))
			{
				needsIOP = false;
			}
			else if (properties.isIOAThatDoNotNeedIOPSupportInList(cardFeatureCode))
			{
				needsIOP = false;
			}				
			else if ((properties.isRaidEnablerCard(cardFeatureCode) && 
					properties.isDaughterIOPLessIOA(cardFeatureCode)) ||
					tower.isEmbeddedCog(slot, cardFeatureCode))
			{
				// card is a daughter that can be IOP-less
				// OR is a candidate for IOP-less IOA
				// now check the system and release
				String systemFeatureCode = getTower(0).
					get4DigitProcessorFeatureCode();
				if (properties.isProcSupportingIOPlessOnlyInCEC(systemFeatureCode))
				{
					String towerName = tower.getName();
					// 520 towers need no IOP on any release. Other towers need none only on V5R4
					// or later.
					if (towerName.equals("9406_520") || towerName.equals("9405_520"))
					{
						// 520 towers: no IOP needed for any release
						needsIOP = false; 
					}
					else if (partition.isV5R4OrLater())
					{
						// other towers: no IOP needed on V5R4 or later
						needsIOP = false;
					}
				}
			}
		}
		else
		{
			needsIOP = false;
		}
		return needsIOP;
	}
	
	/**
	 * Removes a part from the configuration and unassigns the logical ports of a removed HEA.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be removed from.
	 * @param slotIndex The slot index the part will be removed from.
	 * @param part The part to remove.
	 */
	@Override
	public ConfigException removePartCommon(int towerIndex, int slotGroupIndex, int slotIndex, Part part)
			throws ConfigException
	{
		ConfigException e = null;

		try
		{
			e = removePart(towerIndex, slotGroupIndex, slotIndex, part);
			if (part instanceof HEA)
			{
				HEA hea = (HEA) part;
				for (int i = 0; i < hea.getNumPortGroups(); i++)
				{
					HEAPortGroup portGroup = hea.getPortGroup(i);
					for (int j = 0; j < portGroup.getNumPhysicalPorts(); j++)
					{
						HEAPhysicalPort physicalPort = portGroup.getPhysicalPort(j);
						for (int k = 0; k < physicalPort.getNumLogicalPorts(); k++)
						{
							HEALogicalPort logicalPort = physicalPort.getLogicalPort(k);
							// Each logical port of a removed HEA is unassigned from its owning
							// partition so no partition keeps a port of hardware that is gone.
							logicalPort.getOwner().unassignHEALogicalPort(logicalPort);
						}
					}
				}
			}

		} catch (ConfigException e2)
		{
			// rethrow if the exception is of true significance (has an error severity)
			// but we don't care about the warnings
			if (e2.getSeverity() > ConfigException.WARNING) 
				throw e2;
			
			e = e2;
		}

		return e;
	}

	public void removePCIRiserCard(int towerIndex, int slotGroupIndex, int slotIndex, PCIRiserCard rc)
			throws ConfigException
	{
		Tower tower = getTower(towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotGroup.getSlot(slotIndex);
		// Every slot group and EADS created for the riser's slots is removed with its backplane,
		// before the riser's slot is emptied.
		for (Iterator it = rc.getDynamicBackplanes().iterator(); it.hasNext();)
		{
			Backplane backplane = (Backplane) it.next();
			for (Iterator it2 = backplane.getSlots().iterator(); it2.hasNext();)
			{
				PartSlot curSlot = (PartSlot) it2.next();
				SlotGroup curSlotGroup = curSlot.getContainingSlotGroup();
				tower.removeEADS(curSlot.getContainingEADS());
				tower.removeSlotGroup(curSlotGroup);
			}
			tower.removeBackplane(backplane);
			tower.removeDynamicBackplane(backplane);
		}
		rc.clearDynamicBackplanes();
		slot.setAssignedPart(null);
		// reassign display rows to all slots so they get drawn in correct order
		int displayRow = 0;
		// Display rows are renumbered from the last slot of the last slot group backwards. With
		// two groups of two slots, group 1 slot 1 gets row 0, group 1 slot 0 gets row 1, and group
		// 0 ends with rows 2 and 3.
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup = tower.getSlotGroup(i);
			for (int j = curSlotGroup.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot s = curSlotGroup.getSlot(j);
				s.setDisplayRow(displayRow++);
			}
		}
	}

	/**
	 * Removes a Lucid cable from the configuration. This method checks for possible errors such as
	 * removing a lucid cable when i5/OS DASD is connected.
	 * 
	 * @param towerIndex
	 *            index of the tower this lucid cable lives in
	 * @param slotGroupIndex
	 *            index of the slot group this lucid cable lives in
	 * @param slotIndex
	 *            index of the slot number this lucid cable lives in
	 * @param lucid
	 *            the cable to remove
	 * @throws ConfigException
	 *             if the disk drives in the drive bays do not allow the removal
	 */
	public void removeLucidCable(int towerIndex, int slotGroupIndex, int slotIndex,
			LucidCable lucid) throws ConfigException
	{
		Tower tower = getTower(towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotGroup.getSlot(slotIndex);

		List cableGroup = properties.getDriveBayGroupsConnectedToLucid(tower.getName(), lucid
				.getName());

		// get the embedded SAS disk controller
		PCICard sasIOA = tower.getFirstEmbeddedDiskIOA();
		List driveBayGroups = lucid.getConnectedDriveBayGroups();

		if (driveBayGroups != null)
		{
			// get drive bay groups of the tower
			List towerGroups = tower.getDriveBayGroups();

			// This branch is taken when the tower's drive bay group count minus one differs from
			// the number of groups the properties list for this cable. It blocks removal if any
			// type-0 drive bay holds an i5/OS disk drive.
			if (towerGroups != null
					&& towerGroups.size() - 1 != cableGroup.size())
			{
				// an i5/OS disk drive in any drive bay prevents removing the cable

				for (int i = 0; i < towerGroups.size(); i++)
				{
					DriveBayGroup curSlotGroup = (DriveBayGroup) towerGroups.get(i);
					for (int j = 0; j < curSlotGroup.getNumSlots(); j++)
					{
						DriveBay s = (DriveBay) curSlotGroup.getSlot(j);
						if (s.getType() == DriveBay.DISK_TYPE)
						{
							Part p = curSlotGroup.getSlot(j).getAssignedPart();
							// Every slot of each drive bay group is checked before anything is
							// changed, so a thrown ConfigException leaves the cable, the drive bay
							// groups and the controllers as they were.
							if (p != null)
							{

								if (properties.isDiskDriveForiSeries(p.getName()))
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileDASDisIBMi"));
								}
							}
						}
					}
				}
			}
			else if (towerGroups != null)
			{
				// the disk drives must match the partition of the embedded disk controller

				for (int i = 0; i < towerGroups.size(); i++)
				{
					DriveBayGroup curSlotGroup = (DriveBayGroup) towerGroups.get(i);
					for (int j = 0; j < curSlotGroup.getNumSlots(); j++)
					{
						DriveBay s = (DriveBay) curSlotGroup.getSlot(j);
						if (s.getType() == DriveBay.DISK_TYPE)
						{
							Part p = curSlotGroup.getSlot(j).getAssignedPart();
							if (p != null)
							{

								if (properties.isDiskDriveForiSeries(p.getName())
										&& !getPartition(
												sasIOA.getContainingSlot().getActualPartition())
												.isiSeriesAny())
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileDASDisIBMi"));
								}
								else if (!properties.isDiskDriveForiSeries(p.getName())
										&& getPartition(
												sasIOA.getContainingSlot().getActualPartition())
												.isiSeriesAny())
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileESASisIBMi"));
								}

							}
						}
					}
				}
			}

			boolean moved7000 = false;
			for (Iterator it = driveBayGroups.iterator(); it.hasNext();)
			{
				DriveBayGroup curGroup = (DriveBayGroup) it.next();
				// the controller that supported this drive bay group until now
				PCICard supIOA = curGroup.getSupportingIOA();

				// When the tower has no embedded disk controller, one is looked up for this group.
				// Later groups then keep using it, because sasIOA is no longer null.
				if (sasIOA == null)
				{
					// no embedded disk controller in the tower, use the one for this group
					sasIOA = tower.getFirstEmbeddedDiskIOA(curGroup);
				}

				curGroup.setSupportingIOA(sasIOA);
				curGroup.setAssignedPartition(sasIOA.getContainingSlot().getActualPartition());

				// The internal connector is taken for every controller except an EMB IOA in a
				// Tower_MMB.
				if (!((sasIOA.getContainingTower() instanceof Tower_MMB) && (properties
						.isEMBIOA(sasIOA.getName()))))
				{
					sasIOA.assignInternalConnector();

				}
				
				// The flag makes the previous controller's external connector be released only
				// once, however many drive bay groups the cable served.
				if (!moved7000 && supIOA != null)
				{
					// release the external connector of the previous controller once
					supIOA.releaseExternalConnector();
					moved7000 = true;
				}
				// move the used drives from the previous controller to the embedded one
				int numDrivesMoved = curGroup.getMaxDrives()
						- curGroup.getDrivesAvailable();
				sasIOA.setDrivesAvailable(sasIOA.getDrivesAvailable() 
						- numDrivesMoved);
				if (supIOA != null)
				{
					supIOA.setDrivesAvailable(supIOA.getDrivesAvailable()
							+ numDrivesMoved);
				}
			}

			// On a Tower_MMB the bays are split between two controllers: D1 to D3 go to the card
			// in T1 and D4 to D6 to the card in T2. Each of those controllers gets one more
			// available drive.
			if (tower instanceof Tower_MMB)
			{
				PartSlot t1ps = tower.getSlotByName("T1", null);
				PartSlot t2ps = tower.getSlotByName("T2", null);

				// disk controllers in T1 and T2
				PCICard controllingSASIOAT1 = (PCICard) t1ps.getAssignedPart();
				PCICard controllingSASIOAT2 = (PCICard) t2ps.getAssignedPart();

				ControllingIOA ioaT1 = new ControllingIOA(tower, controllingSASIOAT1, this);
				ControllingIOA ioaT2 = new ControllingIOA(tower, controllingSASIOAT2, this);

				DriveBayGroup g1 = (DriveBayGroup) tower.getSlotByName("D1", null)
						.getContainingSlotGroup();
				DriveBayGroup g2 = (DriveBayGroup) tower.getSlotByName("D2", null)
						.getContainingSlotGroup();
				DriveBayGroup g3 = (DriveBayGroup) tower.getSlotByName("D3", null)
						.getContainingSlotGroup();
				DriveBayGroup g4 = (DriveBayGroup) tower.getSlotByName("D4", null)
						.getContainingSlotGroup();
				DriveBayGroup g5 = (DriveBayGroup) tower.getSlotByName("D5", null)
						.getContainingSlotGroup();
				DriveBayGroup g6 = (DriveBayGroup) tower.getSlotByName("D6", null)
						.getContainingSlotGroup();

				g1.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g2.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g3.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g1.setSupportingIOA(controllingSASIOAT1);
				g2.setSupportingIOA(controllingSASIOAT1);
				g3.setSupportingIOA(controllingSASIOAT1);

				controllingSASIOAT1.setDrivesAvailable(controllingSASIOAT1
						.getDrivesAvailable() + 1);
				controllingSASIOAT2.setDrivesAvailable(controllingSASIOAT2
						.getDrivesAvailable() + 1);

				for (Iterator it = tower.getDriveBayGroups().iterator(); it.hasNext();)
				{
                    DriveBayGroup dg = (DriveBayGroup) it.next();
                    // D7 is excluded. Any other group whose first bay is empty and available is
                    // reset to one available drive.
                    if (dg.getName().equals("D7")) continue;
					PartSlot firstDriveBay = dg.getSlot(0);
					if (firstDriveBay.isEmptyAndAvailable())
					{
						dg.setDrivesAvailable(1);
					}
				}
				g4.setAssignedPartition(ioaT2.getSlot().getActualPartition());
				g5.setAssignedPartition(ioaT2.getSlot().getActualPartition());
				g6.setAssignedPartition(ioaT2.getSlot().getActualPartition());

				g4.setSupportingIOA(controllingSASIOAT2);
				g5.setSupportingIOA(controllingSASIOAT2);
				g6.setSupportingIOA(controllingSASIOAT2);

			}
		}

		// This runs whether or not the cable had connected drive bay groups.
		slot.setAssignedPart(null);
		slot.getContainingSlotGroup().setSupportingIOA(null);
	}

	public boolean isPartitionValidationOn()
	{
		return isPartitionValidationOn;
	}

	public boolean isConsoleValidationOn()
	{
		return isConsoleValidationOn;
	}

	public boolean isLoadSourceValidationOn()
	{
		return isLoadSourceValidationOn;
	}

	public void setPartitionValidationOn(boolean isPartitionValidationOn)
	{
		this.isPartitionValidationOn = isPartitionValidationOn;
	}

	public void setConsoleValidationOn(boolean isConsoleValidationOn)
	{
		this.isConsoleValidationOn = isConsoleValidationOn;
	}

	public void setLoadSourceValidationOn(boolean isLoadSourceValidationOn)
	{
		this.isLoadSourceValidationOn = isLoadSourceValidationOn;
	}
	
	/**
	 * Places a PCI Riser Card in the configuration.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be added to.
	 * @param slotIndex The slot index the part will be added to.
	 * @param prc The PCI Riser card to place.
	 * @param partIndex The partition to assign this part to. (not applicable)
	 */
	private ConfigException addPCIRiserCard(int towerIndex, int slotGroupIndex, int slotIndex, PCIRiserCard prc, int partIndex)
			throws ConfigException
	{	
		ConfigException rc = null;
		Tower tower = getTower(towerIndex);
		SlotGroup sg = tower.getSlotGroup(slotGroupIndex);
		PartSlot s = sg.getSlot(slotIndex);
		int rowCtr = 0;
		String cardName = prc.getDescription();
		String towerName = prc.getName();

		List backplaneNames = properties.getBackplaneNamesForTower(towerName);
		for (Iterator it = backplaneNames.iterator(); it.hasNext();)
		{
			String backplaneName = (String) it.next();
			Backplane bp = new Backplane(backplaneName, cardName);
			tower.addBackplane(bp);
			prc.addDynamicBackplane(bp);

			List slotNames = properties.getSlotNamesForBackplane(towerName, backplaneName);
			for (Iterator it2 = slotNames.iterator(); it2.hasNext();)
			{
				String slotName = (String) it2.next();
				String slotDescription = properties.getSlotDescription(towerName, slotName);

				// Each riser slot gets its own one-slot slot group and its own EADS. The slot
				// group shares the bus of the slot holding the riser.
				SlotGroup curSlotGroup = new SlotGroup(1);
				EADS eads = new EADS();
				
				// New slots take rows just after the riser's slot. They are renumbered below
				// together with every other slot in the tower.
				PCISlot curSlot = new PCISlot(slotName, slotDescription, s.getDisplayRow() + 1 + rowCtr++);
				
				if (tower.getName().equals("8202_E4B"))
				{
				}
				
				curSlotGroup.setName(slotDescription);
				curSlotGroup.setBus(sg.getBus());
								
				tower.addDynamicBackplane(bp);
				tower.addSlotGroup(curSlotGroup);
				tower.addEADS(eads);
				
				bp.setOwningPart(prc);
				bp.addSlot(curSlot);
				curSlotGroup.addSlot(curSlot);				
				eads.addSlot(curSlot);
			}
		}

		// NOTE: we want to reassign display row's to all slots so they get drawn in correct order.
		int displayRow = 0;
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup = tower.getSlotGroup(i);
			for (int j = curSlotGroup.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot curSlot = curSlotGroup.getSlot(j);
				curSlot.setDisplayRow(displayRow++);
			}
		}

		// The riser card is placed only after its slots exist, and always with partition -98, not
		// partIndex.
		rc = addPart(towerIndex, slotGroupIndex, slotIndex, prc, -98);

		return rc;	
	}

	/**
	 * Places a SSD Module Controller in the configuration.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be added to.
	 * @param slotIndex The slot index the part will be added to.
	 * @param ssdMC The SSD module controller to place.
	 * @param partIndex The partition to assign this part to.
	 * @return a ConfigException describing any problems placing this part
	 */
	private ConfigException addSSDModuleController(int towerIndex, int slotGroupIndex, int slotIndex, SSDModuleController ssdMC, int partIndex)
			throws ConfigException
	{	
		ConfigException rc = null;
		Tower tower = getTower(towerIndex);
		PartSlot s = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
		
		String backplaneName = s.getContainingBackplane().getName();

		int rowCtr = 0;
		String cardName = ssdMC.getDescription();
		String towerName = ssdMC.getName();
		String driveBaySlotDescription = properties.getSlotDescription(towerName);
		
		List slotNames = properties.getSlotNamesForBackplane(towerName);
		
		// the slot to the left of the controller gets blocked
		PartSlot blockingSlot = tower.getSlotByName(tower.getNextSlotName(s.getName(), Validater_AdjacentParts.LEFT_SIDE), backplaneName);

		if (blockingSlot == null)
		{
			return new ConfigException("Could not find slot to block when placing the SSD Module Controller.");
		}
		else if (blockingSlot.getAssignedPart() != null)
		{
			return new ConfigException("Can not place feature " + ssdMC.getName() + 
					" in slot " + tower.getRealSlotNamePlusBackplane(s.getName()) + 
					" since there is part placed in slot " + 
					tower.getRealSlotNamePlusBackplane(blockingSlot.getName()));			
		}
		
		String realSlotName = tower.getRealSlotNamePlusBackplane(s.getNameInternal());
		
		Backplane bp = new Backplane(realSlotName, cardName);
		
		ssdMC.addDynamicBackplane(bp);
		
		tower.addBackplane(bp);
		tower.addDynamicBackplane(bp);
		// The controller and its new drive bay group both start with one available drive per slot
		// name from the properties.
		ssdMC.setDrivesAvailable(slotNames.size());
		
		bp.setOwningPart(ssdMC);
		
		if (tower.getName().equals("8202_E4B"))
		{
		}
		
		DriveBayGroup curSlotGroup = new DriveBayGroup(slotNames.size());
		tower.addSlotGroup(curSlotGroup);
		curSlotGroup.setDrivesAvailable(slotNames.size());
		curSlotGroup.setSupportingIOA(ssdMC);
		curSlotGroup.setName(driveBaySlotDescription);			
		for (Iterator it2 = slotNames.iterator(); it2.hasNext();)
		{
			String slotName = (String) it2.next();
			String slotDescription = driveBaySlotDescription;
			
			// Drive bay names are the backplane name, "-" and the slot name, which keeps them
			// distinct across controllers.
			DriveBay curSlot = new DriveBay(bp.getName()+"-"+slotName, slotDescription, s.getDisplayRow() + 1 + rowCtr++);	
			
			bp.addSlot(curSlot);
			curSlotGroup.addSlot(curSlot);
		}
		
		// NOTE: we want to reassign display row's to all slots so they get drawn in correct order.
		int displayRow = 0;
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup1 = tower.getSlotGroup(i);
			for (int j = curSlotGroup1.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot curSlot1 = curSlotGroup1.getSlot(j);
				curSlot1.setDisplayRow(displayRow++);
			}
		}

		rc = addPart(towerIndex, slotGroupIndex, slotIndex, ssdMC, partIndex);
		// The left slot is marked as blocked by the controller's slot only after addPart has run.
		blockingSlot.setBlockingSlot(s);

		return rc;	
	}

	/**
	 * Clears the peer mapping of a virtual fibre channel adapter.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition that owns the virtual fibre channel adapter
	 * @param slotNumber
	 *            virtual slot of the virtual fibre channel adapter
	 */
	@Override
	public ConfigException clearVirtualFibreMapping(int partitionIndex,	int slotNumber) throws ConfigException 
	{
		ConfigException ce = null;
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getVirtualSlotGroup(partitionIndex);
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre vd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) vsg.getDevice(slotNumber);
		
		// if the vitual device has a peer (connected via an adapter pair) then
		// get the virtual device of the peer and clear it's peer
		if (vd.hasPeer())
		{
			// The same ordering as for virtual serial applies: the peer is cleared before this
			// device, while the link is still readable.
			vd.getPeer(this).clearPeer();
			vd.clearPeer();
		}
		
		return ce;
	}

	// Saved state of a drive bay group, used to undo the addition of a lucid cable.
	class UndoDBG {
		DriveBayGroup dbg;
		Part oldLucidCable;
		PCICard oldSupportingIOA;
		int oldPartition;
		PCICard oldController;
		ControllingIOA controller;
		/**
		 * Amount moved between the old and new controller; rollback reverses exactly this amount.
		 */
		int numDrivesReleased;
		
	}

	private ConfigException addForceCable(int towerIndex, int slotGroupIndex, int slotIndex, Part forCableOnly, int partitionIndex) throws ConfigException {
		ConfigException retExceptionObj = null;
		Tower tower = this.getTower(towerIndex);
		String oldPartitionCharacteristics = "";
		int numDrivesAvailableForExtMedia = 0;
		PCICard diskIOA = ((ForceCable) forCableOnly).getDiskIOAAttached(tower);
		// Refused before anything is placed, so a failure here leaves the configuration unchanged.
		if (diskIOA instanceof PCIIOA) {
			throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.ExternalSCSIMustBeAIXLINUX", diskIOA.getName()));
		}
		// The suffix picks the properties key for external media drives. Synergy overrides _OS400,
		// and a negative partitionIndex keeps the empty suffix.
		if (partitionIndex >= 0) {
			Partition part = getPartition(partitionIndex);
			if (part.isiSeriesAny()) {
				oldPartitionCharacteristics = "_OS400"; 
			}
			if (isSynergySystem()) {
				oldPartitionCharacteristics = "_OS400_SYNERGY"; 
			}

		}
		retExceptionObj = addPart(towerIndex, slotGroupIndex, slotIndex, forCableOnly, -98);
		// Fix up blocking slots on 5x0 towers
		if (retExceptionObj == null) {
			if (tower.getName().equals("9405_520") || tower.getName().equals("9406_520") ||
				tower.getName().equals("9111_520") || tower.getName().equals("9131_52A")) {
				String slotName = forCableOnly.getContainingSlot().getName();
				if (slotName.equals("C5") || slotName.equals("C4")) tower.getSlotByName("P2", null).setBlockingSlot(forCableOnly.getContainingSlot());
			}
		}

		if (tower.getName().equals("9406_550") || tower.getName().equals("9133_55A") || tower.getName().equals("9113_550")
			|| tower.getName().equals("9124_720")) {
			if (forCableOnly.getContainingSlot().getName().equals("C4")) {
				tower.getSlotByName("P3", null).setBlockingSlot(forCableOnly.getContainingSlot());
			}
		}
		// Computed after placement, from the disk IOA name plus the partition suffix.
		numDrivesAvailableForExtMedia = properties.getDrivesAvailableForExternalMedia(diskIOA.getName(), oldPartitionCharacteristics);
		diskIOA.setDrivesAvailableForExtMedia(numDrivesAvailableForExtMedia);		
		
		return retExceptionObj;
	}

	private ConfigException addLucidCable(int towerIndex, int slotGroupIndex, int slotIndex, Part forCableOnly, int partitionIndex, String originalControllingPartName) throws ConfigException {
		ConfigException retExceptionObj = null;
		PCICard oldSupportingIOA = null;
		PCICard formerlyInternalConnectorIOA = null; 
		Vector formerlyGenericConnectorIOAs = new Vector();
		Vector undoDBGs = new Vector();
//	Determine the controlling IOA for the cable.
		Tower tower = this.getTower(towerIndex);
		PartSlot slot = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
		ControllingIOA[] controllingIOAs = getLucidSupportingSlots(slot, forCableOnly.getName());
		ControllingIOA controller = infoProvider.determineControllingIOA(tower, controllingIOAs, originalControllingPartName);
		// A null list means the cable reaches no drive bay groups, and the cable goes in with a
		// plain addPart.
		List connectedDriveBayGroups = properties.getDriveBayGroupsConnectedToLucid(tower.getName(), forCableOnly.getName());
		// We need to prohibit this case IF the only disks that will have their space freed up due to this cable
		// are iSeries-only disks --- and the user is trying to make this into an iSeries LPAR Group creation.
		if (connectedDriveBayGroups != null) {
			List driveBayGroups = tower.getDriveBayGroups();
			// When the cable reaches every drive bay group but one, the bays must match the
			// partition's OS. Otherwise any iSeries disk in a type 0 bay refuses the cable.
			if (driveBayGroups != null && (driveBayGroups.size() - 1) != connectedDriveBayGroups.size()) {
				// Refuse the cable while the tower holds iSeries-compliant disks.
				for (int i = 0; i < driveBayGroups.size(); i++) {
					DriveBayGroup dbg = (DriveBayGroup) driveBayGroups.get(i);
					for (int j = 0; j < dbg.getNumSlots(); j++) {
						if (((DriveBay)dbg.getSlot(j)).getType() == DriveBay.DISK_TYPE) {
							Part foundPart = dbg.getSlot(j).getAssignedPart();
							if (foundPart != null && properties.isDiskDriveForiSeries(foundPart.getName())) {
								throw new ConfigException(
									LPARValidaterErrorMessages.getErrorMessage("Cable.error.CanNotAddCableWhileDASDisIBMi"));
							}
						}
					}
				}
			} else if (driveBayGroups != null) {
				// And check for the reverse case of E-DASD (which won't fit in iSeries-compliant DBGs)
				for (int i = 0; i < driveBayGroups.size(); i++) {
					DriveBayGroup dbg = (DriveBayGroup) driveBayGroups.get(i);
					for (int j = 0; j < dbg.getNumSlots(); j++) {
						if (((DriveBay)dbg.getSlot(j)).getType() == DriveBay.DISK_TYPE) {
							Part foundPart = dbg.getSlot(j).getAssignedPart();
							// partitionIndex must be a valid partition index in this branch, since
							// getPartition is used on it directly.
							if (foundPart != null && properties.isDiskDriveForiSeries(foundPart.getName()) && !(this.getPartition(partitionIndex).isiSeriesAny())) {
								throw new ConfigException(
									LPARValidaterErrorMessages.getErrorMessage("Cable.error.CanNotAddCableWhileDASDisIBMi"));
							} else if (foundPart != null && !properties.isDiskDriveForiSeries(foundPart.getName()) && this.getPartition(partitionIndex).isiSeriesAny()) {
								throw new ConfigException(
									LPARValidaterErrorMessages.getErrorMessage("Cable.error.CanNotAddCableWhileESASisIBMi"));
							}
						}
					}
				}				
			}
			// Save the disk controller IOA, the connected cable, the supporting IOA, and the drives available so they can be undone.
			oldSupportingIOA = slot.getContainingSlotGroup().getSupportingIOA();
			boolean oneCableControllerHasReleasedInternalConnector = false;
			boolean oneCableControllerReleasedExternalConnector = false;
			if (driveBayGroups != null)
				for (int i = 0; i < driveBayGroups.size(); i++) {
					DriveBayGroup dbg = (DriveBayGroup) driveBayGroups.get(i);
					// Groups are matched by name against the names the properties list for this
					// tower and cable.
					if (connectedDriveBayGroups.contains(dbg.getName())) {
						UndoDBG undo = new UndoDBG();
						undo.dbg = dbg;
						undoDBGs.add(undo);
						PCICard oldController = dbg.getSupportingIOA();
						undo.oldController = oldController;
						undo.controller = controller;
						undo.oldLucidCable = dbg.getConnectedLucidCable();
						dbg.setConnectedLucidCable(forCableOnly);
						((LucidCable)forCableOnly).addConnectedDriveBayGroup(dbg);
						undo.oldSupportingIOA = dbg.getSupportingIOA();
						// add this so we know where the disks are painted during system type-building phase AND to correctly 
						// represent them logically to the Validaters.
						dbg.setSupportingIOA(controller.getIOA());
						undo.oldPartition = dbg.getAssignedPartition();
						dbg.setAssignedPartition(controller.getSlot().getActualPartition());
						slot.getContainingSlotGroup().setSupportingIOA(controller.getIOA());
						// Only the first matched group assigns the controller's external connector
						// and records it for rollback.
						if (oneCableControllerReleasedExternalConnector == false) {
							oneCableControllerReleasedExternalConnector = true;
							formerlyInternalConnectorIOA = controller.getIOA();
							controller.getIOA().assignExternalConnector();
						}
						// This flag is never set, so every matched group whose old controller is
						// outside a Tower_MMB releases its internal connector and is recorded for
						// rollback.
						if (oneCableControllerHasReleasedInternalConnector == false) {
							if (oldController != null && !(oldController.getContainingTower() instanceof Tower_MMB)) {
								oldController.releaseInternalConnector();
								formerlyGenericConnectorIOAs.add(oldController);
							}
						}
						// Drives already in use in this group move from the old controller to the
						// new one. For example, max 6 with 2 still available releases 4: the new
						// controller loses 4 and the old one gains 4.
						int numDrivesReleased = dbg.getMaxDrives() - dbg.getDrivesAvailable();
						undo.numDrivesReleased = numDrivesReleased;
						controller.getIOA().setDrivesAvailable(controller.getIOA().getDrivesAvailable() - numDrivesReleased);
						if (oldController != null)
							oldController.setDrivesAvailable(oldController.getDrivesAvailable() + numDrivesReleased);
					}
				}
			// Take care of D1,4 and D2,5 pairs that can be separated !
			if (tower instanceof Tower_MMB) {
				PartSlot slotT1 = tower.getSlotByName("T1", null);
				PartSlot slotT2 = tower.getSlotByName("T2", null);
				PCICard t1IOA = (PCICard) slotT1.getAssignedPart();
				PCICard t2IOA = (PCICard) slotT2.getAssignedPart();
				ControllingIOA t1 = new ControllingIOA(tower, t1IOA, this);
				ControllingIOA t2 = new ControllingIOA(tower, t2IOA, this);
				DriveBayGroup dbg1 = (DriveBayGroup) tower.getSlotByName("D1", null).getContainingSlotGroup();
				DriveBayGroup dbg2 = (DriveBayGroup) tower.getSlotByName("D2", null).getContainingSlotGroup();
				DriveBayGroup dbg3 = (DriveBayGroup) tower.getSlotByName("D4", null).getContainingSlotGroup();
				DriveBayGroup dbg4 = (DriveBayGroup) tower.getSlotByName("D5", null).getContainingSlotGroup();
				addDBGToUndoDBGs(dbg1, undoDBGs, t1);
				addDBGToUndoDBGs(dbg3, undoDBGs, t1);
				addDBGToUndoDBGs(dbg2, undoDBGs, t2);
				addDBGToUndoDBGs(dbg4, undoDBGs, t2);
				dbg1.setAssignedPartition(t1.getSlot().getActualPartition());
				dbg3.setAssignedPartition(t1.getSlot().getActualPartition());
				dbg1.setSupportingIOA(t1IOA);
				dbg3.setSupportingIOA(t1IOA);
				dbg2.setAssignedPartition(t2.getSlot().getActualPartition());
				dbg4.setAssignedPartition(t2.getSlot().getActualPartition());
				dbg2.setSupportingIOA(t2IOA);
				dbg4.setSupportingIOA(t2IOA);
				t1IOA.setDrivesAvailable(t1IOA.getDrivesAvailable() - 1);
				t2IOA.setDrivesAvailable(t2IOA.getDrivesAvailable() - 1);
				// Set single bit Configured drives available bits
				Iterator iterator = tower.getDriveBayGroups().iterator();
				while (iterator.hasNext()) {
					SlotGroup dbg = (DriveBayGroup) iterator.next();
					// Every group except D7 whose first bay is empty and available is reset to one
					// available drive.
					if (!dbg.getName().equals("D7") && dbg.getSlot(0).isEmptyAndAvailable())
						((DriveBayGroup)dbg).setDrivesAvailable(1);
				}
			}
		}
	// Standard addPart to get the LucidCable into the slot
		try {
			// On failure the saved state is rolled back in order (connectors, then the slot
			// group's supporting IOA, then each saved drive bay group) and the exception is
			// rethrown. The drive counts move back by numDrivesReleased, so an entry saved with
			// zero changes no counts.
			retExceptionObj = addPart(towerIndex, slotGroupIndex, slotIndex, forCableOnly, -98);
		} catch (ConfigException e) {
			// restore the old state...
			if (formerlyInternalConnectorIOA != null) {
				formerlyInternalConnectorIOA.releaseGenericConnector();
			}
			for (Iterator iter = formerlyGenericConnectorIOAs.iterator(); iter.hasNext(); ) {
				PCICard card = (PCICard) iter.next();
				card.assignGenericConnector();
			}
			slot.getContainingSlotGroup().setSupportingIOA(oldSupportingIOA);
			// Restore the drive bay group connection itself, and the old supporting IOA and drives available
			for (Iterator iter = undoDBGs.iterator(); iter.hasNext();) {
				UndoDBG undo = (UndoDBG) iter.next();
				DriveBayGroup dbg = undo.dbg;
				dbg.setConnectedLucidCable(undo.oldLucidCable);
				dbg.setSupportingIOA(undo.oldSupportingIOA);
				dbg.setAssignedPartition(undo.oldPartition);
				if (undo.oldController != null)
					undo.oldController.setDrivesAvailable(undo.oldController.getDrivesAvailable() - undo.numDrivesReleased);
				undo.controller.getIOA().setDrivesAvailable(undo.controller.getIOA().getDrivesAvailable() + undo.numDrivesReleased );
			}
			throw e;
		}
		return retExceptionObj;
	}
	
	/**
	 * Records the group's cable, IOA and partition before switching its supporting IOA.
	 * numDrivesReleased stays 0 and the partition is set by the caller.
	 */
	private void addDBGToUndoDBGs(DriveBayGroup dbg, Vector<UndoDBG> undoDBGs, ControllingIOA controller) {
		UndoDBG undo = new UndoDBG();
		undo.dbg = dbg;
		undoDBGs.add(undo);
		undo.oldController = dbg.getSupportingIOA();
		undo.controller = controller;
		undo.oldLucidCable = dbg.getConnectedLucidCable();
		undo.oldSupportingIOA = dbg.getSupportingIOA();
		dbg.setSupportingIOA(controller.getIOA());
		undo.oldPartition = dbg.getAssignedPartition();
	}
	
	/**
	 * Gets the additional features for this config
	 */
	public AdditionalFeatures getAdditionalFeatures() {
		// Created on first use, so this never returns null.
		if (additionalFeatures == null) {
			additionalFeatures = new AdditionalFeatures();
		}
		return additionalFeatures;
	}

	public ConfigException forceAdditionalFeatures(AdditionalFeatures feat) {
		// Stores the features without running Validater_AdditionalFeatures and always returns
		// null.
		additionalFeatures = feat;
		return null;
	}
	
	// Errors of high severity are thrown; lesser ones are returned.
	@Override
	public ConfigException setAdditionalFeatures(AdditionalFeatures additionalFeaturesInput) throws ConfigException {
		ConfigException retConfigException = null;
		try {
			Validater_AdditionalFeatures.validate(this, additionalFeaturesInput);
		} catch (ConfigException e) {
			// Severity 50 and up is thrown and the features are not stored. Lower severity still
			// stores them and returns the exception.
			if (e.getSeverity() >= ConfigException.ERROR)
				throw e;
			else
				retConfigException = e;
		}
		this.additionalFeatures = additionalFeaturesInput;
		return retConfigException;
	}	
	/**
	 * users can add problems to LPARConfig objects
	 */
	public void addUserMessage(ConfigException HTMLMessage) {
		if (userMessages == null)
			userMessages = new Vector<ConfigException>();
		userMessages.add(HTMLMessage);
	}
	
	public ConfigException[] getUserMessages() {
		ConfigException[] retArray = null;
		// Returns null, not an empty array, when no message was added or after clearUserMessages.
		if (userMessages != null)
			retArray = userMessages.toArray(new ConfigException[userMessages.size()]);
		return retArray;
	}
	
	public void clearUserMessages() {
		userMessages = null;
	}

	public boolean hasPartitionV5R4OrLater(){
		int nparts = getNumPartitions();
		boolean result = false;
		for (int i=0; i<nparts; i++) {
			if (getPartition(i).isV5R4OrLater()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean hasPartitionV5R3OrEarlier(){
		int nparts = getNumPartitions();
		boolean result = false;
		for (int i=0; i<nparts; i++) {
			if (getPartition(i).isV5R3OrEarlier()) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean hasPartitionOrLater(String releaseToCompareTo) {
		return properties.hasPartitionOrLater(releaseToCompareTo, getPartitionReleases());
	}
	

	/** Logic: if system is pSeries Squadrons (where this is even an option) and at least one tower is running i5/OS, then true. false otherwise */
	public boolean has9411_100() {
		boolean found = false;
		// Only pSeries Squadrons systems can return true; others return false without checking
		// towers.
		if (!(properties.isPSeriesSquadronsSystem(this.getSystemTowerName())))
			return found;
		int numLPARTowers = this.getNumTowers();
		for (int i = 0; i < numLPARTowers; i++) {
			Tower tower = this.getTower(i);
			if (tower.isExpRunningi5OS()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Gets the Packages for this configuration.
	 */
	public Package[] getPackages() { return packages; }
	
	/**
	 * Sets the Packages for this configuration.
	 * @param packages_ - array of Packages which is to be used for this configuration.
	 */
	public void setPackages(Package[] packages_) { packages = packages_; }
	
	public Part[] getRequiredFeatures(String systemName) {
		ArrayList reqFeat = new ArrayList();
// Processor Release
		Part part;
		String reqRelString = null;
		String systemTowerName = getSystemTowerName();
		if (properties.isSquadronsOrLaterSystem(systemTowerName)) {
			int numPartitions = getNumPartitions();
			// Partitions are scanned in index order and the first one at V5R4M0 or later ends the
			// scan. V5R3M0 does not stop it, so a later, newer partition replaces its code.
			for (int i = 0; i < numPartitions; i++) {
				Partition partition = getPartition(i);
				if (partition.getVersion().equals("V7R1M0")) {
					reqRelString = "0567";
					break;
				} else if (partition.getVersion().equals("V6R1M1")) {
					reqRelString = "0566";
					break;
				} else if (partition.getVersion().equals("V6R1M0")) {
					reqRelString = "0534";
					break;
				} else if (partition.getVersion().equals("V5R4M5")) {
					reqRelString = "0533";
					break;
				} else if (partition.getVersion().equals("V5R4M0")) {
					reqRelString = "0532";
					break;
				} else if (partition.getVersion().equals("V5R3M0")) {
					reqRelString = "0530";
				}
			}
			// The V5R3M0 code is raised to the next feature code only when requiresV5R3M5 says so.
			if (reqRelString != null && reqRelString.equals("0530")) {
				if (requiresV5R3M5()) {
					reqRelString = "0531";
				}
			}
			if (reqRelString != null) {
				try {
					// ConfigException here is rethrown unchecked, so callers see a
					// RuntimeException.
					part = PartFactory.buildNonPlaceablePart(reqRelString, "Generic");
				} catch (ConfigException e) {
					throw new RuntimeException(e);
				}
				reqFeat.add(part);
			}
		}
// Additional system units
		if (additionalSystemUnits != null && additionalSystemUnits.length > 0) {
			TowerBase towerBase = getSystemTower();
			TowerGroup tg = null;
			int numTow = 0;
			if (towerBase instanceof TowerGroup) {
				tg = (TowerGroup) towerBase;
				numTow = tg.getNumTowers();
			}
			for (int i=0; i<additionalSystemUnits.length; i++) {
				try {
					part = PartFactory.buildNonPlaceablePart(additionalSystemUnits[i], "Generic");
				} catch (ConfigException e1) {
					throw new RuntimeException(e1);
				}
				if (tg != null) {
					// Units are matched to towers from the end of the group. With 4 towers, unit 0
					// checks tower 3 and unit 1 checks tower 2.
					Tower tower = tg.getTower(numTow-(i+1));
					if (tower.isExists()) {
						part.setNumExisting(1);
					}	
				} else
					part.setNumExisting(1);
				reqFeat.add(part);
			}
		}
// Get the Primary OS feature
		if (properties.hasPOS(systemTowerName)) {
			String value = getPrimaryOSFeature();
			if (value != null) {
				try {
					part = PartFactory.buildNonPlaceablePart(value, "Generic");
				} catch (ConfigException e2) {
					throw new RuntimeException(e2);
				}
				reqFeat.add(part);
			}
		}
		return (Part[])reqFeat.toArray(new Part[reqFeat.size()]);
	}

	public String getPrimaryOSFeature() {
        return new POS(this).getPOSvalue();
	}
	
	public boolean requiresV5R3M5() {
//		 If the processor is going to require it, that's reason enough.
		if (properties.doesProcessorRequireMinV5R3M5(getTower(0).getProcessorFeatureCode()) && hasPartitionV5R3OrEarlier()) {
			return true;
		}
// See if any partitions require it
			for (int i = 0; i < getNumPartitions(); i++) {
				Partition part = getPartition(i);
				if (part.requiresV5R3M5())
					return true;
			}
// Go to the hardware if we still don't have an answer
			String[] types = {"5775", "5776", "6803", "6804", "9493", "9494", "EETH"};
			String systemTowerName = getSystemTowerName();
			// The hardware feature list is checked only on 520 models.
			if (systemTowerName.equals("9406_520") || systemTowerName.equals("9405_520")) {
			// See if model has any of those features
				for (int i = 0; i < types.length; i++) {
					if (contains(types[i]))
						return true;
				}
			}
		return false;
	}
	
	public void setUserLMBSize(int value) {
		userLMBSize = value;
	}
	public int getUserLMBSize() {
		return userLMBSize;
	}
	
	/** True for legacy iSeries towers, or iSeries Squadrons systems with a V5R3 or earlier partition. */
	public boolean oldDirectAttachRulesApply() {
		boolean retVal = false;
		String systemTowerName = getSystemTowerName();
		// && binds tighter than ||, so the V5R3-or-earlier test applies only to iSeries Squadrons
		// systems. newDirectAttachRulesApply always returns the opposite.
		if (properties.isiSeriesLegacyTower(systemTowerName) ||
			properties.isISeriesSquadronsSystem(systemTowerName) && hasPartitionV5R3OrEarlier())
			retVal = true;
		return retVal;
	}

	/** False for legacy iSeries towers, or iSeries Squadrons systems with a V5R3 or earlier partition. */
public boolean newDirectAttachRulesApply() {
	boolean retVal = true;
	String systemTowerName = getSystemTowerName();
		if (properties.isiSeriesLegacyTower(systemTowerName) ||
			properties.isISeriesSquadronsSystem(systemTowerName) && hasPartitionV5R3OrEarlier())
		retVal = false;
	return retVal;
}

	// Links each drive bay group without a supporting IOA to the disk IOA named by its
	// supporting tower and slot, so that methods like isControlledIOA(Part, Tower) 
	// will return the correct value.
	public void fixUpControllerControleeRelationships() {
		for (int i = 0; i < this.getNumTowers(); i++) {
			Tower tower = this.getTower(i);
			for (int j = 0; j < tower.getNumSlotGroups(); j++) {
				SlotGroup group = tower.getSlotGroup(j);
				if (group instanceof DriveBayGroup && group.getSupportingIOA() == null &&
						((DriveBayGroup)group).getSupportingDiskIOATower() != null &&
						((DriveBayGroup)group).getSupportingDiskIOATowerSlot() != null) {
					// Set the supporting IOA first, then internal and generic connectors accordingly
					PCICard controller = (PCICard) this.getPart(((DriveBayGroup)group).getSupportingDiskIOATower(),
													((DriveBayGroup)group).getSupportingDiskIOATowerSlot());
					if (controller != null) {
						// Pearl drawers also set the IOA on the group sharing the same bus, before
						// the group itself.
						if (properties.isPearlDrawer(tower.getName())) {
							SlotGroup infoSrc = group.getSlotGroupWithSameBus();
							infoSrc.setSupportingIOA(controller);
						}
						group.setSupportingIOAandConnectors(controller);
					}
				} 
			}
		}
	}

	public boolean isControlledIOA(Part part, Tower tower) {
		boolean retval = false;
		PartSlot slot = part.getContainingSlot();
		SlotGroup sg = slot.getContainingSlotGroup();
		Partition partition = this.getPartition(sg.getAssignedPartition(slot));
		// Only a PCIIOA in a slot whose group maps to a partition can count. It does when it needs
		// an IOP or its slot assignment is -99.
		if (partition != null && part instanceof PCIIOA) {
			if (needsIOP(part.getName(), tower, slot, partition))
				retval = true;
			else if (slot.getSlotPartitionAssignment() == -99)
				retval = true;
		}
		return retval;
	}

/** 
 * Adds a tower or a tower group to this configuration without validation.
 * @return the index of the first tower added
 * @throws RuntimeException if any exception occurs while adding.
 */
	@Override
	public int forceTowerAdd(TowerBase tower) {
		int retVal = 0;
		int numtw = 0;
		try {
			// Status is set before any list changes, even if the add then fails.
			setConfigurationStatus(STATUS_UNDETERMINED);
			if (tower instanceof Tower) {
				// A single tower gets the system ID itself; for a group, the ID goes on the group
				// and each tower only gets this config.
				Tower t = (Tower) tower;
				retVal = 1;
//				Save by object ref.
				t.setSystemID(systemID);
				t.setContainingConfig(this);
				towers.add(t);
			} else if (tower instanceof TowerGroup) {
				TowerGroup t = (TowerGroup) tower;
				towerGroups.add(t);
				t.setSystemID(systemID);
				numtw = t.getNumTowers();
				retVal = numtw;
				for (int j = 0; j < numtw; j++) {
					Tower tow = t.getTower(j);
					towers.add(tow);
//				Save by object ref.
					tow.setContainingConfig(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unexpected Exception caught and turned into a Runtime Exception: " + e.getLocalizedMessage()); 
		}

		// return the tower number
		return (towers.size() - retVal);
	}
	
	@Override
	public int forcePartitionAdd(Partition p) {
		int retVal = -1;
		try {
			setConfigurationStatus(STATUS_UNDETERMINED);
			partitions.add(p);
			// The new partition's index is its position at the end of the list.
			retVal = partitions.size()-1;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unexpected Exception caught and turned into a Runtime Exception: " + e.getLocalizedMessage()); 
		}
		return retVal;
	}

/** 
 * Adds a part to the named slot without validation or prompting; with no part name, PCL code
 * and part number the slot's part is removed instead.
 */
	@Override
	public Part forcePartAdd(String partName, String pclCode, String partNumber, int tower, String pclSlotName, int partitionNum, int numExisting) {
		Part part = null;
		// Called outside the try, so an exception from getPartition is not wrapped.
		Partition partition = this.getPartition(partitionNum);
		try {
			setConfigurationStatus(STATUS_UNDETERMINED);

			Tower t = getTower(tower);
			PartSlot slot = t.getSlotByName(pclSlotName, null);
			// All three identifiers null means removal; any other combination builds and assigns a
			// new part.
			if (partName == null && pclCode == null && partNumber == null) {
				slot.forcePartRemove();
			} else {
				part = createNewPart(partName, pclCode, partNumber, partition);
				part.setNumExisting(numExisting);
				fixupSlotGroup(t, slot, part);
				slot.setAssignedPart(part);
				slot.setSlotPartitionAssignment(partitionNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unexpected Exception caught and turned into a Runtime Exception: " + e.getLocalizedMessage());
		}
		return part;
	}

	private void fixupSlotGroup(Tower t, PartSlot s, Part p) {
	}

  /**
   * Given a part code, create the right type of Part.
   */
  private Part createNewPart(String partCode, String defaultClass, String containingTowerName, Partition part) throws ConfigException {
    Part createdPart = null;
    // A null or empty part code yields null.
    if (partCode != null && partCode.length() > 0) {

      try { 
        String realClass = "Generic";
        // The first class listed for the part code is used. A partition may pick among several
        // candidates. "Generic" is used when properties list none.
        String[] feasibleClasses = properties.getClasses(partCode);
        if (feasibleClasses != null && feasibleClasses.length > 0) {
          realClass = feasibleClasses[0];
          if (part != null && feasibleClasses.length > 1) {
            realClass = part.selectType(feasibleClasses);
          }
        }
        createdPart = PartFactory.buildPart(partCode, realClass);
      }
      catch (ConfigException ce) {
        throw ce;
      }
    } else if (defaultClass != null && defaultClass.length() > 0) {
    }
    return createdPart;
  }

  @Override
  public Part forceAdditionalFeaturesAdd(String partCode, int amount)
  {
    Part featurePart = null;

    try
    {
      setConfigurationStatus(STATUS_UNDETERMINED);
      return featurePart;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException("Unexpected Exception caught and turned into a Runtime Exception: " + e.getLocalizedMessage());
    }
  }
  
  public Partition getServicePartition()
  {
    return servicePartition;  
  }
  public void setServicePartition(Partition servicePartition)
  {
    this.servicePartition=servicePartition;  
  }

    /**
    * Returns a copy of this object.
    */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The three vectors are copied so that adding or removing towers, partitions or groups in the
    // clone does not change this config. The elements themselves are shared with the original.
    LPARConfig cloned = (LPARConfig)super.clone();

    cloned.towers = (Vector)this.towers.clone();
    cloned.partitions = (Vector)this.partitions.clone();
    cloned.towerGroups = (Vector)this.towerGroups.clone();

    return cloned;
  }
  /**
   * Answers true if the config is a P6 system.
   */
  public boolean isP6System() {
    return getProperties().isEClipzSystem(getSystemTowerName());
  }

  public boolean isP7System() {
    return getProperties().isApolloSystem(getSystemTowerName());
  }

  public boolean isP6SystemOrLater() {
    // "Or later" covers only P6 and P7 systems.
    return isP6System() || isP7System();
  }


  /**
   * Answers true if the config is a Synergy system.
   */
  public boolean isSynergySystem() {
    return getProperties().isSynergySystem(getSystemTowerName());
  }


  /**
   * Answers true if the configuration is to be validated against HMC connectivity considerations. 
   */
  public boolean isHMCValidating() {
    return validationModeHMC_m;
  }  
  
  /**
   * Sets whether the configuration is to be validated against SDMC connectivity considerations. 
   */
  public void setSDMCValidating(boolean isSDMCValidating) {
    this.validationModeSDMC_m = isSDMCValidating;
  }  
  
  /**
   * Answers true if the configuration is to be validated against SDMC connectivity considerations. 
   */
  public boolean isSDMCValidating() {
    return validationModeSDMC_m;
  }  

  public void setHMCValidating(boolean isHMCValidating) {
    this.validationModeHMC_m = isHMCValidating;
  }
  
  /**
   * Answers true if the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   */
  public boolean isValidationModeIVM() {
    return validationModeIVM_m;
  }  

  /**
   * Answers true if the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   * WARNING: this is deprecated. The preferred method is isValidationModeIVM().
   */
  @Deprecated
  public boolean isIVMValidating() {
    return validationModeIVM_m;
  }  

  public void setValidationModeIVM(boolean isIVMValidating) {
    this.validationModeIVM_m = isIVMValidating;
  }

  /**
   * Sets whether the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   * WARNING: this is deprecated. The preferred method is setValidationModeIVM(boolean).
   */
  @Deprecated
  public void setIVMValidating(boolean isIVMValidating) {
    this.validationModeIVM_m = isIVMValidating;
  }

  @Override
  public void forceController(String primaryIOATowerName, int primarySlotTowerIndex, String primarySlotName, int primarySlotPartitionPair){
    try {
    DriveBayGroup dbg = (DriveBayGroup)getTower(primarySlotTowerIndex).getSlotGroup(primaryIOATowerName, null);
    Tower t = getTower(primarySlotPartitionPair);
    PartSlot ps = t.getSlotByName(primarySlotName, null);
    PCICard primaryIOA = (PCICard)ps.getAssignedPart();
    PCICard supportingIOA = dbg.getSupportingIOA();
    // Rewiring happens only when the controller actually changes. The old IOA's generic connector
    // is released before the new IOA claims one.
    if (supportingIOA != primaryIOA){
      if (supportingIOA != null){
        supportingIOA.releaseGenericConnector();
      }
      dbg.setSupportingIOA(primaryIOA);
      dbg.setSupportingDiskIOATower(t.getDescription());
      dbg.setSupportingDiskIOATowerSlot(ps.getName());
      primaryIOA.assignGenericConnector();
    }
    }
    catch (Exception e){
      // Any failure, including a failed cast or a missing slot, surfaces as an unchecked exception
      // that carries only the original message.
      throw new RuntimeException(e.getLocalizedMessage());
    }
  }
  
  @Override
  public void forceRepeater(String primaryRepeaterTowerName, int primaryRepeaterTowerIndex, String primarySlotName, int primarySlotTowerIndex){
    try {
    SlotGroup sg = getTower(primaryRepeaterTowerIndex).getSlotGroup(primaryRepeaterTowerName, null);
    Tower t = getTower(primarySlotTowerIndex);
    PartSlot ps = t.getSlotByName(primarySlotName, null);
    sg.setSupportingIOA((PCICard)ps.getAssignedPart());
    sg.setSupportingDiskIOATower(t.getDescription());
    sg.setSupportingDiskIOATowerSlot(ps.getName());
    }
    catch (Exception e){
      throw new RuntimeException(e.getLocalizedMessage());
    }
  }

  public void setNewConfig(boolean b) {
    isNewConfig = b;
  }
  
  public boolean isNewConfig() {
    return isNewConfig;
  }
  
  public boolean isSANBootConfiguredInSystem() {
    boolean isSANBootInSystem = false;
    // The scan stops at the first partition configured for SAN boot.
    for (int i = 0; i < getNumPartitions() && !isSANBootInSystem; i++){
      if (getPartition(i).isSANBootConfigured()) {
        isSANBootInSystem = true;
      }
    }
    return isSANBootInSystem;
  }

  
  public boolean supportsHEA() {
    boolean heaSupported = false;
    // A single tower with any HEA backplane code makes the whole system support HEA.
    for (int i = 0; !heaSupported && i < getNumTowers(); i++) {
      Tower currentTower = getTower(i);
      List heaBackplaneCodes = properties.getHEABackplanes(currentTower.getName());
      if (heaBackplaneCodes != null && heaBackplaneCodes.size() > 0) {
        heaSupported = true;
      }
    }
    return heaSupported;
  }

  
  // whether the loop validation runs when a tower is added
  public boolean isLoopValidationOnTowerAdd() {
    return loopValidationOnTowerAdd;
  }
  
  public void setLoopValidationOnTowerAdd(boolean isItValidate) {
    loopValidationOnTowerAdd = isItValidate;
  }

  /**
   * Updates the LPARConfig using the parameters of the SystemAttributes object.
   */
  public void setSystemAttributes(SystemAttributes systemAttributes) {
    // get the config information    
    String systemTowerName = getSystemTowerName();
    // Only non-null or positive attribute values overwrite the current system tower. The three
    // validation modes are always overwritten.
    Tower systemTower = getTower(0);
      String processorPackage = systemAttributes.getProcessorPackageFeature();
      if (processorPackage != null) {
        systemTower.setProcessorFeatureCode(processorPackage);
        systemTower.setPackageFeatureCode(properties.getEditionByProcPackage(processorPackage));
        if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
           systemTower.setServerFeatureCode(properties.getServerByProcPackage(processorPackage));
          }
      }
      if ( systemAttributes.getNumberOfProcessors() > 0)
        systemTower.setTotalProcessors(systemAttributes.getNumberOfProcessors());
      if ( systemAttributes.getInteractiveFeature() != null)
        systemTower.setInteractiveFeature(systemAttributes.getInteractiveFeature());
      if ( systemAttributes.getRackID() != null)
        systemTower.setRackID(systemAttributes.getRackID());
      if ( systemAttributes.getMemory() != null)
        systemTower.setMemory(Double.parseDouble(String.valueOf(systemAttributes.getMemory())));
      if (systemAttributes.getNumberOfPartitions() > 0){
        this.setNumPartitionSelection(systemAttributes.getNumberOfPartitions());
      }
    if (systemAttributes.getSystemDescription() != null)
      this.setSystemDescription(systemAttributes.getSystemDescription());
    if (systemAttributes.getSystemName() != null)
        this.setSystemName(systemAttributes.getSystemName());
    // The system quantity is kept only for Squadrons systems. For other systems it is ignored.
    if (systemAttributes.getSystemQuantity() > 0 && properties.isSquadronsSystem(systemTowerName))
        this.setSystemQuantity(systemAttributes.getSystemQuantity());
      if (systemAttributes.getAdditionalSystemUnits() != null)
        additionalSystemUnits = systemAttributes.getAdditionalSystemUnits();
      if (systemAttributes.getProcessorFeatureArray() != null)
        processorFeatures = systemAttributes.getProcessorFeatureArray();
    this.setValidationModeIVM(systemAttributes.isValidationModeIVM());
    this.setHMCValidating(systemAttributes.isValidationModeHMC());
    this.setSDMCValidating(systemAttributes.isValidationModeSDMC());    
      if (systemAttributes.getSystemTowerDescription() != null)
        systemTower.setDescription(systemAttributes.getSystemTowerDescription());
      // Refresh runs after every field is applied so derived properties use the updated values.
      systemTower.refreshProperties(this);
  }

  /**
   * Creates a new system (i.e., new tower) and updates the LPARConfig using the parameters of the SystemAttributes object.
   */
  public ConfigException newSystemAttributes(SystemAttributes systemAttributes) throws ConfigException{  
    // clean up old stuff first - partitions, towers.
    String systemTowerName = systemAttributes.getTowerType();
    if (systemTowerName != null && getTower(0) != null)
    {
      removeTower(null);
    }
    // The count is read once before the loop because each removePartition(0) shrinks the list and
    // shifts the rest to index 0.
    int numPartitions = getNumPartitions();
    for (int i = 0; i < numPartitions; i++)
    {
      removePartition(0);
    }
    // basic config setups
    Tower systemTower = null;
    TowerBase tb = null;
    tb = TowerFactory.buildTower(systemTowerName);
    String[] reqList = tb.getBuildTowerRequisiteList();
    HashMap map = new HashMap();
    // Only the keys the tower type asks for are put in the map. Requisites not listed here are
    // passed without a value.
    for (int i = 0; i < reqList.length; i++) {
      String requisite = reqList[i];
      if (requisite.equals("SYSTEM_TOWER_NAME")) { // name goes in
        map.put(requisite,systemTowerName);
      }
      else if (requisite.equals("PROCESSOR_PACKAGE")) {
        map.put(requisite,systemAttributes.getProcessorPackageFeature());
      }
      else if (requisite.equals("INITIAL_EXP_TOWER")) {
        map.put(requisite,systemAttributes.getInitialExpansionTower());
      }
      else if (requisite.equals("BACKPLANE_FEATURE")) {
        map.put(requisite,systemAttributes.getFeatureCode());
      }
      else if (requisite.equals("SYSTEM_OS_LEVEL")) {
        map.put(requisite,systemAttributes.getPpRls());
      }
    }
      
      //update all Vectors from an ivm system
      if (systemAttributes.getAdditionalSystemUnits() != null)
        additionalSystemUnits = systemAttributes.getAdditionalSystemUnits();
      if (systemAttributes.getProcessorFeatureArray() != null)
        processorFeatures = systemAttributes.getProcessorFeatureArray();
    
      tb.customSystemTower(map);
      // The factory may return a single tower or a tower group. For a group, the first tower is
      // treated as the system tower.
      if (tb instanceof Tower)
        systemTower = (Tower)tb;
      else
        systemTower = ((TowerGroup)tb).getTower(0);
    String ppRls = systemAttributes.getPpRls();
    // With no release given, a default is chosen by processor package: an AIX release for pSeries
    // Squadrons-or-later systems, otherwise an OS/400 release.
    if (ppRls == null) {
      if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName))
        ppRls = properties.getDefaultAixRelease(systemAttributes.getProcessorPackageFeature());
      else
        ppRls = properties.getDefaultOs400Release(systemAttributes.getProcessorPackageFeature());
    } 
    systemTower.setPrimaryPartitionRls(ppRls);
    systemTower.setSecondaryPartitionRls(systemAttributes.getSecondaryPartition());
    systemTower.setProcessorFeatureCode(systemAttributes.getProcessorPackageFeature());
    systemTower.setPackageFeatureCode(properties.getEditionByProcPackage(systemAttributes.getProcessorPackageFeature()));
    if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
      systemTower.setServerFeatureCode(properties.getServerByProcPackage(systemAttributes.getProcessorPackageFeature()));
    } 
   
    systemTower.setTotalProcessors(systemAttributes.getNumberOfProcessors());
    systemTower.setInteractiveFeature(systemAttributes.getInteractiveFeature());
    systemTower.setRackID(systemAttributes.getRackID());
    // Unlike setSystemAttributes, memory is converted here without a null check.
    systemTower.setMemory(Double.parseDouble(String.valueOf(systemAttributes.getMemory()))); 
    // Properties are refreshed only after processor, package and memory are set, so they reflect
    // the new values.
    systemTower.refreshProperties(this);
      // sets up the partitions for a system.
    setNumPartitionSelection(systemAttributes.getNumberOfPartitions());
    this.setSystemDescription(systemAttributes.getSystemDescription());
    this.setSystemName(systemAttributes.getSystemName());
    if (properties.isSquadronsSystem(systemTowerName)) {
      this.setSystemQuantity(systemAttributes.getSystemQuantity());
    } 
    this.setValidationModeIVM(systemAttributes.isValidationModeIVM());
    this.setHMCValidating(systemAttributes.isValidationModeHMC());
    this.setSDMCValidating(systemAttributes.isValidationModeSDMC());
    systemTower.setDescription(systemAttributes.getSystemTowerDescription());
    
    // The new system tower is added last, and its ConfigException result is returned to the
    // caller.
    return addTower(tb);
  }
 public String[] getAdditionalSystemUnits(){
   return additionalSystemUnits;
 }
 public String[] getProcessorFeatures(){
   return processorFeatures;
 }
  private void updateAllDriveBayGroupControllers() {
   for (int j = 0; j < getNumTowers(); j++) {
     getTower(j).updateDriveBayGroupControllers();
   }
 }

 
 /**
  * Answer all the package codes available for towers in the config.
  */
 public String[] getAllTowerPackages()
 {
   ArrayList result = new ArrayList();
   // Package codes follow tower order. Towers with a null or empty code contribute nothing.
   for (Iterator it = towers.iterator(); it.hasNext();){
       Tower tower = (Tower)it.next();
       String pc = tower.getPackageFeatureForExpansionTower();
       if (pc != null && pc.length() > 0)
         result.add(pc);
   }

   return (String[])(result.toArray(new String[result.size()]));
 }

 public ConfigException replacePart(Part newPartToAdd, PartSlot slot) throws ConfigException {

   ConfigException cex = null;
   // Replacing a part with an equal part is a no-op, and no validation is run.
   Part oldPart = slot.getAssignedPart();
   if (oldPart.equals(newPartToAdd))
     return null;
   ReplaceActionManager manager =
     ReplaceActionManagerImpl.getInstance(this,newPartToAdd, slot);

   ValidaterSet validatersToRun = new ValidaterSet();
   validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

   // Validation runs before the action, so a rejected replacement throws before the slot is
   // changed.
   validatersToRun.validate(this, newPartToAdd, slot);

   cex = manager.performAddAction();

   return cex;
 }

 /**
  * This method replaces all of the DriveBays with the new Part
  */
 public ConfigException replaceDriveBayParts(Part newPartToAdd, List<PartSlot> slots) throws ConfigException {

   String description = null;
   String name = null;
   // The name and description are taken from the first slot's current part so they can be written
   // back to every slot if validation fails. An empty list returns null without running any
   // validation.
   if (slots.size() > 0) {
       name = slots.get(0).getAssignedPart().getName();
       description = slots.get(0).getAssignedPart().getDescription();
   } else {
       //This means there were no existing drives
       return null;
   }

   ReplaceActionManager manager = null;
   for (PartSlot slot: slots) {
       
       manager = ReplaceActionManagerImpl.getInstance(this,newPartToAdd, slot);

       try {
           ValidaterSet validatersToRun = new ValidaterSet();
           validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

           validatersToRun.validate(this, newPartToAdd, slot);

           //Only replace parts that differ from the new one
           if (!slot.getAssignedPart().equals(newPartToAdd))
           {
               manager.performAddAction();
           }
       }
       catch (ConfigException ce)
       {
           Vector allEx = ce.getAllMessages();
           // Only a single-message failure aborts the batch, and only when that message is not the
           // SSD/HDD mixing check. Mixing-check failures and multi-message failures are swallowed
           // so the remaining slots are still replaced.
           if (allEx.size() == 1
               && !((String)allEx.get(0)).equals(LPARValidaterErrorMessages.getErrorMessage("Part.error.SsdHddMixingCheck")))
           {
               for (PartSlot slot2 : slots) {
                   //Reset the Name and Description on all slots
                   slot2.getAssignedPart().setName(name);
                   slot2.getAssignedPart().setDescription(description);
               }
               
               throw ce;
           }
       }
   }
   // The set is validated once more against the first slot after every slot has been processed, so
   // checks that depend on the final mix of drives see the finished state.
   try
   {
       ValidaterSet validatersToRun = new ValidaterSet();
       validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

       validatersToRun.validate(this, newPartToAdd, slots.get(0));
   }
   catch (ConfigException ce)
   {
       // As in the loop, only a single-message failure restores the saved name and description on
       // every slot and rethrows. Replacements already performed are not undone.
       if (ce.getAllMessages().size() == 1)
       {
           for (PartSlot slot : slots) {
               //Reset the Name and Description on all slots
               slot.getAssignedPart().setName(name);
               slot.getAssignedPart().setDescription(description);
           }
           
           throw ce;
       }
   }

   return null;
 }

 /**
  * Answers true if an HSL/RIO adapter is among the additional features.
  */
  public boolean areRIOadaptersInAdditionalFeatures()
  {
      boolean retVal = false;
      
      LPARConfigProperties properties = this.getProperties();

      String[] addFeatureList = properties.getAdditionalFeatures(this);
      if (addFeatureList == null)
          return retVal;

      for (int i = 0; i < addFeatureList.length; i++){ 
          String aI = addFeatureList[i];
          // Features with no class in properties are skipped.
          String theClass = properties.getClass(aI);
          if (theClass != null && theClass.equals("HSLRIO"))
            return true;
      }   
      
      return retVal;
  }
  /**
   * This is Added to verify if the InfiniBand adapter is used.
   */
   public boolean areIBadaptersInAdditionalFeatures()
   {
      boolean retVal = false;
      
      LPARConfigProperties properties = this.getProperties();

      String[] addFeatureList = properties.getAdditionalFeatures(this);
      if (addFeatureList == null)
          return retVal;

      for (int i = 0; i < addFeatureList.length; i++){ 
          String aI = addFeatureList[i];
          String theClass = properties.getClass(aI);
          if (theClass != null && theClass.equals("InfiniBand"))
              return true;
      }   
      
      return retVal;
  }

  public List<Part> getAllParts(){
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      for (Part part : t.getAllParts()){
        result.add(part);
      }
      
    }
    
    return result; 
  }
  
  public List<Part> getAllPartsInMainProductMTM(){
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      
      // Expansion towers ordered as their own MTM are excluded; the system unit is always
      // included.
      if (t.isSystemUnit() || !t.isMTM()){
        
        for (Part part : t.getAllParts()){
          result.add(part);
        }
      }
    }
    return result; 
  }

  
  public List<Part> getAllPartsInPartition(Partition p){
    if (p == null){
      return new Vector();
    }
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      for (Part part : t.getAllParts()){
        // Parts whose partition does not equal p are skipped.
        if ( p.equals(part.getPartition(this)) ){
          result.add(part);
        }
      }
     }
    return result; 
  }
  
  
  public List<Tower> getTowers(){
    // A shallow copy is returned, so callers cannot add or remove towers through it.
    return (List<Tower>)towers.clone();
  }

  public boolean isControllerDiskFreeAndAllControlledPartsSupported(Part p, String partition, List<Part> controlledParts){
    Tower t = p.getContainingTower();
    if (!properties.isPartSupportedForTower(this, t, partition, p)){
      return false;
    }
    
    // Any Disk among the controlled parts makes the controller not disk-free.
    for (Part part : controlledParts){
      if (part instanceof Disk){
        return false;
      }
    }
    
    if (!properties.arePartsSupportedForTower(this, partition, controlledParts)){
      return false;
    }
    
    return true;
  }
  
  
  public boolean doesSystemRequireECSIOA(){
    // pSeries Squadrons systems never require an ECS IOA.
    if (isPSeriesSquadronsSystem()){
      return false;
    }
    
    if (isSynergySystem()){
      // For Synergy systems the requirement applies only when the primary OS feature is "2145".
      if (properties.doesSystemRequireECSIOA(getSystemTowerName()) && "2145".equals(getPrimaryOSFeature())){
        return true;
      }
    }
    else if (properties.doesSystemRequireECSIOA(getSystemTowerName())){
      return true;
    }
    
    return false;
  }
  
  public boolean doesSystemRecommendECSIOA(){
    if (isSynergySystem()){
      // For Synergy systems the recommendation applies only when the primary OS feature is "2145".
      if (properties.doesSystemRecommendECSIOA(getSystemTowerName()) && "2145".equals(getPrimaryOSFeature())){
        return true;
      }
    }
    else if (properties.doesSystemRecommendECSIOA(getSystemTowerName())){
      return true;
    }    
    
    return false;
  }
  
  public boolean isControllerDiskFreeAndAllControlledPartsSupported(Part p, String partition){
    Tower t = p.getContainingTower();
    if (!properties.isPartSupportedForTower(this, t, partition, p)){
      return false;
    }
    // The controllee tree is flattened first so that nested controlled parts are checked as well.
    List allParts = p.getRecursiveControlleePartList();
    allParts = Part.flattenControlleePartList((Vector<Vector<Object>>)allParts);
    return isControllerDiskFreeAndAllControlledPartsSupported(p, partition, allParts);
  }
  public PartInventory getPartInventory(){
    return iPartInventory;
  }

  public ExpansionLoops getExpansionLoops(){
    // Loops are reloaded from the current towers on every call, so repeated calls reflect later
    // changes.
    expansionLoops.load(this, properties);
    return expansionLoops;
  }
  
  /**
   * Adds a disk cache to a drive bay, assigning the drive bay to the controlling disk IOA
   * named by the given string.
   */
  @Override
  public ConfigException addDiskCache(int towerIndex, int slotGroupIndex, int slotIndex, final DiskCache part, int partitionIndex, String controllingIOANameAndTowerLocation) throws ConfigException {
    ConfigException cex = null;

    Tower tower = getTower(towerIndex);
    String towerType = tower.getName();
    SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);

    ValidaterSet adds = new ValidaterSet();
    adds.addValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_DISK_CHECK));
    // The add-disk check runs on a Disk with the cache's name before any counts or assignments
    // change, so a rejection leaves the bay untouched.
    adds.validate(this, towerIndex, slotGroupIndex, slotIndex, new Disk(part.getName(), null));

    DriveBayGroup dbg = (DriveBayGroup)slotGroup;
    ((DriveBay)dbg.getSlot(slotIndex)).getName();
    DriveBayGroup dbgToExpand = null;

    int drivesAvailable = properties.getDriveBayTotalDrive(towerType);
    PCICard iDCIOA = (PCICard)getControlingDiskIOAFromString(controllingIOANameAndTowerLocation, tower);
    ControllingIOA cioa = new ControllingIOA(tower, iDCIOA, this);
    if (cioa == null) {
      throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"), "Add"), true);
    }
    // the drive bay goes to the partition of the selected controller
    PCICard iDCIOA2Set = cioa.getIOA();
    // The drive bay is moved to the partition of the slot that holds the chosen controller, and
    // the disk cache is added in that partition.
    int newDBG_partition = iDCIOA2Set.getContainingSlot().getActualPartition();

    // The original counts and controller are saved before anything changes, so the catch block can
    // restore them if addPart fails.
    int orig_driveBayDrivesAvailable = dbg.getDrivesAvailable();
    PCICard orig_supportingIOA = dbg.getSupportingIOA();
    int orig_supportingDriveBayControllerDrivesAvailable = iDCIOA2Set.getDrivesAvailable();
    dbg.setAssignedPartition(newDBG_partition);
    dbg.setSupportingIOA(iDCIOA2Set);
    // Each disk consumes one free position on the drive bay and one on its controlling IOA. For
    // example, 4 available on each becomes 3 on each.
    dbg.setDrivesAvailable(dbg.getDrivesAvailable() - 1);
    // also reduce drive count on supporting drive bay IO adapter
    iDCIOA2Set.setDrivesAvailable(iDCIOA2Set.getDrivesAvailable() - 1);

    try {
      addPart(towerIndex, tower.getSlotGroupIndex(dbg), slotIndex, part, newDBG_partition);
      // Expansion is deferred until addPart succeeds. It only happens when the tower type allows
      // more than one drive per bay and this bay is not already expanded.
      if (drivesAvailable > 1 && !dbg.isExpanded()) {
        dbgToExpand = dbg;
      }
    }
    catch (ConfigException cex2) {
      // set it all back
      iDCIOA2Set.setDrivesAvailable(orig_supportingDriveBayControllerDrivesAvailable);
      dbg.setDrivesAvailable(orig_driveBayDrivesAvailable);
      dbg.setSupportingIOA(orig_supportingIOA);
      if (dbgToExpand != null && !properties.isAutoFillingTower(tower.getName())) {
        tower.expandDriveBay(dbgToExpand, 2);
      }
      throw cex2;
    }
    // Auto-filling towers are never expanded here.
    if (dbgToExpand != null && !properties.isAutoFillingTower(tower.getName())) {
      tower.expandDriveBayNew(dbgToExpand, slotIndex);
    }

    return cex;
  }

    @Override
    public ConfigException addPartCommon(int towerNum, int sgNum, int slotNum,
            Part part, int partition, String lucidCableInfo) throws ConfigException
    {
        ConfigException confEx = null;

        try
        {
            // The precheck result is kept and merged with any exception from the type-specific add
            // below. A part matching none of the branches only gets the precheck result.
            confEx = runPrecheckAddPartValidaters(towerNum, sgNum, slotNum, part);
            ConfigException slotConfEx = null;

            if (part instanceof ForceCable)
            {
                slotConfEx = addForceCable(towerNum, sgNum, slotNum, part,
                        partition);
            } else if (properties.isLucidCable(part.getName()))
            {
                slotConfEx = addLucidCable(towerNum, sgNum, slotNum, part,
                        partition, lucidCableInfo);
            } else if (part instanceof PCIRiserCard)
            {
                slotConfEx = addPCIRiserCard(towerNum, sgNum, slotNum,
                        (PCIRiserCard) part, partition);
            } else if (part instanceof SSDModuleController)
            {
                slotConfEx = addSSDModuleController(towerNum, sgNum, slotNum,
                        (SSDModuleController) part, partition);
            } else if (part instanceof NetworkSwitchGXCard)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        -98);
            } 
            else if (part instanceof HEA)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        -98);
            }
            else if (part instanceof Enclosure)
            {
                slotConfEx = addPart(towerNum, sgNum, slotNum, part,
                        partition);
            }
            // The precheck exception comes first and the slot-level one is chained after it.
            if (slotConfEx != null)
            {
                if (confEx == null)
                    confEx = slotConfEx;
                else
                    confEx = new ConfigException(confEx, slotConfEx);
            }
        } catch (ConfigException ce1)
        {
            // Only exceptions with severity above 20 abort the add; lower-severity ones are folded
            // into the returned exception, with the caught one placed first, so callers still see
            // them as warnings.
            if (ce1.getSeverity() > ConfigException.WARNING)
            {
                throw ce1;
            } else if (confEx != null)
            {
                confEx = new ConfigException(ce1, confEx);
            } else
            {
                confEx = ce1;
            }
        }
        return confEx;
    }

    @Override
    public ConfigException addDisk(int towerNum, int sgNum, int slotNum,
            Disk disk, int partition, String ioaToControl)
            throws ConfigException
    {
        Tower tower = getTower(towerNum);
        String towerName = tower.getName();
        SlotGroup sg = tower.getSlotGroup(sgNum);
        PartSlot slot = sg.getSlot(slotNum);
        String slotName = slot.getName();
        String diskName = disk.getName();
        // The slot group must be a DriveBayGroup and the slot a DriveBay; any other type fails
        // here with a ClassCastException.
        DriveBayGroup dbg = (DriveBayGroup) sg;
        DriveBay db = (DriveBay) dbg.getSlot(slotNum);

        ControllingIOA[] controllingIOAList = getIOAAvailablePartitionList(
                tower, dbg);

        ControllingIOA controllingIOA = null;
        PCICard supportingIOA2 = null;

        /*
         * If given an IOA to control this part, figure out what CC it is
         * attached to.
         */
        if (tower.getName().equals("5886") || tower.getName().equals("5887")
                || getProperties().isTresTower(tower.getName()))
        {
            supportingIOA2 = (PCICard) this.getControlingDiskIOAFromString(
                    ioaToControl, tower);
            controllingIOA = new ControllingIOA(tower, supportingIOA2, this);
        } else
        {
            controllingIOA = infoProvider.determineControllingIOA(tower,
                    controllingIOAList, ioaToControl);
        }

        disk.setControllingIOAToUse(controllingIOA);

        // Call iSeries DriveCheck Validator and other simple validators
        ValidaterSet valset = new ValidaterSet();
        ValidaterFactory factory = ApplicationContext.getInstance()
                .getValidaterFactory();
        valset.addValidater(factory
                .getValidaterInstance(ValidaterNames.ADD_DISK_CHECK));
        valset.addValidater(factory
                .getValidaterInstance(ValidaterNames.ADD_PART_SSD_CHECK));
        valset.validate(this, towerNum, sgNum, slotNum,
                disk);
        // Save the current IOA to rest the DBG if this addDisk fails
        PCICard undoSupportingIOA = dbg.getSupportingIOA();

        // System Level validation
        ConfigException ce = runPrecheckAddPartValidaters(towerNum, sgNum, slotNum, disk);

        DriveBayGroup expandableDbg = null;

        int diskType = 0;

        int totalDrivePerDBG = properties.getDriveBayTotalDrive(towerName);

        boolean extentSlot = db.getIsExtentSlot();
        boolean processDriveBayAssignment = false;

        if ((!extentSlot)
                && ((properties.isMantisX(towerName) || properties
                        .isUsingDiskIOASlotNameFormat(towerName))))
        {
            processDriveBayAssignment = true;
        }

        // We expect disks on this system to get Partition ID.

        if (controllingIOA != null && controllingIOA.getIOA() != null)
            runPrecheckAddPartPartitionValidaters(towerNum, sgNum, slotNum,
                    disk, controllingIOA.getIOA());

        PCICard controllingIOA2 = null;
        if (controllingIOA != null)
            controllingIOA2 = controllingIOA.getIOA();

        // A repeater card stands in for the slot it sits in: remember the
        // repeater and use the IOA supporting the repeater's slot group to
        // determine the available disk units.

        PCICard repeaterCard = null;

        if (controllingIOA2 instanceof Repeater)
        {
            repeaterCard = controllingIOA2;
            PartSlot repeaterSlot = controllingIOA2.getContainingSlot();
            String sgNameToCheck = repeaterSlot.getContainingBackplane()
                    .getName();
            SlotGroup sgToCheck = tower.getSlotGroup(repeaterSlot.getName(),
                    sgNameToCheck);

            controllingIOA2 = sgToCheck.getSupportingIOA();

        }
        // ESM cards have no disk units of their own; the disk IOA attached to
        // the ESM controls the drives instead.
        if (controllingIOA2 instanceof ESM)
        {
            ESM esmCard = (ESM) controllingIOA2;

            controllingIOA2 = esmCard.getDiskIOAAttached();
        }

        // These three checks each assign ce, so a later match replaces both an earlier one and the
        // system-level precheck result.
        if (controllingIOA2 instanceof AIXIOA
                && (!properties.isAIXDiskDriveForiSeriesAndpSeriesSystems(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.AIXIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }
        if (controllingIOA2 instanceof PCIIOA
                && (!properties.isDiskDriveForiSeries(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.PCIIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }

        if (controllingIOA2 instanceof LinuxIOA
                && (!properties.isLinuxDiskDriveForiSeriesAndpSeriesSystems(diskName)))
        {
            ce = new ConfigException(
                    MessageFormat
                            .format(LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.LinuxIOACannotControlDisk"),
                                    new Object[] { diskName,
                                            controllingIOA2.getName() }));
        }

        // The caller's partition is only kept when there is no controlling IOA; otherwise the disk
        // follows the partition actually assigned to the IOA's slot. The partition == 0 test below
        // sees this replaced value.
        if (controllingIOA2 != null)
        {
            int slotActualPartition = controllingIOA2.getContainingSlot()
                    .getActualPartition();
            partition = slotActualPartition;
        }

        int ret[] = null;
        DriveAssignment diskToDriveAssignment;
        try
        {
            ret = tower.getDriveValues(dbg, controllingIOA2,
                    processDriveBayAssignment);
            // The drive bay group is switched to the new IOA before the checks below, so every
            // failure path in this try must restore undoSupportingIOA, as the catch does.
            dbg.setSupportingIOA(controllingIOA2);

            // The disk-IOA drive check runs only for these tower types and only when the resolved
            // partition is 0.
            if ((properties.isMantisX(towerName) || properties
                    .isUsingDiskIOASlotNameFormat(towerName))
                    && partition == 0)
            {
                ValidaterSet driveCheckValidater = new ValidaterSet();
                driveCheckValidater
                        .addValidater(factory
                                .getValidaterInstance(ValidaterNames.ADD_DRIVE_CHECK_FOR_DISK_IOA));
                driveCheckValidater.validate(this, towerNum, sgNum, slotNum,
                        disk);
            }

            if (ret.length == 0)
            {
                String diskControllerName = "";
                String diskControllerSlot = "";
                Tower diskControllerTower = null;
                if (controllingIOA2 != null)
                {
                    diskControllerName = controllingIOA2.getName();
                    diskControllerSlot = controllingIOA2.getContainingSlot()
                            .getName();
                    diskControllerTower = controllingIOA2
                            .getContainingTower();
                }

                // An empty choice list only fails when the controller's tower is known; with no
                // controlling IOA the add goes on with an empty list.
                if (diskControllerTower != null)
                {
                    throw new ConfigException(
                            LPARValidaterErrorMessages
                                    .getErrorMessage("Part.error.AddPartDiskConnectorsUsed",
                                            new Object[] {
                                                    diskControllerName,
                                                    diskControllerTower
                                                            .mapSlotName(
                                                                    diskControllerSlot,
                                                                    usingInsulationLayer_) }));
                }
            } else
            {
                // Only if we're looking to add a DiskID check the
                // maxDisksPerTower limit.

                int diskMaxPerTower = properties.getPartMaxPerTower(tower,
                        diskName);
                if ((diskMaxPerTower != -1))
                {
                    int num_disks_in_tower = tower
                            .getNumDisksPerTower(diskName);
                    // Remaining room for this disk type in the tower. ret is rebuilt as the
                    // choices 1..max_allowed whatever it held before, e.g. limit 8 with 6 already
                    // present turns {1,2,3,4} into {1,2}.
                    int max_allowed = diskMaxPerTower - num_disks_in_tower;
                    if (max_allowed < ret.length)
                    {
                        ret = new int[max_allowed];
                        for (int i = 0; i < ret.length; i++)
                        {
                            ret[i] = i + 1;
                        }
                        // Nothing is left to offer once the per-tower limit is reached, so this
                        // stops the add with the limit, disk and tower names.
                        if (ret.length == 0)
                        {
                            throw new ConfigException(
                                    LPARValidaterErrorMessages
                                            .getErrorMessage("Part.error.AddPartDiskMaximumPerTower",
                                                    new Object[] {
                                                            Integer.toString(diskMaxPerTower),
                                                            diskName,
                                                            towerName }));
                        }
                    }
                }
            }

            int numDisksToCreate = infoProvider.getNumDisksToAdd(ret);
            // A negative count means the user cancelled. The previous IOA is put back only when
            // the group still holds no drive, because a group with drives already depends on its
            // current IOA.
            if (numDisksToCreate < 0)
            {
                // User cancelled addition but we now should reset the DBG
                if (!((DriveBayGroup) sg).containsDrive())
                {
                    ((DriveBayGroup) sg).setSupportingIOA(undoSupportingIOA);
                }
                throw new ConfigException(
                        MessageFormat.format(
                                LPARValidaterErrorMessages
                                        .getErrorMessage("Mis.error.UserCancel"),
                                new Object[] { "Add" }), true);
            }

            // Without drive bay assignment, or under the insulation layer, every new drive goes to
            // the slot being added to and no dialog is shown.
            if ((!processDriveBayAssignment) || usingInsulationLayer_)
            {
                diskToDriveAssignment = new DriveAssignment();
                diskToDriveAssignment.addDrives(slotName, numDisksToCreate);
            } else
            {
                // The following line of code is a call to the drive assignment
                // dialog box.
                diskToDriveAssignment = infoProvider
                        .getDriveAssignment(controllingIOA, tower,
                                slotName, numDisksToCreate);
                // A null assignment means the dialog was cancelled; the catch below restores the
                // drive bay group's IOA.
                if (diskToDriveAssignment == null)
                {
                    throw new ConfigException(
                            MessageFormat.format(
                                    LPARValidaterErrorMessages
                                            .getErrorMessage("Mis.error.UserCancel"),
                                    new Object[] { "Add" }), true);
                }
                String[] sgsDrivesAddedToo = diskToDriveAssignment
                        .getSlotNames();
                // Every drive bay group chosen in the assignment must have at least one available
                // controlling IOA, or the whole add is refused before any drive is placed.
                for (int s = 0; s < sgsDrivesAddedToo.length; s++)
                {
                    // The drive bay group is looked up on the backplane of
                    // the slot the disk is being added to.

                    String backplaneNameToCheck = slot.getContainingBackplane()
                            .getName();
                    DriveBayGroup dbgToCheck = (DriveBayGroup) tower
                            .getSlotGroup(sgsDrivesAddedToo[s],
                                    backplaneNameToCheck);
                    // A drive bay without any available controlling IOA
                    // blocks the addition.
                    if (getIOAAvailablePartitionList(tower, dbgToCheck).length == 0)
                        throw new ConfigException(
                                MessageFormat
                                        .format(LPARValidaterErrorMessages
                                                .getErrorMessage("Part.error.AddDiskControllerForSpecifiedDriveBay"),
                                                new Object[] { tower
                                                        .mapBayName(
                                                                dbgToCheck
                                                                        .getName(),
                                                                usingInsulationLayer_) }));

                }
            }
        } catch (ConfigException ce2)
        {
            dbg.setSupportingIOA(undoSupportingIOA);
            throw ce2;
        }

        // Counters are decremented before addPart and their old values kept, so a failing addPart
        // can restore the drive bay group and the IOA and remove the disks already added by this
        // call.
        Vector addedPartInfo = new Vector();
        int lastSlotNum = slotNum;
        String[] SGNamesToAssignDriveTo = diskToDriveAssignment.getSlotNames();
        Backplane ContainingBP = slot.getContainingBackplane();
        String slotContainingBackPlane = null;
        if (ContainingBP != null)
            slotContainingBackPlane = ContainingBP.getName();
        for (int sgIndex = 0; sgIndex < SGNamesToAssignDriveTo.length; sgIndex++)
        {
            int numDrivesToDBG = diskToDriveAssignment
                    .getNumDrives(SGNamesToAssignDriveTo[sgIndex]);
            DriveBayGroup dbgToAssociateDrivesTo = (DriveBayGroup) tower
                    .getSlotGroup(SGNamesToAssignDriveTo[sgIndex],
                            slotContainingBackPlane);
            int slotNumberinSG = dbgToAssociateDrivesTo
                    .getSlotIndex(SGNamesToAssignDriveTo[sgIndex]);
            lastSlotNum = slotNumberinSG;
            dbgToAssociateDrivesTo.setAssignedPartition(partition);
            dbgToAssociateDrivesTo.setSupportingIOA(controllingIOA2);
            int old_Num_drives_available = dbgToAssociateDrivesTo
                    .getDrivesAvailable();
            int old_Num_drives_available_for_IOA = 0;
            int old_Num_drives_available_for_IOA_for_extmed = 0;
            // IOAs need not be assigned.
            if (controllingIOA2 != null)
            {
                old_Num_drives_available_for_IOA = controllingIOA2
                        .getDrivesAvailable();
                old_Num_drives_available_for_IOA_for_extmed = controllingIOA2
                        .getDrivesAvailableForExtMedia();
            }
            Disk addDisk = null;
            // The first drive bay group reuses the caller's Disk object; each later group gets a
            // new part of the same name, built from its "_Type" property.
            if (sgIndex == 0)
            {
                addDisk = disk;
            } else
            {
                addDisk = (Disk) PartFactory.buildPart(diskName, properties
                        .getProperty(diskName + "_Type"));
            }

            addDisk.setNumDisks(numDrivesToDBG);
            // If a DBG is being used as a DBPairable. Connection will be shown
            // as part and not as DBG.
            dbgToAssociateDrivesTo.setDrivesAvailable(dbgToAssociateDrivesTo
                    .getDrivesAvailable()
                    - numDrivesToDBG);

            // Ext media drawers draw on the IOA's separate ext media drive count instead of its
            // ordinary drive count.
            if (controllingIOA2 != null
                    && !getProperties().isExtMediaDrawer(tower.getName()))
            {
                controllingIOA2.setDrivesAvailable(controllingIOA2
                        .getDrivesAvailable()
                        - numDrivesToDBG);
            } else
            {
                if (controllingIOA2 != null)
                {
                    controllingIOA2.setDrivesAvailableForExtMedia(controllingIOA2
                            .getDrivesAvailableForExtMedia()
                            - numDrivesToDBG);
                }
                // In a Pearl drawer reached through a repeater, the original drive bay group keeps
                // the repeater as its supporting IOA rather than the IOA resolved behind it.
                if (getProperties().isPearlDrawer(tower.getName())
                        && repeaterCard != null)
                {
                    dbg.setSupportingIOA(repeaterCard);
                }
                if (getProperties().isCharlotteDrawer(tower.getName()))
                {
                    tower.changeControllingDiskIOA(controllingIOA, db);
                }
            }
            // Records where each disk was placed so a failure in a later group can remove it
            // again.
            class DiskAdded
            {
                Disk part = null;
                int sgNum = 0;
                int slotNum = 0;
            }
            ;
            try
            {
                ce = addPart(towerNum, tower.getSlotGroupIndex(
                        dbgToAssociateDrivesTo), slotNumberinSG,
                        addDisk, partition);
                DiskAdded info = new DiskAdded();
                info.part = addDisk;
                info.sgNum = tower
                        .getSlotGroupIndex(dbgToAssociateDrivesTo);
                info.slotNum = slotNumberinSG;
                addedPartInfo.add(info);
                // Remembers the last group that was not filled to the tower's per-group drive
                // total; the tower is expanded from it after the loop.
                if (numDrivesToDBG < totalDrivePerDBG)
                {
                    expandableDbg = dbgToAssociateDrivesTo;
                }
            } catch (ConfigException cex)
            {
                dbg.setSupportingIOA(undoSupportingIOA);
                if (controllingIOA2 != null)
                {
                    controllingIOA2
                            .setDrivesAvailable(old_Num_drives_available_for_IOA);
                    controllingIOA2
                            .setDrivesAvailableForExtMedia(old_Num_drives_available_for_IOA_for_extmed);
                }
                dbgToAssociateDrivesTo
                        .setDrivesAvailable(old_Num_drives_available);
                if (!dbgToAssociateDrivesTo.containsDrive())
                {
                    dbgToAssociateDrivesTo.setSupportingIOA(undoSupportingIOA);
                }
                // Once a Charlotte drawer holds no disks, the drive bay group's IOA links are
                // cleared and every connected ESM is reset and disabled.
                if (getProperties().isCharlotteDrawer(tower.getName()))
                {
                    if ((tower.getNumDisks() < 1))
                    {
                        // We need to clear the info from the
                        // towerSlotRef/supportindIOADC here
                        dbg.setSupportingIOA(null);
                        dbg.setSupportingDiskIOATower(null);
                        dbg.setSupportingDiskIOATowerSlot(null);
                        // We need to clear the infor from the ESMs connected to
                        // this DBG.
                        List connectedESMs = dbg.getConnectedESMs();
                        for (int kk = 0; kk < connectedESMs.size(); kk++)
                        {
                            ESM tempESM = (ESM) connectedESMs.get(kk);
                            tempESM.resetControllingIOAofESM();
                            tempESM.resetESMDiskIOAAttached();
                            tempESM.resetConnectedESM();
                            tempESM.disableESM();
                        }

                    }
                }
                // undo all added disks
                for (int y = 0; y < addedPartInfo.size(); y++)
                {
                    DiskAdded info = (DiskAdded) addedPartInfo.get(y);
                    removeDisk(towerNum, info.sgNum, info.slotNum,
                            info.part);
                }
                throw cex;
            }
        }

        // Drive bays are expanded at most once per tower, and never for auto-filling towers.
        if (expandableDbg != null && !tower.isDriveBaysExpanded()
                && !properties.isAutoFillingTower(tower.getName()))
        {
            tower.expandDriveBayNew(expandableDbg, lastSlotNum);
        }

        return ce;
    }

    @Override
    public ConfigException addDisk(int towerNum, int slotGroupNum,
            int slotNum, Disk disk, int partition) throws ConfigException
    {

        return null;
    }

    @Override
    public ConfigException addDiskCache(int towerNum, int sgNum,
            int slotNum, DiskCache cache, int partition)
            throws ConfigException
    {
        return null;
    }

    @Override
    public ConfigException addCDROM(int towerNum, int sgNum, int slotNum,
            CDROM cdrom, int partition) throws ConfigException
    {
        return null;
    }

    @Override
    public ConfigException addTape(int towerNum, int sgNum, int slotNum,
            Tape tape, int partition) throws ConfigException
    {
        return null;
    }

    @Override
    public ConfigException addPartCommon(int towerNum, int sgNum, int slotNum,
            Part part, int partition) throws ConfigException
    {
        return null;
    }

    /**
     * Used as a getter method for the Pairable devices.
     */
    public List<String> getPairableParts()
    {
        List pairableParts = properties.getPairableIOAs();
        if (getSystemTower() instanceof Tower_9117_MMB
                || getSystemTower() instanceof Tower_9179_MHB)
        {
            // return all the pairableparts, no check necessary 

        } else
        {
            // Only the two system tower types above may pair "ESAS"; it is removed from the list
            // for all other systems.
            pairableParts.remove("ESAS");
        }
        return pairableParts;
    }

    /**
     * Return a list of data protections that are valid for the specified partition.
     * @param partition The partition to get the valid data protections for.
     * @return List of data protections that are valid for the specified partition.
     */
    public List<String> getValidDataProtections(Partition partition)
    {
        Vector<String> validDataProtections = new Vector<String>();
        // Non-iSeries partitions get an empty list; iSeries ones get the protections allowed for
        // the system tower.
        if (!partition.isiSeriesAny()) { return validDataProtections; }
        return properties.getValidDataProtectionsForSystem(getSystemTowerName());
    }

    public boolean getHypervisorMemoryMirroring()
    {
        return hypervisorMemoryMirroring_;
    }

    public void setHypervisorMemoryMirroring(boolean mirroring)
    {
        hypervisorMemoryMirroring_ = mirroring;
    }

    public int getNpivConnectionsForPartition(Partition p)
    {
        int total = 0;

        List<Part> parts = getAllPartsInPartition(p);
        // Each part adds its own connection count, so several parts with the same name are all
        // counted.
        for (Part part : parts)
        {
            total += getProperties().getNumNpivConnections(part.getName());
        }

        return total;
    }

    public int getOS400Licenses()
    {
        return OS400Licenses;
    }

    public void setOS400Licenses(int OS400Licenses)
    {
        this.OS400Licenses = OS400Licenses;
    }

    public int getAixLicenses()
    {
        return AixLicenses;
    }

    public void setAixLicenses(int aixLicenses)
    {
        AixLicenses = aixLicenses;
    }

}
