package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AdditionalFeatures;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
* A Configuration Java instance represents a single iSeries or pSeries configuration.
* As such, it is composed of one or more PartitionObject objects, one or more Tower objects, etc...
* <p>
* Note that insertion into PartitionObject, Tower, etc... objects is done through the 
* top-level (LPARConfig) only.  This is because all parts can be individually represented by 
* the combination of a tower-part name-exists string.  That is how they are inserted.
*/
public class LPARConfig
	extends LPARConfigObject
	implements Config, Cloneable
{
//	These are LPARConfigObject child lists
	private Vector<TowerGroup> towerGroups = new Vector<TowerGroup>();
	private Vector<Tower> towers = new Vector<Tower>();
//	These are NOT LPARConfigObject instances, so they do not count as child lists
	protected Vector<Partition> partitions = new Vector<Partition>();
	protected LPARConfigProperties properties = null;
	private int userLMBSize = 0;
	private InfoProvider infoProvider;
	private int systemID = 0;
	private AdditionalFeatures additionalFeatures = null;
	private Vector<ConfigException> userMessages = null;
//	Packages provided by the application that uses this library.
	private Package[] packages = new Package[0];
	private String[] additionalSystemUnits = null;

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
						if (((DriveBay)dbg.getSlot(j)).getType() == 0) {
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
						if (((DriveBay)dbg.getSlot(j)).getType() == 0) {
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
			if (e.getSeverity() >= 50)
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
			retArray = (ConfigException[]) userMessages.toArray(new ConfigException[userMessages.size()]);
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
			setConfigurationStatus(16);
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
		return (int) (towers.size() - retVal);
	}
	
	@Override
	public int forcePartitionAdd(Partition p) {
		int retVal = -1;
		try {
			setConfigurationStatus(16);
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
			setConfigurationStatus(16);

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
}
