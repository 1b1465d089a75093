package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_9xxx_52x_Base;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater checks whether a part can be allowed in the specified slot
 * (card slot or bay group),  or allowed in the specified slot given the
 * slots currently occupied by parts.  The answer may depend on
 *  - currently occupied slots
 *  - system configuration
 *  - selected CPU
 **/
public class Validater_AddPart_CanBeInSlot extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

	private LPARConfigProperties prop;

	/** Constructor. **/
	Validater_AddPart_CanBeInSlot()
	{
	}


	/**
	 * Throws at the first failing check, so the order below decides which message is reported. The
	 * indexes pick the tower, the slot group within it and the slot within that group.
	 */
	public void validate(LPARConfig config,
	                     int towerNumber,
					     int slotGroupIndex,
	                     int partSlot,
	                     LPARConfigObject object)
	            throws ConfigException
	{
		// The helpers read this field, so it has to be set before any of them run; it keeps the
		// value from the most recent call.
		prop = config.getProperties();
		Tower tower = config.getTower(towerNumber);
		SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotGroup.getSlot(partSlot);

		//Slot availability check against adjacent biremes.
		String occSlotError = ocuppiedSlotsCheck(tower, slot, object);
		// The bireme check runs before the plain occupied test, so a slot claimed by a
		// neighbouring bireme reports that reason even when the slot itself is empty.
		if (occSlotError != null) {
			throw new ConfigException(occSlotError);
		}

		// Can not be occupied
		if (slot.getAssignedPart()!=null) {
			throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotOccupied"));
		}

		// PCI INS slot Check
		checkINSslot(tower.getName(), slotGroup, partSlot, object);

		//Supported Slot
		String slotName = slot.getName();
		String partName = object.getName();
		// The backplane may be null; the support lookup then receives a null backplane name.
		Backplane backPlane = slot.getContainingBackplane();
		String bpName = null;
		if (backPlane!=null) {
			bpName = backPlane.getName();
		}
		if (!tower.isSupportedSlotForPart(slotName, partName, bpName)) {
			throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"),
				new Object[] {
					partName, tower.mapSlotName(slotName, LPARConfig.usingInsulationLayer_) }), true);
		}

		//Supported REGATTA
		Tower tower0 = config.getTower(0);
		String system = tower0.getProcessorFeatureCode();
		// A Regatta feature is rejected when the system has no package content (an empty string)
		// or does not list the part as a base Regatta feature. The system code always comes from
		// tower 0, whatever tower the part goes into.
		if (prop.isRegattaFeature(partName) && ((prop.getPackageContent(system).equals("")) || (!prop.isBaseRegattaFeature(system, partName)))) {
			throw new ConfigException(MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Mis.warn.CanbeinSlotUnsupportedCPU"),
					new Object[] {
					 	partName, system }));
		}

		// The checks in this block apply only when adding to tower 0.
		if(towerNumber == 0) {
			// 52x: long IOA cards are restricted by the required disk cage
			if (tower0.is52x()) {
				feature6584and6594Check(config, tower0, slotGroupIndex, partSlot, object);
			}

			if (tower0.getForceCableSlotName() != null) {
				force3_5Check(config, slotGroupIndex, partSlot, object);
			}

			// If the tower has a set of slots from which it can choose, check that the slot
			// we're adding the part to is allowed for this part in this tower.
			checkForValidSlotPlacementInFirstEnclosure(prop, slotGroup.getSlot(partSlot).getName(),
					towerNumber, tower, object);
		}	// END of tower0 check

		// Same slot as slot above, looked up again.
		PartSlot ps = slotGroup.getSlot(partSlot);
		PCIIOP iop=null;
		Partition partition = config.getPartition(ps.getActualPartition());

		// Only PCI cards that need an IOP in the slot's partition get one; otherwise iop stays
		// null and the restricted-IOA check is skipped.
		if ((object instanceof PCICard)
			&& config.needsIOP(partName, tower, ps, partition)) {
			iop = ((PCICard)object).getControllingIOPForPart(ps);
		}

		if (iop != null && object instanceof PCIIOA) {
			// Limited IOAs Check
			String iopName = iop.getName();
			String iopPFC = prop.getAllowedIOAs(iopName);
			// A null list means this IOP puts no limit on its IOAs.
			if ((iopPFC != null)
				&& !prop.isInString(iopPFC,partName)
				&& config.needsIOP(partName, tower, ps, partition)) {

				throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.RestrictedIOAsForIOP",
				new Object[] {
				 	iop.getName(),               //CCIN of IOP
				 	iopPFC,                      // string of allowable IOAs
				 	partName,
				 	tower.mapSlotBpName(ps.getName(), LPARConfig.usingInsulationLayer_),       // map slot name
				 	tower.mapSlotBpName(iop.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_),
				 	config.getPartition(iop.getContainingSlot().getActualPartition()),
				 	config.getPartition(ps.getActualPartition())
				}));
			}
		}

		// Check for a drive bay tape, which must be in the first bay.
		checkDriveBayTapeInFirstBay(config, slotGroup, partSlot, object);

		// For the 570, there are special rules for placing parts in the drive bays
		checkDVDSlotFori570(config, tower, towerNumber, slotGroup, slot);

		// Some RAID cards are not allowed on some backplanes
		checkBackplaneForRaidCards(config, (Part)object);

		// Raised only when all three hold: the part is flagged, the slot is 64-bit and the tower
		// is on the problem list.
		if (prop.isMightNotWorkIn64BitSlot(partName) && prop.is64BitSlot(tower, slot) && prop.isTowerWithGpbsProblem(tower.getName())) {
			throw new ConfigException(ConfigException.WARNING,
				MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Mis.warn.MayNotWorkIn64BitSlot"),
						new Object [] { partName, tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_), tower.getUserDefinedName() }));
		}
	}	// End of validate method


	private void checkBackplaneForRaidCards(LPARConfig config, Part part) throws ConfigException {
		// The backplane is always read from location P2 of tower 0, even when the card goes into
		// another tower.
		String backplaneLoc = "P2";
		Vector<String> fc_4isp4Backplane = new Vector<String>(); // backplane feature codes not allowed for these cards
		fc_4isp4Backplane.add("8341");
		fc_4isp4Backplane.add("8308");
		String pfc5679 = "5679";
		String pfc5679b = "5679b";

		String partName = part.getName();

		// Exact, case-sensitive match on these two names; no other RAID card is checked here.
		if (partName.equals(pfc5679) || partName.equals(pfc5679b)) {
			// get the backplane FC
			Tower firstTower = config.getTower(0);
			String fc = firstTower.getBackplane(backplaneLoc).getFeatureCode();
			if (fc_4isp4Backplane.contains(fc)) {
				throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.NotAllowedOnThisBackplane",
					new Object[] { partName,
					fc
				}));
			}
		}
	}


	private void checkINSslot(String towerType, SlotGroup slotGroup, int slotIndex, LPARConfigObject part)
		throws ConfigException {

		// Only INS slot groups are checked
		if ((slotGroup==null) || !(slotGroup instanceof INSSlotGroup)) return;

		// Stays N/A when the group has no assigned parts, the part is not a PCI card or no
		// controlling IOP is found; the minimum slot is then looked up for N/A.
		String iopRequirement = "N/A";
		PartSlot ps = slotGroup.getSlot(slotIndex);
		PCIIOP iop=null;
		if (slotGroup.hasAssignedParts() && (part instanceof PCICard)) {
			iop = ((PCICard)part).getControllingIOPForPart(ps);
			if(iop!=null)
				iopRequirement = iop.getName();
		}

		// A slot below the minimum fails unless isPlugablePart exempts a LAN part.
		if (prop.getMinSlot4INX(towerType, iopRequirement) > slotIndex) {
			// slot is below the minimum INS slot for this IOP requirement
			if (isPlugablePart(iopRequirement, towerType, slotIndex, part.getName()))
				throw new ConfigException(MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartINSDoesNotSupportPart"),
					new Object[] {
						part.getName(),
						iopRequirement}));
		}
	}


	/*
	 * Returns true unless the part is an INS LAN part and the slot can take a LAN IOA.
	 */
	private boolean isPlugablePart(String itemRequirement, String towerType, int slotIndex, String partName) {

		// Both tests must hold to exempt the part. The LAN lookup is given slotIndex+1 while line
		// 203 compares the raw index, so index 2 is looked up here as slot 3.
		if(prop.isAddableINXSlot4LanIOA(towerType,itemRequirement,slotIndex+1)&&prop.isINSLAN(itemRequirement,partName)){
			// LAN part in a slot that allows LAN IOAs
			return false;
		}
		return true;

	}


	private void feature6584and6594Check(LPARConfig config,
				Tower tower, int slotGroupIndex, int partSlot, LPARConfigObject object) throws ConfigException {
		if (tower instanceof Tower_9xxx_52x_Base) {
			Tower_9xxx_52x_Base	hub = (Tower_9xxx_52x_Base)tower;

			// with a 6584/6594 disk cage, long IOA cards cannot go in C04/C05 respectively
			SlotGroup slotGroup = hub.getSlotGroup(slotGroupIndex);
			PartSlot slot = slotGroup.getSlot(partSlot);
			String slotName = slot.getName();

			String requiredDiskCage = hub.determineRequiredDiskCage(config);
			// && binds tighter than ||, so this reads (6584 and C04) or (6594 and C05); a 6584
			// cage with slot C05 passes. The message always names both slots.
			if ("6584".equals(requiredDiskCage) && "C04".equals(slotName)
					|| "6594".equals(requiredDiskCage) && "C05".equals(slotName)) {

				if (object!=null && prop.isLongIOACard(object.getName())) {
					throw new ConfigException(ConfigException.ERROR,
						MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.6584or6594LongCardError"),
							new Object[] { hub.mapSlotName("C04", LPARConfig.usingInsulationLayer_),
										   hub.mapSlotName("C05", LPARConfig.usingInsulationLayer_)
										  }));
				}
			}
		}
	}	// end of feature6584and6594Check method


	private void force3_5Check(LPARConfig config,
				int slotGroupIndex, int partSlot, LPARConfigObject object) throws ConfigException {
	  Tower tower0 = config.getTower(0);

	  String partName = object.getName();

      String[] forceCableSlotName = tower0.getForceCableSlotName();

      // for 52x the disk bay is P2, otherwise P3
      boolean is52xCategory = tower0.is52x();

      String diskBayLoc = null;
      if (is52xCategory) {
      	diskBayLoc = "P2";
      }
      else {
      	diskBayLoc = "P3";
      }

      // if adding to the Disk Bay
	  SlotGroup slotGroup = tower0.getSlotGroup(slotGroupIndex);
	  PartSlot slot = slotGroup.getSlot(partSlot);
	  String slotName = slot.getName();

	  // indexOf matches any slot name containing P2 or P3, not only names equal to it.
	  if (slotName.indexOf(diskBayLoc) !=-1 && forceCableSlotName != null && forceCableSlotName.length > 0) {

		// Stops at the first force-cable slot that holds a force part.
		for (int i=0; i<forceCableSlotName.length; ++i) {

			// check the slot
			Part partAssigned = tower0.getSlotByName(forceCableSlotName[i], null).getAssignedPart();
			if (partAssigned!=null) {
				String alreadyThere = partAssigned.getName();
				if (prop.isForce3or5(alreadyThere)) {
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.ExternalSCSIDiskNotAllowedForceExists",
						new Object[] { tower0.mapBayName(diskBayLoc, LPARConfig.usingInsulationLayer_), alreadyThere }));
				}
			}
		}
	  }

	  // adding a forced part while the disk bay is already in use
	  if (prop.isForce3or5(partName)) {
		// The group at the disk bay location is cast to DriveBayGroup, so any other group type
		// throws ClassCastException. Only its first slot is tested.
		DriveBayGroup dbg = (DriveBayGroup)tower0.getSlotGroup(diskBayLoc, null);
		Part part = dbg.getSlot(0).getAssignedPart();
		if (part != null) {
			throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.ExternalSCSIDiskBayAlreadyUsed",
				new Object[] { partName, tower0.mapSlotName(diskBayLoc, LPARConfig.usingInsulationLayer_) }));
		}
	  }
	}	// end force3_5Check method


	private void checkDriveBayTapeInFirstBay(
		LPARConfig config, SlotGroup slotGroup, int partSlot, LPARConfigObject part)
	throws ConfigException {

		if (!(part instanceof Tape)) return;

		// Reads the properties through the static accessor; this local hides the prop field.
		LPARConfigProperties prop = LPARConfigProperties.getProperties();

		String partName = part.getName();

		if (prop.isDiskBayTape(partName)) {

			// for current system towers, the first bay is slot located at 1
			// for these system towers, the first bay is slot 0
			int firstBaySlot = 1;
			// These three system towers number their first bay from 0; all others number it from
			// 1.
			String systemTowerName = config.getSystemTowerName();
			if (systemTowerName.equals("9110_51A") || systemTowerName.equals("9110_510")
				|| systemTowerName.equals("9123_710")) {

				firstBaySlot = 0;
			}

			 DriveBayGroup dbg = (DriveBayGroup)slotGroup;

			// Example: on 9110_510 a tape passes only in slot 0 of a group with at least 2 drives
			// available; slot 1 is rejected there.
			if (partSlot != firstBaySlot || dbg.getDrivesAvailable() < 2){
				throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTapeMustBeFirstInBay",
					part.getName()));
			}
		}

	}	// end of checkDriveBayTapeInFirstBay method


	private void checkForValidSlotPlacementInFirstEnclosure(LPARConfigProperties prop, String slotName, int towerNumber,
		Tower tower, LPARConfigObject part) throws ConfigException {

		// validate only calls this for tower 0; the guard keeps the rule true for any other
		// caller.
		if (towerNumber != 0) return;		// only tower 0 can have "forced" restrictions

		// Have to be careful to check for NULL (no restrictions on placement)
		if (prop.getSlotsAllowedForPartInFirstEnclosure(tower.getName(), part.getName()) != null
			&& !prop.getSlotsAllowedForPartInFirstEnclosure(tower.getName(), part.getName()).contains(slotName)) {

			// A null list means no placement limit; only a non-null list that lacks slotName
			// fails.
			throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartInvalidForSlotInFirstEnclosure",
						new String [] {part.getName()}), true);
		}
	}


	private void checkDVDSlotFori570(LPARConfig config, Tower tower, int towerNumber, SlotGroup slotGroup, PartSlot slot)
	    throws ConfigException {

		// Applies only to the 9406_570 tower and only to slots whose names start with P4D.
		if (!tower.getName().equals("9406_570"))
			return;

		if (!slot.getName().startsWith("P4D"))
			return;

		String slotName = slot.getName();
		// A drive is not allowed in P4D2 of the first CEC.
		if (towerNumber == 0 && slotName.equals ("P4D2")) {
			throw new ConfigException("A drive is not allowed in P4D2 of the first CEC.");
		}
		// Adding to P4D1 while P4D2 is occupied: not allowed when the bay's supporting IOA
		// is in an iSeries partition.
		if (slotName.equals("P4D1") && tower.getSlotByName("P4D2", null).getAssignedPart() != null) {
			// The partition of the slot holding this group's supporting IOA decides the outcome.
			DriveBayGroup existingDiskBayGroup  = (DriveBayGroup)slotGroup;
			PCICard driveBayCard =  existingDiskBayGroup.getSupportingIOA();
			Partition partition = null;
			if (driveBayCard != null) {
				PartSlot iopSlot = driveBayCard.getContainingSlot();
				partition = config.getPartition(iopSlot.getActualPartition());
			}
			// Blocks only for an iSeries partition; no supporting IOA, or the partition returned
			// for -4, lets the add proceed.
			if (partition != null && partition != config.getPartition(-4) && partition.isiSeriesAny()) {
				String exceptionMessage = LPARValidaterErrorMessages.getErrorMessage("Part.error.DriveBayWillBeBlockedBySCSIConverter",
				new Object [] {tower.mapSlotName("P4D1", LPARConfig.usingInsulationLayer_),
							tower.mapSlotName("P4D2", LPARConfig.usingInsulationLayer_)});
				throw new ConfigException (exceptionMessage);
			}
		}

		// Adding to P4D2 while P4D1 is occupied: not allowed when the P4D1 supporting IOA
		// is in an iSeries partition.
		if (slotName.equals("P4D2")) {
			String location = "P4D1";
			// The IOA comes from the P4D1 group here, not from the group being added to.
			SlotGroup p4d1Group = tower.getSlotGroup(location, null);
			Part d1Part = tower.getSlotByName(location, null).getAssignedPart();
			if (d1Part != null) {
				PCICard driveBayCard =  p4d1Group.getSupportingIOA();
				Partition partition = null;
				if (driveBayCard != null) {
					PartSlot iopSlot = driveBayCard.getContainingSlot();
					partition = config.getPartition(iopSlot.getActualPartition());
				}
				if (partition != null && partition != config.getPartition(-4) && partition.isiSeriesAny()) {
					String exceptionMessage = LPARValidaterErrorMessages.getErrorMessage("Part.error.DriveBayBlockedBySCSIConverter",
					tower.mapSlotName("P4D2", LPARConfig.usingInsulationLayer_));
					throw new ConfigException (exceptionMessage);
				}
			}
		}
		// A supporting IOA in T15 must not be in an assigned iSeries partition.
		DriveBayGroup existingDiskBayGroup  = (DriveBayGroup)slotGroup;
		// Runs for every P4D slot on the 570 that passed the checks above, whether or not the
		// other bay is occupied.
		PCICard driveBayCard =  existingDiskBayGroup.getSupportingIOA();
		if (driveBayCard != null) {
			PartSlot iopSlot = driveBayCard.getContainingSlot();
			if (iopSlot.getName().equals("T15")) {
				// Only an assigned iSeries partition fails; an unassigned one passes.
				Partition partition = config.getPartition(iopSlot.getActualPartition());
				// T15 is assigned to iSeriesAny and it's not Unassigned
				if (partition.isiSeriesAny() && !partition.isUnassigned()) {
					String exceptionMessage = LPARValidaterErrorMessages.getErrorMessage("Part.error.SlotMustBeAssignedToAIXLinux",
					tower.mapSlotName("T15", LPARConfig.usingInsulationLayer_));
					throw new ConfigException (exceptionMessage);
				}
			}
		}
	}   // end of checkDVDSlotFori570


	/**
	 * Checks that the types of parts specified in 'part' are allowed to be in the
	 * listed slots.
	 **/
	private String ocuppiedSlotsCheck(Tower tower,
	                                  PartSlot slot,
	                                  LPARConfigObject part) {

		String partName = part.getName();
		String slotName = slot.getName();
		String occupiedMsg = null;

		// if the part to add is unable to be adjacent on left or right, then we simply
		// check if we have biremes plugged into the adjacent slots
		if (!prop.isPartLeftSideAdjacent(partName) &&
		         !prop.isPartRightSideAdjacent(partName)) {

			// A part that is not a bireme half only has to make sure no neighbouring bireme claims
			// this slot.
			occupiedMsg = isSlotBlockedByBireme(tower, slotName, partName);
			if (occupiedMsg != null) {
				return occupiedMsg;
			}
		}
		else {
			// we know that the part is either left or right side adjacent
			// need to check if the adjacent slot is available

			// for this part, what is the adjacent slot we care about?
			String slotNamesBlocked = getSlotNameForNeededPart(tower, slotName, partName);

			// The slot that the new half's partner would occupy.
			Part occupyingPart = tower.getSlotByName(slotNamesBlocked, null).getAssignedPart();

			// another part occupies the adjacent slot
			if (occupyingPart != null) {
				String occupyingPartName = occupyingPart.getName();
				String neededPartName = getNeededPartName(partName);
				// what is occuring here is that because we're adding the first part
				// (i.e. a bireme half) into the config, we know that it occupies
				// two slots. therefore, to micro-check the second (or next to that)
				// we need to make sure that the part occupying that slot is a valid
				// part to have adjacent to the first.
				//
				// specifically, we need to make sure that the part already in
				// the second slot coincides with the 'other' part for
				// the biremes that's getting added.  we do this by
				// checking the adjacent slot for a part that needs to be adjacent
				// i.e. is a bireme - once that is found, we get the other
				// bireme's name and match it against the one attempting to
				// be added
				if (neededPartName!= null && !neededPartName.equals(occupyingPartName)) {
					return LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartBiremeCannotBeAdded",
						new Object []
							{
							 partName,
							 slotNamesBlocked,
							 neededPartName
							});
				}
			}
			// no part installed in an adjacent slot, but check if a bireme
			// is not trying to get added to adjacent slot
			else {

				// look to see if biremes are occupying an adjacent slot
				occupiedMsg = isSlotBlockedByBireme(tower, slotNamesBlocked, partName);
				if (occupiedMsg != null) {
					return occupiedMsg;
				}

				// Need the same check with the current slot because Biremes
				//  could be currently occupies a part of potential new bireme
				occupiedMsg = isSlotBlockedByBireme(tower, slotName, partName);
				if (occupiedMsg != null) {
					return occupiedMsg;
				}
			}
		}
		return null;
	}

	/**
	 * Returns a string containing the error message if we cannot add the specified part
	 * to the specified slot.
	 * Returns null if the slot can be used.
	 **/
	private String isSlotBlockedByBireme(Tower tower, String slotName, String partName){
		//check if have biremes plugged which occupies the slots
		String biremePlugged = null;

		// The left neighbour is checked first and the right one only if the left does not claim
		// the slot, so the message names at most one bireme.
		biremePlugged = getBiremeInAdjacentSlot(tower, slotName, Validater_AdjacentParts.LEFT_SIDE);
		if (biremePlugged == null) {
			biremePlugged = getBiremeInAdjacentSlot(tower, slotName, Validater_AdjacentParts.RIGHT_SIDE);
		}

		if (biremePlugged != null) {
			// The claiming neighbour was found holding a part, so getAssignedPart is not null
			// here.
			String biremeName = tower.getSlotByName(biremePlugged, null).getAssignedPart().getName();
			return LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartBiremeOcuppiesSlot",
				new Object []
					{partName, biremeName, slotName});
		}

		return null;
	}

	// gets the slot name containing the bireme, null if not found
	private String getBiremeInAdjacentSlot(Tower tower, String slotToCheck, int side) {
		// The neighbour must resolve to a real slot in a slot group before its part is looked at;
		// with no such neighbour there is no bireme.
		String aSlotName = tower.getNextSlotName(slotToCheck, side);
		if (aSlotName != null && tower.getSlotGroup(aSlotName, null) != null &&
			tower.getSlotGroup(aSlotName, null).getSlot(aSlotName) != null)
		{
			Part currPart = tower.getSlotByName(aSlotName, null).getAssignedPart();
			if ((currPart != null) &&
				(prop.isPartLeftSideAdjacent(currPart.getName()) ||
				 prop.isPartRightSideAdjacent(currPart.getName()))) {

				// A neighbour blocks the slot only when it holds a bireme half whose own partner
				// slot is exactly the slot being checked; a bireme pairing away from it does not.
				if (getSlotNameForNeededPart(tower, aSlotName, currPart.getName()).equals(slotToCheck)) {
					return aSlotName;
				}
			}
		}
		return null;
	}

	// gets the slot where the 2nd half of a bireme would be located, given
	// the 1st half is placed in slotName
	private String getSlotNameForNeededPart(Tower tower, String slot, String partName) {

		String neededSlotName = null;
		if (prop.isPartLeftSideAdjacent(partName)) {
			// A left-side half needs its partner in the next slot to the right, and a right-side
			// half in the next slot to the left; towers listed by isOppositeDirTower swap the two
			// directions. Returns null for a part that is neither.
			neededSlotName = tower.getNextSlotName(slot, Validater_AdjacentParts.RIGHT_SIDE);
			if (Validater_AdjacentParts.isOppositeDirTower(tower.getName())) {
				neededSlotName = tower.getNextSlotName(slot, Validater_AdjacentParts.LEFT_SIDE);
			}
		}
		else if (prop.isPartRightSideAdjacent(partName)) {
			neededSlotName = tower.getNextSlotName(slot, Validater_AdjacentParts.LEFT_SIDE);
			if (Validater_AdjacentParts.isOppositeDirTower(tower.getName())) {
				neededSlotName = tower.getNextSlotName(slot, Validater_AdjacentParts.RIGHT_SIDE);
			}
		}

		return neededSlotName;
	}

	// gets the name of the part needed for the other half of the bireme
	private String getNeededPartName(String partName)  {
		String neededPartName = null;
		// Left-side is tested first, so a part flagged both ways is paired with its rightmost
		// part. Returns null when the part is neither.
		if (prop.isPartLeftSideAdjacent(partName)) {
			neededPartName = prop.getRightmostPart(partName);
		}
		else {
			if (prop.isPartRightSideAdjacent(partName)) {
				neededPartName = prop.getLeftmostPart(partName);
			}
		}
		return neededPartName;
	}

	/**
	 * Validates the configuration, throwing an exception if a problem is found.
	 **/
	public void validate(LPARConfig config) throws ConfigException
	{
		throwExceptionIfNeeded(new DetailValidationVisitor().visitValidator(config, this));
	}
}
